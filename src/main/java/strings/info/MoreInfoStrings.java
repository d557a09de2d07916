/*
 * One static string holding the key ExtendedNotification.
 */
package strings.info;

public class MoreInfoStrings {
    public static String moreInfoKey = "ExtendedNotification";
}
