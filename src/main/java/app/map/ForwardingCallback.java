/*
 * Passes info window clicks from the internal stub to the public listener, wrapping each
 * MarkerDelegate in a new MapMarker first; the MapController argument is not stored.
 */
package app.map;

import mapinternal.InfoWindowClickListenerStub;
import mapmodel.MapMarker;
import modelinternal.MarkerDelegate;

/**
 * Forwards info window clicks to a {@link MapController.InfoWindowClickListener}.
 */
final class ForwardingCallback extends InfoWindowClickListenerStub {

    final MapController.InfoWindowClickListener listener;

    ForwardingCallback(MapController googleMap, MapController.InfoWindowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onInfoWindowClick(MarkerDelegate marker) {
        MapMarker wrapOry;
        // A new wrapper is created on every click, so the same marker arrives as distinct
        // MapMarker objects.
        wrapOry = new MapMarker(marker);
        listener.onInfoWindowClick(wrapOry);
    }
}
