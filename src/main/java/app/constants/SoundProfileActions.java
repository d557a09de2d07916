/*
 * Holds one static string, entriesArgumentName, with the text entries.
 */
package app.constants;

public class SoundProfileActions {
    public static String entriesArgumentName = "entries";
}
