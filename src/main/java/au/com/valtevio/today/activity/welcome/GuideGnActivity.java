/*
 * Runs the same single-page guide flow on the activity_guide_gn layout, but first reads news_opt
 * from a JSON string cached in the preferences named by UrlConfig.checkPortKey. That value decides
 * whether the fifth dot stays visible and which index onPageSelected treats as the last page.
 * Exits mark the guide shown in first_pref and open MainActivity from the launching intent. A
 * successful result for request 1335 does the same.
 */
package au.com.valtevio.today.activity.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;

import com.smarx.notchlib.NotchScreenManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuideGnActivity extends Activity implements ViewPager.OnPageChangeListener {

    /**
     * Uses the same tag string as GuideActivity, so both classes log under one name.
     */
    private static final String TAG = "GuideActivity";
    private ImageView pageFive;

    private View dotContent;
    private View lastPage, registerLoginView, immediatelyOpenView;
    private ViewPager pager;
    private GuideGnPagerAdapter pagerAdapter;

    private List<View> pageViews = new ArrayList<View>();
    /**
     * News option read from the cached config; it stays 0 when the config cannot be read.
     */
    public int newsOpt = 0;
    /**
     * Index treated as the last page: 4 when newsOpt is 1, otherwise 3.
     */
    private int lastPageIndex = 3;


    private ViewGroup.LayoutParams applyIndicatorSize(View view, int sizeDp) {
        ViewGroup.LayoutParams originalLayoutParams = view.getLayoutParams();
        originalLayoutParams.width = BaseUtils.dpToPx(this, sizeDp);
        originalLayoutParams.height = BaseUtils.dpToPx(this, sizeDp);
        return originalLayoutParams;
    }

    private void initViews() {
        try {
            // Both the preference file and the key inside it are named by UrlConfig.checkPortKey.
            SharedPreferences sharedPreferencesHkp = getSharedPreferences(UrlConfig.checkPortKey, MODE_PRIVATE);
            String hkpString = sharedPreferencesHkp.getString(UrlConfig.checkPortKey, "");
            // If nothing is stored, the string is not JSON, or news_opt is absent or not
            // convertible to an int, the catch keeps newsOpt 0 and lastPageIndex 3. For example,
            // {"news_opt":1} gives newsOpt 1 and lastPageIndex 4, while a value of 2 gives 3.
            JSONObject hkpObj = new JSONObject(hkpString);
            newsOpt = hkpObj.getInt("news_opt");
            lastPageIndex = newsOpt == 1 ? 4 : 3;
        } catch (Exception e) {
            // 配置缺失或无效时保留默认值
        }

        // Inflated without a parent; it is attached only when the adapter instantiates it.
        lastPage = LayoutInflater.from(this).inflate(
                R.layout.views_five, null);

        registerLoginView = lastPage.findViewById(R.id.register_login_lview);
        immediatelyOpenView = lastPage.findViewById(R.id.immediately_open_lview);
        View openNowBtn = lastPage.findViewById(R.id.immediately_open);
        openNowBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                markGuideShown();
                enterMain();
            }
        });

        // The only page added, so the pager holds one item, at index 0.
        pageViews.add(lastPage);

        pageFive = findViewById(R.id.page_five);
        // The fifth dot is removed only when newsOpt is exactly 0; any other value keeps it in the
        // row.
        if (newsOpt == 0) {
            pageFive.setVisibility(View.GONE);
        }

        dotContent = findViewById(R.id.page_dot_content);
        dotContent.setVisibility(View.INVISIBLE);

        pagerAdapter = new GuideGnPagerAdapter(pageViews, this);
        pager = findViewById(R.id.viewpager);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);

        // Shows the open-now block for a valid login and the register/login block otherwise, never
        // both.
        if (BaseUtils.refreshLoginState(this)) {
            registerLoginView.setVisibility(View.GONE);
            immediatelyOpenView.setVisibility(View.VISIBLE);
            DebugLog.logMessage(TAG, "111 已登录");
        } else {
            registerLoginView.setVisibility(View.VISIBLE);
            immediatelyOpenView.setVisibility(View.GONE);
            DebugLog.logMessage(TAG, "000 未登录");
        }

    }

    /**
     * Writes display_guide = 5 to first_pref with apply(), which queues the write; every exit path
     * calls this before leaving.
     */
    private void markGuideShown() {
        SharedPreferences prefs = getSharedPreferences("first_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("display_guide", 5);
        editor.apply();
    }

    /**
     * index is unused here, so the dots keep the sizes from their layout and the row is only
     * redrawn and re-measured.
     */
    private void updateIndicators(int index) {
        dotContent.invalidate();
        dotContent.requestLayout();
    }

    public void enterMain() {
        enterMainWithJump(null);
    }

    /**
     * Retargets the launching intent, keeping its extras, and adds jumpTo only when toPage is
     * non-empty.
     */
    public void enterMainWithJump(String toPage) {
        Intent intent = getIntent();
        intent.setClass(this, MainActivity.class);
        if (!TextUtils.isEmpty(toPage)) {
            intent.putExtra("jumpTo", toPage);
        }
        BaseUtils.startActivityWithAnimAndFinish(this, intent, true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1335 with RESULT_OK moves on to MainActivity; any other code or a
        // cancelled result leaves the guide showing.
        if (requestCode == 1335) {
            if (resultCode == Activity.RESULT_OK) {
                markGuideShown();
                DebugLog.logMessage(TAG, "登录成功，跳转到首页");
                enterMain();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initViews, which looks up the pager, the dot row and pageFive in this layout.
        setContentView(R.layout.activity_guide_gn);
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        initViews();
        DebugLog.logWarning(TAG, "onCreate 是否已登录?", "" + BaseUtils.refreshLoginState(this));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        if (index == lastPageIndex) {
            dotContent.setVisibility(View.INVISIBLE);
        } else {
            dotContent.setVisibility(View.INVISIBLE);
        }
        updateIndicators(index);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the dot state for the current page on every return to the foreground.
        int index = pager.getCurrentItem();
        updateIndicators(index);
    }

    /**
     * Keys each page by its own View, matched by identity in isViewFromObject.
     */
    public class GuideGnPagerAdapter extends PagerAdapter {
        private List<View> pages = new ArrayList<View>();
        private Activity activity;

        public GuideGnPagerAdapter(List<View> pages, Activity activity) {
            this.pages = pages;
            this.activity = activity;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the View but keeps it in pages, so instantiateItem can add the same instance
            // back.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            // Buttons are wired only for the last page, position 0 here. findViewById searches the
            // whole container, and repeated calls replace earlier listeners.
            if (position == pages.size() - 1) {
                View button = container.findViewById(R.id.button_denglu);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // If tracking throws, the error is logged and the guide still closes
                        // toward the login jump.
                        try {
                            JSONObject object = new JSONObject();
                            object.put("位置", "App欢迎页");
                            UserUtils.trackEvent(GuideGnActivity.this,
                                    "进入登录界面", object);
                        } catch (Exception e) {
                            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                        }
                        markGuideShown();
                        enterMainWithJump("LOGIN");
                    }
                });

                // The register button also sends jumpTo LOGIN, differing from the login button
                // only in the tracked event name.
                View buttonReg = container.findViewById(R.id.button_zhuce);
                buttonReg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("位置", "App欢迎页");
                            UserUtils.trackEvent(GuideGnActivity.this,
                                    "进入注册界面", object);
                        } catch (Exception e) {
                            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                        }
                        markGuideShown();
                        enterMainWithJump("LOGIN");
                    }
                });

                // Tracks with an empty property object and opens MainActivity with no jump target.
                View textViewGo = container.findViewById(R.id.tv_immediate);
                textViewGo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        JSONObject jsonObject = new JSONObject();
                        UserUtils.trackEvent(GuideGnActivity.this,
                                "点击随便看看", jsonObject);
                        markGuideShown();
                        enterMain();
                    }
                });

            }
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
