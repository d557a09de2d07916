/*
 * Turns Android broadcasts about Wi-Fi, charging, headsets, Bluetooth and volume or ringer changes
 * into stored state and queued jobs, and holds helpers used while a call is ringing. onReceive
 * first fills the context, preferences, loggers and AudioManager fields and only then dispatches
 * on the action, so the other instance methods rely on that setup having run on the same instance.
 * The connect, disconnect and perimeter handlers store the new state in CurrentStateDb before
 * passing an event code, a state and a text to clsJobIntentServiceEstadoActual. Static flags and
 * the static MediaPlayer outlive a single broadcast: the app's own SoundProfile actions raise and
 * clear bActivandoPerfil and bProbandoVolumen, and checkLockedSettings reads them before it opens
 * actReajusteDePerfil. Network state changes run on a worker thread kept alive with goAsync,
 * because handling them may sleep for many seconds.
 */
package orion.soft;

import events.actions.SoundProfileActions;
import strings.volume.VolumeLogKeys;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.Toast;

import androidx.navigation.fragment.sME.cyTrWPy;

import com.google.android.datatransport.runtime.backends.Ph.qeHLTsCIp;
import com.google.api.client.auth.openidconnect.Qkuv.fGkKvRlbBPQg;

import java.io.File;
import java.util.List;

import org.apache.http.client.utils.strings.ClientUtilStrings;
import org.apache.http.conn.params.settings.ConnParamStrings;
import org.apache.http.conn.ssl.zEn.EzuFgrS;
import org.apache.http.conn.ssl.zEn.syRabAIz;

import strings.format.DateFormatPatterns;

/**
 * onReceive hands each action to its method. Each event method records the new state in
 * CurrentStateDb and queues a job through sendState.
 */
public class clsRecibidorDeEventos extends BroadcastReceiver {

    /**
     * Static so that playRingtoneAsMusic can release a player started while an earlier broadcast
     * was handled; the player is set to loop, so it keeps playing until some code stops or
     * releases it.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Set to true by playRingtoneAsMusic once playback has started.
     */
    public static boolean bActualmenteSonando;
    public static boolean bEscuchandoScreenOffs;
    public static long lUltimoEvento;
    public static long lUltimoNotificationSetup;
    public static long lastWifiTime;
    public static boolean bActualmenteProgramandoVariosWifis;
    /**
     * Set while the app itself changes volumes (a profile being activated, a volume being tested),
     * so those changes don't count as the user's.
     */
    public static boolean bActivandoPerfil;
    /**
     * Raised by the SoundProfile.ProbandoVolumen action or its alternative action, and lowered by
     * SoundProfile.ProbandoVolumen.Fin or the ring-test end action; static so the value carries
     * over to later instances of this receiver.
     */
    public static boolean bProbandoVolumen;

    /**
     * oContext, oPreferences, the loggers other than oLogger_Logs, and audioManager are assigned
     * at the start of onReceive; the methods that use them need onReceive to have run first on
     * this instance.
     */
    public Context oContext;
    public Preferences oPreferences;
    public FileLogger oLogger;
    public FileLogger oLogger_Eventos;
    public FileLogger oLogger_Logs;
    public FileLogger oLogger_WifiLogs;
    /**
     * Set by checkLockedSettings from the active profile; playRingtoneAsMusic reads its vibrate
     * value when bSonarComoMusica is on.
     */
    public SoundProfile oSoundProfile;
    public AudioManager audioManager = null;
    /**
     * Receives the delayed volume-step messages that ProgramarAumentoDePasoDeVolumen queues, each
     * with what = 1.
     */
    public Handler oMessageHandler_VolumeIncrement;

