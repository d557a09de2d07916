/*
 * Posted by ConnectThread through runOnUiThread after a failed connection, so showWaitingView
 * changes the fragment's views on the UI thread.
 */
package orion.soft;

public final class ShowWaitingRunnable implements Runnable {
    public final ConnectThread thread;

    public ShowWaitingRunnable(ConnectThread showWaitingView) {
        this.thread = showWaitingView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.thread.showWaitingView();
    }
}
