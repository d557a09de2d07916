/*
 * Two strings: a column name, and a label ending in = that takes an appended value.
 */
package keys.text;

public class ColumnKeys {
    public static String dateLabel = "lFechaActualizacion=";
    public static String flagColumn = "bBeepAlActivarPerfil";
}
