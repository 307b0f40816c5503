/*
 * The sheet shown at the bottom when a link inside a comment is tapped: it shows the link and
 * offers to open it (through the listener) or copy it.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Creating the sheet does not show it. The caller must show it, for example with showAtLocation.
 */
public class LinkHandler extends PopupWindow {
    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }

    public LinkHandler(final Activity activity, final String url, final OnLinkClickListener listener) {
        super(activity);
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        // Passing a null action leaves the link row without a click handler, so tapping it does
        // nothing.
        addRow(activity, sheet, url, Color.GRAY, null);
        addRow(activity, sheet, "打开链接", Color.BLACK, () -> listener.onLinkClick(url));
        addRow(activity, sheet, "复制链接", Color.BLACK, () -> {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("url", url));
            Toast.makeText(activity, "已复制", Toast.LENGTH_SHORT).show();
        });
        // Cancel has an empty action, so tapping it still dismisses the sheet.
        addRow(activity, sheet, "取消", Color.BLACK, () -> { });
        setContentView(sheet);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with focusable and outside-touchable, lets a tap outside
        // the sheet or the back key dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private void addRow(Activity activity, LinearLayout sheet, String text, int color, Runnable action) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextColor(color);
        row.setGravity(Gravity.CENTER);
        // 14 dp is converted to pixels for the device's density.
        int pad = BaseUtils.dpToPx(activity, 14);
        row.setPadding(pad, pad, pad, pad);
        if (action != null) {
            row.setOnClickListener(v -> {
                // The sheet is dismissed before the action runs, so it is gone even if the action
                // opens another screen.
                dismiss();
                action.run();
            });
        }
        sheet.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
