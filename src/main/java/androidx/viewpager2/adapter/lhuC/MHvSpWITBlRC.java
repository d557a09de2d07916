/*
 * Nineteen static strings: SQL fragments, a permission, keys and a file name.
 */
package androidx.viewpager2.adapter.lhuC;

public class MHvSpWITBlRC {
    public static String JTPMy = "JTPMy";
    public static String LwUxfU = "LwUxfU";
    public static String LxQItiJEmMoB = "WidgetImage.bor";
    public static String SLAsuALWvb = "30";
    /**
     * A SET-list fragment: the leading comma follows an earlier assignment, and a value must be
     * appended, e.g. ", bBeepAlActivarPerfil=1".
     */
    public static String UaPloF = ", bBeepAlActivarPerfil=";
    /**
     * A dangerous permission: from Android 6.0 on it needs a runtime grant as well as the manifest
     * entry.
     */
    public static String VdPJSvNJEIU = "android.permission.WRITE_CONTACTS";
    public static String XEwlNfKFgWfttJ = "iSonidoLlamada";
    public static String XUlGqOGswdKrRr = "XUlGqOGswdKrRr";
    public static String ZwTJrFu = "ZwTJrFu";
    public static String bDRSa = "Accion";
    public static String eXWOw = "eXWOw";
    public static String iBxG = "iBxG";
    /**
     * Reads one column; a task id must be appended after iTarea=.
     */
    public static String kiOPkuTgDO = "SELECT iWifi FROM tbTareaAjustesRapidosTemporal WHERE iTarea=";
    public static String lICAQ = "lICAQ";
    public static String msrKDpkZntx = "msrKDpkZntx";
    /**
     * Deletes the rows with iPerfil 8 from tbPerfiles; a second run finds none.
     */
    public static String pJtFJzMzNEreg = "DELETE FROM tbPerfiles WHERE iPerfil=8";
    public static String sijobWXG = "sijobWXG";
    public static String vAkZCGonIfZ = "";
    public static String yfBryy = "sAux";
}
