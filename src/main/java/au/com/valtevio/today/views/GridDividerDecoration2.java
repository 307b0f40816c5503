/*
 * The roomier grid spacing of the life shortcut grid: cells are kept apart by 8dp of empty space
 * instead of drawn lines.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridDividerDecoration2 extends GridDividerDecoration {

    public GridDividerDecoration2(Context context) {
        super(new ColorDrawable(Color.TRANSPARENT), Math.round(8 * context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int columns = spanCount(parent);
        int column = spanIndex(view);
        // Each cell gives up the same share of the gaps, so all columns keep one width.
        outRect.set(column * size / columns, 0, size - (column + 1) * size / columns, size);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    }
}
