// Stand-in for GSYVideoPlayer: the player view. It inflates the subclass's getLayoutId() layout and
// uses the views found there by GSY's usual ids (surface_container, start, title, back, fullscreen,
// progress, current, total, layout_top, layout_bottom, bottom_progressbar, thumb, lock_screen,
// loading), adding a plain one for each that the layout lacks. Video plays through the manager from
// getGSYVideoManager() onto a TextureView; the start button plays, pauses and resumes, a tap shows or
// hides the controls, a sideways drag seeks, and startWindowFullscreen / showSmallVideo open a second
// player of the same class over the activity that takes over playback (not the real library).
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Playback state lives in mCurrentState, and every change goes through setStateAndUi. That method
 * sets which controls show, restarts the 300 ms progress tick on entering playing, and schedules
 * hiding the controls after 2.5 s. A player drives playback only while it is the manager's
 * listener. prepareVideo takes the listener over and tells any previous one onCompletion. copyOver
 * and resolveNormalVideoShow pass the listener, and the current state, between this player and its
 * fullscreen or small copy.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout implements GSYMediaPlayerListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, TextureView.SurfaceTextureListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int HIDE_CONTROLS_DELAY = 2500;

    protected Context mContext;
    protected int mCurrentState = -1;
    protected String mOriginUrl = "";
    protected String mUrl = "";
    protected String mTitle = "";
    protected String mPlayTag = "";
    protected int mPlayPosition = -22;
    protected Map<String, String> mMapHeadData = new HashMap<>();
    protected boolean mLooping;
    protected boolean mCache;
    protected float mSpeed = 1f;
    protected long mSeekOnStart = -1;
    protected float mSeekRatio = 1f;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mLockCurScreen;
    protected boolean mNeedLockFull;
    protected boolean mIsTouchWiget = true;
    protected boolean mNeedShowWifiTip = true;
    protected boolean mAutoFullWithSize;
    protected boolean mReleaseWhenLossAudio = true;
    /**
     * mShowFullAnimation, mRotateViewAuto, mLockLand and mHideKey are only stored in this stub.
     * The real player uses them for its fullscreen animation, automatic rotation, landscape lock
     * and hiding of the navigation keys.
     */
    protected boolean mShowFullAnimation = true;
    protected boolean mRotateViewAuto = true;
    protected boolean mLockLand;
    protected boolean mHideKey = true;
    protected VideoAllCallBack mVideoAllCallBack;

    protected ViewGroup mTextureViewContainer;
    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ImageView mBackButton;
    protected TextView mTitleTextView;
    protected ImageView mFullscreenButton;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected ProgressBar mBottomProgressBar;
    protected ViewGroup mThumbImageViewLayout;
    protected View mThumbImageView;
    protected View mLockScreen;

    protected AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS && mReleaseWhenLossAudio) {
            releaseVideos();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            onVideoPause();
        }
    };

    private TextureView textureView;
    private Surface surface;
    private RelativeLayout overlay;
    private GSYBaseVideoPlayer fullPlayer;
    private GSYBaseVideoPlayer ownerPlayer;
    private boolean touchingProgress;
    private float downX;
    private float downY;
    private boolean changePosition;
    private boolean moved;
    private long downPosition;
    private long seekTimePosition;
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                    || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                GSYVideoViewBridge manager = getGSYVideoManager();
                long position = manager.getCurrentPosition();
                long duration = manager.getDuration();
                int progress = duration > 0 ? (int) (position * 100 / duration) : 0;
                setProgressAndTime(progress, manager.getBufferedPercentage(), (int) position, (int) duration, false);
                postDelayed(this, 300);
            }
        }
    };
    private final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                changeUiToClear();
            }
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The layout holding the player's views, or 0 for the plain views alone. */
    public int getLayoutId() {
        return 0;
    }

    /** The manager this player plays through; subclasses may give each player group its own. */
    public GSYVideoViewBridge getGSYVideoManager() {
        GSYVideoManager.instance().initContext(getContext().getApplicationContext());
        return GSYVideoManager.instance();
    }

    protected void init(Context context) {
        mContext = context;
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
        mTextureViewContainer = find("surface_container", ViewGroup.class);
        if (mTextureViewContainer == null) {
            mTextureViewContainer = new FrameLayout(context);
            addView(mTextureViewContainer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mThumbImageViewLayout = find("thumb", ViewGroup.class);
        if (mThumbImageViewLayout == null) {
            mThumbImageViewLayout = addToOverlay(new RelativeLayout(context), -1, LayoutParams.MATCH_PARENT);
        }
        mTopContainer = find("layout_top", ViewGroup.class);
        if (mTopContainer == null) {
            mTopContainer = addToOverlay(new LinearLayout(context), RelativeLayout.ALIGN_PARENT_TOP, LayoutParams.MATCH_PARENT);
        }
        mBackButton = find("back", ImageView.class);
        if (mBackButton == null) {
            mBackButton = new ImageView(context);
            mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
            mTopContainer.addView(mBackButton);
        }
        mTitleTextView = find("title", TextView.class);
        if (mTitleTextView == null) {
            mTitleTextView = new TextView(context);
            mTitleTextView.setTextColor(0xffffffff);
            mTopContainer.addView(mTitleTextView);
        }
        mBottomContainer = find("layout_bottom", ViewGroup.class);
        if (mBottomContainer == null) {
            mBottomContainer = addToOverlay(new LinearLayout(context), RelativeLayout.ALIGN_PARENT_BOTTOM, LayoutParams.MATCH_PARENT);
        }
        mCurrentTimeTextView = find("current", TextView.class);
        if (mCurrentTimeTextView == null) {
            mCurrentTimeTextView = new TextView(context);
            mCurrentTimeTextView.setTextColor(0xffffffff);
            mBottomContainer.addView(mCurrentTimeTextView);
        }
        mProgressBar = find("progress", SeekBar.class);
        if (mProgressBar == null) {
            mProgressBar = new SeekBar(context);
            mBottomContainer.addView(mProgressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        mTotalTimeTextView = find("total", TextView.class);
        if (mTotalTimeTextView == null) {
            mTotalTimeTextView = new TextView(context);
            mTotalTimeTextView.setTextColor(0xffffffff);
            mBottomContainer.addView(mTotalTimeTextView);
        }
        mFullscreenButton = find("fullscreen", ImageView.class);
        if (mFullscreenButton == null) {
            mFullscreenButton = new ImageView(context);
            mBottomContainer.addView(mFullscreenButton);
        }
        mBottomProgressBar = find("bottom_progressbar", ProgressBar.class);
        if (mBottomProgressBar == null) {
            mBottomProgressBar = addToOverlay(new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal),
                    RelativeLayout.ALIGN_PARENT_BOTTOM, LayoutParams.MATCH_PARENT);
        }
        mLockScreen = find("lock_screen", View.class);
        if (mLockScreen == null) {
            ImageView lock = new ImageView(context);
            lock.setImageResource(android.R.drawable.ic_lock_lock);
            mLockScreen = addToOverlay(lock, RelativeLayout.CENTER_VERTICAL, LayoutParams.WRAP_CONTENT);
        }
        mLoadingProgressBar = find("loading", View.class);
        if (mLoadingProgressBar == null) {
            mLoadingProgressBar = addToOverlay(new ProgressBar(context), RelativeLayout.CENTER_IN_PARENT, LayoutParams.WRAP_CONTENT);
        }
        mStartButton = find("start", View.class);
        if (mStartButton == null) {
            mStartButton = addToOverlay(new ImageView(context), RelativeLayout.CENTER_IN_PARENT, LayoutParams.WRAP_CONTENT);
        }

        mStartButton.setOnClickListener(this);
        mThumbImageViewLayout.setOnClickListener(this);
        mFullscreenButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mLockScreen.setOnClickListener(this);
        mProgressBar.setOnSeekBarChangeListener(this);
        mProgressBar.setMax(100);
        mBottomProgressBar.setMax(100);
        mFullscreenButton.setImageResource(mIfCurrentIsFullscreen ? getShrinkImageRes() : getEnlargeImageRes());
        mBackButton.setVisibility(mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
        setViewShowState(mStartButton, VISIBLE);
        updateStartImage();
    }

    private <T extends View> T find(String name, Class<T> type) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        View view = id == 0 ? null : findViewById(id);
        return type.isInstance(view) ? type.cast(view) : null;
    }

    private <T extends View> T addToOverlay(T view, int rule, int width) {
        if (overlay == null) {
            overlay = new RelativeLayout(getContext());
            addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                width == LayoutParams.MATCH_PARENT && rule == -1 ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT);
        if (rule != -1) {
            params.addRule(rule);
            if (rule == RelativeLayout.CENTER_VERTICAL) {
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
            }
        }
        overlay.addView(view, params);
        return view;
    }

    // ---- source and options ----

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, title);
    }

    /**
     * cachePath is ignored here and mCache reaches no manager call, so this stub always hands mUrl
     * straight to the manager. With cacheWithPlay set, the real player plays through a local
     * cache, kept in cachePath when one is given.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        mOriginUrl = url;
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title == null ? "" : title;
        mTitleTextView.setText(mTitle);
        mCurrentState = -1;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Keeps the source for a later start without touching the state of a video already playing. */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData,
                             String title) {
        mOriginUrl = url;
        mUrl = url;
        mCache = cacheWithPlay;
        if (mapHeadData != null) {
            mMapHeadData = mapHeadData;
        }
        mTitle = title == null ? "" : title;
        mTitleTextView.setText(mTitle);
        return true;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (getGSYVideoManager().listener() == this) {
            getGSYVideoManager().setSpeed(speed);
        }
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        mNeedShowWifiTip = needShowWifiTip;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setSeekRatio(float seekRatio) {
        mSeekRatio = seekRatio;
    }

    /** Whether the navigation keys are hidden in fullscreen. */
    public void setHideKey(boolean hideKey) {
        mHideKey = hideKey;
    }

    /** Shows the given view (a cover image) in the thumbnail area until the video draws. */
    public void setThumbImageView(View view) {
        if (mThumbImageView != null) {
            mThumbImageViewLayout.removeView(mThumbImageView);
        }
        mThumbImageView = view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // ---- views and state ----

    public ImageView getBackButton() {
        return mBackButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /**
     * Both icons are fixed platform drawables here. The real player returns its own enlarge and
     * shrink drawables, or those set with setEnlargeImageRes and setShrinkImageRes.
     */
    public int getEnlargeImageRes() {
        return android.R.drawable.ic_menu_zoom;
    }

    public int getShrinkImageRes() {
        return android.R.drawable.ic_menu_close_clear_cancel;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** True when fullscreen should stay upright because the video is taller than wide. */
    public boolean isVerticalFullByVideoSize() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        return mAutoFullWithSize && manager.getVideoHeight() > manager.getVideoWidth();
    }

    public boolean isInPlayingState() {
        return mCurrentState >= 0 && mCurrentState != CURRENT_STATE_NORMAL
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR;
    }

    /** The fullscreen player while one is open, else this one. */
    public GSYVideoPlayer getCurrentPlayer() {
        return (GSYVideoPlayer) (fullPlayer != null ? fullPlayer : this);
    }

    public GSYVideoPlayer getFullWindowPlayer() {
        return (GSYVideoPlayer) fullPlayer;
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        removeCallbacks(hideControlsTask);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                removeCallbacks(progressTask);
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                removeCallbacks(progressTask);
                post(progressTask);
                postDelayed(hideControlsTask, HIDE_CONTROLS_DELAY);
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                removeCallbacks(progressTask);
                changeUiToCompleteShow();
                setProgressAndTime(100, 100, (int) getGSYVideoManager().getDuration(),
                        (int) getGSYVideoManager().getDuration(), true);
                break;
            default:
                removeCallbacks(progressTask);
                changeUiToError();
                break;
        }
        updateStartImage();
    }

    protected void changeUiToNormal() {
        showViews(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToPreparingShow() {
        showViews(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingShow() {
        showViews(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPauseShow() {
        showViews(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingBufferingShow() {
        showViews(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToCompleteShow() {
        showViews(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToError() {
        showViews(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToClear() {
        showViews(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
    }

    private void showViews(int top, int bottom, int start, int loading, int thumb, int bottomProgress) {
        setViewShowState(mTopContainer, top);
        setViewShowState(mBottomContainer, bottom);
        setViewShowState(mStartButton, start);
        setViewShowState(mLoadingProgressBar, loading);
        setViewShowState(mThumbImageViewLayout, thumb);
        setViewShowState(mBottomProgressBar, bottomProgress);
        setViewShowState(mLockScreen, mIfCurrentIsFullscreen && mNeedLockFull && top == VISIBLE ? VISIBLE : GONE);
    }

    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime, boolean forceChange) {
        if (!touchingProgress || forceChange) {
            mProgressBar.setProgress(progress);
            mBottomProgressBar.setProgress(progress);
        }
        mProgressBar.setSecondaryProgress(secProgress);
        mBottomProgressBar.setSecondaryProgress(secProgress);
        mCurrentTimeTextView.setText(stringForTime(currentTime));
        mTotalTimeTextView.setText(stringForTime(totalTime));
    }

    private static String stringForTime(long millis) {
        long seconds = millis / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    // ---- playback ----

    public void startPlayLogic() {
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onClickStartThumb(mOriginUrl, mTitle, this);
        }
        prepareVideo();
    }

    public void prepareVideo() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        GSYMediaPlayerListener previous = manager.listener();
        if (previous != null && previous != this) {
            previous.onCompletion();
        }
        manager.setListener(this);
        manager.setPlayTag(mPlayTag);
        manager.setPlayPosition(mPlayPosition);
        AudioManager audio = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audio.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (surface != null) {
            manager.setDisplay(surface);
        }
        manager.prepare(mUrl, mMapHeadData, mLooping, mSpeed);
    }

    /** Starts playback once the manager has prepared the video, at the seek-on-start position if one is set. */
    public void startAfterPrepared() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        manager.start();
        if (mSeekOnStart > 0) {
            manager.seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /** Resumes a paused video; with seek, from the position reached when it was paused. */
    public void onVideoResume(boolean seek) {
        if (mCurrentState != CURRENT_STATE_PAUSE) {
            return;
        }
        GSYVideoViewBridge manager = getGSYVideoManager();
        if (seek) {
            manager.seekTo(manager.getCurrentPosition());
        }
        manager.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    /** Stops and frees playback when this player is the one being played. */
    public void release() {
        if (getGSYVideoManager().listener() == this) {
            releaseVideos();
        }
    }

    protected void releaseVideos() {
        GSYVideoManager.releaseAllVideos();
    }

    public boolean isShowNetConfirm() {
        if (!mNeedShowWifiTip || mOriginUrl.startsWith("file") || mOriginUrl.startsWith("/")) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    private void showWifiDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage("您当前正在使用移动网络，继续播放将消耗流量")
                .setPositiveButton("继续播放", (dialog, which) -> startPlayLogic())
                .setNegativeButton("停止播放", null)
                .show();
    }

    // ---- GSYMediaPlayerListener ----

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        startAfterPrepared();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        GSYVideoViewBridge manager = getGSYVideoManager();
        if (manager.listener() == this) {
            manager.setListener(null);
        }
        AudioManager audio = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audio.abandonAudioFocus(onAudioFocusChangeListener);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onComplete(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        mBottomProgressBar.setSecondaryProgress(percent);
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    @Override
    public void onVideoSizeChanged() {
        fitTexture();
    }

    // ---- surface ----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
            mTextureViewContainer.addView(textureView, 0, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    private void fitTexture() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        int vw = manager.getVideoWidth();
        int vh = manager.getVideoHeight();
        int w = mTextureViewContainer.getWidth();
        int h = mTextureViewContainer.getHeight();
        if (textureView == null || vw <= 0 || vh <= 0 || w <= 0 || h <= 0) {
            return;
        }
        float scale = Math.min((float) w / vw, (float) h / vh);
        ViewGroup.LayoutParams params = textureView.getLayoutParams();
        params.width = Math.round(vw * scale);
        params.height = Math.round(vh * scale);
        textureView.setLayoutParams(params);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (getGSYVideoManager().listener() == this) {
            getGSYVideoManager().setDisplay(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (getGSYVideoManager().listener() == this) {
            getGSYVideoManager().setDisplay(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        onSurfaceUpdated(surface);
    }

    /** A new video frame was drawn. */
    public void onSurfaceUpdated(Surface surface) {
    }

    // ---- input ----

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            clickStartIcon();
        } else if (v == mThumbImageViewLayout) {
            if (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                    || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                startPlayLogic();
            }
        } else if (v == mFullscreenButton) {
            if (ownerPlayer != null) {
                ownerPlayer.onBackFullscreen();
            } else {
                startWindowFullscreen(getContext(), true, true);
            }
        } else if (v == mBackButton) {
            if (ownerPlayer != null) {
                ownerPlayer.onBackFullscreen();
            }
        } else if (v == mLockScreen) {
            mLockCurScreen = !mLockCurScreen;
            if (mLockScreen instanceof ImageView) {
                ((ImageView) mLockScreen).setImageResource(mLockCurScreen
                        ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_lock_idle_lock);
            }
            if (mLockCurScreen) {
                changeUiToClear();
                setViewShowState(mLockScreen, VISIBLE);
            }
        }
    }

    private void clickStartIcon() {
        if (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            if (isShowNetConfirm()) {
                showWifiDialog();
                return;
            }
            if (mVideoAllCallBack != null) {
                if (mCurrentState == CURRENT_STATE_ERROR) {
                    mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, this);
                } else {
                    mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
                }
            }
            prepareVideo();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickStopFullscreen(mOriginUrl, mTitle, this);
                } else {
                    mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickResumeFullscreen(mOriginUrl, mTitle, this);
                } else {
                    mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
                }
            }
            onVideoResume(false);
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            prepareVideo();
        }
    }

    /** A tap on the video: shows the controls, or hides them when they are showing. */
    protected void onClickUiToggle(MotionEvent e) {
        if (mVideoAllCallBack != null) {
            if (mIfCurrentIsFullscreen) {
                mVideoAllCallBack.onClickBlankFullscreen(mOriginUrl, mTitle, this);
            } else {
                mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, this);
            }
        }
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        if (mBottomContainer.getVisibility() == VISIBLE) {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                changeUiToClear();
            }
        } else {
            setStateAndUi(mCurrentState);
        }
    }

    /** Decides from the first drag distances whether a drag on the video seeks. */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // Only sideways seeking starts here, once the drag passes twice the touch slop. The real
        // player also turns a vertical drag into a volume or brightness change and reports
        // onTouchScreenSeekVolume or onTouchScreenSeekLight, which this stub does not call.
        int threshold = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;
        if (absDeltaX > threshold && absDeltaX >= absDeltaY && isInPlayingState()) {
            changePosition = true;
            downPosition = getGSYVideoManager().getCurrentPosition();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = event.getY();
                moved = false;
                changePosition = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = event.getY() - downY;
                if (!moved && (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        || Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    moved = true;
                    if ((mIfCurrentIsFullscreen || mIsTouchWiget) && !(mLockCurScreen && mNeedLockFull)) {
                        touchSurfaceMoveFullLogic(Math.abs(dx), Math.abs(dy));
                    }
                }
                if (changePosition) {
                    long duration = getGSYVideoManager().getDuration();
                    // A full-width drag moves duration × mSeekRatio, so a larger ratio seeks
                    // further; the real player divides by the ratio instead. Example: 1000 px
                    // wide, 600000 ms video, 100 px drag, ratio 2 gives 120000 ms here and 30000
                    // ms in the real player. A zero width counts as 1, and the result is clamped
                    // to 0..duration.
                    seekTimePosition = Math.max(0, Math.min(duration,
                            downPosition + (long) (dx * duration * mSeekRatio / Math.max(1, getWidth()))));
                    setProgressAndTime(duration > 0 ? (int) (seekTimePosition * 100 / duration) : 0,
                            getGSYVideoManager().getBufferedPercentage(), (int) seekTimePosition, (int) duration, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (changePosition) {
                    getGSYVideoManager().seekTo(seekTimePosition);
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onTouchScreenSeekPosition(mOriginUrl, mTitle, this);
                    }
                } else if (!moved) {
                    onClickUiToggle(event);
                }
                changePosition = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mCurrentTimeTextView.setText(stringForTime(progress * getGSYVideoManager().getDuration() / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        touchingProgress = true;
        removeCallbacks(hideControlsTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        touchingProgress = false;
        if (mVideoAllCallBack != null) {
            if (mIfCurrentIsFullscreen) {
                mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, mTitle, this);
            } else {
                mVideoAllCallBack.onClickSeekbar(mOriginUrl, mTitle, this);
            }
        }
        if (isInPlayingState()) {
            getGSYVideoManager().seekTo(seekBar.getProgress() * getGSYVideoManager().getDuration() / 100);
            postDelayed(hideControlsTask, HIDE_CONTROLS_DELAY);
        }
    }

    // ---- fullscreen and small window ----

    /**
     * Opens a fullscreen player of this class over the activity and hands playback to it. With
     * actionBar / statusBar, the action bar / status bar are hidden while it shows.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = activityOf(context);
        if (activity == null || fullPlayer != null) {
            return fullPlayer;
        }
        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                bar.hide();
            }
        }
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        GSYBaseVideoPlayer full = copyOver(activity, true, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        full.setBackgroundColor(0xff000000);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, full);
        }
        return full;
    }

    /** Opens a player of this class of the given size in the activity's bottom-right corner and hands playback to it. */
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        Activity activity = activityOf(getContext());
        if (activity == null || fullPlayer != null) {
            return fullPlayer;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.x, size.y, Gravity.BOTTOM | Gravity.END);
        GSYBaseVideoPlayer small = copyOver(activity, false, params);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterSmallWidget(mOriginUrl, mTitle, small);
        }
        return small;
    }

    private GSYBaseVideoPlayer copyOver(Activity activity, boolean fullscreen, FrameLayout.LayoutParams params) {
        GSYBaseVideoPlayer copy;
        try {
            copy = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, fullscreen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context, Boolean) constructor", e);
        }
        copy.ownerPlayer = this;
        copy.mOriginUrl = mOriginUrl;
        copy.mUrl = mUrl;
        copy.mTitle = mTitle;
        copy.mTitleTextView.setText(mTitle);
        copy.mMapHeadData = mMapHeadData;
        copy.mLooping = mLooping;
        copy.mCache = mCache;
        copy.mSpeed = mSpeed;
        copy.mSeekRatio = mSeekRatio;
        copy.mPlayTag = mPlayTag;
        copy.mPlayPosition = mPlayPosition;
        copy.mNeedLockFull = mNeedLockFull;
        copy.mIsTouchWiget = mIsTouchWiget;
        copy.mAutoFullWithSize = mAutoFullWithSize;
        copy.mNeedShowWifiTip = mNeedShowWifiTip;
        copy.mReleaseWhenLossAudio = mReleaseWhenLossAudio;
        copy.mVideoAllCallBack = mVideoAllCallBack;
        fullPlayer = copy;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(copy, params);
        removeCallbacks(progressTask);
        GSYVideoViewBridge manager = getGSYVideoManager();
        if (manager.listener() == this) {
            manager.setListener(copy);
        }
        copy.setStateAndUi(mCurrentState < 0 ? CURRENT_STATE_NORMAL : mCurrentState);
        return copy;
    }

    /** Closes the fullscreen (or small) player and takes playback back into this one. */
    public void onBackFullscreen() {
        if (fullPlayer == null) {
            return;
        }
        GSYBaseVideoPlayer full = fullPlayer;
        fullPlayer = null;
        Activity activity = activityOf(getContext());
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
                ((AppCompatActivity) activity).getSupportActionBar().show();
            }
        }
        full.removeCallbacks(full.progressTask);
        full.removeCallbacks(full.hideControlsTask);
        resolveNormalVideoShow(full, (ViewGroup) full.getParent(), (GSYVideoPlayer) full);
        if (mVideoAllCallBack != null) {
            if (full.mIfCurrentIsFullscreen) {
                mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
            } else {
                mVideoAllCallBack.onQuitSmallWidget(mOriginUrl, mTitle, this);
            }
        }
    }

    /** Removes the closed fullscreen player oldF from vp and continues its playback here. */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (vp != null && oldF != null) {
            vp.removeView(oldF);
        }
        GSYVideoViewBridge manager = getGSYVideoManager();
        if (gsyVideoPlayer != null && manager.listener() == gsyVideoPlayer) {
            manager.setListener(this);
            if (surface != null) {
                manager.setDisplay(surface);
            }
        }
        int state = gsyVideoPlayer == null ? mCurrentState : gsyVideoPlayer.mCurrentState;
        setStateAndUi(state < 0 ? CURRENT_STATE_NORMAL : state);
    }

    /** Follows a rotation: landscape opens fullscreen, portrait closes it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (fullPlayer == null) {
                startWindowFullscreen(activity, true, true);
            }
        } else if (fullPlayer != null && fullPlayer.mIfCurrentIsFullscreen) {
            onBackFullscreen();
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
