/*
 * Posted when the screen turns to landscape (true) or back to portrait (false).
 */
package au.com.valtevio.today.event;

public class BindPhoneEvent {
    private final boolean landscape;

    public BindPhoneEvent(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isLandscape() {
        return landscape;
    }
}
