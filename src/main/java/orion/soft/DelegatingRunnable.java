package orion.soft;

/**
 * Runnable that starts ExcludedProfilesListLoader population, so it can be posted to a queue.
 */
public final class DelegatingRunnable implements Runnable {

    public final ExcludedProfilesListLoader task;

    public DelegatingRunnable(final ExcludedProfilesListLoader task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ExcludedProfilesListLoader.populate(this.task);
    }
}
