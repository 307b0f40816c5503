/*
 * Shows the account-deletion notice page in a configured WebView and, when the user taps the
 * logoff button, fetches their usage history before opening the second deletion step. setupWebView
 * must run before the page is loaded so its settings and clients apply to the first request.
 * startLogoffVerification shows a progress bar, subscribes to UserRepository2.userHistory on
 * the main thread, and on success hands the UserHistory to LogoffStep2Activity under the
 * "USERHISTORY" extra, which that screen reads and depends on.
 */
package au.com.valtevio.today.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.UserHistory;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.HttpDataUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LogoffStep1Activity extends SwipeActivity {

    private TextView logoffButton;

    /**
     * Applies JavaScript, DOM storage, zoom, encoding and the app's user agent to the WebView,
     * then installs the navigation and chrome clients.
     */
    private void setupWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUserAgentString(HttpDataUtils.getUserAgent(getApplicationContext()));
        // From API 16 the universal-file-access setter is called directly; older platforms look it
        // up by reflection and only print the stack trace if it is absent or fails, leaving the
        // setting unchanged.
        if (Build.VERSION.SDK_INT >= 16) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        } else {
            try {
                Method method = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", Boolean.TYPE);
                if (method != null) {
                    method.invoke(webView.getSettings(), true);
                }
            } catch (NoSuchMethodException noSuchMethodException) {
                noSuchMethodException.printStackTrace();
            } catch (InvocationTargetException invocationTargetException) {
                invocationTargetException.printStackTrace();
            } catch (IllegalAccessException illegalAccessException) {
                illegalAccessException.printStackTrace();
            }
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);

            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // After each page finishes, it runs script that passes the bottom coordinate of
                // the document body to a page-side window.myapp.resize function.
                webView.loadUrl("javascript:window.myapp.resize(document.body.getBoundingClientRect().bottom);");
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web URLs (http and https both match the prefix) return false so the WebView
                // loads them itself; any other scheme is handed to the system below.
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    String fallbackUrl = url;
                    if(url.startsWith("intent://play.app")){
                        Uri uri = Uri.parse(url);
                        fallbackUrl = uri.getQueryParameter("link");
                    }

                    // NEW_TASK with SINGLE_TOP starts the external handler in its own task; a
                    // missing handler or a null link makes the call throw, which the catch below
                    // swallows.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Non-web URLs always report as handled, even when launching failed, so the
                // WebView never tries to load a scheme it cannot render.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                return super.onJsAlert(webView, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedIcon(WebView webView, Bitmap bitmap) {
                super.onReceivedIcon(webView, bitmap);
            }
        });
    }

    /**
     * The progress bar is shown before the request and hidden on both success and error, so the
     * screen is never left blocked.
     */
    private void startLogoffVerification() {
        showProgressBar(false, true, "");
        UserRepository2 userRepository2 = new UserRepository2();
        userRepository2.userHistory()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<UserHistory>() {
                    @Override
                    protected void active(UserHistory userHistory) {
                        LogoffStep1Activity.this.hideProgressBar();
                        Intent intent = new Intent(LogoffStep1Activity.this, LogoffStep2Activity.class);
                        // The key "USERHISTORY" must match what LogoffStep2Activity reads with
                        // getParcelableExtra.
                        intent.putExtra("USERHISTORY", userHistory);
                        LogoffStep1Activity.this.startActivity(intent);
                        LogoffStep1Activity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the base subscriber has handled the error, the user stays on this
                        // page and can tap the button again.
                        LogoffStep1Activity.this.hideProgressBar();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logoff_step1);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("注销须知");
        findViewById(R.id.publish_btn).setVisibility(View.GONE);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        logoffButton = findViewById(R.id.tv_acc_logoff);
        // The button background is a solid primary-colour drawable with a 20dp corner radius,
        // converted to pixels for the current screen density.
        int radius = BaseUtils.dpToPx(this, 20.0F);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(this, MainActivity.colorPrimary));
        drawable.setCornerRadius(radius);
        logoffButton.setBackground(drawable);
        WebView description = findViewById(R.id.web_content);
        // Configuring the WebView before loadUrl ensures the clients and user agent are in place
        // for the first request.
        setupWebView(description);
        description.loadUrl("https://static.webpages.example/tpl_app/html/withdraw.html");
        logoffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogoffVerification();
            }
        });
    }
}
