/*
 * Gives a plain platform Activity the same eye-care hooks as the AppCompat variant: each lifecycle
 * callback and focus change is reported to EyeCareManager, the activity is pushed onto
 * ActivityStack on creation and released in onDestroy, and setEyeStatus adds or removes a dimming
 * overlay window. The overlay's layout parameters are built once by initNightView and reused for
 * every later enable, while isInNightModel tracks whether an overlay is currently attached.
 */
package au.com.valtevio.today.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import au.com.valtevio.today.utils.ActivityStack;
import au.com.valtevio.today.utils.EyeCareManager;

public class MonitorCommenActivity extends Activity implements EyeStatusView {


    /**
     * Kept after removal so a later enable skips initNightView and reuses mNightViewParam.
     */
    private View mNightView;
    private WindowManager.LayoutParams mNightViewParam;
    private boolean isInNightModel = false;

    // Adds a full-screen, translucent dark overlay that ignores touches (night mode).
    protected void initNightView(Activity activity) {
        // The overlay is its own application window laid over the screen; it takes neither touches
        // nor focus, so the activity underneath stays usable.
        mNightViewParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        mNightViewParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        mNightViewParam.height = WindowManager.LayoutParams.MATCH_PARENT;
        WindowManager wm = (WindowManager)activity.getSystemService(WINDOW_SERVICE);
        mNightView = new View(activity);
        mNightView.setBackgroundColor(Color.parseColor("#65000000"));
        wm.addView(mNightView, mNightViewParam);
    }

    @Override
    public void onBackPressed() {
        // Reported before super.onBackPressed, which may finish the activity.
        EyeCareManager.getInstance(this).onActivityStopped(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        EyeCareManager.getInstance(this).onActivityCreated(this);
    }

    @Override
    protected void onDestroy() {
        if (isInNightModel && mNightView != null) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(mNightView);
            isInNightModel = false;
        }
        ActivityStack.getInstance().finishActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EyeCareManager.getInstance(this).onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        // EyeCareManager is sent onActivityPaused here, and onActivityStopped only from
        // onBackPressed.
        EyeCareManager.getInstance(this).onActivityPaused(this);
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        EyeCareManager.getInstance(this).setSuppressedForResume(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setEyeStatus(boolean isInNightModel) {
        // Early return keeps add and remove strictly alternating: enabling twice would otherwise
        // attach a second overlay, and disabling first would pass a null view to removeView.
        if (isInNightModel == this.isInNightModel) {
            return;
        }

        if (isInNightModel) {
            if (mNightView == null) {
                initNightView(this);
            } else {
                // The previously removed view is dropped and a new one is attached with the stored
                // parameters.
                mNightView = new View(this);
                mNightView.setBackgroundColor(Color.parseColor("#65000000"));
                WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                wm.addView(mNightView, mNightViewParam);
            }
        } else {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(mNightView);
        }

        // Updated last, so an exception from the WindowManager leaves the flag unchanged.
        this.isInNightModel = isInNightModel;
    }

}
