package orion.soft;

// Runs orion.soft.ShortcutActivationThread.dismissAndExit for the given thread.
public final class ExecuteShortcutRunnable implements Runnable {
    public final orion.soft.ShortcutActivationThread thread;

    /**
     * Wraps the thread so that its dismissAndExit call can be posted as a Runnable.
     */
    public ExecuteShortcutRunnable(orion.soft.ShortcutActivationThread shortcutactivationthread) {
        thread = shortcutactivationthread;
    }

    @Override
    public final void run() {
        // Runs on whichever thread this Runnable is posted to.
        thread.dismissAndExit();
    }
}
