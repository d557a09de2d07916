/*
 * Twelve non-final static strings, among them separators, a file extension and keys.
 */
package O.hC;

public class uqsOIQK {
    public static String ALsIlBz = "ALsIlBz";
    /**
     * The spaces on both sides keep the label apart from its neighbors: "x" + this + "y" gives "x
     * 2: y".
     */
    public static String JGrxDAXcghJQ = " 2: ";
    public static String goIrjCIP = "goIrjCIP";
    public static String hSW = "hSW";
    public static String ipsnRO = "ipsnRO";
    public static String llE = ".png";
    public static String qEG = "\n";
    public static String qQcsGOUJifMchmC = "iPerfil";
    public static String qjTJZ = "qjTJZ";
    public static String rtIcpAA = "rtIcpAA";
    public static String xPANJMtfxSLlMIC = "iPermitirLocalizacion";
    public static String ywonh = "ywonh";
}
