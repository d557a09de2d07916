/*
 * Sixteen static strings: separators, extra and action names; several values equal their own field
 * names.
 */
package com.google.android.datatransport.runtime.backends.Ph;

public class qeHLTsCIp {
    public static String Azb = "Azb";
    public static String DJtqkjXwOW = "DJtqkjXwOW";
    public static String GiJVpONF = "";
    public static String IQAFUZkdyosz = "IQAFUZkdyosz";
    public static String PWTH = "PWTH";
    /**
     * Two hashes, distinct from ehkutbhyoxlWMV's single one. Splitting on "#" would turn "a##b"
     * into a, "", b, so the two separators cannot be mixed up.
     */
    public static String bSQfwZsJcWiv = "##";
    public static String dYboxlQJFTXB = "dYboxlQJFTXB";
    public static String ehkutbhyoxlWMV = "#";
    public static String frDHRQsuNfL = "frDHRQsuNfL";
    public static String hjZyKKfW = "Ring";
    public static String iaGvt = "iaGvt";
    public static String iesIrbAcxitwaG = "bIntentTethering";
    public static String jEejpvOr = "jEejpvOr";
    public static String phqur = "ReactivarPerfilActual";
    public static String vOQTLePDgzzf = "vOQTLePDgzzf";
    public static String wjbwmXS = "wjbwmXS";
}
