/*
 * Assigns and clears the heading holder's single TextView for ButterKnife; the constructor finds
 * it by id and fails if it is missing or not a TextView.
 */
package au.com.valtevio.today.vadapters.news;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HotCommentTitleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HotCommentTitleAdapter.ViewHolder target;

  @UiThread
  public HotCommentTitleAdapter$ViewHolder_ViewBinding(HotCommentTitleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotCommentTitleAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
