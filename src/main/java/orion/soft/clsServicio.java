/*
 * Runs as a started foreground service that keeps a persistent notification for the active sound
 * profile and acts on commands passed in the "sComando" extra. onStartCommand dispatches each
 * command. An empty command runs startUp, which posts the notification, can restore a profile
 * after boot, and registers broadcast receivers, a calendar observer and camera callbacks. Other
 * commands update the notification, play a tone with vibration, toggle a local hotspot or launch
 * an app. The last notification is kept in a one-row database table so it can be rebuilt after a
 * theme change or restart. Preferences and receivers live in static fields shared across service
 * instances.
 */
package orion.soft;

import strings.playback.SoundProfileActions;

import app.resources.AppStrings;

import strings.service.EulaAcceptLog;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.JIU.NawlM;

import com.bumptech.glide.load.data.WxJQ.EUOwOYlI;
import com.google.android.datatransport.runtime.backends.Ph.qeHLTsCIp;
import com.google.android.material.bottomsheet.texts.gfUhCNOoBCxJpR;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import strings.language.PreferenceKeys;

import org.apache.http.conn.socket.resources.SocketStrings;
import org.apache.http.conn.ssl.zEn.syRabAIz;
import org.apache.http.impl.bootstrap.rD.DpuanNLjJUFG;

/**
 * Instance state (the logger, the saved ringer and DND state, and the observer and callback
 * handles) belongs to one service object. Preferences, receivers and the active profile are
 * static, so they outlive a single instance within the same process.
 */
public class clsServicio extends Service {

    /**
     * Each entry point that starts work (onStartCommand, onTaskRemoved, onDestroy, startUp)
     * creates a fresh logger. Other methods write to it without a null check, so they rely on one
     * of those having run first on this instance.
     */
    public FileLogger log;
    /**
     * Shared preferences object. startUp always replaces it, and several methods dereference it
     * without a null check, so they depend on startUp, getPreferences or setPreferences having set
     * it.
     */
    public static Preferences oPreferencias;
    /**
     * Set to true by startUp and back to false by onDestroy.
     */
    public static boolean appRunning = false;

    /**
     * State captured by silenceTemporarily and silenceKeepingMedia so that SonarYVibrar can later
     * restore the ringer mode, interruption filter and DND policy. An iInterrupcionPrevia of -1
     * means no filter was captured.
     */
    public boolean bSilenciado = false;
    public int iRingerModePrevio;
    public int iInterrupcionPrevia;
    public NotificationManager.Policy oPolicyPrevia;

    /**
     * Set from the preferences clock, oPreferencias.now(), when startUp begins.
     */
    public static long lUltimaActivacion = 0;

    /**
     * Static so the registration survives a new service instance. registerReceivers unregisters an
     * existing receiver before registering it again, and onDestroy unregisters both and clears
     * them.
     */
    public static clsRecibidorDeEventos oRecibidorDeEventos = null;
    public static clsRecibidorDeReinicios oRecibidorDeReinicios = null;

    /**
     * Wall-clock time at which startUp last ran.
     */
    public static long startTimeMillis = 0;

    /**
     * Handles kept so that a later registerReceivers or registerCameraCallbacks can replace an
     * earlier registration and onDestroy can remove it; null means nothing is registered.
     */
    private CalendarObserver oCalendarObserver = null;
    private CameraManager.AvailabilityCallback oCameraCallback = null;



    /**
     * Holds the title, second line and the two icon resource ids of the persistent notification.
     * loadLastNotification overwrites the constructor's values with defaults before it reads the
     * database.
     */
    private class NotificationData {
        public String sTitulo;
        public String sLinea2;
        public int iIcono ;
        public int iIconoChico;
        public boolean flooo;

        public NotificationData() {
            sTitulo = "";
            sLinea2 = "";
            iIcono = 0;
            iIconoChico = 0;
            flooo = false;
        }
    }



    /**
     * Creates the shared preferences lazily on first use; a later startUp still replaces the
     * instance returned here.
     */
    public static Preferences getPreferences(Context oContext) {
        if ( oPreferencias == null )
            oPreferencias = new Preferences(oContext);

        return oPreferencias;
    }


    /**
     * Replaces the shared instance, so the next getPreferences returns this one without creating
     * another.
     */
    public static void setPreferences(Preferences oPreferencias2) {
        oPreferencias = oPreferencias2;
    }


    /**
     * Set by activateProfile to the profile being activated, and cleared when the requested
     * profile id cannot be loaded.
     */
    public static SoundProfile oPerfilActivo = null;

    /**
     * When true, startUp takes the boot path: it waits five seconds, applies the stored language
     * and may restore a profile.
     */
    public static boolean bDeInicioDelSO = false;

