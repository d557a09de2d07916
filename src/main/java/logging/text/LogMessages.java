/*
 * One static string whose value is its own name.
 */
package logging.text;

public class LogMessages {
    public static String SIMPLE_WIDGET_END = "SIMPLE_WIDGET_END";
}
