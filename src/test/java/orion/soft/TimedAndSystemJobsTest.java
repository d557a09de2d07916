/*
 * Exercises the app's timed, until-alarm, locked-volume, boot, shutdown, update and heartbeat
 * jobs. Each test drives the app through its screens or broadcasts, then does by hand what Android
 * would do next. It starts clsServicio from the queued intents, fires scheduled alarms through the
 * shadow alarm manager and calls HostJobScheduler.runJobs. Before each test, setUp clears
 * HostJobScheduler.work and grants system access. Results are read back from Preferences, from the
 * audio manager's ringer mode and volumes, and from the scheduled alarms.
 */
package orion.soft;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.FragmentManager;
import androidx.preference.EditTextPreference;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 4, 14 and 15: for a time, until the alarm clock, locked volumes, boot, shutdown, update and heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class TimedAndSystemJobsTest {
    Application app;
    AudioManager audio;
    AlarmManager alarms;

    /** Android starts the service the app asked for. */
    static void startService(Intent intent) {
        // Creates the service and sends a single start command with flags 0 and start id 1.
        Robolectric.buildService(clsServicio.class, intent).create().startCommand(0, 1);
    }

    /** Idles until the app has done what is awaited, ten seconds at most. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // 100 steps of 100 ms make the ten seconds; unlike StartUpTest.until, this helper takes no
        // limit.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) StartUpTest.idle(100);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        HostJobScheduler.work.clear();
        StartUpTest.grantSystemAccess(app);
    }

    actMenuInicio mainScreen() throws InterruptedException {
        PreferenceHelper.storeBoolean(app, "bEulaV2", true);
        actMenuInicio main = Robolectric.buildActivity(actMenuInicio.class).setup().get();
        // The main screen counts as ready once profile 1's card view can be found.
        until(() -> cardButton(main, 1, R.id.cardViewPerfil) != null);
        return main;
    }

    /** The view with that id on the card of that profile. */
    static View cardButton(actMenuInicio main, int profileId, int id) {
        List<View> cards = new ArrayList<>();
        StartUpTest.collectCards(main.getWindow().getDecorView(), cards);
        for (View card : cards)
            if (((SoundProfile) card.getTag()).profileId == profileId) return card.findViewById(id);
        return null;
    }

    /** Taps the row of that profile in the drop-down list. */
    static void pick(AutoCompleteTextView dropdown, int profileId) {
        // Calls the item listener directly, with no parent or view and the row index as both
        // position and id. Every row with that profile id is clicked, not just the first.
        for (int i = 0; i < dropdown.getAdapter().getCount(); i++)
            if (((SoundProfile) dropdown.getAdapter().getItem(i)).profileId == profileId)
                dropdown.getOnItemClickListener().onItemClick(null, null, i, i);
    }

    ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) return alarm;
        return null;
    }

    @Test
    public void timedProfileSetsTheEndAlarmWhichReturnsToTheChosenProfile() throws Exception {
        actMenuInicio main = mainScreen();
        // Profile 3's timed button must start actActivarPerfilHastaUnaHora, which the test builds
        // from the recorded intent, with profile 1 chosen to come back to.
        cardButton(main, 3, R.id.imageViewTimedActivation).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(actActivarPerfilHastaUnaHora.class.getName(), intent.getComponent().getClassName());

        actActivarPerfilHastaUnaHora timed = Robolectric.buildActivity(actActivarPerfilHastaUnaHora.class, intent).setup().get();
        pick(timed.findViewById(R.id.dropdown), 1);
        View plus30 = timed.findViewById(R.id.btnMas30minutos2);
        // Only one of the two +30 minute buttons is visible, so whichever one shows is tapped.
        if (plus30.getVisibility() != View.VISIBLE) plus30 = timed.findViewById(R.id.btnMas30minutos3);
        plus30.performClick();
        timed.findViewById(R.id.btnOK).performClick();
        until(timed::isFinishing);
        Preferences settings = new Preferences(app);
        assertEquals(3, settings.getProfileActivated());
        assertEquals(1, settings.getNextProfile());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        ShadowAlarmManager.ScheduledAlarm end = alarmFor(clsRecibidorDeAlarma.class);
        // The end is set 30 minutes ahead, and integer division by 60000 drops part minutes, so
        // 29.9 minutes left gives 29; the 28 to 30 range allows for time already passed.
        long minutes = (end.triggerAtTime - System.currentTimeMillis()) / 60000;
        assertTrue("" + minutes, minutes >= 28 && minutes <= 30);

        // Firing the alarm sends the broadcast, idling lets the receiver run and runJobs executes
        // the work it queued. Profile 1 must then be active with -1 as the next profile.
        shadowOf(alarms).fireAlarm(end);
        StartUpTest.idle(100);
        HostJobScheduler.runJobs();
        settings = new Preferences(app);
        assertEquals(1, settings.getProfileActivated());
        assertEquals(-1, settings.getNextProfile());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void timedProfileEndingHandsOverToTheScheduler() throws Exception {
        WidgetDatabase db = new WidgetDatabase(app);
        db.database.execSQL("INSERT INTO tbCalendario (iCalendario, iTramo, iPerfil) VALUES (?, ?, ?)", new Object[]{1, 10000, 3});
        db.closeDatabase();
        Preferences settings = new Preferences(app);
        settings.autoCalendar = 1;  // the scheduler's one slot, all week: profile 3
        settings.saveAll();
        settings.setActiveProfile(1, -2147483647, System.currentTimeMillis(), "");  // profile 1 for a time, then the scheduler

        app.sendBroadcast(new Intent(app, clsRecibidorDeAlarma.class));  // the end alarm
        StartUpTest.idle(100);
        HostJobScheduler.runJobs();
        // Ending the timed profile with the scheduler next leaves profile 3 from the calendar in
        // force, hence the silent ringer, and sets the scheduler's alarm.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(-1, new Preferences(app).getNextProfile());
        assertNotNull(alarmFor(clsRecibidorDePlanificador.class));
    }

    @Test
    public void untilAlarmProfileGivesWayWhenTheClockAppRings() throws Exception {
        actMenuInicio main = mainScreen();
        shadowOf(main).clickMenuItem(R.id.menuMain_MostrarBotonEditar);  // the main screen's option that shows the button
        StartUpTest.idle(200);
        View button = cardButton(main, 3, R.id.imageViewEditActivation);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(actActivarPerfilHastaAlarma.class.getName(), intent.getComponent().getClassName());

        // the user grants notification access in Android's settings
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, clsServicioNotificationListener.class).flattenToString());
        // The until-alarm screen is built from the intent the edit button recorded; profile 1 is
        // chosen to follow the alarm.
        actActivarPerfilHastaAlarma untilAlarm = Robolectric.buildActivity(actActivarPerfilHastaAlarma.class, intent).setup().get();
        pick(untilAlarm.findViewById(R.id.activityActivarHastaAlarmaProfile), 1);
        untilAlarm.findViewById(R.id.activityActivarHastaAlarmaActivarButton).performClick();
        until(untilAlarm::isFinishing);
        Preferences settings = new Preferences(app);
        assertEquals(3, settings.getProfileActivated());
        assertEquals(1, settings.getNextProfile());
        assertTrue(settings.activateUntilAlarm);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // a clock notification that names no day or month changes nothing
        clsServicioNotificationListener listener = Robolectric.buildService(clsServicioNotificationListener.class).create().get();
        listener.onNotificationPosted(clockNotification("Timer", "00:05"), null);
        HostJobScheduler.runJobs();
        assertEquals(3, new Preferences(app).getProfileActivated());

        // the alarm rings: the clock app posts its notification, which names the weekday
        listener.onNotificationPosted(clockNotification("Alarm", "Wednesday 06:45"), null);
        HostJobScheduler.runJobs();
        settings = new Preferences(app);
        assertEquals(1, settings.getProfileActivated());
        assertEquals(-1, settings.getNextProfile());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    private StatusBarNotification clockNotification(String title, String text) {
        Notification notification = new Notification.Builder(app, "alarm").setContentTitle(title).setContentText(text).build();
        // The notification is posted under a clock app's package with id 1 and uid 10001, for this
        // process's user; the listener gets no ranking map.
        return new StatusBarNotification("com.google.android.deskclock", "com.google.android.deskclock", 1, null,
                10001, 0, 0, notification, Process.myUserHandle(), System.currentTimeMillis());
    }

    @Test
    public void withVolumesLockedAManualChangeIsUndoneAfterTheCountdown() throws Exception {
        actMenuInicio main = mainScreen();
        cardButton(main, 1, R.id.cardViewPerfil).performClick();
        // Activation runs off the main thread, so the wait covers both the stored profile and the
        // clearing of clsRecibidorDeEventos.bActivandoPerfil.
        until(() -> new Preferences(app).getProfileActivated() == 1 && !clsRecibidorDeEventos.bActivandoPerfil);

        // settings, lock volumes: on, one second
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        StartUpTest.idle(300);
        // Screens are looked up in the nav host's child fragment manager, where navigation places
        // the settings fragment and then the lock-volumes fragment.
        FragmentManager screens = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        fragConfiguracion settingsScreen = (fragConfiguracion) screens.getPrimaryNavigationFragment();
        settingsScreen.findPreference("LockVolumes").performClick();
        StartUpTest.idle(300);
        fragLockVolumes lockScreen = (fragLockVolumes) screens.findFragmentById(R.id.nav_host_fragment);
        lockScreen.findPreference("bBloquearVolumen").performClick();
        ((EditTextPreference) lockScreen.findPreference("sTiempoDeEsperaBloquearAjustes")).setText("1");
        // Back leaves the lock screen, and saving from the settings menu applies the lock. The
        // test waits for the progress dialog and activation to end before expecting lockSettings
        // to be 1.
        main.onBackPressed();
        StartUpTest.idle(300);
        settingsScreen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        StartUpTest.idle(200);
        until(() -> main.progressDialog == null && !clsRecibidorDeEventos.bActivandoPerfil);
        assertEquals(1, new Preferences(app).lockSettings);

        StartUpTest.startServices(app);
        SoundProfile profile = new SoundProfile();
        profile.loadProfile(app, 1);
        audio.setStreamVolume(AudioManager.STREAM_RING, profile.callVolume - 1, 0);  // the user presses volume down
        // The volume-change broadcast makes the app start its restore screen, which is found by
        // draining started activities until actReajusteDePerfil appears.
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        StartUpTest.idle(100);
        Intent restore;
        do restore = shadowOf(app).getNextStartedActivity();
        while (restore != null && !restore.getComponent().getClassName().equals(actReajusteDePerfil.class.getName()));
        assertNotNull(restore);

        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));  // the phone has been on for a while
        // The countdown activity is built from the recorded intent; once it finishes, the ring
        // volume must be back at the profile's value.
        actReajusteDePerfil countdown = Robolectric.buildActivity(actReajusteDePerfil.class, restore).setup().get();
        until(countdown::isFinishing);
        assertEquals(profile.callVolume, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void withoutTheLockAManualVolumeChangeStays() throws Exception {
        SoundProfile profile = new SoundProfile();
        profile.loadProfile(app, 1);
        // Activates profile 1 directly without the lock, so lockSettings stays at 0 or below and
        // no restore screen may follow the manual change.
        assertTrue(profile.activateProfileSync(app, new Preferences(app), "", false, false, -1L, null, false, true, 3, false, null, true));
        StartUpTest.idle(100);
        assertTrue(new Preferences(app).lockSettings <= 0);
        startService(new Intent(app, clsServicio.class));

        audio.setStreamVolume(AudioManager.STREAM_RING, profile.callVolume - 1, 0);
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        StartUpTest.idle(100);
        Intent started;
        do started = shadowOf(app).getNextStartedActivity();
        while (started != null && !started.getComponent().getClassName().equals(actReajusteDePerfil.class.getName()));
        assertNull(started);
        assertEquals(profile.callVolume - 1, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void afterShutdownTheBootRestoresTheTimedProfileAndItsEndAlarm() throws Exception {
        // 30 × 60000 ms is 30 minutes; after boot, this same instant must be the end alarm's
        // trigger time.
        long end = System.currentTimeMillis() + 30 * 60000;
        new Preferences(app).setActiveProfile(3, 1, end, "");  // a timed profile was on when the phone went off
        startService(new Intent(app, clsServicio.class));
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        StartUpTest.idle(100);
        // The shutdown broadcast sets bSeEstaApagando, and the boot start must clear it.
        assertTrue(PreferenceHelper.readBoolean(app, "bSeEstaApagando", false));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);  // not mounted yet at boot
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        StartUpTest.idle(100);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(clsServicio.class.getName(), service.getComponent().getClassName());
        long start = System.currentTimeMillis();
        startService(service);
        // The service start runs on the test thread, so it must return within 15 seconds even with
        // storage reported as unmounted.
        assertTrue("the main thread waited for storage", System.currentTimeMillis() - start < 15000);
        assertFalse(PreferenceHelper.readBoolean(app, "bSeEstaApagando", true));
        Preferences settings = new Preferences(app);
        assertEquals(3, settings.getProfileActivated());
        assertEquals(1, settings.getNextProfile());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(end, alarmFor(clsRecibidorDeAlarma.class).triggerAtTime);
    }

    @Test
    public void heartbeatAlarmPostsTheNotificationAgainAndAnUpdateIsNoted() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");  // the heartbeat is for Xiaomi phones on Android 14 and later
        startService(new Intent(app, clsServicio.class));
        startService(new Intent(app, clsServicio.class).putExtra("sComando", "MostrarIconoPerfilActivo")
                .putExtra("sTitulo", "Quiet").putExtra("sLinea2", "").putExtra("iIcono", R.drawable.ic_cake).putExtra("iIconChico", R.drawable.ic_cake));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // All notifications are cancelled, so a notification found after the heartbeat must have
        // been posted again.
        notifications.cancelAll();
        ShadowAlarmManager.ScheduledAlarm heartbeat = alarmFor(clsRecibidorDeAlarmaHeartbeat.class);
        // 2 × 60 × 60000 ms is a two-hour repeat interval.
        assertEquals(2 * 60 * 60000, heartbeat.interval);

        shadowOf(alarms).fireAlarm(heartbeat);
        StartUpTest.idle(100);
        // The heartbeat queues a service start, and running it must post the notification titled
        // Quiet again.
        startService(shadowOf(app).getNextStartedService());
        assertEquals("Quiet", String.valueOf(shadowOf(notifications).getAllNotifications().get(0).extras.get(Notification.EXTRA_TITLE)));

        // The package-replaced broadcast is limited to this app's package and must set
        // bHayQueMostrarInfoDeQueLaAppHaSidoActualizada.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        StartUpTest.idle(100);
        assertTrue(PreferenceHelper.readBoolean(app, "bHayQueMostrarInfoDeQueLaAppHaSidoActualizada", false));
    }
}
