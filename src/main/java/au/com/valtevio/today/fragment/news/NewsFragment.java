/*
 * Shows one news tab as a pull-to-refresh, load-more list whose header holds a big-news slider,
 * deal categories, weather and rate boxes, a hot image, hot topics, two ad slots and corner ad
 * buttons. loadNewsList builds the request. On an IO thread the raw JSON is cached per tab, and
 * parseNewsList fills the shared fields (rows, bigNews, dealList, adRows, smallAd, topImg,
 * partners, hotTopics). Back on the main thread, finishLoad calls handleMessage, which renders
 * from those fields. The flags page, firstPage, refreshing, needCompare and canRefresh carry state
 * between these steps, and autoLoadCache replays the disk cache when the tab reappears.
 */
package au.com.valtevio.today.fragment.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.ChannelActivity;
import au.com.valtevio.today.activity.news.AllTopicActivity2;
import au.com.valtevio.today.activity.news.MyTopicActivity;
import au.com.valtevio.today.activity.news.TopicDetailActivity;
import au.com.valtevio.today.beans.news.AirwinAdBean;
import au.com.valtevio.today.beans.news.BigNewsBean;
import au.com.valtevio.today.beans.news.DealBean;
import au.com.valtevio.today.beans.news.GuideSectionBean;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.news.HotTopic;
import au.com.valtevio.today.beans.news.NewsHot;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.news.NewsSmallAdBean;
import au.com.valtevio.today.beans.news.PartnerBean;
import au.com.valtevio.today.beans.news.TopNewsBean;
import au.com.valtevio.today.beans.news.WeatherAdBean;
import au.com.valtevio.today.beans.video.VideoBean;
import au.com.valtevio.today.fragment.ScrollableFragment;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.AdsFixTextBinder;
import au.com.valtevio.today.utils.AdsSourceHelper;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ClickThrottleUtil;
import au.com.valtevio.today.utils.CollectionUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.video.VideoPlayerManager;
import au.com.valtevio.today.vadapters.news.DescountTabAdapter;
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

import au.com.valtevio.today.event.HotIdEvent;
import au.com.valtevio.today.event.LanguageChangedEvent;
import au.com.valtevio.today.event.LoginEvent;
import au.com.valtevio.today.event.CityChangeEvent;
import au.com.valtevio.today.event.VoteEvent;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import au.com.valtevio.today.beans.AdItem;
import app.callback.NewsHeaderCallback;
import au.com.valtevio.today.beans.NewsItem;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
 * 新闻列表
 */
public class NewsFragment extends ScrollableFragment implements NewsHeaderCallback, View.OnClickListener {
    private static final String TAG = "NewsFragment";
    /**
     * Message code that handleMessage answers by rebuilding the slider and the deal strip;
     * finishLoad sends it only for a first page or a refresh, and always before the general 1365
     * render.
     */
    private static final int MSG_BIG_NEWS = 0x516;

    /**
     * Zero until onCreateView first finishes. Once it is non-zero, a later onCreateView or a
     * return to visibility in setUserVisibleHint triggers autoLoadCache.
     */
    protected long lastLoadTime = 0;
    /**
     * Used only by setUserVisibleHint, to drop pending refreshRunnable callbacks when the tab is
     * hidden.
     */
    Handler handler = new Handler();
    private RecyclerView newsRecyclerView;
    /**
     * Set through setVisible; autoLoadCache does nothing while this is false.
     */
    private boolean visible = true;
    /**
     * Tab id. It is sent as newsType, used as the disk cache key in cacheNews and readCache, and
     * compared with fixed ids to pick tab-specific behaviour.
     */
    private String tabId;
    private String cateId;
    private String channel;
    private SmartRefreshLayout refreshLayout;
    private ArrayList<PartnerBean> partners = new ArrayList<>();
    /**
     * True until the first parseNewsList call; while it is true, loadNewsList sends isfirst=1, and
     * afterwards it sends an empty value.
     */
    private boolean firstLoad = true;
    /**
     * Set before a page-1 reload (pull refresh, hot image tap, stale cache). flushAmountCompare
     * reads it to count new items and clears it once a comparison has been made; onError also
     * clears it.
     */
    private boolean needCompare = false;
    private Handler delayHandler = new Handler();
    /**
     * Scratch id lists that flushAmountCompare fills and then empties, so they only hold ids
     * during one comparison.
     */
    private List<String> oldIds = new ArrayList<>();
    private List<String> newIds = new ArrayList<>();
    private List<String> oldHotIds = new ArrayList<>();
    private List<String> newHotIds = new ArrayList<>();
    /**
     * Snapshot of rows taken after each compare pass; the next page-1 result is compared against
     * it.
     */
    private List<NewsItem> oldRows = new ArrayList<>();
    private View amountView;
    private View layoutLocatTips;
    private TextView tipsText;
    private View headerView;
    private View hotView;
    private TextView amountText;
    private ImageView hotIcon;
    private NewsHot topImg;
    private ImageView iconImage;
    private NewsSmallAdBean smallAd;
    private WeatherAdBean weatherAd;
    private TextView settingsText;
    private TextView channelSettingText;
    /**
     * Guards load-more. onLoadMore clears it before requesting, and parseNewsList or onError set
     * it back, so a second load-more while one is in flight only finishes the footer.
     */
    private boolean canRefresh = true;
    private ImageView closeImage;
    private SliderLayout sliderLayout;
    private List<NewsNaviBean> naviList = new ArrayList<>();
    /**
     * Guards the hot-image refresh. It is cleared on tap and set back only in the success path of
     * loadNewsList.
     */
    private boolean canRefreshTop = true;
    /**
     * One-shot flag read by loadNewsList: the next request sends topImg's id (or 12) as recid,
     * then the flag is cleared.
     */
    private boolean useDefaultRecId = false;
    /**
     * Once a hot-image tap sets it, later requests pick recid from topImg's id as laid out in
     * loadNewsList.
     */
    private boolean hotTopicRequest = false;

    /**
     * 1-based page to request. It is reset to 1 for refreshes and incremented after each
     * successful load, from the network or the cache, so once page 1 shows a load-more asks for
     * page 2.
     */
    private int page = 1;
    /**
     * Derived from page by getPageParam. When true, parseNewsList rebuilds the header data and
     * finishLoad re-renders the slider, the deals and the corner ad.
     */
    private boolean firstPage = true;
    /**
     * Forces parseNewsList to rebuild every list as for page 1 and makes loadNewsList cache the
     * response; parseNewsList clears it.
     */
    private boolean refreshing = false;
    /**
     * Value of data.is_page. finishLoad enables load-more only when it equals 1, and parsing
     * defaults it to 0 when the key is absent.
     */
    private String isPage;
    private List<NewsItem> rows = new ArrayList<>();
    /**
     * Items from ext_ads, replaced by every parse that has any. Index 0 and index 1 feed the two
     * header ad slots, and index 0 is also what onClick opens.
     */
    private List<NewsItem> adRows = new ArrayList<>();
    private List<BigNewsBean> bigNews = new ArrayList<>();
    /**
     * Parent tab fragment; when it is set, handleMessage passes it the partner list to show.
     */
    private NewsTabFragment listener;
    /**
     * Set by setSettingMode. The value 2 together with MainActivity.cityIndex 0 shows the
     * channel-settings strip in the header bar.
     */
    private String settingMode = "";
    private HomeNewsAdapter adapter;
    private List<DealBean> dealList = new ArrayList<>();
    /**
     * Deal category chosen in the deal strip. loadNewsList sends it as dealcate whenever it is
     * non-empty, so it stays in effect for every later request.
     */
    private String dealCate;
    /**
     * Inflates the deal strip from its ViewStub and fills a horizontal list with the deals.
     * Choosing a category stores it in dealCate and calls autoRefresh, whose onRefresh reloads
     * page 1 with that category. A null or empty list leaves the stub uninflated.
     */
    private void showDeals(List<DealBean> deals) {
        if(deals != null && deals.size() > 0) {
            ViewStub viewStub = headerView.findViewById(R.id.vs_descount_tab);
            View inflated = viewStub.inflate();

            RecyclerView rvList = inflated.findViewById(R.id.rv_list);
            rvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            DescountTabAdapter.CategoryListener categoryListener = new DescountTabAdapter.CategoryListener() {
                @Override
                public void onCategorySelected(String category) {
                    dealCate = category;
                    refreshLayout.autoRefresh();
                }
            };
            DescountTabAdapter adapter = new DescountTabAdapter(getContext(), categoryListener);
            adapter.setDeals(deals);
            rvList.setAdapter(adapter);
        }
    }


