/*
 * Lists picture news items, one row per PicNewsBean, each with an optional title and a photo.
 * setItems supplies the list, getItemCount reads its size, and onBindViewHolder uses the position
 * to index into it. Photo loading goes through GlideHelper with a default placeholder drawable,
 * and any exception from that chain is caught and dropped.
 */
package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.PicNewsBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.views.ResizableImageView;

import java.util.List;

public class PicNewsAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private LayoutHelper layoutHelper;
    /**
     * Kept as the caller's own list, not a copy, so later changes to it change what getItemCount
     * and onBindViewHolder see.
     */
    private List<PicNewsBean> items;

    public PicNewsAdapter(LayoutHelper bannerHelper, Activity activity) {
        this.layoutHelper = bannerHelper;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PicNewsViewHolder viewHolder = (PicNewsViewHolder) holder;
        // position must be within the current list size; a list that shrank without a refresh
        // would throw here.
        PicNewsBean bean = items.get(position);
        // A null or empty title hides the TextView, so no gap is left for it; any other title is
        // shown.
        if(!BaseUtils.isEmptyOrNull(bean.getTitle())){
            viewHolder.titleView.setText(bean.getTitle());
            viewHolder.titleView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.titleView.setVisibility(View.GONE);
        }
        try {
            // base_load_default_img is passed to both placeholder and error. Any exception from building the
            // request is ignored, which leaves the previous image in the view.
            GlideHelper.with(activity).load(bean.getPhoto()).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(viewHolder.photoView);
        } catch (Exception e) {

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity.getApplicationContext());
        View itemView = layoutInflater.inflate(R.layout.item_list_picnews, parent, false);

        return new PicNewsViewHolder(itemView);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemViewType(int position) {
        // A fixed type value, distinct from the 9, 10 and 11 used by the sibling adapters.
        return 12;
    }

    @Override
    public int getItemCount() {
        // A null list, before setItems has been called, shows no rows.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<PicNewsBean> items) {
        this.items = items;
    }

    class PicNewsViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ResizableImageView photoView;

        public PicNewsViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_photo);
            titleView = itemView.findViewById(R.id.tv_title);
        }

    }
}
