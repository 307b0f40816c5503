/*
 * Switches a GSY video player between portrait, landscape and reverse landscape, driven both by
 * the rotation sensor and by the fullscreen button. The constructor calls init, which creates and
 * enables an OrientationEventListener that maps device angles to an orientation, requests it from
 * the activity and swaps the fullscreen button icon. landState holds the current side as 0
 * portrait, 1 landscape and 2 reverse landscape. The clicked flags make the sensor hold off after
 * a button press until the device is physically turned to match it. The getters and setters let
 * the player base class read and reset this shared state.
 */
package au.com.valtevio.today.video.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import au.com.valtevio.today.utils.DebugLog;

import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class FullscreenOrientationUtils extends OrientationUtils {

    private static String logTag = "OrientationFullUtils";

    /**
     * Recorded orientation type; both landscape sides are stored as SCREEN_ORIENTATION_LANDSCAPE.
     */
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * True after a button press or backToProtVideo until the sensor sees the device in the
     * orientation that press produced; while it is true, readings for other orientations are
     * ignored.
     */
    private boolean clicked = false;

    /**
     * Set when the sensor confirms landscape after a press; a portrait reading during a pending
     * press is accepted only once this is true.
     */
    private boolean clickedLand = false;

    /**
     * Set when the sensor confirms portrait after a press; while it is true, landscape readings
     * during a pending press are accepted even if landState differs.
     */
    private boolean clickedPort;

    private boolean enabled = true;

    private boolean rotateWithSystem = true;

    private Activity activity;

    private GSYBaseVideoPlayer videoPlayer;

    private OrientationEventListener orientationListener;

    private int landState;

    public FullscreenOrientationUtils(Activity act, GSYBaseVideoPlayer fullscreenVideoPlayer) {
        super(act, fullscreenVideoPlayer);
        activity = act;
        videoPlayer = fullscreenVideoPlayer;
        init();
    }

    @Override
    public int backToProtVideo() {
        // Returns how many milliseconds the caller should wait: 500 when leaving landscape and 0
        // when already portrait. Setting clicked stops the sensor from turning back to landscape
        // until the device is held upright.
        if (landState > 0) {
            clicked = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (videoPlayer != null && videoPlayer.getFullscreenButton() != null) {
                videoPlayer.getFullscreenButton().setImageResource(videoPlayer.getEnlargeImageRes());
            }
            landState = 0;
            clickedPort = false;
            //返回需要等待的延时(毫秒)
            return 500;
        }
        return 0;
    }

    @Override
    public int getIsLand() {
        return landState;
    }

    @Override
    public int getScreenType() {
        return screenType;
    }

    @Override
    public void init() {
        orientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int rotation) {
                // ACCELEROMETER_ROTATION is 1 when system auto-rotate is on. When auto-rotate is
                // off and rotateWithSystem is true, the sensor is ignored entirely. Vertical
                // videos shown fullscreen never rotate.
                boolean autoRotateOn = (Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
                if (!autoRotateOn && rotateWithSystem) {
                    return;
                }
                if (videoPlayer != null && videoPlayer.isVerticalFullByVideoSize()) {
                    return;
                }

                // Angles in degrees: 0 to 30 or 330 and up count as portrait, 230 to 310 as
                // landscape, and 31 to 94 as reverse landscape. Angles 95 to 229 and 311 to 329,
                // and the -1 the listener reports when the device lies flat, change nothing. For
                // example, 270 selects landscape and 60 selects reverse landscape.
                if ((rotation >= 0 && rotation <= 30) || rotation >= 330) {
                    //竖屏
                    if (clicked) {
                        // A pending press into landscape is kept until the device has also been
                        // seen in landscape.
                        if (landState > 0 && !clickedLand) {
                            return;
                        } else {
                            clickedPort = true;
                            clicked = false;
                            landState = 0;
                        }
                    } else {
                        // Returns to portrait and updates the icon the same way a button press
                        // does.
                        if (landState > 0) {
                            screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            if (videoPlayer.getFullscreenButton() != null) {
                                if (videoPlayer.isIfCurrentIsFullscreen()) {
                                    videoPlayer.getFullscreenButton().setImageResource(videoPlayer.getShrinkImageRes());
                                } else {
                                    videoPlayer.getFullscreenButton().setImageResource(videoPlayer.getEnlargeImageRes());
                                }
                            }
                            landState = 0;
                            clicked = false;
                            DebugLog.logMessage(logTag, "onOrientationChanged = " + landState);
                        }
                    }

                } else if ((rotation >= 230) && (rotation <= 310)) {
                    //横屏
                    if (clicked) {
                        // A pending press is kept unless landState is already 1 or the device has
                        // been confirmed upright since the press.
                        if (landState != 1 && !clickedPort) {
                            return;
                        } else {
                            clickedLand = true;
                            clicked = false;
                            landState = 1;
                        }
                    } else {
                        //切换到横屏
                        if (landState != 1) {
                            screenType = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                            if (videoPlayer.getFullscreenButton() != null)
                                videoPlayer.getFullscreenButton().setImageResource(videoPlayer.getShrinkImageRes());
                            landState = 1;
                            clicked = false;
                        }
                    }
                } else if (rotation > 30 && rotation < 95) {
                    //反向横屏
                    if (clicked) {
                        if (landState != 2 && !clickedPort) {
                            return;
                        } else {
                            clickedLand = true;
                            clicked = false;
                            landState = 2;
                        }
                    } else {
                        if (landState != 2) {
                            screenType = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            if (videoPlayer.getFullscreenButton() != null)
                                videoPlayer.getFullscreenButton().setImageResource(videoPlayer.getShrinkImageRes());
                            landState = 2;
                            clicked = false;
                        }
                    }

                }
            }
        };


        orientationListener.enable();
    }

    @Override
    public boolean isClick() {
        return clicked;
    }

    @Override
    public boolean isClickLand() {
        return clickedLand;
    }

    @Override
    public boolean isClickPort() {
        return clickedPort;
    }

    @Override
    public boolean isEnable() {
        return enabled;
    }

    @Override
    public boolean isRotateWithSystem() {
        return rotateWithSystem;
    }

    @Override
    public void releaseListener() {
        // Stops sensor updates; setEnable(true) can restart the same listener later.
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public void resolveByClick() {

        // A vertical video in portrait fullscreen is left as it is. Otherwise each press toggles
        // between portrait and plain landscape, never reverse landscape, and sets clicked so the
        // sensor does not undo it at once.
        if (landState == 0 && videoPlayer != null && videoPlayer.isVerticalFullByVideoSize()) {
            return;
        }

        clicked = true;
        if (landState == 0) {
            screenType = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (videoPlayer.getFullscreenButton() != null) {
                videoPlayer.getFullscreenButton().setImageResource(videoPlayer.getShrinkImageRes());
            }
            landState = 1;
            clickedLand = false;
        } else {
            screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (videoPlayer.getFullscreenButton() != null) {
                // Back in portrait, the icon still shows shrink while the player remains
                // fullscreen, and enlarge otherwise.
                if (videoPlayer.isIfCurrentIsFullscreen()) {
                    videoPlayer.getFullscreenButton().setImageResource(videoPlayer.getShrinkImageRes());
                } else {
                    videoPlayer.getFullscreenButton().setImageResource(videoPlayer.getEnlargeImageRes());
                }
            }
            landState = 0;
            clickedPort = false;
        }
    }

    @Override
    public void setClick(boolean clicked) {
        this.clicked = clicked;
    }

    @Override
    public void setClickLand(boolean clickLand) {
        clickedLand = clickLand;
    }

    @Override
    public void setClickPort(boolean clickPort) {
        clickedPort = clickPort;
    }

    @Override
    public void setEnable(boolean enable) {
        enabled = enable;
        if (enabled) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    @Override
    public void setIsLand(int isLand) {
        landState = isLand;
    }

    @Override
    public void setRotateWithSystem(boolean rotate) {
        rotateWithSystem = rotate;
    }

    @Override
    public void setScreenType(int screen) {
        screenType = screen;
    }
}
