/*
 * Three static strings: an SQL statement also held by ValueStrings, a log line and a file-name
 * suffix.
 */
package common.settings;

public class SettingsKeys {
    public static String RELEASE_188_SQL = "UPDATE tbPerfiles SET sIcono=sIcono";
    public static String RELEASE_210_LOG = "End release 210";
    public static String prefsFileSuffix = ".preferencias";
}
