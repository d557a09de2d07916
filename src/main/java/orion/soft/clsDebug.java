/*
 * Provides a test screen with twelve buttons, most of which change Android audio state directly:
 * the music, ring, notification and system stream volumes, the ringer mode, the
 * vibrate-when-ringing system setting, and the default ringtone and notification sounds. onCreate
 * loads the preferences and then the activated SoundProfile, and buttons 6 to 10 each apply part
 * of that profile's values. Ringtone playback goes through one static MediaPlayer, which
 * playRingtone replaces and the "Stop Ring" button releases. A message handler can refresh a
 * status line every second by rescheduling itself, and both toast helpers post to the main looper
 * so they work from any thread.
 */
package orion.soft;

import labels.debug.ButtonLabels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.navigation.fragment.sME.cyTrWPy;

import com.google.android.datatransport.runtime.backends.Ph.qeHLTsCIp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.socket.resources.SocketStrings;
import org.apache.http.impl.bootstrap.rD.DpuanNLjJUFG;

/**
 * Actividad para pruebas de funciones de audio (volumenes, tonos en silencio, etc)
 */
public class clsDebug extends Activity {

	/**
	 * Loaded in onCreate and read by the play and profile buttons for options such as
	 * alternativePlayMethod, icsMode, ignoreSystemVolume and silenceOnShutdown.
	 */
	public Preferences settings;
    
    // Botones
    public Button bBtn1;
    public Button bBtn2;
    public Button bBtn3;
    public Button bBtn4;
    public Button bBtn5;
    public Button bBtn6;
    public Button bBtn7;
    public Button bBtn8;
    public Button bBtn9;
    public Button bBtn10;
    public Button bBtn11;
    public Button bBtn12;
    /**
     * Target of the status text that the "HacerAlgoEnBucle" action rewrites on each pass.
     */
    public TextView tvLblLog;
    
    /**
     * Set in onCreate before any listener is registered; every button handler and
     * CalcularVolumenSilencio read it.
     */
    public AudioManager oAudioManager;
    /**
     * Static, so one player is shared by every instance of this activity, and a ring started from
     * one screen can still be released from another. playRingtone releases whatever player is
     * stored before replacing it.
     */
    public static MediaPlayer mediaPlayer;

    public String sMensaje="";
    
    /**
     * Loaded once in onCreate from the id returned by settings.getProfileActivated and never
     * reloaded; buttons 6 to 10 apply its volumes, vibrate choice, ringtones and system volume.
     */
    public SoundProfile oPerfil=null;
    
    /** 
	 * Manejador de mensajes hilo principal
	 */
	public Handler oMensajeHandler = new Handler()
	{
	    @Override
	    public void handleMessage(Message pMsg)
	    {
	    	String sAction;
	    	String sTiempo;
	    	String sEstado;
	    	
	    	// Every message built by sendDelayedAction stores its action name under the key
	    	// "Accion" in the data bundle; a message without that key would leave sAction null.
	    	Bundle oBundle=pMsg.getData();
	    	
	    	sAction=oBundle.getString("Accion");
	    	// The "Ejemplo" action is accepted but does nothing, and unknown actions fall through
	    	// every branch and are ignored.
	    	if(sAction.equalsIgnoreCase("Ejemplo")) 
			{
	    		
			}
	    	else if(sAction.equalsIgnoreCase("HacerAlgoEnBucle")) 
			{
	    		// Builds a two-line status: the current time, then the music volume as "current of
	    		// max", e.g. "Multimedia volume:\n7 of 15".
	    		sTiempo=SoundProfileHelper.getCurrentTime()+"\n";
	    		sEstado=sTiempo;
	    		sEstado=sEstado+"Multimedia volume:\n"+oAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+" of "+oAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    		tvLblLog.setText(sEstado);

	    		// Re-queues the same action 1000 ms ahead, so once one such message is delivered,
	    		// the label keeps refreshing about every second with no further trigger.
	    		scheduleAction(clsDebug.this, "HacerAlgoEnBucle", 1000);
			}
	    } 
	};  
	
	public List oItems = new ArrayList<>();
	
