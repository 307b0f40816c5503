/*
 * Lists related videos as rows inside a WithAdsAdapter, which holds the items list and calls the
 * createOtherViewHolder and bindOtherItem overrides shown here. Each row shows a title, the first
 * photo, like, play and share counts, and the duration. A tap hands the video to a
 * VideoClickListener. New videos are appended through addItems.
 */
package au.com.valtevio.today.vadapters.shortvideo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.video.VideoXGBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.vadapters.WithAdsAdapter;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends WithAdsAdapter<VideoXGBean> {

  private VideoClickListener listener;
  /**
   * A separate copy of the activity also passed to the superclass; used here for inflation and
   * image loading.
   */
  private Activity activity;

  public VideoListAdapter(Activity activity, VideoClickListener listener) {
    super(new LinearLayoutHelper(), activity);
    this.activity = activity;
    this.listener = listener;
  }

  @Override
  protected RecyclerView.ViewHolder createOtherViewHolder(@NonNull ViewGroup parent,
    int viewType) {
    View view = LayoutInflater.from(activity.getApplicationContext()).inflate(
      R.layout.video_xg_list_item, parent, false);
    return new VideoListViewHolder(view);
  }

  @Override
  protected void bindOtherItem(@NonNull RecyclerView.ViewHolder holder, int position) {
    VideoListViewHolder viewHolder = (VideoListViewHolder) holder;

    // The position is used directly as an index into items.
    final VideoXGBean video = items.get(position);
    viewHolder.title.setText(video.getTitle());
    // Uses the first photo only; an empty photo list makes get(0) throw.
    GlideHelper.with(activity).load(video.getPhoto().get(0))
      .placeholder(R.drawable.base_load_default_img)
      .error(R.drawable.base_load_default_img)
      .centerCrop()
      .into(viewHolder.image);
    // View names and shown values differ: commentCount gets biglike, sourceName the play count,
    // and playCountText the share count.
    viewHolder.commentCount.setText("" + video.getBiglike());
    try {
      // The play count goes through formatTenThousand; if totalcount does not parse, sourceName
      // is cleared.
      int playCount = Integer.parseInt(video.getTotalcount());
      viewHolder.sourceName.setText(BaseUtils.formatTenThousand(playCount));
    } catch (Exception e1) {
      viewHolder.sourceName.setText("");
    }
    viewHolder.playCountText.setText("" + video.getShare_nums());
    viewHolder.videoTime.setText(video.getPlaytime());
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Taps are dropped when no listener was given.
        if (listener != null) {
          listener.onVideoClick(video);
        }
      }
    });
  }

  /**
   * Appends in order, creating the list on first use; duplicates are kept.
   */
  public void addItems(List<VideoXGBean> videoBeans) {
    if (items == null) {
      items = new ArrayList<>();
    }
    items.addAll(videoBeans);
  }

  @Override
  protected String getPageId() {
    return "videolist";
  }

  class VideoListViewHolder extends RecyclerView.ViewHolder {

    ImageView image;
    TextView title;
    TextView sourceName;
    TextView commentCount;
    TextView playCountText;
    TextView videoTime;
    View imageLayout;

    public VideoListViewHolder(View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.image);
      title = itemView.findViewById(R.id.title);
      sourceName = itemView.findViewById(R.id.source_name);
      commentCount = itemView.findViewById(R.id.comm_nums);
      playCountText = itemView.findViewById(R.id.play_count);
      videoTime = itemView.findViewById(R.id.tv_video_time);
      imageLayout = itemView.findViewById(R.id.layout_video_image);
    }
  }

  public interface VideoClickListener {
    void onVideoClick(VideoXGBean video);
  }
}
