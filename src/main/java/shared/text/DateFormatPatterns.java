/*
 * One static SQL statement that deletes every row of tbPublicidad.
 */
package shared.text;

public class DateFormatPatterns {
    public static String sqlStatement = "DELETE FROM tbPublicidad";
}
