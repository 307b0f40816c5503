/*
 * A ViewPager whose swipe paging can be switched off at runtime and is on by default. While
 * scrollable is false, ACTION_MOVE events are swallowed at dispatch and in onTouchEvent, so a drag
 * cannot turn the page; other actions, and page changes made in code, are not affected.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class UnScrollViewPager extends ViewPager 
{
	private boolean scrollable;
	
	public UnScrollViewPager(Context context) 
	{
		super(context);
		scrollable = true;
	}

	public UnScrollViewPager(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		scrollable = true;		
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Consuming the move before super sees it keeps both the pager and its page views from
		// receiving the drag.
		if (ev.getAction()==MotionEvent.ACTION_MOVE && !scrollable)
		{
			return true;	
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) 
	{
		if (ev.getAction()==MotionEvent.ACTION_MOVE && !scrollable) 
		{
			return true;
		}
		else
			return super.onTouchEvent(ev);
	}
	
	/**
	 * The flag is read per event, so toggling it takes effect on the next move.
	 */
	public void setScrollAble(boolean scroll)
	{
		scrollable = scroll;
	}
}
