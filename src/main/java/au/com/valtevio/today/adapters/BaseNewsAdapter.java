/*
 * Lists the user's own posts, with per-row controls to share, request top placement, or toggle a
 * post's status. Each button records its row in selectedPosition, and delete also records the
 * row's views in the last* fields, before a request starts. The request callbacks then build a
 * Message and call handleMessage directly, which reads those fields back to relabel the row, show
 * a toast or dialog, and log an analytics event. The share listener also reads selectedPosition,
 * so it must be set before the share board opens.
 */
package au.com.valtevio.today.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.beans.user.MyPublishBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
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

public class BaseNewsAdapter extends BaseAdapter {
    /**
     * Message codes handled by handleMessage: WHAT_TOP carries the top request's reply text,
     * WHAT_STATUS a successful status toggle, and WHAT_ERROR a failed one.
     */
    public static final int WHAT_TOP = 153;
    private static final String TAG = "PublishAdapter";
    private static final int WHAT_STATUS = 39;
    private static final int WHAT_ERROR = 40;

    private Activity activity;
    private List<MyPublishBean> items = new ArrayList<>();
    /**
     * When false, getView hides each row's post controller layout.
     */
    private boolean showPostControls;

    /**
     * Views of the row whose delete button was tapped last, and the delete view's tag holds that
     * row's position. handleMessage updates them when the toggle returns. Only one pending toggle
     * is tracked, because a later tap overwrites all four.
     */
    private TextView lastDeleteView = null;
    private TextView lastTopView = null;
    private TextView lastShareView = null;
    private ImageView lastDealView = null;

    private ArrayList<String> selectedIds;
    /**
     * Index into items of the row whose share, top or delete button was tapped last. The share
     * listener and handleMessage use it to know which post an event refers to.
     */
    private int selectedPosition = 0;

    public BaseNewsAdapter(Activity activity, List<MyPublishBean> items, boolean showPostControls) {
        this.activity = activity;
        this.items = items;
        this.showPostControls = showPostControls;

    }

