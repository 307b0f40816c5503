/*
 * Shows the life-service menu as a five-column grid inside one vlayout cell. The inner grid
 * adapter is built once and empty, and setLifeItems hands it the list that the click handler also
 * indexes into. A tap is passed to the ActionListener as the chosen LifeBean. A flag set before
 * binding controls whether the divider line under the grid is shown.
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
import au.com.valtevio.today.beans.life.LifeMenuBean;
import au.com.valtevio.today.utils.ClickThrottleUtil;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import app.callback.ActionListener;

import java.util.ArrayList;
import java.util.List;

public class LifeMenuAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private List<LifeMenuBean.LifeBean> lifeItems = new ArrayList<LifeMenuBean.LifeBean>();
    private Activity activity;
    private ActionListener listener;
    private au.com.valtevio.today.adapters.LifeMenuAdapter adapter;
    /**
     * Read only at bind time, so setShowIndicator must come before the cell binds, or a rebind
     * must follow, for the line to change.
     */
    private boolean showIndicator = true;

    public LifeMenuAdapter(Activity activity, ActionListener listener, List<LifeMenuBean.LifeBean> lifeBeans) {
        this.activity = activity;
        this.listener = listener;
        this.lifeItems = lifeBeans;
        // The inner adapter starts with null items and shows the menu only after setLifeItems
        // supplies a list.
        this.adapter = new au.com.valtevio.today.adapters.LifeMenuAdapter(activity, null);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    /**
     * The same list goes to both this adapter and the inner one, so a click position maps to the
     * LifeBean drawn at that position.
     */
    public void setLifeItems(List<LifeMenuBean.LifeBean> lifeItems) {
        this.lifeItems = lifeItems;
        adapter.setItems(lifeItems);
    }
    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LifeMenuViewHolder lifeHolder = (LifeMenuViewHolder) holder;
        // Five equal columns, laid out vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        lifeHolder.recyclerView.setLayoutManager(layoutManager);
        lifeHolder.recyclerView.setNestedScrollingEnabled(false);
        lifeHolder.recyclerView.setAdapter(this.adapter);
        // The listener is set on every bind. It ignores quick repeated taps and otherwise passes
        // the tapped LifeBean to listener.onLifeItemClick.
        adapter.setClickListener(new au.com.valtevio.today.adapters.LifeMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (ClickThrottleUtil.isQuickClick()) return;
                LifeMenuBean.LifeBean lifeBean = lifeItems.get(position);
                listener.onLifeItemClick(lifeBean);
            }
        });
        // The line under the grid follows showIndicator: VISIBLE when true, GONE when false.
        if (this.showIndicator)
            lifeHolder.line.setVisibility(View.VISIBLE);
        else
            lifeHolder.line.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Always exactly one cell, whatever the menu list holds.
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.layout_item_lifeyeallow, parent, false);
        return new LifeMenuViewHolder(view);
    }

    class LifeMenuViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        View line;

        public LifeMenuViewHolder(View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.id_recyclerview);
            this.line = itemView.findViewById(R.id.view_line);
        }
    }
}
