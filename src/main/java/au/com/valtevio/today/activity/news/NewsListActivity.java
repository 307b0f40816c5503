/*
 * Shows one news channel full-screen and lets the user add it to their own channel list. onCreate
 * sets the layout, then initFromIntent reads the channel id and name and inserts the content
 * fragment, and updateHeader looks that id up in the static MainActivity channel lists to set the
 * title and the button. onClick moves the channel from the recommended list to the user's list. It
 * saves both lists as JSON in shared preferences and builds a TabUpdateEvent from the new id
 * order.
 */
package au.com.valtevio.today.activity.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.fragment.news.ChannelNewsFragment;
import au.com.valtevio.today.fragment.news.NewsFragment;
import au.com.valtevio.today.fragment.news.NewsHeaderFragment;
import au.com.valtevio.today.fragment.news.NewsTabFragment;
import au.com.valtevio.today.repository.NewsAdsRepository;
import au.com.valtevio.today.utils.BaseUtils;

import com.google.gson.Gson;

import au.com.valtevio.today.event.TabUpdateEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewsListActivity extends SwipeActivity implements View.OnClickListener{

    /**
     * Set by updateHeader to the entry whose tid matches tabId. The button listener is attached
     * only where this is assigned, so it is never null when onClick appends it.
     */
    private NewsNaviBean currentNavi;

    protected NewsAdsRepository repository ;

    private String tabId;

    private String cateId;

    private String tabName;

    /**
     * True once the channel is in MainActivity.newsNaviList, found either by updateHeader or after
     * a successful click. onClick returns early while it is set, so the channel is never added
     * twice.
     */
    private boolean added = false;

    /**
     * The title first shows the intent's tab name, then the list entry's name if one matches. The
     * user's list is searched before the recommended one. Only a match in the recommended list
     * attaches the click listener, so an already-added channel shows an inert label.
     */
    private void updateHeader() {
        if(!TextUtils.isEmpty(tabName)) {
            ((TextView)findViewById(R.id.head_title)).setText(tabName);
        }

        // Stays hidden when tabId matches neither list, for example when the intent carried no id
        // and tabId is null.
        findViewById(R.id.publish_btn).setVisibility(View.GONE);

        List<NewsNaviBean> newsNaviList = MainActivity.newsNaviList;
        List<NewsNaviBean> recomNaviList = MainActivity.recomNaviList;

        for (NewsNaviBean newsNaviBean : newsNaviList) {
            if(newsNaviBean.getTid().equals(tabId)) {
                // 已经添加
                added = true;
                currentNavi = newsNaviBean;
                findViewById(R.id.publish_btn).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.head_title)).setText(newsNaviBean.getName());
                ((TextView) findViewById(R.id.publish_btn)).setText("已添加");
                break;
            }
        }

        if(!added) {
            for (NewsNaviBean newsNaviBean : recomNaviList) {
                if(newsNaviBean.getTid().equals(tabId)) {
                    currentNavi = newsNaviBean;
                    findViewById(R.id.publish_btn).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.head_title)).setText(newsNaviBean.getName());
                    ((TextView) findViewById(R.id.publish_btn)).setText("添加频道");
                    findViewById(R.id.publish_btn).setOnClickListener(this);
                    break;
                }
            }
        }
    }

    /**
     * The one id value is passed as both tab id and category id, and no channel data is supplied.
     */
    private void  configureFragment(NewsTabFragment.ChannelItem2 fragment) {
        fragment.setAutoLoad(true);
        fragment.setTabId(tabId);
        fragment.setCateId(tabId);
        fragment.setChannelName(tabName);
        fragment.setListener(null);
    }

    /**
     * With no tab id in the intent, a toast is shown and the method returns before the back button
     * gets its listener and before any fragment is added. Non-empty saved-state values then
     * override the intent id and the category id derived from it.
     */
    private void initFromIntent(Bundle saved) {
        tabId = getIntent().getStringExtra("tabid");
        tabName = getIntent().getStringExtra("tabname");
        if(BaseUtils.isEmptyOrNull(tabId)) {
            Toast.makeText(this, "频道打开失败", Toast.LENGTH_SHORT).show();
            return;
        }
        cateId = tabId;
        if(saved!=null) {
            if(!BaseUtils.isEmptyOrNull(saved.getString("tabtid"))) {
                tabId = saved.getString("tabtid");
            }
            if(!BaseUtils.isEmptyOrNull(saved.getString("cateid"))) {
                cateId = saved.getString("cateid");
            }
        }

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // commitAllowingStateLoss does not throw if the activity state has already been saved; the
        // replace is simply not recorded in that saved state.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = createContentFragment();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.show(fragment);
        fragment.setUserVisibleHint(true);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()== R.id.publish_btn) {
            if(added) {
                return;
            }

            // recommendList is the same list object as MainActivity.recomNaviList, so the removal
            // edits the shared list directly. The break right after remove ends the for-each loop
            // before its iterator can throw ConcurrentModificationException.
            MainActivity.newsNaviList.add(currentNavi);
            List<NewsNaviBean> recommendList = MainActivity.recomNaviList;
            for (NewsNaviBean newsNaviBean : recommendList) {
                if (newsNaviBean.getTid().equals(tabId)) {
                    recommendList.remove(newsNaviBean);
                    break;
                }
            }

            MainActivity.recomNaviList = recommendList;

            // Both lists go into one preferences file in a single apply call, which writes to disk
            // asynchronously.
            Gson gson = new Gson();
            this.getSharedPreferences("home_news_navigation_bar", this.MODE_PRIVATE)
                    .edit()
                    .putString("news_navigation_channel", gson.toJson(MainActivity.newsNaviList))
                    .putString("news_navigation_recom_channel", gson.toJson(MainActivity.recomNaviList))
                    .apply();

            added = true;
            ((TextView) findViewById(R.id.publish_btn)).setText("已添加");
            Toast.makeText(this, "频道添加成功", Toast.LENGTH_LONG).show();
            // Joins every id with commas and drops the trailing one: ids a, b and c give "a,b,c".
            // An empty list leaves "".
            String tabid = "";
            for (NewsNaviBean bean : MainActivity.newsNaviList) {
                tabid += bean.getTid()+",";
            }
            if(!TextUtils.isEmpty(tabid)) {
                tabid = tabid.substring(0, tabid.length() - 1);
            }
            TabUpdateEvent event = new TabUpdateEvent(tabid);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * The layout must be set before initFromIntent and updateHeader, because both look up views by
     * id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = new NewsAdsRepository(this);
        setContentView(R.layout.activity_newslist);

        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);

        // 初始化intent
        initFromIntent(savedInstanceState);

        // 标题
        updateHeader();
    }

    /**
     * When MainActivity.newsSwitch is "0", an unconfigured ChannelNewsFragment is returned.
     * Otherwise a tab name equal to the literal checked below gives NewsHeaderFragment and any
     * other name gives NewsFragment, and both of these go through configureFragment.
     */
    public Fragment createContentFragment() {
        if (!MainActivity.newsSwitch.equals("0")){

        }else {
            ChannelNewsFragment fragment = new ChannelNewsFragment();
            return fragment;
        }
        if (!TextUtils.isEmpty(tabName) && tabName.equals("头条")) {
            NewsHeaderFragment fragment = new NewsHeaderFragment();
            configureFragment(fragment);
            return fragment;
        } else {
            NewsFragment fragment = new NewsFragment();
            configureFragment(fragment);
            return fragment;
        }
    }
}
