/*
 * Fills each view field of PetInfoAdapter.ViewHolder from an inflated item view, and later clears
 * them. The constructor does all the lookups once, on the UI thread, and keeps the holder as
 * target. unbind nulls every field and the stored target, and throws if it is called a second
 * time. The ids here must match the holder's annotated fields and the inflated layout, or
 * construction fails.
 */
package au.com.valtevio.today.vadapters.lifecontent.pet;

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

public class PetInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind; the null check in unbind depends on
   * it.
   */
  private PetInfoAdapter.ViewHolder target;

  @UiThread
  public PetInfoAdapter$ViewHolder_ViewBinding(PetInfoAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each call finds the view by id under source and casts it to the given type; a missing or
    // differently typed view fails with a message naming the quoted field.
    target.infoTitle = Utils.findRequiredViewAsType(source, R.id.info_title, "field 'infoTitle'", TextView.class);
    target.marketPrice = Utils.findRequiredViewAsType(source, R.id.market_price, "field 'marketPrice'", TextView.class);
    target.userType = Utils.findRequiredViewAsType(source, R.id.user_type, "field 'userType'", TextView.class);
    target.tvSsqy = Utils.findRequiredViewAsType(source, R.id.tv_ssqy, "field 'tvSsqy'", TextView.class);
    target.qtbuchong = Utils.findRequiredViewAsType(source, R.id.qtbuchong, "field 'qtbuchong'", TextView.class);
    // labelView is cast to AutoLabelUI, and the layout_* containers are cast to LinearLayout, so
    // those views must have exactly those types in the layout.
    target.labelView = Utils.findRequiredViewAsType(source, R.id.label_view, "field 'labelView'", AutoLabelUI.class);
    target.photoList = Utils.findRequiredViewAsType(source, R.id.photo_list, "field 'photoList'", RecyclerView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.tvUpdateDate = Utils.findRequiredViewAsType(source, R.id.tv_update_date, "field 'tvUpdateDate'", TextView.class);
    target.infoList = Utils.findRequiredViewAsType(source, R.id.info_list, "field 'infoList'", RecyclerView.class);
    target.layoutQtbc = Utils.findRequiredViewAsType(source, R.id.layout_qtbc, "field 'layoutQtbc'", LinearLayout.class);
    target.layoutTgfw = Utils.findRequiredViewAsType(source, R.id.layout_tgfw, "field 'layoutTgfw'", LinearLayout.class);
    target.layoutChipcoding = Utils.findRequiredViewAsType(source, R.id.layout_chipcoding, "field 'layoutChipcoding'", LinearLayout.class);
    target.tvChipcoding = Utils.findRequiredViewAsType(source, R.id.tv_chipcoding, "field 'tvChipcoding'", TextView.class);
    target.layoutSourceNo = Utils.findRequiredViewAsType(source, R.id.layout_source_no, "field 'layoutSourceNo'", LinearLayout.class);
    target.tvSourceNo = Utils.findRequiredViewAsType(source, R.id.tv_source_no, "field 'tvSourceNo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PetInfoAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes any later unbind throw here, instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled so the holder no longer references the view
    // tree; a field added there must also be cleared here.
    target.infoTitle = null;
    target.marketPrice = null;
    target.userType = null;
    target.tvSsqy = null;
    target.qtbuchong = null;
    target.labelView = null;
    target.photoList = null;
    target.tvTotal = null;
    target.tvUpdateDate = null;
    target.infoList = null;
    target.layoutQtbc = null;
    target.layoutTgfw = null;
    target.layoutChipcoding = null;
    target.tvChipcoding = null;
    target.layoutSourceNo = null;
    target.tvSourceNo = null;
  }
}
