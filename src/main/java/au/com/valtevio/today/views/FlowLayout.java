/*
 * Lays children out left to right and starts a new row when the next child does not fit, with a
 * small gap between children and between rows.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
    /**
     * Gap sizes are pixels, rounded from 8dp (density 2.75 gives 22); they are protected fields,
     * so a subclass can change them after construction before the next measure.
     */
    protected int horizontalGap;
    protected int verticalGap;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        horizontalGap = Math.round(8 * density);
        verticalGap = Math.round(8 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width puts no limit on a row, so every child lands on one row; otherwise
        // rows may fill only the width left inside the padding.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test keeps a child wider than the row from leaving an empty row above it.
            // With maxWidth 100, gap 8 and two 60px children, the first ends at x = 68 and the
            // second would end at 128 > 100, so it starts row two.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + verticalGap;
                rowHeight = 0;
            }
            x += w + horizontalGap;
            // The gap added after each child is taken back here, so the width is the right edge of
            // the widest row's last child.
            widest = Math.max(widest, x - horizontalGap);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // y holds the top of the last row, so that row's own height is added once.
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The wrap rule must match onMeasure's step for step, or children are placed in rows whose
        // heights were never measured; here the real width is used in place of the measure spec.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + verticalGap;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + child.getMeasuredHeight());
            x += w + horizontalGap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
