package orion.soft;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import androidx.navigation.fragment.sME.cyTrWPy;

import com.google.android.datatransport.runtime.backends.Ph.qeHLTsCIp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.strings.StringConstants;

public class Scheduler
{
	/**
	 * One entry of a weekly calendar. code packs the start as DHHMM, with day 1 (Monday) to 7
	 * (Sunday), so 50930 is Friday 09:30. day, hour and minute are split from code only when the
	 * code is valid.
	 */
	public class TimeSlot
	{
		public int hour;
		public int minute;
		public int day;
		public int code;
		public SoundProfile profile;

		/**
		 * Gives the localized weekday plus the start time, in the device's 12- or 24-hour style.
		 */
		public String getDescription()
		{
			// Resources and the 24-hour setting come from the owning Scheduler's context. Without
			// one, a fixed marker text is returned.
			if (Scheduler.getContext(Scheduler.this) == null)
				return "contexto == null";

			String dayName;
			switch (this.day)
			{
				case 1:
					dayName = Scheduler.getContext(Scheduler.this).getString(R.string.monday);
					break;

				case 2:
					dayName = Scheduler.getContext(Scheduler.this).getString(R.string.tuesday);
					break;

				case 3:
					dayName = Scheduler.getContext(Scheduler.this).getString(R.string.wednesday);
					break;

				case 4:
					dayName = Scheduler.getContext(Scheduler.this).getString(R.string.thursday);
					break;

				case 5:
					dayName = Scheduler.getContext(Scheduler.this).getString(R.string.friday);
					break;

				case 6:
					dayName = Scheduler.getContext(Scheduler.this).getString(R.string.saturday);
					break;

				case 7:
					dayName = Scheduler.getContext(Scheduler.this).getString(R.string.sunday);
					break;

				default:
					// Any other day value is shown as its number between question marks instead of
					// failing.
					dayName = "¿" + this.day + "?";
			}

			Calendar oCalendar = Calendar.getInstance();
			// Only hour and minute are formatted, so the date fields are zeroed and ignored.
			oCalendar.set(0, 0, 0, this.hour, this.minute, 0);
			Date oDate = oCalendar.getTime();

			String sHour;
			if (DateFormat.is24HourFormat(Scheduler.getContext(Scheduler.this)))
				sHour = DateFormat.format("kk:mm", oDate).toString();
			else
				sHour = DateFormat.format("hh:mm aa", oDate).toString();

			return "" + dayName + " " + sHour;
		}

		/**
		 * Gives the same time text as getDescription without the weekday, with a leading space.
		 */
		public String getTimeText()
		{
			if (Scheduler.getContext(Scheduler.this) == null)
				return "contexto == null";

			Calendar oCalendar = Calendar.getInstance();
			oCalendar.set(0, 0, 0, this.hour, this.minute, 0);
			Date oDate = oCalendar.getTime();

			String sHour;
			if (DateFormat.is24HourFormat(Scheduler.getContext(Scheduler.this)))
				sHour = DateFormat.format("kk:mm", oDate).toString();
			else
				sHour = DateFormat.format("hh:mm aa", oDate).toString();

			return " " + sHour;
		}
	}

	public String calendarName = "";
	public TimeSlot[] timeSlots;
	public ArrayList profiles = new ArrayList();
	public String lastError = "";
	public FileLogger logger;
	public Preferences settings;
	public Context context;
	public Handler handler = null;
	public ProgressDialog progressDialog;

