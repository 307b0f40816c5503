/*
 * Shows a swipeable set of news channel tabs, one NewsFragment2 per NewsNaviBean, under a
 * TabPageIndicator strip. The channel list comes from the launching Intent. onCreate reads the
 * list and an optional channel name, then initView builds the pager, the adapter and the
 * listeners. On each resume the saved name is looked up and refreshNewsTabs rebuilds the adapter
 * and jumps to the matching tab. naviBeans is the shared source: the adapter constructor, the page
 * titles and the selection listener all index into it by tab position, so positions must stay
 * aligned with it.
 */
package au.com.valtevio.today.activity.news;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.MonitorActivity;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.fragment.news.NewsFragment2;
import au.com.valtevio.today.fragment.news.NewsTabFragment;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class AllTopicActivity2 extends MonitorActivity {
	public static final String TAG = "AllTopicActivity2";
	private static final int MSG_TAB_RELOAD = 406;
    private static final int MSG_TAB_SELECT = 408;
	/**
	 * Created along with the activity, so it posts to the thread that constructed it. onResume
	 * schedules the delayed tab jump on it and onDestroy clears it.
	 */
	Handler handler = new Handler();
	private View headerView;
	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private LinearLayout subChannelTitle;
	private TabPagerAdapter pagerAdapter;
	/**
	 * Replaced wholesale in onCreate by the Intent's list. The adapter and the listener read it
	 * live, so the tab count and the positions rely on it staying unchanged afterward.
	 */
	private List<NewsNaviBean> naviBeans = new ArrayList<NewsNaviBean>();
	/**
	 * Name of the channel to open. It is kept non-null, with empty meaning stay on the first tab,
	 * so the isEmpty check in onResume cannot fail.
	 */
	private String positionName="";
	private ImageView backButton;
	private TextView titleView;

	//底部赞助商
	private LinearLayout partnersContent;//包裹所有赞助商的容器
	private LinearLayout partnersLayout;//包裹赞助商层级的容器
	private boolean subChannelEnabled;


	/**
	 * 记录不同频道选择事件
	 * @param position
	 */
	private void recordChannelSelected(int position){
		// Logs an analytics event named from the channel, with the current city as a parameter;
		// for example a channel named Sports yields 新闻_Sports_列表. Any failure, such as an
		// out-of-range position, is only printed, so page switching continues.
		try {
			NewsNaviBean bean = naviBeans.get(position);
			if(bean != null){
				Bundle bundle = new Bundle();
				bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
				AnalyticsTracker.getInstance(this).logEvent("新闻_"+ bean.getName() + "_列表", bundle);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * 初始化各个tab页对应的fragment的数据
	 * @param itemCallback
	 * @param bean
	 */
	private void bindChannelFragment(NewsTabFragment.ChannelItem2 itemCallback, NewsNaviBean bean) {
		// Lazy loading is switched on before the channel identity is set. Both the id setter and
		// the tid setter receive the bean's tid.
		itemCallback.setAutoLoad(true);
		itemCallback.setTabId(bean.getTid());
		itemCallback.setCateId(bean.getTid());
		itemCallback.setChannelName(bean.getName());
	}
    /**
     * 初始化view
     */
    private void initView() {
    	viewPager = (ViewPager) findViewById(R.id.viewpager);
    	backButton=(ImageView) findViewById(R.id.backBtn);
		titleView=(TextView) findViewById(R.id.title);

    	// Built only after onCreate has filled naviBeans, because the constructor creates one
    	// fragment per bean up front.
    	pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), naviBeans.size());
    	viewPager.setAdapter(pagerAdapter);
		//保留当前view的左右两个页面，防止重临后，数据重新加载（默认是1）
    	viewPager.setOffscreenPageLimit(1);

    	tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		tabIndicator.setTextSize(16, 18);
		tabIndicator.setViewPager(viewPager);

		subChannelTitle = (LinearLayout) findViewById(R.id.sub_channel_title);
		// Only the first channel decides the initial visibility of the sub-channel bar. With an
		// empty list the bar keeps its layout default.
		if (naviBeans != null && naviBeans.size() != 0) {
			NewsNaviBean navi = naviBeans.get(0);
			if (navi.getChildren() != null && navi.getChildren().size() > 0) {
				//如果有子频道，则显示子频道列表
				subChannelTitle.setVisibility(View.VISIBLE);
				subChannelEnabled = true;
			} else {
				//如果没有子频道，则不显示
				subChannelTitle.setVisibility(View.GONE);
			}
		}

		//初始化下方的赞助商及其包裹容器
		partnersContent = (LinearLayout) findViewById(R.id.ll_partners_content);
		partnersLayout = (LinearLayout) findViewById(R.id.ll_partners_layout);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AllTopicActivity2.this.finish();
			}
		});

		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AllTopicActivity2.this, SeachTopicActivity.class);
				startActivity(intent);
			}
		});

		// Set on the indicator rather than the pager, because setViewPager above made the
		// indicator the pager's listener and the indicator forwards page events here.
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				try {
					//记录当前选择的微头条频道
					recordChannelSelected(position);

					//这里要隐藏掉底部赞助商固定的灰色背景层(和网络回传没有关系，只是通过网络判断当前用户是否有赞助商可以显示)
					partnersLayout.setVisibility(View.GONE);
					//切换页面，隐藏子频道条
					subChannelTitle.setVisibility(View.GONE);
					subChannelEnabled = false;

					// A position past the end of naviBeans throws here and lands in the catch
					// below, which skips the rest of the update.
					NewsNaviBean bean = naviBeans.get(position);
					// getItem returns the adapter's stored fragment, not a new one, so the setters
					// reach the live fragment for that tab.
					if(pagerAdapter.getItem(position) != null){
						NewsTabFragment.ChannelItem2 itemCallback = (NewsTabFragment.ChannelItem2) pagerAdapter.getItem(position);
						itemCallback.setAutoLoad(true);//设置为懒加载，用于初始化默认新闻列表
						//以下填充数据给对应的对应的tab的fragment,如果列表已经创建，就可以刷新到界面中
						itemCallback.setTabId(bean.getTid());
						itemCallback.setCateId(bean.getTid());
						itemCallback.setChannelName(bean.getName());
					}

					//当前选择新闻频道保存
					AppSettings.dataYear = bean.getTid();

					//设置LoadingView
					if ( ! (position == 0)) {
						//转移到第一页后loadingView才显示
						if (LoadingLogoManager.getInstance().isLoadingVisible()) {
							// Leaving the first tab hides a visible loading logo. Returning to tab
							// 0 shows it again only while the manager reports isLoadingNews.
							LoadingLogoManager.getInstance().hide();
						}
					} else {
						if (LoadingLogoManager.getInstance().isLoadingNews()) {
							LoadingLogoManager.getInstance().show(AllTopicActivity2.this);
						}
					}
				} catch (Exception ex) {
					DebugLog.logWarning(TAG, "onPageSelected e", ex.getMessage());
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
    	try{
			// Any exception from this indicator call is only logged, so view setup still finishes.
			tabIndicator.setTextColor(viewPager, MainActivity.tabTitleColor, true);
    	}catch (Exception e){
    		DebugLog.logWarning(TAG, "tabIndicator e", e.getMessage());
    	}
    }


	/**
	 * Index of the page currently shown, or 0 before initView has created the pager.
	 */
	public int getCurrentPosition() {
		if (viewPager != null) {
			return viewPager.getCurrentItem();
		}
		return 0;
	}

	/**
	 * 创建页面
	 * @param position
	 */
    public  void refreshNewsTabs(int position){
    	// Rebuilds everything from naviBeans: a new adapter with fresh fragments, an offscreen
    	// limit equal to the tab count so every page is kept once created, and the indicator
    	// rebound to the pager. It then selects position and asks that tab's fragment to reload.
    	// For example, with 5 channels and position 2, all 5 pages stay alive and the third
    	// fragment gets refreshData. Any exception, such as a position beyond the list, is only
    	// logged.
    	try {
			DebugLog.logMessage(TAG, "刷新新闻频道 updateNewsTab naviBeanList.size = " + naviBeans.size());
			DebugLog.logMessage(TAG, "自定义新闻频道 刷新");
			pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), naviBeans.size());
			viewPager.setAdapter(pagerAdapter);
			//设置预加载的页面数量
			viewPager.setOffscreenPageLimit(naviBeans.size());

			tabIndicator.notifyDataSetChanged();
			tabIndicator.setViewPager(viewPager);
			tabIndicator.setTextColor(viewPager, MainActivity.tabTitleColor, true);

			tabIndicator.setCurrentItem(position);
			Fragment item=pagerAdapter.getItem(position);
			if(item!=null){
				((NewsTabFragment.ChannelItem2) item).refreshData();
			}
		} catch (Exception e){
			DebugLog.logWarning(TAG, "updateNewsTab e", e.getMessage());
		}
    }


	/**
	 * Contract for a channel page hosted by this screen. The page can be attached to a host
	 * fragment, switched to lazy loading, told to reload, and given its channel id, name and tid.
	 */
	public interface NewsItemCallback {
		void attachHost(NewsTabFragment childHostFragment);
		void setLazyLoad(boolean isLazyLoad);
		void refreshData();
		void setChannelId(String channelId);
		void setChannelName(String channelName);
		void setChannelTid(String channelTid);
	}


    /**
     * Keeps one prebuilt fragment per tab in a list and serves them by position. The activity
     * treats getItem as a lookup of that same instance, not as a factory.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
    	private int tabCount = 0;
    	private List<Fragment> fragments = new ArrayList<>();

		/**
		 * 初始化各个tab页的fragment
		 * @param fm
		 * @param tabCount
		 */
		public TabPagerAdapter(FragmentManager fm, int tabCount) {
			super(fm);
			// tabCount, not the list size, drives getCount. The loop below skips indices beyond
			// naviBeans, so callers pass naviBeans.size() to keep the two equal.
			this.tabCount = tabCount;
			DebugLog.logMessage(TAG, "TabPagerAdapter 构造方法 tabCount = " + tabCount);

			try {
				for (Fragment fragment : fragments) {
					AllTopicActivity2.this.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
				}
				fragments.clear();
			} catch (Exception ex) {
				DebugLog.logWarning(TAG, "clear all the old fragments e", ex.getMessage());
			}

			//重新初始化tab页以及fragment
			for (int i = 0; i < tabCount; i++) {
				if (i < naviBeans.size()) {
					NewsNaviBean navi = naviBeans.get(i);
					DebugLog.logWarning(TAG, "TabPagerAdapter naviBean tid", navi.getTid() + ", tabCount = " + tabCount + ", name = "+navi.getName());
					NewsFragment2 tabFragment = new NewsFragment2();
					bindChannelFragment(tabFragment, navi);
					fragments.add(tabFragment);
				}
			}

			notifyDataSetChanged();

		}


		@Override
		public int getCount() {
			// A negative count is reported as zero.
			return tabCount > 0 ? tabCount : 0;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}


		@Override
		public CharSequence getPageTitle(int position) {
			// Clamps position into a valid index before reading the name. With 3 beans and a
			// tabCount of 3, position 5 becomes tabCount - 1 = 2 and position -1 becomes 0, giving
			// the last and first channel titles. With an empty list the final get throws.
			int size = naviBeans.size();
			if (position >= size) {
				position = tabCount - 1;
			}
			if (position >= size) {
				position = size - 1;
			}
			if (position <= 0) {
				position = 0;
			} else if (position >= tabCount) {
				position = tabCount - 1;
			}
			return naviBeans.get(position).getName();
		}


		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		// It is essential that we override this method
		// so that the adapter always refreshes the fragments when notifyDataSetChanged() is called
		@Override 
		public int getItemPosition (Object object){
			return PagerAdapter.POSITION_NONE;
		}
	}


    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
			// Hides the tab strip in landscape and shows it in portrait. The sub-channel bar
			// follows the same rule only when subChannelEnabled is set.
			final boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
			DebugLog.logWarning(TAG, "onConfigurationChanged 方向", isLandscape ? "横屏" : "竖屏");
            tabIndicator.setVisibility(isLandscape ? View.GONE : View.VISIBLE);

			//如果子子频道条可以显示，则根据当前的方向，做隐藏显示
			if (subChannelEnabled) {
				subChannelTitle.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
			}

        } catch (Exception ex) {
			DebugLog.logWarning(TAG, "onConfigurationChanged e", ex.getMessage());
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logMessage(TAG, "创建 view onCreateView");
		setContentView(R.layout.activity_all_topic);
        BaseUtils.setupCustomActionBar(this, R.layout.alltopic_head, R.color.white);
		Intent intent = getIntent();
		// The caller must supply the channel list under list and may supply a channel name under
		// position.
		naviBeans = (List<NewsNaviBean>) intent.getSerializableExtra("list");
		positionName = intent.getStringExtra("position");
        DebugLog.e(TAG,"naviBeanlist","naviBeanList"+naviBeans.size()+"    "+positionName);
		if(positionName==null){
			positionName="";
		}
        DebugLog.logWarning(TAG,"positionName",positionName);
		// initView runs last because the adapter it builds needs naviBeans already filled.
		initView();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// firstLoad is static, so it outlives this activity; it is set back to true here once this
		// screen goes away.
		NewsFragment2.firstLoad=true;
		if (handler != null) {
			// Removes the pending delayed tab jump so it cannot run against a destroyed activity.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs half a second after every resume. It finds the bean whose name equals positionName,
		// falling back to index 0 when none matches, and refreshNewsTabs rebuilds the tabs there.
		// For example, names Local, World and Sport with a positionName of World give index 1. An
		// empty positionName skips the rebuild entirely; the name is cleared once used.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!positionName.isEmpty()){
					int currentNum = 0;
					for(int i=0; i < naviBeans.size(); i++){
                        DebugLog.logWarning(TAG,"naviBeanList.get(i).getName()",naviBeans.get(i).getName());
						if(naviBeans.get(i).getName().equals(positionName)){
							currentNum = i;
							break;
						}
					}
                    DebugLog.logWarning(TAG,"currentNum",""+currentNum);
					positionName = "";
					refreshNewsTabs(currentNum);
				}
			}
		},500);
	}
}
