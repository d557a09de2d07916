/*
 * Three static strings: a key, a once-only ALTER TABLE that leaves old rows NULL, and a log line.
 */
package extra.actions;

public class SoundProfileActions {
    public static String KEY_MEDIA_VOLUME_ICS = "iVolumenMultimediaICS";
    public static String RELEASE_112_SQL = "ALTER TABLE tbPreferencias ADD COLUMN iCalendarioAutomatico INTEGER";
    public static String RELEASE_166_LOG = "DB release 166";
}
