package orion.soft;

import android.os.Environment;
import android.provider.Settings;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part, not app code: a real phone has a default exception handler, an Android ID and mounted storage, which the app compares with
 * its list of test devices; Robolectric leaves it unset. This sets one that is in no list, then
 * starts the app's own application class.
 */
public class HostApplication extends clsAplicacion {
    static {
        // Android's runtime always has a default handler for uncaught exceptions; the app chains to it.
        if (Thread.getDefaultUncaughtExceptionHandler() == null)
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
    }

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        clsServicio.setPreferences(null);  // each test is a new process: no settings cached from the last one
        super.onCreate();
    }
}
