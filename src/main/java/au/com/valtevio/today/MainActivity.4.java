package au.com.valtevio.today;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import au.com.valtevio.today.activity.BaseActivity;
import au.com.valtevio.today.activity.SelfActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.UserRegisterActivity;
import au.com.valtevio.today.beans.NewsLikes;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.fragment.news.NewsTabFragment;
import au.com.valtevio.today.receiver.PackageReceiver;
import au.com.valtevio.today.repository.StartRepository;
import au.com.valtevio.today.repository.UserRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CityUtils;
import au.com.valtevio.today.utils.EyeCareManager;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.ListUtil;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.views.MenuView;
import au.com.valtevio.today.views.PopupFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.umeng.socialize.UMShareAPI;
import event.NewsSwitchEvent;
import io.reactivex.l_2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

import permission.declare.PermissionGroup;

@PermissionGroup
public class MainActivity extends BaseActivity implements View.OnClickListener, TIMCallBack, MenuView.TabListener {
    public static boolean adShown;
    public static String newsSwitch = "0";

    public static int colorPrimaryDark = R.color.sydney_color_dark_new;
    public static int tabTitleColor = R.color.tab_title_sydney_color;
    public static String lastPort = "";
    public static boolean firstLaunch = false;
    public static int voteShowSwitch = 0;
    public static JSONArray bottomConfigArray;
    public static JSONObject cachedConfig;

    private static Drawable sResourceDrawable;
    public static int lastTabId=0;
    public static boolean isResumed;
    public static String cachedApiUrl;
    private static int maxRetry = 4;
    public static int launchCount;

    private void saveNaviPrefs(boolean z, int i) {
        SharedPreferences.Editor edit = getSharedPreferences("first_pref", 0).edit();
        edit.putBoolean("first_navi_load", z).apply();
        edit.putInt("iscustomize", i).apply();
    }

    private static final String[] permissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    public static final String TAG = "MainActivity";
    public int requestCode = 0x841;
    public int currentTab = 1;
    public int newsOpt = 0;
    public int liveOpt = 0;
    public int defaultTab = 1;
    public static String pendingPushContent;
    private String hasPushTag;
    private LoginStateReceiver saveAvatarReceiver;
    private PackageReceiver packageReceiver;
    private TextView cityText2;
    private List<Fragment> fragmentList;
    private MenuView menuView;
    private Dialog currentDialog;

    private JSONObject configJson;
    private int adsOpt;
    private boolean isAdEnabled;
    private final long startTime;
    private StartRepository homeRepository;
    private UserRepository userRepository;

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    private void reloadUserState() {
        uploadStartInfo(false);
    }

