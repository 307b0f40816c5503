/*
 * Shows the user's life-category browsing history, taken page by page from the server when the
 * user is logged in and from the local FavoriteStore otherwise. After the view exists,
 * onViewCreated calls autoRefresh on the refresh layout. The refresh listener saves the scroll
 * place, resets page to 1 and picks loadPageFromServer or loadLocalHistory by login state, while
 * load-more always goes to the server. Server pages are added to the existing adapter; local loads
 * replace historyList and rebuild the adapter through onLoadMessage. Row removal goes to the local
 * store or the server by the same login test, and scroll place, page and filterTid carry over
 * between loads.
 */
package au.com.valtevio.today.activity.viewhistory;

import android.os.Bundle;
import android.os.Handler;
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
import au.com.valtevio.today.beans.life.HistoryBean;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.views.SmartListViewHead;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import au.com.valtevio.today.repository.FavoriteStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays user's life category browsing history.
 */
public class ViewLifeHistoryFragment extends Fragment {
    private static final String LOG_TAG = "ViewLifeHistoryFragment";
    private ListView listView;
    private NewsHistoryAdapter adapter;
    private TextView emptyView;
    private int categoryId;
    private SmartRefreshLayout refreshLayout;
    /**
     * True until onLoadMessage handles the finish code; scheduleLoad posts only while it is true,
     * and onDestroy sets it back.
     */
    private boolean initialLoad = true;
    /**
     * Set by loadLocalHistory to the merged list size when the store returned matching entries;
     * resetCount zeroes it in onCreate.
     */
    private int count = 0;
    /**
     * Saved by onRefresh together with scrollOffset and passed to setSelectionFromTop after each
     * adapter rebuild, so the list keeps its place.
     */
    private int scrollPosition = 0;
    private int scrollOffset = 0;
    /**
     * Next server page to request: onRefresh resets it to 1, and each parsed response moves it on
     * by one.
     */
    private int page = 1;
    /**
     * Backing list for local mode; loadLocalHistory replaces it and removeLocal edits it in place.
     */
    private List<HistoryBean> historyList = new ArrayList<HistoryBean>();
    /**
     * Category filter for local loads. The value "2" keeps every entry, and any other value keeps
     * only entries whose tid matches. It is stored so a refresh reuses the last filter.
     */
    private String filterTid = "2";

    /**
     * onHistoryClick removes the row from the adapter before calling this, and nothing here waits
     * for or reacts to the server's answer.
     */
    private void removeRemote(long browseId) {
        Map<String, String> map = new HashMap();
        map.put("domain_id", AppSettings.currentThemeId + "");
        map.put("ids", browseId + "");
        new UserRepository2().delTrace(map);
    }

    private void resetCount() {
        count = 0;
    }

    /**
     * Creates a tab fragment identified by category id.
     * */
    public static ViewLifeHistoryFragment newInstanceByTid(int newTid) {
        // The TID key is the one onCreate reads back.
        ViewLifeHistoryFragment instance = new ViewLifeHistoryFragment();
        Bundle args = new Bundle();
        args.putInt("TID", newTid);
        instance.setArguments(args);

        return instance;
    }

    /**
     * Creates a tab fragment identified by category title.
     * */
    public static ViewLifeHistoryFragment newInstanceByTitle(String title) {
        ViewLifeHistoryFragment instance = new ViewLifeHistoryFragment();
        // Add some extra information to the bundle
        Bundle args = new Bundle();
        args.putString("title", title);

        instance.setArguments(args);
        return instance;
    }

