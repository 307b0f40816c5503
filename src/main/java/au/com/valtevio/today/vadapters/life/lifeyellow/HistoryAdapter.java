/*
 * Wraps a vertical list of browsing-history entries in one vlayout cell. The cell is present only
 * while the list is non-empty. The outer list and an inner history adapter share the same list of
 * HistoryBean. setItems rebuilds the inner adapter and triggers a rebind that attaches it. A tap
 * on an entry opens that entry's life detail page.
 */
package au.com.valtevio.today.vadapters.life.lifeyellow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.HotSearchAdapter;
import au.com.valtevio.today.beans.life.HistoryBean;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    List<HistoryBean> items = new ArrayList<>();
    private Activity activity;
    private au.com.valtevio.today.adapters.HistoryAdapter adapter;

    public HistoryAdapter(Activity activity, List<HistoryBean> items) {
        this.activity = activity;
        this.items = items;
        // The inner adapter gets the same list object, so positions reported by its click listener
        // index directly into items.
        this.adapter = new au.com.valtevio.today.adapters.HistoryAdapter(this.activity, this.items);
    }

    @Override
    public int getItemCount() {
        // Returns one cell for a non-empty list and none for an empty one, so the whole block
        // disappears when there is no history. A null list would throw here.
        return this.items.size() > 0 ? 1 : 0;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    /**
     * Swaps in an empty list for this adapter only. The inner adapter keeps the list it was given
     * until setItems builds a new one.
     */
    public void clear() {
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * A new inner adapter is built for the new list, and notifyDataSetChanged makes the next bind
     * attach it.
     */
    public void setItems(List<HistoryBean> items) {
        new StringBuilder().append(items.size()).append("AAAAA");
        this.items = items;
        adapter = new au.com.valtevio.today.adapters.HistoryAdapter(this.activity, items);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder historyHolder = (HistoryViewHolder) holder;
        // A one-column staggered grid acts as a plain vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        historyHolder.recyclerView.setLayoutManager(layoutManager);
        historyHolder.recyclerView.setNestedScrollingEnabled(false);
        historyHolder.recyclerView.setAdapter(adapter);
        // The listener is set again on every bind because setItems may have replaced the inner
        // adapter since the last bind.
        adapter.setClickListener(new HotSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HistoryBean item = items.get(position);
                // tid must be a decimal string. The same parsed value is passed as the type and,
                // through getCategoryKey, twice as the category key. A non-numeric tid throws
                // NumberFormatException.
                LifeUtils.startLifeDetail(activity, item.get_id(), Integer.parseInt(item.getTid()), LifeTidUtils.getCategoryKey(Integer.parseInt(item.getTid())), LifeTidUtils.getCategoryKey(Integer.parseInt(item.getTid())), "0");
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.history_more, parent, false);
        return new HistoryViewHolder(view);
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.id_recyclerview);
        }
    }
}
