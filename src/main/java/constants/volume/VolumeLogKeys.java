/*
 * Two static strings; the spaces in TIME_PROFILE_SEPARATOR keep joined parts apart, e.g. 10:00 -
 * Work.
 */
package constants.volume;

public class VolumeLogKeys {
    public static String LIST_EDGE = "";
    public static String TIME_PROFILE_SEPARATOR = " - ";
}
