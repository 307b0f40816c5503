/*
 * Shows a scrolling list of comment replies inside a pull-to-refresh layout, loading the first
 * page the first time the fragment is marked visible and reloading from the layout's callbacks.
 * loadData picks a page number with computePage (or loadPageNumber when loadMore is set) and
 * requests the list from UserRepository2. The response is parsed into MyCommReplyBean, and the
 * outcome is passed straight to handleMessage as a Message holding MSG_SUCCESS or MSG_FAILURE.
 * handleMessage appends the rows to the replies list, which also backs the adapter, and always
 * ends by calling the layout's finishRefresh and finishLoadMore. Tapping a row opens
 * DetailCommentActivity for that reply and records a statistics event.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.adapters.user.MyCommReplyAdapter;
import au.com.valtevio.today.beans.user.MyCommReplyBean;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.SmartListViewHead;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.listener.LoadMoreListener;
import app.listener.PullRefreshListener;

import au.com.valtevio.today.beans.LifeItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//评论回复
public class NewsReplyFragment extends Fragment {

    private static final String TAG = "NewsReplyFragment";
    /**
     * Local codes for handleMessage's switch. handleMessage is called directly on the main thread,
     * not through a Handler, so these values only need to differ from each other.
     */
    private static final int MSG_FAILURE = 512;
    private static final int MSG_SUCCESS = 256;
    private View rootView;
    private ListView listView;
    private MyCommReplyAdapter adapter;
    /**
     * Accumulates rows across pages. The same list instance is given to the adapter, so clearing
     * or appending here changes what the adapter shows.
     */
    private List<MyCommReplyBean.Data> replies = new ArrayList<>();
    /**
     * Last parsed response. handleMessage reads its rows, and the click handler ignores taps until
     * it and its rows are non-null.
     */
    private MyCommReplyBean replyBean;
    private TextView emptyView;
    private SmartRefreshLayout refreshLayout;
    /**
     * lastTime and lastId are reset to "0" by computePage when refreshLayout.isRefreshing() is true.
     * Otherwise they are copied from the last list item only when that item is a LifeItem.
     */
    private String lastTime = "0";
    private String lastId = "0";
    /**
     * Incremented by computePage on each non-refresh load and reset to 1 when a refreshing
     * response arrives.
     */
    private int page = 1;
    /**
     * While true, the next successful response clears replies before new rows are appended.
     * computePage sets it on every call with a non-empty list.
     */
    private boolean refreshing = true;
    private List<LifeItem> items = new ArrayList<>();
    /**
     * Makes the visibility hook load data and clear the badge only once per fragment instance.
     */
    private boolean loaded;
    private String isPage = "";
    private String firstId = "0";
    private String prevId = "0";
    /**
     * When true, loadData sends loadPageNumber instead of the page computed from the list, and the
     * item-event callback advances that number first.
     */
    private boolean loadMore = false;

    private int loadPageNumber = 1;
    private Gson gson = new Gson();
    private int offset = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On the first visible hint the list is empty, so computePage returns "1" without calling
        // refreshLayout.
        if (getUserVisibleHint() && !loaded) {
            loadData();
            loaded = true;
            clearNewsLikeCount();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mycomm_reply, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.pull_listview);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);

        emptyView = view.findViewById(R.id.tv_nodata);
        emptyView.setText("您还没有任何赞");

        // The load callback reuses loadData; computePage decides from the list and
        // refreshLayout.isRefreshing() whether this is a reset or the next page.
        refreshLayout.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onItemLoaded(RefreshLayout task) {
                loadData();
            }
        });

        refreshLayout.setRefreshHeader(new SmartListViewHead(getActivity()));



        refreshLayout.setHeaderHeight(80.0F);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // Taps before any response has been parsed are
                                                // ignored, because there is no data to open.
                                                if (replyBean == null || replyBean.data == null || replyBean.data.rows == null) {
                                                    return;
                                                }
                                                // The outer catch swallows any failure from getItem
                                                // or from building the intent, so a bad row never
                                                // crashes the tap.
                                                try {
                                                    MyCommReplyBean.Data data = adapter.getItem(position);
                                                    Intent intent = new Intent(getActivity(), DetailCommentActivity.class);
                                                    // The detail screen gets the reply's _id as nid and
                                                    // its cid as id, with a fixed tid of "0" and a
                                                    // comment type of "news".
                                                    intent.putExtra("nid", data.get_id());
                                                    intent.putExtra("tid", "0");
                                                    intent.putExtra("comment_type", "news");
                                                    intent.putExtra("life_type", "");
                                                    intent.putExtra("uid", data.getUid());
                                                    intent.putExtra("source_name", getString(R.string.app_name));
                                                    intent.putExtra("author", "");
                                                    intent.putExtra("news_tab_name", "");
                                                    intent.putExtra("title", data.getTitle());
                                                    intent.putExtra("id", data.getCid());
                                                    BaseUtils.startActivityWithAnim(getActivity(), intent);

                                                    // Tracking sits in its own try block so a JSON or
                                                    // tracking failure only logs a warning; the activity
                                                    // has already been started by then.
                                                    try {
                                                        JSONObject params = new JSONObject();
                                                        params.put("新闻标题", data.getTitle());
                                                        params.put("板块", "新闻");
                                                        params.put("消息类型", "评论回复");
                                                        params.put("分类", data.getClassify());
                                                        UserUtils.trackEvent(getActivity(), "点击单条回复", params);
                                                    } catch (Exception e) {
                                                        DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                                                    }
                                                } catch (Exception e) {
                                                }

                                            }
                                        }
        );

        refreshLayout.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onItemEvent(RefreshLayout task) {
                // Precondition: replies must be non-empty when loadMore is true, because get(0)
                // throws on an empty list. Example: 20 rows and loadPageNumber 1 give page 2, with
                // firstId taken from row 0 and lastId from row 19.
                if(loadMore){
                    loadPageNumber++;
                    firstId = replies.get(0).get_id();
                    lastId = replies.get(replies.size()-1).get_id();
                }

                loadData();
            }
        });



    }

    private void loadData() {

        String lastPage = "";
        if (loadMore) {
            // Builds the page string by concatenation; for example, loadPageNumber 3 gives "3".
            lastPage = lastPage + loadPageNumber ;
        } else {
            lastPage = computePage(listView, replies);
        }

        Map<String, String> params = new HashMap<>();
        params.put("page", lastPage);

        UserRepository2 repository2 = new UserRepository2();


        repository2.myGiveLike(params)

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject result) {
                        try {
                            String params = result.toString();


                            JSONObject jsonObject = result.getJSONObject("data");
                            // getJSONObject and getString throw if "data" or "is_page" is missing,
                            // which sends control to the catch block and MSG_FAILURE. An is_page of
                            // "1" passes true to refreshLayout.setEnableLoadMore, and any other
                            // value passes false.
                            isPage = jsonObject.getString("is_page");
                            if (isPage.equals("1")) {
                                refreshLayout.setEnableLoadMore(true);
                            } else {
                                refreshLayout.setEnableLoadMore(false);
                            }

                            DebugLog.logMessage(TAG, "评论回复的数据" + params);

                            // On a refresh, the counters are reset and old rows are dropped before
                            // the new page is parsed. This keeps rows from being appended on top
                            // of the previous contents.
                            if (refreshing) {
                                offset = 0;
                                page = 1;
                                replies.clear();
                            }


                            Type myCommReplyBeanType = new TypeToken<MyCommReplyBean>() {
                            }.getType();
                            // The full response text is parsed again into the bean; handleMessage
                            // then reads data.rows from it.
                            replyBean = gson.fromJson(params, myCommReplyBeanType);

                            Message message = NetworkRequest.createMessage(MSG_SUCCESS);
                            handleMessage(message);




                        } catch (Exception e) {
                            Message message = NetworkRequest.createMessage(MSG_FAILURE);
                            handleMessage(message);
                            DebugLog.logWarning(TAG, "获取评论回复失败", e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Network errors take the same failure path as parse errors, then go on to
                        // the superclass handler.
                        Message message = NetworkRequest.createMessage(MSG_FAILURE);
                        handleMessage(message);
                        super.onError(t);
                    }
                });


    }

    /**
     * Hides the tv_new_like view in the hosting activity and stores "0" under sp_like_count. It
     * needs the fragment to be attached, because getActivity() is dereferenced.
     */
    private void clearNewsLikeCount() {
        final TextView tvNewLite = (TextView) getActivity().findViewById(R.id.tv_new_like);
        tvNewLite.setVisibility(View.GONE);
        SharedPreferences.Editor edit = getActivity().getSharedPreferences("user_login_info", Context.MODE_PRIVATE).edit();
        edit.putString("sp_like_count", "0").apply();
    }


    /**
     * Returns "1" for an empty list, leaving the state alone. Otherwise it resets the cursors when
     * refreshLayout.isRefreshing() is true, or advances page. Example: 20 rows, isRefreshing()
     * false and page 1 make page 2 and return "2".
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
                // Requires replyBean.data.rows to be non-null. The first success creates the
                // adapter over replies; later successes hand the same list back through
                // setReplies.
                DebugLog.logMessage(TAG, "listsize==" + replyBean.data.rows.size());
                replies.addAll(replyBean.data.rows);
                if (adapter == null) {
                    adapter = new MyCommReplyAdapter(getActivity(), replies);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setReplies(replies);
                }
                emptyView.setVisibility(replies.isEmpty() ? View.VISIBLE : View.GONE);
                listView.setVisibility(View.VISIBLE);

                break;
            case MSG_FAILURE:
                // A failed next-page load gives back the page number computePage advanced.
                if (!refreshing && page > 1) {
                    page--;
                }
                // On failure with no rows loaded, the empty-state text replaces the list.
                if (replies.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                break;
        }
        // Runs after both branches, so the layout's finishRefresh and finishLoadMore are called on
        // every outcome that reaches this method.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
