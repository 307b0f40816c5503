/*
 * Connects the view fields of PetHnycInfoAdapter.ViewHolder to views inside an inflated item view,
 * and later releases them. The constructor does all the lookups once, on the UI thread, and keeps
 * the holder as target. unbind clears every field and the target so the views are no longer
 * referenced from the holder, and it may run only once.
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

public class PetHnycInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
   */
  private PetHnycInfoAdapter.ViewHolder target;

  @UiThread
  public PetHnycInfoAdapter$ViewHolder_ViewBinding(PetHnycInfoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the requested type; a missing
    // or differently typed view fails with an error naming the quoted field.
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
    PetHnycInfoAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared, so a field added there must also be
    // cleared here.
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
