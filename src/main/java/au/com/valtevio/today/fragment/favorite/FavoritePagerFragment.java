/*
 * Shows a three-page ViewPager of life-section records under three tab buttons, with a drop-down
 * grid for picking a category: page 0 is a ViewLifeHistoryFragment, page 1 a
 * LifeFavoriteListFragment and page 2 a MyPostFragment. Tab clicks, swipes and onResume all go
 * through updateTabSelection, so the highlighted tab follows the pager's current item. The
 * categories are parsed from cached JSON. Choosing one updates the title, stores the tid, passes
 * it to the history page and builds a LoginEvent that LifeFavoriteListFragment reloads on. The
 * starting category and page come from the fragment arguments.
 */
package au.com.valtevio.today.fragment.favorite;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.viewhistory.ViewLifeHistoryFragment;
import au.com.valtevio.today.adapters.life.LifeSortPopAdapter;
import au.com.valtevio.today.beans.life.LifeMenuBean;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.fragment.BottomTypeBindable;
import au.com.valtevio.today.fragment.MyPostFragment;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.StatusBarHelper;
import au.com.valtevio.today.views.MyPopupWindow;

import com.google.gson.Gson;

import au.com.valtevio.today.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FavoritePagerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FavoritePagerFragment extends Fragment implements BottomTypeBindable, ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = "FavoriteTabActivity";

    public static final String KEY_DEFAULT_TID = "DEFAULT_TID";
    public static final String KEY_DEFAULT_TAB = "DEFAULT_TAB";

    /**
     * Packs the starting category tid and starting page index into the arguments that onCreate
     * reads back. defaultTab should be 0, 1 or 2 to match a page.
     */
    public static FavoritePagerFragment newInstance(int defaultType, int defaultTab) {
        FavoritePagerFragment fragment = new FavoritePagerFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_DEFAULT_TID, defaultType);
        args.putInt(KEY_DEFAULT_TAB, defaultTab);
        fragment.setArguments(args);
        return fragment;
    }

    public FavoritePagerFragment() {
        // Required empty public constructor
    }

    /**
     * These values are used only when there are no arguments. Bundle.getInt returns 0 for a
     * missing key, so a bundle without KEY_DEFAULT_TID gives tid 0, not 2.
     */
    public int defaultTid = 2;
    public int defaultTab = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The retained instance keeps fields such as sortPopup and sortBeans across configuration
        // changes while the view is rebuilt.
        setRetainInstance(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            defaultTid = bundle.getInt(KEY_DEFAULT_TID);
            defaultTab = bundle.getInt(KEY_DEFAULT_TAB);
        }

    }

    private ViewPager pager;
    private FavoritePagerAdapter pagerAdapter;
    private List<NewsNaviBean> naviBeans;
    private LinearLayout publishTab;
    private LinearLayout collectTab;
    private LinearLayout historyTab;
    View rootView;
    /**
     * Always false here; it is passed to LifeFavoriteListFragment.newInstance when the adapter is
     * built.
     */
    private boolean showNewsTab = false;

    /**
     * Assigned by the FavoritePagerAdapter constructor and updated to the instances the pager
     * shows. historyFragment is later used by the category popup's item listener.
     */
    LifeFavoriteListFragment collectFragment;
    ViewLifeHistoryFragment historyFragment;
    MyPostFragment postsFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View root =  inflater.inflate(R.layout.fragment_recode, container,false);
        // Must be stored before updateTabSelection runs below, because that method looks up
        // close_top through rootView.
        rootView = root;
        StatusBarHelper.setAdaptiveStatusBarColor(getActivity());
        // The close button only hides the close_top banner. updateTabSelection may show it again
        // when page 2 is selected.
        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.findViewById(R.id.close_top).setVisibility(View.GONE);
            }
        });

        // initViewPager must run first, because it assigns the tab views and the pager used by
        // updateTabSelection and setCurrentItem at the end of this method.
        initViewPager(root);
        initSortPopup(root);

        Toolbar appToolbar = (Toolbar) root.findViewById(R.id.app_toolbar);
        BaseUtils.applyNotchPadding(getActivity(), appToolbar);

        // Inside MainActivity the back button is hidden but keeps its space (INVISIBLE, not GONE).
        if (getActivity() != null && isAdded() && getActivity() instanceof MainActivity) {
            root.findViewById(R.id.backBtn).setVisibility(View.INVISIBLE);
        }

        // Highlights the starting tab directly instead of relying on the pager's page-change
        // callback.
        updateTabSelection(defaultTab);
        pager.setCurrentItem(defaultTab, true);
        return root;
    }
    LifeSortPopAdapter sortAdapter;
    MyPopupWindow sortPopup;
    TextView titleView;

    /**
     * 初始化下拉的分类菜单
     */
    public void initSortPopup(View root) {
        // Fills sortBeans from the cached or bundled category JSON. If reading or parsing fails,
        // the exception is swallowed and the list is not extended.
        String result = ContentCache.getInstance().readCachedOrAsset("http://cdn36.newsapp.example/config/appInfo/lifeIndex.json", getActivity());

        DebugLog.logMessage("FavoriteTabActivityOPO)(*&&&&&&",result);

        try {
            Gson gson = new Gson();
            LifeMenuBean stopic = gson.fromJson(result, LifeMenuBean.class);
            // Entries are added to the list the popup adapter is built on only while it is empty.
            if (sortBeans.isEmpty()) {
                sortBeans.addAll(stopic.catesort);
            }


        } catch (Exception e) {
        }
        titleView = (TextView) root.findViewById(R.id.tv_school_name);
        // Opening the popup marks the title as selected; the dismiss listener clears that again.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setSelected(true);
                sortPopup.showAsDropDown(titleView);
            }
        });
        View view = null;
        // The popup and its content view are created only once per fragment instance. On a later
        // call view stays null, the grid set-up below is skipped, and the existing adapter and
        // listener are kept.
        if (sortPopup == null) {
            view= getLayoutInflater().inflate(R.layout.sort_pop, null);
            sortPopup = new MyPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels);
        }


        sortPopup.setAnimationStyle(R.style.PopupWindowAnimation);
        sortPopup.setFocusable(true);
        sortPopup.setOutsideTouchable(true);
        sortPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleView.setSelected(false);
                sortPopup.dismiss();
            }
        });

        if (view != null) {
            GridView gridView = (GridView) view.findViewById(R.id.lv_school);
            // Preselects the entry whose tid equals defaultTid and shows its name as the title. If
            // nothing matches, the last entry is preselected and the title keeps its layout text.
            // Example: tids 1, 2, 5, 9 with defaultTid 5 select index 2, while defaultTid 7
            // selects index 3. An empty list gives -1.
            int selected = sortBeans.size() - 1;
            for (int i = 0; i < sortBeans.size(); i++) {
                if (sortBeans.get(i).tid == defaultTid) {
                    titleView.setText(sortBeans.get(i).name);//设置默认值
                    selected = i;
                    break;
                }
            }

             sortAdapter = new LifeSortPopAdapter(getActivity(), sortBeans, selected);
            gridView.setAdapter(sortAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Updates the highlight and title first. It then builds a LoginEvent with code
                    // 2185 and the tid as text, which LifeFavoriteListFragment.onEventMainThread
                    // handles by clearing its list and loading that category. Only after that are
                    // defaultTid stored and the history page updated.
                    sortAdapter.selectedPosition = position;
                    sortAdapter.notifyDataSetChanged();
                    titleView.setSelected(false);
                    titleView.setText(sortBeans.get(position).name);
                    LoginEvent loginEvent = new LoginEvent(2185, sortBeans.get(position).tid + "", "");
                    EventBus.getDefault().post(loginEvent);
                    defaultTid = sortBeans.get(position).tid;
                    // historyFragment is the page-0 instance the pager shows, so the pager must be
                    // built before any grid click.
                    historyFragment.setCategory(defaultTid);
                    sortPopup.dismiss();

                }
            });
        }

    }

    /**
     * Shared by the popup adapter and the click listener; a grid position indexes straight into
     * this list.
     */
    List<LifeMenuBean.SortBean> sortBeans = new ArrayList<>();


    /**
     * 设置ViewPager
     */
    public void initViewPager(View root) {
        // Tab-to-page mapping used everywhere: publishTab is page 0, collectTab page 1, historyTab
        // page 2.
        publishTab = (LinearLayout) root.findViewById(R.id.keep_publish);
        collectTab = (LinearLayout) root.findViewById(R.id.keep_collect);
        historyTab = (LinearLayout) root.findViewById(R.id.keep_history);


        publishTab.setOnClickListener(this);
        collectTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);
        root.findViewById(R.id.backBtn).setOnClickListener(this);

        this.pager = (ViewPager) root.findViewById(R.id.favoriteviewpager);
        // Uses the activity's fragment manager, and the adapter constructor creates all three
        // pages at once.
        pagerAdapter = new FavoritePagerAdapter(getActivity().getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(pager.getCurrentItem());
        pager.addOnPageChangeListener(this);
        // This listener replaces the one set to this above, so the back button calls the
        // activity's onBackPressed and never reaches onClick.
        root.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * 更新tab的选中状态
     */
    public void updateTabSelection(int index) {
        // Exactly one tab is selected for indices 0 to 2. Any other index leaves the tab states
        // unchanged but still hides close_top.
        if (index == 2) {
            historyTab.setSelected(true);
            collectTab.setSelected(false);
            publishTab.setSelected(false);
        } else if (index == 1) {
            historyTab.setSelected(false);
            collectTab.setSelected(true);
            publishTab.setSelected(false);
        } else if (index == 0) {
            historyTab.setSelected(false);
            collectTab.setSelected(false);
            publishTab.setSelected(true);

        }
        //浏览页面不含有置顶。如果页面创建的时候显示了，必须让隐藏掉。其它页面控制是否显示
        if (index == 2) {
            // On page 2, close_top is shown unless a user is logged in with getTopic_automate()
            // equal to 1. For that user this branch neither shows nor hides it.
            UserBean user = UserSession.currentUser;
            if (user == null || user.getTopic_automate() != 1) {
                rootView.findViewById(R.id.close_top).setVisibility(View.VISIBLE);
            }

        } else {
            rootView.findViewById(R.id.close_top).setVisibility(View.GONE);
        }
    }

    /**
     * 设置tab的选中
     */
    public void selectTab(int index) {
        // Uses performClick so selection, paging and the analytics event all run as they would for
        // a real tap.
        if (index == 2) {
            historyTab.performClick();
        } else if (index == 1) {
            collectTab.performClick();
        } else if (index == 0) {
            publishTab.performClick();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight in step with swipes.
        updateTabSelection(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {

        // action stays empty for any other view id, and then no analytics event is logged.
        String action = "";
        switch (v.getId()) {
            case R.id.keep_collect:
                updateTabSelection(1);
                pager.setCurrentItem(1, true);
                action = "我的收藏";
                break;
            case R.id.keep_history:
                updateTabSelection(2);
                pager.setCurrentItem(2, true);
                action = "我的帖子";
                break;
            case R.id.keep_publish:
                updateTabSelection(0);
                pager.setCurrentItem(0, true);
                action =  "浏览记录";
                break;
        }
        if (!TextUtils.isEmpty(action)) {
            Bundle params = new Bundle();
            // Each tab tap logs an event named from a fixed prefix plus the tab label. The current
            // city name, resolved from AppSettings.currentThemeId, is attached.
            params.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            AnalyticsTracker.getInstance(getContext()).logEvent("生活_足迹_" + action, params);
        }
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reapplies the status bar colour whenever the page becomes visible; any exception is
        // ignored.
        if (isVisibleToUser) {
            try {
                StatusBarHelper.setAdaptiveStatusBarColor(getActivity());
            } catch (Exception e) {
            }
        }
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the highlighted tab and close_top back in line with the page the pager shows on
        // return.
        updateTabSelection(pager.getCurrentItem());
    }

    @Override
    public int getBindBottomType() {
        // Fixed value reported through BottomTypeBindable.
        return 102;
    }

    /**
     * pager
     */
    public class FavoritePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds all three pages for the adapter's lifetime. getItem returns these same instances
         * instead of creating new ones.
         */
        private List<Fragment> fragments = new ArrayList<Fragment>();

        public FavoritePagerAdapter(FragmentManager fm) {
            super(fm);

            historyFragment = ViewLifeHistoryFragment.newInstanceByTid(defaultTid);
            fragments.add(historyFragment);
            collectFragment = LifeFavoriteListFragment.newInstance("", showNewsTab);
            fragments.add(collectFragment);
            postsFragment = new MyPostFragment();
            // Requires a logged-in user, because UserSession.currentUser is dereferenced here.
            // Building the pager with no user throws.
            postsFragment.setUid(UserSession.currentUser.getUid());
            fragments.add(postsFragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof ViewLifeHistoryFragment) {
                historyFragment = (ViewLifeHistoryFragment) item;
            } else if (item instanceof LifeFavoriteListFragment) {
                collectFragment = (LifeFavoriteListFragment) item;
            } else if (item instanceof MyPostFragment) {
                postsFragment = (MyPostFragment) item;
            }
            return item;
        }

        /**
         * Overridden without calling super, so pages the pager moves away from are not removed
         * from the fragment manager and keep their state.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }
    }
}
