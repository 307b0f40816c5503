/*
 * Connects the six category tiles of PetHeadAdapter.ViewHolder to its onViewClicked method and
 * removes those connections on unbind. Each tile is looked up with findRequiredView, which fails
 * if the id is missing from the layout. Each tile gets a DebouncingOnClickListener that passes on
 * the clicked view, so onViewClicked can switch on its id. The views are kept in fields only so
 * unbind can remove their listeners.
 */
package au.com.valtevio.today.vadapters.life.pet;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PetHeadAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PetHeadAdapter.ViewHolder target;

  /**
   * One field per tile, each kept so unbind can detach its listener.
   */
  private View viewDog;

  private View viewCar;

  private View viewBird;

  private View viewFw;

  private View viewLy;

  private View viewFood;

  @UiThread
  public PetHeadAdapter$ViewHolder_ViewBinding(final PetHeadAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Reused for each lookup; the field assignment right after each lookup is what keeps each
    // tile.
    View view;
    view = Utils.findRequiredView(source, R.id.layout_dog, "method 'onViewClicked'");
    viewDog = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, which passes
    // the view to the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_car, "method 'onViewClicked'");
    viewCar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_bird, "method 'onViewClicked'");
    viewBird = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_fw, "method 'onViewClicked'");
    viewFw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_ly, "method 'onViewClicked'");
    viewLy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_food, "method 'onViewClicked'");
    viewFood = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners means the tiles no longer reach the holder through them.
    viewDog.setOnClickListener(null);
    viewDog = null;
    viewCar.setOnClickListener(null);
    viewCar = null;
    viewBird.setOnClickListener(null);
    viewBird = null;
    viewFw.setOnClickListener(null);
    viewFw = null;
    viewLy.setOnClickListener(null);
    viewLy = null;
    viewFood.setOnClickListener(null);
    viewFood = null;
  }
}
