/*
 * Shows special-topic groups, one row per SpecialTopicListBean, each with a category title and a
 * vertical stack of its news entries. Entries are inflated from item_list_news inside the row.
 * Every getView call inflates a fresh row and fresh entry views, so convertView is never reused
 * and no holder is needed. Tapping an entry hands its id and doctype to NewsUtils.openNewsWithTab
 * along with fixed special-topic labels.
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
 * 专题的适配器
 */

public class SpecialTopicAdapter extends BaseAdapter{
    private static final String TAG = "SpecialTopicAdapter";

    /**
     * The initial empty list is replaced by the constructor's list, which is kept by reference.
     */
    private List<SpecialTopicListBean> topics = new ArrayList<>();
    private Context context;

    public SpecialTopicAdapter(Context context, List<SpecialTopicListBean> topics){
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final SpecialTopicListBean bean = topics.get(position);
        // The parent is passed only for layout params; with false as the last argument, the row is
        // not attached to the parent here.
        View view = LayoutInflater.from(context).inflate(R.layout.morningpaper_news_list_item, parent, false);
        LinearLayout listLinearLayout =  view.findViewById(R.id.special_topic_news_list);
        // Removes any children the layout itself declares in the container, so it holds only the
        // entries added below.
        listLinearLayout.removeAllViews();
        TextView categoryTitle = view.findViewById(R.id.special_topic_category_title);
        TextView categoryTitleNumber = view.findViewById(R.id.special_topic_category_title_number);
        //当数据列表只有一组时, 不显示分类标题
        if (topics.size() <= 1) {
            categoryTitle.setVisibility(View.GONE);
        } else {
            categoryTitle.setText(bean.getTitle());
            categoryTitle.setVisibility(View.VISIBLE);
        }
        // bean.getList() must not be null. Each entry becomes one child of listLinearLayout, in
        // list order.
        for (int i = 0; i < bean.getList().size(); i++) {

            // The entry is final so each click listener captures its own entry rather than the
            // loop index.
            final SpecialTopicListBean.ListEntity entry = bean.getList().get(i);
            View newsItem = null;
            newsItem = LayoutInflater.from(context).inflate(R.layout.item_list_news, listLinearLayout, false);
            View headline = newsItem.findViewById(R.id.news_item_headline);
            // Headline and date are always hidden for topic entries; only image, title, source and
            // comment count are shown.
            headline.setVisibility(View.GONE);
            ImageView newsImageView = newsItem.findViewById(R.id.news_item_image);

            GlideHelper.with(context).load(entry.getPhoto()).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(newsImageView);

            TextView newsTitleView = newsItem.findViewById(R.id.news_item_title);
            newsTitleView.setText(entry.getTitle());
            TextView newsDateView = newsItem.findViewById(R.id.news_item_date);
            newsDateView.setVisibility(View.GONE);
            TextView newsSourceView = newsItem.findViewById(R.id.news_item_source);
            newsSourceView.setText(entry.getSource_name());
            TextView pageviews = newsItem.findViewById(R.id.news_pageviews);
            // commentsNum stays 0 when getComm_nums is not a valid integer, and the count view is
            // then hidden. For example, "12" shows "12条评论", while "0" or "abc" hides the view.
            int commentsNum = 0;
            try {
                commentsNum = Integer.parseInt(entry.getComm_nums());
                pageviews.setText(commentsNum + "条评论");
            } catch (Exception e) {
            }
            pageviews.setVisibility(commentsNum > 0 ? View.VISIBLE : View.GONE);
            newsItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    NewsUtils.openNewsWithTab(context, entry.get_id(), "0", "专题", entry.getDoctype(), "专题列表");

                }
            });

            listLinearLayout.addView(newsItem);
        }


        return view;
    }
}
