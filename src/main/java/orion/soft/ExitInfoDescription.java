package orion.soft;

import android.app.ApplicationExitInfo;

public abstract class ExitInfoDescription {
    /**
     * May return null when the system gave no description. Needs API 30.
     */
    public static String getDescription(ApplicationExitInfo myInfo) {
        return myInfo.getDescription();
    }
}
