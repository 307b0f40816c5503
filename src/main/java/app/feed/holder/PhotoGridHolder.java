/*
 * Feed post holder for posts with photos: it keeps every base lookup and then fills photoLayout,
 * which the base constructor leaves unset.
 */
package app.feed.holder;

import android.view.View;
import android.widget.GridView;

import au.com.valtevio.today.R;

/**
 * 含有照片的情况
 */
public class PhotoGridHolder extends FeedItemHolder{
    public GridView photoGrid;

    public PhotoGridHolder(View itemView) {
        super(itemView);
        photoLayout = itemView.findViewById(R.id.ll_photos);
    }
}
