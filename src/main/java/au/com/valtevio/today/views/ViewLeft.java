/*
 * The left-hand one-list filter panel; it behaves as ViewRight, with its list aligned to the left
 * edge of the drop-down.
 */
package au.com.valtevio.today.views;

import android.content.Context;

public class ViewLeft extends ViewRight {

    public ViewLeft(Context context) {
        super(context);
    }
}
