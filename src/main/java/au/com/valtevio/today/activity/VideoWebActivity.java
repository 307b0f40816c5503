/*
 * The live video page of the main screen's top bar: the video channel's web page (the "newtv"
 * address from the app's config) in a web view whose videos can go full screen. Back leaves full
 * screen first, then goes back in the page, then closes.
 */
package au.com.valtevio.today.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.video.VideoChromeClient;
import au.com.valtevio.today.video.VideoEnabledWebView;

public class VideoWebActivity extends SwipeActivity {
    private VideoEnabledWebView webView;
    private VideoChromeClient chromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_web);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("直播");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final ProgressBar progress = findViewById(R.id.progress_loading);
        webView = findViewById(R.id.webView);
        // Videos on the page can start playing without a tap on them first.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // A plain WebViewClient keeps links loading inside this web view instead of passing them
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        chromeClient = new VideoChromeClient(findViewById(R.id.nonVideoLayout), (ViewGroup) findViewById(R.id.videoLayout), null, webView) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                // The bar stays visible while loading and hides once progress reaches 100.
                progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        };
        chromeClient.setFullscreenListener(new VideoChromeClient.FullscreenListener() {
            @Override
            public void onFullscreenChanged(boolean fullscreen) {
                if (fullscreen) {
                    // Entering full screen hides the status bar and keeps the screen awake during
                    // playback; leaving full screen clears both flags, so the normal page can let
                    // the screen sleep.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
        webView.setWebChromeClient(chromeClient);
        // The configured address is loaded once here; everything after that is navigation inside
        // the page.
        webView.loadUrl(UrlConfig.tvTestBaseUrl);
    }

    @Override
    public void onBackPressed() {
        // Full screen is checked before page history, so a back press while a video is full screen
        // does not also navigate the page underneath.
        if (chromeClient.onBackPressed()) return;
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity finishes tearing down, which releases its
        // page and any media still playing; it must not be used after this.
        webView.destroy();
        super.onDestroy();
    }
}
