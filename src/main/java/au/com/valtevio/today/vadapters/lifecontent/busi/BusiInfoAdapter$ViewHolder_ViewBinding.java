/*
 * Binds the fields of BusiInfoAdapter.ViewHolder to views inside the item layout, and clears them
 * again. The constructor looks up each view by id in source through Utils.findRequiredViewAsType
 * and assigns it to the target field. It passes a field description that the lookup uses in its
 * error message. ButterKnife.bind in the holder's constructor creates this object, and unbind
 * drops the target and nulls every field the constructor set.
 */
package au.com.valtevio.today.vadapters.lifecontent.busi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.views.autolable.AutoLabelUI;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BusiInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets this to null, which marks the bindings as cleared.
   */
  private BusiInfoAdapter.ViewHolder target;

  @UiThread
  public BusiInfoAdapter$ViewHolder_ViewBinding(BusiInfoAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup requires a view with the given id that is of the given class; a layout missing
    // one of these ids makes the binding fail at that point.
    target.infoTitle = Utils.findRequiredViewAsType(source, R.id.info_title, "field 'infoTitle'", TextView.class);
    target.marketPrice = Utils.findRequiredViewAsType(source, R.id.market_price, "field 'marketPrice'", TextView.class);
    target.userType = Utils.findRequiredViewAsType(source, R.id.user_type, "field 'userType'", TextView.class);
    target.labelView = Utils.findRequiredViewAsType(source, R.id.label_view, "field 'labelView'", AutoLabelUI.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.tvGsmc = Utils.findRequiredViewAsType(source, R.id.tv_gsmc, "field 'tvGsmc'", TextView.class);
    target.tvGsdz = Utils.findRequiredViewAsType(source, R.id.tv_gsdz, "field 'tvGsdz'", TextView.class);
    target.qtbuchong = Utils.findRequiredViewAsType(source, R.id.qtbuchong, "field 'qtbuchong'", TextView.class);
    target.photoList = Utils.findRequiredViewAsType(source, R.id.photo_list, "field 'photoList'", RecyclerView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.tvUpdateDate = Utils.findRequiredViewAsType(source, R.id.tv_update_date, "field 'tvUpdateDate'", TextView.class);
    target.infoList = Utils.findRequiredViewAsType(source, R.id.info_list, "field 'infoList'", RecyclerView.class);
    target.layoutGsmc = Utils.findRequiredViewAsType(source, R.id.layout_gsmc, "field 'layoutGsmc'", LinearLayout.class);
    target.layoutGsdz = Utils.findRequiredViewAsType(source, R.id.layout_gsdz, "field 'layoutGsdz'", LinearLayout.class);
    target.layoutQtbc = Utils.findRequiredViewAsType(source, R.id.layout_qtbc, "field 'layoutQtbc'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusiInfoAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so unbind may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so this binding no longer refers to the holder.
    this.target = null;

    target.infoTitle = null;
    target.marketPrice = null;
    target.userType = null;
    target.labelView = null;
    target.city = null;
    target.tvGsmc = null;
    target.tvGsdz = null;
    target.qtbuchong = null;
    target.photoList = null;
    target.tvTotal = null;
    target.tvUpdateDate = null;
    target.infoList = null;
    target.layoutGsmc = null;
    target.layoutGsdz = null;
    target.layoutQtbc = null;
  }
}
