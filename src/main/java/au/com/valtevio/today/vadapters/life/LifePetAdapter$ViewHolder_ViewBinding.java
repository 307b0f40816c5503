/*
 * Created when ButterKnife binds a pet listing card. It fills the six view fields of
 * LifePetAdapter.ViewHolder from the item view, and unbind sets them back to null. The layout must
 * contain every listed id with a matching view type, or binding fails at construction. After one
 * unbind the binding is spent, and a second call throws.
 */
package au.com.valtevio.today.vadapters.life;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;
import au.com.valtevio.today.views.autolable.AutoLabelUI;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LifePetAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LifePetAdapter.ViewHolder target;

  @UiThread
  public LifePetAdapter$ViewHolder_ViewBinding(LifePetAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view cannot be cast, so a layout missing any
    // of these views fails when the holder is created.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.iv_video_flag = Utils.findRequiredViewAsType(source, R.id.iv_video_flag, "field 'iv_video_flag'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.labelView = Utils.findRequiredViewAsType(source, R.id.label_view, "field 'labelView'", AutoLabelUI.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvJyxingzhi = Utils.findRequiredViewAsType(source, R.id.tv_jyxingzhi, "field 'tvJyxingzhi'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LifePetAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes the check above reject a second unbind.
    this.target = null;

    target.image = null;
    target.iv_video_flag = null;
    target.title = null;
    target.labelView = null;
    target.tvPrice = null;
    target.tvJyxingzhi = null;
  }
}
