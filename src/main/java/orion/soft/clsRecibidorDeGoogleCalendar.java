/*
 * On each broadcast, loads the shared preferences and resets the alarm for a calendar event. The
 * checks run in order: SDK level, app enabled, then no pending timed profile. Only after those
 * pass are previous alarms cancelled. A later stop (calendar off in preferences, profile load
 * failure, or a profile without runAppsFlag) therefore leaves no alarm set. Otherwise the first
 * event that readCompatibleEvents returns gets an alarm.
 */
package orion.soft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class clsRecibidorDeGoogleCalendar extends BroadcastReceiver
{
    public Context context;
    public FileLogger logger;
    public Preferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) 
    {
        this.context = context;
        this.preferences = clsServicio.getPreferences(context);
        this.logger = new FileLogger(context, "GoogleCalendar.txt");
        checkCalendarAlarm();
    }    

    private void checkCalendarAlarm()
    {
        // Below SDK 15 nothing happens at all, and existing alarms are not even cancelled.
        if (this.preferences.sdkVersion < 15)
            return;

        if (this.preferences.appEnabled == false)
        {
            this.logger.writeLine("Aplicación NO habilitada");
            return;
        }
        
        // No tiene sentido leer el calendario si tenemos un perfil temporizado.
        int iProximoPerfil = this.preferences.getNextProfile();            
        // Goes on only when the next profile is zero or negative and not -2147483647. For example,
        // -1 continues, while 3 or -2147483647 returns before cancelAlarms, so earlier alarms
        // survive.
        if (!(iProximoPerfil <= 0 && iProximoPerfil != -2147483647))
        {
            this.logger.writeLine("AndroidCalendar canceled temporarily because current profile has been temporized");
            return;
        }

        this.logger.writeLine("Cancelamos alarmas previas (si es que las había)");
        GoogleCalendarReader reader = new GoogleCalendarReader(context);
        // Cancelling before the calendar checks means that turning the calendar off, in
        // preferences or in the active profile, also removes an alarm set earlier.
        reader.cancelAlarms();

        // Salimos si las preferencias no permiten Android Calendar.
        if (this.preferences.googleCalendar == false) 
        {
            this.logger.writeLine("Las preferencias no permiten Android Calendar");
            return;
        }
        
        // Salimos también si el perfil activo no permite Android Calendar
        int iProfile = this.preferences.getProfileActivated();
        SoundProfile soundProfile = new SoundProfile();
        if (soundProfile.loadProfile(context, iProfile) == false)
        {
            this.logger.writeLine("Error al obtener el perfil activado");            
            return;
        }

        if (soundProfile.runAppsFlag == false)
        {
            this.logger.writeLine("Este perfil no permite Android Calendar");
            return;
        }
        
        // Debemos leer el siguiente evento compatible con SP.
        this.logger.writeLine("Obtener eventos compatibles con SP...");
        // The last argument is a label naming this caller.
        ArrayList<GoogleCalendarReader.CalendarEvent> events = reader.readCompatibleEvents(true, this.preferences.saveCalendarLog, "clsRecibidorDeGoogleCalendar.ComprobarCalendarioDeGoogle()");

        if (!events.isEmpty())
        {
            // Retrieve the first event
            GoogleCalendarReader.CalendarEvent nextEvent = events.get(0);
            this.logger.writeLine("Estableciendo alarma para las " + SoundProfileHelper.formatDateTime(nextEvent.startMillis));
            // Only one alarm is set, for element 0. With an empty list nothing is scheduled, and
            // the alarms cancelled above stay cancelled.
            reader.scheduleAlarm(nextEvent, this.preferences.setAlarmClockMode);
            this.logger.writeLine("Establecida");
        }

    }
}
