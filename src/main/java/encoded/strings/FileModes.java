/*
 * Read-only mode text, as taken by ContentResolver.openFileDescriptor and RandomAccessFile.
 */
package encoded.strings;

public class FileModes {
    public static String openMode = "r";
}
