package orion.soft;

// Preview refresh step, posted to the UI thread periodically while
// editing a shortcut.
public final class PreviewRefreshRunnable implements Runnable {
    /**
     * Posted to the UI thread by PreviewRefreshTask.run through runOnUiThread.
     */
    public final ShortcutEditFragment.PreviewRefreshTask task;

    public PreviewRefreshRunnable(ShortcutEditFragment.PreviewRefreshTask previewrefreshtask) {
        task = previewrefreshtask;
    }

    @Override
    public final void run() {
        // Runs on the UI thread, where the preview views may be updated.
        ShortcutEditFragment.PreviewRefreshTask.invokeRefresh(task);
    }
}
