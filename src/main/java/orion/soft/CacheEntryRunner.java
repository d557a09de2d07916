package orion.soft;

/**
 * Runs ProfileListLoader.populate for the loader given at construction.
 */
public final class CacheEntryRunner implements Runnable {
    public final ProfileListLoader loader;

    public CacheEntryRunner(ProfileListLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        ProfileListLoader.populate(loader);
    }
}
