/*
 * Triggers SmartRefreshLayout's load-more callback early, before a ListView or RecyclerView
 * reaches its last item. Both paths read the layout's registered OnLoadMoreListener from its
 * private mLoadMoreListener field and call it directly. If that field cannot be read, the error is
 * printed and no load starts. The ListView path also installs a SmartListViewHead refresh header
 * and keeps a small state in the layout's tag, so one scroll gesture fires at most one load.
 */
package au.com.valtevio.today.utils;

import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.views.SmartListViewHead;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Field;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class ScrollLoadHelper {
    public static void attachListLoadMore(ListView listView, final SmartRefreshLayout refreshLayout) {
        refreshLayout.setRefreshHeader(new SmartListViewHead(listView.getContext()));
        refreshLayout.setHeaderHeight(80f);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView listView, int firstVis, int visCnt, int totalItem) {
                int refreshState;
                // An empty adapter never triggers a load.
                if (totalItem == 0) {
                    return;
                }

                // The tag holds the scroll state: 0 idle, 2 load requested; unset counts as 1
                Object tag = refreshLayout.getTag();
                refreshState = tag == null ? 1 : (int) tag;
                // Fires within 8 items of the end: 50 items with the first visible at 35 and 7
                // visible gives 35 + 7 + 8 = 50, which qualifies. The tag starts unset, which
                // reads as 1, so nothing fires until the list has gone idle once.
                if (firstVis + visCnt + 8 >= totalItem && totalItem > 0
                        && refreshState == 0
                        && refreshLayout.isEnableLoadMore()) {
                    // Setting 2 blocks further loads during this scroll until the list goes idle
                    // and the tag returns to 0.
                    refreshLayout.setTag(2);
                    OnLoadMoreListener listener = null;
                    try {
                        // Read the layout's private listener field by reflection
                        Field field = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
                        field.setAccessible(true);
                        listener = (OnLoadMoreListener) field.get(refreshLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (listener != null) {
                        listener.onLoadMore(refreshLayout);
                    }

                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Going idle re-arms the trigger for the next scroll.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    refreshLayout.setTag(0);
                }
            }
        });
    }

    /**
     * Works only with a LinearLayoutManager, because the manager is cast to one to find the last
     * visible item. The check runs on scroll state changes, not on every scrolled pixel.
     */
    public static void attachRecyclerLoadMore(RecyclerView recyclerView, final SmartRefreshLayout refreshLayout) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Skips the check while a load is already running, so a second request is not
                // started on top of it.
                if (refreshLayout != null && refreshLayout.isLoading()) {
                    return;
                }
                // Fires within 12 items of the end: 40 items with item 28 last visible qualifies,
                // since 28 >= 40 - 12.
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() >= recyclerView.getLayoutManager().getItemCount() - 12) {
                    if (refreshLayout.isEnableLoadMore() && !refreshLayout.isLoading()) {
                        OnLoadMoreListener listener = null;
                        try {
                            // Read the layout's private listener field by reflection
                            Field field = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
                            field.setAccessible(true);
                            listener = (OnLoadMoreListener) field.get(refreshLayout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Calls are dropped when ClickThrottleUtil.isRapidClick() returns true.
                        if (listener != null && !ClickThrottleUtil.isRapidClick()) {
                            listener.onLoadMore(refreshLayout);
                        }
                    }
                }
            }
        });
    }
}
