/*
 * Shows one group's page: a header with name, initials badge, post count and background image,
 * three filter tabs built from a JSON menu in resources, and a paged post list. onCreate fixes the
 * order, and loadMenuConfig must run before initList because the tabs read menuItems. Post loading
 * keeps state across calls in items, page, lastTime, lastId, isRefresh and the filters.
 * prepareNextPage picks refresh or next page, the subscriber merges the response, and handleResult
 * hands the list to the adapter. Picking a tab option clears items and reloads, and onResume
 * rewrites tab titles from the stored filters.
 */
package au.com.valtevio.today.activity.life;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.BaseLifeList;
import au.com.valtevio.today.beans.cascadingmenu.MenuItem;
import au.com.valtevio.today.beans.life.BaseWithAds;
import au.com.valtevio.today.beans.life.GroupInfo;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.LifeAdRepository;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.RawResourceReader;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.SiteUrls;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.vadapters.life.LifeListBaseAdapter;
import au.com.valtevio.today.vadapters.life.LifeMarketAdapter2;
import au.com.valtevio.today.views.ExpandTabView;
import au.com.valtevio.today.views.SmartListViewHead;
import au.com.valtevio.today.views.ViewRight;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import au.com.valtevio.today.beans.LifeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the adapter's item-click listener, so onItemClick opens detail pages for
 * list rows.
 */
public class GroupDetailActivity extends SwipeActivity implements LifeListBaseAdapter.ItemClickListener {
    public static final String TAG = "GroupDetailActivity";
    private String groupId;
    private String groupName;
    private LifeRepository groupRepository;
    private TextView headTitle;

    private boolean titleVisible;
    private Toolbar toolbar;
    private AppBarLayout appBar;
    private TextView groupIcon;
    private TextView groupNameView;
    private TextView noteNumView;
    private ImageView backgroundImage;

    /**
     * Selects the filter-config entry read in loadMenuConfig, and is also passed to the list
     * repository calls and to the detail screen.
     */
    public int menuConfigId = 171;
    public String marketName = "交易市场";

    private RecyclerView recyclerView;

    private LifeListBaseAdapter adapter;
    /**
     * Holds the most recent selection from any of the three tabs; each tab also keeps its own
     * value in its matching filter field.
     */
    public String selectedFilter = "all" ;

    /**
     * Passed to the detail screen on item click; it reads "rent" until the first successful list
     * load sets it to "market".
     */
    private String currentType = "rent";

    /**
     * initView picks one of these at random as the initials badge background, so the badge colour
     * can differ on each launch.
     */
    int[] groupnameColors = new int[]{R.color.groupname_random_bac1, R.color.groupname_random_bac2,
            R.color.groupname_random_bac3, R.color.groupname_random_bac4, R.color.groupname_random_bac5};

    /**
     * Builds the badge text. It returns one character if the first is in a Chinese-range block or
     * the title has length one; otherwise it returns the first two, unless the second is
     * Chinese-range. For example "AB小组" gives "AB", "A小组" gives "A" and "小组" gives "小". Null or
     * empty gives an empty string.
     */
    private String getAbbreviation(String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }

