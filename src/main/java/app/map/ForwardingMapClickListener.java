package app.map;

import com.google.android.gms.maps.model.LatLng;

import mapinternal.MapClickListenerStub;

/**
 * Forwards map clicks to a {@link MapController.MapClickListener}.
 */
final class ForwardingMapClickListener extends MapClickListenerStub {

    /**
     * 监听变化
     */
    final MapController.MapClickListener listener;

    /**
     * 构造
     *
     * @param listener 监听变化
     */
    ForwardingMapClickListener(MapController googleMap, MapController.MapClickListener listener) {
        // Only the listener is kept. A null listener fails when the first click arrives.
        this.listener = listener;
    }

    /**
     * 经纬度
     *
     * @param latLng 经纬度
     */
    @Override
    public final void onMapClick(LatLng latLng) {
        // The LatLng is passed on unchanged.
        listener.onMapClick(latLng);
    }
}
