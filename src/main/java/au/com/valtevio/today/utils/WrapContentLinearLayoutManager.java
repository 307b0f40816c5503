/*
 * A vertical LinearLayoutManager for lists whose data is replaced while a layout pass runs: the
 * "inconsistency detected" error RecyclerView throws then is logged and the pass is skipped
 * instead of crashing the app.
 */
package au.com.valtevio.today.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            DebugLog.e("WrapContentLinearLayoutManager", "onLayoutChildren", e);
        }
    }
}
