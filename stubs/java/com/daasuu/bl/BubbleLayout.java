// Stand-in for BubbleLayout: a frame drawn as a white rounded bubble with an arrow on one side at a
// given distance from the side's start; the arrow's depth is added to the frame's own padding (not
// the real library).
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float arrowWidth;
    private final float arrowHeight;
    private final float cornerRadius;
    private float arrowPosition;
    private ArrowDirection arrowDirection = ArrowDirection.LEFT;
    private final int[] basePadding;

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bubble's XML attributes are not read: arrow size, corner radius, arrow position and
        // colour stay fixed here (8 dp arrow, 4 dp corners, 12 dp position, white), unlike
        // BubbleLayout, which takes these values from the layout's attributes.
        float density = getResources().getDisplayMetrics().density;
        arrowWidth = 8 * density;
        arrowHeight = 8 * density;
        cornerRadius = 4 * density;
        arrowPosition = 12 * density;
        paint.setColor(Color.WHITE);
        setWillNotDraw(false);
        basePadding = new int[]{getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()};
        applyPadding();
    }

    public float getArrowWidth() {
        return arrowWidth;
    }

    public void setArrowDirection(ArrowDirection direction) {
        arrowDirection = direction;
        applyPadding();
        invalidate();
    }

    /** Distance of the arrow from the left (or, for a side arrow, the top) edge, in pixels. */
    public void setArrowPosition(float position) {
        arrowPosition = position;
        invalidate();
    }

    private void applyPadding() {
        int a = (int) arrowHeight;
        setPadding(basePadding[0] + (arrowDirection == ArrowDirection.LEFT ? a : 0),
                basePadding[1] + (arrowDirection == ArrowDirection.TOP ? a : 0),
                basePadding[2] + (arrowDirection == ArrowDirection.RIGHT ? a : 0),
                basePadding[3] + (arrowDirection == ArrowDirection.BOTTOM ? a : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        RectF body = new RectF(arrowDirection == ArrowDirection.LEFT ? arrowHeight : 0,
                arrowDirection == ArrowDirection.TOP ? arrowHeight : 0,
                w - (arrowDirection == ArrowDirection.RIGHT ? arrowHeight : 0),
                h - (arrowDirection == ArrowDirection.BOTTOM ? arrowHeight : 0));
        path.reset();
        path.addRoundRect(body, cornerRadius, cornerRadius, Path.Direction.CW);
        float p = arrowPosition;
        switch (arrowDirection) {
            case BOTTOM:
                path.moveTo(p, body.bottom);
                path.lineTo(p + arrowWidth / 2, h);
                path.lineTo(p + arrowWidth, body.bottom);
                break;
            case TOP:
                path.moveTo(p, body.top);
                path.lineTo(p + arrowWidth / 2, 0);
                path.lineTo(p + arrowWidth, body.top);
                break;
            case LEFT:
                path.moveTo(body.left, p);
                path.lineTo(0, p + arrowWidth / 2);
                path.lineTo(body.left, p + arrowWidth);
                break;
            default:
                path.moveTo(body.right, p);
                path.lineTo(w, p + arrowWidth / 2);
                path.lineTo(body.right, p + arrowWidth);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
