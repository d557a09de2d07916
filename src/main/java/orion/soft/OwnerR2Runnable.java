/*
 * Adapts VolumeSettingsFragment.showWaitDialogThree to a Runnable, calling it on the stored
 * fragment each time run executes.
 */
package orion.soft;

public final class OwnerR2Runnable implements Runnable 
{
	public final VolumeSettingsFragment owner;
	public OwnerR2Runnable(VolumeSettingsFragment owner) { this.owner = owner; }

	@Override
	public final void run() 
	{
		owner.showWaitDialogThree();
	}
}
