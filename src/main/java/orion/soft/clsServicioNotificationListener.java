/*
 * Watches posted notifications and reacts in two ways. For notifications from a fixed list of
 * clock-app packages, it checks the title, text and subtext for localized weekday or month names
 * and, when the settings allow, starts the next planned profile. For any other app, it loads that
 * app's exception rows from a local database and matches their patterns against an uppercased dump
 * of the notification. A match asks clsServicio to play a tone and vibrate, at most once every 5
 * seconds. It also sets the system interruption filter on command, rebroadcasts filter changes,
 * and recreates the app's own dismissable notification when it is removed. The shared
 * Configuracion object is set in onCreate and reloaded on each posted notification and on the
 * "Recargar" command, while bListenerConectado lets onStartCommand force a rebind.
 */
package orion.soft;

import C.AJHj.CXtnv;

import F1.jHdY.eoIxeI;

import app.resources.AppStrings;

import O.hC.uqsOIQK;

import Y2.rGx.hWgnsQQcc;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.graphics.drawable.JIU.NawlM;

import b0.sHC.QcznkhAJFwNv;

import com.google.android.datatransport.runtime.backends.Ph.qeHLTsCIp;
import com.google.android.material.bottomsheet.texts.WLRnaD;
import com.google.android.material.imageview.XDw.wzmUz;
import com.google.api.client.auth.openidconnect.Qkuv.fGkKvRlbBPQg;

import java.util.Objects;

import app.strings.StringConstants;

import org.apache.http.conn.ssl.zEn.EzuFgrS;
import org.apache.http.conn.ssl.zEn.syRabAIz;

import s0.JrD.GPhSQpQcNAHa;

public class clsServicioNotificationListener extends NotificationListenerService {

    /**
     * Created in onCreate and used by onNotificationRemoved and by the error path of
     * EsWhatsAppReproduciendoNotaDeAudio; most other methods declare a local FileLogger with the
     * same name that hides this field.
     */
    public FileLogger oLog;
    /**
     * Set true only in onListenerConnected, and false in onListenerDisconnected and onDestroy;
     * onStartCommand calls RestartListener whenever this is false.
     */
    public boolean bListenerConectado = false;

    /**
     * Stays null until onCreate assigns it from clsServicio.getPreferences, so every method that
     * reads it relies on onCreate having run first.
     */
    public Preferences Configuracion = null;

    // Comprobar si está activo el Listener
    public static boolean isListenerEnabled(Context oContext) {
        // The secure setting lists every enabled listener component in one string, and a plain
        // substring test on this package name decides the answer; a missing setting gives null and
        // therefore false.
        final String flat = Settings.Secure.getString(oContext.getContentResolver(), "enabled_notification_listeners");
        final String name = oContext.getPackageName();
        if (flat != null) {
            return flat.contains(name);
        }
        return false;
    }


    /**
     * Forces the platform to drop and rebind this listener; called from onStartCommand each time
     * the service is started while bListenerConectado is false.
     */
    private void RestartListener() {

        FileLogger oLog = new FileLogger(this, "NotificationLS.txt");
        oLog.writeNewLine();
        oLog.writeLine("ReiniciarNotificationListenerService");
        oLog.writeNewLine();

        // Deshabilitar y volver a habilitar el componente para forzar la reconexión
        ComponentName componentName = new ComponentName(this, clsServicioNotificationListener.class);

        PackageManager pm = this.getPackageManager();
        // Disabling and then re-enabling the component, with DONT_KILL_APP so the running process
        // survives, makes the system treat the listener as newly available; the two calls only
        // have that effect in this order.
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // Asks the system to reconnect the listener after the toggle above; if the connection
        // succeeds, onListenerConnected sets bListenerConectado back to true.
        NotificationListenerService.requestRebind(new ComponentName(this.getApplicationContext(), clsServicioNotificationListener.class));
    }

