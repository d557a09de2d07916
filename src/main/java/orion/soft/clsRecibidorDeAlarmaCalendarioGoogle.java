/*
 * Handles the alarm broadcast for a calendar entry, which carries a profile-or-scheduler name, an
 * optional follow-up name and an end time. onReceive first resolves the name to a profile. Failing
 * that, it treats the name as a calendar in tbNombresDeCalendarios, stores its id as
 * settings.autoCalendar and activates that scheduler through handleSchedulerChange and
 * verifyCalendarAccess. For a profile, it resolves what follows it, then
 * showActivatingNotification builds the message and activates the profile synchronously. The
 * context, settings and log fields are set at the start of onReceive, and the helpers read them.
 */
package orion.soft;

import F1.jHdY.eoIxeI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.oOz.qNIxaORqQFPSDR;
import android.widget.Toast;

import java.util.Date;

import org.apache.http.conn.ssl.zEn.EzuFgrS;

public class clsRecibidorDeAlarmaCalendarioGoogle extends BroadcastReceiver
{
	public Context context;
	public FileLogger log;
	public Preferences settings;
	
	public clsRecibidorDeAlarmaCalendarioGoogle()
	{
		
	}
	
	/**
	 * Loads the time slots of settings.autoCalendar, then activates the scheduler with 1. It
	 * returns true only if both succeed. Either failure shows scheduler.lastError as a toast, and
	 * a slot-loading failure is also logged.
	 */
	private boolean verifyCalendarAccess()
	{
		Scheduler scheduler = new Scheduler(this.context);
		
		if (!scheduler.loadTimeSlots(this.settings.autoCalendar))
		{
			this.log.writeLine(scheduler.lastError);
			showToast(scheduler.lastError);
			return false;
		}
		
		if (!scheduler.activateScheduler(1))
		{
			showToast(scheduler.lastError);
			return false;
		}
		
		return true;
	}

	/**
	 * Resolves a calendar name to its id and returns the scheduler's profile at time t. It returns
	 * null on a query error, an unknown name or a slot-loading failure.
	 */
	private SoundProfile loadProfileForScheduler(String calendarName, long t)
	{
		int ID_Calendario;

		log.writeLine("ObtenerPerfilDePlanificador 1 '"+calendarName+"'");
		
		WidgetDatabase db = new WidgetDatabase(context);
		// Single quotes are doubled for the SQL literal, so a name a'b is matched as 'a''b'. A
		// null name passes through String.valueOf as the text null.
		Cursor cursor = db.query("SELECT * FROM tbNombresDeCalendarios WHERE sNombre='"+String.valueOf(calendarName).replace("'", "''")+"'");
		if (cursor == null)
		{
			this.log.writeLine(db.getErrorMessage());
			db.closeDatabase();
			return null;
		}
		
		if (cursor.getCount() == 0)
		{
			this.log.writeLine("No hay calendarios");
			cursor.close();
			db.closeDatabase();
			return null;
		}

		cursor.moveToFirst();
		ID_Calendario = cursor.getInt(cursor.getColumnIndexOrThrow("iCalendario"));
		cursor.close();
		
		db.closeDatabase();
		
		// The calendar id is saved as autoCalendar before its slots are loaded, so it stays saved
		// even if loading then fails.
		settings.autoCalendar = ID_Calendario;
		settings.saveAll();

		Scheduler scheduler = new Scheduler(this.context);
		
		if (scheduler.loadTimeSlots(this.settings.autoCalendar) == false)
		{
			this.log.writeLine(scheduler.lastError);
			showToast(scheduler.lastError);
			return null;
		}
		
		return scheduler.getProfileAt(t);
	}

	/**
	 * Makes the named calendar the automatic one and activates its scheduler. It returns false on
	 * a query error, an unknown name or a verifyCalendarAccess failure. onReceive ignores the
	 * result, so failures show only in the log or in toasts.
	 */
	private boolean handleSchedulerChange(String calendarName)
	{
		int ID_Calendario;
		
		log.writeLine("TratarCambioDeScheduler 1");
			
		WidgetDatabase db = new WidgetDatabase(context);
		Cursor cursor = db.query("SELECT * FROM tbNombresDeCalendarios WHERE sNombre='"+String.valueOf(calendarName).replace("'", "''")+eoIxeI.wUTB);
		if (cursor == null)
		{
			this.log.writeLine(db.getErrorMessage());
			db.closeDatabase();
			return false;
		}
		
		if (cursor.getCount() == 0)
		{
			this.log.writeLine(EzuFgrS.ilYvUAjHsjQg);
			cursor.close();
			db.closeDatabase();
			return false;
		}
			
		cursor.moveToFirst();
		ID_Calendario = cursor.getInt(cursor.getColumnIndexOrThrow("iCalendario"));
		cursor.close();
			
		db.closeDatabase();
			
		this.settings.autoCalendar = ID_Calendario;
		this.settings.saveAll();
			
		return verifyCalendarAccess();
	}
	
