/*
 * Text-only counterpart of BigPicLikeHolder: the same content, count and icon ids without the
 * picture, in a separate class with no shared base type.
 */
package app.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

public class TextLikeShareHolder extends RecyclerView.ViewHolder {

    public TextView content;
    public TextView likeNum;
    public TextView commentNum;
    public ImageView likeIcon;
    public ImageView shareIcon;

    public TextLikeShareHolder(View itemView) {
        super(itemView);
        content = itemView.findViewById(R.id.tv_content);
        likeNum = itemView.findViewById(R.id.tv_like_num);
        commentNum = itemView.findViewById(R.id.tv_comment_num);

        likeIcon = itemView.findViewById(R.id.iv_like);
        shareIcon = itemView.findViewById(R.id.iv_share);
    }
}
