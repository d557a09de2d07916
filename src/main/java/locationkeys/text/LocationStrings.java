/*
 * One static string; fGkKvRlbBPQg.iWUSUqCQVzhS holds the same text.
 */
package locationkeys.text;

public class LocationStrings {
    public static String locationRequestFlagKey = "bEstamosSolicitandoPermisoParaLocalizacion";
}