    /**
     * Fetches a page of browsing history.
     * */
    private void loadPageFromServer() {
        // Request parameters are the theme id, the 1-based page number and the category id set by
        // setCategory or onCreate.
        Map<String, String> map = new HashMap();
        map.put("domain_id", AppSettings.currentThemeId + "");
        map.put("page", page + "");
        map.put("catid", categoryId + "");
        // The main-thread scheduler is handed to observeOn before subscribing with the toast-reporting
        // subscriber, whose active method receives the parsed response.
        new UserRepository2().lifeTrace(map).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(getContext()) {
            @Override
            protected void active(JSONObject jsonObject) {
                JSONObject data = null;
                try {
                    data = jsonObject.getJSONObject("data");
                    // A response without rows changes nothing but the indicator, and leaves page
                    // as it is, so the next load-more asks for the same page again.
                    if (data.has("rows")) {
                        JSONArray resultSet = data.getJSONArray("rows");
                        List<HistoryBean> tmpList = new ArrayList<>();
                        HistoryBean historyBean;
                        int length = resultSet.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject row = resultSet.getJSONObject(i);
                            historyBean = new HistoryBean();
                            historyBean.set_id(row.getString("_id"));
                            historyBean.setTid(row.getString("classify"));
                            historyBean.setTitle(row.getString("title"));
                            // The changed value is multiplied by 1000 and kept as a string, e.g.
                            // 1500 becomes "1500000".
                            historyBean.setChanged("" + row.getLong("changed") * 1000);
                            historyBean.setBrowseID(row.getLong("browseID"));
                            // Only the first photo URL is kept; a row with no photo key, a plain
                            // string or an empty array leaves the photo unset.
                            if (row.has("photo") && !row.get("photo").equals("[]")) {
                                JSONArray photo = row.optJSONArray("photo");
                                if (photo != null && photo.length() > 0) {
                                    historyBean.setPhoto(photo.getString(0));
                                }
                            }
                            tmpList.add(historyBean);
                        }

                        // Page 1 comes from a refresh, so it replaces the list; later pages are
                        // added after the rows already shown.
                        if (page == 1) {
                            adapter.clearItems();
                        }
                        adapter.addItems(tmpList);
                        adapter.notifyDataSetChanged();
                        if (data.getInt("is_page") == 0) {
                            refreshLayout.setEnableLoadMore(false);//setting to not allow new load (No more data)
                        } else {
                            refreshLayout.setEnableLoadMore(true);//setting to allow new load (There is more data)
                        }
                        // Moved on only after a full parse, so a page that failed is asked for
                        // again by the next load-more.
                        page++;
                    }
                } catch (JSONException e) {
                    // Rows are collected in tmpList before the adapter is touched, so a parse
                    // error in the loop leaves the adapter as it was.
                    e.printStackTrace();
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                super.onError(e);
            }

        });
    }

    /**
     * Fetches page of locally cached life category history.
     */
    private void loadLocalHistory(String tid) {
        // Stored first, so later refreshes reuse this filter even if the load fails.
        filterTid = tid;
        try {
            // Snapshot of the rows shown before this load; its size is compared with the merged
            // result below.
            List<HistoryBean> tmpList = new ArrayList<HistoryBean>();
            if (historyList != null) {
                tmpList.addAll(historyList);
            }

            int oldCount = tmpList.size();

            FavoriteStore favoriteStore = FavoriteStore.getInstance(getActivity());
            List<HistoryBean> tmpNewsList = favoriteStore.getLifeHistory();

            // With tid "5", only store entries whose tid equals "5" go into historyList; with "2"
            // the whole store list is taken as it is.
            if (!tid.equals("2")) {
                historyList = new ArrayList<HistoryBean>();
                for (HistoryBean o : tmpNewsList) {
                    if (o.getTid().equals(tid)) {
                        historyList.add(o);
                    }
                }
            } else {
                historyList = tmpNewsList;
            }

            // Merge the entries from DB with the ones already shown
            List<HistoryBean> finalList = LifeUtils.mergeHistoryLists(historyList, tmpList);
            // count changes only when the store produced rows; otherwise it keeps its earlier
            // value.
            if (historyList.size() > 0) {
                count = finalList.size();
            }

            if (!initialLoad && historyList.size() != 0 && oldCount == finalList.size()) {
            }

            // From here historyList is the merged list, which onLoadMessage hands to a new
            // adapter.
            historyList = finalList;

            // 1365 marks a finished load
            onLoadMessage(NetworkRequest.createMessage(1365));
        } catch (Exception e) {
            // On any failure the adapter is rebuilt from whatever historyList holds at that
            // moment, which may be the filtered list before merging.
            adapter = new NewsHistoryAdapter(getActivity(), historyList, this);
            listView.setAdapter(adapter);
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            DebugLog.logWarning(LOG_TAG, "e", e.getMessage());

        }

    }

    /**
     * Defer loading of news list.
     */
    private void scheduleLoad() {
        //ensure handler only for first run
        if (initialLoad) {
            // Runs only while initialLoad is true. The Handler binds to the calling thread's
            // looper, so the local load runs there 200 ms later; once a load has finished, further
            // calls do nothing.
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            loadLocalHistory(filterTid);
                        }
                    },
                    200);
        }
    }

    /**
     * Removes a life category history entry for a clicked news.
     *
     * @param newsBean The clicked news item.
     */
    public void onHistoryClick(HistoryBean newsBean) {
        if (!BaseUtils.refreshLoginState(getContext())) {
            // Logged-out history is keyed by _id, which must parse as a long. removeLocal rebuilds
            // the list itself, so no adapter call is needed here.
            removeLocal(Long.valueOf(newsBean.get_id()));
        } else {
            // Logged-in rows are removed from the adapter at once; the server record is addressed
            // by browseID, not _id.
            adapter.removeItem(newsBean);
            adapter.notifyDataSetChanged();
            removeRemote(newsBean.getBrowseID());
        }
    }

    /**
     * Deletes a life category history item from local database.
     *
     * @param newsId News identifier.
     */
    public void removeLocal(long newsId) {
        FavoriteStore newsFavoriteStore = FavoriteStore.getInstance(getActivity().getApplicationContext());
        // The store row goes first, then the first in-memory entry with the same id; at most one
        // entry is removed.
        newsFavoriteStore.deleteHistory(newsId);

        // Refresh the news history list
        for (int i = 0; i < historyList.size(); i++) {
            HistoryBean nd = historyList.get(i);
            if (Long.parseLong(nd.get_id()) == newsId) {
                historyList.remove(i);
                break;
            }
        }
        // A fresh adapter over the edited list, after which the scroll place saved by the last
        // refresh is restored.
        adapter = new NewsHistoryAdapter(getActivity(), historyList, this);
        listView.setAdapter(adapter);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        adapter.notifyDataSetChanged();
        listView.setSelectionFromTop(scrollPosition, scrollOffset);
    }


    /**
     * Handler for list load complete.
     *
     * @param message Contains information about what operation complete.
     */
    public void onLoadMessage(Message message) {
        // Only the finish code rebuilds the adapter and switches the empty view; any other message
        // only runs the two closing layout calls.
        if (message.what == 1365) {
            // The first load is done
            initialLoad = false;

            adapter = new NewsHistoryAdapter(getActivity(), historyList, this);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            listView.setSelectionFromTop(scrollPosition, scrollOffset);

            // An empty list hides the ListView and shows the empty-state text set in onCreateView.
            if (historyList.size() == 0) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Before onCreateView has run, refreshLayout is null and only the id is stored; the next
     * server load sends it as catid.
     */
    public void setCategory(int position) {
        categoryId = position;
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this fragment object, and so its fields, across configuration changes of the host
        // activity.
        setRetainInstance(true);

        if (getArguments() != null && categoryId == 0) {
            categoryId = getArguments().getInt("TID");
        }

        resetCount();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        // Let's inflate the fragment with some views
        final View fragmentView = inflater.inflate(R.layout.fragment_history, container, false);

        // Initialize the views
        emptyView = (TextView) fragmentView.findViewById(R.id.tv_nodata);
        // Message shown in place of the list when there is no history.
        emptyView.setText("您还没有浏览过任何生活信息");

        listView = (ListView) fragmentView.findViewById(R.id.pull_refresh_list);
        // Starts with an adapter built without a list; the first load fills or replaces it.
        adapter = new NewsHistoryAdapter(getActivity(), this);
        listView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) fragmentView.findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);

        // The argument follows login state, matching how onRefresh below picks the data source.
        if (!BaseUtils.refreshLoginState(getContext())) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Load-more always asks the server for the current page, whatever the login state.
                loadPageFromServer();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Remember the refreshed list's top position
                scrollPosition = listView.getFirstVisiblePosition();

                // Remember the vertical offset for the top item
                View v = listView.getChildAt(0);
                // Offset of the first visible row's top edge below the list padding, e.g. a top of
                // 40 with padding 16 gives 24. When no row is laid out, the offset is 0.
                scrollOffset = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());

                // Resetting page makes the server path clear the adapter before adding page 1.
                page = 1;
                if (BaseUtils.refreshLoginState(getContext())) {
                    loadPageFromServer();
                } else {
                    loadLocalHistory(filterTid);
                }
            }
        });
        refreshLayout.setRefreshHeader(new SmartListViewHead(getActivity()));
        refreshLayout.setHeaderHeight(80.0F);

        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the flag back so scheduleLoad works again if the same object is reused.
        initialLoad = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // refreshLayout is assigned in onCreateView, which always runs before this, so it is
        // non-null here.
        refreshLayout.autoRefresh();
    }
}
