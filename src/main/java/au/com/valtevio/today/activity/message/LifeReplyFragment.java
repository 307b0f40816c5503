/*
 * Shows a list of life-section replies and reloads it each time the fragment becomes visible after
 * its view has been created. scheduleRefresh posts a load delayed by 200 ms, which runs only while
 * pendingRefresh is set; the layout's load callback also reloads. loadData sends the session
 * token, the device ID and the lastTime/lastId cursors to myReply and parses the string
 * reply into MyCommReplyBean. handleMessage shows the rows only when status is "200" and rows is
 * non-empty, and shows the empty view otherwise. Tapping a row opens DetailCommentActivity, with
 * the reply's classify parsed as the integer tid.
 */
package au.com.valtevio.today.activity.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.adapters.user.MyReplyAdapter;
import au.com.valtevio.today.beans.user.MyCommReplyBean;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.UserUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.listener.PullRefreshListener;

import au.com.valtevio.today.beans.LifeItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 生活回复
 */
public class LifeReplyFragment extends Fragment {

    private static final String TAG = "LifeReplyFragment";
    private static final int MSG_FAILURE = 512;
    private static final int MSG_SUCCESS = 256;
    private MyReplyAdapter adapter;
    /**
     * Static, so one list is shared by every instance of this fragment and outlives any single
     * view. handleMessage repoints it at each response's rows.
     */
    private static List<MyCommReplyBean.Data> replyList = new ArrayList<>();


