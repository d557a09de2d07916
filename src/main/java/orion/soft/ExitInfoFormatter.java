/*
 * Returns the platform's own text form of an ApplicationExitInfo record.
 */
package orion.soft;

import android.app.ApplicationExitInfo;

public abstract class ExitInfoFormatter {
    public static String describeExitInfo(ApplicationExitInfo info) {
        return info.toString();
    }
}
