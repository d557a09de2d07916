/*
 * Runs restoreGeofences for one profile on a worker thread while a progress dialog, kept in the
 * fragment's progressDialog field, covers the screen. Show and hide are posted to the UI thread in
 * that order from the same thread, so the hide runs after the show. Nothing runs if the fragment
 * has no activity.
 */
package orion.soft;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProfileActivationThread extends Thread {
   public final SoundProfile profile;
   public final fragTareasYEventos fragment;
   private Activity activity;

   public ProfileActivationThread(fragTareasYEventos fragment, SoundProfile profile) {
      this.fragment = fragment;
      this.profile = profile;
   }

   private void showProgress() {
      this.fragment.progressDialog = ProgressDialog.show(this.activity, "", this.activity.getString(2131886109));
      SoundProfileHelper.lockOrientation(this.activity);
   }

   private void hideProgress() {
      this.fragment.progressDialog.dismiss();
      this.fragment.progressDialog = null;
      SoundProfileHelper.unlockOrientation(this.activity);
   }

   @Override
   public void run() {
      this.activity = this.fragment.getActivity();
      if (this.activity == null) {
         return;
      }
      this.activity.runOnUiThread(() -> this.showProgress());

      this.profile.restoreGeofences(this.activity, this.fragment.profileManager);

      this.activity.runOnUiThread(() -> this.hideProgress());
   }
}