    /**
     * Callbacks for the share board opened in getView. Each one shows a toast. A result, and a
     * cancel on QQ or QZONE, also report the share to the server.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            DebugLog.logWarning(TAG, "onResult \u5206\u4eab\u6210\u529f platform", share_media + "");
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            reportShare();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (throwable != null) {
                DebugLog.logMessage(TAG, "onError \u5206\u4eab\u5931\u8d25 throw" + throwable.getMessage());
                String error_message = throwable.getMessage();
                // error code 2008 means the target app is not installed
                if (error_message != null && error_message.contains("错误码") && error_message.contains("2008")) {
                    Toast.makeText(activity, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.logWarning(TAG, "onCancel \u5206\u4eab\u53d6\u6d88 platform", share_media + "");
            if (SHARE_MEDIA.QQ.equals(share_media) || SHARE_MEDIA.QZONE.equals(share_media)) {
                reportShare();
            }
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            DebugLog.logWarning(TAG, "onStart \u5f00\u59cb\u5206\u4eab platform", share_media + "");

            // Builds the analytics event for the post at selectedPosition. Any failure, such as a
            // non-numeric classify in parseInt, is only logged.
            try {
                MyPublishBean publish = items.get(selectedPosition);
                JSONObject params = new JSONObject();
                params.put("标题", publish.getTitle());
                params.put("板块", BaseUtils.isGeneralType(Integer.parseInt(publish.getClassify())) ? "黄页" : "生活");
                params.put("分类", publish.getSource_name());
                params.put("位置", "个人中心");
                params.put("分享平台", ShareUtils.getPlatformName(share_media));
                UserUtils.trackEvent(activity, "点击分享", params);
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }
        }
    };

    /**
     * Asks the server for top placement of the post. Classify "282" maps to the type "takeaway".
     * Any other value is parsed as an int and mapped by LifeTidUtils.getCategoryKey, so a
     * non-numeric classify throws NumberFormatException before any request is made. On success the
     * reply's msg text goes to handleMessage as WHAT_TOP.
     */
    private void requestTop(MyPublishBean publish) {
        String tab = publish.getClassify().equals("282") ? "takeaway" : LifeTidUtils.getCategoryKey(Integer.parseInt(publish.getClassify()));
        // Every request here carries the session token and a device id from BaseUtils.loadClientId.
        Map<String, String> params = new HashMap();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(activity));
        params.put("type", tab);
        params.put("id", publish.get_id());
        new LifeRepository().fetchTopPosts(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(activity) {
                    @Override
                    protected void active(JSONObject response) {
                        Message msg = new Message();
                        msg.obj = response.optString("msg");
                        msg.what = BaseNewsAdapter.WHAT_TOP;
                        handleMessage(msg);
                    }
                });
    }

    private void reportShare() {
        Map<String, String> params = new HashMap();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(activity));
        // Only the token and device id are sent; the post itself is not identified.
        new NewsRepository().reportShareTopic(params);
    }

    /**
     * Flips a post between status "1" and "0" on the server by sending the opposite of the current
     * value, so status "1" sends "0". The local status is flipped only in the success callback,
     * before handleMessage runs, so handleMessage sees the new value. A failure sends WHAT_ERROR
     * so the delete button is enabled again.
     */
    private void toggleStatus(MyPublishBean publish) {
        Map<String, String> params = new HashMap();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(activity));
        params.put("id", publish.get_id());
        params.put("type", "news");
        params.put("status", publish.getStatus().equals("1") ? "0" : "1");

        new LifeRepository().deleteTopic(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(activity) {
                    @Override
                    protected void active(JSONObject response) {
                        Message msg = new Message();
                        msg.obj = response;
                        msg.what = BaseNewsAdapter.WHAT_STATUS;
                        DebugLog.logWarning(TAG, "status", publish.getStatus());
                        publish.setStatus(publish.getStatus().equals("1") ? "0" : "1");
                        handleMessage(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Message msg = new Message();
                        msg.what = BaseNewsAdapter.WHAT_ERROR;
                        handleMessage(msg);
                        super.onError(e);
                    }
                });
    }

    /**
     * Shows msg in a one-button dialog whose width is the screen width minus 48 dp. On a 1080 px
     * screen where 48 dp is 144 px, the dialog is 936 px wide.
     */
    private void showMessageDialog(String msg) {
        final Dialog msgDialog = new Dialog(activity, R.style.MediaTodayDialog);
        View msgDialogContent = LayoutInflater.from(activity).inflate(R.layout.okhttp_msg_dialog, null);
        msgDialog.setContentView(msgDialogContent);
        WindowManager.LayoutParams dialogParams = msgDialog.getWindow().getAttributes();
        dialogParams.width = activity.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(activity, 48.0F);
        msgDialog.getWindow().setAttributes(dialogParams);
        TextView messageTv = msgDialogContent.findViewById(R.id.msg_title);
        messageTv.setText(msg);
        TextView button = msgDialogContent.findViewById(R.id.positive_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });
        msgDialog.show();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int index) {
        return items.get(index);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a fresh row on each call and binds text, button states and click handlers for the
     * post at position. The binding sits in a try, so an exception is logged and the row is
     * returned as far as it was bound.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyPublishBean publish = items.get(position);
        try {
            ItemViewHolder holder = new ItemViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_personal_tiezi, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.createdDate = (TextView) convertView.findViewById(R.id.created_date);
            holder.source = (TextView) convertView.findViewById(R.id.tv_soure);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            holder.share = (TextView) convertView.findViewById(R.id.share);
            holder.top = (TextView) convertView.findViewById(R.id.top);
            holder.deal = (ImageView) convertView.findViewById(R.id.deal);
            holder.seeCount = (TextView) convertView.findViewById(R.id.see_count);
            holder.createdDate.setText(BaseUtils.formatTimeAgoWithDate(publish.getCreated()));
            holder.title.setText(publish.getTitle());
            holder.source.setText(publish.getType_name());
            // Status "1" marks a live post. The same test picks this button's label, and below it
            // picks whether share and top or deal is visible.
            holder.delete.setText(items.get(position).getStatus().equals("1") ? "删除" : "重新发布");

            convertView.findViewById(R.id.tv_status).setVisibility(View.GONE);
            convertView.findViewById(R.id.edit).setVisibility(View.GONE);
            convertView.findViewById(R.id.down).setVisibility(View.GONE);
            if (!showPostControls) {
                convertView.findViewById(R.id.layout_post_controller).setVisibility(View.GONE);
            }
            if (items.get(position).getStatus().equals("1")) {
                holder.share.setVisibility(View.VISIBLE);
                holder.top.setVisibility(View.VISIBLE);
                holder.deal.setVisibility(View.INVISIBLE);
            } else {
                holder.share.setVisibility(View.INVISIBLE);
                holder.top.setVisibility(View.INVISIBLE);
                holder.deal.setVisibility(View.VISIBLE);
            }
            holder.top.setVisibility(View.INVISIBLE);
            holder.top.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Set before the request so that handleMessage's analytics event refers to
                    // this row.
                    selectedPosition = position;
                    requestTop(items.get(position));
                }
            });
            holder.share.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    selectedPosition = position;
                    String thumb = "";
                    try {
                        // thumb stays empty when the photo list is null or empty, because the
                        // exception from get(0) is swallowed.
                        thumb = items.get(position).getPhoto().get(0);
                    } catch (Exception e) {
                    }
                    ShareUtils.showLinkShareBoard(activity, shareListener,
                            items.get(position).getTitle(), "",
                            thumb, items.get(position).getPath());
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Logged-out users get the login dialog instead of the confirmation.
                    if (BaseUtils.refreshLoginState(activity)) {
                        selectedPosition = position;
                        String title;
                        String msg;
                        String positiveText;
                        String negativeText;
                        if (items.get(position).getStatus().equals("1")) {
                            title = "客官且慢...";
                            msg = "确定删除该分类信息吗?";
                            positiveText = "删除";
                            negativeText = "取消";
                        } else {
                            title = "恢复信息";
                            msg = "确定恢复该分类信息吗?";
                            positiveText = "恢复";
                            negativeText = "取消";
                        }
                        new AlertDialog.Builder(activity)
                                .setTitle(title)
                                .setMessage(msg)
                                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        toggleStatus(items.get(position));
                                    }
                                })
                                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        v.setEnabled(true);
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        v.setEnabled(true);
                                    }
                                })
                                .create().show();

                        // The tapped view is disabled and tagged with its row position, and the
                        // row's other views are stored. This lets handleMessage relabel them and
                        // show or hide them once the toggle returns and enable the button again;
                        // a cancelled dialog enables it at once.
                        lastDeleteView = (TextView) v;
                        lastDeleteView.setTag(position);
                        lastDeleteView.setEnabled(false);
                        lastTopView = holder.top;
                        lastShareView = holder.share;
                        lastDealView = holder.deal;
                    } else {
                        new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();
                    }
                }
            });

            // Only the first photo is loaded; rows without photos keep the layout's own image.
            if (publish.getPhoto() != null && publish.getPhoto().size() > 0) {
                GlideHelper.with(activity)
                        .load(publish.getPhoto().get(0)) //图片路径
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .centerCrop()
                        .into(holder.image);
            }
            // seeCount shows the changed time, formatted the same way as the created date.
            holder.seeCount.setText(BaseUtils.formatTimeAgoWithDate(publish.getChanged()));
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "getView e", e.getMessage());
        }

        return convertView;
    }

    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Handles results from requestTop and toggleStatus. It always hides the loading logo first,
     * and any exception inside is logged, not thrown.
     */
    public void handleMessage(Message msg) {
        try {
            LoadingLogoManager.getInstance().hide();
            switch (msg.what) {
                case WHAT_ERROR:
                    if (lastDeleteView != null) {
                        lastDeleteView.setEnabled(true);
                    }
                    break;
                case WHAT_STATUS:
                    // The success callback has already flipped the post's status, so the event
                    // name is chosen from the new value. The button label and visibilities below
                    // follow that new value too.
                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        MyPublishBean publish = items.get(selectedPosition);
                        String status = publish.getStatus();
                        JSONObject property = new JSONObject();
                        property.put("标题", publish.getTitle());
                        property.put("板块", BaseUtils.isGeneralType(Integer.parseInt(publish.getClassify())) ? "黄页" : "生活");
                        property.put("分类", publish.getSource_name());
                        property.put("位置", "个人中心");
                        UserUtils.trackEvent(activity, status.equals("1") ? "点击帖子恢复" : "点击帖子删除", property);
                    } catch (Exception e) {
                        DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                    }
                    if (lastDeleteView != null) {
                        lastDeleteView.setText(items.get((Integer) lastDeleteView.getTag()).getStatus().equals("1") ? "删除" : "重新发布");
                        lastDeleteView.setEnabled(true);
                    }
                    if (lastTopView != null && lastShareView != null && lastDealView != null) {
                        // Uses the position tagged on lastDeleteView, not selectedPosition.
                        if (items.get((Integer) lastDeleteView.getTag()).getStatus().equals("1")) {
                            lastTopView.setVisibility(View.VISIBLE);
                            lastShareView.setVisibility(View.VISIBLE);
                            lastDealView.setVisibility(View.INVISIBLE);
                        } else {
                            lastTopView.setVisibility(View.INVISIBLE);
                            lastShareView.setVisibility(View.INVISIBLE);
                            lastDealView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Shows the server's msg field. getString throws if the field is absent, and
                    // the outer catch logs it.
                    Toast.makeText(activity, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    break;
                case WHAT_TOP:
                    // The reply text from requestTop, which is empty when the reply had no msg,
                    // since it was read with optString.
                    String msgStr = (String) msg.obj;
                    showMessageDialog(msgStr);
                    try {
                        MyPublishBean publish = items.get(selectedPosition);
                        JSONObject property = new JSONObject();
                        property.put("标题", publish.getTitle());
                        property.put("板块", BaseUtils.isGeneralType(Integer.parseInt(publish.getClassify())) ? "黄页" : "生活");
                        property.put("分类", publish.getSource_name());
                        property.put("位置", "个人中心");
                        UserUtils.trackEvent(activity, "点击置顶", property);
                    } catch (Exception e) {
                        DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                    }
                    break;
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "mHandler e", e.getMessage());
        }
    }

    /**
     * Replaces the list and redraws. selectedPosition and the last* views keep their old values.
     */
    public void setItems(List<MyPublishBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    private class ItemViewHolder {
        public ImageView image;
        public TextView title;
        public TextView createdDate;
        public TextView source;
        public TextView delete;
        public TextView share;
        public TextView top;
        public ImageView deal;
        public TextView seeCount;
    }
}
