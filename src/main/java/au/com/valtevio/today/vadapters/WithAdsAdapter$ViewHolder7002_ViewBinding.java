/*
 * Binds the title, the post list and the tvTocircle link of WithAdsAdapter.ViewHolder7002 by id,
 * and clears them on unbind. Circle post rows and circle answer rows both use this holder, so
 * item_list_ads_circle_a2 must provide all three ids.
 */
package au.com.valtevio.today.vadapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WithAdsAdapter$ViewHolder7002_ViewBinding implements Unbinder {
  private WithAdsAdapter.ViewHolder7002 target;

  @UiThread
  public WithAdsAdapter$ViewHolder7002_ViewBinding(WithAdsAdapter.ViewHolder7002 target,
      View source) {
    this.target = target;

    target.tvAdsTitle = Utils.findRequiredViewAsType(source, R.id.tv_ads_title, "field 'tvAdsTitle'", TextView.class);
    target.rvAdsPosts = Utils.findRequiredViewAsType(source, R.id.rv_ads_posts, "field 'rvAdsPosts'", RecyclerView.class);
    target.tvTocircle = Utils.findRequiredViewAsType(source, R.id.tv_tocircle, "field 'tvTocircle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithAdsAdapter.ViewHolder7002 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target makes a repeat unbind throw IllegalStateException.
    this.target = null;

    target.tvAdsTitle = null;
    target.rvAdsPosts = null;
    target.tvTocircle = null;
  }
}
