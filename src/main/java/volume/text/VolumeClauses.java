/*
 * One SQL SET fragment for iVolumenNotificacionICS, held as a static string.
 */
package volume.text;

public class VolumeClauses {
    public static String intClause = ", iVolumenNotificacionICS=";
}
