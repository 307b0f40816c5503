/*
 * Runs the launch screen: onCreate loads domains, installs a process-wide RxJava error consumer,
 * creates the StartRepository, and then holds all startup work behind a terms dialog until the
 * user accepts it. startApp then starts independent background fetches: IP report, tab configs,
 * remote files, menu icons and ads. It reads an incoming push text or deep link, and if a
 * MainActivity is already on the stack it hands that content over and stops. Otherwise it sets up
 * FlutterBoost, Firebase and OneSignal and opens exactly one destination: the guide, the splash ad
 * screen or the main screen. That choice depends on the first_pref counters and the cached splash
 * ad JSON, which fetchSplashAds and saveSplashAds refresh for later launches. pushContent and
 * linkContent are shared state that startApp sets before routing and attachPushExtras copies into
 * every outgoing intent.
 */
package au.com.valtevio.today.activity.welcome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.FlutterNativeBridgeHandler;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SplashAdsActivity;
import au.com.valtevio.today.beans.comment.MenuItemBeans;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.repository.StartRepository;
import au.com.valtevio.today.repository.ConfigRepository;
import au.com.valtevio.today.repository.DomainRepository;
import au.com.valtevio.today.repository.AdsRepository;
import au.com.valtevio.today.FlutterBoostRouter;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.AppInitializer;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.utils.FileUtil2;
import au.com.valtevio.today.utils.ActivityStack;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ChannelUtils;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.glide.GlideHelper;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostSetupOptions;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;
import com.tencent.qcloud.timchat.model.UserInfo;

import au.com.valtevio.today.event.PushEvent;

