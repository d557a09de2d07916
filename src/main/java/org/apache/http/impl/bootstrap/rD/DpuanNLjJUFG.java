/*
 * Nineteen static strings: URL paths, SQL fragments, a date pattern and keys.
 */
package org.apache.http.impl.bootstrap.rD;

public class DpuanNLjJUFG {
    public static String AMtjlciSX = "AMtjlciSX";
    public static String BXZ = "es/es-";
    public static String FAfmFAy = "oUriSonido";
    public static String FsVdr = "_sPrecio";
    /**
     * Middle of a VALUES list: 'a + this + b' yields 'a', 0, 0, 'b'.
     */
    public static String Lrhh = "', 0, 0, '";
    public static String QCW = "QCW";
    public static String TKousTq = "TKousTq";
    /**
     * A version value must be appended, e.g. /sl-new?Version=3.
     */
    public static String UPMTAjGNHvUdgWV = "/sl-new?Version=";
    public static String WnICg = "notification";
    /**
     * Value of Context.NOTIFICATION_SERVICE, the name that returns the NotificationManager.
     */
    public static String YEznWTXWQSq = "YEznWTXWQSq";
    public static String aQimXqTxzvvehro = "aQimXqTxzvvehro";
    public static String coTLqZvXmTMEj = "coTLqZvXmTMEj";
    public static String dXuGdjdciMZ = "beer";
    public static String fAOpxZjfnkd = "SELECT * FROM tbWidgets WHERE iWidgetId=";
    public static String hNITUxiiGuVvb = "hNITUxiiGuVvb";
    public static String rITYg = "/cs-new?Version=";
    /**
     * kk gives hours 1 to 24, so 00:15:00 prints as 24:15:00, which sorts after 23:59:59 as text.
     */
    public static String tAEWDCgQIPGUnr = "yyyy-MM-dd kk:mm:ss";
    public static String vxZrsYr = "ReadAloudSalida";
    public static String ydDQHbW = "ydDQHbW";
}
