/*
 * One static string whose value is its own name.
 */
package logging.messages;

public class VolumeLogKeys {
    public static String valueSeparator = "valueSeparator";
}
