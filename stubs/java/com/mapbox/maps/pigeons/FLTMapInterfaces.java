// Stand-in for the Mapbox Maps Flutter plugin's generated Pigeon classes (not the real library): the
// map's projection and snapshot APIs and the values they pass.
package com.mapbox.maps.pigeons;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

public class FLTMapInterfaces {
    public static final class ProjectedMeters {
        public final double northing;
        public final double easting;

        public ProjectedMeters(double northing, double easting) {
            this.northing = northing;
            this.easting = easting;
        }
    }

    public static final class MercatorCoordinate {
        public final double x;
        public final double y;

        public MercatorCoordinate(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    public static final class ScreenCoordinate {
        public final double x;
        public final double y;

        public ScreenCoordinate(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    public interface Projection {
        Double getMetersPerPixelAtLatitude(Double latitude, Double zoom);

        ProjectedMeters projectedMetersForCoordinate(Map<String, Object> coordinate);

        Map<String, Object> coordinateForProjectedMeters(ProjectedMeters projectedMeters);

        MercatorCoordinate project(Map<String, Object> coordinate, Double zoomScale);

        Map<String, Object> unproject(MercatorCoordinate coordinate, Double zoomScale);
    }

    public interface MapSnapshot {
        ScreenCoordinate screenCoordinate(Map<String, Object> coordinate);

        Map<String, Object> coordinate(ScreenCoordinate screenCoordinate);

        List<String> attributions();

        byte[] image();
    }

    static class ProjectionCodec extends StandardMessageCodec {
        static final ProjectionCodec INSTANCE = new ProjectionCodec();
    }

    static class MapSnapshotCodec extends StandardMessageCodec {
        static final MapSnapshotCodec INSTANCE = new MapSnapshotCodec();
    }

    static Map<String, Object> wrapError(Throwable exception) {
        Map<String, Object> error = new HashMap<>();
        error.put("message", exception.toString());
        error.put("code", exception.getClass().getSimpleName());
        error.put("details", null);
        return error;
    }
}
