/*
 * A screen that can dim itself for eye care: the eye-care schedule tells every open screen to lay
 * its night filter over its content, or to take it away.
 */
package au.com.valtevio.today.activity;

public interface EyeStatusView {

    void setEyeStatus(boolean isInNightModel);
}
