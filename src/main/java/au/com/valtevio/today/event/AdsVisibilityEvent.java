/*
 * Posted when the side ad drawer opens (true) or closes (false); news tabs stop swiping while it is open.
 */
package au.com.valtevio.today.event;

public class AdsVisibilityEvent {
    private final boolean landscape;

    public AdsVisibilityEvent(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isLandscape() {
        return landscape;
    }
}
