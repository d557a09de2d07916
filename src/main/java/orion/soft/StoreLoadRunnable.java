package orion.soft;

/**
 * Runnable wrapper that calls ConnectTask.showLoadingLayout for the given task.
 */
public final class StoreLoadRunnable implements Runnable {
    public final orion.soft.ConnectTask task;

    public StoreLoadRunnable(orion.soft.ConnectTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.showLoadingLayout();
    }
}