    /**
     * Returning null means clients can only start the service, never bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        log.writeLine(EulaAcceptLog.configChangedLog);
        boolean bDarkMode = SoundProfileHelper.isDarkMode(this);
        // Acts only when the current dark-mode state differs from the stored "bDarkMode" value.
        // The default passed to the read is the negation of the current state, so with nothing
        // stored the first call always counts as a change. For example, current true, default
        // false, mismatch, and true is stored.
        if ( bDarkMode != PreferenceHelper.readBoolean(this,"bDarkMode", !bDarkMode) ) {
            log.writeLine("Ahora bDarkMode es " + bDarkMode);
            PreferenceHelper.storeBoolean(this, "bDarkMode", bDarkMode);
            if ( SoundProfileHelper.isOptionEnabled(this) )
                SoundProfileHelper.showLongToast(this, "Ton\nonConfigurationChanged");

            // The notification is rebuilt from the saved row because the extended layout takes its
            // background color and icon tint from the theme.
            NotificationData oNotificacion = loadLastNotification();

            if ( shouldShowExtendedNotification() )
                createExtendedNotification(this, oNotificacion.sTitulo, oNotificacion.sLinea2, oNotificacion.iIcono, oNotificacion.iIconoChico, oPreferencias.showNotifOnLockScreen);
            else
                createOreoNotification(this, oNotificacion.sTitulo, oNotificacion.sLinea2, oNotificacion.iIcono, oNotificacion.iIconoChico, oPreferencias.showNotifOnLockScreen);

            // The heartbeat alarm is rescheduled together with the notification; on devices that
            // do not qualify, scheduleHeartbeatAlarm does nothing.
            scheduleHeartbeatAlarm();
        }
    }


    /**
     * Only writes to the log; this method does not stop the service.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        this.log = new FileLogger(this,"Service.txt");
        log.writeNewLine();
        log.writeLine("onTaskRemoved");
        log.writeNewLine();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fresh logger is created here so logging works even if no other entry point set one on
        // this instance.
        this.log = new FileLogger(this,"Service.txt");

        log.writeLine("Servicio.onDestroy");
        appRunning = false;

        // Failures are only logged by unregisterLogged. The static fields are cleared either way,
        // so the next registerReceivers builds new receivers.
        if (oRecibidorDeEventos != null) {
            unregisterLogged(oRecibidorDeEventos);
            oRecibidorDeEventos = null;
        }
        if (oRecibidorDeReinicios != null) {
            unregisterLogged(oRecibidorDeReinicios);
            oRecibidorDeReinicios = null;
        }
        if (oCalendarObserver != null) {
            getContentResolver().unregisterContentObserver(oCalendarObserver);
            oCalendarObserver = null;
        }
        if (oCameraCallback != null) {
            ((CameraManager) getSystemService(CAMERA_SERVICE)).unregisterAvailabilityCallback(oCameraCallback);
            oCameraCallback = null;
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // The logger is created before reading the extras so that the catch branch and every
        // command branch can log.
        this.log = new FileLogger(this,"Service.txt");
        log.writeLine("onStartCommand");

        // sCommand stays empty when the intent is null, as on a sticky restart, or has no extras;
        // that empty value sends control to startUp.
        String sCommand="";
        Bundle oExtras = null;

        try {
            //Puede lanzar excepción
            if ( intent!=null ) {
                oExtras = intent.getExtras();
                if (oExtras != null)
                    sCommand = oExtras.getString("sComando");
            } else
                sCommand = "";
        } catch (Exception ex) {
            // If reading the extras fails, sCommand stays empty and the start-up path runs.
            showToast(ex.toString());
        }

        log.writeLine("onStartCommand '" + sCommand + "'");

        // Commands are matched case-insensitively. Every branch except startUp reads oExtras,
        // which is non-null there because a non-empty command can only come from the extras.
        if (sCommand == null || sCommand.length() == 0) {
            startUp(intent);
        } else if ( sCommand.equalsIgnoreCase("MostrarIconoPerfilActivo") ) {
            // The data is stored twice: in preferences under PerfilActual.* for the heartbeat
            // branch, and in the database table by showNotification for theme changes and
            // restarts. The small icon arrives under the extra key "iIconChico".
            String sTitulo = oExtras.getString("sTitulo");
            String sLinea2 = oExtras.getString("sLinea2");
            int iIcono = oExtras.getInt("iIcono");
            int iIconoChico = oExtras.getInt("iIconChico");
            String sDebug = oExtras.getString("sDebug");

            PreferenceHelper.storeString(this,"PerfilActual.sTitulo", sTitulo);
            PreferenceHelper.storeString(this,"PerfilActual.sLinea2", sLinea2);
            PreferenceHelper.storeInt(this,"PerfilActual.iIcono", iIcono);
            PreferenceHelper.storeInt(this,"PerfilActual.iIconoChico", iIconoChico);

            showNotification(sTitulo, sLinea2, iIcono, iIconoChico);
        } else if ( sCommand.equalsIgnoreCase("HeartbeatXiaomi") ) {
            // Reposts the notification from the PerfilActual.* preferences. With nothing stored,
            // the title and second line are empty and both icon ids are -1.
            String sTitulo = PreferenceHelper.readString(this,"PerfilActual.sTitulo", "");
            String sLinea2 = PreferenceHelper.readString(this,"PerfilActual.sLinea2", "");
            int iIcono = PreferenceHelper.readInt(this,"PerfilActual.iIcono", -1);
            int iIconoChico = PreferenceHelper.readInt(this,"PerfilActual.iIconoChico", -1);

            showNotification(sTitulo, sLinea2, iIcono, iIconoChico);
        } else if (sCommand.equalsIgnoreCase("ActivarScreenOff")) {
            // ActivarScreenOff re-registers every receiver with ACTION_SCREEN_OFF added;
            // DesactivarScreenOff re-registers them without it.
            registerReceivers(true);
        } else if (sCommand.equalsIgnoreCase("DesactivarScreenOff")) {
            registerReceivers(false);
        } else if (sCommand.equalsIgnoreCase("PararServicio")) {
            stopSelf();
        } else if (sCommand.equalsIgnoreCase("SonarYVibrar")) {
            // The melody-path extra must be present, because isEmpty is called on it. An empty
            // path means no explicit tone; with a positive volume, SonarYVibrar then falls back to
            // the default notification sound.
            int iVolumenDeSonido = oExtras.getInt("iVolumen");
            String sRutaDeMelodia = oExtras.getString(DpuanNLjJUFG.FAfmFAy);
            int iVibracion = oExtras.getInt(gfUhCNOoBCxJpR.uXXWnrzERaf);
            Uri oUriTon = !sRutaDeMelodia.isEmpty() ? Uri.parse(sRutaDeMelodia) : null;

            // On a thread of its own, as the tone is followed for up to 15 s, which the main thread
            // must not wait for. SonarYVibrar is synchronized, so calls still run one at a time.
            new Thread() {
                @Override
                public void run() {
                    SonarYVibrar(iVolumenDeSonido, oUriTon, iVibracion);
                }
            }.start();
        } else if ( sCommand.equalsIgnoreCase("Pruebas") ) {
            // Starts the local-only hotspot when bEstado is true and cancels it otherwise.
            boolean bEstado = oExtras.getBoolean("bEstado");
            testTethering(bEstado);
        } else if ( sCommand.equalsIgnoreCase("EjecutarApp") ) {
            String sPaquete = oExtras.getString("sPaquete", "");
            launchApp(sPaquete);
        } else {
            log.writeLine("onStartCommand '" + sCommand + "' no reconocido");
            showToast("SoundProfile onStartCommand '" + sCommand + "' unknown");
        }

        // Checked after every command, including the start-up path: when the app is disabled, the
        // service stops itself right after handling the command.
        if ( !oPreferencias.appEnabled ) {
            log.writeLine("Aplicaci\u00c3\u00b3n desahabilitada");
            stopSelf();
        }

        // START_STICKY asks the system to recreate the service after it is killed. When no start
        // commands are pending, the new start carries a null intent, which leads to startUp.
        return START_STICKY;
    }

    /**
     * Restores the saved profile after a restart. If a timed profile is pending, the stored alarm
     * time decides. With less than a minute left, or the time already past, the next profile is
     * activated directly and untimed. Otherwise the saved profile is reactivated as timed and the
     * alarm time is passed on. Example: an alarm at now plus 30000 ms gives 30000 < 60000, so the
     * next profile wins; at now plus five minutes the activation stays timed. Returns false only
     * when no profile was saved (-1).
     */
    private  boolean activateSavedProfile() {
        int iPerfilTemporizado=-1;
        boolean bTemporizado = false;
        Calendar oFechaActivacionAhora = Calendar.getInstance();
        Calendar oFechaAlarma = Calendar.getInstance();

        int iPerfilAActivar = oPreferencias.getProfileActivated();
        if (iPerfilAActivar==-1) {
            log.writeLine("En ini: iPerfilActivado=-1");
            return false;
        }

        int iPerfilSiguiente = oPreferencias.getNextProfile();
        if ( iPerfilSiguiente!=-1 ) {
            oFechaAlarma.setTimeInMillis(oPreferencias.getAlarmMillis());
            // The present time is taken from oPreferencias.now(), not from the system clock
            // directly.
            oFechaActivacionAhora.setTimeInMillis(oPreferencias.now());
            long lDiferencia = oFechaAlarma.getTimeInMillis() - oFechaActivacionAhora.getTimeInMillis();

            if ( lDiferencia<0 || lDiferencia<60000L ) {
                //The timed period is over: activate the next profile directly
                iPerfilAActivar = iPerfilSiguiente;
                bTemporizado = false;
                iPerfilTemporizado = -1;
            } else {
                bTemporizado = true;
                iPerfilTemporizado = iPerfilSiguiente;
            }
        }

        // The alarm date is passed even for an untimed activation; activateProfile ignores it in
        // that case and sets the close time to -1.
        activateProfile(iPerfilAActivar, bTemporizado, iPerfilTemporizado,
                oFechaAlarma.getTime(), oFechaAlarma.getTimeInMillis());

        return true;
    }



    void startUp(Intent intent) {
        appRunning = true;
        startTimeMillis = System.currentTimeMillis();

        // Replaces the static instance even if getPreferences created one earlier in this process.
        oPreferencias = new Preferences(this);

        log = new FileLogger(this,"Service.txt");

        // The foreground notification is posted before the SD check and the boot sleep.
        // startForeground must be reached soon after a foreground start.
        NotificationData oNotificacion = loadLastNotification();

        if ( shouldShowExtendedNotification() )
            createExtendedNotification(this, oNotificacion.sTitulo, oNotificacion.sLinea2, oNotificacion.iIcono, oNotificacion.iIconoChico, oPreferencias.showNotifOnLockScreen);
        else
            createOreoNotification(this, oNotificacion.sTitulo, oNotificacion.sLinea2, oNotificacion.iIcono, oNotificacion.iIconoChico, oPreferencias.showNotifOnLockScreen);

        scheduleHeartbeatAlarm();

        PowerManager oPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        PowerManager.WakeLock oWakeLock = oPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SoundProfile:clsServicio wakelock");
        // The partial wake lock keeps the CPU running through the SD check, the boot sleep and the
        // profile activation. It is released only at the end of this method.
        oWakeLock.acquire();

        lUltimaActivacion = oPreferencias.now();

        boolean bActivarPerfil = true;

        log.writeLine("onStart Esperando SD...");
        // startUp calls waitForSdCard(0), which checks once: iIntento becomes 1, the condition 1
        // <= 0 fails, and the loop ends without sleeping.
        long lTiempoBusquedaSdInicial = System.currentTimeMillis();
        // One check with no retry: this runs on the main thread, which must not wait for storage.
        if ( !waitForSdCard(0) )
            log.writeLine("SD no disponible");
        long lTiempoBusquedaSdFinal = System.currentTimeMillis();
        log.writeLine("Esperando SD por " + (lTiempoBusquedaSdFinal - lTiempoBusquedaSdInicial) + " ms");

        // Boot path, selected by the static bDeInicioDelSO flag; the app path only logs.
        if ( bDeInicioDelSO ) {
            log.writeLine(qeHLTsCIp.GiJVpONF);
            log.writeLine(qeHLTsCIp.GiJVpONF);
            log.writeLine(qeHLTsCIp.GiJVpONF);
            log.writeLine("Servicio iniciado desde boot (onStart)" );
            log.writeLine("Veces ejecutado: " + oPreferencias.timesRun);

            //We wait 5 seconds before activating the profile
            log.writeLine("Sleeping...");
            SoundProfileHelper.sleep(5 * 1000);

            log.writeLine("Estableciendo idioma");
            try
            {
                // A non-empty stored language replaces the default locale and the base context's
                // resource configuration, so later getString calls use it; an empty value leaves
                // the language unchanged.
                String sIdioma = PreferenceHelper.readString(this,"sIdioma", qeHLTsCIp.GiJVpONF);
                log.writeLine(PreferenceKeys.languageLogPrefix + sIdioma + "'");
                if (sIdioma.length() > 0 ) {
                    final Locale oLocale;

                    //"chino" is mapped to the "fr" locale
                    if ( sIdioma.equals("chino") )
                        oLocale = new Locale("fr");
                    else
                        oLocale = new Locale(sIdioma);

                    Locale.setDefault(oLocale);
                    Configuration oConfig = new Configuration();
                    oConfig.locale = oLocale;
                    getBaseContext().getResources().updateConfiguration(
                            oConfig, getBaseContext().getResources().getDisplayMetrics()
                    );
                }
            } catch (Exception oError) {
                // Any failure while setting the language is logged, and start-up continues.
                log.writeLine("Error: " + oError.toString());
            }

            // bActivarPerfil stays true when there is no intent or no extras. With extras that
            // lack the key, Bundle.getBoolean returns false, so no profile is restored.
            if (intent!=null) {
                Bundle oExtras = intent.getExtras();

                if ( oExtras!=null ) {
                    bActivarPerfil = oExtras.getBoolean("bActivarPerfil");
                    log.writeLine("bActivarPerfil: " + bActivarPerfil);
                }
            }

            // A pending timed profile takes precedence over the calendar scheduler; when neither
            // applies, the last activated profile is restored.
            if ( bActivarPerfil ) {
                if (oPreferencias.getNextProfile()!=-1) {
                    log.writeLine("Servicio: Hay perfil temporizado...");
                    activateSavedProfile();
                }
                else if (oPreferencias.autoCalendar!=0) {
                    log.writeLine("Servicio: Activando Planificador...");
                    new Scheduler(this).activateScheduler(1);
                } else {
                    log.writeLine("Servicio: Activando \u00c3\u00baltimo perfil activado...");
                    activateSavedProfile();
                }
            }

            log.writeLine("z");
        } else {
            log.writeLine("Servicio iniciado desde app (onStart)");
        }

        // Both the boot path and the app path register receivers without ACTION_SCREEN_OFF.
        registerReceivers(false);

        // On the normal path, the wake lock is held until receiver registration has finished.
        oWakeLock.release();
        log.writeLine("oWakeLock.release()");
    }


