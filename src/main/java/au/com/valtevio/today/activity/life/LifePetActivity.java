/*
 * Shows the pet-trading screen: a category header followed by a paged, pull-to-refresh list of pet
 * listings fetched for section 283. page and petList are state shared between the request callback
 * and the refresh listener. A refresh resets page to 1, and each successful response appends its
 * rows (clearing first on page 1) and advances page. The whole list is then handed back to the
 * adapter. Category taps open either the pet-services directory or a filtered list, and the
 * search, publish, back-to-top and feedback controls work as on the trading-market screen.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SearchActivity;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.activity.report.ProblemReportActivity;
import au.com.valtevio.today.beans.BaseLifeList;
import au.com.valtevio.today.beans.life.BaseWithAds;
import au.com.valtevio.today.beans.life.LifeListPetBean;
import au.com.valtevio.today.repository.LifeAdRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.vadapters.life.LifeListBaseAdapter;
import au.com.valtevio.today.vadapters.life.LifePetAdapter;
import au.com.valtevio.today.vadapters.life.pet.PetHeadAdapter;
import au.com.valtevio.today.views.SearchEditText;
import au.com.valtevio.today.views.SmartListViewHead;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.melnykov.fab.FloatingActionButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import au.com.valtevio.today.beans.LifeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class LifePetActivity extends SwipeActivity implements View.OnClickListener, LifeListBaseAdapter.ItemClickListener, PetHeadAdapter.CategoryListener {
    public static final String TAG = "LifePetActivity";
    private SearchEditText searchEdit;
    private LifePetAdapter petAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * The next page to request. It starts at 1, is reset to 1 by pull-to-refresh and advances only
     * after a successful response, so a failed load retries the same page.
     */
    private int page = 1;
    /**
     * petId and petName label detail pages, publishing and filtered lists; the request and search
     * use the literal 283.
     */
    public int petId = 283;
    public String petName = "宠物交易";

    /**
     * The rows of all pages loaded so far; the adapter always receives this whole list.
     */
    private List<LifeListPetBean> petList = new ArrayList<>();

    /**
     * Passes the full list to the adapter, then calls two refreshLayout members after every
     * successful load.
     */
    private void refreshPetList() {
        petAdapter.setData(petList);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Requests one page of pet listings. page must already hold the wanted page, for example 1 for
     * a refresh.
     */
    private void loadPetPage() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("vsion", "1");
        params.put("version", "202211263");
        params.put("domain_id", AppSettings.currentThemeId + "");
        params.put("token", UserSession.token);


        new LifeAdRepository().loadAdsAndList(params, 283, "life").observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<BaseLifeList<? extends BaseWithAds>>(this, getDestroyPresenter()) {
                    @Override
                    protected void active(BaseLifeList<? extends BaseWithAds> lifeListJobBean) {
                        hideProgressBar();
                        // Page 1 means a fresh start, so earlier rows are dropped. After pages 1
                        // to 3 have loaded, a refresh clears the list, adds the page 1 rows and
                        // sets page to 2.
                        if (page == 1) {
                            petList.clear();
                        }
                        page++;
                        // The flag passed to refreshLayout.setEnableLoadMore depends on is_page:
                        // 0 passes false, any other value passes true.
                        if (lifeListJobBean.getIs_page() == 0) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        // getRows must be non-null, since addAll throws on null.
                        petList.addAll((List<LifeListPetBean>) lifeListJobBean.getRows());
                        refreshPetList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressBar();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        super.onError(e);
                    }
                });
    }

    /**
     * Opens the pet publisher with this section's id and name.
     */
    private void openPublish() {
        Intent intent = new Intent(this, PetPublishActivity.class);
        intent.putExtra("tid", petId);
        intent.putExtra("tname", petName);
        intent.putExtra("from_tag", "LifePetActivity");
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * Sets up search, buttons, the section stack and the refresh layout, then starts the first
     * load. The load comes last so the callback finds refreshLayout already assigned.
     */
    private void initView() {
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);

        searchEdit = (SearchEditText) findViewById(R.id.edit);
        searchEdit.setHint("搜索宠物");
        searchEdit.setIconPosition(SearchEditText.IconPosition.Center);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("lifeType", 283);
                intent.setClass(LifePetActivity.this, SearchActivity.class);
                intent.putExtra("from_tag", "LifePetActivity");
                BaseUtils.startActivityWithAnimAndFinish(LifePetActivity.this, intent, false);
            }
        });
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.publish_btn).setOnClickListener(this);

        RecyclerView listView = (RecyclerView) findViewById(R.id.list_content);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        listView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        DelegateAdapter adapter = new DelegateAdapter(layoutManager, false);
        listView.setAdapter(adapter);
        // The category header comes first, the listing rows second.
        PetHeadAdapter petHeadAdapter = new PetHeadAdapter(this, this);

        List<DelegateAdapter.Adapter> subAdapters = new LinkedList<>();
        subAdapters.add(petHeadAdapter);
        petAdapter = new LifePetAdapter(new LinearLayoutHelper(), this, this, 0);
        subAdapters.add(petAdapter);
        adapter.addAdapters(subAdapters);

        listView.setLayoutManager(layoutManager);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);

        // Load-more requests the current page. Refresh rewinds to page 1 first, so its response
        // replaces the list.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadPetPage();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                loadPetPage();
            }
        });

        refreshLayout.setRefreshHeader(new SmartListViewHead(this));
        refreshLayout.setHeaderHeight((float) 80);

        // The progress bar is shown only for this first load; every response hides it.
        showProgressBar(false, true, "");
        loadPetPage();

        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.layout_float_action);
        floatingActionButton.attachToRecyclerView(listView);

        findViewById(R.id.action_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackEvent("底部发布");
                if (BaseUtils.refreshLoginState(LifePetActivity.this)) {
                    openPublish();
                } else {
                    new LoginConfirmDialog(LifePetActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });

        findViewById(R.id.action_totop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                bundle.putString("id", "" + petId);
                AnalyticsTracker.getInstance(MediaTodayApp.getAppContext()).logEvent("回到顶部", bundle);
                listView.scrollToPosition(0);
            }
        });
        findViewById(R.id.action_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle feedbackBundle = new Bundle();
                feedbackBundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                feedbackBundle.putString("id", "" + petId);
                AnalyticsTracker.getInstance(MediaTodayApp.getAppContext()).logEvent("反馈", feedbackBundle);
                Intent intent = new Intent(LifePetActivity.this, ProblemReportActivity.class);
                BaseUtils.startActivityWithAnim(LifePetActivity.this, intent);
            }
        });
    }

    /**
     * Prefixes pet-section events, so trackEvent("底部发布") logs "生活_宠物交易_底部发布" with the current
     * city.
     */
    public void trackEvent(String event) {
        Bundle bundle = new Bundle();
        bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        AnalyticsTracker.getInstance(this).logEvent("生活_宠物交易_" + event, bundle);
    }

    /**
     * Listing taps open the detail page for the item's id under the pet section.
     */
    @Override
    public void onItemClick(LifeItem item) {
        LifeUtils.startLifeDetail(this, item.get_iid(), petId, petName, "market", "0");
    }

    /**
     * "6366" opens the pet-services yellow-pages list with that tid. Any other category opens the
     * pet list filtered through the pet_trade extra. category must be non-null.
     */
    @Override
    public void onCategorySelected(String category) {
        if (category.equals("6366")) {
            Intent intent = new Intent(this, YellowPgeListActivity.class);
            intent.putExtra("type", "");
            intent.putExtra("tid", 6366);
            intent.putExtra("tname", "宠物服务");
            BaseUtils.startActivityWithAnim(this, intent);
        } else {
            Intent intent = new Intent(this, LifeListActivity.class);
            intent.putExtra("tid", petId);
            intent.putExtra("pet_trade", category);
            intent.putExtra("tname", petName);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
        }
    }

    /**
     * Back finishes the screen; publish requires a valid login and otherwise shows the login
     * prompt.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            finish();
        } else if (id == R.id.publish_btn) {
            if (BaseUtils.refreshLoginState(LifePetActivity.this)) {
                openPublish();
            } else {
                new LoginConfirmDialog(LifePetActivity.this, R.style.MediaTodayDialog).show();
            }
        }
    }

    /**
     * All setup and the first page request happen inside initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifepet);
        initView();
    }
}
