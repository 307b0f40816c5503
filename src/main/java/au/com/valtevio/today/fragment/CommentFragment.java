/*
 * Shows a paged list of one user's comments and, for the signed-in user only, a second tab of
 * their polls, both in one RecyclerView inside a SmartRefreshLayout. A tab switch or a pull on the
 * layout picks loadComments or loadVotes by tabType. Each loader takes its page from nextPage, and
 * its subscriber appends rows and passes a Message to handleMessage, which reuses or swaps the
 * adapter and toggles the empty view. Both tabs share the page counter, resetPage and the
 * lastId/lastTime cursors, so switchTab resets page to 1 and onClick cancels held requests first.
 * The first load runs once, from whichever of onCreateView and setUserVisibleHint(true) is called
 * second.
 */
package au.com.valtevio.today.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.BaseActivity;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.adapters.CommAdapter;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.life.CommListData;
import au.com.valtevio.today.beans.news.VoteBean;
import au.com.valtevio.today.beans.user.MyCommBean;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.repository.VoteRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.SubscriptionHolder;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.vadapters.news.HomeNewsAdapter;

import app.listener.LoadMoreListener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import au.com.valtevio.today.beans.NewsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements CommAdapter.CommItemClickListener so the comment adapter reports row taps to
 * onItemClick, and View.OnClickListener for the two tab labels.
 */
public class CommentFragment extends Fragment implements CommAdapter.CommItemClickListener, View.OnClickListener {
    private static final String TAG = "CommentFragment";
    /**
     * 暂无数据
     */
    private static final int MSG_NO_DATA = 593;
    /**
     * 要查看评论的用户 uid
     */
    private String currentUid = "";

    /**
     * 评论请求
     */
    private UserRepository2 commentRepository;

    /**
     * 投票接口
     */
    private VoteRepository voteRepository;

    /**
     * 列表
     */
    private RecyclerView recyclerView;
    /**
     * 评论Adapter
     */
    private CommAdapter adapter;
    /**
     * 投票Adapter
     */
    private HomeNewsAdapter voteAdapter;
    /**
     * Shown in place of recyclerView when the active tab has no rows at all; its text is set in
     * onCreateView.
     */
    private TextView emptyView;
    private String info;
    private JSONObject jsonData;

    /**
     * 刷新加载
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * 评论列表
     */
    private List<MyCommBean> commentList = new ArrayList<>();
    /**
     * 评论所属的用户
     */
    private UserBean user;

    /**
     * 投票tab
     */
    private TextView voteTab;
    /**
     * 评论tab
     */
    private TextView commentTab;
    /**
     * 投票tab数据
     */
    private List<NewsItem> voteList = new ArrayList<>();
    private String defaultSort = "1";

    /**
     * Set by the first switchTab from onCreateView or setUserVisibleHint, so the initial load runs
     * only once per instance.
     */
    private boolean loaded = false;
    /**
     * 评论页面 ID
     */
    private static final int TAB_COMMENT = 1;
    /**
     * 投票页面 ID
     */
    private static final int TAB_VOTE = 2;
    /**
     * 当前的页面 ID
     */
    private int tabType;


