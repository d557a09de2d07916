/*
 * Two static strings; ntfmUw holds sNombre, the key DialingFragment reads for its title.
 */
package E2.GTj;

public class MFQYNcpVvTKIwr {
    public static String XsATHOefNLpYV = "XsATHOefNLpYV";
    public static String ntfmUw = "sNombre";
}
