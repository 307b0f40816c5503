/*
 * Wires the four AcvititiesHolder text views from the inflated item view and clears them again on
 * unbind.
 */
package au.com.valtevio.today.vadapters.news;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class InformListAdapter$AcvititiesHolder_ViewBinding implements Unbinder {
  private InformListAdapter.AcvititiesHolder target;

  @UiThread
  public InformListAdapter$AcvititiesHolder_ViewBinding(InformListAdapter.AcvititiesHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has the wrong class; the quoted field
    // name goes into that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.tvDatetime = Utils.findRequiredViewAsType(source, R.id.tv_datetime, "field 'tvDatetime'", TextView.class);
    target.tvActivitiesBtn = Utils.findRequiredViewAsType(source, R.id.tv_activities_btn, "field 'tvActivitiesBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformListAdapter.AcvititiesHolder target = this.target;
    // A second unbind throws instead of doing nothing, because the target has already been
    // dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the holder stop referring to its views.
    target.title = null;
    target.tvDescription = null;
    target.tvDatetime = null;
    target.tvActivitiesBtn = null;
  }
}
