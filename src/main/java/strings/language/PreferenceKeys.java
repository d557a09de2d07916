/*
 * One static string whose value equals its own field name.
 */
package strings.language;

public class PreferenceKeys {
    public static String languageLogPrefix = "languageLogPrefix";
}
