/*
 * Eight static strings: keys, markers and a color.
 */
package N.ig;

public class KHUdQeutJR {
    public static String NTMEqpGPASM = "NTMEqpGPASM";
    public static String QhKikctJJ = "**ALL**";
    public static String aGBKlHlkNFsH = "iSegundosEspera";
    public static String cGLbXf = "cGLbXf";
    public static String lPakTzZo = "lPakTzZo";
    /**
     * Android #AARRGGBB color text for fully opaque white, as Color.parseColor reads it.
     */
    public static String mmF = "#FFFFFFFF";
    public static String mvmMDiKKyXf = "mvmMDiKKyXf";
    public static String nEkLmya = "#001#";
}
