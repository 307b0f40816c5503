/*
 * Adds even spacing around RecyclerView items, converting a dp value to pixels once and then
 * picking top spacing per item based on the layout manager.
 */
package grid.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingItemDecoration(Context context, int dp) {
        // Truncates to whole pixels, so 5 dp at density 1.5 gives 7 px.
        spacing = (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left, right and bottom always get the spacing. Top gets it only for the
        // first row of a grid, the first item of a vertical list, or every item of a horizontal list.
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        // This check must stay first because GridLayoutManager is itself a LinearLayoutManager.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
            int columns = gridLayoutManager.getSpanCount();
            // With 3 columns, positions 0 to 2 get top spacing and position 3 gets 0, so rows do
            // not double up their gaps.
            outRect.top = parent.getChildLayoutPosition(view) < columns ? spacing : 0;
        } else {
            // Any manager that is not a grid is cast to LinearLayoutManager, so other layout
            // managers are not supported here.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
            outRect.top = linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL
                    || parent.getChildLayoutPosition(view) == 0 ? spacing : 0;
        }
    }
}
