/*
 * Shows one news channel as a pull-to-refresh list whose header holds a banner slider, a
 * hot-topics section and a weather/exchange-rate strip. A load starts from setUserVisibleHint
 * through scheduleRefresh, from the refresh layout's callbacks, or from refreshData. Each load
 * goes through loadNewsList. That method asks getNextPage for the page parameter and requests the
 * rows. On success it parses the response into rowList, bigNewsList, partnerList, smallAd and
 * weatherAd, then calls handleMessage with MSG_BIG_NEWS and 1365 to render them. Parse and network
 * failures call handleMessage with 387 instead. The flags isFirstPage, forceReload, pageNum and
 * idle are shared between these paths and decide whether a response replaces the list or extends
 * it.
 */
package au.com.valtevio.today.fragment.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.news.AllTopicActivity2;
import au.com.valtevio.today.activity.news.MyTopicActivity;
import au.com.valtevio.today.activity.news.TopicDetailActivity;
import au.com.valtevio.today.beans.news.BigNewsBean;
import au.com.valtevio.today.beans.news.GuideSectionBean;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.news.HotTopic;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.news.NewsSmallAdBean;
import au.com.valtevio.today.beans.news.PartnerBean;
import au.com.valtevio.today.beans.news.TopNewsBean;
import au.com.valtevio.today.beans.news.WeatherAdBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.repository.NewsAdsRepository;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.ClickThrottleUtil;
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
import com.github.pwittchen.weathericonview.WeatherIconView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import au.com.valtevio.today.event.LoginEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import au.com.valtevio.today.beans.AdItem;
import app.callback.NewsHeaderCallback;
import au.com.valtevio.today.beans.NewsItem;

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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Implements the channel setters that NewsTabFragment calls, plus followTopic for the adapter's
 * header callback. setTabId must be called before a response with hot topics arrives, because
 * setupTopicSection calls channelId.equals.
 */
public class NewsFragment2 extends Fragment implements NewsTabFragment.ChannelItem2, NewsHeaderCallback {
    private static final String TAG = "NewsFragment2";
    /**
     * The message code handleMessage uses to dedupe and render bigNewsList into the banner slider.
     */
    private static final int MSG_BIG_NEWS = 1302;
    /**
     * Static, so it is shared by every instance. Only the first scheduled refresh in the process
     * skips the refresh-tracking event, and after that every instance tracks it.
     */
    public static boolean firstLoad = true;
    private RecyclerView recyclerView;
    private HomeNewsAdapter adapter;

    private String channelId;
    private String tabId;
    private String cateId;
    /**
     * When false, scheduleRefresh does nothing, so becoming visible triggers no load.
     */
    private boolean autoLoad = true;
    /**
     * Set by refreshData. The next successful response then clears bigNewsList, rowList and the
     * shared ad list exactly as a first page does, even when isFirstPage is false. The success
     * handler resets it after clearing.
     */
    private boolean forceReload = false;
    private ArrayList<PartnerBean> partnerList = new ArrayList<>();
    private NewsTabFragment presenter;
    private boolean initialLoad = true;
    /**
     * Stops the onLoadMore callback from starting overlapping loads. It is set false before that
     * load, and every outcome sets it back to true: success, parse failure or network error.
     */
    private boolean idle = true;
    private View headerView;
    private SliderLayout sliderLayout;
    private NewsSmallAdBean smallAd;
    private View calendarWeatherRateView;
    private WeatherIconView weatherIconView;
    private TextView tempTextView;
    private TextView dateTextView;
    private TextView descTextView;
    private List<NewsNaviBean> naviList = new ArrayList();
    private String isPage;
    private String lastPostTime = "0";
    private String lastItemId = "0";
    /**
     * Incremented by getNextPage for each further page. It is reset to 1 when a first-page or
     * forced response is applied, and by refreshData.
     */
    private int pageNum = 1;
    /**
     * Decides whether addListRows replaces or appends, and whether topnews, guide and smallad are
     * read from the response.
     */
    private boolean isFirstPage = true;
    /**
     * Rows handed to the adapter. On a first page the guide item is inserted at index 0, after
     * rows and topnews have been added.
     */
    private List<NewsItem> rowList = new ArrayList<>();
    private List<BigNewsBean> bigNewsList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private ImageView floatingIcon;
    private LinearLayout hotTopicLayout;
    /**
     * Only overwritten when the response carries a non-empty weather_ad, so an earlier value stays
     * in place otherwise.
     */
    private WeatherAdBean weatherAd;

