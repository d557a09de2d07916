/*
 * Twelve static strings: keys, units and Android extra names.
 */
package Y2.rGx;

public class hWgnsQQcc {
    public static String CKrZLdaCrUeJW = "P1W6D";
    public static String FhrZVghae = "";
    public static String GWzlJuHJMNq = "30 dpi";
    public static String HUExOCO = "%";
    /**
     * Equals AppWidgetManager.EXTRA_APPWIDGET_ID, the extra that carries the widget id in widget
     * intents.
     */
    public static String JpiQbXnmqjy = "appWidgetId";
    public static String VXkM = "Enabled";
    public static String WiqI = "sp_assistant_year_01";
    public static String cDgvLHkMeAjyJub = "bIgnorarVolumenDeSistema";
    public static String jWj = "jWj";
    public static String tDWr = "tDWr";
    public static String xIMSqZObWCO = "xIMSqZObWCO";
    /**
     * Equals Notification.EXTRA_BIG_TEXT, the extras key for BigTextStyle text.
     */
    public static String ztLUdQ = "android.bigText";
}
