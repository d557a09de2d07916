/*
 * Static wrapper that returns the PackageManager's install source information for the named
 * package and passes NameNotFoundException through.
 */
package orion.soft;

import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;

public abstract class InstallSourceHelper {
    public static InstallSourceInfo getInstallSource(
        PackageManager manager,
        String sPaquete)
        throws PackageManager.NameNotFoundException
    {
        return manager.getInstallSourceInfo(sPaquete);
    }
}
