package au.com.valtevio.today;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.service.ChannelServiceInit;
import au.com.valtevio.today.activity.BaseActivity;
import au.com.valtevio.today.activity.SelfActivity;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.UserEditActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.VideoWebActivity;
import au.com.valtevio.today.beans.LifeTidBean;
import au.com.valtevio.today.beans.life.PublishBean;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.repository.AdRepository;
import au.com.valtevio.today.repository.StartRepository;
import au.com.valtevio.today.repository.UserRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.AnalyticsHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CityUtils;
import au.com.valtevio.today.utils.ConfigCache;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ClickThrottleUtil;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.vadapters.news.NewsVideoAdapter;
import au.com.valtevio.today.video.VideoPlayerManager;
import au.com.valtevio.today.views.MenuView;
import au.com.valtevio.today.views.SlideAdsLayout;
import au.com.valtevio.today.views.scanner.CaptureActivity;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.tencent.imsdk.TIMCallBack;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import event.AdsVisibilityEvent;
import event.BindPhoneEvent;
import event.LanguageChangedEvent;
import event.LifeHomeEvent;
import event.PushEvent;
import io.reactivex.l_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nav.NavTarget;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permission.declare.h_2;

@h_2
public class MainActivity extends BaseActivity implements View.OnClickListener,TIMCallBack,MenuView.TabListener {
    public static final String TAG = "MainActivity";

    private MenuView menuView; // 下方菜单
    public int requestCode = 2113;
    private UserRepository userRepository;
    public int newsOpt = 0;
    public int liveOpt = 0;
    public int defaultTab = 1;
    private boolean initialized = false;

    private String adTitle="";

