/*
 * Turns device state-change events (Wifi, Bluetooth, power, headphones, geofence, nearby Wifi)
 * into actions by running every task whose stored rules match the current state. processIntent
 * reads the event from the intent and stops early on a 2-second repeat, on a pending timed
 * profile, on a missing active profile, or on a profile that disallows tasks; otherwise it
 * dispatches to one handle*Rule method. Each handler loads the current-state row with
 * loadCurrentState, gets candidate task ids from getTasksForState, and hands both to processTasks,
 * which checks every rule row of each candidate and then runs the matches. Sentinel profile ids
 * route a match to quick settings, the automatic calendar, reminders or app launching; any other
 * id activates a sound profile. The fields event, state, extra, extra2, waitSeconds, settings,
 * logger and currentProfile are set per intent in processIntent and read by the handlers, so the
 * handlers depend on processIntent having run first.
 */
package orion.soft;

import app.resources.AppStrings;

import Y2.rGx.hWgnsQQcc;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.adapter.lhuC.MHvSpWITBlRC;

import com.bumptech.glide.load.data.WxJQ.EUOwOYlI;
import com.google.api.client.auth.openidconnect.Qkuv.fGkKvRlbBPQg;

import java.util.ArrayList;
import java.util.Calendar;

import app.strings.StringConstants;

import org.apache.http.client.utils.strings.ClientUtilStrings;
import org.apache.http.conn.ssl.zEn.syRabAIz;
import org.apache.http.impl.bootstrap.rD.DpuanNLjJUFG;

import q1.jOQ.PINjOvirBFHIif;

import s0.JrD.GPhSQpQcNAHa;

/**
 * Work reaches this JobIntentService through enqueueJob and arrives in onHandleWork on a
 * background thread, so database queries, sleeps and wake-lock waits here do not block the UI;
 * toasts are posted back to a looper thread.
 */
public class clsJobIntentServiceEstadoActual extends JobIntentService {
    /**
     * Pairs a matched task id with the profile id read from its rule rows; processTasks collects
     * these and runs them after all rules are checked, and findMatchingTask returns one.
     */
    class TaskProfile {
        public int taskId;
        public int profileId;

        @Override
        public String toString() {
            String sTemp;
            // Gives log text such as "iTarea=12, iPerfil=5" for the lines written before each
            // matched task runs.
            sTemp = "iTarea=" + taskId + ", iPerfil=" + profileId;
            return sTemp;
        } // public String toString()
    }  // class TaskProfile {

    /**
     * Snapshot of the current-state row filled by loadCurrentState; each integer state is compared
     * with the iEstadoOnOff of rule rows, and each name with the rule text ignoring case.
     */
    static class CurrentStateData {
        public int wifiState;
        public String wifiName;
        public int bluetoothState;
        public String bluetoothName;
        public int powerState;
        public String powerName;
        /**
         * geofenceState is the on/off value for the perimeter, while geofenceId is the perimeter
         * number that rules hold as decimal text.
         */
        public int geofenceState;
        public int headphonesState;
        public int geofenceId;
    }  // class CurrentStateData {

    /**
     * For event 5, extra holds the perimeter number parsed with Integer.parseInt; for event 6,
     * extra and extra2 each hold a "##"-separated list of network names, handled with states 0 and
     * 1 respectively.
     */
    public String extra, extra2;
    /**
     * All three come from intent extras with -1 as the default, so a missing iSegundosEspera
     * leaves waitSeconds at -1 and handleWifiRule runs its rules without waiting.
     */
    public int event, state, waitSeconds;
    public Context appContext;
    /**
     * Loaded at the start of processIntent; getTasksForState, processTasks and
     * activateAutoCalendar dereference it without a null check.
     */
    public Preferences settings = null;
    /**
     * Created anew for each intent in processIntent; isInTimeLimit creates one itself if it is
     * still null, and findMatchingTask checks for null before each write.
     */
    public FileLogger logger;

    /**
     * Returns the first task, in array order, whose rule rows all hold for the current state, or
     * null if none does. Unlike processTasks it checks each time-limit row on its own, so a task
     * with two time rows needs both windows to hold here, while rows of event 6 and 8 always pass.
     * handleWifiRule uses it only to decide whether waiting for a reconnection is worth it.
     */
    private TaskProfile findMatchingTask(CurrentStateData oEstadoActual,
                                         int[] aiTareas) {
        int iTask, iTware;
        int iEvento, iEstadoOnOff, iPerfil, iAux1, iAux2;
        String sTexto, sNombre;
        WidgetDatabase db;
        Cursor c;
        boolean fires;
        TaskProfile oPerfilYTarea;

        // One database handle serves every candidate task and is closed on both return paths.
        db = new WidgetDatabase(this);

        for (iTask = 0; iTask < aiTareas.length; iTask++) {
            iTware = aiTareas[iTask];

            // The id comes from an int array, so the concatenated SQL holds only digits and a
            // sign.
            c = db.query("SELECT * FROM tbEstadoTarea WHERE iTarea=" + iTware);

            // A failed query skips this task rather than aborting the whole search.
            if (c == null) continue;

            // A task without rule rows can never fire, so it is skipped.
            if (c.getCount() == 0) {
                c.close();
                continue;
            }

            c.moveToFirst();

            // Starts true and can only be cleared; the "fires &&" in the loop condition stops
            // reading rows at the first one that fails.
            fires = true;

            do {
                // Ahora tenemos los eventos (ultima fila de la regla) que deben ocurrir para ejecutar la tarea. Vemos si coinciden:
                iEvento = c.getInt(c.getColumnIndexOrThrow("iEvento"));
                iEstadoOnOff = c.getInt(c.getColumnIndexOrThrow("iEstadoOnOff"));
                sTexto = c.getString(c.getColumnIndexOrThrow("sTexto"));
                iPerfil = c.getInt(c.getColumnIndexOrThrow("iPerfil"));
                iAux1 = c.getInt(c.getColumnIndexOrThrow("iAux1"));
                iAux2 = c.getInt(c.getColumnIndexOrThrow("iAux2"));
                sNombre = c.getString(c.getColumnIndexOrThrow(EUOwOYlI.XFjPSxetlRGFy));

                if (logger != null)
                    logger.writeLine("iEvento=" + iEvento +
                            ", iEstadoOnOff=" + iEstadoOnOff + ", sNombre='" + sNombre +
                            "', sTexto='" + sTexto + "', iPerfil=" + iPerfil + ", iAux1=" + iAux1 +
                            ", iAux2=" + iAux2);

                // Event codes follow eventName: 1 Wifi, 2 Bluetooth, 3 Power, 4 Headphones, 5
                // Geofence, 6 NearbyWifi, 7 TimeLimit, 8 profile; any other code shows a toast and
                // fails the task.
                switch (iEvento) {
                    case 1: // Wifi
                        // Both the on/off state and the network name must agree; for example a
                        // rule naming "HomeNet" matches a current name of "homenet" because case
                        // is ignored.
                        if (iEstadoOnOff != oEstadoActual.wifiState) {
                            fires = false;
                            break;
                        }

                        // Si el estado coincide, tambien habra que compararlo el nombre de la Wifi:
                        if (!sNombre.equalsIgnoreCase(oEstadoActual.wifiName)) {
                            if (logger != null)
                                logger.writeLine("No match: '" + sNombre + "' vs '" + oEstadoActual.wifiName + "'");
                            fires = false;
                            break;
                        }

                        break;

                    case 2: // Bluetooth
                        if (iEstadoOnOff != oEstadoActual.bluetoothState) {
                            fires = false;
                            break;
                        }

                        // Si el estado coincide, tambien habra que compararlo el nombre del Bluetooth:
                        if (!sNombre.equalsIgnoreCase(oEstadoActual.bluetoothName)) {
                            if (logger != null)
                                logger.writeLine("No match: '" + sNombre + "' vs '" + oEstadoActual.bluetoothName + "'");
                            fires = false;
                            break;
                        }

                        break;

                    case 3: // Power
                        if (iEstadoOnOff != oEstadoActual.powerState) {
                            fires = false;
                            break;
                        }

                        // Si el estado coincide, tambien habra que compararlo el nombre de la sAlimenacion (fuente de alimentacion):
                        if (!sNombre.equalsIgnoreCase(oEstadoActual.powerName)) {
                            if (logger != null)
                                logger.writeLine("No match: '" + sNombre + "' vs '" + oEstadoActual.powerName + "'");
                            fires = false;
                            break;
                        }
                        break;
                    case 4: // Headphones
                        if (iEstadoOnOff != oEstadoActual.headphonesState) {
                            fires = false;
                            break;
                        }
                        break;

                    case 5: // Geofence
                        // The perimeter number is turned into decimal text before comparing, so a
                        // rule holding "7" matches perimeter 7 but "07" does not.
                        if (iEstadoOnOff != oEstadoActual.geofenceState) {
                            fires = false;
                            break;
                        }

                        // Si el estado coincide, tambien habra que comparar el nombre del Perimetro:
                        if (!sNombre.equalsIgnoreCase("" + oEstadoActual.geofenceId)) {
                            if (logger != null)
                                logger.writeLine("No match: '" + sNombre + "' vs '" + oEstadoActual.geofenceId + "'");
                            fires = false;
                            break;
                        }

                        break;

                    // A nearby-Wifi row adds no condition in this check.
                    case 6: // NearbyWifi
                        break;

                    case 7: // TimeLimit
                        // Each time-limit row must hold on its own here; see isInTimeLimit for how
                        // the day mask and window are read.
                        if (!isInTimeLimit(sNombre, iAux1, iAux2)) {
                            fires = false;
                            break;
                        }
                        break;

                    // A profile row adds no condition in this check.
                    case 8: // Perfil
                        break;

                    default:
                        showToast("Evento no conocido en ObtenerPerfilDeUnEstado()");
                        fires = false;
                        break;
                } // switch (iEvento)
            }
            while (fires && c.moveToNext()); // do

            // iPerfil still holds the value from the last row read, which for a task that fires is
            // its final rule row.
            if (fires) {
                c.close();

                // The database is closed here because the return skips the close after the loop.
                db.closeDatabase();

                oPerfilYTarea = new TaskProfile();

                oPerfilYTarea.profileId = iPerfil;
                oPerfilYTarea.taskId = aiTareas[iTask];

                return oPerfilYTarea;
            }

            c.close();
        }

        // Reached only when no candidate fired, including when aiTareas is empty.
        db.closeDatabase();

        return null;
    }

