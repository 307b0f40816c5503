/*
 * Renders comment records into list rows, with an optional header row built from a JSON object of
 * the parent post and comment. Each comment row shows an avatar, name, badges, an optional "回复
 * name" prefix, text that can collapse to 8 lines, a like button and up to three nested replies.
 * Like state is kept in the "LIKE_COMMENTS" string set of the "NEWS_DATA" SharedPreferences.
 * getView and bindHeaderView read that set on every bind, and likeComment rewrites it through
 * saveLikeState after the server answers. Clicks on avatars or names open UserCenterActivity for
 * logged-in users, and reply clicks are handed to the registered ReplyListener with the row
 * position.
 */
package au.com.valtevio.today.adapters.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.news.CommentLikeUserActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.TucaoContentActivity;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.comment.LikeUsersBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.CommentRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.UserAvatarClickSpan;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.views.AuthorTopSpan;
import au.com.valtevio.today.views.DrawableImageSpan;

import com.like.LikeButton;
import com.like.OnLikeListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史评论列表适配器，设置评论的样式View
 */

public class CommentAdapter extends BaseAdapter{

    /**
     * Cached tinted copies of icon_like_default, created lazily on the first bind by either
     * getView or bindHeaderView and then kept for the adapter's lifetime.
     */
    private Drawable likeIconGray;
    private Drawable likeIconRed;
    /**
     * Post and comment data for the header row; when null or empty, position 0 is rendered as an
     * ordinary comment row.
     */
    private JSONObject newsInfo;
    /**
     * Comment id read from newsInfo's "_id" in bindHeaderView, passed to CommentLikeUserActivity
     * when the like-users strip is tapped.
     */
    private String commentId;
    private CommentBean selectedComment;
    private Context context;
    /**
     * Holds the caller's list by reference, so changes the caller makes to that list show up here
     * on the next bind.
     */
    private List<CommentBean> comments = new ArrayList<>();
    private CommentRepository commentRepository;
    /**
     * Message code that handleMessage responds to; messages with any other code are ignored.
     */
    private final static int MESSAGE_WHAT_RECORD = 121;
    private static final String TAG ="CommentAdapter";

    /**
     * These four strings only feed the analytics payload in handleMessage; the two-argument
     * constructor leaves them empty.
     */
    private String newsSource = "";//新闻来源
    private String newsAuthor = "";//新闻作者
    private String newsTitle = "";//新闻标题
    private String newsChannel = "";//新闻频道
    /**
     * When true, getView attaches the 8-line collapse logic and the 全文/收起 toggle to each comment
     * row.
     */
    private boolean isExanded = false;
    /**
     * Receiver of reply clicks; null means reply taps only log.
     */
    private ReplyListener replyListener;

    /**
     * Callback for reply taps, given the adapter position of the row that was tapped.
     */
    public interface ReplyListener {
         void onReplyClick(int position);
    }


