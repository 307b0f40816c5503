/*
 * Shows one comment with its replies in a paged, pull-to-refresh list, lets the user post a reply
 * through an inline field or a popup, and shares the comment to social platforms, SMS, email, the
 * clipboard or a generated picture. onCreate reads the intent extras, wires the views and starts
 * loadComments. Loaded pages and post results come back through dispatchMessage, which changes the
 * shared commentList and pushes it into CommentAdapter. A refresh also returns the header comment
 * as commentJson, and its id becomes commentId, the parent that later posts use. commentType
 * chooses between inline editing ("bread", "yellowpage") and the popup, and also which parameter
 * set buildCommentParams sends.
 */
package au.com.valtevio.today.activity.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.comment.LikeUsersBean;
import au.com.valtevio.today.beans.content.NewsBuildPicBean;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.news.ShareBean;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.repository.CommentRepository;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.NewsCommentPopupWindow;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.utils.CaptchaValidator;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.vadapters.news.CommentAdapter;
import au.com.valtevio.today.views.SmartListViewHead;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tlslibrary.helper.Util;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.EmailHandler;

import au.com.valtevio.today.event.CommentLikeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as CommentAdapter's reply callback (onReply) and action listener (onReport, onShare), so
 * taps on list rows come back into this activity.
 */
public class DetailCommentActivity extends SwipeActivity implements CommentAdapter.ReplyCallback, CommentAdapter.CommentActionListener {
    private static final String TAG = "DetailCommentActivity";
    /**
     * Message codes handled by dispatchMessage; the loader also dispatches the literal 385, which
     * is handled the same way as MSG_LIST_UPDATED.
     */
    private static final int MSG_ERROR = 0x81;
    private static final int MSG_DETAIL_HEADER = 0x301;
    private static final int MSG_REFRESH_DONE = 0x302;
    private static final int MSG_LIST_UPDATED = 0x303;
    private static final int MSG_COMMENT_POSTED = 0x304;
    
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private EditText contentInput;
    private String newsId;
    /**
     * itemId names the comment being shown: it is sent as id when loading and is the target of the
     * toolbar report. newsId and tipsCid are added to the request only when non-empty.
     */
    private String itemId;
    private int tid;
    private String tipsCid;
    private String sourceName = "", author = "", title = "", tabName = "";
    public NewsCommentPopupWindow commentPopup;
    private NewsBuildPicBean picBean;
    private ProgressDialog progressDialog;
    private boolean fromPush = false;
    /**
     * Row index last chosen through onReply.
     */
    private int selectedPosition = -1;
    private String photoUrl = "";
    private int pendingCount = 0;
    private int scrollOffset = 0;
    /**
     * Header comment from the last refreshed page. It is null until the first successful refresh,
     * so the toolbar share button does nothing before then; showShareDialog reads its fields to
     * build picBean.
     */
    private JSONObject commentJson;
    /**
     * Id of the header comment, copied from commentJson when the header row is inserted;
     * buildCommentParams sends it as cid and, by default, as pid.
     */
    private String commentId;
    /**
     * Id of the reply being answered, set by onReply. A direct tap on the inline field empties it,
     * after which buildCommentParams falls back to commentId and stores that back here.
     */
    private String replyPid;
    /**
     * Paging cursors that nextPage takes from the last loaded row; both reset to "0" on a refresh.
     */
    private String lastCommentId = "0";
    private String lastCommlike = "0";
    /**
     * Last page number requested; parseComments resets it to 1 on a refresh and nextPage
     * increments it for each load-more.
     */
    private int pageNo = 1;
    /**
     * True when the pending request is a refresh, in which case parseComments clears commentList
     * and re-reads the header. It starts true so the first load counts as a refresh.
     */
    private boolean isRefresh = true;
    /**
     * Shared by the loader and the adapter. After a refresh, index 0 holds the header comment,
     * followed by the reply rows; dispatchMessage replaces the list with a de-duplicated copy
     * before each adapter update.
     */
    private List<CommentBean> commentList = new ArrayList<>();
    private CommentAdapter commentAdapter;
    /**
     * Both defaults are replaced in onCreate from the comment_type and life_type extras.
     * commentType must be non-null there, because initInputView calls equals on it.
     */
    private String commentType = "news";
    private String lifeType = "rent";
    private NewsContentBean contentBean;
    private InputMethodManager inputMethodManager;
    private ImageView shareIcon;
    private CommentBean commentDetail;
    private LinearLayout shareLayout;
    /**
     * Button models for the two rows of the share sheet, filled once by initShareItems; each tag
     * selects the branch taken in showShareDialog's click handlers.
     */
    private List<ShareBean> firstRowShare = new ArrayList<>();
    private List<ShareBean> secondRowShare = new ArrayList<>();
    private CommentRepository commentRepository;
    private Timer shareTimer;
    /**
     * One callback shared by every share path in this activity; it shows toasts, records analytics
     * and counts shares.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(DetailCommentActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.logWarning(TAG, "onCancel 分享取消 platform", platform + "");
            // Cancelled QQ and Qzone shares are reported through reportShare, just as successful
            // shares on any platform are in onResult.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                reportShare();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                DebugLog.logMessage(TAG, "onError 分享失败 throw" + t.getMessage());
                String message = t.getMessage();
                // A message containing both "错误码" and "2008" gets the app-not-installed toast; any
                // other message, or a null throwable, gets the generic failure toast.
                if (message != null && message.contains("错误码") && message.contains("2008")) {
                    Toast.makeText(DetailCommentActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DetailCommentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(DetailCommentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.logWarning(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(DetailCommentActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            reportShare();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            DebugLog.logWarning(TAG, "onStart 开始分享 platform", platform + "");
            // Records an analytics event with the city, channel, title, position and platform
            // names; a failure while building it is only logged, and the share still proceeds.
            try {
                JSONObject extraData = new JSONObject();
                extraData.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                extraData.put("新闻频道", tabName);
                extraData.put("新闻标题", title);
                extraData.put("位置", "新闻详情");
                extraData.put("分享平台", ShareUtils.getPlatformName(platform));
                UserUtils.trackEvent(DetailCommentActivity.this, "新闻分享", extraData);
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }
        }
    };

    /**
     * Builds and shows the bottom share sheet for the comment whose id is shareId. Items are
     * inflated from firstRowShare and secondRowShare on every call, and each click closes the
     * sheet before sharing. The link is the comment URL with shareId appended, and userName is
     * placed in the share texts. showTab only toggles the rl_share_bg block.
     */
    private void showShareDialog(final String shareId, final String userName, final boolean showTab) {
        LinearLayout shareSheet = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_new_content_comment_share, null);
        BaseUtils.showEditUserHint(shareSheet, this);
        final LinearLayout firstRowLayout = (LinearLayout) shareSheet.findViewById(R.id.ll_first);
        final LinearLayout secondRowLayout = (LinearLayout) shareSheet.findViewById(R.id.ll_second);
        RelativeLayout shareBgLayout = (RelativeLayout) shareSheet.findViewById(R.id.rl_share_bg);
        TextView cancelView = (TextView) shareSheet.findViewById(R.id.tv_cancel);
        // Full-width popup with wrap-content height; it is focusable and outside-touchable, so a
        // tap outside it or the back key closes it.
        final PopupWindow popupWindow = new PopupWindow(shareSheet, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.popupwindow_bottom);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // The popup is shown before the rows are filled, so the items added below appear in a
        // popup that is already visible.
        popupWindow.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (!showTab) {
            shareBgLayout.setVisibility(View.GONE);
        } else {
            shareBgLayout.setVisibility(View.VISIBLE);
        }