    /**
     * Checks if pattern is contained in text, with AND conditions support
     *
     * @param sPattern pattern search string
     * @param sText    text text to check
     * @return true if pattern is contained in text
     */
    private boolean Contains(String sPattern, String sText) {

        // Simple
        if (sText.contains(sPattern)) {
            // A plain substring hit wins at once, even when the pattern itself contains "&&", so a
            // literal "A&&B" found in the text is accepted before any split.
            return true;
        }

        // "With AND" condition support
        if (!sPattern.contains("&&")) {
            return false;
        }

        // All subpatterns must match
        String vPatrones[] = sPattern.split("&&");
        // Each part is trimmed and must appear somewhere in the text, in any order; for example
        // "HELLO && BOB" against "BOB SAID HELLO" splits to "HELLO " and " BOB", both found, so
        // the result is true. Callers pass both strings uppercased.
        for (String sPatron : vPatrones) {
            if (!sText.contains(sPatron.trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Turns a filter name, compared case-insensitively, into a NotificationManager constant and
     * applies it; the sQueApp argument only arrives from the "sExtras" extra of onStartCommand.
     */
    void ActivarInterrupcion(String sInterrupcion, String sQueApp) {

        FileLogger oLog = new FileLogger(this, "NotificationLS Interruption.txt");
        oLog.writeLine("ActivarInterrupcion " + sInterrupcion);
        // A null name ends the call before any filter is touched, so the "ActivarInterrupcion"
        // command without a "SubAccion" extra does nothing beyond logging.
        if (sInterrupcion == null) {
            oLog.writeLine("sInterrupcion == null");
            return;
        }

        oLog.writeLine("Marshmallow or above");

        // Every branch that goes on to the call below overwrites this start value, so it is never
        // passed on.
        int iInterrupcion = 1;
        if (sInterrupcion.equalsIgnoreCase("INTERRUPTION_FILTER_ALL"))
            iInterrupcion = NotificationManager.INTERRUPTION_FILTER_ALL;
        else if (sInterrupcion.equalsIgnoreCase("INTERRUPTION_FILTER_PRIORITY"))
            iInterrupcion = NotificationManager.INTERRUPTION_FILTER_PRIORITY;
        else if (sInterrupcion.equalsIgnoreCase("INTERRUPTION_FILTER_NONE"))
            iInterrupcion = NotificationManager.INTERRUPTION_FILTER_NONE;
        else if (sInterrupcion.equalsIgnoreCase("INTERRUPTION_FILTER_ALARMS"))
            iInterrupcion = NotificationManager.INTERRUPTION_FILTER_ALARMS;
        else {
            // An unknown name leaves the current filter unchanged; only the four names above are
            // accepted.
            oLog.writeLine("Interruption '" + sInterrupcion + "' not known in ActivarInterrupcion()");
            return;
        }

        oLog.writeLine("Setting interruption to " + iInterrupcion + "(" + sInterrupcion + ")");
        ActivarInterrupcionDesdeMarshmallow(iInterrupcion);

        oLog.writeLine("ActivarInterrupcion fin");
    }

    /**
     * Sets the filter and then blocks the calling thread while it polls
     * getCurrentInterruptionFilter until the new value shows up, trying the set once more if the
     * first wait runs out.
     */
    void ActivarInterrupcionDesdeMarshmallow(int iInterrupcion) {

        FileLogger oLog = new FileLogger(this, "NotificationLS Interruption.txt");

        oLog.writeLine("ActivarInterrupcionDesdeMarshmallow " + iInterrupcion);

        // -1 is treated as "no change wanted" and returns before the NotificationManager is even
        // fetched.
        if (iInterrupcion == -1)
            return;

        NotificationManager oNotificationManager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (oNotificationManager == null) {
            oLog.writeLine("oNotificationManager == null");
            ShowToast("SoundProfile:\noNotificationManager == null");
            return;
        }

        // A failure in setInterruptionFilter is logged and shown as a toast, but the polling below
        // still runs and simply times out.
        try {
            oLog.writeLine("Setting interruption to " + iInterrupcion + " (" + SoundProfileHelper.describeInterruptionFilter(iInterrupcion) + ")");
            oNotificationManager.setInterruptionFilter(iInterrupcion);
        } catch (Exception e) {
            oLog.writeLine(GPhSQpQcNAHa.QlntRTtdpEKl + e.toString());
            ShowToast("SoundProfile:\nsetInterruptionFilter: " + e.toString());
        }

        // Esperar unos milisegundos a que se active
        int iNuevaInterrupcion = 0;
        // i runs from 0 to 30, giving 31 reads with a 100 ms sleep after each mismatch, so one
        // wait lasts at most about 3.1 seconds, and about 6.2 seconds with the retry.
        for (int i = 0; i <= 30; i++) {

            iNuevaInterrupcion = oNotificationManager.getCurrentInterruptionFilter();
            if (iInterrupcion == iNuevaInterrupcion)
                break;

            oLog.writeLine("Not changed yet. getCurrentInterruptionFilter=" + iNuevaInterrupcion);
            SoundProfileHelper.sleep(100L);
        }
        // Only one retry is made; if the second wait also ends without a match, the outcome is
        // only logged and the caller is not told.
        if (iInterrupcion != iNuevaInterrupcion) {
            oLog.writeLine("Lo intentamos otra vez");
            oLog.writeLine("Setting interruption to " + iInterrupcion + " (" + SoundProfileHelper.describeInterruptionFilter(iInterrupcion) + ")");

            try {
                oNotificationManager.setInterruptionFilter(iInterrupcion);
            } catch (Exception e) {
                oLog.writeLine(e.toString());
                ShowToast("SoundProfile:\nsetInterruptionFilter:\n" + e.toString());
            }

            // Esperar unos milisegundos a que se active
            iNuevaInterrupcion = 0;
            for (int i = 0; i <= 30; i++) {

                iNuevaInterrupcion = oNotificationManager.getCurrentInterruptionFilter();
                if (iInterrupcion == iNuevaInterrupcion)
                    break;

                oLog.writeLine("2-Not changed yet. getCurrentInterruptionFilter=" + iNuevaInterrupcion);
                SoundProfileHelper.sleep(100L);
            }
            if (iInterrupcion == iNuevaInterrupcion)
                oLog.writeLine("Ok second time");
            else
                oLog.writeLine("Interruption not set correctly");
        } else {
            oLog.writeLine("Ok");
        }
    }


    /**
     * Starts the profile stored as "next" in the preferences and returns true once a job has been
     * queued, or false when there is nothing to start or the profile cannot be loaded; called from
     * the alarm branch of onNotificationPosted.
     */
    public boolean ActivarPerfilPosterior() {

        FileLogger oLog = new FileLogger(this, Configuracion, "Alarm.txt");
        oLog.writeLine("ActivarPerfilPosterior");

        // Obtener el id del perfil posterior
        Configuracion.load();
        // The freshly loaded preferences are handed to clsServicio so both services see the same
        // values before the next profile is read.
        clsServicio.setPreferences(Configuracion);

        int iPerfilPosterior = Configuracion.getNextProfile();
        oLog.writeLine("iPerfilPosterior=" + iPerfilPosterior);

        // -1 from getNextProfile means no next profile is stored, and the method returns false
        // without changing anything.
        if (iPerfilPosterior == -1) {
            oLog.writeLine("No hay nada que hacer. ");

            return false;
        }

        // Lanzar el JIS
        String sDebug = StringConstants.jobIntentServiceMessage;

        // Valor especial: modo Planificador automático
        if (iPerfilPosterior == -2147483647) {
            // For this special id the profile is recorded as active and the scheduler job is
            // queued with a 5000 initial wait, instead of loading a single profile.
            oLog.writeLine("Pasar a modo Planificador automático");
            Configuracion.setActiveProfile(iPerfilPosterior, -1, 0L, "");

            Intent oIntentActivar = new Intent(this, clsJobIntentServiceActivarPerfilPlanificador.class);
            oIntentActivar.putExtra("lEsperaInicial", 5000);
            oIntentActivar.putExtra("ResultReceiver", "");
            oIntentActivar.putExtra("iMostrarPublicidad", 1);
            clsJobIntentServiceActivarPerfilPlanificador.startScheduler(this, oIntentActivar);

            FileLogger oLog2 = new FileLogger(this, "clsJobIntentServiceActivarPerfilPlanificador.txt");
            oLog2.writeNewLine();
            oLog2.writeLine(sDebug);
            oLog.writeLine("ActivarPerfilPosterior fin");

            return true;
        }

        // The active profile is recorded before loadProfile checks that the id exists, so a failed
        // load below still leaves this id stored as active while the method returns false.
        Configuracion.setActiveProfile(iPerfilPosterior, -1, 0L, "");

        // Comprobar si el perfil existe
        SoundProfile oPerfil = new SoundProfile();

        // loadProfile fills errorMessage on failure, and that message is both logged and shown as
        // a toast.
        if (!oPerfil.loadProfile(this, iPerfilPosterior)) {
            oLog.writeLine(oPerfil.errorMessage);
            ShowToast(oPerfil.errorMessage);
            return false;
        }

        String sLinea2 = getString(R.string.label_linea2);

        // The profile job gets -1 for both lMilisegundoAlarma and iPerfilPosterior and false for
        // bModoActivarHastaAlarma, so no alarm time or further next profile is passed along with
        // it.
        Intent oIntentActivar = new Intent(this, clsJobIntentServiceActivarPerfil.class);

        oIntentActivar.putExtra("lEsperaInicial", 5000);
        oIntentActivar.putExtra("ResultReceiver", "");
        oIntentActivar.putExtra("iPerfil", oPerfil.profileId);
        oIntentActivar.putExtra(fGkKvRlbBPQg.zfMHxGqgogMsu, sLinea2);
        oIntentActivar.putExtra("bIgnorarWallPaper", false);
        oIntentActivar.putExtra("bMostrarVentanaDeRefresco", true);
        oIntentActivar.putExtra("lMilisegundoAlarma", -1);
        oIntentActivar.putExtra("iPerfilPosterior", -1);
        oIntentActivar.putExtra("bEsCalendarioAutomatico", false);
        oIntentActivar.putExtra("bPermitirEjecutarApps", true);
        oIntentActivar.putExtra("iMostrarPublicidad", 1);
        oIntentActivar.putExtra("bModoActivarHastaAlarma", false);

        clsJobIntentServiceActivarPerfil.startProfileWork(this, oIntentActivar);

        FileLogger oLog2 = new FileLogger(this, "clsJobIntentServiceActivarPerfil.txt");
        oLog2.writeNewLine();
        oLog2.writeLine(sDebug);
        oLog.writeLine("ActivarPerfilPosterior fin");

        return true;
    }


    /**
     * Returns true only for a notification from that one fixed package that has no ticker and none
     * of the checked text extras set; an otherwise blank notification like this is what the caller
     * treats as an audio note being played.
     */
    boolean EsWhatsAppReproduciendoNotaDeAudio(StatusBarNotification oSBN) {

        if (oSBN == null) return false;

        // Debería ser de WhatsApp
        if (!"com.whatsapp".equals(oSBN.getPackageName())) return false;

        Notification oNotification = oSBN.getNotification();

        if (oNotification == null) return false;

        // Y que no tenga nada mas que eso:
        if (oNotification.tickerText != null) return false;

        // A null extras bundle throws inside this block and ends in the catch, which logs through
        // the oLog field and returns false.
        try {
            if (oNotification.extras.getCharSequence(Notification.EXTRA_TITLE) != null) return false;
            if (oNotification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG) != null) return false;
            if (oNotification.extras.getCharSequence(Notification.EXTRA_TEXT) != null) return false;
            if (oNotification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT) != null) return false;
            if (oNotification.extras.getCharSequence(Notification.EXTRA_INFO_TEXT) != null) return false;
            if (oNotification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT) != null) return false;
            if (oNotification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT) != null) return false;
            if (oNotification.extras.getCharSequence(syRabAIz.Wuw) != null) return false;
            return true;
        } catch (Exception oError) {
            oLog.writeLine("EsWhatsAppReproduciendoNotaDeAudio: " + oError.toString());
        }

        return false;
    }


