/*
 * Binds LoginAccountActivity's iv_show_pwd and tv_action fields to views by ID and clears them on
 * unbind. The one-argument constructor searches the activity's decor view, and each lookup throws
 * if the view is missing or of the wrong type.
 */
package au.com.valtevio.today.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginAccountActivity_ViewBinding implements Unbinder {
    private LoginAccountActivity target;

    @UiThread
    public LoginAccountActivity_ViewBinding(LoginAccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @CallSuper
    @Override
    public void unbind() {
        LoginAccountActivity target = this.target;
        // The first unbind nulls target, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.iv_show_pwd = null;
            target.tv_action = null;
        }
    }

    @UiThread
    public LoginAccountActivity_ViewBinding(LoginAccountActivity target, View source) {
        this.target = target;
        target.iv_show_pwd = Utils.findRequiredViewAsType(source, R.id.iv_show_pwd, "field 'iv_show_pwd'", ImageView.class);
        target.tv_action = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tv_action'", TextView.class);
    }
}
