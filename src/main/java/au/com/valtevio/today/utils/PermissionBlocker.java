/*
 * Process-wide switch that says whether a screen may be left with the back key, for screens that
 * must stay while a permission step runs. Back is allowed until the switch is turned off.
 */
package au.com.valtevio.today.utils;

public class PermissionBlocker {
    private static PermissionBlocker instance;

    private volatile boolean backAllowed = true;

    public static synchronized PermissionBlocker getInstance() {
        if (instance == null) {
            instance = new PermissionBlocker();
        }
        return instance;
    }

    public boolean isBackAllowed() {
        return backAllowed;
    }

    public void setBackAllowed(boolean backAllowed) {
        this.backAllowed = backAllowed;
    }
}
