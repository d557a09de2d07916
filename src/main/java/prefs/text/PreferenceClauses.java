/*
 * Two SQL fragments for building an UPDATE of tbPreferencias, kept as static strings.
 */
package prefs.text;

public class PreferenceClauses {
    public static String flagClause = ", bModoActivarHastaAlarma=";
    public static String updatePrefix = "UPDATE tbPreferencias SET bModoICS=";
}
