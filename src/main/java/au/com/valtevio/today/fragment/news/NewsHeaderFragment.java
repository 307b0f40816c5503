/*
 * Drives a paged home news feed inside a RecyclerView, with a header that holds a picture banner
 * or a live video player, a tips strip, weather and exchange-rate cards, floating ad buttons and
 * an invite banner. Pull refresh, load more and visibility changes all go through requestNews. Its
 * response is saved to a disk cache, parsed into newsRows, headerRows and bigNewsList, and then
 * drawn by handleMessage, or by showNewsFeed for the automated refresh path. Paging and refresh
 * state is spread over shared fields: pageIndex, lastPage, firstPage, forceRefresh,
 * forceHomeRefresh, canRefresh and pendingRefresh. The methods rely on these being set in a fixed
 * order, so change them together. EventBus handlers and setters called before the view exists
 * supply the channel ids, header mode, invite data and slide mode.
 */
package au.com.valtevio.today.fragment.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.ChannelActivity;
import au.com.valtevio.today.activity.news.NewsNoticeActivity;
import au.com.valtevio.today.beans.news.AirwinAdBean;
import au.com.valtevio.today.beans.news.AutoNewsBean;
import au.com.valtevio.today.beans.news.BigNewsBean;
import au.com.valtevio.today.beans.news.GuideSectionBean;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.news.HotTagsBean;
import au.com.valtevio.today.beans.news.Indexlive;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.news.NewsSmallAdBean;
import au.com.valtevio.today.beans.news.TopNewsBean;
import au.com.valtevio.today.beans.news.WeatherAdBean;
import au.com.valtevio.today.beans.user.InviteBeans;
import au.com.valtevio.today.fragment.ScrollableFragment;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.ApiUrls;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BigNewsIdComparator;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.ClickThrottleUtil;
import au.com.valtevio.today.utils.CollectionUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.TextViewImageGetter;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.vadapters.news.HomeNewsAdapter;
import au.com.valtevio.today.video.AdsHomeVideo;
import au.com.valtevio.today.video.YoutubePlayerView;
import au.com.valtevio.today.views.ScrollToTopHelper;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import au.com.valtevio.today.views.SmartListViewHead;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.github.pwittchen.weathericonview.WeatherIconView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.disklrucache.DiskLruCache;
import com.melnykov.fab.AdsFloatingActionButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import au.com.valtevio.today.event.LanguageChangedEvent;
import au.com.valtevio.today.event.LoginEvent;
import au.com.valtevio.today.event.CityChangeEvent;
import au.com.valtevio.today.event.ReloadEvent;
import au.com.valtevio.today.event.VoteEvent;

import au.com.valtevio.today.beans.AdItem;
import app.callback.NewsHeaderCallback;
import au.com.valtevio.today.beans.NewsItem;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 首页新闻 fragment
 */
public class NewsHeaderFragment extends ScrollableFragment implements NewsHeaderCallback {

    private static final String TAG = "NewsHeaderFragment";
    /**
     * What codes are dispatched straight through handleMessage, which is called directly rather
     * than through the Handler queue. The literal 387 is handled there as well, for network
     * failure.
     */
    private static final int MSG_BIG_NEWS = 1302;
    private static final int MSG_LIST_REFRESH = 1303;
    private static final int MSG_SET_TEXT = 856;
    private static final int MSG_ALT_REFRESH = 855;

    private LinearLayout headerLayout;
    private RecyclerView newsRecyclerView;
    private HomeNewsAdapter newsAdapter;
    private SmartRefreshLayout refreshLayout;
    private NewsTabFragment callback;

    /**
     * 是否可见
     */
    private boolean visibleFlag = true;
    /**
     * Set true by refreshData and refreshFromTop. While it is true, parseNewsPage rebuilds the
     * banner and list as if it were page one. parseNewsPage, parseAutomateNews and onLoadMore
     * clear it again.
     */
    private boolean forceRefresh = false;
    private SliderLayout bannerSlider;
    private Indexlive indexLive;
    private TextView messageText;
    private View tipsView;
    private ImageView closeImage;
    private TextView settingsText;
    private TextView channelSettingText;
    private String newsType;
    private String cateId;
    private String channelTid;
    /**
     * The value "2", together with MainActivity.cityIndex 0, shows the channel settings row in the
     * tips strip. The close icon sets it to "1", which hides that row for the rest of this
     * instance.
     */
    private String headerMode = "";
    private TextView tipsText;
    private TextView amountText;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private int savedUiVisibility;
    private int savedOrientation;

    /**
     * 天气
     */
    private String domainName = ApiUrls.weatherUrl(AppSettings.currentThemeId);
    private WeatherAdBean weatherAd;
    private NewsSmallAdBean smallAd;
    private View weatherRateView;
    private String deviceId = ApiUrls.yahooExchangeRateUrl();
    // 右上角浮框
    private AdsFloatingActionButton rightTopMenu;
    // 左上角浮框
    private AdsFloatingActionButton leftTopMenu;
    // 悬浮方框
    private AdsFloatingActionButton leftMenu;
    // 右下角浮框 通知按钮
    private AdsFloatingActionButton bottomRightMenu;

    private ImageView notesIcon;

    /**
     * True from the moment requestNews starts until the list or error message is handled;
     * isRefreshing exposes it.
     */
    private boolean refreshing = false;
    /**
     * Gate for load more. It is cleared when a load-more request or a pull refresh on a loaded
     * list starts. It is set again only after a page is parsed or a request fails, so a second
     * load more cannot overlap the first.
     */
    private boolean canRefresh = true;

    private List<View> hotTagViews = new ArrayList<View>();
    /**
     * Hot tags are pushed to the marquee once per instance: the first non-empty parsed list clears
     * this flag, and later hottags arrays are stored but never shown.
     */
    private boolean hotTagsPending = true;
    private JSONArray hotTags;
    /**
     * Set by a pull refresh once pageIndex is no longer 0. Together with a first-page request, it
     * sends the response down the automated parse path in requestNews and makes the ishm parameter
     * "1". Nothing in this class sets it back to false.
     */
    private boolean forceHomeRefresh = false;

    /**
     * Static, so the counts passed to NewsNoticeActivity are whatever the latest
     * requestNoticeCount stored, whichever instance made that call.
     */
    public static int commInform;   //评论，点赞未读的数量

    public static int curInform;    // 系统通知未读数量

    /**
     * Read after each notice-count response: 1 switches the notice icon to its highlighted
     * drawable, and any other value shows the plain one.
     */
    private int redInform = 0;

    private RelativeLayout guideLayout;
    private ImageView inviteImage;
    private ImageView guideCloseImage;
    /**
     * Stays 0 until the first onCreateView. A non-zero value in onCreateView or setUserVisibleHint
     * means the fragment has been shown before, which is the cue to try the disk cache again.
     */
    protected long lastRefreshTime;
    private ImageView adsLeftTopImage;

    private ImageView adsRightTopImage;

    private ImageView adsBottomLeftImage;

    private ImageView adsBottomRightImage;

    private View videoLoadingView;

    /**
     * Full-screen handler passed to the header video player. Showing a custom view stores the
     * decor view's UI flags and orientation, covers the window and forces landscape. Hiding it
     * puts back exactly what was stored.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public View getVideoLoadingProgressView() {
            // The loading view is inflated once and the same instance is returned on every later
            // call.
            if (null == videoLoadingView) {
                LayoutInflater mInflater = LayoutInflater.from(getActivity());
                videoLoadingView = mInflater.inflate(R.layout.video_layout_loading, null);
            }
            return videoLoadingView;
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) getActivity().getWindow().getDecorView()).removeView(customView);
            customView = null;
            // These restore the values saved in onShowCustomView. Because of that,
            // onShowCustomView must always run before this.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
            getActivity().setRequestedOrientation(savedOrientation);
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while one view is already covering the window is treated as a
            // toggle. It hides the current view and does not show the new one.
            if (customView != null) {
                onHideCustomView();
                return;
            }
            customView = view;
            // These are saved before any change so that onHideCustomView can return the window to
            // this exact state.
            savedUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            savedOrientation = getActivity().getRequestedOrientation();
            customViewCallback = callback;
            ((FrameLayout) getActivity().getWindow().getDecorView()).addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    };

    /**
     * Page number for the next request. 1 means a first-page request (see getPageParam). 0 means
     * nothing has been requested yet, which the pull-refresh listener checks.
     */
    private int pageIndex = 0;
    /**
     * Set to pageIndex after each normal parse. parseAutomateNews copies it back into pageIndex so
     * that an automated top refresh does not lose the paging position.
     */
    private int lastPage = 0;
    /**
     * The number of items at the front of newsRows that came from the latest top slice.
     * parseAutomateNews removes that many from the front of the adapter's items before it inserts
     * fresh ones.
     */
    private int headerCount;
    /**
     * The "rows" array of the previous response, with istop items among its first few entries
     * removed. The next automated refresh inserts it as the second slice, below the new top items.
     */
    private List<NewsItem> headerRows;
    /**
     * Derived only in getPageParam from pageIndex == 1. It decides whether a response is cached,
     * whether the banner is rebuilt and whether topnews, guide and smallad are parsed.
     */
    private boolean firstPage = true;
    private List<BigNewsBean> bigNewsList = new ArrayList<>();
    /**
     * The banner list from the latest automated response. It is kept apart from bigNewsList so
     * refreshBigNews can compare the two before replacing the current banner.
     */
    private List<BigNewsBean> bigNewsNew;
    private List<NewsItem> newsRows = new ArrayList<>();
    /**
     * A copy of newsRows taken after every showNewRowsTips call. The next pull refresh counts new
     * ids against this copy.
     */
    private List<NewsItem> oldRows = new ArrayList<>();
    /**
     * Set by a pull refresh or a cached start, so the next showNewRowsTips counts new items and
     * shows the tips strip. It is cleared after counting or on failure.
     */
    private boolean pendingRefresh = false;
    private Handler handler = new Handler();
    /**
     * Scratch id lists for showNewRowsTips, emptied again at the end of every call.
     */
    private List<String> oldIds = new ArrayList<>();
    private List<String> newIds = new ArrayList<>();

