/*
 * Nineteen static strings: keys, notification extra names, a settings action and SQL fragments.
 */
package org.apache.http.conn.ssl.zEn;

public class EzuFgrS {
    public static String CMfISfKkSokH = "P1W";
    public static String JyXySDvwlvd = "bModoICS";
    public static String KhRwILafRsvK = "KhRwILafRsvK";
    public static String MgCqOCDaFDyEF = "MgCqOCDaFDyEF";
    public static String NBT = "NBT";
    /**
     * Plain text naming two WallpaperManager flags; it holds no flag bits, which must come from
     * FLAG_SYSTEM | FLAG_LOCK in code.
     */
    public static String PcomigXazM = "WallpaperManager.FLAG_SYSTEM|WallpaperManager.FLAG_LOCK";
    public static String YRwzryG = "YRwzryG";
    public static String ZtJPg = "ZtJPg";
    public static String evoVjxiQJpKInRU = "evoVjxiQJpKInRU";
    public static String hlIN = "hlIN";
    public static String ilYvUAjHsjQg = "ilYvUAjHsjQg";
    /**
     * Equals Notification.EXTRA_BIG_TEXT, as hWgnsQQcc.ztLUdQ does.
     */
    public static String jJDGRDDYrnpKGww = "android.bigText";
    public static String jriog = "jriog";
    /**
     * Value of Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, the Do Not Disturb access
     * screen.
     */
    public static String jrpeSdwUGmabEMg = "android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS";
    public static String qLUEE = "bGuardarLogDeCalendar";
    public static String qRkvRbJWbGaGZy = "sMarcacion";
    public static String sRFHFV = "sRFHFV";
    /**
     * A SET-list fragment: the leading comma follows an earlier assignment, and a value is
     * appended after iRadio=.
     */
    public static String sTntUlFEHsInLky = ", iRadio=";
    public static String txLJ = "txLJ";
}
