/*
 * The layout's refresh listener (SmartRefreshLayout's OnRefreshListener under another method name):
 * it hands over the RefreshLayout when a pull to refresh starts.
 */
package app.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface PullRefreshListener extends OnRefreshListener {
	void onItemLoaded(RefreshLayout refreshLayout);

	@Override
	default void onRefresh(RefreshLayout refreshLayout) {
		onItemLoaded(refreshLayout);
	}
}
