/*
 * Looks up the name text, the hot-count text and the circle image of a CircleRecAdapter.ViewHolder
 * by id and assigns them to the holder's fields; unbind sets those fields back to null. The target
 * reference is cleared before the fields, so a repeated unbind throws IllegalStateException
 * instead of clearing twice.
 */
package au.com.valtevio.today.vadapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CircleRecAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CircleRecAdapter.ViewHolder target;

  @UiThread
  public CircleRecAdapter$ViewHolder_ViewBinding(CircleRecAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the inflated layout or if the view has another
    // type.
    target.tvCircleName = Utils.findRequiredViewAsType(source, R.id.tv_circle_name, "field 'tvCircleName'", TextView.class);
    target.tvCircleHot = Utils.findRequiredViewAsType(source, R.id.tv_circle_hot, "field 'tvCircleHot'", TextView.class);
    target.ivCircleImg = Utils.findRequiredViewAsType(source, R.id.iv_circle_img, "field 'ivCircleImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CircleRecAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCircleName = null;
    target.tvCircleHot = null;
    target.ivCircleImg = null;
  }
}
