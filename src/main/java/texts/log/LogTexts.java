/*
 * One static string whose value equals its own field name.
 */
package texts.log;

public class LogTexts {
    public static String createViewStep = "createViewStep";
}
