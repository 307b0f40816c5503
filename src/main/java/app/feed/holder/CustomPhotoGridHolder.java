/*
 * Feed post holder for the custom photo-grid case: it inherits all base lookups and then sets
 * photoLayout from the same container id as the other photo holders.
 */
package app.feed.holder;

import android.view.View;

import au.com.valtevio.today.R;
import au.com.valtevio.today.views.MyGridView;

/**
 * 含有照片的情况，当使用自定义九宫格布局的时候使用
 */
public class CustomPhotoGridHolder extends FeedItemHolder{

    public MyGridView customPhotoGrid;

    public CustomPhotoGridHolder(View itemView) {
        super(itemView);
        photoLayout = itemView.findViewById(R.id.ll_photos);
    }
}
