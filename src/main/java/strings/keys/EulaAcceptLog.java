/*
 * One static string holding the key bHayQueMostrarShowcaseViewParafragEditarPerfiles.
 */
package strings.keys;

public class EulaAcceptLog {
    public static String tutorialKey = "bHayQueMostrarShowcaseViewParafragEditarPerfiles";
}
