/*
 * Fills the @BindView fields of WithAdsAdapter.ViewHodle6005 from the row view and clears them
 * again. The constructor looks up each id in source and casts the view to the field's type; the
 * quoted text names the field if the view is missing or of another type. layoutDownloadProgress
 * stays a plain View. unbind nulls every field.
 */
package au.com.valtevio.today.vadapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;
import au.com.valtevio.today.video.AdsHomeVideo;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WithAdsAdapter$ViewHodle6005_ViewBinding implements Unbinder {
  private WithAdsAdapter.ViewHodle6005 target;

  /**
   * Runs when the holder's constructor calls ButterKnife.bind(this, itemView).
   */
  @UiThread
  public WithAdsAdapter$ViewHodle6005_ViewBinding(WithAdsAdapter.ViewHodle6005 target,
      View source) {
    this.target = target;

    target.videoItemTitle = Utils.findRequiredViewAsType(source, R.id.video_item_title, "field 'videoItemTitle'", TextView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", AdsHomeVideo.class);
    target.annotationName = Utils.findRequiredViewAsType(source, R.id.annotation_name, "field 'annotationName'", TextView.class);
    target.commNums = Utils.findRequiredViewAsType(source, R.id.comm_nums, "field 'commNums'", TextView.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", TextView.class);
    target.layoutDownloadProgress = Utils.findRequiredView(source, R.id.layout_download_progress, "field 'layoutDownloadProgress'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WithAdsAdapter.ViewHodle6005 target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoItemTitle = null;
    target.videoView = null;
    target.annotationName = null;
    target.commNums = null;
    target.tvDownload = null;
    target.layoutDownloadProgress = null;
  }
}
