/*
 * Eleven static strings: a setting name, keys, an SQL prefix and an action name.
 */
package com.google.android.material.imageview.XDw;

public class wzmUz {
    public static String BvKMmkADBi = "notifications_use_ring_volume";
    public static String OME = "OME";
    public static String ROAPhsBr = "sTethering";
    public static String XoEBzICFaMJozES = "bElUltimoPerfilUsabaGeoperimetros";
    /**
     * A task id must be appended. SELECT * makes column positions follow the table definition, so
     * read the columns by name.
     */
    public static String boQnMRQr = "SELECT * FROM tbEstadoTareaTemporal WHERE iTarea=";
    public static String eUJOKLbiHFUp = "eUJOKLbiHFUp";
    public static String hgamdcPjZQiWm = "hgamdcPjZQiWm";
    public static String kNaelvoTI = "kNaelvoTI";
    public static String qOmlIVkWimJ = "qOmlIVkWimJ";
    public static String vXxSfUUUhJNhCv = "ActualizarMenuSegunValoresEnUso";
    public static String wMwvb = "wMwvb";
}
