/*
 * Robolectric tests drive the weekly scheduler, calendar-event switching, tasks and events, and
 * place editing through the app's own screens, receivers and services, then check the database,
 * the activated profile, the ringer mode and the scheduled alarms. setUp empties the shared job
 * queue and reuses StartUpTest's setup, so each test starts from that host's fresh app. A typical
 * test seeds tables with sql(), opens a screen or activates a profile, fires an alarm or
 * broadcast, and calls runWork to handle the enqueued intents synchronously before asserting.
 * HostCalendarProvider answers calendar queries from an in-memory SQLite table that the calendar
 * tests fill.
 */
package orion.soft;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.android.controller.ActivityController;

/** Jobs 6 to 9: the weekly scheduler, Android calendar events, tasks and events, and places. */
@RunWith(RobolectricTestRunner.class)
public class SchedulerTasksPlacesJobsTest {
    /**
     * Gives the app through its setUp, and the rows(), idle, screen and card helpers these tests
     * call.
     */
    StartUpTest host = new StartUpTest();
    Application app;
    /**
     * Read after each activation, since a profile's effect on the ringer mode is what proves it
     * was applied.
     */
    AudioManager audio;
    /**
     * Shadowed to find the app's scheduled alarms by receiver and to fire them by hand.
     */
    AlarmManager alarms;

    /** The host's part, not app code: the phone's calendar provider, with the instances its queries select from. */
    public static class HostCalendarProvider extends ContentProvider {
        /**
         * In-memory database created in onCreate; it lives only as long as the provider instance.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Columns carry the calendar contract's names, so projections and selections that use
            // those names resolve here; event_id is the primary key, so each insert gets a new id.
            db.execSQL("CREATE TABLE Instances (calendar_id INTEGER, title TEXT, description TEXT, begin INTEGER, end INTEGER,"
                    + " eventLocation TEXT, event_id INTEGER PRIMARY KEY, calendar_displayName TEXT, availability INTEGER, visible INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored: every query reads the one Instances table, without grouping.
            return db.query("Instances", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes to Instances whatever the URI, so an insert on the Events URI is visible to
            // instance queries; insert gives -1 if the row is rejected.
            long id = db.insert("Instances", null, values);
            // Notifies observers of the inserted URI, as the app's calendar observer counts on.
            getContext().getContentResolver().notifyChange(uri, null);
            // The returned URI ends with the new row id, or with -1 after a failed insert.
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public String getType(Uri uri) { return null; }
    }

    @Before
    public void setUp() {
        // The queue is static and outlives each test, so leftovers from an earlier test would
        // otherwise be run by this test's runWork.
        HostJobScheduler.work.clear();
        host.setUp();
        app = host.app;
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** Idles until the condition holds; fails when it does not within the time given. */
    static void await(BooleanSupplier done, long millis) throws InterruptedException {
        // The condition is checked before any idling, so one that already holds returns at once; t
        // counts idled time in 100 ms steps, e.g. millis 3000 allows 30 rounds and fails when t
        // reaches 3000.
        for (long t = 0; !done.getAsBoolean(); t += 100) {
            assertTrue("still waiting after " + millis + " ms", t < millis);
            StartUpTest.idle(100);
        }
    }

