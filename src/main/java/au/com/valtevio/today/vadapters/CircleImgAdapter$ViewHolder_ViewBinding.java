/*
 * Fills CircleImgAdapter.ViewHolder's image, count label and container fields from the row view by
 * id, so onCreateViewHolder can resize layoutItem and ivCircleImg right after construction; unbind
 * nulls them again.
 */
package au.com.valtevio.today.vadapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CircleImgAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CircleImgAdapter.ViewHolder target;

  @UiThread
  public CircleImgAdapter$ViewHolder_ViewBinding(CircleImgAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivCircleImg = Utils.findRequiredViewAsType(source, R.id.iv_circle_img, "field 'ivCircleImg'", ImageView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    // Each lookup checks that the view exists and has the stated type, so a layout without
    // layout_item fails when the holder is built rather than later, during sizing.
    target.layoutItem = Utils.findRequiredViewAsType(source, R.id.layout_item, "field 'layoutItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CircleImgAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCircleImg = null;
    target.tvCount = null;
    target.layoutItem = null;
  }
}
