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
      this.fragment.progressDialog = ProgressDialog.show(this.fragment.getActivity(), "", this.fragment.getString(2131886109));
      // Orientation stays locked while the dialog is up and is reset in hideProgress.
      SoundProfileHelper.lockOrientation(this.fragment.getActivity());
   }

   private void hideProgress() {
      this.fragment.progressDialog.dismiss();
      this.fragment.progressDialog = null;
      SoundProfileHelper.unlockOrientation(this.fragment.getActivity());
   }

   @Override
   public void run() {
      this.fragment.getActivity().runOnUiThread(() -> this.showProgress());

      this.profile.restoreGeofences(this.fragment.getContext(), this.fragment.profileManager);

      this.fragment.getActivity().runOnUiThread(() -> this.hideProgress());
   }
}
