/*
 * Gives subclass activities one lazily built progress dialog through ProgressView. showProgressBar
 * creates it on first use and shows or hides it, and hideProgressBar dismisses it. Both return
 * without acting once the activity is finishing or destroyed.
 */
package au.com.valtevio.today.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import au.com.valtevio.today.R;

public class BaseActivity extends MonitorActivity implements ProgressView {

    private Dialog progressDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void hideProgressBar() {
        // Returning early here means a dialog is never dismissed against a window that is already
        // going away.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void showProgressBar(boolean cancelable, boolean visible, String message) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // While the dialog is showing, the call returns at once. Neither a new message nor
        // visible=false takes effect then; hideProgressBar is the way to dismiss it.
        if (progressDialog != null) {
            if(progressDialog.isShowing()){
                return;
            }
        }

        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.progress_dialog);
            progressDialog.setContentView(R.layout.common_progress_dlg);
            // cancelable is applied only when the dialog is built, so the first caller's value
            // holds for the activity's lifetime.
            progressDialog.setCancelable(cancelable);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        if (visible) {
            TextView msgView = (TextView) progressDialog.findViewById(R.id.msg);
            msgView.setText(message);
            // An empty message hides the text view and leaves only the progress layout, as with
            // showProgressBar(false, true, "").
            if (message.length() == 0) {
                msgView.setVisibility(View.GONE);
            } else {
                msgView.setVisibility(View.VISIBLE);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
