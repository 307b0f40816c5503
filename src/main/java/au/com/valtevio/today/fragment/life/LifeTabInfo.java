/*
 * Immutable holder for one life tab's id, display name and type, set once in the constructor and
 * read back through getters.
 */
package au.com.valtevio.today.fragment.life;

public class LifeTabInfo {
    private String name;
    private String type;
    private int tabId;

    public LifeTabInfo(int tabId, String name, String type) {
        this.tabId = tabId;
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getTabId() {
        return tabId;
    }
}
