/*
 * Binds and releases the four views of a SpecialFootAdapter.ViewHolder. The constructor finds each
 * id in the row view and stores it on the holder, and unbind clears them again.
 */
package au.com.valtevio.today.vadapters.special;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SpecialFootAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SpecialFootAdapter.ViewHolder holder;
    @UiThread
    public SpecialFootAdapter$ViewHolder_ViewBinding(SpecialFootAdapter.ViewHolder holder, View view) {
        this.holder=holder;
        // Each lookup is required, and the quoted field name appears in the error raised if the id
        // is missing.
        holder.ivBigPic = Utils.findRequiredViewAsType(view, R.id.iv_big_pic, "field 'ivBigPic'",
                ImageView.class);
        holder.sourcename = Utils.findRequiredViewAsType(view, R.id.sourcename, "field 'sourcename'",
                TextView.class);
        holder.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'",
                TextView.class);
        holder.divider = Utils.findRequiredView(view, R.id.divider, "field 'divider'");
    }
    @Override
    @CallSuper
    public void unbind() {
        SpecialFootAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            // A second unbind fails here instead of passing quietly.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The holder reference is dropped before its fields are nulled, so any later unbind hits
        // the check above.
        this.holder = null;

        holder.ivBigPic = null;
        holder.sourcename = null;
        holder.title = null;
        holder.divider= null;
    }
}
