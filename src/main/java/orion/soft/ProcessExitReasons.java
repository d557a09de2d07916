/*
 * Static wrapper that asks ActivityManager for the recorded process exit reasons of a package,
 * filtered by the given pid and capped at iMax entries, and returns them as a raw List.
 */
package orion.soft;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;

import java.util.List;

public abstract class ProcessExitReasons {
    public static List getHistoricalExitReasons(ActivityManager myActivityManager, String packageName, int iPid, int iMax) {
         List<ApplicationExitInfo> traces = myActivityManager.getHistoricalProcessExitReasons(packageName,iPid,iMax);
         return traces;
    }
}
