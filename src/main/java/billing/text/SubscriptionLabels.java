/*
 * One static label; its trailing space separates it from a value appended after it.
 */
package billing.text;

public class SubscriptionLabels {
    public static String label = "bSubscripcionCalendarioAutomatico = ";
}
