/*
 * Does the view lookup behind ButterKnife.bind for SpecialToListAdapter.ViewHolder. The
 * constructor stores the required open_more_comm view in the holder, and unbind clears it. A
 * second unbind throws.
 */
package au.com.valtevio.today.vadapters.special;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SpecialToListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SpecialToListAdapter.ViewHolder target;

  @UiThread
  public SpecialToListAdapter$ViewHolder_ViewBinding(SpecialToListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.openMoreComm = Utils.findRequiredView(source, R.id.open_more_comm, "field 'openMoreComm'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialToListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing fields makes a repeated unbind fail at the check above.
    this.target = null;

    target.openMoreComm = null;
  }
}
