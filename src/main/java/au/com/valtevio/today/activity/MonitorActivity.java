/*
 * Forwards each lifecycle step of this activity to the EyeCareManager singleton, registers it with
 * ActivityStack, and can dim the screen by attaching a separate translucent window over it.
 * onCreate, onStart, onStop, back presses and focus changes each make the matching EyeCareManager
 * call, and onDestroy removes an attached overlay and releases the activity through
 * ActivityStack.finishActivity. setEyeStatus is the one switch for the overlay, and isInNightModel
 * always records whether an overlay is attached.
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
import androidx.appcompat.app.AppCompatActivity;

import au.com.valtevio.today.utils.ActivityStack;
import au.com.valtevio.today.utils.EyeCareManager;

public class MonitorActivity extends AppCompatActivity implements EyeStatusView {


    /**
     * Overlay view currently or last attached; it stays non-null after removal, which is how
     * setEyeStatus tells a first enable from a later one.
     */
    private View mNightView;
    private WindowManager.LayoutParams mNightViewParam;
    private boolean isInNightModel = false;

    // Adds a full-screen, translucent dark overlay that ignores touches (night mode).
    protected void initNightView(Activity activity) {
        // NOT_TOUCHABLE and NOT_FOCUSABLE let taps and key input pass through to the activity
        // underneath, and the TRANSPARENT pixel format lets the translucent background blend over
        // the content.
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
        // The manager hears of the back press before super starts finishing the activity.
        EyeCareManager.getInstance(this).onActivityStopped(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with ActivityStack.finishActivity in onDestroy.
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
        // A call with the current state does nothing, so the overlay is never added twice; since
        // the flag starts false, a first call with false returns here and never reaches removeView
        // with a null view.
        if (isInNightModel == this.isInNightModel) {
            return;
        }

        if (isInNightModel) {
            if (mNightView == null) {
                initNightView(this);
            } else {
                // A removed view is not re-added: a fresh one is built and attached with the
                // parameters saved by initNightView.
                mNightView = new View(this);
                mNightView.setBackgroundColor(Color.parseColor("#65000000"));
                WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                wm.addView(mNightView, mNightViewParam);
            }
        } else {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(mNightView);
        }

        // Set only after the window change, so if addView or removeView throws, the flag keeps the
        // previous state.
        this.isInNightModel = isInNightModel;
    }

}
