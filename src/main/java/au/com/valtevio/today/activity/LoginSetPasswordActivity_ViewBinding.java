/*
 * Wires LoginSetPasswordActivity's annotated fields and click methods to views found under a root
 * view. The constructor resolves four required views into the activity's fields and attaches
 * debounced click listeners that call changeShowPwd and confirmPwd. It keeps those two clickable
 * views so unbind can detach them. unbind nulls the fields and listeners and may run only once.
 */
package au.com.valtevio.today.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prolificinteractive.heimdall.PasswordValidationView;

public class LoginSetPasswordActivity_ViewBinding implements Unbinder {
  private LoginSetPasswordActivity target;

  private View viewShowPwd;

  private View viewConfirm;

  @UiThread
  public LoginSetPasswordActivity_ViewBinding(LoginSetPasswordActivity target) {
    // With no explicit root, the activity's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginSetPasswordActivity_ViewBinding(final LoginSetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the id is absent or of another type.
    target.editPass = Utils.findRequiredViewAsType(source, R.id.edt_pass, "field 'editPass'", EditText.class);
    target.ivShowPwd = Utils.findRequiredViewAsType(source, R.id.iv_show_pwd, "field 'ivShowPwd'", ImageView.class);
    target.passwordValidationView = Utils.findRequiredViewAsType(source, R.id.password_validation_view, "field 'passwordValidationView'", PasswordValidationView.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.backBtn, "field 'backBtn'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_show_pwd, "method 'changeShowPwd'");
    viewShowPwd = view;
    // DebouncingOnClickListener filters rapid repeated taps before forwarding to the activity
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeShowPwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'confirmPwd'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmPwd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginSetPasswordActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editPass = null;
    target.ivShowPwd = null;
    target.passwordValidationView = null;
    target.backBtn = null;

    // Removing the listeners stops the kept views from holding references back to the activity.
    viewShowPwd.setOnClickListener(null);
    viewShowPwd = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
