/*
 * Binds EyeCareSwithActivity's annotated fields and its click handler to views found under a root
 * view, and undoes that in unbind. ButterKnife.bind(this) in the activity leads here. The fields
 * are set in the constructor, so they can be used only after it runs and are null again after
 * unbind.
 */
package au.com.valtevio.today.activity.user;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cachapa.expandablelayout.ExpandableLayout;

public class EyeCareSwithActivity_ViewBinding implements Unbinder {
  private EyeCareSwithActivity target;

  private View viewLayoutEyecaseTime;

  @UiThread
  public EyeCareSwithActivity_ViewBinding(EyeCareSwithActivity target) {
    // Uses the window's decor view as the root, so every id is looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EyeCareSwithActivity_ViewBinding(final EyeCareSwithActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.switchBtn = Utils.findRequiredViewAsType(source, R.id.switch_btn, "field 'switchBtn'", Switch.class);
    target.tvEyecaseStart = Utils.findRequiredViewAsType(source, R.id.tv_eyecase_start, "field 'tvEyecaseStart'", TextView.class);
    target.tvEyecaseEnd = Utils.findRequiredViewAsType(source, R.id.tv_eyecase_end, "field 'tvEyecaseEnd'", TextView.class);
    target.expandEyecaseTime = Utils.findRequiredViewAsType(source, R.id.expand_eyecase_time, "field 'expandEyecaseTime'", ExpandableLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_eyecase_time, "method 'onViewClicked'");
    viewLayoutEyecaseTime = view;
    // DebouncingOnClickListener drops a click that comes right after one it has handled, so a
    // double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EyeCareSwithActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchBtn = null;
    target.tvEyecaseStart = null;
    target.tvEyecaseEnd = null;
    target.expandEyecaseTime = null;

    // The clicked view is kept in a field only so that its listener, which holds the activity, can
    // be removed here.
    viewLayoutEyecaseTime.setOnClickListener(null);
    viewLayoutEyecaseTime = null;
  }
}
