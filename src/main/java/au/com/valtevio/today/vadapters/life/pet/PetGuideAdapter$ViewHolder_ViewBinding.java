/*
 * Connects PetGuideAdapter.ViewHolder's tvPet and itemLayout to their views in the item layout,
 * and clears them again on unbind. findRequiredViewAsType fails if a view with that id is missing
 * or has a different type. A second call to unbind throws, because the first call sets target to
 * null.
 */
package au.com.valtevio.today.vadapters.life.pet;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PetGuideAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PetGuideAdapter.ViewHolder target;

  @UiThread
  public PetGuideAdapter$ViewHolder_ViewBinding(PetGuideAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvPet = Utils.findRequiredViewAsType(source, R.id.tv_pet, "field 'tvPet'", TextView.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local before setting the field to null, so the check-then-clear happens
    // only once.
    PetGuideAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPet = null;
    target.itemLayout = null;
  }
}
