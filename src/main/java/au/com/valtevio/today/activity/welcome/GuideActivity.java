/*
 * Runs a first-launch guide in a ViewPager whose only page is the inflated views_five layout, with
 * a row of dot indicators taken from the activity layout. initViews builds that page, the adapter
 * and the pager, and uses BaseUtils.refreshLoginState to choose between the register/login block and
 * the open-now block on the page. Page changes and onResume resize the dots through
 * updateIndicators. Every way out first writes display_guide to first_pref through markGuideShown,
 * then starts MainActivity from the launching intent. The login and register buttons also set
 * jumpTo to LOGIN.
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
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;

import com.smarx.notchlib.NotchScreenManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {

    private static final String TAG = "GuideActivity";
    /**
     * Indicator dots from activity_guide: updateIndicators drives pageOne to pageFive, while
     * pageSix is only looked up.
     */
    private ImageView pageOne, pageTwo, pageThree, pageFour, pageFive, pageSix;
    private View pageDotContent;
    /**
     * lastPage is the inflated guide page; the other two are the alternative bottom blocks inside
     * it.
     */
    private View lastPage, registerLoginView, immediatelyOpenView;
    private ViewPager pager;
    private GuidePagerAdapter pagerAdapter;

    /**
     * Passed to the adapter by reference; initViews adds only lastPage, so the pager has exactly
     * one item.
     */
    private final List<View> pageViews = new ArrayList<View>();

    /**
     * Sets the width and height of the view's existing LayoutParams to sizeDp converted to pixels
     * and returns that same object, so the caller re-sets it with setLayoutParams to apply the
     * change.
     */
    private ViewGroup.LayoutParams applyIndicatorSize(View view, int sizeDp) {
        ViewGroup.LayoutParams originalLayoutParams = view.getLayoutParams();
        originalLayoutParams.width = BaseUtils.dpToPx(this, sizeDp);
        originalLayoutParams.height = BaseUtils.dpToPx(this, sizeDp);
        return originalLayoutParams;
    }

    private void initViews() {
        // Inflated without a parent; it joins the view tree only when the adapter's
        // instantiateItem adds it to the pager.
        lastPage = LayoutInflater.from(this).inflate(
                R.layout.views_five, null);

        registerLoginView = lastPage.findViewById(R.id.register_login_lview);
        immediatelyOpenView = lastPage.findViewById(R.id.immediately_open_lview);
        // This button sits in the open-now block, which is visible only for a valid login. It
        // marks the guide as seen and goes to MainActivity with no jump target.
        View openNowBtn = lastPage.findViewById(R.id.immediately_open);
        openNowBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                markGuideShown();
                enterMain();
            }
        });

        pageViews.add(lastPage);

        // These lookups need setContentView to have run, since the dots live in activity_guide and
        // not in the inflated page.
        pageOne = findViewById(R.id.page_one);
        pageTwo = findViewById(R.id.page_two);
        pageThree = findViewById(R.id.page_three);
        pageFour = findViewById(R.id.page_four);
        pageFive = findViewById(R.id.page_five);
        pageSix = findViewById(R.id.page_six);

        pageDotContent = findViewById(R.id.page_dot_content);
        // The dot row starts hidden and onPageSelected keeps it hidden; pageFive is also taken out
        // of the row's layout.
        pageDotContent.setVisibility(View.INVISIBLE);
        pageFive.setVisibility(View.GONE);

        // The adapter must be set before the listener matters, because the pager reports page
        // changes only once it has items.
        pagerAdapter = new GuidePagerAdapter(pageViews, this);
        pager = findViewById(R.id.viewpager);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);

        // Exactly one of the two bottom blocks on the page is visible: the open-now block when the
        // login is valid, the register/login block otherwise.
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
     * apply() queues the disk write and returns at once; every exit from the guide calls this
     * before starting MainActivity.
     */
    private void markGuideShown() {
        SharedPreferences prefs = getSharedPreferences("first_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("display_guide", 5);
        editor.apply();
    }

    /**
     * Marks the dot for index as selected and enlarges it to 12dp, while the other four shrink to
     * 8dp; for example, index 2 makes pageThree selected at 12dp and pageOne, pageTwo, pageFour
     * and pageFive 8dp. An index outside 0 to 4 changes no dot. With the single page the pager
     * holds, only index 0 arrives here, so pageOne is the large dot.
     */
    private void updateIndicators(int index) {
        if (index == 0) {
            pageOne.setSelected(true);
            pageOne.setLayoutParams(applyIndicatorSize(pageOne, 12));
            pageTwo.setSelected(false);
            pageTwo.setLayoutParams(applyIndicatorSize(pageTwo, 8));
            pageThree.setSelected(false);
            pageThree.setLayoutParams(applyIndicatorSize(pageThree, 8));
            pageFour.setSelected(false);
            pageFour.setLayoutParams(applyIndicatorSize(pageFour, 8));
            pageFive.setSelected(false);
            pageFive.setLayoutParams(applyIndicatorSize(pageFive, 8));
        } else if (index == 1) {
            pageOne.setSelected(false);
            pageOne.setLayoutParams(applyIndicatorSize(pageOne, 8));
            pageTwo.setSelected(true);
            pageTwo.setLayoutParams(applyIndicatorSize(pageTwo, 12));
            pageThree.setSelected(false);
            pageThree.setLayoutParams(applyIndicatorSize(pageThree, 8));
            pageFour.setSelected(false);
            pageFour.setLayoutParams(applyIndicatorSize(pageFour, 8));
            pageFive.setSelected(false);
            pageFive.setLayoutParams(applyIndicatorSize(pageFive, 8));
        } else if (index == 2) {
            pageOne.setSelected(false);
            pageOne.setLayoutParams(applyIndicatorSize(pageOne, 8));
            pageTwo.setSelected(false);
            pageTwo.setLayoutParams(applyIndicatorSize(pageTwo, 8));
            pageThree.setSelected(true);
            pageThree.setLayoutParams(applyIndicatorSize(pageThree, 12));
            pageFour.setSelected(false);
            pageFour.setLayoutParams(applyIndicatorSize(pageFour, 8));
            pageFive.setSelected(false);
            pageFive.setLayoutParams(applyIndicatorSize(pageFive, 8));
        } else if (index == 3) {
            pageOne.setSelected(false);
            pageOne.setLayoutParams(applyIndicatorSize(pageOne, 8));
            pageTwo.setSelected(false);
            pageTwo.setLayoutParams(applyIndicatorSize(pageTwo, 8));
            pageThree.setSelected(false);
            pageThree.setLayoutParams(applyIndicatorSize(pageThree, 8));
            pageFour.setSelected(true);
            pageFour.setLayoutParams(applyIndicatorSize(pageFour, 12));
            pageFive.setSelected(false);
            pageFive.setLayoutParams(applyIndicatorSize(pageFive, 8));
        } else if (index == 4) {
            pageOne.setSelected(false);
            pageOne.setLayoutParams(applyIndicatorSize(pageOne, 8));
            pageTwo.setSelected(false);
            pageTwo.setLayoutParams(applyIndicatorSize(pageTwo, 8));
            pageThree.setSelected(false);
            pageThree.setLayoutParams(applyIndicatorSize(pageThree, 8));
            pageFour.setSelected(false);
            pageFour.setLayoutParams(applyIndicatorSize(pageFour, 8));
            pageFive.setSelected(true);
            pageFive.setLayoutParams(applyIndicatorSize(pageFive, 12));
        }
        // Redraws and re-measures the dot row so the changed sizes show.
        pageDotContent.invalidate();
        pageDotContent.requestLayout();
    }

    public void enterMain() {
        enterMainWithJump(null);
    }

    /**
     * Reuses the launching intent, so its extras carry over to MainActivity. jumpTo is added only
     * for a non-empty toPage, so the null from enterMain adds nothing.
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
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which finds the pager and the dots in it.
        setContentView(R.layout.activity_guide);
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
        if (index == 4) {
            pageDotContent.setVisibility(View.INVISIBLE);
        } else {
            pageDotContent.setVisibility(View.INVISIBLE);
        }
        updateIndicators(index);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the dot state for the current page whenever the activity comes back to the
        // foreground.
        int index = pager.getCurrentItem();
        updateIndicators(index);
    }

    /**
     * Serves prebuilt views: each page View is itself the key object, and isViewFromObject matches
     * it by identity.
     */
    public class GuidePagerAdapter extends PagerAdapter {
        private List<View> pages = new ArrayList<View>();
        private final Activity activity;

        public GuidePagerAdapter(List<View> pages, Activity activity) {
            this.pages = pages;
            this.activity = activity;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only View keys are removed; pages are never rebuilt, so a page dropped here is added
            // back later as the same View instance.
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
            // Buttons are wired only for the last page, which is position 0 when there is one
            // page. The lookups search the whole container, and each call replaces any listeners
            // set earlier.
            if (position == pages.size() - 1) {
                View button = container.findViewById(R.id.button_denglu);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tracking failure is only logged, so the guide is still marked as seen
                        // and navigation still happens.
                        try {
                            JSONObject object = new JSONObject();
                            object.put("位置", "App欢迎页");
                            UserUtils.trackEvent(GuideActivity.this,
                                    "进入登录界面", object);
                        } catch (Exception e) {
                            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                        }
                        markGuideShown();
                        enterMainWithJump("LOGIN");
                    }
                });

                // Tracks a register event but, like the login button, opens MainActivity with
                // jumpTo set to LOGIN.
                View buttonReg = container.findViewById(R.id.button_zhuce);
                buttonReg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("位置", "App欢迎页");
                            UserUtils.trackEvent(GuideActivity.this,
                                    "进入注册界面", object);
                        } catch (Exception e) {
                            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                        }
                        markGuideShown();
                        enterMainWithJump("LOGIN");
                    }
                });

                // Tracks with an empty property object, outside any try block, and leaves without
                // a jump target.
                View textViewGo = container.findViewById(R.id.tv_immediate);
                textViewGo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        JSONObject jsonObject = new JSONObject();
                        UserUtils.trackEvent(GuideActivity.this,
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
