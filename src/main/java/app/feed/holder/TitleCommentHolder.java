/*
 * Holder for a text row with just a title and comment count; it uses the same two ids as
 * TopNewsHolder.
 */
package app.feed.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

public class TitleCommentHolder extends RecyclerView.ViewHolder {

    public TextView commentCount;
    public TextView title;

    public TitleCommentHolder(View itemView) {
        super(itemView);
        commentCount =  itemView.findViewById(R.id.tv_comment_count);
        title =  itemView.findViewById(R.id.tv_title);
    }
}
