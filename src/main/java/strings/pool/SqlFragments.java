/*
 * One static SQL fragment that restricts a query to one iPerfil.
 */
package strings.pool;

public class SqlFragments {
    public static String profileIdClause = " WHERE iPerfil=";
}
