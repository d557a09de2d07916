/*
 * Twelve static strings: keys, a resource-name fragment, an SQL fragment and a time pattern.
 */
package android.view.oOz;

public class qNIxaORqQFPSDR {
    /**
     * Joining package + this + name, e.g. orion.soft:drawable/icon, gives the full form that
     * Resources.getIdentifier accepts.
     */
    public static String OKxo = ":drawable/";
    public static String QfyKmLOonZf = "QfyKmLOonZf";
    public static String RAvD = "RAvD";
    public static String bDjbcf = "bDjbcf";
    public static String fwWGr = "bTextoAutomatico";
    public static String khypL = "sSubaccion";
    public static String lwND = "lwND";
    /**
     * Leaves a quote open, so the value and a closing ' must follow, with any ' inside the value
     * doubled.
     */
    public static String pSPSZofmWNex = "sRecordatorioDeSalida='";
    /**
     * In SimpleDateFormat, k is the hour from 1 to 24, so 00:30 prints as 24:30.
     */
    public static String sdedlbxAXLIj = "kk:mm";
    public static String uYpikGCNK = "end";
    public static String wqIcUswvx = "wqIcUswvx";
    public static String xcRnMeWeVnJ = "bPermitirLocationTaks";
}
