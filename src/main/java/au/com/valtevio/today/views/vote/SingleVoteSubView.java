/*
 * One option row of a poll: the option's title on the left and, once the results are shown, its
 * votes and share of the total on the right, with the row's background filled to that share. The
 * row that was chosen is outlined in the brand colour.
 */
package au.com.valtevio.today.views.vote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SingleVoteSubView extends LinearLayout implements VoteItemListener {
    private final TextView titleView;
    private final TextView countView;
    private final Paint fill = new Paint();
    private final GradientDrawable frame = new GradientDrawable();
    private int votes;
    private int total;
    private boolean showResult;

    public SingleVoteSubView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setWillNotDraw(false);
        int pad = (int) (12 * density);
        setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4);
        frame.setCornerRadius(4 * density);
        frame.setStroke(Math.max(1, (int) density), Color.parseColor("#dddddd"));
        setBackground(frame);
        fill.setColor(Color.parseColor("#FDE3E1"));
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        countView = new TextView(context);
        countView.setTextColor(Color.parseColor("#999999"));
        addView(countView);
    }

    public void setOptionTitle(String title) {
        titleView.setText(title);
    }

    public void setOptionVoteNums(int votes) {
        this.votes = votes;
        refresh();
    }

    @Override
    public void setSelectedState(View v, boolean selected) {
        // Every row hears the choice: the chosen one counts its new vote, all of them show results.
        if (selected) {
            total++;
            if (v == this) {
                votes++;
                mark(true);
            }
        }
        showResult = true;
        refresh();
    }

    @Override
    public void updateCount(int total) {
        this.total = total;
        refresh();
    }

    @Override
    public void showSelected(int idx) {
        mark(getTag() instanceof Integer && (Integer) getTag() == idx);
        showResult = true;
        refresh();
    }

    /** Marks the row as ticked or not without showing results (multiple-choice polls). */
    void mark(boolean chosen) {
        setSelected(chosen);
        frame.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density),
                Color.parseColor(chosen ? "#E22A1E" : "#dddddd"));
        invalidate();
    }

    private void refresh() {
        if (showResult) {
            int percent = total > 0 ? Math.round(votes * 100f / total) : 0;
            countView.setText(votes + "票 " + percent + "%");
        } else {
            countView.setText("");
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showResult && total > 0) {
            canvas.drawRect(0, 0, getWidth() * Math.min(1f, (float) votes / total), getHeight(), fill);
        }
        super.onDraw(canvas);
    }
}
