/*
 * Shows a one-page welcome guide in a ViewPager and sends the user on to MainActivity once they
 * act on it. onCreate sets the activity layout, then initViews inflates the single guide page,
 * gives it to GuidePagerAdapter and chooses which button group the page shows from
 * BaseUtils.refreshLoginState. Every exit path first writes the guide flag through markGuideShown and
 * then calls openMainActivity, which reuses the launching intent. The exit paths are the buttons
 * on the page and an OK result for request 1335. onResume enlarges and selects the page indicator
 * and hides the dot container each time the activity comes to the front.
 */
package au.com.valtevio.today.activity.welcome;

import android.app.Activity;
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

public class GuideNzlActivity extends Activity {

    private static final String TAG = "GuideActivity";

    private GuidePagerAdapter pagerAdapter;
    private ViewPager viewPager;

    /**
     * Page list shared by reference with GuidePagerAdapter; only pageFiveView is ever added, so
     * the pager has exactly one page at position 0.
     */
    private List<View> pageViews = new ArrayList<>();

    private ImageView pageFiveImage;
    private View pageDotContent;
    private View pageFiveView;
    private View registerLoginLayout;
    private View immediatelyOpenLayout;

    /**
     * 根据传入大小，重新设置view的宽高，并且返回lp
     */
    private ViewGroup.LayoutParams setViewSize(View v, int i) {
        // Changes the view's existing LayoutParams in place, so the view must already have params;
        // both sides get the same dp value, e.g. 12 gives a square of dpToPx(12) pixels.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = BaseUtils.dpToPx(this, i);
        lp.height = BaseUtils.dpToPx(this, i);
        return lp;
    }

