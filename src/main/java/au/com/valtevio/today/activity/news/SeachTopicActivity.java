/*
 * Runs a keyword search over topics and shows the results in a pull-to-refresh list whose header
 * holds an image slider, a weather and exchange-rate strip, a partners area and an optional topic
 * section. A search, the first delayed load, a pull-to-refresh or a load-more all go through
 * loadNewsList. loadNewsList asks nextPageNumber for the page and the fromStart flag, calls
 * NewsRepository.searchGambit, and parses the JSON reply into rowsList, bigNewsList, partnerList
 * and the small-ad fields. It then calls handleMessage directly with a numeric code, and
 * handleMessage pushes that state into the adapter and the header views. Item clicks go to a
 * different opener for each showtype, and LoginEvent posts from EventBus update the keep state of
 * matching rows.
 */
package au.com.valtevio.today.activity.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.MonitorActivity;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.news.BigNewsBean;
import au.com.valtevio.today.beans.news.GuideSectionBean;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.news.HotTopic;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.news.NewsSmallAdBean;
import au.com.valtevio.today.beans.news.PartnerBean;
import au.com.valtevio.today.beans.news.TopNewsBean;
import au.com.valtevio.today.beans.news.TopicPageListRowsBean;
import au.com.valtevio.today.beans.news.WeatherAdBean;
import au.com.valtevio.today.fragment.news.NewsTabFragment;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.repository.NewsAdsRepository;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.ClickThrottleUtil;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.vadapters.news.HomeNewsAdapter;
import au.com.valtevio.today.views.SearchEditText;
import au.com.valtevio.today.views.SearchEmptyView;
import au.com.valtevio.today.views.SmartListViewHead;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.github.pwittchen.weathericonview.WeatherIconView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import au.com.valtevio.today.repository.FavoriteStore;

import au.com.valtevio.today.event.LoginEvent;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.callback.NewsHeaderCallback;
import au.com.valtevio.today.beans.AdItem;
import au.com.valtevio.today.beans.NewsItem;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity fills the ChannelItem2 role a NewsTabFragment expects, through the setters below.
 * It is also the NewsHeaderCallback, so followTopic can be reached from outside. It is passed as
 * both constructor arguments of HomeNewsAdapter.
 */
