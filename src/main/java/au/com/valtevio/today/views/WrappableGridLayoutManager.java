/*
 * A grid layout manager that sizes its RecyclerView to fit the items rather than taking the size
 * offered. onMeasure runs every adapter item through measureItem, which borrows the view from the
 * recycler, measures it with margins and decoration insets, writes the result into the shared
 * itemSize array and recycles the view. onMeasure then folds these sizes into row totals, clamps
 * them to the parent's measure spec and sets the measured size.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrappableGridLayoutManager extends GridLayoutManager {

    /**
     * Reused output buffer: [0] is the width and [1] the height of the item measured last.
     */
    private int[] itemSize = new int[2];

    public WrappableGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Measure a child view for size
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] itemSize ){
        // The view is borrowed only for measuring and handed back with recycleView below, so
        // measuring every item leaves no extra views held.
        View child = recycler.getViewForPosition( position );
        if( child != null ){

            // Measure Child
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The RecyclerView's padding is subtracted, and the layout params' width and height
            // decide whether the child gets an exact or a free size.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(
                    widthSpec,
                    getPaddingLeft() + getPaddingRight(),
                    layoutParams.width );
            int childHeightSpec = ViewGroup.getChildMeasureSpec(
                    heightSpec,
                    getPaddingTop() + getPaddingBottom(),
                    layoutParams.height );

            child.measure( childWidthSpec, childHeightSpec );
            itemSize[ 0 ] = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            itemSize[ 1 ] = child.getMeasuredHeight() + layoutParams.bottomMargin + layoutParams.topMargin;

            // Item decorations add space around the child, so their insets count toward its size.
            Rect decorInsets = new Rect();
            calculateItemDecorationsForChild( child, decorInsets );
            itemSize[ 0 ] += decorInsets.left;
            itemSize[ 0 ] += decorInsets.right;
            itemSize[ 1 ] += decorInsets.top;
            itemSize[ 1 ] += decorInsets.bottom;

            recycler.recycleView( child );
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        int widthMode = View.MeasureSpec.getMode( widthSpec );
        int heightMode = View.MeasureSpec.getMode( heightSpec );
        int widthSize = View.MeasureSpec.getSize( widthSpec );
        int heightSize = View.MeasureSpec.getSize( heightSpec );
        int width = 0;
        int height = 0;
        int rowWidth = 0;
        int rowHeight = 0;

        // Iterate through all children
        for (int i = 0; i < getItemCount(); i++) {

            // Measure the child
            measureItem(recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), itemSize);

            // For a VERTICAL grid a row is spanCount items across: widths add and the tallest item
            // sets the row height; HORIZONTAL swaps the roles. An index that is a multiple of
            // spanCount adds the row built so far into the totals and starts a new row with this
            // item.
            if (i % getSpanCount() == 0) {
                if (getOrientation() == VERTICAL) {
                    width = Math.max(width, rowWidth);
                    height += rowHeight;
                } else {
                    width += rowWidth;
                    height = Math.max(height, rowHeight);
                }

                rowWidth = itemSize[ 0 ];
                rowHeight = itemSize[ 1 ];
            } else {

                // find out how rowWidth and rowHeight change
                if (getOrientation() == VERTICAL) {
                    rowWidth += itemSize[ 0 ];
                    rowHeight = Math.max(rowHeight, itemSize[ 1 ]);
                } else {
                    rowWidth = Math.max(rowWidth, itemSize[ 0 ]);
                    rowHeight += itemSize[ 1 ];
                }
            }
        }

        // end of the final row
        if (getOrientation() == VERTICAL) {
            width = Math.max(width, rowWidth);
            height += rowHeight;
        } else {
            width += rowWidth;
            height = Math.max(height, rowHeight);
        }

        // EXACTLY takes the parent's size, AT_MOST caps the computed size at it, and UNSPECIFIED
        // keeps the computed size.
        switch( widthMode ){
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case View.MeasureSpec.AT_MOST:
                width = Math.min(widthSize, width);
                break;
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch( heightMode ){
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case View.MeasureSpec.AT_MOST:
                height = Math.min(heightSize, height);
                break;
            case View.MeasureSpec.UNSPECIFIED:
        }

        // super.onMeasure is not called, so this is the only size set.
        setMeasuredDimension( width, height );
    }

}
