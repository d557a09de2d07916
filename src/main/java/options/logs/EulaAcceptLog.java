/*
 * One static string whose value is its own name.
 */
package options.logs;

public class EulaAcceptLog {
    public static String phoneStateAskedKey = "phoneStateAskedKey";
}
