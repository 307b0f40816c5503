/*
 * Connects the two @BindView fields of ToCommentAdapter.ViewHolder to views found by id in the
 * row, and clears them again on unbind. The constructor does the lookups, and unbind may run only
 * once.
 */
package au.com.valtevio.today.vadapters.lifecontent;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ToCommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ToCommentAdapter.ViewHolder target;

  @UiThread
  public ToCommentAdapter$ViewHolder_ViewBinding(ToCommentAdapter.ViewHolder target, View source) {
    this.target = target;

    // Required lookups throw an exception naming the field when the id is missing, instead of
    // leaving the field null.
    target.tocommentLine = Utils.findRequiredView(source, R.id.tocomment_line, "field 'tocommentLine'");
    target.tvToCommend = Utils.findRequiredViewAsType(source, R.id.tv_to_commend, "field 'tvToCommend'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToCommentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above and throw.
    this.target = null;

    target.tocommentLine = null;
    target.tvToCommend = null;
  }
}
