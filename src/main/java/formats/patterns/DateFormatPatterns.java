/*
 * Three static strings: a name equal to its value, an initial text and the option text 1800.
 */
package formats.patterns;

public class DateFormatPatterns {
    public static String BRIGHTNESS_LOG_PREFIX = "BRIGHTNESS_LOG_PREFIX";
    public static String DURATION_START = "";
    public static String TIMEOUT_OPTION = "1800";
}
