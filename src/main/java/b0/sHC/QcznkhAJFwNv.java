/*
 * Eleven static strings: a time pattern, keys and a dpi label; gienKJesU repeats
 * kXRCSZtt.EddKWFqxQmMBmbi.
 */
package b0.sHC;

public class QcznkhAJFwNv {
    /**
     * Same as qNIxaORqQFPSDR.sdedlbxAXLIj: k gives hours 1 to 24, so midnight shows as 24.
     */
    public static String KyATggsSxKhfcDG = "kk:mm";
    public static String RgjQTPC = "RgjQTPC";
    public static String SuCzCyiuIiowJ = "90 dpi";
    public static String TaIaVrGIBvHYOeq = "iEstadoWifi";
    public static String UQuQckXFts = "UQuQckXFts";
    public static String VQs = "VQs";
    public static String aTBRGllLqQL = "aTBRGllLqQL";
    public static String gienKJesU = "sSubscripcion";
    public static String mAmB = "bModificarFavoritos";
    public static String tYVgDToAVVZqv = "tYVgDToAVVZqv";
    public static String vhqI = "vhqI";
}
