/*
 * Declares a single no-argument callback a caller runs when some action completes.
 */
package au.com.valtevio.today.utils;

public interface ActionCallback {
    void onDone();
}