    private ListView listView;
    private TextView emptyView;
    private SmartRefreshLayout refreshLayout;
    private String lastTime = "0";
    private String lastId = "0";
    private int page = 1;
    private boolean refreshing = true;
    private List<LifeItem> items = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * Set in onCreateView and cleared by the delayed runnable, so a visible hint loads only once
     * per view creation. A hint that arrives before any view exists finds it false and loads
     * nothing.
     */
    private boolean pendingRefresh;
    /**
     * Starts as an empty bean and is replaced by each parsed response. A null parse result also
     * overwrites it.
     */
    private MyCommReplyBean replyBean=new MyCommReplyBean();
    /**
     * Scroll position captured just before each load: firstVisible is the adapter index of the top
     * visible row, and topOffset is that row's top edge measured from the list's top padding.
     */
    private int firstVisible = 0;
    private int topOffset = 0;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking failures during creation are only logged, so they never stop the fragment from
        // being created.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("消息类型", "帖子回复");
            UserUtils.trackEvent(getActivity(), "切换消息列表", jsonObject);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every visible hint, not just the first, schedules a reload and clears the badge.
        if (isVisibleToUser) {
            scheduleRefresh();
            clearCountBadge();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        pendingRefresh = true;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mycomm_reply, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.pull_listview);
        emptyView = view.findViewById(R.id.tv_nodata);
        emptyView.setText("您还没有任何生活回复");
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onItemLoaded(RefreshLayout task) {
                // remember the scroll position before reloading
                firstVisible = listView.getFirstVisiblePosition();
                View v = listView.getChildAt(0);
                // Example: a top child at y=12 with 8 px of top padding gives topOffset 4. An
                // empty list has no child 0, so the offset is 0.
                topOffset = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
                loadData();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyCommReplyBean.Data data = adapter.getItem(position);
                Intent intent = new Intent(getActivity(), DetailCommentActivity.class);
                intent.putExtra("nid", data.getNid());
                // classify must hold a decimal integer, because Integer.parseInt throws otherwise
                // and nothing here catches it. tid goes into the intent as an int extra.
                intent.putExtra("tid", Integer.parseInt(data.getClassify()));
                intent.putExtra("comment_type", "bread");
                intent.putExtra("life_type", LifeTidUtils.getCategoryKey(Integer.parseInt(data.getClassify())));
                intent.putExtra("uid", data.getUid());
                intent.putExtra("source_name", "" + getString(R.string.app_name));
                intent.putExtra("author", "");
                intent.putExtra("news_tab_name", "");
                intent.putExtra("title", data.getTitle());
                intent.putExtra("id", data.getCid());
                BaseUtils.startActivityWithAnim(getActivity(), intent);
            }
        });
    }

    private void loadData() {

        // Called only for its side effects on refreshing, lastTime and lastId; the page string it
        // returns is not used.
        computePage(listView, replyList);
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.getClientId(getActivity()));
        // The cursors stay "0" on a refresh or an empty list, and otherwise carry the values
        // computePage derived.
        params.put("lasttime", lastTime);
        params.put("lastid", lastId);
        UserRepository2 repository2 = new UserRepository2();


        repository2.myReply(params)

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>(getContext()) {
                    @Override
                    protected void active(String result) {
                        try {

                            Type myCommReplyBeanType = new TypeToken<MyCommReplyBean>() {
                            }.getType();
                            replyBean = gson.fromJson(result, myCommReplyBeanType);
                            // A null parse, such as from an empty body, is shown as a failure.
                            if (replyBean == null) {
                                handleMessage(NetworkRequest.createMessage(MSG_FAILURE));
                                return;
                            }
                            if (replyBean.status.equals("200")) {
                                // A "200" response with no rows is shown as the empty state, the
                                // same as an error.
                                if (replyBean == null || replyBean.data == null || replyBean.data.rows == null || replyBean.data.rows.isEmpty()) {

                                    Message message = NetworkRequest.createMessage(MSG_FAILURE);
                                    handleMessage(message);


                                } else {
                                    Message message = NetworkRequest.createMessage(MSG_SUCCESS);
                                    handleMessage(message);
                                }


                            } else {
                                Message message = NetworkRequest.createMessage(MSG_FAILURE);
                                handleMessage(message);
                                DebugLog.logMessage(TAG, "获取评论回复失败");
                            }

                            DebugLog.logMessage("NewsReplyFragment onResoonse", result);
                        } catch (Exception e) {

                            Message message = NetworkRequest.createMessage(MSG_FAILURE);
                            handleMessage(message);
                            DebugLog.logWarning(TAG, "获取评论回复失败", e.getMessage());
                        }


                    }

                    @Override
                    public void onError(Throwable t) {
                        Message message = NetworkRequest.createMessage(MSG_FAILURE);
                        handleMessage(message);
                        super.onError(t);
                    }
                });

    }

    /**
     * Blanks and hides the tv_life_reply_count view in the hosting activity and stores "0" under
     * sp_life_reply_count. It does nothing while the fragment is not attached.
     */
    private void clearCountBadge() {
        if (getActivity() == null) return;
        TextView bread_reply_count = (TextView) getActivity().findViewById(R.id.tv_life_reply_count);
        bread_reply_count.setText("");
        bread_reply_count.setVisibility(View.GONE);
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("user_login_info", Context.MODE_PRIVATE).edit();
        editor.putString("sp_life_reply_count", "0").apply();
    }

    /**
     * Returns "1" for an empty list. Otherwise it sets refreshing from refreshLayout.isRefreshing(),
     * resetting the cursors when that is true or advancing page when it is false. Example: with
     * page 3 and isRefreshing() false, it returns "4".
     */
    private <T> String computePage(ListView listView, List<T> listItems) {
        int count = listItems.size();
        if (count <= 0) {
            return "1";
        }
        String pageStr = "1";
        if (refreshLayout.isRefreshing()) {
            refreshing = true;
            lastTime = "0";
            lastId = "0";
        } else {
            refreshing = false;
            T item = listItems.get(listItems.size() - 1);
            if (item instanceof LifeItem) {
                final LifeItem lifeItem = (LifeItem) item;
                lastTime = lifeItem.get_iChanged();
                lastId = lifeItem.get_iid();
            }
            page++;
            pageStr = String.valueOf(page);
        }
        return pageStr;
    }


    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SUCCESS:
                // replyList is pointed at the parsed rows and a fresh adapter is bound to it. Every
                // load asks for the newest rows (the cursors stay "0", as the rows are no LifeItem),
                // so the refreshing branch rebinds from the same rows, and the other branch only
                // notifies the adapter.
                replyList = replyBean.data.rows;
                replyList.size();
                adapter = new MyReplyAdapter(getActivity(), replyList);
                listView.setAdapter(adapter);
                if (refreshing) {
                    int oldSize = replyList.size();
                    adapter = null;
                    replyList = replyBean.data.rows;
                    adapter = new MyReplyAdapter(getActivity(), replyList);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // A success restores the list and hides the empty view, reversing what a failure
                // does.
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            case MSG_FAILURE:
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
        }
        // Both outcomes end by calling the layout's finishRefresh and finishLoadMore.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void scheduleRefresh() {
        // The Handler uses the looper of the thread calling setUserVisibleHint, so the load runs
        // on that thread 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Consumes the flag so that repeated visible hints within one view's lifetime
                // trigger at most one scheduled load.
                if (!pendingRefresh) return;
                pendingRefresh = false;
                firstVisible = listView.getFirstVisiblePosition();
                View v = listView.getChildAt(0);
                topOffset = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
                loadData();
            }
        }, 200L);
    }
}
