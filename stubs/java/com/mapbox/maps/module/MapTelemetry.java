// Stand-in for Mapbox Maps v10 telemetry (not the real library): the map's telemetry module.
package com.mapbox.maps.module;

public interface MapTelemetry {
}
