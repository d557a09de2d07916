package orion.soft;

import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.JobIntentService;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, not app code: a phone has a default exception handler, an Android ID (the app
 * compares it with its lists of devices; this one is in none) and mounted storage, and each test is
 * a new process with no state left from the last one. Then the app's own application class starts.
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
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        super.onCreate();
    }
}
