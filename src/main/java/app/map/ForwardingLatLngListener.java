/*
 * Passes each LatLng from the internal stub unchanged to a MapController.LatLngListener; the map
 * given to the constructor is not kept.
 */
package app.map;

import com.google.android.gms.maps.model.LatLng;

import mapinternal.LatLngListenerStub;

final class ForwardingLatLngListener extends LatLngListenerStub {

    final MapController.LatLngListener listener;

    ForwardingLatLngListener(MapController googleMap, MapController.LatLngListener listener) {
        this.listener = listener;
    }

    /**
     * 经纬度
     */
    @Override
    public final void onLatLng(LatLng latLng) {
        listener.onLatLng(latLng);
    }

}
