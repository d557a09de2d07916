/*
 * Returns the installing package name held in the given InstallSourceInfo.
 */
package orion.soft;

import android.content.pm.InstallSourceInfo;

public abstract class InstallerPackageHelper {
    public static String getInstallerPackageName(InstallSourceInfo installSourceInfo) {
        return installSourceInfo.getInstallingPackageName();
    }
}
