/*
 * Binds HotTopic entries into RecyclerView rows with an image, a title, a follow status and
 * comment counts. The list and the Context used for image loading both arrive through
 * updateTopics. That call must come before the RecyclerView lays out, since getItemCount and image
 * loading read both directly.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.HotTopic;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.utils.DebugLog;

import java.util.List;

public class HotTopicAdapter extends RecyclerView.Adapter<HotTopicAdapter.HotTopicViewHolder> {

    String tag = "HotTopicAdapter";
    List<HotTopic> topics;
    Context context;

    @Override
    public void onBindViewHolder(HotTopicViewHolder viewHolder, int position) {

        HotTopic topic = topics.get(position);
        // The "已关注" text is written only for a nonzero iskeep. For zero the view is cleared.
        if (topic.getIskeep() != 0) {
            viewHolder.headline.setText("已关注");
        } else {
            viewHolder.headline.setText("");
        }
        // A comment count that parses to a nonzero number, such as "15", shows as "15条评论" in the
        // source view. Zero or an unparseable value leaves the view empty.
        viewHolder.source.setText("");
        try {
            int pageViews = Integer.parseInt(topic.getComm_nums());
            if (pageViews != 0) {
                viewHolder.source.setText(pageViews + "条评论");
            }
        } catch (Exception e) {
        }
        // The image is loaded only when a non-empty photo list exists, and only its first photo is
        // used.
        if (topic.getPhoto() != null && !topic.getPhoto().isEmpty()) {
            GlideHelper.with(context).load(ImageLoader.getGlideUrl(context, topic.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.image);
        } else {
            viewHolder.image.setImageResource(R.drawable.base_load_default_img);
        }

        viewHolder.title.setText(topic.getTitle());

        // The same raw count text, unless it is exactly "0", becomes for example "15人讨论" in the
        // date view; otherwise the view is empty, and a null count throws here and is only logged.
        viewHolder.date.setText("");
        try {
            if (!topic.getComm_nums().equals("0")) {
                viewHolder.date.setText(topic.getComm_nums() + "人讨论");
            }
        } catch (Exception e) {
            DebugLog.logMessage(tag, "viewHolder.date error");
        }

    }

    @Override
    public HotTopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_topic_news, parent, false);
        return new HotTopicViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public void updateTopics(List<HotTopic> topics, Context context) {
        this.topics = topics;
        this.context = context;
        notifyDataSetChanged();
    }

    public static class HotTopicViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView date;
        TextView source;
        TextView headline;
        TextView pageviews;

        public HotTopicViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.news_item_image);
            title = itemView.findViewById(R.id.news_item_title);
            date = itemView.findViewById(R.id.news_item_date);
            source = itemView.findViewById(R.id.news_item_source);
            headline = itemView.findViewById(R.id.news_item_headline);
            pageviews = itemView.findViewById(R.id.news_pageviews);
        }
    }


}