    /**
     * Posts to the main looper, so the worker-thread and binder callbacks in this class can call
     * it safely; the toast is long and centred.
     */
    public void ShowToast(String sText) {

        // Mostrarlo en el Main thread
        Handler h = new Handler(Looper.getMainLooper());
        // The final copy is what the anonymous Runnable captures.
        final String sText2 = sText;

        h.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(clsServicioNotificationListener.this, sText2, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Convierte el package a su etiqueta
     *
     * @param sPackage nombre del package.
     *                Ej. com.android.phone
     * @return Etiqueta de la aplicacion.
     * Ej: Teléfono
     */
    String getAppLabel(String sPackage) {
        // Falls back to the package name itself when the package is not installed, so the log line
        // in onNotificationPosted always has something to print.
        PackageManager packageManager = getPackageManager();
        final PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(sPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return sPackage;
        }
        return packageInfo.applicationInfo.loadLabel(packageManager).toString();
    }

    /**
     * Throttles alerts: the time of the last played alert is kept in the preferences, and a new
     * one is forwarded to clsServicio only when more than 5000 ms have passed; lVibracion is
     * accepted but the extras below carry only iVibrar.
     */
    void SonarYVibrar(int iVolumen, Uri oUriSonido, int iVibrar, long[] lVibracion) {

        FileLogger oLog = new FileLogger(this, Configuracion, "NotificationLS Posted.txt");
        oLog.writeLine("SonarYVibrar");

        // The default of 0 makes the first call ever see a huge elapsed time, so it always plays.
        long lUltimaReproduccion = PreferenceHelper.readLong(this, "lUltimaReproduccionDeExcepcion", 0L);

        // Tiempo transcurrido desde la última reproducción
        long lMilisegundosDesdeUltimaReproduccion = System.currentTimeMillis() - lUltimaReproduccion;

        // ¿Ha reproducido algo hace menos de 5 segundos?
        if (SoundProfileHelper.isOptionEnabled(this))
            SoundProfileHelper.showLongToast(this, "MilisegundosDesdeUltimaReproduccion=" + lMilisegundosDesdeUltimaReproduccion);

        // For example, a last play at 10000 and now 13000 gives 3000 and the alert is dropped,
        // while now 15001 gives 5001 and it plays. The timestamp is stored before the service
        // starts, so when several exception rows match one notification, only the first row
        // sounds.
        if (lMilisegundosDesdeUltimaReproduccion > 5000) {

            // Lo reproducimos
            PreferenceHelper.storeLong(this, "lUltimaReproduccionDeExcepcion", System.currentTimeMillis());
            oLog.writeLine("Sigue en clsServicio");

            // Reproducir el tono y vibrar
            Intent oIntent = new Intent(this, clsServicio.class);
            oIntent.putExtra("sComando", "SonarYVibrar");
            oIntent.putExtra("iVolumen", iVolumen);

            // A null URI becomes the empty-string extra, so clsServicio receives a string in both
            // cases.
            if (oUriSonido == null)
                oIntent.putExtra("oUriSonido", AppStrings.emptyString);
            else
                oIntent.putExtra("oUriSonido", oUriSonido.toString());

            oIntent.putExtra("iVibrar", iVibrar);
            // Started as a foreground service, so clsServicio has to call startForeground within
            // the platform's time limit after receiving this command.
            startForegroundService(oIntent);
        } else {

            if (SoundProfileHelper.isOptionEnabled(this))
                SoundProfileHelper.showLongToast(this, "Too many notifications. Ignored notification");

            oLog.writeLine("Notif ignorada pq han llegado demasiadas juntas");
        }
    }

    /**
     * Creates the shared logger and takes the preferences object that the rest of the class reads;
     * a low-RAM device is only marked in the log and changes no behaviour.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        oLog = new FileLogger(this, "NotificationLS.txt");
        oLog.writeLine("onCreate()");

        // Obtener las preferencias y mantenerlas en una variable
        Configuracion = clsServicio.getPreferences(this);

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        boolean isLowRamDevice = activityManager.isLowRamDevice();
        if (isLowRamDevice) {
            oLog.writeNewLine();
            oLog.writeNewLine();
            oLog.writeNewLine();
            oLog.writeLine("isLowRamDevice");
            oLog.writeNewLine();
            oLog.writeNewLine();
            oLog.writeNewLine();

        }

    }

    /**
     * Clears the connection flag in case the service object outlives onDestroy or its flag is read
     * again.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        FileLogger oLog = new FileLogger(this, Configuracion, "NotificationLS.txt");
        oLog.writeLine("onDestroy()");
        bListenerConectado = false;
    }

    /**
     * Rebroadcasts every filter change, whether made here or elsewhere, to clsRecibidorDeEventos
     * under the "SoundProfile.InterrupcionCambiada" action.
     */
    @Override
    public void onInterruptionFilterChanged(int interruptionFilter) {

        FileLogger oLog = new FileLogger(this, Configuracion, "NotificationLS Interruption.txt");
        oLog.writeLine("onInterruptionFilterChanged " + SoundProfileHelper.describeInterruptionFilter(interruptionFilter));

        try {
            Intent oIntent = new Intent(this, clsRecibidorDeEventos.class);
            oIntent.setAction("SoundProfile.InterrupcionCambiada");

            // FLAG_RECEIVER_FOREGROUND lets the receiver run at foreground priority; it is added
            // only when broadcastPriority is set in the preferences.
            if (Configuracion.broadcastPriority)
                oIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);

            // Any failure, including a null Configuracion, is caught and logged, so the callback
            // never throws.
            sendBroadcast(oIntent);
        } catch (Exception e) {
            oLog.writeLine("Error sending to clsRecibidorDeEventos: " + e.toString());
        }
    }

    /**
     * Marks the listener as usable; from here on, onStartCommand no longer forces a rebind.
     */
    @Override
    public void onListenerConnected() {

        FileLogger oLog = new FileLogger(this, Configuracion, "NotificationLS.txt");

        oLog.writeLine("onListenerConnected()");
        bListenerConectado = true;

        try {
            // The call is wrapped because the listener API can throw while the connection is still
            // settling; only the exception is kept, in the log.
            getActiveNotifications();
        } catch (Exception e) {
            oLog.writeLine(e.toString());
        }
    }

    @Override
    public void onListenerDisconnected() {
        FileLogger oLog = new FileLogger(this, Configuracion, "NotificationLS.txt");
        oLog.writeLine("onListenerDISCONNECTED()");

        bListenerConectado = false;
    }


    /**
     * Left empty on purpose: the platform's default two-argument overload calls this one, but that
     * overload is overridden below, so all handling happens there.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }


    /**
     * Called when a notification is posted or updated.
     **/
    @SuppressWarnings("deprecation")
    @Override
    public void onNotificationPosted(StatusBarNotification sbn, NotificationListenerService.RankingMap ranking) {

        // Primero recargamos las preferencias
        Configuracion.load();

        // Preferences are reloaded on every notification, so settings changed elsewhere apply
        // without restarting the listener.
        FileLogger oLog = new FileLogger(this, Configuracion, "NotificationLS Posted.txt");

        if (sbn == null) {
            oLog.writeLine("sbn == null");
            return;
        }

        // Si está configurado ACTIVAR HASTA LA ALARMA y la notificación es de una app de despertadores conocida
        if (Configuracion.activateUntilAlarmOreo) {

            // Packages are compared case-insensitively against this fixed list, and only when
            // activateUntilAlarmOreo is set. Once a package matches, the method returns at the end
            // of this block, so clock-app notifications never reach the exception lookup further
            // down.
            if (sbn.getPackageName().equalsIgnoreCase("com.google.android.deskclock") ||
                    sbn.getPackageName().equalsIgnoreCase("com.sec.android.app.clockpackage") ||
                    sbn.getPackageName().equalsIgnoreCase("com.google.android.deskclock") ||
                    sbn.getPackageName().equalsIgnoreCase("com.android.deskclock") ||
                    sbn.getPackageName().equalsIgnoreCase("com.alarmclock.xtreme") ||
                    sbn.getPackageName().equalsIgnoreCase("com.alarmclock.xtreme.free") ||
                    sbn.getPackageName().equalsIgnoreCase("com.turbo.alarm") ||
                    sbn.getPackageName().equalsIgnoreCase(eoIxeI.ddmpvmUVTgd) ||
                    sbn.getPackageName().equalsIgnoreCase(QcznkhAJFwNv.RgjQTPC)
            ) {

                FileLogger oLogAlarma = new FileLogger(this, Configuracion, "Alarm.txt");

                Notification oNotificacion = sbn.getNotification();

                try {
                    String s = "";
                    s += "\n" + " 1: " + oNotificacion.extras.getCharSequence(Notification.EXTRA_TITLE) + "\n";
                    s += uqsOIQK.JGrxDAXcghJQ + oNotificacion.extras.getCharSequence(Notification.EXTRA_TITLE_BIG) + "\n";
                    s += " 3: " + oNotificacion.extras.getCharSequence(Notification.EXTRA_TEXT) + "\n";
                    s += " 4: " + oNotificacion.extras.getCharSequence(EzuFgrS.jJDGRDDYrnpKGww) + "\n";
                    s += " 5: " + oNotificacion.extras.getCharSequence(Notification.EXTRA_INFO_TEXT) + "\n";
                    s += CXtnv.yoQPsKNQbNCToL + oNotificacion.extras.getCharSequence(Notification.EXTRA_SUB_TEXT) + "\n";
                    s += " 7: " + oNotificacion.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT) + "\n";
                    s += " 8: " + oNotificacion.extras.getCharSequence(Notification.EXTRA_TEXT_LINES) + "\n";

                    CharSequence[] vValores =
                            oNotificacion.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
                    if (vValores != null) {
                        s += " 9: ";
                        for (int i = 0; i < vValores.length; i++)
                            s += vValores[i].toString() + "\n";
                    }
                } catch (Exception e) {
                    e.toString();
                }

                oLogAlarma.writeNewLine();

                // Concatenating with "" turns a missing extra into the four-letter text "null"
                // instead of a null reference, so the trims and comparisons below cannot hit a
                // null.
                String sTitle = "" + oNotificacion.extras.getCharSequence(Notification.EXTRA_TITLE);
                String sText = "" + oNotificacion.extras.getCharSequence(Notification.EXTRA_TEXT);
                String sSubText = "" + oNotificacion.extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
                oLogAlarma.writeNewLine();
                oLogAlarma.writeLine("Clock app (" + sbn.getPackageName() + "): '" + sTitle + "', '" + sText + "'  and '" + sSubText + "'");
                // The localized alarm label and every space are removed from the title, so a title
                // made of that label, a space and a day name reduces to the bare day name; text
                // and subtext are only trimmed at the ends.
                sTitle = sTitle.replace(getString(R.string.lang_current_alarm_alarm), "").replace(" ", "").trim();
                sText = sText.trim();
                sSubText = sSubText.trim();
                oLogAlarma.writeLine("formateado: '" + sTitle + "', '" + sText + "' and '" + sSubText + "'");

                // Whole-field, case-insensitive comparison of each of the three fields against the
                // localized weekday names and the month names listed here, January through August.
                if (sTitle.equalsIgnoreCase(getString(R.string.lang_day_sunday)) ||
                        sTitle.equalsIgnoreCase(getString(R.string.lang_day_monday)) ||
                        sTitle.equalsIgnoreCase(getString(R.string.lang_day_tuesday)) ||
                        sTitle.equalsIgnoreCase(getString(R.string.lang_day_wednesday)) ||
                        sTitle.equalsIgnoreCase(getString(R.string.lang_day_thursday)) ||
                        sTitle.equalsIgnoreCase(getString(R.string.lang_day_friday)) ||
                        sTitle.equalsIgnoreCase(getString(R.string.lang_day_saturday)) ||
                        sTitle.equalsIgnoreCase(getString(R.string.lang_month_january)) ||
                        sTitle.equalsIgnoreCase(getString(R.string.lang_month_february)) ||
                        sTitle.equalsIgnoreCase(getString(R.string.lang_month_march)) ||
                        sTitle.equalsIgnoreCase(getString(R.string.lang_month_april)) ||
                        sTitle.equalsIgnoreCase(getString(R.string.lang_month_may)) ||
                        sTitle.equalsIgnoreCase(getString(R.string.lang_month_june)) ||
                        sTitle.equalsIgnoreCase(getString(R.string.lang_month_july)) ||
                        sTitle.equalsIgnoreCase(getString(R.string.lang_month_august)) ||
                        sText.equalsIgnoreCase(getString(R.string.lang_day_sunday)) ||
                        sText.equalsIgnoreCase(getString(R.string.lang_day_monday)) ||
                        sText.equalsIgnoreCase(getString(R.string.lang_day_tuesday)) ||
                        sText.equalsIgnoreCase(getString(R.string.lang_day_wednesday)) ||
                        sText.equalsIgnoreCase(getString(R.string.lang_day_thursday)) ||
                        sText.equalsIgnoreCase(getString(R.string.lang_day_friday)) ||
                        sText.equalsIgnoreCase(getString(R.string.lang_day_saturday)) ||
                        sText.equalsIgnoreCase(getString(R.string.lang_month_january)) ||
                        sText.equalsIgnoreCase(getString(R.string.lang_month_february)) ||
                        sText.equalsIgnoreCase(getString(R.string.lang_month_march)) ||
                        sText.equalsIgnoreCase(getString(R.string.lang_month_april)) ||
                        sText.equalsIgnoreCase(getString(R.string.lang_month_may)) ||
                        sText.equalsIgnoreCase(getString(R.string.lang_month_june)) ||
                        sText.equalsIgnoreCase(getString(R.string.lang_month_july)) ||
                        sText.equalsIgnoreCase(getString(R.string.lang_month_august)) ||
                        sSubText.equalsIgnoreCase(getString(R.string.lang_day_sunday)) ||
                        sSubText.equalsIgnoreCase(getString(R.string.lang_day_monday)) ||
                        sSubText.equalsIgnoreCase(getString(R.string.lang_day_tuesday)) ||
                        sSubText.equalsIgnoreCase(getString(R.string.lang_day_wednesday)) ||
                        sSubText.equalsIgnoreCase(getString(R.string.lang_day_thursday)) ||
                        sSubText.equalsIgnoreCase(getString(R.string.lang_day_friday)) ||
                        sSubText.equalsIgnoreCase(getString(R.string.lang_day_saturday)) ||
                        sSubText.equalsIgnoreCase(getString(R.string.lang_month_january)) ||
                        sSubText.equalsIgnoreCase(getString(R.string.lang_month_february)) ||
                        sSubText.equalsIgnoreCase(getString(R.string.lang_month_march)) ||
                        sSubText.equalsIgnoreCase(getString(R.string.lang_month_april)) ||
                        sSubText.equalsIgnoreCase(getString(R.string.lang_month_may)) ||
                        sSubText.equalsIgnoreCase(getString(R.string.lang_month_june)) ||
                        sSubText.equalsIgnoreCase(getString(R.string.lang_month_july)) ||
                        sSubText.equalsIgnoreCase(getString(R.string.lang_month_august))
                ) {
                    oLogAlarma.writeLine("Alarm going off!");
                    // Reaching this check is not enough on its own: the profile change also needs
                    // activateUntilAlarm, not just activateUntilAlarmOreo.
                    if (Configuracion.activateUntilAlarm)
                        ActivarPerfilPosterior();
                    else
                        oLogAlarma.writeLine("bModoActivarHastaAlarma era false");

                    oLogAlarma.writeNewLine();
                }

                // The second test is case-sensitive and matches a name anywhere inside a field. A
                // field equal to a name also contains it, so when the exact test above passed and
                // activateUntilAlarm is set, ActivarPerfilPosterior runs a second time for the
                // same notification.
                if (sTitle.contains(getString(R.string.lang_day_sunday)) ||
                        sTitle.contains(getString(R.string.lang_day_monday)) ||
                        sTitle.contains(getString(R.string.lang_day_tuesday)) ||
                        sTitle.contains(getString(R.string.lang_day_wednesday)) ||
                        sTitle.contains(getString(R.string.lang_day_thursday)) ||
                        sTitle.contains(getString(R.string.lang_day_friday)) ||
                        sTitle.contains(getString(R.string.lang_day_saturday)) ||
                        sTitle.contains(getString(R.string.lang_month_january)) ||
                        sTitle.contains(getString(R.string.lang_month_february)) ||
                        sTitle.contains(getString(R.string.lang_month_march)) ||
                        sTitle.contains(getString(R.string.lang_month_april)) ||
                        sTitle.contains(getString(R.string.lang_month_may)) ||
                        sTitle.contains(getString(R.string.lang_month_june)) ||
                        sTitle.contains(getString(R.string.lang_month_july)) ||
                        sTitle.contains(getString(R.string.lang_month_august)) ||
                        sText.contains(getString(R.string.lang_day_sunday)) ||
                        sText.contains(getString(R.string.lang_day_monday)) ||
                        sText.contains(getString(R.string.lang_day_tuesday)) ||
                        sText.contains(getString(R.string.lang_day_wednesday)) ||
                        sText.contains(getString(R.string.lang_day_thursday)) ||
                        sText.contains(getString(R.string.lang_day_friday)) ||
                        sText.contains(getString(R.string.lang_day_saturday)) ||
                        sText.contains(getString(R.string.lang_month_january)) ||
                        sText.contains(getString(R.string.lang_month_february)) ||
                        sText.contains(getString(R.string.lang_month_march)) ||
                        sText.contains(getString(R.string.lang_month_april)) ||
                        sText.contains(getString(R.string.lang_month_may)) ||
                        sText.contains(getString(R.string.lang_month_june)) ||
                        sText.contains(getString(R.string.lang_month_july)) ||
                        sText.contains(getString(R.string.lang_month_august)) ||
                        sSubText.contains(getString(R.string.lang_day_sunday)) ||
                        sSubText.contains(getString(R.string.lang_day_monday)) ||
                        sSubText.contains(getString(R.string.lang_day_tuesday)) ||
                        sSubText.contains(getString(R.string.lang_day_wednesday)) ||
                        sSubText.contains(getString(R.string.lang_day_thursday)) ||
                        sSubText.contains(getString(R.string.lang_day_friday)) ||
                        sSubText.contains(getString(R.string.lang_day_saturday)) ||
                        sSubText.contains(getString(R.string.lang_month_january)) ||
                        sSubText.contains(getString(R.string.lang_month_february)) ||
                        sSubText.contains(getString(R.string.lang_month_march)) ||
                        sSubText.contains(getString(R.string.lang_month_april)) ||
                        sSubText.contains(getString(R.string.lang_month_may)) ||
                        sSubText.contains(getString(R.string.lang_month_june)) ||
                        sSubText.contains(getString(R.string.lang_month_july)) ||
                        sSubText.contains(getString(R.string.lang_month_august))
                ) {
                    oLogAlarma.writeLine("Alarm going off! (versión contains)");
                    if (Configuracion.activateUntilAlarm)
                        ActivarPerfilPosterior();
                    else
                        oLogAlarma.writeLine(WLRnaD.msaVOD);
                    oLogAlarma.writeNewLine();
                }

                // Clock-app notifications end here whether or not a day or month name was found.
                return;
            }
        }

        // Exceptions

        oLog.writeNewLine();
        oLog.writeLine("\nNew notification: " + getAppLabel(sbn.getPackageName()) + wzmUz.OME + sbn.getPackageName() + ")");

        if (sbn.getNotification().tickerText == null || sbn.getNotification().tickerText.length() == 0)
            oLog.writeLine("No ticker");

        // Every return path below closes this database, and the cursor too once it exists.
        WidgetDatabase oDB = new WidgetDatabase(this);

        // The query selects this app's exception rows, sorted by pattern length with the shortest
        // first, so an empty pattern, meaning "any notification", is evaluated before longer ones.
        String sSQL = syRabAIz.ahRGHMVUIIsOa + sbn.getPackageName() + "' ORDER BY LENGTH(sTexto) ASC";

        // Dispositivo de pruebas
        switch (SoundProfileHelper.getAndroidId(this)) {
            // On one specific device id, notifications from the phone package are matched against
            // the rows of both the phone package and a second dialer package.
            case "a03866f6cb37fb7a":
                oLog.writeLine("Pruebas Marco");
                if (sbn.getPackageName().equals("com.android.phone")) {
                    oLog.writeLine("Es com.android.phone");
                    sSQL = "SELECT * FROM tbExcepcionesDeNotificacionesEnUso " +
                            "WHERE sPaquete='com.android.phone' OR sPaquete='com.samsung.android.dialer' ORDER BY LENGTH(sTexto) ASC";
                    oLog.writeLine("Nuevo SQL=" + sSQL);
                }
                break;
        }

        // Obtenemos las excepciones
        Cursor c = oDB.query(sSQL);

        // A null cursor means the query failed; the database error is logged and shown as a toast
        // before returning.
        if (c == null) {
            oLog.writeLine(oDB.getErrorMessage());
            ShowToast(oDB.getErrorMessage());
            oDB.closeDatabase();
            return;
        }

        // An app with no exception rows ends here, so no dump is built and no sound plays.
        if (c.getCount() == 0) {
            oLog.writeText("There are not exceptions\n");
            c.close();
            oDB.closeDatabase();
            return;
        }


        // Builds a text dump of the ticker and the main text extras; it serves both as the log
        // entry and as the haystack that the patterns are searched in.
        Notification oNotificacion = sbn.getNotification();

        String sTexto = "";

        sTexto = sTexto + "TickerText: " + oNotificacion.tickerText + "\n";

        try {
            sTexto = sTexto +  " 1: " + oNotificacion.extras.getCharSequence(Notification.EXTRA_TITLE) + "\n";
            sTexto = sTexto +  " 2: " + oNotificacion.extras.getCharSequence(Notification.EXTRA_TITLE_BIG) + "\n";
            sTexto = sTexto +  " 3: " + oNotificacion.extras.getCharSequence(Notification.EXTRA_TEXT) + "\n";
            sTexto = sTexto +  " 4: " + oNotificacion.extras.getCharSequence(hWgnsQQcc.ztLUdQ) + "\n";
            sTexto = sTexto +  " 5: " + oNotificacion.extras.getCharSequence(Notification.EXTRA_INFO_TEXT) + "\n";
            sTexto = sTexto +  " 6: " + oNotificacion.extras.getCharSequence(Notification.EXTRA_SUB_TEXT) + "\n";
            sTexto = sTexto +  " 7: " + oNotificacion.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT) + "\n";
            sTexto = sTexto +  " 8: " + oNotificacion.extras.getCharSequence(Notification.EXTRA_TEXT_LINES) + "\n";

            CharSequence[] vValores =
                    oNotificacion.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            if (vValores == null)
                sTexto = sTexto +  "null\n";
            else {
                sTexto = sTexto +  " 9: ";
                for (int i = 0; i < vValores.length; i++)
                    sTexto =sTexto +  vValores[i].toString() + "\n";
            }
        } catch (Exception e) {
            // A failure while reading extras is appended to the dump instead of aborting, so
            // matching still runs on what was gathered so far.
            sTexto = sTexto + e.toString() + "\n";
        }

