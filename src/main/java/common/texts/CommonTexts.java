/*
 * Three texts: a URL path that takes an appended version value, a placeholder title and a
 * response-code prefix.
 */
package common.texts;

public class CommonTexts {
    public static String bgNewPath = "/bg-new?Version=";
    public static String noUriTitle = "(none)";
    public static String responseCodePrefix = "Response Code: ";
}
