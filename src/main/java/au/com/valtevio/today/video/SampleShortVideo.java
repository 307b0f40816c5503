/*
 * A short-video player view built on StandardGSYVideoPlayer with a cover image, play count, share
 * panel and an auto-next panel. setProgressAndTime watches the remaining time: in a narrow window
 * before the end it animates the next panel in, and the end of that animation starts a five-tick
 * Timer whose last tick calls OnNextListener.onCountdownEnd. The nextVisible flag is shared by the
 * progress hook, the cancel click and the callback set in init, which shows the share panel and
 * play count only when the next panel was not shown. The host can set noAction to make the view
 * take every touch, and playback goes through VideoPlayerManager.
 */
package au.com.valtevio.today.video;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.glide.GlideApp;
import au.com.valtevio.today.repository.VideoRepository;
import au.com.valtevio.today.utils.BaseUtils;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import com.umeng.socialize.bean.SHARE_MEDIA;

import app.listener.ShareListener;

import java.util.Timer;
import java.util.TimerTask;

public class SampleShortVideo extends StandardGSYVideoPlayer implements View.OnClickListener{

    protected boolean userTouched;
    TextView playTimeView;
    private TextView playCountView;
    ImageView coverImage;
    String coverUrl;
    int placeholderRes;
    private View shareLayout;
    private View nextVideoLayout;
    private ShareListener shareListener;
    private String videoId;
    private int currentPlayTime;
    private TextView countdownView;
    private View cancelView;
    /**
     * Only gates starting the next panel in setProgressAndTime; turning it off does not stop a
     * countdown that is already running.
     */
    private boolean autoNextEnabled;
    private boolean noAction;
    /**
     * True from the moment the panel animation is started until the cancel click, the callback
     * from init or a remaining time of at least 6500; this stops the animation from restarting on
     * every progress update.
     */
    private boolean nextVisible;
    /**
     * Null until the first countdown; the cancel click and a seek back out of the end window set
     * it back to null.
     */
    private Timer countdownTimer;
    /**
     * Number of ticks run so far; it is reset to 0 each time a countdown starts.
     */
    private int countdownSeconds;
    private OnNextListener nextListener;

