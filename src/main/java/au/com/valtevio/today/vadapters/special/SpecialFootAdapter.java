/*
 * Lists topic articles as large-picture rows on top of WithAdsAdapter, which owns items and calls
 * the createOtherViewHolder and bindOtherItem hooks. Each row shows the title and the first photo
 * sized against the screen width. A tap is passed to a HomeNewsAdapter.ItemClickListener. Row
 * views are bound by ButterKnife in the nested ViewHolder.
 */
package au.com.valtevio.today.vadapters.special;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.vadapters.WithAdsAdapter;
import au.com.valtevio.today.vadapters.news.HomeNewsAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class SpecialFootAdapter extends WithAdsAdapter<HomePageListRowsBean> {

    private Activity activity;
    private HomeNewsAdapter.ItemClickListener listener;

    public SpecialFootAdapter(Activity activity, HomeNewsAdapter.ItemClickListener listener) {
        super(new LinearLayoutHelper(), activity);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_speciadetail_more_pic, parent, false);
        // Side padding is 10dp and bottom padding 18dp, with no top padding, applied once when the
        // row is created.
        int padding =BaseUtils.dpToPx(activity,10.0F);
        view.setPadding(padding, 0, padding,BaseUtils.dpToPx(activity,18.0F));
        return new ViewHolder(view);
    }

    @Override
    protected void bindOtherItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final HomePageListRowsBean item = items.get(position);
        viewHolder.title.setText(item.getTitle());
        // Fresh params on every bind: full parent width, height taken from the content.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewHolder.ivBigPic.setLayoutParams(lp);
        // Caps the picture at the screen width and twice that in height; on a screen 1080px wide
        // that is 1080 by 2160.
        viewHolder.ivBigPic.setMaxWidth(activity.getResources().getDisplayMetrics().widthPixels);
        viewHolder.ivBigPic.setMaxHeight(activity.getResources().getDisplayMetrics().widthPixels*2);

        // Loads the first photo through ImageLoader.getGlideUrl rather than as a bare string; an
        // empty photo list makes get(0) throw.
        GlideHelper.with(activity)
                .load(ImageLoader.getGlideUrl(activity, item.getPhoto().get(0)))
                .placeholder(R.drawable.base_load_default_img)
                .error(R.drawable.base_load_default_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.ivBigPic);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the item, its position and null as the third argument.
                listener.onItemClicked(item, position, null);
            }
        });
    }

    /**
     * Appends in order, creating the list on first use; duplicates are kept.
     */
    public void addItems(List<HomePageListRowsBean> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
    }

    @Override
    protected String getPageId() {
        return "newslist";
    }

    /**
     * sourcename and divider are bound but never set by this adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_big_pic)
        ImageView ivBigPic;
        @BindView(R.id.sourcename)
        TextView sourcename;
        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.divider)
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
