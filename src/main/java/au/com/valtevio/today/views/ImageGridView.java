/*
 * A GridView that measures to the full height of all its rows, so it can sit inside a scrolling
 * parent.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ImageGridView extends GridView {

	public ImageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ImageGridView(Context context) {
		super(context);
	}

	public ImageGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//重新定义大小
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The shift keeps the size within the bits a MeasureSpec leaves for size, and AT_MOST lets
		// the grid take the height of every row.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}


}
