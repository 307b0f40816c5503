/*
 * Scrolls a list or scroll view back to its first item, whatever kind of scrolling view it is.
 */
package au.com.valtevio.today.views;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollToTopHelper {

    public static void scrollToTop(View view) {
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).stopScroll();
            ((RecyclerView) view).scrollToPosition(0);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).setSelection(0);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).fullScroll(View.FOCUS_UP);
        } else if (view instanceof NestedScrollView) {
            ((NestedScrollView) view).fullScroll(View.FOCUS_UP);
        } else if (view != null) {
            view.scrollTo(0, 0);
        }
    }
}
