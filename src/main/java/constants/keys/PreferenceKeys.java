/*
 * One static string whose value is its own name.
 */
package constants.keys;

public class PreferenceKeys {
    public static String AUTOMATE_IMAGE = "AUTOMATE_IMAGE";
}
