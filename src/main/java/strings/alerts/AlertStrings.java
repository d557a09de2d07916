/*
 * One static message text for the case where a database cursor is null.
 */
package strings.alerts;

public class AlertStrings {
    public static String cursorNullMessage = "Cursor is null";
}
