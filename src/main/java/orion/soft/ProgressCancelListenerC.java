/*
 * Cancel handler for the media-slider sample's wait dialog: clicking sets the fragment's cancelled
 * flag, which ends its playback loop early.
 */
package orion.soft;

import android.content.DialogInterface;

public class ProgressCancelListenerC implements DialogInterface.OnClickListener {
    private final VolumeSettingsFragment owner;

    public ProgressCancelListenerC(VolumeSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.cancelled = true;
    }
}
