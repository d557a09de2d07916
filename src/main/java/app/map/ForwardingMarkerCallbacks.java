/*
 * Relays drag start, drag and drag end events from the internal stub to a
 * MapController.MarkerDragListener. Each event wraps its MarkerDelegate in a fresh MapMarker
 * before calling the listener. Only the listener is kept, and the MapController argument is
 * unused.
 */
package app.map;

import mapinternal.MarkerDragListenerStub;
import mapmodel.MapMarker;
import modelinternal.MarkerDelegate;

/**
 * Forwards marker events to a {@link MapController.MarkerDragListener}.
 */
final class ForwardingMarkerCallbacks extends MarkerDragListenerStub {

    final MapController.MarkerDragListener listener;

    ForwardingMarkerCallbacks(MapController googleMap, MapController.MarkerDragListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onMarkerDragEnd(MarkerDelegate marker) {
        MapMarker wrapOry;
        wrapOry = new MapMarker(marker);
        listener.onMarkerDragEnd(wrapOry);
    }

    @Override
    public final void onMarkerDragStart(MarkerDelegate marker) {
        MapMarker wrapOry;
        wrapOry = new MapMarker(marker);
        listener.onMarkerDragStart(wrapOry);
    }

    @Override
    public final void onMarkerDrag(MarkerDelegate marker) {
        // Every onMarkerDrag call allocates its own MapMarker, the same as the start and end
        // events.
        MapMarker wrapOry;
        wrapOry = new MapMarker(marker);
        listener.onMarkerDrag(wrapOry);
    }
}
