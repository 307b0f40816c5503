/*
 * Binds the title, the recommendation grid and the tvChangeCircle button of
 * WithAdsAdapter.ViewHolder6011 by id, and nulls them on unbind. bindCircleRecs attaches its click
 * listener to tvChangeCircle, so a layout without tv_change_circle fails here, when the holder is
 * created.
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

public class WithAdsAdapter$ViewHolder6011_ViewBinding implements Unbinder {
  private WithAdsAdapter.ViewHolder6011 target;

  @UiThread
  public WithAdsAdapter$ViewHolder6011_ViewBinding(WithAdsAdapter.ViewHolder6011 target,
      View source) {
    this.target = target;

    target.tvAdsTitle = Utils.findRequiredViewAsType(source, R.id.tv_ads_title, "field 'tvAdsTitle'", TextView.class);
    target.userList = Utils.findRequiredViewAsType(source, R.id.rv_user_list, "field 'userList'", RecyclerView.class);
    target.tvChangeCircle = Utils.findRequiredViewAsType(source, R.id.tv_change_circle, "field 'tvChangeCircle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithAdsAdapter.ViewHolder6011 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw.
    this.target = null;

    target.tvAdsTitle = null;
    target.userList = null;
    target.tvChangeCircle = null;
  }
}
