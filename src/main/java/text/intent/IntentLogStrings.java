/*
 * One static string whose value equals its own field name.
 */
package text.intent;

public class IntentLogStrings {
    public static String missingIntentMessage = "missingIntentMessage";
}
