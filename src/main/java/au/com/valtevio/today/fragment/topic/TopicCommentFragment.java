/*
 * Shows the comment thread for one news topic, lets the user post a new comment or reply to an
 * existing one, and offers to share the new comment. setTopicArgs must run before the view is
 * created, because onCreateView reads its values, records an analytics event and calls
 * loadComments. Network callbacks do not touch the list directly; they build a Message and call
 * handleMessage. handleMessage rebuilds or refreshes the adapter, fills buildPicBean and opens the
 * share menu. The comments list, selectedPosition, parentId/childId, buildPicBean and the single
 * progressDialog are the state these paths share.
 */
package au.com.valtevio.today.fragment.topic;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.activity.news.NewsBuildPicActivity;
import au.com.valtevio.today.adapters.news.TopicCommentAdapter;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.content.NewsBuildPicBean;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.news.ShareBean;
import au.com.valtevio.today.repository.CommentRepository;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.CaptchaValidator;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.qcloud.tlslibrary.helper.Util;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class TopicCommentFragment extends Fragment implements TopicCommentAdapter.ReplyListener, View.OnClickListener {
    private static final String LOG_TAG = "TopicCommentFragment";
    public static String shareTag ="";
    private String source = "";
    private String author = "";
    /**
     * Sent as "nid" when loading and posting comments, and passed to DetailCommentActivity.
     */
    private String newsId;
    private int topicId;
    private String newsTitle ="";
    private String newsTabName ="";
    /**
     * parentId and childId are sent as "pid" and "cid" for non-"bread" posts. In handleMessage,
     * when both are empty a new comment is inserted at top level; otherwise it is attached as a
     * child. Both are reset to "" after every new-comment message.
     */
    private String parentId ="";
    private String childId ="";
    private RecyclerView recyclerView;
    private int loadCount = 0;
    private int retryCount = 0;
    private boolean fromPush = false;
    private String coverPhoto="";
    /**
     * Fetched lazily from the activity the first time a comment succeeds, then reused.
     */
    private InputMethodManager inputMethodManager;
    private View rootView;
    private Context context;
    /**
     * Belongs to the activity's layout rather than rootView, so it is looked up through
     * getActivity() and cached. It is hidden while the list scrolls.
     */
    private ImageView floatIcon;

    /**
     * Index into comments of the comment being replied to, or -1 for a new top-level comment.
     * onCaptchaConfirmed uses it to choose between replyComment and postComment. onCommentSuccess
     * resets it to -1.
     */
    private int selectedPosition = -1;//选择评论某一条

    /**
     * When true, the next non-empty load clears comments before appending. It is cleared again
     * right after the append.
     */
    private boolean needRefresh = false;
    private EditText contentEdit;

    /**
     * These codes are dispatched by handleMessage together with the literal codes 385 and 387, so
     * each value must differ from the others.
     */
    private static final int MSG_REPLY_SUCCESS = 4096;
    private static final int MSG_EMPTY_LIST = 50;
    private static final int MSG_NEW_COMMENT = 113;
    /**
     * Data for the generate-picture share action, filled in by handleMessage after a successful
     * post or reply. The sms, email and copylink actions read its comment text, so the share menu
     * must only open after it has been filled.
     */
    private NewsBuildPicBean buildPicBean;
    private TopicCommentAdapter commentAdapter;
    private int replyIndex = 0;
    /**
     * lastId and commentLike go unchanged into every list request as "lastid" and "commlike".
     * Nothing in this class reassigns them.
     */
    private String lastId = "0";
    private String commentLike = "0";
    private int pageNo = 1;
    /**
     * When true, loadComments resets pageNo to 1. The request itself always sends page "1".
     */
    private boolean firstPage = true;
    /**
     * Backs the adapter. The 385 handler replaces it with a de-duplicated list and hands that
     * instance to a new adapter, so later in-place edits and updateComments calls act on the same
     * list the adapter shows.
     */
    private List<CommentBean> comments = new ArrayList<>();
    /**
     * Selects the request parameter set in buildCommentParams ("bread" versus anything else) and
     * is passed to the repository's postComment. The share menu after a new comment opens only
     * when it equals "news". setTopicArgs overwrites it.
     */
    private String commentType = "news";  //news  bread
    private String lifeType = "rent";
    private String userId = "0";
    private NewsContentBean newsContent;

    /**
     * Created on the first reply click and reused afterwards. Its callback reads selectedPosition
     * when the captcha is confirmed, not when the popup was created.
     */
    public CommentPopupWindow commentPopup;
    private View emptyView;

    private List<ShareBean> topShareItems = new ArrayList<>();
    private List<ShareBean> bottomShareItems = new ArrayList<>();
    /**
     * Created once by showProgressDialog and reused. It is not cancelable, so each request path
     * must dismiss it on success and on failure.
     */
    private ProgressDialog progressDialog;

    public TopicCommentFragment() {}

    /**
     * The text goes through BaseUtils.htmlFromText, Html.fromHtml and then toString(), so any
     * markup is reduced to plain text before sharing. coverPhoto serves as the page image.
     */
    private void shareToQQ(String title, String text, String url) {
        Spanned spanned = Html.fromHtml(BaseUtils.htmlFromText(text));
        String content = spanned.toString();
        ShareUtils.shareWebPage(getActivity(), shareListener, title, content, coverPhoto, url, SHARE_MEDIA.QQ);
    }


    /**
     * One callback object is shared by every share target, so onStart, onResult, onError and
     * onCancel must handle all SHARE_MEDIA values.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            DebugLog.e(LOG_TAG, "onStart 开始分享 platform", ""+share_media);
            try {
                JSONObject json = new JSONObject();
                json.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                json.put("新闻频道", newsTabName);
                json.put("新闻标题", newsTitle);
                json.put("位置", "新闻详情");
                json.put("分享平台", ShareUtils.getPlatformName(share_media));
                UserUtils.trackEvent(getActivity(), "新闻分享", json);
            }catch (Exception e){
                DebugLog.e(LOG_TAG, "recordEvent e", e.getMessage());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media)  {
            DebugLog.e(LOG_TAG, "onResult 分享成功 platform", ""+share_media);
            Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
            // A successful share is also reported to the server; reportShare does not observe the
            // result.
            reportShare();
        }
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if(throwable != null){
                DebugLog.d(LOG_TAG, "onError 分享失败 throw" +throwable.getMessage() );
                String message = throwable.getMessage();
                // When the error text contains both the error-code label and "2008", the user gets
                // the app-not-installed toast; any other error gets the generic failure toast.
                if(message != null && message.contains("错误码") && message.contains("2008")){
                    Toast.makeText(getActivity(), "没有安装应用", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(getActivity(), "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.e(LOG_TAG, "onCancel 分享取消 platform", ""+share_media);
            // For QQ and QZone, a cancel is still reported through reportShare, just as a
            // successful result is.
            if(SHARE_MEDIA.QQ.equals(share_media)||SHARE_MEDIA.QZONE.equals(share_media)){
                reportShare();
            }
        }
    };

    /**
     * QZone, WeChat favorites, WeChat moments and Facebook pass an empty description; only the
     * title and link carry the message.
     */
    private void shareToQZone( String title, String url) {
        ShareUtils.shareWebPage(getActivity(), shareListener, title, "", coverPhoto, url, SHARE_MEDIA.QZONE);
    }

    /**
     * For Sina the title is passed both as the title and as the description.
     */
    private void shareToSina( String title, String url) {
        ShareUtils.shareWebPage(getActivity(), shareListener, title, title, coverPhoto, url, SHARE_MEDIA.SINA);
    }

    /**
     * The link is already part of the text the caller builds, so only that text is sent to the SMS
     * target.
     */
    private void shareBySms( String title, String url) {
        new ShareAction(getActivity())
                .withText( title )
                .setPlatform(SHARE_MEDIA.SMS)
                .setCallback(shareListener)
                .share();
    }



    /**
     * Like shareToQQ, the description is converted to plain text before it goes to WeChat.
     */
    private void shareToWeChat(String title, String text, String url) {
        Spanned spanned = Html.fromHtml(BaseUtils.htmlFromText(text));
        String content = spanned.toString();
        ShareUtils.shareWebPage(getActivity(), shareListener, title, content, coverPhoto, url, SHARE_MEDIA.WEIXIN);
    }


    private void shareToWeChatFavorite(String title, String url) {
        ShareUtils.shareWebPage(getActivity(), shareListener, title, "", coverPhoto, url, SHARE_MEDIA.WEIXIN_FAVORITE);
    }

    private void shareToWeChatCircle(String title, String url) {
        ShareUtils.shareWebPage(getActivity(), shareListener, title, "", coverPhoto, url, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    private void shareToFacebook(String title, String url) {
        ShareUtils.shareWebPage(getActivity(), shareListener, title, "", coverPhoto, url, SHARE_MEDIA.FACEBOOK);
    }

    /**
     * Builds a bottom popup with two rows, topShareItems in ll_first and bottomShareItems in
     * ll_second. Each row view carries its item's tag, and a click dispatches on that tag. Every
     * target shares a link built from commentId.
     */
    private void showShareMenu(final String commentId) {

        LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_new_content_comment_share, null);
        BaseUtils.showEditUserHint(layout, getActivity());

        final LinearLayout ll_first = (LinearLayout) layout.findViewById(R.id.ll_first);
        final LinearLayout ll_second = (LinearLayout) layout.findViewById(R.id.ll_second);
        final TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);

        // Full width and wrap-content height. Focusable, outside-touchable and a background
        // drawable together let a tap outside the popup close it.
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The popup is anchored to rl_root inside rootView, so that view must exist in
        // fragment_comment. Item views are added after it is shown.
        popupWindow.showAtLocation((View) rootView.findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        for(int i=0;i<topShareItems.size();i++){
            //动态加载布局文件
            View inflate = getActivity().getLayoutInflater().inflate(R.layout.new_content_comment_share_item, layout, false);
            // The tag drives the click dispatch below, so it must match the strings tested there
            // and set in initShareItems.
            inflate.setTag(topShareItems.get(i).getTag());
            TextView tv_value = (TextView) inflate.findViewById(R.id.tv_value);
            ImageView iv_logo = (ImageView) inflate.findViewById(R.id.iv_logo);

            //设置文本内容
            tv_value.setText(topShareItems.get(i).getTitle());
            iv_logo.setImageResource(topShareItems.get(i).getDrawable());

            //将创建出来的条目布局文件，加入到LinearLayout中
            ll_first.addView(inflate);

            inflate.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {

                    String link = "http://share.example/comment/" + commentId;
                    popupWindow.dismiss();

                    // The tag string "buildpic" is also the extra key under which buildPicBean is
                    // passed to NewsBuildPicActivity. Nothing opens when buildPicBean is null.
                    if (v.getTag().toString().equals("buildpic")) {
                        if (buildPicBean != null) {
                            Intent intent = new Intent(getActivity(), NewsBuildPicActivity.class);
                            intent.putExtra(v.getTag().toString(), buildPicBean);
                            startActivityForResult(intent, 1911);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        }
                    } else if (v.getTag().toString().equals("wxfriendcircle")) {
                        // These branches read UserSession.currentUser and newsContent without null
                        // checks. They assume a logged-in user and a fragment given a
                        // NewsContentBean.
                        String content = getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "发表了对《" + newsContent.getTitle() + "》的评论，快来跟帖吧！";
                        shareToWeChatCircle(content, link);

                    } else if (v.getTag().toString().equals("wxfriend")) {
                        String title = "来自好友" + UserSession.currentUser.getNickyname() + "的评论";
                        String content = "《" + newsContent.getTitle() + "》快来跟帖吧!";
                        shareToWeChat(title, content, link);

                    } else if (v.getTag().toString().equals("qqfriend")) {
                        String title = "来自好友" + UserSession.currentUser.getNickyname() + "的评论";
                        String content = "《" + newsContent.getTitle() + "》快来跟帖吧!";
                        shareToQQ(title, content, link);

                    } else if (v.getTag().toString().equals("sina")) {
                        String content = getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "发表了对《" + newsContent.getTitle() + "》的评论，快来跟帖吧！";
                        shareToSina(content, link);
                    }  else if (v.getTag().toString().equals("wxcoll")) {
                        String content = getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "发表了对《" + newsContent.getTitle() + "》的评论，快来跟帖吧！";
                        shareToWeChatFavorite(content, link);

                    } else if (v.getTag().toString().equals("qqzone")) {
                        String content = getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "发表了对《" + newsContent.getTitle() + "》的评论，快来跟帖吧！";
                        shareToQZone(content, link);

                    } else if (v.getTag().toString().equals("facebook")) {
                        String content = getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "发表了对《" + newsContent.getTitle() + "》的评论，快来跟帖吧！";
                        shareToFacebook(content, link);
                    }
                }
            });
        }

        for(int i=0;i<bottomShareItems.size();i++){
            //动态加载布局文件
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.new_content_comment_share_item, layout, false);
            inflate.setTag(bottomShareItems.get(i).getTag());
            TextView tv_value = (TextView) inflate.findViewById(R.id.tv_value);
            ImageView iv_logo = (ImageView) inflate.findViewById(R.id.iv_logo);

            //设置文本内容
            tv_value.setText(bottomShareItems.get(i).getTitle());
            iv_logo.setImageResource(bottomShareItems.get(i).getDrawable());

            //将创建出来的条目布局文件，加入到LinearLayout中
            ll_second.addView(inflate);

            inflate.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    popupWindow.dismiss();

                    // The bottom-row actions embed buildPicBean.getComment(). showShareMenu is
                    // called only from handleMessage after that bean has been filled.
                    String link = "http://share.example/comment/" + commentId;
                    if (v.getTag().toString().equals("sms")) {
                        String content = "来自" + getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "对《" + newsContent.getTitle() + "》的评论：“" + buildPicBean.getComment() + "”。下载" + getString(R.string.app_name) + "，查看更多精彩评论:" + link;
                        shareBySms(content, link);

                    } else if (v.getTag().toString().equals("email")) {
                        String content = "来自" + getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "对《" + newsContent.getTitle() + "》的评论：“" + buildPicBean.getComment() + "”。下载" + getString(R.string.app_name) + "，查看更多精彩评论：" + link;
                        shareByEmail(content, link);

                    } else if (v.getTag().toString().equals("copylink")) {
                        // Only the link is placed on the clipboard. The comment text passed as the
                        // title is not copied.
                        copyToClipboard(buildPicBean.getComment(), link);
                    }
                }
            });
        }
    }

    /**
     * For "bread" the map carries location and a fixed version value but no pid/cid. Every other
     * type sends cid and pid from childId and parentId and no location. Both variants carry the
     * token, the captcha response and the nickname, which falls back to "" when empty or null.
     */
    private Map<String, String> buildCommentParams(String type,String content,String captcha) {
        String name = UserSession.currentUser.getNickyname();
        if (BaseUtils.isEmptyOrNull(name)) {
            name = "";
        }
        Map<String, String> requestParams = new HashMap<>();
        if (type.equals("bread")) {
            requestParams.put("token", UserSession.token);
            requestParams.put("nid", newsId);
            requestParams.put("uname", name);
            requestParams.put("version", "202211263");
            requestParams.put("subject", content);
            requestParams.put("ip", BaseUtils.getConfigValue(getActivity()));
            requestParams.put("device", BaseUtils.getDeviceModel());
            requestParams.put("lat", "" + BaseUtils.getLatitude());
            requestParams.put("lng", "" + BaseUtils.getLongitude());
            requestParams.put("h-captcha-response", captcha);
        } else {
            requestParams.put("token", UserSession.token);
            requestParams.put("nid", newsId);
            requestParams.put("cid", childId);
            requestParams.put("pid", parentId);
            requestParams.put("uname", name);
            requestParams.put("subject", content);
            requestParams.put("ip", BaseUtils.getConfigValue(getActivity()));
            requestParams.put("device", BaseUtils.getDeviceModel());
            requestParams.put("h-captcha-response", captcha);
        }
        return requestParams;
    }

    private void showProgressDialog(){

        // An active input method is toggled first, so the soft keyboard does not cover the dialog.
        InputMethodManager systemService = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(systemService.isActive()) {
            systemService.toggleSoftInput(1, 0);
        }
        // Built only once. Because it can't be cancelled by back or by touching outside, it stays
        // up until a success handler, the 387 message or an onError callback dismisses it.
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("发布中...");

            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            // Window layout sizes are in pixels, so the dialog is 200 by 100 pixels whatever the
            // screen density.
            params.width = 200;
            params.height = 100;
            params.gravity = Gravity.CENTER;
            progressDialog.getWindow().setAttributes(params);
        }

        progressDialog.show();
    }

    /**
     * 底部评论
     */
    private void bindCommentButton(){
        // The bottom edit box and its send button; submitComment reads the text from this field.
        contentEdit = (EditText) rootView.findViewById(R.id.et_content);
        rootView.findViewById(R.id.comment_btn).setOnClickListener(this::submitComment);
    }

    /**
     * 初始化分享链接
     */
    private void initShareItems() {

        // The order of the adds is the order the icons appear in each row. Each tag must match a
        // branch in showShareMenu's click handlers.
        ShareBean shareTop = new ShareBean();
        shareTop.setTag("buildpic");
        shareTop.setTitle("生成图片");
        shareTop.setDrawable(R.drawable.icon_build_pic);
        topShareItems.add(shareTop);
        ShareBean shareTop2 = new ShareBean();
        shareTop2.setTag("wxfriendcircle");
        shareTop2.setTitle("微信朋友圈");
        shareTop2.setDrawable(R.drawable.icon_wechat_friend_circle);
        topShareItems.add(shareTop2);

        ShareBean shareTop3 = new ShareBean();
        shareTop3.setTag("wxfriend");
        shareTop3.setTitle("微信好友");
        shareTop3.setDrawable(R.drawable.icon_wechat);
        topShareItems.add(shareTop3);

        ShareBean shareTop5 = new ShareBean();
        shareTop5.setTag("qqfriend");
        shareTop5.setTitle("QQ好友");
        shareTop5.setDrawable(R.drawable.icon_qq);
        topShareItems.add(shareTop5);

        ShareBean shareTop6 = new ShareBean();
        shareTop6.setTag("sina");
        shareTop6.setTitle("新浪微博");
        shareTop6.setDrawable(R.drawable.icon_sina);
        topShareItems.add(shareTop6);

        ShareBean shareTop7 = new ShareBean();
        shareTop7.setTag("wxcoll");
        shareTop7.setTitle("微信收藏");
        shareTop7.setDrawable(R.drawable.icon_wechat_coll);
        topShareItems.add(shareTop7);

        ShareBean shareTop8 = new ShareBean();
        shareTop8.setTag("qqzone");
        shareTop8.setTitle("QQ空间");
        shareTop8.setDrawable(R.drawable.icon_qq_zone);
        topShareItems.add(shareTop8);

        ShareBean shareTop9 = new ShareBean();
        shareTop9.setTag("facebook");
        shareTop9.setTitle("Facebook");
        shareTop9.setDrawable(R.drawable.icon_facebook);
        topShareItems.add(shareTop9);

        ShareBean shareBottom = new ShareBean();
        shareBottom.setTag("sms");
        shareBottom.setTitle("短信");
        shareBottom.setDrawable(R.drawable.icon_sms);
        bottomShareItems.add(shareBottom);
        ShareBean shareBottom2 = new ShareBean();
        shareBottom2.setTag("email");
        shareBottom2.setTitle("邮件");
        shareBottom2.setDrawable(R.drawable.icon_email);
        bottomShareItems.add(shareBottom2);

        ShareBean shareBottom3 = new ShareBean();
        shareBottom3.setTag("copylink");
        shareBottom3.setTitle("复制链接");
        shareBottom3.setDrawable(R.drawable.icon_copylink);
        bottomShareItems.add(shareBottom3);
    }

    /**
     * 提交底部评论
     */
    private void submitComment(View view){
        // The text is read once here. The captcha callback later posts this captured value, not
        // whatever the box holds by then.
        String content = contentEdit.getText().toString();
        if(BaseUtils.isEmptyOrNull(content)){
            Toast.makeText(getActivity(), "内容为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The button is disabled before captcha validation so repeated taps can't start a second
        // post. It is re-enabled by the validator's onError, a rejected post or at the end of
        // handleMessage.
        if (BaseUtils.refreshLoginState(getActivity())) {
            // 禁用按钮
            rootView.findViewById(R.id.comment_btn).setEnabled(false);
            // 验证码校验
            CaptchaValidator.create()
                    .setContext(getActivity())
                    .setListener(new CaptchaValidator.CaptchaCallback() {
                        @Override
                        public void onError(int jsonVerifyTest, String msg) {
                            Util.showToast(getActivity(), msg);
                            rootView.findViewById(R.id.comment_btn).setEnabled(true);
                        }

                        @Override
                        public void onValidate(String accountId, String validateCode, String domainAuth) {
                            // A post is made only when the validator returns a non-empty code.
                            if (!TextUtils.isEmpty(validateCode)) {
                                // 发布评论
                                postComment(content, validateCode);
                            }
                        }
                    }).startValidation();

        } else {
            new LoginConfirmDialog(getActivity(), R.style.MediaTodayDialog).show();
        }

    }

    private void onCaptchaConfirmed(int position, String content, boolean back, String captcha){
        // Called from the popup after its captcha step. The emptiness check uses the content
        // argument, but the text actually sent is read again from commentPopup.getContent().
        // Position 0 or more sends a reply to that index; -1 sends a new comment.
        if(!TextUtils.isEmpty(content)) {
            if (BaseUtils.refreshLoginState(getActivity())) {
                String commentContent = commentPopup.getContent();
                if (position >= 0) {
                    replyComment(commentContent, captcha);
                } else {
                    postComment(commentContent, captcha);
                }
                // The popup is dismissed as soon as the request starts. The outcome arrives later
                // through handleMessage.
                replyIndex = 0;
                commentPopup.dismiss();
            } else {
                new LoginConfirmDialog(getActivity(), R.style.MediaTodayDialog).show();
            }
        }else {
            Toast.makeText(getActivity(), "内容为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载评论
     */
    private void loadComments(){

        // Always requests page "1" with the fixed lastid and commlike values and the device id as
        // "sbID". On success, data.topic is stored in topicJson and data.rows is parsed with Gson
        // into CommentBean objects. A non-empty result is appended and code 385 rebuilds the
        // adapter; an empty result posts MSG_EMPTY_LIST.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("nid", newsId);
        requestParams.put("token", UserSession.token);
        requestParams.put("lastid", lastId);
        requestParams.put("commlike", commentLike);
        requestParams.put("page", "1");
        requestParams.put("sbID", BaseUtils.loadClientId(getActivity()));

        new CommentRepository().getCommentList(requestParams).observeOn( AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(getContext()) {
                    @Override
                    protected void active(JSONObject result) {
                        try {
                            Gson gson = new Gson();

                            if(firstPage){
                                pageNo = 1;
                            }

                            // topicJson must be set before code 385 is handled, because the
                            // adapter constructor receives it.
                            topicJson = result.getJSONObject("data").getJSONObject("topic");
                            JSONArray jsonArray = result.getJSONObject("data").getJSONArray("rows");

                            Type type = new TypeToken<List<CommentBean>>() {}.getType();
                            // The TypeToken keeps the generic List<CommentBean> type, which Gson
                            // needs to build typed elements rather than maps.
                            List<CommentBean> commentList = gson.fromJson(jsonArray.toString(), type);

                            if (commentList != null){
                                if(commentList.size()>0){

                                    if(needRefresh){
                                        comments.clear();
                                    }

                                    comments.addAll(commentList);
                                    needRefresh = false;

                                    DebugLog.logEvent(LOG_TAG, "commentList.get(0).get_id()", commentList.get(0).getCommlike()+"");

                                    TopicCommentFragment.this.handleMessage(NetworkRequest.createMessage(385));

                                }else{
                                    TopicCommentFragment.this.handleMessage(NetworkRequest.createMessage(MSG_EMPTY_LIST));
                                }
                            }
                        } catch (JSONException e) {
                            // A missing "data", "topic" or "rows" key raises JSONException. It
                            // becomes code 387, which only dismisses the progress dialog.
                            TopicCommentFragment.this.handleMessage(NetworkRequest.createMessage(387));
                            DebugLog.e(LOG_TAG, "评论列表请求失败 e", e.getMessage());
                        }

                    }

                    @Override public void onError(Throwable e) {
                        // The subscriber's own onError runs first. After that, only errors that
                        // are not ResultException post code 387.
                        super.onError(e);
                        if (!(e instanceof ResultException)) {
                            TopicCommentFragment.this.handleMessage(NetworkRequest.createMessage(387));
                        }
                    }
                });

    }

    private void replyComment(String content, String captcha) {
        // Precondition: selectedPosition is a valid index into comments. The target's _iid is sent
        // as both "pid" and "cid", and "nid" comes from newsContent, which must not be null.
        showProgressDialog();
        // reply is the same object held in comments, so changing its children and rpnums below
        // updates the list entry directly.
        CommentBean reply = comments.get(selectedPosition);//获得回复的评论
        String commentId = reply.get_iid();

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("token", UserSession.token);
        requestParams.put("nid", newsContent.get_id());
        requestParams.put("uname", UserSession.currentUser.getNickyname());
        requestParams.put("pid", commentId);//父id
        requestParams.put("cid", commentId);//子id
        requestParams.put("subject", content);
        requestParams.put("ip", BaseUtils.getConfigValue(getActivity()));
        requestParams.put("device", BaseUtils.getDeviceModel());
        requestParams.put("lat", "" + BaseUtils.getLatitude());
        requestParams.put("lng", "" + BaseUtils.getLongitude());
        requestParams.put("h-captcha-response", captcha);

        new CommentRepository().postComment(requestParams, commentType).observeOn( AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(getContext()) {
                    @Override
                    protected void active(JSONObject result) {
                        try {
                            Gson gson = new Gson();

                            // If "data" is missing, jsonObject stays null and optString throws.
                            // The outer catch turns that into code 387, which dismisses the
                            // dialog.
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = result.getJSONObject("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String subject = jsonObject.optString("subject");

                            // With no child list, a new list is created holding only this reply
                            // and rpnums is set to "1". Otherwise the reply is put first and
                            // rpnums is incremented, for example "3" becomes "4". A non-numeric
                            // rpnums is left as it was.
                            if(reply.getChlids() == null||reply.getChlids().isEmpty()){
                                if( reply.getChlids()==null){
                                    List<CommentBean.ChlidsEntity> chlidsEntities = new ArrayList<>();
                                    reply.setChlids(chlidsEntities);
                                }
                                reply.getChlids().clear();
                                CommentBean.ChlidsEntity childRow = new CommentBean.ChlidsEntity();
                                childRow.setSubject(subject);
                                childRow.setName(UserSession.currentUser.getNickyname());
                                reply.getChlids().add(childRow);
                                reply.setRpnums("1");
                            }else {
                                CommentBean.ChlidsEntity childRow = new CommentBean.ChlidsEntity();
                                childRow.setSubject(subject);
                                childRow.setName(UserSession.currentUser.getNickyname());
                                reply.getChlids().add(0,childRow);
                                try {
                                    String rpnums = (Integer.parseInt(reply.getRpnums()) + 1)+"";
                                    reply.setRpnums(rpnums);
                                }catch (Exception e){
                                    DebugLog.d(LOG_TAG, "rpnums error");
                                }
                            }

                            // The updated bean travels in msg.obj to the MSG_REPLY_SUCCESS case,
                            // which writes it back at selectedPosition.
                            Message message = new Message();
                            message.what = MSG_REPLY_SUCCESS;
                            message.obj = reply;
                            TopicCommentFragment.this.handleMessage(message);

                        } catch (Exception e) {
                            TopicCommentFragment.this.handleMessage(NetworkRequest.createMessage(387));
                            DebugLog.e(LOG_TAG, "发布评论失败 e", e.getMessage());
                        }

                    }

                    @Override public void onError(Throwable e) {
                        // On failure the dialog is closed here. A ResultException shows its own
                        // message; any other error goes through code 387.
                        if(progressDialog!=null)
                            progressDialog.dismiss();
                        if (e instanceof ResultException) {
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Message message = NetworkRequest.createMessage(387);
                            TopicCommentFragment.this.handleMessage(message);
                        }
                    }
                });
    }

    private void postComment(String content, String captcha) {
        // The dialog shows before the request. The parameters depend on commentType, which is also
        // passed to the repository to choose the endpoint behaviour.
        showProgressDialog();
        CommentRepository repository = new CommentRepository();
        repository.postComment( buildCommentParams(commentType,content, captcha), commentType).observeOn( AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(getContext()) {
                    @Override
                    protected void active(JSONObject json) {
                        try {
                            Gson gson = new Gson();

                            // The server's "data" object is parsed as a complete CommentBean, so
                            // the new row can be inserted without reloading the list.
                            JSONObject jsonObject = json.getJSONObject("data");

                            Type type = new TypeToken<CommentBean>() {}.getType();
                            CommentBean comment = gson.fromJson(jsonObject.toString(), type);

                            // When the response has no author name, the current session's nickname
                            // and photo fill it in, so the row displays the poster.
                            if(BaseUtils.isEmptyOrNull(comment.getName())){
                                comment.setName(UserSession.currentUser.getNickyname());
                                comment.setAvatar(UserSession.getPhotoPath());
                            }

                            Message message = new Message();
                            message.obj = comment;
                            message.what = MSG_NEW_COMMENT;
                            TopicCommentFragment.this.handleMessage(message);

                        } catch (Exception e) {
                            // Any parsing failure, including a missing "data" key, is routed to
                            // code 387, which dismisses the progress dialog.
                            Message message = NetworkRequest.createMessage(387);
                            TopicCommentFragment.this.handleMessage(message);
                            DebugLog.e(LOG_TAG, "发布评论失败 e", e.getMessage());
                        }
                    }

                    @Override public void onError(Throwable e) {
                        if(progressDialog!=null)
                            progressDialog.dismiss();
                        if (e instanceof ResultException) {
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            rootView.findViewById(R.id.comment_btn).setEnabled(true);
                        } else {
                            Message message = NetworkRequest.createMessage(387);
                            TopicCommentFragment.this.handleMessage(message);
                        }
                    }
                });
    }

    private void reportShare() {
        // Sends only the token and device id. The repository's return value is not subscribed to
        // or checked here.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("token", UserSession.token);
        requestParams.put("sbID", BaseUtils.loadClientId(getActivity()));

        NewsRepository repository = new NewsRepository();
        repository.reportShareTopic(requestParams);
    }

    private void onCommentSuccess() {
        Toast.makeText(getActivity(), "评论成功！", Toast.LENGTH_SHORT).show();

        // Resetting to -1 means the next popup confirmation posts a top-level comment unless
        // another reply click sets a position first.
        selectedPosition = -1;
        if(commentAdapter != null) {
            commentAdapter.updateComments(comments);
        }
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // The popup keeps its text between openings, so it is cleared after a successful send.
        if(commentPopup != null) {
            commentPopup.clearContent();
        }
    }


    private void copyToClipboard(String title, String url) {
        // The listener is registered before setPrimaryClip, so the change it triggers shows the
        // copied toast. Only the url becomes the clip text.
        ClipboardManager  cm =  (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE) ;
        ClipData mClipData =   ClipData.newPlainText("复制", url );
        cm.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

            @Override public void onPrimaryClipChanged() {
                Toast.makeText(getActivity(), "已复制链接", Toast.LENGTH_SHORT).show();
                cm.removePrimaryClipChangedListener(this);
            }
        });
        cm.setPrimaryClip(mClipData);
    }

    private void shareByEmail( String title, String url) {
        // The body is reduced to plain text. The subject is always the app name plus a fixed
        // suffix, not the title argument.
        Spanned spanned = Html.fromHtml(BaseUtils.htmlFromText(title));
        String content = spanned.toString();
        ShareUtils.shareWebPage(getActivity(), shareListener, getString(R.string.app_name) + "评论分享", content, coverPhoto, url, SHARE_MEDIA.EMAIL);
    }

    @Override // TopicCommentAdapter.ReplyListener
    public void onReplyClick(int position) {
        // Position -1 comes from the floating icon and means a new top-level comment. Any other
        // value is the adapter row being replied to.
        DebugLog.d(LOG_TAG, "position" + position);
        selectedPosition = position;
        if(commentPopup == null) {
            // The lambda reads the selectedPosition field when confirmation happens, so reusing
            // one popup across clicks still targets the most recent row.
            commentPopup = new CommentPopupWindow(getActivity(), (content, back, captcha) -> {
                onCaptchaConfirmed(selectedPosition, content, back, captcha);
            });
        }
        // Focus and the soft keyboard are requested on the bottom edit box before the popup is
        // shown at the bottom of rootView.
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.setFocusable(true);
        contentEdit.requestFocus();

        InputMethodManager systemService = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        systemService.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);

        commentPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Topic data from the most recent successful load, handed to each new TopicCommentAdapter.
     */
    private JSONObject topicJson;

    /*
     * Handle the message.
     */
    public void handleMessage(Message msg) {

        // Called directly from the network callbacks on their thread, not posted through a
        // Handler. Every case that completes falls through to re-enabling comment_btn. An
        // exception thrown inside a case is logged and swallowed and skips that re-enable.
        try {
            switch (msg.what) {
                case 385:
                    DebugLog.logEvent(LOG_TAG, "OKHTTP_LOAD_SUCCESS", "刷新成功");
                    // Code 385 is posted only after a non-empty append, so comments.get(0) exists
                    // here.
                    DebugLog.e(LOG_TAG, "11评论列表请求成功 size", comments.size()+"     "+comments.get(0).getCommlike()+"   "+comments.get(0).get_id());

                    //去重
                    comments = HttpDataUtils.removeDuplicateRows(comments);
                    // A new adapter is built on every load, so the reply and item listeners must
                    // be attached again each time.
                    commentAdapter = new TopicCommentAdapter(getActivity(), comments,topicJson);
                    commentAdapter.setReplyListener(this);
                    commentAdapter.setItemListener(new TopicCommentAdapter.CommentClickListener() {
                        @Override
                        public void onCommentClick(int position) {

                            // Guards against a click position that is no longer inside the list.
                            if(position>=comments.size()) return;

                            // The detail screen gets every topic value set through setTopicArgs,
                            // plus the clicked comment's _id.
                            Intent intent = new Intent(getActivity(), DetailCommentActivity.class);
                            intent.putExtra("nid", newsId);
                            intent.putExtra("tid", topicId);
                            intent.putExtra("comment_type", commentType);
                            intent.putExtra("life_type", lifeType);
                            intent.putExtra("uid", userId);
                            intent.putExtra("source_name", source);
                            intent.putExtra("author", author);
                            intent.putExtra("news_tab_name", newsTabName);
                            intent.putExtra("title", newsTitle);
                            intent.putExtra("newsContentBean", newsContent);
                            intent.putExtra("id", comments.get(position).get_id());
                            BaseUtils.startActivityWithAnim(getActivity(), intent);
                        }
                    });
                    recyclerView.setAdapter(commentAdapter);
                    floatIcon.setVisibility(View.VISIBLE);

                    break;

                // Code 387 is the shared failure path; here it only closes the progress dialog.
                case 387:
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                    break;
                case MSG_REPLY_SUCCESS:
                    CommentBean coolData = (CommentBean) msg.obj;//当前评论数据
                    //生成图片
                    if(buildPicBean==null)
                        buildPicBean = new NewsBuildPicBean();
                    // The reply's subject, device and time fill the share-image bean.
                    buildPicBean.setComment(" " + coolData.getChlids().get(0).getSubject() + " ");
                    buildPicBean.setNickname(UserSession.currentUser.getNickyname());
                    buildPicBean.setDevice(BaseUtils.getDeviceModel());
                    // The reply was just posted from this device, so the current time gives its
                    // date.
                    long changed = System.currentTimeMillis();
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd");
                    String strDate = format.format(new Date(changed));
                    buildPicBean.setCreated(strDate);
                    try {
                        // When newsContent or its photo list is missing or empty, the exception is
                        // caught and the bean keeps its previous photo.
                        String photo = newsContent.getPhoto().get(0);
                        buildPicBean.setPhoto(photo);
                    }catch (Exception e){
                        DebugLog.d(LOG_TAG,"newscontent build222");
                    }
                    buildPicBean.setTitle(newsContent.getTitle());

                    // The updated bean is written back at selectedPosition before onCommentSuccess
                    // resets selectedPosition to -1. Swapping those two steps would write at index
                    // -1.
                    comments.set(selectedPosition, coolData);

                    if(commentAdapter != null) {
                        commentAdapter.updateComments(comments);
                    }
                    onCommentSuccess();
                    // The share menu opens for the reply's id. The progress dialog is dismissed
                    // only after that.
                    showShareMenu(coolData.get_id());
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                    break;
                case MSG_NEW_COMMENT:
                    // The bottom box is cleared and its keyboard hidden, since the bottom send
                    // button is one way to reach this case.
                    if (inputMethodManager == null) {
                        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                    contentEdit.setText("");
                    if(inputMethodManager.isActive(contentEdit)) {
                        inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    CommentBean comment = (CommentBean) msg.obj;
                    //生成图片
                    if(buildPicBean==null)
                        buildPicBean = new NewsBuildPicBean();
                    buildPicBean.setComment(" " + comment.getSubject() + " ");
                    buildPicBean.setNickname(UserSession.currentUser.getNickyname());
                    buildPicBean.setDevice(comment.getDevice());
                    long changedMillis = Long.parseLong(comment.getChanged()) * 1000;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
                    String createdDate = dateFormat.format(new Date(changedMillis));
                    buildPicBean.setCreated(createdDate);
                    try {
                        String photo = newsContent.getPhoto().get(0);
                        buildPicBean.setPhoto(photo);
                    }catch (Exception e){}
                    // The article title is preferred; the comment's own title is used when no
                    // NewsContentBean was supplied.
                    if (newsContent!=null) {
                        buildPicBean.setTitle(newsContent.getTitle());
                    }else {
                        buildPicBean.setTitle(comment.getTitle());
                    }

                    Toast.makeText(getActivity(), "评论成功！", Toast.LENGTH_SHORT).show();

                    // Only "news" comments open the share menu after posting.
                    if(commentType.equals("news")) {
                        showShareMenu(comment.get_id());
                    }
                    if(progressDialog!=null)
                        progressDialog.dismiss();

                    // 插入到第一条 commlike 为 "0" 的评论之前
                    int position = 0;
                    for(;position < comments.size(); position++) {
                        String commlike = comments.get(position).getCommlike();
                        if(!commlike.equals("0")) {
                            continue;
                        }else {
                            break;
                        }
                    }
                    // With no parent or child id, the new comment becomes a top-level row.
                    // Otherwise it is added as a child of every row whose _iid equals the
                    // comment's cid, using the same empty-list and rpnums rules as replyComment.
                    if(BaseUtils.isEmptyOrNull(parentId) && BaseUtils.isEmptyOrNull(childId)) {
                        comments.add(position, comment);
                    }else {
                        for (int i = 0;i < comments.size(); i ++) {
                            CommentBean row = comments.get(i);
                            if(row.get_iid().equals(comment.getCid())) {
                                if(row.getChlids() == null||row.getChlids().isEmpty()){
                                    if( row.getChlids()==null){
                                        List<CommentBean.ChlidsEntity> chlidsEntities = new ArrayList<>();
                                        row.setChlids(chlidsEntities);
                                    }
                                    row.getChlids().clear();
                                    CommentBean.ChlidsEntity childRow = new CommentBean.ChlidsEntity();
                                    childRow.setSubject(comment.getSubject());
                                    childRow.setFacebag(comment.getFacebag());
                                    childRow.setName(UserSession.currentUser.getNickyname());
                                    row.getChlids().add(childRow);
                                    row.setRpnums("1");
                                } else {
                                    CommentBean.ChlidsEntity childRow = new CommentBean.ChlidsEntity();
                                    childRow.setSubject(comment.getSubject());
                                    childRow.setFacebag(comment.getFacebag());
                                    childRow.setName(UserSession.currentUser.getNickyname());
                                    row.getChlids().add(0, childRow);
                                    try {
                                        String rpnums = (Integer.parseInt(row.getRpnums()) + 1)+"";
                                        row.setRpnums(rpnums);
                                    }catch (Exception e){
                                        DebugLog.d(LOG_TAG, "rpnums error");
                                    }
                                }
                            }
                        }
                    }

                    if(commentAdapter != null) {
                        commentAdapter.updateComments(comments);
                    }

                    // The ids are cleared so the next post is top-level unless they are set again.
                    parentId = "";
                    childId = "";
                    break;
                case MSG_EMPTY_LIST:
                    comments.size();
                    break;
                default:
                    break;
            };
            // This is the only re-enable after a successful validation path, so every case that
            // completes must reach this line.
            rootView.findViewById(R.id.comment_btn).setEnabled(true);
        } catch (Exception e) {
            DebugLog.e(LOG_TAG, "e", e.getMessage());
        }
    }

    @Override public void onClick(View v) {
        // The floating icon starts a new top-level comment through the popup (position -1).
        if(v.getId() == R.id.iv_icon){
            onReplyClick(-1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs in this order: inflate, list layout, analytics, cover photo, bottom button, first
        // load, floating icon, scroll listener, then share items. newsContent, newsId and the
        // other arguments must already be set through setTopicArgs.
        rootView = inflater.inflate(R.layout.fragment_comment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_list);
        // 设置布局管理器为LinearLayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        context = getActivity();

        // A push-opened screen records a different analytics event, with the current city, than
        // one opened normally.
        if (fromPush){
            try {
                JSONObject json = new JSONObject();
                json.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                UserUtils.trackEvent(getActivity(), "打开回复推送", json);
            }catch (Exception e){
                DebugLog.e(LOG_TAG, "recordEvent e", e.getMessage());
            }
        }else {
            JSONObject json = new JSONObject();
            UserUtils.trackEvent(getActivity(), "进入新闻评论列表", json);
        }

        try {
            // A null newsContent, or a missing or empty photo list, leaves coverPhoto as "" for
            // shares.
            coverPhoto = newsContent.getPhoto().get(0);
        }catch (Exception e){
            coverPhoto = "";
        }
        DebugLog.logEvent(LOG_TAG, "nid", newsId, "tid", topicId + "", "uid", userId);
        // MainActivity.solidBgRes sets the send button background.
        rootView.findViewById(R.id.comment_btn).setBackgroundResource(MainActivity.solidBgRes);
        bindCommentButton();

        loadComments();
        // The icon is looked up once in the activity's layout. The activity must contain iv_icon,
        // or the following calls throw.
        if (floatIcon==null)
            floatIcon = getActivity().findViewById(R.id.iv_icon);
        floatIcon.setVisibility(View.VISIBLE);
        floatIcon.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the icon fades in from alpha 0 to 1 over 100 ms. While
                // dragging or settling it is removed with GONE.
                switch (newState){
                    //停止滚动
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //动画属性缓动，alpha，0：透明，1：原本显示的状态，动画时长
                        System.out.println("recyclerview已经停止滚动");
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playSequentially(ObjectAnimator.ofFloat(floatIcon,"alpha",0f,1f));
                        animatorSet.setDuration(100);
                        animatorSet.start();
                        floatIcon.setVisibility(View.VISIBLE);

                        break;
                    //拖动
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    //快速滚动
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        floatIcon.setVisibility(View.GONE);
                        break;
                }
            }
        });

        initShareItems();

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 可见性变化时重新显示悬浮按钮
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only shows the icon again when it has already been looked up in onCreateView; before
        // that it is still null.
        super.setUserVisibleHint(isVisibleToUser);
        if (null != floatIcon){
            floatIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setTopicArgs(String nid, int tid, String author, String source_name,
                             String title, String newsTabName, String uid, boolean fromPush, String comment_type, NewsContentBean newsContentBean) {
        // Must be called before the fragment's view is created. These values live in plain fields,
        // not in the fragment's argument Bundle.
        this.newsId = nid;
        this.topicId = tid;
        this.author = author;
        this.source = source_name;
        this.newsTitle = title;
        this.newsTabName = newsTabName;
        this.userId = uid;
        this.fromPush = fromPush;
        this.commentType = comment_type;
        this.lifeType = lifeType;
        this.newsContent  = newsContentBean;
    }
}
