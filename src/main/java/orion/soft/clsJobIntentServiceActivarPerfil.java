/*
 * Applies a stored sound profile as queued background work: startProfileWork enqueues the intent
 * under job id 1002, and onHandleWork hands it to executeProfile. That method loads preferences,
 * opens a log file, reads its options from intent extras, and loads the target profile plus, when
 * requested, a follow-up profile. It then optionally waits and calls activateProfileSync with
 * everything it gathered. Progress goes back through an optional ResultReceiver taken from the
 * intent, with code 1 before activation and 3 and 4 at the end, while errors are logged and shown
 * as toasts.
 */
package orion.soft;

import extras.profile.SoundProfileActions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import androidx.core.app.JobIntentService;

/**
 * Servicio para activar el perfil seleccionado
 */
public class clsJobIntentServiceActivarPerfil extends JobIntentService {
	
	public Preferences settings;  // Preferencias
	
	public FileLogger olog;
	
	/**
	 * Set from each intent's "ResultReceiver" extra; while it is null, sendResult only writes a
	 * log line.
	 */
	public ResultReceiver resultReceiver=null;	
	/**
	 * Created together with the service, so its posts run on the thread that constructed the
	 * service rather than on the worker thread running onHandleWork.
	 */
	public final Handler handler = new Handler();	
	
	/**
	 * Ejecuta el servicio
	 * @param poContext Contexto
	 * @param poIntent Intent
	 */
    public static void startProfileWork(Context poContext, Intent poIntent) {
        // Every enqueue for this class uses id 1002; JobIntentService expects one consistent id
        // per service class.
        JobIntentService.enqueueWork(poContext, clsJobIntentServiceActivarPerfil.class, 1002, poIntent);
    }		
	
	@Override
    protected void onHandleWork(Intent intent) {
		executeProfile(intent);
    }	
    
    /**
     * Envía resultado al resultreceiver
     * @param piCodigoResultado Código resultado
     * @param psAux Información adicional
     */
	void sendResult(int piCodigoResultado, String psAux)
	{
		// Relies on olog already being set, which executeProfile does before it reads the
		// receiver.
		if (resultReceiver==null) { olog.writeLine("EnviarAlResultReceiver a null"); return;}
		Bundle bd=new Bundle();
		bd.putString("sAux", psAux);
		resultReceiver.send(piCodigoResultado, bd);
	}		    
	
    /**
     * Muestra un toast corto con el mensaje en un handler (usar en threads)
     * @param psAux texto
     */
	void showToast(final CharSequence psAux) {
	    // The toast is posted through handler instead of being shown from the worker thread.
	    handler.post(new Runnable() { public void run() { Toast.makeText(clsJobIntentServiceActivarPerfil.this, psAux, Toast.LENGTH_SHORT).show(); } });
	}
	