public class SeachTopicActivity extends MonitorActivity implements NewsTabFragment.ChannelItem2,
        NewsHeaderCallback {
    private static final String TAG = "SeachTopicActivity";
    /**
     * These are filled by the ChannelItem2 setters or restored from the saved-state keys "tabtid"
     * and "cateid". channelName is used as the statistics label and is passed to every NewsUtils
     * opener. tabId also decides whether initTopicHeader shows the topic section.
     */
    private String tabId, cateId, channelName;
    /**
     * onCreate sets this to true without reading it first, so a false value stored earlier through
     * setAutoLoad is overwritten. delayedRefresh reads it and flips it to false, so its load
     * runs once.
     */
    private boolean needRefresh;
    /**
     * refreshData sets this flag. It makes the next successful reply clear the lists and re-parse
     * the header sections even when fromStart is false. The flag is cleared inside that same
     * branch.
     */
    private boolean isReload = false;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private HomeNewsAdapter adapter;
    /**
     * This may stay null. It is read only when a successful load finishes, to hand partnerList to
     * updatePartners.
     */
    private NewsTabFragment listener;
    /**
     * The list is replaced by each reply that carries a partners.list array. It is emptied when
     * that part is missing or fails to parse.
     */
    private ArrayList<PartnerBean> partnerList = new ArrayList<>(); // 合作伙伴的数据
    private boolean firstRequest = true;
    /**
     * handleMessage uses this code to dedupe bigNewsList and rebuild the slider. loadNewsList
     * sends it as soon as the bignews array has been parsed, before the list is finished.
     */
    private static final int MSG_BIG_NEWS = 1302;
    /**
     * This gate stops load-more callbacks from starting overlapping requests. It is cleared just
     * before a load-more request and set back to true on every outcome: success, a parse failure,
     * onError, or an exception thrown while building the request.
     */
    private boolean canLoadMore = true;
    /**
     * Only a first-page reply fills this field. initSmallAds does nothing while it is null, and
     * both ad builders read from it.
     */
    private NewsSmallAdBean smallAd; // 天气汇率广告
    /**
     * The value is replaced only when smallad.weather_ad is present and is not the literal "[]".
     * Otherwise the weather ad from an earlier reply is kept.
     */
    private WeatherAdBean weatherAd; // 天气广告

    /**
     * onCreate inflates this view once and gives it to the adapter. The slider, listLayout, the
     * small-ad slots and the topic section are all looked up inside it, so it must exist before
     * any reply is handled.
     */
    private View headerView;

    private SliderLayout sliderLayout; // 顶部大图布局
    /**
     * hotListLayout is assigned only in initTopicHeader. The runnable posted by loadHotTopics
     * depends on that call having happened first.
     */
    private LinearLayout listLayout, hotListLayout;

    private View adView;
    private WeatherIconView weatherIcon;
    private TextView tempLowView, tempHighView, dateView;
    private SearchEmptyView emptyView;
    private ImageView iconView;
    private TextView backButton;
    private SearchEditText searchEditText;

    private List<NewsNaviBean> navList = new ArrayList<>();
    /**
     * The value is "1" when the reply's is_page says more pages exist and "0" when is_page is
     * missing or unreadable. A new search sets it to "1".
     */
    private String hasNextPage; // 请求分页标记字段
    /**
     * An empty keyword makes the reply handler read hot_rows and show listLayout. Any other value
     * reads rows and hides listLayout. The value is trimmed before it is sent.
     */
    private String keyword = "";//搜索关键字 keyWord
    /**
     * nextPageNumber sets this pair to the posttime and _id of the last NewsItem on a load-more,
     * and resets both to "0" on a refresh.
     */
    private String lastPostTime = "0";
    private String lastId = "0";
    /**
     * This is a 1-based page counter. nextPageNumber raises it for each load-more. refreshData and
     * any fromStart or isReload reply put it back to 1.
     */
    private int pageNum = 1;
    /**
     * nextPageNumber decides this flag. When it is true, the reply handler clears the lists and
     * parses the first-page sections (topnews, guide, smallad).
     */
    private boolean fromStart = true;

    /**
     * 式样列表集合
     */
    private List<NewsItem> rowsList = new ArrayList<>();
    /**
     * 式样列表集合
     */
    private List<BigNewsBean> bigNewsList = new ArrayList<>();

    /**
     * These ChannelItem2 setters only store their values. None of them starts a reload.
     */
    @Override
    public void setTabId(String id) {
        tabId = id;
    }

    @Override
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public void setCateId(String id) {
        cateId = id;
    }

    @Override
    public void setAutoLoad(boolean autoLoad) {
        needRefresh = autoLoad;
    }

    /*
     * 频道id
     */
    public String getCateId() {
        return cateId;
    }

    /**
     * The work runs 200 ms later on a Handler of the calling thread. The catch covers only the
     * scheduling, not the body of the runnable. The reset happens only when recyclerView exists,
     * which means after onCreate. isReload is still set before that check, so the next reply
     * resets the header either way.
     */
    @Override
    public void refreshData() {
        try {
            // A Handler built with no arguments needs a Looper on the current thread. When there
            // is none, the RuntimeException lands in the catch below and is logged.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isReload = true;
                    DebugLog.d(TAG, "refreshData 从头部数据重新加载 000");
                    LoadingLogoManager.getInstance().hide();
                    if (recyclerView != null) {
                        pageNum = 1;
                        DebugLog.d(TAG, "refreshData 从头部数据重新加载 111");
                        refreshLayout.autoRefresh();
                    }
                }
            }, 200);
        } catch (Exception e) {
            DebugLog.e(TAG, "refreshData e", e.getMessage());
        }
    }

    public String getChannelName() {
        return channelName;
    }

    public String getTabId() {
        return tabId;
    }

    @Override
    public void setListener(NewsTabFragment listener) {
        this.listener = listener;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    /**
     * The steps are ordered on purpose. The layout and views come first, then the adapter and
     * listeners, then the delayed first load, then the header. delayedRefresh only posts a
     * runnable, so the header is inflated before any reply can reach listLayout or sliderLayout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call is paired with the one on EventBus.getDefault() in onDestroy, so
        // onEventMainThread receives LoginEvent posts only while the activity lives.
        EventBus.getDefault().register(this);
        DebugLog.d(TAG, "创建 view onCreateView");
        needRefresh = true;

        setContentView(R.layout.activity_seachtopic);
        BaseUtils.setupCustomActionBar(this, R.layout.seachtopic_head, R.color.white);

        // The loading logo shown here is hidden by handleMessage for both result codes and by
        // refreshData.
        LoadingLogoManager.getInstance().show(this);
        recyclerView = findViewById(R.id.news_head_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachRecyclerLoadMore(recyclerView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);//设置主题颜色
        if (adapter == null) {
            adapter = new HomeNewsAdapter(this, this);
            recyclerView.setAdapter(adapter);
        }

        searchEditText = findViewById(R.id.title);
        searchEditText.setIconPosition(SearchEditText.IconPosition.Left);
        // A search click reads the current text and does nothing when it is empty. Clearing
        // rowsList makes nextPageNumber return "1" early. That early return sets fromStart and
        // puts pageNum back to 1.
        searchEditText.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                //在这里处理点击事件
                keyword = searchEditText.getText().toString();
                DebugLog.e(TAG, "搜索 kd", keyword);
                if (BaseUtils.isEmptyOrNull(keyword)) {
                } else {
                    DebugLog.e(TAG, "搜索 keyWord", keyword + "");
                    hasNextPage = "1";
                    LoadingLogoManager.getInstance().show(SeachTopicActivity.this);
                    emptyView.setVisibility(View.GONE);
                    rowsList.clear();
                    loadNewsList();
                }
            }
        });

        iconView = findViewById(R.id.iv_icon);

        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyView = findViewById(R.id.emptyView);

        // The load-more callback is gated by canLoadMore so scroll events cannot stack requests.
        // The refresh callback has no gate: it always sends a statistic and then loads.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (canLoadMore) {
                    canLoadMore = false;
                    loadNewsList();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                try {
                    // A failed statistics call is only logged, so the refresh still loads.
                    UserUtils.sendEvent("刷新", channelName, "");
                } catch (Exception e) {
                    DebugLog.d(TAG, "列表广告统计出错");
                }
                loadNewsList();
            }
        });
        refreshLayout.setRefreshHeader(new SmartListViewHead(this));
        refreshLayout.setHeaderHeight(80);
        // This schedules the first load 200 ms after onCreate, once needRefresh allows it.
        delayedRefresh();

        // Quick repeated taps are dropped by ClickThrottleUtil. The position passed on is the
        // row's index in rowsList (the adapter takes the header off).
        adapter.setItemClickListener(new HomeNewsAdapter.ItemClickListener() {
            @Override
            public void onItemClicked(NewsItem item, int position, Bundle bundle) {
                if (!ClickThrottleUtil.isQuickClick()) {
                    onListItemClick(position);
                }
            }
        });

        // The header is inflated without a parent and handed to the adapter. The slider, the list
        // section and the ad slots are then looked up inside it.
        headerView = LayoutInflater.from(this).inflate(R.layout.view_header_seachtopic_header, null);
        listLayout = headerView.findViewById(R.id.li);
        adapter.setHeaderView(headerView);

        sliderLayout = (SliderLayout) headerView.findViewById(R.id.sliderHead);
        sliderLayout.setDuration(3000);
        sliderLayout.setCustomIndicator((PagerIndicator) headerView.findViewById(R.id.custom_slider_image_indicator_head));

        // On recreation the tab and category ids are restored only when the saved strings are
        // non-empty. A load is then started at once, in addition to the delayed load scheduled
        // above, because needRefresh was set to true earlier.
        if (savedInstanceState != null) {
            if (!BaseUtils.isEmptyOrNull(savedInstanceState.getString("tabtid"))) {
                tabId = savedInstanceState.getString("tabtid");
            }
            if (!BaseUtils.isEmptyOrNull(savedInstanceState.getString("cateid"))) {
                cateId = savedInstanceState.getString("cateid");
            }
            loadNewsList();
        }
        if (iconView.getVisibility() == View.VISIBLE) {
        }
    }

    /**
     * This saves the two keys that onCreate reads back, "tabtid" and "cateid".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tabtid", tabId);
        outState.putString("cateid", cateId);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Both lists are set to null after super.onDestroy. The EventBus call matches the one in
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        bigNewsList = null;
        rowsList = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sliderLayout != null) {
            sliderLayout.startAutoCycle();
        }
    }

    /**
     * This method returns the page string and updates the paging state that the reply handler
     * reads. With an empty list it returns "1", sets fromStart and puts pageNum back to 1. When refreshLayout.isRefreshing() is
     * true it returns "1", sets fromStart and resets the cursor to "0". Otherwise pageNum goes
     * from 1 to 2, "2" is returned, fromStart becomes false, and the cursor comes from the last
     * row.
     */
    private <T> String nextPageNumber(List<T> list) {
        int size = list.size();
        String pageNumber = "1";
        if (size <= 0) {
            fromStart = true;
            pageNum = 1;
            return "1";
        }
        if (refreshLayout.isRefreshing()) {
            //刷新
            fromStart = true;
            lastPostTime = "0";
            lastId = "0";
        } else {
            fromStart = false;
            // The cursor is taken only when the last element is a NewsItem. For any other element
            // type the old cursor values stay.
            Object lastItem = list.get(list.size() - 1);//获得最后一个具体的值
            if (lastItem instanceof NewsItem) {
                NewsItem rowsBean = (NewsItem) lastItem;//取最后一个item的值
                lastPostTime = rowsBean.getPosttime();
                lastId = rowsBean.get_id();
            }
            pageNum = pageNum + 1;
            pageNumber = pageNum + "";
        }
        return pageNumber;
    }

    /**
     * 列表集合单个item点击事件
     *
     * @param position
     */
    public void onListItemClick(int position) {
        int totalNum = rowsList.size();
        String rowId = "";
        DebugLog.logEvent(TAG, "onListItemClick rowsBeanInterfaceList size", totalNum + "", "list size", position + "");
        // The adapter hands over the index into rowsList, its header already taken off.
        int newIndex = position;
        if (newIndex < 0 || newIndex >= rowsList.size()) {
        } else {
            NewsItem itemBean = rowsList.get(newIndex);
            String itemType = itemBean.getShowtype();
            DebugLog.logEvent(TAG, "itembean position", newIndex + "", "showtype", itemType, "_id", itemBean.get_id());
            // An "open news" analytics event is sent for every showtype except "1". Its properties
            // are the city name, the channel, the title and the source. A failure is only logged.
            if (!itemType.equals("1")) {
                try {
                    JSONObject prop = new JSONObject();
                    prop.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                    prop.put("新闻频道", channelName);//频道名称
                    prop.put("新闻标题", itemBean.getTitle());
                    prop.put("新闻来源", itemBean.getSource_name());
                    prop.put("新闻作者", "");
                    UserUtils.trackEvent(this, "打开新闻", prop);
                } catch (Exception e) {
                    DebugLog.e(TAG, "recordEvent e", e.getMessage());
                }
            }

            // Before a news row ("0") or a topic row ("13") is opened, it is added to
            // BrowseHistory. The empty catch lets a non-numeric _id or a missing photo skip the
            // history entry without stopping the open.
            if (itemType.equals("0")) {//新闻
                try {
                    FavoriteStore.getInstance(this).addRecord(Long.parseLong(itemBean.get_id()), itemBean.getSource_name(), itemBean.getTitle(), itemBean.getPosttime(), itemBean.getPhoto().get(0), itemBean.getDoctype());
                } catch (Exception e) {
                }
                NewsUtils.openNewsByType(SeachTopicActivity.this, itemBean.get_id(), "0", channelName, tabId, newIndex - 1, itemBean.getDoctype(), "搜索列表");
            } else if (itemType.equals("13")) {//话题
                try {
                    FavoriteStore.getInstance(this).addRecord(Long.parseLong(itemBean.get_id()), itemBean.getSource_name(), itemBean.getTitle(), itemBean.getPosttime(), itemBean.getPhoto().get(0), itemBean.getDoctype());
                } catch (Exception e) {
                }
                NewsUtils.openTopicDetail(this, itemBean.get_id(), "0", channelName, tabId);
            } else if (itemType.equals("5")) {//视频
                if (itemBean instanceof TopNewsBean) {//新闻频道的视频entity
                    rowId = ((TopNewsBean) itemBean).getVideo_id();
                } else if (itemBean instanceof HomePageListRowsBean) {//首页主页列表视频entity
                    rowId = ((HomePageListRowsBean) itemBean).getVideo_id();
                }
                rowId = BaseUtils.isEmptyOrNull(rowId) ? itemBean.get_id() : rowId;
                NewsUtils.openVideoContentById(SeachTopicActivity.this, rowId, "0", channelName, "搜索列表");
            } else if (itemType.equals("5096") || itemType.equals("5097")) {
                try {
                    if (itemBean.get_id().equals("0")) {//广告
                        List<AdBean> bannerList = new ArrayList<>();
                        for (int i = 0; i < UrlConfig.adList.size(); i++) {
                            AdBean bannerBean = UrlConfig.adList.get(i);
                            if (bannerBean.get_id().equals("0")) {
                                bannerList.add(bannerBean);
                            }
                        }
                        //减去版块条目的数量
                        for (int i = 0; i < rowsList.size(); i++) {
                            Object row = rowsList.get(i);
                            if (row instanceof GuideSectionBean) {
                                newIndex--;
                            }
                        }
                        NewsUtils.openAdNews(this, itemBean.get_id(), itemBean.getUrl(), itemBean.getTitle());
                    } else {
                        try {
                            // Other ad rows use their own URL. When the host contains neither of
                            // the two listed host names, jump_type "1" opens the browser and any
                            // other value opens the ad page. A URL on those hosts goes to
                            // openAdLink instead. A URL with no host throws, and the exception is
                            // logged.
                            if (itemBean instanceof TopNewsBean) {
                                if (!Uri.parse(itemBean.getUrl()).getHost().contains("portal-one.example") && !Uri.parse(itemBean.getUrl()).getHost().contains("portal-two.example")) {
                                    if (itemBean.getJump_type().equals("1")) {
                                        NewsUtils.openBrowser(SeachTopicActivity.this, itemBean.getUrl(), itemBean.getJump_title());
                                    } else {
                                        NewsUtils.openAdNews(SeachTopicActivity.this, itemBean.get_id(), itemBean.getUrl(), itemBean.getTitle());
                                    }
                                } else {
                                    NewsUtils.openAdLink(SeachTopicActivity.this, itemBean.getUrl());
                                }
                            }
                            if (itemBean instanceof HomePageListRowsBean) {
                                if (!Uri.parse(itemBean.getUrl()).getHost().contains("portal-one.example") && !Uri.parse(itemBean.getUrl()).getHost().contains("portal-two.example")) {
                                    if (itemBean.getJump_type().equals("1")) {
                                        NewsUtils.openBrowser(SeachTopicActivity.this, itemBean.getUrl(), itemBean.getJump_title());
                                    } else {
                                        NewsUtils.openAdNews(SeachTopicActivity.this, itemBean.get_id(), itemBean.getUrl(), itemBean.getTitle());
                                    }
                                } else {
                                    NewsUtils.openAdLink(SeachTopicActivity.this, itemBean.getUrl());
                                }
                            }
                        } catch (Exception e) {
                            DebugLog.d(TAG, "error" + e.getMessage());
                        }
                    }
                } catch (Exception e) {
                }
                // The ad statistic is sent for every ad row, whether or not opening it succeeded.
                try {
                    UserUtils.sendEvent("列表广告", "新闻", itemBean.getTitle());//增加广告统计
                } catch (Exception e) {
                    DebugLog.d(TAG, "列表广告统计出错");
                }
            }
        }
    }

    /**
     * 请求新闻列表
     */
    private void loadNewsList() {
        try {
            // This call must run before the request is sent. It sets fromStart, pageNum and the
            // cursor that the reply handler relies on.
            String pageNumber = nextPageNumber(rowsList);//分页标记
            boolean wasFirstRequest = firstRequest;
            Map<String, String> searchParams = new HashMap<>();
            searchParams.put("domain_id", AppSettings.currentThemeId + "");
            // The keyword is sent trimmed. An empty keyword is still sent, and the reply is then
            // read from hot_rows.
            searchParams.put("keyword", keyword.trim());//关键字
            searchParams.put("token", UserSession.token);
            searchParams.put("version", "202211263");
            searchParams.put("page", pageNumber);
            searchParams.put("sbID", BaseUtils.loadClientId(SeachTopicActivity.this));
            searchParams.put("platform", "5095");
            new NewsRepository().searchGambit(searchParams).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorToastSubscriber<String>(getApplicationContext()) {
                        @Override
                        protected void active(String response) {
                            try {
                                // Only a successful reply clears firstRequest. Failures leave it
                                // unchanged.
                                firstRequest = false;
                                DebugLog.d(TAG, "新闻列表 请求成功 response", new JSONObject(response).toString());
                                JSONObject data = new JSONObject(response).getJSONObject("data");
                                try {
                                    // getString throws when is_page is absent, so a missing flag
                                    // counts as "0", meaning no further page.
                                    hasNextPage = data.getString("is_page");
                                } catch (Exception e) {
                                    hasNextPage = "0";

                                }

                                if (hasNextPage.equals("1")) {//true
                                    refreshLayout.setEnableLoadMore(true);
                                } else {
                                    refreshLayout.setEnableLoadMore(false);
                                }
                                //头部数据
                                if (fromStart || isReload) {
                                    pageNum = 1;
                                    bigNewsList.clear();
                                    rowsList.clear();
                                    UrlConfig.adList.clear();
                                    //新闻频道首页顶部大图新闻
                                    try {
                                        // getJSONArray throws when bignews is missing, and the
                                        // catch then hides the slider. When the array is present,
                                        // HttpDataUtils parses it from the raw response, and
                                        // MSG_BIG_NEWS is handled at once on this thread.
                                        JSONArray bignewsArray = data.getJSONArray("bignews");
                                        if (bignewsArray != null) {
                                            Type bigNewsType = new TypeToken<List<BigNewsBean>>() {
                                            }.getType();
                                            DebugLog.e(TAG, "顶部大图新闻成功 bignewsArray len", bignewsArray.length() + "");
                                            HttpDataUtils.addListRows(bigNewsList, response, "bignews", fromStart, bigNewsType, TAG, 0);
                                            Message msg = NetworkRequest.createMessage(MSG_BIG_NEWS);
                                            handleMessage(msg);
                                        }
                                    } catch (Exception e) {
                                        sliderLayout.setVisibility(View.GONE);
                                        DebugLog.e(TAG, "顶部大图新闻 bignews " + "请求失败 e", e.getMessage());
                                    }
                                    isReload = false;
                                }
                                //新闻列表集合
                                Type pageListRowsType = new TypeToken<List<TopicPageListRowsBean>>() {
                                }.getType();

                                // The key chosen here (hot_rows for an empty keyword, rows
                                // otherwise) matches the key used below when the rows are parsed.
                                // A missing key is only logged.
                                try {
                                    JSONArray JsonArray = null;
                                    DebugLog.d(TAG, "keyWord" + keyword);
                                    if (keyword.isEmpty()) {
                                        JsonArray = data.getJSONArray("hot_rows");
                                    } else {
                                        JsonArray = data.getJSONArray("rows");
                                    }
                                } catch (Exception e) {
                                    DebugLog.e(TAG, "rows e", e.getMessage());
                                }

                                //合作伙伴数据
                                try {
                                    // getJSONObject throws when partners is missing. The catch
                                    // then empties partnerList, so no partners from a previous
                                    // reply are shown.
                                    JSONObject mPartnersJson = data.getJSONObject("partners");
                                    if (mPartnersJson != null) {
                                        Type partnersType = new TypeToken<ArrayList<PartnerBean>>() {
                                        }.getType();
                                        partnerList = new Gson().fromJson(mPartnersJson.getJSONArray("list").toString(), partnersType);
                                        DebugLog.d(TAG, "合作伙伴 mPartnerBeanList sie = " + partnerList.size());
                                    }
                                } catch (Exception e) {
                                    DebugLog.e(TAG, "mPartnersJson e", e.getMessage());
                                    partnerList.clear();
                                }
                                //解析列表数据集合
                                if (keyword.isEmpty()) {
                                    HttpDataUtils.addListRows(rowsList, response, "hot_rows", fromStart,
                                            pageListRowsType, TAG, 0);
                                } else {
                                    HttpDataUtils.addListRows(rowsList, response, "rows", fromStart,
                                            pageListRowsType, TAG, 0);
                                }

                                //头部数据
                                DebugLog.d(TAG, "fromStart" + fromStart);

                                // Only the first page carries topnews, guide and smallad.
                                // Load-more replies leave these sections as they were.
                                if (fromStart) {//如果是第一页
                                    //新闻频道首页顶部焦点图接口
                                    Type topNewsType = new TypeToken<List<TopNewsBean>>() {
                                    }.getType();
                                    HttpDataUtils.addListRows(rowsList, response, "topnews", true, topNewsType, TAG, 0);

                                    //新闻频道首页版块
                                    try {
                                        JSONArray guideArray = data.getJSONArray("guide");
                                        if (guideArray != null && guideArray.length() > 0) {
                                            GuideSectionBean guideSectionBean = new GuideSectionBean();
                                            Type guideType = new TypeToken<List<GuideSectionBean.Data>>() {
                                            }.getType();
                                            guideSectionBean.setGuide(new Gson().fromJson(guideArray.toString(), guideType));
                                            guideSectionBean.setShowtype("guide");
                                            guideSectionBean.set_id("guide");
                                            DebugLog.e(TAG, "新闻频道首页版块列表 guideArray len", guideArray.length() + "");
                                            //只加一个
                                            rowsList.add(0, guideSectionBean);
                                        }
                                    } catch (Exception e) {
                                        DebugLog.e(TAG, "新闻频道首页版块列表 e", e.getMessage());
                                    }
                                    //新闻频道小图广告
                                    try {
                                        JSONObject smallAdJson = data.getJSONObject("smallad");
                                        if (smallAdJson != null) {
                                            Type smallAdType = new TypeToken<NewsSmallAdBean>() {
                                            }.getType();
                                            smallAd = new Gson().fromJson(smallAdJson.toString(), smallAdType);
                                            // A weather_ad value that is missing or equal to the
                                            // literal "[]" leaves the previous weatherAd in place.
                                            if (smallAdJson.has("weather_ad") && !smallAdJson.get("weather_ad").toString().equals("[]")) {
                                                weatherAd = new Gson().fromJson(smallAdJson.get("weather_ad").toString(), WeatherAdBean.class);
                                            }
                                            DebugLog.d(TAG, "新闻频道小图广告 smallad " + smallAdJson.toString());
                                        }
                                    } catch (Exception e) {
                                        DebugLog.e(TAG, "新闻频道小图广告 e", e.getMessage());
                                    }
                                }

                                // canLoadMore is restored before the success code is dispatched,
                                // so a load-more can start again once the list updates.
                                canLoadMore = true;
                                Message msgFinish = NetworkRequest.createMessage(1365);
                                handleMessage(msgFinish);
                                DebugLog.d(TAG, "发出消息1365");
                            } catch (Exception ex) {
                                canLoadMore = true;
                                Message msg = NetworkRequest.createMessage(387);
                                handleMessage(msg);
                            }
                        }

                        // super.onError runs first, then the same recovery as a parse failure: the
                        // load-more gate is reopened and code 387 is handled. A failed load-more
                        // gives its page back, so the next one asks for it again.
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            if (!fromStart) {
                                pageNum--;
                            }
                            canLoadMore = true;
                            Message msg = NetworkRequest.createMessage(387);
                            handleMessage(msg);
                        }
                    });
        } catch (Exception e) {
            canLoadMore = true;
            Message msg = NetworkRequest.createMessage(387);
            handleMessage(msg);
            DebugLog.e(TAG, "新闻列表 请求失败 222 e", e.getMessage());
        }
    }

    /**
     * Only events of type 1006 change anything. The first row whose _id equals the event id is
     * cast to TopicPageListRowsBean. For action "2" iskeep becomes "0" and comm_nums drops by one,
     * for example "5" to "4". For action "1" iskeep becomes "1" and comm_nums rises by one. An
     * empty count is left as it is. The updated list is then handed back to the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        DebugLog.d(TAG, event.getCode() + "   " + event.getId() + "  " + event.getValue());
        if (event.getCode() == 1006) {
            String _id = event.getId();
            for (int i = 0; i < rowsList.size(); i++) {
                if (rowsList.get(i).get_id().equals(_id)) {//如果收藏的id和列表中的某一个相同
                    TopicPageListRowsBean rowsBeanInterface = (TopicPageListRowsBean) rowsList.get(i);
                    DebugLog.d(TAG, i + "   " + event.getValue());
                    if (event.getValue().equals("2")) {//取消
                        rowsBeanInterface.setIskeep("0");
                        String pageviews = rowsBeanInterface.getComm_nums();
                        if (!pageviews.isEmpty()) {//如果不为空删减
                            int pageviewInt = Integer.parseInt(pageviews);
                            if (pageviewInt > 0) {
                                pageviewInt = pageviewInt - 1;
                                rowsBeanInterface.setComm_nums("" + pageviewInt);
                            }
                        }
                    } else if (event.getValue().equals("1")) {//收藏
                        rowsBeanInterface.setIskeep("1");
                        String pageviews = rowsBeanInterface.getComm_nums();
                        if (!pageviews.isEmpty()) {//如果不为空加1
                            int pageviewInt = Integer.parseInt(pageviews);
                            if (pageviewInt >= 0) {
                                pageviewInt = pageviewInt + 1;
                                rowsBeanInterface.setComm_nums("" + pageviewInt);
                            }
                        }
                    }
                    rowsList.set(i, rowsBeanInterface);
                    adapter.setItemsAndNotify(rowsList);
                    // The loop stops at the first match, so only one row with a repeated _id is
                    // updated.
                    break;
                }
            }
        }
    }

    /**
     * 天气广告
     *
     * @param adView
     * @param gravity
     */
    private void addWeatherAd(LinearLayout adView, int gravity) {
        LinearLayout weatherAdView = (LinearLayout) View.inflate(this, R.layout.layout_weather_ads, null);
        weatherAdView.setGravity(gravity);
        ImageView weatherAdImg = weatherAdView.findViewById(R.id.weather_ads_img);
        TextView weatherAdTitle = weatherAdView.findViewById(R.id.ads_title);
        WeatherIconView imageWeatherIcon = weatherAdView.findViewById(R.id.imageWeatherIcon);
        TextView weatherLowTemp = weatherAdView.findViewById(R.id.weatherLowTemp);
        if (weatherAd != null && (weatherAd.getPhoto() != null && weatherAd.getPhoto().size() > 0)) {
            GlideHelper.with(this).load(weatherAd.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(weatherAdImg);
            weatherAdTitle.setText(weatherAd.getTitle());
            weatherAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsUtils.openAdLink(SeachTopicActivity.this, weatherAd.getUrl());
                }
            });
        } else {
            weatherAdImg.setVisibility(View.GONE);
            weatherAdTitle.setText("今日天气");
        }
        setWeatherIcon(imageWeatherIcon, Integer.parseInt(smallAd.getWeather().code));
        weatherLowTemp.setText(smallAd.getWeather().low + "°C-" + smallAd.getWeather().high + "°C");
        // The slot's old children are removed first, so rebuilding the tile after every load does
        // not stack copies.
        adView.removeAllViews();
        adView.addView(weatherAdView);
    }

    /**
     * 汇率广告
     *
     * @param adView
     * @param gravity
     */
    private void addRateAd(LinearLayout adView, int gravity) {
        LinearLayout rateAdView = (LinearLayout) View.inflate(this, R.layout.layout_rate_ads, null);
        rateAdView.setGravity(gravity);
        ImageView rateAdsImg = rateAdView.findViewById(R.id.rete_ads_img);
        TextView tateAdsTitle = rateAdView.findViewById(R.id.tate_ads_title);
        TextView exchangeRate = rateAdView.findViewById(R.id.exchangeRate);
        if (!TextUtils.isEmpty(smallAd.getUrl())) {
            rateAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsUtils.openAdLink(SeachTopicActivity.this, smallAd.getUrl());
                }
            });
        }
        if (smallAd.getPhoto() != null && smallAd.getPhoto().size() > 0) {
            GlideHelper.with(this).load(smallAd.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(rateAdsImg);
        } else {
            rateAdsImg.setVisibility(View.GONE);
        }
        tateAdsTitle.setText(smallAd.getTitle());
        exchangeRate.setText(smallAd.getRate());
        adView.removeAllViews();
        adView.addView(rateAdView);
    }

    /**
     * 天气，汇率广告
     */
    private void initSmallAds() {
        try {
            if (headerView != null && smallAd != null) {
                adView = headerView.findViewById(R.id.calendar_weather_rate);
                LinearLayout ads_left = (LinearLayout) adView.findViewById(R.id.ads_left);
                LinearLayout ads_right = (LinearLayout) adView.findViewById(R.id.ads_right);
                if (smallAd.getRateWeather().equals("left")) {
                    addWeatherAd(ads_right, Gravity.RIGHT);
                    addRateAd(ads_left, Gravity.LEFT);
                } else {
                    addWeatherAd(ads_left, Gravity.LEFT);
                    addRateAd(ads_right, Gravity.RIGHT);
                }
                adView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            DebugLog.d(TAG, "initSmallAd e" + e.getMessage());
        }
    }

    /**
     * This is an ordinary method called directly on the current thread, not through a Handler
     * queue. Each case runs at once inside the reply callback. The two refreshLayout calls at the
     * end sit outside the try, so they run for every code, even when a case throws.
     */
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 387:
                    LoadingLogoManager.getInstance().hide();
                    Toast.makeText(this, "网络信号不佳！", Toast.LENGTH_SHORT).show();
                    break;
                // For 1365, rowsList is replaced by the deduplicated list that HttpDataUtils
                // returns, and that new reference is passed to the adapter. The empty view appears
                // only when no rows remain. listLayout is shown only for an empty keyword.
                case 1365:
                    if (keyword.isEmpty()) {
                        listLayout.setVisibility(View.VISIBLE);
                    } else {
                        listLayout.setVisibility(View.GONE);
                    }
                    LoadingLogoManager.getInstance().hide();
                    initSmallAds();
                    rowsList = HttpDataUtils.removeDuplicateRows(rowsList);
                    DebugLog.logEvent(TAG, "LOAD_SUCCESS...", "", "interfaceRowsBeanList size", "" + rowsList.size());
                    adapter.setItemsAndNotify(rowsList);
                    adapter.notifyDataSetChanged();
                    if(rowsList.size() > 0){
                        emptyView.setVisibility(View.GONE);
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.updatePartners(listener.getCurrentPosition(), partnerList, this);
                    }
                    break;
                // On a first page this case runs before 1365 in the same reply, so the
                // refreshLayout calls at the end run twice for that reply.
                case MSG_BIG_NEWS://1302
                    // 显示大图新闻
                    bigNewsList = HttpDataUtils.removeDuplicateRows(bigNewsList);
                    showBigNews(bigNewsList);
                    DebugLog.e(TAG, "首页顶部大图新闻成功 bigNewsBeanList size", bigNewsList.size() + "");
                    break;
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "新闻列表 e", e.getMessage());
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * 顶部大图
     */
    private void showBigNews(final List<BigNewsBean> bigNewsList) {
        if (sliderLayout == null) {
            return;
        }
        sliderLayout.removeAllSliders();
        sliderLayout.startAutoCycle();
        final int size = bigNewsList.size();
        if (size > 0) {
            sliderLayout.setVisibility(View.VISIBLE);//可见
        } else {
            sliderLayout.setVisibility(View.GONE);//不可见
        }
        sliderLayout.setDrawingCacheEnabled(true);//是否设置绘制缓存
        if (size <= 0) {
        } else {
            for (int i = 0; i < size; i++) {
                if (bigNewsList.get(i).getPhoto() == null || bigNewsList.get(i).getPhoto().isEmpty()) {
                    continue;
                }
                final String img = bigNewsList.get(i).getPhoto().get(0);
                final String url = bigNewsList.get(i).getUrl();
                if (BaseUtils.isEmptyOrNull(img)) {
                    continue;
                }
                BaseSliderView textSliderView = new TextSliderView(this);
                // The BigNewsBean is used as an AdItem, and that is the object passed to
                // NewsUtils.openAd with "newslist" when its slide is tapped.
                AdItem adItem = bigNewsList.get(i);
                textSliderView.image(img).description(bigNewsList.get(i).getTitle()).setScaleType(BaseSliderView.ScaleType.CenterCrop).empty(R.drawable.base_load_big_img).error(R.drawable.base_load_big_img)
                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView baseSlider) {
                                NewsUtils.openAd(SeachTopicActivity.this, adItem, "newslist");
                            }
                        });

                // A fresh Bundle is passed to bundle(), and getBundle() then carries the title,
                // url, source_name and imageUrl of this item for the slide.
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle().putString("title", bigNewsList.get(i).getTitle());
                textSliderView.getBundle().putString("url", bigNewsList.get(i).getUrl());
                textSliderView.getBundle().putString("source_name", bigNewsList.get(i).getSource_name());
                textSliderView.getBundle().putString("imageUrl", img);
                sliderLayout.addSlider(textSliderView);
            }
        }
    }

    /**
     * This maps a numeric condition code to one of five icon groups by fixed ranges. The ranges do
     * not overlap, so their order does not change the result. For example, 8 maps to rain (5–12),
     * 42 to snow (41–43), 27 to cloud, and 44 to partly cloudy. Any unlisted code, such as 0,
     * falls through to the final icon. Size 13 and the theme color are applied to every result.
     */
    private void setWeatherIcon(WeatherIconView iconView, int condition) {
        if (condition == 3 || condition == 4 || condition == 37 || condition == 38 || condition == 39 || condition == 45 || condition == 47) {
            iconView.setIconResource(DataUtil.getStringById(getResources(), R.string.wi_thunderstorm));
        } else if ((condition >= 5 && condition <= 12) || condition == 35 || condition == 40) {
            iconView.setIconResource(DataUtil.getStringById(getResources(), R.string.wi_rain));
        } else if ((condition >= 13 && condition <= 18) || (condition >= 41 && condition <= 43) || condition == 46) {
            iconView.setIconResource(DataUtil.getStringById(getResources(), R.string.wi_snow));
        } else if (condition >= 26 && condition <= 28) {
            iconView.setIconResource(DataUtil.getStringById(getResources(), R.string.wi_cloud));
        } else if (condition == 29 || condition == 30 || condition == 44) {
            iconView.setIconResource(DataUtil.getStringById(getResources(), R.string.wi_wu_partlycloudy));
        } else {
            iconView.setIconResource(DataUtil.getStringById(getResources(), R.string.wi_day_snow_thunderstorm));
        }
        iconView.setIconSize(13);
        iconView.setIconColor(BaseUtils.getMainTextColor(this));
    }

    /**
     * The load runs 200 ms later only while needRefresh is true. It then flips to false, so this
     * path loads at most once per true value.
     */
    private void delayedRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (needRefresh) {
                    needRefresh = false;
                    try {
                        UserUtils.sendEvent("刷新", channelName, "");
                    } catch (Exception e) {
                        DebugLog.d(TAG, "列表广告统计出错");
                    }
                    loadNewsList();
                }
            }
        }, 200);
    }

    /**
     * The label text is the only follow state. When it already reads "已关注", nothing happens. A
     * logged-in user triggers a keep request with type "gambit" and nid set to the topic id, and
     * the label turns gray only after success. A logged-out user sees the login dialog instead.
     */
    @Override
    public void followTopic(String sopid, final TextView attentionView) {
        if (attentionView.getText().equals("已关注")) {
            return;
        }
        if (BaseUtils.refreshLoginState(this)) {
            DebugLog.d(TAG, "话题收藏sopid" + sopid);
            Map<String, String> keepParams = new HashMap<>();
            keepParams.put("token", UserSession.token);
            keepParams.put("sbID", BaseUtils.loadClientId(this));
            keepParams.put("nid", sopid);
            keepParams.put("type", "gambit");
            new NewsRepository().keepUserAdd(keepParams, this).subscribe(new ErrorToastSubscriber<JSONObject>(this, null) {
                @Override
                protected void active(JSONObject data) {
                    attentionView.setText("已关注");
                    attentionView.setTextColor(getResources().getColor(R.color.zt_slogan));
                    attentionView.setBackground(getResources().getDrawable(R.drawable.topicgray_attention));
                }
            });
        } else {
            //显示登录提示框
            LoginConfirmDialog dialog = new LoginConfirmDialog(this, R.style.MediaTodayDialog);
            dialog.show();
        }
    }


    /**
     * 热门话题
     *
     * @param topicList
     */
    private void loadHotTopics(JSONArray topicList) {
        initTopicHeader();
        DebugLog.d(TAG, "hotTopicArray" + topicList.toString());
        List<HotTopic> hotTopics = new ArrayList<>();
        Type hmapTypes = new TypeToken<List<HotTopic>>() {
        }.getType();
        Gson gson = new Gson();
        try {
            hotTopics = gson.fromJson(topicList.toString(), hmapTypes);
        } catch (Exception e) {
            DebugLog.d(TAG, "error" + topicList.toString());
            DebugLog.d(TAG, "json error" + e.getMessage());
        }

        final List<HotTopic> list = new Gson().fromJson(topicList.toString(), hmapTypes);
        DebugLog.d(TAG, "list" + list.size());

        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                hotListLayout.removeAllViews();
                for (int i = list.size() - 1; i >= 0; i--) {
                    hotListLayout.addView(createTopicView(i, list));
                }
            }
        });
    }

    /**
     * 生成话题视图
     *
     * @param position
     * @param hotTopics
     * @return
     */
    private View createTopicView(final int position, final List<HotTopic> hotTopics) {
        //构建一个相对布局
        RelativeLayout clickLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams clickLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.item_topic_news, clickLayout);
        view.setLayoutParams(clickLayoutParams);

        ImageView imgNews = (ImageView) view.findViewById(R.id.news_item_image);
        TextView title = (TextView) view.findViewById(R.id.news_item_title);
        TextView date = (TextView) view.findViewById(R.id.news_item_date);
        TextView desc = (TextView) view.findViewById(R.id.news_item_source);
        TextView headline = (TextView) view.findViewById(R.id.news_item_headline);
        TextView followButton = (TextView) view.findViewById(R.id.news_pageviews);

        final HotTopic topic = hotTopics.get(position);

        if (topic.getIskeep() == 0) {
            followButton.setText("关注");
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followTopic(topic.get_id(), followButton);
                    followButton.setTextColor(getResources().getColor(R.color.red));
                    followButton.setBackground(getResources().getDrawable(R.drawable.topic_attention));
                }
            });
        } else {
            followButton.setText("已关注");
            followButton.setTextColor(getResources().getColor(R.color.zt_slogan));
            followButton.setBackground(getResources().getDrawable(R.drawable.topicgray_attention));
        }

        // The comment label appears only when comm_nums parses to a non-zero number, for example
        // "12" shows "12 评论". A non-numeric value leaves the label as inflated.
        try {
            int commentCount = Integer.parseInt(topic.getComm_nums());
            if (commentCount != 0) {
                desc.setText(commentCount + " 评论");
            }
        } catch (Exception e) {
        }

        // Tapping the row opens TopicDetailActivity with the topic id, its classify value as the
        // tab id, and the position in the list.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SeachTopicActivity.this, TopicDetailActivity.class);
                intent.putExtra("from_avos_push", false);
                intent.putExtra("_id", topic.get_id());
                intent.putExtra("news_position_flag", "0");
                intent.putExtra("news_tab_id", topic.getClassify());
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        if (topic.getPhoto() != null && !topic.getPhoto().isEmpty()) {
            GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, topic.getPhoto().get(0))).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(imgNews);
        }

        title.setText(topic.getTitle());
        try {
            // The discussion line is set only when the count string is not "0". A null count
            // throws and is logged.
            if (!topic.getComm_nums().equals("0")) {
                date.setText(topic.getComm_nums() + "人讨论");
            }
        } catch (Exception e) {
            DebugLog.d(TAG, "viewHolder.date error");
        }
        return view;
    }

    /**
     * 话题页面头部
     */
    private void initTopicHeader() {
        View topic = headerView.findViewById(R.id.topic);
        TextView mytopic = (TextView) topic.findViewById(R.id.mytopic);
        TextView alltopic = (TextView) topic.findViewById(R.id.alltopic);
        hotListLayout = (LinearLayout) topic.findViewById(R.id.hotli);
        if (tabId.equals("1509604812")) {//话题
            topic.setVisibility(View.VISIBLE);
            loadNaviList();
        }

        mytopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SeachTopicActivity.this, MyTopicActivity.class);
                startActivity(i);
            }
        });

        alltopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navList.size() > 0) {
                    Intent i = new Intent(SeachTopicActivity.this, AllTopicActivity2.class);
                    i.putExtra("list", (Serializable) navList);
                    startActivity(i);
                }
            }
        });
    }

    /**
     * 读取话题分类列表
     */
    private void loadNaviList() {
        Map<String, String> maps = new HashMap<>();
        maps.put("token", UserSession.token);
        maps.put("sbID", BaseUtils.loadClientId(this));
        maps.put("version", "202211263");//新闻版本号
        maps.put("classify", "1509604812");//类别
        maps.put("typeid", "0");//筛选
        maps.put("domain_id", AppSettings.currentThemeId + "");//城市id
        maps.put("version", "0");
        maps.put("page", "1");//第一页
        maps.put("platform", "5095");
        new NewsAdsRepository(getApplicationContext()).getNaviList(maps).subscribe(new ErrorToastSubscriber<List<NewsNaviBean>>() {
            @Override
            protected void active(List<NewsNaviBean> data) {
                navList.clear();
                navList.addAll(data);
            }
        });
    }
}
