/*
 * Two SQL strings; the suffix closes a quoted value and limits the update to row iKey=1.
 */
package base.values;

public class ValueStrings {
    public static String RELEASE_188_SQL = "UPDATE tbPerfiles SET sIcono=sIcono";
    public static String RUN_COUNT_UPDATE_SUFFIX = "' WHERE iKey=1";
}
