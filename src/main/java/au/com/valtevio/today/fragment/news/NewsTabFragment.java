/*
 * Hosts the news section's swipeable channel tabs: a pager with one page per NewsNaviBean channel,
 * a tab strip, an add-channel button, and a row that shows either partner banners or sub-channel
 * titles for the current page. The channel list arrives through loadNaviList, or from
 * MainActivity.newsNaviList when the view is created. filterUnchanged compares it with the held
 * naviList, and on a change applyPendingTab pushes it into NavPagerAdapter and selects a requested
 * tab or the 头条 tab. EventBus events move the pager to a tab, lock swiping, or rebuild pages when
 * the news switch changes, and channel edits from ChannelActivity are uploaded and reloaded. Pages
 * implementing ChannelItem2 receive their tid and name and call back into updatePartners or
 * showSubChannels.
 */
package au.com.valtevio.today.fragment.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.ChannelActivity;
import au.com.valtevio.today.activity.news.NewsListActivity;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.news.PartnerBean;
import au.com.valtevio.today.fragment.BottomTypeBindable;
import au.com.valtevio.today.fragment.GatedFlutterFragment;
import au.com.valtevio.today.fragment.video.VideoTabFragment3;
import au.com.valtevio.today.fragment.video.VideoTabFragment4;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.NewsAdsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.GuideTipTarget;
import au.com.valtevio.today.views.UnScrollViewPager;

import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.viewpagerindicator.TabPageIndicator;

