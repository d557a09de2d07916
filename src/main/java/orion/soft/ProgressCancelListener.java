/*
 * Cancel handler for the ring-sample wait dialog: clicking sets the fragment's cancelled flag,
 * which the playback loop polls every 100 ms.
 */
package orion.soft;

import android.content.DialogInterface;

public class ProgressCancelListener implements DialogInterface.OnClickListener {
    private final VolumeSettingsFragment owner;

    public ProgressCancelListener(VolumeSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.cancelled = true;
    }
}
