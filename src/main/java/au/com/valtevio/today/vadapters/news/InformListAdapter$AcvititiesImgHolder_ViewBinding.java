/*
 * Finds the AcvititiesImgHolder title, description, date, image and bubble views in the item view
 * and assigns them to the holder; unbind sets them all back to null and may run only once.
 */
package au.com.valtevio.today.vadapters.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class InformListAdapter$AcvititiesImgHolder_ViewBinding implements Unbinder {
  private InformListAdapter.AcvititiesImgHolder target;

  @UiThread
  public InformListAdapter$AcvititiesImgHolder_ViewBinding(InformListAdapter.AcvititiesImgHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.tvDatetime = Utils.findRequiredViewAsType(source, R.id.tv_datetime, "field 'tvDatetime'", TextView.class);
    target.ivActivities = Utils.findRequiredViewAsType(source, R.id.iv_activities, "field 'ivActivities'", ImageView.class);
    // bubble is declared as a plain View, so it uses findRequiredView, which needs no class check.
    target.bubble = Utils.findRequiredView(source, R.id.layout_bubble, "field 'bubble'");
  }

  @Override
  @CallSuper
  public void unbind() {
    InformListAdapter.AcvititiesImgHolder target = this.target;
    // The target is cleared before the fields, so any later unbind call fails at the check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvDescription = null;
    target.tvDatetime = null;
    target.ivActivities = null;
    target.bubble = null;
  }
}
