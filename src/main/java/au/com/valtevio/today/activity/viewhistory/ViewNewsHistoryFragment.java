/*
 * Shows the user's news browsing history, loaded page by page from the server when logged in and
 * from the local FavoriteStore otherwise. The flow matches the life-history screen without a
 * category filter. The refresh listener saves the scroll place, resets page and picks the source
 * by login state; load-more always goes to the server, and local loads rebuild the adapter through
 * onLoadMessage. One shared object is handed out by getInstance and passed to every
 * LifeHistoryAdapter this class builds.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.HistoryBean;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.NewsUtils;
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
 * Displays user's news browsing history.
 */
public class ViewNewsHistoryFragment extends Fragment {
    private static final String LOG_TAG = "ViewNewsHistoryFragment";
    private ListView listView;
    private TextView emptyView;
    private LifeHistoryAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Cleared by onLoadMessage when a load finishes and set again by onDestroy; scheduleLoad posts
     * only while it is true.
     */
    private boolean initialLoad = true;
    private int count = 0;
    private int scrollPosition = 0;
    /**
     * Together with scrollPosition, saved in onRefresh and applied after each adapter rebuild.
     */
    private int scrollOffset = 0;

    /**
     * Next server page: reset to 1 by onRefresh and moved on by one after each parsed response.
     */
    private int page = 1;
    /**
     * Backing list for local mode, replaced by loadLocalNews and edited in place by removeLocal.
     */
    private List<HistoryBean> newsList = new ArrayList<HistoryBean>();

