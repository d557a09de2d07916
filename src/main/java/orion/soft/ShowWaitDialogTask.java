package orion.soft;

/**
 * Wraps showWaitDialog so fragConfiguracion can pass it to runOnUiThread.
 */
public final class ShowWaitDialogTask implements Runnable {
    public final fragConfiguracion fragment;

    public ShowWaitDialogTask(fragConfiguracion fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        fragConfiguracion.accessShowWaitDialog(this.fragment);
    }
}
