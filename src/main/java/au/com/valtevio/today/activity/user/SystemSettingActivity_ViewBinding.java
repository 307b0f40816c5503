/*
 * Connects SystemSettingActivity's @BindView fields and @OnClick handlers to views found under a
 * root view. ButterKnife.bind(this) reaches this class through the one-argument constructor, which
 * uses the window's decor view as the root. Each required lookup throws if the id is missing, and
 * every click goes through a DebouncingOnClickListener to onViewClicked or toEyeCare. The
 * clickable views are kept so unbind can clear their listeners and null every reference, and
 * unbind may run only once.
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

public class SystemSettingActivity_ViewBinding implements Unbinder {
  private SystemSettingActivity target;

  private View languageView;

  private View cacheView;

  private View befondofView;

  private View eyeCareView;

  @UiThread
  public SystemSettingActivity_ViewBinding(SystemSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SystemSettingActivity_ViewBinding(final SystemSettingActivity target, View source) {
    this.target = target;

    View view;
    // Views are searched under source, so binding must follow setContentView. The quoted strings
    // only label the error raised when an id is missing or has the wrong type.
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'tvLanguage'", TextView.class);
    target.tvCache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tvCache'", TextView.class);
    target.tvEyeCase = Utils.findRequiredViewAsType(source, R.id.tv_eye_case, "field 'tvEyeCase'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_language, "method 'onViewClicked'");
    languageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_cache, "method 'onViewClicked'");
    cacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_befondof, "method 'onViewClicked'");
    befondofView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The eye-care row calls toEyeCare directly, not onViewClicked, to match its separate @OnClick
    // annotation.
    view = Utils.findRequiredView(source, R.id.layout_eye_case, "method 'toEyeCare'");
    eyeCareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toEyeCare();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemSettingActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLanguage = null;
    target.tvCache = null;
    target.tvEyeCase = null;

    languageView.setOnClickListener(null);
    languageView = null;
    cacheView.setOnClickListener(null);
    cacheView = null;
    befondofView.setOnClickListener(null);
    befondofView = null;
    eyeCareView.setOnClickListener(null);
    eyeCareView = null;
  }
}
