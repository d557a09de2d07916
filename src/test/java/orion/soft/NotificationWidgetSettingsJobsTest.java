/*
 * End-to-end Robolectric tests that drive the app the way a user, the launcher or another app
 * would: drawer taps, widget configuration screens, widget taps, automation intents, settings
 * switches and purchase buttons. Helpers do the host's part. open() taps a drawer item and returns
 * the screen shown, configure() places a widget and opens its configuration activity, tapWidget()
 * clicks a placed widget, and automate() runs the jobs an automation intent enqueues. Results are
 * read back from where the app stores or shows them: WidgetDatabase rows, a freshly built
 * Preferences, AudioManager, posted notifications, toasts and started intents. StartUpTest
 * supplies shared steps such as idle, mainScreen and grantSystemAccess.
 */
package orion.soft;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.widget.ListView;

/** Jobs 10, 11, 16, 17 and 18: extended notification, widgets, automation, settings, subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class NotificationWidgetSettingsJobsTest {
    /**
     * Set again in setUp, since each test runs in a new application.
     */
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Taps a drawer item as the user would and waits half a second for the navigation. It then
     * returns the nav host's primary navigation fragment, which is the screen just opened.
     */
    Fragment open(actMenuInicio main, int item) throws InterruptedException {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        StartUpTest.idle(500);
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }


    /**
     * A new Preferences reads the stored value, not the object that clsServicio keeps.
     */
    int activeProfile() {
        return new Preferences(app).getProfileActivated();
    }

    @Test
    public void extendedNotificationShowsTheChosenProfilesAndATapActivatesOne() throws Exception {
        // The subscription is set on the Preferences object that clsServicio hands out, then
        // stored.
        Preferences paid = clsServicio.getPreferences(app);
        paid.subExtendedNotification = true;
        paid.saveSubscriptions();
        StartUpTest.grantSystemAccess(app);
        SoundProfile first = new SoundProfile();
        first.loadProfile(app, 1);
        // Profile 1 is activated first, so the later tap can be seen to change the active profile
        // from 1 to 3.
        first.activateProfileSync(app, paid, "", false, false, -1L, null, false, true, 3, false, null, true);
        actMenuInicio main = StartUpTest.mainScreen(app);

        fragNotificacionExtendida settings = (fragNotificacionExtendida) open(main, R.id.nav_extended_notification);
        SwitchPreferenceCompat on = settings.findPreference("bNotificacionExtendida");
        // A click goes through the switch's own listener, unlike setChecked below.
        on.performClick();
        StartUpTest.idle(500);
        assertTrue(on.isChecked());
        // The switches are keyed "1" to "10" by profile id; only profiles 1 and 3 are left on.
        for (int id = 1; id <= 10; id++)
            ((SwitchPreferenceCompat) settings.findPreference("" + id)).setChecked(id == 1 || id == 3);
        settings.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        StartUpTest.idle(1500);
        // Starting the services posts the notification checked below.
        StartUpTest.startServices(app);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A big content view is present only when the extended layout is allowed.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertNotNull(shown.bigContentView);
        // The RemoteViews are inflated into a throwaway parent, so their children can be found and
        // clicked.
        ViewGroup items = shown.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.layListaDeItems);
        assertEquals(2, items.getChildCount());
        // This is the second item, and the assertions below expect it to activate profile 3, so
        // the items follow the checked profiles in id order.
        items.getChildAt(1).findViewById(R.id.lblTextoItem).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(clsActivarPerfilDesdeNotificacion.class.getName(), tap.getComponent().getClassName());

        // Android would start this activity from the tap; here it is built with the captured
        // intent.
        Robolectric.buildActivity(clsActivarPerfilDesdeNotificacion.class, tap).setup();
        StartUpTest.idle(1000);
        assertEquals(3, activeProfile());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Profile 3, as seeded, silences the ringer.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void extendedNotificationNeedsTheSubscriptionOrTheTrial() {
        StartUpTest.grantSystemAccess(app);
        Preferences settings = clsServicio.getPreferences(app);
        // The switch is on, but no subscription is bought, so only the trial can allow the
        // extended view.
        settings.extendedNotification = 1;
        settings.saveAll();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each start command builds the notification again from the current state.
        Robolectric.buildService(clsServicio.class).create().startCommand(0, 1);
        assertNotNull("first days: trial", shadowOf(notifications).getAllNotifications().get(0).bigContentView);

        WidgetDatabase db = new WidgetDatabase(app);
        // Moves the trial start 21 days back: 21 × 24 × 60 × 60 × 1000 = 1 814 400 000 ms before
        // now.
        db.database.execSQL("UPDATE tbPreferencias SET lMilisegundoPruebas=? WHERE iKey=1", new Object[]{System.currentTimeMillis() - 21L * 24 * 60 * 60 * 1000});
        db.closeDatabase();
        Robolectric.buildService(clsServicio.class).create().startCommand(0, 1);
        // The notification is still posted, only without the extended view.
        assertNull("trial over, unpaid", shadowOf(notifications).getAllNotifications().get(0).bigContentView);
    }

    /**
     * Opens its own connection, reads one column of the widget's row, and returns null when no row
     * exists.
     */
    String widgetColumn(int widgetId, String column) {
        WidgetDatabase db = new WidgetDatabase(app);
        Cursor c = db.database.rawQuery("SELECT " + column + " FROM tbWidgets WHERE iWidgetId=?", new String[]{"" + widgetId});
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.closeDatabase();
        return value;
    }

    /**
     * Clicks the label in the view the widget manager holds for that id, and returns the activity
     * the click started.
     */
    Intent tapWidget(int widgetId) {
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.tv_MiPerfil).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** What the launcher does: places the widget and opens its configuration screen. */
    <T extends Activity> T configure(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout, Class<T> screen, int[] id) {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Views are rebuilt on each update, so getViewFor shows what the provider drew last.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // The new id goes back through the one-element array, since the method returns the
        // activity.
        id[0] = widgets.createWidget(provider, layout);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, screen).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id[0]);
        // setup runs create, start and resume, so the configuration screen is ready for clicks.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void profileWidgetIsConfiguredAndItsTapActivatesTheProfile() throws Exception {
        StartUpTest.grantSystemAccess(app);
        // Raises the stored run count from the 0 a new database starts with, before the
        // configuration screen opens.
        clsServicio.getPreferences(app).incrementRunCount();
        int[] id = new int[1];
        clsWidgetConfig_ParaActivarUnPerfil config = configure(clsMiProveedorDeWidgetParaActivarUnPerfil.class, R.layout.widget_layout60, clsWidgetConfig_ParaActivarUnPerfil.class, id);
        // The spinner lists profiles alphabetically, so profile 3's index is looked up rather than
        // assumed.
        for (int i = 0; i < config.PerfilesAlfabeticamente.length; i++)
            if (config.PerfilesAlfabeticamente[i].profileId == 3) ((Spinner) config.findViewById(R.id.SpinnerCrearWidgetProfileName)).setSelection(i);
        ((EditText) config.findViewById(R.id.EditTextCrearWidgetNombre)).setText("Quiet");
        // The name typed as Quiet becomes the widget's label, checked below; confirming stores the
        // row.
        config.findViewById(R.id.ButtonCrearWidgetConfirmar).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals("3", widgetColumn(id[0], "iPerfilParaActivar"));
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id[0]);
        TextView label = widget.findViewById(R.id.tv_MiPerfil);
        assertEquals("Quiet", label.getText().toString());
        // The tap starts clsWidgetActivarPerfil, which is then built with the same intent so that
        // it activates the stored profile.
        Intent tap = tapWidget(id[0]);
        assertEquals(clsWidgetActivarPerfil.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(clsWidgetActivarPerfil.class, tap).setup();
        StartUpTest.idle(500);
        assertEquals(3, activeProfile());
    }

    @Test
    public void eachOtherWidgetKindSavesItsRow() {
        clsServicio.getPreferences(app).incrementRunCount();
        // The id array is reused: each configure call writes the new widget's id into id[0].
        int[] id = new int[1];
        Activity shown = configure(clsMiProveedorDeWidgetMostrandoPerfilActivado.class, R.layout.layout_widget4x1, clsWidgetConfig_MostrandoElPerfilActivado.class, id);
        shown.findViewById(R.id.btnGuardar).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(shown).getResultCode());
        // -2147483648 is Integer.MIN_VALUE, which this widget stores instead of a profile id from
        // 1 to 10; a tap on it starts clsVentanaPrevia.
        assertEquals("-2147483648", widgetColumn(id[0], "iPerfilParaActivar"));
        assertEquals(clsVentanaPrevia.class.getName(), tapWidget(id[0]).getComponent().getClassName());

        Activity scheduler = configure(clsMiProveedorDeWidgetParaActivarElPerfilDelPlanificador.class, R.layout.layout_widget4x1, clsWidgetConfig_ParaActivarElPerfilDelPlanificador.class, id);
        scheduler.findViewById(R.id.saveButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(scheduler).getResultCode());
        // -2147483647 is Integer.MIN_VALUE + 1, the value this scheduler widget stores.
        assertEquals("-2147483647", widgetColumn(id[0], "iPerfilParaActivar"));
        // The activity started by the tap only enqueues work. The pending job names the
        // scheduler's service and is not run here.
        Robolectric.buildActivity(clsWidgetActivarPerfil.class, tapWidget(id[0])).setup();
        JobInfo handOver = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(clsJobIntentServiceActivarPerfilPlanificador.class.getName(), handOver.getService().getClassName());

        Activity untilAlarm = configure(clsMiProveedorDeWidgetParaActivarUnPerfilHastaAlarma.class, R.layout.widget_layout60, clsWidgetConfig_ParaActivarUnPerfilHastaAlarma.class, id);
        untilAlarm.findViewById(R.id.buttonSave).performClick();
        assertEquals("without notification access nothing is saved", Activity.RESULT_CANCELED, shadowOf(untilAlarm).getResultCode());
        // Access is granted the way Android records it: the listener's component, as
        // package/class, in the secure setting enabled_notification_listeners.
        android.provider.Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/" + clsServicioNotificationListener.class.getName());
        untilAlarm.findViewById(R.id.buttonSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(untilAlarm).getResultCode());
        assertEquals("1", widgetColumn(id[0], "bActivarHastaAlarma"));

        Activity timed = configure(clsMiProveedorDeWidgetParaActivarUnPerfilTemporizado.class, R.layout.widget_perfil_1x2, clsWidgetConfig_ParaActivarUnPerfilTemporizado.class, id);
        ((android.widget.TimePicker) timed.findViewById(R.id.timePicker)).setCurrentHour(1);
        // The picker is set to one hour before OK; the stored lMilisegundos only has to be
        // positive.
        timed.findViewById(R.id.btnOk).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(timed).getResultCode());
        assertTrue(Long.parseLong(widgetColumn(id[0], "lMilisegundos")) > 0);
    }

    @Test
    public void widgetsArePlacedAtOnceWhileStorageIsNotMounted() {
        // Storage is unmounted only for this test; HostApplication mounts it for the others.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // If any provider waited for storage on the main thread, placing these four widgets would
        // exceed the 10 000 ms limit below.
        long start = System.currentTimeMillis();
        widgets.createWidget(clsMiProveedorDeWidget.class, R.layout.layout_widget4x1);
        widgets.createWidget(clsMiProveedorDeWidgetParaActivarUnPerfil.class, R.layout.widget_layout60);
        widgets.createWidget(clsMiProveedorDeWidgetParaActivarUnPerfilHastaAlarma.class, R.layout.widget_layout60);
        widgets.createWidget(clsMiProveedorDeWidgetParaActivarUnPerfilTemporizado.class, R.layout.widget_perfil_1x2);
        assertTrue("the main thread waited for storage", System.currentTimeMillis() - start < 10000);
    }

    /** Another app sends the intent; Android resolves it to the app's activity, then runs the job it enqueues. */
    Activity automate(Intent intent) throws InterruptedException {
        // The manifest must route the action to clsAutomatizacion, as it would for an intent sent
        // by another app.
        assertEquals(clsAutomatizacion.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // Cleared so that only the work this intent enqueues is run and counted.
        HostJobScheduler.work.clear();
        Activity screen = Robolectric.buildActivity(clsAutomatizacion.class, intent.setClass(app, clsAutomatizacion.class)).setup().get();
        // Every item goes to the onHandleWork of a new clsJobIntentServiceActivarPerfil on a
        // worker thread, with up to 10 seconds allowed for each.
        for (Intent work : HostJobScheduler.work) {
            clsJobIntentServiceActivarPerfil job = Robolectric.buildService(clsJobIntentServiceActivarPerfil.class).create().get();
            Thread worker = new Thread(() -> job.onHandleWork(work));
            worker.start();
            worker.join(10000);
        }
        // A short idle before the caller checks the result.
        StartUpTest.idle(200);
        return screen;
    }

    @Test
    public void automationIntentsActivateTheNamedProfileOrTheSchedulersOne() throws Exception {
        StartUpTest.grantSystemAccess(app);
        // Automation needs both the subscription and the user's switch, each saved by its own
        // call.
        Preferences settings = clsServicio.getPreferences(app);
        settings.subAutomation = true;
        settings.saveSubscriptions();
        settings.automation = true;
        settings.saveAll();
        SoundProfile silent = new SoundProfile();
        // Profile 3's stored name is the one the intent names.
        silent.loadProfile(app, 3);

        automate(new Intent("Activate.Sound.Profile").putExtra("Profile", silent.profileName));
        assertEquals(3, activeProfile());

        // An unknown name is reported on the screen, and no work is enqueued.
        TextView unknown = automate(new Intent("Activate.Sound.Profile").putExtra("Profile", "Nobody")).findViewById(R.id.txtListInfo);
        assertTrue(unknown.getText().toString().endsWith("'Nobody' not found"));
        assertTrue(HostJobScheduler.work.isEmpty());

        WidgetDatabase db = new WidgetDatabase(app);
        db.database.execSQL("INSERT INTO tbCalendario (iCalendario, iTramo, iPerfil) VALUES (1, 10000, 5)");  // from Monday 00:00 on
        // The scheduler intent names calendar 1 by its seeded name, read from
        // tbNombresDeCalendarios.
        Cursor name = db.database.rawQuery("SELECT sNombre FROM tbNombresDeCalendarios WHERE iCalendario=1", null);
        name.moveToFirst();
        Intent scheduler = new Intent("Activate.Sound.Profile.Scheduler").putExtra("Scheduler", name.getString(0));
        name.close();
        db.closeDatabase();
        automate(scheduler);
        assertEquals(5, activeProfile());
        // The named calendar becomes the automatic one, so autoCalendar is 1.
        assertEquals(1, new Preferences(app).autoCalendar);
    }

    @Test
    public void automationIsRefusedWhileSwitchedOff() {
        // In a new application, automation is neither bought nor switched on.
        HostJobScheduler.work.clear();
        Intent intent = new Intent("Activate.Sound.Profile").setClass(app, clsAutomatizacion.class).putExtra("Profile", "Silent");
        Activity refused = Robolectric.buildActivity(clsAutomatizacion.class, intent).setup().get();
        // The screen closes at once and enqueues nothing; no profile is active, so
        // getProfileActivated still returns -1.
        assertTrue(refused.isFinishing());
        assertTrue(HostJobScheduler.work.isEmpty());
        assertEquals(-1, activeProfile());
    }

    @Test
    public void settingsKeepLogsAndTheEmailReportSharesThem() throws Exception {
        actMenuInicio main = StartUpTest.mainScreen(app);
        fragConfiguracion settings = (fragConfiguracion) open(main, R.id.nav_settings);
        // Turning the log on asks for confirmation first; the switch is checked only after the
        // positive button.
        SwitchPreferenceCompat log = settings.findPreference("bGuardarLog");
        log.performClick();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartUpTest.idle(100);
        assertTrue(log.isChecked());
        // The save menu item stores the switch, and a new Preferences then reads it back.
        settings.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertTrue(new Preferences(app).saveLog);
        new FileLogger(app, "Main.txt").writeLine("a line for the report");
        // Log files live under Log in the app's external files directory; HostApplication reports
        // storage as mounted.
        File logs = app.getExternalFilesDir("Log");
        assertTrue(new File(logs, "Main.txt").exists());

        ResolveInfo home = new ResolveInfo();  // a phone has a home screen, which the report names
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.android.launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        // Sending the report asks first; the positive button of that dialog starts the share.
        settings.findPreference("EnviarMail").performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartUpTest.idle(500);
        // The report is wrapped in a chooser, whose EXTRA_INTENT carries the ACTION_SEND_MULTIPLE
        // email with the log files as streams.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        ArrayList<Uri> files = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertFalse(files.isEmpty());
        // The first attachment is opened through the content resolver, as a receiving app would,
        // and must report a size above zero.
        try (Cursor shared = app.getContentResolver().query(files.get(0), null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertTrue(shared.getLong(shared.getColumnIndexOrThrow(android.provider.OpenableColumns.SIZE)) > 0);
        }

        log.performClick();  // off: the saved logs go
        assertFalse(new File(logs, "Main.txt").exists());
    }

    @Test
    public void assistantSwitchNeedsItsSubscription() throws Exception {
        actMenuInicio main = StartUpTest.mainScreen(app);
        fragAsistente assistant = (fragAsistente) open(main, R.id.nav_assistant);
        SwitchPreferenceCompat on = assistant.findPreference("bAsistente");
        // Without subAssistant the switch stays off, and a dialog is shown instead.
        on.performClick();
        assertFalse(on.isChecked());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Preferences paid = clsServicio.getPreferences(app);
        paid.subAssistant = true;
        paid.saveSubscriptions();
        on.performClick();
        assertTrue(on.isChecked());
        // The profiles list is opened before the stored value is read back.
        open(main, R.id.fragMostrarPerfiles);
        assertTrue(new Preferences(app).assistant);
    }

    @Test
    public void gamesAndQuizzesOpenTheirPagesAndTheDebugScreenSetsVolumes() throws Exception {
        actMenuInicio main = StartUpTest.mainScreen(app);
        fragGamesAndQuizzes games = (fragGamesAndQuizzes) open(main, R.id.nav_games);
        // One button opens its page through an ACTION_VIEW intent with an https address.
        games.getView().findViewById(R.id.CandyFiesta).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("https://"));

        clsDebug debug = Robolectric.buildActivity(clsDebug.class).setup().get();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // debug_button2 sets the music stream to 0 and debug_button1 sets it to its maximum, in
        // that order so each change is visible.
        debug.findViewById(R.id.debug_button2).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        debug.findViewById(R.id.debug_button1).performClick();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theDebugScreensProfileButtonSetsTheActiveProfilesVolumes() throws Exception {
        StartUpTest.mainScreen(app);
        SoundProfile loud = null;
        // Picks the seeded profile with the highest call volume, so the ring volume it sets
        // differs from 0.
        for (Object p : SoundProfile.loadAllProfiles(app))
            if (loud == null || ((SoundProfile) p).callVolume > loud.callVolume) loud = (SoundProfile) p;
        assertTrue(loud.callVolume > 0);
        new Preferences(app).setActiveProfile(loud.profileId, -1, 0, "");
        clsDebug debug = Robolectric.buildActivity(clsDebug.class).setup().get();
        // debug_button6 applies the active profile's call volume to the ring stream.
        debug.findViewById(R.id.debug_button6).performClick();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(loud.callVolume, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void buyingASubscriptionWithoutGooglePlayGrantsNothing() throws Exception {
        Intent intent = new Intent(app, actMostrarSubscripcionConcreta.class).putExtra("sSubscripcion", "sp_automation_year_01");
        actMostrarSubscripcionConcreta buy = Robolectric.buildActivity(actMostrarSubscripcionConcreta.class, intent).setup().get();
        // With no Google Play on the host, buying shows a toast starting with Billing, the result
        // is RESULT_CANCELED and no subscription is stored.
        buy.findViewById(R.id.cmdComprar).performClick();
        StartUpTest.idle(500);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Billing"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buy).getResultCode());
        assertFalse(new Preferences(app).subAutomation);

        // The flat-rate link opens its own purchase screen, which fails the same way.
        buy.findViewById(R.id.txtTarifaPlana).performClick();
        Intent flat = shadowOf(buy).getNextStartedActivity();
        actMostrarSubscripcionTarifaPlana flatRate = Robolectric.buildActivity(actMostrarSubscripcionTarifaPlana.class, flat).setup().get();
        // Cleared so the check below sees only the flat-rate screen's toast.
        ShadowToast.reset();
        flatRate.findViewById(R.id.buBuy).performClick();
        StartUpTest.idle(500);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Billing"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(flatRate).getResultCode());
        assertFalse(new Preferences(app).subFlatRate);
    }

    @Test
    public void aDeviceInNoListIsNotExcluded() {
        // HostApplication sets an Android ID that none of the app's device lists holds.
        assertFalse(new Preferences(app).isExcludedDevice(app));
    }

    @Test
    public void aCalendarPurchaseSetsTheCalendarSubscriptionAndLeavesTheUsersSwitch() {
        Intent intent = new Intent(app, actMostrarSubscripcionConcreta.class).putExtra("sSubscripcion", "sp_google_calendar_year_01");
        actMostrarSubscripcionConcreta buy = Robolectric.buildActivity(actMostrarSubscripcionConcreta.class, intent).setup().get();
        // The user's calendar switch is noted before the purchase is applied, and it must be
        // unchanged afterwards.
        boolean calendarSwitch = clsServicio.getPreferences(app).googleCalendar;
        // Applies the subscription directly, with no billing flow.
        buy.AplicarSuscripcion("sp_google_calendar_year_01");
        assertTrue(new Preferences(app).subGoogleCalendar);
        assertEquals(calendarSwitch, clsServicio.getPreferences(app).googleCalendar);
    }

    @Test
    public void aProKeyNotInstalledByTheStoreIsRefused() {
        // A package with the pro key's name and version code 205 is installed through the shadow
        // package manager with no installer set, and lastError must name Market=null.
        PackageInfo key = new PackageInfo();
        key.packageName = "corcanoe.sound.profile.pro";
        key.setLongVersionCode(205);
        shadowOf(app.getPackageManager()).installPackage(key);
        Preferences settings = clsServicio.getPreferences(app);
        assertFalse(settings.checkProKeyInstalled(app));
        assertTrue(settings.lastError, settings.lastError.contains("Market=null"));
    }

    @Test
    public void updateCheckAndRewardedVideoTakeTheirErrorPathsWithoutGooglePlay() throws Exception {
        actMenuInicio main = StartUpTest.mainScreen(app);
        fragConfiguracion settings = (fragConfiguracion) open(main, R.id.nav_settings);
        // Tapping Version with no Google Play on the host ends in a toast that mentions Play
        // Store.
        settings.findPreference("Version").performClick();
        StartUpTest.idle(1000);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Play Store"));

        // With no internet, the rewarded video screen shows global_NoInternet, closes, and stores
        // no lMomentoUltimaPublicidad in PerfilDeSonidoPreferencias.
        ActRewardedVideo video = Robolectric.buildActivity(ActRewardedVideo.class).setup().get();
        StartUpTest.idle(500);
        assertEquals(app.getString(R.string.global_NoInternet), ShadowToast.getTextOfLatestToast());
        assertTrue(video.isFinishing());
        assertFalse(app.getSharedPreferences("PerfilDeSonidoPreferencias", Context.MODE_PRIVATE).contains("lMomentoUltimaPublicidad"));
    }

    @Test
    public void tapOnAWidgetWithoutARowShowsTheBadIdMessage() {
        // Widget id 4242 has no row in tbWidgets, so no job is scheduled and the bad-id message is
        // shown.
        Robolectric.buildActivity(clsWidgetActivarPerfil.class, new Intent(app, clsWidgetActivarPerfil.class).putExtra("iWidgetId", 4242)).setup();
        assertTrue(app.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
        assertEquals(app.getString(R.string.error_msg_planificador_bad_id), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void widgetSizeDialogStoresTheChosenSize() {
        clsServicio.getPreferences(app).incrementRunCount();
        int[] id = new int[1];
        Activity config = configure(clsMiProveedorDeWidgetParaActivarUnPerfil.class, R.layout.widget_layout60, clsWidgetConfig_ParaActivarUnPerfil.class, id);
        config.findViewById(R.id.LinearLayoutCrearWidgetTamano).performClick();
        ListView sizes = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs the row's view, so the adapter builds it; the click is reported
        // with position and id 5.
        sizes.performItemClick(sizes.getAdapter().getView(5, null, sizes), 5, 5);   // "80 dpi"
        config.findViewById(R.id.ButtonCrearWidgetConfirmar).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals("80", widgetColumn(id[0], "iTamano"));
    }

    @Test
    public void anAutomationIntentWithNoActionShowsItsDetails() {
        // Automation is bought and switched on, so only the missing action stops it.
        Preferences settings = clsServicio.getPreferences(app);
        settings.subAutomation = true;
        settings.saveSubscriptions();
        settings.automation = true;
        settings.saveAll();
        HostJobScheduler.work.clear();
        // The intent has no action, only the Profile extra: the screen lists the extras it got and
        // enqueues nothing.
        Activity screen = Robolectric.buildActivity(clsAutomatizacion.class,
                new Intent(app, clsAutomatizacion.class).putExtra("Profile", "Silent")).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.txtListInfo)).getText().toString().contains("Profile: Silent"));
        assertTrue(HostJobScheduler.work.isEmpty());
    }
}
