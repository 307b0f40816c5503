/*
 * Runs a keyword search limited to one content kind (news, discount, life listings or video),
 * chosen by intent extras, and shows the paged results in a RecyclerView inside a
 * SmartRefreshLayout. A search can start from the search box, a tapped word in the empty view, a
 * pick in the sort popup, an initial "kd" extra, or the refresh layout's listeners. Each one goes
 * through requestSearch, which gets the page parameters from updatePagingParams, calls
 * SearchUtils, merges the JSON rows into newsList, lifeList or videoList, and then calls
 * updateResultView. Every request is built from shared fields (keyword, lifeType, categoryId,
 * lastPosttime, feed, pageNo, isRefresh), so callers set keyword before they call requestSearch.
 */
package au.com.valtevio.today;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.life.LifeSortPopAdapter;
import au.com.valtevio.today.adapters.news.ShortVideoAdapter;
import au.com.valtevio.today.beans.life.LifeListPetBean;
import au.com.valtevio.today.beans.life.LifeMenuBean;
import au.com.valtevio.today.beans.life.YellowListBean;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.video.VideoBean;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.SearchUtils;
import au.com.valtevio.today.utils.StatusBarHelper;
import au.com.valtevio.today.vadapters.life.LifeListAdapter;
import au.com.valtevio.today.vadapters.life.LifeListBaseAdapter;
import au.com.valtevio.today.vadapters.news.HomeNewsAdapter;
import au.com.valtevio.today.views.MyPopupWindow;
import au.com.valtevio.today.views.SearchEditText;
import au.com.valtevio.today.views.SearchEmptyView;
import au.com.valtevio.today.views.SmartListViewHead;
import au.com.valtevio.today.views.VitamioPlayer;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.listener.LoadMoreListener;
import app.listener.PullRefreshListener;

