/*
 * Holder for a pinned news row: a title, a comment count and the pin icon. Without the icon it
 * would match TitleCommentHolder.
 */
package app.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

public class TopNewsHolder extends RecyclerView.ViewHolder {

    public TextView commentCount;
    public TextView title;
    public ImageView topIcon;

    public TopNewsHolder(View itemView) {
        super(itemView);
        commentCount =  itemView.findViewById(R.id.tv_comment_count);
        title =  itemView.findViewById(R.id.tv_title);
        topIcon =  itemView.findViewById(R.id.iv_top);
    }
}
