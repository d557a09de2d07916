package orion.soft;

/**
 * Lets the UI thread call back into ProfileListLoader.runLoad, which reaches the private
 * populateList.
 */
public final class ProfileListRunnable implements Runnable {
    private final ProfileListLoader loader;

    public ProfileListRunnable(ProfileListLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        ProfileListLoader.runLoad(this.loader);
    }
}
