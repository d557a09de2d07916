/*
 * Passes a package name and PackageInfoFlags straight to PackageManager.getPackageInfo, which
 * throws NameNotFoundException when no such package is installed.
 */
package orion.soft;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public abstract class PackageInfoHelper {

    public static PackageInfo getPackageInfoCompat(final PackageManager pm, final String packageName, PackageManager.PackageInfoFlags flags) throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo(packageName, flags);
    }

}
