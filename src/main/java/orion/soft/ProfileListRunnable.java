package orion.soft;

/**
 * Lets the UI thread call back into GeofenceExclusionListLoader.runLoad, which reaches the private
 * populateList.
 */
public final class ProfileListRunnable implements Runnable {
    private final GeofenceExclusionListLoader loader;

    public ProfileListRunnable(GeofenceExclusionListLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        GeofenceExclusionListLoader.runLoad(this.loader);
    }
}
