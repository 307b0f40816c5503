/*
 * A drop-down popup that fills the screen below its anchor. From Android 7 a popup whose height is
 * the whole display would cover the anchor when shown as a drop-down, so showAsDropDown first
 * shrinks the height to the space left under the anchor.
 */
package au.com.valtevio.today.views;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

public class MyPopupWindow extends PopupWindow {

    public MyPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visible = new Rect();
            anchor.getGlobalVisibleRect(visible);
            int below = anchor.getResources().getDisplayMetrics().heightPixels - visible.bottom;
            if (below > 0) {
                setHeight(below);
            }
        }
        super.showAsDropDown(anchor);
    }
}
