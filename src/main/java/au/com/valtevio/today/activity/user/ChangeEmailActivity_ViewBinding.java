/*
 * Connects ChangeEmailActivity to its views: it fills tvMailtips and routes to_next clicks to
 * onViewClicked through a debouncing listener. unbind clears the field and the listener and drops
 * the target, so a second call fails.
 */
package au.com.valtevio.today.activity.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChangeEmailActivity_ViewBinding implements Unbinder {
  private ChangeEmailActivity target;

  private View toNextView;

  @UiThread
  public ChangeEmailActivity_ViewBinding(ChangeEmailActivity target) {
    // The one-argument form uses the window's decor view as the root for view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeEmailActivity_ViewBinding(final ChangeEmailActivity target, View source) {
    this.target = target;

    View view;
    target.tvMailtips = Utils.findRequiredViewAsType(source, R.id.tv_mailtips, "field 'tvMailtips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.to_next, "method 'onViewClicked'");
    toNextView = view;
    // The debouncing listener forwards clicks to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeEmailActivity target = this.target;
    // target is cleared below, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMailtips = null;

    toNextView.setOnClickListener(null);
    toNextView = null;
  }
}
