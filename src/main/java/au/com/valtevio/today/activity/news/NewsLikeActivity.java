/*
 * Shows the users who liked one news item, named by the nid extra, in a paged pull-to-refresh
 * list. requestLikeUsers gets its page parameter from buildPageParam, fetches through
 * NewsRepository.fetchNewsLikes and fills users. handleLoadResult then binds LikeUsersAdapter,
 * which reads that same list. Tapping a row opens the user's UserCenterActivity when the login is
 * valid. Anonymous entries show a toast instead, and without a valid login a login dialog appears.
 */
package au.com.valtevio.today.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.comment.LikeUsersBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.SmartListViewHead;
import au.com.valtevio.today.LoginConfirmDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class NewsLikeActivity extends SwipeActivity {
    /**
     * Message that makes handleLoadResult bind or refresh the adapter; MSG_REFRESH_DONE only
     * reaches the finishRefresh()/finishLoadMore() calls.
     */
    private static final int MSG_FIRST_PAGE_DONE = 256;
    private static final int MSG_UNUSED = 512;
    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    private LikeUsersAdapter adapter;
    private String likeId;
    /**
     * Shared with the adapter by reference. It is cleared and appended but never reassigned, which
     * notifyDataSetChanged relies on.
     */
    private List<LikeUsersBean> users = new ArrayList();
    private String TAG = "NewsLikeActivity";
    /**
     * Starts true so the first response clears users; buildPageParam updates it only when the list
     * is non-empty.
     */
    private boolean isRefresh = true;
    private static final int MSG_REFRESH_DONE = 768;
    private int page = 1;
    /**
     * Sent as nid; taken from the intent in onCreate before the first request.
     */
    private String newsId = "";

    private void setupListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (BaseUtils.refreshLoginState(NewsLikeActivity.this)) {
                    try {
                        // Lookup sits inside the outer try, so a bad index is logged rather than
                        // thrown.
                        LikeUsersBean bean = users.get(position);
                        String uid = bean.getUid();
                        // An empty uid or one equal to ChatUtils.sendFlag is treated as anonymous
                        // and not opened.
                        if (BaseUtils.isEmptyOrNull(uid) || uid.equals(ChatUtils.sendFlag)) {
                            Toast.makeText(NewsLikeActivity.this, "匿名用户", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The analytics event has its own try, so a tracking failure still lets
                        // navigation go ahead.
                        try {
                            org.json.JSONObject params = new org.json.JSONObject();
                            params.put("位置", "评论");
                            UserUtils.trackEvent(NewsLikeActivity.this, "点击用户头像", params);
                        } catch (Exception e) {
                            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                        }

                        Intent intent = new Intent(NewsLikeActivity.this, UserCenterActivity.class);
                        intent.putExtra("uid", uid);
                        DebugLog.logWarning(TAG, "点击头像 uid", uid);
                        BaseUtils.startActivityWithAnim(NewsLikeActivity.this, intent);
                    } catch (Exception e) {
                        DebugLog.logWarning(TAG, "getUid e", e.getMessage());
                    }

                } else {

                    LoginConfirmDialog dialog = new LoginConfirmDialog(NewsLikeActivity.this, R.style.MediaTodayDialog);
                    dialog.show();
                }
            }

        });

        // Both callbacks run the same request; buildPageParam's isRefreshing() check decides
        // between a refresh and the next page.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                requestLikeUsers();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestLikeUsers();
            }
        });

        refreshLayout.setRefreshHeader(new SmartListViewHead(this));
        refreshLayout.setHeaderHeight(80.0F);
    }

    private void requestLikeUsers() {
        // Must run first: it sets isRefresh, which active then reads.
        String currentPage = buildPageParam(listView, users);
        Map<String, String> params = new HashMap();
        params.put("nid", newsId);
        params.put("page", currentPage);
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(NewsLikeActivity.this));
        params.put("version", "202211263");
        // Callbacks run on the main thread, so the list and refresh layout are touched directly.
        new NewsRepository().fetchNewsLikes(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<BaseListData<LikeUsersBean>>(NewsLikeActivity.this, getDestroyPresenter()) {
            @Override
            protected void active(BaseListData<LikeUsersBean> data) {
                // On a refresh the list is emptied and MSG_REFRESH_DONE is posted. That code does
                // not rebind, so only finishRefresh() and finishLoadMore() run, and they run again
                // after the rows are added.
                if (isRefresh) {
                    page = 1;
                    users.clear();
                    handleLoadResult(NetworkRequest.createMessage(MSG_REFRESH_DONE));
                } else {
                    page++;
                }
                // ispage 1 passes true to setEnableLoadMore; any other value passes false.
                if (data.getIspage() == 1) {
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
                // Rows are appended in place, so the existing adapter sees them after
                // notifyDataSetChanged.
                users.addAll(data.getRows());
                handleLoadResult(NetworkRequest.createMessage(MSG_FIRST_PAGE_DONE));
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                super.onError(e);
            }
        });

    }

    // Returns the page to request; a pull-to-refresh starts again at page 1.
    private <T> String buildPageParam(ListView listView, List<T> items) {
        int count = items.size();
        // An empty list always requests page 1 without changing isRefresh or page.
        if (count <= 0) {
            return "1";
        }

        String page = "1";
        // Example: after three pages, page is 3. A non-refresh call returns "4" and a successful
        // load makes it 4, while a refresh sets it to 1 and returns "1".
        if (refreshLayout.isRefreshing()) {
            isRefresh = true;
            this.page = 1;
        } else {
            isRefresh = false;
            items.get(items.size() - 1);
            page = String.valueOf(this.page + 1);
        }
        return page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_like_user);
        Intent intent = getIntent();
        newsId = intent.getStringExtra("nid");
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        TextView headTitile = findViewById(R.id.head_title);
        headTitile.setText("赞过的人");

        View backImage = findViewById(R.id.backBtn);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The list and refresh layout must exist before setupListeners and requestLikeUsers, which
        // both use them.
        listView = (ListView) findViewById(R.id.pull_listview);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);

        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);

        setupListeners();
        requestLikeUsers();

    }

    public void handleLoadResult(Message msg) {

        if (msg.what == MSG_FIRST_PAGE_DONE) {

            // The adapter is created once over users; later loads only notify it, which keeps the
            // scroll position.
            if (adapter == null) {
                adapter = new LikeUsersAdapter(this, users);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        // Called for every message, whatever its code.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Row adapter over the list it is given. holder is reassigned on each getView call and is only
     * meaningful during that call.
     */
    class LikeUsersAdapter extends BaseAdapter {
        private Context context;
        private List<LikeUsersBean> users;
        private UserViewHolder holder;

        public LikeUsersAdapter(Context context, List<LikeUsersBean> users) {
            this.context = context;
            this.users = users;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LikeUsersBean bean = users.get(position);
            // New rows inflate the item layout and cache their views in a UserViewHolder tag;
            // recycled rows read the tag back.
            if (convertView == null) {
                holder = new UserViewHolder();
                // Inflated with a null parent, so the item root's own layout_ attributes are not
                // applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.comment_like_user_item, null);
                holder.avatarView = convertView.findViewById(R.id.iv_avatar);
                holder.nicknameView = convertView.findViewById(R.id.tv_nickname);
                holder.vipView = convertView.findViewById(R.id.iv_v);
                convertView.setTag(holder);
            } else {
                holder = (UserViewHolder) convertView.getTag();
            }
            // The photo URL goes to GlideHelper together with default_avatar and a
            // CircleTransform, ending at avatarView.
            GlideHelper.with(context)
                    .load(bean.getPhoto())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .transform(new CircleTransform(context))
                    .into(holder.avatarView);
            holder.nicknameView.setText(bean.getNickyname());
            // The vitem value is handed to setImageFromName for vipView.
            BaseUtils.setImageFromName(bean.getVitem(), context, holder.vipView);
            return convertView;
        }
    }


    /**
     * Holds one row's views so recycled rows skip findViewById.
     */
    static class UserViewHolder {
        ImageView avatarView;
        TextView nicknameView;
        ImageView vipView;
    }
}
