package orion.soft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.material.bottomsheet.texts.WLRnaD;

public class clsRecibidorDeGeofencesGoogle extends BroadcastReceiver
{
    public Context context;
    public FileLogger logger;

    /**
     * Each triggering geofence's id ("NNNN_name") is handed to the entry or exit handler.
     */
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        this.context = context;
        logger = new FileLogger(context, "GeofenceGoogle.txt");
        logger.writeNewLine();

        GeofencingEvent oEvento = GeofencingEvent.fromIntent(intent);
        if (oEvento.hasError())
        {
            logger.writeLine("GeofencingEvent error " + oEvento.getErrorCode());
            return;
        }

        int iTransicion = oEvento.getGeofenceTransition();
        for (Geofence oGeofence : oEvento.getTriggeringGeofences())
        {
            if (iTransicion == Geofence.GEOFENCE_TRANSITION_ENTER)
                parseEnterEvent(oGeofence.getRequestId());
            else if (iTransicion == Geofence.GEOFENCE_TRANSITION_EXIT)
                parseExitEvent(oGeofence.getRequestId());
        }
    }    

    /**
     * Wrapper around the EstadoActualIntentService
     * @param eventId The event that triggers the change
     * @param state The new state to which to change
     * @param extra The extra message to include
     * @param waitSeconds The seconds to wait passed to the service
     * @param delayMillis Milliseconds to sleep before launching the service
     */
    void launchStateIntentService(final int eventId, final int state, final String extra, final int waitSeconds, final long delayMillis)
    {
        logger.writeLine("LanzarEstadoActualIntentService iEvento=" + eventId + ", iEstado=" + state);
        // The optional sleep and the enqueue run on a new thread, so the caller returns at once
        // instead of blocking for the delay. goAsync keeps the broadcast, and with it the process,
        // alive until the job is queued; only the first call of one onReceive gets its result, and
        // the geofences of one event share the same delay.
        final PendingResult pendingResult = goAsync();
        new Thread()
            {
                @Override
                public void run()
                {
                    logger.writeLine("En thread con iEvento=" + eventId + ", iEstado=" + state);
                    if (delayMillis > 0)
                    {
                        logger.writeLine("Delayed. Sleeping " + delayMillis + "...");
                        SoundProfileHelper.sleep(delayMillis);
                        logger.writeLine("Contin\u00c3\u00baa con iEvento=" + eventId + ", iEstado=" + state);
                    }

                    // Failures while building or enqueueing the job are only logged, since nothing
                    // on this thread would catch them.
                    try
                    {
                        Intent iIntent = new Intent(context, clsJobIntentServiceEstadoActual.class);
                        iIntent.putExtra("iEvento", eventId);
                        iIntent.putExtra("iEstado", state);
                        iIntent.putExtra("sExtra", extra);
                        iIntent.putExtra("iSegundosEspera", waitSeconds);
                        clsJobIntentServiceEstadoActual.enqueueJob(context, iIntent);
                    }
                    catch (Exception e)
                    {
                        logger.writeLine("LanzarEstadoActualIntentService " + e.toString());
                    }
                    if (pendingResult != null)
                        pendingResult.finish();
                }
            }.start();
    }
    
    /**
     * Pone un mensaje en un Toast.
     */
    public void showToast(String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Non-numeric or null text gives -1, and callers pass that -1 on as the geofence number.
     */
    int parseGeofenceIndex(String s)
    {
        try {
            return Integer.parseInt(s);
        }
        catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The entry state is written to the database before the service is queued.
     */
    void processEnterEvent(int iNumero, String iNombre)
    {
        logger.writeLine(WLRnaD.AZLy + iNumero + ": " + iNombre);
        // Guardamos en la base de datos la información recibida...
        CurrentStateDb.setPerimeterState(context, 1 , iNumero);

        // Si el perfil se activó hace poco esperamos un poco más.
        long l = System.currentTimeMillis() - Preferences.getActivationTime(context);
        // The default wait is 1 s. If the last activation was under 10 s ago, the wait is a full
        // 10 s, not the remainder. For example, 3000 ms ago still gives 10000 ms.
        long lDelayMillis = 1000;
        if (l < 10000)
        {
            lDelayMillis = 10000;
            logger.writeLine("El \u00c3\u00baltimo perfil se ha activado hace poco (" + (l) + " ms) esperamos " + lDelayMillis + " ms m\u00c3\u00a1s.");

            if (SoundProfileHelper.isDebugDevice(context))
                SoundProfileHelper.showLongToast(context, "El ultimo perfil se ha activado hace poco (" + (l) + " ms) esperamos " + lDelayMillis + " ms mas");
        }

        // Launch intent to change if necessary the sound profile
        launchStateIntentService(5, 1, iNumero + "", 0, lDelayMillis);
    }

    /**
     * Analyze geofence ID and call processEnterEvent if valid, or log error if not. 
     */
    void parseEnterEvent(String sGeofenceId)
    {
        // Ids are four digits, one separator character, then the name. For example, "0012_Casa"
        // gives number 12 and name "Casa". Six characters is the minimum so the name has at least
        // one character.
        if (sGeofenceId.length() < 6)
        {
            logger.writeLine("El sGeofenceId es demasiado corto. Se ignora");
            return;
        }
        
        int iNumero = parseGeofenceIndex(sGeofenceId.substring(0, 4));        
        String sNombre = sGeofenceId.substring(5);
        processEnterEvent(iNumero, sNombre);
    }

    /**
     * Exit stores state 0 and launches with no delay, unlike entry, which waits at least 1 s.
     */
    void processExitEvent(int iNumero, String iNombre)
    {
        logger.writeLine("TratarSalidaDePerimetro  " + iNumero + ": " + iNombre);
        
        // Guardamos en la base de datos la información recibida...
        CurrentStateDb.setPerimeterState(context, 0, iNumero);

        // Ahora lanzamos el intent en background
        launchStateIntentService(5, 0, iNumero + "", 0, 0);
    }

    /**
     * Analyze geofence ID and call processExitEvent if valid, or log error if not. 
     */
    void parseExitEvent(String sGeofenceId)
    {
        // Same layout rule as entry: four digits, one skipped character, then the name.
        if (sGeofenceId.length() < 6)
        {
            logger.writeLine("El sGeofenceId es demasiado corto. Se ignora");
            return;
        }
        
        int iNumero = parseGeofenceIndex(sGeofenceId.substring(0, 4));
        String sNombre = sGeofenceId.substring(5);        
        processExitEvent(iNumero, sNombre);
    }

}
