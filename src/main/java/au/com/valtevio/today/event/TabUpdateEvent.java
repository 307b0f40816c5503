/*
 * Carries the user's news channel ids, comma separated, to be saved and shown.
 */
package au.com.valtevio.today.event;

public class TabUpdateEvent {
    private final String channelTids;

    public TabUpdateEvent(String channelTids) {
        this.channelTids = channelTids;
    }

    public String getChannelTids() {
        return channelTids;
    }
}
