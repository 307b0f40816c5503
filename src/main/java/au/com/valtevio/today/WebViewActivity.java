/*
 * Shows the page named by the url intent extra, titled by the title extra, under a toolbar whose
 * back button finishes the activity. setupWebView registers a JsBridge, loads the page, sets
 * JavaScript, zoom and layout options, and installs a WebViewClient that records each started URL
 * in pageUrl. That client sends non-http schemes to other apps and links on another host to the
 * browser. Bridge methods that return user details or a hash token first check pageUrl with
 * WebActivity.isAppPage and otherwise return an empty string.
 */
package au.com.valtevio.today;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import au.com.valtevio.today.activity.MonitorActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.user.GrowupMainActivity;
import au.com.valtevio.today.activity.user.UserCashMainActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.NewsUtils;

public class WebViewActivity extends MonitorActivity {

    private WebView webView;
    private View backButton;
    private TextView titleView;
    // 网页正在打开的地址，由 WebViewClient 记下（JS 接口在另一线程上运行）
    private volatile String pageUrl;

    private void setupWebView(String url) {
        // add the JavaScript interface to WebView
        webView.addJavascriptInterface(new JsBridge(), "SydneyToday");
        // setWebContentsDebuggingEnabled is static, so from API 19 it applies to every WebView in
        // the process, not only this one.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Set before loadUrl so a bridge call made before onPageStarted fires sees the requested
        // address instead of null.
        pageUrl = url;
        webView.loadUrl(url, HttpDataUtils.emptyParams());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(HttpDataUtils.getUserAgent(this));

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // The extra is null-checked before equals, so a missing from_activity falls through; only
        // the MyAboutIndexActivity caller gets wide viewport and overview mode.
        if (getIntent() != null && getIntent().getStringExtra("from_activity") != null
                && getIntent().getStringExtra("from_activity").equals("MyAboutIndexActivity")) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        }
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.getSettings().setSupportZoom(true);
        //是否支持用户进行双击和手势进行缩放（显示放大缩小控制）
        webView.getSettings().setBuiltInZoomControls(true);
        // Zoom stays enabled while the on-screen buttons are hidden, leaving pinch and double-tap.
        webView.getSettings().setDisplayZoomControls(false);
        webView.requestFocus();

