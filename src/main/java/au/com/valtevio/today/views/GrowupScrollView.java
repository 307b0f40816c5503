/*
 * A ScrollView that forwards every scroll position change to one optional listener, passing itself
 * plus the new and old offsets.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class GrowupScrollView extends ScrollView {

	private ScrollViewListener listener = null;

	public GrowupScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GrowupScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GrowupScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// With no listener set, scrolling behaves like a plain ScrollView.
		if (listener != null) {
			listener.onScrolled(this, x, y, oldx, oldy);
		}
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		// Holds a single listener; a new call replaces the previous one and null turns callbacks
		// off.
		this.listener = listener;
	}

	//监听滑动距离的 
	public interface ScrollViewListener {
		void onScrolled(GrowupScrollView scrollView, int x, int y, int oldx, int oldy);
	}

}
