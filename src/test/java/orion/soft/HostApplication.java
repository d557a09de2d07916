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
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "fedcba9876543210");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // each test is a new process: nothing cached from the last one
        clsServicio.setPreferences(null);
        clsServicio.bDeInicioDelSO = false;
        clsServicio.appRunning = false;
        HostJobScheduler.work.clear();
        super.onCreate();
    }
}
