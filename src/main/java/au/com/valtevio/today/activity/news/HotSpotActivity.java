/*
 * Loads a recommended news collection for the id passed as "hot_spot_id" and shows it as a list
 * under a header image, with pull-to-refresh, load-more and link sharing. Every request goes
 * through loadHotSpot, which first calls resolvePageParam to pick the page and set the refreshing
 * flag. The response handler parses the "data" object into hotSpot, replaces or extends rows, and
 * then calls handleMessage directly. handleMessage builds the header and adapter on page 1 and
 * only refreshes the adapter on later pages. The share button and share listener read the JSON
 * kept in data and json_share, so they do nothing useful until a first page has arrived.
 */
package au.com.valtevio.today.activity.news;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.news.HotSpotAdapter;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.news.HotSpotBean;
import au.com.valtevio.today.beans.user.MyPostBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.SmartListViewHead;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotSpotActivity extends SwipeActivity implements View.OnClickListener {

    private final static String TAG = "HotSpotActivity";
    /**
     * Codes that are only compared against each other inside handleMessage; their values matter
     * only in being distinct.
     */
    private static final int WHAT_LOAD_OK = 1793;
    private static final int WHAT_LOAD_FAILED = 1794;
    private ListView listView;
    private HotSpotAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private View headerView;
    private ImageView shareButton;
    private int scrollPosition = 0, scrollOffset = 0;
    /**
     * Sent to the server as "recid"; taken from the intent, with no default applied if the extra
     * is absent.
     */
    private String hotSpotId = "-1";
    private List<HomePageListRowsBean> rows = new ArrayList<>();
    private TextView titleView;
    private String tabName = "", isPage = "";
    /**
     * Reset to "0" on every refresh and only updated on load-more when the last row is a
     * MyPostBean.
     */
    private String last_id = "0", last_created = "0";
    private HotSpotBean hotSpot;
    /**
     * The "data" object of the latest response; handleMessage and the share listener read "share"
     * and "top_img" from it.
     */
    private JSONObject data;
    private ImageView topImage;
    /**
     * Raised when a load-more response arrives and set back to 1 when a refresh response
     * arrives; handleMessage treats page == 1 as the moment to rebuild the header.
     */
    private int page = 1;
    /**
     * Set by resolvePageParam before each request and read when the response arrives, to decide
     * between clearing rows and appending to them.
     */
    private boolean refreshing = true;
    private JSONObject json_share = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hotSpotId = getIntent().getStringExtra("hot_spot_id");
        try {
            tabName = getIntent().getStringExtra("news_tab_name");
        } catch (Exception ex) {
            tabName = "澳洲";
        }
        setContentView(R.layout.activity_hot_spot);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        findViewById(R.id.backBtn).setOnClickListener(this);
        // Hidden again by handleMessage once a load result is handled.
        LoadingLogoManager.getInstance().show(this);
        titleView = findViewById(R.id.title);
        shareButton = findViewById(R.id.menu_share);
        shareButton.setOnClickListener(this);
        findViewById(R.id.menu_favorite).setVisibility(View.GONE);
        // listView is still unassigned here; this first call works only because rows is empty, so
        // resolvePageParam returns "1" before it reads the list or refreshLayout.
        loadHotSpot();
        listView = (ListView) findViewById(R.id.pull_refresh_list);
        refreshLayout = findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);

        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);

        //头部
        headerView = LayoutInflater.from(this).inflate(R.layout.special_topic_header, null);
        // The header takes list position 0, so every data row sits one position after its index in
        // rows.
        listView.addHeaderView(headerView);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadHotSpot();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Records the first visible position and its pixel offset from the list's top
                // padding before requesting the next page.
                scrollPosition = listView.getFirstVisiblePosition();
                View firstChild = listView.getChildAt(0);
                scrollOffset = firstChild != null ? firstChild.getTop() - listView.getPaddingTop() : 0;
                loadHotSpot();
            }
        });
        refreshLayout.setRefreshHeader(new SmartListViewHead(this));
        refreshLayout.setHeaderHeight(80f);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips the header. For example, tapping the first news row gives position 1 and
                // opens rows.get(0).
                if (position - 1 >= 0) {
                    NewsUtils.openNewsWithTab(HotSpotActivity.this, rows.get(position - 1).get_id(), "0", "热点新闻", rows.get(position - 1).getDoctype(), "热点新闻");
                }
            }
        });
    }

    private void loadHotSpot() {
        // Must run before the request is built, because it also sets refreshing, which
        // the response handler relies on.
        String pageString = resolvePageParam(listView, rows);
        Map<String, String> params = new HashMap<>();
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("page", pageString);
        params.put("recid", hotSpotId);
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("version", "202211263");
        params.put("token", UserSession.token);
        NewsRepository repository = new NewsRepository();
        repository.fetchRecommend(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(HotSpotActivity.this, getDestroyPresenter()) {
            @Override
            protected void active(JSONObject json) {
                try {
                    Gson gson = new Gson();
                    data = json.getJSONObject("data");
                    Type type = new TypeToken<HotSpotBean>() {}.getType();
                    hotSpot = gson.fromJson(data.toString(), type);

                    try {
                        // If reading is_page throws or gives null, the page is treated as "0", the value
                        // handleMessage handles as having no further pages.
                        isPage = hotSpot.getIs_page();
                        if (isPage == null) {
                            isPage = "0";
                        }
                    } catch (Exception ex) {
                        isPage = "0";
                    }

                    // A refresh replaces the list: page goes back to 1 and rows is cleared before
                    // the new rows are added. A load-more raises page, keeps the old rows and appends.
                    if (refreshing) {
                        page = 1;
                        rows.clear();
                        try {
                            DebugLog.logMessage(TAG, "weburl value" + json.getString("weburl"));
                        } catch (Exception eeee) {
                        }
                    } else {
                        page++;
                    }
                    // rows is the same list instance given to HotSpotAdapter, so appending here is
                    // what later pages display.
                    rows.addAll(hotSpot.getRows());
                    Message message = NetworkRequest.createMessage(WHAT_LOAD_OK);
                    // Runs synchronously inside the subscriber callback, not posted through a
                    // Handler.
                    handleMessage(message);
                } catch (JSONException e) {
                    Message message = NetworkRequest.createMessage(WHAT_LOAD_FAILED);
                    handleMessage(message);
                    DebugLog.logWarning(TAG, "专栏列表请求失败 e", e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                handleMessage(NetworkRequest.createMessage(WHAT_LOAD_FAILED));
                super.onError(e);
            }
        });
    }

    /**
     * Sends the session token and device id through reportShareTopic. It is called after a
     * successful share and after a QQ or QZONE cancel.
     */
    private void reportShare() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(this));
        NewsRepository repository = new NewsRepository();
        repository.reportShareTopic(params);
    }

    /**
     * The two refreshLayout calls after the switch run for both codes and after any caught
     * exception. They are skipped when the early returns for a null hotSpot or data fire.
     */
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case WHAT_LOAD_OK: {
                    // Passes false to refreshLayout.setEnableLoadMore when is_page is "0", and true
                    // for any other value.
                    if (isPage.equals("0")) {/// 没有分页
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                    }
                    LoadingLogoManager.getInstance().hide();
                    if (hotSpot == null) {
                        return;
                    }
                    if (data == null) {
                        return;
                    }
                    final ImageView headerImage = headerView.findViewById(R.id.header_image);
                    // On the first page the header is filled and the adapter is created. It is
                    // created inside the Glide callback when a non-null bitmap arrives or the load
                    // fails, or in the catch block if building the image request throws, for example when
                    // "photo" is missing.
                    if (page == 1) {
                        json_share = data.getJSONObject("share");
                        titleView.setText(data.getJSONObject("top_img").getString("title"));
                        try {
                            GlideHelper.with(HotSpotActivity.this).asBitmap().load(data.getJSONObject("top_img").getString("photo")).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bmp, @Nullable Transition<? super Bitmap> transition) {
                                    if (bmp != null) {
                                        headerImage.setImageBitmap(bmp);
                                        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        adapter = new HotSpotAdapter(HotSpotActivity.this, rows);
                                        listView.setAdapter(adapter);
                                    }
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    adapter = new HotSpotAdapter(HotSpotActivity.this, rows);
                                    listView.setAdapter(adapter);
                                }
                            });
                        } catch (Exception e) {
                            DebugLog.logWarning(TAG, "专栏 pic e", e.getMessage());
                            adapter = new HotSpotAdapter(HotSpotActivity.this, rows);
                            listView.setAdapter(adapter);
                            LoadingLogoManager.getInstance().hide();
                        }
                    } else {
                        // Later pages only push the grown rows list to an adapter that already
                        // exists.
                        if (adapter != null) {
                            adapter.setBeans(rows);
                        }
                    }
                    break;
                }
                case WHAT_LOAD_FAILED:
                    LoadingLogoManager.getInstance().hide();
                    DebugLog.logMessage(TAG, "网络问题，加载失败!");
                    break;
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "e", e.getMessage());
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Chooses the "page" value. An empty list gives "1" and a refresh. When refreshLayout.isRefreshing()
     * returns true, the result is also "1" and a refresh. Otherwise the next page is requested, so with
     * page 2 the result is "3".
     */
    private <T> String resolvePageParam(ListView listView, List<T> list) {
        if (list.size() <= 0) {
            refreshing = true;
            last_created = "0";
            last_id = "0";
            return "1";
        }
        String pageString;
        if (refreshLayout.isRefreshing()) {
            refreshing = true;
            pageString = "1";
            last_created = "0";
            last_id = "0";
        } else {
            refreshing = false;
            // Only a MyPostBean tail updates last_created and last_id; any other row type leaves
            // them at their previous values.
            T last = list.get(list.size() - 1);
            if (last instanceof MyPostBean) {
                MyPostBean bean = (MyPostBean) last;
                last_created = bean.getCreated();
                last_id = bean.get_id();
            }
            pageString = (page + 1) + "";
        }
        return pageString;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.menu_share:
                try {
                    // Sharing needs the "share" object captured from a page-1 response; before
                    // that, the tap is ignored.
                    if (data != null && json_share != null) {
                        ShareUtils.showLinkShareBoard(HotSpotActivity.this, shareListener, BaseUtils.getFieldStr(json_share, "title"), BaseUtils.getFieldStr(json_share, "description"), BaseUtils.getFieldStr(json_share, "photo"), BaseUtils.getFieldStr(json_share, "path"));

                    }
                } catch (Exception ex) {
                    DebugLog.logWarning(TAG, "专栏列表 menu_share e", ex.getMessage());
                }
                break;
        }
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            DebugLog.logWarning(TAG, "onStart 开始分享 platform", "" + share_media);
            try {
                JSONObject params = new JSONObject();
                // The tracked event carries the city name for currentThemeId, tabName, the header
                // title and the share platform's name, together with a constant key-value pair.
                params.put("\u5f53\u524d\u57ce\u5e02", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                params.put("新闻频道", tabName);
                // If data is null or has no "top_img", the exception is caught and logged, and the
                // event is not tracked.
                params.put("新闻标题", data.getJSONObject("top_img").getString("title"));
                params.put("\u4f4d\u7f6e", "\u4e13\u680f\u8be6\u60c5");
                params.put("\u5206\u4eab\u5e73\u53f0", ShareUtils.getPlatformName(share_media));
                UserUtils.trackEvent(HotSpotActivity.this, "新闻分享", params);
            } catch (Exception ex) {
                DebugLog.logWarning(TAG, "recordEvent e", ex.getMessage());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.logWarning(TAG, "onResult 分享成功 platform", "" + platform);
            Toast.makeText(HotSpotActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            // Only a successful result, or a QQ/QZONE cancel, reports the share to the server.
            reportShare();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                DebugLog.logMessage(TAG, "onError 分享失败 throw" + t.getMessage());
                String msg = t.getMessage();
                // A message containing both "错误码" and "2008" gets its own toast. A null message, a
                // null throwable or any other text shows the generic failure toast.
                if (msg != null && msg.contains("错误码") && msg.contains("2008")) {
                    Toast.makeText(HotSpotActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(HotSpotActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(HotSpotActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(HotSpotActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.logWarning(TAG, "onCancel 分享取消 platform", "" + platform);
            // Cancels on QQ and QZONE are still reported as shares; cancels on every other
            // platform only show the toast.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                reportShare();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
