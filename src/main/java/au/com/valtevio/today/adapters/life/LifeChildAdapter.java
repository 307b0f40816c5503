/*
 * Shows a list of ChildsBean entries as title cells in a RecyclerView and reports a tap on a title
 * to the OnChildClickListener given at construction. The caller fills the list through setItems;
 * until then the count is zero.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.ChildsBean;

import java.util.List;

/**
 * 生活服务 子服务
 */

public class LifeChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ChildsBean> items; // 二级目录
    private Context context;
    private LifeChildAdapter.OnChildClickListener listener;
    public LifeChildAdapter(Context context, LifeChildAdapter.OnChildClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only stores the reference and makes no notify call, so the caller must refresh the adapter
     * after replacing the list.
     */
    public void setItems(List<ChildsBean> items) {
        this.items = items;

    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ChildsBean item = items.get(position);
        ChildViewHolder viewHolder = (ChildViewHolder) holder;
        viewHolder.titleView.setText(item.getTitle());
        // The click is attached to the title text, not the whole cell, and captures this
        // position's bean, so a rebound holder gets a new listener for its new item.
        viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChildClick(item);
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context.getApplicationContext())
                .inflate(R.layout.item_grid_allservice_hot, parent, false);

        return new ChildViewHolder(view);
    }


    class ChildViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        ChildViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_servicename);
        }
    }

    public interface OnChildClickListener {
        void onChildClick(ChildsBean item);
    }
}
