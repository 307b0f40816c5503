/*
 * Connects VoteContentActivity's list_news_info RecyclerView and reLoadImage ImageView to its
 * fields. Each id is looked up under the given source view, and a missing view or a view of
 * another type fails at once. The one-argument constructor searches the window decor view. unbind
 * nulls both fields.
 */
package au.com.valtevio.today.activity.news;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VoteContentActivity_ViewBinding implements Unbinder {
  private VoteContentActivity target;

  @UiThread
  public VoteContentActivity_ViewBinding(VoteContentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoteContentActivity_ViewBinding(VoteContentActivity target, View source) {
    this.target = target;

    target.listNewsInfo = Utils.findRequiredViewAsType(source, R.id.list_news_info, "field 'listNewsInfo'", RecyclerView.class);
    target.reLoadImage = Utils.findRequiredViewAsType(source, R.id.reLoadImage, "field 'reLoadImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoteContentActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of writing to an
    // activity that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listNewsInfo = null;
    target.reLoadImage = null;
  }
}
