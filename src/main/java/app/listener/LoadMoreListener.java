/*
 * The layout's load-more listener (SmartRefreshLayout's OnLoadMoreListener under another method
 * name): it hands over the RefreshLayout when more items are to be loaded.
 */
package app.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public interface LoadMoreListener extends OnLoadMoreListener {
    void onItemEvent(RefreshLayout refreshLayout);

    @Override
    default void onLoadMore(RefreshLayout refreshLayout) {
        onItemEvent(refreshLayout);
    }
}
