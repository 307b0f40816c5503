/*
 * Binds GifFragment's viewpager and llGroupThumbnail fields to views looked up by ID in the
 * inflated layout, and fails if either is missing or of another type. unbind nulls both fields and
 * drops the target, and calling unbind a second time throws IllegalStateException.
 */
package au.com.valtevio.today.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GifFragment_ViewBinding implements Unbinder {
  private GifFragment target;

  @UiThread
  public GifFragment_ViewBinding(GifFragment target, View source) {
    this.target = target;

    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.llGroupThumbnail = Utils.findRequiredViewAsType(source, R.id.ll_group_thumbnail, "field 'llGroupThumbnail'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GifFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields marks this binder as spent, which is what the null
    // check above relies on.
    this.target = null;

    target.viewpager = null;
    target.llGroupThumbnail = null;
  }
}