    /**
     * Rebuilds the auto-cycling slider from bigNewsBeanList. If there is no slider, it stops; if
     * the list is empty, the slider is hidden. Each slide shows the first photo and the title.
     * Tapping a slide logs an analytics event, then opens the item as an ad with this tab's
     * channel path.
     */
    private void showBigNews(List<BigNewsBean> bigNewsBeanList) {
        if (sliderLayout != null) {
            sliderLayout.removeAllSliders();
            sliderLayout.startAutoCycle();
        } else {
            return;
        }
        int bigNewsSize = bigNewsBeanList.size();
        sliderLayout.setVisibility(bigNewsSize > 0 ? View.VISIBLE : View.GONE);
        sliderLayout.setDrawingCacheEnabled(true);
        if (bigNewsSize <= 0) {
            return;
        }
        for (int i = 0; i < bigNewsSize; i++) {
            if (bigNewsBeanList.get(i).getPhoto() == null) {
                // A null photo list stops the loop, so that item and every later one are left out.
                break;
            }
            // The first photo is cast to a String URL, so the photo list must be non-empty. An
            // exception here propagates to handleMessage, which logs it and still finishes the
            // refresh indicators.
            String imgUrl = bigNewsBeanList.get(i).getPhoto().get(0);
            bigNewsBeanList.get(i).getUrl();
            if (BaseUtils.isEmptyOrNull(imgUrl)) {
                // An empty first photo URL returns at once. This slide and all later ones are
                // dropped, while the slides already added stay.
                return;
            }
            TextSliderView textSliderView = new TextSliderView(getActivity());
            final AdItem item = bigNewsBeanList.get(i);
            textSliderView
                    .image(imgUrl)
                    .description(bigNewsBeanList.get(i).getTitle())
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .empty(R.drawable.base_load_big_img)
                    .error(R.drawable.base_load_big_img)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", item.get_id());
                            bundle.putString("channel", "首页幻灯广告");
                            AnalyticsTracker.getInstance(getContext()).logEvent("广告", bundle);

                            NewsUtils.openAdWithBean(getActivity(), item, "广告位", tabId, channel, NewsUtils.getChannelPath(tabId));
                        }
                    });
            //add your extra information
            textSliderView.bundle(new Bundle());
            // The title, URL, source name and image URL ride on the slide's bundle, so each slide
            // carries its own data.
            textSliderView.getBundle().putString("title", bigNewsBeanList.get(i).getTitle());
            textSliderView.getBundle().putString("url", bigNewsBeanList.get(i).getUrl());
            textSliderView.getBundle().putString("source_name", bigNewsBeanList.get(i).getSource_name());
            textSliderView.getBundle().putString("imageUrl", imgUrl);
            sliderLayout.addSlider(textSliderView);
        }
    }

    /**
     * Writes the raw response to the disk cache, keyed by tabId, with one entry per tab. The cache
     * lives in the news directory, versioned by app version, with one value per entry and at most
     * 10 MiB. If the cache fails to open, or the editor is null because an edit is already open
     * for the key, nothing is cached. The actual write runs on a new thread.
     */
    private void cacheNews(final String response) {
        File file;
        DiskLruCache diskLruCache = null;
        try {
            file = BaseUtils.getDiskCacheDir(getActivity(), "news");
            if (!file.exists()) {
                file.mkdirs();
            }
            diskLruCache = DiskLruCache.open(file, BaseUtils.getVersionCode(getActivity()), 1, 10 * 1024 * 1024);
        } catch (IOException e) {
            DebugLog.logMessage(TAG, "DishCurCache 缓存失败");
            e.printStackTrace();
        }
        if (diskLruCache == null) {
            return;
        }
        try {
            final DiskLruCache cache = diskLruCache;
            final DiskLruCache.Editor editor = diskLruCache.edit(tabId);
            diskLruCache.flush();
            if (editor != null) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(response);
                            // cachedate (epoch milliseconds) and cachedomain are read back by
                            // autoLoadCache. A cache older than 24 h, or one from a different
                            // domain id, triggers a network reload.
                            json.put("cachedate", System.currentTimeMillis());
                            json.put("cachedomain", BaseUtils.getSavedCityId(getContext()));
                            OutputStream outputStream = editor.newOutputStream(0);
                            boolean write = writeString(json.toString(), outputStream);
                            // The edit is committed only after writeString has copied everything
                            // and closed the stream. On failure it is aborted, so readCache keeps
                            // seeing the previous entry.
                            if (write) {
                                editor.commit();
                            } else {
                                editor.abort();
                            }
                            DebugLog.logMessage(TAG, "DishCurCache 缓存成功");
                        } catch (Exception e) {
                            DebugLog.logMessage(TAG, "DishCurCache 缓存失败");
                            DebugLog.logMessage(TAG, "editor error" + e.getMessage());
                        } finally {
                            // The store is closed once this thread's write is done.
                            try {
                                cache.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }).start();
            } else {
                diskLruCache.close();
            }
        } catch (IOException e) {
            DebugLog.logMessage(TAG, "DishCurCache 缓存失败");
            e.printStackTrace();
        }

    }

    /**
     * Copies the UTF-8 bytes of content into outputStream through 8 KiB buffers, one byte at a
     * time. The finally block closes both streams, which flushes the buffer and closes the entry
     * stream before the caller commits. Returns true when the copy loop ran to the end, false
     * after an IOException.
     */
    private boolean writeString(String content, OutputStream outputStream) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
            bis = new BufferedInputStream(in, 8 * 1024);
            bos = new BufferedOutputStream(outputStream, 8 * 1024);
            int b;
            while ((b = bis.read()) != -1) {
                bos.write(b);
            }
            return true;
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null)
                    bos.close();
                if (bis != null)
                    bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return newsRecyclerView;
    }

    /**
     * Stores the current located city, so getLocatCity returns 0 for it from now on and the
     * location tip stays hidden until the located city changes.
     */
    private void saveLocatTipsClosed() {
        int cityCode = getLocatCity();
        getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                .edit().putInt("last_close_tips_city", cityCode).commit();
    }

    /**
     * The tab id, not the display channel, is reported as the channel name.
     */
    @Override
    public String getChannelName() {
        return tabId;
    }

    /**
     * 检查是否有新的新闻
     */
    private void flushAmountCompare() {
        // Does two jobs on each render. First, the location tip: a located city of 0 (none, or
        // already dismissed) or one equal to AppSettings.currentThemeId hides the bar, otherwise
        // the tip names the city. Then, if needCompare is set, it counts ids that differ between
        // the snapshot and the new rows, falls back to hot topics when none differ, shows the
        // count for 2 seconds and refreshes the snapshots.
        final int code = getLocatCity();
        if (code == 0 || code == AppSettings.currentThemeId) {
            amountView.setVisibility(View.GONE);
        } else {
            amountView.setVisibility(View.VISIBLE);
            layoutLocatTips.setVisibility(View.VISIBLE);
            tipsText.setText("当前所在区域：" + LifeTidUtils.getCityNameByCode(code) + " 点击切换");
        }

        if (needCompare) {
            int amount = 0;
            // With no snapshot yet, nothing is counted and needCompare stays set, so the next
            // render compares against the snapshot taken below.
            if (oldRows.size() > 0) {
                //比较前后的数据的id数量
                for (int i = 0; i < oldRows.size(); i++) {
                    // Rows with showtype 5096, 5097 or 5098 are left out of both id lists, so only
                    // the remaining rows count toward the number of new items.
                    if (!oldRows.get(i).getShowtype().equals("5096")
                            && !oldRows.get(i).getShowtype().equals("5097")
                            && !oldRows.get(i).getShowtype().equals("5098")) {
                        oldIds.add(oldRows.get(i).get_id());
                        DebugLog.logMessage(TAG, "前=  " + oldRows.get(i).get_id() + "   type=  " + oldRows.get(i).getShowtype());

                    }
                }
                for (int i = 0; i < rows.size(); i++) {
                    if (!rows.get(i).getShowtype().equals("5096")
                            && !rows.get(i).getShowtype().equals("5097")
                            && !rows.get(i).getShowtype().equals("5098")) {
                        newIds.add(rows.get(i).get_id());
                        DebugLog.logMessage(TAG, "后= " + rows.get(i).get_id() + "   type=  " + rows.get(i).getShowtype());
                    }
                }
                // The size of the list that CollectionUtils.difference returns becomes the count
                // shown in the banner.
                LinkedList<String> diflist = (LinkedList<String>) CollectionUtils.difference(oldIds, newIds);
                DebugLog.logMessage(TAG, "diflist " + diflist.size());
                amount = diflist.size();
                needCompare = false;
                // When the rows give no difference, the same count is made over hot topics against
                // cachedHotTopics, this time comparing the numeric showtype.
                if (amount <= 0) {
                    if (cachedHotTopics.size() > 0) {
                        if (cachedHotTopics.size() > 0) {
                            //比较前后的数据的id数量
                            for (int i = 0; i < cachedHotTopics.size(); i++) {
                                if (cachedHotTopics.get(i).getShowtype() != 5096
                                        && cachedHotTopics.get(i).getShowtype() != 5097
                                        && cachedHotTopics.get(i).getShowtype() != 5098) {
                                    oldHotIds.add(cachedHotTopics.get(i).get_id());
                                    DebugLog.logMessage(TAG, "前=  " + cachedHotTopics.get(i).get_id() + "   type=  " + cachedHotTopics.get(i).getShowtype());
                                }
                            }
                            for (int i = 0; i < hotTopics.size(); i++) {
                                if (hotTopics.get(i).getShowtype() != 5096
                                        && hotTopics.get(i).getShowtype() != 5097
                                        && hotTopics.get(i).getShowtype() != 5098) {
                                    newHotIds.add(hotTopics.get(i).get_id());
                                    DebugLog.logMessage(TAG, "后= " + hotTopics.get(i).get_id() + "   type=  " + hotTopics.get(i).getShowtype());
                                }
                            }
                            LinkedList<String> difHotlist = (LinkedList<String>) CollectionUtils.difference(oldHotIds, newHotIds);
                            DebugLog.logMessage(TAG, "difHotlist " + diflist.size());
                            amount = difHotlist.size();
                        }
                    }
                }
                DebugLog.logMessage(TAG, "amout" + amount);

                // A positive count shows only the count text and hides the close icon and the
                // settings strip; a count of 3, for example, puts 3 into the message.
                if (amount > 0) {
                    amountView.setVisibility(View.VISIBLE);
                    amountText.setVisibility(View.VISIBLE);
                    closeImage.setVisibility(View.GONE);
                    settingsText.setVisibility(View.GONE);
                    channelSettingText.setVisibility(View.GONE);
                    amountView.findViewById(R.id.layout_settings).setVisibility(View.GONE);
                    amountText.setText("加载了最新" + amount + "条新闻");

                    // After 2000 ms the count text goes away. The bar stays if a location tip
                    // applies, and it switches to the settings strip when cityIndex is 0 and
                    // settingMode is 2.
                    delayHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            int cityCode = getLocatCity();
                            if (cityCode == 0 || cityCode == AppSettings.currentThemeId) {
                                amountView.setVisibility(View.GONE);
                            }
                            amountText.setVisibility(View.GONE);
                            if (MainActivity.cityIndex == 0 && settingMode.equals("2")) {
                                amountView.setVisibility(View.VISIBLE);
                                amountView.findViewById(R.id.layout_settings).setVisibility(View.VISIBLE);
                                amountText.setVisibility(View.GONE);
                                closeImage.setVisibility(View.VISIBLE);
                                settingsText.setVisibility(View.VISIBLE);
                                channelSettingText.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 2000);
                } else {
                    //自定义第一天频道
                    if (MainActivity.cityIndex == 0 && (settingMode.equals("2"))) {
                        // With no new items, the settings strip is shown at once, under the same
                        // cityIndex and settingMode condition.
                        amountView.setVisibility(View.VISIBLE);
                        amountText.setVisibility(View.GONE);
                        amountView.findViewById(R.id.layout_settings).setVisibility(View.VISIBLE);
                        closeImage.setVisibility(View.VISIBLE);
                        settingsText.setVisibility(View.VISIBLE);
                        channelSettingText.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Snapshots are taken whenever needCompare is set, even the first time, so the next
            // refresh compares against this result.
            oldIds.clear();
            newIds.clear();
            oldRows.clear();
            oldRows.addAll(rows);
            DebugLog.logMessage(TAG, "listsize" + hotTopics.size());
            // Hot topic snapshots come from the last non-empty list, so a response without hot
            // topics does not erase them.
            if (hotTopics.size() > 0) {
                oldHotIds.clear();
                newHotIds.clear();
                cachedHotTopics.clear();
                cachedHotTopics.addAll(hotTopics);
            }
        }
    }

    /**
     * Fills layout with the exchange-rate box from smallAd, aligned by gravity. The box is
     * clickable only when smallAd has a URL. Its image is hidden when there is no photo, and a
     * default title is used when smallAd has none.
     */
    private void showRateAds(LinearLayout layout, int gravity) {
        LinearLayout linearLayout = (LinearLayout) View.inflate(getContext(), R.layout.layout_rate_ads, null);
        linearLayout.setGravity(gravity);
        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.rete_ads_img);
        TextView titleView = (TextView) linearLayout.findViewById(R.id.tate_ads_title);
        TextView exchangerate_tv = (TextView) linearLayout.findViewById(R.id.exchangeRate);

        if (!TextUtils.isEmpty(smallAd.getUrl())) {
            linearLayout.setOnClickListener(new View.OnClickListener() {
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
                    .into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        titleView.setText(TextUtils.isEmpty(smallAd.getTitle()) ? "参考汇率" : smallAd.getTitle());

        // The [rate] token of the template is replaced by smallAd.getRate(), and the result is
        // parsed as HTML, so a server-sent rate_title can style the rate. For example, a rate of
        // 4.70 turns the default template into its label followed by a red 4.70.
        String rate_title = "澳元/人民币=<font color=\"red\">[rate]</font>";
        if (!TextUtils.isEmpty(smallAd.getRate_title())) {
            rate_title = smallAd.getRate_title();
        }
        exchangerate_tv.setText(Html.fromHtml(rate_title.replace("[rate]", smallAd.getRate())));

        // Old content is removed first, so repeated renders replace the box instead of stacking
        // copies.
        layout.removeAllViews();
        layout.addView(linearLayout);

    }

    private void showSmallAds() {
        try {
            // Needs both the header and a parsed smallAd. A rate_weather value of left puts the
            // rate box on the left and the weather box on the right; any other value swaps them.
            if (headerView != null && smallAd != null) {
                calendarWeatherRate = headerView.findViewById(R.id.calendar_weather_rate);
                LinearLayout leftLayout = (LinearLayout) calendarWeatherRate.findViewById(R.id.ads_left);
                LinearLayout rightLayout = (LinearLayout) calendarWeatherRate.findViewById(R.id.ads_right);
                if (smallAd.getRateWeather().equals("left")) {
                    // 左 汇率 右 天气
                    showWeatherAds(rightLayout, Gravity.RIGHT);
                    showRateAds(leftLayout,Gravity.LEFT);
                } else {
                    // 左 天气 右 汇率
                    showWeatherAds(leftLayout, Gravity.LEFT);
                    showRateAds(rightLayout, Gravity.RIGHT);
                }
                calendarWeatherRate.setVisibility(View.VISIBLE);
            }

            //热门
            if (topImg != null) {
                // The hot image is shown only when topImg has a non-empty photo value; nothing
                // here hides it again later.
                if (!topImg.getPhoto().isEmpty()) {
                    hotView.setVisibility(View.VISIBLE);
                    GlideHelper.with(getActivity())
                            .load(topImg.getPhoto())
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .into(hotIcon);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing weather block, is logged and skips the rest of this
            // method, including the hot image if the rate and weather part failed.
            DebugLog.logMessage(TAG, "initSmallAd e" + e.getMessage());
        }
    }

    /**
     * 初始化热点相关控件
     */
    private void initTopicHeader() {
        // Runs on the main thread each time hot topics are parsed. Each run rewires both links and
        // re-binds hotList. For tab 1509604812 only, it also shows the topic section and fetches
        // the category list again.
        View topic = headerView.findViewById(R.id.topic);
        TextView mytopic = (TextView) topic.findViewById(R.id.mytopic);
        TextView alltopic = (TextView) topic.findViewById(R.id.alltopic);
        hotList = (LinearLayout) topic.findViewById(R.id.hotli);
        if (tabId.equals("1509604812")) {
            topic.setVisibility(View.VISIBLE);
            loadTopicNavi();
        }

        mytopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // My-topics needs a logged-in user; otherwise the login dialog is shown.
                if (BaseUtils.refreshLoginState(getActivity())) {
                    Intent intent = new Intent(getActivity(), MyTopicActivity.class);
                    startActivity(intent);
                } else {
                    new LoginConfirmDialog(getActivity(), R.style.MediaTodayDialog).show();
                }
            }
        });

        alltopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until loadTopicNavi has filled naviList. The list is passed as a
                // Serializable extra, together with an empty position.
                if (naviList.size() > 0) {
                    Intent intent = new Intent(getActivity(), AllTopicActivity2.class);
                    intent.putExtra("list", (Serializable) naviList);
                    intent.putExtra("position", "");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 拉取话题分类列表
     */
    private void loadTopicNavi() {
        // Fetches the topic category list for classify 1509604812. On success, naviList is
        // replaced by the response; errors are left to ErrorToastSubscriber.
        Map<String, String> param = new HashMap<>();
        param.put("token", UserSession.token);
        param.put("sbID", BaseUtils.loadClientId(getActivity()));
        param.put("version", "202211263");
        param.put("classify", "1509604812");
        param.put("typeid", "0");
        param.put("domain_id", "" + AppSettings.currentThemeId);
        param.put("version", "0");
        param.put("page", "1");
        param.put("platform", "5095");
        repository.getNaviList(param).subscribe(new ErrorToastSubscriber<List<NewsNaviBean>>() {
            @Override
            protected void active(List<NewsNaviBean> response) {
                naviList.clear();
                naviList.addAll(response);
            }
        });
    }

    @Override
    public void followTopic(String newid, final TextView textView) {
        // A label that already reads 已关注 marks the topic as followed, so taps do nothing.
        if (textView.getText().equals("已关注")) {
            return;
        }
        // When logged in, it posts a follow of type gambit for newid, and restyles the label as
        // followed only after the server succeeds. When logged out, it shows the login dialog
        // instead.
        if (BaseUtils.refreshLoginState(getActivity())) {
            Map<String, String> param = new HashMap<>();
            param.put("token", UserSession.token);
            param.put("sbID", BaseUtils.loadClientId(getActivity()));
            param.put("nid", newid);
            param.put("type", "gambit");
            new NewsRepository().keepUserAdd(param, getActivity()).subscribe(new ErrorToastSubscriber<JSONObject>(getContext(), tracker) {
                @Override
                protected void active(JSONObject response) {
                    textView.setText("已关注");
                    textView.setTextColor(getResources().getColor(R.color.zt_slogan));
                    textView.setBackground(getResources().getDrawable(R.drawable.topicgray_attention));
                }
            });
        } else {
            new LoginConfirmDialog(getActivity(), R.style.MediaTodayDialog).show();
        }
    }


    /**
     * Returns the city code saved by saveLocatTipsClosed, or 0 when none has been saved.
     */
    private int getSavedCity() {
        return getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                .getInt("last_close_tips_city", 0);
    }

    /**
     * 读取缓存数据
     */
    private String readCache() {
        // Returns the cached JSON for tabId. It returns an empty string when tabId is empty, no
        // entry exists or the cache fails to open. It opens the same news directory and app
        // version as cacheNews and reads value 0 of the entry.
        StringBuffer stringBuffer = new StringBuffer();
        try {
            File file = BaseUtils.getDiskCacheDir(getActivity(), "news");
            if (!file.exists()) {
                file.mkdirs();
            }
            String tid = tabId;
            if (BaseUtils.isEmptyOrNull(tid)) {
                return "";
            }
            DiskLruCache diskLruCache = DiskLruCache.open(file, BaseUtils.getVersionCode(getActivity()), 1, 100 * 1024 * 1024);
            DebugLog.logMessage(TAG, "getNewsData  tid" + tid);
            DiskLruCache.Snapshot snapshot = diskLruCache.get(tid);
            if (snapshot != null) {
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new InputStreamReader(snapshot.getInputStream(0)));
                    String line = null;
                    // Lines are joined without separators, which keeps the single-line
                    // JSONObject.toString text written by cacheNews intact.
                    while ((line = br.readLine()) != null) {
                        stringBuffer.append(line);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (br != null) {
                            br.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    snapshot.close();
                }
            }
            diskLruCache.close();
        } catch (IOException e) {
            // A failed open resets the buffer, so the caller gets an empty string and falls back
            // to the network.
            stringBuffer = new StringBuffer();
            e.printStackTrace();
        }

        return stringBuffer.toString();
    }

    /**
     * Saves the tab and category ids; onCreateView restores each one only when the saved value is
     * non-empty.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tabtid", tabId);
        outState.putString("cateid", cateId);
    }

    @Override
    public void setChannelName(String channel) {
        this.channel = channel;
    }

    /**
     * Renders parsed data on the main thread. Callers pass it messages built by
     * NetworkRequest.createMessage directly instead of posting them. MSG_BIG_NEWS draws the slider
     * and deals, 387 shows the weak-network toast, and 1365 draws the header ads, runs the
     * new-item compare and pushes rows to the adapter. Any exception is logged, and the refresh
     * and load-more indicators are always finished afterwards.
     */
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_BIG_NEWS:
                    // Duplicates are removed before display, so a repeated big-news item shows
                    // once in the slider.
                    bigNews = HttpDataUtils.removeDuplicateRows(bigNews);
                    showBigNews(bigNews);
                    DebugLog.logWarning(TAG, "首页顶部大图新闻成功 bigNewsBeanList size", "" + bigNews.size());
                    showDeals(dealList);
                    break;
                case 387:
                    Toast.makeText(getActivity(), "网络信号不佳！", Toast.LENGTH_SHORT).show();
                    break;
                case 1365:
                    showSmallAds();
                    showFirstAdRow();
                    // A compare failure only clears needCompare, so the list below is still
                    // updated.
                    try {
                        flushAmountCompare();
                    } catch (Exception e) {
                        DebugLog.logMessage(TAG, "flushAmountCompare出错" + e.toString());
                        needCompare = false;
                    }

                    DebugLog.logEvent(TAG, "LOAD_SUCCESS...", "", "interfaceRowsBeanList size", "" + rows.size());
                    // rows here is the list built by parseNewsList: every page so far, after
                    // filterNews.
                    adapter.setItems(rows);
                    adapter.notifyDataSetChanged();   // setItems leaves the refresh to its callers
                    if (listener != null) {
                        listener.updatePartners(listener.getCurrentPosition(), partners, this);
                    }
                    // Set after any 1365 render, including one from cached data; once set,
                    // setUserVisibleHint no longer reloads.
                    loadSuccess = true;
                    break;
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "新闻列表 e", e.getMessage());
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    private void loadFromCache(String cached) {
        // Runs the cached string through requestText and parses it on an IO thread inside
        // doOnNext, so a parse exception reaches ErrorToastSubscriber as an error. On success,
        // finishLoad renders on the main thread. autoLoadCache sets firstPage first, so the whole
        // header is rebuilt.
        requestText(cached, tabId)
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        parseNewsList(response);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>(getContext(), tracker) {
                    @Override
                    protected void active(String response) {
                        finishLoad();
                        // The cache holds page 1, so a load-more after it asks for page 2.
                        page++;
                    }
                });

    }

    public boolean isTabVisible() {
        return visible;
    }

    /**
     * 是否已从服务器成功加载数据
     */
    private boolean loadSuccess;

    public String getCateId() {
        return cateId;
    }

    @Override
    public void setCateId(String cateid) {
        this.cateId = cateid;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * @param tid 只有当tid不为空的时候才赋值给成员变量
     */
    @Override
    public void setTabId(String tid) {
        // Empty ids are ignored, so a later empty value cannot erase a tab id that is already set.
        if (!TextUtils.isEmpty(tid)) {
            this.tabId = tid;
        }
    }

    @Override
    public void setAutoLoad(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void refreshData() {
        try {
            // After 200 ms on the current thread's looper, it marks a refresh and calls
            // autoRefresh. onRefresh then loads page 1, and refreshing makes parseNewsList rebuild
            // everything. Without a refresh layout, only the flag is set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshing = true;
                    DebugLog.logMessage(TAG, "refreshData 从头部数据重新加载 000");
                    if (refreshLayout != null) {
                        page = 1;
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
    public void onResume() {
        super.onResume();
        if (sliderLayout != null)
            sliderLayout.startAutoCycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.unregisterEventBus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoteEvent event) {
        // Forwards the vote id and value to the adapter, which updates the matching item.
        adapter.updateVote(event.getId(), event.getData());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setListener(NewsTabFragment newsTabFragment) {
        this.listener = newsTabFragment;
    }

    private <T> String getPageParam(List<T> list) {
        // Sets firstPage from page before every request, so parseNewsList and finishLoad know
        // whether to rebuild the header. For example, page 3 gives firstPage false and the string
        // 3.
        if (page == 1) {
            firstPage = true;
        } else {
            firstPage = false;
        }
        String param_page = "" + page;
        return param_page;
    }

    private int getLocatCity() {
        // The located city comes from AppSettings.pendingState, or from MainActivity.launchCount
        // when that is 0. It returns 0 when that city equals the one saved on dismiss. For
        // example, pendingState 0 and launchCount 5 give 0 if the saved city is 5, and 5 if it is
        // 2.
        int locatCity = AppSettings.pendingState;
        if (locatCity == 0) {
            locatCity = MainActivity.launchCount;
        }
        if (locatCity == getSavedCity()) {
            return 0;
        }
        return locatCity;
    }

    public void openRow(NewsItem item, int position, Bundle bundle) {
        // Opens an item through NewsUtils with this tab's channel and id.
        NewsUtils.openNews(getActivity(), item, position, bundle, channel, tabId);
    }

    public void setHotId(int hotId) {
        // A non-zero hotId makes autoLoadCache skip the disk cache and go to the network.
        this.hotId = hotId;
    }

    public void setSettingMode(String settingMode) {
        this.settingMode = settingMode;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void languageChoice(LanguageChangedEvent event) {
        // Skipped events are ignored. Otherwise the rows are converted, and the converted list
        // replaces both the field and the adapter's items on the main thread.
        if (event.isUnchanged()) return;
        repository.convertTitles(rows)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<List<NewsItem>>() {
                    @Override
                    protected void active(List<NewsItem> newsItems) {
                        rows = newsItems;
                        adapter.setItems(newsItems);
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment is not retained across configuration changes, so its state comes back
        // through onSaveInstanceState and the disk cache.
        setRetainInstance(false);
    }

    private int hotId;
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the hot image posts a HotIdEvent with topImg's id. Unless a hot refresh is
        // already pending, it then reloads page 1 with the recid flags set and needCompare on.
        if(id == R.id.headviewhot_iv) {
            //刷新
            if (topImg != null) {
                hotId = topImg.get_id();
                EventBus.getDefault().post(new HotIdEvent(hotId));
            }
            if (canRefreshTop) {
                useDefaultRecId = true;
                hotTopicRequest = true;
                canRefreshTop = false;
                refreshing = true;
                needCompare = true;
                try {
                    UserUtils.sendEvent("刷新", channel, "");
                } catch (Exception e) {
                    DebugLog.logMessage(TAG, "列表广告统计出错");
                }
                // Page 1 makes getPageParam set firstPage, so the header is rebuilt from the
                // result.
                page = 1;
                loadNewsList();
            }
        } else if (id == R.id.wljl || id == R.id.wljq) {
            //图片广告
            DebugLog.logMessage(TAG, "点击了大图广告");
            // Tapping an ad slot opens the first ext_ads item. An id of 0 opens its URL as ad
            // news. A URL on either of the two internal hosts opens in-app, jump_type 1 opens a
            // browser, and anything else opens as ad news. An analytics event is sent afterwards.
            NewsItem itemBean = adRows.get(0);
            HomePageListRowsBean hopAdItem = (HomePageListRowsBean) adRows.get(0);
            DebugLog.logMessage(TAG, "itembean" + itemBean.get_id());
            try {
                if (itemBean.get_id().equals("0")) {
                    NewsUtils.openAdNews(getActivity(), itemBean.get_id(), hopAdItem.getUrl(), itemBean.getTitle());
                } else {
                    try {
                        if (itemBean instanceof TopNewsBean) {
                            if (Uri.parse(itemBean.getUrl()).getHost().contains("newsapp.example") || Uri.parse(itemBean.getUrl()).getHost().contains("newsapp-cn.example")) {
                                //内部链接
                                NewsUtils.openAdLink(getActivity(), itemBean.getUrl());
                            } else if (itemBean.getJump_type().equals("1")) {
                                NewsUtils.openBrowser(getActivity(), itemBean.getUrl(), itemBean.getJump_title());
                            } else {
                                NewsUtils.openAdNews(getActivity(), itemBean.get_id(), itemBean.getUrl(), itemBean.getTitle());
                            }
                        }
                        if (itemBean instanceof HomePageListRowsBean) {
                            if (Uri.parse(itemBean.getUrl()).getHost().contains("newsapp.example") || Uri.parse(itemBean.getUrl()).getHost().contains("newsapp-cn.example")) {
                                //内部链接
                                NewsUtils.openAdLink(getActivity(), itemBean.getUrl());
                            } else if (itemBean.getJump_type().equals("1")) {
                                NewsUtils.openBrowser(getActivity(), itemBean.getUrl(), itemBean.getJump_title());
                            } else {
                                NewsUtils.openAdNews(getActivity(), itemBean.get_id(), itemBean.getUrl(), itemBean.getTitle());
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.logMessage(TAG, "error" + e.getMessage());
                    }
                }
            } catch (Exception e) {
            }
            try {
                UserUtils.sendEvent("列表广告", "新闻", itemBean.getTitle());
            } catch (Exception e) {
                DebugLog.logMessage(TAG, "列表广告统计出错");
            }
        }
    }

    private View calendarWeatherRate;
    private TextView weatherHighTemp;
    private TextView weatherLowTemp;
    private WeatherIconView weatherIcon;
    private TextView weatherDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logMessage(TAG, "创建 onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an activity there is nothing to inflate into. If the fragment is not added, the
        // bare layout is returned without wiring.
        if (getActivity() == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_news, container, false);
        if (!isAdded() || getActivity() == null) {
            return view;
        }

        newsRecyclerView = (RecyclerView) view.findViewById(R.id.news_head_list);
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter gets channel and tabId here, so both are expected to be set before the view
        // is created. Item taps pass through ClickThrottleUtil before openRow.
        adapter = new HomeNewsAdapter(getActivity(), this);
        adapter.setNewsTabName(channel);
        adapter.setNewsTabId(tabId);
        adapter.setItemClickListener(new HomeNewsAdapter.ItemClickListener() {
            @Override
            public void onItemClicked(NewsItem item, int position, Bundle bundle) {
                if (ClickThrottleUtil.isQuickClick()) return;
                openRow(item, position, bundle);
            }
        });
        // The header is inflated without a parent and handed to the adapter as its header. Every
        // header widget below is looked up inside it.
        headerView = inflater.inflate(R.layout.view_header_news_header, null);
        adapter.setHeaderView(headerView);
        newsRecyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, since its listener calls
        // adapter.notifyDataSetChanged.
        initVideoScroll();


        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachRecyclerLoadMore(newsRecyclerView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        iconImage = (ImageView) view.findViewById(R.id.iv_icon);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refresh) {
                // Load-more runs only when no load-more is in flight; otherwise the footer is
                // finished at once.
                if (canRefresh) {
                    canRefresh = false;
                    loadNewsList();
                } else {
                    refresh.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refresh) {
                // A pull refresh always asks for page 1 and turns on the new-item compare.
                needCompare = true;
                page = 1;
                try {
                    UserUtils.sendEvent("刷新", channel, "");
                } catch (Exception e) {
                    DebugLog.logMessage(TAG, "列表广告统计出错");
                }
                loadNewsList();
            }
        });

        //設置自定義刷新
        refreshLayout.setRefreshHeader(new SmartListViewHead(getActivity()));
        refreshLayout.setHeaderHeight(80);
        amountView = headerView.findViewById(R.id.headview_newsamount);
        hotView = headerView.findViewById(R.id.headview_hot);

        hotIcon = (ImageView) headerView.findViewById(R.id.headviewhot_iv);
        hotIcon.setOnClickListener(NewsFragment.this);

        amountView.setBackgroundColor(getActivity().getResources().getColor(MainActivity.colorPrimary));
        layoutLocatTips = amountView.findViewById(R.id.layout_locat_tips);
        tipsText = (TextView) amountView.findViewById(R.id.tips_text);
        // Closing the tip hides the bar and remembers the city, so the tip stays hidden for that
        // city.
        amountView.findViewById(R.id.tips_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutLocatTips.setVisibility(View.GONE);
                amountView.setVisibility(View.GONE);
                saveLocatTipsClosed();
            }
        });
        // Tapping the tip posts a PageChangedEvent with the located city code, but only while the
        // fragment is attached.
        layoutLocatTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int locatCity = getLocatCity();
                if (isAdded() && getActivity() != null) {
                    EventBus.getDefault().post(new CityChangeEvent(locatCity));
                }
            }
        });
        amountText = (TextView) headerView.findViewById(R.id.tv_amout);
        channelSettingText = (TextView) headerView.findViewById(R.id.tv_channelsetting);
        settingsText = (TextView) headerView.findViewById(R.id.tv_settings);
        closeImage = (ImageView) headerView.findViewById(R.id.iv_close);

        sliderLayout = (SliderLayout) headerView.findViewById(R.id.sliderHead);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountView.setVisibility(View.GONE);
            }
        });
        // Each corner ad button is attached to the list; showAirwinAd shows at most one of them.
        bottomRightMenu = (AdsFloatingActionButton) view.findViewById(R.id.layout_bottom_right_menu);
        leftTopMenu = (AdsFloatingActionButton) view.findViewById(R.id.layout_menu_left_top);
        rightTopMenu = (AdsFloatingActionButton) view.findViewById(R.id.layout_menu_right_top);
        leftMenu = (AdsFloatingActionButton) view.findViewById(R.id.layout_menu_left);

        bottomRightMenu.attachToRecyclerView(newsRecyclerView);
        leftTopMenu.attachToRecyclerView(newsRecyclerView);
        rightTopMenu.attachToRecyclerView(newsRecyclerView);
        leftMenu.attachToRecyclerView(newsRecyclerView);


        leftTopAdsImage = (ImageView) view.findViewById(R.id.iv_ads_left_top);
        rightTopAdsImage = (ImageView) view.findViewById(R.id.iv_ads_right_top);
        bottomLeftAdsImage = (ImageView) view.findViewById(R.id.iv_ads_bottom_left);
        bottomRightAdsImage = (ImageView) view.findViewById(R.id.iv_ads_bottom_right);

        settingsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deduplicates both channel lists, then removes from recomNaviList every entry
                // whose tid also appears in newsNaviList. For example, news tids {A,B} and
                // recommended {B,C} leave recommended as {C}. ChannelActivity then opens for a
                // result with request code 1365.
                MainActivity.newsNaviList = NewsNaviBean.removeRepeatNavi(MainActivity.newsNaviList);
                MainActivity.recomNaviList = NewsNaviBean.removeRepeatNavi(MainActivity.recomNaviList);
                List<NewsNaviBean> tempRepeatList = new ArrayList<>();
                for (NewsNaviBean newsNaviBean : MainActivity.newsNaviList) {
                    for (NewsNaviBean recomNaviBean : MainActivity.recomNaviList) {
                        if (newsNaviBean.getTid().equals(recomNaviBean.getTid())) {
                            tempRepeatList.add(recomNaviBean);
                            DebugLog.logWarning(TAG, "重复 recomNaviBean name", recomNaviBean.getName());
                        }
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    UserUtils.trackEvent(getActivity(), "点击自定义频道", jsonObject);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                }
                MainActivity.recomNaviList.removeAll(tempRepeatList);
                Intent intent = new Intent(getActivity(), ChannelActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 1365);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            }
        });

        // Each slide stays 3000 ms before the slider moves on.
        sliderLayout.setDuration(3000);
        sliderLayout.setCustomIndicator((PagerIndicator) headerView.findViewById(R.id.custom_slider_image_indicator_head));
        //自定义第一天频道
        if (MainActivity.cityIndex == 0 && settingMode.equals("2")) {
            amountView.setVisibility(View.VISIBLE);
            amountText.setVisibility(View.GONE);
            closeImage.setVisibility(View.VISIBLE);
            settingsText.setVisibility(View.VISIBLE);
            channelSettingText.setVisibility(View.VISIBLE);
        }
        // Applies only when the icon is visible at creation. Scrolling hides the icon, and when
        // scrolling stops it fades back in over 100 ms.
        if (iconImage.getVisibility() == View.VISIBLE) {
            newsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                        iconImage.setVisibility(View.GONE);
                    } else {
                        AnimatorSet set = new AnimatorSet();

                        set.playSequentially(ObjectAnimator.ofFloat(iconImage, "alpha", 0f, 1f));
                        set.setDuration(100);
                        set.start();
                        iconImage.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // Saved ids replace those given through the setters, but only when the saved value is
        // non-empty.
        if (savedInstanceState != null) {
            if (!BaseUtils.isEmptyOrNull(savedInstanceState.getString("tabtid"))) {
                tabId = savedInstanceState.getString("tabtid");
            }
            if (!BaseUtils.isEmptyOrNull(savedInstanceState.getString("cateid"))) {
                cateId = savedInstanceState.getString("cateid");
            }
        }
        // On the first creation lastLoadTime is 0, so no load starts here; a recreated view
        // reloads through autoLoadCache.
        if (0 != lastLoadTime) {
            autoLoadCache();
        }
        lastLoadTime = System.currentTimeMillis();
        return view;
    }

    private void initVideoScroll() {
        newsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the player is released unless its play position lies
                // between the first and last visible positions. For example, visible positions 4
                // to 9 with play position 12 release the player and redraw the list.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = newsRecyclerView.getLayoutManager();
                    int lastVisibleItemPosition = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
                    int firstVisibleItemPosition = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
                    if(layoutManager.getItemCount() == 0) return;
                    int playPos = VideoPlayerManager.instance().getPlayPosition();
                    if(playPos >= firstVisibleItemPosition && playPos <= lastVisibleItemPosition) return;
                    VideoPlayerManager.releasePlayer();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void autoLoadCache() {
        // Posted with no delay, so it runs after the current main-thread task finishes.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                "NewsFragment".concat("lisi").concat(String.valueOf(visible));

                // A hidden tab, or one without a tab id or an activity, loads nothing.
                if (!visible) {
                    return;
                }
                if (TextUtils.isEmpty(tabId) || getActivity() == null) {
                    return;
                }
                // Tab 6848 compares two stored times kept as strings. A DiscountUptime newer than
                // LAST_DESCOUNT is recorded and forces a network refresh instead of using the
                // cache; for example, 1700 against 1600 refreshes and stores 1700.
                if (tabId.equals("6848")) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
                    String descountUptime = sharedPreferences.getString("DiscountUptime", "0");
                    String lastedDescountUptime = sharedPreferences.getString("LAST_DESCOUNT", "0");
                    boolean needReloadFromRemote = Long.parseLong(descountUptime) > Long.parseLong(lastedDescountUptime);
                    if (needReloadFromRemote) {
                        sharedPreferences.edit().putString("LAST_DESCOUNT", descountUptime).apply();
                        if (refreshLayout != null) {
                            refreshLayout.autoRefresh();
                            return;
                        }
                    }

                }
                String cacheStr = readCache();
                // Cached data is used only while hotId is 0. It is rendered at once as a first
                // page, and then its age is checked.
                if (!BaseUtils.isEmptyOrNull(cacheStr) && hotId == 0) {
                    firstPage = true;
                    loadFromCache(cacheStr);
                    //缓存超过一天或域名变化时，联网刷新数据
                    try {
                        JSONObject jsonObject = new JSONObject(cacheStr);
                        if (jsonObject.has("cachedate")) {
                            long cachedate = jsonObject.getLong("cachedate");
                            int cachedomain = jsonObject.getInt("cachedomain");
                            long now = System.currentTimeMillis();
                            // 24 * 60 * 60 * 1000 = 86,400,000 ms. A cache written 25 h ago
                            // (90,000,000 ms), or under another domain id, triggers a page-1
                            // reload with the new-item compare.
                            if (now - cachedate > 24 * 60 * 60 * 1000 || cachedomain != BaseUtils.getSavedCityId(getContext())) {
                                needCompare = true;
                                page = 1;
                                loadNewsList();
                            }
                        } else {
                            // A cache without cachedate is treated as stale and reloaded.
                            needCompare = true;
                            page = 1;
                            loadNewsList();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // With no usable cache and a network available, a pull refresh is started;
                    // when offline, nothing is loaded.
                    if (BaseUtils.isNetworkAvailable(getActivity())) {
                        try {
                            UserUtils.sendEvent("刷新", channel, "");
                        } catch (Exception e) {
                            DebugLog.logMessage(TAG, "列表广告统计出错");
                        }
                        if (refreshLayout != null) {
                            refreshLayout.autoRefresh();
                        }
                    }
                }
            }
        }, 0);
    }

    @Override
    protected View getScrollView() {
        return newsRecyclerView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        long now = System.currentTimeMillis();
        // Becoming visible again reloads through autoLoadCache unless a render has already
        // succeeded. While lastLoadTime is still 0, only the time is recorded.
        if (isVisibleToUser) {
            // 再次可见时，判断是否从缓存读取数据。
            if (0 != lastLoadTime) {
                if (loadSuccess) {
                    // 从服务器获取了数据就不刷新
                } else {
                    autoLoadCache();
                }
            }
            lastLoadTime = now;

        } else {
            // Leaving the tab drops pending refresh callbacks and pauses any playing video.
            handler.removeCallbacks(refreshRunnable);
            if(VideoPlayerManager.instance().isPlaying()) VideoPlayerManager.instance().pause();
        }
    }

    Runnable refreshRunnable;

    /**
     * Current hot topics from the last hot_gambit, plus the copy that flushAmountCompare compares
     * them with.
     */
    private List<HotTopic> hotTopics = new ArrayList<>();
    private List<HotTopic> cachedHotTopics = new ArrayList<>();

    /**
     * Runs on an IO thread, since it is called in doOnNext before observeOn, and only fills
     * fields; rendering happens later in finishLoad. A response without data throws JSONException,
     * which reaches the caller's subscriber as onError.
     */
    private void parseNewsList(String response) throws JSONException {
        // Cleared even if parsing fails further down, so every later request sends an empty
        // isfirst.
        firstLoad = false;
        DebugLog.e(TAG, "新闻列表 请求成功 response", new JSONObject(response).toString());
        JSONObject newsJson = new JSONObject(response);
        JSONObject dataJson = newsJson.getJSONObject("data");
        // is_page defaults to 0, which disables load-more in finishLoad.
        try {
            isPage = dataJson.getString("is_page");
        } catch (Exception e) {
            isPage = "0";
        }
        Type listType;
        // A first page or a refresh starts from scratch: page goes back to 1, and the lists for
        // big news, deals, rows and UrlConfig.adList are replaced before bignews and deal_cate are
        // parsed. Later pages keep these lists and only append rows.
        if (firstPage || refreshing) {
            page = 1;
            bigNews = new ArrayList<>();
            dealList = new ArrayList<>();
            rows = new ArrayList<>();
            UrlConfig.adList = new ArrayList<>();
            try {
                JSONArray chartArray = dataJson.getJSONArray("bignews");
                if (chartArray != null) {
                    listType = new TypeToken<List<BigNewsBean>>() {
                    }.getType();
                    DebugLog.logWarning(TAG, "顶部大图新闻成功 bignewsArray len", "" + chartArray.length());
                    HttpDataUtils.addListRows(bigNews, response, "bignews", firstPage, listType, TAG, 0);
                }
            } catch (Exception e) {
            }

            // deal_cate is parsed only when it is present and is not an empty JSON array.
            if (dataJson.has("deal_cate") && !dataJson.get("deal_cate").toString().equals("[]")) {
                Type dealType = new TypeToken<List<DealBean>>() {
                }.getType();
                HttpDataUtils.addListRows(dealList, response, "deal_cate", firstPage, dealType, TAG, 0);
            }

            // refreshing is cleared here, after loadNewsList has already decided to cache the
            // response; that decision needs the flag to stay set until parsing.
            refreshing = false;
            try {
                DebugLog.logMessage(TAG, "weburl value" + dataJson.getString("weburl"));
            } catch (Exception e) {
            }
        }
        listType = new TypeToken<List<HomePageListRowsBean>>() {
        }.getType();
        try {
            // getJSONArray throws when rows is missing, which skips the hot topic parse.
            // hot_gambit goes to parseHotTopics only when it is non-empty.
            dataJson.getJSONArray("rows");
            JSONArray jsonArray = dataJson.getJSONArray("hot_gambit");
            if (jsonArray.length() > 0) {
                parseHotTopics(jsonArray);
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "rows e", e.getMessage());
        }

        try {
            // adRows is replaced by each response that has ext_ads, a load-more response too; a
            // response without them keeps the items that the header ad slots still show.
            List<NewsItem> extAds = new ArrayList<>();
            HttpDataUtils.addListRows(extAds, response, "ext_ads", firstPage, listType, TAG, 0);
            if (extAds.size() > 0) {
                adRows = extAds;
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "ext_ads e", e.getMessage());
        }


        // 获取合作伙伴信息
        try {
            // partners is replaced by partners.list on success and cleared on any failure, such as
            // a missing key.
            JSONObject mPartnersJson = dataJson.getJSONObject("partners");
            if (mPartnersJson != null) {
                Type pType = new TypeToken<ArrayList<PartnerBean>>() {
                }.getType();
                partners = new Gson().fromJson(mPartnersJson.getJSONArray("list").toString(), pType);
                DebugLog.logMessage(TAG, "合作伙伴 mPartnerBeanList sie = " + partners.size());
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "mPartnersJson e", e.getMessage());
            partners.clear();
        }


        Type type = listType;
        // Tab 1498208210 parses rows as VideoBean instead of HomePageListRowsBean.
        if ("1498208210".equals(tabId)) {
            type = new TypeToken<List<VideoBean>>() {
            }.getType();
        }

        // New rows are gathered apart from rows, so sliceNews can trim this page before it is
        // appended.
        List<NewsItem> oldNewsRow = new ArrayList<>();
        HttpDataUtils.addListRows(oldNewsRow, response, "rows", firstPage, type, TAG, 0);
        // First page only: topnews is added, the guide block goes to index 0, and smallad is read
        // with its optional weather_ad.
        if (firstPage) {
            //topnews 版块
            type = new TypeToken<List<TopNewsBean>>() {
            }.getType();
            HttpDataUtils.addListRows(oldNewsRow, response, "topnews", true, type, TAG, 0);

            // 获取新闻频道首页版块列表 guideList
            try {
                JSONArray guideArray = dataJson.getJSONArray("guide");
                if (guideArray != null && guideArray.length() > 0) {
                    GuideSectionBean guideSectionBean = new GuideSectionBean();
                    Type guideList = new TypeToken<List<GuideSectionBean.Data>>() {
                    }.getType();
                    guideSectionBean.setGuide((List<GuideSectionBean.Data>) new Gson().fromJson(guideArray.toString(), guideList));
                    guideSectionBean.setShowtype("guide");
                    guideSectionBean.set_id("guide");
                    DebugLog.logWarning(TAG, "新闻频道首页版块列表 guideArray len", "" + guideArray.length());
                    // The guide block is a synthetic item whose showtype and id are both guide,
                    // and it is placed ahead of the rows.
                    oldNewsRow.add(0, guideSectionBean);
                }
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "新闻频道首页版块列表 e", e.getMessage());
            }

            // 获取新闻频道小图广告对象 smallad
            try {
                JSONObject smallAdJson = dataJson.getJSONObject("smallad");
                if (smallAdJson != null) {
                    Type smallAdList = new TypeToken<NewsSmallAdBean>() {
                    }.getType();
                    smallAd = (NewsSmallAdBean) new Gson().fromJson(smallAdJson.toString(), smallAdList);
                    // weatherAd is replaced only when weather_ad is present and not an empty
                    // array; otherwise the previous one is kept.
                    if (smallAdJson.has("weather_ad") && !smallAdJson.get("weather_ad").toString().equals("[]")) {
                        weatherAd = new Gson().fromJson(smallAdJson.get("weather_ad").toString(), WeatherAdBean.class);
                    }
                    DebugLog.logMessage(TAG, "新闻频道小图广告 smallad " + smallAdJson.toString());
                }
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "新闻频道小图广告 e", e.getMessage());
            }
        }
        // countNewsBeforeAd runs on rows before the new page is appended, so it counts only
        // earlier pages.
        oldNewsRow = sliceNews(oldNewsRow, page, countNewsBeforeAd(rows, false));
        rows.addAll(oldNewsRow);
        // filterNews runs over the whole accumulated list each time.
        rows = filterNews(rows);
        // Load-more is re-enabled only after a successful parse.
        canRefresh = true;
        try {
            // top_img replaces topImg when present; a missing key keeps the previous topImg.
            JSONObject topImgJson = dataJson.getJSONObject("top_img");
            if (topImgJson != null) {
                Type topImgType = new TypeToken<NewsHot>() {
                }.getType();
                topImg = (NewsHot) new Gson().fromJson(topImgJson.toString(), topImgType);
                DebugLog.logMessage(TAG, "新闻频道热门 smallad " + topImgJson.toString());
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "新闻频道小图广告 e", e.getMessage());
        }
        DebugLog.logMessage(TAG, "发出消息1365");
    }

    private AdsFloatingActionButton bottomRightMenu;
    private AdsFloatingActionButton leftTopMenu;
    private AdsFloatingActionButton rightTopMenu;
    private AdsFloatingActionButton leftMenu;

    private ImageView leftTopAdsImage;
    private ImageView rightTopAdsImage;
    private ImageView bottomLeftAdsImage;
    private ImageView bottomRightAdsImage;
    /**
     * 第1个广告位
     */
    private void showFirstAdRow() {
        // Wires both first-slot containers to onClick. It fills them from adRows[0] only when
        // there is no big news and at least one ext_ads item; showtype 5096, 5097 or 5098 picks
        // the layout. The second slot is always handled afterwards.
        View bigJQ = headerView.findViewById(R.id.wljq);
        View bigLV = headerView.findViewById(R.id.wljl);
        bigJQ.setOnClickListener(this);
        bigLV.setOnClickListener(this);

        if (bigNews.size() <= 0 && adRows.size() > 0) {
            final NewsItem intfaRowsBean = adRows.get(0);
            DebugLog.logMessage(TAG, "intfaRowsBean.getShowtype()" + intfaRowsBean.getShowtype() + "   " + adRows.size() + "  " + intfaRowsBean.getTitle());
            if (intfaRowsBean.getShowtype().equals("5096")) {
                bigLV.setVisibility(View.VISIBLE);
                bigJQ.setVisibility(View.GONE);

                final TextView ads_date = (TextView) bigLV.findViewById(R.id.ads_date);
                ImageView imageView = (ImageView) bigLV.findViewById(R.id.imageAds);
                TextView titleView = (TextView) bigLV.findViewById(R.id.ads_title);
                GlideHelper.with(getActivity())
                        .load(ImageLoader.getGlideUrl(getActivity(), intfaRowsBean.getPhoto().get(0)))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .centerCrop()
                        .into(imageView);
                AdsSourceHelper.bindSourceAndComments(bigLV, ads_date, intfaRowsBean.getInvestor(), intfaRowsBean.getComm_nums());
                titleView.setText(intfaRowsBean.getTitle());
            } else if (intfaRowsBean.getShowtype().equals("5097")) {
                bigJQ.setVisibility(View.VISIBLE);
                bigLV.setVisibility(View.GONE);
                bigLV.setVisibility(View.GONE);
                // An id of 0 hides the title_lv row of the slot.
                if(intfaRowsBean.get_id().equals("0")){
                    headerView.findViewById(R.id.title_lv).setVisibility(View.GONE);
                }
                ImageView imageView = (ImageView) headerView.findViewById(R.id.imageAds);
                TextView titleView = (TextView) headerView.findViewById(R.id.ads_title);
                try {
                    if (intfaRowsBean instanceof TopNewsBean) {

                        TopNewsBean topNewsBean = (TopNewsBean) intfaRowsBean;

                        if (BaseUtils.isEmptyOrNull(topNewsBean.getWidth()) || BaseUtils.isEmptyOrNull(topNewsBean.getHeight())) {
                            GlideHelper.with(getActivity())
                                    .load(intfaRowsBean.getPhoto().get(0))
                                    .placeholder(R.drawable.base_load_default_list_banner)
                                    .error(R.drawable.base_load_default_list_banner)
                                    .into(imageView);
                        } else {
                            int mWidth = Integer.parseInt(topNewsBean.getWidth());
                            int mHeight = Integer.parseInt(topNewsBean.getHeight());
                            // The image height keeps the server's aspect ratio across the screen
                            // width minus 24 dp. At 1080 px wide, with dip2px giving 72 px, the
                            // width is 1008 px, and a 600x200 image gets 1008 * 200 / 600 = 336
                            // px. A bad size throws inside the try, which leaves the image
                            // unloaded while the title is still set.
                            int desiredWidth = getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(getActivity(), 24);
                            int desiredHeight = desiredWidth * mHeight / mWidth;
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            layoutParams.height = desiredHeight;
                            layoutParams.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(getActivity(), 24);
                            imageView.setLayoutParams(layoutParams);

                            GlideHelper.with(getActivity())
                                    .load(intfaRowsBean.getPhoto().get(0))
                                    .placeholder(R.drawable.base_load_default_list_banner)
                                    .error(R.drawable.base_load_default_list_banner)
                                    .into(imageView);
                        }
                    } else {
                        GlideHelper.with(getActivity())
                                .load(intfaRowsBean.getPhoto().get(0))
                                .placeholder(R.drawable.base_load_default_list_banner)
                                .error(R.drawable.base_load_default_list_banner)
                                .into(imageView);
                    }
                } catch (Exception e) {

                }
                titleView.setText(intfaRowsBean.getTitle());
            } else if (intfaRowsBean.getShowtype().equals("5098")) {
                bigLV.setVisibility(View.GONE);
                bigJQ.setVisibility(View.GONE);
            }
        }
        showSecondAdRow();

    }

    /**
     * 第2个广告位
     */
    private void showSecondAdRow() {
        // Handles adRows[1] in the wljq2 and wljl2 containers, in the same way as the first slot,
        // filling the views inside the container it shows.
        // Exceptions here are not caught locally; they reach handleMessage's catch, which skips
        // the rest of that 1365 render.
        View bigJQ = headerView.findViewById(R.id.wljq2);
        View bigLV = headerView.findViewById(R.id.wljl2);
        if (adRows.size() > 1) {
            final NewsItem intfaRowsBean = adRows.get(1);
            DebugLog.logMessage(TAG, "intfaRowsBean.getShowtype()" + intfaRowsBean.getShowtype() + "   " + adRows.size() + "  " + intfaRowsBean.getTitle());
            if (intfaRowsBean.getShowtype().equals("5096")) {
                bigLV.setVisibility(View.VISIBLE);
                bigJQ.setVisibility(View.GONE);

                final TextView ads_date = (TextView) bigLV.findViewById(R.id.ads_date);
                ImageView imageView = (ImageView) bigLV.findViewById(R.id.imageAds);
                TextView titleView = (TextView) bigLV.findViewById(R.id.ads_title);
                GlideHelper.with(getActivity())
                        .load(ImageLoader.getGlideUrl(getActivity(), intfaRowsBean.getPhoto().get(0)))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .centerCrop()
                        .into(imageView);
                AdsSourceHelper.bindSourceAndComments(bigLV, ads_date, intfaRowsBean.getInvestor(), intfaRowsBean.getComm_nums());
                titleView.setText(intfaRowsBean.getTitle());
            } else if (intfaRowsBean.getShowtype().equals("5097")) {
                bigJQ.setVisibility(View.VISIBLE);
                bigLV.setVisibility(View.GONE);
                bigLV.setVisibility(View.GONE);
                if (intfaRowsBean.get_id().equals("0")) {
                    bigJQ.findViewById(R.id.title_lv).setVisibility(View.GONE);
                }
                ImageView imageView = (ImageView) bigJQ.findViewById(R.id.imageAds);
                TextView titleView = (TextView) bigJQ.findViewById(R.id.ads_title);
                if (intfaRowsBean instanceof TopNewsBean) {

                    TopNewsBean topNewsBean = (TopNewsBean) intfaRowsBean;

                    if (BaseUtils.isEmptyOrNull(topNewsBean.getWidth()) || BaseUtils.isEmptyOrNull(topNewsBean.getHeight())) {
                        GlideHelper.with(getActivity())
                                .load(ImageLoader.getGlideUrl(getActivity(), intfaRowsBean.getPhoto().get(0)))
                                .placeholder(R.drawable.base_load_default_list_banner)
                                .error(R.drawable.base_load_default_list_banner)
                                .fitCenter()
                                .into(imageView);
                    } else {
                        int mWidth = Integer.parseInt(topNewsBean.getWidth());
                        int mHeight = Integer.parseInt(topNewsBean.getHeight());
                        int desiredWidth = getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(getActivity(), 24);
                        int desiredHeight = desiredWidth * mHeight / mWidth;
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.height = desiredHeight;
                        layoutParams.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(getActivity(), 24);
                        imageView.setLayoutParams(layoutParams);

                        GlideHelper.with(getActivity())
                                .load(ImageLoader.getGlideUrl(getActivity(), intfaRowsBean.getPhoto().get(0)))
                                .placeholder(R.drawable.base_load_default_list_banner)
                                .error(R.drawable.base_load_default_list_banner)
                                .into(imageView);
                    }
                } else {
                    GlideHelper.with(getActivity())
                            .load(ImageLoader.getGlideUrl(getActivity(), intfaRowsBean.getPhoto().get(0)))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .fitCenter()
                            .into(imageView);
                }

                titleView.setText(intfaRowsBean.getTitle());
            } else {
                intfaRowsBean.getShowtype().equals("5098");
            }
        }
    }

    /**
     * Fills weatherAdsLayout with today's weather from smallAd, aligned by gravity. A weatherAd
     * with photos adds its image, HTML title and link; without one, the image is hidden and a
     * default title is shown. The temperature text reads low°C-high°C, so 12 and 20 give
     * 12°C-20°C.
     */
    private void showWeatherAds(LinearLayout weatherAdsLayout, int gravity) {
        LinearLayout linearLayout = (LinearLayout) View.inflate(getContext(), R.layout.layout_weather_ads, null);
        linearLayout.setGravity(gravity);

        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.weather_ads_img);
        TextView titleView = (TextView) linearLayout.findViewById(R.id.ads_title);

        WeatherIconView weatherIconView = (WeatherIconView) linearLayout.findViewById(R.id.imageWeatherIcon);
        TextView lowTempView = (TextView) linearLayout.findViewById(R.id.weatherLowTemp);

        if (weatherAd != null && weatherAd.getPhoto() != null && weatherAd.getPhoto().size() > 0) {
            GlideHelper.with(getContext())
                    .load(weatherAd.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .fitCenter()
                    .into(imageView);

            titleView.setText(Html.fromHtml(weatherAd.getHtmltitle()));
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsUtils.openUrl(getActivity(), weatherAd.getUrl());
                }
            });

        } else {
            imageView.setVisibility(View.GONE);
            titleView.setText("今日天气");
        }
        // smallAd.getWeather() must be present with a numeric code; a failure here ends
        // showSmallAds through its catch.
        setWeatherIcon(weatherIconView, Integer.parseInt(smallAd.getWeather().code));
        lowTempView.setText(smallAd.getWeather().low + "°C-" + smallAd.getWeather().high + "°C");
        weatherAdsLayout.removeAllViews();
        weatherAdsLayout.addView(linearLayout);
    }

    private LinearLayout hotList;

    private void parseHotTopics(final JSONArray jsonArray) {
        // Parses hot_gambit into hotTopics on an IO thread. Then, on the main thread, it rebuilds
        // hotList with one child per topic: showtype 5097 becomes an ad view and anything else a
        // topic row. Child i therefore matches hotTopics[i], which the LoginEvent handler relies
        // on.
        Flowable.just(jsonArray)
                .map(new Function<JSONArray, List<HotTopic>>() {
                    @Override
                    public List<HotTopic> apply(JSONArray array) throws Exception {
                        DebugLog.logMessage(TAG, "hotTopicArray" + jsonArray.toString());
                        // The field is replaced by the parsed list, so cachedHotTopics changes
                        // only through flushAmountCompare.
                        hotTopics.clear();
                        Type type = new TypeToken<List<HotTopic>>() {
                        }.getType();
                        Gson gson = new Gson();
                        try {
                            hotTopics = gson.fromJson(jsonArray.toString(), type);
                        } catch (Exception e) {
                            DebugLog.logMessage(TAG, "error" + jsonArray.toString());
                            DebugLog.logMessage(TAG, "json error" + e.getMessage());
                        }
                        hotTopics = (List<HotTopic>) new Gson().fromJson(jsonArray.toString(), type);
                        DebugLog.logMessage(TAG, "list" + hotTopics.size());
                        return hotTopics;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<List<HotTopic>>() {
                    @Override
                    protected void active(List<HotTopic> response) {

                        // initTopicHeader must run first, because it assigns hotList.
                        initTopicHeader();
                        hotList.removeAllViews();
                            for (int i = 0; i < response.size(); i++) {
                                if(response.get(i).getShowtype() == 5097) {
                                    hotList.addView(createAdsItemView(i, response));
                                }else{
                                    hotList.addView(createTopicItemView(i, response));
                                }

                            }

                    }
                });
    }


    private View createTopicItemView(final int position, final List<HotTopic> dataList) {
        RelativeLayout itemView2 = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams itemViewParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflating with a root attaches the layout to itemView2 and returns itemView2 itself, so
        // the params and the click listener below apply to the same view.
        View topicView = LayoutInflater.from(getActivity()).inflate(R.layout.item_topic_news, itemView2);
        topicView.setLayoutParams(itemViewParams2);
        ImageView newsImage = (ImageView) topicView.findViewById(R.id.news_item_image);
        TextView newsItemTitle = (TextView) topicView.findViewById(R.id.news_item_title);
        TextView newsItemDate = (TextView) topicView.findViewById(R.id.news_item_date);
        TextView newsItemSource = (TextView) topicView.findViewById(R.id.news_item_source);
        TextView newsItemHeadLine = (TextView) topicView.findViewById(R.id.news_item_headline);
        final TextView pageViews = (TextView) topicView.findViewById(R.id.news_pageviews);

        final HotTopic hotTopic = dataList.get(position);
        // iskeep 0 shows a follow button wired to follow. Any other value shows the followed
        // style, with no listener.
        if(hotTopic.getIskeep() == 0){
            pageViews.setText("关注");
            pageViews.setTextColor(getResources().getColor(R.color.red));
            pageViews.setBackground(getResources().getDrawable(R.drawable.topic_attention));
            pageViews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    followTopic(hotTopic.get_id(),pageViews);
                }
            });
        }else {
            pageViews.setText("已关注");
            pageViews.setTextColor(getResources().getColor(R.color.zt_slogan));
            pageViews.setBackground(getResources().getDrawable(R.drawable.topicgray_attention));
        }
        // keep_nums is shown only when it parses to a non-zero number. An empty value stays 0, and
        // a value that is not a number is ignored.
        try {
            int num=0;
            String keepNums = hotTopic.getKeep_nums();
            if(!keepNums.isEmpty()) {
                num = Integer.parseInt(keepNums);
            }
            if(num != 0) {
                newsItemSource.setText(num + "关注");
            }
        }catch (Exception e){
        }


        itemView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final String url = hotTopic.getUrl();
                    // An empty URL, or one on either of the two internal hosts, opens
                    // TopicDetailActivity with the topic id and classify. A URL containing the
                    // video partner host goes to openVideoSiteUrl, and anything else opens
                    // WebActivity. Exceptions, such as from a URL without a host, are logged.
                    if (BaseUtils.isEmptyOrNull(url)) {
                        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                        intent.putExtra("from_avos_push", false);
                        intent.putExtra("_id", hotTopic.get_id());
                        intent.putExtra("news_position_flag", "0");
                        intent.putExtra("news_tab_id", hotTopic.getClassify());
                        intent.putExtra("position", position);
                        getActivity().startActivity(intent);
                    } else if (Uri.parse(url).getHost().contains("newsapp.example") || Uri.parse(url).getHost().contains("newsapp-cn.example")) {
                        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                        intent.putExtra("from_avos_push", false);
                        intent.putExtra("_id", hotTopic.get_id());
                        intent.putExtra("news_position_flag", "0");
                        intent.putExtra("news_tab_id", hotTopic.getClassify());
                        intent.putExtra("position", position);
                        getActivity().startActivity(intent);
                    } else if (url.contains("video-partner.example")) {
                        NewsUtils.openVideoSiteUrl(getActivity(), url);
                    } else {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("url", hotTopic.getUrl());
                        intent.putExtra("title", hotTopic.getTitle());
                        BaseUtils.startActivityWithAnim(getActivity(), intent);
                    }
                } catch (Exception e) {
                    DebugLog.logMessage(TAG, "createView2 onClick" + e.getMessage());
                }
            }
        });


        if (hotTopic.getPhoto() != null && !hotTopic.getPhoto().isEmpty()) {

                GlideHelper.with(getActivity())
                        .load(ImageLoader.getGlideUrl(getActivity(), hotTopic.getPhoto().get(0)))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .centerCrop()
                        .into(newsImage);
        }

        newsItemTitle.setText(hotTopic.getTitle());
        try {
            // The discussion count is shown unless it is the string 0.
            if(!hotTopic.getComm_nums().equals("0")) {
                newsItemDate.setText(hotTopic.getComm_nums()+"人讨论");
            }
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "viewHolder.date error");
        }
        return itemView2;
    }

    private View createAdsItemView(final int position, final List<HotTopic> dataList) {
        final HotTopic hotTopic = dataList.get(position);
        RelativeLayout relayoutBig = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams relayoutparamsBig = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View viewBig = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_ads_big_thumbnail, relayoutBig, false);
        viewBig.setLayoutParams(relayoutparamsBig);

        // A topic ad with no photos returns an empty, hidden view, so hotList still gets one child
        // per topic.
        if(hotTopic.getPhoto().size()==0) {
            viewBig.setVisibility(View.GONE);
           return viewBig;
        }
        if(hotTopic.get_id().equals("0")){
            viewBig.findViewById(R.id.title_lv).setVisibility(View.GONE);
        }
        ImageView imageViewBig = (ImageView) viewBig.findViewById(R.id.imageAds);

        TextView titleViewBig = (TextView) viewBig.findViewById(R.id.ads_title);
        LinearLayout linearLayout = (LinearLayout) viewBig.findViewById(R.id.llAds);

        // By default the image is the screen width minus 24 dp wide, with a 300:84 ratio, so 1008
        // px wide gives 1008 * 84 / 300 = 282 px high. A server width and height replace this size
        // when the width is non-zero.
        int newHeight2 = (getActivity().getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(getActivity(), 24)) * 84 / 300;
        ViewGroup.LayoutParams layoutParamsBig = imageViewBig.getLayoutParams();
        layoutParamsBig.height = newHeight2;
        layoutParamsBig.width = getActivity().getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(getActivity(), 24);
        imageViewBig.setLayoutParams(layoutParamsBig);

        if (!BaseUtils.isEmptyOrNull(hotTopic.getWidth()) && !BaseUtils.isEmptyOrNull(hotTopic.getHeight())) {
            int mWidth = Integer.parseInt(hotTopic.getWidth());
            int mHeight = Integer.parseInt(hotTopic.getHeight());
            if (mWidth != 0) {
                int desiredWidth = getActivity().getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(getActivity(), 24);
                int desiredHeight = desiredWidth * mHeight / mWidth;
                ViewGroup.LayoutParams layoutParams = imageViewBig.getLayoutParams();
                layoutParams.height = desiredHeight;
                layoutParams.width = getActivity().getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(getActivity(), 24);
                imageViewBig.setLayoutParams(layoutParams);
            }
        }
        // One photo uses the large image. Two or more use the three-thumbnail row, and with
        // exactly two the third slot is made invisible but keeps its space.
        if(hotTopic.getPhoto().size() == 1) {
            imageViewBig.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            GlideHelper.with(getActivity())
                    .load(ImageLoader.getGlideUrl(getActivity(), hotTopic.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_list_banner)
                    .error(R.drawable.base_load_default_list_banner).into(imageViewBig);
        }else{
            imageViewBig.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            ImageView itemImages = (ImageView) viewBig.findViewById(R.id.news_item_image);
            ImageView itemImages2= (ImageView) viewBig.findViewById(R.id.news_item_image_2);
            ImageView itemImages3 = (ImageView) viewBig.findViewById(R.id.news_item_image_3);
            GlideHelper.with(getActivity())
                    .load(ImageLoader.getGlideUrl(getActivity(), hotTopic.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_list_banner)
                    .error(R.drawable.base_load_default_list_banner)
                    .centerCrop()
                    .into(itemImages);
            GlideHelper.with(getActivity())
                    .load(ImageLoader.getGlideUrl(getActivity(), hotTopic.getPhoto().get(1)))
                    .placeholder(R.drawable.base_load_default_list_banner)
                    .error(R.drawable.base_load_default_list_banner)
                    .centerCrop()
                    .into(itemImages2);
            if(hotTopic.getPhoto().size()>2) {
                GlideHelper.with(getActivity())
                        .load(ImageLoader.getGlideUrl(getActivity(), hotTopic.getPhoto().get(2)))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .centerCrop()
                        .into(itemImages3);
            }else{
                itemImages3.setVisibility(View.INVISIBLE);
            }
        }
        titleViewBig.setText(hotTopic.getTitle());
        AdsFixTextBinder.bindFixText(viewBig, "", hotTopic.getComm_nums(), hotTopic.getPhoto().size());

        viewBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.logMessage(TAG, "itembean" + hotTopic.get_id());
                //列表广告
                try {
                    // Routes the tap like the header ad slot: an id of 0 opens as ad news, an
                    // internal host opens in-app, jump_type 1 opens the browser, and anything else
                    // opens as ad news. An analytics event is sent after the tap.
                    if (hotTopic.get_id().equals("0")) {
                        NewsUtils.openAdNews(getActivity(), hotTopic.get_id(), hotTopic.getUrl(), hotTopic.getTitle());
                    } else {
                        try {
                            if (Uri.parse(hotTopic.getUrl()).getHost().contains("newsapp.example") || Uri.parse(hotTopic.getUrl()).getHost().contains("newsapp-cn.example")) {
                                //内部链接
                                NewsUtils.openAdLink(getActivity(), hotTopic.getUrl());
                            } else if (hotTopic.getJump_type().equals("1")) {
                                NewsUtils.openBrowser(getActivity(), hotTopic.getUrl(), hotTopic.getJump_title());
                            } else {
                                NewsUtils.openAdNews(getActivity(), hotTopic.get_id(), hotTopic.getUrl(), hotTopic.getTitle());
                            }
                        } catch (Exception e) {
                            DebugLog.logMessage(TAG, "error" + e.getMessage());
                        }
                    }
                } catch (Exception ex) {

                }

                try {
                    UserUtils.sendEvent("列表广告", "新闻", hotTopic.getTitle());
                } catch (Exception e) {
                    DebugLog.logMessage(TAG, "列表广告统计出错");
                }
            }
        });
        return viewBig;
    }

    private void loadNewsList() {
        // Must come first, because getPageParam sets firstPage, which the response handlers read.
        String pageStr = getPageParam(rows);
        String isFirstPageStr = "";
        if (firstLoad) {
            isFirstPageStr = "1";
        }
        // The coordinates default to the string 0 when BaseUtils.lastLocation is unset.
        String mLat = "0", mLng = "0";
        if (null != BaseUtils.lastLocation) {
            mLat = "" + BaseUtils.lastLocation.getLatitude();
            mLng = "" + BaseUtils.lastLocation.getLongitude();
        }

        Map<String, String> param = new HashMap<>();
        param.put("token", UserSession.token);
        param.put("newsType", tabId);
        param.put("cateid", cateId);
        param.put("page", pageStr);
        param.put("domain_id", "" + AppSettings.currentThemeId);
        param.put("version", "202211263");
        param.put("sbID", BaseUtils.loadClientId(getActivity()));
        param.put("isfirst", isFirstPageStr);
        param.put("lat", mLat);
        param.put("lng", mLng);
        // ishm is 1 while the pull-refresh header is active and 0 otherwise.
        param.put("ishm", refreshLayout != null && refreshLayout.isRefreshing() ? "1" : "0");
        if(!TextUtils.isEmpty(dealCate)) param.put("dealcate", dealCate);

        try {
            // While useDefaultRecId is set, the request sends topImg's id as recid, or 12 when
            // that id is 0, and the flag is then cleared. After that, a set hotTopicRequest flips
            // recid: an id of 24 sends 12, another non-zero id such as 7 sends 24, and 0 sends 0.
            // Otherwise recid is 0. A null topImg throws into the empty catch, and then no recid
            // is sent.
            if (useDefaultRecId) {
                if (topImg.get_id() != 0) {
                    param.put("recid", "" + topImg.get_id());
                } else {
                    param.put("recid", "12");
                }
                useDefaultRecId = false;
            } else if (hotTopicRequest) {//判断是否是热门话题拉取
                if (topImg.get_id() != 0) {
                    if (topImg.get_id() == 24) {//热门为话题时。这时需要切换到热门新闻
                        param.put("recid", "12");
                    } else {
                        param.put("recid", "24");
                    }
                } else {
                    param.put("recid", "0");
                }
            } else {
                param.put("recid", "0");
            }

        } catch (Exception e) {
        }

        Flowable<String> observable;
        // Page 1 goes through requestWithRotatingSession with the tab id; later pages go through
        // requestWithSession.
        if (page == 1) {
            observable = requestWithRotatingSession(param, HttpDataUtils.getUserAgent(getActivity()), tabId);
        } else {
            observable = requestWithSession(param, HttpDataUtils.getUserAgent(getActivity()));
        }
        observable
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        // Caching must come before parsing, because parseNewsList clears
                        // refreshing. Only page-1 or refresh responses are cached.
                        if (firstPage || refreshing) {
                            cacheNews(response);
                        }
                        parseNewsList(response);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>(getContext(), tracker) {
                    @Override
                    protected void active(String response) {
                        // finishLoad renders the result, and canRefreshTop lets the hot image
                        // trigger a refresh again.
                        finishLoad();
                        canRefreshTop = true;
                        // page advances only on success, so a failed load-more asks for the same
                        // page again.
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the compare is cancelled and load-more is re-enabled. The
                        // weak-network toast is shown through handleMessage(387), which also
                        // finishes the indicators.
                        needCompare = false;
                        canRefresh = true;
                        handleMessage(NetworkRequest.createMessage(387));
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    private void finishLoad() {
        // Load-more stays enabled only while the server reports is_page 1.
        if (isAdded() && refreshLayout != null) {
            if (isPage.equals("1")) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
        }
        // The corner ad, slider and deals are redrawn only for a first page or a refresh; the 1365
        // render below runs after every load. firstPage is what normally holds here, since
        // parseNewsList has already cleared refreshing.
        if (firstPage || refreshing) {
            //  重写广告位
            showAirwinAd();
            handleMessage(NetworkRequest.createMessage(MSG_BIG_NEWS));
        }

        handleMessage(NetworkRequest.createMessage(1365));
    }

    private void showAirwinAd() {
        // The ad comes from refreshAd. All four corner buttons are hidden first. Then ad_space 1
        // to 4 picks one button and its image (left with bottom-left, bottom-right, top-left, or
        // top-right) and shows it. A null ad or any other ad_space leaves all four hidden.
        final AirwinAdBean adBean = refreshAd();
        rightTopMenu.setVisibility(View.GONE);
        leftTopMenu.setVisibility(View.GONE);
        leftMenu.setVisibility(View.GONE);
        bottomRightMenu.setVisibility(View.GONE);

        if (adBean == null) {
            return;
        }
        AdsFloatingActionButton menuView = null;
        ImageView menuImageView = null;
        switch (adBean.getAd_space()) {
            case "1":
                menuView = leftMenu;
                menuImageView = bottomLeftAdsImage;
                break;
            case "2":
                menuView = bottomRightMenu;
                menuImageView = bottomRightAdsImage;
                break;
            case "3":
                menuView = leftTopMenu;
                menuImageView = leftTopAdsImage;
                break;
            case "4":
                menuView = rightTopMenu;
                menuImageView = rightTopAdsImage;
                break;
        }
        if (menuView != null) {
            menuView.setVisibility(View.VISIBLE);
            menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsUtils.openAd(getActivity(), adBean, NewsUtils.getChannelPath(tabId));
                }
            });
            // The button's image loads only when the ad has photos; a click opens the ad with this
            // tab's channel path.
            if (adBean.getPhoto() != null && adBean.getPhoto().size() > 0) {
                GlideHelper.with(getContext())
                        .load(adBean.getPhoto().get(0))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .fitCenter().dontAnimate().into(menuImageView);
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Maps weather code ranges to icons. Codes 3, 4, 37 to 39, 45 and 47 give thunderstorm; 5 to
     * 12, 35 and 40 rain; 13 to 18, 41 to 43 and 46 snow; 26 to 28 cloud; and 29, 30 and 44 partly
     * cloudy. Any other code, for example 32, gets the fallback icon.
     */
    private void setWeatherIcon(WeatherIconView weatherIconView, int weatherCode) {
        // 雷雨
        if (weatherCode == 3 || weatherCode == 4 || (weatherCode >= 37 && weatherCode <= 39) || weatherCode == 45 || weatherCode == 47) {
            weatherIconView.setIconResource(DataUtil.getStringById(getActivity().getResources(), R.string.wi_thunderstorm));
        }
        // 下雨
        else if ((weatherCode >= 5 && weatherCode <= 12) || weatherCode == 35 || weatherCode == 40) {
            weatherIconView.setIconResource(DataUtil.getStringById(getActivity().getResources(), R.string.wi_rain));
        }
        // 下雪
        else if ((weatherCode >= 13 && weatherCode <= 18) || (weatherCode >= 41 && weatherCode <= 43) || weatherCode == 46) {
            weatherIconView.setIconResource(DataUtil.getStringById(getActivity().getResources(), R.string.wi_snow));
        }
        // 阴 云
        else if (weatherCode >= 26 && weatherCode <= 28) {
            weatherIconView.setIconResource(DataUtil.getStringById(getActivity().getResources(), R.string.wi_cloud));
        }
        // 部分多云（白天/黑夜）
        else if (weatherCode == 29 || weatherCode == 30 || weatherCode == 44) {
            weatherIconView.setIconResource(DataUtil.getStringById(getActivity().getResources(), R.string.wi_wu_partlycloudy));
        }
        else {
            weatherIconView.setIconResource(DataUtil.getStringById(getActivity().getResources(), R.string.wi_day_snow_thunderstorm));
        }
        // Every icon is drawn at size 13 in the theme colour.
        weatherIconView.setIconSize(13);
        weatherIconView.setIconColor(BaseUtils.getMainTextColor(getActivity()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final LoginEvent loginEvent) {
        DebugLog.logMessage(TAG, loginEvent.getCode() + "   " + loginEvent.getId() + "  " + loginEvent.getValue());
        // Code 1006 syncs a follow change for id. It looks first in the hot topic views, where
        // child i of hotList matches hotTopics[i], and if the id is found there the list rows are
        // left alone. Otherwise the matching row in rows is updated and the adapter refreshed.
        // Action 2 unfollows and lowers the count, and action 1 follows and raises it.
        if (loginEvent.getCode() == 1006) {
            boolean ck = true;
            String id = loginEvent.getId();
            if (ck&&hotTopics!=null&&hotTopics.size()>0) {
                DebugLog.logMessage(TAG, hotTopics.size()+"进入");
                for (int i = 0; i < hotTopics.size(); i++) {
                    DebugLog.logMessage(TAG, i+"进入i   " +hotTopics.get(i).get_id());
                    if (hotTopics.get(i).get_id().equals(id)) {
                        DebugLog.logMessage(TAG, i+"333进入i   " +hotTopics.get(i).get_id());
                        View headviewHotTopic = hotList.getChildAt(i);
                        final TextView pagerViews = (TextView) headviewHotTopic.findViewById(R.id.news_pageviews);
                        final TextView attentions = (TextView) headviewHotTopic.findViewById(R.id.news_item_source);
                        String keep_num = hotTopics.get(i).getKeep_nums();
                        DebugLog.logMessage(TAG, i+" newfragmentkkkkkk  " +loginEvent.getValue()+" keep_num"+keep_num);
                        if (loginEvent.getValue().equals("2")) {//取消

                            pagerViews.setText("关注");
                            pagerViews.setTextColor(getResources().getColor(R.color.red));
                            pagerViews.setBackground(getResources().getDrawable(R.drawable.topic_attention));
                            // An unfollow lowers the count and relabels only when the count is at
                            // least 1, so 5 becomes 4关注, while a count of 0 keeps the old label.
                            int num = Integer.parseInt(keep_num);
                            if(num>=1){
                                num = num-1;
                                attentions.setText(num+"关注");
                            }
                        } else if(loginEvent.getValue().equals("1")){//关注
                            pagerViews.setText("已关注");
                            pagerViews.setTextColor(getResources().getColor(R.color.zt_slogan));
                            pagerViews.setBackground(getResources().getDrawable(R.drawable.topicgray_attention));
                            if(!keep_num.isEmpty()) {
                                int num = Integer.parseInt(keep_num);
                                attentions.setText((num + 1) + "关注");
                            }
                        }
                        ck =false;

                        break;
                    }
                }
            }
            // ck is false only when a hot topic matched.
            if(!ck)return;
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).get_id().equals(id)) {
                    HomePageListRowsBean  bean =(HomePageListRowsBean) rows.get(i);
                    String keep_num = bean.getKeep_nums();
                    DebugLog.logMessage(TAG, i+" newfragmentlllll  " +loginEvent.getValue()+" keep_num"+keep_num);
                    if (loginEvent.getValue().equals("2")) {//取消

                        bean.setIskeep("0");
                        // For list rows, the count stops at 0 and is always written back: 0 stays
                        // 0 and 5 becomes 4 on unfollow, while a follow on 5 gives 6.
                        int num = Integer.parseInt(keep_num);
                        if(num>=1){
                            num = num-1;
                        }
                        bean.setKeep_nums(""+num);
                    } else if(loginEvent.getValue().equals("1")){//关注
                        bean.setIskeep("1");
                        if(!keep_num.isEmpty()) {
                            int num = Integer.parseInt(keep_num);
                            bean.setKeep_nums((num + 1) + "");
                        }
                    }
                    // The bean is written back and the whole list is pushed to the adapter, so the
                    // row redraws with the new follow state.
                    rows.set(i,bean);
                    adapter.setItems(rows);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }

        }else if(loginEvent.getCode()==1007){
            // Code 1007 hides the header bar.
            amountView.setVisibility(View.GONE);
        }
    }
}
