/*
 * A sheet that slides in at the bottom of the screen: the layout is inflated on creation, so its
 * views can be looked up through getView before or after the sheet is shown.
 */
package au.com.valtevio.today.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class BottomView {
    private final Context context;
    private final int theme;
    private final View view;
    private int animation;
    private Dialog dialog;

    public BottomView(Context context, int theme, int layoutRes) {
        this.context = context;
        this.theme = theme;
        this.view = LayoutInflater.from(context).inflate(layoutRes, null);
    }

    public View getView() {
        return view;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public void showBottomView(boolean cancelable) {
        if (dialog == null) {
            dialog = new Dialog(context, theme);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (animation != 0) {
                window.setWindowAnimations(animation);
            }
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    public void dismissBottomView() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
