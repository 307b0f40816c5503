/*
 * Lists the users who liked one comment, whose id arrives as the _id Intent extra, in a paged
 * ListView inside a SmartRefreshLayout. loadLikeUsers asks computePage for the page number, which
 * also sets the refreshing flag, then fetches through CommentRepository. In the response it either
 * clears and refills likeUsers or appends to it, and updateList then notifies the adapter. Both
 * refresh-layout callbacks call the same loader, so computePage's check on the layout's state is
 * what separates a reload from a next-page load. Tapping a row opens that user's profile when the
 * viewer is logged in.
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

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.comment.LikeUsersBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.CommentRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.UserUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONObject;

public class CommentLikeUserActivity extends SwipeActivity {

    private ListView listView;
    private SmartRefreshLayout refreshLayout;


    private List<LikeUsersBean> likeUsers = new ArrayList<>();
    private LikeUsersAdapter adapter;

    private String TAG = "CommentLikeUserActivity";
    /**
     * Starts true so the first response clears the list and resets page. computePage flips it on
     * each request.
     */
    private boolean refreshing = true;
    /**
     * Last page number loaded. It is advanced when a page's response arrives, not before the
     * request is sent.
     */
    private int page = 1;
    private String pageFlag;//是否还有更多  0：无  1 ： 有更多
    /**
     * Only MSG_LOAD_DATA changes the adapter in updateList. MSG_RESET_DATA reaches just the layout
     * calls at its end.
     */
    private static final int MSG_LOAD_DATA = 0x0100;
    private static final int MSG_LOAD_MORE_DATA = 0x0200;
    private static final int MSG_RESET_DATA = 0x0300;
    /**
     * Overwritten in onCreate from the Intent and sent as cid with every request.
     */
    private String commentId = "";//评论的id

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Login is checked before anything else, so a logged-out user gets the login
                // dialog even on anonymous rows.
                if (!BaseUtils.refreshLoginState(CommentLikeUserActivity.this)) {
                    LoginConfirmDialog loginConfirmDialog = new LoginConfirmDialog(CommentLikeUserActivity.this, R.style.MediaTodayDialog);
                    loginConfirmDialog.show();
                    return;
                }
                try {
                    String uid = likeUsers.get(position).getUid();
                    // An empty uid, or one equal to ChatUtils.sendFlag, is treated as anonymous
                    // and opens nothing.
                    if (BaseUtils.isEmptyOrNull(uid) || uid.equals(ChatUtils.sendFlag)) {
                        Toast.makeText(CommentLikeUserActivity.this, "匿名用户", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Tracking has its own try block, so a failed event never stops the profile
                    // from opening.
                    try {
                        JSONObject object = new JSONObject();
                        object.put("位置", "评论");
                        UserUtils.trackEvent(CommentLikeUserActivity.this, "点击用户头像", object);
                    } catch (Exception e) {
                        DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                    }

                    Intent intent = new Intent(CommentLikeUserActivity.this, UserCenterActivity.class);
                    intent.putExtra("uid", uid);
                    DebugLog.logWarning(TAG, "点击头像 uid", uid);
                    BaseUtils.startActivityWithAnim(CommentLikeUserActivity.this, intent);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "getUid e", e.getMessage());
                }

            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadLikeUsers();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadLikeUsers();
            }
        });
    }

    private void loadLikeUsers() {
        // Must run first, because it updates refreshing and page, and the response handler reads
        // both.
        final String pageStr = computePage(listView, likeUsers);

        Map<String, String> params = new HashMap<>();
        params.put("cid", commentId);//获取赞的用户的评论id
        params.put("page", pageStr);//从1开始
        params.put("version", "202211263");
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(CommentLikeUserActivity.this));

        CommentRepository commentRepository = new CommentRepository();
        commentRepository.getLikeUsers(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<BaseListData<LikeUsersBean>>(this, getDestroyPresenter()) {
                    @Override
                    protected void active(BaseListData<LikeUsersBean> value) {
                        BaseListData<LikeUsersBean> likeUsersBeanBaseListData = value;
                        // On a reload the list is emptied and page reset before the new rows are
                        // added, so rows from the previous load never mix in. The reset message
                        // only finishes the layout state, since the adapter is notified after
                        // addAll.
                        if (refreshing) {
                            page = 1;
                            //清空集合可得
                            likeUsers.clear();
                            Message msg = NetworkRequest.createMessage(MSG_RESET_DATA);
                            updateList(msg);
                        }

                        // Concatenating with an empty string turns whatever getIspage returns into
                        // text, so a numeric 1 and the string "1" both match. Any other value,
                        // including null, means no more pages.
                        pageFlag = likeUsersBeanBaseListData.getIspage() + "";
                        if (pageFlag.equals("1")) {
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            refreshLayout.setEnableLoadMore(false);
                        }

                        // Rows are appended in server order. With 20 already shown and 20 returned
                        // for page 2, the list holds 40.
                        likeUsers.addAll(likeUsersBeanBaseListData.getRows());
                        page = Integer.parseInt(pageStr);
                        Message msg = NetworkRequest.createMessage(MSG_LOAD_DATA);
                        updateList(msg);
                    }
                });
    }

    private <T> String computePage(ListView listView, List<T> items) {
        // Returns the page to request as a string. An empty list always asks for 1 without
        // touching refreshing or page, so the first load keeps refreshing true from the field
        // default.
        int curSize = items.size();
        if (curSize <= 0) {
            return "1";
        }

        // When the layout reports this state the request is a reload: refreshing is set and the
        // count restarts at 1.
        if (refreshLayout.isRefreshing()) {
            refreshing = true;
            page = 1;
            return "1";
        }
        // Otherwise this is a next-page load. With page 1 already loaded, "2" is returned and page
        // becomes 2 once that response arrives.
        refreshing = false;
        T lastItem = items.get(items.size() - 1);
        int nextPage = page + 1;
        return nextPage + "";
    }

    public void updateList(Message msg) {
        if (msg.what == MSG_LOAD_DATA) {
            // The adapter is created on the first data and wraps likeUsers itself, so later addAll
            // and clear calls show up after notifyDataSetChanged.
            if (adapter == null) {
                adapter = new LikeUsersAdapter(CommentLikeUserActivity.this, likeUsers);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        // These two layout calls run for every message, including the reset one.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_like_user);

        Intent intent = getIntent();
        // commentId must be set before loadLikeUsers below, because it becomes the cid parameter.
        commentId = intent.getStringExtra("_id");

        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        TextView title = (TextView) findViewById(R.id.head_title);
        title.setText("赞过的人");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentLikeUserActivity.this.finish();
            }
        });


        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        listView = findViewById(R.id.pull_listview);
        // The refresh layout and the list must be looked up before these calls, which use both.
        ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);
        setListeners();
        // The initial load starts with an empty list, so page 1 is requested and the response is
        // handled as a reload.
        loadLikeUsers();
    }

    /**
     * Shares the activity's likeUsers list rather than copying it, so it always reflects the
     * current rows.
     */
    class LikeUsersAdapter extends BaseAdapter {

        private List<LikeUsersBean> users;
        /**
         * Holds the holder of the row bound most recently. It is reassigned on every getView call,
         * so it is valid only within one call.
         */
        private LikeUserViewHolder holder;
        private Context context;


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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LikeUsersBean likeUsersBean = users.get(position);

            // Each row is inflated once and its views are cached in a LikeUserViewHolder tag.
            // Recycled rows reuse the cached views and are fully rebound below.
            if (convertView == null) {
                holder = new LikeUserViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.comment_like_user_item, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_v);

                convertView.setTag(holder);
            } else {
                holder = (LikeUserViewHolder) convertView.getTag();
            }

            //加载头像
            GlideHelper.with(context)
                    .load(likeUsersBean.getPhoto())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .transform(new CircleTransform(context))
                    .into(holder.avatar);
            //加载昵称
            holder.nickname.setText(likeUsersBean.getNickyname());
            BaseUtils.setImageFromName(likeUsersBean.getVitem(), context, holder.vipIcon);


            return convertView;
        }
    }

    /**
     * Caches the avatar, nickname and badge views of one row.
     */
    static class LikeUserViewHolder {
        ImageView avatar;
        TextView nickname;
        ImageView vipIcon;
    }
}
