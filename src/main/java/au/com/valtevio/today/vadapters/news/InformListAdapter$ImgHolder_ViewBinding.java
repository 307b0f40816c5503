/*
 * Assigns the ImgHolder content image from the item view and clears it on unbind; VideoHolder's
 * binder reuses this class for that field.
 */
package au.com.valtevio.today.vadapters.news;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class InformListAdapter$ImgHolder_ViewBinding implements Unbinder {
  private InformListAdapter.ImgHolder target;

  @UiThread
  public InformListAdapter$ImgHolder_ViewBinding(InformListAdapter.ImgHolder target, View source) {
    this.target = target;

    // Throws if iv_content is absent or is not an ImageView.
    target.ivContent = Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'ivContent'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformListAdapter.ImgHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivContent = null;
  }
}
