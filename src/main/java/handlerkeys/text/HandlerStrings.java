/*
 * One static string holding sAccion, a value two other classes here also hold.
 */
package handlerkeys.text;

public class HandlerStrings {
    public static String actionKey = "sAccion";
}
