/*
 * Posted when the hot-news image is tapped, with the id of the shown item.
 */
package au.com.valtevio.today.event;

public class HotIdEvent {
    private final int hotId;

    public HotIdEvent(int hotId) {
        this.hotId = hotId;
    }

    public int getHotId() {
        return hotId;
    }
}
