/*
 * Two static strings: a text equal to its own name and a period-newline separator.
 */
package tasks.text;

public class TaskStrings {
    public static String acknowledgeSuccessLog = "acknowledgeSuccessLog";
    public static String messageSeparator = ".\n";
}
