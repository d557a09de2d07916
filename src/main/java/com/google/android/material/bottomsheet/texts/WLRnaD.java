/*
 * Seventeen static strings: keys, an intent action, SQL, HTML and an error text.
 */
package com.google.android.material.bottomsheet.texts;

public class WLRnaD {
    public static String AZLy = "AZLy";
    public static String CHaeJdXs = "sAvion";
    /**
     * Same key text as AesCryptoUtil.decryptWithDefaultKey, so an encrypted value reads back.
     */
    public static String KHptESSOv = "DECRYPTION_KEY_PLACEHOLDER";
    public static String TWeL = "TWeL";
    public static String YLIjxxwB = "YLIjxxwB";
    /**
     * Value of Intent.ACTION_VIEW, the generic action for showing a URI.
     */
    public static String Zvuo = "android.intent.action.VIEW";
    public static String ZwyeSkNpKqRcsia = "ReadAloudSalida";
    public static String bCfAQt = "bCfAQt";
    public static String bglBKMwyJqYXM = "bPrioridadRecordatorios";
    /**
     * Column order matters for reads by index: sNombre is 0 and iWidgetId is 1.
     */
    public static String cfbZZrNOO = "SELECT sNombre, iWidgetId FROM tbWidgets";
    public static String ljvP = "bIntentInternet";
    public static String lzx = "AbrirFragmentoBackUp";
    public static String msaVOD = "msaVOD";
    /**
     * Matches the start of the message Android puts in ActivityNotFoundException, "No Activity
     * found to handle Intent".
     */
    public static String nRovjxRnjrNiz = "No Activity found";
    public static String rXTTTKNmIrVU = "rXTTTKNmIrVU";
    public static String sWazwTbNWmul = "sWazwTbNWmul";
    /**
     * Closes a span such as the one opened by kXRCSZtt.KYbAX; that text still needs </b> after
     * this.
     */
    public static String wucAHx = "</span>";
}
