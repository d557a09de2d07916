package orion.soft;

/**
 * Runnable wrapper that calls ConnectTask.showContent for the given task.
 */
public final class StoreRefreshRunnable implements Runnable {
    public final orion.soft.ConnectTask task;

    public StoreRefreshRunnable(orion.soft.ConnectTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.showContent();
    }
}
