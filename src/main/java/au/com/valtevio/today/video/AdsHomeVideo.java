/*
 * An ad video player built on GSYVideoPlayer's StandardGSYVideoPlayer that intercepts every touch
 * but those on its download and full-screen buttons, and keeps its start button and bottom bar
 * out of view. A download panel with logo, title and
 * button covers the video. The callback set in init shows that panel again, or shows the start
 * overlay instead when apkDownload is false. setProgressAndTime keeps playTime current.
 * onCompletion saves playTime per videoId through NewsUtils, or saves -1 when an overlay is
 * showing, and hasNoPlayRecord and resumeFromRecord read that record back to decide between
 * showing the panel and seeking to resume playback.
 */
package au.com.valtevio.today.video;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.NewsUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

public class AdsHomeVideo extends StandardGSYVideoPlayer {

    private String videoId;

    private View downloadLayout;
    private TextView downloadButton;
    private ImageView logoView;
    private TextView titleView;
    /**
     * Set when the user toggles the UI or drags the seek bar, and cleared in changeUiToNormal.
     * While it is false, the buffering and playing states hide the bottom bar and start button.
     */
    protected boolean userInteracting;
    ImageView thumbView;
    int placeholderRes;
    /**
     * Last currentTime passed to setProgressAndTime; getCurrentPlayTime returns it and
     * onCompletion saves it.
     */
    private int playTime;
    /**
     * Picks which overlay the callback from init brings back: the download panel when true, the
     * ev_start overlay when false.
     */
    private boolean apkDownload = true;
    /**
     * coverUrl and placeholderRes are kept so startWindowFullscreen can load the same cover into
     * the fullscreen player.
     */
    String coverUrl;

    public boolean hasNoPlayRecord() {
        // A negative stored progress, such as the -1 written by onCompletion, means there is
        // nothing to resume.
        int time = NewsUtils.getVideoProgress(mContext, videoId);
        return time < 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_home_ads;
    }

    public AdsHomeVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public AdsHomeVideo(Context context) {
        super(context);
    }

