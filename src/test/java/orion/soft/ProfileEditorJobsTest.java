/*
 * Robolectric tests that drive the app's main activity through its navigation drawer to the
 * profile list, profile editor, sort screen, pinned shortcut screens and spoken reminders, then
 * check the result in the SQLite tables, shared preferences and shadowed system services. Each
 * test runs in a fresh application, so database rows and preferences it seeds (with sql or
 * PreferenceHelper) must be written before start() builds the activity. Helpers reach deeper
 * screens in a fixed order: start() launches the activity, open() picks a drawer item, editorOf()
 * goes on to a profile's editor, and top() returns the fragment currently shown. Because the main
 * looper is paused, ui() or idle() must run after each click before the next screen or dialog can
 * be read.
 */
package orion.soft;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static orion.soft.StartUpTest.idle;
import androidx.preference.PreferenceManager;
import android.widget.ListView;
import java.io.File;

/** Jobs 5, 12 and 13: the profile editor, pinned shortcuts and reminders read aloud. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditorJobsTest {
    /**
     * The application context the tests use to seed data and fetch system services; it is set anew
     * before each test.
     */
    Application app;
    /**
     * The running main activity; anExceptionBeingEditedComesBackWhenTheScreenIsRecreated replaces
     * it after a recreate so later lookups reach the new instance.
     */
    actMenuInicio main;
    /**
     * The controller that built main, kept so a test can recreate the activity.
     */
    ActivityController<actMenuInicio> screen;

    @Before
    public void setUp() {
        // Taken before every test so the seeding helpers (sql, phoneRingtones) can run before
        // start().
        app = RuntimeEnvironment.getApplication();
    }

    void start() throws InterruptedException {
        // Written before the activity is built, because setup() runs onCreate through onResume at
        // once and reads it there.
        PreferenceHelper.storeBoolean(app, "bEulaV2", true);
        StartUpTest.grantSystemAccess(app);
        // setup() drives the activity through create, start, post-create, resume and visible in
        // one call.
        screen = Robolectric.buildActivity(actMenuInicio.class).setup();
        main = screen.get();
        // Polls at most 50 times with idle(100), roughly five seconds, and simply stops if the
        // drawer never appears, leaving later lookups to fail.
        for (int i = 0; i < 50 && main.findViewById(R.id.drawer_layout) == null; i++) idle(100);  // the first run's loading
    }

    /** Runs what the main thread has queued (fragment transactions, dialog clicks). */
    static void ui() {
        // The looper is paused under Robolectric, so posted work such as committed fragment
        // transactions and dialog button handlers only runs here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's part: a phone has a default ringtone and notification sound that play. */
    void phoneRingtones() {
        // RingtoneManager.TYPE_RINGTONE is 1 and TYPE_NOTIFICATION is 2, so the defaults become
        // .../media/1 and .../media/2.
        for (int type : new int[]{RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION}) {
            Uri uri = Uri.parse("content://media/internal/audio/media/" + type);
            RingtoneManager.setActualDefaultRingtoneUri(app, type, uri);
            // Registers each URI with ShadowMediaPlayer so a player given that data source finds
            // media info for it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo());
        }
    }

    /**
     * Opens the drawer without animation first, then fires the menu item's action as a tap would,
     * and returns whatever fragment the navigation host then shows.
     */
    Fragment open(int drawerItem) throws InterruptedException {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        // Lets the navigation transaction commit; without it top() would still return the previous
        // fragment.
        ui();
        return top();
    }

    Fragment top() {
        // The navigation host keeps its destination in its own child fragment manager, in a
        // container with the same id as the host.
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /** Picks the profile at this place in the list of "Edit profiles" and taps edit. */
    fragEditarUnPerfil editorOf(int position) throws InterruptedException {
        // position is an index into the dropdown, not a profile id; with the ten seeded profiles
        // position 9 is id 10.
        fragEditarPerfiles list = (fragEditarPerfiles) open(R.id.nav_edit_profiles);
        // The listener ignores the parent and view here, so nulls are passed and only the position
        // matters.
        list.profileDropdown.getOnItemClickListener().onItemClick(null, null, position, 0);
        list.editLayout.performClick();
        ui();
        return (fragEditarUnPerfil) top();
    }

    /**
     * Clicks the first card whose tagged profile has this id and does nothing when no card
     * matches.
     */
    void tapCard(int profileId) throws InterruptedException {
        List<View> cards = new ArrayList<>();
        // StartUpTest.collectCards gathers the card views into the list; each card's tag is read
        // as a SoundProfile.
        StartUpTest.collectCards(main.getWindow().getDecorView(), cards);
        for (View v : cards)
            if (((SoundProfile) v.getTag()).profileId == profileId) {
                v.performClick();
                break;
            }
    }

    static AlertDialog dialog() {
        // Whatever dialog was shown last, cast to the androidx AlertDialog, so callers must act
        // only after the dialog they expect has appeared.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(Dialog d) {
        // String.valueOf turns a null text into "null" instead of throwing.
        return String.valueOf(((TextView) d.findViewById(android.R.id.message)).getText());
    }

    /**
     * Depth-first search in pre-order: returns v itself when it matches, otherwise the first match
     * among its children, or null when the tree has none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    int rows(String sql) {
        // Opens its own connection for each query and closes it, so each count sees what the app
        // has committed by then.
        WidgetDatabase db = new WidgetDatabase(app);
        int n = db.countRows(sql);
        db.closeDatabase();
        return n;
    }

    void sql(String sql) {
        WidgetDatabase db = new WidgetDatabase(app);
        // Fails the test at once if the seeding statement is not run, instead of letting a later
        // assertion fail for a less clear reason.
        assertTrue(db.execSql(sql));
        db.closeDatabase();
    }

    // ---- Job 5: profiles ----

    @Test
    public void newProfileIsCreatedThenRenamedInTheEditorAndSaved() throws Exception {
        sql("UPDATE tbSubscripciones SET bSubscripcionMasPerfiles=1");  // paid: more than 5 profiles
        phoneRingtones();
        start();
        fragEditarPerfiles list = (fragEditarPerfiles) open(R.id.nav_edit_profiles);
        // The floating menu must be expanded before its "new" button is clicked.
        list.fabMenu.performClick();
        list.fabNew.performClick();
        // Confirms the first dialog that fabNew shows; only after ui() does the naming dialog
        // appear.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ui();
        AlertDialog ask = dialog();
        // The surrounding spaces check that the name is trimmed: the row is then stored as 'Gym'.
        find(ask.getWindow().getDecorView(), EditText.class).setText("  Gym ");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ui();
        // Ten profiles are seeded (see unpaidUserIsOfferedTheSubscriptionInsteadOfASixthProfile),
        // so the new one gets id 11.
        assertEquals(1, rows("SELECT * FROM tbPerfiles WHERE iPerfil=11 AND sNombre='Gym'"));
        assertEquals(11, actMenuInicio.profiles.size());

        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();  // "edit it now"
        ui();
        fragEditarUnPerfil editor = (fragEditarUnPerfil) top();
        clsCustomPreferenceIconAndEditText name = editor.findPreference("sNombre");
        // callChangeListener returns true only when the editor accepts the value; setText then
        // stores it as typing would.
        assertTrue(name.callChangeListener("Gym 2"));
        name.setText("Gym 2");
        editor.findPreference("AbrirVolumenes").performClick();
        // Waits for the volume screen to open before reading its switch.
        idle(200);
        TwoStatePreference vibrate = ((VolumeSettingsFragment) top()).findPreference("bVibrar");
        vibrate.performClick();
        // Back to the editor before saving, since the save action is taken from there.
        top().getParentFragmentManager().popBackStack();
        ui();
        shadowOf(main).clickMenuItem(R.id.action_save);
        ui();
        // The expected iVibrar follows the switch's state after the click (1 when checked, 0 when
        // not), so the test holds whatever the seeded value was.
        assertEquals(1, rows("SELECT * FROM tbPerfiles WHERE iPerfil=11 AND sNombre='Gym 2' AND iVibrar=" + (vibrate.isChecked() ? 1 : 0)));
        // Index 10 is the eleventh entry, the profile just made.
        assertEquals("Gym 2", ((SoundProfile) actMenuInicio.profiles.get(10)).profileName);
    }

    @Test
    public void eachSubScreenOfTheProfileEditorOpens() throws Exception {
        // The contacts permission and overlay access are granted before start so both are already
        // held when the editor's screens open.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        ShadowSettings.setCanDrawOverlays(true);
        start();
        fragEditarUnPerfil editor = editorOf(0);
        // keys and screens are parallel arrays: clicking keys[i] must show screens[i], and keys[i]
        // is the message printed if it does not.
        String[] keys = {"AbrirVolumenes", "AbrirDND", "AbrirContactosFavoritos", F1.jHdY.eoIxeI.ytYrtmCePkLJQ, "AbrirMasAjustes",
                "AbrirPantalla", "AbrirExcepcionesDeNotificacion", "AbrirAplicacionesExternas", "AbrirMarcacion",
                "AbrirRecordatorios", "AbrirWallpaper"};
        Class<?>[] screens = {VolumeSettingsFragment.class, DndSettingsFragment.class, fragEditarUnPerfil_SeleccionarFavoritos.class,
                RingtoneSettingsFragment.class, ConnectivitySettingsFragment.class, ScreenSettingsFragment.class, ExceptionListParent.class,
                AppSelectionFragment.class, DialingFragment.class, ReminderSettingsFragment.class, WallpaperSettingsFragment.class};
        for (int i = 0; i < keys.length; i++) {
            editor.findPreference(keys[i]).performClick();
            idle(200);  // some screens finish drawing their warnings 100 ms later
            // Each round starts from the editor, so the fragment shown now must be the one this
            // key opened.
            assertEquals(keys[i], screens[i], top().getClass());
            if (top() instanceof WallpaperSettingsFragment) {  // a plain colour as wallpaper shows the colours
                // Choosing value "1" for the wallpaper action must be accepted and must make the
                // background colour preference visible.
                assertTrue(((Preference) ((WallpaperSettingsFragment) top()).findPreference("sAccionDeWallpaper")).callChangeListener("1"));
                assertTrue(((WallpaperSettingsFragment) top()).findPreference("ColorDeFondo").isVisible());
            }
            if (top() instanceof ExceptionListParent) {  // its first row adds an exception
                ((Preference) ((ExceptionListParent) top()).getPreferenceScreen().getPreference(0)).performClick();
                ui();
                assertEquals(fragEditarUnPerfil_ExcepcionDeNotificacion.class, top().getClass());
                // The inner exception screen is popped first, then the line below pops the list
                // itself.
                top().getParentFragmentManager().popBackStack();
                ui();
            }
            top().getParentFragmentManager().popBackStack();
            ui();
            // Confirms the editor is on top again, so the next key is clicked in the right screen.
            assertEquals(editor, top());
        }
        clsCustomPreferenceIconAndEditText name = editor.findPreference("sNombre");
        // The icon beside the name has its own click listener, which is called here directly with
        // the icon view.
        name.clickListener.onClick(name.iconView);
        ui();
        assertEquals(IconPickerFragment.class, top().getClass());
    }

    @Test
    public void anExceptionBeingEditedComesBackWhenTheScreenIsRecreated() throws Exception {
        start();
        editorOf(0).findPreference("AbrirExcepcionesDeNotificacion").performClick();
        idle(200);
        ((Preference) ((ExceptionListParent) top()).getPreferenceScreen().getPreference(0)).performClick();
        ui();
        // The slot of the exception being edited is noted so it can be compared after the activity
        // is rebuilt.
        int slot = ((fragEditarUnPerfil_ExcepcionDeNotificacion) top()).iSlot;
        // recreate() builds a new activity, so main is replaced, and fragments and their saved
        // state are restored.
        main = screen.recreate().get();
        ui();
        assertEquals(fragEditarUnPerfil_ExcepcionDeNotificacion.class, top().getClass());
        assertEquals(slot, ((fragEditarUnPerfil_ExcepcionDeNotificacion) top()).iSlot);
        ((androidx.preference.ListPreference) ((fragEditarUnPerfil_ExcepcionDeNotificacion) top()).findPreference("sPaquete")).setValue(app.getPackageName());
        shadowOf(main).clickMenuItem(android.R.id.home);  // saved, then back in the list, which shows it
        // The exception is stored under a key made from its slot, for example
        // sExcepcionDeNotificacion_0 for slot 0.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("sExcepcionDeNotificacion_" + slot, "").contains(app.getPackageName()));
        // until polls for at most three seconds; two rows means the adding row plus the saved
        // exception, and the assertion below reports the failure if the wait runs out.
        StartUpTest.until(() -> top() instanceof ExceptionListParent && ((ExceptionListParent) top()).getPreferenceScreen().getPreferenceCount() == 2, 3000);
        assertEquals(2, ((ExceptionListParent) top()).getPreferenceScreen().getPreferenceCount());
    }

    @Test
    public void anExceptionsToneIsPlayedWithoutHoldingTheServicesMainThread() throws Exception {
        phoneRingtones();
        Uri tone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION);
        // MediaInfo(30000, 0) gives the tone a 30 second duration and no preparation delay, so
        // playing it in line would keep the caller busy for that long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(30000, 0));  // a long tone
        // Asks the listener service to sound the exception; what it hands on is read below as the
        // next started service intent.
        Robolectric.buildService(clsServicioNotificationListener.class).create().get().SonarYVibrar(5, tone, 0, null);
        // The intent that the listener service started, passed on unchanged to clsServicio below.
        Intent play = shadowOf(app).getNextStartedService();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int music = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        long start = System.currentTimeMillis();
        // Delivers the intent with flags 0 and start id 1; the timing around it shows whether the
        // 30 second tone held this thread.
        Robolectric.buildService(clsServicio.class, play).create().startCommand(0, 1);
        assertTrue("the main thread followed the tone", System.currentTimeMillis() - start < 5000);
        // Waits up to five seconds for the music stream to move to the exception's level.
        StartUpTest.until(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) != music, 5000);
        assertTrue("played at the exception's level", audio.getStreamVolume(AudioManager.STREAM_MUSIC) != music);
        // Then waits up to twenty seconds for the music level to return to what it was before the
        // tone.
        StartUpTest.until(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == music, 20000);  // then put back
        assertEquals(music, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void draggingAProfileInTheSortScreenSavesTheNewOrder() throws Exception {
        start();
        shadowOf(main).clickMenuItem(R.id.menuMain_OrdenarPerfiles);
        // The main activity starts the sort screen for a result; building it with the same intent
        // lets it see the same extras.
        Intent sort = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<actOrdenarPerfiles> screen = Robolectric.buildActivity(actOrdenarPerfiles.class, sort).setup();
        actOrdenarPerfiles sorter = screen.get();
        // Only five of the ten seeded profiles are listed without the subscription.
        assertEquals(5, sorter.profiles.size());  // the unpaid limit
        int first = sorter.profiles.get(0).profileId, second = sorter.profiles.get(1).profileId;
        // ItemTouchHelper keeps its callback in the private field mCallback; it is read by
        // reflection so onMove can be called as a drag would.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");  // what a drag of the first card over the second calls
        callback.setAccessible(true);
        // The helper is attached as the list's first item decoration, which is why
        // getItemDecorationAt(0) is used below.
        RecyclerView list = sorter.recyclerView;
        ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0)))
                .onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        // The new order is written by the time the screen is paused; the checks below read it back
        // from the table.
        screen.pause();
        // After the swap the former second profile holds order 0 and the former first holds order
        // 1.
        assertEquals(1, rows("SELECT * FROM tbPerfiles WHERE iPerfil=" + second + " AND iOrden=0"));
        assertEquals(1, rows("SELECT * FROM tbPerfiles WHERE iPerfil=" + first + " AND iOrden=1"));
        // loadAllProfiles must also return the profiles in the new order.
        assertEquals(second, ((SoundProfile) SoundProfile.loadAllProfiles(app).get(0)).profileId);
    }

    @Test
    public void aLongPressedCardInTheSortScreenGetsItsColourBackTwoSecondsLater() throws Exception {
        start();
        RecyclerView list = Robolectric.buildActivity(actOrdenarPerfiles.class).setup().get().recyclerView;
        CardView card = (CardView) list.findViewHolderForAdapterPosition(0).itemView;
        Preferences settings = clsServicio.getPreferences(app);
        card.performLongClick();
        // A long press colours the card with the primary colour at once.
        assertEquals(settings.primaryColor, card.getCardBackgroundColor().getDefaultColor());
        // Waits past the two seconds after which the colour is to be reset.
        Thread.sleep(2500);
        assertEquals(settings.primaryColor, card.getCardBackgroundColor().getDefaultColor());  // views are touched on the UI thread alone
        ui();
        // The reset was posted to the paused main looper, so only running it here restores the
        // secondary colour.
        assertEquals(settings.secondaryColor, card.getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void deletingAProfileRemovesItsRowsEverywhere() throws Exception {
        // Rows for profile 10 are seeded in the calendar and favourites tables so the delete can
        // be seen to remove them too.
        sql("INSERT INTO tbCalendario (iCalendario, iTramo, iPerfil) VALUES (1, 10800, 10)");
        sql("INSERT INTO tbFavoritos (iPerfil, sId, sNombre) VALUES (10, '7', 'Ann')");
        start();
        fragEditarPerfiles list = (fragEditarPerfiles) open(R.id.nav_edit_profiles);
        // Position 9 in the dropdown is profile 10, as the next line checks.
        list.profileDropdown.getOnItemClickListener().onItemClick(null, null, 9, 0);
        assertEquals(10, list.selectedProfileId);
        list.deleteLayout.performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ui();
        assertEquals(0, rows("SELECT * FROM tbPerfiles WHERE iPerfil=10"));
        assertEquals(0, rows("SELECT * FROM tbCalendario WHERE iPerfil=10"));
        assertEquals(0, rows("SELECT * FROM tbFavoritos WHERE iPerfil=10"));
        assertEquals(9, actMenuInicio.profiles.size());
        // After the delete no profile is left selected, which the list shows as -1.
        assertEquals(-1, list.selectedProfileId);
    }

    @Test
    public void unpaidUserIsOfferedTheSubscriptionInsteadOfASixthProfile() throws Exception {
        start();
        fragEditarPerfiles list = (fragEditarPerfiles) open(R.id.nav_edit_profiles);
        list.fabMenu.performClick();
        list.fabNew.performClick();
        ui();
        // The refusal names the limit of five profiles in the string's format argument.
        assertEquals(String.format(main.getString(R.string.perfiles_message_397), 5), message(dialog()));
        // Accepting the offer opens the subscription screen instead of creating a profile.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ui();
        Intent offer = shadowOf(main).getNextStartedActivity();
        assertEquals(actMostrarSubscripcionConcreta.class.getName(), offer.getComponent().getClassName());
        assertEquals("sp_more_profiles_year_01", offer.getStringExtra("sSubscripcion"));
        // All ten seeded rows remain and none is added, even though only five were usable.
        assertEquals(10, rows("SELECT * FROM tbPerfiles"));
    }

    @Test
    public void editorRefusesANameThatAnotherProfileHas() throws Exception {
        start();
        fragEditarUnPerfil editor = editorOf(0);
        String other = ((SoundProfile) actMenuInicio.profiles.get(1)).profileName;
        clsCustomPreferenceIconAndEditText name = editor.findPreference("sNombre");
        // The other profile's name with changed case and surrounding spaces is still refused, so
        // names are compared after trimming and without regard to case.
        assertFalse(name.callChangeListener(" " + other.toUpperCase() + " "));
        ui();
        // The refusal is shown in a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Adding " 2" makes the name different, so it is accepted.
        assertTrue(name.callChangeListener(other + " 2"));
    }

    // ---- Job 12: pinned shortcuts ----

    @Test
    public void shortcutIsMadePinnedAndItsTapActivatesTheProfile() throws Exception {
        ShortcutManager launcher = app.getSystemService(ShortcutManager.class);
        // The shadow launcher is told pinned shortcuts are supported, so the app's request to pin
        // one is taken.
        shadowOf(launcher).setIsRequestPinShortcutSupported(true);
        start();
        fragShortcuts screen = (fragShortcuts) open(R.id.nav_shortcuts);
        screen.findPreference("AnadirShortcut").performClick();
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        actEditarShortcut editor = Robolectric.buildActivity(actEditarShortcut.class, add).setup().get();
        // The editor's pages are fragments tagged "f0" and "f1", the tags ViewPager2's
        // FragmentStateAdapter gives its fragments by item id.
        ShortcutActionFragment page1 = (ShortcutActionFragment) editor.getSupportFragmentManager().findFragmentByTag("f0");
        page1.dropdownAction.getOnItemClickListener().onItemClick(null, null, 0, 0);  // activate a profile
        editor.buttonNext.performClick();
        ui();
        ShortcutEditFragment page2 = (ShortcutEditFragment) editor.getSupportFragmentManager().findFragmentByTag("f1");
        // Position 2 of the profile dropdown is the third profile, id 3, as the row check below
        // confirms.
        page2.shortcutDropdown.getOnItemClickListener().onItemClick(null, null, 2, 0);  // the third profile
        page2.typeDropdown.getOnItemClickListener().onItemClick(null, null, 0, 0);
        page2.finishButton.performClick();
        ui();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The first shortcut stored gets id 1 and keeps action 0 and profile 3.
        assertEquals(1, rows("SELECT * FROM tbPinnedShortcuts WHERE iId=1 AND iAccion=0 AND iPerfilParaActivar=3"));
        // Hands the editor's result back to the main activity, which is how the shortcut list
        // learns of the new entry.
        shadowOf(main).receiveResult(add, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idle(300);
        assertEquals(1, screen.shortcutList.getPreferenceCount());

        // the user taps the shortcut on the home screen
        assertEquals(1, launcher.getPinnedShortcuts().size());
        // The pinned shortcut's own intent is what the launcher would start when the user taps it.
        Intent tap = launcher.getPinnedShortcuts().get(0).getIntent();
        Robolectric.buildActivity(actEjecutarShortcut.class, tap).setup();
        idle(1500);
        // getProfileActivated reports the profile the tap activated.
        assertEquals(3, new Preferences(app).getProfileActivated());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The third profile, once active, leaves the phone's ringer silent.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // and deletes it from the list
        ViewGroup shown = screen.getListView();
        // Only the shortcut row holds prefTextArea; tapping its icon asks to delete that shortcut.
        for (int i = 0; i < shown.getChildCount(); i++)
            if (shown.getChildAt(i).findViewById(R.id.prefTextArea) != null) shown.getChildAt(i).findViewById(android.R.id.icon).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ui();
        // Confirming removes the row from the table and from the list shown.
        assertEquals(0, rows("SELECT * FROM tbPinnedShortcuts"));
        assertEquals(0, screen.shortcutList.getPreferenceCount());
    }

    /** Stores pinned shortcut 4, which activates the given profile, and taps it. */
    private actEjecutarShortcut tapShortcutTo(int profileId, String text) throws Exception {
        // Columns that this shortcut does not use are given -1 or 0, and both colours -2; only iId
        // 4 and the target profile matter to the tests.
        sql("INSERT INTO tbPinnedShortcuts (iId, iAccion, iMetodoDeActivacion, iPerfilParaActivar, iPerfilPosterior, lMilisegundosTemporizado, iHoraTemporizado, iPlanificador, bTextoAutomatico, bIconoAutomatico, sTexto, iImagenDeRecursoParaIcono, sImagenPersonalizada, iColorDelIcono, iColorDelFondo) "
                + "VALUES (4, 0, 0, " + profileId + ", -1, 0, -1, -1, 0, 0, '" + text + "', 0, '', -2, -2)");
        // The activity finds the shortcut by the iShortcutId extra, here 4, the row just inserted.
        Intent tap = new Intent(app, actEjecutarShortcut.class).setAction("UnaAccion").putExtra("iShortcutId", 4);
        actEjecutarShortcut run = Robolectric.buildActivity(actEjecutarShortcut.class, tap).setup().get();
        // Gives the activation half a second before the caller checks its outcome.
        idle(500);
        return run;
    }

    @Test
    public void shortcutToAProfileBeyondTheUnpaidLimitActivatesNothing() throws Exception {
        // Profile 7 is past the unpaid limit of five, so it is refused.
        actEjecutarShortcut run = tapShortcutTo(7, "Seven");
        assertTrue(run.isFinishing());
        assertEquals(String.format(run.getString(R.string.msg_limite_perfiles), 5), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(run).getResultCode());
        // -1 means no profile has been activated.
        assertEquals(-1, new Preferences(app).getProfileActivated());
    }

    // ---- Job 13: reminders read aloud ----

    TextToSpeech activateProfileWithSpokenReminder() throws InterruptedException {
        // Profile 2 gets an entry reminder in the #003# form, enabled, with ReadAloud=5 and the
        // text "Buy milk".
        sql("UPDATE tbPerfiles SET sRecordatorioDeEntrada='#003#Enabled=true#ReadAloud=5#Texto=Buy milk#' WHERE iPerfil=2");
        start();
        // Profile 1 is activated first and given 2.5 seconds, so that profile 2 is then entered
        // from another profile.
        tapCard(1);
        idle(2500);
        tapCard(2);
        for (int i = 0; i < 80 && ShadowTextToSpeech.getLastTextToSpeechInstance() == null; i++) idle(100);  // the reader waits for the music volume to settle
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull(tts);
        // The shadow engine does not report its own start-up, so onInit with SUCCESS is called by
        // hand to let the reading go on.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);  // the engine is bound
        return tts;
    }

    @Test
    public void aProfilesEntryReminderIsReadAloudWhenItIsActivated() throws Exception {
        TextToSpeech tts = activateProfileWithSpokenReminder();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The music level is read after the reminder has started, so it is the level the reader
        // must leave behind once it is done.
        int music = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        idle(300);
        // The text is spoken with a leading comma, as ",Buy milk".
        assertEquals(",Buy milk", shadowOf(tts).getLastSpokenText());
        // The reader requests audio focus before speaking.
        assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
        assertEquals(music, audio.getStreamVolume(AudioManager.STREAM_MUSIC));  // restored when done
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same reminder is also posted as a notification whose title is its text.
        assertTrue(shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> "Buy milk".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))));
    }

    @Test
    public void anUtteranceTheEngineFailsIsSpokenAgain() throws Exception {
        TextToSpeech tts = activateProfileWithSpokenReminder();
        // Reports a synthesis error for an utterance, which must make the reader speak the text
        // once more.
        shadowOf(tts).getUtteranceProgressListener().onError("u", TextToSpeech.ERROR_SYNTHESIS);
        idle(500);
        // Two entries in the spoken list: the first attempt and the retry of the same text.
        assertEquals(2, shadowOf(tts).getSpokenTextList().size());
        assertEquals(",Buy milk", shadowOf(tts).getSpokenTextList().get(1));
    }

    @Test
    public void anExitReminderInTheOlderFormGetsNoReadAloudLevelFromTheEntryOne() throws Exception {
        // The entry reminder has ReadAloud=5, while the exit one is in the older #002# form with
        // no ReadAloud at all.
        sql("UPDATE tbPerfiles SET sRecordatorioDeEntrada='#003#Enabled=true#ReadAloud=5#Texto=Hi#', sRecordatorioDeSalida='#002#Enabled=true#Texto=Bye#'");
        start();
        editorOf(0).findPreference("AbrirRecordatorios").performClick();
        ui();
        top().getParentFragmentManager().popBackStack();  // leaving the reminders screen saves them
        ui();
        // The exit reminder comes back in the #003# form with ReadAloud=0 rather than the entry
        // reminder's 5.
        assertEquals("#003#Enabled=true#ReadAloud=0#Texto=Bye#",
                PreferenceManager.getDefaultSharedPreferences(app).getString("sRecordatorioDeSalida", ""));
    }

    @Test
    public void tonesSavedInTheTonesScreenGoToTheEditedProfileOnly() throws Exception {
        phoneRingtones();
        start();
        // Position 1 is the second profile, whose id is read next from the loaded list.
        fragEditarUnPerfil editor = editorOf(1);
        int id = ((SoundProfile) actMenuInicio.profiles.get(1)).profileId;
        ((clsCustomPreferenceIconAndEditText) editor.findPreference("sNombre")).setText("Renamed, not saved yet");
        // This key is the one eachSubScreenOfTheProfileEditorOpens pairs with
        // RingtoneSettingsFragment.
        editor.findPreference(F1.jHdY.eoIxeI.ytYrtmCePkLJQ).performClick();
        idle(200);
        // This is the same URI phoneRingtones set as the phone's default ringtone.
        String picked = "content://media/internal/audio/media/1";
        // Delivers the ringtone picker's answer to the shown screen with request code 2, as the
        // picker would.
        top().onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(picked)));
        shadowOf(main).clickMenuItem(R.id.menuConfirmarCambios);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ui();
        // Exactly one profile stores the picked tone, and the next check says it is the edited
        // one.
        assertEquals(1, rows("SELECT * FROM tbPerfiles WHERE sTonoDeLlamada='" + picked + "'"));
        assertEquals(1, rows("SELECT * FROM tbPerfiles WHERE iPerfil=" + id + " AND sTonoDeLlamada='" + picked + "'"));
    }

    @Test
    public void deletingACopiedProfileKeepsTheWallpaperImageOfTheOriginal() throws Exception {
        sql("UPDATE tbSubscripciones SET bSubscripcionMasPerfiles=1");  // paid: more than 5 profiles
        // A real file is made so its survival after the delete can be checked.
        File image = new File(app.getExternalFilesDir(""), "Perfil1.png");
        assertTrue(image.createNewFile());
        // iFondo=2 with sFondo pointing at the file gives profile 1 this image as its wallpaper.
        sql("UPDATE tbPerfiles SET iFondo=2, sFondo='" + image.getAbsolutePath() + "' WHERE iPerfil=1");
        start();
        fragEditarPerfiles list = (fragEditarPerfiles) open(R.id.nav_edit_profiles);
        list.fabMenu.performClick();
        list.fabCopy.performClick();
        ui();
        ListView choices = dialog().getListView();
        // The first choice is profile 1; its copy becomes profile 11.
        choices.performItemClick(null, 0, 0);  // the first profile, id 1
        ui();
        // The copy refers to the same image path rather than a file of its own.
        assertEquals(1, rows("SELECT * FROM tbPerfiles WHERE iPerfil=11 AND sFondo='" + image.getAbsolutePath() + "'"));
        // Position 10 of the dropdown is the copy, id 11.
        list.profileDropdown.getOnItemClickListener().onItemClick(null, null, 10, 0);
        assertEquals(11, list.selectedProfileId);
        list.deleteLayout.performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ui();
        assertEquals(0, rows("SELECT * FROM tbPerfiles WHERE iPerfil=11"));
        // The image file is kept because profile 1 still refers to it.
        assertTrue(image.exists());
    }

    @Test
    public void shortcutToADeletedProfileActivatesNothing() throws Exception {
        // No profile has id 99, so the shortcut has nothing to activate.
        actEjecutarShortcut run = tapShortcutTo(99, "Gone");
        assertTrue(run.isFinishing());
        assertEquals(-1, new Preferences(app).getProfileActivated());
    }
}
