/*
 * One static prefix for a message that quotes an input value.
 */
package text.shared;

public class SharedStrings {
    public static String inputBoxMessagePrefix = "Input '";
}
