/*
 * An edit text that scrolls its own content while that is possible and otherwise hands the gesture
 * to its parent. onMeasure works out whether the text overflows. onTouchEvent asks the parent not
 * to intercept only while scrolling is possible and no edge has been hit. onScrollChanged sets
 * edgeReached when the scroll lands exactly on the top or bottom and releases the parent.
 * dispatchTouchEvent then turns the rest of that gesture into cancel events until the next
 * ACTION_DOWN clears the flag.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * detect whether reached the edge of scroll view, to handle touch event
 */
public class EditTextWithScrollView extends AppCompatEditText {

    /**
     * whether can scroll: if yes, handle touch event, if no, pass touch event to upper view
     */
    private boolean canScroll;
    /**
     * whether reached the edge of scroll range
     */
    private boolean edgeReached = false;
    /**
     * scroll range
     */
    private int scrollRange;

    public EditTextWithScrollView(Context context) {
        super(context);
        init();
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    /**
     * get capacity of child view can scroll
     *
     * @return whether can scroll
     */
    private boolean computeCanScroll() {
        int vertical = getScrollY();
        // Range is the laid-out text height minus the visible content height; e.g. layout 800,
        // view 500, paddings 20 and 30 gives 800 - 450 = 350, and short text gives a negative
        // value.
        scrollRange = getLayout().getHeight() - (getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom());
        if (scrollRange == 0)
            return false;
        // A negative range also ends up false here, since a scrollY of 0 is neither above 0 nor
        // below range - 1; with range 350 and scrollY 0 it is true because 0 < 349.
        return vertical > 0 || vertical < scrollRange - 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each new gesture starts with the flag cleared, so an edge hit in the previous gesture
        // never blocks this one.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            edgeReached = false;
        }
        if (edgeReached) {
            // Once an edge is hit, the remaining events reach the superclass as cancels, so the
            // text stops scrolling while the parent, now allowed to intercept, takes over.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Computed after super.onMeasure so the layout and sizes it reads are set.
        canScroll = computeCanScroll();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Needs exact equality, so a fling that overshoots between frames only counts once t
        // settles on 0 or scrollRange.
        if (t == scrollRange || t == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            edgeReached = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consume = super.onTouchEvent(event);
        if (canScroll) {
            if (!edgeReached)
                getParent().requestDisallowInterceptTouchEvent(true);
        } else
            getParent().requestDisallowInterceptTouchEvent(false);
        return consume;
    }

}
