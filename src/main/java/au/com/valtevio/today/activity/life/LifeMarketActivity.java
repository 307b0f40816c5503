/*
 * Builds the trading-market landing screen as one RecyclerView whose delegate adapter stacks six
 * sections: banners, a hot menu, hot groups, a heading, recent listings and a view-all footer.
 * Banners are drawn first from a locally saved JSON copy, then refreshed from the network, and are
 * re-saved only when the response differs. The listing rows and hot groups arrive together from
 * one request made in onCreate. The hot menu comes from the launching intent or, if that has none,
 * from a cached or bundled config. Click callbacks from the section adapters and the toolbar all
 * come back to this activity, which opens lists, detail pages, ads, search or publishing.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SearchActivity;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.activity.report.ProblemReportActivity;
import au.com.valtevio.today.beans.BaseLifeList;
import au.com.valtevio.today.beans.life.BaseWithAds;
import au.com.valtevio.today.beans.life.LifeMarketBean;
import au.com.valtevio.today.beans.life.LifeMenuBean;
import au.com.valtevio.today.repository.LifeAdRepository;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.vadapters.life.LifeListBaseAdapter;
import au.com.valtevio.today.vadapters.life.LifeMarketAdapter2;
import au.com.valtevio.today.vadapters.lifemarket.BannerAdapter;
import au.com.valtevio.today.vadapters.lifemarket.HotActionAdapter;
import au.com.valtevio.today.vadapters.lifemarket.HotGroupAdapter;
import au.com.valtevio.today.vadapters.lifemarket.TitleAdapter;
import au.com.valtevio.today.vadapters.lifemarket.ViewAllAdapter;
import au.com.valtevio.today.views.SearchEditText;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.gson.Gson;
import com.melnykov.fab.FloatingActionButton;

import io.reactivex.android.schedulers.AndroidSchedulers;

import au.com.valtevio.today.beans.LifeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeMarketActivity extends SwipeActivity implements View.OnClickListener, BannerAdapter.BannerListener, HotActionAdapter.HotActionListener, HotGroupAdapter.HotGroupListener, LifeListBaseAdapter.ItemClickListener {
    public static final String TAG = "LifeMarketActivity";

    /**
     * marketId and marketName are passed to lists, detail pages and publishing. The banner, search
     * and ad-key calls use a literal 171 instead, so changing marketId does not change those.
     */
    public int marketId = 171;
    public String marketName = "交易市场";

    /**
     * Message codes used with handleBannerMessage: MSG_BANNER_LOADED shows the banners and
     * MSG_LOAD_FAILED tells the user that the list failed to load.
     */
    private static final int MSG_LOAD_FAILED = 1557;
    private static final int MSG_BANNER_LOADED = 1558;

    private Gson gson = new Gson();
    private SearchEditText searchEdit;
    private HotActionAdapter hotMenuAdapter;
    private BannerAdapter bannerAdapter;
    private HotGroupAdapter hotGroupAdapter;
    private LifeMarketAdapter2 marketAdapter;

    /**
     * The banner list currently shown. It is null until a saved or fetched array parses, and
     * handleBannerMessage checks it for null.
     */
    private JSONArray bannerArray;

    /**
     * Shows the saved banners at once, then always asks the network for fresh ones. bannerAdapter
     * must exist before this runs, which is why initView calls it right after creating the
     * adapter.
     */
    private void loadBanner() {
        try {
            bannerArray = new JSONArray(BaseUtils.getLifeBannerJson(this, "171"));
            DebugLog.logMessage("LifeMarketActivity", "banner info" + BaseUtils.getLifeBannerJson(this, "171"));
        } catch (Exception e) {
            // A parse failure leaves bannerArray null, so the fetched result is later applied
            // without comparison.
            bannerArray = null;
            DebugLog.logMessage("LifeMarketActivity", e.getMessage());
        }

        // An empty saved array is not pushed to the adapter, so the adapter keeps its initial
        // state until the network answers.
        if (null != bannerArray && !bannerArray.toString().equals("[]")) {
            bannerAdapter.setBanners(bannerArray);
        }

        requestBanner();
    }

    /**
     * Fills the hot menu when the launching intent supplied none. It reads the cached copy (or
     * bundled asset) now and prefetches a fresh copy, so a config change appears only on a later
     * launch.
     */
    private void loadLocalMenu() {
        String common_lifeface_url = "http://cdn.lifeportal.example/config/appInfo/lifeface.json";
        ContentCache contentCache = ContentCache.getInstance();
        String jsonCfg = contentCache.readCachedOrAsset(common_lifeface_url, this);
        contentCache.prefetch(common_lifeface_url, this);

        // Only the life_market section of the config is used; its items are copied into a new list
        // of Object for the adapter.
        LifeMenuBean lifeMenuBean = gson.fromJson(jsonCfg, LifeMenuBean.class);
        List<Object> dataList = new ArrayList<>();
        dataList.addAll(lifeMenuBean.getLife_market());
        hotMenuAdapter.setItems(dataList);
        hotMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches banners for the current domain and user. The response's data array is wrapped in a
     * MSG_BANNER_LOADED message and handled directly on the main thread rather than posted to a
     * Handler.
     */
    private void requestBanner() {
        Map<String, String> params = new HashMap<>();
        params.put("domain_id", AppSettings.currentThemeId + "");
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("classify", "171");
        params.put("platform", "5095");

        new LifeRepository().fetchAdsSection(params).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ErrorToastSubscriber<JSONObject>(null, getDestroyPresenter()) {
                            @Override
                            protected void active(JSONObject jsonObject) {
                                Message msg = new Message();
                                // optJSONArray gives null when data is missing or is not an array;
                                // the null then raises an exception that handleBannerMessage
                                // catches and logs.
                                msg.obj = jsonObject.optJSONArray("data");
                                msg.what = MSG_BANNER_LOADED;
                                handleBannerMessage(msg);
                            }
                        }
                );
    }

    /**
     * Requests the home-page listing data for marketId and shows the progress bar until either
     * callback runs.
     */
    private void loadMarketList() {
        showProgressBar(false, true, "");
        Map<String, String> params = new HashMap<>();
        params.put("ishome", "1");
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("vsion", "1");
        params.put("version", "202211263");
        params.put("domain_id", AppSettings.currentThemeId + "");
        params.put("token", UserSession.token);

        new LifeAdRepository().loadAdsAndList(params, marketId, "life").observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<BaseLifeList<? extends BaseWithAds>>(this, getDestroyPresenter()) {
                    @Override
                    protected void active(BaseLifeList<? extends BaseWithAds> lifeBeanBaseLifeTopListBean) {
                        hideProgressBar();
                        // The cast assumes the repository returns a LifeMarketBean for this market
                        // id; any other BaseWithAds list type throws ClassCastException here.
                        bindMarketData((LifeMarketBean) lifeBeanBaseLifeTopListBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressBar();
                        super.onError(e);
                        // On failure the progress bar is hidden, super.onError reports the error,
                        // and a MSG_LOAD_FAILED message is passed to handleBannerMessage.
                        Message msg = NetworkRequest.createMessage(MSG_LOAD_FAILED);
                        handleBannerMessage(msg);
                    }
                });
    }

    /**
     * Converts a tid passed as text, so "12" becomes 12. A non-String throws ClassCastException
     * and non-numeric text throws NumberFormatException.
     */
    private int parseId(Object id) {
        return Integer.valueOf((String) id);
    }

    /**
     * Hot groups and recent rows are applied independently: a null section leaves that adapter's
     * previous contents untouched, and a null bean changes nothing.
     */
    public void bindMarketData(LifeMarketBean marketBean) {
        if (marketBean != null) {
            if (marketBean.getHotGroup() != null) {
                hotGroupAdapter.setGroups(marketBean.getHotGroup());
                // marketCount from the same response goes to the hot-group section together with
                // the groups.
                hotGroupAdapter.setNewCount(marketBean.getMarketCount());
                hotGroupAdapter.notifyDataSetChanged();
            }
        }
        if (marketBean != null) {
            if (marketBean.getRows() != null) {
                marketAdapter.setData(marketBean.getRows());
                marketAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses a LifeListActivity already in the task and clears
     * anything above it, instead of stacking a second copy.
     */
    private void openTradingMarketList(int tid, String tname) {
        Intent intent = new Intent(this, LifeListActivity.class);
        // The message is built but not logged
        new StringBuilder().append("LifeMarketActivity, openLifeTradingMarketList tid = ").append(tid)
                .append(", tname = ").append(tname);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tid", tid);
        intent.putExtra("from_trading_market", true);
        intent.putExtra("tname", tname);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * html_sign "1" sends the tap to the in-app browser with home_url and title and skips the
     * list. Any other value opens the market list filtered by tag_tid. html_sign must be non-null.
     */
    private void openTradingMarketItem(int tid, String tname, int tag_tid, String html_sign, String home_url, String title) {
        if (html_sign.equals("1")) {
            NewsUtils.openBrowser(this, home_url, title);
            return;
        }
        Intent intent = new Intent(this, LifeListActivity.class);
        // The message is built but not logged
        new StringBuilder().append("LifeMarketActivity, openLifeTradingMarketList tname = ").append(tname)
                .append(", tag_tid = ").append(tag_tid);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tid", tid);
        intent.putExtra("from_trading_market", true);
        intent.putExtra("tname", tname);
        // The tag id travels as text, so tag_tid 12 becomes "12".
        intent.putExtra("trading_market_args", tag_tid + "");
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    private void openTradingMarketBuy(int tid, String tname) {
        Intent intent = new Intent(this, LifeListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tid", tid);
        intent.putExtra("from_trading_market", true);
        intent.putExtra("tname", tname);
        intent.putExtra("trading_market_buy_args", "103");
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * Publishing always uses this market's id and name; from_tag tells the publisher which screen
     * launched it.
     */
    private void openPublish() {
        Intent intent = new Intent(this, LifePublishActivity.class);
        intent.putExtra("tid", marketId);
        intent.putExtra("tname", marketName);
        intent.putExtra("from_tag", "LifeMarketActivity");
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * The order in which adapters are added to subAdapters is their vertical order on screen:
     * banner, hot menu, hot groups, heading, listings, view-all.
     */
    private void initView() {
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);

        RecyclerView listView = (RecyclerView) findViewById(R.id.list_content);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        // This list gets its own view pool rather than sharing one with other screens.
        listView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        DelegateAdapter adapter = new DelegateAdapter(layoutManager, false);
        listView.setAdapter(adapter);
        List<DelegateAdapter.Adapter> subAdapters = new LinkedList<>();

        bannerAdapter = new BannerAdapter(new LinearLayoutHelper(), this, this);
        // Must come after bannerAdapter is created, since loadBanner writes into it.
        loadBanner();
        subAdapters.add(bannerAdapter);

        // The hot-menu "more" action and the view-all footer both open the unfiltered market list
        // for marketId.
        TitleAdapter.OnMoreClickListener tradingMoreListener = new TitleAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick() {
                openTradingMarketList(marketId, marketName);
            }
        };

        // Null when the caller passed no menu; onCreate then fills the adapter through
        // loadLocalMenu.
        List hotMenuList = (List) getIntent().getSerializableExtra("hotMenuList");
        hotMenuAdapter = new HotActionAdapter(new LinearLayoutHelper(), this, this, tradingMoreListener);
        hotMenuAdapter.setItems(hotMenuList);
        subAdapters.add(hotMenuAdapter);

        TitleAdapter.OnMoreClickListener moreConfig = new TitleAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick() {
                Intent intent = new Intent(LifeMarketActivity.this, LifeGroupListActivity.class);
                startActivity(intent);
            }
        };

        hotGroupAdapter = new HotGroupAdapter(new LinearLayoutHelper(), this, this, moreConfig);
        subAdapters.add(hotGroupAdapter);

        TitleAdapter.OnMoreClickListener marketMoreConfig = new TitleAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick() {
                openTradingMarketList(marketId, marketName);
            }
        };

        // The heading section gets no more-listener; its text is fixed.
        TitleAdapter marketTitleAdapter = new TitleAdapter(new LinearLayoutHelper(), this, "最近更新");
        subAdapters.add(marketTitleAdapter);

        LinearLayoutHelper helper = new LinearLayoutHelper();
        marketAdapter = new LifeMarketAdapter2(helper, this, this, 0);
        subAdapters.add(marketAdapter);

        // Added last, so the view-all link follows the listing rows.
        ViewAllAdapter allAdapter = new ViewAllAdapter(new LinearLayoutHelper(), this, marketMoreConfig);

        subAdapters.add(allAdapter);
        adapter.setAdapters(subAdapters);

        searchEdit = (SearchEditText) findViewById(R.id.edit);
        searchEdit.setIconPosition(SearchEditText.IconPosition.Center);
        // Search opens with lifeType 171 and from_tag naming this screen.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("lifeType", 171);
                intent.setClass(LifeMarketActivity.this, SearchActivity.class);
                intent.putExtra("from_tag", "LifeMarketActivity");
                BaseUtils.startActivityWithAnimAndFinish(LifeMarketActivity.this, intent, false);
            }
        });
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.publish_btn).setOnClickListener(this);

        // The floating button is tied to this list's scrolling.
        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.layout_float_action);
        floatingActionButton.attachToRecyclerView(listView);

        findViewById(R.id.action_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackEvent("底部发布");
                // Publishing requires a valid login; otherwise only the login prompt dialog is
                // shown.
                if (BaseUtils.refreshLoginState(LifeMarketActivity.this)) {
                    openPublish();
                } else {
                    new LoginConfirmDialog(LifeMarketActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });

        // Logs a back-to-top analytics event with the city and market id, then jumps instantly to
        // position 0, the banner.
        findViewById(R.id.action_totop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                bundle.putString("id", "" + marketId);
                AnalyticsTracker.getInstance(MediaTodayApp.getAppContext()).logEvent("回到顶部", bundle);
                listView.scrollToPosition(0);
            }
        });
        // Logs a feedback event with the same city and id before opening the problem report
        // screen.
        findViewById(R.id.action_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle feedbackBundle = new Bundle();
                feedbackBundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                feedbackBundle.putString("id", "" + marketId);
                AnalyticsTracker.getInstance(MediaTodayApp.getAppContext()).logEvent("反馈", feedbackBundle);
                Intent intent = new Intent(LifeMarketActivity.this, ProblemReportActivity.class);
                BaseUtils.startActivityWithAnim(LifeMarketActivity.this, intent);
            }
        });
    }

    /**
     * Event names get the market prefix: trackEvent("底部发布") logs "生活_交易市场_底部发布" with the current
     * city.
     */
    public void trackEvent(String event) {
        Bundle bundle = new Bundle();
        bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        AnalyticsTracker.getInstance(this).logEvent("生活_交易市场_" + event, bundle);
    }

    /**
     * Applies a fetched banner list only if nothing is shown yet or its text differs from the
     * saved copy. It then refreshes the adapter and overwrites the saved copy for the next launch.
     * For example, if "[a]" is saved and shown and the response is "[a]", nothing happens; a
     * response of "[b]" is shown and saved. A failed list load shows a toast.
     */
    public void handleBannerMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_BANNER_LOADED:
                    JSONArray newBanners = (JSONArray) msg.obj;
                    // The comparison uses the saved string rather than bannerArray, so it reflects
                    // what was last persisted.
                    if (null == bannerArray || !newBanners.toString().equals(BaseUtils.getLifeBannerJson(this, "171"))) {
                        bannerArray = newBanners;
                        bannerAdapter.setBanners(bannerArray);
                        bannerAdapter.notifyDataSetChanged();
                        BaseUtils.saveLifeBannerJson(this, "171", newBanners.toString());
                    }
                    break;
                case MSG_LOAD_FAILED:
                    Toast.makeText(this, "网络信号不佳!", Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "生活banner广告 e", e.getMessage());
        }
    }

    /**
     * initView must run before loadMarketList and loadLocalMenu, because both write into adapters
     * that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifemarket);
        initView();
        loadMarketList();
        // The local menu is loaded only when the caller did not supply one.
        if (!getIntent().hasExtra("hotMenuList")) {
            loadLocalMenu();
        }
    }

    @Override
    protected void onDestroy() {
        // Banner auto-scroll stops when the screen is destroyed.
        bannerAdapter.stopAutoScroll();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Empty or null URLs are ignored. Type "1" opens the in-app browser with the title; any other
     * type goes through NewsUtils.openUrl. type must be non-null when url is set.
     */
    @Override
    public void onBannerAction(String url, String title, String type) {
        if (!TextUtils.isEmpty(url)) {
            if (type.equals("1")) {
                NewsUtils.openBrowser(this, url, title);
            } else {
                NewsUtils.openUrl(this, url);
            }
        }
    }

    /**
     * Hot-menu taps always open within this market; the tapped tid string becomes the tag filter
     * through parseId.
     */
    @Override
    public void onToolClick(String tid, String html_sign, String homeUrl, String title) {
        openTradingMarketItem(marketId, marketName, parseId(tid), html_sign, homeUrl, title);
    }

    /**
     * Opens the group detail page with the tapped group's id and name.
     */
    @Override
    public void onGroupLabelClick(LifeMarketBean.HotGroupBean group) {
        Intent intent = new Intent(this, GroupDetailActivity.class);
        intent.putExtra("GROUPID", group.getId());
        intent.putExtra("GROUPNAME", group.getName());
        startActivity(intent);
    }

    /**
     * Ad taps are logged with the ad's _id (empty if absent, per optString) before the ad opens.
     */
    @Override
    public void onItemClick(JSONObject jsonObject) {
        Bundle adLogBundle = new Bundle();
        adLogBundle.putString("id", jsonObject.optString("_id"));
        adLogBundle.putString("channel", "版块首页广告");
        AnalyticsTracker.getInstance(getApplicationContext()).logEvent("广告", adLogBundle);

        // The ad key is the category key for 171 with "_index" appended.
        String key = LifeTidUtils.getCategoryKey(171) + "_index";
        NewsUtils.openAdFromJson(this, jsonObject, key);
    }

    /**
     * Listing taps open the detail page for the item's id under this market; the "market" and "0"
     * arguments are fixed.
     */
    @Override
    public void onItemClick(LifeItem item) {
        LifeUtils.startLifeDetail(this, item.get_iid(), marketId, marketName, "market", "0");
    }

    /**
     * Handles the back and publish buttons registered in initView; publish uses the same login
     * check as the floating publish action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            finish();
        } else if (id == R.id.publish_btn) {
            if (BaseUtils.refreshLoginState(this)) {
                openPublish();
            } else {
                new LoginConfirmDialog(this, R.style.MediaTodayDialog).show();
            }
        }
    }
}
