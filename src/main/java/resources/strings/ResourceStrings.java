/*
 * A preference key, two UPDATE statements on the sFondo column of tbPerfiles and a log line, all
 * held as static strings.
 */
package resources.strings;

public class ResourceStrings {
    public static String KEY_CHANGE_BRIGHTNESS = "bCambiarBrillo";
    public static String RELEASE_116_DE_SQL = "UPDATE tbPerfiles SET sFondo='black' WHERE sFondo='black'";
    public static String RELEASE_116_FR_SQL = "UPDATE tbPerfiles SET sFondo='green' WHERE sFondo='green'";
    public static String RELEASE_179_LOG = "DB release 179";
}
