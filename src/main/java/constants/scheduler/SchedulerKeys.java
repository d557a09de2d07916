/*
 * One static string field, VALUE_PREFIX, that any class can reassign.
 */
package constants.scheduler;

public class SchedulerKeys {
    public static String VALUE_PREFIX = "";
}
