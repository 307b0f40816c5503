/*
 * Holder for a news row that carries a logo. It reuses the basic news ids, without a source view,
 * and adds the guid text, the logo and the image container. It is standalone, not a NewsItemHolder
 * subclass, so code that expects that type won't accept it.
 */
package app.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

public class NewsLogoHolder extends RecyclerView.ViewHolder {


    public ImageView image;
    public TextView title;
    public TextView date;
    public TextView headline;
    public TextView pageviews;
    public TextView guid;
    public ImageView logo;
    /**
     * Typed as plain View, so any container type in the layout works; binding code can show or
     * hide the whole image area through it.
     */
    public View imgLayout;

    public NewsLogoHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.news_item_image);
        title = itemView.findViewById(R.id.news_item_title);
        date = itemView.findViewById(R.id.news_item_date);
        headline = itemView.findViewById(R.id.news_item_headline);
        pageviews = itemView.findViewById(R.id.news_pageviews);
        guid = itemView.findViewById(R.id.news_item_guid);
        logo = itemView.findViewById(R.id.new_item_logo);
        imgLayout = itemView.findViewById(R.id.img_layout);
    }
}
