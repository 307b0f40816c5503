/*
 * Shows tool entries as four-across tiles with a title and a Glide-loaded picture, using the
 * item_lifeyellow layout. Each element of the List<Object> is cast to LifeMenuBean.ToolBean on
 * bind. setItems replaces the list and redraws all tiles, and getItemCount treats a null list as
 * empty. Taps arrive through each tile's position tag at the HotSearchAdapter.OnItemClickListener
 * given to setClickListener.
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
import au.com.valtevio.today.beans.life.LifeMenuBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.List;

public class ToolGridAdapter extends RecyclerView.Adapter<ToolGridAdapter.ToolGridHolder> implements View.OnClickListener{
    Context context;
    List<Object> items;
    private int itemWidth;
    public ToolGridAdapter(Context context, List<Object> list) {
        this.context = context;
        this.items = list;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Width is the screen width less 1.5 dp, divided by four. For example, (1080 - 4) / 4 =
        // 269 pixels if dpToPx returns 4.
        itemWidth = (screenWidth - BaseUtils.dpToPx(context, 1.5f))/4;
    }

    @Override
    public void onBindViewHolder(ToolGridHolder holder, int position) {
        // A non-ToolBean element throws ClassCastException.
        LifeMenuBean.ToolBean item = (LifeMenuBean.ToolBean) items.get(position);
        holder.tvName.setText(item.getTitle());
        GlideHelper.with(context).load(ImageLoader.getGlideUrl(context,
                ((LifeMenuBean.ToolBean) items.get(position)).getPhoto())).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).into(holder.ivIcon);
        holder.relativeItem.setTag(position);
        holder.relativeItem.setOnClickListener(this);
    }

    @Override
    public ToolGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ToolGridHolder holder =  new ToolGridHolder(LayoutInflater.from(context).inflate(R.layout.item_lifeyellow, parent, false));
        // Tile size is fixed at creation: 269 wide by 269 * 92 / 77 = 321 tall in the example
        // above. The multiplication comes first to keep integer precision.
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemWidth*92/77));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth/3, itemWidth/3);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list shows no tiles.
        return (items == null) ? 0 : items.size();
    }



    class ToolGridHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivIcon;
        RelativeLayout relativeItem;

        public ToolGridHolder(View itemView) {
            super(itemView);
            tvName = (TextView)itemView.findViewById(R.id.name_tv);
            ivIcon = (ImageView)itemView.findViewById(R.id.icon_iv);
            relativeItem = (RelativeLayout)itemView.findViewById(R.id.item_re);
        }
    }

    private HotSearchAdapter.OnItemClickListener clickListener = null;

    public void setClickListener(HotSearchAdapter.OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setItems(List<Object> items) {
        // Keeps the caller's list and redraws every tile.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            // The Integer tag was set during binding. Without a listener, nothing happens.
            clickListener.onItemClick(view, (Integer) view.getTag());
        }
    }


    // Does nothing; clicks go through setClickListener
    public void attachClickListener(OnItemClickListener listener) {

    }

    /**
     * setClickListener expects HotSearchAdapter.OnItemClickListener rather than this type; only
     * the listener given to setClickListener receives taps.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
