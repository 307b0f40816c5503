/*
 * Lists the articles of a special topic as news rows on top of WithAdsAdapter, binding picture,
 * title, source and comment count into item_list_news views. The headline and date views are
 * hidden on every bind. A tap opens the article through NewsUtils.openNewsWithTab unless
 * ClickThrottleUtil reports a quick repeat click. Views are bound by ButterKnife.
 */
package au.com.valtevio.today.vadapters.special;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.SpecialTopicNewBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.ClickThrottleUtil;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.vadapters.WithAdsAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class SpecialItemAdapter extends WithAdsAdapter<SpecialTopicNewBean> {
    private Activity activity;

    /**
     * Takes no click listener; taps are handled inside the adapter.
     */
    public SpecialItemAdapter(Activity activity) {
        super(new LinearLayoutHelper(), activity);
        this.activity = activity;
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bindOtherItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final SpecialTopicNewBean item = items.get(position);
        // Hidden on every bind, so a recycled view never shows it.
        viewHolder.newsItemHeadline.setVisibility(View.GONE);
        GlideHelper.with(activity)
                .load(item.getPic())
                .placeholder(R.drawable.base_load_default_img)
                .error(R.drawable.base_load_default_img)
                .centerCrop()
                .into(viewHolder.newsItemImage);
        viewHolder.newsItemTitle.setText(item.getTitle());
        viewHolder.newsItemDate.setVisibility(View.GONE);
        viewHolder.newsItemSource.setText(item.getSource_name());
        // A missing or non-numeric comm_nums counts as 0; the number and the 评论 label go to the
        // inherited setCommentCount.
        int commentsNum = 0;
        try {
            commentsNum = Integer.parseInt(item.getComm_nums());
        } catch (Exception e) {
        }
        setCommentCount(viewHolder.newsPageviews, commentsNum, "评论");

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isQuickClick reports a quick click, nothing opens.
                if (!ClickThrottleUtil.isQuickClick()){
                    // doctype becomes a string by concatenation; the other arguments are fixed
                    // literals.
                    NewsUtils.openNewsWithTab(activity, item.get_id(), "0", "专题", item.getDoctype() + "", "专题列表");
                }
            }
        });
    }

    /**
     * Appends in order, creating the list on first use; duplicates are kept.
     */
    public void addItems(List<SpecialTopicNewBean> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
    }

    @Override
    protected String getPageId() {
        return "newslist";
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.news_item_title)
        TextView newsItemTitle;
        @BindView(R.id.news_item_date)
        TextView newsItemDate;
        @BindView(R.id.news_item_headline)
        TextView newsItemHeadline;
        @BindView(R.id.news_item_source)
        TextView newsItemSource;
        @BindView(R.id.news_pageviews)
        TextView newsPageviews;
        @BindView(R.id.news_item_image)
        ImageView newsItemImage;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
