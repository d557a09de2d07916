/*
 * One static string whose value is its own name.
 */
package messages.logging;

public class PreferenceKeys {
    public static String savingStep = "savingStep";
}
