/*
 * The frame of a swipe-back screen: a plain container that the screen's content sits in while it
 * follows an edge swipe.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeBackController extends FrameLayout {

    public SwipeBackController(Context context) {
        super(context);
    }

    public SwipeBackController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
