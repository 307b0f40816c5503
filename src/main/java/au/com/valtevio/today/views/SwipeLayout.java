/*
 * A list row that slides left to uncover its action buttons. The first child is the row's content
 * and fills the width; the second child holds the actions and lies to the right of it. A drag
 * moves the row, and on release it settles open when more than half of the actions show. A tap on
 * a closed row goes to the SwipeClickListener; a tap on an open row closes it.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * Reveals the actions by changing its own scrollX between 0 and the measured width of the second
 * child; the children themselves never move. The actions are laid out past the right edge and
 * slide into view as scrollX grows. onInterceptTouchEvent decides when a horizontal drag, or a tap
 * on an open row's content, is taken from the children. onTouchEvent moves the row and settles it,
 * and smoothTo with computeScroll animates the settling through the OverScroller.
 */
public class SwipeLayout extends ViewGroup {
    /**
     * The distance in pixels a finger must move before it counts as a drag, taken from the
     * platform's ViewConfiguration.
     */
    private final int touchSlop;
    private final OverScroller scroller;
    private SwipeClickListener clickListener;
    /**
     * downX and downY mark where the gesture began; lastX is the x of the previous move and is
     * used for step-by-step scrolling.
     */
    private float downX, downY, lastX;
    private boolean dragging;

    public interface SwipeClickListener {
        void onClick();
    }

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new OverScroller(context);
    }

    public void setOnSwipeLayoutClickListener(SwipeClickListener listener) {
        this.clickListener = listener;
    }

    private int menuWidth() {
        // With no second child this is 0, and since every scroll is clamped to it, the row cannot
        // open.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // The content is forced to the full width, and its height becomes the row's height.
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        if (getChildCount() > 1) {
            // The actions may take at most the row's width and are stretched to the row's height.
            measureChild(getChildAt(1), MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (getChildCount() > 0) getChildAt(0).layout(0, 0, width, b - t);
        // The actions start just past the right edge, so they are off screen while scrollX is 0.
        if (getChildCount() > 1) getChildAt(1).layout(width, 0, width + menuWidth(), b - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A new touch stops any settle animation, so the user can catch a row halfway.
                if (!scroller.isFinished()) scroller.abortAnimation();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Only a move past the touch slop that is more sideways than up or down is taken,
                // so vertical moves stay with the children and the list can scroll.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Stops the parent list from taking the gesture back while the row is being
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // A tap on the content of an open row closes the row instead of reaching the child.
                if (getScrollX() > 0 && downX < getWidth() - getScrollX()) {
                    // The content's visible part ends at getWidth() - getScrollX(). With width 300
                    // and 100 of actions showing, a tap below x 200 closes the row, while a tap at
                    // 250 is left to the actions. Returning true cancels the child's press, so the
                    // child does not get the click.
                    smoothTo(0);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // This runs only when no child took the down event. Unlike the intercept path,
                // this slop check does not compare against vertical movement.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger 10px left raises scrollX by 10 and opens the row further.
                    // The result is clamped between closed (0) and fully open (menuWidth).
                    int target = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth(), target)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Settles to the nearer end: with 120px of actions, 70 showing opens fully and
                    // 50 showing closes.
                    smoothTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0);
                } else if (getScrollX() > 0) {
                    // A tap on an open row closes it and reports no click.
                    smoothTo(0);
                } else if (clickListener != null) {
                    clickListener.onClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles the same way as a released drag.
                smoothTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0);
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void smoothTo(int x) {
        // Animates from the current scrollX over 200 ms; computeScroll applies the offset one
        // frame at a time.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame moves the row to the scroller's current position and asks for another
            // frame until the animation ends.
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