    /**
     * Static, and -1 means not read yet. parseAutomateNews loads it once from preferences (2 when
     * the key is absent), and invite responses may replace it. Its value picks the branch in
     * refreshBigNews.
     */
    private static int slideRateMod = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment is not kept across configuration changes. Its tab and category ids come
        // back through onSaveInstanceState and the savedInstanceState checks in onCreateView.
        setRetainInstance(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.d(TAG, "创建 onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.d(TAG, "创建 view onCreateView");
        LoadingLogoManager.getInstance().init(getActivity());
        View view = inflater.inflate(R.layout.fragment_news_header2, container, false);

        newsRecyclerView = (RecyclerView) view.findViewById(R.id.news_head_list);
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets this fragment as its NewsHeaderCallback. channelTid and newsType are
        // read here, so setChannelName and setTabId must be called before the view is created.
        newsAdapter = new HomeNewsAdapter(getActivity(), this);
        newsAdapter.setNewsTabName(channelTid);
        newsAdapter.setNewsTabId(newsType);
        newsAdapter.setItemClickListener(new HomeNewsAdapter.ItemClickListener() {
            @Override
            public void onItemClicked(NewsItem newsItem, int adapterPosition, Bundle bundle) {
                // Quick repeated taps are dropped, so one tap opens one article.
                if (!ClickThrottleUtil.isQuickClick()) {
                    openNewsItem(newsItem, adapterPosition, bundle);
                }
            }
        });
        newsAdapter.setRefreshListener(new HomeNewsAdapter.RefreshListener() {
            @Override
            public void onRefresh() {
                // The list is scrolled to the top first, and refreshFromTop then starts the
                // refresh after its 200 ms delay.
                ScrollToTopHelper.scrollToTop(getScrollView());
                refreshFromTop();
            }
        });
        newsRecyclerView.setAdapter(newsAdapter);

        //listView滚动监听
        addScrollListener();

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachRecyclerLoadMore(newsRecyclerView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The gate stops a second load more while one is in flight. forceRefresh is
                // cleared so that parseNewsPage appends this response as the next page instead of
                // resetting the list.
                if (canRefresh) {
                    canRefresh = false;
                    forceRefresh = false;
                    requestNews();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Marks the refresh so the next showNewRowsTips shows how many items are new, then
                // logs the pull with the current city name.
                pendingRefresh = true;
                Bundle bundle = new Bundle();
                String category = LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId);
                bundle.putString("城市", category);
                AnalyticsTracker.getInstance(getActivity()).logEvent("头条_下拉加载", bundle);
                try {
                    UserUtils.sendEvent("刷新", channelTid, "");
                } catch (Exception e) {
                    DebugLog.d(TAG, "列表广告统计出错");
                }
                // Any pageIndex other than 0, including the 1 set by refreshData or
                // refreshFromTop, means the list has been loaded before. That turns on the
                // automated path and blocks load more until this refresh finishes.
                if (pageIndex != 0) {
                    forceHomeRefresh = true;
                    canRefresh = false;
                }
                // Forcing page 1 makes getPageParam mark the request as the first page and makes
                // requestNews call requestWithRotatingSession.
                pageIndex = 1;
                requestNews();
            }
        });
        refreshLayout.setRefreshHeader(new SmartListViewHead(getActivity()));//传入自定义的Header
        refreshLayout.setHeaderHeight(80.0F);
        guideLayout = (RelativeLayout) view.findViewById(R.id.rl_guide);
        inviteImage = (ImageView) view.findViewById(R.id.iv_invite);
        guideCloseImage = (ImageView) view.findViewById(R.id.iv_close);
        bottomRightMenu =
                (AdsFloatingActionButton) view.findViewById(R.id.layout_bottom_right_menu);
        notesIcon = (ImageView) view.findViewById(R.id.iv_notes);
        leftTopMenu =
                (AdsFloatingActionButton) view.findViewById(R.id.layout_menu_left_top);
        rightTopMenu =
                (AdsFloatingActionButton) view.findViewById(R.id.layout_menu_right_top);
        leftMenu =
                (AdsFloatingActionButton) view.findViewById(R.id.layout_menu_left);
        bottomRightMenu.attachToRecyclerView(newsRecyclerView);
        leftTopMenu.attachToRecyclerView(newsRecyclerView);
        rightTopMenu.attachToRecyclerView(newsRecyclerView);
        leftMenu.attachToRecyclerView(newsRecyclerView);
        adsLeftTopImage = (ImageView) view.findViewById(R.id.iv_ads_left_top);
        adsRightTopImage = (ImageView) view.findViewById(R.id.iv_ads_right_top);
        adsBottomLeftImage = (ImageView) view.findViewById(R.id.iv_ads_bottom_left);
        adsBottomRightImage = (ImageView) view.findViewById(R.id.iv_ads_bottom_right);
        bottomRightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance(getContext()).logEvent("新闻_头条_通知按钮", null);
                // When logged in, opens the notice screen with the stored last-open markers
                // (default "0") and the latest unread counts, then sets the icon back to its plain
                // state. When logged out, only the login dialog is shown.
                boolean loginFlag = BaseUtils.refreshLoginState(getActivity());
                if (loginFlag) {
                    SharedPreferences sharedPref =
                            getActivity().getSharedPreferences("first_pref",
                                    Context.MODE_PRIVATE);
                    String oldRepCnt = sharedPref.getString("last_replay_open", "0");
                    String oldSystemCnt = sharedPref.getString("last_notice_open", "0");
                    Bundle bundle = new Bundle();
                    bundle.putString("last_replay_open", oldRepCnt);
                    bundle.putString("last_notice_open", oldSystemCnt);
                    bundle.putString("cur_inform", curInform + "");
                    bundle.putString("redInform", redInform + "");
                    bundle.putString("comm_inform", commInform + "");
                    Intent intent = new Intent(getActivity(), NewsNoticeActivity.class);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                    notesIcon.setImageResource(R.drawable.tj_notice_no);
                } else {
                    LoginConfirmDialog dialog = new LoginConfirmDialog(getActivity(), R.style.MediaTodayDialog);
                    dialog.show();
                }
            }
        });

        // The header is inflated without a parent because the adapter places it as its header
        // item, so every header view below is looked up in headerLayout and not in the fragment
        // view.
        headerLayout = (LinearLayout) inflater.inflate(R.layout.view_header_news_header, null);
        newsAdapter.setHeaderView(headerLayout);
        bannerSlider = (SliderLayout) headerLayout.findViewById(R.id.sliderHead);
        tipsView = headerLayout.findViewById(R.id.headview_newsamount);
        localTipsLayout = tipsView.findViewById(R.id.layout_locat_tips);
        tipsText = (TextView) tipsView.findViewById(R.id.tips_text);
        // Closing hides the whole strip and stores the current city, so getCurrentCity returns 0
        // for that city from then on and the location tip stays hidden.
        tipsView.findViewById(R.id.tips_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localTipsLayout.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE);
                // 保存关闭
                saveLocationTipClosed();
            }
        });
        localTipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes a PageChangedEvent for the city from getCurrentCity to the default
                // EventBus through post. It does nothing once the fragment is detached.
                int currentCity = getCurrentCity();
                if (isAdded() && getActivity() != null) {
                    EventBus.getDefault().post(new CityChangeEvent(currentCity));
                }
            }
        });
        // The strip takes the app's primary colour so it matches the refresh header.
        tipsView.setBackgroundColor(getActivity().getResources().getColor(MainActivity.colorPrimary));

        amountText = (TextView) headerLayout.findViewById(R.id.tv_amout);
        channelSettingText = (TextView) headerLayout.findViewById(R.id.tv_channelsetting);
        settingsText = (TextView) headerLayout.findViewById(R.id.tv_settings);
        closeImage = (ImageView) headerLayout.findViewById(R.id.iv_close);

        // 3000 ms per slide.
        bannerSlider.setDuration(3000L);

        PagerIndicator indicator =
                (PagerIndicator) headerLayout.findViewById(R.id.custom_slider_image_indicator_head);
        bannerSlider.setCustomIndicator(indicator);
        // headerMode is read at view creation, so setHeaderMode must come first for the settings
        // row to show on the first draw.
        if (MainActivity.cityIndex == 0 && headerMode.equals("2")) {
            tipsView.setVisibility(View.VISIBLE);
            amountText.setVisibility(View.GONE);
            closeImage.setVisibility(View.VISIBLE);
            settingsText.setVisibility(View.VISIBLE);
            channelSettingText.setVisibility(View.VISIBLE);
        }
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting headerMode to "1" also stops showNewRowsTips from showing the settings
                // row again later.
                headerMode = "1";
                tipsView.setVisibility(View.GONE);
            }
        });
        settingsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both lists are de-duplicated first. Then any recommended channel whose tid is
                // already in the user's list is collected and removed after the loop, so no
                // channel is offered twice and neither list changes while it is being iterated.
                MainActivity.newsNaviList =
                        NewsNaviBean.removeRepeatNavi(MainActivity.newsNaviList);
                MainActivity.recomNaviList =
                        NewsNaviBean.removeRepeatNavi(MainActivity.recomNaviList);
                List<NewsNaviBean> removeList = new ArrayList<NewsNaviBean>();
                for (NewsNaviBean newsNaviBean : MainActivity.newsNaviList) {
                    for (NewsNaviBean recomNaviBean : MainActivity.recomNaviList) {
                        if (newsNaviBean.getTid().equals(recomNaviBean.getTid())) {
                            removeList.add(recomNaviBean);
                            DebugLog.w(TAG, "重复 recomNaviBean name",
                                    recomNaviBean.getName());
                        }
                    }
                }

                try {
                    JSONObject json = new JSONObject();
                    UserUtils.trackEvent(getActivity(), "点击自定义频道", json);
                } catch (Exception e) {
                    DebugLog.w(TAG, "recordEvent e", e.getMessage());
                }
                MainActivity.recomNaviList.removeAll(removeList);
                Intent intent = new Intent(getActivity(), ChannelActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 0x555 is the one onActivityResult checks when it uploads the edited
                // channel list.
                startActivityForResult(intent, 0x555);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            }
        });

        guideLayout.setVisibility(View.GONE);
        SharedPreferences sharedPreferences =
                getActivity().getSharedPreferences("InviteStatus", Context.MODE_PRIVATE);
        // Values stored by the previous loadInviteStatus call, so the invite banner can show at
        // once. A fresh response replaces it through onEventMainThread(InviteBeans).
        String invite_image = sharedPreferences.getString("invite_pop_img", "");
        String invite_url = sharedPreferences.getString("invite_pop_url", "");
        if (!TextUtils.isEmpty(invite_image)) {
            guideLayout.setVisibility(View.VISIBLE);
            GlideHelper.with(getActivity()).asBitmap()
                    .load(invite_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.icon_guide_invite)
                    .into(inviteImage);
        }
        guideCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideLayout.setVisibility(View.GONE);
            }
        });
        // Without a stored link the banner has no click action; only the close icon reacts.
        if (!TextUtils.isEmpty(invite_url)) {
            guideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsUtils.openAdLink(getActivity(), invite_url);
                }
            });
        }
        // The notice button is shown only while the invite banner is hidden;
        // onEventMainThread(InviteBeans) keeps the same rule.
        if (guideLayout.getVisibility() != View.VISIBLE) {
            bottomRightMenu.setVisibility(View.VISIBLE);
        }

        // Restores the ids written by onSaveInstanceState and then tries the disk cache. If
        // lastRefreshTime is also set, the cache check below runs a second time.
        if (null != savedInstanceState) {
            if (!BaseUtils.isEmptyOrNull(savedInstanceState.getString("tabtid"))) {
                newsType = savedInstanceState.getString("tabtid");
            }
            if (!BaseUtils.isEmptyOrNull(savedInstanceState.getString("cateid"))) {
                cateId = savedInstanceState.getString("cateid");
            }
            loadCacheIfNeeded();
        }

        // A non-zero time means this instance had a view before, so the cached feed is reloaded
        // into the new view.
        if (0 != lastRefreshTime) {
            loadCacheIfNeeded();
        }
        // Stamped after the checks above, so the very first creation never takes the cache branch
        // through this test.
        lastRefreshTime = System.currentTimeMillis();
        //请求邀请状态
        loadInviteStatus();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.d(TAG, "onActivityResult");
        // Only a successful return from ChannelActivity with data is handled; a cancel or empty
        // result leaves the channels unchanged.
        if (requestCode == 0x555 && resultCode == Activity.RESULT_OK && null != data) {
            try {
                JSONObject json = new JSONObject();
                UserUtils.trackEvent(getActivity(), "上传自定义频道", json);
            } catch (Exception e) {
                DebugLog.w(TAG, "recordEvent e", e.getMessage());
            }
            LoadingLogoManager.getInstance().setLoading(true);
            Bundle bundle = data.getExtras();
            // An absent key gives an empty string, which is uploaded as it is.
            String tidList = bundle.getString("my_channel_list_tid", "");
            DebugLog.d(TAG, "channelListTid value" + tidList);
            saveUserMadeChannel(tidList);
            // The change is announced as a LoginEvent with code 1008 through EventBus's post, so
            // other listeners can reload the channels.
            LoginEvent logEvent = new LoginEvent(1008);
            EventBus.getDefault().post(logEvent);
        }
    }

    /**
     * 加载邀请状态
     */
    private void loadInviteStatus() {
        // Fetches invite settings for the current domain. The Consumer saves them to the
        // "InviteStatus" preferences that onCreateView reads, and active then applies them to this
        // view.
        Map<String, String> map = new HashMap<>();
        map.put("domain_id", "" + AppSettings.currentThemeId);
        repository
                .getInviteStatus(map)
                .doOnNext(new Consumer<InviteBeans>() {
                    @Override
                    public void accept(InviteBeans mInviteBean) throws Exception {
                        SharedPreferences sharedPreferences =
                                getActivity().getSharedPreferences("InviteStatus",
                                        Context.MODE_PRIVATE);
                        // apply writes in the background. The values matter only at the next
                        // onCreateView, so the write does not need to finish at once.
                        sharedPreferences
                                .edit()
                                .putInt("invite_open", mInviteBean.getInvite_open())
                                .putString("invite_pop_img", mInviteBean.getInvite_pop_img())
                                .putString("invite_pop_url", mInviteBean.getInvite_pop_url())
                                .apply();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<InviteBeans>(getContext(), tracker) {
                    @Override
                    protected void active(InviteBeans mInviteBean) {
                        // The response can arrive after the fragment is detached. In that case the
                        // view is left alone.
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        // Reuses the EventBus handler, so a direct response and a posted
                        // InviteBeans update the banner, notice button and slideRateMod in the
                        // same way.
                        onEventMainThread(mInviteBean);
                    }
                });
    }


    public void refreshData() {
        try {
            // The 200 ms post goes through the field handler, so onDestroy cancels it if it has
            // not run yet.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // forceRefresh makes the next parse reset the banner and list. pageIndex is
                    // set to 1 so the next requestNews asks for the first page. The refresh
                    // layout's autoRefresh is then called.
                    forceRefresh = true;
                    DebugLog.d(TAG, "refreshData 从头部数据重新加载 000");
                    LoadingLogoManager.getInstance().dismiss();
                    if (newsRecyclerView != null) {
                        // 设置为第一页
                        pageIndex = 1;
                        DebugLog.d(TAG, "refreshData 从头部数据重新加载 111");
                        refreshLayout.autoRefresh();
                    }
                }
            }, 200);

        } catch (Exception e) {
            DebugLog.w(TAG, "refreshData e", e.getMessage());
        }
    }

    /**
     * 加载缓存的新闻
     *
     * @param json
     */
    private void loadCachedNews(String json) {
        // Feeds the cached JSON back through requestText. The Consumer parses its "data" object
        // with parseNewsPage, exactly like a live first page, and active draws the result through
        // updateHeaderState.
        requestText(json, newsType)
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject data = new JSONObject(s).getJSONObject("data");
                        parseNewsPage(data, s); // 解析新闻数据
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>(getContext(), tracker) {
                    @Override
                    protected void active(String s) {
                        updateHeaderState();
                        // The live first-page request starts only after the cached parse is
                        // done, so the two parses never run at the same time.
                        pageIndex = 1;
                        requestNews();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        pageIndex = 1;
                        requestNews();
                    }
                });
    }

    private void updateHeaderState() {
        try {
            // Hot tags are turned into beans here, not in the parser, so the marquee is filled
            // only once and bad JSON is logged without stopping the list update.
            if (hotTagsPending && hotTags != null) {
                Type type = new TypeToken<List<HotTagsBean>>() {
                }.getType();
                DebugLog.w(TAG, "热门搜索 hottags len", hotTags.length() + "");
                try {
                    List<HotTagsBean> homePageTypeInterfaceList =
                            new Gson().fromJson(hotTags.toString(), type);
                    if (homePageTypeInterfaceList.size() > 0) {
                        hotTagsPending = false;
                        showHotTags(homePageTypeInterfaceList);
                    }
                } catch (Exception e) {
                    DebugLog.d(TAG, "json error" + e.getMessage());
                }
            }
        } catch (Exception e) {
        }
        //首页加载(is_page:0表示不支持分页，1表示支持分页)
        if (isPage.equals("1")) {
            // is_page "1" passes true to the refresh layout's setEnableLoadMore; anything else,
            // including the "0" parseNewsPage uses when the field is missing, passes false. This
            // relies on parseNewsPage having set isPage, which is true on every path that calls
            // this method.
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }

        // parseNewsPage has already cleared forceRefresh for a first-page response, so in practice
        // only first-page responses rebuild the banner here.
        if (firstPage || forceRefresh) {
            handleMessage(NetworkRequest.createMessage(MSG_BIG_NEWS));
        }
        // The list is redrawn for every response, including later pages.
        handleMessage(NetworkRequest.createMessage(MSG_LIST_REFRESH));
    }

    /**
     * 展示大图slogan
     *
     * @param bigNewsList
     */
    private void showBigNewsSlider(List<BigNewsBean> bigNewsList) {
        // The slider's removeAllSliders and startAutoCycle are called before the new slides are
        // added. A missing slider ends the method before the list is read.
        if (bannerSlider != null) {
            bannerSlider.removeAllSliders();
            bannerSlider.startAutoCycle();
        } else {
            return;
        }

        int len = bigNewsList.size();

        // An empty list hides the banner and stops here, so a response with no bignews removes the
        // previous slides.
        bannerSlider.setVisibility(len > 0 ? View.VISIBLE : View.GONE);
        bannerSlider.setDrawingCacheEnabled(true);

        if (len <= 0) {
            return;
        }
        // The first item without a photo list stops the loop. The first item whose photo URL is
        // empty ends the method. Slides added before that point stay in place.
        for (int i = 0; i < len; i++) {
            if (bigNewsList.get(i).getPhoto() == null) {
                break;
            }
            String imageUrl = bigNewsList.get(i).getPhoto().get(0);
            bigNewsList.get(i).getUrl();

            if (BaseUtils.isEmptyOrNull(imageUrl)) {
                return;
            }
            BaseSliderView sliderView = new TextSliderView(getActivity());
            final AdItem item = bigNewsList.get(i);
            sliderView.image(imageUrl)
                    .description(bigNewsList.get(i).getTitle())
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .empty(R.drawable.base_load_big_img)
                    .error(R.drawable.base_load_big_img)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            // Ad-type items are logged under the ad event with their id before
                            // they open. Every item, ad or not, opens through
                            // NewsUtils.openAdWithBean with this tab's ids.
                            if (BaseUtils.isAdType(item.getShowtype())) {
                                Bundle params = new Bundle();
                                params.putString("id", item.get_id());
                                params.putString("channel", "首页幻灯广告");
                                AnalyticsTracker.getInstance(getContext())
                                        .logEvent("广告", params);
                            }
                            NewsUtils.openAdWithBean(getActivity(), item, "广告位",
                                    newsType,
                                    channelTid, NewsUtils.getChannelPath(newsType));
                        }
                    });

            // A new Bundle is attached first, because getBundle is filled right after.
            sliderView.bundle(new Bundle());

            // add your extra information
            sliderView.getBundle().putString("title", bigNewsList.get(i).getTitle());
            sliderView.getBundle().putString("url", bigNewsList.get(i).getUrl());
            sliderView.getBundle().putString("source_name", bigNewsList.get(i).getSource_name());
            sliderView.getBundle().putString("imageUrl", imageUrl);
            bannerSlider.addSlider(sliderView);
        }
    }


    private void showYoutubePlayer() {
        // If the video id matches the player already in the header, nothing is rebuilt, so
        // repeated refreshes during a live event do not restart playback.
        String videoUrl = YoutubePlayerView.getVideoId(indexLive.getUrl());
        if (lastVideoUrl != null && lastVideoUrl.equals(videoUrl)) {
            return;
        }
        // Any WebView left in the header from an earlier broadcast is removed before the new
        // player is added.
        int headerCount = headerLayout.getChildCount();
        for (int i = 0; i < headerCount; i++) {
            if (headerLayout.getChildAt(i) instanceof WebView) {
                headerLayout.removeViewAt(i);
            }
        }
        if (bannerSlider != null) {
            bannerSlider.removeAllSliders();
        }
        bannerSlider.setVisibility(View.GONE);
        YoutubePlayerView webView = new YoutubePlayerView(getActivity());

        String ratio = indexLive.getRatio_size();

        String ratios[] = ratio.split(":");
        int widthRatio = Integer.parseInt(ratios[0]);
        int heightRatio = Integer.parseInt(ratios[1]);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Height follows the "w:h" ratio_size across the full screen width, using integer
        // division. For example, 1080 px with "16:9" gives 1080 * 9 / 16 = 607 px. A ratio that is
        // not two integers throws, and handleMessage catches that.
        int h = screenWidth * heightRatio / widthRatio;

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
        webView.setLayoutParams(layoutParams);
        webView.loadVideo(videoUrl, null, chromeClient);
        // Saved only after loadVideo, so an exception above lets the next call try the same id
        // again.
        lastVideoUrl = videoUrl;
        // The player is inserted at the banner's position, so it sits where the hidden slider was.
        int index = headerLayout.indexOfChild(bannerSlider);
        headerLayout.addView(webView, index);
    }

    private void saveNewsCache(final String json) {
        try {
            // The cache directory is created if needed, and the store is opened with the app
            // version, one value per entry and a 10 MiB limit. readCachedNews opens the same
            // directory with its own limit.
            File mCacheDir = BaseUtils.getDiskCacheDir(getActivity(), "news");
            if (!mCacheDir.exists()) {
                mCacheDir.mkdirs();
            }
            final DiskLruCache mDiskCache = DiskLruCache.open(mCacheDir,
                    BaseUtils.getVersionCode(getActivity()), 1, 10 * 1024 * 1024L);
            // The entry key is newsType, so each tab keeps one cached response and a newer save
            // replaces the older one. A null editor skips the write.
            final DiskLruCache.Editor editor = mDiskCache.edit(newsType);
            if (editor != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // cachedate and cachedomain are added to the JSON before writing. The
                            // write runs on its own thread: commit stores it when the copy succeeds,
                            // and abort is called when it fails.
                            JSONObject cacheJson = new JSONObject(json);
                            cacheJson.put("cachedate", System.currentTimeMillis());
                            cacheJson.put("cachedomain", BaseUtils.getSavedCityId(getContext()));
                            OutputStream outputStream = editor.newOutputStream(0);
                            if (copyStringToStream(cacheJson.toString(), outputStream)) {
                                editor.commit();
                            } else {
                                editor.abort();
                            }
                            DebugLog.d(TAG, "DishCurCache 缓存成功");
                        } catch (Exception e) {
                            DebugLog.d(TAG, "DishCurCache 缓存失败");
                            DebugLog.d(TAG, "editor error" + e.getMessage());
                        } finally {
                            try {
                                editor.abortUnlessCommitted();
                            } catch (Exception e) {
                                DebugLog.d(TAG, "editor error" + e.getMessage());
                            }
                            try {
                                // The store is flushed and closed once this thread's write is
                                // done.
                                mDiskCache.flush();
                                mDiskCache.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            } else {
                // Without an editor there is nothing to write, so the store is closed at once.
                mDiskCache.close();
            }
        } catch (IOException e) {
            DebugLog.d(TAG, "DishCurCache 缓存失败");
            e.printStackTrace();
        }
    }

    private void saveLocationTipClosed() {
        // commit writes at once, so a getLastCity call right after sees the city the user just
        // dismissed.
        int currentCity = getCurrentCity();
        getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                .edit()
                .putInt("last_close_tips_city", currentCity)
                .commit();
    }

    /**
     * The is_page flag of the last normal parse, kept as a string. parseNewsPage always sets it,
     * using "0" when the field is missing.
     */
    private String isPage;

    private void parseAutomateNews(JSONObject data, String s) throws JSONException {
        // Builds the list for an automated top refresh. The new top items replace the previous top
        // slice, and the earlier rows and already loaded pages stay below them. bigNewsNew is
        // filled here instead of bigNewsList so refreshBigNews can decide whether the banner
        // changes.
        bigNewsNew = new ArrayList<>();
        List mNews = new ArrayList<>();
        try {
            JSONArray bigNewsArray = data.getJSONArray("bignews");
            if (bigNewsArray != null) {
                Type type = new TypeToken<List<BigNewsBean>>() {
                }.getType();
                HttpDataUtils.addListRows(bigNewsNew, s, "bignews", firstPage, type, TAG, 0);
            }
        } catch (Exception e) {
        }

        // A missing indexlive keeps the previous live entry, so a broadcast stays until its
        // enddate passes.
        if (data.has("indexlive")) {
            JSONObject indexLiveJson = data.getJSONObject("indexlive");
            indexLive = new Gson().fromJson(indexLiveJson.toString(), Indexlive.class);
        }

        Type typeOnce = new TypeToken<List<HomePageListRowsBean>>() {
        }.getType();

        // rows is copied before topnews and guide are added to mNews, so headerRows keeps only the
        // plain rows.
        HttpDataUtils.addListRows(mNews, s, "rows", firstPage, typeOnce, TAG, 0);
        List rows = new ArrayList<>(mNews);

        Type topNewsType = new TypeToken<List<TopNewsBean>>() {
        }.getType();
        // topnews is appended to mNews with the first-page flag forced on, and the guide section
        // is then put at index 0, so it leads the slice.
        HttpDataUtils.addListRows(mNews, s, "topnews", true, topNewsType, TAG,
                0);
        try {
            JSONArray guideArray = data.getJSONArray("guide");
            if (guideArray != null && guideArray.length() > 0) {
                GuideSectionBean guideSectionBean = new GuideSectionBean();
                Type guide = new TypeToken<List<GuideSectionBean.Data>>() {
                }.getType();

                List<GuideSectionBean.Data> tList =
                        new Gson().fromJson(guideArray.toString(), guide);
                guideSectionBean.setGuide(tList);
                guideSectionBean.setShowtype("guide");
                guideSectionBean.set_id("guide");
                DebugLog.w(TAG, "新闻频道首页版块列表 guideArray len", guideArray.length() + "");
                mNews.add(0, guideSectionBean);
            }

        } catch (Exception e) {
            DebugLog.w(TAG, "新闻频道首页版块列表 e", e.getMessage());
        }

        // The server may send smallad or weather_ad as an empty JSON array instead of an object.
        // The "[]" text check skips that case, and the previous ad then stays.
        if (data.has("smallad") && !data.get("smallad").toString().equals("[]")) {
            JSONObject smallAdJsonObject = data.getJSONObject("smallad");
            Type smallAdType;
            if (smallAdJsonObject != null) {
                smallAdType = new TypeToken<NewsSmallAdBean>() {
                }.getType();
                smallAd =
                        (NewsSmallAdBean) new Gson().fromJson(smallAdJsonObject.toString(),
                                smallAdType);
                if (smallAdJsonObject.has("weather_ad")
                        && !smallAdJsonObject.get("weather_ad")
                        .toString()
                        .equals("[]")) {
                    weatherAd =
                            new Gson().fromJson(smallAdJsonObject.get("weather_ad")
                                    .toString(), WeatherAdBean.class);
                }
            }
        }

        // Read only once per process. A missing slide_rate_mod key defaults to 2, which keeps the
        // small ad and replaces the banner only when its ids change.
        if (-1 == slideRateMod) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(UrlConfig.checkPortKey, Context.MODE_PRIVATE);
            JSONObject jsonObject = new JSONObject(sharedPreferences.getString(UrlConfig.checkPortKey,
                    ""));
            if (jsonObject.has("slide_rate_mod")) {
                slideRateMod = jsonObject.getInt("slide_rate_mod");
            } else {
                slideRateMod = 2;
            }
        }

        // Starts from what the adapter is showing and removes the first headerCount items, going
        // backwards so each removal leaves lower indices in place. For example, with 30 items and
        // headerCount 6, items 0 to 5 go and 24 remain.
        newsRows = new ArrayList<>(newsAdapter.getItems());
        if (headerCount > 0) {
            for (int i = headerCount - 1; i >= 0; i--) {
                if (newsRows.size() > i) {
                    newsRows.remove(i);
                }
            }
        }

        // An empty response keeps the trimmed list without a new top slice, and headerCount keeps
        // its old value.
        if (mNews.size() > 0) {
            List<NewsItem> tempList =
                    sliceNews(mNews, 1, 0);
            tempList.add(new AutoNewsBean());
            // Counts the new items, the AutoNewsBean marker and one more. For example, 5 sliced
            // items plus the marker gives a list of 6 and headerCount 7, so the next automated
            // refresh removes 7 items from the front.
            headerCount = tempList.size() + 1;
            // The previous response's rows go in as slice 2, using the number of news items before
            // the first ad in the new top slice. Adding them at 0 before tempList puts the order
            // as new items, marker, earlier rows, older pages.
            if (headerRows != null) {
                List<NewsItem> lp =
                        sliceNews(headerRows, 2,
                                countNewsBeforeAd(tempList, true));
                newsRows.addAll(0, lp);
            }
            newsRows.addAll(0, tempList);
        }
        // filterNews runs on the whole joined list, not just the new part.
        newsRows = filterNews(newsRows);

        // istop entries are removed from the first five positions only (all positions when there
        // are five or fewer), scanning downwards so indices stay valid. For example, 8 rows with
        // istop at 0 and 3 leave 6 rows.
        if (rows.size() > 0) {
            if (rows.size() > 5) {
                for (int i = 4; i >= 0; i--) {
                    if (rows.get(i) instanceof HomePageListRowsBean
                            && ((HomePageListRowsBean) rows.get(i)).getIstop() == 1) {
                        rows.remove(i);
                    }
                }
            } else {
                for (int i = rows.size() - 1; i >= 0; i--) {
                    if (rows.get(i) instanceof HomePageListRowsBean
                            && ((HomePageListRowsBean) rows.get(i)).getIstop() == 1) {
                        rows.remove(i);
                    }
                }
            }
        }
        // These rows become the second slice of the next automated refresh.
        headerRows = rows;
        canRefresh = true;
        forceRefresh = false;
        // pageIndex goes back to lastPage, so the next load more continues after the pages that
        // were already loaded and not after page 1.
        pageIndex = lastPage;
    }

    private void parseNewsPage(JSONObject data, String s) throws JSONException {
        // A missing is_page is treated as "0", which turns load more off in updateHeaderState.
        try {
            isPage = data.getString("is_page");
        } catch (Exception e) {
            isPage = "0";
        }
        // A first page or a forced refresh starts again: page 1, an empty banner and list, and a
        // new UrlConfig.adList. The forced flag is then cleared so later pages append.
        if (firstPage || forceRefresh) {
            pageIndex = 1;
            bigNewsList = new ArrayList<>();
            newsRows = new ArrayList<>();
            // The shared ad list is replaced with a new empty list on every first-page parse.
            UrlConfig.adList = new ArrayList();
            try {
                JSONArray bigNewsArray = data.getJSONArray("bignews");
                if (bigNewsArray != null) {
                    Type type = new TypeToken<List<BigNewsBean>>() {
                    }.getType();
                    DebugLog.w(TAG, "顶部大图新闻成功 bignewsArray len",
                            bigNewsArray.length() + "");
                    HttpDataUtils.addListRows(bigNewsList, s, "bignews", firstPage, type, TAG, 0);
                }
            } catch (Exception e) {
            }

            if (data.has("indexlive")) {
                JSONObject indexLiveJson = data.getJSONObject("indexlive");
                indexLive = new Gson().fromJson(indexLiveJson.toString(), Indexlive.class);
            }

            try {
                DebugLog.d(TAG, "weburl value" + data.getString("weburl"));
            } catch (Exception e) {
            }

            forceRefresh = false;
        }

        // Stored for updateHeaderState, which shows it only while hotTagsPending is still true.
        if (data.has("hottags")) {
            hotTags = data.getJSONArray("hottags");
        }
        Type typeOnce = new TypeToken<List<HomePageListRowsBean>>() {
        }.getType();
        // This call only logs a missing or malformed rows array; addListRows below reads the rows
        // itself.
        try {
            data.getJSONArray("rows");
        } catch (Exception e) {
            DebugLog.w(TAG, "rows e", e.getMessage());
        }

        List mNews = new ArrayList<>();
        HttpDataUtils.addListRows(mNews, s, "rows", firstPage, typeOnce, TAG, 0);
        List rows = new ArrayList<>(mNews);

        // topnews, the guide section and the small ad are read only from first pages. On later
        // pages mNews holds only the rows.
        if (firstPage) {
            Type topNewsType = new TypeToken<List<TopNewsBean>>() {
            }.getType();
            HttpDataUtils.addListRows(mNews, s, "topnews", true, topNewsType, TAG, 0);
            try {
                JSONArray guideArray = data.getJSONArray("guide");
                if (guideArray != null && guideArray.length() > 0) {
                    GuideSectionBean guideSectionBean = new GuideSectionBean();
                    Type guide = new TypeToken<List<GuideSectionBean.Data>>() {
                    }.getType();

                    List<GuideSectionBean.Data> tList = new Gson().fromJson(guideArray.toString(), guide);

                    guideSectionBean.setGuide(tList);
                    guideSectionBean.setShowtype("guide");
                    guideSectionBean.set_id("guide");
                    DebugLog.w(TAG, "新闻频道首页版块列表 guideArray len", guideArray.length() + "");
                    mNews.add(0, guideSectionBean);
                }

            } catch (Exception e) {
                DebugLog.w(TAG, "新闻频道首页版块列表 e", e.getMessage());
            }
            try {
                if (data.has("smallad") && !data.get("smallad").toString().equals("[]")) {
                    JSONObject smallAdJsonObject = data.getJSONObject("smallad");
                    Type smallAdType;
                    if (smallAdJsonObject != null) {
                        smallAdType = new TypeToken<NewsSmallAdBean>() {
                        }.getType();
                        smallAd = (NewsSmallAdBean) new Gson().fromJson(smallAdJsonObject.toString(), smallAdType);
                        DebugLog.d(TAG, "新闻频道小图广告 smallad " + smallAdJsonObject.toString());
                        if (smallAdJsonObject.has("weather_ad") && !smallAdJsonObject.get("weather_ad").toString().equals("[]")) {
                            weatherAd = new Gson().fromJson(smallAdJsonObject.get("weather_ad").toString(), WeatherAdBean.class);
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.w(TAG, "新闻频道小图广告 e", e.getMessage());
            }
        }

        // The slice is cut for the current page, passing the number of items before the first ad
        // in the list so far, and headerCount records its size.
        List<NewsItem> tempList = sliceNews(mNews, pageIndex, countNewsBeforeAd(newsRows, false));
        if (tempList != null) {
            headerCount = tempList.size();
        }
        // istop entries are removed from the first three positions only (all positions when there
        // are three or fewer), scanning downwards so indices stay valid.
        if (rows.size() > 0) {
            if (rows.size() > 3) {
                for (int i = 2; i >= 0; i--) {
                    if (rows.get(i) instanceof HomePageListRowsBean
                            && ((HomePageListRowsBean) rows.get(i)).getIstop() == 1) {
                        rows.remove(i);
                    }
                }
            } else {
                for (int i = rows.size() - 1; i >= 0; i--) {
                    if (rows.get(i) instanceof HomePageListRowsBean
                            && ((HomePageListRowsBean) rows.get(i)).getIstop() == 1) {
                        rows.remove(i);
                    }
                }
            }
        }
        headerRows = rows;
        newsRows.addAll(tempList);
        newsRows = filterNews(newsRows);

        canRefresh = true;
        // After the increment pageIndex points at the next page and lastPage matches it. For
        // example, parsing page 1 leaves both at 2.
        lastPage = ++pageIndex;
    }

    private int getCurrentCity() {
        // pendingState wins when it is not 0; otherwise MainActivity.launchCount is used.
        int newCityIndex = AppSettings.pendingState;
        if (newCityIndex == 0) {
            newCityIndex = MainActivity.launchCount;
        }
        // A city whose tip the user closed maps to 0, and callers treat 0 as no tip. For example,
        // with pendingState 0, launchCount 3 and stored city 3, the result is 0.
        int lastCloseCityIndex = getLastCity();
        if (newCityIndex == lastCloseCityIndex) {
            newCityIndex = 0;
        }
        return newCityIndex;
    }

    private String readCachedNews() {
        // Returns the cached response for newsType, or an empty string when there is no tab id, no
        // entry or an IOException. Lines are joined without separators, which does not change the
        // JSON.
        StringBuffer buffer = new StringBuffer();
        try {
            File mCacheDir = BaseUtils.getDiskCacheDir(getActivity(), "news");
            if (!mCacheDir.exists()) {
                mCacheDir.mkdirs();
            }

            // Checked after the directory is created but before the store is opened, so a tab
            // without an id never touches the cache.
            if (BaseUtils.isEmptyOrNull(newsType)) {
                return "";
            }

            // Opened with the same directory and app version as saveNewsCache. The snapshot is
            // looked up with get under the newsType key and read from index 0 with getInputStream.
            DiskLruCache mDiskCache =
                    DiskLruCache.open(mCacheDir,
                            BaseUtils.getVersionCode(getActivity()), 1, 100 * 1024 * 1024L);
            BufferedReader reader = null;
            DebugLog.d(TAG, "head getNewsData  tid" + newsType);
            DiskLruCache.Snapshot snapshot = mDiskCache.get(newsType);
            if (snapshot != null) {
                try {
                    reader = new BufferedReader(new InputStreamReader(snapshot.getInputStream(0)));

                    String line;
                    // Every line is read into the buffer; a partial read after an IOException
                    // still returns what was read.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    snapshot.close();
                }
            }
            try {
                mDiskCache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            buffer = new StringBuffer();
            e.printStackTrace();
        }
        return buffer.toString();
    }

    private boolean copyStringToStream(String text, OutputStream os) {
        // Copies the UTF-8 bytes of text into os one byte at a time through 8 KiB buffers. Closing
        // the buffered stream also closes os, so the caller must not write to it afterwards.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
            in = new BufferedInputStream(in, 8 * 1024);
            out = new BufferedOutputStream(os, 8 * 1024);
            int c;
            while ((c = in.read()) != -1) {
                out.write(c);
            }
            // True only after every byte was written. A failure while closing in the finally block
            // is logged and does not change that result.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private View localTipsLayout;
    private void showNewRowsTips(String preStr) {
        // Nothing here runs unless a pull refresh or cached start set pendingRefresh; only the
        // snapshot at the end runs every time.
        if (pendingRefresh) {
            int typeSize = 0;
            // Items with showtype 5096, 5097 or 5098 are left out of both id lists, so only the
            // other items count. pendingRefresh is cleared only in this branch, so with no earlier
            // snapshot it stays set for the next call.
            if (oldRows.size() > 0) {
                for (int j = 0; j < oldRows.size(); j++) {
                    if (!oldRows.get(j).getShowtype().equals("5096")
                            && !oldRows.get(j).getShowtype().equals("5097")
                            && !oldRows.get(j).getShowtype().equals("5098")) {
                        oldIds.add(oldRows.get(j).get_id());
                        DebugLog.d(TAG, "前=  " + oldRows.get(j).get_id() + "   type=  "
                                + oldRows.get(j).getShowtype());
                    }

                }
                for (int j = 0; j < newsRows.size(); j++) {
                    if (!newsRows.get(j).getShowtype().equals("5096")
                            && !newsRows.get(j).getShowtype().equals("5097")
                            && !newsRows.get(j).getShowtype().equals("5098")) {
                        newIds.add(newsRows.get(j).get_id());
                        DebugLog.d(TAG, "后= " + newsRows.get(j).get_id() + "   type=  "
                                + newsRows.get(j).getShowtype());
                    }
                }
                // The size of what CollectionUtils.difference returns for the old and new ids is
                // the number shown to the user.
                LinkedList diflist = (LinkedList) CollectionUtils.difference(oldIds, newIds);
                DebugLog.d(TAG, "diflist " + diflist.size());
                typeSize = diflist.size();
                pendingRefresh = false;
            }

            // The location tip shows when the detected city is not 0 and differs from the current
            // domain. Otherwise the strip is hidden before the count check below.
            int currentCity = getCurrentCity();
            if ((currentCity != 0) && (currentCity != AppSettings.currentThemeId)) {
                tipsView.setVisibility(View.VISIBLE);
                tipsView.findViewById(R.id.layout_settings).setVisibility(View.GONE);
                localTipsLayout.setVisibility(View.VISIBLE);
                tipsText.setText("当前所在区域："
                        + LifeTidUtils.getCityNameByCode(currentCity) + " 点击切换");
            } else {
                tipsView.setVisibility(View.GONE);
            }

            if (typeSize > 0) {
                tipsView.setVisibility(View.VISIBLE);
                amountText.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.GONE);
                settingsText.setVisibility(View.GONE);
                channelSettingText.setVisibility(View.GONE);
                tipsView.findViewById(R.id.layout_settings).setVisibility(View.GONE);
                // The count replaces the settings row for 2 s, and a null or empty prefix falls
                // back to the default wording. For example, the prefix "为你推荐了" and 7 new items
                // give "为你推荐了7条新闻".
                amountText.setText((TextUtils.isEmpty(preStr) ? "加载了最新" : preStr) + typeSize + "条新闻");
                // After 2 s the strip goes back to its usual state: hidden unless a location tip
                // applies, and with the settings row again when cityIndex is 0 and headerMode is
                // "2". The post goes through handler, so onDestroy cancels it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int currentCity = getCurrentCity();
                        if ((currentCity == 0) || (currentCity == AppSettings.currentThemeId)) {
                            tipsView.setVisibility(View.GONE);
                        }

                        amountText.setVisibility(View.GONE);
                        if (MainActivity.cityIndex == 0 && headerMode.equals("2")) {
                            tipsView.setVisibility(View.VISIBLE);
                            tipsView.findViewById(R.id.layout_settings).setVisibility(View.VISIBLE);
                            closeImage.setVisibility(View.VISIBLE);
                            settingsText.setVisibility(View.VISIBLE);
                            channelSettingText.setVisibility(View.VISIBLE);
                        }
                    }
                }, 2000);
            } else {
                // With no new items the strip still shows the settings row in the same header-mode
                // case, without a count.
                if (MainActivity.cityIndex == 0 && headerMode.equals("2")) {
                    tipsView.setVisibility(View.VISIBLE);
                    amountText.setVisibility(View.GONE);
                    tipsView.findViewById(R.id.layout_settings).setVisibility(View.VISIBLE);
                    closeImage.setVisibility(View.VISIBLE);
                    settingsText.setVisibility(View.VISIBLE);
                    channelSettingText.setVisibility(View.VISIBLE);
                }
            }
        }
        // The list just shown becomes the baseline for the next count, even when nothing was
        // counted this time.
        oldIds.clear();
        newIds.clear();
        // 原来集合的值，获取后删除
        oldRows.clear();
        // 重新赋值为新的id
        oldRows.addAll(newsRows);

    }

    private int getLastCity() {
        // 0 means no tip has been closed, and getCurrentCity also uses 0 to mean no city.
        return getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                .getInt("last_close_tips_city", 0);
    }

    private void requestNews() {
        String isVisible;
        // The show-type flag "7" sends is_visible "1", "8" sends "2", and any other value sends
        // "0".
        if (BaseUtils.getHotNewsFlag(getActivity()).equals("7")) {
            isVisible = "1";
        } else if (BaseUtils.getHotNewsFlag(getActivity()).equals("8")) {
            isVisible = "2";
        } else {
            isVisible = "0";
        }
        DebugLog.d(TAG, "okHttpHeaderNews showtypeflag" + isVisible);
        refreshing = true;
        LoadingLogoManager.getInstance().setLoading(true);
        // getPageParam also sets firstPage from pageIndex, so it must run before the first-page
        // checks in the mapper below.
        String page = getPageParam(newsRows);
        Map<String, String> map = new HashMap<>();
        map.put("token", UserSession.token);
        map.put("newsType", newsType);
        map.put("cateid", cateId);
        map.put("page", page);
        map.put("domain_id", "" + AppSettings.currentThemeId);
        map.put("version", "202211263");
        map.put("sbID", BaseUtils.loadClientId(getActivity()));
        map.put("is_visible", isVisible);
        // ishm is "1" only when the refresh layout exists, its isRefreshing returns true and
        // forceHomeRefresh is set. The request method is then picked by pageIndex == 1.
        map.put("ishm", refreshLayout == null || !refreshLayout.isRefreshing() || !forceHomeRefresh ? "0" : "1");
        (pageIndex == 1
                ? requestWithRotatingSession(map, HttpDataUtils.getUserAgent(getActivity()), newsType)
                : requestWithSession(map, HttpDataUtils.getUserAgent(getActivity())))
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) throws Exception {
                        // Only first-page or forced responses are written to the disk cache and
                        // trigger a notice-count request, so load more never overwrites the cached
                        // first page.
                        if (firstPage || forceRefresh) {
                            saveNewsCache(s);
                            requestNoticeCount();
                        }
                        JSONObject data = new JSONObject(s).getJSONObject("data");
                        // With && binding tighter than ||, the normal parse runs unless the
                        // request is a first page or forced and forceHomeRefresh is set. Only that
                        // combination reaches the automated branch below.
                        if (!firstPage && !forceRefresh || !forceHomeRefresh) {
                            parseNewsPage(data, s);
                            return Boolean.FALSE;
                        }
                        boolean automate = false;
                        // news_automate 1 still uses the normal parse and returns false. A missing
                        // or other value uses parseAutomateNews, and true sends the result to
                        // showNewsFeed instead of updateHeaderState.
                        if (1 == (data.has("news_automate") ? data.getInt("news_automate") : 0)) {
                            parseNewsPage(data, s);
                        } else {
                            parseAutomateNews(data, s);
                            automate = true;
                        }
                        return automate;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Boolean>(getContext(), tracker) {
                    @Override
                    protected void active(Boolean automate) {
                        // The floating ad is recalculated only for first pages.
                        if (firstPage) {
                            updateAdSpace();
                        }
                        if (automate) {
                            showNewsFeed();
                        } else {
                            updateHeaderState();
                        }
                        // The layout's finishRefresh and finishLoadMore are called on success and
                        // on error alike.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the pending count is dropped and load more is opened again,
                        // so the next pull or scroll can retry. Message 387 shows the network
                        // toast.
                        pendingRefresh = false;
                        canRefresh = true;
                        handleMessage(NetworkRequest.createMessage(387));
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    private void saveUserMadeChannel(String tidList) {
        // Sends the edited channel ids with the session token and device id to the repository; its
        // result is not observed here.
        Map<String, String> map = new HashMap<>();
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.loadClientId(getActivity()));
        map.put("version", "202211263");
        map.put("user_made", tidList);
        repository.sendNavMade(map);
    }

    private void requestNoticeCount() {
        // The stored last-open markers default to "0" when the fragment is detached or has no
        // saved value.
        boolean added = isAdded();
        String replayOpen = "0";
        String noticeOpen;
        if (added && getActivity() != null) {
            SharedPreferences sharedPref = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
            replayOpen = sharedPref.getString("last_replay_open", "0");
            noticeOpen = sharedPref.getString("last_notice_open", "0");
        } else {
            noticeOpen = "0";
        }
        Map<String, String> map = new HashMap<>();
        map.put("comtime", replayOpen);
        map.put("notetime", noticeOpen);
        repository
                .getRedInfo(map)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject json) throws Exception {
                        // The counts go into the static fields before active runs, so the notice
                        // button always passes the latest values.
                        JSONObject data = json.getJSONObject("data");
                        commInform = data.getInt("comm_inform");
                        curInform = data.getInt("cur_inform");
                        redInform = data.getInt("redInform");
                    }
                })
                .subscribe(new ErrorToastSubscriber<JSONObject>(null, tracker) {
                    @Override
                    protected void active(JSONObject json) {
                        // A red notice makes the button visible unless the invite banner is
                        // showing, and any other value resets the icon.
                        if (redInform == 1) {
                            if (guideLayout.getVisibility() != View.VISIBLE) {
                                bottomRightMenu.setVisibility(View.VISIBLE);
                            }
                            notesIcon.setImageResource(R.drawable.tj_notice);
                        } else {
                            notesIcon.setImageResource(R.drawable.tj_notice_no);
                        }
                    }
                });
    }

    private void addScrollListener() {
        // Handles video autoplay when scrolling stops. Any other scroll state returns at once, so
        // nothing runs while the list is still moving.
        newsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }

                final RecyclerView.LayoutManager layoutManager =
                        newsRecyclerView.getLayoutManager();
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

                // 获取最后一个可见的ItemPosition
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                final int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                final int totalItemCount = layoutManager.getItemCount();

                // An empty list has no positions to check.
                if (totalItemCount == 0) {
                    return;
                }

                // 列表播放
                final int playPosition = GSYVideoManager.instance().getPlayPosition();
                // 如果不可见，释放
                if (playPosition > 0 && (playPosition < firstVisibleItemPosition || playPosition > lastVisibleItemPosition)) {
                    GSYVideoManager.releaseAllVideos();
                    newsAdapter.notifyDataSetChanged();
                }

                // Scans from the first visible position up to, but not including, the last one. It
                // looks for view type 10008 at a position that is not already playing.
                for (int positionIndex = firstVisibleItemPosition; positionIndex < lastVisibleItemPosition; positionIndex++) {
                    if (10008 == newsAdapter.getItemViewType(positionIndex) && playPosition != positionIndex) {
                        if (10008 == newsAdapter.getItemViewType(positionIndex)) {
                            final int position = positionIndex;
                            // The start is delayed 500 ms and looks the view up again by position.
                            // An item that was recycled meanwhile is skipped, and a video in full
                            // screen is not restarted.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final View itemView =
                                            layoutManager.findViewByPosition(position);
                                    if (itemView != null) {
                                        View videoView = itemView.findViewById(R.id.videoView);
                                        if (videoView instanceof AdsHomeVideo) {
                                            AdsHomeVideo adsHomeVideo = (AdsHomeVideo) videoView;
                                            boolean fullscreen = adsHomeVideo.isIfCurrentIsFullscreen();
                                            if (!fullscreen) {
                                                adsHomeVideo.resumeFromRecord();
                                            }
                                        }
                                    }
                                }
                            }, 500);
                        }
                        // Returns after the first match, so at most one autoplay is scheduled per
                        // scroll stop.
                        return;
                    }
                }

            }
        });
    }


    private void showNewsFeed() {
        // The path used after parseAutomateNews: the new-items tip uses its own prefix, the banner
        // follows slideRateMod and the joined list goes to the adapter.
        showNewRowsTips("为你推荐了");
        refreshBigNews();
        newsAdapter.setItemsAndNotify(newsRows);
    }

    private void refreshBigNews() {
        // 0 always rebuilds the banner and small ad. 1 rebuilds the banner only when its ids
        // changed and otherwise hides both banner and weather-rate view. 2 does the same as 1 for
        // the banner but always refreshes the small ad. Other values change nothing.
        switch (slideRateMod) {

            case 0:
                // MSG_BIG_NEWS already calls initSmallAd, so in this case the small ad is built
                // twice.
                handleMessage(NetworkRequest.createMessage(MSG_BIG_NEWS));
                initSmallAd();
                break;
            case 1:
                // Unchanged ids mean the current banner is cleared with removeAllSliders and hidden instead of
                // being shown again.
                if (isSameBigNews(bigNewsNew, bigNewsList)) {
                    bannerSlider.removeAllSliders();
                    bannerSlider.setVisibility(View.GONE);
                    if (weatherRateView != null) {
                        weatherRateView.setVisibility(View.GONE);
                    }
                } else {
                    bigNewsList = bigNewsNew;
                    handleMessage(NetworkRequest.createMessage(MSG_BIG_NEWS));
                }
                break;
            case 2:
                // With the banner hidden, initSmallAd below shows the rate holder in its place.
                if (bannerSlider != null) {
                    if (isSameBigNews(bigNewsNew, bigNewsList)) {
                        bannerSlider.removeAllSliders();
                        bannerSlider.setVisibility(View.GONE);
                    } else {
                        bigNewsList = bigNewsNew;
                        handleMessage(NetworkRequest.createMessage(MSG_BIG_NEWS));
                    }
                }
                initSmallAd();
                break;
            default:
                break;
        }
    }

    private void initSmallAd() {
        try {
            // Nothing is drawn until a smallad object has been parsed. Any exception is logged,
            // leaving the cards as they were.
            if (headerLayout != null && smallAd != null) {
                weatherRateView = headerLayout.findViewById(R.id.calendar_weather_rate);
                // The rate holder is shown only while the banner is hidden, so the row takes the
                // banner's place.
                weatherRateView
                        .findViewById(R.id.rate_holder)
                        .setVisibility(bannerSlider.getVisibility() == View.VISIBLE ? View.GONE :
                                View.VISIBLE);
                LinearLayout adLeft =
                        (LinearLayout) weatherRateView.findViewById(R.id.ads_left);
                LinearLayout adRight =
                        (LinearLayout) weatherRateView.findViewById(R.id.ads_right);
                // getRateWeather "left" puts the rate card on the left and weather on the right;
                // any other value swaps them.
                if (smallAd.getRateWeather().equals("left")) {
                    initWeatherAd(adRight, Gravity.RIGHT);
                    initRateAd(adLeft, Gravity.LEFT);
                } else {
                    initWeatherAd(adLeft, Gravity.LEFT);
                    initRateAd(adRight, Gravity.RIGHT);
                }
                weatherRateView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            DebugLog.d(TAG, "initSmallAd e" + e.getMessage());
        }

    }
    private boolean isSameBigNews(List<BigNewsBean> list1, List<BigNewsBean> list2) {
        // Compares the two lists as sets of ids, leaving out showtype 5099 entries. Both copies
        // are sorted with BigNewsIdComparator, so order does not matter. For example, ids [a, b,
        // x(5099)] against [b, a] give true.
        List<BigNewsBean> firstList = new ArrayList<>();
        List<BigNewsBean> secondList = new ArrayList<>();
        for (BigNewsBean bigNewsBean : list1) {
            if (!TextUtils.isEmpty(bigNewsBean.getShowtype())
                    && bigNewsBean.getShowtype().equals("5099")) {
                continue;
            }
            firstList.add(bigNewsBean);
        }

        for (BigNewsBean bigNewsBean : list2) {
            if (!TextUtils.isEmpty(bigNewsBean.getShowtype())
                    && bigNewsBean.getShowtype().equals("5099")) {
                continue;
            }
            secondList.add(bigNewsBean);
        }
        // Different counts after filtering mean different banners, without comparing ids.
        if (firstList.size() == secondList.size()) {
            BigNewsIdComparator comparator = new BigNewsIdComparator();
            Collections.sort(firstList, comparator);
            Collections.sort(secondList, comparator);
            int size = firstList.size();
            for (int i = 0; i < size; i++) {
                BigNewsBean firstNews = firstList.get(i);
                BigNewsBean secondNews = secondList.get(i);
                if (!firstNews.get_id().equals(secondNews.get_id())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void initWeatherAd(LinearLayout linearLayout, int gravity) {
        // Builds a weather card with the given gravity and puts it in place of linearLayout's
        // current children.
        LinearLayout weatherAdView =
                (LinearLayout) View.inflate(getContext(), R.layout.layout_weather_ads, null);
        weatherAdView.setGravity(gravity);
        ImageView weatherIv =
                (ImageView) weatherAdView.findViewById(R.id.weather_ads_img);
        TextView adsTitleWeather =
                (TextView) weatherAdView.findViewById(R.id.ads_title);

        WeatherIconView adsIconWeather =
                (WeatherIconView) weatherAdView.findViewById(R.id.imageWeatherIcon);
        TextView adsTempTextView =
                (TextView) weatherAdView.findViewById(R.id.weatherLowTemp);
        // A weather ad with a photo sets the image, the HTML title and a click to its URL. Without
        // one the image is hidden and the default title is used.
        if (weatherAd != null
                && weatherAd.getPhoto() != null
                && weatherAd.getPhoto().size() > 0) {
            GlideHelper.with(getContext())
                    .load(weatherAd.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)

                    .fitCenter()
                    .dontAnimate()
                    .into(weatherIv);
            adsTitleWeather.setText(Html.fromHtml(weatherAd.getHtmltitle()));

            weatherAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsUtils.openUrl(getActivity(), weatherAd.getUrl());
                }
            });

        } else {
            weatherIv.setVisibility(View.GONE);
            adsTitleWeather.setText("今日天气");
        }

        // An h5box replaces the icon with HTML text whose images load through TextViewImageGetter.
        // Otherwise the icon comes from smallAd's weather code and the text is "low°C-high°C", for
        // example 12 and 20 give "12°C-20°C".
        if (weatherAd != null && !TextUtils.isEmpty(weatherAd.getH5box())) {
            adsIconWeather.setVisibility(View.GONE);
            adsTempTextView.setText(Html.fromHtml(weatherAd.getH5box(),
                    new TextViewImageGetter(adsTempTextView, getResources()),
                    null));
        } else {
            // The weather code must parse as an integer; otherwise the exception reaches
            // initSmallAd's catch.
            setWeatherIcon(adsIconWeather, Integer.parseInt(smallAd.getWeather().code));
            adsTempTextView.setText(smallAd.getWeather().low
                    + "°C-"
                    + smallAd.getWeather().high
                    + "°C");
        }

        // The old card is removed first, so repeated calls never stack cards.
        linearLayout.removeAllViews();
        linearLayout.addView(weatherAdView);
    }

    private void initRateAd(LinearLayout linearLayout, int gravity) {
        // Builds the exchange-rate card with the given gravity and puts it in place of
        // linearLayout's children; the card is clickable only when smallAd has a URL.
        LinearLayout rateAdView =
                (LinearLayout) View.inflate(getContext(), R.layout.layout_rate_ads, null);
        rateAdView.setGravity(gravity);
        ImageView rateIv =
                (ImageView) rateAdView.findViewById(R.id.rete_ads_img);
        TextView adsTitleText =
                (TextView) rateAdView.findViewById(R.id.tate_ads_title);
        TextView adsTempTextView =
                (TextView) rateAdView.findViewById(R.id.exchangeRate);

        if (!TextUtils.isEmpty(smallAd.getUrl())) {
            rateAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsUtils.openUrl(getActivity(), smallAd.getUrl());
                }
            });
        }

        if (smallAd.getPhoto() != null && smallAd.getPhoto().size() > 0) {
            GlideHelper.with(getContext())
                    .load(smallAd.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .fitCenter()
                    .dontAnimate()
                    .into(rateIv);
        } else {
            rateIv.setVisibility(View.GONE);
        }
        // An empty title falls back to "参考汇率"; otherwise the title is shown as HTML.
        adsTitleText.setText(TextUtils.isEmpty(smallAd.getTitle()) ? "参考汇率" : Html.fromHtml(smallAd.getTitle()));

        // "[rate]" in the template is replaced with smallAd's rate, with the red-font default
        // template used when rate_title is empty. For example, rate 4.7 gives "澳元/人民币=4.7" in red.
        String temp =
                TextUtils.isEmpty(smallAd.getRate_title()) ? "澳元/人民币=<font color=\"red\">[rate]</font>" : smallAd.getRate_title();
        adsTempTextView.setText(Html.fromHtml(temp.replace("[rate]", smallAd.getRate())));

        linearLayout.removeAllViews();
        linearLayout.addView(rateAdView);
    }

    private void setWeatherIcon(WeatherIconView dailyAdWeatherIconView, int condition) {
        // Picks an icon from code ranges, and the first range that matches wins. For example, 3
        // gives wi_forecast_io_thunderstorm, 27 gives wi_cloud and 29 gives wi_yahoo_28.
        if (condition == 3 || condition == 4
                || condition >= 37 && condition <= 39
                || condition == 45
                || condition == 47) {
            dailyAdWeatherIconView.setIconResource(DataUtil.getStringById(getActivity().getResources(),
                    R.string.wi_forecast_io_thunderstorm));
        } else if (condition >= 5 && condition <= 12 || condition == 35 || condition == 40) {
            dailyAdWeatherIconView.setIconResource(DataUtil.getStringById(getActivity().getResources(),
                    R.string.wi_owm_313));
        } else if (condition >= 13 && condition <= 18 || condition >= 41 && condition <= 43
                || condition == 46) {
            dailyAdWeatherIconView.setIconResource(DataUtil.getStringById(getActivity().getResources(),
                    R.string.wi_owm_903));
        } else if (condition >= 26 && condition <= 28) {
            dailyAdWeatherIconView.setIconResource(DataUtil.getStringById(getActivity().getResources(),
                    R.string.wi_cloud));
        } else if (condition != 29 && condition != 30 && condition != 44) {
            dailyAdWeatherIconView.setIconResource(DataUtil.getStringById(getActivity().getResources(),
                    R.string.wi_yahoo_32));
        } else {
            dailyAdWeatherIconView.setIconResource(DataUtil.getStringById(getActivity().getResources(),
                    R.string.wi_yahoo_28));
        }
        // Size and theme colour are set on every branch.
        dailyAdWeatherIconView.setIconSize(13);
        dailyAdWeatherIconView.setIconColor(BaseUtils.getMainTextColor(getActivity()));
    }

    /**
     * The id of the video now in the header, used by showYoutubePlayer to avoid rebuilding the
     * same player.
     */
    private String lastVideoUrl;

    /**
     * Set after the first list is drawn. Until then, becoming visible again retries the cache in
     * setUserVisibleHint.
     */
    private boolean hasLoaded;

    private void showHotTags(List<HotTagsBean> hotTagsBeanList) {
        // One item view per tag goes into MainActivity's marquee through the static
        // MediaTodayApp.mainActivity, so that activity must already exist.
        hotTagViews.clear();
        for (int i = 0; i < hotTagsBeanList.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View marqueeViewItem = inflater.inflate(R.layout.item_seach, null);

            TextView marqueeViewTvTitle = (TextView) marqueeViewItem.findViewById(R.id.content_iv);

            marqueeViewTvTitle.setText(hotTagsBeanList.get(i).getKd());

            hotTagViews.add(marqueeViewItem);
        }
        MediaTodayApp.mainActivity.marqueeView.setViews(hotTagViews);

        // A single tag stays still; only two or more flip.
        if (hotTagsBeanList.size() > 1) {
            MediaTodayApp.mainActivity.marqueeView.startFlipping();
        } else {
            MediaTodayApp.mainActivity.marqueeView.stopFlipping();
        }
    }

    private <T> String getPageParam(List<T> list) {
        // Sets firstPage from pageIndex and returns the index as a decimal string, for example 3
        // gives "3"; the list argument does not affect the result.
        if (pageIndex == 1) {
            firstPage = true;
        } else {
            firstPage = false;
        }
        return "" + pageIndex;
    }

    private void setupWebView(WebView webView) {
        // Turns on JavaScript, DOM storage, wide viewport, zoom without on-screen controls and
        // UTF-8 text for the given WebView.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        int currentapiVersion = Build.VERSION.SDK_INT;
        // 支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // From API 16 the setting is called directly. Below that it is found by reflection, and
        // any reflection failure is only printed.
        if (currentapiVersion >= 16) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        } else {
            Class<?> clazz = webView.getSettings().getClass();
            try {
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(webView.getSettings(), true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings settings = webView.getSettings();
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    private void loadCacheIfNeeded() {
        // The cache is used only while the tab is visible, has an id and is attached.
        if (visibleFlag == false || TextUtils.isEmpty(newsType) || getActivity() == null) {
            return;
        }
        String cache = readCachedNews();
        if (!BaseUtils.isEmptyOrNull(cache)) {
            // A hit draws the cached page at once. After that parse, loadCachedNews starts a live
            // first-page request with pendingRefresh set, so the strip reports how many items the
            // live response adds over the cache.
            firstPage = true;
            loadCachedNews(cache);
            pendingRefresh = true;
        } else {
            // A miss calls the refresh layout's autoRefresh instead of reading any cache.
            refreshLayout.autoRefresh();
        }
    }

    private void updateAdSpace() {
        // All floating ad spots are hidden first, so at most one shows and a null bean from
        // refreshAd leaves none.
        final AirwinAdBean bean = refreshAd();
        rightTopMenu.setVisibility(View.GONE);
        leftTopMenu.setVisibility(View.GONE);
        leftMenu.setVisibility(View.GONE);
        adsBottomRightImage.setVisibility(View.GONE);
        if (bean == null) {
            return;
        }
        ImageView adsImage = null;
        String adSpace = bean.getAd_space();
        View adsView = null;
        // ad_space "1" to "4" picks the bottom-left, bottom-right, top-left or top-right spot;
        // other values show nothing.
        switch (adSpace) {
            case "1":
                adsView = leftMenu;
                adsImage = adsBottomLeftImage;
                break;
            case "2":
                // For space "2" the image itself is the view that is made visible and clickable.
                adsView = adsImage = adsBottomRightImage;
                break;
            case "3":
                adsView = leftTopMenu;
                adsImage = adsLeftTopImage;
                break;
            case "4":
                adsView = rightTopMenu;
                adsImage = adsRightTopImage;
                break;
            default:
        }
        // The first photo is loaded into the chosen image when there is one; the click opens the
        // ad with this tab's channel path.
        if (adsView != null) {
            adsView.setVisibility(View.VISIBLE);
            adsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsUtils.openAd(getActivity(), bean, NewsUtils.getChannelPath(newsType));
                }
            });
            if (bean.getPhoto() != null && bean.getPhoto().size() > 0) {
                GlideHelper.with(getContext())
                        .load(bean.getPhoto().get(0))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .fitCenter()
                        .dontAnimate()
                        .into(adsImage);
            }
        }
    }

    public void handleMessage(Message msg) {
        try {
            // Every case runs inside one try, so an exception part way through, such as a bad
            // ratio or an empty photo list, leaves the later steps of that case undone and is only
            // logged.
            switch (msg.what) {
                case MSG_BIG_NEWS:

                    Indexlive indexLive = this.indexLive;
                    // A live entry is shown while its enddate, given in seconds, is still in the
                    // future; an enddate of N is compared as N * 1000 ms against the clock.
                    // Otherwise the banner is built from bigNewsList.
                    if (indexLive != null && !TextUtils.isEmpty(indexLive.getEnddate())
                            && (Long.parseLong(indexLive.getEnddate()) * 1000) > System.currentTimeMillis()) {
                        showYoutubePlayer();

                    } else {
                        List<BigNewsBean> bannerViewList = bigNewsList;
                        // Duplicates are removed and both banner fields then point to the same
                        // list, so the next isSameBigNews compares against what is on screen.
                        bannerViewList = HttpDataUtils.removeDuplicateRows(bannerViewList);
                        bigNewsList = bannerViewList;
                        bigNewsNew = bannerViewList;

                        try {
                            showBigNewsSlider(bannerViewList);
                        } catch (Exception e) {
                        }
                        DebugLog.w(TAG, "首页顶部大图新闻成功 bigNewsBeanList size",
                                bigNewsList.size() + "");
                    }

                    // 更新广告
                    initSmallAd();
                    break;

                case MSG_LIST_REFRESH:
                    // Ends the loading state. The hosting activity must be a MainActivity, because
                    // initMainOkhttpData is called on it.
                    refreshing = false;
                    // 隐藏进度
                    LoadingLogoManager.getInstance().setLoading(false);
                    ((MainActivity) getActivity()).initMainOkhttpData();
                    // The time of this successful load is stored under last_start_up.
                    getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                            .edit()
                            .putLong("last_start_up", System.currentTimeMillis())
                            .apply();

                    DebugLog.d(TAG, "3333333后=  " + newsRows.size());
                    DebugLog.d(TAG, "33333前=  " + oldRows.size());


                    // An error while building the tips only drops the pending count and does not
                    // stop the list update below.
                    try {
                        showNewRowsTips("");
                    } catch (Exception e) {
                        pendingRefresh = false;
                    }

                    DebugLog.w(TAG, "首页新闻列表刷新成功 rowsBeanInterfaceList size",
                            newsRows.size() + "");
                    // setItemsAndNotify receives the full joined list, not only the new page.
                    newsAdapter.setItemsAndNotify(newsRows);
                    LoadingLogoManager.getInstance().dismiss();
                    hasLoaded = true;

                    break;
                // Shared failure path for requestNews: ends loading and shows the network toast.
                case 387:
                    refreshing = false;
                    // 隐藏进度
                    LoadingLogoManager.getInstance().setLoading(false);
                    LoadingLogoManager.getInstance().dismiss();
                    Toast.makeText(getActivity(), "网络信号不佳！", Toast.LENGTH_SHORT).show();
                    break;

                case MSG_SET_TEXT:
                    String text = (String) msg.obj;
                    messageText.setText(text);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            DebugLog.w(TAG, "首页新闻列表 e", e.getMessage());
        }
    }

    // ===================================================================================================
    // Override methods from Fragment
    // ===================================================================================================
    @Override
    public void onResume() {
        super.onResume();
        // The slider's startAutoCycle here pairs with stopAutoCycle in onStop.
        if (bannerSlider != null) {
            bannerSlider.startAutoCycle();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onStop() {
        super.onStop();
        if (bannerSlider != null) {
            bannerSlider.stopAutoCycle();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView, where they take priority over the values from the setters.
        outState.putString("tabtid", newsType);
        outState.putString("cateid", cateId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the delayed refreshes, the tip timer and the autoplay starts, so none of them
        // touches the view after destruction.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        newsAdapter.unregisterEventBus();
    }

    // ===================================================================================================
    // Public methods
    // ===================================================================================================

    @Override
    public void setAutoLoad(boolean flag) {
        // loadCacheIfNeeded returns at once while this is false.
        visibleFlag = flag;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return newsRecyclerView;
    }

    @Override
    protected boolean shouldRefreshOnShow() {
        // Tells ScrollableFragment that this tab always refreshes when shown again.
        return true;
    }


    @Override
    protected View getScrollView() {
        return newsRecyclerView;
    }

    public void refreshFromTop() {
        // Same steps as refreshData: after 200 ms, forceRefresh is set, pageIndex becomes 1 and
        // the refresh layout's autoRefresh is called.
        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    forceRefresh = true;
                    DebugLog.d(TAG, "refreshData 从头部数据重新加载 000");
                    LoadingLogoManager.getInstance().dismiss();
                    if (newsRecyclerView != null) {
                        // 设置为第一页
                        pageIndex = 1;
                        DebugLog.d(TAG, "refreshData 从头部数据重新加载 111");
                        refreshLayout.autoRefresh();
                    }
                }
            }, 200);

        } catch (Exception e) {
            DebugLog.w(TAG, "refreshData e", e.getMessage());
        }
    }

    @Override
    public void setListener(NewsTabFragment newsFragment) {
        callback = newsFragment;
    }

    public boolean isVisibleFlag() {
        return visibleFlag;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public String getChannelName() {
        return newsType;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void languageChoice(LanguageChangedEvent event) {
        // An event that reports no change keeps the current list.
        if (event.isUnchanged()) {
            return;
        }

        // The converted list replaces newsRows, so later pages and tip counts use the converted
        // items.
        repository
                .convertTitles(newsRows)

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<List<NewsItem>>() {
                    @Override
                    protected void active(List<NewsItem> newsItems) {
                        newsRows = newsItems;
                        newsAdapter.setItemsAndNotify(newsItems);
                    }
                });
    }

    public void openNewsItem(NewsItem info, int from, Bundle bundle) {
        NewsUtils.openNews(getActivity(), info, from, bundle, channelTid, newsType);
    }

    @Override
    public void followTopic(final String keyWord, final TextView textView) {
        // A button already showing "已关注" does nothing, so a topic is not followed twice.
        if (textView.getText().equals("已关注")) {
            return;
        }
        boolean loginFlag = BaseUtils.refreshLoginState(getActivity());
        if (loginFlag) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", UserSession.token);
            params.put("sbID", BaseUtils.loadClientId(getActivity()));
            params.put("nid", keyWord);
            params.put("type", "gambit");
            // A local NewsRepository is used here instead of the inherited repository field.
            NewsRepository repository = new NewsRepository();
            repository.keepUserAdd(params, getActivity()).subscribe(new ErrorToastSubscriber<JSONObject>(getContext(), tracker) {
                @Override
                protected void active(JSONObject json) {
                    textView.setText("已关注");
                    textView.setTextColor(getResources().getColor(R.color.zt_slogan));
                    textView.setBackground(getResources().getDrawable(R.drawable.topicgray_attention));
                }
            });
        } else {
            LoginConfirmDialog dialog = new LoginConfirmDialog(getActivity(), R.style.MediaTodayDialog);
            dialog.show();
        }
    }

    @Override
    public void setTabId(String tid) {
        // Also the disk-cache key and the newsType request parameter; it must be set before
        // onCreateView for the adapter and cache to use it.
        newsType = tid;
    }

    @Override
    public void setChannelName(String channelTid) {
        // Passed to the adapter in onCreateView and to NewsUtils when items or banner slides are
        // opened.
        this.channelTid = channelTid;
    }

    public String getCateId() {
        return cateId;
    }

    @Override
    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getChannelTid() {
        return channelTid;
    }

    public void setHeaderMode(String headerMode) {
        // Read in onCreateView and showNewRowsTips; see the headerMode field.
        this.headerMode = headerMode;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // Only code 1007 hides the tips strip; other codes are ignored.
        if (event.getCode() == 1007) {
            tipsView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoteEvent event) {
        // Passes the vote id and data to the adapter to update the matching item.
        newsAdapter.updateVote(event.getId(), event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final InviteBeans beans) {
        // The banner shows only when an image URL is present and is clickable only with a URL. The
        // notice button is hidden while the banner shows and shown when it is not.
        guideLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(beans.getInvite_pop_img())) {
            guideLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(beans.getInvite_pop_url())) {
                guideLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewsUtils.openAdLink(getActivity(), beans.getInvite_pop_url());
                    }
                });
            } else {
                guideLayout.setOnClickListener(null);
            }
            if (bottomRightMenu.getVisibility() == View.VISIBLE) {
                bottomRightMenu.setVisibility(View.GONE);
            }
        } else {
            bottomRightMenu.setVisibility(View.VISIBLE);
        }

        // A changed slide mode is stored in the static field and, once the adapter has items, the
        // banner is re-evaluated with the new mode.
        if (beans.getSlide_rate_mod() != slideRateMod) {
            slideRateMod = beans.getSlide_rate_mod();

            if (newsAdapter.getItemCount() != 0) {
                refreshBigNews();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReloadEvent event) {
        // A reload hides the notice button; requestNoticeCount and the invite handler make it
        // visible again.
        bottomRightMenu.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab is hidden, any playing video is paused.
        long nowTime = System.currentTimeMillis();
        if (!isVisibleToUser) { // 不可见
            if (GSYVideoManager.instance().isPlaying()) {
                GSYVideoManager.instance().pause();
            }
        } else {
            // When shown again after an earlier view creation and before anything has loaded, the
            // cache is tried; the time is then updated.
            if (0 != lastRefreshTime) {
                if (!hasLoaded) {
                    loadCacheIfNeeded();
                }
            }
            lastRefreshTime = nowTime;
        }
    }
}
