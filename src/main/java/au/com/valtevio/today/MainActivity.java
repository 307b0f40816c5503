/*
 * Keeps app-wide state in public static fields (current city, theme colour resource ids,
 * navigation and menu lists, cached configs) that other screens read and overwrite. The instance
 * side sends requests through StartRepository and UserRepository, and each result arrives in an
 * ErrorToastSubscriber.active callback that updates views, preferences or the static caches. Login
 * and logout broadcasts reach LoginStateReceiver, which refreshes the IM signature, calls
 * uploadStartInfo(true) and swaps the avatar views. Popups follow a chain: handleAdResponse shows
 * the guide or super-guide dialog when an ad is present and otherwise clears isAdEnabled, so the
 * once-a-day email-binding dialog gets its turn.
 */
package au.com.valtevio.today;
import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import au.com.valtevio.today.activity.BaseActivity;
import au.com.valtevio.today.activity.life.LifePublishIndexActivity;
import au.com.valtevio.today.activity.user.BindEmailActivity;
import au.com.valtevio.today.beans.LifeTidBean;
import au.com.valtevio.today.beans.life.LifeMenuBean;
import au.com.valtevio.today.beans.life.PublishBean;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.fragment.news.NewsTabFragment;
import au.com.valtevio.today.fragment.video.VideoTabFragment4;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.receiver.PackageReceiver;
import au.com.valtevio.today.repository.StartRepository;
import au.com.valtevio.today.repository.UserRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.AnalyticsHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.DownloadUtils;
import au.com.valtevio.today.utils.FileUtil2;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.StatusBarHelper;
import au.com.valtevio.today.utils.TimUserSigUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.MenuView;
import au.com.valtevio.today.views.SlideAdsLayout;
import au.com.valtevio.today.views.UPMarqueeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.imsdk.TIMCallBack;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.l_2;
import io.reactivex.schedulers.Schedulers;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

import permission.declare.PermissionGroup;

/**
 * The activity is itself the click listener, the IM callback and the menu tab listener, so those
 * callbacks are delivered to this instance rather than to separate objects.
 */
@PermissionGroup
public class MainActivity extends BaseActivity implements View.OnClickListener, TIMCallBack, MenuView.TabListener {

    /**
     * Static fields outlive any single MainActivity instance and are visible to the whole process,
     * so any value written here stays in place for later screens until something overwrites it.
     */
    public static String currentCity = "sydney";
    public static JSONArray bottomConfigArray;
    public static String cityName = "";
    public static String cityName2 = "";
    public static boolean forceOffline;
    public static int cityIndex = 1;
    public static String newsSwitch = "0";
    public static String countryName = "";
    public static boolean isResumed;
    public static int launchCount;
    /**
     * 导航接口返回的配置
     */
    public static JSONObject cachedConfig;
    public static boolean refreshPending;
    public static String cachedApiUrl;
    // 默认头像
    private static Drawable defaultAvatar;
    public static final String TAG = "MainActivity";
    public static String lastPort;

    /**
     * Theme resource ids start on the Sydney set; the dialogs below pass colorPrimaryDark to
     * StatusBarHelper, so reassigning these changes the status bar colour of later dialogs.
     */
    public static int colorPrimary = R.color.sydney_color_new;
    public static int colorPrimaryDark = R.color.sydney_color_dark_new;
    public static int tabTitleColor = R.color.tab_title_sydney_color;
    public static int solidBgRes = R.drawable.button_sydney_solid_bg;
    public static int halfRoundBgRes = R.drawable.half_round_sydney_solid_bg;
    public static int buttonBgRes = R.drawable.button_sydney_nosolid_bg;

