/*
 * Fills BefondofGridAdapter.ViewHolder's ivChecked and tvName fields from the row view by id,
 * failing if either view is missing or of the wrong type, and clears them again on unbind.
 */
package au.com.valtevio.today.vadapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BefondofGridAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BefondofGridAdapter.ViewHolder target;

  @UiThread
  public BefondofGridAdapter$ViewHolder_ViewBinding(BefondofGridAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivChecked = Utils.findRequiredViewAsType(source, R.id.iv_checked, "field 'ivChecked'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BefondofGridAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivChecked = null;
    target.tvName = null;
  }
}
