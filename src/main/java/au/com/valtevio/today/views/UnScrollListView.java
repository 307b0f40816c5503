/*
 * A ListView whose scrolling can be switched off at runtime and is on by default. While scrollable
 * is false, ACTION_MOVE events are consumed both at dispatch and in onTouchEvent, so they never
 * reach ListView's scroll handling; other actions such as down and up still pass to ListView.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class UnScrollListView extends ListView 
{
	private boolean scrollable;
	
	public UnScrollListView(Context context) 
	{
		super(context);
		scrollable = true;
	}

	public UnScrollListView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		scrollable = true;
	}

	public UnScrollListView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		scrollable = true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Returning true reports the move as handled, so it is neither passed on to children nor
		// to ListView's scrolling.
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
	 * The flag is read on every event, so a change applies from the next move event onward.
	 */
	public void setScrollAble(boolean scroll)
	{
		scrollable = scroll;
	}   
}
