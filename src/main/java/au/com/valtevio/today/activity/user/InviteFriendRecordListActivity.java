/*
 * Shows the user's invite records in a pull-to-refresh ListView and opens the invite screen from
 * the toolbar. Both refresh and load-more call loadRecords, which asks buildPageParam for the page
 * to request; the reply is appended to records and shown through handleResultMessage. The records
 * list, pageIndex and isRefreshing are shared across these calls: a refresh clears the list and
 * returns to page 1, while load-more keeps the list and requests the next page.
 */
package au.com.valtevio.today.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.user.InviteFriendListAdapter;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.user.InviteFriend;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.views.SmartListViewHead;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteFriendRecordListActivity extends SwipeActivity implements View.OnClickListener {
    /**
     * 01 is octal 1, so these codes are 256 and 512; handleResultMessage also treats 387 as a
     * failure.
     */
    private static final int MSG_LOAD_SUCCESS = 01 << 8;
    private static final int MSG_LOAD_FAILURE = 01 << 9;

    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    private InviteFriendListAdapter adapter;
    private RelativeLayout noDataLayout;
    private TextView backText;
    private String logTag = "InviteFriendRecordListActivity";

    private List<InviteFriend> records = new ArrayList<>(); // 邀请记录


    private String pageCursor = ""; // 游标

    private int pageIndex = 1;  // 当前页数
    /**
     * Set by buildPageParam before each request and read in the success callback to decide whether
     * old records are discarded.
     */
    private boolean isRefreshing = true;// 是否是下拉刷新数据


    public InviteFriendRecordListActivity() {

    }

    /**
     * Any exception while building or sending the request is turned into message 387, which
     * handleResultMessage shows as the no-data layout.
     */
    private void loadRecords() {

        try {
            LoadingLogoManager.getInstance().show(this);

            String page = this.buildPageParam(this.listView, this.records);

            Map<String, String> map = new HashMap<>();
            map.put("sbID", BaseUtils.loadClientId(this));
            map.put("version", "202211263");
            map.put("token", UserSession.token);
            map.put("page", page);

            new UserRepository2().getInviteItem(map)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorToastSubscriber<BaseListData<InviteFriend>>(this, getDestroyPresenter()) {
                        @Override
                        protected void active(BaseListData<InviteFriend> jsonStringBaseBean) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            if (jsonStringBaseBean.getIspage() == 1) {
                                refreshLayout.setEnableLoadMore(true);
                            } else {
                                refreshLayout.setEnableLoadMore(false);
                            }
                            // Clearing waits until the new page has arrived, so a refresh keeps
                            // the old rows until its reply comes in; the new rows are appended
                            // afterwards in handleResultMessage.
                            if (isRefreshing) {
                                pageIndex = 1;
                                records.clear();
                            }
                            Message msg = new Message();
                            msg.what = MSG_LOAD_SUCCESS;
                            msg.obj = jsonStringBaseBean.getRows();
                            handleResultMessage(msg);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LoadingLogoManager.getInstance().dismiss();
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            if (!isRefreshing) {
                                pageIndex--;
                            }
                            // A failed request hides the list only when no records were loaded
                            // yet.
                            if (records.isEmpty()) {
                                listView.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                            super.onError(e);
                        }
                    });
        } catch (Exception e) {
            handleResultMessage(NetworkRequest.createMessage(387));
        }
    }


    /**
     * Chooses the page to request and sets isRefreshing to match. An empty list always asks for
     * page 1 and leaves isRefreshing as it was, which starts as true. Otherwise an active refresh
     * asks for page 1, and anything else counts as load-more: pageIndex rises before the request,
     * so after page 1 the next calls ask for "2", then "3".
     */
    private <T> String buildPageParam(ListView listView, List<T> items) {
        if (items.size() <= 0) {
            return "1";
        }
        if (refreshLayout.isRefreshing()) { //刷新
            isRefreshing = true;
            return "1";
        } else { //加载
            isRefreshing = false;
            items.get(items.size() - 1);
            pageIndex++;
            return "" + pageIndex;
        }
    }


    private void initView() {
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);

        ((TextView) findViewById(R.id.head_title)).setText("邀请记录");
        ((TextView) findViewById(R.id.tv_hint)).setText("邀请好友");
        ((TextView) findViewById(R.id.tv_hint)).setTextColor(ContextCompat.getColor(this,R.color.sydney_color_new));
        ((TextView) findViewById(R.id.tv_hint)).setCompoundDrawables(null,null,null,null);
        // The hint text is reused as an invite-friends button; its drawables are cleared and its
        // clicks go to onClick.
        findViewById(R.id.tv_hint).setOnClickListener(this::onClick);

        listView = findViewById(R.id.pull_listview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);

        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);//设置主题颜色
        // Refresh and load-more share one handler; buildPageParam tells them apart through
        // refreshLayout.isRefreshing().
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadRecords();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadRecords();
            }
        });
        refreshLayout.setRefreshHeader(new SmartListViewHead(this));
        refreshLayout.setHeaderHeight(80);

        noDataLayout = findViewById(R.id.rl_nodata);

        backText = findViewById(R.id.tv_back);
        findViewById(R.id.backBtn).setOnClickListener(this);
        backText.setOnClickListener(this);
        BaseUtils.setRoundBackground(this, backText, "#E22A1E", BaseUtils.dpToPx(this, 40));

    }

    /**
     * Always dismisses the loading logo. On success the rows are appended to records and the
     * adapter, created only once, is handed the same list again; the list is shown even when no
     * rows came back.
     */
    public void handleResultMessage(Message msg) {
        LoadingLogoManager.getInstance().dismiss();

        if (msg.what == (MSG_LOAD_SUCCESS)) {
            if (msg.obj != null) {
                List<InviteFriend> datas = (List<InviteFriend>) msg.obj;
                this.records.addAll(datas);
            }
            if (null == adapter) {
                adapter = new InviteFriendListAdapter(this, records);
                listView.setAdapter(adapter);
            } else {
                adapter.setFriends(records);
            }
            listView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else if (msg.what == 387 || msg.what == (MSG_LOAD_FAILURE)) {
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        // The toolbar back button and the no-data back text both close the screen.
        if (vid == R.id.backBtn || vid == R.id.tv_back) {
            finish();
        } else if(vid == R.id.tv_hint){
            Intent intent = new Intent(this, InviteFriendActivity.class);
            BaseUtils.startActivityWithAnim(this, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // initView must run first: loadRecords and its callbacks use listView, refreshLayout and
        // noDataLayout, which are looked up only there.
        this.initView();
        this.loadRecords();
    }

}
