/*
 * One static string whose value is its own name, writeStorageAskedKey.
 */
package base.storage;

public class StorageKeys {
    public static String writeStorageAskedKey = "writeStorageAskedKey";
}
