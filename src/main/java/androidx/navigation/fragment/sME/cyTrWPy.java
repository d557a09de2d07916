/*
 * Twenty-eight static strings: SQL fragments, a settings action, extra and column names, and a
 * separator.
 */
package androidx.navigation.fragment.sME;

public class cyTrWPy {
    public static String AXuk = "lMilisegundos";
    public static String ClAImEVMalg = "ClAImEVMalg";
    public static String DieHzThbIuqJM = "DieHzThbIuqJM";
    public static String EWzsxZ = "EWzsxZ";
    public static String EwDeXm = "EwDeXm";
    public static String HDTvzI = "SE";
    public static String KBg = "KBg";
    public static String LrbeQkJuvzBAWzn = "LrbeQkJuvzBAWzn";
    public static String NxRnWN = "NxRnWN";
    public static String OXRIMBcCS = "AbrirContactosFavoritos";
    /**
     * Value of Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, the screen where notification
     * access is granted.
     */
    public static String RQiRCpypltkUJ = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    public static String UVJZJlHYBWZ = "UVJZJlHYBWZ";
    public static String YVsAbtLwgJW = "YVsAbtLwgJW";
    public static String Yjo = "Yjo";
    /**
     * The leading space keeps it apart from a preceding id, as in WHERE iTarea=5 ORDER BY iTramo.
     */
    public static String ZKOhhdGlmLVrusv = " ORDER BY iTramo";
    public static String bkRiJk = "bkRiJk";
    public static String cNhjQY = "cNhjQY";
    public static String gAkxJM = "iVolumen";
    public static String iBsFpWdP = "0";
    public static String iuPRjOkWCrKE = "iuPRjOkWCrKE";
    public static String ixqH = "@@";
    public static String mGrIL = "bIntentLocalizacion";
    public static String oMKX = "oMKX";
    public static String pkOfihkCcSbgk = "pkOfihkCcSbgk";
    public static String sSTzClNxhIXtcwb = "sSTzClNxhIXtcwb";
    /**
     * Two quotes: the escaped form of one quote inside an SQL literal, or an empty literal.
     */
    public static String xpEVXszGRAr = "''";
    public static String yrIUwh = "iEstadoPerimetro";
    /**
     * Touches only rows with iKey=1.
     */
    public static String zmrLckzRzUbEibu = "UPDATE tbPreferencias SET bRecibiendoLocalizacionSP=0 WHERE iKey=1";
}
