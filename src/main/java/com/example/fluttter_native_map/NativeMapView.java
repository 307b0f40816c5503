/*
 * Embeds a Google Maps MapView in a Flutter platform view and drives it from Dart over a method
 * channel that belongs to this one view. Construction goes ahead only when the "platform" param is
 * "circle" or "umall". In that case it inflates the layout, starts the map and registers for
 * activity lifecycle callbacks, so the MapView follows the host activity's lifecycle. When the map
 * arrives asynchronously in onMapReady, googleMap is stored and one location fix is requested to
 * place a user-position marker, which the locate button can recentre on. Later Dart calls add
 * route or address markers, and dispose detaches the channel handler and the lifecycle callbacks
 * and pauses, stops and destroys the MapView.
 */
package com.example.fluttter_native_map;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeMapView implements PlatformView, MethodChannel.MethodCallHandler, OnMapReadyCallback, Application.ActivityLifecycleCallbacks, View.OnClickListener {

    /**
     * Gives access to the host activity: its hashCode decides which lifecycle events belong to
     * this view, and it is the context for location lookups and info-window inflation.
     */
    @NonNull private final ActivityPluginBinding binding;
    @NonNull private MapView mapView;
    @NonNull private MethodChannel channel;
    /**
     * Unset until onMapReady runs; every method that draws markers or moves the camera depends on
     * that callback having happened first.
     */
    @NonNull private GoogleMap googleMap;
    private final List<MethodChannel.Result> mapReadyResults = new ArrayList<>();
    @NonNull private View view;
    /**
     * Set once by dispose; the lifecycle forwarders check it so a disposed view stops passing
     * events to the MapView.
     */
    private boolean disposed = false;
    /**
     * Only "circle" and "umall" produce a working view; any other value leaves channel, view and
     * mapView unassigned.
     */
    @NonNull private String platform;
    /**
     * At most one exists, because updateLocationMarker removes the old marker before adding a new
     * one.
     */
    private @Nullable
    Marker locationMarker;

    /**
     * Latest fix, shared by updateLocationMarker, the one-shot listener and the locate button.
     */
    @Nullable private Location lastLocation;
    /**
     * Used as the activity id when no activity is bound, so lifecycle events match only an
     * activity whose hashCode equals it.
     */
    private final int fallbackId;

    NativeMapView(
            @NonNull Context context,
            @NonNull BinaryMessenger messenger,
            int id,
            @NonNull Map<String, Object> params,
            @NonNull ActivityPluginBinding binding,
            int fallbackId) {
        // The params map must carry a "platform" string, because the equals checks below
        // dereference it.
        platform = (String) params.get("platform");
        this.fallbackId = fallbackId;
        this.binding = binding;
        // Returning early leaves the view without a channel or layout, and getView then returns
        // null for it.
        if (!platform.equals("circle") && !platform.equals("umall"))
            return;
        // The name embeds the platform-view id, for example id 3 gives "flutter_native_map_3", so
        // each view instance receives only its own calls.
        String channelName = "flutter_native_map_" + id;
        channel = new MethodChannel(messenger, channelName);
        channel.setMethodCallHandler(this);
        view = LayoutInflater.from(context).inflate(R.layout.layout_native_map, null);
        mapView = view.findViewById(R.id.maps_nativemap);
        // Only "circle" wires the locate button to onClick; "umall" hides the button entirely.
        if (platform.equals("circle")) {
            view.findViewById(R.id.iv_to_locate).setOnClickListener(this);
        } else {
            view.findViewById(R.id.iv_to_locate).setVisibility(View.GONE);
        }
        // Must run after mapView is looked up above, since it calls into the MapView directly.
        initMapView();
    }

    /**
     * Returns early when there is no fix or the latitude is exactly 0, which counts as no fix. It
     * calls googleMap directly and is reached only through requestLocationUpdates, which runs from
     * onMapReady.
     */
    private void updateLocationMarker() {
        if (lastLocation == null || lastLocation.getLatitude() == 0) return;
        if (locationMarker != null) {
            locationMarker.remove();
            locationMarker = null;
        }
        LatLng location = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        MarkerOptions options = new MarkerOptions()
                .position(location)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_locat))
                .title("我的位置");

        locationMarker = googleMap.addMarker(options);
    }

    /**
     * Lifecycle callbacks compare the incoming activity's hashCode with this value.
     */
    private int getActivityId() {
        return (binding == null || binding.getActivity() == null) ? fallbackId : binding.getActivity().hashCode();
    }

    /**
     * Null when no activity is bound; lifecycle callbacks are then neither registered nor
     * unregistered.
     */
    private Application getActivityApplication() {
        return (binding == null || binding.getActivity() == null) ? null : binding.getActivity().getApplication();
    }

    /**
     * Does nothing without coarse location permission and never asks for it. Otherwise it shows
     * the last known location at once, then requests exactly one fresh fix; no further updates
     * follow.
     */
    private void requestLocationUpdates(Context context) {
        int permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionState != PERMISSION_GRANTED)
            return;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // Because enabledOnly is true, null means no enabled provider suits the criteria, so no
        // marker is drawn.
        String bestProvider = locationManager.getBestProvider(criteria, true);
        if (bestProvider == null) return;
        // May be null; updateLocationMarker then returns without drawing.
        lastLocation = locationManager.getLastKnownLocation(bestProvider);
        updateLocationMarker();
        LocationListener locationListener =
                new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (location != null) {
                            lastLocation = location;
                            updateLocationMarker();
                        }
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }
                };
        // Delivery on the main looper keeps the listener's marker changes on the UI thread.
        locationManager.requestSingleUpdate(bestProvider, locationListener, context.getMainLooper());
    }

    /**
     * Forwards onCreate with no saved state, then onStart and onResume, by hand. After that, the
     * registered lifecycle callbacks forward later activity events.
     */
    private void initMapView() {
        mapView.onCreate(null);
        mapView.onStart();
        mapView.onResume();
        if (getActivityApplication() != null)
            getActivityApplication().registerActivityLifecycleCallbacks(this);
        mapView.getMapAsync(this); // onMapReady receives the map.
    }

    /**
     * Each "locations" entry needs double "lat" and "lng" and an int "type"; missing or mistyped
     * values throw on the casts. Every point gets a base marker, plus a second icon for type 1 or
     * 2. With more than one point, the camera fits their bounds inset by mapPadding pixels. For
     * example, points (-33.8, 151.2) and (-33.9, 151.1) give a box spanning both. A single point
     * is centred at zoom 16 instead.
     */
    private void showExpressLocation(
            @NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        final Map<?, ?> arguments = (Map<?, ?>) methodCall.arguments;
        List<Map<String, Object>> locaitonList = (List<Map<String, Object>>) arguments.get("locations");
        // A missing mapPadding means no inset. A missing gesturesEnable counts as 0, which turns
        // off scroll and zoom below.
        int mapPadding = arguments.get("mapPadding") == null ? 0 : (int) arguments.get("mapPadding");
        int gesturesEable = arguments.get("gesturesEnable") == null ? 0 : (int) arguments.get("gesturesEnable");
        if (locaitonList != null && locaitonList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            List<LatLng> list = new ArrayList<>();
            for (Map<String, Object> location : locaitonList) {
                double lat = (double) location.get("lat");
                double lng = (double) location.get("lng");
                int iconType = (int) location.get("type");
                LatLng position = new LatLng(lat, lng);
                list.add(position);
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(position)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_marker));
                googleMap.addMarker(markerOptions);
                MarkerOptions markerIconOptions = null;
                if (iconType == 1) {
                    markerIconOptions = new MarkerOptions()
                            .position(position)
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_home));
                } else if (iconType == 2) {
                    markerIconOptions = new MarkerOptions()
                            .position(position)
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_delivery));
                }
                if (markerIconOptions != null) {
                    // Anchor (0.5, 0) puts the icon's top centre on the point, so it hangs below
                    // the base marker's default bottom-centre anchor.
                    markerIconOptions.anchor(0.5f, 0f);
                    googleMap.addMarker(markerIconOptions);
                }
                builder.include(position);
            }
            if (locaitonList.size() > 1) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), mapPadding);
                googleMap.moveCamera(cameraUpdate);
            } else {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(list.get(0))
                        .zoom(16)
                        .build());
                googleMap.moveCamera(cameraUpdate);
            }
        }
        // Only turns gestures off; a nonzero value leaves the settings unchanged.
        if (gesturesEable == 0) {
            googleMap.getUiSettings().setScrollGesturesEnabled(false);
            googleMap.getUiSettings().setZoomGesturesEnabled(false);
        }
        // Returning true consumes the tap, which suppresses the map's default tap handling of
        // recentring and opening the info window.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
        // A new adapter replaces the previous one on every call.
        googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(binding.getActivity()));
        result.success(null);
    }

    /**
     * Expects double "lat" and "lng" and a String "address". It centres at zoom 15.5 with bearing
     * 300, the same view as the locate button, and adds one marker titled with the address whose
     * info window opens at once.
     */
    private void showAddressMarker(
            @NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        final Map<?, ?> arguments = (Map<?, ?>) methodCall.arguments;
        double lat = (double) arguments.get("lat");
        double lng = (double) arguments.get("lng");
        String address = (String) arguments.get("address");
        LatLng position = new LatLng(lat, lng);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(position)
                .zoom(15.5f)
                .bearing(300)
                .build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        MarkerOptions markerOptions = new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_marker))
                .title(address);
        googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(binding.getActivity()));
        googleMap.addMarker(markerOptions).showInfoWindow();
        result.success(null);
    }

    @Override
    public void dispose() {
        // The flag makes repeat calls no-ops, so unregistering happens at most once.
        if (disposed) return;
        disposed = true;
        if (channel == null) return;
        channel.setMethodCallHandler(null);
        mapView.onPause();
        mapView.onStop();
        mapView.onDestroy();
        if (getActivityApplication() != null)
            getActivityApplication().unregisterActivityLifecycleCallbacks(this);
    }

    /**
     * Mirrors the constructor's early return: unsupported platform values have no inflated view.
     */
    @Override
    public View getView() {
        if (platform.equals("circle") || platform.equals("umall"))
            return view;
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // This and the other forwarders drop events after dispose and events from any activity
        // other than the bound one, matched by hashCode.
        if (disposed || activity.hashCode() != getActivityId()) return;
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (disposed || activity.hashCode() != getActivityId()) return;
        mapView.onDestroy();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (disposed || activity.hashCode() != getActivityId()) return;
        mapView.onPause();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (disposed || activity.hashCode() != getActivityId()) return;
        mapView.onResume();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if (disposed || activity.hashCode() != getActivityId()) return;
        mapView.onSaveInstanceState(bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (disposed || activity.hashCode() != getActivityId()) return;
        mapView.onStart();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (disposed || activity.hashCode() != getActivityId()) return;
        mapView.onStop();
    }

    /**
     * Reached only from the "circle" locate button. It does nothing until both a fix and the map
     * exist, and animates the camera rather than jumping.
     */
    @Override
    public void onClick(View v) {
        if (lastLocation == null || googleMap == null) return;
        LatLng target = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(target)
                .zoom(15.5f)
                .bearing(300)
                .build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map before requesting location, because the location callbacks draw on it.
        this.googleMap = googleMap;
        for (MethodChannel.Result pending : mapReadyResults) {
            pending.success(null);
        }
        mapReadyResults.clear();
        // Uses the bound activity as context; requestLocationUpdates checks permission itself
        // before touching the location service.
        requestLocationUpdates(binding.getActivity());
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        if (!platform.equals("circle") && !platform.equals("umall"))
            return;
        // "map#waitForMap" replies once the map is ready; "map#searchRequest" replies success
        // without touching the map; unknown methods get notImplemented.
        switch (methodCall.method) {
            case "map#waitForMap":
                if (googleMap != null) {
                    result.success(null);
                } else {
                    mapReadyResults.add(result);
                }
                break;
            case "map#showExpressLocation":
                showExpressLocation(methodCall, result);
                break;
            case "map#searchRequest":
                result.success(null);
                break;
            case "map#showToPm":
                showAddressMarker(methodCall, result);
                break;
            default:
                result.notImplemented();
        }
    }
}