	/**
	 * Preferences are loaded first so that settings is usable by every method. Then the log file
	 * is opened.
	 */
	public Scheduler(Context _context)
	{
		// Constructor
		this.context = _context;

		// Cargar las preferencias en memoria
		settings = clsServicio.getPreferences(this.context);
		settings.load();
		clsServicio.setPreferences(settings);

		this.logger = new FileLogger(this.context, "Scheduler.txt");

		// Para recibir mensajes del contexto
		try
		{
			// Handler() binds to the calling thread's Looper and throws on a thread that has none.
			// In that case handler stays null and only the log records it.
			handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					Bundle data;
					String sAccion;

					data = msg.getData();
					sAccion = data.getString("Accion");

					// Every message must carry an "Accion" string. Only CancelarProgressDialog is
					// acted on.
					if (sAccion.equalsIgnoreCase("CancelarProgressDialog"))
					{
						if (progressDialog != null)
						{
							// Descartar el diálogo de progreso
							try
							{
								// dismiss can throw once the dialog's window is gone. The
								// reference is cleared either way.
								progressDialog.dismiss();
							}
							catch (Exception ex)
							{
								// No es necesario registrarlo
							}

							progressDialog = null;
						}

						// Restaurar la orientación
						SoundProfileHelper.unlockOrientation((Activity) getContext(Scheduler.this));
					}
				}
			}; // handlerRecibidorDeMensajes = new Handler
		}
		catch (Exception ex)
		{
			this.logger.writeLine("handlerRecibidorDeMensajes = new Handler --> " + ex.toString());
		}
	}

	public static Context getContext(Scheduler scheduler)
	{
		// Devuelve el contexto del planificador
		return scheduler.context;
	}

	/**
	 * findProfile searches this list, so it must be reloaded before slots are resolved.
	 */
	private boolean loadProfiles()
	{
		// Cargar los perfiles a memoria
		this.profiles = SoundProfile.loadAllProfiles(this.context);

		return true;
	}

	public TimeSlot newTimeSlot()
	{
		return new TimeSlot();
	}

	/**
	 * Splits the code as DHHMM after zero-padding it to five digits, so 10830 is day 1, 08:30.
	 * Codes under 10000 pad to day 0 and are rejected. Codes over five digits exceed the length
	 * and are also rejected.
	 */
	public boolean isValidSlotCode(int iCode)
	{
		// Comprobar si el código es válido
		String sValor = String.format("%05d", iCode);

		// Comprobar la longitud
		if (sValor.length() != 5)
			return false;

		int iValor;

		// Comprobar el día
		iValor = Integer.parseInt(sValor.substring(0, 1));
		// The non-short-circuit & gives the same result here; every part is evaluated.
		if (iValor >= 1 & iValor <= 7)
		{

		}
		else
			return false;

		// Comprobar la hora
		iValor = Integer.parseInt(sValor.substring(1, 3));
		if (iValor >= 0 & iValor <= 23)
		{

		}
		else
			return false;

		// Comprobar los minutos
		iValor = Integer.parseInt(sValor.substring(3, 5));
		if (iValor >= 0 & iValor <= 59)
		{

		}
		else
			return false;

		return true;
	}

	/**
	 * Fills timeSlots for calendar iCalendar, one entry per row, resolving profiles against a
	 * fresh profile list. Returns false only when the slot query fails. An empty calendar returns
	 * true with an empty array.
	 */
	public boolean loadTimeSlots(int iCalendar)
	{
		// Cargar el planificador iCalendar en memoria

		this.loadProfiles();

		Cursor dataTable;

		String sValor;
		SoundProfile sProfile;

		// Reset first so that any early return leaves an empty array, not the previous calendar's
		// slots.
		this.timeSlots = new TimeSlot[0];
		WidgetDatabase database = new WidgetDatabase(this.context);
		dataTable = database.query("SELECT iTramo, iPerfil FROM tbCalendario WHERE iCalendario=" + iCalendar + cyTrWPy.ZKOhhdGlmLVrusv);

		if (dataTable == null)
		{
			// lastError carries the database message to the caller's log and toast.
			this.lastError = database.getErrorMessage();
			database.closeDatabase();
			return false;
		}
		if (dataTable.getCount() == 0)
		{
			dataTable.close();
			database.closeDatabase();
			return true;
		}

		// Tomar los datos del cursor
		this.timeSlots = new TimeSlot[dataTable.getCount()];
		dataTable.moveToFirst();

		TimeSlot timeSlot;
		int i = 0;

		do
		{
			timeSlot = new TimeSlot();

			try
			{
				int iValor = Integer.parseInt(dataTable.getString(0));
				// Invalid codes are still kept. They keep their raw code for ordering, get no
				// profile, and are set to day 1 at 00:00.
				if (this.isValidSlotCode(iValor))
				{
					// El código es válido
					timeSlot.code = iValor;

					// Gives null when the stored profile id is not in profiles.
					sProfile = this.findProfile(dataTable.getInt(1));
					timeSlot.profile = sProfile;

					// Example: 50930 becomes "50930", which splits into day 5, hour 09, minute 30.
					sValor = String.format("%05d", iValor);
					timeSlot.day = Integer.parseInt(sValor.substring(0, 1));
					timeSlot.hour = Integer.parseInt(sValor.substring(1, 3));
					timeSlot.minute = Integer.parseInt(sValor.substring(3, 5));

					this.timeSlots[i] = timeSlot;
				}
				else
				{
					// El código es inválido
					timeSlot.code = iValor;

					// El perfil es nulo
					timeSlot.profile = null;

					timeSlot.day = 1;
					timeSlot.hour = 0;
					timeSlot.minute = 0;

					this.timeSlots[i] = timeSlot;
				}

				i += 1;
			}
			catch (Exception ex)
			{
				this.lastError = ex.toString();
			}
		}
		while (dataTable.moveToNext());

		dataTable.close();

		// Obtener el nombre del calendario
		this.calendarName = "";
		// A missing name leaves calendarName empty. It does not fail the load.
		dataTable = database.query("SELECT sNombre FROM tbNombresDeCalendarios WHERE iCalendario=" + iCalendar);
		if (dataTable != null)
		{
			if (dataTable.getCount() > 0)
			{
				dataTable.moveToFirst();
				this.calendarName = dataTable.getString(0);
			}

			dataTable.close();
		}

		database.closeDatabase();

		return true;
	}

	/**
	 * Days from today to targetDay (1 Monday through 7 Sunday), from 0 to 6. Example: today Friday
	 * (5), target Tuesday (2) gives 7 - 5 + 2 = 4.
	 */
	int daysUntil(int targetDay)
	{
		// Días que faltan hasta ese día de la semana
		int iDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar numbers Sunday as 1 through Saturday as 7. This remaps so Monday is 1 and
		// Sunday is 7, as in slot codes.
		if (iDay == Calendar.SUNDAY)
		{
			iDay = 7;
		}
		else
		{
			iDay -= 1; // 2-7 ==> 1-6
		}

		if (targetDay == iDay)
			return 0;

		if (targetDay > iDay)
			return targetDay - iDay;

		return 7 - iDay + targetDay;
	}

	public String getProfileSuffix(int iCalendar)
	{
		// En esta aplicación no se añade ningún sufijo
		return "";
	}

	/**
	 * Gives the profile of the slot in effect now, using timeSlots as last loaded; slots are not
	 * reloaded here. Returns null, with lastError set, when the scheduler is off or no slot
	 * applies.
	 */
	public SoundProfile getCurrentProfile()
	{
		// Obtener el perfil que corresponde al tramo actual
		SoundProfile oPerfilParaActivar;
		TimeSlot oTramoActual;

		logger.writeLine("ObtenerPerfilCorrespondiente");

		// Cargar las preferencias en memoria
		lastError = "";
		settings = clsServicio.getPreferences(this.context);
		settings.load();
		clsServicio.setPreferences(settings);

		// Comprobar si el planificador está activado
		if (settings.autoCalendar == 0)
		{
			lastError = "Scheduler was switched off";
			logger.writeLine("Scheduler was switched off");
			return null;
		}

		// Obtener el tramo actual
		oTramoActual = this.getCurrentSlot();
		if (oTramoActual == null)
		{
			lastError = "oTramoActual==null";
			logger.writeLine("oTramoActual==null");
			return null;
		}

		oPerfilParaActivar = oTramoActual.profile;

		return oPerfilParaActivar;
	}

	/**
	 * Same as getCurrentProfile, but for the moment dTime in epoch milliseconds.
	 */
	public SoundProfile getProfileAt(long dTime)
	{
		// Obtener el perfil que corresponde a una hora
		SoundProfile oPerfilParaActivar;
		TimeSlot oTramoActual;

		logger.writeLine("ObtenerPerfilCorrespondienteDeUnaHora");

		// Cargar las preferencias en memoria
		lastError = "";
		settings = clsServicio.getPreferences(this.context);
		settings.load();
		clsServicio.setPreferences(settings);

		// Comprobar si el planificador está activado
		if (settings.autoCalendar == 0)
		{
			lastError = "Scheduler was switched off";
			logger.writeLine("Scheduler was switched off");
			return null;
		}

		// Obtener el tramo de esa hora
		oTramoActual = this.getSlotAt(dTime);
		if (oTramoActual == null)
		{
			lastError = "oTramoActual==null";
			logger.writeLine("oTramoActual==null");
			return null;
		}

		oPerfilParaActivar = oTramoActual.profile;

		return oPerfilParaActivar;
	}

	/**
	 * Activates the current slot's profile and schedules the change to the next slot. Returns
	 * false when the scheduler is off, on hold, fails to load, or is missing a slot or profile.
	 * lastError is set in most of those cases.
	 */
	public boolean activateScheduler(int iAlarma)
	{
		// Activar el planificador
		logger.writeLine("ActivarPerfilPlanificadorSync");
		lastError = "";

		// Cargar las preferencias en memoria
		settings = clsServicio.getPreferences(this.context);
		settings.load();
		clsServicio.setPreferences(settings);

		// Comprobar si el planificador está activado
		if (settings.autoCalendar == 0)
		{
			logger.writeLine("Scheduler was switched off");
			return false;
		}

		// Comprobar si el auto calendario está temporizado
		int iPerfilPosterior = settings.getNextProfile();
		logger.writeLine("Perfil posterior " + iPerfilPosterior);

		// A positive value or Integer.MIN_VALUE + 1 means a timed profile holds the scheduler.
		// Nothing is activated, but the next-slot alarm is still armed.
		if (iPerfilPosterior > 0)
		{
			logger.writeLine("a: Scheduler canceled temporarily because profile has been temporized (" + iPerfilPosterior + ")");

			lastError = this.context.getString(R.string.sound_profile_scheduler_hold_on);

			// Establecer la alarma
			setAlarm();

			return false;
		}
		else if (iPerfilPosterior == Integer.MIN_VALUE + 1)
		{
			logger.writeLine("b: Scheduler canceled temporarily because profile has been temporized (Integer.MIN_VALUE + 1)");

			lastError = this.context.getString(R.string.sound_profile_scheduler_hold_on);

			// Establecer la alarma
			setAlarm();

			return false;
		}

		// Recargar el calendario
		if (loadTimeSlots(settings.autoCalendar))
		{ }
		else
		{
			logger.writeLine("Error reading data for Calendar #" + settings.autoCalendar + ": " + lastError);
			SoundProfileHelper.showLongToast(this.context, lastError);
			return false;
		}

		TimeSlot oTramoActual = this.getCurrentSlot();
		TimeSlot oTramoSiguiente = this.getNextSlot();

		// Obtener ambos tramos
		if (oTramoActual == null | oTramoSiguiente == null)
		{
			logger.writeLine("oTramoActual==null || oTramoSiguiente==null");
			lastError = this.context.getString(R.string.sound_profile_scheduler_no_timeslot);
			// The calendar name is appended only when more than one calendar exists.
			lastError += "\n" + getCalendarNameIfMultiple(this.context, settings.autoCalendar);
			logger.writeLine(lastError);
			SoundProfileHelper.showLongToast(this.context, lastError);
			SoundProfileHelper.showLongToast(this.context, lastError);
			return false;
		}
		else
		{
			// se han podido obtener ambos
		}

		SoundProfile oPerfilParaActivar = oTramoActual.profile;
		SoundProfile oPerfilPosterior = oTramoSiguiente.profile;

		// Obtener ambos perfiles
		if (oPerfilParaActivar == null | oPerfilPosterior == null)
		{
			// A slot with an invalid code, or whose profile id is not found, has no profile and
			// stops activation here.
			logger.writeLine("oPerfilParaActivar==null || oPerfilPosterior==null");
			return false;
		}
		else
		{
			// se han podido definir ambos
		}


		// Extraer la hora de activación
		Calendar c = Calendar.getInstance();
		// The next change time is found by advancing daysUntil days, then setting the slot's clock
		// time.
		c.setTimeInMillis(System.currentTimeMillis());
		int iDays = daysUntil(oTramoSiguiente.day);
		c.add(Calendar.DAY_OF_WEEK, iDays);
		c.set(Calendar.HOUR_OF_DAY, oTramoSiguiente.hour);
		c.set(Calendar.MINUTE, oTramoSiguiente.minute);
		c.set(Calendar.SECOND, 0);

		// A moment already past is a week away. Example: now Wednesday 18:00 and the next slot
		// wraps to Wednesday 08:00. daysUntil gives 0, 08:00 today is past, so 7 days are added.
		if (c.getTimeInMillis() < System.currentTimeMillis())
		{
			// La activación ocurrirá la próxima semana
			c.add(Calendar.DATE, 7);
		}


		// Obtener el tiempo correspondiente
		Date oDate = c.getTime();
		String sHour;
		if (DateFormat.is24HourFormat(this.context.getApplicationContext()))
			sHour = DateFormat.format("kk:mm (E)", oDate).toString();
		else
			sHour = DateFormat.format("h:mmaa (E)", oDate).toString();

		logger.writeLine("Activating '" + oTramoActual.profile.profileName + StringConstants.atLocationSuffix + sHour + " will change to '" + oPerfilPosterior.profileName + "'...");

		// Componer el texto informado
		String sTextoInformado;
		if (SoundProfileHelper.isInteger(sHour))
		{
			sTextoInformado = String.format(this.context.getString(R.string.sound_profile_scheduler_will_change_to_on_24), sHour, oPerfilPosterior.profileName);
		}
		else
		{
			sTextoInformado = String.format(this.context.getString(R.string.sound_profile_scheduler_will_change_to_on), sHour, oPerfilPosterior.profileName);
		}

		// Añadir el sufijo del calendario
		sTextoInformado += getProfileSuffix(settings.autoCalendar);

		// Activar el perfil
		boolean returnValue = oPerfilParaActivar.activateProfileSync(this.context, settings, sTextoInformado, false, false, c.getTimeInMillis(), oPerfilPosterior, true, true, iAlarma, false, null, true);
		if (returnValue == false)
		{
			// Ha ocurrido un error
			lastError = oPerfilParaActivar.errorMessage;
			logger.writeLine("Error en ActivarPerfilSync: " + oPerfilParaActivar.errorMessage);
			return false;
		}

		// Todo correcto

		return returnValue;
	}

	/**
	 * Gives the slot in effect now. Assumes timeSlots ascends by code; only the first entry is
	 * checked for null.
	 */
	public TimeSlot getCurrentSlot()
	{
		// Obtener el tramo actual
		if (this.timeSlots == null)
			return null;
		if (this.timeSlots.length == 0)
			return null;
		if (this.timeSlots[0] == null)
			return null;

		// Obtener la fecha y hora actuales
		Calendar c = Calendar.getInstance();

		// Obtener el código actual
		int iDay = c.get(Calendar.DAY_OF_WEEK);
		if (iDay == Calendar.SUNDAY)
		{
			iDay = 7;
		}
		else
		{
			iDay -= 1; // 2-7 ==> 1-6
		}

		int iHour = c.get(Calendar.HOUR_OF_DAY);
		int iMinute = c.get(Calendar.MINUTE);

		// Obtener el código actual
		int iCode = Integer.parseInt(String.format("%d%02d%02d", iDay, iHour, iMinute));

		TimeSlot oTramo;

		// Código de prioridad #1
		// --------------------------------------------
		// solo si es menor o igual al tramo actual
		for (int i = this.timeSlots.length - 1; i >= 0; i--)
		{
			oTramo = this.timeSlots[i];
			if (oTramo.code <= iCode)
			{
				return oTramo;
			}
		}

		// Código de prioridad #2
		// -----------------------
		// ninguno anterior: el último tramo de la semana
		for (int i = this.timeSlots.length - 1; i >= 0; i--)
		{
			oTramo = this.timeSlots[i];
			if (oTramo.code > iCode)
			{
				return oTramo;
			}
		}

		return null;
	}

	/**
	 * As getCurrentSlot, but for the moment dTime, read in the device's default time zone.
	 */
	public TimeSlot getSlotAt(long dTime)
	{
		// Obtener el tramo correspondiente a una hora
		if (this.timeSlots == null)
			return null;
		if (this.timeSlots.length == 0)
			return null;
		if (this.timeSlots[0] == null)
			return null;

		// Obtener la hora requerida
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(dTime);

		// Obtener el código actual
		int iDay = c.get(Calendar.DAY_OF_WEEK);
		if (iDay == Calendar.SUNDAY)
		{
			iDay = 7;
		}
		else
		{
			iDay -= 1; // 2-7 ==> 1-6
		}

		int iHour = c.get(Calendar.HOUR_OF_DAY);
		int iMinute = c.get(Calendar.MINUTE);

		// Obtener el código actual
		int iCode = Integer.parseInt(String.format("%d%02d%02d", iDay, iHour, iMinute));

		TimeSlot oTramo;

		// Código de prioridad #1
		// --------------------------------------------
		// solo si es menor o igual al tramo actual
		for (int i = this.timeSlots.length - 1; i >= 0; i--)
		{
			oTramo = this.timeSlots[i];
			if (oTramo.code <= iCode)
			{
				return oTramo;
			}
		}

		// Código de prioridad #2
		// -----------------------
		// ninguno anterior: el último tramo de la semana
		for (int i = this.timeSlots.length - 1; i >= 0; i--)
		{
			oTramo = this.timeSlots[i];
			if (oTramo.code > iCode)
			{
				return oTramo;
			}
		}

		return null;
	}

	/**
	 * Gives the first slot starting after now, wrapping to timeSlots[0] past the week's last slot.
	 * Assumes ascending codes. With one slot, that slot is both current and next.
	 */
	public TimeSlot getNextSlot()
	{
		// Obtener el tramo siguiente
		if (this.timeSlots == null)
			return null;
		if (this.timeSlots.length == 0)
			return null;

		TimeSlot oTramo;

		// Obtener la fecha y hora actuales
		Calendar c = Calendar.getInstance();

		// Obtener el código actual
		int iDay = c.get(Calendar.DAY_OF_WEEK);
		if (iDay == Calendar.SUNDAY)
		{
			iDay = 7;
		}
		else
		{
			iDay -= 1; // 2-7 ==> 1-6
		}

		int iHour = c.get(Calendar.HOUR_OF_DAY);
		int iMinute = c.get(Calendar.MINUTE);

		// Obtener el código actual
		int iCode = Integer.parseInt(String.format("%d%02d%02d", iDay, iHour, iMinute));

		// Código de prioridad #1
		// --------------------------------------------
		// solo si es menor al tramo actual

		int iTramo;

		// Código de prioridad #1
		iTramo = -1;
		// Scans back while codes are later than now, keeping the lowest such index. Example: slots
		// 10800, 31200 and 51800 with now 31500 give index 2 (51800).
		for (int i = this.timeSlots.length - 1; i >= 0; i--)
		{
			oTramo = this.timeSlots[i];
			if (iCode < oTramo.code)
			{
				iTramo = i;
			}
			else
			{
				break;
			}
		}

		// Obtener, si se encontró uno, éste
		if (iTramo != -1)
			return this.timeSlots[iTramo];

		// Código de prioridad #2
		// -----------------------

		// No hay alternativas: éste
		return this.timeSlots[0];
	}

	/**
	 * Expects loaded slots that each have a profile; slots with invalid codes have none.
	 */
	@Override
	public String toString()
	{
		TimeSlot oTramo;

		// Crear un volcado en texto
		String s = "Planificador: '" + this.calendarName + "'" + "\n";

		// Iterar todos los tramos
		for (int i = 0; i <= this.timeSlots.length - 1; i++)
		{
			oTramo = this.timeSlots[i];
			s += oTramo.code + " " + oTramo.profile.profileId + " (" + oTramo.profile.profileName + ")" + "\n";
		}

		return s;
	}

	/**
	 * @param context
	 * Devuelve el nombre del calendario si hay más de uno
	 * @param iCalendar El identificador del calendario que se pregunta
	 */
	public static String getCalendarNameIfMultiple(Context context, int iCalendar)
	{
		// Stays empty when there are zero or one calendars, when a query fails, or when iCalendar
		// has no name row.
		String sResultado = "";

		WidgetDatabase oBD = new WidgetDatabase(context);
		Cursor oCursor;

		// ¿Hay varios calendarios?
		oCursor = oBD.query("SELECT COUNT(*) FROM tbNombresDeCalendarios");
		if (oCursor != null)
		{
			if (oCursor.getCount() == 0)
			{
				oBD.closeDatabase();
				return sResultado;
			}
			oCursor.moveToFirst();
			int iCount = oCursor.getInt(0);
			oCursor.close();

			// ¿Hay más de uno?
			if (iCount > 1)
			{
				// Usar la consulta
			}
			else
			{
				oBD.closeDatabase();
				return sResultado;
			}
		}
		else
		{
			oBD.closeDatabase();
			return sResultado;
		}
		
		// Hay varios calendarios
		oCursor = oBD.query("SELECT sNombre FROM tbNombresDeCalendarios WHERE iCalendario=" + iCalendar);
		if (oCursor != null)
		{
			if (oCursor.getCount() == 0)
			{
				oCursor.close();
				oBD.closeDatabase();
				return sResultado;
			}
			oCursor.moveToFirst();
			sResultado = oCursor.getString(0);
			oCursor.close();
		}

		oBD.closeDatabase();
		return sResultado;
	}

	/**
	 * @param context
	 * Devuelve el nombre del calendario si éste ha sido definido previamente en la base de datos del widget
	 * @param iCalendar El identificador del calendario que se pregunta
	 * @return El nombre del calendario
	 */
	public static String getCalendarName(Context context, int iCalendar)
	{
		// Stays empty when no row matches or the query fails.
		String sResultado = "";

		WidgetDatabase oBD = new WidgetDatabase(context);
		Cursor oCursor;


		oCursor = oBD.query("SELECT sNombre FROM tbNombresDeCalendarios WHERE iCalendario=" + iCalendar);
		if (oCursor != null)
		{
			if (oCursor.getCount() == 0)
			{
				oCursor.close();
				oBD.closeDatabase();
				return sResultado;
			}
			oCursor.moveToFirst();
			sResultado = oCursor.getString(0);
			oCursor.close();
		}
		else
		{
			oBD.closeDatabase();
			return "";
		}

		oBD.closeDatabase();
		return sResultado;
	}

	/**
	 * @param context
	 * Devuelve el código del calendario si éste ha sido definido previamente en la base de datos del widget
	 * @param sName El nombre del calendario cuyo código se averigua
	 */
	public static int getCalendarId(Context context, String sName)
	{
		// Stays -1 when no calendar has that name or the query fails. On duplicate names, the
		// first row wins. String.valueOf turns a null name into the text "null", which is then
		// looked up.
		int iResultado = -1;

		WidgetDatabase oBD = new WidgetDatabase(context);
		Cursor oCursor;

		// Escapar las comillas simples del nombre
		oCursor = oBD.query("SELECT iCalendario FROM tbNombresDeCalendarios WHERE sNombre='" + String.valueOf(sName).replace("'", "''") + "'");
		if (oCursor != null)
		{
			if (oCursor.getCount() == 0)
			{
				oCursor.close();
				oBD.closeDatabase();
				return iResultado;
			}
			oCursor.moveToFirst();
			iResultado = oCursor.getInt(0);
			oCursor.close();
		}
		else
		{
			oBD.closeDatabase();
			return -1;
		}

		oBD.closeDatabase();
		return iResultado;
	}

	/**
	 * Devuelve si un calendario ha sido definido previamente en la base de datos del widget
	 * @param iCalendar El identificador de calendario que se pregunta
	 * @return true si ha sido definido ese calendario
	 */
	public static boolean isCalendarRegistered(Context context, int iCalendar)
	{
		// True only for exactly one matching row; duplicates count as unregistered.
		boolean bResultado = false;

		WidgetDatabase oBD = new WidgetDatabase(context);

		int iCount;
		iCount = oBD.countRows("SELECT * FROM tbNombresDeCalendarios WHERE iCalendario=" + iCalendar);
		if (iCount == 1)
			bResultado = true;
		
		oBD.closeDatabase();
		return bResultado;
	}

	/**
	 * Returns the first profile with that id, found by a linear search.
	 */
	private SoundProfile findProfile(int profileId)
	{
		// Obtiene un profile en memoria o null en memoria
		for (Object oPerfil_loopVariable : this.profiles)
		{
			SoundProfile oPerfil = (SoundProfile) oPerfil_loopVariable;
			if (oPerfil.profileId == profileId)
				return oPerfil;
		}

		return null;
	}

	/**
	 * Builds two lines: the current profile, then when and to what it changes. Reloads preferences
	 * and slots. Returns "" when the scheduler is off, on load failure, or when a profile is
	 * missing, and the no-timeslot text when no slot exists. A held scheduler is only logged and
	 * does not change the text.
	 */
	public String getActivatingText(Context context)
	{
		// Devolver el texto que se va a utilizar para informar: "Perfil actual. A las hh:mm se activará X"
		String sTextoInformado;
		Date oDate;
		String sHour;
		TimeSlot oTramoActual;
		TimeSlot oTramoSiguiente;
		Calendar c;
		SoundProfile oPerfilParaActivar;
		SoundProfile oPerfilPosterior;


		logger.writeLine("ObtenerTextoInformadoDelPerfilActivandoseYSiguienteTramo");

		// Cargar las preferencias en memoria
		settings = clsServicio.getPreferences(this.context);
		settings.load();
		clsServicio.setPreferences(settings);

		// Comprobar si el planificador está activado
		if (settings.autoCalendar == 0)
		{
			logger.writeLine("Scheduler was switched off");
			return "";
		}

		// Comprobar si el auto calendario está temporizado
		int iPerfilPosterior = settings.getNextProfile();
		logger.writeLine("Perfil posterior " + iPerfilPosterior);

		// Recargar el calendario
		if (this.loadTimeSlots(settings.autoCalendar))
		{ }
		else
		{
			this.logger.writeLine("Error reading data for Calendar #" + settings.autoCalendar + ": " + this.lastError);
			return "";
		}

		oTramoActual = this.getCurrentSlot();
		oTramoSiguiente = this.getNextSlot();

		// Obtener ambos tramos
		if (oTramoActual == null || oTramoSiguiente == null)
		{
			logger.writeLine(qeHLTsCIp.frDHRQsuNfL);
			return this.context.getString(R.string.sound_profile_scheduler_no_timeslot);
		}

		oPerfilParaActivar = oTramoActual.profile;
		oPerfilPosterior = oTramoSiguiente.profile;

		// Obtener ambos perfiles
		if (oPerfilParaActivar == null | oPerfilPosterior == null)
		{
			this.logger.writeLine("oPerfilParaActivar==null || oPerfilPosterior==null");
			return "";
		}

		// Extraer la hora de activación
		c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int iDays = this.daysUntil(oTramoSiguiente.day);
		c.add(Calendar.DAY_OF_WEEK, iDays);
		c.set(Calendar.HOUR_OF_DAY, oTramoSiguiente.hour);
		c.set(Calendar.MINUTE, oTramoSiguiente.minute);
		c.set(Calendar.SECOND, 0);

		if (c.getTimeInMillis() < System.currentTimeMillis())
		{
			// La activación ocurrirá la próxima semana
			c.add(Calendar.DATE, 7);
		}

		// Obtener el tiempo correspondiente
		oDate = c.getTime();
		if (DateFormat.is24HourFormat(this.context.getApplicationContext()))
			sHour = DateFormat.format("kk:mm (E)", oDate).toString();
		else
			sHour = DateFormat.format("h:mmaa (E)", oDate).toString();

		this.logger.writeLine("Activating '" + oTramoActual.profile.profileName + "'. At " + sHour + " will change to '" + oPerfilPosterior.profileName + "'...");

		// Componer el texto informado
		String sTextoInformado1;
		// Only this label uses the context parameter; the rest uses this.context.
		sTextoInformado1 = context.getString(R.string.sound_profile_sound_profile) + ": " + oPerfilParaActivar.profileName;

		if (SoundProfileHelper.isInteger(sHour))
		{
			sTextoInformado = String.format(this.context.getString(R.string.sound_profile_scheduler_will_change_to_on_24), sHour, oPerfilPosterior.profileName);
		}
		else
		{
			sTextoInformado = String.format(this.context.getString(R.string.sound_profile_scheduler_will_change_to_on), sHour, oPerfilPosterior.profileName);
		}

		sTextoInformado = sTextoInformado1 + "\n" + sTextoInformado;
		return sTextoInformado;
	}

	/**
	 * Builds only the next-change line of getActivatingText, with the same empty and no-timeslot
	 * returns.
	 */
	public String getNextSlotText(Context context)
	{
		// Devolver el texto que se va a utilizar para informar: "A las hh:mm se activará X"
		String sTextoInformado;
		Date oDate;
		String sHour;
		TimeSlot oTramoSiguiente;
		Calendar c;
		SoundProfile oPerfilPosterior;


		logger.writeLine("ObtenerTextoInformadoDelSiguienteTramo");
		// Cargar las preferencias en memoria
		settings = clsServicio.getPreferences(this.context);
		settings.load();
		clsServicio.setPreferences(settings);

		// Comprobar si el planificador está activado
		if (settings.autoCalendar == 0)
		{
			logger.writeLine("Scheduler was switched off");
			return "";
		}

		// Comprobar si el auto calendario está temporizado
		int iPerfilPosterior = settings.getNextProfile();
		logger.writeLine("Perfil posterior " + iPerfilPosterior);

		// Recargar el calendario
		if (this.loadTimeSlots(settings.autoCalendar))
		{
		}
		else
		{
			this.logger.writeLine("Error reading data for Calendar #" + settings.autoCalendar + ": " + this.lastError);
			return "";
		}

		oTramoSiguiente = this.getNextSlot();

		// Obtener el tramo siguiente
		if (oTramoSiguiente == null)
		{
			logger.writeLine("oTramoSiguiente==null");
			return this.context.getString(R.string.sound_profile_scheduler_no_timeslot);
		}

		oPerfilPosterior = oTramoSiguiente.profile;

		// Obtener el perfil posterior
		if (oPerfilPosterior == null)
		{
			this.logger.writeLine("oPerfilPosterior==null");
			return "";
		}

		// Extraer la hora de activación
		c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int iDays = this.daysUntil(oTramoSiguiente.day);
		c.add(Calendar.DAY_OF_WEEK, iDays);
		c.set(Calendar.HOUR_OF_DAY, oTramoSiguiente.hour);
		c.set(Calendar.MINUTE, oTramoSiguiente.minute);
		c.set(Calendar.SECOND, 0);

		if (c.getTimeInMillis() < System.currentTimeMillis())
		{
			// La activación ocurrirá la próxima semana
			c.add(Calendar.DATE, 7);
		}

		// Obtener el tiempo correspondiente
		oDate = c.getTime();
		if (DateFormat.is24HourFormat(this.context.getApplicationContext()))
			sHour = DateFormat.format("kk:mm (E)", oDate).toString();
		else
			sHour = DateFormat.format("h:mmaa (E)", oDate).toString();

		// Componer el texto informado
		if (SoundProfileHelper.isInteger(sHour))
		{
			sTextoInformado = String.format(this.context.getString(R.string.sound_profile_scheduler_will_change_to_on_24), sHour, oPerfilPosterior.profileName);
		}
		else
		{
			sTextoInformado = String.format(this.context.getString(R.string.sound_profile_scheduler_will_change_to_on), sHour, oPerfilPosterior.profileName);
		}

		return sTextoInformado;
	}

	/**
	 * Arms the broadcast for the next slot's start. Uses settings as last loaded, but reloads the
	 * calendar, which replaces timeSlots. Returns the same text it logs.
	 */
	public String setAlarm()
	{
		// Establecer la alarma del siguiente tramo
		logger.writeLine("SoloEstablecerAlarma()");

		TimeSlot oTramoSiguiente;
		if (!loadTimeSlots(settings.autoCalendar))
		{
			logger.writeLine("Error reading data: " + lastError);
			SoundProfileHelper.showLongToast(this.context, lastError);
			return "Error reading data: " + lastError;
		}

		oTramoSiguiente = this.getNextSlot();

		// An empty calendar gives no next slot, so no alarm is set.
		if (oTramoSiguiente == null)
		{
			logger.writeLine("oTramoSiguiente==null");
			return "oTramoSiguiente==null";
		}

		// Extraer la fecha de activación a partir del tramo siguiente
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int iDays = this.daysUntil(oTramoSiguiente.day);
		c.add(Calendar.DAY_OF_WEEK, iDays);
		c.set(Calendar.HOUR_OF_DAY, oTramoSiguiente.hour);
		c.set(Calendar.MINUTE, oTramoSiguiente.minute);
		c.set(Calendar.SECOND, 0);

		if (c.getTimeInMillis() < System.currentTimeMillis())
		{
			// La activación ocurrirá la próxima semana
			c.add(Calendar.DATE, 7);
		}

		long nHoraDeActivacion = c.getTimeInMillis();

		// Crear una alarma para esa hora en esa fecha
		Intent oIntent;

		oIntent = new Intent(context, clsRecibidorDePlanificador.class);
		// Añadir un bloque de información para identificar la alarma
		oIntent.putExtra("sDebug", "Desde clsPlanificador.SoloEstablecerAlarma() creado el " + SoundProfileHelper.getCurrentDateTime() + " para activarse el " + SoundProfileHelper.formatDateTime(nHoraDeActivacion));

		PendingIntent oPendingIntentSetAlarma;
		// The fixed request code with FLAG_UPDATE_CURRENT makes repeated calls yield the same
		// PendingIntent; extras do not count toward matching. FLAG_IMMUTABLE is required when
		// targeting Android 12 or later.
		oPendingIntentSetAlarma = PendingIntent.getBroadcast(context, 192837, oIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);


		// Solicitar una recepción al despertar
		if (settings.setAlarmClockMode == false)
		{
			SoundProfileHelper.setExactAlarm(context, nHoraDeActivacion, oPendingIntentSetAlarma);
		}
		else
		{
			SoundProfileHelper.setAlarmClock(context, nHoraDeActivacion, oPendingIntentSetAlarma);
		}
		
		logger.writeLine("Alarma establecida para " + SoundProfileHelper.formatDateTime(nHoraDeActivacion));

		return "Alarma establecida para " + SoundProfileHelper.formatDateTime(nHoraDeActivacion);
	}
}
