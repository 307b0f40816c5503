/*
 * Builds the life-section home screen. It has a collapsing header that shows either a day/night
 * image or an ad slider, a search bar, a city picker, and a RecyclerView whose
 * VirtualLayoutManager stacks a header menu, a category grid, a tool grid, three ad slots and
 * browse history through one DelegateAdapter. onCreateView calls bindViews first, which creates
 * every adapter and seeds it from SharedPreferences and ContentCache, and only then starts
 * loadMenuConfig and loadHotNews, whose callbacks write into those adapters. City changes and
 * history updates arrive as LoginEvent objects, and onResume reloads server browse history.
 * Category taps route through onLifeItemClick, which picks a screen by WeChat id, URL or cateid.
 */
package au.com.valtevio.today.fragment.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SearchActivity;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.MainLifeActivity;
import au.com.valtevio.today.activity.life.HouseRentActivity;
import au.com.valtevio.today.activity.life.LifeFlutterHomeActivity;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.activity.life.LifeMarketActivity;
import au.com.valtevio.today.activity.life.LifePetActivity;
import au.com.valtevio.today.activity.life.LifePublishIndexActivity;
import au.com.valtevio.today.activity.life.SchoolActivity;
import au.com.valtevio.today.activity.life.TakeawayActivity;
import au.com.valtevio.today.activity.life.YellowPgeListActivity;
import au.com.valtevio.today.beans.BaseRes;
import au.com.valtevio.today.beans.life.HistoryBean;
import au.com.valtevio.today.beans.life.LifeHotnewsBean;
import au.com.valtevio.today.beans.life.LifeMenuBean;
import au.com.valtevio.today.fragment.BottomTypeBindable;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.sortlistview.CityActivity;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChannelUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.StatusBarHelper;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.vadapters.life.lifeyellow.HistoryAdapter;
import au.com.valtevio.today.vadapters.life.lifeyellow.HomeHeadAdapter;
import au.com.valtevio.today.vadapters.life.lifeyellow.LifeMenuAdapter;
import au.com.valtevio.today.vadapters.life.lifeyellow.ToolMenuAdapter;
import au.com.valtevio.today.vadapters.life.lifeyellow.YellowHotNewsAdapter;
import au.com.valtevio.today.vadapters.news.NewsListAdapter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnykov.fab.FloatingActionButton;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import au.com.valtevio.today.repository.FavoriteStore;

import au.com.valtevio.today.event.LoginEvent;
import au.com.valtevio.today.event.CityChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.callback.ActionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 易生活主页
 */
public class LifeHomeFragment extends Fragment implements BottomTypeBindable, ActionListener {
    /**
     * Used as the log tag and as the from_tag extra sent to SearchActivity, so the receiving
     * screen sees this string, not the class name.
     */
    public static final String TAG = "HomeLifeTabFragment";

    /**
     * Single list that hosts all section adapters; it is also the target of the scroll-to-top
     * action and of the floating publish button.
     */
    private RecyclerView lifeRecycler;
    View rootView;
    public TextView cityText, schoolNameText;
    private LinearLayout cityLayout, searchLayout;
    private View editLayout;
    private SliderLayout slider;
    private ImageView backButton;
    private PagerIndicator sliderIndicator;
    /**
     * Slider ad entries in display order. It stays null until read from cache key "1000" or set by
     * updateSlideAds, whose string comparison treats null as always changed.
     */
    private JSONArray slideAds;
    /**
     * Menu config from ContentCache. It supplies the header back images, default category rows,
     * tools and trade-market entries when the SharedPreferences cache is empty.
     */
    LifeMenuBean lifeMenu;  //生活版块首页图标

    private final int requestCode = 1000;
    /**
     * Last vertical offset from the AppBarLayout listener, zero or negative; setUserVisibleHint
     * reuses it to restore toolbar transparency without waiting for a scroll.
     */
    int scrollOffset;
    /**
     * Kept in a field and added in onCreateView; its offset handling is what drives
     * updateToolbarAlpha while the app bar scrolls.
     */
    AppBarLayout.OnOffsetChangedListener offsetListener;
    private ImageView headerImage;
    /**
     * Browsing history from FavoriteStore. Only bindViews and the history LoginEvent replace it,
     * so server rows loaded in loadBrowseHistory go to historyAdapter but never into this list,
     * and the tool-expansion checks count only these local entries.
     */
    List<HistoryBean> historyList = new ArrayList<HistoryBean>();

    /**
     * Ads from the latest hot-news response; indexes 0, 1 and 2 fill the top, middle and bottom ad
     * slots.
     */
    List<LifeHotnewsBean.AdsListBean> adsList = new ArrayList<LifeHotnewsBean.AdsListBean>();
    /**
     * One Intent reused by several navigation paths: callers set its class and extras, then
     * openLifeCategory or onToolClick adds flags and starts it. Extras put by an earlier
     * navigation stay on the object.
     */
    private Intent intent = new Intent();
    private HomeHeadAdapter headerAdapter;
    private LifeMenuAdapter newsAdapter;
    private ToolMenuAdapter toolAdapter;
    private HistoryAdapter historyAdapter;
    private YellowHotNewsAdapter yellowPageAdapter;
    /**
     * Concatenates the section adapters in list order; the adapter list is handed to it once, in
     * bindViews.
     */
    private DelegateAdapter delegateAdapter;
    /**
     * The three ad slots share the same constructor arguments and differ only by their position in
     * the adapter list; bindHotNews sets or clears each one.
     */
    private NewsListAdapter adsAdapterTop;
    private NewsListAdapter adsAdapterMiddle;
    private NewsListAdapter adsAdapterBottom;

    public LifeHomeFragment() {
    }

    // 华为渠道下，配置里 news_opt 为 0 或读取失败时隐藏部分入口
    private boolean shouldHideNews() {
        // Returns true only on the "huawei" channel when the saved config JSON has news_opt equal
        // to 0. It also returns true there when that JSON cannot be read or lacks the key, since
        // opt then stays 0. Every other channel gets false, and SharedPreferences is re-read on
        // each call.
        boolean isHuawei = ChannelUtils.getChannel(getContext()).equals("huawei");
        boolean newsOpt = false;
        if (isHuawei) {
            int opt = 0;
            try {
                // The config JSON is stored under a key with the same name as its preferences
                // file.
                JSONObject json = new JSONObject(getActivity().getSharedPreferences(UrlConfig.checkPortKey, Context.MODE_PRIVATE)
                        .getString(UrlConfig.checkPortKey, ""));
                opt = json.getInt("news_opt");
            } catch (Exception ignored) {
            }
            if (opt == 0) {
                newsOpt = true;
            }
        }
        return newsOpt;
    }

    /**
     * Saves category rows from the hot-news response as Gson JSON so loadLifeRows can show them on
     * the next bindViews, before any network call finishes. It is skipped when the fragment is
     * detached, and commit writes synchronously.
     */
    private void saveLifeRowsCache(List<LifeMenuBean.LifeBean> rows) {
        if (getActivity() != null && this.isAdded()) {
            getActivity().getSharedPreferences("LIFE_MEUNU_CACHE", Context.MODE_PRIVATE)
                    .edit()
                    .putString("LIFE_ROWS", new Gson().toJson(rows))
                    .commit();
        }
    }

    /**
     * Same as saveLifeRowsCache but for the tool entries, under key LIFE_TOOLS in the same
     * preferences file.
     */
    private void saveLifeToolsCache(List<LifeMenuBean.ToolBean> rows) {
        if (getActivity() != null && this.isAdded()) {
            getActivity().getSharedPreferences("LIFE_MEUNU_CACHE", Context.MODE_PRIVATE)
                    .edit()
                    .putString("LIFE_TOOLS", new Gson().toJson(rows))
                    .commit();
        }
    }

