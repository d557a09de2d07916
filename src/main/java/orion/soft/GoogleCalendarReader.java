/*
 * Reads upcoming Android calendar instances, turns usable ones into CalendarEvent records, and
 * sets or clears the alarm that fires clsRecibidorDeAlarmaCalendarioGoogle. readCompatibleEvents
 * queries the next five days and passes each row to buildEventInfo. It returns the accepted events
 * in start order, and a caller can hand one of them to scheduleAlarm. An event is accepted when
 * its title or description carries a profile marker. It is also accepted when the preferences ask
 * to respect availability and the event is busy. cancelAlarms and scheduleAlarm share one request
 * code, so both act on the same pending alarm.
 */
package orion.soft;

import F1.jHdY.eoIxeI;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.oOz.qNIxaORqQFPSDR;

import androidx.navigation.fragment.sME.cyTrWPy;

import java.util.ArrayList;

import k0.kqg.WvkcAQRGJl;

import org.apache.http.concurrent.messages.ConcurrentMessages;

public class GoogleCalendarReader {

    public Context context;
    public FileLogger logger;

    public GoogleCalendarReader(Context context)
    {
        this.context = context;
        logger = new FileLogger(context,"GoogleCalendar.txt");
    }

    /**
     * token holds the whole marker text and stays null on the busy-availability path.
     * availabilityOverride marks events taken through that busy path rather than through a marker.
     */
    class CalendarEvent {
        public String token;
        public String title;
        public String description;
        public String profileName;
        public String nextProfileName;
        public long startMillis;
        public long endMillis;
        public long eventId;
        public boolean availabilityOverride = false;

