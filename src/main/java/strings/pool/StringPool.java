package strings.pool;

public class StringPool {
    public static String missingLocationText = "missingLocationText";
    public static String valueSeparator = ", ";
}
