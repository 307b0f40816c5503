/*
 * Renders a single-row header for a short video: author avatar and name, play count, a like button
 * with its count, two share buttons and a row of keyword labels. Taps go to a VideoInfoListener
 * supplied by the caller, which also receives share requests through ShareListener.
 * onBindViewHolder draws the like state from NewsUtils.isCommentLiked. Later, updateLikeState
 * redraws it through the holder saved by the last bind, so it does nothing before the first bind.
 * The like count lives as a string in the shared VideoInfoBean and is updated there as well as on
 * screen.
 */
package au.com.valtevio.today.vadapters.shortvideo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.video.VideoInfoBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.views.autolable.AutoLabelUI;
import au.com.valtevio.today.views.autolable.Label;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.listener.ShareListener;

public class VideoInfoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
  private Activity activity;
  /**
   * Shared with the caller; updateLikeState writes the adjusted like count back into it through
   * setBiglike.
   */
  private VideoInfoBean videoInfo;
  public static final int TYPE_LIKE = 1;
  public static final int TYPE_UNLIKE = 2;
  private VideoInfoListener listener;

  /**
   * Created once per adapter and returned on every onCreateLayoutHelper call.
   */
  private LayoutHelper layoutHelper = new LinearLayoutHelper();

  public VideoInfoAdapter(Activity activity, VideoInfoBean videoInfo, VideoInfoListener listener) {
    this.activity = activity;
    this.videoInfo = videoInfo;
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
      R.layout.item_video_info, parent, false);
    return new VideoInfoViewHolder(view);
  }

  @Override
  public int getItemCount() {
    // Always exactly one row; the position argument is never read.
    return 1;
  }

  /**
   * Holder from the most recent bind, null until then; updateLikeState uses it to restyle the
   * button without a rebind.
   */
  private VideoInfoViewHolder viewHolder;

  /**
   * Restyles the like button and moves the stored count by one. Example: with biglike "12", type
   * 200 shows and stores "13", and type 201 shows and stores "11". Any other type changes nothing.
   */
  public void updateLikeState(int type) {
    if (viewHolder == null) {
      return;
    }
    // Falls back to 0 when biglike is null or not a number, so a first like then yields 1.
    int likeCount = 0;
    try {
      likeCount = Integer.parseInt(videoInfo
        .getBiglike());
    } catch (Exception e) {
    }
    // 200 marks a new like, 201 a removed one
    if (type == 200) {
      // Liked look: light background with 20dp rounded corners, muted text and the filled icon,
      // the same as the liked branch in onBindViewHolder.
      int roundSize = BaseUtils.dpToPx(activity, 20.0F);
      int color = Color.parseColor("#F6F5F1");
      GradientDrawable drawable = new GradientDrawable();
      drawable.setColor(color);
      drawable.setCornerRadius(roundSize);
      viewHolder.likeLayout.setBackground(drawable);
      viewHolder.likeCount.setTextColor(Color.parseColor("#AF9F89"));
      viewHolder.likeIcon.setImageResource(R.drawable.v_new_biglikeon_on);
      likeCount++;
      String liked = likeCount + "";
      videoInfo.setBiglike(liked);
      viewHolder.likeCount.setText(liked);
    } else if (type == 201) {
      // Unliked look: red rounded background, white text and the plain icon, matching the
      // not-liked branch in onBindViewHolder.
      int roundSize = BaseUtils.dpToPx(activity, 20.0F);
      int color = Color.parseColor("#e22a1e");
      GradientDrawable drawable = new GradientDrawable();
      drawable.setColor(color);
      drawable.setCornerRadius(roundSize);
      viewHolder.likeLayout.setBackground(drawable);
      viewHolder.likeCount.setTextColor(Color.parseColor("#ffffff"));
      viewHolder.likeIcon.setImageResource(R.drawable.v_new_biglike);
      likeCount--;
      String liked = likeCount + "";
      videoInfo.setBiglike(liked);
      viewHolder.likeCount.setText(liked);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    final VideoInfoViewHolder viewHolder = (VideoInfoViewHolder) holder;
    // Saved so updateLikeState can reach this row later.
    this.viewHolder = viewHolder;
    // Loads the author image into the avatar, passing default_avatar twice and a CircleTransform
    // into the request chain.
    GlideHelper.with(activity).load(videoInfo.getAuthorImage()).placeholder(R.drawable.default_avatar)
      .error(R.drawable.default_avatar).transform(new CircleTransform(activity))
      .into(viewHolder.authorAvatar);
    viewHolder.authorName.setText(videoInfo.getAuthorName());
    // A missing or unparsable count shows as 0 instead of failing the bind.
    int likeCount = 0;
    try {
      likeCount = Integer.parseInt(videoInfo
        .getBiglike());
    } catch (Exception e) {
    }
    viewHolder.likeCount.setText(likeCount + "");
    viewHolder.playCount.setText(videoInfo.getTotalcount() + " 次播放");
    viewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Once this id is recorded as liked, further taps are ignored.
        boolean liked = NewsUtils.isCommentLiked(activity, videoInfo.get_id());
        if (liked) {
          return;
        }
        // Only a valid login sends the like; otherwise a login dialog is shown and the button
        // keeps its look.
        boolean valid = BaseUtils.refreshLoginState(activity);
        if (valid) {
          // Switches to the liked look at once but leaves the number alone; the count changes only
          // when updateLikeState is called.
          int roundSize = BaseUtils.dpToPx(activity, 20.0F);
          int color = Color.parseColor("#F6F5F1");
          GradientDrawable drawable = new GradientDrawable();
          drawable.setColor(color);
          drawable.setCornerRadius(roundSize);
          viewHolder.likeLayout.setBackground(drawable);
          viewHolder.likeCount.setTextColor(Color.parseColor("#AF9F89"));
          viewHolder.likeIcon.setImageResource(R.drawable.v_new_biglikeon_on);
          listener.onLike();
        } else {
          new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();
        }
      }
    });
    viewHolder.shareMomentsLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The moments button shares to WEIXIN_CIRCLE and the chat button below to WEIXIN, both
        // through the ShareListener part of the listener.
        listener.onShare(SHARE_MEDIA.WEIXIN_CIRCLE);
      }
    });
    viewHolder.shareWechatLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onShare(SHARE_MEDIA.WEIXIN);
      }
    });
    // Both branches set background, text colour and icon, so a rebind always replaces any look
    // left from an earlier like state.
    boolean liked = NewsUtils.isCommentLiked(activity, videoInfo.get_id());
    if (liked) {
      int roundSize = BaseUtils.dpToPx(activity, 20.0F);
      int color = Color.parseColor("#F6F5F1");
      GradientDrawable drawable = new GradientDrawable();
      drawable.setColor(color);
      drawable.setCornerRadius(roundSize);
      viewHolder.likeLayout.setBackground(drawable);
      viewHolder.likeCount.setTextColor(Color.parseColor("#AF9F89"));
      viewHolder.likeIcon.setImageResource(R.drawable.v_new_biglikeon_on);
    } else {
      int roundSize = BaseUtils.dpToPx(activity, 20.0F);
      int color = Color.parseColor("#e22a1e");
      GradientDrawable drawable = new GradientDrawable();
      drawable.setColor(color);
      drawable.setCornerRadius(roundSize);
      viewHolder.likeLayout.setBackground(drawable);
      viewHolder.likeCount.setTextColor(Color.parseColor("#ffffff"));
      viewHolder.likeIcon.setImageResource(R.drawable.v_new_biglike);
    }
    viewHolder.keywordsLabels.setNoMargin(true);
    //reset label ui
    viewHolder.keywordsLabels.removeAllViews();
    // Clearing the labels just above matters because addLabel appends; without it, every rebind
    // would add another copy of each keyword.
    String keywords = videoInfo.getKeywords();
    // Splits on commas with no trimming, so "a, b" gives the labels "a" and " b".
    String[] keywordArray = keywords == null ? new String[0] : keywords.split(",");
    if (keywordArray != null && keywordArray.length > 0) {
      for (String keyword : keywordArray) {
        viewHolder.keywordsLabels.addLabel(keyword);
      }
      // Reports the label's text rather than its index, so the listener gets the keyword as shown.
      viewHolder.keywordsLabels.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
        @Override
        public void onLabelClick(Label label, int position) {
          listener.onKeywordClick(label.getText());
        }
      });
    }
  }

  /**
   * Looks up the row's views once per inflation, using ids from item_video_info.
   */
  class VideoInfoViewHolder extends RecyclerView.ViewHolder {

    ImageView authorAvatar;
    TextView authorName;
    TextView playCount;
    View likeLayout;
    ImageView likeIcon;
    TextView likeCount;
    View shareMomentsLayout;
    View shareWechatLayout;
    AutoLabelUI keywordsLabels;

    public VideoInfoViewHolder(View itemView) {
      super(itemView);
      authorAvatar = itemView.findViewById(R.id.source_img);
      authorName = itemView.findViewById(R.id.video_source);
      playCount = itemView.findViewById(R.id.tv_play_count);
      likeLayout = itemView.findViewById(R.id.layout_like);
      likeIcon = itemView.findViewById(R.id.iv_like_bt);
      likeCount = itemView.findViewById(R.id.tv_like_count);
      shareMomentsLayout = itemView.findViewById(R.id.layout_share_pyq);
      shareWechatLayout = itemView.findViewById(R.id.layout_share_wx);
      keywordsLabels = itemView.findViewById(R.id.at_keywords);
    }
  }

  /**
   * Row callbacks; share calls come from the ShareListener it extends.
   */
  public interface VideoInfoListener extends  ShareListener {
    void onLike();
    void onKeywordClick(String keyword);
  }
}
