/*
 * Binds a list of CommentBean items into RecyclerView comment rows. Each row shows the author,
 * avatar, badges, a body folded at 8 lines, the like count and button, location, time and device,
 * plus up to three inline replies and a "see more" row. Reply taps and whole-comment taps go out
 * through two listener interfaces that the host sets. Avatar and name taps open the user page
 * directly, and both like callbacks send a request through CommentRepository. The host activity
 * type held in context decides divider visibility and the position extra sent to the user page.
 * The comment list is shared with the caller until updateComments swaps it, and line counts
 * measured on screen are written back into its beans.
 */
package au.com.valtevio.today.adapters.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.TucaoContentActivity;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.CommentRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.AuthorTopSpan;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.like.LikeButton;
import com.like.OnLikeListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TopicCommentAdapter extends RecyclerView.Adapter<TopicCommentAdapter.CommentViewHolder> {
    /**
     * Message code that handleRecordEvent reacts to; any other Message it receives is ignored.
     */
    private static final int MSG_RECORD_EVENT = 121;
    private static final String TAG = "TopicCommentReclcleAdapter";
    private Context context;
    /**
     * Shared with the caller until updateComments replaces it; onBindViewHolder also writes
     * measured line counts back into these beans.
     */
    private List<CommentBean> comments;
    /**
     * Both like icon drawables are built lazily on the first bind from context and then kept in
     * fields for the adapter's lifetime.
     */
    private Drawable grayLikeIcon;
    private String text = "";
    private Drawable redLikeIcon;
    private JSONObject eventData;

    /**
     * context must be an Activity for avatar and name clicks to open the user page, because the
     * click handler casts it; its concrete type also selects divider behaviour and the position
     * extra.
     */
    public TopicCommentAdapter(Context context, List<CommentBean> comments, JSONObject eventData) {
        this.context = context;
        this.comments = comments;
        this.eventData = eventData;
    }

    /**
     * 点赞
     */
    private void likeComment(CommentBean item) {
        // Sends one like request with the comment id, the session token and the client id. Both
        // like button callbacks call this, so the same request goes out on either toggle.
        Map<String, String> params = new HashMap<>();
        params.put("id", item.get_id());
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(context));

        CommentRepository commentRepository = new CommentRepository();
        // The result is observed on the main thread. Success does nothing and errors go to
        // ErrorToastSubscriber's default handling, so the button keeps whatever state the user
        // gave it.
        commentRepository.likeComment(params, context).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<Integer>() {


            @Override
            protected void active(Integer code) {

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);

            }
        });
    }


    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout; viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commentlimit_item, parent, false);

        return new CommentViewHolder(view);
    }


    /**
     * Hands the JSON in msg.obj to UserSession.handleLoginResponse. A wrong obj type or a missing
     * status key is caught and only logs a warning.
     */
    public void handleRecordEvent(Message msg) {
        if (msg.what == MSG_RECORD_EVENT) {
            try {
                JSONObject response = (JSONObject) msg.obj;
                UserSession.handleLoginResponse(context, response);
                response.getString("status");

            } catch (Exception e) {
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }
        }
    }


    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        // Beans are read by adapter position, and the same index is captured by the click
        // listeners created below.
        CommentBean item = comments.get(position);
        if (grayLikeIcon == null) {
            grayLikeIcon = ContextCompat.getDrawable(context, R.drawable.icon_like_default);
            grayLikeIcon = BaseUtils.tintDrawable(grayLikeIcon, ColorStateList.valueOf(Color.parseColor("#888888")));
        }
        if (redLikeIcon == null) {
            redLikeIcon = ContextCompat.getDrawable(context, R.drawable.icon_like_default);
            redLikeIcon = BaseUtils.tintDrawable(redLikeIcon, ColorStateList.valueOf(Color.parseColor("#e22a1e")));
        }

        holder.likeButton.setLiked(Boolean.valueOf(item.isLike()));

        BaseUtils.setImageFromName(item.getVitem(), context, holder.vIcon1);
        // An ispost value of "1" shows the idIcon badge; any other value hides it.
        if (item.getIspost().equals("1")) {
            holder.idIcon.setVisibility(View.VISIBLE);
        } else {
            holder.idIcon.setVisibility(View.GONE);
        }

        // In the news and Tucao hosts the divider is hidden when the list holds exactly one
        // comment and shown when it holds more. In other hosts, or for an empty list, its
        // visibility is left as the layout or the previous bind set it.
        if (context instanceof NewsContentActivity) {
            if (comments.size() == 1) {
                holder.lineView.setVisibility(View.GONE);
            } else if (comments.size() > 1) {
                holder.lineView.setVisibility(View.VISIBLE);
            }

        }
        if (context instanceof TucaoContentActivity) {
            if (comments.size() == 1) {
                holder.lineView.setVisibility(View.GONE);
            } else if (comments.size() > 1) {
                holder.lineView.setVisibility(View.VISIBLE);
            }

        }

        // Listeners are recreated on every bind and capture the position as of this bind.
        holder.replyIcon.setOnClickListener(new ReplyClickListener(position));

        holder.userIcon.setOnClickListener(new UserAvatarClickListener(position));

        BaseUtils.setImageFromName(item.getVitem(), context, holder.vIcon);


        holder.name.setOnClickListener(new UserAvatarClickListener(position));
        holder.name.setText(item.getName());

        AuthorTopSpan authorTopSpan = new AuthorTopSpan(context, R.drawable.icon_author_top, 2);


        SpannableStringBuilder spannableStringBuilder = null;
        // Pinned comments get four leading spaces, and the AuthorTopSpan covers index 0 to 1, so
        // its image is drawn in that padding ahead of the subject. For example, "Hi" becomes "
        // Hi" with the span on the first space.
        if (item.getIstop().equals("1")) {
            spannableStringBuilder = new SpannableStringBuilder("    " + item.getSubject());
            spannableStringBuilder.setSpan(authorTopSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableStringBuilder = new SpannableStringBuilder(item.getSubject());
        }

        holder.content.setText(spannableStringBuilder);

        // The line cap is lifted before layout so that the first pre-draw pass measures the full
        // wrapped line count.
        holder.content.setMaxLines(Integer.MAX_VALUE);
        holder.showAllText.setText("全文");
        holder.content.setTag(item);
        SpannableStringBuilder finalSpannableStringBuilder = spannableStringBuilder;
        // A new pre-draw listener is added on each bind, runs once before the next frame and then
        // removes itself; returning true lets the frame draw.
        holder.content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                holder.content.getViewTreeObserver().removeOnPreDrawListener(this);
                if (holder.content.getTag() != item) {
                    return true;
                }
                // The count is stored in the bean only while it is still 0. It therefore comes
                // from the uncapped first measurement and is reused on later passes and rebinds,
                // rather than re-read from a view that may now be limited to 8 lines.
                if (item.getLineCount() == 0) {
                    item.setLineCount(holder.content.getLineCount());
                    if (position < comments.size()) {
                        comments.get(position).setLineCount(holder.content.getLineCount());
                    }
                }
                int lineCount = item.getLineCount();
                DebugLog.logMessage(TAG, "onPreDraw: " + lineCount + item.getSubject());
                // Above 8 lines the fold state lives in the button label: "全文" means folded to 8
                // lines and any other text means expanded. For example, a 12-line comment shows 8
                // lines and the button, while a 5-line comment hides the button.
                if (lineCount > 8) {
                    //多行
                    if (holder.showAllText.getText().equals("全文")) {
                        //设置显示最多8行
                        holder.content.setMaxLines(8);
                    } else {
                        //设置显示全部
                        holder.content.setMaxLines(Integer.MAX_VALUE);
                    }
                    //显示全文字样的按钮
                    holder.showAllText.setVisibility(View.VISIBLE);
                } else {
                    //不超过8行，隐藏全文按钮
                    holder.showAllText.setVisibility(View.GONE);
                }
                return true;
            }
        });
        //全文按钮的点击事件
        holder.showAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断全文按钮文本是“全文”才执行设置显示所有的代码
                if (holder.showAllText.getText().equals("全文")) {
                    // Expanding resets the text, drops the ellipsis and turns single line off. Max
                    // lines is lifted to unlimited here as well.
                    holder.content.setText(finalSpannableStringBuilder);
                    holder.content.setMaxLines(Integer.MAX_VALUE);
                    holder.content.setEllipsize(null);
                    holder.showAllText.setText("收起");
                    holder.content.setSingleLine(false);
                } else {
                    //反之，收起，设置显示8行
                    holder.content.setMaxLines(8);
                    holder.content.setEllipsize(TextUtils.TruncateAt.END);
                    holder.showAllText.setText("全文");
                }
            }
        });

        // A missing or non-numeric commlike leaves the count at 0 instead of failing the bind.
        int likeCount = 0;
        try {
            likeCount = Integer.parseInt(item.getCommlike());
        } catch (Exception e) {

        }
        holder.likeButton.setCount(likeCount);
        //地址
        String addr = item.getAddr();
        if (BaseUtils.isEmptyOrNull(addr)) {
            // INVISIBLE hides the address but keeps its space in the layout.
            holder.addr.setVisibility(View.INVISIBLE);
        } else {
            holder.addr.setVisibility(View.VISIBLE);
            holder.addr.setText(addr);
        }
        //日期
        String changed = item.getChanged();

        holder.date.setText(BaseUtils.formatTimeAgoWithDate(changed));
        //设备
        String device = item.getDevice();
        holder.device.setText(device);

        // Both callbacks check the login state first; without a valid login they show the login
        // dialog instead of sending a request. In that case each callback forces the button back to
        // its previous state.
        holder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void unLiked(View view) {
                if (!BaseUtils.refreshLoginState(context)) {
                    holder.likeButton.setLiked(true);

                    LoginConfirmDialog loginConfirmDialog = new LoginConfirmDialog(context, R.style.MediaTodayDialog);
                    loginConfirmDialog.show();
                } else {
                    likeComment(item);
                }
            }

            @Override
            public void liked(View view) {
                if (!BaseUtils.refreshLoginState(context)) {
                    holder.likeButton.setLiked(false);

                    LoginConfirmDialog loginConfirmDialog = new LoginConfirmDialog(context, R.style.MediaTodayDialog);
                    loginConfirmDialog.show();
                } else {
                    likeComment(item);
                    // After sending the request, the bean's disLike flag is cleared locally; the
                    // row is not re-bound.
                    if (item.isDisLike()) {
                        item.setDisLike(false);
                    }
                }
            }

        });
        // A comment avatar URL is loaded with a circle crop and the default placeholder. If there
        // is none, the current user's own photo is loaded only when the comment's uid matches
        // theirs; otherwise the default avatar is loaded.
        if (!BaseUtils.isEmptyOrNull(item.getAvatar())) {
            GlideHelper.with(context).load(item.getAvatar()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).transform(new CircleTransform(context)).into(holder.userIcon);
        } else {
            if (UserSession.currentUser != null && item.getUid().equals(UserSession.currentUser.getUid())) {

                // Unlike the avatar URL load above, this load passes an explicit disk cache
                // strategy.
                GlideHelper.with(context).load(UserSession.currentUser.getPhoto()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CircleTransform(context)).into(holder.userIcon);

            } else {
                GlideHelper.with(context).load(R.drawable.default_avatar).transform(new CircleTransform(context)).into(holder.userIcon);
            }

        }

        // Whole-comment taps go to itemListener with this bind's position; nothing happens while
        // no listener is set.
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onCommentClick(position);
                }

            }
        });

        // Inline replies are rebuilt from scratch on each bind; removeAllViews drops rows added
        // while the holder showed another comment.
        if (!BaseUtils.isEmptyOrNull(item.getRpnums())) {
            holder.subCommentLayout.removeAllViews();

            // rpnums is the total reply count; it sets both the loop limit and whether the
            // see-more row appears.
            int rpnums = Integer.parseInt(item.getRpnums());

            if (rpnums <= 0) {
                holder.subCommentLayout.setVisibility(View.GONE);
            } else if (rpnums > 0) {
                holder.subCommentLayout.setVisibility(View.VISIBLE);

                // At most three reply rows are added, and never more than the child list holds.
                // For example, rpnums 5 with 2 children gives 2 rows plus the see-more row, and
                // rpnums 2 with 4 children gives 2 rows.
                for (int i = 0; i < rpnums; i++) {
                    if (i >= item.getChlids().size()) {
                        break;
                    }
                    if (i == 3) {
                        break;
                    }
                    View subCommentView = LayoutInflater.from(context).inflate(R.layout.sub_comment_item, null);
                    TextView subTitle = subCommentView.findViewById(R.id.tv_subject);

                    String name = item.getChlids().get(i).getName();
                    String ischildren = item.getChlids().get(i).getIspost();


                    //数字
                    String vitem = item.getChlids().get(i).getVitem();
                    String imageName = "";
                    int resId = 0;
                    // An empty vitem or "0" means no level image. Otherwise its label name is
                    // looked up as a drawable resource, and a lookup failure leaves resId at 0.
                    if (!BaseUtils.isEmptyOrNull(vitem) && !vitem.equals("0")) {
                        imageName = LifeTidUtils.getLabelsByTids(vitem);
                        try {
                            resId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
                        } catch (Exception e) {
                            resId = 0;
                        }


                    }

                    // vPlaceholder gets one space per icon: the level image and author badge
                    // together give 2, exactly one of them gives 1, and neither gives 0. Only its
                    // length is used below.
                    SpannableStringBuilder vPlaceholder = new SpannableStringBuilder();
                    //显示图标
                    int start = name.length() + vPlaceholder.length();
                    if (resId != 0) {


                        Drawable drawable = ContextCompat.getDrawable(context, resId);
                        drawable.setBounds(0, 0, BaseUtils.dpToPx(context, 13), BaseUtils.dpToPx(context, 13));
                        ImageSpan icon = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                        vPlaceholder.append(" ");
                        if (ischildren.equals("1")) {
                            Drawable locationDrawable = ContextCompat.getDrawable(context, R.drawable.icon_comment_author);
                            locationDrawable.setBounds(0, 0, locationDrawable.getIntrinsicWidth(), locationDrawable.getIntrinsicHeight());
                            vPlaceholder.append(" ");

                        }
                    } else {
                        if (ischildren.equals("1")) {
                            Drawable locationDrawable = ContextCompat.getDrawable(context, R.drawable.icon_comment_author);
                            locationDrawable.setBounds(0, 0, locationDrawable.getIntrinsicWidth(), locationDrawable.getIntrinsicHeight());
                            ImageSpan icon = new ImageSpan(locationDrawable, ImageSpan.ALIGN_BASELINE);
                            vPlaceholder.append(" ");

                        }
                    }
                    // The text is assembled as name, then placeholder spaces, then subject; the
                    // spans and the colon are then placed relative to start.
                    String fullText = name + vPlaceholder + item.getChlids().get(i).getSubject();
                    SpannableStringBuilder subCommentBuilder = new SpannableStringBuilder(fullText);
                    Drawable locationDrawable = ContextCompat.getDrawable(context, R.drawable.icon_comment_author);
                    locationDrawable.setBounds(0, 0, locationDrawable.getIntrinsicWidth(), locationDrawable.getIntrinsicHeight());
                    ImageSpan icon = new ImageSpan(locationDrawable, ImageSpan.ALIGN_BASELINE);

                    // Two icons, traced with name "Tom" (start 3): the level image covers index 3
                    // to 4, a space is inserted at 4, the author badge covers 5 to 6, and a
                    // full-width colon is inserted at 6.
                    if (vPlaceholder.length() == 2) {
                        Drawable levelDrawable = ContextCompat.getDrawable(context, resId);
                        levelDrawable.setBounds(0, 0, BaseUtils.dpToPx(context, 13), BaseUtils.dpToPx(context, 13));
                        ImageSpan levelIcon = new ImageSpan(levelDrawable, ImageSpan.ALIGN_BASELINE);
                        subCommentBuilder.setSpan(levelIcon, start, start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        subCommentBuilder.insert(start + 1, " ");

                        subCommentBuilder.setSpan(icon, start + 2, start + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        subCommentBuilder.insert(start + 3, "：");
                    }
                    // One icon: the single placeholder space at start carries the level image for
                    // non-authors or the author badge for authors, and the colon follows at start
                    // + 1. For example, "Tom" puts the icon at 3 and the colon at 4.
                    if (vPlaceholder.length() == 1) {
                        if (!ischildren.equals("1")) {
                            Drawable levelDrawable = ContextCompat.getDrawable(context, resId);
                            levelDrawable.setBounds(0, 0, BaseUtils.dpToPx(context, 13), BaseUtils.dpToPx(context, 13));
                            ImageSpan levelIcon = new ImageSpan(levelDrawable, ImageSpan.ALIGN_BASELINE);
                            subCommentBuilder.setSpan(levelIcon, start, start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            subCommentBuilder.setSpan(icon, start, start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                        subCommentBuilder.insert(start + 1, "：");

                    }
                    // No icon: the colon goes straight after the name.
                    if (vPlaceholder.length() == 0) {

                        subCommentBuilder.insert(start, "：");
                    }


                    // The name range gets one color, and the range from start up to the builder's
                    // end gets the main text color; both spans are set after the insertions
                    // above.
                    subCommentBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.melbourne_color_new)),
                            0, name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    subCommentBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_main_color)), start, subCommentBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    //设置 子评论
                    subTitle.setText(subCommentBuilder);
                    holder.subCommentLayout.addView(subCommentView);
                }
                // When there are more than three replies, a trailing row reads "查看更多N条评论" with the
                // full count; for example, rpnums 7 gives "查看更多7条评论". No click listener is
                // attached to it here.
                if (rpnums > 3) {
                    String seeMoreComment = "查看更多" + rpnums + "条评论";
                    SpannableStringBuilder seeMoreBuilder = new SpannableStringBuilder(seeMoreComment);
                    seeMoreBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.melbourne_color_new)), 0, seeMoreComment.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    View moreSubCommentView = LayoutInflater.from(context).inflate(R.layout.sub_comment_item, null);
                    TextView subTitle = moreSubCommentView.findViewById(R.id.tv_subject);

                    subTitle.setText(seeMoreBuilder);
                    holder.subCommentLayout.addView(moreSubCommentView);
                }


            }
        } else {
            // An empty rpnums hides the reply area without removing its child views.
            holder.subCommentLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return comments == null ? 0 : comments.size();
    }

    public void setReplyListener(ReplyListener listener) {
        replyListener = listener;
    }

    public void setItemListener(CommentClickListener listener) {
        itemListener = listener;
    }

    /**
     * Both listeners are set by the host; itemListener is also public, so it can be assigned
     * directly.
     */
    private ReplyListener replyListener;
    public CommentClickListener itemListener;

    public interface CommentClickListener {
        void onCommentClick(int position);
    }

    public interface ReplyListener {
        void onReplyClick(int position);
    }

    /**
     * Keeps the position from bind time and forwards taps to replyListener if one is set; after
     * clearReplyListener, taps do nothing.
     */
    class ReplyClickListener implements View.OnClickListener {
        public int position = 0;

        public ReplyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            DebugLog.logMessage(TAG, "ReplyListener position" + position);
            if (replyListener != null) {
                replyListener.onReplyClick(position);
            }
        }
    }

    /**
     * 若是匿名用户，不展示用户页面，不允许点击
     */
    private class UserAvatarClickListener implements View.OnClickListener {
        private int position = 0;

        public UserAvatarClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Login is checked before anything else, so a logged-out user gets the dialog even for
            // anonymous comments.
            if (!BaseUtils.refreshLoginState(context)) {

                LoginConfirmDialog loginConfirmDialog = new LoginConfirmDialog(context, R.style.MediaTodayDialog);
                loginConfirmDialog.show();
                return;
            }

            try {
                CommentBean item = comments.get(position);
                String uid = item.getUid();
                // An empty uid, or one equal to ChatUtils.sendFlag, is treated as anonymous: a
                // toast is shown and the user page is not opened.
                if (BaseUtils.isEmptyOrNull(uid) || uid.equals(ChatUtils.sendFlag)) {
                    Toast.makeText(context, "匿名用户", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Analytics failures are logged and do not stop navigation.
                try {
                    JSONObject event = new JSONObject();
                    event.put("位置", "评论");
                    UserUtils.trackEvent(context, "点击用户头像", event);

                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                }
                Intent intent = new Intent(context, UserCenterActivity.class);
                intent.putExtra("uid", uid);
                // The position extra tells the user page which host opened it: "0", "1" or "2" for
                // news, Tucao and life content. Other hosts send no position extra.
                if (context instanceof NewsContentActivity) {
                    intent.putExtra("position", "0");
                }
                if (context instanceof TucaoContentActivity) {
                    intent.putExtra("position", "1");
                }
                if (context instanceof LifeContentActivity) {
                    intent.putExtra("position", "2");
                }
                DebugLog.logWarning(TAG, "点击头像 uid", uid);

                // Casts context to Activity. A non-Activity context or a stale position throws
                // here, and the outer catch only logs it.
                BaseUtils.startActivityWithAnim((Activity) context, intent);
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "getUid e", e.getMessage());
            }
        }
    }

    public void clearReplyListener() {
        replyListener = null;
    }

    /**
     * Holds the row views found once per inflated layout; the fields are package-private and read
     * directly by onBindViewHolder.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView content;
        TextView addr;
        TextView date;
        TextView device;
        LinearLayout likePersonLayout;
        TextView likePersonText;
        ImageView replyIcon;
        ImageView idIcon;
        ImageView vIcon1;
        LinearLayout subCommentLayout;
        View lineView;
        LinearLayout newsInfoLayout;
        ImageView image;
        TextView newsPostTitle;
        LinearLayout commentLayout;
        ImageView userIcon;
        ImageView vIcon;
        ImageView preparePlay;
        LikeButton likeButton;
        TextView showAllText;

        public CommentViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            content = itemView.findViewById(R.id.content);
            addr = itemView.findViewById(R.id.addr);
            date = itemView.findViewById(R.id.date);
            device = itemView.findViewById(R.id.device);
            // The growth label, reply area and news info block start hidden; onBindViewHolder
            // shows the reply area again when a comment has replies.
            View viewById = itemView.findViewById(R.id.tv_growup);
            viewById.setVisibility(View.GONE);
            itemView.findViewById(R.id.sub_comment).setVisibility(View.GONE);

            likePersonLayout = itemView.findViewById(R.id.lin_like_persion);
            likePersonText = itemView.findViewById(R.id.tv_like_persion);
            replyIcon = itemView.findViewById(R.id.iv_comment_reply);
            idIcon = itemView.findViewById(R.id.iv_id);
            vIcon1 = itemView.findViewById(R.id.iv_v1);
            subCommentLayout = itemView.findViewById(R.id.sub_comment);
            lineView = itemView.findViewById(R.id.view_line);
            newsInfoLayout = itemView.findViewById(R.id.ll_news_info);
            image = itemView.findViewById(R.id.image);
            newsPostTitle = itemView.findViewById(R.id.news_post_title);
            newsInfoLayout.setVisibility(View.GONE);
            commentLayout = itemView.findViewById(R.id.comment);
            userIcon = itemView.findViewById(R.id.iv_user_icon);
            vIcon = itemView.findViewById(R.id.iv_v);
            preparePlay = itemView.findViewById(R.id.prepare_play);
            likeButton = itemView.findViewById(R.id.thumb_button);
            showAllText = itemView.findViewById(R.id.show_all_tv);


        }


    }

    /**
     * Replaces the list reference, not its contents, then redraws every row; later changes to the
     * passed list show up here on the next bind.
     */
    public void updateComments(List<CommentBean> newComments) {
        comments = newComments;
        notifyDataSetChanged();
    }
}
