/*
 * Shows a user's own posts in a pull-to-refresh list and loads them page by page from the user
 * repository. A refresh or load-more gesture records the scroll position and calls loadPosts.
 * loadPosts uses computePage to choose between restarting at page 1 and continuing after the last
 * loaded post. The response is merged into the shared posts list, and handleResult then updates
 * the adapter or the empty view and finishes the refresh layout's state. Tapping a row opens
 * either a life-category detail screen or, for classify "282", a store detail screen.
 */
package au.com.valtevio.today.fragment.usercenter;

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

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.life.TakeawayStoreDetailActivity;
import au.com.valtevio.today.beans.life.PostListData;
import au.com.valtevio.today.beans.user.MyPostBean;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ScrollLoadHelper;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 我发布的帖子列表
 */
public class MyPostListFragment extends Fragment {

    private static final String TAG = "PostTieFragment";

    private ListView listView;
    private UserPostAdapter adapter;
    private TextView emptyView;
    /**
     * firstVisiblePosition and firstVisibleOffset hold the top row index and its pixel offset
     * below the list's top padding, captured just before each load.
     */
    private int firstVisiblePosition = 0;
    private int firstVisibleOffset = 0;
    /**
     * Backs the adapter. Its last entry supplies the lastId and lastTime cursors, and handleResult
     * replaces it with a deduplicated list.
     */
    private List<MyPostBean> posts = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Set from the response's ispage value. "1" passes true to refreshLayout.setEnableLoadMore and
     * any other value passes false.
     */
    private String morePageFlag = "1";
    /**
     * Guards onCreateView so that the first loadPosts runs once per fragment instance.
     */
    private boolean loaded = false;
    /**
     * Paging cursors sent as lastid and lasttime, where "0" means start from the beginning.
     */
    private String lastId = "0", lastTime = "0";
    private int pageNumber = 1;
    private String category = "rent";

    /**
     * When true, the next response replaces posts instead of appending to them. computePage sets
     * it before every request.
     */
    private boolean refreshing = true;
    /**
     * Held per fragment instance. When it is empty, loadPosts fills it from the session user.
     */
    private String userId = "";
    private static final int NO_DATA_WHAT = 0x33;

