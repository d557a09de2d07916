/*
 * Two strings: the value of Settings.Panel.ACTION_INTERNET_CONNECTIVITY, a panel available from
 * Android 10, and a key.
 */
package config.keys;

public class SettingsKeys {
    public static String internetPanelAction = "android.settings.panel.action.INTERNET_CONNECTIVITY";
    public static String overlayWarningKey = "overlayWarningKey";
}
