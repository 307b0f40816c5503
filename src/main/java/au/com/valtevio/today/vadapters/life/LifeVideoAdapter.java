/*
 * Fills video-listing rows from LifeListVedio entries with a cover image, title, year and price.
 * createItemViewHolder inflates item_list_vedio and gives both the root layout and the cover a
 * height derived from the screen width, so the cover keeps a fixed width-to-height ratio. bindItem
 * then loads the cover through ImageLoader.getGlideUrl and the Glide chain, and writes the text
 * fields. getTitleView returns the holder's spareText view, not the visible title.
 */
package au.com.valtevio.today.vadapters.life;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeListVedio;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;

public class LifeVideoAdapter extends LifeListBaseAdapter<LifeListVedio> {

    public LifeVideoAdapter(com.alibaba.android.vlayout.LayoutHelper layoutHelper, Activity activity, ItemClickListener clickListener, int spanCount) {
        super(layoutHelper, activity, clickListener, spanCount);
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        LifeVideoViewHolder viewHolder = (LifeVideoViewHolder) holder;
        LifeListVedio LifeListVedio  = items.get(position);
        viewHolder.title.setText(LifeListVedio.getTitle());
        // The cover is loaded only when its address is non-empty; otherwise the image view shows
        // the default banner.
        if(!TextUtils.isEmpty(LifeListVedio.getVideoCover())){
            GlideHelper.with(activity)
                    .load(ImageLoader.getGlideUrl(activity, LifeListVedio.getVideoCover()))
                    .placeholder(R.drawable.base_load_default_list_banner)
                    .error(R.drawable.base_load_default_list_banner)
                    .fitCenter()
                    .dontAnimate()
                    .into(viewHolder.cover);
        }else{
            viewHolder.cover.setImageResource(R.drawable.base_load_default_list_banner);
        }
        viewHolder.year.setText(LifeListVedio.getYear());
        // An empty price or the exact string "0" shows 面议; any other value is prefixed with "$" as
        // received, e.g. "12000" becomes "$12000".
        if(TextUtils.isEmpty(LifeListVedio.getPrice())||"0".equals(LifeListVedio.getPrice())){
            viewHolder.price.setText("面议");
        }else{
            viewHolder.price.setText("$"+LifeListVedio.getPrice());
        }

    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_vedio, parent, false);
        LifeVideoViewHolder viewHolder = new LifeVideoViewHolder(rootView);

        // The height is width × 200 / 375 in integer arithmetic, e.g. 1080 px × 200 / 375 = 576
        // px. It is computed once per holder, not once per bind.
        int height = activity.getResources().getDisplayMetrics().widthPixels * 200 / 375;

        // Each layout-params class must match the parent that lays the view out. rootLayout is
        // given LinearLayout params and cover is given RelativeLayout params, both full-width at
        // the same height.
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        viewHolder.rootLayout.setLayoutParams(rootParams);

        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        viewHolder.cover.setLayoutParams(coverParams);
        return viewHolder;
    }

    @Override
    protected View getRootView(RecyclerView.ViewHolder holder) {
        return holder.itemView;
    }

    @Override
    protected TextView getTitleView(RecyclerView.ViewHolder holder) {
        // spareText, the tv_spare view, is returned instead of the title view, so whatever the
        // base class does through this hook acts on that view.
        return ((LifeVideoViewHolder)holder).spareText;
    }

    public static class LifeVideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;

        public TextView title;

        public TextView year;

        public TextView price;
        public RelativeLayout rootLayout;
        public TextView spareText;

        public LifeVideoViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_cover);
            title = view.findViewById(R.id.tv_title);
            year = view.findViewById(R.id.tv_year);
            price = view.findViewById(R.id.tv_price);
            rootLayout = view.findViewById(R.id.layout_root);
            spareText = view.findViewById(R.id.tv_spare);
        }
    }
}
