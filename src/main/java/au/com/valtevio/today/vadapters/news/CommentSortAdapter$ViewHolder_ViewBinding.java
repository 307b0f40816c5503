/*
 * Binds and releases the header holder's two TextView fields for ButterKnife: the constructor
 * looks each one up by id in the row view, and unbind clears them so the holder stops referencing
 * those views.
 */
package au.com.valtevio.today.vadapters.news;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CommentSortAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommentSortAdapter.ViewHolder target;

  @UiThread
  public CommentSortAdapter$ViewHolder_ViewBinding(CommentSortAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // is not a TextView.
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
    target.tvCommentSort = Utils.findRequiredViewAsType(source, R.id.tv_comment_sort, "field 'tvCommentSort'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentSortAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommentCount = null;
    target.tvCommentSort = null;
  }
}
