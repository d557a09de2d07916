/*
 * Obtains one location fix through Google Play services' fused location API and uses it to update
 * which stored perimeters the device is inside. Handling the enqueued work only builds and
 * connects a GoogleApiClient. onConnected then requests high-accuracy updates and starts a timeout
 * timer. Each update is checked in onLocationChanged until one is accepted, or PositionTimeoutTask
 * fires and falls back to the last update received; both paths claim the shared stopping flag
 * under the service's lock, so only one removes updates, disconnects and goes on to the geofence
 * step. checkGeofences compares the fix with perimeters read from tbPerimetros, saves changed
 * bActivo values and enqueues a status job for each entry or exit.
 */
package orion.soft;

import strings.pool.StringPool;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.JobIntentService;
import androidx.viewpager2.adapter.lhuC.MHvSpWITBlRC;

import com.google.android.gms.location.LocationRequest;
import com.google.android.material.bottomsheet.texts.gfUhCNOoBCxJpR;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.utils.strings.ClientUtilStrings;
import org.apache.http.concurrent.messages.ConcurrentMessages;
import org.apache.http.conn.socket.resources.SocketStrings;
import org.apache.http.impl.pool.PDS.xudMFNRfrx;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

/**
 * Implements the Play services connection callbacks and the location listener itself, so the same
 * instance is passed to the client builder and to the update request and removal calls.
 */
