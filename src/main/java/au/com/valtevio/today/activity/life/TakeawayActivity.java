/*
 * Shows a paged list of takeaway stores under three dropdown filters (sort, dish type and delivery
 * area), and reloads it when a filter changes, on pull-to-refresh and on load-more. onCreate
 * builds the views and fires the first loadData. loadData builds query parameters from the filter
 * fields and the cached location, then asks LifeAdRepository for either ads plus list or the list
 * alone. Results come back on the main thread as a Message passed to handleCollectMessage, which
 * extends storeList and drives the adapter and the empty view. The fields page, fromStart and
 * storeList are shared by resolvePage, the subscriber and the message handler, so changes must
 * keep them in step.
 */
package au.com.valtevio.today.activity.life;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.beans.BaseLifeList;
import au.com.valtevio.today.beans.life.BaseWithAds;
import au.com.valtevio.today.beans.life.LifeSchoolBean;
import au.com.valtevio.today.beans.life.TakeawayIndexBean;
import au.com.valtevio.today.repository.LifeAdRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.utils.WrapContentLinearLayoutManager;
import au.com.valtevio.today.vadapters.life.LifeListBaseAdapter;
import au.com.valtevio.today.vadapters.life.TakeawayAdapter;
import au.com.valtevio.today.views.ExpandTabView;
import au.com.valtevio.today.views.SmartListViewHead;
import au.com.valtevio.today.views.ViewRight;
import au.com.valtevio.today.views.ViewRightTwo;
import au.com.valtevio.today.LoginConfirmDialog;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import au.com.valtevio.today.beans.LifeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONObject;

public class TakeawayActivity extends TakeawayBaseActivity implements View.OnClickListener, LifeListBaseAdapter.ItemClickListener {

    /**
     * Message codes for handleCollectMessage: the success message carries the returned rows in
     * obj, and the failure message carries nothing.
     */
    private static final int MSG_DATA_LOADED = 0x100;
    private static final int MSG_LOAD_FAILED = 0x200;

    private TakeawayAdapter adapter;
    private RecyclerView recyclerView;

    private LifeAdRepository repository;

    //扩展筛选控件
    private ExpandTabView expandTabView;
    //地区筛选
    private ViewRightTwo areaFilterView;
    //菜系筛选
    private ViewRight dishFilterView;
    //排序筛选
    private ViewRight sortFilterView;

    private TextView emptyView;

    //是否是第一页
    private boolean fromStart = true;
    /**
     * Page last requested. resolvePage advances it before each request, and the subscriber resets
     * it to 1 when fromStart is set (fromStart stays true until a load-more happens), so page == 1
     * in loadData means a fresh first page.
     */
    private int page = 1;
    // Set by applyFilter so the next resolvePage starts again from page 1.
    private boolean filterReset = false;

    //过滤用的字段
    private String serviceFilter = "", dishesFilter = "", sortValue = "1";
    /**
     * Rows gathered across pages and handed to the adapter. The filter strings above start empty,
     * meaning unrestricted, and sortValue starts at "1", the tag of the sort option whose label is
     * also the first tab title.
     */
    private List<TakeawayIndexBean> storeList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Seeded from BaseUtils.lastLocation in onCreate and fetched through getLastLocation only
     * while still null, so once set it is reused for every later request.
     */
    private Location location;

    private String TAG = "TakeawayActivity";

