/*
 * Eight non-final static strings; any class can reassign them, and every reader then sees the new
 * text.
 */
package B.hrLa;

public class kXRCSZtt {
    public static String DeIPjoZOt = "bMostrarPerfilParaInformarDeTarifaPlana_v02";
    public static String EddKWFqxQmMBmbi = "sSubscripcion";
    /**
     * Opens bold, then a red span, so the text after it must close with </span> before </b>.
     */
    public static String KYbAX = "<b><span style=\"color:#ff0000;\">";
    public static String UHlMCrF = "UHlMCrF";
    public static String Yycnt = "Yycnt";
    public static String fWyASAtizQpKAKk = "cancelLocalOnlyHotspotRequest";
    public static String kikGwZmUrzmZ = "kikGwZmUrzmZ";
    public static String vmPPblxtIpody = "vmPPblxtIpody";
}
