/*
 * Hosts a web tab that loads the URL given at creation, lets in-page video go fullscreen in
 * landscape, and can show a guide dialog fetched from the server at most once a day. newInstance
 * packs the URL, popup flag and bottom type into arguments, and onCreate reads them back.
 * onCreateView builds the progress bar, video container and WebView, and creates the chrome client
 * before configureWebView attaches it. Visibility changes reload the page, toggle keep-screen-on
 * and pause or resume the WebView; with the popup flag set they start fetchGuide, whose result
 * goes through handleMessage to showGuideDialog. A day string in shared preferences links the
 * fetch throttle to the dialog.
 */
package au.com.valtevio.today.fragment.video;

import android.annotation.SuppressLint;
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
import au.com.valtevio.today.fragment.BottomTypeBindable;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.StartRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.NewsUtils;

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

/**
 * getBindBottomType reports the bottom type passed to newInstance, read back in onCreate.
 */
public class VideoTabFragment extends Fragment implements BottomTypeBindable {

    private static final String TAG = "VideoTabFragment";
    /**
     * Message code that handleMessage turns into a WebView back step; the back-key listener sends
     * it only when the WebView has history.
     */
    private static final int    MSG_GO_BACK   = 19;

    private ProgressBar      progressBar;                    // 网页加载时的进度条
    /**
     * Also reached from the WebViewClient through VideoTabFragment.this, since that client's own
     * view parameter is not used for the injected script call.
     */
    public WebView          webView;
    /**
     * Holds the player's custom view while a video is fullscreen; it stays empty and GONE
     * otherwise, and the WebView is hidden while it is shown.
     */
    private FrameLayout      videoContainer;
    /**
     * Saved in onShowCustomView and invoked in onHideCustomView so the WebView learns the custom
     * view has been taken down.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Loaded once in onCreateView and loaded again each time the tab becomes visible, unless
     * forumPop is set.
     */
    private String adsUrl;
    /**
     * When true, becoming visible starts fetchGuide instead of reloading adsUrl.
     */
    private boolean forumPop;

    /**
     * Filled by fetchGuide; showGuideDialog returns at once while it is still null.
     */
    private GuideAdBean guideAd;
    private static final int MSG_ERROR = 4096;
    /**
     * Routes a parsed guide response in handleMessage to showGuideDialog.
     */
    private static final int MSG_SHOW_GUIDE = 8192;
    /**
     * The "data" object of the last guide response, kept after Gson parses it into guideAd.
     */
    private JSONObject dataJson;

    /**
     * Built by initChromeClient; it must exist before configureWebView attaches it, and onStart
     * calls its onHideCustomView directly.
     */
    private WebChromeClient chromeClient;
    private int bottomType;

