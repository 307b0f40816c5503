package au.com.valtevio.today.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds a fixed gap, given in dp, around RecyclerView items. Every item gets bottom spacing. In a
 * grid only the first row gets top spacing, and in a vertical list only the first item does, so
 * items are separated by exactly one gap. In a horizontal list every item gets both top and bottom
 * spacing.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(Context context, int dp) {
        // Converts dp to pixels and truncates, for example 8 dp at density 2.75 gives 22 px.
        spacing = (int)(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.bottom = spacing;
        if(parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            int span = layoutManager.getSpanCount();
            // Positions below the span count form the first row. For example, with 3 spans,
            // positions 0 to 2 get top spacing.
            outRect.top = ((parent.getChildLayoutPosition(view) < span) ? spacing : 0);
        } else {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            if(layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                outRect.top = spacing;
            } else if(parent.getChildLayoutPosition(view) == 0) {
                outRect.top = spacing;
            } else {
                outRect.top = 0;
            }
        }
    }
}
