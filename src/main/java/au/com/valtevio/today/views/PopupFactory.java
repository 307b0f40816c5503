/*
 * Builds the small floating popups the main screen shows over its content: wrap-content sized,
 * transparent behind the content view and closed by a tap outside.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupFactory {

    public static PopupWindow createPopup(Context context, View contentView) {
        PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setFocusable(false);
        return popup;
    }
}
