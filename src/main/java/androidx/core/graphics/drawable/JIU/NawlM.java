/*
 * Twenty-one static strings: SQL schema changes and updates, HTML closing tags, ids built from a
 * shared prefix, and a path prefix.
 */
package androidx.core.graphics.drawable.JIU;

public class NawlM {
    public static String ARBuUH = "ARBuUH";
    public static String AVqM = "AVqM";
    public static String BRdofoai = "BRdofoai";
    /**
     * Adding a column that already exists fails, so this runs only once per database; existing
     * rows read NULL for the new column.
     */
    public static String DsdFd = "ALTER TABLE tbPerfiles ADD COLUMN iNoPrioritariosVisibles INTEGER";
    public static String GSevuxZ = "sp_scheduler_year_01";
    public static String GkikgsxNJfHXiZ = "GkikgsxNJfHXiZ";
    /**
     * Closes a font inside bold in that order; the comma and space then start the next item.
     */
    public static String MbFhphnlyuhVk = "</font></b>, ";
    /**
     * Prefix of GSevuxZ: appending year_01 gives sp_scheduler_year_01.
     */
    public static String OQnYMXQx = "sp_scheduler_";
    public static String PIa = "PIa";
    public static String PLF = "PLF";
    public static String RbiqnxKuYAMrQbF = "RbiqnxKuYAMrQbF";
    public static String RhhNrGVPYVW = "RhhNrGVPYVW";
    public static String UUfxLLNzFOt = "UUfxLLNzFOt";
    /**
     * Inside an SQL literal, '' encodes one quote, so O'Neil is written 'O''Neil'; standing alone,
     * it is the empty literal.
     */
    public static String WbyjnUdzfCoxU = "''";
    /**
     * Same once-only rule as DsdFd; old rows get NULL, not 0.
     */
    public static String gor = "ALTER TABLE tbPreferencias ADD COLUMN bAplicacionHabilitada INTEGER";
    public static String iJFAOBRaClRNm = "iJFAOBRaClRNm";
    public static String mPgQZQKsG = "sNombre";
    /**
     * Appending a name gives a path, e.g. fr/fr-help.
     */
    public static String okQWfAfSMHAPc = "fr/fr-";
    /**
     * Has no WHERE clause, so every row of tbEstadoActual gets the empty string.
     */
    public static String qHfWeAFEmD = "UPDATE tbEstadoActual SET sAlimentacion=''";
    public static String suIr = "suIr";
    public static String zKC = "zKC";
}
