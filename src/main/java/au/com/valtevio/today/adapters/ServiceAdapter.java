/*
 * Shows service entries as four-across tiles, each with a title, a main picture and an optional
 * corner badge picture, all loaded through Glide. The list is typed List<Object>, but each element
 * is cast to LifeMenuBean.ServiceBean on bind. onCreateViewHolder fixes the tile and badge sizes
 * once from the width computed in the constructor. setItems replaces the list and redraws, and
 * taps are passed on as positions to a HotSearchAdapter.OnItemClickListener.
 */
package au.com.valtevio.today.adapters;

import android.content.Context;
import android.text.TextUtils;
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

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceHolder> implements View.OnClickListener{
    Context context;
    List<Object> items;
    private int itemWidth;
    public ServiceAdapter(Context context, List<Object> list) {
        this.context = context;
        this.items = list;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Tile width is the screen width minus 1.5 dp, split in four by integer division. For
        // example, (1080 - 4) / 4 = 269 pixels when dpToPx returns 4.
        itemWidth = (screenWidth - BaseUtils.dpToPx(context, 1.5f))/4;
    }

    @Override
    public void onBindViewHolder(ServiceHolder holder, int position) {
        // Elements of any other type throw ClassCastException.
        LifeMenuBean.ServiceBean item = (LifeMenuBean.ServiceBean) items.get(position);
        holder.tvName.setText(item.getTitle());
        GlideHelper.with(context).load(ImageLoader.getGlideUrl(context,
                ((LifeMenuBean.ServiceBean) items.get(position)).getPhoto())).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).into(holder.ivIcon);
        ///处理右上角的icon
        if (!TextUtils.isEmpty(item.getIconpic())){
            // The badge loads only when iconpic is non-empty, using GlideHelper's applyIconStyle
            // option.
            GlideHelper.with(context).load(ImageLoader.getGlideUrl(context,item.getIconpic())).applyIconStyle().into(holder.extra_iv);
        } else {
            GlideHelper.with(context).clear(holder.extra_iv);
            holder.extra_iv.setImageDrawable(null);
        }
        holder.relativeItem.setTag(position);
        holder.relativeItem.setOnClickListener(this);
    }

    @Override
    public ServiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ServiceHolder holder =  new ServiceHolder(LayoutInflater.from(context).inflate(R.layout.item_lifeyellow, parent, false));
        // Height is width * 92 / 77, multiplied first so integer division loses little: 269 gives
        // 321 pixels.
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemWidth*92/77));

        // The badge is a square one third of the tile width, so a 269-pixel tile gets an 89-pixel
        // badge.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth/3, itemWidth/3);
        // RelativeLayout params are used because the rule needs a RelativeLayout parent. The rule
        // pins the badge to the parent's right edge.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        holder.extra_iv.setLayoutParams(lp);

        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero tiles.
        return (items == null) ? 0 : items.size();
    }



    class ServiceHolder extends RecyclerView.ViewHolder {
        /**
         * The corner badge view. Its size and position come from onCreateViewHolder, not from the
         * layout.
         */
        ImageView extra_iv;
        TextView tvName;
        ImageView ivIcon;
        RelativeLayout relativeItem;

        public ServiceHolder(View itemView) {
            super(itemView);
            tvName = (TextView)itemView.findViewById(R.id.name_tv);
            ivIcon = (ImageView)itemView.findViewById(R.id.icon_iv);
            relativeItem = (RelativeLayout)itemView.findViewById(R.id.item_re);
            extra_iv = (ImageView)itemView.findViewById(R.id.extra_iv);
        }
    }

    private HotSearchAdapter.OnItemClickListener clickListener = null;

    public void setClickListener(HotSearchAdapter.OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setItems(List<Object> items) {
        // Keeps the caller's list reference and redraws all tiles.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            // The tag holds the bind-time position as an Integer; with no listener set, taps are
            // ignored.
            clickListener.onItemClick(view, (Integer) view.getTag());
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