    /**
     * Returns, ordered by iTarea, the ids of tasks that have a rule row with exactly this event
     * and on/off state and whose sAux1 equals sCondicion ignoring case, since both sides are
     * upper-cased. A failed query or no match gives an empty array, and both also dump the whole
     * rule table to the log when saveLog is set.
     */
    private int[] getTasksForState(int iEvento, int iEstado, String sCondicion) {
        Cursor c;
        int[] aiTareas;
        int iFila;
        WidgetDatabase db;

        // The condition is logged before quoting, so the log shows the name as it came from the
        // current state.
        logger.writeLine("ObtenerTareasDeUnEstado 1 (iEvento=" + eventName(iEvento) +
                ", iEstadoOnOff=" + iEstado + ", sNombre='" + sCondicion + "')");

        // Doubling single quotes keeps the name inside the SQL string literal: a network called
        // O'Brien becomes O''Brien in the query and still compares equal to the stored value.
        sCondicion = sCondicion.replace("'", "''");
        db = new WidgetDatabase(this);

        // Obtenemos todas las reglas que encajen con el estado:
        c = db.query("SELECT iTarea, sDescripcion FROM tbEstadoTarea " +
                "WHERE iEvento=" + iEvento + " AND iEstadoOnOff=" + iEstado + " AND UPPER(sAux1)='" +
                sCondicion.toUpperCase() + "' ORDER BY iTarea");
        // On a failed query the database's own error text is shown as a toast before returning no
        // tasks.
        if (c == null) {
            showToast(db.getErrorMessage());
            db.closeDatabase();
            if (settings.saveLog)
                logTaskStates();
            return new int[0];
        }

        if (c.getCount() == 0) {
            c.close();
            db.closeDatabase();
            if (settings.saveLog)
                logTaskStates();
            return new int[0];
        }

        // The array is sized from the row count before filling, so iFila stays within bounds
        // across the do-while.
        aiTareas = new int[c.getCount()];

        c.moveToFirst();

        iFila = 0;
        do {
            logger.writeLine("Coincide tarea " + c.getInt(0) +
                    DpuanNLjJUFG.aQimXqTxzvvehro + c.getString(1) + "'");

            // Column 0 is iTarea because it is the first column selected.
            aiTareas[iFila++] = c.getInt(0);
        }
        while (c.moveToNext());

        c.close();

        db.closeDatabase();

        return aiTareas;
    }

    /**
     * Reads the first row of the current-state table into a new CurrentStateData. It returns null
     * when the query fails, when moveToFirst fails, or when the table is empty; in the empty case
     * it first inserts a default row with key 1, zero states and empty names, so only the next
     * call returns data. Every handler treats null as having nothing to do.
     */
    CurrentStateData loadCurrentState() {
        CurrentStateData oEstadoActualDatos;
        WidgetDatabase db;
        Cursor c;

        db = new WidgetDatabase(this);

        // The query text comes from a constant; only its first row is read below.
        c = db.query(PINjOvirBFHIif.VnkW);
        if (c == null) {
            db.closeDatabase();
            return null;
        }

        if (c.getCount() == 0) {
            db.execSql("INSERT INTO tbEstadoActual " +
                    "(iKey, iEstadoWifi, sWifi, iEstadoAlimentacion, iEstadoBluetooth, sBluetooth) "
                    + "VALUES (1, 0, '', 0, 0, '')");
            c.close();
            db.closeDatabase();
            return null;
        }

        if (!c.moveToFirst()) {
            c.close();
            c.close();
            db.closeDatabase();
            return null;
        }

        oEstadoActualDatos = new CurrentStateData();

        // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, so every
        // column read here must exist in the query result.
        oEstadoActualDatos.wifiState = c.getInt(c.getColumnIndexOrThrow("iEstadoWifi"));
        oEstadoActualDatos.wifiName = c.getString(c.getColumnIndexOrThrow("sWifi"));

        oEstadoActualDatos.powerState = c.getInt(c.getColumnIndexOrThrow("iEstadoAlimentacion"));
        oEstadoActualDatos.powerName = c.getString(c.getColumnIndexOrThrow("sAlimentacion"));

        oEstadoActualDatos.bluetoothState = c.getInt(c.getColumnIndexOrThrow("iEstadoBluetooth"));
        oEstadoActualDatos.bluetoothName = c.getString(c.getColumnIndexOrThrow("sBluetooth"));
        oEstadoActualDatos.headphonesState = c.getInt(c.getColumnIndexOrThrow("iEstadoAuricular"));

        oEstadoActualDatos.geofenceState = c.getInt(c.getColumnIndexOrThrow("iEstadoPerimetro"));
        oEstadoActualDatos.geofenceId = c.getInt(c.getColumnIndexOrThrow("iPerimetro"));

        c.close();
        db.closeDatabase();

        return oEstadoActualDatos;
    }

