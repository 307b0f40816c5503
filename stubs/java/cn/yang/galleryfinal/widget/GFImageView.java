// Stand-in for the GalleryFinal fork (cn.yang): the picker's thumbnail image view (not the real library).
package cn.yang.galleryfinal.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class GFImageView extends AppCompatImageView {

    public GFImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