    /**
     * In hide mode, returns a new list without the rows titled "其他" and "交易市场"; otherwise returns
     * the same list object. For the 16-row fixed list in loadLifeRows this leaves 14 rows.
     */
    private List<LifeMenuBean.LifeBean> filterHiddenBeans(List<LifeMenuBean.LifeBean> lifeRows) {
        List<LifeMenuBean.LifeBean> filtered;
        if (!shouldHideNews()) {
            return lifeRows;
        }
        filtered = new ArrayList<>();
        for (LifeMenuBean.LifeBean bean : lifeRows) {
            if (!bean.getTitle().equals("其他") && !bean.getTitle().equals("交易市场")) {
                filtered.add(bean);
            }
        }
        return filtered;
    }

    /**
     * Returns category rows for the grid: in hide mode a fixed list parsed from the inline JSON,
     * otherwise the rows cached by saveLifeRowsCache. It returns null when the fragment is
     * detached or the cache is empty, and bindViews then uses lifeMenu's rows instead.
     */
    private List<LifeMenuBean.LifeBean> loadLifeRows() {
        if (getActivity() != null && this.isAdded()) {
            String json;
            if (shouldHideNews()) {
                // bindViews creates newsAdapter just before calling this method, so the show-more
                // entry is turned off for the grid this list feeds.
                if (newsAdapter != null) {
                    newsAdapter.setShowIndicator(false);
                }
                // 隐藏模式下使用的固定分类列表
                String hiddenJson = "[\n" +
                        "    {\n" +
                        "        \"_id\": 701904164404022,\n" +
                        "        \"photo\": \"https://images-a.example/2019/ad/20190121/22c2e2f566c0f5183b4dd59de147a694.png\",\n" +
                        "        \"iconpic\": \"\",\n" +
                        "        \"cateid\": 163,\n" +
                        "        \"title\": \"房屋出租\",\n" +
                        "        \"subtitle\": \"\",\n" +
                        "        \"url\": \"\",\n" +
                        "        \"jump_title\": \"\",\n" +
                        "        \"sortnums\": 1,\n" +
                        "        \"isnew\": 0,\n" +
                        "        \"jump_type\": 0\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"_id\": 701904164444007,\n" +
                        "        \"photo\": \"https://images-a.example/2019/ad/20190121/f06ae2910e721d34aac5c8eb8a31110b.png\",\n" +
                        "        \"iconpic\": \"\",\n" +
                        "        \"cateid\": 167,\n" +
                        "        \"title\": \"招聘信息\",\n" +
                        "        \"subtitle\": \"\",\n" +
                        "        \"url\": \"\",\n" +
                        "        \"jump_title\": \"\",\n" +
                        "        \"sortnums\": 2,\n" +
                        "        \"isnew\": 0,\n" +
                        "        \"jump_type\": 0\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"_id\": 701904164490063,\n" +
                        "        \"photo\": \"https://images-a.example/2019/ad/20190121/313185339d5b3007ed84ffaa58d02bab.png\",\n" +
                        "        \"iconpic\": \"\",\n" +
                        "        \"cateid\": 171,\n" +
                        "        \"title\": \"交易市场\",\n" +
                        "        \"subtitle\": \"\",\n" +
                        "        \"url\": \"\",\n" +
                        "        \"jump_title\": \"\",\n" +
                        "        \"sortnums\": 3,\n" +
                        "        \"isnew\": 0,\n" +
                        "        \"jump_type\": 0\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"_id\": 701904164526031,\n" +
                        "        \"photo\": \"https://images-a.example/2019/ad/20190121/5554a165898f1bdc8a9e0f799674445f.png\",\n" +
                        "        \"iconpic\": \"\",\n" +
                        "        \"cateid\": 172,\n" +
                        "        \"title\": \"汽车买卖\",\n" +
                        "        \"subtitle\": \"\",\n" +
                        "        \"url\": \"\",\n" +
                        "        \"jump_title\": \"\",\n" +
                        "        \"sortnums\": 4,\n" +
                        "        \"isnew\": 0,\n" +
                        "        \"jump_type\": 0\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"_id\": 701904164558048,\n" +
                        "        \"photo\": \"https://images-a.example/2019/ad/20190121/93eddb9f4af7a3346a8e5f63b3007b57.png\",\n" +
                        "        \"iconpic\": \"\",\n" +
                        "        \"cateid\": 164,\n" +
                        "        \"title\": \"房屋求租\",\n" +
                        "        \"subtitle\": \"\",\n" +
                        "        \"url\": \"\",\n" +
                        "        \"jump_title\": \"\",\n" +
                        "        \"sortnums\": 5,\n" +
                        "        \"isnew\": 0,\n" +
                        "        \"jump_type\": 0\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"_id\": 701904164648029,\n" +
                        "        \"photo\": \"https://images-b.example/2019/ad/20190121/e3d594d86dd656f71926d9eb6b712ade.png\",\n" +
                        "        \"iconpic\": \"\",\n" +
                        "        \"cateid\": 283,\n" +
                        "        \"title\": \"宠物交易\",\n" +
                        "        \"subtitle\": \"\",\n" +
                        "        \"url\": \"\",\n" +
                        "        \"jump_title\": \"\",\n" +
                        "        \"sortnums\": 15,\n" +
                        "        \"isnew\": 0,\n" +
                        "        \"jump_type\": 0\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"_id\": 701904164604051,\n" +
                        "        \"photo\": \"https://images-b.example/2019/ad/20190121/fddb50379bec4a132ea1f93a99dc01b1.png\",\n" +
                        "        \"iconpic\": \"\",\n" +
                        "        \"cateid\": 282,\n" +
                        "        \"title\": \"餐饮美食\",\n" +
                        "        \"subtitle\": \"\",\n" +
                        "        \"url\": \"\",\n" +
                        "        \"jump_title\": \"\",\n" +
                        "        \"sortnums\": 16,\n" +
                        "        \"isnew\": 0,\n" +
                        "        \"jump_type\": 0\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"_id\": 701904164698016,\n" +
                        "        \"photo\": \"https://images-b.example/2019/ad/20190121/0c343fe9fd9e09e27b438131682aaed0.png\",\n" +
                        "        \"iconpic\": \"\",\n" +
                        "        \"cateid\": 173,\n" +
                        "        \"title\": \"教科书\",\n" +
                        "        \"subtitle\": \"\",\n" +
                        "        \"url\": \"\",\n" +
                        "        \"jump_title\": \"\",\n" +
                        "        \"sortnums\": 17,\n" +
                        "        \"isnew\": 0,\n" +
                        "        \"jump_type\": 0\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"_id\": 701904164725045,\n" +
                        "        \"photo\": \"https://images-b.example/2019/ad/20190121/59f1332ef33538484ca78bdb049d4caf.png\",\n" +
                        "        \"iconpic\": \"\",\n" +
                        "        \"cateid\": 281,\n" +
                        "        \"title\": \"生意转让\",\n" +
                        "        \"subtitle\": \"\",\n" +
                        "        \"url\": \"\",\n" +
                        "        \"jump_title\": \"\",\n" +
                        "        \"sortnums\": 18,\n" +
                        "        \"isnew\": 0,\n" +
                        "        \"jump_type\": 0\n" +
                        "    },{\n" +
                        "        \"_id\": 701905376463031,\n" +
                        "        \"photo\": \"https://images-b.example/2019/ad/20190131/6d4d129594be501bb70b99b0a0fa4f41.png\",\n" +
                        "        \"iconpic\": \"\",\n" +
                        "        \"cateid\": 184,\n" +
                        "        \"title\": \"搬家搬运\",\n" +
                        "        \"subtitle\": \"\",\n" +
                        "        \"url\": \"\",\n" +
                        "        \"jump_title\": \"\",\n" +
                        "        \"sortnums\": 21,\n" +
                        "        \"isnew\": 0,\n" +
                        "        \"jump_type\": 0\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"_id\": 701905376701032,\n" +
                        "        \"photo\": \"https://images-b.example/2019/ad/20190131/aee3e8b42306e877a84c851427ebde9e.png\",\n" +
                        "        \"iconpic\": \"\",\n" +
                        "        \"cateid\": 185,\n" +
                        "        \"title\": \"清洁服务\",\n" +
                        "        \"subtitle\": \"\",\n" +
                        "        \"url\": \"\",\n" +
                        "        \"jump_title\": \"\",\n" +
                        "        \"sortnums\": 22,\n" +
                        "        \"isnew\": 0,\n" +
                        "        \"jump_type\": 0\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"_id\": 701908443971067,\n" +
                        "        \"photo\": \"https://images-a.example/2019/ad/20190221/57293657c6047235bb6db2ff95f6ea67.png\",\n" +
                        "        \"iconpic\": \"\",\n" +
                        "        \"cateid\": 182,\n" +
                        "        \"title\": \"装修建筑\",\n" +
                        "        \"subtitle\": \"\",\n" +
                        "        \"url\": \"\",\n" +
                        "        \"jump_title\": \"\",\n" +
                        "        \"sortnums\": 25,\n" +
                        "        \"isnew\": 0,\n" +
                        "        \"jump_type\": 0\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"_id\": 701908444033067,\n" +
                        "        \"photo\": \"https://images-a.example/2019/ad/20190221/78f734f8f946a25b446e7439fb464a7b.png\",\n" +
                        "        \"iconpic\": \"\",\n" +
                        "        \"cateid\": 6361,\n" +
                        "        \"title\": \"花园园艺\",\n" +
                        "        \"subtitle\": \"\",\n" +
                        "        \"url\": \"\",\n" +
                        "        \"jump_title\": \"\",\n" +
                        "        \"sortnums\": 27,\n" +
                        "        \"isnew\": 0,\n" +
                        "        \"jump_type\": 0\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"_id\": 701908444106006,\n" +
                        "        \"photo\": \"https://images-a.example/2019/ad/20190221/d91d84780f64c2f7eaf28ab2561fec54.png\",\n" +
                        "        \"iconpic\": \"\",\n" +
                        "        \"cateid\": 197,\n" +
                        "        \"title\": \"汽车维修\",\n" +
                        "        \"subtitle\": \"\",\n" +
                        "        \"url\": \"\",\n" +
                        "        \"jump_title\": \"\",\n" +
                        "        \"sortnums\": 29,\n" +
                        "        \"isnew\": 0,\n" +
                        "        \"jump_type\": 0\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"_id\": 702035156311014,\n" +
                        "        \"photo\": \"https://images-a.example/2020/ad/20200824/3c996ed82bd9a29e5705b40839bfd01a.png\",\n" +
                        "        \"iconpic\": \"\",\n" +
                        "        \"cateid\": 1597026597,\n" +
                        "        \"title\": \"转运物流\",\n" +
                        "        \"subtitle\": \"\",\n" +
                        "        \"url\": \"\",\n" +
                        "        \"jump_title\": \"\",\n" +
                        "        \"sortnums\": 30,\n" +
                        "        \"isnew\": 0,\n" +
                        "        \"jump_type\": 0\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"_id\": 701908444150081,\n" +
                        "        \"photo\": \"https://images-b.example/2019/ad/20190221/9057e3adc49c268f1c7d94d33f3ad6ce.png\",\n" +
                        "        \"iconpic\": \"\",\n" +
                        "        \"cateid\": 1538960664,\n" +
                        "        \"title\": \"其他\",\n" +
                        "        \"subtitle\": \"\",\n" +
                        "        \"url\": \"\",\n" +
                        "        \"jump_title\": \"\",\n" +
                        "        \"sortnums\": 31,\n" +
                        "        \"isnew\": 0,\n" +
                        "        \"jump_type\": 0\n" +
                        "    }]";
                // The fixed list holds 16 rows; its "交易市场" and "其他" rows are removed again by
                // filterHiddenBeans before display.
                json = hiddenJson;
            } else {
                // An empty default means no rows are cached yet, which leads to the null return
                // below.
                json = getActivity().getSharedPreferences("LIFE_MEUNU_CACHE", Context.MODE_PRIVATE).getString("LIFE_ROWS", "");
            }
            Gson gson = new Gson();
            // Gson parsing errors are not caught here; when called from bindViews they fall into
            // that method's catch block.
            if (!TextUtils.isEmpty(json)) {
                return (List<LifeMenuBean.LifeBean>) gson.fromJson(json, new TypeToken<List<LifeMenuBean.LifeBean>>() {
                }.getType());
            }
        }
        return null;
    }

