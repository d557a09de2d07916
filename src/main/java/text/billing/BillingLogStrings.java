/*
 * One static string whose value equals its own field name.
 */
package text.billing;

public class BillingLogStrings {
    public static String setupMessage = "setupMessage";
}
