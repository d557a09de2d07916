/*
 * Receives the scheduler's broadcast, loads preferences and logs the sDebug extra to
 * Scheduler.txt. It then hands the profile activation to the scheduler job, with
 * iMostrarPublicidad set to 1. The receiver itself changes no profile.
 */
package orion.soft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Main broadcast receiver planificador
 *
 */
public class clsRecibidorDePlanificador extends BroadcastReceiver
{        
    public Context context;
    public Preferences preferences;
    public FileLogger logger;
    
    /**
     * A scheduler slot has been reached: the scheduler's job activates the slot's profile.
     */
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        this.context = context;
        this.preferences = clsServicio.getPreferences(context);
        this.logger = new FileLogger(context, "Scheduler.txt");
        this.logger.writeLine("clsRecibidorDePlanificador " + intent.getStringExtra("sDebug"));

        Intent oIntentActivar = new Intent(context, clsJobIntentServiceActivarPerfilPlanificador.class);
        oIntentActivar.putExtra("iMostrarPublicidad", 1);
        // onReceive returns right after this call. Any activation work happens inside
        // clsJobIntentServiceActivarPerfilPlanificador.
        clsJobIntentServiceActivarPerfilPlanificador.startScheduler(context, oIntentActivar);
    }      
    
    /**
     * Must be called after onReceive, because context and logger are only set there. The message
     * is logged before the toast is shown.
     */
    public void showToastMessage(String sMensaje)
    {
        this.logger.writeLine("Toast: " + sMensaje);
        Toast toast = Toast.makeText(context, sMensaje, Toast.LENGTH_LONG) ;
        toast.show();
    }    
}
