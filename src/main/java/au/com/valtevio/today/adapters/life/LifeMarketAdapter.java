/*
 * Shows each item as a named circle cell in a RecyclerView and reports a tap on a cell, with its
 * position, to the listener set through setOnItemClickListener. onBindViewHolder writes the name,
 * tags the cell with its position and registers the adapter itself as the cell's click listener.
 * onClick reads that tag back and forwards it.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.HotSearchAdapter;
import au.com.valtevio.today.beans.life.LifeMarketBean;

import java.util.List;

// 生活 yellow market circle
public class LifeMarketAdapter extends RecyclerView.Adapter<LifeMarketAdapter.MarketViewHolder> implements View.OnClickListener {

    Context context;
    List<Object> items;

    public LifeMarketAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(MarketViewHolder holder, int position) {
        Object object = items.get(position);
        // Every item must be a LifeMarketBean.HotGroupBean; any other type throws
        // ClassCastException here.
        LifeMarketBean.HotGroupBean hotGroupBean = (LifeMarketBean.HotGroupBean) object;
        holder.nameText.setText(hotGroupBean.getName());
        // The tag holds the position at bind time, which onClick casts back to Integer.
        holder.itemLay.setTag(position);
        holder.itemLay.setOnClickListener(this);
    }

    @Override
    public MarketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.item_lifeyellowmarketcircle, parent, false);
        MarketViewHolder vh = new MarketViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MarketViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        RelativeLayout itemLay;

        public MarketViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_tv);
            itemLay = itemView.findViewById(R.id.item_re);
        }
    }

    private HotSearchAdapter.OnItemClickListener listener = null;

    /**
     * This takes HotSearchAdapter's listener type, not the OnItemClickListener declared in this
     * class.
     */
    public void setOnItemClickListener(HotSearchAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps made before a listener is set are ignored.
        if (listener != null) {
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

    }

}
