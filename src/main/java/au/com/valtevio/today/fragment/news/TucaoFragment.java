/*
 * Shows a pull-to-refresh news channel list whose header holds a banner slider, a weather and
 * exchange-rate strip and a settings bar, with floating ad buttons over the list, all filled from
 * one JSON response per page. Pull-down and load-more both go through loadNewsPage, whose response
 * is parsed by handleNewsResponse on the main thread after observeOn; onLoadFinished and
 * handleMessage then bind the header pieces and push a copy of newsItems into the adapter. A
 * refresh-type response is also written to a DiskLruCache entry keyed by tabId, and
 * loadCachedOrNetwork replays that entry through the same parsing path before falling back to a
 * network refresh. The fields isRefreshing, forceReload, pageNumber and pageFlag carry state from
 * page computation to parsing to binding, so those steps must run in that order.
 */
package au.com.valtevio.today.fragment.news;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.ChannelActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.TucaoContentActivity;
import au.com.valtevio.today.beans.news.AirwinAdBean;
import au.com.valtevio.today.beans.news.BigNewsBean;
import au.com.valtevio.today.beans.news.GuideSectionBean;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.news.NewsSmallAdBean;
import au.com.valtevio.today.beans.news.PartnerBean;
import au.com.valtevio.today.beans.news.WeatherAdBean;
import au.com.valtevio.today.fragment.ScrollableFragment;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.ClickThrottleUtil;
import au.com.valtevio.today.utils.CollectionUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.vadapters.news.HomeNewsAdapter;
import au.com.valtevio.today.views.SmartListViewHead;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.github.pwittchen.weathericonview.WeatherIconView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.disklrucache.DiskLruCache;
import com.melnykov.fab.AdsFloatingActionButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import au.com.valtevio.today.event.LanguageChangedEvent;
import au.com.valtevio.today.event.LoginEvent;

