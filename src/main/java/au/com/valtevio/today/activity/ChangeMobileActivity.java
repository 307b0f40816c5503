/*
 * Shows the phone-binding screen and relays a changed number back to its caller. The change button
 * opens ChangeMobileDetailActivity with request code 1110. When that returns RESULT_OK,
 * onActivityResult copies its "newMobile" extra into this activity's own result and finishes, so
 * the caller receives the new number. initView must run after setContentView, as onCreate does,
 * because it looks up views from that layout.
 */
package au.com.valtevio.today.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;

public class ChangeMobileActivity extends SwipeActivity implements View.OnClickListener {
    private static final String logTag = "ChangeMobileActivity";
    private TextView phoneText;
    private TextView changeButton;

    /**
     * Gives the change button a rounded background with a corner radius of dpToPx(20), filled with
     * MainActivity.colorPrimary resolved as a colour resource.
     */
    public void initView() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title)).setText("绑定手机号");
        phoneText = (TextView) findViewById(R.id.tv_phone);
        changeButton = (TextView) findViewById(R.id.tv_change);

        int BorderDpRadius = BaseUtils.dpToPx(this, 20);
        GradientDrawable dymDrawable1 = new GradientDrawable();
        dymDrawable1.setColor(ContextCompat.getColor(this, MainActivity.colorPrimary));
        //BorderDpRadius 为自己设定的数据
        dymDrawable1.setCornerRadius(BorderDpRadius);
        changeButton.setBackground(dymDrawable1);

        changeButton.setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves this screen open. The extra is
        // copied even when it is null.
        if (requestCode == 1110 && resultCode == RESULT_OK) {
            String newMobile = data.getStringExtra("newMobile");
            Intent intent = new Intent();
            intent.putExtra("newMobile", newMobile);
            setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.tv_change:
                Intent intent = new Intent(this, ChangeMobileDetailActivity.class);
                startActivityForResult(intent, 1110);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        initView();
    }
}