        // picBean feeds both the share texts and NewsBuildPicActivity; when nothing has filled it
        // yet, it is built from the header comment. A missing field or a missing photo ends the
        // try silently and leaves the remaining setters unrun.
        if (picBean == null) {
            picBean = new NewsBuildPicBean();
            try {
                picBean.setComment(" " + commentJson.getString("subject") + " ");
                picBean.setNickname(commentJson.getString("name"));
                picBean.setDevice(commentJson.getString("device"));
                // changed holds seconds; multiplying by 1000 gives milliseconds for Date, so "90"
                // becomes 90000. Only the month and day are kept in the formatted text.
                long parseLong = Long.parseLong(commentJson.getString("changed")) * 1000;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
                picBean.setCreated(simpleDateFormat.format(new Date(parseLong)));
                picBean.setTitle(commentJson.getString("title"));
                picBean.setPhoto(contentBean.getPhoto().get(0));
            } catch (Exception ignored) {
            }
        }
        int firstIndex = 0;
        while (firstIndex < firstRowShare.size()) {
            // Inflated with attachToRoot false so that addView below can place it in the row; the
            // ShareBean tag travels on the view and is compared in the click handler.
            View inflatedView = getLayoutInflater().inflate(R.layout.new_content_comment_share_item, shareSheet, false);
            inflatedView.setTag(firstRowShare.get(firstIndex).getTag());
            TextView shareLabel = (TextView) inflatedView.findViewById(R.id.tv_value);
            ImageView shareIcon = (ImageView) inflatedView.findViewById(R.id.iv_logo);
            shareLabel.setText(firstRowShare.get(firstIndex).getTitle());
            shareIcon.setImageResource(firstRowShare.get(firstIndex).getDrawable());
            firstRowLayout.addView(inflatedView);
            inflatedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String baseUrl = "http://sydney.comments.example/comment/" + shareId;
                    popupWindow.dismiss();
                    // The buildpic item passes picBean under the extra key "buildpic" and uses
                    // request code 1911, which onActivityResult matches to share the generated
                    // bitmap.
                    if (view.getTag().toString().equals("buildpic")) {
                        Intent intent = new Intent(DetailCommentActivity.this, NewsBuildPicActivity.class);
                        intent.putExtra(view.getTag().toString(), picBean);
                        startActivityForResult(intent, 1911);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    } else if (view.getTag().toString().equals("wxfriendcircle")) {
                        // Timeline, Weibo, WeChat favourites, Qzone and Facebook get one combined
                        // sentence; WeChat and QQ friends get a short title plus the article title
                        // as the description.
                        String st = getString(R.string.app_name) + "好友" + userName + "发表了对《" + picBean.getTitle() + "》的评论，快来跟帖吧！";
                        shareToWechatCircle(st, baseUrl);
                    } else if (view.getTag().toString().equals("wxfriend")) {
                        String st = "来自好友" + userName + "的评论";
                        String st2 = "《" + picBean.getTitle() + "》快来跟帖吧!";
                        shareToWechat(st, st2, baseUrl);
                    } else if (view.getTag().toString().equals("qqfriend")) {
                        String st = "来自好友" + userName + "的评论";
                        String st2 = "《" + picBean.getTitle() + "》快来跟帖吧!";
                        shareToQq(st, st2, baseUrl);
                    } else if (view.getTag().toString().equals("sina")) {
                        String st = getString(R.string.app_name) + "好友" + userName + "发表了对《" + picBean.getTitle() + "》的评论，快来跟帖吧！";
                        shareToSina(st, baseUrl);
                    } else if (view.getTag().toString().equals("wxcoll")) {
                        String st = getString(R.string.app_name) + "好友" + userName + "发表了对《" + picBean.getTitle() + "》的评论，快来跟帖吧！";
                        shareToWechatFavorite(st, baseUrl);
                    } else if (view.getTag().toString().equals("qqzone")) {
                        String st = getString(R.string.app_name) + "好友" + userName + "发表了对《" + picBean.getTitle() + "》的评论，快来跟帖吧！";
                        shareToQzone(st, baseUrl);
                    } else if (view.getTag().toString().equals("facebook")) {
                        String st = getString(R.string.app_name) + "好友" + userName + "发表了对《" + picBean.getTitle() + "》的评论，快来跟帖吧！";
                        shareToFacebook(st, baseUrl);
                    }
                }
            });
            firstIndex++;
        }
        int secondIndex = 0;
        while (secondIndex < secondRowShare.size()) {
            View inflatedView = getLayoutInflater().inflate(R.layout.new_content_comment_share_item, shareSheet, false);
            inflatedView.setTag(secondRowShare.get(secondIndex).getTag());
            TextView shareLabel = (TextView) inflatedView.findViewById(R.id.tv_value);
            ImageView shareIcon = (ImageView) inflatedView.findViewById(R.id.iv_logo);
            shareLabel.setText(secondRowShare.get(secondIndex).getTitle());
            shareIcon.setImageResource(secondRowShare.get(secondIndex).getDrawable());
            secondRowLayout.addView(inflatedView);
            inflatedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    String baseUrl = "http://sydney.comments.example/comment/" + shareId;
                    if (view.getTag().toString().equals("sms")) {
                        // SMS and email put both the comment text and the link into the message
                        // body; shareBySms sends only this text, and shareByEmail does not use
                        // linkUrl.
                        String st = "来自" + getString(R.string.app_name) + "好友" + userName + "对《" + picBean.getTitle() + "》的评论：“" + picBean.getComment() + "”。" +
                                "下载" + getString(R.string.app_name) + "，查看更多精彩评论:" + baseUrl;
                        shareBySms(st, baseUrl);
                    } else if (view.getTag().toString().equals("email")) {
                        String st = "来自" + getString(R.string.app_name) + "好友" + userName + "对《" + picBean.getTitle() + "》的评论：“" + picBean.getComment() + "”。" +
                                "下载" + getString(R.string.app_name) + "，查看更多精彩评论：" + baseUrl;
                        shareByEmail(st, baseUrl);
                    } else if (view.getTag().toString().equals("copylink")) {
                        // Only baseUrl reaches the clipboard; the comment text passed as desc is
                        // not copied.
                        copyLink(picBean.getComment(), baseUrl);
                    }
                }
            });
            secondIndex++;
        }
    }

    /**
     * Assembles the form for posting a reply. For "bread", pid and cid are both commentId and
     * lifeType is sent as type. Every other type sends replyPid as pid, falling back to commentId.
     * Example: after onReply on a row with id "r7", pid is "r7" and cid is commentId; after a
     * direct tap on the inline field empties replyPid, both become commentId. A null or empty
     * nickname is sent as an empty string.
     */
    private Map<String, String> buildCommentParams(String params, String subject, String captcha) {
        String nickyname = UserSession.currentUser.getNickyname();
        if (BaseUtils.isEmptyOrNull(nickyname)) {
            nickyname = "";
        }
        Map<String, String> postData = new HashMap<>();
        if (params.equals("bread")) {
            postData.put("token", UserSession.token);
            postData.put("sbID", BaseUtils.loadClientId(this));
            postData.put("nid", newsId);
            postData.put("uname", nickyname);
            postData.put("type", lifeType);
            postData.put("pid", commentId);
            postData.put("cid", commentId);
            postData.put("subject", subject);
            postData.put("ip", (BaseUtils.getConfigValue(this)));
            postData.put("device", BaseUtils.getDeviceModel());
            postData.put("lat", BaseUtils.getLatitude() + "");
            postData.put("version", "202211263");
            postData.put("lng", BaseUtils.getLongitude() + "");
            postData.put("h-captcha-response", captcha);
        } else {
            // The fallback is written back to replyPid, so later posts keep this parent until
            // onReply or an inline tap changes it.
            if (BaseUtils.isEmptyOrNull(replyPid)) {
                replyPid = commentId;
            }
            postData.put("token", UserSession.token);
            postData.put("sbID", BaseUtils.loadClientId(this));
            postData.put("nid", newsId);
            postData.put("uname", nickyname);
            postData.put("pid", replyPid);
            postData.put("cid", commentId);
            postData.put("subject", subject);
            postData.put("version", "202211263");
            postData.put("ip", (BaseUtils.getConfigValue(this)));
            postData.put("device", BaseUtils.getDeviceModel());
            postData.put("lat", BaseUtils.getLatitude() + "");
            postData.put("lng", BaseUtils.getLongitude() + "");
            postData.put("h-captcha-response", captcha);
        }
        return postData;
    }

    /**
     * Toggles the keyboard when the input method is active, then shows the "发布中..." dialog, which
     * is created once and reused. Back and outside taps cannot cancel it; MSG_COMMENT_POSTED
     * handling and postComment's onError dismiss it.
     */
    private void showProgressDialog() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("发布中...");
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            params.width = 200;
            params.height = 100;
            params.gravity = Gravity.CENTER;
            progressDialog.getWindow().setAttributes(params);
        }
        progressDialog.show();
    }

    /**
     * Sets up the comment field and send button according to commentType. For "bread" and
     * "yellowpage" the field is edited in place, and a tap on it clears replyPid so the next post
     * answers the header comment. For other types the field cannot take focus and acts as a button
     * that opens the popup, and the window is set to adjust nothing for the keyboard.
     */
    private void initInputView() {
        contentInput = findViewById(R.id.et_content);
        if (commentType.equals("bread") || commentType.equals("yellowpage")) {
            contentInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.logMessage(TAG, "直接点击软键盘 清空pid");
                    replyPid = "";
                }
            });
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            contentInput.setFocusable(false);
            contentInput.setFocusableInTouchMode(false);
            contentInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCommentInput();
                }
            });
        }
        findViewById(R.id.comment_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = contentInput.getText().toString();
                if (BaseUtils.isEmptyOrNull(content)) {
                    Toast.makeText(getApplicationContext(), "内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (BaseUtils.refreshLoginState(DetailCommentActivity.this)) {
                    // Disabled before captcha validation so repeated taps do not start a second
                    // validation; dispatchMessage's shared tail or the captcha onError enables it
                    // again.
                    findViewById(R.id.comment_btn).setEnabled(false);
                    CaptchaValidator.create().setContext(DetailCommentActivity.this).setListener(new CaptchaValidator.CaptchaCallback() {
                        @Override
                        public void onValidate(String sid, String captcha, String code) {
                            // An empty captcha token posts nothing. A post from here uses the
                            // inline text, with no facebag and no merchant flag.
                            if (!TextUtils.isEmpty(captcha)) {
                                postComment(content, "", false, captcha);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            Util.showToast(DetailCommentActivity.this, msg);
                            findViewById(R.id.comment_btn).setEnabled(true);
                        }
                    }).startValidation();
                } else {
                    new LoginConfirmDialog(DetailCommentActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });
    }

    /**
     * Fills the share sheet models: eight platform items in the first row and SMS, email and copy
     * link in the second. It is called once from onCreate, because each call appends entries and
     * showShareDialog inflates one view per entry.
     */
    private void initShareItems() {
        ShareBean shareBuild = new ShareBean();
        shareBuild.setTag("buildpic");
        shareBuild.setTitle("生成图片");
        shareBuild.setDrawable(R.drawable.icon_build_pic);
        firstRowShare.add(shareBuild);

        ShareBean shareWechatCircle = new ShareBean();
        shareWechatCircle.setTag("wxfriendcircle");
        shareWechatCircle.setTitle("微信朋友圈");
        shareWechatCircle.setDrawable(R.drawable.icon_wechat_friend_circle);
        firstRowShare.add(shareWechatCircle);

        ShareBean shareWechatFriend = new ShareBean();
        shareWechatFriend.setTag("wxfriend");
        shareWechatFriend.setTitle("微信好友");
        shareWechatFriend.setDrawable(R.drawable.icon_wechat);
        firstRowShare.add(shareWechatFriend);

        ShareBean shareQqFriend = new ShareBean();
        shareQqFriend.setTag("qqfriend");
        shareQqFriend.setTitle("QQ好友");
        shareQqFriend.setDrawable(R.drawable.icon_qq);
        firstRowShare.add(shareQqFriend);

        ShareBean shareSinaPost = new ShareBean();
        shareSinaPost.setTag("sina");
        shareSinaPost.setTitle("新浪微博");
        shareSinaPost.setDrawable(R.drawable.icon_sina);
        firstRowShare.add(shareSinaPost);

        ShareBean shareWechatStar = new ShareBean();
        shareWechatStar.setTag("wxcoll");
        shareWechatStar.setTitle("微信收藏");
        shareWechatStar.setDrawable(R.drawable.icon_wechat_coll);
        firstRowShare.add(shareWechatStar);

        ShareBean shareQqZone = new ShareBean();
        shareQqZone.setTag("qqzone");
        shareQqZone.setTitle("QQ空间");
        shareQqZone.setDrawable(R.drawable.icon_qq_zone);
        firstRowShare.add(shareQqZone);

        ShareBean shareFacebook = new ShareBean();
        shareFacebook.setTag("facebook");
        shareFacebook.setTitle("Facebook");
        shareFacebook.setDrawable(R.drawable.icon_facebook);
        firstRowShare.add(shareFacebook);

        ShareBean shareSms = new ShareBean();
        shareSms.setTag("sms");
        shareSms.setTitle("短信");
        shareSms.setDrawable(R.drawable.icon_sms);
        secondRowShare.add(shareSms);

        ShareBean shareEmail = new ShareBean();
        shareEmail.setTag("email");
        shareEmail.setTitle("邮件");
        shareEmail.setDrawable(R.drawable.icon_email);
        secondRowShare.add(shareEmail);

        ShareBean shareCopyLink = new ShareBean();
        shareCopyLink.setTag("copylink");
        shareCopyLink.setTitle("复制链接");
        shareCopyLink.setDrawable(R.drawable.icon_copylink);
        secondRowShare.add(shareCopyLink);
    }

    // After a configurable delay, swaps the share icon for the WeChat icon and starts pulsing it
    private void startShareTimer() {
        // The delay defaults to 15 s. The remote settings stored as JSON under checkPortKey
        // replace it only when share_updown is 1 and share_up.status is 1, in which case
        // share_up.time is read as seconds: a time of 8 gives 8000 ms. An empty or malformed
        // string, or a missing key, throws JSONException and keeps the default.
        int shareUpLimit = 15000;
        try {
            JSONObject args = new JSONObject(getSharedPreferences(UrlConfig.checkPortKey, MODE_PRIVATE).getString(UrlConfig.checkPortKey, ""));
            if (args.getInt("share_updown") == 1) {
                JSONObject shareUp = args.getJSONObject("share_up");
                if (1 == shareUp.getInt("status")) {
                    shareUpLimit = shareUp.getInt("time") * 1000;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The task runs once on the Timer thread, so the view work is posted to the UI thread
        // through runOnUiThread.
        shareTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        final AnimationSet animationSet = new AnimationSet(true);
                        // Shrinks the icon around its centre to nothing over 500 ms; the swap to
                        // the WeChat icon happens when this animation ends, while the icon is at
                        // zero size.
                        ScaleAnimation animation = new ScaleAnimation(1f, 0, 1f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(500);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                shareLayout.setPadding(0, 0, 0, 0);
                                shareIcon.setImageResource(R.drawable.showicon_wx);
                                // An endless pulse between full and 0.8 scale on both axes, 1200
                                // ms per cycle; the grow animation below brings the new icon back
                                // from zero size over 500 ms.
                                ObjectAnimator scaleX = ObjectAnimator.ofFloat(shareIcon, "scaleX", 1.0F, 0.8F);
                                scaleX.setRepeatCount(ValueAnimator.INFINITE);
                                ObjectAnimator scaleY = ObjectAnimator.ofFloat(shareIcon, "scaleY", 1.0F, 0.8F);
                                scaleY.setRepeatCount(ValueAnimator.INFINITE);
                                AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.play(scaleX).with(scaleY);
                                animatorSet.setDuration(1200);
                                animatorSet.start();

                                AnimationSet animationSet = new AnimationSet(true);
                                ScaleAnimation growAnimation = new ScaleAnimation(0, 1f, 0, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                growAnimation.setDuration(500);
                                animationSet.addAnimation(growAnimation);
                                shareIcon.startAnimation(animationSet);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        animationSet.addAnimation(animation);
                        shareIcon.startAnimation(animationSet);
                    }
                });
            }
        };
        shareTimer.schedule(task, shareUpLimit);
    }

    /**
     * Turns each loaded page into rows and is passed into the request chain in loadComments. On a
     * refresh it resets pageNo, clears commentList and keeps the header comment in commentJson
     * before the rows are parsed. Rows are parsed with Gson into CommentBean items, and a null
     * result becomes an empty list so the subscriber can test its size. A missing data, comment or
     * rows key throws out of this method.
     */
    private List<CommentBean> parseComments(JSONObject commentsData) throws Exception {
        Gson gson = new Gson();
        JSONObject data = commentsData.getJSONObject("data");
        DebugLog.logWarning(TAG, "评论详情请求成功 resultData", data.toString());
        if (isRefresh) {
            pageNo = 1;
            commentList.clear();
            commentJson = data.getJSONObject("comment");
        }
        JSONArray rows = data.getJSONArray("rows");
        Type type = new TypeToken<List<CommentBean>>() {
        }.getType();
        List comments = gson.fromJson(rows.toString(), type);
        if (comments == null) {
            comments = new ArrayList();
        }
        return comments;
    }

    /**
     * Send handler for the popup. The emptiness check uses content, but the posted text and
     * facebag are read from commentPopup itself. The popup is closed right after the post starts;
     * a logged-out user gets the login dialog and the popup stays open.
     */
    private void onPopupSubmit(String content, boolean merchant, String captcha) {
        if (!TextUtils.isEmpty(content)) {
            if (BaseUtils.refreshLoginState(this)) {
                postComment(commentPopup.getContentText(), commentPopup.getFacebag(), merchant, captcha);
                commentPopup.dismiss();
            } else {
                new LoginConfirmDialog(this, R.style.MediaTodayDialog).show();
            }
        } else {
            Toast.makeText(this, "内容为空", Toast.LENGTH_SHORT).show();
        }
    }

    //请求详情页评论列表
    private void loadComments() {
        // Must run first: nextPage decides whether this request is a refresh or a load-more and
        // updates isRefresh and pageNo, which parseComments and the subscriber then read.
        String page = nextPage(commentList);

        Map<String, String> params = new HashMap<>();

        // id names the comment whose replies are requested; nid and cid are sent only when the
        // intent supplied them.
        params.put("id", itemId);
        params.put("token", UserSession.token);
        if (!TextUtils.isEmpty(newsId)) {
            params.put("nid", newsId);
        }
        if (!TextUtils.isEmpty(tipsCid)) {
            params.put("cid", tipsCid);
        }
        params.put("page", page);
        params.put("sbID", BaseUtils.loadClientId(this));

        // parseComments turns the raw response into rows, and the subscriber below merges them
        // into commentList.
        commentRepository.getReplyList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::parseComments)
                .subscribe(new ErrorToastSubscriber<List<CommentBean>>(this) {

                    // On failure, a failed load-more gives back the page number nextPage advanced,
                    // and both the refresh and the load-more indicators are stopped before the base
                    // class shows its error toast.
                    @Override
                    public void onError(Throwable t) {
                        if (!isRefresh && pageNo > 1) pageNo--;
                        refreshLayout.finishRefresh();//关闭刷新
                        refreshLayout.finishLoadMore();//关闭加载
                        super.onError(t);
                    }

                    @Override
                    protected void active(List<CommentBean> comments) {

                        // The header is inserted only on a refresh and before the rows are
                        // appended, so it lands at index 0, ahead of the new page.
                        if (isRefresh) {
                            //update header
                            if (commentJson != null) {
                                Message msg = NetworkRequest.createMessage(MSG_DETAIL_HEADER);
                                dispatchMessage(msg);
                            }
                        }
                        // A non-empty page is appended and load-more stays enabled; an empty page
                        // still redraws the list through MSG_LIST_UPDATED. Both paths reach
                        // dispatchMessage's tail, which stops the indicators.
                        if (comments.size() > 0) {

                            commentList.addAll(comments);

                            Message msg = NetworkRequest.createMessage(385);
                            dispatchMessage(msg);
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            refreshLayout.setEnableLoadMore(false);//将不会再次触发加载事件
                            Message msg = NetworkRequest.createMessage(MSG_LIST_UPDATED);
                            dispatchMessage(msg);
                        }
                    }
                });
    }

    /**
     * Posts one reply with the params from buildCommentParams, adding facebag when it is non-empty
     * and merchantCode "1" for merchant posts. On success the returned comment goes to
     * dispatchMessage as MSG_COMMENT_POSTED and is also handed to EventBus. A malformed response,
     * or an error that is not a ResultException, dispatches 387; no case in dispatchMessage
     * matches 387, so only its shared tail runs.
     */
    private void postComment(String content, String facebag, boolean merchant, String captcha) {
        showProgressDialog();

        Map<String, String> params = buildCommentParams(commentType, content, captcha);
        if (!TextUtils.isEmpty(facebag)) {
            params.put("facebag", facebag);
        }
        if (merchant) {
            params.put("merchantCode", "1");
        }

        commentRepository.postComment(params, commentType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(DetailCommentActivity.this, getDestroyPresenter()) {
                    @Override
                    protected void active(JSONObject response) {
                        try {
                            Gson gson = new Gson();
                            JSONObject data = response.getJSONObject("data");
                            Type type = new TypeToken<CommentBean>() {
                            }.getType();
                            CommentBean value = gson.fromJson(data.toString(), type);
                            // When the server returns no name, the current user's nickname is
                            // used; the avatar is replaced with the current user's photo in every
                            // case.
                            if (BaseUtils.isEmptyOrNull(value.getName())) {
                                value.setName(UserSession.currentUser.getNickyname());
                                value.setAvatar(UserSession.currentUser.getPhoto());
                            }
                            value.setAvatar(UserSession.currentUser.getPhoto());
                            Message msg = new Message();
                            msg.obj = value;
                            msg.what = MSG_COMMENT_POSTED;
                            dispatchMessage(msg);
                            EventBus.getDefault().post(value);
                        } catch (Exception e) {
                            Message msg = NetworkRequest.createMessage(387);
                            dispatchMessage(msg);
                            DebugLog.logWarning("DetailCommentActivity", "发布评论失败 e", e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // ResultException messages are shown as they are; other errors go through
                        // dispatchMessage, whose tail enables the send button again.
                        if (t instanceof ResultException) {
                            Toast.makeText(DetailCommentActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                            findViewById(R.id.comment_btn).setEnabled(true);
                        } else {
                            Message msg = NetworkRequest.createMessage(387);
                            dispatchMessage(msg);
                        }
                    }
                });
    }

    /*
    * 报告分享
    * */
    private void reportShare() {
        // Reports a completed share, sending only the session token and the device id.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(this));
        NewsRepository newsRepository = new NewsRepository();
        newsRepository.reportShareTopic(params);
    }

    /**
     * Chooses the page to request and updates the paging state. An empty list asks for "1" and
     * leaves isRefresh unchanged, so the first load keeps its initial true. While
     * refreshLayout.isRefreshing() is true, the cursors reset and "1" is requested. Otherwise the request is
     * a load-more: the last row's commlike and id are kept and pageNo grows, so pageNo 1 becomes 2
     * and "2" is returned.
     */
    private <T> String nextPage(List<T> itemList) {
        String page = "1";
        if (itemList.size() <= 0) {
            return "1";
        } else if (refreshLayout.isRefreshing()) {
            // Under refresh state
            isRefresh = true;
            lastCommlike = "0";
            lastCommentId = "0";
        } else {
            isRefresh = false;
            // Checked with instanceof because the method is generic over the list type; the
            // cursors change only for CommentBean rows.
            Object lastObj = itemList.get(itemList.size() - 1);
            if (lastObj instanceof CommentBean) {
                CommentBean lastBean = (CommentBean) lastObj;
                lastCommlike = lastBean.getCommlike();
                lastCommentId = lastBean.get_id();
            }
            pageNo++;
            page = "" + pageNo;
        }
        return page;
    }

    // Copy link
    private void copyLink(String desc, String linkUrl) {
        // The "已复制链接" toast comes from the clip-change listener, which fires when setPrimaryClip
        // replaces the clip.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("复制", linkUrl);
        clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                clipboard.removePrimaryClipChangedListener(this);
                Toast.makeText(DetailCommentActivity.this, "已复制链接", Toast.LENGTH_SHORT).show();
            }
        });
        clipboard.setPrimaryClip(clipData);
    }

    // Share by email
    private void shareByEmail(String desc, String linkUrl) {
        // Uses the email handler directly rather than ShareAction; desc already contains the link,
        // so linkUrl is not passed on.
        EmailHandler emailHandler = new EmailHandler();
        emailHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.EMAIL));
        ShareContent shareContent = new ShareContent();
        shareContent.subject = getString(R.string.app_name) + "主题";
        shareContent.mText = desc;
        emailHandler.share(shareContent, shareListener);
    }

    // Share to QQ friends
    private void shareToQq(String desc, String subject, String linkUrl) {
        // The subject goes through htmlFromText and Html.fromHtml and back to a String, so the
        // description sent to QQ is the plain text of that rendered markup.
        Spanned styledText = Html.fromHtml(BaseUtils.htmlFromText(subject));
        String body = new StringBuilder(styledText).toString();

        ShareUtils.shareWebPage(this, shareListener, desc, body, photoUrl, linkUrl, SHARE_MEDIA.QQ);
    }

    // Share to QQ space
    private void shareToQzone(String desc, String linkUrl) {
        ShareUtils.shareWebPage(this, shareListener, desc, "", photoUrl, linkUrl, SHARE_MEDIA.QZONE);
    }

    // Share to SINA weibo
    private void shareToSina(String desc, String linkUrl) {
        // Weibo gets a blank title, with the whole sentence sent as the text.
        ShareUtils.shareWebPage(this, shareListener, "  ", desc, photoUrl, linkUrl, SHARE_MEDIA.SINA);
    }

    // Share SMS
    private void shareBySms(String desc, String linkUrl) {
        // Text only: the SMS body built in showShareDialog already holds the link.
        new ShareAction(this)
                .withText(desc)
                .setPlatform(SHARE_MEDIA.SMS)
                .setCallback(shareListener)
                .share();
    }

    // Share to Wechat friend
    private void shareToWechat(String desc, String subject, String linkUrl) {
        Spanned styledText = Html.fromHtml(BaseUtils.htmlFromText(subject));
        String body = new StringBuilder(styledText).toString();

        ShareUtils.shareWebPage(this, shareListener, desc, body, photoUrl, linkUrl, SHARE_MEDIA.WEIXIN);
    }

    // Share to Wechat favorite
    private void shareToWechatFavorite(String desc, String linkUrl) {
        ShareUtils.shareWebPage(this, shareListener, desc, "", photoUrl, linkUrl, SHARE_MEDIA.WEIXIN_FAVORITE);
    }

    // Share to wechat friend circle
    private void shareToWechatCircle(String desc, String linkUrl) {
        ShareUtils.shareWebPage(this, shareListener, desc, "", photoUrl, linkUrl, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    // Share facebook
    private void shareToFacebook(String desc, String linkUrl) {
        ShareUtils.shareWebPage(this, shareListener, desc, "", photoUrl, linkUrl, SHARE_MEDIA.FACEBOOK);
    }

    @Override
    public void onReport(CommentBean target) {
        Intent intent = new Intent(DetailCommentActivity.this, CorrectionActivity.class);
        intent.putExtra("_id", target.get_id());
        intent.putExtra("section", "comment_sms");
        startActivity(intent);
    }

    @Override
    public void onShare(CommentBean target) {
        showShareDialog(target.get_id(), target.getName(), false);
        // The sheet's items read picBean when tapped, so it now carries this row's comment, not
        // the one shared or posted before; the title and photo stay the article's.
        picBean.setComment(" " + target.getSubject() + " ");
        picBean.setNickname(target.getName());
        picBean.setDevice(target.getDevice());
        picBean.setCreated(new SimpleDateFormat("MM-dd").format(new Date(Long.parseLong(target.getChanged()) * 1000)));
    }

    @Override
    public void onReply(int position) {
        try {
            DebugLog.logMessage(TAG, "positionvalue" + position);
            CommentBean bean = commentList.get(position);
            selectedPosition = position;
            replyPid = bean.get_id();
            if (commentType.equals("bread") || commentType.equals("yellowpage")) {
                contentInput.setFocusableInTouchMode(true);
                contentInput.setFocusable(true);
                contentInput.requestFocus();
                BaseUtils.showSoftInputDelayed(DetailCommentActivity.this, contentInput);
            } else {
                showCommentInput();
            }

        } catch (Exception e) {
        }
    }

    /**
     * The one place where list and post results reach the UI. 385 and MSG_LIST_UPDATED
     * de-duplicate commentList and redraw it; MSG_DETAIL_HEADER inserts the header row;
     * MSG_COMMENT_POSTED resets the inputs and inserts the new reply; MSG_ERROR shows the msg
     * field of a JSONObject. Every code then enables the send button and hides the loading logo
     * unless its case threw, and the indicators always stop.
     */
    public void dispatchMessage(Message msg) {
        try {
            switch (msg.what) {

                case 385: {
                    // removeDuplicateRows returns the list that is stored back into commentList,
                    // and the adapter is pointed at that list again.
                    commentList = HttpDataUtils.removeDuplicateRows(this.commentList);
                    commentAdapter.setComments(commentList);
                    commentAdapter.notifyDataSetChanged();//刷新评论列表
                    break;
                }
                case MSG_LIST_UPDATED: {
                    commentList = HttpDataUtils.removeDuplicateRows(this.commentList);
                    commentAdapter.setComments(commentList);
                    commentAdapter.notifyDataSetChanged();//刷新评论列表
                    break;
                }
                case MSG_DETAIL_HEADER: {
                    // commentId is first set here; buildCommentParams reads it as cid and as the
                    // default pid.
                    commentId = commentJson.getString("_id");
                    commentDetail = new CommentBean();
                    commentDetail.set_id(commentJson.getString("_id"));
                    commentDetail.setName(commentJson.getString("name"));
                    commentDetail.setUid(commentJson.getString("uid"));
                    commentDetail.setCommlike(commentJson.optString("commlike", "0"));
                    // The like users are parsed from the header's users array, so the header row
                    // keeps its list of likers.
                    JSONArray likes = commentJson.getJSONArray("users");
                    Type type = new com.google.gson.reflect.TypeToken<List<LikeUsersBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<LikeUsersBean> users = gson.fromJson(likes.toString(), type);
                    commentDetail.setUsers(users);
                    DebugLog.logMessage("detailCommentActiivty", commentJson.getString("uid"));
                    if (commentDetail != null) {
                        commentList.add(0, commentDetail);
                    }
                    // The adapter receives the raw header JSON in addition to the header bean at
                    // index 0.
                    commentAdapter.setHeaderJson(commentJson);
                    break;
                }
                case MSG_COMMENT_POSTED: {
                    // The input method manager is fetched on first use and cached for later posts.
                    if (inputMethodManager == null) {
                        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    }
                    if (commentPopup != null) {
                        commentPopup.setPendingClear();
                    }
                    contentInput.setText("");
                    if (inputMethodManager.isActive(contentInput)) {
                        inputMethodManager.hideSoftInputFromWindow(contentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    //缓存数据
                    CommentBean comment = (CommentBean) msg.obj;
                    // picBean is refilled from the new reply, so a share started from the
                    // post-success sheet uses this reply's text, device and date; the nickname
                    // comes from the session rather than the response.
                    if (picBean == null) {
                        picBean = new NewsBuildPicBean();
                    }
                    picBean.setComment(" " + comment.getSubject() + " ");
                    picBean.setNickname(UserSession.currentUser.getNickyname());
                    picBean.setDevice(comment.getDevice());
                    long parseLong = Long.parseLong(comment.getChanged()) * 1000;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
                    picBean.setCreated(simpleDateFormat.format(new Date(parseLong)));
                    // With no article photo, picBean's photo stays unset; this catch also
                    // dismisses the progress dialog early, and the dismiss below repeats it.
                    try {
                        picBean.setPhoto(contentBean.getPhoto().get(0));
                    } catch (Exception e) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    if (contentBean != null) {
                        picBean.setTitle(contentBean.getTitle());
                    }
                    Toast.makeText(this, "评论成功！", Toast.LENGTH_SHORT).show();
                    // Only news comments open the share sheet after posting, and they show it with
                    // the rl_share_bg block visible.
                    if (commentType.equals("news")) {
                        showShareDialog(comment.get_id(), UserSession.currentUser.getNickyname(), true);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Index 0 is the header, so the search starts at 1 and stops at the first
                    // reply whose commlike is "0", or at the end of the list. Example: header, A
                    // "5", B "2", C "0" gives insertAt = 3, so the new reply goes between B and C; with
                    // no "0" rows it is appended.
                    int insertAt = 1;
                    while (true) {
                        if (insertAt >= commentList.size()) {
                            break;
                        } else if (commentList.get(insertAt).getCommlike().equals("0")) {
                            break;
                        } else {
                            insertAt++;
                        }
                    }
                    // insert the new comment before the first comment without likes
                    commentList.add(insertAt, comment);

                    if (commentAdapter != null) {
                        commentAdapter.setComments(commentList);
                        commentAdapter.notifyDataSetChanged();//刷新评论列表
                    }

                    break;
                }
                case MSG_ERROR: {
                    try {
                        // MSG_ERROR expects msg.obj to be a JSONObject with a msg field; anything
                        // else is ignored.
                        Toast.makeText(this, ((JSONObject) msg.obj).getString("msg"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
                }
            }

            // Shared tail for every code, including codes with no case such as 387; it is skipped
            // when a case above threw.
            findViewById(R.id.comment_btn).setEnabled(true);
            LoadingLogoManager.getInstance().hide();
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "555 e", e.getMessage());
        }
        // 停止刷新
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void likeChange(CommentLikeEvent event) {
        if (event.getSource() != this) {
            if (commentAdapter.updateComment(event.getCommentId(), event.getLikeCount(), event.getLikeState())) {
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * popup window
     */
    public void showCommentInput() {
        // The popup is created once and reused; its send action goes to onPopupSubmit.
        if (commentPopup == null) {
            commentPopup = new NewsCommentPopupWindow(this, (content, merchant, captcha) ->
                    onPopupSubmit(content, merchant, captcha));
        }
        commentPopup.showPopup(this);
    }

    // shares the picture made by NewsBuildPicActivity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1911 comes from the buildpic share item. The picture is read from
        // NewsBuildPicActivity.sharedBitmap and is shared only when that activity returned
        // RESULT_OK and a bitmap is present.
        if (requestCode == 1911 && resultCode == RESULT_OK && NewsBuildPicActivity.sharedBitmap != null) {
            ShareUtils.shareImageToBoard(this, shareListener, NewsBuildPicActivity.sharedBitmap);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so likeChange receives like events for as
        // long as the activity exists.
        EventBus.getDefault().register(this);
        commentRepository = new CommentRepository();

        // All arguments come from the intent extras, which must be present, because getExtras() is
        // dereferenced directly.
        itemId = getIntent().getExtras().getString("id");
        newsId = getIntent().getExtras().getString("nid");
        tipsCid = getIntent().getExtras().getString("tipscid");
        author = getIntent().getExtras().getString("author", "");
        sourceName = getIntent().getExtras().getString("source_name", "");
        title = getIntent().getExtras().getString("title", "");
        tabName = getIntent().getExtras().getString("news_tab_name", "澳洲");
        tid = getIntent().getExtras().getInt("tid");
        try {
            // contentBean may stay null; photoUrl below then falls back to an empty string.
            contentBean = (NewsContentBean) getIntent().getExtras().getSerializable("newsContentBean");
        } catch (Exception e) {
        }
        // from_avos_push marks a screen opened from a push notification, which is recorded as an
        // analytics event.
        fromPush = getIntent().getExtras().getBoolean("from_avos_push", false);
        if (fromPush) {
            try {
                JSONObject params = new JSONObject();
                params.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                UserUtils.trackEvent(this, "打开回复推送", params);
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }
        }
        try {
            photoUrl = contentBean.getPhoto().get(0);
        } catch (Exception e) {
            photoUrl = "";
        }
        DebugLog.logEvent(TAG, "id", itemId, "nid", newsId, "tid", "" + tid);

        setContentView(R.layout.activity_child_comment);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        TextView title = findViewById(R.id.head_title);
        title.setText("详情");
        // commentType and lifeType must be read before initInputView, which branches on
        // commentType.
        commentType = getIntent().getExtras().getString("comment_type");
        lifeType = getIntent().getExtras().getString("life_type", "rent");
        DebugLog.logEvent(TAG, "commType", commentType, "lifetype", lifeType);
        initInputView();

        LoadingLogoManager.getInstance().show(DetailCommentActivity.this);
        findViewById(R.id.comment_btn).setBackgroundResource(MainActivity.solidBgRes);
        // Starts the first request before recyclerView, commentAdapter and refreshLayout are
        // assigned below. nextPage does not touch refreshLayout for an empty list, so the request
        // can be built now; its callbacks use those fields and depend on their being assigned by
        // then.
        loadComments();
        recyclerView = findViewById(R.id.freshlist);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built with its header enabled and with this activity as its reply
        // callback and row action listener.
        commentAdapter = new CommentAdapter(new LinearLayoutHelper(), this, null, contentBean, newsId, tabName);
        commentAdapter.setShowActionMenu(true);
        commentAdapter.setReplyCallback(this);
        commentAdapter.setActionListener(this);
        recyclerView.setAdapter(commentAdapter);
        // Attach scroll-to-bottom loading listener
        refreshLayout = findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachRecyclerLoadMore(recyclerView, refreshLayout);
        //下来刷新 上拉加载
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Before each load, the offset of the first visible child from the list's top
                // padding is stored in scrollOffset; it is 0 when no child is laid out.
                View firstItemView = recyclerView.getChildAt(0);
                scrollOffset = firstItemView != null
                        ? firstItemView.getTop() - recyclerView.getPaddingTop()
                        : 0;
                loadComments();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                View firstItemView = recyclerView.getChildAt(0);
                scrollOffset = firstItemView != null
                        ? firstItemView.getTop() - recyclerView.getPaddingTop()
                        : 0;
                loadComments();
            }
        });
        refreshLayout.setRefreshHeader(new SmartListViewHead(this));
        refreshLayout.setHeaderHeight(80.0F);

        // initShareItems must run once before any share sheet opens; startShareTimer schedules the
        // icon swap for this screen.
        initShareItems();//初始化分享的内容
        startShareTimer();//开启定时器
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // report this comment
        TextView report = findViewById(R.id.tv_report);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailCommentActivity.this, CorrectionActivity.class);
                intent.putExtra("_id", itemId);
                intent.putExtra("section", "comment_sms");
                startActivity(intent);
            }
        });
        shareIcon = findViewById(R.id.function_share);
        shareLayout = findViewById(R.id.layout_share);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until the first refresh has supplied the header comment; a failure to
                // read its fields is swallowed.
                if (commentJson == null) {
                    return;
                }
                // Emptied so that showShareDialog rebuilds picBean from the header comment rather
                // than reusing a reply shared or posted before.
                picBean = null;
                try {
                    showShareDialog(commentJson.getString("_id"), commentJson.getString("name"), false);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the adapter is released only if it was created.
        EventBus.getDefault().unregister(this);
        if (shareTimer != null) {
            shareTimer.cancel();
        }
        if (commentAdapter != null) {
            commentAdapter.clearReplyCallback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
