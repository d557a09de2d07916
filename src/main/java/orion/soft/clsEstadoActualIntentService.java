/*
 * Runs as a foreground service that reacts to device state-change events (wifi, bluetooth, power,
 * headset, perimeter, nearby wifi) and applies the matching stored task: a sound profile, quick
 * wifi/bluetooth settings, or the automatic scheduler. Each start intent is queued onto one worker
 * thread, where handleIntent filters out events that come too soon or while a timed profile or a
 * restrictive active profile is in force, then dispatches on the event number to a TratarRegla
 * method. Each rule method reads the stored current state with LeerEstadoActual, finds candidate
 * task ids with ObtenerTareasDeUnEstado, and picks the first task whose every condition row holds
 * with ObtenerPerfilDeUnEstado. Per-event data lives in instance fields that handleIntent fills
 * before dispatching, so the rule methods depend on being called only from it.
 */
package orion.soft;

import C.AJHj.CXtnv;

import N.ig.KHUdQeutJR;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Toast;

import androidx.core.graphics.drawable.JIU.NawlM;
import androidx.navigation.fragment.sME.cyTrWPy;

import b0.sHC.QcznkhAJFwNv;

import com.google.android.material.bottomsheet.texts.WLRnaD;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.utils.strings.ClientUtilStrings;
import org.apache.http.impl.io.DA.yHzLwMhkdFf;
import org.apache.http.impl.pool.PDS.xudMFNRfrx;

import q1.jOQ.PINjOvirBFHIif;

// Handles the state-change events (wifi, bluetooth, power, headset, perimeter, nearby wifi) of the 'Location tasks'
public class clsEstadoActualIntentService extends Service {

	/**
	 * Snapshot of the single stored row of tbEstadoActual, filled by LeerEstadoActual and compared
	 * field by field against task condition rows in ObtenerPerfilDeUnEstado.
	 */
	static class CurrentState {
		public int wifiState;
		public String wifiName;
		public int powerState;
		public int bluetoothState;
		public String bluetoothName;
		public int headsetState;
		/**
		 * Compared as text against a task's sAux1, so zone 12 matches only the stored string "12".
		 */
		public int locationZone;
		public int locationState;

		/**
		 * May be null, because the default row inserted by LeerEstadoActual does not set the
		 * sAlimentacion column.
		 */
		public String powerSource;
	}


	/**
	 * Result of a successful match: profileId is the iPerfil of the matched task's last condition
	 * row and taskId is the matched iTarea. Two special negative profileId values route to quick
	 * settings or the scheduler instead of a profile.
	 */
	class MatchedTask {

		public int profileId;
		public int taskId;

	}

	/**
	 * Recreated on every handleIntent call; isWithinTimeLimits creates one itself when it is still
	 * null.
	 */
	public FileLogger logger;
	
	/**
	 * Holds the sTexto of the last matched task and is shown as an error toast before activating a
	 * profile when saveLog is on. It starts empty and keeps its value across intents for as long
	 * as the service instance lives.
	 */
	public String sMensajeAPosteriori=""; 
	public Context appContext;
	public Preferences settings=null;
	/**
	 * Event number taken from the intent; 1 to 6 select a rule method, -1 means the extra was
	 * missing.
	 */
	public int iEvento;
	public int iEstado;
	public String sExtra;
	public String sExtra2;
	/**
	 * Seconds to wait for wifi to settle before applying a wifi rule; only values above zero
	 * trigger the wait.
	 */
	public int iSegundosEspera;
	
	public ProgressDialog progress = null;

