/*
 * Wraps the base player with share and settings bottom sheets, per-tag video managers and hooks
 * that drive a fullscreen copy of the player. playWithTitle or setupWithThumb fills an option
 * builder and applies it to this view, and playWithTitle then starts playback. When fullscreen
 * opens, startWindowFullscreen copies the window, the click callback and a set of extra views onto
 * the new instance. The setTp* methods reach those views through fullWindowPlayer, so they need
 * fullscreen to have been entered first. Taps in the share sheet and on the airplay icon are sent
 * to the BrightnessListener as integer codes.
 */
package au.com.valtevio.today.video;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IdRes;

import au.com.valtevio.today.R;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.video.util.BrightnessListener;
import au.com.valtevio.today.video.util.PlaybackState;
import au.com.valtevio.today.video.util.VolumeAndBrightnessHelper;

import au.com.valtevio.today.views.BottomView;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

public class KTVideoPlayer extends StandardGSYVideoPlayer implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "KTVideoPlayer";

    /**
     * Static, so it is shared by every instance and holds whichever layout was chosen most
     * recently by getLayoutId.
     */
    public static boolean isLandscapeLayout;
    /**
     * Only ever holds one of the five literal speeds set in setupMoreMenu, so the exact float
     * comparisons there can match.
     */
    private float playSpeed = 1.0f;
    private ImageView shareImage;
    private ImageView moreImage;
    private ImageView airplayImage;

    /**
     * When true, touchSurfaceMoveFullLogic skips the base player's drag handling.
     */
    private boolean isShort = false;
    /**
     * Set only by startWindowFullscreen; the setTp* methods dereference it and throw
     * NullPointerException if fullscreen was never opened.
     */
    public   KTVideoPlayer fullWindowPlayer;
    public   View tpView;
    public   TextView deviseText;
    public  SeekBar progressThpBar;
    public  TextView totalThpText;
    public TextView currentThpText;
    public TextView stateText ;
    public TextView pauseText ;

    /**
     * Last brightness value read from or set through the settings sheet.
     */
    private int lastBrightness;
    /**
     * Last volume value read from or set through the settings sheet.
     */
    private int lastVolume;

    ImageView thumbImage ;

    private GSYVideoOptionBuilder gsyBuilder;
    private Window window;
    /**
     * Must be set through setClickCallback before the user taps share, exit or airplay, since
     * those handlers call it without a null check.
     */
    private BrightnessListener clickCallback;

    private PlaybackState playInfo ;
    private Handler handler;

    public KTVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public KTVideoPlayer(Context context) {
        super(context);
    }

    public KTVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // The flag has to be set before the layout is chosen; the (Context, Boolean) constructor
        // hands it to the base class for that.
        if (mIfCurrentIsFullscreen) {
            isLandscapeLayout = true;
            return R.layout.video_land;
        }
        isLandscapeLayout = false;
        return R.layout.video_normal;
    }

    @Override
    protected void init(Context context) {
        // The base init must run first so the inflated layout exists for the findViewById calls
        // below.
        super.init(context);
        shareImage = findViewById(R.id.share_img);
        moreImage = findViewById(R.id.more);
        airplayImage = findViewById(R.id.airplay_img);
        thumbImage = findViewById(R.id.thumbImage);
        shareImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final BottomView dialog = new BottomView(getContext(), R.style.BottomViewTheme_Defalut, R.layout.item_videoshare);//创建dialog
                dialog.setAnimation(R.style.BottomToTopAnim);
                dialog.showBottomView(true);
                setShareListener(dialog);
            }
        });
        airplayImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The airplay icon reports code 8, outside the 0 to 6 range used by the share
                // sheet.
                clickCallback.setBrightness(8);
            }
        });
        // The settings menu is wired only on the fullscreen instance, so the more icon does
        // nothing in the normal layout.
        if (mIfCurrentIsFullscreen) {
            setupMoreMenu();
        }
    }

    public void hideControls() {
        // Alpha 0 hides the bars but leaves them laid out, and they still receive touches, unlike
        // GONE.
        mBottomContainer.setAlpha(0f);
        mBottomProgressBar.setAlpha(0f);
        mTopContainer.setAlpha(0f);
    }

    public void playWithTitle(String url, String title) {
        // A fresh builder replaces any earlier options. Touch gestures are on, auto-rotation is
        // off and playback is not cached. The builder is applied to this view before
        // startPlayLogic so the URL and title are in place when playback begins.
        gsyBuilder = new GSYVideoOptionBuilder()
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .setUrl(url)
                .setCacheWithPlay(false)
                .setVideoTitle(title);
        gsyBuilder.build(this);
        startPlayLogic();
    }

    public void setupWithThumb(String url, View thumb) {
        // Looping, cached playback with a Wi-Fi prompt. Using the URL as the play tag makes getKey
        // return the URL, so each video gets its own manager. Playback is not started here.
        gsyBuilder = new GSYVideoOptionBuilder()
                .setRotateViewAuto(false)
                .setLooping(true)
                .setNeedShowWifiTip(true)
                .setUrl(url)
                .setPlayTag(url)
                .setThumbImageView(thumb)
                .setCacheWithPlay(true);
        // Replaces the audio focus listener with one that does nothing, so focus changes from
        // other apps are ignored by this player.
        onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {

            }
        };
        gsyBuilder.build(this);
    }

    public void loadThumbnail(String imageUrl, int placeholderRes) {
        // The application context is passed rather than the view's context. The placeholder serves
        // for both the loading and the failure image.
        Context appCtx = getContext().getApplicationContext();
        GlideHelper.with(appCtx)
                .load(imageUrl)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .centerCrop()
                .into(thumbImage);
    }

    public void playUrl(String videoUrl, String title) {
        playWithTitle(videoUrl, title);
    }

    private void setupMoreMenu() {
        moreImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new sheet is built on every tap, so its controls are always reinitialised from
                // the current brightness, volume and playSpeed.
                final BottomView dialog = new BottomView(getContext(), R.style.BottomViewTheme_Defalut, R.layout.item_videomore);//创建dialog
                dialog.setAnimation(R.style.BottomToTopAnim);
                dialog.showBottomView(true);
                RadioGroup radioGroup = dialog.getView().findViewById(R.id.group);
                RadioButton rb1 = dialog.getView().findViewById(R.id.rb1);
                RadioButton rb2 = dialog.getView().findViewById(R.id.rb2);
                RadioButton rb3 = dialog.getView().findViewById(R.id.rb3);
                RadioButton rb4 = dialog.getView().findViewById(R.id.rb4);
                RadioButton rb5 = dialog.getView().findViewById(R.id.rb5);
                dialog.getView().findViewById(R.id.dialog_share_exit).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismissBottomView();
                    }
                });

                SeekBar brightnessBar = dialog.getView().findViewById(R.id.seekbar1);
                SeekBar volumeBar = dialog.getView().findViewById(R.id.seekbar2);
                // Without setWindow, the helper receives a null window.
                final VolumeAndBrightnessHelper helper = new VolumeAndBrightnessHelper(getContext(), window);
                // Seek bars are set to the current values before their listeners are attached, so
                // this first setProgress does not write brightness or volume back.
                lastBrightness = helper.getScreenBrightness();
                brightnessBar.setProgress(lastBrightness);
                lastVolume = helper.getMusicVolume();
                volumeBar.setProgress(lastVolume);
                brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Every change, including each step of a drag, is applied immediately
                        // through the helper.
                        lastBrightness = progress;
                        helper.setScreenBrightness(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        lastVolume = progress;
                        helper.setMusicVolume(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                //设置按钮组的点击事件
                if (playSpeed == 0.25) {
                    rb1.setChecked(true);
                } else if (playSpeed == 0.5) {
                    rb2.setChecked(true);
                } else if (playSpeed == 1) {
                    rb3.setChecked(true);
                } else if (playSpeed == 1.5) {
                    rb4.setChecked(true);
                } else if (playSpeed == 2) {
                    rb5.setChecked(true);
                }
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                        // setSpeed applies the rate to playback, and playSpeed records it so the
                        // next sheet shows the same choice.
                        if (checkedId == R.id.rb1) {
                            setSpeed(0.25F);
                            playSpeed = 0.25f;
                        } else if (checkedId == R.id.rb2) {
                            setSpeed(0.5F);
                            playSpeed = 0.5f;
                        } else if (checkedId == R.id.rb3) {
                            setSpeed(1.0F);
                            playSpeed = 1.0f;
                        } else if (checkedId == R.id.rb4) {
                            setSpeed(1.5F);
                            playSpeed = 1.5f;
                        } else if (checkedId == R.id.rb5) {
                            setSpeed(2.0F);
                            playSpeed = 2.0f;
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onClickUiToggle(MotionEvent e) {
        super.onClickUiToggle(e);
    }

    private void setShareListener(final BottomView dialog) {
        // In the share sheet, the exit button also reports code 0 before closing. In the settings
        // sheet, the same id only closes the sheet.
        dialog.getView().findViewById(R.id.dialog_share_exit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCallback.setBrightness(0);
                dialog.dismissBottomView();
            }
        });
        // Buttons bt1 to bt6 report codes 1 to 6 and then dismiss the sheet.
        dialog.getView().findViewById(R.id.dialog_share_bt1).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                clickCallback.setBrightness(1);
                dialog.dismissBottomView();
            }
        });
        dialog.getView().findViewById(R.id.dialog_share_bt2).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                clickCallback.setBrightness(2);
                dialog.dismissBottomView();
            }
        });
        dialog.getView().findViewById(R.id.dialog_share_bt3).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                clickCallback.setBrightness(3);
                dialog.dismissBottomView();
            }
        });
        dialog.getView().findViewById(R.id.dialog_share_bt4).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                clickCallback.setBrightness(4);
                dialog.dismissBottomView();
            }
        });
        dialog.getView().findViewById(R.id.dialog_share_bt5).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                clickCallback.setBrightness(5);
                dialog.dismissBottomView();
            }
        });
        dialog.getView().findViewById(R.id.dialog_share_bt6).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                clickCallback.setBrightness(6);
                dialog.dismissBottomView();
            }
        });
    }

    @Override
    protected void updateStartImage() {
        // Only the fullscreen layout uses the custom selectors. Playing shows pause, while error
        // and every other state show play.
        if (mIfCurrentIsFullscreen) {
            if (mStartButton instanceof ImageView) {
                ImageView imageView = (ImageView) mStartButton;
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    imageView.setImageResource(R.drawable.video_click_pause_selector);
                } else if (mCurrentState == CURRENT_STATE_ERROR) {
                    imageView.setImageResource(R.drawable.video_click_play_selector);
                } else {
                    imageView.setImageResource(R.drawable.video_click_play_selector);
                }
            }
        } else {
            super.updateStartImage();
        }
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // Short videos turn off the base class's swipe handling on the video surface entirely.
        if(! isShort){
            super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        }
    }

    @Override
    public int getEnlargeImageRes() {
        // Both states return the same drawable, so the toggle icon does not change between normal
        // and fullscreen.
        return R.drawable.full_screen;
    }

    @Override
    public int getShrinkImageRes() {
        return R.drawable.full_screen;
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        // The manager for this player's key is looked up, given the application context and looked
        // up again, so both calls must resolve the same key. initContext runs on every call.
        CustomVideoManager.getCustomManager(getKey()).initContext(getContext().getApplicationContext());
        return CustomVideoManager.getCustomManager(getKey());
    }

    @Override
    protected void releaseVideos() {
        // Only the managers under this player's key are released, not those of other tags.
        CustomVideoManager.releaseAllVideos(getKey());
    }
    
    // Each player tag gets its own manager; untagged players share a default one
    public String getKey() {
        return TextUtils.isEmpty(mPlayTag) ? "LiveNewsActivity" : mPlayTag;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        // The rate chosen in the closed fullscreen copy is kept for the next fullscreen copy.
        if (gsyVideoPlayer instanceof KTVideoPlayer) {
            playSpeed = ((KTVideoPlayer) gsyVideoPlayer).playSpeed;
        }
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The base class creates a second KTVideoPlayer for fullscreen. That copy has not been
        // through the setters, so the window, callback and chosen rate are handed across here. The
        // extra views are looked up in the fullscreen copy's own layout.
        fullWindowPlayer = (KTVideoPlayer) super.startWindowFullscreen(context, actionBar, statusBar);
        fullWindowPlayer.window = window;
        fullWindowPlayer.clickCallback = clickCallback;
        fullWindowPlayer.playSpeed = playSpeed;
        fullWindowPlayer.tpView = getFullWindowPlayer().findViewById(R.id.tpview);
        fullWindowPlayer.deviseText = getFullWindowPlayer().findViewById(R.id.divise_tv);
        fullWindowPlayer.progressThpBar = getFullWindowPlayer().findViewById(R.id.progress_thp);
        fullWindowPlayer.totalThpText = getFullWindowPlayer().findViewById(R.id.total_thp);
        fullWindowPlayer.stateText = getFullWindowPlayer().findViewById(R.id.state_tv);
        fullWindowPlayer.pauseText = getFullWindowPlayer().findViewById(R.id.pause);
        fullWindowPlayer.currentThpText = getFullWindowPlayer().findViewById(R.id.current_thp);
        return fullWindowPlayer;
    }

    public void setShort(boolean aShort) {
        isShort = aShort;
    }

    public void setClickCallback(BrightnessListener clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    public void setTpViewVisible(boolean visible) {
        // Acts on the fullscreen copy, not on this view.
        if(visible){
            fullWindowPlayer.tpView.setVisibility(View.VISIBLE);
        }else{
            fullWindowPlayer.tpView.setVisibility(View.GONE);
        }
    }

    public void setTpDviseText (String deviseText){
        fullWindowPlayer.deviseText.setText(deviseText);
    }

    public void setTpStateText (String state){
        fullWindowPlayer.stateText.setText(state);
    }

    /**
     * A saved, enabled playback state wins and resumes at playInfo.index. Otherwise, with replay
     * enabled, playback starts 10 seconds before startSec. For example, "30" gives 30 * 1000 -
     * 10000 = 20000 ms. startSec must be a plain integer string or parseInt throws
     * NumberFormatException. With neither case, no start position is set.
     */
    public void setSeekInfo(PlaybackState playInfo, boolean replayEnabled, String startSec, String finishSec) {
        this.playInfo = playInfo;
        if (this.playInfo.enabled) {
            handler = new Handler();
            setSeekOnStart(this.playInfo.index);
        }else if(replayEnabled){
            setSeekOnStart((Integer.parseInt(startSec) * 1000) - 10000);
            handler = new Handler();
        }
    }

    public void togglePlay() {
        // While the base player counts itself as playing, it resumes in place without seeking.
        // Otherwise the video is prepared again from the start.
        if (isInPlayingState()) {
            onVideoResume(false);
        } else {
            prepareVideo();
        }
    }

    public void pausePlayback() {
        // After pausing, the callback is notified with the original URL and an empty string.
        onVideoPause();
        mVideoAllCallBack.onClickStop(mOriginUrl, "");
    }
}
