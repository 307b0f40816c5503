/*
 * Wraps the system AudioManager and one Window so callers can read and set stream volumes, switch
 * between speakerphone and earpiece, read the system brightness setting and override the
 * brightness of just that window. Nothing is cached, so every call reads or writes the live device
 * state, and volume indices run from 0 to each stream's getStreamMaxVolume value.
 */
package au.com.valtevio.today.video.util;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class VolumeAndBrightnessHelper {

    private static VolumeAndBrightnessHelper instance;

    private AudioManager audioManager;

    private Context context;

    private Window window;

    public VolumeAndBrightnessHelper(Context mContext, Window window) {
        audioManager = (AudioManager) mContext.getSystemService(mContext.AUDIO_SERVICE);
        this.context = mContext;
        this.window = window;
    }

    /**
     * Converts a 0 to 255 brightness into the 0 to 1 window fraction, so 128 becomes about 0.502.
     * The value -1 removes the override and lets the system brightness apply again. Other values
     * at or below 0 are raised to 1, so the window gets 1/255 rather than 0. Only this window
     * changes, not the system setting.
     */
    public void setScreenBrightness(int brightness) {
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            if (brightness <= 0) {
                brightness = 1;
            }

            lp.screenBrightness = (float) brightness / 255.0F;
        }

        window.setAttributes(lp);
    }

    public int getMaxAlarmVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
    }

    public int getMaxVoiceCallVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public int getMaxMusicVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMusicVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Reads the system-wide brightness setting; when it is missing, the exception is printed and 0
     * is returned.
     */
    public int getScreenBrightness() {
        int screenBrightness = 0;
        try {
            screenBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenBrightness;
    }

    public int getMaxSystemVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
    }

    public int getSystemVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
    }

    public void setVoiceCallVolume(int index) {
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, index, 0);
    }

    public void setMusicVolume(int index) {
        // These flags make the system show its volume UI and play a feedback sound, unlike the
        // silent voice-call setter.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }

    public void setSpeakerphone(boolean enable) {
        if (enable) {
            //打开免提，并切回正常模式
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            //关闭免提，获取通话的最大音量
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            //把通话音量设为最大
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, 0);
            //切换到通信模式
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);
            //把声音路由到听筒
            audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
        }
    }
}
