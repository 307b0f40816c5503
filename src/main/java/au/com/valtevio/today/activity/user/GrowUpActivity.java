/*
 * Shows the user's growth-history records as a paged list that extends on pull-to-refresh and
 * load-more. Both refresh callbacks and the first setup call loadData. loadData asks resolvePage
 * for a page number, requests that page from UserRepository2, then either resets or appends
 * growupList and hands the outcome to handleMessage. handleMessage binds or updates the adapter,
 * hides the list when nothing at all has loaded, and always runs the closing calls on
 * refreshLayout and the loading logo. growupList, pageIndex and isRefreshing are shared across
 * these steps: resolvePage sets them before each request and active reads them afterwards.
 */
package au.com.valtevio.today.activity.user;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.user.GrowupAdapter;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.user.GrowupBean;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.views.SmartListViewHead;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 成长过程
 */
public class GrowUpActivity extends SwipeActivity implements View.OnClickListener {

    private String tag = "GrowUpActivity";
    private RelativeLayout rootLayout;
    private ListView listView;
    private SmartRefreshLayout refreshLayout;

    private List<GrowupBean> growupList = new ArrayList<>();
    private GrowupAdapter adapter;
    private String cursor = "";
    private static final int MSG_EMPTY = 51;
    private RelativeLayout loadingLayout;
    /**
     * Set by resolvePage before each request and read when the response arrives, to decide whether
     * the list is replaced or extended.
     */
    private boolean isRefreshing = true;
    /**
     * Number of the last page requested; put back to 1 whenever a response replaces the list.
     */
    private int pageIndex = 1;

    private void loadData() {
        // Must run before the request is built, because it sets isRefreshing and may advance
        // pageIndex, and active relies on both.
        final String page = resolvePage(listView, growupList);
        Map<String, String> map = new HashMap<>();
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.loadClientId(this));
        map.put("version", "202211263");
        map.put("page", page);
        new UserRepository2().growingDetails(map).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<BaseListData<GrowupBean>>(this, getDestroyPresenter()) {
            @Override
            protected void active(BaseListData<GrowupBean> data) {
                // Only an is_page value of exactly 1 passes true to
                // refreshLayout.setEnableLoadMore; every other value passes false.
                if (data.getIs_page() == 1) {
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
                // A replacing load drops the old rows and resets pageIndex, so the next load-more
                // asks for page 2: an empty list requests "1", the response fills it, and a later
                // call with isRefreshing() false raises pageIndex to 2.
                if(isRefreshing){
                    pageIndex = 1;
                    growupList.clear();
                }
                List<GrowupBean> rows = data.getRows();
                // A null rows list is handled like an empty page, so the closing steps in
                // handleMessage still run for that response.
                if (rows != null) {
                    if (rows.size() > 0) {
                        growupList.addAll(rows);
                        Message msg = NetworkRequest.createMessage(385);
                        handleMessage(msg);
                    } else {
                        // An empty page still reaches handleMessage, but the list is hidden there
                        // only when growupList has no rows at all, so an empty later page keeps
                        // the earlier rows shown.
                        Message msg = NetworkRequest.createMessage(MSG_EMPTY);
                        handleMessage(msg);
                    }
                } else {
                    Message msg = NetworkRequest.createMessage(MSG_EMPTY);
                    handleMessage(msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isRefreshing) {
                    pageIndex--;
                }
                // 387 matches no case in handleMessage, so only the closing steps after its switch
                // run; then the base class handles the error.
                Message msg = NetworkRequest.createMessage(387);
                handleMessage(msg);
                super.onError(e);
            }
        });
    }

    /**
     * An empty list, or refreshLayout.isRefreshing() returning true, means page "1" and replacement.
     * Otherwise pageIndex is advanced first, for example from 1 to 2, and returned as text.
     */
    private <T> String resolvePage(ListView listview, List<T> data) {
        
        if (data.size() <= 0) {
            isRefreshing = true;
            return "1";
        } else {
            if (refreshLayout.isRefreshing()) {
                isRefreshing = true;
                return "1";
            } else {
                isRefreshing = false;
                pageIndex++;
                return pageIndex + "";
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void initView() {
        TextView head_title = findViewById(R.id.head_title);
        head_title.setText("成长过程");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView head_hint = findViewById(R.id.tv_hint);
        head_hint.setVisibility(View.INVISIBLE);

        rootLayout = findViewById(R.id.rl_root);
        listView = findViewById(R.id.pull_listview);
        refreshLayout = findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        // Both callbacks run the same loadData. resolvePage decides which page is fetched, not the
        // callback that fired.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                loadData();
            }
        });
        refreshLayout.setRefreshHeader(new SmartListViewHead(this)); //显示下拉框
        refreshLayout.setHeaderHeight(80.0F);
        // growupList is still empty here, so this first call always asks for page "1".
        loadData();
    }

    /**
     * Called directly from the request callbacks rather than through a Handler, so it runs
     * synchronously where the callback runs.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 385:
                // The adapter is created once, on the first non-empty response; later responses
                // pass the same growupList instance to setGrowups.
                if (adapter == null) {
                    adapter = new GrowupAdapter(GrowUpActivity.this, growupList);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setGrowups(growupList);
                }
                listView.setVisibility(View.VISIBLE);
                break;
            case MSG_EMPTY:
                try {
                    if (growupList.isEmpty()) {
                        listView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
                break;
        }
        // These closing calls run for every code, including 387 from onError.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadingLogoManager.getInstance().hide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growup);
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // initView looks views up, so it must follow setContentView; it also starts the first
        // load.
        initView();
    }


}
