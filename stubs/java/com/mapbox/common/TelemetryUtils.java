// Stand-in for Mapbox Maps v10 telemetry (not the real library): whether map events are collected.
package com.mapbox.common;

public class TelemetryUtils {
    private static boolean eventsCollectionState = true;

    public static synchronized boolean getEventsCollectionState() {
        return eventsCollectionState;
    }
}
