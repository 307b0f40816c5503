/*
 * Shows recommended picture news as fixed-size tiles, each with a cover image and a title, through
 * the hooks of the WithAdsAdapter base. The tile size is worked out once from the screen width in
 * the constructor and applied to each new item view. Binding reads from the inherited items list,
 * and a tap opens the story by its id and doctype.
 */
package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.NewsRecomBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.vadapters.WithAdsAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class PicRecomAdapter extends WithAdsAdapter<NewsRecomBean> {

    private int itemWidth;
    private int itemHeight;

    public PicRecomAdapter(LayoutHelper layoutHelper, Activity activity) {
        super(layoutHelper, activity);
        // Two tiles per row with 4 dp taken out. On a 1080 px screen at density 3: (1080 - 12) / 2
        // = 534 px wide, and 534 * 138 / 185 = 398 px high.
        itemWidth = (activity.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(activity, 4)) / 2;
        itemHeight = itemWidth * 138 / 185;
    }

    @Override
    protected String getPageId() {
        return "newslist";
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_pic_recom, parent, false);
        // The inflated root's layout params are overwritten, so every tile gets the size computed
        // in the constructor, whatever the layout declares.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    protected void bindOtherItem(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;

        holder.tvTitle.setText(items.get(position).getTitle());
        List<String> photos = items.get(position).getPhoto();
        // A null or empty photo list clears the cover; only the first photo is loaded.
        if (photos != null && photos.size() > 0) {
            GlideHelper.with(activity)
                    .load(photos.get(0))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .into(holder.ivCover);
        } else {
            Glide.with(activity).clear(holder.ivCover);
            holder.ivCover.setImageDrawable(null);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item again from items when tapped, using the position captured at bind
                // time, and passes a fixed source label.
                NewsUtils.openNewsDefault(activity, items.get(position).get_id(), items.get(position).getDoctype(), "图片新闻推荐");
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.root)
        View root;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