    /**
     * Ejecuta el servicio
     * @param poIntent Intent
     */
	protected void executeProfile(Intent poIntent)
    {
    	
    	long lEsperaInicial;
    	
		settings=clsServicio.getPreferences(this);
		
		SoundProfile oPerfil=null;
		SoundProfile oPerfilPosterior=null;
		
        boolean bEsCalendarioAutomatico;
        long lFechaAlarma=0;
		
		olog=new FileLogger(this, "clsJobIntentServiceActivarPerfil.txt");  	    	
		olog.writeLine("Executing...");
		
		// A null intent is only logged; no profile is loaded and no result is sent.
		if(poIntent==null)
		{
			olog.writeLine("intent==null");
			return;
		}
		
		resultReceiver=poIntent.getParcelableExtra("ResultReceiver");
		
        // Read as an int and widened to long; the default 0 skips the wait.
        lEsperaInicial=poIntent.getIntExtra("lEsperaInicial", 0);
		int iPerfil=poIntent.getIntExtra("iPerfil", -1);
		String sLinea2=poIntent.getStringExtra("sLinea2");
        boolean bIgnorarWallPaper=poIntent.getBooleanExtra("bIgnorarWallPaper", false);
		bEsCalendarioAutomatico=poIntent.getBooleanExtra(SoundProfileActions.extraBoolean, false);
        lFechaAlarma=poIntent.getLongExtra("lMilisegundoAlarma", -1);
        int iIdPerfilPosterior=poIntent.getIntExtra("iPerfilPosterior", -1);
    	boolean bEsCalendarioAutomaticoPosterior=poIntent.getBooleanExtra("bEsCalendarioAutomatico", false);
    	boolean bPermitirEjecutarApps=poIntent.getBooleanExtra("bPermitirEjecutarApps", false);
        int iMostrarAvisoPublicidad=poIntent.getIntExtra("iMostrarPublicidad", 1);        
    	boolean bActivarPerfilHastaConFechaAlarma=poIntent.getBooleanExtra("bModoActivarHastaAlarma", false);
    	    	       
    	oPerfil=new SoundProfile();
    	// If the main profile cannot be loaded, the error is logged and toasted and the method
    	// returns before any result code is sent.
    	if(!oPerfil.loadProfile(this, iPerfil))
    	{
    		olog.writeLine("oPerfil: "+oPerfil.errorMessage);
    		showToast(oPerfil.errorMessage);
    		return;
    	}
    	
        // -1 means no follow-up profile. -2147483647 builds a placeholder profile with that id and
        // a fixed name instead of loading one. Any other id is loaded, and a failure aborts just
        // as it does for the main profile.
        if((iIdPerfilPosterior!=-1) && (iIdPerfilPosterior!=-2147483647))
        {
        	oPerfilPosterior=new SoundProfile();
        	if(!oPerfilPosterior.loadProfile(this, iIdPerfilPosterior))
	    	{
	    		olog.writeLine("oPerfilPosterior: "+oPerfilPosterior.errorMessage);
	    		showToast(oPerfilPosterior.errorMessage);
	    		return;
	    	}
        	
        }
        else if(iIdPerfilPosterior==-2147483647)
        {
        	oPerfilPosterior=new SoundProfile();
        	oPerfilPosterior.profileId=-2147483647;
        	oPerfilPosterior.profileName="Eoo!";
        	
        }

        // Esperar el tiempo inicial si está informado
        if(lEsperaInicial>0)
        {        	
        	olog.writeLine("Sleeping "+lEsperaInicial+" msg...");
    		SoundProfileHelper.sleep(lEsperaInicial);    
    		olog.writeLine("Fin sleep");
        }
        
        // Avisar cambio
        String sTemp=getString(R.string.CambiandoPerfilA)+" '"+oPerfil.profileName+"'...";
        // Code 1 carries the localized change text with the profile name in quotes, plus sLinea2
        // on a second line when sLinea2 is non-empty.
        sendResult(1, (sLinea2.length()>0)?(sTemp+"\n"+sLinea2):sTemp);
		
        olog.writeLine("Activando perfil...");
        
        // The receiver is passed along so activation can report its own progress. On failure the
        // message is logged and toasted, but codes 3 and 4 are still sent afterwards.
        if(oPerfil.activateProfileSync(this, 
									   settings, 
									   sLinea2, 
									   bIgnorarWallPaper, 
									   bEsCalendarioAutomatico, 
									   lFechaAlarma, 
									   oPerfilPosterior, 
									   bEsCalendarioAutomaticoPosterior, 
									   bPermitirEjecutarApps, 
									   iMostrarAvisoPublicidad, 
									   bActivarPerfilHastaConFechaAlarma, 
									   resultReceiver,
									   true)==false)
    	{
    		olog.writeLine(oPerfil.errorMessage);
    		showToast(oPerfil.errorMessage);
    	}
        
        sendResult(3, "");
        sendResult(4, "");
        
        olog.writeLine("Done");
        
    }

}
