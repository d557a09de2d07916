/*
 * Two static strings: a log text for when there is no current location, and a comma separator.
 */
package strings.pool;

public class StringPool {
    public static String missingLocationText = "\nSoundProfile Current location: none";
    public static String valueSeparator = ", ";
}
