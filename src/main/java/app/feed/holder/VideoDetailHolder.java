/*
 * Holder for a full video card. It groups the video area (container and thumbnail), a bottom bar
 * with source icon and name, title, play time and play count, and the like, detail, comment and
 * share controls. Several controls
 * are kept both as a layout and as the icon or text inside it.
 */
package app.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

public class VideoDetailHolder extends RecyclerView.ViewHolder {

    public View videoLayout;
    public ImageView thumb;

    /**
     * Bottom bar from R.id.video_bottom; the source, like, detail, comment and share views below
     * come from the same item view.
     */
    public View bottomLayout;
    public ImageView sourceIcon;
    public TextView sourceName;
    public TextView title;
    public View likeLayout;
    public TextView playTime;
    public TextView playCount;
    /**
     * The like count (R.id.video_biglike), a TextView despite its name; bigLikeButton is the like
     * image (R.id.likeimg_btn).
     */
    public TextView likeIcon;
    public ImageView bigLikeButton;
    public View detailLayout;
    public TextView commentText;
    public View shareLayout;
    // 分享和更多按钮
    public ImageView shareIcon;
    public ImageView detailIcon;

    /**
     * Lookups happen once, here. Any id missing from the inflated layout leaves its field null,
     * and binding code must allow for that.
     */
    public VideoDetailHolder(View itemView) {
        super(itemView);
        videoLayout =  itemView.findViewById(R.id.layout_video_layout);
        thumb = itemView.findViewById(R.id.thumbImage);
        bottomLayout = itemView.findViewById(R.id.video_bottom);
        sourceIcon = itemView.findViewById(R.id.source_img);
        sourceName = itemView.findViewById(R.id.video_source);
        title = itemView.findViewById(R.id.title);
        likeLayout = itemView.findViewById(R.id.video_like);

        playTime = itemView.findViewById(R.id.play_time);
        playCount = itemView.findViewById(R.id.play_count);
        likeIcon = itemView.findViewById(R.id.video_biglike);
        bigLikeButton = itemView.findViewById(R.id.likeimg_btn);
        detailLayout = itemView.findViewById(R.id.video_detail);
        commentText = itemView.findViewById(R.id.video_comment);
        shareLayout = itemView.findViewById(R.id.video_share);

        shareIcon = itemView.findViewById(R.id.iv_share);
        detailIcon = itemView.findViewById(R.id.iv_detail);

    }
}
