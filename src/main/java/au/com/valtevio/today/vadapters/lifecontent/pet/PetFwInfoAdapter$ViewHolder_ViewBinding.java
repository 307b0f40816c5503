/*
 * Fills and clears the view fields of PetFwInfoAdapter.ViewHolder. The constructor finds each view
 * in source by id and expected type and assigns it to the target. unbind nulls every field and
 * drops the target. ButterKnife.bind in the holder's constructor creates this object, and unbind
 * may run only once.
 */
package au.com.valtevio.today.vadapters.lifecontent.pet;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PetFwInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; null after unbind.
   */
  private PetFwInfoAdapter.ViewHolder target;

  @UiThread
  public PetFwInfoAdapter$ViewHolder_ViewBinding(PetFwInfoAdapter.ViewHolder target, View source) {
    this.target = target;

    // A missing view or a wrong type raises an error naming the quoted field, so all nine ids must
    // be in the layout.
    target.infoTitle = Utils.findRequiredViewAsType(source, R.id.info_title, "field 'infoTitle'", TextView.class);
    target.marketPrice = Utils.findRequiredViewAsType(source, R.id.market_price, "field 'marketPrice'", TextView.class);
    target.userType = Utils.findRequiredViewAsType(source, R.id.user_type, "field 'userType'", TextView.class);
    target.tvCwpz = Utils.findRequiredViewAsType(source, R.id.tv_cwpz, "field 'tvCwpz'", TextView.class);
    target.tvSsqy = Utils.findRequiredViewAsType(source, R.id.tv_ssqy, "field 'tvSsqy'", TextView.class);
    target.qtbuchong = Utils.findRequiredViewAsType(source, R.id.qtbuchong, "field 'qtbuchong'", TextView.class);
    target.photoList = Utils.findRequiredViewAsType(source, R.id.photo_list, "field 'photoList'", RecyclerView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.tvUpdateDate = Utils.findRequiredViewAsType(source, R.id.tv_update_date, "field 'tvUpdateDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PetFwInfoAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoTitle = null;
    target.marketPrice = null;
    target.userType = null;
    target.tvCwpz = null;
    target.tvSsqy = null;
    target.qtbuchong = null;
    target.photoList = null;
    target.tvTotal = null;
    target.tvUpdateDate = null;
  }
}
