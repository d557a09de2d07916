/*
 * Background check that waits until the notification and call sliders report they are updated,
 * then recomputes which warning rows the fragment shows. If the sliders are not ready after about
 * 3 seconds, it gives up with a toast.
 */
package orion.soft;

public class VolumeCheckThread extends Thread {
    private final VolumeSettingsFragment owner;

    public VolumeCheckThread(VolumeSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int attempts;

        SoundProfileHelper.sleep(100);

        attempts = 0;
        // Trace: attempts runs from 0 to 31 with one 100 ms sleep each, so the toast fires on the
        // 32nd failed check, about 3.3 s after start counting the first sleep.
        while (!owner.notificationVolumePref.isUpdated() || !owner.callVolumePref.isUpdated()) {
            // Espera que els controls estiguin carregats
            SoundProfileHelper.sleep(100);
            if (attempts > 30) {
                SoundProfileHelper.showLongToast(owner.getContext(), "Not updated yet");
                return;
            }
            attempts++;
        }
        // This runs on the worker thread, so the visibility changes are posted through
        // runOnUiThread.
        owner.getActivity().runOnUiThread(() -> updateWarnings());
    }

    private void updateWarnings() {
        boolean algunoActivo;
        Preferences prf = owner.profile;
        algunoActivo = false;
        if (prf.icsMode) {
            if (owner.notificationVolumePref.getProgress() == 0 && owner.callVolumePref.getProgress() > 0) {
                owner.zeroVolumeWarningPref.setVisible(true);
                algunoActivo = true;
            } else
                owner.zeroVolumeWarningPref.setVisible(false);
        }
        if (owner.alarmVolumePref.getValue() == 1) {
            owner.alarmLowWarningPref.setVisible(true);
            algunoActivo = true;
        } else
            owner.alarmLowWarningPref.setVisible(false);
        if (!prf.ignoreSystemVolume) {
            if (prf.silenceOnShutdown) {
                owner.silentWarningPref.setVisible(true);
                algunoActivo = true;
            } else {
                owner.silentWarningPref.setVisible(false);
            }
        }
        // The generic row is shown only when this pass turned on a specific warning; the
        // zero-volume row counts only in icsMode and the silent row only when system volume is not
        // ignored.
        if (algunoActivo)
            owner.genericWarningPref.setVisible(true);
        else
            owner.genericWarningPref.setVisible(false);
    }


}
