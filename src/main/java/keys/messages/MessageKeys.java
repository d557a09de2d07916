/*
 * One static string holding sAccion, shared with HandlerStrings.actionKey.
 */
package keys.messages;

public class MessageKeys {
    public static String MESSAGE_TYPE = "sAccion";
}
