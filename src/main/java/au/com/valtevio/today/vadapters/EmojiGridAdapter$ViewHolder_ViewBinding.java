/*
 * Looks up the single emoji text view of an EmojiGridAdapter.ViewHolder by id and stores it in the
 * holder; unbind nulls it. The target is cleared first, so calling unbind twice throws
 * IllegalStateException.
 */
package au.com.valtevio.today.vadapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EmojiGridAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EmojiGridAdapter.ViewHolder target;

  @UiThread
  public EmojiGridAdapter$ViewHolder_ViewBinding(EmojiGridAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the layout lacks this id or if the view is not a TextView.
    target.tvEmoji = Utils.findRequiredViewAsType(source, R.id.tv_emoji, "field 'tvEmoji'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiGridAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEmoji = null;
  }
}
