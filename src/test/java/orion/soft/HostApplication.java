package orion.soft;

import android.provider.Settings;

/**
 * The host's part, not app code: a real phone always has an Android ID, which the app compares with
 * its list of test devices; Robolectric leaves it unset. This sets one that is in no list, then
 * starts the app's own application class.
 */
public class HostApplication extends clsAplicacion {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        super.onCreate();
    }
}
