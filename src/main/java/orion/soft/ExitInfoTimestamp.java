package orion.soft;

import android.app.ApplicationExitInfo;

public abstract class ExitInfoTimestamp {
    /**
     * Returns the time of the exit in epoch milliseconds. Needs API 30.
     */
    public static long getTimestamp(ApplicationExitInfo myInfo) {
        return myInfo.getTimestamp();
    }
}
