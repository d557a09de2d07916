/*
 * Twenty-six static strings: SQL statements, a SET fragment, keys and markers.
 */
package com.google.api.client.auth.openidconnect.Qkuv;

public class fGkKvRlbBPQg {
    /**
     * The WHERE matches only the old icon name, so a second run changes nothing; the trailing
     * space lets more SQL be appended.
     */
    public static String BRtHvv = "UPDATE tbPerfiles SET sIcono='ic_baseline_phone_callback_24' WHERE sIcono='ic_phone_callback_black_24dp' ";
    public static String ENDWn = "ENDWn";
    public static String GEUlGBNrvTyAQ = "GEUlGBNrvTyAQ";
    public static String HduaIpHMMhoz = "";
    public static String IQzcgh = "IQzcgh";
    public static String IROSMGEHtl = "ProgressDialog";
    /**
     * Column name with =, so a value must be appended, e.g. bNotificacionExtendida=1;
     * yHzLwMhkdFf.insGkAwXtqlRG holds the name alone.
     */
    public static String IpJoSHSvUQXp = "bNotificacionExtendida=";
    public static String JfwOnVjeGKt = "JfwOnVjeGKt";
    public static String KeSvldeiUu = "KeSvldeiUu";
    public static String LHFvCM = "LHFvCM";
    public static String PTEdiL = "PTEdiL";
    public static String PUYx = "PUYx";
    public static String VbjqLJIhc = "Ring";
    public static String VlcCJTPEdYBv = "VlcCJTPEdYBv";
    public static String YIYZEItCbrKpcir = "YIYZEItCbrKpcir";
    /**
     * No WHERE, so the flag is reset on every tbWidgets row.
     */
    public static String eLVANiwgOaRnJbe = "UPDATE tbWidgets SET bActivarHastaAlarma=0";
    public static String giJm = "iPerfil";
    /**
     * Same text as LocationStrings.locationRequestFlagKey.
     */
    public static String iWUSUqCQVzhS = "bEstamosSolicitandoPermisoParaLocalizacion";
    public static String ifWPXvMpWtd = "ifWPXvMpWtd";
    public static String ljgrHvg = "bEjecutarApp";
    public static String nQnALeUmzHALuEX = "nQnALeUmzHALuEX";
    public static String sBmjZTg = "sBmjZTg";
    /**
     * Through String.format, %% prints one %; in a LIKE pattern, each % matches any run of
     * characters.
     */
    public static String tRNQJhcq = "%%";
    public static String uowamQH = "uowamQH";
    public static String yauSqlxcpFZK = "bHayCambiosEnGeoperimetros";
    public static String zfMHxGqgogMsu = "sLinea2";
}
