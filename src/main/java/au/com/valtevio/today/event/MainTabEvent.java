/*
 * Asks the main screen to open the life section: 1 life home, 2 yellow pages, 3 pay.
 */
package au.com.valtevio.today.event;

public class MainTabEvent {
    private final int type;

    public MainTabEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
