package orion.soft;

/**
 * Wraps showProgressDialog so fragConfiguracion can pass it to runOnUiThread.
 */
public final class ShowProgressDialogTask implements Runnable {
    public final fragConfiguracion fragment;

    public ShowProgressDialogTask(fragConfiguracion fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        fragConfiguracion.accessShowProgressDialog(this.fragment);
    }
}
