/*
 * Hosts a video web page in a WebView, opens a WeChat mini program or an in-app browser when its
 * overlay view is tapped, and shows a guide advert dialog at most once per calendar day. The
 * factory stores the bottom type and menu item in the arguments, and onCreate reads them back.
 * onCreateView builds the chrome client before configuring the WebView, because configureWebView
 * installs the client held in the webChromeClient field. When the page asks for full screen, the
 * chrome client moves the page's custom view into the fullscreen container, turns the screen to
 * landscape and hides the activity's bottom view. When the fragment becomes visible, getGuideInfo
 * fetches the advert, stores the parsed bean in a field, and then dispatches a message whose
 * handler builds and shows the dialog.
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
import au.com.valtevio.today.activity.SkipBrowserActivity;
import au.com.valtevio.today.beans.comment.MenuItemBeans;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.fragment.BottomTypeBindable;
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
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 版块页面：影视版块
 */
public class VideoTabFragment2 extends Fragment implements BottomTypeBindable {


    private final static String TAG = "VideoTabFragment";
    /**
     * Message codes passed to handleMessage. They are delivered by direct calls, not through a
     * Handler queue.
     */
    private static final int MSG_GO_BACK = 19;

    private static final int MSG_GUIDE_FAILED = 0x1000;
    private static final int MSG_SHOW_GUIDE = 0x2000;

    /**
     * Holds the page's full-screen custom view while it is shown; the WebView is hidden for that
     * time.
     */
    private FrameLayout fullscreenContainer;
    public WebView webView;
    private WebChromeClient webChromeClient;
    /**
     * Callback handed over in onShowCustomView; onHideCustomView tells the page through it that
     * the custom view is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    private ProgressBar mVideoprogressBar;

    /**
     * Read from the "BOTTOMTYPE" argument in onCreate and returned by getBindBottomType.
     */
    private int bottomType;

    /**
     * Read from the "MenuItemBeans" argument in onCreate; openWechatOrBrowser and
     * openBrowserActivity read its WeChat id, path and URL.
     */
    private MenuItemBeans menuItemBeans;

    private View videoClickView;

    /**
     * Written by the getGuideInfo response callback; guideAd is parsed from guideData's JSON and
     * is what showGuideDialog reads.
     */
    private  JSONObject guideData;
    private GuideAdBean guideAd;

    /**
     * Only logs screen-on and screen-off broadcasts. onCreate registers it once for each action.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                DebugLog.d(TAG,"ScreenReceiver 亮屏");
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                DebugLog.d(TAG,"ScreenReceiver 锁屏");
            }
        }
    };

    /**
     * 初始化 WebChromeClient
     */
    private void initWebChromeClient() {

        // Connects page events to the fragment: full-screen video, load progress and page title.
        webChromeClient = new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                DebugLog.d(TAG, "onShowCustomView");
                // Switches the window to full screen before the WebView is hidden and the custom
                // view is added to the container.
                fullScreen(true);
                webView.setVisibility(View.GONE);
                fullscreenContainer.setVisibility(View.VISIBLE);
                fullscreenContainer.addView(view);
                // Kept so that onHideCustomView, including the call from onStart, can notify the
                // page.
                customViewCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                DebugLog.d(TAG, "onHideCustomView");
                fullScreen(false);
                // The check covers a hide that arrives with no earlier show, such as the onStart
                // call when the app is already in landscape.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }

                webView.setVisibility(View.VISIBLE);
                fullscreenContainer.removeAllViews();
                fullscreenContainer.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // WebView progress runs from 0 to 100, which matches setMax(100) in onCreateView.
                mVideoprogressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Every page title overwrites the static MainActivity.cityName, so it holds the
                // title of the last page loaded.
                MainActivity.cityName = title;
            }