    /**
	 * Envía un mensaje diferido al manejador de mensajes
	 * @param psAccion Accion para seleccionar en el manejador de mensajes
     * @param plMilisegundos tiempo en milisegundos
	 */
	private void sendDelayedAction(String psAccion, long plMilisegundos) {
		// A new Message is built for each call, with the action stored under "Accion", the key
		// handleMessage switches on; the delay is counted from the moment of the call.
		Message oMsg= new Message();
		Bundle oBundle= new Bundle();
		
		oBundle.putString("Accion", psAccion);
		oMsg.setData(oBundle);
		oMensajeHandler.sendMessageDelayed(oMsg, plMilisegundos);
	}
	
	/**
	 * Activa aviso para acción a ejecutar
	 * @param poContext contexto de llamada
	 * @param psAccion Accion para seleccionar en el manejador de mensajes
     * @param plMilisegundos tiempo en milisegundos
	 */
	public static void scheduleAction(clsDebug poContext, String psAccion, long plMilisegundos) {
		// Static entry point that still needs a live clsDebug, because the handler and its message
		// queue belong to that instance.
		poContext.sendDelayedAction(psAccion,plMilisegundos);
	}	
	
	/**
	 * Muestra un toast con el mensaje en un handler (usar en threads)
	 * @param psAux texto
	 */
	public void MostrarToastLargo(final String psAux) {
		Handler mHandler;
		// A handler bound to the main looper makes the centered toast appear on the UI thread even
		// when the caller runs on a worker thread.
		mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() { @Override
		public void run() {
			Toast oToast = Toast.makeText(getApplicationContext(), psAux, Toast.LENGTH_LONG);
			oToast.setGravity(Gravity.CENTER, 0, 0);
			oToast.show();
		}
		});
	}
	
	/**
	 * Muestra un toast corto con el mensaje en un handler (usar en threads)
	 * @param psAux texto
	 */
	public void MostrarToastCorto(final String psAux) {
		Handler mHandler;
		// Same as MostrarToastLargo except for the short duration.
		mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() { @Override
		public void run() {
			Toast oToast = Toast.makeText(getApplicationContext(), psAux, Toast.LENGTH_SHORT);
			oToast.setGravity(Gravity.CENTER, 0, 0);
			oToast.show();
		}
		});		
	}
	
	
    /**
     * Plays the URI in a loop on the music stream, so its loudness follows the music volume set by
     * the other buttons, not the ring volume, and it keeps playing until "Stop Ring" releases it.
     * Returns false at once for a null URI, true after a successful start, and false after four
     * failed attempts.
     */
    boolean playRingtone(Uri poTono){

    	int iVeces;
    	boolean bOk=false;
    	
    	if(poTono==null) return false;
    	
        // With alternativePlayMethod on, the ring stream is set to 0 and the ringer mode to normal
        // before any playback attempt.
        if (settings.alternativePlayMethod)
        {
        	oAudioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
			oAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);	           
        }
        
    	// Allows up to four attempts. Each failure toasts the attempt number with the exception,
    	// waits 500 ms and retries, so four failures give toasts numbered 1 to 4 and a false
    	// result.
    	iVeces=1;
    	do
    	{
    		try
    		{
		    	// Any previous player is released first, including one left by a failed attempt,
		    	// so only the newest player is kept in the static field.
		    	if (mediaPlayer!=null) 
		    	{
		    		mediaPlayer.release();
		    	}
		    	mediaPlayer = new MediaPlayer();
		    	mediaPlayer.setDataSource(getApplicationContext(), poTono);
		    	mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);	
		    	mediaPlayer.setLooping(true);
		    	// prepare is synchronous, so start is reached only once the source is ready; an
		    	// exception in any of these calls skips both bOk and the break.
		    	mediaPlayer.prepare();
		    	mediaPlayer.start();
		    	bOk=true;
		    	break;
    		}
    		catch (Exception e)
    		{
    			MostrarToastLargo("Ringing Music "+iVeces+"\n"+e.toString());
    			try {Thread.sleep(500);} catch (InterruptedException ie) {;} 
    	    	iVeces=iVeces+1;
    		}
			
    	} while (iVeces<=4);
    	
    	
    	return bOk;
    }    
    
    /**
     * Calcula el volumen multimedia equivalente al volumen de ring indicado
     * @param piRingVolume El volumen del tono del ring
     * @return Volumen de multimedia
     */
    int CalcularVolumenSilencio(int piRingVolume)
    {
    	int iVolRing;
    	int iVolumen;
    	int iVolMusic;
    	int iMaxVolumenRing;
    	int iMaxVolumenMusic;
    	
    	// A ring volume of 0 maps straight to 0 without querying the stream maxima.
    	if (piRingVolume==0) return 0;
    	
		// Obtener los volumenes máximos
		iMaxVolumenRing=oAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		iMaxVolumenMusic=oAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		// Obtener volumenes
		iVolRing=piRingVolume;  // Volumen de ring
		
		// Calcular volumen asociado a multimedia
		iVolumen=(iVolRing*iMaxVolumenMusic/iMaxVolumenRing)+3;
		
		// Evitar que el valor se salga del máximo
		if (iVolumen<=iMaxVolumenMusic)
			iVolMusic=iVolumen;
		else
			iVolMusic=iMaxVolumenMusic;
		
    	// Scales the ring level to the music range with integer division, adds 3 and clamps to the
    	// music maximum. With ring max 7 and music max 15, ring 2 gives 2*15/7 = 4, plus 3 = 7;
    	// ring 7 gives 15 + 3 = 18, which is clamped to 15.
    	return iVolMusic;
        		
    }
    
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) 
	{
		// Any returning result, whatever its codes or data, only produces this fixed toast.
		MostrarToastLargo("Eoo");
	}    
    
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_debug);
        
        setResult(RESULT_CANCELED);   // Asignar resultado por defecto al terminar la actividad
        
        // Preferences must be loaded before the profile, because the profile to load is the id
        // they report as activated.
        settings=clsServicio.getPreferences(this);
        oPerfil=new SoundProfile();
        oPerfil.loadProfile(this, settings.getProfileActivated());
        
        // An optional "sPruebas" extra from the launching intent is shown as a long toast.
        Bundle b=getIntent().getExtras();
        
        if (b!=null)
        {
        	MostrarToastLargo(b.getString("sPruebas"));
        }
        
        tvLblLog=(TextView)findViewById(R.id.debug_textViewLog);
        
        bBtn1=(Button) findViewById(R.id.debug_button1);
        bBtn2=(Button) findViewById(R.id.debug_button2);
        bBtn3=(Button) findViewById(R.id.debug_button3);
        bBtn4=(Button) findViewById(R.id.debug_button4);
        bBtn5=(Button) findViewById(R.id.debug_button5);
        bBtn6=(Button) findViewById(R.id.debug_button6);
        bBtn7=(Button) findViewById(R.id.debug_button7);
        bBtn8=(Button) findViewById(R.id.debug_button8);
        bBtn9=(Button) findViewById(R.id.debug_button9);
        bBtn10=(Button) findViewById(R.id.debug_button10);
        bBtn11=(Button) findViewById(R.id.debug_button11);
        bBtn12=(Button) findViewById(R.id.debug_button12);
        
        oAudioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        
        bBtn1.setText(ButtonLabels.sLblBoton1);
        bBtn1.setOnClickListener(
        		new View.OnClickListener() 
		        {
					@Override
					public void onClick(View v) 
					{
						// Flags 0 change the volume without showing the system volume panel; the
						// toast then reads the value back, so it shows what the system actually
						// applied.
						oAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, oAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0); // Máximo volumen multimedia
						String sAux="New multimedia volume is "+oAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+" of "+oAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						MostrarToastLargo(sAux);
					}
		        }
        );            
       
        bBtn2.setText("Multimedia Vol to ZERO");
        bBtn2.setOnClickListener(
        		new View.OnClickListener() 
		        {
					@Override
					public void onClick(View v) 
					{
						oAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0); // Volumen a cero multimedia
						String sAux="New multimedia volume is "+oAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+" of "+oAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						MostrarToastLargo(sAux);
					}
		        }
        );          
        
        bBtn3.setText("Play Ring");
        bBtn3.setOnClickListener(
        		new View.OnClickListener() 
		        {
					@Override
					public void onClick(View v) 
					{
	    				// Playback keeps the current music volume unchanged, and the toast reports
	    				// that volume before the ring starts.
	    				String sAux="Playing ring with multimedia volume "+oAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+" of "+oAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						MostrarToastLargo(sAux);
						
						Uri uriSonido = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
						playRingtone(uriSonido);
					}
					
		        }
        );          
        
        bBtn4.setText("PlayRing in Silent");
        bBtn4.setOnClickListener(
        		new View.OnClickListener() 
		        {
					@Override
					public void onClick(View v) 
					{
						
						int iVolumenSilencio;
						
						// Passing the ring maximum makes the scaled value exactly the music
						// maximum for any nonzero ring maximum, so the +3 always exceeds it and
						// the clamp sets music to its maximum before the ring plays.
						iVolumenSilencio=CalcularVolumenSilencio(oAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
						oAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, iVolumenSilencio, 0); // Volumen multimedia calculado
						String sAux="New multimedia volume is "+oAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+" of "+oAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						sAux=sAux+cyTrWPy.YVsAbtLwgJW;
						MostrarToastLargo(sAux);
							
						Uri uriSonido = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
						playRingtone(uriSonido);
					}
		        }
        );          

        bBtn5.setText("Stop Ring");
        bBtn5.setOnClickListener(
        		new View.OnClickListener() 
		        {
					@Override
					public void onClick(View v) 
					{
						// A null player means nothing is currently playing.
						if(mediaPlayer==null)
							MostrarToastCorto("null");
						else
						{
							// Stopping, releasing and clearing the static reference stop the next
							// playRingtone from releasing the same player again; a second press
							// then finds null.
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer=null;
						}
					}
		        }
        );          

        bBtn6.setText("6");
        bBtn6.setOnClickListener(
        		new View.OnClickListener() 
		        {
					@Override
					public void onClick(View v) 
					{
						// Both branches read oPerfil, the profile that was active when the screen
						// opened.
						if(settings.icsMode==false)
						{
							MostrarToastLargo("Android 4 mode: NO");
							// Non-ICS path: ring and notification take the profile's call and
							// notification volumes and the mode is forced to normal. On SDK
							// ICE_CREAM_SANDWICH or later, a zero call volume then switches to
							// vibrate for vibrate 1 or silent for vibrate 0, and any other vibrate
							// value leaves the mode normal.
							oAudioManager.setStreamVolume(AudioManager.STREAM_RING, oPerfil.callVolume, 0);
							oAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, oPerfil.notificationVolume, 0);
							oAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);	
							if(settings.sdkVersion>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
							{
								if (oPerfil.callVolume==0)
								{
									// En modo silencio: aplicar la opción de vibración
									if (oPerfil.vibrate==1) 
										oAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
									else if (oPerfil.vibrate==0)
										oAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
								}
							}
							
						}
						else
						{
							MostrarToastLargo("Android 4 mode: YES");
							// ICS path: the ring stream also takes notificationVolume, so both
							// streams end at the same level, and the ringer mode is chosen from
							// notificationVolume rather than callVolume.
							oAudioManager.setStreamVolume(AudioManager.STREAM_RING, oPerfil.notificationVolume, 0);
							oAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, oPerfil.notificationVolume, 0);
							
							// The system stream is changed only when ignoreSystemVolume is off:
							// silenceOnShutdown forces it to 0, otherwise it takes the profile's
							// systemVolume.
							if(!settings.ignoreSystemVolume)
							{
								if (settings.silenceOnShutdown)
									oAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0); // Silencio sonido sistema
				        		else
				        			oAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, oPerfil.systemVolume, 0);
							}
							
							// With a nonzero volume, the mode is set to normal only for vibrate 0
							// or 1; any other vibrate value leaves the current ringer mode as it
							// is.
							if (oPerfil.notificationVolume==0)
							{
								// En modo silencio: aplicar la opción de vibración
								if (oPerfil.vibrate==1) 
									oAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
								else if (oPerfil.vibrate==0)
									oAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
							}
							else
							{
								// Con volumen se asume el modo normal
								if ( (oPerfil.vibrate==1) || 
									 (oPerfil.vibrate==0) 
									)
									oAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
							}
							// The profile's call, notification and media volumes and its vibrate
							// value are stored through setIcsVolumes, which happens only on this
							// ICS path.
							settings.setIcsVolumes(oPerfil.callVolume, oPerfil.notificationVolume, oPerfil.mediaVolume, oPerfil.vibrate);
						}
						MostrarToastLargo("6 ok");
				        
					}
		        }
        );  
        
        bBtn7.setText("7");
        bBtn7.setOnClickListener(
        		
        		new View.OnClickListener() 
		        {
					@Override
					public void onClick(View v) 
					{
						try
						{
							
					        // Only vibrate 1 or 0 writes VIBRATE_WHEN_RINGING, and other values
					        // leave it untouched. Writing system settings can throw, for example
					        // without permission to modify them, so the catch shows the exception
					        // in a toast.
					        if (oPerfil.vibrate==1)
								Settings.System.putInt(getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 1);
							else if (oPerfil.vibrate==0)
								Settings.System.putInt(getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
					        
					        MostrarToastLargo("7 ok");
						}
						catch(Exception eX)
						{
							MostrarToastLargo("Pruebas GN:\n"+eX.toString());
						}
					}
		        }
        );
        
        bBtn8.setText("8");
        bBtn8.setOnClickListener(
        		
        		new View.OnClickListener() 
		        {
					@Override
					public void onClick(View v) 
					{
						try
						{
							Uri uTono=null;
					        
						    // An empty callRingtone leaves uTono null, so the default ringtone is
						    // set to null.
						    if (oPerfil.callRingtone.length()!=0)
						    	uTono=Uri.parse(oPerfil.callRingtone);
						    RingtoneManager.setActualDefaultRingtoneUri(clsDebug.this, RingtoneManager.TYPE_RINGTONE,uTono);
					    	    
						    // The else branch is needed: without it, uTono would still hold the
						    // call ringtone URI, and an empty notificationRingtone would copy that
						    // URI into the notification default.
						    if (oPerfil.notificationRingtone.length()!=0)
						    	uTono=Uri.parse(oPerfil.notificationRingtone);
						    else
						    	uTono=null;
					        RingtoneManager.setActualDefaultRingtoneUri(clsDebug.this, RingtoneManager.TYPE_NOTIFICATION,uTono);
					        
					        MostrarToastLargo("8 Ok");
						}
						catch(Exception eX)
						{
							MostrarToastLargo("RingtoneManager:\n"+eX.toString());
						}
					}
		        }
        );
        
        
        bBtn9.setText(DpuanNLjJUFG.TKousTq);
        bBtn9.setOnClickListener(
        		
        		new View.OnClickListener() 
		        {
					@Override
					public void onClick(View v) 
					{
				        // Same volume rule as button 6's ICS path: ring and notification both take
				        // notificationVolume, and the ringer mode is not changed.
				        oAudioManager.setStreamVolume(AudioManager.STREAM_RING, oPerfil.notificationVolume, 0);
				        oAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, oPerfil.notificationVolume, 0);
				        MostrarToastLargo(SocketStrings.okStatusCode);
					}
		        }
        );
        
        bBtn10.setText("10");
        bBtn10.setOnClickListener(
        		
        		new View.OnClickListener() 
		        {
					@Override
					public void onClick(View v) 
					{
						// Repeats on its own the system-volume rule from button 6's ICS path.
						if(!settings.ignoreSystemVolume)
						{
							if (settings.silenceOnShutdown)
			        			oAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0); // Silencio sonido sistema
			        		else
			        			oAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, oPerfil.systemVolume, 0);
						}
						MostrarToastLargo("10 Ok");
					}
		        }
        );
        
        bBtn11.setText(qeHLTsCIp.jEejpvOr);
        bBtn11.setOnClickListener(
        		
        		new View.OnClickListener() 
		        {
					@Override
					public void onClick(View v) 
					{
					}
		        }
        );        
        
        bBtn12.setText("xxxx");
        bBtn12.setOnClickListener(
        		
        		new View.OnClickListener() 
		        {
					@Override
					public void onClick(View v) 
					{
					}
		        }
        );                
        
        
    }
    
    
}
