/*
 * A filter panel shown inside ExpandTabView's popup: show is called when its tab opens the popup,
 * hide when another tab takes over.
 */
package au.com.valtevio.today.views;

public interface VisibilityToggle {

    void show();

    void hide();
}
