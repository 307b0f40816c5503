// Stand-in for GSYVideoPlayer: turns the activity between portrait and landscape for a player, from
// the rotation sensor while enabled and from resolveByClick, and keeps the fullscreen button's icon in
// step (not the real library).
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * While enabled, the sensor listener maps degrees to a side: 0 at 330–30, 1 at 230–310, 2 at
 * 50–130, and any other angle is ignored. It turns to that side unless a click is pending, and a
 * pending click clears once the device reaches the clicked side. apply stores the side, requests
 * that orientation and swaps the fullscreen icon. rotateWithSystem is only stored here; the real
 * class, with it set, skips sensor turns while the system's auto-rotate is off.
 */
public class OrientationUtils {

    private final Activity activity;
    private final GSYBaseVideoPlayer videoPlayer;
    private OrientationEventListener orientationListener;
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /** 0 portrait, 1 landscape, 2 reverse landscape. */
    private int isLand;
    private boolean click;
    private boolean clickLand;
    private boolean clickPort;
    private boolean enable = true;
    private boolean rotateWithSystem = true;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        this.activity = activity;
        this.videoPlayer = videoPlayer;
        // A subclass runs its own init() from its constructor, once its fields are set.
        if (getClass() == OrientationUtils.class) {
            init();
        }
    }

    public void init() {
        orientationListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (rotation < 0 || videoPlayer.isVerticalFullByVideoSize()) {
                    return;
                }
                int side = rotation <= 30 || rotation >= 330 ? 0
                        : rotation >= 230 && rotation <= 310 ? 1 : rotation >= 50 && rotation <= 130 ? 2 : -1;
                if (side < 0 || side == isLand) {
                    if (side >= 0 && click) {
                        // The device now matches the orientation the last click asked for.
                        click = false;
                    }
                    return;
                }
                if (!click) {
                    apply(side);
                }
            }
        };
        if (enable) {
            orientationListener.enable();
        }
    }

    private void apply(int side) {
        isLand = side;
        screenType = side == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(side == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : side == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        if (videoPlayer.getFullscreenButton() != null) {
            videoPlayer.getFullscreenButton().setImageResource(side == 0 && !videoPlayer.isIfCurrentIsFullscreen()
                    ? videoPlayer.getEnlargeImageRes() : videoPlayer.getShrinkImageRes());
        }
    }

    /** Toggles between portrait and landscape as the fullscreen button asks. */
    public void resolveByClick() {
        if (isLand == 0 && videoPlayer.isVerticalFullByVideoSize()) {
            return;
        }
        click = true;
        if (isLand == 0) {
            clickLand = true;
            apply(1);
        } else {
            clickPort = true;
            apply(0);
        }
    }

    /** Returns to portrait; the result is how long (ms) the caller should wait for the turn. */
    public int backToProtVideo() {
        if (isLand > 0) {
            click = true;
            apply(0);
            return 500;
        }
        return 0;
    }

    public void releaseListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        if (orientationListener != null) {
            if (enable) {
                orientationListener.enable();
            } else {
                orientationListener.disable();
            }
        }
    }

    public boolean isEnable() {
        return enable;
    }

    public int getIsLand() {
        return isLand;
    }

    public void setIsLand(int isLand) {
        this.isLand = isLand;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public boolean isClickLand() {
        return clickLand;
    }

    public void setClickLand(boolean clickLand) {
        this.clickLand = clickLand;
    }

    public boolean isClickPort() {
        return clickPort;
    }

    public void setClickPort(boolean clickPort) {
        this.clickPort = clickPort;
    }

    public boolean isRotateWithSystem() {
        return rotateWithSystem;
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
        this.rotateWithSystem = rotateWithSystem;
    }
}
