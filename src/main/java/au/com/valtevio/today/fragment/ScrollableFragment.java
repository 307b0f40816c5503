/*
 * Base for news-tab fragments that scroll to the top and refresh when a navigation event for tab 0
 * arrives. It stays registered on EventBus from onCreate to onDestroy. Action 1 acts only while
 * the fragment is visible to the user. Any other action acts only when shouldRefreshOnShow returns
 * true, which it does not by default. Subclasses supply the view to scroll through getScrollView.
 */
package au.com.valtevio.today.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import au.com.valtevio.today.fragment.news.NewsTabFragment;
import au.com.valtevio.today.views.ScrollToTopHelper;

import au.com.valtevio.today.event.NavigationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ScrollableFragment extends BaseNewsFragment implements NewsTabFragment.ChannelItem2 {

    protected abstract View getScrollView();

    /** The channel's is_fixed flag ("1": the user cannot remove it), as NewsTabFragment hands it on. */
    protected String isFixed;

    public void setIsFixed(String isFixed) {
        this.isFixed = isFixed;
    }

    /**
     * Ignored unless the fragment is attached and the event targets tab 0; both branches scroll
     * getScrollView to the top before calling refreshData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ScrollList(NavigationEvent event) {
        if (isAdded() && event.getTab() == 0) {
            if (event.getAction() == 1) {
                if (getUserVisibleHint()) {
                    ScrollToTopHelper.scrollToTop(getScrollView());
                    refreshData();
                }
            } else if (shouldRefreshOnShow()) {
                ScrollToTopHelper.scrollToTop(getScrollView());
                refreshData();
            }
        }
    }

    /**
     * 用于主页点击tab时是否需要刷新
     */
    protected boolean shouldRefreshOnShow() {
        // Default false, so actions other than 1 are ignored unless a subclass overrides this.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole onCreate-to-onDestroy span, so ScrollList receives events even
        // while the view is not showing; the isAdded check guards the handler.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