            // Toggles orientation, the window's full-screen flag and the bottom view. Any
            // exception is caught and only logged, including a host activity that is not a
            // MainActivity or a fragment with no activity.
            private void fullScreen(boolean enable) {
                try {
                    if (enable) {

                        ((MainActivity)getActivity()).getBottomView().setVisibility(View.GONE);
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        DebugLog.d(TAG, "fullScreen " + "设置全屏");
                    } else {
                        //取消全屏
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        // The window attributes are read and then written back so that only the
                        // full-screen bit changes.
                        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                        ((MainActivity)getActivity()).getBottomView().setVisibility(View.VISIBLE);


                        // Clears one bit with AND-NOT. For example, flags holding FULLSCREEN plus
                        // KEEP_SCREEN_ON keep only KEEP_SCREEN_ON.
                        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getActivity().getWindow().setAttributes(attrs);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        DebugLog.d(TAG, "fullScreen " + "取消全屏");
                    }
                } catch (Exception e) {
                    DebugLog.e(TAG, "fullScreen e", e.getMessage());
                }
            }
        };
    }

    /**
     * 打开微信
     */
    private void openWechatOrBrowser() {
        // With no WeChat id, it always falls back to the in-app browser. With an id, the browser
        // is only a fallback when WeChat is missing and a URL exists; otherwise the tap does
        // nothing.
        if (TextUtils.isEmpty(menuItemBeans.getWechat_id())) {
            openBrowserActivity();
        } else {
            IWXAPI wxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
            // The mini program request needs the WeChat app. It is launched with the menu item's
            // id and path.
            if (wxapi.isWXAppInstalled()) {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = menuItemBeans.getWechat_id();  // 填小程序原始id
                req.path = menuItemBeans.getWechat_path();                  //拉起小程序页面的可带参路径
                req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                wxapi.sendReq(req);
            } else {
                if (!TextUtils.isEmpty(menuItemBeans.getUrl())) {
                    openBrowserActivity();
                }
            }
        }

    }

    /**
     * Downloads a GIF advert into the app cache and then shows it from the local file. The dialog
     * is shown only when that download succeeds.
     */
    private void loadGifGuide(final String url, final ImageView imageView, final Dialog dialog) {


        try {

            // The target is the cache directory plus the file name taken from the URL, so the same
            // URL always writes to the same file.
            String pathOfCache = getActivity().getCacheDir().getAbsolutePath();

            String fileName = BaseUtils.getUrlFileName(url);

            NetworkRequest networkRequest = new NetworkRequest(getActivity(), NetworkRequest.HttpMethod.GET, url);

            networkRequest.setStringCallback(new NetworkRequest.StringCallback() {
                @Override
                public void onProgress(double progress) {

                }

                @Override
                public void onSuccess(String result) {
                    // The success result is treated as a path to the downloaded file.
                    GlideHelper.with(getActivity())
                            .load(new File(result))
                            .into(imageView);
                    // Skips showing the dialog if the activity is finishing, which would otherwise
                    // fail to attach a window.
                    if (!getActivity().isFinishing()) {
                        dialog.show();
                    }
                }

                // Errors are ignored, so a failed download means the dialog never appears.
                @Override
                public void onError() {

                }
            });
            // The callbacks are set before this call starts the download.
            networkRequest.downloadFile(pathOfCache + "/" + fileName);

        } catch (Exception e) {

            DebugLog.d(TAG,e.getMessage());

        }


    }

    /**
     * The argument keys written here must match the ones onCreate reads.
     */
    public static VideoTabFragment2 newInstance(int bottomType, MenuItemBeans menuItemBeans) {
        VideoTabFragment2 videoTabFragment = new VideoTabFragment2();
        Bundle args = new Bundle();
        args.putInt("BOTTOMTYPE", bottomType);
        args.putSerializable("MenuItemBeans", menuItemBeans);
        videoTabFragment.setArguments(args);

        return videoTabFragment;
    }

    public VideoTabFragment2() {
        // Required empty public constructor
    }

    /**
     * Requests the video section's guide advert, at most once per calendar day. The day is stored
     * under "videoFragment" only when a dialog is built, so a response without a usable advert
     * lets the next visibility change request again.
     */
    private void getGuideInfo(){
        SharedPreferences noviceSP = getActivity().getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE);
        String vf_cache_time = noviceSP.getString("videoFragment","");
        boolean needRequest = true;
        // An empty stored value means no day has been recorded, so the request goes ahead.
        if(!BaseUtils.isEmptyOrNull(vf_cache_time)){
            // 同一天内不重复请求
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            long betweenDate = 0;
            try {
                // Both dates are cut to whole days and the difference is divided by 86,400,000 ms.
                // A value stored earlier the same day gives 0, and one stored the day before gives
                // 1.
                betweenDate = (format.parse(format.format(new Date())).getTime() - (format.parse(vf_cache_time)).getTime()) / (1000 * 60 * 60 * 24);
            }catch (Exception e) {
                DebugLog.d(TAG,"日期");
                // If the stored value cannot be parsed, the method returns with no request, and
                // this repeats on every call.
                return;
            }
            // Values below 1 skip the request, including negative ones when the stored day is
            // later than today.
            if((int)betweenDate < 1){
                needRequest = false;
            }
        }
        if(!needRequest){
            return;
        }else {
            // The query names the current theme, the user token, the device id, a platform code
            // and the "video" forum.
            Map<String, String> params = new HashMap<>();
            params.put("domain_id", "" + AppSettings.currentThemeId);
            params.put("token", UserSession.token);
            params.put("sbID", BaseUtils.loadClientId(getActivity()));
            params.put("platform", "5095");
            params.put("forum", "video");
            StartRepository startRepository = new StartRepository();
            startRepository.fetchForumPop(params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorToastSubscriber<JSONObject>() {
                        @Override
                        protected void active(JSONObject result) {
                            try {
                                // A response with no "data" object, or data Gson cannot map,
                                // throws here and takes the failure branch.
                                guideData = result.getJSONObject("data");
                                Type type = new TypeToken<GuideAdBean>(){}.getType();
                                guideAd = new Gson().fromJson(guideData.toString(), type);
                                DebugLog.e(TAG,"活动引导信息 resultjson", guideData.toString());
                                Message msg = NetworkRequest.createMessage(MSG_SHOW_GUIDE);
                                // handleMessage is called directly, so the dialog is built on
                                // whichever thread runs this callback.
                                handleMessage(msg);

                            }catch (Exception e){
                                // handleMessage has cases only for MSG_GO_BACK and MSG_SHOW_GUIDE,
                                // so this message causes no action there.
                                Message msg = NetworkRequest.createMessage(MSG_GUIDE_FAILED);
                                handleMessage(msg);
                                DebugLog.e(TAG,"获取影视版块导流信息 e", e.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * Builds a full-screen guide dialog that cannot be cancelled. The dialog is shown only after
     * its image loads, from the GIF download or the Glide bitmap callback.
     */
    private void showGuideDialog(){

        // Null until a guide response has been parsed successfully.
        if(guideAd == null){
            return;
        }

        SharedPreferences noviceSP = getActivity().getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Today's day is stored before any image loads, so getGuideInfo skips the request for the
        // rest of the day even if the dialog is never shown.
        noviceSP.edit().putString("videoFragment",format.format(new Date())).apply();

        Dialog reportdialog = new Dialog(getActivity(), R.style.MediaTodayDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_guide_dialog, null);
        reportdialog.setContentView(view);

        // 获取控件
        final ImageView iv_content = view.findViewById(R.id.iv_content);
        iv_content.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        final TextView tv_invite = view.findViewById(R.id.tv_invite);
        final RelativeLayout rl_close = view.findViewById(R.id.rl_close);

        // With no photo URL, nothing ever calls show, so the dialog stays hidden.
        if (!BaseUtils.isEmptyOrNull(guideAd.getPhotoUrl())) {
            // GIFs go through the file download path; other images are decoded by Glide into a
            // bitmap.
            if (guideAd.getPhotoUrl().endsWith(".gif")) {
                loadGifGuide(guideAd.getPhotoUrl(), iv_content, reportdialog);
            } else {
                GlideHelper.with(getActivity())
                        .asBitmap()
                        .load(guideAd.getPhotoUrl())
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                iv_content.setImageBitmap(bitmap);
                                // Same finishing-activity guard as in loadGifGuide.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    reportdialog.show();
                                }
                            }
                        });

            }
        }
        // An empty button label falls back to the default text.
        if (!BaseUtils.isEmptyOrNull(guideAd.getButn())) {
            tv_invite.setText(guideAd.getButn());
        } else {
            tv_invite.setText("去看看");
        }


        // Both colours share one try block, so a bad background colour also stops the text colour
        // from being set. Either failure leaves the default style.
        try {
            if (!BaseUtils.isEmptyOrNull(guideAd.getBgcolor())) {
                String bgcolor = guideAd.getBgcolor();
                if (!BaseUtils.isEmptyOrNull(bgcolor)) {
                    // The server's "0x" prefix becomes the "#" form that Color.parseColor takes;
                    // for example "0xFF3366" becomes "#FF3366". Strings that still do not parse
                    // throw IllegalArgumentException.
                    bgcolor = bgcolor.replace("0x", "#");
                }

                int cornersRadius = BaseUtils.dpToPx(getActivity(), 4.0f);
                // The button gets a rounded fill with a 4dp corner radius, converted to pixels.
                int fillColor = Color.parseColor(bgcolor);//内部填充颜色
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(fillColor);
                gd.setCornerRadius(cornersRadius);
                tv_invite.setBackground(gd);
            }

            if (!BaseUtils.isEmptyOrNull(guideAd.getBtcolor())) {
                String btcolor = guideAd.getBtcolor();
                if (!BaseUtils.isEmptyOrNull(btcolor)) {
                    btcolor = btcolor.replace("0x", "#");
                }

                // The text colour is converted the same way as the background colour.
                tv_invite.setTextColor(Color.parseColor(btcolor));
            }
        } catch (Exception e) {
            DebugLog.d(TAG, "颜色转换异常");
        }

        // Tapping the button dismisses the dialog and opens the advert target through NewsUtils.
        tv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportdialog.dismiss();
                NewsUtils.openAd(getActivity(), guideAd, "other");
                reportdialog.dismiss();
            }
        });

        // The close area is the only way out besides the button, because setCancelable(false)
        // blocks the back key and outside taps.
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportdialog.dismiss();
            }
        });


        // The window is made to fill the screen in both directions.
        WindowManager.LayoutParams params = reportdialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        reportdialog.getWindow().setAttributes(params);
        reportdialog.setCancelable(false);

    }

    /**
     * Enables JavaScript, DOM storage, wide viewport and pinch zoom without on-screen controls. It
     * also sets the client that keeps every navigation inside this WebView.
     */
    private void configureWebView(WebView webView){
        // 支持 javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setDomStorageEnabled(true); //开启本地DOM存储
        webView.getSettings().setLoadsImagesAutomatically(true); //加载图片

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // Lets page scripts open windows without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // The app's own user agent is sent with page requests.
        webView.getSettings().setUserAgentString(HttpDataUtils.getUserAgent(getActivity()));

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                DebugLog.d(TAG, "onPageFinished url = " + url);
                mVideoprogressBar.setVisibility(View.GONE);

                // Once each page finishes loading, it calls the page function isAndroid with
                // 'android'. This uses the fragment's webView field, not the callback parameter.
                VideoTabFragment2.this.webView.loadUrl("javascript:isAndroid('android')");

            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);

                // The progress bar is shown when a page starts loading and hidden in
                // onPageFinished.
                mVideoprogressBar.setVisibility(View.VISIBLE);
                DebugLog.d(TAG, "onPageStarted url = " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                // Every link loads in this same WebView and is stored in MainActivity.lastPort.
                // Returning true stops the WebView from handling the URL again.
                webView.loadUrl(url);
                MainActivity.lastPort = url;
                DebugLog.d(TAG, "shouldOverrideUrlLoading url = " + url);
                return true;
            }
        });
        // Uses the client built by initWebChromeClient, so that method must run first.
        webView.setWebChromeClient(webChromeClient);

    }

    /**
     * Passes the menu item's URL to the in-app browser activity under the "url" key.
     */
    private void openBrowserActivity(){
        Intent intent = new Intent(getActivity() , SkipBrowserActivity.class);
        intent.putExtra("url",menuItemBeans.getUrl());
        startActivity(intent);
    }

    /**
     * Dispatches MSG_GO_BACK to WebView history and MSG_SHOW_GUIDE to the dialog. Any other code
     * does nothing.
     */
    public void handleMessage(Message message) {
        switch (message.what) {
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
     * Reads the factory arguments and registers the screen receiver. With no arguments,
     * menuItemBeans stays null and the overlay tap fails in openWechatOrBrowser.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bottomType = getArguments().getInt("BOTTOMTYPE");
            menuItemBeans = (MenuItemBeans) getArguments().getSerializable("MenuItemBeans");
        }


        //注册广播接收器，过滤亮屏的广播
        IntentFilter filterOn = new IntentFilter(Intent.ACTION_SCREEN_ON);
        // getContext() is non-null here because onCreate runs after the fragment is attached.
        getContext().registerReceiver(mReceiver, filterOn);
        //注册广播接收器，过滤灭屏的广播
        IntentFilter filterOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        getContext().registerReceiver(mReceiver, filterOff);
    }

    /**
     * Inflates the layout, wires the back-key listeners and the overlay tap, prepares the WebView
     * and starts loading the fixed start URL.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View parent = inflater.inflate(R.layout.fragment_video_tab, container, false);

        DebugLog.e(TAG,"okHttpGetMain99 url","99");

        mVideoprogressBar = parent.findViewById(R.id.video_loading);
        // The progress bar starts hidden at 0 and is shown on the first onPageStarted.
        mVideoprogressBar.setMax(100);
        mVideoprogressBar.setProgress(0);
        mVideoprogressBar.setVisibility(View.GONE);
        fullscreenContainer = parent.findViewById(R.id.fl_video);
        // While the full-screen container has focus, it consumes back-key presses so the activity
        // does not handle them. The matching key release is passed on.
        fullscreenContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                DebugLog.d(TAG, "mVideoContainer 111 onKey keyCode = " + keyCode
                        + ", event action = " + event.getAction());

                // 返回按钮
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                }
                return false;
            }
        });

        webView = parent.findViewById(R.id.video_web);

        videoClickView = parent.findViewById(R.id.video_click);
        // An overlay view takes the tap and opens WeChat or the browser instead of the page.
        videoClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWechatOrBrowser();
           }
        });

        // Must come before configureWebView, which installs this client.
        initWebChromeClient();

        configureWebView(webView);

        webView.loadUrl(UrlConfig.tvTestBaseUrlAlt);

        // The back key steps back through page history while history exists. Otherwise the
        // listener returns false and the activity handles it.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                DebugLog.d(TAG, "mVideoweb 000 onKey keyCode = " + keyCode
                        + ", event action = " + event.getAction());

                // 返回按钮：网页可后退时先后退
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Only the key press acts; the release falls through and returns false.
                        if (webView.canGoBack()) {
                            handleMessage(NetworkRequest.createMessage(MSG_GO_BACK));
                            DebugLog.d(TAG, "sendEmptyMessage CAN_GO_BACK");
                            return true;
                        }
                    }
                }
                return false;
            }
        });


        return parent;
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
        DebugLog.d(TAG, "kanTV onDestroy");
        getContext().unregisterReceiver(mReceiver);

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

        DebugLog.d(TAG, "kanTV onPause");
        try {
            // Pauses the WebView by calling its onPause method through reflection. Any failure is
            // logged and ignored.
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);

        } catch (Exception e) {
            DebugLog.e(TAG, "onPause e", e.getMessage());

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        DebugLog.d(TAG, "kanTV onResume");
        try {
            // Resumes the WebView that onPause paused, unless the page is hidden.
            if (getUserVisibleHint()) {
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "onResume e", e.getMessage());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.d(TAG, "onSaveInstanceState");

    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // Resumes the WebView the same reflective way, matching the pause in onPause and
            // setUserVisibleHint, unless the page is hidden.
            if (getUserVisibleHint()) {
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "onStart e", e.getMessage());
        }
        DebugLog.d(TAG, "kanTV onStart isLandscape = " + BaseUtils.isLandscape(getContext()));
        // 横屏时恢复为非全屏状态
        if (BaseUtils.isLandscape(getContext())) {
            // Runs the chrome client's hide path so a fragment restarted in landscape returns to
            // portrait with the WebView visible and the container cleared.
            webChromeClient.onHideCustomView();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.d(TAG, "kanTV onStop");

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        DebugLog.d(TAG, "onViewStateRestored");
    }

    /**
     * Drives the guide request and WebView pause and resume when this page becomes visible or
     * hidden. Before onCreateView, the webView field is null, so the method returns early.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugLog.d(TAG, "setUserVisibleHint isVisibleToUser = " + isVisibleToUser);
        if (webView == null) {
            return;
        }

        //设置保持中屏幕的常亮
        try {
            // The keep-screen-on flag is added on every call and then cleared again when the page
            // is hidden, so it stays set only while the page is visible.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            DebugLog.d(TAG, "keep screen on error");

        }
        if (isVisibleToUser) {
            //显示给用户的代码块
            try {
                // Checks the once-per-day guide rule before resuming the WebView. An exception
                // here also skips that resume.
                getGuideInfo();
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            } catch (Exception e) {
                DebugLog.e(TAG, "setUserVisibleHint", e.getMessage());
            }
        } else {
            //不可见时调用的代码块
            try {
                // Clearing the flag lets the screen turn off again while another page is shown.
                getActivity().getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Exception e) {
                DebugLog.d(TAG, "close keep screen on error");

            }
            try {
                // Pausing the WebView stops its activity while the page is hidden, until it
                // becomes visible again or onStart resumes it.
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
            } catch (Exception e) {
                DebugLog.e(TAG, "setUserVisibleHint", e.getMessage());
            }
        }
    }

}
