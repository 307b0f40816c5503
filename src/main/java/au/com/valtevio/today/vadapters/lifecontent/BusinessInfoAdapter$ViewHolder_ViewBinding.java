/*
 * Connects BusinessInfoAdapter.ViewHolder to its layout. The constructor looks up each of the
 * fourteen views by id and assigns it to the matching holder field, and unbind sets those fields
 * back to null. Binding runs once per holder on the UI thread, and a second unbind throws.
 */
package au.com.valtevio.today.vadapters.lifecontent;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BusinessInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state marks the bindings as cleared.
   */
  private BusinessInfoAdapter.ViewHolder holder;

  @UiThread
  public BusinessInfoAdapter$ViewHolder_ViewBinding(BusinessInfoAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // Each lookup needs the view to exist with the given type; the quoted text names the field in
    // the error raised otherwise.
    holder.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    holder.userType = Utils.findRequiredViewAsType(source, R.id.user_type, "field 'userType'", TextView.class);
    holder.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
    holder.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    holder.re_fav = Utils.findRequiredViewAsType(source, R.id.re_fav, "field 're_fav'", TextView.class);
    holder.re_phone = Utils.findRequiredViewAsType(source, R.id.re_phone, "field 're_phone'", TextView.class);
    holder.re_art = Utils.findRequiredViewAsType(source, R.id.re_art, "field 're_art'", TextView.class);
    holder.tvMiaoshu = Utils.findRequiredViewAsType(source, R.id.tv_miaoshu, "field 'tvMiaoshu'", TextView.class);
    holder.tvUrl = Utils.findRequiredViewAsType(source, R.id.tv_url, "field 'tvUrl'", TextView.class);
    holder.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    holder.tvZizhi = Utils.findRequiredViewAsType(source, R.id.tv_zizhi, "field 'tvZizhi'", TextView.class);
    holder.layoutSjxx = Utils.findRequiredViewAsType(source, R.id.layout_sjxx, "field 'layoutSjxx'", LinearLayout.class);
    holder.layoutUrl = Utils.findRequiredViewAsType(source, R.id.layout_url, "field 'layoutUrl'", LinearLayout.class);
    holder.layoutAddress = Utils.findRequiredViewAsType(source, R.id.layout_address, "field 'layoutAddress'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessInfoAdapter.ViewHolder holder = this.holder;
    // Guards against a second unbind, since the reference is cleared just below.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    // Dropping each view reference means the holder no longer keeps the inflated views reachable.
    holder.name = null;
    holder.userType = null;
    holder.detail = null;
    holder.image = null;
    holder.re_fav = null;
    holder.re_phone = null;
    holder.re_art = null;
    holder.tvMiaoshu = null;
    holder.tvUrl = null;
    holder.tvAddress = null;
    holder.tvZizhi = null;
    holder.layoutSjxx = null;
    holder.layoutUrl = null;
    holder.layoutAddress = null;
  }
}
