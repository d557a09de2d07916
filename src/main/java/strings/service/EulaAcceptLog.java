/*
 * Three static strings: a text equal to its own name, a closing parenthesis and an intent action
 * name.
 */
package strings.service;

public class EulaAcceptLog {
    public static String configChangedLog = "configChangedLog";
    public static String interruptionLogSuffix = ")";
    public static String silenceBroadcastAction = "org.openintents.audio.action_volume_update";
}