    /**
     * Checks each candidate task in two passes over its rule rows, then runs the matches. In the
     * first pass every state row (events 1 to 5) must hold, row 6 passes, and rows 7 and 8 only
     * raise flags. If a flag is raised, a later pass requires at least one time row to hold and at
     * least one profile row to name the active profile. For example, rows Wifi on "Home", time
     * 0800–1200 and time 1800–2200 match at 19:00 with Home connected, because the second window
     * holds.
     */
    private void processTasks(CurrentStateData oEstadoActualDatos, int[] aiTareas) {
        int iTask;
        int iTware;
        int iEvento, iEstadoOnOff, iPerfil, iAux1, iAux2;
        String sTexto, sAux1;
        String sSuffix;
        WidgetDatabase db;
        Cursor c;
        boolean match, coincideHoraria, coincidePerfil;
        TaskProfile oPerfilYTarea;
        ArrayList<TaskProfile> aoTareas;
        SoundProfile oPerfil;

        // Matches are gathered first and run only after the rule database has been closed.
        aoTareas = new ArrayList<TaskProfile>();

        db = new WidgetDatabase(this);

        logger.writeLine("Recorremos cada una de las tareas que nos pasan y vemos cuales de ellas encajan con el estado actual:");

        // A constant appended to several "No match" and activation log lines.
        sSuffix = StringConstants.apostropheC;

        for (iTask = 0; iTask < aiTareas.length; iTask++) {
            iTware = aiTareas[iTask];

            logger.writeLine("*** Tarea " + iTware + ":");

            c = db.query("SELECT * FROM tbEstadoTarea WHERE iTarea=" + iTware);

            if (c == null) continue;

            if (c.getCount() == 0) {
                c.close();
                continue;
            }

            c.moveToFirst();

            // match can only be cleared in the first pass; the two flags record whether any time
            // or profile rows exist, to be checked afterwards.
            match = true;
            coincideHoraria = false;
            coincidePerfil = false;

            do {
                // Ahora tenemos los eventos (ultima fila de la regla) que deben ocurrir para ejecutar la tarea. Vemos si coinciden:
                iEvento = c.getInt(c.getColumnIndexOrThrow("iEvento"));
                // The on/off column name comes from a constant; it is read the same way as the
                // other columns.
                iEstadoOnOff = c.getInt(c.getColumnIndexOrThrow(AppStrings.estadoOnOffKey));
                sTexto = c.getString(c.getColumnIndexOrThrow("sTexto"));
                iPerfil = c.getInt(c.getColumnIndexOrThrow("iPerfil"));
                iAux1 = c.getInt(c.getColumnIndexOrThrow("iAux1"));
                iAux2 = c.getInt(c.getColumnIndexOrThrow("iAux2"));
                sAux1 = c.getString(c.getColumnIndexOrThrow("sAux1"));

                // CurrentStateDb helpers turn the event code and state into readable text for the
                // log only.
                logger.writeLine("iEvento=" + CurrentStateDb.getEnglishTypeName(iEvento) +
                        ", iEstadoOnOff=" + CurrentStateDb.getEnglishState(iEvento, iEstadoOnOff) + ", sNombre='" + sAux1 +
                        "', sTexto='" + sTexto + "', iPerfil=" + iPerfil + ", iAux1=" + iAux1 +
                        ", iAux2=" + iAux2);

                switch (iEvento) {
                    case 1: // Wifi
                        if (iEstadoOnOff != oEstadoActualDatos.wifiState) {
                            match = false;
                            break;
                        }

                        // Si el estado coincide, tambien habra que compararlo el sAux1 de la Wifi:
                        if (!sAux1.equalsIgnoreCase(oEstadoActualDatos.wifiName)) {
                            if (logger != null)
                                logger.writeLine("No match: '" + sAux1 + "' vs '" + oEstadoActualDatos.wifiName + sSuffix);
                            match = false;
                            break;
                        }

                        break;

                    case 2: // Bluetooth
                        if (iEstadoOnOff != oEstadoActualDatos.bluetoothState) {
                            match = false;
                            break;
                        }

                        // Si el estado coincide, tambien habra que compararlo el sAux1 del Bluetooth:
                        if (!sAux1.equalsIgnoreCase(oEstadoActualDatos.bluetoothName)) {
                            if (logger != null)
                                logger.writeLine("No match: '" + sAux1 + "' vs '" + oEstadoActualDatos.bluetoothName + sSuffix);
                            match = false;
                            break;
                        }

                        break;

                    case 3: // Power
                        if (iEstadoOnOff != oEstadoActualDatos.powerState) {
                            match = false;
                            break;
                        }

                        // Si el estado coincide, tambien habra que compararlo el sAux1 de la sAlimenacion (fuente de alimentacion):
                        if (!sAux1.equalsIgnoreCase(oEstadoActualDatos.powerName)) {
                            if (logger != null)
                                logger.writeLine("No match: '" + sAux1 + "' vs '" + oEstadoActualDatos.powerName + sSuffix);
                            match = false;
                            break;
                        }

                        break;

                    case 4: // Headphones
                        if (iEstadoOnOff != oEstadoActualDatos.headphonesState) {
                            match = false;
                            break;
                        }
                        break;

                    case 5: // Geofence
                        if (iEstadoOnOff != oEstadoActualDatos.geofenceState) {
                            match = false;
                            break;
                        }

                        // Si el estado coincide, tambien habra que comparar el sAux1 del Perimetro:
                        if (!sAux1.equalsIgnoreCase("" + oEstadoActualDatos.geofenceId)) {
                            if (logger != null)
                                logger.writeLine("No match: '" + sAux1 + "' vs '" + oEstadoActualDatos.geofenceId + sSuffix);
                            match = false;
                            break;
                        }

                        break;

                    case 6: // NearbyWifi
                        break;

                    case 7: // TimeLimit
                        // Time rows are only noted here; deferring them lets several time rows act
                        // as alternatives, any one of which is enough.
                        coincideHoraria = true;
                        break;

                    case 8: // Perfil
                        // Profile rows are likewise deferred so that any one of them naming the
                        // active profile is enough.
                        coincidePerfil = true;
                        break;

                    default:
                        showToast(ClientUtilStrings.unknownEventMessage);
                        match = false;
                        break;
                } // switch (iEvento)
            } while (match && c.moveToNext()); // do

            // A failed state row ends this task at once; the time and profile checks are skipped.
            if (!match) {
                c.close();
                continue;
            }

            if (coincideHoraria) {
                logger.writeLine("Comprobando limitación horaria");

                // Reset before the rescan so the flag ends true only if some time row actually
                // holds.
                coincideHoraria = false;

                // The first pass left the cursor past its last row, so it is rewound before
                // reading the time rows.
                c.moveToFirst();

                do {
                    iEvento = c.getInt(c.getColumnIndexOrThrow("iEvento"));

                    if (iEvento == 7) {
                        iAux1 = c.getInt(c.getColumnIndexOrThrow("iAux1"));
                        iAux2 = c.getInt(c.getColumnIndexOrThrow("iAux2"));
                        sAux1 = c.getString(c.getColumnIndexOrThrow("sAux1"));

                        logger.writeLine("sAux1='" + sAux1 + "', iAux1=" + iAux1 + ", iAux2=" + iAux2);
                        if (isInTimeLimit(sAux1, iAux1, iAux2)) {
                            logger.writeLine("Dentro de horario");
                            coincideHoraria = true;
                            // This break leaves the do-while, since no switch encloses it here, so
                            // the first window that holds ends the scan.
                            break;
                        } else logger.writeLine("Fuera de horario");
                    }
                } while (c.moveToNext());

                if (!coincideHoraria) {
                    logger.writeLine("Ningún evento cumple el horario");
                    match = false;
                }
            }  // if (coincideHoraria)

            // currentProfile is set and non-null by the time processTasks runs, because
            // processIntent returns early when it cannot load an active profile.
            if (coincidePerfil) {
                logger.writeLine("Comprobando limitación por perfil. El id del perfil actual es " +
                        currentProfile.profileId + " (" + currentProfile.profileName + ")");

                coincidePerfil = false;

                c.moveToFirst();

                do {
                    iEvento = c.getInt(c.getColumnIndexOrThrow("iEvento"));

                    if (iEvento == 8) {
                        iAux1 = c.getInt(c.getColumnIndexOrThrow("iAux1"));

                        logger.writeLine("iAux1=" + iAux1);
                        // A profile row holds when its iAux1 equals the id of the profile that is
                        // active now.
                        if (currentProfile.profileId == iAux1) {
                            logger.writeLine("Este perfil se cumple");
                            coincidePerfil = true;
                            break;
                        } else logger.writeLine("No cumple este perfil");
                    }
                } while (c.moveToNext());

                if (!coincidePerfil) {
                    logger.writeLine("Ningún evento cumple el perfil");
                    match = false;
                }
            }  // if (coincidePerfil)

            // The cursor is closed only after both rescans, which need to rewind it.
            c.close();

            if (match) {
                logger.writeLine("Encaja todo");

                oPerfilYTarea = new TaskProfile();

                // The rescans reread iAux1, iAux2 and sAux1 but not iPerfil, so this is still the
                // value from the first pass's last row.
                oPerfilYTarea.profileId = iPerfil;
                oPerfilYTarea.taskId = aiTareas[iTask];

                aoTareas.add(oPerfilYTarea);
            }
        }

        db.closeDatabase();

        if (aoTareas.size() == 0) {
            logger.writeLine("No hay tareas que ejecutar.");
        } else {
            logger.writeLine("*** Hay " + aoTareas.size() + " tarea/s que ejecutar:");

            // Matched tasks run one after another in the order of aiTareas, which getTasksForState
            // sorts by iTarea.
            for (TaskProfile tp : aoTareas) {
                logger.writeNewLine();
                logger.writeLine("oPerfilYTarea: " + tp.toString());

                // Ejecutamos el perfil de una tarea:
                if (tp.profileId == -2147483646) { // Ajustes rapidos
                    activateQuickSettings(tp.taskId);
                } else if (tp.profileId == -2147483647) // Calendario automático
                {
                    activateAutoCalendar();
                } else if (tp.profileId == -2147483645) { // Mostrar recordatorio
                    showRemindersForTask(tp.taskId);
                } else if (tp.profileId == -2147483644) { // EjecutarApp
                    executeAppsForTask(tp.taskId);
                } else {
                    oPerfil = new SoundProfile();

                    // loadProfile returning false means no profile has this id, so a toast is
                    // shown and nothing is activated.
                    if (!oPerfil.loadProfile(this, tp.profileId)) {
                        logger.writeLine("Profile " + tp.profileId + " does NOT exist");
                        SoundProfileHelper.showLongToast(this, "Profile " + tp.profileId + " does NOT exist");
                    } else if (oPerfil.profileId == settings.getProfileActivated()) {
                        logger.writeLine("Profile '" + oPerfil.profileName + "' was already activated");
                    } else {
                        logger.writeLine("Activating profile " + oPerfil.profileId + ": '" + oPerfil.profileName + sSuffix);

                        oPerfil.activateProfileSync(this,
                                settings, "",
                                false, true, -1, null,
                                false, true, 3,
                                false, null, true);

                        // Pequeño retardo tras activar el perfil:
                        logger.writeLine("Activated. Sleeping...");
                        // SoundProfileHelper.sleep(1000) runs after each activation, so the next
                        // matched task starts only after this pause.
                        SoundProfileHelper.sleep(1000);
                        logger.writeLine("Fin de sleep");
                    }
                }
            }
        }
    }

