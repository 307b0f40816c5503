/*
 * News row holder that looks up the same six ids as NewsItemHolder without extending it, so the
 * two types cannot be swapped where the adapter checks the holder class.
 */
package app.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

public class NewsSourceHolder extends RecyclerView.ViewHolder{

    public ImageView image;
    public TextView title;
    public TextView date;
    public TextView source;
    public TextView headline;
    public TextView pageviews;

    public NewsSourceHolder(View itemView) {
        super(itemView);

        image = itemView.findViewById(R.id.news_item_image);
        title = itemView.findViewById(R.id.news_item_title);
        date = itemView.findViewById(R.id.news_item_date);
        source = itemView.findViewById(R.id.news_item_source);
        headline = itemView.findViewById(R.id.news_item_headline);
        pageviews = itemView.findViewById(R.id.news_pageviews);


    }
}
