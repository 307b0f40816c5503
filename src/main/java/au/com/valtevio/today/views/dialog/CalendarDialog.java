/*
 * The almanac of the morning paper's day: the date, the lunar date and zodiac, what the day is good
 * and bad for, and the day's gods of wealth, joy and fortune. A tap anywhere closes it. A paper
 * without a calendar shows only the close hint.
 */
package au.com.valtevio.today.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.beans.news.CalendarBean;

import java.util.List;

/**
 * All content is built in code as rows added to one vertical box, which becomes the dialog's only
 * content.
 */
public class CalendarDialog extends Dialog {
    /**
     * line() appends to this field, so every row must be added after the box is created, and rows
     * appear in the order they are added.
     */
    private final LinearLayout box;

    public CalendarDialog(Context context, CalendarBean calendar) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (20 * density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10 * density);
        box.setBackground(background);
        // A null calendar skips every data row.
        if (calendar != null) {
            line(calendar.getYangli() + " " + nonNull(calendar.getWeek()), 20, true);
            line("农历" + nonNull(calendar.getNongli()) + " " + nonNull(calendar.getShengxiao()), 15, false);
            // List items are joined with single spaces, and a null list leaves only the label.
            line("宜：" + join(calendar.getYi()), 15, false);
            line("忌：" + join(calendar.getJi()), 15, false);
            line("冲煞：" + nonNull(calendar.getChong()) + " " + nonNull(calendar.getSha()), 14, false);
            // Each missing value becomes an empty string, so the labels still show.
            line("财神：" + nonNull(calendar.getCaishen()) + "  喜神：" + nonNull(calendar.getXishen())
                    + "  福神：" + nonNull(calendar.getFushen()), 14, false);
        }
        // line returns its TextView, which lets only this last hint be centred.
        line("点击任意处关闭", 12, false).setGravity(Gravity.CENTER);
        // A tap on the box closes the dialog, and setCanceledOnTouchOutside covers taps outside
        // it. Together they close the dialog on a tap anywhere.
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(box);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Each row gets an 8dp bottom padding, which spaces it from the next row.
     */
    private TextView line(String text, float sizeSp, boolean bold) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.parseColor("#333333"));
        // The bold is faked on the paint, so the typeface stays the same.
        view.getPaint().setFakeBoldText(bold);
        view.setPadding(0, 0, 0, (int) (8 * getContext().getResources().getDisplayMetrics().density));
        box.addView(view);
        return view;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String join(List<String> items) {
        // TextUtils.join gives an empty string for an empty list.
        return items == null ? "" : TextUtils.join(" ", items);
    }
}
