/*
 * Adapts VolumeSettingsFragment.showWaitDialogOne to a Runnable, calling it on the stored fragment
 * each time run executes.
 */
package orion.soft;

public final class OwnerV2Runnable implements Runnable 
{
	public final VolumeSettingsFragment owner;
	public OwnerV2Runnable(VolumeSettingsFragment owner) { this.owner = owner; }

	@Override
	public final void run() 
	{
		owner.showWaitDialogOne();
	}
}