        public CalendarEvent() {

        }
    }
    /**
     * Any value other than the three known constants yields a log label that carries the raw
     * number.
     */
    private String availabilityToString(long availability)
    {
        if (availability == CalendarContract.Instances.AVAILABILITY_BUSY)
            return "Busy";
        if (availability == CalendarContract.Instances.AVAILABILITY_FREE)
            return "Free";
        if (availability == CalendarContract.Instances.AVAILABILITY_TENTATIVE)
            return eoIxeI.HwIblXIVOSzSfqO;

        return "Unknown availability " + availability + "???";
    }
    /**
     * Returns null when the row is not usable. The busy check runs first, so with
     * respectCalendarAvailability on, a busy event is taken even without a marker, and any marker
     * in it is ignored.
     */
    private CalendarEvent buildEventInfo(int calendarId, String eventTitle, String eventDescription, long eventStartMillis, long eventEndMillis, long eventId, long eventAvailability )
    {
        CalendarEvent ev = new CalendarEvent();

        Preferences settings = clsServicio.getPreferences(context);

        if ( settings.respectCalendarAvailability == true
            && eventAvailability == CalendarContract.Instances.AVAILABILITY_BUSY )
        {
            logger.writeLine("Modo bTenerEnCuentaCalendarAvailability");

            ev.availabilityOverride = true;
            ev.title = eventTitle;
            ev.description = eventDescription;

            if ( ev.description == null )
                ev.description = "";

            // On the busy path the profile is whatever busyEventProfile loads to, or an empty
            // string if it does not load.
            ev.profileName = getCalendarProfileName();

            // With an active scheduler, its calendarName becomes the follow-on name. With none,
            // the follow-on name is empty.
            if ( settings.autoCalendar != 0 )
            {
                logger.writeLine("tiene un planificador activo, el perfil posterior será el planificador");
                Scheduler planificador = new Scheduler(context);

                if ( planificador.loadTimeSlots(settings.autoCalendar) == true )
                {
                    ev.nextProfileName = planificador.calendarName;
                    logger.writeLine(  "Planificador: " + planificador.calendarName);
                }
            }
            else
            {
                ev.nextProfileName = "";
            }

            ev.startMillis = eventStartMillis;
            ev.endMillis = eventEndMillis;
            ev.eventId = eventId;

            return ev;
        }

        final String alltext = eventTitle + " " + eventDescription;

        // The search runs on a lowercased copy so the marker matches in any case. The indices are
        // then applied to the original text, which keeps the profile name's case. Example: the
        // title "Gym *SP:Silent:Normal*" gives i = 4.
        int i = alltext.toLowerCase().indexOf("*sp:");

        if ( i == -1 )
        {
            i = alltext.toLowerCase().indexOf(WvkcAQRGJl.XzVevRGXnl);

        }

        if ( i == -1 )
        {
            return null;
        }

        // The marker ends at the next "*" after the four-character prefix, or failing that at the
        // next ">". In the example, j = 21. The same i + 4 offset is used whichever prefix
        // matched.
        int j = alltext.indexOf("*", i + 4);

        if ( j == -1 )
        {
            j = alltext.indexOf(">", i + 4);
        }

        if ( j == -1 )
        {
            return null;
        }

        // The token includes both delimiters, e.g. "*SP:Silent:Normal*".
        ev.token = alltext.substring(i,j + 1);

        String profileText = alltext.substring( i + 4, j).trim();

        // An empty name, or one over 50 characters after trimming, rejects the event.
        if ( profileText.length() == 0 || profileText.length() > 50)
        {
            return null;
        }

        String profileName = profileText;

        String nextName = "";
        {
            // Only the first ":" splits. "Silent:Normal" gives profile "Silent" and next "Normal",
            // and "A:B:C" gives "A" and "B:C". With no colon, the next name stays empty.
            i = profileName.indexOf(":");
            if ( i != -1 )
            {
                nextName = profileName.substring(i + 1);
                profileName = profileName.substring(0, i);
            }
        }
        ev.title = eventTitle;
        ev.description = eventDescription;

        if ( ev.description == null )
            ev.description = "";

        ev.profileName = profileName;
        ev.nextProfileName = nextName;
        ev.startMillis = eventStartMillis;
        ev.endMillis = eventEndMillis;
        ev.eventId = eventId;

        return ev;
    }
    private String getCalendarProfileName()
    {
        SoundProfile profile = new SoundProfile();
        Preferences settings = clsServicio.getPreferences(context);
        if (profile.loadProfile(context,settings.busyEventProfile) )
        {
            return profile.profileName;
        }

        return "";
    }
    /**
     * The intent matches scheduleAlarm's (same receiver, request code 192837). PendingIntent
     * matching ignores extras, so this cancels whatever alarm scheduleAlarm last set.
     */
    public void cancelAlarms()
    {
        logger.writeLine("Cancelando alarmas de clsRecibidorDeAlarmaCalendarioGoogle");

        // Removemos cualquier alarma previa
        Intent intent = new Intent(context, clsRecibidorDeAlarmaCalendarioGoogle.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 192837, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(pendingIntent);
    }
    /**
     * Sets an exact alarm at the event start and passes the profile, the follow-on profile and the
     * end time as extras. The request code is fixed and FLAG_UPDATE_CURRENT is set, so each call
     * replaces the previous pending alarm and its extras.
     */
    public void scheduleAlarm( CalendarEvent calendarEvent, boolean bTipoNuevo)
    {
        logger.writeLine("Estableciendo alarma para las " + SoundProfileHelper.formatDateTime(calendarEvent.startMillis));

        Intent intent = new Intent(context, clsRecibidorDeAlarmaCalendarioGoogle.class);
        intent.putExtra("sPerfilOScheduler", calendarEvent.profileName);
        intent.putExtra("sPerfilOSchedulerPosterior", calendarEvent.nextProfileName);
        intent.putExtra("lMomentoFinal", calendarEvent.endMillis);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 192837, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        SoundProfileHelper.setExactAlarm(context,calendarEvent.startMillis, pendingIntent);
    }
    /**
     * Returns an empty list when permission is missing, the query gives no cursor, or no rows
     * match. bGetFirstOnly stops at the first accepted event, which is the earliest because of the
     * ascending sort. bEsModoTesteo adds the full row text to the log for ignored rows.
     */
    ArrayList readCompatibleEvents(boolean bGetFirstOnly, boolean bEsModoTesteo, String callingProcs)
    {
        ArrayList<CalendarEvent> ret = new ArrayList<CalendarEvent>();

        // This local logger shadows the field, so the method writes to its own log file.
        FileLogger logger = new FileLogger(context, cyTrWPy.pkOfihkCcSbgk);

        logger.writeNewLine();
        logger.writeLine("**********************************************************************");
        logger.writeLine("Leyendo Calendario desde " + callingProcs + " (bObtenerSoloElPrimero=" + bGetFirstOnly + ")");

        if ( !PermissionHelper.hasReadCalendarPermission(context) )
        {
            logger.writeLine("No tiene permiso Android Calendar");
            return ret;
        }

        // Columns are read by position below: 0 calendar id, 1 title, 2 description, 3 begin, 4
        // end, 6 event id, 7 calendar name, 8 availability. Reordering this array changes what
        // each getX(n) returns.
        String[] projection =
                new String[]{
                        CalendarContract.Instances.CALENDAR_ID,
                        CalendarContract.Instances.TITLE,
                        ConcurrentMessages.descriptionKey,
                        CalendarContract.Instances.BEGIN,
                        qNIxaORqQFPSDR.uYpikGCNK,
                        CalendarContract.Instances.EVENT_LOCATION,
                        CalendarContract.Instances.EVENT_ID,
                        CalendarContract.Instances.CALENDAR_DISPLAY_NAME,
                        CalendarContract.Instances.AVAILABILITY
        };


        // The window covers instances that begin from now up to now + 5 × 86,400,000 ms.
        long now = System.currentTimeMillis();
        long startMoment = now;
        // Events starting within the next five days
        long endMoment = now + (5 * AlarmManager.INTERVAL_DAY);

        String selection =
                CalendarContract.Instances.BEGIN + " >= " + startMoment + " and " +
                CalendarContract.Instances.BEGIN + " <= " + endMoment + " and " +
                CalendarContract.Instances.VISIBLE + " = 1";

        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();

        // The Instances URI needs a begin and end range in its path. Using the widest longs leaves
        // all time filtering to the selection.
        ContentUris.appendId(builder, Long.MIN_VALUE);
        ContentUris.appendId(builder, Long.MAX_VALUE);

        Uri uri = builder.build();

        Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, CalendarContract.Instances.BEGIN + " ASC");

        if ( cursor == null )
        {
            logger.writeLine("cursor == null" );
            return ret;
        }
        else if ( cursor.getCount() == 0  )
        {
            logger.writeLine("No data"  );
            cursor.close();
            return ret;
        }
        else
        {

            cursor.moveToFirst();

            // The loop ends when moveToNext fails, or after the first accepted event when
            // bGetFirstOnly is set. Either way, the cursor is closed below.
            for ( ; ; )
            {
                String text = "Calendar: " + cursor.getInt(0) + " '" + cursor.getString(7) + "'" + "\n" +
                                "Title: " + cursor.getString(1) + "\n" +
                                "Description: " + cursor.getString(2) + "\n" +
                                SoundProfileHelper.formatDateTime(cursor.getLong(3)) + " >> " + SoundProfileHelper.formatDateTime(cursor.getLong(4)) + "\n" +
                                "Availability:" + availabilityToString(cursor.getLong(8)) + "\n";

                CalendarEvent ev = buildEventInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getLong(4), cursor.getLong(6), cursor.getLong(8));

                if ( ev == null )
                {
                    if ( bEsModoTesteo == true )
                        logger.writeLine("ignored (Calendar #" + cursor.getInt(0) + " '" + cursor.getString(7) + "'):\n" + text);
                    else
                        logger.writeLine("ignored (Calendar #" + cursor.getInt(0) + " '" + cursor.getString(7) + "')");
                }
                else
                {
                    text += "sToken: " + ev.token;

                    logger.writeLine(text + "\nlMomentoInicial: " + SoundProfileHelper.formatDateTime( ev.startMillis) + "\n" );

                    ret.add(ev);

                    if ( bGetFirstOnly == true )
                        break;
                }

                if ( cursor.moveToNext() == false )
                    break;
            }

            cursor.close();

        }

        logger.writeLine("fin de ObtenerEventosCompatiblesSP" );
        logger.writeLine("**********************************************************************" );
        logger.writeNewLine();

        return ret;
    }
}
