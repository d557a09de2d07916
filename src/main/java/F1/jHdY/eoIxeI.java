/*
 * Eight non-final static strings: keys, a quote character and a message prefix; wwySTtA repeats
 * CXtnv.tPrWjAkb's value.
 */
package F1.jHdY;

public class eoIxeI {
    public static String BKyDyK = "BKyDyK";
    public static String HwIblXIVOSzSfqO = "HwIblXIVOSzSfqO";
    public static String ddmpvmUVTgd = "ddmpvmUVTgd";
    public static String tcbQF = "iBrilloPantalla";
    public static String wUTB = "'";
    public static String wwySTtA = "iFondo";
    /**
     * Ends with a space so an appended task id stays apart, e.g. "... tarea 3".
     */
    public static String yoKluoyFfnPhk = "onPrimaryNavigationFragmentChanged Step 1 para tarea ";
    public static String ytYrtmCePkLJQ = "ytYrtmCePkLJQ";
}
