/*
 * Hosts a single NewsFavoriteFragment on a gray-toolbar screen with a fixed heading and a back
 * button that closes the activity. onCreate reads the optional from_recruit_info flag from the
 * launching intent before it builds the fragment. The lifecycle overrides only delegate to the
 * superclass.
 */
package au.com.valtevio.today.fragment.favorite;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.MonitorActivity;
import au.com.valtevio.today.utils.BaseUtils;

public class FavoriteTabActivity extends MonitorActivity implements View.OnClickListener{

    private static final String TAG = "FavoriteTabActivity";

    private boolean fromRecruitInfo = false;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_favorite_tab);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        ((TextView)findViewById(R.id.head_title)).setText("我的收藏");

        try {
            // getExtras() is null when the intent carries no extras, so the exception is caught
            // and the flag stays false.
            fromRecruitInfo = getIntent().getExtras().getBoolean("from_recruit_info", false);
        } catch (Exception e) {
            new StringBuilder().append("FavoriteTabActivity, isFromRecruitInfo e ").append(e.getMessage());
        }

        setupFragment();

        new StringBuilder().append("FavoriteTabActivity, isFromRecruitInfo = ").append(fromRecruitInfo);
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Wires the back button to onClick and, unless the container holds one restored with the
     * activity, adds a new NewsFavoriteFragment, built with an empty
     * argument, to fragment_container. commitAllowingStateLoss lets the transaction go through
     * even after state has been saved, but then the change is not kept on restore.
     */
    public void setupFragment() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        NewsFavoriteFragment fav = NewsFavoriteFragment.newInstance("");
        ft.add(R.id.fragment_container, fav);
        ft.show(fav);

        ft.commitAllowingStateLoss();
    }

}
