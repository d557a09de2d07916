/*
 * ActivityResultCallback that casts each result to Boolean and passes it to the stored fragment's
 * applyRingIncremental. A result that is not a Boolean throws ClassCastException.
 */
package orion.soft;

import androidx.activity.result.ActivityResultCallback;

public final class OwnerU2ResultCallback implements ActivityResultCallback 
{
	public final VolumeSettingsFragment owner;
	public OwnerU2ResultCallback(VolumeSettingsFragment owner) { this.owner = owner; }

	@Override
	public final void onActivityResult(Object result) 
	{
		owner.applyRingIncremental((Boolean) result);
	}
}
