/*
 * Three static strings: an extra name, a response name and the prefix "0 ".
 */
package shared.texts;

public class SharedTexts {
    public static String extraLanguageCode = "extraLanguageCode";
    public static String responseCodeOneName = "USER_CANCELED";
    public static String zeroDurationPrefix = "0 ";
}
