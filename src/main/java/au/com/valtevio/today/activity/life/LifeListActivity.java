package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SearchActivity;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SearchSchoolFrom.SchoolSearchItem;
import au.com.valtevio.today.activity.SearchSchoolFrom.SearchSchoolFrom;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.activity.report.ProblemReportActivity;
import au.com.valtevio.today.activity.resume.ResumeViewActivity;
import au.com.valtevio.today.adapters.life.LifeSchoolAdapter;
import au.com.valtevio.today.beans.BaseLifeList;
import au.com.valtevio.today.beans.LifeBottomMenuBean;
import au.com.valtevio.today.beans.cascadingmenu.MenuItem;
import au.com.valtevio.today.beans.life.BaseWithAds;
import au.com.valtevio.today.beans.life.LifeDrainageBean;
import au.com.valtevio.today.beans.life.LifeSchoolBean;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.LifeAdRepository;
import au.com.valtevio.today.repository.StartRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.sortlistview.CityActivity;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CityAreaUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.RawResourceReader;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.utils.StatusBarHelper;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.utils.WrapContentLinearLayoutManager;
import au.com.valtevio.today.vadapters.life.CarSalesAdapter;
import au.com.valtevio.today.vadapters.life.DatingAdapter;
import au.com.valtevio.today.vadapters.life.HouseRentAdapter;
import au.com.valtevio.today.vadapters.life.JobAdapter;
import au.com.valtevio.today.vadapters.life.LifeBusiAdapter;
import au.com.valtevio.today.vadapters.life.LifeListAdapter2;
import au.com.valtevio.today.vadapters.life.LifeListBaseAdapter;
import au.com.valtevio.today.vadapters.life.LifeMarketAdapter2;
import au.com.valtevio.today.vadapters.life.LifeMarketBookAdapter;
import au.com.valtevio.today.vadapters.life.LifePetAdapter;
import au.com.valtevio.today.vadapters.life.LifeVideoAdapter;
import au.com.valtevio.today.views.ExpandTabView;
import au.com.valtevio.today.views.HouseGuideComponent;
import au.com.valtevio.today.views.LifeDrainageView;
import au.com.valtevio.today.views.MyPopupWindow;
import au.com.valtevio.today.views.SearchEditText;
import au.com.valtevio.today.views.SmartListViewHead;
import au.com.valtevio.today.views.ViewLeft;
import au.com.valtevio.today.views.ViewMiddle;
import au.com.valtevio.today.views.ViewMore;
import au.com.valtevio.today.views.ViewRight;
import au.com.valtevio.today.views.ViewRightTwo;
import au.com.valtevio.today.views.ViewRightTwo2;

import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnykov.fab.AdsFloatingActionButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import au.com.valtevio.today.event.LoadMoreEvent;
import au.com.valtevio.today.event.VideoListEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import au.com.valtevio.today.beans.LifeItem;
import app.listener.OnMenuItemListener;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Function;

public class LifeListActivity extends SwipeActivity implements LifeListBaseAdapter.ItemClickListener, HouseRentAdapter.HouseGuideCallback {

    public static final String TAG = "LifeListActivity";
    private static final int resumeMessageWhat = 312;

    //二手车筛选项
    private ViewRight gearboxFilter;
    private ViewRight sourceFilter;
    //二手市场筛选项
    private ViewRight categoryFilter;
    private ViewRight deliveryFilter;
    private ViewRight buyFilter;
    private View headerView;
    private ViewMore moreFilter;
    private ViewRight spareFilter;
    /**
     * Created in onCreate before loadList runs; loadList calls loadAdsAndList when it requests
     * page 1 and the plain loadList for later pages.
     */
    private LifeAdRepository repository;
    //教材筛选项
    private ViewRight schoolFilter;
    private ViewRight bookTypeFilter;
    private ViewRight bookFormFilter;
    private ViewMore moreBookFilter;
    //商家服务筛选项
    private ViewRight businessIndustryFilter;
    private ViewRight posterFilter;
    private ViewMore businessMoreFilter;
    /**
     * Parallel arrays filled by initAreaOptions, where labels[i] is the text shown for values[i];
     * index 0 is always the 不限/all pair. They stay null if the city has no entry in
     * MainActivity.domainCityJson.
     */
    private String[] areaLabels;
    private String[] areaValues;
    //宠物筛选项
    private ViewRight petTypeFilter;
    private ViewRight petBreedFilter;
    private ViewMore petMoreFilter;
    /**
     * Group titles for houseTypeFilter, matched by position with houseOptionLists; both are set by
     * initHouseRentOptions.
     */
    private String[] houseTypeLabels;
    /**
     * Group titles for rentMethodFilter, matched by position with rentOptionLists; both are set by
     * initRentOptions.
     */
    private String[] rentModeLabels;
    /**
     * Copied once from BaseUtils.lastLocation in initRentOptions. While it is null,
     * buildHouseParams sends empty lat/lng, and the pet "nearby" menu entry leaves
     * latitudeArg/longitudeArg at their previous values.
     */
    private Location currentLocation;
    private ViewMiddle middleFilter;
    private JSONObject extraJson;
    private LinearLayout bottomLayout;
    SchoolSearchItem selectedSchool;
    private TextView schoolNameView;
    private RecyclerView recyclerView;
    private EditText searchEdit;
    private SearchEditText schoolSearchEdit;
    private ImageView reloadImage;
    private ListView schoolListView;
    private ImageView backButton;
    private TextView allSchoolView;
    private ImageView queryButton;
    private LifeSchoolAdapter schoolAdapter;
    private TextView publishButton;
    private MyPopupWindow schoolPopup;
    private RelativeLayout emptyView;
    private ExpandTabView expandTabView;
    private Dialog mLoadingDialog;
    private AdsFloatingActionButton floatButton;
    private ViewLeft leftFilter;
    private TextView cityView;
    private ViewRight tradeNatureFilter;
    /**
     * Domain id sent by buildHouseParams and handed to the city picker. onCreate sets it from
     * AppSettings.currentThemeId, and the city picker result replaces it; the other parameter builders
     * read AppSettings.currentThemeId directly instead.
     */
    private int cityId;
    private ViewLeft leftFilter2;
    private ViewRightTwo areaFilter;
    private ViewRightTwo2 houseTypeFilter;
    /**
     * Popup ad parsed by requestPopupAd with Gson; showGuideDialog returns at once while it is
     * null.
     */
    private GuideAdBean guideAd;
    private ViewRightTwo2 rentMethodFilter;
    /**
     * Raw indexPop object from the popup response. An empty object is turned into null so that
     * showGuideIfNeeded skips the dialog.
     */
    private JSONObject popupJson;
    //招聘筛选项
    private ViewRightTwo jobAreaFilter;
    private SmartRefreshLayout refreshLayout;
    private ViewRight industryFilter;
    private TextView tipView;
    private ViewRight natureFilter;
    /**
     * handleResult creates this once, on the first successful load, using the adapter class that
     * matches tabId. Later loads only call setData, so the adapter type, topCount and header are
     * fixed from that first load.
     */
    private LifeListBaseAdapter listAdapter;
    private ViewRight experienceFilter;
    private ViewRight brandFilter;
    private ViewRight tradeModeFilter;
    /**
     * Category selector read from the "tid" extra; almost every branch in this class switches on
     * it, and init falls back to 163 when the extra yields zero or less.
     */
    public int tabId = 163;
    public String selectedValue = "all";//保存选中的值
    /**
     * Category display name; it appears in analytics event names, the publish intent and the
     * detail screen.
     */
    public String tabName = "房屋出租";
    ArrayList<MenuItem> menuItems = new ArrayList<>();
    /**
     * Free-text search term for tab 173. It comes from the "course" extra or from the search box,
     * and buildSchoolBookParams sends it unchanged, never null, because onCreate turns a missing
     * extra into "".
     */
    String course = "";
    private boolean fromHouseRent = false;
    private boolean fromRecruit = false;
    private boolean fromMarket = false;
    private boolean fromCarSales = false;
    private boolean fromSchoolBook = false;
    //房屋
    private String houseAreaArg = "all";//区域
    private String houseTypeArg = "all";//户型
    private String houseMethodArg = "all";//方式
    private String houseSourceArg = "all";//来源
    private String priceRangeArg = "all";//按租金筛选
    /**
     * Holds "0" or "1", the two keys of the distance group that initRentOptions builds.
     */
    private String sortArg = "0";//按距离筛选
    private String defaultArgs = "&args[1]=all&args[2]=all&args[3]=all&args[4]=all";
    //招聘
    private String recruitAreaArg = "all";//区域
    private String recruitIndustryArg = "all";//行业
    private String recruitNatureArg = "all";//工作性质
    private String recruitExpArg = "all";//经验要求
    private String rentArgs = "&args[1]=all&args[2]=all&args[3]=all&args[4]=all";
    //生活市场
    private String marketCategoryArg = "all";//产品分类
    private String marketDeliveryArg = "all";//交易方式
    private String marketBuyArg = "all";//交易类型
    /**
     * Starts empty rather than "all", as do the next two fields, and only the market "more" panel
     * fills them; buildMarketParams sends them as they are.
     */
    private String noDeepArg = "";//新旧程度
    private String warrantyArg = "";
    private String tradingAreaArg = "";//交易区域
    private String tailArgs = "&args[1]=all&args[2]=all&args[3]=all";
    //汽车
    private String carBrandArg = "all";//品牌
    private String carBuySellArg = "all";//交易方式
    private String carGearboxArg = "all";//变速箱
    private String carSourceArg = "all";//来源
    private String carArgs = "&args[1]=all&args[2]=all&args[3]=all&args[4]=all";
    //教材
    private String schoolBookArg = "all";//学校
    private String bookTypeArg = "all";//书本类型
    private String bookVersionArg = "all";
    private String bookNewOldArg = "all";//书本新旧
    private String bookNotesArg = "all";//是否有笔记
    private String tradingAddrArg = "all";//教材交易地点
    private String educationArg = "all";
    //商家服务
    private String industryArg = "all";//行业
    private String posterArg = "all";//发布者
    private String serviceTypeArg = "all";//服务类型
    private String screenTimeArg = "all";
    //宠物
    private String petTradeArg = "all";//宠物交易
    /**
     * Preset breed label from the intent; setupFilters uses it as the pet breed tab title when it
     * is not empty.
     */
    private String breedName = "";
    private String breedIdArg = "all";
    private String postTypeArg = "all";//发布分类
    private String petJobTypeArg = "all";
    private String hasVideoArg = "all";//有无视频
    private String studbookArg = "all";//血统证书
    private String wormArg = "all";//驱虫
    private String vaccineArg = "all";//疫苗
    private String sterilizationArg = "all";//绝育
    private String renderServiceArg = "all";
    private String buySellArg = "all";
    private String petSuppliesArg = "all";
    /**
     * "all" or "1". buildPetParams adds lat and lng only when the value is "1", and the
     * bottom-menu entries 14 and 15 switch between the two.
     */
    private String sortModeArg = "all";//全城或附近
    /**
     * Strings sent as lat/lng for pets; they change only when the nearby entry is picked while a
     * location is known.
     */
    private String latitudeArg = "0";//维度
    private String longitudeArg = "0";//经度
    private String unusedArgs = "&args[0]=all&args[1]=all&args[2]=all&args[3]=all&args[4]=all&args[5]=all";
    private String houseRentUrl = "http://www.news-portal.example/app_v2/views/app_house_rent?oauth_consumer_key=YOUR_CONSUMER_KEY&args[0]="
            + AppSettings.currentThemeId;
    private String jobInfoUrl = "http://www.news-portal.example/app_v2/views/jobinfo_list?oauth_consumer_key=YOUR_CONSUMER_KEY&args[0]="
            + AppSettings.currentThemeId;
    private String secondHandUrl = "http://www.news-portal.example/app_v2/views/app_secondhand_v2?oauth_consumer_key=YOUR_CONSUMER_KEY&args[0]="
            + AppSettings.currentThemeId;
    private String carSalesUrl = "http://www.news-portal.example/app_v2/views/app_car_sales?oauth_consumer_key=YOUR_CONSUMER_KEY&args[0]="
            + AppSettings.currentThemeId;
    private String textBookUrl = "http://www.news-portal.example/app_v2/views/app_text_book?oauth_consumer_key=YOUR_CONSUMER_KEY";
    /**
     * Filter views in tab order, rebuilt by setupFilters. indexOfTabView finds a tab by identity
     * in this list, so its order must match the titles passed to expandTabView.
     */
    private ArrayList<View> tabViews = new ArrayList<>();
    /**
     * One option list per house filter group, in the order of houseTypeLabels; cleared and
     * refilled by initHouseRentOptions.
     */
    private List<List<VidJsonBean>> houseOptionLists = new ArrayList<>();
    /**
     * One option list per rent filter group: the price options when available, then the fixed
     * distance options.
     */
    private List<List<VidJsonBean>> rentOptionLists = new ArrayList<>();
    private ArrayList<String> tabTitles = new ArrayList<>();
    private int currentPage = 0;
    /**
     * One MenuItem per filter group, appended in file order by buildMenuTree. The init*Options
     * methods read it by position, so their size checks protect against a menu file with fewer
     * groups than they read.
     */
    private ArrayList<MenuItem> menuTree = new ArrayList<>();
    /**
     * Resume status passed to JobAdapter when tab 167 creates its adapter; init reads it from
     * "resume_status", with 404 as the default.
     */
    private int resumeStatus = 404;
    /**
     * Video-only mode, set from the JUSTVIDEO extra in onCreate before the first loadList. It adds
     * isvideo to the house and car parameters, selects LifeVideoAdapter, hides the bottom menu and
     * routes item taps to VideoListActivity.
     */
    private boolean onlyVideo = false;
    /**
     * True when opened from a detail page; this hides the filter bar, the tab 173 header parts and
     * any list header.
     */
    private boolean fromDetail = false;//从详情页面过来
    /**
     * Listing type key set by handleResult for each tab and passed on to the detail and video
     * screens.
     */
    private String lifeTypeKey = "rent";
    /**
     * Paging cursor taken from the last loaded LifeItem; "0" in both this field and lastId means
     * start from the top.
     */
    private String lastTime = "0";
    private String lastId = "0";
    /**
     * Current page number, 1 after any reset. nextPage increments it for load-more, and loadList
     * uses it to choose between the ads-plus-list call and the list-only call.
     */
    private int pageNumber = 1;
    /**
     * When true, the next successful response replaces dataItems instead of appending to it.
     * nextPage sets it, and the city and bottom-menu handlers force it to true.
     */
    private boolean refreshing = true;//刷新动作
    /**
     * Shared list that every adapter displays through setData. Filter handlers clear it, the load
     * callback appends to it, and handleResult replaces it with the result of
     * HttpDataUtils.removeDuplicateRows.
     */
    private List<LifeItem> dataItems = new ArrayList<>();
    /**
     * Number of pinned top topics at the head of dataItems after a refresh; it is passed to the
     * adapter constructor.
     */
    private int topCount = 0;//置顶的数据量
    private View spareHeaderView;
    /**
     * Trade kind picked from the bottom menu; empty means the parameter is omitted. Only the
     * market and car builders send it, as jy_xingzhi.
     */
    private String tradeKindArg = "";

