/*
 * Gives every RecyclerView item the same vertical spacing, set once in the constructor and applied
 * to all items.
 */
package au.com.valtevio.today.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemDecoration for item space
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view, RecyclerView parent, RecyclerView.State state) {
        // Only top and bottom are set, so adjacent items end up 2 × space apart, while left and
        // right offsets stay untouched.
        outRect.top = outRect.bottom = space;
    }
}
