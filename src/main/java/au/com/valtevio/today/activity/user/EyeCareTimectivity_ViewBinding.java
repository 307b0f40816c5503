/*
 * Binds EyeCareTimectivity's six annotated view fields and sends clicks from the two time rows to
 * its onViewClicked. It passes the clicked view along so the activity can tell the rows apart by
 * id. unbind clears all fields and both listeners, and it may run only once.
 */
package au.com.valtevio.today.activity.user;

import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cachapa.expandablelayout.ExpandableLayout;

public class EyeCareTimectivity_ViewBinding implements Unbinder {
  private EyeCareTimectivity target;

  private View viewLayoutEyecaseStart;

  private View viewLayoutEyecaseClose;

  @UiThread
  public EyeCareTimectivity_ViewBinding(EyeCareTimectivity target) {
    // Looks up every id across the whole window by using the decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EyeCareTimectivity_ViewBinding(final EyeCareTimectivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is absent or has another type, so the layout must contain all
    // six views and both row ids.
    target.tvEyecaseStart = Utils.findRequiredViewAsType(source, R.id.tv_eyecase_start, "field 'tvEyecaseStart'", TextView.class);
    target.expandEyecaseStart = Utils.findRequiredViewAsType(source, R.id.expand_eyecase_start, "field 'expandEyecaseStart'", ExpandableLayout.class);
    target.tvEyecaseClose = Utils.findRequiredViewAsType(source, R.id.tv_eyecase_close, "field 'tvEyecaseClose'", TextView.class);
    target.expandEyecaseEnd = Utils.findRequiredViewAsType(source, R.id.expand_eyecase_end, "field 'expandEyecaseEnd'", ExpandableLayout.class);
    target.tpStart = Utils.findRequiredViewAsType(source, R.id.tp_start, "field 'tpStart'", TimePicker.class);
    target.tpEnd = Utils.findRequiredViewAsType(source, R.id.tp_end, "field 'tpEnd'", TimePicker.class);
    // Both rows share one handler, and the View argument is passed through so onViewClicked can
    // switch on getId().
    view = Utils.findRequiredView(source, R.id.layout_eyecase_start, "method 'onViewClicked'");
    viewLayoutEyecaseStart = view;
    // The debouncing listener stops a quick second click from running the handler again right
    // away.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_eyecase_close, "method 'onViewClicked'");
    viewLayoutEyecaseClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EyeCareTimectivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEyecaseStart = null;
    target.expandEyecaseStart = null;
    target.tvEyecaseClose = null;
    target.expandEyecaseEnd = null;
    target.tpStart = null;
    target.tpEnd = null;

    // The row views are kept only so their listeners, which hold the activity, can be removed
    // here.
    viewLayoutEyecaseStart.setOnClickListener(null);
    viewLayoutEyecaseStart = null;
    viewLayoutEyecaseClose.setOnClickListener(null);
    viewLayoutEyecaseClose = null;
  }
}
