/*
 * Watches a content URI for changes and, for each change it accepts, rebuilds the next
 * calendar-driven alarm. onChange logs the change and drops it if another change came less than
 * two seconds earlier. Otherwise it runs applyCalendarProfile, which checks preference and profile
 * conditions in turn, cancels existing alarms, and schedules one alarm for the first compatible
 * event.
 */
package orion.soft;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;

import org.apache.http.impl.bootstrap.rD.DpuanNLjJUFG;

public class CalendarObserver extends ContentObserver {

    public Context context;
    public FileLogger logger;
    public Preferences settings;
    /**
     * Static, so the two-second window is shared by every observer instance; it starts at zero, so
     * the first change after class load is processed.
     */
    public static long lastChangeTime;

    public CalendarObserver(Context context, Handler handler) {
        super(handler);
        this.context = context.getApplicationContext();

        logger = new FileLogger(this.context, "AndroidCalendarODC.txt");
        settings = clsServicio.getPreferences(this.context);

        logger.writeNewLine();
        logger.writeNewLine();
        logger.writeLine("clsObeservadorDeContenidoDeCalendario constructor");
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {

        super.onChange(selfChange, uri);

        logger.writeNewLine();
        logger.writeNewLine();

        logger.writeLine("onChange selfChange=" + selfChange + ", Uri='" + uri + "'");

        // The timestamp is refreshed even when a change is ignored, so a burst keeps being dropped
        // while gaps stay under two seconds. Changes at 0 s, 1.5 s and 3 s are handled, ignored,
        // ignored, because at 3 s the stored time is 1.5 s.
        if (lastChangeTime > System.currentTimeMillis() - 2000) {
            //less than two seconds since the last change
            logger.writeLine("Ignorado por ser un onChange() demasiado pronto");

            lastChangeTime = System.currentTimeMillis();
            return;
        }
        lastChangeTime = System.currentTimeMillis();

        applyCalendarProfile();

    }

    private void applyCalendarProfile() {
        if (!settings.appEnabled) {
            logger.writeLine("aplicación NO habilitada");
            return;
        }

        //no sabemos si esto irá bien, podría ser que estemos en una ventana de temporización
        int iIdMostrarDialogo = settings.getNextProfile();
        // A positive next profile or the value Integer.MIN_VALUE + 1 stops here, before any alarm
        // is cancelled.
        if (iIdMostrarDialogo > 0 || iIdMostrarDialogo == Integer.MIN_VALUE + 1) {
            logger.writeLine("AndroidCalendar canceled temporarily because current profile has been temporized");
            return;
        }

        // Alarms are cancelled before the calendar and profile checks below, so if any of them
        // fails no calendar alarm is left set.
        GoogleCalendarReader googleCalendarReader = new GoogleCalendarReader(context);

        //cancelamos las alarmas
        googleCalendarReader.cancelAlarms();

        if (!settings.googleCalendar) {
            logger.writeLine("Las preferencias no permiten Android Calendar");
            return;
        }

        int iIdProfile = settings.getProfileActivated();
        SoundProfile softProfileActivated = new SoundProfile();
        if (!softProfileActivated.loadProfile(context, iIdProfile)) {
            logger.writeLine("Error al obtener el perfil activado");

            return;
        }

        if (!softProfileActivated.runAppsFlag) {
            logger.writeLine("Este perfil no permite Android Calendar");
            return;
        }

        logger.writeLine("Obtener eventos compatibles con SP...");

        //y damos de nuevo las necesarias
        ArrayList eventosCompatibles = googleCalendarReader.readCompatibleEvents(true, settings.saveCalendarLog, DpuanNLjJUFG.QCW);

        if (!eventosCompatibles.isEmpty()) {
            // Only the first event gets an alarm, and the raw list must hold CalendarEvent objects
            // for this cast.
            GoogleCalendarReader.CalendarEvent evento = (GoogleCalendarReader.CalendarEvent) eventosCompatibles.get(0);

            googleCalendarReader.scheduleAlarm(evento, settings.setAlarmClockMode);

            logger.writeLine("Establecida");
        }

    }


}
