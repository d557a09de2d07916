/*
 * Holds one static string, fallbackUrl, whose value is its own name.
 */
package actions.texts;

public class SoundProfileActions {
    public static String fallbackUrl = "fallbackUrl";
}
