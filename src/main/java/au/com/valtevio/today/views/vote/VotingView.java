/*
 * The two-sided bar of a for-or-against poll: the left side's votes fill the bar from the left in
 * red, the right side's from the right in blue, in proportion to each other.
 */
package au.com.valtevio.today.views.vote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VotingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int left;
    private int right;

    public VotingView(Context context) {
        super(context);
    }

    public VotingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int left, int right) {
        this.left = Math.max(0, left);
        this.right = Math.max(0, right);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float split = left + right == 0 ? width / 2f : width * (float) left / (left + right);
        float radius = height / 2f;
        paint.setColor(Color.parseColor("#E22A1E"));
        canvas.drawRoundRect(0, 0, Math.max(split, 2 * radius), height, radius, radius, paint);
        paint.setColor(Color.parseColor("#388EFE"));
        canvas.drawRoundRect(Math.min(split, width - 2 * radius), 0, width, height, radius, radius, paint);
        // A thin white gap marks the split between the two sides.
        paint.setColor(Color.WHITE);
        canvas.drawRect(split - 1, 0, split + 1, height, paint);
    }
}
