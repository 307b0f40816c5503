/*
 * Holder for a basic news row: it looks up the image, title, date, source, headline and view count
 * once, for the adapter to fill. Other news holders either extend it or repeat its ids.
 */
package app.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

public class NewsItemHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView title;
    public TextView date;
    public TextView source;
    public TextView headline;
    public TextView pageviews;
    public ImageView logo;

    public NewsItemHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.news_item_image);
        title = itemView.findViewById(R.id.news_item_title);
        date = itemView.findViewById(R.id.news_item_date);
        source = itemView.findViewById(R.id.news_item_source);
        headline = itemView.findViewById(R.id.news_item_headline);

        // Its id lacks the news_item_ prefix the other lookups share, so the layout must use
        // exactly R.id.news_pageviews.
        pageviews = itemView.findViewById(R.id.news_pageviews);
        logo = itemView.findViewById(R.id.new_item_logo);


    }
}
