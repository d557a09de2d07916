/*
 * Static wrapper that returns the exit reason code of an ApplicationExitInfo record.
 */
package orion.soft;

import android.app.ApplicationExitInfo;

public abstract class ExitInfoReasons {
    public static int getExitReason(ApplicationExitInfo myInfo) {
        return myInfo.getReason();
    }
}
