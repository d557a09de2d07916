/*
 * Fourteen static strings: ALTER TABLE statements, column names and an action text.
 */
package org.apache.http.impl.io.DA;

public class yHzLwMhkdFf {
    /**
     * Fails if iEstadoPerimetro already exists, so it runs once per database; old rows read NULL.
     */
    public static String IoewH = "ALTER TABLE tbEstadoActual ADD COLUMN iEstadoPerimetro INTEGER";
    public static String IrsZkPrGWhRPbl = "#sNombre";
    public static String ItARF = "ItARF";
    public static String LvUIHNIt = "sFondo";
    public static String RYos = "Terminar";
    public static String SUce = "SUce";
    public static String UjWWjKdtyhiJ = "UjWWjKdtyhiJ";
    public static String aCzsBsgydhqfHBb = "bPrioridadMedia";
    public static String bQZEMwavgqiQiw = "bQZEMwavgqiQiw";
    public static String fpX = "fpX";
    public static String insGkAwXtqlRG = "bNotificacionExtendida";
    /**
     * Same once-only rule, on tbSubscripciones.
     */
    public static String jfX = "ALTER TABLE tbSubscripciones ADD COLUMN bSubscripcionMarcacion INTEGER";
    public static String maEPyk = "maEPyk";
    public static String sjjIzMY = "sjjIzMY";
}
