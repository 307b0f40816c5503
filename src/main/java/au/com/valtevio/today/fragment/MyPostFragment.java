/*
 * Shows the signed-in user's own posts in a paged list for one category, and opens the matching
 * detail screen when a post is tapped. loadPosts works out the page with computePageParam, calls
 * UserRepository2.userPosts, and in the callback merges rows into the shared posts list. It
 * then passes a Message to handleResult, which updates the adapter or the empty view. The refresh
 * callbacks, item clicks, and LoginEvent handling all reuse loadPosts. A paging cycle shares state
 * through posts, page, isFirstPage, lastId and lastCreated.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.life.PublishVerificationActivity;
import au.com.valtevio.today.activity.life.TakeawayStoreDetailActivity;
import au.com.valtevio.today.adapters.PostAdapter;
import au.com.valtevio.today.beans.life.PostListData;
import au.com.valtevio.today.beans.user.MyPostBean;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.ScrollLoadHelper;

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

public class MyPostFragment extends Fragment {
    private static final String TAG = "PostTieFragment";
    private static final int EMPTY_WHAT = 51;
    /**
     * Static, so the uid from setUid or the session is shared by every instance; loadPosts fills
     * it from UserSession only while it is still empty or null.
     */
    private static String uid = "";
    public String categoryId = "2";
    private ListView listView;
    private PostAdapter adapter;
    private TextView emptyView;
    private SmartRefreshLayout refreshLayout;
    private int scrollPosition = 0;
    private int scrollOffset = 0;
    private List<MyPostBean> posts = new ArrayList<>();
    /**
     * Set on the first onCreateView so the first request runs once per instance;
     * setRetainInstance in onCreate keeps the instance alive across configuration changes.
     */
    private boolean initialized = false;

    private String lastId = "0";
    private String lastCreated = "0";
    private int page = 1;
    private String classifyName = "rent";
    private boolean isFirstPage = true;

    private void initViews(View view) {
        listView = view.findViewById(R.id.pull_refresh_list);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);

        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Both callbacks record the scroll spot before reloading: the first visible row
                // and its top edge minus the list's top padding. For example, a top child at 40
                // with 10 padding gives scrollOffset 30, and an empty list gives 0.
                scrollPosition = listView.getFirstVisiblePosition();
                View topView = listView.getChildAt(0);

                scrollOffset = (topView != null) ? topView.getTop() - listView.getPaddingTop() : 0;
                loadPosts(categoryId);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                scrollPosition = listView.getFirstVisiblePosition();
                View topView = listView.getChildAt(0);
                scrollOffset = (topView != null) ? topView.getTop() - listView.getPaddingTop() : 0;
                refreshLayout.setEnableLoadMore(true);
                loadPosts(categoryId);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Relies on list positions matching indexes in posts; Integer.parseInt throws if
                // getClassify is not numeric.
                MyPostBean post = posts.get(position);
                updateClassifyName(post);

                // Classify "282" opens TakeawayStoreDetailActivity with the post id as "sid";
                // every other classify goes through LifeUtils.startLifeDetail with its numeric id
                // and category key.
                if (!post.getClassify().equals("282")) {

                    LifeUtils.startLifeDetail(getActivity(), post.get_id(), Integer.parseInt(post.getClassify()), post.getType_name(), LifeTidUtils.getCategoryKey(Integer.parseInt(post.getClassify())), "0");

                } else {

                    Intent intent = new Intent(getActivity(), TakeawayStoreDetailActivity.class);
                    intent.putExtra("sid", post.get_id());
                    DebugLog.logMessage("PostTieFragment", "店铺id是" + post.get_id());
                    BaseUtils.startActivityWithAnim(getActivity(), intent);
                }
            }
        });
    }


    /*
     * 计算请求的页码，刷新时从第一页重新加载
     */
    private <T> String computePageParam(ListView listview, List<T> itemList) {
        // An empty list always restarts at page 1 and clears the cursor fields, so clearing posts
        // before loadPosts forces a first-page load.
        if (itemList.size() <= 0) {
            isFirstPage = true;
            lastCreated = "0";
            lastId = "0";
            page = 1;

            return "1";
        } else if (refreshLayout.isRefreshing()) {
            isFirstPage = true;
            lastCreated = "0";
            lastId = "0";
            return "1";
        } else {
            // Otherwise this is a next-page load. The cursor fields are taken from the last item
            // when it is a MyPostBean, and page is raised by one, so a list loaded with page 1
            // asks for "2". A failed request lowers it again.
            isFirstPage = false;
            Object last = itemList.get(itemList.size() - 1);
            if (last instanceof MyPostBean) {
                lastCreated = ((MyPostBean) last).getCreated();
                lastId = ((MyPostBean) last).get_id();
            }
            page++;
        }
        return page + "";
    }

    private void updateClassifyName(MyPostBean post) {
        // Maps the numeric classify to a key name, for example 167 to "jobinfo"; any value not
        // listed, including new ones, falls back to "yellowpage".
        int classify = Integer.parseInt(post.getClassify());
        if (classify == 163)
            classifyName = "rent";
        else if (classify == 164)
            classifyName = "forrent";
        else if (classify == 167)
            classifyName = "jobinfo";
        else if (classify == 281)
            classifyName = "business";
        else if (classify == 171)
            classifyName = "market";
        else if (classify == 172)
            classifyName = "cars";
        else if (classify == 173)
            classifyName = "book";
        else if (classify == 177)
            classifyName = "dating";
        else if (classify == 282)
            classifyName = "takeaway";
        else
            classifyName = "yellowpage";
    }


    public void handleResult(final Message message) {
        switch (message.what) {
            case 385:
                // Duplicates are removed after each append, since a next page may repeat rows
                // already shown. The adapter is created once and then only given the new list.
                posts = HttpDataUtils.removeDuplicateRows(posts);
                if (adapter == null) {
                    adapter = new PostAdapter(getActivity(), posts);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setPosts(posts);
                }

                DebugLog.logWarning("PostTieFragment", "我的发布请求成功 size", "" + posts.size());

                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;

            // The empty view shows only when nothing is loaded at all. An empty later page keeps
            // the existing rows visible.
            case EMPTY_WHAT:
                try {
                    if (posts.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
                break;
        }

        // Runs for every message, so the refresh layout is reset and the shared loading logo
        // hidden whether rows came back or not.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadingLogoManager.getInstance().hide();
    }

    public void loadPosts(String cate) {
        // Stores the category first, so later refreshes and event-driven reloads reuse the last
        // requested category.
        this.categoryId = cate;
        String p = computePageParam(listView, posts);
        if (BaseUtils.isEmptyOrNull(uid)) {
            uid = UserSession.currentUser.getUid();
        }
        Map<String, String> map = new HashMap<>();
        // Only domain, page and category are sent in the query; the theme id comes from
        // AppSettings at call time.
        map.put("domain_id", AppSettings.currentThemeId + "");
        map.put("page", p);
        map.put("cateid", cate);

        Map<String, String> headers = new HashMap<>();
        headers.put("sbID", BaseUtils.loadClientId(getActivity()));
        headers.put("version", "202211263");
        headers.put("sbtype", "2");
        headers.put("token", UserSession.token);

        new UserRepository2().userPosts(map).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<PostListData>(getContext()) {
            @Override
            protected void active(PostListData postListData) {
                // The server's ispage flag decides which value is passed to
                // refreshLayout.setEnableLoadMore, one per response.
                if (postListData.getIspage() == 1)
                    refreshLayout.setEnableLoadMore(true);
                else
                    refreshLayout.setEnableLoadMore(false);
                // A first-page response replaces the list rather than appending, and resets page
                // to match.
                if (isFirstPage) {
                    page = 1;
                    posts.clear();
                }

                List<MyPostBean> rows = postListData.getRows();
                // Copies the owner's photo and nickname onto every row, because the rows come from
                // one user's profile.
                if (rows != null && postListData.getUser() != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        rows.get(i).setAvatar(postListData.getUser().getPhoto());
                        rows.get(i).setNickName(postListData.getUser().getNickyname());
                    }
                }
                // A null rows value goes down the EMPTY_WHAT path, as an empty list does.
                if (rows != null && rows.size() > 0) {
                    posts.addAll(rows);
                    handleResult(NetworkRequest.createMessage(385));

                } else {
                    handleResult(NetworkRequest.createMessage(EMPTY_WHAT));
                }
            }

            @Override
            public void onError(Throwable t) {
                // A failed next page gives back the page computePageParam advanced, and 387 only
                // ends the refresh layout and the loading logo.
                if (!isFirstPage) {
                    page--;
                }
                handleResult(NetworkRequest.createMessage(387));
                super.onError(t);
            }
        });
    }

    public void setUid(String uid) {
        // Writes the static field through this, so the value affects every instance of the
        // fragment.
        this.uid = uid;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_center, null);

        UserBean user = UserSession.currentUser;
        // The verification banner only appears for users whose getTopic_automate is 1. Tapping it
        // opens PublishVerificationActivity with "fromlist" set.
        if (user != null && user.getTopic_automate() == 1) {
            view.findViewById(R.id.layout_verify_top).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_verify_top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PublishVerificationActivity.class);
                    intent.putExtra("fromlist", true);
                    BaseUtils.startActivityWithAnimAndFinish(getActivity(), intent, false);
                }
            });
        }


        /*
         *暂无帖子
         */
        emptyView = view.findViewById(R.id.tv_nodata);
        emptyView.setText("尚未发布帖子");


        initViews(view);
        if (!initialized) {
            initialized = true;
            loadPosts(categoryId);
        } else if (adapter != null) {
            adapter = new PostAdapter(getActivity(), posts);
            listView.setAdapter(adapter);
        }

        // Subscribes on every onCreateView; onDestroyView undoes this, so each created view is
        // matched by one removal.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.logMessage("CommentFragment Ondestory", "");
        // Nulls the adapter so the next successful load builds a fresh PostAdapter instead of
        // updating one tied to the old activity.
        posts.clear();
        adapter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // Each handled code clears posts before reloading, which sends computePageParam down its
        // empty branch and restarts from page 1.
        if (event.getCode() == 2182) {
            if (adapter != null) {
                adapter.retryPendingTop();
            }
            posts.clear();
            loadPosts(categoryId);
        }

        if (event.getCode() == 2185) {
            posts.clear();
            // Here the event content becomes the new category, and loadPosts stores it in
            // categoryId.
            loadPosts(event.getId());
        }

        if (event.getCode() == 37016) {
            posts.clear();
            loadPosts(categoryId);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
