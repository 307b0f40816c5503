/*
 * Shows the signed-in user's replies to their comments as a pull-to-refresh list, fetched the
 * first time the fragment becomes visible and again on pull, load-more or a tap on the row after
 * the last reply. Every fetch goes through loadReplies, which picks a page number (computePage
 * decides between a fresh refresh and the next page), sends the session token and paging ids, and
 * on the main thread parses the response with Gson before handing a Message to handleResult.
 * handleResult appends rows to listCommentReply, the list shared with the adapter, toggles the
 * empty-state text and stops both refresh indicators.
 */
package au.com.valtevio.today.activity.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.adapters.user.MyCommReplyAdapter;
import au.com.valtevio.today.beans.user.MyCommReplyBean;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.views.SmartListViewHead;

import app.listener.LoadMoreListener;
import app.listener.PullRefreshListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import au.com.valtevio.today.beans.LifeItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyCommReplyFragment extends Fragment {

    private View rootView;
    private TextView tv_nodata;
    private SmartRefreshLayout srLayout;
    /**
     * Result codes for handleResult; the Message is built and passed to it directly, not posted
     * through a Handler.
     */
    private static final int MSG_LOAD_OK = 0x100;
    private static final int MSG_LOAD_FAILED = 0x200;
    private ListView listView;
    private MyCommReplyAdapter replyAdapter;
    private static final String TAG = "NewsReplyFragment";
    private Gson gson = new Gson();
    private MyCommReplyBean replyBean;
    /**
     * lastId goes out as the lastid parameter; computePage resets it to "0" on a pull refresh, and
     * the footer row or load-more sets it to the id of the last loaded reply.
     */
    private String changedId = "0", lastId = "0";
    /**
     * Page counter for normal paging: computePage pre-increments it for each next page, a refresh
     * resets it to 1, and a failed next-page load rolls it back.
     */
    private int pagenum = 1;
    private boolean refreshFlag = true; //加载和刷新标志


    private List<LifeItem> changeList = new ArrayList<>();

    /**
     * Backing list shared with replyAdapter; handleResult appends to it and a refresh clears it
     * before new rows arrive.
     */
    private List<MyCommReplyBean.Data> listCommentReply = new ArrayList<>();
    /**
     * Holds the server's ispage value from the last response; "1" enables load-more, and "0" lets
     * the footer row fetch with cursors.
     */
    private String isPage = "";
    /**
     * Guards setUserVisibleHint so the first fetch and the badge reset happen only once per
     * fragment instance.
     */
    private boolean hasLoaded;

    /*滚动刷新*/
    private String startId = "0";
    private String isLook = "0";
    /**
     * Holds the last no_total value; while it is "0", a tap on the footer row refetches without
     * changing the cursors.
     */
    private String nodataTotal = "";
    //接口分页标识（是否记录页码）
    private boolean isRecordPage = false;
    //接口 页码
    private int recordPage = 1;
    //数据分页
    protected int front = 0;// 当前开始数据位置 历史数据位置


    public MyCommReplyFragment() {
    }


    private void initView(View view) {

        listView = (ListView) view.findViewById(R.id.pull_listview);
        // Re-attaches an adapter kept from an earlier view, so rows already loaded show again
        // after the view is recreated.
        if (replyAdapter != null) {
            listView.setAdapter(replyAdapter);
        }

        srLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);

        ScrollLoadHelper.attachListLoadMore(listView, srLayout);

        srLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        tv_nodata.setText("您还没有任何评论回复");
        srLayout.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onItemLoaded(RefreshLayout smartRefreshLayout) {
                loadReplies();
            }
        });
        srLayout.setRefreshHeader(new SmartListViewHead(getActivity()));

        srLayout.setHeaderHeight(80);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.d(TAG, "position value" + position);
                // the row after the last reply loads more replies
                if ((position - 1) == listCommentReply.size() && listCommentReply.size() > 0) {
                    // Example: with 10 replies, a tap at position 11 gives 11 - 1 == 10 and
                    // reaches this branch. When no_total is "0" the request is resent with islook
                    // "1" and the cursors unchanged; otherwise it is resent only while ispage is
                    // "0", bounded by the first and last loaded reply ids.
                    if (nodataTotal.equals("0")) {
                        isLook = "1";
                        loadReplies();
                    } else {
                        if (isPage.equals("0")) {
                            isLook = "1";
                            startId = listCommentReply.get(0).get_id();
                            lastId = listCommentReply.get(listCommentReply.size() - 1).get_id();
                            loadReplies();
                        }
                    }

                } else {
                    // Any other row opens the comment detail screen for the reply's news item,
                    // passing the reply's pid as the comment id.
                    MyCommReplyBean.Data data = replyAdapter.getItem(position);
                    Intent it = new Intent(getActivity(), DetailCommentActivity.class);
                    it.putExtra("nid", data.getNid());
                    it.putExtra("tid", "0");
                    it.putExtra("comment_type", "news");
                    it.putExtra("life_type", "");
                    it.putExtra("uid", data.getUid());
                    it.putExtra("source_name", getString(R.string.app_name));
                    it.putExtra("author", "");
                    it.putExtra("news_tab_name", "");
                    it.putExtra("title", data.getTitle());

                    it.putExtra("id", data.getPid());
                    BaseUtils.startActivityWithAnim(getActivity(), it);
                }

            }
        });


        srLayout.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onItemEvent(RefreshLayout smartRefreshLayout) {


                // With server-side page counting, the page advances here and the cursors span the
                // loaded replies; reading the first and last element expects a non-empty list.
                // Otherwise computePage advances pagenum.
                if (isRecordPage) {
                    recordPage += 1;
                    startId = listCommentReply.get(0).get_id();
                    lastId = listCommentReply.get(listCommentReply.size() - 1).get_id();
                }
                loadReplies();
            }
        });


    }


    private void loadReplies() {
        // Example: isRecordPage false, 20 replies loaded, not refreshing and pagenum 1, so
        // computePage returns "2" and sets refreshFlag false.
        String page = isRecordPage ? recordPage + "" : computePage(listView, listCommentReply);

        Map<String, String> map = new HashMap<String, String>();
        map.put("page", page);
        map.put("version", "202211263");
        map.put("startid", startId);//起始id为0
        map.put("lastid", lastId);//最新id为0
        map.put("islook", isLook);//是否滚动刷新
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.getClientId(getActivity()));


        // The result is observed on the main thread because the callbacks touch views and the
        // adapter's list.
        new UserRepository2().myComReply(map).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject response) {
                        try {
                            String result = response.toString();
                            JSONObject data = response.getJSONObject("data");
                            // Both flags are read before the list is cleared or parsed, so a
                            // missing key throws into the catch and reports a failed load with the
                            // old rows still in place.
                            nodataTotal = data.getString("no_total");//0 已经全部加载完
                            isPage = data.getString("ispage");//是否启动滚动加载

                            if (isPage.equals("1")) {
                                srLayout.setEnableLoadMore(true);
                            } else {
                                srLayout.setEnableLoadMore(false);
                            }
                            DebugLog.d(TAG, "评论回复的数据" + result);
                            // A refresh drops old rows and resets paging just before the new page
                            // is parsed, so handleResult appends into an empty list.
                            if (refreshFlag) {
                                front = 0;
                                pagenum = 1;
                                listCommentReply.clear();
                            }
                            Type listcomment = new TypeToken<MyCommReplyBean>() {
                            }.getType();
                            // The whole response is parsed into the bean; handleResult reads
                            // data.rows from it.
                            replyBean = gson.fromJson(result, listcomment);
                            Message msg = NetworkRequest.createMessage(MSG_LOAD_OK);
                            handleResult(msg);

                        } catch (Exception ex) {
                            Message msg = NetworkRequest.createMessage(MSG_LOAD_FAILED);
                            handleResult(msg);
                            DebugLog.e(TAG, "获取评论回复失败", ex.getMessage());
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        Message msg = NetworkRequest.createMessage(MSG_LOAD_FAILED);
                        handleResult(msg);
                        super.onError(e);
                    }
                });

    }


    private void clearNewReplyCount() {
        // Needs the host activity's layout to contain the new-reply badge; it hides the badge and
        // stores "0" so the count stays cleared.
        TextView tv = (TextView) getActivity().findViewById(R.id.tv_new_reply_count);
        tv.setText("");
        tv.setVisibility(View.GONE);
        SharedPreferences sp = getActivity().getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit().putString("sp_new_reply_count", "0");
        edit.apply();
    }


    /**
     * Returns "1" for an empty list without touching refreshFlag, so the flag from the previous
     * call decides whether the next result clears the list. With rows present, an active pull
     * refresh sets refreshFlag, resets the cursors and returns "1"; otherwise it clears
     * refreshFlag, takes cursors from the last row when it is a LifeItem, and returns the next
     * page.
     */
    private <T> String computePage(ListView listView, List<T> paramList) {
        int listsize = paramList.size();
        if (listsize <= 0) return "1";
        else {
            if (srLayout.isRefreshing()) {
                refreshFlag = true;
                changedId = "0";
                lastId = "0";
            } else {
                refreshFlag = false;
                T lastCell = paramList.get(paramList.size() - 1);
                if (lastCell instanceof LifeItem) {
                    changedId = ((LifeItem) lastCell).get_iChanged();
                    lastId = ((LifeItem) lastCell).get_iid();

                }
                return String.valueOf(++pagenum);

            }
            return "1";
        }
    }


    public void handleResult(Message msg) {
        if (msg.what == MSG_LOAD_OK) {
            DebugLog.d("NewsReplyFragment", "listsize==" + replyBean.data.rows.size());
            // Rows are appended here; a refresh has already cleared the list in the response
            // callback.
            listCommentReply.addAll(replyBean.data.rows);
            tv_nodata.setVisibility(listCommentReply.isEmpty() ? View.VISIBLE : View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (replyAdapter == null) {
                replyAdapter = new MyCommReplyAdapter(getActivity(), listCommentReply);
                listView.setAdapter(replyAdapter);
            } else {
                // The adapter is handed the same list object again, so it keeps sharing the
                // fragment's list.
                replyAdapter.setReplies(listCommentReply);
            }

        } else if (msg.what == MSG_LOAD_FAILED) {

            // a failed next-page load gives back the page number computePage advanced
            if (!refreshFlag && pagenum > 1) pagenum--;
            // Existing rows stay visible after a failure; only an empty list switches to the
            // no-data text.
            if (listCommentReply.isEmpty()) {
                tv_nodata.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }

        // Both indicators are stopped on every outcome, whichever gesture started the request.
        srLayout.finishRefresh();
        srLayout.finishLoadMore();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied; initView
        // wires all listeners before the view is returned.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mycomm_reply, null);
        this.initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first time the fragment becomes visible it fetches page 1 and clears the badge; the
        // empty list makes computePage return "1" without reading srLayout.
        if (getUserVisibleHint() && !hasLoaded) {
            loadReplies();
            hasLoaded = true;
            clearNewReplyCount();
        }
    }
}
