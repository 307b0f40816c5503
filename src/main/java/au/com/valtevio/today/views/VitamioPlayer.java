/*
 * Plays one short video inside a list row or detail screen, using an Android MediaPlayer that
 * draws on a SurfaceView, with overlays for the thumbnail, play/pause, seek bar, replay, like and
 * comment counts, sharing and full screen. The constructors inflate the layout, fill the views
 * from the VideoBean, then attach the media and surface listeners. Playback starts in
 * prepareAndPlay, which sets the data source and calls prepareAsync. onPrepared then starts the
 * video and a one-second progress loop, and completion stops and resets the player and shows a
 * replay or prepare overlay. The flags isPrepared and isEnded are shared by click handling,
 * completion and resumePlayer, and the host drives the player through the
 * PlayerContract.PlayableItem methods.
 */
package au.com.valtevio.today.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.adapters.news.ShortVideoAdapter;
import au.com.valtevio.today.beans.video.VideoBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VitamioPlayer extends LinearLayout implements View.OnClickListener, PlayerContract.PlayableItem {

    /**
     * What code that onLikeResult checks for; a Message with any other what value is ignored
     * there.
     */
    private static final int MSG_LIKE_RESULT = 121;

    private static final String TAG = "VitamioPlayer";
    private Context context;
    private ShortVideoAdapter newsAdapter;
    private VideoBean video;
    private int position;
    private boolean hasVideoSize = false;
    /**
     * Written by surfaceChanged with the surface size and by onVideoSizeChanged with the video
     * size, so the last report wins; setVideoSize and startVideoPlayback read these.
     */
    private int videoWidth;
    private int videoHeight;
    private MediaPlayer mediaPlayer;
    /**
     * Length in milliseconds, read once in onPrepared; it is the seek bar maximum and is used by
     * the completion check.
     */
    private int duration;
    /**
     * Set true in onPrepared and false on completion and in resetPlayView; it decides whether a
     * tap on the video toggles the overlays or starts preparing.
     */
    private boolean isPrepared = false;
    /**
     * True after playback completes; the replay button and resumePlayer re-prepare only while it
     * is set.
     */
    private boolean isEnded = false;
    private SurfaceHolder surfaceHolder;
    private SeekBar seekBar;
    private TextView currentPositionText;
    private TextView titleView;
    private TextView totalDurationText;
    private LinearLayout videoItemLayout;
    private RelativeLayout videoLayout;
    private OnFullScreenListener fullScreenListener;
    private ImageView playPauseImage;
    private ImageView zoomImage;
    private ProgressBar loadingProgress;
    private View replayLayout;
    private ImageView prepareImage;
    private View shareView;
    private SurfaceView surfaceView;
    private ImageView thumbnailImage;
    private ImageView thumbnailMaskImage;
    private TextView sourceText;
    private ImageView sourceImage;
    private ImageView likeImage;
    private TextView bigLikeText;
    private TextView commentText;
    private View statusView;
    private View bottomLayout;
    private View dividerView;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread. Every message,
     * whatever its code, runs updateProgress, and updateProgress schedules the next one, which
     * makes a one-second loop until cancelProgressUpdate removes code 777.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateProgress();
        }
    };

    /**
     * Receives videoLayout to move into or out of a full-screen container; this class itself only
     * swaps the zoom icon.
     */
    public interface OnFullScreenListener {
        void onShowFullScreenView(View fullScreenView);
        void onHideFullScreenView(View fullScreenView);
    }

    public void hideBottomViews() {
        bottomLayout.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
    }

    public ImageView getZoomBtn() {
        return zoomImage;
    }

    public RelativeLayout getVideoLayout() {
        return videoLayout;
    }

    /**
     * Leaves newsAdapter null and position 0, so prepareAndPlay reports no playing position to any
     * adapter.
     */
    public VitamioPlayer(Context context, VideoBean video, OnFullScreenListener fullScreenListener) {
        super(context);
        this.context = context;
        mediaPlayer = new MediaPlayer();
        this.video = video;
        this.fullScreenListener = fullScreenListener;
        init();
    }

    /**
     * The adapter is told this position each time prepareAndPlay runs, so it can track which row
     * is playing.
     */
    public VitamioPlayer(Context context, OnFullScreenListener fullScreenListener, ShortVideoAdapter newsAdapter, VideoBean video, int position) {
        super(context);
        this.context = context;
        mediaPlayer = new MediaPlayer();
        this.newsAdapter = newsAdapter;
        this.video = video;
        this.position = position;
        this.fullScreenListener = fullScreenListener;
        init();

    }

    /**
     * A view inflated from a layout has no video, so its title and author stay empty; it gets its
     * own media player as the other constructors do.
     */
    public VitamioPlayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mediaPlayer = new MediaPlayer();
        init();
    }

    public VitamioPlayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mediaPlayer = new MediaPlayer();
        init();
    }

    @TargetApi(21)
    public VitamioPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        mediaPlayer = new MediaPlayer();
        init();
    }

    /**
     * Must run after the layout is inflated, because every lookup here uses findViewById on this
     * view. It registers this view as the click listener for the controls and fills in the title,
     * thumbnail, author and counts from the video.
     */
    private void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceView.setClickable(true);
        surfaceHolder = surfaceView.getHolder();
        surfaceView.setOnClickListener(this);

        prepareImage = findViewById(R.id.prepare_play);
        prepareImage.setOnClickListener(this);

        playPauseImage = findViewById(R.id.play_or_pause);

        findViewById(R.id.play_pause_lay).setOnClickListener(this);

        videoItemLayout = findViewById(R.id.video_item_lay);

        videoLayout = findViewById(R.id.video_layout);
        videoLayout.setOnClickListener(this);

        findViewById(R.id.zoom_in_out_lay).setOnClickListener(this);

        zoomImage = findViewById(R.id.zoom_in_or_out);
        replayLayout = findViewById(R.id.replay_lay);
        replayLayout.setVisibility(GONE);
        loadingProgress = findViewById(R.id.loading_video);
        loadingProgress.setVisibility(GONE);
        findViewById(R.id.replay_video).setOnClickListener(this);
        shareView = findViewById(R.id.share_video);
        shareView.setOnClickListener(this);

        currentPositionText = findViewById(R.id.current_position);
        totalDurationText = findViewById(R.id.total_duration);
        seekBar = findViewById(R.id.playing_progress);
        titleView = findViewById(R.id.video_title);
        if (video != null) {
            titleView.setText(video.getTitle());
        }
        thumbnailImage = findViewById(R.id.surface_thumbnail);
        thumbnailMaskImage = findViewById(R.id.thumbnail_mask);
        // getPhoto().get(0) throws on an empty list; the failure is only logged and the thumbnail
        // keeps its layout image.
        try {
            GlideHelper.with(getContext()).load(video.getPhoto().get(0))
                    .placeholder(R.drawable.video_load_default_big_img).error(R.drawable.video_load_default_big_img).centerCrop().into(thumbnailImage);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "surfaceThumbnail e", e.getMessage());
        }

        sourceText = findViewById(R.id.video_source);
        if (video != null) {
            sourceText.setText(video.getAuthorName());
        }

        findViewById(R.id.video_like).setOnClickListener(this);
        likeImage = findViewById(R.id.likeimg_btn);
        bigLikeText = findViewById(R.id.video_biglike);
        // A count that is null or not a number falls back to 0. For example, "12" shows 12, while
        // "" or "abc" gives 0, and the text is hidden.
        int likeCount = 0;
        try {
            likeCount = Integer.parseInt(video.getBiglike());
        } catch (Exception e) {}
        bigLikeText.setText(likeCount + "");
        // INVISIBLE rather than GONE keeps the row layout the same width whether or not there are
        // likes.
        bigLikeText.setVisibility(likeCount > 0 ? VISIBLE : INVISIBLE);

        findViewById(R.id.video_detail).setOnClickListener(this);
        findViewById(R.id.video_share).setOnClickListener(this);
        commentText = findViewById(R.id.video_comment);
        int commentCount = 0;
        try {
            commentCount = Integer.parseInt(video.getComm_nums());
        } catch (Exception e) {}
        commentText.setText(commentCount + "");
        commentText.setVisibility(commentCount > 0 ? VISIBLE : INVISIBLE);
        sourceImage = findViewById(R.id.source_img);
        try {
            GlideHelper.with(getContext()).load(video.getAuthorImage().get(0))
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .transform(new CircleTransform(getContext())).into(sourceImage);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "sourceImage e", e.getMessage());
        }

        // Kept hidden until onPrepared, so the controls cannot be shown before the player has a
        // duration.
        statusView = findViewById(R.id.play_status);
        statusView.setVisibility(GONE);

        bottomLayout = findViewById(R.id.video_bottom);
        dividerView = findViewById(R.id.video_divider);
    }

    /**
     * 初始化layout布局
     */
    private void init() {
        // Inflation has to come first, and initViews has to run before addCallback, because
        // surfaceHolder is only set inside initViews.
        LayoutInflater.from(getContext()).inflate(R.layout.aliyun_video_item, this);

        initViews();

        setupMediaListeners();

        // surfaceCreated shows the thumbnail again, and it stays visible until startVideoPlayback
        // hides it. surfaceChanged stores the surface size in videoWidth and videoHeight, and
        // onVideoSizeChanged later overwrites these with the real video size. Both callbacks
        // reattach the display, so a recreated surface gets its picture back.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                thumbnailImage.setVisibility(View.VISIBLE);
                thumbnailMaskImage.setVisibility(View.VISIBLE);
                DebugLog.logMessage(TAG, "surface 创建 position = " + position);
                mediaPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                DebugLog.logMessage(TAG, "surface Changed position = " + position + ", width = " + width + ", height = " + height);
                videoWidth = width;
                videoHeight = height;
                mediaPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                DebugLog.logMessage(TAG, "surface Destroyed position = " + position);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. The setProgress calls from updateProgress arrive
                // with fromUser false, so they do not turn into seekTo calls.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Every finished seek calls startVideoPlayback, so dragging the bar while paused makes
        // playback resume.
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                startVideoPlayback();
            }
        });
    }

    /**
     * 设置视频播放的长宽
     */
    public void setVideoSize(boolean isFullMode) {

        DebugLog.logMessage(TAG, "横竖屏切换 setVideoSize position = " + position
                                    + ", mVideoWidth = " + videoWidth + ", mVideoHeight = " + videoHeight);
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        // A landscape or square video (width >= height) is left as laid out, and this also returns
        // early when videoHeight is 0. A portrait video is scaled to a fixed height that keeps its
        // aspect ratio. For example, in full mode on a 1920 px tall screen, 720x1280 gives a scale
        // of 1.5, so the surface is 1080x1920.
        if (isFullMode) {
            if (videoWidth >= videoHeight) {
                return;
            }

            DisplayMetrics metric = context.getResources().getDisplayMetrics();

            int screenHeight = metric.heightPixels;

            float scal = 1f * screenHeight / videoHeight;
            DebugLog.logMessage(TAG, "setVideoSize h > w scale = " + scal);

            layoutParams.width = (int) (videoWidth * scal);
            layoutParams.height = screenHeight;
            surfaceView.setLayoutParams(layoutParams);
        } else {
            if (videoWidth >= videoHeight) {
                return;
            }

            // Inline mode uses 202.5dp. At density 2 that is 405 px, so for 720x1280 the scale is
            // 0.3164 and the width is (int)227.8 = 227.
            int videoDefaultHeight = BaseUtils.dpToPx(getContext(), 202.5f);

            float scal = 1f * videoDefaultHeight / videoHeight;
            DebugLog.logMessage(TAG, "setVideoSize h > w scale = " + scal);

            layoutParams.width = (int) (videoWidth * scal);
            layoutParams.height = videoDefaultHeight;
            surfaceView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Registers the prepared, size, completion and buffering callbacks that move the view between
     * its loading, playing and ended looks.
     */
    private void setupMediaListeners() {

        // Starts playback first. It then records the duration as the seek bar maximum, marks the
        // player prepared, hides the spinner and begins the progress loop.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                startVideoPlayback();

                isEnded = false;
                duration = mediaPlayer.getDuration();
                DebugLog.logMessage(TAG, "开始播放 position = " + position
                        + ", title = " + getTitle()
                        + ", 时长 duration = " + duration);
                totalDurationText.setText(BaseUtils.formatDuration(duration));
                seekBar.setMax(duration);
                isPrepared = true;
                surfaceView.setClickable(true);
                loadingProgress.setVisibility(View.GONE);

                titleView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);

                updateProgress();
            }
        });

        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                // Some reports come before the dimensions are known; skipping the zeros keeps the
                // last usable size.
                if (width == 0 || height == 0) {
                    return;
                }
                videoWidth = width;
                videoHeight = height;

                DebugLog.logMessage(TAG, "onVideoSizeChanged position = " + position
                                            + ", width = " + width
                                            + ", height = " + height
                        );
                // This always applies the inline size, even if the view is full screen at the
                // time.
                setVideoSize(false);
                hasVideoSize = true;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {


                // The overlay is chosen from where playback stopped. At position 0 the prepare
                // button shows. If the player was prepared and is within 800 ms of the end, the
                // replay button shows; for example, duration 15000 and position 14600 differ by
                // 400. Any other stop, such as position 9000, shows the prepare button.
                int curPlayingPos = mp.getCurrentPosition();

                DebugLog.logMessage(TAG, "播放结束 player total duration = " + duration + ", 当前 current position = " + curPlayingPos);

                if (curPlayingPos == 0) {
                    prepareImage.setVisibility(VISIBLE);
                    replayLayout.setVisibility(GONE);
                } else if (isPrepared && Math.abs(duration - curPlayingPos) < 800) {
                    prepareImage.setVisibility(GONE);
                    replayLayout.setVisibility(VISIBLE);
                } else {
                    prepareImage.setVisibility(VISIBLE);
                    replayLayout.setVisibility(GONE);
                }


                loadingProgress.setVisibility(View.GONE);
                thumbnailImage.setVisibility(View.VISIBLE);
                thumbnailMaskImage.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);

                // The pause drawable is the not-playing icon, which matches updatePlayIcon.
                playPauseImage.setImageResource(R.drawable.pause);

                // stop and reset return the player to its idle state, so the next playback has to
                // go through prepareAndPlay. Clearing isPrepared makes a tap on the video do
                // exactly that.
                isEnded = true;
                surfaceView.setClickable(false);
                mediaPlayer.stop();
                mediaPlayer.reset();
                isPrepared = false;
                DebugLog.logMessage(TAG, "播放结束 position = " + position + ", isPlaying = " + mediaPlayer.isPlaying());

                // Ends the one-second loop so the seek bar stays where playback finished.
                cancelProgressUpdate();
            }
        });

        ((Activity)getContext()).setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The buffered percentage is turned into milliseconds for the seek bar's secondary
        // progress in updateBuffer.
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                updateBuffer(percent);
            }
        });
    }

    /**
     * Shows the playing drawable only while the player reports playing, and otherwise the pause
     * drawable.
     */
    private void updatePlayIcon() {
        if (mediaPlayer.isPlaying()) {
            playPauseImage.setImageResource(R.drawable.playing);
        } else {
            playPauseImage.setImageResource(R.drawable.pause);
        }
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onClick(View view) {

        // The surface and the surrounding layout share one case, so a tap anywhere on the video
        // area acts the same.
        switch (view.getId()) {
            case R.id.prepare_play:
                prepareAndPlay();
                break;
            case R.id.surfaceView:
            case R.id.video_layout:
                DebugLog.logMessage(TAG, "onClick surfaceView isPrepared = " + isPrepared
                        + ", isEnded = " + isEnded);
                // Once prepared, a tap shows or hides the title and controls together; before
                // that, a tap starts preparing the video.
                if (isPrepared) {

                    if (statusView.getVisibility() != View.VISIBLE) {

                        titleView.setVisibility(View.VISIBLE);
                        statusView.setVisibility(View.VISIBLE);
                    } else {
                        titleView.setVisibility(View.GONE);
                        prepareImage.setVisibility(GONE);
                        statusView.setVisibility(View.GONE);
                    }
                } else {
                    prepareAndPlay();
                }
                break;
            case R.id.share_video:
            case R.id.video_share:
                shareVideo();
                break;
            case R.id.replay_video:
                // Only an ended video is re-prepared; the text and bar are reset by hand because
                // the progress loop has stopped.
                if (isEnded) {
                    prepareAndPlay();
                    DebugLog.logMessage(TAG, "重新播放");
                    currentPositionText.setText("00:00");
                    seekBar.setProgress(0);
                    isEnded = false;
                } else {
                    mediaPlayer.isPlaying();
                }
                break;
            case R.id.play_pause_lay:
                // Pausing sets the icon directly, while resuming goes through startVideoPlayback,
                // which also hides the thumbnail and sets the playing icon.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseImage.setImageResource(R.drawable.pause);
                    DebugLog.logMessage(TAG, "暂停");

                } else {
                    startVideoPlayback();
                    DebugLog.logMessage(TAG, "播放");
                }
                DebugLog.logMessage(TAG, "onClick play_or_pause isPlaying = " + mediaPlayer.isPlaying());
                break;
            case R.id.video_like:
                // Each fade lasts 200 ms, so the sequence takes 400 ms. The icon is swapped at 200
                // ms, when the image is fully transparent, before the server has answered.
                // likeVideo later sets the final icon from the response.
                if (BaseUtils.refreshLoginState(getContext())) {

                    AnimatorSet animSet = new AnimatorSet();
                    animSet.playSequentially(
                            //每个动画持续时间各200毫秒
                            ObjectAnimator.ofFloat(likeImage, "alpha", 1f, 0f),
                            ObjectAnimator.ofFloat(likeImage, "alpha", 0f, 1f));
                    animSet.setDuration(200);
                    animSet.start();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            likeImage.setImageResource(R.drawable.icon_like_selected);
                        }
                    }, 200);

                    likeVideo(this.video, bigLikeText, likeImage);
                } else {
                    // A user who is not logged in gets the login dialog, and no like request is
                    // sent.
                    LoginConfirmDialog confirmDialog = new LoginConfirmDialog(getContext(), R.style.MediaTodayDialog);
                    confirmDialog.show();
                }
                break;
            case R.id.video_detail:
                NewsUtils.openVideoContentById(getContext(), video.get_id(), "0", "视频", "");
                break;
            case R.id.zoom_in_out_lay:
                DebugLog.logMessage(TAG, "onClick 全屏 或 缩小");
                // Whether to enter or leave full screen is decided by the current orientation, not
                // by a stored flag, and nothing happens without a listener.
                if (fullScreenListener != null) {
                    if (BaseUtils.isPortrait(getContext())) {
                        fullScreenListener.onShowFullScreenView(videoLayout);

                        zoomImage.setImageResource(R.drawable.minimize_screen);
                    } else {
                        fullScreenListener.onHideFullScreenView(videoLayout);
                        zoomImage.setImageResource(R.drawable.full_screen);
                    }
                }
                break;
        }
    }

    /**
     * Sends the like for this video with the device id, the session token and the user id. UI
     * changes are posted to txtBigLike so they run on its thread. With status 200 the text shows
     * the stored count plus one; for example, "5" shows 6, and the stored value is not changed.
     * Status 201 restores the stored count and the default icon. An empty or null count is set to
     * "0" first, and one that is not a number counts as 0.
     */
    private void likeVideo(VideoBean video, TextView txtBigLike, ImageView likeView) {
        Map<String, String> params = new HashMap<>();

        params.put("sbID", BaseUtils.loadClientId(getContext()));
        params.put("token", UserSession.token);
        params.put("uid", UserSession.currentUser.getUid());
        params.put("nid", video.get_id());
        params.put("like", "1");
        params.put("type", "video");

        NewsRepository newsRep = new NewsRepository();
        newsRep.likeNews(params)
                .subscribe(new ErrorToastSubscriber<JSONObject>(getContext()) {
                    @Override
                    protected void active(JSONObject response) {
                        try {
                            final int status = response.getInt("status");
                            txtBigLike.post(new Runnable() {
                                @Override
                                public void run() {

                                    if (BaseUtils.isEmptyOrNull(video.getBiglike())) {
                                        video.setBiglike("0");
                                    }

                                    if (status == 200) {
                                        int likeCount = 0;
                                        try {
                                            likeCount = Integer.parseInt(video.getBiglike());
                                        } catch (Exception e) {}
                                        txtBigLike.setText((likeCount + 1) + "");
                                        likeView.setImageResource(R.drawable.icon_like_selected);
                                    } else if (status == 201) {
                                        txtBigLike.setText(video.getBiglike());
                                        likeView.setImageResource(R.drawable.icon_like_default);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            DebugLog.logWarning(TAG, "点赞 e", e.getMessage());
                        }
                        // Passes the raw response to onLikeResult as a MSG_LIKE_RESULT message; if
                        // that fails, a message from NetworkRequest.createMessage is passed
                        // instead.
                        try {
                            Message message = new Message();
                            message.obj = response;
                            message.what = MSG_LIKE_RESULT;
                            onLikeResult(message);
                        } catch (Exception e) {
                            onLikeResult(NetworkRequest.createMessage(387));
                            DebugLog.logWarning(TAG, "点赞失败 e", e.getMessage());
                        }
                    }
                });
    }

    /**
     * Shows the server's msg text as a toast. When status is "200", it also records a tracking
     * event with the video's source, author, title, channel and current city; parse errors are
     * only logged.
     */
    public void onLikeResult(Message msg) {
        if (msg.what == MSG_LIKE_RESULT) {
            try {
                JSONObject response = (JSONObject) msg.obj;
                String result = response.getString("msg");
                Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
                String status = response.getString("status");
                if (status.equals("200")) {
                    JSONObject properties = new JSONObject();

                    properties.put("新闻来源", video.getSource_name());
                    properties.put("新闻作者", video.getAuthorName());
                    properties.put("新闻标题", video.getTitle());
                    properties.put("新闻频道", "视频");
                    properties.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                    UserUtils.trackEvent(getContext(), "新闻评论点赞", properties);
                }
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }
        }
    }

    /**
     * Only INVISIBLE pauses playback; VISIBLE and GONE only log.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == View.VISIBLE) {
            DebugLog.logMessage(TAG, "可见 = " + position);
        } else if (visibility == View.INVISIBLE) {
            DebugLog.logMessage(TAG, "不可见 = " + position);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } else if (visibility == View.GONE) {
            DebugLog.logMessage(TAG, "隐藏 = " + position);
        }
    }

    /**
     * Shows the spinner and tells the adapter this row is the one playing. It sets the URL, hides
     * the prepare and replay overlays and calls prepareAsync, and onPrepared continues from there.
     * setDataSource needs the idle state, which a new player, completion and resetPlayView all
     * leave behind. Any exception is only logged.
     */
    public void prepareAndPlay() {
        try {
            loadingProgress.setVisibility(View.VISIBLE);

            DebugLog.logWarning(TAG, "准备播放 position = " + position
                        + ", videourl = " + video.getVideourl() + ", title",
                        video.getTitle());
            if (newsAdapter != null) {
                newsAdapter.setCurPlayingPosition(position);
            }
            mediaPlayer.setDataSource(video.getVideourl());
            prepareImage.setVisibility(GONE);
            replayLayout.setVisibility(GONE);
            setVisibility(VISIBLE);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "onClick prepare_play e", e.getMessage());
        }
    }

    /**
     * Opens the share board with the title, the first photo and the path; an empty photo list
     * makes get(0) throw, and that is only logged.
     */
    public void shareVideo() {
        try {
            ShareUtils.showLinkShareBoard((Activity) getContext(),
                    shareListener,
                    video.getTitle(),
                    "",
                    video.getPhoto().get(0),
                    video.getPath());
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "video share e", e.getMessage());
        }
    }

    /**
     * onStart records a tracking event, and onResult shows a toast and reports the share. onError
     * chooses its toast from the error text. A cancel from QQ or QZone is also reported as a
     * share.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

            DebugLog.logWarning(TAG, "onStart 开始分享 platform", platform + "");
            try {
                JSONObject properties = new JSONObject();

                properties.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                properties.put("新闻频道", "视频");
                properties.put("新闻标题", video.getTitle());
                properties.put("位置", "视频详情");
                properties.put("分享平台", ShareUtils.getPlatformName(platform));
                properties.put("备注", "短视频");
                UserUtils.trackEvent(getContext(), "新闻分享", properties);
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.logWarning(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
            reportShare();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            if (throwable != null) {
                DebugLog.logMessage(TAG, "onError 分享失败 throw" + throwable.getMessage());
                String msg = throwable.getMessage();
                // A message containing both markers gets the app-not-installed toast; any other
                // message, or a null throwable, gets the generic failure toast.
                if (msg != null && msg.contains("错误码") && msg.contains("2008")) {
                    Toast.makeText(getContext(), "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            Toast.makeText(getContext(), "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.logWarning(TAG, "onCancel 分享取消 platform", platform + "");

            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {

                reportShare();
            }
        }
    };

    /**
     * Sends only the session token and the device id, with no video id.
     */
    private void reportShare() {
        Map<String, String> params = new HashMap<>();

        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(getContext()));
        new NewsRepository().reportShareTopic(params);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * An ended video is prepared again from the start. Otherwise the player keeps its current
     * playing or paused state, and the icon is refreshed to match.
     */
    @Override
    public void resumePlayer() {
        if (isEnded) {
            prepareAndPlay();
        } else {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        updatePlayIcon();
        DebugLog.logMessage(TAG, "恢复 resumePlayer isPlaying = " + mediaPlayer.isPlaying());
    }

    /**
     * Pauses without resetting, so resumePlayer can continue from the same position.
     */
    @Override
    public void savePlayer() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }

        updatePlayIcon();
        DebugLog.logMessage(TAG, "保存 savePlayer isPlaying = " + mediaPlayer.isPlaying());
    }

    /**
     * Nulls the player after release. Apart from updateProgress, the methods here use mediaPlayer
     * without a null check, so this has to be the last call.
     */
    @Override
    public void releasePlayer() {

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Returns the row to its before-play look. Stop and reset put the player back in the idle
     * state for a later prepareAndPlay, and errors are only logged. The overlays are then set back
     * to thumbnail, prepare button and hidden controls.
     */
    @Override
    public void resetPlayView() {

        try {
            int curPlayingPos = mediaPlayer.getCurrentPosition();
            DebugLog.logMessage(TAG, "resetPlayView curPlayingPos = " + curPlayingPos
                    + ", position = " + position);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
            }

            mediaPlayer.reset();
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "resetPlayView e", e.getMessage());
        }

        surfaceView.getHolder().setFixedSize(0, 0);

        playPauseImage.setImageResource(R.drawable.pause);
        thumbnailImage.setVisibility(View.VISIBLE);
        thumbnailMaskImage.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        prepareImage.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.GONE);
        surfaceView.setClickable(false);
        loadingProgress.setVisibility(View.GONE);
        replayLayout.setVisibility(View.GONE);
        isPrepared = false;
        cancelProgressUpdate();
    }

    @Override
    public String getShowtype() {
        return video.getShowtype();
    }

    /**
     * Called from onPrepared, onSeekComplete and the play button. It hides the thumbnail, fixes
     * the surface buffer to the last recorded width and height, and starts the player.
     */
    private void startVideoPlayback() {
        thumbnailImage.setVisibility(GONE);

        thumbnailMaskImage.setVisibility(GONE);

        DebugLog.logMessage(TAG, "startVideoPlayback position = " + position
                + ", mVideoWidth = " + videoWidth
                + ", mVideoHeight = " + videoHeight);
        surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
        mediaPlayer.start();
        DebugLog.logMessage(TAG, "startVideoPlayback 播放中 = " + mediaPlayer.isPlaying());
        playPauseImage.setImageResource(R.drawable.playing);
    }

    /**
     * Returns quietly if the player has been released or the views are missing. Otherwise it
     * writes the current position in milliseconds to the text and the bar, then schedules the next
     * tick.
     */
    private void updateProgress() {
        if (mediaPlayer == null || currentPositionText == null || seekBar == null) {
            return;
        }

        int currentPosition = mediaPlayer.getCurrentPosition();

        currentPositionText.setText(BaseUtils.formatDuration(currentPosition));
        seekBar.setProgress(currentPosition);

        scheduleProgressUpdate();
    }

    private void scheduleProgressUpdate() {
        // Removing before sending keeps at most one tick pending, even when onPrepared and the
        // handler both call updateProgress.
        progressHandler.removeMessages(777);
        progressHandler.sendEmptyMessageDelayed(777, 1000);
    }

    private void cancelProgressUpdate() {
        progressHandler.removeMessages(777);
    }

    /**
     * For example, with a 60000 ms duration and 25 percent buffered, the secondary progress is
     * 15000.
     */
    private void updateBuffer(int percent) {
        int duration = mediaPlayer.getDuration();
        int progress = (int)(duration * percent * 1.0f / 100);
        seekBar.setSecondaryProgress(progress);
    }

    /**
     * Returns the video id from the bean.
     */
    @Override
    public String get_iid() {
        return video.get_id();
    }

    @Override
    public String getTitle() {
        return video.getTitle();
    }
}
