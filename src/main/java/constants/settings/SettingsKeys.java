/*
 * Two static strings: a log line and a key equal to its own name.
 */
package constants.settings;

public class SettingsKeys {
    public static String onCreateLogLine = "clsWidgetConfig.onCreate 4";
    public static String systemVolumeCategoryKey = "systemVolumeCategoryKey";
}
