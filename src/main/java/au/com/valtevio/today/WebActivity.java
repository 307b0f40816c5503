/*
 * Shows one web page in a WebView, passes the signed-in user's details to it, and gives its
 * scripts a bridge to native actions: sharing, login, picking or recording a video and uploading
 * it, and saving an image. onCreate reads the intent extras and may append user query parameters
 * to the url. It then sets up the toolbar and calls initWebView, which registers JsBridge, loads
 * the page and installs clients that record the current page address and send other sites' links
 * out. Bridge methods run on WebView's background thread, so share requests go to the main thread
 * through shareHandler. Results return to the page as javascript: calls, either to fixed functions
 * (share, beforeShare) or to the callback name the page supplied. pageUrl is written by the
 * WebViewClient and read by the bridge, and isAppPage uses it to decide whether session values may
 * be handed out. Login, file-chooser and video-recorder results all come back through
 * onActivityResult, which dispatches on the request code.
 */
package au.com.valtevio.today;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import au.com.valtevio.today.activity.PushTargetActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.life.VideoRecorderActivity;
import au.com.valtevio.today.activity.user.GrowupMainActivity;
import au.com.valtevio.today.activity.user.UserCashMainActivity;
import au.com.valtevio.today.beans.life.Photo;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.UploadRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.RequestInterceptor;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.FileChooserLauncher;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.MediaPickerLauncher;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.ScreenshotView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.vincent.videocompressor.VideoController;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

/**
 * Web page host screen; as the click listener it handles the toolbar back and share buttons and
 * the items of the share popup.
 */
public class WebActivity extends PushTargetActivity implements View.OnClickListener {
    public static final String TAG = "WebActivity";

    private static final int FILE_CHOOSER_REQUEST = 1;//文件选择请求码
    /**
     * Suffix keys used only by valiApp: the page's apptoken is compared with MD5(uid + enToken +
     * signKeyPrimary), and the reply is the MD5 with signKeyPassed on a match or signKeyFallback
     * otherwise.
     */
    private static final String signKeyPrimary = "5de;sS8-=.ql1LBepo0(1";
    private static final String signKeyPassed = "eL0po+-ilIu.5,=!9e";
    private static final String signKeyFallback = "iur91iLI0o,)4e=;-Uea0";
    /**
     * Salt that starts every h5token hash, both the one appendUserParams puts in the url and the
     * ones getH5token returns.
     */
    private static final String h5TokenSalt = "zd3q;d4weos4-d=.sza";
    // 应用自己的 h5 页面所在的域名（每日签到、卡券页）
    private static final List<String> h5Hosts = Arrays.asList("h5.app.example", "h5.portal.example");

    /**
     * From the "_id" extra, default "-1"; the value "0" makes onPageFinished and onResume ask the
     * page for share content.
     */
    private String pageId;
    private String title;
    /**
     * Starting address; appendUserParams may extend it, and its host is the one
     * shouldOverrideUrlLoading keeps inside the WebView.
     */
    private String url;
    // 网页正在打开的地址，由 WebViewClient 记下（JS 接口在另一线程上运行）
    private volatile String pageUrl;
    private String fromActivity;
    private PopupWindow mSharePopupWindow;
    /**
     * Defaults to true; false hides the toolbar share button.
     */
    private boolean shareable;

    private WebView webView;
    private FrameLayout loadingLogo;
    private View decorView;//当前页面的view
    private ScreenshotView screenshotView;
    private TextView titleView;
    /**
     * Share fields start from the intent and are replaced by shareSummary; shareBody starts empty,
     * and while it stays empty the page is asked for content through beforeShare.
     */
    private String shareUrl;
    private String shareBody = "";
    private String shareIcon;
    /**
     * From the "h5type" extra: 1 selects the shorter h5token and disables swipe-back, 2 hides the
     * toolbar and disables swipe-back.
     */
    private int h5Type = 0;
    private UMImage shareImage;
    private UMImage shareThumb;
    /**
     * When true, onCreate records an analytics event for opening the page from a push.
     */
    private boolean fromAvosPush = false;
    /**
     * Lets only one saveBitmapToGallery run at a time; cleared at the start of a save and set back
     * to true on success and in each catch block.
     */
    private boolean readyToSave = true;
    /**
     * "0" means no notification; any other id is marked read in onCreate.
     */
    private String pushNotificationId = "0";
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Request JSON kept by takeVideo, because the recorder result reaches onActivityResult without
     * it; it is needed there for the upload and for the page callback.
     */
    private JSONObject pendingVideoJson;

