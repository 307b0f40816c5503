// Stand-in for the Maps SDK (not the real library): a marker on a GoogleMap; remove takes it off
// the map and showInfoWindow opens its info window there.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private final MarkerOptions options;
    private final Consumer<Marker> onRemove;
    private final Consumer<Marker> onShowInfo;

    /** Made by GoogleMap.addMarker, which says what removing and showing the info window do. */
    public Marker(MarkerOptions options, Consumer<Marker> onRemove, Consumer<Marker> onShowInfo) {
        if (options.position == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.options = options;
        this.onRemove = onRemove;
        this.onShowInfo = onShowInfo;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void remove() {
        onRemove.accept(this);
    }

    public void showInfoWindow() {
        onShowInfo.accept(this);
    }
}
