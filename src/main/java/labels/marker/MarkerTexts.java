/*
 * One static string field, snippetPrefix, that any class can reassign.
 */
package labels.marker;

public class MarkerTexts {
    public static String snippetPrefix = "";
}
