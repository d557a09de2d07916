/*
 * One static string made of two newline characters.
 */
package strings.dialog;

public class DialogStrings {
    public static String recreatePromptPart = "\n\n";
}