    /** Runs the enqueued work through each service's own onHandleWork, as its job does. */
    static void runWork() throws Exception {
        // Idles first so receivers and handlers already posted get to enqueue their work before
        // the queue is read.
        StartUpTest.idle(100);
        // Re-checks on every round because handling one intent may enqueue more; intents run
        // oldest first, since index 0 is removed.
        while (!HostJobScheduler.work.isEmpty()) {
            Intent intent = HostJobScheduler.work.remove(0);
            // The service class comes from the intent's component; create() runs its onCreate
            // before the work is handed over.
            Object service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class), intent).create().get();
            // Called by reflection on the test thread, so the work finishes before runWork returns
            // instead of waiting on a job.
            ReflectionHelpers.callInstanceMethod(service, "onHandleWork", ClassParameter.from(Intent.class, intent));
        }
    }


    /** Opens a drawer destination of the main screen and gives its fragment. */
    static <T extends Fragment> T open(actMenuInicio main, int item) throws InterruptedException {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // A second of idling lets the navigation transaction finish, so the primary fragment is
        // the new destination.
        StartUpTest.idle(1000);
        Fragment navHost = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The cast is unchecked: a destination of another type fails with ClassCastException where
        // the caller assigns it.
        return (T) navHost.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Taps the item at this position of the list dialog on screen. */
    static void pick(int position) throws InterruptedException {
        // The latest dialog must be an androidx AlertDialog built with a list, or the cast fails.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // A fresh row view is built for the click, and the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        StartUpTest.idle(200);
    }

    /** Waits for the end of a profile's activation on another thread, which the app broadcasts. */
    void awaitActivation() throws InterruptedException {
        // Up to 8 s, as the activation finishes on another thread.
        await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> "SoundProfile.PerfilActivado".equals(sent.getAction())), 8000);
        // Cleared so a later wait does not match this same broadcast.
        shadowOf(app).clearBroadcastIntents();
    }

    /**
     * Clicks the first card whose tagged profile has this id; with no such card nothing is clicked
     * and the wait fails after 8 s.
     */
    void tapProfile(actMenuInicio main, int id) throws InterruptedException {
        List<View> cards = new ArrayList<>();
        StartUpTest.collectCards(main.getWindow().getDecorView(), cards);
        for (View card : cards) if (((SoundProfile) card.getTag()).profileId == id) { card.performClick(); break; }
        awaitActivation();
    }

    /** Activates a profile as a tap on its card does, some time ago (tasks wait 2 s after an activation). */
    void activatedAWhileAgo(int id) {
        // Access is granted first so the activation can change the ringer.
        StartUpTest.grantSystemAccess(app);
        SoundProfile profile = new SoundProfile();
        assertTrue(profile.loadProfile(app, id));
        // On failure the profile's own error message is the assertion message.
        assertTrue(profile.errorMessage, profile.activateProfileSync(app, clsServicio.getPreferences(app), "", false, false, -1L, null, false, true, 3, false, null, true));
        // Moves the stored activation time back 60 s, so the wait after an activation has already
        // passed.
        sql("UPDATE tbPreferencias SET lMilisegundoActivacion=lMilisegundoActivacion-60000");
        // Cleared so a later awaitActivation waits for a new activation and not this one.
        shadowOf(app).clearBroadcastIntents();
    }

    /**
     * Each statement must succeed, failing with the database's message; a failure throws before
     * closeDatabase runs.
     */
    void sql(String... statements) {
        WidgetDatabase db = new WidgetDatabase(app);
        for (String statement : statements) assertTrue(db.getErrorMessage(), db.execSql(statement));
        db.closeDatabase();
    }

    /**
     * Matches on the class named in each alarm's PendingIntent, returning the first one found, or
     * null when no alarm targets the receiver.
     */
    ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) return alarm;
        return null;
    }

    /**
     * Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7: Wednesday (4) gives 3 and Sunday
     * (1) gives 7.
     */
    static int today() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    /**
     * Indexed by today(), so index 0 is never used; the names form preference keys such as
     * "AnadirIntervalo_Lunes".
     */
    static final String[] DAYS = {"", "Lunes", "Martes", "Miercoles", "Jueves", "Viernes", "Sabado", "Domingo"};

    // Job 6: the weekly scheduler

    @Test
    public void aSlotAddedInTheSchedulerActivatesItsProfileAndItsAlarmReappliesIt() throws Exception {
        actMenuInicio main = StartUpTest.mainScreen(app);
        fragPlanificador scheduler = open(main, R.id.nav_scheduler);
        // Turns the scheduler on before choosing which scheduler to edit.
        scheduler.swPlanificador.performClick();
        scheduler.lstListaDePlanificadores.performClick();
        StartUpTest.idle(200);
        // The first scheduler of the list dialog.
        pick(0);
        ((Preference) scheduler.findPreference("AnadirIntervalo_" + DAYS[today()])).performClick();
        // The slot editor that the add-slot preference starts for a result.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        actPlanificadorAnadir slot = Robolectric.buildActivity(actPlanificadorAnadir.class, request.intent).setup().get();
        // A slot at 00:00 today has already begun, so saving activates its profile at once.
        slot.timePicker.setCurrentHour(0);
        slot.timePicker.setCurrentMinute(0);
        slot.selectProfile(3);
        slot.saveButton.performClick();
        // Hands the editor's result back to the main screen, as returning from it would.
        shadowOf(main).receiveResult(request.intent, shadowOf(slot).getResultCode(), shadowOf(slot).getResultIntent());
        // Saving the scheduler applies the current slot, which the wait below observes.
        shadowOf(main).clickMenuItem(R.id.OPT_GuardarPlanificador);
        awaitActivation();

        // A slot is stored as the day digit followed by HHMM: on Tuesday (2) the 00:00 slot is
        // 20000.
        assertEquals(1, host.rows("SELECT * FROM tbCalendario WHERE iCalendario=1 AND iTramo=" + today() + "0000 AND iPerfil=3"));
        assertEquals(3, new Preferences(app).getProfileActivated());
        // the only slot comes again in a week
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.add(Calendar.DATE, 7);
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(clsRecibidorDePlanificador.class);
        assertEquals(next.getTimeInMillis(), alarm.triggerAtTime, 1000);

        // Set to normal first, so a silent ringer after the alarm shows the slot was applied
        // again.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        shadowOf(alarms).fireAlarm(alarm);
        // The receiver only enqueues work, so the work is run before checking.
        runWork();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void withoutTheSchedulerSubscriptionAFourthSlotInADayAsksForIt() throws Exception {
        int day = today();
        // Three slots today at 08:00, 14:00 and 20:00, e.g. 30800, 31400 and 32000 on a Wednesday.
        sql("UPDATE tbPreferencias SET iCalendarioAutomatico=1, iUltimoPlanificadorEnUso=1",
                "INSERT INTO tbCalendario (iCalendario, iTramo, iPerfil) VALUES (1, " + day + "0800, 1), (1, " + day + "1400, 2), (1, " + day + "2000, 3)");
        actMenuInicio main = StartUpTest.mainScreen(app);
        fragPlanificador scheduler = open(main, R.id.nav_scheduler);
        assertEquals(3, ((PreferenceGroup) scheduler.findPreference("ListadoDeIntervalos_" + DAYS[day])).getPreferenceCount());
        ((Preference) scheduler.findPreference("AnadirIntervalo_" + DAYS[day])).performClick();
        // No slot editor starts: a dialog asks for the subscription instead.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartUpTest.idle(100);
        // Accepting the dialog opens the screen offering this one subscription.
        Intent offer = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(actMostrarSubscripcionConcreta.class.getName(), offer.getComponent().getClassName());
        assertEquals("sp_scheduler_year_01", offer.getStringExtra("sSubscripcion"));
    }

    @Test
    public void aSlotReachedWhileAProfileIsTimedKeepsItAndArmsTheNextSlot() throws Exception {
        // One slot today at 00:00, already reached.
        sql("UPDATE tbPreferencias SET iCalendarioAutomatico=1, iUltimoPlanificadorEnUso=1",
                "INSERT INTO tbCalendario (iCalendario, iTramo, iPerfil) VALUES (1, " + today() + "0000, 3)");
        StartUpTest.grantSystemAccess(app);
        SoundProfile normal = new SoundProfile(), after = new SoundProfile();
        normal.loadProfile(app, 1);
        after.loadProfile(app, 2);
        // profile 1 for an hour, then profile 2, as the timed-activation screen asks
        assertTrue(normal.activateProfileSync(app, clsServicio.getPreferences(app), "", false, false, System.currentTimeMillis() + 3_600_000, after, false, true, 3, false, null, true));
        // No scheduler alarm is armed while the timed profile holds.
        assertNull(alarmFor(clsRecibidorDePlanificador.class));

        // Delivered as the scheduler's alarm would deliver it.
        app.sendBroadcast(new Intent(app, clsRecibidorDePlanificador.class));
        runWork();
        // The timed profile 1 stays, the ringer is untouched and the next slot's alarm is armed.
        assertEquals(1, new Preferences(app).getProfileActivated());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertNotNull(alarmFor(clsRecibidorDePlanificador.class));
    }

    // Job 7: Android calendar events

    static ContentValues event(String title, long begin, long end) {
        // Only the columns the event needs: calendar 1, visible and busy; description and location
        // stay null.
        ContentValues values = new ContentValues();
        values.put("calendar_id", 1);
        values.put("title", title);
        values.put("begin", begin);
        values.put("end", end);
        values.put("visible", 1);
        values.put("availability", CalendarContract.Events.AVAILABILITY_BUSY);
        return values;
    }

    @Test
    public void aTaggedCalendarEventSwitchesToItsProfileUntilItEnds() throws Exception {
        // Registered under the calendar authority, so the app's resolver calls reach this
        // provider.
        Robolectric.setupContentProvider(HostCalendarProvider.class, CalendarContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        // The event starts in 10 minutes and lasts an hour.
        long start = System.currentTimeMillis() + 600_000, end = start + 3_600_000;
        // The title holds the marker naming profile 3.
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event("Meeting *sp:" + SoundProfile.getProfileName(app, 3) + "*", start, end));
        sql("UPDATE tbSubscripciones SET bSubscripcionCalendarioDeGoogle=1");  // bought, in this test alone
        actMenuInicio main = StartUpTest.mainScreen(app);
        fragAndroidCalendar calendar = open(main, R.id.nav_google_calendar);
        // Turns calendar switching on; the setting is stored when the screen is left.
        calendar.googleCalendarSwitch.performClick();
        open(main, R.id.fragMostrarPerfiles);
        assertTrue(new Preferences(app).googleCalendar);
        // The observer count after the first visit, compared after a second visit to show none is
        // added.
        int observers = shadowOf(app.getContentResolver()).getContentObservers(CalendarContract.Events.CONTENT_URI).size();
        open(main, R.id.nav_google_calendar);
        open(main, R.id.fragMostrarPerfiles);  // leaving the screen again keeps one observer of its own
        assertEquals(observers, shadowOf(app.getContentResolver()).getContentObservers(CalendarContract.Events.CONTENT_URI).size());

        // Profile 1 becomes the one to return to when the event ends.
        tapProfile(main, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(clsRecibidorDeAlarmaCalendarioGoogle.class);
        // The calendar alarm is set for the exact start of the event.
        assertEquals(start, alarm.triggerAtTime);
        shadowOf(alarms).fireAlarm(alarm);
        awaitActivation();

        assertEquals(3, new Preferences(app).getProfileActivated());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // At the event's end a plain alarm brings back the profile active before it.
        assertEquals(end, alarmFor(clsRecibidorDeAlarma.class).triggerAtTime);  // then back to profile 1
        assertEquals(1, new Preferences(app).getNextProfile());
    }

    @Test
    public void aProfileExcludedInTheSchedulerIsNotSwitchedByCalendarEvents() throws Exception {
        Robolectric.setupContentProvider(HostCalendarProvider.class, CalendarContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        long start = System.currentTimeMillis() + 600_000;
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event("*sp:" + SoundProfile.getProfileName(app, 3) + "*", start, start + 600_000));
        // Calendar switching is bought and on, so only the exclusion decides.
        sql("UPDATE tbSubscripciones SET bSubscripcionCalendarioDeGoogle=1", "UPDATE tbPreferencias SET bGoogleCalendar=1");
        actMenuInicio main = StartUpTest.mainScreen(app);
        fragPlanificador scheduler = open(main, R.id.nav_scheduler);
        ((Preference) scheduler.findPreference("PerfilesExcluidos")).performClick();
        StartUpTest.idle(500);
        // The excluded-profiles screen opens in a navigation host nested in the main one.
        Fragment excluded = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().findFragmentById(R.id.nav_host_fragment);
        assertTrue(excluded instanceof ExcludedProfilesFragment);
        ((SwitchPreferenceCompat) ((ExcludedProfilesFragment) excluded).findPreference("1")).performClick();
        shadowOf(main).clickMenuItem(R.id.guardar);
        // Saving stores the exclusion in profile 1's row.
        assertEquals(1, host.rows("SELECT * FROM tbPerfiles WHERE iPerfil=1 AND bPermitirCalendario=0"));

        // With excluded profile 1 active no calendar alarm is armed; with profile 2 the upcoming
        // event arms one.
        activatedAWhileAgo(1);
        assertNull(alarmFor(clsRecibidorDeAlarmaCalendarioGoogle.class));
        activatedAWhileAgo(2);
        assertNotNull(alarmFor(clsRecibidorDeAlarmaCalendarioGoogle.class));
    }

    // Job 8: tasks and events

    @Test
    public void aTaskMadeInTheEditorSwitchesToItsProfileWhenTheHeadsetIsPlugged() throws Exception {
        // Without this row the tasks screen does not run tasks.
        sql("UPDATE tbSubscripciones SET bSubscripcionTareasYEventos=1");  // bought, in this test alone
        actMenuInicio main = StartUpTest.mainScreen(app);
        // The services must be running for the task switch to take effect.
        StartUpTest.startServices(app);
        fragTareasYEventos tasks = open(main, R.id.nav_tasks_events);
        tasks.tasksEventsSwitch.performClick();
        // Starts the task editor for a result.
        tasks.addTaskPreference.performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        actEditarTarea editor = Robolectric.buildActivity(actEditarTarea.class, request.intent).setup().get();
        StartUpTest.idle(200);
        ((EditText) editor.findViewById(R.id.task_page_name)).setText("Headphones");
        // The condition page follows the name page.
        editor.nextTabButton.performClick();
        StartUpTest.idle(200);
        editor.findViewById(R.id.task_page_add).performClick();
        pick(3);  // headset
        pick(0);  // connected
        // The condition list shows the chosen headset condition as its first entry.
        assertEquals(app.getString(R.string.message_headset_is_on_then),
                ((ListView) editor.findViewById(R.id.task_page_list)).getAdapter().getItem(0).toString());
        // Steps over pages 3 and 4 to the action page.
        for (int page = 3; page <= 4; page++) { editor.nextTabButton.performClick(); StartUpTest.idle(200); }
        // The action page is found by its "f3" tag.
        TaskReminderFragment action = (TaskReminderFragment) editor.getSupportFragmentManager().findFragmentByTag("f3");
        action.actionItemClickListener.onItemClick(null, null, 0, 0);  // a profile, from the action list
        // Picks profile 3 by its position in the app list, not by a fixed index.
        for (int i = 0; i < action.appList.size(); i++)
            if (((SoundProfile) action.appList.get(i)).profileId == 3) action.appItemClickListener.onItemClick(null, null, i, i);
        // Steps over pages 5 and 6 to the page with Save.
        for (int page = 5; page <= 6; page++) { editor.nextTabButton.performClick(); StartUpTest.idle(200); }
        editor.findViewById(R.id.task_page_save).performClick();
        StartUpTest.idle(100);
        assertTrue(editor.isFinishing());

        // Feeding the result back lets the tasks screen store the task.
        shadowOf(main).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Stored as event 4, connected state 1, activating profile 3.
        assertEquals(1, host.rows("SELECT * FROM tbEstadoTarea WHERE sDescripcion='Headphones' AND iEvento=4 AND iEstadoOnOff=1 AND iPerfil=3"));
        open(main, R.id.fragMostrarPerfiles);  // leaving the screen stores its switch
        // Profile 1 is active first, so switching to 3 is visible.
        tapProfile(main, 1);
        sql("UPDATE tbPreferencias SET lMilisegundoActivacion=lMilisegundoActivacion-60000");  // a minute later

        // the service registers the receiver of these events when it starts: Android restarts it, a sticky service
        Robolectric.buildService(clsServicio.class, null).create().startCommand(0, 2);
        // State 1 is a plugged headset.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        runWork();
        assertEquals(3, new Preferences(app).getProfileActivated());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void onTheChargerOnlyTheTaskWithinItsDaysAndProfileRuns() throws Exception {
        String insert = "INSERT INTO tbEstadoTarea (iTarea, sDescripcion, iEvento, iEstadoOnOff, iPerfil, sTexto, iAux1, iAux2, sAux1) VALUES ";
        // One character per day from Monday; today's is set to '0', e.g. on Wednesday (3) index 2
        // gives "1101111".
        StringBuilder notToday = new StringBuilder("1111111");
        notToday.setCharAt(today() - 1, '0');
        // Both tasks need a USB charger; task 1 activates profile 4, task 2 activates profile 3.
        sql("UPDATE tbPreferencias SET bTareasDeLocalizacionAutomaticas=1",
                // task 1: on a USB charger, any time, while profile 1 is on
                insert + "(1, 'a', 3, 1, 4, 'a', -1, -1, 'USB'), (1, 'a', 7, 1, 4, 'a', 0, 2359, '1111111'), (1, 'a', 8, 1, 4, 'a', 1, -1, '')",
                // task 2: on a USB charger, any day but today
                insert + "(2, 'b', 3, 1, 3, 'b', -1, -1, 'USB'), (2, 'b', 7, 1, 3, 'b', 0, 2359, '" + notToday + "')");
        activatedAWhileAgo(1);
        Robolectric.buildService(clsServicio.class, null).create().startCommand(0, 1);

        // Plugged value 2 is USB in BatteryManager; the broadcast is sticky so a receiver reading
        // battery state later still gets it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", 2));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        runWork();
        // Profile 4 means task 1 ran and task 2 was skipped for the day.
        assertEquals(4, new Preferences(app).getProfileActivated());
    }

    @Test
    public void aWifiThatConnectsWhileAnEarlierOneAwaitsItsReconnectionDoesNotHoldTheMainThread() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildService(clsServicio.class, null).create().startCommand(0, 1);
        // Home is stored as the current wifi, to be replaced by Office.
        CurrentStateDb.saveWifiState(app, 1, "Home", new FileLogger(app, "Events.txt"));
        CurrentStateDb.setWaitingWifiReconnect(app, true);  // Home dropped a moment ago
        WifiInfo office = ShadowWifiInfo.newInstance();
        shadowOf(office).setSSID("Office");
        // The wifi manager reports Office as the connection the receiver reads.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(office);
        long start = System.currentTimeMillis();
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra("networkInfo",
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        // Runs the receiver on the main looper; the elapsed time shows whether it blocked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the main thread waited for the reconnection", System.currentTimeMillis() - start < 5000);
        // Ending the wait lets the pending update of the wifi name go ahead.
        CurrentStateDb.setWaitingWifiReconnect(app, false);  // Home's drop is confirmed
        // The update finishes off the main thread, so it is polled for up to 5 s.
        await(() -> "Office".equals(CurrentStateDb.getWifiName(app)), 5000);
    }

    // Job 9: places

    /** What Google Play services puts in the app's geofence PendingIntent on a transition. */
    static Intent geofenceEvent(Context context, String requestId, int transition) {
        // The region is arbitrary; the request id and transition are what the receiver reads.
        Geofence geofence = new Geofence.Builder().setRequestId(requestId).setCircularRegion(40.4, -3.7, 200)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(transition).build();
        // The geofence is marshalled to bytes, and the list of byte arrays is the form the extra
        // carries.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) geofence).writeToParcel(parcel, 0);
        ArrayList<byte[]> list = new ArrayList<>();
        list.add(parcel.marshall());
        // The parcel can be recycled, as marshall has already returned its bytes.
        parcel.recycle();
        return new Intent(context, clsRecibidorDeGeofencesGoogle.class)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", list);
    }

    /** The place editor as the places manager opens it, with the name and radius typed in, after Save. */
    actNuevoPerimetro_Nuevo savePlace(int id, String name, String radius) {
        // Id -1 asks for a new place, an existing id edits that place; the coordinates and radius
        // are the editor's starting values.
        return savePlace(new Intent(app, actNuevoPerimetro_Nuevo.class).putExtra("iPerimetro", id).putExtra("sNombre", "")
                .putExtra("dLatitud", 40.4).putExtra("dLongitud", -3.7).putExtra("iRadio", 100), name, radius);
    }

    actNuevoPerimetro_Nuevo savePlace(Intent intent, String name, String radius) {
        actNuevoPerimetro_Nuevo editor = Robolectric.buildActivity(actNuevoPerimetro_Nuevo.class, intent).setup().get();
        editor.nameView.setText(name);
        editor.radioView.setText(radius);
        // Save is found by layout position: the second child of the sixth child of the name
        // field's parent, so a layout change breaks this lookup.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) editor.nameView.getParent()).getChildAt(5);
        buttons.getChildAt(1).performClick();  // Save
        return editor;
    }

    @Test
    public void aPlaceAddedAndEditedSwitchesToTheProfileOfItsTaskOnEntering() throws Exception {
        // the manager opens the editor for a new place after a long press on its map, for a saved one from Edit
        assertEquals(Activity.RESULT_OK, shadowOf(savePlace(-1, "Home", "200")).getResultCode());
        // Saving with id 1 edits the place just added instead of adding another.
        assertEquals(Activity.RESULT_OK, shadowOf(savePlace(1, "House", "300")).getResultCode());
        assertEquals(1, host.rows("SELECT * FROM tbPerimetros WHERE iPerimetro=1 AND sNombre='House' AND iRadio=300"));
        // the task "entering House activates profile 3", as the task editor stores it
        sql("INSERT INTO tbEstadoTarea (iTarea, sDescripcion, iEvento, iEstadoOnOff, iPerfil, sTexto, iAux1, iAux2, sAux1) VALUES (1, 'In', 5, 1, 3, 'In', -1, -1, '1')",
                "UPDATE tbPerimetros SET bEnUsoEnAlgunaTarea=1 WHERE iPerimetro=1");
        // Profile 1 is active, so entering the place visibly switches to 3.
        activatedAWhileAgo(1);

        // The request id names place 1, House.
        app.sendBroadcast(geofenceEvent(app, "0001_House", Geofence.GEOFENCE_TRANSITION_ENTER));
        await(() -> !HostJobScheduler.work.isEmpty(), 3000);  // the receiver waits a second
        runWork();
        assertEquals(3, new Preferences(app).getProfileActivated());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    /** Holds a finger on the middle of the manager's map for a second; returns the editor it starts. */
    private static ShadowActivity.IntentForResult longPressOnTheMap(actGestionarGeoperimetrosGoogle manager) {
        // The map fragment's view, centred on for the touch events.
        View map = manager.getFragmentManager().findFragmentById(R.id.gmap_fgPerimetros).getView();
        long down = android.os.SystemClock.uptimeMillis();
        // Down and up share their down time, making one held gesture of 1000 ms.
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // held down
        map.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        return shadowOf(manager).getNextStartedActivityForResult();
    }

    @Test
    public void aPlaceAddedByALongPressOnTheManagersMapIsListedAndDeleted() throws Exception {
        actGestionarGeoperimetrosGoogle manager = Robolectric.buildActivity(actGestionarGeoperimetrosGoogle.class).setup().get();
        // Waits until the manager has its map, which is set asynchronously.
        await(() -> manager.mapa != null, 3000);
        ShadowActivity.IntentForResult request = longPressOnTheMap(manager);
        assertEquals(actNuevoPerimetro_Nuevo.class.getName(), request.intent.getComponent().getClassName());
        actNuevoPerimetro_Nuevo editor = savePlace(request.intent, "Office", "500");
        // Passing the editor's result back lets the manager add the place.
        shadowOf(manager).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(1, host.rows("SELECT * FROM tbPerimetros WHERE sNombre='Office' AND iRadio=500"));

        // Shows the places as a platform list dialog, not an androidx one.
        manager.llPerimetro.performClick();  // the list of places
        ListView list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Office", list.getAdapter().getItem(0).toString());
        // Selecting Office makes it the place Delete removes.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        manager.ivDelete.performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartUpTest.idle(100);
        assertEquals(0, host.rows("SELECT * FROM tbPerimetros"));
        // The manager's in-memory list is emptied as well as the table.
        assertTrue(manager.oPerimetros.isEmpty());
    }

    @Test
    public void aPlaceWithARadiusOutOfRangeIsNotSaved() {
        // A radius of 20 is refused: the editor stays open with a message and nothing is saved.
        actNuevoPerimetro_Nuevo editor = savePlace(-1, "Home", "20");
        assertFalse(editor.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, host.rows("SELECT * FROM tbPerimetros"));
    }

    @Test
    public void aPlaceWithALatitudeOutOfRangeIsNotSaved() {
        // Latitude 95 lies beyond the valid range of -90 to 90 degrees.
        actNuevoPerimetro_Nuevo editor = savePlace(new Intent(app, actNuevoPerimetro_Nuevo.class).putExtra("iPerimetro", -1).putExtra("sNombre", "")
                .putExtra("dLatitud", 95.0).putExtra("dLongitud", -3.7).putExtra("iRadio", 100), "Home", "200");
        assertFalse(editor.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, host.rows("SELECT * FROM tbPerimetros"));
    }

    @Test
    public void aNewPlaceCancelledAfterTheManagerWasRecreatedLeavesTheManagerOpen() throws Exception {
        // The controller is kept so the manager can be recreated.
        ActivityController<actGestionarGeoperimetrosGoogle> controller = Robolectric.buildActivity(actGestionarGeoperimetrosGoogle.class).setup();
        actGestionarGeoperimetrosGoogle manager = controller.get();
        await(() -> manager.mapa != null, 3000);
        ShadowActivity.IntentForResult request = longPressOnTheMap(manager);
        // The pending request is answered by the new instance, not the one that started the
        // editor.
        controller.recreate();  // the screen turns while the editor is open
        actGestionarGeoperimetrosGoogle turned = controller.get();
        // The original request code with RESULT_CANCELED and no data, as a cancelled editor
        // returns.
        turned.onActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);  // the editor is left without saving
        // The recreated manager stays open and no place is saved.
        assertFalse(turned.isFinishing());
        assertEquals(0, host.rows("SELECT * FROM tbPerimetros"));
    }
}
