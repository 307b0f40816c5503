/*
 * Hosts a WebView that loads a video page, handles the page's HTML5 full-screen video and shows a
 * promotional guide dialog at most once per calendar day. onCreateView builds the chrome client,
 * configures the WebView and loads the start URL. When the tab becomes visible, setUserVisibleHint
 * calls fetchGuideInfo; a successful response fills guideAd and reaches showGuideDialog through
 * handleMessage, and showGuideDialog stores today's date so later fetches are skipped until the
 * day changes. Full-screen state is shared between webView, mVideoContainer and
 * mCustomViewCallback, and the lifecycle callbacks pause and resume the WebView by reflection.
 */
package au.com.valtevio.today.fragment.video;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.StartRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.UrlConfig;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoTabFragment4 extends Fragment {

    private static final String LOG_TAG = "VideoTabFragment";
    public WebView webView; // 支持H5的浏览器
    private ProgressBar progressBar;

    /**
     * Codes passed to handleMessage through NetworkRequest.createMessage; handleMessage branches
     * on MSG_GO_BACK and MSG_SHOW_GUIDE.
     */
    private static final int MSG_GO_BACK = 19; // 返回上层
    private static final int MSG_SHOW_GUIDE = 4096 * 2; // 显示引导弹窗
    private static final int MSG_ERROR = 4096; // 返回错误

    /**
     * Only logs screen on and off; onCreate registers this one receiver twice, once with each
     * action filter.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the two screen actions are registered, so the else-if covers every broadcast
            // this receiver gets.
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                DebugLog.logMessage(LOG_TAG, "ScreenReceiver 亮屏");
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                DebugLog.logMessage(LOG_TAG, "ScreenReceiver 锁屏");
            }
        }
    };
    /**
     * Visible only between onShowCustomView and onHideCustomView, while it holds the video's
     * full-screen view in place of the WebView.
     */
    private FrameLayout mVideoContainer; // 视频播放视图控件
    private WebChromeClient mWebChromeClient;
    private WebChromeClient.CustomViewCallback mCustomViewCallback; // 视频视图回调，通过 onShowCustomView 中赋值，用于 onHideCustomView 中关闭视频视图
    /**
     * The "data" object of the last guide response; guideAd is parsed from it and stays null until
     * a fetch succeeds.
     */
    private JSONObject resultJson;
    private GuideAdBean guideAd;

    /**
     * 初始化 WebChromeClient
     */
    private void initWebChromeClient() {
        // Kept in a field because configureWebView attaches it and onStart calls its
        // onHideCustomView directly, so it must exist before configureWebView runs.
        mWebChromeClient = new WebChromeClient() {

            /**
             * 全屏
             * @param isFullScreen true 全屏，false 取消全屏
             */
            private void fullScreen(boolean isFullScreen) {
                // Any exception is logged and swallowed, for example when getActivity() returns
                // null after detach or the host is not a MainActivity, so the switch may be left
                // partly done.
                try {
                    // Entering full screen hides MainActivity's bottom view, forces landscape and
                    // sets FLAG_FULLSCREEN; leaving reverses all three.
                    if (isFullScreen) {
                        ((MainActivity) getActivity()).getBottomView().setVisibility(View.GONE);
                        // 竖屏转横屏
                        getActivity().setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        // 设置全屏
                        getActivity().getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        DebugLog.logMessage(LOG_TAG, "fullScreen 设置全屏");
                    } else {
                        // 横屏转竖屏
                        getActivity().setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        // 取消全屏设置
                        WindowManager.LayoutParams attrs = getActivity().getWindow()
                                .getAttributes();
                        ((MainActivity) getActivity()).getBottomView().setVisibility(View.VISIBLE);
                        // Clears only the FLAG_FULLSCREEN bit in the window flags and writes the
                        // attributes back, then also clears FLAG_LAYOUT_NO_LIMITS.
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        getActivity().getWindow().setAttributes(attrs);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        DebugLog.logMessage(LOG_TAG, "fullScreen 取消全屏");
                    }
                } catch (Exception e) {
                    DebugLog.logWarning(LOG_TAG, "fullScreen e", e.getMessage());
                }
            }

            /**
             * 视频播放退出全屏会被调用的
             */
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();

                DebugLog.logMessage(LOG_TAG, "onHideCustomView");

                // Portrait and the normal window are restored before the WebView is told the
                // custom view is gone and the views are swapped back.
                fullScreen(false); // 设置非全屏

                // The null check covers a hide with no earlier show, as when onStart calls this
                // method because the device is in landscape.
                if (mCustomViewCallback != null) {
                    mCustomViewCallback.onCustomViewHidden();
                    mCustomViewCallback = null;
                }

                // Undoes onShowCustomView: the WebView returns and the container is emptied and
                // hidden, so the next full-screen view goes into an empty container.
                webView.setVisibility(View.VISIBLE);
                mVideoContainer.removeAllViews();
                mVideoContainer.setVisibility(View.GONE);
            }

            /**
             * 页面加载进度变化
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100, which matches the setMax(100) in onCreateView.
                progressBar.setProgress(newProgress);
            }

            /**
             * 接收标题
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Every page title is written to the static MainActivity.cityName, so other code
                // reading that field sees the title of the last page loaded.
                MainActivity.cityName = title;
            }

            /**
             * 播放网络视频时全屏会被调用的方法
             */
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                DebugLog.logMessage(LOG_TAG, "onShowCustomView");

                fullScreen(true); // 设置全屏
                // The WebView is hidden while the video view fills the container, and the callback
                // is kept so onHideCustomView can close the video view later.
                webView.setVisibility(View.GONE);
                mVideoContainer.setVisibility(View.VISIBLE);
                mVideoContainer.addView(view);
                mCustomViewCallback = callback;
            }

        };
    }

    /**
     * 请求引导页信息
     */
    private void fetchGuideInfo() {

        // The "videoFragment" key in the "novice_guide_name" preferences holds the date of the
        // last shown dialog as yyyy-MM-dd; showGuideDialog writes it. If no date is stored, the
        // request is always made.
        SharedPreferences sp = getActivity().getSharedPreferences("novice_guide_name", getActivity().MODE_PRIVATE);
        String lastDate = sp.getString("videoFragment", "");
        if (!BaseUtils.isEmptyOrNull(lastDate)) { // 有保存记录
            SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
            Long day;
            try {
                // Formatting today and parsing it back cuts the time to midnight, so the
                // difference counts whole days; a stored day D with today D+1 gives 86,400,000 ms
                // / 1000 / 60 / 60 / 24 = 1.
                Date nw = myFmt.parse(myFmt.format(new Date()));
                Date oldTime = myFmt.parse(lastDate);
                day = (nw.getTime() - oldTime.getTime()) / 1000 / 60 / 60 / 24;
            } catch (Exception e) {
                // A stored date that cannot be parsed ends the method here, so no request is made.
                DebugLog.logMessage(LOG_TAG, "日期");
                return;
            }
            // A difference below 1, meaning the same day or a stored date later than today, skips
            // the request, which limits the dialog to once per calendar day.
            if ((int) (long) day < 1) {
                return;
            }
        }

        // 请求引导信息
        Map<String, String> paramsMap = new HashMap<>();
        // The request carries the city id, the session token, the device id from BaseUtils.loadClientId
        // and fixed platform and forum values.
        paramsMap.put("domain_id", AppSettings.currentThemeId + "");
        paramsMap.put("token", UserSession.token);
        paramsMap.put("sbID", BaseUtils.loadClientId(getActivity()));
        paramsMap.put("platform", "5095");
        paramsMap.put("forum", "video");
        // The chain is given the main-thread scheduler, so the subscriber's active callback can go
        // on to build the dialog directly.
        new StartRepository().fetchForumPop(paramsMap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject json) {
                        try {
                            // A response without a "data" object, or one Gson cannot map to
                            // GuideAdBean, goes to the catch, which sends MSG_ERROR and logs the
                            // message.
                            resultJson = json.getJSONObject("data");
                            Type livesType = new TypeToken<GuideAdBean>() {
                            }.getType();
                            Gson gson = new Gson();
                            guideAd = gson.fromJson(resultJson.toString(), livesType);
                            DebugLog.logWarning(LOG_TAG, "活动引导信息 resultjson", resultJson.toString());
                            Message msg = NetworkRequest.createMessage(MSG_SHOW_GUIDE);
                            // handleMessage runs in the same call rather than through a Handler,
                            // so showGuideDialog runs inside this callback.
                            handleMessage(msg);
                        } catch (Exception e) {
                            Message msg = NetworkRequest.createMessage(MSG_ERROR);
                            handleMessage(msg);
                            DebugLog.logWarning(LOG_TAG, "获取影视版块导流信息 e", e.getMessage());
                        }
                    }
                });
    }

    /**
     * 显示活动引导弹窗
     */
    private void showGuideDialog() {
        // Returns when no fetch has succeeded yet. After this point the date is recorded whenever
        // guideAd exists, even if the image never loads and the dialog is never shown.
        if (guideAd == null) {
            return;
        }

        // 记录日期
        getActivity().getSharedPreferences("novice_guide_name", getActivity().MODE_PRIVATE)
                .edit().putString("videoFragment", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .apply();

        // 显示弹窗
        final Dialog dialog = new Dialog(getActivity(), R.style.MediaTodayDialog);
        // The dialog is built here but shown only from an image-load callback, after the picture
        // is in place.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_guide_dialog, null);
        dialog.setContentView(view);
        final ImageView image = (ImageView) view.findViewById(R.id.iv_content);
        image.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        TextView inviteTv = (TextView) view.findViewById(R.id.tv_invite);
        RelativeLayout closeRl = (RelativeLayout) view.findViewById(R.id.rl_close);

        // With an empty photo URL no load starts, so the dialog is set up but never shown.
        if (!BaseUtils.isEmptyOrNull(guideAd.getPhotoUrl())) {
            // A URL ending in ".gif" is downloaded to the cache and loaded from the file; any
            // other URL is loaded by Glide as a bitmap.
            if (guideAd.getPhotoUrl().endsWith(".gif")) { // gif 图片先下载到缓存再加载
                loadGifIntoDialog(guideAd.getPhotoUrl(), image, dialog);
            } else { // 非GIF
                GlideHelper.with(getActivity()).asBitmap().load(guideAd.getPhotoUrl())
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                image.setImageBitmap(resource);
                                // show() is skipped while the activity is finishing, so the dialog
                                // is never attached to a window that is closing.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    dialog.show();
                                }
                            }
                        });
            }
        }

        // When the button text is empty, a default label is used.
        if (!BaseUtils.isEmptyOrNull(guideAd.getButn())) {
            inviteTv.setText(guideAd.getButn());
        } else {
            inviteTv.setText("去看看");
        }

        try { // 自定义需要进行颜色转换&防止异常
            if (!BaseUtils.isEmptyOrNull(guideAd.getBgcolor())) {
                // Turns the "0x" prefix into "#" so Color.parseColor accepts it, e.g. "0xFF3366"
                // becomes "#FF3366"; a string it cannot parse throws and the catch only logs.
                String color = guideAd.getBgcolor().replace("0x", "#");
                // The corner radius is 4dp converted to pixels for the current screen density.
                int radius = BaseUtils.dpToPx(getActivity(), 4.0F); // 圆角大小
                int fillColor = Color.parseColor(color);// 内部填充颜色
                GradientDrawable gd = new GradientDrawable();//创建drawable
                gd.setColor(fillColor);
                gd.setCornerRadius(radius);
                inviteTv.setBackground(gd);
            }
            // It shares the try block with the background color, so if the background color fails
            // to parse, the text color is not applied either.
            if (!BaseUtils.isEmptyOrNull(guideAd.getBtcolor())) {
                inviteTv.setTextColor(Color.parseColor(guideAd.getBtcolor().replace("0x", "#")));
            }
        } catch (Exception e) {
            DebugLog.logMessage(LOG_TAG, "颜色转换异常");
        }

        inviteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the ad is opened, with "other" as the last
                // argument.
                dialog.dismiss();
                NewsUtils.openAd(getActivity(), guideAd, "other");
            }
        });
        closeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog window is stretched to the full screen, and setCancelable(false) keeps the
        // back key from closing it, so only the button or the close area dismiss it.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(false);
    }

    /**
     * 从网络下载 gif 图片到缓存目录，并载入到dialog里
     */
    private void loadGifIntoDialog(String imageUrl, final ImageView imageView, final Dialog dialog) {
        try {
            // The file name comes from the URL, so the same GIF URL always writes to the same
            // cache file.
            String cacheDir = getActivity().getCacheDir().getAbsolutePath();//获取缓存路径
            String gifName = BaseUtils.getUrlFileName(imageUrl);
            NetworkRequest httpGetRequest = new NetworkRequest(getActivity(), NetworkRequest.HttpMethod.GET, imageUrl);//网路请求对象
            httpGetRequest.setStringCallback(new NetworkRequest.StringCallback() {
                @Override
                public void onSuccess(String path) {
                    if (getActivity() == null) {
                        return;
                    }
                    // path is the downloaded file, which Glide loads from disk before the dialog
                    // is shown.
                    GlideHelper.with(getActivity()).load(new File(path)).into(imageView);
                    if (!getActivity().isFinishing()) {
                        dialog.show();
                    }
                }

                @Override
                public void onProgress(double percentage) {
                }

                // Errors are ignored, so a failed download means the dialog never appears.
                @Override
                public void onError() {
                }
            });

            // The download starts only after the callback is set; the target is the cache
            // directory plus the name taken from the URL.
            httpGetRequest.downloadFile(cacheDir + "/" + gifName);
        } catch (Exception e) {
            DebugLog.logMessage(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 配置WebView，包含一些常用设置
     */
    private void configureWebView(WebView webView){
        // 页面加载设置
        WebSettings setting = webView.getSettings();

        // JavaScript must be on for the isAndroid call that onPageFinished makes after each load.
        setting.setJavaScriptEnabled(true);//支持js
        setting.setPluginState(WebSettings.PluginState.ON);//支持插件

        setting.setDomStorageEnabled(true);
        setting.setLoadsImagesAutomatically(true);
        // A wide viewport together with overview mode scales the page to fit the screen width.
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        setting.setDisplayZoomControls(false);

        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setDefaultTextEncodingName("utf-8");

        //添加useragent定制
        setting.setUserAgentString(HttpDataUtils.getUserAgent(getActivity()));

        //设置WebViewClient
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            /**
             * 页面加载完成触发
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                DebugLog.logMessage(LOG_TAG, "onPageFinished url = " + url);

                progressBar.setVisibility(View.GONE);
                // After each finished page, the page's isAndroid function is called with the
                // argument 'android'.
                VideoTabFragment4.this.webView.loadUrl("javascript:isAndroid('android')");
            }

            /**
             * 页面开始加载触发
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // The bar is shown at page start, filled by onProgressChanged and hidden in
                // onPageFinished.
                progressBar.setVisibility(View.VISIBLE);
                DebugLog.logMessage(LOG_TAG, "onPageStarted url = " + url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView and its URL is stored in the static
                // MainActivity.lastPort; returning true stops the default handling of the link.
                view.loadUrl(url);
                MainActivity.lastPort = url;
                DebugLog.logMessage(LOG_TAG, "shouldOverrideUrlLoading url = " + url);

                return true;
            }
        });

        // mWebChromeClient must already be built here; onCreateView calls initWebChromeClient just
        // before this method.
        webView.setWebChromeClient(mWebChromeClient);
    }

    /**
     * Runs on the caller's thread; codes other than the two handled below do nothing.
     */
    public void handleMessage(Message msg) {
        if (msg.what == MSG_GO_BACK) {
            webView.goBack(); // back键返回上层
        }
        else if (msg.what == MSG_SHOW_GUIDE) {
            showGuideDialog();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册广播：监听屏幕变化
        IntentFilter screenOnIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        // getContext() needs the fragment to be attached, which holds by the time onCreate runs.
        getContext().registerReceiver(screenReceiver, screenOnIntentFilter);
        IntentFilter screenOffIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        getContext().registerReceiver(screenReceiver, screenOffIntentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_tab, container, false);

        DebugLog.logWarning(LOG_TAG, "okHttpGetMain00 url", "00");
        progressBar = (ProgressBar) view.findViewById(R.id.video_loading);
        // A maximum of 100 matches the progress range the WebView reports.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);

        mVideoContainer = (FrameLayout) view.findViewById(R.id.fl_video);
        // While the video container has focus, a back key press is consumed, so back does not
        // leave the page during full-screen playback; key releases pass through.
        mVideoContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                DebugLog.logMessage(LOG_TAG, "mVideoContainer 111 onKey keyCode = " + keyCode + ", event action = " + event.getAction());
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                    return true; // true 表示消耗掉该按键事件
                } else {
                    return false;
                }
            }
        });


        webView = (WebView) view.findViewById(R.id.video_web);
        // Order matters: the chrome client must exist before configureWebView attaches it, and
        // both must be in place before the first URL loads.
        initWebChromeClient();
        configureWebView(webView);
        webView.loadUrl(UrlConfig.tvTestBaseUrl);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                DebugLog.logMessage(LOG_TAG, "mVideoweb 000 onKey keyCode = " + keyCode + ", event action = " + event.getAction());
                // A back press goes back in the WebView's history when there is any; with no
                // history it returns false, so the activity handles back as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (webView.canGoBack()) {
                        handleMessage(NetworkRequest.createMessage(MSG_GO_BACK));
                        DebugLog.logMessage(LOG_TAG, "sendEmptyMessage CAN_GO_BACK");
                        return true; // true 表示消耗掉该按键事件
                    }
                } else {
                    return false; // false 表示不处理，继续传递
                }

                return false;
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(screenReceiver);
        DebugLog.logMessage(LOG_TAG, "kanTV onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

        DebugLog.logMessage(LOG_TAG, "kanTV onPause");

        try {
            // onPause is called by reflection and any failure is only logged, so the fragment
            // keeps running if the call fails.
            webView.getClass()
                    .getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            DebugLog.logWarning(LOG_TAG, "onPause e", e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        DebugLog.logMessage(LOG_TAG, "kanTV onResume");
        try {
            // Resumes the WebView that onPause paused, unless the tab is hidden.
            if (getUserVisibleHint()) {
                webView.getClass()
                        .getMethod("onResume").invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            DebugLog.logWarning(LOG_TAG, "onResume e", e.getMessage());
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.logMessage(LOG_TAG, "onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // Resumes the WebView when the fragment starts, the counterpart of the onPause call in
            // onPause, unless the tab is hidden.
            if (getUserVisibleHint()) {
                webView.getClass()
                        .getMethod("onResume").invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            DebugLog.logWarning(LOG_TAG, "onStart e", e.getMessage());
        }

        // 横屏时退出全屏，恢复竖屏
        DebugLog.logMessage(LOG_TAG, "kanTV onStart isLandscape = " + BaseUtils.isLandscape(getContext()));
        // Coming back in landscape runs the exit-full-screen path, which restores portrait and
        // swaps the WebView back in even when no custom view was shown.
        if (BaseUtils.isLandscape(getContext())) {
            mWebChromeClient.onHideCustomView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        DebugLog.logMessage(LOG_TAG, "kanTV onStop");

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        DebugLog.logMessage(LOG_TAG, "onViewStateRestored");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        DebugLog.logMessage(LOG_TAG, "setUserVisibleHint isVisibleToUser = " + isVisibleToUser);

        // This callback can arrive before onCreateView; with no WebView yet it does nothing,
        // including no guide fetch.
        if (webView == null) {
            return;
        }

        try {
            // The keep-screen-on flag is added on every call, visible or not; only the not-visible
            // branch below clears it again.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            DebugLog.logMessage(LOG_TAG, "keep screen on error");
        }

        try {
            if (isVisibleToUser) {
                // A guide fetch is tried each time the tab becomes visible; the stored-date check
                // inside fetchGuideInfo holds it to once a day.
                fetchGuideInfo(); // 请求引导页信息
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            } else {
                try {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } catch (Exception e) {
                    DebugLog.logMessage(LOG_TAG, "close keep screen on error");
                }

                // Pauses the WebView when the tab is hidden, the counterpart of the onResume call
                // in the visible branch.
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            DebugLog.logWarning(LOG_TAG, "setUserVisibleHint", e.getMessage());
        }
    }
}
