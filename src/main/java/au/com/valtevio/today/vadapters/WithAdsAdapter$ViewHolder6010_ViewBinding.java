/*
 * Binds the title and the horizontal user list of WithAdsAdapter.ViewHolder6010 by id, and clears
 * them on unbind. The holder configures userList only after this constructor has run. Calling
 * unbind twice throws IllegalStateException.
 */
package au.com.valtevio.today.vadapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WithAdsAdapter$ViewHolder6010_ViewBinding implements Unbinder {
  private WithAdsAdapter.ViewHolder6010 target;

  @UiThread
  public WithAdsAdapter$ViewHolder6010_ViewBinding(WithAdsAdapter.ViewHolder6010 target,
      View source) {
    this.target = target;

    target.tvAdsTitle = Utils.findRequiredViewAsType(source, R.id.tv_ads_title, "field 'tvAdsTitle'", TextView.class);
    target.userList = Utils.findRequiredViewAsType(source, R.id.rv_user_list, "field 'userList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local before the field is cleared, so the views can still be nulled.
    WithAdsAdapter.ViewHolder6010 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAdsTitle = null;
    target.userList = null;
  }
}
