/*
 * Shows the photos of a HomePageListRowsBean, passed as the "imagerurl" extra, in a swipeable
 * ViewPager with one ImagePagerFragment per photo URL. onCreate builds the URL list and fragments,
 * then looks up views, attaches the adapter and installs the listeners, in that order. The current
 * page index survives recreation through the saved-instance bundle. A content panel showing the
 * comment count is pushed down by a top margin equal to the first fragment's contentHeight.
 */
package au.com.valtevio.today.activity.news;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.MonitorActivity;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.fragment.news.ImagePagerFragment;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends MonitorActivity implements View.OnClickListener {

    /**
     * getCount uses photoUrls and getItem uses fragments. Both are filled in the same onCreate
     * loop, so their sizes and order match. Returning POSITION_NONE makes the pager treat every
     * page as changed whenever the data set is notified.
     */
    class PhotoPagerAdapter extends FragmentPagerAdapter {
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return photoUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    private final static String TAG = "ImagePagerActivity";

    /**
     * Bundle key under which the pager's current item is saved and read back.
     */
    private final String instanceKey = "SAVE_INSTANCE_INDEX";
    private int currentIndex;
    private ArrayList<String> photoUrls = new ArrayList<String>();
    private ArrayList<String> localUrls = new ArrayList<String>();

    private ViewPager viewPager; //设置好Adapter即可
    private LinearLayout contentLayout;
    private PhotoPagerAdapter pagerAdapter;
    private TextView tvNumber;
    private HomePageListRowsBean row;
    private boolean flag;
    private boolean enabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgepager);
        DebugLog.logWarning(TAG, "Build.VERSION.SDK_INT", "" + Build.VERSION.SDK_INT);
        // The extra must hold a HomePageListRowsBean; row.getPhoto() is then read without a null
        // check.
        row = (HomePageListRowsBean) getIntent().getSerializableExtra("imagerurl");
        StatusBarHelper.setStatusBarColor(this, R.color.black);

        // Read here so that setupAdapter can pass it to setCurrentItem; it defaults to 0 on a
        // fresh start.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(instanceKey, currentIndex);
        }

        DebugLog.e(TAG, "photosize", "" + row.getPhoto().size());
        for (int i = 0; i < row.getPhoto().size(); i++) {
            photoUrls.add(row.getPhoto().get(i));
        }

        // Creates one fragment per URL in the same order, so fragment i shows photoUrls.get(i).
        for (int i = 0; i < photoUrls.size(); i++) {
            DebugLog.logWarning(TAG, "url", photoUrls.get(i));
            ImagePagerFragment imagePagerFragment = new ImagePagerFragment();
            imagePagerFragment.setImageUrl(photoUrls.get(i));
            fragments.add(imagePagerFragment);
        }


        // init must run first: setupAdapter uses viewPager, and initPageListener uses
        // commentCountView and contentLayout.
        init();

        setupAdapter();

        initPageListener();

    }

    private TextView commentCountView;
    private Handler handler = new Handler();
    private ImageView backButton;
    /**
     * Initialized when the instance is constructed, so the list exists before onCreate fills it,
     * even though it is declared below onCreate.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private void initPageListener() {
        commentCountView.setText(row.getComm_nums());

        // One second later, copies the first fragment's contentHeight into imageHeight and applies
        // it as the panel's top margin. This assumes at least one photo exists.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImagePagerFragment fragment = (ImagePagerFragment) fragments.get(0);
                imageHeight = fragment.contentHeight;
                adjustLayoutHeight(contentLayout);
            }
        }, 1000);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // On every page change, recomputes the margin from the first fragment's height and
                // then hides contentLayout.
                ImagePagerFragment fragment = (ImagePagerFragment) fragments.get(0);
                imageHeight = fragment.contentHeight;
                DebugLog.logWarning(TAG, "HEIGHT", "" + imageHeight);
                adjustLayoutHeight(contentLayout);
                contentLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    /**
     * Written by the delayed runnable and by onPageSelected, and read only by adjustLayoutHeight
     * as a top margin in pixels.
     */
    private int imageHeight = 0;

    private void setupAdapter() {
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Applies the restored index; with no saved state it opens on the first photo.
        viewPager.setCurrentItem(currentIndex);
    }

    void init() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);
        backButton = (ImageView) findViewById(R.id.backBtn);
        contentLayout = (LinearLayout) findViewById(R.id.contentli);
        backButton.setOnClickListener(this);
    }

    /**
     * Copies the panel's current layout params, sets the top margin to imageHeight and wraps the
     * result as FrameLayout params with both sizes set to WRAP_CONTENT. For example, an
     * imageHeight of 600 places the panel 600 px below the top.
     */
    private void adjustLayoutHeight(LinearLayout linearLayout) {

        DebugLog.logMessage(TAG, "setViewSize height" + imageHeight);

        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(linearLayout.getLayoutParams());
        mlp.setMargins(0, imageHeight, 0, 0);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        // This constructor keeps the margins from mlp, which is how the top margin reaches the
        // view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mlp); //这里需要设置父控件的LayoutParams
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        linearLayout.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending one-second runnable so it cannot touch fragments or views after the
        // activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only updates the field. onCreate has already read the same bundle value and passed it to
        // the pager.
        currentIndex = savedInstanceState.getInt(instanceKey, currentIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page actually showing, rather than the field, so swipes made since onCreate
        // are kept.
        outState.putInt(instanceKey, viewPager.getCurrentItem());
    }
}
