package orion.soft;

/**
 * Wraps hideProgressDialog so fragConfiguracion can pass it to runOnUiThread.
 */
public final class HideProgressDialogTask implements Runnable {
    public final fragConfiguracion fragment;

    public HideProgressDialogTask(fragConfiguracion fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        fragConfiguracion.accessHideProgressDialog(this.fragment);
    }
}
