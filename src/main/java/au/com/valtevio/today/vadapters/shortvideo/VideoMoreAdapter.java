/*
 * Shows one tappable "more" row whose layout helper is chosen by the caller, and forwards each tap
 * on layout_video_more to a VideoMoreListener.
 */
package au.com.valtevio.today.vadapters.shortvideo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

public class VideoMoreAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
  private Activity activity;
  private VideoMoreListener listener;

  /**
   * Supplied by the constructor rather than created here, so the caller decides how this row is
   * placed.
   */
  private LayoutHelper layoutHelper;

  public VideoMoreAdapter(LayoutHelper layoutHelper, Activity activity, VideoMoreListener listener) {
    this.layoutHelper = layoutHelper;
    this.activity = activity;
    this.listener = listener;
  }

  @Override
  public LayoutHelper onCreateLayoutHelper() {
    return this.layoutHelper;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(activity.getApplicationContext()).inflate(
      R.layout.item_video_more, parent, false);
    return new VideoMoreViewHolder(view);
  }

  @Override
  public int getItemCount() {
    // Always a single row; the bound position is not read.
    return 1;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    VideoMoreViewHolder viewHolder = (VideoMoreViewHolder) holder;
    // The listener is called without a null check, so it must be given at construction.
    viewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onMoreClick();
      }
    });
  }

  class VideoMoreViewHolder extends RecyclerView.ViewHolder {

    View moreLayout;

    public VideoMoreViewHolder(View itemView) {
      super(itemView);
      moreLayout = itemView.findViewById(R.id.layout_video_more);
    }
  }

  /**
   * Implemented by the host to react to a tap on the more row.
   */
  public interface VideoMoreListener {
    void onMoreClick();
  }
}
