/*
 * Base activity for swipe-back screens that ties each instance into app-wide bookkeeping. onCreate
 * pushes the activity onto ActivityStack, registers it with EyeCareManager, applies the
 * swipeEnable() hook and creates a SubscriptionHolder. onDestroy undoes the stack entry and calls
 * cancelAll on that holder. The start, stop, back and focus events are forwarded to
 * EyeCareManager. setEyeStatus attaches or detaches a full-screen overlay window, and a single
 * lazily built dialog serves the progress calls.
 */
package au.com.valtevio.today.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.server.SubscriptionHolder;
import au.com.valtevio.today.utils.ActivityStack;
import au.com.valtevio.today.utils.EyeCareManager;
import au.com.valtevio.today.views.SwipeBackController;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class SwipeActivity extends SwipeBackActivity implements ProgressView, EyeStatusView {
    protected SwipeBackController layout;
	/**
	 * Created in onCreate and reached by subclasses through getDestroyPresenter, so it is null
	 * before onCreate runs; its cancelAll is called in onDestroy.
	 */
	private SubscriptionHolder presenter;
    private View mNightView;
    /**
     * Built on the first showProgressBar call and reused afterwards, so the cancelable flag from
     * that first call is the one that sticks.
     */
    private Dialog mProgressDialog = null;
    /**
     * Built once in initNightView and reused whenever the overlay is attached again.
     */
    private WindowManager.LayoutParams mNightViewParam;
    /**
     * Whether the overlay is currently attached; setEyeStatus compares against it so repeated
     * calls with the same value do nothing.
     */
    private boolean isInNightModel = false;

    protected SubscriptionHolder getDestroyPresenter() {
    	return presenter;
    }
    
    @Override
    public void hideProgressBar() {
        // Skips dismissal once the activity is finishing or destroyed, when its window may already
        // be gone; onDestroy dismisses a dialog still showing then.
        if(!this.isFinishing() && !this.isDestroyed()) {
            if(mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * 初始化夜间遮罩View
     */
    protected void initNightView(Activity context) {
        // App-level window that is neither focusable nor touchable, so input passes through to the
        // activity underneath; the last argument is the pixel format.
        mNightViewParam =
                new WindowManager.LayoutParams( WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSPARENT);

        mNightViewParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        mNightViewParam.height = WindowManager.LayoutParams.MATCH_PARENT;

        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        mNightView = new View(context);
        mNightView.setBackgroundColor(Color.parseColor("#65000000"));

        // The overlay lives in its own window above the activity content, so it must be removed
        // through the WindowManager, as setEyeStatus does.
        mWindowManager.addView(mNightView, mNightViewParam);
    }

    @Override
    public void onBackPressed() {
        // EyeCareManager is told before super, which may finish the activity.
        EyeCareManager.getInstance(this).onActivityStopped(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        EyeCareManager.getInstance(this).onActivityCreated(this);
        // Read once here, so subclasses disable the gesture by overriding swipeEnable rather than
        // toggling it later.
        setSwipeBackEnable(swipeEnable());
        presenter = new SubscriptionHolder();
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().finishActivity(this);
        presenter.cancelAll();
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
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
        // Acts only on a change of state, which keeps addView and removeView paired.
        if (isInNightModel != this.isInNightModel) {
            if (isInNightModel) {
                // The first attach builds both params and view; later attaches reuse the stored
                // params with a fresh view.
                if (mNightView == null) {
                    initNightView(this);
                } else {
                    mNightView = new View(this);
                    mNightView.setBackgroundColor(Color.parseColor("#65000000"));
                    WindowManager mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                    mWindowManager.addView(mNightView, mNightViewParam);
                }
            } else {
                WindowManager mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                mWindowManager.removeView(mNightView);
            }
            this.isInNightModel = isInNightModel;
        }
    }

    @Override
    public void showProgressBar(boolean cancelable, boolean loading, String message) {
        if(this.isFinishing() || this.isDestroyed()) {
            return;
        }

        // While the dialog is showing, the whole call is ignored, including loading false and any
        // new message.
        if(mProgressDialog!=null && mProgressDialog.isShowing()) {
            return;
        }

        if(mProgressDialog == null) {
            mProgressDialog = new Dialog(this, R.style.progress_dialog);
            mProgressDialog.setContentView(R.layout.common_progress_dlg);
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        if(loading) {
            TextView messageText = (TextView) mProgressDialog.findViewById(R.id.msg);
            messageText.setText(message);
            // message must be non-null when loading is true, because its length is read; an empty
            // message hides the text row.
            if(message.length() == 0) {
                messageText.setVisibility(View.GONE);
            } else {
                messageText.setVisibility(View.VISIBLE);
            }

            if(!mProgressDialog.isShowing())
                mProgressDialog.show();
        } else {
            if(mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }

    protected boolean swipeEnable() {
        return true;
    }
}