    /**
     * Writes every row of the rule table, ordered by task, to the log as one line each;
     * getTasksForState calls it when it finds no task and saveLog is on.
     */
    private void logTaskStates() {
        String sTexto, sLineaAList;
        WidgetDatabase db;
        Cursor c;

        logger.writeLine("\n\ntbEstadoTarea");

        db = new WidgetDatabase(this);

        c = db.query("SELECT * FROM tbEstadoTarea ORDER BY iTarea");
        if (c == null) {
            db.closeDatabase();
            logger.writeLine(StringConstants.nullCheckMessage);
            return;
        }

        if (c.getCount() == 0) {
            c.close();
            db.closeDatabase();
            logger.writeLine("No hay datos\n\n");
            return;
        }

        c.moveToFirst();

        do {
            // Each line begins with the AppStrings.tareaKey prefix, and the event code is written
            // through eventName.
            sLineaAList = AppStrings.tareaKey + c.getInt(c.getColumnIndexOrThrow("iTarea")) +
                    ", sDescripcion='" + c.getString(c.getColumnIndexOrThrow("sDescripcion")) +
                    "', iEvento='" + eventName(c.getInt(c.getColumnIndexOrThrow("iEvento"))) +
                    "', iEstadoOnOff='" + c.getInt(c.getColumnIndexOrThrow("iEstadoOnOff")) +
                    "', iPerfil='" + c.getInt(c.getColumnIndexOrThrow("iPerfil")) +
                    "', sTexto='" + c.getString(c.getColumnIndexOrThrow("sTexto")) +
                    "', sAux1='" + c.getString(c.getColumnIndexOrThrow("sAux1")) +
                    "', iAux1='" + c.getInt(c.getColumnIndexOrThrow("iAux1")) +
                    "', sAux2='" + c.getString(c.getColumnIndexOrThrow("sAux2")) +
                    "', iAux2='" + c.getInt(c.getColumnIndexOrThrow("iAux2")) +
                    "', ";

            sTexto = sLineaAList;
            sTexto += "\n";

            logger.writeText(sTexto);
        } while (c.moveToNext());

        c.close();

        db.closeDatabase();

        logger.writeText("fin\n\n");
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the service; showToastOnMain
     * posts to it.
     */
    public final Handler handler = new Handler();
    /**
     * Builds a main-looper Handler on each call so a long toast can be shown even though the
     * caller runs on the worker thread.
     */
    public void showToast(final String text) {
        Handler h = new Handler(Looper.getMainLooper());

        h.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(clsJobIntentServiceEstadoActual.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Holds the text of the last unavailable-app or launch-error message from executeApps.
     */
    public String lastMessage;
    /**
     * Set in processIntent from clsServicio.oPerfilActivo or loaded from settings, and read by
     * processTasks for profile rows.
     */
    public SoundProfile currentProfile = null;

    /**
     * Handles one intent. The early returns run in a fixed order: null intent, an event under 2 s
     * after the stored time, a pending timed profile, no loadable active profile, and a profile
     * that disallows tasks. Only an intent passing all of them reaches a handler. Each message
     * counter is reset to 0 once its check passes, so its toast reappears after the next streak of
     * cancellations.
     */
    protected void processIntent(Intent oIntent) {
        int messageCount;

        appContext = getApplicationContext();

        settings = clsServicio.getPreferences(this);

        // A new logger per intent writes to the task log file; the banner lines mark where each
        // event starts.
        logger = new FileLogger(this, "Tasker.txt");
        logger.writeNewLine();
        logger.writeLine("*************************************************************");
        logger.writeLine("clsJobIntentServiceEstadoActual.onHandleIntent()");

        if (oIntent == null) {
            logger.writeLine("intent==null");
            return;
        }

        // A missing extra leaves -1 for the ints, which matches no case in the dispatch switch,
        // and null for sExtra.
        event = oIntent.getIntExtra("iEvento", -1);
        state = oIntent.getIntExtra("iEstado", -1);
        extra = oIntent.getStringExtra("sExtra");
        waitSeconds = oIntent.getIntExtra("iSegundosEspera", -1);

        logger.writeLine("iEvento=" + eventName(event) + ", iEstado=" + state + ", sExtra=" + extra + ", iSegundosEspera=" + waitSeconds);

        long lastEventMillis, eventInterval;
        lastEventMillis = settings.getStoredMillis();
        // For example, a stored time of 10 000 ms and a current time of 11 500 ms give an interval
        // of 1500, under 2000, so the event is dropped; this method reads the stored time but
        // never updates it.
        eventInterval = System.currentTimeMillis() - lastEventMillis;
        if (eventInterval < 2000) {
            logger.writeLine("Event canceled because only has happened " + eventInterval + " ms.");
            if (settings.saveLog) {
                SoundProfileHelper.showLongToast(appContext, "Event canceled because only has happened " + eventInterval + " ms.");
            }
            return;
        }

        logger.writeLine("Last event: " + eventInterval + " ms.");

        int indicator = settings.getNextProfile();
        logger.writeLine(fGkKvRlbBPQg.uowamQH + indicator);
        // A next profile (positive, or -2147483647 for the scheduler) is stored only while a timed
        // profile is on, so events stop here until it ends.
        if (indicator > 0 || indicator == -2147483647) {
            // Counts consecutive events cancelled by a timed profile; the toast appears only while
            // the count is 1 or 2, so the third and later cancellations in a row are only logged.
            messageCount = PreferenceHelper.readInt(appContext,
                    "iMensajeCanceladoMostradoPorPerfilTemporizado", 0);

            messageCount++;

            PreferenceHelper.storeInt(appContext,
                    "iMensajeCanceladoMostradoPorPerfilTemporizado", messageCount);

            logger.writeLine("Location Tasks canceled temporarily because profile has been temporized (" + messageCount + ")");

            if (messageCount <= 2) {
                showToastOnMain(this.getString(R.string.LocationTasksCanceledDueToTimedProfile)
                        + "\n" + messageCount);
            }

            return;
        }

        // An event that gets past the timed-profile check resets that counter, so the next
        // cancellation streak shows its toast again.
        PreferenceHelper.storeInt(appContext,
                "iMensajeCanceladoMostradoPorPerfilTemporizado", 0);

        // Reuses the profile cached in clsServicio; when the cache is empty, the profile id saved
        // in settings is loaded and stored back so later intents reuse it.
        currentProfile = clsServicio.oPerfilActivo;

        if (currentProfile == null) {
            currentProfile = new SoundProfile();

            // A failed load caches null, so the next event tries the load again.
            if (!currentProfile.loadProfile(appContext, settings.getProfileActivated())) {
                currentProfile = null;
            }

            clsServicio.oPerfilActivo = currentProfile;

            if (clsServicio.oPerfilActivo == null) {
                logger.writeLine("clsEstadoActualActivity: oPerfilActual==null");

                if (settings.saveLog) {
                    showToastOnMain("Please, activate a Sound Profile");
                }

                return;
            }
        }

        logger.writeLine("El perfil actual activado ahora mismo es '" + currentProfile.profileName + "'");

        // Same counting as above but under its own key, so toasts about a profile that disallows
        // tasks are also limited to the first two in a row.
        if (!currentProfile.allowLocationTasks) {
            messageCount = PreferenceHelper.readInt(appContext,
                    "iMensajeCanceladoPorNoPermitirLocationTasks", 0);

            messageCount++;

            PreferenceHelper.storeInt(appContext,
                    "iMensajeCanceladoPorNoPermitirLocationTasks", messageCount);

            logger.writeLine("Location Tasks cancelled temporarily because profile doesn't allow LocationTasks (" + messageCount + ")");
            logger.writeLine("Profile is '" + currentProfile.profileName + "'");
            logger.writeNewLine();

            if (messageCount <= 2) {
                showToastOnMain(this.getString(R.string.LocationTasksCanceledDueToProfile) + "\n"
                        + currentProfile.profileName + " " + this.getString(R.string.DoesntAllowTasks)
                        + "\n" + messageCount);
            }

            return;
        }

        PreferenceHelper.storeInt(appContext,
                "iMensajeCanceladoPorNoPermitirLocationTasks", 0);

        // Codes 7 and 8 exist only as rule rows, never as events, so they reach the default branch
        // and only show a toast.
        switch (event) {
            case 1: // Wifi
                handleWifiRule();
                break;
            case 2: // Bluetooth
                handleBluetoothRule();
                break;

            case 3: // Power
                handlePowerRule();
                break;

            case 4: // Headphones
                handleHeadphonesRule();
                break;

            case 5: // Geofence
                // The new perimeter state is stored before the handler runs, so loadCurrentState
                // inside it reads the new values; Integer.parseInt throws NumberFormatException if
                // extra is null or not a number.
                CurrentStateDb.setPerimeterState(this,
                        state, Integer.parseInt(extra));

                handleGeofenceRule();
                break;

            case 6: // NearbyWifi
                // extra2 is read only for this event and holds the names handled with state 1.
                extra2 = oIntent.getStringExtra("sExtra2");
                handleNextWifiRule();
                break;

            default:
                showToastOnMain("Otro evento en clsJobIntentServiceEstadoActual " + event);
                break;
        }
    }

    /**
     * Looks up tasks by the power state and power source name from the state row; the other
     * handlers follow the same load, look-up, process and log pattern with their own event code.
     */
    void handlePowerRule() {
        logger.writeLine("TratarReglaAlimentacion");

        CurrentStateData oEstadoActualDatos;

        oEstadoActualDatos = loadCurrentState();
        if (oEstadoActualDatos == null) {
            logger.writeLine("oEstadoActualDatos == null");
            return;
        }

        processTasks(oEstadoActualDatos,
                getTasksForState(3, oEstadoActualDatos.powerState, oEstadoActualDatos.powerName));

        logger.writeNewLine();
        logger.writeLine("Fin de TratarRegla");
        logger.writeNewLine();
        logger.writeNewLine();
    }

    void handleHeadphonesRule() {
        logger.writeLine("TratarReglaAuricular");

        CurrentStateData oEstadoActualDatos;

        oEstadoActualDatos = loadCurrentState();
        if (oEstadoActualDatos == null) {
            logger.writeLine("oEstadoActualDatos == null");
            return;
        }

        // The empty condition means only rule rows whose sAux1 is an empty string are candidates
        // for a headphones event.
        processTasks(oEstadoActualDatos,
                getTasksForState(4,
                        oEstadoActualDatos.headphonesState, ""));

        logger.writeNewLine();
        logger.writeLine("Fin de TratarRegla");
        logger.writeNewLine();
        logger.writeNewLine();
    }

    void handleBluetoothRule() {
        logger.writeLine("TratarReglaBluetooth");

        CurrentStateData oEstadoActualDatos;

        oEstadoActualDatos = loadCurrentState();
        if (oEstadoActualDatos == null) {
            logger.writeLine("oEstadoActualDatos == null");
            return;
        }

        processTasks(oEstadoActualDatos,
                getTasksForState(2,
                        oEstadoActualDatos.bluetoothState, oEstadoActualDatos.bluetoothName));

        logger.writeNewLine();
        // The closing log line comes from a constant.
        logger.writeLine(syRabAIz.CISfaQ);
        logger.writeNewLine();
        logger.writeNewLine();
    }

    void handleGeofenceRule() {
        logger.writeLine("TratarReglaPerimetro");

        CurrentStateData oEstadoActualDatos;

        oEstadoActualDatos = loadCurrentState();
        if (oEstadoActualDatos == null) {
            logger.writeLine("oEstadoActualDatos == null");
            return;
        }

        processTasks(oEstadoActualDatos,
                getTasksForState(5, oEstadoActualDatos.geofenceState, "" + oEstadoActualDatos.geofenceId));

        logger.writeNewLine();
        logger.writeLine("Fin de TratarRegla");
        logger.writeNewLine();
        logger.writeNewLine();
    }

    /**
     * Without a wait it simply runs the Wifi rules. With waitSeconds above 0 it first returns at
     * once if no task would fire. Otherwise it holds a partial wake lock and polls the state row
     * every second until the deadline: any change in state or name ends the wait with no task run,
     * and an unchanged state runs the rules afterwards. For example, waitSeconds 30 gives about 30
     * polls.
     */
    void handleWifiRule() {
        CurrentStateData currentState;
        int[] aiTasks;

        logger.writeLine("clsJobIntentServiceEstadoActual.TratarReglaWifi");

        currentState = loadCurrentState();
        if (currentState == null) {
            logger.writeLine("oEstadoActualDatos == null");
            return;
        }

        if (waitSeconds > 0) {
            aiTasks = getTasksForState(1,
                    currentState.wifiState, currentState.wifiName);

            // The pre-check avoids holding a wake lock and waiting when even an unchanged state
            // would trigger nothing.
            if (findMatchingTask(currentState, aiTasks) == null) {
                logger.writeLine("Aunque se cumpliese este cambio de Wifi no tendría nada que hacer");
                return;
            }

            logger.writeLine("Wakelock...");

            PowerManager powerManager;
            powerManager = (PowerManager) appContext.getSystemService(
                    Context.POWER_SERVICE);

            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, "SoundProfile: wifi wakelock");

            // The timeout makes the system release the lock after 120 000 ms if it is still held,
            // even when the wait runs longer.
            wakeLock.acquire(120000);

            // The waiting flag is stored through CurrentStateDb and cleared on both ways out of
            // the loop.
            CurrentStateDb.setWaitingWifiReconnect(appContext, true);

            logger.writeLine("EsperandoReconexionWifi=" + CurrentStateDb.isWaitingWifiReconnect(appContext));

            boolean esperando = true;

            long ahora = System.currentTimeMillis();
            // Multiplying by 1000L keeps the sum in long arithmetic; waitSeconds 3 000 000 times
            // an int 1000 would overflow int.
            long hasta = ahora + waitSeconds * 1000L;

            do {
                ahora = System.currentTimeMillis();

                // Integer division gives whole seconds left for the log, for example 29 999 ms
                // shows as 29.
                long ahoraX = (hasta - ahora) / 1000;
                logger.writeLine("Esperando... (" + ahoraX + ") for '" + currentState.wifiName + "'");

                SoundProfileHelper.sleep(1000);

                CurrentStateData currentState2 = loadCurrentState();

                // Any change in Wifi state or name against the first snapshot ends the wait, and
                // the rules for the first snapshot are not run.
                if (currentState.wifiState !=
                        currentState2.wifiState ||
                        !currentState.wifiName.equals(currentState2.wifiName)) {
                    logger.writeLine("After " +
                            (hasta - System.currentTimeMillis()) / 1000 +
                            " seconds wifi change is ignored because it has been reconnected"
                            + " to same network");

                    // The extra pause comes before the flag is cleared and the lock released.
                    SoundProfileHelper.sleep(2000);

                    CurrentStateDb.setWaitingWifiReconnect(appContext, false);

                    logger.writeLine("EsperandoReconexionWifi=" + CurrentStateDb.isWaitingWifiReconnect(appContext));

                    logger.writeLine("Liberando wakelock");

                    if (wakeLock.isHeld())
                        wakeLock.release();

                    logger.writeLine("Liberado");

                    return;
                }

                // The deadline is tested after each poll, so at least one poll always happens.
                if (System.currentTimeMillis() >= hasta)
                    esperando = false;

            } while (esperando);

            CurrentStateDb.setWaitingWifiReconnect(appContext, false);

            logger.writeLine("EsperandoReconexionWifi=" + CurrentStateDb.isWaitingWifiReconnect(appContext));

            logger.writeLine("Liberando wakelock");

            if (wakeLock.isHeld())
                wakeLock.release();

            logger.writeLine("Liberado");
        } // if (waitSeconds>0)

        // Reached after a wait in which nothing changed, or straight away when waitSeconds is 0 or
        // less.
        processTasks(currentState,
                getTasksForState(1,
                        currentState.wifiState, currentState.wifiName));

        logger.writeNewLine();
        logger.writeLine("Fin de TratarRegla");
        logger.writeNewLine();
        logger.writeNewLine();
    }

    /**
     * Each name in extra is looked up as a nearby-network rule with state 0, then each name in
     * extra2 with state 1, and each name runs its own processTasks pass. For example, extra "A##B"
     * gives two passes, for "A" and for "B". An empty extra still splits into one empty name.
     */
    void handleNextWifiRule() {
        CurrentStateData currentState;
        String[] aNextWifi, aAgainWifi;

        logger.writeLine("TratarReglaWifiProximo");

        currentState = loadCurrentState();
        if (currentState == null) {
            logger.writeLine("oEstadoActualDatos == null");
            return;
        }

        aNextWifi = extra.split("##");

        for (String nextWifi : aNextWifi) {
            processTasks(currentState,
                    getTasksForState(6,
                            0, nextWifi));
            logger.writeNewLine();
            logger.writeLine("Fin de TratarRegla");
            logger.writeNewLine();
            logger.writeNewLine();
        }

        aAgainWifi = extra2.split("##");

        for (String againWifi : aAgainWifi) {
            processTasks(currentState,
                    getTasksForState(6,
                            1, againWifi));
            logger.writeNewLine();
            logger.writeLine("Fin de TratarRegla");
            logger.writeNewLine();
            logger.writeNewLine();
        }
    }

    /**
     * Gives a readable event name for log lines; any other code, including 8, comes back wrapped
     * as "¿8?".
     */
    public String eventName(int event) {
        switch (event) {
            case 1:
                return "Wifi";
            case 2:
                return "Bluetooth";
            case 3:
                return "Power";
            case 4:
                return "Headphones";
            case 5:
                return "Geofence";
            case 6:
                return "NearbyWifi";
            case 7:
                return "TimeLimit";
        }

        return "¿" + event + "?";
    }

    /**
     * Entry point that JobIntentService calls for each queued intent; all the logic lives in
     * processIntent.
     */
    @Override
    protected void onHandleWork(@NonNull Intent oIntent) {
        processIntent(oIntent);
    }

    /**
     * Applies the Wifi and Bluetooth settings stored in the first tbTareaAjustesRapidos row for
     * the task, Wifi first. It returns false when the query fails or finds no row, and true once
     * both settings have been applied, whatever each of them achieved.
     */
    boolean activateQuickSettings(int iTarea) {
        int iWifi, Bluetooth;
        Cursor c;
        WidgetDatabase db;

        logger.writeLine("Activating Quick Settings for task " + iTarea);

        db = new WidgetDatabase(this);

        c = db.query("SELECT * FROM tbTareaAjustesRapidos WHERE iTarea=" + iTarea);
        if (c == null) {
            db.closeDatabase();
            return false;
        }

        if (c.getCount() == 0) {
            c.close();
            db.closeDatabase();
            return false;
        }

        if (!c.moveToFirst()) {
            c.close();
            db.closeDatabase();
            return false;
        }

        iWifi = c.getInt(c.getColumnIndexOrThrow("iWifi"));
        Bluetooth = c.getInt(c.getColumnIndexOrThrow("iBluetooth"));

        logger.writeLine("Wifi: " + iWifi);
        setWifiEnabled(iWifi);

        logger.writeLine("iBluetooth: " + Bluetooth);
        setBluetooth(Bluetooth);

        c.close();
        db.closeDatabase();

        logger.writeLine("End");

        return true;
    }

    /**
     * Records the automatic-calendar sentinel as the active profile in settings, then starts the
     * Scheduler with argument 3; it always returns true.
     */
    boolean activateAutoCalendar() {
        logger.writeLine("clsJobIntentServiceEstadoActual.ActivarCalendarioAutomatico()");

        settings.setActiveProfile(-2147483647, -1, 0, "");

        Scheduler oProgramador = new Scheduler(this);

        oProgramador.activateScheduler(3);

        logger.writeLine("Fin");

        return true;
    }

    /**
     * Toggles Wifi only for 1 (on) or 0 (off) and only when the current state differs, with
     * WIFI_STATE_UNKNOWN also leading to a call. It checks the app's targetSdkVersion, not the
     * device version, because WifiManager.setWifiEnabled has no effect for apps targeting Android
     * 10 (API 29) or later. Any exception is only logged.
     */
    void setWifiEnabled(int iWifi) {
        if (getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            logger.writeLine("setWifiEnabled is deprecated");
            return;
        }

        try {
            WifiManager oWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (iWifi == 1) {
                if (oWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED
                        || oWifiManager.getWifiState() == WifiManager.WIFI_STATE_UNKNOWN)
                    oWifiManager.setWifiEnabled(true);
            } else if (iWifi == 0) {
                if (oWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED
                        || oWifiManager.getWifiState() == WifiManager.WIFI_STATE_UNKNOWN)
                    oWifiManager.setWifiEnabled(false);
            }
        } catch (Exception ex) {
            logger.writeLine("ActivarWifi: " + ex.toString());
        }
    }

    /**
     * Checks run in order: no adapter, a missing BLUETOOTH_CONNECT runtime permission on Android
     * 12 (API 31) or later, then the requested value, where 0 turns off, 1 turns on and anything
     * else is logged as invalid. When the adapter call returns false, a system request dialog is
     * started only if PermissionHelper.canDrawOverlays is true; otherwise a toast asks for the
     * permission.
     */
    public void setBluetooth(int iBluetooth) {
        BluetoothAdapter oBluetoothAdapter;

        logger.writeLine("clsJobIntentServiceEstadoActual.AjustarBluetooth=" + iBluetooth);

        oBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (oBluetoothAdapter == null) {
            logger.writeLine("No hay BT en este dispositivo.");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            logger.writeLine("No tiene permiso BLUETOOTH_CONNECT");
        } else if (iBluetooth == 0) {
            logger.writeLine("Desactivando bluetooth...");

            if (!oBluetoothAdapter.isEnabled()) {
                logger.writeLine("Bluetooth ya estaba desactivado.");
            } else {
                logger.writeLine("Bluetooth está encendido. Lo apagamos. ");

                if (oBluetoothAdapter.disable()) {
                    logger.writeLine("finalmente, oBluetoothAdapter.isEnabled() = " + oBluetoothAdapter.isEnabled());
                } else {
                    if (!PermissionHelper.canDrawOverlays(this)) {
                        logger.writeLine(">=Android 10 and No permission");

                        SoundProfileHelper.showLongToast(this,
                                getString(R.string.NecessitaPermiso) + " "
                                        + getString(R.string.PermisosEnAjustesDelTelefono));
                    } else {
                        try {
                            logger.writeLine("Abriendo el intent android.bluetooth.adapter.action.REQUEST_DISABLE");

                            Intent oIntent = new Intent("android.bluetooth.adapter.action.REQUEST_DISABLE");
                            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                            // service context, which has no task of its own.
                            oIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(oIntent);
                        } catch (Exception e) {
                            logger.writeLine(e.toString());
                        }
                    }
                }
            }
        } else if (iBluetooth == 1) {
            logger.writeLine("Activando bluetooth...");

            if (oBluetoothAdapter.isEnabled()) {
                logger.writeLine("Bluetooth ya estaba activado.");
            } else {
                logger.writeLine("Bluetooth está desactivado. Lo activamos. ");

                if (oBluetoothAdapter.enable()) {
                    logger.writeLine("finalmente, oBluetoothAdapter.isEnabled() = " + oBluetoothAdapter.isEnabled());
                } else {
                    if (!PermissionHelper.canDrawOverlays(this)) {
                        logger.writeLine(">=Android 10 and No permission");

                        SoundProfileHelper.showLongToast(this,
                                getString(R.string.NecessitaPermiso) + " "
                                        + getString(R.string.PermisosEnAjustesDelTelefono));
                    } else {
                        try {
                            logger.writeLine("Abriendo el intent BluetoothAdapter.ACTION_REQUEST_ENABLE");

                            Intent oIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            oIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(oIntent);
                        } catch (Exception e) {
                            logger.writeLine(e.toString());
                        }
                    }
                }
            }
        } else {
            logger.writeLine("Valor de iBluetooth (" + iBluetooth + ") no válido");
        }
    }

    /**
     * Creates a high-importance channel whose id is the app name and whose name is the reminders
     * label, then posts the notification on it. Only the title, text and small icon parameters
     * affect the result, and a failure while setting the small icon is ignored. The id comes from
     * SoundProfileHelper.randomInt(10000), so successive reminders usually appear side by side
     * rather than replacing one another.
     */
    void showNotification(Context context,
                          String sTitle, String sTexto, int iIcono, int iSmallIcon, boolean bOngoing,
                          boolean bPriority) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel notificationChannel = new NotificationChannel(
                context.getString(R.string.app_name),
                context.getString(R.string.AppReminders),
                NotificationManager.IMPORTANCE_HIGH);

        notificationChannel.setDescription(context.getString(R.string.AppReminders));
        notificationChannel.setShowBadge(true);

        nm.createNotificationChannel(notificationChannel);

        NotificationCompat.Builder nb;
        nb = new NotificationCompat.Builder(context, context.getString(R.string.app_name));

        try {
            nb.setSmallIcon(iSmallIcon);
        } catch( Exception ex )
        {
        }
        nb.setContentTitle(sTitle);
        nb.setContentText(sTexto);
        nb.setOngoing(false);
        // A shared group key lets reminder notifications be grouped together.
        nb.setGroup("Sound.Profile.Reminders.Notifications.Group");

        Notification n = nb.build();
        nm.notify(SoundProfileHelper.randomInt(10000), n);
    }

    /**
     * Parses a settings string with clsAjustesParser: version 0 does nothing, and version 1 reads
     * iTotal and then the pairs sNombre1/sPaquete1 up to sNombreN/sPaqueteN. For example, iTotal 2
     * launches up to two apps with a 2-second pause after each launch. Pairs with an empty name or
     * package are skipped, an uninstalled package gives a toast, and a launch error is logged and
     * shown.
     */
    void executeApps(String sEjecutarApps) {
        int iVersion, iTotal;
        String sNombre, sPaquete;

        logger.writeLine("sEjecutarApps: " + sEjecutarApps);

        // On Android 10 (API 29) or later, launching apps from this service is attempted only when
        // PermissionHelper.canDrawOverlays is true; otherwise a toast explains the missing
        // permission and nothing is launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                !PermissionHelper.canDrawOverlays(this)) {
            logger.writeLine(">=Android 10 and No permission");
            SoundProfileHelper.showLongToast(this, this.getString(R.string.NecessitaPermisoParaEjecutarApps));
            return;
        }

        iVersion = clsAjustesParser.getInt(sEjecutarApps, "iVersion", 0);

        switch (iVersion) {
            case 0:
                break;

            case 1:
                iTotal = clsAjustesParser.getInt(sEjecutarApps, "iTotal", 0);

                for (int iApp = 1; iApp <= iTotal; iApp++) {
                    sNombre = clsAjustesParser.getString(sEjecutarApps, "sNombre" + iApp, "");
                    sPaquete = clsAjustesParser.getString(sEjecutarApps, "sPaquete" + iApp, "");

                    if (sNombre.isEmpty() || sPaquete.isEmpty()) continue;

                    if (!SoundProfileHelper.isPackageAvailable(this, sPaquete)) {
                        lastMessage = String.format(getString(R.string.TheAppIsNotAvailable), sNombre);
                        SoundProfileHelper.showLongToast(this, lastMessage);
                    } else {
                        logger.writeLine("Ejecutando " + sNombre + " (" + sPaquete + ")");

                        SoundProfileHelper.showLongToast(this, this.getString(R.string.ExecutingArrow) + " " + sNombre);

                        try {
                            // getLaunchIntentForPackage can return null for a package without a
                            // launcher activity, and the resulting failure of startActivity is
                            // reported through the catch below.
                            Intent oIntent = getPackageManager().getLaunchIntentForPackage(sPaquete);
                            startActivity(oIntent);
                        } catch (Exception ex) {
                            lastMessage = "Error executing '" + sNombre + "' (" + sPaquete + ")\n" +
                                    ex.toString();

                            logger.writeLine(lastMessage);
                            SoundProfileHelper.showLongToast(this, lastMessage);
                        }

                        SoundProfileHelper.sleep(2000);
                    }
                } // for( int iApp=1; iApp<=iTotal; iApp++ )
                break;

            default:
                SoundProfileHelper.showLongToast(this, "EjecutarApps version not known in clsJobIntentServiceEstadoActual.\n" + sEjecutarApps);
                logger.writeLine("EjecutarApps version not known in clsJobIntentServiceEstadoActual.\n" + sEjecutarApps);
                break;
        } // switch( iVersion )
    }

