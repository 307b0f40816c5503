/*
 * Wraps a view so that a swipe starting at the right edge and pulled far enough to the left counts
 * as a full swipe: the listener is told (direction RIGHT) and close resets the panel. Touches
 * elsewhere go to the wrapped view as before.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipePanel extends FrameLayout {
    public static final int RIGHT = 2;

    public interface OnFullSwipeListener {
        void onFullSwipe(int direction);
    }

    private boolean rightEnabled;
    private int rightEdgeSize;
    private float downX;
    private boolean tracking;
    private boolean swiped;
    private OnFullSwipeListener listener;

    public SwipePanel(Context context) {
        super(context);
        rightEdgeSize = BaseUtils.dpToPx(context, 30);
    }

    public void setRightEnabled(boolean enabled) {
        rightEnabled = enabled;
    }

    public void setRightEdgeSize(int size) {
        rightEdgeSize = size;
    }

    public void setOnFullSwipeListener(OnFullSwipeListener listener) {
        this.listener = listener;
    }

    /** Puts this panel in view's place in its parent, with view inside it. */
    public void wrapView(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            parent.removeView(view);
            parent.addView(this, index, lp);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void close(int direction) {
        swiped = false;
        tracking = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            tracking = rightEnabled && !swiped && downX >= getWidth() - rightEdgeSize;
            return false;
        }
        return tracking && ev.getActionMasked() == MotionEvent.ACTION_MOVE && downX - ev.getX() > rightEdgeSize / 4f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tracking) return super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) && downX - ev.getX() > getWidth() / 3f) {
            tracking = false;
            swiped = true;
            if (listener != null) listener.onFullSwipe(RIGHT);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            tracking = false;
        }
        return true;
    }
}
