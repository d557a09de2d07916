/*
 * Two static strings, each equal to its own field name.
 */
package startupkeys.text;

public class StartupStrings {
    public static String menuHintCounterKey = "menuHintCounterKey";
    public static String startupLogLine = "startupLogLine";
}
