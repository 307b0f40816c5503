// Stand-in for the Maps SDK (not the real library): a marker's icon: a drawable resource, or the
// default pin in a hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;
    final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