    /**
     * Casts msg.obj to JSONObject, so any other payload type throws and is only logged. A "status"
     * of "200" sends a "新闻评论点赞" tracking event that carries the news fields and the current city
     * name.
     */
    public void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case MESSAGE_WHAT_RECORD:
                try{
                    JSONObject paras = (JSONObject) msg.obj;
                    UserSession.checkResult(context , paras);
                    String status = paras.getString("status");
                    // A missing "status" key throws here, and the exception is logged and
                    // swallowed without tracking anything.
                    if(status.equals("200")){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("新闻来源" , newsSource);
                        jsonObject.put("新闻作者" , newsAuthor);
                        jsonObject.put("新闻标题" , newsTitle);
                        jsonObject.put("新闻频道" , newsChannel);
                        jsonObject.put("当前城市" , LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                        UserUtils.trackEvent(context, "新闻评论点赞", jsonObject);
                    }
                }catch (Exception e){
                    DebugLog.logWarning(TAG , "recordEvent e" , e.getMessage());
                }
                break;
        }
    }

    /**
     * Leaves newsInfo null and isExanded false, so rows never get a header and never collapse.
     */
    public CommentAdapter(Context context , List<CommentBean> comments){
        this.comments = comments;
        this.context = context;
        commentRepository = new CommentRepository();
    }

    /**
     * 更新下数据 并且刷新下
     * @param comments 历史评论 ， 重新刷新下
     */
    public void updateComments(List<CommentBean> comments){
        // Swaps in the new list reference without copying it. Positions held by listeners built
        // earlier now index into this new list.
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * Same as the post-aware constructor without newsInfo, so no header row is shown; the news
     * strings only reach the analytics event.
     */
    public CommentAdapter(Context context , List<CommentBean> comments , String newsSource , String newsAuthor , String newsTitle , String newsChannel , boolean isExanded){
        this.comments = comments;
        this.context = context;
        this.newsSource = newsSource;
        this.newsAuthor = newsAuthor;
        this.newsTitle = newsTitle;
        DebugLog.logWarning(TAG , "000 title" ,newsTitle);
        this.newsChannel = newsChannel;
        this.isExanded = isExanded;
        commentRepository = new CommentRepository();
    }

    /**
     * The only constructor that supplies newsInfo, which turns position 0 into the header row
     * whenever the object has at least one key.
     */
    public CommentAdapter(Context context , List<CommentBean> comments , JSONObject newsInfo , String newsSource , String newsAuthor , String newsTitle , String newsChannel , boolean isExanded){
        this.comments = comments;
        this.context = context;
        this.newsInfo = newsInfo;
        this.newsSource = newsSource;
        this.newsAuthor = newsAuthor;
        this.newsTitle = newsTitle;
        DebugLog.logWarning(TAG , "111 title" ,newsTitle);
        this.newsChannel = newsChannel;
        this.isExanded = isExanded;
        commentRepository = new CommentRepository();
    }

//------------------------------------ 适配器的方法 -------------------------------------
    @Override
    public int getCount() {
        // The header row is one of these entries, comments.get(0), not an extra slot, so the count
        // is just the list size.
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reassigned below on every path, so each call inflates a fresh layout
            // and no per-row state carries over from a recycled view.
            View rootView = convertView;
            try{
                // A new holder is created on each call and never attached as a view tag; it only
                // groups the lookups for this one bind.
                ViewHolder holder = new ViewHolder();
                //先判断 如果是第一个，  position = 0 ，并且传进来的NewsInfo 不是空的，那么还要显示新闻的主楼
                CommentBean combean = comments.get(position);
                // The like flag is refreshed from SharedPreferences on every bind, so a like saved
                // by saveLikeState shows up the next time the row is drawn.
                combean.setLike(isCommentLiked(combean.get_id()));
                // The header needs all three conditions; for example, an empty newsInfo "{}" makes
                // position 0 an ordinary comment row.
                if (newsInfo != null && position == 0 && newsInfo.length() > 0) {
                    // 通过infater 构造一个view
                    rootView = LayoutInflater.from(context).inflate(R.layout.detail_commlimit_header_view, parent, false);
                    bindHeaderView(rootView, position);
                    return rootView;
                } else {
                    // Everything after this point builds a comment row; the header path has
                    // already returned.
                    rootView = LayoutInflater.from(context).inflate(R.layout.commentlimit_item, parent, false);
                }
                holder.avatar = (ImageView) rootView.findViewById(R.id.iv_user_icon);
                holder.likeButton = (LikeButton) rootView.findViewById(R.id.thumb_button);
                holder.vipIcon = (ImageView) rootView.findViewById(R.id.iv_v);
                holder.nameText = (TextView) rootView.findViewById(R.id.name);
                holder.contentText = (TextView) rootView.findViewById(R.id.content);
                holder.addrText = (TextView) rootView.findViewById(R.id.addr);
                holder.dateText = (TextView) rootView.findViewById(R.id.date);
                holder.deviceText = (TextView) rootView.findViewById(R.id.device);
                holder.subCommentLayout = (LinearLayout) rootView.findViewById(R.id.sub_comment);
                holder.viewLine = rootView.findViewById(R.id.view_line);
                holder.newsInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_news_info);
                // The news-info block in this layout is always hidden for comment rows; only the
                // header shows the linked post.
                holder.newsInfoLayout.setVisibility(View.GONE);
                holder.replyIcon = (ImageView) rootView.findViewById(R.id.iv_comment_reply);
                holder.idIcon = (ImageView) rootView.findViewById(R.id.iv_id);
                holder.vipIconSecond = (ImageView) rootView.findViewById(R.id.iv_v1);
                holder.replyLayout = rootView.findViewById(R.id.layout_reply);
                holder.showAllText = (TextView) rootView.findViewById(R.id.show_all_tv);
                holder.growUpText = (TextView) rootView.findViewById(R.id.tv_growup);
                // Hidden here and never made visible anywhere in this adapter.
                holder.growUpText.setVisibility(View.GONE);

                // Both tinted icons are built once and then shared by every later row and by the
                // header.
                if(likeIconGray == null){
                    likeIconGray = ContextCompat.getDrawable(context, R.drawable.icon_like_default);
                    likeIconGray = BaseUtils.tintDrawable(likeIconGray , ColorStateList.valueOf(Color.parseColor("#888888")));
                }

                if(likeIconRed == null){
                    likeIconRed = ContextCompat.getDrawable(context, R.drawable.icon_like_default);
                    likeIconRed = BaseUtils.tintDrawable(likeIconRed , ColorStateList.valueOf(Color.parseColor("#e22a1e")));
                }

                // Reflects the locally saved like state, not a value from the server.
                holder.likeButton.setLiked(combean.isLike());


                //显示V
                BaseUtils.setImageFromName(combean.getVitem() , context , holder.vipIconSecond);


                // The author marker shows only for an ispost value of exactly "1"; a null ispost
                // throws and the outer catch returns a partly bound row.
                if(combean.getIspost().equals("1")){
                    holder.idIcon.setVisibility(View.VISIBLE);
                }else {
                    holder.idIcon.setVisibility(View.GONE);
                }


                // Inside the news and tucao screens the divider is hidden when the list holds a
                // single comment; in any other host the layout's default visibility is left
                // unchanged.
                if(context instanceof NewsContentActivity){
                    if(comments.size() == 1){
                        holder.viewLine.setVisibility(View.GONE);
                    }else{
                        holder.viewLine.setVisibility(View.VISIBLE);
                    }
                }

                if(context instanceof TucaoContentActivity){
                    if(comments.size() == 1){
                        holder.viewLine.setVisibility(View.GONE);
                    }else{
                        holder.viewLine.setVisibility(View.VISIBLE);
                    }
                }

                // Listeners capture the position, not the bean, so they act on whatever entry sits
                // at that index when the tap happens.
                holder.replyLayout.setOnClickListener(new ReplyClickListener(position));
                holder.avatar.setOnClickListener(new UserIconClickListener(position));
                BaseUtils.setImageFromName(combean.getVitem() , context , holder.vipIcon);
                holder.nameText.setOnClickListener(new UserIconClickListener(position));

                //设置评论的字段

                //改名字的位置
                holder.nameText.setText(combean.getName());


                // Starts from the plain subject; the pinned case below replaces it with an
                // indented copy.
                SpannableStringBuilder subjectSpan = new SpannableStringBuilder(combean.getSubject());
                //置顶的样式
                //top flag
                AuthorTopSpan authorTopSpan = new AuthorTopSpan(context, R.drawable.icon_author_top, 2);
                //input text
                Spannable contentText = null;
                //判断是否是置顶的
                if(combean.getIstop().equals("1")){
                    // Four spaces are prepended so that the first one can be covered by the
                    // AuthorTopSpan image, while the rest act as padding before the text.
                    subjectSpan = new SpannableStringBuilder("    " + combean.getSubject());
                    subjectSpan.setSpan(authorTopSpan,0,1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // With no reply target, the row shows just the subject, keeping the pinned span if
                // there is one.
                if (combean.getReplyname().isEmpty()) {
                    contentText = new SpannableString(subjectSpan);
                }else{
                    // userReply is the prefix " 回复 name"; its length marks where the clickable
                    // name ends.
                    String userReply = " 回复 " + combean.getReplyname();
                    SpannableStringBuilder replyText = new SpannableStringBuilder(" 回复 " + combean.getReplyname() + ": ").append(subjectSpan);
                    contentText = new SpannableString(replyText);
                    // The span runs from index 4 to the end of the prefix, which is exactly the
                    // reply name. For example, with replyname "Tom" the prefix " 回复 Tom" is 7
                    // chars long, so indexes 4 to 7 cover "Tom". LinkMovementMethod is needed so
                    // that taps reach the click span.
                    contentText.setSpan(new UserAvatarClickSpan(combean.getReplyuid(),context), 4, userReply.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                }
                holder.contentText.setText(contentText);

                // The collapse logic is attached only when the adapter was built with isExanded
                // true.
                if(this.isExanded)  {
                    ViewHolder finalHolder = holder;
                    Spannable finalSubjectSpan = subjectSpan;
                    // Line count is known only after layout, so the check runs in a pre-draw
                    // listener. The listener removes itself after its first run.
                    holder.contentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            finalHolder.contentText.getViewTreeObserver().removeOnPreDrawListener(this);

                            // The holder and subject are copied into effectively-final locals so
                            // the anonymous classes can capture them.
                            int lineCount = finalHolder.contentText.getLineCount();

                            DebugLog.logMessage("CommentAdapter", "onPreDraw: " + lineCount + combean.getSubject());
                            // Clamping happens only while the toggle reads "全文", so once the user
                            // expands the text later draws leave it long. A 12-line comment, for
                            // instance, is cut to 8 lines and the toggle is shown.
                            if (lineCount > 8 ) {
                                if (finalHolder.showAllText.getText().equals("全文")) {

                                    DebugLog.logMessage("CommentAdapter", "onPreDraw subject.getText " + lineCount + combean.getSubject());

                                    DebugLog.logMessage("CommentAdapter", "onPreDraw  textContent.length:= " + finalHolder.contentText.getText().toString().length() + "      combean.getSubject().length= "
                                            + combean.getSubject().length());

                                    // The limit is set here, but no ellipsize setting is applied
                                    // on this path; only the toggle's collapse branch adds the END
                                    // ellipsis.
                                    finalHolder.contentText.setMaxLines(8);
                                    finalHolder.showAllText.setVisibility(View.VISIBLE);
                                }
                            }
                            // Returning true lets the current draw go ahead with the new line
                            // limit.
                            return true;
                        }

                    });


                    ViewHolder finalHolder1 = holder;
                    // Toggles between the full text ("全文" becomes "收起") and the 8-line view ("收起"
                    // becomes "全文"), deciding by the label currently shown.
                    holder.showAllText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The content is rebuilt the same way as the initial bind, so the
                            // reply-name click span survives expansion.
                            if (finalHolder1.showAllText.getText().equals("全文")) {
                                if (combean.getReplyname().isEmpty()) {
                                    finalHolder1.contentText.setText(finalSubjectSpan);
                                }else{
                                    String userReply = " 回复 " + combean.getReplyname();
                                    SpannableStringBuilder replyText = new SpannableStringBuilder(" 回复 " + combean.getReplyname() + ": ").append(finalSubjectSpan);
                                    Spannable contentText = new SpannableString(replyText);
                                    contentText.setSpan(new UserAvatarClickSpan(combean.getReplyuid(),context), 4, userReply.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    finalHolder1.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                                    finalHolder1.contentText.setText(contentText);
                                }
                                // Clearing the ellipsis and leaving single-line mode lets the full
                                // text show.
                                finalHolder1.contentText.setEllipsize(null);
                                finalHolder1.showAllText.setText("收起");
                                finalHolder1.contentText.setSingleLine(false);
                            } else {
                                // Collapsing restores the 8-line limit and adds a trailing
                                // ellipsis, which the pre-draw path does not set.
                                finalHolder1.contentText.setMaxLines(8);
                                finalHolder1.contentText.setEllipsize(TextUtils.TruncateAt.END);
                                finalHolder1.showAllText.setText("全文");
                            }
                        }
                    });
                }


                // A missing or non-numeric commlike falls back to 0 instead of failing the bind.
                int like = 0;
                try{
                    like = Integer.parseInt(combean.getCommlike());
                }catch (Exception e){}
                // The count shown always comes from the bean, even after a like, until the row is
                // rebound.
                holder.likeButton.setCount(like);

                String addr = combean.getAddr();
                // INVISIBLE, not GONE, so the address slot keeps its width and the date and device
                // text don't shift.
                if(BaseUtils.isEmptyOrNull(addr)){
                    holder.addrText.setVisibility(View.INVISIBLE);
                }else{
                    holder.addrText.setText(addr);
                }

                // The changed timestamp is turned into display text by BaseUtils.formatTime.
                holder.dateText.setText(BaseUtils.formatTimeAgoWithDate(combean.getChanged()));
                holder.deviceText.setText(combean.getDevice());

                ViewHolder finalHolder3 = holder;
                // Both listener callbacks do the same thing: the server call itself decides
                // whether the action is a like or an unlike (codes 200 and 201 in likeComment).
                holder.likeButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void unLiked(View view) {
                        // Without a login, the button is forced back to not liked, so the local
                        // toggle animation never stands, and the login dialog is shown.
                        if(BaseUtils.refreshLoginState(context)){
                            likeComment(combean , position);
                        }else{
                            finalHolder3.likeButton.setLiked(false);
                            new LoginConfirmDialog(context, R.style.MediaTodayDialog).show();
                        }
                    }

                    @Override
                    public void liked(View view) {
                        if(BaseUtils.refreshLoginState(context)){
                            likeComment(combean , position);
                        }else{
                            finalHolder3.likeButton.setLiked(false);
                            new LoginConfirmDialog(context, R.style.MediaTodayDialog).show();
                        }
                    }
                });

                //加载头像
                if(!BaseUtils.isEmptyOrNull(combean.getAvatar())){
                    // Loads the comment's avatar URL through GlideHelper, with default_avatar
                    // passed as the fallback resource and a CircleTransform applied.
                    GlideHelper.with(context)
                            .load(combean.getAvatar())
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar)
                            .transform(new CircleTransform(context))
                            .into(holder.avatar);
                }else{
                    // 没有头像时，若是当前登录用户的评论，则加载当前用户的头像
                    if(combean.getUid().equals(UserSession.currentUser.getUid())){
                        // When the comment has no avatar but belongs to the logged-in user, that
                        // user's own photo is loaded instead, with an explicit DiskCacheStrategy
                        // value.
                        GlideHelper.with(context)
                                .load(UserSession.currentUser.getPhoto())
                                .placeholder(R.drawable.default_avatar)
                                .error(R.drawable.default_avatar)
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                .transform(new CircleTransform(context))
                                .into(holder.avatar);
                    }
                }
                //子回复是否显示
                if(BaseUtils.isEmptyOrNull(combean.getRpnums())){
                    // A null or empty reply count hides the reply block and ends the bind early.
                    holder.subCommentLayout.setVisibility(View.GONE);
                    return rootView;
                }
                // A non-numeric rpnums throws here; the outer catch then returns the row with the
                // reply block in its layout-default state.
                int replySize = Integer.parseInt(combean.getRpnums());
                // The loop below is driven by rpnums, not by the size of getChlids(), so the two
                // must agree; an index beyond the child list throws and is caught inside the loop.
                if(replySize > 0) {
                    holder.subCommentLayout.setVisibility(View.VISIBLE);
                }else{
                    holder.subCommentLayout.setVisibility(View.GONE);
                    return rootView;
                }


                if(replySize <= 0){ //如果没有子评论 就不需要设置了
                    return rootView;
                }
                //遍歷子評論，最多显示3条
                for (int i = 0; i < replySize; i++) {

                    // Stops after three rows (i = 0, 1, 2); the "查看更多" hint below accounts for the
                    // rest.
                    if(i < replySize && i == 3){
                        break;
                    }
                    // Inflated without a parent, so the child's own layout params come from
                    // sub_comment_item alone.
                    View childView = LayoutInflater.from(context).inflate(R.layout.sub_comment_item, null);
                    Drawable drawable = null;
                    String userName = "";
                    String vitem = "";
                    String ispost = "";
                    int res = 0;
                    //要回复的人不为空
                    if(combean.getChlids().get(i).getReplyname().isEmpty()){
                        // For a plain reply, userName is just the name; for a reply to someone, it
                        // becomes "name 回复 target", and the spans below are computed from this
                        // combined string.
                        userName = combean.getChlids().get(i).getName();
                    }else{
                        userName = combean.getChlids().get(i).getName()+" 回复 "+ combean.getChlids().get(i).getReplyname();
                    }

                    // vitem is later turned into a drawable resource id through
                    // LifeTidUtils.getVitemIconName and getIdentifier.
                    vitem = combean.getChlids().get(i).getVitem();

                    ispost = combean.getChlids().get(i).getIspost();
                    // No badge is resolved for an empty vitem or for "0"; res stays 0, and that
                    // decides how many placeholder spaces follow the name.
                    if(!BaseUtils.isEmptyOrNull(vitem)){
                        if(!vitem.equals("0")){
                            String iconName = LifeTidUtils.getVitemIconName(vitem);
                            try{
                                // getIdentifier returns 0 when no drawable matches, so res stays 0
                                // in that case too.
                                res= context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
                            }catch (Exception e){

                            }
                        }
                    }
                    // Any exception while building one reply row ends the whole loop, returning
                    // the row with only the replies added so far.
                    try{
                        StringBuilder realName = new StringBuilder();
                        // realName is still empty here, so nameEndPx is just userName's length:
                        // the index where the placeholder spaces begin.
                        int nameEndPx = realName.length() + userName.length();

                        // realName collects one space per icon to show. A badge plus the author
                        // flag gives two spaces, either one alone gives one, and neither gives
                        // none.
                        if(res != 0){
                            drawable = ContextCompat.getDrawable(context, res);
                            drawable.setBounds(0, 0, BaseUtils.dpToPx(context,13.0f), BaseUtils.dpToPx(context,13.0f));
                            DrawableImageSpan vImageSpan = new DrawableImageSpan(drawable);
                            // Only the number of spaces appended here matters; the drawables built
                            // in these branches are not used later, because new spans are built
                            // after subText.
                            realName.append(" ");
                            if(ispost.equals("1")){
                                Drawable idDrawable = ContextCompat.getDrawable(context, R.drawable.icon_comment_author);
                                idDrawable.setBounds(0, 0, idDrawable.getIntrinsicWidth(), idDrawable.getIntrinsicHeight());
                                realName.append(" ");
                            }
                        }else{
                            if(ispost.equals("1")){
                                Drawable drawableId = ContextCompat.getDrawable(context, R.drawable.icon_comment_author);
                                drawableId.setBounds(0, 0, drawableId.getIntrinsicWidth(), drawableId.getIntrinsicHeight());
                                DrawableImageSpan spanId = new DrawableImageSpan(drawableId);
                                realName.append(" ");
                            }
                        }

                        // Example: userName "Amy" (length 3), a badge and no author flag gives
                        // "Amy" + " " + subject, so nameEndPx = 3 and index 3 is the single space.
                        String subText = userName + realName + combean.getChlids().get(i).getSubject();

                        SpannableStringBuilder subSpanBuilder = new SpannableStringBuilder(subText);
                        // The author icon span is prepared for every row, but it is only attached
                        // in the two-space case or the one-space case with ispost "1".
                        Drawable drawableId = ContextCompat.getDrawable(context, R.drawable.icon_comment_author);
                        drawableId.setBounds(0, 0, drawableId.getIntrinsicWidth(), drawableId.getIntrinsicHeight());
                        DrawableImageSpan idImageSpan = new DrawableImageSpan(drawableId);

                        // Two spaces mean that both the badge and the author flag apply; this
                        // branch only runs when res is non-zero, so loading the badge drawable
                        // here is valid.
                        if(realName.length() == 2){
                            Drawable vDrawable = ContextCompat.getDrawable(context, res);
                            vDrawable.setBounds(0, 0, BaseUtils.dpToPx(context,13.0f), BaseUtils.dpToPx(context,13.0f));
                            DrawableImageSpan vImageSpan = new DrawableImageSpan(vDrawable);

                            // Traced with "Amy" (N = 3): the badge covers index 3, a space is
                            // inserted at 4, the author icon covers index 5, and a full-width
                            // colon is inserted at 6. Each insert shifts the later text, so the
                            // offsets depend on this order.
                            subSpanBuilder.setSpan(vImageSpan, nameEndPx, nameEndPx + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            subSpanBuilder.insert(nameEndPx + 1 , " ");
                            subSpanBuilder.setSpan(idImageSpan, nameEndPx + 2, nameEndPx + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            subSpanBuilder.insert(nameEndPx + 3 , "：");

                        }
                        //判断名字后面的后缀 就一个
                        if(realName.length() == 1){
                            // One space holds either the author icon (ispost "1") or the badge
                            // image. A full-width colon is then inserted right after it, so with
                            // "Amy" the result is "Amy", the icon, then "：" before the subject.
                            if(ispost.equals("1")){
                                subSpanBuilder.setSpan(idImageSpan, nameEndPx, nameEndPx + 1,  Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }else{
                                Drawable vDrawable = ContextCompat.getDrawable(context, res);
                                vDrawable.setBounds(0, 0, BaseUtils.dpToPx(context,13.0f), BaseUtils.dpToPx(context,13.0f));
                                DrawableImageSpan vImageSpan = new DrawableImageSpan(vDrawable);
                                subSpanBuilder.setSpan(vImageSpan, nameEndPx, nameEndPx + 1,  Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }

                            //需要插入一个：
                            subSpanBuilder.insert(nameEndPx + 1 , "：");
                        }

                        // With no icons, the colon goes directly after the name, for example
                        // "Amy：hi".
                        if(realName.length() == 0){
                            subSpanBuilder.insert( nameEndPx , "：");
                        }

                        //点击对应的用户
                        subSpanBuilder.setSpan(new UserAvatarClickSpan(combean.getChlids().get(i).getUid(),context), 0, combean.getChlids().get(i).getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //判断是回复的是否回复其他的人
                        if(userName.contains("回复")) {
                            // The reply-target span starts at userName.length minus the target
                            // name's length, so it covers only the target name. With "Amy 回复 Tom",
                            // length 10, it spans indexes 7 to 10.
                            String replyName = combean.getChlids().get(i).getReplyname();
                            subSpanBuilder.setSpan(new UserAvatarClickSpan(combean.getChlids().get(i).getReplyuid(), context),userName.length()-replyName.length(), userName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//要回复的用户
                        }

                        //子评论内容
                        TextView subCommText = (TextView) childView.findViewById(R.id.tv_subject);
                        // Set after all inserts so that the final text and span positions are what
                        // gets displayed.
                        subCommText.setText(subSpanBuilder);
                        // Each reply is capped at 5 lines with an end ellipsis, separately from
                        // the 8-line limit on the main comment.
                        subCommText.setMaxLines(5);
                        subCommText.setEllipsize(TextUtils.TruncateAt.END);
                        subCommText.setMovementMethod(LinkMovementMethod.getInstance());
                        // Rows are appended to a layout that was freshly inflated on this call, so
                        // nothing from an earlier bind is left in it.
                        holder.subCommentLayout.addView(childView);

                    }catch (Exception e){
                        // Returning here skips the remaining replies and the "查看更多" hint for this
                        // row.
                        DebugLog.logWarning(TAG , "getView e" , e.getMessage());
                        return rootView;
                    }


                }
                if(replySize > 3){
                    //        给个提示 要更新查看更多..评论
                    String hinMsg = "查看更多"+replySize+"评论";
                    // The hint shows the total reply count from rpnums, for example "查看更多5评论" when
                    // rpnums is 5 and three replies are shown. It is colored with
                    // melbourne_color_new.
                    SpannableStringBuilder hinMsgspanBuilder = new SpannableStringBuilder(hinMsg);
                    hinMsgspanBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.melbourne_color_new)), 0, hinMsg.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    View innerChildView = LayoutInflater.from(context).inflate(R.layout.sub_comment_item, null);
                    TextView tv_subject = (TextView) innerChildView.findViewById(R.id.tv_subject);
                    tv_subject.setText(hinMsgspanBuilder);
                    holder.subCommentLayout.addView(innerChildView);
                }
            }catch(Exception e){
                // Any failure in binding is only logged; the row keeps whatever was set before the
                // exception.
                DebugLog.logWarning(TAG , "getView e" , e.getMessage());
            }
            // May be the bare convertView if inflation itself threw before rootView was
            // reassigned.
            return rootView;
    }

    /**
     * 设置 header View 数据
     */
    private void bindHeaderView(View rootView, int position) {
                    // Text, avatar and like count come from newsInfo, while the like flag and the
                    // liked-users list come from comments.get(0), so the two must describe the
                    // same comment. Any exception aborts the rest of the binding silently.
                    try{
                        // Stored in a field because the like-users click listener further down
                        // reads commentId at tap time.
                        commentId = newsInfo.getString("_id");
                        // The header always uses index 0, whatever position value was passed in.
                        CommentBean combean = comments.get(0);
                        combean.setLike(isCommentLiked(combean.get_id()));

                        ImageView image = (ImageView) rootView.findViewById(R.id.image);

                        TextView name = (TextView) rootView.findViewById(R.id.name);
                        TextView content = (TextView) rootView.findViewById(R.id.content);
                        TextView news_post_title = (TextView) rootView.findViewById(R.id.news_post_title);
                        TextView addr = (TextView) rootView.findViewById(R.id.addr);
                        TextView date = (TextView) rootView.findViewById(R.id.date);
                        TextView device = (TextView) rootView.findViewById(R.id.device);
                        LinearLayout sub_comment = (LinearLayout) rootView.findViewById(R.id.sub_comment);
                        // Nested replies are never drawn in the header.
                        sub_comment.setVisibility(View.GONE);

                        LinearLayout lin_like_persion = (LinearLayout)rootView.findViewById(R.id.lin_like_persion);
                        TextView tv_like_persion = (TextView) rootView.findViewById(R.id.tv_like_persion);

                        ImageView replybutton = (ImageView) rootView.findViewById(R.id.iv_comment_reply);
                        //回复
                        replybutton.setOnClickListener(new ReplyClickListener(position));
                        //作者
                        ImageView id = (ImageView) rootView.findViewById(R.id.iv_id);

                        //V
                        ImageView vip = (ImageView) rootView.findViewById(R.id.iv_v1);

                        TextView showAllText = (TextView) rootView.findViewById(R.id.tv_all);

                        View dividertop_v = rootView.findViewById(R.id.dividertop_v);
                        View divider_v = rootView.findViewById(R.id.divider_v);
                        View view_line = rootView.findViewById(R.id.view_line);

                        TextView growup = (TextView)rootView.findViewById(R.id.tv_growup);
                        growup.setVisibility(View.GONE);

                        LikeButton likeButton = (LikeButton) rootView.findViewById(R.id.thumb_button);

                        // The "all comments" label and both dividers only show when at least one
                        // comment follows the header.
                        if(comments != null){
                            if(comments.size() > 1){
                                showAllText.setVisibility(View.VISIBLE);
                                dividertop_v.setVisibility(View.VISIBLE);
                                divider_v.setVisibility(View.VISIBLE);
                            }else{
                                showAllText.setVisibility(View.GONE);
                                dividertop_v.setVisibility(View.GONE);
                                divider_v.setVisibility(View.GONE);
                            }
                        }



                        if(likeIconGray == null){
                            likeIconGray = ContextCompat.getDrawable(context, R.drawable.icon_like_default);
                            likeIconGray = BaseUtils.tintDrawable(likeIconGray , ColorStateList.valueOf(Color.parseColor("#888888")));
                        }
                        if(likeIconRed == null){
                            likeIconRed = ContextCompat.getDrawable(context, R.drawable.icon_like_default);
                            likeIconRed = BaseUtils.tintDrawable(likeIconRed , ColorStateList.valueOf(Color.parseColor("#e22a1e")));
                        }

                        // getString throws if "vitem" is missing, which aborts the rest of the
                        // header binding.
                        BaseUtils.setImageFromName(newsInfo.getString("vitem") , context , vip);

                        // The author marker uses the bean's ispost, while the badge above uses
                        // newsInfo's vitem.
                        if(combean.getIspost().equals("1")){
                            id.setVisibility(View.VISIBLE);
                        }else{
                            id.setVisibility(View.GONE);
                        }

                        // This inner try isolates the linked-post block: a missing "sharephoto" or
                        // "title" stops only this block, and the like users, text and avatar still
                        // bind.
                        try{

                            LinearLayout news_info_layout = (LinearLayout)rootView.findViewById(R.id.ll_news_info);

                            news_info_layout.setVisibility(View.VISIBLE);


                            // Only the first share image is shown, with base_load_default_img
                            // passed as the fallback resource.
                            JSONArray shareImages = newsInfo.getJSONArray("sharephoto");
                            if(shareImages != null && shareImages.length() > 0) {
                                GlideHelper.with(context)
                                        .load(shareImages.get(0).toString())
                                        .placeholder(R.drawable.base_load_default_img)
                                        .error(R.drawable.base_load_default_img)
                                        .centerCrop()
                                        .into(image);
                            }



                            // The linked post's title; note that the comment's own text is set
                            // separately from newsInfo "subject".
                            news_post_title.setText(newsInfo.getString("title"));

                            // Tapping the linked post opens it: type "news" goes through
                            // NewsUtils.openNewsWithTab, and every other type opens
                            // LifeContentActivity.
                            news_info_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try{
                                        DebugLog.logMessage("CommentAdapter", "点击跳转" + newsInfo.toString());
                                        // Reads "type" at tap time; a missing key or other failure
                                        // is swallowed and nothing opens.
                                        if(newsInfo.getString("type").equals("news")){
                                            NewsUtils.openNewsWithTab(
                                                    context ,
                                                    newsInfo.getString("nid") ,
                                                    "0" ,
                                                    "" ,
                                                    newsInfo.getString("doctype") ,
                                                    "评论详情"
                                            );
                                        }else{
                                            // The extras tell LifeContentActivity where the tap
                                            // came from and which item to load; "from_yellow_page"
                                            // is true only for type "yellowpage".
                                            Intent intent = new Intent(context , LifeContentActivity.class);
                                            intent.putExtra("from_activity" , "CommentAdapter");
                                            intent.putExtra("life_type" , newsInfo.getString("type"));
                                            intent.putExtra("_id" , newsInfo.getString("nid"));
                                            if(newsInfo.getString("type").equals("yellowpage")){
                                                intent.putExtra("from_yellow_page" , true);
                                            }else{
                                                intent.putExtra("from_yellow_page" , false);
                                            }
                                            intent.putExtra("life_position_flag" , "0");
                                            // "classify" must be numeric; otherwise parseInt
                                            // throws, the catch swallows it and the activity is
                                            // not started.
                                            intent.putExtra("tid" ,  Integer.parseInt(newsInfo.getString("classify")));
                                            context.startActivity(intent);
                                            ((Activity)context).overridePendingTransition(R.anim.push_left_in ,R.anim.push_no);
                                        }
                                    }catch (Exception e){}
                                }
                            });
                        }catch(Exception e){
                        }

                        // The like-users strip shows only when the bean has at least one liking
                        // user; otherwise both the label and the strip are hidden.
                        if (combean.getUsers() != null && !combean.getUsers().isEmpty()) {
                            tv_like_persion.setVisibility(View.VISIBLE);
                            // The label count comes from newsInfo's "commlike", not from the size
                            // of the users list.
                            tv_like_persion.setText(newsInfo.getString("commlike")+"个人赞过>");
                            lin_like_persion.removeAllViews();
                            int likeSize = combean.getUsers().size();
                            // At most 5 avatars are shown; with 8 liking users, for example,
                            // likeSize becomes 5.
                            int adapterSize = 5;
                            if(combean.getUsers().size() > adapterSize){
                                likeSize = adapterSize;
                            }else{
                                likeSize = combean.getUsers().size();
                            }
                            // removeAllViews above clears any earlier children so avatars aren't
                            // duplicated when the header is bound again.
                            for (int j = 0; j < likeSize; j++) {
                                View childView = LayoutInflater.from(context).inflate(R.layout.comment_like_persion_item, lin_like_persion, false);
                                // A per-iteration copy of j, so each click listener opens the user
                                // it was built for.
                                int idx = j;
                                ImageView lv_like_person = (ImageView) childView.findViewById(R.id.iv_like_person);
                                ImageView lv_v = (ImageView) childView.findViewById(R.id.iv_v);
                                BaseUtils.setImageFromName(combean.getUsers().get(j).getVitem() , context , lv_v);
                                GlideHelper.with(context)
                                        .load(combean.getUsers().get(j).getAvatar())
                                        .placeholder(R.drawable.default_avatar)
                                        .error(R.drawable.default_avatar)
                                        .transform(new CircleTransform(context))
                                        .into(lv_like_person);


                                lv_like_person.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if(BaseUtils.refreshLoginState(context)){
                                            try {
                                                //传递过去的用户id
                                                String uid = combean.getUsers().get(idx).getUid();
                                                // An empty uid, or one equal to ChatUtils.sendFlag,
                                                // is treated as anonymous: a toast is shown and
                                                // nothing opens.
                                                if (BaseUtils.isEmptyOrNull(uid) || uid.equals(ChatUtils.sendFlag)) {
                                                    Toast.makeText(context, "匿名用户", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }

                                                try{
                                                    JSONObject jsonObject = new JSONObject();
                                                    jsonObject.put("位置" , "评论");
                                                    UserUtils.trackEvent(context, "点击用户头像", jsonObject);
                                                }catch (Exception e){
                                                    DebugLog.logWarning(TAG , "recordEvent e" , e.getMessage());
                                                }
                                                Intent intent = new Intent(context, UserCenterActivity.class);
                                                intent.putExtra("uid", uid);
                                                DebugLog.logWarning("CommentAdapter" , "点击头像 uid" , uid);

                                                BaseUtils.startActivityWithAnim((Activity) context, intent);
                                            }catch (Exception e){
                                                DebugLog.logWarning("CommentAdapter" , "getUid e" , e.getMessage());
                                            }
                                        }else{
                                            new LoginConfirmDialog(context, R.style.MediaTodayDialog).show();
                                        }
                                    }
                                });

                                // The same listener is reassigned on each pass; the last one wins,
                                // and all open the like-users list for commentId.
                                lin_like_persion.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(context , CommentLikeUserActivity.class);
                                        intent.putExtra("_id" , commentId);
                                        BaseUtils.startActivityWithAnim((Activity) context, intent);
                                    }
                                });

                                // Each avatar is added only after its listeners are set, in the
                                // same order as the users list.
                                lin_like_persion.addView(childView);
                            }
                            lin_like_persion.setVisibility(View.VISIBLE);
                        }else {
                            tv_like_persion.setVisibility(View.GONE);
                            lin_like_persion.setVisibility(View.GONE);
                        }


                        // The like flag was refreshed from SharedPreferences at the top of this
                        // method.
                        likeButton.setLiked(combean.isLike());
                        name.setText(newsInfo.getString("name"));
                        content.setText(newsInfo.getString("subject"));

                        int like = 0;
                        try{
                            // A missing or non-numeric newsInfo "commlike" shows 0.
                            like = Integer.parseInt(newsInfo.getString("commlike"));
                        }catch (Exception e){}

                        likeButton.setCount(like);
                        addr.setText(newsInfo.getString("addr"));
                        date.setText(BaseUtils.formatTimeAgoWithDate(newsInfo.getString("changed")));
                        device.setText(newsInfo.getString("device"));

                        // When logged in, both callbacks send the toggle request for comments[0];
                        // when logged out, each resets the button state and shows the login
                        // dialog.
                        likeButton.setOnLikeListener(new OnLikeListener() {

                            @Override
                            public void unLiked(View view) {
                                // The position passed in is 0 for the header, so likeComment
                                // updates comments.get(0).
                                if(BaseUtils.refreshLoginState(context)){
                                    likeComment(combean , position);
                                }else{
                                    likeButton.setLiked(Boolean.TRUE);
                                    new LoginConfirmDialog(context, R.style.MediaTodayDialog).show();
                                }
                            }

                            @Override
                            public void liked(View view) {
                                if(BaseUtils.refreshLoginState(context)){
                                    likeComment(combean , position);
                                }else{
                                    //先默认设置 为不点赞
                                    likeButton.setLiked(Boolean.FALSE);
                                    new LoginConfirmDialog(context, R.style.MediaTodayDialog).show();
                                }
                            }

                        });

                        ImageView iv_user_icon = (ImageView) rootView.findViewById(R.id.iv_user_icon);
                        ImageView iv_v = (ImageView) rootView.findViewById(R.id.iv_v);
                        ImageView prepareIcon = (ImageView)rootView.findViewById(R.id.prepare_play);
                        BaseUtils.setImageFromName(newsInfo.getString("vitem") , context , iv_v);
                        // Index 0 is used, so these taps open the user of comments.get(0), the
                        // bean matching the header.
                        iv_user_icon.setOnClickListener(new UserIconClickListener(0));
                        name.setOnClickListener(new UserIconClickListener(0));

                        try{
                            DebugLog.logMessage(TAG,"vitem type"+newsInfo.getString("type") );
                            // The play overlay shows only for type "videoInfo"; a missing type
                            // hides it through the catch.
                            if(newsInfo.getString("type").equals("videoInfo")){
                                prepareIcon.setVisibility(View.VISIBLE);
                            }else{
                                prepareIcon.setVisibility(View.GONE);
                            }
                        }catch(Exception e){
                            prepareIcon.setVisibility(View.GONE);
                        }

                        // Without an avatar in newsInfo, the header keeps the layout's default
                        // image.
                        if(!BaseUtils.isEmptyOrNull(newsInfo.getString("avatar"))){
                            GlideHelper.with(context)
                                    .load(newsInfo.getString("avatar"))
                                    .placeholder(R.drawable.default_avatar)
                                    .error(R.drawable.default_avatar)
                                    .transform(new CircleTransform(context))
                                    .into(iv_user_icon);
                        }

                    }catch(Exception e){}
    }


    /**
     * 判断评论是否被点赞
     */
    private boolean isCommentLiked(String commentID){
        // Reads the same preferences file and key that saveLikeState writes.
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("NEWS_DATA", Activity.MODE_PRIVATE);
        Set<String> likeCommentIDs = sharedPreferences.getStringSet("LIKE_COMMENTS", null);
        // No saved set yet means nothing has been liked on this device.
        if(likeCommentIDs == null){
            return false;
        }
        // A linear scan over the set; the result is true only on an exact string match with
        // commentID.
        for (String likeCommentID : likeCommentIDs) {
            if(likeCommentID.equals(commentID)){
                return true;
            }
        }
        return false;
    }

    /**
     * 评论点赞
     * @param combean  要点赞的评论
     * @param position 位置
     */
    private void likeComment(CommentBean combean , int position) {
        // The request carries the comment id, the session token and the device id from
        // BaseUtils.loadClientId.
        Map<String, String> params = new HashMap<>();
        params.put("id", combean.get_id());
        params.put("token",UserSession.token);
        params.put("sbID",BaseUtils.loadClientId(context));
        // The main-thread scheduler is passed into the chain, and the result code reaches active;
        // errors go to ErrorToastSubscriber's own onError.
        commentRepository.likeComment(params ,context)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Integer>() {
                    @Override
                    protected void active(Integer code) {
                            /*
                              200 点赞成功
                              201 取消点赞
                             */

                        if (code == 200) {
                            // On 200 the stored count is parsed and incremented, for example "4"
                            // becomes "5", and the id is added to the saved set. The list is not
                            // redrawn here; the new values show on the next bind.
                            comments.get(position).setCommlike((Integer.parseInt(combean.getCommlike()) + 1 + ""));
                            comments.get(position).setLike(true);
                            saveLikeState(combean.get_id(), true);
                        } else if (code == 201) {
                            // On 201 the stored count is decremented, the flag is cleared and
                            // the id is removed from the saved set. Other codes change nothing.
                            comments.get(position).setCommlike((Integer.parseInt(combean.getCommlike()) - 1 + ""));
                            comments.get(position).setLike(false);
                            saveLikeState(combean.get_id(), false);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Only delegates to the base subscriber; no local state is rolled back on
                        // failure.
                        super.onError(t);

                    }
                });
    }

    /**
     * Adds or removes one id and writes the whole set back; a missing set starts out empty.
     */
    private void saveLikeState(String commentID , boolean like){
        SharedPreferences sharedPreferences = context.getSharedPreferences("NEWS_DATA",Activity.MODE_PRIVATE);
        Set<String> likeComments = sharedPreferences.getStringSet("LIKE_COMMENTS", null);

        if(likeComments == null){
            likeComments = new TreeSet<>();
        }else{
            // getStringSet 返回的集合不能直接修改，否则修改不会被保存
            likeComments = new TreeSet<>(likeComments);
        }
        // Both operations on a set are no-ops for duplicates and for missing ids, so repeated
        // saves are harmless.
        if(like){
            likeComments.add(commentID);
        }else{
            likeComments.remove(commentID);
        }
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // isCommentLiked sees the change on the very next bind.
        sharedPreferences.edit().putStringSet("LIKE_COMMENTS", likeComments).apply();
    }


    /**
     * Replaces any earlier listener; only one receiver is kept.
     */
    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }
    /**
     * After this, reply taps only log, until a new listener is set.
     */
    public void clearReplyListener() {
        this.replyListener = null;
    }

    /**
     * Holds the row position from bind time and forwards it on click.
     */
    class ReplyClickListener implements View.OnClickListener {
        public int position = 0;

        public ReplyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            DebugLog.logMessage(TAG, "ReplyListener position"+ position);
            // Null-checked at tap time, so clearing the listener between bind and click is
            // allowed.
            if (replyListener != null) {
                replyListener.onReplyClick(position);
            }
        }
    }


    /**
     * Per-bind collection of the comment row's subviews, filled from commentlimit_item in getView.
     */
    private class ViewHolder{
        ImageView avatar;
        ImageView vipIcon;
        TextView nameText;
        TextView addrText;
        TextView contentText;
        TextView extraText;
        TextView dateText;
        TextView deviceText;
        LinearLayout subCommentLayout;
        View viewLine;
        LinearLayout newsInfoLayout;
        ImageView replyIcon;
        ImageView idIcon;
        ImageView vipIconSecond;
        View replyLayout;
        TextView showAllText;
        TextView growUpText;
        LikeButton likeButton;
    }

    /**
     * Opens UserCenterActivity for the author of the comment at the captured position, asking for
     * a login first.
     */
    private class UserIconClickListener implements View.OnClickListener {
        private int position = 0;
        public UserIconClickListener(int position){
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            if(BaseUtils.refreshLoginState(context)){
                try {
                    //传递过去的用户id
                    String uid = comments.get(position).getUid();
                    // An empty uid, or one equal to ChatUtils.sendFlag, shows the "匿名用户" toast
                    // instead of opening a profile.
                    if (BaseUtils.isEmptyOrNull(uid) || uid.equals(ChatUtils.sendFlag)) {
                        Toast.makeText(context, "匿名用户", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try{
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("位置" , "评论");
                        UserUtils.trackEvent(context, "点击用户头像", jsonObject);
                    }catch (Exception e){
                        DebugLog.logWarning(TAG , "recordEvent e" , e.getMessage());
                    }
                    Intent intent = new Intent(context, UserCenterActivity.class);
                    intent.putExtra("uid", uid);
                    // The "position" extra is "0", "1" or "2" depending on the host activity type;
                    // other hosts send no such extra.
                    if(context instanceof NewsContentActivity){
                        intent.putExtra("position", "0");
                    }

                    if(context instanceof TucaoContentActivity){
                        intent.putExtra("position", "1");
                    }

                    if(context instanceof LifeContentActivity){
                        intent.putExtra("position", "2");
                    }
                    DebugLog.logWarning("CommentAdapter" , "点击头像 uid" , uid);

                    BaseUtils.startActivityWithAnim((Activity) context, intent);
                }catch (Exception e){
                    DebugLog.logWarning("CommentAdapter" , "getUid e" , e.getMessage());
                }
            }else{
                new LoginConfirmDialog(context, R.style.MediaTodayDialog).show();
            }

        }
    }



}
