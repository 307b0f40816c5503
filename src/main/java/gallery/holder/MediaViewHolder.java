/*
 * Holds the views of one media grid cell, found once by ID when the holder is built: a thumbnail
 * cropped to fill its bounds, a selection check box, and a video duration label and marker icon.
 */
package gallery.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.galleryfinal.R;
import cn.yang.galleryfinal.widget.GFImageView;

public class MediaViewHolder extends RecyclerView.ViewHolder {

    public GFImageView thumbnail;

    public AppCompatCheckBox checkBox;

    public TextView videoDuration;

    public ImageView videoFlag;


    public MediaViewHolder(View itemView) {
        super(itemView);
        // Makes the whole cell respond to taps, not only its child views.
        itemView.setClickable(true);
        thumbnail = itemView.findViewById(R.id.iv_thumb);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        checkBox = itemView.findViewById(R.id.cb_media);
        videoDuration = itemView.findViewById(R.id.tv_video_duration);
        videoFlag = itemView.findViewById(R.id.iv_video_flag);
    }
}
