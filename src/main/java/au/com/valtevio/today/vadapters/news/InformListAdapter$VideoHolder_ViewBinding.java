/*
 * Extends the ImgHolder binder: its super call wires ivContent first, then this class adds the
 * video content box.
 */
package au.com.valtevio.today.vadapters.news;

import android.view.View;

import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.internal.Utils;

public class InformListAdapter$VideoHolder_ViewBinding extends InformListAdapter$ImgHolder_ViewBinding {
  /**
   * Kept apart from the superclass's private target, so each level checks and clears its own
   * reference.
   */
  private InformListAdapter.VideoHolder target;

  @UiThread
  public InformListAdapter$VideoHolder_ViewBinding(InformListAdapter.VideoHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.layoutContent = Utils.findRequiredView(source, R.id.layout_video_content, "field 'layoutContent'");
  }

  @Override
  public void unbind() {
    InformListAdapter.VideoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContent = null;

    // Clears its own field first, then lets the superclass clear ivContent and apply its own
    // second-call check.
    super.unbind();
  }
}
