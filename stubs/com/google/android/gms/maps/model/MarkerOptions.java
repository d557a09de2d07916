/*
 * Stand-in for the Maps SDK (see com.google.android.gms.maps.GoogleMap): where a new marker goes.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
