package android.app.wallpaper;

/**
 * Host fix, not app code: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class
 * in a method signature, so loading the shadow on SDK 35 (whose android-all lacks it) fails. An
 * empty class on the test class path lets the shadow load; nothing here or in the app uses it.
 */
public final class WallpaperDescription {
}
