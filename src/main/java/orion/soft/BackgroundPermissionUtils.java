/*
 * Returns the PackageManager's user-facing label for the background location permission option,
 * unchanged.
 */
package orion.soft;

import android.content.pm.PackageManager;

public abstract class BackgroundPermissionUtils
{
	public static CharSequence getBackgroundPermissionLabel(PackageManager pkgMgr)
	{
		return pkgMgr.getBackgroundPermissionOptionLabel();
	}
}
