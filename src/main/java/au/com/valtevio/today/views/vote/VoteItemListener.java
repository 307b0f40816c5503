/*
 * Lets the poll container push selection, totals and chosen index to each row.
 */
package au.com.valtevio.today.views.vote;

import android.view.View;

public interface VoteItemListener {
    public void setSelectedState(View v, boolean selected);
    public void updateCount(int total);
    public void showSelected(int idx);
}
