/*
 * Renders a comment list inside a vlayout DelegateAdapter with three row kinds: an optional header
 * comment taken from a JSONObject, ordinary comment rows from CommentBean, and ad rows for MimiAds
 * entries. getItemViewType picks the kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder routes to bindHeader, bindMimiAds or the inline comment binding. Like and
 * dislike marks are kept per comment id in the "NEWS_DATA" shared preferences and re-read on every
 * bind. Taps send requests through CommentRepository and post a CommentEvents.CommentLikeEvent on
 * the default EventBus built from the server's answer. Reply, share and report actions leave the
 * adapter through the ReplyCallback and CommentActionListener the host sets.
 */
package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.FlutterRouter;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.news.CommentLikeUserActivity;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.TucaoContentActivity;
import au.com.valtevio.today.activity.user.GrowupLevelDetailActivity;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.comment.MimiAds;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.video.VideoInfoBean;
import au.com.valtevio.today.event.CommentLikeEvent;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.ConfigRepository;
import au.com.valtevio.today.repository.CommentRepository;
import au.com.valtevio.today.repository.StatsRepository;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.UserAvatarClickSpan;
import au.com.valtevio.today.utils.LinkHandler;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.utils.FaceKeyboardManager;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.views.AuthorTopSpan;
import au.com.valtevio.today.views.DrawableImageSpan;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;
import com.qmuiteam.qmui.span.QMUITouchableSpan;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.like.LikeButton;
import com.like.countview.CountView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backing list is shared with the caller by reference: constructors and setComments store it
 * without copying. Nothing in this adapter calls a notify method, so the host that adds or removes
 * items must trigger the refresh itself.
 */
