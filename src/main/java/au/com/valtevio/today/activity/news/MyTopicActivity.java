/*
 * Lists the NewsKeepBean rows that UserRepository2.userKeep returns for the session token and
 * type gambit, in a list inside a SmartRefreshLayout. Every load goes through loadTopics.
 * getNextPage first chooses between starting again at page 1 and continuing after the last loaded
 * row. The response is then merged into items, and onLoadResult either rebuilds the adapter or
 * shows the empty or retry view. Both refresh listeners record the list's scroll position before
 * loading, so onLoadResult can return the user to the same row. Tapping a row opens
 * TopicDetailActivity, and a matching result triggers another load.
 */
package au.com.valtevio.today.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.news.MyTopicAdapter;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.news.NewsKeepBean;
import au.com.valtevio.today.fragment.favorite.NewsFavoriteFragment;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.views.SmartListViewHead;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import okhttp3.Call;

public class MyTopicActivity extends SwipeActivity implements View.OnClickListener {

    private static final String TAG = "MyTopicActivity";
    private static NewsFavoriteFragment favoriteFragment;
    private SmartRefreshLayout refreshLayout;
    private MyTopicAdapter adapter;
    private boolean loading = false;
    /**
     * Message code that onLoadResult treats as a successful load; 387 is the failure code it also
     * checks.
     */
    private static final int MSG_LOAD_DONE = 41;
    /**
     * Request code given to startActivityForResult for TopicDetailActivity; onActivityResult
     * compares the result code with this same value.
     */
    private static final int REQUEST_TOPIC_DETAIL = 10006;
    private static final int MSG_UNUSED = 48;
    private ListView listView;
    private TextView noDataView;
    private String topicName;
    /**
     * Scroll position saved by the refresh listeners and restored after each successful load.
     */
    private int firstVisiblePosition = 0;
    private int topOffset = 0;
    private Call call = null;
    private String type = "gambit";
    /**
     * Sent as lasttime and lastid; both stay "0" until getNextPage copies them from the last row
     * when paging on.
     */
    private String lastTime = "0";
    private String lastId = "0";
    /**
     * Count of pages fetched; getNextPage pre-increments it, and a refresh response sets it back
     * to 1.
     */
    private int page = 1;
    /**
     * When true, the response replaces items instead of being appended. It starts true, so the
     * first response clears the list.
     */
    private boolean isRefresh = true;
    private ImageView reloadImage;
    private RelativeLayout reloadLayout;

    private void loadTopics() {
        // Must run before the params are built, because getNextPage updates lastTime, lastId and
        // page as a side effect.
        String currentPage = getNextPage(listView, items);
        Map<String, String> params = new HashMap();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("type", type);
        params.put("lasttime", lastTime);
        params.put("lastid", lastId);
        params.put("domain_id", AppSettings.currentThemeId + "");
        params.put("version", "202211263");
        params.put("page", currentPage);
        // The subscriber runs on the Android main thread, so active and onError can touch views
        // directly.
        new UserRepository2().userKeep(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<BaseListData<NewsKeepBean>>() {
            @Override
            protected void active(BaseListData<NewsKeepBean> data) {
                // On a refresh, the old rows and UrlConfig.adList are dropped before the new rows
                // are appended, so a refresh replaces the list rather than extending it.
                if (isRefresh) {
                    page = 1;
                    items.clear();
                    UrlConfig.adList.clear();
                }
                // The response's ispage flag is passed on to refreshLayout.setEnableLoadMore: 0
                // gives false, any other value true.
                if (data.getIspage() == 0) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
                // With null rows nothing is appended, but onLoadResult still runs for that response.
                if (data.getRows() != null) {
                    items.addAll(data.getRows());
                }
                onLoadResult(NetworkRequest.createMessage(MSG_LOAD_DONE));
            }

            @Override
            public void onError(Throwable t) {
                // A failed load-more gives back the page number getNextPage advanced. 387 makes
                // onLoadResult show the retry image and a toast instead of rendering.
                if (!isRefresh && page > 1) page--;
                Message msg = NetworkRequest.createMessage(387);
                onLoadResult(msg);
            }
        });
    }
    /**
     * Loaded rows in display order. onLoadResult replaces this reference with the de-duplicated
     * list, so row clicks index the same list the adapter was given.
     */
    private List<NewsKeepBean> items = new ArrayList<>();

    // Returns the page to request and moves the paging cursor (lastTime/lastId) to the last loaded item.
    private <T> String getNextPage(ListView listView, List<T> items) {
        // An empty list always asks for page 1 and leaves isRefresh and the cursor unchanged, so
        // the first load depends on isRefresh starting true.
        int count = items.size();
        if (count <= 0) {
            return "1";
        }

        String page = "1";
        // isRefreshing() picks the branch. Example: with 20 rows, page at 1 and isRefreshing()
        // false, the cursor comes from row 20, page becomes 2 and "2" is returned. With
        // isRefreshing() true the cursor resets to "0" and "1" is returned, while page keeps its
        // value until the response sets it to 1.
        if (refreshLayout.isRefreshing()) {
            isRefresh = true;
            lastTime = "0";
            lastId = "0";
        } else {
            isRefresh = false;
            T item = items.get(items.size() - 1);
            // Only NewsKeepBean rows supply a cursor; for any other element type lastTime and
            // lastId keep their previous values.
            if (item instanceof NewsKeepBean) {
                lastTime = ((NewsKeepBean) item).get_iChanged();
                lastId = ((NewsKeepBean) item).get_iid();
            }
            page = String.valueOf(++this.page);

        }
        return page;
    }

