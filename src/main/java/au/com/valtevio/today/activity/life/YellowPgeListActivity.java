/*
 * The yellow-page list of one service category: extras "tid" (the category), "tname" (its title)
 * and "type" (the page's key; "nearby" asks for the nearest first). Businesses load a page at a
 * time through LifeRepository, pull down reloads and reaching the end loads the next page; a tap
 * opens the business's detail page and its call button rings it.
 */
package au.com.valtevio.today.activity.life;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.LifeItem;
import au.com.valtevio.today.beans.BaseLifeList;
import au.com.valtevio.today.beans.life.BaseWithAds;
import au.com.valtevio.today.beans.life.YellowListBean;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.vadapters.life.LifeListBaseAdapter;
import au.com.valtevio.today.vadapters.life.YellowListAdapter;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages through one category's businesses. Refresh and load-more both set page and call load. The
 * callback replaces the rows for page 1 and appends them otherwise, and a failure rolls the page
 * back. A tap opens the business's detail through LifeUtils.
 */
public class YellowPgeListActivity extends SwipeActivity implements LifeListBaseAdapter.ItemClickListener {
    /**
     * Holds every page loaded so far and is handed in full to the adapter after each load.
     */
    private final List<YellowListBean> rows = new ArrayList<>();
    private YellowListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private int tid;
    private String tname;
    private String type;
    /**
     * Read from its own boolean extra; when true, load sends sort=nearby.
     */
    private boolean nearby;
    /**
     * The 1-based page of the current or last request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_history);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        tid = getIntent().getIntExtra("tid", 0);
        tname = getIntent().getStringExtra("tname");
        type = getIntent().getStringExtra("type");
        nearby = getIntent().getBooleanExtra("nearby", false);
        ((TextView) findViewById(R.id.head_title)).setText(TextUtils.isEmpty(tname) ? "黄页" : tname);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView list = findViewById(R.id.pull_refresh_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new YellowListAdapter(new LinearLayoutHelper(), this, this, 1);
        list.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // A refresh restarts from page 1, so the result replaces the old rows.
                page = 1;
                load();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                // The page is advanced before the request: after page 2, the next request asks for
                // page 3, and a failure resets it to 2.
                page++;
                load();
            }
        });
        // autoRefresh runs onRefresh, so the first page loads by the same path as a pull-down
        // refresh.
        refreshLayout.autoRefresh();
    }

    private void load() {
        Map<String, String> params = new HashMap<>();
        params.put("tid", "" + tid);
        // A missing type is sent as an empty string.
        params.put("type", type == null ? "" : type);
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("page", "" + page);
        params.put("sbID", BaseUtils.getClientId(this));
        // The token is sent only when someone is logged in.
        if (!TextUtils.isEmpty(UserSession.token)) {
            params.put("token", UserSession.token);
        }
        if (nearby) {
            params.put("sort", "nearby");
        }
        // Any type outside the listing categories asks yellowpage/applist: a yellow-page tid such as
        // 172 (car services) is also a listing category's id, so tid itself is not passed.
        new LifeRepository().fetchListByType(params, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<BaseLifeList<? extends BaseWithAds>>(this) {
                    @Override
                    protected void active(BaseLifeList<? extends BaseWithAds> data) {
                        // Page 1 replaces the rows; any later page is added after them.
                        if (page == 1) rows.clear();
                        if (data.getRows() != null) {
                            for (Object row : data.getRows()) {
                                // Only YellowListBean rows are kept; rows of any other type in the
                                // response are dropped.
                                if (row instanceof YellowListBean) rows.add((YellowListBean) row);
                            }
                        }
                        adapter.setData(rows);
                        // An is_page of 0 turns off load-more; any other value leaves it on.
                        refreshLayout.setEnableLoadMore(data.getIs_page() != 0);
                        // Both are finished, because this response may answer either a refresh or
                        // a load-more.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Rolling the page back lets the next load-more retry the same page; page
                        // 1 is never rolled back.
                        if (page > 1) page--;
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        Toast.makeText(YellowPgeListActivity.this, "网络信号不佳!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onItemClick(LifeItem item) {
        // The detail opens through LifeUtils with this list's label "黄页列表".
        LifeUtils.openLifeDetail(this, item, "黄页列表");
    }
}
