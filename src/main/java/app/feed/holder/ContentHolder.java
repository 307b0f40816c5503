/*
 * Holder with a single container, R.id.ll_content, into which binding code can put the row's child
 * views.
 */
package app.feed.holder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

public class ContentHolder extends RecyclerView.ViewHolder {

    public LinearLayout contentLayout;

    public ContentHolder(View itemView) {
        super(itemView);
        contentLayout = itemView.findViewById(R.id.ll_content);
    }
}