	/**
	 * A single thread, so intents are handled strictly one after another and the 10-second sleeps
	 * after an activation delay any queued events.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service cannot be bound; it is driven only through start
		// intents.
		return null;
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Notification preparation
		Notification oNotificacion=createNotification();
		// The service is promoted to the foreground before any work is queued, with notification
		// id 1.
		startForeground(1, oNotificacion);
		
	}


	@Override
	public void onDestroy() {
		// Stops new work but lets an intent already running or queued finish.
		executor.shutdown();
		super.onDestroy();
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		// Handling runs off the main thread because it does database queries, waits and sleeps.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				handleIntent(intent);
			}
		});
		// If the process is killed, the system does not restart the service to redeliver pending
		// intents.
		return START_NOT_STICKY;
    }
	
	
	/**
	 * Performs the gating checks in order (null intent, 2-second debounce, pending timed profile,
	 * no active profile, profile forbids location tasks) and only then dispatches on iEvento. Each
	 * check that fails returns without touching the rule tables.
	 */
	protected void handleIntent(Intent intent) {

		appContext = getApplicationContext(); 
		settings=clsServicio.getPreferences(this);

		logger=new FileLogger(this,"Tasker.txt");
		logger.writeLine("clsEstadoActualIntentService.onHandleIntent()");

		if (intent == null) {
			logger.writeLine("intent==null");
			return;
		}

		// Missing integer extras fall back to -1, which reaches the default branch of the switch
		// below.
		iEvento = intent.getIntExtra("iEvento", -1);
		iEstado = intent.getIntExtra("iEstado", -1);
		sExtra  = intent.getStringExtra("sExtra");
		iSegundosEspera = intent.getIntExtra(KHUdQeutJR.aGBKlHlkNFsH, -1);
	

		logger.writeLine("iEvento=" + iEvento + ", iEstado=" + iEstado + ", sExtra=" + sExtra + 
				", iSegundosEspera=" + iSegundosEspera );


		// Events that arrive within 2000 ms of the stored time are dropped; for example a stored
		// time 1500 ms ago cancels this event, 2500 ms ago lets it through.
		long millis=settings.getStoredMillis();
		long lTiempoDesdeEvento=(System.currentTimeMillis()-millis);
		if (lTiempoDesdeEvento < 2000) {
			logger.writeLine("Event canceled because only has happened "+lTiempoDesdeEvento+" ms.");
			if (settings.saveLog) {
				toastMessage("Event canceled because only has happened "+lTiempoDesdeEvento+" ms.");
			}
			return;
		}
		else
			logger.writeLine("Last event: "+lTiempoDesdeEvento+" ms.");

		// A positive next profile, or the sentinel value also written by
		// ActivarCalendarioAutomatico, blocks all location tasks for this event.
		int iPerfilPosterior = settings.getNextProfile();
		logger.writeLine("Perfil posterior "+iPerfilPosterior);
		if ((iPerfilPosterior>0)||(iPerfilPosterior==-2147483647)) {
			// A counter of consecutive blocked events, used to limit how often the user is told;
			// it is reset to 0 in the else branch as soon as an event is not blocked.
			int iNumeroMensajeCanceladoMostradoPorPerfilTemporizado=PreferenceHelper.readInt(appContext,"iMensajeCanceladoMostradoPorPerfilTemporizado", 0);
			iNumeroMensajeCanceladoMostradoPorPerfilTemporizado++;
			PreferenceHelper.storeInt(appContext,"iMensajeCanceladoMostradoPorPerfilTemporizado", iNumeroMensajeCanceladoMostradoPorPerfilTemporizado);
			logger.writeLine("Location Tasks canceled temporarily because profile has been temporized ("+iNumeroMensajeCanceladoMostradoPorPerfilTemporizado+")");
			// Only the first two consecutive cancellations show a toast, with the count appended;
			// the third and later ones are only logged.
			if (iNumeroMensajeCanceladoMostradoPorPerfilTemporizado<=2) {
				toastMessage(getString(R.string.location_task_canceled_by_time_profile)+"\n"+iNumeroMensajeCanceladoMostradoPorPerfilTemporizado);
			}
		}
		else {
			PreferenceHelper.storeInt(appContext,"iMensajeCanceladoMostradoPorPerfilTemporizado", 0);

			// The active profile is cached in clsServicio.oPerfilActivo; it is loaded from storage
			// only when that cache is empty, and a failed load stores null there.
			SoundProfile oPerfilActual = clsServicio.oPerfilActivo;
			if (oPerfilActual == null) {
				oPerfilActual = new SoundProfile();
				if (oPerfilActual.loadProfile(appContext, settings.getProfileActivated()) == false) {					
					oPerfilActual=null;
				}
				clsServicio.oPerfilActivo = oPerfilActual; // En clsServicio.oPerfilActivo nos hemos guardado el perfil que hayamos cargado
			}

			if (oPerfilActual==null) {
				logger.writeLine("clsEstadoActualActivity: oPerfilActual==null");
				if (settings.saveLog) {
					toastMessage("Please, activate a Sound Profile");
				}

				return;
			}


			// A profile that disallows location tasks stops every event type here, with the same
			// show-twice counter scheme as the timed-profile case.
			if (oPerfilActual.allowLocationTasks == false) {
				int iNumeroMensaje=PreferenceHelper.readInt(appContext,"iMensajeCanceladoPorNoPermitirLocationTasks", 0);
				iNumeroMensaje++;
				PreferenceHelper.storeInt(appContext,"iMensajeCanceladoPorNoPermitirLocationTasks", iNumeroMensaje);

				logger.writeLine("Location Tasks cancelled temporarily because profile doesn't allow LocationTasks (" + iNumeroMensaje + ")");
				logger.writeLine("Profile is '" + oPerfilActual.profileName + "'");
				logger.writeNewLine();			
			
				if (iNumeroMensaje<=2) {
					toastMessage(getString(R.string.message_location_task_cancelled_by_profile) + "\n" +
						oPerfilActual.profileName + " " + getString(R.string.profile_does_not_allow_location_tasks) + "\n" + iNumeroMensaje);
				}
				return;
			}
			else { 
				// Reaching dispatch resets this counter so the next refusal shows its toast again.
				PreferenceHelper.storeInt(appContext,"iMensajeCanceladoPorNoPermitirLocationTasks", 0);

				switch (iEvento) {
					case 1: // Wifi
						TratarReglaWifi();
						break;
					case 2: //Bluetooth
						TratarReglaBluetooth();
						break;
					case 3: // Alimentacion
						TratarReglaAlimentacion();
						break;
					case 4: // Auriculares
						TratarReglaAuricular();
						break;
					case 5: // Perímetro
						// For a perimeter event sExtra must hold the zone number; it is saved as
						// current state before the rule runs so LeerEstadoActual returns the new
						// value.
						CurrentStateDb.setPerimeterState(this, iEstado,Integer.parseInt(sExtra)); // Guardamos el estado del perímetro
						TratarReglaPerimetro();
						break;
					case 6: // WifiProximo
						// sExtra2 is read only for this event type, so it keeps its previous value
						// for other events.
						sExtra2  = intent.getStringExtra("sExtra2");
						TratarReglaWifiProximo();
						break;
					default: 
						toastMessage("Otro evento en clsEstadoActualActivityIntentService "+iEvento);
						break;
				}
			}
		}

	}
	
	
	/**
	 * sExtra lists nearby network names separated by "##" that are checked against off-state tasks
	 * (state 0), and sExtra2 lists names checked against on-state tasks (state 1). The first loop
	 * stops at its first matching name; the second loop keeps going to later names after an
	 * activation.
	 */
	void TratarReglaWifiProximo() { 
		logger.writeLine("TratarReglaWifiProximo");

		CurrentState oEstadoActualDatos=LeerEstadoActual();
		if (oEstadoActualDatos == null) {
			logger.writeLine("oEstadoActualDatos == null");
			return;
		}
		
		// For example "HomeNet##Office" splits into two names, each looked up as its own task
		// filter.
		String[] oTareas = sExtra.split("##");
		for (String sNombreProximo : oTareas) {
			// Event 6 with state 0 selects the off-state tasks for this name.
			int[] oTareasFiltradas = ObtenerTareasDeUnEstado(6,0,sNombreProximo);
			MatchedTask oPerfilDatos=ObtenerPerfilDeUnEstado(oEstadoActualDatos,oTareasFiltradas);
			if (oPerfilDatos == null) {
				logger.writeLine(NawlM.BRdofoai+sNombreProximo);
				continue;
			}
			// A matched task carrying this profile id applies the task's quick wifi/bluetooth
			// settings instead of a sound profile.
			if (oPerfilDatos.profileId==-2147483646) {
				ActivarAjustesRapidos(oPerfilDatos.taskId);
				return;
			}
			else
			if (oPerfilDatos.profileId==-2147483647) {
				ActivarCalendarioAutomatico();
				return;
			}
			SoundProfile oPerfil = new SoundProfile();
			if (oPerfil.loadProfile(this, oPerfilDatos.profileId)) {
				// Re-activating the already active profile is skipped, but the loop still ends
				// here.
				if (oPerfil.profileId == settings.getProfileActivated()) {
					logger.writeLine("Profile '" + oPerfil.profileName + "' was already activated");						
				}
				else {
					if ((sMensajeAPosteriori.length()>0) && settings.saveLog) {
						toastError(sMensajeAPosteriori);
					}
					logger.writeLine("Activating " + oPerfil.profileName);
					oPerfil.activateProfileSync(
						 this, settings,
						 "", false, true, -1L, null, false, true, 1, false, null,  true);			

					logger.writeLine("Activated. Sleeping...");
					try {
						// Sleeping holds the single worker thread, so queued events are handled
						// only after this pause.
						Thread.sleep(10000);
					} catch (InterruptedException e) {
					}
					logger.writeLine("Fin de sleep");
				}
				return;
			}
			else {
				logger.writeLine("Profile "+oPerfilDatos.profileId+QcznkhAJFwNv.vhqI);					
				toastError("Profile "+oPerfilDatos.profileId+QcznkhAJFwNv.vhqI);
				return;
			}
		}
		
		oTareas = sExtra2.split("##");
		String sNombreProximo;
		for (int j=0;j<oTareas.length;j++) {
			sNombreProximo=oTareas[j];
			// Same lookup as above but for tasks on state 1 and the names from sExtra2.
			int[] oTareasFiltradas = ObtenerTareasDeUnEstado(6,1,sNombreProximo);
			MatchedTask oPerfilDatos=ObtenerPerfilDeUnEstado(oEstadoActualDatos,oTareasFiltradas);
			if (oPerfilDatos == null) {
				logger.writeLine("No task matches for ON "+sNombreProximo);
				continue;
			}
			else {
				if (oPerfilDatos.profileId==-2147483646) {
					ActivarAjustesRapidos(oPerfilDatos.taskId);
					return;
				}
				else
				if (oPerfilDatos.profileId==-2147483647) {
					ActivarCalendarioAutomatico();
					return;
				}
				SoundProfile oPerfil = new SoundProfile();
				if (oPerfil.loadProfile(this, oPerfilDatos.profileId)) {
					if (oPerfil.profileId == settings.getProfileActivated()) {
						logger.writeLine("Profile '" + oPerfil.profileName + "' was already activated");						
						return;
					}
					else {
						if ((sMensajeAPosteriori.length()>0) && settings.saveLog) {
							toastError(sMensajeAPosteriori);
						}
						logger.writeLine("Activating " + oPerfil.profileName);
						oPerfil.activateProfileSync(
							 this, settings,
							 "", false, true, -1L, null, false, true, 1, false, null,  true);			

						logger.writeLine("Activated. Sleeping...");
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
						}
						logger.writeLine("Fin de sleep");
					}
				}
				else {
					logger.writeLine("Profile "+oPerfilDatos.profileId+QcznkhAJFwNv.vhqI);					
					toastError("Profile "+oPerfilDatos.profileId+QcznkhAJFwNv.vhqI);
					return;
				}
			}
		}
	}
	
	
	/**
	 * When iSegundosEspera is positive and a task would match, the rule first waits up to that
	 * many seconds, polling the stored wifi state every second. If the state or network name
	 * differs from the starting snapshot during the wait, the event is dropped; otherwise the
	 * match is recomputed and applied as usual.
	 */
	void TratarReglaWifi() { 
		logger.writeLine("clsEstadoActualIntentService.TratarReglaWifi");

		CurrentState oEstadoActualDatos=LeerEstadoActual();
		if (oEstadoActualDatos == null) {
			logger.writeLine("oEstadoActualDatos == null");
			return;
		}
		else {

			if (iSegundosEspera>0) {
				int[] oTareasFiltradas = ObtenerTareasDeUnEstado(1,oEstadoActualDatos.wifiState,oEstadoActualDatos.wifiName);
				MatchedTask oPerfilDatos=ObtenerPerfilDeUnEstado(oEstadoActualDatos,oTareasFiltradas);
				// No task would fire for this wifi state, so the wait is skipped entirely.
				if (oPerfilDatos==null) {
					logger.writeLine("Aunque se cumpliese este cambio de Wifi no tendr\u00c3\u00ada nada que hacer");
					return;
				}
				else {
					// Hay que esperar. Crear Wakelock
					logger.writeLine("Wakelock...");
					PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
					PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SoundProfile: wifi wakelock");
					// The partial wake lock has a 120000 ms timeout, so it lapses after two
					// minutes even if not released; waits longer than that continue without it.
					wl.acquire(120000); // 2 minutos

					// The stored waiting flag is set for the length of the wait and cleared on
					// both exit paths below.
					CurrentStateDb.setWaitingWifiReconnect(appContext,true); // Comenzamos
					logger.writeLine("EsperandoReconexionWifi=" + CurrentStateDb.isWaitingWifiReconnect(appContext));

					// Esperar los segundos indicados comprobando cada segundo el estado del wifi
					long lFinTimeMillis=System.currentTimeMillis()+iSegundosEspera*1000L;
					// Remaining whole seconds, e.g. 10 s left after 2.4 s gives (7600)/1000 = 7.
					long lSeconds;
					do {
						lSeconds=(lFinTimeMillis-System.currentTimeMillis())/1000;
						logger.writeLine("Esperando... (" + lSeconds + PINjOvirBFHIif.GWrTDXkv);

						// Esperar 1 segundo
						SoundProfileHelper.sleep(1000);

						// Chequear que no hayamos reconectado a la misma red
						CurrentState oEstadoActualDatos2=LeerEstadoActual();
						// Compares the fresh state against the snapshot taken before the wait; any
						// change in state number or network name ends the wait and drops this
						// rule.
						if ((oEstadoActualDatos.wifiState != oEstadoActualDatos2.wifiState)||(!oEstadoActualDatos.wifiName.equals(oEstadoActualDatos2.wifiName))) {

							logger.writeLine("After " + (lFinTimeMillis-System.currentTimeMillis())/1000 + " seconds wifi change is ignored because it has been reconnected to same network");
							SoundProfileHelper.sleep(2000);

							// quitar wakelock
							CurrentStateDb.setWaitingWifiReconnect(appContext,false); // Finalizamos
							logger.writeLine("EsperandoReconexionWifi=" + CurrentStateDb.isWaitingWifiReconnect(appContext));
							logger.writeLine(WLRnaD.bCfAQt);
							if (wl.isHeld())
								wl.release();
							logger.writeLine("Liberado");
							return; // No tratamos la regla, pues hemos reconectado a la misma red
						}
					} while (System.currentTimeMillis()<lFinTimeMillis);


					// Finalizamos porque se acabó el tiempo sin reconectar
					CurrentStateDb.setWaitingWifiReconnect(appContext,false); // Finalizamos
					// Reached only when the whole wait passed with the stored wifi state
					// unchanged.
					logger.writeLine("EsperandoReconexionWifi=" + CurrentStateDb.isWaitingWifiReconnect(appContext));

					// quitar wakelock
					logger.writeLine(WLRnaD.bCfAQt);
					if (wl.isHeld())
						wl.release();
					logger.writeLine("Liberado");
				}


			}

			// The match is recomputed from the snapshot taken before any wait, so the same
			// candidate tasks are used whether or not a wait happened.
			int[] oTareasFiltradas = ObtenerTareasDeUnEstado(1,oEstadoActualDatos.wifiState,oEstadoActualDatos.wifiName);
			MatchedTask oPerfilDatos=ObtenerPerfilDeUnEstado(oEstadoActualDatos,oTareasFiltradas);
			if (oPerfilDatos == null) {
				logger.writeLine("No task matches");
				return;
			}
			else {
				// The special profile ids are checked before loading, because they are not real
				// profile records.
				if (oPerfilDatos.profileId==-2147483646) {
					ActivarAjustesRapidos(oPerfilDatos.taskId);
					return;
				}
				else
				if (oPerfilDatos.profileId==-2147483647) {
					ActivarCalendarioAutomatico();
					return;
				}
				SoundProfile oPerfil = new SoundProfile();
				if (oPerfil.loadProfile(this, oPerfilDatos.profileId)) {
					if (oPerfil.profileId == settings.getProfileActivated()) {
						logger.writeLine("Profile '" + oPerfil.profileName + "' was already activated");						
					}
					else {
						if ((sMensajeAPosteriori.length()>0) && settings.saveLog) {
							toastError(sMensajeAPosteriori);
						}
						logger.writeLine("Activating " + oPerfil.profileName);
						oPerfil.activateProfileSync(
							 this, settings,
							 "", false, true, -1L, null, false, true, 1, false, null,  true);			

						logger.writeLine("Activated. Sleeping...");
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
						}
						logger.writeLine("Fin de sleep");
					}
				}
				else {
					logger.writeLine("Profile " + oPerfilDatos.profileId+" does NOT exist");
					toastError("Profile " + oPerfilDatos.profileId+" does NOT exist" );
					return;
				}
			}
		} 
	}
	
	/**
	 * Matches bluetooth tasks on the stored bluetooth state and device name, then applies the
	 * match like the other rules.
	 */
	void TratarReglaBluetooth() {
		logger.writeLine("TratarReglaBluetooth");
		
		CurrentState oEstadoActualDatos=LeerEstadoActual();
		if (oEstadoActualDatos == null) {
			logger.writeLine("oEstadoActualDatos == null");
			return;
		}
		else {

			// The device name is the text key, compared in SQL and again case-insensitively in
			// ObtenerPerfilDeUnEstado.
			int[] oTareasFiltradas = ObtenerTareasDeUnEstado(2,oEstadoActualDatos.bluetoothState,oEstadoActualDatos.bluetoothName);

			MatchedTask oPerfilDatos=ObtenerPerfilDeUnEstado(oEstadoActualDatos,oTareasFiltradas);
			if (oPerfilDatos == null) {
				logger.writeLine("No task matches");
				return;
			}
			else {
				if (oPerfilDatos.profileId==-2147483646) {
					ActivarAjustesRapidos(oPerfilDatos.taskId);
					return;
				}
				else
				if (oPerfilDatos.profileId==-2147483647) {
					ActivarCalendarioAutomatico();
					return;
				}
				SoundProfile oPerfil = new SoundProfile();
				if (oPerfil.loadProfile(this, oPerfilDatos.profileId)) {
					if (oPerfil.profileId == settings.getProfileActivated()) {
						logger.writeLine("Profile '" + oPerfil.profileName + "' was already activated");						
					}
					else {
						if ((sMensajeAPosteriori.length()>0) && settings.saveLog) {
							toastError(sMensajeAPosteriori);
						}
						logger.writeLine("Activating " + oPerfil.profileName);
						oPerfil.activateProfileSync(
							 this, settings,
							 "", false, true, -1L, null, false, true, 1, false, null, true);			

						logger.writeLine("Activated. Sleeping...");
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
						}
						logger.writeLine("Fin de sleep");
					}
				}
				else {
					logger.writeLine("Profile " + oPerfilDatos.profileId + " does NOT exist");
					toastError("Profile " + oPerfilDatos.profileId + " does NOT exist");
				}
			}
		} 
	}
	
	/**
	 * Matches power tasks on the stored power state and source text; its profile activation passes
	 * 3 where the wifi, bluetooth and perimeter rules pass 1.
	 */
	void TratarReglaAlimentacion() {
		logger.writeLine("TratarReglaAlimentacion");
		
		CurrentState oEstadoActualDatos=LeerEstadoActual();
		if (oEstadoActualDatos == null) {
			logger.writeLine("oEstadoActualDatos == null");
			return;
		}
		else {
			// powerSource may be null when the row has no sAlimentacion value.
			int[] oTareasFiltradas = ObtenerTareasDeUnEstado(3,oEstadoActualDatos.powerState,oEstadoActualDatos.powerSource);
			MatchedTask oPerfilDatos=ObtenerPerfilDeUnEstado(oEstadoActualDatos,oTareasFiltradas);
			if (oPerfilDatos == null) {
				logger.writeLine("No task matches");
				return;
			}
			else {
				if (oPerfilDatos.profileId==-2147483646) {
					ActivarAjustesRapidos(oPerfilDatos.taskId);
					return;
				}
				else
				if (oPerfilDatos.profileId==-2147483647) {
					ActivarCalendarioAutomatico();
					return;
				}
				SoundProfile oPerfil = new SoundProfile();
				if (oPerfil.loadProfile(this, oPerfilDatos.profileId)) {
					if (oPerfil.profileId == settings.getProfileActivated()) {
						logger.writeLine("Profile '" + oPerfil.profileName + "' was already activated");						
					}
					else {
						if ((sMensajeAPosteriori.length()>0) && settings.saveLog) {
							toastError(sMensajeAPosteriori);
						}
						logger.writeLine("Activating " + oPerfil.profileName);
						oPerfil.activateProfileSync(
							 this, settings,
							 "", false, true, -1L, null, false, true, 3, false, null, true);			

						logger.writeLine("Activated. Sleeping...");
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
						}
						logger.writeLine("Fin de sleep");
					}
				}
				else {
					logger.writeLine("Profile "+oPerfilDatos.profileId+" does NOT exist");					
					toastError("Profile "+oPerfilDatos.profileId+" does NOT exist");
				}
			}
		}
	}

	/**
	 * Headset tasks match on state only, using an empty text key, and activate profiles with the
	 * same argument of 3 as the power rule.
	 */
	void TratarReglaAuricular() {
		logger.writeLine("TratarReglaAuricular");
		
		CurrentState oEstadoActualDatos=LeerEstadoActual();
		if (oEstadoActualDatos == null) {
			logger.writeLine("oEstadoActualDatos == null");
			return;
		}
		else {
			// The empty string is required because ObtenerTareasDeUnEstado filters on sAux1 equal
			// to this value.
			int[] oTareasFiltradas = ObtenerTareasDeUnEstado(4,oEstadoActualDatos.headsetState,"");
			MatchedTask oPerfilDatos=ObtenerPerfilDeUnEstado(oEstadoActualDatos,oTareasFiltradas);
			if (oPerfilDatos == null) {
				logger.writeLine("No task matches");
				return;
			}
			else {
				if (oPerfilDatos.profileId==-2147483646) {
					ActivarAjustesRapidos(oPerfilDatos.taskId);
					return;
				}
				else
				if (oPerfilDatos.profileId==-2147483647) {
					ActivarCalendarioAutomatico();
					return;
				}
				SoundProfile oPerfil = new SoundProfile();
				if (oPerfil.loadProfile(this, oPerfilDatos.profileId)) {
					if (oPerfil.profileId == settings.getProfileActivated()) {
						logger.writeLine("Profile '" + oPerfil.profileName + "' was already activated");						
					}
					else {
						if ((sMensajeAPosteriori.length()>0) && settings.saveLog) {
							toastError(sMensajeAPosteriori);
						}
						logger.writeLine("Activating " + oPerfil.profileName);
						oPerfil.activateProfileSync(
							 this, settings,
							 "", false, true, -1L, null, false, true, 3, false, null, true);			

						logger.writeLine(QcznkhAJFwNv.tYVgDToAVVZqv);
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
						}
						logger.writeLine("Fin de sleep");
					}
				}
				else {
					logger.writeLine(CXtnv.oxihWvMT+oPerfilDatos.profileId+" does NOT exist");					
					toastError(CXtnv.oxihWvMT+oPerfilDatos.profileId+" does NOT exist");
				}
			}
		}
	}

	/**
	 * Perimeter tasks match on the stored location state and zone, after handleIntent has saved
	 * the incoming perimeter state.
	 */
	void TratarReglaPerimetro() {
		logger.writeLine("TratarReglaPerimetro");
		
		CurrentState oEstadoActualDatos=LeerEstadoActual();
		if (oEstadoActualDatos == null) {
			logger.writeLine("oEstadoActualDatos == null");
			return;
		}
		else {
			// The zone is turned into text, since task rows store it in sAux1.
			int[] oTareasFiltradas = ObtenerTareasDeUnEstado(5,oEstadoActualDatos.locationState,""+oEstadoActualDatos.locationZone);
			MatchedTask oPerfilDatos=ObtenerPerfilDeUnEstado(oEstadoActualDatos,oTareasFiltradas);
			if (oPerfilDatos == null) {
				logger.writeLine("No task matches");
				return;
			}
			else {
				if (oPerfilDatos.profileId==-2147483646) {
					ActivarAjustesRapidos(oPerfilDatos.taskId);
					return;
				}
				else
				if (oPerfilDatos.profileId==-2147483647) {
					ActivarCalendarioAutomatico();
					return;
				}
				SoundProfile oPerfil = new SoundProfile();
				if (oPerfil.loadProfile(this, oPerfilDatos.profileId)) {
					if (oPerfil.profileId == settings.getProfileActivated()) {
						logger.writeLine("Profile '" + oPerfil.profileName + yHzLwMhkdFf.maEPyk);						
					}
					else {
						if ((sMensajeAPosteriori.length()>0) && settings.saveLog) {
							toastError(sMensajeAPosteriori);
						}
						logger.writeLine("Activating " + oPerfil.profileName);
						oPerfil.activateProfileSync(
							 this, settings,
							 "", false, true, -1L, null, false, true, 1, false, null, true);			

						logger.writeLine("Activated. Sleeping...");
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
						}
						logger.writeLine("Fin de sleep");
					}
				}
				else {
					logger.writeLine("Profile "+oPerfilDatos.profileId+" does NOT exist");					
					toastError("Profile "+oPerfilDatos.profileId+" does NOT exist");
				}
			}
		}
	}
	
	/**
	 * Reads the first quick-settings row for the task and applies its wifi value and then its
	 * bluetooth value. Returns false when no row exists, true after applying.
	 */
	boolean ActivarAjustesRapidos(int iTarea) {
		logger.writeLine("Activating Quick Settings for task " + iTarea);

		WidgetDatabase oBasedatos = new WidgetDatabase(this);
		// iTarea is an int here, so the query text contains only digits for the id.
		String sConsulta = "SELECT * FROM tbTareaAjustesRapidos WHERE iTarea=" + iTarea;
		Cursor cursor = oBasedatos.query(sConsulta);
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null)
				cursor.close();
			oBasedatos.closeDatabase();
			return false;
		} else {
			// Both failure paths close the cursor and database before returning false.
			if (cursor.moveToFirst()==false) {
				cursor.close();
				oBasedatos.closeDatabase();
				return false;
			}
			else {
				// getColumnIndexOrThrow throws if the table lacks either column.
				int iWifi=cursor.getInt(cursor.getColumnIndexOrThrow("iWifi"));
				int iBluetooth=cursor.getInt(cursor.getColumnIndexOrThrow("iBluetooth"));

				logger.writeLine("Wifi: "+iWifi);
				setWifi(iWifi);
				logger.writeLine("iBluetooth: "+iBluetooth);
				adjustBluetooth(iBluetooth);

				cursor.close();
				oBasedatos.closeDatabase();
				logger.writeLine("End");
				return true;
			}
		}

	}
	
	/**
	 * Stores the scheduler sentinel as the active profile, then starts the scheduler with argument
	 * 3. That same value, when returned as the next profile, makes handleIntent block location
	 * tasks.
	 */
	boolean ActivarCalendarioAutomatico() {
		logger.writeLine("clsEstadoActualActivityIntentService.ActivarCalendarioAutomatico()");
		settings.setActiveProfile(-2147483647,-1,0L,"");
		Scheduler oTemporizador=new Scheduler(this);
		oTemporizador.activateScheduler(3);


		logger.writeLine("Fin");
		return true;
	}

	/**
	 * Turns wifi on for 1 or off for 0 only when the current state calls for it; any other value
	 * does nothing. Errors from the wifi manager are logged, not thrown.
	 */
	@SuppressWarnings("deprecation")
	
	 void setWifi(int iWifi) {

		 // When the app targets Android 10 or later the wifi toggle is skipped entirely and only
		 // logged.
		 if (getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
			 logger.writeLine("setWifiEnabled is deprecated");
			 return;
		 }

		try {
			WifiManager wifi = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Enabling is requested only from the disabled or unknown state, so an adapter already
			// enabling or enabled is left alone.
			if (iWifi==1) {
				/*
				WifiManager.WIFI_STATE_DISABLED	1	Indica que el Wi-Fi está desactivado.
				WifiManager.WIFI_STATE_DISABLING	0	Indica que el Wi-Fi está en el proceso de desactivarse.
				WifiManager.WIFI_STATE_ENABLED	3	Indica que el Wi-Fi está activado.
				WifiManager.WIFI_STATE_ENABLING	2	Indica que el Wi-Fi se está activando.
				WifiManager.WIFI_STATE_UNKNOWN	4	Estado de Wi-Fi desconocido.
				*/

				if((wifi.getWifiState()==WifiManager.WIFI_STATE_DISABLED)||(wifi.getWifiState()==WifiManager.WIFI_STATE_UNKNOWN)) {
					wifi.setWifiEnabled(true);
				}
			}
			else
			if (iWifi==0) {
				// Disabling is requested only from the enabled or unknown state.
				if((wifi.getWifiState()==WifiManager.WIFI_STATE_ENABLED)||(wifi.getWifiState()==WifiManager.WIFI_STATE_UNKNOWN)) {
					wifi.setWifiEnabled(false);
				}
			}
		} catch (Exception e) {
			logger.writeLine("ActivarWifi: "+e.toString());
		}

	}

	/**
	 * Switches bluetooth to 0 (off) or 1 (on) when it is not already there. If the direct adapter
	 * call returns false, it either asks the user for a permission via a toast or opens the system
	 * request screen, depending on PermissionHelper.canDrawOverlays.
	 */
	public void adjustBluetooth(int iBluetooth) {
		logger.writeLine("clsEstadoActualIntentService.AjustarBluetooth="+iBluetooth);

		// A null default adapter means the device has no bluetooth, so nothing is attempted.
		BluetoothAdapter oBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (oBluetoothAdapter == null) {
			logger.writeLine("No hay BT en este dispositivo.");
			return;
		}
		
		// On Android 12 and later, the BLUETOOTH_CONNECT runtime permission is needed before
		// touching the adapter, so the method stops without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
			logger.writeLine(xudMFNRfrx.JncfF);
			return;
		}

		if (iBluetooth==0) {
			logger.writeLine("Desactivando bluetooth...");
			if (oBluetoothAdapter.isEnabled() == false) {
				logger.writeLine("Bluetooth ya estaba desactivado.");
			} else {
				logger.writeLine("Bluetooth est\u00c3\u00a1 encendido. Lo apagamos. ");
				// disable() returning false means the direct switch was refused, which leads to
				// the fallbacks below.
				if (oBluetoothAdapter.disable()) {
					logger.writeLine("finalmente, oBluetoothAdapter.isEnabled() = " + oBluetoothAdapter.isEnabled());
				} else {
					if (PermissionHelper.canDrawOverlays(this) == false) {
						logger.writeLine(">=Android 10 and No permission");
						SoundProfileHelper.showLongToast(this, getString(R.string.grant_permission) + " " + getString(R.string.disable_bt_message));
					}
				else {
					try {
						logger.writeLine("Abriendo el intent android.bluetooth.adapter.action.REQUEST_DISABLE");
						Intent enableIntent = new Intent("android.bluetooth.adapter.action.REQUEST_DISABLE");
						// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
						// service context, not from an activity.
						enableIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(enableIntent);
					} catch (Exception e) {
						logger.writeLine(e.toString());
					}
					}
				}
			}
		}
		else if (iBluetooth==1) {
			logger.writeLine("Activando bluetooth...");
			if (oBluetoothAdapter.isEnabled()) {
				logger.writeLine("Bluetooth ya estaba activado.");
			} else {
				logger.writeLine("Bluetooth est\u00c3\u00a1 desactivado. Lo activamos. ");
				// Same flow as the disable branch, using the public enable-request action.
				if (oBluetoothAdapter.enable()) {
					logger.writeLine("finalmente, oBluetoothAdapter.isEnabled() = " + oBluetoothAdapter.isEnabled());
				} else {
					if (PermissionHelper.canDrawOverlays(this)==false) {
						logger.writeLine(">=Android 10 and No permission");
						SoundProfileHelper.showLongToast(this, getString(R.string.grant_permission) + " " + getString(R.string.disable_bt_message));
					}
					else {
						try {
							logger.writeLine("Abriendo el intent BluetoothAdapter.ACTION_REQUEST_ENABLE");
							Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
							enableIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(enableIntent);
						} catch (Exception e) {
						logger.writeLine(e.toString());
						}
					}
				}
			}
		}
		else
		logger.writeLine("Valor de iBluetooth ("+iBluetooth+") no v\u00c3\u00a1lido");
		
	}
	

    
    /**
     * Builds the ongoing low-importance notification required by startForeground, creating the
     * notification channel first.
     */
    Notification createNotification() {    	
	    NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);								      
	    // Creating a channel that already exists with the same id is harmless, so this runs on
	    // every onCreate.
	    NotificationChannel notificationChannel = new NotificationChannel(this.getString(R.string.channel_id), this.getString(R.string.channel_Name), NotificationManager.IMPORTANCE_LOW);
	    
	    // Configure the notification channel.
	    notificationChannel.setDescription("Descripcion Del Canal De Notificacion");				   	    
	    notificationChannel.setShowBadge(false); 
	    notificationManager.createNotificationChannel(notificationChannel);
	    
	    // The builder uses the localNotificationChannelId string as its channel id, while the
	    // channel above is created from channel_id.
	    Notification.Builder builder=new Notification.Builder(this,this.getString(R.string.localNotificationChannelId));
			builder.setContentTitle("");
		try {
			// An exception from setting the icon is swallowed so the notification is still built.
			builder.setSmallIcon(R.drawable.ic_notification);
		} catch (Exception e) {	}
			builder.setAutoCancel(false);
			builder.setOngoing(true);
			builder.setWhen(System.currentTimeMillis());
			builder.setOngoing(true);
					
			Notification notification=builder.build();	    
	    
	    return notification;
	   }

	/**
	 * Encodes times as HHMM integers, e.g. 9:30 is 930. When from is less than to, the range is
	 * inclusive: 800 to 1700 accepts 930. Otherwise the range wraps midnight: 2200 to 600 accepts
	 * 2330 and 500 but rejects 1200, and from equal to to accepts every time.
	 */
	boolean isWithinTimeLimits(int i_Desde, int i_Hasta) {
		
		Calendar oHoraActual = Calendar.getInstance();
		oHoraActual.setTimeInMillis(System.currentTimeMillis());	
		// Hour times 100 plus minutes, e.g. 23:05 gives 2305.
		int iHoraActual=(oHoraActual.get(Calendar.HOUR_OF_DAY)*100)+oHoraActual.get(Calendar.MINUTE);

		if (logger == null)
			logger = new FileLogger(this, "Tasker.txt");
		logger.writeLine("HoraActualEnLimites "+iHoraActual+" --> "+i_Desde+">>"+i_Hasta+"?");
		
		if (i_Desde<i_Hasta) {
			logger.writeLine("a");			
			if ((iHoraActual>=i_Desde)&&(iHoraActual<=i_Hasta)) {
				logger.writeLine("en lï¿½mites");
				return true;
			}
			else {
				logger.writeLine("fuera de lï¿½mites");
				return false;
			}
		}
		else {
			logger.writeLine("b");
			// Outside only when strictly between to and from, so both ends count as inside.
			if ((iHoraActual<i_Desde)&&(iHoraActual>i_Hasta)) {
				logger.writeLine("fuera de lï¿½mites");
				return false;
			}
			else {
				logger.writeLine("en lï¿½mites");		
				return true;
			}
		}
	
	}


	/**
	 * Toasts must be shown on the main thread, so the message is posted to the main looper from
	 * the worker thread.
	 */
	public void toastMessage(final String message) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(clsEstadoActualIntentService.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Behaves the same as toastMessage; callers use it for failures.
	 */
	public void toastError(final String message){
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(clsEstadoActualIntentService.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}
	

	/**
	 * Reads the single state row with iKey 1. If the row is missing it inserts a default row and
	 * returns null, so the event that found it missing is not handled; a null cursor or failed
	 * move also returns null.
	 */
	CurrentState LeerEstadoActual(){
		WidgetDatabase sqliteDatabase = new WidgetDatabase(this);

		String strQuery = "SELECT * FROM tbEstadoActual WHERE iKey=1";
		Cursor cursor = sqliteDatabase.query(strQuery);
		if (cursor==null) {
			sqliteDatabase.closeDatabase();
			return null;
		}
		if (cursor.getCount()==0) {
			// The default row sets wifi, power and bluetooth only; the other columns are left to
			// the table's defaults.
			String sQuery="INSERT INTO tbEstadoActual (iKey, iEstadoWifi, sWifi, iEstadoAlimentacion, iEstadoBluetooth, sBluetooth) VALUES (1, 0, '', 0, 0, '')";
			sqliteDatabase.execSql(sQuery);
			cursor.close();
			sqliteDatabase.closeDatabase();
			return null;
		}

		if (cursor.moveToFirst()==false) {
			cursor.close();
			sqliteDatabase.closeDatabase();
			return null;
		}

		// Each column is looked up by name and throws if it is missing from the table.
		CurrentState estadoactual = new CurrentState();
		estadoactual.wifiState=cursor.getInt(cursor.getColumnIndexOrThrow("iEstadoWifi"));
		estadoactual.wifiName=cursor.getString(cursor.getColumnIndexOrThrow("sWifi"));
		estadoactual.powerState=cursor.getInt(cursor.getColumnIndexOrThrow("iEstadoAlimentacion"));
		estadoactual.powerSource=cursor.getString(cursor.getColumnIndexOrThrow("sAlimentacion"));
		estadoactual.bluetoothState=cursor.getInt(cursor.getColumnIndexOrThrow("iEstadoBluetooth"));
		estadoactual.bluetoothName=cursor.getString(cursor.getColumnIndexOrThrow("sBluetooth"));
		estadoactual.headsetState=cursor.getInt(cursor.getColumnIndexOrThrow("iEstadoAuricular"));
		estadoactual.locationState=cursor.getInt(cursor.getColumnIndexOrThrow(cyTrWPy.yrIUwh));
		estadoactual.locationZone=cursor.getInt(cursor.getColumnIndexOrThrow("iPerimetro"));

		cursor.close();
		sqliteDatabase.closeDatabase();
		return estadoactual;
	}
	
	/**
	 * Returns the ids of tasks whose condition row matches the event number, on/off state and text
	 * key, in ascending task order. An empty array comes back when nothing matches or the query
	 * fails, and callers then get null from ObtenerPerfilDeUnEstado.
	 */
	private int[] ObtenerTareasDeUnEstado(int iEvento, int iEstadoOnOff, String sAux1) {
		logger.writeLine("ObtenerTareasDeUnEstado 1");
		
		// Single quotes are doubled so the name can sit inside a quoted SQL literal, e.g. Cafe's
		// becomes Cafe''s.
		String sNombreSinComillaSimple=sAux1.replace("'", "''");
		
		WidgetDatabase sqliteDatabase = new WidgetDatabase(this);
		
		String strQuery = "SELECT iTarea, sDescripcion FROM tbEstadoTarea WHERE iEvento="+iEvento+" AND iEstadoOnOff="+iEstadoOnOff+" AND sAux1='"+sNombreSinComillaSimple+"' ORDER BY iTarea";
		
		Cursor cursor = sqliteDatabase.query(strQuery);			 						

		// A failed query shows the database error message as a toast and yields no tasks.
		if (cursor==null) {
			toastError(sqliteDatabase.getErrorMessage());
			sqliteDatabase.closeDatabase();
			return new int[0];
		}
		if (cursor.getCount()==0) {
			cursor.close();
			sqliteDatabase.closeDatabase();
			return new int[0];			
		}

		// The array is sized from the row count; a task with two matching rows appears twice in
		// it.
		int[] oTareasFiltradas = new int[cursor.getCount()];
		int j=0;
		cursor.moveToFirst();
		do {
			logger.writeLine("Coincide tarea "+cursor.getInt(0)+": '"+cursor.getString(1)+"'");
			oTareasFiltradas[j]=cursor.getInt(0);			
			j++;
		} while (cursor.moveToNext());

		cursor.close();
		sqliteDatabase.closeDatabase();
		return oTareasFiltradas;		
		
	}
	
	
	/**
	 * Walks the candidate tasks in order and, for each, loads every condition row of that task;
	 * the task matches only if all its rows hold against the current state. The first matching
	 * task wins and its last row's iPerfil and sTexto are used. Returns null when none match.
	 */
	private MatchedTask ObtenerPerfilDeUnEstado(CurrentState oEstadoActualDatos, int[] oTareasFiltradas){
		int iEventoAuxiliar;
		int iEstadoOnOffAuxiliar; 
		String sAux1Auxiliar;
		String sTextoAuxiliar;
		int iPerfilAuxiliar;
		int iAux1Auxiliar;
		int iAux2Auxiliar;
		
		boolean blnEsteEvento;

		WidgetDatabase sqliteDatabase = new WidgetDatabase(this);
		// One database object serves every per-task query and is closed once, on whichever return
		// path is taken.
		for (int j=0; j<oTareasFiltradas.length;j++) {
			String strQuery = "SELECT * FROM tbEstadoTarea WHERE iTarea="+oTareasFiltradas[j];
			Cursor cursor = sqliteDatabase.query(strQuery);			 

			// A failed query skips the task rather than ending the search.
			if (cursor==null) continue; // Error en la consulta
			if (cursor.getCount()==0) { // No había nada con lo del WHERE
				cursor.close();
				continue;
			}
			cursor.moveToFirst();
		
			// Starts true for each task and becomes false as soon as one condition row fails,
			// which also ends the row loop.
			blnEsteEvento=true;
			do {
				iEventoAuxiliar=cursor.getInt(cursor.getColumnIndexOrThrow("iEvento"));
				iEstadoOnOffAuxiliar=cursor.getInt(cursor.getColumnIndexOrThrow("iEstadoOnOff"));
				sAux1Auxiliar=cursor.getString(cursor.getColumnIndexOrThrow("sAux1"));
				sTextoAuxiliar=cursor.getString(cursor.getColumnIndexOrThrow("sTexto"));
				iPerfilAuxiliar=cursor.getInt(cursor.getColumnIndexOrThrow("iPerfil"));
				iAux1Auxiliar=cursor.getInt(cursor.getColumnIndexOrThrow("iAux1"));
				iAux2Auxiliar=cursor.getInt(cursor.getColumnIndexOrThrow("iAux2"));
				if (logger!=null)
					logger.writeLine("iEvento="+iEventoAuxiliar+", iEstadoOnOff="+iEstadoOnOffAuxiliar+", sNombre='"+sAux1Auxiliar+
						"', sTexto='"+sTextoAuxiliar+"', iPerfil="+iPerfilAuxiliar+", iAux1="+iAux1Auxiliar+", iAux2="+iAux2Auxiliar);

				// Inside the do-while, continue jumps straight to the loop condition, so a failing
				// row stops reading the remaining rows of this task.
				switch(iEventoAuxiliar) {
				case 1: // Wifi										
					// Wifi rows need both the same state number and a case-insensitive equal
					// network name.
					if (!(iEstadoOnOffAuxiliar==oEstadoActualDatos.wifiState)) {
						blnEsteEvento=false;
						continue;
					};
					if (!sAux1Auxiliar.equalsIgnoreCase(oEstadoActualDatos.wifiName)) {
						blnEsteEvento=false;
						if (logger!=null)
							logger.writeLine("No match: '"+sAux1Auxiliar+"' vs '"+oEstadoActualDatos.wifiName+ClientUtilStrings.singleQuote);							
					};												
					continue;
				case 2: //Bluetooth
					if (!(iEstadoOnOffAuxiliar==oEstadoActualDatos.bluetoothState)) {
						blnEsteEvento=false;
						continue;
					};	
					if (!sAux1Auxiliar.equalsIgnoreCase(oEstadoActualDatos.bluetoothName)) {
						blnEsteEvento=false;
						if (logger!=null)
							logger.writeLine("No match: '"+sAux1Auxiliar+"' vs '"+oEstadoActualDatos.bluetoothName+ClientUtilStrings.singleQuote);							
					};									
					continue;
				case 3: // Alimentacion					
					if (!(iEstadoOnOffAuxiliar==oEstadoActualDatos.powerState)) {
						blnEsteEvento=false;
						continue;
					};					
					if (!sAux1Auxiliar.equalsIgnoreCase(oEstadoActualDatos.powerSource)) {
						blnEsteEvento=false;
						if (logger!=null)
							logger.writeLine("No match: '"+sAux1Auxiliar+"' vs '"+oEstadoActualDatos.powerSource+ClientUtilStrings.singleQuote);							
					};					
					continue;
				// Headset rows compare the state only; the text key is not checked.
				case 4: // Auriculares					
					if (!(iEstadoOnOffAuxiliar==oEstadoActualDatos.headsetState)) {
						blnEsteEvento=false;
						continue;
					};					
					continue;
				case 5: // Perimetro
					if (!(iEstadoOnOffAuxiliar==oEstadoActualDatos.locationState)) {
						blnEsteEvento=false;
						continue;
					};					
					if (!sAux1Auxiliar.equalsIgnoreCase(""+oEstadoActualDatos.locationZone)) {
						blnEsteEvento=false;
						if (logger!=null)
							logger.writeLine("No match: '"+sAux1Auxiliar+"' vs '"+oEstadoActualDatos.locationZone+ClientUtilStrings.singleQuote);							
					};
					continue;
				// Nearby-wifi rows always pass here, because the name was already matched in the
				// SQL filter that selected this task.
				case 6: // WifiProximo
					continue; // Si hemos llegado hasta aquí ya es que nos valía el anterior
				// Time rows read the window from iAux1 and iAux2 as HHMM values.
				case 7: // Horario

					if (!isWithinTimeLimits(iAux1Auxiliar,iAux2Auxiliar)) { 
						blnEsteEvento=false;
						continue;
					};					
					continue;
				// Event 8 rows always pass without any check.
				case 8:
					continue;

				} //switch
				// Reached only for event numbers not handled above; the row counts as a failure so
				// the task cannot match.
				toastError("Evento no conocido en ObtenerPerfilDeUnEstado()");
				blnEsteEvento=false;
			} while (blnEsteEvento&&cursor.moveToNext());

				if (blnEsteEvento) {
					// Saving the text here lets the rule methods show it before activating the
					// matched profile.
					sMensajeAPosteriori=sTextoAuxiliar; // Guardamos el caption 

					cursor.close();
					sqliteDatabase.closeDatabase();
					MatchedTask oPerfilDatos = new MatchedTask();
					// The profile id comes from the last row read, so in a multi-row task the
					// final row decides which profile is used.
					oPerfilDatos.profileId=iPerfilAuxiliar;
					oPerfilDatos.taskId=oTareasFiltradas[j];
					return oPerfilDatos;
				}
				else {
					cursor.close();
				}

			} //for	
			// Reached when no candidate task matched, including when the candidate array was
			// empty.
			sqliteDatabase.closeDatabase();
			return null;		
		
	}


}
