/*
 * Abstract FlutterBoost container that adds the same eye-care plumbing as the other monitor
 * activities plus a reusable progress dialog. Lifecycle callbacks and focus changes are reported
 * to EyeCareManager, the activity is pushed onto ActivityStack on creation and released on
 * destroy, and setEyeStatus attaches or removes a translucent overlay window. showProgressDialog
 * lazily builds a single Dialog that is kept in progressDialog and reused by later show and hide
 * calls, and both dialog methods do nothing once the activity is finishing or destroyed.
 */
package au.com.valtevio.today.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.ActivityStack;
import au.com.valtevio.today.utils.EyeCareManager;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;

public abstract class MonitorFlutterActivity extends FlutterBoostActivity implements EyeStatusView {
    private View nightView;
    private WindowManager.LayoutParams nightViewParam;
    /**
     * Created on the first showProgressDialog call and kept for the life of the activity; null
     * until then.
     */
    private Dialog progressDialog = null;
    private boolean isInNightModel = false;


    /**
     * @brief 隐藏进度框
     */
    public void hideProgressDialog() {
        // Skips the dialog entirely once the activity is going away, so no dismiss is attempted
        // against a dying window.
        if (!isFinishing() && !isDestroyed()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    // Adds a full-screen, translucent dark overlay that ignores touches (night mode).
    protected void initNightView(Activity activity) {
        // Layout parameters are kept in nightViewParam so later enables in setEyeStatus reuse them
        // without rebuilding.
        this.nightViewParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        this.nightViewParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.nightViewParam.height = WindowManager.LayoutParams.MATCH_PARENT;
        WindowManager wm = (WindowManager)activity.getSystemService(WINDOW_SERVICE);
        nightView = new View(activity);
        nightView.setBackgroundColor(Color.parseColor("#65000000"));
        wm.addView(nightView, nightViewParam);
    }

    /**
     * @brief 显示进度框
     */
    public void showProgressDialog(boolean cancelable, boolean visible, String msg) {
        if (!isFinishing() && !isDestroyed()) {
            // Returns while the dialog is showing regardless of visible or msg, so a showing
            // dialog is neither re-labelled nor dismissed here; hideProgressDialog is the way to
            // close it.
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }

            // Built once: cancelable is applied only on this first call and ignored by every later
            // call.
            if (progressDialog == null) {
                progressDialog = new Dialog(this, R.style.progress_dialog);
                progressDialog.setContentView(R.layout.common_progress_dlg);
                progressDialog.setCancelable(cancelable);

                Window window = progressDialog.getWindow();
                // Transparent window background so only the common_progress_dlg layout is drawn,
                // without the default dialog frame.
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }

            if (visible) {
                // msg must be non-null on this path since its length is read; an empty string
                // hides the label, e.g. showProgressDialog(false, true, "") shows only the
                // layout's other content.
                TextView message = progressDialog.findViewById(R.id.msg);
                message.setText(msg);
                if (msg.length() == 0) {
                    message.setVisibility(View.GONE);
                } else {
                    message.setVisibility(View.VISIBLE);
                }

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                // With visible false the dialog is closed if showing, but this is reached only
                // when it was not showing, given the early return above.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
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
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (isInNightModel && nightView != null) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(nightView);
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
        // Same-state calls are ignored, so add and remove alternate and removeView is never
        // reached before an overlay exists.
        if (isInNightModel == this.isInNightModel) {
            return;
        }

        if (isInNightModel) {
            if (nightView == null) {
                initNightView(this);
            } else {
                // A new overlay view replaces the removed one and is attached with the stored
                // parameters.
                nightView = new View(this);
                nightView.setBackgroundColor(Color.parseColor("#65000000"));
                WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                wm.addView(nightView, nightViewParam);
            }
        } else {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(nightView);
        }

        // Recorded after the WindowManager call, so a thrown exception leaves the previous state
        // in place.
        this.isInNightModel = isInNightModel;
    }
}
