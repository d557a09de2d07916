package strings.volume;

public class VolumeLogKeys {
    public static String setVolumeErrorPrefix = "setVolumeErrorPrefix";
}
