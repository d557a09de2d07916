/*
 * One static string whose value equals its own field name.
 */
package prefs.texts;

public class PreferenceKeys {
    public static String geofencesImportantPage = "geofencesImportantPage";
}
