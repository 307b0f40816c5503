/*
 * Drives a search screen whose list header holds category tabs, hot and history keyword views and
 * a banner, all fed by a paged keyword request. onCreate runs initView to wire views and read the
 * intent extras, then switchTab to pick the category, then loadSortMenu and loadSearchResults.
 * loadSearchResults sends the request through LifeRepository and passes the parsed
 * HistorySearchBean to handleResponse. handleResponse fills the keyword views, rebuilds the
 * banner, and either replaces or appends list rows depending on isReset. The shared lifeType picks
 * the category for requests, keyword history, list clicks and the screen that startSearch opens.
 */
package au.com.valtevio.today;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.activity.life.AllServiceFragment;
import au.com.valtevio.today.adapters.life.LifeSortPopAdapter;
import au.com.valtevio.today.adapters.news.RelevantNewsAdapter;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.life.LifeMenuBean;
import au.com.valtevio.today.beans.news.HistorySearchBean;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.news.HotNewsBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.AdsFixTextBinder;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.StatusBarHelper;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.KeyWordView;
import au.com.valtevio.today.views.MyPopupWindow;
import au.com.valtevio.today.views.SearchEditText;
import au.com.valtevio.today.views.SmartListViewHead;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SearchActivity extends SwipeActivity {
    private static final String TAG = "SearchActivity";
    private SmartRefreshLayout refreshLayout;
    private View headerView;
    RelevantNewsAdapter hotNewsAdapter;
    TextView schoolNameView;
    private View searchBarLayout;
    private TextView backView;
    private View divider;
    private SearchEditText searchEdit;
    private KeyWordView hotKeyWords;
    private KeyWordView historyKeyWords;
    private MyPopupWindow sortPopup;
    private TextView newsTab,  lifeTab,descountTab;
    private View newsTabLine,  lifeTabLine,descountTabLine;
    private LinearLayout bannerLayout;
    private JSONObject dataObject;
    private HistorySearchBean searchBean ;
    private ListView hotList;
    private TextView hotNewsTitle;
    /**
     * Index into sortList of the sort entry currently chosen in the popup; forwarded as
     * "positionX" when a search screen is opened.
     */
    int sortPosition=0;
    int selectedIndex = -1;
    /**
     * Category code shared by every request, keyword lookup and click branch; the values this
     * class branches on are 0, 1, 2, 5 and 6848, and loadSortMenu may overwrite it with a menu
     * entry's catid or tid.
     */
    private int lifeType = 1;
    private String searchType = "search_news";
    /**
     * Caller tag read from the "from_tag" extra; "HomeLifeTabFragment" stops switchTab from
     * highlighting any tab, and AllServiceFragment.TAG changes the default sort entry.
     */
    private String fromTag = "MainActivity";

    /**
     * Shared by both keyword views: the tapped chip's tv_keyword text becomes the search term
     * passed to startSearch.
     */
    KeyWordView.KeySelectListener keyWordListener = new KeyWordView.KeySelectListener() {
        @Override
        public void onKeySelected(View clickedKeyView) {
            TextView contentView = (TextView)clickedKeyView.findViewById(R.id.tv_keyword);
            String kw = contentView.getText().toString();
            startSearch(kw);
        }
    };
    private String keyWord = "";
    /**
     * Guards load-more so only one page request is in flight; cleared in the refresh callback and
     * set again on every response or error.
     */
    private boolean canRequest = true;
    /**
     * Copy of the server's "is_page" flag; it starts as "0", so load-more does nothing until a
     * response reports "1".
     */
    private String isPage = "0";
    /**
     * True while a request should replace the list instead of appending to it; handleResponse and
     * the failure paths clear it.
     */
    private boolean isReset = false;
    private int pageNo = 1;
    /**
     * Used only to delay the keyboard; onDestroy drops its pending callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Applies one shared style, the tap listener and the divider view to a keyword view, then
     * marks it Hot or History. Both branches use the current lifeType as category id, so call it
     * after lifeType is final for this response.
     */
    private void bindKeyWordView(KeyWordView keyWordView, String text, KeyWordView.KeySelectListener keySelectListener, boolean isHotKeywords) {
        keyWordView.setText(text);
        keyWordView.setTextSize(14.0F);
        keyWordView.setBackgroundDrawable(R.drawable.button_gray_nosolid_bg);
        keyWordView.setPaddingDp(0.0F, 12.0F, 5.0F, 5.0F);
        keyWordView.setMarginDp(10.0F, 10.0F, 8.0F, 8.0F);

        keyWordView.setOnKeySelectListener(keySelectListener);

        keyWordView.setView( this.divider);

        if (isHotKeywords) {
            keyWordView.setType(KeyWordView.KeyWordType.Hot);
            keyWordView.setCatId(this.lifeType);
        } else {
            keyWordView.setType(KeyWordView.KeyWordType.History);
            keyWordView.setCatId(this.lifeType);
        }
    }

    /**
     * Builds the request for category catId and feeds the result into handleResponse. The page value
     * is "1" on a reset or when the previous result had no rows. Otherwise it is computePage's
     * next number, for example pageNo 1 becomes page "2".
     */
    private void loadSearchResults(int catId) {
        String page = "1";
        String nextPage = "1";
        final int previousPageNo = pageNo;
        // searchBean is null before the first response; the resulting exception is swallowed and
        // the page stays "1".
        try {
            nextPage = computePage(this.searchBean.getRows());
        } catch (Exception ignored) {
        }
        // a reset always requests the first page
        if (isReset) {
            pageNo = 1;
        } else {
            page = nextPage;
        }


        // All values are sent as strings, so the int category and city id are concatenated with an
        // empty string.
        Map<String, String> params = new HashMap<String, String>();

        params.put("catid", "" + catId);
        params.put("domain_id", "" + AppSettings.currentThemeId);

        params.put("version", "202211263");
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("page", page);
        params.put("token", UserSession.token);
        LifeRepository repository = new LifeRepository();
                repository.searchHistory(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(SearchActivity.this) {
                    @Override
                    protected void active(JSONObject data) {
                        try {
                            // Runs before parsing so the refresh layout's finishRefresh() and
                            // finishLoadMore() calls happen even if the body later fails to parse.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                            // The whole "data" object is kept twice: raw in dataObject for the
                            // banner and is_page, and mapped by Gson into searchBean for keywords
                            // and rows.
                            Type listType = new TypeToken<HistorySearchBean>() {}.getType();
                            dataObject = data.getJSONObject("data");
                            searchBean = new Gson().fromJson(data.getJSONObject("data").toString(), listType);

                            // The Message is handed straight to handleResponse on this callback,
                            // not posted through handler; only what 0 does anything there.
                            Message msg = new Message();
                            msg.what = 0;
                            handleResponse(msg);
                            // is_page is read after the list is updated; if the key is missing,
                            // the catch below runs and isPage keeps its old value.
                            canRequest = true;
                            isPage = dataObject.getString("is_page");
                        } catch (Exception e) {
                            // A parse failure unlocks load-more and clears isReset. The what 1
                            // message is ignored by handleResponse, so the list keeps its old
                            // rows.
                            canRequest = true;
                            isReset = false;
                            Message msg = new Message();
                            msg.what = 1;
                            handleResponse(msg);
                            DebugLog.logWarning(TAG, "搜索关键字请求失败 e",e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        pageNo = previousPageNo;
                        canRequest = true;
                        isReset =false;
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        super.onError(throwable);
                    }
                });


    }
    /**
     * Replaces the image with a copy of the drawable tinted by MainActivity.colorPrimary.
     */
    private void tintImage(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(BaseUtils.tintDrawable(drawable, ColorStateList.valueOf(ContextCompat.getColor(this, MainActivity.colorPrimary))));
    }

    /**
     * Returns the next page number as a string and advances pageNo as a side effect. An empty list
     * gives "1" without touching pageNo. If refreshLayout.isRefreshing() returns true, pageNo goes back to
     * 1; otherwise it grows by one.
     */
    private <T> String computePage(List<T> list) {
        if (list.size() <= 0) {
            return "1";
        }
        if (refreshLayout.isRefreshing()) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        return pageNo + "";
    }
    /**
     * Inflates a big-thumbnail ad row for homePageBean. One photo fills the single image; two or
     * more fill the three-image strip; no photos hide the whole row. AdsFixTextBinder then gets
     * the investor, comment count and photo count.
     */
    private View buildBannerView(final HomePageListRowsBean homePageBean, ViewGroup viewGroup) {

        View homeBannerItemView = LayoutInflater.from(this).inflate(R.layout.item_list_ads_big_thumbnail,viewGroup,false);

        // An id of "0" hides the title_lv part; the banner click handler also treats id "0" as a
        // separate case.
        if (homePageBean.get_id().equals("0")) {
            homeBannerItemView.findViewById(R.id.title_lv).setVisibility(View.GONE);
        }
        ((TextView) homeBannerItemView.findViewById(R.id.ads_title)).setText(homePageBean.getTitle());




        ImageView imageView = (ImageView) homeBannerItemView.findViewById(R.id.imageAds);

        LinearLayout threeAdsLayout = (LinearLayout) homeBannerItemView.findViewById(R.id.llAds);

        if (homePageBean.getPhoto().size() > 0) {
            if (homePageBean.getPhoto().size() == 1) {
                imageView.setVisibility(View.VISIBLE);
                threeAdsLayout.setVisibility(View.GONE);
                GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, homePageBean.getPhoto().get(0))).placeholder(R.drawable.base_load_default_list_banner).error(R.drawable.base_load_default_list_banner).fitCenter().into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
                threeAdsLayout.setVisibility(View.VISIBLE);
                ImageView imageView1 = (ImageView) homeBannerItemView.findViewById(R.id.news_item_image);
                ImageView imageView2 = (ImageView) homeBannerItemView.findViewById(R.id.news_item_image_2);
                ImageView imageView3 = (ImageView) homeBannerItemView.findViewById(R.id.news_item_image_3);

                GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, homePageBean.getPhoto().get(0))).placeholder(R.drawable.base_load_default_list_banner).error(R.drawable.base_load_default_list_banner).fitCenter().into(imageView1);
                GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, homePageBean.getPhoto().get(1))).placeholder(R.drawable.base_load_default_list_banner).error(R.drawable.base_load_default_list_banner).fitCenter().into(imageView2);
                // With exactly two photos the third slot is INVISIBLE rather than GONE, so it
                // keeps its space and the first two images keep their size.
                if (homePageBean.getPhoto().size() > 2) {
                    GlideHelper.with(this).load(ImageLoader.getGlideUrl(this, homePageBean.getPhoto().get(2))).placeholder(R.drawable.base_load_default_list_banner).error(R.drawable.base_load_default_list_banner).fitCenter().into(imageView3);
                } else {
                    imageView3.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // The row is still returned and added by the caller, but it takes no space.
            homeBannerItemView.setVisibility(View.GONE);
        }
        AdsFixTextBinder.bindFixText(homeBannerItemView,homePageBean.getInvestor(),homePageBean.getComm_nums(),homePageBean.getPhoto().size());
        return homeBannerItemView;
    }


    /**
     * Opens a results screen for kd; nothing is searched here. lifeType 0 goes to
     * SearchAllActivity with only the keyword and lifeType. Every other value goes to
     * SearchByTypeActivity, which also receives searchType, fromTag and sortPosition.
     */
    private void startSearch(String kd)
    {
        if(lifeType == 0)
        {
            Intent intent = new Intent(this, SearchAllActivity.class);
            intent.putExtra("kd", kd);
            intent.putExtra("lifeType", lifeType);
            BaseUtils.startActivityWithAnim(this, intent);
        }
        else
        {
            Intent intent = new Intent(this, SearchByTypeActivity.class);
            intent.putExtra("kd", kd);
            intent.putExtra("type", searchType);
            intent.putExtra("lifeType", lifeType);
            intent.putExtra("from_tag", fromTag);
            intent.putExtra("positionX", sortPosition);
            BaseUtils.startActivityWithAnim(this, intent);
        }
        new StringBuilder().append(this.lifeType).append("DDDD");

    }


    /**
     * Clears every tab highlight, then highlights one tab and sets searchType and lifeType: index
     * 0 gives 1, index 2 gives 2, index 3 gives 6848. Any other index, such as 1, leaves lifeType
     * unchanged and no tab highlighted. It ends by reloading saved history keywords for the
     * resulting lifeType. Any exception is swallowed.
     */
    private void switchTab(int index) {
        try {


            newsTab.setTextColor(getResources().getColor(R.color.text_second_color));
            lifeTab.setTextColor(getResources().getColor(R.color.text_second_color));
            descountTab.setTextColor(getResources().getColor(R.color.text_second_color));

            newsTabLine.setVisibility(View.GONE);
            lifeTabLine.setVisibility(View.GONE);
            descountTabLine.setVisibility(View.GONE);

            // For this caller all tabs stay unhighlighted and lifeType keeps the value from the
            // intent.
            if (fromTag.equals("HomeLifeTabFragment"))
                return;

            switch (index) {
                case 0:
                    searchType = "search_news";
                    lifeType = 1;
                    newsTab.setTextColor(getResources().getColor(R.color.text_main_color));
                    newsTabLine.setVisibility(View.VISIBLE);
                    break;

                case 2:
                {
                    searchType = "search_life";
                    lifeType = 2;
                    lifeTab.setTextColor(getResources().getColor(R.color.text_main_color));
                    lifeTabLine.setVisibility(View.VISIBLE);
                }
                break;

                case 3:
                {
                    searchType = "search_descount";
                    lifeType = 6848;
                    descountTab.setTextColor(getResources().getColor(R.color.text_main_color));
                    descountTabLine.setVisibility(View.VISIBLE);
                }
                break;
            }
            // History is stored per category, so it must be read after lifeType is set above.
            List<String> kds =BaseUtils.getSearchHistory(this, this.lifeType);
            // With no saved keywords the history view keeps whatever items it already shows.
            if (kds == null || kds.isEmpty()) {
                return;
            }
            // Each saved string is wrapped in a Tags_rows bean, because KeyWordView.setItems takes
            // beans rather than strings.
            List<HistorySearchBean.Tags_rows> rows = new ArrayList();
            for (int i = 0; i < kds.size(); i++) {
                HistorySearchBean.Tags_rows row = new HistorySearchBean().new Tags_rows();
                row.setKd( kds.get(i));
                rows.add(row);
            }

            historyKeyWords.setItems(rows);


        }
        catch (Exception ignored)
        {

        }

    }

    /**
     * Wires the list, refresh callbacks, header tabs, search bar and keyword views, and reads
     * lifeType, from_tag and key_word from the intent. It must run before switchTab and
     * loadSearchResults, because those use the header views and fields set here.
     */
    private void initView() {

        this.refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        this.hotList = (ListView) findViewById(R.id.hot_list);
        ScrollLoadHelper.attachListLoadMore(hotList, this.refreshLayout);

        this.refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        // onLoadMore is the load-more path and onRefresh is the pull-to-refresh path; both
        // request the current lifeType through loadSearchResults.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // next page only when the server reports more pages
                if (canRequest) {
                    // Locks further load-more calls until the response or error handler sets
                    // canRequest back to true.
                    canRequest = false;
                    if (isPage.equals("1")) {
                        loadSearchResults(lifeType);
                    } else {
                        layout.finishLoadMore();
                    }
                } else {
                    layout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                // reload from the first page
                isReset = true;
                loadSearchResults(lifeType);
            }
        });
        refreshLayout.setRefreshHeader(new SmartListViewHead(this));
        this.refreshLayout.setHeaderHeight(80.0F);
        this.headerView = LayoutInflater.from(this).inflate(R.layout.activity_search_heard,null);
        // The header occupies adapter position 0, so list rows start at position 1.
        this.hotList.addHeaderView(headerView);
        hotNewsAdapter = new RelevantNewsAdapter(this);
        this.hotList.setAdapter(hotNewsAdapter);
        this.hotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header; a row at position n maps to bean n - 1.
                if (position > 0) {
                    HotNewsBean  bean = (HotNewsBean) hotNewsAdapter.getBean(position-1);
                    if (bean == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("新闻标题", bean.getTitle());
                        UserUtils.trackEvent(SearchActivity.this, "打开相关新闻",  jsonObject);
                    }catch (Exception e)
                    {
                        DebugLog.logWarning(TAG, "recordEvent e",e.getMessage());
                    }
                    // News-like categories open the bean's redirect URL. Other categories parse
                    // classify as a category id, and a non-numeric or non-positive value opens
                    // nothing.
                    if ((lifeType == 1 || lifeType == 6848 || lifeType == 5))
                        NewsUtils.openAdLink(SearchActivity.this, bean.getRedicurl());
                    else {

                        String tid = bean.getClassify();
                        int categoryId = 0;
                        try {
                            categoryId =  Integer.parseInt(tid);
                        } catch (Exception ignored) {

                        }
                        if (categoryId > 0) {
                            LifeUtils.startLifeDetail(SearchActivity.this, bean.get_id(), categoryId, LifeTidUtils.getCategoryName(categoryId), LifeTidUtils.getCategoryKey(categoryId), "");
                        }
                    }}
            }
        });
        DebugLog.logWarning(TAG, "搜索类型 searchType",headerView +"");
        try {
            // A missing extras bundle throws here; the catch keeps the field defaults: lifeType 1,
            // "MainActivity" and an empty keyword.
            this.lifeType = getIntent().getExtras().getInt("lifeType",1);
            this.fromTag = getIntent().getExtras().getString("from_tag","MainActivity");
            this.keyWord = getIntent().getExtras().getString("key_word","");
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "initView e",e.getMessage());
        }


        // Any category other than 1, including 6848, starts with "search_life"; switchTab may
        // change this later.
        searchType = lifeType == 1? "search_news":"search_life";

        this.newsTab = (TextView) headerView.findViewById(R.id.tv_tabtitle_news);
        this.newsTabLine = headerView.findViewById(R.id.line_tab_news);

        headerView.findViewById(R.id.layout_tab_news).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final int wVersionType = 1;

                // Tapping the already-active tab does nothing; otherwise the category switches and
                // refreshLayout.autoRefresh() is called. The life and discount tabs below follow the same
                // pattern with 2 and 6848.
                if (lifeType != wVersionType) {
                    switchTab(0);
                    refreshLayout.autoRefresh();
                }
            }
        });

        this.lifeTab = (TextView) headerView.findViewById(R.id.tv_tabtitle_life);
        this.lifeTabLine = headerView.findViewById(R.id.line_tab_life);

        headerView.findViewById(R.id.layout_tab_life).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final int wVersionType = 2;
                if (lifeType != wVersionType) {
                    switchTab(2);
                    refreshLayout.autoRefresh();
                }
            }
        });


        this.descountTab = (TextView) headerView.findViewById(R.id.tv_tabtitle_descount);
        this.descountTabLine = headerView.findViewById(R.id.line_tab_descount);

        headerView.findViewById(R.id.layout_tab_descount).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final int wVersionType = 6848;
                if (lifeType != wVersionType) {
                    switchTab(3);
                    refreshLayout.autoRefresh();
                }
            }
        });


        searchBarLayout = findViewById(R.id.layout_id);
        divider = headerView.findViewById(R.id.divider);
        StatusBarHelper.setAdaptiveStatusBarColor(this);
        this.backView = (TextView) findViewById(R.id.headTV);
        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Submitting an empty or null query is ignored; otherwise startSearch opens the results
        // screen for the current lifeType.
        this.searchEdit = (SearchEditText) findViewById(R.id.edit);

        this.searchEdit.setIconPosition(SearchEditText.IconPosition.Left);
        searchEdit.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                String kd = searchEdit.getText().toString();
                DebugLog.logWarning(TAG, "搜索 kd",kd);
                if (BaseUtils.isEmptyOrNull(kd))
                    return;
                startSearch(kd);
                DebugLog.logWarning(TAG, "搜索 lifeType", lifeType+"");
            }
        });

        // A keyword equal to the hint text "搜一搜！" is treated as no keyword, so the hint is not
        // copied into the field.
        if ((!keyWord.isEmpty()) && (!keyWord.equals("搜一搜！"))) {
            this.searchEdit.setText(keyWord);
        }
        // The keyboard is requested after 200 ms instead of immediately; onDestroy removes this
        // runnable if the screen closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(searchEdit,SearchActivity.this);
            }
        },200);
        this.hotKeyWords = (KeyWordView) headerView.findViewById(R.id.key);
        this.historyKeyWords = (KeyWordView) headerView.findViewById(R.id.history);
        this.bannerLayout = (LinearLayout) headerView.findViewById(R.id.ll_banner);
        hotNewsTitle = (TextView) headerView.findViewById(R.id.hot_news_title);
        // Title per category: 1 gives "热门新闻", 6848 gives "热门折扣", 2 and any other value give
        // "最近访问", and 5 keeps the layout's text. handleResponse repeats this mapping after each
        // load.
        try {
            switch (lifeType) {
                case 1:
                    hotNewsTitle.setText("热门新闻");

                    break;

                case 6848:
                    hotNewsTitle.setText("热门折扣");

                    break;

                case 2:
                    hotNewsTitle.setText("最近访问");

                    break;

                case 5:
                    break;

                default:
                    hotNewsTitle.setText("最近访问");
                    break;
            }}
        catch (Exception e) {
            hotNewsTitle.setText("热门新闻");
        }
    }
    /**
     * Sort entries from the cached menu; loadSortMenu appends to it on every call.
     */
    private List<LifeMenuBean.SortBean> sortList = new ArrayList<>();
    /**
     * Sets up the sort selector and its popup grid from a cached LifeMenuBean. It picks a default
     * entry (second-to-last for AllServiceFragment, otherwise the last). Outside categories 1 and
     * 6848 it replaces lifeType with that entry's catid. sortList needs at least two entries, or
     * the sortList.get below throws.
     */
    public void loadSortMenu() {
        LifeMenuBean lifeMenu = ContentCache.getInstance().loadObject("http://cdn36.app.example/config/appInfo/lifeIndex.json", this, LifeMenuBean.class);


        sortList.addAll(lifeMenu.catesort);
        schoolNameView = (TextView) findViewById(R.id.tv_school_name);
        schoolNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                schoolNameView.setSelected(true);

                sortPopup.showAsDropDown(findViewById(R.id.layout_id));
            }
        });
        // Categories 1 and 6848 hide the sort selector and show the hint; the others keep the
        // selector and hide the search icon instead.
        if(lifeType == 1 || lifeType == 6848) {
            schoolNameView.setVisibility(View.GONE);
            ((EditText)findViewById(R.id.edit)).setHint("搜一搜！");
        }
        else {
            searchEdit.setIconShow(false);
        }

        View  contentView = null;
        // The popup is built once; its width is -1, which is MATCH_PARENT in
        // ViewGroup.LayoutParams, and its height is the full screen height.
        if (sortPopup == null) {
            contentView = this.getLayoutInflater().inflate(R.layout.sort_pop, null);
            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            sortPopup = new MyPopupWindow(contentView, -1, displayMetrics.heightPixels);
        }
        sortPopup.setAnimationStyle(R.style.PopupWindowAnimation);
        sortPopup.setFocusable(true);
        sortPopup.setOutsideTouchable(true);
        // A fully transparent background is set together with outside-touchable so that taps
        // outside the popup can close it.
        sortPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                schoolNameView.setSelected(false);
                sortPopup.dismiss();
            }
        });

        GridView lv_school = (GridView) contentView.findViewById(R.id.lv_school);
        final LifeSortPopAdapter sortAdapter = new LifeSortPopAdapter(this, sortList);

        // With five entries, for example, AllServiceFragment selects index 3 and every other
        // caller selects index 4.
        if (fromTag.equals(AllServiceFragment.TAG)) {
            sortAdapter.selectedPosition   =sortList.size()-2;
            searchEdit.setHint("找本地服务");

        } else {
            sortAdapter.selectedPosition   =sortList.size()-1;

        }
        sortPosition =  sortAdapter.selectedPosition;
        schoolNameView.setText(sortList.get(sortPosition).name);
        // This runs before onCreate starts the first request, so that request uses the lifeType
        // value set here.
        if ((lifeType != 1) && (lifeType != 6848)) {
            lifeType = sortList.get(sortPosition).catid;
        }
        lv_school.setAdapter(sortAdapter);
        // Picking an entry moves the highlight, updates the selector label, closes the popup and
        // sets lifeType from the entry's tid (not catid). If the field holds text it opens a
        // search immediately.
        lv_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortAdapter.selectedPosition = position;
                sortPosition = position;
                sortAdapter.notifyDataSetChanged();
                schoolNameView.setSelected(false);
                schoolNameView.setText(sortList.get(position).name);

                sortPopup.dismiss();
                lifeType = sortList.get(position).tid;
                String kd = searchEdit.getText().toString();
                DebugLog.logWarning(TAG, "搜索 kd",kd);
                if (BaseUtils.isEmptyOrNull(kd))
                    return;
                startSearch(kd);
                DebugLog.logWarning(TAG, "搜索 lifeType", lifeType+"");
            }
        });
    }
    /**
     * Only what 0 is handled. It binds both keyword views, shows the server's hot tags, and
     * rebuilds the banner from dataObject. It then replaces the list rows when isReset is set or
     * appends them otherwise, and finally clears isReset. Other what values change nothing.
     */
    public void handleResponse(Message msg) {
        if (msg.what == 0) {
            // Both keyword views are rebound on every response so their category id follows the
            // current lifeType.
            bindKeyWordView(hotKeyWords, "热门搜索", keyWordListener, true);
            hotKeyWords.showHistory(searchBean.getTags_rows());
            bindKeyWordView(historyKeyWords, "历史搜索", keyWordListener, false);

            final HomePageListRowsBean banner = new HomePageListRowsBean();

            // The old banner is removed before parsing, so a response without a "banner" object
            // leaves the banner area empty.
            try {
                bannerLayout.removeAllViews();
                JSONObject adsArray = dataObject.getJSONObject("banner");
                banner.set_id(adsArray.getString("_id"));
                banner.setTitle(adsArray.getString("title"));
                List<String> photos = new ArrayList<>();
                // Only one photo is read, so buildBannerView always takes its single-image branch
                // for this banner.
                photos.add( adsArray.getString("photo"));
                banner.setPhoto(photos);
                banner.setUrl( adsArray.getString("url"));
                View bannerView = buildBannerView(banner, bannerLayout);
                bannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Id "0" opens the ad as a news page with its id, url and title; any
                            // other id opens the url as a link. The analytics event is sent even
                            // if opening fails.
                            if (banner.get_id().equals("0")) {
                                List<AdBean>adList = new ArrayList<>();
                                for (int i=0;i< UrlConfig.adList.size();++i) {
                                    AdBean adBean = UrlConfig.adList.get(i);
                                    if (adBean.get_id().equals("0"))
                                    adList.add(adBean);
                                }

                                NewsUtils.openAdNews(SearchActivity.this, banner.get_id(), banner.getUrl(), banner.getTitle());
                            } else
                            {
                                NewsUtils.openAdLink(SearchActivity.this, banner.getUrl());
                            }
                        }catch (Exception ignored){
                        }
                        try  {
                            UserUtils.sendEvent("列表广告","搜索",banner.getTitle());
                        }catch (Exception e){
                            DebugLog.logMessage(TAG,"列表广告统计出错");
                        }

                    }
                });
                bannerLayout.addView(bannerView);

            } catch (Exception e) {
                DebugLog.logMessage(TAG, "json error" + e.getMessage());
            }

            try {
                // A reset swaps in the new rows and forces a redraw. A later page appends to the
                // rows already shown, so page 2 follows page 1.
                if (this.isReset) {

                    this.hotNewsAdapter.replaceBeans(this.searchBean.getRows());
                    this.hotNewsAdapter.notifyDataSetChanged();
                } else {
                    this.hotNewsAdapter.appendBeans(this.searchBean.getRows());
                }

                switch (this.lifeType) {
                    case 1:
                        hotNewsTitle.setText("热门新闻");

                        break;

                    case 6848:
                        hotNewsTitle.setText("热门折扣");

                        break;

                    case 2:
                        hotNewsTitle.setText("最近访问");

                        break;

                    case 5:
                        break;

                    default:
                        hotNewsTitle.setText("最近访问");
                        break;
                }}
            catch (Exception e) {
                hotNewsTitle.setText("热门新闻");
            }
            // Cleared last so the next load-more appends unless another reset is requested.
            this.isReset = false;
        }
    }


    /**
     * Shows the soft keyboard only if the view actually takes focus.
     */
    public void showKeyboard(View view,Context ctx) {

        if(view.requestFocus()){
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Failures in initView are swallowed, so later steps run with whatever views were found
        // before the failure.
        try {
            initView();
        } catch (Exception e) {
        }


        try {
            // From MainActivity, category 1 opens the news tab and any other category opens the
            // discount tab.
            if (fromTag.equals("MainActivity")) {
                if (lifeType == 1) {

                    switchTab(0);

                } else {
                    switchTab(3);
                }

            } else {
                // Here lifeType is used as the tab index: 2 matches the life tab, while 1 matches
                // no case and leaves every tab unhighlighted.
                switchTab(lifeType);
            }
        } catch (Exception e) {
            switchTab(0);
        }

        if (lifeType != 2) {
            getIntent().hasExtra("lifeType");
        }

        // The tab row is hidden, so after this point only the intent, switchTab and the sort menu
        // decide the category.
        this.headerView.findViewById(R.id.layout_tab_type).setVisibility(View.GONE);
        refreshLayout.setEnableRefresh(false);
        // The first load is a reset so it requests page 1 and replaces the list contents.
        loadSortMenu();
        isReset = true;
        loadSearchResults(lifeType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    /**
     * Maps a category id to a label: 5 gives "视频", 2 gives "生活", and 1 or any other id gives "新闻".
     */
    private String categoryName(int categoryId) {

        String cat = "新闻";

        switch (categoryId) {
            case 1:
                cat = "新闻";
                break;

            case 5:
                cat = "视频";
                break;

            case 2:
                cat = "生活";
                break;
        }
        return cat;
    }}
