package orion.soft;

import android.app.ApplicationExitInfo;

public abstract class ExitInfoCast {
    /**
     * Casts one element of the list from ProcessExitReasons. ApplicationExitInfo needs API 30.
     */
    public static ApplicationExitInfo toExitInfo(Object oInformacion) {
        return (ApplicationExitInfo) oInformacion;
    }
}
