/*
 * Shows the comment list for one news item or life post and lets the user publish comments, reply
 * to them and share the result. onCreate reads the intent extras and stacks several section
 * adapters on one RecyclerView. It then shows cached data through loadCommentMeta and requests
 * live data through loadComments; both results go to createCommentObserver, which fills the
 * sections and calls handleMessage to redraw the comment rows. The paging state (page, lastId,
 * lastLike, isFirstPage) is shared by resolvePageParam, the observer and the refresh callbacks.
 * Publishing runs captcha validation, then commentOnNews or replyToComment; on success these
 * update the shared comments list, open the share popup and post a bean through EventBus, while
 * onEventMainThread and likeChange merge changes made on other screens.
 */
package au.com.valtevio.today.activity.news;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.comment.HotCommetNews;
import au.com.valtevio.today.beans.comment.MimiAds;
import au.com.valtevio.today.beans.content.NewsBuildPicBean;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.news.ShareBean;
import au.com.valtevio.today.repository.ConfigRepository;
import au.com.valtevio.today.repository.CommentRepository;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.NewsCommentPopupWindow;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.utils.CaptchaValidator;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.vadapters.news.CommentSortAdapter;
import au.com.valtevio.today.vadapters.news.HotCommentAdapter;
import au.com.valtevio.today.vadapters.news.HotCommentTitleAdapter;
import au.com.valtevio.today.vadapters.news.CommentAdapter;
import au.com.valtevio.today.vadapters.news.EmptyCommentAdapter;
import au.com.valtevio.today.vadapters.news.NewsListAdapter;
import au.com.valtevio.today.vadapters.news.HotCommentFootAdapter;
import au.com.valtevio.today.views.SmartListViewHead;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tlslibrary.helper.Util;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import au.com.valtevio.today.event.CommentLikeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Function;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 新闻评论列表页
 * <p>
 * 页面结构采用 {@code RecyclerView + DelegateAdapter (vlayout)} 的组合，将广告、排序、空状态、普通评论、
 * 热门评论等区块分别作为独立的 Adapter 交给 {@link DelegateAdapter}，通过
 * {@link VirtualLayoutManager} 按顺序拼接展示。
 * </p>
 * <p>
 * 主要功能：
 * </p>
 * <ul>
 *   <li>评论列表的下拉刷新与上拉加载</li>
 *   <li>评论排序切换与热门评论展示</li>
 *   <li>发布评论与回复评论（支持 {@code facebag} 表情附加）</li>
 *   <li>通过 EventBus 在多个页面间同步点赞与回复</li>
 *   <li>评论输入弹层与验证码校验</li>
 *   <li>评论发布后的分享面板（生成图片、QQ / 微信 / 邮件 / 短信 / 复制链接等渠道）</li>
 * </ul>
 */
