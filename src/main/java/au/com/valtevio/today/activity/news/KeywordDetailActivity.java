/*
 * Shows search results for one keyword in a single recycler list, with the kind of result (news,
 * life or video) and a sub-type read from the launching intent. initView picks the adapter and
 * wires the pull and load-more listeners on the refresh layout, and both listeners end in
 * requestSearch, which sends the keyword and paging cursors through SearchUtils. The success
 * callback clears the lists on a refresh, appends and de-duplicates the rows, then finishLoading
 * hands the active list to its adapter and hides the loading logo. The paging state (isRefreshing,
 * lastPostTime, lastId, pageNumber) is shared by resolvePageParam and that callback. Full-screen
 * video keeps the player's portrait position so it can be put back when the screen rotates.
 */
package au.com.valtevio.today.activity.news;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.LoadMoreListener;
import app.listener.PullRefreshListener;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.news.ShortVideoAdapter;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.video.VideoBean;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.SearchUtils;
import au.com.valtevio.today.vadapters.life.LifeListAdapter;
import au.com.valtevio.today.vadapters.life.LifeListBaseAdapter;
import au.com.valtevio.today.vadapters.news.HomeNewsAdapter;
import au.com.valtevio.today.views.SmartListViewHead;
import au.com.valtevio.today.views.VitamioPlayer;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import au.com.valtevio.today.beans.LifeItem;
import au.com.valtevio.today.beans.NewsItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements VitamioPlayer.OnFullScreenListener, so the player's show and hide full-screen calls
 * arrive in onShowFullScreenView and onHideFullScreenView, which both go through setFullScreen.
 */
public class KeywordDetailActivity  extends SwipeActivity implements VitamioPlayer.OnFullScreenListener {

    private static final String TAG = "SearchByTypeActivity";


    /**
     * Search text from the "kd" intent extra; it is also the page title and the value saved to
     * search history.
     */
    public String keyword = "";
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Cursor of the last loaded news row, sent with every request. It is reset to "0" on a refresh
     * and read from the last NewsItem when loading more, so life and video searches keep whatever
     * value it already held.
     */
    private String lastPostTime = "0";
    private String lastId = "0";
    /**
     * Starts true so the first response clears the lists. resolvePageParam sets it before each
     * non-empty request, and onSuccess reads it to decide whether to clear before adding rows.
     */
    private boolean isRefreshing = true;
    private int scrollIndex = 0;
    private int scrollOffset = 0;
    private HomeNewsAdapter newsAdapter;
    private LifeListAdapter lifeAdapter;
    private ShortVideoAdapter playerAdapter;
    private List<NewsItem> newsItems = new ArrayList<>();
    private List<LifeItem> lifeItems = new ArrayList<>();
    private List<VideoBean> videoItems = new ArrayList<>();
    /**
     * Player that was last made full screen, looked up from the video adapter by its playing
     * position. It stays null until setFullScreen gets that far, and while it is null
     * onConfigurationChanged changes nothing.
     */
    private VitamioPlayer player;
    private String searchType = "search_news";           // 搜索类型 : 新闻 / 生活 / 视频
    /**
     * Values outside 0 to 4 are also copied into typeParam by requestSearch. The value also picks
     * the LifeListAdapter constructor and is stored with the search history.
     */
    private int lifeType = 1;           // 搜索类型 : 全部 / 新闻 / 生活 / 黄页
    private String typeParam = "0";     // 搜索字段 : 类型不在0-4时使用
    private String fromTag = "MainActivity";   // 跳转来源标记
    /**
     * Holds the response's "is_page" value. Any failure to read it falls back to "0", and only "1"
     * counts as having more pages.
     */
    private String hasMorePages = "1";   // 是否有更多分页
    private int pageNumber = 1;          // 页码
    /**
     * Saved when entering full screen and restored by onConfigurationChanged when the screen
     * returns to portrait.
     */
    private float oriPortX = 0;     // 竖屏位置
    private float oriPortY = 0;
    /**
     * Created in onCreate before initView, because every request goes through it.
     */
    private SearchUtils searchApi;