    /**
     * Returns the tools saved by saveLifeToolsCache, or null when detached or nothing is cached,
     * in which case bindViews falls back to lifeMenu.getTool().
     */
    private List<LifeMenuBean.ToolBean> loadLifeTools() {
        if (getActivity() != null && this.isAdded()) {
            String json = getActivity().getSharedPreferences("LIFE_MEUNU_CACHE", Context.MODE_PRIVATE).getString("LIFE_TOOLS", "");
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(json)) {
                return (List<LifeMenuBean.ToolBean>) gson.fromJson(json, new TypeToken<List<LifeMenuBean.ToolBean>>() {
                }.getType());
            }
        }
        return null;
    }

    /**
     * Applies one hot-news response: hot tags go to the header, slide ads to the slider, up to
     * three ads to the ad slots, and the row and tool lists to the SharedPreferences cache. All but
     * the slider are skipped when bindViews stopped before creating its adapters.
     */
    public void bindHotNews(LifeHotnewsBean bean) {
        List<Object> hotNewsList = new ArrayList<>();
        hotNewsList.clear();
        // Tag rows are copied into a new list so the header adapter receives a List<Object>.
        hotNewsList.addAll(bean.getData().getTags_rows());
        try {
            // The bean is serialized back to JSON so slide_ads can be read as a JSONArray for
            // updateSlideAds. If the serialized form has no slide_ads key, an empty array is
            // passed, which hides the slider and shows headerImage.
            JSONObject rootJson = new JSONObject(new Gson().toJson(bean));
            if (rootJson.has("slide_ads")) {
                updateSlideAds(rootJson.getJSONArray("slide_ads"));
            } else {
                updateSlideAds(new JSONArray());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.adsList = bean.getData().getAdsList();
        // historyAdapter is the last adapter bindViews builds, so it is null when a missing cached
        // menu or another failure stopped bindViews early; there are then no lists to fill.
        if (historyAdapter == null) return;
        headerAdapter.setItems(hotNewsList);

        // Each slot gets the ad at its index or null: one ad fills only the top slot, two fill top
        // and middle, and three or more fill all three with the rest ignored.
        if (adsList.size() > 0) {
            adsAdapterTop.setSingleItem(adsList.get(0));
            if (adsList.size() > 1) {
                adsAdapterMiddle.setSingleItem(adsList.get(1));
            } else {
                adsAdapterMiddle.setSingleItem(null);
            }
            if (adsList.size() > 2) {
                adsAdapterBottom.setSingleItem(adsList.get(2));
            } else {
                adsAdapterBottom.setSingleItem(null);
            }
        } else {
            adsAdapterTop.setSingleItem(null);
            adsAdapterMiddle.setSingleItem(null);
            adsAdapterBottom.setSingleItem(null);
        }

        // All three slots are redrawn, including those set to null, so a slot left empty by a
        // shorter response clears its previous ad.
        adsAdapterTop.notifyDataSetChanged();
        adsAdapterMiddle.notifyDataSetChanged();
        adsAdapterBottom.notifyDataSetChanged();
        // These cached lists only take effect the next time bindViews runs; the current grids are
        // not updated from this response.
        saveLifeRowsCache(bean.getData().getLife_rows());
        saveLifeToolsCache(bean.getData().getLife_tools());
        // Tools start expanded only when fewer than three ads came back and the local history list
        // is empty. For example, two ads and no history gives true, while three ads gives false.
        // No notify is sent here, so the change shows on the tool adapter's next redraw.
        toolAdapter.expanded = (adsList.size() < 3 && historyList.size() == 0) ? true : false;
        new StringBuilder().append(toolAdapter.expanded).append("");
    }

    /**
     * Replaces hotMenuList with the life_market entries of the menu JSON; a response whose data is
     * null leaves the list empty. The list is later passed to LifeMarketActivity.
     */
    public void bindMenuJson(String jsonText) {
        LifeMenuBean bean = BaseRes.fromJson(jsonText, LifeMenuBean.class).getData();

        hotMenuList.clear();
        if (bean != null) {
            hotMenuList.addAll(bean.getLife_market());
        }
    }


    /**
     * Fades the toolbar in and the header zoom view out as the app bar collapses, and returns the
     * tinted color for the toolbar background. alpha is the collapse fraction from 0 to 1 and
     * scales the color's own alpha channel.
     */
    public int updateToolbarAlpha(View rootView, int color, float alpha) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // For #f7f7f7, whose alpha is 255, a fraction of 0.5 gives t = 127; with a total scroll
        // range of 300, an offset of -150 yields that value.
        int t = (int) (Color.alpha(color) * alpha);
        int argb;
        // Above 6, the status bar takes the same tinted color and the toolbar shows. At 6 or
        // below, for example an offset of -8 out of 300 giving t = 6, the toolbar is hidden and
        // the status bar switches through StatusBarUtils.setDarkIcon.
        if (t > 6) {
            StatusBarHelper.setTransparentStatusBar(getActivity());
            StatusBarUtils.setStatusBarColorRaw(getActivity(), Color.argb(t, red, green, blue));
            rootView.findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
            argb = Color.argb(t, red, green, blue);
        } else {
            new StringBuilder().append(StatusBarUtils.setDarkIcon(getActivity())).append("PPP");
            rootView.findViewById(R.id.toolbar).setVisibility(View.INVISIBLE);
            argb = Color.argb(t, red, green, blue);
        }
        // Toolbar and zoom view alphas always add up to 1: t = 127 gives about 0.498 for the
        // toolbar and 0.502 for the zoom view.
        float f = ((float) t) / 255f;
        rootView.findViewById(R.id.toolbar).setAlpha(f);
        rootView.findViewById(R.id.zoomview).setAlpha(1f - f);

        return argb;
    }

    /**
     * Logs a publish click under "生活_首页_" plus the source: 0 gives "顶部发布", 1 gives "底部发布", and any
     * other value leaves only the prefix. The current city name is attached.
     */
    public void trackPublish(int source) {
        String action;
        if (source == 0) {
            action = "顶部发布";
        } else if (source == 1) {
            action = "底部发布";
        } else {
            action = "";
        }
        Bundle bundle = new Bundle();
        bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        AnalyticsTracker.getInstance(getActivity()).logEvent("生活_首页_" + action, bundle);
    }

    /**
     * Makes the status bar transparent, with the layout drawn beneath it and light status icons,
     * for the full-bleed header. Any exception, for example when the fragment has no activity, is
     * swallowed.
     */
    protected void applyStatusBar() {
        try {
            int currentapiVersion = Build.VERSION.SDK_INT;
            // On KitKat-only devices this translucent flag is the effect that remains; from
            // Lollipop the next block clears it again and uses a transparent status bar color
            // instead.
            if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup contentView = ((ViewGroup) ((ViewGroup) this.getActivity().findViewById(android.R.id.content)).getChildAt(0));
                ViewCompat.setFitsSystemWindows(contentView, false);
                contentView.setClipToPadding(true);
            }

            if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {

                getActivity().getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                // LAYOUT_FULLSCREEN lets the content extend under the status bar; LAYOUT_STABLE
                // keeps insets steady when system bars change.
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            }

            // From Marshmallow, the light-status-bar flag is removed from the current flags so
            // icons draw light on the dark header; earlier versions go through
            // StatusBarUtils.setDarkIcon.
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                int flags = getActivity().getWindow().getDecorView().getSystemUiVisibility();
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
            } else {
                StatusBarUtils.setDarkIcon(getActivity());
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Finds the views, wires the search, city, back, publish and scroll-to-top clicks, sizes the
     * header, restores the cached slider and builds the full adapter stack. It must run before
     * loadMenuConfig and loadHotNews, whose callbacks use the adapters created here.
     */
    public void bindViews(final View rootView) {
        this.rootView = rootView;
        searchLayout = (LinearLayout) rootView.findViewById(R.id.search_ll);
        // The search bar and the edit view open the same SearchActivity screen with lifeType 2.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent();
                searchIntent.putExtra("lifeType", 2);
                searchIntent.setClass(getActivity(), SearchActivity.class);
                searchIntent.putExtra("from_tag", TAG);
                BaseUtils.startActivityWithAnim(getActivity(), searchIntent);
            }
        });

        editLayout = rootView.findViewById(R.id.edit);
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent();
                searchIntent.putExtra("lifeType", 2);
                searchIntent.setClass(getActivity(), SearchActivity.class);
                searchIntent.putExtra("from_tag", TAG);
                BaseUtils.startActivityWithAnim(getActivity(), searchIntent);
            }
        });

        cityText = (TextView) rootView.findViewById(R.id.city_tv);
        cityLayout = (LinearLayout) rootView.findViewById(R.id.city_li);
        // Both the city row and the school name text open CityActivity through openCityPicker,
        // whose result arrives in onActivityResult with request code 100.
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LifeHomeFragment.this.openCityPicker();
            }
        });
        schoolNameText = (TextView) rootView.findViewById(R.id.tv_school_name);
        schoolNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LifeHomeFragment.this.openCityPicker();
            }
        });

        // 刘海屏时下移城市选择和顶部栏
        com.smarx.notchlib.NotchScreenManager.getInstance().getNotchInfo(getActivity(), new com.smarx.notchlib.INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(com.smarx.notchlib.INotchScreen.NotchScreenInfo info) {
                // Margins are shifted only when the flag is set and the first Rect's bottom
                // reaches past status_padding; only the first Rect is read.
                if (info.hasNotch) {
                    Rect rect = info.notchRects.get(0);

                    if (rect.bottom > getActivity().getResources().getDimensionPixelOffset(R.dimen.status_padding)) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cityLayout.getLayoutParams();
                        // The city row gets 30dp plus the part of the Rect below status_padding;
                        // for a Rect bottom of 120px and a status_padding of 80px, that is 30dp
                        // plus 40px. The top bar below uses 20dp plus the same excess.
                        layoutParams.topMargin = BaseUtils.dpToPx(getActivity(), 30f) + rect.bottom - getActivity().getResources().getDimensionPixelOffset(R.dimen.status_padding);
                        cityLayout.setLayoutParams(layoutParams);
                        View top = rootView.findViewById(R.id.top);
                        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) top.getLayoutParams();
                        topParams.topMargin = BaseUtils.dpToPx(getActivity(), 20f) + rect.bottom - getActivity().getResources().getDimensionPixelOffset(R.dimen.status_padding);
                        top.setLayoutParams(topParams);
                    }
                }
            }
        });

        backButton = (ImageView) rootView.findViewById(R.id.backBtn);
        headerImage = (ImageView) rootView.findViewById(R.id.header_image);

        // Both texts show the name of the city in AppSettings.currentThemeId at bind time; a later city
        // change updates them in onEventMainThread.
        cityText.setText(LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        schoolNameText.setText(LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        RelativeLayout zoomLayout = (RelativeLayout) rootView.findViewById(R.id.zoomview);


        CollapsingToolbarLayout.LayoutParams zoomParams = (CollapsingToolbarLayout.LayoutParams) zoomLayout.getLayoutParams();
        // The header height follows the screen width at a 395:950 ratio plus 22.5dp. A 1080px-wide
        // screen gives 1080 * 395 / 950 = 449px in integer math, plus the converted 22.5dp.
        zoomParams.height = (getResources().getDisplayMetrics().widthPixels) * 395 / 950 + BaseUtils.dpToPx(getContext(), 22.5f);
        zoomLayout.setLayoutParams(zoomParams);
        slider = (SliderLayout) rootView.findViewById(R.id.slider_image);
        slider.setDuration(3000L);

        sliderIndicator = (PagerIndicator) rootView.findViewById(R.id.custom_slider_image_indicator);

        // Restores the slide ads that updateSlideAds cached under the same key, so the slider can
        // show before the hot-news request returns; a missing or unparsable cache leaves slideAds
        // null.
        try {
            slideAds = new JSONArray(BaseUtils.getLifeBannerJson(getContext(), "1000"));
        } catch (Exception e) {
            slideAds = null;
            DebugLog.logMessage(TAG, e.getMessage());
        }

        // An empty array is not refreshed here, so headerImage stays as laid out until the first
        // response decides.
        if (slideAds != null && !slideAds.toString().equals("[]")) {
            refreshSlider();
        }

        try {
            // Everything inside this try is skipped on any exception, such as a missing cached
            // lifeMenu. The click handlers after the block are still attached because they sit
            // outside it.
            historyList = FavoriteStore.getInstance(getActivity()).getLifeHistory();
            lifeMenu = ContentCache.getInstance().loadObject("http://images-b.example/config/appInfo/lifeIndex.json", getActivity(), LifeMenuBean.class);

            lifeRecycler = rootView.findViewById(R.id.life_main);
            //发布按钮跟随列表滚动
            FloatingActionButton acb = rootView.findViewById(R.id.publish);
            // The floating publish button is attached to the list so it follows its scrolling.
            acb.attachToRecyclerView(lifeRecycler);

            final VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
            lifeRecycler.setLayoutManager(layoutManager);

            RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
            lifeRecycler.setRecycledViewPool(viewPool);

            delegateAdapter = new DelegateAdapter(layoutManager, false);
            lifeRecycler.setAdapter(delegateAdapter);

            // Adapter order here sets the on-screen order: header, top ad, categories, middle ad,
            // tools, bottom ad, history.
            List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
            /******************* top menu header *******************/
            headerAdapter = new HomeHeadAdapter(getActivity(), this, lifeMenu.getLifeBack());
            adapters.add(headerAdapter);
            //顶部广告
            adsAdapterTop = new NewsListAdapter(new com.alibaba.android.vlayout.layout.LinearLayoutHelper(), getActivity(), "版块首页广告", "_index");
            adapters.add(adsAdapterTop);
            /******************* 生活版块 几大分类 *******************/
            newsAdapter = new LifeMenuAdapter(getActivity(), this, lifeMenu.getLifenew());
            // Cached or fixed rows take precedence over lifeMenu's rows; both paths go through
            // filterHiddenBeans, so hide mode drops the same titles either way.
            List<LifeMenuBean.LifeBean> lifenew = loadLifeRows();
            if (lifenew != null) {
                newsAdapter.setLifeItems(filterHiddenBeans(lifenew));
            } else {
                newsAdapter.setLifeItems(filterHiddenBeans(lifeMenu.getLifenew()));
            }
            adapters.add(newsAdapter);
            //中间广告
            adsAdapterMiddle = new NewsListAdapter(new com.alibaba.android.vlayout.layout.LinearLayoutHelper(), getActivity(), "版块首页广告", "_index");
            adapters.add(adsAdapterMiddle);
            /******************* 常用工具 *******************/
            toolAdapter = new ToolMenuAdapter(getActivity(), lifeMenu.getTool(), this);
            // Tools cached from the last hot-news response win over lifeMenu's defaults.
            List<LifeMenuBean.ToolBean> tools = loadLifeTools();
            if (tools != null) {
                toolAdapter.setTools(tools);
            } else {
                toolAdapter.setTools(lifeMenu.getTool());
            }
            //底部广告
            adsAdapterBottom = new NewsListAdapter(new com.alibaba.android.vlayout.layout.LinearLayoutHelper(), getActivity(), "版块首页广告", "_index");
            // In hide mode the tools and bottom ad are built but left out of the list. They still
            // exist so bindHotNews and onEventMainThread can set their state.
            if (!shouldHideNews()) {
                adapters.add(toolAdapter);
                adapters.add(adsAdapterBottom);
            }

            /******************* 历史浏览记录 *******************/
            historyAdapter = new HistoryAdapter(getActivity(), historyList);
            adapters.add(historyAdapter);

            delegateAdapter.setAdapters(adapters);

            //恢复交易市场数据
            hotMenuList.clear();
            // Seeds the trade-market entries from the cached menu so category 171 can pass them
            // before loadMenuConfig returns.
            if (lifeMenu.getLife_market() != null)
                hotMenuList.addAll(lifeMenu.getLife_market());

            // Hours 6 to 17 inclusive pick the day image and all others the night one: 17:59 is
            // day, 18:00 is night. A bitmap already held on lifeBack is shown directly; otherwise
            // its URL is handed to GlideHelper along with headerImage.
            Time time = new Time();
            time.setToNow();
            final int hour = time.hour;

            if (hour >= 6 && hour <= 17) { //Day
                if (lifeMenu.getLifeBack().lifeIndexDayb == null) {
                    GlideHelper.with(MediaTodayApp.getAppContext()).load(lifeMenu.getLifeBack().getLifeIndexDay()).placeholder(R.drawable.day).error(R.drawable.day).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(this.headerImage);
                } else {
                    headerImage.setImageBitmap(lifeMenu.getLifeBack().lifeIndexDayb);
                }
            } else {
                if (lifeMenu.getLifeBack().lifeIndexNightb == null) {
                    GlideHelper.with(MediaTodayApp.getAppContext()).load(lifeMenu.getLifeBack().getLifeIndexNight()).placeholder(R.drawable.night).error(R.drawable.night).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(this.headerImage);
                } else {
                    headerImage.setImageBitmap(lifeMenu.getLifeBack().lifeIndexNightb);
                }
            }
        } catch (Exception ignored) {
        }
        // This is the bottom publish action, logged with source 1; camera_preview1 below is the
        // top one, logged with source 0. Both open LifePublishIndexActivity through openPublish.
        rootView.findViewById(R.id.action_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPublish(1);
                openPublish();
            }
        });
        // Logs the tap with the city name and scrolls the list back to its first item, the header
        // adapter.
        rootView.findViewById(R.id.action_totop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                bundle.putString("id", "s0001");
                AnalyticsTracker.getInstance(getContext()).logEvent("回到顶部", bundle);
                lifeRecycler.scrollToPosition(0);
            }
        });
        rootView.findViewById(R.id.camera_preview1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPublish(0);
                openPublish();
            }
        });
        // backBtn1 finishes the activity, while backBtn above delegates to onBackPressed;
        // onCreateView hides both when the host is MainActivity.
        rootView.findViewById(R.id.backBtn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Linear scan that returns true when any row shares lifeB's cateid; an empty list gives false.
     */
    public boolean containsCateid(List<LifeMenuBean.LifeBean> searchLifeHot, LifeMenuBean.LifeBean lifeB) {
        for (LifeMenuBean.LifeBean bean : searchLifeHot) {
            if (bean.getCateid() == lifeB.getCateid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Trade-market entries from the menu config, filled by bindViews and bindMenuJson and sent as
     * an extra to LifeMarketActivity for cateid 171. Its runtime type is ArrayList, so the
     * Serializable cast there holds.
     */
    private List<Object> hotMenuList = new ArrayList<Object>();


    /**
     * Opens the yellow-page list for one category with its id, name and type string.
     */
    public void openYellowPage(int tid, String tname, String type) {
        Intent intent = new Intent(getActivity(), YellowPgeListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("tid", tid);
        intent.putExtra("tname", tname);
        BaseUtils.startActivityWithAnim(getActivity(), intent);
    }

    /**
     * Starts the shared intent field, whose target class and any extra extras the caller must set
     * first. The flags are reset here so an earlier navigation's flags do not carry over, and tid
     * and tname are overwritten.
     */
    private void openLifeCategory(int tid, String tname) {
        new StringBuilder().append("HomeLifeTabFragment, onClick tid = ").append(tid).append(", tname = ").append(tname);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tid", tid);
        intent.putExtra("tname", tname);
        BaseUtils.startActivityWithAnim(getActivity(), intent);
    }

    /**
     * Opens LifeListActivity directly into the school-book list for a saved school id, after
     * logging the hot-school labels for that id. Used for cateid 173 when the "__book__"
     * preferences hold an id.
     */
    private void openSchoolBookList(int tid, String tname, String tag_tid) {
        try {
            JSONObject event = new JSONObject();
            event.put("热门学校", LifeTidUtils.getLabelsByTids("" + tag_tid));
            UserUtils.trackEvent(getActivity(), "点击教科书热门学校", event);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
        }
        Intent intent = new Intent(getActivity(), LifeListActivity.class);
        new StringBuilder().append("HomeLifeTabFragment, openLifeSchoolBookList tname = ").append(tname).append(", tag_tid = ").append(tag_tid);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tid", tid);

        intent.putExtra("from_school_book", true);
        intent.putExtra("tname", tname);
        // The saved id is passed as school_book_args so the list opens for that school.
        intent.putExtra("school_book_args", "" + tag_tid);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * Logs the click with city and channel, then opens the link. Links containing "video.example"
     * go to NewsUtils.openVideoSiteUrl; otherwise mode 1 uses NewsUtils.openBrowser, and any other
     * mode starts WebActivity through the shared intent field with url and title extras.
     */
    @Override
    public void onToolClick(String link, String title, String event_name, String channel, int mode) {
        try {
            JSONObject event = new JSONObject();
            event.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            event.put("分类", channel);
            UserUtils.trackEvent(getActivity(), event_name, event);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
        }
        if (!link.contains("video.example")) {
            if (mode == 1) {
                NewsUtils.openBrowser(getActivity(), link, title);
            } else {
                intent.setClass(getActivity(), WebActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("url", link);
                intent.putExtra("title", title);
                BaseUtils.startActivityWithAnim(getActivity(), intent);
            }
        } else {
            NewsUtils.openVideoSiteUrl(getActivity(), link);
        }
    }

    /**
     * cateid 6370 opens the life section on its all-services tab; any other id opens the yellow-page list
     * with url sent as the type extra. onLifeItemClick's default branch lands here with an empty
     * url.
     */
    @Override
    public void openYellowPageCategory(int tid, String tname, String url) {
        switch (tid) {
            case 6370:
                Intent intent = new Intent(getActivity(), MainLifeActivity.class);
                BaseUtils.startActivityWithAnim(getActivity(), intent);
                break;
            default:
                Intent listIntent = new Intent(getActivity(), YellowPgeListActivity.class);
                listIntent.putExtra("type", url);
                listIntent.putExtra("tid", tid);
                listIntent.putExtra("tname", tname);
                BaseUtils.startActivityWithAnim(getActivity(), listIntent);
        }
    }

    /**
     * Handles only the city picker's result: request code 100 with RESULT_OK (-1), while
     * MediaTodayApp.mainActivity is set. The "current" extra is wrapped in a PageChangedEvent; a
     * result Intent without extras would throw here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && MediaTodayApp.mainActivity != null && resultCode == Activity.RESULT_OK) {
            int cityId = data.getExtras().getInt("current");
            EventBus.getDefault().post(new CityChangeEvent(cityId));
        }
    }

    /**
     * 加载当前城市的热门新闻板块
     */
    private void loadHotNews() {
        // The request is keyed by the current city id. The response is applied on the main thread
        // through bindHotNews, and errors go to ErrorToastSubscriber.
        Map<String, String> params = new HashMap<>();
        params.put("domain_id", "" + AppSettings.currentThemeId);
        Map<String, String> header = new HashMap<>();
        header.put("sbID", BaseUtils.loadClientId(getActivity()));
        header.put("version", "202211263");
        header.put("sbtype", "2");
        header.put("token", UserSession.token);
        new StringBuilder().append(AppSettings.currentThemeId).append(" ").append(BaseUtils.loadClientId(getActivity())).append(" ").append("202211263").append(" 2 ").append(UserSession.token);
        new LifeRepository().fetchIndexInit(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<LifeHotnewsBean>() {
                    @Override
                    protected void active(LifeHotnewsBean lifeHotnewsBean) {
                        bindHotNews(lifeHotnewsBean);
                    }
                });
    }

    /**
     * Binds the cached menu string at once, then refreshes the same URL with city, client id,
     * version and token. It binds again only when the new string differs, so an unchanged response
     * causes no second rebuild. Exceptions from the cached read or the binding are logged.
     */
    private void loadMenuConfig() {
        try {
            ContentCache contentCache = ContentCache.getInstance();
            final String url = UrlConfig.LIFE_MENU_API;

            final String httpPut = contentCache.readCachedOrAsset(url, getActivity());
            bindMenuJson(httpPut);
            Map<String, String> param = new HashMap<>();
            param.put("domain_id", "" + AppSettings.currentThemeId);
            param.put("sbID", BaseUtils.loadClientId(getContext()));
            param.put("version", "202211263");
            param.put("token", UserSession.token);
            contentCache.load(url, getActivity(), param).subscribe(new ErrorToastSubscriber<String>() {
                @Override
                protected void active(String json) {
                    if (!httpPut.equals(json)) {
                        bindMenuJson(json);
                    }
                }
            });
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "okHttpMenuokHttpAds解析出错", e.getMessage());
        }
    }

    /**
     * Retaining the instance keeps fields such as slideAds, lifeMenu and adsList across
     * configuration changes, while onCreateView still rebuilds the views and adapters each time.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Lollipop and later use activity_life and get toolbar notch padding; older versions use
        // activity_life_4.
        int sdkInt = Build.VERSION.SDK_INT;
        rootView = inflater.inflate(
                (sdkInt >= Build.VERSION_CODES.LOLLIPOP) ? R.layout.activity_life
                        : R.layout.activity_life_4,
                container, false);
        // bindViews must run before the two loads below, because their callbacks write into the
        // adapters it creates.
        bindViews(rootView);
        DebugLog.logMessage(TAG, "onCreateView");

        loadMenuConfig();
        loadHotNews();

        EventBus.getDefault().register(this);

        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
            BaseUtils.applyNotchPadding(getActivity(), toolbar);
        }

        // Pushes the top bar down by status_padding, since the layout is drawn under the
        // transparent status bar.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.top).getLayoutParams();
        layout.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.status_padding), 0, 0);
        rootView.findViewById(R.id.top).setLayoutParams(layout);

        final AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
        // Keeps the latest offset for setUserVisibleHint and recolors the toolbar from the
        // collapse fraction |offset| / total scroll range, for example 150 / 300 = 0.5.
        offsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBar, int verticalOffset) {
                appBarLayout.getLayoutParams();
                scrollOffset = verticalOffset;
                View toolbar = rootView.findViewById(R.id.toolbar);
                toolbar.setBackgroundColor(updateToolbarAlpha(rootView, Color.parseColor("#f7f7f7"), Math.abs((1f * verticalOffset)) / appBar.getTotalScrollRange()));
            }
        };
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(offsetListener);
        }

        // Inside MainActivity this screen is a tab rather than a standalone activity, so both back
        // buttons are hidden.
        if (getActivity() != null && this.isAdded() && getActivity() instanceof MainActivity) {
            backButton.setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.backBtn1).setVisibility(View.INVISIBLE);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Receives LoginEvent objects on the main thread; each branch below is checked independently
     * by event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // For this type, the event value is parsed as a city id, and a non-numeric value throws
        // NumberFormatException. Both city texts are updated and hot news is reloaded for the new
        // city.
        if (event.getCode() == 2184) {
            int cityid = Integer.parseInt(event.getValue());
            cityText.setText(LifeTidUtils.getCityNameByCode(cityid));
            schoolNameText.setText(LifeTidUtils.getCityNameByCode(cityid));
            //切换城市后重新加载热门新闻
            loadHotNews();

        }

        // For this type, the local history is re-read from FavoriteStore and the tool expansion is
        // recomputed; here the expansion requires fewer than three ads and no local history.
        if (event.getCode() == 39321 && historyAdapter != null) {
            historyList = FavoriteStore.getInstance(getActivity()).getLifeHistory();
            historyAdapter.setItems(historyList);
            historyAdapter.notifyDataSetChanged();
            toolAdapter.expanded = (adsList.size() < 3 && historyList.size() == 0) ? true : false;
            toolAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Browse history is reloaded on every resume, so returning from a detail screen shows the
     * latest entries; it is not loaded when bindViews stopped before creating historyAdapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (historyAdapter != null) loadBrowseHistory();
    }

    /**
     * Requests page 1 of browse history with catid 3 for the current city and replaces
     * historyAdapter's data with the converted rows. A response without data.rows leaves the
     * adapter unchanged, and a JSONException on any row abandons the whole update and is only
     * printed.
     */
    private void loadBrowseHistory() {
        Map<String, String> params = new HashMap<>();
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("page", "1");
        params.put("catid", "3");
        new UserRepository2().lifeTrace(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject result) {
                        try {
                            JSONArray rows = null;
                            JSONObject data = result.getJSONObject("data");
                            if (data.has("rows")) {
                                rows = data.getJSONArray("rows");
                                List<HistoryBean> beans = new ArrayList<>();
                                for (int i = 0; i < rows.length(); i++) {
                                    JSONObject row = rows.getJSONObject(i);
                                    HistoryBean bean = new HistoryBean();
                                    bean.set_id(row.getString("_id"));
                                    bean.setTid(row.getString("classify"));
                                    bean.setTitle(row.getString("title"));
                                    // changed arrives in seconds and is stored as a millisecond
                                    // string; for example, 1234 becomes "1234000".
                                    bean.setChanged("" + row.getLong("changed") * 1000L);
                                    bean.setBrowseID(row.getLong("browseID"));
                                    // A photo value that is the string "[]" is skipped. An array
                                    // contributes its first element only when it is non-empty, so
                                    // a row without a usable photo gets no photo.
                                    if (row.has("photo") && !row.get("photo").equals("[]")) {
                                        JSONArray ps = row.optJSONArray("photo");
                                        if (ps != null && ps.length() > 0) {
                                            String p = ps.getString(0);
                                            bean.setPhoto(p);
                                        }
                                    }
                                    beans.add(bean);
                                }
                                // Clearing first means the server rows replace, rather than append
                                // to, what the adapter held, including the FavoriteStore list
                                // given in bindViews.
                                historyAdapter.clear();
                                historyAdapter.setItems(beans);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Records a publish event with the current city, then opens LifePublishIndexActivity; a
     * failure in recording is only logged and does not stop the navigation.
     */
    private void openPublish() {
        try {
            JSONObject event = new JSONObject();
            event.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            UserUtils.trackEvent(getActivity(), "首页发布", event);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
        }
        Intent intent = new Intent(getActivity(), LifePublishIndexActivity.class);
        BaseUtils.startActivityWithAnim(getActivity(), intent);
    }


    /**
     * Request code 100 ties the picker's result to onActivityResult.
     */
    @Override
    public void openCityPicker() {

        Intent intent = new Intent();
        intent.setClass(getActivity(), CityActivity.class);
        startActivityForResult(intent, 100);

    }

    /**
     * Routes a category tap in priority order: a WeChat mini-program id wins, then a non-empty
     * URL, and only then the cateid switch. Each earlier branch returns, so a row with both a URL
     * and a cateid always opens the URL.
     */
    @Override
    public void onLifeItemClick(LifeMenuBean.LifeBean bean) {
        String jumpType = bean.getJump_type() + "";
        String title = bean.getTitle();
        String url = bean.getUrl();
        String liid = bean.get_id() + "";
        String jumpTitle = "";
        jumpTitle = bean.getJump_title();
        int cateid = bean.getCateid();

        if (!TextUtils.isEmpty(bean.getWechat_id())) {
            IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "WECHAT_APP_ID_PLACEHOLDER");
            // Without WeChat installed, the row's URL opens in the in-app web view; with no URL
            // either, the tap does nothing.
            if (api.isWXAppInstalled()) {
                final WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = bean.getWechat_id(); // 填小程序原始id
                req.path = bean.getWechat_path();
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
            } else if (!TextUtils.isEmpty(url)) {
                NewsUtils.openBrowser(getActivity(), url, bean.getJump_title());
            }
            return;
        }

        // URL rows are logged as ad clicks with the row id. jump_type 1 opens the in-app web view
        // with jump_title; any other value opens the external browser.
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("id", liid);
            bundle.putString("channel", "生活首页icon广告");
            AnalyticsTracker.getInstance(getContext()).logEvent("广告", bundle);


            if (jumpType.equals("1")) {
                NewsUtils.openBrowser(getActivity(), url, jumpTitle);
                return;
            }
            NewsUtils.openBrowser(getActivity(), url, "");
            return;
        }
        // Most cases set the shared intent field's class and extras, then call openLifeCategory,
        // which adds tid and tname and starts it; the class must be set before that call.
        int tid = cateid;
        switch (tid) {
            case 10: {
                Bundle bundle = new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                AnalyticsTracker.getInstance(getActivity()).logEvent("今日支付_生活入口", bundle);
                NewsUtils.openPayMainTab(getActivity());
                break;
            }
            case 11: {
                Bundle bundle = new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                AnalyticsTracker.getInstance(getActivity()).logEvent("生活版块_点击澳洲圈入口", bundle);
                NewsUtils.openCircleFlutterPage(getActivity(), null);
                break;
            }
            case 163:
                intent.setClass(getActivity(), HouseRentActivity.class);
                openLifeCategory(163, title);
                break;
            case 164:
                intent.setClass(getActivity(), LifeListActivity.class);
                openLifeCategory(164, title);
                break;
            case 167:
                intent.setClass(getActivity(), LifeFlutterHomeActivity.class);
                intent.putExtra("catid", 167);
                intent.putExtra("path", "life_job");
                openLifeCategory(167, title);
                break;
            case 177:
                intent.setClass(getActivity(), LifeListActivity.class);
                openLifeCategory(177, title);
                break;
            case 6370: {
                Intent serviceIntent = new Intent(getActivity(), MainLifeActivity.class);
                BaseUtils.startActivityWithAnim(getActivity(), serviceIntent);
                break;
            }
            // A school id saved under "__book__" skips school selection and opens the book list
            // for that school; without one, SchoolActivity is opened first.
            case 173: {
                String id = getActivity().getSharedPreferences("__book__", Context.MODE_PRIVATE).getString("id", "");
                if (BaseUtils.isEmptyOrNull(id)) {
                    intent.setClass(getActivity(), SchoolActivity.class);
                    openLifeCategory(173, title);
                } else {
                    openSchoolBookList(173, "教科书", id);
                }
                break;
            }
            // The market screen receives hotMenuList as a Serializable extra together with tid
            // 171.
            case 171:
                intent.setClass(getActivity(), LifeMarketActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("tid", 171);
                intent.putExtra("tname", title);
                intent.putExtra("hotMenuList", (Serializable) hotMenuList);
                BaseUtils.startActivityWithAnim(getActivity(), intent);
                break;
            case 172:
                intent.setClass(getActivity(), LifeFlutterHomeActivity.class);
                intent.putExtra("catid", 172);
                intent.putExtra("path", "life_car");
                openLifeCategory(172, title);
                break;
            case 281:
                intent.setClass(getActivity(), LifeListActivity.class);
                openLifeCategory(281, "生意转让");
                break;
            case 282: {
                Intent takeAway = new Intent(getActivity(), TakeawayActivity.class);
                BaseUtils.startActivityWithAnim(getActivity(), takeAway);
                break;
            }
            // Three cateids open the pet screen, always with tid 283.
            case 6353:
            case 6366:
            case 283:
                intent.setClass(getActivity(), LifePetActivity.class);
                intent.putExtra("tid", 283);
                intent.putExtra("tname", title);
                BaseUtils.startActivityWithAnim(getActivity(), intent);
                break;
            // Any cateid not listed above goes to the yellow-page route with an empty url.
            default:
                openYellowPageCategory(tid, title, "");
                break;
        }
    }

    /**
     * On becoming visible, re-chooses the day or night header image for the current hour,
     * reapplies the transparent status bar and restores toolbar alpha from the stored
     * scrollOffset. This is needed because another tab may have changed the window's status bar.
     * Errors are swallowed, for example when lifeMenu is null.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                Time time = new Time();
                time.setToNow();
                final int hour = time.hour;

                // Same hour rule as in bindViews: 6 to 17 inclusive shows the day image.
                if (hour >= 6 && hour <= 17) { //Day
                    if (lifeMenu.getLifeBack().lifeIndexDayb == null) {
                        GlideHelper.with(MediaTodayApp.getAppContext()).load(lifeMenu.getLifeBack().getLifeIndexDay()).placeholder(R.drawable.day).error(R.drawable.day).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(this.headerImage);
                    } else {
                        headerImage.setImageBitmap(lifeMenu.getLifeBack().lifeIndexDayb);
                    }
                } else {
                    if (lifeMenu.getLifeBack().lifeIndexNightb == null) {
                        GlideHelper.with(MediaTodayApp.getAppContext()).load(lifeMenu.getLifeBack().getLifeIndexNight()).placeholder(R.drawable.night).error(R.drawable.night).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(this.headerImage);
                    } else {
                        headerImage.setImageBitmap(lifeMenu.getLifeBack().lifeIndexNightb);
                    }
                }

                applyStatusBar();

                // Uses the same |offset| / total range fraction as the offset listener, without
                // needing a new scroll event.
                AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
                if (appBarLayout != null) {
                    rootView.findViewById(R.id.toolbar).setBackgroundColor(updateToolbarAlpha(rootView, Color.parseColor("#f7f7f7"), Math.abs((1f * scrollOffset)) / appBarLayout.getTotalScrollRange()));
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Fixed value reported through BottomTypeBindable.
     */
    @Override
    public int getBindBottomType() {
        return 100;
    }

    /**
     * Rebuilds the slider pages from slideAds. No ads shows headerImage and hides the slider; one
     * ad shows the slider without the indicator; two or more also show the custom indicator.
     * Errors, such as an entry without "photo", are logged and leave the slider partly built.
     */
    private void refreshSlider() {

        try {
            SliderLayout sliderLayout = slider;
            // A null slider means bindViews has not run yet, so there is nothing to rebuild.
            if (sliderLayout == null) {
                return;
            }
            sliderLayout.removeAllSliders();

            int adsLength = slideAds.length();
            if (adsLength > 0) {
                headerImage.setVisibility(View.GONE);
                slider.setVisibility(View.VISIBLE);
                if (adsLength > 1) {
                    slider.setCustomIndicator(sliderIndicator);
                    sliderIndicator.setVisibility(View.VISIBLE);
                } else {
                    sliderIndicator.setVisibility(View.GONE);
                }
                if (adsLength > 1) {
                    slider.startAutoCycle();
                } else {
                    slider.stopAutoCycle();
                }
            } else {
                headerImage.setVisibility(View.VISIBLE);
                slider.setVisibility(View.GONE);
            }

            // Pages are added in array order; the loop stops at the first ad with an empty photo,
            // so later ads are not shown even if they are valid.
            for (int i = 0; i < slideAds.length(); i++) {
                com.daimajia.slider.library.SliderTypes.DefaultSliderView sliderView = new com.daimajia.slider.library.SliderTypes.DefaultSliderView(this.getContext());
                String photoUrl = slideAds.getJSONObject(i).getString("photo");
                sliderView.getView().findViewById(R.id.loading_bar).setVisibility(View.INVISIBLE);
                if (BaseUtils.isEmptyOrNull(photoUrl)) {
                    break;
                }
                // Each page captures its own ad JSON, so a click logs that ad's _id and opens it
                // through NewsUtils.openAdFromJson with source "lifeindex".
                final JSONObject ad = slideAds.getJSONObject(i);
                sliderView
                        .image(photoUrl)
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .empty(R.drawable.day)
                        .error(R.drawable.day)
                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView sliderItem) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", ad.optString("_id"));
                                bundle.putString("channel", "版块首页广告");
                                AnalyticsTracker.getInstance(LifeHomeFragment.this.getContext()).logEvent("广告", bundle);
                                NewsUtils.openAdFromJson(getActivity(), ad, "lifeindex");
                            }
                        });
                sliderView.bundle(new Bundle());
                sliderView.getBundle().putString("url", photoUrl);
                slider.addSlider(sliderView);
            }
            slider.setDrawingCacheEnabled(true);
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "setSliderImage error");
        }
    }

    /**
     * Rebuilds the slider and caches the array under key "1000" only when its JSON text differs
     * from the current one, so an identical response does not reset the slider. When no array is
     * held yet, the first response always counts as changed.
     */
    private void updateSlideAds(JSONArray slideAds) {
        if (this.slideAds == null || !slideAds.toString().equals(this.slideAds.toString())) {
            this.slideAds = slideAds;
            refreshSlider();

            // This cache is read back in bindViews the next time the views are created.
            BaseUtils.saveLifeBannerJson(getContext(), "1000", slideAds.toString());
        }
    }
}
