// Stand-in for GuideView: shows a dimming mask over the activity with the target left clear and the
// components laid out around it; a tap on the mask dismisses it (not the real library).
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {

    private final GuideBuilder config;
    private boolean checkLocInWindow = true;
    private MaskView mask;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    /** Measures the target in window coordinates (true) or screen coordinates (false). */
    public void setShouldCheckLocInWindow(boolean check) {
        checkLocInWindow = check;
    }

    public void show(Activity activity) {
        if (mask != null || config.targetView == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] location = new int[2];
        if (checkLocInWindow) {
            config.targetView.getLocationInWindow(location);
        } else {
            config.targetView.getLocationOnScreen(location);
        }
        RectF target = new RectF(location[0] - config.padding - config.paddingLeft, location[1] - config.padding,
                location[0] + config.targetView.getWidth() + config.padding + config.paddingRight,
                location[1] + config.targetView.getHeight() + config.padding);
        mask = new MaskView(activity, target);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : config.components) {
            View view = component.getView(inflater);
            view.setTag(component);
            mask.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.listener != null) {
            config.listener.onShown();
        }
    }

    public void dismiss() {
        if (mask == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mask.getParent();
        if (parent != null) {
            parent.removeView(mask);
        }
        mask = null;
        if (config.listener != null) {
            config.listener.onDismiss();
        }
    }

    private class MaskView extends FrameLayout {
        private final RectF target;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context, RectF target) {
            super(context);
            this.target = target;
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.argb(config.alpha, 0, 0, 0));
            if (config.overlayTarget) {
                return;
            }
            if (config.graphStyle == 1) {
                canvas.drawCircle(target.centerX(), target.centerY(),
                        Math.max(target.width(), target.height()) / 2, clear);
            } else {
                canvas.drawRoundRect(target, config.corner, config.corner, clear);
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            float density = getResources().getDisplayMetrics().density;
            int[] origin = new int[2];
            getLocationInWindow(origin);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component c = (Component) child.getTag();
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                float x;
                float y;
                int anchor = c.getAnchor();
                if (anchor == 1 || anchor == 3) {
                    x = anchor == 1 ? target.left - w : target.right;
                    y = align(c.getFitPosition(), target.top, target.bottom, h);
                } else {
                    x = align(c.getFitPosition(), target.left, target.right, w);
                    y = anchor == 2 ? target.top - h : anchor == 4 ? target.bottom : target.centerY() - h / 2f;
                }
                int l = Math.round(x + c.getXOffset() * density) - origin[0];
                int t = Math.round(y + c.getYOffset() * density) - origin[1];
                child.layout(l, t, l + w, t + h);
            }
        }

        private float align(int fit, float start, float end, int size) {
            return fit == 16 ? start : fit == 32 ? end - size : (start + end - size) / 2f;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (config.outsideTouchable) {
                // The touch goes on to the screen below, so the mask closes at once.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
    }
}