    private void initView() {
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        noDataView = findViewById(R.id.tv_nodata);
        noDataView.setText("你还没有收藏新闻资讯");
        listView = (ListView) findViewById(R.id.pull_refresh_list);
        ImageView backImage = (ImageView) findViewById(R.id.backBtn);
        backImage.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.logMessage(TAG, "onItemClicki" + position);
                // The click position is used directly as the index into items.
                if (position >= 0) {
                    NewsKeepBean bean = items.get(position);
                    Intent intent = new Intent(MyTopicActivity.this, TopicDetailActivity.class);
                    intent.putExtra("from_avos_push", false);
                    intent.putExtra("_id", bean.get_id());
                    intent.putExtra("news_position_flag", "0");
                    intent.putExtra("news_tab_id", bean.getClassify());
                    intent.putExtra("position", position);
                    // The row position travels in the position extra; the outcome comes back
                    // through onActivityResult.
                    startActivityForResult(intent, REQUEST_TOPIC_DETAIL);
                }
            }
        });
        reloadImage = findViewById(R.id.reLoadImage);
        reloadLayout = findViewById(R.id.reLoadLi);
        // Retry after a failure: hides the retry image, shows the loading logo and requests again
        // with the current paging state.
        reloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadImage.setVisibility(View.GONE);
                LoadingLogoManager.getInstance().show(MyTopicActivity.this);
                reloadLayout.setVisibility(View.VISIBLE);
                loadTopics();
            }
        });
    }

    public void onLoadResult(Message msg) {

        if (msg.what == MSG_LOAD_DONE) {
            reloadLayout.setVisibility(View.GONE);
            LoadingLogoManager.getInstance().hide();
            // Duplicates are removed before rendering; the result becomes the new items list.
            items = HttpDataUtils.removeDuplicateRows(items);
            if (!items.isEmpty()) {
                // A new adapter is built on every successful load, which would put the list back
                // at the top without the setSelectionFromTop call restoring the saved position.
                adapter = new MyTopicAdapter(this, items);
                listView.setAdapter(adapter);
                listView.setSelectionFromTop(firstVisiblePosition, topOffset);
                listView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                DebugLog.logMessage(TAG, "加载完成");
            } else {
                listView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }

        } else if (msg.what == 387) {
            // The failure path keeps the existing rows and offers the retry image.
            LoadingLogoManager.getInstance().hide();
            reloadImage.setVisibility(View.VISIBLE);
            reloadLayout.setVisibility(View.VISIBLE);
            Toast.makeText(this, "读取新闻，网络信号不佳！", Toast.LENGTH_SHORT).show();
        }
        // Runs for every message, success or failure.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logMessage(TAG, "onActivityResult" + requestCode + "   " + resultCode);
        // Reloads from the first page (a topic unfollowed there leaves the list) only when the result code,
        // not the request code, equals 10006.
        if (resultCode == REQUEST_TOPIC_DETAIL) {
            items.clear();
            listView.setAdapter(adapter);
            isRefresh = true;
            lastTime = lastId = "0";
            loadTopics();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.backBtn) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_favorite_news);
        LoadingLogoManager.getInstance().show(this);
        initView();
        // refreshLayout is looked up after initView, which does not use it, but before
        // attachListLoadMore and the first loadTopics, which both need it; initView must run first
        // because attachListLoadMore needs listView.
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Saves the scroll position before loading. Example: a first visible child at top
                // 30 with 10 px of top padding gives topOffset 20.
                firstVisiblePosition = listView.getFirstVisiblePosition();
                View v = listView.getChildAt(0);
                topOffset = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
                DebugLog.logMessage(TAG, "setOnRefreshListener" + topOffset);
                loadTopics();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Same scroll capture as the refresh listener; getNextPage's isRefreshing() check,
                // not which listener fired, decides between refresh and next page.
                firstVisiblePosition = listView.getFirstVisiblePosition();
                View v = listView.getChildAt(0);
                topOffset = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
                DebugLog.logMessage(TAG, "setOnRefreshListener" + topOffset);
                loadTopics();
            }
        });
        refreshLayout.setRefreshHeader(new SmartListViewHead(this));
        refreshLayout.setHeaderHeight(80.0F);

        // Initial load with an empty items list, so page 1 is requested.
        loadTopics();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // call is cancelled only if it has been set.
        if (call != null) {
            call.cancel();
        }
    }
}
