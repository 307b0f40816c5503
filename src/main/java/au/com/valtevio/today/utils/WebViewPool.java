/*
 * Hands out WebViews for news pages. One spare WebView is kept ready (built on the application
 * context), so a page does not wait for the WebView engine to start; obtain gives the spare to the
 * asking activity and prepares the next one.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;
import android.webkit.WebView;

public class WebViewPool {
    private static WebViewPool instance;
    private WebView spare;

    private WebViewPool() {
    }

    public static synchronized WebViewPool getInstance() {
        if (instance == null) {
            instance = new WebViewPool();
        }
        return instance;
    }

    public WebView obtain(Context context) {
        WebView view = spare;
        spare = null;
        if (view == null) {
            view = new WebView(new MutableContextWrapper(context));
        } else {
            ((MutableContextWrapper) view.getContext()).setBaseContext(context);
        }
        final Context app = context.getApplicationContext();
        Looper.myQueue().addIdleHandler(() -> {
            if (spare == null) spare = new WebView(new MutableContextWrapper(app));
            return false;
        });
        return view;
    }
}
