/*
 * Feeds a ViewPager with a caller-built list of fragments and three fixed tab titles. The page
 * count comes from the tabCount argument, not from the list size, so the list must hold at least
 * tabCount fragments or getItem throws IndexOutOfBoundsException. getItemPosition always answers
 * POSITION_NONE, so each notifyDataSetChanged makes the pager drop and recreate every page instead
 * of reusing the old fragments.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import au.com.valtevio.today.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class LiveTabPagerAdapter extends FragmentStatePagerAdapter {
	private static final String TAG = "LiveTabPagerAdapter";
    private int tabCount = 0;
    private Context context;
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public int getCount() {
        // A zero or negative tabCount gives an empty pager; for example -1 becomes 0.
        return tabCount > 0 ? tabCount : 0;
    }

    //重写这个方法，将设置每个Tab的标题
    @Override
    public CharSequence getPageTitle(int position) {
		if(position == 0) {
			return "直播";
		} else if(position == 1) {
			return "聊天";
		} else if(position == 2) {
			return "相关新闻";
		}
		
		// Any position past 2 gets an empty title, so a tabCount above 3 shows untitled tabs.
		return "";
    }

    //Return the Fragment associated with a specified position. 
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }




    //Constructor of the class 
    public LiveTabPagerAdapter(FragmentManager fm, int tabCount, List<Fragment> fragments) {
        super(fm);
        this.tabCount = tabCount;
		DebugLog.logMessage(TAG,"TabPagerAdapter 构造方法 tabCount = " + tabCount);
        try {
            //移除旧的fragment
            for (Fragment fragment : this.fragments) {
                fm
                .beginTransaction()
                .remove(fragment)
                .commit();

            }

            //清空所有的fragment
            this.fragments.clear();

        } catch (Exception e) {
				DebugLog.logWarning(TAG, "clear all the old fragments e", e.getMessage());
		}

        // The caller's list is kept by reference, so later changes to it are seen by getItem.
        this.fragments = fragments;
        notifyDataSetChanged();
    }
    

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as changed forces the pager to rebuild pages after
        // notifyDataSetChanged rather than keep stale fragments.
        return POSITION_NONE;
    }
    
    /*
     * 当viewpager中有新的视图需要进行初始化时进行调用
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	return super.instantiateItem(container, position);
    }
}
