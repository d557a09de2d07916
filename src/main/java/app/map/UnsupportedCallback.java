/*
 * Extends the internal cancelable callback stub but keeps no reference to the
 * MapController.CancelableCallback given to its constructor, so no event reaches that callback.
 */
package app.map;

import mapinternal.CancelableCallbackStub;

/**
 * Both callbacks fail with a NullPointerException.
 */
final class UnsupportedCallback extends CancelableCallbackStub {

    UnsupportedCallback(MapController.CancelableCallback cancelableCallback) {
    }

    @Override
    public final void onFinish() {
        throw null;
    }

    @Override
    public final void onCancel() {
        throw null;
    }
}
