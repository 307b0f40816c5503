/*
 * Performs the view lookup behind ButterKnife.bind for TypeVoteOppos. The constructor resolves
 * each id under source and assigns it to the matching field, and unbind reverses this. The binding
 * holds the target until unbind, which nulls every field and then refuses a second call.
 */
package au.com.valtevio.today.vadapters.news.newsitemholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;
import au.com.valtevio.today.views.vote.VotingView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TypeVoteOppos_ViewBinding implements Unbinder {
  private TypeVoteOppos target;

  @UiThread
  public TypeVoteOppos_ViewBinding(TypeVoteOppos target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type, so a layout lacking any of these ids cannot produce a half-bound
    // holder.
    target.tvTitleLeft = Utils.findRequiredViewAsType(source, R.id.tv_title_left, "field 'tvTitleLeft'", TextView.class);
    target.tvNumLeft = Utils.findRequiredViewAsType(source, R.id.tv_num_left, "field 'tvNumLeft'", TextView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    target.tvNumRight = Utils.findRequiredViewAsType(source, R.id.tv_num_right, "field 'tvNumRight'", TextView.class);
    target.vating = Utils.findRequiredViewAsType(source, R.id.vating, "field 'vating'", VotingView.class);
    target.btnConfimLeft = Utils.findRequiredViewAsType(source, R.id.btn_confim_left, "field 'btnConfimLeft'", TextView.class);
    target.btnConfimRight = Utils.findRequiredViewAsType(source, R.id.btn_confim_right, "field 'btnConfimRight'", TextView.class);
    // Only this view is looked up without a type check, matching the plain View field it fills.
    target.layoutConfim = Utils.findRequiredView(source, R.id.layout_oppos_confim, "field 'layoutConfim'");
    target.img_right = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'img_right'", ImageView.class);
    target.img_left = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'img_left'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TypeVoteOppos target = this.target;
    // A null target marks a finished unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before its fields are cleared, so the binding no longer
    // keeps the holder reachable.
    this.target = null;

    target.tvTitleLeft = null;
    target.tvNumLeft = null;
    target.tvTitleRight = null;
    target.tvNumRight = null;
    target.vating = null;
    target.btnConfimLeft = null;
    target.btnConfimRight = null;
    target.layoutConfim = null;
    target.img_right = null;
    target.img_left = null;
  }
}
