/*
 * A GridView that measures its full content height by replacing the height spec with a very large
 * AT_MOST limit, so all rows show inside a scrolling parent. measuring is true from onMeasure
 * until the next onLayout.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 供ListView中嵌套ListView 或 Gridview ListView中嵌套GridView都可以
 */
public class MyGridView extends GridView {

    public boolean measuring = false;

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared here so that a true value means a measure pass is running and layout has not
        // followed yet.
        measuring = false;
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        measuring = true;
        // 使用极大的高度上限, 展开全部内容
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The shift keeps the size clear of the two top bits that MeasureSpec uses for the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
