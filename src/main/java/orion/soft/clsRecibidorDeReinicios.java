/*
 * Handles the system's boot-completed and shutdown broadcasts. Each broadcast opens a "Boot.txt"
 * log, records the action, sets bActivo to 0 in every tbPerimetros row, then branches on the
 * action. On boot it clears the "bSeEstaApagando" preference, raises the static
 * clsServicio.bDeInicioDelSO flag and starts clsServicio in the foreground. On shutdown it sets
 * that preference and may zero the system stream volume. The remaining static methods each forward
 * straight to one library or FileLogger call. The context and logger fields are filled in by
 * onReceive and read by deactivatePerimetrosInactive, so that method depends on onReceive having
 * run first.
 */
package orion.soft;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class clsRecibidorDeReinicios extends BroadcastReceiver {
    /**
     * Overwritten on every broadcast; deactivatePerimetrosInactive passes it to WidgetDatabase.
     */
    public Context context;
    /**
     * Replaced with a new FileLogger on each broadcast; it is null until onReceive runs, so
     * deactivatePerimetrosInactive called earlier would throw NullPointerException at its first
     * writeLine.
     */
    public FileLogger logger;

    /**
     * On boot the service starts as the system's start (it restores the timed profile, the
     * scheduler or the last profile); on shutdown the app notes it, so a missing boot event can be
     * told later.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        logger = new FileLogger(context, "Boot.txt");
        // Intent.getAction can return null; both comparisons below put the constant first, so a
        // null action matches neither branch and does not throw.
        String sAccion = getAction1(intent);
        logMessage(logger, "clsRecibidorDeReinicios " + sAccion);

        // Fetched on every broadcast, but read only in the shutdown branch.
        Preferences oPreferencias = clsServicio.getPreferences(context);
        AudioManager oAudio = (AudioManager) getSystemService(context, Context.AUDIO_SERVICE);

        // Perimeters are entered afresh after a restart.
        deactivatePerimetros(this);

        // The constant is the receiver of equals, so sAccion may be null here.
        if (equals1(Intent.ACTION_BOOT_COMPLETED, sAccion)) {
            // Written before the service is started, so anything reading the preference after this
            // point sees false.
            PreferenceHelper.storeBoolean(context, "bSeEstaApagando", false);

            // Set before startForegroundService, so the static flag is already true in this
            // process when the service handles the intent.
            clsServicio.bDeInicioDelSO = true;
            Intent oIntent = new Intent(context, clsServicio.class);
            oIntent.putExtra("bActivarPerfil", true);
            // The returned ComponentName is ignored; a service started this way must call
            // startForeground promptly or Android stops it.
            startForegroundService1(context, oIntent);
        } else if (equals2(Intent.ACTION_SHUTDOWN, sAccion)) {
            // Either preference is enough to zero STREAM_SYSTEM. Flags 0 means no volume panel is
            // shown and no sound is played for the change.
            PreferenceHelper.storeBoolean(context, "bSeEstaApagando", true);

            // The shutdown sound and the next start-up sound play on the system stream; the
            // profile activated on boot sets it again.
            if (oPreferencias.silenceOnShutdown || oPreferencias.silenceOnBoot)
                setStreamVolume1(oAudio, AudioManager.STREAM_SYSTEM, 0, 0);
        }
    }

    // Marks every stored perimeter as inactive.
    void deactivatePerimetrosInactive() {

        // The same text is logged before and after the update, so the pair brackets the database
        // work in Boot.txt.
        logger.writeLine("ActualizarPerimetroANoActivos 1");

        // A new database object is opened for each call and closed in the block below.
        WidgetDatabase db = new WidgetDatabase(context);
        {
            // With no WHERE clause, rows whose bActivo is already 0 are rewritten as well.
            String strsql = "UPDATE tbPerimetros SET bActivo=0";
            db.execSql(strsql);
            db.closeDatabase();
        }
        logger.writeLine("ActualizarPerimetroANoActivos 1");
    }


    /**
     * Like every log wrapper below, it passes the message unchanged to writeLine with no prefix or
     * level, so logError and logDebug produce identical lines.
     */
    public static void logMessage(FileLogger logger, String message) {
        logger.writeLine(message);
    }

    public static void logText(FileLogger logger, String message) {
        logger.writeLine(message);
    }

    /**
     * This and the other two deactivate wrappers depend on the receiver's context and logger
     * fields already being set.
     */
    public static void deactivatePerimetros(clsRecibidorDeReinicios receiver) {
        receiver.deactivatePerimetrosInactive();
    }

    public static void logLine(FileLogger logger, String message) {
        logger.writeLine(message);
    }

    public static void logEntry(FileLogger logger, String message) {
        logger.writeLine(message);
    }

    public static void deactivateAllPerimetros(clsRecibidorDeReinicios receiver) {
        receiver.deactivatePerimetrosInactive();
    }

    public static void logNotice(FileLogger logger, String message) {
        logger.writeLine(message);
    }

    public static void logInfo(FileLogger logger, String message) {
        logger.writeLine(message);
    }

    public static void deactivatePerimetrosNow(clsRecibidorDeReinicios receiver) {
        receiver.deactivatePerimetrosInactive();
    }

    public static void logWarning(FileLogger logger, String message) {
        logger.writeLine(message);
    }

    public static void logDebug(FileLogger logger, String message) {
        logger.writeLine(message);
    }

    public static void logStatus(FileLogger logger, String message) {
        logger.writeLine(message);
    }

    public static void logEvent(FileLogger logger, String message) {
        logger.writeLine(message);
    }

    public static void logRecord(FileLogger logger, String message) {
        logger.writeLine(message);
    }

    public static void logTrace(FileLogger logger, String message) {
        logger.writeLine(message);
    }

    public static void logError(FileLogger logger, String message) {
        logger.writeLine(message);
    }

    public static void logDetail(FileLogger logger, String message) {
        logger.writeLine(message);
    }

    public static void logSummary(FileLogger logger, String message) {
        logger.writeLine(message);
    }

    /**
     * Forwards to AudioManager.adjustStreamVolume; direction is an AudioManager ADJUST_ constant,
     * not an index.
     */
    public static void adjustStreamVolume1(AudioManager manager, int streamType, int direction, int flags) {
        manager.adjustStreamVolume(streamType, direction, flags);
    }

    public static void adjustStreamVolume2(AudioManager manager, int streamType, int direction, int flags) {
        manager.adjustStreamVolume(streamType, direction, flags);
    }

    /**
     * Returns the same builder, so the append wrappers can be chained.
     */
    public static StringBuilder append1(StringBuilder builder, String s) {
        return builder.append(s);
    }

    public static StringBuilder append2(StringBuilder builder, String s) {
        return builder.append(s);
    }

    public static StringBuilder append3(StringBuilder builder, String s) {
        return builder.append(s);
    }

    public static StringBuilder append4(StringBuilder builder, String s) {
        return builder.append(s);
    }

    public static StringBuilder append5(StringBuilder builder, String s) {
        return builder.append(s);
    }

    public static StringBuilder append6(StringBuilder builder, String s) {
        return builder.append(s);
    }

    public static StringBuilder append7(StringBuilder builder, String s) {
        return builder.append(s);
    }

    public static StringBuilder append8(StringBuilder builder, String s) {
        return builder.append(s);
    }

    public static StringBuilder append9(StringBuilder builder, String s) {
        return builder.append(s);
    }

    public static StringBuilder append10(StringBuilder builder, String s) {
        return builder.append(s);
    }

    public static StringBuilder append11(StringBuilder builder, String s) {
        return builder.append(s);
    }

    public static StringBuilder append12(StringBuilder builder, String s) {
        return builder.append(s);
    }

    /**
     * Despite its name, it calls writeNewLine rather than any flush.
     */
    public static void flushLog(FileLogger logger) {
        logger.writeNewLine();
    }

    /**
     * Throws if s is null; a null o simply gives false.
     */
    public static boolean equals1(String s, Object o) {
        return s.equals(o);
    }

    public static boolean equals2(String s, Object o) {
        return s.equals(o);
    }

    public static boolean equals3(String s, Object o) {
        return s.equals(o);
    }

    public static boolean equals4(String s, Object o) {
        return s.equals(o);
    }

    public static boolean equals5(String s, Object o) {
        return s.equals(o);
    }

    public static boolean equals6(String s, Object o) {
        return s.equals(o);
    }

    /**
     * May return null when the intent carries no action.
     */
    public static String getAction1(Intent intent) {
        return intent.getAction();
    }

    public static String getAction2(Intent intent) {
        return intent.getAction();
    }

    public static String getAction3(Intent intent) {
        return intent.getAction();
    }

    public static String getAction4(Intent intent) {
        return intent.getAction();
    }

    public static String getAction5(Intent intent) {
        return intent.getAction();
    }

    public static String getAction6(Intent intent) {
        return intent.getAction();
    }

    public static String getAction7(Intent intent) {
        return intent.getAction();
    }

    public static String getAction8(Intent intent) {
        return intent.getAction();
    }

    public static String getAction9(Intent intent) {
        return intent.getAction();
    }

    /**
     * Returns Object, so callers cast it, as onReceive does to AudioManager.
     */
    public static Object getSystemService(Context context, String s) {
        return context.getSystemService(s);
    }

    /**
     * index must lie between the stream's minimum and maximum volume; 0 is the value onReceive
     * uses.
     */
    public static void setStreamVolume1(AudioManager manager, int streamType, int index, int flags) {
        manager.setStreamVolume(streamType, index, flags);
    }

    public static void setStreamVolume2(AudioManager manager, int streamType, int index, int flags) {
        manager.setStreamVolume(streamType, index, flags);
    }

    /**
     * Returns null when the service cannot be found.
     */
    public static ComponentName startForegroundService1(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }

    public static ComponentName startForegroundService2(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }

    public static ComponentName startForegroundService3(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }

    public static String toString1(StringBuilder builder) {
        return builder.toString();
    }

    public static String toString2(StringBuilder builder) {
        return builder.toString();
    }

    /**
     * The Object variants throw on a null argument; the StringBuilder ones return the builder's
     * current contents.
     */
    public static String toString3(Object o) {
        return o.toString();
    }

    public static String toString4(StringBuilder builder) {
        return builder.toString();
    }

    public static String toString5(Object o) {
        return o.toString();
    }

    public static String toString6(StringBuilder builder) {
        return builder.toString();
    }

    public static String toString7(Object o) {
        return o.toString();
    }

    public static String toString8(StringBuilder builder) {
        return builder.toString();
    }

    public static String toString9(Object o) {
        return o.toString();
    }

    public static String toString10(StringBuilder builder) {
        return builder.toString();
    }
}
