/*
 * Colours the status bar on KitKat, where the window cannot: with a translucent status bar it puts
 * a view of the bar's height at the top of the window's decor and paints that view.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

public class StatusBarTintManager {
    private final Activity activity;
    private View tintView;

    public StatusBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (enabled && tintView == null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            tintView = new View(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    BaseUtils.getStatusBarHeight(activity), Gravity.TOP);
            decor.addView(tintView, lp);
        }
        if (tintView != null) tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int colorRes) {
        setStatusBarTintColor(ContextCompat.getColor(activity, colorRes));
    }

    public void setStatusBarTintColor(int color) {
        if (tintView != null) tintView.setBackgroundColor(color);
    }
}
