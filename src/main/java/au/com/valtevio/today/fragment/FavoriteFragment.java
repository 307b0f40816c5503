/*
 * Shows the signed-in user's favorites in two tabs, news and life posts, loaded page by page into
 * one ListView inside a SmartRefreshLayout. switchTab sets currentType, resets page and calls
 * loadData, which picks loadNews or loadLife. Both loaders take their page from nextPage, and
 * their subscribers append rows, call handleMessage to deduplicate the list and bind it to that
 * tab's adapter, and then advance page. Both tabs share page, resetPage and the lastId/lastTime
 * cursors, so onClick cancels the requests in requestManager before switching. The first view
 * creation wires the list and opens the news tab.
 */
package au.com.valtevio.today.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.BaseActivity;
import au.com.valtevio.today.adapters.BaseNewsAdapter;
import au.com.valtevio.today.adapters.PostAdapter;
import au.com.valtevio.today.adapters.favorite.LifeFavoriteAdapter;
import au.com.valtevio.today.adapters.favorite.NewsFavoriteAdapter;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.life.LifeKeepBean;
import au.com.valtevio.today.beans.news.NewsKeepBean;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.SubscriptionHolder;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.views.SmartListViewHead;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "PublishFragment";

    private TextView lifeTab;
    private TextView newsTab;
    /**
     * Tab ids. currentType starts at 0, which matches neither, so the first switchTab always runs.
     */
    private static final int TYPE_LIFE = 1;
    private static final int TYPE_NEWS = 2;
    private int currentType;
    private ListView listView;
    private NewsFavoriteAdapter newsAdapter;
    private LifeFavoriteAdapter lifeAdapter;
    private TextView emptyView;

    /**
     * Both layout listeners set these before each load: the first visible position and the top
     * child's offset below the list padding.
     */
    private int firstVisible = 0;
    private int scrollOffset = 0;
    private boolean loaded = false;
    private SmartRefreshLayout refreshLayout;

    /**
     * Message code passed to handleMessage after each successful load; handleMessage does not read
     * it.
     */
    private static final int MSG_LOAD = 41;

    private UserRepository2 favoriteRepository;
    /**
     * Holds the subscriptions made by loadNews and loadLife; onClick cancels them when the tab
     * changes.
     */
    private SubscriptionHolder requestManager;


    private void initView(View view) {
        listView = view.findViewById(R.id.pull_refresh_list);
        listView.setNestedScrollingEnabled(true);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        // Load-more and refresh do the same work: record the scroll position, then load for the
        // active tab. Neither resets page, so a refresh also requests the page after the last one
        // loaded.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayoutRef) {
                firstVisible = listView.getFirstVisiblePosition();
                View itemView = listView.getChildAt(0);
                // Offset of the first child's top below the list padding, or 0 when no child is
                // laid out; a top of 30 with a padding of 10 gives 20.
                scrollOffset = (itemView == null) ? 0 : itemView.getTop()
                        - listView.getPaddingTop();
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayoutRef) {
                firstVisible = listView.getFirstVisiblePosition();
                View itemView = listView.getChildAt(0);
                scrollOffset = (itemView == null) ? 0 : itemView.getTop()
                        - listView.getPaddingTop();
                loadData();
            }
        });
        refreshLayout.setRefreshHeader(new SmartListViewHead(getActivity()));
        refreshLayout.setHeaderHeight(80.0F);
        refreshLayout.setEnableRefresh(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (currentType) {
                    case TYPE_LIFE:
                        break;
                    case TYPE_NEWS:
                        break;
                }
            }
        });
    }

    private List<NewsKeepBean> newsList = new ArrayList<>();
    private List<LifeKeepBean> lifeList = new ArrayList<>();
    private String labelText = "";
    private String hintText = "";
    private String selfLabel = "我";
    /**
     * Paging state shared by both tabs: nextPage sets resetPage and the cursors, and each
     * successful load advances page.
     */
    private boolean resetPage = true;
    private int page = 1;
    private String lastId = "0";
    private String lastTime = "0";

    private String category = "rent";


    /**
     * Any currentType other than TYPE_LIFE, including the initial 0, loads news.
     */
    private void loadData() {
        if (currentType == TYPE_LIFE) {
            loadLife();
        } else {
            loadNews();
        }
    }


    private void loadNews() {
        // nextPage runs first so that resetPage and the cursors match the page about to be
        // requested.
        String pageStr = nextPage();
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.getClientId(getActivity()));
        params.put("type", "news");
        // lasttime and lastid are "0" for page 1 and otherwise come from the last favorite in
        // newsList.
        params.put("lasttime", lastTime);
        params.put("lastid", lastId);
        params.put("domain_id", AppSettings.currentThemeId + "");
        params.put("version", "202211263");
        params.put("page", pageStr);
        favoriteRepository.userKeep(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<BaseListData<NewsKeepBean>>(getContext(), requestManager) {
                    @Override
                    protected void active(BaseListData<NewsKeepBean> response) {
                        // A first-page response clears both newsList and UrlConfig.adList before
                        // the new rows are added.
                        if (resetPage) {
                            newsList.clear();
                            UrlConfig.adList.clear();
                        }
                        // ispage 0 is passed to the layout as false, and any other value as true.
                        if (response.getIspage() == 0) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        // Null rows add nothing, but handleMessage still runs, so the empty view
                        // matches the list.
                        if (response.getRows() != null) {
                            newsList.addAll(response.getRows());
                        }
                        // handleMessage runs before the layout calls and before page++, so it
                        // binds the list for the page just loaded.
                        handleMessage(NetworkRequest.createMessage(MSG_LOAD));
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        page++;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure page is not advanced, so the next load retries the same page.
                        if (getActivity() != null)
                            ((BaseActivity) getActivity()).hideProgressBar();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Returns page as a string. For page 1 it sets resetPage and resets lastTime and lastId to
     * "0". For later pages it clears resetPage and, only on the news tab with rows loaded, copies
     * created and _id from the last news favorite; after two successful news loads page is 3 and
     * the cursors name the last row so far. The life tab sends only the page number.
     */
    private <T> String nextPage() {
        String result = "" + page;
        if (page <= 1) {
            resetPage = true;
            lastTime = "0";
            lastId = "0";
        } else {
            resetPage = false;
            if (currentType == TYPE_NEWS && newsList.size() > 0) {
                NewsKeepBean tmpBean = newsList.get(newsList.size() - 1);
                lastTime = (tmpBean).getCreated();
                lastId = tmpBean.get_id();
                result = "" + page;
            }

        }

        return result;
    }

    /**
     * 切换点击的tab
     *
     * @param type
     */
    private void switchTab(int type) {
        // Taps on the current tab are ignored.
        if (currentType != type) {
            currentType = type;
            if (type == TYPE_LIFE) {
                lifeTab.setSelected(true);
                newsTab.setSelected(false);
                lifeTab.getPaint().setFakeBoldText(true);
                newsTab.getPaint().setFakeBoldText(false);
            } else {
                lifeTab.setSelected(false);
                newsTab.setSelected(true);
                newsTab.getPaint().setFakeBoldText(true);
                lifeTab.getPaint().setFakeBoldText(false);
            }
            // page 1 makes the next nextPage call set resetPage, so the new tab's first response
            // replaces its list.
            page = 1;
            if (getActivity() != null)
                ((BaseActivity) getActivity()).showProgressBar(true, true, "");
            loadData();
        }
    }


    /**
     * Binds the active tab: deduplicates its list with removeDuplicateRows, reuses or builds that
     * tab's adapter, and shows emptyView only when the list is empty. msg is not read.
     */
    public void handleMessage(Message msg) {
        // Hides the progress bar shown by switchTab at the start of every call.
        if (getActivity() != null)
            ((BaseActivity) getActivity()).hideProgressBar();
        if (currentType == TYPE_LIFE) {
            lifeList = HttpDataUtils
                    .removeDuplicateRows(lifeList);
            if (listView.getAdapter() == null
                    || !(listView.getAdapter() instanceof PostAdapter)) {
                lifeAdapter =
                        new LifeFavoriteAdapter(getActivity(), lifeList);
                listView.setAdapter(lifeAdapter);
            } else {
                lifeAdapter.replaceItems(lifeList);
            }
            if (!lifeList.isEmpty()) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            newsList = HttpDataUtils
                    .removeDuplicateRows(newsList);
            if (listView.getAdapter() == null
                    || !(listView.getAdapter() instanceof BaseNewsAdapter)) {
                newsAdapter = new NewsFavoriteAdapter(getActivity(), newsList);
                listView.setAdapter(newsAdapter);
            } else {
                // The existing adapter gets the list that newsList now refers to after
                // deduplication.
                newsAdapter.replaceItems(newsList);
            }
            if (!newsList.isEmpty()) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Life favorites are requested with the domain, the page and a fixed cateid of "2"; no cursor
     * is sent.
     */
    public void loadLife() {
        String pageStr = nextPage();
        Map<String, String> params = new HashMap<>();
        params.put("domain_id", AppSettings.currentThemeId + "");
        params.put("page", pageStr);
        params.put("cateid", "2");
        Map<String, String> header = new HashMap<>();
        header.put("sbID", BaseUtils.getClientId(getActivity()));
        header.put("version", "202211263");
        header.put("sbtype", "2");
        header.put("token", UserSession.token);
        favoriteRepository.favsRows(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<BaseListData<LifeKeepBean>>(getContext(), requestManager) {
                    @Override
                    protected void active(BaseListData<LifeKeepBean> response) {
                        // As with news, only a page-1 response clears the list before the new rows
                        // are appended.
                        if (resetPage) {
                            lifeList.clear();
                        }
                        if (response.getIspage() == 0) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        if (response.getRows() != null) {
                            lifeList.addAll(response.getRows());
                        }

                        handleMessage(NetworkRequest.createMessage(MSG_LOAD));
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        page++;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (getActivity() != null)
                            ((BaseActivity) getActivity()).hideProgressBar();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        super.onError(throwable);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each tab label cancels pending requests before switching, because page and resetPage are
        // shared and a late response for the old tab would run against them.
        switch (v.getId()) {
            case R.id.tv_sub_life:
                if (currentType != TYPE_LIFE) {
                    requestManager.cancelAll();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    switchTab(TYPE_LIFE);
                }
                break;
            case R.id.tv_sub_news:
                if (currentType != TYPE_NEWS) {
                    requestManager.cancelAll();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    switchTab(TYPE_NEWS);
                }
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The repository and requestManager exist before onCreateView, which starts the first
        // load.
        favoriteRepository = new UserRepository2();
        requestManager = new SubscriptionHolder();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater
                .inflate(R.layout.fragment_favorite_center, null);
        // The tab bar is always shown on this screen.
        mainView.findViewById(R.id.sub_type).setVisibility(View.VISIBLE);
        emptyView = mainView.findViewById(R.id.tv_nodata);

        lifeTab = mainView.findViewById(R.id.tv_sub_life);
        newsTab = mainView.findViewById(R.id.tv_sub_news);
        lifeTab.setOnClickListener(this);
        newsTab.setOnClickListener(this);
        emptyView.setText("暂无收藏内容");
        // Every view creation runs initView; only the first opens the news tab, and later ones
        // bind the lists already loaded. loaded then stays true for the life of the instance.
        initView(mainView);
        if (!loaded) {
            loaded = true;
            switchTab(TYPE_NEWS);
        } else {
            handleMessage(NetworkRequest.createMessage(MSG_LOAD));
        }

        return mainView;
    }

    @Override
    public void onDestroy() {
        requestManager.cancelAll();
        super.onDestroy();
        DebugLog.logMessage("CommentFragment Ondestory", "");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
