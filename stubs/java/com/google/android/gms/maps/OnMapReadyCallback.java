// Stand-in for the Maps SDK (not the real library): told when a map is ready for use.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
