/*
 * Shows the hot tools of the life market as one vlayout row holding a nested four-column grid. It
 * also provides a "more" button. Items come in through setItems and stay as plain objects until a
 * grid cell is clicked. The click is then throttled, its item is cast to LifeMenuBean.ToolBean,
 * and the tool's id, jump type, url and title go to HotActionListener. The LayoutHelper and both
 * listeners are supplied by the caller.
 */
package au.com.valtevio.today.vadapters.lifemarket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.HotSearchAdapter;
import au.com.valtevio.today.adapters.ToolAdapter;
import au.com.valtevio.today.beans.life.LifeMenuBean;
import au.com.valtevio.today.utils.ClickThrottleUtil;
import au.com.valtevio.today.views.GridDividerDecoration;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.List;

public class HotActionAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private LayoutHelper layoutHelper;
    private Context context;
    private HotActionListener listener;

    private TitleAdapter.OnMoreClickListener moreListener;

    /**
     * Holds tool entries as plain objects; ToolAdapter renders them, and only
     * LifeMenuBean.ToolBean entries produce a click callback.
     */
    private List<Object> items;

    public HotActionAdapter(LayoutHelper layoutHelper, Context context, HotActionListener listener, TitleAdapter.OnMoreClickListener moreListener) {
        this.layoutHelper = layoutHelper;
        this.context = context;
        this.listener = listener;
        this.moreListener = moreListener;
    }

    @Override
    public int getItemCount() {
        // The whole tool set is one row: 1 when there is at least one item, 0 when the list is
        // null or empty, which hides the section.
        return items == null || items.size() == 0 ? 0 : 1;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    /**
     * Stores the list as given without notifying, so the caller must refresh the adapter for a
     * change to appear.
     */
    public void setItems(List<Object> items) {
        this.items = items;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HotActionViewHolder viewHolder = (HotActionViewHolder) holder;
        // Four columns, vertical; nested scrolling is off so the grid moves with the outer list
        // instead of scrolling on its own.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        viewHolder.toolList.setLayoutManager(layoutManager);
        viewHolder.toolList.setNestedScrollingEnabled(false);

        // The divider decoration is added only once, on the first bind of this row's view.
        if (viewHolder.toolList.getItemDecorationCount() == 0) {
            GridDividerDecoration gridDividerDecoration = new GridDividerDecoration(context);

            viewHolder.toolList.addItemDecoration(gridDividerDecoration);
        }

        // The grid adapter is built from the same list object that the click handler indexes, so
        // cell positions line up with items.
        ToolAdapter adapter = new ToolAdapter(context, items);
        viewHolder.toolList.setAdapter(adapter);

        adapter.setClickListener(new HotSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks that ClickThrottleUtil.isQuickClick reports as too quick are dropped
                // before any lookup.
                if(ClickThrottleUtil.isQuickClick()){
                    return;
                }
                // An item that is not a LifeMenuBean.ToolBean throws ClassCastException here, and
                // it is caught and ignored, so such cells do nothing on tap. The jump type is
                // passed on as a string.
                try {
                    LifeMenuBean.ToolBean toolBean = (LifeMenuBean.ToolBean) items.get(position);
                    listener.onToolClick(toolBean.getMarkeid(), toolBean.getJump_type() + "", toolBean.getUrl(), toolBean.getJump_title());
                }catch (Exception e){
                    //强制转化异常
                }
            }
        });

        // Replaced on every bind; forwards taps on the "more" view to the listener given at
        // construction.
        viewHolder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreListener != null) {
                    moreListener.onMoreClick();
                }
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_lifemarket_hotaction, parent, false);

        return new HotActionViewHolder(view);
    }

    public HotActionAdapter(LayoutHelper layoutHelper, Context context, String text) {
        this.layoutHelper = layoutHelper;
        this.context = context;
    }

    class HotActionViewHolder extends RecyclerView.ViewHolder {

        RecyclerView toolList;
        View moreView;

        public HotActionViewHolder(View itemView) {
            super(itemView);
            toolList = itemView.findViewById(R.id.hot_recyclerview);
            moreView = itemView.findViewById(R.id.tv_openmore);
        }
    }

    /**
     * Receives the clicked tool's id, jump type as text, url and title.
     */
    public interface HotActionListener {
        void onToolClick(String marketId, String jumpType, String url, String title);
    }
}
