/*
 * Shows a paged list of system push messages for the inform id passed in the intent, inside a
 * pull-to-refresh layout. onCreate reads the title and id from the intent, then initView builds
 * the RecyclerView with an InformListAdapter and registers refresh and load-more callbacks. Both
 * callbacks change the shared page counter and then call loadData. loadData sends id, page and
 * domain to SysPushRepository and, on the main thread, clears the adapter when page is 1 and
 * appends any returned rows. The success and error paths end with the same two calls on the
 * refresh layout.
 */
package au.com.valtevio.today.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.PushTargetActivity;
import au.com.valtevio.today.beans.user.SyspushDetailBean;
import au.com.valtevio.today.beans.user.SyspushRow;
import au.com.valtevio.today.repository.SysPushRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.vadapters.news.InformListAdapter;
import au.com.valtevio.today.views.SmartListViewHead;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SysushDetailActivity extends PushTargetActivity {
    /**
     * One-based page number: refresh resets it to 1 and load-more increments it before requesting,
     * so it holds the page of the latest request sent, stepped back by one when a later page fails.
     */
    private int page = 1;
    private InformListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Stays null when the intent lacks "sysInformid", and loadData then puts that null under "id".
     */
    private String informId;

    private void readIntentExtras() {
        Intent intent = getIntent();
        // The title is set only when the extra exists; otherwise head_title keeps the text from
        // the layout.
        if (intent.hasExtra("sysInformname")) {
            String name = intent.getStringExtra("sysInformname");
            ((TextView) this.findViewById(R.id.head_title)).setText(name);
        }
        if (intent.hasExtra("sysInformid")) {
            informId = intent.getStringExtra("sysInformid");
        }
    }

    private void loadData() {
        Map<String, String> options = new HashMap<>();
        options.put("id", informId);
        // The options map holds only strings, so page and domainId are turned into text by
        // concatenation; page 3 becomes "3".
        options.put("page", page + "");
        options.put("domain_id", AppSettings.currentThemeId + "");
        new SysPushRepository().fetchSysPushDetail(options)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<SyspushDetailBean>(SysushDetailActivity.this, getDestroyPresenter()) {

                    @Override
                    protected void active(SyspushDetailBean itemBean) {
                        if (itemBean != null) {
                            // Clearing only on page 1 makes a refresh replace the list while later
                            // pages append: page 1 clears and adds its rows, and page 2 adds after
                            // them.
                            if (page == 1) {
                                SysushDetailActivity.this.adapter.clearItems();
                            }
                            // The response's is_page value picks the boolean passed to the layout:
                            // 0 passes false and any other value passes true.
                            if (itemBean.getIs_page() == 0) {
                                SysushDetailActivity.this.refreshLayout.setEnableLoadMore(false);
                            } else {
                                SysushDetailActivity.this.refreshLayout.setEnableLoadMore(true);
                            }
                            // Null or empty rows leave the adapter untouched, but on page 1 the
                            // clear above has already run, so an empty first page shows an empty
                            // list.
                            if (itemBean.getRows() != null && itemBean.getRows().size() > 0) {
                                appendRows(itemBean.getRows());
                            }
                        }
                        // Runs even when itemBean is null, so every successful response reaches
                        // these two calls.
                        SysushDetailActivity.this.refreshLayout.finishRefresh();
                        SysushDetailActivity.this.refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (page > 1) {
                            page = page - 1;
                        }
                        // Mirrors the end of the success path, then hands the error to the
                        // superclass handler.
                        SysushDetailActivity.this.refreshLayout.finishRefresh();
                        SysushDetailActivity.this.refreshLayout.finishLoadMore();
                        super.onError(e);
                    }
                });

    }

    private void appendRows(List<SyspushRow> rows) {
        adapter.addItems(rows);
        // Notifies a full data-set change, so every visible item is rebound after each append.
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        this.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SysushDetailActivity.this.onBackPressed();
            }
        });

        RecyclerView mRecyclerView = this.findViewById(R.id.pull_refresh_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        LinearLayoutHelper vLayoutHelper = new LinearLayoutHelper();
        adapter = new InformListAdapter(vLayoutHelper, this);
        mRecyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachRecyclerLoadMore(mRecyclerView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        // Both callbacks share the page field with loadData, which reads it immediately, so each
        // request uses the value set just before it.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page = page + 1;
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadData();
            }
        });
        refreshLayout.setRefreshHeader(new SmartListViewHead(this));// 设置 Header 为自定义刷新头部
        refreshLayout.setHeaderHeight(80);
        refreshLayout.autoRefresh();
    }

    public void showNetworkError(Message msg) {
        Toast.makeText(this, "网络信号不佳!", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_push_history);
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        // Must follow setContentView because it looks up head_title in the inflated layout, and it
        // sets informId before initView registers the callbacks that call loadData.
        this.readIntentExtras();
        this.initView();
    }

}
