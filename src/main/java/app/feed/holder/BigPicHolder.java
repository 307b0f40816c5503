/*
 * Holder for a large-picture row with title, time and source name. Title and time come from ids in
 * the butterknife.R class, not the app's own R.
 */
package app.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

public class BigPicHolder extends RecyclerView.ViewHolder{

    public ImageView bigPic;
    public TextView title;
    public TextView time;
    public TextView sourceName;

    public BigPicHolder(View itemView) {
        super(itemView);
        bigPic = itemView.findViewById(R.id.iv_big_pic);
        title = itemView.findViewById(R.id.title);
        time = itemView.findViewById(R.id.time);
        sourceName = itemView.findViewById(R.id.sourcename);
    }
}