    /**
     * 新闻tab标题
     */
    public static List<NewsNaviBean> newsNaviList = new ArrayList<>();
    /**
     * 推荐tab标题
     */
    public static List<NewsNaviBean> recomNaviList = new ArrayList<>();
    /**
     * 生活菜单
     */
    public static List<LifeTidBean> lifeTidList = new ArrayList<>();
    public static List<LifeTidBean> lifeTidList2 = new ArrayList<>();
    public static JSONObject domainCityJson = new JSONObject();
    public static JSONObject optionsConfig = new JSONObject();
    public static JSONObject promoConfig = new JSONObject();
    public static int voteShowSwitch = 0;
    // 资讯fragment 默认选中的tab
    public static int lastTabId = 0;
    public static boolean firstLaunch = false;
    private static int maxRetry = 4;
    /**
     * Both storage permissions are kept in one array so they can be handled as a single group.
     */
    private static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private JSONObject extraData;
    TextView scoreText;
    private GuideAdBean guideAd;
    SlideAdsLayout slideAdsLayout;
    private ImageView adImage;
    TextView nameText;
    private DownloadUtils apkDownloader;
    private VideoTabFragment4 videoFragment;
    private SharedPreferences preferences;
    private ProgressDialog progressDialog;
    public UPMarqueeView marqueeView;
    private FrameLayout fragmentContainer;
    private List<Fragment> fragments;
    private boolean hasMenuFlag;
    private boolean pagesInitialized;
    public PublishBean publishBean;
    String channelId;
    private String apkPath;
    private ImageView cityIcon;
    // 个人信息 - 头像
    ImageView avatarImage;
    // 个人信息 - 登录成功布局
    RelativeLayout loggedInLayout;
    // 个人信息 - 未登录布局
    RelativeLayout bannerLayout;
    private ImageView badgeView;
    private StartRepository homeRepository;
    TextView actionBarTitle;
    private UserRepository userRepository;
    View rootLayout;
    /**
     * 资讯fragment
     */
    private NewsTabFragment newsFragment;
    private View divider;
    LinearLayout contentLayout;
    LinearLayout msgLayout;
    View contentView;
    View bottomBar2;
    MenuView menuView;
    // 当前Dialog
    private Dialog currentDialog;
    private Toolbar toolbar;
    private LoginStateReceiver loginReceiver;
    private PackageReceiver packageReceiver;
    ImageView cityIcon2;
    public int requestCode = 2113;
    public int currentTab = 1;
    public int newsOpt = 0;
    public int liveOpt = 0;
    public int defaultTab = 1;
    public LifeMenuBean lifeMenu = null;
    private String apkUrl = null;
    private boolean initialized = false;
    private long lastClickTime = 0L;
    private String adTitle = "";
    private String adId = "";
    private String adUrl = "";
    private String adImageUrl = "";
    private String adDuration = "";
    private String avatarUrlText = "";
    private String cityText = "";
    private String channelText = "";
    private String nextAdDuration = "";
    private boolean isNoviceGuide = false;
    private boolean isEmailBound = false;
    private boolean isAdFlipped = false;
    private boolean drawerOpen = false;
    private int adSlideOffset = 0;
    private int screenHeight = 0;
    /**
     * Final, fixed at 5 by the constructor and never changed afterwards.
     */
    private final int loadTimeout;
    private float density;
    /**
     * Guard that stops requestBirthdayAd from starting a second request while one is still
     * waiting; the response callback clears it.
     */
    private boolean isRequestingBirth;
    private JSONObject configJson;
    private String cachedKey;
    private JSONObject bottomTitles;
    private int adsOpt;
    private String lastCityCode;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the
     * activity.
     */
    private final Handler handler;
    /**
     * isFirstLaunch and isAdEnabled both start true; showEmailBindDialog does nothing until both
     * are false, and handleAdResponse clears isAdEnabled when no ad payload arrives.
     */
    private boolean isFirstLaunch;
    private boolean isAdEnabled;
    private final long refreshDelay;
    private boolean isFirstResume;
    /**
     * Kept as a string, starting at "0".
     */
    private String messageCount;
    private final UMShareListener shareListener;
    private String shareUrl;