import au.com.valtevio.today.event.AdsVisibilityEvent;
import au.com.valtevio.today.event.BindPhoneEvent;
import au.com.valtevio.today.event.MenuSelectEvent;
import au.com.valtevio.today.event.CloseNewsEvent;
import au.com.valtevio.today.event.NavigationEvent;
import au.com.valtevio.today.event.NewsSwitchEvent;
import au.com.valtevio.today.event.TabUpdateEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NewsTabFragment extends Fragment implements BottomTypeBindable {
    public static final String TAG = "TabFragment";
    private static final int REQUEST_ONE = 406;
    private static final int REQUEST_TWO = 408;
    public UnScrollViewPager viewPager;
    public TabPageIndicator tabIndicator;
    public View addChannelLayout;
    public View divider;
    public NavPagerAdapter navAdapter;
    private View rootView;
    private LinearLayout subChannelTitle, partnersContent, partnersLayout;
    private ImageView newIcon;
    /**
     * Tid of a tab to open once the list is applied; 0 means no request. A found tab is not
     * cleared, so every later applyPendingTab selects it again, while an unknown tab is opened
     * once in NewsListActivity and then cleared.
     */
    private int pendingTabId;
    private String currentTabName = "";
    /**
     * Remembered so that onConfigurationChanged brings the sub-channel row back in portrait only
     * when the current tab had children.
     */
    private boolean hasSubChannels = false;
    private List<NewsNaviBean> naviList = new ArrayList<>();
    /**
     * Snapshot of MainActivity.newsSwitch at the last applied list. filterUnchanged treats a
     * differing switch as a change, and NavPagerAdapter builds only ChannelNewsFragment pages
     * while it is "0".
     */
    private String currentNewsSwitch = "0";
    /**
     * Set once a pending tab has been selected or opened, so an unknown tid launches
     * NewsListActivity at most once.
     */
    private boolean tabHandled = false;

    /**
     * Shared end point for both list paths, loadNaviList and onNewsSwitchChange. An empty result
     * keeps the held channels but still takes the switch snapshot and reapplies the tabs and the
     * tip, all on the main thread.
     */
    private ErrorToastSubscriber<List<NewsNaviBean>> createNaviSubscriber() {
        return new ErrorToastSubscriber<List<NewsNaviBean>>() {
            @Override
            protected void active(List<NewsNaviBean> naviBeans) {
                if (naviBeans.size() > 0) {
                    naviList.clear();
                    naviList.addAll(naviBeans);
                }
                currentNewsSwitch = MainActivity.newsSwitch;

                // Order matters: the adapter must hold the new tabs before showNavTips looks up
                // the tab view at the 推荐 index.
                applyPendingTab();
                showNavTips();
            }
        };
    }

    /**
     * Top-level tabs use the same tid as both channel and parent, unlike a sub-channel tap in
     * showSubChannels, which keeps the parent tab's tid.
     */
    private void configureChannel(ChannelItem2 page, NewsNaviBean bean) {
        page.setAutoLoad(true);
        page.setTabId(bean.getTid());
        page.setCateId(bean.getTid());
        page.setChannelName(bean.getName());
        page.setListener(this);
    }

    /**
     * Rebuilds the partner row from scratch, so repeated calls for different pages never stack
     * banners.
     */
    private void addPartnerViews(ArrayList<PartnerBean> list) {
        partnersContent.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            PartnerBean partnerBean = list.get(i);
            String url = partnerBean.getUrl();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.cooperative_partner_item, partnersContent, false);
            GlideHelper.with(getActivity()).load(partnerBean.getPhoto()).fitCenter().into((ImageView) view.findViewById(R.id.partner_img));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routing is by URL. A host containing either of the two listed domains opens
                    // the in-app article, using the id parsed from the URL. A link containing
                    // kantv.im opens the video player, and anything else opens WebActivity with
                    // the partner's title.
                    String host = Uri.parse(url).getHost();
                    if (host != null && (host.contains("news-portal.example") || host.contains("news-mirror.example"))) {
                        NewsUtils.openNewsWithTab(getActivity(), BaseUtils.getStrEnd(url), "0", "", "", "广告位");
                    } else if (url.contains("kantv.im")) {
                        NewsUtils.openVideoSiteUrl(getActivity(), url);
                    } else {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("url", partnerBean.getUrl());
                        intent.putExtra("title", partnerBean.getTitle());
                        BaseUtils.startActivityWithAnim(getActivity(), intent);
                    }
                }
            });
            partnersContent.addView(view);
        }
    }

    // Throws to stop the stream when the channel list has not changed.
    private List<NewsNaviBean> filterUnchanged(boolean force, List<NewsNaviBean> list) throws Exception {
        // Only tids are compared, position by position, so a renamed channel with the same tid
        // counts as unchanged. Example: held [10, 20, 30], new [10, 20, 30], force false and the
        // same switch gives a throw; new [10, 40, 30] returns at index 1. A different length, an
        // empty held list, force true or a changed MainActivity.newsSwitch all return the new list
        // without comparing.
        List<NewsNaviBean> heldList = this.naviList;
        if (heldList != null && heldList.size() != 0 && !force && heldList.size() == list.size() && this.currentNewsSwitch.equals(MainActivity.newsSwitch)) {
            int size = heldList.size();
            for (int i = 0; i < size; i++) {
                if (!heldList.get(i).getTid().equals(list.get(i).getTid())) {
                    return list;
                }
            }
            throw new Exception("列表无更新，不需处理");
        }
        return list;
    }

    /**
     * Sends the user's chosen channel tids (the string from ChannelActivity or a TabUpdateEvent)
     * through NewsAdsRepository, together with the session token and device id; the fixed version
     * string is sent as is.
     */
    private void saveUserChannels(String channelTids) {
        HashMap params = new HashMap();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(getActivity()));
        params.put("version", "202211263");
        params.put("user_made", channelTids);
        new NewsAdsRepository(getContext()).sendNavMade(params);
    }

    /**
     * Needs the view. Before onCreateView has set viewPager, or once the fragment is no longer
     * added, nothing is applied and the list waits for the next call.
     */
    private void applyPendingTab() {
        if (!isAdded() || viewPager == null) {
            return;
        }
        // A list applied over shown pages gets a fresh adapter: the old one removes its pages, so no
        // page of the old list, nor the tab id it saved, stays under a tab of the new one.
        if (navAdapter.getCount() > 0) {
            navAdapter = new NavPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(navAdapter);
        }
        navAdapter.setData(naviList);
        tabIndicator.notifyDataSetChanged();
        boolean found = false;
        int selectedIndex = -1;
        if (pendingTabId != 0) {
            int tabIndex = 0;
            while (true) {
                if (tabIndex >= naviList.size()) {
                    break;
                } else if (Integer.parseInt(naviList.get(tabIndex).getTid()) == pendingTabId) {
                    viewPager.setCurrentItem(tabIndex, true);
                    found = true;
                    tabHandled = true;
                    break;
                } else {
                    tabIndex++;
                }
            }
            // Example: pendingTabId 77 with no tab of tid 77 opens NewsListActivity with tabid
            // "77" and clears the request. Because selectedIndex stays -1, it then falls through to the 头条
            // selection below.
            if (!found && !tabHandled) {
                Intent intent = new Intent(getActivity(), NewsListActivity.class);
                intent.putExtra("tabid", pendingTabId + "");
                BaseUtils.startActivityWithAnim(getActivity(), intent);
                pendingTabId = 0;
                tabHandled = true;
            }
            if (found) {
                selectedIndex = tabIndex;
            }
        }
        // Default selection: with no request, or an unknown one, the first tab named 头条 is
        // selected. If there is none, the current page is left as is.
        if (selectedIndex == -1) {
            int headlineIndex = 0;
            while (true) {
                if (headlineIndex >= naviList.size()) {
                    return;
                }
                if (naviList.get(headlineIndex).getName().equals("头条")) {
                    break;
                }
                headlineIndex++;
            }
            viewPager.setCurrentItem(headlineIndex, true);
        }
    }

    /**
     * Shows the one-time guide over the 推荐 tab. The flag is committed before the delay, so the tip
     * is not offered again even if the timed callback never runs, and later calls stop at
     * findRecommendIndex.
     */
    private void showNavTips() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        final int findRecommendIndex = findRecommendIndex();
        if (findRecommendIndex < 0) {
            return;
        }
        getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("LastNavTips", true).commit();
        // The callback runs two seconds later on the main thread and looks up the tab view at the
        // index captured now, so the strip must still have at least that many tabs by then.
        io.reactivex.Flowable.timer(2L, TimeUnit.SECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<Long>() {
            @Override
            protected void active(Long tick) {
                View view;
                GuideBuilder builder = new GuideBuilder();
                view = tabIndicator.getmTabViews().get(findRecommendIndex);
                builder.setTargetView(view).setAlpha(150).setHighTargetGraphStyle(0).setHighTargetCorner(BaseUtils.dpToPx(getContext(), 18.0f)).setHighTargetPaddingLeft(17).setHighTargetPaddingRight(17).setOutsideTouchable(false);
                builder.addComponent(new GuideTipTarget(view));
                Guide guide = builder.createGuide();
                guide.setShouldCheckLocInWindow(true);
                guide.show(getActivity());
                // The new-badge shown with the tip is hidden again when the add-channel button is
                // tapped.
                newIcon.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns -1 when there are no channels, when the tip was already shown, or when no tab is
     * named 推荐; otherwise returns the position of the first such tab.
     */
    private int findRecommendIndex() {
        List<NewsNaviBean> list = this.naviList;
        if (list != null && list.size() != 0) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
            if (sharedPreferences.getBoolean("LastNavTips", false)) {
                return -1;
            }
            for (NewsNaviBean newsNaviBean : this.naviList) {
                if (newsNaviBean.getName().equals("推荐")) {
                    return this.naviList.indexOf(newsNaviBean);
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Falls back to 0 before the view exists.
     */
    public int getCurrentPosition() {
        ViewPager viewPager = this.viewPager;
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return 0;
    }

    public void setPendingTabId(int tabId) {
        this.pendingTabId = tabId;
    }

    /**
     * Called by a page for its tab position. A non-empty partner list replaces the sub-channel row;
     * a null or empty one shows the sub-channel titles of naviList entry position instead.
     */
    public void updatePartners(int position, ArrayList<PartnerBean> list, ChannelItem2 page) {
        if (list != null && !list.isEmpty()) {
            subChannelTitle.setVisibility(View.GONE);
            partnersLayout.setVisibility(View.VISIBLE);
            addPartnerViews(list);
            return;
        }
        subChannelTitle.setVisibility(View.VISIBLE);
        partnersLayout.setVisibility(View.GONE);
        showSubChannels(position, page);
    }

    /**
     * Any failure, such as position falling outside naviList, is only logged and leaves the row cleared.
     */
    public void showSubChannels(int position, ChannelItem2 page) {
        try {
            subChannelTitle.removeAllViews();
            NewsNaviBean newsNaviBean = naviList.get(position);
            List<NewsNaviBean.ChildrenEntity> children = newsNaviBean.getChildren();
            // With null children the row is hidden and hasSubChannels is reset. An empty children
            // list hides the row but leaves hasSubChannels as it was.
            if (children == null) {
                hasSubChannels = false;
                DebugLog.e(TAG, "子频道 title 000 name", newsNaviBean.getName());
                subChannelTitle.setVisibility(View.GONE);
                return;
            }
            DebugLog.e(TAG, "子频道 title 111 name", newsNaviBean.getName());
            subChannelTitle.setVisibility(newsNaviBean.getChildren().size() > 0 ? View.VISIBLE : View.GONE);
            for (int childIndex = 0; childIndex < newsNaviBean.getChildren().size(); childIndex++) {
                hasSubChannels = true;
                NewsNaviBean.ChildrenEntity childrenEntity = newsNaviBean.getChildren().get(childIndex);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.sub_channel_category_title, subChannelTitle, false);
                // Tapping a sub-channel points the same page at the child's tid, keeps the parent
                // tab's tid as parent, and reloads the page in place instead of switching pager
                // pages.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Records an analytics event with city, channel and sub-channel. A
                            // failure here is only logged, so the channel switch still happens.
                            JSONObject event = new JSONObject();
                            event.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                            event.put("新闻频道", newsNaviBean.getName());
                            event.put("子频道", childrenEntity.getName());
                            UserUtils.trackEvent(getActivity(), "频道选择", event);
                        } catch (Exception e) {
                            DebugLog.e(TAG, "recordEvent e", e.getMessage());
                        }
                        page.setAutoLoad(true);
                        page.setTabId(childrenEntity.getTid());
                        page.setCateId(newsNaviBean.getTid());
                        page.setChannelName(childrenEntity.getName());
                        page.refreshData();
                    }
                });
                TextView textView = (TextView) view.findViewById(R.id.category_subtitle);
                DebugLog.e(TAG, "子频道 title", childrenEntity.getName());
                textView.setText(childrenEntity.getName());
                subChannelTitle.addView(view);
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "setSubChannel e", e.getMessage());
        }
    }

    /**
     * Moves to a tab without animation. Tab id 0 means the 头条 tab; any other id is matched as text
     * against the tids, for example 42 against "42". No match leaves the pager where it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ScrollList(CloseNewsEvent closeNewsEvent) {
        if (!isAdded()) {
            return;
        }
        if (closeNewsEvent.getTabId() == 0) {
            for (int i = 0; i < naviList.size(); i++) {
                if (naviList.get(i).getName().equals("头条")) {
                    viewPager.setCurrentItem(i, false);
                    return;
                }
            }
            return;
        }
        int tabIndex = 0;
        while (true) {
            if (tabIndex >= naviList.size()) {
                break;
            } else if (naviList.get(tabIndex).getTid().equals(closeNewsEvent.getTabId() + "")) {
                viewPager.setCurrentItem(tabIndex, false);
                return;
            } else {
                tabIndex++;
            }
        }
    }

    /**
     * Filtering runs off the main thread and the result is applied on the main thread. force true
     * skips the unchanged check.
     */
    public void loadNaviList(List<NewsNaviBean> list, boolean force) {
        io.reactivex.Flowable.just(list).map(newsNaviBeans -> filterUnchanged(force, newsNaviBeans)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(createNaviSubscriber());
    }

    /**
     * While the event reports landscape, swiping between tabs is turned off; otherwise it is
     * turned back on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void activityLand(BindPhoneEvent bindPhoneEvent) {
        if (bindPhoneEvent.isLandscape()) {
            viewPager.setScrollAble(false);
        } else {
            viewPager.setScrollAble(true);
        }
    }

    /**
     * Acts only when a list is held. It hands a copy of the current naviList straight to the
     * shared subscriber on the main thread, skipping filterUnchanged; the subscriber clears
     * naviList before it adds its input.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsSwitchChange(NewsSwitchEvent newsSwitchEvent) {
        if (naviList == null || naviList.size() == 0) {
            return;
        }
        io.reactivex.Flowable.just(new ArrayList<>(this.naviList)).observeOn(AndroidSchedulers.mainThread()).subscribe(createNaviSubscriber());
    }

    /**
     * 1365 is the request code used by the add-channel button.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1365 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                JSONObject event = new JSONObject();
                UserUtils.trackEvent(getActivity(), "上传自定义频道", event);
            } catch (Exception e) {
                DebugLog.e(TAG, "recordEvent e", e.getMessage());
            }
            // Marks the channel set as changed and uploads the chosen tids. It then reloads from
            // MainActivity.newsNaviList without force, so the pager rebuilds only if that list's
            // tids or the switch differ from what is held.
            LoadingLogoManager.getInstance().setChannelChanged(true);
            Bundle extras = data.getExtras();
            // A missing extra becomes an empty string, which is still uploaded.
            String channelTids = extras.getString("my_channel_list_tid", "");
            DebugLog.d(TAG, "channelListTid value" + channelTids);
            saveUserChannels(channelTids);
            loadNaviList(MainActivity.newsNaviList, false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The tab strip is hidden in landscape,
     * and the sub-channel row follows it only when the current tab has children.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        boolean landscape = false;
        super.onConfigurationChanged(configuration);
        try {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                landscape = true;
            }
            DebugLog.e(TAG, "onConfigurationChanged 方向", landscape ? "横屏" : "竖屏");
            tabIndicator.setVisibility(landscape ? View.GONE : View.VISIBLE);
            if (hasSubChannels) {
                subChannelTitle.setVisibility(landscape ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "onConfigurationChanged e", e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.d(TAG, "创建 onCreate");
        EventBus.getDefault().register(this);
    }

    /**
     * The adapter is set before the indicator is bound to the pager. The held list is seeded from
     * MainActivity.newsNaviList only when this fragment has none yet, so a list already loaded
     * survives view recreation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.d(TAG, "创建 view onCreateView");
        rootView = inflater.inflate(R.layout.fragment_tab, container, false);
        viewPager = (UnScrollViewPager) rootView.findViewById(R.id.viewpager);
        navAdapter = new NavPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(navAdapter);
        // Keeps up to three pages on each side of the current one alive while swiping.
        viewPager.setOffscreenPageLimit(3);
        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        tabIndicator.setTextSize(16.0f, 18.0f);
        tabIndicator.setVisibility(View.VISIBLE);
        tabIndicator.setViewPager(viewPager);
        if (naviList.size() == 0 && MainActivity.newsNaviList.size() > 0) {
            naviList.addAll(MainActivity.newsNaviList);
        }
        // applyPendingTab can run here because viewPager is already assigned; the page-change
        // listener below is attached afterwards.
        if (naviList.size() > 0) {
            currentNewsSwitch = MainActivity.newsSwitch;
            applyPendingTab();
        }
        addChannelLayout = rootView.findViewById(R.id.add_channel_layout);
        divider = rootView.findViewById(R.id.news_tab_divider_line);
        divider.setVisibility(View.VISIBLE);
        addChannelLayout.setVisibility(View.VISIBLE);
        // Opens the channel editor for a result, which onActivityResult picks up under request
        // code 1365.
        rootView.findViewById(R.id.add_channel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChannelActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 1365);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                newIcon.setVisibility(View.GONE);
            }
        });
        subChannelTitle = (LinearLayout) rootView.findViewById(R.id.sub_channel_title);
        partnersContent = (LinearLayout) rootView.findViewById(R.id.ll_partners_content);
        partnersLayout = (LinearLayout) rootView.findViewById(R.id.ll_partners_layout);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Each selection hides both rows until the new page calls updatePartners or
            // showSubChannels. It also logs an analytics event named after the channel, stores the
            // tid in AppSettings.dataYear and builds a CityChangeEvent from it.
            @Override
            public void onPageSelected(int position) {
                try {
                    partnersLayout.setVisibility(View.GONE);
                    subChannelTitle.setVisibility(View.GONE);
                    NewsNaviBean item = naviList.get(position);
                    Bundle params = new Bundle();
                    params.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                    AnalyticsTracker.getInstance(getContext()).logEvent("新闻_" + item.getName() + "_列表", params);
                    // Only tabs with children get a page configured here. Any exception in this
                    // handler, including a failed ChannelItem2 cast, is logged and ends the handler
                    // early.
                    if (item.getChildren() != null && item.getChildren().size() > 0 && navAdapter.getItem(position) != null) {
                        ChannelItem2 page = (ChannelItem2) navAdapter.getItem(position);
                        page.setAutoLoad(true);
                        page.setTabId(item.getTid());
                        page.setCateId(item.getTid());
                        page.setChannelName(item.getName());
                    }
                    AppSettings.dataYear = item.getTid();
                    StringBuilder sb = new StringBuilder();
                    sb.append("TabFragment,频道选择 onPageSelected");
                    sb.append(" tid = ");
                    sb.append(item.getTid());
                    sb.append(", position = ");
                    sb.append(position);
                    sb.append(", name = ");
                    sb.append(item.getName());
                    EventBus.getDefault().post(new MenuSelectEvent(item.getTid()));
                    currentTabName = item.getName();
                } catch (Exception e) {
                    DebugLog.e(TAG, "onPageSelected e", e.getMessage());
                }
            }
        });
        // Looked up last; the delayed tip callback started from onViewCreated uses it.
        newIcon = (ImageView) rootView.findViewById(R.id.iv_new);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Takes the same path as a ChannelActivity result: upload the tids carried by the event, then
     * reload without force.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabUpdate(TabUpdateEvent tabUpdateEvent) {
        saveUserChannels(tabUpdateEvent.getChannelTids());
        loadNaviList(MainActivity.newsNaviList, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Also tried here because onCreateView may already have filled the held list. The stored flag
     * keeps the tip to one showing.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DebugLog.d(TAG, "view 已创建 onViewCreated");
        showNavTips();
    }

    /**
     * Forwards visibility to the page the adapter last made primary. Nothing is forwarded before
     * onCreateView creates the adapter.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        NavPagerAdapter navPagerAdapter = this.navAdapter;
        if (navPagerAdapter != null) {
            Fragment fragment = navPagerAdapter.getCurrentFragment();
            if (fragment != null) {
                fragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    /**
     * Type 2 returns to the 头条 tab with animation; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toTopFragment(final NavigationEvent navigationEvent) {
        if (!isAdded()) {
            return;
        }
        if (navigationEvent.getAction() == 2) {
            for (int i = 0; i < naviList.size(); i++) {
                if (naviList.get(i).getName().equals("头条")) {
                    viewPager.setCurrentItem(i, true);
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void activityLand(AdsVisibilityEvent adsVisibilityEvent) {
        if (adsVisibilityEvent.isLandscape()) {
            viewPager.setScrollAble(false);
        } else {
            viewPager.setScrollAble(true);
        }
    }

    @Override
    public int getBindBottomType() {
        return 0;
    }

    /**
     * Builds one pager page per channel in navList, a private copy made by setData. Until a
     * non-empty list arrives, navList is null and getCount reports 0.
     */
    public class NavPagerAdapter extends FragmentStatePagerAdapter {
        private List<NewsNaviBean> navList;
        private Fragment currentFragment;

        public NavPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public Fragment createFragment(int position) {
            // While the held switch is "0", every position gets a ChannelNewsFragment, whatever
            // the channel.
            if (currentNewsSwitch.equals("0")) {
                return new ChannelNewsFragment();
            }
            if (position < navList.size()) {
                NewsNaviBean newsNaviBean = navList.get(position);
                if (!TextUtils.isEmpty(newsNaviBean.getUrl())) {
                    // Doctype 14 with a Flutter URL becomes a cached-engine Flutter page. Its
                    // route parameters carry the URL as category and the channel name as title.
                    if (newsNaviBean.getDoctype() == 14 && BaseUtils.isFlutterPage(newsNaviBean.getUrl())) {
                        Map<String, Object> urlParams = new HashMap<>();
                        urlParams.put("sort", "recommend");
                        urlParams.put("category", newsNaviBean.getUrl());
                        urlParams.put("mincate", "0");
                        urlParams.put("title", newsNaviBean.getName());
                        urlParams.put("showType", "normal");
                        urlParams.put("fromAndroidTabs", 1);
                        newsNaviBean.toString();
                        return new FlutterBoostFragment.CachedEngineFragmentBuilder(GatedFlutterFragment.class).url("flt_mt_circle_ListRefreshView").urlParams(urlParams).build();
                    }
                    // A non-empty wechat id forces jump type "1", which selects VideoTabFragment3
                    // below.
                    if (!TextUtils.isEmpty(newsNaviBean.getWechat_id())) {
                        newsNaviBean.setJump_type("1");
                    }
                    // UrlConfig.tvTestBaseUrl is a single static field, so it ends up holding the
                    // URL of whichever URL tab was built last.
                    UrlConfig.tvTestBaseUrl = newsNaviBean.getUrl();
                    if (newsNaviBean.getJump_type().equals("1")) {
                        VideoTabFragment3 videoTabFragment3 = new VideoTabFragment3();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("NewsNaviBean", newsNaviBean);
                        videoTabFragment3.setArguments(bundle);
                        return videoTabFragment3;
                    }
                    return new VideoTabFragment4();
                } else if (newsNaviBean.getName().equals("头条")) {
                    NewsHeaderFragment headerFragment = new NewsHeaderFragment();
                    headerFragment.setIsFixed(newsNaviBean.getIs_fixed());
                    configureChannel(headerFragment, newsNaviBean);
                    return headerFragment;
                } else if (!newsNaviBean.getTid().equals("1500858237") && !newsNaviBean.getTid().equals("2018")) {
                    NewsFragment newsFragment = new NewsFragment();
                    newsFragment.setIsFixed(newsNaviBean.getIs_fixed());
                    configureChannel(newsFragment, newsNaviBean);
                    return newsFragment;
                }
                TucaoFragment tucaoFragment = TucaoFragment.newInstance(newsNaviBean);
                tucaoFragment.setIsFixed(newsNaviBean.getIs_fixed());
                tucaoFragment.setListener(NewsTabFragment.this);
                return tucaoFragment;
            }
            // Positions past the list yield null.
            return null;
        }

        public Fragment getCurrentFragment() {
            return this.currentFragment;
        }

        /**
         * An empty list is ignored. Otherwise a fresh copy replaces navList, so later edits to the
         * caller's list do not reach the pager until the next call.
         */
        public void setData(List<NewsNaviBean> list) {
            if (list.size() > 0) {
                this.navList = new ArrayList();
                this.navList.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            List<NewsNaviBean> list = this.navList;
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (position < this.navList.size()) {
                return createFragment(position);
            }
            return null;
        }

        /**
         * After notifyDataSetChanged every page is dropped and
         * rebuilt through getItem, so a changed list is shown with newly created fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Clamps the index into range: with 5 tabs, 7 becomes 4 and -1 becomes 0. An empty list
         * gives an empty title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            int size = this.navList.size();
            if (position >= size) {
                position = size - 1;
            }
            if (position <= 0) {
                position = 0;
            }
            if (this.navList.isEmpty()) {
                return "";
            }
            List<NewsNaviBean> list = this.navList;
            return list.get(position) != null ? list.get(position).getName() : "";
        }

        /**
         * Positions beyond navList return null instead of going to the FragmentManager.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position < this.navList.size()) {
                return super.instantiateItem(container, position);
            }
            return null;
        }

        /**
         * Records the page ViewPager treats as current, so setUserVisibleHint can forward to it.
         */
        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            this.currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * Contract for the pages this fragment configures. configureChannel and onPageSelected set
     * tid, parent tid and name; a sub-channel tap in showSubChannels changes them and calls
     * refreshData.
     */
    public interface ChannelItem2 {
        void setTabId(String tid);

        void setChannelName(String name);

        void setCateId(String tid);

        void setAutoLoad(boolean enabled);

        void refreshData();

        void setListener(NewsTabFragment newsTabFragment);
    }
}
