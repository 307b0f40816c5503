/*
 * A LinearLayout button whose shown and hidden states are applied by handing a horizontal offset
 * to ViewPropertyAnimator or ViewHelper. Every visibility change goes through setVisibleAnimated.
 * It keeps the visible flag and can defer itself to the next pre-draw pass. It computes the offset
 * from the width and from the margin on the side chosen by position. Each attach method installs a
 * scroll detector subclass on a list, RecyclerView or ObservableScrollView. The subclass forwards
 * raw scroll events to an optional caller listener and its direction callbacks to an optional
 * ScrollDirectionListener. Only the RecyclerView listener also calls hide and show, coordinated
 * through the shared pendingShow flag.
 */
package com.melnykov.fab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;

public class AdsFloatingActionButton extends LinearLayout {

    /**
     * Position values come from the styled attribute. START and AUTO share the value 0. In
     * setVisibleAnimated, RIGHT and END use the right margin and a positive offset. Every other
     * value, including CENTER, uses the left margin and a negated offset.
     */
    public static final int POSITION_AUTO = 0;
    public static final int POSITION_START = 0;
    public static final int POSITION_RIGHT = 1;
    public static final int POSITION_CENTER = 2;
    public static final int POSITION_END = 3;

    /**
     * Passed to q on every animated visibility change.
     */
    private static final int ANIMATION_DURATION = 200;

    /**
     * Set when a RecyclerView goes idle and cleared on any other scroll state. The delayed show
     * runnable checks it, so scrolling that resumes within 500 ms cancels the pending show. The
     * flag lives on the button, so every RecyclerView attached to this button shares it.
     */
    private boolean pendingShow = false;


    private int position = POSITION_CENTER;

    /**
     * Created in each constructor before init runs. It is final, so every animated change uses the
     * same accelerate-decelerate curve.
     */
    private final Interpolator interpolator;

    /**
     * Read once in init from R.dimen.fab_scroll_threshold. Each detector receives its own copy
     * when it is attached.
     */
    private int scrollThreshold;

    public AdsFloatingActionButton(Context context) {
        // With null attributes the styled lookup finds no value, so position keeps
        // POSITION_CENTER.
        this(context, null);
    }

