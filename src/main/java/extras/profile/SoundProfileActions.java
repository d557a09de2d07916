/*
 * One static string, extraBoolean, holding bEsCalendarioAutomatico.
 */
package extras.profile;

public class SoundProfileActions {
    public static String extraBoolean = "bEsCalendarioAutomatico";
}
