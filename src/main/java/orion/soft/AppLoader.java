package orion.soft;

// Thread that loads the list of apps of the activity and then dismisses its progress dialog
public class AppLoader extends Thread {

    // Reference to the activity
    private final actTareaAdministrarApps activity;

    public AppLoader(actTareaAdministrarApps activity) {
        this.activity = activity;
    }

    private void dismissDialog() {
        // The dialog may already be gone with its window, so dismiss errors are ignored. The field
        // is cleared either way.
        if (activity.progressDialog != null) {
            try {
                activity.progressDialog.dismiss();
            } catch (Exception e) {
                ;
            }
        }
        activity.progressDialog = null;
        if (actTareaAdministrarApps.showDialogWhenDone) SoundProfileHelper.unlockOrientation(activity);
    }

    @Override
    public void run() {
        // Perform all the work
        activity.loadAppList();

        // Back on the UI thread, dismiss the ProgressDialog
        activity.runOnUiThread(() -> dismissDialog());
    }
}
