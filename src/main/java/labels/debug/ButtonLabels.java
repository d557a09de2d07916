/*
 * One static string holding a button label text.
 */
package labels.debug;

public class ButtonLabels {
    public static String sLblBoton1 = "Multimedia Vol to MAX";
}
