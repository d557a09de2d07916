/*
 * Two SQL SET fragments, for bEsPrimeraVez and iModoWallpaper, held as static strings.
 */
package sql.text;

public class UpdateClauses {
    public static String flagClause = ", bEsPrimeraVez=";
    public static String intClause = ", iModoWallpaper=";
}
