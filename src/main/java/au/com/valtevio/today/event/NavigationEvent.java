/*
 * A tap on the home tab of the bottom menu: action 1 single tap, 2 double tap; tab is the tab index.
 */
package au.com.valtevio.today.event;

public class NavigationEvent {
    private final int action;
    private final int tab;

    public NavigationEvent(int action, int tab) {
        this.action = action;
        this.tab = tab;
    }

    public int getAction() {
        return action;
    }

    public int getTab() {
        return tab;
    }
}
