/*
 * Callbacks of the swipeable "Me" pages.
 */
package au.com.valtevio.today.views;

public class SwipeViewCallbacks {

    /** Told which tab of the bottom bar became the current page. */
    public interface PositionListener {
        void onTabSelected(int position);
    }
}
