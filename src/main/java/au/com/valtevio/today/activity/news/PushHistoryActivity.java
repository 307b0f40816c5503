/*
 * Lists the user's push notification history page by page and opens a matching screen when an
 * entry is tapped. initView builds the RecyclerView, adapter and refresh layout and registers a
 * listener whose two callbacks either advance the page or reset it to 1 before calling
 * loadHistory. loadHistory sends the token, port and page through StartRepository and handles the
 * result on the main thread. Page 1 clears the adapter before rows are appended. onItemClick maps
 * the entry's push type and doc type to an activity class and gives every target the same set of
 * extras.
 */
package au.com.valtevio.today.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.PushTargetActivity;
import au.com.valtevio.today.activity.user.SysMessageActivity;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.news.PushHistory;
import au.com.valtevio.today.repository.StartRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChannelUtils;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.vadapters.news.PushHistoryAdapter;
import au.com.valtevio.today.views.SmartListViewHead;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class PushHistoryActivity extends PushTargetActivity implements PushHistoryAdapter.PushItemListener {

    private PushHistoryAdapter adapter;

    private SmartRefreshLayout refreshLayout;

    /**
     * 1-based page number sent with each request. Page 1 rebuilds the list from scratch and higher
     * pages append to it.
     */
    private int page = 1;

    /**
     * Each request carries the session token, the default channel mode as a string and the current
     * page number.
     */
    private void loadHistory() {
        Map map = new HashMap<>();
        map.put("token", UserSession.token);
        map.put("port", ChannelUtils.getDefaultMode() + "");
        map.put("page", page + "");

        new StartRepository().fetchPushHistory(map)
                .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new ErrorToastSubscriber<BaseListData<PushHistory>>(PushHistoryActivity.this, getDestroyPresenter()) {
                   @Override
                   protected void active(BaseListData<PushHistory> baseListData) {
                       // On page 1 the adapter is cleared first, so a reload replaces the old
                       // entries instead of duplicating them. A null result or empty rows add
                       // nothing, and the two refreshLayout calls below run in every case.
                       if (baseListData != null) {
                           if (page == 1) {
                               adapter.clear();
                           }
                           if (baseListData.getRows() == null || baseListData.getRows().size() == 0) {
                               refreshLayout.setEnableLoadMore(false);
                           } else {
                               showHistory(baseListData.getRows());
                               refreshLayout.setEnableLoadMore(true);
                           }
                       }
                       refreshLayout.finishRefresh();
                       refreshLayout.finishLoadMore();
                   }

                   @Override
                   public void onError(Throwable e) {
                       // The base subscriber's error handling runs before the generic network
                       // toast is shown.
                       super.onError(e);
                       if (page > 1) {
                           page--;
                       }
                       refreshLayout.finishRefresh();
                       refreshLayout.finishLoadMore();
                       showNetworkError(NetworkRequest.createMessage(387));
                   }
               });
    }

    /**
     * New items are appended after the existing ones and the whole list is redrawn.
     */
    private void showHistory(List<PushHistory> pushHistoryList) {
        adapter.addItems(pushHistoryList);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.pull_refresh_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        LinearLayoutHelper gridLayoutHelper = new LinearLayoutHelper();

        adapter = new PushHistoryAdapter(gridLayoutHelper, this, this);
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachRecyclerLoadMore(recyclerView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        // onLoadMore increments page and onRefresh resets it to 1. Both then call loadHistory,
        // which reads page, so the change has to come first.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                ++page;
                loadHistory();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadHistory();
            }
        });
        refreshLayout.setRefreshHeader(new SmartListViewHead(this));
        refreshLayout.setHeaderHeight(80.0F);
        refreshLayout.autoRefresh();
    }

    public void showNetworkError(Message msg) {
        Toast.makeText(this, "网络信号不佳!", Toast.LENGTH_SHORT).show();
    }

    /**
     * The intent starts as NewsContentActivity, so unknown push types, and detail pushes with doc
     * type 1, 9 or 10, open that screen. A "list" push returns without starting anything. For
     * example, detail with doctype 4 opens VideoContentActivity, and specialnews with doctype 5
     * opens MorningPaperActivity while any other doctype opens SpecialTopicActivity.
     */
    @Override
    public void onItemClick(PushHistory pushHistory) {
        // The doc type is converted to a string so it can be switched on and put as an extra.
        // pushtype must not be null, since equals is called on it.
        String doctype = pushHistory.getDoctype() + "";
        String pushtype = pushHistory.getPushtype();
        Intent intent = new Intent(this, NewsContentActivity.class);
        if (pushtype.equals("detail")) {
            switch (doctype) {
                case "0":
                    intent = new Intent(this, NewsContentActivity.class);
                    break;
                case "1": {
                }
                break;
                case "2":
                    intent = new Intent(this, NewsContentActivity.class);
                    break;
                case "3":
                    intent = new Intent(this, NewsContentActivity.class);
                    break;
                case "4":
                    intent = new Intent(this, VideoContentActivity.class);
                    break;
                case "5":
                    intent = new Intent(this, MorningPaperActivity.class);
                    break;
                case "6": //专题
                    intent = new Intent(this, SpecialTopicActivity.class);
                    break;
                case "7": //今日头条早报
                    intent = new Intent(this,MorningPaperActivity.class);
                    break;
                case "8": //话题详情
                    intent = new Intent(this, TopicDetailActivity.class);
                    break;
                case "9":
                    break;
                case "10":
                    break;
                case "11":
                    intent = new Intent(this, NewsContentActivity.class);
                    intent.putExtra("doctype", doctype);
                    break;
                case "12": {//优惠券
                    intent = new Intent(this, DiscountContentActivity.class);
                }
                break;
                case "13": {
                    intent = new Intent(this, WebActivity.class);

                }
                break;
                  case "14":
                {
                    intent = new Intent(this, WebActivity.class);
                }
                break;
                default:
                    intent = new Intent(this, NewsContentActivity.class);
                    break;
            }

        } else if (pushtype.equals("specialnews")) {
            if (doctype.equals("5")) {
                intent = new Intent(MediaTodayApp.getAppContext(), MorningPaperActivity.class);
            }else {
                intent = new Intent(MediaTodayApp.getAppContext(), SpecialTopicActivity.class);
            }
        } else if (pushtype.equals("pushsystem")) {
            intent = new Intent(this, SysMessageActivity.class);
        } else if (pushtype.equals("gambit")) {
            intent = new Intent(this, TopicDetailActivity.class);
        } else if (pushtype.equals("news_live")) {
            intent = new Intent(this, LiveNewsActivity.class);
        } else if(pushtype.equals("list")) {
            return;
        }


        // Every target gets the same extras. The nid goes under both _id and special_topic_id, so
        // a target reading either key finds it. The others are the doc type, a position flag of
        // "0", the notification id and a from_tag naming this list as the source.
        intent.putExtra("_id", pushHistory.getNid() + "");
        intent.putExtra("doctype", doctype);
        intent.putExtra("special_topic_id", pushHistory.getNid() + "");
        intent.putExtra("news_position_flag", "0");
        intent.putExtra("push_notification_id", pushHistory.getNotificationId());
        intent.putExtra("from_tag", "推送列表");
        startActivity(intent);

    }

    /**
     * The layout and toolbar are set up before initView, which looks up the list, the back button
     * and the refresh layout by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_history);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        TextView title = (TextView) findViewById(R.id.head_title);
        title.setText("推送历史");
        initView();
    }
}
