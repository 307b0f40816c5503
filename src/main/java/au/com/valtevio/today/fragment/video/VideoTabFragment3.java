/*
 * Shows one video tab as a web page and hands the tab's target off to a WeChat mini program or the
 * browser. onCreate reads the navigation bean from the arguments, and onCreateView builds the
 * chrome client and then configures the WebView with it before loading the bean's URL. When the
 * page asks for fullscreen video, the chrome client moves the player view into a separate
 * container and switches the activity to landscape fullscreen with the bottom view hidden.
 * Lifecycle callbacks and visibility hints pause and resume the WebView by reflection and toggle
 * keep-screen-on. Every show after the first calls launchVideoTarget.
 */
package au.com.valtevio.today.fragment.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.HttpDataUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Fragment state is split across the lifecycle: newsNaviBean exists from onCreate, while the views
 * and chromeClient exist only from onCreateView. Callbacks that can run earlier check for null.
 */
public class VideoTabFragment3 extends Fragment {

    private static final String TAG = "VideoTabFragment";

    // Time the tab was last shown; 0 until the first show
    protected long lastShownTime ;
    /**
     * Read in onCreate from the "NewsNaviBean" argument. It supplies the URL loaded into the
     * WebView and opened in the browser, plus the WeChat id and path. It is null before onCreate.
     */
    private NewsNaviBean newsNaviBean;
    private ProgressBar progressBar;
    private FrameLayout videoContainer;
    public WebView webView;
    /**
     * Saved by onShowCustomView. onHideCustomView calls it so the page learns its fullscreen
     * player was dismissed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Set only by initChromeClient. onStart also calls its onHideCustomView directly to leave
     * fullscreen.
     */
    private WebChromeClient chromeClient;

    /**
     * Only logs screen-on and screen-off broadcasts. The same instance is registered once for each
     * action in onCreate.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                DebugLog.logMessage(TAG,"ScreenReceiver 亮屏");
            }else if(action.equals(Intent.ACTION_SCREEN_OFF)){
                DebugLog.logMessage(TAG,"ScreenReceiver 锁屏");
            }
        }
    };

    /**
     * Must run before setupWebView, which installs whatever this field holds at that moment.
     */
    private void initChromeClient(){
        chromeClient = new WebChromeClient() {
            // Casts the activity to MainActivity to reach its bottom view. Any exception, such as
            // the fragment being detached, is logged, and the remaining steps of the toggle are
            // skipped.
            private void setFullScreen(boolean fullscreen){
                try {
                    if (fullscreen) {
                        ((MainActivity) getActivity()).getBottomView().setVisibility(View.GONE);
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        DebugLog.logMessage(TAG, "fullScreen 设置全屏");
                    } else {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                        ((MainActivity) getActivity()).getBottomView().setVisibility(View.VISIBLE);
                        // Clears only the fullscreen bit by ANDing with its complement. The
                        // attributes are then written back so the window applies the change.
                        attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getActivity().getWindow().setAttributes(attrs);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        DebugLog.logMessage(TAG, "fullScreen 取消全屏");
                    }
                }catch (Exception e){
                    DebugLog.logWarning(TAG,"fullScreen e",e.getMessage());
                }
            }
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                DebugLog.logMessage(TAG, "onHideCustomView");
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
                // newProgress runs from 0 to 100, which matches the bar's max set in onCreateView.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void  onReceivedTitle(WebView view, String title){
                super.onReceivedTitle(view,title);
                // Every received page title, from any page loaded here, overwrites the static
                // MainActivity.cityName.
                MainActivity.cityName = title;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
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

    // Opens the WeChat mini program if one is configured and WeChat is installed, else the URL in a browser
    private void launchVideoTarget(){
        // A null or empty WeChat id goes straight to the browser. If an id is set but WeChat is
        // not installed and the URL is empty, nothing happens.
        if(TextUtils.isEmpty(newsNaviBean.getWechat_id())) {
            openInBrowser();
        }else {
            IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
            if (api.isWXAppInstalled()) {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = newsNaviBean.getWechat_id();
                req.path = newsNaviBean.getWechat_path();
                // Requests the release build of the mini program named by the bean's id and path.
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
            }else if(!TextUtils.isEmpty(newsNaviBean.getUrl())){
                openInBrowser();
            }
        }
    }

    /**
     * Enables JavaScript, DOM storage and zoom without on-screen zoom buttons, and fits wide pages
     * to the screen. It also sets the app's own user agent, then installs a navigation client and
     * the prebuilt chromeClient.
     */
    private void setupWebView(WebView w){
        WebSettings webSettings = w.getSettings();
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

        // Lets page scripts open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        String userAgent = HttpDataUtils.getUserAgent(getActivity());
        webSettings.setUserAgentString(userAgent);

        w.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DebugLog.logMessage(TAG, "onPageFinished url = " + url);
                progressBar.setVisibility(View.GONE);
                // After every finished load, calls the page's isAndroid function with "android".
                // Pages without that function are unaffected apart from a script error.
                webView.loadUrl("javascript:isAndroid('android')");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                DebugLog.logMessage(TAG, "onPageStarted url = " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView and recorded in MainActivity.lastPort.
                // Returning true tells the WebView the app has handled the navigation itself.
                view.loadUrl(url);
                MainActivity.lastPort = url;
                DebugLog.logMessage(TAG, "shouldOverrideUrlLoading url = " + url);
                return true;
            }

        });

        w.setWebChromeClient(chromeClient);

    }

