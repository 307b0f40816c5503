/*
 * Assigns the PicRecomAdapter holder's root, cover and title views from the item view, and nulls
 * them on unbind.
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

public class PicRecomAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PicRecomAdapter.ViewHolder target;

  @UiThread
  public PicRecomAdapter$ViewHolder_ViewBinding(PicRecomAdapter.ViewHolder target, View source) {
    this.target = target;

    // root is taken as a plain View; the other two are also checked against their classes.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PicRecomAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, since the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.ivCover = null;
    target.tvTitle = null;
  }
}
