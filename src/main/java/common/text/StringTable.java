/*
 * One static string field, PROFILE_KEY_PREFIX, that any class can reassign.
 */
package common.text;

public class StringTable {
    public static String PROFILE_KEY_PREFIX = "";
}
