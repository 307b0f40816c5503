/*
 * Shows a full-screen, zoomable preview of one picture whose path arrives as the "picpath" extra,
 * drawn behind a transparent status bar. The back button and a tap on the image just close the
 * screen. The select button also closes it, then posts a SelectPicEvent through EventBus so a
 * listening screen can treat the picture as chosen. onCreate must read picPath before calling
 * initView, because initView uses it to load the image.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.ClickThrottleUtil;

import au.com.valtevio.today.event.SelectPicEvent;

import org.greenrobot.eventbus.EventBus;

import uk.co.senab.photoview.PhotoView;

public class PicPreviewActivity extends SwipeActivity {


    private PhotoView photoView;
    private TextView selectPicView;

    /**
     * Null when the extra is missing; in that case nothing is loaded and the PhotoView stays
     * empty.
     */
    private String picPath;

    private void initView(){

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        photoView = (PhotoView) findViewById(R.id.iv_touch);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        selectPicView = (TextView) findViewById(R.id.tv_select_pic);
        selectPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap the throttle counts as too quick, so one press sends only one
                // event.
                if (ClickThrottleUtil.isQuickClick())
                    return;

                // The screen is asked to close first, and then the SelectPicEvent is handed to
                // post on the default EventBus within the same click.
                onBackPressed();
                EventBus.getDefault().post(new SelectPicEvent());

            }
        });

        // TextUtils.isEmpty covers both null and "", so a missing or blank path skips the Glide
        // load.
        if (!TextUtils.isEmpty(picPath)){
            GlideHelper.with(this).load(picPath).fitCenter().placeholder(R.color.black).into(photoView);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_preview);

        Intent intent = getIntent();
        // getStringExtra gives null when the caller supplied no "picpath" extra.
        picPath = intent.getStringExtra("picpath");

        // Must follow setContentView, because the API 19 branch reads the first child of the
        // content frame.
        setTransparentStatusBar();
        initView();
    }

    protected void setTransparentStatusBar() {
        try {
            int sysVersion = Build.VERSION.SDK_INT;
            // The status bar is made translucent and the layout root is told not to fit system
            // windows, so the content extends under the bar.
            if (sysVersion >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup childAt = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                ViewCompat.setFitsSystemWindows(childAt, false);
                childAt.setClipToPadding(true);
            }

            // On API 21 and later both blocks run. The translucent flags set above are cleared
            // again, replaced by full-screen layout flags and a transparent status bar colour that
            // the window draws itself.
            if (sysVersion >= 21) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                getWindow().getDecorView().setSystemUiVisibility(option);

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
        }
    }

}
