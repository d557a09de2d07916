/*
 * One static string holding the text 3600.
 */
package texts.profiles;

public class SoundProfileActions {
    public static String TIMEOUT_OPTION = "3600";
}
