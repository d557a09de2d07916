/*
 * One static string holding the column name data3.
 */
package strings.columns;

public class ColumnStrings {
    public static String fourthColumn = "data3";
}
