/*
 * Shows one special column (a topic and its article list) and lets the user refresh it, favorite
 * it and share it. onCreate reads the column id from the intent, builds the toolbar, list and list
 * header, shows the loading logo and calls loadTopic. loadTopic stores the topic JSON and the
 * parsed article list in fields, then calls handleMessage directly, which fills the title,
 * favorite state, header image and adapter, hides the logo and ends any refresh or load-more
 * animation. Pull-to-refresh and load-more both reload the whole topic. The favorite and share
 * actions read the stored topic, and share callbacks send analytics and a share report.
 */
package au.com.valtevio.today.activity.news;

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

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.activity.MonitorActivity;
import au.com.valtevio.today.adapters.news.SpecialColumnAdapter;
import au.com.valtevio.today.beans.news.SpecialColumnBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.SmartListViewHead;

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

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialColumnActivity extends MonitorActivity implements View.OnClickListener {
    private static final String TAG = "SpecialColumnActivity";

    private ListView listView;
    private SmartRefreshLayout refreshLayout;

    private ImageView backImage;

    private TextView titleView;
    private ImageView favoriteView;
    private ImageView shareView;

    private NewsRepository repository;
    /**
     * Set in onLoadMore from the list's scroll state just before the reload, and reset to 0 in
     * onRefresh. Together with
     * firstVisibleOffset it records where the user was scrolled.
     */
    private int firstVisiblePosition = 0;

    private int firstVisibleOffset = 0;

    /**
     * Replaced in onCreate by the "special_column_id" extra. It is sent as "id" when loading and
     * as "nid" when toggling the favorite.
     */
    private String specialColumnId = "-1";
    /**
     * Replaced as a whole on each successful load. Element 0 supplies the share image, and item
     * clicks index it with the list position minus one because of the header view.
     */
    private List<SpecialColumnBean> columns = new ArrayList<>();

    /**
     * Codes that select a branch in handleMessage. They are never sent through a Handler;
     * handleMessage is called synchronously with them.
     */
    private static final int MSG_DETAIL_LOADED = 1793;
    private static final int MSG_LOAD_FAILED = 1794;
    private static final int MSG_FAVORITE_CHANGED = 513;

    private SpecialColumnAdapter adapter;
    /**
     * Null until the first successful load. Title, brief, path, iskeep and pic are all read from
     * it.
     */
    private JSONObject topic;
    /**
     * Inflated once in onCreate and added as the list's first row, so list position 0 is this
     * header, not an article.
     */
    private View headerView;

    /**
     * Defaults to "澳洲" when the extra is absent; it is only used as the channel name in share
     * analytics.
     */
    private String newsTabName = "";

    /**
     * Receives the share board's callbacks. Analytics are recorded when sharing starts, and the
     * server report is sent on success and on a QQ or QZone cancel.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            DebugLog.logWarning(TAG, "onStart 开始分享 platform", platform + "");
            // Any failure while building or sending the event is caught and logged, so tracking
            // can never interrupt the share.
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                dataObj.put("新闻频道", newsTabName);
                dataObj.put("新闻标题", BaseUtils.getFieldStr(topic, "title"));
                dataObj.put("位置", "专栏详情");
                dataObj.put("分享平台", ShareUtils.getPlatformName(platform));
                UserUtils.trackEvent(SpecialColumnActivity.this, "新闻分享", dataObj);
             } catch (Exception e) {
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.logWarning(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(SpecialColumnActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            // Reports the share to the server only after a confirmed success.
            reportShare();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                DebugLog.logMessage(TAG, "onError 分享失败 throw" + t.getMessage());
                String message = t.getMessage();
                // A message holding both markers gets the not-installed toast; any other failure,
                // including a null throwable, gets the generic failure toast.
                if (message != null && message.contains("错误码") && message.contains("2008")) {
                    Toast.makeText(SpecialColumnActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SpecialColumnActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SpecialColumnActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(SpecialColumnActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.logWarning(TAG, "onCancel 分享取消 platform", platform + "");

            //QQ、QQ空间取消分享时同样上报
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                reportShare();
            }

        }
    };

    private void reportShare() {
        // Sends only the session token and the device id from BaseUtils.loadClientId.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(SpecialColumnActivity.this));
        repository.reportShareTopic(params);
    }

    private void loadTopic() {
        // Requests the topic detail for specialColumnId with the session token and device id. The
        // result is observed on the main thread, so handleMessage touches views on the UI thread.
        Map<String, String> params = new HashMap<>();
        params.put("id", specialColumnId);
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(SpecialColumnActivity.this));

        repository.fetchTopicDetail(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(SpecialColumnActivity.this) {
                    @Override
                    protected void active(JSONObject jsonObject) {
                        try {
                            Gson gson = new Gson();
                            // The topic is read from data.topic, and the articles from
                            // data.rows[0].list.
                            topic = jsonObject.getJSONObject("data").getJSONObject("topic");

                            Type listType = new TypeToken<List<SpecialColumnBean>>() {//获取类型
                            }.getType();

                            // An empty rows array or a missing key throws JSONException, which
                            // leads to the failure branch; the previous topic and columns are then
                            // kept.
                            JSONArray listArray = jsonObject.getJSONObject("data").getJSONArray("rows")
                                    .getJSONObject(0).getJSONArray("list");
                            DebugLog.logWarning(TAG, "专栏列表 listArray", listArray.toString());

                            // Gson maps the JSON array into a fresh list that replaces columns, so
                            // the articles are reloaded, not appended.
                            columns = gson.fromJson(listArray.toString(), listType);

                            Message message = NetworkRequest.createMessage(MSG_DETAIL_LOADED);
                            handleMessage(message);
                        } catch (JSONException e) {
                            // The failure branch only logs. handleMessage still hides the logo and
                            // finishes the refresh and load-more indicators.
                            Message message = NetworkRequest.createMessage(MSG_LOAD_FAILED);
                            handleMessage(message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides the loading logo before the subscriber's own error handling runs.
                        LoadingLogoManager.getInstance().hide();
                        super.onError(e);
                    }
                });
    }

    private void toggleFavorite() {
        // Toggles the favorite on the server with type "zhuanti" and this column id as nid. The
        // reply's integer "data" gives the new state.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(SpecialColumnActivity.this));
        params.put("nid", specialColumnId);
        params.put("type", "zhuanti");

        repository.keepUserAdd(params, this)
                .subscribe(new ErrorToastSubscriber<JSONObject>(getApplicationContext()) {
                    @Override
                    protected void active(final JSONObject data) {
                        Message message = new Message();
                        message.obj = data;
                        message.what = MSG_FAVORITE_CHANGED;
                        handleMessage(message);
                    }
                });
    }

    /**
     * Applies loaded or changed state to the views. Because the whole switch is inside one try,
     * any exception skips the rest of the branch and the logo hide. The two finish calls at the
     * end are outside that try and always run.
     */
    public void handleMessage(Message message) {

        try {
            switch (message.what) {
                case MSG_DETAIL_LOADED:

                    // A topic iskeep of "1" marks the favorite icon as selected.
                    boolean isFav = (BaseUtils.getFieldStr(topic, "iskeep").equals("1"));
                    favoriteView.setSelected(isFav);
                    titleView.setText(BaseUtils.getFieldStr(topic, "title"));

                    ImageView headerImage = headerView.findViewById(R.id.header_image);
                    DebugLog.logWarning(TAG, "专栏 pic", topic.optString("pic"));
                    final Type listType = new TypeToken<List<String>>() {//获取类型
                    }.getType();
                    Gson gson = new Gson();
                    // The topic's pic field is itself a JSON string holding an array of image
                    // URLs; only the first is shown.
                    // An empty or unloadable image list is caught here, so the adapter below is
                    // still created.
                    try {
                        List<String> pics = gson.fromJson(topic.getString("pic"), listType);
                        GlideHelper.with(this).load(pics.get(0)).centerCrop().into(headerImage);
                    } catch (Exception e) {
                        DebugLog.logWarning(TAG, "专栏 pic e", e.getMessage());
                    }

                    // A new adapter is built over the replaced columns list on every load, instead
                    // of notifying the old one.
                    adapter = new SpecialColumnAdapter(this, columns);
                    listView.setAdapter(adapter);
                    listView.setSelectionFromTop(firstVisiblePosition, firstVisibleOffset);

                    break;
                case MSG_LOAD_FAILED:
                    DebugLog.logMessage(TAG, "网络问题，加载失败!");
                    break;
                case MSG_FAVORITE_CHANGED:
                    JSONObject data = (JSONObject)message.obj;
                    int isKept = data.getInt("data");
                    // A reply of 1 selects the icon, and any other value clears it. The server's
                    // msg is both shown and recorded as the favorite state in analytics.
                    favoriteView.setSelected(isKept == 1);
                    Toast.makeText(SpecialColumnActivity.this, data.getString("msg"), Toast.LENGTH_SHORT).show();
                    try {
                        JSONObject dataObj = new JSONObject();
                        dataObj.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                        dataObj.put("新闻频道", "专栏列表");
                        dataObj.put("新闻标题", BaseUtils.getFieldStr(topic, "title"));
                        dataObj.put("收藏状态", data.getString("msg"));
                        UserUtils.trackEvent(SpecialColumnActivity.this, "新闻收藏", dataObj);
                   } catch (Exception e) {
                        DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                    }
                    break;
            }
            LoadingLogoManager.getInstance().hide();
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "e", e.getMessage());
        }

        // Runs whether or not handling succeeded, so a refresh or load-more spinner is never left
        // running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.backBtn) {
            finish();
        } else if (viewId == R.id.menu_favorite) {
            // Favoriting needs a valid login; otherwise a login prompt dialog is shown.
            if (BaseUtils.refreshLoginState(this)) {
                toggleFavorite();
            } else {
                new LoginConfirmDialog(this, R.style.MediaTodayDialog).show();
            }
        } else if (viewId == R.id.menu_share) {
            try {
                // Uses the first article's photo as the share image. If nothing has loaded,
                // columns.get(0) throws; the exception is caught and logged, and no share board
                // appears.
                ShareUtils.showLinkShareBoard(this, shareListener,
                        BaseUtils.getFieldStr(topic, "title"),
                        BaseUtils.getFieldStr(topic, "brief"),
                        columns.get(0).getPhoto(),
                        BaseUtils.getFieldStr(topic, "path"));
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "专栏列表 menu_share e", e.getMessage());
            }
         }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = new NewsRepository();

        // The activity must be started with extras; the id extra has no default here.
        specialColumnId = getIntent().getExtras().getString("special_column_id");

        newsTabName = getIntent().getExtras().getString("news_tab_name", "澳洲");

        DebugLog.logWarning(TAG, "专栏 specialCid", specialColumnId);

        this.setContentView(R.layout.activity_special_column);
        refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);

        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);

        findViewById(R.id.backBtn).setOnClickListener(this);

        // The logo stays visible until handleMessage or the load's onError hides it.
        LoadingLogoManager.getInstance().show(this);

        titleView = (TextView) findViewById(R.id.title);

        favoriteView = (ImageView) findViewById(R.id.menu_favorite);
        favoriteView.setOnClickListener(this);

        shareView = (ImageView) findViewById(R.id.menu_share);
        shareView.setOnClickListener(this);

        // The response is delivered through AndroidSchedulers.mainThread(), which posts to the
        // main looper. So handleMessage runs only after onCreate has assigned listView and
        // headerView below.
        loadTopic();
        listView = (ListView) findViewById(R.id.pull_refresh_list);
        ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);
        headerView = LayoutInflater.from(this).inflate(R.layout.special_topic_header, null);
        // The header is added before any adapter is set; adapters are assigned later in
        // handleMessage.
        listView.addHeaderView(headerView);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                firstVisiblePosition = 0;
                firstVisibleOffset = 0;
                loadTopic();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                firstVisiblePosition = listView.getFirstVisiblePosition();
                View firstVisibleItem = listView.getChildAt(0);
                // The offset is the first child's top minus the list's top padding. For example, a
                // child top of 40 with padding 10 gives 30. An empty list gives 0.
                firstVisibleOffset = firstVisibleItem == null ? 0 : firstVisibleItem.getTop() - listView.getPaddingTop();
                loadTopic();
            }
        });
        refreshLayout.setRefreshHeader(new SmartListViewHead(this));
        // Sets the refresh header height to 80.
        refreshLayout.setHeaderHeight(80.0f);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.logMessage(TAG, "position - 2 = " + (position - 2));
                // Position 0 is the header view, so only positions of 1 and above open an article.
                // For example, position 3 opens columns[2], passing "0", "专栏", its doctype and
                // "专题列表".
                if (position - 1 >= 0) {
                    NewsUtils.openNewsWithTab(SpecialColumnActivity.this, columns.get(position - 1).get_id(), "0", "专栏",
                            columns.get(position - 1).getDoctype(), "专题列表");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
