/*
 * Answers the internal stub's window and contents view requests. It wraps the marker in a
 * MapMarker, asks the MapController.MarkerViewAdapter for a view, and wraps that view in a
 * WrappedObject to return through the stub.
 */
package app.map;

import mapinternal.MarkerViewAdapterStub;
import mapmodel.MapMarker;
import modelinternal.MarkerDelegate;
import wrapper.WrappedObject;
import wrapper.WrappedObjectImpl;

/**
 * Forwards marker requests to a {@link MapController.MarkerViewAdapter} and wraps the results.
 */
final class ForwardingTileProvider extends MarkerViewAdapterStub {

    final MapController.MarkerViewAdapter listener;

    ForwardingTileProvider(MapController googleMap, MapController.MarkerViewAdapter listener) {
        this.listener = listener;
    }

    @Override
    public final WrappedObject getWindowView(MarkerDelegate tileOverlay) {
        MapMarker wrapOry = new MapMarker(tileOverlay);
        // The adapter's result is passed unchanged to WrappedObjectImpl.wrap, and getContentsView
        // below follows the same steps.
        return WrappedObjectImpl.wrap(listener.getWindowView(wrapOry));
    }

    @Override
    public final WrappedObject getContentsView(MarkerDelegate tileOverlay) {
        MapMarker wrapOry = new MapMarker(tileOverlay);
        return WrappedObjectImpl.wrap(listener.getContentsView(wrapOry));
    }
}
