// Stand-in for GuideView: collects the target, the mask settings and the components of one guide
// (not the real library).
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    int alpha = 255;
    int corner;
    int graphStyle;
    int padding;
    int paddingLeft;
    int paddingRight;
    boolean outsideTouchable;
    boolean overlayTarget;
    OnVisibilityChangedListener listener;
    final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    /** Opacity of the mask, 0 to 255. */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder setHighTargetCorner(int cornerPx) {
        corner = cornerPx;
        return this;
    }

    /** 0 highlights a rectangle, 1 a circle. */
    public GuideBuilder setHighTargetGraphStyle(int style) {
        graphStyle = style;
        return this;
    }

    public GuideBuilder setHighTargetPadding(int paddingPx) {
        padding = paddingPx;
        return this;
    }

    public GuideBuilder setHighTargetPaddingLeft(int paddingPx) {
        paddingLeft = paddingPx;
        return this;
    }

    public GuideBuilder setHighTargetPaddingRight(int paddingPx) {
        paddingRight = paddingPx;
        return this;
    }

    /** When true, touches outside the highlight also reach the screen below the mask. */
    public GuideBuilder setOutsideTouchable(boolean touchable) {
        outsideTouchable = touchable;
        return this;
    }

    /** When true, the mask covers the target as well instead of leaving it clear. */
    public GuideBuilder setOverlayTarget(boolean overlay) {
        overlayTarget = overlay;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
