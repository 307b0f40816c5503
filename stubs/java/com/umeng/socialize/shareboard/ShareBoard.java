// Stand-in for Umeng U-Share (not the real library): the share board, a popup that lists the
// platforms and hands a pick to its listener.
package com.umeng.socialize.shareboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.List;

public class ShareBoard extends PopupWindow {
    private static final int PER_LINE = 4;

    public ShareBoard(Context context, List<SnsPlatform> platforms, ShareBoardlistener listener) {
        this(context, platforms, listener, new ShareBoardConfig());
    }

    public ShareBoard(Context context, List<SnsPlatform> platforms, final ShareBoardlistener listener, ShareBoardConfig config) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        if (config.titleVisible) addRow(list, "分享到", null);
        LinearLayout line = null;
        for (int i = 0; i < platforms.size(); i++) {
            final SnsPlatform platform = platforms.get(i);
            if (i % PER_LINE == 0) {   // the entries stand in lines of four, so that a board fits a phone's screen
                line = new LinearLayout(context);
                list.addView(line);
            }
            TextView entry = addRow(line, platform.mShowWord, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) listener.onclick(platform, platform.mPlatform);
                }
            });
            entry.setGravity(Gravity.CENTER);
            entry.setPadding(entry.getPaddingTop() / 4, entry.getPaddingTop(), entry.getPaddingTop() / 4, entry.getPaddingBottom());
            entry.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        for (int i = platforms.size(); line != null && i % PER_LINE != 0; i++) line.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
        if (config.cancelVisible) {
            addRow(list, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOnDismissListener(config.dismissListener);
    }

    private static TextView addRow(LinearLayout list, String text, View.OnClickListener click) {
        TextView row = new TextView(list.getContext());
        int pad = (int) (14 * list.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setText(text);
        row.setOnClickListener(click);
        list.addView(row);
        return row;
    }
}
