/*
 * A single static string field holding a two-letter value.
 */
package shared.eula;

public class EulaAcceptLog {
    public static String isoCode212 = "MA";
}