public class clsJobIntentServiceDePosicionamientoPlayServices extends JobIntentService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public GoogleApiClient apiClient;
    public LocationRequest locationRequest;
    /**
     * Most recent update, accepted or not; reset to null in onConnected and used by the timeout
     * task as a fallback.
     */
    public Location lastLocation;
    public Preferences settings;


    /**
     * Set in onConnected just before updates are requested; onLocationChanged measures waiting
     * time from it in seconds.
     */
    public long locationStartTime;
    /**
     * Created only after updates were requested successfully; cancelled by whichever finishing
     * path wins the stopping flag.
     */
    public Timer timeoutTimer;

    /**
     * Position.txt receives the main progress messages and PositionDetails.txt the step-by-step
     * trace; both are created in onCreate, so they exist before any callback writes to them.
     */
    public FileLogger positionLog;
    public FileLogger detailsLog;

    /**
     * Job id 1000 is passed to enqueueWork; JobIntentService expects the same id for all work
     * enqueued for this service class.
     */
    public static void enqueue(Context context, Intent intent) {
        enqueueWork(context, clsJobIntentServiceDePosicionamientoPlayServices.class, 1000, intent);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every update is stored first, so a rejected but more recent fix is still available to
        // the timeout fallback.
        lastLocation = location;
        String timestamp = String.valueOf(SoundProfileHelper.toTimestampLong(location.getTime()));
        String lat = String.valueOf(location.getLatitude());
        String lng = String.valueOf(location.getLongitude());
        // Accuracy is truncated to whole meters, and this int is what the thresholds below
        // compare.
        int prec = (int) location.getAccuracy();
        String log = "Current location: " + lat + "," + lng + "," + prec + "," + timestamp;
        positionLog.writeLine(log);

        // Keep waiting for a better fix until enough time has passed and the accuracy is acceptable
        int sgs2 = (int) ((System.currentTimeMillis() - locationStartTime) / 1000);
        // sgs2 is whole seconds since locationStartTime, truncated by the integer division: 9,800
        // ms gives 9, which keeps waiting if settings.retryCount is 10.
        if (sgs2 < settings.retryCount) {
            positionLog.writeLine("Lleva poco tiempo (" + sgs2 + " sgs) buscando una posici\u00c3\u00b3n. Esperamos una mejor");
            return;
        }
        // Once the minimum wait has passed, a fix whose accuracy radius is larger than
        // settings.pollIntervalMs meters is still rejected.
        if (prec > settings.pollIntervalMs) {
            positionLog.writeLine("La posici\u00c3\u00b3n no ha sido muy precisa (" + prec + "), lo seguimos intentando");
            return;
        }
        // Independent of settings, a fix within the first 30 seconds must be 75 m or better: 80 m
        // after 12 s keeps waiting, while 80 m after 31 s passes this check.
        if ((prec > 75) && sgs2 < 30) {
            positionLog.writeLine("Lleva poco tiempo (" + sgs2 + " sgs) buscando una posici\u00c3\u00b3n y la que se ha conseguido es poco precisa (" + prec + ") as? que lo seguimos intentando");
            return;
        }
        if (prec > settings.pollIntervalMs) {
            positionLog.writeLine("La posici\u00c3\u00b3n no ha sido muy precisa (" + prec + "), lo seguimos intentando");
            return;
        }


        detailsLog.writeLine(MHvSpWITBlRC.eXWOw);
        // The timeout task synchronizes on this same service instance, so only one of the two
        // paths sets stopping and finishes; the other returns here.
        synchronized (this) {
            if (stopping) return;
            stopping = true;
        }
        // Cancelling the timer keeps PositionTimeoutTask from running after a fix was accepted.
        timeoutTimer.cancel();

        detailsLog.writeLine("removeLocationUpdates...");
        // A failure removing updates is only logged, so the disconnect and the geofence check
        // still run.
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        } catch (Exception e) {
            positionLog.writeLine("removeLocationUpdates: " + e.toString());
        }
        apiClient.disconnect();

        // The receiving flag is cleared before the geofence check, in the same order as the
        // timeout path.
        settings.setReceivingLocation(false);
        detailsLog.writeLine("GestionarLocalizacion...");
        checkGeofences(location);


        positionLog.writeLine("stoppingSelf");
        stopSelf();
        positionLog.writeLine("fin");
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Only starts the asynchronous connection; the rest of the work happens later in
        // onConnected and the listener callbacks.
        buildApiClient();
    }

    /**
     * Persists a perimeter's bActivo as 1 or 0, opening and closing its own database connection on
     * each call; the integer code is appended directly to the SQL.
     */
    void setPerimeterActive(int code, boolean value) {
        WidgetDatabase db = new WidgetDatabase(this);
        if (value)
            db.execSql("UPDATE tbPerimetros SET bActivo=1 WHERE iPerimetro=" + code);
        else
            db.execSql("UPDATE tbPerimetros SET bActivo=0 WHERE iPerimetro=" + code);
        db.closeDatabase();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection is only logged; updates, timer and flags are left as they are.
        positionLog.writeLine("onConnectionSuspended");
    }

    /**
     * Returns false when there is no fix or it is older than 30 minutes, and true otherwise,
     * including when no perimeters are loaded.
     */
    boolean checkGeofences(Location location) {
        detailsLog.writeText("\nGLoc1");
        boolean res = false;

        if (location == null) {
            detailsLog.writeLine("GLoc1b");
            positionLog.writeText(StringPool.missingLocationText);
            res = false;
        } else {
            // Each checked fix is also appended to Coordinates.txt together with its age in whole
            // seconds.
            FileLogger conl2 = new FileLogger(this, settings, "Coordinates.txt");
            conl2.writeLine(location.getLatitude() + ClientUtilStrings.commaSeparator + location.getLongitude() + ClientUtilStrings.commaSeparator + location.getAccuracy() + " (hace " + (System.currentTimeMillis() - location.getTime())/1000 + " seg)");
            // Fixes older than 30 minutes are ignored
            if ( location.getTime() < (System.currentTimeMillis() - 30*60*1000) ) {
                detailsLog.writeLine("GLoc1c");
                positionLog.writeText("SoundProfile Current location: is too old (" + SoundProfileHelper.formatDateTimeWithSeconds(location.getTime()) + ") "
                        + location.getLatitude() + StringPool.valueSeparator + location.getLongitude()+ StringPool.valueSeparator + location.getAccuracy());
                res = false;
            } else {
                detailsLog.writeText("\nGLoc2");
                String res1 = "\nSoundProfile Current location: " + location.getLatitude() + StringPool.valueSeparator + location.getLongitude()+ StringPool.valueSeparator + ((int)location.getAccuracy());
                detailsLog.writeText("\nGLoc3");
                List<PlaceRecord> geofences = loadActivePerimeters();
                // Transitions are collected first, and their events fire only after every
                // perimeter has been evaluated and saved.
                List<PlaceRecord> g_entering = new ArrayList<>();
                List<PlaceRecord> g_exiting = new ArrayList<>();
                detailsLog.writeText("\nGLoc4");
                if (geofences.isEmpty()) {
                    detailsLog.writeText("\nGLoc4b");
                    res1 += "\nNo current geofences";
                    positionLog.writeLine(res1);
                    res = true;
                } else {

                    detailsLog.writeText("\nGLoc5");
                    for (PlaceRecord g : geofences) {
                        detailsLog.writeText("\na " + g.label);
                        Location ReferenceLocation = new Location("");
                        ReferenceLocation.setLatitude(g.latitude);
                        ReferenceLocation.setLongitude(g.longitude);
                        float distance = location.distanceTo(ReferenceLocation);
                        // A perimeter counts as reached when the distance is under accuracy plus
                        // radius: with 20 m accuracy and a 100 m radius, 110 m is inside and 150 m
                        // is outside.
                        boolean inLimits = distance < (location.getAccuracy() + g.radius);
                        boolean isDifferent = false;
                        String status = "";
                        if (inLimits) {
                            detailsLog.writeText(" 1");
                            // Inside the accuracy margin but farther than twice the radius: state is left unchanged
                            if (distance > (g.radius * 2)) {
                                detailsLog.writeText(" NP");
                                // With 500 m accuracy and a 100 m radius, a distance of 300 m is
                                // within limits but beyond 200 m, so it is reported as NP.
                                status = "NP  geofence  " + g.label + " (" + (int) distance + "m vs " + g.radius + "m)";
                                inLimits = true;
                                isDifferent = false;
                            } else {
                                detailsLog.writeText(" IN");
                                status = "In  geofence  " + g.label + " (" + (int) distance + "m)";
                                inLimits = true;
                                isDifferent = true;
                            }
                        } else {
                            detailsLog.writeText(" OUT");
                            status = "Out geofence " + g.label
                                    + " (" + g.latitude + StringPool.valueSeparator + g.longitude + StringPool.valueSeparator + g.radius + ")";
                            inLimits = false;
                            isDifferent = true;
                        }
                        detailsLog.writeText("\nb ");
                        detailsLog.writeText(SocketStrings.perimetroActivoCondition);
                        detailsLog.writeText("\n" + g.active + "!= " + inLimits + " && " + isDifferent + "==true)");
                        // A perimeter changes only when its stored active flag differs from the
                        // new result and the result is not NP, so an NP result never activates or
                        // deactivates anything.
                        if (g.active != inLimits && (isDifferent == true)) {
                            detailsLog.writeText(" *");
                            status = "*" + status;
                            // The new state is written to tbPerimetros before any entry or exit
                            // event is sent.
                            setPerimeterActive(g.code, inLimits);
                            if (inLimits) {
                                g_entering.add(g);
                            } else {
                                g_exiting.add(g);
                            }
                            detailsLog.writeText(" 4");
                        }
                        res1 += "\n" + status;
                        detailsLog.writeText("\nc");
                    }

                    res = true;
                    detailsLog.writeText("\nGLoc6");
                    positionLog.writeLine(res1);
                    // Exits are handled before entries, and each list keeps the priority order
                    // from loadActivePerimeters.
                    for (PlaceRecord g : g_exiting) {
                        positionLog.writeLine("Exitting from " + g.label);
                        onExitPerimeter(g.code, g.label);
                    }
                    detailsLog.writeText("\nGLoc7");
                    for (PlaceRecord g : g_entering) {
                        positionLog.writeLine("Entering in " + g.label);
                        onEnterPerimeter(g.code, g.label);
                    }
                    detailsLog.writeText("\nGLoc8");
                }
            }
        }

        return res;
    }


    void buildApiClient() {
        positionLog.writeLine("Contruyendo el cliente de Google Api...");
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
    }

    /**
     * Enqueues a clsJobIntentServiceEstadoActual job carrying the event, state, text and wait
     * seconds from a new thread, so the caller returns at once; failures inside that thread are
     * only logged.
     */
    void startStatusService(int iEvento, int iEstado, String texto, int grace) {
        positionLog.writeLine("LanzarEstadoActualIntentService 1");
        Thread t = new Thread() {
            @Override
            public void run() {
                positionLog.writeLine("en thread lanzando clsEstadoActualIntentService");
                try {
                    Intent serviceIntent = new Intent(clsJobIntentServiceDePosicionamientoPlayServices.this, clsJobIntentServiceEstadoActual.class);
                    serviceIntent.putExtra("iEvento", iEvento);
                    serviceIntent.putExtra("iEstado", iEstado);
                    serviceIntent.putExtra("sExtra", texto);
                    serviceIntent.putExtra("iSegundosEspera", grace);
                    clsJobIntentServiceEstadoActual.enqueueJob(clsJobIntentServiceDePosicionamientoPlayServices.this, serviceIntent);
                } catch (Exception x) {
                    positionLog.writeLine("LanzarEstadoActualIntentService " + x.toString());
                }
            }
        };
        t.start();
        positionLog.writeLine("LanzarEstadoActualIntentService fin");
    }
    
    /**
     * Inner class so it can use the service's loggers, client, lastLocation and stopping flag; it
     * runs on the Timer's background thread.
     */
    class PositionTimeoutTask extends TimerTask
    {
        public void run()
        {
            positionLog.writeLine("clsFinDeTimer 1");
            detailsLog.writeLine("clsFinDeTimr 2");
            detailsLog.writeLine(xudMFNRfrx.QnDrvEGQl);
            // This is the same lock onLocationChanged uses, so if a fix was accepted first, this
            // task returns without doing anything.
            synchronized (clsJobIntentServiceDePosicionamientoPlayServices.this) {
                if (stopping) return;
                stopping = true;
            }
            timeoutTimer.cancel();
            detailsLog.writeLine("removeLocationUpdates...");
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, clsJobIntentServiceDePosicionamientoPlayServices.this);
            } catch (Exception e) {
                positionLog.writeLine("removeLocationUpdates: " + e.toString());
            }
            apiClient.disconnect();

            // Fall back to the last, less precise location if one was received
            if (lastLocation != null) {
                positionLog.writeLine("Hay una localizaci\u00c3\u00b3n anterior aunque no sea muy precisa");
                settings.setReceivingLocation(false);
                checkGeofences(lastLocation);
                positionLog.writeLine("stoppingSelf");
                stopSelf();
                positionLog.writeLine("fin");

            } else {

                // With no update received at all, only the receiving flag is cleared and no
                // geofence check runs.
                settings.setReceivingLocation(false);
                detailsLog.writeLine("Llamando al servicio para pararlo...");
            }
            positionLog.writeLine("clsFinDeTimer fin");
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Settings and both loggers are created here, before onHandleWork, because every later
        // callback writes to them.
        settings = new Preferences(this);
        positionLog = new FileLogger(this, "Position.txt");
        detailsLog = new FileLogger(this, "PositionDetails.txt");

        positionLog.writeLine("clsJobIntentServiceDePosicionamientoPlayServices.onCreate ");
    }



    public Boolean active = false;

    @Override
    public void onDestroy() {
        positionLog.writeLine("onDestroy");
        super.onDestroy();
    }


    public WifiManager wifiManager = null;

    /**
     * Shared by onLocationChanged and PositionTimeoutTask; reset to false in onConnected before
     * updates start and set to true only under the service's lock.
     */
    public boolean stopping = false;

    public final Handler handler = new Handler();

    /**
     * Reads perimeters with bEnUsoEnAlgunaTarea=1, highest iPrioridad first. Returns an empty list
     * when the query gives no cursor or no rows, and marks every record as enabled.
     */
    List<PlaceRecord> loadActivePerimeters() {
        List<PlaceRecord> retVal = new ArrayList<>();
        WidgetDatabase handler = new WidgetDatabase(this);
        Cursor result = handler.query("SELECT * FROM tbPerimetros WHERE bEnUsoEnAlgunaTarea=1 ORDER BY iPrioridad DESC");

        if (result == null) {
            handler.closeDatabase();
            return retVal;
        }
        if (result.getCount() == 0) {
            result.close();
            handler.closeDatabase();
            return retVal;
        }
        result.moveToFirst();

        PlaceRecord p;

        do {
            p = new PlaceRecord();
            p.code = result.getInt(result.getColumnIndexOrThrow("iPerimetro"));
            p.label = result.getString(result.getColumnIndexOrThrow("sNombre"));
            p.latitude = result.getDouble(result.getColumnIndexOrThrow(gfUhCNOoBCxJpR.vUDlQAIPpIRY));
            p.longitude = result.getDouble(result.getColumnIndexOrThrow("dLongitud"));
            p.radius = result.getInt(result.getColumnIndexOrThrow("iRadio"));
            p.active = (result.getInt(result.getColumnIndexOrThrow("bActivo")) == 1);
            p.enabled = true;
            retVal.add(p);
        } while (result.moveToNext());

        result.close();
        handler.closeDatabase();
        return retVal;
    }

    /**
     * Records state 1 for the perimeter through CurrentStateDb, then sends event 5 with state 1,
     * the code as text and zero wait seconds.
     */
    void onEnterPerimeter(int perimetro, String sNombre) {
        positionLog.writeLine("TratarEntradaEnPerimetro " + perimetro + ": " + sNombre);
        CurrentStateDb.setPerimeterState(this, 1, perimetro);
        startStatusService(5, 1, perimetro + "", 0);
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        positionLog.writeLine("onConnectionFailed");
        if (connectionResult.hasResolution()) {
            positionLog.writeLine("onConnectionFailed hasResolution");
        }
    }


    /**
     * Same as onEnterPerimeter but with state 0, both in CurrentStateDb and in the status job.
     */
    void onExitPerimeter(int perimetro, String nombre) {
        positionLog.writeLine("TratarSalidaDePerimetro  " + perimetro + ": " + nombre);
        CurrentStateDb.setPerimeterState(this, 0, perimetro);
        startStatusService(5, 0, perimetro + "", 0);
    }


    @Override
    public void onConnected(Bundle bundle) {
        positionLog.writeLine("onConnected");
        // Updates come every 10 s, or as fast as every 5 s, with high accuracy and no minimum
        // movement, so fixes keep arriving while the device is still.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setSmallestDisplacement(0.0f);
        Context context = getApplicationContext();
        // Without background location permission this only logs and disconnects. No updates are
        // requested, no timer is started and stopSelf is not called.
        boolean hasPermission = PermissionHelper.hasBackgroundLocationPermission(context);
        if (!hasPermission) {
            positionLog.writeLine("Background Location Service permission not enabled");
            apiClient.disconnect();
        } else {
            // Per-run state is reset before the request, so a previous run's fix or stopping flag
            // cannot end this run.
            locationStartTime = System.currentTimeMillis();
            settings.setReceivingLocation(true);
            lastLocation = null;
            stopping = false;
            try {
                // On any exception the request is abandoned before the timer is created: the flag
                // is cleared, the client disconnected and the service stopped.
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            } catch (SecurityException e) {
                positionLog.writeLine("SecurityException: " + e.toString());
                settings.setReceivingLocation(false);
                apiClient.disconnect();
                positionLog.writeLine("stoppingSelf");
                stopSelf();
                return;
            } catch (Exception e) {
                positionLog.writeLine(ConcurrentMessages.exceptionPrefix + e.toString());
                settings.setReceivingLocation(false);
                apiClient.disconnect();
                positionLog.writeLine("stoppingSelf");
                stopSelf();
                return;
            }
            // Stop waiting for updates after the configured number of seconds
            timeoutTimer = new Timer();
            // settings.threshold is in seconds; a value of 60 gives a 60,000 ms delay.
            timeoutTimer.schedule(new PositionTimeoutTask(), settings.threshold * 1000);
            positionLog.writeLine("Esperando ubicaciones...");
        }
    }

}