    public AdsHomeVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        this.setViewShowState(this.mStartButton, GONE);
        // Reset here so the controls hide themselves again on the next playback.
        userInteracting = false;
    }

    // Consume every touch so the player's own controls never receive it; the download button and
    // the full-screen button, which the host wires, still take the touches that land on them.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !isOnView(downloadButton, ev) && !isOnView(mFullscreenButton, ev);
    }

    private boolean isOnView(View view, MotionEvent ev) {
        if (view == null || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        offsetDescendantRectToMyCoords(view, rect);
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        com.shuyu.gsyvideoplayer.utils.Debuger.printfLog("Sample changeUiToPlayingBufferingShow");
        if (!userInteracting) {
            this.setViewShowState(this.mBottomContainer, INVISIBLE);
            this.setViewShowState(this.mStartButton, INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // The download panel is hidden as soon as the playing UI shows, whatever userInteracting
        // says.
        downloadLayout.setVisibility(GONE);
        Debuger.printfLog("Sample changeUiToPlayingShow");
        if (!userInteracting) {
            this.setViewShowState(this.mBottomContainer, INVISIBLE);
            this.setViewShowState(this.mStartButton, INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        Debuger.printfLog("Sample changeUiToPreparingShow");
        this.setViewShowState(this.mBottomContainer, INVISIBLE);
        this.setViewShowState(this.mStartButton, GONE);
    }

    public void loadCover(String url, int defaultResId) {
        // The url and placeholder are stored before loading so startWindowFullscreen can repeat
        // the same load.
        coverUrl = url;
        placeholderRes = defaultResId;
        GlideHelper.with(getContext().getApplicationContext()).load(url).placeholder(defaultResId).error(defaultResId).centerCrop()
                .into(thumbView);
    }

    public void resumeFromRecord() {
        // A stored -1 shows the download panel and starts nothing; 0 hides it and plays
        // from the start; 5000 also calls setSeekOnStart(5000) first. A player already playing
        // resumes with onVideoResume(false) instead of preparing again.
        int time = NewsUtils.getVideoProgress(mContext, videoId);
        if (time < 0) {
            downloadLayout.setVisibility(VISIBLE);
        } else {
            downloadLayout.setVisibility(GONE);
            if (time > 0) {
                setSeekOnStart(time);
            }
            if (this.isInPlayingState()) {
                onVideoResume(false);
            } else {
                this.prepareVideo();
            }
        }
    }

    public void pausePlayback() {
        onVideoPause();
        mVideoAllCallBack.onClickStop(mOriginUrl, "");
    }

    public int getCurrentPlayTime() {
        return playTime;
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().initContext(getContext().getApplicationContext());
        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setNeedMute(true);
        return com.shuyu.gsyvideoplayer.GSYVideoManager.instance();
    }

    public TextView getDownLoadBtn() {
        return downloadButton;
    }

    public String getVideoId() {
        return videoId;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        thumbView = findViewById(R.id.thumbImage);
        downloadLayout = findViewById(R.id.layout_video_download);
        logoView = downloadLayout.findViewById(R.id.tv_logo);
        titleView = downloadLayout.findViewById(R.id.tv_title);
        downloadButton = downloadLayout.findViewById(R.id.tv_download_video);

        // Shows the thumbnail only in state -1, normal or error, so an init call does not cover a
        // video that is already playing.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }

        // Swallow clicks on the start overlay.
        findViewById(R.id.ev_start).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Replaces any callback set earlier. Its onAutoComplete handler brings back the download panel or the
        // ev_start overlay, and a visible overlay is what makes onCompletion save -1 instead of
        // playTime.
        this.setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                if (apkDownload) {
                    downloadLayout.setVisibility(VISIBLE);
                } else {
                    findViewById(R.id.ev_start).setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    protected void setViewShowState(View view, int visibility) {

        // The thumbnail can be shown through this method but never hidden; onSurfaceUpdated hides
        // it directly once frames arrive.
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }

        super.setViewShowState(view, visibility);

        // After every change the start button is hidden again if visible. The nested call finds it
        // already hidden, so this does not repeat.
        if (mStartButton != null && mStartButton.getVisibility() == VISIBLE) {
            this.setViewShowState(this.mStartButton, INVISIBLE);
        }
    }

    @Override
    public boolean isShowNetConfirm() {
        return super.isShowNetConfirm();
    }

    @Override
    protected void onClickUiToggle(MotionEvent e) {
        // A locked fullscreen player only reveals the lock icon. It does not mark the user as
        // interacting or toggle the controls.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        userInteracting = true;

        super.onClickUiToggle(e);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // Saves the reached time only when both overlays are gone. If either is visible the record
        // becomes -1, which makes hasNoPlayRecord true and makes resumeFromRecord show the panel.
        if (downloadLayout.getVisibility() == View.GONE && findViewById(R.id.ev_start).getVisibility() == View.GONE) {
            NewsUtils.saveVideoProgress(mContext, videoId, playTime);
        } else {
            NewsUtils.saveVideoProgress(mContext, videoId, -1);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userInteracting = true;
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        com.shuyu.gsyvideoplayer.utils.Debuger.printfLog("Sample startAfterPrepared");
        // Once playback starts, only the bottom progress bar stays in view, whatever
        // userInteracting says.
        this.setViewShowState(this.mBottomContainer, INVISIBLE);
        this.setViewShowState(this.mStartButton, INVISIBLE);
        this.setViewShowState(this.mBottomProgressBar, VISIBLE);
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // Hidden here directly because setViewShowState refuses to hide the thumbnail layout.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    public void setAPkDownload(boolean isValid) {
        apkDownload = isValid;
    }

    public void setLogo(String url) {
        GlideHelper.with(mContext).load(url).centerCrop().placeholder(R.drawable.default_avatar)
                .transform(new UserCenterActivity.CircleBitmapTransform(mContext)).diskCacheStrategy(DiskCacheStrategy.NONE).into(logoView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime, boolean forceChange) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime, forceChange);

        // Recorded after the parent updates the UI, so getCurrentPlayTime and onCompletion see the
        // latest reported time.
        playTime = currentTime;
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        // Only the small-window copy loses its start button, which is hidden and then nulled on
        // that copy; this player keeps its own.
        AdsHomeVideo videoPlayer = (AdsHomeVideo) super.showSmallVideo(size, actionBar, statusBar);
        videoPlayer.mStartButton.setVisibility(GONE);
        videoPlayer.mStartButton = null;
        return videoPlayer;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        AdsHomeVideo videoPlayer = (AdsHomeVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        // The fullscreen player is a separate instance, so the cover is loaded into it again from
        // the stored url and placeholder.
        videoPlayer.loadCover(coverUrl, placeholderRes);
        return videoPlayer;
    }
}
