/*
 * Connects four tiles in PetPublishActivity's layout to its onViewClicked method and later
 * detaches them. The constructor looks up each required view by id, keeps it in a field, and
 * installs a DebouncingOnClickListener that passes the tapped view on. unbind clears the listeners
 * and references, and may be called only once.
 */
package au.com.valtevio.today.activity.life;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PetPublishActivity_ViewBinding implements Unbinder {
  private PetPublishActivity activity;

  private View catView;
  private View dogView;
  private View hnycView;
  private View foodView;

  @UiThread
  public PetPublishActivity_ViewBinding(PetPublishActivity activity) {
    // Binds against the whole window's decor view, so the activity must already have set its
    // content view or the lookups below fail.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public PetPublishActivity_ViewBinding(final PetPublishActivity activity, View source) {
    this.activity = activity;

    View view;
    // findRequiredView throws when the id is missing, and this text names the bound method in that
    // error.
    view = Utils.findRequiredView(source, R.id.layout_publish_cat, "method 'onViewClicked'");
    catView = view;
    // Clicks pass through the debouncing listener before doClick runs, and PetPublishActivity then
    // applies its own ClickThrottleUtil check as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_publish_dog, "method 'onViewClicked'");
    dogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_publish_hnyc, "method 'onViewClicked'");
    hnycView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_publish_food, "method 'onViewClicked'");
    foodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call fails fast, because the first call has already set activity to null.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    // Clearing each listener releases the anonymous class that holds the activity, and nulling the
    // field releases the view.
    catView.setOnClickListener(null);
    catView = null;
    dogView.setOnClickListener(null);
    dogView = null;
    hnycView.setOnClickListener(null);
    hnycView = null;
    foodView.setOnClickListener(null);
    foodView = null;
  }
}
