/*
 * Twelve static strings: keys, an action name, separators and a Context service name.
 */
package com.bumptech.glide.load.data.WxJQ;

public class EUOwOYlI {
    public static String LUffyXvmobdiig = "LUffyXvmobdiig";
    public static String QJDHGiaJODNVKw = "QJDHGiaJODNVKw";
    /**
     * Equals Context.POWER_SERVICE, the name getSystemService takes to return a PowerManager.
     */
    public static String SQlHfsHgzMjlAU = "power";
    public static String XFjPSxetlRGFy = "sAux1";
    public static String YHAxpVzBUlZzjt = "YHAxpVzBUlZzjt";
    public static String bFaJAKdHbuKvuq = "AbrirFragmentoAsistente";
    public static String fDO = "fDO";
    public static String hKhJ = "hKhJ";
    public static String iwA = "iwA";
    public static String jbvRNXNtAhe = "";
    /**
     * A semicolon separator; splitting "a;b" on it yields a and b.
     */
    public static String lLrYMZKEjTUE = ";";
    public static String zekSgfzTipwuP = "zekSgfzTipwuP";
}
