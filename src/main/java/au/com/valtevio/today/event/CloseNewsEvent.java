/*
 * Asks the news tabs to show the tab with the given id (0 for the headline tab).
 */
package au.com.valtevio.today.event;

public class CloseNewsEvent {
    private final int tabId;

    public CloseNewsEvent(int tabId) {
        this.tabId = tabId;
    }

    public int getTabId() {
        return tabId;
    }
}