        // Captured once from the first URL, so later navigation never changes which host counts as
        // the same site; a null url gives a null pageHost, and since equalsIgnoreCase(null) is
        // false every link with a host then goes to the browser.
        final String pageHost = url == null ? null : Uri.parse(url).getHost();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageUrl = url;
                // Hides the logo shown in onCreate as soon as the first page starts, not when it
                // finishes.
                LoadingLogoManager.getInstance().hide();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The prefix test also admits https; any other scheme, such as tel: or intent:,
                // goes to an outside app via ACTION_VIEW, and returning true keeps the WebView
                // from loading it.
                if (!url.startsWith("http")) {
                    try {
                        if (url.startsWith("intent://play.app")) {
                            // If the link parameter is absent this yields null and Uri.parse
                            // throws; the catch absorbs that too, as it does
                            // ActivityNotFoundException.
                            url = Uri.parse(url).getQueryParameter("link");
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                // 其他站点的链接交给系统浏览器打开
                String host = Uri.parse(url).getHost();
                // The comparison ignores case, so a host differing only in letter case stays in
                // the WebView; a URL with no host falls through and loads here.
                if (host != null && !host.equalsIgnoreCase(pageHost)) {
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
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        BaseUtils.initTransparentToolbar(WebViewActivity.this, R.id.app_toolbar);
        View view = findViewById(R.id.publish_btn);
        view.setVisibility(View.GONE);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.head_title);
        titleView.setText(title);

        webView = (WebView) findViewById(R.id.webView);

        LoadingLogoManager.getInstance().show(this);

        setupWebView(url);
    }

    private static final String tokenSalt = "H5_TOKEN_SALT_PLACEHOLDER";

    /**
     * Script reaches this object under the name given to addJavascriptInterface; INTERFACE_NAME
     * only repeats that literal, so renaming one does not rename the other.
     */
    public class JsBridge {
        private static final String INTERFACE_NAME = "SydneyToday";
        /**
         * Millisecond time hashed into the latest token; null until getH5token first passes its
         * page check.
         */
        private String created;

        public JsBridge() {
            DebugLog.logMessage(INTERFACE_NAME, "安卓JS交互接口 " + INTERFACE_NAME);
        }

        @JavascriptInterface
        public void closePage() {
            WebViewActivity.this.finish();
        }

        @JavascriptInterface
        public String getCreated() {
            return this.created;
        }

        @JavascriptInterface
        public void getFriend() {
            if (BaseUtils.refreshLoginState(WebViewActivity.this)) {
                Intent intent = new Intent(WebViewActivity.this, UserCashMainActivity.class);
                BaseUtils.startActivityWithAnim(WebViewActivity.this, intent);
            } else {
                new LoginConfirmDialog(WebViewActivity.this, R.style.MediaTodayDialog).show();
            }
        }

        @JavascriptInterface
        public String getH5token() {
            // When isAppPage rejects pageUrl the caller gets an empty string and created is left
            // unchanged; the four user getters below apply the same check.
            if (!WebActivity.isAppPage(pageUrl)) {
                return "";
            }
            // created takes the same now that is hashed, so getCreated returns the exact time
            // inside the token; the MD5 input joins salt, uid, time, mobile and code in that order
            // with no separators.
            long now = System.currentTimeMillis();
            created = String.valueOf(now);
            return BaseUtils.getMD5(tokenSalt + UserSession.currentUser.getUid() + now + UserSession.currentUser.getMobile() + UserSession.currentUser.getCode());
        }

        @JavascriptInterface
        public String getMobile() {
            return WebActivity.isAppPage(pageUrl) ? UserSession.currentUser.getMobile() : "";
        }

        @JavascriptInterface
        public String getNickname() {
            return WebActivity.isAppPage(pageUrl) ? UserSession.currentUser.getNickyname() : "";
        }

        @JavascriptInterface
        public String getToken() {
            return WebActivity.isAppPage(pageUrl) ? UserSession.token : "";
        }

        @JavascriptInterface
        public String getUid() {
            return WebActivity.isAppPage(pageUrl) ? UserSession.currentUser.getUid() : "";
        }

        @JavascriptInterface
        public void login() {
            Intent intent = new Intent(WebViewActivity.this, UserLoginActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a login activity already in the task, clearing
            // those above it; 327 is the request code the result returns with.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 327);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
        }

        @JavascriptInterface
        public void openAds(String param) {
            // Acts only when the parameter ends with growth_center; any other value is ignored.
            if (param.endsWith("growth_center")) {
                Intent intent = new Intent(WebViewActivity.this, GrowupMainActivity.class);
                BaseUtils.startActivityWithAnim(WebViewActivity.this, intent);
            }
        }

        @JavascriptInterface
        public void openAds(String url, String openMode) {
            if (url.endsWith("growth_center")) {
                Intent intent = new Intent(WebViewActivity.this, GrowupMainActivity.class);
                BaseUtils.startActivityWithAnim(WebViewActivity.this, intent);
            } else {
                // Mode "0" opens through NewsUtils.openUrl; any other value, including "1", goes
                // to NewsUtils.openBrowser.
                if (openMode.equals("0")) {
                    NewsUtils.openUrl(WebViewActivity.this, url);
                } else {
                    NewsUtils.openBrowser(WebViewActivity.this, url, "");
                }
            }
        }

        @JavascriptInterface
        public void prizeImageShare() {

        }

        @JavascriptInterface
        public void openUrlInSafari(String ads_url) {
            // Hands the address to whatever app handles ACTION_VIEW for it; no particular browser
            // is chosen and no page check applies.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(ads_url);
            intent.setData(content_url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void shareSummary(String summary) {

        }

        @JavascriptInterface
        public void noDo()
        {

        }

        @JavascriptInterface
        public void umengShare()
        {

        }

        @JavascriptInterface
        public String valiApp(String name, String infoUrl) {
            return "";
        }

    }
}
