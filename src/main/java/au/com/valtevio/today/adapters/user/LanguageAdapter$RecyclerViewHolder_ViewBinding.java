/*
 * Binds the language row holder: looks up tvName and ivSelect by id in the source view, cast to
 * their types. The lookup fails at once, naming the field, if a view is missing or has the wrong
 * type. unbind clears both references and may be called only once.
 */
package au.com.valtevio.today.adapters.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LanguageAdapter$RecyclerViewHolder_ViewBinding implements Unbinder {
    private LanguageAdapter.RecyclerViewHolder target;

    @UiThread
    public LanguageAdapter$RecyclerViewHolder_ViewBinding(LanguageAdapter.RecyclerViewHolder target, View source) {
        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LanguageAdapter.RecyclerViewHolder target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.ivSelect = null;
    }
}
