/*
 * A single static string holding the key iVecesEjecutadoEstaVersion.
 */
package shared.dates;

public class DateFormatPatterns {
    public static String KEY_RUN_COUNT_THIS_VERSION = "iVecesEjecutadoEstaVersion";
}
