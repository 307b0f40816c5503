/*
 * Holds the views of one RecyclerView media cell: thumbnail, selection checkbox, duration text and
 * video flag. They are looked up once when the holder is created, so bind code can set them
 * directly. The thumbnail is also set to centre-crop and given a fixed shade drawable here.
 */
package au.com.valtevio.today.adapters.life;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.views.SquareImageView;

public class MediaViewHolder extends RecyclerView.ViewHolder {

  public SquareImageView   thumb;
  public AppCompatCheckBox checkBox;
  public TextView          durationText;
  public ImageView         videoFlag;

  public MediaViewHolder(View itemView) {
    super(itemView);
    // Makes the item view clickable so it takes clicks and touch feedback itself.
    itemView.setClickable(true);
    thumb = itemView.findViewById(R.id.iv_thumb);
    thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
    checkBox = itemView.findViewById(R.id.cb_media);
    durationText = itemView.findViewById(R.id.tv_video_duration);
    videoFlag = itemView.findViewById(R.id.iv_video_flag);

    // The shade is a solid ColorDrawable parsed from an ARGB hex string, and is set once per
    // holder.
    thumb.setShade(new ColorDrawable(Color.parseColor("#92000000")));
  }
}
