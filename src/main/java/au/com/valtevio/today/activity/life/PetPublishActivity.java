/*
 * Presents four pet-trade category tiles and, when one is tapped, forwards to LifePublishActivity
 * carrying a "pet_trade" code for that category. onCreate keeps the launching Intent so its extras
 * travel along. onViewClicked is wired to the tiles by the binding class; it adds the code,
 * retargets that same Intent, starts the next screen and closes this one.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.MonitorActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ClickThrottleUtil;

import butterknife.ButterKnife;
import butterknife.OnClick;

public class PetPublishActivity extends MonitorActivity{

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_publish);
        ButterKnife.bind(this);

        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        TextView title = findViewById(R.id.head_title);
        title.setText("宠物交易");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The caller's Intent is reused rather than a new one, so any extras it already holds also
        // reach LifePublishActivity.
        intent = getIntent();
    }

    @OnClick({R.id.layout_publish_cat, R.id.layout_publish_dog,
            R.id.layout_publish_food, R.id.layout_publish_hnyc})
    public void onViewClicked(View view) {
        // Drops rapid repeat taps so only one publish screen gets opened.
        if (ClickThrottleUtil.isQuickClick()){
            return;
        }

        // Each tile maps to its own fixed code string, and putExtra overwrites any "pet_trade"
        // value the Intent already carried.
        switch (view.getId()) {
            case R.id.layout_publish_cat:
                intent.putExtra("pet_trade", "1550482512");
                break;
            case R.id.layout_publish_dog:
                intent.putExtra("pet_trade", "1550482522");
                break;
            case R.id.layout_publish_food:
                intent.putExtra("pet_trade", "1550482542");
                break;
            case R.id.layout_publish_hnyc:
                intent.putExtra("pet_trade", "1550482532");
                break;
        }

        // setClass only changes the target component, so every extra added above is kept.
        intent.setClass(PetPublishActivity.this, LifePublishActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
        // Finishing here means pressing back on the publish screen skips this chooser.
        finish();
    }
}