    /**
     * Opens the bean's URL through a generic ACTION_VIEW intent, leaving the choice of app to the
     * system.
     */
    private void openInBrowser(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(newsNaviBean.getUrl());
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * Message code used only by handleMessage here.
     */
    private static final int MSG_GO_BACK = 19;
    /**
     * Called directly and synchronously from the WebView key listener rather than through a
     * Handler. Unknown codes are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GO_BACK: {
                webView.goBack();
            }
            break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments carrying a serializable NewsNaviBean under this key; later code
        // dereferences it.
        newsNaviBean = (NewsNaviBean) getArguments().getSerializable("NewsNaviBean");

        IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        // Two filters are registered separately with the same receiver, one for each screen
        // action.
        getContext().registerReceiver(screenReceiver, screenOnFilter);

        IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        getContext().registerReceiver(screenReceiver,screenOffFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_video_tab, container,
                false);
        DebugLog.logWarning(TAG, "okHttpGetMain00 url", "00");

        progressBar = (ProgressBar) view.findViewById(R.id.video_loading);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);

        videoContainer =  (FrameLayout) view.findViewById(R.id.fl_video);
        // Swallows the back key's down event while focus is in the video container. Other keys,
        // and the up event, fall through.
        videoContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                DebugLog.logMessage(TAG, "mVideoContainer 111 onKey keyCode = " + keyCode + ", event action = " + event.getAction());
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        webView = (WebView) view.findViewById(R.id.video_web);
        view.findViewById(R.id.video_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchVideoTarget();
            }
        });
        // Order matters: the chrome client must exist before setupWebView installs it on the
        // WebView.
        initChromeClient();
        setupWebView(webView);
        webView.loadUrl(newsNaviBean.getUrl());

        // Back with page history goes back one page and consumes the key. Without history it
        // returns false so the activity handles back.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                DebugLog.logMessage(TAG, "mVideoweb 000 onKey keyCode = " + keyCode + ", event action = " + event.getAction());
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (webView.canGoBack()) {
                        Message msg = NetworkRequest.createMessage(MSG_GO_BACK);
                        handleMessage(msg);
                        DebugLog.logMessage(TAG, "sendEmptyMessage CAN_GO_BACK");
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });


        // Only launch the target when the tab is visible and has been shown before
        if(getUserVisibleHint() && 0!= lastShownTime) {
            launchVideoTarget();
        }
        // Recorded on every visible view creation, so a recreated view of a fragment shown before
        // also triggers launchVideoTarget.
        if(getUserVisibleHint()) {
            lastShownTime = System.currentTimeMillis();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(screenReceiver);
        DebugLog.logMessage(TAG,"kanTV onDestroy");
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.logMessage(TAG,"kanTV onPause");
        // Each reflective failure is only logged, so a missing method never stops the fragment's
        // own onPause.
        try{
            // Pause the WebView's playback through reflection
            webView.getClass()
                    .getMethod("onPause").invoke(webView,(Object[]) null);
        }catch (Exception e){
            DebugLog.logWarning(TAG,"onPause e",e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logMessage(TAG,"kanTV onResume");
        if(getUserVisibleHint()){
            try{
                webView.getClass()
                        .getMethod("onResume").invoke(webView,(Object[]) null);
            }catch (Exception e){
                DebugLog.logWarning(TAG,"onResume e",e.getMessage());
            }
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
        try{
            // Resumes the WebView that onPause paused, unless the tab is hidden.
            if(getUserVisibleHint()) {
                webView.getClass()
                        .getMethod("onResume").invoke(webView,(Object[]) null);
            }
        }catch (Exception e){
            DebugLog.logWarning(TAG,"onStart e",e.getMessage());
        }
        DebugLog.logMessage(TAG,"kanTV onStart isLandscape = " + BaseUtils.isLandscape(getContext()));
        // Starting while in landscape, for example after returning from fullscreen video, forces
        // the exit path back to portrait and restores the WebView.
        if(BaseUtils.isLandscape(getContext())){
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
        long curTime = System.currentTimeMillis();
        if(isVisibleToUser && null != webView){
            if(0 != lastShownTime && null != newsNaviBean) {
                launchVideoTarget();
            }
            lastShownTime = curTime;
        }
        DebugLog.logMessage(TAG,"setUserVisibleHint isVisibleToUser = " + isVisibleToUser);
        // Before onCreateView there is no WebView to resume or pause, so the window flags are left
        // alone.
        if(null == webView){
            return;
        }
        try{
            // Added on every call, visible or not. The hidden branch below then clears it again,
            // so the net effect applies only while visible.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }catch (Exception e){
            DebugLog.logMessage(TAG,"keep screen on error");
        }

        if(isVisibleToUser){
            try{
                webView.getClass()
                        .getMethod("onResume").invoke(webView,(Object[]) null);
            }catch (Exception e){
                DebugLog.logWarning(TAG,"setUserVisibleHint",e.getMessage());
            }
        }else{
            try{
                // Clears keep-screen-on before pausing the WebView, so a hidden tab lets the
                // screen turn off.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }catch (Exception e){
                DebugLog.logMessage(TAG,"close keep screen on error");
            }
            try{
                webView.getClass()
                        .getMethod("onPause").invoke(webView,(Object[]) null);
            }catch (Exception e){
                DebugLog.logWarning(TAG,"setUserVisibleHint",e.getMessage());
            }
        }
    }
}
