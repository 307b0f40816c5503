/*
 * Holder for a special-topic block: an outline container, a title and an open-topic entry. The
 * entry is kept both as its text view and as its clickable layout.
 */
package app.feed.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

public class SpecialTopicHolder extends RecyclerView.ViewHolder {

    public LinearLayout outline;
    public TextView title;
    public TextView openSpecialText;
    /**
     * Typed as plain View, so the layout can use any container type for the open-topic area.
     */
    public View openSpecialLayout;

    public SpecialTopicHolder(View itemView) {
        super(itemView);
        outline = itemView.findViewById(R.id.special_topic_news_outline);
        title = itemView.findViewById(R.id.special_topic_news_title);
        openSpecialText = itemView.findViewById(R.id.open_special_tv);
        openSpecialLayout = itemView.findViewById(R.id.open_special_topic);
    }
}