    /**
     * Sets the final fields and the defaults that need more than a constant, including the share
     * callback object that shows a toast on cancel, error and success, but only logs on start.
     */
    public MainActivity() {
        loadTimeout = 5;
        density = 0.0F;
        isRequestingBirth = false;
        configJson = null;
        cachedKey = "";
        bottomTitles = null;
        adsOpt = 0;
        lastCityCode = "";
        handler = new Handler();
        isFirstLaunch = true;
        isAdEnabled = true;
        refreshDelay = 0L;
        isFirstResume = true;
        messageCount = "0";
        shareListener = new UMShareListener() {
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(MainActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
                DebugLog.logWarning(TAG, "onCancel 分享取消 platform", "" + platform);
                if (!SHARE_MEDIA.QQ.equals(platform)) {
                    SHARE_MEDIA.QZONE.equals(platform);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable throwable) {
                if (throwable != null) {
                    DebugLog.logMessage(TAG, "onError 分享失败 throw" + throwable.getMessage());
                    // The message text picks the toast: only a message containing both 错误码 and
                    // 2008 gives the not-installed toast; every other failure, including a null
                    // throwable, shows the generic failure toast.
                    String message = throwable.getMessage();
                    if (message.contains("错误码") && message.contains("2008")) {
                        Toast.makeText(MainActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                DebugLog.logWarning(TAG, "onResult 分享成功 platform", "" + platform);
                Toast.makeText(MainActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart(SHARE_MEDIA platform) {
                DebugLog.logWarning(TAG, "onStart 开始分享 platform", "" + platform);
            }
        };
        shareUrl = "";
    }

    // forceNew 为 true 时重新创建资讯fragment
    private NewsTabFragment obtainNewsFragment(boolean forceNew) {
        // Reuses the cached fragment unless none exists or forceNew asks for a fresh one; a new
        // fragment gets lastTabId applied, while a value of 0 leaves the fragment on its own
        // default tab.
        if (newsFragment == null || forceNew) {
            newsFragment = new NewsTabFragment();
            if (lastTabId != 0) {
                newsFragment.setCurrentTab(lastTabId);
            }
        }
        return newsFragment;
    }

    /**
     * Sends the four arguments and an empty map to uploadTags; the response is ignored because
     * active has an empty body.
     */
    private void requestSplashAd(String str, String str2, String str3, String str4) {
        l_2.w3(new HashMap()).s2(map -> uploadTags(str, str2, str3, str4, map)).m6(Schedulers.d()).e(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject jSONObject) {

            }
        });
    }

    /**
     * Never forces recreation, so every caller gets the one cached fragment.
     */
    private NewsTabFragment getNewsFragment() {
        return obtainNewsFragment(false);
    }

    /**
     * 请求侧滑广告，今天是用户生日时附带生日
     */
    private void requestBirthdayAd() {
        // Returns at once while an earlier request is still pending, so repeated calls send only
        // one request.
        if (isRequestingBirth) {
            return;
        }
        isRequestingBirth = true;
        String date = "";
        // Only a logged-in user whose birthday parses can produce a non-empty birth value;
        // anonymous users always send an empty string.
        if (BaseUtils.isLoginValid(this)) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date parse = dateFormat.parse(UserSession.currentUser.getBirthday());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(parse);
                long currentTimeMillis = System.currentTimeMillis();
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(currentTimeMillis);
                // Compares month and day of month only and ignores the year; Calendar.MONTH is
                // zero-based on both sides, so the comparison still holds. On a match the stored
                // birthday itself is formatted back, so the request carries the birth year, not
                // the current year.
                if (calendar.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) && calendar.get(Calendar.DATE) == calendar2.get(Calendar.DATE)) {
                    date = dateFormat.format(parse);
                }
            } catch (Exception e) {
                DebugLog.logMessage(TAG, "date is error");
                date = "";
            }
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("domain_id", "" + AppSettings.currentThemeId);
        hashMap.put("sbID", BaseUtils.getImei(this));
        hashMap.put("token", UserSession.token);
        hashMap.put("birth", date);
        // The result is handled on the Android main thread so loadAdImage can update views; only
        // the first entry of data is used, and an empty array leaves the current ad as it is.
        userRepository.fetchSlideAds(hashMap).m4(AndroidSchedulers.mainThread()).e(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject jSONObject) {
                try {
                    JSONArray jSONArray = jSONObject.getJSONArray("data");
                    if (jSONArray.length() > 0) {
                        JSONObject jSONObject2 = jSONArray.getJSONObject(0);
                        loadAdImage(jSONObject2);
                    }
                    // The guard is cleared on both the success path and the parse-failure path, so
                    // a later call can send a new request.
                    isRequestingBirth = false;
                } catch (Exception e) {
                    isRequestingBirth = false;
                    DebugLog.logWarning(TAG, "侧滑广告 请求失败 e", e.getMessage());
                }
            }
        });
    }

