/*
 * Callback that receives a brightness value as a percentage.
 */
package au.com.valtevio.today.video.util;

public interface BrightnessListener {

    void setBrightness(int percent);
}
