/*
 * One static message prefix for a failed volume change, written before the stream.
 */
package strings.volume;

public class VolumeLogKeys {
    public static String setVolumeErrorPrefix = "Error setting the volume. Stream=";
}
