/*
 * Puts a solid divider of the given colour and thickness between the items of a linear list,
 * vertical or horizontal; no divider follows the last item.
 */
package au.com.valtevio.today.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * getItemOffsets reserves the divider's room and onDraw paints into that same room, beneath the
 * items. Both methods compare the adapter position with the RecyclerView.State item count, so they
 * agree on which item goes without. Any orientation other than LinearLayoutManager.HORIZONTAL is
 * treated as vertical.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public ListDividerDecoration(int orientation, int color, int size) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with NO_POSITION (-1) counts as last only when the item count is 0.
        boolean last = position == state.getItemCount() - 1;
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, last ? 0 : size, 0);
        } else {
            outRect.set(0, 0, 0, last ? 0 : size);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The bar fills the gap opened by the right offset and spans the child's height.
                // It uses the child's layout bounds, which do not include any translation.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            } else {
                // For vertical lists the bar fills the gap below the child and is as wide as the
                // child.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            }
        }
    }
}
