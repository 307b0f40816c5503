/*
 * The channel editor: "my channels" on top and "more channels" below, four to a row. Tapping one of
 * my channels moves it down to the others; tapping another channel adds it to mine. A long press
 * on one of my channels starts the edit mode, in which it can be dragged to a new place. After each
 * change the DataResultCallback gets the new list of my channels. The editor is shown with open;
 * back first leaves the edit mode.
 */
package au.com.valtevio.today.views.easytagdragview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.beans.life.ChannelItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Two four-column grids share one adapter class, which differs only by its mine flag, and each
 * grid is backed by its own list. A tap moves an item between the lists, and a finished drag
 * reorders dragData. Both paths end in report.
 */
public class EasyTipDragView extends LinearLayout {
    /** My channels as last reported to the callback; the screen saves it on confirm. */
    public ArrayList<DragItem> afterDataChanged;
    /**
     * My channels are kept in their shown order. Drags and taps change this list directly.
     */
    private final List<DragItem> dragData = new ArrayList<>();
    private final List<DragItem> addData = new ArrayList<>();
    /**
     * Both adapters are created before the constructor body runs. They read the lists only when
     * bound, so the field order here is fine.
     */
    private final TipAdapter dragAdapter = new TipAdapter(true);
    private final TipAdapter addAdapter = new TipAdapter(false);
    private final TextView hint;
    private DataResultCallback callback;
    /**
     * Only open() sets this flag, and handleBackPress clears it outside edit mode. It changes
     * together with the visibility.
     */
    private boolean open;
    /**
     * A drag start sets this flag, and only handleBackPress clears it.
     */
    private boolean editing;

    public interface DataResultCallback {
        void onDataChangeResult(ArrayList<DragItem> result);
    }

    public EasyTipDragView(Context context) {
        this(context, null);
    }

    public EasyTipDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The editor stays hidden until open() is called.
        setVisibility(GONE);
        // The calls below add views in order, and that order is the layout: header, hint, my grid,
        // second header, second grid.
        header("我的频道");
        hint = header("点击删除，长按拖动排序");
        hint.setTextSize(12);
        RecyclerView dragList = grid(dragAdapter);
        // Drags go in all four directions because the items sit in a grid, and swipe is turned off
        // with 0.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                // Each call swaps only the two positions. When the item passes its neighbours one
                // at a time, say 0 to 1 and then 1 to 2, it ends at 2 and the items it passed each
                // move back one place.
                Collections.swap(dragData, from.getAdapterPosition(), to.getAdapterPosition());
                dragAdapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // A long press on any of my channels starts the drag. This helper is attached only
                // to the first grid.
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
                super.onSelectedChanged(holder, actionState);
                // The first drag switches on edit mode and changes the hint.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    editing = true;
                    hint.setText("拖动到新位置后松开");
                }
            }

            @Override
            public void clearView(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder holder) {
                super.clearView(rv, holder);
                // clearView runs when the dragged item is let go, so the callback gets the final
                // order once per drag rather than once per swap.
                report();
            }
        }).attachToRecyclerView(dragList);
        header("更多频道");
        grid(addAdapter);
    }

    /**
     * The header is returned so that the caller can keep the hint and change its text later.
     */
    private TextView header(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(15);
        view.setTextColor(Color.parseColor("#333333"));
        int pad = dp(12);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        addView(view);
        return view;
    }

    private RecyclerView grid(TipAdapter adapter) {
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // This keeps the grid out of nested scrolling with any enclosing scroll container.
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return list;
    }

    private int dp(float value) {
        // At density 2.5, dp(6) rounds to 15px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setDragData(List<DragItem> data) {
        // The given list is copied. Later changes by the caller do not show, and nothing is
        // reported here.
        dragData.clear();
        dragData.addAll(data);
        dragAdapter.notifyDataSetChanged();
    }

    public void setAddData(List<DragItem> data) {
        addData.clear();
        addData.addAll(data);
        addAdapter.notifyDataSetChanged();
    }

    public void setDataResultCallback(DataResultCallback callback) {
        this.callback = callback;
    }

    public void open() {
        // Opening does not touch the edit state.
        open = true;
        setVisibility(VISIBLE);
    }

    public boolean isOpen() {
        return open;
    }

    /** Back leaves the edit mode and returns true; outside it, returns false to let the screen close. */
    public boolean handleBackPress() {
        // Edit mode is left first, and the editor stays open and visible.
        if (editing) {
            editing = false;
            hint.setText("点击删除，长按拖动排序");
            return true;
        }
        open = false;
        setVisibility(GONE);
        return false;
    }

    private void report() {
        // The copy is made after the change, so the callback sees the list as it now stands.
        afterDataChanged = new ArrayList<>(dragData);
        if (callback != null) {
            callback.onDataChangeResult(new ArrayList<>(afterDataChanged));
        }
    }

    private static String nameOf(DragItem item) {
        // Items that are not ChannelItem are shown by their toString.
        return item instanceof ChannelItem ? ((ChannelItem) item).getChannelName() : String.valueOf(item);
    }

    private class TipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * This flag chooses the list, the tile fill, and which way a tap moves an item.
         */
        private final boolean mine;

        TipAdapter(boolean mine) {
            this.mine = mine;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tip = new TextView(parent.getContext());
            tip.setGravity(Gravity.CENTER);
            tip.setSingleLine();
            tip.setTextColor(Color.parseColor("#333333"));
            tip.setPadding(0, dp(8), 0, dp(8));
            GradientDrawable background = new GradientDrawable();
            // My channels get a different fill from the other channels.
            background.setColor(Color.parseColor(mine ? "#F2F2F2" : "#FFFFFF"));
            background.setStroke(1, Color.parseColor("#DDDDDD"));
            background.setCornerRadius(dp(4));
            tip.setBackground(background);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(dp(6), dp(6), dp(6), dp(6));
            tip.setLayoutParams(lp);
            return new RecyclerView.ViewHolder(tip) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            // The click listener captures the list chosen here, so a tap removes from the grid it
            // was made in.
            final List<DragItem> items = mine ? dragData : addData;
            ((TextView) holder.itemView).setText(nameOf(items.get(position)));
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, because drags and earlier removals shift
                    // items. The guard drops NO_POSITION (-1) and stale indexes.
                    int at = holder.getAdapterPosition();
                    if (at < 0 || at >= items.size()) return;
                    // The item goes to the end of the other list. Tapping B in my [A, B, C] leaves
                    // my [A, C] and adds B after the last of the other channels.
                    DragItem item = items.remove(at);
                    (mine ? addData : dragData).add(item);
                    // Both lists changed, so both grids are fully refreshed, and a tap in either
                    // grid reports the new list of my channels.
                    dragAdapter.notifyDataSetChanged();
                    addAdapter.notifyDataSetChanged();
                    report();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Each grid's count comes from the list chosen by its flag.
            return mine ? dragData.size() : addData.size();
        }
    }
}