    /**
     * 加载导航信息
     */
    private void requestNaviData() {
        Map<String, String> paramsMap = new HashMap<>();

        // The request always carries type 2, port 0 and the device id; the token is added only for
        // a valid login.
        paramsMap.put("type", "2");

        paramsMap.put("sbID", BaseUtils.getImei(this));
        if (BaseUtils.isLoginValid(MediaTodayApp.getAppContext())) {
            paramsMap.put("token", UserSession.token);
        }
        paramsMap.put("port", "0");
        requestNaviInfo(paramsMap);
    }

    /**
     * 连接腾讯IM，本地没有 usersig 时先请求并缓存
     **/
    private void loadUserInfo() {

        // A cached signature skips the network round trip and goes straight to initTim.
        if (!BaseUtils.isEmptyOrNull(TimUserSigUtils.getUserSig(this))) {
            initTim();
            return;
        }
        String uidParam = "";
        // Logged-in users are identified by uid, anonymous ones by device id.
        if (BaseUtils.isLoginValid(this)) {
            uidParam = UserSession.currentUser.getUid();
        } else {
            uidParam = BaseUtils.getImei(this);
        }
        // The signature and pifx_time are written to the user_login_info preferences inside the
        // chain, before active runs; apply writes to disk asynchronously, but the in-memory
        // preferences already hold the values.
        userRepository.fetchTimUserSig(uidParam).e2(jSONObject -> {
            JSONObject data = jSONObject.getJSONObject("data");
            // 将tim_pifx_time和tim_usersig缓存
            this.getSharedPreferences("user_login_info", Context.MODE_PRIVATE)
                    .edit()
                    .putString("tim_pifx_time", data.getString("pifx_time"))
                    .putString("tim_usersig", data.getString("usersig"))
                    .apply();
        }).m6(Schedulers.d()).e(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject jSONObject) {
                initTim();
            }

            // initTim also runs on failure, so an IM connection is still attempted even when no
            // fresh signature was fetched.
            @Override
            public void onError(Throwable th) {
                super.onError(th);
                initTim();
            }
        });
    }

    /**
     * 跳转开屏广告
     */
    private void openSplashAds() {
        Intent intent = new Intent(this, SplashAdsActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing splash instance on the back stack forward
        // and removes the activities above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BaseUtils.startActivityWithSlide(this, intent);
    }

    private void requestNaviInfo(Map<String, String> params) {
        homeRepository.checkVersionUp(params).e(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject jSONObject) {
                try {
                    // getJSONObject runs before the assignment, so a response without data throws
                    // and leaves the old cachedConfig untouched; otherwise the new config is
                    // stored statically before checkAppUpdate receives it.
                    JSONObject data = cachedConfig = jSONObject.getJSONObject("data");
                    checkAppUpdate(data);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "okHttpGetNavi 获取版本信息失败 e", e.getMessage());
                }
            }
        });
    }

    /**
     * 解析开屏广告json，统计点击并打开广告
     */
    private void loadStartAd(String adJson) {
        // The JSON string is parsed inside the chain, so malformed input goes to the subscriber's
        // error path and active never runs; a successful parse is logged as an ad event with its
        // _id before the ad is opened.
        l_2.w3(adJson).L3(JSONObject::new).m6(Schedulers.d()).e(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject jSONObject) {
                Bundle bundle = new Bundle();
                bundle.putString("id", jSONObject.optString("_id"));
                bundle.putString("channel", "开屏广告");
                AnalyticsHelper.getInstance(MediaTodayApp.getAppContext()).logEvent("广告", bundle);
                NewsUtils.openAdFromJson(MainActivity.this, jSONObject, "start");
            }
        });
    }

    private void openWebLink(String str) {
        // Only forwards to the repository's app-start report, passing this activity and the string
        // unchanged.
        homeRepository.reportAppStart(this, str);
    }

    private void openLifePublish() {
        // A tracking failure is logged and swallowed, so it never stops the publish screen from
        // opening.
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            UserUtils.trackEvent(this, "首页发布", jSONObject);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
        }
        Intent intent = new Intent(this, LifePublishIndexActivity.class);
        BaseUtils.startActivityWithSlide(this, intent);
    }

    // 绑定邮箱弹窗，每天最多显示一次
    private void showEmailBindDialog() {
        // Returns while an ad may still show or on first launch, so this dialog never competes
        // with the guide ad.
        if (isAdEnabled || isFirstLaunch) {
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE);
        String string = sharedPreferences.getString("guide_email_bind_date", "");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat.format(new Date());
        // A stored date equal to today's yyyy-MM-dd text means the dialog has already appeared
        // today; the comparison is plain string equality in the device's default time zone.
        if (string.equals(format)) {
            return;
        }
        // The date is saved with a synchronous commit before the dialog is built, so the day
        // counts as used whether or not the user interacts with it.
        sharedPreferences.edit().putString("guide_email_bind_date", format).commit();
        final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
        final View inflate = LayoutInflater.from(this).inflate(R.layout.home_emailbind_dialog, null);
        dialog.setContentView(inflate);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_content);
        ((RelativeLayout) inflate.findViewById(R.id.rl_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                AnalyticsHelper.getInstance(MainActivity.this).logEvent("绑定邮箱_开屏_关闭按钮", bundle);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                AnalyticsHelper.getInstance(MainActivity.this).logEvent("绑定邮箱_开屏", bundle);
                Intent intent = new Intent(MainActivity.this, BindEmailActivity.class);
                BaseUtils.startActivityWithSlide(MainActivity.this, intent);
            }
        });
        // -1 is MATCH_PARENT for both dimensions, which makes the dialog fill the screen.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.height = -1;
        attributes.width = -1;
        dialog.getWindow().setAttributes(attributes);
        StatusBarHelper.setDialogStatusBarColor(this, dialog, colorPrimaryDark);
        // Not cancelable, so the back key cannot close it; only the close area or the image
        // dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void handleAdResponse(JSONObject jSONObject) {
        new StringBuilder().append("Thread main is ").append(isMainThread());
        // A null response means no ad: the ad flag is cleared and the email dialog gets its
        // chance. A non-empty object opens a dialog only if guideAd is already set, and an empty
        // object does nothing.
        if (jSONObject == null) {
            isAdEnabled = false;
            showEmailBindDialog();
        } else if (jSONObject.length() > 0) {
            if (guideAd != null) {
                // Show type 6010 selects the super-guide dialog; any other value selects the
                // regular guide dialog.
                if (guideAd.getShowtype().equals("6010")) {
                    showSupperGuideDialog();
                } else {
                    showGuideDialog();
                }
            }
        }
    }

    private void showGuideDialog() {
        // Without a guide ad there is nothing to show, so no dialog is built.
        if (guideAd == null) {
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
        final View inflate = LayoutInflater.from(this).inflate(R.layout.home_guide_dialog, null);
        dialog.setContentView(inflate);
        final ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_content);
        final TextView textView = (TextView) inflate.findViewById(R.id.tv_invite);
        RelativeLayout relativeLayout = (RelativeLayout) inflate.findViewById(R.id.rl_close);
        // With an empty photo URL this method never calls show, although the text, colours and
        // listeners are still set up.
        if (!BaseUtils.isEmptyOrNull(guideAd.getPhotoUrl())) {
            // GIF URLs are handed to showImageDialog along with the dialog; other images load as a
            // bitmap first, and the dialog appears only after that load succeeds.
            if (guideAd.getPhotoUrl().endsWith(".gif")) {
                showImageDialog(guideAd.getPhotoUrl(), imageView, dialog);
            } else if (!isDestroyed()) {
                // 图片加载完成后再显示弹窗
                GlideHelper.with(this).asBitmap().load(guideAd.getPhotoUrl()).C0(R.drawable.base_load_default_img).D(R.drawable.base_load_default_img).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(bitmap);
                        // The bitmap callback can arrive after the activity is destroyed or
                        // finishing, so show is skipped then to avoid attaching a window to an
                        // activity that is going away.
                        if (!isDestroyed() && !isFinishing()) {
                            dialog.show();
                        }
                    }
                });
            }
        }
        // The button label is shown only when the ad supplies text; otherwise the view is removed
        // from the layout with GONE.
        if (!BaseUtils.isEmptyOrNull(guideAd.getButn())) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(guideAd.getButn());
        } else {
            textView.setVisibility(View.GONE);
        }
        try {
            if (!BaseUtils.isEmptyOrNull(guideAd.getBgcolor())) {
                // Server colours use an 0x prefix, which is rewritten to # so Color.parseColor
                // accepts it, for example 0xFF6600 becomes #FF6600, drawn on a 4dp rounded
                // background. A bad value throws inside the shared try, which also skips the text
                // colour that follows.
                String replace = guideAd.getBgcolor().replace("0x", "#");
                int dp2px = BaseUtils.dpToPx(this, 4.0f);
                int parseColor = Color.parseColor(replace);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(parseColor);
                gradientDrawable.setCornerRadius(dp2px);
                textView.setBackground(gradientDrawable);
            }
            if (!BaseUtils.isEmptyOrNull(guideAd.getBtcolor())) {
                textView.setTextColor(Color.parseColor(guideAd.getBtcolor().replace("0x", "#")));
            }
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "颜色转换异常");
        }
        // The image and the button get identical listeners, so a tap on either dismisses the
        // dialog, logs an ad event with the ad's _id and opens the ad.
        for (View view : new View[]{imageView, textView}) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    dialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", guideAd.get_id());
                    bundle.putString("channel", "弹窗广告");
                    AnalyticsHelper.getInstance(MediaTodayApp.getAppContext()).logEvent("广告", bundle);
                    NewsUtils.openAd(MainActivity.this, guideAd, "index");
                }
            });
        }
        // The close area only dismisses the dialog and records no analytics.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // These settings are applied right away, even when show will only be called later from the
        // image callback.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.height = -1;
        attributes.width = -1;
        dialog.getWindow().setAttributes(attributes);
        StatusBarHelper.setDialogStatusBarColor(this, dialog, colorPrimaryDark);
        dialog.setCancelable(false);
    }

    /**
     * Saves the 282 and cookbook sections of data, then the whole response to the node-fields
     * cache file; a missing key throws before the later saves, so the cache file is written only
     * when both sections exist.
     */
    private void saveAllPublishFields(JSONObject jSONObject) {
        try {
            DebugLog.logWarning(TAG, "所有发布字段 jsonObject", jSONObject.toString());
            JSONObject jSONObject2 = jSONObject.getJSONObject("data");
            BaseUtils.savePublishStoreJson(this, jSONObject2.getJSONObject("282"));
            BaseUtils.savePublishDishJson(this, jSONObject2.getJSONObject("cookbook"));
            FileUtil2.writeCacheFile(ContentCache.getInstance().getCacheDirectory(getApplicationContext()).getPath() + "/" + FileUtil2.nodeFieldsFileName, jSONObject.toString());
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "所有发布字段 e" + e.getMessage());
        }
    }

    private void updateAvatar() {
        // A logged-in user sees the avatar layout and the banner is removed with GONE; when logged
        // out the avatar layout uses INVISIBLE, so it keeps its space in the layout.
        if (BaseUtils.isLoginValid(this)) {
            loggedInLayout.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);
            // The user's photo is loaded into avatarImage with a CircleTransform, so the avatar is
            // drawn as a circle.
            Glide.with(this).load(UserSession.currentUser.getPhoto())
                    .C0(R.drawable.default_avatar)
                    .D(R.drawable.default_avatar)
                    .h()
                    .P0(new CircleTransform(this))
                    .into(this.avatarImage);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Login and logout broadcasts are handled the same way: both call loadUserInfo, then
     * uploadStartInfo(true) and updateAvatar. Any other action is ignored.
     */
    private class LoginStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // A broadcast without an action makes equals throw; the catch logs the error and
                // nothing else runs for that broadcast.
                if (action.equals("au.com.valtevio.today.login.success.ACTION") || action.equals("au.com.valtevio.today.logout.success.ACTION")) {
                    DebugLog.logMessage(MainActivity.TAG, "SaveAvatarReceiver 登录或登出成功");
                    if (action.equals("au.com.valtevio.today.login.success.ACTION")) {
                        loadUserInfo();
                    } else if (action.equals("au.com.valtevio.today.logout.success.ACTION")) {
                        loadUserInfo();
                    }
                    MainActivity.this.uploadStartInfo(true);
                    updateAvatar();
                }
            } catch (Exception e) {
                DebugLog.logWarning(MainActivity.TAG, "SaveAvatarReceiver e", e.getMessage());
            }

        }
    }


}
