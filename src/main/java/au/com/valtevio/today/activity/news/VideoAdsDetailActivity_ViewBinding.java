/*
 * Connects VideoAdsDetailActivity's views to its fields and routes tv_download clicks to
 * onViewClicked. The two-argument constructor looks up each id under source and fails if a view is
 * missing or has the wrong type. unbind clears every field and the click listener. It may run only
 * once; a second call throws because target is already null.
 */
package au.com.valtevio.today.activity.news;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;
import au.com.valtevio.today.video.AdsShortVideo;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideoAdsDetailActivity_ViewBinding implements Unbinder {
  private VideoAdsDetailActivity target;

  private View tvDownloadView;

  @UiThread
  public VideoAdsDetailActivity_ViewBinding(VideoAdsDetailActivity target) {
    // Searches the whole window decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoAdsDetailActivity_ViewBinding(final VideoAdsDetailActivity target, View source) {
    this.target = target;

    View view;
    target.webHtml = Utils.findRequiredViewAsType(source, R.id.web_html, "field 'webHtml'", WebView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'progressLoading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'tvDownload' and method 'onViewClicked'");
    target.tvDownload = Utils.castView(view, R.id.tv_download, "field 'tvDownload'", TextView.class);
    // Kept so unbind can remove the click listener after the field has been cleared.
    tvDownloadView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a rapid double tap posts one download request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", AdsShortVideo.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoAdsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webHtml = null;
    target.ivCover = null;
    target.progressLoading = null;
    target.tvDownload = null;
    target.videoView = null;

    tvDownloadView.setOnClickListener(null);
    tvDownloadView = null;
  }
}