	public void showToast(String message)
	{
		log.writeLine("Toast: "+message);
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Chooses the activation message and activates the profile synchronously, returning
	 * activateProfileSync's result. A time-stamped message is built only when
	 * showActivatingMessage is set and a follow-up profile (caller) exists; otherwise the plain
	 * msg3 text is used.
	 */
	public boolean showActivatingNotification(SoundProfile profile, boolean showActivatingMessage, SoundProfile caller, Date dateFound, long when)
    {
		String entryDateFormatted;
    	String msgText;
    	    	
    	if (showActivatingMessage)
    	{
    		if (caller != null)
    		{
	    		if (DateFormat.is24HourFormat(this.context.getApplicationContext()))
	    		{
	    			entryDateFormatted = DateFormat.format(qNIxaORqQFPSDR.sdedlbxAXLIj, dateFound).toString();
	    		}
	    		else
	    		{
	    			// 12-hour form, for example 3:05PM.
	    			entryDateFormatted = DateFormat.format("h:mmaa", dateFound).toString();
	    		}
	    		
	    		// hasShortPrefix on the formatted time picks one of two templates. Both are filled
	    		// with the time and then the follow-up profile's name.
	    		if (SoundProfileHelper.hasShortPrefix(entryDateFormatted))
	    		{
	    			msgText = String.format(context.getString(R.string.oSchedulerEntry_msg2), entryDateFormatted, caller.profileName);
	    		}
	    		else
	    		{
	    			msgText = String.format(context.getString(R.string.oSchedulerEntry_msg1), entryDateFormatted, caller.profileName);
	    		}
    		}
    		else
    		{
      			msgText = context.getString(R.string.oSchedulerEntry_msg3);
    		}
	    }
    	else
    	{
    		msgText = context.getString(R.string.oSchedulerEntry_msg3);
    	}
    	
    	return profile.activateProfileSync(context, settings, msgText, false, true, when, caller, false, true, 3, false, null, true);
    }

	
	/**
	 * A tagged calendar event starts: its profile is activated until the event's end, then the
	 * profile or scheduler named after it takes over, or else the profile active now. A name that
	 * is no profile names a scheduler, which takes over at once.
	 */
	@Override
	public void onReceive(Context pContext, Intent intent)
	{
		context = pContext;
		settings = clsServicio.getPreferences(context);
		log = new FileLogger(context, "GoogleCalendar.txt");

		String sPerfilOScheduler = intent.getStringExtra("sPerfilOScheduler");
		String sPerfilOSchedulerPosterior = intent.getStringExtra("sPerfilOSchedulerPosterior");
		// A missing end time defaults to -1, which is still used for the date and the activation
		// time below.
		long lMomentoFinal = intent.getLongExtra("lMomentoFinal", -1);
		log.writeLine("clsRecibidorDeAlarmaCalendarioGoogle '" + sPerfilOScheduler + "' >> '" + sPerfilOSchedulerPosterior + "' " + SoundProfileHelper.formatDateTime(lMomentoFinal));

		SoundProfile oPerfil = new SoundProfile();
		// -1 means no profile has this name, so the name is taken as a scheduler, which replaces
		// any timed profile.
		int iPerfil = oPerfil.getProfileIdByName(context, sPerfilOScheduler);
		if (iPerfil == -1)
		{
			handleSchedulerChange(sPerfilOScheduler);
			return;
		}
		if (!oPerfil.loadProfile(context, iPerfil))
		{
			showToast(oPerfil.errorMessage);
			return;
		}

		SoundProfile oPerfilPosterior;
		// Follow-up order: a named follow-up profile, else the named calendar's profile at the end
		// time, else a placeholder when the scheduler value is active, else the profile active
		// now.
		if (sPerfilOSchedulerPosterior != null && sPerfilOSchedulerPosterior.length() > 0)
		{
			oPerfilPosterior = new SoundProfile();
			int iPerfilPosterior = oPerfilPosterior.getProfileIdByName(context, sPerfilOSchedulerPosterior);
			// When the follow-up name is not a profile, it is taken as a calendar name. This also
			// switches settings.autoCalendar and can leave the follow-up null.
			if (iPerfilPosterior == -1)
				oPerfilPosterior = loadProfileForScheduler(sPerfilOSchedulerPosterior, lMomentoFinal);
			else if (!oPerfilPosterior.loadProfile(context, iPerfilPosterior))
				oPerfilPosterior = null;
		}
		else if (settings.getProfileActivated() == -2147483647)
		{
			// The placeholder is not loaded from the database; it carries only the scheduler value
			// as id and a label for the message.
			oPerfilPosterior = new SoundProfile();
			oPerfilPosterior.profileId = -2147483647;
			oPerfilPosterior.profileName = context.getString(R.string.ui_ElPerfilAnterior);
		}
		else
			oPerfilPosterior = settings.getActiveProfile(context);

		// The end time is used both in the message and as the activation time passed to
		// activateProfileSync. On failure, the profile's error message is shown.
		if (!showActivatingNotification(oPerfil, true, oPerfilPosterior, new Date(lMomentoFinal), lMomentoFinal))
			showToast(oPerfil.errorMessage);
	}
};
