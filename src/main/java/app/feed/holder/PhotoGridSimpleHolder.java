/*
 * Feed post holder for the simple photo-grid case: it inherits all base lookups and fills the
 * photo container the base class leaves unset.
 */
package app.feed.holder;

import android.view.View;
import android.widget.GridView;

import au.com.valtevio.today.R;

/**
 * 含有照片的情况，当使用简单九宫格的时候使用
 */
public class PhotoGridSimpleHolder extends FeedItemHolder{

    public GridView photoGridSimple;

    public PhotoGridSimpleHolder(View itemView) {
        super(itemView);
        photoLayout = itemView.findViewById(R.id.ll_photos);
    }
}
