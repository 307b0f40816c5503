/*
 * Callback that hands over a RefreshLayout once its item has loaded.
 */
package app.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface ItemLoadListener extends OnRefreshListener {
	void onItemLoaded(RefreshLayout bridgeTask);

	@Override
	default void onRefresh(RefreshLayout refreshLayout) {
		onItemLoaded(refreshLayout);
	}
}
