/*
 * Drives the growth-centre screen: a transparent status bar, a header that restyles on scroll, the
 * user's score with an animated progress bar, and three task lists switched by tabs. onCreate
 * prepares the window, initView binds views and listeners, and loadGrowthData requests the growth
 * index into the static growthData. Outcomes reach handleMessage as codes through direct calls,
 * not through a Handler. On success it fills the texts, saves the level title into the stored
 * user, animates the bar and binds the lists. Clicks switch tabs or open the level, history and
 * score-detail screens.
 */
package au.com.valtevio.today.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.GrowupMissionAdapter;
import au.com.valtevio.today.beans.user.GrowupTaskBean;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.views.GrowupScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 成长中心
 */
public class GrowupMainActivity extends SwipeActivity implements View.OnClickListener, GrowupScrollView.ScrollViewListener {
    private RelativeLayout rootLayout;
    private ImageView backView;
    private TextView titleView;
    private TextView levelDetailView;
    private TextView levelView;
    private GrowupScrollView scrollView;
    private RelativeLayout infoLayout;

    private ImageView logoView;
    private ImageView maxEmpIcon, curEmpIcon;
    private TextView curEmpText, maxEmpText;
    private RelativeLayout progressLayout;
    private RelativeLayout getEmpLayout;
    private RelativeLayout missionLayout;
    private TextView everydayTab, growupTab, advanceTab;
    private ListView everydayList, growupList, advanceList;
    private RelativeLayout loadingLayout;
    private TextView upgradeText, promotedText;

    private String tag = "GrowupMainActivity";
    /**
     * Static, so the last loaded data is shared by every instance and outlives this activity; each
     * successful load replaces it.
     */
    public static JSONObject growthData;
    private int animStep = 10;
    /**
     * Final width of the progress bar, set by animateProgress before the animation starts.
     */
    private int targetWidth = 0;
    public final int MSG_DATA_LOADED = 768;
    public final int MSG_LOAD_FAILED = 1024;
    private final int MSG_ANIMATE = 256;
    private final int MSG_SCROLL = 512;
    /**
     * Current and next-level scores parsed from growthData; their ratio sets the bar width.
     */
    private int growthValue;
    private int nextScore;
    private final Runnable animateStep = new Runnable() {
        @Override
        public void run() {
            handleMessage(NetworkRequest.createMessage(MSG_ANIMATE));
        }
    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 状态栏字体颜色修改，适用MIUI
        try {
            // Any failure here, including a null ROM name, is swallowed, so the screen still opens
            // without the dark status-bar setting.
            String mRomName = BaseUtils.getDeviceModel();
            if (mRomName.toLowerCase().contains("xiaomi")) {
                setMiuiDarkStatusBar(true, this);
            }
        } catch (Exception e) {

        }
        // 设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // initView must come before loadGrowthData, which uses loadingLayout straight away.
        setContentView(R.layout.activity_growup_main);
        initView();
        loadGrowthData();
    }

    /*
     * 设置状态栏黑色字体图标，
     * 适配MIUI
     */
    private void setMiuiDarkStatusBar(boolean darkmode, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager" + "$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        titleView = findViewById(R.id.tv_title);
        levelDetailView = findViewById(R.id.tv_level_detail);
        levelDetailView.setOnClickListener(this);
        levelView = findViewById(R.id.tv_level);

        scrollView = findViewById(R.id.scrollview);
        scrollView.setScrollViewListener(this);
        rootLayout = findViewById(R.id.rl_root);
        infoLayout = findViewById(R.id.rl_info);
        logoView = findViewById(R.id.iv_logo);
        maxEmpIcon = findViewById(R.id.iv_max_emp);
        curEmpIcon = findViewById(R.id.iv_cur_emp);
        curEmpText = findViewById(R.id.tv_cur_emp);

        maxEmpText = findViewById(R.id.tv_max_emp);
        progressLayout = findViewById(R.id.rl_progress);
        getEmpLayout = findViewById(R.id.rl_getemp);
        missionLayout = findViewById(R.id.rl_mission);

        everydayTab = findViewById(R.id.tv_everyday_mission);
        growupTab = findViewById(R.id.tv_growup_mission);
        advanceTab = findViewById(R.id.tv_advance_mission);

        everydayList = findViewById(R.id.lv_every_mission);
        growupList = findViewById(R.id.lv_growup_mission);
        advanceList = findViewById(R.id.lv_advance_mission);
        loadingLayout = findViewById(R.id.rl_load);

        upgradeText = findViewById(R.id.tv_upgrade);
        promotedText = findViewById(R.id.tv_promoted);
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);

