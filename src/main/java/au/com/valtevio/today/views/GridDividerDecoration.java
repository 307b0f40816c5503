/*
 * Draws a divider between the cells of a grid or staggered grid: one line under every cell and one
 * line to the right of every cell that is not in the last column. The divider comes from the
 * drawable given, or from a one-pixel light grey line when only a context is given.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    protected final Drawable divider;
    /**
     * Thickness in pixels, used both as the gap reserved in getItemOffsets and as the thickness of
     * each drawn line.
     */
    protected final int size;

    public GridDividerDecoration(Context context) {
        // Half a density pixel, rounded, at least 1: density 3 gives round(1.5) = 2, density 0.75
        // gives round(0.375) = 0 and so 1.
        this(new ColorDrawable(0xFFEEEEEE), Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2)));
    }

    public GridDividerDecoration(Drawable divider) {
        // A ColorDrawable reports -1 for both intrinsic sizes, so it gets the one-pixel floor.
        this(divider, Math.max(1, Math.max(divider.getIntrinsicHeight(), divider.getIntrinsicWidth())));
    }

    protected GridDividerDecoration(Drawable divider, int size) {
        this.divider = divider;
        this.size = size;
    }

    protected static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) return ((GridLayoutManager) lm).getSpanCount();
        if (lm instanceof StaggeredGridLayoutManager) return ((StaggeredGridLayoutManager) lm).getSpanCount();
        // Any other layout manager counts as one column, so every cell is in the last column and
        // gets no right gap.
        return 1;
    }

    protected static int spanIndex(View view) {
        Object lp = view.getLayoutParams();
        if (lp instanceof GridLayoutManager.LayoutParams) return ((GridLayoutManager.LayoutParams) lp).getSpanIndex();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) return ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex();
        return 0;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With 3 spans, cells at span index 0 and 1 reserve a right gap and index 2 does not;
        // every cell reserves the bottom gap.
        boolean lastColumn = spanIndex(view) == spanCount(parent) - 1;
        outRect.set(0, 0, lastColumn ? 0 : size, size);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int columns = spanCount(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            // The bottom line runs size past the right edge so it also fills the corner where a
            // right gap meets the bottom gap.
            int right = child.getRight() + lp.rightMargin + size;
            int bottom = child.getBottom() + lp.bottomMargin;
            divider.setBounds(left, bottom, right, bottom + size);
            divider.draw(c);
            if (spanIndex(child) < columns - 1) {
                int x = child.getRight() + lp.rightMargin;
                // The right line runs down to bottom + size so it meets the bottom line without a
                // notch.
                divider.setBounds(x, child.getTop() - lp.topMargin, x + size, bottom + size);
                divider.draw(c);
            }
        }
    }

}
