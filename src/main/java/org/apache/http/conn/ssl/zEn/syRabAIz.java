/*
 * Twenty static strings: SQL, keys, notification extra names and short codes.
 */
package org.apache.http.conn.ssl.zEn;

public class syRabAIz {
    public static String CISfaQ = "CISfaQ";
    /**
     * Matches only Rojo rows, so a second run changes nothing.
     */
    public static String CLUcZRilVLSoetq = "UPDATE tbPerfiles SET sFondo='red' WHERE sFondo='Rojo'";
    public static String OnseHTVvV = "OnseHTVvV";
    public static String RkwOraWDUJb = "sAccion";
    public static String RmROiMD = "RmROiMD";
    public static String SQG = "SQG";
    public static String THWUwaz = "DZ";
    /**
     * Value of Notification.EXTRA_TEXT_LINES, the lines of an InboxStyle notification.
     */
    public static String Wuw = "android.textLines";
    public static String YhR = "YhR";
    public static String ZYtKCqfFLJDD = "sPaquete";
    /**
     * A package name and a closing ' must follow; Android package names hold no quote, so the name
     * needs no escaping.
     */
    public static String ahRGHMVUIIsOa = "SELECT * FROM tbExcepcionesDeNotificacionesEnUso WHERE sPaquete='";
    public static String drbPGAALf = "sp_tasks_and_events_year_01";
    public static String elkYgNENdkjPn = "elkYgNENdkjPn";
    public static String hYnOF = "1111111";
    public static String haMSc = "haMSc";
    public static String kNhTITjIzguX = "''";
    public static String oxALflBT = "ReadAloudEntrada";
    public static String pYwwB = "pYwwB";
    public static String tVaCQx = "sModo";
    public static String tydsC = "KR";
}
