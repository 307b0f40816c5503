/*
 * RelativeLayout that sends its own touches through a GestureDetector and acts as the listener for
 * every gesture callback. All callbacks do nothing or return false, so onTouch reports each event
 * as unhandled and the layout's own touch handling still runs.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class SwipLeftRelativeLayout extends RelativeLayout implements View.OnTouchListener, GestureDetector.OnGestureListener {

    GestureDetector gestureDetector;

    private static final int SWIPE_DISTANCE = 150;

    public SwipLeftRelativeLayout(Context context) {
        this(context, null);
    }

    public SwipLeftRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SwipLeftRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        gestureDetector = new GestureDetector(context, this);
        // Registering itself as the touch listener means that outside code calling
        // setOnTouchListener replaces the detector routing.
        this.setOnTouchListener(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Math.abs(velocityX);
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result, which is false given these callbacks, decides whether the event
        // counts as consumed.
        return gestureDetector.onTouchEvent(event);
    }


}
