/*
 * One suffix; appending it to 3 gives 3h.
 */
package format.units;

public class UnitLabels {
    public static String HOURS_SUFFIX = "h";
}
