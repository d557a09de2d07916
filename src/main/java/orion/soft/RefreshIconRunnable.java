/*
 * Runnable that RefreshIconThread posts to the UI thread; when run, it passes the stored shortcut
 * id back to that thread's refresh routine.
 */
package orion.soft;

public final class RefreshIconRunnable implements Runnable {
    public final RefreshIconThread myThread;
    public final int iData;

    public RefreshIconRunnable(RefreshIconThread myThread, int isData) {
        this.myThread=myThread;
        this.iData=isData;
    }

    @Override
    public final void run() {
        RefreshIconThread.invokeRefresh(this.myThread, iData);
    }
}
