/*
 * Runs the app's main screen. It hosts a bottom tab bar (MenuView), and each tab choice either
 * swaps a fragment into fragment_container or opens another screen. It logs the IM SDK in as the
 * current user's uid, or as the device id when nobody is logged in, with this activity receiving
 * the login result. After a successful login it sets up offline push and makes a one-time nickname
 * and avatar sync, guarded by SharedPreferences flags. It also handles login, city, menu, download
 * and scan events from EventBus, login and logout broadcasts, and a location request. Static
 * fields such as forceOffline, currentCityKey and the theme resource ids are shared with every
 * other reader of this class.
 */
package au.com.valtevio.today;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge;
import au.com.valtevio.today.activity.BaseActivity;
import au.com.valtevio.today.activity.SelfActivity;
import au.com.valtevio.today.beans.comment.LocatePoint;
import au.com.valtevio.today.beans.comment.MenuItemBeans;
import au.com.valtevio.today.beans.life.PublishBean;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.fragment.MainLifeFragment;
import au.com.valtevio.today.fragment.video.VideoTabFragment;
import au.com.valtevio.today.fragment.video.VideoTabFragment2;
import au.com.valtevio.today.glide.GlideApp;
import au.com.valtevio.today.receiver.PackageReceiver;
import au.com.valtevio.today.repository.ScanRepository;
import au.com.valtevio.today.repository.StartRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.AnalyticsHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.DownloadUtils;
import au.com.valtevio.today.utils.EyeCareManager;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.TimUserSigUtils;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.utils.VoicePlayer;
import au.com.valtevio.today.video.VideoPlayerManager;
import au.com.valtevio.today.views.MenuView;
import au.com.valtevio.today.views.SlideAdsLayout;
import au.com.valtevio.today.views.UPMarqueeView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.timchat.utils.PushUtil;
import com.umeng.socialize.UMShareListener;

import events.AdsVisibilityEvent;
import events.CityChangeEvent;
import events.CloseNewsEvent;
import events.DownloadEvent;
import events.LoginEvent;
import events.MenuSelectEvent;
import events.ScanEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.l_2;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import store.FavoriteStore;

@RuntimePermissions
public class MainActivity extends BaseActivity implements View.OnClickListener, TIMCallBack, MenuView.TabListener {


    public static final String TAG = "MainActivity";

    /**
     * This is static, so it holds one array for the whole process and not one per activity
     * instance.
     */
    public static JSONArray bottomConfigArray;

    private SlideAdsLayout slideAdsLayout;
    /**
     * The default city key is "sydney", and the static theme ids below default to the matching
     * sydney resources.
     */
    public static String currentCityKey = "sydney";
    /**
     * Only onForceOffline sets this to true, and only when the account kicked offline is still the
     * logged-in uid. Every successful IM login in onSuccess clears it again.
     */
    public static boolean forceOffline;
    public int requestCode = 2113;

    public PublishBean publishBean;
    /**
     * newsOpt works as a switch: when it is 1, choosing position 1 opens MainLifeActivity instead
     * of showing a life fragment.
     */
    public int currentTab = 1;
    public int newsOpt = 0;
    public int liveOpt = 0;

    public UPMarqueeView marqueeView;

    // 底部导航
    private MenuView menuView;
    private LoginStateReceiver loginReceiver;
    private PackageReceiver packageReceiver;
    private StartRepository homeRepository;

    private LinearLayout contentLayout;
    /**
     * These three flags are cleared together with drawerOpen when Back closes the ads drawer in
     * onKeyDown.
     */
    private boolean isNoviceGuide = false;
    private boolean isEmailBound = false;
    private boolean isAdFlipped = false;
    private boolean drawerOpen = false;
    /**
     * onKeyDown shifts slideAdsLayout by the negative of this value to slide it out of view when
     * Back closes the drawer.
     */
    private int adSlideOffset = 0;
    /**
     * onTabSelected sets this at its very end to pos != prePos. The next call that lands on
     * position 0 reads it to decide whether to send CloseNewsEvent.
     */
    private boolean isTabSwitching;
    private String selectedMenuId;
    private String cachedCountry;

