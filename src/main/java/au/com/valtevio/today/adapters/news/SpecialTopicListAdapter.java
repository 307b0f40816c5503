/*
 * Shows one row per special-topic category, each row being a title above a vertical stack of news
 * items built from that category's ListEntity list. Every getView call inflates a new row and new
 * item views, so nothing is recycled. Tapping an item opens it through NewsUtils.openNewsWithTab
 * with fixed "专题" labels.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.SpecialTopicListBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.NewsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题适配器
 */

public class SpecialTopicListAdapter extends BaseAdapter {
    private static final String LOG_TAG = "SpecialTopicAdapter";
    private List<SpecialTopicListBean> topics = new ArrayList<>();
    private Context context;

    public SpecialTopicListAdapter(Context context, List<SpecialTopicListBean> topics) {
        this.context = context;
        // The caller's list is kept by reference, not copied.
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SpecialTopicListBean bean = topics.get(position);
        // The recycled view passed in is discarded and replaced with a fresh inflation.
        view = LayoutInflater.from(context).inflate(R.layout.special_topic_news_list_item, parent, false);
        LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.special_topic_news_list);
        listLayout.removeAllViews();

        TextView categoryTitle = (TextView) view.findViewById(R.id.special_topic_category_title);
        categoryTitle.setText(bean.getTitle());
        // With a single category the heading is hidden; with two or more categories, every row
        // shows its title.
        if (topics.size() <= 1) {
            categoryTitle.setVisibility(View.GONE);
        }

        // bean.getList() must be non-null, and an empty list gives a row with only the heading.
        for (int i = 0; i < bean.getList().size(); i++) {
            final SpecialTopicListBean.ListEntity item = bean.getList().get(i);
            // Inflated with listLayout as parent for layout parameters but not attached; the
            // addView at the end of the loop attaches it.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_list_news, listLayout, false);
            ImageView photo = (ImageView) itemView.findViewById(R.id.news_item_image);
            GlideHelper.with(context).load(item.getPhoto())
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img).centerCrop().into(photo);

            TextView titleTV = (TextView) itemView.findViewById(R.id.news_item_title);
            titleTV.setText(item.getTitle());

            TextView dateTV = (TextView) itemView.findViewById(R.id.news_item_date);
            dateTV.setVisibility(View.GONE);

            TextView sourceTV = (TextView) itemView.findViewById(R.id.news_item_source);
            sourceTV.setText(item.getSource_name());

            TextView viewsTV = (TextView) itemView.findViewById(R.id.news_pageviews);

            Integer pageViews = 0;
            try {
                // Missing or non-numeric comm_nums throws and is ignored, leaving 0, which hides
                // the count; "3" shows "3 评论".
                pageViews = Integer.parseInt(item.getComm_nums());
                viewsTV.setText(pageViews + " 评论");
            } catch (Exception e) {

            }
            viewsTV.setVisibility(pageViews > 0 ? View.VISIBLE : View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is final so the listener can capture it. "0", "专题" and "专题列表" are fixed
                    // arguments passed alongside the item's id and doctype.
                    NewsUtils.openNewsWithTab(context, item.get_id(), "0", "专题", item.getDoctype(), "专题列表");
                }
            });
            listLayout.addView(itemView);
        }

        return view;
    }
}
