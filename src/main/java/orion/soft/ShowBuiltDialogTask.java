package orion.soft;

import androidx.appcompat.app.AlertDialog;

/**
 * Wraps showBuiltDialog so fragConfiguracion can pass it to runOnUiThread.
 */
public final class ShowBuiltDialogTask implements Runnable {
    public final AlertDialog.Builder builder;

    public ShowBuiltDialogTask(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        fragConfiguracion.accessShowBuiltDialog(this.builder);
    }
}
