/*
 * Static, non-final strings: a query for the tbEstadoActual row with iKey 1, the opening of an
 * INSERT into tbTareaRecordatorios, and key or column names such as iPerfil, sTonoDeNotificacion
 * and dLongitud. It also holds a ", sBluetooth='" clause and several fields whose value is their
 * own name.
 */
package q1.jOQ;

public class PINjOvirBFHIif {
    public static String GWrTDXkv = "GWrTDXkv";
    public static String LinMOrwTaOKT = "LinMOrwTaOKT";
    public static String UdFmyCwKFjPGlnM = "UdFmyCwKFjPGlnM";
    public static String VnkW = "SELECT * FROM tbEstadoActual WHERE iKey=1";
    public static String YwyXyfb = "YwyXyfb";
    public static String byAZfFQflis = "iPerfil";
    public static String djFHlhWApYkL = "bMostrarPerfilParaInformarDeJuegosYPreguntas_v01";
    public static String ejfFwEn = "sTonoDeNotificacion";
    public static String iKDUYqFc = "iKDUYqFc";
    public static String olIv = ", sBluetooth='";
    public static String rdyxtXzI = "rdyxtXzI";
    public static String thDEdJDckjKPLLV = "thDEdJDckjKPLLV";
    public static String wkYYPgfWgRnPXN = "wkYYPgfWgRnPXN";
    public static String xEQiV = "INSERT INTO tbTareaRecordatorios (iTarea, sRecordatorio) VALUES (";
    public static String zsQxWDhBhICUMDT = "dLongitud";
}
