/*
 * Sizes a RecyclerView to its content when a dimension is not fixed. Along the scroll direction it
 * adds one measured size per item, across it takes the first pass's size, and EXACTLY dimensions
 * keep the parent's size. measureFirstItem always measures the view at adapter position 0, so
 * every item counts as that view's size.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "AutoLinearLayoutManager";
    private int[] mMeasuredSize = new int[2];

    public AutoLinearLayoutManager(Context context) {
        super(context);
    }

    public AutoLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // For example, a vertical list of 3 items whose first view is 100 px tall with 8 px top
        // and bottom margins measures 3 × 116 = 348 px high; an empty adapter measures 0.
        for (int i = 0; i < getItemCount(); i++) {
            measureFirstItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), mMeasuredSize);
            if (getOrientation() == VERTICAL) {
                height += mMeasuredSize[1];
                if (i == 0) {
                    width = mMeasuredSize[0];
                }
            } else {
                width += mMeasuredSize[0];
                if (i == 0) {
                    height = mMeasuredSize[1];
                }
            }
        }
        setMeasuredDimension(widthMode == View.MeasureSpec.EXACTLY ? widthSize : width,
            heightMode == View.MeasureSpec.EXACTLY ? heightSize : height);
    }

    private void measureFirstItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredSize) {
        try {
            View view = null;
            // just take first view 取出第一个进行测量
            try {
                // Position 0 is fetched whatever position is; padding and the child's margins are
                // included so the result matches the space the item would take.
                view = recycler.getViewForPosition(0);

                if (view != null) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), params.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), params.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    measuredSize[0] =
                        view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
                    measuredSize[1] =
                        view.getMeasuredHeight() + params.bottomMargin + params.topMargin;
                    // Returns the view to the recycler so the real layout pass can reuse it.
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                // On failure the exception is printed and measuredSize keeps its previous values,
                // which the loop then adds again.
                e.printStackTrace();
            }

        } catch (Throwable throwable) {
            throw throwable;
        }
    }
}
