/*
 * Shows the browse-history screen. It has a gray toolbar with the browse-history title, a back
 * button that finishes the activity, and a single ViewNewsHistoryFragment. That fragment is added
 * to the fragment container using the first of the two titles.
 */
package au.com.valtevio.today.activity.viewhistory;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.MonitorActivity;
import au.com.valtevio.today.utils.BaseUtils;

public class ViewHistoryActivity extends MonitorActivity {

    /**
     * Page titles; only the first one is passed to the fragment here.
     */
    private final String[] TITLES = new String[]{"新闻资讯", "生活信息"};

    private ImageView backButton;
    private TextView publishButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_history);

        BaseUtils.initGrayToolbar(ViewHistoryActivity.this, R.id.app_toolbar);
        TextView headerTitle = (TextView) findViewById(R.id.head_title);
        headerTitle.setText("浏览历史");

        backButton = (ImageView) findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The clear button is labelled but has an empty listener. It is hidden with INVISIBLE, so
        // it still takes up its space in the toolbar.
        publishButton = (TextView) findViewById(R.id.publish_btn);
        publishButton.setText("清空");
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        publishButton.setVisibility(View.INVISIBLE);

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.fragment_container) != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ViewNewsHistoryFragment pageOne = ViewNewsHistoryFragment.getInstance(TITLES[0]);
        fragmentTransaction.add(R.id.fragment_container, pageOne);
        fragmentTransaction.show(pageOne);
        // commitAllowingStateLoss does not throw if the state has already been saved. The cost is
        // that this add may not be kept in the saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
