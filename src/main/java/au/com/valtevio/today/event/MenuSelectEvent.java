/*
 * Posted when a news channel is selected; the main screen highlights the bottom menu item with that id.
 */
package au.com.valtevio.today.event;

public class MenuSelectEvent {
    private final String menuId;

    public MenuSelectEvent(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuId() {
        return menuId;
    }
}
