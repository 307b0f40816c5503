/*
 * Holder for a large-picture post with its text, like and comment counts, and like and share
 * icons. Its ids overlap TextLikeShareHolder's, but the two classes don't share a base.
 */
package app.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

public class BigPicLikeHolder extends RecyclerView.ViewHolder{

    public ImageView bigPic;
    public TextView content;
    public TextView likeNum;
    public TextView commentNum;
    public ImageView shareIcon;
    public ImageView likeIcon;

    public BigPicLikeHolder(View itemView) {
        super(itemView);
        bigPic = itemView.findViewById(R.id.iv_big_pic);
        content = itemView.findViewById(R.id.tv_content);
        likeNum = itemView.findViewById(R.id.tv_like_num);
        commentNum = itemView.findViewById(R.id.tv_comment_num);

        // Like and share icons are looked up after the counts. If an id is missing from the
        // inflated layout, its field stays null.
        likeIcon = itemView.findViewById(R.id.iv_like);
        shareIcon = itemView.findViewById(R.id.iv_share);
    }
}
