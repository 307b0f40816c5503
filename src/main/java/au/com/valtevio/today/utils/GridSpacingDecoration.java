/*
 * Adds equal spacing around RecyclerView items, converting a dp value to pixels once, when the
 * decoration is built. The top gap is given only to the first row or item so that neighbouring
 * gaps do not double up.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public GridSpacingDecoration(Context context, int spacing) {
        // Converts dp to pixels and truncates. For example, 4 dp at density 2.0 gives 8 px, and 5
        // dp at 1.5 gives 7 px.
        this.spacing = (int) (spacing * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, RecyclerView.State state) {

        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;

        // In a grid only the first row gets top spacing. With spanCount 3, positions 0 to 2 get it
        // and position 3 gets 0.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = (((GridLayoutManager) parent.getLayoutManager()).getSpanCount());
            outRect.top = parent.getChildLayoutPosition(view) < spanCount ? spacing : 0;
        } else {
            // Any other layout manager must be a LinearLayoutManager, or this cast fails.
            // Horizontal lists give every item top spacing, while vertical lists give it only to
            // position 0.
            outRect.top = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == GridLayoutManager.HORIZONTAL || parent.getChildLayoutPosition(view) == 0 ? spacing : 0;

        }
    }
}
