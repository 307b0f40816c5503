/*
 * Shows an interstitial screen and then opens a URL in an external browser. onCreate reads the url
 * and title extras, and bindViews looks up the views. startCountdown fills in the title and
 * subscribes to a stream built from countdownSeconds and TimeUnit.SECONDS. When that stream
 * delivers, a chooser for ACTION_VIEW on the URL is started and the screen finishes. exitTracker
 * is shared between that subscription and onBackPressed, which calls cancelAll on it before
 * leaving.
 */
package au.com.valtevio.today.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.SubscriptionHolder;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.StatusBarUtils;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SkipBrowserActivity extends MonitorActivity {
    private static String TAG = "SkipBrowserActivity";
    private int countdownSeconds = 3;
    private TextView timeTv;
    private TextView titleTv;
    private String pageTitle = "";
    private String targetUrl = "";
    private ImageView backButton;

    private SubscriptionHolder exitTracker;

    /**
     * An empty or null title shows a default message and leaves the time label visible; a
     * non-empty title is shown and the time label is hidden.
     */
    private void startCountdown() {
        if (TextUtils.isEmpty(pageTitle)) {
            titleTv.setText("为了让您有更好的体验");
        } else {
            titleTv.setText(pageTitle);
            timeTv.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Flowable.timer(countdownSeconds, TimeUnit.SECONDS, Schedulers.io())
                .subscribe(new ErrorToastSubscriber<Long>(this, exitTracker) {
                    @Override
                    protected void active(Long aLong) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(targetUrl);
                        intent.setData(content_url);
                        // createChooser makes the system ask which browser to use each time
                        // instead of using a default.
                        startActivity(Intent.createChooser(intent, "请选择浏览器"));
                        // Finishing here keeps this screen from being returned to after the
                        // browser closes.
                        finish();
                    }
                });
    }

    private void bindViews() {
        timeTv = findViewById(R.id.time_tv);
        titleTv = findViewById(R.id.title_tv);
        backButton = findViewById(R.id.backBtn);
    }

    @Override
    public void onBackPressed() {
        // Clears the same SubscriptionHolder that the subscriber in startCountdown was given,
        // before the activity leaves.
        exitTracker.cancelAll();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        exitTracker.cancelAll();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before startCountdown passes it to the subscriber and before any back press can
        // call cancelAll on it.
        exitTracker = new SubscriptionHolder();
        setContentView(R.layout.activity_skip_browser);
        if (StatusBarUtils.setDarkIcon(this) != 0) {
            StatusBarUtils.setStatusBarColor(this, R.color.gray_action_bar);//通知栏所需颜色
        }
        Intent intent = getIntent();
        targetUrl = intent.getStringExtra("url");
        pageTitle = intent.getStringExtra("title");
        // An exception while binding views or starting the countdown is only logged, and the
        // screen stays open.
        try {
            DebugLog.logMessage(TAG, "targetUrl   " + targetUrl + "       title   " + pageTitle);
            bindViews();
            startCountdown();
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "出错了" + e.toString());
        }
    }
}
