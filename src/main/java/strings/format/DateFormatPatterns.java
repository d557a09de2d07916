/*
 * Two static strings: a colon-and-space separator and a text equal to its own name.
 */
package strings.format;

public class DateFormatPatterns {
    public static String errorSeparator = ": ";
    public static String scanErrorPrefix = "scanErrorPrefix";
}