    private void initViews(View view) {
        listView = view.findViewById(R.id.pull_refresh_list);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Both callbacks share this body because the paging direction is decided in
                // computePage, not by which gesture fired.
                firstVisiblePosition = listView.getFirstVisiblePosition();
                View c = listView.getChildAt(0);
                // Falls back to 0 when the list has no child views yet, for example before an
                // adapter is set.
                firstVisibleOffset = c == null ? 0 : c.getTop() - listView.getPaddingTop();
                loadPosts();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                firstVisiblePosition = listView.getFirstVisiblePosition();
                View c = listView.getChildAt(0);
                firstVisibleOffset = c == null ? 0 : c.getTop() - listView.getPaddingTop();
                loadPosts();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes posts directly, so list rows must line up one-to-one
                // with posts.
                MyPostBean item = posts.get(position);
                // Sets the category field from classify. Integer.parseInt throws if classify is
                // not numeric.
                updateCategory(item);
                // updateCategory maps classify 282 to "takeaway". Those rows open the store screen
                // with the post id as "sid", and all other rows pass the numeric classify and its
                // category key to LifeUtils.
                if (!item.getClassify().equals("282")) {
                    LifeUtils.startLifeDetail(getActivity(), item.get_id(),
                            Integer.parseInt(item.getClassify()), item.getType_name(),
                            LifeTidUtils.getCategoryKey(Integer.parseInt(item.getClassify())),"0");
                } else {
                    // 外卖店铺进入店铺详情
                    Intent intent = new Intent(getActivity(), TakeawayStoreDetailActivity.class);
                    intent.putExtra("sid", item.get_id());
                    DebugLog.logMessage(TAG,"店铺id是"+item.get_id());
                    BaseUtils.startActivityWithAnim(getActivity(), intent);
                }
            }
        });
    }

    private void loadPosts() {
        // Must run before the map is built, because it updates lastId, lastTime and refreshing,
        // which the request reads.
        String page = computePage(listView, posts);
        if (BaseUtils.isEmptyOrNull(userId)) {
            // Relies on UserSession.currentUser being non-null when no id was set through
            // setUserId.
            userId = UserSession.currentUser.getUid();
        }
        Map<String, String> p = new HashMap<>();
        p.put("uid", userId);
        p.put("sbID", BaseUtils.loadClientId(getActivity()));
        p.put("token", UserSession.token);
        p.put("lastid", lastId);
        p.put("lasttime", lastTime);
        p.put("page", page);
        p.put("version", "202211263");
        new UserRepository2().myPosts(p)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<PostListData>(getContext()) {
                    @Override
                    protected void active(PostListData data) {
                        morePageFlag=""+data.getIspage();
                        if (morePageFlag.equals("1")) {
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                        }
                        // On a refresh the old rows are dropped only when this response arrives,
                        // and pageNumber returns to 1.
                        if (refreshing) {
                            pageNumber = 1;
                            posts.clear();
                        }
                        List<MyPostBean> rows = data.getRows();
                        // Copies the response user's photo and nickname onto every returned row.
                        if(data.getUser()!=null && rows != null){
                            for (int i = 0; i < rows.size(); i++) {
                                rows.get(i).setAvatar(data.getUser().getPhoto());
                                rows.get(i).setNickName(data.getUser().getNickyname());
                            }
                        }
                        if (rows != null) {
                            if (rows.size() > 0) {
                                posts.addAll(rows);
                                // An empty page sends NO_DATA_WHAT, which shows the empty view
                                // when nothing is loaded and a "no more" toast otherwise.
                                handleResult(NetworkRequest.createMessage(385));
                            } else {
                                handleResult(NetworkRequest.createMessage(NO_DATA_WHAT));
                            }
                        } else {
                            handleResult(NetworkRequest.createMessage(NO_DATA_WHAT));
                        }
                    }
                });
    }

    /**
     * Example: with 20 posts loaded and isRefreshing() false, pageNumber goes from 1 to 2, lastId and
     * lastTime come from the 20th post, and "2" is returned. With no posts, everything resets and
     * "1" is returned.
     */
    private <T> String computePage(ListView list, List<T> posts) {
        String page = "1";
        if (posts.size() <= 0) {
            refreshing = true;
            lastTime = "0";
            lastId = "0";
            page = "1";
        } else {
            // When isRefreshing() is true, the cursors reset and page stays "1". pageNumber is left
            // unchanged here and reset once the response arrives.
            if (refreshLayout.isRefreshing()) {
                // 重置分页参数，从第一页加载
                refreshing = true;
                lastTime = "0";
                lastId = "0";
            } else {

                refreshing = false;
                Object last = posts.get(posts.size() - 1);
                if (last instanceof MyPostBean) {
                    MyPostBean tiebaBean = (MyPostBean) last;
                    lastTime = tiebaBean.getCreated();
                    lastId = tiebaBean.get_id();
                }
                pageNumber++;
                page = pageNumber + "";
            }
        }
        return page;
    }

    /**
     * 更新category
     */
    private void updateCategory(MyPostBean tiebaBean) {
        // Any classify id not listed falls back to "yellowpage".
        int cateroyId = Integer.parseInt(tiebaBean.getClassify());
        if (cateroyId == 163) {
            category = "rent";
        } else if (cateroyId == 164) {
            category = "forrent";
        } else if (cateroyId == 167) {
            category = "jobinfo";
        } else if (cateroyId == 281) {
            category = "business";
        } else if (cateroyId == 171) {
            category = "market";
        } else if (cateroyId == 172) {
            category = "cars";
        } else if (cateroyId == 173) {
            category = "book";
        } else if (cateroyId == 177) {
            category = "dating";
        } else if (cateroyId == 282) {
            category = "takeaway";
        } else {
            category = "yellowpage";
        }
    }

    public void handleResult(Message msg) {
        switch (msg.what) {
            case 385: {
                // Deduplicates before the adapter sees the rows. From this point posts refers to
                // the returned list, so later appends go to that list.
                posts = HttpDataUtils.removeDuplicateRows(posts);
                if (null == adapter) {
                    adapter = new UserPostAdapter(getActivity(), posts);
                    // Computed only when the adapter is first created. Rows become read-only when
                    // userId is not the logged-in user.
                    adapter.readOnly = !BaseUtils.isCurrentUser(getActivity(), userId);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setPosts(posts);
                }
                DebugLog.logWarning(TAG, "我的发布请求成功 size", posts.size() + "");
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
            }
            // This case falls through into the empty default branch. Exceptions from showing the
            // empty view or the toast are swallowed.
            case NO_DATA_WHAT: {
                try {
                    if (posts.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getActivity(), "无更多了", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {
                }
            }
            default:
        }
        // Runs for every message, including unknown what values, so the refresh and load-more
        // states are always finished and the loading logo dismissed.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadingLogoManager.getInstance().dismiss();
    }

    /**
     * 设置用户ID
     *
     * @param id 用户ID
     */
    public void setUserId(String id) {
        // Writes this instance's field. It must be called before the first loadPosts to list
        // another user's posts.
        userId = id;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so layout params from container are not applied to the root
        // view.
        View view = inflater.inflate(R.layout.fragment_personal_center, null);
        emptyView = view.findViewById(R.id.tv_nodata);
        emptyView.setText("尚未发布帖子");
        initViews(view);
        if (!loaded) {
            loaded = true;
            loadPosts();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.logMessage("CommentFragment Ondestory", "");
        // Clears the posts and drops the adapter, while loaded stays true.
        posts.clear();
        adapter = null;
    }

}
