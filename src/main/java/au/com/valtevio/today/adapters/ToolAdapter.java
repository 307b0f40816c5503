/*
 * Shows tool entries as fixed-size icon tiles, four across the screen, each with a title and a
 * picture loaded through Glide. The list is typed List<Object>, but every element is cast to
 * LifeMenuBean.ToolBean when bound. There is no setter, so the constructor's list is the only data
 * source. Taps are passed on as positions, through each tile's tag, to a listener of type
 * HotSearchAdapter.OnItemClickListener.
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

public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ToolHolder> implements View.OnClickListener{
    Context context;
    List<Object> items;
    private int itemWidth;
    public ToolAdapter(Context context, List<Object> list) {
        this.context = context;
        this.items = list;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Tile width is the screen width minus 1.5 dp, divided by four. If dpToPx returns 4 on a
        // 1080-pixel-wide screen, that is 269 pixels.
        itemWidth = (screenWidth - BaseUtils.dpToPx(context, 1.5f))/4;
    }

    @Override
    public void onBindViewHolder(ToolHolder holder, int position) {
        // Any element that is not a ToolBean throws ClassCastException here.
        LifeMenuBean.ToolBean item = (LifeMenuBean.ToolBean) items.get(position);
        holder.tvName.setText(item.getTitle());
        GlideHelper.with(context).load(ImageLoader.getGlideUrl(context,
                ((LifeMenuBean.ToolBean) items.get(position)).getPhoto())).placeholder(R.drawable.base_load_default_img)
                .error(R.drawable.base_load_default_img).into(holder.ivIcon);
        holder.relativeItem.setTag(position);
        holder.relativeItem.setOnClickListener(this);
    }

    @Override
    public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ToolHolder holder =  new ToolHolder(LayoutInflater.from(context).inflate(R.layout.item_market_yellow, parent, false));
        // Height keeps a 77:92 width-to-height ratio. Multiplying before dividing keeps integer
        // precision: 269 * 92 = 24748, and 24748 / 77 = 321 pixels.
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemWidth*92/77));
        return holder;
    }

    @Override
    public int getItemCount() {
        // This count has no null guard, so the list passed to the constructor must not be null.
        return items.size();
    }



    class ToolHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivIcon;
        RelativeLayout relativeItem;

        public ToolHolder(View itemView) {
            super(itemView);
            tvName = (TextView)itemView.findViewById(R.id.name_tv);
            ivIcon = (ImageView)itemView.findViewById(R.id.icon_iv);
            relativeItem = (RelativeLayout)itemView.findViewById(R.id.item_re);
        }
    }

    /**
     * Shares HotSearchAdapter's listener type, so one implementation can handle taps from both
     * adapters.
     */
    private HotSearchAdapter.OnItemClickListener clickListener = null;

    public void setClickListener(HotSearchAdapter.OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            // Unboxes the position stored at bind time; taps are ignored until a listener is set.
            clickListener.onItemClick(view, (Integer) view.getTag());
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
