/*
 * Shows one user's published content in a list with two tabs: life-section posts and news comments
 * (吐槽). A tab switch or either callback on the SmartRefreshLayout calls loadCurrentTab, which
 * picks loadPosts or loadNewsList. Both call advancePage to derive the page number and cursors,
 * then send an RxJava request through UserRepository2. On success they append rows to postItems or
 * publishItems and pass a message code to handleResult, which binds the matching adapter and
 * toggles the empty view. tabType, page and resetPage are shared by both tabs, so every switch
 * resets page to 1 before loading, and item clicks route to a detail screen chosen from the row's
 * classify value.
 */
package au.com.valtevio.today.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.BaseActivity;
import au.com.valtevio.today.activity.life.PublishVerificationActivity;
import au.com.valtevio.today.activity.life.TakeawayStoreDetailActivity;
import au.com.valtevio.today.activity.news.TucaoContentActivity;
import au.com.valtevio.today.adapters.BaseNewsAdapter;
import au.com.valtevio.today.adapters.PostAdapter;
import au.com.valtevio.today.beans.life.MyNewsListData;
import au.com.valtevio.today.beans.life.PostListData;
import au.com.valtevio.today.beans.user.MyPostBean;
import au.com.valtevio.today.beans.user.MyPublishBean;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.SubscriptionHolder;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.SmartListViewHead;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import au.com.valtevio.today.event.LoginEvent;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the two tab labels; onCreateView attaches this fragment to both
 * of them.
 */
public class MyPublishFragment extends Fragment implements View.OnClickListener {

    private final static String TAG = "PublishFragment";
    /**
     * Created in onCreate; every request goes through apiRepository, and its subscriber is given
     * requestManager, whose cancelAll is called on tab switches.
     */
    private UserRepository2 apiRepository;
    private SubscriptionHolder requestManager;
    /**
     * Values for tabType; tabType starts at 0, which matches neither, so the first switchTab call
     * from onCreateView always gets past its early return.
     */
    private static final int TYPE_LIFE = 1;
    private static final int TYPE_NEWS = 2;
    /**
     * Saved by both refresh-layout callbacks before reloading: the adapter position of the top row
     * and its pixel offset below the list's top padding.
     */
    private int firstVisiblePosition = 0;
    private int firstVisibleOffset = 0;

    private int tabType;
    private ListView listView;
    private TextView lifeTab;                    // 生活
    private TextView newsTab;                    // 资讯
    private BaseNewsAdapter publishAdapter;     // 我的评论adapter
    private PostAdapter postAdapter;
    private SmartRefreshLayout refreshLayout;   // 下拉刷新布局对象

    /**
     * Backing list for the news tab; handleResult replaces it with a deduplicated copy, and the
     * adapter receives the new reference through setItems.
     */
    private List<MyPublishBean> publishItems = new ArrayList<>();         // 发布列表项
    private List<MyPostBean> postItems = new ArrayList<>();
    private String defaultCategory = "1";
    /**
     * Set through setUserId; each instance of this fragment keeps its own value, and keeps it
     * when it is recreated.
     */
    private String uid = "";
    private boolean initialized = false;
    /**
     * Cursors sent by loadNewsList; advancePage sets them to "0" for page 1 and to the created
     * time and _id of the last loaded row after that.
     */
    private String lastId = "0";
    private String lastTime = "0";
    /**
     * Next page to request; it starts at 1, is reset to 1 by switchTab and the login event, and is
     * incremented after every successful response, even an empty one.
     */
    private int page = 1;
    private String searchType = "rent";
    /**
     * True when the next response should replace the list instead of appending to it; set by
     * advancePage when the request is built.
     */
    private boolean resetPage = true;
    private String lifeType = "";
    private JSONObject extraJson;
    private String extraText;
    private String categoryId = "";
    /**
     * Prefix for both tab labels, e.g. "我" gives "我的帖子" and "我的吐槽"; setTitleName can replace it
     * before or after the view exists.
     */
    private String nickname = "我";

    /**
     * Message code that handleResult treats as an empty page; 385 is the code for loaded rows.
     */
    private static final int NO_DATA_WHAT = 0x251;

