/*
 * One static string whose value equals its own field name.
 */
package strings.playback;

public class SoundProfileActions {
    public static String ringtoneFallbackLog = "ringtoneFallbackLog";
}