import io.reactivex.functions.Consumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import au.com.valtevio.today.beans.NewsItem;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TucaoFragment extends ScrollableFragment {

	private static final String TAG = "TuCaoFragment";
	/**
	 * Bundle key under which newInstance stores the navigation bean that onCreate reads back.
	 */
	private static final String ARG_NEWS_NAVI_BEAN = "NEWSNACIBEAN";

	/**
	 * handleMessage switches on the literal of this same value to dedupe and rebind the banner
	 * slider.
	 */
	private static final int REQUEST_BIG_NEWS = 1302;

	private SmartRefreshLayout refreshLayout;

	private SliderLayout bannerSlider;
	/**
	 * Four floating ad buttons, one per ad_space value, each paired with one of the image views
	 * below; bindAdButtons shows at most one of them.
	 */
	private AdsFloatingActionButton fabBottomRight;
	private AdsFloatingActionButton fabLeftTop;
	private AdsFloatingActionButton fabRightTop;
	private AdsFloatingActionButton fabLeft;
	private ImageView adLeftTopImage;
	private ImageView adRightTopImage;
	private ImageView adBottomLeftImage;
	private ImageView adBottomRightImage;

	private TextView emptyTipView;
	private TextView loadingTipView;
	private TextView statusTipView;
	private WeatherIconView weatherIcon;
	/**
	 * Parsed from the smallad object of a refresh response; while it is null, initSmallAd leaves
	 * the weather and rate strip untouched.
	 */
	private NewsSmallAdBean smallAd;

	/**
	 * Only assigned when the response's weather_ad is not an empty array and never cleared, so a
	 * later response without it keeps the previous ad.
	 */
	private WeatherAdBean weatherAd;

	// 当前界面显示的频道名称
	private String channelName;

	private RecyclerView recyclerView;

	private HomeNewsAdapter adapter;

	private View headerView;

	/**
	 * Zero until onCreateView or the first visible setUserVisibleHint call runs; whichever of the
	 * two comes second sees a non-zero value and starts the first load.
	 */
	protected long lastLoadTime = 0;
	/**
	 * When false, loadCachedOrNetwork returns at once, so the list stays empty until the user
	 * pulls to refresh.
	 */
	private boolean canAutoLoad = true;
	/**
	 * Set once handleMessage has pushed items to the adapter; after that setUserVisibleHint no
	 * longer reloads on later visits.
	 */
	private boolean dataLoaded;

	private View weatherRateView;

	/**
	 * Set by refreshData so the next response is treated as a refresh (cache write, list clear,
	 * header rebind) even when isRefreshing is false; handleNewsResponse clears it after that
	 * work.
	 */
	private boolean forceReload = false;

	private String tabId;
	private String cateId;
	/**
	 * Updated from the last list item before a load-more and reset to "0" on refresh; the request
	 * parameters built in loadNewsPage do not include them.
	 */
	private String lastPostTime = "0";
	private String lastId = "0";
	/**
	 * Copy of the response's is_page; "1" keeps load-more enabled, any other value, including a
	 * missing field stored as "0", disables it.
	 */
	private String pageFlag;
	/**
	 * One-based page counter: computeNextPage raises it before each load-more, and a refresh
	 * response or refreshData puts it back to 1, which also selects the rotating-session request.
	 */
	private int pageNumber = 1;
	/**
	 * True when the current response replaces the list instead of appending to it; it starts true
	 * so the very first response clears the list and is cached.
	 */
	private boolean isRefreshing = true;
	/**
	 * The list the adapter was last bound from; filterNews and languageChoice replace the object
	 * itself, so other code must not keep a reference to an old instance.
	 */
	private List<NewsItem> newsItems = new ArrayList<>();
	/**
	 * Cleared by each refresh-type response and refilled from its bignews array.
	 */
	private List<BigNewsBean> bigNewsList = new ArrayList<>();
	/**
	 * Replaced from the response's partners list and handed to callback.onLoaded after each bind.
	 */
	private ArrayList<PartnerBean> partnerList = new ArrayList<>();

	private NewsTabFragment callback;

	/**
	 * Sent as isfirst=1 only until the first response of this instance is parsed.
	 */
	private boolean firstPage = true;

	/**
	 * Together with MainActivity.cityIndex == 0, the value "2" keeps the header's channel-settings
	 * bar visible.
	 */
	private String displayMode = "";

	private View newsAmountBar;
	private TextView amountText;
	private TextView settingsText;
	private TextView channelSettingText;
	private ImageView closeButton;
	// 是否是下拉刷新
	private boolean pullRefreshing = false;

	/**
	 * Runs the delayed hide of the new-items tip in the header bar.
	 */
	private Handler handler = new Handler();

	/**
	 * preIds and postIds are scratch lists filled and emptied within each showNewItemsTip call;
	 * previousItems keeps the list as it was after the last bind, for comparison on the next
	 * pull-down.
	 */
	private List<String> preIds = new ArrayList<String>();
	private List<String> postIds = new ArrayList<String>();
	private List<NewsItem> previousItems = new ArrayList<NewsItem>();

	public TucaoFragment() {
		super();
	}

	@Override
	protected RecyclerView getRecyclerView() {
		return recyclerView;
	}

	/**
	 * Hides all four floating ad buttons, then shows at most one, chosen by ad_space "1" to "4";
	 * any other value, or no ad, leaves them all hidden. onLoadFinished calls it only for
	 * refresh-type loads.
	 */
	private void bindAdButtons() {
        AirwinAdBean airwinadBean = refreshAd();
		fabLeftTop.setVisibility(View.GONE);
		fabRightTop.setVisibility(View.GONE);
		fabLeft.setVisibility(View.GONE);
		fabBottomRight.setVisibility(View.GONE);
		if (airwinadBean == null) {
			return;
		}

		AdsFloatingActionButton buttonView = null;
		ImageView imageView = null;
		switch (airwinadBean.getAd_space()) {
			case "1" :
				buttonView = fabLeft;
				imageView = adBottomLeftImage;
				break;
			case "2" :
				buttonView = fabBottomRight;
				imageView = adBottomRightImage;
				break;
			case "3" :
				buttonView = fabLeftTop;
				imageView = adLeftTopImage;
				break;
			case "4" :
				buttonView = fabRightTop;
				imageView = adRightTopImage;
				break;
		}
		if (buttonView != null) {
			buttonView.setVisibility(View.VISIBLE);
			buttonView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NewsUtils.openAd(getActivity(), airwinadBean,
							NewsUtils.getChannelPath(tabId));
				}
			});
			// Only the first photo is loaded; with no photos the button is still shown and its
			// image view keeps whatever it already had.
			if (airwinadBean.getPhoto() != null
					&& airwinadBean.getPhoto().size() > 0) {
				GlideHelper.with(getContext())
						.load(airwinadBean.getPhoto().get(0))
						.placeholder(R.drawable.base_load_default_img)// 占位符，也就是加载中的图片
						.error(R.drawable.base_load_default_img)// 异常时候显示的图片
						.dontAnimate()
						.centerCrop().into(imageView);
			}
		}
	}

	/**
	 * Builds the list request for the next page and runs it; handleNewsResponse parses the body in
	 * doOnNext after observeOn, and onLoadFinished binds the result on the main thread.
	 * Pull-down and load-more both call this, and computeNextPage tells the two apart from the
	 * refresh layout's state.
	 */
	private void loadNewsPage() {
		// Must run first: it updates pageNumber, and pageNumber == 1 below picks the
		// rotating-session request over the plain one.
		String pagenumber = computeNextPage(newsItems);
		// isfirst is "1" only until the first response of this fragment has been parsed.
		String isfirst = firstPage ? "1" : "";
        Location location = BaseUtils.lastLocation;
        String latString = 0 + "";
        String lngString = 0 + "";

        // Without a known location both coordinates are sent as "0".
        if (location != null) {
            latString = BaseUtils.lastLocation.getLatitude() + "";
            lngString = BaseUtils.lastLocation.getLongitude() + "";
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", HttpDataUtils.getUserAgent(getActivity()));
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserSession.token);
        params.put("newsType", tabId);
        params.put("cateid", cateId);
        params.put("page", pagenumber);
        params.put("domain_id", AppSettings.currentThemeId + "");
        params.put("version", "202211263");
        params.put("sbID", BaseUtils.loadClientId(getActivity()));
        params.put("isfirst", isfirst);
        params.put("lat", latString);
        params.put("lng", lngString);
        (pageNumber == 1
                ? requestWithRotatingSession(params, HttpDataUtils.getUserAgent(getActivity()), tabId)
                : requestWithSession(params, HttpDataUtils.getUserAgent(getActivity())))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                handleNewsResponse(s);
            }
        })
                .subscribe(new ErrorToastSubscriber<String>(getContext(), tracker) {
                    @Override
                    protected void active(String response) {
                        //成功更新界面
                        onLoadFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request still goes through handleMessage, so the network toast
                        // appears and both the refresh and load-more spinners are stopped.
                        handleMessage(NetworkRequest.createMessage(387));
                    }
                });
    }

    /**
     * Returns the page to request and updates the refresh state. An empty list always yields "1"
     * and leaves pageNumber as it is. While the layout is refreshing it also yields "1", sets
     * isRefreshing and resets the last-item markers; otherwise it is a load-more and pageNumber
     * goes up by one, so with pageNumber 1 and items shown the result is "2".
     */
    private <T> String computeNextPage(List<T> list) {
        int size = list.size();
        if (size <= 0) {
            return "1";
        }
        String nextPage = "1";
        NewsItem topNewsItemBean = null;
        if (refreshLayout.isRefreshing()) {
            isRefreshing = true;
            lastPostTime = "0";
            lastId = "0";
        } else {
            isRefreshing = false;
            // The last element is only read when it is a NewsItem; other types leave the markers
            // unchanged.
            T last = list.get(list.size() - 1);
            if (last instanceof NewsItem) {
                topNewsItemBean = (NewsItem) last;
                lastPostTime = topNewsItemBean.getPosttime();
                lastId = topNewsItemBean.get_id();
            }
            pageNumber++;
            nextPage = pageNumber + "";
        }
        return nextPage;
    }

	/**
	 * Maps a numeric weather code to one of six icon strings by range: 3, 4, 37-39, 45 and 47 give
	 * thunderstorm; 5-12, 35 and 40 rain; 13-18, 41-43 and 46 snow; 26-28 cloud; 29, 30 and 44
	 * partly cloudy; any other code gets the last icon. Size and theme text colour are then set in
	 * every case.
	 */
	private void setWeatherIcon(WeatherIconView weatherIconView, int code) {
		if (code == 3 || code == 4 || code >= 37 && code <= 39 || code == 45
				|| code == 47) {
			weatherIconView.setIconResource(DataUtil.getStringById(getActivity().getResources(), R.string.wi_thunderstorm));
		} else if (code >= 5 && code <= 12 || code == 35 || code == 40) {
			weatherIconView.setIconResource(DataUtil.getStringById(getActivity().getResources(), R.string.wi_rain));
		} else if (code >= 13 && code <= 18 || code >= 41 && code <= 43
				|| code == 46) {
			weatherIconView.setIconResource(DataUtil.getStringById(getActivity().getResources(), R.string.wi_snow));
		} else if (code >= 26 && code <= 28) {
			weatherIconView.setIconResource(DataUtil.getStringById(getActivity().getResources(), R.string.wi_cloud));
		} else if (code == 29 || code == 30 || code == 44) {
			weatherIconView.setIconResource(DataUtil.getStringById(getActivity().getResources(), R.string.wi_wu_partlycloudy));
		} else {
			weatherIconView
					.setIconResource(DataUtil.getStringById(getActivity().getResources(),  R.string.wi_day_snow_thunderstorm));
		}
		weatherIconView.setIconSize(13);
		weatherIconView.setIconColor(BaseUtils.getMainTextColor(getActivity()));
	}

	/**
	 * Stores the navigation bean as a serializable argument, so onCreate can rebuild tabId, cateId
	 * and the channel name whenever the fragment is recreated.
	 */
	public static TucaoFragment newInstance(NewsNaviBean newsNaviBean) {
		TucaoFragment fragment = new TucaoFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_NEWS_NAVI_BEAN, newsNaviBean);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Logs the click and records an open-news analytics event for every showtype except "1", then
	 * opens the detail screen. The item must be a HomePageListRowsBean: is_user "1" selects
	 * TucaoContentActivity and anything else NewsContentActivity. The id is taken from newsItems
	 * at the given position, so that position must index newsItems. Any exception from the cast or
	 * the launch is caught and the click then does nothing.
	 */
	public void onItemClick(NewsItem itembean, int position) {
		String showtype = itembean.getShowtype();
		DebugLog.logEvent(TAG, "itembean position", "" + position,
				"showtype", showtype, "_id", itembean.get_id());

		if (!showtype.equals("1")) {
			// JSONObject-如当前城市、新闻频道、新闻标题、新闻来源、新闻作者等

			try {
				JSONObject extPar = new JSONObject();
				extPar.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
				extPar.put("新闻频道", channelName);
				extPar.put("新闻标题", itembean.getTitle());
				extPar.put("新闻来源", itembean.getSource_name());
				extPar.put("新闻作者", "");
				UserUtils.trackEvent(getActivity(), "打开新闻", extPar);

			} catch (Exception e) {
				DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
			}
		}

		// The "10" branch and the other branch build the same intent with the same extras.
		boolean isTucao = "10".equals(showtype);

		try {
			if (isTucao) {// 吐槽新闻

				Intent intent;
				if (((HomePageListRowsBean) itembean).getIs_user()
						.equals("1")) {
					// 吐槽新闻
					intent = new Intent(getActivity(),
							TucaoContentActivity.class);
				} else {
					// 普通新闻
					intent = new Intent(getActivity(),
							NewsContentActivity.class);
				}
				// 新闻ID
				intent.putExtra("_id", newsItems.get(position).get_id());
				String homeFieldFlag = "0";
				intent.putExtra("news_position_flag", homeFieldFlag);
				intent.putExtra("news_tab_name", "吐槽");
				// 新闻所在的频道ID
				intent.putExtra("news_tab_id", tabId);
				intent.putExtra("from_tag", "列表_吐槽");

				BaseUtils.startActivityWithAnim(getActivity(), intent);
			} else {

				Intent intent;
				if (((HomePageListRowsBean) itembean).getIs_user()
						.equals("1")) {
					// 吐槽新闻
					intent = new Intent(getActivity(),
							TucaoContentActivity.class);
				} else {
					// 普通新闻
					intent = new Intent(getActivity(),
							NewsContentActivity.class);
				}
				// 新闻ID
				intent.putExtra("_id", newsItems.get(position).get_id());
				String homeFieldFlag = "0";
				intent.putExtra("news_position_flag", homeFieldFlag);
				intent.putExtra("news_tab_name", "吐槽");
				// 新闻所在的频道ID
				intent.putExtra("news_tab_id", tabId);
				intent.putExtra("from_tag", "列表_吐槽");

				BaseUtils.startActivityWithAnim(getActivity(), intent);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Returns the tab id, not the display name; getChannelDisplayName returns the display name.
	 */
	@Override
	public String getChannelName() {
		return tabId;
	}

	public void setDisplayMode(String displayMode) {
		this.displayMode = displayMode;
	}

	@Override
	protected View getScrollView() {
		return recyclerView;
	}

	@Override
	public void setTabId(String tabId) {
		// Empty or null ids are ignored, so a blank value cannot replace a tab id already set;
		// readCachedNews uses that id as its cache key.
		if (!TextUtils.isEmpty(tabId))
			this.tabId = tabId;
	}

	@Override
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	@Override
	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	@Override
	public void setAutoLoad(boolean canAutoLoad) {
		this.canAutoLoad = canAutoLoad;
	}

	/**
	 * After 200 ms it forces a full reload: forceReload makes the next response clear and recache
	 * the list, pageNumber goes back to 1, and autoRefresh fires onRefresh, which calls
	 * loadNewsPage. Before the view exists only the flag is set.
	 */
	@Override
	public void refreshData() {
		try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    forceReload = true;
                    DebugLog.logMessage(TAG, "refreshData 从头部数据重新加载 000");
                    LoadingLogoManager.getInstance().hide();
                    if (refreshLayout != null) {
                        pageNumber = 1;
                        DebugLog.logMessage(TAG, "refreshData 从头部数据重新加载 111");
                        refreshLayout.autoRefresh();
                    }
                }
            }, 200);
		} catch (Exception e) {
			DebugLog.logWarning(TAG, "refreshData e", e.getMessage());
		}
	}

	@Override
	public void setListener(NewsTabFragment callback) {
		this.callback = callback;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void languageChoice(LanguageChangedEvent event) {
		// Silent language changes leave the list alone; otherwise the repository rebuilds copies of the
		// current items, and on the main thread these replace both the field and the adapter
		// contents.
		if (event.isUnchanged()) {
            return;
        }
        repository.convertTitles(newsItems).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<List<NewsItem>>() {
            @Override
            protected void active(List<NewsItem> items) {
                newsItems = items;
                adapter.setItemsAndNotify(items);
            }
        });
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The fragment is not kept across its activity's recreation; its state comes back through
		// the arguments and onSaveInstanceState.
		setRetainInstance(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both tabId and cateId are taken from the bean's tid, so the two request parameters start
		// out equal.
		if (getArguments() != null) {
			NewsNaviBean newsNacibean = (NewsNaviBean) getArguments()
					.getSerializable(ARG_NEWS_NAVI_BEAN);
			this.setAutoLoad(true);
			this.setTabId(newsNacibean.getTid());
			this.setCateId(newsNacibean.getTid());
			this.setChannelName(newsNacibean.getName());
		}
	}

	/**
	 * Builds the list, refresh header, list header and floating ad buttons, wires their listeners
	 * and restores tabId and cateId from saved state. It starts a load only when lastLoadTime
	 * shows that setUserVisibleHint has already run; otherwise that call will start it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View temView = inflater.inflate(R.layout.fragment_news_tucao,
				container, false);
		refreshLayout = (SmartRefreshLayout) temView.findViewById(R.id.refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);

		recyclerView = (RecyclerView) temView.findViewById(R.id.news_head_list);
		recyclerView
				.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new HomeNewsAdapter(getActivity());
        ScrollLoadHelper.attachRecyclerLoadMore(recyclerView, refreshLayout);
		recyclerView.setVerticalScrollBarEnabled(false);

		adapter.setItemClickListener(new HomeNewsAdapter.ItemClickListener() {
			@Override
			public void onItemClicked(NewsItem item, int position,
					Bundle bundle) {
				// Repeated taps in quick succession are dropped by ClickThrottleUtil.
				if (!ClickThrottleUtil.isQuickClick()) {
					TucaoFragment.this.onItemClick(item, position);
				}
			}
		});
		recyclerView.setAdapter(adapter);

		refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				loadNewsPage();
			}

			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Marks the load as a pull-down so that showNewItemsTip counts the new items after
				// the bind.
				pullRefreshing = true;
				try {
					UserUtils.sendEvent("刷新", channelName, "");
				} catch (Exception e) {
					DebugLog.logMessage(TAG, "列表广告统计出错");
				}
				loadNewsPage();
			}
		});
        refreshLayout.setRefreshHeader(new SmartListViewHead(getActivity()));
        refreshLayout.setHeaderHeight(80);
        // Inflated without a parent and handed to the adapter as its header; every header view
        // looked up below comes from this layout.
        headerView = inflater.inflate(R.layout.view_header_news_header, null);
		adapter.setHeaderView(headerView);

		newsAmountBar = headerView
				.findViewById(R.id.headview_newsamount);
		newsAmountBar.setBackgroundColor(getActivity().getResources().getColor(
                MainActivity.colorPrimary));
		amountText = (TextView) headerView.findViewById(R.id.tv_amout);
		channelSettingText = (TextView) headerView.findViewById(R.id.tv_channelsetting);
		settingsText = (TextView) headerView.findViewById(R.id.tv_settings);
		closeButton = (ImageView) headerView.findViewById(R.id.iv_close);

		bannerSlider = (SliderLayout) headerView.findViewById(R.id.sliderHead);
		bannerSlider.setDuration(3000);
		bannerSlider.setCustomIndicator((PagerIndicator) headerView
				.findViewById(R.id.custom_slider_image_indicator_head));

		fabBottomRight = (AdsFloatingActionButton) temView
				.findViewById(R.id.layout_bottom_right_menu);
		fabLeftTop = (AdsFloatingActionButton) temView.findViewById(R.id.layout_menu_left_top);
		fabRightTop = (AdsFloatingActionButton) temView
				.findViewById(R.id.layout_menu_right_top);
		fabLeft = (AdsFloatingActionButton) temView.findViewById(R.id.layout_menu_left);
		fabBottomRight.attachToRecyclerView(recyclerView);
		fabLeftTop.attachToRecyclerView(recyclerView);
		fabRightTop.attachToRecyclerView(recyclerView);
		fabLeft.attachToRecyclerView(recyclerView);
		adLeftTopImage = (ImageView) temView.findViewById(R.id.iv_ads_left_top);
		adRightTopImage = (ImageView) temView.findViewById(R.id.iv_ads_right_top);
		adBottomLeftImage = (ImageView) temView
				.findViewById(R.id.iv_ads_bottom_left);
		adBottomRightImage = (ImageView) temView
				.findViewById(R.id.iv_ads_bottom_right);

		// The settings bar starts visible only for city index 0 in display mode "2";
		// showNewItemsTip restores this same state after its tip.
		if (MainActivity.cityIndex == 0 && displayMode.equals("2")) {
			newsAmountBar.setVisibility(View.VISIBLE);
			amountText.setVisibility(View.GONE);
			closeButton.setVisibility(View.VISIBLE);
			settingsText.setVisibility(View.VISIBLE);
			channelSettingText.setVisibility(View.VISIBLE);
		}

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newsAmountBar.setVisibility(View.GONE);
			}
		});
		settingsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before opening channel settings, both navigation lists are deduplicated and
				// every recommended channel whose tid already appears in the user's list is
				// removed, so no channel is listed in both. Matches are collected first and
				// removed after the loops, because removing inside the for-each loop would throw
				// ConcurrentModificationException.
				MainActivity.newsNaviList = NewsNaviBean
						.removeRepeatNavi(MainActivity.newsNaviList);
				MainActivity.recomNaviList = NewsNaviBean
						.removeRepeatNavi(MainActivity.recomNaviList);
				List<NewsNaviBean> needRemoveBeans = new ArrayList<>();
				for (NewsNaviBean newsNaviBean : MainActivity.newsNaviList) {
					for (NewsNaviBean recomNaviBean : MainActivity.recomNaviList) {
						if (newsNaviBean.getTid().equals(
								recomNaviBean.getTid())) {
							needRemoveBeans.add(recomNaviBean);
							DebugLog.logWarning(TAG, "重复 recomNaviBean name", recomNaviBean.getName());
						}
					}
				}

				try {
					JSONObject extPar = new JSONObject();
					UserUtils.trackEvent(getActivity(), "点击自定义频道", extPar);
				} catch (Exception e) {
					DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
				}

				MainActivity.recomNaviList.removeAll(needRemoveBeans);
				Intent intent = new Intent(getActivity(),
						ChannelActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, 1365);
				getActivity().overridePendingTransition(
						R.anim.push_left_in, R.anim.push_no);
			}
		});
		// Saved values override the ones from the arguments, but only when they are non-empty.
		if (savedInstanceState != null) {
            if (!BaseUtils
                    .isEmptyOrNull(savedInstanceState.getString("tabtid")))
                tabId = savedInstanceState.getString("tabtid");
            if (!BaseUtils.isEmptyOrNull(savedInstanceState
                    .getString("cateid")))
                cateId = savedInstanceState.getString("cateid");
        }
        // Non-zero only when setUserVisibleHint(true) ran before the view existed; in that case
        // the first load starts here.
        if (0 != lastLoadTime) {
            loadCachedOrNetwork();
        }
		lastLoadTime = System.currentTimeMillis();
		return temView;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LoginEvent loginEvent) {
		// Only login events with this code hide the header bar; all others are ignored.
		if (loginEvent.getCode() == 1007) {
			newsAmountBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The slider is null until onCreateView has run.
		if (bannerSlider != null) {
            bannerSlider.startAutoCycle();
        }
	}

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
	 * A visible call before the view exists only records the time, so onCreateView will load.
	 * Later visible calls load again until a bind has succeeded and dataLoaded is set.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		long currTime = System.currentTimeMillis();
		if (isVisibleToUser) {
			// 第一次显示时由 onCreateView 处理，不需要刷新
			if (0 == lastLoadTime) {
			} else if (!dataLoaded) {
                loadCachedOrNetwork();
            }
			lastLoadTime = currTime;
		}
	}

	/**
	 * Dispatches on msg.what: one dedupes and rebinds the banner slider;
	 * another binds the header strip, the tip and the items and marks dataLoaded; the error code
	 * shows a toast. Exceptions in any branch are only logged, and both spinners are stopped at
	 * the end, so every load path, successful or failed, ends here.
	 */
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
				case REQUEST_BIG_NEWS :
					bigNewsList = HttpDataUtils.removeDuplicateRows(bigNewsList);
					bindBigNewsSlider(bigNewsList);
					DebugLog.logWarning(TAG, "首页顶部大图新闻成功 bigNewsBeanList size", bigNewsList.size()+"");
					break;
				case 1365 :
				initSmallAd();
		            DebugLog.logEvent(TAG, "LOAD_SUCCESS...", "", "interfaceRowsBeanList size",
		                    newsItems.size() + "");

				// 下拉刷新时提示新加载的新闻数
				try {
					// If the tip throws, pullRefreshing is reset so that a later non-pull load is
					// not counted.
					showNewItemsTip();
				} catch (Exception e) {
					pullRefreshing = false;
				}

				// The adapter receives its own list rather than newsItems itself.
				List<NewsItem> displayItems = new ArrayList<>();

				for (int i = 0; i < newsItems.size(); i++) {
					displayItems.add(newsItems.get(i));
				}

				adapter.setItemsAndNotify(displayItems);

				if (callback != null) {
					callback.updatePartners(callback.getCurrentPosition(), partnerList,
							this);
				}
				dataLoaded = true;
				break;
			case 387 : {
				Toast.makeText(getActivity(), "网络信号不佳！", Toast.LENGTH_SHORT).show();
			}

		}
		} catch (Exception e) {
			DebugLog.logWarning(TAG, "新闻列表 e", e.getMessage());
		}
		refreshLayout.finishRefresh();
		refreshLayout.finishLoadMore();
	}

	/**
	 * Runs on the main thread after a response has been parsed, so pageFlag must already be set by
	 * handleNewsResponse. It reapplies the is_page flag to load-more, rebinds the ad button and
	 * banner only for refresh-type loads, then binds the list.
	 */
	private void onLoadFinished() {
        if (pageFlag.equals("1")) {
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
		if (isRefreshing || forceReload) {
            bindAdButtons();
            handleMessage(NetworkRequest.createMessage(REQUEST_BIG_NEWS));
        }
		handleMessage(NetworkRequest.createMessage(1365));
	}

	/**
	 * Posted to the main looper, so it runs after the current main-thread work. It skips when
	 * auto-load is off or the fragment is detached. If a cached response exists for tabId it is
	 * shown; otherwise a pull-to-refresh is started, which loads from the network.
	 */
	private void loadCachedOrNetwork() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 如果已设置不自动获取数据
				if (!canAutoLoad || getActivity() == null)
					return;
				String string = readCachedNews();
				if (!BaseUtils.isEmptyOrNull(string)) {
					// Cached content is parsed as a refresh, so it replaces the list instead of
					// appending to it.
					isRefreshing = true;
					showCachedNews(string);
				} else
					refreshLayout.autoRefresh();

			}
		}, 0);
	}

	/**
	 * Feeds the cached JSON through requestText and then through the same handleNewsResponse and
	 * onLoadFinished steps as a network response, so cached and live data bind the same way;
	 * because isRefreshing is true, the same cache entry is also written again.
	 */
	private void showCachedNews(String content) {

		requestText(content, tabId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                handleNewsResponse(s);
            }
        })
                .subscribe(new ErrorToastSubscriber<String>(getContext(), tracker) {
                    @Override
                    protected void active(String response) {
                        //成功更新界面
                        onLoadFinished();
                    }
                });
    }

	/**
	 * Rebuilds the banner: clears old slides, hides the slider when the list is empty and adds one
	 * text slide per item. The loop stops at the first item with no photo list or an empty first
	 * photo URL, so later items are dropped: for items A, B without a photo, and C, only A is
	 * shown.
	 */
	private void bindBigNewsSlider(List<BigNewsBean> bigNewsBeanList) {

		if (bannerSlider != null) {
			bannerSlider.removeAllSliders();
			bannerSlider.startAutoCycle();
			int len = bigNewsBeanList.size();

			bannerSlider
					.setVisibility(bigNewsBeanList.size() > 0 ? View.VISIBLE
							: View.GONE);

			bannerSlider.setDrawingCacheEnabled(true);

			if (len <= 0) {
				return;
			}

			for (int i = 0; i < len; i++) {
				if (bigNewsBeanList.get(i).getPhoto() == null)
					return;
				String imgUrl = bigNewsBeanList.get(i).getPhoto().get(0);
				String mUrl = bigNewsBeanList.get(i).getUrl();
				if (BaseUtils.isEmptyOrNull(imgUrl)) {
					return;
				}
				final TextSliderView textSliderView = new TextSliderView(
						getActivity());
				textSliderView.image(imgUrl)
						.description(bigNewsBeanList.get(i).getTitle())
						.setScaleType(BaseSliderView.ScaleType.CenterCrop)
						.empty(R.drawable.base_load_big_img)
						.error(R.drawable.base_load_big_img)
						.setOnSliderClickListener(
								new BaseSliderView.OnSliderClickListener() {
									@Override
									public void onSliderClick(
											BaseSliderView slider) {
										// Title and url are read from the slide's own bundle,
										// filled below when the slide was built.
										String title = slider.getBundle()
												.getString("title");
										String url = slider.getBundle()
												.getString("url");
										DebugLog.logEvent(TAG,
												"onSliderClick title", title,
												"url", url);
										try {
											String _id = BaseUtils.getStrEnd(url);

											UserUtils.sendEvent("大图新闻", slider.getBundle().getString("title"),
													_id);
										} catch (Exception e) {
											DebugLog.logMessage(TAG, "大图新闻谷歌统计出错");
										}

										Intent intent;

                                        Uri uri = Uri.parse(url);
                                        String host = uri.getHost();
                                        DebugLog.logMessage(TAG, "onSliderClick host = " + host + ", authority = "
                                                + uri.getAuthority() + ", scheme = " + uri.getScheme());

										// Links on the two news hosts open the in-app article by
										// the id taken from the URL; the second check passes the
										// link to NewsUtils and returns; any other link opens in
										// WebActivity with the slide's url and title.
										if (host.contains("newsportal.example") || host.contains("newsmirror.example")) {
                                            intent = new Intent(getActivity(),
                                                    NewsContentActivity.class);
											intent.putExtra("from_tag", "列表_吐槽");

                                            intent.putExtra("_id", BaseUtils.getStrEnd(url));
                                            intent.putExtra("news_position_flag", "0");
                                        } else if (url.contains("kantv.im")) {
                                            NewsUtils.openVideoSiteUrl(getActivity(), url);
                                            return;
                                        } else {
											// 站外跳转
											intent = new Intent(getActivity(),
													WebActivity.class);
											intent.putExtra("url", slider
													.getBundle().getString("url"));
											intent.putExtra("title", slider
													.getBundle()
													.getString("title"));

										}
										BaseUtils.startActivityWithAnim(getActivity(), intent);

									}
								});

				// add your extra information
				textSliderView.bundle(new Bundle());
				// Each slide carries its own bundle with title, url, source name and image URL for
				// its click listener.
				textSliderView.getBundle().putString("title",
						bigNewsBeanList.get(i).getTitle());
				textSliderView.getBundle().putString("url",
						bigNewsBeanList.get(i).getUrl());
				textSliderView.getBundle().putString("source_name",
						bigNewsBeanList.get(i).getSource_name());
				textSliderView.getBundle().putString("imageUrl", imgUrl);
				bannerSlider.addSlider(textSliderView);
			}
		}
	}

	// 以下为缓存
	private boolean writeStringToStream(String string, OutputStream outputStream) {
		// Copies the string's UTF-8 bytes into the stream through 8 KB buffers and returns false
		// on an IOException, so the caller can abort the cache edit. Closing the buffered writer
		// in finally also closes the given stream.
		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		try {
			in = new BufferedInputStream(new ByteArrayInputStream(
					string.getBytes(StandardCharsets.UTF_8)),
					8 * 1024);
			out = new BufferedOutputStream(outputStream, 8 * 1024);
			int b;
			while ((b = in.read()) != -1) {
				out.write(b);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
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
	}

	/**
	 * After a pull-down it compares the ids from before and after, skipping showtypes 5096, 5097
	 * and 5098, and for a positive difference shows "loaded N new" in the header bar for 2 s. With
	 * no earlier items nothing is counted. In every case previousItems is then replaced by the
	 * current list, so the next pull-down compares against this one.
	 */
	private void showNewItemsTip() {

		if (pullRefreshing) {
			int difference = 0;

			if (previousItems.size() > 0) {
				for (int i = 0; i < previousItems.size(); i++) {
					if (!previousItems.get(i).getShowtype().equals("5096")
							&& !previousItems.get(i).getShowtype()
							.equals("5097")
							&& !previousItems.get(i).getShowtype()
							.equals("5098")) {
						preIds.add(previousItems.get(i).get_id());
						DebugLog.logMessage(TAG, "前=  " + previousItems.get(i).get_id()
								+ "   type=  " + previousItems.get(i).getShowtype());
					}
				}
				for (int i = 0; i < newsItems.size(); i++) {
					if (!newsItems.get(i).getShowtype().equals("5096")
							&& !newsItems.get(i).getShowtype().equals("5097")
							&& !newsItems.get(i).getShowtype().equals("5098")) {
						postIds.add(newsItems.get(i).get_id());
						DebugLog.logMessage(TAG, "后= " + newsItems.get(i).get_id()
								+ "   type=  " + newsItems.get(i).getShowtype());
					}
				}

				LinkedList<String> diflist = (LinkedList<String>) CollectionUtils.difference(preIds, postIds);

				DebugLog.logMessage(TAG, "diflist " + diflist.size());
				difference = diflist.size();
				pullRefreshing = false;

			}

			if (difference > 0) {
				newsAmountBar.setVisibility(View.VISIBLE);
				amountText.setVisibility(View.VISIBLE);
				closeButton.setVisibility(View.GONE);
				settingsText.setVisibility(View.GONE);
				channelSettingText.setVisibility(View.GONE);
				amountText.setText("加载了最新" + difference + "条新闻");
				// After 2 s the bar is hidden, then shown again in its settings form if the city
				// and display mode call for it.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						newsAmountBar.setVisibility(View.GONE);
						if (MainActivity.cityIndex == 0
								&& displayMode.equals("2")) {
							newsAmountBar.setVisibility(View.VISIBLE);
	
							amountText.setVisibility(View.GONE);
							closeButton.setVisibility(View.VISIBLE);
							settingsText.setVisibility(View.VISIBLE);
							channelSettingText.setVisibility(View.VISIBLE);
						}
					}
				}, 2000);
	
			} else if (MainActivity.cityIndex == 0 && displayMode.equals("2")) {
				newsAmountBar.setVisibility(View.VISIBLE);
				amountText.setVisibility(View.GONE);
				closeButton.setVisibility(View.VISIBLE);
				settingsText.setVisibility(View.VISIBLE);
				channelSettingText.setVisibility(View.VISIBLE);

			}
		}

		preIds.clear();
		postIds.clear();
		previousItems.clear();

		previousItems.addAll(newsItems);
	}

	/**
	 * Parses one list response into the shared fields. For refresh-type loads (isRefreshing or
	 * forceReload) it caches the raw text, clears the lists and reads the banner items; then come
	 * rows and partners, plus top news, the guide section and the small ad on a refresh; finally
	 * the new rows are sliced, appended to newsItems and filtered. It throws JSONException when
	 * data, or on a refresh topnews, is missing, which sends the chain to onError.
	 */
	private void handleNewsResponse(String s) throws JSONException {
		firstPage = false;
		DebugLog.logWarning(TAG, "新闻列表 请求成功 response", new JSONObject(s).toString());
		JSONObject jsonobject = new JSONObject(s).getJSONObject("data");

		try {
			// A missing is_page is treated as "0", which turns load-more off.
			pageFlag = jsonobject.getString("is_page");
		} catch (Exception e) {
			pageFlag = "0";
		}

        if (pageFlag.equals("1")) {
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }

		if (isRefreshing || forceReload) {

			try {
				File cacheDir = BaseUtils.getDiskCacheDir(getActivity(), "news");
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}
				// The cache is opened with the app version code, so entries written under another
				// version are discarded; each key holds one value, and the cache is capped at 10
				// MB.
				final DiskLruCache mDiskLruCache = DiskLruCache.open(cacheDir,
						BaseUtils.getVersionCode(getActivity()), 1, 1024 * 1024 * 10);
				// edit returns null while another edit of the same key is open, and in that case
				// this response is not cached.
				final DiskLruCache.Editor editor = mDiskLruCache.edit(tabId);
				mDiskLruCache.flush();
				if (editor != null) {
					// Writing and committing run on a separate thread, which closes the cache
					// afterwards.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								OutputStream outputStream = editor.newOutputStream(0);
								if (writeStringToStream(s, outputStream)) {

									editor.commit();
								} else {
									editor.abort();
								}
								DebugLog.logMessage(TAG, "DishCurCache 缓存成功");
							} catch (Exception e) {
								DebugLog.logMessage(TAG, "DishCurCache 缓存失败");
								DebugLog.logMessage(TAG, "editor error" + e.getMessage());
							} finally {
								try {
									mDiskLruCache.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
				} else {
					mDiskLruCache.close();
				}
			} catch (IOException e) {
				DebugLog.logMessage(TAG, "DishCurCache 缓存失败");
				e.printStackTrace();
			}
			// A refresh response is always page 1, so the counter restarts here.
			pageNumber = 1;

			// 每刷新的时候，清空数据
			bigNewsList.clear();
			newsItems.clear();
			UrlConfig.adList.clear();

			try {
				JSONArray bignewsArray = jsonobject.getJSONArray("bignews");
				if (bignewsArray != null) {
					Type bignewsbeantype = new TypeToken<List<BigNewsBean>>() {
					}.getType();

					DebugLog.logWarning(TAG, "顶部大图新闻成功 bignewsArray len", bignewsArray.length() + "");

					// Parses the bignews array into bigNewsList; a parse failure is swallowed and
					// leaves the banner list empty after the clear above.
					HttpDataUtils.addListRows(bigNewsList, s, "bignews",
							isRefreshing, bignewsbeantype, TAG, 0);
				}
			} catch (Exception e) {
			}

			forceReload = false;
			String showAddText = "";
			try {

				showAddText = jsonobject.getString("weburl");
				DebugLog.logMessage(TAG, "weburl value" + showAddText);

			} catch (Exception e) {
			}
		}

		Type listRowsBeanListType = new TypeToken<List<HomePageListRowsBean>>() {
		}.getType();

		try {
			// Only checks that rows is present and logs when it is not; the actual parse is done
			// by addListRows below.
			jsonobject.getJSONArray("rows");
		} catch (Exception e) {
            DebugLog.logWarning(TAG, "rows e", e.getMessage());
		}
		// 合作伙伴
        try {
            // partnerList is replaced from partners.list; any failure empties it, so the callback
            // never gets partners from an older response.
            JSONObject mPartnersJson = jsonobject.getJSONObject("partners");

            if (mPartnersJson != null) {
                Type mPartnerBeanTypeList = new TypeToken<ArrayList<PartnerBean>>() {
                }.getType();
                Gson gson = new Gson();
                partnerList = gson.fromJson(mPartnersJson.getJSONArray("list")
                        .toString(), mPartnerBeanTypeList);
                DebugLog.logMessage(TAG, "合作伙伴 mPartnerBeanList sie = "
                        + partnerList.size());
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "mPartnersJson e", e.getMessage());
            partnerList.clear();
        }
        List interfaceRowsBeanList = new ArrayList<>();
        HttpDataUtils.addListRows(interfaceRowsBeanList, s, "rows", isRefreshing,
                listRowsBeanListType, TAG, 0);

		if (isRefreshing) {

			List<HomePageListRowsBean> toppest = null;

			Type homePageListRowsBeanListType = new TypeToken<List<HomePageListRowsBean>>() {
			}.getType();

			// 置顶新闻
			JSONArray toppestJson = jsonobject.getJSONArray("topnews");
			toppest = (List<HomePageListRowsBean>) new Gson().fromJson(toppestJson.toString(), homePageListRowsBeanListType);

            // Top news goes ahead of the rows only when there are rows; a guide item is then
            // inserted at index 0, so the order becomes guide, top news, rows.
            if (toppest != null && !interfaceRowsBeanList.isEmpty()) {
                interfaceRowsBeanList.addAll(0, toppest);
            }
			// 新闻频道首页版块列表
			try {
				JSONArray guideArray = jsonobject.getJSONArray("guide");
				if (guideArray != null && guideArray.length() > 0) {
					GuideSectionBean gfb = new GuideSectionBean();
					Type guideBeanType = new TypeToken<List<GuideSectionBean.Data>>() {
					}.getType();

					List<GuideSectionBean.Data> guideBean = (List<GuideSectionBean.Data>) new Gson()
							.fromJson(guideArray.toString(), guideBeanType);
					gfb.setGuide(guideBean);
					// The guide item uses "guide" as both showtype and id, which sets it apart
					// from news rows.
					gfb.setShowtype("guide");
					gfb.set_id("guide");

					DebugLog.logWarning(TAG, "新闻频道首页版块列表 guideArray len", guideArray.length() + "");
					interfaceRowsBeanList.add(0, gfb);
				}
			} catch (Exception e) {
				DebugLog.logWarning(TAG, "新闻频道首页版块列表 e", e.getMessage());
			}

			try {
				// smallAd is replaced by every refresh response that has a smallad object; a parse
				// failure is only logged and keeps the previous value.
				JSONObject smallAdJson = jsonobject.getJSONObject("smallad");
				if (smallAdJson != null) {
					Type smallAdbean = new TypeToken<NewsSmallAdBean>() {
					}.getType();
					smallAd = (NewsSmallAdBean) new Gson().fromJson(
							smallAdJson.toString(), smallAdbean);
					// 天气广告未配置的时候，weather_ad值为空[]
					if (smallAdJson.has("weather_ad")&& !smallAdJson.get("weather_ad").toString().equals("[]")) {
						weatherAd = new Gson().fromJson(smallAdJson.get("weather_ad").toString(), WeatherAdBean.class);
					}
					DebugLog.logMessage(TAG, "新闻频道小图广告 smallad "
							+ smallAdJson.toString());
				}
			} catch (Exception e) {
				DebugLog.logWarning(TAG, "新闻频道小图广告 e", e.getMessage());
			}

		}

		// sliceNews, given the page number and the count from countNewsBeforeAd, decides which
		// parsed rows are appended; filterNews then returns the list that replaces newsItems.
		newsItems.addAll(sliceNews(interfaceRowsBeanList, pageNumber, countNewsBeforeAd(newsItems, false)));
        newsItems = filterNews(newsItems);

    }

	/**
	 * Returns the cached response for tabId, or an empty string when the tab id is empty, nothing
	 * is cached or reading fails. It opens the cache with the same version code as the writer, so
	 * after a version change the result is empty.
	 */
	private String readCachedNews() {
		String string = "";
		try {
			File cacheDir = BaseUtils.getDiskCacheDir(getActivity(), "news");

			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			// 频道ID为空时不读取缓存
			if (BaseUtils.isEmptyOrNull(tabId))
				return "";
			DiskLruCache mDiskLruCache = DiskLruCache.open(cacheDir,
					BaseUtils.getVersionCode(getActivity()), 1, 1024 * 1024 * 100);
			try {
				DebugLog.logMessage(TAG, "getNewsData  tid" + tabId);
				DiskLruCache.Snapshot snapShot = mDiskLruCache.get(tabId);
				if (snapShot != null) {
					try {
						string = BaseUtils.readStreamToString(snapShot
								.getInputStream(0));
					} finally {
						snapShot.close();
					}
				}
			} finally {
				mDiskLruCache.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return string;
	}

	/**
	 * 添加天气广告条目
	 *
	 * @param rateAdLayout
	 *            布局
	 * @param gravity
	 *            方向
	 */
	private void addWeatherAdView(LinearLayout rateAdLayout, int gravity) {

		LinearLayout layoutWeatherAds = (LinearLayout) View.inflate(
				getContext(), R.layout.layout_weather_ads, null);
		layoutWeatherAds.setGravity(gravity);
		ImageView weatherAdsImg = (ImageView) layoutWeatherAds
				.findViewById(R.id.weather_ads_img);
		TextView adsTitle = (TextView) layoutWeatherAds
				.findViewById(R.id.ads_title);

		WeatherIconView weatherIconView = (WeatherIconView) layoutWeatherAds
				.findViewById(R.id.imageWeatherIcon);

		TextView weatherLowTemp = (TextView) layoutWeatherAds
				.findViewById(R.id.weatherLowTemp);

		// With a photo, the image, title and click-through come from weatherAd; otherwise the
		// image is hidden and a fixed title is shown.
		if (weatherAd != null && weatherAd.getPhoto() != null && weatherAd.getPhoto().size() > 0) {
			GlideHelper.with(getContext())
					.load(weatherAd.getPhoto().get(0))
					.placeholder(R.drawable.base_load_default_img)// 占位符，也就是加载中的图片
					.error(R.drawable.base_load_default_img)// 异常时候显示的图片
					.fitCenter().into(weatherAdsImg);
			adsTitle.setText(weatherAd.getTitle());
			layoutWeatherAds.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NewsUtils.openAdLink(getActivity(), weatherAd.getUrl());
				}
			});
		} else {
			weatherAdsImg.setVisibility(View.GONE);
			adsTitle.setText("今日天气");
		}

		// The weather code must parse as an int; a non-numeric code throws, and initSmallAd
		// catches it and leaves the strip as it was.
		setWeatherIcon(weatherIconView, Integer.parseInt(smallAd.getWeather().code));
		// A low of 12 and a high of 20 give "12°C-20°C".
		weatherLowTemp.setText(smallAd.getWeather().low + "°C" + "" + "-"
                + smallAd.getWeather().high + "°C");

		// Clears the container first, so rebinding on each refresh replaces the entry instead of
		// stacking a new one.
		rateAdLayout.removeAllViews();
		rateAdLayout.addView(layoutWeatherAds);
	}

	/**
	 * 添加汇率广告条目
	 *
	 * @param rateAdLayout
	 *            左右放置的视图
	 * @param gravity
	 *            方向
	 */
	private void addRateAdView(LinearLayout rateAdLayout, int gravity) {
		LinearLayout layoutRateAds = (LinearLayout) View.inflate(getContext(),
				R.layout.layout_rate_ads, null);
		layoutRateAds.setGravity(gravity);
		ImageView rateAdsImg = (ImageView) layoutRateAds
				.findViewById(R.id.rete_ads_img);
		TextView ratesAdsTitle = (TextView) layoutRateAds
				.findViewById(R.id.tate_ads_title);
		TextView exchangeRate = (TextView) layoutRateAds
				.findViewById(R.id.exchangeRate);
        // A click listener is only attached when the ad has a non-empty url.
        if (!TextUtils.isEmpty(smallAd.getUrl())) {
            layoutRateAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsUtils.openAdLink(getActivity(), smallAd.getUrl());
                }
            });
        }
		if (smallAd.getPhoto() != null && smallAd.getPhoto().size() > 0) {
			GlideHelper.with(getContext())
					.load(smallAd.getPhoto().get(0))
					.placeholder(R.drawable.base_load_default_img)// 占位符，也就是加载中的图片
					.error(R.drawable.base_load_default_img)// 异常时候显示的图片
					.fitCenter().into(rateAdsImg);
		} else {
			rateAdsImg.setVisibility(View.GONE);
		}
		ratesAdsTitle.setText(smallAd.getTitle());
		exchangeRate.setText(smallAd.getRate());
		rateAdLayout.removeAllViews();
		rateAdLayout.addView(layoutRateAds);
	}

	/**
	 * Fills the header's weather and exchange-rate strip once a small ad has been parsed. A
	 * rate_weather of "left" puts the rate entry on the left and the weather on the right; any
	 * other value swaps them. Errors are logged and the strip stays as it was.
	 */
	private void initSmallAd() {
		try {
			if (headerView != null && smallAd != null) {
				weatherRateView = headerView
						.findViewById(R.id.calendar_weather_rate);

				LinearLayout left = (LinearLayout) weatherRateView
						.findViewById(R.id.ads_left);

				LinearLayout right = (LinearLayout) weatherRateView
						.findViewById(R.id.ads_right);

				if (smallAd.getRateWeather().equals("left")) {
					addWeatherAdView(right, Gravity.RIGHT);
					addRateAdView(left, Gravity.LEFT);
				} else {
					addWeatherAdView(left, Gravity.LEFT);
					addRateAdView(right, Gravity.RIGHT);
                }

                weatherRateView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			DebugLog.logMessage(TAG, "initSmallAd e" + e.getMessage());
		}
	}

	/**
	 * Returns the display name, whereas getChannelName returns the tab id.
	 */
	public String getChannelDisplayName() {
		return channelName;
	}

	public boolean isCanAutoLoad() {
		return canAutoLoad;
	}

	public String getCateId() {
		return cateId;
	}
}