public class CommentAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "CommentAdapter";
    private Activity activity;

    private LayoutHelper layoutHelper;

    /**
     * When a header is shown, element 0 is the header's CommentBean and only the remaining
     * elements render as comment or ad rows; a null list makes getItemCount return 0.
     */
    private List<CommentBean> comments = new ArrayList<>();

    /**
     * Both listeners are optional and every use checks for null, so leaving one unset turns the
     * matching tap into a no-op.
     */
    private ReplyCallback replyCallback;
    private CommentActionListener actionListener;
    /**
     * A non-null, non-empty object switches position 0 to the header view type. bindHeader reads
     * keys such as "_id", "subject", "commlike", "type" and "nid" from it, and a missing key ends
     * header binding at that point.
     */
    private JSONObject headerJson;
    /**
     * Set only by the constructors that take a NewsContentBean; openCommentDetail adds it to the
     * DetailCommentActivity intent when it is present.
     */
    private NewsContentBean newsContent;

    //新闻信息
    private String newsId;

    //新闻信息
    private String sourceName = "";
    /**
     * These default to empty strings and are overwritten by the content constructors from the
     * video or news source. They are passed as extras to DetailCommentActivity and as parameters
     * of the analytics event in handleMessage.
     */
    private String author = "";
    private String title = "";
    private String tabName = "";

    // 控制是否显示操作菜单
    private boolean showActionMenu = false;
    /**
     * handleMessage acts only on messages whose what equals this value and whose obj is a
     * JSONObject.
     */
    private static final int LIKE_MESSAGE_WHAT = 121;

    /**
     * One instance per adapter, created in every constructor; postLike and postDislike send their
     * requests through it.
     */
    private CommentRepository commentRepository;
    /**
     * Read once at construction from ConfigRepository.isPointOn(). When false, every bind hides
     * the dislike count view, although the dislike tap area still gets its click listener.
     */
    private boolean showDislike;
    /**
     * Cached from the header JSON's "_id" during bindHeader and read later by the likers-row
     * click, which opens CommentLikeUserActivity for that id.
     */
    private String headerId;
    private Drawable dislikeDrawable;
    private Drawable dislikeOnDrawable;



    /**
     * This constructor leaves newsId null and the news metadata strings empty. It fits lists where
     * the detail screen and the analytics event don't need a content source.
     */
    public CommentAdapter(LayoutHelper layoutHelper, Activity activity, List<CommentBean> commentBeans) {
        this.layoutHelper = layoutHelper;
        comments = commentBeans;
        this.activity = activity;
        commentRepository = new CommentRepository();
        showDislike = ConfigRepository.getInstance().isPointOn();

    }

    /**
     * Reads the "LIKE_COMMENTS" string set from "NEWS_DATA" and scans it for an exact match. A
     * missing set or a null id gives false. This set is the only local record of likes and is
     * rewritten by saveLikeState.
     */
    private boolean isLikedComment(String _id) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("NEWS_DATA", Context.MODE_PRIVATE);
        Set<String> likeCommentSet = sharedPreferences.getStringSet("LIKE_COMMENTS", null);
        if (likeCommentSet == null) return false;

        for (String id : likeCommentSet) {
            if (id.equals(_id)) return true;
        }
        return false;
    }

    /**
     * Same lookup as isLikedComment, but against the "UN_LIKE_COMMENTS" set that saveUnlikeState
     * maintains.
     */
    private boolean isUnlikedComment(String _id) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("NEWS_DATA", Context.MODE_PRIVATE);
        Set<String> likeCommentSet = sharedPreferences.getStringSet("UN_LIKE_COMMENTS", null);
        if (likeCommentSet == null) return false;

        for (String id : likeCommentSet) {
            if (id.equals(_id)) return true;
        }
        return false;
    }

    /**
     * Video-source constructor: when the VideoInfoBean is non-null it copies the source name,
     * author name and title. newsContent stays null, so the detail intent carries no
     * newsContentBean extra.
     */
    public CommentAdapter(LayoutHelper layoutHelper
            , Activity activity
            , List<CommentBean> commentBeans
            , VideoInfoBean source, String newsId, String tabName) {
        this.layoutHelper = layoutHelper;
        comments = commentBeans;
        this.activity = activity;
        if (source != null) {
            sourceName = source.getSource_name();
            author = source.getAuthorName();
            title = source.getTitle();
        }
        DebugLog.e(TAG, "000 title", title);
        this.tabName = tabName;
        this.newsId = newsId;
        commentRepository = new CommentRepository();
        showDislike = ConfigRepository.getInstance().isPointOn();
    }

    /**
     * News constructor: keeps the NewsContentBean for openCommentDetail and copies its source
     * name, author and title. A null bean leaves those three as empty strings.
     */
    public CommentAdapter(LayoutHelper layoutHelper
            , Activity activity
            , List<CommentBean> commentBeans
            , NewsContentBean newsContentBean, String newsId, String tabName) {
        this.layoutHelper = layoutHelper;
        comments = commentBeans;
        this.activity = activity;
        newsContent = newsContentBean;
        if (newsContentBean != null) {
            sourceName = newsContentBean.getSource_name();
            author = newsContentBean.getAuthor();
            title = newsContentBean.getTitle();
        }
        DebugLog.e(TAG, "000 title", title);
        this.tabName = tabName;
        this.newsId = newsId;
        commentRepository = new CommentRepository();
        showDislike = ConfigRepository.getInstance().isPointOn();

    }

    /**
     * Header constructor: delegates to the news constructor and then sets headerJson. From the
     * first bind on, getItemViewType reports the header type for position 0.
     */
    public CommentAdapter(LayoutHelper layoutHelper
            , Activity activity
            , List<CommentBean> commentBeans
            , JSONObject jsonObject
            , NewsContentBean newsContentBean, String newsId, String tabName) {

        this(layoutHelper, activity, commentBeans, newsContentBean, newsId, tabName);
        this.headerJson = jsonObject;
    }

    /**
     * Sends a dislike request that carries only the comment id. The same call is made whether the
     * user adds or removes a dislike, so the server's reply decides the direction. The position
     * parameter is not read.
     */
    private void postDislike(CommentBean commentBean, int position, int pointon) {
        Map<String, String> params = new HashMap<>();
        params.put("id", commentBean.get_id());
        commentRepository.dislikeComment(params, activity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new au.com.valtevio.today.server.ErrorToastSubscriber<Integer>(activity) {
                    @Override
                    protected void active(Integer result) {
                        // A result of 200 counts as a dislike added and the id joins
                        // "UN_LIKE_COMMENTS". Any other value is treated as a removal. The event
                        // puts "-1" in the like-count slot, the value updateComment treats as
                        // "leave commlike alone", and carries the passed-in pointon, which the
                        // click handler has already shifted by one. For example, pointon 4 before
                        // the tap posts 5.
                        if (result == 200) {
                            // 踩成功
                            saveUnlikeState(commentBean.get_id(), true);
                        } else {
                            // 取消踩
                            saveUnlikeState(commentBean.get_id(), false);
                        }
                        EventBus.getDefault().post(new CommentLikeEvent(activity, commentBean.get_id(), "-1", pointon));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a ResultException with code 302 gets a reaction here, which is
                        // opening LoginConfirmDialog with the server's message. Other
                        // ResultException codes produce nothing. Errors of any other type go to
                        // the base subscriber's onError.
                        if (e instanceof ResultException) {
                            ResultException rx = (ResultException) e;
                            if (rx.getCode() == 302) {
                                LoginConfirmDialog dialog = new LoginConfirmDialog(activity, R.style.MediaTodayDialog, rx.getMessage());
                                dialog.show();
                            }
                        } else {
                            super.onError(e);
                        }
                    }
                });
    }

    /**
     * Sends the comment id together with the session token and the device id. As with postDislike
     * there is no direction flag: the server answers 200 when a like was added and 201 when one
     * was removed. commlike must hold an integer string because both branches parse it.
     */
    private void postLike(CommentBean commentBean, int position, long like) {
        Map<String, String> params = new HashMap<>();
        params.put("id", commentBean.get_id());
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(activity));
        commentRepository.likeComment(params, activity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new au.com.valtevio.today.server.ErrorToastSubscriber<Integer>(activity) {
                    @Override
                    protected void active(Integer val) {
                        // The updates go to comments.get(position), which is the same object as
                        // commentBean as long as the list has not changed since bind. Example:
                        // commlike "7" becomes "8" on 200 and the id is saved, or "6" on 201 and
                        // the id is removed. The event's count is like+1 only for 200 and like-1
                        // for any other code, and it passes -1 as pointon so dislikes are left
                        // alone.
                        if (val == 200) {
                            comments.get(position).setCommlike((Integer.parseInt(commentBean.getCommlike()) + 1) + "");
                            comments.get(position).setLike(true);
                            saveLikeState(commentBean.get_id(), true);
                        } else if (val == 201) {
                            //取消点赞
                            comments.get(position).setCommlike((Integer.parseInt(commentBean.getCommlike()) - 1) + "");
                            comments.get(position).setLike(false);
                            saveLikeState(commentBean.get_id(), false);
                        }
                        EventBus.getDefault().post(new CommentLikeEvent(activity,
                                commentBean.get_id(),
                                String.valueOf(val == 200 ? (like + 1) : (like - 1)), -1));

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

    }

    // 点赞
    private void saveLikeState(String _id, boolean like) {
        // The stored set is copied into a new HashSet before editing, because SharedPreferences
        // forbids changing the instance getStringSet returns and may not persist a re-put of that
        // same instance. apply() writes in the background, but the in-memory preferences change at
        // once, so the next isLikedComment call already sees it. Adding an id that is present, or
        // removing one that is absent, leaves the set as it was.
        SharedPreferences prefers = activity.getSharedPreferences("NEWS_DATA", Context.MODE_PRIVATE);
        Set<String> likeCommentSet = new HashSet<>(prefers.getStringSet("LIKE_COMMENTS", new HashSet<String>()));

        if (like) {
            likeCommentSet.add(_id);
        } else {
            likeCommentSet.remove(_id);
        }
        prefers.edit().putStringSet("LIKE_COMMENTS", likeCommentSet).apply();
    }

    // 踩
    private void saveUnlikeState(String _id, boolean like) {
        // Mirror of saveLikeState for "UN_LIKE_COMMENTS": true adds the id to the dislike set and
        // false removes it, with the same copy-before-edit rule.
        SharedPreferences prefers = activity.getSharedPreferences("NEWS_DATA", Context.MODE_PRIVATE);
        Set<String> unlikeCommentSet = new HashSet<>(prefers.getStringSet("UN_LIKE_COMMENTS", new HashSet<String>()));

        if (like) {
            unlikeCommentSet.add(_id);
        } else {
            unlikeCommentSet.remove(_id);
        }
        prefers.edit().putStringSet("UN_LIKE_COMMENTS", unlikeCommentSet).apply();
    }

    // 显示评论菜单（分享、回复、举报）
    private void showCommentMenu(CommentBean comment, int position) {
        // The switch index follows the order of the three labels added below: 0 shares, 1 replies
        // and 2 reports. Reordering those label calls means changing the cases too. The sheet is
        // dismissed before the chosen action runs, and a reply passes the position bound to the
        // tapped row.
        QMUIBottomSheet.BottomListSheetBuilder dialog =
                new QMUIBottomSheet.BottomListSheetBuilder(activity);
        dialog.setGravityCenter(true)
                .setSkinManager(com.qmuiteam.qmui.skin.QMUISkinManager.defaultInstance(activity))
                .setAddCancelBtn(false)
                .setAllowDrag(false)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int index, String tag) {
                        dialog.dismiss();
                        switch (index) {
                            case 0:
                                // 分享
                                if (actionListener != null) {
                                    actionListener.onShare(comment);
                                }
                                break;
                            case 1:
                                // 回复
                                if (replyCallback != null) {
                                    replyCallback.onReply(position);
                                }
                                break;
                            case 2:
                                // 举报
                                if (actionListener != null) {
                                    actionListener.onReport(comment);
                                }
                                break;
                        }
                    }
                });
        dialog.addItem("分享");
        dialog.addItem("回复");
        dialog.addItem("举报");
        dialog.build().show();
    }

    // 打开评论详情
    private void openCommentDetail(CommentBean comment, int position) {
        // showActionMenu decides what tapping a comment does. True shows the share/reply/report
        // sheet. False, the default, opens DetailCommentActivity. The detail intent always sends
        // tid 0 and comment_type "news", plus the adapter's news metadata and the tapped comment's
        // id.
        if (showActionMenu) {
            // 显示操作菜单
            showCommentMenu(comment, position);
        } else {
            // 跳转到详情
            Intent intent = new Intent(activity, DetailCommentActivity.class);
            intent.putExtra("nid", newsId);
            intent.putExtra("tid", 0);
            intent.putExtra("source_name", sourceName);
            intent.putExtra("author", author);
            intent.putExtra("news_tab_name", tabName);
            intent.putExtra("title", title);
            intent.putExtra("comment_type", "news");
            if (newsContent != null) {
                intent.putExtra("newsContentBean", newsContent);
            }
            intent.putExtra("id", comment.get_id());
            BaseUtils.startActivityWithAnim(activity, intent);
        }
    }

    /**
     * Turns each [url=...]label[/url] tag in a subject into a space followed by the label. A link
     * icon is placed on that space and a clickable LinkSpanHandler covers the space plus the
     * label. istop "1" prepends three spaces with the top-comment icon on the first; istop must
     * not be null. Example: "see [url=X]site[/url]" becomes "see  site" with start 4, the icon on
     * [4,5) and the link on [4,9).
     */
    private SpannableStringBuilder buildCommentText(String subject, String istop) {
        AuthorTopSpan authorTopSpan = new AuthorTopSpan(activity, R.drawable.icon_author_top, 2);

        // [url=https://www.baidu.com ]百度[/url]
        Pattern pattern = Pattern.compile("\\[url=(.*?)\\](.*?)\\[/url\\]");

        // The Matcher keeps scanning the original subject, while indexOf and replace work on the
        // rewritten copy. Each recorded start is therefore an offset into the rewritten text,
        // which is the text the spans are set on. Tags are taken left to right, so the label
        // spacing from earlier replacements is already included in later offsets.
        String parsedText = subject;
        Matcher m = pattern.matcher(parsedText);
        List<UrlMatch> urls = new ArrayList<>();
        boolean found = m.find();
        while (found) {
            int start = parsedText.indexOf(m.group(0));
            parsedText = parsedText.substring(0, start) + " " + m.group(2) + parsedText.substring(start + m.group(0).length());
            urls.add(new UrlMatch(m.group(2), m.group(1), start));
            found = m.find();
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(parsedText);
        if (urls.size() > 0) {
            for (UrlMatch urlMatch : urls) {
                AuthorTopSpan imageSpan = new AuthorTopSpan(activity, R.drawable.icon_comment_url, 2);
                ssb.setSpan(imageSpan, urlMatch.start, urlMatch.start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                LinkSpanHandler span = new LinkSpanHandler(urlMatch.url);
                ssb.setSpan(span, urlMatch.start, urlMatch.start + urlMatch.text.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // 置顶图标
        if (istop.equals("1")) {
            // The three spaces are inserted after the link spans are set, so those spans move with
            // their text. The top icon then covers only the first inserted space.
            ssb.insert(0, "   ");
            ssb.setSpan(authorTopSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * When replyName is non-empty, prepends "回复 <name>:" to ssb, with a UserAvatarClickSpan over
     * the name. If replyVitem resolves to a drawable, a 13dp badge goes on an extra space before
     * the colon. Example: name "Tom" without a badge gives "回复 Tom:" with the click span on [3,6).
     * With a badge it is "回复 Tom :" and the badge sits on [6,7). An empty name returns ssb
     * unchanged.
     */
    private SpannableStringBuilder buildReplyPrefix(String replyName, String replyUid, SpannableStringBuilder ssb, String replyVitem) {
        // 如果是回复评论，则显示回复图标
        if (!TextUtils.isEmpty(replyName)) {
            int replyIconResId = 0;
            // 如果已经认证，显示认证图标
            if (!BaseUtils.isEmptyOrNull(replyVitem) && !replyVitem.equals("0")) {
                String vitemIcon = LifeTidUtils.getVitemIconName(replyVitem);
                try {
                    replyIconResId = activity.getResources().getIdentifier(
                            vitemIcon,
                            "drawable", activity.getPackageName());
                } catch (Exception e) {
                    replyIconResId = 0;
                }
            }
            // 回复对象：角色图标
            String replyTxt = "回复 " + replyName + (replyIconResId == 0 ? "" : " ") + ":";
            SpannableStringBuilder replyBuilder = new SpannableStringBuilder(replyTxt);
            replyBuilder.setSpan(new UserAvatarClickSpan(replyUid, activity), 3, replyName.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (replyIconResId != 0) {
                Drawable replyIcon = ContextCompat.getDrawable(activity, replyIconResId);
                replyIcon.setBounds(0, 0, BaseUtils.dpToPx(activity, 13f), BaseUtils.dpToPx(activity, 13f));
                replyBuilder.setSpan(new DrawableImageSpan(replyIcon), replyTxt.length() - 2, replyTxt.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // 组装最终文本
            ssb.insert(0, replyBuilder);
        }
        return ssb;
    }

    /**
     * Ads are told apart by runtime type: any MimiAds element gets view type 22 and every other
     * element gets 5.
     */
    private int getContentType(int position) {
        if (comments.get(position) instanceof MimiAds) {
            return 22;
        }
        return 5;
    }

    /**
     * Type 4 applies only when a non-empty headerJson is set and the position is 0, so the header
     * takes the slot of element 0. Example: a header with 3 elements gives the header, then two
     * rows of type 5 or 22.
     */
    @Override
    public int getItemViewType(int position) {
        if (headerJson != null && headerJson.length() > 0 && position == 0) {
            return 4;
        } else {
            return getContentType(position);
        }
    }

    /**
     * Binds the header from two sources. Text, counts, images and navigation come from headerJson,
     * while the like/dislike flags and the likers list come from comments.get(0). The outer try
     * means a missing JSON key or a bad value stops binding at that statement and leaves later
     * views as they were. Reply taps pass position, which is always 0 here.
     */
    private void bindHeader(@NonNull RecyclerView.ViewHolder holder, final int position) {
        try {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerId = headerJson.getString("_id");
            final CommentBean commentBean = comments.get(0);
            commentBean.setLike(isLikedComment(commentBean.get_id()));
            commentBean.setDisLike(isUnlikedComment(commentBean.get_id()));
            headerViewHolder.subCommentView.setVisibility(View.GONE);
            headerViewHolder.replyIcon.setOnClickListener(new ReplyClickListener(position));
            headerViewHolder.replyLayout.setOnClickListener(new ReplyClickListener(position));
            // More than one element means real comments follow the header, so the dividers and the
            // "all" label are shown. With only the header element they are hidden.
            if (comments.size() > 1) {
                // 有评论
                headerViewHolder.dividerTopView.setVisibility(View.VISIBLE);
                headerViewHolder.allView.setVisibility(View.VISIBLE);
                headerViewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.dividerTopView.setVisibility(View.GONE);
                headerViewHolder.allView.setVisibility(View.GONE);
                headerViewHolder.dividerView.setVisibility(View.GONE);
            }
            if (dislikeDrawable == null) {
                dislikeDrawable = ContextCompat.getDrawable(activity, R.drawable.icon_dislike);
            }
            if (dislikeOnDrawable == null) {
                dislikeOnDrawable = ContextCompat.getDrawable(activity, R.drawable.icon_dislike_on);
            }
            // Only an ispost value of "1" shows the idIcon badge; the value must not be null.
            if (commentBean.getIspost().equals("1")) {
                headerViewHolder.idIcon.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.idIcon.setVisibility(View.GONE);
            }

            BaseUtils.setRoundBackground(activity, headerViewHolder.growupView, "#FCF8EB", BaseUtils.dpToPx(activity, 20f));
            headerViewHolder.growupView.setText(headerJson.getString("level_title"));
            headerViewHolder.growupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    intent = new Intent(activity, GrowupLevelDetailActivity.class);
                    BaseUtils.startActivityWithAnim(activity, intent);
                }
            });

            // 处理评论信息
            try {
                headerViewHolder.newsInfoLayout.setVisibility(View.VISIBLE);
                // This inner try keeps a header JSON without "sharephoto", "title" or a link
                // target from stopping the rest of the header. Only the first shared photo is
                // loaded; an empty array hides the image area.
                JSONArray share_photo = headerJson.getJSONArray("sharephoto");

                if (share_photo != null && share_photo.length() > 0) {
                    GlideHelper.with(activity).load(share_photo.get(0).toString()).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(headerViewHolder.newsImageView);
                    headerViewHolder.newsImageLayout.setVisibility(View.VISIBLE);
                } else {
                    headerViewHolder.newsImageLayout.setVisibility(View.GONE);
                }
                headerViewHolder.newsPostTitle.setText(headerJson.getString("title"));
                headerViewHolder.newsInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Types "news" and "vote" open through NewsUtils.openNewsWithTab, with
                        // vote forcing doctype "19" and news using the JSON's "doctype". Every
                        // other type opens LifeContentActivity with the type, the nid, a
                        // yellow-page flag and "classify" parsed as the int tid. Any failure, such
                        // as a non-numeric classify, is swallowed and nothing opens.
                        try {
                            DebugLog.d(TAG, "点击跳转" + headerJson.toString());
                            if (headerJson.getString("type").equals("news") || headerJson.getString("type").equals("vote")) {
                                NewsUtils.openNewsWithTab(activity, headerJson.getString("nid"), "0", "", headerJson.getString("type").equals("vote") ? "19" : headerJson.getString("doctype"), "评论详情");
                            } else {
                                Intent intent = new Intent(activity, LifeContentActivity.class);
                                intent.putExtra("from_activity", "CommentAdapter");
                                intent.putExtra("life_type", headerJson.getString("type"));
                                intent.putExtra("_id", headerJson.getString("nid"));
                                if (headerJson.getString("type").equals("yellowpage")) {
                                    intent.putExtra("from_yellow_page", true);
                                } else {
                                    intent.putExtra("from_yellow_page", false);
                                }
                                intent.putExtra("life_position_flag", "0");
                                intent.putExtra("tid", Integer.parseInt(headerJson.getString("classify")));
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                            }
                        } catch (Exception e) {

                        }

                    }
                });
            } catch (Exception e) {

            }
            //处理点赞列表
            if (commentBean.getUsers() != null && !commentBean.getUsers().isEmpty()) {
                // The label shows the header JSON's "commlike", while the avatars come from the
                // bean's users list capped at five. For example, eight users and commlike "12"
                // give five avatars and "12个人赞过>". removeAllViews runs first so a rebind does not
                // stack avatars.
                headerViewHolder.likePersonText.setVisibility(View.VISIBLE);
                headerViewHolder.likePersonText.setText(headerJson.getString("commlike") + "个人赞过>");
                headerViewHolder.likePersonLayout.removeAllViews();
                int size = commentBean.getUsers().size();
                if (commentBean.getUsers().size() > 5)
                    size = 5;
                int i = 0;
                for (; i < size; i++) {
                    final View personView = LayoutInflater.from(activity).inflate(R.layout.comment_like_persion_item, headerViewHolder.likePersonLayout, false);
                    final ImageView image = personView.findViewById(R.id.iv_like_person);
                    final ImageView vImage = personView.findViewById(R.id.iv_v);
                    BaseUtils.setImageFromName(commentBean.getUsers().get(i).getVitem(), activity, vImage);
                    GlideHelper.with(activity).load(commentBean.getUsers().get(i).getAvatar()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).transform(new CircleTransform(activity)).into(image);
                    // pos freezes the loop index for the click listener. The click requires login.
                    // An empty uid or ChatUtils.sendFlag shows the anonymous toast. Any other uid
                    // records the avatar event and opens UserCenterActivity, and errors are only
                    // logged.
                    final int pos = i;
                    //设置用户点赞头像点击事件
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //判断是否登陆
                            if(BaseUtils.refreshLoginState(activity)) {
                                try {
                                    String currentUid = commentBean.getUsers().get(pos).getUid();
                                    if (BaseUtils.isEmptyOrNull(currentUid) || currentUid.equals(ChatUtils.sendFlag)) {
                                        Toast.makeText(activity, "匿名用户", Toast.LENGTH_SHORT).show();
                                    } else {
                                        //记录事件
                                        try{
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("位置","评论");
                                            UserUtils.trackEvent(activity, "点击用户头像", jsonObject);
                                        }catch (Exception e){
                                            DebugLog.e(TAG,"recordEvent e",e.getMessage());
                                        }
                                        Intent intent = new Intent(activity, UserCenterActivity.class);
                                        intent.putExtra("uid", currentUid);
                                        DebugLog.e("CommentAdapter", "点击头像 uid", currentUid);
                                        BaseUtils.startActivityWithAnim(activity, intent);
                                    }
                                }catch (Exception e){
                                    DebugLog.e("CommentAdapter", "getUid e", e.getMessage());
                                }

                            }else {
                                LoginConfirmDialog dialog = new LoginConfirmDialog(activity, R.style.MediaTodayDialog);
                                dialog.show();
                            }
                        }
                    });
                    // The row listener is assigned on every loop pass with identical behaviour: it
                    // opens CommentLikeUserActivity for the cached headerId.
                    headerViewHolder.likePersonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 跳转到评论点赞用户列表界面
                            Intent intent = new Intent(activity, CommentLikeUserActivity.class);
                            intent.putExtra("_id", headerId);
                            BaseUtils.startActivityWithAnim(activity, intent);
                        }
                    });
                    headerViewHolder.likePersonLayout.addView(personView);
                }
                headerViewHolder.likePersonRow.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.likePersonRow.setVisibility(View.GONE);
            }

            headerViewHolder.thumbButton.setLiked(commentBean.isLike());
            headerViewHolder.nameView.setText(headerJson.getString("name"));
            // "istop" is read with optString, so a header without that key gets "" and no top
            // icon, while a missing "subject" ends the bind.
            String subject = headerJson.getString("subject");
            headerJson.getString("subject");
            headerViewHolder.contentView.setText(buildCommentText(subject, headerJson.optString("istop")));
            headerViewHolder.contentView.setMovementMethodDefault();
            headerViewHolder.contentView.setNeedForceEventToParent(true);

            // A non-empty "facebag" names a face sticker, loaded from the local file path
            // FaceKeyboardManager resolves. An empty value hides the view.
            String faceBag = headerJson.getString("facebag");
            if (!TextUtils.isEmpty(faceBag)) {
                headerViewHolder.gifFaceView.setVisibility(View.VISIBLE);

                GlideHelper.with(activity)
                        .asGif()
                        .load(new File(FaceKeyboardManager.getFacePath(faceBag, activity)))
                        .into(headerViewHolder.gifFaceView);
            } else {
                headerViewHolder.gifFaceView.setVisibility(View.GONE);
            }

            // A non-numeric commlike leaves the count at 0 instead of failing the bind.
            int like = 0;
            try {
                like = Integer.parseInt(headerJson.getString("commlike"));
            } catch (Exception e) {

            }
            headerViewHolder.thumbButton.setCount(like);

            // 是否显示点踩
            if (showDislike) {
                // The count view is styled only when showDislike is on. The selected state below
                // is applied either way from the persisted dislike flag.
                headerViewHolder.unlikeCountView.setZeroText("踩");
                headerViewHolder.unlikeCountView.setCount(commentBean.getPointon());
                headerViewHolder.unlikeCountView.setTextNormalColor(activity.getResources().getColor(R.color.common_gray));
                headerViewHolder.unlikeCountView.setTextSelectedColor(activity.getResources().getColor(R.color.sydney_color_new));
                headerViewHolder.unlikeCountView.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.main_text_size_04));
            } else {
                headerViewHolder.unlikeCountView.setVisibility(View.GONE);
            }
            if (commentBean.isDisLike()) {
                headerViewHolder.unlikeCountView.setIsSelected(true);
                headerViewHolder.unlikeIcon.setImageResource(R.drawable.icon_dislike_on);
            } else {
                headerViewHolder.unlikeCountView.setIsSelected(false);
                headerViewHolder.unlikeIcon.setImageResource(R.drawable.icon_dislike);
            }

            // Toggles on the bean's isDisLike. Removing clears the flags, lowers pointon by one,
            // resets the icon and sends the request; the stored mark is cleared when postDislike's
            // reply arrives. Adding saves the mark first, raises pointon and sends the request. If
            // the thumb button's isLiked() is true, the like is dropped locally too (button unliked,
            // commlike minus one, id removed from LIKE_COMMENTS) without a like request.
            headerViewHolder.unlikeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentBean.isDisLike()) {
                        // 取消踩
                        commentBean.setDisLike(false);
                        comments.get(position).setPointon(commentBean.getPointon() - 1);
                        comments.get(position).setDisLike(false);
                        headerViewHolder.unlikeCountView.setIsSelected(false);
                        headerViewHolder.unlikeCountView.minusCount();
                        headerViewHolder.unlikeIcon.setImageResource(R.drawable.icon_dislike);
                        postDislike(commentBean, position, commentBean.getPointon());
                    } else {
                        // 点踩
                        saveUnlikeState(commentBean.get_id(), true);
                        commentBean.setDisLike(true);
                        comments.get(position).setPointon(commentBean.getPointon() + 1);
                        comments.get(position).setDisLike(true);
                        headerViewHolder.unlikeCountView.setIsSelected(true);
                        headerViewHolder.unlikeCountView.addCount();
                        headerViewHolder.unlikeIcon.setImageResource(R.drawable.icon_dislike_on);
                        postDislike(commentBean, position, commentBean.getPointon());
                        if (headerViewHolder.thumbButton.isLiked()) {
                            headerViewHolder.thumbButton.setLiked(Boolean.FALSE);
                            headerViewHolder.thumbButton.minusCount();
                            comments.get(position).setCommlike((Integer.parseInt(commentBean.getCommlike()) - 1) + "");
                            comments.get(position).setLike(false);
                            saveLikeState(commentBean.get_id(), false);
                        }
                    }
                }
            });

            headerViewHolder.addrView.setText(headerJson.getString("addr"));
            headerViewHolder.dateView.setText(BaseUtils.formatTimeAgoWithDate(headerJson.getString("changed")));
            headerViewHolder.deviceView.setText("来自" + headerJson.getString("device"));

            // Both callbacks send the same postLike request when logged in, since the server
            // decides the direction. Logged out, the button is forced back to unliked and the
            // login dialog is shown. Callback liked also clears an existing dislike in prefs, the bean
            // and the view, without sending a dislike request.
            headerViewHolder.thumbButton.setOnLikeListener(new com.like.OnLikeListener() {
                @Override
                public void unLiked(View v) {
                    if(BaseUtils.refreshLoginState(activity)) {
                        postLike(commentBean, position, headerViewHolder.thumbButton.getCount());
                    }else {
                        headerViewHolder.thumbButton.setLiked(Boolean.FALSE);
                        LoginConfirmDialog dialog = new LoginConfirmDialog(activity, R.style.MediaTodayDialog);
                        dialog.show();
                    }
                }

                @Override
                public void liked(View v) {
                    if(BaseUtils.refreshLoginState(activity)) {
                        postLike(commentBean, position, headerViewHolder.thumbButton.getCount());
                        // 点赞之后取消踩
                        if (commentBean.isDisLike()) {
                            saveUnlikeState(commentBean.get_id(), false);
                            commentBean.setDisLike(false);
                            headerViewHolder.unlikeCountView.setIsSelected(false);
                            headerViewHolder.unlikeCountView.minusCount();
                            headerViewHolder.unlikeIcon.setImageResource(R.drawable.icon_dislike);
                        }
                    }else {
                        headerViewHolder.thumbButton.setLiked(Boolean.FALSE);
                        headerViewHolder.thumbButton.minusCount();
                        LoginConfirmDialog dialog = new LoginConfirmDialog(activity, R.style.MediaTodayDialog);
                        dialog.show();
                    }
                }
            });

            //处理vitem
            BaseUtils.setImageFromName(headerJson.getString("vitem"), activity, headerViewHolder.vIcon);

            //头像点击事件
            headerViewHolder.avatar.setOnClickListener(new UserAvatarClickListener(0));
            //用户名点击事件
            headerViewHolder.nameView.setOnClickListener(new UserAvatarClickListener(0));
            // The play icon shows only for type "videoInfo". A header without "type" lands in the
            // catch and hides it.
            try {
                DebugLog.d(TAG, "vitem type" + headerJson.getString("type"));
                if (headerJson.getString("type").equals("videoInfo")) {
                    headerViewHolder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    headerViewHolder.playIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                headerViewHolder.playIcon.setVisibility(View.GONE);
            }

            //处理头像
            if (!BaseUtils.isEmptyOrNull(headerJson.getString("avatar"))) {
                GlideHelper.with(activity).load(headerJson.getString("avatar")).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).transform(new CircleTransform(activity)).into(headerViewHolder.avatar);
            }
        } catch (Exception e) {

        }

    }



    /**
     * Captures the adapter position at bind time and forwards it to replyCallback on click. With
     * no callback set, or after clearReplyCallback, the tap does nothing.
     */
    class ReplyClickListener implements View.OnClickListener {

        public int position = 0;

        public ReplyClickListener(int position) {
            this.position = position;
        }


        @Override
        public void onClick(View v) {
            DebugLog.d(TAG, "ReplyListener position" + position);
            if (replyCallback != null) {
                replyCallback.onReply(position);
            }
        }


    }

    /**
     * Item ids are positions, so an id follows the slot rather than the comment and changes when
     * items are inserted or removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Applies a like/dislike result to the first comment with the given id and reports whether one
     * was found. A pointon of 0 or less is ignored, and a likeCount of "-1" keeps commlike,
     * matching the values the events from postLike and postDislike carry. Example: ("c1", "-1", 5)
     * sets only pointon to 5. Views are not refreshed here.
     */
    public boolean updateComment(String commentId, String likeCount, int pointon) {
        if (this.comments != null && this.comments.size() > 0) {
            int size = this.comments.size();
            for (int i = 0; i < size; i++) {
                if (this.comments.get(i).get_id().equals(commentId)) {
                    if (pointon > 0) {
                        this.comments.get(i).setPointon(pointon);
                    }
                    if (!"-1".equals(likeCount)) {
                        this.comments.get(i).setCommlike(likeCount);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The reference is replaced without a refresh. When headerJson is set, element 0 of the new
     * list still serves as the header bean.
     */
    public void setComments(List<CommentBean> commentList) {
        this.comments = commentList;
    }

    public void setReplyCallback(ReplyCallback replyCallback) {
        this.replyCallback = replyCallback;
    }

    /**
     * A non-empty object turns position 0 into the header type at the next bind; null or an empty
     * object makes it a normal row again.
     */
    public void setHeaderJson(JSONObject headerJson) {
        this.headerJson = headerJson;
    }

    public void setActionListener(CommentActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Read when a comment is tapped, so a change takes effect without rebinding.
     */
    public void setShowActionMenu(boolean showActionMenu) {
        this.showActionMenu = showActionMenu;
    }

    /**
     * Sent as the "nid" extra when openCommentDetail starts DetailCommentActivity.
     */
    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void clearReplyCallback() {
        this.replyCallback = null;
    }

    /**
     * The header is counted as one of the list elements, not added on top of them.
     */
    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    /**
     * Returns the LayoutHelper given to the constructor, which the DelegateAdapter uses to place
     * this block of rows.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }


    /**
     * Routing calls getItemViewType again, so the holder class made in onCreateViewHolder matches
     * the branch taken here. The size guards return without binding if the list has shrunk below
     * position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 4) {
            bindHeader(holder, position);
        } else if (getItemViewType(position) == 22) {
            if (position >= comments.size())
                return;
            final CommentBean commentBean = comments.get(position);

            // Ad rows record an ad show under "comment" with the ad's id before binding.
            StatsRepository.getInstance().recordAdsShow("comment", commentBean.get_id());
            bindMimiAds(holder, commentBean);
        } else {
            if (position >= comments.size())
                return;
            final CommentBean commentBean = comments.get(position);
            // The persisted prefs override whatever flags the bean carried, so the like and
            // dislike icons always reflect the local sets.
            commentBean.setLike(isLikedComment(commentBean.get_id()));
            commentBean.setDisLike(isUnlikedComment(commentBean.get_id()));

            final CommentViewHolder viewHolder = (CommentViewHolder) holder;
            viewHolder.newsInfoLayout.setVisibility(View.GONE);
            viewHolder.thumbButton.setLiked(commentBean.isLike());

            if (commentBean.getIspost().equals("1")) {
                viewHolder.idIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.idIcon.setVisibility(View.GONE);
            }

            BaseUtils.setRoundBackground(activity, viewHolder.growupView, "#FCF8EB", BaseUtils.dpToPx(activity, 20f));
            viewHolder.growupView.setText(commentBean.getLevel_title());
            viewHolder.growupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    intent = new Intent(activity, GrowupLevelDetailActivity.class);
                    BaseUtils.startActivityWithAnim(activity, intent);
                }
            });

            // The remark line appears only when the bean has a non-empty remark.
            if (TextUtils.isEmpty(commentBean.getMyremark())) {
                viewHolder.remarkView.setVisibility(View.GONE);
            } else {
                viewHolder.remarkView.setVisibility(View.VISIBLE);
                viewHolder.remarkView.setText(commentBean.getMyremark());
            }

            viewHolder.replyLayout.setOnClickListener(new ReplyClickListener(position));
            viewHolder.avatar.setOnClickListener(new UserAvatarClickListener(position));

            BaseUtils.setImageFromName(commentBean.getVitem(), activity, viewHolder.vIcon);
            viewHolder.nameView.setOnClickListener(new UserAvatarClickListener(position));
            viewHolder.nameView.setText(commentBean.getName());
            String subject = commentBean.getSubject();

            // The content is built inside out. buildCommentText converts URL tags and adds the top
            // icon, then buildReplyPrefix puts the "回复 name:" part in front, shifting the
            // subject's spans along.
            SpannableStringBuilder ssb = buildReplyPrefix(commentBean.getReplyname(),
                    commentBean.getReplyuid(), buildCommentText(subject,
                            commentBean.getIstop()), commentBean.getReplyvitem());

            viewHolder.contentView.setText(ssb);
            viewHolder.contentView.setMovementMethodDefault();
            viewHolder.contentView.setNeedForceEventToParent(true);
            // The unlimited line count is temporary; after measuring, the cap is lowered to 8, so
            // every bind starts collapsed.
            viewHolder.contentView.setMaxLines(Integer.MAX_VALUE);

            String faceBag = commentBean.getFacebag();
            if (!TextUtils.isEmpty(faceBag)) {
                viewHolder.gifFaceView.setVisibility(View.VISIBLE);
                GlideHelper.with(activity)
                        .asGif()
                        .load(new File(FaceKeyboardManager.getFacePath(faceBag, activity)))
                        .into(viewHolder.gifFaceView);
            } else {
                viewHolder.gifFaceView.setVisibility(View.GONE);
            }

            // The full text is measured off-screen; more than 8 lines shows the 全文 toggle.
            // Example: 10 lines means the text is capped at 8 and the toggle is shown, while 8 or
            // fewer hides it.
            int lineCount = measureLineCount(activity, ssb);
            viewHolder.contentView.setMaxLines(8);
            viewHolder.contentView.setEllipsize(TextUtils.TruncateAt.END);
            viewHolder.showAllView.setText("全文");
            if (lineCount > 8) {
                viewHolder.showAllView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.showAllView.setVisibility(View.GONE);
            }


            // The toggle decides by its current label. "全文" expands to unlimited lines, drops the
            // ellipsis and switches the label to "收起". Any other label collapses back to 8 lines
            // with an end ellipsis and restores "全文".
            viewHolder.showAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.showAllView.getText().equals("全文")) {
                        viewHolder.contentView.setMaxLines(Integer.MAX_VALUE);
                        viewHolder.contentView.setEllipsize(null);
                        viewHolder.showAllView.setText("收起");
                        viewHolder.contentView.setSingleLine(false);
                    } else {
                        viewHolder.contentView.setMaxLines(8);
                        viewHolder.contentView.setEllipsize(TextUtils.TruncateAt.END);
                        viewHolder.showAllView.setText("全文");
                    }
                }
            });

            // A non-numeric commlike shows 0 instead of failing the bind.
            int like = 0;
            try {
                like = Integer.parseInt(commentBean.getCommlike());
            } catch (Exception e) {

            }
            viewHolder.thumbButton.setCount(like);

            // 是否显示点踩
            if (showDislike) {
                viewHolder.unlikeCountView.setZeroText("踩");
                viewHolder.unlikeCountView.setCount(commentBean.getPointon());
                viewHolder.unlikeCountView.setTextNormalColor(activity.getResources().getColor(R.color.common_gray));
                viewHolder.unlikeCountView.setTextSelectedColor(activity.getResources().getColor(R.color.sydney_color_new));
                viewHolder.unlikeCountView.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.main_text_size_04));
            } else {
                viewHolder.unlikeCountView.setVisibility(View.GONE);
            }
            if (commentBean.isDisLike()) {
                viewHolder.unlikeCountView.setIsSelected(true);
                viewHolder.unlikeIcon.setImageResource(R.drawable.icon_dislike_on);
            } else {
                viewHolder.unlikeCountView.setIsSelected(false);
                viewHolder.unlikeIcon.setImageResource(R.drawable.icon_dislike);
            }

            // Same toggle as the header's dislike handler: removal waits for postDislike's reply
            // to clear the stored mark, and adding a dislike drops an active like locally when the
            // thumb button's isLiked() is true.
            viewHolder.unlikeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentBean.isDisLike()) {
                        // 取消踩
                        commentBean.setDisLike(false);
                        comments.get(position).setPointon(commentBean.getPointon() - 1);
                        comments.get(position).setDisLike(false);
                        viewHolder.unlikeCountView.setIsSelected(false);
                        viewHolder.unlikeCountView.minusCount();
                        viewHolder.unlikeIcon.setImageResource(R.drawable.icon_dislike);
                        postDislike(commentBean, position, commentBean.getPointon());
                    } else {
                        // 点踩
                        saveUnlikeState(commentBean.get_id(), true);
                        commentBean.setDisLike(true);
                        comments.get(position).setPointon(commentBean.getPointon() + 1);
                        comments.get(position).setDisLike(true);
                        viewHolder.unlikeCountView.setIsSelected(true);
                        viewHolder.unlikeCountView.addCount();
                        viewHolder.unlikeIcon.setImageResource(R.drawable.icon_dislike_on);
                        postDislike(commentBean, position, commentBean.getPointon());
                        if (viewHolder.thumbButton.isLiked()) {
                            viewHolder.thumbButton.setLiked(Boolean.FALSE);
                            viewHolder.thumbButton.minusCount();
                            comments.get(position).setCommlike((Integer.parseInt(commentBean.getCommlike()) - 1) + "");
                            comments.get(position).setLike(false);
                            saveLikeState(commentBean.get_id(), false);
                        }
                    }
                }
            });

            // An empty address uses INVISIBLE rather than GONE, so the row keeps the address's
            // space.
            String addr = commentBean.getAddr();
            if (BaseUtils.isEmptyOrNull(addr)) {
                viewHolder.addrView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.addrView.setVisibility(View.VISIBLE);
                viewHolder.addrView.setText(addr);
            }
            viewHolder.dateView.setText(BaseUtils.formatTimeAgoWithDate(commentBean.getChanged()));
            viewHolder.deviceView.setText("来自" + commentBean.getDevice());

            // Both callbacks send the same postLike request when logged in, because the server
            // toggles the like. When logged out, each callback sets the button state and shows
            // LoginConfirmDialog. Callback liked also clears an existing dislike locally without a
            // dislike request.
            viewHolder.thumbButton.setOnLikeListener(new com.like.OnLikeListener() {
                @Override
                public void unLiked(View v) {
                    if(BaseUtils.refreshLoginState(activity)) {
                        postLike(commentBean, position, viewHolder.thumbButton.getCount());
                    }else {
                        viewHolder.thumbButton.setLiked(Boolean.TRUE);
                        LoginConfirmDialog dialog = new LoginConfirmDialog(activity, R.style.MediaTodayDialog);
                        dialog.show();
                    }
                }

                @Override
                public void liked(View v) {
                    if(BaseUtils.refreshLoginState(activity)) {
                        postLike(commentBean, position, viewHolder.thumbButton.getCount());
                        // 点赞之后取消踩
                        if (commentBean.isDisLike()) {
                            saveUnlikeState(commentBean.get_id(), false);
                            commentBean.setDisLike(false);
                            viewHolder.unlikeCountView.setIsSelected(false);
                            viewHolder.unlikeCountView.minusCount();
                            viewHolder.unlikeIcon.setImageResource(R.drawable.icon_dislike);
                        }
                    }else {
                        viewHolder.thumbButton.setLiked(Boolean.FALSE);
                        viewHolder.thumbButton.minusCount();
                        LoginConfirmDialog dialog = new LoginConfirmDialog(activity, R.style.MediaTodayDialog);
                        dialog.show();
                    }
                }
            });
            //头像
            if (!BaseUtils.isEmptyOrNull(commentBean.getAvatar())) {
                // When the comment has no avatar but its uid matches UserSession.currentUser, the
                // signed-in user's own photo is shown instead.
                GlideHelper.with(activity).load(commentBean.getAvatar()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).transform(new CircleTransform(activity)).into(viewHolder.avatar);
            } else if (commentBean.getUid().equals(UserSession.currentUser.getUid())) {
                GlideHelper.with(activity).load(UserSession.currentUser.getPhoto()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CircleTransform(activity)).into(viewHolder.avatar);
            }

            // Sub-comments are shown only when rpnums is positive and the child list is non-empty;
            // rpnums must parse as an integer. removeAllViews runs first so recycled holders drop
            // old children.
            if (!BaseUtils.isEmptyOrNull(commentBean.getRpnums())) {
                int rpnums = Integer.parseInt(commentBean.getRpnums());
                if (rpnums > 0 && commentBean.getChlids() != null && commentBean.getChlids().size() != 0) {
                    if (rpnums > 0) {
                        viewHolder.subCommentLayout.setVisibility(View.VISIBLE);
                        viewHolder.subCommentLayout.removeAllViews();
                        // At most three child rows: the loop stops at rpnums, at the number of
                        // loaded children or at index 3, whichever comes first. With rpnums 5 and
                        // enough children this gives three rows followed by the "more" row below.
                        for (int i = 0; i < rpnums && i < commentBean.getChlids().size() && i != 3; i++) {
                            View subVIew = LayoutInflater.from(activity).inflate(R.layout.sub_comment_item, null);
                            // The name text is the child's getNameSpase(), followed by " 回复 " and
                            // the reply name when the child has a replyname.
                            String nameSpaceTxt = "";
                            if (commentBean.getChlids().get(i).getReplyname().isEmpty())
                                nameSpaceTxt = commentBean.getChlids().get(i).getNameSpase();
                            else {
                                nameSpaceTxt = commentBean.getChlids().get(i).getNameSpase() + " 回复 " + commentBean.getChlids().get(i).getReplyname();
                            }

                            String replyVitem = commentBean.getChlids().get(i).getReplyvitem();
                            String ispost = commentBean.getChlids().get(i).getIspost();
                            String vitemIcon = commentBean.getChlids().get(i).getVitem();
                            // Badge resource ids stay 0 when vitem is empty, "0" or unknown to
                            // getIdentifier, and 0 means no icon.
                            int userIconResId = 0;
                            int replyIconResId = 0;
                            // 如果已经认证，显示认证图标
                            if (!BaseUtils.isEmptyOrNull(vitemIcon) && !vitemIcon.equals("0")) {
                                String vitemName = LifeTidUtils.getVitemIconName(vitemIcon);
                                try {
                                    userIconResId = activity.getResources().getIdentifier(
                                            vitemName,
                                            "drawable", activity.getPackageName());
                                } catch (Exception e) {
                                    userIconResId = 0;
                                }
                            }
                            // 如果是回复评论，则显示回复图标
                            if (!BaseUtils.isEmptyOrNull(replyVitem) && !replyVitem.equals("0")) {
                                String replyVitemIcon = LifeTidUtils.getVitemIconName(replyVitem);
                                try {
                                    replyIconResId = activity.getResources().getIdentifier(
                                            replyVitemIcon,
                                            "drawable", activity.getPackageName());
                                } catch (Exception e) {
                                    replyIconResId = 0;
                                }
                            }

                            //认证图标
                            StringBuilder nameSuffixBuilder = new StringBuilder();
                            // Measured while the suffix builder is still empty, so it equals
                            // nameSpaceTxt's length. That is the index where the suffix spaces and
                            // the colon go.
                            int iconLength = nameSuffixBuilder.length() + nameSpaceTxt.length();
                            // The suffix gets one space when only a reply badge or only ispost "1"
                            // applies, two when both apply, and none otherwise. Each of these
                            // spaces later carries an icon span.
                            if (replyIconResId != 0) {
                                nameSuffixBuilder.append(" ");
                                if (ispost.equals("1")) {
                                    nameSuffixBuilder.append(" ");
                                }
                            } else if (ispost.equals("1")) {
                                nameSuffixBuilder.append(" ");
                            }
                            String nameText = nameSpaceTxt + nameSuffixBuilder;

                            SpannableStringBuilder ss = new SpannableStringBuilder(nameText);

                            //评论作者图标
                            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.icon_comment_author);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            DrawableImageSpan authorImageSpan = new DrawableImageSpan(drawable);

                            //用户认证图标
                            if (userIconResId != 0) {
                                // The commenter's badge covers the one character at index
                                // getName().length() of the name text.
                                Drawable userIcon = ContextCompat.getDrawable(activity, userIconResId);
                                userIcon.setBounds(0, 0, BaseUtils.dpToPx(activity, 13), BaseUtils.dpToPx(activity, 13));
                                DrawableImageSpan imageSpan = new DrawableImageSpan(userIcon);
                                ss.setSpan(imageSpan, commentBean.getChlids().get(i).getName().length(), commentBean.getChlids().get(i).getName().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            //回复人图标
                            if (nameSuffixBuilder.length() == 2) {
                                Drawable replyIcon = ContextCompat.getDrawable(activity, replyIconResId);
                                replyIcon.setBounds(0, 0, BaseUtils.dpToPx(activity, 13f), BaseUtils.dpToPx(activity, 13f));
                                DrawableImageSpan replyImageSpan = new DrawableImageSpan(replyIcon);
                                ss.setSpan(replyImageSpan, iconLength + 1, iconLength + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                ss.insert(iconLength + 2, " ");
                                //评论作者
                                ss.setSpan(authorImageSpan, iconLength + 2, iconLength + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                ss.insert(iconLength + 3, "：");
                            }
                            //回复人/评论作者
                            if (nameSuffixBuilder.length() == 1) {
                                // One-space case: without ispost the space carries the reply
                                // badge, and with ispost the author icon; "：" then follows it.
                                // Example: "Ann 回复 Bob" (10 characters) with ispost "1" puts the
                                // author icon on [10,11) and the colon at 11.
                                if (!ispost.equals("1")) {
                                    Drawable replyIcon = ContextCompat.getDrawable(activity, replyIconResId);
                                    replyIcon.setBounds(0, 0, BaseUtils.dpToPx(activity, 13), BaseUtils.dpToPx(activity, 13));
                                    DrawableImageSpan replyImageSpan = new DrawableImageSpan(replyIcon);
                                    ss.setSpan(replyImageSpan, iconLength, iconLength + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                } else {
                                    ss.setSpan(authorImageSpan, iconLength, iconLength + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                }
                                ss.insert(iconLength + 1, "：");
                            }

                            // With no icons, the colon goes directly at the end of the name text.
                            if (nameSuffixBuilder.length() == 0) {
                                //评论人身份
                                ss.insert(iconLength, "：");
                            }
                            // The commenter's name is clickable over its first getName().length()
                            // characters. For replies, the reply name, which ends nameSpaceTxt,
                            // gets its own span. Example: "Ann 回复 Bob" gives the reply span
                            // [7,10).
                            ss.setSpan(new UserAvatarClickSpan(commentBean.getChlids().get(i).getUid(), activity), 0,
                                    commentBean.getChlids().get(i).getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (nameSpaceTxt.contains("回复")) {
                                String replyName = commentBean.getChlids().get(i).getReplyname();
                                ss.setSpan(new UserAvatarClickSpan(commentBean.getChlids().get(i).getReplyuid(), activity), nameSpaceTxt.length() - replyName.length(), nameSpaceTxt.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            // The child subject goes through buildCommentText with "0", so it
                            // never gets the top icon. It is capped at 8 lines with an end
                            // ellipsis.
                            ss.append(buildCommentText(commentBean.getChlids().get(i).getSubject(), "0"));
                            QMUISpanTouchFixTextView contentTxt = (QMUISpanTouchFixTextView) subVIew.findViewById(R.id.tv_subject);
                            contentTxt.setText(ss);
                            contentTxt.setMaxLines(8);
                            contentTxt.setEllipsize(TextUtils.TruncateAt.END);
                            contentTxt.setMovementMethodDefault();
                            contentTxt.setNeedForceEventToParent(true);
                            String childFaceBag = commentBean.getChlids().get(i).getFacebag();


                            // The face sticker view is made visible only for children with a
                            // facebag; each child row is freshly inflated, so otherwise the
                            // layout's default applies.
                            if (!TextUtils.isEmpty(childFaceBag)) {
                                ImageView gifImageView = subVIew.findViewById(R.id.iv_gif_face);
                                gifImageView.setVisibility(View.VISIBLE);
                                GlideHelper.with(activity)
                                        .asGif()
                                        .load(new File(FaceKeyboardManager.getFacePath(childFaceBag, activity)))
                                        .into(gifImageView);
                            }

                            viewHolder.subCommentLayout.addView(subVIew);
                        }
                        // Shown only when rpnums exceeds the three visible rows. The whole
                        // "查看更多N条评论" text is coloured melbourne_color_new and uses the same
                        // sub_comment_item layout.
                        if (rpnums > 3) {
                            String txt = "查看更多" + rpnums + "条评论";
                            SpannableStringBuilder ss = new SpannableStringBuilder(txt);
                            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.melbourne_color_new)), 0, txt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            View subVIew = LayoutInflater.from(activity).inflate(R.layout.sub_comment_item, null);
                            TextView contentTxt = (TextView) subVIew.findViewById(R.id.tv_subject);
                            contentTxt.setText(ss);
                            viewHolder.subCommentLayout.addView(subVIew);
                        }
                    }
                } else {
                    viewHolder.subCommentLayout.setVisibility(View.GONE);
                }
            } else {
                viewHolder.subCommentLayout.setVisibility(View.GONE);
            }

            // Tapping the comment body goes through openCommentDetail, so showActionMenu at tap
            // time chooses between the action sheet and the detail screen.
            viewHolder.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommentDetail(commentBean, position);
                }
            });

        }
    }

    /**
     * View type 4 gets the header layout, 22 the ad layout, and any other value the comment
     * layout. Each is inflated with the application context and the parent, without attaching.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 4) {
            View view = LayoutInflater.from(activity.getApplicationContext())
                    .inflate(R.layout.detail_commlimit_header_view, parent, false);
            return new HeaderViewHolder(view);
        }
        if (viewType == 22) {
            View view = LayoutInflater.from(activity.getApplicationContext())
                    .inflate(R.layout.mimi_ads_item, parent, false);
            return new MimiAdsViewHolder(view);
        }
        View view = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.commentlimit_item, parent, false);
        return new CommentViewHolder(view);
    }

    /**
     * Reads the comment by its bound position at click time; the header passes 0, which is the
     * header bean. Login is required. A merchantCode above 0 opens the Flutter page
     * "yp_detail_paid_businesses" with the uid. An empty or ChatUtils.sendFlag uid shows the
     * anonymous toast. Other uids open UserCenterActivity with "position" set to "0", "1" or "2"
     * for NewsContentActivity, TucaoContentActivity or LifeContentActivity hosts, and no such
     * extra for other hosts.
     */
    private class UserAvatarClickListener implements View.OnClickListener {

        private int position = 0;

        public UserAvatarClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            //判断是否登陆
            if(BaseUtils.refreshLoginState(activity)) {
                try{
                    String currentUid = comments.get(position).getUid();
                    // 商家用户，跳转到商家详情页面
                    if (comments.get(position).getMerchantCode() > 0) {
                        Map<String, String> params = new HashMap<>();
                        params.put("uid", comments.get(position).getUid());
                        FlutterRouter.openPage(activity, "yp_detail_paid_businesses", params);
                    } else if (BaseUtils.isEmptyOrNull(currentUid) || currentUid.equals(ChatUtils.sendFlag)) {
                        Toast.makeText(activity, "匿名用户", Toast.LENGTH_SHORT).show();
                    } else {
                        //记录事件
                        try{
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("位置","评论");
                            UserUtils.trackEvent(activity, "点击用户头像", jsonObject);
                        }catch (Exception e){
                            DebugLog.e(TAG,"recordEvent e",e.getMessage());
                        }

                        Intent intent = new Intent(activity, UserCenterActivity.class);
                        intent.putExtra("uid", currentUid);
                        if (activity instanceof NewsContentActivity) {
                            intent.putExtra("position", "0");
                        }
                        if (activity instanceof TucaoContentActivity) {
                            intent.putExtra("position", "1");
                        }
                        if (activity instanceof LifeContentActivity) {
                            intent.putExtra("position", "2");
                        }
                        DebugLog.e("CommentAdapter", "点击头像 uid", currentUid);
                        BaseUtils.startActivityWithAnim(activity, intent);
                    }
                }catch (Exception e){
                    DebugLog.e("CommentAdapter", "getUid e", e.getMessage());
                }

            }else {
                LoginConfirmDialog dialog = new LoginConfirmDialog(activity, R.style.MediaTodayDialog);
                dialog.show();
            }
        }
    }

    /**
     * Lays the text out in a throwaway TextView at 14sp, with the screen width minus 68dp, less
     * the view's compound padding, as the width. BaseUtils builds the layout, using a separate
     * builder below API 23. Its only use is deciding whether the 全文 toggle appears, so it must
     * agree with the real content view's width and text size for that choice to hold.
     */
    public int measureLineCount(Context context, SpannableStringBuilder contentSpan) {
        TextView textview = new TextView(context);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(context, 68);
        textview.setWidth(screenWidth);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textview.setText(contentSpan);
        int w = screenWidth - textview.getCompoundPaddingLeft() - textview.getCompoundPaddingRight();
        Layout myLayout = Build.VERSION.SDK_INT >= 23 ? BaseUtils.buildStaticLayoutApi23(textview, w) : BaseUtils.buildStaticLayout(textview, w);
        return myLayout.getLineCount();
    }


    /**
     * start is the offset of the inserted space in the rewritten subject, text is the link label
     * and url is the tag's target.
     */
    class UrlMatch {
        String text;
        String url;
        int start;

        public UrlMatch(String text, String url, int start) {
            this.text = text;
            this.url = url;
            this.start = start;
        }
    }

    /**
     * The constructor passes melbourne_color_new twice and transparent twice to TouchableSpan.
     * Each span keeps its own url.
     */
    class LinkSpanHandler extends QMUITouchableSpan implements LinkHandler.OnLinkClickListener {

        private LinkHandler popup;
        private String url;

        public LinkSpanHandler(String url) {
            super(ContextCompat.getColor(activity, R.color.melbourne_color_new),
                    ContextCompat.getColor(activity, R.color.melbourne_color_new),
                    ContextCompat.getColor(activity, R.color.transparent),
                    ContextCompat.getColor(activity, R.color.transparent));
            this.url = url;
        }

        @Override
        public void onLinkClick(String url) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("url", url);
            BaseUtils.startActivityWithAnim(activity, intent);
        }

        /**
         * The LinkHandler is created once per span for its url and reused on later calls; it is
         * shown at the bottom of the activity's decor view. onLinkClick opens WebActivity with the
         * url it is given.
         */
        @Override
        public void onSpanClick(View spanView) {
            if (popup == null) {
                popup = new LinkHandler(activity, url, this);
            }
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        }
    }

    /**
     * Ad rows reuse the like marks only locally: the like callbacks add or remove the id in
     * LIKE_COMMENTS and send no request. The link button appears only when the ad has a url, and
     * it opens through NewsUtils.openMimiAds with "comment".
     */
    private void bindMimiAds(RecyclerView.ViewHolder holder,
                             final CommentBean commentBean) {
        final MimiAds ad = (MimiAds) commentBean;
        MimiAdsViewHolder viewHolder = (MimiAdsViewHolder) holder;
        if (!TextUtils.isEmpty(ad.getAd_logo())) {
            GlideHelper.with(activity).load(ad.getAd_logo()).placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar).transform(new CircleTransform(activity)).into(viewHolder.avatar);
        }
        viewHolder.investor.setText(ad.getInvestor());
        viewHolder.adTitle.setText(ad.getTitle());
        viewHolder.readyTitle.setText(ad.getReadyTitle());
        if (!TextUtils.isEmpty(ad.getUrl())) {
            viewHolder.urlButton.setVisibility(View.VISIBLE);
            viewHolder.urlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsUtils.openMimiAds(activity, ad, "comment");
                }
            });
        } else {
            viewHolder.urlButton.setVisibility(View.GONE);
        }

        // The shown count is click_nums plus one if the id is in LIKE_COMMENTS; "12" with a like
        // shows 13. An empty click_nums shows 0 even when liked. A non-empty value must be
        // numeric.
        boolean isLiked = isLikedComment(commentBean.get_id());
        int like = 0;
        if (!TextUtils.isEmpty(ad.getClick_nums())) {
            like = Integer.parseInt(ad.getClick_nums());
            if (isLiked) like++;
        }
        viewHolder.likeButton.setCount(like);
        viewHolder.likeButton.setLiked(isLiked);
        commentBean.setLike(isLiked);

        viewHolder.likeButton.setOnLikeListener(new com.like.OnLikeListener() {
            @Override
            public void unLiked(View v) {
                saveLikeState(commentBean.get_id(), false);
            }

            @Override
            public void liked(View v) {
                saveLikeState(commentBean.get_id(), true);
            }
        });

    }

    /**
     * obj must be a JSONObject. After UserSession.checkResult, a "status" of "200" records a
     * "新闻评论点赞" event with the adapter's source, author, title, tab and current city name. Any
     * parse or recording failure is only logged.
     */
    public void handleMessage(Message msg) {
        if (msg.what == LIKE_MESSAGE_WHAT) {
            try {
                JSONObject jsonObject = (JSONObject) msg.obj;
                UserSession.checkResult(activity, jsonObject);

                if (jsonObject.getString("status").equals("200")) {
                    // 用户点赞
                    JSONObject params = new JSONObject();
                    params.put("新闻来源", sourceName);
                    params.put("新闻作者", author);
                    params.put("新闻标题", title);
                    params.put("新闻频道", tabName);
                    params.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                    UserUtils.trackEvent(activity, "新闻评论点赞", params);
                }
            } catch (Exception e) {
                DebugLog.e(TAG, "recordEvent e", e.getMessage());
            }
        }
    }

    /**
     * Receives the comment chosen in the action sheet: onShare for index 0 and onReport for index
     * 2.
     */
    public interface CommentActionListener {
        void onShare(CommentBean comment);

        void onReport(CommentBean comment);
    }

    /**
     * Plain comment rows hide the news-info block and the likers row when the holder is created,
     * because only the header uses them.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        ImageView vIcon;
        TextView nameView;
        QMUISpanTouchFixTextView contentView;
        TextView addrView;
        TextView dateView;
        TextView deviceView;
        LinearLayout subCommentLayout;
        View dividerView;
        LinearLayout newsInfoLayout;
        ImageView replyIcon;
        ImageView idIcon;
        View commentView;
        View replyLayout;
        TextView showAllView;
        TextView growupView;
        ImageView gifFaceView;
        LikeButton thumbButton;
        View unlikeLayout;
        ImageView unlikeIcon;
        CountView unlikeCountView;
        TextView remarkView;

        public CommentViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.iv_user_icon);
            vIcon = (ImageView) view.findViewById(R.id.iv_v);
            nameView = (TextView) view.findViewById(R.id.name);
            contentView = (QMUISpanTouchFixTextView) view.findViewById(R.id.content);
            addrView = (TextView) view.findViewById(R.id.addr);
            dateView = (TextView) view.findViewById(R.id.date);
            deviceView = (TextView) view.findViewById(R.id.device);
            subCommentLayout = (LinearLayout) view.findViewById(R.id.sub_comment);
            dividerView = view.findViewById(R.id.view_line);
            newsInfoLayout = (LinearLayout) view.findViewById(R.id.ll_news_info);
            newsInfoLayout.setVisibility(View.GONE);
            replyIcon = (ImageView) view.findViewById(R.id.iv_comment_reply);
            idIcon = (ImageView) view.findViewById(R.id.iv_id);
            commentView = view.findViewById(R.id.comment);
            replyLayout = view.findViewById(R.id.layout_reply);
            showAllView = (TextView) view.findViewById(R.id.show_all_tv);
            growupView = (TextView) view.findViewById(R.id.tv_growup);
            gifFaceView = (ImageView) view.findViewById(R.id.iv_gif_face);
            thumbButton = (LikeButton) view.findViewById(R.id.thumb_button);
            unlikeLayout = view.findViewById(R.id.layout_unlike);
            unlikeIcon = (ImageView) view.findViewById(R.id.unlike_btn);
            unlikeCountView = (CountView) view.findViewById(R.id.tv_unlike_count);
            remarkView = (TextView) view.findViewById(R.id.tv_remark);
            view.findViewById(R.id.rl_like_persion).setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same view ids as the comment layout where they overlap, plus the likers row, the
     * linked-content block and the play icon. The comment area gets a white background at
     * creation.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        QMUISpanTouchFixTextView contentView;
        TextView addrView;
        TextView dateView;
        TextView deviceView;
        View subCommentView;
        ImageView replyIcon;
        ImageView idIcon;
        LinearLayout newsInfoLayout;
        LinearLayout likePersonLayout;
        TextView likePersonText;
        ImageView newsImageView;
        public View newsImageLayout;
        TextView newsPostTitle;
        ImageView avatar;
        ImageView vIcon;
        ImageView playIcon;
        TextView showAllView;
        TextView growupView;
        View replyLayout;
        View dividerTopView;
        View allView;
        View dividerView;
        View likePersonRow;
        ImageView gifFaceView;
        LikeButton thumbButton;
        View unlikeLayout;
        ImageView unlikeIcon;
        CountView unlikeCountView;

        public HeaderViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.name);
            contentView = (QMUISpanTouchFixTextView) view.findViewById(R.id.content);
            addrView = (TextView) view.findViewById(R.id.addr);
            dateView = (TextView) view.findViewById(R.id.date);
            deviceView = (TextView) view.findViewById(R.id.device);
            subCommentView = view.findViewById(R.id.sub_comment);
            likePersonLayout = (LinearLayout) view.findViewById(R.id.lin_like_persion);
            likePersonText = (TextView) view.findViewById(R.id.tv_like_persion);
            replyIcon = (ImageView) view.findViewById(R.id.iv_comment_reply);
            idIcon = (ImageView) view.findViewById(R.id.iv_id);
            newsInfoLayout = (LinearLayout) view.findViewById(R.id.ll_news_info);
            newsImageView = (ImageView) view.findViewById(R.id.image);
            newsPostTitle = (TextView) view.findViewById(R.id.news_post_title);
            avatar = (ImageView) view.findViewById(R.id.iv_user_icon);
            vIcon = (ImageView) view.findViewById(R.id.iv_v);
            playIcon = (ImageView) view.findViewById(R.id.prepare_play);
            showAllView = (TextView) view.findViewById(R.id.show_all_tv);
            growupView = (TextView) view.findViewById(R.id.tv_growup);
            replyLayout = view.findViewById(R.id.layout_reply);
            dividerTopView = view.findViewById(R.id.dividertop_v);
            allView = view.findViewById(R.id.tv_all);
            dividerView = view.findViewById(R.id.divider_v);
            View commentView = view.findViewById(R.id.comment);
            commentView.setBackgroundColor(activity.getResources().getColor(R.color.white));
            likePersonRow = view.findViewById(R.id.rl_like_persion);
            gifFaceView = view.findViewById(R.id.iv_gif_face);
            thumbButton = (LikeButton) view.findViewById(R.id.thumb_button);
            unlikeLayout = view.findViewById(R.id.layout_unlike);
            unlikeIcon = (ImageView) view.findViewById(R.id.unlike_btn);
            unlikeCountView = (CountView) view.findViewById(R.id.tv_unlike_count);

            newsImageLayout = view.findViewById(R.id.layout_news_img);
        }
    }

    /**
     * Maps ad fields onto comment-style ids: the name view shows the investor, the content view
     * the ad title and the addr view the ready title.
     */
    private class MimiAdsViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView investor;
        TextView adTitle;
        TextView urlButton;
        TextView readyTitle;
        LikeButton likeButton;

        public MimiAdsViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.iv_user_icon);
            investor = (TextView) view.findViewById(R.id.name);
            adTitle = (TextView) view.findViewById(R.id.content);
            urlButton = (TextView) view.findViewById(R.id.tv_mimi_url);
            readyTitle = (TextView) view.findViewById(R.id.addr);
            likeButton = (LikeButton) view.findViewById(R.id.like_button);
        }
    }

    /**
     * Receives the adapter position of the row whose reply control, or action-sheet reply item,
     * was tapped; for the header this is 0.
     */
    public interface ReplyCallback {
        void onReply(int position);
    }
}
