/*
 * Shows a pull-to-refresh, paged list of trading groups with an ad block above it, in one
 * RecyclerView. The refresh listener sets the page field and calls requestGroupList, which sends
 * that page to LifeRepository.fetchHotGroup. Page 1 replaces the ad data and clears the group list
 * before appending, while later pages only append. Tapping a group opens GroupDetailActivity, and
 * tapping an item with a non-empty url opens it through NewsUtils.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.life.GroupInfo;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.vadapters.lifemarket.BannerAdapter;
import au.com.valtevio.today.vadapters.lifemarket.GroupListAdapter;
import au.com.valtevio.today.vadapters.lifemarket.SingleImageAdsAdapter;
import au.com.valtevio.today.views.SmartListViewHead;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeGroupListActivity extends SwipeActivity implements BannerAdapter.BannerListener, GroupListAdapter.GroupClickListener {
    public static final String TAG = "LifeGroupListActivity";


    private GroupListAdapter groupAdapter;
    private SingleImageAdsAdapter adsAdapter;

    private RecyclerView recyclerView;
    private ImageView adImage;
    private SmartRefreshLayout refreshLayout;

    /**
     * One-based page number; the refresh listener sets it to 1 on pull-down and increments it
     * before each load-more request, and a failed load-more request decrements it again.
     */
    private int page = 1;

    /**
     * Requests one page of groups; the first page also refreshes the ads and clears the list.
     */
    private void requestGroupList() {
        // Every value is sent as a string; page is read from the field at call time, so the
        // listener must update it before calling.
        Map<String, String> params = new HashMap<>();
        params.put("version", "202211263");
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("token", UserSession.token);
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("type", "1");
        params.put("page", "" + page);

        LifeRepository lifeRepository = new LifeRepository();
        lifeRepository.fetchHotGroup(params).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this, this.getDestroyPresenter()) {
                    @Override
                    protected void active(JSONObject json) {
                        try {
                            JSONObject data = json.getJSONObject("data");
                            if (null != data) {
                                // Only the first page touches ads and clears groups, so a refresh
                                // replaces the content while load-more appends to it. When "ads"
                                // is present but not a JSONObject, the adapter keeps its previous
                                // ad data. A missing "ads" key throws a JSONException, which the
                                // catch below handles.
                                if(page == 1){
                                    if (data.get("ads") instanceof JSONObject) {
                                        JSONObject ads = data.getJSONObject("ads");
                                        showAds(ads);
                                    }
                                    groupAdapter.clearGroups();
                                }
                                // getJSONArray throws when "rows" is absent, which also ends up in
                                // the catch below.
                                JSONArray rows = data.getJSONArray("rows");
                                if (null != rows && rows.length() != 0) {  //判断数据是否为空
                                    showGroups(rows);
                                    refreshLayout.setEnableLoadMore(true);
                                }else{
                                    refreshLayout.setEnableLoadMore(false);
                                }

                            }
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                        } catch (JSONException e) {
                            // Parse failures show the same toast as network errors.
                            showNetworkError(NetworkRequest.createMessage(387));
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (page > 1) {
                            page--;
                        }
                        showNetworkError(NetworkRequest.createMessage(387));
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    private void showAds(JSONObject data) {
        adsAdapter.setAdData(data);
        adsAdapter.notifyDataSetChanged();
    }

    /**
     * Appends rows to whatever the adapter already holds; clearing happens only in
     * requestGroupList for page 1.
     */
    private void showGroups(JSONArray rows) {
        if (null != rows && rows.length() > 0) {
            // The anonymous TypeToken subclass keeps the generic type ArrayList<GroupInfo>, which
            // a plain class literal loses through erasure, so Gson builds GroupInfo objects
            // instead of maps.
            Type userType = new TypeToken<ArrayList<GroupInfo>>() {
            }.getType();
            ArrayList<GroupInfo> groupInfos = new Gson().fromJson(rows.toString(), userType);
            groupAdapter.addGroups(groupInfos);
            groupAdapter.notifyDataSetChanged();
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        adImage = findViewById(R.id.iv_ads);
        recyclerView = findViewById(R.id.pull_refresh_list);
        //do VLayoutManager
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, false);
        recyclerView.setAdapter(delegateAdapter);
        List<DelegateAdapter.Adapter> adapters = new LinkedList<DelegateAdapter.Adapter>();
        LinearLayoutHelper singleHelper = new LinearLayoutHelper();
        adsAdapter = new SingleImageAdsAdapter(singleHelper, this, this);

        singleHelper = new LinearLayoutHelper();
        groupAdapter = new GroupListAdapter(singleHelper, this, this);
        adapters.add(adsAdapter);
        adapters.add(groupAdapter);
        delegateAdapter.setAdapters(adapters);

        refreshLayout = findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachRecyclerLoadMore(recyclerView, refreshLayout);

        //pull down refresh
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        // For example, after two load-mores page is 3; a pull-down sets it back to 1, so the next
        // response clears the list and reloads the ads.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                requestGroupList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //重新刷新
                page = 1;
                requestGroupList();
            }
        });
        refreshLayout.setRefreshHeader(new SmartListViewHead(LifeGroupListActivity.this));
        refreshLayout.setHeaderHeight(80);
        refreshLayout.autoRefresh();
    }

    public void showNetworkError(Message msg) {
        // The msg argument is not read, so every failure shows the same fixed short toast.
        Toast.makeText(this, "网络信号不佳!", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onBannerAction(String action, String value, String tag) {

    }

    @Override
    public void onItemClick(JSONObject jsonObject) {
        // Opens the item only when its "url" field is non-empty; any exception is logged under TAG
        // and does not propagate to the caller.
        try {
            String url = BaseUtils.getFieldStr(jsonObject, "url");
            if (!BaseUtils.isEmptyOrNull(url)) {
                NewsUtils.openAdFromJson(this, jsonObject, LifeTidUtils.getCategoryKey(171) + "_index");
            }
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "top_image json Error " + e.getMessage());
        }
    }

    @Override
    public void onGroupClick(GroupInfo info) {
        // Passes the group's id and name under the "GROUPID" and "GROUPNAME" keys.
        Intent intent = new Intent(this, GroupDetailActivity.class);
        intent.putExtra("GROUPID", info.getId());
        intent.putExtra("GROUPNAME", info.getName());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar setup, the title lookup and initView, because
        // all of them find views by id.
        setContentView(R.layout.activity_life_group_list);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        TextView titleTv = findViewById(R.id.head_title);
        titleTv.setText("交易市场");
        initView();
    }
}