    /**
     * Reads the app-launch settings from the first tbTareaEjecutarApps row for the task and passes
     * them to executeApps; it returns false only when no row is available.
     */
    boolean executeAppsForTask(int iTarea) {
        String sEjecutarApps;
        Cursor c;
        WidgetDatabase db;

        logger.writeLine("EjecutarApps para tarea " + iTarea);

        db = new WidgetDatabase(this);

        c = db.query("SELECT * FROM tbTareaEjecutarApps WHERE iTarea=" + iTarea);
        if (c == null) {
            db.closeDatabase();
            return false;
        }

        if (c.getCount() == 0) {
            c.close();
            db.closeDatabase();
            return false;
        }

        if (!c.moveToFirst()) {
            c.close();
            return false;
        }

        sEjecutarApps = c.getString(c.getColumnIndexOrThrow("sEjecutarApps"));

        logger.writeLine(GPhSQpQcNAHa.WZrRevz + sEjecutarApps);

        c.close();
        db.closeDatabase();

        executeApps(sEjecutarApps);

        logger.writeLine("End");

        return true;
    }

    /**
     * Tells whether now falls in a rule's days and time window. The 7-character mask covers Monday
     * to Sunday, and a '0' excludes that day. Times are HHMM integers, so 14:05 is 1405. With from
     * below to, the window is inclusive. Otherwise it wraps past midnight: with 2200 to 0600,
     * 23:30 is inside and 12:00 is outside. Equal bounds count as the whole day, since nothing can
     * be both below and above the same value.
     */
    boolean isInTimeLimit(String sTimeLimit, int iDesdeInt, int iHastaInt) {
        Calendar oAhora = Calendar.getInstance();
        oAhora.setTimeInMillis(System.currentTimeMillis());

        if (logger == null)
            logger = new FileLogger(this, "Tasker.txt");

        // A mask that is not 7 characters long is replaced by a constant, which keeps the charAt
        // calls at indexes 0 to 6 within range.
        sTimeLimit = sTimeLimit.length() != 7 ? syRabAIz.hYnOF : sTimeLimit;

        logger.writeLine("HoraActualEnLimites sDias='" + sTimeLimit + "'");

        // Primero vemos si coincide el dia:
        switch (oAhora.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                if (sTimeLimit.charAt(0) == '0')
                    return false;
                break;
            case Calendar.TUESDAY:
                if (sTimeLimit.charAt(1) == '0')
                    return false;
                break;
            case Calendar.WEDNESDAY:
                if (sTimeLimit.charAt(2) == '0')
                    return false;
                break;
            case Calendar.THURSDAY:
                if (sTimeLimit.charAt(3) == '0')
                    return false;
                break;
            case Calendar.FRIDAY:
                if (sTimeLimit.charAt(4) == '0')
                    return false;
                break;
            case Calendar.SATURDAY:
                if (sTimeLimit.charAt(5) == '0')
                    return false;
                break;
            case Calendar.SUNDAY:
                if (sTimeLimit.charAt(6) == '0')
                    return false;
                break;
        }

        // Si llegamos aqui es que el dia es correcto. Ahora vemos la hora:
        int iAhoraInt;
        // For example, 09:07 gives 9 * 100 + 7 = 907, the same form as the stored bounds.
        iAhoraInt = oAhora.get(Calendar.HOUR_OF_DAY) * 100 + oAhora.get(Calendar.MINUTE);

        logger.writeLine("HoraActualEnLimites " + iAhoraInt + " --> " + iDesdeInt + ">>" + iHastaInt + "?");

        if (iDesdeInt < iHastaInt) {
            logger.writeLine(hWgnsQQcc.xIMSqZObWCO);

            if (iAhoraInt >= iDesdeInt && iAhoraInt <= iHastaInt) {
                logger.writeLine("en límites");
                return true;
            }

            logger.writeLine("fuera de límites");

            return false;
        } else {
            logger.writeLine(MHvSpWITBlRC.iBxG);

            if (iAhoraInt < iDesdeInt && iAhoraInt > iHastaInt) {
                logger.writeLine("fuera de límites");
                return false;
            } else {
                logger.writeLine("en límites");
                return true;
            }
        }
    }

