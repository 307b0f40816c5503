/*
 * Wires the six view fields of the hot-comment holder for ButterKnife. Each field is looked up by
 * id in the row view at construction, and unbind sets them all to null so the holder no longer
 * references the views.
 */
package au.com.valtevio.today.vadapters.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;
import au.com.valtevio.today.views.PileLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HotCommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HotCommentAdapter.ViewHolder target;

  @UiThread
  public HotCommentAdapter$ViewHolder_ViewBinding(HotCommentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // root only has to be a View, so it uses findRequiredView with no type check; the others must
    // match their declared classes or construction fails.
    target.root = Utils.findRequiredView(source, R.id.layout_root, "field 'root'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.pileLayout = Utils.findRequiredViewAsType(source, R.id.pile_layout, "field 'pileLayout'", PileLayout.class);
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
    target.tvSoure = Utils.findRequiredViewAsType(source, R.id.tv_soure, "field 'tvSoure'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotCommentAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.title = null;
    target.pileLayout = null;
    target.tvCommentCount = null;
    target.tvSoure = null;
    target.image = null;
  }
}
