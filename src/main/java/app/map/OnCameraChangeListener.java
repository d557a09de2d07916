package app.map;

/**
 * Callback that is handed a {@link MapController}.
 */
public interface OnCameraChangeListener {

    /**
     * The parameter is named cameraPosition, but it receives a MapController.
     */
    void onCameraChange(MapController cameraPosition);

}
