/*
 * Fills CircleAnswerdapter.ViewHolder's three TextView fields from the row view by id and nulls
 * them again on unbind; a missing id or a wrong view type fails at bind time, and a second unbind
 * throws IllegalStateException.
 */
package au.com.valtevio.today.vadapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CircleAnswerdapter$ViewHolder_ViewBinding implements Unbinder {
  private CircleAnswerdapter.ViewHolder target;

  @UiThread
  public CircleAnswerdapter$ViewHolder_ViewBinding(CircleAnswerdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvAdsContent = Utils.findRequiredViewAsType(source, R.id.tv_ads_content, "field 'tvAdsContent'", TextView.class);
    target.tvAnswercount = Utils.findRequiredViewAsType(source, R.id.tv_answercount, "field 'tvAnswercount'", TextView.class);
    target.toanswer = Utils.findRequiredViewAsType(source, R.id.toanswer, "field 'toanswer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CircleAnswerdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeat call fails at the check above instead of
    // clearing the fields a second time.
    this.target = null;

    target.tvAdsContent = null;
    target.tvAnswercount = null;
    target.toanswer = null;
  }
}
