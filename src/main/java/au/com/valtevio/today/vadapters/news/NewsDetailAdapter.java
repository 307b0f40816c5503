/*
 * Shows one news article as a single WebView item in a vlayout DelegateAdapter list. The article
 * HTML is first rewritten so image src attributes become data-original. In mode "1" a news URL is
 * loaded directly. Otherwise a raw HTML template is filled with the content and a minimum height
 * and loaded, through a Sonic session when one was created or through loadDataWithBaseURL when
 * not. The holder, WebView, session and client are set up on the first bind and reused until
 * release destroys them, and a JavaScript bridge lets page scripts open images, login, votes and
 * ads.
 */
package au.com.valtevio.today.vadapters.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.news.MaxPictureActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.PrefsUtils;
import au.com.valtevio.today.utils.RawResourceReader;
import au.com.valtevio.today.utils.SonicWebClient;
import au.com.valtevio.today.utils.WebViewPool;

import com.tencent.sonic.sdk.SonicCacheInterceptor;
import com.tencent.sonic.sdk.SonicConstants;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.tencent.sonic.sdk.SonicSessionConnection;
import com.tencent.sonic.sdk.SonicSessionConnectionInterceptor;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsDetailAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set on the first onBindViewHolder, and later binds return at once, so the WebView is
     * configured and loaded once per adapter.
     */
    private boolean bound;
    private Activity activity;
    private LayoutHelper layoutHelper;
    /**
     * Holds the HTML after toLazyImages, both from the constructor and after reload.
     */
    public String content;

    private String mode;
    private String url;
    /**
     * Template minimum height: the saved last-scroll value for this news id, converted from px to
     * dp, plus 100.
     */
    private int minHeight;
    private WebViewHolder holder;
    private String newsId;
    private SonicSession sonicSession;
    private SonicWebClient sonicClient = null;
    /**
     * Written in onPageStarted and read by getToken, which the bridge calls from page scripts, so
     * the field is volatile to keep the latest URL visible across threads.
     */
    private volatile String pageUrl;

    public NewsDetailAdapter(LayoutHelper layoutHelper, Activity context,  String mode, String url, String content, String newsId) {
        this.layoutHelper = layoutHelper;
        activity = context;
        this.mode = mode;
        this.url = url;
        this.content = toLazyImages(content);
        this.newsId = newsId;

        // The scroll value is saved per news id. With no saved entry the default 0 is converted,
        // so the result is pxToDp(0) plus 100, and a saved 300 gives pxToDp(300) plus 100.
        SharedPreferences sp = context.getSharedPreferences("NEWS_DATA", Context.MODE_PRIVATE);
        minHeight = sp.getInt("last_scroll_"+this.newsId, 0);
        this.minHeight = BaseUtils.pxToDp(activity, minHeight)+100;
    }

    // 将img标签中的src替换为data-original
    public static String toLazyImages(String content){
        // Matches a whole img tag that has a src attribute, quoted or not, whose value ends in one
        // of the listed image extensions or at a word boundary; group 0 is the full tag.
        String patternStr = "<img\\b[^>]*\\bsrc\\b\\s*=\\s*('|\")?([^'\"\n\r\f>]+(\\.jpg|\\.bmp|\\.eps|\\.gif|\\.mif|\\.miff|\\.png|\\.tif|\\.tiff|\\.svg|\\.wmf|\\.jpe|\\.jpeg|\\.dib|\\.ico|\\.tga|\\.cut|\\.pic|\\b)\\b)[^>]*>";

        Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(content);

        String repalceStr = "data-original";
        // The matcher scans the original string, so replacing text in content does not disturb the
        // loop. Each match has its first src= that follows whitespace renamed, keeping the
        // whitespace ($1) and the equals sign with its spaces ($2), and then every identical copy
        // of the tag in content is replaced. For example, <img class="a" src="x.png"> becomes <img
        // class="a" data-original="x.png">.
        while (matcher.find()){
            String imgStr = matcher.group();
            String newImgStr =imgStr.replaceFirst("(?i)(\\s)src(\\s*=)", "$1" + repalceStr + "$2");
            content = content.replace(imgStr, newImgStr);
        }
        return content;
    }

    /**
     * Called once from the first bind, before any load. The session and sonicClient created here
     * decide which load path onBindViewHolder takes.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(final WebView webView) {
        final SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();

        builder.setSupportLocalServer(false);
        // Returns the filled template as cached data, so the session can serve the page without a
        // network fetch.
        builder.setCacheInterceptor(new SonicCacheInterceptor(null) {
            @Override
            public String getCacheData(SonicSession session) {
                // 从本地raw里面读取html模板作为缓存
                String html = RawResourceReader.readRawText(activity.getResources(), R.raw.news_detail_client_sydeny4)
                        .replace("{新闻内容}", content)
                        .replace("{最小高度}", "" + minHeight);
                return html;
            }
        });
        // Connections are replaced too: SonicDataConnection builds the same template from
        // resources instead of requesting a URL.
        builder.setConnectionInterceptor(new SonicSessionConnectionInterceptor() {
            @Override
            public SonicSessionConnection getConnection(SonicSession session, Intent intent) {
                // 本地准备raw资源文件来替代网络请求
                return new SonicDataConnection(activity, session, intent, content,minHeight);
            }
        });
        // The session key is a path built from the news id. If createSession returns null,
        // sonicClient stays null and binding falls back to loadDataWithBaseURL.
        String url = "/news/"+newsId;

        sonicSession = SonicEngine.getInstance().createSession(url, builder.build());
        if (null != sonicSession) {
            sonicClient = new SonicWebClient();
            sonicSession.bindClient(sonicClient);
        }

        WebSettings ws = webView.getSettings();
        // Page scripts reach NewsJsBridge under this name; enabling JavaScript on the next line is
        // what makes it usable.
        webView.addJavascriptInterface(new NewsJsBridge(), "SydneyToday");
        ws.setJavaScriptEnabled(true);
        // The text size setting maps "0" to 75%, "1" (also the default) to 100%, "2" to 150% and
        // any other value to 200%.
        String  skin = PrefsUtils.readString(activity, "texttype", "title", "1");
        if(skin.equals("0")){
            ws.setTextZoom(75);
        }else if(skin.equals("1")){
            ws.setTextZoom(100);
        }else if(skin.equals("2")){
            ws.setTextZoom(150);
        }else {
            ws.setTextZoom(200);
        }
        ws.setDomStorageEnabled(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setAllowFileAccess(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setUserAgentString(HttpDataUtils.getUserAgent(activity));
        ws.setAllowContentAccess(true);
        ws.setDatabaseEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            // listener is called without a null check, so setListener must be called before any
            // page loads.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                listener.onPageFinish();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Stored before the listener runs, so getToken can check which page is asking.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
                listener.onPageStart();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Hosts containing either listed domain go to the in-app ad handler. For other
                // hosts, a tapped link or image link (found by the hit test) opens in an external
                // viewer through ACTION_VIEW, and any other navigation loads in this WebView.
                Uri uri = Uri.parse(url);
                String host = uri.getHost();

                if (host != null && (host.contains("localnews.example") || host.contains("newsmirror.example"))) {
                    NewsUtils.openAdLink(activity, url);
                } else {
                    final WebView.HitTestResult hitTestResult = view.getHitTestResult();

                    // 点击的是链接或者带有图片的链接时交给外部打开
                    if (hitTestResult != null) {
                        int type = hitTestResult.getType();
                        if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                            Intent action = new Intent(Intent.ACTION_VIEW);
                            action.setData(Uri.parse(url));
                            activity.startActivity(action);
                        } else {
                            view.loadUrl(url);
                        }
                    } else {
                        view.loadUrl(url);
                    }
                }

                // Returning true means the WebView never continues the original navigation itself;
                // each branch above does the loading.
                return true;
            }
        });

        // Each override only calls the default implementation.
        webView.setWebChromeClient(new WebChromeClient() {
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

    // 判断当前页面是否为本适配器加载的新闻内容（本地模板或指定的新闻链接）
    private boolean isContentPage(String page) {
        // A null page counts as content, and so does any non-http(s) scheme such as about:blank.
        if (page == null) {
            return true;
        }
        Uri pageUri = Uri.parse(page);
        String scheme = pageUri.getScheme();
        if (scheme == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return true;
        }
        // In URL mode an http(s) page qualifies only when its host equals the news URL's host,
        // ignoring case; in any other mode every http(s) page is rejected.
        if ("1".equals(mode) && !TextUtils.isEmpty(url)) {
            String newsHost = Uri.parse(url).getHost();
            return newsHost != null && newsHost.equalsIgnoreCase(pageUri.getHost());
        }
        return false;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    /**
     * Detaches both clients, blanks and destroys the WebView, then destroys the Sonic session. The
     * holder object is kept, so getWebView returns null afterwards and onCreateViewHolder keeps
     * returning the same holder.
     */
    public void release(){
        if (holder!=null){
            holder.webView.setWebChromeClient(null);
            holder.webView.setWebViewClient(null);
            holder.webView.removeAllViews();
            holder.webView.loadUrl("about:blank");
            holder.webView.freeMemory();
            holder.webView.destroy();
            holder.webView=null;
        }
        if (sonicSession!=null){
            sonicSession.destroy();
            sonicSession=null;
        }
    }

    public WebView getWebView(){
        return holder==null?null:holder.webView;
    }

    /**
     * Called from the WebView client's onPageStarted and onPageFinished.
     */
    public interface PageLoadListener {
        void onPageStart();

        void onPageFinish();
    }

    private PageLoadListener listener;

    public void setListener(PageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (bound)
            return;
        bound = true;
        // The holder is captured only once, so the first WebView created is the one that is
        // configured and kept.
        if (this.holder == null) {
            this.holder = (WebViewHolder) holder;
            configureWebView(this.holder.webView);

            // Mode "1" with a non-empty url loads that URL. Otherwise non-empty content is shown
            // from the template, and empty content outside URL mode leaves the WebView unloaded.
            if (!TextUtils.isEmpty(mode) && mode.equals("1") & !TextUtils.isEmpty(url)) {
                this.holder.webView.loadUrl(url, HttpDataUtils.emptyParams());
            } else if (!TextUtils.isEmpty(content)) {
                // Without a Sonic client the template is filled here and loaded with no base URL.
                // With one, the client is given the WebView and clientReady lets the session
                // deliver the page built by the interceptors.
                if(null == sonicClient) {
                    String data = RawResourceReader.readRawText(activity.getResources(), R.raw.news_detail_client_sydeny4)
                            .replace("{新闻内容}", content)
                            .replace("{最小高度}", "" + minHeight);

                    this.holder.webView.loadDataWithBaseURL(
                            null,
                            data, "text/html", "utf-8",
                            null);
                } else {
                    sonicClient.setWebView(this.holder.webView);
                    sonicClient.clientReady();
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Once a holder exists it is returned again, so the single item keeps the same WebView
        // taken from the pool.
        if (holder==null){
            WebView wv= WebViewPool.getInstance().obtain(activity);
            return new WebViewHolder(wv);
        }else {
            return holder;
        }
    }

    /**
     * Has no effect before the first bind.
     */
    public void setTextZoom(int textZoom){
        if(null != holder) holder.webView.getSettings().setTextZoom(textZoom);
    }

    /**
     * mode must not be null, since equals is called on it. Before the first bind this only stores
     * the new values, which the first bind then uses. After it, the page is blanked and reloaded:
     * URL mode loads url, and any other mode fills the template and loads it through sonicClient
     * when there is one.
     */
    public void reload(String mode, String url, String content) {
        if (holder != null) {
            holder.webView.loadUrl("about:blank");
            holder.webView.freeMemory();
        }
        this.mode = mode;
        this.url = url;
        this.content = toLazyImages(content);
        if (holder == null) {
            return;
        }
        if (mode.equals("1")) {
            holder.webView.loadUrl(url, HttpDataUtils.emptyParams());
        } else {
            String data = RawResourceReader.readRawText(activity.getResources(), R.raw.news_detail_client_sydeny4)
                    .replace("{新闻内容}", this.content)
                    .replace("{最小高度}", "" + this.minHeight);

            if (sonicClient == null) {
                holder.webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            } else {
                sonicClient.loadDataWithBaseUrl(null,
                        data,
                        "text/html",
                        "utf-8",
                        null);
            }
       }
    }

    @Override
    public int getItemCount() {
        // Exactly one item: the article web view.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 7 keeps this item apart from the info header adapter, which uses 8.
        return 7;
    }

    class WebViewHolder extends RecyclerView.ViewHolder {
        WebView webView;
        public WebViewHolder(WebView view) {
            super(view);
            webView=view;
        }
    }

    // 从本地raw模板提供页面数据的连接，用弱引用持有context
    private static class SonicDataConnection extends SonicSessionConnection {

        /**
         * If the context has been collected, internalConnect returns ERROR_CODE_UNKNOWN instead of
         * building the page.
         */
        private final WeakReference<Context> contextRef;
        private String content;
        private int minHeight;

        public SonicDataConnection(Context context, SonicSession session, Intent intent, String content,int minHeight) {
            super(session, intent);
            this.contextRef = new WeakReference<>(context);
            this.content = content;
            this.minHeight = minHeight;
        }

        @Override
        protected int internalConnect() {
            Context ctx = contextRef.get();
            if (null != ctx) {
                try {
                    // Uses the same template and placeholders as the other load paths. The string
                    // becomes the response body through getBytes with the default charset.
                    String html = RawResourceReader.readRawText(ctx.getResources(), R.raw.news_detail_client_sydeny4)
                        .replace("{最小高度}","" + this.minHeight)
                        .replace("{新闻内容}",this.content);
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(html.getBytes());
                    responseStream = new BufferedInputStream(inputStream);
                    return SonicConstants.ERROR_CODE_SUCCESS;
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            return SonicConstants.ERROR_CODE_UNKNOWN;
        }

        @Override
        protected BufferedInputStream internalGetResponseStream() {
            return responseStream;
        }

        /**
         * Fixed response metadata: status 200, no headers and a constant eTag string.
         */
        @Override
        public int getResponseCode() {
            return HttpURLConnection.HTTP_OK;
        }

        @Override
        public Map<String, List<String>> getResponseHeaderFields() {
            return new HashMap<>(0);
        }

        @Override
        public String getResponseHeaderField(String key) {
            return "";
        }

        @Override
        protected String internalGetCustomHeadFieldEtag() {
            return "eTag";
        }

        @Override
        public void disconnect() {
            // Closes the stream built by internalConnect, if it was built.
            if (null != responseStream) {
                try {
                    responseStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public class NewsJsBridge {
        private static final String TAG = "NewsBridge";

        public NewsJsBridge() {
            DebugLog.logMessage(TAG, "NewsBridge 构造");
        }

        @JavascriptInterface
        public void alertmessage(String message) {
            Toast.makeText(NewsDetailAdapter.this.activity, message, Toast.LENGTH_SHORT).show();
        }

        /**
         * Always reports 0 to the page.
         */
        @JavascriptInterface
        public int isShowImages() {
            DebugLog.logMessage(TAG, "JS调用安卓方法 isShowImages");
            return 0;
        }

        /**
         * index is parsed with Integer.decode, so "0x1" gives 1 and a non-numeric value throws.
         * The images are copied into an ArrayList and passed to MaxPictureActivity under "pos" and
         * "imageAddress".
         */
        @JavascriptInterface
        public void showImages(String index, String[] images) {
            DebugLog.logWarning(TAG, "JS调用安卓方法 点击图展示大图 000 showImages index", index + "");

            Intent intent = new Intent();
            intent.setClass(activity, MaxPictureActivity.class);
            intent.putExtra("pos", Integer.decode(index));
            intent.putStringArrayListExtra("imageAddress", new ArrayList<String>(Arrays.asList(images)));

            BaseUtils.startActivityWithAnim(activity, intent);
        }

        @JavascriptInterface
        public void newslogin() {
            Intent it = new Intent(activity, UserLoginActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(it);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
        }

        /**
         * A non-empty msg is only shown as a toast. An empty one starts login: the login screen
         * with request code 327 when refreshLoginState is true, otherwise the confirm dialog.
         */
        @JavascriptInterface
        public void clickVote(String msg) {
            DebugLog.logWarning(TAG, "JS调用安卓方法 clickVote msg", msg);

            if (!BaseUtils.isEmptyOrNull(msg)) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                return;
            }

            if (BaseUtils.refreshLoginState(activity)) {
                Intent it = new Intent(activity, UserLoginActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivityForResult(it, 327);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            } else {
                new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();
            }
        }

        /**
         * Returns the session token only while isContentPage accepts the URL of the current page;
         * otherwise returns null.
         */
        @JavascriptInterface
        public String getToken() {
            DebugLog.logMessage(TAG, "JS调用安卓方法 getToken");
            if (!isContentPage(pageUrl)) {
                return null;
            }
            return UserSession.token;
        }

        /**
         * Handles login the same way as clickVote(String) with an empty message.
         */
        @JavascriptInterface
        public void clickVote() {
            DebugLog.logMessage(TAG, "JS调用安卓方法 clickVote");
            if (BaseUtils.refreshLoginState(activity)) {
                Intent it = new Intent(activity, UserLoginActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivityForResult(it, 327);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            } else {
                new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();
            }
        }

        @JavascriptInterface
        public void openAds(String link, String linktype) {
            if (linktype.equals("0")) {
                NewsUtils.openUrl(activity, link);
            } else {
                NewsUtils.openBrowser(activity, link, "");
            }
        }
    }
}
