/*
 * One static string whose value is its own name.
 */
package common.texts;

public class PreferenceKeys {
    public static String CONSENT_CHECK_START = "CONSENT_CHECK_START";
}
