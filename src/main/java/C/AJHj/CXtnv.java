/*
 * Ten text values, among them an SQL prefix; being non-final, they are not compile-time constants
 * and cannot serve as switch labels.
 */
package C.AJHj;

public class CXtnv {
    public static String RhpWgQsQPk = "RhpWgQsQPk";
    public static String ZYESGkaLwJh = "ZYESGkaLwJh";
    public static String oxihWvMT = "oxihWvMT";
    public static String tPrWjAkb = "iFondo";
    /**
     * A task id must be appended, e.g. 7 yields ...WHERE iTarea=7.
     */
    public static String uOsfUFEX = "SELECT * FROM tbTareaAjustesRapidos WHERE iTarea=";
    public static String vJovXtBBVdzFQH = "vJovXtBBVdzFQH";
    public static String vVlMKVnnhrPUy = "param1";
    public static String vXYVRikkBOjHqIH = "vXYVRikkBOjHqIH";
    public static String xQtxdXRhUCsFsrY = "Log";
    public static String yoQPsKNQbNCToL = " 6: ";
}
