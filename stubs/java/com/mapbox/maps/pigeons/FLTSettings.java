// Stand-in for the Mapbox Maps Flutter plugin's generated Pigeon classes (not the real library): the
// location component's settings API.
package com.mapbox.maps.pigeons;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

public class FLTSettings {
    public static final class LocationComponentSettings {
        public Boolean enabled;
    }

    public interface LocationComponentSettingsInterface {
        LocationComponentSettings getSettings();

        void updateSettings(LocationComponentSettings settings);
    }

    static class LocationComponentSettingsInterfaceCodec extends StandardMessageCodec {
        static final LocationComponentSettingsInterfaceCodec INSTANCE = new LocationComponentSettingsInterfaceCodec();
    }

    static Map<String, Object> wrapError(Throwable exception) {
        Map<String, Object> error = new HashMap<>();
        error.put("message", exception.toString());
        error.put("code", exception.getClass().getSimpleName());
        error.put("details", null);
        return error;
    }
}
