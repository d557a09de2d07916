package orion.soft;

/**
 * Runnable that starts ProfileListLoader population, so it can be posted to a queue.
 */
public final class DelegatingRunnable implements Runnable {

    public final ProfileListLoader task;

    public DelegatingRunnable(final ProfileListLoader task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ProfileListLoader.startPopulate(this.task);
    }
}
