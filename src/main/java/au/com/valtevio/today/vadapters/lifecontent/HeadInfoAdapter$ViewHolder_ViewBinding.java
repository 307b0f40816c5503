/*
 * Assigns the key and value views of HeadInfoAdapter.ViewHolder by id when constructed, and sets
 * them back to null on unbind; a second unbind throws.
 */
package au.com.valtevio.today.vadapters.lifecontent;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;
import au.com.valtevio.today.views.AlignedTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HeadInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HeadInfoAdapter.ViewHolder holder;

  @UiThread
  public HeadInfoAdapter$ViewHolder_ViewBinding(HeadInfoAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // The key view must be an AlignedTextView; the quoted field name appears in the error if the
    // lookup fails.
    holder.tvInfoKey = Utils.findRequiredViewAsType(source, R.id.tv_info_key, "field 'tvInfoKey'", AlignedTextView.class);
    holder.tvInfoValue = Utils.findRequiredViewAsType(source, R.id.tv_info_value, "field 'tvInfoValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeadInfoAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.tvInfoKey = null;
    holder.tvInfoValue = null;
  }
}
