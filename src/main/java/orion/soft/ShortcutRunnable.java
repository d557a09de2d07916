/*
 * Runnable that, when run, passes its stored ReloadThread to ReloadThread.invokeReload, so that
 * call can be posted elsewhere.
 */
package orion.soft;

public final class ShortcutRunnable implements Runnable {
    public final ReloadThread thread;

    public ShortcutRunnable(ReloadThread invokeReload) {
        this.thread = invokeReload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReloadThread.invokeReload(this.thread);
    }
}
