/*
 * One static string, mediaVolumeKey, holding iSonidoMultimedia.
 */
package keys.preferences;

public class PreferenceKeys {
    public static String mediaVolumeKey = "iSonidoMultimedia";
}