    /**
     * The handler is created without an explicit Looper, so it is bound to the looper of the
     * thread that constructs the receiver, and handleMessage runs on that thread.
     */
    public clsRecibidorDeEventos(){
        oMessageHandler_VolumeIncrement = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();

                int iStreamType = bundle.getInt("iStreamType");
                int iVolume = bundle.getInt("iVolumen");

                // A step that fires after the ringing has stopped is dropped, so a raise queued
                // during a call cannot change the stream once the call is over.
                if(!SoundProfileHelper.isRinging(oContext, oLogger)) {
                    oLogger.writeLine("Incrementar volumen sin llamada. Ignorado (volumen " + iVolume + " para iStreamType " + streamName(iStreamType) + ")");
                    return;
                }

                try {
                    oLogger.writeLine("RingIncremental setStreamVolume a "+iVolume + " para iStreamType " + streamName(iStreamType));
                    // Flags 0: the level changes without showing the system volume panel or
                    // playing a sound.
                    audioManager.setStreamVolume(iStreamType, iVolume, 0);
                }
                catch(Exception ex)
                {
                    // A failure only produces a short toast; the step is not retried.
                    showShortToast(VolumeLogKeys.setVolumeErrorPrefix + iStreamType + ", Vol=" + iVolume + DateFormatPatterns.errorSeparator + ex.toString());
                }
            }
        };
    }

    /**
     * Drops every pending message with what = 1, the code ProgramarAumentoDePasoDeVolumen gives
     * its messages, so no queued raise fires later.
     */
    private void CancelarAumentoDePasoDeVolumen() {
        oMessageHandler_VolumeIncrement.removeMessages(1);
    }

    /**
     * Starts clsServicioNotificationListener with the command in sComando and the activation type
     * in SubAccion. startService returns null when no matching service exists, and that case is
     * logged; exceptions from starting the service are logged rather than thrown.
     */
    private void StartNotificationListener(String sAccion, String sTipoActivacion)
    {
        oLogger.writeLine("EnviarMensajeAclsServicioNotificationListener");

        Intent oIntent =null;
        try {
            oIntent = new Intent(oContext.getApplicationContext(), clsServicioNotificationListener.class);

            oIntent.putExtra("sComando", sAccion);
            oIntent.putExtra("SubAccion", sTipoActivacion);
            ComponentName oComponentName = oContext.startService(oIntent);
            if(oComponentName==null) oLogger.writeLine("Error al iniciar clsServicioNotificationListener.");
        }
        catch(Exception ex) {
            oLogger.writeLine("ActivarServicio clsServicioNotificationListener: "+ex.toString());
        }
    }

    /**
     * Queues one volume step for the handler after lMilisegundos. Calls with growing delays
     * produce a stepwise rise, and CancelarAumentoDePasoDeVolumen removes any steps still pending.
     */
    private void ProgramarAumentoDePasoDeVolumen(int iStreamType, int iVolume, long lMilisegundos)
    {
        Message oMessage = new Message();
        oMessage.what = 1;

        Bundle oBundle = new Bundle();
        oBundle.putInt("iStreamType", iStreamType);
        oBundle.putInt(cyTrWPy.gAkxJM, iVolume);
        oMessage.setData(oBundle);

        oMessageHandler_VolumeIncrement.sendMessageDelayed(oMessage, lMilisegundos);
    }

    /**
     * Stores status 1 for perimeter iId before queueing event code 5 with the id as text;
     * ExitGeofence uses the same code with status and state 0.
     */
    void EnterGeofence(int iId, String sName)
    {
        oLogger_Eventos.writeLine("Enter in geofence "+iId+": "+sName);
        CurrentStateDb.setPerimeterState(oContext, 1 /* Status */, iId);
        sendState( 5, 1 /*Enter*/, ""+ iId, 0);
    }

    void ExitGeofence(int iId, String sName)
    {
        oLogger_Eventos.writeLine("Exit of geofence  "+iId+": "+sName);
        CurrentStateDb.setPerimeterState(oContext, 0 /* Status */, iId);
        sendState( 5, 0 /*Exit*/, ""+ iId, 0);
    }

    /**
     * Vibrates for 3000 ms; any exception is logged and also shown as a long toast.
     */
    void Vibrate2()
    {
        try {
            Vibrator v = (Vibrator) oContext.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(1000L * 3); // Vibrate for 3 seconds
        }
        catch(Exception ex){
            oLogger.writeLine("Vibrating " + ex.toString());
            showLongToast("Vibrating " + ex.toString());
        }
    }

    //Escala el volumen del rango del timbre al rango de multimedia, sumando 3 y sin pasar del máximo.
    int ComputeRingVolume(int iVoiceCallVolume)
    {
        // Silence stays silent: without this check, 0 would map to 3 because of the fixed offset.
        if(iVoiceCallVolume==0) {
            return 0;
        }

        int iRingMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        int iMusicMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer division truncates. Example: with a ring max of 7 and a music max of 15, an
        // input of 5 gives 5*15/7 = 10, plus 3 = 13; an input of 7 gives 15 + 3 = 18, which is
        // capped to 15.
        int iVolume = iVoiceCallVolume * iMusicMax / iRingMax + 3;
        return iVolume <= iMusicMax ? iVolume : iMusicMax;
    }

    /**
     * Activates the profile stored as the next one in freshly reloaded preferences. It returns
     * false when none is set (-1) or when loading or activation fails, showing the error through
     * showToastOnMainThread so the message appears whichever thread runs this; the special value
     * hands control to Scheduler and returns its result.
     */
    public boolean ActivateLaterProfile()
    {
        oLogger.writeNewLine();
        oLogger.writeLine("clsRecibidorDeEventos.ActivarPerfilPosterior");

        // Reloads from storage so that a next profile written elsewhere since the last load is
        // seen.
        oPreferences.load();

        // Gives clsServicio the freshly loaded object; onReceive takes oPreferences from
        // clsServicio.getPreferences.
        clsServicio.setPreferences(oPreferences);

        int iPerfilPosterior = oPreferences.getNextProfile();
        oLogger.writeLine("iPerfilPosterior=" + iPerfilPosterior);
        if(iPerfilPosterior==-1){
            oLogger.writeLine("No hay nada que hacer. ");
            return false;
        }

        //Valor especial: volver al planificador automático.
        if(iPerfilPosterior==-2147483647) {
            oLogger.writeLine("Debemos de pasar a modo Planificador Autom\u00c3\u00a1tico. Sigue en Scheduler.txt");
            // Records the special value as the active profile before starting the scheduler, with
            // the other arguments set to -1, 0 and empty.
            oPreferences.setActiveProfile(iPerfilPosterior, -1, 0L, "");

            // Returns whatever activateScheduler reports; its own log goes to Scheduler.txt.
            return new Scheduler(oContext).activateScheduler(1);
        }

        SoundProfile oPerfilPosterior = new SoundProfile();
        // loadProfile reports failure through its return value and leaves the reason in
        // errorMessage, which is both logged and shown.
        if(!oPerfilPosterior.loadProfile(oContext, iPerfilPosterior)) {
            oLogger.writeLine(oPerfilPosterior.errorMessage);
            showToastOnMainThread(oPerfilPosterior.errorMessage);
            return false;
        }

        oLogger.writeLine(ConnParamStrings.activandoPerfilMessage);
        String sMotivo = oContext.getString(R.string.sActivandoPerfilPerfilPosterior);
        // Runs the activation synchronously, with the next-profile reason text; on failure
        // errorMessage is shown but, unlike a load failure, it is not logged here.
        if(!oPerfilPosterior.activateProfileSync(oContext, oPreferences, sMotivo,
                false, true, -1L, null, false, true, 1, false, null, true)) {
            showToastOnMainThread(oPerfilPosterior.errorMessage);
            return false;
        }

        return true;
    }

    /**
     * Clamps the level to the stream's range, then sets it and reads it back up to 10 times, 100
     * ms apart, returning true on the first read that matches. Example: a range of 0-7 and a
     * request of 9 logs the clamp and tries 7; if every read-back differs, the call blocks for
     * about a second and returns false.
     */
    boolean SetStreamVolumeVerificado(AudioManager oAudioManager, int iStreamType, int iVolumeLevel) {
        String sStreamName;
        // The name is used only in log lines; an unknown type is logged as its number followed by
        // ???.
        switch (iStreamType) {
            case AudioManager.STREAM_VOICE_CALL: sStreamName = "VoiceCall"; break;
            case AudioManager.STREAM_SYSTEM: sStreamName = "System"; break;
            case AudioManager.STREAM_RING: sStreamName = "Ring"; break;
            case AudioManager.STREAM_MUSIC: sStreamName = "Music"; break;
            case AudioManager.STREAM_ALARM: sStreamName = "Alarm"; break;
            case AudioManager.STREAM_NOTIFICATION: sStreamName = "Notification"; break;
            case AudioManager.STREAM_DTMF: sStreamName = "DTMF"; break;
            case AudioManager.STREAM_ACCESSIBILITY: sStreamName = "Accessibility"; break;
            default: sStreamName = iStreamType + "???"; break;
        }

        int iMax = oAudioManager.getStreamMaxVolume(iStreamType);
        int iMin = oAudioManager.getStreamMinVolume(iStreamType);

        if(iVolumeLevel<iMin) {
            oLogger.writeLine("El valor " + iVolumeLevel + " de " + sStreamName + " est\u00c3\u00a1 fuera del rango " + iMin + "-" + iMax +". Se establece a " + iMin);
            iVolumeLevel = iMin;
        }
        else if(iVolumeLevel>iMax) {
            oLogger.writeLine("El valor " + iVolumeLevel + " de " + sStreamName + " est\u00c3\u00a1 fuera del rango " + iMin + "-" + iMax +". Se establece a " + iMax);
            iVolumeLevel = iMax;
        }

        for(int i=1; i<=10; i++) {
            oLogger.writeLine("Setting " + sStreamName + " to " + iVolumeLevel);
            oAudioManager.setStreamVolume(iStreamType, iVolumeLevel, 0);

            // Reading the level back catches cases where the stream does not end up at the
            // requested value.
            int iVolumeReal = oAudioManager.getStreamVolume(iStreamType);
            if (iVolumeReal == iVolumeLevel) {
                oLogger.writeLine("Ok");
                return true;
            } else {
                String sStr = "No set correctly. Real value=" + iVolumeReal + " (Range " + iMin + "-" + iMax + ")";
                oLogger.writeLine(sStr);
            }

            SoundProfileHelper.sleep(100L);
        }

        oLogger.writeLine("No ajusta el volumen correctamente");
        // For the music stream, the failure log also records whether media is allowed under Do Not
        // Disturb.
        if (iStreamType == AudioManager.STREAM_MUSIC) oLogger.writeLine("EstaMultimediaHabilitadoEnDND()=" + SoundProfileHelper.isMediaAllowedInDnd(oContext));
        return false;
    }

    /**
     * Guarda en la base de datos el nombre del Wifi conectado.
     */
    void LogWifiName() {
        // A local logger writing to Wifi.txt hides the oLogger field inside this method.
        FileLogger oLogger = new FileLogger(oContext, "Wifi.txt");
        oLogger.writeNewLine();
        oLogger.writeLine("Getting wifi name...");

        WifiManager oWifiManager = (WifiManager) oContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (oWifiManager == null) {
            oLogger.writeLine("oWifiManager = null");
            return;
        }

        String sWifiId;
        try {
            sWifiId = oWifiManager.getConnectionInfo().getSSID();
            // A null SSID is polled every 500 ms for up to 5 s; if it is still null, nothing is
            // stored.
            if (sWifiId == null) {
                long lEsperar5Segundos = System.currentTimeMillis() + 5000;
                do {
                    oLogger.writeLine("Esperando...");
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }

                    sWifiId = oWifiManager.getConnectionInfo().getSSID();
                } while (sWifiId == null && System.currentTimeMillis() < lEsperar5Segundos);
                if (sWifiId == null) {
                    oLogger.writeLine("SSID: null");
                    return;
                }
            }

            // getSSID returns a UTF-8 name wrapped in double quotes, and those quotes are removed
            // before the name is logged and stored.
            sWifiId = sWifiId.replace("\"", "");
            oLogger.writeLine("SSID: '" + sWifiId + "'");
        } catch (Exception ex) {
            oLogger.writeLine("Error obteniendo SSIS: " + ex.toString());
            return;
        }

        // Android reports <unknown ssid> when the name is not available, so no row is written for
        // it.
        if (sWifiId.equals("<unknown ssid>")) {
            return;
        }

        // Single quotes in the name are doubled so it stays one SQL string literal. lUltimoUso
        // takes the current time in milliseconds, and INSERT OR REPLACE replaces a row that
        // clashes on a unique key instead of failing.
        String sSQL = "INSERT OR REPLACE INTO tbNombresDeWifi (sNombre, lUltimoUso) VALUES('" + sWifiId.replace("'", "''") + "', " + System.currentTimeMillis() + ")";

        WidgetDatabase oDBHelper = new WidgetDatabase(oContext);
        if (!oDBHelper.execSql(sSQL)) {
            oLogger.writeLine(oDBHelper.getErrorMessage());
        } else oDBHelper.closeDatabase();


        oLogger.writeLine("Fin");
    }

    /**
     * Sends ActivarScreenOff or DesactivarScreenOff to clsServicio through startForegroundService;
     * Android expects a service started this way to call startForeground soon afterwards.
     */
    void setScreenOffListening(boolean bEscuchar) {
        if(oLogger!=null)oLogger.writeLine("EscucharScreenOffs a " + bEscuchar);

        Intent scrOff = new Intent(oContext, clsServicio.class);
        if (bEscuchar) scrOff.putExtra("sComando", "ActivarScreenOff");
        else scrOff.putExtra("sComando", "DesactivarScreenOff");
        oContext.startForegroundService(scrOff);
    }

    /**
     * Queues one job for clsJobIntentServiceEstadoActual with the event code in iEvento, the state
     * in iEstado, the text in sExtra and a delay in iSegundosEspera. The codes used in this class
     * are 1 Wi-Fi, 2 Bluetooth, 3 power, 4 headset and 5 perimeter; the state is 1 for connect or
     * enter and 0 for the reverse. Failures are logged and shown, not thrown.
     */
    void sendState(int iEstado, int iEstado2, String sTextoEstado, int iSegundosEspera)
    {
        try {
            Intent oIntentToJobIntentServiceEstadoActual = new Intent(oContext, clsJobIntentServiceEstadoActual.class);

            oIntentToJobIntentServiceEstadoActual.putExtra("iEvento", iEstado);
            oIntentToJobIntentServiceEstadoActual.putExtra("iEstado", iEstado2);
            oIntentToJobIntentServiceEstadoActual.putExtra("sExtra", sTextoEstado);
            oIntentToJobIntentServiceEstadoActual.putExtra("iSegundosEspera", iSegundosEspera);

            clsJobIntentServiceEstadoActual.enqueueJob(oContext, oIntentToJobIntentServiceEstadoActual);
        }
        catch(Exception ex) {
            oLogger_Eventos.writeLine("LanzarEstadoActualIntentService " + ex.toString());
            showLongToast("SoundProfile:\nError starting clsEstadoActualIntentService.\n"+ex.toString());
        }

    }


    /**
     * Same as sendState with an added sExtra2; onWifiScanResults uses it for event 6, with the
     * lost networks in sExtra and the new ones in sExtra2.
     */
    void sendStateWithExtra(int iEstado, int iEstado2, String sTextoEstado, String sTextoEstado2, int iSegundosEspera)
    {
        try {
            Intent oIntentToJobIntentServiceEstadoActual = new Intent(oContext, clsJobIntentServiceEstadoActual.class);

            oIntentToJobIntentServiceEstadoActual.putExtra("iEvento", iEstado);
            oIntentToJobIntentServiceEstadoActual.putExtra("iEstado", iEstado2);
            oIntentToJobIntentServiceEstadoActual.putExtra("sExtra", sTextoEstado);
            oIntentToJobIntentServiceEstadoActual.putExtra("sExtra2", sTextoEstado2);
            oIntentToJobIntentServiceEstadoActual.putExtra("iSegundosEspera", iSegundosEspera);

            clsJobIntentServiceEstadoActual.enqueueJob(oContext, oIntentToJobIntentServiceEstadoActual);
        }
        catch(Exception ex) {
            oLogger_Eventos.writeLine("LanzarEstadoActualIntentService " + ex.toString());
            showLongToast("SoundProfile:\nError starting clsEstadoActualIntentService.\n"+ex.toString());
        }

    }

    public void showLongToast(String sMsg)
    {
        // Posted to the main looper, as the Wifi events call it from their own thread.
        SoundProfileHelper.showLongToast(oContext, sMsg);
    }
    /**
     * Shows the toast on the calling thread, which must have a Looper; the volume-step handler
     * calls it from the handler's thread.
     */
    public void showShortToast(String sMsg) {
        Toast.makeText(oContext, sMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as showShortToast but with the long duration; it also shows on the calling thread.
     */
    public void showLongMessage(String sMessageText)
    {
        Toast.makeText(oContext, sMessageText, Toast.LENGTH_LONG).show();
    }

    /**
     * Posts the toast to the main looper, so callers running on other threads can use it.
     */
    public void showToastOnMainThread(final String sMsg)
    {
        final Handler mHandler = new Handler(Looper.getMainLooper());

        mHandler.post(new Runnable(){
            @Override
            public void run() {
                // code will be executed on the main thread
                Toast.makeText(oContext, sMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Looks the number up with PhoneLookup and returns the first match's custom ringtone. It
     * returns null for an empty number, a missing contacts permission, no match, or a contact with
     * no custom ringtone set.
     */
    public String getContactRingtone(String sContactNumber) {
        oLogger.writeLine("ObtenerTonoDeContacto para '" + sContactNumber + "'");
        if(sContactNumber.length()==0) return null;

        final String[] PHONES_PROJECTION = new String[] {
                ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.CUSTOM_RINGTONE };

        String sCustomRingtone = null;

        Uri oContactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(sContactNumber));

        // Checked after building the URI but before the query, because querying contacts without
        // the permission throws.
        if(!PermissionHelper.hasReadContactsPermission(oContext)) {
            oLogger.writeLine("No tiene permiso Contactos");
            return null;
        }

        Cursor oCursor = oContext.getContentResolver().query(oContactUri, PHONES_PROJECTION, null, null, null);

        try {
            if (oCursor != null) if (oCursor.getCount() > 0) {
                // Only the first matching contact is read when several contacts share the number.
                oCursor.moveToNext();

                sCustomRingtone = oCursor.getString(oCursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.CUSTOM_RINGTONE));
            }
        }
        finally{
            // The cursor is closed in finally, so an exception from getColumnIndexOrThrow or
            // getString does not leave it open.
            if (oCursor != null) oCursor.close();
        }
        oLogger.writeLine("Tono personalizado='" + sCustomRingtone + "'");

        return sCustomRingtone;
    }

    /**
     * Appends the unrecognised action to EventoNoTratado.txt using its own logger, separate from
     * EventReceiver.txt.
     */
    void logUnhandledEvent( String s )
    {
        FileLogger oLogger = new FileLogger(oContext, "EventoNoTratado.txt");
        oLogger.writeNewLine();
        oLogger.writeLine(s);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // These fields are refreshed on every broadcast because the instance methods below read
        // them.
        oContext = context;
        oPreferences = clsServicio.getPreferences(context);
        oLogger = new FileLogger(context, "EventReceiver.txt");
        oLogger_Eventos = new FileLogger(context, "Events.txt");
        oLogger_WifiLogs = new FileLogger(context, "WifisProximos.txt");
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        String sAccion = intent.getAction();
        oLogger.writeLine("onReceive " + sAccion);
        // A broadcast without an action is only logged.
        if (sAccion == null) {
            return;
        }

        if (sAccion.equals("android.net.wifi.supplicant.CONNECTION_CHANGE")) {
            onSupplicantConnectionChanged(intent);
        } else if (sAccion.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            // On a thread of its own: a connection can wait up to 40 s for an earlier one to be
            // confirmed, which the main thread must not do. goAsync keeps the broadcast open until
            // then.
            final PendingResult pendingResult = goAsync();
            new Thread() {
                @Override
                public void run() {
                    onNetworkStateChanged(intent);
                    // The names of the Wifis met are offered in the task editor.
                    NetworkInfo oNetworkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                    if (oNetworkInfo != null && oNetworkInfo.isConnected()) LogWifiName();
                    pendingResult.finish();
                }
            }.start();
        } else if (sAccion.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
            onWifiScanResults(intent);
        } else if (sAccion.equals(Intent.ACTION_POWER_CONNECTED)) {
            onPowerConnected();
        } else if (sAccion.equals(Intent.ACTION_POWER_DISCONNECTED)) {
            onPowerDisconnected();
        } else if (sAccion.equals(Intent.ACTION_HEADSET_PLUG)) {
            // A state extra of 1 means plugged; any other value, including a missing extra read as
            // 0, is treated as unplugged.
            if (intent.getIntExtra("state", 0) == 1) onHeadsetConnected();
            else onHeadsetDisconnected();
        } else if (sAccion.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            onBluetoothConnected(intent);
        } else if (sAccion.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
            onBluetoothDisconnected(intent);
        } else if (sAccion.equals("SoundProfile.PerfilActivandose")) {
            // These four branches only set or clear the static flags; nothing else happens for
            // these actions.
            bActivandoPerfil = true;
        } else if (sAccion.equals("SoundProfile.PerfilActivado")) {
            bActivandoPerfil = false;
        } else if (sAccion.equals("SoundProfile.ProbandoVolumen") || sAccion.equals(cyTrWPy.sSTzClNxhIXtcwb)) {
            bProbandoVolumen = true;
        } else if (sAccion.equals("SoundProfile.ProbandoVolumen.Fin") || sAccion.equals(SoundProfileActions.ringTestEndAction)) {
            bProbandoVolumen = false;
        } else if (sAccion.equals("android.media.VOLUME_CHANGED_ACTION") || sAccion.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)
                || sAccion.equals("SoundProfile.InterrupcionCambiada")) {
            // Volume changes, ringer mode changes and the app's interruption-change action all
            // lead to the same check against the active profile.
            checkLockedSettings();
        } else if (sAccion.equals("SoundProfile.ActivarPerfilPlanificador")) {
            Intent oIntentActivar = new Intent(oContext, clsJobIntentServiceActivarPerfilPlanificador.class);
            oIntentActivar.putExtra("iMostrarPublicidad", 1);
            // Starts the scheduler activation job with iMostrarPublicidad set to 1.
            clsJobIntentServiceActivarPerfilPlanificador.startScheduler(oContext, oIntentActivar);
        } else {
            // Any other action is written to the unhandled-events log.
            logUnhandledEvent(sAccion);
        }
    }

    /**
     * With the settings locked, a volume, ringer or DND change that leaves the active profile
     * opens the countdown that restores it.
     */
    void checkLockedSettings()
    {
        // Does nothing when locking is off (lockSettings 0 or less) or while a flag shows that the
        // app itself is changing volumes; the flags are checked before the active profile is
        // loaded.
        if (oPreferences.lockSettings <= 0 || bActivandoPerfil || bProbandoVolumen) {
            return;
        }
        oSoundProfile = oPreferences.getActiveProfile(oContext);
        // If there is no active profile, or the settings still match it, there is nothing to
        // restore.
        if (oSoundProfile == null || !oSoundProfile.volumesChanged(oContext, oPreferences)) {
            return;
        }
        oLogger.writeLine("Settings changed: " + oSoundProfile.statusMessage);
        Intent oIntent = new Intent(oContext, actReajusteDePerfil.class);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's context;
        // SINGLE_TOP reuses the screen if it is already on top, so a burst of volume changes does
        // not stack copies of it.
        oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        oContext.startActivity(oIntent);
    }

    //Reproduce el tono en bucle por el canal de multimedia. Si falla la fuente, usa el sonido de respaldo.
    boolean playRingtoneAsMusic(Uri oUri)
    {
        // A null URI returns false at once, so the loop below always starts with a real URI.
        if (oUri == null) {
            oLogger.writeLine("Ringing Music (alert is null)");
            showLongToast("Ringing Music (alert is null)");
            return false;
        }

        // With a wired headset plugged in, a message is shown and the phone vibrates for 3 s;
        // playback still goes ahead.
        if (audioManager.isWiredHeadsetOn()) {
            showLongToast(oContext.getString(2131886221));
            Vibrate2();
        }

        // When bSonarComoMusica is on, the ring stream is set to 0 and the ringer to normal, and
        // vibration while ringing follows the active profile's vibrate value; the tone itself then
        // plays on the music stream.
        if (oPreferences.bSonarComoMusica) {
            audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            try {
                if (oSoundProfile.vibrate == 1) {
                    Settings.System.putInt(oContext.getContentResolver(), "vibrate_when_ringing", 1);
                } else {
                    Settings.System.putInt(oContext.getContentResolver(), "vibrate_when_ringing", 0);
                }
            } catch (Exception ex) {
                // A failed settings write, for example one made without permission to modify
                // system settings, is only logged, and playback continues.
                oLogger.writeLine(ex.toString());
            }
        }

        // A player left over from an earlier call is released first, so the static field holds
        // only the new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Up to 4 attempts are made, 500 ms apart.
        for (int i = 1; i <= 4; i++) {
            try {
                mediaPlayer = new MediaPlayer();
                // oUri is cleared after a setDataSource failure, so later attempts play the beep
                // file from the app's external Sounds folder.
                if (oUri != null) {
                    mediaPlayer.setDataSource(oContext.getApplicationContext(), oUri);
                } else {
                    File oFile = new File(oContext.getExternalFilesDir("Sounds"), "_SoundProfile Varios Beeps.mp3");
                    mediaPlayer.setDataSource(oFile.getAbsolutePath());
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
                // On success the tone is marked as playing and clsServicio is asked to listen for
                // screen-off.
                bActualmenteSonando = true;
                setScreenOffListening(true);
                return true;
            } catch (Exception ex) {
                oLogger.writeLine("Ringing Music " + i + " (new way)\n" + ex.toString());
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // Only a data-source failure switches to the fallback file; any other error
                // retries the same URI.
                if (ex.toString().contains("setDataSource failed")) {
                    showLongToast(oContext.getString(2131887013) + ":\n" + oContext.getString(2131886829));
                    oUri = null;
                } else {
                    showLongToast("Ringing Music " + i + "\n" + ex.toString());
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
        }
        // Reached only after all 4 attempts have failed.
        return false;
    }

    /**
     * Labels stream types for log lines; an unknown value gets its number plus a suffix.
     */
    String streamName(int iStreamType)
    {
        switch (iStreamType) {
            case AudioManager.STREAM_VOICE_CALL: return "STREAM_VOICE_CALL";
            case AudioManager.STREAM_SYSTEM: return ConnParamStrings.streamSystemType;
            case AudioManager.STREAM_RING: return "STREAM_RING";
            case AudioManager.STREAM_MUSIC: return "STREAM_MUSIC";
            case AudioManager.STREAM_ALARM: return "STREAM_ALARM";
            case AudioManager.STREAM_NOTIFICATION: return fGkKvRlbBPQg.PUYx;
            default: return iStreamType + ClientUtilStrings.streamNotRecognizedSuffix;
        }
    }

    /**
     * Reads the charger type from the sticky BATTERY_CHANGED broadcast: registerReceiver with a
     * null receiver only returns the last such intent. In BatteryManager, plugged values 1, 2 and
     * 4 mean AC, USB and wireless.
     */
    void onPowerConnected()
    {
        boolean bWireless = false;
        boolean bUsb = false;
        try {
            IntentFilter oFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
            int iPlugged = oContext.registerReceiver(null, oFilter).getIntExtra("plugged", -1);
            bUsb = iPlugged == 2;
            boolean bAc = iPlugged == 1;
            // Wireless counts only when sdkVersion is 17 or higher.
            bWireless = oPreferences.sdkVersion >= 17 && iPlugged == 4;
            oLogger_Eventos.writeLine("Battery charging: USB:" + bUsb + ", AC:" + bAc + ", Wireless:" + bWireless);
        } catch (Exception ex) {
            oLogger_Eventos.writeLine("Battery charging: " + ex.toString());
        }

        // Anything that is not USB or wireless, including -1 or a failed read, is recorded as
        // Normal-AC. Example: plugged 4 with sdkVersion 16 gives Normal-AC.
        String sTipoCarga;
        if (bUsb) {
            sTipoCarga = "USB";
        } else if (bWireless) {
            sTipoCarga = "Wireless";
        } else {
            sTipoCarga = "Normal-AC";
        }
        oLogger_Eventos.writeLine("Power connected (" + sTipoCarga + ")");
        // The charger type is stored with status 1 so that onPowerDisconnected can report the same
        // type.
        CurrentStateDb.setFoodState(oContext, 1, sTipoCarga);
        sendState(3, 1, sTipoCarga, 0);
    }

    void onPowerDisconnected()
    {
        // A second disconnect with no connect in between is ignored, because the stored status is
        // already 0.
        if (CurrentStateDb.getFoodStatus(oContext) == 0) {
            oLogger_Eventos.writeLine("Power disconnected but it was already disconnected. Ignored");
            return;
        }
        String sTipoCarga = CurrentStateDb.getFoodText(oContext);
        oLogger_Eventos.writeLine("Power disconnected from '" + sTipoCarga + "'");
        CurrentStateDb.setFoodState(oContext, 0, sTipoCarga);
        // No event is sent when no charger type was stored, though the status is still set to 0.
        if (sTipoCarga.length() > 0) {
            sendState(3, 0, sTipoCarga, 0);
        }
    }

    void onHeadsetConnected()
    {
        oLogger_Eventos.writeLine("Headset connected");
        // Stores status 1 before queueing event 4; the disconnect path sends state 0 with empty
        // text.
        CurrentStateDb.setEarphonesState(oContext, 1);
        sendState(4, 1, EzuFgrS.MgCqOCDaFDyEF, 0);
    }

    void onHeadsetDisconnected()
    {
        oLogger_Eventos.writeLine("Headset disconnected");
        CurrentStateDb.setEarphonesState(oContext, 0);
        sendState(4, 0, "", 0);
    }

    void onBluetoothConnected(Intent intent)
    {
        BluetoothDevice oDevice;
        try {
            // The device is read from the standard BluetoothDevice.EXTRA_DEVICE key; a failed read
            // is shown and leaves the device null, in which case nothing is stored or sent.
            oDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        } catch (Exception ex) {
            showLongToast(ex.toString());
            oDevice = null;
        }
        if (oDevice != null) {
            String sNombre = SoundProfileHelper.getBluetoothDeviceName(oDevice);
            oLogger_Eventos.writeLine("Bluetooth connected to '" + sNombre + "'");
            // The device name is stored along with the status and passed as the event text.
            CurrentStateDb.setBluetoothState(oContext, 1, sNombre);
            sendState(2, 1, sNombre, 0);
        }
    }

    void onBluetoothDisconnected(Intent intent)
    {
        BluetoothDevice oDevice;
        try {
            oDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        } catch (Exception ex) {
            showLongToast(ex.toString());
            oDevice = null;
        }
        if (oDevice != null) {
            String sNombre = SoundProfileHelper.getBluetoothDeviceName(oDevice);
            oLogger_Eventos.writeLine("Bluetooth disconnected from '" + sNombre + "'");
            CurrentStateDb.setBluetoothState(oContext, 0, sNombre);
            sendState(2, 0, sNombre, 0);
        }
    }

    /**
     * Runs on the worker thread started in onReceive, so its sleeps do not block the main thread.
     * A connected network is named and recorded, a network that is still connecting is ignored,
     * and a lost one is recorded with a delayed event.
     */
    void onNetworkStateChanged(Intent intent)
    {
        oLogger.writeLine("1");
        NetworkInfo oNetworkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
        if (oNetworkInfo == null) {
            oLogger.writeLine("1a");
            showLongToast("netInfo==null");
            oLogger_Eventos.writeLine("netInfo==null");
            return;
        }

        if (oNetworkInfo.isConnected()) {
            oLogger.writeLine("isConnected");
            WifiManager oWifiManager = (WifiManager) oContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (oWifiManager == null) {
                oLogger.writeLine("isConnected WifiManager==null");
                showLongToast("WifiManager==null");
                oLogger_Eventos.writeLine("WifiManager==null");
                return;
            }
            oLogger.writeLine("isConnected 2");
            // Without location permission, getSSID does not return the real name, so the
            // connection is not recorded.
            if (!PermissionHelper.hasFineLocationPermission(oContext)) {
                oLogger.writeLine("Starting with Android 8.1 (API 27), apps must be granted the ACCESS_COARSE_LOCATION (or ACCESS_FINE_LOCATION) permission in order to obtain results from WifiInfo.getSSID() ");
                oLogger_Eventos.writeLine("Starting with Android 8.1 (API 27), apps must be granted the ACCESS_COARSE_LOCATION (or ACCESS_FINE_LOCATION) permission in order to obtain results from WifiInfo.getSSID() ");
                showLongToast(oContext.getString(2131886879));
                return;
            }

            String sWifiId;
            try {
                String sSsid = oWifiManager.getConnectionInfo().getSSID();
                // A null SSID is polled every 500 ms for up to 5 s; if it is still null, nothing
                // is recorded.
                if (sSsid == null) {
                    oLogger.writeLine("isConnected 3");
                    long lEsperar5Segundos = System.currentTimeMillis() + 5000;
                    do {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }
                        oLogger.writeLine("isConnected 4");
                        sSsid = oWifiManager.getConnectionInfo().getSSID();
                        if (sSsid != null) {
                            break;
                        }
                        oLogger_Eventos.writeLine("getSSID==null");
                    } while (System.currentTimeMillis() < lEsperar5Segundos);
                    oLogger.writeLine("isConnected 5");
                    if (sSsid == null) {
                        oLogger.writeLine("isConnected sWifiId==null");
                        oLogger_Eventos.writeLine("sWifiId==null");
                        return;
                    }
                }
                sWifiId = sSsid.replace("\"", "");
                oLogger.writeLine("isConnected 6 " + sWifiId);
            } catch (Exception ex) {
                oLogger_Eventos.writeLine("Error obteniendo SSIS: " + ex.toString());
                return;
            }

            oLogger_Eventos.writeLine("Connected to sWifiId='" + sWifiId + "'");
            // Names reported as <unknown ssid> or 0x are treated as unknown and are not recorded.
            if (!sWifiId.equalsIgnoreCase("<unknown ssid>") && !sWifiId.equalsIgnoreCase("0x")) {
                // If a reconnect is awaited and the new name differs from the stored one, this
                // waits up to 40 s, checking once a second, before recording the new network.
                // Example: stored Home, new Office, flag still set: up to 40 one-second sleeps,
                // ending early once the flag clears.
                if (CurrentStateDb.isWaitingWifiReconnect(oContext)) {
                    String sWifiAnterior = CurrentStateDb.getWifiName(oContext);
                    if (!sWifiAnterior.equalsIgnoreCase(sWifiId)) {
                        oLogger_Eventos.writeLine("Est\u00c3\u00a1 esperando una desconexi\u00c3\u00b3n de Wifi '" + sWifiAnterior
                                + "' y parece que mientras esperaba se ha conectado al Wifi '" + sWifiId
                                + "'. Para simular que todo va bien esperamos ha que se complete la desconexi\u00c3\u00b3n:");
                        for (int i = 40; i > 0; i--) {
                            oLogger_Eventos.writeLine("Esperando (" + i + ") que se confirme la desconexi\u00c3\u00b3n anterior de '" + sWifiAnterior
                                    + "' para la nueva '" + sWifiId + "'");
                            SoundProfileHelper.sleep(1000L);
                            if (!CurrentStateDb.isWaitingWifiReconnect(oContext)) {
                                break;
                            }
                        }
                        oLogger_Eventos.writeLine("fin espera de desconexi\u00c3\u00b3n anterior");
                    }
                }
                // The connection is saved first; event 1 with state 1 is queued only when no
                // reconnect is awaited after the save, so an awaited reconnect produces no new
                // event.
                CurrentStateDb.saveWifiState(oContext, 1, sWifiId, oLogger_Eventos);
                if (CurrentStateDb.isWaitingWifiReconnect(oContext)) {
                    oLogger_Eventos.writeLine("Estaba esperando un reconexi\u00c3\u00b3n as\u00c3\u00ad que no hace nada");
                } else {
                    sendState(1, 1, sWifiId, 0);
                }
                oLogger.writeLine("isConnected end");
                return;
            }
            oLogger_Eventos.writeLine("Conexi\u00c3\u00b3n Lollipop ignorado por <unknown ssid> o por 0x");
            return;
        }

        // A network that is still connecting changes nothing; only a full disconnect reaches the
        // code below.
        if (oNetworkInfo.isConnectedOrConnecting()) {
            oLogger.writeLine("isConnectedOrConnecting");
            return;
        }

        oLogger.writeLine(syRabAIz.OnseHTVvV);
        String sWifiAnterior = CurrentStateDb.getWifiNameLogged(oContext, oLogger_Eventos);
        oLogger.writeLine("sWifiAnterior='" + sWifiAnterior + "'");
        // With a stored Wi-Fi name, the network is saved as disconnected and event 1 with state 0
        // is queued with 30 in iSegundosEspera, the only nonzero wait used in this class; the
        // thread then sleeps 1 s.
        if (sWifiAnterior.length() > 0) {
            oLogger_Eventos.writeLine("Wifi disconnected: " + sWifiAnterior);
            CurrentStateDb.saveWifiState(oContext, 0, sWifiAnterior, oLogger_Eventos);
            sendState(1, 0, sWifiAnterior, 30);
            SoundProfileHelper.sleep(1000L);
        }
        oLogger.writeLine("evento de Wifi desconectado end");
    }

    void onSupplicantConnectionChanged(Intent intent)
    {
        // A supplicant broadcast whose connected extra is false or missing records the stored
        // Wi-Fi as disconnected and queues event 1 with state 0 at once, without the 30 s wait
        // used by onNetworkStateChanged; nothing happens if no name is stored.
        if (!intent.getBooleanExtra("connected", false)) {
            String sWifiId = CurrentStateDb.getWifiName(oContext);
            if (sWifiId.length() > 0) {
                oLogger_Eventos.writeLine("Wifi desconectado por pulsar el bot\u00c3\u00b3n: " + sWifiId);
                CurrentStateDb.saveWifiState(oContext, 0, sWifiId, oLogger_Eventos);
                sendState(1, 0, sWifiId, 0);
            }
        }
    }

    //Compara los Wifis detectados con los de la última búsqueda y notifica los perdidos y los nuevos.
    void onWifiScanResults(Intent intent)
    {
        oLogger_WifiLogs.writeLine("TratarCambioEnWifiProximos:");
        WifiManager oWifiManager = (WifiManager) oContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> oScanResults;
        try {
            // A failure reading the scan results, including a null WifiManager, ends the check and
            // leaves the stored list as it was.
            oScanResults = oWifiManager.getScanResults();
        } catch (Exception ex) {
            oLogger_WifiLogs.writeLine(DateFormatPatterns.scanErrorPrefix + ex.toString());
            return;
        }

        String sSeparador = qeHLTsCIp.bSQfwZsJcWiv;
        String sActuales = "";
        for (ScanResult oScanResult : oScanResults) {
            // Each SSID, with its quotes removed, is followed by the separator, so the list ends
            // with a separator too.
            sActuales = sActuales + oScanResult.SSID.replace("\"", "") + sSeparador;
        }
        oLogger_WifiLogs.writeText("**Scan results:\n" + sActuales);

        String sAnteriores = CurrentStateDb.getNearbyWifis(oContext);
        // The lists are compared as whole strings, so a change in order alone passes this test;
        // the loops below then find nothing lost and nothing new.
        if (sAnteriores.equals(sActuales)) {
            oLogger_WifiLogs.writeText("Sin cambios");
            return;
        }
        // The new list is saved before the lists are compared; a failed save is logged and the
        // comparison still runs.
        if (!CurrentStateDb.setNearbyWifis(oContext, sActuales)) {
            oLogger_WifiLogs.writeLine(CurrentStateDb.sUltimoError);
        }

        String sPerdidos = "";
        for (String sWifi : sAnteriores.split(sSeparador)) {
            // Both sides are wrapped in separators so that only whole names match. Example: if the
            // current list holds Home2 and the old one holds Home, searching the current list for
            // separator, Home, separator fails, so Home counts as lost.
            if (!(sSeparador + sActuales).contains(sSeparador + sWifi + sSeparador)) {
                sPerdidos = sPerdidos + sWifi + sSeparador;
            }
        }
        oLogger_WifiLogs.writeNewLine();
        oLogger_WifiLogs.writeText("**Perdidos:\n" + sPerdidos);

        String sNuevos = "";
        for (String sWifi : sActuales.split(sSeparador)) {
            // The same test the other way round: a current name that is absent from the old list
            // counts as new.
            if (!(sSeparador + sAnteriores).contains(sSeparador + sWifi + sSeparador)) {
                sNuevos = sNuevos + sWifi + sSeparador;
            }
        }
        oLogger_WifiLogs.writeNewLine();
        oLogger_WifiLogs.writeText("**Nuevos:\n" + sNuevos);

        // With nothing lost or new, both strings stay empty and no event is queued.
        if (sPerdidos.length() > 2 || sNuevos.length() > 2) {
            oLogger_Eventos.writeLine("Lost wifis: " + sPerdidos + "\nNew wifis: " + sNuevos);
            sendStateWithExtra(6, 0, sPerdidos, sNuevos, 0);
        }
    }
}