        // Continuar evaluado las excepciones

        sTexto = sTexto + "Sound: '" + oNotificacion.sound + "'\n";
        // Sound and vibration are appended after the try, so they are part of the dump, and
        // therefore searchable, even when reading extras failed.
        sTexto = sTexto + "Vibrate: " + SoundProfileHelper.arrayToString(oNotificacion.vibrate) + "\n";

        // The log gets the original case; the dump is uppercased only afterwards, and each pattern
        // is uppercased too, which makes the match case-insensitive.
        oLog.writeText(sTexto);

        // En mayúsculas
        sTexto = sTexto.toUpperCase();

        // Mirar si existe una excepción que case con el texto
        String sPatron = null;
        // The count was checked above to be greater than 0, so this always lands on a row and the
        // do-while runs at least once.
        c.moveToFirst();

        // Each row is evaluated on its own, and every matching row calls SonarYVibrar; the
        // 5-second throttle there means at most one of them actually plays.
        do {
            sPatron = c.getString(c.getColumnIndexOrThrow("sTexto"));
            // iVolumen is read as text and parsed, so a non-numeric value throws
            // NumberFormatException, which nothing in this method catches.
            int iVolumen = Integer.parseInt(c.getString(c.getColumnIndexOrThrow("iVolumen")));
            int iVibrar = c.getInt(c.getColumnIndexOrThrow("bVibrar"));

            // The notification's own sound is preferred. The row's sTono is used only when the
            // notification has none, and an empty sTono leaves the URI null, which SonarYVibrar
            // forwards as an empty string.
            Uri oUriSonido = oNotificacion.sound;
            if (oUriSonido == null) {

                // Cogerlo de la base de datos
                oLog.writeLine("oNotification.sound es null, tomamos el valor de BD");
                String sSonido = c.getString(c.getColumnIndexOrThrow("sTono"));
                oLog.writeLine("en BD es '" + sSonido + "'");
                if (!sSonido.isEmpty())
                    oUriSonido = Uri.parse(sSonido);
            }

            // Si el patrón está vacío, cualquier notificación de la app es una excepción
            if (sPatron.isEmpty()) {
                oLog.writeText("Any notification is an exception\n");

                // Pero si es whatsapp reproduciendo una nota de audio, que no haga nada
                if (EsWhatsAppReproduciendoNotaDeAudio(sbn)) {
                    oLog.writeText("Pero es whatsapp reproduciendo una nota de audio, lo ignoramos\n");
                } else
                    SonarYVibrar(iVolumen, oUriSonido, iVibrar, oNotificacion.vibrate);

            } else {

                // A mayúsculas
                sPatron = sPatron.toUpperCase();

                // Si está entre la notificación (que va todo en mayúsculas)
                if (Contains(sPatron, sTexto)) {
                    // Contains splits the pattern on "&&", so one row can require several pieces
                    // of text at once.
                    oLog.writeText("Contains '" + sPatron + "'\n");

                    SonarYVibrar(iVolumen, oUriSonido, iVibrar, oNotificacion.vibrate);

                } else
                    oLog.writeText(qeHLTsCIp.IQAFUZkdyosz + sPatron + "'\n");
            }

        } while (c.moveToNext());