    /**
     * Picks the format by prefix: "#001#" gives only a toast; "#002#" posts its Texto as a
     * notification when Enabled is set; "#003#" does the same and also reads the text aloud when
     * ReadAloud is above 0, using that value as the volume. Any other prefix shows the whole
     * string in a toast.
     */
    void showReminder(String sReminder) {
        boolean bEnabled;
        int volume;
        String sTexto;

        logger.writeLine("clsJobIntentServiceEstadoActual.MostrarRecordatorio: " + sReminder);

        if (sReminder.startsWith("#001#")) {
            SoundProfileHelper.showLongToast(this, "Reminder version 001 is deprecated in clsJobIntentServiceEstadoActual");
        } else if (sReminder.startsWith("#002#")) {
            bEnabled = clsAjustesParser.getBoolean(sReminder, "Enabled", false);
            sTexto = clsAjustesParser.getString(sReminder, "Texto", StringConstants.emptyString);

            if (bEnabled && !sTexto.isEmpty()) {
                showNotification(this, sTexto, "", R.drawable.megafono, R.drawable.megafono, true, true);
            }
        } else if (sReminder.startsWith("#003#")) {
            bEnabled = clsAjustesParser.getBoolean(sReminder, "Enabled", false);
            volume = clsAjustesParser.getInt(sReminder, "ReadAloud", -1);
            sTexto = clsAjustesParser.getString(sReminder, "Texto", StringConstants.emptyString);

            if (bEnabled && !sTexto.isEmpty()) {
                showNotification(this, sTexto, "", R.drawable.megafono, R.drawable.megafono, true, true);

                if (volume > 0)
                    new TextToSpeechReader(this).speak(sTexto,
                            volume, settings.voice);
            }
        } else {
            SoundProfileHelper.showLongToast(this, "Reminder version not known in clsJobIntentServiceEstadoActual.\n" + sReminder);
        }
    }

