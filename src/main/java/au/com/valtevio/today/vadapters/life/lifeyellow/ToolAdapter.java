/*
 * Shows the tool entries as a four-column grid in one vlayout cell. One ToolGridAdapter is built
 * empty in the constructor and filled by setTools, which also keeps the list the click handler
 * indexes into. Binding attaches the grid adapter and a click listener that passes the tapped
 * tool's URL, title and jump type to the ActionListener.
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
import au.com.valtevio.today.adapters.ToolGridAdapter;
import au.com.valtevio.today.beans.life.LifeMenuBean;
import au.com.valtevio.today.utils.ClickThrottleUtil;
import au.com.valtevio.today.views.GridDividerDecoration;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import app.callback.ActionListener;

import java.util.ArrayList;
import java.util.List;

public class ToolAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private List<Object> tools = new ArrayList<Object>();
    private Activity activity;
    private ActionListener listener;
    private ToolGridAdapter adapter;

    public ToolAdapter(Activity activity, ActionListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The grid adapter starts with null items and shows tools only after setTools.
        this.adapter = new ToolGridAdapter(activity, null);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    /**
     * Stored as plain Objects; the click handler casts each entry to LifeMenuBean.ToolBean, so
     * entries of any other type throw ClassCastException when tapped.
     */
    public void setTools(List<Object> tools) {
        this.tools = tools;
        this.adapter.setItems(tools);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ToolViewHolder toolViewHolder = (ToolViewHolder) holder;
        // Four equal columns, laid out vertically. Nested scrolling is off, so the outer list does
        // all the scrolling.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        toolViewHolder.recyclerView.setLayoutManager(layoutManager);
        toolViewHolder.recyclerView.setNestedScrollingEnabled(false);
        // A GridDividerDecoration is added to the inner list on the first bind only.
        if (toolViewHolder.recyclerView.getItemDecorationCount() == 0) {
            toolViewHolder.recyclerView.addItemDecoration(new GridDividerDecoration(activity));
        }
        toolViewHolder.recyclerView.setAdapter(adapter);
        adapter.setClickListener(new HotSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap is ignored while ClickThrottleUtil.isQuickClick() reports true.
                if (ClickThrottleUtil.isQuickClick()) return;
                LifeMenuBean.ToolBean tool = (LifeMenuBean.ToolBean) tools.get(position);
                // Every tool tap passes the same two fixed label strings together with the tool's
                // URL, title and jump type.
                listener.onToolClick(tool.getUrl(), tool.getTitle(),"实时工具","个人算税", tool.getJump_type());
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.layout_item_tools, parent, false);
        return new ToolViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    class ToolViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public ToolViewHolder(View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.tool_recyclerview);
        }
    }
}
