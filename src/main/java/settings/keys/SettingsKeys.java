/*
 * Holds the column name iPerfilParaActivar, which tbWidgets rows store for each widget.
 */
package settings.keys;

public class SettingsKeys {
    public static String PROFILE_COLUMN = "iPerfilParaActivar";
}
