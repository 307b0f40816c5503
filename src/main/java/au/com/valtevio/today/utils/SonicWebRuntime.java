/*
 * Adapts the Sonic SDK's runtime hooks to this app. Cookies are read and written through WebKit's
 * shared CookieManager, responses are wrapped as WebResourceResponse, and background tasks run on
 * new threads. Most other hooks give fixed answers: toasts, errors and log messages are dropped,
 * every URL counts as a Sonic URL, the network always reports valid, and the user agent and
 * account are constant strings.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.tencent.sonic.sdk.SonicRuntime;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 *define sonic session runtime
 */
public class SonicWebRuntime extends SonicRuntime {

    public SonicWebRuntime(Context context) {
        super(context);
    }

    @Override
    public void showToast(CharSequence text, int duration) { }

    @Override
    public void postTaskToThread(Runnable task, long delayMillis) {
        // Starts a fresh thread named "SonicThread" for every task; delayMillis is not read, so
        // the task starts at once.
        final Thread thread = new Thread(task, "SonicThread");
        thread.start();
    }

    @Override
    public void notifyError(SonicSessionClient client, String url, int errorCode) { }

    @Override
    public String getCookie(String url) {
        //get cookies from cookie manager of WebKit
        CookieManager cm = CookieManager.getInstance();
        return cm.getCookie(url);
    }

    @Override
    public boolean setCookie(String url, List<String> cookies) {
        // An empty url or a null or empty list returns false before CookieManager is touched.
        if (TextUtils.isEmpty(url) || null == cookies || cookies.size() <= 0){
            return false;
        }
        //set cookies to cookie manager of WebKit
        CookieManager cookieManager = CookieManager.getInstance();
        // Each entry is set on its own against the same url; no flush is called here.
        for (String cookie : cookies) {
            cookieManager.setCookie(url, cookie);
        }

        return true;
    }

    @Override
    public String getUserAgent() {
        return "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 6 Build/LYZ28E) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/61.0.3163.100 Mobile Safari/537.36";
    }

    @Override
    public String getCurrentUserAccount() {
        return "sonic-autoady";
    }

    @Override
    public boolean isSonicUrl(String url) {
        return true;
    }

    @Override
    public void log(String tag, int level, String message) {
    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data,
                                            Map<String, String> headers) {
        WebResourceResponse resourceResponse = new WebResourceResponse(mimeType, encoding, data);

        // Headers are applied only on API 21 and up; older devices get the response without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //setResponseHeaders will be supported after android 5.0
            resourceResponse.setResponseHeaders(headers);
        }
        return resourceResponse;
    }

    @Override
    public boolean isNetworkValid() {
        return true;
    }
}
