/*
 * A rename that matches only the old icon name, so running it twice changes nothing more.
 */
package names.sql;

public class SqlFragments {
    public static String RELEASE_131_SQL = "UPDATE tbPerfiles SET sIcono='version5_reunion' WHERE sIcono='version4_reunion'";
}
