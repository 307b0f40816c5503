/*
 * Posted when the user picks a language; unchanged is true when the pick keeps the current one.
 */
package au.com.valtevio.today.event;

public class LanguageChangedEvent {
    private final boolean unchanged;

    public LanguageChangedEvent(boolean unchanged) {
        this.unchanged = unchanged;
    }

    public boolean isUnchanged() {
        return unchanged;
    }
}
