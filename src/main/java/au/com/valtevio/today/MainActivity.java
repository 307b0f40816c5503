/*
 * Keeps app-wide state in public static fields (current city, theme colour resource ids,
 * navigation and menu lists, cached configs) that other screens read and overwrite. The instance
 * side sends requests through StartRepository and UserRepository, and each result arrives in an
 * ErrorToastSubscriber.active callback that updates views, preferences or the static caches. Login
 * and logout broadcasts reach LoginStateReceiver, which refreshes the IM signature, calls
 * uploadStartInfo(true) and swaps the avatar views. Popups follow a chain: handleAdResponse shows
 * the guide or super-guide dialog when an ad is present and otherwise clears isAdEnabled, so the
 * once-a-day email-binding dialog gets its turn.
 *
 * Main screen activity that runs startup work, keeps navigation and config data in static lists
 * shared by every instance, and routes ads and external links. loadInitialData runs the startup
 * steps: it sends the user's tags to the push library, starts the caches, prefetches remote config
 * files, and forwards parsed yellow-page data to Flutter through ChannelServiceInit events.
 * initNaviBean rebuilds the static news menus from SharedPreferences, falling back to built-in
 * defaults. updateToolbarForTab reloads user state at most once per 30 seconds, using
 * lastClickTime, which loadInitialData sets first. It also reloads config lists that are still
 * empty. showSupperGuideDialog shows the popup ad only after its bitmap has loaded.
 *
 * Hosts the main screen. It restores the news and recommended channel lists from
 * SharedPreferences, falling back to built-in JSON arrays, deduplicates them and records the first
 * news channel's tid. It requests splash ads again when the cached ad is missing or past its end
 * time. The bottom menu JSON is parsed on a background scheduler and handed to MenuView on the
 * main thread, with a default config if parsing fails. It also wires the toolbar and sliding ad
 * panel, loads ad images with Glide into a current or a next slot, and starts the IM SDK on the UI
 * thread.
 *
 * Routes notification payloads to the right screen, loads the news channel navigation, and asks
 * the user repository about account binding, invite settings and whether to show a preference
 * prompt. handlePushMessage parses a JSON message and branches on its action string. From the push
 * type, category id and document type it builds an Intent and starts the target activity. Comment
 * pushes also broadcast a reply event, and circle pushes open a Flutter page through a cached
 * engine. Server calls go through Rx and ErrorToastSubscriber, and a 302 result code is treated as
 * an expired login that wipes the stored credentials.
 *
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
import au.com.valtevio.today.utils.AnalyticsTracker;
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

import permissions.dispatcher.RuntimePermissions;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.FlutterRouter;
import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.service.ChannelServiceInit;
import au.com.valtevio.today.activity.FlutterActivity;
import au.com.valtevio.today.activity.SelfActivity;
import au.com.valtevio.today.activity.SkipBrowserActivity;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.UserEditActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.UserRegisterActivity;
import au.com.valtevio.today.activity.VideoWebActivity;
import au.com.valtevio.today.activity.life.LifeBookContentActivity.LifeContentNewActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.message.MyMessagesActivity;
import au.com.valtevio.today.activity.message.NewMessageReceiver;
import au.com.valtevio.today.activity.news.CommentListActivity;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.activity.news.DiscountContentActivity;
import au.com.valtevio.today.activity.news.LiveNewsActivity;
import au.com.valtevio.today.activity.news.MorningPaperActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.PictureNewsActivity;
import au.com.valtevio.today.activity.news.SpecialTopicActivity;
import au.com.valtevio.today.activity.news.TopicDetailActivity;
import au.com.valtevio.today.activity.news.VideoContentActivity;
import au.com.valtevio.today.activity.user.SysMessageActivity;
import au.com.valtevio.today.activity.user.UserBefondofActivity;
import au.com.valtevio.today.beans.NewsLikes;
import au.com.valtevio.today.beans.comment.LocatePoint;
import au.com.valtevio.today.beans.comment.MenuItemBeans;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.beans.push.LeanCloudBaseBean;
import au.com.valtevio.today.beans.push.LeanCloudBean;
import au.com.valtevio.today.beans.user.InviteBeans;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.fragment.BottomTypeBindable;
import au.com.valtevio.today.fragment.MainLifeFragment;
import au.com.valtevio.today.fragment.video.VideoTabFragment;
import au.com.valtevio.today.fragment.video.VideoTabFragment2;
import au.com.valtevio.today.glide.GlideApp;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.receiver.NameValuePair;
import au.com.valtevio.today.receiver.PushPayload;
import au.com.valtevio.today.repository.NewsAdsRepository;
import au.com.valtevio.today.repository.ConfigRepository;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.repository.StatsRepository2;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.utils.ChannelUtils;
import au.com.valtevio.today.utils.ClickThrottleUtil;
import au.com.valtevio.today.utils.EyeCareManager;
import au.com.valtevio.today.utils.FaceKeyboardManager;
import au.com.valtevio.today.utils.ImageScaleUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.utils.VoicePlayer;
import au.com.valtevio.today.vadapters.news.NewsVideoAdapter;
import au.com.valtevio.today.video.VideoPlayerManager;
import au.com.valtevio.today.views.PopupFactory;
import au.com.valtevio.today.views.scanner.CaptureActivity;
import app.cache.CacheManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.onesignal.OneSignal;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.utils.PushUtil;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;
import com.umeng.socialize.UMShareAPI;
import au.com.valtevio.today.event.BindPhoneEvent;
import au.com.valtevio.today.event.LanguageChangedEvent;
import au.com.valtevio.today.event.MainTabEvent;
import au.com.valtevio.today.event.NewsSwitchEvent;
import au.com.valtevio.today.event.PushEvent;
import au.com.valtevio.today.event.AdsVisibilityEvent;
import au.com.valtevio.today.event.CityChangeEvent;
import au.com.valtevio.today.event.CloseNewsEvent;
import au.com.valtevio.today.event.DownloadEvent;
import au.com.valtevio.today.event.EventMessage;
import au.com.valtevio.today.event.LoginEvent;
import au.com.valtevio.today.event.MenuSelectEvent;
import au.com.valtevio.today.event.ScanEvent;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import au.com.valtevio.today.beans.NewsItem;
import org.fireking.app.imagelib.tools.ImageConfig;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.reactivestreams.Publisher;
import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import au.com.valtevio.today.repository.FavoriteStore;

/**
 * The activity is itself the click listener, the IM callback and the menu tab listener, so those
 * callbacks are delivered to this instance rather than to separate objects.
 *
 * The activity is itself the click listener for every toolbar view wired in initToolbar, as well
 * as the IM callback and the menu tab listener, so all of those events arrive on this one
 * instance.
 */
@RuntimePermissions
public class MainActivity extends BaseActivity implements View.OnClickListener, TIMCallBack, MenuView.TabListener {

    /**
     * Static fields outlive any single MainActivity instance and are visible to the whole process,
     * so any value written here stays in place for later screens until something overwrites it.
     */
    public static String currentCity = "sydney";
    /**
     * This is static, so it holds one array for the whole process and not one per activity
     * instance.
     */
    public static JSONArray bottomConfigArray;
    public static String cityName = "";//用于分享的tittle
    public static String newtvSwitch = "";
    /**
     * Only onForceOffline sets this to true, and only when the account kicked offline is still the
     * logged-in uid. Every successful IM login in onSuccess clears it again.
     */
    public static boolean forceOffline;
    /**
     * Public static, so it is class-wide; loadNavigation overwrites it from the "iscustomize"
     * preference (default 0), so the initial 1 holds only until the first load.
     */
    public static int cityIndex = 1;
    public static String newsSwitch = "0";
    public static String countryName = "";
    public static boolean isResumed = false;
    public static int launchCount;
    /**
     * 导航接口返回的配置
     */
    public static JSONObject cachedConfig;
    public static boolean refreshPending;
    public static String cachedApiUrl;
    // 默认头像
    private static Drawable defaultAvatar;
    /**
     * Used as the log tag and passed to UserSession calls as the caller name.
     */
    public static final String TAG = "MainActivity";
    public static String lastPort = "";//用于分享的默认url

    /**
     * Theme resource ids start on the Sydney set; the dialogs below pass colorPrimaryDark to
     * StatusBarHelper, so reassigning these changes the status bar colour of later dialogs.
     */
    public static int colorPrimary = R.color.sydney_color_new;
    // 初始化状态栏颜色
    public static int colorPrimaryDark = R.color.sydney_color_dark_new;
    public static int tabTitleColor = R.color.tab_title_sydney_color;
    public static int solidBgRes = R.drawable.button_sydney_solid_bg;
    public static int halfRoundBgRes = R.drawable.half_round_sydney_solid_bg;
    public static int buttonBgRes = R.drawable.button_sydney_nosolid_bg;

    /**
     * 新闻tab标题
     *
     * These lists are static, so they outlive any single activity instance; loadNaviChannels and
     * loadNaviAndAds replace them with deduplicated or freshly parsed lists rather than editing
     * them in place.
     *
     * Static lists outlive any one activity instance; initNaviBean clears both news lists and
     * assigns them again.
     */
    public static List<NewsNaviBean> newsNaviList = new ArrayList<>(); // 新闻导航菜单
    /**
     * 推荐tab标题
     */
    public static List<NewsNaviBean> recomNaviList = new ArrayList<>(); // 推荐新闻顶部导航菜单
    /**
     * 生活菜单
     *
     * When either life list is still empty, updateToolbarForTab loads its config file again on the
     * next tab change.
     */
    public static List<LifeTidBean> lifeTidList = new ArrayList<>();
    public static List<LifeTidBean> lifeTidList2 = new ArrayList<>();
    public static JSONObject domainCityJson = new JSONObject();
    /**
     * An empty object (length 0) makes updateToolbarForTab load its config file again.
     */
    public static JSONObject optionsConfig = new JSONObject();
    public static JSONObject promoConfig = new JSONObject();
    public static int voteShowSwitch = 0;
    // 资讯fragment 默认选中的tab
    public static int lastTabId = 0;
    public static boolean firstLaunch = false;
    private static int maxRetry = 4;
    /**
     * Set to skip the splash-ad check on the next return to the foreground; EyeCareManager clears
     * it again after that return.
     */
    public static boolean skipSplashAds;
    /**
     * "0" hides news content where local rules forbid showing it; any other value shows it.
     */
    public static String contentVisibleFlag = "1";
    /**
     * Both storage permissions are kept in one array so they can be handled as a single group.
     */
    private static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private JSONObject extraData;
    TextView scoreText;
    /**
     * Popup ad data; while it is null, showSupperGuideDialog does nothing.
     */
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
    /**
     * The list is created on the first tab selection that needs a new fragment, and each created
     * fragment is added to it.
     */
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
    View bottomLayout;
    // 底部导航
    MenuView menuView;
    // 当前Dialog
    private Dialog currentDialog;
    private Toolbar toolbar;
    private LoginStateReceiver loginReceiver;
    private PackageReceiver packageReceiver;
    ImageView cityIcon2;
    /**
     * Converted to the string "2113" and used as the key looked up in bottomTitles by
     * updateToolbarForTab.
     */
    public int currentCityId = 2113;
    /**
     * newsOpt works as a switch: when it is 1, choosing position 1 opens MainLifeActivity instead
     * of showing a life fragment.
     */
    public int currentTab = 1;
    /**
     * loadNavigation returns at once while newsOpt is 0, its initial value, so channels load only
     * after it is set to a nonzero value.
     */
    public int newsOpt = 0;
    public int liveOpt = 0;
    public int defaultTab = 1;
    public LifeMenuBean lifeMenu = null;
    private String apkUrl = null;
    private boolean initialized = false;
    /**
     * Time in milliseconds of the last user-state reload, not of a click; it is compared against a
     * 30000 ms window in updateToolbarForTab.
     */
    private long lastClickTime = 0L;
    /**
     * These fields describe the ad currently shown in adsImage; loadAdImage fills them only when
     * the image view has no drawable yet, and the share button reads adTitle and adUrl.
     */
    private String adTitle = "";
    private String adId = "";
    private String adUrl = "";
    private String adImageUrl = "";
    private String adDuration = "";
    private String avatarUrlText = "";
    private String cityText = "";
    private String channelText = "";
    /**
     * These three flags are cleared together with drawerOpen when Back closes the ads drawer in
     * onKeyDown.
     */
    private boolean isNoviceGuide = false;
    private boolean isEmailBound = false;
    private boolean isAdFlipped = false;
    /**
     * This is true while the sliding ad panel is open; both the ad image click and the share
     * button do nothing unless it is set.
     */
    private boolean drawerOpen = false;
    /**
     * The ad image click negates this value and uses it as the panel's X translation when it
     * resets the panel.
     *
     * onKeyDown shifts slideAdsLayout by the negative of this value to slide it out of view when
     * Back closes the drawer.
     */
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
    /**
     * Source of the "country" push tag; when it is null, an empty country is sent.
     */
    private JSONObject configJson;
    /**
     * Holds the country read from configJson, or "" when that key is missing.
     */
    private String countryTag;
    private JSONObject bottomTitles;
    private int adsOpt;
    private String lastCityCode;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the
     * activity.
     *
     * onDestroy removes every pending callback and message from this handler so none runs after
     * the activity is gone.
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
    // 存储读写权限
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    String apkUrlCache;
    private LinearLayout bottomBarLayout;
    private TextView unreadBadgeText;
    private SharedPreferences dingPrefs;
    /**
     * This holds the uid the IM login used, or "" for a device-id login. onForceOffline compares
     * it with the current uid, so a kick aimed at an older or anonymous session is ignored.
     */
    private String imUserId;
    /**
     * Set while the IM login uses a signature that loadUserInfo fetched just now (or failed to
     * fetch); onError then fetches no other, as only a cached signature may have gone stale.
     */
    private boolean timUserSigFetched;
    private boolean firstLaunch2;

	private FrameLayout searchLayout;
	private ImageView adsImage;
	private boolean adClosing = false;
	/**
	 * These fields hold a second ad that finished loading while one was already on screen, so it
	 * can be shown later without a new request.
	 */
	private String nextAdTitle = "", nextAdUrl = "", nextAdImageUrl = "",
			nextAdDuration = "";

	private RelativeLayout signInLayout;
	private View yellowTitleLayout;
	private ImageView signInImage;
	private TextView unreadCountText;
	private LinearLayout postLayout, scanLayout;
	private RelativeLayout cityChoiceLayout;
	private View dingLayout, videoAction;
	private ImageView shareVideoImage;
	private ImageView shareImage;
	/**
	 * This is static, so the most recently loaded ad drawable survives past this activity
	 * instance; every successful Glide load overwrites it.
	 */
	private static Drawable cachedAdDrawable;
	private boolean adDragging = false;
	private boolean adOpening = false;
    public static boolean adShown;

    private static Drawable sResourceDrawable;

    private static final String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static String pendingPushContent;
    private String hasPushTag;
    private List<Fragment> fragmentList;
    private long startTime;
    String pendingTag;
    private String cachedCountry;
    private boolean isReady;
    private boolean isPaused;
	public static JSONArray channelArray;

	// 圈子推送要打开的 Flutter 页面
	private String flutterRoute;
    private View topActionsLayout;
    private String routeParam;
    private String routeExtra;
    public static int stateValue;
    public static boolean stateFlag;
    /**
     * onTabSelected sets this at its very end to pos != prePos. The next call that lands on
     * position 0 reads it to decide whether to send CloseNewsEvent.
     */
    private boolean isTabSwitching;
    String cachedCountry2;
    private boolean isBirthday = false;
    private boolean bool = false;
    private int offset = 0;
    private float touchDownX;
    private boolean Connected;
    /**
     * The default city key is "sydney", and the static theme ids below default to the matching
     * sydney resources.
     */
    public static String currentCityKey = "sydney";
    private String selectedMenuId;