public class CommentListActivity extends SwipeActivity implements CommentAdapter.ReplyCallback,
        CommentSortAdapter.SortListener {

    /** 日志标签 */
    private final static String TAG = "CommentListActivity";

    // region ==================== 常量定义 ====================
    /** 本次加载没有评论时的消息标识，用于切换空状态视图 */
    private static final int MSG_EMPTY = 50;
    /** 评论发布成功后插入列表时的消息标识 */
    private static final int MSG_COMMENT_ADDED = 113;
    // endregion

    // region ==================== 视图成员 ====================
    /** 列表控件：利用 {@link VirtualLayoutManager} 将多段 Adapter 拼接展示 */
    private RecyclerView recyclerView;

    /** 广告区域，渲染在列表最上方 */
    private NewsListAdapter adsAdapter;
    /** 普通评论项区域，由若干 {@link CommentBean} 组成 */
    private CommentAdapter contentAdapter;
    /** 空状态区域，当评论列表为空时显示空视图 */
    private EmptyCommentAdapter emptyAdapter;
    /** 排序控件区域 */
    private CommentSortAdapter sortAdapter;
    /** “热门评论”标题区域 */
    private HotCommentTitleAdapter hotTitleAdapter;
    /** 热门评论项区域 */
    private HotCommentAdapter hotCommentAdapter;
    /** 热门评论底部区域 */
    private HotCommentFootAdapter loadMoreAdapter;

    /** 输入法管理器，用于隐藏软键盘 */
    private InputMethodManager inputMethodManager;
    // endregion

    // region ==================== 交互控件 ====================
    /** 主发布输入框 */
    private EditText contentEdit;
    /** 刷新重试按钮 */
    private ImageView reloadImage;
    /** 首次加载时展示的 Loading 图 */
    private ImageView loadingImage;
    // endregion

    // region ==================== 数据模型 ====================
    /** 当前新闻的 _id，用于所有评论接口的入参 */
    private String newsId;
    /** 新闻所属频道 id */
    private int tid;
    /** 新闻作者 */
    private String author = "";
    /** 新闻来源名称 */
    private String source = "";
    /** 新闻标题，用于统计 */
    private String newsTitle = "";
    /** 新闻所属 Tab 名称，用于统计 */
    private String tabName = "";
    /** 当前正在回复的评论的 _id（回复时作为 pid） */
    private String replyId = "";
    /** 当前正在回复的评论的 cid（回复时作为 cid） */
    private String replyCid = "";
    /** 是否由推送启动，用于统计 */
    private boolean fromPush = false;
    /** 分享用的新闻缩略图地址 */
    private String thumbnail = "";

    /** 当前用户点击需要回复的评论位置，-1 表示发布新评论 */
    private int selectedIndex = -1;
    /** 上一页评论最后一条的 _id，作为分页游标传入服务端 */
    private String lastId = "0";
    /** 上一页评论最后一条的点赞数，作为分页游标传入服务端 */
    private String lastLike = "0";
    /** 当前评论列表使用的页码 */
    private int page = 1;
    /** 当前请求是否为第一页（决定是否重置游标与列表） */
    private boolean isFirstPage = true;
    /** 当前页面维护的评论列表 */
    private List<CommentBean> comments = new ArrayList<>();
    /** 评论类型，用于区分 news / bread / yellowpage 等业务场景 */
    private String commentType = "news";
    /** 生活类评论的类型，仅在 commentType 为 bread 时作为 type 参数 */
    private String lifeType = "rent";
    /** 启动参数中的 uid */
    private String userId = "0";

    /** 分享面板第一栏的渠道配置 */
    private List<ShareBean> shareItems = new ArrayList<>();
    /** 分享面板第二栏的渠道配置（短信 / 邮件 / 复制链接） */
    private List<ShareBean> copyItems = new ArrayList<>();

    /** 评论排序类型，作为 issort 参数 */
    private int sortType = 0;

    /** 发布评论时的进度对话框 */
    private ProgressDialog progressDialog;

    public static String sharedText = "";
    /** 评论输入弹层 */
    public NewsCommentPopupWindow commentPopup;
    /** 启动参数中传入的新闻内容 */
    private NewsContentBean newsContent;

    /** 评论仓库：封装网络请求与缓存 */
    private CommentRepository commentRepository;

    /** 下拉刷新控件 */
    private SmartRefreshLayout refreshLayout;
    /** 生成分享图片需要的数据，延迟构建 */
    private NewsBuildPicBean buildPicBean;
    // endregion

    // region ==================== 友盟回调 ====================
    /**
     * 友盟分享监听器
     */
    private UMShareListener shareListener = new UMShareListener() {
        // Runs when a share starts. It builds an analytics record with the current city, tab name,
        // news title, a fixed location label and the readable platform name, then tracks it as a
        // share event.
        @Override
        public void onStart(SHARE_MEDIA platform) {
            DebugLog.w("CommentListActivity", "onStart 开始分享 platform", "" + platform);

            // A failure while building the JSON or tracking the event is only logged, so analytics
            // trouble never stops the share that is already under way.
            try {
                // 记录分享事件及所选平台
                JSONObject recordObj = new JSONObject();
                recordObj.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                recordObj.put("新闻频道", tabName);
                recordObj.put("新闻标题", newsTitle);
                recordObj.put("位置", "新闻详情");
                recordObj.put("分享平台", ShareUtils.getPlatformName(platform));
                UserUtils.trackEvent(CommentListActivity.this, "新闻分享", recordObj);
            } catch (Exception e) {
                DebugLog.w("CommentListActivity", "recordEvent e", e.getMessage());
            }
        }

        // On success the user gets a toast and recordShare reports the share. That report carries
        // only the session token and device id, so the backend is not told which platform or which
        // comment was shared.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.w("CommentListActivity", "onResult 分享成功 platform", "" + platform);
            Toast.makeText(CommentListActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            recordShare();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The "not installed" toast is chosen only when the throwable message contains both
            // the error-code marker text and 2008, for example a message like "错误码：2008 …". Any
            // other message, a null message or a null throwable falls back to the generic failure
            // toast.
            if (t != null) {
                DebugLog.e("CommentListActivity", "onError 分享失败 throw" + t.getMessage());
                String errorMsg = t.getMessage();
                if (errorMsg != null && errorMsg.contains("错误码") && errorMsg.contains("2008")) {
                    Toast.makeText(CommentListActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CommentListActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CommentListActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(CommentListActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.w("CommentListActivity", "onCancel 分享取消 platform", "" + platform);
            // QQ 与 QQ 空间在取消时同样上报分享
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                recordShare();
            }
        }
    };
    // endregion

    /**
     * 上报分享记录到后端
     */
    private void recordShare() {
        // A fresh NewsRepository is created on each call, and the map holds only the session token
        // and the device id. This method does not use or wait on anything reportShareTopic might
        // return.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", UserSession.token);
        paramsMap.put("sbID", BaseUtils.loadClientId(CommentListActivity.this));

        NewsRepository repo = new NewsRepository();
        repo.reportShareTopic(paramsMap);
    }

    /**
     * 弹出网络错误提示并关闭加载框
     */
    private void showPublishError() {
        // Both publish error paths use this for failures that are not ResultException. The null
        // check is needed because showPublishDialog creates the dialog lazily, so an error that
        // comes before any dialog was created must not dereference it.
        Toast.makeText(this, "网络问题 发布评论失败！", Toast.LENGTH_SHORT).show();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 把新发布的评论插入列表（第一条点赞数为 0 的评论之前）
     * <ul>
     *     <li>清空弹层与输入框</li>
     *     <li>构造 {@link NewsBuildPicBean} 并弹出分享面板</li>
     *     <li>超过 5 条时移除列表最后一条</li>
     *     <li>刷新 contentAdapter</li>
     * </ul>
     *
     * @param commentBean 本次发布的评论
     */
    private void insertComment(CommentBean commentBean) {
        if (this.inputMethodManager == null) {
            this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // The popup exists only on screens that opened it through showCommentPopup. Bread and
        // yellowpage screens type in contentEdit directly and may never create it, so the call is
        // skipped when it is null.
        if (commentPopup != null) {
            commentPopup.setPendingClear();
        }
        // Hiding the empty-state section first means a screen that showed "no comments" now shows
        // the new row instead of the placeholder.
        emptyAdapter.setHidden(true);
        // 清空发布输入框
        contentEdit.setText("");

        // One NewsBuildPicBean is kept for the whole activity. Each success overwrites its
        // comment, nickname, device and date, so the share popup and the picture page always
        // describe the comment that was just posted.
        if (buildPicBean == null) {
            buildPicBean = new NewsBuildPicBean();
        }
        // The subject is padded with a space on each side. The padded text is what the SMS and
        // email share texts quote later through buildPicBean.getComment().
        buildPicBean.setComment(" " + commentBean.getSubject() + " ");
        buildPicBean.setNickname(UserSession.currentUser.getNickyname());
        buildPicBean.setDevice(commentBean.getDevice());
        // getChanged is read as seconds and multiplied by 1000 to get the milliseconds Date
        // expects; for example "1500000000" becomes 1500000000000. The result is shown in MM-dd
        // form, with no year or time. A non-numeric value makes Long.parseLong throw, and nothing
        // in this method catches it.
        long commentTime = Long.parseLong(commentBean.getChanged()) * 1000;
        // SimpleDateFormat formats in the device's default time zone, so the month and day shown
        // depend on that setting.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        Date curDate = new Date(commentTime);
        buildPicBean.setCreated(formatter.format(curDate));
        // Any failure here, such as a null newsContent or an empty photo list, is swallowed. Photo
        // and title then keep the values from a previous post, or stay unset on first use.
        try {
            buildPicBean.setPhoto(newsContent.getPhoto().get(0));
            buildPicBean.setTitle(newsContent.getTitle());
        } catch (Exception e) {
        }
        // The popup gets the server _id of the new comment, and every share link in the popup is
        // built from it. The popup is shown before the list insert, so it appears even if the
        // steps below change the list.
        this.showSharePopup(commentBean.get_id());
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // 插入到第一条点赞数为 0 的评论之前，没有则追加到末尾
        int pos = 0;
        // The loop finds the first comment whose like count is exactly the string "0". For likes
        // ["12","3","0","0"] it stops at index 2, so the new comment goes after the liked ones and
        // before the unliked ones. An empty list, or one where every comment has likes, gives pos
        // == size, so the comment is appended.
        for (; pos < comments.size() && !comments.get(pos).getCommlike().equals("0"); pos++) {
        }
        this.comments.add(pos, commentBean);
        // At most one element is dropped. A list longer than 5 after the insert loses its last
        // item: 20 loaded rows become 21 and then 20 again, while 4 rows simply become 5. Because
        // resolvePageParam reads the last element as the paging cursor, this also moves the cursor
        // of the next page request.
        if (comments.size() > 5) {
            comments.remove(comments.size() - 1);
        }

        if (contentAdapter != null) {
            // The adapter is handed the same list instance this activity mutates, so later edits
            // to comments are seen by the adapter once it is notified.
            contentAdapter.setComments(this.comments);
            contentAdapter.notifyDataSetChanged();
        }
        // 恢复发布按钮
        findViewById(R.id.comment_btn).setEnabled(true);
    }

    /**
     * 回复成功后的更新
     * <p>
     * 构造 {@link NewsBuildPicBean}，刷新列表并弹出分享面板。
     * </p>
     *
     * @param commentBean 被回复的评论
     */
    private void updateAfterReply(CommentBean commentBean) {
        // It fills the picture bean the same way insertComment does; an article with no photo
        // leaves the photo unset and still keeps its title.
        if (buildPicBean == null) {
            buildPicBean = new NewsBuildPicBean();
        }
        if (commentPopup != null) {
            commentPopup.setPendingClear();
        }
        buildPicBean.setComment(" " + commentBean.getSubject() + " ");
        buildPicBean.setNickname(UserSession.currentUser.getNickyname());
        buildPicBean.setDevice(commentBean.getDevice());
        long commentTime = Long.parseLong(commentBean.getChanged()) * 1000;
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        Date curDate = new Date(commentTime);
        buildPicBean.setCreated(formatter.format(curDate));
        if (newsContent != null) {
            try {
                buildPicBean.setPhoto(newsContent.getPhoto().get(0));
            } catch (Exception e) {
            }
            buildPicBean.setTitle(newsContent.getTitle());
        }

        // The comment passed in is the parent row that replyToComment already changed in place, so
        // nothing is inserted. onCommentSucceeded redraws the list and resets selectedIndex before
        // the popup opens. The share text and link therefore quote the parent comment's subject
        // and _id, not the reply.
        this.onCommentSucceeded();
        this.showSharePopup(commentBean.get_id());
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        findViewById(R.id.comment_btn).setEnabled(true);
    }

    /**
     * 评论成功后的收尾：提示、重置回复位置、刷新列表、清空输入框并隐藏键盘
     */
    private void onCommentSucceeded() {
        // Resetting selectedIndex to -1 makes the next send from the main button call
        // commentOnNews instead of replying again, and clearing replyId and replyCid sends it as
        // a new comment, not a reply to the last target stored by onReply.
        Toast.makeText(CommentListActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
        selectedIndex = -1;
        replyId = "";
        replyCid = "";
        if (contentAdapter != null) {
            contentAdapter.setComments(comments);
            contentAdapter.notifyDataSetChanged();
        }
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // 清空主发布输入框并隐藏软键盘
        contentEdit.setText("");
        // isActive(contentEdit) is true only when that view is the current input target. When the
        // field was never focused, for example on news screens where it is not focusable, no hide
        // request is made.
        if (inputMethodManager.isActive(contentEdit)) {
            inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * <p>
     * 计算请求所需的页码参数并维护分页状态（第一页时重置游标）。
     * </p>
     *
     * @param commentList 当前已加载的评论列表
     * @return 传给服务端的 page 字符串；第一页固定返回 "1"，后续使用实际页码
     */
    private <T> String resolvePageParam(List<T> commentList) {
        // This is called just before each list request. Page 1 resets both cursors to "0" and
        // marks the request as a first page. Any later page reads the last loaded element: at page
        // 3 with a last comment whose _id is "a7" and commlike is "15", the cursors become "a7"
        // and "15" and "3" is returned. If page is above 1 while the list is empty, get(-1) throws
        // IndexOutOfBoundsException.
        if (this.page == 1) {
            // 第一页的时候要重置游标为 "0"
            this.isFirstPage = true;
            this.lastLike = "0";
            this.lastId = "0";
            return "1";
        } else {
            this.isFirstPage = false;
            T lastComment = commentList.get(commentList.size() - 1);
            // When the last element is not a CommentBean, the cursors keep whatever the previous
            // call stored.
            if (lastComment instanceof CommentBean) {
                CommentBean comment = (CommentBean) lastComment;
                this.lastLike = comment.getCommlike();
                this.lastId = comment.get_id();
            }
            return "" + this.page;
        }
    }

    /**
     * 读取本地缓存的评论数据并展示
     */
    private void loadCommentMeta() {
        // It reads the cached response for this newsId, parses it with the apply below, and passes
        // it to a new createCommentObserver, the same handler live data uses. Cached and network
        // results therefore fill the screen the same way. The first-page branch of that observer
        // starts a new list, so whichever result arrives last decides what is shown.
        Flowable.just(commentRepository.readCachedComment(this, newsId))
            .map(new Function<String, JSONObject>() {
                @Override
                public JSONObject apply(@NonNull String bytes) throws Exception {
                    // Text that is empty or is not a JSON object makes the JSONObject constructor
                    // throw JSONException.
                    return new JSONObject(bytes);
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(createCommentObserver());
    }

    /**
     * 复制文字到剪切板
     *
     * @param content 要复制的文字
     */
    private void copyToClipboard(String detail, String content) {
        // The toast is shown from the primary-clip-changed listener rather than right after the
        // copy, so it appears when the clipboard reports the change.
        final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("复制", content);
        clipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                clipboard.removePrimaryClipChangedListener(this);
                Toast.makeText(CommentListActivity.this, "已复制链接", Toast.LENGTH_SHORT).show();
            }
        });
        clipboard.setPrimaryClip(clipData);
    }

    /**
     * 分享到邮件
     */
    private void shareByEmail(String content, String url) {
        // Passing the text through htmlFromText, Html.fromHtml and toString() turns it into plain
        // text for the email body. The subject line is the app name followed by a fixed suffix.
        Spanned spanned = Html.fromHtml(BaseUtils.htmlFromText(content));
        String shareTitle = getString(R.string.app_name) + "评论分享";
        String shareContent = spanned.toString();
        ShareUtils.shareWebPage(CommentListActivity.this, shareListener, shareTitle, shareContent, thumbnail, url, SHARE_MEDIA.EMAIL);
    }

    /**
     * 分享到QQ
     */
    private void shareToQq(String shareTitle, String content, String url) {
        // The body goes through the same HTML-to-plain-text conversion as email. The title is sent
        // unchanged and the thumbnail is the news image chosen in onCreate.
        Spanned spanned = Html.fromHtml(BaseUtils.htmlFromText(content));
        String shareContent = spanned.toString();
        ShareUtils.shareWebPage(CommentListActivity.this, shareListener, shareTitle, shareContent, thumbnail, url, SHARE_MEDIA.QQ);
    }

    /**
     * 分享到qzone，只传标题
     */
    private void shareToQzone(String shareTitle, String url) {
        // QQ Zone gets only a title; the content argument is always the empty string.
        ShareUtils.shareWebPage(CommentListActivity.this, shareListener, shareTitle, "", thumbnail, url, SHARE_MEDIA.QZONE);
    }

    /**
     * 分享到微博，同一个字符串既作为标题也作为正文
     */
    private void shareToSina(String content, String url) {
        // One sentence is used as both title and body, so the callers build the whole message in
        // content.
        ShareUtils.shareWebPage(CommentListActivity.this, shareListener, content, content, thumbnail, url, SHARE_MEDIA.SINA);
    }

    /**
     * 发送短信，只传文字
     */
    private void shareBySms(String content, String url) {
        // Only text is handed to the SMS share, so the link reaches the message only because
        // showSharePopup already put it inside content.
        new ShareAction(this).withText(content).setPlatform(SHARE_MEDIA.SMS).setCallback(shareListener).share();
    }

    /**
     * 微信好友分享
     */
    private void shareToWechat(String title, String content, String url) {
        // The body is converted to plain text in the same way as for QQ and email.
        Spanned spanned = Html.fromHtml(BaseUtils.htmlFromText(content));
        String shareContent = spanned.toString();
        ShareUtils.shareWebPage(CommentListActivity.this, shareListener, title, shareContent, thumbnail, url, SHARE_MEDIA.WEIXIN);
    }

    /**
     * 微信收藏，content 固定为空字符串
     */
    private void shareToWechatFavorite(String title, String url) {
        // WeChat favorites gets the title and the link with empty content.
        ShareUtils.shareWebPage(CommentListActivity.this, shareListener, title, "", thumbnail, url, SHARE_MEDIA.WEIXIN_FAVORITE);
    }

    /**
     * 微信朋友圈，content 固定为空字符串
     */
    private void shareToWechatCircle(String title, String url) {
        // WeChat Moments gets the title and the link with empty content, so the whole message must
        // already be in the title.
        ShareUtils.shareWebPage(CommentListActivity.this, shareListener, title, "", thumbnail, url, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /**
     * 分享到Facebook
     */
    private void shareToFacebook(String title, String url) {
        // Facebook gets the title and the link with empty content.
        ShareUtils.shareWebPage(CommentListActivity.this, shareListener, title, "", thumbnail, url, SHARE_MEDIA.FACEBOOK);
    }

    /**
     * 显示分享面板
     * <p>
     * 一个 PopupWindow，包含上下两栏：上栏为 {@link #shareItems}（生成图片 / 微信朋友圈 / 微信好友 / QQ /
     * 微博 / 微信收藏 / QQ空间 / Facebook），下栏为 {@link #copyItems}（短信 / 邮件 / 复制链接）。
     * </p>
     *
     * @param commentId 被分享的评论主键，用于拼接分享链接
     */
    private void showSharePopup(String commentId) {
        // Every call inflates a new layout and creates a new PopupWindow, so the rows built below
        // are never reused between calls. Callers must fill buildPicBean first, because the click
        // handlers read its title and comment.
        final LinearLayout sharehonour = (LinearLayout)
                getLayoutInflater().inflate(R.layout.dialog_new_content_comment_share, null);
        BaseUtils.showEditUserHint(sharehonour, this);
        LinearLayout llFirst = (LinearLayout) sharehonour.findViewById(R.id.ll_first);
        LinearLayout llSecond = (LinearLayout) sharehonour.findViewById(R.id.ll_second);
        TextView tvCancel = (TextView) sharehonour.findViewById(R.id.tv_cancel);

        // Match-parent width and wrap-content height, so the panel spans the screen width and is
        // as tall as its rows.
        final PopupWindow popupWindow = new PopupWindow(sharehonour, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.popupwindow_bottom);
        popupWindow.setFocusable(true);
        // Being focusable and touchable outside, with a background drawable set, lets outside taps
        // and the back key close the popup.
        popupWindow.setOutsideTouchable(true);
        ColorDrawable background = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // The popup is anchored to the root layout at bottom centre. Rows are added to it after it
        // is shown.
        popupWindow.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Each row is tagged with its ShareBean tag, and the click handler picks the channel by
        // comparing that tag to fixed strings. The tags set in initShareItems must match these
        // strings exactly; a tag with no matching branch only closes the popup.
        for (int i = 0; i < shareItems.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.new_content_comment_share_item, sharehonour, false);
            view.setTag(shareItems.get(i).getTag());
            TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
            ImageView ivValue = (ImageView) view.findViewById(R.id.iv_logo);
            tvValue.setText(shareItems.get(i).getTitle());
            ivValue.setImageResource(shareItems.get(i).getDrawable());
            llFirst.addView(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link is built from the commentId captured from this method's argument,
                    // so a popup always shares the comment it was opened for even if another post
                    // happens later.
                    String commentUrl = "http://share.newsapp.example/comment/" + commentId;
                    popupWindow.dismiss();
                    if (!view.getTag().toString().equals("buildpic")) {
                        // 其它渠道使用同一个 URL，按 tag 调用不同的分享接口
                        if (view.getTag().toString().equals("wxfriendcircle")) {
                            // WeChat Moments, Weibo, favorites, QQ Zone and Facebook all use one
                            // sentence made of the app name, the user's nickname and the news
                            // title. WeChat friend and QQ friend instead get a short title and a
                            // separate body that carries the news title.
                            String shareTitle = getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "发表了对《" + buildPicBean.getTitle() + "》的评论，快来跟帖吧！";
                            shareToWechatCircle(shareTitle, commentUrl);
                        } else if (view.getTag().toString().equals("wxfriend")) {
                            String shareTitle = "来自好友" + UserSession.currentUser.getNickyname() + "的评论";
                            String content = "《" + buildPicBean.getTitle() + "》快来跟帖吧!";
                            shareToWechat(shareTitle, content, commentUrl);
                        } else if (view.getTag().toString().equals("qqfriend")) {
                            String shareTitle = "来自好友" + UserSession.currentUser.getNickyname() + "的评论";
                            String content = "《" + buildPicBean.getTitle() + "》快来跟帖吧!";
                            shareToQq(shareTitle, content, commentUrl);
                        } else if (view.getTag().toString().equals("sina")) {
                            String share = getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "发表了对《" + buildPicBean.getTitle() + "》的评论，快来跟帖吧！";
                            shareToSina(share, commentUrl);
                        } else if (view.getTag().toString().equals("wxcoll")) {
                            String share = getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "发表了对《" + buildPicBean.getTitle() + "》的评论，快来跟帖吧！";
                            shareToWechatFavorite(share, commentUrl);
                        } else if (view.getTag().toString().equals("qqzone")) {
                            String shareTitle = getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "发表了对《" + buildPicBean.getTitle() + "》的评论，快来跟帖吧！";
                            shareToQzone(shareTitle, commentUrl);
                        } else if (view.getTag().toString().equals("facebook")) {
                            String share = getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "发表了对《" + buildPicBean.getTitle() + "》的评论，快来跟帖吧！";
                            shareToFacebook(share, commentUrl);
                        }
                    } else {
                        // This opens the picture page with buildPicBean under the extra key
                        // "buildpic", which is the row's tag. Request code 1911 must match the
                        // check in onActivityResult, which then shares the image the page
                        // produced.
                        if (buildPicBean != null) {
                            // 生成图片：跳转到生成图片页，通过结果回调拿到图片后再分享
                            Intent intent = new Intent(CommentListActivity.this, NewsBuildPicActivity.class);
                            intent.putExtra(view.getTag().toString(), buildPicBean);
                            startActivityForResult(intent, 1911);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        }
                    }
                }
            });
        }

        // The second row holds SMS, email and copy link; its rows are built the same way as the
        // first row's.
        for (int i = 0; i < copyItems.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.new_content_comment_share_item, sharehonour, false);
            view.setTag(copyItems.get(i).getTag());
            TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
            ImageView ivValue = (ImageView) view.findViewById(R.id.iv_logo);
            tvValue.setText(copyItems.get(i).getTitle());
            ivValue.setImageResource(copyItems.get(i).getDrawable());
            llSecond.addView(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    String commentUrl = "http://share.newsapp.example/comment/" + commentId;
                    if (view.getTag().toString().equals("sms")) {
                        // SMS and email embed the nickname, the news title, the padded comment and
                        // the link in one string. The only difference is the colon before the
                        // link: ASCII for SMS, full-width for email.
                        String share = "来自" + getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "对《" + buildPicBean.getTitle() + "》的评论：“" + buildPicBean.getComment() + "”。下载" + getString(R.string.app_name) + "，查看更多精彩评论:" + commentUrl;
                        shareBySms(share, commentUrl);
                    } else if (view.getTag().toString().equals("email")) {
                        String share = "来自" + getString(R.string.app_name) + "好友" + UserSession.currentUser.getNickyname() + "对《" + buildPicBean.getTitle() + "》的评论：“" + buildPicBean.getComment() + "”。下载" + getString(R.string.app_name) + "，查看更多精彩评论：" + commentUrl;
                        shareByEmail(share, commentUrl);
                    } else if (view.getTag().toString().equals("copylink")) {
                        // Only the link is placed on the clipboard; the comment text is passed as
                        // detail but is not copied.
                        copyToClipboard(buildPicBean.getComment(), commentUrl);
                    }
                }
            });
        }

    }

    /**
     * 创建评论列表请求的订阅者，根据返回的 JSON 更新广告、热门评论、排序栏与评论列表
     */
    private ErrorToastSubscriber<JSONObject> createCommentObserver() {
        // A new subscriber is made for every request, both cached and live. Its success handler
        // fills the sections and then calls handleMessage directly on the main thread.
        return new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {

            @Override
            protected void active(JSONObject baseObj) {
                // The loading image and progress bar are hidden for every successful result,
                // whether or not it contains comments.
                loadingImage.setVisibility(View.GONE);
                hideProgressBar();
                try {
                    JSONObject objData = baseObj.getJSONObject("data");
                    Gson gson = new Gson();
                    // 只有第一页需要加载广告与热门评论
                    if (isFirstPage) {
                        // A key counts as present only when it exists and its string form is not
                        // "[]". An empty array skips the update, so earlier ads or hot comments
                        // stay on screen.
                        if (objData.has("ads") && !objData.get("ads").toString().equals("[]")) {
                            JSONArray jsonArray = objData.getJSONArray("ads");
                            Type type = new TypeToken<List<AdBean>>() {
                            }.getType();
                            List<AdBean> rows = gson.fromJson(jsonArray.toString(), type);
                            adsAdapter.setItems(rows);
                            adsAdapter.notifyDataSetChanged();
                        }
                        if (objData.has("hotDiscuss") && !objData.get("hotDiscuss").toString().equals("[]")) {
                            JSONArray jsonArray = objData.getJSONArray("hotDiscuss");
                            Type type = new TypeToken<List<HotCommetNews>>() {
                            }.getType();
                            List<HotCommetNews> hotComments = gson.fromJson(jsonArray.toString(), type);
                            hotCommentAdapter.setItems(hotComments);
                        }
                        // Starting a new list here is what makes a pull-to-refresh or a sort
                        // change replace the rows instead of appending to them. Later pages keep
                        // appending to this same list.
                        comments = new ArrayList<>();
                    }
                    // 更新排序栏上的评论总数
                    if (objData.has("topic") && !objData.get("topic").toString().equals("[]")) {
                        JSONObject objTopic = objData.getJSONObject("topic");
                        if (objTopic.has("comm_nums")) {
                            String comm_nums = objTopic.getString("comm_nums");
                            sortAdapter.setCount(comm_nums);
                        }
                    }
                    // 是否还有下一页
                    if (objData.has("is_page")) {
                        if (objData.getInt("is_page") == 0) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                            page = isFirstPage ? 2 : page + 1;
                        }
                    }

                    // rows is required. If it is missing, getJSONArray throws JSONException and
                    // the catch below sends message 387 instead of drawing anything.
                    JSONArray jsonArray = objData.getJSONArray("rows");
                    Type type = new TypeToken<List<CommentBean>>() {
                    }.getType();
                    List<CommentBean> msgs = gson.fromJson(jsonArray.toString(), type);
                    if (msgs != null) {
                        if (msgs.size() > 0) {
                            comments.addAll(msgs);

                            // 第一页且存在广告评论时，将 MimiAds 插入到 mimiComment_point 指定的位置
                            if (isFirstPage && objData.has("mimiAds") &&
                                    !objData.get("mimiAds").toString().equals("[]")
                                    && baseObj.has("mimiComment_point") &&
                                    baseObj.getJSONObject("mimiComment_point").has("content")) {
                                int content = baseObj.getJSONObject("mimiComment_point").getInt("content");
                                // content is a 1-based position. With content 3 and 10 comments
                                // the ad is inserted at index 2 and becomes the third row. Values
                                // of 0 or less are ignored, and the size check keeps add() inside
                                // the list bounds.
                                if (content > 0 && comments.size() >= content - 1) {
                                    String ready_title = baseObj.getJSONObject("mimiComment_point").getString("ready_title");
                                    MimiAds bean = gson.fromJson(objData.get("mimiAds")
                                            .toString(), MimiAds.class);
                                    bean.setReadyTitle(ready_title);
                                    comments.add(content - 1, bean);
                                }
                            }
                            // Message 385 de-duplicates and redraws the rows; MSG_EMPTY shows the
                            // empty state only if the whole list is still empty. Either way
                            // handleMessage's closing steps run.
                            Message msg = NetworkRequest.createMessage(385);
                            handleMessage(msg);
                        } else {
                            Message msg = NetworkRequest.createMessage(MSG_EMPTY);
                            handleMessage(msg);
                        }
                        // 评论不足 3 条时显示热门评论的标题、列表与底部区块
                        if (isFirstPage) {
                            // On first-page results only, the three hot-comment sections are shown
                            // when fewer than 3 rows are loaded, counting an inserted ad. With 2
                            // rows they are visible; with 3 they are hidden. Later pages never
                            // change their visibility.
                            hotTitleAdapter.setVisible(comments.size() < 3);
                            hotCommentAdapter.setVisible(comments.size() < 3);
                            loadMoreAdapter.setVisible(
                                    comments.size() < 3);
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures send 387. handleMessage has no case for it, so only its
                    // closing steps run: the send button is re-enabled, the loading logo is hidden
                    // and the final refreshLayout calls are made.
                    Message msg = NetworkRequest.createMessage(387);
                    handleMessage(msg);

                    DebugLog.w(TAG, "评论列表请求失败 e", e.getMessage());
                }
            }

            // super.onError handles the toast. Every failure then goes through message 387, so
            // handleMessage's closing steps run the same way as after a parse failure.
            @Override
            public void onError(Throwable e) {
                hideProgressBar();
                super.onError(e);
                // 失败时走统一失败消息
                Message msg = NetworkRequest.createMessage(387);
                handleMessage(msg);
            }
        };
    }

    /**
     * 构造回复评论请求的参数
     *
     * @param subject 回复的内容
     * @param captcha 验证码 token（用于人机校验）
     */
    private Map<String, String> buildLikeParams(String subject, String captcha) {
        // Only replyToComment calls this, and it reads comments at selectedIndex, so selectedIndex
        // must be a valid index when it is called. Both pid and cid are set to the target's _iid,
        // unlike buildCommentParams, which uses replyId and replyCid. The bread variant adds type
        // from lifeType; the captcha token travels as h-captcha-response.
        Map<String, String> paramsMap = new HashMap<>();
        String iid = comments.get(selectedIndex).get_iid();
        if (commentType.equals("bread")) {
            paramsMap.put("token", UserSession.token);
            paramsMap.put("sbID", BaseUtils.loadClientId(this));
            paramsMap.put("nid", newsId);
            paramsMap.put("uname", UserSession.currentUser.getNickyname());
            paramsMap.put("pid", iid);
            paramsMap.put("cid", iid);
            paramsMap.put("type", lifeType);
            paramsMap.put("subject", subject);
            paramsMap.put("ip", BaseUtils.getConfigValue(this));
            paramsMap.put("device", BaseUtils.getDeviceModel());
            paramsMap.put("lat", "" + BaseUtils.getLatitude());
            paramsMap.put("lng", "" + BaseUtils.getLongitude());
            paramsMap.put("h-captcha-response", captcha);
        } else {
            paramsMap.put("token", UserSession.token);
            paramsMap.put("sbID", BaseUtils.loadClientId(this));
            paramsMap.put("nid", newsId);
            paramsMap.put("uname", UserSession.currentUser.getNickyname());
            paramsMap.put("pid", iid);
            paramsMap.put("cid", iid);
            paramsMap.put("subject", subject);
            paramsMap.put("ip", BaseUtils.getConfigValue(this));
            paramsMap.put("device", BaseUtils.getDeviceModel());
            paramsMap.put("lat", "" + BaseUtils.getLatitude());
            paramsMap.put("lng", "" + BaseUtils.getLongitude());
            paramsMap.put("h-captcha-response", captcha);
        }
        return paramsMap;
    }

    /**
     * 构造发布评论请求的参数
     * <p>
     * bread 类型带 type 参数；其它类型带 cid / pid。昵称为空时使用空字符串。
     * </p>
     */
    private Map<String, String> buildCommentParams(String commentType, String subject, String captcha) {
        // A null or empty nickname is sent as "". The commentType parameter hides the field of the
        // same name, and the callers shown pass the field. For types other than bread, cid and pid
        // hold whatever onReply last stored; in this class only the MSG_COMMENT_ADDED case clears
        // them.
        String uname = UserSession.currentUser.getNickyname();
        if (BaseUtils.isEmptyOrNull(uname)) {
            uname = "";
        }
        Map<String, String> paramsMap = new HashMap<>();
        if (commentType.equals("bread")) {
            paramsMap.put("token", UserSession.token);
            paramsMap.put("sbID", BaseUtils.loadClientId(this));
            paramsMap.put("nid", newsId);
            paramsMap.put("uname", uname);
            paramsMap.put("type", lifeType);
            paramsMap.put("subject", subject);
            paramsMap.put("ip", BaseUtils.getConfigValue(this));
            paramsMap.put("device", BaseUtils.getDeviceModel());
            paramsMap.put("lat", "" + BaseUtils.getLatitude());
            paramsMap.put("lng", "" + BaseUtils.getLongitude());
            paramsMap.put("h-captcha-response", captcha);
        } else {
            paramsMap.put("token", UserSession.token);
            paramsMap.put("sbID", BaseUtils.loadClientId(this));
            paramsMap.put("nid", newsId);
            paramsMap.put("cid", replyCid);
            paramsMap.put("pid", replyId);
            paramsMap.put("uname", uname);
            paramsMap.put("subject", subject);
            paramsMap.put("ip", BaseUtils.getConfigValue(this));
            paramsMap.put("device", BaseUtils.getDeviceModel());
            paramsMap.put("lat", "" + BaseUtils.getLatitude());
            paramsMap.put("lng", "" + BaseUtils.getLongitude());
            paramsMap.put("h-captcha-response", captcha);
        }
        return paramsMap;
    }

    /**
     * 弹出发布进度对话框
     * <p>
     * 不可取消的居中旋转进度框，首次调用时创建。
     * </p>
     */
    private void showPublishDialog() {
        // Any active soft keyboard is toggled away before the dialog appears. The dialog is built
        // once, with a fixed 200 by 100 pixel window and no way to cancel it, and then reused.
        // Each success or error path must dismiss it, because the user cannot.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("发布中...");
            android.view.WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
            lp.width = 200;
            lp.height = 100;
            lp.gravity = Gravity.CENTER;
            progressDialog.getWindow().setAttributes(lp);
        }
        progressDialog.show();
    }

    /**
     * 初始化评论页面 UI 控件并绑定事件
     * <p>
     * bread / yellowpage 类型可在主输入框直接编辑；其余类型主输入框不可编辑，
     * 点击后弹出 {@link NewsCommentPopupWindow}。
     * </p>
     */
    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.et_content);
        // This must run after commentType is read from the intent, which onCreate does before
        // calling initViews. Screens other than bread and yellowpage make the field unfocusable
        // and open the comment popup on tap. The window's soft-input mode is set so the keyboard
        // does not resize the layout.
        if (!commentType.equals("bread") && !commentType.equals("yellowpage")) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            contentEdit.setFocusable(false);
            contentEdit.setFocusableInTouchMode(false);
            contentEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentPopup();
                }
            });
        }

        // Empty text gives a toast, and a user who is not logged in gets the login dialog.
        // Otherwise the button is disabled until validation reports an error or a publish path
        // re-enables it. With a non-empty validateResult the send goes to commentOnNews when
        // selectedIndex is -1 and to replyToComment otherwise.
        findViewById(R.id.comment_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = contentEdit.getText().toString();
                if (BaseUtils.isEmptyOrNull(content)) {
                    Toast.makeText(CommentListActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (BaseUtils.refreshLoginState(CommentListActivity.this)) {
                        // 校验通过前禁用发布按钮
                        findViewById(R.id.comment_btn).setEnabled(false);
                        CaptchaValidator.create().setContext(CommentListActivity.this).setListener(new CaptchaValidator.CaptchaCallback() {
                            @Override
                            public void onError(int errCode, String errMsg) {
                                Util.showToast(CommentListActivity.this, errMsg);
                                findViewById(R.id.comment_btn).setEnabled(true);
                            }

                            @Override
                            public void onValidate(String token, String validateResult, String captchaMd5) {
                                if (!TextUtils.isEmpty(validateResult)) {
                                    if (selectedIndex == -1) {
                                        commentOnNews(content, "", false, validateResult);
                                    } else {
                                        replyToComment(content, "", false, validateResult);
                                    }
                                }
                            }
                        }).startValidation();
                    } else {
                        new LoginConfirmDialog(CommentListActivity.this, R.style.MediaTodayDialog).show();
                    }
                }
            }
        });

        reloadImage = (ImageView) findViewById(R.id.reLoadImage);
        loadingImage = (ImageView) findViewById(R.id.iv_bg_loading);
        // Retry hides the reload button, shows the loading logo and calls loadComments with
        // whatever page and cursor state is current.
        reloadImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 重试流程：隐藏按钮 → 显示 Loading → 再次拉取列表
                reloadImage.setVisibility(View.INVISIBLE);
                LoadingLogoManager.getInstance().show(CommentListActivity.this);
                loadComments();
            }
        });

        findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 初始化分享面板的渠道配置
     */
    private void initShareItems() {
        // The order of the adds sets the left-to-right order of each row in the share popup. The
        // tags are the strings showSharePopup compares against. The first eight go to the top row
        // and the last three to the bottom row.
        ShareBean shareBean = new ShareBean();
        shareBean.setTag("buildpic");
        shareBean.setTitle("生成图片");
        shareBean.setDrawable(R.drawable.icon_build_pic);
        shareItems.add(shareBean);
        shareBean = new ShareBean();
        shareBean.setTag("wxfriendcircle");
        shareBean.setTitle("微信朋友圈");
        shareBean.setDrawable(R.drawable.icon_wechat_friend_circle);
        shareItems.add(shareBean);
        shareBean = new ShareBean();
        shareBean.setTag("wxfriend");
        shareBean.setTitle("微信好友");
        shareBean.setDrawable(R.drawable.icon_wechat);
        shareItems.add(shareBean);
        shareBean = new ShareBean();
        shareBean.setTag("qqfriend");
        shareBean.setTitle("QQ好友");
        shareBean.setDrawable(R.drawable.icon_qq);
        shareItems.add(shareBean);
        shareBean = new ShareBean();
        shareBean.setTag("sina");
        shareBean.setTitle("新浪微博");
        shareBean.setDrawable(R.drawable.icon_sina);
        shareItems.add(shareBean);
        shareBean = new ShareBean();
        shareBean.setTag("wxcoll");
        shareBean.setTitle("微信收藏");
        shareBean.setDrawable(R.drawable.icon_wechat_coll);
        shareItems.add(shareBean);
        shareBean = new ShareBean();
        shareBean.setTag("qqzone");
        shareBean.setTitle("QQ空间");
        shareBean.setDrawable(R.drawable.icon_qq_zone);
        shareItems.add(shareBean);
        shareBean = new ShareBean();
        shareBean.setTag("facebook");
        shareBean.setTitle("Facebook");
        shareBean.setDrawable(R.drawable.icon_facebook);
        shareItems.add(shareBean);
        shareBean = new ShareBean();
        shareBean.setTag("sms");
        shareBean.setTitle("短信");
        shareBean.setDrawable(R.drawable.icon_sms);
        copyItems.add(shareBean);
        shareBean = new ShareBean();
        shareBean.setTag("email");
        shareBean.setTitle("邮件");
        shareBean.setDrawable(R.drawable.icon_email);
        copyItems.add(shareBean);
        shareBean = new ShareBean();
        shareBean.setTag("copylink");
        shareBean.setTitle("复制链接");
        shareBean.setDrawable(R.drawable.icon_copylink);
        copyItems.add(shareBean);
    }

    /**
     * 取出配置中的 mimiComment_point 子对象
     */
    private static JSONObject extractMimiPoint(JSONObject baseObj) throws Exception {
        // getJSONObject throws when the config has no mimiComment_point. In loadComments this step
        // is followed by a fallback to an empty JSONObject.
        return baseObj.getJSONObject("mimiComment_point");
    }

    /**
     * 把 mimiPoint 合并进评论列表的返回对象
     */
    private static JSONObject attachMimiPoint(JSONObject baseObj, JSONObject mimiPoint) throws Exception {
        // The same response object is changed and returned. With an empty point object, the
        // observer's has("content") check fails and no ad row is inserted.
        baseObj.put("mimiComment_point", mimiPoint);
        return baseObj;
    }

    /**
     * 提交评论弹层的内容
     * <p>
     * 按 selectedIndex 是否为 -1 决定走 {@link #commentOnNews(String, String, boolean, String)}
     * 或 {@link #replyToComment(String, String, boolean, String)}。
     * </p>
     *
     * @param content      用户输入的文字
     * @param isMerchant   是否勾选商家代码
     * @param captchaToken 验证码 token
     */
    private void submitComment(String content, boolean isMerchant, String captchaToken) {
        // content is only checked for emptiness; the text actually sent is read again from the
        // popup together with its facebag. The popup is closed as soon as the request starts,
        // whatever the outcome.
        if (!TextUtils.isEmpty(content)) {
            if (BaseUtils.refreshLoginState(CommentListActivity.this)) {
                String replyUserName = commentPopup.getContentText();
                String facebag = commentPopup.getFacebag();
                if (selectedIndex == -1) {
                    commentOnNews(replyUserName, facebag, isMerchant, captchaToken);
                } else {
                    replyToComment(replyUserName, facebag, isMerchant, captchaToken);
                }
                commentPopup.dismiss();
            } else {
                new LoginConfirmDialog(CommentListActivity.this, R.style.MediaTodayDialog).show();
            }
        } else {
            Toast.makeText(CommentListActivity.this, "内容为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载评论列表
     * <ol>
     *     <li>读取配置并取出 mimiComment_point，失败时使用空对象</li>
     *     <li>用 {@link #resolvePageParam(List)} 构造分页参数并请求评论列表</li>
     *     <li>合并两者的结果；第一页时写入缓存</li>
     *     <li>在主线程交给 {@link #createCommentObserver()} 处理</li>
     * </ol>
     */
    private void loadComments() {
        // The config request runs next to the comment request. attachMimiPoint then puts the
        // config's point object into the comment response, so the observer can read both from one
        // object.
        Flowable<JSONObject> configObservable = ConfigRepository.getInstance().loadConfig(this)
                .map(baseObj -> extractMimiPoint(baseObj))
                .onErrorReturnItem(new JSONObject())
                .subscribeOn(Schedulers.newThread());

        // resolvePageParam must run before the map is filled, because it updates the lastId and
        // lastLike values put in just below. On page 1 both are "0".
        String pageStr = resolvePageParam(comments);
        Map<String, String> commentArgs = new HashMap<>();
        commentArgs.put("nid", newsId);
        commentArgs.put("token", UserSession.token);
        commentArgs.put("lastid", lastId);
        commentArgs.put("commlike", lastLike);
        commentArgs.put("page", pageStr);
        commentArgs.put("sbID", BaseUtils.loadClientId(this));
        commentArgs.put("version", "202211263");
        // sortType is the value set by onSortChanged and starts at 0.
        commentArgs.put("issort", "" + sortType);

        Flowable<JSONObject> commentObservable = commentRepository.getCommentList(commentArgs);

        Flowable.zip(commentObservable, configObservable, (baseObj, mimiPoint) -> attachMimiPoint(baseObj, mimiPoint))
                .map(new Function<JSONObject, JSONObject>() {
                    @Override
                    public JSONObject apply(@NonNull JSONObject baseObj) throws Exception {
                        // Only first-page results are cached, and what is stored is the merged
                        // response including mimiComment_point. That is the text loadCommentMeta
                        // parses on a later visit.
                        if (isFirstPage) {
                            // 缓存第一页
                            commentRepository.cacheComment(CommentListActivity.this, baseObj.toString(), newsId);
                        }
                        return baseObj;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createCommentObserver());
    }

    /**
     * 回复评论
     * <p>
     * 成功后更新被回复评论的回复列表，并通过 EventBus 通知其它页面。
     * </p>
     *
     * @param replyUserName 回复的内容
     * @param facebag       表情，可为空
     * @param isMerchant    是否勾选商家代码
     * @param captchaToken  验证码 token
     */
    private void replyToComment(String replyUserName, String facebag, boolean isMerchant, final String captchaToken) {
        // The target comment is captured before the request, so the success handler changes that
        // object even if selectedIndex changes while the request is in flight.
        showPublishDialog();
        if (selectedIndex == -1) {
            return;
        }
        final CommentBean comment = comments.get(selectedIndex);
        Map<String, String> paramsMap = buildLikeParams(replyUserName, captchaToken);
        // facebag and merchantCode are added only when set, so a plain text reply sends neither
        // key.
        if (!TextUtils.isEmpty(facebag)) {
            paramsMap.put("facebag", facebag);
        }
        if (isMerchant) {
            paramsMap.put("merchantCode", "1");
        }

        commentRepository.postComment(paramsMap, commentType).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {
            @Override
            protected void active(JSONObject baseObj) {
                JSONObject objData = null;
                try {
                    objData = baseObj.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 评论数据在 data 字段中
                Type type = new TypeToken<CommentBean>() {
                }.getType();
                Gson gson = new Gson();
                if (objData == null) {
                    onError(new Exception());
                    return;
                }
                String messageSubject = objData.optString("subject");
                CommentBean bean = gson.fromJson(objData.toString(), type);
                // When the target already has replies, the new one goes to the front and rpnums
                // goes up by one, for example "4" becomes "5". A non-numeric rpnums is left
                // unchanged because the exception is swallowed. Otherwise the reply list is
                // created if missing, cleared, given this single reply, and rpnums is set to "1".
                if (comment.getChlids() != null && !comment.getChlids().isEmpty()) {
                    CommentBean.ChlidsEntity chlidsEntity = new CommentBean.ChlidsEntity();
                    chlidsEntity.setSubject(messageSubject);
                    chlidsEntity.setCid(bean.getCid());
                    chlidsEntity.setName(UserSession.currentUser.getNickyname());
                    chlidsEntity.setReplyname(bean.getReplyname());
                    comment.getChlids().add(0, chlidsEntity);
                    try {
                        int rpnums = Integer.parseInt(comment.getRpnums()) + 1;
                        comment.setRpnums("" + rpnums);
                    } catch (Exception e) {
                    }
                } else {
                    // 尚无回复时新建回复列表
                    if (comment.getChlids() == null) {
                        ArrayList<CommentBean.ChlidsEntity> chlidses = new ArrayList<>();
                        comment.setChlids(chlidses);
                    }
                    comment.getChlids().clear();
                    CommentBean.ChlidsEntity chlidsEntity = new CommentBean.ChlidsEntity();
                    chlidsEntity.setCid(bean.getCid());
                    chlidsEntity.setSubject(messageSubject);
                    chlidsEntity.setName(UserSession.currentUser.getNickyname());
                    chlidsEntity.setReplyname(bean.getReplyname());
                    comment.getChlids().add(chlidsEntity);
                    comment.setRpnums("1");
                }
                // The parent's cid is overwritten with the cid from the response and its avatar
                // with the current user's photo before the list is redrawn.
                comment.setCid(bean.getCid());
                comment.setAvatar(UserSession.currentUser.getPhoto());

                updateAfterReply(comment);
                // 通过 EventBus 通知其它页面
                CommentBean commentBean = new CommentBean();
                commentBean.setCid(bean.getCid());
                commentBean.setSubject(messageSubject);
                commentBean.setName(UserSession.currentUser.getNickyname());
                commentBean.setReplyname(bean.getReplyname());
                commentBean.setSubject(messageSubject);
                commentBean.setAvatar(UserSession.currentUser.getPhoto());
                // 本页收到带此 tag 的事件时忽略
                commentBean.setTag("CommentListActivity");
                EventBus.getDefault().post(commentBean);
            }

            @Override
            public void onError(Throwable e) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                findViewById(R.id.comment_btn).setEnabled(true);
                if (e instanceof ResultException) {
                    Toast.makeText(CommentListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    showPublishError();
                }
                return;
            }
        });
    }

    /**
     * 发布评论
     * <p>
     * 成功后调用 {@link #insertComment(CommentBean)} 把评论插入列表，并通过 EventBus 通知其它页面。
     * </p>
     */
    private void commentOnNews(String replyUsername, String facebag, boolean isMerchant, String captchaToken) {
        // The parameters are built from the commentType field. For non-bread types they include
        // replyId and replyCid, which are empty unless an earlier onReply set them.
        showPublishDialog();
        Map<String, String> paramsMap = buildCommentParams(commentType, replyUsername, captchaToken);
        if (!TextUtils.isEmpty(facebag)) {
            paramsMap.put("facebag", facebag);
        }
        if (isMerchant) {
            paramsMap.put("merchantCode", "1");
        }

        commentRepository.postComment(paramsMap, commentType).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {
            @Override
            protected void active(JSONObject baseObj) {
                Gson gson = new Gson();
                // 评论数据在 data 字段中
                JSONObject objData = null;
                try {
                    objData = baseObj.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing or empty data object is handled as a failure by calling this
                // subscriber's own onError with a plain Exception. Since that is not a
                // ResultException, the network error toast is shown and the dialog is closed.
                if (objData == null || objData.length() == 0) {
                    onError(new Exception());
                    return;
                }
                Type type = new TypeToken<CommentBean>() {
                }.getType();
                CommentBean bean = gson.fromJson(objData.toString(), type);

                // 补全昵称 / 头像 / 等级等展示字段
                bean.setName(UserSession.currentUser.getNickyname());
                bean.setAvatar(UserSession.currentUser.getPhoto());
                bean.setLevel_title(UserSession.currentUser.getLevel_title());

                // insertComment stores this same object in the list. Setting type to "1"
                // afterwards therefore also changes the row in the list, not only the event that
                // is posted.
                insertComment(bean);
                bean.setType("1");
                EventBus.getDefault().post(bean);
            }

            @Override
            public void onError(Throwable e) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                findViewById(R.id.comment_btn).setEnabled(true);
                if (e instanceof ResultException) {
                    Toast.makeText(CommentListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    showPublishError();
                }
                return;
            }
        });
    }

    /**
     * 点击回复某条评论
     * <p>
     * 记录回复位置与 pid / cid；bread / yellowpage 类型让主输入框获取焦点并弹出键盘，
     * 其它类型弹出评论输入弹层。
     * </p>
     */
    @Override
    public void onReply(int position) {
        // The adapter's position indexes the comments list directly. replyId is the row's _id, and
        // replyCid is its cid or, when that is empty, the _id again. A row with _id "a1" and an
        // empty cid gives "a1" for both, while cid "c9" gives pid "a1" and cid "c9". Any
        // exception, such as an out-of-range position, is swallowed.
        try {
            this.selectedIndex = position;
            DebugLog.e(TAG, "positionvalue" + position);
            CommentBean comment = comments.get(position);
            replyId = comment.get_id();
            if (BaseUtils.isEmptyOrNull(comment.getCid())) {
                replyCid = replyId;
            } else {
                replyCid = comment.getCid();
            }
            // News-type screens open the comment popup. Bread and yellowpage make the main field
            // focusable, give it focus and show the keyboard so the reply is typed there.
            if (!commentType.equals("bread") && !commentType.equals("yellowpage")) {
                showCommentPopup();
            } else {
                contentEdit.setFocusableInTouchMode(true);
                contentEdit.setFocusable(true);
                contentEdit.requestFocus();
                BaseUtils.showSoftInputDelayed(this, contentEdit);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 点赞状态同步：其它页面发生点赞变化
     * <p>
     * 事件不是本页发出且 {@link CommentAdapter} 确实有更新时才刷新列表。
     * </p>
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void likeChange(CommentLikeEvent event) {
        // Events this instance posted are skipped by comparing object identity with the source.
        // updateComment reports whether a row actually changed, so the list is redrawn only when
        // one did.
        if (event.getSource() != this) {
            if (contentAdapter.updateComment(event.getCommentId(), event.getLikeCount(), event.getLikeState())) {
                contentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 切换评论排序
     * <p>
     * 排序类型变化时重置分页并重新加载。
     * </p>
     */
    @Override
    public void onSortChanged(int type) {
        // Tapping the sort that is already active does nothing. Setting page to 1 makes
        // resolvePageParam clear the cursors, and the observer's first-page branch replaces the
        // list with the newly sorted rows.
        if (sortType != type) {
            sortType = type;
            page = 1;
            showProgressBar(false, true, "");
            loadComments();
        }
    }

    /**
     * 显示评论弹层，首次调用时创建 {@link NewsCommentPopupWindow}
     */
    public void showCommentPopup() {
        // The popup is created once and reused, so typed text stays between openings until a
        // success calls setPendingClear. Its callback passes content, the merchant flag and the
        // captcha result to submitComment.
        if (commentPopup == null) {
            commentPopup = new NewsCommentPopupWindow(this,
                    (content, isMerchant, validateResult) -> submitComment(content, isMerchant, validateResult));
        }
        commentPopup.showPopup(this);
    }

    /**
     * 生成图片页的结果回调
     * <p>取出 {@link NewsBuildPicActivity#sharedBitmap} 并分享图片。</p>
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picture is read from a static field of NewsBuildPicActivity rather than from the
        // result Intent. Other request codes, a result other than RESULT_OK, or a null bitmap
        // share nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1911) {
            if (resultCode == RESULT_OK) {
                Bitmap bm = NewsBuildPicActivity.sharedBitmap;
                if (bm != null) {
                    ShareUtils.shareImageToBoard(this, shareListener, bm);
                }
            }
        }
    }

    /**
     * <ol>
     *     <li>解析 Intent 参数并记录统计</li>
     *     <li>初始化 Repository、VirtualLayoutManager 以及各个 Adapter</li>
     *     <li>读取缓存并拉取评论列表</li>
     *     <li>在 SmartRefreshLayout 上绑定上拉加载 / 下拉刷新</li>
     * </ol>
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentRepository = new CommentRepository();
        // getExtras must not be null, or every read here throws. uid and, further down,
        // comment_type are read without defaults, so they are null when the extra is missing.
        newsId = getIntent().getExtras().getString("_id");
        tid = getIntent().getExtras().getInt("tid");
        author = getIntent().getExtras().getString("author", "");
        source = getIntent().getExtras().getString("source_name", "");
        newsTitle = getIntent().getExtras().getString("title", "");
        tabName = getIntent().getExtras().getString("news_tab_name", "澳洲");
        userId = getIntent().getExtras().getString("uid");
        fromPush = getIntent().getExtras().getBoolean("from_avos_push", false);
        try {
            // A missing or wrongly typed newsContentBean leaves newsContent null. Later code
            // either guards it with a null check or wraps its use in a try.
            newsContent = (NewsContentBean) getIntent().getExtras().getSerializable("newsContentBean");
        } catch (Exception e) {
        }
        // 推送打开与普通进入记录不同的统计事件
        if (fromPush) {
            try {
                UserUtils.sendEvent("打开推送", "评论推送", newsTitle);
            } catch (Exception e) {
                DebugLog.e(TAG, "打开推送统计出错");
            }
        } else {
            JSONObject recordObj = new JSONObject();
            UserUtils.trackEvent(this, "进入新闻评论列表", recordObj);
        }

        try {
            // The first news photo becomes the thumbnail for every shareWebPage call. A missing
            // bean or an empty list falls back to "".
            thumbnail = newsContent.getPhoto().get(0);
        } catch (Exception e) {
            thumbnail = "";
        }

        DebugLog.logEvent(TAG, "nid", this.newsId, "tid", "" + tid, "uid", userId);

        setContentView(R.layout.activity_comment);
        EventBus.getDefault().register(this);

        recyclerView = (RecyclerView) findViewById(R.id.freshlist);
        VirtualLayoutManager layoutmanager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutmanager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // The sections are created in their on-screen order: ads, sort bar, empty state, comments,
        // hot title, hot list, hot footer. The observer and handleMessage address each section
        // through its own adapter field.
        final DelegateAdapter delegateAdapter = new DelegateAdapter(layoutmanager, false);
        recyclerView.setAdapter(delegateAdapter);
        adsAdapter = new NewsListAdapter(new com.alibaba.android.vlayout.layout.LinearLayoutHelper(), CommentListActivity.this, "comment");
        adsAdapter.setAdsEnabled(true);
        delegateAdapter.addAdapter(adsAdapter);
        sortAdapter = new CommentSortAdapter(CommentListActivity.this, this);
        delegateAdapter.addAdapter(sortAdapter);
        emptyAdapter = new EmptyCommentAdapter(CommentListActivity.this);
        delegateAdapter.addAdapter(emptyAdapter);
        contentAdapter = new CommentAdapter(new com.alibaba.android.vlayout.layout.LinearLayoutHelper(), CommentListActivity.this, null, newsContent, newsId, tabName);
        // Registering this activity as the reply callback is what routes a tap on a row's reply
        // action to onReply.
        contentAdapter.setReplyCallback(this);
        delegateAdapter.addAdapter(contentAdapter);
        hotTitleAdapter = new HotCommentTitleAdapter(CommentListActivity.this);
        delegateAdapter.addAdapter(hotTitleAdapter);
        hotCommentAdapter = new HotCommentAdapter(CommentListActivity.this);
        delegateAdapter.addAdapter(hotCommentAdapter);
        loadMoreAdapter = new HotCommentFootAdapter(CommentListActivity.this);
        delegateAdapter.addAdapter(loadMoreAdapter);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("评论列表");

        findViewById(R.id.comment_btn).setBackgroundResource(MainActivity.solidBgRes);

        LoadingLogoManager.getInstance().show(this);
        // commentType is read after the adapters are built but before initViews, which depends on
        // it. A missing extra leaves it null, and the equals calls in initViews would then throw.
        commentType = getIntent().getExtras().getString("comment_type");

        lifeType = getIntent().getExtras().getString("life_type", "rent");

        initViews();

        // The cached load and the live load are both started here and both go through the
        // first-page branch, so whichever finishes last decides the rows shown.
        loadCommentMeta();

        loadComments();

        this.refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ScrollLoadHelper.attachRecyclerLoadMore(recyclerView, refreshLayout);
        refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);
        // The first callback reloads with the page the observer last advanced to, which fetches
        // the next page. The second resets page to 1 first, so the cursors are cleared and the
        // list is replaced.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // 上拉加载下一页
                loadComments();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // 下拉刷新重置为第一页
                page = 1;
                loadComments();
            }
        });
        refreshLayout.setRefreshHeader(new SmartListViewHead(this));
        refreshLayout.setHeaderHeight(80.0F);
        // The share items are filled last; showSharePopup builds its rows from these lists.
        initShareItems();
    }

    /**
     * 销毁时解除 EventBus 注册
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 其它页面发布回复后，把回复加入对应评论的回复列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentBean event) {
        DebugLog.w("NewsContentActivity", "event.getMsg", "" + event.getSubject());
        try {
            // Events tagged with this class name come from replyToComment here and are skipped. A
            // null tag makes equals throw inside the try, so such an event is dropped without
            // changing any row.
            if (event.getTag().equals("CommentListActivity")) {
                // 忽略本页自己发出的事件
                return;
            }
            // The event's cid is compared with each row's _id. The reply entry takes its subject,
            // facebag and reply name from the event, but the name and avatar come from the current
            // session user. The list is redrawn once for each matching row.
            for (int i = 0; i < comments.size(); i++) {
                if (comments.get(i).get_id().equals(event.getCid())) {
                    if (comments.get(i).getChlids() != null && !comments.get(i).getChlids().isEmpty()) {
                        CommentBean.ChlidsEntity chlidsEntity = new CommentBean.ChlidsEntity();
                        chlidsEntity.setSubject(event.getSubject());
                        chlidsEntity.setFacebag(event.getFacebag());
                        chlidsEntity.setName(UserSession.currentUser.getNickyname());
                        chlidsEntity.setReplyname(event.getReplyname());
                        chlidsEntity.setAvatar(UserSession.currentUser.getPhoto());

                        comments.get(i).getChlids().add(0, chlidsEntity);
                        try {
                            int rpnums = Integer.parseInt(comments.get(i).getRpnums()) + 1;
                            comments.get(i).setRpnums("" + rpnums);
                        } catch (Exception e) {
                        }
                    } else {
                        if (comments.get(i).getChlids() == null) {
                            ArrayList<CommentBean.ChlidsEntity> chlidses = new ArrayList<>();
                            comments.get(i).setChlids(chlidses);
                        }
                        comments.get(i).getChlids().clear();
                        CommentBean.ChlidsEntity chlidsEntity = new CommentBean.ChlidsEntity();
                        chlidsEntity.setSubject(event.getSubject());
                        chlidsEntity.setFacebag(event.getFacebag());
                        chlidsEntity.setName(UserSession.currentUser.getNickyname());
                        chlidsEntity.setReplyname(event.getReplyname());
                        chlidsEntity.setAvatar(UserSession.currentUser.getPhoto());
                        comments.get(i).getChlids().add(chlidsEntity);
                        comments.get(i).setRpnums("1");
                    }
                    contentAdapter.setComments(comments);
                    contentAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 按消息标识刷新列表区块，最后恢复发布按钮、隐藏 Loading 并结束刷新 / 加载状态
     */
    public void handleMessage(Message msg) {
        // The observer calls this directly on the main thread. Whatever case runs, the button is
        // re-enabled and the loading logo is hidden inside the try. The last two refreshLayout
        // calls sit outside it, so they run even when a case throws.
        try {
            switch (msg.what) {
                case 385:
                    // 去重后刷新评论列表
                    emptyAdapter.setHidden(true);
                    // removeDuplicateRows returns the list that replaces comments. The adapter,
                    // later appends and the paging cursor in resolvePageParam all work on that
                    // returned list.
                    comments = HttpDataUtils.removeDuplicateRows(comments);
                    contentAdapter.setComments(comments);
                    DebugLog.w(TAG, "评论列表请求成功 size", comments.size() + "");
                    contentAdapter.notifyDataSetChanged();
                    break;
                case MSG_EMPTY:
                    // 列表为空时显示空状态
                    if (comments.size() <= 0) {
                        emptyAdapter.setHidden(false);
                    }
                    break;
                case MSG_COMMENT_ADDED: {
                    // 收起输入法；取出发布的评论准备插入
                    emptyAdapter.setHidden(true);
                    if (this.inputMethodManager == null) {
                        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                    contentEdit.setText("");
                    if (inputMethodManager.isActive(contentEdit)) {
                        inputMethodManager.hideSoftInputFromWindow(
                                contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // msg.obj must be a CommentBean, or the cast throws and only the closing steps
                    // after the switch run.
                    CommentBean commentBean = (CommentBean) msg.obj;
                    if (buildPicBean == null) {
                        buildPicBean = new NewsBuildPicBean();
                    }
                    buildPicBean.setComment(" " + commentBean.getSubject() + " ");
                    buildPicBean.setNickname(UserSession.currentUser.getNickyname());
                    buildPicBean.setDevice(commentBean.getDevice());
                    // The timestamp is converted the same way as in insertComment: seconds times
                    // 1000, shown as MM-dd.
                    long commentTime = Long.parseLong(commentBean.getChanged()) * 1000;
                    SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
                    Date curDate = new Date(commentTime);
                    buildPicBean.setCreated(formatter.format(curDate));
                    try {
                        buildPicBean.setPhoto(newsContent.getPhoto().get(0));
                    } catch (Exception e) {
                    }
                    // When no newsContent was passed in, the title comes from the posted comment
                    // itself.
                    if (newsContent != null) {
                        buildPicBean.setTitle(newsContent.getTitle());
                    } else {
                        buildPicBean.setTitle(commentBean.getTitle());
                    }
                    Toast.makeText(CommentListActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
                    // The share popup opens here only for the news comment type.
                    if (commentType.equals("news")) {
                        showSharePopup(commentBean.get_id());
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    int pos = 0;
                    for (; pos < comments.size() && !comments.get(pos).getCommlike().equals("0"); pos++) {
                    }
                    // When both reply ids are empty, this is a new comment and it goes in at the
                    // position found above. Unlike insertComment, no row is dropped afterwards, so
                    // the list grows by one.
                    if (BaseUtils.isEmptyOrNull(replyId) && BaseUtils.isEmptyOrNull(replyCid)) {
                        // 发布评论：插入到第一条点赞数为 0 的评论之前
                        comments.add(pos, commentBean);
                    } else {
                        // 回复评论：加入对应评论的回复列表
                        for (int i = 0; i < comments.size(); i++) {
                            CommentBean bean = comments.get(i);
                            // For a reply, the parent is found by comparing each row's _iid with
                            // the new bean's cid. The reply count is handled as in replyToComment:
                            // it goes up by one when replies exist and is set to "1" otherwise.
                            if (bean.get_iid().equals(commentBean.getCid())) {
                                if (bean.getChlids() != null && !bean.getChlids().isEmpty()) {
                                    CommentBean.ChlidsEntity model = new CommentBean.ChlidsEntity();
                                    model.setSubject(commentBean.getSubject());
                                    model.setFacebag(commentBean.getFacebag());
                                    model.setName(UserSession.currentUser.getNickyname());
                                    bean.getChlids().add(0, model);
                                    try {
                                        int rpnums = Integer.parseInt(bean.getRpnums()) + 1;
                                        bean.setRpnums("" + rpnums);
                                    } catch (Exception e) {
                                        DebugLog.e(TAG, "rpnums error");
                                    }
                                } else {
                                    if (bean.getChlids() == null) {
                                        ArrayList<CommentBean.ChlidsEntity> chlidses = new ArrayList<>();
                                        bean.setChlids(chlidses);
                                    }
                                    bean.getChlids().clear();
                                    CommentBean.ChlidsEntity model = new CommentBean.ChlidsEntity();
                                    model.setSubject(commentBean.getSubject());
                                    model.setFacebag(commentBean.getFacebag());
                                    model.setName(UserSession.currentUser.getNickyname());
                                    bean.getChlids().add(model);
                                    bean.setRpnums("1");
                                }
                            }
                        }
                    }
                    if (contentAdapter != null) {
                        contentAdapter.setComments(comments);
                        contentAdapter.notifyDataSetChanged();
                    }
                    // Clearing the reply target here means the next post made through
                    // buildCommentParams is sent as a new comment, not a reply.
                    replyId = "";
                    replyCid = "";
                }
                break;
            }
            findViewById(R.id.comment_btn).setEnabled(true);
            LoadingLogoManager.getInstance().hide();
        } catch (Exception e) {
            DebugLog.w(TAG, "e", e.getMessage());
        }
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }
}