    /**
     * Shared object set by getInstance. Adapters receive this, the fragment that owns their
     * list and views.
     */
    private static ViewNewsHistoryFragment instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resetCount();
    }

    private void resetCount() {
        count = 0;
    }

    /**
     * Returns the shared fragment, created with the given title on the first call.
     */
    public static ViewNewsHistoryFragment getInstance(String title) {
        // Created only on the first call; later calls return the same object and ignore title.
        if (instance == null) {
            instance = new ViewNewsHistoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            instance.setArguments(bundle);
        }
        return instance;
    }

    /**
     * Deletes a browsing history item on the remote server.
     * @param browseId History entry identifier.
     */
    private void removeRemote(long browseId) {
        // Scoped by the current theme id. onNewsClick has already dropped the row from the
        // adapter, and the server's answer is not awaited here.
        Map<String, String> map = new HashMap();
        map.put("domain_id", AppSettings.currentThemeId + "");
        map.put("ids", browseId + "");
        new UserRepository2().delTrace(map);
    }

    /**
     * Fetches a page of user's browsing history.
     */
    private void loadPageFromServer() {
        // Unlike the life list, no category is sent, only the theme id and page.
        Map<String, String> map = new HashMap();
        map.put("domain_id", AppSettings.currentThemeId + "");
        map.put("page", page + "");

        // The main-thread scheduler is passed to observeOn before subscribing with the toast-reporting
        // subscriber that receives the response in active.
        new UserRepository2().newsTrace(map).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(getContext()) {
            @Override
            protected void active(JSONObject jsonObject) {
                JSONObject data = null;
                try {
                    data = jsonObject.getJSONObject("data");
                    // Without rows nothing changes and page stays, so the next load-more repeats
                    // the same page; the indicators are still finished below.
                    if (data.has("rows")) {
                        JSONArray resultSet = data.getJSONArray("rows");
                        List<HistoryBean> tmpList = new ArrayList<>();
                        HistoryBean newsBean;
                        int length = resultSet.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject row = resultSet.getJSONObject(i);
                            newsBean = new HistoryBean();
                            newsBean.set_id(row.getString("_id"));
                            newsBean.setSource_name(row.getString("source_name"));
                            newsBean.setTitle(row.getString("title"));
                            // Multiplied by 1000 and stored as a string, e.g. 1500 becomes
                            // "1500000".
                            newsBean.setChanged("" + row.getLong("changed") * 1000);
                            newsBean.setBrowseID(row.getLong("browseID"));
                            // doctype is stored as its decimal string, e.g. 3 becomes "3".
                            newsBean.setDocType("" + row.getInt("doctype"));
                            // Only the first photo URL is kept; no key or an empty array leaves
                            // the photo unset.
                            if (row.has("photo") && !row.get("photo").equals("[]")) {
                                JSONArray photo = row.getJSONArray("photo");
                                if (photo.length() > 0) {
                                    newsBean.setPhoto(photo.getString(0));
                                }
                            }
                            tmpList.add(newsBean);
                        }

                        // A refresh resets page to 1, so the first page replaces the rows; later
                        // pages are added after them.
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
                        page++;
                    }
                } catch (JSONException e) {
                    // Rows are gathered before the adapter changes, so a parse error in the loop
                    // leaves the shown list untouched.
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
     * Defer loading of news list.
     */
    private void scheduleLoad() {
        //ensure handler only for first run
        if (initialLoad) {
            // Only before the first finished load; the local load runs on the calling thread's
            // looper 200 ms later.
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            loadLocalNews();
                        }
                    },
                    200);
        }

    }

    /**
     * Fetches page of locally cached user's browsing history.
     */
    private void loadLocalNews() {
        try {
            // Copy of the rows shown before this load; its size tells whether merging added
            // anything.
            List<HistoryBean> tmpList = new ArrayList<HistoryBean>();
            if (newsList != null) {
                tmpList.addAll(newsList);
            }

            int oldCount = tmpList.size();

            FavoriteStore newsFavoriteStore = FavoriteStore.getInstance(getActivity());
            // Unfiltered: the whole news history held by the store.
            newsList = newsFavoriteStore.getNewsHistory();

            // Merge the entries from DB with the ones already shown
            List<HistoryBean> finalList = NewsUtils.mergeHistory(newsList, tmpList);
            if (newsList.size() > 0) {
                count = finalList.size();
            }

            // After the first load, a short toast appears when the store is empty or merging added
            // nothing, e.g. 10 rows before and 10 after.
            if (!initialLoad && (newsList.size() == 0 || oldCount == finalList.size())) {
                Toast.makeText(getActivity(), "无更多浏览新闻了！", Toast.LENGTH_SHORT).show();
            }

            // The merged list becomes the backing list that onLoadMessage wraps in a new adapter.
            newsList = finalList;

            // 1365 marks a finished load
            onLoadMessage(NetworkRequest.createMessage(1365));
        } catch (Exception e) {
            // Unlike the life list, a failure keeps the current adapter and only logs and runs the
            // closing layout calls.
            DebugLog.logWarning(LOG_TAG, "e", e.getMessage());
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }

    }

    /**
     * Removes a browsing history entry for a clicked news.
     *
     * @param newsBean The clicked news item.
     */
    public void onNewsClick(HistoryBean newsBean) {
        if (!BaseUtils.refreshLoginState(getContext())) {
            // Logged out, the entry is deleted by its _id parsed as a long, and removeLocal
            // rebuilds the list.
            removeLocal(Long.valueOf(newsBean.get_id()));
        } else {
            // Logged in, the row leaves the adapter at once, and the server record is addressed by
            // browseID.
            adapter.removeItem(newsBean);
            adapter.notifyDataSetChanged();
            removeRemote(newsBean.getBrowseID());
        }
    }

    /**
     * Deletes a news history item from local database.
     *
     * @param newsId News identifier.
     */
    public void removeLocal(long newsId) {
        FavoriteStore newsFavoriteStore = FavoriteStore.getInstance(getActivity().getApplicationContext());
        newsFavoriteStore.deleteHistory(newsId);

        // Refresh the news history list
        for (int i = 0; i < newsList.size(); i++) {
            HistoryBean nd = newsList.get(i);
            if (Long.parseLong(nd.get_id()) == newsId) {
                // Removal by object followed by an immediate break, so at most the first matching
                // entry is dropped.
                newsList.remove(nd);
                break;
            }
        }
        // The list is rebuilt over the edited data, and the scroll place saved by the last refresh
        // is restored.
        adapter = new LifeHistoryAdapter(getActivity(), newsList, this);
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
        // Only the finish code rebuilds the adapter and switches the empty view; other messages
        // only run the closing layout calls.
        if (message.what == 1365) {
            // The first load is done
            initialLoad = false;

            adapter = new LifeHistoryAdapter(getActivity(), newsList, this);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            listView.setSelectionFromTop(scrollPosition, scrollOffset);

            // No entries hides the ListView and shows the empty-state text instead.
            if (newsList.size() == 0) {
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


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Let's inflate the fragment with some views
        View fragmentView = inflater.inflate(R.layout.fragment_history, container, false);

        // Initialize the views
        emptyView = (TextView) fragmentView.findViewById(R.id.tv_nodata);
        // Message shown in place of the list when there is no news history.
        emptyView.setText("您还没有浏览任何新闻");

        listView = (ListView) fragmentView.findViewById(R.id.pull_refresh_list);
        // The first adapter has no list; a later load fills or replaces it.
        adapter = new LifeHistoryAdapter(getActivity(), this);
        listView.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) fragmentView.findViewById(R.id.refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);

        // The argument follows login state, matching the source choice in onRefresh.
        if (!BaseUtils.refreshLoginState(getContext())) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }

        ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Load-more always requests the current server page, whatever the login state.
                loadPageFromServer();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Remember the refreshed list's top position
                scrollPosition = listView.getFirstVisiblePosition();

                // Remember the vertical offset for the top item
                View v = listView.getChildAt(0);
                // Top edge of the first visible row minus the list padding, e.g. 40 − 16 = 24; 0
                // when no row is laid out.
                scrollOffset = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());

                // Page 1 makes the server path clear the adapter before adding new rows.
                page = 1;
                if (BaseUtils.refreshLoginState(getContext())) {
                    loadPageFromServer();
                } else {
                    loadLocalNews();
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
        // Set back so scheduleLoad would post again if this shared object is reused after
        // destruction.
        initialLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // refreshLayout was assigned in onCreateView, which runs before this, so it is non-null
        // here.
        refreshLayout.autoRefresh();

    }

}
