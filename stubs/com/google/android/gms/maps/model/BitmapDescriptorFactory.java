/*
 * Stand-in for the Maps SDK (see com.google.android.gms.maps.GoogleMap): default marker icons by hue.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_VIOLET = 270.0F;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
