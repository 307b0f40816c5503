/*
 * Does the view lookups behind ButterKnife.bind for SpecialMoreAdapter.ViewHolder. The constructor
 * finds the two required views in source and stores them in the holder's fields, and unbind clears
 * them again. A binding can be cleared only once.
 */
package au.com.valtevio.today.vadapters.special;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SpecialMoreAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SpecialMoreAdapter.ViewHolder target;

  @UiThread
  public SpecialMoreAdapter$ViewHolder_ViewBinding(SpecialMoreAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // If the id is missing from the inflated layout, the lookup fails with the quoted field name
    // in its message.
    target.openMoreComm = Utils.findRequiredView(source, R.id.open_more_comm, "field 'openMoreComm'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialMoreAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any second unbind call reaches the IllegalStateException above.
    this.target = null;

    target.openMoreComm = null;
    target.tvTitle = null;
  }
}