    /**
     * 屏幕广播接收者
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered in onCreate for both screen-on and screen-off, and only
            // logs which one arrived.
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                DebugLog.logMessage(TAG, "ScreenReceiver 亮屏");
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                DebugLog.logMessage(TAG, "ScreenReceiver 锁屏");
            }
        }
    };

    /**
     * Builds the chrome client that swaps the WebView for a fullscreen video view and back, feeds
     * the progress bar and copies the page title.
     */
    private void initChromeClient() {
        chromeClient = new WebChromeClient() {
            // Fullscreen hides the activity's bottom view, forces landscape and sets
            // FLAG_FULLSCREEN; leaving it restores portrait and the bottom view, clears the flag
            // through the window attributes and clears FLAG_LAYOUT_NO_LIMITS. Any exception, such
            // as a detached fragment or a host that is not MainActivity, is only logged.
            private void setFullScreen(boolean fullScreen) {//自定义全屏显示
                try {
                    if (fullScreen) {
                        ((MainActivity) getActivity()).getBottomView().setVisibility(View.GONE);
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        DebugLog.logMessage(TAG, "fullScreen 设置全屏");
                    } else {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
                        final WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();

                        ((MainActivity) getActivity()).getBottomView().setVisibility(View.VISIBLE);
                        // AND-ing with the complement clears only the fullscreen bit and keeps
                        // every other window flag.
                        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN; //非全屏显示
                        getActivity().getWindow().setAttributes(layoutParams);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        DebugLog.logMessage(TAG, "fullScreen 取消全屏");
                    }
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "fullScreen e", e.getMessage());
                }
            }

            @Override
            public void onHideCustomView() {
                // The window is restored before the callback runs and before the container is
                // emptied, so the WebView reappears in portrait with the bottom view back.
                super.onHideCustomView();
                DebugLog.logMessage(TAG, "onHideCustomView");
                // 从全屏返回到小屏
                setFullScreen(false);
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                webView.setVisibility(View.VISIBLE);
                videoContainer.removeAllViews();
                videoContainer.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Page progress runs from 0 to 100, matching setMax(100) in onCreateView.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title goes into the static MainActivity.cityName, shared with the rest
                // of the activity.
                MainActivity.cityName = title;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The callback is kept so the later onHideCustomView, from the page or from
                // onStart, can report the view as hidden.
                super.onShowCustomView(view, callback);
                DebugLog.logMessage(TAG, "onShowCustomView");
                setFullScreen(true);
                webView.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
                videoContainer.addView(view);
                customViewCallback = callback;
            }
        };
    }

    /**
     * Downloads the GIF into the cache folder, then loads the downloaded file into the poster view
     * and shows the dialog. The dialog is never shown on error, and setup exceptions are only
     * logged.
     */
    private void loadGifGuide(String url, final ImageView imageView, final Dialog dialog) {
        try {
            String cacheFolder = getActivity().getCacheDir().getAbsolutePath();
            String fileName = BaseUtils.getUrlFileName(url);
            NetworkRequest request = new NetworkRequest(getActivity(), NetworkRequest.HttpMethod.GET, url);
            request.setStringCallback(new NetworkRequest.StringCallback() {
                @Override
                public void onSuccess(final String content) {
                    if (getActivity() == null) {
                        return;
                    }
                    // The callback content is used as the local file path of the download.
                    GlideHelper.with(getActivity()).load(new File(content)).into(imageView);
                    if (!getActivity().isFinishing()) {
                        dialog.show();
                    }
                }

                @Override
                public void onProgress(double percentage) {
                }

                @Override
                public void onError() {

                }
            });
            // The target name comes from BaseUtils.getUrlFileName, so the same URL always lands on
            // the same cache file.
            request.downloadFile(cacheFolder + "/" + fileName);
        } catch (Exception e) {
            DebugLog.logMessage(TAG, e.getMessage());
        }
    }


    /**
     * The argument keys here must match the ones onCreate reads.
     */
    public static VideoTabFragment newInstance(String adsUrl, boolean forumPop, int bottomType) {
        VideoTabFragment f = new VideoTabFragment();
        Bundle args = new Bundle();
        args.putString("ADSURL", adsUrl);
        args.putBoolean("GETFORUMPOP", forumPop);
        args.putInt("BOTTOMTYPE", bottomType);
        f.setArguments(args);
        return f;
    }


    /**
     * Requests the video guide unless one was shown less than a whole day ago; a stored day string
     * that cannot be parsed also stops the request.
     */
    private void fetchGuide() {
        SharedPreferences pref = getActivity().getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE);
        String videoDateFragment = pref.getString("videoFragment", "");
        // 距上次展示不足一天则不再请求
        if (!BaseUtils.isEmptyOrNull(videoDateFragment)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            int index = 0;

            try {
                // Both times come from formatted day strings, so each is midnight and their
                // difference is whole days: yesterday gives 86400000 ms / 1000 / 60 / 60 / 24 = 1
                // and the request goes ahead, while today gives 0 and returns.
                Long today = sdf.parse(sdf.format(new Date())).getTime();
                Long lastDay = sdf.parse(videoDateFragment).getTime();
                Long seconds = (today - lastDay) / 1000;
                Long day = seconds / 60 / 60 / 24;
                index = day.intValue();
                if (index < 1) {
                    return;
                }
            } catch (Exception e) {
                DebugLog.logMessage(TAG, "日期");
                return;
            }
        }
        Map<String,String> params=new HashMap<>();
        // 域名id
        params.put("domain_id", AppSettings.currentThemeId + "");
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(getActivity()));
        params.put("platform", "5095");
        params.put("forum","video");
        // active parses the data object into GuideAdBean with Gson and hands MSG_SHOW_GUIDE to
        // handleMessage; any failure, including a missing "data" key that makes getJSONObject
        // throw, hands over MSG_ERROR instead.
        new StartRepository()
                .fetchForumPop(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject result) {
                        try {
                            dataJson = result.getJSONObject("data");
                            Type type = new TypeToken<GuideAdBean>() {
                            }.getType();
                            GuideAdBean dataObj = new Gson().fromJson(dataJson.toString(), type);
                            guideAd = dataObj;
                            DebugLog.logWarning(TAG, "活动引导信息 resultjson", dataJson.toString());
                            Message message = NetworkRequest.createMessage(MSG_SHOW_GUIDE);
                            handleMessage(message);
                        } catch (Exception e) {
                            Message message = NetworkRequest.createMessage(MSG_ERROR);
                            handleMessage(message);
                            DebugLog.logWarning(TAG, "获取影视版块导流信息 e", e.getMessage());
                        }
                    }

                });
    }


    /**
     * Builds the guide dialog from guideAd, then shows it only from an image-load callback. If the
     * photo URL is empty it is built but never shown.
     */
    private void showGuideDialog() {
        if (guideAd == null) {
            return;
        }
        SharedPreferences pref = getActivity().getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE);
        // Today's day is saved before any image loads, so fetchGuide is throttled for a day even
        // if the image later fails.
        pref.edit().putString("videoFragment", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).apply();
        final Dialog dialog = new Dialog(getActivity(), R.style.MediaTodayDialog);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.home_guide_dialog, null);
        dialog.setContentView(contentView);
        final ImageView posterView = (ImageView) contentView.findViewById(R.id.iv_content);
        posterView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        TextView inviteView = (TextView) contentView.findViewById(R.id.tv_invite);
        RelativeLayout closeLayout = (RelativeLayout) contentView.findViewById(R.id.rl_close);
        if (!BaseUtils.isEmptyOrNull(guideAd.getPhotoUrl())) {
            // The suffix check is case-sensitive: only URLs ending in ".gif" take the download
            // path, and everything else goes through Glide as a bitmap.
            if (guideAd.getPhotoUrl().endsWith(".gif")) {
                loadGifGuide(guideAd.getPhotoUrl(), posterView, dialog);
            } else {
                GlideHelper.with(getActivity())
                    .asBitmap()
                    .load(guideAd.getPhotoUrl())
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, @Nullable final Transition<? super Bitmap> transition) {
                            posterView.setImageBitmap(resource);
                            // Showing the dialog is skipped once the activity is finishing, since
                            // the image may arrive after the user has left.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                dialog.show();
                            }
                        }
                    });
            }
        }
        // An empty button text from the server falls back to the default label.
        if (!BaseUtils.isEmptyOrNull(guideAd.getButn())) {
            inviteView.setText(guideAd.getButn());
        } else {
            inviteView.setText("去看看");
        }

        try {
            if (!BaseUtils.isEmptyOrNull(guideAd.getBgcolor())) {
                // A server value such as "0xFF0000" becomes "#FF0000" for Color.parseColor. A
                // string it rejects throws, is caught below and leaves the default style; because
                // both colors share one try, a bad background color also skips the text color.
                String btnbgcolor = guideAd.getBgcolor().replace("0x", "#");
                // The button background gets 4dp rounded corners, converted to pixels for this
                // screen.
                int radius = BaseUtils.dpToPx(getActivity(), 4);
                int color = Color.parseColor(btnbgcolor); //颜色
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(color);
                drawable.setCornerRadius(radius);
                inviteView.setBackground(drawable);
            }

            if (!BaseUtils.isEmptyOrNull(guideAd.getBtcolor())) {
                String btc = guideAd.getBtcolor().replace("0x", "#");
                inviteView.setTextColor(Color.parseColor(btc));
            }
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "颜色转换异常");
        }

        // The invite button opens the guide target through NewsUtils.openAd with the "other"
        // source and closes the dialog.
        inviteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                NewsUtils.openAd(getActivity(), guideAd, "other");
                dialog.dismiss();
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The dialog window fills the screen. Because it is not cancelable, the back key does not
        // close it; only the invite and close views do.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
    }

    /**
     * Turns on JavaScript, DOM storage, wide viewport and pinch zoom with the on-screen controls
     * hidden, sets the app user agent, and attaches the clients.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUserAgentString(HttpDataUtils.getUserAgent(getActivity()));

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DebugLog.logMessage(TAG,"onPageFinished url = " + url);
                progressBar.setVisibility(View.GONE);
                // Every finished page gets a call to the page function isAndroid('android'); if
                // the page has no such function, the error stays inside the page.
                VideoTabFragment.this.webView.loadUrl("javascript:isAndroid('android')");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                DebugLog.logMessage(TAG,"onPageStarted url = " + url);
            }

            // Every navigation is loaded in this same WebView and saved in the static
            // MainActivity.lastPort; returning true tells the WebView the load has already been
            // handled.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                MainActivity.lastPort = url;
                DebugLog.logMessage(TAG,"shouldOverrideUrlLoading url = " + url);
                return true;
            }
        });

        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Called directly on the caller's thread rather than posted, so each case runs at once; codes
     * without a case are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GO_BACK:
                webView.goBack();
                break;
            case MSG_SHOW_GUIDE:
                showGuideDialog();
                break;
        }
    }

    @Override
    public int getBindBottomType() {
        return bottomType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Reads the creation arguments and registers the same receiver twice, once per filter, so it
     * gets both screen-on and screen-off.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            adsUrl = getArguments().getString("ADSURL");
            forumPop = getArguments().getBoolean("GETFORUMPOP");
            bottomType = getArguments().getInt("BOTTOMTYPE");
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        getContext().registerReceiver(screenReceiver, filter);

        // 注册screenReceiver，用于监听锁屏和亮屏广播事件。
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        getContext().registerReceiver(screenReceiver, screenFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video_tab, container, false);
        // The view is inflated detached from the container and returned for the framework to
        // attach.
        DebugLog.logWarning(TAG, "okHttpGetMain88 url","88");

        progressBar = (ProgressBar) view.findViewById(R.id.video_loading);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);

        videoContainer = (FrameLayout) view.findViewById(R.id.fl_video);
        // Swallows back key-down while the video container has focus, so back does not leave the
        // fullscreen view this way.
        videoContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                DebugLog.logMessage(TAG,"mVideoContainer 111 onKey keyCode = " + keyCode + ", event action = " + event.getAction());
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        webView = (WebView) view.findViewById(R.id.video_web);

        // The chrome client must be built before configureWebView, which attaches it.
        initChromeClient();
        configureWebView(webView);

        webView.loadUrl(adsUrl);

        // Back steps through web history while there is any; with none left it returns false so
        // the activity handles back.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                DebugLog.logMessage(TAG,"mVideoweb 000 onKey keyCode = " + keyCode + ", event action = " + event.getAction());
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (webView.canGoBack()) {
                        Message message = NetworkRequest.createMessage(MSG_GO_BACK);
                        handleMessage(message);
                        DebugLog.logMessage(TAG,"sendEmptyMessage CAN_GO_BACK");
                        return true;
                    }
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
        getContext().unregisterReceiver(screenReceiver);
        super.onDestroy();
        DebugLog.logMessage(TAG,"kanTV onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onPause() {
        super.onPause();
        DebugLog.logMessage(TAG,"kanTV onPause");
        try {
            // Pauses the WebView, found through reflection; any failure is only logged.
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "onPause e", e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logMessage(TAG,"kanTV onResume");
        try {
            // Resumes the WebView that onPause paused, unless the tab is hidden.
            if (getUserVisibleHint()) {
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "onResume e", e.getMessage());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.logMessage(TAG,"onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // Resumes the WebView the same way, unless the tab is hidden. If the screen is still
            // landscape, for example after a fullscreen video, onHideCustomView restores portrait,
            // the bottom view and the WebView.
            if (getUserVisibleHint()) {
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "onStart e", e.getMessage());
        }
        DebugLog.logMessage(TAG,"kanTV onStart isLandscape = " + BaseUtils.isLandscape(getContext()));
        if (BaseUtils.isLandscape(getContext())) {
            chromeClient.onHideCustomView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.logMessage(TAG,"kanTV onStop");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        DebugLog.logMessage(TAG,"onViewStateRestored");
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugLog.logMessage(TAG,"setUserVisibleHint isVisibleToUser = " + isVisibleToUser);
        if (webView == null) {
            return;
        }
        if (isVisibleToUser && this.isAdded() && !forumPop) {
            webView.loadUrl(adsUrl);
        }
        try {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            DebugLog.logMessage(TAG,"keep screen on error");
        }
        try {
            if (isVisibleToUser) {
                if (forumPop) {
                    fetchGuide();
                }
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            } else {
                try {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } catch (Exception e) {
                    DebugLog.logMessage(TAG,"close keep screen on error");
                }
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "setUserVisibleHint", e.getMessage());
        }
    }

}
