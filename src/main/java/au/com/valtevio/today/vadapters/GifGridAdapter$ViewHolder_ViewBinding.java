/*
 * Fills the GIF image and name fields of a GifGridAdapter.ViewHolder by finding each view by id in
 * the item layout, and nulls both again in unbind. Because unbind clears its target before the
 * fields, a second call throws IllegalStateException.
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

public class GifGridAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GifGridAdapter.ViewHolder target;

  @UiThread
  public GifGridAdapter$ViewHolder_ViewBinding(GifGridAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or if the view has another type.
    target.gifFace = Utils.findRequiredViewAsType(source, R.id.iv_gif_face, "field 'gifFace'", ImageView.class);
    target.gifName = Utils.findRequiredViewAsType(source, R.id.tv_gif_name, "field 'gifName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GifGridAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gifFace = null;
    target.gifName = null;
  }
}