    /**
     * Must run after setContentView, because the indicator, dot container and pager are looked up
     * in the activity layout rather than in the inflated page.
     */
    private void initViews() {

        // Inflated without a parent; the pager adapter adds it to its container later in
        // instantiateItem.
        pageFiveView = LayoutInflater.from(this).inflate(R.layout.views_five, null);
        registerLoginLayout = pageFiveView.findViewById(R.id.register_login_lview);
        immediatelyOpenLayout = pageFiveView.findViewById(R.id.immediately_open_lview);
        // The open-now button, shown only to logged-in users, skips the login flow and opens the
        // main screen with no jumpTo extra.
        pageFiveView.findViewById(R.id.immediately_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markGuideShown();
                navigateToMain();
            }
        });
        pageViews.add(pageFiveView);

        // These two views belong to the activity layout, not to the guide page, and
        // updateIndicator changes them on every resume.
        pageFiveImage = findViewById(R.id.page_five);
        pageDotContent = findViewById(R.id.page_dot_content);

        pagerAdapter = new GuidePagerAdapter(pageViews, this);

        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);


        // Only one of the two button groups on the page is visible at a time: open-now when the
        // login is valid, register/login otherwise.
        if (BaseUtils.refreshLoginState(GuideNzlActivity.this)){
            // 用户已登录，第五张引导页改变显示状态
            registerLoginLayout.setVisibility(View.GONE);
            immediatelyOpenLayout.setVisibility(View.VISIBLE);
            DebugLog.logMessage(TAG, "111 已登录");
        } else {
            // 说明用户未登录，照常显示
            registerLoginLayout.setVisibility(View.VISIBLE);
            immediatelyOpenLayout.setVisibility(View.GONE);
            DebugLog.logMessage(TAG, "000 未登录");
        }
    }


    /**
     * Records in the private "first_pref" store that the guide was shown by writing 5 under
     * "display_guide"; apply() saves asynchronously and does not block navigation.
     */
    private void markGuideShown() {
        SharedPreferences firstPref = getSharedPreferences("first_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = firstPref.edit();
        editor.putInt("display_guide", 5);
        editor.apply();
    }

    /**
     * Opens the main screen with no target, so no jumpTo extra is added.
     */
    public void navigateToMain() {
        openMainActivity(null);
    }

    /**
     * Reuses the intent that launched this activity and only retargets its class, so any extras it
     * already carried pass on to MainActivity; jumpTo is added only for a non-empty openType such
     * as "LOGIN".
     */
    public void openMainActivity(String openType) {
        Intent intent = getIntent();
        intent.setClass(this, MainActivity.class);
        if (!TextUtils.isEmpty(openType)) {
            intent.putExtra("jumpTo", openType);
        }
        BaseUtils.startActivityWithAnimAndFinish(this, intent, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1335 with RESULT_OK leads on to the main screen; any other result
        // leaves the guide open and the flag unwritten.
        if (requestCode == 1335 && resultCode == Activity.RESULT_OK) {
            markGuideShown();
            DebugLog.logMessage(TAG, "登录成功，跳转到首页");
            navigateToMain();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide);

        // Runs after setContentView and before initViews, so it acts on the activity once its
        // layout is already set.
        NotchScreenManager.getInstance().setDisplayInNotch(this);

        initViews();

        DebugLog.logWarning(TAG, "onCreate 是否已登录?", BaseUtils.refreshLoginState(GuideNzlActivity.this)+"");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so the indicator is set again whenever the activity
        // returns to the foreground.
        updateIndicator();
    }

    private void updateIndicator() {
        //放大指示器，改为选中状态
        pageFiveImage.setSelected(true);
        // The indicator is enlarged to 12dp square through setViewSize, and its selected state
        // lets its drawable switch to the active look.
        pageFiveImage.setLayoutParams(setViewSize(pageFiveImage, 12));
        //隐藏指示点容器
        pageDotContent.setVisibility(View.INVISIBLE);
    }


    /**
     * Keeps one long-lived view per page and adds or removes the same instances instead of
     * creating them, so a page keeps its state across destroy and instantiate.
     */
    public class GuidePagerAdapter extends PagerAdapter {

        /**
         * 界面列表
         */
        private List<View> views = new ArrayList<>();
        private Activity activity;

        public GuidePagerAdapter(List<View> views, Activity activity) {
            // Stores the caller's list itself, so changes the activity makes to pageViews change
            // getCount too.
            this.views = views;
            this.activity = activity;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only View objects, which is what instantiateItem returns.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Adds the stored view itself; it must not already have a parent, which holds because
            // destroyItem removed it earlier.
            container.addView(views.get(position));

            // Listeners are wired only on the last page; with one page this is position 0, and
            // they are set again on every instantiate. container.findViewById searches every page
            // attached to the container.
            if (position == views.size() - 1) {
                //登录
                container.findViewById(R.id.button_denglu).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // JSONObject.put can throw, and tracking may fail; either way the failure
                        // is logged and the user still gets to the main screen.
                        try {
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("位置","App欢迎页");
                            UserUtils.trackEvent(GuideNzlActivity.this, "进入登录界面",jsonObject);
                        } catch (Exception e) {
                            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                        }
                        // The flag is written before leaving, so both login and register open
                        // MainActivity with jumpTo set to "LOGIN".
                        markGuideShown();
                        openMainActivity("LOGIN");
                    }
                });
                //注册
                container.findViewById(R.id.button_zhuce).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("位置","App欢迎页");
                            UserUtils.trackEvent(GuideNzlActivity.this, "进入注册界面",jsonObject);
                        } catch (Exception e) {
                            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                        }
                        markGuideShown();
                        openMainActivity("LOGIN");
                    }
                });
                //随便看看
                container.findViewById(R.id.tv_immediate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No try block here: the empty JSONObject needs no put, so the event is
                        // tracked with no properties.
                        JSONObject jsonObject=new JSONObject();
                        UserUtils.trackEvent(GuideNzlActivity.this, "点击随便看看",jsonObject);
                        markGuideShown();
                        navigateToMain();
                    }
                });

            }
            // The page view itself is the key object, which is why isViewFromObject can compare by
            // identity.
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
