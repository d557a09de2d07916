/*
 * One static string holding the key iSonidoLlamada.
 */
package strings.formats;

public class DateFormatPatterns {
    public static String callVolumeKey = "iSonidoLlamada";
}
