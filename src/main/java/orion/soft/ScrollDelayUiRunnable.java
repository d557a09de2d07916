package orion.soft;

/**
 * Posted by ScrollDelayThread to the UI thread, where it runs the delayed scroll.
 */
public final class ScrollDelayUiRunnable implements Runnable {
    public final ScrollDelayThread thread;

    public ScrollDelayUiRunnable(ScrollDelayThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        ScrollDelayThread.runScrollAfterDelay(thread);
    }
}
