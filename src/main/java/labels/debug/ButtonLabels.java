package labels.debug;

public class ButtonLabels {
    public static String sLblBoton1 = "sLblBoton1";
}