    public AdsFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        interpolator = new AccelerateDecelerateInterpolator();
        init(context, attrs);
    }

    public AdsFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        interpolator = new AccelerateDecelerateInterpolator();
        init(context, attrs);
    }

    /**
     * Returns 0 when the layout params are null or are not MarginLayoutParams, because instanceof
     * is false in both cases.
     */
    private int getMarginBottom() {
        int marginBottom = 0;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        return marginBottom;
    }

    /**
     * Supplies the margin added to the hidden offset for positions other than RIGHT and END. It is
     * 0 without margin params.
     */
    private int getMarginLeft() {
        int marginLeft = 0;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLeft = ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin;
        }
        return marginLeft;
    }

    /**
     * Supplies the margin added to the hidden offset for RIGHT and END. It falls back to 0 the
     * same way.
     */
    private int getMarginRight() {
        int marginRight = 0;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginRight = ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin;
        }
        return marginRight;
    }

    /**
     * The current target state, starting true in init. setVisibleAnimated compares against it, so
     * repeated show or hide calls do nothing unless forced.
     */
    private boolean visible;

    private int scrollOffset;

    @SuppressLint("NewApi")
    private void init(Context context, AttributeSet attributeSet) {
        visible = true;
        scrollOffset = 0;

        scrollThreshold = getResources().getDimensionPixelOffset(R.dimen.fab_scroll_threshold);
        final TypedArray attr = context.obtainStyledAttributes(attributeSet, R.styleable.AdsFloatingActionButton);
        // Index 0 of the AdsFloatingActionButton styleable supplies the position. The field's
        // current value is the default when the attribute is absent.
        position = attr.getInt(0, position);
        attr.recycle();
    }

    /**
     * Show the FAB if hidden.
     */
    public void show() {
        showAnimated(true);
    }

    /**
     * Show the FAB if hidden.
     *
     * @param animate Indicates whether we should show it with animation or immediately.
     */
    public void showAnimated(boolean animate) {
        // force is false here, so calling this while already visible does nothing.
        setVisibleAnimated(true, animate, false);
    }

    /**
     * Hide the FAB if visible.
     */
    public void hide() {
        hideAnimated(true);
    }

    /**
     * Hide the FAB if visible.
     *
     * @param animate Indicates whether we should hide it with animation or immediately.
     */
    public void hideAnimated(boolean animate) {
        setVisibleAnimated(false, animate, false);
    }

    /**
     * Attach the button to an {@link AbsListView} by replacing the list's scroll listener.
     *
     * @param listView List to be attached
     */
    public void attachToListView(@NonNull AbsListView listView) {
        // Passes nulls, so only the detector itself handles the list's events.
        attachToListViewFull(listView, null, null);
    }

    /**
     * Attach the button to an {@link AbsListView} by replacing the list's scroll listener.
     *
     * @param listView List to be attached
     * @param listener {@link ScrollDirectionListener} notified of scroll direction changes (may be null)
     */
    public void attachToListViewWithListener(@NonNull AbsListView listView, ScrollDirectionListener listener) {
        attachToListViewFull(listView, listener, null);
    }

    /**
     * Attach the button to an {@link AbsListView} by replacing the list's scroll listener.
     *
     * @param listView         List to be attached
     * @param listener         {@link ScrollDirectionListener} notified of scroll direction changes (may be null)
     * @param onScrollListener {@link AbsListView.OnScrollListener} that still receives the list's scroll
     *                         events (may be null)
     */
    public void attachToListViewFull(@NonNull AbsListView listView, ScrollDirectionListener listener, AbsListView.OnScrollListener onScrollListener) {
        // Each call builds a fresh detector. setOnScrollListener replaces whatever listener the
        // list had, so an earlier listener keeps getting events only if it is passed in as
        // onScrollListener.
        AbsListViewListener internalListener = new AbsListViewListener();
        internalListener.setListener(listener);
        internalListener.setScrollListener(onScrollListener);
        internalListener.setListView(listView);
        internalListener.setScrollThreshold(scrollThreshold);
        listView.setOnScrollListener(internalListener);
    }

    /**
     * Attach the button to a {@link RecyclerView} by adding a scroll listener to it.
     *
     * @param recyclerView List to be attached
     */
    public void attachToRecyclerView(@NonNull final RecyclerView recyclerView) {
        attachToRecyclerViewFull(recyclerView, null, null);
    }

    /**
     * Attach the button to a {@link RecyclerView} by adding a scroll listener to it.
     *
     * @param recyclerView List to be attached
     * @param listener     {@link ScrollDirectionListener} notified of scroll direction changes (may be null)
     */
    public void attachToRecyclerViewWithListener(@NonNull final RecyclerView recyclerView, ScrollDirectionListener listener) {
        attachToRecyclerViewFull(recyclerView, listener, null);
    }

    /**
     * Attach the button to a {@link RecyclerView} by adding a scroll listener to it.
     *
     * @param recyclerView     List to be attached
     * @param listener         {@link ScrollDirectionListener} notified of scroll direction changes (may be null)
     * @param onScrollListener {@link RecyclerView.OnScrollListener} that also receives the scroll events
     *                         (may be null)
     */
    public void attachToRecyclerViewFull(@NonNull final RecyclerView recyclerView, ScrollDirectionListener listener,
                                             RecyclerView.OnScrollListener onScrollListener) {
        RecyclerViewListener internalListener = new RecyclerViewListener();
        internalListener.setListener(listener);
        internalListener.setScrollListener(onScrollListener);
        internalListener.setScrollThreshold(scrollThreshold);
        // addOnScrollListener adds rather than replaces. Attaching the same RecyclerView twice
        // registers two detectors, and every state change then runs the hide and show logic twice.
        recyclerView.addOnScrollListener(internalListener);
    }

    /**
     * Attach the button to an {@link ObservableScrollView} by replacing its scroll changed listener.
     *
     * @param scrollView ScrollView to be attached
     */
    public void attachToScrollView(@NonNull final ObservableScrollView scrollView) {
        attachToScrollViewFull(scrollView, null, null);
    }

    /**
     * Attach the button to an {@link ObservableScrollView} by replacing its scroll changed listener.
     *
     * @param scrollView ScrollView to be attached
     * @param listener   {@link ScrollDirectionListener} notified of scroll direction changes
     *                   (may be null)
     */
    public void attachToScrollViewWithListener(@NonNull final ObservableScrollView scrollView,
                                                   ScrollDirectionListener listener) {
        attachToScrollViewFull(scrollView, listener, null);
    }

    /**
     * Attach the button to an {@link ObservableScrollView} by replacing its scroll changed listener.
     *
     * @param scrollView       ScrollView to be attached
     * @param listener         {@link ScrollDirectionListener} notified of scroll direction changes (may be null)
     * @param onScrollListener {@link ObservableScrollView.OnScrollChangedListener} that still receives the
     *                         scroll events (may be null)
     */
    public void attachToScrollViewFull(@NonNull final ObservableScrollView scrollView, ScrollDirectionListener listener,
                                           ObservableScrollView.OnScrollChangedListener onScrollListener) {
        ScrollViewListener internalListener = new ScrollViewListener();
        internalListener.setListener(listener);
        internalListener.setScrollListener(onScrollListener);
        internalListener.setScrollThreshold(scrollThreshold);
        // As in the list case, this replaces the scroll view's existing listener instead of adding
        // to it.
        scrollView.setOnScrollChangedListener(internalListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets the visibility of the button based on arguments.
     *
     * @param visible True to make button fully visible.
     * @param animate When true, uses animation.
     * @param force   Overrides visibility check when true.
     */
    private void setVisibleAnimated(
            final boolean visible, boolean animate, final boolean force) {
        // this.visible is updated before any deferral, so the deferred retry has to pass force to
        // get past this check.
        if (this.visible != visible || force) {
            this.visible = visible;
            // Example: if getWidth() is 300 and BaseUtils.dpToPx returns 42 for 14, width is 258.
            int width = getWidth() - BaseUtils.dpToPx(getContext(), 14.0F);
            // Not laid out yet: retry once right before the next draw.
            if (getWidth() == 0 && !force) {
                final ViewTreeObserver vto = getViewTreeObserver();
                if (vto.isAlive()) {
                    // The pre-draw listener runs once. It removes itself, reruns with force set so
                    // the already-updated flag does not stop it, and returns true so the frame
                    // still draws. Because force skips the zero-width branch, the retry cannot
                    // defer again.
                    vto.addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    final ViewTreeObserver currentVto = getViewTreeObserver();
                                    if (currentVto.isAlive()) {
                                        currentVto.removeOnPreDrawListener(this);
                                    }
                                    setVisibleAnimated(visible, animate, true);
                                    return true;
                                }
                            });
                    // Returns without passing any offset. Only the queued pre-draw pass applies
                    // it.
                    return;
                }
            }
            // Stays 0 when becoming visible, so showing always passes 0 whatever the position.
            int translationX = 0;
            if (position == POSITION_RIGHT || position == POSITION_END) {
                if (!visible) {
                    // Example: a width of 258 and a right margin of 16 give 274, passed as a
                    // positive value.
                    translationX = (width + getMarginRight());
                }
                if (animate) {
                    // When animating, ANIMATION_DURATION goes to setDuration and the offset to translationX. Otherwise
                    // the offset goes straight to ViewHelper.setTranslationX.
                    ViewPropertyAnimator.animate(this).setInterpolator(interpolator).setDuration(ANIMATION_DURATION).translationX(translationX);
                } else {
                    ViewHelper.setTranslationX(this, translationX);
                }
            } else {
                if (!visible) {
                    // Example: a width of 258 and a left margin of 16 give 274, which is negated
                    // to -274 below. That is the opposite sign from the RIGHT and END branch.
                    translationX = width + getMarginLeft();
                }
                if (animate) {
                    ViewPropertyAnimator.animate(this).setInterpolator(interpolator).setDuration(ANIMATION_DURATION).translationX(-translationX);
                } else {
                    ViewHelper.setTranslationX(this, -translationX);
                }
            }
        }
    }

    /**
     * Forwards onScrollChanged to the caller's listener before the detector's own handling. It
     * maps the detector callbacks onScrollDown and onScrollUp onto the ScrollDirectionListener's, skipping a null
     * listener.
     */
    private class ScrollViewListener extends ScrollViewScrollDetector {

        private ScrollDirectionListener listener;
        private ObservableScrollView.OnScrollChangedListener scrollListener;

        private void setListener(ScrollDirectionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onScrollDown() {
            if (null != listener) {
                listener.onScrollDown();
            }
        }

        @Override
        public void onScrollUp() {
            if (null != listener) {
                listener.onScrollUp();
            }
        }

        @Override
        public void onScrollChanged(ScrollView view, int left, int top, int oldLeft, int oldTop) {
            if (null != scrollListener) {
                scrollListener.onScrollChanged(view, left, top, oldLeft, oldTop);
            }
            super.onScrollChanged(view, left, top, oldLeft, oldTop);
        }

        public void setScrollListener(ObservableScrollView.OnScrollChangedListener listener) {
            this.scrollListener = listener;
        }
    }

    /**
     * Maps the detector callbacks straight onto the listener's. Scroll events go to the
     * caller's listener first, then to the detector.
     */
    private class RecyclerViewListener extends RecyclerViewScrollDetector {

        private ScrollDirectionListener listener;
        private RecyclerView.OnScrollListener scrollListener;

        private void setListener(ScrollDirectionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onScrollDown() {
            if (null != listener) {
                listener.onScrollDown();
            }
        }

        @Override
        public void onScrollUp() {
            if (null != listener) {
                listener.onScrollUp();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (null != scrollListener) {
                scrollListener.onScrolled(recyclerView, dx, dy);
            }
            super.onScrolled(recyclerView, dx, dy);
        }

        /**
         * Hides the button while the list scrolls and shows it again 500 ms after scrolling
         * has become idle, unless scrolling resumed in between.
         *
         * @param recyclerView The RecyclerView whose scroll state has changed.
         * @param newState     The updated scroll state.
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(recyclerView, newState);
            }
            // Each idle state posts a new runnable. Any other
            // state clears pendingShow and hides at once, so runnables already posted find the
            // flag false and do nothing.
            if (newState==RecyclerView.SCROLL_STATE_IDLE){
                pendingShow = true;
                // Posted through this view, and runs after 500 ms only if no non-idle state has
                // cleared pendingShow in between.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingShow)
                            show();
                    }
                },500);
            } else {
                pendingShow = false;
                hide();
            }
            // The caller's listener has already run and the hide or show is already applied before
            // the detector sees the state change.
            super.onScrollStateChanged(recyclerView, newState);
        }

        public void setScrollListener(RecyclerView.OnScrollListener scrollListener) {
            this.scrollListener = scrollListener;
        }
    }

    /**
     * Maps the detector callbacks onto the listener's. Both onScroll and
     * onScrollStateChanged reach the caller's listener before the detector.
     */
    private class AbsListViewListener extends AbsListViewScrollDetector {

        private ScrollDirectionListener listener;
        private AbsListView.OnScrollListener scrollListener;

        private void setListener(ScrollDirectionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onScrollDown() {
            if (null != listener) {
                listener.onScrollDown();
            }
        }

        @Override
        public void onScrollUp() {
            if (null != listener) {
                listener.onScrollUp();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (null != scrollListener) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
            super.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            if (null != scrollListener) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
            this.scrollListener = scrollListener;
        }
    }

}
