package orion.soft;

/**
 * Wraps hideWaitDialog so fragConfiguracion can pass it to runOnUiThread.
 */
public final class HideWaitDialogTask implements Runnable {
    public final fragConfiguracion fragment;

    public HideWaitDialogTask(fragConfiguracion fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        fragConfiguracion.accessHideWaitDialog(this.fragment);
    }
}
