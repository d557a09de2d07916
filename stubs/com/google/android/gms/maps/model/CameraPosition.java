/*
 * Stand-in for the Maps SDK (see com.google.android.gms.maps.GoogleMap): the camera's centre and zoom.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
