/*
 * Holder for a section header row: a title icon and title, and two containers (select-more and
 * hot-news) that binding code can show or fill separately.
 */
package app.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

public class SelectMoreHolder extends RecyclerView.ViewHolder{

    public ImageView icon;
    public TextView title;
    public LinearLayout selectMoreLayout;
    public LinearLayout hotNewsLayout;
    public SelectMoreHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.iv_title);
        title = itemView.findViewById(R.id.tv_title);
        selectMoreLayout = itemView.findViewById(R.id.ll_select_more);
        hotNewsLayout = itemView.findViewById(R.id.ll_hot_news);
    }
}
