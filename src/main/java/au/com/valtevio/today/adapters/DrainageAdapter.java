/*
 * Shows a grid of square category tiles, each with a title and a remotely loaded picture, sized so
 * four tiles fill the screen width. The constructor takes no data, so the list stays null and the
 * grid empty until setItems supplies a list and triggers a full redraw. Taps reach the listener
 * from setClickListener as a position, and getCateId turns that position into the tile's category
 * id.
 */
package au.com.valtevio.today.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeDrainageBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.List;

public class DrainageAdapter extends RecyclerView.Adapter<DrainageAdapter.DrainageHolder> implements View.OnClickListener{
    Context context;
    List<LifeDrainageBean> items;
    private int itemWidth;
    public DrainageAdapter(Context context) {
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Computed once: the screen width minus 1.5 dp, split in four by integer division.
        // Example: if dpToPx returns 4 on a 1080-pixel-wide screen, each tile is (1080 - 4) / 4 =
        // 269 pixels.
        itemWidth = (screenWidth - BaseUtils.dpToPx(context, 1.5f))/4;
    }

    /**
     * Returns null instead of throwing when no list is set yet or the position is past the end, so
     * callers must check the result for null.
     */
    public String getCateId(int position){
        if (items ==null || position >= items.size())
            return null;
        return items.get(position).getCateid();
    }

    @Override
    public void onBindViewHolder(DrainageHolder holder, int position) {
        LifeDrainageBean item = items.get(position);
        holder.tvName.setText(item.getTitle());
        // The photo value goes through ImageLoader.getGlideUrl before loading. The same default
        // drawable shows while loading and on failure.
        GlideHelper.with(context).load(ImageLoader.getGlideUrl(context,item.getPhoto())).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).into(holder.ivIcon);
        holder.relativeItem.setTag(position);
        holder.relativeItem.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public DrainageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DrainageHolder holder =  new DrainageHolder(LayoutInflater.from(context).inflate(R.layout.item_lifedrainage, parent, false));
        // Forces each tile to itemWidth by itemWidth, overriding the layout's own size. It is set
        // at creation, so every recycled holder keeps it.
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemWidth));

        return holder;
    }


    class DrainageHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivIcon;
        RelativeLayout relativeItem;

        public DrainageHolder(View itemView) {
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

    public void setItems(List<LifeDrainageBean> items) {
        // Keeps the caller's list reference. The full notify redraws every tile, since no finer
        // change information is available.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            // The Integer tag was stored at bind time. Taps are dropped while no listener is set.
            clickListener.onItemClick(view, (Integer) view.getTag());
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