    /**
     * Uses each bean's first photo URL as the slide image and its title as the caption. Every
     * slide opens NewsUtils.openAd with this channel's path. Slides stop being added at the
     * first bean with a null photo list (break) or an empty first URL (return), so later beans are
     * not shown. Visibility is set before the length check, so an empty list hides the slider.
     */
    private void showBannerSlider(List<BigNewsBean> bigNewsBeanList) {
        if (sliderLayout == null) {
            return;
        }
        sliderLayout.removeAllSliders();
        sliderLayout.startAutoCycle();
        int length = bigNewsBeanList.size();
        if (length > 0) {
            sliderLayout.setVisibility(View.VISIBLE);
        } else {
            sliderLayout.setVisibility(View.GONE);
        }

        sliderLayout.setDrawingCacheEnabled(true);

        if (length <= 0) {
            return;
        }

        for (int i = 0; i < length; i++) {
            if (bigNewsBeanList.get(i).getPhoto() == null) {
                break;
            }
            String imageUrl = bigNewsBeanList.get(i).getPhoto().get(0);
            String url = bigNewsBeanList.get(i).getUrl();
            if (BaseUtils.isEmptyOrNull(imageUrl)) {
                return;
            }

            BaseSliderView textSliderView = new com.daimajia.slider.library.SliderTypes.TextSliderView(getActivity());
            // BigNewsBean is assigned to AdItem here, so the click handler passes the banner bean
            // itself to openAd. It is final so the anonymous listener can capture this
            // iteration's item.
            final AdItem item = bigNewsBeanList.get(i);

            textSliderView
                    .image(imageUrl)
                    .description(bigNewsBeanList.get(i).getTitle())
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop).empty(R.drawable.base_load_big_img).error(R.drawable.base_load_big_img)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            NewsUtils.openAd(getActivity(), item, NewsUtils.getChannelPath(channelId));
                        }
                    });

            // 在内部添加额外的数据传值
            textSliderView.bundle(new Bundle());
            // Extra values that travel with the slide: title, url, source_name and the image URL
            // actually used.
            textSliderView.getBundle().putString("title", bigNewsBeanList.get(i).getTitle());
            textSliderView.getBundle().putString("url", bigNewsBeanList.get(i).getUrl());
            textSliderView.getBundle().putString("source_name", bigNewsBeanList.get(i).getSource_name());
            textSliderView.getBundle().putString("imageUrl", imageUrl);

            // 添加图片到控件SlideLayout 中去
            sliderLayout.addSlider(textSliderView);
        }
    }

    /**
     * Builds one hot-topic row. inflate with a non-null root attaches the layout to the new
     * RelativeLayout and returns that root, so convertView is the wrapper, and the layout params
     * and click listener apply to it. The index i is the topic's position in list, not its
     * on-screen position.
     */
    private View createHotTopicView(final int position, List<HotTopic> list) {
        // hot_gambit
        RelativeLayout.LayoutParams layoutParams = null;
        RelativeLayout view = new RelativeLayout(getActivity());
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_topic_news, view);
        convertView.setLayoutParams(layoutParams);
        ImageView ivHeadline = (ImageView) convertView.findViewById(R.id.news_item_image);
        TextView title = (TextView) convertView.findViewById(R.id.news_item_title);
        TextView date = (TextView) convertView.findViewById(R.id.news_item_date);
        TextView source = (TextView) convertView.findViewById(R.id.news_item_source);
        TextView headline = (TextView) convertView.findViewById(R.id.news_item_headline);
        final TextView attention = (TextView) convertView.findViewById(R.id.news_pageviews);
        final HotTopic topic = list.get(position);
        // An iskeep of 0 gives a clickable label. The click recolours it at once, before the
        // server answers, and followTopic swaps in the followed label on success. Any other iskeep
        // shows the followed label in gray with no click handler.
        if (topic.getIskeep() == 0) {
            attention.setText("\u5173\u6ce8");
            attention.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 关注
                    followTopic(topic.get_id(), attention);
                    attention.setTextColor(getResources().getColor(R.color.red));
                    attention.setBackground(getResources().getDrawable(R.drawable.topic_attention));
                }
            });
        } else {
            attention.setText("\u5df2\u5173\u6ce8");
            attention.setTextColor(getResources().getColor(R.color.zt_slogan));
            attention.setBackground(getResources().getDrawable(R.drawable.topicgray_attention));
        }
        try {
            // A non-numeric comment count is ignored silently. A count of 0 leaves the source text
            // at its layout default. For example, "12" shows 12 followed by the suffix.
            int commentsCount = Integer.parseInt(topic.getComm_nums());
            if (commentsCount != 0) {
                source.setText(commentsCount + " \u8bc4\u8bba");
            }
        } catch (Exception ne) {
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                intent.putExtra("from_avos_push", false);
                intent.putExtra("_id", topic.get_id());
                intent.putExtra("news_position_flag", "0");
                intent.putExtra("news_tab_id", topic.getClassify());
                // Passes the topic's index in the parsed list, which matches list order, not
                // display order.
                intent.putExtra("position", position);
                getActivity().startActivity(intent);
            }
        });
        // Without a photo the image view keeps whatever the layout gives it.
        if (topic.getPhoto() != null && !topic.getPhoto().isEmpty()) {
            GlideHelper.with(getActivity())
                    .load(ImageLoader.getGlideUrl(getActivity(), topic.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(ivHeadline);
        }

        title.setText(topic.getTitle());

        try {
            // The same count also goes into the date view with a discussion suffix. A null
            // comm_nums throws here and is logged.
            if (!topic.getComm_nums().equals("0")) {
                date.setText(topic.getComm_nums() + "人讨论");
            }
        } catch (Exception e) {
            DebugLog.d(TAG, "viewHolder.date error");
        }
        return convertView;
    }

    /**
     * Needs smallAd to be non-null and to have weather data. The weather code is parsed as an int,
     * and a non-numeric code throws up to showSmallAds' catch. Image, title and click come only
     * from weatherAd; without it the image is hidden and a fixed title is shown.
     */
    private void addWeatherAd(LinearLayout container, int gravity) {
        LinearLayout adView = (LinearLayout) View.inflate(getContext(), R.layout.layout_weather_ads, null);
        adView.setGravity(gravity);

        ImageView adImg = adView.findViewById(R.id.weather_ads_img);
        TextView adTitle = adView.findViewById(R.id.ads_title);
        WeatherIconView icon = adView.findViewById(R.id.imageWeatherIcon);
        TextView low = adView.findViewById(R.id.weatherLowTemp);

        if (weatherAd != null && weatherAd.getPhoto() != null && weatherAd.getPhoto().size() > 0) {
            GlideHelper.with(getContext()).load(weatherAd.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(adImg);

            adTitle.setText(weatherAd.getTitle());

            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsUtils.openUrl(getActivity(), weatherAd.getUrl());
                }
            });
        } else {
            adImg.setVisibility(View.GONE);
            adTitle.setText("\u4eca\u65e5\u5929\u6c14");
        }

        setWeatherIcon(icon, Integer.parseInt(smallAd.getWeather().code));
        // Shows a range, for example low 12 and high 20 gives "12°C-20°C".
        low.setText(smallAd.getWeather().low + "°C" + "-" + smallAd.getWeather().high + "°C");
        // Clearing first means repeated renders replace the old ad instead of stacking another
        // one.
        container.removeAllViews();
        container.addView(adView);
    }

    /**
     * Sets up the topic section, converts the JSON array to HotTopic objects with Gson, then
     * rebuilds hotTopicLayout. It is only called with a non-empty array.
     */
    private void showHotTopics(JSONArray hotTopicArray) {
        setupTopicSection();
        List<HotTopic> list;
        DebugLog.d(TAG, "hotTopicArray" + hotTopicArray.toString());
        list = new ArrayList<>();
        Type type = new TypeToken<List<HotTopic>>() {
        }.getType();
        Gson gson = new Gson();
        try {
            list = gson.fromJson(hotTopicArray.toString(), type);
        } catch (Exception e) {
            DebugLog.d(TAG, "error" + hotTopicArray.toString());
            DebugLog.d(TAG, "json error" + e.getMessage());
        }
        list = new Gson().fromJson(hotTopicArray.toString(), type);
        DebugLog.d(TAG, "list" + list.size());
        hotTopicLayout.removeAllViews();
        // Views are added from the last index down to 0, and addView appends, so the list shows in
        // reverse. For example, [A, B, C] is displayed C, B, A.
        for (int i = list.size() - 1; i >= 0; i--) {
            hotTopicLayout.addView(createHotTopicView(i, list));
        }
    }

    /**
     * The rate card is only clickable when smallAd has a non-empty URL. With no photo the image is
     * hidden, while the title and rate text always come from smallAd.
     */
    private void addRateAd(LinearLayout container, int gravity) {
        LinearLayout adView = (LinearLayout) View.inflate(getContext(), R.layout.layout_rate_ads, null);
        adView.setGravity(gravity);
        ImageView adImg = adView.findViewById(R.id.rete_ads_img);
        TextView adTitle = adView.findViewById(R.id.tate_ads_title);
        TextView exchangeRate = adView.findViewById(R.id.exchangeRate);
        // The listener reads smallAd at click time, so a later response that replaces smallAd
        // changes where an older card leads.
        if (!TextUtils.isEmpty(smallAd.getUrl())) {
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsUtils.openUrl(getActivity(), smallAd.getUrl());
                }
            });
        }

        if (smallAd.getPhoto() != null && smallAd.getPhoto().size() > 0) {
            GlideHelper.with(getContext()).load(smallAd.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(adImg);
        } else {
            adImg.setVisibility(View.GONE);
        }
        adTitle.setText(smallAd.getTitle());
        exchangeRate.setText(smallAd.getRate());
        container.removeAllViews();
        container.addView(adView);
    }

    /**
     * Runs only once the header is inflated and a smallad has been parsed. Any exception, such as
     * a null rate_weather value or a bad weather code, skips setVisibility, so the strip keeps its
     * previous visibility.
     */
    private void showSmallAds() {
        try {
            if (headerView != null && smallAd != null) {
                calendarWeatherRateView = headerView.findViewById(R.id.calendar_weather_rate);
                LinearLayout leftLayout = calendarWeatherRateView.findViewById(R.id.ads_left);
                LinearLayout rightLayout = calendarWeatherRateView.findViewById(R.id.ads_right);
                // "left" puts the rate on the left and the weather on the right. Any other value
                // gives the reverse layout.
                if (smallAd.getRateWeather().equals("left")) { // 左货币右天气
                    addWeatherAd(rightLayout, Gravity.RIGHT);
                    addRateAd(leftLayout, Gravity.LEFT);
                } else {
                    addWeatherAd(leftLayout, Gravity.LEFT);
                    addRateAd(rightLayout, Gravity.RIGHT);
                }

                calendarWeatherRateView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            DebugLog.d(TAG, "initSmallAd e" + e.getMessage());
        }
    }

    /**
     * Runs on every hot-topic response. It reassigns hotTopicLayout and replaces both click
     * listeners. The section is shown and navigation loaded only for the one hard-coded channel
     * id.
     */
    private void setupTopicSection() {
        View topicView = headerView.findViewById(R.id.topic);
        TextView myTopicText = (TextView) topicView.findViewById(R.id.mytopic);
        TextView allTopicText = (TextView) topicView.findViewById(R.id.alltopic);
        hotTopicLayout = (LinearLayout) topicView.findViewById(R.id.hotli);

        if (channelId.equals("1509604812")) {
            topicView.setVisibility(View.VISIBLE);
            loadTopicNavi();
        }
        myTopicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyTopicActivity.class);
                startActivity(intent);
            }
        });
        allTopicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The all-topics link does nothing until loadTopicNavi has filled naviList.
                if (naviList.size() > 0) {
                    Intent intent = new Intent(getActivity(), AllTopicActivity2.class);
                    // naviList starts as an ArrayList and is only changed through clear and
                    // addAll, so the Serializable cast holds.
                    intent.putExtra("list", (Serializable) naviList);
                    startActivity(intent);
                }
            }
        });
    }

    private void loadTopicNavi() {
        Map<String, String> queries = new HashMap();
        queries.put("token", UserSession.token);
        queries.put("sbID", BaseUtils.loadClientId(getActivity()));
        queries.put("version", "202211263");
        queries.put("classify", "1509604812");
        queries.put("typeid", "0");
        queries.put("domain_id", AppSettings.currentThemeId + "");
        // HashMap keeps the later put, so this request sends version as "0", not the value set
        // above.
        queries.put("version", "0");
        queries.put("page", "1");
        queries.put("platform", "5095");
        NewsAdsRepository newsAdsRepository = new NewsAdsRepository(getContext());
        newsAdsRepository.getNaviList(queries).subscribe(new ErrorToastSubscriber<List<NewsNaviBean>>() {
            @Override
            protected void active(List<NewsNaviBean> data) {
                // Clear then addAll replaces the list contents in place, so the reference the
                // all-topics click reads stays the same.
                naviList.clear();
                naviList.addAll(data);
            }
        });
    }

    /**
     * Must run after onCreateView, because the handlers use refreshLayout and adapter.
     */
    private void loadNewsList() {
        // Must run first: getNextPage sets isFirstPage, which the success handler reads to choose
        // between replacing and appending.
        String mParamsString = this.getNextPage(this.rowList);
        if (BaseUtils.lastLocation != null) {
            BaseUtils.lastLocation.getLatitude();
            BaseUtils.lastLocation.getLongitude();
        }

        Map headers = new HashMap();
        headers.put("User-Agent", HttpDataUtils.getUserAgent(getActivity()));

        Map<String, String> queries = new HashMap();
        queries.put("token", UserSession.token);
        queries.put("sbID", BaseUtils.loadClientId(getActivity()));
        queries.put("version", "202211263");
        queries.put("classify", "1509604812");
        queries.put("typeid", channelId);
        queries.put("domain_id", AppSettings.currentThemeId + "");
        // The page value comes from getNextPage: "1" for a fresh load, or the incremented pageNum
        // for the next page.
        queries.put("page", mParamsString);
        queries.put("platform", "5095");


        NewsAdsRepository newsAdsRepository = new NewsAdsRepository(getContext());
        // The response is observed on the Android main thread, so the callback can update views
        // directly.
        newsAdsRepository.getRowsList(queries).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject jsonObjectRet) {
                try {
                    initialLoad = false;
                    JSONObject jsonObject;
                    jsonObject = jsonObjectRet.getJSONObject("data");

                    try {
                        // A missing is_page key counts as "0". Only "1" passes true to
                        // setEnableLoadMore.
                        isPage = jsonObject.getString("is_page");
                    } catch (Exception e) {
                        isPage = "0";
                    }

                    if (isPage.equals("1")) {
                        refreshLayout.setEnableLoadMore(true);
                    } else {
                        refreshLayout.setEnableLoadMore(false);
                    }


                    // A first page or a forced reload starts from empty lists. This also clears
                    // the static UrlConfig.adList that other code shares.
                    if (isFirstPage || forceReload) {
                        pageNum = 1;
                        bigNewsList.clear();
                        rowList.clear();
                        UrlConfig.adList.clear();

                        // 获取大图新闻 bignews
                        try {
                            JSONArray bigNewsArray = jsonObject.getJSONArray("bignews");
                            if (bigNewsArray != null) {
                                Type type = new TypeToken<List<BigNewsBean>>() {
                                }.getType();
                                HttpDataUtils.addListRows(bigNewsList, jsonObjectRet.toString(), "bignews", isFirstPage, type, TAG, 0);
                            }
                        } catch (Exception e) {

                        }

                        forceReload = false;
                    }

                    // The banner is rebuilt on every response. On later pages bigNewsList is
                    // unchanged, so the same banners are shown again.
                    handleMessage(NetworkRequest.createMessage(MSG_BIG_NEWS));

                    Type type = new TypeToken<List<HomePageListRowsBean>>() {
                    }.getType();

                    try {
                        // getJSONArray throws when "rows" is missing. That jumps to the catch, so
                        // hot topics are skipped for such a response.
                        JSONArray listRowsArray = jsonObject.getJSONArray("rows");
                        if (jsonObject.has("hot_gambit")) {
                            JSONArray hotTopicArray = jsonObject.getJSONArray("hot_gambit");
                            if (hotTopicArray.length() > 0) {
                                showHotTopics(hotTopicArray);

                            }
                        }
                    } catch (Exception e) {
                        DebugLog.e(TAG, "rows e", e.getMessage());
                    }

                    try {
                        if (jsonObject.has("partners")) {
                            JSONObject partnersObject = jsonObject.getJSONObject("partners");
                            if (partnersObject != null) {
                                Type typePartners = new TypeToken<ArrayList<PartnerBean>>() {
                                }.getType();
                                // Replaces the whole partner list. If parsing fails, the catch
                                // below clears it, so stale partners are not pushed to the
                                // presenter.
                                partnerList = new Gson().fromJson(partnersObject.getJSONArray("list").toString(), typePartners);
                                DebugLog.d(TAG, "合作伙伴 mPartnerBeanList sie = " + partnerList.size());
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.e(TAG, "mPartnersJson e", e.getMessage());
                        partnerList.clear();
                    }

                    // Adds this page's rows, replacing or appending according to isFirstPage.
                    HttpDataUtils.addListRows(rowList, jsonObjectRet.toString(), "rows", isFirstPage, type, TAG, 0);


                    if (isFirstPage) {
                        // 获取头条新闻 topnews
                        Type typeTopNews = new TypeToken<List<TopNewsBean>>() {
                        }.getType();
                        // Top news is read only on a first page, with the replace flag fixed to
                        // true.
                        HttpDataUtils.addListRows(rowList, jsonObjectRet.toString(), "topnews", true, typeTopNews, TAG, 0);

                        // 获取版块列表 guide
                        try {
                            if (jsonObject.has("guide")) {
                                JSONArray guideArray = jsonObject.getJSONArray("guide");
                                if (guideArray != null && guideArray.length() > 0) {
                                    GuideSectionBean guideBean = new GuideSectionBean();
                                    Type typeGuide = new TypeToken<List<GuideSectionBean.Data>>() {
                                    }.getType();
                                    guideBean.setGuide(new Gson().fromJson(guideArray.toString(), typeGuide));
                                    guideBean.setShowtype("guide");
                                    guideBean.set_id("guide");
                                    DebugLog.e(TAG, "新闻频道首页版块列表 guideArray len", guideArray.length() + "");
                                    // Inserted at index 0 so the section guide is the first list
                                    // item, ahead of topnews and rows.
                                    rowList.add(0, guideBean);
                                }
                            }
                        } catch (Exception e) {
                            DebugLog.e(TAG, "新闻频道首页版块列表 e", e.getMessage());
                        }


                        // 获取小图广告 smallad
                        try {
                            if (jsonObject.has("smallad")) {
                                JSONObject smalladObject = jsonObject.getJSONObject("smallad");
                                if (smalladObject != null) {
                                    Type smallAdType = new TypeToken<NewsSmallAdBean>() {
                                    }.getType();
                                    smallAd = new Gson().fromJson(smalladObject.toString(), smallAdType);

                                    // An empty weather_ad arrives as the JSON array "[]", which is
                                    // skipped here, so weatherAd is only parsed from a non-empty
                                    // value.
                                    if (smalladObject.has("weather_ad") && !smalladObject.get("weather_ad").toString().equals("[]")) {
                                        weatherAd = new Gson().fromJson(smalladObject.get("weather_ad").toString(), WeatherAdBean.class);
                                    }

                                    DebugLog.d(TAG, "新闻频道小图广告 smallad " + smalladObject.toString());
                                }
                            }
                        } catch (Exception e) {
                            DebugLog.e(TAG, "新闻频道小图广告 e", e.getMessage());
                        }
                    }

                    // idle is reset before rendering, so a failure inside handleMessage cannot
                    // leave further loads blocked.
                    idle = true;
                    // 1365 makes handleMessage render the small ads, dedupe rowList, update the
                    // adapter and push partners to the presenter.
                    handleMessage(NetworkRequest.createMessage(1365));
                    DebugLog.d(TAG, "发出消息1365");
                } catch (Exception e) {
                    // Any unexpected parse failure is reported like a network error, with the
                    // toast from case 387.
                    idle = true;
                    handleMessage(NetworkRequest.createMessage(387));
                    DebugLog.e(TAG, "新闻列表 请求失败 e", e.getMessage());
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                idle = true;
                handleMessage(NetworkRequest.createMessage(387));
                DebugLog.e(TAG, "新闻列表 网络问题 请求失败！", "");
            }
        });
    }

    /**
     * Three cases. An empty list returns "1" and leaves isFirstPage as callers set it. When refreshLayout.isRefreshing()
     * is true, or forceReload is set, the list is treated as a fresh first page. Otherwise it advances a page: for
     * example, pageNum 2 becomes 3 and "3" is returned. pageNum is not reset here; the success
     * handler resets it to 1 for first or forced pages.
     */
    private <T> String getNextPage(List<T> rowList) {
        String mParamsString = "1";
        if (rowList.size() <= 0) {
            // do nothing
        } else if (refreshLayout.isRefreshing() || forceReload) {
            isFirstPage = true;
            lastPostTime = "0";
            lastItemId = "0";
        } else {
            isFirstPage = false;
            Object lastRowObj = rowList.get(rowList.size() - 1);
            // The last-row markers are only updated when the last element is a NewsItem.
            if (lastRowObj instanceof NewsItem) {
                NewsItem lastRow = (NewsItem) lastRowObj;
                lastPostTime = lastRow.getPosttime();
                lastItemId = lastRow.get_id();
            }
            pageNum += 1;
            mParamsString = pageNum + "";
        }
        return mParamsString;
    }

    /**
     * Maps a numeric weather code onto one icon resource by fixed ranges. For example, 8 falls in
     * 5..12 and gets wi_rain, 27 gets wi_cloud, and an unlisted code such as 20 gets
     * wi_day_snow_thunderstorm. Every icon is then sized 13 and tinted with the primary text
     * colour.
     */
    private void setWeatherIcon(WeatherIconView imageWeatherIcon, int code) {
        if (code == 3 || code == 4 || (code >= 37 && code <= 39) || code == 45 || code == 47) {
            // 雷雨
            imageWeatherIcon.setIconResource(DataUtil.getStringById(getActivity().getResources(), R.string.wi_thunderstorm));
        } else if ((code >= 5 && code <= 12) || (code == 35) || (code == 40)) {
            // 雨
            imageWeatherIcon.setIconResource(DataUtil.getStringById(getActivity().getResources(), R.string.wi_rain));
        } else if ((code >= 13 && code <= 18) || (code >= 41 && code <= 43) || code == 46) {
            // 雪
            imageWeatherIcon.setIconResource(DataUtil.getStringById(getActivity().getResources(), R.string.wi_snow));
        } else if (code >= 26 && code <= 28) {
            // 阴
            imageWeatherIcon.setIconResource(DataUtil.getStringById(getActivity().getResources(), R.string.wi_cloud));
        } else if (code == 29 || code == 30 || code == 44) {
            // 局部多云或多云
            imageWeatherIcon.setIconResource(DataUtil.getStringById(getActivity().getResources(), R.string.wi_wu_partlycloudy));
        } else {
            imageWeatherIcon.setIconResource(DataUtil.getStringById(getActivity().getResources(), R.string.wi_day_snow_thunderstorm));
        }
        imageWeatherIcon.setIconSize(13);
        imageWeatherIcon.setIconColor(BaseUtils.getMainTextColor(getActivity()));
    }

    /**
     * A Handler made with no arguments binds to the calling thread's Looper. With a 0 delay the
     * load runs after the current message, so the visibility callback finishes first. It always
     * forces a first-page load.
     */
    private void scheduleRefresh() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (autoLoad) {
                    isFirstPage = true;
                    forceReload = true;
                    if (firstLoad) {
                        loadNewsList();
                        firstLoad = false;
                    } else {
                        // 刷新统计
                        try {
                            UserUtils.sendEvent("\u5237\u65b0", tabId, "");
                        } catch (Exception ne) {
                            DebugLog.d(TAG, "\u5217\u8868\u5e7f\u544a\u7edf\u8ba1\u51fa\u9519");
                        }
                        loadNewsList();
                    }
                }
            }
        }, 0);
    }

    /**
     * Returns early when the label already shows the followed text. A user who is not logged in
     * gets a login dialog and no request. The row's click handler has already recoloured the label
     * before this runs, even in the dialog case.
     */
    @Override
    public void followTopic(String mid, final TextView attention) {
        if (attention.getText().equals("\u5df2\u5173\u6ce8")) {// 已关注
            return;
        }

        boolean loginValid = BaseUtils.refreshLoginState(getActivity());
        if (!loginValid) {
            (new LoginConfirmDialog(getActivity(), R.style.MediaTodayDialog)).show();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("token", UserSession.token);
            params.put("sbID", BaseUtils.loadClientId(getActivity()));
            params.put("nid", mid);
            params.put("type", "gambit");
            (new NewsRepository()).keepUserAdd(params, getActivity()).subscribe(new ErrorToastSubscriber<JSONObject>(getContext()) {
                @Override
                protected void active(JSONObject jsonObject) {
                    // The followed label and gray style are only set after the follow request
                    // succeeds.
                    attention.setText("\u5df2\u5173\u6ce8");
                    attention.setTextColor(getResources().getColor(R.color.zt_slogan));
                    attention.setBackground(getResources().getDrawable(R.drawable.topicgray_attention));
                }
            });
        }
    }

    @Override
    public void setTabId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public void setChannelName(String tabId) {
        this.tabId = tabId;
    }

    @Override
    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateId() {
        return this.cateId;
    }

    public String getTabId() {
        return tabId;
    }

    @Override
    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * Sets forceReload so the next applied response replaces the lists. The load only starts once
     * the view exists (recyclerView is non-null); before that, forceReload stays set for whichever
     * load comes next. isFirstPage is not touched, so getNextPage still picks the page parameter.
     */
    @Override
    public void refreshData() {
        try {
            this.forceReload = true;
            DebugLog.d(TAG, "refreshData 从头部数据重新加载 000");
            LoadingLogoManager.getInstance().hide();
            if (this.recyclerView != null) {
                this.pageNum = 1;
                DebugLog.d(TAG, "refreshData 从头部数据重新加载 111");
                // 刷新统计
                try {
                    UserUtils.sendEvent("\u5237\u65b0", tabId, "");
                } catch (Exception ne) {
                    DebugLog.d(TAG, "\u5217\u8868\u5e7f\u544a\u7edf\u8ba1\u51fa\u9519");
                }
                this.loadNewsList();
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "refreshData e", e.getMessage());
        }
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Called directly, not through a Handler, so it runs on the caller's thread. 387 toasts a
     * network error, MSG_BIG_NEWS renders banners, and 1365 renders the list. finishRefresh() and finishLoadMore() on
     * refreshLayout run after every message, even when a case throws.
     */
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 387:
                    Toast.makeText(getActivity(), "网络信号不佳！", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_BIG_NEWS:
                    // Duplicates are removed before the slider is rebuilt, and the field is
                    // replaced with the deduped list.
                    bigNewsList = HttpDataUtils.removeDuplicateRows(bigNewsList);
                    showBannerSlider(bigNewsList);
                    DebugLog.e(TAG, "首页顶部大图新闻成功 bigNewsBeanList size", bigNewsList.size() + "");
                    break;
                case 1365:
                    showSmallAds();
                    rowList = HttpDataUtils.removeDuplicateRows(rowList);
                    DebugLog.logEvent(TAG, "LOAD_SUCCESS...", "", "interfaceRowsBeanList size", rowList.size() + "");
                    // The adapter receives the current rowList, and later pages extend it through
                    // the same field.
                    adapter.setItemsAndNotify(rowList);
                    if (presenter != null) {
                        // Partners go to the presenter's current tab along with this fragment.
                        presenter.updatePartners(presenter.getCurrentPosition(), partnerList, this);
                    }
                    break;
            }
        } catch (Exception ne) {
            DebugLog.e(TAG, "新闻列表 e", ne.getMessage());
        }

        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void setListener(NewsTabFragment presenter) {
        this.presenter = presenter;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Retained-instance mode is off, so the fragment instance is recreated with its activity.
        this.setRetainInstance(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the list, the refresh layout and the header. tabId and channelId are handed to the
     * adapter here, so they must be set before the view is created. The scroll listener is
     * attached only when the floating icon is visible at creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);

        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.news_head_list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.adapter = new HomeNewsAdapter(this.getActivity(), this);
        this.adapter.setNewsTabName(tabId);
        this.adapter.setNewsTabId(channelId);
        // 点击条目
        this.adapter.setItemClickListener(new HomeNewsAdapter.ItemClickListener() {
            @Override
            public void onItemClicked(NewsItem newsItem, int position, Bundle extras) {
                // 防止双击或者连续点击
                if (!ClickThrottleUtil.isQuickClick()) {
                    NewsFragment2.this.onItemClick(newsItem, position);
                }
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachRecyclerLoadMore(recyclerView, refreshLayout);

        this.refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        floatingIcon = rootView.findViewById(R.id.iv_icon);
        // The onLoadMore callback loads only when idle and marks the fragment busy. The onRefresh
        // callback always logs a refresh event and loads without checking idle.
        this.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshRef) {
                if (idle) {
                    idle = false;
                    loadNewsList();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshRef) {
                // 刷新统计
                try {
                    UserUtils.sendEvent("\u5237\u65b0", tabId, "");
                } catch (Exception ne) {
                    DebugLog.d(TAG, "\u5217\u8868\u5e7f\u544a\u7edf\u8ba1\u51fa\u9519");
                }
                loadNewsList();
            }
        });
        this.refreshLayout.setRefreshHeader(new SmartListViewHead(this.getActivity()));
        this.refreshLayout.setHeaderHeight(80.0F);

        // Inflated with no parent and given to the adapter, so its slider and topic views are
        // looked up from headerView afterwards.
        headerView = inflater.inflate(R.layout.view_header_news_header, null);
        this.adapter.setHeaderView(headerView);
        sliderLayout = headerView.findViewById(R.id.sliderHead);
        // Each banner slide stays 3000 ms.
        sliderLayout.setDuration(3000L);
        sliderLayout.setCustomIndicator((PagerIndicator) headerView.findViewById(R.id.custom_slider_image_indicator_head));

        // 当滚动的时候，移除回顶部
        if (floatingIcon.getVisibility() == View.VISIBLE) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // 正在滚动
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                        floatingIcon.setVisibility(View.GONE);
                    } else { // 停止滚动
                        // When scrolling stops, the icon fades from alpha 0 to 1 over 100 ms.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(floatingIcon, "alpha", 0, 1); // 透明度
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playSequentially(animator);
                        animatorSet.setDuration(100);
                        animatorSet.start();
                        floatingIcon.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        DebugLog.d(TAG, event.getCode() + "   " + event.getId() + "  " + event.getValue());
        if (event.getCode() != 1006) {
            return;
        }
        String mid = event.getId();

        int count = this.rowList.size();
        for (int index = 0; index < count; index++) {
            if (this.rowList.get(index).get_id().equals(mid)) {
                // The matched row is assumed to be a HomePageListRowsBean, because its keep fields
                // are read.
                HomePageListRowsBean row = (HomePageListRowsBean) this.rowList.get(index);
                String keep_num = row.getKeep_nums();
                DebugLog.d(TAG, index + "   " + event.getValue() + "   keep_num" + keep_num);
                if (event.getValue().equals("2")) {
                    row.setIskeep("0");
                    int keepNum = Integer.parseInt(keep_num);
                    if (keepNum >= 1) {
                        --keepNum;
                    }

                    row.setKeep_nums(keepNum + "");
                } else if (event.getValue().equals("1")) {
                    if (!keep_num.isEmpty()) {
                        int keep_int = Integer.parseInt(keep_num) + 1;
                        row.setKeep_nums(keep_int + "");
                    }

                    row.setIskeep("1");
                }

                // The adapter is handed the list again so the changed follow state is redrawn.
                this.rowList.set(index, row);
                this.adapter.setItemsAndNotify(this.rowList);
                break;
            }
        }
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // channelId is saved under the key "tabtid" and cateId under "cateid".
        outState.putString("tabtid", channelId);
        outState.putString("cateid", cateId);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onItemClick(NewsItem newsItem, int position) {
        // Opens the item with its position together with this fragment's tab and channel ids.
        NewsUtils.openNews(this.getActivity(), newsItem, position, null, this.tabId, this.channelId);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            scheduleRefresh();
        }
    }
}
