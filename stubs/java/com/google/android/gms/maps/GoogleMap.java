// Stand-in for the Maps SDK (not the real library): the map a MapView or SupportMapFragment hands
// to onMapReady. It keeps its markers, polylines, camera and gesture settings, redraws its view
// (a plain background: no tiles are drawn) when they change, and calls the code's listeners: a tap
// on a marker goes to the marker-click listener and, unless that consumes it, opens the marker's
// info window through the info-window adapter and centres the camera on the marker.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    /** The view the shown info window's adapter gave, or null when none is open. */
    private View infoWindow;

    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, m -> {
            markers.remove(m);
            view.invalidate();
        }, this::showInfoWindow);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        view.invalidate();
        return line;
    }

    /** Removes every marker and polyline. */
    public void clear() {
        markers.clear();
        polylines.clear();
        infoWindow = null;
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.move.apply(camera, view.getWidth(), view.getHeight());
        view.invalidate();
    }

    /** Moves at once: the stand-in draws no frames in between. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    private void showInfoWindow(Marker marker) {
        if (infoWindowAdapter != null) {
            infoWindow = infoWindowAdapter.getInfoWindow(marker);
            if (infoWindow == null) infoWindow = infoWindowAdapter.getInfoContents(marker);
        }
    }

    /** Screen x, y of a point for the current camera (Web Mercator, 256 px tiles scaled by density). */
    double[] toScreen(LatLng p) {
        double scale = 256 * Math.pow(2, camera.zoom) * view.getResources().getDisplayMetrics().density;
        double[] a = world(p, scale), c = world(camera.target, scale);
        return new double[]{a[0] - c[0] + view.getWidth() / 2.0, a[1] - c[1] + view.getHeight() / 2.0};
    }

    private static double[] world(LatLng p, double scale) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return new double[]{(p.longitude + 180) / 360 * scale, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale};
    }

    /** A tap at x, y: the nearest marker within 24 dp of it gets the click. */
    void tap(float x, float y) {
        float reach = 24 * view.getResources().getDisplayMetrics().density;
        Marker hit = null;
        double best = reach * reach;
        for (Marker m : markers) {
            double[] s = toScreen(m.getPosition());
            double d = (s[0] - x) * (s[0] - x) + (s[1] - y) * (s[1] - y);
            if (d <= best) {
                best = d;
                hit = m;
            }
        }
        if (hit == null) {
            infoWindow = null;
        } else if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) {
            hit.showInfoWindow();
            moveCamera(CameraUpdateFactory.newLatLng(hit.getPosition()));
        }
    }

    /** A drag by dx, dy pixels moves the camera the other way, when scroll gestures are on. */
    void drag(float dx, float dy) {
        if (!uiSettings.scrollGestures) return;
        double scale = 256 * Math.pow(2, camera.zoom) * view.getResources().getDisplayMetrics().density;
        double lng = camera.target.longitude + dx * 360 / scale;
        double[] c = world(camera.target, scale);
        double my = Math.PI * (1 - 2 * (c[1] + dy) / scale);
        double lat = Math.toDegrees(Math.atan(Math.sinh(my)));
        camera = new CameraPosition(new LatLng(lat, lng), camera.zoom, camera.tilt, camera.bearing);
        view.invalidate();
    }

    /** A double tap zooms in one step on the camera's target, when zoom gestures are on. */
    void zoomIn() {
        if (!uiSettings.zoomGestures) return;
        camera = new CameraPosition(camera.target, Math.min(21, camera.zoom + 1), camera.tilt, camera.bearing);
        view.invalidate();
    }
}
