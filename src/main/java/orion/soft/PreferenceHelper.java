/*
 * Stores and reads single typed values in a private SharedPreferences file, opened through the
 * application context on every call. Each store method writes one key and calls commit, which
 * writes synchronously, so a read right after sees the new value. readInt names its file with a
 * suffix constant held elsewhere, while the other methods append ".preferencias" to the package
 * name.
 */
package orion.soft;

import common.settings.SettingsKeys;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PreferenceHelper {

    /**
     * commit runs on the calling thread and blocks it until the write ends; its success flag is
     * not passed back to the caller.
     */
    static public void storeInt (Context c, String key, int value) {
        Context ctx = c.getApplicationContext();
        SharedPreferences prefs = ctx.getSharedPreferences(c.getPackageName() + ".preferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt(key, value);
        ed.commit();
    }

    static public void storeLong (Context c, String key, long value) {
        Context ctx = c.getApplicationContext();
        SharedPreferences prefs = ctx.getSharedPreferences(c.getPackageName() + ".preferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putLong(key, value);
        ed.commit();
    }

    static public void storeString (Context c, String key, String value) {
        Context ctx = c.getApplicationContext();
        SharedPreferences prefs = ctx.getSharedPreferences(c.getPackageName() + ".preferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(key, value);
        ed.commit();
    }

    static public void storeBoolean (Context c, String key, boolean value) {
        Context ctx = c.getApplicationContext();
        SharedPreferences prefs = ctx.getSharedPreferences(c.getPackageName() + ".preferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean (key, value);
        ed.commit();
    }

    /**
     * Returns defaultValue when the key is absent; a key stored with another type makes getInt
     * throw ClassCastException.
     */
    static public int readInt (Context c, String key, int defaultValue) {
        Context ctx = c.getApplicationContext();
        SharedPreferences prefs = ctx.getSharedPreferences(c.getPackageName() + SettingsKeys.prefsFileSuffix, Context.MODE_PRIVATE);
        return prefs.getInt (key, defaultValue);
    }

    static public long readLong (Context c, String key, long defaultValue) {
        Context ctx = c.getApplicationContext();
        SharedPreferences prefs = ctx.getSharedPreferences(c.getPackageName() + ".preferencias", Context.MODE_PRIVATE);
        return prefs.getLong (key, defaultValue);
    }

    static public String readString (Context c, String key, String defaultValue) {
        Context ctx = c.getApplicationContext();
        SharedPreferences prefs = ctx.getSharedPreferences(c.getPackageName() + ".preferencias", Context.MODE_PRIVATE);
        return prefs.getString (key, defaultValue);
    }


    /**
     * A missing key gives defaultValue; PermissionHelper passes false, so an unset flag means the
     * dialog was never shown.
     */
    static public boolean readBoolean (Context c, String key, boolean defaultValue) {
        Context ctx = c.getApplicationContext();
        SharedPreferences prefs = ctx.getSharedPreferences(c.getPackageName() + ".preferencias", Context.MODE_PRIVATE);
        return prefs.getBoolean (key, defaultValue);
    }

}
