/*
 * Backs a ListView of the user's own posts and runs the row actions: top, share, edit, take down
 * or restore, and delete. Each action stores the row index in selectedPosition (and usually the
 * tapped button in pressedButton) before it starts an asynchronous request through LifeRepository.
 * The ApiObserver callbacks then build a Message and call handleMessage directly. handleMessage
 * uses the stored index to find the post again, records analytics, and updates the list, opens an
 * editor or shows a dialog. The "finished" codes re-enable the stored button afterwards.
 */
package au.com.valtevio.today.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.FlutterRouter;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.ProgressView;
import au.com.valtevio.today.activity.life.LifePublishActivity;
import au.com.valtevio.today.activity.life.PetPublishActivity;
import au.com.valtevio.today.activity.life.PublishFlutterActivity;
import au.com.valtevio.today.activity.life.TakeawayStoreEditActivity;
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
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostAdapter extends BaseAdapter {
    private static final String TAG = "PostAdapter";
    /**
     * Used only as Message.what values for handleMessage, which switches on them. No Handler is
     * involved, so the numbers only have to be distinct from one another.
     */
    private static final int MSG_TOGGLE_DONE = 39;
    private static final int MSG_TOP_DONE = 40;
    private static final int MSG_DELETE_DONE = 41;
    private static final int MSG_STATUS_DONE = 51;
    private static final int MSG_REQUEST_FINISHED = 48;
    private static final int MSG_EDIT_DONE = 49;
    private static final int MSG_ACTION_FINISHED = 50;
    public static final int MSG_SHOW_MESSAGE =153;
    Activity activity;
    private List<MyPostBean> posts = new ArrayList<MyPostBean>();
    /**
     * The button disabled while a request runs. The finished cases of handleMessage re-enable it,
     * and its tag holds the row position it was pressed on.
     */
    TextView pressedButton = null;
    /**
     * These three views are captured from a row by StatusToggleListener, so that the toggle case
     * of handleMessage can update that row in place.
     */
    TextView topButton = null;
    TextView shareButton = null;
    TextView statusView = null;
    private boolean showControls;
    /**
     * Index into posts of the row the latest action came from. It is read after the request
     * returns, so the list must not be reordered in between.
     */
    int selectedPosition = 0;
    private ArrayList<String> selectedIds;
    /**
     * Set only by a top click, and cleared by share, edit and status-toggle clicks.
     * retryPendingTop checks it.
     */
    boolean isTopPending;
    private LifeRepository repository;
    /**
     * Entries of the form {tid, version} from the cached app config. It stays null when the config
     * is absent or does not parse.
     */
    private JSONArray topVersions;

    /**
     * Delegates first, because the two-argument constructor sets showControls to true; the
     * assignment afterwards overrides that.
     */
    public PostAdapter(Activity activity, List<MyPostBean> posts, boolean showControls) {
        this(activity, posts);
        this.showControls = showControls;
    }

    // Checks the post's version against the minimum version configured for its category before it can be topped.
    private boolean isPostVersionOk(MyPostBean post) {
        // With no rules configured, every post may be topped.
        if (topVersions == null || topVersions.length() == 0) return true;

        // Fixed client version. A rule is applied only when this value is at least the rule's
        // version.
        int clientVersion = Integer.parseInt("202211263");
        for (int i = 0; i < topVersions.length(); i++) {
            try {
                JSONObject item = topVersions.getJSONObject(i);
                // tid is read as an int and turned into a string, because classify is held as a
                // string.
                String iTag = "" + item.getInt("tid");
                if (iTag.equals(post.getClassify())) {
                    int topVersion = item.getInt("version");
                    // Example: rule {tid:171, version:5} and a post with classify "171". With
                    // versionlog "4", 4 >= 5 is false and the upgrade dialog is shown; with "5" it
                    // returns true. An empty versionlog falls through and the loop keeps scanning.
                    if(clientVersion>=topVersion){
                        String postVersion = post.getVersionlog();
                        if (!TextUtils.isEmpty(postVersion)) {
                            // Only JSONException is caught here. A non-numeric versionlog throws
                            // NumberFormatException out to the caller.
                            return Integer.parseInt(postVersion) >= topVersion;
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed entry is skipped, and the later entries are still checked.
                e.printStackTrace();
            }
        }
        // Reached when no matching rule decided the result, so the post is allowed by default.
        return true;
    }

    private void requestTop(final MyPostBean post) {
        // Category 282 is sent as "takeaway"; every other classify is parsed as an int and mapped
        // by LifeTidUtils. A non-numeric classify throws here.
        String type = ((post.getClassify().equals("282"))) ? "takeaway" : LifeTidUtils.getCategoryKey(Integer.parseInt(post.getClassify()));
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(activity));
        params.put("type", type);
        params.put("id", post.get_id());

        repository.fetchTopPosts(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(activity) {
            @Override
            protected void active(JSONObject response) {
                // The server's msg text is always shown in a dialog, for success and failure
                // alike. The Message is passed straight to handleMessage.
                Message m = new Message();
                m.obj = response.optString("msg");
                m.what=MSG_SHOW_MESSAGE;
                handleMessage(m);
            }
        });
    }
    /**
     * Confirms with the server that an email is bound before topping. On success it marks the
     * session, so later top clicks skip this check.
     */
    private void checkEmailBoundThenTop(final MyPostBean post) {
        UserRepository2 userRepository = new UserRepository2();
        userRepository.mailSuccess().observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<String>(activity) {
            @Override
            protected void active(String email) {
                UserSession.markBound(activity);
                requestTop(post);
            }
            @Override
            public void onError(Throwable e) {
                // A ResultException means the server answered without a bound email, so the user
                // is asked to bind one. Any other error only shows a toast.
                if (e instanceof ResultException) {
                    showBindEmailDialog();
                } else {
                    Toast.makeText(activity, "获取邮箱绑定状态失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showBindEmailDialog() {
        final Dialog dlg = new Dialog(activity, R.style.MediaTodayDialog);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_email_bind,null);
        dlg.setContentView(v);

        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        // The dialog is the screen width minus 48dp, which leaves 24dp on each side.
        params.width = activity.getResources().getDisplayMetrics().widthPixels- BaseUtils.dpToPx(activity, 48.0F);
        dlg.getWindow().setAttributes(params);
        ((TextView) v.findViewById(R.id.msg_title)).setText("为保障账户安全性，你需要绑定邮箱才能顶帖");
        ((TextView)v.findViewById(R.id.positive_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the current city, looked up from the theme id, with the binding event
                // before opening BindEmailActivity.
                Bundle bundle=new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                AnalyticsTracker.getInstance(activity).logEvent("绑定邮箱_顶帖", bundle);
                Intent  intent = new Intent(activity, BindEmailActivity.class);
                BaseUtils.startActivityWithAnim(activity, intent);
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * Reports a share made with the session token and device id. The result is not observed here.
     */
    private void reportShare() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(activity));

        NewsRepository newsRepository = new NewsRepository();
        newsRepository.reportShareTopic(params);
    }

    /**
     * Asks the server to delete the post. The local list changes only in the delete case of
     * handleMessage, after the server replies.
     */
    private void deletePost(final MyPostBean post) {
        String type = ((post.getClassify().equals("282"))) ? "takeaway" : LifeTidUtils.getCategoryKey(Integer.parseInt(post.getClassify()));
        Map params = new HashMap();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(activity));
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("id", post.get_id());
        params.put("type", type);
        // Sends status -1 to delete, whereas toggleStatus sends 0 or 1.
        params.put("status", "-1");

        repository.deleteTopic(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject response) {
                try {
                    // An exception while handling the reply is logged, so the finished message
                    // below is still sent and the button comes back.
                    Message m = new Message();
                    m.obj = response;
                    m.what = MSG_DELETE_DONE;
                    DebugLog.d(TAG, "status", post.getStatus());
                    handleMessage(m);
                } catch (Exception e) {
                    DebugLog.d(TAG, "删除失败 e", e.getMessage());
                }

                // Sent after the delete case, so the button is re-enabled only once the row has
                // been removed.
                Message m = new Message();
                m.what = MSG_REQUEST_FINISHED;
                handleMessage(m);
            }

            @Override
            public void onError(Throwable e) {
                // The button is re-enabled before the base error handling runs.
                Message m = new Message();
                m.what = MSG_REQUEST_FINISHED;
                handleMessage(m);
                super.onError(e);
            }
        });
    }

    /**
     * Fetches the post's full data for editing. The edit case of handleMessage passes that data to
     * publishPost.
     */
    private void requestEdit(MyPostBean post) {
        String type = ((post.getClassify().equals("282"))) ? "takeaway" : LifeTidUtils.getCategoryKey(Integer.parseInt(post.getClassify()));
        Map params = new HashMap();
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("id", post.get_id());
        params.put("type", type);
        Map header = new HashMap();
        header.put("sbID", BaseUtils.loadClientId(activity));
        header.put("version", "202211263");
        header.put("sbtype", "2");
        header.put("token", UserSession.token);

        // This request is sent with the body map only.
        repository.editTopic(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(activity) {
            @Override
            protected void active(JSONObject response) {
                // The edit result is handled first, then the action-finished code re-enables the
                // edit button.
                Message m = new Message();
                m.obj = response;
                m.what = MSG_EDIT_DONE;
                handleMessage(m);
                Message m1=new Message();
                m1.what=MSG_ACTION_FINISHED;
                handleMessage(m1);
            }

            @Override
            public void onError(Throwable e) {
                Message m=new Message();
                m.what=MSG_ACTION_FINISHED;
                handleMessage(m);
                super.onError(e);
            }
        });
    }

    /**
     * Flips the post between shown ("1") and taken down. Any status other than "1" is sent as "1".
     */
    final void toggleStatus(MyPostBean post) {
        String type = ((post.getClassify().equals("282"))) ? "takeaway" : LifeTidUtils.getCategoryKey(Integer.parseInt(post.getClassify()));
        Map params = new HashMap();
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("id", post.get_id());
        params.put("type", type);
        // Example: a post with status "1" sends "0"; a post with "0" or "-1" sends "1".
        params.put("status", post.getStatus().equals("1") ? "0" : "1");

        Map header = new HashMap();
        header.put("sbID", BaseUtils.loadClientId(activity));
        header.put("version", "202211263");
        header.put("sbtype", "2");
        header.put("token", UserSession.token);

        // The progress bar is used only when the host activity implements ProgressView. It is
        // hidden on both the success and the error path.
        if (activity instanceof ProgressView) {
            ((ProgressView) activity).showProgressBar(false, true,"");
        }
        repository.deleteUserTopic(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject response) {
                try {
                    Message m = new Message();
                    m.obj = response;
                    m.what = MSG_STATUS_DONE;
                    DebugLog.d(TAG, "status", post.getStatus());
                    handleMessage(m);
                } catch (Exception e) {
                    DebugLog.d(TAG, "删除失败 e", e.getMessage());
                }

                // Re-enables the down button after the status case has flipped the local status
                // and refreshed the list.
                Message m = new Message();
                m.what = MSG_REQUEST_FINISHED;
                handleMessage(m);

                if (activity instanceof ProgressView) {
                    ((ProgressView) activity).hideProgressBar();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Hidden first, so a failure never leaves the progress bar on screen.
                if (activity instanceof ProgressView) {
                    ((ProgressView) activity).hideProgressBar();
                }

                Message m = new Message();
                m.what = MSG_REQUEST_FINISHED;
                handleMessage(m);
                super.onError(e);
            }
        });
    }

    /**
     * Stores the row index so that shareListener.onStart can find the post for analytics. It also
     * clears any pending top.
     */
    private void sharePost(final int position, MyPostBean post) {
        selectedPosition = position;
        isTopPending = false;
        String imageUrl = "";
        try {
            // A null or empty photo list makes this throw; the exception is ignored and the image
            // URL stays empty.
            imageUrl = post.getPhoto().get(0);
        } catch (Exception e) {
        }
        ShareUtils.showLinkShareBoard(activity, shareListener, post.getTitle(), "",
                imageUrl, post.getPath());
    }

    /**
     * Bottom sheet for yellow-page rows, which route share and delete through the "more" button.
     */
    private void showActionMenu(final int position, final MyPostBean post) {
        QMUIBottomSheet.BottomListSheetBuilder dialog = new QMUIBottomSheet.BottomListSheetBuilder(activity);
        dialog.setGravityCenter(true)
                .setSkinManager(QMUISkinManager.defaultInstance(activity)).setAddCancelBtn(false).setAllowDrag(false)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int index, String tag) {
                        dialog.dismiss();
                        // Index 0 is share and index 1 is delete.
                        switch (index) {
                            case 0:
                                sharePost(position, post);
                                break;
                            case 1:
                                confirmDelete(position, post, null);
                                break;
                        }

                    }
                });
        dialog.addItem("分享");
        dialog.addItem("删除");
        dialog.build().show();
    }

    /**
     * Reuses the email-binding dialog layout with a different message. The positive button sends
     * the user to edit the post.
     */
    private void showUpgradeDialog(final MyPostBean myPostBean, final int position) {
        final Dialog dlg = new Dialog(activity, R.style.MediaTodayDialog);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_email_bind,null);
        dlg.setContentView(v);

        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.width = activity.getResources().getDisplayMetrics().widthPixels- BaseUtils.dpToPx(activity, 48.0F);
        dlg.getWindow().setAttributes(params);
        ((TextView) v.findViewById(R.id.msg_title)).setText("本板块现已改版，为提高您的帖子曝光量，请现前往并完善你的帖子信息");
        ((TextView)v.findViewById(R.id.positive_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition=position;
                // Yellow-page posts are edited in the Flutter "yp_publish" page; all others go
                // through requestEdit.
                if(!TextUtils.isEmpty(myPostBean.getClassify()) && LifeTidUtils.getCategoryKey(Integer.parseInt(myPostBean.getClassify())).equals("yellowpage")){
                    Map map = new HashMap();
                    map.put("cateId", myPostBean.getClassify());
                    map.put("postId", myPostBean.get_id());
                    FlutterRouter.openPage(activity, "yp_publish", map);
                }else {
                    requestEdit(myPostBean);
                }

                dlg.dismiss();
            }
        });
        dlg.show();
    }
    /**
     * Shows a server message in a one-button dialog. The button only dismisses it.
     */
    private void showMessageDialog(final String msg) {
        final Dialog dlg = new Dialog(activity, R.style.MediaTodayDialog);
        View v = LayoutInflater.from(activity).inflate(R.layout.okhttp_msg_dialog,null);
        dlg.setContentView(v);

        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.width = activity.getResources().getDisplayMetrics().widthPixels- BaseUtils.dpToPx(activity, 48.0F);
        dlg.getWindow().setAttributes(params);
        ((TextView) v.findViewById(R.id.msg_title)).setText(msg);
        ((TextView) v.findViewById(R.id.positive_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dlg.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * Requires login. Deletion starts only from the dialog's positive button; cancel only enables
     * the row's delete button again.
     */
    private void confirmDelete(final int position, final MyPostBean post, final TextView button) {
        if (BaseUtils.refreshLoginState(activity)) {
            selectedPosition = position;
            post.getStatus();
            new AlertDialog.Builder(activity)
                    .setTitle("删除信息")
                    .setMessage("确定删除该分类信息吗?")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deletePost(post);
                        }
                    }).setNegativeButton("取消", (dialog, which) -> {
                        if (button != null) button.setEnabled(true);
                    }).setOnCancelListener(dialog -> {
                        if (button != null) button.setEnabled(true);
                    }).create().show();

            // The menu path passes null, so only a row's own delete button is disabled and tagged
            // here.
            if (button != null) {
                pressedButton = button;
                button.setTag(position);
                pressedButton.setEnabled(false);
            }
        } else {
            new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();
        }
    }

    /**
     * Loads the top-version rules once, from cached content or the bundled asset, so
     * isPostVersionOk needs no network.
     */
    public PostAdapter(Activity activity, List<MyPostBean> posts) {
        super();
        this.activity = activity;
        this.posts = posts;

        String newsUrl = "http://cdn36.lifeindex.example/config/appInfo/lifeIndex.json";
        // The result may be empty. In that case topVersions stays null and every post passes the
        // version check.
        String cached = ContentCache.getInstance().readCachedOrAsset(newsUrl, activity);
        if (!TextUtils.isEmpty(cached)) {
            try {
                JSONObject json = new JSONObject(cached);
                // A config without "top_version_new" leaves topVersions null.
                if (json.has("top_version_new")) {
                    topVersions = json.getJSONArray("top_version_new");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Controls are shown by default; the three-argument constructor can turn them off.
        this.showControls = true;
        this.repository = new LifeRepository();
    }

    /**
     * True for exactly five category ids, and false for every other id.
     */
    private boolean isSpecialCategory(int classify) {
        return (classify == 173 || classify == 171|| classify==281|| classify == 283 || classify == 172);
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
        // The row position doubles as the id, so ids shift when a post is removed.
        return position;
    }

    /**
     * Always inflates a new row and ignores convertView, so no state carries over from a recycled
     * view.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyPostBean post = posts.get(position);
        try {
            // A new holder is made for each call and never stored on the view. Click listeners
            // capture it instead.
            final ViewHolder holder = new ViewHolder();
            // Yellow-page posts use a layout with "zhiding" and "more" views. The other layout
            // leaves those holder fields null.
            if (LifeTidUtils.getCategoryKey(Integer.parseInt(post.getClassify())).equals("yellowpage")) {
                convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_personal_huangye, parent, false);
                holder.topText = (TextView) convertView.findViewById(R.id.zhiding);
                holder.more = (TextView) convertView.findViewById(R.id.more);
                holder.topText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The top label opens the Flutter top page only while the post is not
                        // already topped (topStatus other than "1").
                        if(TextUtils.isEmpty(post.getTopStatus()) || !post.getTopStatus().equals("1")){
                            Map map = new HashMap();
                            map.put("method", "PostExposureMethod.top");
                            FlutterRouter.openPage(activity, "yp_authenticate_desktop_transit", map);
                        }
                    }
                });
                if(!TextUtils.isEmpty(post.getTopStatus()) && post.getTopStatus().equals("1"))
                    holder.topText.setText("已置顶");
            } else {
                convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_personal_tiezi, parent, false);
            }
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.createdDate = (TextView) convertView.findViewById(R.id.created_date);
            holder.source = (TextView) convertView.findViewById(R.id.tv_soure);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            holder.share = (TextView) convertView.findViewById(R.id.share);
            holder.top = (TextView) convertView.findViewById(R.id.top);
            holder.seeCount = (TextView) convertView.findViewById(R.id.see_count);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
            holder.edit = (TextView) convertView.findViewById(R.id.edit);
            holder.down = (TextView) convertView.findViewById(R.id.down);

            String cData = "更新于 " + BaseUtils.formatTimeAgoWithDate(post.getChanged());
            holder.createdDate.setText(cData);
            holder.title.setText(post.getTitle());
            holder.source.setText(post.getSource_name());
            // The down button offers "take down" for shown posts ("1") and "restore" for every
            // other status.
            holder.down.setText(post.getStatus().equals("1") ? "下架" : "恢复");

            // Share and top only make sense for a visible post, so they are GONE otherwise.
            if (post.getStatus().equals("1")) {
                holder.share.setVisibility(View.VISIBLE);
                holder.top.setVisibility(View.VISIBLE);
            } else {
                holder.share.setVisibility(View.GONE);
                holder.top.setVisibility(View.GONE);
            }

            // With controls off, the whole action bar is hidden while its listeners are still
            // attached.
            if(!showControls)
                convertView.findViewById(R.id.layout_post_controller).setVisibility(View.GONE);

            // Order: mark the top as pending, then check the email binding. If bound, check the
            // version; otherwise confirm the binding first.
            holder.top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    isTopPending=true;

                    if(UserSession.isBinding()){
                        if(isPostVersionOk(post)){
                            requestTop(post);
                        }else{
                            showUpgradeDialog(post,position);
                        }
                    }else checkEmailBoundThenTop(post);
                }
            });

            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePost(position, post);
                }
            });

            // StatusToggleListener handles take-down and restore, and captures this row's views
            // for handleMessage.
            holder.down.setOnClickListener(new StatusToggleListener(this,position,post,holder));
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseUtils.refreshLoginState(activity)) {
                        selectedPosition = position;
                        isTopPending = false;
                        // The edit button is disabled only on the requestEdit path. The Flutter
                        // path returns control to the page at once.
                        if(!TextUtils.isEmpty(post.getClassify()) && LifeTidUtils.getCategoryKey(Integer.parseInt(post.getClassify())).equals("yellowpage")){
                            Map map = new HashMap();
                            map.put("cateId", post.getClassify());
                            map.put("postId", post.get_id());
                            FlutterRouter.openPage(activity, "yp_publish", map);
                        }else {
                            requestEdit(post);
                            pressedButton = (TextView) v;
                            pressedButton.setTag(position);
                            pressedButton.setEnabled(false);
                        }

                    } else
                        new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();
                }
            });

            // A putaway value of 0 hides the down button for this post.
            if (post.putaway == 0)
                holder.down.setVisibility(View.GONE);
            else
                holder.down.setVisibility(View.VISIBLE);

            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(position, post, (TextView) v);
                }
            });

            // Loads an image only when there is at least one photo. Otherwise the layout's own
            // image stays.
            if (post.getPhoto() != null && post.getPhoto().size() > 0) {
                GlideHelper.with(activity).load(post.getPhoto().get(0))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .centerCrop()
                        .into(holder.image);

            }
            // Label and color follow the status: green for "1", red for any other value.
            holder.statusText.setText(post.getStatus().equals("1") ? "显示中" : "已下架");
            holder.statusText.setTextColor(post.getStatus().equals("1") ? Color.parseColor("#87CF76") : Color.parseColor("#E22A1E"));
            String cText = "浏览" + post.totalcount + "次";
            SpannableString spStr = new SpannableString(cText);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#E22A1E"));
            // Colors just the count. Example: totalcount 57 gives "浏览57次", and the span covers [2,
            // 4), which is "57".
            spStr.setSpan(colorSpan, 2, ("" + post.totalcount).length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.seeCount.setText(spStr);

            // "more" exists only in the yellow-page layout, hence the null check.
            if(holder.more != null) {
                holder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showActionMenu(position, post);
                    }
                });
            }
        } catch (Exception e) {
            // Any binding error is logged, and the row is returned with whatever was bound before
            // the error.
            DebugLog.d(TAG, "getView e", e.getMessage());
        }
        return convertView;
    }

    /**
     * Plain view references for one row. topText and more stay null outside the yellow-page
     * layout.
     */
    class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView createdDate;
        public TextView source;
        public TextView delete;
        public TextView share;
        public TextView top;
        public TextView seeCount;
        public TextView statusText;
        TextView edit;
        TextView down;
        TextView topText;
        TextView more;
    }

    /**
     * Keeps the given list itself, so later removals in handleMessage change the caller's list
     * too.
     */
    public void setPosts(List<MyPostBean> posts) {
        this.posts = posts;
        notifyDataSetChanged();
    }

    /**
     * Called with the edit data fetched by requestEdit. Categories 172 and 167 open the Flutter
     * publisher, all others go to openEditActivity.
     */
    public void publishPost(JSONObject jsonObject) {
        if (BaseUtils.refreshLoginState(activity)) {
            // Uses selectedPosition, so it relies on the edit click having stored the right row.
            int tid = Integer.parseInt(posts.get(selectedPosition).getClassify());
            if(tid==172|| tid==167){
                Intent intent = new Intent(activity, PublishFlutterActivity.class);
                try {
                    intent.putExtra("catid",tid);
                    if(tid==172){
                        // Only category 172 passes a sub-category, read from "buysell". The cast
                        // throws ClassCastException if that value is not a string.
                        intent.putExtra("subCatid",(String) jsonObject.get("buysell"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("initialData",jsonObject.toString());
                BaseUtils.startActivityWithAnim(activity, intent);
            } else {
                openEditActivity(jsonObject);
            }
        } else {
            new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();
        }
    }

    /**
     * Runs on the main thread, because every caller observes on AndroidSchedulers.mainThread().
     * The outer catch logs any failure, such as a cast or missing "msg", so none reaches the
     * caller.
     */
    public void handleMessage(Message m) {
        try {
            // The loading logo is hidden for every code, before the switch.
            LoadingLogoManager.getInstance().hide();
            switch (m.what) {
                // Records an edit event, then opens the editor with the response's "data" object.
                // A missing "data" is logged and nothing opens.
                case MSG_EDIT_DONE:
                    JSONObject response = (JSONObject) m.obj;
                    try {
                        MyPostBean postBean = posts.get(selectedPosition);
                        String status = postBean.getStatus();
                        JSONObject prop = new JSONObject();

                        prop.put("标题", postBean.getTitle());
                        prop.put("板块", (BaseUtils.isGeneralType(Integer.parseInt(postBean.getClassify())) ? "黄页" : "生活"));
                        prop.put("分类", postBean.getSource_name());
                        prop.put("位置", "生活首页记录");
                        UserUtils.trackEvent(activity, "点击帖子编辑", prop);
                        JSONObject jsonObject = response.getJSONObject("data");
                        String jsonStr = jsonObject.toString();
                        publishPost(response.getJSONObject("data"));
                    } catch (Exception e) {
                        DebugLog.d(TAG, "recordEvent e", e.getMessage());
                    }
                    break;
                // Updates the row views captured by StatusToggleListener in place. The post is
                // looked up through the pressed button's tag.
                case MSG_TOGGLE_DONE:
                    JSONObject responseJson = (JSONObject) m.obj;
                    try {
                        MyPostBean postBean = posts.get(selectedPosition);
                        String status = postBean.getStatus();
                        JSONObject prop = new JSONObject();
                        prop.put("标题", postBean.getTitle());
                        prop.put("板块", (BaseUtils.isGeneralType(Integer.parseInt(postBean.getClassify())) ? "黄页" : "生活"));
                        prop.put("分类", postBean.getSource_name());
                        prop.put("位置", "生活首页记录");
                        UserUtils.trackEvent(activity, status.equals("1") ? "点击帖子恢复" : "点击帖子下架", prop);
                    } catch (Exception e) {
                        DebugLog.d(TAG, "recordEvent e", e.getMessage());
                    }
                    if (pressedButton != null) {
                        // The button shows the action still available: "take down" while shown,
                        // "restore" otherwise.
                        pressedButton.setText(posts.get((Integer) pressedButton.getTag()).getStatus().equals("1") ? "下架" : "恢复");
                    }
                    if (statusView != null) {
                        statusView.setText(posts.get((Integer) pressedButton.getTag()).getStatus().equals("1") ? "显示中" : "已下架");
                        statusView.setTextColor(posts.get((Integer) pressedButton.getTag()).getStatus().equals("1") ? Color.parseColor("#87CF76") : Color.parseColor("#E22A1E"));
                    }
                    if (topButton != null && shareButton != null) {
                        // Hidden rows use INVISIBLE here, whereas getView uses GONE, so their
                        // space is kept.
                        if (posts.get((Integer) pressedButton.getTag()).getStatus().equals("1")) {
                            topButton.setVisibility(View.VISIBLE);
                            shareButton.setVisibility(View.VISIBLE);
                        } else {
                            topButton.setVisibility(View.INVISIBLE);
                            shareButton.setVisibility(View.INVISIBLE);
                        }
                    }
                    Toast.makeText(activity, responseJson.getString("msg"), Toast.LENGTH_SHORT).show();
                    break;

                // Removes the post by object, not by index, and refreshes the list. The server
                // message is toasted even if that step failed.
                case MSG_DELETE_DONE:
                    JSONObject deleteResponse = (JSONObject) m.obj;
                    try {
                        MyPostBean postBean = posts.get(selectedPosition);
                        String status = postBean.getStatus();
                        JSONObject prop = new JSONObject();

                        prop.put("标题", postBean.getTitle());
                        prop.put("板块", (BaseUtils.isGeneralType(Integer.parseInt(postBean.getClassify())) ? "黄页" : "生活"));
                        prop.put("分类", postBean.getSource_name());
                        prop.put("位置", "生活首页记录");
                        UserUtils.trackEvent(activity, "点击帖子删除", prop);
                        // If posts is unmodifiable this throws; the catch logs it and the row
                        // stays.
                        posts.remove(postBean);

                        notifyDataSetChanged();

                    } catch (Exception e) {
                        DebugLog.d(TAG, "recordEvent e", e.getMessage());
                    }
                    Toast.makeText(activity, deleteResponse.getString("msg"), Toast.LENGTH_SHORT).show();
                    break;
                // Only re-enables the pressed button.
                case MSG_TOP_DONE:
                    if (pressedButton != null) {
                        pressedButton.setEnabled(true);
                    }
                    break;
                // Flips the local status the same way toggleStatus did, then rebuilds all rows so
                // labels, colors and visibility follow.
                case MSG_STATUS_DONE:
                    JSONObject statusResponse = (JSONObject) m.obj;
                    try {

                        MyPostBean postBean = posts.get(selectedPosition);
                        String status = postBean.getStatus();
                        JSONObject prop = new JSONObject();

                        prop.put("标题", postBean.getTitle());
                        prop.put("板块", (BaseUtils.isGeneralType(Integer.parseInt(postBean.getClassify())) ? "黄页" : "生活"));
                        prop.put("分类", postBean.getSource_name());
                        prop.put("位置", "生活首页记录");
                        UserUtils.trackEvent(activity, status.equals("1") ? "点击帖子下架" : "点击帖子恢复", prop);
                        posts.get(selectedPosition).setStatus(status.equals("1")?"0":"1");
                        notifyDataSetChanged();

                    } catch (Exception e) {
                        DebugLog.d(TAG, "recordEvent e", e.getMessage());
                    }
                    Toast.makeText(activity, statusResponse.getString("msg"), Toast.LENGTH_SHORT).show();
                    break;
                // Sent after an edit, and re-enables the edit button that was disabled on click.
                case MSG_ACTION_FINISHED:
                    if (pressedButton != null) {
                        pressedButton.setEnabled(true);
                    }
                    break;
                // Sent after delete and toggle, on success or error.
                case MSG_REQUEST_FINISHED:
                    if (pressedButton != null) {
                        pressedButton.setEnabled(true);
                    }
                     break;
                // Last case, so no break is needed. m.obj must be a String.
                case MSG_SHOW_MESSAGE:
                    showMessageDialog((String)m.obj);
            }
        } catch (Exception e) {
            DebugLog.d(TAG, "mHandler e", e.getMessage());
        }
    }

    /**
     * Category 282 opens the store editor by id. All others open LifePublishActivity with the
     * fetched item serialized as "modifyinfo".
     */
    public void openEditActivity(JSONObject item) {
        int classifyId = Integer.parseInt(posts.get(selectedPosition).getClassify());
        if (classifyId==282) {
            Intent intent = new Intent(activity, TakeawayStoreEditActivity.class);
            intent.putExtra("storeId", item.optString("_id"));
            BaseUtils.startActivityWithAnim(activity, intent);
        } else {
            try {
                Intent intent = new Intent(activity, LifePublishActivity.class);


                intent.putExtra("_id", item.getString("_id"));
                intent.putExtra("tid", classifyId);
                intent.putExtra("from_yellow_page", false);
                intent.putExtra("tname", posts.get(selectedPosition).getSource_name());
                intent.putExtra("fromHistory", false);

                intent.putExtra("life_type", LifeTidUtils.getCategoryKey(classifyId));
                intent.putExtra("title", posts.get(selectedPosition).getTitle());
                intent.putExtra("modifyinfo", item.toString());

                // For category 283 the intent may be redirected to PetPublishActivity. setClass
                // keeps the extras already added.
                if (classifyId == 283) {
                    if (item.has("pet_trade") && TextUtils.isEmpty(item.getString("pet_trade"))) {
                        intent.putExtra("pet_trade", item.getString("pet_trade"));
                    } else {
                        intent.setClass(activity, PetPublishActivity.class);
                    }
                }
                // Any exception, such as a missing "_id", is swallowed and no screen opens.
                BaseUtils.startActivityWithAnim(activity, intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Held for the host screen. Nothing in this adapter reads or changes it.
     */
    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    /**
     * Acts only while a top click is pending. It looks up the post at selectedPosition and calls
     * requestTop when isPostVersionOk returns false for it.
     */
    public void retryPendingTop() {
        if (isTopPending) {
            MyPostBean bean = posts.get(selectedPosition);
            if (!isPostVersionOk(bean)) requestTop(bean);
        }
    }

    /**
     * One listener shared by all rows. Analytics in it rely on selectedPosition, which sharePost
     * set.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.d(TAG, "onCancel 分享取消 platform", "" + share_media);
            // A cancel from QQ or Qzone is still reported as a share.
            if (SHARE_MEDIA.QQ.equals(share_media) || SHARE_MEDIA.QZONE.equals(share_media)) {
                reportShare();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (throwable != null) {
                DebugLog.d(TAG, "onError 分享失败 throw" + throwable.getMessage());
                String msg = throwable.getMessage();
                // Only a message containing both the error-code marker and "2008" gets the
                // not-installed toast; any other error gets the generic failure toast.
                if (msg != null && msg.contains("错误码") && msg.contains("2008")) {
                    Toast.makeText(activity, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            DebugLog.d(TAG, "onResult 分享成功 platform", "" + share_media);
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            // Every successful share is reported to the server.
            reportShare();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            DebugLog.d(TAG, "onStart 开始分享 platform", "" + share_media);
            try {
                // Builds the share analytics from the post at selectedPosition, adding the
                // platform name.
                MyPostBean postBean = posts.get(selectedPosition);
                JSONObject prop = new JSONObject();

                prop.put("标题", postBean.getTitle());
                prop.put("板块", (BaseUtils.isGeneralType(Integer.parseInt(postBean.getClassify())) ? "黄页" : "生活"));
                prop.put("分类", postBean.getSource_name());
                prop.put("位置", "生活首页记录");
                prop.put("分享平台", ShareUtils.getPlatformName(share_media));
                UserUtils.trackEvent(activity, "点击分享", prop);

            } catch (Exception e) {
                DebugLog.d(TAG, "recordEvent e", e.getMessage());
            }
        }
    };
}
