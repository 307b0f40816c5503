/*
 * Entry points for status bar colouring. Activities go through StatusBarUtils, and dialog or other
 * windows are coloured directly on Lollipop and later. setAdaptiveStatusBarColor first tries to
 * switch to dark icons. It then picks the bar colour by whether any route worked.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;

public class StatusBarHelper {
    /**
     * color is a resource id resolved with ContextCompat. Below Lollipop nothing happens. Any
     * failure, such as a dialog without a window, is printed and ignored.
     */
    public static void setDialogStatusBarColor(Context context, Dialog d, int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = d.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(context, color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setMainStatusBarColor(Activity activity) {
        StatusBarUtils.setStatusBarColor(activity, MainActivity.colorPrimary);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        StatusBarUtils.setStatusBarColor(activity, color);
    }

    public static void setWindowStatusBarColor(Context context, Window window) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Always uses colorPrimaryDark, whereas setMainStatusBarColor uses colorPrimary.
                window.setStatusBarColor(ContextCompat.getColor(context, MainActivity.colorPrimaryDark));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setAdaptiveStatusBarColor(Activity activity) {

        int type = StatusBarUtils.setDarkIcon(activity);

        // A 0 result means no dark-icon route worked, so the divider colour is used; any
        // successful route gets the gray status colour.
        if (type == 0) {

            StatusBarUtils.setStatusBarColor(activity, R.color.divider_line);
        } else {

            StatusBarUtils.setStatusBarColor(activity, R.color.gray_status);
        }
    }

    public static void setTransparentStatusBar(Activity activity) {

        StatusBarUtils.setStatusBarColor(activity, R.color.transparent);

    }
}
