/*
 * Handles external intents with the actions "Activate.Sound.Profile" and
 * "Activate.Sound.Profile.Scheduler". When automation is on in the settings, it logs the intent
 * with all its extras and resolves a profile, either by name or from the current slot of a named
 * scheduler. It then queues activation in clsJobIntentServiceActivarPerfil, passing a
 * ProgressResultReceiver. The service reports back with result codes that show, update and dismiss
 * a progress dialog and then finish the activity. Other actions, and lookups that fail, display
 * the intent details as text instead.
 */
package orion.soft;

import B.hrLa.kXRCSZtt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.client.auth.openidconnect.Qkuv.fGkKvRlbBPQg;

public class clsAutomatizacion extends Activity
{
	public SoundProfile profile;
	public Preferences settings;
	public FileLogger logger;

	/**
	 * Code 1 opens a dialog with the "sAux" text, 2 updates its message, 3 dismisses it and 4
	 * finishes the activity; other codes are ignored. A code 2 that arrives before code 1 is
	 * dropped because no dialog exists yet.
	 */
	public class ProgressResultReceiver extends ResultReceiver
	{
		public ProgressDialog progressDialog=null;

		public ProgressResultReceiver(Handler handler)
		{
			super(handler);
		}

		@Override
		public void onReceiveResult(int resultCode, Bundle resultData)
		{
			super.onReceiveResult(resultCode,resultData);

			if(resultCode==1)
			{
				String sAux=resultData.getString("sAux");
				progressDialog=ProgressDialog.show(clsAutomatizacion.this,"",sAux);
				return;
			}

			if (resultCode==2)
			{
				String sAux=resultData.getString("sAux");

				if(progressDialog!=null)
					progressDialog.setMessage(sAux);

				return;
			}

			if (resultCode==3)
			{
				if(progressDialog!=null)
				{
					try
					{
						progressDialog.dismiss();
					} catch(Exception e)
					{
					}

					progressDialog=null;
				}

				return;
			}

			if (resultCode==4)
			{
				finish();
			}
		}
	}

	/**
	 * Finds the scheduler by exact name, stores its id as the automatic calendar, and returns the
	 * profile of the slot that is current now. It returns null on a query error, on no match, on a
	 * failed slot load or when no profile is current; the last two cases also toast
	 * scheduler.lastError.
	 */
	private SoundProfile findSchedulerProfile(String sNombreScheduler)
	{
		logger.writeLine("CambiarDeSchedulerYObtenerPerfil 1");

		WidgetDatabase database=new WidgetDatabase(this);

		String sSql="SELECT * FROM tbNombresDeCalendarios "+
				"WHERE sNombre="+DatabaseUtils.sqlEscapeString(sNombreScheduler);

		Cursor cursor=database.query(sSql);

		if(cursor==null)
		{
			logger.writeLine(database.getErrorMessage());
			database.closeDatabase();
			return null;
		}

		if(cursor.getCount()==0)
		{
			logger.writeLine("No hay planificadores");
			cursor.close();
			database.closeDatabase();
			return null;
		}

		// When several schedulers share the name, only the first row is used.
		cursor.moveToFirst();

		int nIDCalendario=cursor.getInt(cursor.getColumnIndexOrThrow("iCalendario"));

		cursor.close();
		database.closeDatabase();

		logger.writeLine("CambiarDeSchedulerYObtenerPerfil 2");

		// The setting is saved before the slots load, so the scheduler switch persists even when a
		// later step returns null.
		settings.autoCalendar=nIDCalendario;
		settings.saveAll();

		logger.writeLine("CambiarDeSchedulerYObtenerPerfil 3");

		Scheduler scheduler=new Scheduler(this);

		if(!scheduler.loadTimeSlots(nIDCalendario))
		{
			logger.writeLine(scheduler.lastError);
			SoundProfileHelper.showLongToast(this,scheduler.lastError);
			return null;
		}

		logger.writeLine("CambiarDeSchedulerYObtenerPerfil 4");

		SoundProfile currentSoundProfile=scheduler.getCurrentProfile();

		if(currentSoundProfile==null)
		{
			logger.writeLine(scheduler.lastError);
			SoundProfileHelper.showLongToast(this,scheduler.lastError);
			return null;
		}

		return currentSoundProfile;
	}

