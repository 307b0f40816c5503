/*
 * Switches the hot list to another kind of list.
 */
package au.com.valtevio.today.event;

public class HotTypeEvent {
    private final int hotType;

    public HotTypeEvent(int hotType) {
        this.hotType = hotType;
    }

    public int getHotType() {
        return hotType;
    }
}
