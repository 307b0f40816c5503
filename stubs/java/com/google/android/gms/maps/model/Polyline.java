// Stand-in for the Maps SDK (not the real library): a line drawn through points on a GoogleMap.
package com.google.android.gms.maps.model;

public final class Polyline {
    private final PolylineOptions options;

    /** Made by GoogleMap.addPolyline. */
    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
