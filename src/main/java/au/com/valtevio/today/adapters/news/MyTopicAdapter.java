/*
 * Lists followed topics, each as a freshly inflated item_mytopic_news row with a thumbnail, title,
 * comment count and discussion count. Topics found in FavoriteStore are drawn in gray. The
 * passed-in view is always overwritten, so TopicViewHolder is only a local bundle of child views
 * and is never stored as a tag.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.NewsKeepBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.utils.DebugLog;

import au.com.valtevio.today.repository.FavoriteStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题关注
 */

public class MyTopicAdapter extends BaseAdapter {
    private static final String TAG = "MyAttentionTopicAdapter";
    /**
     * The initial empty list is replaced by the constructor's list, which is kept by reference.
     */
    private List<NewsKeepBean> beans = new ArrayList<>();
    private Context context;

    public MyTopicAdapter(Context context, List<NewsKeepBean> beans){
        this.context = context;
        this.beans = beans;
    }
    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final TopicViewHolder viewHolder = new TopicViewHolder();
        final NewsKeepBean item = beans.get(position);
        view = LayoutInflater.from(context).inflate(R.layout.item_mytopic_news, parent, false);
        viewHolder.imageView = view.findViewById(R.id.news_item_image) ;
        viewHolder.titleView = view.findViewById(R.id.news_item_title);
        viewHolder.dateView = view.findViewById(R.id.news_item_date);
        viewHolder.sourceView = view.findViewById(R.id.news_item_source);
        viewHolder.headlineView = view.findViewById(R.id.news_item_headline);
        viewHolder.pageviewsView = view.findViewById(R.id.news_pageviews);

        // The comment count is written into the source view. The text is left as inflated when the
        // count is zero or not a number; for example "5" gives "5 评论".
        int commentsNum = 0;
        try {
            commentsNum = Integer.parseInt(item.getComm_nums());
            if(commentsNum!=0){
                viewHolder.sourceView.setText(commentsNum + " 评论");
            }
        } catch (Exception nfe) {
        }

        // Only the first photo is used, and its URL is wrapped by ImageLoader.getGlideUrl before
        // going to GlideHelper. With no photos, the image view keeps its layout default.
        if (item.getPhoto() != null && !item.getPhoto().isEmpty()) {

            GlideHelper.with(context).load(ImageLoader.getGlideUrl(context, item.getPhoto().get(0))).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.imageView);

        }

        viewHolder.titleView.setText(item.getTitle());
        try{
            // A null total count throws and is only logged, and "0" leaves the date view as
            // inflated. For example "14" gives "14人讨论".
            if (!item.getTotalcount().equals("0")) {
                viewHolder.dateView.setText(item.getTotalcount()+"人讨论");
            }
        }catch (Exception e){
            DebugLog.logMessage(TAG,"viewHolder.date error");
        }


        // get_id must be a numeric string. This parse sits outside any try block, so a
        // NumberFormatException leaves getView.
        Long id = Long.parseLong(item.get_id());
        // No colour reset is needed for other rows, because every row is freshly inflated with the
        // layout's colours.
        if (FavoriteStore.getInstance(context).isFavorite(id,0)) {
            viewHolder.titleView.setTextColor(Color.GRAY);
            viewHolder.dateView.setTextColor(Color.GRAY);
        }
        return view;
    }
    private class TopicViewHolder {
        public TextView titleView;
        TextView dateView;
        TextView sourceView;
        TextView headlineView;
        TextView pageviewsView;
        ImageView imageView;
    }

}