	void activateProfile()
	{
		logger.writeNewLine();
		logger.writeLine("Activando '"+
				profile.profileName+"' indefinidamente...");

		String sLinea2="";

		if(settings.autoCalendar!=0)
		{
			Scheduler scheduler=new Scheduler(this);
			scheduler.loadTimeSlots(settings.autoCalendar);
			Scheduler.TimeSlot desiredTimeSlot=scheduler.getNextSlot();

			if(desiredTimeSlot!=null)
			{
				if(desiredTimeSlot.profile!=null)
				{
					sLinea2=getString(R.string.txtScheduler)+": "+
						desiredTimeSlot.getDescription()+"-"+
						desiredTimeSlot.profile.profileName;

					// Unlike the notification-bar path, the scheduler line here also gets the
					// suffix for the active calendar.
					sLinea2+=scheduler.getProfileSuffix(settings.autoCalendar);
				}
			}
		}

		Intent mIntent = new Intent(this, clsJobIntentServiceActivarPerfil.class);

		// Create the Receiver and Handler used to send/receive messages
		mIntent.putExtra("lEsperaInicial",0);
		// ResultReceiver is Parcelable, so it travels inside the intent and lets the service send
		// progress codes back to this activity.
		mIntent.putExtra("ResultReceiver",new ProgressResultReceiver(new Handler()));
		mIntent.putExtra(fGkKvRlbBPQg.giJm,profile.profileId);
		mIntent.putExtra("sLinea2",sLinea2);
		mIntent.putExtra("bIgnorarWallPaper",false);
		mIntent.putExtra("bMostrarVentanaDeRefresco",false);
		mIntent.putExtra("lMilisegundoAlarma",-1);
		mIntent.putExtra("iPerfilPosterior",-1);
		mIntent.putExtra("bEsCalendarioAutomatico",false);
		mIntent.putExtra("bPermitirEjecutarApps",true);
		mIntent.putExtra("iMostrarPublicidad",3);
		mIntent.putExtra("bModoActivarHastaAlarma",false);

		clsJobIntentServiceActivarPerfil.startProfileWork(this,mIntent);

		// Writes to a separate log named after the service; the entry records only that the work
		// was queued, not that it has started.
		FileLogger Logger=new FileLogger(this,"clsJobIntentServiceActivarPerfil.txt");
		Logger.writeNewLine();
		Logger.writeLine("JobIntentService created in fragclsPrincipal. Waiting Android to start executing...");
	}

	/**
	 * Switches to the dialog theme and replaces the content with a single text view; the activity
	 * stays open showing the text.
	 */
	void showMessage(String sAviso)
	{
		setTheme(R.style.DialogStyle);

		setContentView(R.layout.layout_list_info);
		TextView textView=(TextView)findViewById(R.id.txtListInfo);
		textView.setText(sAviso);
	}

	/**
	 * Any exception raised while making or showing the toast is swallowed.
	 */
	public void showToast(String sTextoAviso)
	{
		try
		{
			int iDuracionAviso=Toast.LENGTH_LONG;
			Toast.makeText(getApplicationContext(),
					sTextoAviso,iDuracionAviso).show();
		} catch(Exception e)
		{

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		settings=clsServicio.getPreferences(this);

		logger=new FileLogger(this,kXRCSZtt.vmPPblxtIpody);
		logger.writeNewLine();

		// When automation is disabled the activity finishes at once after a toast, before the
		// intent is even logged.
		if(!settings.automation)
		{
			logger.writeLine("oPreferencias.bAutomatizacion==false");

			showToast(getString(R.string.appAutomatizacionDeshabilitada));
			finish();
			return;
		}

		Intent intent=getIntent();

		if(intent==null)
		{
			showMessage("Intent==null");
			return;
		}

		String sIntentInfo="intent info:\n"+intent.toString();

		Bundle extras=intent.getExtras();

		if(extras!=null)
		{
			sIntentInfo+="\nExtras:";

			// Every extra is written to the log, and null values are shown as "NULL".
			for(String key : extras.keySet())
			{
				sIntentInfo+="\n"+key+": "+
						((extras.get(key)!=null)?extras.get(key):"NULL");
			}
		}
		else
			sIntentInfo+="\nNo extras.";

		logger.writeLine(sIntentInfo);

		if("Activate.Sound.Profile".equalsIgnoreCase(intent.getAction()))
		{
			String sNombrePerfil="";

			if(extras!=null)
			{
				// The "Profile" key is read first and "Perfil" is the fallback; when both are
				// missing, the name becomes empty.
				sNombrePerfil=extras.getString("Profile");

				if(sNombrePerfil==null) sNombrePerfil=extras.getString("Perfil");
			}
			else
			{
				showMessage(sIntentInfo+"\n\nNo bundle for action Activate.Sound.Profile");
				return;
			}

			if(sNombrePerfil==null) sNombrePerfil="";

			profile=new SoundProfile();

			// The name is resolved to an id, and a failed load of that id is reported as "not
			// found".
			int iPerfilID=profile.getProfileIdByName(this,sNombrePerfil);

			if(!profile.loadProfile(this,iPerfilID))
			{
				profile=null;

				showMessage(sIntentInfo+"\n\nProfile '"+sNombrePerfil+
						"' not found");

				return;
			}

			activateProfile();
			return;
		}

		if("Activate.Sound.Profile.Scheduler".equalsIgnoreCase(intent.getAction()))
		{
			String sNombreScheduler="";

			if(extras!=null)
			{
				// The "Scheduler" key is read first and "Planificador" is the fallback.
				sNombreScheduler=extras.getString("Scheduler");

				if(sNombreScheduler==null) sNombreScheduler=extras.getString("Planificador");
			}
			else
			{
				showMessage(sIntentInfo+"\n\nNo bundle for action Activate.Sound.Profile.Scheduler");
				return;
			}

			if(sNombreScheduler==null) sNombreScheduler="";

			profile=findSchedulerProfile(sNombreScheduler);

			if(profile!=null)
				activateProfile();
			else
				showMessage(sIntentInfo+"\n\nScheduler '"+sNombreScheduler+
						"' not found");

			return;
		}

		// Any other action only displays the intent details, and the activity stays open.
		showMessage(sIntentInfo);
	}
}