        BaseUtils.setRoundBackground(this, curEmpIcon, "#E22A1E", BaseUtils.dpToPx(this, 4));
        BaseUtils.setRoundBackground(this, maxEmpIcon, "#DFDFDF", BaseUtils.dpToPx(this, 4));
        // Posted so it runs after layout, when measured heights are known. The margin makes the
        // info block end 105 dp below the logo's height: with a 300 px logo, 315 px gap (density
        // 3) and a 400 px block, topMargin = 300 + 315 - 400 = 215. A taller block gives a
        // negative margin.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                int logoGap = BaseUtils.dpToPx(GrowupMainActivity.this, 105);
                int mLogoH = logoView.getMeasuredHeight();
                int infoTop = mLogoH + logoGap;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
                if (lp != null) {
                    lp.topMargin = infoTop - infoLayout.getMeasuredHeight();
                    infoLayout.setLayoutParams(lp);
                }
            }

        });

        everydayTab.setOnClickListener(this);
        growupTab.setOnClickListener(this);
        advanceTab.setOnClickListener(this);
        progressLayout.setOnClickListener(this);
        getEmpLayout.setOnClickListener(this);
        missionLayout.setOnClickListener(this);
    }

    /**
     * Pairs with showProgressBar in loadGrowthData, for when the screen closes before the response
     * arrives, and drops any progress-bar step still posted.
     */
    protected void onDestroy() {
        if (curEmpIcon != null) {
            curEmpIcon.removeCallbacks(animateStep);
        }
        hideProgressBar();
        super.onDestroy();
    }

    @Override
    public void onScrolled(GrowupScrollView scrollView, int x, int y, int oldx, int oldy) {
        int scrollY = scrollView.getScrollY();
        // The parameter scrollView shadows the field, and its getScrollY is used rather than y.
        // With infoLayout top at 900 px, a 120 px back button and 15 dp = 45 px, the black header
        // applies from scrollY 825.
        if (scrollY >= infoLayout.getTop() - backView.getHeight() + BaseUtils.dpToPx(this, 15)) {
            backView.setImageResource(R.drawable.back_icon_black);
            titleView.setVisibility(View.INVISIBLE);
            levelDetailView.setVisibility(View.INVISIBLE);
        } else {
            backView.setImageResource(R.drawable.back_icon_white);
            titleView.setVisibility(View.VISIBLE);
            levelDetailView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_level_detail: {
                Intent intent = new Intent(this, GrowupLevelDetailActivity.class);
                BaseUtils.startActivityWithAnim(this, intent);
                break;
            }
            // Each tab click selects exactly one tab and shows only its own list, keeping tab and
            // list state in step.
            case R.id.tv_everyday_mission:
                everydayTab.setSelected(true);
                growupTab.setSelected(false);
                advanceTab.setSelected(false);
                growupList.setVisibility(View.GONE);
                advanceList.setVisibility(View.GONE);
                everydayList.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_growup_mission:
                everydayTab.setSelected(false);
                growupTab.setSelected(true);
                advanceTab.setSelected(false);
                everydayList.setVisibility(View.GONE);
                advanceList.setVisibility(View.GONE);
                growupList.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_advance_mission:
                everydayTab.setSelected(false);
                growupTab.setSelected(false);
                advanceTab.setSelected(true);
                everydayList.setVisibility(View.GONE);
                growupList.setVisibility(View.GONE);
                advanceList.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_progress: {
                Intent intent = new Intent(this, GrowUpActivity.class);
                BaseUtils.startActivityWithAnim(this, intent);
                break;
            }
            case R.id.rl_getemp: {
                Intent intent = new Intent(this, GrowEmpDetailActivity.class);
                BaseUtils.startActivityWithAnim(this, intent);
                break;
            }
            case R.id.rl_mission:
                break;
        }
    }

    /**
     * Hides the next-score label at 90 % or more of nextScore. With growthValue 450, nextScore 500
     * and a 1080 px screen less 104 dp (312 px), the label hides and targetWidth = 0.9 × 768 =
     * 691.
     */
    private void animateProgress() {
        if ((double) growthValue / nextScore >= 0.9) {
            maxEmpText.setVisibility(View.GONE);
        }
        int max = getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(this, 104);
        // The bar never grows past max: with nextScore 0 the double division gives Infinity,
        // which is capped at max, or NaN for 0/0, which the int cast turns into 0.
        targetWidth = (int) Math.min(((double) growthValue / nextScore) * max, max);
        // The first step is posted to run 200 ms later on the main thread.
        curEmpIcon.postDelayed(animateStep, 200);
    }

    /**
     * Gson with a TypeToken builds the generic task list. Null or empty data leaves listView
     * without an adapter, and any exception, including a missing key, is only logged.
     */
    private void bindTaskList(String key, ListView listView, int missionType) {
        Gson gson = new Gson();
        try {
            JSONArray array = growthData.getJSONArray(key);
            Type listType = new TypeToken<List<GrowupTaskBean>>() {
            }.getType();
            List<GrowupTaskBean> data = gson.fromJson(array.toString(), listType);
            if (data != null && !data.isEmpty()) {
                GrowupMissionAdapter adapter = new GrowupMissionAdapter(this, data, missionType);
                listView.setAdapter(adapter);
                BaseUtils.fitListViewHeight(listView);
            }
        } catch (Exception e) {
            DebugLog.logMessage(tag, "parseGrowupJson e" + e.getMessage());
        }
    }

    private void loadGrowthData() {
        // Both indicators are shown before the request; on failure only the progress bar is
        // hidden, so loadingLayout stays visible.
        loadingLayout.setVisibility(View.VISIBLE);
        showProgressBar(true, true, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.loadClientId(this));
        map.put("version", "202211263");
        new UserRepository2().growingIndex(map).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {
            @Override
            protected void active(JSONObject object) {
                try {
                    // getJSONObject throws if data is missing. handleMessage runs inside this try,
                    // so an exception while applying the data, such as a non-numeric growth_value
                    // in Integer.parseInt, also ends in MSG_LOAD_FAILED.
                    growthData = object.getJSONObject("data");
                    Message msg = NetworkRequest.createMessage(MSG_DATA_LOADED);
                    handleMessage(msg);
                } catch (Exception e) {
                    Message msg = NetworkRequest.createMessage(MSG_LOAD_FAILED);
                    handleMessage(msg);
                    DebugLog.logWarning(tag, "专栏列表请求失败 e", e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Request errors take the same failure path as a bad response before the base
                // class handles them.
                Message msg = NetworkRequest.createMessage(MSG_LOAD_FAILED);
                handleMessage(msg);
                super.onError(e);
            }
        });
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ANIMATE:
                // Each step widens curEmpIcon by animStep and posts the next step 10 ms later, so
                // each width can be drawn. From width 0 with target 691, widths 10 to 690 post
                // another step and the step reaching 700 stops, after 70 steps.
                if (curEmpIcon.getLayoutParams() != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) curEmpIcon.getLayoutParams();
                    lp.width += animStep;
                    curEmpIcon.setLayoutParams(lp);
                    if (lp.width <= targetWidth) {
                        curEmpIcon.postDelayed(animateStep, 10);
                    } else {
                        RelativeLayout.LayoutParams tp = (RelativeLayout.LayoutParams) curEmpText.getLayoutParams();
                        if (tp != null) {
                            // measure(0, 0) passes UNSPECIFIED specs, so the label reports its
                            // natural width.
                            curEmpText.measure(0, 0);
                            // Centres the label on the bar's end: with bar margin 0, width 700 and
                            // a 60 px label, leftMargin = 700 - 30 = 670.
                            tp.leftMargin = lp.leftMargin + lp.width - curEmpText.getMeasuredWidth() / 2;
                            curEmpText.setLayoutParams(tp);
                        }
                        curEmpText.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case MSG_SCROLL:
                DebugLog.logMessage(tag, "scrolly msg");
                break;
            case MSG_LOAD_FAILED:
                hideProgressBar();
                break;
            case MSG_DATA_LOADED:
                hideProgressBar();
                loadingLayout.setVisibility(View.GONE);
                // The same growth_value string is shown as text and parsed as the number for the
                // bar.
                curEmpText.setText(BaseUtils.getFieldStr(growthData, "growth_value"));
                growthValue = Integer.parseInt(BaseUtils.getFieldStr(growthData, "growth_value"));
                nextScore = Integer.parseInt(BaseUtils.getFieldStr(growthData, "nextscore"));
                maxEmpText.setText(BaseUtils.getFieldStr(growthData, "nextscore"));
                upgradeText.setText(BaseUtils.getFieldStr(growthData, "difscore"));
                promotedText.setText(BaseUtils.getFieldStr(growthData, "defeat_rate"));
                levelView.setText(BaseUtils.getFieldStr(growthData, "level_title"));
                // Copies the level title into the in-memory user and rewrites the whole user as
                // JSON under login_user in user_login_info. A failure, such as a null currentUser,
                // is ignored so the rest of the screen still fills.
                try {
                    UserSession.currentUser.setLevel_title(BaseUtils.getFieldStr(growthData, "level_title"));
                    getSharedPreferences("user_login_info", MODE_PRIVATE)
                            .edit().putString("login_user", new Gson().toJson(UserSession.currentUser)).apply();
                } catch (Exception e) {

                }
                // Starts the animation before the lists are bound; its steps run later on the
                // main thread.
                animateProgress();
                // All three lists read the same task array; only the type 0, 1 or 2 passed to the
                // adapter differs.
                bindTaskList("task", everydayList, 0);
                bindTaskList("task", growupList, 1);
                bindTaskList("task", advanceList, 2);

                // Opens on the everyday tab; everydayList keeps its layout visibility while the
                // other two lists are hidden.
                everydayTab.setSelected(true);
                growupTab.setSelected(false);
                advanceTab.setSelected(false);
                growupList.setVisibility(View.GONE);
                advanceList.setVisibility(View.GONE);
                break;
        }
    }
}
