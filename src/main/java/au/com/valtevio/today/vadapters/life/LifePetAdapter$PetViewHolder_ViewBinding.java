/*
 * Created when ButterKnife binds a pet guide holder. It fills the holder's petlist from the item
 * view and clears it again on unbind.
 */
package au.com.valtevio.today.vadapters.life;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LifePetAdapter$PetViewHolder_ViewBinding implements Unbinder {
  private LifePetAdapter.PetViewHolder target;

  @UiThread
  public LifePetAdapter$PetViewHolder_ViewBinding(LifePetAdapter.PetViewHolder target,
      View source) {
    this.target = target;

    // Throws if the view with id petlist is missing or is not a RecyclerView.
    target.petlist = Utils.findRequiredViewAsType(source, R.id.petlist, "field 'petlist'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LifePetAdapter.PetViewHolder target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.petlist = null;
  }
}
