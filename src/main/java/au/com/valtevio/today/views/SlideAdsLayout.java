/*
 * The panel that holds the slide-in advert on the main screen. The main screen moves it with
 * setTranslationX; while any part of it is on screen it takes the touches that land on it, so taps
 * on the advert do not reach the news list underneath.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SlideAdsLayout extends RelativeLayout {

    public SlideAdsLayout(Context context) {
        super(context);
    }

    public SlideAdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return getTranslationX() + getWidth() > 0;
    }
}