    // Counts down from 5 once per second, then asks the listener for the next video
    private void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        final Timer timer = new Timer();
        countdownTimer = timer;
        countdownSeconds = 0;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the text change is posted to
                // the view's handler; while getHandler returns null the tick is skipped and the
                // count does not advance.
                Handler handler = getHandler();
                if (handler == null) {
                    return;
                }
                final int remaining = 5 - countdownSeconds;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The remaining count is taken on the timer thread before posting.
                        countdownView.setText("" + remaining);
                    }
                });
                countdownSeconds++;
                // After the fifth tick the timer cancels itself and onCountdownEnd runs on the
                // timer thread, not the main thread.
                if (countdownSeconds >= 5) {
                    timer.cancel();
                    if (nextListener != null) {
                        nextListener.onCountdownEnd();
                    }
                }
            }
        }, 0, 1000);
    }

    public SampleShortVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleShortVideo(Context context) {
        super(context);
    }

    public SampleShortVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void share(SHARE_MEDIA platform) {
        if (shareListener != null) {
            shareListener.onShare(platform);
        }
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        // At completion the top bar, bottom bar and start button are all hidden.
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.shortvideo_layout_cover;
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        // Clears the touch flag so the next playback auto-hides the controls again.
        userTouched = false;
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        Debuger.printfLog("Sample changeUiToPlayingBufferingShow");
        // Controls are hidden only when the user has not touched the player since the last normal
        // state.
        if (!userTouched) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        playTimeView.setVisibility(GONE);
        shareLayout.setVisibility(GONE);
        // The play count stays hidden during playback until the callback from init shows it again.
        playCountView.setVisibility(INVISIBLE);
        Debuger.printfLog("Sample changeUiToPlayingShow");
        if (!userTouched) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        Debuger.printfLog("Sample changeUiToPreparingShow");
        // Preparing hides the controls whatever userTouched holds.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    public int getCurrentPlayTime() {
        return currentPlayTime;
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        VideoPlayerManager.instance().initContext(getContext().getApplicationContext());
        return VideoPlayerManager.instance();
    }

    /**
     * Binds the cover, share, play count, next panel, countdown and cancel views from the layout
     * given by getLayoutId; the cover image and cancel button also go to onClick, along with
     * replay and the share buttons.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        coverImage = (ImageView) findViewById(R.id.thumbImage);
        shareLayout = findViewById(R.id.layout_video_share);
        playCountView = (TextView) findViewById(R.id.play_count);
        nextVideoLayout = findViewById(R.id.layout_next_video);
        countdownView = (TextView) findViewById(R.id.tv_count_down);
        cancelView = findViewById(R.id.tv_time_cancel);
        findViewById(R.id.tv_replay).setOnClickListener(this);
        findViewById(R.id.share_friends).setOnClickListener(this);
        findViewById(R.id.share_wx).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_weibo).setOnClickListener(this);
        coverImage.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        playTimeView = (TextView) findViewById(R.id.play_time);
        // The thumbnail layout is shown only in the normal or error state or when mCurrentState is
        // -1.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == CURRENT_STATE_NORMAL
                        || mCurrentState == CURRENT_STATE_ERROR
                        || mCurrentState == -1)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
        // The callback's onAutoComplete method calls VideoPlayerManager.handleCompletion and shows the share
        // panel and play count only when the next panel was not up; it then clears nextVisible so
        // the next run can show the panel again.
        setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                VideoPlayerManager.handleCompletion(context);
                if (!nextVisible) {
                    shareLayout.setVisibility(VISIBLE);
                    playCountView.setVisibility(VISIBLE);
                }
                nextVisible = false;
            }
        });
        setNeedShowWifiTip(true);
    }

    public void setCover(String coverUrl, int placeholderId) {
        this.coverUrl = coverUrl;
        this.placeholderRes = placeholderId;
        GlideApp.with(getContext().getApplicationContext())
                .load(coverUrl)
                .placeholder(placeholderId)
                .error(placeholderId)
                .centerCrop()
                .into(coverImage);
    }

    /**
     * Adds the status_padding dimension to the top bar's height and uses it as top padding, so the
     * content area keeps its size; for example, a 100 px bar with a 24 px pad becomes 124 px with
     * 24 px at the top, and each call adds the pad again.
     */
    public void applyStatusBarPadding() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTopContainer.getLayoutParams();
        int pad = mContext.getResources().getDimensionPixelOffset(R.dimen.status_padding);
        params.height += pad;
        mTopContainer.setLayoutParams(params);
        mTopContainer.setPadding(0, pad, 0, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the cover starts playback the same way replay does.
            case R.id.thumbImage:
            case R.id.tv_replay:
                startPlayLogic();
                break;
            case R.id.share_wx:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_weibo:
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.share_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.share_friends:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.tv_time_cancel:
                // Stops the countdown and hides the panel; with nextVisible cleared, the callback
                // from init will show the share panel at completion.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                nextVideoLayout.setVisibility(View.GONE);
                nextVisible = false;
                break;
        }
    }

    @Override
    protected void onClickUiToggle(MotionEvent e) {
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        userTouched = true;
        super.onClickUiToggle(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With noAction set, this view takes every touch sequence from its children; otherwise the
        // base class decides.
        if (noAction) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        VideoRepository repo = new VideoRepository();
        // Runs on every prepare of this view.
        repo.logVideo(videoId);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging the seek bar counts as a touch so the controls are not hidden during the drag.
        this.userTouched = true;
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // The thumbnail layout is hidden with setVisibility directly because the setViewShowState
        // override drops hide requests for it; the top bar is shown at the same time.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
            mTopContainer.setVisibility(VISIBLE);
        }
    }

    public void setAutoNext(boolean autoNext) {
        this.autoNextEnabled = autoNext;
    }

    /**
     * Unlike the cover player, this neither restores a saved position nor sends a view report.
     */
    public void startOrResume() {
        if (isInPlayingState()) {
            onVideoResume(false);
        } else {
            prepareVideo();
        }
    }

    public void pauseVideo() {
        onVideoPause();
        mVideoAllCallBack.onClickStop(mOriginUrl, "");
    }

    public void setNoAction(boolean noAction) {
        this.noAction = noAction;
    }

    public void setOnNextListener(OnNextListener onNextListener) {
        this.nextListener = onNextListener;
    }

    public void setPlayCount(String count) {
        // Null or empty input leaves the text unchanged; a non-numeric string makes parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(count)) {
            int playCount = Integer.parseInt(count);
            playCountView.setText(BaseUtils.formatTenThousand(playCount) + "次播放");
        }
    }

    public void setPlayTime(String time) {
        playTimeView.setText(time);
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime, boolean forceChange) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime, forceChange);
        currentPlayTime = currentTime;
        // Example: total 60000 and current 53700 give left 6300, inside the window, so the panel
        // starts once; current 54100 gives left 5900, so nothing changes; a seek back to 50000
        // gives left 10000, which hides the panel and clears the flag.
        int left = totalTime - currentTime;
        // Shortly before the end, slide in the "next video" panel once
        if (left < 6500) {
            // The window is only 500 wide, so a progress update has to fall between 6000 and 6500
            // for the panel to appear; an update that jumps past it shows nothing.
            if (autoNextEnabled && !nextVisible && left > 6000) {
                YoYo.with(Techniques.BounceInRight)
                        .duration(1500)
                        .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                nextVideoLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if (nextVisible) {
                                    startCountdown();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        })
                        .playOn(nextVideoLayout);
                // Set right after the animation is started, so later updates inside the window do
                // not start it again.
                nextVisible = true;

            }
        } else {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            nextVideoLayout.setVisibility(View.GONE);
            nextVisible = false;
        }
    }

    public void setVideoAction(ShareListener shareListener) {
        shareLayout.setVisibility(GONE);
        this.shareListener = shareListener;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // The thumbnail layout may only be shown here, never hidden
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
        // An INVISIBLE request for the bottom bar is turned into GONE, so the bar also gives up
        // its layout space.
        if (view == mBottomContainer && visibility == INVISIBLE) {
            view.setVisibility(GONE);
        }
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        // The small-window copy has its start button hidden and its reference cleared.
        SampleShortVideo shortVideo = (SampleShortVideo) super.showSmallVideo(size, actionBar, statusBar);
        shortVideo.mStartButton.setVisibility(GONE);
        shortVideo.mStartButton = null;
        return shortVideo;
    }

    @Override
    public void startAfterPrepared() {
        // After start, only the bottom progress bar stays visible of the three.
        super.startAfterPrepared();
        Debuger.printfLog("Sample startAfterPrepared");
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The fullscreen player is a separate instance, so the stored cover is reapplied to it.
        SampleShortVideo shortVideo = (SampleShortVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        shortVideo.setCover(coverUrl, placeholderRes);
        return shortVideo;
    }

    /**
     * Receives onCountdownEnd on the countdown Timer's thread once five ticks have run.
     */
    public interface OnNextListener {
        void onCountdownEnd();
    }
}