    /**
     * Sets the final fields and the defaults that need more than a constant, including the share
     * callback object that shows a toast on cancel, error and success, but only logs on start.
     */
    public MainActivity() {
        loadTimeout = 5;
        density = 0.0F;
        isRequestingBirth = false;
        configJson = null;
        countryTag = "";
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
                    if (message != null && message.contains("错误码") && message.contains("2008")) {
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
                newsFragment.setPendingTabId(lastTabId);
            }
        }
        return newsFragment;
    }

    /**
     * Sends the four arguments and an empty map to uploadTags; the response is ignored because
     * active has an empty body.
     */
    private void syncPushTags(String uid, String areaTag, String sectionTag, String fid) {
        Flowable.just(new HashMap()).flatMap(map -> uploadTags(uid, areaTag, sectionTag, fid, map)).subscribeOn(Schedulers.io()).subscribe(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject response) {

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
        if (BaseUtils.refreshLoginState(this)) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date parse = dateFormat.parse(UserSession.currentUser.getBirthday());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(parse);
                long currentTimeMillis = System.currentTimeMillis();
                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(currentTimeMillis);
                // Compares month and day of month only and ignores the year; Calendar.MONTH is
                // zero-based on both sides, so the comparison still holds. On a match the stored
                // birthday itself is formatted back, so the request carries the birth year, not
                // the current year.
                if (calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH) && calendar.get(Calendar.DATE) == now.get(Calendar.DATE)) {
                    date = dateFormat.format(parse);
                }
            } catch (Exception e) {
                DebugLog.logMessage(TAG, "date is error");
                date = "";
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("sbID", BaseUtils.getClientId(this));
        params.put("token", UserSession.token);
        params.put("birth", date);
        // The result is handled on the Android main thread so loadAdImage can update views; only
        // the first entry of data is used, and an empty array leaves the current ad as it is.
        userRepository.fetchSlideAds(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject response) {
                try {
                    JSONArray ads = response.getJSONArray("data");
                    if (ads.length() > 0) {
                        JSONObject ad = ads.getJSONObject(0);
                        loadAdImage(ad);
                    }
                    // The guard is cleared on both the success path and the parse-failure path, so
                    // a later call can send a new request.
                    isRequestingBirth = false;
                } catch (Exception e) {
                    isRequestingBirth = false;
                    DebugLog.logWarning(TAG, "侧滑广告 请求失败 e", e.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                isRequestingBirth = false;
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

        paramsMap.put("sbID", BaseUtils.getClientId(this));
        if (BaseUtils.refreshLoginState(MediaTodayApp.getAppContext())) {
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
            timUserSigFetched = false;
            initTim();
            return;
        }
        timUserSigFetched = true;
        String uidParam = "";
        // Logged-in users are identified by uid, anonymous ones by device id.
        if (BaseUtils.refreshLoginState(this)) {
            uidParam = UserSession.currentUser.getUid();
        } else {
            uidParam = BaseUtils.getClientId(this);
        }
        // The signature and pifx_time are written to the user_login_info preferences inside the
        // chain, before active runs; apply writes to disk asynchronously, but the in-memory
        // preferences already hold the values.
        userRepository.fetchTimUserSig(uidParam).doOnNext(response -> {
            JSONObject data = response.getJSONObject("data");
            // 将tim_pifx_time和tim_usersig缓存
            this.getSharedPreferences("user_login_info", Context.MODE_PRIVATE)
                    .edit()
                    .putString("tim_pifx_time", data.getString("pifx_time"))
                    .putString("tim_usersig", data.getString("usersig"))
                    .apply();
        }).subscribeOn(Schedulers.io()).subscribe(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject response) {
                initTim();
            }

            // initTim also runs on failure, so an IM connection is still attempted even when no
            // fresh signature was fetched.
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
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
        BaseUtils.startActivityWithAnim(this, intent);
    }

    private void requestNaviInfo(Map<String, String> params) {
        homeRepository.checkVersionUp(params).subscribe(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject response) {
                try {
                    // getJSONObject runs before the assignment, so a response without data throws
                    // and leaves the old cachedConfig untouched; otherwise the new config is
                    // stored statically before checkAppVersion receives it.
                    JSONObject data = cachedConfig = response.getJSONObject("data");
                    checkAppVersion(data);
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
        Flowable.just(adJson).map(JSONObject::new).subscribeOn(Schedulers.io()).subscribe(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject ad) {
                Bundle bundle = new Bundle();
                bundle.putString("id", ad.optString("_id"));
                bundle.putString("channel", "开屏广告");
                AnalyticsTracker.getInstance(MediaTodayApp.getAppContext()).logEvent("广告", bundle);
                NewsUtils.openAdFromJson(MainActivity.this, ad, "start");
            }
        });
    }

    private void reportAppStart(String pushId) {
        // Only forwards to the repository's app-start report, passing this activity and the string
        // unchanged.
        homeRepository.reportAppStart(this, pushId);
    }

    private void openLifePublish() {
        // A tracking failure is logged and swallowed, so it never stops the publish screen from
        // opening.
        try {
            JSONObject properties = new JSONObject();
            properties.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            UserUtils.trackEvent(this, "首页发布", properties);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
        }
        Intent intent = new Intent(this, LifePublishIndexActivity.class);
        BaseUtils.startActivityWithAnim(this, intent);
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
                AnalyticsTracker.getInstance(MainActivity.this).logEvent("绑定邮箱_开屏_关闭按钮", bundle);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                AnalyticsTracker.getInstance(MainActivity.this).logEvent("绑定邮箱_开屏", bundle);
                Intent intent = new Intent(MainActivity.this, BindEmailActivity.class);
                BaseUtils.startActivityWithAnim(MainActivity.this, intent);
            }
        });
        // -1 is MATCH_PARENT for both dimensions, which makes the dialog fill the screen.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(attributes);
        StatusBarHelper.setDialogStatusBarColor(this, dialog, colorPrimaryDark);
        // Not cancelable, so the back key cannot close it; only the close area or the image
        // dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void handleAdResponse(JSONObject response) {
        new StringBuilder().append("Thread main is ").append(isMainThread());
        // A null response means no ad: the ad flag is cleared and the email dialog gets its
        // chance. A non-empty object opens a dialog only if guideAd is already set, and an empty
        // object does nothing.
        if (response == null) {
            isAdEnabled = false;
            showEmailBindDialog();
        } else if (response.length() > 0) {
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
                GlideHelper.with(this).asBitmap().load(guideAd.getPhotoUrl()).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).into(new SimpleTarget<Bitmap>() {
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
                public void onClick(View v) {
                    dialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", guideAd.get_id());
                    bundle.putString("channel", "弹窗广告");
                    AnalyticsTracker.getInstance(MediaTodayApp.getAppContext()).logEvent("广告", bundle);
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
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(attributes);
        StatusBarHelper.setDialogStatusBarColor(this, dialog, colorPrimaryDark);
        dialog.setCancelable(false);
    }

    /**
     * Saves the 282 and cookbook sections of data, then the whole response to the node-fields
     * cache file; a missing key throws before the later saves, so the cache file is written only
     * when both sections exist.
     */
    private void saveAllPublishFields(JSONObject response) {
        try {
            DebugLog.logWarning(TAG, "所有发布字段 jsonObject", response.toString());
            JSONObject data = response.getJSONObject("data");
            BaseUtils.savePublishStoreJson(this, data.getJSONObject("282"));
            BaseUtils.savePublishDishJson(this, data.getJSONObject("cookbook"));
            FileUtil2.writeCacheFile(ContentCache.getInstance().getCacheDirectory(getApplicationContext()).getPath() + "/" + FileUtil2.nodeFieldsFileName, response.toString());
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "所有发布字段 e" + e.getMessage());
        }
    }

    private void updateAvatar() {
        // A logged-in user sees the avatar layout and the banner is removed with GONE; when logged
        // out the avatar layout uses INVISIBLE, so it keeps its space in the layout.
        if (BaseUtils.refreshLoginState(this)) {
            loggedInLayout.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);
            // The user's photo is loaded into avatarImage with a CircleTransform, so the avatar is
            // drawn as a circle.
            Glide.with(this).load(UserSession.currentUser.getPhoto())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .centerCrop()
                    .transform(new CircleTransform(this))
                    .into(this.avatarImage);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Login and logout broadcasts are handled the same way: both call loadUserInfo, then
     * uploadStartInfo(true) and updateAvatar. Any other action is ignored.
     *
     * Listens for the app's login-success and logout-success broadcasts. Both lead to
     * loadUserInfo, uploadStartInfo(true) and updateAvatar, in that order. Any other action is
     * ignored, and an exception, including one from a null action, is logged instead of thrown.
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

    /**
     * Copies four unread counts from result.data into "user_login_info" as strings; for example, a
     * comm_reply of 3 is stored as "3". Each (int) cast on an Object needs an Integer, so a
     * missing key, a missing "data" object, or a value of another type throws. The catch then logs
     * the error and nothing is written, because apply runs only after all four reads succeed.
     */
    private void saveReplyCounts(JSONObject result) {
        try {
            int commReplyCount = (int) result.getJSONObject("data").get(
                    "comm_reply");
            int topicReplyCount = (int) result.getJSONObject("data").get(
                    "topic_reply");
            int informCount = (int) result.getJSONObject("data").get(
                    "inform_total");
            int likeCount = (int) result.getJSONObject("data").get(
                    "like_total");
            SharedPreferences shareprefs = getSharedPreferences("user_login_info",
                    Context.MODE_PRIVATE);
            shareprefs.edit().putString("sp_new_reply_count", commReplyCount + "")
                    .putString("sp_life_reply_count", topicReplyCount + "")
                    .putString("sp_like_count", likeCount + "")
                    .putString("sp_inform_count", informCount + "").apply();
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "editor 保存评论未读信息失败 e", e.getMessage());
        }
    }

    /**
     * 启动后执行的耗时操作：后台网络请求、缓存加载、统计上报等
     */
    private void loadInitialData() {
        // 5秒后若已登录，把token通知给Flutter端
        Flowable.timer(5, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Long>() {
                    // The login check is repeated when the callback fires, so a user who logged
                    // out in the meantime does not have a token sent.
                    @Override
                    protected void active(Long tick) {
                        if (BaseUtils.refreshLoginState(MainActivity.this)) {
                            Map<String, Object> paras = new HashMap<>();
                            paras.put("token", UserSession.token);
                            ChannelServiceInit.getInstance().sendEvent("event_native_user_login", paras);
                        }
                    }
                });
        uploadStartInfo(false);
        // Tag object for the push library. Exceptions in the block below are swallowed, so jo
        // keeps whatever keys were added before a failure and is still passed on.
        JSONObject jo = new JSONObject();
        try {
            jo.put("uid", UserSession.currentUser.getUid());
            jo.put("role", UserSession.currentUser.getRole());
            jo.put("domain_id", AppSettings.currentThemeId+"");
            jo.put("app_ver", "3.41.7");
            jo.put("version", "202211263");
            jo.put("sbID", BaseUtils.getClientId(this));
            // 用户生日、性别、国籍等信息作为推送标签
            if (BaseUtils.isEmptyOrNull(UserSession.currentUser.getBirthday())) {
                jo.put("birthday", "");
            } else {
                try {
                    // Only month and day are kept; a birthday of 1990-07-04 becomes "07-04".
                    // The stored text is parsed as yyyy-MM-dd first, and any failure falls back
                    // to "".
                    SimpleDateFormat birthdayFormat = new SimpleDateFormat("MM-dd");
                    jo.put("birthday", birthdayFormat.format(new SimpleDateFormat("yyyy-MM-dd").parse(UserSession.currentUser.getBirthday())));
                } catch (Exception e) {
                    jo.put("birthday", "");
                }
            }
            if (BaseUtils.isEmptyOrNull(UserSession.currentUser.getGender())) {
                jo.put("sex", "");
            } else {
                // A gender of "260" maps to "女"; every other non-empty value maps to "男".
                jo.put("sex", UserSession.currentUser.getGender().equals(
                        "260") ? "女" : "男");
            }
            if (configJson == null) {
                jo.put("country", "");
            } else {
                try {
                    // A missing "country" key throws JSONException, which is caught here so the
                    // tag becomes "" instead of leaving the outer block.
                    countryTag = configJson.getString("country");
                } catch (Exception e) {
                    countryTag = "";
                }
                jo.put("country", countryTag);
            }
        } catch (Exception e) {
        }
        OneSignal.setExternalUserId(UserSession.currentUser.getUid());
        OneSignal.sendTags(jo);
        String pushId = OneSignal.getDeviceState().getUserId();
        reportAppStart(pushId);
        // When the login is not valid, a stored session is restored before the login-dependent
        // steps below check it again.
        if (!BaseUtils.refreshLoginState(this)) {
            UserSession.restoreLogin(this, TAG);
        }
        // Sets the throttle time so updateToolbarForTab does not reload user state in the first 30
        // seconds after startup.
        lastClickTime = System.currentTimeMillis();
        // Limits image selection to between 1 and 8 images.
        ImageConfig.setMaxCount(8);
        ImageConfig.setMinCount(1);
        CacheManager cacheManager = CacheManager.getInstance(MediaTodayApp.getAppContext());
        cacheManager.start();
        loadNodeFields();
        dingPrefs = getSharedPreferences("ding", Context.MODE_PRIVATE);
        LifeUtils.openAfterPublish(this);
        if (BaseUtils.refreshLoginState(this)) {
            checkBindingStatus();
        }
        // 预加载配置文件
        ContentCache cc = ContentCache.getInstance();
        // These five files are only warmed into the cache here; nothing on this screen reads the
        // results.
        cc.prefetch("https://cdn.newsapp.example/config/appInfo/lifeIndex.json", this);
        cc.prefetch("https://cdn.newsapp.example/config/appInfo/sectionType.json", this);
        cc.prefetch("https://cdn.newsapp.example/config/appInfo/sortDtdata.json", this);
        cc.prefetch("https://cdn.newsapp.example/config/appInfo/posts700.json", this);
        cc.prefetch("https://cdn.newsapp.example/config/appInfo/yellowDD.json", this);
        // The file body is turned into a map by buildYellowpageParams, and the map is sent to
        // Flutter as event_refresh_nativedata. The postYellowpage load below sends its result
        // under the same event name.
        cc.load("https://cdn.newsapp.example/config/appInfo/yellowpageIndex.json", this)
                .map(body -> buildYellowpageParams(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Map<String, Object>>() {
                    @Override
                    protected void active(Map<String, Object> params) {
                        ChannelServiceInit.getInstance().sendEvent("event_refresh_nativedata", params);
                    }
                });
        cc.load("https://cdn.newsapp.example/config/appInfo/postYellowpage.json", this)
                .map(body -> buildPostYellowpageParams(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Map<String, Object>>() {
                    @Override
                    protected void active(Map<String, Object> params) {
                        ChannelServiceInit.getInstance().sendEvent("event_refresh_nativedata", params);
                    }
                });
        // 检查优惠信息是否有更新
        cc.load("https://cdn.newsapp.example/config/appInfo/jinriConfig.json", this)
                .map(new Function<String, Boolean>() {
                    // Returns true only when the remote DiscountUptime is strictly greater than
                    // the stored LAST_DESCOUNT, which defaults to "0". For example, a stored "0"
                    // and a remote "1669000000" give true. Non-numeric text makes Long.parseLong
                    // throw, which reaches the subscriber as an error instead of a value. A config
                    // without DiscountUptime gives false.
                    @Override
                    public Boolean apply(@NonNull String result) throws Exception {
                        JSONObject resultObj = new JSONObject(result);
                        if (resultObj.has("DiscountUptime")) {
                            String uptimeNew = resultObj.getString("DiscountUptime");
                            SharedPreferences shared = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
                            String uptime = shared.getString("LAST_DESCOUNT", "0");
                            long uptimeOld = Long.parseLong(uptime);
                            long uptimeI = Long.parseLong(uptimeNew);
                            if (uptimeI > uptimeOld) {
                                // Saves the new stamp under the DiscountUptime key before
                                // reporting true.
                                shared.edit().putString("DiscountUptime",
                                        uptimeNew).apply();
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Boolean>() {
                    @Override
                    protected void active(Boolean aBoolean) {
                        if (aBoolean) {
                            // menuView may not be set yet when the result arrives, so the badge is
                            // set only when it exists.
                            if (menuView != null) {
                                menuView.setDescountNews(true);
                            }
                        }
                    }
                });
        // Both user loads need a valid session; loadUserInfo takes the current uid.
        if (BaseUtils.refreshLoginState(this)) {
            loadUserInfo();
            loadUserInfo(UserSession.currentUser.getUid());
        }
        fetchNavigation(false);
        requestBirthdayAd();
        // 语言环境统计开始
        Map<String, String> map = new HashMap<>();
        // Language type 0 is reported as "1", type 1 as "3", and any other value as "2". This is
        // sent as standby_b with event_name language_env.
        int languageType = BaseUtils.getLanguageType(this);
        String val;
        if (languageType == 0) {
            val = "1";
        } else if (languageType == 1) {
            val = "3";
        } else {
            val = "2";
        }
        map.put("standby_b", val);
        map.put("event_name", "language_env");
        new StatsRepository2().reportAppEvent(map);
        // 语言环境统计结束
    }

    /**
     * 首页弹窗广告
     */
    private void showSupperGuideDialog() {
        if (guideAd == null) {
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.home_supper_guide_dialog, null);
        dialog.setContentView(dialogView);
        ImageView ivContent = dialogView.findViewById(R.id.iv_content);
        RelativeLayout rlClose = dialogView.findViewById(R.id.rl_close);
        // With no photo URL the dialog is built but never shown, though the click listeners below
        // are still attached.
        if (!BaseUtils.isEmptyOrNull(guideAd.getPhotoUrl())) {
            // GIF images are handed to showImageDialog together with the dialog; other formats are
            // loaded as a bitmap below.
            if (guideAd.getPhotoUrl().endsWith(".gif")) {
                showImageDialog(guideAd.getPhotoUrl(), ivContent, dialog);
            } else {
                if (!isDestroyed()) {
                    GlideHelper.with(this)
                            .asBitmap()
                            .load(guideAd.getPhotoUrl())
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource,
                                              @Nullable Transition<? super Bitmap> transition) {
                                    // Scales the image to the full screen width and keeps its
                                    // aspect ratio. A 600x900 bitmap on a 1080 px wide screen gets
                                    // height 1080 × 1.5 = 1620. The width > 0 check avoids
                                    // dividing by zero; for a zero-width bitmap the layout size is
                                    // left unchanged.
                                    int width = resource.getWidth();
                                    int height = resource.getHeight();
                                    if (width > 0) {
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                                ivContent.getLayoutParams();
                                        int screenWidth = getResources().getDisplayMetrics().widthPixels;
                                        params.width = screenWidth;
                                        params.height = (int) (screenWidth * (height / (float) width));
                                        ivContent.setLayoutParams(params);
                                    }
                                    ivContent.setImageBitmap(resource);
                                    // The bitmap arrives later, so the activity may have closed by
                                    // then; showing a dialog on a finishing window would fail.
                                    if (!isDestroyed() && !isFinishing()) {
                                        dialog.show();
                                    }
                                }
                            });
                }
            }
        }
        // A tap dismisses the dialog, logs an "广告" event with the ad id and channel, and then
        // opens the ad's target from the "index" position.
        ivContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("id", guideAd.get_id());
                bundle.putString("channel", "弹窗广告");
                AnalyticsTracker.getInstance(MediaTodayApp
                        .getAppContext())
                        .logEvent("广告", bundle);
                NewsUtils.openAd(MainActivity.this, guideAd, "index");
            }
        });
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams wlp =
                dialog.getWindow().getAttributes();
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(wlp);
        StatusBarHelper.setDialogStatusBarColor(this, dialog,
                colorPrimaryDark);
        // The back key cannot dismiss the popup; only the close area or a tap on the image closes
        // it.
        dialog.setCancelable(false);
    }

    /**
     * Only logs the change; no state is updated here.
     */
    private void onLoginStateChanged() {
        DebugLog.logMessage(TAG, "用户登录状态改变");
    }

    private void updateToolbarForTab(int pos) {
        try {
            // The result is discarded. If bottomTitles is null or has no "2113" array, this throws
            // and the catch skips every step below.
            bottomTitles.getJSONArray("" + currentCityId);
            // Tab positions 3 and 6 hide the toolbar; every other position shows it.
            if (pos == 3 || pos == 6) {
                toolbar.setVisibility(View.GONE);
            } else {
                toolbar.setVisibility(View.VISIBLE);
            }
            // Reloads user state at most once per 30 seconds. With the last reload at t, a switch
            // at t+20s does nothing, while one at t+31s reloads and restarts the window.
            if (System.currentTimeMillis() - lastClickTime > 30000) {
                lastClickTime = System.currentTimeMillis();
                reloadUserState();
            }
            // Each config file is fetched again only while its list is still empty, so once
            // filled, tab switches trigger no fetch.
            if (lifeTidList2.size() <= 0) {
                loadConfig("http://cdn.app.example/config/appInfo/sortDtdata.json");
            }
            if (lifeTidList.size() <= 0) {
                loadConfig("http://cdn.app.example/config/appInfo/tidVsName.json");
            }
            if (optionsConfig.length() <= 0) {
                loadConfig("http://cdn.app.example/config/appInfo/vidVsTid.json");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Calls loadUserInfo first, then clears the stored user, then calls
     * UserSession.downloadUserPhoto.
     */
    private void logout() {
        loadUserInfo();
        UserUtils.clearUser(getApplicationContext());
        UserSession.downloadUserPhoto(this, TAG);
    }

    /**
     * Both static lists are cleared first so repeated calls do not add duplicate channels. A JSON
     * error leaves them empty or only partly filled, and the error is only logged.
     */
    private void initNaviBean(boolean firstStart) {
        try {
            newsNaviList.clear();
            recomNaviList.clear();
            DebugLog.logMessage(TAG, "initNaviBean 新闻导航栏初始化，从本地获取新闻频道");
            SharedPreferences shared = getSharedPreferences("home_news_navigation_bar",
                    Context.MODE_PRIVATE);
            // The default array is used only when the preference key is absent; a stored value
            // always takes precedence.
            String sortStr = shared.getString("news_navigation_channel", "[{\"is_fixed\":\"2\",\"name\":\"热门\",\"seo\":\"popular\",\"tid\":\"1534124754\"},{\"is_fixed\":\"2\",\"name\":\"头条\",\"seo\":\"headline\",\"tid\":\"1491534322\"},{\"is_fixed\":\"2\",\"name\":\"澳洲\",\"seo\":\"au-news\",\"tid\":\"2008\"},{\"is_fixed\":\"2\",\"name\":\"折扣\",\"seo\":\"discount\",\"tid\":\"6848\"},{\"is_fixed\":\"2\",\"name\":\"话题\",\"seo\":\"gambit\",\"tid\":\"1509604812\"},{\"is_fixed\":\"2\",\"name\":\"视频\",\"seo\":\"video\",\"tid\":\"1498208210\"},{\"is_fixed\":\"1\",\"name\":\"中国\",\"seo\":\"society-news\",\"tid\":\"2095\"},{\"is_fixed\":\"1\",\"name\":\"国际\",\"seo\":\"international-news\",\"tid\":\"2011\"},{\"is_fixed\":\"2\",\"name\":\"专题\",\"seo\":\"zhuanti\",\"tid\":\"1533102656\"},{\"is_fixed\":\"1\",\"name\":\"娱乐\",\"seo\":\"entertainment\",\"tid\":\"2093\"},{\"children\":[{\"name\":\"地产观点\",\"seo\":\"experts-opinions\",\"tid\":\"2177\"}],\"is_fixed\":\"1\",\"name\":\"地产\",\"seo\":\"realestate-news\",\"tid\":\"2175\"},{\"is_fixed\":\"1\",\"name\":\"财经\",\"seo\":\"finance\",\"tid\":\"2015\"},{\"children\":[{\"name\":\"美食文化\",\"seo\":\"Food-culture\",\"tid\":\"2022\"}],\"is_fixed\":\"1\",\"name\":\"美食\",\"seo\":\"gourmet\",\"tid\":\"2018\"},{\"is_fixed\":\"1\",\"name\":\"签证\",\"seo\":\"visa-guide\",\"tid\":\"2028\"},{\"is_fixed\":\"1\",\"name\":\"汽车\",\"seo\":\"moto\",\"tid\":\"6853\"},{\"is_fixed\":\"1\",\"name\":\"旅游\",\"seo\":\"tourism\",\"tid\":\"2034\"},{\"is_fixed\":\"1\",\"name\":\"时尚\",\"seo\":\"cn-fashion\",\"tid\":\"1486111920\"},{\"is_fixed\":\"1\",\"name\":\"-----\",\"seo\":\"\",\"tid\":\"\"}]");
            if (!BaseUtils.isEmptyOrNull(sortStr)) {
                JSONArray fixedArray = new JSONArray(sortStr);
                // parseNaviBeans fills the list just cleared and its result replaces the static
                // field; loadNaviAndAds runs only after the fixed list is built.
                newsNaviList = parseNaviBeans(fixedArray, newsNaviList);
                loadNaviAndAds();
            }
            String oppoPushStr = shared.getString("news_navigation_recom_channel", "[{\"is_fixed\":\"2\",\"name\":\"热门\",\"seo\":\"popular\",\"tid\":\"1534124754\"},{\"is_fixed\":\"2\",\"name\":\"头条\",\"seo\":\"headline\",\"tid\":\"1491534322\"},{\"is_fixed\":\"2\",\"name\":\"澳洲\",\"seo\":\"au-news\",\"tid\":\"2008\"},{\"is_fixed\":\"2\",\"name\":\"视频\",\"seo\":\"video\",\"tid\":\"1498208210\"},{\"is_fixed\":\"0\",\"name\":\"教育\",\"seo\":\"edu-news\",\"tid\":\"2024\"},{\"is_fixed\":\"0\",\"name\":\"科技\",\"seo\":\"tech\",\"tid\":\"6405\"},{\"is_fixed\":\"0\",\"name\":\"体育\",\"seo\":\"sport\",\"tid\":\"6408\"},{\"is_fixed\":\"0\",\"name\":\"两性\",\"seo\":\"relationships\",\"tid\":\"6413\"},{\"is_fixed\":\"0\",\"name\":\"军事\",\"seo\":\"war\",\"tid\":\"1486109056\"},{\"is_fixed\":\"0\",\"name\":\"历史\",\"seo\":\"history\",\"tid\":\"6414\"},{\"is_fixed\":\"0\",\"name\":\"健康\",\"seo\":\"healthy\",\"tid\":\"2020\"},{\"is_fixed\":\"0\",\"name\":\"人物\",\"seo\":\"interviews\",\"tid\":\"2013\"},{\"is_fixed\":\"0\",\"name\":\"健身\",\"seo\":\"body-build\",\"tid\":\"6401\"},{\"is_fixed\":\"0\",\"name\":\"宠物\",\"seo\":\"pet\",\"tid\":\"1486109263\"},{\"is_fixed\":\"0\",\"name\":\"情感\",\"seo\":\"emotion\",\"tid\":\"6412\"},{\"is_fixed\":\"0\",\"name\":\"星座\",\"seo\":\"constellation\",\"tid\":\"6416\"},{\"is_fixed\":\"0\",\"name\":\"视觉\",\"seo\":\"sight\",\"tid\":\"1486109183\"},{\"is_fixed\":\"0\",\"name\":\"游戏\",\"seo\":\"game\",\"tid\":\"6415\"},{\"is_fixed\":\"0\",\"name\":\"专栏\",\"seo\":\"column\",\"tid\":\"6855\"},{\"is_fixed\":\"0\",\"name\":\"社区\",\"seo\":\"community-news\",\"tid\":\"2009\"},{\"is_fixed\":\"0\",\"name\":\"-----\",\"seo\":\"\",\"tid\":\"\"}]");
            if (!BaseUtils.isEmptyOrNull(oppoPushStr)) {
                JSONArray oppoPush = new JSONArray(oppoPushStr);
                // The recommended list is rebuilt the same way but does not trigger
                // loadNaviAndAds.
                recomNaviList = parseNaviBeans(oppoPush, recomNaviList);
            }
            // App start config is loaded only on later calls, not when firstStart is true.
            if (!firstStart) {
                loadAppStartConfig();
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "initNaviBean e", e.getMessage());
        }
    }

    /**
     * link must not be null, because isEmpty would throw; an empty link does nothing.
     */
    private void openExternalAppLink(String link) {
        if (!link.isEmpty()) {
            // Default delay is 500 ms; links ending in "estate" or "topay" wait 1000 ms instead.
            long s = 500;
            if (link.endsWith("estate") || link.endsWith("topay")) {
                s = 1000;
            }
            Flowable.timer(s, TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // The activity may have finished during the delay, so nothing is
                            // started once it is finishing or destroyed.
                            if (!isFinishing() && !isDestroyed()) {
                                // Links containing "inwebview=1" open in WebActivity with the link
                                // as the "url" extra; all other links are routed by
                                // NewsUtils.parseTabType.
                                if (link.contains("inwebview=1")) {
                                    Intent intent = new Intent(MainActivity.this,
                                            WebActivity.class);
                                    intent.putExtra("url", link);
                                    startActivity(intent);
                                } else {
                                    NewsUtils.parseTabType(MainActivity.this, link, "外部applink打开");
                                }
                            }
                        }
                    });
        }
    }

	/**
	 * 从本地缓存加载新闻导航与推荐数据，并检查开屏广告配置。
	 */
	private void loadNaviChannels() {
		try {
			// The list is deduplicated before the cache is read, and dataYear takes the first
			// entry's tid; on an empty list the tid is left unchanged.
			newsNaviList = NewsNaviBean.removeRepeatNavi(newsNaviList);
			if (newsNaviList.size() > 0) {
				AppSettings.dataYear = newsNaviList.get(0).getTid();
			}
			recomNaviList = NewsNaviBean.removeRepeatNavi(recomNaviList);

			DebugLog.d(TAG, "新闻频道获取失败 从本地获取新闻导航栏");
			// Both cached strings have built-in defaults, so the parse below has input even on a
			// first launch with nothing stored.
			SharedPreferences adsPrefs = getSharedPreferences("home_news_navigation_bar", MODE_PRIVATE);
			String cachedNavi = adsPrefs.getString("news_navigation_channel",
					"[{\"is_fixed\":\"2\",\"name\":\"\u70ed\u95e8\",\"seo\":\"popular\",\"tid\":\"1534124754\"},{\"is_fixed\":\"2\",\"name\":\"\u5934\u6761\",\"seo\":\"headline\",\"tid\":\"1491534322\"},{\"is_fixed\":\"2\",\"name\":\"\u6fb3\u6d32\",\"seo\":\"au-news\",\"tid\":\"2008\"},{\"is_fixed\":\"2\",\"name\":\"\u6298\u6263\",\"seo\":\"discount\",\"tid\":\"6848\"},{\"is_fixed\":\"2\",\"name\":\"\u8bdd\u9898\",\"seo\":\"gambit\",\"tid\":\"1509604812\"},{\"is_fixed\":\"2\",\"name\":\"\u89c6\u9891\",\"seo\":\"video\",\"tid\":\"1498208210\"},{\"is_fixed\":\"1\",\"name\":\"\u4e2d\u56fd\",\"seo\":\"society-news\",\"tid\":\"2095\"},{\"is_fixed\":\"1\",\"name\":\"\u56fd\u9645\",\"seo\":\"international-news\",\"tid\":\"2011\"},{\"is_fixed\":\"2\",\"name\":\"\u4e13\u9898\",\"seo\":\"zhuanti\",\"tid\":\"1533102656\"},{\"is_fixed\":\"1\",\"name\":\"\u5a31\u4e50\",\"seo\":\"entertainment\",\"tid\":\"2093\"},{\"children\":[{\"name\":\"\u5730\u4ea7\u89c2\u70b9\",\"seo\":\"experts-opinions\",\"tid\":\"2177\"}],\"is_fixed\":\"1\",\"name\":\"\u5730\u4ea7\",\"seo\":\"realestate-news\",\"tid\":\"2175\"},{\"is_fixed\":\"1\",\"name\":\"\u8d22\u7ecf\",\"seo\":\"finance\",\"tid\":\"2015\"},{\"children\":[{\"name\":\"\u7f8e\u98df\u6587\u5316\",\"seo\":\"Food-culture\",\"tid\":\"2022\"}],\"is_fixed\":\"1\",\"name\":\"\u7f8e\u98df\",\"seo\":\"gourmet\",\"tid\":\"2018\"},{\"is_fixed\":\"1\",\"name\":\"\u7b7e\u8bc1\",\"seo\":\"visa-guide\",\"tid\":\"2028\"},{\"is_fixed\":\"1\",\"name\":\"\u6c7d\u8f66\",\"seo\":\"moto\",\"tid\":\"6853\"},{\"is_fixed\":\"1\",\"name\":\"\u65c5\u6e38\",\"seo\":\"tourism\",\"tid\":\"2034\"},{\"is_fixed\":\"1\",\"name\":\"\u65f6\u5c1a\",\"seo\":\"cn-fashion\",\"tid\":\"1486111920\"},{\"is_fixed\":\"1\",\"name\":\"-----\",\"seo\":\"\",\"tid\":\"\"}]");
			if (!BaseUtils.isEmptyOrNull(cachedNavi)) {
				// parseNaviBeans receives the current list and its result replaces it.
				// loadNaviAndAds then refreshes splash ads and deduplicates the news list again;
				// it runs only when the news string is non-empty.
				newsNaviList = parseNaviBeans(new JSONArray(cachedNavi), newsNaviList);
				loadNaviAndAds();
			}
			String cachedRecom = adsPrefs.getString("news_navigation_recom_channel",
					"[{\"is_fixed\":\"2\",\"name\":\"\u70ed\u95e8\",\"seo\":\"popular\",\"tid\":\"1534124754\"},{\"is_fixed\":\"2\",\"name\":\"\u5934\u6761\",\"seo\":\"headline\",\"tid\":\"1491534322\"},{\"is_fixed\":\"2\",\"name\":\"\u6fb3\u6d32\",\"seo\":\"au-news\",\"tid\":\"2008\"},{\"is_fixed\":\"2\",\"name\":\"\u89c6\u9891\",\"seo\":\"video\",\"tid\":\"1498208210\"},{\"is_fixed\":\"0\",\"name\":\"\u6559\u80b2\",\"seo\":\"edu-news\",\"tid\":\"2024\"},{\"is_fixed\":\"0\",\"name\":\"\u79d1\u6280\",\"seo\":\"tech\",\"tid\":\"6405\"},{\"is_fixed\":\"0\",\"name\":\"\u4f53\u80b2\",\"seo\":\"sport\",\"tid\":\"6408\"},{\"is_fixed\":\"0\",\"name\":\"\u4e24\u6027\",\"seo\":\"relationships\",\"tid\":\"6413\"},{\"is_fixed\":\"0\",\"name\":\"\u519b\u4e8b\",\"seo\":\"war\",\"tid\":\"1486109056\"},{\"is_fixed\":\"0\",\"name\":\"\u5386\u53f2\",\"seo\":\"history\",\"tid\":\"6414\"},{\"is_fixed\":\"0\",\"name\":\"\u5065\u5eb7\",\"seo\":\"healthy\",\"tid\":\"2020\"},{\"is_fixed\":\"0\",\"name\":\"\u4eba\u7269\",\"seo\":\"interviews\",\"tid\":\"2013\"},{\"is_fixed\":\"0\",\"name\":\"\u5065\u8eab\",\"seo\":\"body-build\",\"tid\":\"6401\"},{\"is_fixed\":\"0\",\"name\":\"\u5ba0\u7269\",\"seo\":\"pet\",\"tid\":\"1486109263\"},{\"is_fixed\":\"0\",\"name\":\"\u60c5\u611f\",\"seo\":\"emotion\",\"tid\":\"6412\"},{\"is_fixed\":\"0\",\"name\":\"\u661f\u5ea7\",\"seo\":\"constellation\",\"tid\":\"6416\"},{\"is_fixed\":\"0\",\"name\":\"\u89c6\u89c9\",\"seo\":\"sight\",\"tid\":\"1486109183\"},{\"is_fixed\":\"0\",\"name\":\"\u6e38\u620f\",\"seo\":\"game\",\"tid\":\"6415\"},{\"is_fixed\":\"0\",\"name\":\"\u4e13\u680f\",\"seo\":\"column\",\"tid\":\"6855\"},{\"is_fixed\":\"0\",\"name\":\"\u793e\u533a\",\"seo\":\"community-news\",\"tid\":\"2009\"},{\"is_fixed\":\"0\",\"name\":\"-----\",\"seo\":\"\",\"tid\":\"\"}]");
			if (!BaseUtils.isEmptyOrNull(cachedRecom)) {
				// This parse happens after loadNaviAndAds has already run, so the recommended list
				// is not deduplicated again within this call.
				recomNaviList = parseNaviBeans(new JSONArray(cachedRecom), recomNaviList);
			}
		} catch (Exception e) {
			// Any exception here aborts the rest of the method. For example, a malformed cached
			// news string also skips the recommended-list parse, and both lists keep whatever they
			// held before.
			DebugLog.e(TAG, "NAVI_FAIL_MSG e", e.getMessage());
		}
	}

	/**
	 * 初始化搜索跑马灯 UI。
	 */
	private void setupSearchMarquee() {
		// The marquee gets only one placeholder item, which is why flipping is stopped at the end
		// of the method.
		List<View> views = new ArrayList<>();
		View view = LayoutInflater.from(MediaTodayApp.getAppContext()).inflate(R.layout.item_seach, null);
		TextView textView = view.findViewById(R.id.content_iv);
		textView.setText("搜一搜！");
		views.add(view);
		marqueeView.setViews(views);
		marqueeView.setOnItemClickListener(new UPMarqueeView.OnItemClickListener() {

			@Override
			public void onItemClick(int position, View view) {
				// The throttle drops repeated taps, so a double tap opens the search screen only
				// once.
				if (!ClickThrottleUtil.isQuickClick()) {
					try {
						TextView searchText = view.findViewById(R.id.content_iv);
						String keyWord = searchText.getText().toString();
						// Tracking runs in its own try block so that a failure to build the event
						// label still lets the search screen open.
						try {
							JSONObject eventLabel = new JSONObject();
							eventLabel.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
							UserUtils.trackEvent(MediaTodayApp.getAppContext(), "首页搜索", eventLabel);
						} catch (Exception e) {
							DebugLog.e(TAG, "recordEvent e", e.getMessage());
						}
						Intent intent = new Intent();
						// SearchActivity receives the source tag and the marquee text as the
						// keyword.
						intent.putExtra("from_tag", "MainActivity");
						intent.putExtra("key_word", keyWord);
						intent.setClass(MainActivity.this, SearchActivity.class);
						BaseUtils.startActivityWithAnim(MainActivity.this, intent);
					} catch (Exception e) {
						// Any other failure, such as the item view lacking content_iv, drops the
						// click without any feedback.
						return;
					}
				}
			}
		});
		marqueeView.stopFlipping();
	}

	/**
	 * 拉取底部菜单配置并加载到 MenuView。
	 */
	private void loadMenuData() {
		// A null bottomTitles becomes an empty object, so the map step still runs and any parse
		// error falls through to the default config below.
		JSONObject optionsJson = bottomTitles != null ? bottomTitles : new JSONObject();
		Flowable.just(optionsJson).map((jsonObject) -> {
			return getBottomBarArray(jsonObject);
		}).onErrorResumeNext(new Function<Throwable, Publisher<? extends JSONArray>>() {
			@Override
			public Publisher<? extends JSONArray> apply(
					Throwable throwable
			) throws Exception {
				// 解析失败时使用默认底部菜单配置
				return Flowable.just(new JSONArray(getBottomConfigJson()));
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONArray>() {
			@Override
			protected void active(JSONArray jsonArray) {
				// The menu is built from the parsed or default array together with the news, live
				// and ads option flags held by this activity.
				menuView.loadMenu(jsonArray, newsOpt, liveOpt, adsOpt);
			}
		});
	}

	/**
	 * 开屏广告缺失或已过期时重新请求，并对导航栏数据去重。
	 */
	private void loadNaviAndAds() {
		try {
			// The cached splash JSON counts as having no ad when it is empty, null, "false" or
			// "[]"; each of those cases triggers a new request.
			String ads = BaseUtils.getSplashAdsJson(MainActivity.this);
			if (!BaseUtils.isEmptyOrNull(ads) && !ads.equals("false") && !ads.equals("[]")) {
				JSONArray objects = new JSONArray(ads);
				String enddate = objects.getJSONObject(0).getString("enddate");
				// enddate is in seconds and is compared with the time in milliseconds. For
				// example, "100" becomes 100000 ms, which is already past, so ads are requested.
				// Only the first element's enddate is checked.
				Long endDate = Long.parseLong(enddate) * 1000;
				Long cur = new Date().getTime();
				if (endDate <= cur) {
					uploadDeviceInfo();
				}
			} else {
				uploadDeviceInfo();
			}
		} catch (Exception e) {
			// A parse failure, such as a non-numeric enddate, is only logged, and no request is
			// made in that case.
			DebugLog.d(TAG, "okHttpADSRequest " + e.getMessage());
		}
		// Deduplication runs here whether or not the ad check failed, because the try block ends
		// before this line.
		newsNaviList = NewsNaviBean.removeRepeatNavi(newsNaviList);
		if (newsNaviList.size() > 0) {
			AppSettings.dataYear = newsNaviList.get(0).getTid();
		}
		recomNaviList = NewsNaviBean.removeRepeatNavi(recomNaviList);
	}

	/**
	 * 绑定滑动广告容器与图标点击事件。
	 */
	private void initAdsViews() {
		slideAdsLayout = findViewById(R.id.rl_ads);
		adsImage = findViewById(R.id.iv_ads);
		adsImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (drawerOpen) {
					// Tapping the ad while the panel is open puts the panel back at -adSlideOffset
					// and clears all four open, close and drag flags before openSlideAd runs.
					slideAdsLayout.setTranslationX(-adSlideOffset);
					drawerOpen = false;
					adOpening = false;
					adClosing = false;
					adDragging = false;
					EventBus.getDefault().post(new AdsVisibilityEvent(false));
					openSlideAd();
				}

			}
		});
		shareImage = findViewById(R.id.iv_share);
		nameText = findViewById(R.id.tv_name);
		nameText.setVisibility(View.GONE);
		// The panel starts shifted left by the full screen width, so it is off screen until it is
		// slid in.
		slideAdsLayout.setTranslationX(-getResources().getDisplayMetrics().widthPixels);
		shareImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sharing needs the panel to be open and an ad drawable to be loaded; the ad's
				// bitmap is scaled to 150 by 150 to serve as the share thumbnail.
				if (drawerOpen && adsImage.getDrawable() != null) {
					Bitmap bitmap = ImageScaleUtils.scaleBitmap(((BitmapDrawable) adsImage.getDrawable()).getBitmap(),
							150, 150);
					ShareUtils.showImageShareBoard(MainActivity.this, shareListener, adTitle, "",
							bitmap, adUrl);
				}
			}
		});

	}

	/**
	 * 从页面列表中移除所有新闻频道 Fragment。
	 */
	private void removeNewsTabFragments() {
		List<Fragment> fragments = this.fragments;
		if (fragments != null) {
			Iterator<Fragment> iterator = fragments.iterator();
			// Iterator.remove is used so that the list can be changed during the loop without a
			// ConcurrentModificationException; a null list is skipped.
			while (iterator.hasNext()) {
				if (iterator.next() instanceof NewsTabFragment) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * 保存开屏广告 JSON 并下载对应资源。
	 *
	 * @param object 接口返回的 JSON 对象
	 * @throws JSONException JSON 解析异常
	 */
	private void saveSplashAds(JSONObject object) throws JSONException {
		DebugLog.e(TAG, "请求成功 开屏广告", object.toString());
		SharedPreferences splashSp = getSharedPreferences("splash_ads_json", MODE_PRIVATE);
		SharedPreferences.Editor editor = splashSp.edit();
		// A missing "data" key makes getJSONArray throw, and that JSONException passes on to the
		// caller.
		JSONArray array = object.getJSONArray("data");
		if (array.length() > 0) {
			JSONObject adsJsonObject = array.getJSONObject(0);
			String imgUrl = adsJsonObject.getString("photo");
			String extension = ".png";
			// Only the ".mp4" check ignores case. For example, "a.PNG" matches none of the earlier
			// checks and gets ".jpg".
			if (imgUrl.endsWith(".png")) {
				extension = ".png";
			} else if (imgUrl.endsWith(".jpg")) {
				extension = ".jpg";
			} else if (imgUrl.endsWith(".jpeg")) {
				extension = ".jpeg";
			} else if (imgUrl.endsWith(".gif")) {
				extension = ".gif";
			} else if (imgUrl.toLowerCase().endsWith(".mp4")) {
				extension = ".mp4";
			} else {
				extension = ".jpg";
			}
			if (!extension.equals(".mp4")) {
				// For images, the screen-size suffix and the extension are added after the whole
				// URL. For example, "x.png" becomes "x.png" plus the suffix plus ".png". A video
				// URL is downloaded unchanged.
				imgUrl = imgUrl + BaseUtils.getScreenSizeSuffix(this) + extension;
				BaseUtils.downloadSplashAd(this, imgUrl, object);
			} else {
				BaseUtils.downloadSplashAd(this, imgUrl, object);
			}
		} else {
			// When the data array is empty, "[]" is stored, and loadNaviAndAds treats that value
			// as having no ad, so it requests ads again on its next run.
			editor.putString("splash_ads", "[]").apply();
		}

	}

	/**
	 * 初始化自定义 Toolbar 与相关点击事件。
	 */
	private void initToolbar() {
		// This must run after the content view is set; otherwise the lookups return null and the
		// listener calls below fail.
		toolbar = findViewById(R.id.app_toolbar);
		BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);

		cityChoiceLayout = toolbar.findViewById(R.id.city_choice_action);
		cityIcon = toolbar.findViewById(R.id.city_img_logo);
		actionBarTitle = toolbar.findViewById(R.id.action_bar_title);
		postLayout = toolbar.findViewById(R.id.post_action);
		scanLayout = toolbar.findViewById(R.id.scan_action);
		videoAction = toolbar.findViewById(R.id.video_action);
		dingLayout = toolbar.findViewById(R.id.rl_ding);
		yellowTitleLayout = toolbar.findViewById(R.id.life_yellow_title_layout);
		searchLayout = toolbar.findViewById(R.id.seach_fl);
		shareVideoImage = toolbar.findViewById(R.id.iv_share_video);
		adImage = toolbar.findViewById(R.id.iv_title_ad);
		signInImage = toolbar.findViewById(R.id.sigin_iv);
		unreadCountText = toolbar.findViewById(R.id.tv_unread_count);
		unreadBadgeText = unreadCountText;
		signInLayout = toolbar.findViewById(R.id.sigin_rl);
		loggedInLayout = toolbar.findViewById(R.id.rl_user_logged_in);
		avatarImage = toolbar.findViewById(R.id.iv_user_avatar);
		bannerLayout = toolbar.findViewById(R.id.rl_login_banner);
		// The toolbar starts hidden, and every action view below sends its clicks to this
		// activity's onClick.
		toolbar.setVisibility(View.GONE);
		dingLayout.setOnClickListener(this);
		yellowTitleLayout.setOnClickListener(this);
		cityChoiceLayout.setOnClickListener(this);
		signInLayout.setOnClickListener(this);
		postLayout.setOnClickListener(this);
		videoAction.setOnClickListener(this);
		scanLayout.setOnClickListener(this);
		shareVideoImage.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
	}

	/**
	 * 初始化腾讯 IM SDK 与用户登录态。
	 */
	private void initTim() {
		// The SDK setup is posted to the UI thread; if the caller is already on it, the body runs
		// at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
				// The log level comes from the "data" preferences and defaults to the ordinal of
				// TIMLogLevel.DEBUG.
				int logLvl = pref.getInt("loglvl", TIMLogLevel.DEBUG.ordinal());
				DebugLog.d(TAG, "initTIM InitBusiness.start loglvl = " + logLvl);
				InitBusiness.start(getApplicationContext(), logLvl);
				DebugLog.d(TAG, "initTIM TlsBusiness.init");
				TlsBusiness.init(getApplicationContext());
				DebugLog.d(TAG, "initTIM TlsBusiness.init222");

				// The IM user id is the logged-in uid, or the device IMEI when the login is not
				// valid.
				if (BaseUtils.refreshLoginState(MainActivity.this)) {
					UserInfo.getInstance().setId(UserSession.currentUser.getUid());
				} else {
					UserInfo.getInstance().setId(BaseUtils.getClientId(MainActivity.this));
				}
				DebugLog.d(TAG, "initTIM TlsBusiness.init333");
				String userSig = TimUserSigUtils.getUserSig(MainActivity.this);
				UserInfo.getInstance().setUserSig(userSig);
				DebugLog.d(TAG, "initTIM TlsBusiness.init444");
				// initIm runs only after both the user id and the signature have been set on
				// UserInfo.
				initIm();
			}
		});
	}

	/**
	 * 加载广告图片：尚无图片时直接显示，否则暂存为下一张广告。
	 *
	 * @param object 广告数据节点
	 */
	private void loadAdImage(final JSONObject object) {
		try {
			String imgUrl = object.getString("photo");
			// Unlike saveSplashAds, this method has no gif or mp4 case; any other ending gets
			// ".jpg". It also uses the adjusted screen-size suffix.
			String extension = ".png";
			if (imgUrl.endsWith(".png")) {
				extension = ".png";
			} else if (imgUrl.endsWith(".jpg")) {
				extension = ".jpg";
			} else if (imgUrl.endsWith(".jpeg")) {
				extension = ".jpeg";
			} else {
				extension = ".jpg";
			}
			final String screenSize = BaseUtils.getScreenSizeSuffixAdjusted(this);
			final String finalImgUrl = imgUrl + screenSize
					+ extension;
			// adId and updateBirthday are applied right away, before the image finishes loading or
			// even if the load fails.
			adId = object.optString("_id");
			updateBirthday(object);
			GlideHelper.with(this).load(finalImgUrl).fitCenter().into(new SimpleTarget<Drawable>() {
				@Override
				public void onResourceReady(@NonNull Drawable drawable,
						@Nullable Transition<? super Drawable> transition) {
					if (drawable != null) {
						cachedAdDrawable = drawable;
						// The first ad to load is shown and fills the current fields. Any later
						// one only fills the next fields, and the image on screen stays the same.
						if (adsImage.getDrawable() == null) {
							adTitle = BaseUtils.getFieldStr(object, "title");
							adUrl = BaseUtils.getFieldStr(object, "url");
							adDuration = BaseUtils.getFieldStr(object, "duration");
							adImageUrl = finalImgUrl;
							adsImage.setImageDrawable(drawable);
						} else {
							nextAdTitle = BaseUtils.getFieldStr(object, "title");
							nextAdUrl = BaseUtils.getFieldStr(object, "url");
							nextAdDuration = BaseUtils.getFieldStr(object, "duration");
							nextAdImageUrl = finalImgUrl;
						}
					}
				}
			});
		} catch (Exception e) {
			// A missing "photo" key or any other failure clears only the current ad fields; adId
			// and the next fields keep their values.
			adImageUrl = "";
			adTitle = "";
			adUrl = "";
			adDuration = "";
			DebugLog.d(TAG, "获取网络图片" + e.getMessage());
		}
	}

	/**
	 * 设置沉浸式状态栏样式。
	 */
	private void setupStatusBar() {
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;
		try {
			// API 19 and above gets a translucent status bar, and the root child stops fitting
			// system windows.
			if (currentApiVersion >= 19) {
				Window window = getWindow();

				// 设置透明状态栏
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				ViewGroup mContentView = findViewById(Window.ID_ANDROID_CONTENT);
				ViewGroup mChildView = (ViewGroup) mContentView.getChildAt(0);
				ViewCompat.setFitsSystemWindows(mChildView, false);
				mChildView.setClipToPadding(true);
			}
			if (currentApiVersion >= 21) {
				Window window = getWindow();
				// On API 21 and above, the translucent flags set by the block above are cleared
				// again in favour of a fullscreen layout with a transparent status bar.
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
						| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				View decorView = window.getDecorView();
				int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				decorView.setSystemUiVisibility(option);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);
			}
			// On API 23 and above the light status bar flag is added. Below that, StatusBarUtils
			// handles dark icons, so API 22, for example, runs the 19 and 21 blocks and then
			// setDarkIcon.
			if (currentApiVersion >= 23) {
				Window window = getWindow();
				View decorView = window.getDecorView();
				int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				decorView.setSystemUiVisibility(option);
			} else {
				StatusBarUtils.setDarkIcon(this);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 持久化最近导航栏的所属国家。
	 *
	 * @param navCountry 国家名称
	 */
	private void saveLastNavCountry(String navCountry) {
		// The value is stored under "LastNavCountry" in the "first_pref" file, and apply writes it
		// asynchronously.
		SharedPreferences adsPrefs = getSharedPreferences("first_pref", MODE_PRIVATE);
		adsPrefs.edit().putString("LastNavCountry", navCountry).apply();
	}

    private void saveNaviPrefs(boolean firstNaviLoad, int isCustomize) {
        SharedPreferences.Editor edit = getSharedPreferences("first_pref", MODE_PRIVATE).edit();
        edit.putBoolean("first_navi_load", firstNaviLoad).apply();
        edit.putInt("iscustomize", isCustomize).apply();
    }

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
                BaseUtils.startActivityWithAnim(this, intent);
            } else if (adJson.equals("REGIST")) {
                Intent intent = new Intent(this, UserRegisterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivityWithAnim(this, intent);
            }
        }
    }

    private void registerReceivers() {
        loginReceiver = new LoginStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("au.com.valtevio.today.login.success.ACTION");
        filter.addAction("au.com.valtevio.today.logout.success.ACTION");
        registerReceiver(loginReceiver, filter);

        packageReceiver = new PackageReceiver();
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);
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
        if (!BaseUtils.refreshLoginState(this)) {
            return;
        }
        final SharedPreferences firstprefs = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        if (!firstprefs.getBoolean("tim_face_uploaded", false)) {
            TIMFriendshipManager.ModifyUserProfileParam param = (new TIMFriendshipManager.ModifyUserProfileParam())
                    .setFaceUrl(UserSession.currentUser.getPhoto())
                    .setNickname(UserSession.currentUser.getNickyname());
            TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess() {
                }
            });
            firstprefs.edit().putBoolean("tim_face_uploaded", true).apply();
        }
    }

    private static void openSelfActivity(String selected_select) throws Exception {
        com.blankj.utilcode.util.ActivityUtils.startActivity(SelfActivity.class);
    }

    private void updateUnreadBadge() {
        if (unreadBadgeText == null) {
            return;
        }

        if (!BaseUtils.refreshLoginState(this)) {
            unreadBadgeText.setVisibility(View.GONE);
            return;
        }

        SharedPreferences prefs = getSharedPreferences("user_login_info", MODE_PRIVATE);
        int newReplyCount = 0, lifeReplyCount = 0, likeCount = 0, informCount = 0;
        // a malformed count is treated as zero, and the others keep their values
        try {
            newReplyCount = Integer.parseInt(prefs.getString("sp_new_reply_count", "0"));
        } catch (Exception ignored) {
        }
        try {
            lifeReplyCount = Integer.parseInt(prefs.getString("sp_life_reply_count", "0"));
        } catch (Exception ignored) {
        }
        try {
            likeCount = Integer.parseInt(prefs.getString("sp_like_count", "0"));
        } catch (Exception ignored) {
        }
        try {
            informCount = Integer.parseInt(prefs.getString("sp_inform_count", "0"));
        } catch (Exception ignored) {
        }

        int chatCount = 0;
        List<ChatBean> chatList = LifeUtils.loadChatBeans(this);
        for (int i = 0; i < chatList.size(); i++) {
            ChatBean bean = chatList.get(i);
            chatCount += bean.getUnReadNum();
        }

        int total = newReplyCount + lifeReplyCount + likeCount + informCount + chatCount;
        if (total == 0) {
            unreadBadgeText.setVisibility(View.GONE);
        } else {
            unreadBadgeText.setVisibility(View.VISIBLE);
        }
    }

    private static org.reactivestreams.Publisher<Map<String, String>> buildRequest(Map map) throws Exception {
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

            DebugLog.logEvent(TAG,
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

    private org.reactivestreams.Publisher<LocatePoint> postPushStatus(Map map) throws Exception {
        String status = BaseUtils.areNotificationsEnabled(getApplicationContext()) ? "0" : "1";
        map.put("pushstatus", status);
        return homeRepository.postLocateByPoint(map);
    }

    private void saveConfigVersion(String group, int version) {
        SharedPreferences preferences = getSharedPreferences("config_version", MODE_PRIVATE);
        preferences.edit().putInt(group, version).apply();
    }

    private static Map<String, Object> buildYellowpageParams(String group) throws Exception {
        JSON.DEFAULT_PARSER_FEATURE &= ~Feature.UseBigDecimal.mask;
        Map params = new HashMap();
        params.put("yellowpageIndex", JSON.parseObject(group));
        return params;
    }

    private static Map<String, Object> buildPostYellowpageParams(String group) throws Exception {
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
        if(result.has("voteshow_switch")) {
            voteShowSwitch = result.getInt("voteshow_switch");
        }


        if(result.has("news_switch")) {
            String news_switch = result.getString("news_switch");
            if(!news_switch.equals(newsSwitch)){
                newsSwitch=news_switch;
                if(!silent) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new NewsSwitchEvent());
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
                        cachedApiUrl = LifeTidUtils.getCityNameByCode(domainId);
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

    private org.reactivestreams.Publisher uploadTags(String uid, String areaTag, String sectionTag, String fid, Map map) throws Exception {
        String tags;
        if (BaseUtils.isEmptyOrNull(uid)) {
            tags = "";
        } else {
            tags = "uid:" + uid + "|";
        }
        tags = tags + BaseUtils.buildPushTag(areaTag, sectionTag, fid);
        String profileTags = "";

        if (BaseUtils.refreshLoginState(MediaTodayApp.getAppContext())) {
            if (!BaseUtils.isEmptyOrNull(UserSession.currentUser.getBirthday())) {
                profileTags = "birthday:" + UserSession.currentUser.getBirthday();
            }
            if (!BaseUtils.isEmptyOrNull(UserSession.currentUser.getGender())) {
                if (!BaseUtils.isEmptyOrNull(profileTags)) {
                    profileTags = profileTags + "|sex:" + UserSession.currentUser.getGender();
                } else {
                    profileTags = "sex:" + UserSession.currentUser.getGender();
                }
            }
        }
        if (!BaseUtils.isEmptyOrNull(tags)) {
            if (!BaseUtils.isEmptyOrNull(profileTags)) {
                if (tags.endsWith("|")) {
                    tags = tags + profileTags;
                } else {
                    tags = tags + "|" + profileTags;
                }
            }
            DebugLog.logMessage(TAG, "MainActivity value " + tags);
        }
        map.put("xg_token", UserSession.loginSource);
        map.put("port", "az");
        map.put("tags", tags);
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.loadClientId(MediaTodayApp.getAppContext()));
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
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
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
                array = configJson.getJSONArray(currentCityId + "");
            }
        } else {
            SharedPreferences preferences = getSharedPreferences("HOME_BOTTOM_BAR", MODE_PRIVATE);
            preferences.edit().putString("HOME_BOTTOM_BAR_JSON", jsonObject.toString()).apply();
            array = jsonObject.getJSONArray(currentCityId + "");
        }
        return array;
    }

    private void showBackContentPopup(EyeCareManager.LaunchTarget target) {
        Flowable.just(target).map(it -> {
            return createBackContentPopup(it);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<PopupWindow>() {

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
                popupWindow.showAtLocation(menuView, Gravity.NO_GRAVITY,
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
                if (ClickThrottleUtil.isQuickClick()) {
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

    private boolean canShowAds() {
        try {
            NewsTabFragment livingFragment = (NewsTabFragment)
                    findFragmentByBottomType(0);
            boolean adsShown = false;
            if (livingFragment != null &&
                    livingFragment.getUserVisibleHint() &&
                    livingFragment.getCurrentPosition() == 0) {
                if (!LoadingLogoManager.getInstance().isLoadingVisible()) {
                    adsShown = true;
                }
            }
            return adsShown;
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "isCanShowAds e", e.getMessage());
        }
        return false;
    }

    private void loadLifeConfig() {
        if (lifeMenu != null) return;

        lifeMenu = new LifeMenuBean();

        publishBean = new PublishBean();

        Flowable.just(1)
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer ignored) throws Exception {
                        try {
                            currentCityId = BaseUtils.getSavedCityId(MainActivity.this);
                            AppSettings.currentThemeId = currentCityId;
                            SharedPreferences preferences = getSharedPreferences(UrlConfig.checkPortKey, Context.MODE_PRIVATE);
                            String content = preferences.getString(UrlConfig.checkPortKey, "");
                            configJson = new JSONObject(content);

                            newsSwitch = configJson.getString("news_switch");
                            newtvSwitch = configJson.getString("newtv");
                            newsOpt = configJson.getInt("news_opt");
                            if(configJson.has("unlock_switch")) defaultTab = configJson.getInt("unlock_switch");
                            if(configJson.has("voteshow_switch")) voteShowSwitch = configJson.getInt("voteshow_switch");
                            currentTab = configJson.getInt("newtv_opt");
                            if (configJson.has("ads_opt")) {
                                adsOpt = configJson.getInt("ads_opt");
                            }

                            if (configJson.has("live_opt")) {
                                liveOpt = configJson.getInt("live_opt");
                                if (liveOpt == 1 && configJson.has("live_switch")) {
                                    liveOpt = configJson.getInt("live_switch");
                                }
                            }

                        }catch (Exception e){
                            newsSwitch = "0";
                            newtvSwitch = "";
                            currentTab = 1;
                            newsOpt = 1;
                        }

                        try {
                            JSONArray jsonArray =  configJson.getJSONArray("openUid");
                            for (int i = 0;i<jsonArray.length();i++){
                                long uid = jsonArray.getLong(i);
                                DebugLog.logWarning(TAG, "getIp预埋接口返回", uid+"GGGGG"+ UserSession.currentUser.getUid());
                                if (((uid+"").equals(UserSession.currentUser.getUid()))) {
                                    newsSwitch = "1";
                                    newtvSwitch = "has";
                                    firstLaunch  =  true;
                                    break;
                                }
                            }

                        }catch (Exception e){

                        }

                        ContentCache contentCache = ContentCache.getInstance();
                        String url = "http://cdn.mediahub.example/config/appInfo/lifeIndex.json";
                        String content = contentCache.readCachedOrAsset(url, MediaTodayApp.getAppContext());
                        lifeMenu = new Gson().fromJson(content, LifeMenuBean.class);
                        String publishUrl = "http://cdn.mediahub.example/config/appInfo/posts700.json";
                        content = contentCache.readCachedOrAsset(publishUrl, MediaTodayApp.getAppContext());
                        publishBean = new Gson().fromJson(content, PublishBean.class);
                        return newsOpt;
                    }
                })
                .onErrorResumeNext(new Function<Throwable, Publisher<? extends Integer>>() {
                    @Override
                    public Publisher<? extends Integer> apply(Throwable throwable) throws Exception {
                        return Flowable.just(1);
                    }
                })
                .doAfterNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                        // 请求新闻Tab导航栏
                        requestNaviData();
                        loadNavigation(false);
                        loadInitialData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Integer>() {
                    @Override
                    protected void active(Integer result) {
                        if (result == 1) {
                            toolbar.setVisibility(View.VISIBLE);
                            openBefondofIfNeeded();
                        } else {
                            setupStatusBar();
                        }

                        if (newsSwitch.equals("0")) {
                            getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                                    .edit()
                                    .putLong("last_start_up", System.currentTimeMillis())
                                    .apply();
                        }

                        setupSearchMarquee();

                        if (defaultTab == 0) {
                            bottomBarLayout.setVisibility(View.GONE);
                        }

                        initServices();
                    }
                });

        loadConfig("http://cdn.app.example/config/appInfo/tidVsName.json");

        loadConfig("http://cdn.app.example/config/appInfo/sortDtdata.json");

        loadConfig("http://cdn.app.example/config/appInfo/domainVsCity.json");
        registerReceivers();

    }

    private void parseStartConfig(String responseBody) {
        try {
            bottomTitles = new JSONObject(responseBody);
            DebugLog.logWarning(TAG, "okHttpGetMain4 url", "http://cdn.mediahub.example/config/appInfo/appStart.json");
            loadMenuData();
        } catch (Exception e) {
        }
    }

    private void handleStartList(String responseBody) {
        try {
            DebugLog.logWarning(TAG, "okHttpGetMain1 url",responseBody);

            JSONObject startupJson = new JSONObject(responseBody);
            int version = startupJson.getInt("version");
            // 获取start数组
            JSONArray startArray = startupJson.getJSONArray("start");

            // 遍历start数组
            for (int i = 0; i < startArray.length(); i++) {
                JSONObject jsonObject = startArray.getJSONObject(i);
                int itemVersion = jsonObject.optInt("version");
                // 获取json和api字段
                String jsonUrl = jsonObject.getString("jsonurl");
                String apiUrl = jsonObject.getString("apiurl");

                if(apiUrl.equals(getBottomTag())) downloadFile(jsonUrl);
                if(apiUrl.equals("face_keyboard") && isConfigUpdated("face_keyboard", itemVersion)) {
                    FaceKeyboardManager faceKeyboardManager = new FaceKeyboardManager();
                    faceKeyboardManager.downloadFaceKeyboard(getApplicationContext(), jsonUrl, () -> saveConfigVersion("face_keyboard", itemVersion));
                }
            }

        } catch (Exception e) {

        }
    }

    private List<NewsNaviBean> parseNaviBeans(JSONArray arr, List<NewsNaviBean> naviBeanList) {
        naviBeanList.clear();
        try {
            for (int i = 0; i < arr.length(); i++) {
                NewsNaviBean newsNaviBean = new NewsNaviBean();
                JSONObject json = arr.getJSONObject(i);
                newsNaviBean.setTid(json.getString("tid"));
                newsNaviBean.setName(json.getString("name"));
                if (!json.getString("name").equals("-----")) {
                    newsNaviBean.setSeo(json.getString("seo"));
                    newsNaviBean.setIs_fixed(json.getString("is_fixed"));
                    try {
                        newsNaviBean.setUrl(json.getString("url"));
                    }catch (Exception e){
                        newsNaviBean.setUrl("");
                    }
                    newsNaviBean.setDoctype(json.optInt("doctype"));

                    try {
                        newsNaviBean.setJump_type(json.getString("jump_type"));
                    }catch (Exception e){
                        newsNaviBean.setJump_type("0");
                    }

                    newsNaviBean.setWechat_appid(json.optString("wechat_appid"));
                    newsNaviBean.setWechat_id(json.optString("wechat_id"));
                    newsNaviBean.setWechat_path(json.optString("wechat_path"));
                    try {
                        JSONArray jsonArray = json.getJSONArray("children");
                        if (jsonArray != null) {
                            List<NewsNaviBean.ChildrenEntity> children = new ArrayList<>();
                            for (int k = 0; k < jsonArray.length(); k++) {
                                NewsNaviBean.ChildrenEntity childrenEntity = new NewsNaviBean.ChildrenEntity();
                                JSONObject child = jsonArray.getJSONObject(k);
                                childrenEntity.setTid(child.getString("tid"));
                                childrenEntity.setName(child.getString("name"));
                                childrenEntity.setSeo(child.getString("seo"));
                                children.add(childrenEntity);
                            }
                            newsNaviBean.setChildren(children);
                        }
                    } catch (Exception e) {
                    }
                    naviBeanList.add(newsNaviBean);

                }
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "addNaviBean e", e.getMessage());
        }
        return naviBeanList;
    }

    private Flowable<Boolean> needNewsLikeDialog() {

        if(!getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("clauee_check", false))
            return Flowable.just(false);
        else if(!getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("news_like_remote_request", false))
            return new UserRepository2().getUserBefondof()
                    .map(userBefondof -> saveNewsLikes(userBefondof));
        return Flowable.just(!getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("news_like_checked", false) && getSharedPreferences("first_pref", Context.MODE_PRIVATE).getLong("news_like_last_sikp", 0) + ConfigRepository.getInstance().getBefondofOnOff() * 24L * 60 * 60 * 1000 < System.currentTimeMillis());
    }

    private void initView() {

        initAdsViews();
        bottomLayout = findViewById(R.id.home_bottom);
       menuView = findViewById(R.id.bootom_menu);
        menuView.setListener(this);
        marqueeView = findViewById(R.id.upview);
        contentLayout = findViewById(R.id.home_search_layout);
        bottomBarLayout = findViewById(R.id.home_sub_bar);
        divider = findViewById(R.id.home_divider);
        fragmentContainer = findViewById(R.id.home_news_header);
        contentView = findViewById(R.id.home_title_layout);
        topActionsLayout = findViewById(R.id.home_top_actions);
    }

    private void showImageDialog(String url, ImageView adImage, Dialog adDialog) {
        showImageDialog(url, adDialog, adImage);
    }

    private void preloadImages() {
        if (lifeMenu == null) return;
        if (isDestroyed() || getApplicationContext() == null) return;

        String remote = String.format("http://cdn.mediahub.example/config/ads/appInner_%s.json", BaseUtils.getSavedCityId(this)+"");

        ContentCache.getInstance()
                .load(remote, getApplicationContext())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String content) throws Exception {
                        JSONObject json = new JSONObject(content).getJSONObject("data");
                        if (json.has("naming")) {
                            Gson gson = new Gson();
                            JSONObject naming = json.getJSONObject("naming");
                            JSONArray jsonArray = naming.getJSONArray("rows");
                            int size = jsonArray.length();
                            List<Object> rowsBeans = new ArrayList<>();
                            for (int k = 0; k < size; k++) {
                                JSONObject row = jsonArray.getJSONObject(k);
                                JSONArray photos = row.getJSONArray("photo");
                                GlideHelper.with(MainActivity.this).load(photos.getString(0)).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                            }

                            JSONObject picture = naming.getJSONObject("initPic");
                            GlideHelper.with(MainActivity.this).load(picture.getString("photo")).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                            picture = naming.getJSONObject("soleAgent");
                            GlideHelper.with(MainActivity.this).load(picture.getString("photo")).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                        }
                        return content;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorToastSubscriber<String>() {
                    @Override
                    protected void active(String content) {
                    }
                });

        if (lifeMenu.getExecl_news() != null) {
            GlideHelper.with(this).load(lifeMenu.getExecl_news()).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }

        if (lifeMenu != null && lifeMenu.getLifeBack() != null) {
            if (!TextUtils.isEmpty(lifeMenu.getLifeBack().getLifeIndexDay()))
                GlideHelper.with(this).load(lifeMenu.getLifeBack().getLifeIndexDay()).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

            if (!TextUtils.isEmpty(lifeMenu.getLifeBack().getLifeIndexNight()))
                GlideHelper.with(this).load(lifeMenu.getLifeBack().getLifeIndexNight()).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

            for (LifeMenuBean.LifeBean bean : lifeMenu.getLifenew()) {
                GlideHelper.with(this).load(ImageLoader.getGlideUrl(MediaTodayApp.getAppContext(), bean.getPhoto())).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }

            for (LifeMenuBean.ToolBean toolBean : lifeMenu.getTool()) {
                GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, toolBean.getPhoto())).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }
            for (int i = 0; i < publishBean.getPublishItem().size(); i++) {
                GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, publishBean.getPublishItem().get(i).getPhoto())).diskCacheStrategy(DiskCacheStrategy.NONE).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }

            for (int i = 0; i < publishBean.getLifeItems().size(); i++) {
                GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, publishBean.getLifeItems().get(i).getPhoto())).diskCacheStrategy(DiskCacheStrategy.NONE).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }
        }
    }

	// 处理 LeanCloud 推送点击
	private void handlePushMessage(String message) {
		// Cleared before the try block, so the pending content is emptied even when parsing later
		// fails.
		pendingPushContent = "";
		try {
			// The message is first read as the base bean only to get its action, and the action
			// then decides which full bean type the same JSON is parsed into. A missing action
			// makes equals throw, which the outer catch only logs, so nothing is started.
			String action = new Gson().fromJson(message, LeanCloudBaseBean.class).getAction();
			if (action.equals("com.avos.today.sydney.action")) {
				Type entityType = new TypeToken<LeanCloudBean>() {
				}.getType();
				LeanCloudBean leanCloudBean = new Gson().fromJson(message, entityType);
				// Starts as an empty Intent; when no branch below replaces it (doctype 1, 9 or 10,
				// or an unmatched pushtype), the empty intent still gets the common extras and is
				// started.
				Intent intent = new Intent();
				String pushtype = leanCloudBean.getPushtype();
				String pushcatetype = leanCloudBean.getPushcatetype();
				String doctype = leanCloudBean.getDoctype();
				pushtype.equals("appupdate");
				String targeturl = leanCloudBean.getTargeturl();
				try {
					// Stays "0" only if the getter throws; whatever the getter returns otherwise
					// is passed on as push_notification_id.
					String id = "0";
					try {
						id = leanCloudBean.getNotificationId();
					} catch (Exception e) {
						DebugLog.e(TAG, "pushId e", e.getMessage());
					}
					// catid picks the branch: 0 means news, any other value is a life category.
					// For example, a catid of "abc" throws NumberFormatException, the inner catch
					// logs it, the common extras are skipped, and the plain new Intent is still
					// started below.
					int catid = Integer.parseInt(leanCloudBean.getCatid());
					DebugLog.i(TAG, "新闻推送 XGPushBean json catid", catid + "", "targeturl", targeturl);
					if (catid == 0) {
						//拼装新闻
						if (pushtype.equals("detail")) {
							// 按文档类型选择详情页，1、9、10 不指定页面
							switch (doctype) {
								case "0":
									intent = new Intent(MediaTodayApp.getContext(), NewsContentActivity.class);
									break;
								case "1":
								case "9":
								case "10":
									break;
								case "2":
									intent = new Intent(MediaTodayApp.getContext(), NewsContentActivity.class);
									break;
								case "3":
									intent = new Intent(MediaTodayApp.getContext(), NewsContentActivity.class);
									break;
								case "4":
									intent = new Intent(MediaTodayApp.getContext(), VideoContentActivity.class);
									break;
								case "6":
									intent = new Intent(MediaTodayApp.getContext(), SpecialTopicActivity.class);
									break;
								case "7":
									intent = new Intent(MediaTodayApp.getContext(), MorningPaperActivity.class);
									break;
								case "5":
									intent = new Intent(MediaTodayApp.getContext(), MorningPaperActivity.class);
									break;
								case "8":
									intent = new Intent(MediaTodayApp.getContext(), TopicDetailActivity.class);
									break;
								case "12":
									intent = new Intent(this, DiscountContentActivity.class);
									break;
								case "11":
									intent = new Intent(this, PictureNewsActivity.class);
									// Only picture news forwards doctype as an extra.
									intent.putExtra("doctype", leanCloudBean.getDoctype());
									break;
								case "13":
									intent = new Intent(this, WebActivity.class);
									intent.putExtra("url", targeturl);
									break;
								case "14":
									intent = new Intent(this, WebActivity.class);
									intent.putExtra("url", targeturl);
									break;
								default://默认(新闻)
									intent = new Intent(MediaTodayApp.getContext(), NewsContentActivity.class);
									break;
							}
						} else if (pushtype.equals("html")){
							intent = new Intent(MediaTodayApp.getContext(), WebActivity.class);
							intent.putExtra("url", targeturl);
						} else if (pushtype.equals("specialnews")) {
							// pushcatetype "3" opens the morning paper; "2" or any other value
							// opens the special topic page.
							if (pushcatetype.equals("2")){
								intent = new Intent(MediaTodayApp.getContext(), SpecialTopicActivity.class);
							}else if (pushcatetype.equals("3")){
								intent = new Intent(MediaTodayApp.getContext(), MorningPaperActivity.class);
							}else {
								intent = new Intent(MediaTodayApp.getContext(), SpecialTopicActivity.class);
							}
						} else if (pushtype.equals("column")) {
                            // Column pushes pick a target only for pushcatetype "4"; any other
                            // value leaves the intent empty.
                            if (pushcatetype.equals("4")){
                                intent = new Intent(MediaTodayApp.getContext(), SpecialTopicActivity.class);
                            }
                        } else if (pushtype.equals("pushsystem")) {
							intent = new Intent(MediaTodayApp.getContext(), SysMessageActivity.class);
						} else if (pushtype.equals("gambit")) {
							intent = new Intent(MediaTodayApp.getContext(), TopicDetailActivity.class);
						}else if (pushtype.equals("news_live")) {
							intent = new Intent(MediaTodayApp.getContext(), LiveNewsActivity.class);
						} else if (pushtype.equals("list")) {//列表不跳转
							// Returning here skips the start-and-finish call at the end, so this
							// activity stays open.
							return;
						}
					} else {
						//拼装悠活
						if (pushtype.equals("detail")) {
							intent = new Intent(MediaTodayApp.getContext(), LifeContentActivity.class);
							intent.putExtra("tid", catid);
							// The tab name and life type are both looked up from the parsed
							// category id.
							intent.putExtra("tname", LifeTidUtils.getCategoryName(catid));
							intent.putExtra("life_type", LifeTidUtils.getCategoryKey(catid));
							intent.putExtra("life_position_flag", "0");

							// setClass changes only the target component, so these four categories
							// keep every extra already added.
							if (catid == 173 || catid == 171 || catid == 281 || catid == 283) {
								intent.setClass(MediaTodayApp.getContext(), LifeContentNewActivity.class);
							}
						} else if (pushtype.equals("html")){
							intent = new Intent(MediaTodayApp.getContext(), WebActivity.class);
							intent.putExtra("url", targeturl);
						}  else if (pushtype.equals("list")) {//列表不跳转
							return;
						}
					}
					// Common extras go on whichever intent was built; they are reached only if
					// nothing above threw.
					intent.putExtra("title", leanCloudBean.getTitle());
					intent.putExtra("push_type", pushtype);
					intent.putExtra("push_notification_id", id);
					intent.putExtra("from_avos_push", true);
					intent.putExtra("avos_push_json_url", targeturl);
					intent.putExtra("from_tag", "推送");
				} catch (Exception e) {
					DebugLog.e(TAG, "XGPushBean json e", e.getMessage());
				}
				// Runs even after the inner catch, so a parse failure still starts whatever intent
				// exists at that point.
				BaseUtils.startActivityWithAnimAndFinish(this, intent, false);
			} else if (action.equals("com.avos.today.sydney.comment.action")) {
				Type entityType = new TypeToken<PushPayload>() {
				}.getType();
				PushPayload pushPayload = new Gson().fromJson(message, entityType);
				Intent intent = new Intent();
				// new_life_reply is broadcast to NewMessageReceiver before routing, whatever the
				// comment page kind.
				Intent receiverIntent = new Intent(this, NewMessageReceiver.class);
				receiverIntent.setAction("new_life_reply");
				sendBroadcast(receiverIntent);
				pushPayload.getUrl();
				// The image URL field carries the page kind here, "list" or "detail".
				String type = pushPayload.getImageUrl();
				try {
					pushPayload.getTag();
				} catch (Exception e) {
					DebugLog.e(TAG, "cid e", e.getMessage());
				}
				int catId = 0;
				try {
					// A content value that does not parse leaves catId at 0, and the push is then
					// treated as a news comment.
					catId = Integer.parseInt(pushPayload.getContent());
				} catch (Exception e) {
					DebugLog.e(TAG, "catId e", e.getMessage());
				}
				// Example: catId 0 or below stays "news"; a positive catId becomes "yellowpage"
				// when BaseUtils.isGeneralType accepts it, else "bread".
				String commentType = "news";
				if (catId > 0) {
					if (BaseUtils.isGeneralType(catId))
						commentType = "yellowpage";
					else
						commentType = "bread";
				}
				String target = pushPayload.getTarget();
				String life_type = LifeTidUtils.getCategoryKey(catId);
				// A null kind throws into the outer catch, so nothing starts; any other unmatched
				// kind starts the empty intent.
				if (type.equals("list")) {
					intent = new Intent(MediaTodayApp.getContext(), CommentListActivity.class);
					intent.putExtra("_id", target);
					intent.putExtra("tid", catId);
					// News comments get an empty title and no life_type.
					if (catId == 0) {
						intent.putExtra("title", "");
						intent.putExtra("comment_type", "news");
					} else {
						intent.putExtra("life_type", life_type);
						intent.putExtra("comment_type", commentType);
					}
				} else if (type.equals("detail")) {
					intent = new Intent(MediaTodayApp.getContext(), DetailCommentActivity.class);
					intent.putExtra("nid", target);
					intent.putExtra("tid", catId);
					intent.putExtra("comment_type", commentType);
					intent.putExtra("life_type", life_type);
					// The payload's URL field is reused as the comment id for the detail page.
					intent.putExtra("id", pushPayload.getUrl());
				}
				intent.putExtra("from_avos_push", true);
				BaseUtils.startActivityWithAnimAndFinish(this, intent, false);
			} else if (action.equals("com.avos.today.sydney.inform.action")) {
				// Opens the messages screen on page index 1 and, unlike the other branches, does
				// not finish this activity.
				Intent intent = new Intent(this, MyMessagesActivity.class);
				intent.putExtra("default_page_index",1);
				BaseUtils.startActivityWithAnim(this, intent);
			} else if (action.equals("com.avos.today.sydney.quanzi.action")) {
				Type entityType = new TypeToken<NameValuePair>() {
				}.getType();
				// The name selects the Flutter route and its params; the value, when not empty,
				// supplies an id or search key.
				NameValuePair nameValuePair = new Gson().fromJson(message, entityType);


				Intent intent = new Intent(this, FlutterActivity.class);
				HashMap<String, Object> paramsMap = new HashMap<>();
				// hasBack "1" is sent for every route.
				paramsMap.put("hasBack", "1");
				switch (nameValuePair.getName()){
					case "category" :
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_CircleMainPage");
						// initIndex selects the tab of the main circle page; attention and
						// carefully both use tab 0 and differ only in defaultRecomTab.
						paramsMap.put("initIndex",1);
						flutterRoute = "flt_mt_circle_CircleMainPage";
						break;
					case "var" :
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_CircleMainPage");
						paramsMap.put("initIndex",3);
						flutterRoute = "flt_mt_circle_CircleMainPage";
						break;
					case "recommend":
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_CircleMainPage");
						paramsMap.put("initIndex",0);
						flutterRoute = "flt_mt_circle_CircleMainPage";
						break;
					case "attention": //关注
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_CircleMainPage");
						paramsMap.put("initIndex",0);
						paramsMap.put("defaultRecomTab","关注");
						flutterRoute = "flt_mt_circle_CircleMainPage";
						break;
					case "carefully": //精选
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_CircleMainPage");
						paramsMap.put("initIndex",0);
						paramsMap.put("defaultRecomTab","精选");
						flutterRoute = "flt_mt_circle_CircleMainPage";
						break;
					case "message":
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_CircleMainPage");
						paramsMap.put("initIndex",4);
						flutterRoute = "flt_mt_circle_CircleMainPage";
						break;
					case "follow":
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_FansListPage");
						flutterRoute = "flt_mt_circle_FansListPage";
						break;
					case "article":
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_PostDetailPage");
						flutterRoute = "flt_mt_circle_PostDetailPage";
						if (!TextUtils.isEmpty(nameValuePair.getValue())) {
							paramsMap.put("id", nameValuePair.getValue());
						}
						break;
					case "mincate":
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_CircleListPage");
						flutterRoute = "flt_mt_circle_CircleListPage";
						if (!TextUtils.isEmpty(nameValuePair.getValue())) {
							paramsMap.put("id", nameValuePair.getValue());
						}
						break;
					case "search":
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_CircleSearchPage");
						flutterRoute = "flt_mt_circle_CircleSearchPage";
						//搜索界面传值的参数是 searchKey 字段
						if (!TextUtils.isEmpty(nameValuePair.getValue())) {
							paramsMap.put("searchKey", nameValuePair.getValue());
						}
						break;
					case "reply":
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_ReciveCommentListPage");
						flutterRoute = "flt_mt_circle_ReciveCommentListPage";
						break;
					// An unknown name adds no FLUTTER_URL extra, so the check below starts
					// nothing.
					default:
						break;
				}
				// The first intent only records whether a route matched; it is replaced by the
				// builder's intent.
				if(intent.hasExtra("FLUTTER_URL")){
					// Builds an intent that uses a cached engine, kept alive after the activity
					// ends (destroyEngineWithActivity false), with an opaque background and the
					// chosen route and params.
					intent = new FlutterBoostActivity.CachedEngineIntentBuilder(FlutterActivity.class)
							.backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
							.destroyEngineWithActivity(false)
							.url(flutterRoute).urlParams(paramsMap).build(this);
					// Route and params are also attached as plain extras on the built intent.
					intent.putExtra("FLUTTER_URL", flutterRoute);
					intent.putExtra("params", paramsMap);

					BaseUtils.startActivityWithAnim(this, intent);
				}
			}
		} catch (Exception e) {
			// Any failure in parsing or routing ends here and is only logged at debug level.
			DebugLog.d(TAG, "LeanCloudPush error" + e.getMessage());
		}
	}

	// 加载新闻频道，失败时使用默认频道
	private void loadNavigation(boolean isReload) {
		if (newsOpt == 0) {
			return;
		}
		//是否首次加载频道
		boolean isFirstLoad = getSharedPreferences("first_pref", MODE_PRIVATE).getBoolean("first_navi_load", true);
		cityIndex = getSharedPreferences("first_pref", MODE_PRIVATE).getInt("iscustomize", 0);
		DebugLog.d(TAG, "是否首次加载频道 firstNaviLoad = " + isFirstLoad + ", isLoginChange = " + isReload);
		try {
			// initNaviBean runs on every call. A first load then also fetches navigation and ads,
			// while later calls refresh only when isReload is set.
			initNaviBean(isReload);
			if (isFirstLoad) {
				loadNaviAndAds();
			} else if (isReload) {
				onLoginStateChanged();
			}
		} catch (Exception e) {
			// On failure, a first load falls back to loadNaviChannels, and every failure saves the
			// navigation prefs with (true, 0).
			if (isFirstLoad) {
				loadNaviChannels();
			}
			saveNaviPrefs(true, 0);
			DebugLog.e(TAG, "okHttpGetNavi 获取新闻频道失败 e", e.getMessage());
		}
		// Runs after the try/catch, so the fragment gets newsNaviList even after a failure; it is
		// skipped when the news tab fragment is null.
		NewsTabFragment fragment = getNewsFragment();
		if (null != fragment) {
			fragment.loadNaviList(newsNaviList, false);
		}
	}

	// 登录失效：提示并清除本地登录信息
	private void forceLogout(String message) {
		// runOnUiThread lets this be called from any thread; the clearing below runs at once and
		// does not wait for the dialog.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new LoginConfirmDialog(MainActivity.this, R.style.MediaTodayDialog, message).show();
			}
		});
		// The in-memory session is reset first, then the stored login: empty strings, platform
		// "false" and zero token times.
		UserSession.token = "";
		UserSession.currentUser = new UserBean();
		getSharedPreferences("user_login_info", MODE_PRIVATE).edit().putString("au_to_user_code", "")
				.putString("platform", "false").putString("login_user", "").putString("login_token", "")
				.putLong("get_token_time", 0L).putLong("expired_time", 0L).apply();
		// Removes one key from the WEALTH prefs, then clears the whole cache manager.
		getSharedPreferences("WEALTH", MODE_PRIVATE).edit().remove("WEALTH_HASSPWS").apply();
		CacheManager.getInstance(getApplicationContext()).clear();
	}

	private void openBefondofIfNeeded() {
		// The check runs on the io scheduler and its result arrives on the main thread; the
		// preference screen opens, with FROM_SETTING false, only when the result is true.
		needNewsLikeDialog().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ErrorToastSubscriber<Boolean>() {
			@Override
			protected void active(Boolean show) {
				if (show) {
					Intent intent = new Intent(MainActivity.this, UserBefondofActivity.class);
					intent.putExtra("FROM_SETTING", false);
					MainActivity.this.startActivity(intent);
				}
			}
		});
	}

	private void checkBindingStatus() {
		Map<String, String> map = new HashMap<>();
		map.put("uid", UserSession.currentUser.getUid());
		map.put("sbID", BaseUtils.loadClientId(MediaTodayApp.getContext()));
		map.put("token", UserSession.token);
		// saveLoginData maps the raw response to a JSONObject before it is delivered on the main
		// thread.
		userRepository.fetchLoginInfo(map).map(object -> saveLoginData(object)).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ErrorToastSubscriber<JSONObject>() {
			@Override
			protected void active(JSONObject object) {
				// gossipStatus 2 with a non-empty message shows the dialog and returns, skipping
				// the binding check; status 2 with an empty message falls through.
				if (object.optInt("gossipStatus", 0) == 2) {
					String gossipMsg = object.optString("gossipMsg", "");
					if (!TextUtils.isEmpty(gossipMsg)) {
						showConfirmDialog(MainActivity.this, gossipMsg);
						return;
					}
				}
				// 未绑定
				if (!object.has("isbinding") || !object.optString("isbinding", "").equals("1")) {
					isFirstLaunch = false;
					showEmailBindDialog();
				}
			}

			@Override
			public void onError(Throwable error) {
				// 302 表示登录失效
				if (error instanceof ResultException && ((ResultException) error).getCode() == 302) {
					forceLogout(error.getMessage());
				} else {
					super.onError(error);
				}
			}
		});
	}

	private void loadInviteStatus(int domainId) {
		Map map = new HashMap<>();
		map.put("version", "202211263");
		map.put("sbID", BaseUtils.getClientId(this));
		map.put("token", UserSession.token);
		map.put("os", "Android");
		// The domain id is sent as a string; for example, domainId 3 becomes "3".
		map.put("domain_id", "" + domainId);
		new NewsAdsRepository(this).getInviteStatus(map).subscribe(new ErrorToastSubscriber<InviteBeans>() {
			@Override
			protected void active(InviteBeans beans) {
				// Invite settings are saved to the InviteStatus prefs first, then the bean is
				// posted on the default EventBus for subscribers.
				getSharedPreferences("InviteStatus", MODE_PRIVATE).edit()
						.putInt("invite_open", beans.getInvite_open())
						.putString("invite_pop_img", beans.getInvite_pop_img())
						.putString("invite_pop_url", beans.getInvite_pop_url()).apply();
				EventBus.getDefault().post(beans);
			}
		});
	}

    private void checkNotificationStatus() {
        boolean notifiStatus = BaseUtils.areNotificationsEnabled(getApplicationContext());
        SharedPreferences prefs = getSharedPreferences("first_pref", MODE_PRIVATE);
        boolean lastEnabled = prefs.getBoolean("notifi_status", false);
        long lastqueryTime = prefs.getLong("notifi_enabled", 0);
        if (lastEnabled != notifiStatus || lastqueryTime == 0) {
            prefs.edit().putBoolean("notifi_status", notifiStatus).apply();
            Map<String, String> query = new HashMap<>();
            query.put("domain_id", "" + AppSettings.currentThemeId);
            query.put("status", notifiStatus ? "1" : "2");
            new StatsRepository2().reportNotifStatus(query);
        }
        long diff = System.currentTimeMillis() - lastqueryTime;
        // Prompt at most once every five days
        if (diff < TimeUnit.DAYS.toMillis(5)) return;

        if (!notifiStatus) {
            prefs.edit().putLong("notifi_enabled", System.currentTimeMillis()).apply();
            final Dialog dialog = new Dialog(this);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.abn_notifi_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra("app_package", getPackageName());
                            try {
                                int uid = getPackageManager().getPackageUid(getPackageName(), 1);
                                intent.putExtra("app_uid", uid);
                                startActivity(intent);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                openAppSettings();
                            }
                        } else {
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                                openAppSettings();
                            } else {
                                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                        intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void trackBottomClick(String bName) {
        Bundle params = new Bundle();
        params.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        AnalyticsTracker.getInstance(this).logEvent("底部按钮_" + bName, params);
    }

    private void updateTitleBar(int currentTab) {
        try {
            adImage.setVisibility(currentTab== 5? View.VISIBLE:View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
            toolbar.setVisibility(currentTab==1 ? View.GONE : View.VISIBLE);
            actionBarTitle.setVisibility(View.GONE);
            updateAvatar();
            if(currentTab == 1){
                findViewById(R.id.title_down_img).setVisibility(View.GONE);
                fragmentContainer.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                if(defaultTab == 1) bottomBarLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(hasMenuFlag?View.VISIBLE:View.GONE);
                contentView.setVisibility(View.VISIBLE);
                actionBarTitle.setVisibility(View.VISIBLE);
                actionBarTitle.setText("同城生活");
            }else if (currentTab > 3 && currentTab < 6) {
                contentLayout.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                actionBarTitle.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                actionBarTitle.setText(getBottomTitle(currentTab));
                fragmentContainer.setVisibility(View.GONE);
                findViewById(R.id.title_down_img).setVisibility(View.GONE);
                fragmentContainer.setVisibility(View.GONE);
            }  else if(currentTab == 7) {
                fragmentContainer.setVisibility(View.VISIBLE);
                cityIcon.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                if(defaultTab == 1) bottomBarLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(hasMenuFlag?View.VISIBLE:View.GONE);
                topActionsLayout.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            }else if (currentTab == 0)  {
                fragmentContainer.setVisibility(View.VISIBLE);
                cityIcon.setVisibility(View.VISIBLE);

                contentLayout.setVisibility(View.VISIBLE);
                if(defaultTab == 1) bottomBarLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(hasMenuFlag?View.VISIBLE:View.GONE);

                topActionsLayout.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            } else if(currentTab == 6){
                toolbar.setVisibility(View.GONE);
            }else{
                contentLayout.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                actionBarTitle.setVisibility(View.VISIBLE);
                fragmentContainer.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                actionBarTitle.setText(getBottomTitle(currentTab));
                findViewById(R.id.title_down_img).setVisibility(View.GONE);
            }
            if(currentTab == 98){
                contentLayout.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                actionBarTitle.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                fragmentContainer.setVisibility(View.GONE);
                actionBarTitle.setText("折扣");
                findViewById(R.id.title_down_img).setVisibility(View.GONE);
            }
            if(currentTab == 99){
                contentLayout.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                actionBarTitle.setVisibility(View.VISIBLE);
                fragmentContainer.setVisibility(View.GONE);

                actionBarTitle.setText("机票");
                findViewById(R.id.title_down_img).setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    private boolean isConfigUpdated(String key, int newVersion) {
        SharedPreferences sp = getSharedPreferences("config_version", MODE_PRIVATE);
        int oldVersion = sp.getInt(key, 0);
        return newVersion > oldVersion;
    }

    private void openWechatOrUrl(MenuItemBeans beans) {
        if (TextUtils.isEmpty(beans.getWechat_id())) {
            openUrl(beans);
        } else {
            String APP_ID = "YOUR_WECHAT_APP_ID";
            IWXAPI api = WXAPIFactory.createWXAPI(MainActivity.this, APP_ID);

            if (api.isWXAppInstalled()) {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                //原始ID
                req.userName = beans.getWechat_id();
                //拉起小程序页面的路径
                req.path = beans.getWechat_path();
                //可选打开 开发版，体验版和正式版
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                //发送请求
                api.sendReq(req);
            } else {
                if (!TextUtils.isEmpty(beans.getUrl())) {
                    openUrl(beans);
                }
            }
        }
    }

    private void checkAppVersion(JSONObject data) {
        if (data != null) {
            try {
                int vCode = data.getInt("version");
                DebugLog.logEvent("MainActivity", "version code", "" + data.getInt("version"),
                        "getVersionCode", "" + BaseUtils.getVersionCode(this)
                );
                String str_apkurl = data.getString("link");

                DebugLog.logWarning("MainActivity", "apkurl link", str_apkurl);
                if (vCode > BaseUtils.getVersionCode(this)) {

                    apkUrl = data.getString("link");
                    if (apkUrl != null) {
                        try {
                            File file = ContentCache.getInstance().getDownloadApkDir(getApplicationContext());

                            apkDownloader = DownloadUtils.getInstance(this, data);
                            File apkFile = new File(file, "mediatoday_" +vCode + ".apk");
                            if (apkFile.exists()) {
                                boolean validApk = BaseUtils.validateApk(this, apkFile.getAbsolutePath(), vCode);
                                if (validApk) {
                                    apkDownloader.showUpdateDialog(apkFile);
                                } else {
                                    try {
                                        deleteAllFiles(file);
                                    } catch (Exception e) {
                                        DebugLog.logMessage("MainActivity", "delete apkfile ");
                                    }
                                    apkDownloader.startDownload(apkUrl, "mediatoday_"+vCode+".apk");
                                }
                            } else {
                                apkDownloader.startDownload(apkUrl, "mediatoday_" +vCode + ".apk");
                            }


                        } catch (Exception e) {
                            DebugLog.logMessage("MainActivity", "download apk error");
                            e.printStackTrace();
                        }
                    }
                } else {
                    DebugLog.logMessage("MainActivity", "deleteAllFiles 000000");
                    File file = ContentCache.getInstance().getDownloadApkDir(getApplicationContext());
                    if (file.exists()) {
                        deleteAllFiles(file);
                    }
                }

            } catch (Exception e) {
                DebugLog.logWarning("MainActivity", "version e", e.getMessage());
            }

        }
    }

    private void deleteAllFiles(File file) {
        try {
            // 删除文件列表
            File[] files = file.listFiles();
            if (files != null) {
                for (final File f : files) {
                    if (f.exists()) {
                        try {
                            f.delete();
                        } catch (Exception e) {
                            DebugLog.logMessage("MainActivity", "deleteAllFiles 111111");
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logMessage("MainActivity", "deleteAllFiles 222222");
        }

    }

    private void openUrl(MenuItemBeans beans) {
        Intent intent = new Intent(MainActivity.this, SkipBrowserActivity.class);
        intent.putExtra("url", beans.getUrl());
        startActivity(intent);
    }

    // Closes the popup eight seconds later if it is still showing
    private void dismissAfterDelay(PopupWindow pop) {
        Flowable
                .timer(8L, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Long>() {
                    @Override
                    protected void active(Long aLong) {
                        if (pop != null && pop.isShowing()) {
                            pop.dismiss();
                        }
                    }
                });

    }

    private void uploadDeviceInfo() {
        String currentProcessName = BaseUtils.getCurrentProcessName(MainActivity.this);
        String version = "standard";
        if (!BaseUtils.isEmptyOrNull(currentProcessName) && currentProcessName.equals("au.com.almenex.today")) {
            version = "bat";
        }
        final Map<String, String> params = new HashMap<>();
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("sbID", BaseUtils.getClientId(this));
        params.put("token", UserSession.token);
        params.put("version", "202211263");
        params.put("os", BaseUtils.getDeviceModel());
        params.put("uid", UserSession.currentUser.getUid());
        params.put("push", "");
        params.put("vsion", version);
        homeRepository.fetchStartup(
                params
        ).subscribe(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject jsonObject) {
                try {
                    saveSplashAds(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void handleLoginState() {
        String estatelogin = SPUtils.getInstance().getString("estatelogin", "");
        if (estatelogin.equals("noLogin")) {
            SPUtils.getInstance().put("estatelogin", "");
            Flowable.just("").delay(1000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((value) -> {
                        openSelfActivity(value);
                    });

        }

    }

    private void loadIndexPop() {
        SharedPreferences sp = getSharedPreferences("first_pref", MODE_PRIVATE);
        long lastStartTime = sp.getLong("last_start_up", 0);
        if (lastStartTime == 0) return;
        Map<String, String> params = new HashMap<>();
        params.put("sbtype", "2");
        params.put("sbID", BaseUtils.getClientId(this));
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("version", "202211263");
        if (!TextUtils.isEmpty(UserSession.token)) {
            params.put("token", UserSession.token);
        }
        params.put("type", "news");

        homeRepository.fetchPop(params).map(new io.reactivex.functions.Function<JSONObject, JSONObject>() {
            @Override
            public JSONObject apply(JSONObject response) throws Exception {
                JSONObject resultJson = response.getJSONObject("data");

                if (resultJson.has("indexPop")) {
                    extraData = resultJson.getJSONObject("indexPop");
                    if (!extraData.toString().equals("{}")) {
                        Type type = new TypeToken<GuideAdBean>() {
                        }.getType();
                        Gson gson = new Gson();
                        guideAd = gson.fromJson(extraData.toString(), type);
                        DebugLog.logWarning("MainActivity", "活动引导信息 resultjson", extraData.toString());
                    } else {
                        extraData = null;
                    }
                }

                return new JSONObject();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject data) {
                        handleAdResponse(extraData);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        isAdEnabled = false;
                    }
                });
    }

    private String getCountryCode(LatLng latLng) {
        Geocoder geocoder = new Geocoder(this);
        String countryCode = "";
        try {
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                if (!BaseUtils.isEmptyOrNull(address.getCountryCode())) {
                    countryCode = address.getCountryCode();
                }
            }
        } catch (IOException e) {
            DebugLog.logMessage("MainActivity", "error getAddress");
        }
        DebugLog.logMessage("MainActivity", "getaddress" + countryCode);
        return countryCode;
    }

    private void loadUserInfo(String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("sbID", BaseUtils.getClientId(this));
        params.put("token", UserSession.token);

        userRepository.fetchCommentLookcount(params).subscribe(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject resultJson) {
                saveReplyCounts(resultJson);
            }
        });
    }

    private void downloadFile(String url) {
        ContentCache
                .getInstance()
                .load(url, this)
                .subscribe(new ErrorToastSubscriber<String>() {
                    @Override
                    protected void active(String data) {
                        parseStartConfig(data);
                    }
                });
    }

    private String getBottomTitle(int currentTab) {
        if (bottomTitles == null) return "";
        try {
            JSONArray array = bottomTitles.getJSONArray(currentCityId + "");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                int typeIndex = item.getInt("bottom_type");

                if (typeIndex == currentTab) {
                    String title = item.getString("title");
                    return title;
                }
            }
        } catch (Exception e) {

        }
        return "";
    }

    private void uploadStartInfo(boolean isDn) {
        String channel = ChannelUtils.getChannel(this);
        Map<String, String> params = new HashMap<>();
        params.put("port", channel);
        params.put("sbID", BaseUtils.getClientId(this));
        if (BaseUtils.refreshLoginState(this)) {
            params.put("token", UserSession.token);
        }
        params.put("version", "202211263");
        String format = "3.41.7";
        params.put("app_ver", format);
        params.put("mb_type", Build.BRAND + " " + Build.MODEL);
        params.put("os_version", "Android " + Build.VERSION.RELEASE);
        homeRepository.fetchIpInfo(params).map(rootJson -> applyConfig(isDn, rootJson)).subscribe(new ErrorToastSubscriber<Boolean>() {
            @Override
            protected void active(Boolean isDnLoadLink) {
                if (isDnLoadLink) {
                    loadMenuData();
                }
                if (isDn) {
                    fetchNavigation(false);
                }

            }
        });
    }

    private Fragment findFragmentByBottomType(int bottomType) {
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f instanceof BottomTypeBindable) {
                    if (((BottomTypeBindable) f).getBindBottomType() == bottomType) {
                        return f;
                    }
                }
            }
        }
        return null;
    }

    private void loadAppStartConfig() {
        String url = "http://cdn.example/config/appInfo/appStart.json";
        ContentCache cache = ContentCache.getInstance();
        cache.loadObservable(url, this)
                .subscribe(new ErrorToastSubscriber<String>() {
                    @Override
                    protected void active(String data) {
                        handleStartList(data);
                    }
                });
        cache.prefetch(url, this);
    }

    private void fetchNavigation(boolean refresh) {
        if (newsOpt == 0) return;
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("vsion", "1");
        params.put("domain_id", "" + currentCityId);
        params.put("sbID", BaseUtils.getClientId(this));
        params.put("version", "202211263");
        params.toString();
        userRepository.fetchNavi(params).subscribe(new ErrorToastSubscriber<JSONObject>() {

            @Override
            protected void active(JSONObject response) {
                try {
                    newsNaviList.clear();
                    recomNaviList.clear();
                    JSONArray arr = response.getJSONObject("data").getJSONArray("info");
                    cityIndex = response.getJSONObject("data").getInt("iscustomize");
                    String country = response.getJSONObject("data").optString("country");
                    getLastNavCountry();
                    saveLastNavCountry(country);
                    newsNaviList = parseNaviBeans(arr, newsNaviList);
                    if (newsNaviList.size() > 0) {
                        AppSettings.dataYear = newsNaviList.get(0).getTid();
                    }
                    JSONArray arrrecom = response.getJSONObject("data").getJSONArray("rows");
                    recomNaviList = parseNaviBeans(arrrecom, recomNaviList);
                    SharedPreferences p = getSharedPreferences("home_news_navigation_bar", MODE_PRIVATE);
                    p.edit().putString("news_navigation_channel", arr.toString())
                            .putString("news_navigation_recom_channel", arrrecom.toString())
                            .apply();
                    saveNaviPrefs(false, cityIndex);
                    NewsTabFragment ntf = getNewsFragment();
                    if (ntf != null) ntf.loadNaviList(newsNaviList,refresh);

                } catch (Exception e) {
                }
            }
        });
    }

    private String getLastNavCountry() {
        SharedPreferences sp = getSharedPreferences("first_pref", MODE_PRIVATE);
        String country = sp.getString("LastNavCountry", "");
        return country;
    }

    @Override
    public void onClick(View v) {
            Intent intent = new Intent();

            switch (v.getId()) {
                case R.id.seach_fl:// 搜索
                    if (ClickThrottleUtil.isQuickClick()) return;
                    if (newsSwitch.equals("0")) return;

                    try {
                        JSONObject params = new JSONObject();
                        params.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                        UserUtils.trackEvent(MainActivity.this,  "首页搜索", params);

                    } catch (Exception e) {
                        DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                    }
                    if (!TextUtils.isEmpty(cachedCountry)&&cachedCountry.equals("6848")){
                        intent.putExtra("lifeType", 6848);
                    }
                    intent.putExtra("from_tag", TAG);
                    intent.setClass(this, SearchActivity.class);
                    BaseUtils.startActivityWithAnim(this, intent);
                    break;
                case R.id.add_channel_layout:
                    Toast.makeText(MainActivity.this, "选择个人频道", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.scan_action:// 扫一扫
                    if (ClickThrottleUtil.isQuickClick()) return;
                    Bundle eventParams = new Bundle();
                    eventParams.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                    AnalyticsTracker.getInstance(this).logEvent("首页_扫一扫", eventParams);
                    PermissionHelper.requestCameraPermission(this);
                    break;
                case R.id.video_action:// 顶部video
                    Bundle liveEventParams = new Bundle();
                    liveEventParams.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                    AnalyticsTracker.getInstance(this).logEvent("首页_顶部直播", liveEventParams);
                    intent = new Intent(this, VideoWebActivity.class);
                    BaseUtils.startActivityWithAnim(this, intent);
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
                    if(!BaseUtils.refreshLoginState(this)){
                        Bundle params = new Bundle();
                        params.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                        AnalyticsTracker.getInstance(this).logEvent("首页_顶部登录", params);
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
                    if(BaseUtils.refreshLoginState(this)){
                        String id = UserSession.currentUser.getUid();
                        String token = "YOUR_H5_TOKEN_SALT";
                        token += id + System.currentTimeMillis()+"";
                        String mdToken = BaseUtils.getMD5(token);
                        String url = "http://h5.app.example/Clock?uid=" + UserSession.currentUser.getUid() + "&nickname="+Uri.encode(UserSession.currentUser.getNickyname())+ "&created="
                                +System.currentTimeMillis()+"&h5token="+mdToken+"&growth_value="+0+"&domain_id="+AppSettings.currentThemeId;
                        Intent webIntent = new Intent(MainActivity.this, WebActivity.class);
                        webIntent.putExtra("url", url);
                        webIntent.putExtra("title", "今日签到");
                        webIntent.putExtra("shareable", false);
                        webIntent.putExtra("h5type", 1);
                        BaseUtils.startActivityWithAnim(this, webIntent);
                    }else {
                        LoginConfirmDialog dialog = new LoginConfirmDialog(this, R.style.MediaTodayDialog);
                        dialog.show();
                    }
                    break;
            }


    }

    private void loadConfig(final String url) {
        Flowable
                .merge(ContentCache.getInstance().loadObservable(url, MainActivity.this),
                        ContentCache.getInstance().load(url, MainActivity.this))
                .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(new ErrorToastSubscriber<String>() {
                    @Override
                    protected void active(String response) {
                        try {
                            JSONObject jsonData = new JSONObject(response);
                            if (url.equals("http://cdn.app.example/config/appInfo/tidVsName.json")) {
                                lifeTidList.clear();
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
                                            ChannelServiceInit.getInstance().sendEvent("event_refresh_nativedata",params);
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
                                UrlConfig.stringCacheB = response;
                            } else if (url.equals("http://cdn.app.example/config/appInfo/vidVsTid.json")) {
                                optionsConfig = jsonData;
                            }

                        } catch (Exception e) {
                            DebugLog.logWarning("MainActivity", "okHttp GetRequest 请求失败 e", e.getMessage());
                        }
                    }
                });
    }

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

    @Override
    public void onExtraTabChanged(boolean flag) {
        hasMenuFlag = flag;
            if (newsOpt == 1 && contentLayout.getVisibility() == View.VISIBLE)
                divider.setVisibility(hasMenuFlag ? View.VISIBLE : View.GONE);
    }

    private void loadNodeFields() {
        ContentCache cache = ContentCache.getInstance();
        String cachedJson = cache.readCachedOrAsset("http://cdn.app.example/config/appInfo/node_fields.json",this.getApplicationContext());
        cache.load("http://cdn.app.example/config/appInfo/node_fields.json", this)
                .subscribe(new ErrorToastSubscriber<String>() {
                    @Override
                    protected void active(String body) {
                        try {
                            JSONObject jsonData = new JSONObject(body);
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
                            JSONObject jsonData = new JSONObject(cachedJson);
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

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void openCamera(){
        showPermissionDialog();
    }

    public void openUserCenter(String postOrV,String position) {
        Intent intent = new Intent(this, UserCenterActivity.class);
        intent.putExtra("post_or_comm",postOrV);
        intent.putExtra("position",position);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BaseUtils.startActivityWithAnim(this, intent);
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
            AnalyticsTracker.getInstance(MediaTodayApp.getInstance()).logEvent("广告", params);
            new StatsRepository2().reportAdsClick("news_home_slide", adId);
            if (adUrl.contains("kantv.im")) {
                NewsUtils.openVideoSiteUrl(this, adUrl);
                return;
            }
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", adTitle);
            intent.putExtra("url", adUrl);
            intent.putExtra("from_activity", "SplashAdsActivity");
            BaseUtils.startActivityWithAnimAndFinish(this, intent, false);
        }
    }

    public void refreshCityData(int domein){
        if (bottomTitles != null) {
            closeMenu();
            removeNewsTabFragments();
            loadMenuData();
        } else {
            loadAppStartConfig();
        }

        fetchNavigation(true);
        if (configJson!=null){
            try {
                countryTag = configJson.getString("country");
            } catch (Exception e){
                countryTag = "";
            }

        }
        if(!BaseUtils.isEmptyOrNull(UserSession.loginSource)){
            syncPushTags("", countryTag, AppSettings.currentThemeId + "", "");
        }
        new StringBuilder().append(System.currentTimeMillis()).append("");
    }

    public void switchCity(int cityCode) {
        if (currentCityId != cityCode) {
            BaseUtils.saveCurrentCity(MainActivity.this, cityCode, true);
            AppSettings.currentThemeId = cityCode;
            Bundle ceshiParams = new Bundle();
            ceshiParams.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            AnalyticsTracker.getInstance(this).logEvent("切换城市", ceshiParams);
            currentCityId = cityCode;
            EventBus.getDefault().post(new LoginEvent(2184, "", cityCode + ""));
            if (newsOpt != 0) {
                refreshCityData(cityCode);
            }
            loadInviteStatus(cityCode);
            new StringBuilder().append("MainActivity, onActivityResult 切换 后 mCurCityId = ").append(currentCityId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        UMShareAPI.get(MainActivity.this).onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 100 && resultCode == RESULT_OK) {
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        offset = adSlideOffset = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;

        // the bottom 48dp belong to the menu bar and are left alone
        if(canShowAds() && ev.getRawY()<screenHeight-BaseUtils.dpToPx(this,48))
    {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getRawX();
                if (!drawerOpen) {
                    if (touchDownX < 50) {
                        DebugLog.logMessage(TAG, "slidemenuisNowOpentrue");
                        isNoviceGuide = true;
                        return true;
                    }
                    isNoviceGuide = false;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                if(drawerOpen){

                    float width_offset = touchDownX - ev.getRawX();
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
                        slideAdsLayout.setTranslationX(ev.getRawX()  - touchDownX - offset);



                        if (!isAdFlipped) {

                            if (!BaseUtils.isEmptyOrNull(nextAdTitle) && !BaseUtils.isEmptyOrNull(nextAdUrl) && !BaseUtils.isEmptyOrNull(nextAdImageUrl)) {
                                adTitle = nextAdTitle;
                                adUrl = nextAdUrl;
                                adImageUrl = nextAdImageUrl;
                                adDuration = nextAdDuration;
                            }
                            if(adsImage.getDrawable() != null && cachedAdDrawable != null ){
                                adsImage.setImageDrawable(cachedAdDrawable);
                            }
                            requestBirthdayAd();
                            DebugLog.logMessage(TAG, "slidemenuGetSpashIds");
                            isAdFlipped = true;
                        }



                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!drawerOpen){

                    if(isNoviceGuide){
                        if (ev.getRawX() - touchDownX > offset / 5) {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(slideAdsLayout, "translationX", ev.getRawX() - touchDownX - offset, 0);
                            animator.setDuration(100);
                            animator.start();

                            isNoviceGuide = true;
                            drawerOpen = true;
                            AdsVisibilityEvent visibilityEvent = new AdsVisibilityEvent(true);
                            EventBus.getDefault().post(visibilityEvent);
                        }
                        else{
                            ObjectAnimator animator = ObjectAnimator.ofFloat(slideAdsLayout, "translationX", ev.getRawX() - touchDownX - offset, -offset);

                            animator.setDuration(50);
                            animator.start();

                        }
                    }


                    break;
                }
                if (isBirthday) {
                    AdsVisibilityEvent visibilityEvent = new AdsVisibilityEvent(false);
                    EventBus.getDefault().post(visibilityEvent);
                    drawerOpen = false;
                    isNoviceGuide = false;
                    isBirthday = false;
                    isAdFlipped = false;

                }
                break;
        }
    }
        return super.dispatchTouchEvent(ev);
    }


    @NeedsPermission(Manifest.permission.CAMERA)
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
    public void jump2LifeHome(MainTabEvent event) {
        if (event.getType() == 3) {
            NewsUtils.openPayMainTab(this);
            return;
        }
        Intent intent = new Intent(this, MainLifeActivity.class);
        if (event.getType() == 2) {
            intent.putExtra("TABID", 2);
        }
        BaseUtils.startActivityWithAnim(this, intent);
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
        NewsItem target = NewsUtils.pendingItem;
        if (target != null) {
            NewsUtils.openNews(this, target, NewsUtils.pendingPosition, NewsUtils.pendingBundle,
                    NewsUtils.pendingTabName, NewsUtils.pendingTabId);
            NewsUtils.pendingItem = null;
            NewsUtils.pendingPosition = 0;
            NewsUtils.pendingBundle = null;
            NewsUtils.pendingTabName = null;
            NewsUtils.pendingTabId = null;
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

        currentCityId = BaseUtils.getSavedCityId(this);
        AppSettings.currentThemeId = currentCityId;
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
        EventBus.getDefault().unregister(this);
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
    public void onError(int code, String desc) {
        DebugLog.logMessage(TAG, "tim login error : code " + code + " " + desc);
        if (timUserSigFetched) {
            return;
        }
        switch (code) {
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
        if (BaseUtils.isLandscape(this)) {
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
                EventBus.getDefault().post(new AdsVisibilityEvent(false));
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
            if (VideoPlayerManager.instance().isPlaying()) {
                VideoPlayerManager.instance().pause();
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
            if (BaseUtils.refreshLoginState(this)) {
                FriendshipManagerPresenter.setMyNick(UserSession.currentUser.getNickyname(), new TIMCallBack() {
                    @Override
                    public void onError(final int code, final String desc) {
                        DebugLog.logMessage(TAG, "initTIM 设置我的昵称 s = " + desc);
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
                    public void onError(final int code, final String desc) {
                        DebugLog.logMessage(TAG, "initTIM 设置我的昵称 s = " + desc);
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
            if (BaseUtils.refreshLoginState(this)) {
                FriendshipManagerPresenter.setFaceUrl(UserSession.currentUser.getPhoto(), new TIMCallBack() {
                    @Override
                    public void onError(final int code, final String desc) {
                        DebugLog.logMessage(TAG, "initTIM 设置我的头像 s = " + desc);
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
                    public void onError(final int code, final String desc) {
                        DebugLog.logMessage(TAG, "initTIM 设置我的头像 s = " + desc);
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
        // the signature cached by TimUserSigUtils, which onError clears when a login with a
        // signature cached before fails.
        if (BaseUtils.refreshLoginState(this)) {
            imUserId = UserSession.currentUser.getUid();
            LoginBusiness.loginIm(UserSession.currentUser.getUid(), TimUserSigUtils.getUserSig(this), this);
        } else {
            imUserId = "";
            LoginBusiness.loginIm(BaseUtils.getClientId(this), TimUserSigUtils.getUserSig(this), this);
        }

        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                DebugLog.logMessage(TAG, "onForceOffline receive force offline message 用户被踢下线的通知");
                if (BaseUtils.refreshLoginState(MainActivity.this) && imUserId.equals(UserSession.currentUser.getUid())) {
                    forceOffline = true;
                    LoginEvent event = new LoginEvent(1010);
                    EventBus.getDefault().post(event);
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
            public void onWifiNeedAuth(String name) {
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
        GlideApp.with(this).asGif().load(url).into(imageView);
        if (!isFinishing())
            dialog.show();
    }


    @Override
    public boolean onTabSelected(int pos, int prePos, int childPos, MenuItemBeans item) {
        // 埋点上报
        trackBottomClick(item.getTitle());
        String channelUrl = item.getUrl();

        if (pos == 1 && newsOpt == 1) {
            BaseUtils.startActivityWithAnim(this, new Intent(this, MainLifeActivity.class));
            return false;
        }

        if (pos == 9) {
            NewsUtils.openPayMainTab(this);
            return false;
        }
        if (pos == 10) {
            Bundle eventParams = new Bundle();
            eventParams.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            AnalyticsTracker.getInstance(this).logEvent("底部Bar_点击澳洲圈入口", eventParams);
            NewsUtils.openCircleFlutterPage(this, null);
            return false;
        }
        if (pos == 11) {
            Map<String, Object> map = new HashMap<>();
            FlutterRouter.openPage(this, "estate_main_page", map);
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
            AnalyticsTracker.getInstance(MediaTodayApp.getAppContext()).logEvent("广告", eventBundle);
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
                EventBus.getDefault().post(new CloseNewsEvent(prePos));
            } else if (pos == 0 && isTabSwitching) {
                EventBus.getDefault().post(new CloseNewsEvent(prePos));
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
        return this.bottomLayout;
    }

    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void requestLocation() {
        checkNotificationStatus();
        Map<String, Object> map = new HashMap<>();
        map.put("sbID", BaseUtils.getClientId(this));
        if (BaseUtils.refreshLoginState(MediaTodayApp.getAppContext())) {
            map.put("token", UserSession.token);
        }
        map.put("version", "202211263");
        map.put("app_ver", "3.41.7");
        map.put("mb_type", Build.BRAND + " " + Build.MODEL);
        map.put("os_version", "Android " + Build.VERSION.RELEASE);

        Flowable.just(map)
                .flatMap(MainActivity::buildRequest)
                .flatMap(this::postPushStatus)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new ErrorToastSubscriber<LocatePoint>() {
                    @Override
                    protected void active(LocatePoint locatePoint) {
                        // The domain id, turned into a string, and the province are put in a
                        // JSONObject that is passed to the com.onesignal helper. A failure there
                        // is only logged.
                        JSONObject tags = new JSONObject();
                        try {
                            tags.put("domain_id", "" + locatePoint.getDomain_id());
                            tags.put("province", locatePoint.getProvince());
                            com.onesignal.OneSignal.sendTags(tags);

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
        switchCity(event.getCityId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MenuSelectEvent event) {
        // The chosen id is also remembered in selectedMenuId. Id "6848" also clears the
        // discount-news marker, the same as arriving at pos 7 from prePos 6848 in onTabSelected.
        menuView.selectByNavId(event.getMenuId());
        selectedMenuId = event.getMenuId();
        if (event.getMenuId().equals("6848")) {
            menuView.setDescountNews(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadEvent event) {
        // Type 3 with a non-empty path to a file that exists leads to an install; an ad's request
        // (another type, with a url) starts the download.
        if (event.getType() == 3) {
            String path = event.getFilePath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    DownloadUtils.getInstance(this).installApk(file);
                }
            }
        } else if (!TextUtils.isEmpty(event.getUrl())) {
            downloadAdApp(event);
        }
    }

    /** An ad asks for its app: the apk is downloaded, the ad screens hear how far it got (EventMessage), then it is installed (type 3). */
    private void downloadAdApp(final DownloadEvent request) {
        final File apk = new File(ContentCache.getInstance().getDownloadApkDir(this), request.getId() + ".apk");
        DownloadUtils.getInstance(this).startDownloadWithListener(request.getUrl(), apk.getName(), new DownloadUtils.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                EventMessage message = new EventMessage(request.getId());
                message.setStatus(2);
                message.setSofar(progress);
                message.setTotal(100);
                EventBus.getDefault().post(message);
            }

            @Override
            public void onComplete() {
                EventMessage message = new EventMessage(request.getId());
                message.setStatus(3);
                EventBus.getDefault().post(message);
                DownloadEvent install = new DownloadEvent(request.getId(), request.getUrl());
                install.setType(3);
                install.setFilePath(apk.getPath());
                EventBus.getDefault().post(install);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScanEvent event) {
        // The progress bar is hidden on both outcomes. Success also shows the code dialog, and an
        // error is passed on to ErrorToastSubscriber's own onError after the bar is hidden.
        showProgressBar(false, true, "");
        new StatsRepository2().checkCommand(event.getContent()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Boolean>(MediaTodayApp.getAppContext()) {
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


}
