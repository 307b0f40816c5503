/*
 * Fills the eight view fields of PetLyInfoAdapter.ViewHolder from the inflated row by id, and
 * unbind clears them again. Each lookup requires the view to exist with the stated type, so a
 * layout missing one of these ids fails when the holder is created, not later during binding. The
 * binding keeps the holder in target until unbind runs, and unbind can run only once.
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

public class PetLyInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PetLyInfoAdapter.ViewHolder target;

  @UiThread
  public PetLyInfoAdapter$ViewHolder_ViewBinding(PetLyInfoAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each quoted field description goes into the error Utils.findRequiredViewAsType raises when
    // the id is absent or the view has another type.
    target.infoTitle = Utils.findRequiredViewAsType(source, R.id.info_title, "field 'infoTitle'", TextView.class);
    target.marketPrice = Utils.findRequiredViewAsType(source, R.id.market_price, "field 'marketPrice'", TextView.class);
    target.userType = Utils.findRequiredViewAsType(source, R.id.user_type, "field 'userType'", TextView.class);
    target.tvSsqy = Utils.findRequiredViewAsType(source, R.id.tv_ssqy, "field 'tvSsqy'", TextView.class);
    target.qtbuchong = Utils.findRequiredViewAsType(source, R.id.qtbuchong, "field 'qtbuchong'", TextView.class);
    target.photoList = Utils.findRequiredViewAsType(source, R.id.photo_list, "field 'photoList'", RecyclerView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.tvUpdateDate = Utils.findRequiredViewAsType(source, R.id.tv_update_date, "field 'tvUpdateDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PetLyInfoAdapter.ViewHolder target = this.target;
    // Clearing target first makes a second unbind call throw instead of silently nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the views.
    target.infoTitle = null;
    target.marketPrice = null;
    target.userType = null;
    target.tvSsqy = null;
    target.qtbuchong = null;
    target.photoList = null;
    target.tvTotal = null;
    target.tvUpdateDate = null;
  }
}
