/*
 * Two static strings: a period suffix and a key equal to its own name.
 */
package app.keys;

public class SettingsKeys {
    public static String textSuffix = ".";
    public static String valueKey = "valueKey";
}
