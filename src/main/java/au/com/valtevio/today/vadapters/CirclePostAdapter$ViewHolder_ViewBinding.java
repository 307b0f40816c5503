/*
 * Wires a CirclePostAdapter.ViewHolder to its layout. The constructor looks up the title text and
 * the post image by id and stores them in the holder's fields, and unbind clears them again. Each
 * instance can be unbound only once, because it drops its target first and a second call then
 * fails.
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

public class CirclePostAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CirclePostAdapter.ViewHolder target;

  @UiThread
  public CirclePostAdapter$ViewHolder_ViewBinding(CirclePostAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or has the wrong type, and names the
    // field in its message.
    target.tvAdsFrom = Utils.findRequiredViewAsType(source, R.id.tv_ads_from, "field 'tvAdsFrom'", TextView.class);
    target.ivPostImg = Utils.findRequiredViewAsType(source, R.id.iv_post_img, "field 'ivPostImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CirclePostAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAdsFrom = null;
    target.ivPostImg = null;
  }
}