    public static int colorPrimaryDark = R.color.sydney_color_dark_new;
    public static int tabTitleColor = R.color.tab_title_sydney_color;
    public static int solidBgRes = R.drawable.button_sydney_solid_bg;
    public static int buttonBgRes = R.drawable.button_sydney_nosolid_bg;

    /**
     * This holds the uid the IM login used, or "" for a device-id login. onForceOffline compares
     * it with the current uid, so a kick aimed at an older or anonymous session is ignored.
     */
    private String imUserId;

    private RelativeLayout loggedInLayout;
    private static Drawable defaultAvatar;

    /**
     * The list is created on the first tab selection that needs a new fragment, and each created
     * fragment is added to it.
     */
    private List<Fragment> fragments;

    private static int maxRetry = 4;

    /**
     * onDestroy removes every pending callback and message from this handler so none runs after
     * the activity is gone.
     */
    private final Handler handler;

    public static String cachedApiUrl;

    private final long startTime;

    private final UMShareListener shareListener;

    public static List<NewsNaviBean> newsNaviList = new ArrayList<>();

    private LinearLayout bottomBarLayout;
    private View divider;
    private View bottomBar2;




    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls, such as the "crashone" check
        // in onStart, read the newest intent and not the one that first launched the activity.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().A(this);
        FavoriteStore.getInstance(this).release();
        // Each receiver is unregistered only if it was created, because unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        if (loginReceiver != null) {
            this.unregisterReceiver(loginReceiver);
        }
        if (packageReceiver != null) {
            this.unregisterReceiver(packageReceiver);
        }
        if (handler != null) {
            // Passing null removes all callbacks and messages, whatever their token.
            handler.removeCallbacksAndMessages(null);
        }
        marqueeView.stopFlipping();
    }

    @Override
    public void onError(int i, String s) {
        DebugLog.logMessage(TAG, "tim login error : code " + i + " " + s);
        switch (i) {
            case 6208:
                TimUserSigUtils.clearUserSig(this);
                loadUserInfo();
                break;
            case 6200:
                TimUserSigUtils.clearUserSig(this);
                loadUserInfo();
                break;
            default:
                TimUserSigUtils.clearUserSig(this);
                loadUserInfo();
        }
    }

    /**
     * Only code 1009 triggers a reload of user info. Other codes are ignored, and any exception
     * thrown while handling is swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        DebugLog.logWarning(TAG, "event.getMsg", event.getCode() + "");
        try {
            switch (event.getCode()) {

                case 1009:
                    this.loadUserInfo();
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (BaseUtils.shouldInterceptBack(this)) {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return super.onKeyDown(keyCode, event);
            } else {
                onBackPressed();
                return false;
            }

        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (drawerOpen) {
                slideAdsLayout.setTranslationX(-adSlideOffset);
                drawerOpen = false;
                isNoviceGuide = false;
                isEmailBound = false;
                isAdFlipped = false;
                EventBus.getDefault().q(new AdsVisibilityEvent(false));
                return true;
            } else {
                // 返回到展示桌面
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                DebugLog.logMessage("MainActivity", "onKeyDown 按返回键 回到桌面");
                startActivity(home);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (VideoPlayerManager.getInstance().isPlaying()) {
                VideoPlayerManager.getInstance().pause();
            }
        } catch (Exception e) {
        }
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            requestLocation();
        } else {
            PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loggedInLayout.getVisibility() == View.VISIBLE) {
            updateUnreadBadge();
        }

        if (EyeCareManager.getInstance(this).getLaunchTarget() != null) {
            showBackContentPopup(EyeCareManager.getInstance(this).getLaunchTarget());
        }

        VoicePlayer.getInstance().bindActivity(this);

        this.handleLoginState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // the launcher sets "crashone" to false after repeated crashes
        if (getIntent() != null
                && !getIntent().getBooleanExtra("crashone", true)) {
            DebugLog.logMessage("MainActivity", "10秒内闪退2次直接退出程序");
            this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.gc();
            System.exit(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        new StringBuilder().append("MainActivity, onStop 保存当前城市 id = ").append(AppSettings.currentThemeId);
    }

    @Override
    public void onSuccess() {
        try {
            syncTimProfile();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DebugLog.logMessage(TAG, "tim onSuccessTim");

        forceOffline = false;
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);
        settings.setC2cMsgRemindSound(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.wechatin));
        settings.setGroupMsgRemindSound(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.wechatin));
        TIMManager.getInstance().setOfflinePushSettings(settings);

        DebugLog.logMessage(TAG, "TIMCallBack onSuccess");
        PushUtil.getInstance();
        MessageEvent.getInstance();

        String Brand = Build.MANUFACTURER;

        // The "setMyNick_onSuccess" flag lives in "user_login_info" and is set only when the SDK
        // confirms the nickname, so a failed attempt is retried on the next login. A logged-in
        // user sends their nickname, and a guest sends an empty string.
        SharedPreferences userPreference = getSharedPreferences("user_login_info", MODE_PRIVATE);
        boolean setNickNameSuccess = userPreference.getBoolean("setMyNick_onSuccess", false);
        if (!setNickNameSuccess) {
            if (BaseUtils.isLogin(this)) {
                FriendshipManagerPresenter.setMyNick(UserSession.currentUser.getNickyname(), new TIMCallBack() {
                    @Override
                    public void onError(final int i, final String s) {
                        DebugLog.logMessage(TAG, "initTIM 设置我的昵称 s = " + s);
                        // Only a failure for a logged-in user triggers loadUserInfo again. A guest
                        // failure is just logged.
                        loadUserInfo();

                    }

                    @Override
                    public void onSuccess() {
                        DebugLog.logMessage(TAG, "initTIM 设置我的昵称 ok");
                        getSharedPreferences("user_login_info", MODE_PRIVATE).edit().putBoolean("setMyNick_onSuccess", true).apply();

                    }
                });
            } else {
                FriendshipManagerPresenter.setMyNick("", new TIMCallBack() {
                    @Override
                    public void onError(final int i, final String s) {
                        DebugLog.logMessage(TAG, "initTIM 设置我的昵称 s = " + s);
                    }

                    @Override
                    public void onSuccess() {
                        DebugLog.logMessage(TAG, "initTIM 设置我的昵称 ok");
                        getSharedPreferences("user_login_info", MODE_PRIVATE).edit().putBoolean("setMyNick_onSuccess", true).apply();

                    }
                });
            }
        }

        // The avatar follows the same rule under "setFaceUrl_onSuccess": the user's photo when
        // logged in, an empty string otherwise, and the flag is set only on success. No failure
        // here reloads user info.
        boolean setfaceUrlSuccess = userPreference.getBoolean("setFaceUrl_onSuccess", false);
        if (!setfaceUrlSuccess) {
            if (BaseUtils.isLogin(this)) {
                FriendshipManagerPresenter.setFaceUrl(UserSession.currentUser.getPhoto(), new TIMCallBack() {
                    @Override
                    public void onError(final int i, final String s) {
                        DebugLog.logMessage(TAG, "initTIM 设置我的头像 s = " + s);
                    }

                    @Override
                    public void onSuccess() {
                        DebugLog.logMessage(TAG, "initTIM 设置我的头像 ok");
                        getSharedPreferences("user_login_info", MODE_PRIVATE).edit().putBoolean("setFaceUrl_onSuccess", true).apply();
                    }
                });
            } else {
                FriendshipManagerPresenter.setFaceUrl("", new TIMCallBack() {
                    @Override
                    public void onError(final int i, final String s) {
                        DebugLog.logMessage(TAG, "initTIM 设置我的头像 s = " + s);
                    }

                    @Override
                    public void onSuccess() {
                        DebugLog.logMessage(TAG, "initTIM 设置我的头像 ok");
                        getSharedPreferences("user_login_info", MODE_PRIVATE).edit().putBoolean("setFaceUrl_onSuccess", true).apply();
                    }
                });
            }
        }
        DebugLog.logMessage(TAG, "onSuccess imsdk env " + TIMManager.getInstance().getEnv());
    }

    /**
     * Builds the user config through RefreshEvent, FriendshipEvent and GroupEvent, installs it on
     * TIMManager, then starts the login. The result arrives in this activity's onSuccess or
     * onError.
     */
    public void initIm() {
        TIMUserConfig userConfig = new TIMUserConfig();
        RefreshEvent.getInstance().init(userConfig);
        userConfig = FriendshipEvent.getInstance().init(userConfig);
        userConfig = GroupEvent.getInstance().init(userConfig);
        TIMManager.getInstance().setUserConfig(userConfig);

        // A logged-in user signs in as their uid and a guest signs in as the device id. Both use
        // the signature cached by TimUserSigUtils, which onError clears when a login fails.
        if (BaseUtils.isLogin(this)) {
            imUserId = UserSession.currentUser.getUid();
            LoginBusiness.loginIm(UserSession.currentUser.getUid(), TimUserSigUtils.getUserSig(this), this);
        } else {
            imUserId = "";
            LoginBusiness.loginIm(BaseUtils.getDeviceId(this), TimUserSigUtils.getUserSig(this), this);
        }

        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                DebugLog.logMessage(TAG, "onForceOffline receive force offline message 用户被踢下线的通知");
                if (BaseUtils.isLogin(MainActivity.this) && imUserId.equals(UserSession.currentUser.getUid())) {
                    forceOffline = true;
                    LoginEvent event = new LoginEvent(1010);
                    EventBus.getDefault().q(event);
                }
            }

            @Override
            public void onUserSigExpired() {
                DebugLog.logMessage(TAG, "onUserSigExpired 票据过期，需要重新登录");
            }
        }).setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                DebugLog.logMessage(TAG, "onConnected");

            }

            @Override
            public void onDisconnected(int code, String desc) {
                DebugLog.logMessage(TAG, "onDisconnected");
            }

            @Override
            public void onWifiNeedAuth(String s) {
                DebugLog.logMessage(TAG, "onWifiNeedAuth");

            }
        });
    }

    /**
     * The image loads into imageView through the GlideApp chain. The dialog is shown only while
     * the activity is not finishing, because showing a dialog on a finishing activity can throw a
     * window BadTokenException.
     */
    public void showImageDialog(String url, Dialog dialog, ImageView imageView) {
        GlideApp.with(this).w().load(url).into(imageView);
        if (!isFinishing())
            dialog.show();
    }


    @Override
    public boolean onTabSelected(int pos, int prePos, int childPos, MenuItemBeans item) {
        // 埋点上报
        trackBottomClick(item.getTitle());
        String channelUrl = item.getUrl();

        if (pos == 1 && newsOpt == 1) {
            BaseUtils.launchActivity(this, new Intent(this, MainLifeActivity.class));
            return false;
        }

        if (pos == 9) {
            NewsUtils.openPayMainTab(this);
            return false;
        }
        if (pos == 10) {
            Bundle b = new Bundle();
            b.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            AnalyticsHelper.getInstance(this).logEvent("底部Bar_点击澳洲圈入口", b);
            NewsUtils.openCircleFlutterPage(this, null);
            return false;
        }
        if (pos == 11) {
            Map<String, Object> map = new HashMap<>();
            FlutterNativeBridge.PageRouter.openPage(this, "estate_main_page", map);
            return false;
        }

        if (pos == 3) {
            startActivity(new Intent(this, SelfActivity.class));
            return false;
        }

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        hideFragments(transaction);

        // tab 7 shares the fragment of tab 0
        int targetIndex;
        if (pos == 7) {
            targetIndex = 0;
        } else {
            targetIndex = pos;
        }

        // 通过类型查找这个是否有加载
        Fragment tempFragment = findFragmentByBottomType(targetIndex);
        if (tempFragment == null) {
            if (fragments == null) {
                fragments = new ArrayList<>();
            }
            if (pos == 0) {
                tempFragment = obtainNewsFragment(true);
                fragments.add(tempFragment);
            } else if (pos == 1) {
                tempFragment = new MainLifeFragment();
                fragments.add(tempFragment);
            } else if (pos == 4 || pos == 5) {
                // The channel URL is stored in this static before the fragment is built, so the
                // value from the last video tab that created a fragment is the one that remains.
                UrlConfig.tvTestBaseUrlAlt = channelUrl;
                if (childPos == 0) {
                    tempFragment = VideoTabFragment.newInstance(channelUrl, true, pos);
                    fragments.add(tempFragment);
                } else {
                    if (item.getIsouter() == 1) {
                        tempFragment = VideoTabFragment2.newInstance(pos, item);
                        fragments.add(tempFragment);
                    } else {
                        tempFragment = VideoTabFragment2.newInstance(pos, item);
                        fragments.add(tempFragment);
                    }
                }
            } else if (pos == 6) {
                String url = "http://sydney.portal.example/home/index";
                tempFragment = VideoTabFragment.newInstance(url, false, pos);
                fragments.add(tempFragment);
            } else if (pos == 98) {
                tempFragment = VideoTabFragment.newInstance("https://m.dealmoon.com.au/", false, pos);
                fragments.add(tempFragment);
            } else if (pos == 99) {
                tempFragment = VideoTabFragment.newInstance("https://m.feijipiao.com.au/", false, pos);
                fragments.add(tempFragment);
            }

            if (tempFragment != null) {
                // A fragment that is already attached is removed first, so adding it again does
                // not throw for a duplicate add.
                if (tempFragment.isAdded()) {
                    transaction.remove(tempFragment);
                }
                transaction.add(R.id.fragment_container, tempFragment);
            }
        }
        // The ad click is logged on every selection of positions 4 or 5, including when the
        // fragment already existed. Only a child entry (childPos not 0) with isouter 0 also goes
        // to openWechatOrUrl.
        if (pos == 4 || pos == 5) {
            // 点击埋点
            Bundle eventBundle = new Bundle();
            eventBundle.putString("id", "" + item.get_id());
            eventBundle.putString("channel", "底部icon广告");
            AnalyticsHelper.getInstance(MediaTodayApp.getAppContext()).logEvent("广告", eventBundle);
            if (childPos != 0 && item.getIsouter() == 0) {
                openWechatOrUrl(item);
            }
        }

        if (tempFragment != null) {
            tempFragment.setUserVisibleHint(true);
            transaction.show(tempFragment);
            // commitAllowingStateLoss lets a tab switch that happens after onSaveInstanceState go
            // through instead of throwing IllegalStateException. The switch may be lost if the
            // state is restored later.
            transaction.commitAllowingStateLoss();
            updateToolbarForTab(targetIndex);
            updateTitleBar(targetIndex);
            // For example, coming to pos 7 from prePos 6848 clears the discount-news marker and
            // creates CloseNewsEvent(6848). Pos 0 creates that event only when the previous call
            // changed tabs.
            if (pos == 7) {
                if (prePos == 6848) {
                    menuView.setDescountNews(false);
                }
                EventBus.getDefault().q(new CloseNewsEvent(prePos));
            } else if (pos == 0 && isTabSwitching) {
                EventBus.getDefault().q(new CloseNewsEvent(prePos));
            }
        }

        isTabSwitching = pos != prePos;
        return true;
    }

    public void resetTabs() {
        // The login broadcast receiver calls uploadStartInfo(true), while this entry point passes
        // false.
        uploadStartInfo(false);
    }

    public View getBottomView() {
        return this.bottomBar2;
    }

    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void requestLocation() {
        checkNotificationStatus();
        Map<String, Object> map = new HashMap<>();
        map.put("sbID", BaseUtils.getDeviceId(this));
        if (BaseUtils.isLogin(MediaTodayApp.getAppContext())) {
            map.put("token", UserSession.token);
        }
        map.put("version", "202211263");
        map.put("app_ver", "3.41.7");
        map.put("mb_type", Build.BRAND + " " + Build.MODEL);
        map.put("os_version", "Android " + Build.VERSION.RELEASE);

        l_2.w3(map)
                .s2(MainActivity::buildRequest)
                .s2(this::postPushStatus)
                .m6(io.reactivex.schedulers.b_2.d())
                .e(new ErrorToastSubscriber<LocatePoint>() {
                    @Override
                    protected void active(LocatePoint locatePoint) {
                        // The domain id, turned into a string, and the province are put in a
                        // JSONObject that is passed to the com.onesignal helper. A failure there
                        // is only logged.
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("domain_id", "" + locatePoint.getDomain_id());
                            obj.put("province", locatePoint.getProvince());
                            com.onesignal.v2_2.B2(obj);

                        } catch (
                                Exception et) {
                            DebugLog.logMessage(MainActivity.TAG, "Exception e" + et.getMessage());
                        }

                        // These assignments sit outside the try, so AppSettings takes the located
                        // domain, province and country even when the JSON step failed.
                        AppSettings.pendingState = locatePoint.getDomain_id();
                        AppSettings.cachedRegion = locatePoint.getProvince();
                        AppSettings.cachedLabel = locatePoint.getCountry();

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CityChangeEvent event) {
        switchCity(event.getCountryId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MenuSelectEvent event) {
        // The chosen id is also remembered in selectedMenuId. Id "6848" also clears the
        // discount-news marker, the same as arriving at pos 7 from prePos 6848 in onTabSelected.
        menuView.selectById(event.getMenuId());
        selectedMenuId = event.getMenuId();
        if (event.getMenuId().equals("6848")) {
            menuView.setDescountNews(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        // Only type 3 with a non-empty path to a file that exists leads to an install. Every other
        // event is ignored.
        if (event.getType() == 3) {
            String path = event.getFilePath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    DownloadUtils.getInstance(this).install(file);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScanEvent event) {
        // The progress bar is hidden on both outcomes. Success also shows the code dialog, and an
        // error is passed on to ErrorToastSubscriber's own onError after the bar is hidden.
        showProgressBar(false, true, "");
        new ScanRepository().submit(event.getContent()).m4(AndroidSchedulers.mainThread())
                .e(new ErrorToastSubscriber<Boolean>(MediaTodayApp.getAppContext()) {
                    @Override
                    protected void active(Boolean result) {
                        MainActivity.this.hideProgressBar();
                        MainActivity.this.showCodeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MainActivity.this.hideProgressBar();
                        super.onError(e);
                    }
                });
    }

    private String getBottomTag() {
        return "bottomNzlaz";
    }

    /**
     * A fixed two-entry bottom bar configuration. bottom_type 0 and 3 match the positions
     * onTabSelected handles as the news fragment and SelfActivity. Each textcolor holds two
     * comma-separated colors.
     */
    private String getBottomConfigJson() {
        return "[\n" +
                "    {\n" +
                "        \"_id\": 7021407255672014,\n" +
                "        \"pic\": \"https://cdn.images.example/2021/bottom/20210429/216b9c11deea8760cfaedcb88379fc2f.png\",\n" +
                "        \"title\": \"头条\",\n" +
                "        \"bottom_type\": 0,\n" +
                "        \"jump_type\": 0,\n" +
                "        \"url\": \"\",\n" +
                "        \"textcolor\": \"#888888,#e22a1e\",\n" +
                "        \"version\": 1\n" +
                "    },\n" +
                "    {\n" +
                "        \"_id\": 7021407255521007,\n" +
                "        \"pic\": \"https://cdn.images.example/2021/bottom/20210429/912da37036c520baa91633e9ad4010a3.png\",\n" +
                "        \"title\": \"我的\",\n" +
                "        \"bottom_type\": 3,\n" +
                "        \"jump_type\": 0,\n" +
                "        \"url\": \"\",\n" +
                "        \"textcolor\": \"#333333,#e22a1e\",\n" +
                "        \"version\": 2\n" +
                "    }\n" +
                "]";
    }

    /**
     * Listens for the app's login-success and logout-success broadcasts. Both lead to
     * loadUserInfo, uploadStartInfo(true) and updateAvatar, in that order. Any other action is
     * ignored, and an exception, including one from a null action, is logged instead of thrown.
     */
    private class LoginStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals("au.com.valtevio.today.login.success.ACTION") || action.equals("au.com.valtevio.today.logout.success.ACTION")) {
                    DebugLog.logMessage("MainActivity", "SaveAvatarReceiver 登录或登出成功");

                    if (action.equals("au.com.valtevio.today.login.success.ACTION")) {
                        MainActivity.this.loadUserInfo();
                    } else if (action.equals("au.com.valtevio.today.logout.success.ACTION")) {
                        MainActivity.this.loadUserInfo();
                    }
                    MainActivity.this.uploadStartInfo(true);
                    MainActivity.this.updateAvatar();
                }
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "SaveAvatarReceiver e", e.getMessage());
            }
        }

    }

}
