/*
 * NestedScrollView whose height is capped at maxHeight pixels, beyond which the content scrolls.
 * The cap is read from the MaxHeightScrollView styleable when the view is inflated from a layout,
 * or set in pixels or dp through the setters; onMeasure applies it on every measure pass. Without
 * attributes and before a setter is called, the cap stays 0.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.core.widget.NestedScrollView;

import au.com.valtevio.today.R;

/**
 * 1. 限定高度的NestedScrollView，支持在布局中通过自定义属性设置最大高度 ;
 * 2. 通过maxHeightScrollView.setMaxHeight(maxHeight) or maxHeightScrollView.setMaxHeightDp(maxHeightDp)来设置最大高度 ;
 * 3. 通过maxHeightScrollView.getMaxHeight() or maxHeightScrollView.getMaxHeightDp()来获取当前最大高度 ;
 */
public class MaxHeightNestedScrollView extends NestedScrollView {

    private int maxHeight;
    /**
     * Fallback in pixels when the attribute is absent from the layout.
     */
    private final int defaultMaxHeight = 200;

    public MaxHeightNestedScrollView(Context context) {
        this(context, null);
    }
    public MaxHeightNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        applyAttributes(context, attrs);
    }

    public MaxHeightNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        try {
            // The layout's mhs_maxHeight dimension is converted to whole pixels.
            int height = a.getDimensionPixelSize(R.styleable.MaxHeightScrollView_mhs_maxHeight, defaultMaxHeight);
            setMaxHeight(height);
        } finally {
            // A TypedArray must be recycled; the finally block does so even if reading fails.
            a.recycle();
        }
    }

    /**
     * Truncates toward zero; e.g. 150dp at density 2.75 gives 412.5, stored as 412 px.
     */
    public int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((float) dp * density);
    }

    /**
     * Inverse conversion, also truncated: 412 px at density 2.75 gives 149.8, returned as 149 dp,
     * so a dp round trip can lose one.
     */
    public int pxToDp(Context context, int px) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) ((float) px / dm.density);
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }

    public int getMaxHeightDp() {
        int maxHeight = getMaxHeight();
        return this.pxToDp(this.getContext(), maxHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always measures with AT_MOST maxHeight in place of the parent's height constraint, so
        // the view wraps its content up to the cap.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Converts to pixels with the display density before storing.
     */
    public void setMaxHeightDp(int maxHeightDp) {
        int maxHeightPx = this.dpToPx(this.getContext(), maxHeightDp);
        this.setMaxHeight(maxHeightPx);
    }

}
