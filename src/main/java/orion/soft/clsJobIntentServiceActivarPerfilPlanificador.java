/*
 * Runs the profile scheduler as queued background work. startScheduler enqueues the intent under
 * job id 1003, and onHandleWork passes it to executeScheduler. That method loads preferences,
 * opens a log, optionally waits, and runs Scheduler.activateScheduler with the iMostrarPublicidad
 * extra (default 1). Finally it sends code 12345 with sAccion "Fin" if the intent carried a
 * ResultReceiver.
 */
package orion.soft;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import androidx.core.app.JobIntentService;

/**
 * Activa el control de la activación de los perfiles
 */
public class clsJobIntentServiceActivarPerfilPlanificador extends JobIntentService {

	public Preferences settings;  // Preferencias	
	public FileLogger olog;	
	public ResultReceiver resultReceiver;
	public final Handler handler = new Handler();	
	
	/**
	 * Ejecuta el servicio
	 * @param poContext Contexto
	 * @param poIntent Intent
	 */	
    public static void startScheduler(Context poContext, Intent poIntent) {
        // Id 1003 differs from the 1002 used by clsJobIntentServiceActivarPerfil, so each service
        // class keeps its own id.
        JobIntentService.enqueueWork(poContext, clsJobIntentServiceActivarPerfilPlanificador.class, 1003, poIntent);
    }		
	
	@Override
    protected void onHandleWork(Intent intent) {
		executeScheduler(intent);
    }	
	
    
    /**
     * Ejecuta el servicio
     * @param poIntent Intent
     */
	protected void executeScheduler(Intent poIntent) {
		
		long lEsperaInicial;
		
		settings=clsServicio.getPreferences(this);
		
		olog=new FileLogger(this, "clsJobIntentServiceActivarPerfilPlanificador.txt");  	    	
		olog.writeLine("Executing...");
		olog.writeNewLine();
		
		// A null intent ends the run after logging, with no scheduler activation and no reply.
		if(poIntent==null)
		{
			olog.writeLine("intent==null");
			return;
		}
		
		resultReceiver=poIntent.getParcelableExtra("ResultReceiver");
		
		// Read as an int and widened to long; the default 0 skips the sleep.
		lEsperaInicial=poIntent.getIntExtra("lEsperaInicial", 0);			        		    	
		int iMostrarAvisoPublicidad=poIntent.getIntExtra("iMostrarPublicidad", 1);
			
		// Esperar el tiempo inicial si está informado
		if(lEsperaInicial>0)
		{        	
		    olog.writeLine("Sleeping " + lEsperaInicial + " msg...");
		    SoundProfileHelper.sleep(lEsperaInicial);
		    olog.writeLine("Fin sleep");
		}	    	
		
		olog.writeLine("Activando Planificador...");
		
		Scheduler oPlanificador=new Scheduler(this);
		oPlanificador.activateScheduler(iMostrarAvisoPublicidad);
		
		// The completion message is sent only after activateScheduler returns, so a receiver gets
		// it once scheduling has run.
		if(resultReceiver!=null)
		{
			Bundle bd=new Bundle();
			bd.putString("sAccion", "Fin");
			resultReceiver.send(12345, bd);
		}

		olog.writeLine("Done");
		
	}    

}
