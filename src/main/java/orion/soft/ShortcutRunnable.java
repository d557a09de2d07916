package orion.soft;

/**
 * Passes the stored reload thread to the static invokeReload when run.
 */
public final class ShortcutRunnable implements Runnable {
    public final fragShortcuts$ReloadThread thread;

    public ShortcutRunnable(fragShortcuts$ReloadThread invokeReload) {
        this.thread = invokeReload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        fragShortcuts$ReloadThread.invokeReload(this.thread);
    }
}