    //初始化 View
    private void initView(View view) {
        recyclerView = view.findViewById(R.id.pull_refresh_list);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout = view.findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachRecyclerLoadMore(recyclerView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        refreshLayout.setEnableRefresh(false);
        // The pull callback reloads whichever tab is active without resetting page, so each call
        // requests the next page and appends it to the current list.
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onItemEvent(RefreshLayout refreshLayoutRef) {
                if (tabType == TAB_COMMENT) {
                    loadComments();
                } else {
                    loadVotes();
                }

            }
        });
    }

    /**
     * Any tabType other than TAB_COMMENT, including the initial 0, goes to loadVotes; switchTab
     * sets tabType before it calls here.
     */
    private void loadData() {
        if (tabType == TAB_COMMENT) {
            loadComments();
        } else {
            loadVotes();
        }
    }

    /**
     * 投票列表
     */
    private void loadVotes() {
        // nextPage must run before the request is built, because it also sets resetPage, which the
        // subscriber reads to decide whether to clear voteList.
        String pageStr = nextPage();
        Map<String, String> params = new HashMap<>();
        // Polls are filtered only by domain and page; unlike comments, no uid or cursor is sent.
        params.put("domain_id", AppSettings.currentThemeId + "");
        params.put("page", pageStr);
        // The subscriber is registered with requestManager, which onClick cancels before a tab
        // switch.
        voteRepository.getMyPolling(params).subscribe(new ErrorToastSubscriber<BaseListData<VoteBean>>(getContext(), requestManager) {
            @Override
            protected void active(BaseListData<VoteBean> response) {
                // The response's ispage flag reaches the layout as a boolean: 1 gives true, any
                // other value false.
                if (response.getIspage() == 1) {
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
                // resetPage is true only when this request was for page 1, so a first page
                // replaces the list and later pages append to it.
                if (resetPage) {
                    voteList.clear();
                }
                List<VoteBean> rows = response.getRows();
                // Null rows or an empty list send MSG_NO_DATA, and a non-empty list is appended
                // before 385 is sent.
                if (rows != null) {
                    if (rows.size() > 0) {
                        voteList.addAll(rows);
                        handleMessage(NetworkRequest.createMessage(385));
                    } else {
                        handleMessage(NetworkRequest.createMessage(MSG_NO_DATA));
                    }
                } else {
                    handleMessage(NetworkRequest.createMessage(MSG_NO_DATA));
                }
                // page advances on every success, including empty pages: page 3 returning no rows
                // still makes the next request page 4.
                page++;
            }

            @Override
            public void onError(Throwable throwable) {
                // The progress bar shown by switchTab and the load-more state are ended here
                // because handleMessage is not reached on failure; page is not advanced, so the
                // next load asks for the same page.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).hideProgressBar();
                super.onError(throwable);
            }
        });
    }

    /**
     * Holds the subscriptions made in loadVotes and loadComments; it is created in onCreate and
     * cancelled in onClick.
     */
    private SubscriptionHolder requestManager;

    /**
     * 评论
     */
    private void loadComments() {
        // On page 2 and later, nextPage copies the created time and _id of the last loaded comment
        // into lastTime and lastId, which the request below sends, so it has to run first.
        String pageStr = nextPage();
        Map<String, String> params = new HashMap<>();
        // uid comes from this instance's currentUid, so the list belongs to the user set through
        // setCurrentUid, not necessarily the signed-in one.
        params.put("uid", currentUid);
        params.put("sbID", BaseUtils.getClientId(getActivity()));
        params.put("token", UserSession.token);
        params.put("domain_id", AppSettings.currentThemeId + "");
        params.put("lastid", lastId);
        params.put("lasttime", lastTime);
        params.put("page", pageStr);
        params.put("version", "202211263");
        commentRepository.myComm(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<CommListData>(getContext(), requestManager) {
                    @Override
                    protected void active(CommListData response) {
                        if (response.getIspage() == 1) {
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                        }
                        if (resetPage) {
                            commentList.clear();
                        }
                        List<MyCommBean> rows = response.getRows();
                        // The user from the latest response is kept across pages; a page without
                        // one reuses the user from an earlier page.
                        if (response.getUser() != null) {
                            user = response.getUser();
                        }
                        // Each row is stamped with that user's photo and nickname before it joins
                        // commentList, so every row shows the commenter's details.
                        if (user != null && rows != null) {
                            for (int i = 0; i < rows.size(); i++) {
                                rows.get(i).setAvatar(user.getPhoto());
                                rows.get(i).setNickName(user.getNickyname());
                            }
                        }

                        // Same outcomes as for votes: append and send 385, or send MSG_NO_DATA for
                        // an empty list or null rows.
                        if (rows != null) {
                            if (rows.size() > 0) {
                                commentList.addAll(rows);
                                handleMessage(NetworkRequest.createMessage(385));
                            } else {
                                handleMessage(NetworkRequest.createMessage(MSG_NO_DATA));
                            }
                        } else {
                            handleMessage(NetworkRequest.createMessage(MSG_NO_DATA));
                        }

                        page++;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (getActivity() != null)
                            ((BaseActivity) getActivity()).hideProgressBar();
                        super.onError(throwable);
                    }
                });
    }

    /**
     * 页数
     */
    private int page = 1;
    /**
     * 重置标志
     */
    private boolean resetPage = true;
    /**
     * 最后一项的 id
     */
    private String lastId = "0";
    /**
     * 上次显示的时间
     */
    protected long lastShownTime = 0;

    /**
     * lastTime and lastId start at "0" and are set back to "0" by nextPage for page 1; from page 2
     * on they come from the last comment in commentList.
     */
    private String lastTime = "0";

    /**
     * 生活类型
     */
    private String lifeType = "rent";

    /**
     * Returns the current page as a string and prepares the paging state for it. Trace: page 1
     * gives "1", sets resetPage and resets both cursors; after a success page is 2, so the next
     * call gives "2", clears resetPage and, on the comment tab with rows loaded, takes lastTime
     * and lastId from the last comment. On the vote tab, or with an empty list, the cursors keep
     * their previous values.
     */
    private <T> String nextPage() {
        String result = page + "";
        if (page <= 1) {
            resetPage = true;
            lastTime = "0";
            lastId = "0";
        } else {
            resetPage = false;
            if (tabType == TAB_COMMENT && commentList.size() > 0) {
                MyCommBean tmpBean = commentList.get(commentList.size() - 1);
                lastTime = tmpBean.getCreated();
                lastId = tmpBean.get_id();
            }
            result = page + "";
        }

        return result;
    }

    /**
     * 切换点击的tab
     *
     * @param type
     */
    private void switchTab(int type) {
        // Only a change of tab does anything; tapping the current tab neither redraws nor reloads.
        if (tabType != type) {
            tabType = type;
            if (type == TAB_COMMENT) {
                commentTab.setSelected(true);
                voteTab.setSelected(false);
                // The chosen tab gets fake bold text as well as the selected state, and the other
                // tab loses both.
                commentTab.getPaint().setFakeBoldText(true);
                voteTab.getPaint().setFakeBoldText(false);
            } else {
                commentTab.setSelected(false);
                voteTab.setSelected(true);
                voteTab.getPaint().setFakeBoldText(true);
                commentTab.getPaint().setFakeBoldText(false);
            }
            // Resetting page to 1 makes the next nextPage call set resetPage, so the new tab's
            // first response replaces its list instead of appending to it.
            page = 1;
            // Hidden again at the end of handleMessage or in the subscriber's onError.
            if (getActivity() != null)
                ((BaseActivity) getActivity()).showProgressBar(true, true, "");
            loadData();
        }
    }

    public String getInfo() {
        return info;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }


    /**
     * 消息处理器
     *
     * @param msg
     */
    public void handleMessage(Message msg) {
        // All view updates sit inside the try, so an exception here is only logged and the refresh
        // and progress cleanup below still runs.
        try {
            if (msg.what == 385) {
                if (tabType == TAB_COMMENT) {
                    // The list returned by removeDuplicateRows replaces commentList, so later
                    // pages are appended to that list.
                    commentList = HttpDataUtils
                            .removeDuplicateRows(commentList);
                    // The adapter is reused only while the RecyclerView still holds a CommAdapter;
                    // after a visit to the vote tab a new one is built over commentList, with this
                    // fragment as its click listener.
                    if (recyclerView.getAdapter() != null
                            && recyclerView.getAdapter() instanceof CommAdapter) {
                        adapter.setComments(commentList);

                    } else {
                        adapter = new CommAdapter(getActivity(),
                                commentList);
                        adapter.setItemClickListener(this);
                        recyclerView.setAdapter(adapter);
                    }
                } else {
                    voteList = HttpDataUtils
                            .removeDuplicateRows(voteList);
                    // A HomeNewsAdapter is created only if the RecyclerView is not already showing
                    // one; in both cases voteList is passed to it through setItemsAndNotify.
                    if (recyclerView.getAdapter() == null
                            || !(recyclerView.getAdapter() instanceof HomeNewsAdapter)) {
                        voteAdapter = new HomeNewsAdapter(getActivity());
                        recyclerView.setAdapter(voteAdapter);
                    }
                    voteAdapter.setItemsAndNotify(voteList);
                }
                // Logs the comment count on either tab.
                DebugLog.logWarning("CommentFragment", "我的评论请求成功 size", commentList.size() + "");
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else if (msg.what == MSG_NO_DATA) {
                // An empty page counts as no data only when the active tab's list is empty, which
                // shows emptyView; with rows already loaded it marks the end of paging, and a
                // toast is shown instead.
                if (tabType == TAB_COMMENT ? commentList.isEmpty() : voteList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getActivity(), "无更多我的评论了", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            DebugLog.logWarning("CommentFragment", "我的评论 e", e.getMessage());
        }

        // Runs for every message and after a caught exception, so each handled response also makes
        // these layout calls and hides the progress bar.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (getActivity() != null)
            ((BaseActivity) getActivity()).hideProgressBar();
    }

    public void setCurrentUid(String uid) {
        // Sets this instance's uid. It must be set before onCreateView, which compares it with the
        // signed-in uid, and before the first load, which sends it.
        currentUid = uid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sub_com:
                if (tabType != TAB_COMMENT) {
                    // Pending requests are cancelled before switching because page, resetPage and
                    // the cursors are shared by both tabs, and a late response for the old tab
                    // would run its subscriber against them.
                    requestManager.cancelAll();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    switchTab(TAB_COMMENT);
                }
                break;
            case R.id.tv_sub_vote:
                if (tabType != TAB_VOTE) {
                    requestManager.cancelAll();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    switchTab(TAB_VOTE);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentUid = savedInstanceState.getString("uid", currentUid);
        }
        // requestManager and both repositories are built before any view exists, since the loaders
        // started from onCreateView or setUserVisibleHint use them.
        requestManager = new SubscriptionHolder();
        commentRepository = new UserRepository2();
        voteRepository = new VoteRepository();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uid", currentUid);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater
                .inflate(R.layout.fragment_personal_center_comment, null);
        emptyView = mainView.findViewById(R.id.tv_nodata);

        commentTab = mainView.findViewById(R.id.tv_sub_com);
        voteTab = mainView.findViewById(R.id.tv_sub_vote);
        commentTab.setOnClickListener(this);
        voteTab.setOnClickListener(this);

        //判断是否为本人，本人才能切换评论、投票
        if (!currentUid.equals(UserSession.currentUser.getUid())) {
            // Only the owner sees the comment/vote tab bar; for any other uid it is hidden, and
            // the list stays on the comment tab.
            mainView.findViewById(R.id.sub_type).setVisibility(View.GONE);
        }
        emptyView.setText("尚未发表评论");
        initView(mainView);
        // Loads only if setUserVisibleHint(true) has already stamped lastShownTime. Trace: if the
        // hint comes first, it sets lastShownTime and returns, and this check then passes. If the
        // view is created first, this call only stamps lastShownTime and the later hint does the
        // load. loaded keeps it to one load.
        if (0 != this.lastShownTime && !loaded) {
            loaded = true;
            switchTab(TAB_COMMENT);
        }
        this.lastShownTime = System.currentTimeMillis();
        return mainView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.logMessage("CommentFragment Ondestory", "");
        // Clears only the comment list and drops the comment adapter; voteList and voteAdapter are
        // left as they are.
        commentList.clear();
        adapter = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        long currentShownTime = System.currentTimeMillis();
        // Only a visible hint stamps lastShownTime; a hidden hint changes nothing here.
        if (isVisibleToUser) {
            if (0 != this.lastShownTime && !loaded) {
                loaded = true;
                switchTab(TAB_COMMENT);
            }
            this.lastShownTime = currentShownTime;
        }
    }

    @Override
    public void onItemClick(MyCommBean commBean) {
        try {
            // Routing follows getSource: "news" and "vote" open DetailCommentActivity, "videoInfo"
            // opens the video page, and anything else is treated as a life post. A null source
            // throws into the outer catch, so the tap does nothing.
            if (commBean.getSource().equals("news")
                    || commBean.getSource().equals("vote")) {
                // Tracking has its own try, so a failure there still opens the detail screen.
                try {
                    JSONObject json = new JSONObject();
                    json.put("新闻标题", commBean.getTitle());
                    UserUtils.trackEvent(getActivity(), "点击评论新闻",
                            json);
                } catch (Exception e) {
                    DebugLog.logWarning("CommentFragment", "recordEvent e", e.getMessage());
                }
                Intent intent = new Intent(getActivity(),
                        DetailCommentActivity.class);
                intent.putExtra("nid", commBean.getNid());
                intent.putExtra("tid", "0");
                intent.putExtra("comment_type", commBean.getSource()
                        .equals("news") ? "news" : "vote");// 评论的类型
                intent.putExtra("life_type", lifeType);// 生活类型
                // This is the signed-in user's uid, not currentUid.
                intent.putExtra("uid", UserSession.currentUser.getUid());
                intent.putExtra("source_name", commBean.getSource_name());
                intent.putExtra("author", "author");
                intent.putExtra("news_tab_name", "澳洲");
                intent.putExtra("title", commBean.getTitle());
                // id points to the thread root: topid when it is non-empty and not "0", otherwise
                // the comment's own cid. For example, topid "0" and cid "57" give id "57"; tipscid
                // always carries the cid.
                intent.putExtra(
                        "id",
                        !TextUtils.isEmpty(commBean.getTopid())
                                && !commBean.getTopid().equals("0") ? commBean
                                .getTopid() : commBean.getCid());
                intent.putExtra("tipscid", commBean.getCid());
                BaseUtils.startActivityWithAnim(getActivity(), intent);
            } else if (commBean.getSource().equals("videoInfo")) {
                // 视频评论跳转
                NewsUtils.openVideoContentById(getActivity(),
                        commBean.getNid(), "0", "发布的评论", "");
            } else {
                try {
                    JSONObject json = new JSONObject();
                    json.put("帖子标题", commBean.getTitle());
                    // classify must parse as an int. If it does not, the tracking try catches the
                    // error, but the second parse for startLifeDetail throws into the outer catch
                    // and nothing opens.
                    json.put("板块",
                            BaseUtils.isGeneralType(Integer
                                    .parseInt(commBean.getClassify())) ? "黄页"
                                    : "生活");
                    json.put("分类", commBean.getSource_name());
                    UserUtils.trackEvent(getActivity(), "点击评论帖子",
                            json);
                } catch (Exception e) {
                    DebugLog.logWarning("CommentFragment", "recordEvent e", e.getMessage());
                }
                // 跳转生活详情
                LifeUtils.startLifeDetail(
                        getActivity(),
                        commBean.getNid(),
                        Integer.parseInt(commBean.getClassify()),
                        commBean.getSource_name(),
                        LifeTidUtils.getCategoryKey(Integer.parseInt(commBean.getClassify())),
                        "0");
            }
        } catch (Exception e) {
        }
    }
}
