/*
 * Connects SkipPayActivity to its views. The constructor finds tv_content and backBtn in the given
 * root, stores the image in target.tvContent, and sets debouncing click listeners that forward to
 * contentClick and backBtnClick. unbind reverses this, clearing the field and both listeners and
 * dropping its own references.
 */
package au.com.valtevio.today.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SkipPayActivity_ViewBinding implements Unbinder {
    private SkipPayActivity target;

    private View backBtnView;
    private View tvContentView;
    @UiThread
    public SkipPayActivity_ViewBinding(SkipPayActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SkipPayActivity_ViewBinding(final SkipPayActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method that need this view; it appears in the
        // error when the id is missing or the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.tv_content, "field 'tvContent' and method 'contentClick'");
        target.tvContent = Utils.castView(view, R.id.tv_content, "field 'tvContent'", ImageView.class);
        tvContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.contentClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.backBtn, "method 'backBtnClick'");
        backBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backBtnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SkipPayActivity target = this.target;
        // target doubles as the bound flag: a second unbind finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvContent = null;

        tvContentView.setOnClickListener(null);
        tvContentView = null;
        backBtnView.setOnClickListener(null);
        backBtnView = null;
    }
}
