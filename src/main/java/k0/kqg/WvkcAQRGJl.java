/*
 * Seven static strings: a Context service name, markup and keys; cgBDmEkR repeats kXRCSZtt.KYbAX.
 */
package k0.kqg;

public class WvkcAQRGJl {
    /**
     * Equals Context.AUDIO_SERVICE, the name that returns the AudioManager.
     */
    public static String CKwVROh = "audio";
    public static String XzVevRGXnl = "<sp:";
    public static String cgBDmEkR = "<b><span style=\"color:#ff0000;\">";
    public static String ffCNBtCsSca = "ffCNBtCsSca";
    public static String fpyFIytTi = "fpyFIytTi";
    public static String iFruDqFqAXDLag = "'";
    public static String tvqDe = "sNombre";
}
