/*
 * A location or area picked on a native screen, handed back to Flutter.
 */
package au.com.valtevio.today.event;

import java.util.Map;

public class LocationEvent {
    private final Map<String, String> result;

    public LocationEvent(Map<String, String> result) {
        this.result = result;
    }

    public Map<String, String> getResult() {
        return result;
    }
}