    /**
     * Builds one filter for the event receiver and a second for shutdown, then re-registers the
     * calendar observer and camera callbacks. Calling it again replaces every earlier registration
     * rather than adding duplicates, because each receiver, observer and callback is removed
     * before it is registered.
     */
    void registerReceivers(boolean bFromApp) {
        log.writeLine("Registrando recibidores de eventos");

        // The receivers are static and outlive one service instance, so any earlier registration
        // is removed first.
        if (oRecibidorDeEventos==null)
            oRecibidorDeEventos = new clsRecibidorDeEventos();
        else {
            log.writeLine("Desregistrando el anterior");
            unregisterLogged(oRecibidorDeEventos);
        }

        //Registramos intents
        IntentFilter oIntentsAdicionales = new IntentFilter();

        // Wi-Fi connection, charger and headset broadcasts are added only when location-based
        // tasks are enabled.
        if ( oPreferencias.autoLocationTasks ) {
            oIntentsAdicionales.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
            oIntentsAdicionales.addAction(Intent.ACTION_POWER_CONNECTED);
            oIntentsAdicionales.addAction(Intent.ACTION_POWER_DISCONNECTED);
            oIntentsAdicionales.addAction(Intent.ACTION_HEADSET_PLUG);
        }

        // Network state, volume and ringer-mode changes are always added.
        oIntentsAdicionales.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        oIntentsAdicionales.addAction("android.media.VOLUME_CHANGED_ACTION");
        oIntentsAdicionales.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);

        if ( bFromApp ) {
            log.writeLine("Registrando ACTION_SCREEN_OFF");
            oIntentsAdicionales.addAction(Intent.ACTION_SCREEN_OFF);
        }

        if (appHasPendingScanTask() ) {
            log.writeLine("Registrando SCAN_RESULTS_AVAILABLE_ACTION");
            oIntentsAdicionales.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        }

        // From API 33 the overload with flags exists, and RECEIVER_EXPORTED is passed so
        // broadcasts from the system and other apps still reach this runtime receiver.
        if ( Build.VERSION.SDK_INT>=33 )
            registerReceiver(oRecibidorDeEventos, oIntentsAdicionales, RECEIVER_EXPORTED);
        else
            registerReceiver(oRecibidorDeEventos, oIntentsAdicionales);

        log.writeLine("Registrando Recibidor de Reinicios");
        if (oRecibidorDeReinicios==null)
            oRecibidorDeReinicios = new clsRecibidorDeReinicios();
        else {
            log.writeLine("Desregistrando el anterior");
            unregisterLogged(oRecibidorDeReinicios);
        }

        IntentFilter oIntentsReinicios = new IntentFilter();
        oIntentsReinicios.addAction(Intent.ACTION_SHUTDOWN);
        if ( Build.VERSION.SDK_INT>=33 )
            registerReceiver(oRecibidorDeReinicios, oIntentsReinicios, RECEIVER_EXPORTED);
        else
            registerReceiver(oRecibidorDeReinicios, oIntentsReinicios);

        // The old observer is always removed first, so switching the calendar option off leaves no
        // observer registered.
        if (oCalendarObserver != null) {
            getContentResolver().unregisterContentObserver(oCalendarObserver);
            oCalendarObserver = null;
        }
        if (oPreferencias.googleCalendar) {
            log.writeLine("Recibidor de Android Calendar");
            // Handler() binds to the calling thread's looper, and onChange is delivered there.
            // Passing true also reports changes to URIs below the events URI.
            CalendarObserver calendarObserver = new CalendarObserver(getApplicationContext(), new Handler());
            this.getContentResolver().registerContentObserver(
                    CalendarContract.Events.CONTENT_URI, true,
                    calendarObserver);
            oCalendarObserver = calendarObserver;
        }

        registerCameraCallbacks();

