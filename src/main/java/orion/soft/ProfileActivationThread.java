package orion.soft;

import android.app.ProgressDialog;

/**
 * Runs restoreGeofences off the UI thread behind a progress dialog. Both UI steps go to the same
 * queue in order, so hideProgress finds the dialog already set.
 */
public class ProfileActivationThread extends Thread {
   public final SoundProfile profile;
   public final fragTareasYEventos fragment;

   public ProfileActivationThread(fragTareasYEventos fragment, SoundProfile profile) {
      this.fragment = fragment;
      this.profile = profile;
   }

   private void showProgress() {
      this.fragment.progressDialog = ProgressDialog.show(this.fragment.r(), "", this.fragment.a0(2131886109));
      // Orientation stays locked while the dialog is up and is reset in hideProgress.
      SoundProfileHelper.lockOrientationToRotation(this.fragment.r());
   }

   private void hideProgress() {
      this.fragment.progressDialog.dismiss();
      this.fragment.progressDialog = null;
      SoundProfileHelper.resetOrientation(this.fragment.r());
   }

   @Override
   public void run() {
      this.fragment.r().runOnUiThread(() -> this.showProgress());

      this.profile.restoreGeofences(this.fragment.z(), this.fragment.profileManager);

      this.fragment.r().runOnUiThread(() -> this.hideProgress());
   }
}
