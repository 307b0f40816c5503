/*
 * Builds the single header cell of the life section's vlayout list. The cell holds a horizontal
 * row of hot-search tags and three shortcut buttons. Tags are drawn by a HotSearchAdapter that is
 * built once and shares the items list. Tapping a tag either starts a life-section search for its
 * keyword or opens its URL. Each shortcut button logs analytics, then opens MainRecordActivity at
 * a given index when the login is valid, or sends the user to log in. The class also routes
 * advertisement taps to in-app or browser pages.
 */
package au.com.valtevio.today.vadapters.life.lifeyellow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainRecordActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SearchByTypeActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.adapters.HotSearchAdapter;
import au.com.valtevio.today.beans.life.LifeHotnewsBean;
import au.com.valtevio.today.beans.life.LifeMenuBean;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ClickThrottleUtil;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import app.callback.ActionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeHeadAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    final String tag = "HomeHeadAdapter";
    /**
     * Passed by reference to the HotSearchAdapter in the constructor, so a tag's position in the
     * inner list indexes straight into this list in the click handler.
     */
    private List<Object> items = new ArrayList<Object>();
    private String keyword;
    private ActionListener listener;
    /**
     * Holds the last bound holder and stays null until the first bind, which is why setItems
     * checks it before touching the view.
     */
    private HomeHeadViewHolder headHolder;
    private HotSearchAdapter adapter;
    private Activity activity;
    LifeMenuBean.TopImageBean topImage;

    /**
     * Logs one analytics event whose only parameter is the given button name.
     */
    private void trackButtonClick(String action) {
        Bundle params = new Bundle();
        params.putString("按钮名字", action);
        AnalyticsTracker.getInstance(activity).logEvent("个人中心", params);
    }

    /**
     * Records the search for analytics, then opens SearchByTypeActivity in life-search mode with
     * the keyword under the "kd" extra.
     */
    private void searchLife(String keyword) {
        // The analytics call sits in its own try block, so a JSON or tracking failure is swallowed
        // and the search screen still opens.
        try {
            JSONObject params = new JSONObject();
            params.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            params.put("关键词", keyword);
            params.put("板块", "生活");
            params.put("分类", "");
            UserUtils.trackEvent(this.activity, "搜索", params);
        } catch (Exception e) {

        }
        Intent intent = new Intent(this.activity, SearchByTypeActivity.class);
        intent.putExtra("kd", keyword);
        intent.putExtra("type", "search_life");
        intent.putExtra("lifeType",2);
        intent.putExtra("from_tag", "HomeLifeTabFragment");
        BaseUtils.startActivityWithAnim(this.activity, intent);
    }
    public HomeHeadAdapter(Activity activity, ActionListener listener, LifeMenuBean.TopImageBean topImageBean) {
        this.activity = activity;
        this.listener = listener;
        this.topImage = topImageBean;
        // Built once per adapter; later binds reattach this same instance, so the tag list
        // survives rebinding of the header.
        this.adapter = new HotSearchAdapter(activity, items);
        this.adapter.setClickListener(new HotSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap is dropped when ClickThrottleUtil.isQuickClick() reports true.
                if (ClickThrottleUtil.isQuickClick()) return;
                LifeHotnewsBean.TagsRowsBean tag = (LifeHotnewsBean.TagsRowsBean)items.get(position);
                // A tag with no URL is treated as a search term: for example, a tag with kd
                // "movers" and an empty url runs searchLife("movers").
                if(TextUtils.isEmpty(tag.getUrl())) { //没有链接才搜索
                    searchLife(tag.getKd());
                }else {
                    // When a URL is present, jump_type "1" opens it through openBrowser with
                    // jump_title, and any other value opens it through openUrl.
                    if(tag.jump_type.equals("1")){  //浏览器打开
                        NewsUtils.openBrowser(activity, tag.getUrl(),tag.jump_title);
                    }
                    else {
                        NewsUtils.openUrl(activity, tag.getUrl());
                    }
                }
            }
        });
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A new LinearLayoutHelper is returned on every call.
        return new LinearLayoutHelper();
    }

    /**
     * onAdsClick works only on its own parameter, which shadows this field.
     */
    LifeHotnewsBean.IndexAdsBean indexAds = null;
    /**
     * An ad with id "0" always goes to openAdNews. Any other ad is checked by the host of its URL:
     * listed hosts open as internal ad links, and the rest go by jump_type ("1" opens the browser,
     * anything else opens openAdNews). Any exception, such as a URL with no host, ends in the
     * empty catch and nothing is opened.
     */
    public void onAdsClick(LifeHotnewsBean.IndexAdsBean indexAds) {
        try {
            if(!indexAds.get_id().equals("0")) {
                if((Uri.parse(indexAds.getUrl()).getHost().contains("newsportal.example")) || (Uri.parse(indexAds.getUrl()).getHost().contains("mediaportal.example"))) {  //内链
                    NewsUtils.openAdLink(activity, indexAds.getUrl());
                }
                else{
                    if(indexAds.getJump_type().equals("1")){  //跳转类型
                        NewsUtils.openBrowser(activity,indexAds.getUrl(), indexAds.getJump_title());
                    }else {
                        NewsUtils.openAdNews(activity, indexAds.get_id(), indexAds.getUrl(), indexAds.getTitle());
                    }
                }

            }else {
                NewsUtils.openAdNews(activity, indexAds.get_id(), indexAds.getUrl(), indexAds.getTitle());
            }

        }catch (Exception e){

        }

        // This is kept apart from the navigation try block, so the ad statistic is still sent when
        // opening the ad failed.
        try {
            UserUtils.sendEvent("板块广告", "生活", indexAds.getTitle());
        }catch (Exception e){

        }

    }

    /**
     * Logs entry to the login screen, then starts UserLoginActivity for a result. CLEAR_TOP with
     * SINGLE_TOP reuses an existing login screen instead of stacking a new one.
     */
    public void openLogin() {
        try {
            JSONObject params = new JSONObject();
            params.put("位置", "我");
            UserUtils.trackEvent(activity, "进入登录界面", params);
        } catch (Exception e) {
            DebugLog.logWarning(tag, "recordEvent e", e.getMessage());
        }
        Intent intent = new Intent(this.activity, UserLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The result arrives in the host activity's onActivityResult with request code 327, so
        // that handler must test the same number.
        this.activity.startActivityForResult(intent, 327);
        this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }
    /**
     * Puts one int extra under the given name, for example ("current", 2) from the publish button,
     * and opens MainRecordActivity with the slide transition.
     */
    public void openRecordActivity(String name, int value) {
        Intent intent = new Intent(this.activity, MainRecordActivity.class);
        intent.putExtra(name, value);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BaseUtils.startActivityWithAnim(this.activity, intent);
    }
    /**
     * Maps 0, 1 and 2 to fixed action labels and logs the event name as the fixed prefix plus that
     * label, with the current city name. Any other pos leaves the label empty, so only the prefix
     * is logged.
     */
    public void trackTabClick(int pos) {
        String action = "";
        if (pos == 0) {
            action = "浏览记录";
        } else if (pos == 1) {
            action = "我的收藏";
        } else if (pos == 2) {
            action = "我的发布";
        }
        Bundle params = new Bundle();
        params.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        AnalyticsTracker.getInstance(activity).logEvent("新闻_首页_"+action, params);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only one cell exists, so the cast always meets a HomeHeadViewHolder created by
        // onCreateViewHolder.
        headHolder = (HomeHeadViewHolder) holder;
        // A fresh horizontal manager is set on every bind. Nested scrolling is turned off so that
        // horizontal swipes on the tags do not drive the outer list.
        LinearLayoutManager manager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        headHolder.recyclerView.setLayoutManager(manager);
        headHolder.recyclerView.setNestedScrollingEnabled(false);
        headHolder.recyclerView.setAdapter(adapter);
        // publishView already has id publish, so findViewById returns the view itself and the
        // listener lands on it.
        headHolder.publishView.findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackTabClick(2);
                // The record screen opens only for a valid login. Otherwise openLogin records the
                // event and starts the login screen.
                if(BaseUtils.refreshLoginState(activity)) {
                    try {
                        JSONObject params = new JSONObject();
                        UserUtils.trackEvent(activity, "点击我的帖子", params);
                    } catch (Exception e) {
                        DebugLog.logWarning(tag, "recordEvent e", e.getMessage());
                    }
                    openRecordActivity("current", 2);
                }
                else{
                    openLogin();
                }
            }
        });
        headHolder.historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackTabClick(0);
                if(BaseUtils.refreshLoginState(activity)) {
                    try {
                        JSONObject params = new JSONObject();
                        UserUtils.trackEvent(activity, "点击我的足迹", params);
                    } catch (Exception e) {
                        DebugLog.logWarning(tag, "recordEvent e", e.getMessage());
                    }
                    openRecordActivity("current", 0);
                }
                else {
                    openLogin();
                }
            }
        });
        headHolder.collectView.findViewById(R.id.collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackTabClick(1);
                if(BaseUtils.refreshLoginState(activity)) {
                    try {
                        JSONObject params = new JSONObject();
                        UserUtils.trackEvent(activity, "点击我的收藏", params);
                    } catch (Exception e) {
                        DebugLog.logWarning(tag, "recordEvent e", e.getMessage());
                    }
                    openRecordActivity("current", 1);
                }
                else{
                    // An invalid login on the collect button shows LoginConfirmDialog instead of
                    // going straight to the login screen.
                    new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The header is always exactly one cell, whatever the contents of items.
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the application context rather than the activity.
        View view = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.layout_lifeyellow_head, parent, false);
        return new HomeHeadViewHolder(view);
    }

    /**
     * Stores the keyword and forces a rebind of the whole header.
     */
    public void setKeyword(String kwd) {
        this.keyword = kwd;
        notifyDataSetChanged();
    }
    /**
     * Replaces the list reference only for a non-empty list, which is also handed on to the inner
     * adapter, so later clicks index into the list shown. Null or empty input hides the search row.
     */
    public void setItems(List<Object> items) {
        if(items != null && items.size()>0) {
            this.items = items;
            if(headHolder!=null)
                headHolder.searchView.setVisibility(View.VISIBLE);
            adapter.setItems(items);
        }else{
            if(headHolder!=null)
                headHolder.searchView.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the search row, the tag list and the three shortcut views, all looked up by id in
     * layout_lifeyellow_head.
     */
    class HomeHeadViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout searchView;
        private RecyclerView recyclerView;
        private TextView collectView;
        private TextView historyView;
        private TextView publishView;

        public HomeHeadViewHolder(View itemView) {
            super(itemView);
            this.searchView= itemView.findViewById(R.id.searchview);
            this.recyclerView = itemView.findViewById(R.id.search_recyclerview);
            this.collectView = itemView.findViewById(R.id.collect);
            this.historyView = itemView.findViewById(R.id.history);
            this.publishView = itemView.findViewById(R.id.publish);
        }
    }
}
