/*
 * Binds the five views of WithAdsAdapter.ViewHolder7001 by id and clears them on unbind.
 * toTabDetail is found with findRequiredView, with no type cast, because the holder declares it as
 * a plain View. Every id must be present in item_list_ads_circle_a1, the layout inflated for this
 * holder, or construction fails naming the field.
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

public class WithAdsAdapter$ViewHolder7001_ViewBinding implements Unbinder {
  private WithAdsAdapter.ViewHolder7001 target;

  @UiThread
  public WithAdsAdapter$ViewHolder7001_ViewBinding(WithAdsAdapter.ViewHolder7001 target,
      View source) {
    this.target = target;

    target.tvAdsTitle = Utils.findRequiredViewAsType(source, R.id.tv_ads_title, "field 'tvAdsTitle'", TextView.class);
    target.tvAdsContent = Utils.findRequiredViewAsType(source, R.id.tv_ads_content, "field 'tvAdsContent'", TextView.class);
    target.rvAdsImgs = Utils.findRequiredViewAsType(source, R.id.rv_ads_imgs, "field 'rvAdsImgs'", RecyclerView.class);
    target.tvAdsFrom = Utils.findRequiredViewAsType(source, R.id.tv_ads_from, "field 'tvAdsFrom'", TextView.class);
    target.toTabDetail = Utils.findRequiredView(source, R.id.tv_tocircle_tabdetail, "field 'toTabDetail'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WithAdsAdapter.ViewHolder7001 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // unbind works only once; the null check above rejects a second call.
    this.target = null;

    target.tvAdsTitle = null;
    target.tvAdsContent = null;
    target.rvAdsImgs = null;
    target.tvAdsFrom = null;
    target.toTabDetail = null;
  }
}
