/*
 * Wraps a raw long bit mask of package flags in a PackageManager.PackageInfoFlags object for
 * PackageManager calls that take one.
 */
package orion.soft;

import android.content.pm.PackageManager;

public abstract class PackageInfoFlagsHelper {
    public static PackageManager.PackageInfoFlags toPackageInfoFlags(long flags) {
        return PackageManager.PackageInfoFlags.of(flags);
    }
}
