/*
 * Hosts one NewsFragment set to a fixed hot channel and titles the screen by hot type: 12 shows
 * 热门新闻, anything else 热议新闻. The hot type comes from the HOTTYPE extra and may later change through
 * a HotTypeEvent on the EventBus. That event updates only the title; the fragment keeps the hot id
 * it was built with.
 */
package au.com.valtevio.today.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.fragment.news.NewsFragment;
import au.com.valtevio.today.utils.BaseUtils;

import au.com.valtevio.today.event.HotTypeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsHotListActivity extends SwipeActivity {

    /**
     * Set from the HOTTYPE extra, defaulting to 12, and later by HotTypeEvent.
     */
    private int hotType;
    public static final int TYPE_HOT_NEWS = 12;
    public static final int TYPE_HOT_DISCUSS = 24;
    private Handler handler;

    private void initView() {
        updateTitle();
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        NewsFragment newsFragment = new NewsFragment();
        newsFragment.setSettingMode("1");
        newsFragment.setAutoLoad(true);
        // Tab and category share the same fixed id. setHotId reads hotType, so loadHotType must
        // run before initView.
        newsFragment.setTabId("1534124754");
        newsFragment.setCateId("1534124754");
        newsFragment.setChannelName("热门");
        newsFragment.setHotId(hotType);
        newsFragment.setListener(null);
        transaction.replace(R.id.fragment_container, newsFragment);
        transaction.show(newsFragment);
        newsFragment.setUserVisibleHint(true);   // as NewsListActivity does: the list loads once it is shown
        // commitAllowingStateLoss lets the replace go through even if the activity state was
        // already saved.
        transaction.commitAllowingStateLoss();
    }

    private String getTitleText() {
        // Only 12 maps to 热门新闻; 24 or any other value gives 热议新闻.
        if (hotType == NewsHotListActivity.TYPE_HOT_NEWS) {
            return "热门新闻";
        } else {
            return "热议新闻";
        }
    }

    private void loadHotType() {
        Intent intent = getIntent();
        hotType = intent.getIntExtra("HOTTYPE", NewsHotListActivity.TYPE_HOT_NEWS);
    }

    private void updateTitle() {
        TextView headTitile = findViewById(R.id.head_title);
        headTitile.setText(getTitleText());
    }

    /**
     * Delivered on the main thread, so the title view can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modelChange(HotTypeEvent event) {
        hotType = event.getHotType();
        updateTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_news_hot_list);
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        loadHotType();
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
