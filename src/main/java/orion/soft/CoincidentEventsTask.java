/*
 * Rebuilds, on the UI thread, the coincident-events category of the calendar screen and sets which
 * related preferences are visible. It reads the Google Calendar switch first and stops early when
 * the switch is off or the read-calendar permission is missing. Otherwise it turns each event
 * returned by GoogleCalendarReader.readCompatibleEvents into a clickable Preference with an HTML
 * summary. It then schedules an alarm for the first event and, when the thread asks for it, shows
 * a snackbar.
 */
package orion.soft;

import android.text.Html;

import androidx.preference.Preference;

import java.util.ArrayList;

import k0.kqg.WvkcAQRGJl;

import org.apache.http.conn.socket.resources.SocketStrings;

import B.hrLa.kXRCSZtt;

class CoincidentEventsTask implements Runnable
{
    /**
     * Supplies the fragment, the category to fill and the showMessage flag;
     * AlarmPreferenceClickListener reaches the fragment through this field too.
     */
    final CoincidentEventsThread thread;
    
    CoincidentEventsTask(CoincidentEventsThread thread)
    {
        this.thread = thread;
    }
    
    @Override
    public void run()
    {
        // Cleared first so each run replaces the earlier entries instead of appending to them;
        // after every early return the category stays empty.
        thread.divider.removeAll();
        
        boolean useGoogleCalendar = thread.calendar.googleCalendarSwitch.isChecked();
        
        thread.calendar.logger.writeLine(SocketStrings.googleCalendarFlagPrefix + useGoogleCalendar);
        
        // With Google Calendar off, the refresh, availability and busy-profile preferences are
        // hidden and no events are read.
        if (!useGoogleCalendar)
        {
            thread.divider.setSummary("");
            thread.calendar.refreshPreference.setVisible(false);
            thread.calendar.availabilitySwitch.setVisible(false);
            thread.calendar.busyPreference.setVisible(false);
            return;
        }
        
        thread.calendar.refreshPreference.setVisible(true);
        thread.calendar.availabilitySwitch.setVisible(true);
        
        // The busy-profile picker is shown only while the availability switch is on.
        if (thread.calendar.availabilitySwitch.isChecked())
            thread.calendar.busyPreference.setVisible(true);
        else
            thread.calendar.busyPreference.setVisible(false);
        
        // Without permission the dialog asks for it; a grant reaches onCalendarPermissionResult,
        // whose setupPreferences starts a new refresh.
        if (!PermissionHelper.hasReadCalendarPermission(thread.calendar.getActivity()))
        {
            thread.calendar.showCalendarPermissionDialog();
            thread.divider.setSummary("");
            
            return;
        }
        
        GoogleCalendarReader eventReader = new GoogleCalendarReader(thread.calendar.getActivity());
        ArrayList<GoogleCalendarReader.CalendarEvent> events;
        events = eventReader.readCompatibleEvents(false, thread.calendar.settings.saveCalendarLog, "fragAndroidCalendar.MostrarEventosCoincientes()");
        
        // Empty result: the summary shows the no-events text, and the snackbar appears only when
        // showMessage is set, as it is for the refresh button.
        if (events.isEmpty())
        {
            thread.calendar.logger.writeLine("No hay");
            thread.divider.setSummary(thread.calendar.getString(R.string.no_coincident_events));
            
            if (thread.showMessage)
                SoundProfileHelper.showSnackbar(thread.calendar.rootView, thread.calendar.getString(R.string.no_coincident_events));
            
            return;
        }
        
        thread.divider.setSummary(thread.calendar.getString(R.string.hay_eventos_coincidentes));
        
        for (GoogleCalendarReader.CalendarEvent event : events)
        {
            // The summary is HTML for Html.fromHtml: bold title, then the description when
            // non-empty, a flagged line when profileName matches neither a sound profile nor a
            // calendar, and then the date range.
            String desc = new String();
            
            desc += "<b>" + event.title + "</b><br>";
            if (!event.description.isEmpty())
                desc += event.description + "<br>";
            
            if (!thread.calendar.isCalendarInstalled(event.profileName))
                desc += kXRCSZtt.KYbAX + thread.calendar.getString(2131886633) + ": " + event.profileName + "</span></b><br>";
            
            desc += SoundProfileHelper.formatDateTimeRange(event.startMillis, " >> ", event.endMillis);
            
            // When availabilityOverride is set, the profile name is added once more: in the
            // flagged form when isCalendarInstalled fails, otherwise in plain bold.
            if (event.availabilityOverride)
            {
                if (!thread.calendar.isCalendarInstalled(event.profileName))
                    desc += WvkcAQRGJl.cgBDmEkR + thread.calendar.getString(2131887090) + ": " + event.profileName + "</span></b><br>";
                else
                    desc += "<br><b>" + thread.calendar.getString(2131887090) + ": " + event.profileName + "</b><br>";
            }
            
            Preference evento = new Preference(thread.calendar.getContext());
            evento.setSummary(Html.fromHtml(desc));
            // The id is stored as the key so that AlarmPreferenceClickListener can parse it back
            // on click.
            evento.setKey("" + event.eventId);
            evento.setOnPreferenceClickListener(new AlarmPreferenceClickListener(this));
            
            thread.divider.addPreference(evento);
        }
        
        thread.calendar.logger.writeLine("Estableciendo alarma para el evento mÃ¡s prÃ³ximo");
        // Only the first event in the returned list gets an alarm; the list cannot be empty here
        // because of the check above.
        eventReader.scheduleAlarm(events.get(0), thread.calendar.settings.setAlarmClockMode);
        thread.calendar.logger.writeLine("Establecida");
        
        if (thread.showMessage)
            SoundProfileHelper.showSnackbar(thread.calendar.rootView, thread.calendar.getString(R.string.proximo_evento_cargado));
    }
}
