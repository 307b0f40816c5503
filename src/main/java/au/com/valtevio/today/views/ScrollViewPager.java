/*
 * Sizes a ViewPager to the natural height of the page registered for the current index, and can
 * block swiping. Pages are registered with addPage. setCurrentPage picks one and pushes the last
 * measured height into the layout params. onMeasure remeasures that page and forces the pager to
 * exactly that height.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ScrollViewPager extends ViewPager {

    private String TAG = ScrollViewPager.class.getSimpleName();

    /**
     * Last height measured for the current page; it stays 0 until a registered page is measured,
     * and is reused whenever no page matches currentPage.
     */
    private int pageHeight = 0;
    private int currentPage;
    private HashMap<Integer, View> pageViews = new LinkedHashMap<>();
    private boolean scrollable = true;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrollable() {
        return this.scrollable;
    }

    public void setCurrentPage(int index) {
        this.currentPage = index;
        if (pageViews.size() > currentPage) {
            // The cast assumes the pager sits in a LinearLayout; when the params are null, new
            // params with MATCH_PARENT width are created.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageHeight);
            } else {
                lp.height = pageHeight;
            }
            setLayoutParams(lp);
        }
    }

    public void addPage(View page, int index) {
        pageViews.put(index, page);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (pageViews.size() > currentPage) {
            View page = pageViews.get(currentPage);

            // An UNSPECIFIED height lets the page report its full content height, for example 1200
            // px even when the pager is only 800 px tall.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pageHeight = page.getMeasuredHeight();
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consuming the event without calling super stops drag paging while scrolling is off.
        if (!scrollable) {
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