    private String adId="";
    private String adUrl="";
    private String adImageUrl="";
    private String adDuration="";
    private JSONObject configJson;
    private String cachedKey;
    private String avatarUrlText = "";
    private String cityText = "";
    private String channelText = "";
    private String nextAdDuration = "";
    private ImageView adsImage;
    private SlideAdsLayout slideAdsLayout;
    private TextView nameText;
    private JSONObject bottomTitles;
    @Override
    public void onClick(View v) {
            Intent intent = new Intent();

            switch (v.getId()) {
                case R.id.seach_fl:// 搜索
                    if (ClickThrottleUtil.isQuickClick()) return;
                    if (newsSwitch.equals("0")) return;

                    try {
                        JSONObject params = new JSONObject();
                        params.put("当前城市", CityUtils.getCityNameByCode(AppSettings.currentThemeId));
                        UserUtils.trackEvent(MainActivity.this,  "首页搜索", params);

                    } catch (Exception e) {
                        DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                    }
                    if (!TextUtils.isEmpty(cachedCountry)&&cachedCountry.equals("6848")){
                        intent.putExtra("lifeType", 6848);
                    }
                    intent.putExtra("from_tag", TAG);
                    intent.setClass(this, SearchActivity.class);
                    BaseUtils.startActivityWithSlide(this, intent);
                    break;
                case R.id.add_channel_layout:
                    Toast.makeText(MainActivity.this, "选择个人频道", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.scan_action:// 扫一扫
                    if (ClickThrottleUtil.isQuickClick()) return;
                    Bundle eventParams = new Bundle();
                    eventParams.putString("城市", CityUtils.getCityNameByCode(AppSettings.currentThemeId));
                    AnalyticsHelper.getInstance(this).logEvent("首页_扫一扫", eventParams);
                    PermissionHelper.requestCameraPermission(this);
                    break;
                case R.id.video_action:// 顶部video
                    Bundle eventParams2 = new Bundle();
                    eventParams2.putString("城市", CityUtils.getCityNameByCode(AppSettings.currentThemeId));
                    AnalyticsHelper.getInstance(this).logEvent("首页_顶部直播", eventParams2);
                    intent = new Intent(this, VideoWebActivity.class);
                    BaseUtils.startActivityWithSlide(this, intent);
                    break;
                case R.id.post_action://点击立即发布
                    openLifePublish();
                    break;
                case R.id.iv_share_video://分享视频
                    DebugLog.logMessage(TAG, "videotitle" + cityName + "------" + lastPort);
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.not_playing);
                        ShareUtils.showBrowserShareBoard(this, shareListener, cityName, "", bitmap, lastPort);
                    } catch (Exception e) {
                        DebugLog.logMessage(TAG, "share video error");
                        return;
                    }
                    return;
                case R.id.city_choice_action:
                    if (ClickThrottleUtil.isQuickClick()) return;
                    try {
                        intent = new Intent(this, SelfActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        DebugLog.logMessage(TAG, "share video error");
                        return;
                    }


                    break;
                case R.id.sigin_rl:
                    if (ClickThrottleUtil.isQuickClick()) return;
                    if(!BaseUtils.isLoginValid(this)){
                        Bundle params = new Bundle();
                        params.putString("城市", CityUtils.getCityNameByCode(AppSettings.currentThemeId));
                        AnalyticsHelper.getInstance(this).logEvent("首页_顶部登录", params);
                    }
                    try {
                        intent = new Intent(this, SelfActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        DebugLog.logMessage(TAG, "share video error");
                        return;
                    }

                    break;
                case R.id.rl_ding:
                    if(BaseUtils.isLoginValid(this)){
                        String id = UserSession.currentUser.getUid();
                        String token = "YOUR_H5_TOKEN_SALT";
                        token += id + System.currentTimeMillis()+"";
                        String mdToken = BaseUtils.getMd5(token);
                        String url = "http://h5.app.example/Clock?uid=" + UserSession.currentUser.getUid() + "&nickname="+UserSession.currentUser.getNickyname()+ "&created="
                                +System.currentTimeMillis()+"&h5token="+mdToken+"&growth_value="+0+"&domain_id="+AppSettings.currentThemeId;
                        Intent intent1 = new Intent(MainActivity.this, WebActivity.class);
                        intent1.putExtra("url", url);
                        intent1.putExtra("title", "今日签到");
                        intent1.putExtra("shareable", false);
                        intent1.putExtra("h5type", 1);
                        BaseUtils.startActivityWithSlide(this, intent1);
                    }else {
                        LoginConfirmDialog dialog = new LoginConfirmDialog(this, R.style.MediaTodayDialog);
                        dialog.show();
                    }
                    break;
            }


    }
    private final UMShareListener shareListener;

    private void loadConfig(final String url) {
        l_2
                .S3(ContentCache.getInstance().loadObservable(url, MainActivity.this),
                        ContentCache.getInstance().load(url, MainActivity.this))
                .m4(io.reactivex.schedulers.b_2.e())
                .e(new ErrorToastSubscriber<String>() {
                    @Override
                    protected void active(String response) {
                        try {
                            JSONObject jsonData = new JSONObject(response);
                            if (url.equals("http://cdn.app.example/config/appInfo/tidVsName.json")) {
                                Iterator<String> it = jsonData.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    String value = jsonData.getString(key);
                                    LifeTidBean entity = new LifeTidBean(key, value);
                                    lifeTidList.add(entity);
                                }
                                if (lifeTidList != null) {
                                    Thread.sleep(10000);
                                    List<LifeTidBean> beans = lifeTidList;
                                    Map<String, Object> tidVsNameMap = new HashMap<>();
                                    for (LifeTidBean bean : beans){
                                        tidVsNameMap.put(bean.getTid(),bean.getLabel());
                                    }
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("tidVsName", tidVsNameMap);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ChannelServiceInit.getInstance().emitEvent("event_refresh_nativedata",params);
                                        }
                                    });
                                }
                            } else if (url.equals("http://cdn.app.example/config/appInfo/sortDtdata.json")) {
                                lifeTidList2.clear();
                                JSONArray typeList = jsonData.getJSONArray("1550476487");
                                for (int i = 0; i < typeList.length(); i++) {
                                    JSONObject typeListJson = typeList.getJSONObject(i);
                                    LifeTidBean entity = new LifeTidBean(typeListJson.getString("tid"), typeListJson.getString("name"));
                                    lifeTidList2.add(entity);
                                }
                            } else if (url.equals("http://cdn.app.example/config/appInfo/domainVsCity.json")) {
                                domainCityJson = jsonData;
                                ConfigCache.stringCacheB = response;
                            } else if (url.equals("http://cdn.app.example/config/appInfo/vidVsTid.json")) {
                                optionsConfig = jsonData;
                            }

                        } catch (Exception e) {
                            DebugLog.logWarning("MainActivity", "okHttp GetRequest 请求失败 e", e.getMessage());
                        }
                    }
                });
    }
    public static String cityName = "";//用于分享的tittle
    public static String lastPort = "";//用于分享的默认url
    public static int cityIndex = 1;
    private static Drawable defaultAvatar;
    public static String newsSwitch = "0";
    private List<Fragment> fragments;
    private LinearLayout contentLayout;
    public static List<NewsNaviBean> newsNaviList = new ArrayList<>();
    public static List<LifeTidBean> lifeTidList = new ArrayList<>();
    public static List<LifeTidBean> lifeTidList2 = new ArrayList<>();
    public PublishBean publishBean;
    public static JSONObject domainCityJson = new JSONObject();
    public static JSONObject optionsConfig = new JSONObject();
    public static int stateValue;
    public static boolean stateFlag;
    public static String pendingPushContent;
    public static String cachedApiUrl;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {

            String type =   newConfig.orientation==
                    Configuration.ORIENTATION_PORTRAIT?"竖屏":"横屏";
            DebugLog.logWarning("MainActivity","onConfigurationChanged 方向",type);

            //横屏
            if (newConfig.orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {
                toolbar.setVisibility(View.GONE);
                slideAdsLayout.setVisibility(View.GONE);
                BindPhoneEvent event = new BindPhoneEvent(true);
                EventBus.getDefault().post(event);
            } else {
                //竖屏
                toolbar.setVisibility(View.VISIBLE);
                slideAdsLayout.setVisibility(View.VISIBLE);
                BindPhoneEvent event = new BindPhoneEvent(false);
                EventBus.getDefault().post(event);
            }

        } catch (Exception e){
            DebugLog.logWarning("MainActivity","onConfigurationChanged e",e.getMessage());
        }


    }
    private StartRepository homeRepository;
    private View divider;
    private ImageView adImage;
    public static JSONObject cachedConfig;
    public static boolean firstLaunch;
    private boolean isTabSwitching;
    private boolean hasMenuFlag;


    private String cachedCountry;
    String cachedCountry2;

    @Override
    public void onExtraTabChanged(boolean flag) {
        hasMenuFlag = flag;
            if (newsOpt == 1 && contentLayout.getVisibility() == View.VISIBLE)
                divider.setVisibility(hasMenuFlag ? View.VISIBLE : View.GONE);
    }

    public static String cityName2 = "";

    private void loadNodeFields() {
        ContentCache cache = ContentCache.getInstance();
        String cache0 = cache.readCachedOrAsset("http://cdn.app.example/config/appInfo/node_fields.json",this.getApplicationContext());
        cache.load("http://cdn.app.example/config/appInfo/node_fields.json", this)
                .e(new ErrorToastSubscriber<String>() {
                    @Override
                    protected void active(String s) {
                        try {
                            JSONObject jsonData = new JSONObject(s);
                            saveAllPublishFields(jsonData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // fall back to the locally stored copy when the request fails
                        try {
                            JSONObject jsonData = new JSONObject(cache0);
                            saveAllPublishFields(jsonData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void openLogin() {
        try {
            JSONObject params = new JSONObject();
            params.put("位置","我");
            UserUtils.trackEvent(MainActivity.this, "进入登录界面", params);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
        }
        Intent intent = new Intent(MainActivity.this, UserLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 327);
        MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }
    @s7.c_2(Manifest.permission.CAMERA)
    public void openCamera(){
        showPermissionDialog();
    }

    public void openUserCenter(String postOrV,String position) {
        Intent intent = new Intent(this, UserCenterActivity.class);
        intent.putExtra("post_or_comm",postOrV);
        intent.putExtra("position",position);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BaseUtils.startActivityWithSlide(this, intent);
    }

    public void openUserEdit() {
        Intent intent = new Intent(MainActivity.this, UserEditActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 327);
        MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    public void openSlideAd() {
        if (!BaseUtils.isEmptyOrNull(adTitle) && !BaseUtils.isEmptyOrNull(adUrl)) {
            Bundle params = new Bundle();
            params.putString("id", adId);
            params.putString("channel", "侧滑广告");
            AnalyticsHelper.getInstance(MediaTodayApp.getInstance()).logEvent("广告", params);
            AdRepository.getInstance().reportClick("news_home_slide", adId);
            if (adUrl.contains("kantv.im")) {
                NewsUtils.openKantvUrl(this, adUrl);
                return;
            }
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", adTitle);
            intent.putExtra("url", adUrl);
            intent.putExtra("from_activity", "SplashAdsActivity");
            BaseUtils.launchActivity(this, intent, false);
        }
    }

    public void refreshCityData(int domein){
        if (bottomTitles != null) {
            closeMenu();
            removeNewsFragments();
            loadMenuData();
        } else {
            loadAppStartConfig();
        }

        loadNavigation2(true);
        if (configJson!=null){
            try {
                cachedKey = configJson.getString("country");
            } catch (Exception e){
                cachedKey = "";
            }

        }
        if(!BaseUtils.isEmptyOrNull(UserSession.loginSource)){
            requestSplashAd("", cachedKey, AppSettings.currentThemeId + "", "");
        }
        new StringBuilder().append(System.currentTimeMillis()).append("");
    }

    public void switchCity(int cityCode) {
        if (requestCode != cityCode) {
            BaseUtils.saveCurrentCity(MainActivity.this, cityCode, true);
            AppSettings.currentThemeId = cityCode;
            Bundle ceshiParams = new Bundle();
            ceshiParams.putString("城市", CityUtils.getCityNameByCode(AppSettings.currentThemeId));
            AnalyticsHelper.getInstance(this).logEvent("切换城市", ceshiParams);
            requestCode = cityCode;
            if (newsOpt != 0) {
                refreshCityData(cityCode);
            }
            fetchInviteStatus(cityCode);
            new StringBuilder().append("MainActivity, onActivityResult 切换 后 mCurCityId = ").append(requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        UMShareAPI.get(MainActivity.this).onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 100 && resultCode == -1) {
            int cityCode = intent.getExtras().getInt("current");
            switchCity(cityCode);
        }
    }
    @Override
    public void onBackPressed() {
        OrientationUtils orientationUtils = NewsVideoAdapter.orientationUtils;
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        VideoPlayerManager.backPressed(this);
    }
    private Toolbar toolbar;


    private boolean isNoviceGuide = false;
    private boolean isBirthday = false;
    private boolean isAdFlipped = false;
    private boolean bool = false;
    private int offset = 0;
    private int screenHeight = 0;
    private float x;
    private boolean Connected;
    private final long startTime;
    private boolean firstLaunch2;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        offset = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;

        // the bottom 48dp belong to the menu bar and are left alone
        if(canShowAds() && ev.getRawY()<screenHeight-BaseUtils.dpToPx(this,48))
    {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                x = ev.getRawX();
                if (!bool) {
                    if (x < 50) {
                        DebugLog.logMessage(TAG, "slidemenuisNowOpentrue");
                        isNoviceGuide = true;
                        return true;
                    }
                    isNoviceGuide = false;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                if(bool){

                    float width_offset = x - ev.getRawX();
                    if (width_offset > offset / 5 && !isBirthday) {
                        isBirthday = true;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(slideAdsLayout, "translationX", 0, -offset);
                        animator.setDuration(100);
                        animator.start();

                        return true;
                    }
                }
                else{
                    if (isNoviceGuide) {
                        slideAdsLayout.setTranslationX(ev.getRawX()  - x - offset);



                        if (!isAdFlipped) {

                            if (!BaseUtils.isEmptyOrNull(avatarUrlText) && !BaseUtils.isEmptyOrNull(cityText) && !BaseUtils.isEmptyOrNull(channelText)) {
                                adTitle = avatarUrlText;
                                adUrl = cityText;
                                adImageUrl = channelText;
                                adDuration = nextAdDuration;
                            }
                            if(adsImage.getDrawable() != null && defaultAvatar != null ){
                                adsImage.setImageDrawable(defaultAvatar);
                            }
                            requestBirthdayAd();
                            DebugLog.logMessage(TAG, "slidemenuGetSpashIds");
                            isAdFlipped = true;
                        }



                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!bool){

                    if(isNoviceGuide){
                        if (ev.getRawX() - x > offset / 5) {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(slideAdsLayout, "translationX", ev.getRawX() - x - offset, 0);
                            animator.setDuration(100);
                            animator.start();

                            isNoviceGuide = true;
                            bool = true;
                            AdsVisibilityEvent visibilityEvent = new AdsVisibilityEvent(true);
                            EventBus.getDefault().post(visibilityEvent);
                        }
                        else{
                            ObjectAnimator animator = ObjectAnimator.ofFloat(slideAdsLayout, "translationX", ev.getRawX() - x - offset, -offset);

                            animator.setDuration(50);
                            animator.start();

                        }
                    }


                    break;
                }
                if (isBirthday) {
                    AdsVisibilityEvent visibilityEvent = new AdsVisibilityEvent(false);
                    EventBus.getDefault().post(visibilityEvent);
                    bool = false;
                    isNoviceGuide = false;
                    isBirthday = false;
                    isAdFlipped = false;

                }
                break;
        }
    }
        return super.dispatchTouchEvent(ev);
    }


    @s7.b_2(Manifest.permission.CAMERA)
    public void openScanner(){
        Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
        startActivity(intent);
    }

    public void initMainOkhttpData() {
        firstLaunch2=false;
        if(!initialized){
            loadIndexPop();
            initialized=true;
        }
        DebugLog.logMessage(TAG,"initMainOkhttpData 初始化相关 domain&city vid&tid json" );
        if (domainCityJson.length()<=0) {
            loadConfig("http://cdn.app.example/config/appInfo/domainVsCity.json");
        }
        if (optionsConfig.length()<=0) {
            loadConfig("http://cdn.app.example/config/appInfo/vidVsTid.json");
        }

    }


    public void closeMenu() {
        if (menuView != null) menuView.clearSelection();
    }


    public void hideFragments(FragmentTransaction transaction) {
        if (fragments == null) return;
        for (Fragment fragment : fragments) {
            fragment.setUserVisibleHint(false);
            transaction.hide(fragment);
        }
    }

    public void updateBirthday(JSONObject jsonObject){
        String flag = BaseUtils.getFieldStr(jsonObject,"isbirth");
        if (flag.equals("1")){
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(UserSession.currentUser.getNickyname());
        }else {
            nameText.setVisibility(View.GONE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jump2LifeHome(LifeHomeEvent event) {
        if (event.getType() == 3) {
            NewsUtils.openLifeEntry(this);
            return;
        }
        Intent intent = new Intent(this, MainLifeActivity.class);
        if (event.getType() == 2) {
            intent.putExtra("TABID", 2);
        }
        BaseUtils.startActivityWithSlide(this, intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jump2Other(PushEvent event) {
        String content;
        if (!TextUtils.isEmpty(pendingPushContent)) {
            content = pendingPushContent;
        } else {
            content = getIntent().getStringExtra("pushContent");
        }
        if (TextUtils.isEmpty(event.getPushContent()) && TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(event.getLink())) {
                openExternalAppLink(event.getLink());
            }
        } else if (!TextUtils.isEmpty(content)) {
            handlePushMessage(content);
            pendingPushContent = "";
        } else {
            handlePushMessage(event.getPushContent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void languageChoice(LanguageChangedEvent event) {
        NavTarget target = NewsUtils.pendingTarget;
        if (target != null) {
            NewsUtils.openPendingTarget(this, target, NewsUtils.pendingType, NewsUtils.pendingParam,
                    NewsUtils.pendingExtra, NewsUtils.pendingData);
            NewsUtils.pendingTarget = null;
            NewsUtils.pendingType = 0;
            NewsUtils.pendingParam = null;
            NewsUtils.pendingExtra = null;
            NewsUtils.pendingData = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);
        EventBus.getDefault().register(this);

        initToolbar();
        updateAvatar();
        MediaTodayApp.mainActivity = this;

        homeRepository = new StartRepository();
        userRepository = new UserRepository();
        initView();

        requestCode = BaseUtils.getSavedCityId(this);
        AppSettings.currentThemeId = requestCode;
        cachedApiUrl = BaseUtils.getSavedCityName(this);

        if(getIntent().hasExtra("pushContent")||!TextUtils.isEmpty(pendingPushContent)){
            hasPushTag="1";
        }
        loadLifeConfig();
        handleIntentExtras();
        getIntent().removeExtra("adsjson");
        getIntent().removeExtra("pushContent");
        getIntent().removeExtra("linkContent");

    }

    private String hasPushTag ;

}
