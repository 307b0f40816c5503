/*
 * Holder for a video list row: the title, thumbnail, video container, play time, comment count,
 * annotation name and a "more" entry, all resolved once when the holder is created.
 */
package app.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

public class VideoItemHolder extends RecyclerView.ViewHolder{
    public TextView title;
    public ImageView thumb;
    /**
     * Plain View from R.id.layout_video_layout, the id VideoDetailHolder also uses for its video
     * container.
     */
    public View layout;
    public TextView playTime;
    public TextView commentNum;
    public TextView annotation;
    /**
     * Typed as View even though its id has the tv_ prefix, so the field works whatever view class
     * the layout puts there.
     */
    public View moreLayout;


    public VideoItemHolder(View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.video_item_title);
        thumb = itemView.findViewById(R.id.thumbImage);
        layout = itemView.findViewById(R.id.layout_video_layout);

        playTime =  itemView.findViewById(R.id.play_time);
        commentNum = itemView.findViewById(R.id.comm_nums);
        annotation = itemView.findViewById(R.id.annotation_name);

        moreLayout = itemView.findViewById(R.id.tv_tomore);

    }
}
