/*
 * A video player view built on StandardGSYVideoPlayer that lays a cover image, a play time label
 * and a share panel over the video. The host calls setVideoId and setCover, then startOrResume,
 * which restores a saved position, resumes or prepares playback and reports one view per video id.
 * The playing and buffering hooks hide the bottom bar and start button unless userTouched is set;
 * userTouched is cleared again at the normal state. Progress updates keep currentPlayTime, and
 * onCompletion stores it for the next startOrResume. Share buttons forward to the ShareListener
 * given to setVideoAction.
 */
package au.com.valtevio.today.video;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.glide.GlideApp;
import au.com.valtevio.today.repository.VideoRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.NewsUtils;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import com.umeng.socialize.bean.SHARE_MEDIA;

import app.listener.ShareListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SampleCoverVideo extends StandardGSYVideoPlayer {

    /**
     * Set by a tap toggle or a seek drag and cleared in changeUiToNormal; while it is true, the
     * playing and buffering hooks leave the controls as the base class set them.
     */
    protected boolean userTouched;
    TextView playTimeView;
    ImageView coverImage;
    String coverUrl;
    int placeholderRes;
    private View shareLayout;
    private ShareListener shareListener;
    private String videoId;
    /**
     * Last currentTime passed to setProgressAndTime; onCompletion saves it as the resume position.
     */
    private int currentPlayTime;

    public SampleCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sends the view report with the video id, a fixed version value and the client id from
     * BaseUtils, subscribed through an ErrorToastSubscriber whose active callback records the id
     * as posted.
     */
    private void reportView() {
        Map<String, String> map = new HashMap<>();
        map.put("video_id", videoId);
        map.put("version", "202211263");
        map.put("sbID", BaseUtils.loadClientId(mContext));

        // Without a valid login the request goes out with no token entry.
        if (BaseUtils.refreshLoginState(mContext)) {
            map.put("token", UserSession.token);
        }
        new VideoRepository().getVideoOrderShow(map)
                .observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject jsonObject) {
                // The id is recorded only inside this callback, so until it runs, each
                // startOrResume sends the report again.
                NewsUtils.markVideoPosted(mContext, videoId);
            }
        });
    }

    /**
     * With no listener set, share clicks do nothing.
     */
    private void share(SHARE_MEDIA platform) {
        if (shareListener != null) {
            shareListener.onShare(platform);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        // Resets the touch flag so the next playback starts with auto-hidden controls again.
        userTouched = false;
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        Debuger.printfLog("Sample changeUiToPlayingBufferingShow");
        if (!userTouched) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // Both views stay hidden until the callback set in init makes them visible again.
        playTimeView.setVisibility(GONE);
        shareLayout.setVisibility(GONE);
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
        // Unlike the playing hooks, preparing hides the controls whatever userTouched holds.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    /**
     * Keeps the URL and placeholder so startWindowFullscreen can apply them to the fullscreen
     * copy; the image load uses the application context.
     */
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
     * The seek position is set before prepareVideo so it applies when playback starts; the view
     * report runs on both the resume and the prepare path.
     */
    public void startOrResume() {
        int progress = NewsUtils.getVideoProgress(mContext, videoId);
        // A stored 0, as onCompletion writes when the share panel is visible, leaves the start
        // position alone, so the video plays from the beginning.
        if (progress > 0) {
            setSeekOnStart(progress);
        }
        if (isInPlayingState()) {
            onVideoResume(false);
        } else {
            prepareVideo();
        }
        if(!NewsUtils.getVideoPosted(mContext, videoId)) {
            reportView();
        }
    }

    public int getCurrentPlayTime() {
        return currentPlayTime;
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        GSYVideoManager.instance().initContext(getContext().getApplicationContext());
        GSYVideoManager.instance().setNeedMute(true);
        return GSYVideoManager.instance();
    }

    public String getVideoId() {
        return videoId;
    }

    public void pauseVideo() {
        onVideoPause();
        mVideoAllCallBack.onClickStop(mOriginUrl, "");
    }

    /**
     * Binds the cover, play time and share views from the layout given by getLayoutId and makes
     * this view the click listener for replay and the four share buttons, which onClick
     * dispatches.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        coverImage = (ImageView) findViewById(R.id.thumbImage);
        playTimeView = (TextView) findViewById(R.id.play_time);
        shareLayout = findViewById(R.id.layout_video_share);
        findViewById(R.id.tv_replay).setOnClickListener(this);
        findViewById(R.id.share_friends).setOnClickListener(this);
        findViewById(R.id.share_wx).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_weibo).setOnClickListener(this);
        // The thumbnail layout is shown only in the normal or error state or when mCurrentState is
        // -1.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == CURRENT_STATE_NORMAL
                        || mCurrentState == CURRENT_STATE_ERROR
                        || mCurrentState == -1)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
        // The callback's onAutoComplete method is the only place that brings back the play time and share panel
        // after changeUiToPlayingShow hides them.
        setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
            @Override
            public void onAutoComplete(String url, Object... objects) {
                playTimeView.setVisibility(VISIBLE);
                shareLayout.setVisibility(VISIBLE);
            }
        });
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    public boolean isShowNetConfirm() {
        return super.isShowNetConfirm();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; ids not listed below fall through with no
        // further action.
        super.onClick(v);
        switch (v.getId()) {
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
        }
    }

    @Override
    protected void onClickUiToggle(MotionEvent e) {
        // While a fullscreen view is locked, a tap only shows the lock button; userTouched stays
        // unchanged and the base toggle is skipped.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        userTouched = true;
        super.onClickUiToggle(e);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // While the share panel is hidden the reached position is kept, otherwise playback starts over next time
        if (shareLayout.getVisibility() == GONE) {
            NewsUtils.saveVideoProgress(mContext, videoId, currentPlayTime);
        } else {
            NewsUtils.saveVideoProgress(mContext, videoId, 0);
        }
    }

    /**
     * Runs on every prepare, apart from the once-per-id report in reportView.
     */
    @Override
    public void onPrepared() {
        super.onPrepared();
        VideoRepository repo = new VideoRepository();
        repo.logVideo(videoId);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging the seek bar counts as a touch so the buffering and playing hooks do not hide
        // the controls during the drag.
        this.userTouched = true;
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // setVisibility is called directly because the setViewShowState override drops any request
        // that would hide this layout.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    public void setPlayTime(String time) {
        playTimeView.setText(time);
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime, boolean forceChange) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime, forceChange);
        // The base class still draws the progress; this copy only feeds getCurrentPlayTime and
        // onCompletion.
        currentPlayTime = currentTime;
    }

    public void setVideoAction(ShareListener shareListener) {
        // Attaching a listener hides the share panel until the callback from init shows it.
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
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        // The small-window copy has its start button hidden and its reference cleared.
        SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) super.showSmallVideo(size, actionBar, statusBar);
        sampleCoverVideo.mStartButton.setVisibility(GONE);
        sampleCoverVideo.mStartButton = null;
        return sampleCoverVideo;
    }

    @Override
    public void startAfterPrepared() {
        // Once playback has started, only the bottom progress bar stays visible of the three.
        super.startAfterPrepared();
        Debuger.printfLog("Sample startAfterPrepared");
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The fullscreen player is a separate instance, so the cover stored by setCover is
        // reapplied to it.
        SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        sampleCoverVideo.setCover(coverUrl, placeholderRes);
        return sampleCoverVideo;
    }
}
