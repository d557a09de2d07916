/*
 * Static wrapper that opens the trace input stream of an ApplicationExitInfo record and passes any
 * IOException on to the caller.
 */
package orion.soft;

import android.app.ApplicationExitInfo;

import java.io.IOException;
import java.io.InputStream;

public abstract class ExitInfoTrace {
    public static InputStream getTraceStream(ApplicationExitInfo myInfo) throws IOException {
        return myInfo.getTraceInputStream();
    }
}
