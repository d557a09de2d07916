/*
 * Two static strings: an initial text and a message for a widget id with no match.
 */
package constants.formats;

public class DateFormatPatterns {
    public static String initialText = "";
    public static String missingWidgetIdText = "Widget id not found";
}
