/*
 * Shows a history screen by placing one ViewLifeHistoryFragment, built for the "TABID" intent
 * extra, into fragment_container. The header gets a default title, which a "PAGE_TITLE" extra
 * overrides, and the back button finishes the activity.
 */
package au.com.valtevio.today.activity.life;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.activity.viewhistory.ViewLifeHistoryFragment;
import au.com.valtevio.today.utils.BaseUtils;

public class LifeHistoryActivity extends SwipeActivity {

    private  int tabId;
    /*
     * 初始化
     */
    private void initView() {
        // Sets the default title first; onCreate replaces it afterwards when a PAGE_TITLE extra is
        // present, so this call must stay before that check.
        setHeadTitle();

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LifeHistoryActivity.this.finish();
            }
        });

        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            ViewLifeHistoryFragment newsFragment = ViewLifeHistoryFragment.newInstanceByTid(tabId);
            fragmentTransaction.add(R.id.fragment_container, newsFragment);
            fragmentTransaction.show(newsFragment);
            // commitAllowingStateLoss commits even after the activity state has been saved; the cost
            // is that the transaction can be lost when that state is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void  setHeadTitle(){
        TextView titleTv = findViewById(R.id.head_title);
        titleTv.setText("足迹");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_history);

        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);

        // tabId must be read before initView, because the fragment is created from it; it defaults
        // to 0 when the extra is absent.
        tabId = getIntent().getIntExtra("TABID", 0);
        initView();

        if(getIntent().hasExtra("PAGE_TITLE")){
            String title = getIntent().getStringExtra("PAGE_TITLE");
            TextView titleTv = findViewById(R.id.head_title);
            titleTv.setText(title);
        }
    }


}
