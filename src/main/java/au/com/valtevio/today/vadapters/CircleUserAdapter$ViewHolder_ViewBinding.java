/*
 * Binds the five views of a CircleUserAdapter.ViewHolder (avatar, badge, name, subtitle and the
 * tvTocircle text) by looking each up by id in the item view and assigning it to the matching
 * field. unbind reverses this by nulling every field. It first clears its own target, so a second
 * unbind throws IllegalStateException. The constructor is marked to run on the UI thread.
 */
package au.com.valtevio.today.vadapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CircleUserAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CircleUserAdapter.ViewHolder target;

  @UiThread
  public CircleUserAdapter$ViewHolder_ViewBinding(CircleUserAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, with the field name in the
    // message.
    target.ivUseravatar = Utils.findRequiredViewAsType(source, R.id.iv_useravatar, "field 'ivUseravatar'", ImageView.class);
    target.ivV = Utils.findRequiredViewAsType(source, R.id.iv_v, "field 'ivV'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    target.tvTocircle = Utils.findRequiredViewAsType(source, R.id.tv_tocircle, "field 'tvTocircle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CircleUserAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUseravatar = null;
    target.ivV = null;
    target.tvUsername = null;
    target.tvSubtitle = null;
    target.tvTocircle = null;
  }
}
