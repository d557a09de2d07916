/*
 * Cancel handler for the scaled notification sample's wait dialog: clicking sets the fragment's
 * cancelled flag so playback stops early.
 */
package orion.soft;

import android.content.DialogInterface;

public class ProgressCancelListenerB implements DialogInterface.OnClickListener {
    private final VolumeSettingsFragment owner;

    public ProgressCancelListenerB(VolumeSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.cancelled = true;
    }
}