    /**
     * Used by both the link share board and the screenshot share. Result, error and cancel each
     * remove the screenshot overlay if one exists. A result records an analytics event for the
     * chosen platform and then calls the page's share().
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (null != WebActivity.this) {
                // The overlay exists only after takeScreenshotAndShare, so link shares, where
                // screenshotView is still null, skip the removal.
                if (null != WebActivity.this.decorView && null != WebActivity.this.screenshotView) {
                    ((ViewGroup) getWindow().getDecorView()).removeView(screenshotView);
                    decorView.destroyDrawingCache();
                    screenshotView.frameView.destroyDrawingCache();
                }
            }
            DebugLog.logWarning(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(WebActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            // Analytics failures are caught here, so the page's share() below still runs.
            // WEIXIN_FAVORITE and platforms not listed send no event.
            try {
                if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {//微信朋友圈
                    UserUtils.sendEvent("广告分享", "微信朋友圈", title);
                } else if (SHARE_MEDIA.WEIXIN.equals(platform)) {//微信好友
                    UserUtils.sendEvent("广告分享", "微信好友", title);
                    DebugLog.logWarning(TAG, "onResult 分享成功2 platform", platform + "");
                } else if (SHARE_MEDIA.QQ.equals(platform)) {//QQ好友
                    UserUtils.sendEvent("广告分享", "QQ好友", title);
                } else if (SHARE_MEDIA.SINA.equals(platform)) {//新浪微博
                    UserUtils.sendEvent("广告分享", "新浪微博", title);
                } else if (SHARE_MEDIA.WEIXIN_FAVORITE.equals(platform)) {//微信收藏

                } else if (SHARE_MEDIA.QZONE.equals(platform)) {//QQ空间
                    UserUtils.sendEvent("广告分享", "QQ空间", title);
                } else if (SHARE_MEDIA.FACEBOOK.equals(platform)) {//fb
                    UserUtils.sendEvent("广告分享", "FaceBook", title);
                } else if (SHARE_MEDIA.SMS.equals(platform)) {//短信分享
                    UserUtils.sendEvent("广告分享", "短信", title);
                } else if (SHARE_MEDIA.EMAIL.equals(platform)) {//email
                    UserUtils.sendEvent("广告分享", "邮件", title);
                }
            } catch (Exception e) {
                DebugLog.logMessage(TAG, "广告分享统计出错");
            }

            // Tells the page that sharing finished by calling its global share() function.
            webView.loadUrl("javascript:share()");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (null != WebActivity.this) {
                if (null != WebActivity.this.decorView && null != WebActivity.this.screenshotView) {
                    ((ViewGroup) getWindow().getDecorView()).removeView(screenshotView);
                    decorView.destroyDrawingCache();
                    screenshotView.frameView.destroyDrawingCache();
                }
            }
            Toast.makeText(WebActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                DebugLog.logWarning(TAG, "onError 分享失败 throw", t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (null != WebActivity.this) {
                if (null != WebActivity.this.decorView && null != WebActivity.this.screenshotView) {
                    ((ViewGroup) getWindow().getDecorView()).removeView(screenshotView);
                    decorView.destroyDrawingCache();
                    screenshotView.frameView.destroyDrawingCache();
                }
            }
            Toast.makeText(WebActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.logWarning(TAG, "onCancel 分享取消 platform", platform + "");
            // Only a cancel on QQ or QZONE also calls the page's share(); other cancels just show
            // a toast.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                webView.loadUrl("javascript:share()");
            }
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            DebugLog.logWarning(TAG, "onStart 开始分享 platform", platform + "");
        }
    };

    /**
     * 1 << 12 = 4096, kept apart from FILE_CHOOSER_REQUEST (1) and the login code 327 that
     * onActivityResult also checks.
     */
    private static final int VIDEO_PICK_REQUEST = 1 << 12;            //拍摄视频
    private static final int SHARE_CALLBACK_WHAT = 131;            //分享活动页面
    private static final int SHARE_SCREENSHOT_WHAT = 133;     //分享截图
    /**
     * Created with the activity on the main thread, so its messages run there; bridge methods post
     * to it because the share board and screenshot work touch views. Pending messages are cleared
     * in onDestroy.
     */
    private final Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SHARE_CALLBACK_WHAT) {                      //分享活动页面
                DebugLog.logMessage(TAG, "分享抽奖活动页面");
                ShareUtils.showLinkShareBoard(WebActivity.this,
                        WebActivity.this.shareListener, title, shareBody, shareIcon, shareUrl);
            } else if (msg.what == SHARE_SCREENSHOT_WHAT) {             //抽奖截图
                DebugLog.logMessage(TAG, "分享抽中奖品截图");
                takeScreenshotAndShare();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // pop_content is the dimmed full-screen background of the popup, so tapping outside the
        // menu closes it just as cancel does.
        switch (v.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.menu_share:
                showSharePopup();
                break;
            case R.id.pop_content:
            case R.id.tv_cancel:
                mSharePopupWindow.dismiss();
                break;
            case R.id.tv_menu_share:
                mSharePopupWindow.dismiss();
                ShareUtils.showLinkShareBoard(WebActivity.this, this.shareListener,
                        title, shareBody, shareIcon, shareUrl);
                break;
        }
    }

    /**
     * Builds the popup once and reuses it on later taps. It fills the screen, and its 0x66000000
     * background is black at alpha 0x66 (102 of 255, about 40%) behind the menu. Clipping is off
     * so the window may extend past the screen bounds.
     */
    private void showSharePopup() {
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new PopupWindow(this);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_choice, null);
            view.findViewById(R.id.pop_content).setOnClickListener(this);
            view.findViewById(R.id.tv_menu_share).setOnClickListener(this);
            view.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mSharePopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            mSharePopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            mSharePopupWindow.setContentView(view);


            ColorDrawable dw = new ColorDrawable(0x66000000);
            mSharePopupWindow.setBackgroundDrawable(dw);
            mSharePopupWindow.setClippingEnabled(false);
        }
        mSharePopupWindow.showAtLocation((View) findViewById(android.R.id.content),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Focusable is set after showing, and update() applies the change to the popup already on
        // screen.
        mSharePopupWindow.setFocusable(true);
        mSharePopupWindow.update();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so pageId, url, h5Type and the other fields
        // already hold intent values while the base class runs.
        Intent intent = getIntent();
        if (intent != null) {
            pageId = getIntent().getExtras().getString("_id", "-1");
            title = intent.getExtras().getString("title", "");
            url = intent.getExtras().getString("url", "");
            // shareUrl is copied before appendUserParams runs, so shared links do not carry the
            // appended user parameters.
            shareUrl = url;
            shareIcon = intent.getExtras().getString("ads_photo", "");
            fromActivity = intent.getExtras().getString("from_activity", "MainActivity");
            shareable = intent.getBooleanExtra("shareable", true);
            h5Type = intent.getIntExtra("h5type", 0);
            fromAvosPush = intent.getBooleanExtra("from_avos_push", false);
            pushNotificationId = getIntent().getExtras().getString("push_notification_id", "0");
        }
        super.onCreate(savedInstanceState);

        // 推送打开统计
        if (fromAvosPush) {
            try {
                UserUtils.sendEvent("打开推送", "html", title);
            } catch (Exception e) {
                DebugLog.logMessage(TAG, "打开html推送统计出错");
            }
        }

        if (!pushNotificationId.equals("0")) {
            markPushRead(pushNotificationId);
        }

        // Must run before the first load, because initWebView loads url as it stands after this
        // call.
        appendUserParams(pageId);

        // 追加的用户参数含登录凭证，不写入日志
        DebugLog.logEvent(TAG, "title", title, "adsUrl", url.split("&uid=")[0]);

        setContentView(R.layout.activity_web);
        // Full-screen pages (h5Type 2, or urls with do=todaygala or do=todaynotlogin) hide the
        // toolbar; on Lollipop and later the content is also laid out behind a transparent status
        // bar.
        if (h5Type == 2 || url.contains("do=todaygala") || url.contains("do=todaynotlogin")) {
            findViewById(R.id.app_toolbar).setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                );
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } else {
            BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);
        }

        titleView = (TextView) findViewById(R.id.head_title);
        if (title != null) {
            titleView.setText(title);
        }

        // The shared loading logo is hidden when the first page starts, and the layout's own
        // loadingLogo view is hidden when a page finishes.
        LoadingLogoManager.getInstance().show(this);
        loadingLogo = (FrameLayout) findViewById(R.id.logo_loading);
        webView = (WebView) findViewById(R.id.webView);

        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.menu_share).setOnClickListener(this);

        if (!shareable) {
            findViewById(R.id.menu_share).setVisibility(View.GONE);
        }

        initWebView();
    }

    /**
     * Only urls containing do=todaygala or do=todaynotlogin are changed; the url must already have
     * a query, since every field is joined with "&". Uid, nickname, code and mobile are
     * URI-encoded, but token and sbID are appended as they are. The same now value is written as
     * created and used inside the h5token hash, which covers salt, uid, now, mobile, code and the
     * same version and port strings.
     */
    private void appendUserParams(String pageId) {
        if (url.contains("do=todaygala") || url.contains("do=todaynotlogin")) {
            long now = System.currentTimeMillis();
            url += "&uid=" + Uri.encode(UserSession.currentUser.getUid())
                    + "&nickname=" + Uri.encode(UserSession.currentUser.getNickyname())
                    + "&code=" + Uri.encode(String.valueOf(UserSession.currentUser.getCode()))
                    + "&mobile=" + Uri.encode(UserSession.currentUser.getMobile())
                    + "&created=" + now
                    + "&version=202211263"
                    + "&port=android"
                    + "&token=" + UserSession.token
                    + "&sbID=" + BaseUtils.loadClientId(this)
                    + "&h5token=" + BaseUtils.getMD5(h5TokenSalt + UserSession.currentUser.getUid() + now + UserSession.currentUser.getMobile()
                    + UserSession.currentUser.getCode() + "202211263android");
        }
    }

    /**
     * With no url nothing is set up, and the WebView stays blank.
     */
    private void initWebView() {
        if (url == null) {
            return;
        }

        // Pages reach JsBridge's annotated methods as a global object under this name, the same
        // name JsBridge keeps in JS_INTERFACE_NAME.
        webView.addJavascriptInterface(new JsBridge(), "SydneyToday");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Seeds pageUrl so bridge calls made before the first onPageStarted are still checked
        // against the address being loaded.
        pageUrl = url;
        webView.loadUrl(url, HttpDataUtils.emptyParams());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(HttpDataUtils.getUserAgent(this));
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        // 设置图片可加载
        webView.getSettings().setLoadsImagesAutomatically(true);

        // 让网页适配手机屏幕
        if (getIntent() != null &&
                getIntent().getStringExtra("from_activity") != null
                &&
                getIntent().getStringExtra("from_activity").equals("MyAboutIndexActivity")
                ) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        }
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 缩放操作：
        webView.getSettings().setSupportZoom(true);
        WebSettings webSettings = webView.getSettings();
        // 设置支持缩放:
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webView.requestFocus();

        //如果想要点击链接继续在当前browser中响应，而不是新开Android的系统browser中响应该链接，必须重写WebViewClient类
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 尚无分享内容时，通过 beforeShare 请网页提供分享内容
                if ((pageId.equals("0") || WebActivity.this.url.contains("do=todaygala") || WebActivity.this.url.contains("do=todaynotlogin")) && BaseUtils.isEmptyOrNull(shareBody)) {
                    webView.loadUrl("javascript:beforeShare('android')");
                }
                DebugLog.logMessage(TAG, "网页加载完成!");
                loadingLogo.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every navigation updates pageUrl, so isAppPage judges the page that is actually
                // loading, not the starting url.
                pageUrl = url;
                LoadingLogoManager.getInstance().hide();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 非 http 链接交给系统处理
                if (!url.startsWith("http")) {
                    Intent intent;
                    try {
                        String newUrl = url.startsWith("intent://play.app") ? Uri.parse(url).getQueryParameter("link") : url;
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                // 其他站点的链接交给系统浏览器打开
                String host = Uri.parse(url).getHost();
                // The "http" prefix check also lets https through. A link whose host differs from
                // the starting url's host (compared ignoring case) opens in an outside app; links
                // on the same host, or with no host, return false and load in this WebView.
                if (host != null && !host.equalsIgnoreCase(Uri.parse(WebActivity.this.url).getHost())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // 加载进度回调
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            /**
             * //视频录制   //文件选择
             *
             * @param webView           WebView对象
             * @param valueCallback     文件选择回调
             * @param fileChooserParams 文件选择参数
             * @return 是否成功打开文件选择器
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // Capture is offered only in multiple-select mode. Accept types are read only on
                // Lollipop and later, and are empty otherwise.
                boolean captureEnable = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        && (fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE);
                String[] acceptTypes = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        ? fileChooserParams.getAcceptTypes() : new String[]{};
                (new FileChooserLauncher(webView.getContext(), captureEnable, valueCallback, acceptTypes)).launch();
                // Returning true means the app now owns valueCallback; FileChooserLauncher
                // receives it and is left to deliver the result.
                return true;
            }
        });
    }

    /**
     * Whether the page at this address is the app's own: on a host of its domain table, one of its sites or its h5
     * pages. Only those get the user's session (token, mobile, uid ...) from the JS bridge.
     */
    static boolean isAppPage(String pageUrl) {
        // A null address, or one with no host such as a bare path, is never an app page.
        String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        if (host == null) {
            return false;
        }
        // Each configured base url and CDN url is reduced to its host and compared ignoring case;
        // null entries are skipped.
        for (String base : new String[]{UrlConfig.appBaseUrl, UrlConfig.imageBaseUrl, UrlConfig.logsBaseUrl,
                RequestInterceptor.getInstance().getCdnUrl(), RequestInterceptor.getInstance().getHtmlCdnUrl()}) {
            if (base != null && host.equalsIgnoreCase(Uri.parse(base).getHost())) {
                return true;
            }
        }
        // Lowercasing with Locale.ROOT lets a host in any letter case match the lowercase h5Hosts
        // entries under every device locale.
        return NewsUtils.isTrustedHost(host) || h5Hosts.contains(host.toLowerCase(Locale.ROOT));
    }

    /**
     * Object exposed to page scripts. Its session getters return "" unless the current pageUrl
     * passes isAppPage. UI work is posted to shareHandler or started as a new activity.
     */
    public class JsBridge {
        private static final String JS_INTERFACE_NAME = "SydneyToday";

        /**
         * Timestamp behind the most recent h5token. It is null until getH5token has run, so a page
         * must call getH5token before getCreated.
         */
        private String created;

        public JsBridge() {
            DebugLog.logMessage(JS_INTERFACE_NAME, "安卓JS交互接口 " + JS_INTERFACE_NAME);
        }

        @JavascriptInterface
        public void closePage() {
            WebActivity.this.finish();
        }

        @JavascriptInterface
        public void noDo() {
        }

        @JavascriptInterface
        public void umengShare() {
            // Posted to shareHandler because this runs on the bridge thread and the share board
            // must open on the main thread.
            shareHandler.sendEmptyMessage(SHARE_CALLBACK_WHAT);
        }

        /**
         * 卡券图片截屏调用
         */
        @JavascriptInterface
        public void prizeImageShare() {
            // Posted to shareHandler as well, since takeScreenshotAndShare reads the window's
            // views.
            shareHandler.sendEmptyMessage(SHARE_SCREENSHOT_WHAT);
        }

        @JavascriptInterface
        public String getNickname() {
            return isAppPage(pageUrl) ? UserSession.currentUser.getNickyname() : "";
        }

        @JavascriptInterface
        public String getMobile() {
            return isAppPage(pageUrl) ? UserSession.currentUser.getMobile() : "";
        }

        @JavascriptInterface
        public String getToken() {
            return isAppPage(pageUrl) ? UserSession.token : "";
        }

        @JavascriptInterface
        public String getUid() {
            return isAppPage(pageUrl) ? UserSession.currentUser.getUid() : "";
        }

        @JavascriptInterface
        public String getH5token() {
            if (!isAppPage(pageUrl)) {
                return "";
            }
            // The hash uses the same now that is stored in created. With h5Type 1 it covers salt +
            // uid + now; any other type also appends mobile and code.
            long now = System.currentTimeMillis();
            created = String.valueOf(now);
            if (h5Type == 1) {
                return BaseUtils.getMD5(h5TokenSalt + UserSession.currentUser.getUid() + now);
            } else {
                return BaseUtils.getMD5(h5TokenSalt + UserSession.currentUser.getUid() + now
                        + UserSession.currentUser.getMobile() + UserSession.currentUser.getCode());
            }
        }

        @JavascriptInterface
        public String getCreated() {
            return created;
        }

        /**
         * Opens the growth center when the url ends with "growth_center"; any other url does
         * nothing in this one-argument form.
         */
        @JavascriptInterface
        public void openAds(String url) {
            if (url.endsWith("growth_center")) {
                Intent it = new Intent(WebActivity.this, GrowupMainActivity.class);
                BaseUtils.startActivityWithAnim(WebActivity.this, it);
            }
        }

        @JavascriptInterface
        public void openAds(String url, String type) {
            if (url.endsWith("growth_center")) {
                Intent it = new Intent(WebActivity.this, GrowupMainActivity.class);
                BaseUtils.startActivityWithAnim(WebActivity.this, it);
            } else if (type.equals("0")) {
                NewsUtils.openUrl(WebActivity.this, url);

            } else {
                //广告打开
                NewsUtils.openBrowser(WebActivity.this, url, "");
            }
        }

        @JavascriptInterface
        public String valiApp(String enToken, String apptoken) {
            String resultCode;
            if (apptoken.equals((BaseUtils.getMD5(UserSession.currentUser.getUid() + enToken + signKeyPrimary)))) {
                resultCode = BaseUtils.getMD5(UserSession.currentUser.getUid() + enToken + signKeyPassed);
            } else {
                resultCode = BaseUtils.getMD5(UserSession.currentUser.getUid() + enToken + signKeyFallback);
            }

            DebugLog.logWarning(JS_INTERFACE_NAME, "valiApp resultCode", resultCode);
            return resultCode;
        }

        @JavascriptInterface
        public void openUrlInSafari(String url) {
            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
        }

        @JavascriptInterface
        public void shareSummary(String shareJson) {
            try {
                JSONObject shareJsonOb = new JSONObject(shareJson);
                DebugLog.logWarning(JS_INTERFACE_NAME, "分享摘要 shareJsonOb", shareJsonOb.toString());
                title = BaseUtils.getFieldStr(shareJsonOb, "title");
                shareBody = BaseUtils.getFieldStr(shareJsonOb, "body");
                shareIcon = BaseUtils.getFieldStr(shareJsonOb, "icon");
                String dynamicShareUrl = shareJsonOb.optString("url");
                if (!TextUtils.isEmpty(dynamicShareUrl)) {
                    shareUrl = dynamicShareUrl;
                }
            } catch (Exception e) {
                DebugLog.logWarning(JS_INTERFACE_NAME, "分享摘要 shareJson e", e.getMessage());
            }
        }

        @JavascriptInterface
        public void login() {
            Intent intent = new Intent(WebActivity.this, UserLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 327);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
        }


        @JavascriptInterface
        public void getFriend() {
            if (BaseUtils.refreshLoginState(WebActivity.this)) {
                Intent intent = new Intent(WebActivity.this, UserCashMainActivity.class);
                BaseUtils.startActivityWithAnim(WebActivity.this, intent);
            } else {
                new LoginConfirmDialog(WebActivity.this, R.style.MediaTodayDialog)
                        .show();
            }
        }

        /**
         * 自定义选择视频
         */
        @JavascriptInterface
        public void selectVideo(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsonObject.put("methodName", "selectVideo");
                int maxDuration = jsonObject.optJSONObject("params").optInt("videoMaxDuration");
                MediaPickerLauncher.launchPicker(WebActivity.this, 2, 1, maxDuration, new MediaPickerLauncher.PhotosCallback() {
                    @Override
                    public void onPhotosSelected(ArrayList<Photo> photoList) {
                        if (null != photoList && photoList.size() > 0) {
                            Photo photo = photoList.get(0);
                            uploadVideo(photo.getPath(), jsonObject);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 拍摄视频
         */
        @JavascriptInterface
        public void takeVideo(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsonObject.put("methodName", "takeVideo");
                // 缓存json
                pendingVideoJson = jsonObject;
                int maxDuration = jsonObject.optJSONObject("params").optInt("videoMaxDuration");
                Intent it = new Intent(WebActivity.this, VideoRecorderActivity.class);
                it.putExtra("duration", maxDuration);
                it.putExtra("JUSTVIDEO", true);
                startActivityForResult(it, VIDEO_PICK_REQUEST);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void downloadImage(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsonObject.put("methodName", "downloadImage");
                jsonObject.put("isSuccess", 1);
                loadImageForJs(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The url is read from params.url on the calling thread, and the error subscriber handles a
     * missing field. Glide then loads the bitmap on the main thread, saves it to the gallery and
     * calls the page's callback with the whole request JSON. If the image fails to load,
     * onResourceReady never runs, so the page gets no callback.
     */
    private void loadImageForJs(JSONObject jsonObject) {
        Flowable.just(jsonObject)
                .map(WebActivity::extractVideoUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>(WebActivity.this) {
                    @Override
                    protected void active(String data) {
                        GlideHelper.with(WebActivity.this).asBitmap()
                                .load(data).error(R.drawable.base_load_default_img)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        saveBitmapToGallery(resource);
                                        webView.loadUrl("javascript:" + jsonObject.optString("callback") + "(" + String.valueOf(jsonObject) + ")");
                                    }
                                });
                    }
                });
    }

    /**
     * Looks up the platform's internal status_bar_height dimension by reflection; if any step
     * fails, it returns a fixed 32 pixels.
     */
    private int getStatusBarHeight() {
        int height = 0;
        Resources resources = getResources();
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            Field status_bar_height = clazz.getField("status_bar_height");
            int resourceId = Integer.parseInt(status_bar_height.get(object).toString());
            height = resources.getDimensionPixelSize(resourceId);
        } catch (Exception ex) {
            return 32;
        }
        return height;
    }

    private String saveBitmapToGallery(Bitmap bmp) {
        try {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy年MM月dd日");
            // A second save requested while one is running skips straight to returning "".
            if (readyToSave) {
                readyToSave = false;
                File appDir = ContentCache.getInstance().getFilesSubDir(MediaTodayApp.getInstance(), "orders");

                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                // The file name is the current time in yyyy-MM-dd_HH-mm-ss form plus ".png",
                // inside the "orders" files subdirectory.
                String fileName = format.format(new Date()) + ".png";
                File file = new File(appDir, fileName);

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    //通过io流的方式来压缩保存图片
                    boolean isSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();

                } catch (FileNotFoundException e) {
                    readyToSave = true;
                    e.printStackTrace();
                } catch (IOException e) {
                    readyToSave = true;
                    e.printStackTrace();
                }


                //把文件插入到系统图库
                try {
                    // insertImage copies the file into the system image store; the scan broadcast
                    // after it asks the media scanner to index the file itself.
                    MediaStore.Images.Media.insertImage(getContentResolver(),
                            file.getAbsolutePath(), fileName, null);


                    //保存图片后发送广播通知更新数据库
                    Uri uri = Uri.fromFile(file);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    readyToSave = true;
                    Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();

                    return file.getAbsolutePath();
                } catch (FileNotFoundException e) {
                    readyToSave = true;
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            readyToSave = true;
        }
        // Reached when a save is already running or a step failed; callers get "" instead of a
        // path.
        return "";
    }

    /**
     * Compression and upload run on the io scheduler; subscribeOn applies to the whole chain up to
     * observeOn, so flatMap runs there too. The result and the progress bar are handled on the
     * main thread, and the bar is hidden on both success and error.
     */
    private void uploadVideo(String videoPath, JSONObject json) {
        //压缩
        this.showProgressBar(false, true, "视频上传中 请耐心等待...");
        Flowable.just(videoPath)
                .map(path -> compressVideo(json, path))
                .subscribeOn(Schedulers.io())
                .flatMap(path -> createUploadFlow(videoPath, json, path))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this) {
                    @Override
                    protected void active(JSONObject data) {
                        hideProgressBar();
                        webView.loadUrl("javascript:" + json.optString("callback") + "(" + data.toString() + ")");
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideProgressBar();
                        super.onError(t);
                    }
                });

    }

    /**
     * Writes to the cache directory under a name built from the current milliseconds. Compression
     * settings come from params.videoQuality.maxSize and bitRate. On success, width and height of
     * the source video and the output size in MB are added to the JSON; for example, 5,242,880
     * bytes gives 5.0.
     */
    private String compressVideo(JSONObject json, String videoPath) throws Exception {
        String outPath;
        File outputVideoFile = new File(getCacheDir(), System.currentTimeMillis() + ".mp4");
        outPath = outputVideoFile.getPath();

        Double maxSize = json.optJSONObject("params").optJSONObject("videoQuality").optDouble("maxSize");
        int bitRate = json.optJSONObject("params").optJSONObject("videoQuality").optInt("bitRate");

        if (VideoController.getInstance().convertVideo(
                videoPath, outPath,
                maxSize,
                bitRate,
                null)) {
            double[] videoInfo = VideoController.getInstance().getVideoInfo(videoPath);
            float fileSize = outputVideoFile.length() / 1024f / 1024f;
            json.put("width", videoInfo[0]);
            json.put("height", videoInfo[1]);
            json.put("size", fileSize);

            return outPath;
        } else {
            // A failed conversion throws, which ends the chain in the subscriber's onError, where
            // the progress bar is hidden.
            throw new Exception("压缩失败");
        }
    }

    /**
     * Uploads the compressed file with the session token and client id, stores the server reply
     * under "response", and passes the same request JSON on to the page callback.
     */
    private Publisher<JSONObject> createUploadFlow(String videoPath, JSONObject json, String path) throws Exception {
        UploadRepository repo = new UploadRepository();
        return repo.uploadVideoFromPath(this, path, UserSession.token, BaseUtils.loadClientId(this)).map(data -> {
            json.put("response", data);
            return json;
        });
    }

    /**
     * Reads params.url; getJSONObject and getString throw JSONException when either field is
     * missing.
     */
    private static String extractVideoUrl(JSONObject json) throws Exception {
        JSONObject params = json.getJSONObject(("params"));
        return params.getString("url");
    }

    /**
     * 分享推广的背景图
     */
    public void takeScreenshotAndShare() {
        this.decorView = null;
        this.decorView = getWindow().getDecorView();
        if (null == this.decorView) {
            return;
        }
        decorView.setDrawingCacheEnabled(true);
        Bitmap bitmap = decorView.getDrawingCache();
        //计算状态栏+顶部功能栏的高度
        TypedValue tv = new TypedValue();
        // This fallback of 56 is used as raw pixels, not dp, when the theme has no actionBarSize.
        int actionBarHeight = 56;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        DebugLog.logEvent(TAG, "actionBarHeight", "" + actionBarHeight, "getStatusBarHeight", "" + getStatusBarHeight());
        // Crops the top bars away. For example, a 1080x2160 capture with a 168-pixel action bar
        // and a 72-pixel status bar keeps rows from y=240, 1920 rows in all.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, actionBarHeight + getStatusBarHeight(), bitmap.getWidth(), bitmap.getHeight() - actionBarHeight - getStatusBarHeight());

        screenshotView = new ScreenshotView(this);
        screenshotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decorView.destroyDrawingCache();
                screenshotView.frameView.destroyDrawingCache();
                ((ViewGroup) getWindow().getDecorView()).removeView(screenshotView);
            }
        });
        screenshotView.bodyView.setImageBitmap(newBitmap);
        ((ViewGroup) getWindow().getDecorView()).addView(screenshotView);
        View frame = screenshotView.frameView;
        // Deferred with post so the newly added overlay gets a chance to be laid out before its
        // frame's drawing cache is taken.
        frame.post(new Runnable() {
            @Override
            public void run() {
                DebugLog.logMessage(TAG, frame.getWidth() + " 友盟分享平台选择面板 " + frame.getHeight());
                frame.setDrawingCacheEnabled(true);
                Bitmap bitmap = frame.getDrawingCache();
                UMImage image;
                try {
                    image = new UMImage(WebActivity.this, bitmap);
                    image.setThumb(new UMImage(WebActivity.this, R.drawable.ic_launcher));
                } catch (Exception e) {
                    image = new UMImage(WebActivity.this, R.drawable.ic_launcher);
                    image.setThumb(new UMImage(WebActivity.this, R.drawable.ic_launcher));
                }

                ShareBoardConfig config = new ShareBoardConfig();
                config.setCancelButtonVisibility(false);
                config.setTitleVisibility(false);
                config.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        decorView.destroyDrawingCache();
                        screenshotView.frameView.destroyDrawingCache();
                        ((ViewGroup) getWindow().getDecorView()).removeView(screenshotView);
                    }
                });

                DebugLog.logMessage(TAG, "打开友盟分享平台选择面板");
                // share medias list are: wechat dingtalk qq weibo facebook sms
                new ShareAction(WebActivity.this)
                        .withMedia(image)
                        .setDisplayList(
                                SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.DINGTALK,
                                SHARE_MEDIA.QQ,
                                SHARE_MEDIA.SINA,
                                SHARE_MEDIA.WEIXIN_FAVORITE,
                                SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.FACEBOOK,
                                SHARE_MEDIA.SMS,
                                SHARE_MEDIA.EMAIL
                        )
                        .setCallback(shareListener)
                        .open(config);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share SDK results are forwarded before the result-code check, so the SDK also sees
        // cancelled or failed results.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 327) {
            //登陆成功后重新刷新本页面
            DebugLog.logMessage(TAG, "登录成功 0x147 刷新页面");
            // After login the user parameters are appended again and the page reloads with them,
            // the log again dropping everything from "&uid=".
            appendUserParams(pageId);
            DebugLog.logEvent(TAG, "title", title, "adsUrl", url.split("&uid=")[0]);
            webView.loadUrl(url, HttpDataUtils.emptyParams());
        } else if (requestCode == FILE_CHOOSER_REQUEST) {
            //选择文件上传
            Uri[] uriArr = null;
            // A missing intent or data string gives the callback null, which tells the WebView
            // that no file was chosen.
            if (data != null) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    uriArr = new Uri[]{
                            Uri.parse(dataString)
                    };
                }
            }

            filePathCallback.onReceiveValue(uriArr);
            filePathCallback = null;
        } else if (requestCode == VIDEO_PICK_REQUEST) {
            //拍摄视频返回后上传
            String videoPath = data.getStringExtra("videoUrl");
            uploadVideo(videoPath, pendingVideoJson);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != shareHandler) {
            shareHandler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Asks the page again for share content on every resume while pageId is "0" and no summary
        // has arrived.
        if (pageId.equals("0") && BaseUtils.isEmptyOrNull(shareBody)) {
            webView.loadUrl("javascript:beforeShare('android')");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        DebugLog.logMessage(TAG, "onWindowFocusChanged9999");
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected boolean swipeEnable() {
        return
                h5Type != 1 &&
                        h5Type != 2 &&
                        !url.contains("do=todaygala") &&
                        !url.contains("do=todaynotlogin") &&
                        !url.contains("sideslipback=0");
    }
}
