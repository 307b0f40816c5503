/*
 * A square focus marker sized to a third of the screen width. It draws a stroked square just
 * inside its bounds plus four short ticks pointing inward from the middle of each edge. The
 * measured size ignores the parent's constraints, and both the square and the tick length derive
 * from the same size value.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import au.com.valtevio.today.utils.BaseUtils;

public class FoucsView extends View {
    private int centerX;
    private int centerY;
    private int radius;
    private int size; //自定义控件宽高
    private Paint paint;

    public FoucsView(Context context) {
        this(context, null);
    }

    public FoucsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoucsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // e.g. a 1080 px wide screen gives a 360 px view.
        this.size = (int) BaseUtils.getScreenWidthPx(context) / 3;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xEE16AE16);    //画笔颜色
        paint.setStrokeWidth(4);    //画笔宽度，单位px
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With size 360, the center is 180 and the radius 178, so the square runs from 2 to 358 on
        // both axes.
        canvas.drawRect(centerX - radius, centerY - radius, centerX + radius, centerY + radius, paint);
        // Each tick is size / 10 long, 36 px for size 360, and starts 2 px in from the edge.
        canvas.drawLine(2, getHeight() / 2, size / 10, getHeight() / 2, paint);
        canvas.drawLine(getWidth() - 2, getHeight() / 2, getWidth() - size / 10, getHeight() / 2, paint);
        canvas.drawLine(getWidth() / 2, 2, getWidth() / 2, size / 10, paint);
        canvas.drawLine(getWidth() / 2, getHeight() - 2, getWidth() / 2, getHeight() - size / 10, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = (int) (size / 2d);
        centerY = (int) (size / 2d);
        // The 4 px stroke is centered on the path, so the 2 px inset keeps its outer half inside
        // the view.
        radius = (int) (size / 2d) - 2;    //留 2px 是 paint 的宽度
        // Overrides whatever super.onMeasure chose, so layout parameters never change this view's
        // size.
        setMeasuredDimension(size, size);
    }
}
