/*
 * A CoordinatorLayout behavior that fades in a white background on its child as the view with id
 * app_bar moves. Each time the app bar changes, its absolute Y offset is compared to a range of
 * 200dp minus 50dp. While inside that range the child gets a white background with alpha
 * proportional to the offset. The context comes only from the attribute constructor.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;

/**
 * Fades in the child's white background as the app bar moves.
 */
public final class FlingBehavior extends CoordinatorLayout.Behavior {
    private static final int FLING_LIMIT = 3;
    private Context context;
    private boolean isFlinging;

    public FlingBehavior() {
    }

    public FlingBehavior(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    @Override
    public boolean layoutDependsOn(final CoordinatorLayout parent, final View child, final View dependency) {
        // The child is tied only to the view whose id is app_bar.
        return dependency.getId() == R.id.app_bar;
    }

    @Override
    public boolean onDependentViewChanged(final CoordinatorLayout parent, final View child, final View dependency) {
        float startOffset = BaseUtils.dpToPx(context, 50F);
        // With density 2, startOffset is 100 px and endOffset is 400 - 100 = 300 px.
        float endOffset = BaseUtils.dpToPx(context, 200F) - startOffset;
        // Beyond the range nothing is updated, so the background keeps the last alpha set inside
        // it.
        if(Math.abs(dependency.getY()) <= endOffset) {
            child.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            applyAlpha((int) Math.abs(dependency.getY()), endOffset, child);
        }
        return true;
    }

    private void applyAlpha(final int offset, final float end, final View view) {
        // Float division scaled to 0..255; e.g. offset 150 with end 300 gives alpha 127.
        int alpha = (int) (Math.abs(offset) / Math.abs(end) * 255);

        view.getBackground().setAlpha(alpha);
    }
}
