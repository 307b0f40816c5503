/*
 * Binds the single report layout of LifeReportAdapter.ViewHolder by id and clears it on unbind.
 * The holder reference is dropped first, so a repeat unbind throws.
 */
package au.com.valtevio.today.vadapters.lifecontent;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LifeReportAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LifeReportAdapter.ViewHolder holder;

  @UiThread
  public LifeReportAdapter$ViewHolder_ViewBinding(LifeReportAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // Fails with the quoted field name if layout_report is missing or is not a LinearLayout.
    holder.layoutReport = Utils.findRequiredViewAsType(source, R.id.layout_report, "field 'layoutReport'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LifeReportAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.layoutReport = null;
  }
}
