/*
 * Fragment base whose subclasses respond when their page position is selected.
 */
package au.com.valtevio.today.activity.viewhistory;

import androidx.fragment.app.Fragment;

public abstract class ViewHistoryPageBase extends Fragment {

    protected abstract void onPageSelected(int position);

}
