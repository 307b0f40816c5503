/*
 * News row holder with three images: the parent constructor resolves the first image and the text
 * views, and this class adds the second and third image views.
 */
package app.feed.holder;

import android.view.View;
import android.widget.ImageView;

import au.com.valtevio.today.R;

public class NewsImagesHolder extends NewsItemHolder {

    public ImageView image2;
    public ImageView image3;

    public NewsImagesHolder(View itemView) {
        super(itemView);
        image2 = itemView.findViewById(R.id.news_item_image_2);
        image3 = itemView.findViewById(R.id.news_item_image_3);
    }
}