import au.com.valtevio.today.beans.LifeItem;
import au.com.valtevio.today.beans.NewsItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchByTypeActivity extends SwipeActivity implements VitamioPlayer.OnFullScreenListener, LifeListBaseAdapter.ItemClickListener {
    private static final String TAG = "SearchByTypeActivity";

    private RecyclerView recyclerView;
    private LifeListAdapter lifeAdapter;
    private HomeNewsAdapter newsAdapter;
    private ShortVideoAdapter videoPagerAdapter;
    /**
     * Current search text, read by requestSearch when it builds each request and saved to search
     * history after results arrive.
     */
    public String keyword = "";
    private SearchEmptyView emptyView;
    private SearchEditText searchEdit;
    /**
     * Paging cursor sent with each request together with feed; "0" is what updatePagingParams
     * writes on a reset, and a load-more copies the last NewsItem's posttime and id into these two
     * fields.
     */
    private String lastPosttime = "0";
    private String feed = "0";
    /**
     * When true, onSuccess clears all three result lists and resets pageNo before merging rows, so
     * the response replaces the results instead of being appended to them.
     */
    private boolean isRefresh = true;
    private int unusedCountA = 0;
    private int unusedCountB = 0;
    private List<NewsItem> newsList = new ArrayList<>();
    private List<LifeItem> lifeList = new ArrayList<>();
    private List<VideoBean> videoList = new ArrayList<>();
    /**
     * One of "search_news", "search_descount", "search_life" or "search_video", taken from the
     * "type" extra; it picks the adapter, the list that gets filled and the empty-view check.
     */
    private String searchType = "search_news";
    /**
     * Search category; values 0 to 4 are sent as they are, while any other value is also copied
     * into categoryId by requestSearch. The sort popup overwrites it with the chosen entry's
     * catid.
     */
    private int lifeType = 1;
    private String categoryId = "0";
    private SearchUtils searchApi;
    private String fromTag = "MainActivity";
    /**
     * "1" when the last response's data.is_page was "1"; a missing key is stored as "0".
     */
    private String isPage = "1";
    private SmartRefreshLayout refreshLayout;
    private int pageNo = 1;
    private MyPopupWindow sortPopup;
    private List<LifeMenuBean.SortBean> sortList = new ArrayList<>();
    TextView sortLabel;
    /**
     * Sort entry to preselect, from the "positionX" extra; initSortPopup maps 0 to the last entry.
     */
    int position = 0;
    private View toolbar;
    private VitamioPlayer videoPlayer;
    /**
     * Player coordinates saved on entering full screen, so onConfigurationChanged can put the
     * player back when the screen returns to portrait.
     */
    private float oriPortX = 0;
    private float oriPortY = 0;
    private ImageView headImage;

    /**
     * Uses the player at the adapter's current playing position and stores it in videoPlayer for
     * the configuration and zoom-button code. Entering full screen saves its position, forces
     * landscape and sets FLAG_FULLSCREEN; leaving forces portrait and clears that flag and
     * FLAG_LAYOUT_NO_LIMITS. With no video adapter nothing changes, and any exception is only
     * logged.
     */
    private void setFullScreen(boolean bFull) {
        try {

            if (videoPagerAdapter != null && videoPagerAdapter.getPlayers() != null) {
                videoPlayer = (VitamioPlayer) videoPagerAdapter.getPlayer(videoPagerAdapter.getCurPlayingPosition());

                if(bFull) {
                    // Saved before the rotation, because onConfigurationChanged moves the player
                    // to 0,0 in landscape.
                    this.oriPortX = videoPlayer.getX();
                    this.oriPortY = videoPlayer.getY();
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    DebugLog.logMessage(TAG, "fullScreen 设置全屏");
                } else {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
                    // Removes only the fullscreen bit from the window flags and keeps the other
                    // flags.
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    this.getWindow().setAttributes(attrs);
                    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    DebugLog.logMessage(TAG, "fullScreen 取消全屏");
                }
            }

        } catch (Exception e) {
            DebugLog.logWarning(TAG, "fullScreen e", e.getMessage());
        }
    }

    /**
     * Builds and sends one search request and handles its reply. Results are merged into the list
     * for searchType, the search is saved to history, and updateResultView runs on success, on a
     * parse exception and on network error, so the loading logo and refresh state are handled on
     * every path.
     */
    private void requestSearch() {
        emptyView.setVisibility(View.GONE);

        // Any lifeType outside 0 to 4 is treated as a category id, e.g. lifeType 6848 sends
        // categoryId "6848". For 0 to 4 the previous categoryId is kept, which starts as "0".
        if (lifeType != 0 && lifeType != 1 && lifeType != 2 && lifeType != 3 && lifeType != 4) {
            categoryId = "" + lifeType;
        }

        // Only news and life searches page. Discount and video searches always ask for page "1",
        // and their paging fields stay as they are.
        final int previousPageNo = pageNo;
        String pageStr = "1";
        if (searchType.equals("search_news")){
            pageStr = updatePagingParams(newsList);
        } else if (searchType.equals("search_life")){
            pageStr = updatePagingParams(lifeList);
        } else {
            pageStr = "1";
        }

        searchApi.search(keyword, lifeType, categoryId, lastPosttime, feed, pageStr, new NetworkRequest.StringCallback() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // The clear happens here, after the reply arrives, so the old results stay on
                    // screen while the request is in flight.
                    if(isRefresh){
                        pageNo = 1;
                        newsList.clear();
                        lifeList.clear();
                        videoList.clear();
                    }
                    Type rowsType = new TypeToken<List<HomePageListRowsBean>>() {
                    }.getType();
                    DebugLog.logWarning(TAG, "搜索请求成功 resultStr", new JSONObject(response).toString());
                    JSONObject bodyObject = new JSONObject(response).getJSONObject("data");
                    // Reading "rows" throws if the array is missing, which sends control to the
                    // outer catch; that catch still calls updateResultView, using the lists as
                    // they are now.
                    bodyObject.getJSONArray("rows");
                    try{
                        isPage = bodyObject.getString("is_page");
                    } catch (Exception es){
                        isPage = "0";
                    }

                    // The is_page flag is passed to the refresh layout here and again in
                    // updateResultView when results are shown.
                    if(isPage.equals("1")){
                        refreshLayout.setEnableLoadMore(true);
                    } else {
                        refreshLayout.setEnableLoadMore(false);
                    }

                    DebugLog.logWarning(TAG, "搜索请求成功 resultStr", new JSONObject(response).toString());

                    // Discount results are parsed as HomePageListRowsBean rows into newsList, the
                    // same way as news results.
                    if (searchType.equals("search_news") || searchType.equals("search_descount")) {
                        HttpDataUtils.addRowsFromKey(newsList, response, "data", isRefresh, rowsType,"SearchByTypeActivity");
                        // removeDuplicateRows returns a list that replaces the field, so adapters
                        // must get the list again through updateResultView rather than keep an
                        // older reference.
                        newsList = HttpDataUtils.removeDuplicateRows(newsList);
                    } else if (searchType.equals("search_life")){
                        DebugLog.logWarning(TAG, "22222搜索请求成功 resultStr", new JSONObject(response).toString());
                        HttpDataUtils.addSearchListRows(lifeList, response,"data",isRefresh, "SearchByTypeActivity");
                        lifeList = HttpDataUtils.removeDuplicateRows(lifeList);
                    } else if (searchType.equals("search_video")){
                        Type type = new TypeToken<List<VideoBean>>() {
                        }.getType();
                        HttpDataUtils.addRowsFromKey(videoList, response, "data", isRefresh, type,"SearchByTypeActivity");
                        videoList = HttpDataUtils.removeDuplicateRows(videoList);
                    }

                    // A failure while saving history is only logged, so it never stops the results
                    // from being shown.
                    try {
                        BaseUtils.saveSearchHistory(SearchByTypeActivity.this, lifeType, keyword);
                    } catch (Exception ex) {
                        DebugLog.logMessage(TAG, "keyword error" + ex.getMessage());
                    }

                    updateResultView();
                } catch (Exception e) {
                    updateResultView();
                    DebugLog.logWarning(TAG, "getSearchResult e", e.getMessage());
                }
            }

            @Override
            public void onError() {
                pageNo = previousPageNo;
                updateResultView();
            }
        });
    }
    /**
     * Works out the page number to send, and for news items the cursor as well. An empty list
     * always returns "1" and resets isRefresh, pageNo and the cursor. When
     * refreshLayout.isRefreshing() returns true it resets to page 1 with cursor "0"; otherwise it
     * marks the request as an append, copies the cursor from the last item if it is a NewsItem, and
     * moves to the next page. Example: pageNo 1 and 20 news items with isRefreshing() false set
     * lastPosttime and feed from item 20, set pageNo to 2 and return "2".
     */
    private <T> String updatePagingParams(List<T> dataList){
        int dataCount = dataList.size();
        String pageStr = "1";
        if (dataCount <= 0){
            isRefresh = true;
            lastPosttime = "0";
            feed = "0";
            pageNo = 1;
            return pageStr;
        }
        if(refreshLayout.isRefreshing()){
            isRefresh = true;
            lastPosttime = "0";
            feed = "0";
            pageNo = 1;
            pageStr = "" + pageNo;
        } else {
            isRefresh = false;
            // Life items are not NewsItems, so life searches advance only pageNo and keep the
            // cursor fields as they are.
            T lastItem = dataList.get(dataList.size() - 1);

            if (lastItem instanceof NewsItem) {
                NewsItem newsItem = (NewsItem) lastItem;
                lastPosttime = newsItem.getPosttime();
                feed = newsItem.get_id();
            }
            pageNo ++ ;
            pageStr = "" + pageNo;
        }
        return pageStr;
    }
    private void initView() {
        LoadingLogoManager.getInstance().show(this);
        // If the intent has no extras, getExtras() returns null and the exception is caught, so
        // the field defaults (news search, lifeType 1) stay in place.
        try {
            searchType = getIntent().getExtras().getString("type", "search_news");
            lifeType = getIntent().getExtras().getInt("lifeType", 1);
            fromTag = getIntent().getExtras().getString("from_tag", "MainActivity");
            position = getIntent().getExtras().getInt("positionX", 0);
            DebugLog.logMessage(TAG, "搜索类型 searchType = " + lifeType + ", fromTag = " + fromTag);
        } catch (Exception useException) {
            DebugLog.logWarning(TAG, "搜索类型 e", useException.getMessage());
        }

        toolbar = findViewById(R.id.app_toolbar);

        emptyView = (SearchEmptyView) findViewById(R.id.emptyView);
        // Tapping a word in the empty view runs a search with that word and puts it in the search
        // box.
        emptyView.setClickListener(new SearchEmptyView.ClickListener() {
            @Override
            public void onClick(View v) {
                keyword = ((TextView) v).getText().toString();//点击的关键词

                if (BaseUtils.isEmptyOrNull(keyword)) {
                    return;
                }
                searchEdit.setTextCursor(keyword);

                //查询
                LoadingLogoManager.getInstance().show(SearchByTypeActivity.this);
                requestSearch();
            }
        });

        StatusBarHelper.setAdaptiveStatusBarColor(this);

        View lifeBack = findViewById(R.id.headTV);
        lifeBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit = (SearchEditText) findViewById(R.id.edit);
        searchEdit.setIconPosition(SearchEditText.IconPosition.Left);

        recyclerView = (RecyclerView) findViewById(R.id.pull_refresh_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachRecyclerLoadMore(recyclerView, refreshLayout);
        // Both refresh listeners hide the loading logo first, since the refresh layout shows its
        // own progress.
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onItemEvent(RefreshLayout tMyRefreshLayout) {
                LoadingLogoManager.getInstance().hide();
                requestSearch();
            }
        });
        // Video rows (VideoBean) are news items that the news adapter shows as video cards.
        if (searchType.equals("search_news") || searchType.equals("search_descount") || searchType.equals("search_video")) {
            newsAdapter = new HomeNewsAdapter(this);
            recyclerView.setAdapter(newsAdapter);
            DebugLog.logWarning(TAG, "搜索新闻成功 size", "" + newsList.size());
        } else if (searchType.equals("search_life")){
            // lifeType 3, or anything below 2, gets the one-argument adapter; other values of 2 or
            // more, such as 2 or 4, pass true as a second argument.
            if(lifeType >= 2){
                if(lifeType == 3){
                    lifeAdapter = new LifeListAdapter(this);
                } else {
                    lifeAdapter = new LifeListAdapter(this, true);
                }
            } else {
                lifeAdapter = new LifeListAdapter(this);
            }            recyclerView.setAdapter(lifeAdapter);
        }

        if (searchType.equals("search_news") || searchType.equals("search_descount") || searchType.equals("search_video")) {
            newsAdapter.setItemClickListener(new HomeNewsAdapter.ItemClickListener() {
                @Override
                public void onItemClicked(NewsItem newsItem, int position, Bundle bundle) {
                    NewsUtils.openNews(SearchByTypeActivity.this, newsItem, position, bundle, "", "");
                }
            });
        } else if (searchType.equals("search_life")){
            // Only items whose doctype is empty or "0" open a detail screen, and items with any
            // other doctype ignore the click. YellowListBean and LifeListPetBean open their own
            // detail screens named by their classify value; other items use the generic life
            // detail.
            lifeAdapter.setItemClickListener(new LifeListBaseAdapter.ItemClickListener() {
                @Override
                public void onItemClick(LifeItem lifeItem) {
                    String itype = lifeItem.getDoctype();
                    if (BaseUtils.isEmptyOrNull(itype)) {
                        itype = "0";
                    }
                    if (itype.equals("0")) {// 普通帖子数据
                        if (lifeItem instanceof YellowListBean) {
                            YellowListBean resultBean = (YellowListBean) lifeItem;
                            LifeUtils.openYellowDetail(SearchByTypeActivity.this, lifeItem.get_id(),
                                    resultBean.getClassify(),
                                    LifeTidUtils.getCategoryName(resultBean.getClassify()), "0");
                        } else if (lifeItem instanceof LifeListPetBean) {
                            LifeListPetBean resultBean = (LifeListPetBean) lifeItem;
                            LifeUtils.startLifeDetail(SearchByTypeActivity.this, resultBean.get_id(),
                                    resultBean.getClassify(),
                                    LifeTidUtils.getCategoryName(resultBean.getClassify()), "market", "0");
                        } else {
                            LifeUtils.openLifeDetail(SearchByTypeActivity.this, lifeItem,"0");

                        }
                    }
                }

            });
        }

        refreshLayout.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onItemLoaded(RefreshLayout tMyRefreshLayout) {
                LoadingLogoManager.getInstance().hide();

                // Runs only for news and life searches; requestSearch then calls
                // updatePagingParams for the same list when it builds the request.
                if(searchType.equals("search_news")) {
                    updatePagingParams(newsList);
                } else if (searchType.equals("search_life")) {
                    updatePagingParams(lifeList);
                }

                requestSearch();
            }
        });

        refreshLayout.setRefreshHeader(new SmartListViewHead(this));
        refreshLayout.setHeaderHeight(80);//显示下拉高度

        // A non-empty "kd" extra starts a search as soon as the screen opens, after all listeners
        // and adapters are in place.
        if(getIntent().getExtras() != null){
            keyword = getIntent().getExtras().getString("kd","");
        }

        if(!BaseUtils.isEmptyOrNull(keyword)){
            searchEdit.setTextCursor(keyword);

            //查询
            requestSearch();
        }

        // A new search from the box clears every list and pushes the empty lists into any existing
        // adapter first, so old results disappear before the loading logo shows.
        searchEdit.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                String key = searchEdit.getText().toString();

                if (BaseUtils.isEmptyOrNull(key)) {
                    return;
                }

                newsList.clear();
                lifeList.clear();
                videoList.clear();
                if (newsAdapter != null) {
                    newsAdapter.setItemsAndNotify(newsList);
                }
                if (lifeAdapter != null) {
                    lifeAdapter.setItems(lifeList);
                    lifeAdapter.notifyDataSetChanged();
                }
                if (videoPagerAdapter != null) {
                    videoPagerAdapter.updateVideoBeans(videoList);
                }

                BaseUtils.hideSoftInput(SearchByTypeActivity.this, searchEdit);

                //查询
                LoadingLogoManager.getInstance().show(SearchByTypeActivity.this);
                // keyword must be set before requestSearch, because the request reads the field.
                keyword = key ;
                requestSearch();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initSortPopup: the popup reads lifeType and position from the
        // intent and uses searchEdit, all of which initView sets up.
        setContentView(R.layout.activity_life_and_news_list);

        searchApi = new SearchUtils(this);
        initView();
        initSortPopup();
    }

    /**
     * Builds the sort popup from the catesort entries of the cached or bundled life index config
     * and links the sort label to it. Picking an entry changes lifeType, and if the search box has
     * text it also clears the results and searches again with the new category.
     */
    public void initSortPopup(){

        ContentCache cache = ContentCache.getInstance();
        String jsonDDD = cache.readCachedOrAsset("http://cdn.example/config/appInfo/lifeIndex.json", this);
        DebugLog.logMessage("SearchByTypeActivityOPO)(*&&&&&&", jsonDDD);
        LifeMenuBean menuBean = cache.loadObject("http://cdn.example/config/appInfo/lifeIndex.json", this, LifeMenuBean.class);

        sortList.addAll(menuBean.catesort);

        sortLabel = (TextView) findViewById(R.id.tv_school_name);
        sortLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortLabel.setSelected(true);
                sortPopup.showAsDropDown(findViewById(R.id.layout_id));
            }
        });

        new StringBuilder().append(lifeType).append("AAA").append(1);
        // For lifeType 1 or 6848 the sort label is hidden and the search box hint is replaced.
        if(lifeType == 1 || lifeType == 6848) {
            sortLabel.setVisibility(View.GONE);//HIDE SORT
            ((EditText)findViewById(R.id.edit)).setHint("搜一搜！");

        }

        View popupView = null;
        // popupView is only assigned when the popup is created here; the GridView lookup below
        // reads from that view.
        if (sortPopup == null) {
            popupView = getLayoutInflater().inflate(R.layout.sort_pop, null);
            int height = getResources().getDisplayMetrics().heightPixels;
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            sortPopup = new MyPopupWindow(popupView, width, height);
        }
        sortPopup.setAnimationStyle(R.style.PopupWindowAnimation);
        sortPopup.setFocusable(true); // make it so the popup window can recieve back-press
        sortPopup.setOutsideTouchable(true);
        // A transparent, non-null background together with setOutsideTouchable lets a tap outside
        // the popup close it without drawing anything.
        sortPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss(){
                sortLabel.setSelected(false);
                sortPopup.dismiss();

            }
        });

        GridView gridView = (GridView) popupView.findViewById(R.id.lv_school);
        final LifeSortPopAdapter sortAdapter = new LifeSortPopAdapter(this, sortList);
        // Position 0 selects the last sort entry, e.g. with five entries the label starts on entry
        // 4.
        position = position == 0 ? sortList.size() - 1 : position;
        sortAdapter.selectedPosition = position;
        sortLabel.setText(sortList.get(sortAdapter.selectedPosition).name);
        gridView.setAdapter(sortAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//位置
                sortAdapter.selectedPosition = position;
                sortAdapter.notifyDataSetChanged();
                sortLabel.setSelected(false);
                sortLabel.setText(sortList.get(position).name);
                sortPopup.dismiss();

                String key = searchEdit.getText().toString();
                // lifeType changes even when the search box is empty, so the chosen category
                // applies to the next search from the box.
                lifeType = sortList.get(position).catid;

                if (BaseUtils.isEmptyOrNull(key)) {
                    return;
                }

                newsList.clear();
                lifeList.clear();
                videoList.clear();
                if (newsAdapter != null) {
                    newsAdapter.setItemsAndNotify(newsList);
                }
                if (lifeAdapter != null) {
                    lifeAdapter.setItems(lifeList);
                    lifeAdapter.notifyDataSetChanged();
                }
                if (videoPagerAdapter != null) {
                    videoPagerAdapter.updateVideoBeans(videoList);
                }

                BaseUtils.hideSoftInput(SearchByTypeActivity.this, searchEdit);

                //查询
                LoadingLogoManager.getInstance().show(SearchByTypeActivity.this);
                keyword = key ;
                requestSearch();
            }
        });
    }

    /**
     * Runs after every search attempt. It saves history when news or life results exist, and for a
     * news, life or video search with no results it shows the empty view and returns early,
     * skipping the adapter update. Otherwise it pushes the current list to the matching adapter,
     * then calls finishRefresh() and finishLoadMore() and hides the loading logo.
     */
    public void updateResultView() {

        int newsListCount = newsList.size();
        int lifeListCount = lifeList.size();
        if ((newsListCount + lifeListCount) > 0) {
            BaseUtils.saveSearchHistory(this, lifeType, keyword);
        }
        if (searchType.equals("search_news")) {
            if (newsList.size() == 0) {//显示全部内容为空
                showEmptyView(1);
                return;
            }
        } else if (searchType.equals("search_life")) {
            if (lifeList.size() == 0) {
                showEmptyView(2);//显示全部内容为空
                return;
            }
        } else if (searchType.equals("search_video")) {
            if (videoList.size() == 0) {
                showEmptyView(2);//显示全部内容为空
                return;
            }
        }



        // This runs only when results exist, and passes the same is_page value to setEnableLoadMore
        // as onSuccess does.
        if(!isPage.equals("1")){
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }

        // Adapters get the list fields again here because onSuccess may have replaced them with
        // the de-duplicated lists.
        if (searchType.equals("search_news") || searchType.equals("search_descount")) {
            newsAdapter.setItemsAndNotify(newsList);
        } else if (searchType.equals("search_life")){
            lifeAdapter.setItems(lifeList);
            lifeAdapter.notifyDataSetChanged();
        } else if (searchType.equals("search_video")) {
            newsAdapter.setItemsAndNotify(new ArrayList<NewsItem>(videoList));
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadingLogoManager.getInstance().hide();

    }

    /**
     * Shows the empty view, ends any refresh or load-more, and hides the loading logo, whatever
     * value is passed.
     */
    public void showEmptyView(int delt) {

        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadingLogoManager.getInstance().hide();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        
    }

    @Override
    public void onItemClick(LifeItem lifeItem) {
    }

    private String getTypeName(int detailType) {
        String name = "新闻";
        switch (detailType) {
            case 1:
                break;
            case 3:
                name = "生活";
                break;
            case 4:
                name = "黄页";
                break;
            default:
        }
        return name;
    }

    @Override
    public void onShowFullScreenView(View view) {
        DebugLog.logMessage(TAG, "onShow FullScreenView");
        setFullScreen(true);
    }

    /**
     * Also resets the zoom button icon on the player used last, since the player itself does not
     * do this on this path.
     */
    @Override
    public void onHideFullScreenView(View view) {
        DebugLog.logMessage(TAG, "onHide FullScreenView");
        setFullScreen(false);
        if (videoPlayer != null) {
            videoPlayer.getZoomBtn().setImageResource(R.drawable.full_screen);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back leaves full-screen video instead of closing the screen.
        if (BaseUtils.isLandscape(this)) {
            DebugLog.logMessage(TAG, "onBackPressed 横屏过滤返回");
            onHideFullScreenView(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // The toolbar is hidden in landscape so the video can fill the screen.
            boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            toolbar.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
            DebugLog.logWarning(TAG, "onConfigurationChanged 方向", isLandscape ? "横屏" : "竖屏");

            DebugLog.logMessage(TAG, "oriPortX = " + oriPortX + ", oriPortY = " + oriPortY);
            if (videoPlayer == null) {
                return;
            }
            videoPlayer.setVideoSize(isLandscape);
            ViewGroup.LayoutParams layoutParams = videoPlayer.getVideoLayout().getLayoutParams();
            // Landscape puts the player at the origin and sizes its video layout to the full
            // display. Portrait restores the coordinates saved in setFullScreen, uses full width
            // and a fixed height of 202.5 dp.
            if (isLandscape) {
                videoPlayer.setX(0);
                videoPlayer.setY(0);
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                layoutParams.height = getResources().getDisplayMetrics().heightPixels;//default
            } else {
                videoPlayer.setX(oriPortX);
                videoPlayer.setY(oriPortY);

                //竖屏宽度默认
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = BaseUtils.dpToPx(this, 202.5f);//假定的高度
            }
            videoPlayer.getVideoLayout().setLayoutParams(layoutParams);

            DebugLog.logMessage(TAG, "窗口 layoutParams.height = " + layoutParams.height);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "onConfigurationChanged e", e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 64:
                // Only the first result is checked; when it is granted, the life adapter's call
                // dialog opens again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (lifeAdapter != null) {
                        lifeAdapter.showCallDialog();
                    }
                }
                break;
        }
    }
}
