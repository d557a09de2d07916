/*
 * Stand-in for the Maps SDK (see GoogleMap): with zoom controls enabled the map shows a + and a -
 * button in its lower right corner.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    boolean zoomControls;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }
}
