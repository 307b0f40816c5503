/*
 * The layout's state-change listener (SmartRefreshLayout's OnStateChangedListener under another
 * method name): it delivers the RefreshLayout with its old and new RefreshState.
 */
package app.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface StateChangedListener {
	void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
