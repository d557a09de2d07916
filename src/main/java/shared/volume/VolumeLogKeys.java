/*
 * A single static string field holding a two-letter value.
 */
package shared.volume;

public class VolumeLogKeys {
    public static String isoCode852 = "HK";
}