    /**
     * Wires the list, refresh layout and filter tabs; must run before loadData, which uses
     * emptyView, refreshLayout and the filter views.
     */
    private void bindViews() {

        ArrayList<String> titleList = new ArrayList<>();
        ArrayList<View> viewList = new ArrayList<>();

        expandTabView = findViewById(R.id.expandtab_view);
        emptyView = findViewById(R.id.tv_nodata);
        recyclerView = findViewById(R.id.pull_listview);

        // 一个自带系统限制的线性
        final WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        refreshLayout = findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachRecyclerLoadMore(recyclerView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        // Refresh and load-more both just call loadData; resolvePage later tells them apart
        // through refreshLayout.isRefreshing(), not through which callback fired.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData();
            }
        });

        refreshLayout.setRefreshHeader(new SmartListViewHead(this));
        refreshLayout.setHeaderHeight(80.0F);


        areaFilterView = new ViewRightTwo(this);
        dishFilterView = new ViewRight(this);
        sortFilterView = new ViewRight(this);

        // Titles and views are matched by index: 0 is sort, 1 is dish and 2 is delivery area, the
        // same positions the select listeners pass to applyFilter.
        titleList.add("离我最近"); //1
        titleList.add("菜系"); //2
        titleList.add("配送区域"); //3

        viewList.add(sortFilterView);
        viewList.add(dishFilterView);
        viewList.add(areaFilterView);

        // The option builders fill the filter views before setUpTabs receives them. Each one
        // catches its own exception, so bad config data leaves that filter without options but
        // does not stop the screen.
        initAreaOption();
        initDishOption();
        initSortOption();

        expandTabView.setUpTabs(titleList, viewList);
    }

    /**
     * Returns the last known fix, preferring GPS over the network provider, or null. When coarse
     * location permission is missing it only starts the permission request and returns null at
     * once, so that load goes out without coordinates and the next loadData tries again.
     */
    private Location getLastLocation() {
        int PERMISSION_REQUEST_CODE = 64;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            return null;
        }
        if (locationManager != null) {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                return location;
            }
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return location;
        }
        return null;
    }

    /**
     * Builds the delivery-area choices from MainActivity.domainCityJson for the current theme id.
     * Themes 2113 and 2114 are looked up under an "h"-prefixed key, every other theme under its
     * plain number.
     */
    private void initAreaOption() {
        try {
            JSONObject cityJson = new JSONObject();

            int currentTheme = AppSettings.currentThemeId;

            if (currentTheme == 2113) {
                cityJson = MainActivity.domainCityJson.getJSONObject("h2113");
            } else if (currentTheme == 2114) {
                cityJson = MainActivity.domainCityJson.getJSONObject("h2114");
            } else {
                cityJson = MainActivity.domainCityJson.getJSONObject(currentTheme + "");
            }

            Iterator cityJsonIterator = DataUtil.copyIterator(cityJson.keys());
            List<String> names = new ArrayList<>();
            List<String> keys = new ArrayList<>();

            // Index 0 pairs "不限" with an empty key, so choosing it sets serviceFilter to "" and
            // drops the area limit. Example: an object {"5":"X","9":"Y"} yields names [不限, X, Y]
            // and keys ["", 5, 9], kept parallel by adding to both lists in the same loop.
            names.add("不限");
            keys.add("");

            while (cityJsonIterator.hasNext()) {
                String key = (String) cityJsonIterator.next();
                names.add(cityJson.getString(key));
                keys.add(key);
            }
            String[] namesArray = names.toArray(new String[names.size()]);
            String[] keysArray = keys.toArray(new String[keys.size()]);
            DebugLog.logWarning(TAG, "initAreaOption area length", (namesArray.length+""));
            areaFilterView.setData(namesArray, keysArray);
            areaFilterView.setOnSelectListener(new ViewRightTwo.OnSelectListener() {
                @Override
                public void onSelect(String tag, String showText) {
                    serviceFilter = tag;
                    applyFilter(2, areaFilterView, showText);
                    new StringBuilder().append(TAG).append(", distance = ").append(tag)
                            .append(", showText = ").append(showText);

                }
            });
        } catch (Exception ex) {
            DebugLog.logWarning(TAG, "initAreaOption e", ex.getMessage());
        }

    }

    /**
     * Three fixed sort choices whose tags "0", "1" and "2" go straight into sortValue and the
     * "sort" request parameter; the names and tags arrays stay parallel by index.
     */
    private void initSortOption() {
        try {
            List<LifeSchoolBean> sortList = new ArrayList<>();
            LifeSchoolBean sortParams1 = new LifeSchoolBean();
            sortParams1.setName("时间排序");
            sortParams1.setTag("0");
            sortList.add(sortParams1);

            LifeSchoolBean sortParams2 = new LifeSchoolBean();
            sortParams2.setName("离我最近");
            sortParams2.setTag("1");
            sortList.add(sortParams2);

            LifeSchoolBean sortParams3 = new LifeSchoolBean();
            sortParams3.setName("人均人到高");
            sortParams3.setTag("2");
            sortList.add(sortParams3);

            int list_len = sortList.size();
            String[] areaDistances = new String[list_len];
            String[] distances = new String[list_len];
            for (int index = 0; index < list_len; index++) {
                areaDistances[index] = sortList.get(index).getName();
                distances[index] = sortList.get(index).getTag();
            }
            sortFilterView.setData(areaDistances, distances);
            sortFilterView.setOnSelectListener(new ViewRight.OnSelectListener() {
                @Override
                public void onSelect(String tag, String showText) {
                    sortValue = tag;
                    applyFilter(0, sortFilterView, showText);
                    new StringBuilder().append(TAG).append(", distance = ").append(tag)
                            .append(", showText = ").append(showText);
                }
            });
        } catch (Exception err) {
            DebugLog.logMessage(TAG, err.getMessage());
        }

    }

    /**
     * If the GPS provider is enabled, shows a dialog offering to open this app's details settings
     * and returns false; otherwise returns true. setCancelable(false) means the dialog can only be
     * closed through its two buttons.
     */
    private boolean checkLocationEnabled() {
        boolean gps_enabled = false;
        LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps_enabled) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("使用前需打开定位设置,是否前往设置?")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            return false;
        }
        return true;
    }

    /**
     * Builds the dish choices from the options config under a fixed key. "不限" with an empty tag
     * comes first so that choice clears dishesFilter; every other key becomes a tag, with its
     * string value as the label.
     */
    private void initDishOption() {
        try {
            JSONObject optionsJson = MainActivity.optionsConfig.getJSONObject("1490842574");
            List<LifeSchoolBean> dishList = new ArrayList<>();
            DebugLog.logMessage(TAG, MainActivity.domainCityJson.toString());
            Iterator<String> dishIterator = optionsJson.keys();

            LifeSchoolBean dishParams = new LifeSchoolBean();
            dishParams.setName("不限");
            dishParams.setTag("");
            dishList.add(dishParams);
            while (dishIterator.hasNext()) {
                String key = dishIterator.next();
                String dishName = optionsJson.getString(key);
                LifeSchoolBean model = new LifeSchoolBean();
                model.setName(dishName);
                model.setTag(key);
                dishList.add(model);
            }
            int list_len = dishList.size();
            String[] names = new String[list_len];
            String[] values = new String[list_len];

            for (int index = 0; index < list_len; index++) {
                names[index] = dishList.get(index).getName();
                values[index] = dishList.get(index).getTag();
            }

            dishFilterView.setData(names, values);
            dishFilterView.setOnSelectListener(new ViewRight.OnSelectListener() {
                @Override
                public void onSelect(String tag, String showText) {
                    dishesFilter = tag;
                    applyFilter(1, areaFilterView, showText);
                    new StringBuilder().append(TAG).append(", distance = ").append(tag)
                            .append(", showText = ").append(showText);
                }
            });


        } catch (Exception e) {
            DebugLog.logMessage(TAG, e.getMessage());
        }

    }

    /**
     * Sends one request built from the filters, page and location. Results arrive through
     * handleCollectMessage, not as a return value.
     */
    private void loadData() {
        // Must run first, because it sets page and fromStart, which the request choice below and
        // the subscriber's clear step both read.
        String currentPage = resolvePage(storeList);

        DebugLog.logMessage(TAG, "fromStart = " + fromStart + ", current page = " + currentPage);
        if (location == null) {
            location = getLastLocation();
        }

        // A missing location only hides the loading logo and shows a warning; the request still
        // goes out, with lat and lng as empty strings.
        if (location == null) {
            LoadingLogoManager.getInstance().hide();
            Toast.makeText(this, "App没打开地理位置权限", Toast.LENGTH_LONG).show();
        }
        DebugLog.logMessage(TAG, "service" + serviceFilter + "------dishes" + dishesFilter + "-------sort" + sortValue);
        emptyView.setVisibility(View.GONE);

        String latitude = (location != null) ? location.getLatitude() + "" : "";
        String longitude = (location != null) ? location.getLongitude() + "" : "";

        Map<String, String> params = new HashMap<>();
        params.put("domain_id", AppSettings.currentThemeId + "");
        params.put("page", currentPage);
        params.put("service", serviceFilter);
        params.put("dishes", dishesFilter);
        params.put("sort", sortValue);
        params.put("lat", latitude);
        params.put("lng", longitude);
        params.put("version", "202211263");
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(this));

        (page == 1 ? repository.loadAdsAndList(params, 282, "life") : repository.loadList(params, 282))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<BaseLifeList<? extends BaseWithAds>>(this, getDestroyPresenter()) {
            @Override
            protected void active(BaseLifeList<? extends BaseWithAds> listBean) {
                // Clearing here, on success rather than before the request, keeps the old rows in
                // storeList until replacements actually arrive.
                if (fromStart) {
                    page = 1;
                    storeList.clear();
                }
                refreshLayout.setEnableLoadMore(listBean.getIs_page() == 1);
                Message message = NetworkRequest.createMessage(MSG_DATA_LOADED);
                message.obj = listBean.getRows();
                handleCollectMessage(message);
            }

            @Override
            public void onError(Throwable throwable) {
                // The failure message is handled before the error is passed to
                // ErrorToastSubscriber, so the list and refresh state are already settled at that
                // point.
                if (!fromStart) {
                    page--;
                }
                Message message = NetworkRequest.createMessage(MSG_LOAD_FAILED);
                handleCollectMessage(message);
                super.onError(throwable);
            }
        });

    }

    /**
     * Closes the dropdown, renames tab pos to the chosen label when it differs, then reloads.
     * storeList is kept until the new rows arrive, and resolvePage is told to start again from
     * page 1 so they replace it.
     */
    private void applyFilter(int pos, View view, String showText) {
        expandTabView.dismissPopup();
        if (pos >= 0) {
            String string = expandTabView.getTabText(pos);
            if (!string.equals(showText)) {
                expandTabView.setTabText(showText, pos);
            }
        }

        filterReset = true;
        loadData();
        Toast.makeText(this, showText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Decides the page to ask for and whether results replace or extend storeList. An empty list
     * always yields "1" and leaves page and fromStart as they are. Otherwise isRefreshing() true or
     * a filter change resets to page 1 and sets fromStart, and isRefreshing() false clears
     * fromStart and increments page. Example: rows from page 2 loaded and isRefreshing() false
     * gives page 3, returns "3", and the subscriber appends.
     */
    private <T> String resolvePage(List<T> list) {
        boolean reset = filterReset;
        filterReset = false;
        if (list.size() <= 0) {
            return "1";
        }
        if (refreshLayout.isRefreshing() || reset) {
            fromStart = true;
            page = 1;
        } else {
            fromStart = false;
            T element = list.get(list.size() - 1);
            page++;
        }
        return page + "";
    }

    @Override
    public void handleCollectMessage(Message msg) {
        LoadingLogoManager.getInstance().hide();
        if (msg.what == MSG_DATA_LOADED) {
            // The cast expects the rows of this request to be TakeawayIndexBean. Each row's
            // sell_cycle ids are replaced in place by their labels from LifeTidUtils.getLabelsByTids
            // before the row is stored.
            ArrayList<TakeawayIndexBean> newlyStoreList = (ArrayList<TakeawayIndexBean>) msg.obj;
            if (!newlyStoreList.isEmpty()) {
                // 转换标签
                for (int i = 0; i < newlyStoreList.size(); i++) {
                    if (newlyStoreList.get(i) instanceof TakeawayIndexBean) {
                        String sellCycle = newlyStoreList.get(i).getSell_cycle();
                        newlyStoreList.get(i).setSell_cycle(LifeTidUtils.getLabelsByTids(sellCycle));
                    }
                }
                // 初始化更新数据
                storeList.addAll(newlyStoreList);
                // The adapter is created once, on the first non-empty page, and is then given the
                // same storeList on every later load.
                if (adapter == null) {
                    adapter = new TakeawayAdapter(new LinearLayoutHelper(), this, this, 0);
                    recyclerView.setAdapter(adapter);
                }
                adapter.setData(storeList);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else if (storeList.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

        } else if (msg.what == MSG_LOAD_FAILED && storeList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onItemClick(LifeItem item) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("店铺名", item.getTitle());
            properties.put("板块", "生活");
            properties.put("分类", "外卖服务");
            UserUtils.trackEvent(this, "进入店铺", properties);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
        }
        Intent intent = new Intent(this, TakeawayStoreDetailActivity.class);
        intent.putExtra("sid", item.get_id());
        DebugLog.logMessage(TAG, "店铺id是" + item.get_id());
        BaseUtils.startActivityWithAnim(this, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeaway_home);
        repository = new LifeAdRepository();
        BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);

        location = BaseUtils.lastLocation;
        // 头部
        TextView title = findViewById(R.id.head_title);
        title.setText("外卖服务");

        try {
            JSONObject properties = new JSONObject();
            properties.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            properties.put("分类", "外卖服务");
            UserUtils.trackEvent(this, "打开生活列表", properties);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
        }

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleRightBtn = findViewById(R.id.publish_btn);
        titleRightBtn.setText("发布信息");
        findViewById(R.id.publish_btn).setOnClickListener(this);
        bindViews();
        LoadingLogoManager.getInstance().show(this);
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.publish_btn) {
            if (!BaseUtils.refreshLoginState(this)) {
                new LoginConfirmDialog(TakeawayActivity.this, R.style.MediaTodayDialog).show();
            } else {
                Intent intent = new Intent(this, TakeawayPublishStoreActivity.class);
                BaseUtils.startActivityWithAnim(this, intent);
            }

        }
    }

    @Override
    public String getDishName() {
        return "";
    }
}
