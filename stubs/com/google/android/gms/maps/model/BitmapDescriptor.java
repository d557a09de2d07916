/*
 * Stand-in for the Maps SDK (see com.google.android.gms.maps.GoogleMap): a marker's icon, a solid
 * shape of one hue.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
