/*
 * One permission name; ACCESS_FINE_LOCATION needs a runtime grant from Android 6.0 on.
 */
package names.fragments;

public class SqlFragments {
    public static String reportPermission = "android.permission.ACCESS_FINE_LOCATION";
}
