/*
 * Resolves every view of one feed post row once, at construction, so binding code can reach them
 * through public fields. The same holder serves layouts with and without photos. findViewById
 * returns null for any id missing from the inflated layout, so fields for sections absent from a
 * given row stay null, and binding code must check them. Subclasses add the photo-specific views.
 */
package app.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

/**
 * 需要同时兼容 包含和不包含图片的情况
 */

public class FeedItemHolder extends RecyclerView.ViewHolder {

    public ImageView avatar;
    public ImageView verifiedIcon;  // 用户类型
    public TextView nickname;
    public TextView distance;
    public TextView content; // 正文
    public TextView device;
    public TextView createTime;
    /**
     * Never assigned by this constructor. It stays null in a plain FeedItemHolder and gets a value
     * only when a photo subclass looks up R.id.ll_photos.
     */
    public LinearLayout photoLayout;
    public TextView likeCount; // 点赞的数量
    public TextView commentCount; // 评论的数量
    public RelativeLayout likeContainer; // 点赞背景
    public LinearLayout likeButton;
    public ImageView likeIcon;
    public LinearLayout commentButton;
    public LinearLayout shareButton;

    /**
     * Looked up from R.id.view_drvier; the name is kept as the layout spells it.
     */
    public View driverView;
    public View likeLayout;
    public TextView likePersonCount;
    public ImageView likePersonAvatar;
    /**
     * Second verified badge, from R.id.iv_v1, kept separate from verifiedIcon (R.id.iv_v) so the
     * two can be shown independently.
     */
    public ImageView verifiedIcon2;
    public TextView hotTag;
    public TextView hotCommentContent;
    public LinearLayout hotCommentLayout;
    public LinearLayout allCommentLayout;
    public TextView allCommentCount;
    public LinearLayout distanceLayout;

    /**
     * Container for the row of users who liked the post, from R.id.ll_likeuser; separate from
     * likeLayout, which comes from R.id.layout_like.
     */
    public LinearLayout likeUsersLayout;

    public FeedItemHolder(View itemView) {
        // The base call must run first, because it stores itemView, which RecyclerView needs for
        // recycling and position lookups.
        super(itemView);
        avatar = itemView.findViewById(R.id.iv_userAvatar);
        verifiedIcon = itemView.findViewById(R.id.iv_v);
        nickname = itemView.findViewById(R.id.tv_nickname);
        distance = itemView.findViewById(R.id.tv_distance);
        content = itemView.findViewById(R.id.tv_content);
        device = itemView.findViewById(R.id.tv_device);
        createTime = itemView.findViewById(R.id.tv_createtime);
        likeCount = itemView.findViewById(R.id.tv_like_count);
        commentCount = itemView.findViewById(R.id.tv_comment_count);
        likeContainer = itemView.findViewById(R.id.rl_like);
        likeButton = itemView.findViewById(R.id.ll_like);
        likeIcon = itemView.findViewById(R.id.iv_like);
        commentButton = itemView.findViewById(R.id.ll_comment);
        shareButton = itemView.findViewById(R.id.ll_share);

        // From here the lookups cover the like summary, hot comment and all-comments sections; a
        // layout without them leaves these fields null.
        likePersonCount = itemView.findViewById(R.id.tv_like_persion_count);
        likePersonAvatar = itemView.findViewById(R.id.iv_like_person);
        verifiedIcon2 = itemView.findViewById(R.id.iv_v1);
        hotTag = itemView.findViewById(R.id.tv_hot);
        hotCommentContent = itemView.findViewById(R.id.tv_hot_comment);
        hotCommentLayout = itemView.findViewById(R.id.ll_hot_comment);
        allCommentLayout = itemView.findViewById(R.id.ll_all_comment);
        allCommentCount = itemView.findViewById(R.id.tv_all_comment);

        likeUsersLayout = itemView.findViewById(R.id.ll_likeuser);

        distanceLayout = itemView.findViewById(R.id.ll_distance);
        driverView = itemView.findViewById(R.id.view_drvier);

        likeLayout = itemView.findViewById(R.id.layout_like);

    }


}
