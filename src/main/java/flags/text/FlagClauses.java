/*
 * An SQL SET fragment; the leading comma follows an earlier assignment, and a value must be
 * appended.
 */
package flags.text;

public class FlagClauses {
    public static String flagClause = ", bMostrarAyuda=";
}
