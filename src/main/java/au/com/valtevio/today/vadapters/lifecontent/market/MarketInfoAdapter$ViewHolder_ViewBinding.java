/*
 * Looks up each view of MarketInfoAdapter's header by its id, checks its type and stores it in the
 * matching ViewHolder field when ButterKnife.bind runs. unbind reverses this by nulling every
 * field. The field list must match the @BindView declarations one for one.
 */
package au.com.valtevio.today.vadapters.lifecontent.market;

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

public class MarketInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MarketInfoAdapter.ViewHolder target;

  @UiThread
  public MarketInfoAdapter$ViewHolder_ViewBinding(MarketInfoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name only labels the exception raised when the id is missing from the
    // layout or has another view type.
    target.infoTitle = Utils.findRequiredViewAsType(source, R.id.info_title, "field 'infoTitle'", TextView.class);
    target.marketPrice = Utils.findRequiredViewAsType(source, R.id.market_price, "field 'marketPrice'", TextView.class);
    target.userType = Utils.findRequiredViewAsType(source, R.id.user_type, "field 'userType'", TextView.class);
    target.labelView = Utils.findRequiredViewAsType(source, R.id.label_view, "field 'labelView'", AutoLabelUI.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.qtbuchong = Utils.findRequiredViewAsType(source, R.id.qtbuchong, "field 'qtbuchong'", TextView.class);
    target.photoList = Utils.findRequiredViewAsType(source, R.id.photo_list, "field 'photoList'", RecyclerView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.tvUpdateDate = Utils.findRequiredViewAsType(source, R.id.tv_update_date, "field 'tvUpdateDate'", TextView.class);
    target.infoList = Utils.findRequiredViewAsType(source, R.id.info_list, "field 'infoList'", RecyclerView.class);
    target.layoutQtbc = Utils.findRequiredViewAsType(source, R.id.layout_qtbc, "field 'layoutQtbc'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarketInfoAdapter.ViewHolder target = this.target;
    // Bindings can be cleared only once; a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields are nulled lets a later unbind call detect the repeat.
    this.target = null;

    // Dropping every view reference means the holder no longer keeps the inflated layout alive
    // through these fields.
    target.infoTitle = null;
    target.marketPrice = null;
    target.userType = null;
    target.labelView = null;
    target.city = null;
    target.qtbuchong = null;
    target.photoList = null;
    target.tvTotal = null;
    target.tvUpdateDate = null;
    target.infoList = null;
    target.layoutQtbc = null;
  }
}
