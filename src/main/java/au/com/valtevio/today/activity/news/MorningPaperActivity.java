/*
 * Shows a morning-paper topic screen. It loads the topic detail from one of two sources: a cached
 * push JSON, or a request to NewsRepository. The result is parsed into a MorningPaperBean, an
 * optional calendar, the weather and a list of topic sections, which then fill a header, a
 * ListView of sections and a "history today" footer. Both the load and the favorite request end by
 * calling handleMessage directly with a code, and that method updates the views set up in
 * onCreate. The parsed fields are shared by the load callback, the handler and the click and share
 * handlers, so those actions depend on a finished load.
 */
package au.com.valtevio.today.activity.news;

import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import au.com.valtevio.today.activity.PushTargetActivity;
import au.com.valtevio.today.adapters.news.HistoryAdapter;
import au.com.valtevio.today.adapters.news.SpecialTopicAdapter;
import au.com.valtevio.today.beans.news.CalendarBean;
import au.com.valtevio.today.beans.news.MorningPaperBean;
import au.com.valtevio.today.beans.news.SpecialTopicListBean;
import au.com.valtevio.today.beans.news.WatherHlBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.SmartListViewHead;
import au.com.valtevio.today.views.dialog.CalendarDialog;

import app.listener.PullRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MorningPaperActivity extends PushTargetActivity implements View.OnClickListener {

    private static final String TAG = "SpecialTopicActivity";
    /**
     * Message codes that handleMessage switches on. They only need to be distinct from one
     * another.
     */
    private static final int MSG_TOPIC_LOADED = 1793;
    private static final int MSG_LOAD_FAILED = 1794;
    private static final int MSG_FAVORITE_DONE = 513;
    private ListView listView;
    private ImageView shareButton;
    private View headerView;
    private ImageView logoImage;
    private View footerView;
    private ImageView favoriteButton;
    private RelativeLayout dateLayout;
    private TextView titleView;
    private ImageView weatherIcon;
    private TextView dateText;
    private TextView temperatureText;
    private TextView rateText;
    private RecyclerView historyRecycler;
    private HistoryAdapter historyAdapter;
    /**
     * Written by the pull-to-refresh listener just before a reload: the first visible list
     * position and its top pixel offset.
     */
    private int scrollPosition = 0;
    private int scrollOffset = 0;
    /**
     * "-1" means the intent gave no id. The first successful load replaces it with the id from the
     * response, so later favorite requests send a real id.
     */
    private String topicId = "-1";

    private MorningPaperBean morningPaper;
    private SmartRefreshLayout refreshLayout;
    private List<SpecialTopicListBean> topicList = new ArrayList<>();
    private String title, newsTabName = "";
    private boolean fromAvosPush = false;
    private String pushJsonUrl;
    private String pushNotificationId = "0";
    private NewsRepository topicRepository;

    private CalendarBean calendar;
    private WatherHlBean weather;

    /**
     * Callbacks for the share board opened from the share menu. They show toasts, send an
     * analytics event when sharing starts and report completed shares to the server.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(MorningPaperActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.logWarning(TAG, "onCancel 分享取消 platform", share_media + "");
            // A cancel from QQ or QZONE is still passed to reportShare, just as a successful
            // result is. Cancels from other platforms only toast and log.
            if (SHARE_MEDIA.QQ.equals(share_media) ||
                    SHARE_MEDIA.QZONE.equals(share_media)) {
                reportShare();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (throwable != null) {
                DebugLog.logMessage(TAG, "onError 分享失败 throw" + throwable.getMessage());
                String message = throwable.getMessage();

                // Only a message containing both markers gets the not-installed toast. Every other
                // error, including a null throwable, shows the generic failure toast.
                if (message != null && message.contains("错误码") && message.contains("2008")) {
                    Toast.makeText(MorningPaperActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MorningPaperActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MorningPaperActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            DebugLog.logWarning(TAG, "onResult 分享成功 platform", share_media + "");
            Toast.makeText(MorningPaperActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            reportShare();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            DebugLog.logWarning(TAG, "onStart 开始分享 platform", share_media + "");
            // The analytics payload reads morningPaper.title. If no topic has loaded yet, the
            // exception is caught and only logged, so sharing goes on without the event.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                jsonObject.put("新闻频道", newsTabName);
                jsonObject.put("新闻标题", morningPaper.title);
                jsonObject.put("位置", "专题详情");
                jsonObject.put("分享平台", ShareUtils.getPlatformName(share_media));
                UserUtils.trackEvent(MorningPaperActivity.this, "新闻分享", jsonObject);
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }

        }
    };

    /**
     * Fills the launch fields from the intent. The bundle branch supplies its own defaults:
     * topicId "-1", tab name "澳洲", title "", notification id "0". pushJsonUrl has no default and
     * may stay null.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            topicId = extras.getString("special_topic_id", "-1");
            newsTabName = extras.getString("news_tab_name", "澳洲");
            title = extras.getString("title", "");
            fromAvosPush = extras.getBoolean("from_avos_push", false);
            pushJsonUrl = extras.getString("avos_push_json_url");
            pushNotificationId = extras.getString("push_notification_id", "0");
        } else {
            if (getIntent().hasExtra("special_topic_id")) {
                topicId = getIntent().getStringExtra("special_topic_id");
            }
            if (getIntent().hasExtra("news_tab_name")) {
                newsTabName = getIntent().getStringExtra("news_tab_name");
            }
            if (getIntent().hasExtra("title")) {
                title = getIntent().getStringExtra("title");
            }
            if (getIntent().hasExtra("from_avos_push")) {
                fromAvosPush = getIntent().getBooleanExtra("from_avos_push", false);
            }
            if (getIntent().hasExtra("avos_push_json_url")) {
                pushJsonUrl = getIntent().getStringExtra("avos_push_json_url");
            }
            if (getIntent().hasExtra("push_notification_id")) {
                pushNotificationId = getIntent().getStringExtra("push_notification_id");
            }
        }
    }

    /**
     * Sends the user token and device id to the share-report endpoint. A fresh repository is used
     * and the result is not observed.
     */
    private void reportShare() {
        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("token", UserSession.token);
        paraMap.put("sbID", BaseUtils.loadClientId(this));
        new NewsRepository().reportShareTopic(paraMap);
    }


    /**
     * Builds one JSONObject stream from either the push JSON or the topic-detail request, then
     * parses it in a single subscriber. That subscriber always ends by calling handleMessage with
     * the loaded or failed code.
     */
    private void loadTopic() {
        Flowable<JSONObject> bridgeTask;
        if (fromAvosPush) {
            // Push launches read the JSON cached for pushJsonUrl and turn the text into a
            // JSONObject. Nothing is requested by topic id in this case.
            bridgeTask = ContentCache.getInstance().load(pushJsonUrl, this)
                    .map(JSONObject::new);
        } else {
            Map<String, String> paraMap = new HashMap<>();
            paraMap.put("id", topicId);
            paraMap.put("version", "202211263");
            paraMap.put("token", UserSession.token);
            paraMap.put("sbID", BaseUtils.loadClientId(this));
            bridgeTask = topicRepository.fetchTopicDetail(paraMap);
        }

        bridgeTask.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {
                    @Override
                    protected void active(JSONObject jsonObject) {
                        try {
                            Gson gson = new Gson();
                            Type calendarType = new TypeToken<CalendarBean>() {
                            }.getType();
                            Type weatherType = new TypeToken<WatherHlBean>() {
                            }.getType();
                            // Push payloads nest their content under "pushinfo" and the detail
                            // response nests it under "data". Inside that object both share the
                            // same keys: topic, calendar, smallad and rows.
                            String dataString = fromAvosPush ? "pushinfo" : "data";
                            DebugLog.logMessage(TAG, dataString);
                            JSONObject dataObject = jsonObject.getJSONObject(dataString);
                            JSONObject topicObject = dataObject.getJSONObject("topic");
                            String calendarString = null;
                            // The calendar is optional. It is skipped when the key is absent or
                            // its value serialises as an empty array "[]". In that case the
                            // calendar field keeps whatever an earlier load stored.
                            if(dataObject.has("calendar") && !dataObject.get("calendar").toString().equals("[]")) {
                                JSONObject calendarObject = dataObject.getJSONObject("calendar");
                                calendarString = calendarObject.toString();
                            }

                            // "smallad" carries the weather and is required. If it is missing,
                            // getJSONObject throws JSONException and the load ends with the failed
                            // code.
                            JSONObject weatherObject = dataObject.getJSONObject("smallad");
                            String weatherString = weatherObject.toString();
                            DebugLog.logMessage(TAG, "你好啊");
                            morningPaper = new MorningPaperBean();
                            morningPaper.fromJson(topicObject);
                            if(!TextUtils.isEmpty(calendarString)) {
                                calendar = gson.fromJson(calendarString, calendarType);
                            }
                            weather = gson.fromJson(weatherString, weatherType);
                            // Only the "-1" placeholder is replaced. An id passed in the intent is
                            // kept even if the response carries a different _id.
                            if (topicId.equals("-1")) {
                                topicId = morningPaper._id;
                            }
                            DebugLog.logMessage(TAG, "calendarBean");

                            Type listType = new TypeToken<List<SpecialTopicListBean>>() {
                            }.getType();
                            // "rows" becomes the section list. It backs the ListView adapter, the
                            // header tabs and the share image.
                            topicList = gson.fromJson(dataObject.getJSONArray("rows").toString(), listType);
                            DebugLog.logMessage(TAG, topicList.size() + "");
                            Message message = NetworkRequest.createMessage(MSG_TOPIC_LOADED);
                            handleMessage(message);
                        } catch (JSONException e) {
                            Message message = NetworkRequest.createMessage(MSG_LOAD_FAILED);
                            handleMessage(message);
                            DebugLog.logWarning(TAG, "专题列表请求失败 e", e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        LoadingLogoManager.getInstance().hide();
                        Message message = NetworkRequest.createMessage(MSG_LOAD_FAILED);
                        handleMessage(message);
                        super.onError(t);
                    }
                });
    }

    /**
     * Adds the topic to the user's favorites with type "zhuanti" and nid set to topicId. A
     * successful response is handed to handleMessage under the favorite code, carrying the raw
     * JSON.
     */
    private void addFavorite() {
        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("token", UserSession.token);
        paraMap.put("sbID", BaseUtils.loadClientId(this));
        paraMap.put("nid", topicId);
        paraMap.put("type", "zhuanti");

        NewsRepository commentList = new NewsRepository();
        commentList.keepUserAdd(paraMap, this)
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject jsonObject) {
                        try {
                            Message message = new Message();
                            message.obj = jsonObject;
                            message.what = MSG_FAVORITE_DONE;
                            handleMessage(message);
                        } catch (Exception e) {
                            DebugLog.logWarning(TAG, "收藏失败 e", e.getMessage());
                        }
                    }
                });
    }

    /**
     * Fills the header's weather icon, date, rate and temperature. It does nothing unless both
     * weather and calendar were parsed.
     */
    private void updateHeaderViews() {
        if(weather != null && calendar != null) {
            // Matches the weather text against five known values. Any other text leaves the icon
            // as it was before.
            if (weather.getWeather().getText().equals("storm")) {
                weatherIcon.setImageResource(R.drawable.storm);
            } else if (weather.getWeather().getText().equals("rainy")) {
                weatherIcon.setImageResource(R.drawable.rainy);
            } else if (weather.getWeather().getText().equals("cloud")) {
                weatherIcon.setImageResource(R.drawable.cloud);
            } else if (weather.getWeather().getText().equals("partly-cloud")) {
                weatherIcon.setImageResource(R.drawable.partly_cloud);
            } else if (weather.getWeather().getText().equals("sunny")) {
                weatherIcon.setImageResource(R.drawable.sunny);
            }
            String yangli = calendar.getYangli();
            if (yangli != null) {
                // Shows the text after the first "年": "a年b" gives "b". If there is a second "年",
                // only the part between the two is shown.
                String[] spArray = yangli.split("年");
                dateText.setText(spArray[1]);
            }
            rateText.setText(weather.getRate());
            // Builds a range from the low and high values. For example, low 12 and high 20 give
            // "12℃-20℃".
            temperatureText.setText(weather.getWeather().getLow() + "℃" + "-" + weather.getWeather().getHigh() + "℃");
        }
    }

    /**
     * Decides the history footer. A null history removes the footer from the list. An empty list
     * leaves it attached with no adapter. A non-empty list binds the adapter and makes the footer
     * visible.
     */
    private void bindHistory() {
        List<MorningPaperBean.HistoryBean> histories = morningPaper.history;
        if (histories != null) {
            if (histories.size() > 0) {
                historyRecycler.setAdapter(historyAdapter);
                historyAdapter.setHistories(morningPaper.history);
                footerView.setVisibility(View.VISIBLE);
            }
        } else {
            listView.removeFooterView(footerView);
        }
    }

    /**
     * Called directly from the request callbacks, not through a Handler queue, so it runs on the
     * thread that delivers the result. Any exception inside the try is only logged, and the logo
     * hide is then skipped.
     */
    public void handleMessage(Message msg) {
        try {
            if (msg.what == MSG_FAVORITE_DONE) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                // The "data" field decides the favorite icon: 1 selects it and any other value
                // clears it. The server's "msg" text is shown as the toast and recorded in the
                // event.
                boolean success = jsonObject.getInt("data") == 1;
                UserSession.handleLoginResponse(this, jsonObject);
                favoriteButton.setSelected(success);
                Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                try {
                    JSONObject params = new JSONObject();
                    params.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                    params.put("新闻频道", "专题列表");
                    params.put("新闻标题", morningPaper.title);
                    params.put("收藏状态", jsonObject.getString("msg"));
                    UserUtils.trackEvent(this, "新闻收藏", params);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                }
            } else if (msg.what == MSG_TOPIC_LOADED) {
                // Reaching this branch means loadTopic parsed morningPaper and topicList, so both
                // are non-null here.
                favoriteButton.setSelected(morningPaper.iskeep.equals("1"));
                ImageView headerImage = headerView.findViewById(R.id.header_image);
                try {
                    List<String> images = morningPaper.pic;
                    if (images != null && images.size() > 0) {
                        GlideHelper.with(this)
                                .load(morningPaper.pic.get(0))
                                .fitCenter()
                                .into(headerImage);
                    }
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "topicTopBean.getPic() e", e.getMessage());
                }

                LinearLayout titleTopview = (LinearLayout) headerView.findViewById(R.id.category_title_view);
                final LinearLayout titleTopview2 = (LinearLayout) headerView.findViewById(R.id.category_title_view2);
                // Clears tabs from a previous load so a pull-to-refresh does not add them twice.
                // The second row is cleared only when tabs are rebuilt below.
                titleTopview.removeAllViews();
                DebugLog.logMessage(TAG, topicList.size() + "");
                // Tabs are built only for two or more sections. The header weather and the history
                // footer are filled only in this case as well. With one section the first tab row
                // is hidden and the header keeps the values it already had.
                if (topicList.size() > 1) {
                    titleTopview.setVisibility(View.VISIBLE);
                    titleTopview.removeAllViews();
                    titleTopview2.removeAllViews();
                    for (int i = 0; i < topicList.size(); i++) {
                        DebugLog.logMessage(TAG, "选项" + i);
                        // Sections 0 to 3 go in the first tab row. Every later section goes in the
                        // second row, which is made visible the first time one is added.
                        if (i <= 3) {
                            View child = LayoutInflater.from(this).inflate(R.layout.special_topic_category_title, titleTopview, false);
                            final int section = i;
                            child.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DebugLog.logMessage(TAG, "finalI1+2" + (section + 2));
                                    // The header view sits at list position 0, so section i is at
                                    // position i + 1. For example, the third tab (i = 2) selects
                                    // position 3.
                                    listView.setSelection(section + 1);
                                }
                            });

                            TextView categoryTitleView = (TextView) child.findViewById(R.id.category_subtitle);
                            DebugLog.logWarning(TAG, "专题 categoryTitle", topicList.get(i).getTitle());
                            categoryTitleView.setText(topicList.get(i).getTitle());
                            titleTopview.addView(child);
                        } else {
                            titleTopview2.setVisibility(View.VISIBLE);
                            View child = LayoutInflater.from(this).inflate(R.layout.special_topic_category_title, titleTopview, false);
                            final int section = i;
                            child.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DebugLog.logMessage(TAG, "f444inalI1+2" + (section + 2));
                                    listView.setSelection(section + 1);
                                }
                            });
                            TextView categoryTitleView = (TextView) child.findViewById(R.id.category_subtitle);
                            DebugLog.logWarning(TAG, "专题 categoryTitle", topicList.get(i).getTitle());
                            categoryTitleView.setText(topicList.get(i).getTitle());
                            titleTopview2.addView(child);
                        }
                    }
                    // Adds a "历史上的今天" tab at the end of the second row. Its click jumps to the
                    // footer, which follows the header and every section.
                    if(morningPaper.history != null){
                        View child = LayoutInflater.from(this).inflate(R.layout.morningpaper_category_title, titleTopview, false);
                        child.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listView.setSelection(topicList.size() + 1);
                            }
                        });
                        TextView categoryTitleView = (TextView) child.findViewById(R.id.category_subtitle);
                        categoryTitleView.setText("历史上的今天");
                        titleTopview2.addView(child);
                    }
                    titleTopview.requestLayout();
                    titleTopview.invalidate();
                    updateHeaderViews();
                    bindHistory();

                } else {
                    titleTopview.setVisibility(View.GONE);
                }
                titleView.setText(morningPaper.title);
                // A new adapter is created on every successful load, so refreshed data replaces
                // the whole list.
                SpecialTopicAdapter newAdapter = new SpecialTopicAdapter(this,topicList);
                listView.setAdapter(newAdapter);
            } else if (msg.what == MSG_LOAD_FAILED) {
                DebugLog.logMessage(TAG, "网络问题，加载失败!");
            }
            DebugLog.logMessage(TAG, "6挡住的要死掉了");
            DebugLog.logMessage(TAG, "挡住的要死掉了");
            LoadingLogoManager.getInstance().hide();
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "mHandler e", e.getMessage());
        }
        // These two calls sit outside the try, so they run for every message, including failures
        // and handled exceptions.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Opens the calendar dialog with a transparent, centred window. calendar may still be null if
     * no load has supplied one.
     */
    public void showCalendarDialog() {
        CalendarDialog calendarDialog = new CalendarDialog(MorningPaperActivity.this, calendar);
        Window window = calendarDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
        calendarDialog.show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.menu_favorite:
                // Favoriting needs a valid login. Without one, the login confirmation dialog is
                // shown and nothing is sent.
                if (BaseUtils.refreshLoginState(this)) {
                    addFavorite();
                } else {

                    new LoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
            case R.id.menu_share:
                try {
                    // The share image is the first photo of the first section. If the list or its
                    // first entry is empty, the exception is caught and logged and no share board
                    // opens.
                    ShareUtils.showLinkShareBoard(this, shareListener, morningPaper.title,
                            morningPaper.brief, topicList.get(0).getList().get(0).getPhoto(),
                            morningPaper.path);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "专题列表 menu_share e", e.getMessage());
                }
                break;
            // re_date is the date area in the list header, and its click listener is attached in
            // onCreate.
            case R.id.re_date:
                showCalendarDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicRepository = new NewsRepository();
        // Intent fields must be read before anything else here, because the push statistics,
        // markPushRead and loadTopic all depend on them.
        readIntentExtras();
        DebugLog.logMessage(TAG, "专题 sptopid = " + topicId + ", fromAvosPush = " + fromAvosPush + ", targeturl = " + pushJsonUrl);
        if (fromAvosPush) {
            try {
                UserUtils.sendEvent("打开推送", "新闻早读", title);
            } catch (Exception e) {
                DebugLog.logMessage(TAG, "打开推送统计出错");
            }
        }

        // Only a non-"0" notification id is marked read, and "0" is the default when none was
        // passed.
        if (!pushNotificationId.equals("0")) {
            markPushRead(pushNotificationId);
        }

        setContentView(R.layout.activity_morningpaper);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        findViewById(R.id.backBtn).setOnClickListener(this);
        LoadingLogoManager.getInstance().show(this);
        titleView = (TextView) findViewById(R.id.title);
        favoriteButton = (ImageView) findViewById(R.id.menu_favorite);
        favoriteButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.menu_share);
        shareButton.setOnClickListener(this);
        // The load starts before the list, header and footer views below are looked up.
        // handleMessage needs those views, so they must be in place before its result is handled.
        loadTopic();
        listView = (ListView) findViewById(R.id.pull_refresh_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        headerView = LayoutInflater.from(this).inflate(R.layout.morningpaper_header, null);
        weatherIcon = headerView.findViewById(R.id.iv_calendar);
        dateText = headerView.findViewById(R.id.tv_headdata);
        temperatureText = headerView.findViewById(R.id.temperature);
        rateText = headerView.findViewById(R.id.headmoney);
        dateLayout = headerView.findViewById(R.id.re_date);
        dateLayout.setOnClickListener(this);
        // Adding the header makes the adapter rows start at position 1, which the tab clicks rely
        // on. Header and footer are both added before handleMessage sets the adapter.
        listView.addHeaderView(headerView);

        footerView = LayoutInflater.from(this).inflate(R.layout.historytoday, null);
        historyRecycler = footerView.findViewById(R.id.recyclerview_historytoday);
        TextView textView = footerView.findViewById(R.id.tv_title);
        listView.addFooterView(footerView);

        historyAdapter = new HistoryAdapter();
        TextPaint paint = textView.getPaint();//获取画笔
        paint.setFakeBoldText(true);//加粗

        // The history footer lists its items vertically in a RecyclerView. Its adapter is attached
        // only when bindHistory finds history entries.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        historyRecycler.setLayoutManager(manager);
        historyRecycler.setHasFixedSize(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onItemLoaded(RefreshLayout refreshLayout) {
                // Saves the top row and its offset before reloading. For example, a child top of
                // 40 with padding 10 stores an offset of 30.
                scrollPosition = listView.getFirstVisiblePosition();
                View v = listView.getChildAt(0);
                scrollOffset = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
                loadTopic();
            }
        });
        refreshLayout.setRefreshHeader(new SmartListViewHead(this));
        refreshLayout.setHeaderHeight(80.0F);
    }


    @Override
    protected void onDestroy() {
        // No extra teardown happens here. The load subscriber gets the destroy presenter when it
        // is created.
        super.onDestroy();

    }
}