    private void handleIntentExtras() {
        String adJson;

        if (getIntent().hasExtra("adsjson")) {
            adJson = getIntent().getStringExtra("adsjson");
            if (!TextUtils.isEmpty(adJson)) {
                loadStartAd(adJson);
            }
        }

        String push = null;
        if (getIntent().hasExtra("pushContent") || !TextUtils.isEmpty(pendingPushContent)) {
            if (!TextUtils.isEmpty(pendingPushContent)) {
                push = pendingPushContent;
            } else {
                push = getIntent().getStringExtra("pushContent");
            }
            if (!TextUtils.isEmpty(push)) {
                handlePushMessage(push);
            }
        }

        if (getIntent().hasExtra("linkContent")) {
            adJson = getIntent().getStringExtra("linkContent");
            if (!TextUtils.isEmpty(adJson)) {
                openExternalAppLink(adJson);
            }
        }

        if (getIntent().hasExtra("jumpTo")) {
            adJson = getIntent().getStringExtra("jumpTo");
            if (adJson.equals("LOGIN")) {
                Intent intent = new Intent(this, UserLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivityWithSlide(this, intent);
            } else if (adJson.equals("REGIST")) {
                Intent intent = new Intent(this, UserRegisterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivityWithSlide(this, intent);
            }
        }
    }

    private void registerReceivers() {
        saveAvatarReceiver = new LoginStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("au.com.valtevio.today.login.success.ACTION");
        filter.addAction("au.com.valtevio.today.logout.success.ACTION");
        registerReceiver(saveAvatarReceiver, filter);

        packageReceiver = new PackageReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter1.addDataScheme("package");
        registerReceiver(packageReceiver, filter1);
    }

    private void openAppSettings() {
        Intent settingIntent = new Intent();

        try {
            settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            settingIntent.setData(uri);
            startActivity(settingIntent);
            return;
        } catch (Exception e) {
            e.getLocalizedMessage();
        }

        // fall back to the general settings screen
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    private void syncTimProfile() throws ParseException {
        if (!BaseUtils.isLoginValid(this)) {
            return;
        }
        final SharedPreferences firstprefs = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        if (!firstprefs.getBoolean("tim_face_uploaded", false)) {
            TIMFriendshipManager.ModifyUserProfileParam param = (new TIMFriendshipManager.ModifyUserProfileParam())
                    .setFaceUrl(UserSession.currentUser.getPhoto())
                    .setNickname(UserSession.currentUser.getNickyname());
            TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess() {
                }
            });
            firstprefs.edit().putBoolean("tim_face_uploaded", true).apply();
        }
    }

    private static void openSelfActivity(String selected_select) throws Exception {
        com.blankj.utilcode.util.a_2.I0(SelfActivity.class);
    }

    private void updateUnreadBadge() {
        if (cityText2 == null) {
            return;
        }

        if (!BaseUtils.isLoginValid(this)) {
            cityText2.setVisibility(View.GONE);
            return;
        }

        SharedPreferences prefs = getSharedPreferences("user_login_info", MODE_PRIVATE);
        int newReplyCount = 0, lifeReplyCount = 0, likeCount = 0, informCount = 0;
        try {
            newReplyCount = Integer.parseInt(prefs.getString("sp_new_reply_count", "0"));
            lifeReplyCount = Integer.parseInt(prefs.getString("sp_life_reply_count", "0"));
            likeCount = Integer.parseInt(prefs.getString("sp_like_count", "0"));
            informCount = Integer.parseInt(prefs.getString("sp_inform_count", "0"));
        } catch (Exception ignored) {
            // the like count keeps whatever was parsed before the failure
            newReplyCount = 0;
            lifeReplyCount = 0;
            informCount = 0;
        }

        int chatCount = 0;
        List<ChatBean> chatList = LifeUtils.loadChatBeans(this);
        for (int i = 0; i < chatList.size(); i++) {
            ChatBean bean = chatList.get(i);
            chatCount += bean.getUnReadNum();
        }

        int total = newReplyCount + lifeReplyCount + likeCount + informCount + chatCount;
        if (total == 0) {
            cityText2.setVisibility(View.GONE);
        } else {
            cityText2.setVisibility(View.VISIBLE);
        }
    }

    private static org.reactivestreams.c_2 buildRequest(Map map) throws Exception {
        return BaseUtils.getLocationParams(MediaTodayApp.getAppContext(), map);
    }

    private void loadVideoConfig() {
        try {
            String videoUrl;
            if (configJson != null) {
                videoUrl = configJson.getString("newtv");
            }else {
                SharedPreferences prefs = getSharedPreferences("user_login_info",MODE_PRIVATE);
                videoUrl = prefs.getString("ys_status_video_url","");
            }

            UrlConfig.tvTestBaseUrl = videoUrl;
            lastPort = UrlConfig.tvTestBaseUrl;

            if (BaseUtils.isEmptyOrNull(videoUrl)) {
                adShown = false;
            } else {
                adShown = true;
                maxRetry+=1;
            }

            LogUtils.logEvent(TAG,
                    "playVideo", adShown + "",
                    "LoginUser.LOGIN_USER_BEAN.getUid()",
                    UserSession.currentUser.getUid());
            if (!adShown) {
                if (bottomConfigArray != null) {
                    for (int i = 0; i < bottomConfigArray.length(); i++) {
                        String adid = bottomConfigArray.get(i).toString();
                        if (UserSession.currentUser.getUid().equals(adid)) {
                            adShown = true;
                            maxRetry+=1;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private org.reactivestreams.c_2 postPushStatus(Map map) throws Exception {
        String status = BaseUtils.areNotificationsEnabled2(getApplicationContext()) ? "0" : "1";
        map.put("pushstatus", status);
        return homeRepository.postLocateByPoint(map);
    }

    private void saveConfigVersion(String group, int version) {
        SharedPreferences preferences = getSharedPreferences("config_version", MODE_PRIVATE);
        preferences.edit().putInt(group, version).apply();
    }

    private static Map buildYellowpageParams(String group) throws Exception {
        JSON.DEFAULT_PARSER_FEATURE &= ~Feature.UseBigDecimal.mask;
        Map params = new HashMap();
        params.put("yellowpageIndex", JSON.parseObject(group));
        return params;
    }

    private static Map buildPostYellowpageParams(String group) throws Exception {
        JSON.DEFAULT_PARSER_FEATURE &= ~Feature.UseBigDecimal.mask;
        Map params = new HashMap();
        params.put("postYellowpage", JSON.parseObject(group));
        return params;
    }

    private void showCodeDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.code_ktv_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private JSONObject saveLoginData(JSONObject jsonObject) throws Exception {
        JSONObject result = jsonObject.getJSONObject("data");
        String tokenStr = result.optString("token");
        if (!TextUtils.isEmpty(tokenStr)) {
            UserSession.token = tokenStr;
            SharedPreferences prefs = getSharedPreferences("user_login_info", MODE_PRIVATE);
            long time = System.currentTimeMillis();
            prefs.edit().putString("login_token", UserSession.token).putLong("get_token_time", time).apply();
        }

        getSharedPreferences("user_login_info", MODE_PRIVATE).edit().putString("login_user", result.toString()).apply();
        UserSession.restoreLogin(MediaTodayApp.getAppContext(), TAG);
        return result;
    }

    private void initServices() {
        loadMenuData();
        preloadImages();
        initShareSdk();
    }

    private Boolean applyConfig(boolean silent, JSONObject jsonObject) throws Exception {
        Boolean should = false;
        JSONObject result = jsonObject.getJSONObject("data");
        getSharedPreferences(UrlConfig.checkPortKey, MODE_PRIVATE).edit().putString(UrlConfig.checkPortKey, result.toString()).commit();
        UrlConfig.clientIp = result.optString("ip");
        int op = result.getInt("news_opt");
        if(op!=newsOpt){
            should=true;
            newsOpt = op;
        }
        op = result.getInt("newtv_opt");
        if(result.has("ads_opt")) {
            op = result.getInt("ads_opt");
            if(op!=adsOpt){
                should = true;
                adsOpt = op;
            }
        }

        if(result.has("live_opt")){
            op = result.getInt("live_opt");
            if(op==1) {
                if (result.has("live_switch")) {
                    op = result.getInt("live_switch");
                    if (op != liveOpt) {
                        liveOpt=op;
                        should = true;

                    }
                }
            }else{
                if(op!=liveOpt){
                    liveOpt=op;
                    should=true;
                }
            }
        }

        if(result.has("unlock_switch")) {
            defaultTab = result.getInt("unlock_switch");
        }
        if(configJson.has("voteshow_switch")) {
            voteShowSwitch = configJson.getInt("voteshow_switch");
        }


        if(result.has("news_switch")) {
            String news_switch = result.getString("news_switch");
            if(!news_switch.equals(newsSwitch)){
                newsSwitch=news_switch;
                if(!silent) {
                    org.greenrobot.eventbus.c_2.f().q(new NewsSwitchEvent());
                }
            }
        }

        if(result.has("domain_id")) {
            int domainId = result.getInt("domain_id");
            launchCount = domainId;
            if (domainId != 0) {
                boolean locked = BaseUtils.isCitySwitchLocked(MediaTodayApp.getAppContext());
                if (!locked) {
                    int oldCityCode = BaseUtils.getSavedCityId(MediaTodayApp.getAppContext());
                    if (domainId != oldCityCode) {
                        AppSettings.currentThemeId = domainId;
                        cachedApiUrl = CityUtils.getCityNameByCode(domainId);
                        BaseUtils.saveCityName(MediaTodayApp.getAppContext(), cachedApiUrl);
                        switchCity(domainId);
                        BaseUtils.saveCurrentCity(MediaTodayApp.getAppContext(), domainId, false);
                    }
                }
            }
        }
        return should;
    }

    private void initShareSdk() {
        UMShareAPI.get(this);
        PermissionHelper.requestLocationPermission(this);
    }

    private org.reactivestreams.c_2 uploadTags(String mobileTag, String areaTag, String sectionTag, String fid, Map map) throws Exception {
        String clientId;
        if (BaseUtils.isEmptyOrNull(mobileTag)) {
            clientId = "";
        } else {
            clientId = "uid:" + mobileTag + "|";
        }
        clientId = clientId + BaseUtils.buildPushTag(areaTag, sectionTag, fid);
        String sync = "";

        if (BaseUtils.isLoginValid(MediaTodayApp.getAppContext())) {
            if (!BaseUtils.isEmptyOrNull(UserSession.currentUser.getBirthday())) {
                sync = "birthday:" + UserSession.currentUser.getBirthday();
            }
            if (!BaseUtils.isEmptyOrNull(UserSession.currentUser.getGender())) {
                if (!BaseUtils.isEmptyOrNull(sync)) {
                    sync = sync + "|sex:" + UserSession.currentUser.getGender();
                } else {
                    sync = "sex:" + UserSession.currentUser.getGender();
                }
            }
        }
        if (!BaseUtils.isEmptyOrNull(clientId)) {
            if (!BaseUtils.isEmptyOrNull(sync)) {
                if (clientId.endsWith("|")) {
                    clientId = clientId + sync;
                } else {
                    clientId = clientId + "|" + sync;
                }
            }
            LogUtils.logMessage(TAG, "MainActivity value " + clientId);
        }
        map.put("xg_token", UserSession.loginSource);
        map.put("port", "az");
        map.put("tags", clientId);
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.getOrCreateClientId(MediaTodayApp.getAppContext()));
        return userRepository.setBatchSetTag(map);
    }

    private void showPermissionDialog() {
        Dialog promptDialog = new Dialog(this);
        promptDialog.setCancelable(true);
        promptDialog.setContentView(R.layout.dialog_permission_camera);
        promptDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        promptDialog.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                try {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    int sdkInt = Build.VERSION.SDK_INT;
                    if (sdkInt >= 9) {
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                    } else if (sdkInt <= 8) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                    }
                    startActivity(intent);
                } catch (Exception ignored) {
                    ignored.getLocalizedMessage();
                    Intent settingIntent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(settingIntent);
                }

                promptDialog.dismiss();
            }
        });
        promptDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
        promptDialog.show();
    }

    private JSONArray getBottomBarArray(JSONObject jsonObject) throws Exception {
        JSONArray array;
        if (jsonObject.length() == 0) {
            // no remote config: use the cached one, else the built-in default
            SharedPreferences preferences = getSharedPreferences("HOME_BOTTOM_BAR", MODE_PRIVATE);
            String configStr = preferences.getString("HOME_BOTTOM_BAR_JSON", "");
            if (TextUtils.isEmpty(configStr)) {
                configStr = getBottomConfigJson();
                array = new JSONArray(configStr);
            } else {
                JSONObject configJson = new JSONObject(configStr);
                array = configJson.getJSONArray(requestCode + "");
            }
        } else {
            SharedPreferences preferences = getSharedPreferences("HOME_BOTTOM_BAR", MODE_PRIVATE);
            preferences.edit().putString("HOME_BOTTOM_BAR_JSON", jsonObject.toString()).apply();
            array = jsonObject.getJSONArray(requestCode + "");
        }
        return array;
    }

    private void showBackContentPopup(EyeCareManager.LaunchTarget target) {
        l_2.w3(target).L3(it -> {
            return createBackContentPopup(it);
        }).m6(io.reactivex.schedulers.b_2.d()).m4(AndroidSchedulers.mainThread()).e(new ErrorToastSubscriber<PopupWindow>() {

            @Override
            protected void active(PopupWindow popupWindow) {
                if (popupWindow == null) return;
                if (isDestroyed() || isFinishing()) return;

                View contentView = popupWindow.getContentView();
                contentView.measure(0, 0);

                int[] location = new int[2];
                menuView.getLocationInWindow(location);
                int menuViewY = location[1];
                int menuPopupHeight = BaseUtils.dpToPx(getApplicationContext(), 39.0F) + contentView.getMeasuredHeight();
                int xOffset = (getResources().getDisplayMetrics().widthPixels - contentView.getMeasuredWidth()) / 2;

                // centred horizontally, just above the menu bar
                popupWindow.showAtLocation(menuView, 0,
                        xOffset, menuViewY - menuPopupHeight);
                EyeCareManager.getInstance(MainActivity.this).setLaunchTarget(null);

                dismissAfterDelay(popupWindow);
            }

        });

    }

    private PopupWindow createBackContentPopup(EyeCareManager.LaunchTarget target) throws Exception {
        View popupView = LayoutInflater.from(this).inflate(R.layout.layout_back_content, null);
        TextView tvContentTitle = popupView.findViewById(R.id.tv_content_title);
        ImageView ivClose = popupView.findViewById(R.id.iv_close);
        switch (target.getType()) {
            case 2:
                tvContentTitle.setText("返回之前阅读的内容");
                break;
            case 3:
                tvContentTitle.setText("继续之前的发布");
                break;
            default:
                tvContentTitle.setText("返回之前阅读的内容");
                break;
        }
        PopupWindow popup = PopupFactory.createPopup(this, popupView);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        tvContentTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ListUtil.isQuickClick()) {
                    return;
                }
                Intent intent = target.getIntent();
                startActivity(intent);
                popup.dismiss();
            }
        });

        return popup;
    }

    private void showConfirmDialog(Activity activity, String message) {
        final Dialog confirmDialog = new Dialog(activity, R.style.MediaTodayDialog);
        View customView = LayoutInflater.from(activity).inflate(R.layout.apply_job_confirm_dialog, null);
        confirmDialog.setContentView(customView);

        WindowManager.LayoutParams lp = confirmDialog.getWindow().getAttributes();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int padding = BaseUtils.dpToPx(activity, 96.0F);
        lp.width = screenWidth - padding;
        confirmDialog.getWindow().setAttributes(lp);

        TextView title = customView.findViewById(R.id.title);
        title.setVisibility(View.INVISIBLE);

        TextView msgView = customView.findViewById(R.id.message);
        msgView.setText(message + "\n");

        View cancel = customView.findViewById(R.id.cancel);
        cancel.setVisibility(View.GONE);

        TextView ok = customView.findViewById(R.id.ok_go);
        ok.setText("确认");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }


    private Boolean saveNewsLikes(NewsLikes newsLike) throws Exception {
        SharedPreferences prefs = getSharedPreferences("first_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("news_like_remote_request",true);

        if (newsLike.getNews_likes() != null && newsLike.getNews_likes().size() > 0) {
            editor.putBoolean("news_like_checked", true).apply();
            return false;
        } else {
            editor.putBoolean("news_like_checked", false).apply();
            return true;
        }
    }

    private class LoginStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals("au.com.valtevio.today.login.success.ACTION") ||
                        action.equals("au.com.valtevio.today.logout.success.ACTION")) {
                    LogUtils.logMessage(TAG, "SaveAvatarReceiver 登录或登出成功");
                    if (action.equals("au.com.valtevio.today.login.success.ACTION")) {
                        loadUserInfo();
                    } else if (action.equals("au.com.valtevio.today.logout.success.ACTION")) {
                        loadUserInfo();
                    }
                    uploadStartInfo(true);
                    updateAvatar();
                }

            } catch (Exception e) {
                LogUtils.logWarning(TAG, "SaveAvatarReceiver e", e.getMessage());
            }
        }
    }

    private boolean canShowAds() {
        try {
            NewsTabFragment livingFragment = (NewsTabFragment)
                    findFragmentByBottomType(0);
            boolean adsShown = false;
            if (livingFragment != null &&
                    livingFragment.getUserVisibleHint() &&
                    livingFragment.getPageType() == 0) {
                if (!LoadingLogoManager.getInstance().isLoadingVisible()) {
                    adsShown = true;
                }
            }
            return adsShown;
        } catch (Exception e) {
            LogUtils.logWarning(TAG, "isCanShowAds e", e.getMessage());
        }
        return false;
    }

}
