/*
 * Lists the signed-in user's own classified posts and wires each row's delete/restore, share and
 * pin buttons to server calls. Clicks store the row in selectedPosition and, for delete, remember
 * that row's button views. Server replies come back on the main thread and are passed to
 * handleMessage as hand-built Message objects. handleMessage then patches those remembered views
 * in place, shows the result and records an analytics event for the selected post. Because of this
 * shared state, only the most recently clicked row is updated when a reply arrives.
 */
package au.com.valtevio.today.fragment.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.user.BindEmailActivity;
import au.com.valtevio.today.beans.user.MyPostBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the caller's post list by reference, so setPosts or changes made by the caller to that
 * list decide what getCount and getView see.
 */
public class UserPostAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * When true, getView hides the delete and pin buttons, leaving only share and deal for live
     * posts.
     */
    public boolean readOnly = true;
    private List<MyPostBean> posts = new ArrayList<>();
    /**
     * Remembered at delete-click time so handleMessage can relabel and re-show buttons in the
     * clicked row without a full notifyDataSetChanged; clickedTopView carries the row position as
     * its tag.
     */
    private TextView clickedTopView = null;
    private TextView clickedTopView2 = null;
    private TextView clickedShareView = null;
    private ImageView clickedDealView = null;
    private LifeRepository repository;
    /**
     * Message codes for handleMessage; they are compared only inside this class and are not sent
     * through an android Handler.
     */
    private static final int MSG_STATUS_CHANGED = 39;
    private static final int MSG_RESET_BUTTON = 40;
    public static final int MSG_TOP = 153;
    private static final String TAG = "PostAdapter";
    /**
     * Written by every pin, share and delete click before its async work starts, and read by the
     * share callbacks and handleMessage to find the post the reply belongs to.
     */
    private int selectedPosition = 0;
    private ArrayList<String> selectedIds;
    /**
     * Share callbacks for the share board opened from a row; all of them act on
     * posts.get(selectedPosition) at the time they fire.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            DebugLog.e(TAG, "onStart 开始分享 platform", "" + platform);

            try {
                // The whole event-building block is inside the try, so a bad index or a classify
                // value that is not an integer only logs and never stops the share.
                MyPostBean selectBean = posts.get(selectedPosition);

                JSONObject eventJsonObject = new JSONObject();
                eventJsonObject.put("标题", selectBean.getTitle());
                eventJsonObject.put("板块", BaseUtils.isGeneralType(Integer.parseInt(selectBean.getClassify())) ? "黄页" : "生活");
                eventJsonObject.put("分类", selectBean.getSource_name());
                eventJsonObject.put("位置", "个人中心");
                eventJsonObject.put("分享平台", ShareUtils.getPlatformName(platform));

                UserUtils.trackEvent(activity, "点击分享", eventJsonObject);
            } catch (Exception e) {
                DebugLog.e(TAG, "recordEvent e", e.getMessage());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.e(TAG, "onResult 分享成功 platform", "" + platform);
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            reportShareFinished();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {

                DebugLog.d(TAG, "onError 分享失败 throw" + t.getMessage());

                String message = t.getMessage();
                // The failure toast is chosen by looking for those two substrings in the exception
                // text; any other text, or a null throwable, gives the generic failure toast.
                if (message != null && message.contains("错误码") && message.contains("2008")) {
                    Toast.makeText(activity, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.e(TAG, "onCancel 分享取消 platform", "" + platform);
            // A cancel reports the share as finished only for these two platforms; every other
            // platform reports only from onResult.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                reportShareFinished();
            }
        }
    };


    /**
     * The field's initial empty list is replaced by the caller's list here, and one LifeRepository
     * is shared by pin and status calls.
     */
    public UserPostAdapter(Activity activity, List<MyPostBean> posts) {
        this.activity = activity;
        this.posts = posts;
        repository = new LifeRepository();
    }


    private void showBindEmailDialog() {

        final Dialog dialog = new Dialog(activity, R.style.MediaTodayDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_email_bind, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams params =
                dialog.getWindow().getAttributes();
        // Dialog width is the screen width minus 48dp, giving a 24dp margin on each side.
        params.width = activity.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(activity, 48F);
        dialog.getWindow().setAttributes(params);

        TextView title = view.findViewById(R.id.msg_title);
        title.setText("为保障账户安全性，你需要绑定邮箱才能顶帖");

        TextView positiveButton = view.findViewById(R.id.positive_button);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle param = new Bundle();
                param.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                AnalyticsTracker.getInstance(activity).logEvent("绑定邮箱_顶帖", param);

                Intent intent = new Intent(activity, BindEmailActivity.class);
                BaseUtils.startActivityWithAnim(activity, intent);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Requests pinning of one post; on success the server's msg text goes to handleMessage as
     * MSG_TOP, which shows it in a dialog and records the pin event.
     */
    private void pinPost(MyPostBean bean) {

        // Classify "282" maps straight to the key "takeaway"; any other value must parse as an int
        // for LifeTidUtils, otherwise NumberFormatException is thrown before any request is sent.
        String categoryKey = (bean.getClassify().equals("282") ? "takeaway" : LifeTidUtils.getCategoryKey(Integer.parseInt(bean.getClassify())));

        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(activity));
        params.put("type", categoryKey);
        params.put("id", bean.get_id());


        repository.fetchTopPosts(params).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(activity) {
                    @Override
                    protected void active(JSONObject object) {
                        Message msg = new Message();
                        msg.obj = object.optString("msg");
                        msg.what = MSG_TOP;
                        handleMessage(msg);
                    }
                });
    }

    /**
     * Used when the session is not yet marked as email-bound: asks the server, and on success
     * marks the session bound so the next pin click goes straight to pinPost.
     */
    private void checkEmailBindThenPin(final MyPostBean bean) {
        new UserRepository2().mailSuccess().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>(activity) {
                    @Override
                    protected void active(String object) {
                        UserSession.markBound(activity);
                        pinPost(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A ResultException means the server answered but the email is not bound,
                        // so the bind prompt is shown; network or other errors only toast, and
                        // this override replaces the default error handling.
                        if (e instanceof ResultException) {
                            showBindEmailDialog();
                        } else {
                            Toast.makeText(activity, "获取邮箱绑定状态失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Sends only the token and device id, so the server is told that some share finished, not
     * which post was shared.
     */
    private void reportShareFinished() {

        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(activity));

        new NewsRepository().reportShareTopic(params);
    }

    /**
     * Flips a post between live ("1") and removed (anything else) on the server. Example: status
     * "1" sends status "0"; on success the bean becomes "0", so the row shows restore wording.
     */
    private void toggleStatus(final MyPostBean post) {
        String categoryKey = post.getClassify().equals("282") ? "takeaway" : LifeTidUtils.getCategoryKey(Integer.parseInt(post.getClassify()));

        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(activity));
        params.put("id", post.get_id());
        params.put("type", categoryKey);
        params.put("status", post.getStatus().equals("1") ? "0" : "1");

        repository.deleteUserTopic(params).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject result) {
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = MSG_STATUS_CHANGED;

                        DebugLog.e(TAG, "status", post.getStatus());
                        // The bean is flipped only after the server accepts the change, so
                        // handleMessage and later getView calls see the new status.
                        post.setStatus(post.getStatus().equals("1") ? "0" : "1");

                        handleMessage(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The delete button was disabled at click time; on failure it is
                        // re-enabled here so the user can try again.
                        if (clickedTopView != null) {
                            clickedTopView.setEnabled(true);
                        }
                        super.onError(e);
                    }
                });
    }

    /**
     * Generic one-button dialog, used to show the server's reply to a pin request.
     */
    private void showMessageDialog(String msg) {

        final Dialog dialog = new Dialog(activity, R.style.MediaTodayDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.okhttp_msg_dialog, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams params =
                dialog.getWindow().getAttributes();
        params.width = activity.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(activity, 48F);
        dialog.getWindow().setAttributes(params);

        TextView title = (TextView) view.findViewById(R.id.msg_title);
        title.setText(msg);

        TextView positiveButton = (TextView) view.findViewById(R.id.positive_button);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public int getCount() {
        return posts.size();
    }


    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they are not stable once the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyPostBean postBean = posts.get(position);
        try {
            PostViewHolder viewHolder = new PostViewHolder();
            // A new row view is inflated on every call, so the holder is never attached to or
            // reused from convertView.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_personal_tiezi_usercenter, parent, false);

            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.createdDate = (TextView) convertView.findViewById(R.id.created_date);
            viewHolder.source = (TextView) convertView.findViewById(R.id.tv_soure);
            viewHolder.deleteButton = (TextView) convertView.findViewById(R.id.delete);
            viewHolder.shareButton = (TextView) convertView.findViewById(R.id.share);
            viewHolder.topButton = (TextView) convertView.findViewById(R.id.top);
            viewHolder.dealButton = convertView.findViewById(R.id.deal);


            viewHolder.createdDate.setText(BaseUtils.formatTimeAgoWithDate(postBean.getCreated()));
            viewHolder.title.setText(postBean.getTitle());
            viewHolder.source.setText(postBean.getType_name());
            viewHolder.deleteButton.setBackgroundResource(MainActivity.buttonBgRes);
            viewHolder.deleteButton.setTextColor(ContextCompat.getColor(activity, MainActivity.colorPrimary));
            viewHolder.shareButton.setBackgroundResource(MainActivity.buttonBgRes);
            viewHolder.shareButton.setTextColor(ContextCompat.getColor(activity, MainActivity.colorPrimary));
            viewHolder.topButton.setBackgroundResource(MainActivity.buttonBgRes);
            viewHolder.topButton.setTextColor(ContextCompat.getColor(activity, MainActivity.colorPrimary));

            // The same button deletes a live post and restores a removed one; its label follows
            // the status.
            viewHolder.deleteButton.setText(posts.get(position).getStatus().equals("1") ? "删除" : "重新发布");

            // Live posts can be shared and pinned; removed posts hide those and show the deal
            // marker instead.
            if (posts.get(position).getStatus().equals("1")) {
                viewHolder.shareButton.setVisibility(View.VISIBLE);
                viewHolder.topButton.setVisibility(View.VISIBLE);
                viewHolder.dealButton.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.shareButton.setVisibility(View.GONE);
                viewHolder.topButton.setVisibility(View.GONE);
                viewHolder.dealButton.setVisibility(View.VISIBLE);
            }

            // Applied after the status check, so in read-only mode the pin button stays hidden
            // even for live posts.
            if (readOnly) {
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.topButton.setVisibility(View.GONE);
            } else {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.topButton.setVisibility(posts.get(position).getStatus().equals("1") ? View.VISIBLE : View.GONE);
            }

            viewHolder.topButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Every click records its row first, since the async reply and the analytics
                    // in handleMessage look the post up by selectedPosition.
                    selectedPosition = position;

                    // If the session already knows the email is bound, the server check is
                    // skipped.
                    if (UserSession.isBinding()) {
                        pinPost(posts.get(position));
                    } else {
                        checkEmailBindThenPin(posts.get(position));
                    }
                }
            });

            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    selectedPosition = position;

                    // Falls back to an empty cover when the post has no photo list or it is empty,
                    // since any exception from the lookup is swallowed.
                    String cover = "";
                    try {
                        cover = posts.get(position).getPhoto().get(0);
                    } catch (Exception e) {
                    }
                    ShareUtils.showLinkShareBoard(activity, shareListener, posts.get(position).getTitle(), "", cover, posts.get(position).getPath());
                }
            });

            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without a valid login only the login prompt appears and no row state is
                    // changed.
                    if (BaseUtils.refreshLoginState(activity)) {

                        selectedPosition = position;

                        String title = "客官且慢...";
                        String message = "确定删除该分类信息吗?";
                        String positiveTitle = "删除";

                        // Any status other than "1" is treated as removed, so the dialog offers
                        // restore.
                        if (!posts.get(position).getStatus().equals("1")) {
                            title = "恢复信息";
                            message = "确定恢复该分类信息吗?";
                            positiveTitle = "恢复";
                        }

                        new AlertDialog.Builder(activity)
                                .setTitle(title)
                                .setMessage(message)
                                .setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        toggleStatus(posts.get(position));
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (clickedTopView != null) {
                                            clickedTopView.setEnabled(true);
                                        }
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        if (clickedTopView != null) {
                                            clickedTopView.setEnabled(true);
                                        }
                                    }
                                })
                                .create()
                                .show();

                        // These run right after the dialog is shown, not after it is confirmed, so
                        // they always point at the row whose button was pressed last.
                        clickedTopView = (TextView) v;
                        // The position tag is how handleMessage finds the post whose status has
                        // just been flipped.
                        clickedTopView.setTag(position);
                        clickedTopView.setEnabled(false);
                        clickedTopView2 = viewHolder.topButton;
                        clickedShareView = viewHolder.shareButton;
                        clickedDealView = viewHolder.dealButton;
                    } else {
                        new LoginConfirmDialog(activity, R.style.MediaTodayDialog)
                                .show();
                    }
                }
            });

            // No image is loaded when the post has no photos, leaving the layout's own image in
            // place.
            if (postBean.getPhoto() != null && postBean.getPhoto().size() > 0) {
                GlideHelper.with(activity)
                        .load(postBean.getPhoto().get(0))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .dontAnimate()
                        .into(viewHolder.image);
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "getView e", e.getMessage());
        }

        return convertView;
    }

    /**
     * Single entry point for server replies, called directly on the main thread. Every branch
     * hides the loading logo first, and any exception is only logged.
     */
    public void handleMessage(Message msg) {
        try {
            LoadingLogoManager.getInstance().hide();

            if (msg.what == MSG_RESET_BUTTON) {
                if (clickedTopView != null) {
                    clickedTopView.setEnabled(true);
                }
            } else if (msg.what == MSG_STATUS_CHANGED) {
                JSONObject response = (JSONObject) msg.obj;
                try {

                    // By now toggleStatus has already flipped the bean, so this holds the new
                    // status: "1" after a restore, which logs the restore event, and otherwise the
                    // delete event.
                    MyPostBean postBean = posts.get(selectedPosition);
                    String oldStatus = postBean.getStatus();

                    JSONObject eventJsonObject = new JSONObject();
                    eventJsonObject.put("标题", postBean.getTitle());
                    eventJsonObject.put("板块", BaseUtils.isGeneralType(Integer.parseInt(postBean.getClassify())) ? "黄页" : "生活");
                    eventJsonObject.put("分类", postBean.getSource_name());
                    eventJsonObject.put("位置", "个人中心");

                    UserUtils.trackEvent(activity, oldStatus.equals("1") ? "点击帖子恢复" : "点击帖子删除", eventJsonObject);
                } catch (Exception e) {
                    DebugLog.e(TAG, "recordEvent e", e.getMessage());
                }

                // Label and visibility are read from the tagged row's post, which already carries
                // the flipped status.
                if (clickedTopView != null) {

                    clickedTopView.setText(posts.get((Integer) clickedTopView.getTag()).getStatus().equals("1") ? "删除" : "重新发布");
                    clickedTopView.setEnabled(true);
                }

                // All three remembered views must be present; they are set together by the delete
                // click.
                if (clickedTopView2 != null && clickedShareView != null && clickedDealView != null) {
                    if (posts.get((Integer) clickedTopView.getTag()).getStatus().equals("1")) {
                        clickedTopView2.setVisibility(View.VISIBLE);
                        clickedShareView.setVisibility(View.VISIBLE);
                        clickedDealView.setVisibility(View.INVISIBLE);
                    } else {
                        // Unlike getView, which uses GONE, these are made INVISIBLE, so the row
                        // keeps their space until it is bound again.
                        clickedTopView2.setVisibility(View.INVISIBLE);
                        clickedShareView.setVisibility(View.INVISIBLE);
                        clickedDealView.setVisibility(View.VISIBLE);
                    }
                }

                Toast.makeText(activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
            } else if (msg.what == MSG_TOP) {
                // msg.obj is the server's msg string placed there by pinPost.
                showMessageDialog((String) msg.obj);

                try {
                    MyPostBean postBean = posts.get(selectedPosition);

                    JSONObject eventJsonObject = new JSONObject();
                    eventJsonObject.put("标题", postBean.getTitle());
                    eventJsonObject.put("板块", BaseUtils.isGeneralType(Integer.parseInt(postBean.getClassify())) ? "黄页" : "生活");
                    eventJsonObject.put("分类", postBean.getSource_name());
                    eventJsonObject.put("位置", "个人中心");

                    UserUtils.trackEvent(activity, "点击置顶", eventJsonObject);
                } catch (Exception e) {
                    DebugLog.e(TAG, "recordEvent e", e.getMessage());
                }
            }

        } catch (Exception e) {
            DebugLog.e(TAG, "mHandler e", e.getMessage());
        }
    }


    /**
     * Holds the looked-up views of one row so click listeners can reach that row's sibling
     * buttons.
     */
    private class PostViewHolder {
        public ImageView image;
        public TextView title;
        public TextView createdDate;
        public TextView source;
        public TextView deleteButton;
        public TextView shareButton;
        public TextView topButton;
        public ImageView dealButton;
    }


    /**
     * Holds whatever list the caller sets; nothing else in this adapter reads or writes it.
     */
    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    /**
     * Replaces the whole list and redraws; the remembered clicked views and selectedPosition are
     * left as they were.
     */
    public void setPosts(List<MyPostBean> posts) {
        this.posts = posts;
        this.notifyDataSetChanged();
    }
}
