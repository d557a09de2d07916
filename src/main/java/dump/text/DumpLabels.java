/*
 * One label ending in =, so an appended value reads like iModoWallpaper=1.
 */
package dump.text;

public class DumpLabels {
    public static String label = "iModoWallpaper=";
}
