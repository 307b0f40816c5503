/*
 * Finds PicListAdapter's photo view by id and type and stores it in ViewHolder.ivPhoto when
 * ButterKnife.bind runs. unbind nulls the field, and it may be called only once.
 */
package au.com.valtevio.today.vadapters.lifecontent.market;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;
import au.com.valtevio.today.views.ResizableImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PicListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PicListAdapter.ViewHolder target;

  @UiThread
  public PicListAdapter$ViewHolder_ViewBinding(PicListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ResizableImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PicListAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
  }
}
