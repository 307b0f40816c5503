/*
 * Links the text view of TipsAdapter.ViewHolder to its layout by id on construction and clears it
 * on unbind. A second unbind throws because the holder reference is already null.
 */
package au.com.valtevio.today.vadapters.lifecontent;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TipsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TipsAdapter.ViewHolder holder;

  @UiThread
  public TipsAdapter$ViewHolder_ViewBinding(TipsAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // The view must exist as a TextView, or the lookup fails and names the field.
    holder.remaining = Utils.findRequiredViewAsType(source, R.id.remaining, "field 'remaining'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TipsAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.remaining = null;
  }
}
