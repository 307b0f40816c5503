/*
 * Callback that hands over a RefreshLayout when an item event occurs.
 */
package app.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public interface ItemEventListener extends OnLoadMoreListener {
    void onItemEvent(RefreshLayout bridgeTask);

    @Override
    default void onLoadMore(RefreshLayout refreshLayout) {
        onItemEvent(refreshLayout);
    }
}
