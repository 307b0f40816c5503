/*
 * Shows one ad item passed in the launching intent under "ADS_DETAIL". The top is a short video
 * player sized to the screen width. Below it is either a web page from the item's URL or a cover
 * image scaled to its aspect ratio. Two controls, the player's download button and the tv_download
 * text, share one rule: if the item's package is not installed they post a DownloadRequest,
 * otherwise they launch the app. Download progress comes back as EventMessage events, which update
 * the progress bar and both labels, and onResume resets the labels from the installed state.
 */
package au.com.valtevio.today.activity.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.AppUtils;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.video.AdsShortVideo;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import au.com.valtevio.today.event.DownloadEvent;
import au.com.valtevio.today.event.EventMessage;

import au.com.valtevio.today.beans.AdItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoAdsDetailActivity extends SwipeActivity implements View.OnClickListener {
    private static final String TAG = "VideoAdsDetailActivity";
    @BindView(R.id.iv_cover)
    ImageView ivCover;

    @BindView(R.id.progress_loading)
    ProgressBar progressLoading;

    @BindView(R.id.videoView)
    AdsShortVideo videoView;

    @BindView(R.id.web_html)
    WebView webHtml;

    @BindView(R.id.tv_download)
    TextView tvDownload;

    /**
     * 旋转
     */
    protected OrientationUtils orientationUtils;
    /**
     * Set once in onCreate before anything else reads it; every method below dereferences it
     * without a check, so the extra must be present.
     */
    private AdItem adsDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the activity receives EventMessage
        // posts for its whole lifetime, including the one it posts itself in onViewClicked.
        EventBus.getDefault().register(this);//订阅

        setContentView(R.layout.activity_video_ads_detail);
        ButterKnife.bind(this);
        // Read before setImmersiveStatusBar, initVideoView and loadAdsContent run, because those
        // steps read the item's fields.
        adsDetail = (AdItem) getIntent().getSerializableExtra("ADS_DETAIL");

        setImmersiveStatusBar();
        initVideoView();
        loadAdsContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.getCurrentPlayer().release();
        EventBus.getDefault().unregister(this);//取消订阅
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.getCurrentPlayer().onVideoPause();
    }

    /**
     * An event applies only if its page equals the item's az_page or its id equals the item's _id;
     * an empty value on the item never matches. Statuses 1 to 5 mean started, progressing,
     * finished, failed and openable, and each status writes the same text to tvDownload and to the
     * player's download button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //在UI线程执行
    public void onEventMainThread(EventMessage message) {
        if ((
                !TextUtils.isEmpty(adsDetail.getAz_page())
                        && adsDetail.getAz_page().equals(message.getPackageName())
        )
                || (
                !TextUtils.isEmpty(adsDetail.get_id())
                        && adsDetail.get_id().equals(message.getId())
        )
        ) {
            switch (message.getStatus()) {
                case 1: // 开始下载
                    progressLoading.setProgress(0);
                    tvDownload.setText("正在下载");
                    videoView.getDownLoadBtn().setText("正在下载");
                    break;
                case 2: // 下载中
                    // Multiplying by 100 before dividing avoids a result of 0 for every fraction
                    // below one: current 250 and total 1000 give 25000 / 1000 = 25, while 250 /
                    // 1000 * 100 would give 0. The long arithmetic truncates toward zero.
                    int progress = (int) (message.getSofar() * 100L / message.getTotal());
                    progressLoading.setProgress(progress);
                    tvDownload.setText("正在下载");
                    videoView.getDownLoadBtn().setText("正在下载");
                    break;
                case 3: // 下载完成
                    // 模拟安装需要的时间
                    progressLoading.setProgress(100);
                    tvDownload.setText("正在安装");
                    videoView.getDownLoadBtn().setText("正在安装");
                    // The Handler is bound to the main looper, so the delayed label reset runs on
                    // the UI thread. onResume later replaces that label with the open text if the
                    // package has been installed by then.
                    Handler mHandler = new Handler(getMainLooper());
                    // 5秒后恢复下载按钮文字
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String label = AppUtils.isAppInstalled(VideoAdsDetailActivity.this, adsDetail.getAz_page()) ? "点击打开" : "点击下载";
                            tvDownload.setText(label);
                            videoView.getDownLoadBtn().setText(label);
                        }
                    }, 5000L);
                    break;
                case 4: // 下载失败
                    tvDownload.setText("下载失败");
                    videoView.getDownLoadBtn().setText("下载失败");
                    break;
                case 5: // 可以打开
                    tvDownload.setText("点击打开");
                    videoView.getDownLoadBtn().setText("点击打开");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.getCurrentPlayer().onVideoResume();
        // Runs on every return to this screen, for example after the installer or the launched
        // app, so the labels follow the real install state and override whatever the last download
        // event left.
        boolean isInstalled = AppUtils.isAppInstalled(this, adsDetail.getAz_page());
        if (isInstalled) {
            tvDownload.setText("点击打开");
            videoView.getDownLoadBtn().setText("点击打开");
        } else {
            tvDownload.setText("点击下载");
            videoView.getDownLoadBtn().setText("点击下载");
        }
    }

    /**
     * A non-empty az_url takes precedence: the cover is hidden and the page is loaded. Otherwise,
     * if az_htimg is set, the WebView is hidden and that image becomes the cover. With neither
     * set, both views stay as the layout defines them.
     */
    private void loadAdsContent() {
        if (!TextUtils.isEmpty(adsDetail.getAz_url())) {
            ivCover.setVisibility(View.GONE);
            configureWebView(webHtml);
            webHtml.loadUrl(adsDetail.getAz_url());
        } else {
            if (!TextUtils.isEmpty(adsDetail.getAz_htimg())) {
                webHtml.setVisibility(View.GONE);
                final String photo = adsDetail.getAz_htimg();
                GlideHelper.with(VideoAdsDetailActivity.this).asBitmap().load(photo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.base_load_default_img)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {

                                //计算bitmap的宽高比然后设置封面宽高
                                double bitHeight = bitmap.getHeight();
                                double bitWidth = bitmap.getWidth();
                                int swidth = getResources().getDisplayMetrics().widthPixels;
                                // Height follows the bitmap's ratio at full screen width. For
                                // example, a 600x400 bitmap on a 1080 px wide screen gives 400 /
                                // 600 * 1080 = 720 px. Doubles keep the ratio from truncating to 0
                                // or 1 before it is scaled.
                                int sheight = (int) (bitHeight / bitWidth * swidth);
                                // The cast requires ivCover's parent in the layout to be a
                                // RelativeLayout.
                                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ivCover.getLayoutParams();
                                param.width = swidth;
                                param.height = sheight;
                                ivCover.setLayoutParams(param);
                                ivCover.setImageBitmap(bitmap);
                            }
                        });
            }

        }
    }

    /**
     * Sensor rotation is disabled, so orientation only changes through resolveByClick. The land
     * flag starts at 1 only when the player is already fullscreen when initVideoView calls this.
     */
    private void initOrientationUtils(StandardGSYVideoPlayer videoPlayer, boolean isPlay) {
        orientationUtils = new OrientationUtils(this, videoPlayer);
        /*是否旋转*/
        orientationUtils.setEnable(false);
    /*是否是横屏*/
        orientationUtils.setIsLand(isPlay ? 1 : 0);
    }

    /**
     * 处理重力旋转
     */
    private void resolveOrientationByClick() {
        // orientationUtils is created in initVideoView; before that, a click leaves the
        // orientation unchanged.
        if (orientationUtils != null) {
            orientationUtils.resolveByClick();
        }
    }

    /**
     * Wired to the player's fullscreen button in initVideoView. The orientation is toggled through
     * orientationUtils before the player opens its fullscreen window.
     */
    private void startFullscreenPlayer(StandardGSYVideoPlayer videoPlayer) {
        resolveOrientationByClick();

        //直接横屏
        videoPlayer.startWindowFullscreen(VideoAdsDetailActivity.this, false, true);
    }

    /**
     * Applied only to webHtml, and only when az_url is set. It turns on JavaScript and DOM storage
     * for the ad page, fits content to the screen width, allows zoom gestures without on-screen
     * controls, and sends the app's user agent.
     */
    private void configureWebView(WebView insertCouponsWeb) {
        WebSettings ws = insertCouponsWeb.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setUseWideViewPort(true);//将图片调整到适合webView的大小
        ws.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        ws.setAllowFileAccess(true);// 可以读取文件缓存
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局

        ws.setSupportZoom(true);// 支持缩放
        ws.setBuiltInZoomControls(true);//设置显示缩放按钮 (true显示,false隐藏)
        ws.setDisplayZoomControls(false);//隐藏原生的缩放控件

        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setDefaultTextEncodingName("utf-8");// 设置编码格式

        // 重写UA
        ws.setUserAgentString(HttpDataUtils.getUserAgent(getApplicationContext()));

        // On API 16 and above both setters are called directly and deny file-URL pages access to
        // other origins. Below 16 only the universal-access setter exists, so it is reached by
        // reflection. Any reflection failure is printed and ignored, and the page still loads.
        if (Build.VERSION.SDK_INT >= 16) {
            // Version >= 16 直接调用 setAllowUniversalAccessFromFileURLs
            insertCouponsWeb.getSettings().setAllowUniversalAccessFromFileURLs(false);
            insertCouponsWeb.getSettings().setAllowFileAccessFromFileURLs(false);
        } else {
            // Version < 16 通过反射调用 setAllowUniversalAccessFromFileURLs
            try {
                Method m = insertCouponsWeb.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class});
                if (m != null) {
                    m.invoke(insertCouponsWeb.getSettings(), false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // From API 21, compatibility mode lets an https page load some http resources instead of
        // blocking all of them.
        if (Build.VERSION.SDK_INT >= 21) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        insertCouponsWeb.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page finishes, the page's body bottom coordinate is passed to
                // window.myapp.resize. The call has an effect only if window.myapp exists in the
                // page's JavaScript context.
                view.loadUrl("javascript:window.myapp.resize(document.body.getBoundingClientRect().bottom);");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // URLs that do not start with "http" are handed to the system as a VIEW intent, and
            // returning true keeps the WebView from loading them. http and https URLs return
            // false, so the WebView loads them itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //处理非http链接，进入第三方页面
                if (!url.startsWith("http")) {
                    try {
                        //parse scheme
                        if (url.startsWith("intent://play.app")) {
                            Uri mUri = Uri.parse(url);
                            url = mUri.getQueryParameter("link");
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing component and selector leaves only the URI and the browsable
                        // category to decide which activity handles the intent. Any failure, such
                        // as no matching activity, is printed and the link is still consumed.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });

        insertCouponsWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

        });

    }

    /**
     * Called from onCreate after views are bound and adsDetail is read. It sets up the header
     * buttons, the player's size and controls, the title and cover, playback, and the download
     * button.
     */
    private void initVideoView() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.menu_share_favorite).setVisibility(View.INVISIBLE);

        // Orientation handling is created before the fullscreen button listener below can use it.
        initOrientationUtils(videoView, videoView.getCurrentPlayer().isIfCurrentIsFullscreen());

        /**把录像宽高比应用到实体宽高*/
        // 横向铺满屏幕
        int width = getResources().getDisplayMetrics().widthPixels;
        //视频高度根据屏幕宽度和固定宽高比186:355设置
        LinearLayout.LayoutParams layoutparam = (LinearLayout.LayoutParams) videoView.getLayoutParams();//获取参数对象
        layoutparam.width = width; //宽
        // Multiplying before dividing keeps precision: a 1080 px wide screen gives 186 * 1080 /
        // 355 = 200880 / 355 = 565 px, the remainder being dropped.
        layoutparam.height = 186 * width / 355; //高
        videoView.setLayoutParams(layoutparam); //使设定好的布局参数应用到控件


        //设置true,wifi环境也显示wifi提示;设置false（默认）;wifi环境不显示wifi提示
        videoView.setNeedShowWifiTip(false);
        //覆盖gsy播放器默认标题
        videoView.getTitleTextView().setVisibility(View.VISIBLE);

        videoView.setupControls();
        videoView.getBackButton().setVisibility(View.INVISIBLE);
        //set the full button
        videoView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFullscreenPlayer(videoView);
            }
        });

        videoView.setPlayTag("VideoAdsDetailActivity");
        videoView.setAutoFullWithSize(true);

        videoView.setReleaseWhenLossAudio(false);


        /** 初始化配置==========开始========**/

        //防止错位设置是否可以被拖动
        videoView.setIsTouchWiget(false);
        //设置是否需要全屏锁定屏幕功能
        videoView.setNeedLockFull(false);

        videoView.getTitleTextView().setText(adsDetail.getTitle());
        videoView.setPlayCount(adsDetail.getClick_nums());
        /**初始化配置==========结束========**/

        //初始化引导图片
        if (!TextUtils.isEmpty(adsDetail.getAd_cover())) {
            videoView.loadCoverImage(adsDetail.getAd_cover(), R.drawable.video_load_default_big_img);
        }
        videoView.setTitle(adsDetail.getTitle());
        if (!TextUtils.isEmpty(adsDetail.getAd_logo())) {
            videoView.setLogo(adsDetail.getAd_logo());
        }
        //获取视频的url
        List<String> photo = adsDetail.getPhoto();
        String videoUrl = null;
        if (photo != null && photo.size() > 0) {
            videoUrl = photo.get(0);
        }
        // Without a playable URL, the player is hidden only when there is also no cover. For
        // example, photo ["a.jpg"] with ad_cover set keeps the player visible showing its cover,
        // but it never plays.
        if (TextUtils.isEmpty(videoUrl) || !videoUrl.endsWith("mp4")) {
            if (TextUtils.isEmpty(adsDetail.getAd_cover())) {
                videoView.setVisibility(View.GONE);
            }
        } else {
            videoView.setUpLazy(videoUrl, true, null, null, adsDetail.getTitle());
            videoView.startPlay();
        }

        // Uses the same install check as onViewClicked but posts no status 1 message, so the
        // labels change only once the downloader reports progress. An empty az_apk makes the click
        // do nothing while the package is not installed.
        videoView.getDownLoadBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isInstalled = AppUtils.isAppInstalled(VideoAdsDetailActivity.this, adsDetail.getAz_page());
                if (!isInstalled) {
                    if (!TextUtils.isEmpty(adsDetail.getAz_apk())) {
                        EventBus.getDefault().post(new DownloadEvent(adsDetail.get_id(), adsDetail.getAz_apk()));
                    }
                } else {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(adsDetail.getAz_page());
                    startActivity(launchIntent);
                }

            }
        });


    }


    /**
     * 设置状态栏全透明
     */
    protected void setImmersiveStatusBar() {
        try {
            int version = Build.VERSION.SDK_INT;
            // only work for kitkat above phone
            if (version >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
                ViewGroup mChildView = (ViewGroup) mContentView.getChildAt(0);
                ViewCompat.setFitsSystemWindows(mChildView, false);
                mChildView.setClipToPadding(true);
            }
            // only work for lollipop above phone
            if (version >= 21) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams
                        .FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onClick(View v) {

        // backBtn is the only view registered with this listener in initVideoView, so it is the
        // only case handled.
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
        }
    }

    /**
     * Reached through the binding's debounced click listener on tv_download. When the package is
     * missing and an apk URL exists, it posts the DownloadRequest. It then posts a status 1
     * message carrying this item's id, which onEventMainThread matches by _id to reset the
     * progress bar and show the downloading label at once. When the package is installed, its
     * launch intent is started instead.
     */
    @OnClick(R.id.tv_download)
    public void onViewClicked() {
        boolean isInstalled = AppUtils.isAppInstalled(VideoAdsDetailActivity.this, adsDetail.getAz_page());
        if (!isInstalled) {
            if (!TextUtils.isEmpty(adsDetail.getAz_apk())) {
                EventBus.getDefault().post(new DownloadEvent(adsDetail.get_id(), adsDetail.getAz_apk()));
                // 立即显示下载进度
                EventMessage eventMessage = new EventMessage(adsDetail.get_id());
                eventMessage.setStatus(1);
                eventMessage.setSofar(0L);
                eventMessage.setTotal(1000L);
                EventBus.getDefault().post(eventMessage);
            }
        } else {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(adsDetail.getAz_page());
            startActivity(launchIntent);
        }
    }
}
