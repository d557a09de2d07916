package orion.soft;

/**
 * Wraps showDonationsView so ConnectThread can pass it to runOnUiThread.
 */
public final class ShowDonationsRunnable implements Runnable {
    public final ConnectThread thread;

    public ShowDonationsRunnable(ConnectThread showDonationsView) {
        this.thread = showDonationsView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.thread.showDonationsView();
    }
}