    /**
     * Reads the reminder text from the first tbTareaRecordatorios row for the task, using a column
     * name from a constant, and passes it to showReminder; it returns false when no row is
     * available.
     */
    boolean showRemindersForTask(int iTarea) {
        String sReminder;
        Cursor c;
        WidgetDatabase db;

        logger.writeLine("Mostrarrecordatorio para tarea " + iTarea);

        db = new WidgetDatabase(this);

        c = db.query("SELECT * FROM tbTareaRecordatorios WHERE iTarea=" + iTarea);
        if (c == null) {
            db.closeDatabase();
            return false;
        }

        if (c.getCount() == 0) {
            c.close();
            db.closeDatabase();
            return false;
        }

        if (!c.moveToFirst()) {
            c.close();
            return false;
        }

        sReminder = c.getString(c.getColumnIndexOrThrow(GPhSQpQcNAHa.OfMAoA));

        logger.writeLine(EUOwOYlI.YHAxpVzBUlZzjt + sReminder);

        c.close();
        db.closeDatabase();

        showReminder(sReminder);

        logger.writeLine("End");

        return true;
    }

    /**
     * Posts a short toast through the handler field, whereas showToast makes a long toast through
     * a new main-looper Handler on each call.
     */
    void showToastOnMain(final CharSequence text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(clsJobIntentServiceEstadoActual.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * JobIntentService needs the same job id for every enqueue of a given class, so 1001 must stay
     * fixed for this service.
     */
    public static void enqueueJob(Context appContext, Intent intent) {
        JobIntentService.enqueueWork(appContext,
                clsJobIntentServiceEstadoActual.class, 1001, intent);
    }
}
