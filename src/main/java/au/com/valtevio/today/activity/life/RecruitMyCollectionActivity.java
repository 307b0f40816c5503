/*
 * Lists the user's favourited job posts. loadData sends the session, device and paging fields to
 * UserRepository2.favsRows and appends the returned rows to items. handleResult then removes
 * duplicates, keeps only rows whose classify is 167, binds a new FavoriteAdapter and restores the
 * scroll position captured before a load-more. The refresh layout triggers further loads through
 * its PullRefreshListener. items is shared by the network callback, handleResult and the click
 * listener, so a clicked position always indexes the list the adapter shows.
 */
package au.com.valtevio.today.activity.life;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.MonitorActivity;
import au.com.valtevio.today.adapters.life.FavoriteAdapter;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.life.LifeKeepBean;
import au.com.valtevio.today.beans.news.NewsKeepBean;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.views.SmartListViewHead;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.listener.PullRefreshListener;

public class RecruitMyCollectionActivity extends MonitorActivity {
    private static final String logTag = "RecruitMyCollectionActivity";
    /**
     * Message what value that handleResult treats as a successful list load. Any other value only
     * ends the refresh state and hides the loading logo.
     */
    private static final int requestWhatList = 41;
    private ListView listView;
    private static final int requestWhatAlt = 48;
    private FavoriteAdapter adapter;
    private TextView emptyView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Adapter position and pixel offset of the first visible row. They are saved before each
     * load-more and reapplied once the new adapter is set, because replacing the adapter would
     * otherwise put the list back at the top.
     */
    private int firstVisible = 0;
    private int scrollOffset = 0;
    private String keepType = "bread";
    /**
     * Paging cursor sent as lasttime and lastid. computePage resets both to "0" on refresh;
     * otherwise it takes them from the last row when that row is a NewsKeepBean.
     */
    private String lastTime = "0";
    private String lastId = "0";
    private int page = 1;
    private boolean isRefresh = true;
    /**
     * Accumulates rows across loads. handleResult replaces it with the filtered job list, so
     * clicks index the same list the adapter was built from.
     */
    private List<LifeKeepBean> items = new ArrayList<LifeKeepBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_jobs);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("收藏记录");

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The logo stays visible until handleResult runs, which hides it on both the success path
        // and the error path.
        LoadingLogoManager.getInstance().show(this);
        emptyView = (TextView) findViewById(R.id.tv_nodata);
        emptyView.setText("你还没有工作收藏记录");
        listView = (ListView) findViewById(R.id.pull_refresh_list);

        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);

        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onItemLoaded(RefreshLayout layoutRef) {
                // Offset is the first row's top minus the list's top padding. For example, a top
                // of -30 with padding 0 gives -30, so the row stays partly scrolled out after the
                // reload. With no child view the offset is 0.
                firstVisible = listView.getFirstVisiblePosition();
                View firstView = listView.getChildAt(0);
                scrollOffset = firstView != null ? firstView.getTop() - listView.getPaddingTop() : 0;
                loadData();
            }
        });
        // The first load uses the initial cursor values "0" and "0".
        loadData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into items because the adapter holds this same list
                // instance.
                LifeKeepBean item = items.get(position);

                String _id = item.get_id();
                String title = item.getTitle();
                String updateDate = item.getChanged();
                // classify is parsed as an int twice, once for the type id and once for its
                // category key. A non-numeric classify throws NumberFormatException here.
                LifeUtils.startLifeDetail(RecruitMyCollectionActivity.this, item.get_id(), Integer.parseInt(item.getClassify()), item.getSource_name(), LifeTidUtils.getCategoryKey(Integer.parseInt(item.getClassify())),"0");
            }
        });

        refreshLayout.setRefreshHeader(new SmartListViewHead(this));

        refreshLayout.setHeaderHeight(80);
    }

    /**
     * Returns "1" for empty data. On a refresh it also resets the cursor and keeps "1". Otherwise
     * it increments page and moves the cursor, so with page 1 and 10 rows it returns "2".
     */
    private <T> String computePage(ListView listView, List<T> data) {
        int dataSize = data.size();
        if (dataSize <= 0) {
            return "1";
        }
        String pageTxt = "1";
        if (refreshLayout.isRefreshing()) {
            this.isRefresh = true;
            this.lastTime = "0";
            this.lastId = "0";
        } else {//加载更多
            this.isRefresh = false;
            //若滚动到底就加载下一页
            T lastBean = data.get(data.size() - 1);
            // Only NewsKeepBean rows move the cursor. Any other type leaves lastTime and lastId
            // unchanged while page still increments.
            if (lastBean instanceof NewsKeepBean) {
                NewsKeepBean keepBean = (NewsKeepBean) lastBean;
                this.lastTime = keepBean.get_iChanged();
                this.lastId = keepBean.get_iid();
            }
            page++;
            pageTxt = "" + page;
        }
        return pageTxt;
    }

    private void loadData() {
        Map<String, String> dataMap = new HashMap<>();
        // Token, device id, type, cursor and theme id travel together in every favourites request.
        dataMap.put("token", UserSession.token);
        dataMap.put("sbID", BaseUtils.loadClientId(this));
        dataMap.put("type", keepType);
        dataMap.put("lasttime", lastTime);
        dataMap.put("lastid", lastId);
        dataMap.put("domain_id", AppSettings.currentThemeId + "");
        dataMap.put("version", "202211263");

        UserRepository2 repository = new UserRepository2();
        repository.favsRows(dataMap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<BaseListData<LifeKeepBean>>(this) {
                    @Override
                    protected void active(BaseListData<LifeKeepBean> baseListData) {
                        // A pull-to-refresh replaces the old rows; other loads append them, and
                        // handleResult removes the duplicates. A null rows list adds nothing but
                        // still runs handleResult, so the logo and refresh state are ended.
                        if (refreshLayout.isRefreshing()) {
                            items.clear();
                        }
                        if (baseListData.getRows() != null) {
                            items.addAll(baseListData.getRows());
                        }
                        handleResult(NetworkRequest.createMessage(requestWhatList));
                    }

                    @Override
                    public void onError(Throwable response) {
                        // 387 differs from requestWhatList, so handleResult skips the list work
                        // and only ends the refresh state and hides the logo.
                        Message message = NetworkRequest.createMessage(387);
                        handleResult(message);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void handleResult(Message msg) {
        if (msg.what == requestWhatList) {
            // Duplicates are removed before filtering. Only rows whose classify is "167" are kept,
            // the id RentCompletedActivity maps to jobinfo. Because items is rebuilt from this
            // filtered list, rows dropped here are also gone from later loads.
            items = HttpDataUtils.removeDuplicateRows(items);
            ArrayList<LifeKeepBean> jobItems = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getClassify().equals("167")) {
                    jobItems.add(items.get(i));
                }
            }
            // The old accumulated list is cleared, and from here on items refers to jobItems,
            // which the adapter and the click listener then share.
            items.clear();
            items = jobItems;
            if (!jobItems.isEmpty()) {
                // A fresh adapter is built on every load, which resets the list scroll; the
                // following setSelectionFromTop restores the saved position.
                adapter = new FavoriteAdapter(this, items);
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                listView.setSelectionFromTop(firstVisible, scrollOffset);
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                // An empty filtered result shows the no-data text in place of the list.
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Runs for every message value, so the logo is hidden after both success and error.
        LoadingLogoManager.getInstance().hide();
    }

}