    private TextView emptyView;

    /**
     * Binds the list and refresh layout and wires scroll loading and click navigation; it must run
     * before any load, because the response callbacks use refreshLayout and listView.
     */
    private void setupViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.pull_refresh_list);
        listView.setNestedScrollingEnabled(true);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        // Both callbacks do the same work: capture the scroll position, then request the next page
        // of the current tab. Whether the list is replaced depends only on page, not on which
        // callback fired.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                firstVisiblePosition = listView.getFirstVisiblePosition();
                View firstVisibleView = listView.getChildAt(0);
                // The offset is 0 when the list has no children yet, e.g. before the first page
                // arrives.
                firstVisibleOffset = firstVisibleView != null ? (firstVisibleView.getTop() - listView.getPaddingTop()) : 0;
                loadCurrentTab();
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                firstVisiblePosition = listView.getFirstVisiblePosition();
                View firstVisibleView = listView.getChildAt(0);
                firstVisibleOffset = firstVisibleView != null ? (firstVisibleView.getTop() - listView.getPaddingTop()) : 0;
                loadCurrentTab();
            }
        });
        refreshLayout.setRefreshHeader(new SmartListViewHead(getActivity()));
        refreshLayout.setHeaderHeight(80f);
        refreshLayout.setEnableRefresh(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into the current tab's backing list, so that list and
                // the adapter must stay in the same order.
                if (tabType == TYPE_NEWS) {
                    // Any failure here, such as a missing row or a null classify, is swallowed,
                    // and the click then does nothing.
                    try {
                        MyPublishBean entity = publishItems.get(position);
                        try {
                            JSONObject infoObject = new JSONObject();
                            infoObject.put("新闻标题", entity.getTitle());
                            UserUtils.trackEvent(getActivity(),
                                    "点击评论新闻", infoObject);
                        } catch (Exception e) {
                            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                        }
                        Intent intent = new Intent(getActivity(),
                                TucaoContentActivity.class);
                        intent.putExtra("_id", entity.get_id());
                        intent.putExtra("news_position_flag", "0");
                        // Classify "2018" labels the target tab 美食 and anything else 吐槽; the raw
                        // classify is also passed as news_tab_id.
                        if (entity.getClassify().equals("2018")) {
                            intent.putExtra("news_tab_name", "美食");
                        } else {
                            intent.putExtra("news_tab_name", "吐槽");
                        }
                        intent.putExtra("news_tab_id", entity.getClassify());
                        BaseUtils.startActivityWithAnim(getActivity(), intent);
                    } catch (Exception e) {
                    }
                } else {
                    MyPostBean entity = postItems.get(position);
                    // Sets searchType from the row's classify; it parses classify as an int, so a
                    // non-numeric value throws here, outside any try.
                    mapCategory(entity);
                    // Rows with classify "282" open the takeaway store detail with the row _id as
                    // the store id. All others open the generic life detail with the parsed
                    // classify and its category key.
                    if (!entity.getClassify().equals("282")) {
                        LifeUtils.startLifeDetail(getActivity(), entity.get_id(),
                                Integer.parseInt(entity.getClassify()), entity.getType_name(),
                                LifeTidUtils.getCategoryKey(Integer.parseInt(entity.getClassify())), "0");
                    } else {
                        // 外卖跳转到店铺详情页
                        Intent intent = new Intent(getActivity(), TakeawayStoreDetailActivity.class);
                        intent.putExtra("sid", entity.get_id());
                        DebugLog.logMessage(TAG, "店铺id是" + entity.get_id());
                        BaseUtils.startActivityWithAnim(getActivity(), intent);
                    }
                }
            }
        });
    }

    /**
     * The life tab always requests category "2".
     */
    private void loadCurrentTab() {
        if (tabType == TYPE_LIFE) {
            loadPosts("2");
        } else {
            loadNewsList();
        }
    }

    private void loadNewsList() {
        // Must run before the params are built, because it sets lastId, lastTime and resetPage,
        // which this request and its response read.
        String pageStr = advancePage();
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("sbID", BaseUtils.getClientId(getActivity()));
        params.put("token", UserSession.token);
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("lastid", lastId);
        params.put("lasttime", lastTime);
        params.put("page", pageStr);
        params.put("version", "202211263");
        // Unlike loadPosts, this request also carries the device id, the session token and the
        // lastid/lasttime cursors.
        apiRepository.myNews(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<MyNewsListData>(getContext(), requestManager) {
                    @Override
                    protected void active(MyNewsListData data) {
                        // The server's ispage decides which layout call is made: 1 takes one
                        // branch and every other value takes the other.
                        int ispage = data.getIspage();
                        if (ispage == 1) {
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                        }
                        // resetPage was fixed when the request was built, so a page-1 response
                        // clears the old rows before the new ones are added.
                        if (resetPage) {
                            publishItems.clear();
                        }
                        List<MyPublishBean> myPublishBeans = data.getRows();
                        // The author's avatar and nickname arrive once per response in user and
                        // are copied onto every row for the adapter.
                        if (myPublishBeans != null && data.getUser() != null) {
                            for (int i = 0; i < myPublishBeans.size(); i++) {
                                myPublishBeans.get(i).setAvatar(data.getUser().getPhoto());
                                myPublishBeans.get(i).setNickName(data.getUser().getNickyname());
                            }
                        }
                        // A null rows list is treated here as an empty page, as in loadPosts.
                        if (myPublishBeans != null && myPublishBeans.size() > 0) {
                            publishItems.addAll(myPublishBeans);
                            MyPublishFragment.this.handleResult(NetworkRequest.createMessage(385));
                        } else {
                            MyPublishFragment.this.handleResult(NetworkRequest.createMessage(NO_DATA_WHAT));
                        }
                        // For example, a first load sends page 1 and leaves page at 2 for the next
                        // call.
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides the progress bar shown by switchTab and ends the load-more before
                        // the base subscriber reports the error.
                        if (getActivity() != null) ((BaseActivity) getActivity()).hideProgressBar();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        super.onError(e);
                    }
                });
    }

    /**
     * Returns page as a string and prepares the pagination state. For page 1 or less it sets
     * resetPage and zeroes both cursors; for later pages it keeps the list and takes lastTime and
     * lastId from the last row of the active tab's list. Example: page 3 with a last news row
     * created at "T" with _id "X" gives lastTime "T" and lastId "X", and returns "3". If that list
     * is empty, the previous cursors are kept.
     */
    private <T> String advancePage() {
        String pageStr = page + "";
        if (page <= 1) {
            resetPage = true;
            lastTime = "0";
            lastId = "0";
        } else {
            resetPage = false;
            if (tabType == TYPE_LIFE && postItems.size() > 0) {
                MyPostBean entity = postItems.get(postItems.size() - 1);
                lastTime = entity.getCreated();
                lastId = entity.get_id();
            } else if (tabType == TYPE_NEWS && publishItems.size() > 0) {
                MyPublishBean entity = publishItems.get(publishItems.size() - 1);
                lastTime = entity.getCreated();
                lastId = entity.get_id();
            }
            pageStr = page + "";
        }
        return pageStr;
    }

    /**
     * Maps a numeric classify to a search-type key, using "yellowpage" for any value not listed;
     * it throws NumberFormatException when classify is not an integer.
     */
    private void mapCategory(MyPostBean entity) {
        int classify = Integer.parseInt(entity.getClassify());
        if (classify == 163) {
            searchType = "rent";
        } else if (classify == 164) {
            searchType = "forrent";
        } else if (classify == 167) {
            searchType = "jobinfo";
        } else if (classify == 281) {
            searchType = "business";
        } else if (classify == 171) {
            searchType = "market";
        } else if (classify == 172) {
            searchType = "cars";
        } else if (classify == 173) {
            searchType = "book";
        } else if (classify == 177) {
            searchType = "dating";
        } else if (classify == 282) {
            searchType = "takeaway";
        } else {
            searchType = "yellowpage";
        }
    }

    /**
     * Does nothing when type is already selected. Otherwise it highlights and bolds the chosen
     * label and resets page to 1, so advancePage clears the cursors and the response replaces the
     * list; then it shows the progress bar and loads.
     */
    private void switchTab(int type) {
        if (tabType == type) {
            return;
        }
        tabType = type;
        if (type == TYPE_LIFE) {
            lifeTab.setSelected(true);
            newsTab.setSelected(false);
            lifeTab.getPaint().setFakeBoldText(true);
            newsTab.getPaint().setFakeBoldText(false);
        } else {
            lifeTab.setSelected(false);
            newsTab.setSelected(true);
            newsTab.getPaint().setFakeBoldText(true);
            lifeTab.getPaint().setFakeBoldText(false);
        }
        page = 1;
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showProgressBar(true, true, "");
        }
        loadCurrentTab();
    }

    /**
     * Renders the result of a load based on msg.what and the current tabType, then always ends the
     * loading UI.
     */
    public void handleResult(Message msg) {
        try {
            int what = msg.what;
            switch (what) {
                case 385: // 列表加载成功
                    if (tabType == TYPE_LIFE) {
                        // Rows repeated across appended pages are removed before binding; what
                        // counts as a duplicate is decided by HttpDataUtils.
                        postItems = HttpDataUtils.removeDuplicateRows(postItems);
                        // A new adapter is built when the list shows none or shows the other tab's
                        // adapter; otherwise the existing adapter just receives the new list.
                        if (listView.getAdapter() == null || !(listView.getAdapter() instanceof PostAdapter)) {
                            // The last argument tells the adapter whether the uid being shown
                            // equals the signed-in user's uid.
                            postAdapter = new PostAdapter(getActivity(), postItems,
                                    UserSession.currentUser != null && uid.equals(UserSession.currentUser.getUid()));
                            listView.setAdapter(postAdapter);
                        } else {
                            postAdapter.setPosts(postItems);
                        }
                    } else {
                        publishItems = HttpDataUtils.removeDuplicateRows(publishItems);
                        if (listView.getAdapter() == null || !(listView.getAdapter() instanceof BaseNewsAdapter)) {
                            publishAdapter = new BaseNewsAdapter(getActivity(), publishItems,
                                    UserSession.currentUser != null && uid.equals(UserSession.currentUser.getUid()));
                            listView.setAdapter(publishAdapter);
                        } else {
                            publishAdapter.setItems(publishItems);
                        }
                    }
                    DebugLog.logWarning(TAG, "我的评论请求成功 size", publishItems.size() + "");
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    break;
                case NO_DATA_WHAT:
                    // An empty page with nothing loaded shows the empty view. An empty page after
                    // earlier pages keeps the list and shows a "no more" toast instead.
                    boolean empty = tabType == TYPE_LIFE ? postItems.isEmpty() : publishItems.isEmpty();
                    if (empty) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getActivity(), "无更多发布内容了", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            LoadingLogoManager.getInstance().hide();
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "我的评论 e", e.getMessage());
        }
        // These steps sit outside the try, so the progress bar and refresh layout are finished
        // even when rendering fails.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgressBar();
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Requests one page of the user's posts in the given category. The query carries only domain,
     * page, category and uid, with no cursor, so paging here depends on page alone.
     */
    public void loadPosts(String categoryId) {
        String pageStr = advancePage();
        Map<String, String> params = new HashMap<>();
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("page", pageStr);
        params.put("cateid", categoryId);

        Map<String, String> headers = new HashMap<>();
        headers.put("sbID", BaseUtils.getClientId(getActivity()));
        headers.put("version", "202211263");
        headers.put("sbtype", "2");
        headers.put("token", UserSession.token);
        params.put("uid", uid);

        apiRepository.userPosts(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<PostListData>(getContext(), requestManager) {
                    @Override
                    protected void active(PostListData data) {
                        int ispage = data.getIspage();
                        if (ispage == 1) {
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                        }
                        // Same replace-or-append rule as in loadNewsList.
                        if (resetPage) {
                            postItems.clear();
                        }
                        List<MyPostBean> posts = data.getRows();
                        if (posts != null && data.getUser() != null) {
                            for (int i = 0; i < posts.size(); i++) {
                                posts.get(i).setAvatar(data.getUser().getPhoto());
                                posts.get(i).setNickName(data.getUser().getNickyname());
                            }
                        }
                        // A null rows list is treated here as an empty page.
                        if (posts != null && posts.size() > 0) {
                            postItems.addAll(posts);
                            handleResult(NetworkRequest.createMessage(385));
                        } else {
                            handleResult(NetworkRequest.createMessage(NO_DATA_WHAT));
                        }
                        // Advanced here too, whatever the row count.
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null) ((BaseActivity) getActivity()).hideProgressBar();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        super.onError(e);
                    }
                });
    }

    /**
     * Updates the labels immediately only when the fragment is attached; otherwise onCreateView
     * applies the stored nickname.
     */
    public void setTitleName(String nick) {
        nickname = nick;
        if (getActivity() != null && isAdded()) {
            lifeTab.setText(nickname + "的帖子");
            newsTab.setText(nickname + "的吐槽");
        }
    }

    /**
     * Must be set before the first load, since every request sends uid and handleResult compares
     * it with the signed-in user.
     */
    public void setUserId(String uidStr) {
        uid = uidStr;
    }

    @Override
    public void onClick(View v) {
        // Taps on the active tab are ignored. Before switching, it cancels the requests held by
        // requestManager and finishes the refresh layout. This matters because responses append to
        // the lists and advance the shared page counter, and handleResult renders according to the
        // new tabType.
        switch (v.getId()) {
            case R.id.tv_sub_life:
                if (tabType != TYPE_LIFE) {
                    requestManager.cancelAll();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    switchTab(TYPE_LIFE); // 生活
                }
                break;
            case R.id.tv_sub_news:
                if (tabType != TYPE_NEWS) {
                    requestManager.cancelAll();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    switchTab(TYPE_NEWS); // 资讯
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Creates the repository and subscription holder before any view exists, and registers for
        // LoginEvent.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            uid = savedInstanceState.getString("uid", uid);
        }
        apiRepository = new UserRepository2();
        requestManager = new SubscriptionHolder();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_personal_center, null);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rootView.findViewById(R.id.sub_type).setVisibility(View.VISIBLE);
        emptyView = (TextView) rootView.findViewById(R.id.tv_nodata);
        lifeTab = (TextView) rootView.findViewById(R.id.tv_sub_life);
        newsTab = (TextView) rootView.findViewById(R.id.tv_sub_news);
        lifeTab.setText(nickname + "的帖子");
        newsTab.setText(nickname + "的吐槽");
        lifeTab.setOnClickListener(this);
        newsTab.setOnClickListener(this);
        UserBean userBean = UserSession.currentUser;
        // The verification banner is shown only when the signed-in user's topic_automate is 1;
        // tapping it opens PublishVerificationActivity with fromlist set.
        if (userBean != null && userBean.getTopic_automate() == 1) {
            rootView.findViewById(R.id.layout_verify_top).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layout_verify_top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PublishVerificationActivity.class);
                    intent.putExtra("fromlist", true);
                    BaseUtils.startActivityWithAnimAndFinish(getActivity(), intent, false);
                }
            });
        }
        emptyView.setText("暂无发布内容");
        // Setup runs on every onCreateView; the first one starts on the posts tab, later ones
        // reload the tab that was active.
        setupViews(rootView);
        if (!initialized) {
            initialized = true;
            switchTab(TYPE_LIFE);
        } else {
            int currentTab = tabType;
            tabType = 0;
            switchTab(currentTab);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uid", uid);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.logMessage("CommentFragment Ondestory", "");
        requestManager.cancelAll();
        // Empties the news rows and drops the news adapter reference.
        publishItems.clear();
        publishAdapter = null;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the EventBus registration made in onCreate or onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Code 37016 on the life tab empties postItems and resets page to 1,
     * so advancePage zeroes the cursors; it then requests category "2", the same call the life tab
     * makes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // 收到该事件时从第一页重新加载帖子列表
        if (event.getCode() == 37016 && tabType == TYPE_LIFE) {
            postItems.clear();
            page = 1;
            loadPosts("2");
        }
    }
}
