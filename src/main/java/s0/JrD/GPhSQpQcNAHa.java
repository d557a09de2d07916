/*
 * Static strings: the keys sVoz, sRecordatorio, bPrioridadMedia and
 * bBloquearTambienVolumenMultimedia, and the pattern h:mmaa, which SimpleDateFormat reads as a
 * 1–12 hour, minutes and an AM/PM marker. It also holds the start of a tbWidgets query by
 * iWidgetId and several fields whose value is their own name.
 */
package s0.JrD;

public class GPhSQpQcNAHa {
    public static String CpOjSQJjVkdhqB = "CpOjSQJjVkdhqB";
    public static String EKPEhBXsAdZk = "sVoz";
    public static String KKiBOTczfqbF = "KKiBOTczfqbF";
    public static String LNKurXz = "h:mmaa";
    public static String LWmMKEbJHtsZi = "bBloquearTambienVolumenMultimedia";
    public static String OfMAoA = "sRecordatorio";
    public static String QlntRTtdpEKl = "QlntRTtdpEKl";
    public static String WZrRevz = "WZrRevz";
    public static String ZhDizrNvL = "ZhDizrNvL";
    public static String dcCAcaLTgnh = "dcCAcaLTgnh";
    public static String hapMwP = "SELECT * FROM tbWidgets WHERE iWidgetId=";
    public static String mTuwUpkqmyMZUu = "bPrioridadMedia";
    public static String xVKGN = "xVKGN";
    public static String zXHqGPcgD = "zXHqGPcgD";
}