    private void reserved() {

    }


    // 全屏 / 取消全屏 视频播放
    private void setFullScreen(boolean boo) {
        // The whole body is wrapped, so a missing adapter, a missing player list or an
        // out-of-range playing position only returns early or logs.
        try {
            if (playerAdapter == null) return;
            if (playerAdapter.getPlayers() == null) return;
            player = (VitamioPlayer) playerAdapter.getPlayer(playerAdapter.getCurPlayingPosition());
            if (boo) {
                // Position is captured before rotating, because after the landscape switch
                // onConfigurationChanged moves the player to 0,0.
                oriPortX = player.getX();
                oriPortY = player.getY();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
                DebugLog.d(TAG, "fullScreen 设置全屏");
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
                // Leaving full screen clears FLAG_FULLSCREEN through the window attributes and
                // also clears FLAG_LAYOUT_NO_LIMITS.
                WindowManager.LayoutParams p = getWindow().getAttributes();
                p.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(p);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                DebugLog.d(TAG, "fullScreen 取消全屏");
            }

        } catch (Exception e) {
            DebugLog.e(TAG, "fullScreen e", e.getMessage());
        }
    }

    // 请求服务器
    private void requestSearch() {

        // 类型不在0-4时，类型作为搜索字段传入
        if (lifeType == 0 || lifeType == 1 || lifeType == 2 || lifeType == 3 || lifeType == 4) {

        } else {
            typeParam = "" + lifeType;
        }

        // 共用参数
        String pNumber = "1";
        if (searchType.equals("search_news")) { // 新闻搜索
            pNumber = resolvePageParam(newsItems);
        } else if (searchType.equals("search_life")) { // 生活搜索
            pNumber = resolvePageParam(lifeItems);
        }

        // 请求服务器
        searchApi.search(keyword, lifeType,  typeParam,  lastPostTime, lastId,   pNumber, new NetworkRequest.StringCallback() {
            @Override
            public void onError() {
                if (!isRefreshing && pageNumber > 1) pageNumber--;
                finishLoading();
            }

            @Override
            public void onSuccess(String resultStr) {
                try {
                    // On a refresh the page counter and all three lists are cleared before
                    // parsing, so the new first page never mixes with older rows.
                    if (isRefreshing) {
                        // 刷新模式在这里清空数据
                        pageNumber = 1;
                        newsItems.clear();
                        lifeItems.clear();
                        videoItems.clear();
                    }

                    Type type = new TypeToken<List<HomePageListRowsBean>>() {}.getType();

                    DebugLog.e(TAG, "搜索请求成功 resultStr", new JSONObject(resultStr).toString());

                    // Throws if "data" or its "rows" array is missing. Control then jumps to the
                    // outer catch, which still calls finishLoading, so the loading state is always
                    // closed.
                    JSONObject data = new JSONObject(resultStr).getJSONObject("data");
                    data.getJSONArray("rows");
                    try {
                        hasMorePages = data.getString("is_page");
                    } catch (Exception e) {
                        hasMorePages = "0";
                    }

                    if (hasMorePages.equals("1")) {
                        refreshLayout.setEnableLoadMore(true);   // 是否可以一直循环加载，true可以，false不可以
                    } else {
                        refreshLayout.setEnableLoadMore(false);
                    }

                    // Each kind parses the same "data" key into its own list. The de-duplicated
                    // result replaces the field, and finishLoading passes that new reference to
                    // the adapter.
                    if (searchType.equals("search_news")) { // 新闻搜索
                        HttpDataUtils.addRowsFromKey(newsItems, resultStr, "data",  isRefreshing, type, TAG);
                        newsItems = HttpDataUtils.removeDuplicateRows( newsItems);
                    } else if (searchType.equals("search_life")) { // 生活搜索
                        HttpDataUtils.addSearchListRows(lifeItems, resultStr, "data",  isRefreshing, TAG);
                        lifeItems = HttpDataUtils.removeDuplicateRows( lifeItems);
                    } else if (searchType.equals("search_video")) { // 视频搜索
                        Type videoLisType = new TypeToken<List<VideoBean>>() {}.getType();
                        HttpDataUtils.addRowsFromKey(videoItems, resultStr, "data",    isRefreshing, videoLisType, TAG);
                        videoItems = HttpDataUtils.removeDuplicateRows( videoItems );
                    }

                    // 保存搜索记录
                    try {
                        BaseUtils.saveSearchHistory(KeywordDetailActivity.this, lifeType, keyword);
                    } catch (Exception e) {
                        DebugLog.d(TAG, "keyword error" + e.getMessage());
                    }
                    finishLoading();
                } catch (Exception e) {
                    finishLoading();
                    DebugLog.e(TAG, "getSearchResult e", e.getMessage());
                }
            }

            @Override
            public void onProgress(double v) {

            }
        });
    }