        log.writeLine("fin");
    }



    /**
     * unregisterReceiver throws if the receiver is not registered with this context; that
     * exception is only logged.
     */
    private void unregisterLogged(BroadcastReceiver receiver) {
        try {
            unregisterReceiver(receiver);
        } catch (Exception oException) {
            log.writeLine(oException.toString());
        }
    }

    /**
     * Keeps the "bCamaraEnUso" preference in step with camera availability. The camera id is
     * ignored, so with several cameras the flag reflects whichever event arrived last. Any earlier
     * callback is unregistered first, so only one callback is active.
     */
    void registerCameraCallbacks() {
        log.writeLine("Registrando usos de c\u00c3\u00a1mara...");
        CameraManager oAdminCamaras = (CameraManager)getSystemService(CAMERA_SERVICE);
        if (oCameraCallback != null)
            oAdminCamaras.unregisterAvailabilityCallback(oCameraCallback);
        oCameraCallback = new CameraManager.AvailabilityCallback() {
            @Override
            public void onCameraAvailable(final String CameraId) {
                super.onCameraAvailable(CameraId);

                log.writeLine("onCameraAvailable");

                PreferenceHelper.storeBoolean(clsServicio.this, "bCamaraEnUso", false);
            }

            @Override
            public void onCameraUnavailable(final String CameraId) {
                super.onCameraUnavailable(CameraId);

                log.writeLine("onCameraUnavailable");

                PreferenceHelper.storeBoolean(clsServicio.this, "bCamaraEnUso", true);
            }
        };
        oAdminCamaras.registerAvailabilityCallback(oCameraCallback, null);
        log.writeLine("fin");
    }


    /**
     * The boolean returned by activateTethering is discarded.
     */
    void testTethering(boolean bEstado) {
        activateTethering(this, bEstado);
    }


    /**
     * Returns false only when the required permission is missing: fine location below API 33, the
     * nearby Wi-Fi permission from API 33. Otherwise it returns true, because the hotspot's
     * success or failure arrives later in the callbacks or ends in the catch blocks.
     */
    private boolean activateTethering(Context oContext, boolean bActivar) {
        final FileLogger report = new FileLogger(oContext, "Tethering.txt");
        report.writeNewLine();

        if ( Build.VERSION.SDK_INT<33 ) {
            if ( ContextCompat.checkSelfPermission(oContext, "android.permission.ACCESS_FINE_LOCATION")!=PackageManager.PERMISSION_GRANTED ) {
                report.writeLine("no tiene permission.ACCESS_FINE_LOCATION");
                return false;
            }
        } else if ( !PermissionHelper.hasNearbyWifiPermission(oContext) ) {
            return false;
        }

        if ( bActivar ) {
            report.writeLine("Enable tethering");
            try {
                // The Handler passed to startLocalOnlyHotspot needs a looper on this thread, so
                // one is prepared when the caller has none.
                if ( Looper.myLooper()==null )
                    Looper.prepare();

                final WifiManager oWifiManager = (WifiManager) oContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                report.writeLine("startLocalOnlyHotspot. Waiting for Android to activate it...");
                // The system answers asynchronously through onStarted, onFailed or onStopped, each
                // of which logs to Tethering.txt and may show a toast.
                oWifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                    @Override
                    public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                        super.onStarted(reservation);
                        report.writeLine("Wifi Hotspot is on now");
                        report.writeLine("getWifiConfiguration: " + reservation.getWifiConfiguration().toString());
                        report.writeLine("getConnectionInfo: " + oWifiManager.getConnectionInfo().toString());
                        report.writeLine("SSID: '" + reservation.getWifiConfiguration().SSID + "'");
                        if ( SoundProfileHelper.isOptionEnabled(oContext) )
                            SoundProfileHelper.showLongToast(oContext, "startLocalOnlyHotspot >> onStarted");

                        SoundProfileHelper.showLongToast(oContext,
                                "SSID: '" + reservation.getWifiConfiguration().SSID + "'\npassword: "
                                + reservation.getWifiConfiguration().preSharedKey);
                        SoundProfileHelper.showLongToast(oContext,
                                "SSID: '" + reservation.getWifiConfiguration().SSID + "'\npassword: "
                                + reservation.getWifiConfiguration().preSharedKey);
                    }

                    @Override
                    public void onFailed(int iRazon) {
                        super.onFailed(iRazon);
                        report.writeLine("Wifi Hotspot failed. Reason " + iRazon);
                        if ( SoundProfileHelper.isOptionEnabled(oContext) )
                            SoundProfileHelper.showLongToast(oContext, "startLocalOnlyHotspot >> onFailed. Reason " + iRazon);
                    }

                    @Override
                    public void onStopped() {
                        super.onStopped();
                        report.writeLine("Wifi Hotspot is on stopped");
                        if ( SoundProfileHelper.isOptionEnabled(oContext) )
                            SoundProfileHelper.showLongToast(oContext, "startLocalOnlyHotspot >> onStopped");
                    }
                }, new Handler());
            } catch (Exception oError) {
                report.writeLine(oError.toString());
                // A start attempted while a request is already active is logged but not shown as a
                // toast.
                if ( !oError.toString().contains("Caller already has an active LocalOnlyHotspot request") )
                    SoundProfileHelper.showLongToast(oContext, "ActivarTetheringAntiguo:\n" + oError.toString());
            }
        } else {
            report.writeLine("Disable tethering");
            try {
                WifiManager oWifiManager = (WifiManager) oContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Cancelling calls the WifiManager method cancelLocalOnlyHotspotRequest with no
                // arguments through reflection; any failure to look it up or invoke it is logged
                // and shown as a toast.
                oWifiManager.getClass().getDeclaredMethod("cancelLocalOnlyHotspotRequest", (Class<?>[]) null)
                        .invoke(oWifiManager, (Object[]) null);
                report.writeLine(NawlM.zKC);
            } catch (Exception oError) {
                report.writeLine(oError.toString());
                SoundProfileHelper.showLongToast(oContext, "Disabling HotSpot:\n" + oError.toString());
            }
        }

        return true;
    }


    /**
     * Shows a toast naming the app before starting its launch intent; any exception while starting
     * is shown as a toast and logged with both the app name and the package.
     */
    void launchApp(String sPaquete) {
        log.writeLine("Ejecutar app '" + sPaquete + "'");
        String sNombreApp = SoundProfileHelper.getAppName(this, sPaquete);
        try {
            SoundProfileHelper.showLongToast(this, getString(2131886359) + " '" + sNombreApp + "'");
            startActivity(getPackageManager().getLaunchIntentForPackage(sPaquete));
        } catch (Exception oError) {
            SoundProfileHelper.showLongToast(this, "Error launching " + sNombreApp + " " + sPaquete);
            log.writeLine("Error executing '" + sNombreApp + "' (" + sPaquete + ")\n" + oError.toString());
        }
    }


    //Returns true when the external storage is mounted writable, retrying once a second
    public boolean waitForSdCard(int iIntentosMaximos) {
        // iIntentosMaximos counts retries, so up to iIntentosMaximos plus one checks run. The loop
        // stops once storage is mounted, whether writable or read-only; a read-only mount ends the
        // wait but returns false. Example: with 2 and storage never mounted, three checks run with
        // two one-second pauses, and the method returns false.
        int iIntento = 0;
        boolean bDisponible;
        boolean bEscribible;
        do {
            String sEstado = Environment.getExternalStorageState();
            if ( iIntento>0 )
                SoundProfileHelper.sleep(1000);

            if ( Environment.MEDIA_MOUNTED.equals(sEstado) ) {
                bDisponible = true;
                bEscribible = true;
            } else if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals(sEstado) ) {
                bDisponible = true;
                bEscribible = false;
            } else {
                bDisponible = false;
                bEscribible = false;
            }
            iIntento++;
        } while ( !bDisponible && !bEscribible && iIntento<=iIntentosMaximos );

        return bEscribible;
    }


    /**
     * True when location tasks are on and tbEstadoTarea holds at least one row with iEvento 6. A
     * null cursor counts as no task, and the cursor and database are closed on every path.
     */
    public boolean appHasPendingScanTask() {
        if (oPreferencias.autoLocationTasks==false )
            return false;

        WidgetDatabase oApp = new WidgetDatabase(this);

        String sSql = "SELECT iTarea FROM tbEstadoTarea WHERE iEvento=6 LIMIT 1";
        Cursor oCursor = oApp.query(sSql);
        if (oCursor == null) {
            oApp.closeDatabase();
            return false;
        }
        if (oCursor.getCount()==0) {
            oCursor.close();
            oApp.closeDatabase();
            return false;
        }

        oCursor.close();
        oApp.closeDatabase();

        return true;
    }


    /**
     * Empties the table, then inserts one row built by string concatenation, so the table holds
     * only the latest notification. sTitulo and sLinea2 must not be null, because replace is
     * called on them; each single quote in them becomes sComillas before being embedded. A
     * database error is shown as a toast.
     */
    void saveLastNotification(String sTitulo, String sLinea2, int iIcono, int iIconoChico) {
        WidgetDatabase oApp = new WidgetDatabase(this);

        oApp.execSql("DELETE FROM tbUltimaNotificacion ");

        String sComillas = NawlM.WbyjnUdzfCoxU;
        String sSql = "INSERT INTO tbUltimaNotificacion (sTitulo, sLinea2, iIconoGrande, iIconoChico) VALUES ("
                + "'" + sTitulo.replace("'", sComillas) + "', "
                + "'" + sLinea2.replace("'", sComillas) + "', "
                + iIcono + ", "
                + iIconoChico + ")";
        oApp.execSql(sSql);

        if ( oApp.errorMessage.isEmpty()==false )
            showToast("SoundProfile Service:\n" + oApp.errorMessage);

        oApp.closeDatabase();
    }


    /**
     * Returns 0 when the ringer is silent or vibrate. Otherwise it returns the ring stream volume
     * in icsMode, or the notification stream volume. SonarYVibrar treats 0 as nothing to silence.
     */
    int getNormalNotificationVolume() {
        AudioManager oAudio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        FileLogger report = new FileLogger(this,oPreferencias,"NotificationLS Posted.txt");

        report.writeLine("ObtenerVolumenDeNotificacionesNormales()");

        int iRingerMode = oAudio.getRingerMode();
        if (iRingerMode == AudioManager.RINGER_MODE_SILENT)
            report.writeLine(AppStrings.ringerSilentMessage);
        else if (iRingerMode == AudioManager.RINGER_MODE_VIBRATE)
            report.writeLine("RingerMode: vibrate, entonces no hay notificaciones");
        else if (iRingerMode == AudioManager.RINGER_MODE_NORMAL)
            report.writeLine("RingerMode: normal, habr\u00c3\u00a1 notificacione dependiendo del volumen");
        else
            report.writeLine("RingerMode: \u00c2\u00bf" + oAudio.getRingerMode() + "?");

        if (oAudio.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
            return 0;
        else if (oAudio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
            return 0;

        if (oPreferencias.icsMode)
            return oAudio.getStreamVolume(AudioManager.STREAM_RING);
        else
            return oAudio.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
    }



    /**
     * Saves first, so loadLastNotification can rebuild the same notification later, then posts the
     * extended or compact variant as the foreground notification.
     */
    void showNotification(String sTitulo, String sLinea2, int iIcono, int iIconoChico) {
        saveLastNotification(sTitulo, sLinea2, iIcono, iIconoChico);

        if ( shouldShowExtendedNotification() )
            createExtendedNotification(this, sTitulo, sLinea2, iIcono, iIconoChico, oPreferencias.showNotifOnLockScreen);
        else
            createOreoNotification(this, sTitulo, sLinea2, iIcono, iIconoChico, oPreferencias.showNotifOnLockScreen);
    }

    /**
     * Starts from defaults (the app title, an empty line and default icons) and overwrites them
     * with the saved row when one exists. A null cursor or an empty table returns the defaults.
     */
    NotificationData loadLastNotification() {
        log.writeLine("ObtenerDatosDePerfilActivo.");

        NotificationData oNotificacion = new NotificationData();
        oNotificacion.sTitulo = getString(R.string.ui_TitulodeAplicacion);
        oNotificacion.sLinea2 = "";
        oNotificacion.iIcono = 2131231525; //default large icon resource
        oNotificacion.iIconoChico = R.drawable.icono_chico_sonidos;

        WidgetDatabase oApp = new WidgetDatabase(this);

        String sSql = "SELECT * FROM tbUltimaNotificacion LIMIT 1";
        Cursor oCursor = oApp.query(sSql);
        if (oCursor == null) {
            oApp.closeDatabase();
            return oNotificacion;
        }
        if (oCursor.getCount()==0) {
            oCursor.close();
            oApp.closeDatabase();
            return oNotificacion;
        }

        oCursor.moveToFirst();
        try {
            // Columns are read by position 0 to 3, so this depends on the table's column order. If
            // a read fails, the fields set so far are kept and a toast is shown.
            oNotificacion.sTitulo = oCursor.getString(0);
            oNotificacion.sLinea2 = oCursor.getString(1);
            oNotificacion.iIcono = oCursor.getInt(2);
            oNotificacion.iIconoChico = oCursor.getInt(3);
        } catch (Exception oError) {
            showToast("SoundProfile service:\n" + oError.toString());
        }
        oCursor.close();
        oApp.closeDatabase();

        return oNotificacion;
    }



    /**
     * Builds the compact foreground notification. The channel is created on every call with the
     * same id; creating a channel whose id already exists updates it rather than adding a second
     * one. Low importance and no badge keep the notification quiet.
     */
    void createOreoNotification(Context context, String sTitulo, String sDescripcion, int iIcono, int iIconoChico, boolean bTextoPublico) {
        log.writeLine("CrearNotificacionOreo 1");
        NotificationManager oAdministradorDeNotificaciones = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Create a new notification channel and add it to the notification manager.
        NotificationChannel mChannel =  new NotificationChannel(context.getString(R.string.nombre_app), context.getString(R.string.shared_prefs), NotificationManager.IMPORTANCE_LOW);
        mChannel.setDescription(context.getString(R.string.shared_prefs));
        mChannel.setShowBadge(false);
        oAdministradorDeNotificaciones.createNotificationChannel(mChannel);

        log.writeLine("CrearNotificacionOreo 2");
        Intent notificationIntent = new Intent(context, actMenuInicio.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Tapping the notification opens actMenuInicio; CLEAR_TOP with SINGLE_TOP reuses an
        // existing instance at the top of the stack instead of stacking a new one.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        log.writeLine("CrearNotificacionOreo 3");
        final Notification.Builder builder = new Notification.Builder(context, context.getString(R.string.nombre_app)) ;

        builder.setContentTitle(sTitulo);
        builder.setContentText(sDescripcion);

        log.writeLine("CrearNotificacionOreo 4");
        String sIcono = SoundProfile.getResourceName2(context, iIcono);
        log.writeLine("sIcono=" + sIcono);
        // Both icons are set only when the large icon id resolves to a name other than
        // icono_defecto_error; otherwise neither icon is set on the builder.
        if ( sIcono.equalsIgnoreCase("icono_defecto_error")==false ) {
            try {
                builder.setSmallIcon(iIconoChico);
            } catch (Exception oError) {
                log.writeLine("Error setSmallIcon to " + iIconoChico + ":" + oError.toString());
                showToast("Error setSmallIcon to " + iIconoChico + ":" + oError.toString());
            }
            try {
                // The large icon is decoded from the resource with a target size of 64 by 64.
                builder.setLargeIcon(BitmapUtils.decodeResourceScaled(context, iIcono, 64, 64));
            } catch (Exception oError) {
                log.writeLine("Cropping LargeIcon:\n" + oError.toString());
                showToast("Cropping LargeIcon:\n" + oError.toString());
            }
        } else
            log.writeLine("Icono no valido");

        log.writeLine("CrearNotificacionOreo 5");

        // Marked ongoing and not auto-cancelled, so tapping the notification leaves it in place.
        builder.setOngoing(true) ;
        builder.setAutoCancel(false) ;
        builder.setContentIntent(intent) ;
        builder.setWhen(System.currentTimeMillis()) ;

        // bTextoPublico carries showNotifOnLockScreen: public shows the full content on the lock
        // screen, while secret keeps the notification off it.
        if (bTextoPublico)
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        else
            builder.setVisibility(Notification.VISIBILITY_SECRET);

        Notification oNotificacion = builder.build();
        log.writeLine("CrearNotificacionOreo 6");

        try {
            // Id 1 is shared with createExtendedNotification, so each call replaces the single
            // foreground notification instead of adding another.
            startForeground(1, oNotificacion);
        } catch (Exception oError) {
            log.writeNewLine();
            log.writeLine("***********************************************");
            log.writeLine(gfUhCNOoBCxJpR.RPp + oError.toString());
            log.writeLine("***********************************************");
            log.writeNewLine();
            SoundProfileHelper.showLongToast(this, "Error starting service, please contact me at contact@mail.example");
        }
        log.writeLine("CrearNotificacionOreo fin");
    }

    /**
     * Uses the same channel, tap intent and icon rules as createOreoNotification, and adds an
     * expanded RemoteViews layout. That layout lists each profile returned by loadExtendedProfiles
     * as a tappable item that starts clsActivarPerfilDesdeNotificacion with the profile's id.
     */
    void createExtendedNotification(Context context, String sTitulo, String sDescripcion, int iIcono, int iIconoChico, boolean bTextoPublico) {
        log.writeLine("CrearNotificacionOreoExtendida") ;
        NotificationManager oAdministradorDeNotificaciones = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Create a new notification channel and add it to the notification manager.
        NotificationChannel mChannel =  new NotificationChannel(context.getString(R.string.nombre_app), context.getString(R.string.shared_prefs) , NotificationManager.IMPORTANCE_LOW);
        mChannel.setDescription(context.getString(R.string.shared_prefs));
        mChannel.setShowBadge(false);
        oAdministradorDeNotificaciones.createNotificationChannel(mChannel);

        Intent notificationIntent = new Intent(context, actMenuInicio.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        final Notification.Builder builder = new Notification.Builder(context, context.getString(R.string.nombre_app)) ;

        builder.setContentTitle(sTitulo);
        builder.setContentText(sDescripcion);

        String sIcono = SoundProfile.getResourceName2(context, iIcono);
        log.writeLine("sIcono=" + sIcono);
        if ( sIcono.equalsIgnoreCase("icono_defecto_error")==false ) {
            try {
                builder.setSmallIcon(iIconoChico);
            } catch (Exception oError) {
                log.writeLine(syRabAIz.RmROiMD + iIconoChico + ":" + oError.toString());
                showToast(syRabAIz.RmROiMD + iIconoChico + ":" + oError.toString());
            }
            try {
                builder.setLargeIcon(BitmapUtils.decodeResourceScaled(context, iIcono, 64, 64));
            } catch (Exception oError) {
                log.writeLine("Cropping LargeIcon:\n" + oError.toString());
                showToast("Cropping LargeIcon:\n" + oError.toString());
            }
        } else
            log.writeLine("Icono no valido");

        builder.setOngoing(true) ;
        builder.setAutoCancel(false) ;
        builder.setContentIntent(intent) ;
        builder.setWhen(System.currentTimeMillis()) ;

        if (bTextoPublico)
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        else
            builder.setVisibility(Notification.VISIBILITY_SECRET);

        log.writeNewLine();
        log.writeLine("GetUiMode=" + SoundProfileHelper.getNightModeInfo(context));
        log.writeLine("IsDarkMode=" + SoundProfileHelper.isDarkMode(context));
        log.writeNewLine();

        int iVersionApi = Build.VERSION.SDK_INT;
        // In dark mode the notification is colorized with a fixed dark background, and the icons
        // drawn below are tinted white instead of black.
        if ( SoundProfileHelper.isDarkMode(context) ) {
            builder.setColorized(true);
            builder.setColor(0xFF252525);
        }

        RemoteViews oRemoteView;
        int iColorDeTeme = SoundProfileHelper.isDarkMode(context) ? Color.WHITE : Color.BLACK;

        // API 31 and above use a separate layout from older versions.
        if ( iVersionApi<31 )
            oRemoteView = new RemoteViews( context.getPackageName(), R.layout.notificacion_extendida_pre31 );
        else
            oRemoteView = new RemoteViews( context.getPackageName(), R.layout.notificacion_extendida );

        log.writeLine("Ajustando imgvwIconoPrincipal");
        // When isBitmapResourceMissing reports true, the icon is drawn in code: the drawable is
        // bounded to 40 by 40, tinted with the theme color and converted to a bitmap. If that
        // fails, title_profile is shown instead. Otherwise the resource id goes to the view
        // directly.
        if ( SoundProfileHelper.isBitmapResourceMissing(this,iIcono) ) {
            try {
                Drawable oDrawable = getResources().getDrawable(iIcono);
                oDrawable.setBounds(0, 0, 40, 40);
                oDrawable.setTint(iColorDeTeme);
                oRemoteView.setImageViewBitmap(R.id.imgvwIconoPrincipal, BitmapUtils.drawableToBitmapIntrinsic(oDrawable));
            } catch (Exception oError) {
                log.writeLine("getResources().getDrawable(" + iIcono + ")=" + oError.toString());
                SoundProfileHelper.showLongToast(this,oError.toString());
                oRemoteView.setImageViewResource( R.id.imgvwIconoPrincipal, R.drawable.title_profile );
            }
        } else
            oRemoteView.setImageViewResource( R.id.imgvwIconoPrincipal, iIcono );

        oRemoteView.setTextViewText(R.id.lblTextoPrincipal, sTitulo);
        oRemoteView.setTextViewText(R.id.lblTextoSecundario, sDescripcion);

        // The list container is cleared first, so only the items added below appear.
        oRemoteView.removeAllViews(R.id.layListaDeItems);

        ArrayList<SoundProfile> oListaDePerfiles = SoundProfile.loadExtendedProfiles(context);
        // A null list means loading failed; the notification is still posted, with an empty list.
        if ( oListaDePerfiles==null ) {
            log.writeLine(SoundProfile.errorLog);
            showToast(SoundProfile.errorLog);
        } else {

            for (SoundProfile oPerfil : oListaDePerfiles) {
                log.writeLine("Remote view for profile " + oPerfil.profileName);

                final RemoteViews oVistaParaItem;
                // extendedNotifIconSize selects the item layout: 35, 50 or 75, with any other
                // value falling back to 50.
                if (oPreferencias.extendedNotifIconSize==35)
                    oVistaParaItem = new RemoteViews(context.getPackageName(), R.layout.item_extendida_35);
                else if (oPreferencias.extendedNotifIconSize==50)
                    oVistaParaItem = new RemoteViews(context.getPackageName(), R.layout.item_extendida_50);
                else if (oPreferencias.extendedNotifIconSize==75)
                    oVistaParaItem = new RemoteViews(context.getPackageName(), R.layout.item_extendida_75);
                else
                    oVistaParaItem = new RemoteViews(context.getPackageName(), R.layout.item_extendida_50);

                // Makes the same choice as for the main icon but has no fallback, so a failure
                // here propagates out of the method.
                if ( SoundProfileHelper.isBitmapResourceMissing(this,oPerfil.iconRes) ) {
                    Drawable oDrawable = getResources().getDrawable(oPerfil.iconRes);
                    oDrawable.setBounds(0, 0, 40, 40);
                    oDrawable.setTint(iColorDeTeme);
                    oVistaParaItem.setImageViewBitmap(R.id.imgvwIconoPerfil, BitmapUtils.drawableToBitmapIntrinsic(oDrawable));
                } else
                    oVistaParaItem.setImageViewResource(R.id.imgvwIconoPerfil, oPerfil.iconRes);

                oVistaParaItem.setTextViewText(R.id.lblTextoItem, oPerfil.profileName);
                if (oPreferencias.showTextInExtendedNotif==false)
                    oVistaParaItem.setViewVisibility(R.id.lblTextoItem, View.GONE);

                Intent oIntentarActivarPerfil = new Intent(context, clsActivarPerfilDesdeNotificacion.class);
                oIntentarActivarPerfil.putExtra("iPerfil", oPerfil.profileId);
                oIntentarActivarPerfil.putExtra("sPruebas", "Esto es una prueba " + oPerfil.profileName);
                // Using the profile id as the request code gives each item its own PendingIntent,
                // and FLAG_UPDATE_CURRENT refreshes its extras when the notification is rebuilt.
                PendingIntent oPIntentoPerfil = PendingIntent.getActivity(context, oPerfil.profileId, oIntentarActivarPerfil, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                oVistaParaItem.setOnClickPendingIntent(R.id.imgvwIconoPerfil, oPIntentoPerfil);
                oVistaParaItem.setOnClickPendingIntent(R.id.lblTextoItem, oPIntentoPerfil);

                oRemoteView.addView(R.id.layListaDeItems, oVistaParaItem);
            }
        }

        Notification oNotificacion = builder.build();

        // The expanded view is attached to bigContentView after build, then posted under the same
        // id 1 as the compact variant.
        oNotificacion.bigContentView = oRemoteView;
        startForeground(1, oNotificacion);

        log.writeLine("CrearNotificacionOreoExtendida fin") ;
    }



    /**
     * The extended layout requires loaded preferences, a nonzero extendedNotification, and either
     * an active subscription or a running trial; if any of these is missing, the compact
     * notification is chosen.
     */
    private boolean shouldShowExtendedNotification() {
        log.writeLine("HayQueMostrarNotificacionExtendida");

        if ( oPreferencias==null )
            return false;

        log.writeLine("oPreferencias.iNotificacionExtendida=" + oPreferencias.extendedNotification);

        if ( oPreferencias.extendedNotification==0 )
            return false;

        log.writeLine("oPreferencias.bSubscripcionNotificacionExtendida=" + oPreferencias.subExtendedNotification);

        if ( oPreferencias.subExtendedNotification )
            return true;
        else if ( oPreferencias.isTrialActive() )
            return true;

        return false;
    }


    /**
     * Plays an alert. During a call it only vibrates for 150 ms. Otherwise it may silence the
     * ringer and DND for the duration, vibrates in a pattern, and plays the tone on the music
     * stream at a scaled volume for up to 15 s. It then restores the media volume, DND policy,
     * ringer mode and interruption filter. Being synchronized keeps one call's saved-state fields
     * from being overwritten by another call.
     */
    synchronized void SonarYVibrar(int iVolumenDeSonido, Uri oRutaDeTon, int iVibracion) {
        log.writeLine("SonarYVibrar 1");

        AudioManager oAudio;

        oAudio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        //Si está atendiendo una llamada
        if ( oAudio.getMode()==AudioManager.MODE_IN_CALL ) {
            log.writeText("in call\n");
            try {
                Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(150);
            } catch (Exception ex) {
                SoundProfileHelper.showLongToast(this, "Vibrating:\n" + ex.toString());
            }
            return;
        }

        log.writeLine("SonarYVibrar 4");
        int iVolumenInicialPreviamenteAjustado = getNormalNotificationVolume();
        log.writeLine("VolumenDeNotificacionesNormales=" + iVolumenInicialPreviamenteAjustado + " vs VolumenRequerido=" + iVolumenDeSonido);
        // Silences only when notifications would sound, meaning a volume above 0, at a level other
        // than the requested one. Example: notification volume 5 with 3 requested silences; with 5
        // requested it does not.
        if ( iVolumenInicialPreviamenteAjustado>0 && iVolumenDeSonido!=iVolumenInicialPreviamenteAjustado ) {
            silenceTemporarily();
            bSilenciado = true;
        } else
            bSilenciado = false;

        if ( iVibracion!=0 ) {

            if ( iVibracion==1 ) {
                log.writeText("vibrating corto\n");
                try {
                    // The pattern starts at once, vibrates 1 s, pauses 0.5 s and vibrates 1 s
                    // again; a repeat index of -1 plays it once. The long pattern doubles both
                    // pulses to 2 s.
                    long[] iMillis = new long[] {0,1000,500,1000};
                    Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(iMillis, -1);
                } catch (Exception ex) {
                    showToast("Vibrating:\n" + ex.toString());
                    log.writeText("Vibrating:\n" + ex.toString());
                }

            } else if ( iVibracion==2 )
            {
                log.writeText("vibrating largo\n");
                try {
                    long[] iMillis = new long[] {0,2000,500,2000};
                    Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(iMillis, -1);
                } catch (Exception ex) {
                    showToast("Vibrating:\n" + ex.toString());
                    log.writeText("Vibrating:\n" + ex.toString());
                }
            } else
                SoundProfileHelper.showLongToast(this, "Vibration value (" + iVibracion + ") not known in clsServicio.SonarYVibrar()");
        }

        int iVolumenDeMedia;

        // The requested volume is converted to the music stream's scale, because the tone plays on
        // STREAM_MUSIC.
        iVolumenDeMedia =calculateMediaVolume(iVolumenDeSonido);
        if ( iVolumenDeSonido>0 )
        {
            log.writeText("playing vol" + iVolumenDeMedia + "\n");
            // Without a tone URI, the default notification ringtone is used. If none is set,
            // nothing plays, but the restore steps at the end still run.
            if (oRutaDeTon == null && iVolumenDeSonido>0) {
                log.writeText(SoundProfileActions.ringtoneFallbackLog);
                oRutaDeTon = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
                if (oRutaDeTon == null)
                    log.writeText("getActualDefaultRingtoneUri()==null\n");
                else
                    log.writeText(SoundProfileHelper.getRingtoneTitle(this, oRutaDeTon) + " >> " + oRutaDeTon.toString() + "\n");
            }

            if (oRutaDeTon!=null) {

                if ( SoundProfileHelper.getAndroidId(this).equals("f63e1f2f51b62b11") ) {
                    SoundProfileHelper.sleep(100);
                }

                //Ajustar volumen de multimedia si es necesario
                final int iVolumenMultimediaOriginal = oAudio.getStreamVolume(AudioManager.STREAM_MUSIC);
                log.writeLine("iVolumenMultimediaOriginal=" + iVolumenMultimediaOriginal);

                NotificationManager.Policy oPoliticaDeNotificacionOriginal=null;

                //Enable media in the DND policy if it is not enabled
                if ( SoundProfileHelper.isMediaAllowedInDnd(this)==false ) {
                    log.writeLine("Multimedia no est\u00c3\u00a1 habilitada en este DND, la habilitamos");
                    // enableMediaInDnd returns the policy it replaced, which is kept so it can be
                    // put back after playback; null means the policy was left unchanged.
                    oPoliticaDeNotificacionOriginal = SoundProfileHelper.enableMediaInDnd(this);
                }

                log.writeLine("Estableciendo volumen multimedia a " + iVolumenDeMedia);
                // setStreamVolume clamps and retries; its result is ignored, so playback goes
                // ahead at whatever level the stream reached.
                setStreamVolume(oAudio, AudioManager.STREAM_MUSIC, iVolumenDeMedia);
                log.writeLine("Ahora volumen multimedia es " + oAudio.getStreamVolume(AudioManager.STREAM_MUSIC));

                try {
                    Ringtone ringtone = RingtoneManager.getRingtone(this, oRutaDeTon);

                    // The tone plays on the music stream, whose volume was just set and which the
                    // current DND policy admits.
                    ringtone.setStreamType(AudioManager.STREAM_MUSIC);

                    log.writeLine("Playing...");
                    ringtone.play();
                    // Polls once a second for up to 15 iterations and exits as soon as the tone
                    // stops, so a short tone ends the wait after about one second.
                    for (int i=1; i <= Math.round(15); i++) {
                        log.writeLine("Sleeping...");
                        SoundProfileHelper.sleep(1000);
                        if ( ringtone.isPlaying()==false ) {
                            log.writeLine("Ya no est\u00c3\u00a1 reproduciendo. Sale del bucle.");
                            break;
                        }
                    }

                    log.writeLine(SocketStrings.finDeEsperaMessage);
                    ringtone.stop();
                    log.writeLine("Fin");
                } catch (Exception ex) {
                    showToast("Playing tone:\n" + ex.toString());
                    log.writeLine("Playing tone:\n" + ex.toString() + "\n");
                }

                //Dejamos el volumen multimedia como estaba
                setStreamVolume(oAudio, AudioManager.STREAM_MUSIC, iVolumenMultimediaOriginal);
                // The original policy is reapplied after the volume is restored, and only when
                // enableMediaInDnd changed it. Both restores run even if playback threw, because
                // the catch above swallows the exception.
                if ( oPoliticaDeNotificacionOriginal!=null ) {
                    log.writeLine("Recuperando policy original...");
                    SoundProfileHelper.setNotificationPolicy(this, oPoliticaDeNotificacionOriginal);
                }
            }
        }


        // bSilenciado was decided earlier in this same call; when true, the ringer mode saved by
        // silenceTemporarily is restored first.
        if ( bSilenciado ) {
            log.writeLine("Se hab\u00c3\u00ada silenciado temporalmente. Lo dejamos como estaba");
            oAudio.setRingerMode(iRingerModePrevio);

            // The filter is restored only when one was captured and it was not NONE; the saved DND
            // policy is reapplied only together with the filter.
            if ( iInterrupcionPrevia!=-1 && iInterrupcionPrevia!=NotificationManager.INTERRUPTION_FILTER_NONE ) {
                activateInterruption(iInterrupcionPrevia);
                if ( oPolicyPrevia != null ) {
                    log.writeLine("Reasignamos el Policy");
                    NotificationManager oNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    oNotificationManager.setNotificationPolicy(oPolicyPrevia);
                }
            }
        }

        log.writeText("ok\n");
    }



    //Scales a ring volume to the music stream range
    int calculateMediaVolume(int iVolumenDeLlamada) {
        // The volume is mapped proportionally, 1 is added, and the result is capped at the music
        // maximum. Example: ring max 7, music max 15, input 4 gives 4*15/7 = 8 by integer
        // division, plus 1 = 9; input 7 gives 16, capped to 15. An input of 0 returns 0 before any
        // division.
        if ( iVolumenDeLlamada==0 )
            return 0;

        AudioManager oAudio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        int lockedRingMaxVolume = oAudio.getStreamMaxVolume(AudioManager.STREAM_RING);
        int userLockedRingVolume = iVolumenDeLlamada;
        int lockedRingVolume = userLockedRingVolume;

        int oldAlarmVolumeMaxVolume =oAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        int newAlarmVolume = lockedRingVolume * oldAlarmVolumeMaxVolume / lockedRingMaxVolume + 1;

        if(newAlarmVolume <= oldAlarmVolumeMaxVolume)
            return newAlarmVolume;
        else
            return oldAlarmVolumeMaxVolume;
    }


    /**
     * Runs only from API 34 on devices where isXiaomiDevice is true, or where isTestDevice is
     * true. It sets a repeating wake-up alarm every two hours (7200000 ms), first firing two hours
     * from now, that broadcasts to clsRecibidorDeAlarmaHeartbeat. The fixed request code 4564 with
     * FLAG_UPDATE_CURRENT yields the same PendingIntent on each call, so rescheduling replaces the
     * existing alarm rather than adding one.
     */
    void scheduleHeartbeatAlarm()
    {
        final int iMilisegundosEnUnaHora = 60 * 60 * 1000;
        final int iMilisegundosEnDosHoras = 2 * iMilisegundosEnUnaHora;

        if ( (Build.VERSION.SDK_INT>=34 && SoundProfileHelper.isXiaomiDevice()) || SoundProfileHelper.isTestDevice(this) ) {
            log.writeLine("ES Xiamoni en A14, creamos alarma heartbeat");

            FileLogger report = new FileLogger(this,"_Heartbeat.txt");
            report.writeNewLine();
            //We create the alarm
            AlarmManager oAlarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent oIntentoDeAlarma = new Intent(getBaseContext(), clsRecibidorDeAlarmaHeartbeat.class);
            oIntentoDeAlarma.putExtra("sDebug", "Eoo");

            int iCodeRequertor = 4567-3; //Hearbeat

            int iPendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

            PendingIntent oPendingIntent = PendingIntent.getBroadcast(getBaseContext(), iCodeRequertor, oIntentoDeAlarma, iPendingIntentFlags);
            long hour = System.currentTimeMillis() + iMilisegundosEnDosHoras;
            oAlarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, hour, iMilisegundosEnDosHoras, oPendingIntent);
            report.writeLine("Creando Alarma para " + SoundProfileHelper.formatDateTime(hour));
        }
    }


    /**
     * The log line is skipped while log is still null; the toast is shown either way.
     */
    public void showToast(String sTexto) {
        if ( log!=null )
            log.writeLine("Toast srv: " + sTexto);

        // Posted to the main looper, as SonarYVibrar runs on a thread of its own.
        SoundProfileHelper.showLongToast(this, sTexto);
    }


    /**
     * Clamps the level into the stream's range, then sets it and reads it back up to 10 times with
     * 100 ms pauses, returning true on the first match. Example: 20 on a 0-15 stream becomes 15.
     * After ten mismatches, about one second, it returns false. A null AudioManager is replaced by
     * the service's own.
     */
    boolean setStreamVolume(AudioManager oAudio, int iStream, int iNivel) {

        if ( oAudio==null )
            oAudio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        String sStream="";
        switch (iStream)
        {
            case AudioManager.STREAM_ALARM:
                sStream = "Alarm";
                break;
            case AudioManager.STREAM_MUSIC:
                sStream = "Music";
                break;
            case AudioManager.STREAM_RING:
                sStream = qeHLTsCIp.hjZyKKfW;
                break;
            case AudioManager.STREAM_SYSTEM:
                sStream = "System";
                break;
            case AudioManager.STREAM_VOICE_CALL:
                sStream = "VoiceCall";
                break;
            case AudioManager.STREAM_NOTIFICATION:
                sStream = "Notification";
                break;
            case AudioManager.STREAM_DTMF:
                sStream = "DTMF";
                break;
            case AudioManager.STREAM_ACCESSIBILITY:
                sStream = "Accessibility";
                break;
            default:
                sStream = iStream + "???";
                break;
        }

        int iMaximo = oAudio.getStreamMaxVolume(iStream);
        int iMinimo = oAudio.getStreamMinVolume(iStream);

        if ( iNivel<iMinimo ) {
            log.writeLine("El valor " + iNivel + " de " + sStream + " est\u00c3\u00a1 fuera del rango " + iMinimo + "-" + iMaximo + ". Se establece a " + iMinimo);
            iNivel = iMinimo;
        } else if ( iNivel>iMaximo ) {
            log.writeLine("El valor " + iNivel + " de " + sStream + " est\u00c3\u00a1 fuera del rango " + iMinimo + "-" + iMaximo + ". Se establece a " + iMaximo);
            iNivel = iMaximo;
        }



        for (int i=1; i<=10; i++) {
            log.writeLine("Setting " + sStream + " to " + iNivel);
            oAudio.setStreamVolume(iStream, iNivel, 0);

            final int iVolumenConseguido = oAudio.getStreamVolume(iStream);
            if (iVolumenConseguido != iNivel) {
                String sError = "No set correctly. Real value=" + iVolumenConseguido + " (Range " + iMinimo + "-" + iMaximo + ")";
                log.writeLine(sError);
            } else {
                log.writeLine("Setting " + sStream + " Ok");
                return true;
            }
            SoundProfileHelper.sleep(100);
        }

        log.writeLine("No ajusta el volumen correctamente");
        if ( iStream==(AudioManager.STREAM_MUSIC))
            log.writeLine("EstaMultimediaHabilitadoEnDND()=" + SoundProfileHelper.isMediaAllowedInDnd(this));
        return false;
    }


    /**
     * Saves the ringer mode and interruption filter into the instance fields and forces the ringer
     * to silent. silenceKeepingMedia then saves the DND policy and switches to priority mode
     * admitting only media. SonarYVibrar reads these fields to undo the change, so they are
     * captured before the ringer is changed.
     */
    void silenceTemporarily()
    {
        log.writeLine("SilenciarTemporalmente 1");

        NotificationManager oNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        oPreferencias.setActivationTime();

        try {
            final Intent intent = new Intent(EulaAcceptLog.silenceBroadcastAction);
            intent.putExtra("org.openintents.audio.extra_stream_type", -9999);
            intent.putExtra("org.openintents.audio.extra_volume_index", -9999);
            intent.putExtra("org.openintents.audio.extra_ringer_mode", -9999);
            sendBroadcast(intent, null);

        } catch(Exception e) {
            //Failures sending this broadcast are ignored
        }

        log.writeLine("SilenciarTemporalmente 2");

        iInterrupcionPrevia = -1;
        oPolicyPrevia = null;
        AudioManager oAudio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        iRingerModePrevio = oAudio.getRingerMode();
        iInterrupcionPrevia = oNotificationManager.getCurrentInterruptionFilter();

        oAudio.setRingerMode(AudioManager.RINGER_MODE_SILENT);

        log.writeLine("SilenciarTemporalmente interrupciones (modo nuevo)");

        silenceKeepingMedia();

        log.writeLine("SilenciarTemporalmente: end");
    }

    /**
     * Saves the current policy for later restore, then sets priority mode with a policy whose only
     * category is media. Music-stream playback stays allowed, which is what lets SonarYVibrar play
     * its tone on STREAM_MUSIC.
     */
    void silenceKeepingMedia() {
        log.writeLine("ActivarSilencioPeroConMultimedia");

        NotificationManager oNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        oPolicyPrevia = oNotificationManager.getNotificationPolicy();
        setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        oNotificationManager.setNotificationPolicy(new NotificationManager.Policy(NotificationManager.Policy.PRIORITY_CATEGORY_MEDIA, -1, -1));

        NotificationManager.Policy oCurrentPolicy = oNotificationManager.getNotificationPolicy();
        log.writeLine("Current Policy: " + oCurrentPolicy.toString());
    }


    /**
     * Accepts only the four known filter constants; any other value is written to a report and
     * ignored. A known value is turned into its name and passed to activateInterruptionByName,
     * which maps it back to the constant and applies it.
     */
    void activateInterruption(int iInterrupcion) {
        int iTipoDeInterrupcion;

        switch (iInterrupcion) {

            case NotificationManager.INTERRUPTION_FILTER_ALL:
                iTipoDeInterrupcion = NotificationManager.INTERRUPTION_FILTER_ALL;
                break;
            case NotificationManager.INTERRUPTION_FILTER_NONE:
                iTipoDeInterrupcion = NotificationManager.INTERRUPTION_FILTER_NONE;
                break;
            case NotificationManager.INTERRUPTION_FILTER_PRIORITY:
                iTipoDeInterrupcion = NotificationManager.INTERRUPTION_FILTER_PRIORITY;
                break;
            case NotificationManager.INTERRUPTION_FILTER_ALARMS:
                iTipoDeInterrupcion = NotificationManager.INTERRUPTION_FILTER_ALARMS;
                break;
            default:
                FileLogger report = new FileLogger(this,"NotificationLS Interruption.txt");
                report.writeLine("Interruption '" + iInterrupcion + "' not known in ActivarInterrupcion(int iInterrupcion)");
                return;
        }

        String sInterrupcion="";

        switch (iTipoDeInterrupcion) {
            case NotificationManager.INTERRUPTION_FILTER_ALL:
                sInterrupcion="INTERRUPTION_FILTER_ALL";
                break;
            case NotificationManager.INTERRUPTION_FILTER_PRIORITY:
                sInterrupcion="INTERRUPTION_FILTER_PRIORITY";
                break;
            case NotificationManager.INTERRUPTION_FILTER_NONE:
                sInterrupcion=gfUhCNOoBCxJpR.cRcJt;
                break;
            case NotificationManager.INTERRUPTION_FILTER_ALARMS:
                sInterrupcion="INTERRUPTION_FILTER_ALARMS";
                break;
        }

        activateInterruptionByName(sInterrupcion);
    }


    /**
     * Names are matched case-insensitively; a null or unknown name is logged and nothing changes.
     */
    void activateInterruptionByName(String sInterrupcion) {

        int iTipoDeInterrupcion;

        FileLogger report = new FileLogger(this,"NotificationLS Interruption.txt");

        report.writeLine("ActivarInterrupcion " + sInterrupcion);

        if ( sInterrupcion==null  ) {
            report.writeLine("sInterrupcion == null");
            return;
        }

        if ( sInterrupcion.equalsIgnoreCase("INTERRUPTION_FILTER_ALL") )
            iTipoDeInterrupcion = NotificationManager.INTERRUPTION_FILTER_ALL;
        else if ( sInterrupcion.equalsIgnoreCase("INTERRUPTION_FILTER_PRIORITY") )
            iTipoDeInterrupcion = NotificationManager.INTERRUPTION_FILTER_PRIORITY;
        else if ( sInterrupcion.equalsIgnoreCase("INTERRUPTION_FILTER_NONE") )
            iTipoDeInterrupcion = NotificationManager.INTERRUPTION_FILTER_NONE;
        else if ( sInterrupcion.equalsIgnoreCase("INTERRUPTION_FILTER_ALARMS") )
            iTipoDeInterrupcion = NotificationManager.INTERRUPTION_FILTER_ALARMS;
        else {
            report.writeLine("Interruption '" + sInterrupcion + "' not known in ActivarInterrupcion()");
            return;
        }

        report.writeLine("Setting interruption to " + iTipoDeInterrupcion + "(" + sInterrupcion + ")");

        setInterruptionFilter(iTipoDeInterrupcion);

        report.writeLine("ActivarInterrupcion fin");
    }


    /**
     * -1 means no change. Otherwise the filter is set and then polled up to 31 times at 100 ms
     * intervals, about 3 s, until getCurrentInterruptionFilter matches. If it still differs, the
     * set is tried once more with the same polling. Exceptions from the set are logged and shown
     * as a toast, and polling runs regardless.
     */
    void setInterruptionFilter(int iInterrupcion)
    {
        FileLogger report = new FileLogger(this,"NotificationLS Interruption.txt");
        report.writeLine("ActivarInterrupcionDesdeMarshmallow " + iInterrupcion);

        if (iInterrupcion==-1)
            return;

        NotificationManager oNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (oNotificationManager == null) {
            report.writeLine("oNotificationManager == null");
            showToast("SoundProfile:\noNotificationManager == null");
        } else {
            try {
                report.writeLine("Setting interruption to " + iInterrupcion + " (" + SoundProfileHelper.describeInterruptionFilter(iInterrupcion) + EulaAcceptLog.interruptionLogSuffix);
                oNotificationManager.setInterruptionFilter(iInterrupcion);
            } catch (Exception oError) {
                report.writeLine("setInterruptionFilter: " + oError.toString());
                showToast("SoundProfile:\nsetInterruptionFilter: " + oError.toString());
            }

            int iNivel=0;
            for (int i=0; i<=30; i++) {

                iNivel = oNotificationManager.getCurrentInterruptionFilter();
                if (iNivel == iInterrupcion)
                    break;
                else
                    report.writeLine("Not changed yet. getCurrentInterruptionFilter=" + SoundProfileHelper.describeInterruptionFilter(iNivel));
                SoundProfileHelper.sleep(100);
            }

            if ( iInterrupcion != iNivel ) {
                report.writeLine("Lo intentamos otra vez");
                report.writeLine("Setting interruption to " + iInterrupcion + " (" + SoundProfileHelper.describeInterruptionFilter(iInterrupcion) + EulaAcceptLog.interruptionLogSuffix);
                try {
                    oNotificationManager.setInterruptionFilter(iInterrupcion);
                } catch (Exception oError) {
                    report.writeLine(oError.toString());
                    showToast("SoundProfile:\nsetInterruptionFilter:\n" + oError.toString());
                }

                for (int i=0; i<=30; i++) {

                    iNivel = oNotificationManager.getCurrentInterruptionFilter();
                    if (iNivel == iInterrupcion)
                        break;
                    else
                        report.writeLine("2-Not changed yet. getCurrentInterruptionFilter=" + iNivel);
                    SoundProfileHelper.sleep(100);
                }

                if ( iInterrupcion == iNivel )
                    report.writeLine("Ok second time");
                else
                    report.writeLine(EUOwOYlI.zekSgfzTipwuP);
            } else
                report.writeLine("Ok");
        }
    }



    /**
     * Loads and activates a profile and builds the notification title. Untimed: the title is the
     * Manual string and the close time becomes -1. Timed: the title shows the reactivation time
     * and the next profile's name, with the time as kk:mm (e.g. 14:05) on 24-hour devices or
     * h:mmaa (e.g. 2:05PM) otherwise. Returns false, with a toast, when a profile cannot be loaded
     * or activation fails.
     */
    public boolean activateProfile(int iProfileId, boolean bTimed, int iProfileToReactive, Date oReactivationTime, long lCloseTask) {

        String sReactivationTime="", sTitulo;

        //This profile id hands control over to the scheduler
        if ( iProfileId== -2147483647) {
            // The special id is stored with no next profile and a zero alarm time before the
            // scheduler takes over.
            oPreferencias.setActiveProfile(iProfileId,-1,0L,"");
            new Scheduler(this).activateScheduler(1);
            return true;
        }

        SoundProfile oPerfilAApagar;

        SoundProfile oPerfilAActivar = new SoundProfile();
        if ( oPerfilAActivar.loadProfile(this, iProfileId)==false )	{
            showToast(getString(R.string.ui_EsteEventoHaceReferenciaAUnPerfilQueYaNoExiste) + " (" + iProfileId + ")" );
            // The active profile is cleared only when the requested profile is missing; when only
            // the next profile is missing, it is left unchanged.
            oPerfilActivo = null;
            return false;
        }

        if ( bTimed==false ) {
            oPerfilAApagar = null;

            sTitulo = getString(R.string.ui_Manual);
            lCloseTask=-1;

        } else {

            if ( DateFormat.is24HourFormat(getApplicationContext()) )
                sReactivationTime = DateFormat.format("kk:mm", oReactivationTime).toString();
            else
                sReactivationTime = DateFormat.format("h:mmaa", oReactivationTime).toString();

            oPerfilAApagar = new SoundProfile();
            // The same special id used as the next profile stands for the previous profile:
            // instead of loading one, a placeholder is built that carries that id and the
            // ui_ElPerfilAnterior name.
            if ( iProfileToReactive != -2147483647 ) {
                if ( oPerfilAApagar.loadProfile(this, iProfileToReactive)==false ) {
                    showToast(getString(R.string.ui_EsteEventoHaceReferenciaAUnPerfilQueYaNoExiste) + " (post " + iProfileToReactive + ")");
                    return false;
                }
            } else {
                oPerfilAApagar = new SoundProfile();
                oPerfilAApagar.profileId = -2147483647;
                oPerfilAApagar.profileName = getString(R.string.ui_ElPerfilAnterior);
            }

            // hasShortPrefix chooses between the ui_HastaElas and ui_HastaLas formats, both of
            // which take the time and then the profile name.
            if ( SoundProfileHelper.hasShortPrefix(sReactivationTime) )
                sTitulo = String.format(getString(R.string.ui_HastaElas), sReactivationTime, oPerfilAApagar.profileName );
            else
                sTitulo = String.format(getString(R.string.ui_HastaLas), sReactivationTime, oPerfilAApagar.profileName );
        }


        // Set before activation, so it still refers to this profile if activateProfileSync fails.
        oPerfilActivo = oPerfilAActivar;
        if ( oPerfilActivo.activateProfileSync(this,oPreferencias,sTitulo,true,false,lCloseTask,oPerfilAApagar,false,true,
                1,false,null,false )==false ) {
            showToast(oPerfilActivo.errorMessage);
            return  false;
        }
        return true;
    }


}