    private void initAreaOptions() {
        try {
            // Area names are keyed by the city id as a string; any failure, such as a city missing
            // from MainActivity.domainCityJson, leaves both arrays null and only logs a warning.
            JSONObject areaJson = MainActivity.domainCityJson.getJSONObject("" + AppSettings.currentThemeId);
            // Keys are read in the order DataUtil.sortedIterator returns them, and labels and
            // values are built in that same order so the indices stay paired.
            Iterator iterator = DataUtil.sortedIterator(areaJson.keys(), null);
            List<String> labels = new ArrayList<>();
            List<String> values = new ArrayList<>();
            // The 不限/all pair is added first, so picking index 0 sends "all". For example, a city
            // object with two suburbs gives three labels and three values.
            labels.add("不限");
            values.add("all");
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                labels.add(areaJson.getString(key));
                values.add(key);
            }
            areaLabels = labels.toArray(new String[labels.size()]);
            areaValues = values.toArray(new String[values.size()]);
            DebugLog.logWarning(TAG, "initAreaOption area length", "" + areaLabels.length);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "initAreaOption e", e.getMessage());
        }
    }

    private void initBusinessOptions() {
        // Business tab filters: group 1 feeds the industry list and group 2 the poster list, and
        // each child of group 3 becomes a section of the "more" panel whose own children give
        // label/tid pairs. Group 0 is not read; the area tab uses areaLabels. With fewer than four
        // groups all these filters stay empty.
        ArrayList<MenuItem> menuTree = this.menuTree;
        if (menuTree != null && menuTree.size() >= 4) {
            areaFilter.setData(areaLabels, areaValues);
            ArrayList<MenuItem> industryItems = this.menuTree.get(1).getChildMenuItems();
            if (industryItems != null) {
                setViewRightItems(industryItems.size(), industryItems, businessIndustryFilter);
            }
            ArrayList<MenuItem> posterItems = this.menuTree.get(2).getChildMenuItems();
            if (posterItems != null) {
                setViewRightItems(posterItems.size(), posterItems, posterFilter);
            }
            List<String[]> groupLabels = new ArrayList<>();
            List<String[]> groupValues = new ArrayList<>();
            List<String> groupTitles = new ArrayList<>();
            // Each group 3 child adds a title, and its children become parallel label and tid
            // arrays; setData receives all three lists together.
            for (MenuItem item : this.menuTree.get(3).getChildMenuItems()) {
                groupTitles.add(item.getName());
                if (item.getChildMenuItems() != null) {
                    int size = item.getChildMenuItems().size();
                    String[] labels = new String[size];
                    String[] values = new String[size];
                    for (int i = 0; i < size; i++) {
                        MenuItem child = item.getChildMenuItems().get(i);
                        labels[i] = child.getName();
                        values[i] = child.getTid();
                    }
                    groupLabels.add(labels);
                    groupValues.add(values);
                }
            }
            businessMoreFilter.setData(groupLabels, groupValues, groupTitles);
        }
    }

    private List<VidJsonBean> toVidJsonBeans(ArrayList<MenuItem> items) {
        // Turns menu items into beans with key = tid and value = name, keeping their order. Any
        // exception, for example a null list, makes it return null instead of throwing.
        try {
            List<VidJsonBean> beans = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                VidJsonBean bean = new VidJsonBean();
                bean.setKey(items.get(i).getTid());
                bean.setValue(items.get(i).getName());
                beans.add(bean);
            }
            return beans;
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "errorJson Msg" + e.getMessage());
            return null;
        }
    }

    private void initCarOptions() {
        new StringBuilder().append("LifeListActivity, 555 initCarItemsOptions size = ").append(this.menuTree.size());
        // Car tab filters: group 0 feeds trade mode, group 1 gearbox, group 2 brand and group 4
        // source, while group 3 is not read. Five groups are required, and each group must have a
        // non-null child list.
        ArrayList<MenuItem> menuTree = this.menuTree;
        if (menuTree != null && menuTree.size() >= 5) {
            ArrayList<MenuItem> gearboxItems = this.menuTree.get(1).getChildMenuItems();
            setViewRightItems(gearboxItems.size(), gearboxItems, gearboxFilter);
            ArrayList<MenuItem> brandItems = this.menuTree.get(2).getChildMenuItems();
            setViewRightItems(brandItems.size(), brandItems, brandFilter);
            ArrayList<MenuItem> tradeModeItems = this.menuTree.get(0).getChildMenuItems();
            setViewRightItems(tradeModeItems.size(), tradeModeItems, tradeModeFilter);
            ArrayList<MenuItem> sourceItems = this.menuTree.get(4).getChildMenuItems();
            setViewRightItems(sourceItems.size(), sourceItems, sourceFilter);
        }
    }

    //从raw资源读取筛选菜单
    private void buildMenuTree() {
        // The menu resource name is the tab id as text; for tab 283 an underscore and the pet
        // trade value are appended, so each pet trade kind has its own menu file. For example,
        // tabId 283 with petTradeArg "x" reads "283_x". This is why init must run before this
        // method.
        String resName = "" + tabId;
        String menuName = tabId == 283 ? resName + "_" + petTradeArg : resName;
        // Expected shape: an outer array of inner arrays of group objects. Every group object,
        // across all inner arrays, is appended to menuTree in reading order. A missing resource
        // leaves menuTree empty.
        JSONArray groups = RawResourceReader.getFilterArray(getResources(), menuName);
        if (groups != null) {
            for (int i = 0; i < groups.length(); i++) {
                // An exception stops only the rest of the current inner array; groups already
                // added stay in menuTree, and the next inner array is still read.
                try {
                    JSONArray group = groups.getJSONArray(i);
                    for (int j = 0; j < group.length(); j++) {
                        JSONObject itemObject = group.getJSONObject(j);
                        new StringBuilder().append("LifeListActivity, itemObject = ")
                                .append(itemObject.toString());
                        MenuItem item = new MenuItem();
                        // argIndex, machineName and label are required; itemMore, isItem and vid
                        // are optional and leave the MenuItem defaults when absent.
                        item.setArgIndex(itemObject.getInt("argIndex"));
                        item.setMachineName(itemObject.getString("machineName"));
                        item.setName(itemObject.getString("label"));
                        if (itemObject.has("itemMore")) {
                            item.setItemMore(itemObject.getBoolean("itemMore"));
                        }
                        if (itemObject.has("isItem")) {
                            item.setIsItem(itemObject.getInt("isItem"));
                        }
                        if (itemObject.has("vid")) {
                            item.setVid(itemObject.getString("vid"));
                        }
                        // Only for tab 163 and the group with argIndex 5, the sub-items are also
                        // copied into the flat menuItems list, separately from the children built
                        // below.
                        if (itemObject.has("items") && (itemObject.getInt("argIndex") == 5 && tabId == 163)) {
                            JSONArray subItems = itemObject.getJSONArray("items");
                            if (subItems != null) {
                                for (int k = 0; k < subItems.length(); k++) {
                                    JSONObject subObject = subItems.getJSONObject(k);
                                    if (subObject != null) {
                                        MenuItem subItem = new MenuItem();
                                        subItem.setVid(subObject.getString("vid"));
                                        subItem.setName(subObject.getString("label"));
                                        subItem.setTid(subObject.getString("tid"));
                                        menuItems.add(subItem);
                                    }
                                }
                            }
                        }
                        // Every group is marked as having children, even when its child list ends
                        // up empty.
                        item.setHasChild(true);
                        ArrayList<MenuItem> children = new ArrayList<>();
                        // Children come from the first source that applies: inline items, then the
                        // city's area list when the label is 所有区域, then the sort data named by vid
                        // when isItem is 0. If none applies, the list stays empty.
                        if (itemObject.has("items")) {
                            JSONArray subItems = itemObject.getJSONArray("items");
                            if (subItems != null) {
                                for (int k = 0; k < subItems.length(); k++) {
                                    JSONObject subObject = subItems.getJSONObject(k);
                                    if (subObject != null) {
                                        MenuItem subItem = new MenuItem();
                                        subItem.setVid(subObject.getString("vid"));
                                        subItem.setName(subObject.getString("label"));
                                        subItem.setTid(subObject.getString("tid"));
                                        if (subObject.has("isItem")) {
                                            subItem.setIsItem(subObject.getInt("isItem"));
                                        }
                                        children.add(subItem);
                                        // A child with isItem 0 and a non-empty vid gets its own
                                        // nested list from loadSortItems; this is how the sections
                                        // of the "more" panels get their options.
                                        if (subItem.getIsItem() == 0 && !TextUtils.isEmpty(subItem.getVid())) {
                                            subItem.setChildMenuItems(loadSortItems(subItem.getVid()));
                                        }
                                    }
                                }
                            }
                        } else if ("所有区域".equals(itemObject.getString("label"))) {
                            // Area children take the city JSON key as tid and its text as name,
                            // with an empty vid, in the order DataUtil.sortedIterator gives.
                            CityAreaUtils.loadAreas(AppSettings.currentThemeId);
                            JSONObject areaObject = RawResourceReader.getJsonByKey(RawResourceReader.getVocabulary(this, 55),
                                    AppSettings.currentThemeId);
                            if (areaObject != null) {
                                Iterator iterator = DataUtil.sortedIterator(areaObject.keys(), null);
                                while (iterator.hasNext()) {
                                    String key = (String) iterator.next();
                                    MenuItem areaItem = new MenuItem();
                                    areaItem.setVid("");
                                    areaItem.setName(areaObject.getString(key));
                                    areaItem.setTid(key);
                                    children.add(areaItem);
                                }
                            }
                        } else if (item.getIsItem() == 0 && !TextUtils.isEmpty(item.getVid())) {
                            // Replaces the empty list with the sort items for the group's vid;
                            // loadSortItems returns null when the cached content has no such key.
                            children = loadSortItems(item.getVid());
                        }
                        item.setChildMenuItems(children);
                        menuTree.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initViews() {
        // fromDetail is read here and again in initSchoolName; when it is true the filter bar is
        // hidden further down.
        fromDetail = getIntent().getBooleanExtra("fromDetail", false);
        // Only tab 173 has the course search box and its own back and publish buttons. On other
        // tabs the school name view is hidden, and the empty catch ignores layouts that lack it.
        if (tabId == 173) {
            searchEdit = (EditText) findViewById(R.id.et_selelct);
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    //回车或搜索键
                    if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        dataItems.clear();
                        course = v.getText().toString();
                        loadList();
                    }
                    return false;
                }
            });
            if (fromDetail) {
                ImageView back = (ImageView) findViewById(R.id.backBtn1);
                back.setColorFilter(Color.parseColor("#000000"));
            }

            findViewById(R.id.backBtn1).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            findViewById(R.id.publish_btn1).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both publish buttons log an analytics event with a position label, then open
                    // the publish screen when the login is valid or show the login confirmation
                    // dialog otherwise.
                    trackTabClick("顶部发布");
                    if (BaseUtils.refreshLoginState(LifeListActivity.this)) {
                        openPublish();
                    } else {
                        LoginConfirmDialog loginDialog = new LoginConfirmDialog(LifeListActivity.this,
                                R.style.MediaTodayDialog);
                        loginDialog.show();
                    }
                }
            });

        } else {
            try {
                findViewById(R.id.tv_school_name).setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }

        findViewById(R.id.action_publish).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trackTabClick("底部发布");
                if (BaseUtils.refreshLoginState(LifeListActivity.this)) {
                    openPublish();
                } else {
                    LoginConfirmDialog loginDialog = new LoginConfirmDialog(LifeListActivity.this,
                            R.style.MediaTodayDialog);
                    loginDialog.show();
                }
            }
        });

        findViewById(R.id.action_totop).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs the city name and tab id before jumping the list back to its first
                // position.
                Bundle bundle = new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                bundle.putString("id", "" + tabId);
                AnalyticsTracker.getInstance(MediaTodayApp.getAppContext()).logEvent("回到顶部", bundle);

                recyclerView.scrollToPosition(0);
            }
        });

        findViewById(R.id.action_feedback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs a feedback event with the city and tab id, then opens ProblemReportActivity
                // with the slide transition.
                Bundle bundle = new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                bundle.putString("id", "" + tabId);
                AnalyticsTracker.getInstance(MediaTodayApp.getAppContext()).logEvent("反馈", bundle);
                Intent intent = new Intent(LifeListActivity.this, ProblemReportActivity.class);
                BaseUtils.startActivityWithAnim(LifeListActivity.this, intent);
            }
        });

        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        emptyView = (RelativeLayout) findViewById(R.id.rl_nodata);
        // The filter bar is shown only for the tabs that setupFilters fills; tab 177 and unknown
        // ids get no bar. Opening from a detail page hides it in every case.
        if (tabId == 163 || tabId == 164 || tabId == 167 || tabId == 171 || tabId == 172 || tabId == 173 || tabId == 283 || tabId == 281) {
            expandTabView.setVisibility(View.VISIBLE);
        } else {
            expandTabView.setVisibility(View.GONE);
        }

        if (fromDetail) {
            expandTabView.setVisibility(View.GONE);
        }

        // Every filter view is created regardless of tab, because setupFilters and
        // bindFilterListeners use them all without null checks.
        leftFilter = new ViewLeft(this);
        tradeNatureFilter = new ViewRight(this);
        leftFilter2 = new ViewLeft(this);
        middleFilter = new ViewMiddle(this);
        areaFilter = new ViewRightTwo(this);
        houseTypeFilter = new ViewRightTwo2(this);
        rentMethodFilter = new ViewRightTwo2(this);
        jobAreaFilter = new ViewRightTwo(this);
        industryFilter = new ViewRight(this);
        natureFilter = new ViewRight(this);
        experienceFilter = new ViewRight(this);
        brandFilter = new ViewRight(this);
        gearboxFilter = new ViewRight(this);
        tradeModeFilter = new ViewRight(this);
        sourceFilter = new ViewRight(this);
        categoryFilter = new ViewRight(this);
        deliveryFilter = new ViewRight(this);
        buyFilter = new ViewRight(this);
        moreFilter = new ViewMore(this);
        spareFilter = new ViewRight(this);
        schoolFilter = new ViewRight(this);
        bookTypeFilter = new ViewRight(this);
        bookFormFilter = new ViewRight(this);
        moreBookFilter = new ViewMore(this);
        businessIndustryFilter = new ViewRight(this);
        posterFilter = new ViewRight(this);
        businessMoreFilter = new ViewMore(this);
        petTypeFilter = new ViewRight(this);
        petBreedFilter = new ViewRight(this);
        petMoreFilter = new ViewMore(this);

        reloadImage = (ImageView) findViewById(R.id.reLoadImage);
        reloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry: hides the reload icon, shows the loading logo and reloads with the
                // current paging state.
                reloadImage.setVisibility(View.INVISIBLE);
                LoadingLogoManager.getInstance().show(LifeListActivity.this);
                loadList();
            }
        });

        backButton = (ImageView) findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        publishButton = (TextView) findViewById(R.id.publish_btn);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This third publish button skips the analytics call but applies the same login
                // check.
                if (BaseUtils.refreshLoginState(LifeListActivity.this)) {
                    openPublish();
                } else {
                    LoginConfirmDialog loginDialog = new LoginConfirmDialog(LifeListActivity.this, R.style.MediaTodayDialog);
                    loginDialog.show();
                }
            }
        });

        SearchEditText editText = (SearchEditText) findViewById(R.id.edit);
        editText.setIconPosition(SearchEditText.IconPosition.Center);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the tab id as lifeType to SearchActivity and leaves through
                // BaseUtils.startActivityWithAnimAndFinish.
                Intent intent = new Intent();
                intent.putExtra("lifeType", tabId);
                intent.setClass(LifeListActivity.this, SearchActivity.class);
                intent.putExtra("from_tag", "LifeMarketActivity");
                BaseUtils.startActivityWithAnimAndFinish(LifeListActivity.this, intent, false);
            }
        });

        // Must run inside initViews because loadList, initBottomMenu and handleResult all use
        // recyclerView and refreshLayout.
        initRefreshLayout();

        if (tabId == 173) {
            initSchoolName();
        }
    }

    private void initForRentOptions() {
        // Tab 164 filters: the area list plus trade nature from menuTree group 0. There is no size
        // check, so at least one group must exist.
        areaFilter.setData(areaLabels, areaValues);
        ArrayList<MenuItem> tradeNatureItems = menuTree.get(0).getChildMenuItems();
        setViewRightItems(tradeNatureItems.size(), tradeNatureItems, tradeNatureFilter);
    }

    private void initHouseOptions() {
        new StringBuilder().append("LifeListActivity, 555 initHouseItemsOptions size = ").append(this.menuTree.size());
        ArrayList<MenuItem> menuTree = this.menuTree;
        // Tab 163 filters: the area tab uses areaLabels, and the two grouped tabs use the lists
        // that initHouseRentOptions and initRentOptions built earlier in onCreate, so both must
        // run before setupFilters. Nothing is set when menuTree has fewer than four groups.
        if (menuTree != null && menuTree.size() >= 4) {
            this.menuTree.get(0).getChildMenuItems();
            this.menuTree.get(1).getChildMenuItems();
            areaFilter.setData(areaLabels, areaValues);
            houseTypeFilter.setData(houseTypeLabels, houseOptionLists);
            rentMethodFilter.setData(rentModeLabels, rentOptionLists);
        }
    }

    private void initHouseRentOptions() {
        try {
            // The group order is the reverse of menuTree: 户型 takes group 2, 方式 group 1 and 来源
            // group 0. houseTypeFilter's listener relies on this when it maps groupPosition 0, 1
            // and 2 to type, method and source.
            houseOptionLists.clear();
            houseTypeLabels = new String[]{"户型", "方式", "来源"};
            houseOptionLists.add(toVidJsonBeans(menuTree.get(2).getChildMenuItems()));
            houseOptionLists.add(toVidJsonBeans(menuTree.get(1).getChildMenuItems()));
            houseOptionLists.add(toVidJsonBeans(menuTree.get(0).getChildMenuItems()));
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "jsonmsgError initHouseRentOption" + e.getMessage());
        }
    }

    private List<VidJsonBean> loadVidOptions(String vid) {
        try {
            // Options for a vid come from MainActivity.optionsConfig. An all/不限 entry goes first, and
            // any entry whose text is 不限 is skipped so that the option appears only once. A
            // missing vid or malformed JSON returns null.
            JSONObject vidJson = MainActivity.optionsConfig.getJSONObject(vid);
            Iterator iterator = DataUtil.sortedIterator(vidJson.keys(), null);
            List<VidJsonBean> beans = new ArrayList<>();
            VidJsonBean anyBean = new VidJsonBean();
            anyBean.setKey("all");
            anyBean.setValue("不限");
            beans.add(anyBean);
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (!vidJson.getString(key).equals("不限")) {
                    VidJsonBean bean = new VidJsonBean();
                    bean.setKey(key);
                    bean.setValue(vidJson.getString(key));
                    beans.add(bean);
                }
            }
            return beans;
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "errorJson Msg" + e.getMessage());
            return null;
        }
    }

    private void initRentOptions() {
        try {
            DebugLog.logMessage(TAG, "MainActivity vidJson" + MainActivity.optionsConfig);
            rentOptionLists.clear();
            rentModeLabels = new String[]{"按租金筛选", "按距离筛选"};
            // The price group is added only when the vid lookup succeeds; loadVidOptions is called
            // twice, once for the check and once for the value.
            if (loadVidOptions("1493168589") != null) {
                rentOptionLists.add(loadVidOptions("1493168589"));
            }
            // The distance group has fixed keys, "0" for no preference and "1" for nearest first;
            // these become sortArg.
            List<VidJsonBean> distanceOptions = new ArrayList<>();
            VidJsonBean anyBean = new VidJsonBean();
            anyBean.setKey("0");
            anyBean.setValue("不限");
            distanceOptions.add(anyBean);
            VidJsonBean nearestBean = new VidJsonBean();
            nearestBean.setKey("1");
            nearestBean.setValue("离我最近");
            distanceOptions.add(nearestBean);
            rentOptionLists.add(distanceOptions);
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "jsonmsgError initHouseRentOption" + e.getMessage());
        }
        // Takes the last known location. When there is none, it starts a location request.
        // This happens for every tab, once per onCreate.
        if ((currentLocation = BaseUtils.lastLocation) == null) {
            BaseUtils.getLastLocation(this);
        }
    }

    private void initSchoolName() {
        Intent intent = getIntent();
        fromDetail = intent.getBooleanExtra("fromDetail", false);

        // This list is filled inside initSchoolPopupWindow and then searched here for the preset
        // school, so the popup has to be built first.
        ArrayList<LifeSchoolBean> schools = new ArrayList<>();
        initSchoolPopupWindow(schools);
        schoolNameView = (TextView) findViewById(R.id.tv_school_name);
        if (fromDetail) {
            schoolNameView.setVisibility(View.GONE);
            findViewById(R.id.expandtab_divider_line).setVisibility(View.GONE);
            findViewById(R.id.search_ll).setVisibility(View.GONE);
            findViewById(R.id.publish_btn1).setVisibility(View.GONE);
            findViewById(R.id.rl_expandtab_view).setVisibility(View.GONE);
        }

        // The preset school code is compared with each school's tag; "all" shows 所有学校. When no tag
        // matches, the view keeps the text from the layout.
        String schoolBookArgs = getIntent().getExtras().getString("school_book_args", "all");
        new StringBuilder().append(schoolBookArgs).append("OOOOOO").append(schools.size());
        if (!schoolBookArgs.equals("all")) {
            for (int i = 0; i < schools.size(); i++) {
                if (schoolBookArgs.equals(schools.get(i).getTag())) {
                    schoolNameView.setText(schools.get(i).getName());
                    break;
                }
            }
        } else {
            schoolNameView.setText("所有学校");
        }

        schoolNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedSchool is cleared before the picker opens, and only onActivityResult
                // sets it again when request 2457 returns OK.
                selectedSchool = null;
                Intent intent = new Intent(LifeListActivity.this, SearchSchoolFrom.class);
                intent.putExtra("isHidden", true);
                intent.putExtra("all", true);
                startActivityForResult(intent, 2457);
                LifeListActivity.this.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_no);
            }
        });
    }

    private void bindFilterListeners() {
        // Every listener follows the same pattern: store the picked value in the category field,
        // retitle the tab with updateFilterTab, clear dataItems and call loadList. Clearing first
        // is what makes nextPage return page 1 and reset pageNumber, so the new filter starts from
        // the top instead of being appended to the old rows.
        areaFilter.setOnSelectListener(new ViewRightTwo.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText) {
                selectedValue = value;
                // The shared area filter writes houseAreaArg, which the house, business and pet
                // builders all send as cityid.
                houseAreaArg = value;
                updateFilterTab(areaFilter, showText);
                new StringBuilder().append("LifeListActivity, distance = ").append(value).append(", showText = ")
                        .append(showText);
                dataItems.clear();
                loadList();
            }
        });
        tradeNatureFilter.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText) {
                houseSourceArg = value;
                updateFilterTab(tradeNatureFilter, showText);
                dataItems.clear();
                loadList();
            }
        });
        houseTypeFilter.setOnSelectListener(new ViewRightTwo2.OnSelectListener() {
            @Override
            public void onSelect(int groupPosition, String value, String showText) {
                // groupPosition follows houseOptionLists as built by initHouseRentOptions: 0 is
                // type, 1 is method, 2 is source. Position 2 writes the same houseSourceArg that
                // tradeNatureFilter writes.
                selectedValue = value;
                if (groupPosition == 0) {
                    houseTypeArg = value;
                }
                if (groupPosition == 1) {
                    houseMethodArg = value;
                }
                if (groupPosition == 2) {
                    houseSourceArg = value;
                }
                new StringBuilder().append("LifeListActivitygroupPosition = ").append(groupPosition).append(", distance = ")
                        .append(value).append(", showText = ").append(showText);
                updateFilterTab(houseTypeFilter, showText);
                dataItems.clear();
                loadList();
            }
        });
        rentMethodFilter.setOnSelectListener(new ViewRightTwo2.OnSelectListener() {
            @Override
            public void onSelect(int groupPosition, String value, String showText) {
                // Positions follow rentOptionLists: 0 writes the price range and 1 the distance
                // key "0" or "1" into sortArg.
                selectedValue = value;
                if (groupPosition == 0) {
                    priceRangeArg = value;
                }
                if (groupPosition == 1) {
                    sortArg = value;
                }
                updateFilterTab(rentMethodFilter, showText);
                new StringBuilder().append("LifeListActivity, distance = ").append(value).append(", showText = ")
                        .append(showText);
                dataItems.clear();
                loadList();
            }
        });
        brandFilter.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText) {
                // The four car filters each write one car field, and buildCarParams sends that
                // field under its own key.
                selectedValue = value;
                carBrandArg = value;
                updateFilterTab(brandFilter, showText);
                new StringBuilder().append("LifeListActivity, distance = ").append(value).append(", showText = ")
                        .append(showText);
                dataItems.clear();
                loadList();
            }
        });
        gearboxFilter.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText) {
                selectedValue = value;
                carGearboxArg = value;
                updateFilterTab(gearboxFilter, showText);
                new StringBuilder().append("LifeListActivity, distance = ").append(value).append(", showText = ")
                        .append(showText);
                dataItems.clear();
                loadList();
            }
        });
        tradeModeFilter.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText) {
                selectedValue = value;
                carBuySellArg = value;
                updateFilterTab(tradeModeFilter, showText);
                new StringBuilder().append("LifeListActivity, distance = ").append(value).append(", showText = ")
                        .append(showText);
                dataItems.clear();
                loadList();
            }
        });
        sourceFilter.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText) {
                selectedValue = value;
                carSourceArg = value;
                updateFilterTab(sourceFilter, showText);
                new StringBuilder().append("LifeListActivity, distance = ").append(value).append(", showText = ")
                        .append(showText);
                dataItems.clear();
                loadList();
            }
        });
        jobAreaFilter.setOnSelectListener(new ViewRightTwo.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText) {
                // Job area uses its own ViewRightTwo and field, so it does not share houseAreaArg
                // with the other tabs.
                selectedValue = value;
                recruitAreaArg = value;
                updateFilterTab(jobAreaFilter, showText);
                new StringBuilder().append("LifeListActivity, distance = ").append(value).append(", showText = ")
                        .append(showText);
                dataItems.clear();
                loadList();
            }
        });
        industryFilter.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText) {
                selectedValue = value;
                recruitIndustryArg = value;
                updateFilterTab(industryFilter, showText);
                new StringBuilder().append("LifeListActivity, distance = ").append(value).append(", showText = ")
                        .append(showText);
                dataItems.clear();
                loadList();
            }
        });
        natureFilter.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText) {
                selectedValue = value;
                recruitNatureArg = value;
                updateFilterTab(natureFilter, showText);
                new StringBuilder().append("LifeListActivity, distance = ").append(value).append(", showText = ")
                        .append(showText);
                dataItems.clear();
                loadList();
            }
        });
        experienceFilter.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText) {
                selectedValue = value;
                recruitExpArg = value;
                updateFilterTab(experienceFilter, showText);
                new StringBuilder().append("LifeListActivity, distance = ").append(value).append(", showText = ")
                        .append(showText);
                dataItems.clear();
                loadList();
            }
        });
        categoryFilter.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText) {
                selectedValue = value;
                marketCategoryArg = value;
                updateFilterTab(categoryFilter, showText);
                dataItems.clear();
                loadList();
            }
        });
        deliveryFilter.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText) {
                selectedValue = value;
                marketDeliveryArg = value;
                updateFilterTab(deliveryFilter, showText);
                new StringBuilder().append("LifeListActivity, distance = ").append(value).append(", showText = ")
                        .append(showText);
                dataItems.clear();
                loadList();
            }
        });
        buyFilter.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText) {
                selectedValue = value;
                marketBuyArg = value;
                updateFilterTab(buyFilter, showText);
                new StringBuilder().append("LifeListActivity, distance = ").append(value).append(", showText = ")
                        .append(showText);
                dataItems.clear();
                loadList();
            }
        });
        moreFilter.setOnSelectListener(new ViewMore.OnConfirmListener() {
            @Override
            public void onConfirm(List<String> values) {
                // The panel returns one value per group, in the group order set by
                // initMarketOptions; positions 0 to 2 go to condition, warranty and trading area,
                // so the panel needs at least three groups.
                noDeepArg = values.get(0);
                warrantyArg = values.get(1);
                tradingAreaArg = values.get(2);
                dataItems.clear();
                loadList();
            }
        });
        businessMoreFilter.setOnSelectListener(new ViewMore.OnConfirmListener() {
            @Override
            public void onConfirm(List<String> values) {
                // Only the first value of the business "more" panel is used.
                screenTimeArg = values.get(0);
                dataItems.clear();
                loadList();
            }
        });
        businessIndustryFilter.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText) {
                selectedValue = value;
                industryArg = value;
                updateFilterTab(businessIndustryFilter, showText);
                dataItems.clear();
                loadList();
            }
        });
        posterFilter.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText) {
                selectedValue = value;
                posterArg = value;
                updateFilterTab(posterFilter, showText);
                dataItems.clear();
                loadList();
            }
        });
        petTypeFilter.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText) {
                selectedValue = value;
                // The target field depends on the pet trade kind: for one trade value the type tab
                // feeds buySellArg, and for every other value it feeds postTypeArg.
                if (petTradeArg.equals("1550482542")) {
                    buySellArg = value;
                } else {
                    postTypeArg = value;
                }
                updateFilterTab(petTypeFilter, showText);
                dataItems.clear();
                loadList();
            }
        });
        petMoreFilter.setOnSelectListener(new ViewMore.OnConfirmListener() {
            @Override
            public void onConfirm(List<String> values) {
                // How many values are read depends on the trade kind: two, three, or seven for the
                // remaining kinds. Each count must match the number of groups in the menu file
                // that buildMenuTree loads for that kind.
                if (petTradeArg.equals("1550482542")) {
                    petJobTypeArg = values.get(0);
                    hasVideoArg = values.get(1);
                } else if (petTradeArg.equals("1550482532")) {
                    petJobTypeArg = values.get(0);
                    hasVideoArg = values.get(1);
                    renderServiceArg = values.get(2);
                } else {
                    petJobTypeArg = values.get(0);
                    hasVideoArg = values.get(1);
                    studbookArg = values.get(2);
                    wormArg = values.get(3);
                    vaccineArg = values.get(4);
                    sterilizationArg = values.get(5);
                    renderServiceArg = values.get(6);
                }
                dataItems.clear();
                loadList();
            }
        });
        petBreedFilter.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText) {
                selectedValue = value;
                // The same trade value that redirects the type tab also makes the second tab feed
                // petSuppliesArg instead of breedIdArg.
                if (petTradeArg.equals("1550482542")) {
                    petSuppliesArg = value;
                } else {
                    breedIdArg = value;
                }
                updateFilterTab(petBreedFilter, showText);
                dataItems.clear();
                loadList();
            }
        });
        moreBookFilter.setOnSelectListener(new ViewMore.OnConfirmListener() {
            @Override
            public void onConfirm(List<String> values) {
                // The four positions follow the group order that setBookMoreItems creates:
                // condition, notes, trading place, and the last group.
                bookNewOldArg = values.get(0);
                bookNotesArg = values.get(1);
                tradingAddrArg = values.get(2);
                educationArg = values.get(3);
                dataItems.clear();
                loadList();
            }
        });
        bookTypeFilter.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText) {
                selectedValue = value;
                // Book type and book form feed bookTypeArg and bookVersionArg;
                // buildSchoolBookParams sends "0" for either while it is "all".
                bookTypeArg = value;
                updateFilterTab(bookTypeFilter, showText);
                new StringBuilder().append("LifeListActivity, distance = ").append(value).append(", showText = ")
                        .append(showText);
                dataItems.clear();
                loadList();
            }
        });
        bookFormFilter.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(String value, String showText) {
                selectedValue = value;
                bookVersionArg = value;
                updateFilterTab(bookFormFilter, showText);
                new StringBuilder().append("LifeListActivity, distance = ").append(value).append(", showText = ")
                        .append(showText);
                dataItems.clear();
                loadList();
            }
        });
    }

    private void initMarketOptions() {
        new StringBuilder().append("LifeListActivity, 555 initMarketItemsOptions size = ").append(this.menuTree.size());
        ArrayList<MenuItem> menuTree = this.menuTree;
        if (menuTree != null && menuTree.size() >= 3) {
            // Market filters: groups 0 to 2 feed the category, delivery and buy/sell tabs, and the
            // children of group 3 become the sections of the "more" panel, built the same way as
            // in initBusinessOptions.
            ArrayList<MenuItem> categoryItems = this.menuTree.get(0).getChildMenuItems();
            if (categoryItems != null) {
                setViewRightItems(categoryItems.size(), categoryItems, categoryFilter);
            }
            ArrayList<MenuItem> deliveryItems = this.menuTree.get(1).getChildMenuItems();
            if (deliveryItems != null) {
                setViewRightItems(deliveryItems.size(), deliveryItems, deliveryFilter);
            }
            ArrayList<MenuItem> buyItems = this.menuTree.get(2).getChildMenuItems();
            if (buyItems != null) {
                setViewRightItems(buyItems.size(), buyItems, buyFilter);
            }
            List<String[]> groupLabels = new ArrayList<>();
            List<String[]> groupValues = new ArrayList<>();
            List<String> groupTitles = new ArrayList<>();
            for (MenuItem item : this.menuTree.get(3).getChildMenuItems()) {
                groupTitles.add(item.getName());
                if (item.getChildMenuItems() != null) {
                    int size = item.getChildMenuItems().size();
                    String[] labels = new String[size];
                    String[] values = new String[size];
                    for (int i = 0; i < size; i++) {
                        MenuItem child = item.getChildMenuItems().get(i);
                        labels[i] = child.getName();
                        values[i] = child.getTid();
                    }
                    groupLabels.add(labels);
                    groupValues.add(values);
                }
            }
            moreFilter.setData(groupLabels, groupValues, groupTitles);
        }
    }

    private void initRefreshLayout() {
        recyclerView = (RecyclerView) findViewById(R.id.pull_refresh_list);
        // WrapContentLinearLayoutManager is used, and ScrollLoadHelper ties scrolling of this list
        // to the refresh layout.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachRecyclerLoadMore(recyclerView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        // Both callbacks call loadList without arguments. nextPage tells pull-to-refresh from
        // load-more by checking isRefreshing() on the layout, then resets the cursor or advances
        // the page.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Dismisses the full-screen loading logo before the request goes out.
                LoadingLogoManager.getInstance().dismiss();
                loadList();
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                LoadingLogoManager.getInstance().dismiss();
                loadList();
            }
        });
        refreshLayout.setRefreshHeader(new SmartListViewHead(this));
        refreshLayout.setHeaderHeight(80.0f);
    }

    private void initPetOptions() {
        new StringBuilder().append("LifeListActivity, 555 initPetOptions size = ").append(this.menuTree.size());
        // Pet filters: the area list is always set. Group 1 feeds the type tab and group 2 the
        // breed tab, and group 3's children become the "more" sections; unlike the market version,
        // every group 3 child must have a child list.
        areaFilter.setData(areaLabels, areaValues);
        ArrayList<MenuItem> menuTree = this.menuTree;
        if (menuTree != null && menuTree.size() >= 3) {
            ArrayList<MenuItem> typeItems = this.menuTree.get(1).getChildMenuItems();
            if (typeItems != null) {
                setViewRightItems(typeItems.size(), typeItems, petTypeFilter);
            }
            ArrayList<MenuItem> breedItems = this.menuTree.get(2).getChildMenuItems();
            if (breedItems != null) {
                setViewRightItems(breedItems.size(), breedItems, petBreedFilter);
            }
            List<String[]> groupLabels = new ArrayList<>();
            List<String[]> groupValues = new ArrayList<>();
            List<String> groupTitles = new ArrayList<>();
            for (MenuItem item : this.menuTree.get(3).getChildMenuItems()) {
                groupTitles.add(item.getName());
                int size = item.getChildMenuItems().size();
                String[] labels = new String[size];
                String[] values = new String[size];
                for (int i = 0; i < size; i++) {
                    MenuItem child = item.getChildMenuItems().get(i);
                    labels[i] = child.getName();
                    values[i] = child.getTid();
                }
                groupLabels.add(labels);
                groupValues.add(values);
            }
            petMoreFilter.setData(groupLabels, groupValues, groupTitles);
        }
    }

    private void initRecruitOptions() {
        new StringBuilder().append("LifeListActivity, 555 initRecruitItemsOptions size = ").append(this.menuTree.size());
        ArrayList<MenuItem> menuTree = this.menuTree;
        if (menuTree != null && menuTree.size() >= 4) {
            // Recruit filters: the area comes from areaLabels, and groups 1 to 3 feed industry,
            // nature and experience; group 0 is not read.
            jobAreaFilter.setData(areaLabels, areaValues);
            ArrayList<MenuItem> industryItems = this.menuTree.get(1).getChildMenuItems();
            setViewRightItems(industryItems.size(), industryItems, industryFilter);
            ArrayList<MenuItem> natureItems = this.menuTree.get(2).getChildMenuItems();
            setViewRightItems(natureItems.size(), natureItems, natureFilter);
            ArrayList<MenuItem> experienceItems = this.menuTree.get(3).getChildMenuItems();
            setViewRightItems(experienceItems.size(), experienceItems, experienceFilter);
        }
    }

    private void initSchoolBookOptions() {
        new StringBuilder().append("LifeListActivity, 555 initSchoolBookItemsOptions size = ").append(this.menuTree.size());
        ArrayList<MenuItem> menuTree = this.menuTree;
        // The book filters require exactly seven groups: groups 1 and 2 feed the type and form
        // tabs, and groups 3 to 6 become the four "more" sections.
        if (menuTree != null && menuTree.size() == 7) {
            ArrayList<MenuItem> bookTypeItems = this.menuTree.get(1).getChildMenuItems();
            setViewRightItems(bookTypeItems.size(), bookTypeItems, bookTypeFilter);
            ArrayList<MenuItem> bookFormItems = this.menuTree.get(2).getChildMenuItems();
            setViewRightItems(bookFormItems.size(), bookFormItems, bookFormFilter);
            setBookMoreItems(this.menuTree.get(3).getChildMenuItems(), this.menuTree.get(4).getChildMenuItems(),
                    this.menuTree.get(5).getChildMenuItems(), this.menuTree.get(6).getChildMenuItems(), moreBookFilter);
        }
    }

    private void initSchoolPopupWindow(final ArrayList<LifeSchoolBean> schools) {
        try {
            // Schools come from the vidJson entry with key 49, in JSONObject key order, and are
            // appended to the caller's list, which the listeners below also capture. Any exception
            // is caught and logged by the outer catch.
            JSONObject schoolJson = MainActivity.optionsConfig.getJSONObject("49");
            Iterator<String> iterator = schoolJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String name = schoolJson.getString(key);
                LifeSchoolBean bean = new LifeSchoolBean();
                bean.setName(name);
                bean.setTag(key);
                schools.add(bean);
            }
            View popupView = null;
            if (schoolPopup == null) {
                popupView = getLayoutInflater().inflate(R.layout.search_school_pop, null);
                // Width -1 is MATCH_PARENT; the height is the full display height in pixels.
                schoolPopup = new MyPopupWindow(popupView, -1, getResources().getDisplayMetrics().heightPixels);
            }
            schoolPopup.setAnimationStyle(R.style.PopupWindowAnimation);
            schoolPopup.setFocusable(true);
            schoolPopup.setOutsideTouchable(true);
            // Gives the popup a transparent background drawable, alongside the focus and
            // outside-touch settings above it.
            schoolPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            schoolPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    schoolNameView.setSelected(false);
                    schoolPopup.dismiss();
                }
            });
            schoolSearchEdit = (SearchEditText) popupView.findViewById(R.id.et_search_school);
            schoolListView = (ListView) popupView.findViewById(R.id.lv_school);
            allSchoolView = (TextView) popupView.findViewById(R.id.tv_all);
            allSchoolView.setTextColor(ContextCompat.getColor(this, MainActivity.colorPrimary));
            schoolAdapter = new LifeSchoolAdapter(this, schools);
            schoolListView.setAdapter(schoolAdapter);
            schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a school sets its name and tag, empties the adapter with
                    // setData(null), shows the loading logo and reloads from page 1, because
                    // dataItems is cleared.
                    schoolNameView.setText(schools.get(position).getName());
                    schoolPopup.dismiss();
                    dataItems.clear();
                    if (listAdapter != null) {
                        listAdapter.setData(null);
                    }
                    LoadingLogoManager.getInstance().show(LifeListActivity.this);
                    schoolBookArg = schools.get(position).getTag();
                    updateFilterTab(schoolFilter, schools.get(position).getName());
                    loadList();
                }
            });
            allSchoolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "All schools" follows the same path as a pick, with schoolBookArg set to
                    // "all".
                    schoolNameView.setText("所有学校");
                    schoolPopup.dismiss();
                    dataItems.clear();
                    if (listAdapter != null) {
                        listAdapter.setData(null);
                    }
                    LoadingLogoManager.getInstance().show(LifeListActivity.this);
                    schoolBookArg = "all";
                    updateFilterTab(schoolFilter, "所有学校");
                    loadList();
                }
            });
            schoolSearchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Filters by a case-insensitive substring of the name. Empty text restores the
                    // full list, and no match gives an empty adapter.
                    if (editable.toString().length() == 0) {
                        schoolAdapter.setSchools(schools);
                        return;
                    }
                    ArrayList<LifeSchoolBean> filtered = new ArrayList<>();
                    for (int i = 0; i < schools.size(); i++) {
                        if (schools.get(i).getName().toLowerCase()
                                .contains(editable.toString().toLowerCase())) {
                            filtered.add(schools.get(i));
                        }
                    }
                    schoolAdapter.setSchools(filtered);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "initSchoolPopupWindow e", e.getMessage());
        }
    }

    private void loadGifAd(final String url, final ImageView imageView, final Dialog dialog) {
        // The image is downloaded to "ads.gif" in the app's cache directory. The dialog appears
        // only from onSuccess, after Glide is told to load that file, and only while the
        // activity is not finishing; errors leave it hidden.
        final String gifUrl = getCacheDir().getAbsolutePath() + "/ads.gif";
        NetworkRequest request = new NetworkRequest(NetworkRequest.HttpMethod.GET, url);
        request.setStringCallback(new NetworkRequest.StringCallback() {
            @Override
            public void onSuccess(String result) {
                GlideHelper.with(LifeListActivity.this).load(gifUrl).into(imageView);
                if (!isFinishing()) {
                    dialog.show();
                }
            }

            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onError() {
            }
        });
        request.downloadFile(gifUrl);
    }

    private void requestPopupAd() {
        Map<String, String> params = new HashMap<>();
        params.put("sbtype", "2");
        // Identifies the device, city, tab and, when the session has a token, the user; the
        // response mapping below runs before the main-thread subscriber.
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("version", "202211263");
        params.put("domain_id", "" + AppSettings.currentThemeId);
        if (!TextUtils.isEmpty(UserSession.token)) {
            params.put("token", UserSession.token);
        }
        params.put("type", "life");
        params.put("tid", "" + tabId);

        new StartRepository().fetchPop(params)
                .map(new Function<JSONObject, JSONObject>() {
                    @Override
                    public JSONObject apply(JSONObject response) throws Exception {
                        JSONObject dataJson = response.getJSONObject("data");
                        // When indexPop is present it replaces popupJson. An empty object becomes
                        // null and a non-empty one is parsed into guideAd. When the key is absent,
                        // popupJson keeps its earlier value.
                        if (dataJson.has("indexPop")) {
                            popupJson = dataJson.getJSONObject("indexPop");
                            if (!popupJson.toString().equals("{}")) {
                                Type type = new TypeToken<GuideAdBean>() {
                                }.getType();
                                guideAd = new Gson().fromJson(popupJson.toString(), type);
                                DebugLog.logWarning(TAG, "活动引导信息 resultjson", popupJson.toString());
                            } else {
                                popupJson = null;
                            }
                        }
                        return popupJson != null ? popupJson : new JSONObject();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new ErrorToastSubscriber<JSONObject>() {
                            @Override
                            protected void active(JSONObject jsonObject) {
                                // Runs on the main thread after the mapping, and shows the guide
                                // dialog only when popupJson is non-empty.
                                showGuideIfNeeded();
                            }
                        });
    }

    private void loadList() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        // nextPage is called first because it fixes the page, the cursor and refreshing before the
        // request. The loading logo appears only for a page-1 request while isRefreshing() on the
        // refresh layout returns false.
        String currentPage = nextPage(dataItems);
        if (!refreshLayout.isRefreshing() && currentPage.equals("1")) {
            LoadingLogoManager.getInstance().show(this);
        }
        DebugLog.logEvent(TAG, "lasttime", lastTime, "lastid", lastId, "current page", currentPage);
        Map<String, String> params = new HashMap<>();
        // Picks the parameter builder by tab. Tabs 163 and 164 share the house builder, and any
        // tab without a branch sends an empty map.
        if (tabId == 163) {//房屋出租
            params = buildHouseParams(lastTime, lastId, currentPage);
        } else if (tabId == 164) {
            params = buildHouseParams(lastTime, lastId, currentPage);
        } else if (tabId == 167) {
            params = buildRecruitParams(lastTime, lastId, currentPage);
        } else if (tabId == 281) {
            params = buildBusinessParams(lastTime, lastId, currentPage);
        } else if (tabId == 171) {
            params = buildMarketParams(lastTime, lastId, "all", currentPage);
        } else if (tabId == 172) {
            params = buildCarParams(lastTime, lastId, "all", currentPage);
        } else if (tabId == 173) {
            params = buildSchoolBookParams(lastTime, lastId, "all", currentPage);
        } else if (tabId == 177) {
            params = buildDatingParams(lastTime, lastId, "all", "all", "all", currentPage);
        } else if (tabId == 283) {
            params = buildPetParams(lastTime, lastId, currentPage);
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("sbID", BaseUtils.loadClientId(this));
        headers.put("version", "202211263");
        headers.put("sbtype", "2");
        headers.put("token", UserSession.token);
        (currentPage.equals("1") ? repository.loadAdsAndList(params, tabId, "life") : repository.loadList(params, tabId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<BaseLifeList<? extends BaseWithAds>>(this, getDestroyPresenter()) {
                    @Override
                    protected void active(BaseLifeList<? extends BaseWithAds> baseLifeList) {
                        // Example: after a first page of rows, a load-more with isRefreshing()
                        // false sets refreshing to false, takes lastTime and lastId from the last
                        // row and moves pageNumber to 2, so repository.loadList gets page "2" and
                        // the rows are appended. A refresh instead drops the old rows and the ad
                        // list only here, after the response arrives.
                        if (refreshing) {
                            pageNumber = 1;
                            dataItems.clear();
                            UrlConfig.adList.clear();
                        }
                        // An is_page of 0 passes false to setEnableLoadMore() and any other value
                        // passes true.
                        if (baseLifeList.getIs_page() == 0) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        // Pinned topics are placed first, so the first topCount rows are top
                        // topics. A non-empty guide list builds a drainage header, but
                        // handleResult attaches headerView only when it creates the adapter.
                        if (refreshing) {
                            topCount = 0;
                            if (baseLifeList.getTopTopic() != null) {
                                dataItems.addAll(baseLifeList.getTopTopic());
                            }
                            if (baseLifeList.getGuide() != null && baseLifeList.getGuide().size() > 0) {
                                addDrainageHeader(baseLifeList.getGuide());
                            }
                            if (baseLifeList.getTopTopic() != null) {
                                topCount = baseLifeList.getTopTopic().size();
                            }
                        }
                        if (baseLifeList.getRows() != null) {
                            dataItems.addAll(baseLifeList.getRows());
                        }
                        // 385 and 387 are the success and failure codes that handleResult switches
                        // on.
                        handleResult(NetworkRequest.createMessage(385));
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleResult(NetworkRequest.createMessage(387));
                    }
                });
    }

    private void requestResumePreview(String url, final int messageId) {
        NetworkRequest request = new NetworkRequest(this, NetworkRequest.HttpMethod.POST, url);
        request.setStringCallback(new NetworkRequest.StringCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    DebugLog.logWarning(TAG, "简历预览 resultjson", jsonObject.toString());
                    Message message = new Message();
                    String msg = jsonObject.getString("msg");
                    int status = jsonObject.getInt("status");
                    if (status != 200) {
                        message.obj = msg;
                    } else {
                        message.obj = jsonObject.getJSONObject("data");
                    }
                    message.what = messageId;
                    message.arg1 = status;
                    handleResult(message);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "简历预览失败 e", e.getMessage());
                }
            }

            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onError() {
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserSession.currentUser.getUid());
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(this));
        request.get(params);
    }

    private void updateFilterTab(View view, String showText) {
        // Closes any open drop-down, then retitles the tab whose view is this filter, found by
        // identity in tabViews. A view that is not in tabViews, such as schoolFilter, gives index
        // -1, so only the toast appears.
        expandTabView.dismissPopup();
        int index = indexOfTabView(view);
        if (index >= 0 && !expandTabView.getTabText(index).equals(showText)) {
            expandTabView.setTabText(showText, index);
        }
        Toast.makeText(this, showText, Toast.LENGTH_SHORT).show();
    }

    //显示引导信息
    private void showGuideDialog() {
        // Builds the full-screen popup dialog but does not show it directly; only the GIF and
        // bitmap load callbacks show it. With no photo URL, or once the activity is destroyed for
        // a non-GIF image, it never appears.
        if (guideAd == null) {
            return;
        }

        final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.home_guide_dialog, null);
        dialog.setContentView(view);

        final ImageView ivContent = (ImageView) view.findViewById(R.id.iv_content);
        TextView tvInvite = (TextView) view.findViewById(R.id.tv_invite);
        RelativeLayout rlClose = (RelativeLayout) view.findViewById(R.id.rl_close);
        if (!BaseUtils.isEmptyOrNull(guideAd.getPhotoUrl())) {
            if (guideAd.getPhotoUrl().endsWith(".gif")) {
                loadGifAd(guideAd.getPhotoUrl(), ivContent, dialog);
            } else if (!isDestroyed()) {
                GlideHelper.with(this)
                        .asBitmap()
                        .load(guideAd.getPhotoUrl())
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                ivContent.setImageBitmap(resource);
                                if (!isFinishing()) {
                                    dialog.show();
                                }
                            }
                        });
            }
        }

        // The button text comes from the ad; without it the button is hidden, although its click
        // listener is still set below.
        if (!BaseUtils.isEmptyOrNull(guideAd.getButn())) {
            tvInvite.setVisibility(View.VISIBLE);
            tvInvite.setText(guideAd.getButn());
        } else {
            tvInvite.setVisibility(View.GONE);
        }
        try {
            if (!BaseUtils.isEmptyOrNull(guideAd.getBgcolor())) {
                // Colors may use a "0x" prefix, which is rewritten to "#"; for example "0xFF3366"
                // becomes "#FF3366" for Color.parseColor. A value that cannot be parsed is caught,
                // and the default look stays.
                String color = guideAd.getBgcolor().replace("0x", "#");
                int corner = BaseUtils.dpToPx(this, 4.0f);
                int mColor = Color.parseColor(color);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(mColor);
                gradientDrawable.setCornerRadius(corner);
                tvInvite.setBackground(gradientDrawable);
            }
            if (!BaseUtils.isEmptyOrNull(guideAd.getBtcolor())) {
                tvInvite.setTextColor(Color.parseColor(guideAd.getBtcolor().replace("0x", "#")));
            }
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "颜色转换异常");
        }

        // The image and the button both close the dialog, log an ad event with the ad id, and open
        // the ad through NewsUtils with the "lifelist" source.
        View[] views = new View[]{ivContent, tvInvite};
        for (int i = 0; i < 2; i++) {
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Bundle param = new Bundle();
                    param.putString("id", guideAd.get_id());
                    param.putString("channel", "弹窗广告");
                    AnalyticsTracker.getInstance(MediaTodayApp.getAppContext()).logEvent("广告", param);
                    NewsUtils.openAd(LifeListActivity.this, guideAd, "lifelist");
                }
            });
        }

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // MATCH_PARENT for both dimensions makes the dialog window fill the screen; with
        // setCancelable(false), the back key does not close it, so only the close area or a click
        // does.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(attributes);
        StatusBarHelper.setDialogStatusBarColor(this, dialog, MainActivity.colorPrimaryDark);
        dialog.setCancelable(false);
    }

    private void openPublish() {
        Intent intent = new Intent(this, LifePublishActivity.class);
        // Publish receives the tab id and name; tab 283 also passes the pet trade kind so that the
        // publish form matches the current list.
        intent.putExtra("tid", tabId);
        intent.putExtra("tname", tabName);
        intent.putExtra("from_tag", "LifeListActivity");
        if (tabId == 283) {
            intent.putExtra("pet_trade", petTradeArg);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    private void resetLoadState() {
        fromHouseRent = false;
        fromRecruit = false;
        fromCarSales = false;
        fromMarket = false;
    }

    private void setViewRightItems(int count, ArrayList<MenuItem> items, ViewRight right) {
        // count must not exceed items.size(); the callers pass items.size(). Labels come from
        // names and values from tids, in list order.
        String[] labels = new String[count];
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = items.get(i).getName();
            values[i] = items.get(i).getTid();
        }
        right.setData(labels, values);
    }

    private void setBookMoreItems(ArrayList<MenuItem> newOldItems, ArrayList<MenuItem> notesItems,
            ArrayList<MenuItem> addrItems, ArrayList<MenuItem> belongItems, ViewMore more) {
        // Builds the four book "more" sections in a fixed order: condition, notes, trading place,
        // and the last group. moreBookFilter's listener reads its values by these same positions.
        List<String[]> groupLabels = new ArrayList<>();
        List<String[]> groupValues = new ArrayList<>();
        List<String> groupTitles = new ArrayList<>();
        int size = newOldItems.size();
        String[] newOldLabels = new String[size];
        String[] newOldValues = new String[size];
        for (int i = 0; i < size; i++) {
            newOldLabels[i] = newOldItems.get(i).getName();
            newOldValues[i] = newOldItems.get(i).getTid();
        }
        groupLabels.add(newOldLabels);
        groupValues.add(newOldValues);
        groupTitles.add("新旧程度");
        int notesSize = notesItems.size();
        String[] notesLabels = new String[notesSize];
        String[] notesValues = new String[notesSize];
        for (int i = 0; i < notesSize; i++) {
            notesLabels[i] = notesItems.get(i).getName();
            notesValues[i] = notesItems.get(i).getTid();
        }
        groupLabels.add(notesLabels);
        groupValues.add(notesValues);
        groupTitles.add("有无笔记");
        int addrSize = addrItems.size();
        String[] addrLabels = new String[addrSize];
        String[] addrValues = new String[addrSize];
        for (int i = 0; i < addrSize; i++) {
            addrLabels[i] = addrItems.get(i).getName();
            addrValues[i] = addrItems.get(i).getTid();
        }
        groupLabels.add(addrLabels);
        groupValues.add(addrValues);
        groupTitles.add("交易地点");
        int belongSize = belongItems.size();
        String[] belongLabels = new String[belongSize];
        String[] belongValues = new String[belongSize];
        for (int i = 0; i < belongSize; i++) {
            belongLabels[i] = belongItems.get(i).getName();
            belongValues[i] = belongItems.get(i).getTid();
        }
        groupLabels.add(belongLabels);
        groupValues.add(belongValues);
        groupTitles.add("书籍属于");
        more.setData(groupLabels, groupValues, groupTitles);
    }

    //计算下一页页码，并更新分页参数
    private <T> String nextPage(List<T> list) {
        // Example: an empty list returns "1" and sets pageNumber to 1 without changing refreshing.
        // A non-empty list with isRefreshing() true sets refreshing and resets the cursor to
        // "0"/"0", returning "1" while pageNumber is reset later in the success callback. A
        // non-empty list with isRefreshing() false reads the cursor from the last item, if it is a
        // LifeItem, and moves pageNumber from 3 to 4, returning "4".
        int size = list.size();
        String page = "1";
        if (size <= 0) {
            pageNumber = 1;
            return "1";
        }
        if (refreshLayout.isRefreshing()) {
            refreshing = true;
            lastTime = "0";
            lastId = "0";
        } else {
            refreshing = false;
            T last = list.get(list.size() - 1);
            if (last instanceof LifeItem) {
                LifeItem lifeItem = (LifeItem) last;
                lastTime = lifeItem.get_iChanged();
                lastId = lifeItem.get_iid();
            }
            pageNumber++;
            page = "" + pageNumber;
        }
        return page;
    }

    private void applyItemColors(String tid, View tView) {
        ((TextView) tView.findViewById(R.id.title)).setTextColor(Color.GRAY);
        ((TextView) findViewById(R.id.update_date)).setTextColor(Color.GRAY);
        if (tid != null) {
            if (tabId == 163) {
                TextView houseType = (TextView) tView.findViewById(R.id.house_type);
                houseType.setTextColor(Color.GRAY);
                houseType.setBackgroundResource(R.drawable.rect_text_background_gray);

                TextView tradeSource = (TextView) tView.findViewById(R.id.trade_source);
                tradeSource.setTextColor(Color.GRAY);
                tradeSource.setBackgroundResource(R.drawable.rect_text_background_gray);

                ((TextView) tView.findViewById(R.id.trade_price)).setTextColor(Color.GRAY);
            } else if (tabId == 172) {
                ((TextView) tView.findViewById(R.id.car_price)).setTextColor(Color.GRAY);
            }
        }
    }

    private void updateRightTabTitle(ViewRight right, String value, int index) {
        try {
            // Used by onResume to show a preset filter's label on its tab. "all" keeps the default
            // title. Otherwise the value is looked up in the filter's values and the label at the
            // same index is used; an exception, such as a null value, is only logged.
            if (value.equals("all")) {
                return;
            }
            for (int i = 0; i < right.getItemsVaule().length; i++) {
                if (value.equals(right.getItemsVaule()[i])) {
                    expandTabView.setTabText(right.getItems()[i], index);
                }
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "updateSearchTabTitle e", e.getMessage());
        }
    }

    private void trackBottomBar(String title) {
        // Logs a bottom-bar event named after the tab and the tapped entry, with the city name
        // attached.
        Bundle bundle = new Bundle();
        bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        AnalyticsTracker.getInstance(this).logEvent("底部浮动bar_" + tabName + "_" + title, bundle);
    }

    private void updateGroupTabTitle(ViewRightTwo2 two, String value, int index) {
        try {
            // Compares value with the entries of the value group at position index, and on a match
            // at i takes the title from getItems()[i]; any exception is logged.
            if (value.equals("all")) {
                return;
            }
            for (int i = 0; i < two.getItemsVaule().size(); i++) {
                if (value.equals(((List) two.getItemsVaule().get(index)).get(i))) {
                    expandTabView.setTabText(two.getItems()[i], index);
                }
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "updateSearchTabTitle e", e.getMessage());
        }
    }

    private void init() {
        Intent intent = getIntent();
        // getExtras() must be non-null, so the intent has to carry extras. A missing tid reads as
        // 0 and falls back to 163 below.
        tabId = intent.getExtras().getInt("tid");
        tabName = intent.getExtras().getString("tname");
        // Preset filters are read for each tab, usually with "all" as the default. The pet extras
        // have no default, so when they are absent breedIdArg, breedName and petTradeArg become
        // null.
        if (tabId == 163) {
            houseAreaArg = intent.getExtras().getString("house_area_args", "all");
            houseTypeArg = intent.getExtras().getString("house_type_args", "all");
            houseMethodArg = intent.getExtras().getString("house_method_args", "all");
            houseSourceArg = intent.getExtras().getString("house_source_args", "all");
            fromHouseRent = intent.getExtras().getBoolean("from_house_rent");
        } else if (tabId == 167) {
            resumeStatus = intent.getExtras().getInt("resume_status", 404);
            recruitIndustryArg = intent.getExtras().getString("recruit_hangye_args", "all");
            fromRecruit = intent.getExtras().getBoolean("from_recruit_info");
        } else if (tabId == 171) {
            marketCategoryArg = intent.getExtras().getString("trading_market_args", "all");
            marketBuyArg = intent.getExtras().getString("trading_market_buy_args", "all");
            fromMarket = intent.getExtras().getBoolean("from_trading_market");
        } else if (tabId == 172) {
            carBrandArg = intent.getExtras().getString("car_brand_args", "all");
            fromCarSales = intent.getExtras().getBoolean("from_car_sales");
        } else if (tabId == 173) {
            schoolBookArg = intent.getExtras().getString("school_book_args", "all");
            fromSchoolBook = intent.getExtras().getBoolean("from_school_book");
        } else if (tabId == 283) {
            breedIdArg = intent.getExtras().getString("breed_id");
            breedName = intent.getExtras().getString("breed_name");
            petTradeArg = intent.getExtras().getString("pet_trade");
        } else if (tabId == 281) {
            serviceTypeArg = intent.getExtras().getString("BusiserviceType", "all");
        }
        if (tabId <= 0) {
            tabId = 163;
            tabName = "房屋出租";
        }
        queryButton = (ImageView) findViewById(R.id.queryBtn);
        if (tabId != 163 && tabId != 167 && tabId != 171 && tabId != 172 && tabId != 173) {
            queryButton.setVisibility(View.GONE);
        } else {
            queryButton.setVisibility(View.GONE);
        }
        if (menuTree.size() <= 0) {
            queryButton.setVisibility(View.GONE);
        }
    }

    private void onBottomMenuClick(int id) {
        // The ids come from buildBottomMenuItems, and entries shared by several tabs reuse one
        // case.
        switch (id) {
            case 1: {//我的简历
                // The preview answer comes back as message 312, which handleResult turns into
                // ResumeViewActivity; without a valid login, the login confirmation dialog is shown.
                if (BaseUtils.refreshLoginState(this)) {
                    requestResumePreview(UrlConfig.appBaseUrl + UrlConfig.resumePreviewPath, resumeMessageWhat);
                    break;
                }
                new LoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                break;
            }
            case 3: {//收藏记录
                // Favourites need a valid login; without one, the login confirmation dialog is
                // shown.
                if (BaseUtils.refreshLoginState(this)) {
                    Intent intent = new Intent(this, RecruitMyCollectionActivity.class);
                    intent.putExtra("open_apply_job_record", true);
                    BaseUtils.startActivityWithAnim(this, intent);
                    break;
                }
                new LoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                break;
            }
            case 4:
            case 8: {//个人
                // Sets the trade kind and resets the cursor and page, then calls autoRefresh() on
                // the refresh layout. Only the market and car builders send tradeKindArg, and those
                // are the tabs whose menus have these ids.
                tradeKindArg = "1499671012";
                lastTime = "0";
                lastId = "0";
                pageNumber = 1;
                refreshing = true;
                refreshLayout.autoRefresh();
                break;
            }
            case 5:
            case 9: {//商家
                tradeKindArg = "1499671022";
                lastTime = "0";
                lastId = "0";
                pageNumber = 1;
                refreshing = true;
                refreshLayout.autoRefresh();
                break;
            }
            case 6:
            case 10:
            case 13:
            case 16: {//足迹
                // Footprint history opens for the current tab, passed as TABID.
                Intent intent = new Intent(this, LifeHistoryActivity.class);
                intent.putExtra("TABID", tabId);
                BaseUtils.startActivityWithAnim(this, intent);
                break;
            }
            case 7:
            case 12: {//视频
                // Relaunches this activity with the current intent plus JUSTVIDEO set to true, so
                // the new instance starts in video-only mode with the same presets.
                Intent intent = getIntent();
                intent.setClass(this, LifeListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("JUSTVIDEO", true);
                BaseUtils.startActivityWithAnim(this, intent);
                break;
            }
            case 11: {
                Intent intent = new Intent();
                intent.setClass(this, CityActivity.class);
                intent.putExtra("currentCityId", cityId);
                // Request code 100 is matched in onActivityResult, which updates cityId and the
                // city label.
                startActivityForResult(intent, 100);
                break;
            }
            case 14: {//全城
                // Whole city: sort mode "all" with a zeroed position. buildPetParams then omits
                // lat and lng.
                sortModeArg = "all";
                latitudeArg = "0";
                longitudeArg = "0";
                refreshLayout.autoRefresh();
                break;
            }
            case 15: {//附近
                // Nearby: sort mode "1". The position is updated only when a location is known;
                // otherwise the previous lat/lng strings are sent.
                sortModeArg = "1";
                if (currentLocation != null) {
                    latitudeArg = "" + currentLocation.getLatitude();
                    longitudeArg = "" + currentLocation.getLongitude();
                }
                refreshLayout.autoRefresh();
                break;
            }
            default:
                break;
        }
    }

    private void updateAreaTabTitle(ViewRightTwo two, String value, int index) {
        try {
            // Same lookup as updateRightTabTitle, for the area filters.
            if (value.equals("all")) {
                return;
            }
            for (int i = 0; i < two.getItemsVaule().length; i++) {
                if (value.equals(two.getItemsVaule()[i])) {
                    expandTabView.setTabText(two.getItems()[i], index);
                }
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "updateSearchTabTitle e", e.getMessage());
        }
    }

    private void addBusinessHeader() {
        // The header appears only on the top-level business list. Each entry sets serviceTypeArg
        // and relaunches this activity with the same intent plus BusiserviceType, so the new
        // instance reads the type in init and returns here without a header.
        if (getIntent().hasExtra("BusiserviceType")) {
            return;
        }
        View bannerlayout = LayoutInflater.from(this).inflate(R.layout.layout_busi_head, null);
        View layoutZr = bannerlayout.findViewById(R.id.layout_zr);
        View layoutJm = bannerlayout.findViewById(R.id.layout_jm);
        View layoutHz = bannerlayout.findViewById(R.id.layout_hz);
        View layoutQt = bannerlayout.findViewById(R.id.layout_qt);

        View.OnClickListener mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.layout_hz:
                        serviceTypeArg = "1550476217";
                        break;
                    case R.id.layout_jm:
                        serviceTypeArg = "1550476207";
                        break;
                    case R.id.layout_qt:
                        serviceTypeArg = "1550476227";
                        break;
                    case R.id.layout_zr:
                        serviceTypeArg = "1550476197";
                        break;
                    default:
                        break;
                }
                Intent intent = getIntent();
                intent.setClass(LifeListActivity.this, LifeListActivity.class);
                intent.putExtra("BusiserviceType", serviceTypeArg);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseUtils.startActivityWithAnimAndFinish(LifeListActivity.this, intent, false);
            }
        };
        layoutZr.setOnClickListener(mListener);
        layoutJm.setOnClickListener(mListener);
        layoutHz.setOnClickListener(mListener);
        layoutQt.setOnClickListener(mListener);

        headerView = bannerlayout;
        // Opening from a detail page drops the header.
        if (fromDetail) {
            headerView = null;
        }
    }

    /**
     * 添加引流导航的header
     *
     * @param list
     */
    private void addDrainageHeader(List<LifeDrainageBean> list) {
        // Replaces any existing headerView with a drainage view built from the guide list. It
        // takes effect only if handleResult has not yet created the adapter.
        LifeDrainageView bannerlayout = new LifeDrainageView(this);
        headerView = bannerlayout;
        bannerlayout.setDrainages(list);
        if (fromDetail) {
            headerView = null;
        }
    }

    private void initBottomMenu() {
        List<LifeBottomMenuBean> menuItems = buildBottomMenuItems();
        // The menu layout is hidden when there are no entries or in video-only mode, but entries
        // are still added to it below.
        if (menuItems == null || menuItems.size() == 0 || onlyVideo) {
            findViewById(R.id.layout_bottom_menu).setVisibility(View.GONE);
        }
        floatButton = (AdsFloatingActionButton) findViewById(R.id.layout_float_action);
        LinearLayout menuLayout = (LinearLayout) floatButton.findViewById(R.id.layout_bottom_menu);
        for (final LifeBottomMenuBean bottomMenuBean : menuItems) {
            View itemView = View.inflate(this, R.layout.item_life_menu, null);
            TextView menuText = (TextView) itemView.findViewById(R.id.tv_menu_title);
            ImageView menuImage = (ImageView) itemView.findViewById(R.id.iv_menu);
            menuText.setText(bottomMenuBean.getTitle());
            menuImage.setImageResource(bottomMenuBean.getRes());
            // The entry with id 11 keeps its TextView in cityView, so that onActivityResult can
            // rename it after a city pick.
            if (bottomMenuBean.getId() == 11) {
                cityView = menuText;
            }
            // Width 0 with weight 1 gives every entry an equal share of the row.
            menuLayout.addView(itemView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackBottomBar(bottomMenuBean.getTitle());
                    onBottomMenuClick(bottomMenuBean.getId());
                }
            });
        }
        // Attaches the floating button to the list and sets its alpha to 0.94.
        floatButton.attachToRecyclerView(recyclerView);
        floatButton.setAlpha(0.94f);
    }

    //构造教材参数
    private Map<String, String> buildSchoolBookParams(String current_time, String last_id, String city_id, String current_page) {
        Map<String, String> params = new HashMap<>();
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("lasttime", current_time);
        params.put("lastid", last_id);
        params.put("cityid", city_id);
        params.put("buysell", "");
        // Each "all" filter is sent as "0", for example bookTypeArg "all" becomes booktype "0".
        // loadList always passes "all" as city_id, and buysell is always empty.
        params.put("university", schoolBookArg.equals("all") ? "0" : schoolBookArg);
        params.put("booktype", bookTypeArg.equals("all") ? "0" : bookTypeArg);
        params.put("book_version", bookVersionArg.equals("all") ? "0" : bookVersionArg);
        params.put("newold", bookNewOldArg.equals("all") ? "0" : bookNewOldArg);
        params.put("book_notes", bookNotesArg.equals("all") ? "0" : bookNotesArg);
        params.put("trading_addr", tradingAddrArg.equals("all") ? "0" : tradingAddrArg);
        params.put("education", !educationArg.equals("all") ? educationArg : "0");
        params.put("page", current_page);
        params.put("course", course);
        return params;
    }

    /**
     * 构建底部菜单
     */
    private List<LifeBottomMenuBean> buildBottomMenuItems() {
        // Ids are unique across tabs and handled by onBottomMenuClick. Tabs not listed get an
        // empty list, which hides the bottom menu.
        List<LifeBottomMenuBean> items = new ArrayList<>();
        if (tabId == 163) {//房屋出租
            items.add(new LifeBottomMenuBean(R.drawable.bt_place, 11, LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId)));
            items.add(new LifeBottomMenuBean(R.drawable.bt_play, 12, "视频"));
            items.add(new LifeBottomMenuBean(R.drawable.bt_foot, 13, "足迹"));
        } else if (tabId == 167) {//工作招聘
            items.add(new LifeBottomMenuBean(R.drawable.bt_jl, 1, "我的简历"));
            items.add(new LifeBottomMenuBean(R.drawable.icons8_stack, 2, "申请记录"));
            items.add(new LifeBottomMenuBean(R.drawable.icons8_star, 3, "收藏记录"));
        } else if (tabId == 171) {//生活市场
            items.add(new LifeBottomMenuBean(R.drawable.bt_singerme, 4, "个人"));
            items.add(new LifeBottomMenuBean(R.drawable.bt_shop, 5, "商家"));
            items.add(new LifeBottomMenuBean(R.drawable.bt_foot, 6, "足迹"));
        } else if (tabId == 172) {//二手车
            items.add(new LifeBottomMenuBean(R.drawable.bt_play, 7, "视频"));
            items.add(new LifeBottomMenuBean(R.drawable.bt_singerme, 8, "个人"));
            items.add(new LifeBottomMenuBean(R.drawable.bt_shop, 9, "商家"));
            items.add(new LifeBottomMenuBean(R.drawable.bt_foot, 10, "足迹"));
        } else if (tabId == 283) {//宠物
            items.add(new LifeBottomMenuBean(R.drawable.allcity, 14, "全城"));
            items.add(new LifeBottomMenuBean(R.drawable.around, 15, "附近"));
            items.add(new LifeBottomMenuBean(R.drawable.bt_foot, 16, "足迹"));
        }
        return items;
    }

    //构造商家服务参数
    private Map<String, String> buildBusinessParams(String current_time, String last_id, String current_page) {
        Map<String, String> params = new HashMap<>();
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("lasttime", current_time);
        params.put("lastid", last_id);
        // Sends houseAreaArg as cityid because the business area tab is areaFilter, whose listener
        // writes that field.
        params.put("cityid", houseAreaArg);
        params.put("hangye", industryArg);
        params.put("postor", posterArg);
        params.put("service_type", serviceTypeArg);
        params.put("screen_time", screenTimeArg);
        params.put("page", current_page);
        params.put("version", "202211263");
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("token", UserSession.token);
        return params;
    }

    //构造二手车参数
    private Map<String, String> buildCarParams(String current_time, String last_id, String city_id, String current_page) {
        Map<String, String> params = new HashMap<>();
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("lasttime", current_time);
        params.put("lastid", last_id);
        params.put("cityid", city_id);
        params.put("brands", carBrandArg);
        params.put("buysell", carBuySellArg);
        params.put("gearbox", carGearboxArg);
        params.put("source", carSourceArg);
        params.put("page", current_page);
        params.put("version", "202211263");
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("token", UserSession.token);
        // jy_xingzhi is added only after a 个人 or 商家 bottom-menu pick, and isvideo only in
        // video-only mode.
        if (!TextUtils.isEmpty(tradeKindArg)) {
            params.put("jy_xingzhi", tradeKindArg);
        }
        if (onlyVideo) {
            params.put("isvideo", "1");
        }
        return params;
    }

    //构造约会参数
    private Map<String, String> buildDatingParams(String current_time, String last_id, String city_id, String sex,
                                            String age, String current_page) {
        Map<String, String> params = new HashMap<>();
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("lasttime", current_time);
        params.put("lastid", last_id);
        params.put("cityid", city_id);
        // loadList passes "all" for city, sex and age; the age argument is sent under the
        // "education" key.
        params.put("sex", sex);
        params.put("education", age);
        params.put("page", current_page);
        params.put("version", "202211263");
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("token", UserSession.token);
        return params;
    }

    //构造招聘参数
    private Map<String, String> buildRecruitParams(String current_time, String last_id, String current_page) {
        // The four recruit fields go out under cityid, industry, nature and experience, alongside
        // the common domain, cursor, page, device and token entries.
        DebugLog.logEvent(TAG, "mRecruitQuyuArgs", recruitAreaArg, "mRecruitHangyeArgs", recruitIndustryArg,
                "mRecruitXingzhiArgs", recruitNatureArg, "mRecruitJingyanArgs", recruitExpArg);
        Map<String, String> params = new HashMap<>();
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("lasttime", current_time);
        params.put("lastid", last_id);
        params.put("cityid", recruitAreaArg);
        params.put("industry", recruitIndustryArg);
        params.put("nature", recruitNatureArg);
        params.put("experience", recruitExpArg);
        params.put("page", current_page);
        params.put("version", "202211263");
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("token", UserSession.token);
        return params;
    }

    //构造二手市场参数
    private Map<String, String> buildMarketParams(String current_time, String last_id, String city_id, String current_page) {
        Map<String, String> params = new HashMap<>();
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("lasttime", current_time);
        params.put("lastid", last_id);
        params.put("cityid", city_id);
        params.put("category", marketCategoryArg);
        params.put("delivery", marketDeliveryArg);
        params.put("buysell", marketBuyArg);
        // The condition, trading area and warranty values stay empty strings until the "more"
        // panel is confirmed.
        params.put("nodeep", noDeepArg);
        params.put("trading_area", tradingAreaArg);
        params.put("warranty_period", warrantyArg);
        params.put("page", current_page);
        params.put("version", "202211263");
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("token", UserSession.token);
        if (!TextUtils.isEmpty(tradeKindArg)) {
            params.put("jy_xingzhi", tradeKindArg);
        }
        return params;
    }

    private ArrayList<MenuItem> loadSortItems(String vid) {
        ArrayList<MenuItem> items = new ArrayList<>();
        // Reads cached config text through ContentCache and returns the array under key vid as
        // items with name, tid and an empty vid. Invalid JSON, or a missing key, is printed and
        // returns null.
        String content = ContentCache.getInstance().readCachedOrAsset("http://cdn.news-portal.example/config/appInfo/sortDtdata.json",
                getApplicationContext());
        try {
            JSONArray jsonArray = new JSONObject(content).getJSONArray(vid);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MenuItem item = new MenuItem();
                item.setName(jsonObject.getString("name"));
                item.setTid(jsonObject.getString("tid"));
                item.setVid("");
                items.add(item);
            }
            return items;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    //构造宠物参数
    private Map<String, String> buildPetParams(String current_time, String last_id, String current_page) {
        Map<String, String> params = new HashMap<>();
        // A combined trade value of two comma-joined ids is rewritten: petTradeArg becomes "all"
        // and the pair moves into postTypeArg. Because the fields themselves change, later pages
        // and the publish intent see the rewritten values.
        if ("1550477901,1550477921".equals(petTradeArg)) {
            petTradeArg = "all";
            postTypeArg = "1550477901,1550477921";
        }
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("cateid", "" + tabId);
        params.put("lasttime", current_time);
        params.put("lastid", last_id);
        params.put("cityid", houseAreaArg);
        params.put("pet_trade", petTradeArg);
        params.put("breed", breedIdArg);
        params.put("post_type", postTypeArg);
        params.put("jy_xingzhi", petJobTypeArg);
        params.put("has_video", hasVideoArg);
        params.put("studbook", studbookArg);
        params.put("expelling_worm", wormArg);
        params.put("vaccine", vaccineArg);
        params.put("sterilization", sterilizationArg);
        params.put("render_service", renderServiceArg);
        params.put("buysell", buySellArg);
        params.put("pet_supplies", petSuppliesArg);
        params.put("sort", sortModeArg);
        // lat and lng are sent only when the nearby sort mode "1" is selected.
        if (sortModeArg.equals("1")) {
            params.put("lat", latitudeArg);
            params.put("lng", longitudeArg);
        }
        params.put("page", current_page);
        params.put("version", "202211263");
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("token", UserSession.token);
        return params;
    }

    private int indexOfTabView(View view) {
        // Compares by reference, so it matches only the exact filter instance that setupFilters
        // added.
        for (int i = 0; i < tabViews.size(); i++) {
            if (tabViews.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    private void showGuideIfNeeded() {
        JSONObject popupJson = this.popupJson;
        // The dialog is attempted only when the stored popup object has at least one key.
        if (popupJson != null && popupJson.length() > 0) {
            showGuideDialog();
        }
    }

    //构造房屋出租/房屋合租参数
    private Map<String, String> buildHouseParams(String current_time, String last_id, String current_page) {
        String lat;
        String lng;
        // Without a location, lat and lng are sent as empty strings. For example, a known location
        // at latitude -33.8 gives lat "-33.8".
        if (currentLocation != null) {
            lat = "" + currentLocation.getLatitude();
            lng = "" + currentLocation.getLongitude();
        } else {
            lat = "";
            lng = "";
        }
        DebugLog.logMessage(TAG, "维度 lat = " + lat + ", 经度 lng = " + lng);
        Map<String, String> params = new HashMap<>();
        // Uses the cityId field, not AppSettings.currentThemeId, so a city picked from the bottom menu
        // changes the domain of house queries.
        params.put("domain_id", "" + cityId);
        params.put("lasttime", current_time);
        params.put("lastid", last_id);
        params.put("cityid", houseAreaArg);
        params.put("huxing", houseTypeArg);
        params.put("fangshi", houseMethodArg);
        params.put("source", houseSourceArg);
        params.put("page", current_page);
        params.put("version", "202211263");
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("price_range", priceRangeArg);
        params.put("sort", sortArg);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("token", UserSession.token);
        if (onlyVideo) {
            params.put("isvideo", "1");
        }
        return params;
    }

    private void trackListOpen() {
        Bundle bundle = new Bundle();
        // Logs the list-open event named after the tab, with the city name attached.
        bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        AnalyticsTracker.getInstance(this).logEvent("生活_" + tabName + "_列表", bundle);
    }

    public void handleResult(Message result) {
        int what = result.what;
        // Message 312 carries the resume status in arg1. With status 200, obj is the data
        // JSONObject and is forwarded as a string; for any other status only the status is passed
        // to ResumeViewActivity.
        if (what == 312) {
            int status = result.arg1;
            try {
                JSONObject paramsJson = new JSONObject();
                paramsJson.put("有无简历", status == 200 ? "有" : "无");
                paramsJson.put("位置", tabName);
                UserUtils.trackEvent(this, "查看我的简历", paramsJson);
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }
            Intent intent = new Intent(this, ResumeViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("resume_status", status);
            if (status == 200) {
                intent.putExtra("resume_json_info", ((JSONObject) result.obj).toString());
            }
            BaseUtils.startActivityWithAnim(this, intent);
        } else {
            if (what == 385) {
                // Duplicate rows are removed before display. The empty view shows only on page 1
                // with no rows; this branch assumes emptyView is present whenever rows exist.
                dataItems = HttpDataUtils.removeDuplicateRows(dataItems);
                if (pageNumber == 1 && dataItems.size() == 0 && emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

                if (onlyVideo) {
                    // In video-only mode, the current list is also posted on EventBus as a
                    // VideoListEvent.
                    EventBus.getDefault().post(new VideoListEvent(dataItems));
                }

                if (tabId == 163) {
                    lifeTypeKey = "rent";
                    // For every tab the adapter is created only once; lifeTypeKey is set on every
                    // load, and the header is attached only at creation.
                    if (listAdapter == null) {
                        if (onlyVideo) {
                            listAdapter = new LifeVideoAdapter(new com.alibaba.android.vlayout.layout.LinearLayoutHelper(),
                                    this, this, topCount);
                        } else {
                            // HouseRentAdapter gets this activity as its HouseGuideCallback, which
                            // is how showHouseGuide gets called.
                            listAdapter = new HouseRentAdapter(new com.alibaba.android.vlayout.layout.LinearLayoutHelper(), this, this, topCount, this);
                        }
                        if (headerView != null) {
                            listAdapter.setExtraView(headerView);
                        }
                        recyclerView.setAdapter(listAdapter);
                    }
                    listAdapter.setData(dataItems);
                } else if (tabId == 164) {
                    lifeTypeKey = "forrent";
                    if (listAdapter == null) {
                        listAdapter = new LifeListAdapter2(new com.alibaba.android.vlayout.layout.LinearLayoutHelper(), this, this, topCount, tabId);
                        if (headerView != null) {
                            listAdapter.setExtraView(headerView);
                        }
                        recyclerView.setAdapter(listAdapter);
                    }
                    listAdapter.setData(dataItems);
                } else if (tabId == 167) {
                    lifeTypeKey = "jobinfo";
                    if (listAdapter == null) {
                        listAdapter = new JobAdapter(new com.alibaba.android.vlayout.layout.LinearLayoutHelper(), this, this, topCount, resumeStatus);
                        if (headerView != null) {
                            listAdapter.setExtraView(headerView);
                        }
                        recyclerView.setAdapter(listAdapter);
                    }
                    listAdapter.setData(dataItems);
                } else if (tabId == 281) {
                    lifeTypeKey = "business";
                    if (listAdapter == null) {
                        listAdapter = new LifeBusiAdapter(new com.alibaba.android.vlayout.layout.LinearLayoutHelper(),
                                this, this, topCount, tabId);
                        // The business header is built just before the first adapter exists, so it
                        // can be attached at creation.
                        addBusinessHeader();
                        if (headerView != null) {
                            listAdapter.setExtraView(headerView);
                        }
                        recyclerView.setAdapter(listAdapter);
                    }
                    listAdapter.setData(dataItems);
                } else if (tabId == 171) {
                    lifeTypeKey = "market";
                    if (listAdapter == null) {
                        listAdapter = new LifeMarketAdapter2(new com.alibaba.android.vlayout.layout.LinearLayoutHelper(),
                                this, this, topCount);
                        if (headerView != null) {
                            listAdapter.setExtraView(headerView);
                        }
                        recyclerView.setAdapter(listAdapter);
                    }
                    listAdapter.setData(dataItems);
                } else if (tabId == 172) {
                    lifeTypeKey = "cars";
                    if (listAdapter == null) {
                        if (onlyVideo) {
                            listAdapter = new LifeVideoAdapter(new com.alibaba.android.vlayout.layout.LinearLayoutHelper(),
                                    this, this, topCount);
                        } else {
                            listAdapter = new CarSalesAdapter(new com.alibaba.android.vlayout.layout.LinearLayoutHelper(),
                                    this, this, topCount);
                        }
                        if (headerView != null) {
                            listAdapter.setExtraView(headerView);
                        }
                        recyclerView.setAdapter(listAdapter);
                    }
                    listAdapter.setData(dataItems);
                } else if (tabId == 173) {
                    lifeTypeKey = "book";
                    if (listAdapter == null) {
                        listAdapter = new LifeMarketBookAdapter(new com.alibaba.android.vlayout.layout.LinearLayoutHelper(),
                                this, this, topCount);
                        if (headerView != null) {
                            listAdapter.setExtraView(headerView);
                        }
                        recyclerView.setAdapter(listAdapter);
                    }
                    listAdapter.setData(dataItems);
                } else if (tabId == 177) {
                    lifeTypeKey = "dating";
                    if (listAdapter == null) {
                        listAdapter = new DatingAdapter(new com.alibaba.android.vlayout.layout.LinearLayoutHelper(), this, this, topCount);
                        if (headerView != null) {
                            listAdapter.setExtraView(headerView);
                        }
                        recyclerView.setAdapter(listAdapter);
                    }
                    listAdapter.setData(dataItems);
                } else if (tabId == 283) {
                    lifeTypeKey = "yellowpage";
                    if (listAdapter == null) {
                        listAdapter = new LifePetAdapter(new com.alibaba.android.vlayout.layout.LinearLayoutHelper(), this, this, topCount);
                        if (headerView != null) {
                            listAdapter.setExtraView(headerView);
                        }
                        recyclerView.setAdapter(listAdapter);
                    }
                    listAdapter.setData(dataItems);
                }
            } else if (what == 387) {
                // On failure, the empty view appears only when nothing has loaded yet. The toast
                // shows on every failure, including a failed load-more.
                if (pageNumber == 1 && dataItems.size() == 0) {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
                Toast.makeText(this, "网络信号不佳!", Toast.LENGTH_SHORT).show();
            }
            // Both outcomes end by calling finishRefresh() and finishLoadMore() on the refresh
            // layout and dismissing the loading logo.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            LoadingLogoManager.getInstance().dismiss();
        }
    }

    public void setupFilters() {
        // First fills each filter's options for the tab, then builds tabViews and titles in
        // parallel. The positions here are the tab indices that onResume and updateFilterTab rely
        // on.
        if (tabId == 163) {
            initHouseOptions();
        }
        if (tabId == 164) {
            initForRentOptions();
        } else if (tabId == 167) {
            initRecruitOptions();
        } else if (tabId == 171) {
            initMarketOptions();
        } else if (tabId == 172) {
            initCarOptions();
        } else if (tabId == 173) {
            initSchoolBookOptions();
        } else if (tabId == 283) {
            initPetOptions();
        } else if (tabId == 281) {
            initBusinessOptions();
        }
        ArrayList<String> titles = new ArrayList<>();
        tabViews.clear();
        if (tabId == 163) {
            tabViews.add(areaFilter);
            tabViews.add(houseTypeFilter);
            tabViews.add(rentMethodFilter);
            titles.add("区域");
            titles.add("户型");
            titles.add("按租金筛选");
        } else if (tabId == 164) {
            tabViews.add(tradeNatureFilter);
            tabViews.add(areaFilter);
            titles.add("交易性质");
            titles.add("Suburb");
        } else if (tabId == 167) {
            tabViews.add(jobAreaFilter);
            tabViews.add(industryFilter);
            tabViews.add(natureFilter);
            tabViews.add(experienceFilter);
            titles.add("区域");
            titles.add("行业");
            titles.add("工作性质");
            titles.add("经验要求");
        } else if (tabId == 281) {
            tabViews.add(areaFilter);
            titles.add("Suburb");
            tabViews.add(businessIndustryFilter);
            titles.add("行业");
            tabViews.add(posterFilter);
            titles.add("发布者");
            tabViews.add(businessMoreFilter);
            titles.add("更多");
        } else if (tabId == 171) {
            tabViews.add(categoryFilter);
            tabViews.add(deliveryFilter);
            tabViews.add(buyFilter);
            tabViews.add(moreFilter);
            titles.add("产品分类");
            titles.add("交易方式");
            titles.add("交易类型");
            titles.add("更多");
        } else if (tabId == 172) {
            tabViews.add(brandFilter);
            tabViews.add(tradeModeFilter);
            tabViews.add(gearboxFilter);
            tabViews.add(sourceFilter);
            titles.add("品牌");
            titles.add("交易方式");
            titles.add("变速箱");
            titles.add("不限");
        } else if (tabId == 173) {
            tabViews.add(bookTypeFilter);
            tabViews.add(bookFormFilter);
            tabViews.add(moreBookFilter);
            titles.add("书本类型");
            titles.add("书本形式");
            titles.add("更多筛选");
        } else if (tabId == 283) {
            tabViews.add(areaFilter);
            titles.add("Suburb");
            // The pet type, breed and "more" tabs are added only when the menu file has more than
            // one group. The breed title is the preset breed name when one exists.
            if (menuTree.size() > 1) {
                tabViews.add(petTypeFilter);
                tabViews.add(petBreedFilter);
                tabViews.add(petMoreFilter);
                titles.add("类型");
                if ("1550482542".equals(petTradeArg)) {
                    titles.add("类别");
                } else {
                    titles.add(TextUtils.isEmpty(breedName) ? "品种" : breedName);
                }
                titles.add("更多");
            }
        }
        tabTitles = titles;
        // The titles list and tabViews must have equal length and order, since each title labels
        // the view at the same position.
        expandTabView.setUpTabs(titles, tabViews);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onItemClick(LifeItem item) {
        // In video-only mode the whole list and the index of the tapped item go to
        // VideoListActivity, so the video screen can page through the same rows.
        if (onlyVideo) {
            Intent intent = new Intent(this, VideoListActivity.class);
            intent.putExtra("DATALIST", (Serializable) dataItems);
            intent.putExtra("CURRENTITEM", dataItems.indexOf(item));
            intent.putExtra("TID", tabId);
            intent.putExtra("mTname", tabName);
            intent.putExtra("lifetype", lifeTypeKey);
            BaseUtils.startActivityWithAnim(this, intent);
        } else {
            // Otherwise the detail screen opens by item id, with the tab, its name and
            // lifeTypeKey.
            LifeUtils.startLifeDetail(this, item.get_iid(), tabId, tabName, lifeTypeKey, "0");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // City pick: renames the bottom city entry when it exists, stores the new cityId, resets
        // the cursor and page, and calls autoRefresh() on the refresh layout.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            int currentCityId = data.getExtras().getInt("current");
            TextView cityView = this.cityView;
            if (cityView != null) {
                cityView.setText(LifeTidUtils.getCityNameByCode(currentCityId));
            }
            cityId = currentCityId;
            lastTime = "0";
            lastId = "0";
            pageNumber = 1;
            refreshing = true;
            refreshLayout.autoRefresh();
        }
        if (requestCode == 2457 && resultCode == RESULT_OK) {
            // A school pick that returns null data, or a null result, resets to all schools.
            // Either way the adapter is emptied and the list reloads from page 1.
            if (data == null) {
                schoolNameView.setText("所有学校");
                dataItems.clear();
                if (listAdapter != null) {
                    listAdapter.setData(null);
                }
                LoadingLogoManager.getInstance().show(this);
                schoolBookArg = "all";
                loadList();
                return;
            }
            SchoolSearchItem result = (SchoolSearchItem) data.getExtras().getSerializable("data");
            selectedSchool = result;
            if (result != null) {
                // A leading '#' is stripped from the shown name, so "#Central" displays as
                // "Central". The school's code becomes schoolBookArg.
                schoolNameView.setText(result.name.startsWith("#") ? selectedSchool.name.substring(1) : selectedSchool.name);
                dataItems.clear();
                if (listAdapter != null) {
                    listAdapter.setData(null);
                }
                LoadingLogoManager.getInstance().show(this);
                schoolBookArg = selectedSchool.code;
                loadList();
            } else {
                schoolNameView.setText("所有学校");
                dataItems.clear();
                if (listAdapter != null) {
                    listAdapter.setData(null);
                }
                LoadingLogoManager.getInstance().show(this);
                schoolBookArg = "all";
                loadList();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!expandTabView.dismissPopup()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_list);
        repository = new LifeAdRepository();
        // A null or empty course extra becomes "", so buildSchoolBookParams never sends null.
        if (BaseUtils.isEmptyOrNull(course = getIntent().getStringExtra("course"))) {
            course = "";
        }
        EventBus.getDefault().register(this);
        // Order matters. init sets tabId and petTradeArg, which buildMenuTree needs. The option
        // builders fill the arrays that setupFilters reads. initViews creates the filter views
        // that setupFilters and bindFilterListeners use.
        init();
        initAreaOptions();
        buildMenuTree();
        initHouseRentOptions();
        initRentOptions();
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        LoadingLogoManager.getInstance().show(this);
        initViews();
        setupFilters();
        bindFilterListeners();
        // cityId and onlyVideo are set before the first loadList, so the first request already
        // carries the domain and the video flag. initBottomMenu runs after both, so it sees
        // video-only mode.
        cityId = AppSettings.currentThemeId;
        if (getIntent().hasExtra("JUSTVIDEO")) {
            onlyVideo = getIntent().getBooleanExtra("JUSTVIDEO", false);
        }
        loadList();
        try {
            JSONObject json = new JSONObject();
            json.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            json.put("分类", tabName);
            UserUtils.trackEvent(this, "打开生活列表", json);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
        }
        // Logs the list opening to both UserUtils and the analytics helper, then builds the
        // bottom menu and requests the popup ad.
        trackListOpen();
        initBottomMenu();
        requestPopupAd();
    }

    @Override
    protected void onDestroy() {
        Dialog loadingDialog = this.mLoadingDialog;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadMoreEvent event) {
        // Runs on the main thread and acts only in video-only mode when isEnableLoadMore() on the
        // refresh layout returns true; in that case it calls autoLoadMore().
        if (refreshLayout.isEnableLoadMore() && onlyVideo) {
            refreshLayout.autoLoadMore();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores each preset filter's label onto its tab. The indices passed here match the tab
        // order built by setupFilters for the same tab.
        if (tabId == 163) {
            updateAreaTabTitle(areaFilter, houseAreaArg, 0);
            updateGroupTabTitle(houseTypeFilter, houseTypeArg, 1);
            updateGroupTabTitle(rentMethodFilter, priceRangeArg, 2);
        } else if (tabId == 167) {
            updateAreaTabTitle(jobAreaFilter, recruitAreaArg, 0);
            updateRightTabTitle(industryFilter, recruitIndustryArg, 1);
            updateRightTabTitle(natureFilter, recruitNatureArg, 2);
            updateRightTabTitle(experienceFilter, recruitExpArg, 3);
        } else if (tabId == 171) {
            updateRightTabTitle(categoryFilter, marketCategoryArg, 0);
            updateRightTabTitle(deliveryFilter, marketDeliveryArg, 1);
            updateRightTabTitle(buyFilter, marketBuyArg, 2);
        } else if (tabId == 172) {
            updateRightTabTitle(brandFilter, carBrandArg, 0);
            updateRightTabTitle(tradeModeFilter, carBuySellArg, 1);
            updateRightTabTitle(gearboxFilter, carGearboxArg, 2);
            updateRightTabTitle(sourceFilter, carSourceArg, 3);
        } else if (tabId == 173) {
            updateRightTabTitle(schoolFilter, schoolBookArg, 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        fromHouseRent = false;
        fromRecruit = false;
        fromCarSales = false;
        fromMarket = false;
        fromSchoolBook = false;
    }

    @Override
    public void showHouseGuide(final View view) {
        // Shown at most once: when the guide is dismissed, the guide_house_rent1 flag in the
        // novice_guide_name preferences becomes "true", and later calls return at once.
        final SharedPreferences sharedPreferences = getSharedPreferences("novice_guide_name", Context.MODE_PRIVATE);
        if (sharedPreferences.getString("guide_house_rent1", "false").equals("true")) {
            return;
        }
        // The guide is built after a 500 ms timer, delivered on the main thread, and attached only
        // if the activity is not finishing.
        io.reactivex.Flowable.timer(500L, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new ErrorToastSubscriber<Long>() {
                    @Override
                    protected void active(Long tick) {
                        GuideBuilder builder = new GuideBuilder();
                        builder.setTargetView(view)
                                .setAlpha(150)
                                .setHighTargetGraphStyle(0)
                                .setHighTargetCorner(20)
                                .setHighTargetPadding(10)
                                .setOutsideTouchable(false);

                        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                            @Override
                            public void onDismiss() {
                                sharedPreferences.edit().putString("guide_house_rent1", "true").apply();
                            }

                            @Override
                            public void onShown() {
                            }
                        });
                        builder.addComponent(new HouseGuideComponent());
                        Guide guide = builder.createGuide();
                        guide.setShouldCheckLocInWindow(true);
                        if (!isFinishing()) {
                            guide.show(LifeListActivity.this);
                        }
                    }
                });
    }

    public void trackTabClick(String id) {
        // Logs a tab event named from the tab name and the given id, with the city name attached.
        Bundle bundle = new Bundle();
        bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        AnalyticsTracker.getInstance(this).logEvent("生活_" + tabName + "_" + id, bundle);
    }

    class MenuItemCallback implements OnMenuItemListener {
        @Override
        public void onMenuItem(MenuItem result) {
            Toast.makeText(getApplicationContext(), "" + result.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