import io.reactivex.functions.Consumer;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.Flowable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
    private static final String TAG = "WelcomeActivity";
    private String linkContent;
    private JSONObject ipInfo;
    /**
     * Set from the launching intent's "xypush" extra each time startApp runs, defaulting to false;
     * being static, the last launch's value stays visible to other classes.
     */
    public static boolean xyPush;
    /**
     * Starts as "0" but startApp overwrites it with the "_id" extra, which is null when the intent
     * lacks that extra.
     */
    public static String pushId = "0";
    /**
     * Created in onCreate before showClauseDialog, because an already-accepted dialog calls
     * startApp at once and reportIp uses this repository immediately.
     */
    private StartRepository repository;

    /**
     * Holds the in-flight IP request from reportIp; both its completion and error handlers reset
     * it to null when the request ends.
     */
    public Flowable<JSONObject> ipRequest;
    /**
     * Notified once the IP request completes or fails; when null, the request ends with no
     * follow-up action.
     */
    private CompletionCallback ipCallback;
    /**
     * Text of an incoming push from the "content" extra; startApp fills this or linkContent, not
     * both, and attachPushExtras forwards whichever is non-null.
     */
    private String pushContent;

    /**
     * Reads the "data" array of the startup response; a missing key throws JSONException to the
     * caller, which only prints it. With at least one entry the first ad's photo URL is handed to
     * BaseUtils.downloadSplashAd together with the whole response; with none, the stored
     * splash_ads value is set to "[]".
     */
    private void saveSplashAds(final JSONObject rootObject) throws JSONException {
        SharedPreferences splashpreferences = getSharedPreferences("splash_ads_json", MODE_PRIVATE);
        final SharedPreferences.Editor splashads = splashpreferences.edit();

        JSONArray content = rootObject.getJSONArray("data");
        if(content.length() > 0){
            // 取第一条广告
            JSONObject stratUpAds = content.getJSONObject(0);
            // getString throws if the first ad has no "photo" field, which aborts the whole save.
            String coverUrl = stratUpAds.getString("photo");

            // The tests run in order and only the .mp4 test lowercases the URL; e.g. ".../ad.PNG"
            // matches none of them and falls to the ".jpg" default.
            String suffix = ".png";
            if(coverUrl.endsWith(".png")){
                suffix = ".png";
            } else if(coverUrl.endsWith(".jpg")){
                suffix = ".jpg";
            } else if(coverUrl.endsWith(".jpeg")){
                suffix = ".jpeg";
            } else if(coverUrl.endsWith(".gif")){
                suffix = ".gif";
            } else if(coverUrl.toLowerCase().endsWith(".mp4")){
                suffix = ".mp4";
            } else{
                suffix = ".jpg";
            }

            // Videos are downloaded from the URL as given; images get a screen-size suffix and the
            // extension appended again, so "x/ad.png" becomes "x/ad.png" +
            // getScreenSizeSuffix(...) + ".png".
            if(suffix.equals(".mp4")){
                BaseUtils.downloadSplashAd(WelcomeActivity.this, coverUrl, rootObject);
            }else{
                coverUrl = coverUrl + BaseUtils.getScreenSizeSuffix(WelcomeActivity.this) + suffix;
                BaseUtils.downloadSplashAd(WelcomeActivity.this, coverUrl, rootObject);
            }

        }else{
            splashads.putString("splash_ads","[]").apply();
        }
    }

    /**
     * Warms ContentCache with three remote files, the last chosen by the saved city: city id 3
     * gives appInner_3.json, so a city change fetches a different file on the next start.
     * ConfigRepository.showTopayImage is then called with the application context.
     */
    private void fetchRemoteConfigs() {
        ContentCache cache = ContentCache.getInstance();
        cache.prefetch("http://cdn.app.example/news/detail/other.html", getApplicationContext());
        cache.prefetch("http://cdn.app.example/config/appInfo/dirtyword.json", getApplicationContext());
        cache.prefetch(String.format("http://cdn.app.example/config/ads/appInner_%s.json", "" + BaseUtils.getSavedCityId(this)), getApplicationContext());
        ConfigRepository.getInstance().showTopayImage(getApplicationContext());
    }

    /**
     * Points FileUtil2's static directory fields at the app's internal cache directory and creates
     * the photo_today and avatar_today subfolders when absent; the return value of mkdirs is not
     * checked and exceptions are only printed.
     */
    private void createMediaCacheDirs() {
        // cacheDir must be assigned first because both folder paths are built from it, e.g.
        // "<cache>/photo_today".
        FileUtil2.cacheDir = getCacheDir().getAbsolutePath();
        FileUtil2.photoDir = FileUtil2.cacheDir+"/photo_today";
        FileUtil2.avatarDir = FileUtil2.cacheDir+"/avatar_today";
        if(FileUtil2.photoDir != null){
            try{
                File file = new File(FileUtil2.photoDir);
                if(!file.exists()){
                    file.mkdirs();
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        if(FileUtil2.avatarDir != null){
            try{
                File file = new File(FileUtil2.avatarDir);
                if(!file.exists()){
                    file.mkdirs();
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Gate before any startup work: when "clauee_check" is already true in first_pref, startApp
     * runs immediately; otherwise a full-screen dialog shows the terms and startApp waits for the
     * accept button.
     */
    private void showClauseDialog() {
        SharedPreferences pref = getSharedPreferences("first_pref", MODE_PRIVATE);
        if (pref.getBoolean("clauee_check", false)) {
            startApp();
            return;
        }
        Dialog dialog = new Dialog(this);
        // Non-cancelable, so Back or an outside tap cannot dismiss the dialog without pressing one
        // of its buttons.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.abn_clause_dialog);
        // -1 is MATCH_PARENT for both width and height, and the transparent drawable keeps a
        // default window background from showing around the layout.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        TextView clauseTitle = dialog.findViewById(R.id.dialog_title);
        clauseTitle.getPaint().setFakeBoldText(true);

        String text = getString(R.string.new_user_clause);
        SpannableString spannableString = new SpannableString(text);

        ((QMUISpanTouchFixTextView)dialog.findViewById(R.id.tv_clause_conent)).setText(spannableString);
        ((QMUISpanTouchFixTextView)dialog.findViewById(R.id.tv_clause_conent)).setMovementMethodDefault();
        dialog.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is saved before startApp runs, so later launches skip the dialog even
                // if startup fails afterwards.
                pref.edit().putBoolean("clauee_check", true).apply();
                dialog.dismiss();
                startApp();
            }
        });
        dialog.findViewById(R.id.unagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.exitApp();
            }
        });
        dialog.show();
    }

    /**
     * Copies whichever of pushContent and linkContent is non-null onto the intent and returns that
     * same intent; it must run after startApp has parsed them, or the next screen receives neither
     * extra.
     */
    private Intent attachPushExtras(Intent intent) {
        if (pushContent != null) {
            intent.putExtra("pushContent", pushContent);
        }
        if (linkContent != null) {
            intent.putExtra("linkContent", linkContent);
        }
        return intent;
    }

    /**
     * Always GuideNzlActivity; openGuide goes through this method, so the guide screen is chosen
     * in one place.
     */
    private Class getGuideActivity() {
        return GuideNzlActivity.class;
    }

    /**
     * Does nothing when SplashAdsActivity reports it is already running, which leaves this
     * activity open; otherwise it launches the ad screen with the push extras plus
     * FROMWELCOME=true.
     */
    private void openSplashAds() {
        if (!SplashAdsActivity.isRunning()) {
            Intent intent = new Intent(this, SplashAdsActivity.class);
            attachPushExtras(intent);
            intent.putExtra("FROMWELCOME",true);
            BaseUtils.startActivityWithAnimAndFinish(this, intent, true);
        }
    }

    private void openGuide() {
        Intent intent = new Intent(this, getGuideActivity());
        attachPushExtras(intent);
        BaseUtils.startActivityWithAnimAndFinish(this, intent, true);
    }

    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        attachPushExtras(intent);
        BaseUtils.startActivityWithAnimAndFinish(this, intent, true);
    }

    /**
     * Opens the main screen first and only then requests fresh splash ads, so the response cannot
     * change this launch's routing and only updates stored ad data.
     */
    private void openMainAfterAds() {
        openMain();
        fetchSplashAds();
    }

    /**
     * Runs once the terms are accepted. Background fetches start first and do not wait for each
     * other; then the push or deep link is parsed, an existing main screen is reused if present,
     * SDKs are initialised, and one destination is opened. AppInitializer.init runs at the end of
     * every path except the early return for an existing main screen.
     */
    private void startApp() {
        BaseUtils.getClientId(WelcomeActivity.this);
        pushId = getIntent().getStringExtra("_id");
        xyPush = getIntent().getBooleanExtra("xypush", false);
        // reportIp depends on the repository field, which onCreate creates before the dialog can
        // lead here.
        reportIp();

        fetchTabType();
        fetchTabOpen();
        fetchRemoteConfigs();

        DebugLog.logMessage(TAG, "进来了");
        preloadMenuIcons();

        // 预拉取广告配置
        AdsRepository.getInstance(getApplicationContext()).fetchAds();

        try{
            Intent activityIntent = getIntent();
            // A non-empty "content" extra takes priority, and the intent data URI is only checked
            // when it is absent or empty. openPushFrom relaunches this activity with exactly
            // that extra.
            if(activityIntent.getExtras() != null && !TextUtils.isEmpty(activityIntent.getExtras().getString("content", ""))){
                pushContent  = activityIntent.getStringExtra("content");
            } else{
                // 接下来需要判断打开是否是 Url 的 Scheme
                Uri deeplinkUri = activityIntent.getData();
                if(deeplinkUri != null){
                    linkContent = deeplinkUri.toString();
                    // 需要替换 scheme
                    if (linkContent.startsWith("autoday://")) {
                        linkContent = linkContent.replace("autoday://", "https://");
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        // With MainActivity already on the stack, no new screen opens and no SDK setup runs; any
        // push or link is wrapped in a PushMessageEvent and passed to EventBus.getDefault().post, and both
        // fields are cleared before this activity finishes.
        if (ActivityStack.getInstance().containsActivity(MainActivity.class)) {
            // 主页已存在时把推送内容转交给它
            if (pushContent != null || linkContent != null) {
                PushEvent pushItem = new PushEvent();
                pushItem.setPushContent(pushContent);
                pushItem.setLink(linkContent);
                EventBus.getDefault().post(pushItem);
                pushContent = null;
                linkContent = null;
            }
            finish();
            return;
        }

        // A saved login is only restored when the current one is not valid, passing
        // "WelcomeActivity" to restoreLogin.
        if(!BaseUtils.refreshLoginState(WelcomeActivity.this)){
            UserSession.restoreLogin(this, "WelcomeActivity");
        }
        DebugLog.logEvent(TAG,
                "onCreate 当前城市 id", "" + BaseUtils.getSavedCityId(WelcomeActivity.this),
                "当前app版本", "" + BaseUtils.getVersionCode(WelcomeActivity.this));

        SharedPreferences pref = getSharedPreferences("first_pref", MODE_PRIVATE);
        // Stored values 0 to 4 count as a first start and open the guide, while 5 or more skip it;
        // this method only reads the counter and never increments it.
        boolean firstStart = pref.getInt("display_guide", 0)<5;
        String splashAdsJson = BaseUtils.getSplashAdsJson(WelcomeActivity.this);

        // A zero last_start_up, for example one never written, triggers creation of the media
        // cache folders; this method does not write the value itself.
        Long lastStartup = pref.getLong("last_start_up", 0);
        if (0 == lastStartup) {
            createMediaCacheDirs();
        }

        List<String> switches = new ArrayList<>();
        switches.add("--trace-systrace");
        switches.add("--user-authorization-code=YOUR_AUTHORIZATION_CODE");
        // The switch list is converted to an array for the options builder; the options, a
        // FlutterBoostRouter and configureFlutterEngine are then passed with the application to
        // FlutterBoost.instance().setup.
        FlutterBoostSetupOptions options = new FlutterBoostSetupOptions.Builder().shellArgs(switches.toArray(new String[0])).build();
        FlutterBoost.instance().setup(this.getApplication(), new FlutterBoostRouter(), flutterEngine -> configureFlutterEngine(flutterEngine), options);

        // The channel name must match the one used on the Dart side, and incoming calls go to
        // FlutterNativeBridgeHandler; it is bound after the call above, on the Dart executor from
        // FlutterBoost.instance().getEngine().
        MethodChannel methodChannel = new MethodChannel(FlutterBoost.instance().getEngine().getDartExecutor(), "flt_mt_circle/method");
        methodChannel.setMethodCallHandler(new FlutterNativeBridgeHandler());
        FirebaseApp.initializeApp(this.getApplication());

        // 初始化 OneSignal
        OneSignal.setAppId(getString(R.string.onesignal_app_id));
        OneSignal.initWithContext(this.getApplication());
        // The lambda passed to setNotificationOpenedHandler forwards each result to openPushFrom with the application
        // context, which relaunches this activity with the push text.
        final Context appContext = getApplicationContext();
        OneSignal.setNotificationOpenedHandler(result -> {
            openPushFrom(appContext, result);
        });
        OneSignal.unsubscribeWhenNotificationsAreDisabled(true);
        OneSignal.provideUserConsent(true);
        OneSignal.setLocationShared(false);

        // Both config files are only prefetched into ContentCache, and fetchConfigUrl logs and
        // swallows any exception, so a failure here cannot stop the routing below.
        fetchConfigUrl("http://cdn.app.example/config/appInfo/lifeIndex.json");
        fetchConfigUrl("http://cdn.app.example/config/appInfo/bottomlifeaz700.json");

        // A first start opens the guide and still refreshes splash ads. Otherwise the cached
        // splash JSON decides: null or empty opens main without a refresh, "false" or "[]" opens
        // main and refreshes, and anything else is parsed as an array whose first element's
        // "enddate" decides.
        if(firstStart){
            openGuide();
            try{
                fetchSplashAds();
            } catch(Exception e){
                DebugLog.logMessage(TAG, "开屏广告加载失败");
            }
        } else{
            if(BaseUtils.isEmptyOrNull(splashAdsJson)){
                openMain();
            } else if(splashAdsJson.equals("false") || splashAdsJson.equals("[]")){
                openMainAfterAds();
            } else{
                // 判断开屏广告是否过了有效期
                try{
                    // Parse or lookup failures, such as a non-array value, an empty array or a
                    // missing "enddate", fall to the outer catch and open main after refreshing
                    // ads.
                    JSONArray splashAdsJsonAry = new JSONArray(splashAdsJson);
                    new StringBuilder().append("WelcomeActivity, splashAdsJsonAry length = ").append(splashAdsJsonAry.length());
                    JSONObject splashAds = splashAdsJsonAry.getJSONObject(0);

                    String endTime = splashAds.getString("enddate");
                    try{
                        // enddate is in seconds; e.g. "100" becomes 100000 ms, which is earlier
                        // than now, so main opens. A non-numeric value throws and also opens main.
                        // The ad shows only while the end time is strictly in the future.
                        Long endTimeMill = Long.parseLong(endTime) * 1000L;// 这里转为毫秒
                        Long currentTimeLong = new Date().getTime();

                        if(endTimeMill > currentTimeLong){
                            openSplashAds();
                        } else{
                            openMainAfterAds();
                        }
                    } catch(Exception ex){
                        openMainAfterAds();
                    }
                } catch(Exception e){
                    openMainAfterAds();/*直接跳转*/
                }
            }
        }
        // Reached after every routing branch above, including the guide path.
        AppInitializer.init(getApplication());
    }

    /**
     * Adds the app's plugins to the engine: the native map view and the device id.
     */
    private static void configureFlutterEngine(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new com.example.fluttter_native_map.NativeMapPlugin());
        flutterEngine.getPlugins().add(new utdid.plugin.UtdidFlutterPlugin());
    }

    /**
     * Stores the push text in MainActivity's static fields and relaunches this activity. Starting
     * from the application context requires FLAG_ACTIVITY_NEW_TASK, and REORDER_TO_FRONT brings an
     * existing instance forward instead of stacking a new one. startApp reads the "content" extra
     * into pushContent. A push without additional data relaunches it with no push text.
     */
    private static void openPushFrom(Context context, OSNotificationOpenedResult result) {
        JSONObject additionalData = result.getNotification().getAdditionalData();
        String msg = additionalData != null ? additionalData.toString() : null;
        MainActivity.pendingPushContent = msg;
        MainActivity.isResumed = true;
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("content", msg);
        intent.putExtra("from_avos_push", true);
        context.startActivity(intent);
    }

    /**
     * The integer argument is not used. The cached bottom bar JSON is an object keyed by city id,
     * so city 3 reads the array under "3", and a missing key throws JSONException out of this
     * method. With no cached JSON the built-in default array is used instead.
     */
    private List<MenuItemBeans> loadBottomMenu(Integer ignored) throws Exception {
        String barJson = getSharedPreferences("HOME_BOTTOM_BAR", MODE_PRIVATE).getString("HOME_BOTTOM_BAR_JSON", "");

        JSONArray contentRes;
        if (TextUtils.isEmpty(barJson)) {
            contentRes = new JSONArray(defaultBottomBarJson());
        } else {
            contentRes = new JSONObject(barJson).getJSONArray("" + BaseUtils.getSavedCityId(this));
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<MenuItemBeans>>() {
        }.getType();
        return gson.fromJson(contentRes.toString(), type);
    }

    /**
     * Parses a fixed login JSON and installs it as the current session. Token and user go into
     * UserSession; the same values, the current time and expired_time go into user_login_info;
     * isold and renew go into UserInfo. A JSONException is only printed, leaving whatever steps
     * before it already set.
     */
    private void saveUserLogin() {
        try{
            JSONObject contentRes = new JSONObject("{\n" +
                    "    \"expired_time\": 7776000,\n" +
                    "    \"token\": \"YOUR_TOKEN\",\n" +
                    "    \"user\": {\n" +
                    "        \"uid\": \"12121209209001\",\n" +
                    "        \"status\": \"1\",\n" +
                    "        \"growth_value\": \"69\",\n" +
                    "        \"level_id\": \"2\",\n" +
                    "        \"role\": \"10\",\n" +
                    "        \"code\": \"61\",\n" +
                    "        \"created\": \"1621910009\",\n" +
                    "        \"mail\": \"\",\n" +
                    "        \"isbinding\": \"0\",\n" +
                    "        \"pass\": \"\",\n" +
                    "        \"mobile\": \"400000000\",\n" +
                    "        \"bindmobile\": \"\",\n" +
                    "        \"access\": \"0\",\n" +
                    "        \"isvip_a\": \"0\",\n" +
                    "        \"levels\": \"1\",\n" +
                    "        \"login\": \"1628560854\",\n" +
                    "        \"topic_automate\": 0,\n" +
                    "        \"is_invite\": 0,\n" +
                    "        \"level_title\": \"Lv.2\",\n" +
                    "        \"nickyname\": \"demo_user\",\n" +
                    "        \"noperfect\": \"0\",\n" +
                    "        \"penname\": \"\",\n" +
                    "        \"birthday\": \"1990-01-17\",\n" +
                    "        \"gender\": 259,\n" +
                    "        \"photo\": \"https://img.app.example/2021/avatar/20210525/977269f0bcd2e27b667591d919c82041_342x456.jpg\",\n" +
                    "        \"telephone\": \"\",\n" +
                    "        \"qq\": \"\",\n" +
                    "        \"weixin\": \"\",\n" +
                    "        \"email\": \"user@mail.example\",\n" +
                    "        \"homepage\": \"\",\n" +
                    "        \"aboutme\": \"\",\n" +
                    "        \"vitem\": 0,\n" +
                    "        \"ispush\": \"1\",\n" +
                    "        \"myavatar\": \"https://img.app.example/2021/avatar/20210525/977269f0bcd2e27b667591d919c82041_342x456.jpg\",\n" +
                    "        \"mysubscribe\": \"\",\n" +
                    "        \"uc_mobile\": \"\",\n" +
                    "        \"isold\": 2,\n" +
                    "        \"renew\": 0,\n" +
                    "        \"news_merch_id\": 0\n" +
                    "    }\n" +
                    "}");
            UserSession.token = contentRes.getString("token");
            long expiredTime = contentRes.getLong("expired_time");
            JSONObject loginUser = contentRes.getJSONObject("user");
            Type type = new TypeToken<UserBean>() {
            }.getType();
            UserSession.currentUser = new Gson().fromJson(loginUser.toString(), type);
            // get_token_time records in milliseconds when this token was stored, and expired_time
            // is written unchanged from the JSON.
            getSharedPreferences("user_login_info", MODE_PRIVATE).edit()
                    .putString("au_to_user_code", "86")
                    .putString("login_user", loginUser.toString())
                    .putString("login_token", UserSession.token)
                    .putLong("get_token_time", System.currentTimeMillis())
                    .putLong("expired_time", expiredTime)
                    .apply();

            UserInfo.getInstance().isold = UserSession.currentUser.getIsold();
            UserInfo.getInstance().renew = UserSession.currentUser.getRenew();
        } catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Domains load and the RxJava error consumer is installed before the dialog, because an
     * already-accepted dialog calls startApp synchronously and its requests start at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        new DomainRepository(WelcomeActivity.this.getApplication()).loadDomains();
        installRxErrorHandler();
        repository = new StartRepository();
        showClauseDialog();
    }

    /**
     * Requests the startup ad list. "vsion" is "bat" only when the current process is named
     * "au.com.almenex.today", otherwise "standard". UserSession.currentUser must be set before this
     * runs, since its uid is read directly. A successful response goes to saveSplashAds, and JSON
     * errors there are only printed.
     */
    private void fetchSplashAds() {
        String activityProcessName = BaseUtils.getCurrentProcessName(this);
        String vsion;
        if (!BaseUtils.isEmptyOrNull(activityProcessName) && activityProcessName.equals("au.com.almenex"+".today")) {
            vsion = "bat";
        } else {
            vsion = "standard";
        }
        Map<String, String> form = new HashMap<>();
        form.put("domain_id", "" + BaseUtils.getSavedCityId(this));
        form.put("sbID", BaseUtils.getClientId(this));
        form.put("token", UserSession.token);
        form.put("version", "202211263");
        form.put("os", BaseUtils.getDeviceModel());
        form.put("uid", UserSession.currentUser.getUid());
        form.put("push", "");
        form.put("vsion", vsion);

        repository.fetchStartup(form)
                .subscribe(new ErrorToastSubscriber<JSONObject>(null, null) {
                    @Override
                    protected void active(JSONObject rootObject) {
                        try{
                            saveSplashAds(rootObject);
                        } catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads tabType.json through ContentCache, stores the parsed object in
     * MainActivity.promoConfig and writes the raw text to tab_type.json in the external cache
     * directory. Because promoConfig is assigned first, a failed file write still leaves it set,
     * while a parse error keeps the previous value; both are only logged.
     */
    private void fetchTabType(){
        ContentCache.getInstance().load("http://cdn.app.example/config/appInfo/tabType.json", getApplicationContext())
                .subscribe(new ErrorToastSubscriber<String>() {
                    @Override
                    protected void active(String result) {
                        try{
                            MainActivity.promoConfig = new JSONObject(result);

                            FileUtil2.writeCacheFile(getExternalCacheDir().getPath()+"/tab_type.json", result);

                            DebugLog.logWarning(TAG, "获取导流板块信息 resultJson", MainActivity.promoConfig.toString());
                        } catch(Exception e){
                            DebugLog.logWarning(TAG, "获取APP版块信息 e", e.getMessage());
                        }
                    }
                });
    }

    /**
     * Reports the channel, IMEI, version strings, brand and model and Android release, adding the
     * token only when the login is valid. The response's "data" object is kept in ipInfo and
     * persisted under UrlConfig.checkPortKey with commit(), which writes synchronously.
     */
    private void reportIp() {
        String portName = ChannelUtils.getChannel(this);
        Map<String, String> form = new HashMap<>();
        form.put("port", portName);
        form.put("sbID", BaseUtils.getClientId(this));
        if (BaseUtils.refreshLoginState(this)) {
            form.put("token", UserSession.token);
        }
        form.put("version", "202211263");
        form.put("app_ver", "3.41.7");
        form.put("mb_type", Build.BRAND + " " + Build.MODEL);
        form.put("os_version", "Android " + Build.VERSION.RELEASE);
        ipRequest = repository.fetchIpInfo(form);
        ipRequest.subscribe(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject rootObject) {
                try{
                    ipInfo = rootObject.getJSONObject("data");
                    DebugLog.logWarning(TAG, "getIp预埋接口返回", rootObject.toString());
                    WelcomeActivity.this.getSharedPreferences(UrlConfig.checkPortKey, MODE_PRIVATE).edit().putString(UrlConfig.checkPortKey, rootObject.getJSONObject("data").toString()).commit();
                } catch(JSONException e){
                    e.printStackTrace();
                }
            }

            // Completion and error both clear ipRequest and notify ipCallback, so a waiting
            // callback proceeds whether or not the request succeeded.
            @Override
            public void onComplete() {
                super.onComplete();
                ipRequest = null;
                if(ipCallback != null)
                    ipCallback.onFinished();
            }

            @Override
            public void onError(Throwable t) {
                ipRequest = null;
                if(ipCallback != null)
                    ipCallback.onFinished();
            }
        });
    }

    /**
     * Exceptions thrown synchronously by prefetch are logged and swallowed, so one bad URL does
     * not interrupt startApp.
     */
    private void fetchConfigUrl(String url){
        try{
            ContentCache.getInstance().prefetch(url,this);
        } catch(Exception e){
            DebugLog.logWarning(TAG, "okHttpMenuokHttpAds解析出错", e.getMessage());
        }
    }

    /**
     * Loads tabOpen.json and stores its "data" array in MainActivity.bottomConfigArray; a parse
     * failure or missing key is logged and leaves the previous value.
     */
    private void fetchTabOpen() {
        ContentCache.getInstance().load("http://cdn.app.example/config/appInfo/tabOpen.json", getApplicationContext())
                .subscribe(new ErrorToastSubscriber<String>() {
                    @Override
                    protected void active(String result) {
                        try{
                            JSONObject data = new JSONObject(result);
                            DebugLog.logMessage(TAG, "请求成功" + data);
                            MainActivity.bottomConfigArray = data.getJSONArray("data");
                        } catch(Exception e){
                            DebugLog.logWarning(TAG, "okHttp GetRequest 请求失败 e", e.getMessage());
                        }
                    }
                });
    }

    /**
     * Errors reaching this consumer are unwrapped once when they are UndeliverableException.
     * NullPointerException, IllegalArgumentException and IllegalStateException go to the current
     * thread's uncaught exception handler, and any other type is dropped silently.
     */
    private void installRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (throwable instanceof UndeliverableException) {
                    // getCause() may be null; null matches none of the instanceof tests below and
                    // is therefore ignored.
                    throwable = throwable.getCause();
                }

                // I/O errors and interruptions are ignored
                if (throwable instanceof IOException) {
                    return;
                }
                if (throwable instanceof InterruptedException) {
                    return;
                }
                // other programming errors go to the thread's uncaught exception handler
                if (throwable instanceof NullPointerException || throwable instanceof IllegalArgumentException) {
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                    return;
                }
                if (throwable instanceof IllegalStateException) {
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                    return;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called when the IP request from reportIp finishes, whether it succeeded or failed.
     */
    static interface CompletionCallback {
        void onFinished();
    }

    private String placeholderText = "";

    /**
     * Feeds the value 1 through loadBottomMenu and, for each non-null item, preloads two icon
     * variants at 96x84. A density above 2 picks the 3x set, otherwise 2x: with density 2.75 and
     * pic "p" the URLs are "p_3xun.png" and "p_3xsn.png", while exactly 2.0 gives "p_2xun.png" and
     * "p_2xsn.png".
     */
    private void preloadMenuIcons() {
        Flowable.just(1)
                .map(integer -> loadBottomMenu(integer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<List<MenuItemBeans>>() {
                    @Override
                    protected void active(List<MenuItemBeans> menuItemBeans) {
                        int densityFactor;
                        DisplayMetrics datas = new DisplayMetrics();
                        float reslut = getResources().getDisplayMetrics().density;
                        if (reslut > 2f) {
                            densityFactor = 3;
                        } else {
                            densityFactor = 2;
                        }
                        for (MenuItemBeans item : menuItemBeans) {
                            if (item != null) {
                                String baseUrl = item.getPic();
                                GlideHelper.with(getApplicationContext()).load(baseUrl + "_" + densityFactor + "xun.png")
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .preload(96, 84);

                                GlideHelper.with(getApplicationContext()).load(baseUrl + "_" + densityFactor + "xsn.png")
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .preload(96, 84);
                            }
                        }
                    }
                });
    }

    /**
     * Fallback bottom bar used by loadBottomMenu when nothing is cached; it is a bare array,
     * unlike the cached form, which is an object keyed by city id.
     */
    private String defaultBottomBarJson() {
        return "[\n" +
                "    {\n" +
                "        \"_id\": 102049145142009,\n" +
                "        \"pic\": \"https://img.app.example/2018/bottom/20181128/87ce3f3139b2e650220fc804e63325e7.png\",\n" +
                "        \"title\": \"新闻\",\n" +
                "        \"bottom_type\": 0,\n" +
                "        \"jump_type\": 0,\n" +
                "        \"url\": \"\",\n" +
                "        \"navtype\": 0,\n" +
                "        \"textcolor\": \"#888888,#e22a1e\",\n" +
                "        \"version\": 3,\n" +
                "        \"isouter\": 0,\n" +
                "        \"isred\": 0,\n" +
                "        \"red_nums\": 0,\n" +
                "        \"iswarn\": 0,\n" +
                "        \"warn_nums\": \"\",\n" +
                "        \"warn_sion\": \"\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"_id\": 102049145143011,\n" +
                "        \"pic\": \"https://img.app.example/2018/bottom/20181128/cda515b71035896a1fbc29de6e9a763a.png\",\n" +
                "        \"title\": \"生活\",\n" +
                "        \"bottom_type\": 1,\n" +
                "        \"jump_type\": 0,\n" +
                "        \"url\": \"\",\n" +
                "        \"navtype\": 0,\n" +
                "        \"textcolor\": \"#888888,#e22a1e\",\n" +
                "        \"version\": 6,\n" +
                "        \"warn_nums\": \"\",\n" +
                "        \"warn_sion\": \"\",\n" +
                "        \"isouter\": 0,\n" +
                "        \"iswarn\": 0,\n" +
                "        \"isred\": 0,\n" +
                "        \"red_nums\": 0\n" +
                "    },\n" +
                "    {\n" +
                "        \"_id\": 102049145146014,\n" +
                "        \"pic\": \"https://img.app.example/2020/bottom/20201130/0fc21dcc5c4df8e3f8a5c10c6efc6fc0.png\",\n" +
                "        \"title\": \"澳洲圈子\",\n" +
                "        \"bottom_type\": 10,\n" +
                "        \"jump_type\": 0,\n" +
                "        \"url\": \"\",\n" +
                "        \"navtype\": 0,\n" +
                "        \"textcolor\": \"#888888,#e22a1e\",\n" +
                "        \"isred\": 0,\n" +
                "        \"red_nums\": 1,\n" +
                "        \"warn_nums\": \"\",\n" +
                "        \"warn_sion\": \"\",\n" +
                "        \"isouter\": 0,\n" +
                "        \"iswarn\": 0,\n" +
                "        \"version\": 5\n" +
                "    },\n" +
                "    {\n" +
                "        \"_id\": 102049145145013,\n" +
                "        \"pic\": \"https://img.app.example/2018/bottom/20181210/f7b842f665663c095319c752fe18fb89.png\",\n" +
                "        \"title\": \"折扣\",\n" +
                "        \"bottom_type\": 7,\n" +
                "        \"jump_type\": 0,\n" +
                "        \"url\": \"\",\n" +
                "        \"navtype\": 6848,\n" +
                "        \"textcolor\": \"#888888,#e22a1e\",\n" +
                "        \"version\": 7,\n" +
                "        \"red_nums\": 0,\n" +
                "        \"warn_nums\": \"\",\n" +
                "        \"warn_sion\": \"\",\n" +
                "        \"isouter\": 0,\n" +
                "        \"isred\": 1,\n" +
                "        \"iswarn\": 0\n" +
                "    },\n" +
                "    {\n" +
                "        \"_id\": 102049145144012,\n" +
                "        \"pic\": \"https://img.app.example/2020/bottom/20200702/dfbe15047d1198473e34722205f3eee2.png\",\n" +
                "        \"title\": \"今日支付\",\n" +
                "        \"bottom_type\": 9,\n" +
                "        \"jump_type\": 0,\n" +
                "        \"url\": \"\",\n" +
                "        \"navtype\": 0,\n" +
                "        \"textcolor\": \"#888888,#e22a1e\",\n" +
                "        \"red_nums\": 24,\n" +
                "        \"warn_nums\": \"\",\n" +
                "        \"warn_sion\": \"\",\n" +
                "        \"isouter\": 0,\n" +
                "        \"isred\": 1,\n" +
                "        \"iswarn\": 0,\n" +
                "        \"version\": 13\n" +
                "    }\n" +
                "]";
    }
}
