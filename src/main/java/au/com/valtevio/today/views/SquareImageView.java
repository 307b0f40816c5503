/*
 * ImageView kept square by measuring its height with the width spec, with an optional shade
 * drawable painted over the image. setShade stores the drawable without redrawing, setShowShade
 * toggles the shade and invalidates, and setShowShadeWithoutRedraw lets a caller defer the redraw.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends androidx.appcompat.widget.AppCompatImageView {
    boolean showShade = false;
    Drawable shade;



    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showShade && shade != null) {
            // Bounds are reset on each draw so the shade always covers the whole view; it is drawn
            // after the image so that it sits on top.
            shade.setBounds(0, 0, getWidth(), getHeight());
            shade.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度按宽度测量，保持正方形
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public Drawable getShade() {
        return shade;
    }

    public void setShade(Drawable shade) {
        this.shade = shade;
    }

    public void setShowShade(boolean show) {
        showShade = show;
        invalidate();
    }

    public boolean isShowShade() {
        return showShade;
    }

    public void setShowShadeWithoutRedraw(boolean show) {
        this.showShade = show;
    }

}
