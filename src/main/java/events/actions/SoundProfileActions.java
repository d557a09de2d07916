/*
 * One static string whose value is its own name.
 */
package events.actions;

public class SoundProfileActions {
    public static String ringTestEndAction = "ringTestEndAction";
}