        // The cursor and database are closed only after the loop, so an exception thrown inside
        // the loop skips these two calls.
        c.close();
        oDB.closeDatabase();

        oLog.writeLine("End");
    }

    /**
     * Ranking changes are only logged; they trigger nothing else.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onNotificationRankingUpdate(RankingMap ranking) {

        FileLogger oLog = new FileLogger(this, NawlM.suIr);
        oLog.writeNewLine();
        oLog.writeLine("onNotificationRankingUpdate");
    }

    /**
     * Writes through the oLog field set in onCreate, unlike most methods, which create their own
     * logger; the details of every removal are logged only on debug devices.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if ( SoundProfileHelper.isDebugDevice(this))
            oLog.writeLine("onNotificationRemoved, Id:" + sbn.getId() + ", Ticker: " + sbn.getNotification().tickerText + ", pkg: " + sbn.getPackageName());

        // Si se ha quitado la notificación propia, volver a crearla
        if (Configuracion.bCrearNotificacionCancelable) {
            // Matches only this app's own notifications posted on the cancelable channel;
            // Objects.equals gives false for a notification without a channel id instead of
            // throwing.
            if ((Objects.equals(getPackageName(), sbn.getPackageName())) && (Objects.equals(getString(R.string.channel_id_cancelable), sbn.getNotification().getChannelId()))) {

                oLog.writeNewLine();
                oLog.writeLine("Sound Profile notification removed. Recreating it...");

                // Ver que profile hay activo
                String sTitulo = PreferenceHelper.readString(this, "PerfilActual.sTitulo", "");
                String sLinea2 = PreferenceHelper.readString(this, "PerfilActual.sLinea2", "");
                int iIcono = PreferenceHelper.readInt(this, "PerfilActual.iIcono", -1);
                int iIconoChico = PreferenceHelper.readInt(this, "PerfilActual.iIconoChico", -1);

                // Crear el Intent para recrear la notificación
                Intent oIntent = new Intent(this, clsServicio.class);
                oIntent.putExtra("sComando", "MostrarIconoPerfilActivo");
                oIntent.putExtra("sTitulo", sTitulo);

                // An empty stored second line is replaced with the default label, the same label
                // ActivarPerfilPosterior passes to the profile job.
                if (sLinea2.length() == 0)
                    sLinea2 = getString(R.string.label_linea2);

                oIntent.putExtra("sLinea2", sLinea2);
                oIntent.putExtra("iIcono", iIcono);
                // The key written here is "iIconChico", which differs from the preference name it
                // was read from, so clsServicio must read it under this exact key.
                oIntent.putExtra("iIconChico", iIconoChico);
                oIntent.putExtra("iNotificacionExtendida", Configuracion.extendedNotification);
                oIntent.putExtra("sDebug", "Desde clsServicioNotificationListener.onNotificationRemoved()");

                // clsServicio rebuilds the notification from these extras, so removing it from the
                // shade brings it back as long as bCrearNotificacionCancelable is set.
                startForegroundService(oIntent);
            }
        }
    }

    /**
     * Reads an optional "sComando" extra, rebinds the listener if it is not connected, and then
     * handles the "ActivarInterrupcion" and "Recargar" commands.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        FileLogger oLog = new FileLogger(this, "NotificationLS.txt");

        BaseBundle oBundle = null;
        String sComando = "";

        try {
            // A null intent, as when the system restarts a sticky service, leaves sComando as ""
            // so neither command below matches.
            if (intent != null) {
                oBundle = intent.getExtras();
                if (oBundle != null)
                    sComando = oBundle.getString("sComando");
            }
        } catch (Exception e) {
            // A failure while reading the extras is only shown as a toast, and processing goes on
            // with whatever sComando holds.
            ShowToast(e.toString());
        }

        oLog.writeLine("onStartCommand '" + sComando + "'");

        // The rebind runs before any command, on every start while the flag is false, not just
        // once.
        if (!bListenerConectado)
            RestartListener();

        if (sComando.equalsIgnoreCase("ActivarInterrupcion")) {
            // The filter name comes from "SubAccion" and the app name from "sExtras"; oBundle
            // cannot be null here because sComando only holds a command name if the bundle
            // existed.
            String sInterrupcion = oBundle.getString("SubAccion");
            String sQueApp = oBundle.getString("sExtras");
            ActivarInterrupcion(sInterrupcion, sQueApp);
        }

        if (sComando.equalsIgnoreCase("Recargar")) {
            oLog.writeLine("Recargar");

            // Reloads the shared preferences object in place, so later callbacks see the new
            // values without a restart.
            Configuracion.load();

            oLog.writeLine("Recargado");
            oLog.writeNewLine();
        }
        // START_STICKY asks the system to recreate the service after it is killed; the null intent
        // it then delivers is handled by the null check at the top.
        return android.app.Service.START_STICKY;
    }
}
