/*
 * Shows the signed-in user's saved news as a paged list inside a pull-to-refresh layout. The
 * refresh and load-more listeners both record the current scroll position and call loadList.
 * loadList asks nextPage for the page number and cursor, requests rows from UserRepository2 and,
 * on success, merges them into items and passes a MSG_LOAD message to showList. showList removes
 * duplicates, rebuilds the adapter and restores the saved scroll position, or shows the empty text
 * instead. The fields page, lastTime, lastId and refreshing carry paging state between these
 * calls, so nextPage must run before each request is built.
 */
package au.com.valtevio.today.fragment.favorite;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.adapters.favorite.NewsFavoriteAdapter;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.news.NewsKeepBean;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.views.SmartListViewHead;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import au.com.valtevio.today.repository.FavoriteStore;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class NewsFavoriteFragment extends Fragment {

    private static final String TAG = "NewsFavoriteFragment";
    private SmartRefreshLayout refreshLayout;
    private android.widget.ListView listView;
    private TextView emptyView;
    private NewsFavoriteAdapter adapter;
    private boolean isVisibleToUser = false;
    /**
     * Adapter position and pixel offset of the top visible row, captured just before each load so
     * that showList can return the list to where the user was after swapping adapters.
     */
    private int firstVisible = 0;
    private int firstOffset = 0;

    private String type = "news";
    /**
     * Cursor sent as lasttime and lastid: "0" for a fresh listing, otherwise copied by nextPage
     * from the last loaded item.
     */
    private String lastTime = "0";
    private String lastId = "0";
    /**
     * Count of pages loaded so far; nextPage increments it for each load-more, a failed load-more
     * gives it back, and the response handler resets it to 1 after a refresh.
     */
    private int page = 1;
    /**
     * Set by nextPage; when true, the response replaces items instead of appending to them. It
     * starts true, so the first response always starts from an empty list.
     */
    private boolean refreshing = true;
    private List<NewsKeepBean> items = new ArrayList<NewsKeepBean>();
    private static final int MSG_LOAD = 0x0029;
    private static final int MSG_RETRY = 0x0030;

    /**
     * Each call creates a new fragment and stores param under "title".
     */
    public static NewsFavoriteFragment newInstance(String param) {
        NewsFavoriteFragment fragment = new NewsFavoriteFragment();

        Bundle args = new Bundle();
        args.putString("title", param);
        fragment.setArguments(args);

        return fragment;
    }

    private void loadList() {
        try {
            // Must come first: nextPage updates refreshing, lastTime, lastId and page, and every
            // value put below depends on those updates.
            String page = nextPage(listView, items);
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", UserSession.token);
            params.put("sbID", BaseUtils.loadClientId(getActivity()));
            params.put("type", type);
            params.put("lasttime", lastTime);
            params.put("lastid", lastId);
            params.put("domain_id", "" + AppSettings.currentThemeId);
            params.put("version", "202211263");
            params.put("page", page);
            new UserRepository2().userKeep(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<BaseListData<NewsKeepBean>>() {
                @Override
                protected void active(BaseListData<NewsKeepBean> data) {
                    // A refresh discards everything loaded before, including the shared
                    // UrlConfig.adList, so the new rows start the list again.
                    if (refreshing) {
                        NewsFavoriteFragment.this.page = 1;
                        NewsFavoriteFragment.this.items.clear();
                        UrlConfig.adList.clear();
                    }
                    if (data.getIspage() == 0) { //没有
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                    }
                    // Rows are appended only when the response has a row list; the list is
                    // redrawn either way, and the two layout calls below still run.
                    if (data.getRows() != null) {
                        NewsFavoriteFragment.this.items.addAll(data.getRows());
                    }
                    showList(NetworkRequest.createMessage(MSG_LOAD));
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                // The same two layout calls as on success run before the base handler, so a failed
                // request ends the refresh or load-more state as well; a failed load-more also gives
                // back the page number nextPage advanced.
                @Override
                public void onError(Throwable e) {
                    if (!refreshing && NewsFavoriteFragment.this.page > 1) NewsFavoriteFragment.this.page--;
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    super.onError(e);
                }
            });
        } catch (Exception e) {
            showList(NetworkRequest.createMessage(387));
            DebugLog.logWarning(TAG, "收藏列表请求失败 e", e.getMessage());
        }
    }

    /**
     * Picks the page to request and updates the paging state. An empty list returns "1" and leaves
     * the cursor untouched. Otherwise, when refreshLayout.isRefreshing() returns true the call counts as a
     * refresh: refreshing is set and the cursor goes back to "0". When it returns false, the last
     * item supplies the cursor and the counter advances. For example, with 20 items loaded and
     * page at 1, lastTime and lastId come from item 20 and "2" is returned.
     */
    private <T> String nextPage(ListView listView, List<T> items) {
        String page = "1";
        if (items.size() > 0) {
            if (refreshLayout.isRefreshing()) {
                this.refreshing = true;
                lastTime = "0";
                lastId = "0";
            } else {
                this.refreshing = false;
                T bean = items.get(items.size() - 1);
                // Only NewsKeepBean rows carry the cursor fields; for any other item type the
                // previous cursor is sent again.
                if (bean instanceof NewsKeepBean) {
                    NewsKeepBean keepBean = (NewsKeepBean) bean;
                    lastTime = keepBean.get_iChanged();
                    lastId = keepBean.get_iid();
                }
                this.page++;
                page = "" + this.page;
            }
        } else {
            page = "1";
        }
        return page;
    }

    /**
     * Only MSG_LOAD redraws the list; any other code only hides the loading logo.
     */
    public void showList(Message msg) {
        LoadingLogoManager.getInstance().hide();
        if (msg.what == MSG_LOAD) {
            // The de-duplicated result replaces items, so later appends and onListItemClick's
            // items.get(position) work on the same list the adapter shows.
            items = HttpDataUtils.removeDuplicateRows(items);

            if (!items.isEmpty()) {
                // A new adapter is built on each load, which puts the list back at the top;
                // setSelectionFromTop then restores the position captured in the listeners.
                adapter = new NewsFavoriteAdapter(getActivity(), items);
                listView.setAdapter(adapter);
                listView.setSelectionFromTop(firstVisible, firstOffset);
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        LoadingLogoManager.getInstance().hide();
    }

    public NewsFavoriteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_news,
                container, false);
        view.findViewById(R.id.app_toolbar).setVisibility(View.GONE);   // the hosting screen has its own bar

        emptyView = (TextView) view.findViewById(R.id.tv_nodata);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        emptyView.setText("你还没有收藏新闻资讯");
        listView = (ListView) view.findViewById(R.id.pull_refresh_list);
        listView.setNestedScrollingEnabled(true);
        ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);

        // The refresh listener and the load-more listener below do the same work; which kind of
        // load happens is decided later, in nextPage.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                firstVisible = listView.getFirstVisiblePosition();
                View itemView = listView.getChildAt(0);
                // The offset is the first child's top measured from the list padding, so it is
                // negative when that row is partly scrolled off; with no child it is 0.
                firstOffset = itemView != null ? itemView.getTop() - listView.getPaddingTop() : 0;
                loadList();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                firstVisible = listView.getFirstVisiblePosition();
                View itemView = listView.getChildAt(0);
                firstOffset = itemView != null ? itemView.getTop() - listView.getPaddingTop() : 0;
                loadList();
            }
        });

        SmartListViewHead listViewHead = new SmartListViewHead(getActivity());
        refreshLayout.setRefreshHeader(listViewHead);
        refreshLayout.setHeaderHeight(80.0F);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Marks the tapped row as read by greying its text, records the item in FavoriteStore, then
     * opens the article. position indexes items directly, so it must match the adapter built from
     * that same list.
     */
    public void onListItemClick(ListView l, View v, int position, long id) {

        NewsKeepBean bean = items.get(position);
        TextView titleView = (TextView) v.findViewById(R.id.title);
        TextView dateView = (TextView) v.findViewById(R.id.date);
        TextView sourceView = (TextView) v.findViewById(R.id.source);
        sourceView.setTextColor(getActivity().getResources()
                .getColor(R.color.light_gray_source_text));
        titleView.setTextColor(Color.GRAY);
        dateView.setTextColor(Color.GRAY);

        bean.get_id();

        // An _id that does not parse as a long, or any failure in the store, is ignored so that
        // the article still opens.
        try {
            FavoriteStore.getInstance(getActivity()).addRecord(Long.parseLong(bean.get_id()),
                    bean.getSource_name(), bean.getTitle(), bean.getChanged(),
                    bean.getPath(), bean.getDoctype());
        } catch (Exception e) {
        }

        NewsUtils.openNewsDefault(getActivity(), bean.get_id(),bean.getDoctype(), "我的收藏");

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs after onCreateView, so listView is normally already assigned and refreshLayout.autoRefresh() is
     * called; loadList is called directly only when listView is null.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listView != null) {
            refreshLayout.autoRefresh();
        } else {
            loadList();
        }
    }
}
