/*
 * Drives the app through its first start, profile activation, drawer navigation, subscription
 * expiry and the drawer collapse entry, with the app's own code running on its worker threads.
 * Those threads post results to the main looper, so idle and until sleep in 100 ms steps and drain
 * that looper between them. Start and TimedAndSystemJobsTest reuse these helpers together with
 * grantSystemAccess, startServices and collectCards. mainScreen stores bEulaV2 and grants system
 * access before building the main activity, so it skips the EULA screen and the permission wizard
 * that the first test walks through.
 */
package orion.soft;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2 and 10: the first start, activating a profile and the persistent notification. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Lets the app's worker threads run and delivers what they post to the main thread. */
    static void idle(long millis) throws InterruptedException {
        // Time is counted in whole steps: 250 ms gives three idles (at 0, 100 and 200), and 0 ms
        // gives none.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles until the app has done what is awaited, at most the given time. */
    static void until(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        // The condition is checked before each 100 ms idle, so one that is already true returns at
        // once, and the wait ends at most one step after it turns true.
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 100) idle(100);
    }

    /** What the user grants in the system screens the permission wizard opens. */
    static void grantSystemAccess(Application app) {
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    Class<?> next(android.app.Activity activity) throws ClassNotFoundException {
        // Consumes the recorded intent, so a second call returns the activity started after it;
        // the call fails if the activity started nothing.
        return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Android starts the app's service as the app asks it to. */
    static void startServices(Application app) {
        Intent service;
        // Every queued start request is consumed, but only those for clsServicio are created and
        // given one start command.
        while ((service = shadowOf(app).getNextStartedService()) != null)
            if (service.getComponent().getClassName().equals(clsServicio.class.getName()))
                Robolectric.buildService(clsServicio.class, service).create().startCommand(0, 1);
    }

    static actMenuInicio mainScreen(Application app) throws InterruptedException {
        PreferenceHelper.storeBoolean(app, "bEulaV2", true);
        grantSystemAccess(app);
        actMenuInicio main = Robolectric.buildActivity(actMenuInicio.class).setup().get();
        // The main screen counts as ready once its navigation host fragment exists, which is
        // awaited for up to 20 seconds.
        until(() -> main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) != null, 20000);
        idle(500);
        return main;
    }

    static void collectCards(View v, List<View> out) {
        // A view is collected when it has a click listener and holds a SoundProfile as its tag, so
        // a card's own buttons tagged the same way are collected too. This is why callers expect
        // at least as many views as profiles and take the first match, which is the card because
        // parents are visited before their children.
        if (v.getTag() instanceof SoundProfile && v.hasOnClickListeners()) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectCards(((ViewGroup) v).getChildAt(i), out);
    }

    int rows(String sql) {
        // A fresh database helper is opened for each count and closed before the result is
        // returned.
        WidgetDatabase db = new WidgetDatabase(app);
        int n = db.countRows(sql);
        db.closeDatabase();
        return n;
    }

    @Test
    public void firstStartShowsEulaThenPermissionWizardThenTheSeededProfiles() throws Exception {
        // Each screen only records the activity it starts, so the test builds that activity itself
        // to walk the chain: launcher, main, EULA, main again, permission wizard, and main.
        clsVentanaPrevia launcher = Robolectric.buildActivity(clsVentanaPrevia.class).setup().get();
        assertEquals(actMenuInicio.class, next(launcher));

        actMenuInicio first = Robolectric.buildActivity(actMenuInicio.class).setup().get();
        assertEquals(actMostrarEula.class, next(first));

        actMostrarEula eula = Robolectric.buildActivity(actMostrarEula.class).setup().get();
        eula.findViewById(R.id.acceptButton).performClick();
        assertTrue(PreferenceHelper.readBoolean(app, "bEulaV2", false));
        assertEquals(actMenuInicio.class, next(eula));

        actMenuInicio second = Robolectric.buildActivity(actMenuInicio.class).setup().get();
        assertEquals(actPedirPermisosIniciales.class, next(second));

        // Once the system accesses are granted, the main activity no longer sends the user to the
        // wizard and shows the seeded profiles.
        grantSystemAccess(app);
        actMenuInicio main = Robolectric.buildActivity(actMenuInicio.class).setup().get();
        until(() -> main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) != null, 20000);
        idle(500);
        assertFalse(main.isFinishing());
        assertNotNull(main.findViewById(R.id.drawer_layout));
        List<View> cards = new ArrayList<>();
        collectCards(main.getWindow().getDecorView(), cards);
        int profiles = rows("SELECT iPerfil FROM tbPerfiles");
        assertEquals(10, profiles);
        assertEquals(profiles, actMenuInicio.profiles.size());
        assertTrue(cards.size() >= profiles);

        // Thirty days is 2,592,000,000 ms, and the deadline stored on the first start must lie
        // within one minute of now plus that.
        long thirtyDays = 30L * 24 * 60 * 60 * 1000;
        long deadline = Preferences.getSubscriptionLimitTime(app);
        assertTrue(Math.abs(deadline - (System.currentTimeMillis() + thirtyDays)) < 60_000);
    }

    @Test
    public void tappingAProfileCardAppliesItAndTheNotificationNamesIt() throws Exception {
        actMenuInicio main = mainScreen(app);
        List<View> cards = new ArrayList<>();
        collectCards(main.getWindow().getDecorView(), cards);
        View card = null;
        for (View v : cards) if (card == null && ((SoundProfile) v.getTag()).profileId == 3) card = v;  // the card; its timed and alarm buttons follow
        SoundProfile silent = (SoundProfile) card.getTag();
        assertEquals(0, silent.callVolume);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        card.performClick();
        until(main::isFinishing, 20000);  // the app closes once the activation is done
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(silent.alarmVolume, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, notifications.getCurrentInterruptionFilter());
        assertEquals(3, new Preferences(app).getProfileActivated());

        // The notification is posted by the service, so the service starts queued during
        // activation are run before the first notification's title is read.
        startServices(app);
        String title = String.valueOf(shadowOf(notifications).getAllNotifications().get(0).extras.get("android.title"));
        assertTrue(title, title.contains(silent.profileName));
    }

    @Test
    public void eachDrawerDestinationOpensItsScreen() throws Exception {
        actMenuInicio main = mainScreen(app);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opening without animation lets the drawer be open after a short idle.
        drawer.openDrawer(GravityCompat.START, false);
        idle(500);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.nav_scheduler, R.id.nav_tasks_events, R.id.nav_google_calendar, R.id.nav_extended_notification,
                R.id.nav_assistant, R.id.nav_automation, R.id.nav_shortcuts, R.id.nav_settings, R.id.nav_backup,
                R.id.nav_subscriptions, R.id.nav_buy_me_a_beer, R.id.nav_games, R.id.fragMostrarPerfiles};
        Class<?>[] screens = {fragPlanificador.class, fragTareasYEventos.class, fragAndroidCalendar.class, fragNotificacionExtendida.class,
                fragAsistente.class, fragAutomatizacion.class, fragShortcuts.class, fragConfiguracion.class, fragBackupGoogleDrive.class,
                fragMostrarSubscripcionesGooglePlayStore.class, BuyMeABeerFragment.class, fragGamesAndQuizzes.class, fragMostrarPerfiles.class};
        // items and screens are parallel arrays: after each menu action, the nav host's primary
        // child fragment must be of the class at the same index.
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            idle(1000);
            Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
            assertEquals(screens[i], host.getChildFragmentManager().getPrimaryNavigationFragment().getClass());
        }
    }

    @Test
    public void afterTheSubscriptionDeadlineTheAppIsBlockedByADialog() throws Exception {
        // A first main screen runs the normal start. The deadline is then moved one day into the
        // past and the warning time set to 1 before a new main activity is built.
        mainScreen(app).finish();
        Preferences.setSubscriptionLimitTime(app, System.currentTimeMillis() - 24L * 60 * 60 * 1000);
        Preferences.setSubscriptionWarningTime(app, 1L);
        Robolectric.buildActivity(actMenuInicio.class).setup();
        // The expiry check sets bAppFueraDePlazo; after waiting up to 30 seconds for it, the
        // latest dialog must be an AlertDialog that is still showing.
        until(() -> PreferenceHelper.readBoolean(app, "bAppFueraDePlazo", false), 30000);
        assertTrue(PreferenceHelper.readBoolean(app, "bAppFueraDePlazo", false));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theFirstTapOnCollapseHidesTheAdvancedDrawerEntries() throws Exception {
        actMenuInicio main = mainScreen(app);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_subscriptions).isVisible());
        // The subscriptions entry is visible before the tap and hidden after the first tap on the
        // collapse entry.
        menu.performIdentifierAction(R.id.nav_advanced_collapse, 0);
        idle(500);
        assertFalse(menu.findItem(R.id.nav_subscriptions).isVisible());
    }
}
