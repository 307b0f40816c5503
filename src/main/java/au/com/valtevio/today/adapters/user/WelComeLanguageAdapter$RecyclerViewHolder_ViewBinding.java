/*
 * Binds the welcome language row holder: looks up tvName by id in the source view as a TextView.
 * The lookup throws, naming the field, if the view is missing or has the wrong type. unbind clears
 * the reference and may be called only once.
 */
package au.com.valtevio.today.adapters.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WelComeLanguageAdapter$RecyclerViewHolder_ViewBinding implements Unbinder {
    private WelComeLanguageAdapter.RecyclerViewHolder target;

    @UiThread
    public WelComeLanguageAdapter$RecyclerViewHolder_ViewBinding(WelComeLanguageAdapter.RecyclerViewHolder target, View source) {
        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WelComeLanguageAdapter.RecyclerViewHolder target = this.target;
        // Calling unbind again throws, because target was cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
    }
}