        char first = title.charAt(0);
        if (!isChineseChar(first) && title.length() != 1) {
            char second = title.charAt(1);
            if (isChineseChar(second)) {
                return first + "";
            }
            return first+""+second;
        } else return first+"";
    }

    /**
     * Counts a char as Chinese when its Unicode block is a CJK block, general punctuation or
     * half/full-width forms, so full-width letters and CJK punctuation also count.
     */
    private static boolean isChineseChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
                block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    //下拉刷新控件
    private SmartRefreshLayout refreshLayout;

    /**
     * Cursor sent with each list request; prepareNextPage resets both to "0" on refresh and copies
     * them from the last loaded LifeItem when paging.
     */
    private String lastTime = "0";
    private String lastId = "0";
    /**
     * page is the page number last requested, given back when a load-more fails. isRefresh tells
     * the response handler whether to replace or append items, and topCount is the number of
     * pinned topics at the head of items.
     */
    private int page = 1;
    private boolean isRefresh = true;
    private int topCount = 0;
    /**
     * Loaded posts, with pinned topics first after a refresh; prepareNextPage reads its last
     * element, and handleResult may replace it with a de-duplicated list.
     */
    private List<LifeItem> items = new ArrayList();

    /**
     * Current value of each filter tab, sent as category, delivery and buysell; the value "all"
     * also makes restoreTab leave that tab's title untouched.
     */
    private String categoryFilter = "all";
    private String deliveryFilter = "all";
    private String tradeFilter = "all";


    private ExpandTabView expandTabView;
    private ViewRight categoryRight;
    private ViewRight deliveryRight;
    private ViewRight tradeRight;
    /**
     * Tab content views in the order category, delivery, trade. That index is the tab position
     * used by indexOfTab and restoreTab, and it must match the label order in initTabs.
     */
    private ArrayList<View> tabViews = new ArrayList<>();
    /**
     * Top-level menus from the config, each holding its options as children; fillTabMenus maps
     * entries 0, 1 and 2 to the three tabs.
     */
    private ArrayList<MenuItem> menuItems = new ArrayList<>();

    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(view -> onBackPressed());
        backgroundImage = findViewById(R.id.iv_group_bac);
        headTitle = findViewById(R.id.head_title);
        headTitle.setText(groupName);
        groupIcon = findViewById(R.id.tv_group_icon);
        // bindGroupInfo later replaces this random background with the group picture if one loads.
        groupIcon.setBackgroundColor(getResources().getColor(groupnameColors[new Random().nextInt(groupnameColors.length)]));
        groupIcon.setText(getAbbreviation(groupName));
        groupNameView = findViewById(R.id.tv_group_name);
        groupNameView.setText(groupName);
        noteNumView = findViewById(R.id.tv_group_note_num);
        toolbar = findViewById(R.id.toolbar);
        appBar = findViewById(R.id.app_bar);
        // The offset is zero or negative as the bar collapses; its magnitude over the total scroll
        // range gives a 0..1 ratio that fades the toolbar toward white.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // Multiplying by 1f forces float division; offset -50 with range 200 gives ratio
                // 0.25.
                toolbar.setBackgroundColor(blendColor(getResources().getColor(R.color.white), Math.abs(offset * 1f) / appBarLayout.getTotalScrollRange()));
            }
        });
    }

    /**
     * Keeps the RGB of color and scales its alpha by ratio, truncating. As a side effect it shows
     * the title once alpha exceeds 250 and hides it otherwise. For white (alpha 255) this needs a
     * ratio above about 0.984, while ratio 0.25 gives alpha 63 and hides the title.
     */
    public int blendColor(int color, float ratio) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int a = (int) (Color.alpha(color) * ratio );
        if (a > 250) {
            showTitle();
        } else {
            hideTitle();
        }
        return Color.argb(a, r, g, b);
    }


    /**
     * Picks the page argument for the next request and updates the cursor fields. An empty
     * collection gives "1" and, like a refresh, flags a refresh and resets page and cursor.
     * If refreshLayout.isRefreshing() is true it flags a refresh and resets page and cursor. Otherwise it flags
     * an append, copies lastTime and lastId from the last element and increments page; 20 items on
     * page 1 gives "2".
     */
    private <T> String prepareNextPage(List<T> collection) {
        if (collection.size() <= 0) {
            isRefresh = true;
            page = 1;
            lastTime = "0";
            lastId = "0";
            return "1";
        }
        if (refreshLayout.isRefreshing()) {
            isRefresh = true;
            page = 1;
            lastTime = "0";
            lastId = "0";
            return "1";
        } else {
            isRefresh = false;
            T last = collection.get(collection.size() - 1);
            // Any other element type leaves the previous cursor in place while page still
            // advances.
            if (last instanceof LifeItem) {
                LifeItem lifeItem = (LifeItem) last;
                lastTime = lifeItem.get_iChanged();
                lastId = lifeItem.get_iid();
            }
            page++;
            return page + "";
        }
    }

    /**
     * The flag starts false, so this does nothing until showTitle has run once; the guard also
     * skips setVisibility on repeated offset callbacks.
     */
    private void hideTitle() {
        if (titleVisible) {
            headTitle.setVisibility(View.GONE);
            titleVisible = false;
        }
    }

    /**
     * Builds menuItems from the filter array stored for menuConfigId. Each outer entry is an array
     * of menu objects, and each object becomes a parent item with argIndex, machineName, label and
     * children from its items list (vid, label, tid). A JSONException inside an inner array drops
     * the rest of that array but keeps items already added, then moves to the next outer entry.
     */
    private void loadMenuConfig() {
        JSONArray filterArray = RawResourceReader.getFilterArray(getResources(), menuConfigId + "");
        if (null != filterArray) {
            for (int i = 0; i < filterArray.length(); i ++) {
                try {
                    JSONArray array = filterArray.getJSONArray(i);
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject itemObject = array.getJSONObject(j);
                        MenuItem menuItem = new MenuItem();
                        menuItem.setArgIndex(itemObject.getInt("argIndex"));
                        menuItem.setMachineName(itemObject.getString("machineName"));
                        String name = itemObject.getString("label");
                        menuItem.setName(name);
                        menuItem.setHasChild(true);
                        ArrayList<MenuItem> childItems = new ArrayList<>();
                        if (itemObject.has("items")) {
                            JSONArray items = itemObject.getJSONArray("items");
                            if (null != items) {
                                for (int k = 0; k < items.length(); k++) {
                                    JSONObject temp = items.getJSONObject(k);
                                    if (null !=temp) {
                                        MenuItem item = new MenuItem();
                                        item.setVid(temp.getString("vid"));
                                        item.setName(temp.getString("label"));
                                        item.setTid(temp.getString("tid"));
                                        childItems.add(item);
                                    }
                                }
                            }
                        } else if ("所有区域".equals(itemObject.getString("label"))) {
                            SiteUrls.getFixedCode(AppSettings.currentThemeId);
                            JSONObject vocabJsonObj = RawResourceReader.getVocabulary(this, 55);
                            JSONObject regionsCode = RawResourceReader.getJsonByKey(vocabJsonObj, AppSettings.currentThemeId);
                            if (null != regionsCode) {
                                // Child order follows the order of the copied key iterator.
                                Iterator iterator = DataUtil.copyIterator(regionsCode.keys());
                                while (iterator.hasNext()) {
                                    String key = (String) iterator.next();
                                    MenuItem item = new MenuItem();
                                    item.setVid("");
                                    item.setName(regionsCode.getString(key));
                                    item.setTid(key);
                                    childItems.add(item);
                                }
                            }
                        }
                        menuItem.setChildMenuItems(childItems);
                        menuItems.add(menuItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化 tab
     */
    private void initTabs() {
        // Creates the three option views, fills them from menuItems, and wires each one. A
        // selection stores its value, retitles the tab, clears items and reloads; because items is
        // then empty, prepareNextPage returns "1" for that reload.
        expandTabView = findViewById(R.id.expandtab_view);

        categoryRight = new ViewRight(this);
        deliveryRight = new ViewRight(this);
        tradeRight = new ViewRight(this);

        // Needs menuItems already loaded; with fewer than three menus the option views stay
        // unfilled.
        fillTabMenus();

        categoryRight.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(String showText, String distance) {
                selectedFilter = showText;
                categoryFilter = showText;
                updateTabTitle(categoryRight, distance);
                items.clear();
                loadPosts();
            }
        });

        deliveryRight.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(String showText, String distance) {
                selectedFilter = showText;
                deliveryFilter = showText;
                updateTabTitle(deliveryRight, distance);
                items.clear();
                loadPosts();
            }
        });

        tradeRight.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void onSelect(String showText, String distance) {
                selectedFilter = showText;
                tradeFilter = showText;
                updateTabTitle(tradeRight, distance);
                items.clear();
                loadPosts();
            }
        });

        tabViews.add(categoryRight);
        tabViews.add(deliveryRight);
        tabViews.add(tradeRight);
        // Labels are given in the same order as tabViews, so label i heads view i.
        ArrayList<String> mTextArray = new ArrayList<>();
        mTextArray.add("产品分类");
        mTextArray.add("是否送货");
        mTextArray.add("交易类型");
        expandTabView.setUpTabs(mTextArray, tabViews);
    }

    /**
     * Closes the popup, finds the tab by view identity, and sets its text to distance only if it
     * differs. It always toasts distance, even for a view not in tabViews.
     */
    private void updateTabTitle(View categoryRight, String distance) {
        expandTabView.dismissPopup();
        int tabPosition = indexOfTab(categoryRight);
        if (tabPosition >= 0) {
            if (!expandTabView.getTabText(tabPosition).equals(distance)) {
                expandTabView.setTabText(distance, tabPosition);
            }
        }
        Toast.makeText(this, distance, Toast.LENGTH_SHORT).show();
    }

    private int indexOfTab(View categoryRight) {
        for (int i = 0; i < tabViews.size(); i ++) {
            if (tabViews.get(i) == categoryRight) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Entry 0 fills categoryRight, entry 1 deliveryRight and entry 2 tradeRight; entries beyond
     * the third are ignored.
     */
    private void fillTabMenus() {
        if (null != menuItems && menuItems.size() >= 3) {
            //交易分类
            ArrayList<MenuItem> categorys = menuItems.get(0).getChildMenuItems();
            fillRightOptions(categorys.size(), categorys, categoryRight);

            ArrayList<MenuItem> tradeMethods = menuItems.get(1).getChildMenuItems();
            fillRightOptions(tradeMethods.size(), tradeMethods, deliveryRight);

            ArrayList<MenuItem> deliveryMethods = menuItems.get(2).getChildMenuItems();
            fillRightOptions(deliveryMethods.size(), deliveryMethods, tradeRight);
        }
    }

    /**
     * Passes parallel arrays to the view, where index i holds child i's name and its tid. size
     * must not exceed the list length, and callers pass the list's own size.
     */
    private void fillRightOptions(int size, ArrayList<MenuItem> categorys, ViewRight right) {
        String[] mStrings = new String[size];
        String[] distances = new String[size];
        for (int i = 0; i < size; i++) {
            mStrings[i] = categorys.get(i).getName();
            distances[i] = categorys.get(i).getTid();
        }
        right.setData(mStrings, distances);
    }

    private void initList() {
        // Tabs come first, relying on loadMenuConfig having filled menuItems.
        initTabs();
        recyclerView = findViewById(R.id.pull_refresh_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        ScrollLoadHelper.attachRecyclerLoadMore(recyclerView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        // Both callbacks call loadPosts; whether it reloads or appends is decided in
        // prepareNextPage through refreshLayout.isRefreshing().
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                recyclerView.getChildAt(0);
                loadPosts();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                recyclerView.getChildAt(0);
                loadPosts();
            }
        });

        //拉到最顶部的动画
        refreshLayout.setRefreshHeader(new SmartListViewHead(this));
        refreshLayout.setHeaderHeight(80.0f);
        refreshLayout.autoRefresh();
    }


    /**
     * Requests the header data with the device id, session token, theme and groupId, then binds
     * the result in the subscriber's active callback on the main thread.
     */
    private void loadGroupInfo() {
        Map map = new HashMap();
        map.put("version", "202211263");
        map.put("sbID", BaseUtils.loadClientId(this));
        map.put("token", UserSession.token);
        map.put("domain_id", AppSettings.currentThemeId + "");
        map.put("id", groupId);
        groupRepository.fetchGroupInfo(map).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<GroupInfo>(this, getDestroyPresenter()) {
                    @Override
                    protected void active(GroupInfo groupInfo) {
                        bindGroupInfo(groupInfo);
                    }
                });
    }

    /**
     * Computes page and cursor, builds the filtered parameters and sends the request. The call is
     * chosen by the page field, not by nextPage: loadAdsAndList when page is 1, loadList
     * otherwise.
     */
    private void loadPosts() {
        String nextPage = prepareNextPage(items);
        Map map = new HashMap();
        map = buildRequestParams(lastTime, lastId, "all", nextPage);
        (page == 1
                ? new LifeAdRepository().loadAdsAndList(map, menuConfigId, "life")
                : new LifeAdRepository().loadList(map, menuConfigId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<BaseLifeList<? extends BaseWithAds>>(this, getDestroyPresenter()) {
                    @Override
                    protected void active(BaseLifeList<? extends BaseWithAds> lifeList) {
                        // Old rows are dropped only when the response arrives, so the previous
                        // list stays shown during a refresh. page returns to 1 and the shared
                        // UrlConfig.adList is emptied.
                        if (isRefresh ) {
                            page = 1;
                            items.clear();
                            UrlConfig.adList.clear();
                        }
                        // An is_page of 0 passes false to refreshLayout.setEnableLoadMore; any
                        // other value passes true.
                        if (lifeList.getIs_page() == 0) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        // Pinned topics are added only on refresh, ahead of the rows, and topCount
                        // records how many there are.
                        if (isRefresh) {
                            topCount = 0;
                            if (lifeList.getTopTopic() != null) items.addAll(lifeList.getTopTopic());
                            if (lifeList.getTopTopic() != null) topCount = lifeList.getTopTopic().size();
                        }
                        if (lifeList.getRows() != null) items.addAll(lifeList.getRows());
                        // 385 marks success and the error path sends 387; handleResult branches on
                        // these two values.
                        handleResult(NetworkRequest.createMessage(385));
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (!isRefresh) {
                            page--;
                        }
                        handleResult(NetworkRequest.createMessage(387));
                    }
                });
    }




    /**
     * Fills the header from groupInfo, and a null result changes nothing. A count of 0 leaves the
     * layout's post-count text; otherwise the count is shown in a coloured font before the word
     * for posts. A loaded group picture replaces the random badge background and clears the
     * initials so they don't sit on top of it.
     */
    private void bindGroupInfo(GroupInfo groupInfo) {
        if (null != groupInfo) {
            if (groupInfo.getNums() != 0) {
                noteNumView.setText(Html.fromHtml("<font color=\"#E15F45\">" + groupInfo.getNums() + "条</font><font >帖子</font>"));
            }
            String iconUrl = groupInfo.getGroup_pic();
            if (!TextUtils.isEmpty(iconUrl)) {
                GlideHelper.with(this).asBitmap().load(iconUrl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                        groupIcon.setBackground(new BitmapDrawable(resource));
                        groupIcon.setText("");
                    }
                });
            }
            String backgroundImg = groupInfo.getBackground_pic();
            if (!TextUtils.isEmpty(backgroundImg)) {
                // Loads the background straight into backgroundImage with
                // R.drawable.group_bac_default in the request chain; an empty URL leaves the
                // layout image.
                GlideHelper.with(this).asBitmap().load(backgroundImg).placeholder(R.drawable.group_bac_default).centerCrop().into(backgroundImage);
            }
        }
    }

    private void showTitle() {
        if (!titleVisible) {
            headTitle.setVisibility(View.VISIBLE);
            titleVisible = true;
        }
    }


    /**
     * Assembles the list query: group, theme domain, cursor, city, the three tab filters, page,
     * and the same version, device and token fields loadGroupInfo sends. loadPosts always passes
     * "all" as cityId.
     */
    private Map<String, String> buildRequestParams(String lastTime, String lastId, String cityId, String page) {
        Map params = new HashMap();
        params.put("group", groupId);
        params.put("domain_id", AppSettings.currentThemeId+"");
        params.put("lasttime", lastTime);
        params.put("lastid", lastId);
        params.put("cityid", cityId);
        params.put("category", categoryFilter);
        params.put("delivery", deliveryFilter);
        params.put("buysell", tradeFilter);
        params.put("page", page);
        params.put("version", "202211263");
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("token", UserSession.token);
        return params;
    }

    /**
     * Ends every list request. On 385 it de-duplicates items, keeping the list as is if that
     * throws, sets the type to market, creates the adapter once and gives it the list. On 387 it
     * shows a network toast. Either way it then calls refreshLayout.finishRefresh() and
     * finishLoadMore() and hides the loading logo.
     */
    public void handleResult(Message msg) {
        int what = msg.what;
        if (what == 385) {
            try {
                items = HttpDataUtils.removeDuplicateRows(items);
            } catch (Exception e) {
            }
            currentType = "market";
            if (adapter == null) {
                // topCount is read only here, when the adapter is first made, so later refreshes
                // that change it do not reach the adapter.
                adapter = new LifeMarketAdapter2(new com.alibaba.android.vlayout.layout.LinearLayoutHelper(), GroupDetailActivity.this, this, topCount);
                recyclerView.setAdapter((LifeMarketAdapter2) adapter);
            }
            adapter.setData(items);
        } else if (what == 387) {
            Toast.makeText(this, "网络信号不佳!", Toast.LENGTH_SHORT).show();
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadingLogoManager.getInstance().hide();
    }

    /**
     * 用代码的方式为Android系统的statusBar着色
     */
    protected void applyImmersiveStatusBar() {
        // Lets the layout draw under the status bar, layered by API level. 4.4 gets a translucent
        // status bar, 5.0 a transparent colour with fullscreen-stable layout, and dark icons come
        // from the light flag on 6.0 or from StatusBarUtils below it. It reads the content view's
        // first child, so it must follow setContentView. Any exception is swallowed, leaving the
        // flags set so far.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//直接透明
                ViewGroup contentView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                ViewCompat.setFitsSystemWindows(contentView, false);// 代码兼容版本
                contentView.setClipToPadding(true);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0
                // The translucent flags added for 4.4 are cleared again because on 5.0 and above
                // transparency comes from the status bar colour.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This replaces the visibility flags set above, so it repeats fullscreen and
                // stable alongside the light status bar flag.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else{
                StatusBarUtils.setDarkIcon(this);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(LifeItem item) {
        // Opens the tapped post with this market's config id, name and currentType.
        LifeUtils.startLifeDetail(this , item.get_iid(), menuConfigId, marketName,currentType ,"0");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        groupRepository = new LifeRepository();
        // Extras are read first because initView shows groupName and both requests send groupId.
        readIntentExtras();
        applyImmersiveStatusBar();
        initView();
        loadMenuConfig();
        initList();
        loadGroupInfo();
    }

    private void readIntentExtras() {
        groupId = getIntent().getStringExtra("GROUPID");
        groupName = getIntent().getStringExtra("GROUPNAME");
    }

    @Override
    protected void onResume() {
        // Reapplies the stored filter labels on every resume; indices 0 to 2 follow the tabViews
        // order.
        super.onResume();
        restoreTab(categoryRight, categoryFilter, 0);
        restoreTab(deliveryRight, deliveryFilter, 1);
        restoreTab(tradeRight, tradeFilter, 2);
    }

    /**
     * Leaves the tab alone for "all". Otherwise it finds the stored filter in the view's value
     * array and sets the tab text to the display item at the same index. No match leaves the text
     * unchanged, and any exception is logged as a warning.
     */
    private void restoreTab(ViewRight categoryRight, String searchSelect, int tabIndex) {
        try {
            if (searchSelect.equals("all")) {
                return;
            }
            for (int j = 0; j < categoryRight.getItemsVaule().length; j++) {
                if (searchSelect.equals(categoryRight.getItemsVaule()[j])) {
                    expandTabView.setTabText(categoryRight.getItems()[j], tabIndex);
                }
            }
        } catch (Exception e) {
            DebugLog.logWarning("GroupDetailActivity", "updateSearchTabTitle e", e.getMessage());
        }
    }
}
