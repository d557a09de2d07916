/*
 * Stand-in for the Maps SDK (see GoogleMap): what MapFragment.getMapAsync calls once the map is there.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
