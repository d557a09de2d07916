/*
 * A preference key, two UPDATE statements on tbPerfiles and a single-quote suffix, held as static
 * strings.
 */
package texts.profile;

public class ProfileStrings {
    public static String KEY_BEEP_VOLUME = "iBeepAlActivarPerfilVolumen";
    public static String RELEASE_162_SQL = "UPDATE tbPerfiles SET iPrioridadTouchSounds=0 WHERE iInterrupcion=3";
    public static String RELEASE_208_SQL = "UPDATE tbPerfiles SET iIntentAvion=0";
    public static String TONE_UPDATE_SUFFIX = "'";
}