    /**
     * 获取页码参数，同时重置分页起点
     */
    private <T> String resolvePageParam(List<T> list) {
        // An empty list always returns "1" and leaves isRefreshing, the cursors and pageNumber
        // unchanged, so the first load relies on their starting values.
        if (list.size() <= 0) return "1";

        String pageNumberStr;
        // A refresh, judged from the refresh layout's state, resets the cursors and counter to
        // page 1. Otherwise the request continues after the last row in the list.
        if (refreshLayout.isRefreshing()) {
            isRefreshing = true;
            lastPostTime = "0";
            lastId = "0";
            pageNumber = 1;
            pageNumberStr = "1";
        } else {
            isRefreshing = false;
            T lastItem = list.get(list.size() - 1);
            if (lastItem instanceof NewsItem) {
                NewsItem last = (NewsItem) lastItem;
                lastPostTime = last.getPosttime();
                lastId = last.get_id();
            }
            // Pre-increment both stores and returns the next page. For example, pageNumber 3
            // returns "4" and leaves pageNumber at 4.
            pageNumberStr = "" + (++pageNumber);
        }
        return pageNumberStr;
    }

    // 初始化组件
    private void initView() {

        // Every later exit path hides this logo again: finishLoading, dismissLoadingOnEmpty and
        // both listeners.
        LoadingLogoManager.getInstance().show(this);
        // 获取搜索参数
        try {
            // With no extras, getExtras() returns null and throws. The catch keeps the field
            // defaults (news search, lifeType 1, empty keyword), and the title stays unset.
            searchType = getIntent().getExtras().getString("type", "search_news");
            lifeType = getIntent().getExtras().getInt("lifeType", 1);
            fromTag = getIntent().getExtras().getString("from_tag", "MainActivity");
            keyword = getIntent().getExtras().getString("kd", "");

            ((TextView) findViewById(R.id.head_title)).setText(keyword);

            DebugLog.d(TAG, "搜索类型 searchType = " + lifeType + ", fromTag = " + fromTag);
        } catch (Exception e) {
            DebugLog.e(TAG, "搜索类型 e", e.getMessage());
        }


        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.pull_refresh_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachRecyclerLoadMore(recyclerView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);    //设置主题颜色

        // headerView
        TextView headView = new TextView(this);
        ViewGroup.LayoutParams headLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(headLayoutParams);
        headView.setPadding(0, BaseUtils.dpToPx(this, 40), 0, BaseUtils.dpToPx(this, 40));
        headView.setTextColor(getResources().getColor(R.color.text_main_color));
        headView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        headView.setBackgroundColor(getResources().getColor(R.color.divider_line));
        headView.setGravity(Gravity.CENTER);
        headView.setText(keyword);

        // 下拉列表刷新监听
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onItemEvent(RefreshLayout refreshLayout) {
                // 记录滚动偏移
                View topView = recyclerView.getChildAt(0);  //获取可视部分的顶部第一条数据
                scrollOffset = topView != null ? topView.getTop() - recyclerView.getPaddingTop() : 0;

                LoadingLogoManager.getInstance().hide();
                requestSearch();// 请求服务器
            }
        });

        // News and video searches get the news adapter, which shows video rows (VideoBean) as
        // video cards; life searches get the life adapter.
        if (searchType.equals("search_news") || searchType.equals("search_video")) {
            newsAdapter = new HomeNewsAdapter(this);
            recyclerView.setAdapter(newsAdapter);
        } else if (searchType.equals("search_life")) {
            // lifeType 2, and any value above 3, use the two-argument LifeListAdapter constructor.
            // lifeType 3, and any value below 2, use the plain one.
            if (lifeType >= 2) {
                if (lifeType == 3) {
                    lifeAdapter = new LifeListAdapter(this);
                } else {
                    lifeAdapter = new LifeListAdapter(this, true);
                }
            } else {
                lifeAdapter = new LifeListAdapter(this);
            }
            recyclerView.setAdapter(lifeAdapter);
        }

        // 新闻/生活点击事件
        if (searchType.equals("search_news") || searchType.equals("search_video")) {
            newsAdapter.setItemClickListener(new HomeNewsAdapter.ItemClickListener() {
                @Override
                public void onItemClicked(NewsItem item, int position, Bundle clickBundle) {
                    NewsUtils.openNewsWithTab(KeywordDetailActivity.this, item.get_id(), "0", "搜索列表", item.getDoctype(), "搜索列表");
                }
            });
        } else if (searchType.equals("search_life")) {
            lifeAdapter.setItemClickListener(new LifeListBaseAdapter.ItemClickListener() {
                @Override
                public void onItemClick(LifeItem item) {
                    LifeUtils.openLifeDetail(KeywordDetailActivity.this, item, "0");
                }
            });
        }

        // The load-more listener runs resolvePageParam on the current list first. This sets
        // isRefreshing to false and moves the cursors past the last row before requestSearch
        // builds its parameters.
        refreshLayout.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onItemLoaded(RefreshLayout refreshLayout) {
                LoadingLogoManager.getInstance().hide(); // 关闭启动图
                if (searchType.equals("search_news")) { // 新闻搜索
                    resolvePageParam(newsItems);
                } else if (searchType.equals("search_life")) { // 生活搜索
                    resolvePageParam(lifeItems);
                } else if (searchType.equals("search_video")) { // 视频搜索
                    resolvePageParam(videoItems);
                }
                requestSearch();// 请求服务器
            }
        });


        // 设置样式
        refreshLayout.setRefreshHeader(new SmartListViewHead(this));

        // 设置刷新滑动参数
        refreshLayout.setHeaderHeight(80);

        // 马上进入刷新状态
        refreshLayout.autoRefresh();
    }

    /**
     * 完成加载，填装数据
     */
    public void finishLoading() {


        // History is saved whenever news or life rows exist, in addition to the save in onSuccess.
        // Video rows do not count here.
        if ((newsItems.size() + lifeItems.size()) > 0){
            BaseUtils.saveSearchHistory(KeywordDetailActivity.this, lifeType, keyword);
        }

        // 数据为空
        if (searchType.equals("search_news")) { // 新闻搜索
            if (newsItems.size() == 0) {
                dismissLoadingOnEmpty(1);
                return;
            }
        } else if (searchType.equals("search_life")) { // 生活搜索
            if (lifeItems.size() == 0) {
                dismissLoadingOnEmpty(2);
                return;
            }
        } else if (searchType.equals("search_video")) { // 视频搜索
            if (videoItems.size() == 0) {
                dismissLoadingOnEmpty(2);
                return;
            }
        }

        // 判断加载结束状态
        if (!hasMorePages.equals("1")) {
            refreshLayout.setEnableLoadMore(false);   // 是否可以一直循环加载，true可以，false不可以
        } else {
            refreshLayout.setEnableLoadMore(true);
        }

        // 填充列表数据
        if (searchType.equals("search_news")) { // 新闻搜索
            newsAdapter.setItemsAndNotify(newsItems);
        } else if (searchType.equals("search_life")) { // 生活搜索
            lifeAdapter.setItems(lifeItems);
            lifeAdapter.notifyDataSetChanged();
            DebugLog.e(TAG, "搜索生活成功 size", lifeItems.size() + "");
        } else if (searchType.equals("search_video")) { // 视频搜索
            newsAdapter.setItemsAndNotify(new ArrayList<NewsItem>(videoItems));
        }

        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore(); //关闭刷新
        LoadingLogoManager.getInstance().hide(); // 关闭启动图
    }


    /**
     * 数据为空时关闭启动图
     */
    public void dismissLoadingOnEmpty(int dataType) {
        if (dataType == 1 && newsAdapter != null) {
            newsAdapter.setItemsAndNotify(newsItems);
        } else if (dataType == 2 && lifeAdapter != null) {
            lifeAdapter.setItems(lifeItems);
            lifeAdapter.notifyDataSetChanged();
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore(); //关闭刷新
        LoadingLogoManager.getInstance().hide(); // 关闭启动图
    }


    // 生命周期
    @Override
    public void onBackPressed() {
        // In landscape, back leaves full screen instead of closing the activity.
        // onHideFullScreenView gets a null view and does not read it.
        if (BaseUtils.isLandscape(this)) {
            DebugLog.d(TAG, "onBackPressed 横屏过滤返回");
            // 退出全屏
            onHideFullScreenView(null);
        } else {
            super.onBackPressed();
        }
    }

    // 横竖屏切换时调整视频窗口大小
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            // Landscape stretches the video layout to the display's pixel size and pins the player
            // at 0,0. Portrait restores the saved X and Y, full width and a fixed height of 202.5
            // dp.
            boolean isLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
            DebugLog.e(TAG, "onConfigurationChanged 方向", isLandscape ? "横屏" : "竖屏");
            DebugLog.d(TAG, "oriPortX = " + oriPortX + ", oriPortY = " + oriPortY);

            if (player == null) return;

            player.setVideoSize(isLandscape);

            ViewGroup.LayoutParams params  = player.getVideoLayout().getLayoutParams();
            if (isLandscape) {
                player.setX(0);
                player.setY(0);
                params.width = getResources().getDisplayMetrics().widthPixels;
                params.height = getResources().getDisplayMetrics().heightPixels;
            } else {
                player.setX(oriPortX);
                player.setY(oriPortY);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = BaseUtils.dpToPx(this, 202.5f);
            }
            player.getVideoLayout().setLayoutParams(params);
            DebugLog.d(TAG, "窗口 layoutParams.height = " + params.height );
        } catch (Exception e) {
            DebugLog.e(TAG, "onConfigurationChanged e", e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyword_detail);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);

        // Must come before initView, because the listeners initView registers call requestSearch,
        // which uses searchApi.
        searchApi = new SearchUtils(this);

        initView();
    }

    /**
     * Maps lifeType to a label: 3 gives 生活, 4 gives 黄页, and every other value gives 新闻.
     */
    private String typeLabel(int lifeType) {
        String label = "新闻";
        if (lifeType == 1) {
            label = "新闻";
        } else if (lifeType == 3) {
            label = "生活";
        } else if (lifeType == 4) {
            label = "黄页";
        }

        return label ;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHideFullScreenView(View view) {
        DebugLog.d(TAG, "onHide FullScreenView");
        setFullScreen(false);
        // player is still null if setFullScreen returned early, so the zoom button reset is
        // guarded.
        if (player != null) {
            player.getZoomBtn().setImageResource(R.drawable.full_screen);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // When request code 64 comes back with its first permission granted, the life adapter's
        // call dialog opens. lifeAdapter is null outside life searches, hence the null check.
        switch (requestCode) {
            case 64:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (lifeAdapter != null) {
                        lifeAdapter.showCallDialog();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onShowFullScreenView(View view) {
        DebugLog.d(TAG, "onShow FullScreenView");
        setFullScreen(true);
    }
}
