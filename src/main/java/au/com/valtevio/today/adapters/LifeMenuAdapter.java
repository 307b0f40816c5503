/*
 * Lists menu entries as an icon plus a title. The icon comes from a bitmap already held on the
 * bean when one exists; otherwise Glide loads the bean's photo. The list comes from the
 * constructor and can be swapped with setItems, which only replaces the reference, so the caller
 * must notify the adapter for the new list to be drawn. Taps are passed on as positions, through
 * the row tag, to the listener set by setClickListener.
 */
package au.com.valtevio.today.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeMenuBean;
import au.com.valtevio.today.glide.GlideHelper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class LifeMenuAdapter extends RecyclerView.Adapter<LifeMenuAdapter.LifeMenuHolder> implements View.OnClickListener{
    Context context;
    List<LifeMenuBean.LifeBean> items;
    public LifeMenuAdapter(Context context, List<LifeMenuBean.LifeBean> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public void onBindViewHolder(LifeMenuHolder holder, int position) {
        LifeMenuBean.LifeBean item = items.get(position);
        holder.tvName.setText(item.getTitle());
        // A bitmap held on the bean is set directly and skips the network load; only a null bitmap
        // sends the photo to Glide.
        if(items.get(position).bitmap ==null ) {
            // Passes the photo straight to load, not through ImageLoader.getGlideUrl as the other
            // adapters do. White shows while loading and on failure, with disk cache strategy
            // DiskCacheStrategy.NONE.
            GlideHelper.with(context).load(items.get(position).getPhoto())
                    .placeholder(R.color.white).error(R.color.white).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.ivIcon);
        }else {
            holder.ivIcon.setImageBitmap(items.get(position).bitmap);
        }
        // The position tag is what onClick turns back into the index given to the listener.
        holder.relativeItem.setTag(position);
        holder.relativeItem.setOnClickListener(this);
    }

    @Override
    public LifeMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LifeMenuHolder(LayoutInflater.from(context).inflate(R.layout.item_lifeyellow, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (items == null) ? 0 : items.size();
    }



    class LifeMenuHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivIcon;
        RelativeLayout relativeItem;

        public LifeMenuHolder(View itemView) {
            super(itemView);
            tvName = (TextView)itemView.findViewById(R.id.name_tv);
            ivIcon = (ImageView)itemView.findViewById(R.id.icon_iv);
            relativeItem = (RelativeLayout)itemView.findViewById(R.id.item_re);
        }
    }

    private OnItemClickListener clickListener = null;

    public void setClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so rows already on screen
     * keep the old data until the caller refreshes.
     */
    public void setItems(List<LifeMenuBean.LifeBean> items) {
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            // The Integer tag comes from onBindViewHolder; with no listener the tap is ignored.
            clickListener.onItemClick(view, (Integer) view.getTag());
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
