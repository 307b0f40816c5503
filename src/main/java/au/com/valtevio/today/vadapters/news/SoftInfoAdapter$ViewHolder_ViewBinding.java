/*
 * Fills the view fields of SoftInfoAdapter.ViewHolder from an inflated row by id, and clears them
 * again in unbind. Each lookup goes through Utils.findRequiredViewAsType, which fails with a
 * message naming the field when the view is missing or of the wrong type. unbind works once; a
 * second call throws.
 */
package au.com.valtevio.today.vadapters.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SoftInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind and set to null there, which is how a repeat unbind is detected.
   */
  private SoftInfoAdapter.ViewHolder target;

  @UiThread
  public SoftInfoAdapter$ViewHolder_ViewBinding(SoftInfoAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
    target.ivV = Utils.findRequiredViewAsType(source, R.id.iv_v, "field 'ivV'", ImageView.class);
    target.rlUserIcon = Utils.findRequiredViewAsType(source, R.id.rl_user_icon, "field 'rlUserIcon'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.nodeDate = Utils.findRequiredViewAsType(source, R.id.node_date, "field 'nodeDate'", TextView.class);
    target.phoneNews = Utils.findRequiredViewAsType(source, R.id.phone_news, "field 'phoneNews'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SoftInfoAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first so that the state is "unbound" even before the fields are
    // nulled.
    this.target = null;

    target.ivUserIcon = null;
    target.ivV = null;
    target.rlUserIcon = null;
    target.tvName = null;
    target.nodeDate = null;
    target.phoneNews = null;
  }
}
