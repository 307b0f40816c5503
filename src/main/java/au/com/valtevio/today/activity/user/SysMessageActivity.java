/*
 * Shows a paged list of system messages for the signed-in user inside a SmartRefreshLayout that
 * triggers both refresh and load-more. onCreate reads the push extras, shows the loading logo,
 * wires the views in initView and then calls loadMessages for the first page. Every load goes
 * through computePage, which picks page 1 or the next page number and sets isRefresh. The response
 * subscriber clears the list on a refresh and passes either the rows or an empty marker to
 * handleResult as a Message. handleResult appends the rows, rebuilds the adapter, toggles the
 * empty view and hides the loading logo.
 */
package au.com.valtevio.today.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.PushTargetActivity;
import au.com.valtevio.today.adapters.SysMessageAdapter;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.user.SysMessageBean;
import au.com.valtevio.today.repository.SysPushRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.SmartListViewHead;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SysMessageActivity extends PushTargetActivity implements View.OnClickListener {
    /**
     * Message.what codes used only between the load subscriber and handleResult. No Handler is
     * involved; the Message only carries the code and the rows.
     */
    private static int MSG_DATA = 0X100;
    private static int MSG_EMPTY = 0X200;

    private String  TAG = "SysInfoActivity";

    private ListView listView;
    private TextView emptyView;


    private SmartRefreshLayout refreshLayout;

    /**
     * Accumulates every page loaded since the last refresh. It is cleared only when a response
     * arrives while isRefresh is true.
     */
    private List<SysMessageBean> messages = new ArrayList<>();

    private SysMessageAdapter adapter;

    private boolean fromPush = false;

    /**
     * pageIndex is the last page number asked for by a load-more. computePage increments it before
     * the request, the subscriber resets it to 1 on a refresh, and a failed load-more gives it back.
     */
    private int pageIndex = 1;
    private String pageCursor = "";
    /**
     * Written by computePage and read later by the subscriber. Its value must therefore still
     * describe the request when the matching response arrives.
     */
    private boolean isRefresh = true;

    private String title = "";
    /**
     * The default "0" means there is no notification to mark as read. onCreate overwrites it with
     * the intent extra, which is null when the extra is absent.
     */
    private String pushNotificationId = "0";

    /**
     * Builds the request from the session token, the device id and the computed page number. The
     * response chain is given the Android main-thread scheduler, and the subscriber touches views
     * directly.
     */
    private void loadMessages() {
        String pageNo = computePage(listView, messages);

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("token", UserSession.token);
        requestParams.put("sbID", BaseUtils.getClientId(this));
        requestParams.put("page", pageNo);

        new SysPushRepository().fetchSystemMessages(requestParams)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new ErrorToastSubscriber<BaseListData<SysMessageBean>>(this, getDestroyPresenter()) {
                    @Override
                    protected void active(BaseListData<SysMessageBean> result) {

                        // The layout gets true only when ispage is exactly 1; any other value
                        // passes false.
                        if (result.getIspage() == 1) {
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                        }
                        // The list is cleared here, when the response arrives, not when the
                        // request starts. The old rows therefore stay in place while a refresh is
                        // in flight.
                        if (isRefresh) {
                            pageIndex = 1;
                            messages.clear();
                        }
                        // A null or empty rows list takes the MSG_EMPTY path. After a refresh this
                        // leaves messages empty and shows the empty view, while an empty load-more
                        // page keeps the existing list visible.
                        if (result.getRows() != null && result.getRows().size() > 0) {
                            Message msg = new Message();
                            msg.what = MSG_DATA;
                            msg.obj = result.getRows();
                            handleResult(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = MSG_EMPTY;
                            handleResult(msg);
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request is treated like an empty page: the loading logo is
                        // hidden, and the empty view appears only if nothing was loaded before.
                        // A failed load-more gives back the page number computePage advanced.
                        // The superclass then runs its own error handling.
                        if (!isRefresh && pageIndex > 1) pageIndex--;
                        Message msg = new Message();
                        msg.what = MSG_EMPTY;
                        handleResult(msg);
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Example: with 10 messages loaded and pageIndex 1, a call where refreshLayout.isRefreshing()
     * is false sets isRefresh to false, bumps pageIndex to 2 and returns "2". The same state with
     * isRefreshing() true returns "1". A null view, a null list or an empty list returns "1"
     * without touching isRefresh or pageIndex.
     */
    private <T> String computePage(ListView list, List<T> data) {
        if (list == null || data == null) {
            return "1";
        }
        if (data.size() <= 0) { //刷新页面
            return "1";
        }
        String pageNo = "1";
        if (refreshLayout.isRefreshing()) {
            isRefresh = true;
        } else {
            isRefresh = false;
            pageIndex++;
            pageNo = "" + pageIndex;
        }
        return pageNo;
    }

    private void initView() {

        // The statistic is sent only for launches flagged from_avos_push. A null title becomes an
        // empty string first.
        if (fromPush) {
            try {
                if (title == null) {
                    title = "";
                }
                UserUtils.sendEvent("打开推送", "私信推送", title);
            } catch (Exception e) {
                DebugLog.logMessage(TAG, "打开html推送统计出错");
            }
        }

        // TextUtils.isEmpty also covers a missing extra (null), and "0" is treated as no
        // notification.
        if (!TextUtils.isEmpty(pushNotificationId) && !pushNotificationId.equals("0")) {
            markPushRead(pushNotificationId);
        }
        listView = (ListView) findViewById(R.id.pulllistview);
        emptyView = (TextView) findViewById(R.id.tv_nodata);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);

        ((TextView) findViewById(R.id.head_title)).setText("系统消息");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both listener callbacks go through loadMessages, and computePage tells refresh from
        // load-more. These listeners are attached before onCreate makes the first load.
        ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMessages();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadMessages();
            }
        });
        refreshLayout.setRefreshHeader(new SmartListViewHead(this));
        refreshLayout.setHeaderHeight(80f);
    }

    /**
     * 处理消息列表的加载结果
     */
    public void handleResult(Message msg) {
        LoadingLogoManager.getInstance().hide();
        if (msg.what == MSG_DATA) {
            // The unchecked cast holds because obj is set only by the subscriber's MSG_DATA
            // branch, which stores the rows list. A new adapter over the full accumulated list is
            // created and set for every page.
            messages.addAll((List<SysMessageBean>)msg.obj);
            adapter = new SysMessageAdapter(SysMessageActivity.this, messages);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else if (msg.what == MSG_EMPTY) {
            if (messages.isEmpty()) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
        // These closing calls run after every outcome (data, empty or error), so every load
        // started by the layout reaches them.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_message);
        Intent intent = getIntent();
        // Extras are read before initView, which relies on fromPush, title and pushNotificationId.
        // Absent string extras replace the field defaults with null.
        fromPush = intent.getBooleanExtra("from_avos_push", false);
        pushNotificationId = intent.getStringExtra("push_notification_id");
        title = intent.getStringExtra("title");

        LoadingLogoManager.getInstance().show(this);
        initView();
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
}
