/*
 * Shows the sound profiles held in the shared static list actMenuInicio.profiles in a dropdown and
 * lets the user pick one, open it in an editor fragment, or delete it together with its rows in
 * the favorites, calendar and notification exception tables. New profiles are inserted into
 * tbPerfiles either with fixed default settings or as a copy of an existing profile, whose
 * favorites and exception rules are then copied under the new id. The selection lives in
 * selectedProfileId, with -1 meaning none, and survives recreation through the saved instance
 * state; a launch argument can open the editor for a given profile straight away. After each
 * database change the static list is read again from the database and the dropdown adapter is
 * rebuilt around it, so list positions always match dropdown positions. A floating action button
 * expands or collapses two secondary buttons for new and copy, and a four-step showcase tour runs
 * on first visit.
 */
package orion.soft;

import strings.keys.EulaAcceptLog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.datatransport.runtime.backends.Ph.qeHLTsCIp;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Every view field is assigned in onCreateView or bindViews, so the helpers that touch views must
 * only run once the view has been created.
 */
public class fragEditarPerfiles extends Fragment {

    /**
     * Id of the profile the dropdown is showing, or -1 when nothing is chosen. It is written by
     * selectProfile and reloadProfiles, read by the edit and delete handlers, and saved under the
     * key "iPerfilSeleccionado".
     */
    public int selectedProfileId = -1;

    /**
     * selectProfile casts this view's grandparent to TextInputLayout, so the layout must keep the
     * dropdown nested two levels inside one.
     */
    public AutoCompleteTextView profileDropdown;
    public LinearLayout editLayout;
    public LinearLayout deleteLayout;
    public View rootView;

    public FloatingActionButton fabMenu;
    public FloatingActionButton fabCopy;
    public FloatingActionButton fabNew;

    public TextView labelMenu;
    public TextView labelNew;
    public TextView labelCopy;
    /**
     * Stored as a Boolean object and unboxed in toggleFabMenu, so bindViews must set it before the
     * first toggle, or the toggle throws on null.
     */
    public Boolean expanded;

    /**
     * True from the moment the tutorial queue is shown until its completion listener runs.
     */
    public boolean showcaseShown = false;
    public FileLogger logger;
    public Preferences settings;

    /**
     * The clicked position is used directly as an index into actMenuInicio.profiles. This works
     * because the adapter is built on that same list and its filter never narrows it, so row
     * positions always match list positions.
     */
    public AdapterView.OnItemClickListener profileClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    // Passing the profile object, not just its id, lets selectProfile update the
                    // field, the text and the start icon in one step.
                    SoundProfile selected = actMenuInicio.profiles.get(position);
                    selectProfile(selected);
                }
            };

    /**
     * The handler passes the current selection straight through. editProfile itself rejects -1
     * with a toast, so nothing is checked here.
     */
    public View.OnClickListener editClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundProfileHelper.setSelectableBackground(getContext(), view);
                    editProfile(selectedProfileId);
                }
            };

    /**
     * The checks run in order before any dialog is shown: no selection, a selected id missing from
     * the list, and a list of exactly one profile. The last check means the final remaining
     * profile can never be deleted from this screen.
     */
    public View.OnClickListener deleteClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundProfileHelper.setSelectableBackground(getContext(), view);

                    if (selectedProfileId == -1) {
                        SoundProfileHelper.showLongToast(getContext(), getString(2131886725));
                        return;
                    }

                    // The id can be stale if the list was reloaded after selection, so the lookup
                    // can return null.
                    final SoundProfile profile = findProfileById(selectedProfileId);
                    if (profile == null) {
                        SoundProfileHelper.showLongToast(getContext(), qeHLTsCIp.Azb + selectedProfileId + " not found");
                        return;
                    }

                    if (actMenuInicio.profiles.size() == 1) {
                        SoundProfileHelper.showMessageDialog(getActivity(), getString(2131887249));
                        return;
                    }

                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                    // The confirmation text is a format string that gets the profile name, so it
                    // must keep exactly one string placeholder.
                    builder.setMessage(String.format(getString(2131887199),
                                    profile.profileName));

                    builder.setPositiveButton(getString(2131887205),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // For wallpaper type 2 the wallpaper string is used as a file
                                    // path. The file is removed only when no other profile points
                                    // at the same path. A copied profile stores the same path
                                    // string, so without this check deleting one copy would remove
                                    // the picture the other still uses. Any exception from the
                                    // delete is swallowed.
                                    if (profile.wallpaperType == 2 && !isWallpaperShared(profile)) {
                                        try {
                                            new File(profile.wallpaper).delete();
                                        } catch (Exception ignored) {
                                        }
                                    }

                                    // The four DELETE statements run one after another. The first
                                    // one that fails shows the helper's error, closes the database
                                    // and ends the handler. Statements that already ran are not
                                    // undone, and the list is not reloaded on that path.
                                    WidgetDatabase helper =
                                            new WidgetDatabase(getContext());

                                    if (!helper.execSql("DELETE FROM tbPerfiles WHERE iPerfil=" + profile.profileId)) {
                                        SoundProfileHelper.showMessageDialog(getActivity(), helper.getErrorMessage());
                                        helper.closeDatabase();
                                        return;
                                    }

                                    if (!helper.execSql("DELETE FROM tbFavoritos WHERE iPerfil=" + profile.profileId)) {
                                        SoundProfileHelper.showMessageDialog(getActivity(), helper.getErrorMessage());
                                        helper.closeDatabase();
                                        return;
                                    }

                                    if (!helper.execSql("DELETE FROM tbCalendario WHERE iPerfil=" + profile.profileId)) {
                                        SoundProfileHelper.showMessageDialog(getActivity(), helper.getErrorMessage());
                                        helper.closeDatabase();
                                        return;
                                    }

                                    if (!helper.execSql("DELETE FROM tbExcepcionesDeNotificaciones WHERE iPerfil=" + profile.profileId)) {
                                        SoundProfileHelper.showMessageDialog(getActivity(), helper.getErrorMessage());
                                        helper.closeDatabase();
                                        return;
                                    }

                                    helper.closeDatabase();

                                    SoundProfileHelper.showLongToast(getContext(), getString(2131887204));

                                    // The shared list is read again from the database so the
                                    // deleted profile leaves it. reloadProfiles(-1) then rebuilds
                                    // the dropdown and clears the selection, because the removed
                                    // profile can no longer be shown.
                                    actMenuInicio.profiles =
                                            SoundProfile.loadAllProfiles(getActivity());

                                    reloadProfiles(-1);
                                }
                            });

                    builder.setNegativeButton(getString(2131887192),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    builder.create().show();
                }
            };

    /**
     * The same listener is attached to both the main button and its label, so tapping either one
     * toggles the menu.
     */
    public View.OnClickListener toggleClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleFabMenu();
                }
            };

    // Static accessor for showProfileName.
    public static void accessShowProfileName(fragEditarPerfiles fragment, SoundProfile profile) {
        // selectProfile posts a ShowProfileTask built from this fragment and a profile; this
        // static method is the way into the private showProfileName from outside the class.
        fragment.showProfileName(profile);
    }

    /**
     * The comparison ignores case, so "Home" and "home" count as the same name. name must not be
     * null, because the method is called on it.
     */
    private boolean profileNameExists(String name) {
        for (SoundProfile profile : actMenuInicio.profiles) {
            if (name.equalsIgnoreCase(profile.profileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns one more than the largest id in the shared list. For ids 1, 4 and 2 it returns 5,
     * and for an empty list it returns 1. If the profile with the highest id has been deleted,
     * that id is handed out again, which is why deletion also removes the related rows in the
     * other tables.
     */
    private int nextProfileId() {
        int maxId = 0;
        for (SoundProfile profile : actMenuInicio.profiles) {
            int id = profile.profileId;
            if (id > maxId) {
                maxId = id;
            }
        }
        maxId++;
        return maxId;
    }

    /**
     * Returns true only if some other profile (a different id) is also of wallpaper type 2 and has
     * an equal wallpaper string. A null wallpaper on the target always gives false.
     */
    private boolean isWallpaperShared(SoundProfile target) {
        for (SoundProfile other : actMenuInicio.profiles) {
            if (other.profileId != target.profileId && other.wallpaperType == 2
                    && target.wallpaper != null && target.wallpaper.equals(other.wallpaper)) {
                return true;
            }
        }
        return false;
    }

    // Static accessor for profileNameExists.
    public static boolean accessProfileNameExists(fragEditarPerfiles fragment, String name) {
        return fragment.profileNameExists(name);
    }

    /**
     * The false argument sets the text without running the filter, so the dropdown list does not
     * pop open when the text changes.
     */
    private void showProfileName(SoundProfile profile) {
        profileDropdown.setText(profile.profileName, false);
    }

    /**
     * The order of steps matters. The dropdown must be found before reloadProfiles, because that
     * call ends in selectProfile, which uses it. The edit and delete layouts and the buttons from
     * bindViews must exist before showTutorial focuses on them. The activity must be an
     * actMenuInicio for the title cast to succeed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers this instance as the shared current fragment each time its view is created.
        actMenuInicio.currentFragment = this;

        rootView = inflater.inflate(2131492944, container, false);

        logger = new FileLogger(getContext(), "fragEditarPerfiles.txt");
        logger.writeNewLine();

        settings =
                clsServicio.getPreferences(getContext());

        SoundProfileHelper.setAlternateUpIndicator(getActivity());

        profileDropdown =
                rootView.findViewById(2131296504);

        // On first creation the field is still -1, so the placeholder is shown. When the view is
        // rebuilt on the same instance, for example on returning from the editor via the back
        // stack, the field keeps its value and the previous profile is selected again.
        reloadProfiles(selectedProfileId);

        editLayout =
                rootView.findViewById(2131296752);

        editLayout.setOnClickListener(editClickListener);

        deleteLayout =
                rootView.findViewById(2131296729);

        deleteLayout.setOnClickListener(deleteClickListener);

        bindViews(rootView);

        ((actMenuInicio) getActivity())
                .setTitleSafely(getString(2131887352));

        showTutorial();

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before calling super so the selection is part of the bundle handed to
        // onViewCreated if the fragment is recreated.
        outState.putInt("iPerfilSeleccionado", selectedProfileId);
        super.onSaveInstanceState(outState);
    }

    /**
     * There are two paths. On a fresh view (no saved state), the argument
     * "iPerfilAEditarDirectamente" opens the editor at once for that id. With saved state, the
     * stored selection is restored instead. onCreateView has already run, so logger and the
     * dropdown are ready here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            if (getArguments() != null) {
                int profileId =
                        getArguments().getInt("iPerfilAEditarDirectamente", -1);

                logger.writeLine("iPerfilAEditarDirectamente=" + profileId);

                if (profileId != -1) {
                    // The arguments are cleared before opening the editor. A view rebuilt when
                    // coming back from the back stack also gets a null saved state, and without
                    // this it would open the editor again every time.
                    setArguments(null);

                    SoundProfile profile = findProfileById(profileId);

                    if (profile == null) {
                        logger.writeLine("El perfil " + profileId + " no existe");
                    } else {
                        logger.writeLine("Perfil: " + profile.profileName);
                        selectProfile(profile);
                        // editProfile reads selectedProfileId, which selectProfile has just set to
                        // this profile's id.
                        editProfile(selectedProfileId);
                    }
                }
            }

        } else {
            int savedProfileId =
                    savedInstanceState.getInt("iPerfilSeleccionado", -1);

            // The field is set before the lookup. If the saved id no longer exists,
            // findProfileById returns null and selectProfile(null) resets it to -1 and shows the
            // placeholder.
            selectedProfileId = savedProfileId;

            if (savedProfileId != -1) {
                selectProfile(findProfileById(savedProfileId));
            }
        }
    }

    /**
     * Linear search over the shared list. It returns the first match or null, so callers must
     * handle null.
     */
    SoundProfile findProfileById(int profileId) {
        for (SoundProfile profile : actMenuInicio.profiles) {
            if (profile.profileId == profileId) {
                return profile;
            }
        }
        return null;
    }

    /**
     * The requested id is stored first, then a new adapter is built over the current shared list
     * and attached, and then the matching profile is selected. With -1 the placeholder is shown.
     * If a non -1 id is not in the list, the loop ends without selecting anything: the field keeps
     * that id and the dropdown text is left as it was.
     */
    void reloadProfiles(int profileId) {
        selectedProfileId = profileId;

        ProfileAdapter adapter =
                new ProfileAdapter(
                        getContext(),
                        2131493031,
                        2131297046,
                        actMenuInicio.profiles) {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {

                        // Each row's name and icon are read from actMenuInicio.profiles at the
                        // same position, not from the adapter's item. This relies on the adapter's
                        // filter never reordering or removing entries.
                        SoundProfile profile =
                                actMenuInicio.profiles.get(position);

                        View view =
                                super.getView(position, convertView, parent);

                        ((TextView) view.findViewById(2131297046))
                                .setText(profile.profileName);

                        ((ImageView) view.findViewById(2131296559))
                                .setImageResource(profile.iconRes);

                        return view;
                    }
                };

        // Setting a new adapter replaces the one bound to the older list, so rows reflect the
        // freshly loaded profiles.
        profileDropdown.setAdapter(adapter);
        profileDropdown.setOnItemClickListener(profileClickListener);

        if (profileId != -1) {
            for (SoundProfile profile : actMenuInicio.profiles) {
                if (profile.profileId == profileId) {
                    selectProfile(profile);
                    return;
                }
            }
        } else {
            selectProfile(null);
        }
    }

    /**
     * Copies every notification exception row of the source profile to the target id. A null
     * cursor shows the helper's error and stops. An empty result closes everything and returns
     * without inserting. A failed insert shows a dialog, but the loop moves on to the next row.
     */
    void copyExceptionRules(int sourceProfileId,
                             int targetProfileId) {

        WidgetDatabase helper =
                new WidgetDatabase(getContext());

        Cursor cursor =
                helper.query(
                        "SELECT * FROM tbExcepcionesDeNotificaciones WHERE iPerfil="
                                + sourceProfileId);

        if (cursor == null) {
            SoundProfileHelper.showLongToast(getContext(), helper.getErrorMessage());
            helper.closeDatabase();
            return;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            helper.closeDatabase();
            return;
        }

        // The do/while body needs a current row, which the count check above guarantees, so
        // moveToFirst always lands on a row here.
        cursor.moveToFirst();

        do {
            String packageName =
                    cursor.getString(cursor.getColumnIndexOrThrow("sPaquete"));

            String keywords =
                    cursor.getString(cursor.getColumnIndexOrThrow("sTexto"));

            int volume =
                    cursor.getInt(cursor.getColumnIndexOrThrow("iVolumen"));

            int vibrate =
                    cursor.getInt(cursor.getColumnIndexOrThrow("bVibrar"));

            String ringtone =
                    cursor.getString(cursor.getColumnIndexOrThrow("sTono"));

            // Quotes in sTexto and sTono are doubled so a value such as it's becomes it''s inside
            // the SQL literal. The two integer columns are written unquoted.
            String sql =
                    "INSERT INTO tbExcepcionesDeNotificaciones"
                            + " (iPerfil, sPaquete, sTexto, iVolumen, bVibrar, sTono)"
                            + " VALUES ("
                            + targetProfileId
                            + ", '"
                            + packageName
                            + "', '"
                            + keywords.replace("'", "''")
                            + "', "
                            + volume
                            + ", "
                            + vibrate
                            + ", '"
                            + ringtone.replace("'", "''")
                            + "')";

            if (!helper.execSql(sql)) {
                SoundProfileHelper.showMessageDialog(getActivity(), helper.errorMessage);
            }

        } while (cursor.moveToNext());

        cursor.close();
        helper.closeDatabase();
    }

    /**
     * Copies the source profile's favorites rows under the target id, with the same null-cursor
     * and empty-result handling as copyExceptionRules. The result of each insert is not checked,
     * so the loop always covers every row without reporting.
     */
    void copyFavorites(int sourceProfileId,
                       int targetProfileId) {

        WidgetDatabase helper =
                new WidgetDatabase(getContext());

        Cursor cursor =
                helper.query(
                        "SELECT * FROM tbFavoritos WHERE iPerfil="
                                + sourceProfileId);

        if (cursor == null) {
            SoundProfileHelper.showLongToast(getContext(), helper.getErrorMessage());
            helper.closeDatabase();
            return;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            helper.closeDatabase();
            return;
        }

        cursor.moveToFirst();

        do {
            // Quotes in sId and sNombre are doubled before they are placed inside single-quoted
            // literals.
            String sql =
                    "INSERT INTO tbFavoritos"
                            + " (iPerfil, sId, sNombre)"
                            + " VALUES ("
                            + targetProfileId
                            + ", '"
                            + cursor.getString(cursor.getColumnIndexOrThrow("sId")).replace("'", "''")
                            + "', '"
                            + cursor.getString(cursor.getColumnIndexOrThrow("sNombre")).replace("'", "''")
                            + "')";

            helper.execSql(sql);

        } while (cursor.moveToNext());

        cursor.close();
        helper.closeDatabase();
    }

    /**
     * Looks up the menu buttons and labels and puts them in the collapsed state: the secondary
     * buttons and their labels are GONE and expanded is false, which is the state toggleFabMenu
     * expects on its first call.
     */
    void bindViews(View view) {

        fabMenu =
                view.findViewById(2131296523);

        fabCopy =
                view.findViewById(2131296525);

        fabNew =
                view.findViewById(2131296526);

        labelMenu =
                view.findViewById(2131296637);

        labelNew =
                view.findViewById(2131296653);

        labelCopy =
                view.findViewById(2131296683);

        fabCopy.setVisibility(View.GONE);
        fabNew.setVisibility(View.GONE);
        labelNew.setVisibility(View.GONE);
        labelCopy.setVisibility(View.GONE);

        expanded = false;

        fabMenu.setOnClickListener(toggleClickListener);
        labelMenu.setOnClickListener(toggleClickListener);

        // Each secondary button runs its action and then toggles, which collapses the menu,
        // because these buttons are only visible while it is expanded.
        fabNew.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addProfile();
                        toggleFabMenu();
                    }
                });

        fabCopy.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCopyDialog();
                        toggleFabMenu();
                    }
                });
    }

    /**
     * Builds a SoundProfile with default settings, inserts it as a row in tbPerfiles, then selects
     * it and offers to edit it. Most stream volumes start at half of the device maximum using
     * integer division, so a maximum of 7 gives 3. The voice volume is stored as the negated
     * maximum, so 5 becomes -5.
     */
    void createProfile(String profileName) {

        // The id is derived from the in-memory list, so the list must reflect the database before
        // this call.
        int newId = nextProfileId();

        int ringMax = SoundProfileHelper.getRingMaxVolume(getContext());
        int notifMax = SoundProfileHelper.getNotificationMaxVolume(getContext());
        int mediaMax = SoundProfileHelper.getMusicMaxVolume(getContext());
        int systemMax = SoundProfileHelper.getSystemMaxVolume(getContext());
        int alarmMax = SoundProfileHelper.getAlarmMaxVolume(getContext());
        int voiceMax = SoundProfileHelper.getCallMaxVolume(getContext());

        SoundProfile profile = new SoundProfile();

        profile.profileId = newId;
        profile.profileName = profileName;

        profile.callVolume = ringMax / 2;
        profile.ringIncremental = 0;
        profile.notificationVolume = notifMax / 2;
        profile.mediaVolume = mediaMax / 2;
        profile.systemVolume = systemMax / 2;
        profile.alarmVolume = alarmMax / 2;
        profile.voiceVolume = voiceMax * -1;

        profile.interruption = -1;

        if (settings.androidGoDnd) {
            profile.interruption = 1;
        } else {
            profile.interruption = 1;
        }

        profile.priorityCalls = -2;
        profile.priorityMessages = -2;
        profile.priorityConversations = -2;
        profile.priorityRepeatedCallers = 0;
        profile.priorityAlarms = 1;
        profile.priorityMedia = 1;
        profile.priorityTouchSounds = 0;
        profile.priorityEvents = 0;
        profile.priorityReminders = 0;
        profile.nonPriorityVisible = 0;

        profile.brightness = -2;
        profile.screenTimeout = 60;

        if (settings.allowZeroVolumeForNotifs) {
            profile.modifyTones = true;
        } else {
            profile.modifyTones = false;
        }

        // Both ringtone defaults come from the helper and are quoted in the SQL below, so they
        // must not be null.
        profile.callRingtone =
                SoundProfileHelper.getDefaultRingtoneUri(getContext());

        profile.notificationRingtone =
                SoundProfileHelper.getDefaultNotificationSoundUri(getContext());

        profile.vibrate = 1;

        profile.airplaneMode = -1;
        profile.bluetooth = -1;
        profile.darkMode = -1;
        profile.wifi = -1;
        profile.data = -1;
        profile.led = -1;
        profile.gps = -1;
        profile.sync = -1;
        profile.drivingMode = -1;
        profile.tethering = -1;

        profile.showNotification = true;
        profile.showIcon = true;
        profile.extendedNotification = true;

        // The icon is kept as a resource id on the object and converted to a resource name for the
        // sIcono column below.
        profile.iconRes = 2131231034;

        profile.blacklistEnabled = false;
        profile.runApps = false;
        profile.appsToRun = "";

        profile.dialing = "-";
        profile.reminderEnter = "#003#";
        profile.reminderExit = "#003#";

        profile.runAppsFlag = true;
        profile.allowLocationTasks = true;
        profile.allowLocation = 15;

        profile.wallpaperType = 0;
        profile.wallpaper = "";

        // sIcono stores a name rather than the raw resource id, which can change between builds.
        String iconName =
                SoundProfile.getResourceName2(getContext(), profile.iconRes);

        // Boolean fields are turned into 0 and 1 for integer columns. modifyFavorites is not set
        // in this method, so its value is whatever a new SoundProfile holds.
        int favInt = profile.modifyFavorites ? 1 : 0;
        int tonesInt = profile.modifyTones ? 1 : 0;

        // Only the name and the two ringtone strings have their quotes doubled. The other text
        // values written here are fixed literals set above.
        String safeName =
                profile.profileName.replace("'", "''");

        String callRing =
                profile.callRingtone.replace("'", "''");

        String notifRing =
                profile.notificationRingtone.replace("'", "''");

        // Columns and values pair up by position, so any column added to the list needs a value at
        // the same place. Literal 1s fill bMostrarIcono, bMostrarNotificacion,
        // bNotificacionExtendida, bPermitirCalendario and bPermitirTareasDeLocalizacion. Literal
        // 0s fill bActivarListaNegra and bEjecutarApp. iOrden gets Integer.MAX_VALUE. The intent
        // fields are written as the new object holds them, because this method never sets them.
        String sql =
                "INSERT INTO tbPerfiles "
                        + "(iPerfil,"
                        + "    sNombre,"
                        + "    iSonidoLlamada,"
                        + "    iSonidoNotificacion,"
                        + "    iVibrar,"
                        + "    iFondo,"
                        + "    sFondo,"
                        + "    iAvion,"
                        + "    bMostrarIcono,"
                        + "     iBluetooth,"
                        + "    bModificarTonos,"
                        + "    sTonoDeLlamada,"
                        + "    sTonoDeNotificacion,"
                        + "    iSonidoMultimedia,"
                        + "    iSonidoAlarma,"
                        + "    iSonidoVoz,"
                        + "    iWifi,"
                        + "    bMostrarNotificacion,"
                        + "    bNotificacionExtendida,"
                        + "    iBrilloPantalla,"
                        + "    iScreenTimeout,"
                        + "    iSonidoSistema,"
                        + "    iDatos,"
                        + "    sIcono,"
                        + "    bActivarListaNegra,"
                        + "    iOrden,"
                        + "    iLed,"
                        + "    bEjecutarApp,"
                        + "    sEjecutarApp,"
                        + "    iGPS,"
                        + "    iSincronizar,"
                        + "    iDrivingMode,"
                        + "    iTethering,"
                        + "    bPermitirCalendario,"
                        + "    bPermitirTareasDeLocalizacion,"
                        + "    iPermitirLocalizacion,"
                        + "    iRingIncremental,"
                        + "    iInterrupcion,"
                        + "    iPrioridadLlamadas,"
                        + "    iPrioridadMensajes,"
                        + "    iPrioridadConversaciones,"
                        + "     iPrioridadLlamantesRepetidos,"
                        + "    iPrioridadAlarmas,"
                        + "    iPrioridadMedia,"
                        + "    iPrioridadTouchSounds,"
                        + "    iPrioridadEventos,"
                        + "    iPrioridadRecordatorios,"
                        + "    iNoPrioritariosVisibles,"
                        + "    bModificarFavoritos,"
                        + "     sMarcacion,"
                        + "     iDarkMode,"
                        + "    sRecordatorioDeEntrada,"
                        + "      sRecordatorioDeSalida,"
                        + "          iIntentWifi,"
                        + "    iIntentInternet,"
                        + "    iIntentTethering,"
                        + "    iIntentAvion,"
                        + "    iIntentLocalizacion)"
                        + " VALUES "
                        + "            ("
                        + profile.profileId
                        + ", '"
                        + safeName
                        + "', "
                        + profile.callVolume
                        + ", "
                        + profile.notificationVolume
                        + ", "
                        + profile.vibrate
                        + ", "
                        + profile.wallpaperType
                        + ", '"
                        + profile.wallpaper
                        + "', "
                        + profile.airplaneMode
                        + ", "
                        + 1
                        + ", "
                        + profile.bluetooth
                        + ", "
                        + tonesInt
                        + ", '"
                        + callRing
                        + "', '"
                        + notifRing
                        + "', "
                        + profile.mediaVolume
                        + ", "
                        + profile.alarmVolume
                        + ", "
                        + profile.voiceVolume
                        + ", "
                        + profile.wifi
                        + ", "
                        + 1
                        + ", "
                        + 1
                        + ", "
                        + profile.brightness
                        + ", "
                        + profile.screenTimeout
                        + ", "
                        + profile.systemVolume
                        + ", "
                        + profile.data
                        + ", '"
                        + iconName
                        + "', "
                        + 0
                        + ", "
                        + 2147483647
                        + ", "
                        + profile.led
                        + ", "
                        + 0
                        + ", '"
                        + profile.appsToRun
                        + "', "
                        + profile.gps
                        + ", "
                        + profile.sync
                        + ", "
                        + profile.drivingMode
                        + ", "
                        + profile.tethering
                        + ", "
                        + 1
                        + ", "
                        + 1
                        + ", "
                        + profile.allowLocation
                        + ", "
                        + profile.ringIncremental
                        + ", "
                        + profile.interruption
                        + ", "
                        + profile.priorityCalls
                        + ", "
                        + profile.priorityMessages
                        + ", "
                        + profile.priorityConversations
                        + ", "
                        + profile.priorityRepeatedCallers
                        + ", "
                        + profile.priorityAlarms
                        + ", "
                        + profile.priorityMedia
                        + ", "
                        + profile.priorityTouchSounds
                        + ", "
                        + profile.priorityEvents
                        + ", "
                        + profile.priorityReminders
                        + ", "
                        + profile.nonPriorityVisible
                        + ", "
                        + favInt
                        + ", '"
                        + profile.dialing
                        + "', "
                        + profile.darkMode
                        + ", '"
                        + profile.reminderEnter
                        + "', '"
                        + profile.reminderExit
                        + "', "
                        + profile.intentWifi
                        + ", "
                        + profile.intentInternet
                        + ", "
                        + profile.intentTethering
                        + ", "
                        + profile.intentAirplane
                        + ", "
                        + profile.intentLocation
                        + ")";

        WidgetDatabase helper =
                new WidgetDatabase(getContext());

        // On failure the error is shown and nothing else changes: the shared list and the
        // selection stay as they were.
        if (!helper.execSql(sql)) {
            SoundProfileHelper.showMessageDialog(getActivity(), helper.getErrorMessage());
            helper.closeDatabase();
            return;
        }

        helper.closeDatabase();

        // The new id is stored before the reload, so reloadProfiles selects it once it appears in
        // the list read from the database. With ids 1 and 2, the new profile gets 3 and
        // reloadProfiles(3) finds it.
        selectedProfileId = profile.profileId;

        reloadProfilesList();

        showCreatedDialog(profile.profileId);
    }

    /**
     * Inserts a new row in tbPerfiles carrying every setting of the source profile under the next
     * free id, then copies its favorites and exception rules. A source id missing from the list
     * shows a toast and stops.
     */
    void copyProfile(int sourceProfileId) {

        SoundProfile source =
                findProfileById(sourceProfileId);

        if (source == null) {
            SoundProfileHelper.showLongToast(getContext(), "Source profile is null");
            return;
        }

        int newId = nextProfileId();

        // The new name is the source name followed by a translated suffix in parentheses. Quotes
        // are doubled afterwards, so this string is only used in the SQL.
        String newName =
                source.profileName
                        + " ("
                        + getString(2131887054)
                        + ")";

        newName = newName.replace("'", "''");

        int showNotif =
                source.showNotification ? 1 : 0;

        int showIcon =
                source.showIcon ? 1 : 0;

        int extendedNotif =
                source.extendedNotification ? 1 : 0;

        int blacklist =
                source.blacklistEnabled ? 1 : 0;

        int runApps =
                source.runApps ? 1 : 0;

        // bPermitirCalendario is filled from runAppsFlag, which matches the column createProfile
        // fills with 1 while setting runAppsFlag to true.
        int allowCalendar =
                source.runAppsFlag ? 1 : 0;

        int allowLocationTasks =
                source.allowLocationTasks ? 1 : 0;

        int modifyFavorites =
                source.modifyFavorites ? 1 : 0;

        int modifyTones =
                source.modifyTones ? 1 : 0;

        String iconName =
                SoundProfile.getResourceName2(getContext(), source.iconRes);

        String callRing =
                source.callRingtone.replace("'", "''");

        String notifRing =
                source.notificationRingtone.replace("'", "''");

        // Column order and value order must match position by position, as in createProfile. Here
        // the boolean columns take the source's converted flags instead of literals. sFondo
        // receives the same wallpaper string, so a type 2 copy points at the same file, which is
        // what the shared-wallpaper check at delete time protects.
        String sql =
                "INSERT INTO tbPerfiles "
                        + "(iPerfil,"
                        + "    sNombre,"
                        + "    iSonidoLlamada,"
                        + "    iSonidoNotificacion,"
                        + "    iVibrar,"
                        + "     iFondo,"
                        + "    sFondo,"
                        + "    iAvion,"
                        + "    bMostrarIcono,"
                        + "     iBluetooth,"
                        + "    bModificarTonos,"
                        + "     sTonoDeLlamada,"
                        + "    sTonoDeNotificacion,"
                        + "    iSonidoMultimedia,"
                        + "    iSonidoAlarma,"
                        + "    iSonidoVoz,"
                        + "    iWifi,"
                        + "    bMostrarNotificacion,"
                        + "    bNotificacionExtendida,"
                        + "    iBrilloPantalla,"
                        + "    iScreenTimeout,"
                        + "    iSonidoSistema,"
                        + "    iDatos,"
                        + "    sIcono,"
                        + "    bActivarListaNegra,"
                        + "    iOrden,"
                        + "    iLed,"
                        + "    bEjecutarApp,"
                        + "     sEjecutarApp,"
                        + "    iGPS,"
                        + "    iSincronizar,"
                        + "     iDrivingMode,"
                        + "    iTethering,"
                        + "    bPermitirCalendario,"
                        + "    bPermitirTareasDeLocalizacion,"
                        + "    iPermitirLocalizacion,"
                        + "    iRingIncremental,"
                        + "    iInterrupcion,"
                        + "    iPrioridadLlamadas,"
                        + "    iPrioridadMensajes,"
                        + "     iPrioridadConversaciones,"
                        + "      iPrioridadLlamantesRepetidos,"
                        + "    iPrioridadAlarmas,"
                        + "    iPrioridadMedia,"
                        + "    iPrioridadTouchSounds,"
                        + "    iPrioridadEventos,"
                        + "    iPrioridadRecordatorios,"
                        + "    iNoPrioritariosVisibles,"
                        + "    bModificarFavoritos,"
                        + "     sMarcacion,"
                        + "     iDarkMode,"
                        + "    sRecordatorioDeEntrada,"
                        + "      sRecordatorioDeSalida,"
                        + "          iIntentWifi,"
                        + "    iIntentInternet,"
                        + "    iIntentTethering,"
                        + "    iIntentAvion,"
                        + "    iIntentLocalizacion)"
                        + " VALUES "
                        + "            ("
                        + newId
                        + ", '"
                        + newName
                        + "',    "
                        + source.callVolume
                        + ", "
                        + source.notificationVolume
                        + ", "
                        + source.vibrate
                        + ", "
                        + source.wallpaperType
                        + ", '"
                        + source.wallpaper
                        + "', "
                        + source.airplaneMode
                        + ", "
                        + showIcon
                        + ", "
                        + source.bluetooth
                        + ", "
                        + modifyTones
                        + ", '"
                        + callRing
                        + "', '"
                        + notifRing
                        + "', "
                        + source.mediaVolume
                        + ", "
                        + source.alarmVolume
                        + ", "
                        + source.voiceVolume
                        + ", "
                        + source.wifi
                        + ", "
                        + showNotif
                        + ", "
                        + extendedNotif
                        + ", "
                        + source.brightness
                        + ", "
                        + source.screenTimeout
                        + ", "
                        + source.systemVolume
                        + ", "
                        + source.data
                        + ", '"
                        + iconName
                        + "', "
                        + blacklist
                        + ", "
                        + 2147483647
                        + ", "
                        + source.led
                        + ", "
                        + runApps
                        + ", '"
                        + source.appsToRun
                        + "', "
                        + source.gps
                        + ", "
                        + source.sync
                        + ", "
                        + source.drivingMode
                        + ", "
                        + source.tethering
                        + ", "
                        + allowCalendar
                        + ", "
                        + allowLocationTasks
                        + ", "
                        + source.allowLocation
                        + ", "
                        + source.ringIncremental
                        + ", "
                        + source.interruption
                        + ", "
                        + source.priorityCalls
                        + ", "
                        + source.priorityMessages
                        + ", "
                        + source.priorityConversations
                        + ", "
                        + source.priorityRepeatedCallers
                        + ", "
                        + source.priorityAlarms
                        + ", "
                        + source.priorityMedia
                        + ", "
                        + source.priorityTouchSounds
                        + ", "
                        + source.priorityEvents
                        + ", "
                        + source.priorityReminders
                        + ", "
                        + source.nonPriorityVisible
                        + ", "
                        + modifyFavorites
                        + ", '"
                        + source.dialing
                        + "', "
                        + source.darkMode
                        + ", '"
                        + source.reminderEnter
                        + "', '"
                        + source.reminderExit
                        + "', "
                        + source.intentWifi
                        + ", "
                        + source.intentInternet
                        + ", "
                        + source.intentTethering
                        + ", "
                        + source.intentAirplane
                        + ", "
                        + source.intentLocation
                        + ")";

        WidgetDatabase helper =
                new WidgetDatabase(getContext());

        if (!helper.execSql(sql)) {
            SoundProfileHelper.showMessageDialog(getActivity(), helper.getErrorMessage());
            helper.closeDatabase();
            return;
        }

        helper.closeDatabase();

        // The child rows are copied only after the profile row has been inserted, and they use
        // newId. A failure while copying them does not remove the new profile row.
        copyFavorites(sourceProfileId, newId);
        copyExceptionRules(sourceProfileId, newId);

        // As in createProfile, the id is set before reloading so the copy becomes the visible
        // selection.
        selectedProfileId = newId;

        reloadProfilesList();

        showCreatedDialog(newId);
    }

    /**
     * Adding is blocked once the list size reaches the preference's limit. With a limit of 3 and 3
     * profiles, the limit dialog is shown instead of the prompt. Otherwise a confirmation dialog
     * comes first, and its OK button opens the name prompt.
     */
    void addProfile() {

        if (actMenuInicio.profiles.size()
                >= settings.getMaxItems()) {

            showLimitReached();
            return;
        }

        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(getContext());

        builder.setMessage(getString(2131887198));

        builder.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        askNewProfileName();
                    }
                });

        builder.setNegativeButton(getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });

        builder.create().show();
    }

    /**
     * Replaces the fragment container with an editor for the given id, passing this fragment along
     * as well. The transaction goes on the back stack, so Back returns here and this fragment's
     * view is rebuilt. -1 is rejected with the same toast the delete handler uses.
     */
    void editProfile(int profileId) {

        if (profileId == -1) {
            SoundProfileHelper.showLongToast(getContext(), getString(2131886725));
            return;
        }

        fragEditarUnPerfil fragment =
                new fragEditarUnPerfil(profileId, this);

        androidx.fragment.app.FragmentTransaction transaction =
                getParentFragmentManager().beginTransaction();

        // The four animations cover enter, exit, pop enter and pop exit. frag_enter is reused for
        // the pop enter.
        transaction.setCustomAnimations(R.anim.frag_enter, R.anim.frag_exit, R.anim.frag_enter, R.anim.frag_pop_exit);

        transaction.replace(2131296867, fragment, null);

        transaction.addToBackStack("hola 1");

        transaction.commit();
    }

    /**
     * Snapshots the names and ids into parallel arrays in list order. The chosen index then maps
     * to an id even if the shared list is replaced while the dialog is open.
     */
    void showCopyDialog() {

        int count = actMenuInicio.profiles.size();

        final String[] profileNames =
                new String[count];

        final int[] profileIds =
                new int[count];

        int index = 0;

        for (SoundProfile profile : actMenuInicio.profiles) {
            profileIds[index] = profile.profileId;
            profileNames[index] = profile.profileName;
            index++;
        }

        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(getContext());

        builder.setTitle(getString(2131886300));

        // With -1 nothing is preselected. The first tap closes the dialog and starts the copy at
        // once, without any confirm button.
        builder.setSingleChoiceItems(profileNames,
                -1,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        int sourceProfileId =
                                profileIds[which];

                        copyProfile(sourceProfileId);
                    }
                });

        builder.create().show();
    }

    /**
     * Offers to open the editor for the profile just inserted. There is only a positive button, so
     * dismissing the dialog leaves the user on the list with that profile selected.
     */
    void showCreatedDialog(int profileId) {

        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(getContext());

        builder.setMessage(2131887185);

        builder.setPositiveButton(getString(2131886946),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editProfile(profileId);
                    }
                });

        builder.create().show();
    }

    /**
     * Shown when the typed name matches an existing one. Retry opens a fresh, empty name prompt;
     * the other button only closes the dialog.
     */
    void showDuplicateError() {

        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(getContext());

        builder.setMessage(getString(2131887206));

        builder.setPositiveButton(getString(2131887001),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        askNewProfileName();
                    }
                });

        builder.setNegativeButton(getString(2131886963),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }

    /**
     * The message is a format string that gets the current limit as a number. The positive button
     * opens the subscription screen with a subscription identifier under the extra
     * "sSubscripcion". Cancel just closes the dialog.
     */
    void showLimitReached() {

        int maxItems = settings.getMaxItems();

        String message =
                String.format(getString(2131886999), maxItems);

        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(getContext());

        builder.setMessage(message);

        builder.setPositiveButton(getString(2131886473),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent =
                                new Intent(
                                        getContext(),
                                        actMostrarSubscripcionConcreta.class);

                        intent.putExtra("sSubscripcion",
                                "sp_more_profiles_year_01");

                        startActivity(intent);
                    }
                });

        builder.setNegativeButton(getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.create().show();
    }

    /**
     * Sets the selection, the dropdown text and the start icon together. null clears the id to -1
     * and shows placeholder text and a fixed icon. For a profile, its name is set without
     * filtering, and a ShowProfileTask for the same profile is posted to run 10 ms later on the
     * dropdown's queue.
     */
    void selectProfile(SoundProfile profile) {

        TextInputLayout inputLayout =
                (TextInputLayout)
                        profileDropdown.getParent().getParent();

        if (profile == null) {
            selectedProfileId = -1;

            profileDropdown.setText(getString(2131887268), false);

            inputLayout.setStartIconDrawable(2131231052);

            return;
        }

        selectedProfileId = profile.profileId;

        profileDropdown.setText(profile.profileName, false);

        profileDropdown.postDelayed(
                new ShowProfileTask(
                        this,
                        profile),
                10);

        // When the helper reports true, the icon's resource id is given straight to the layout.
        // Otherwise a small icon chosen with the current preferences is redrawn at a fixed size.
        if (SoundProfileHelper.isBitmapResourceMissing(
                getContext(),
                profile.iconRes)) {

            inputLayout.setStartIconDrawable(
                    profile.iconRes);

        } else {

            int settingsIcon =
                    profile.getSmallIcon(
                            clsServicio.getPreferences(getContext()),
                            profile.iconRes);

            try {

                Drawable drawable =
                        getResources().getDrawable(settingsIcon);

                int sizeDp = 24;

                float density =
                        getResources()
                                .getDisplayMetrics()
                                .density;

                // 24 dp is converted to pixels with rounding. At density 2.75, 24 × 2.75 + 0.5 =
                // 66.5, which truncates to 66 px.
                int sizePx =
                        (int) (sizeDp * density + 0.5f);

                Bitmap bitmap =
                        BitmapUtils
                                .drawableToBitmapSized(
                                        drawable,
                                        sizePx,
                                        sizePx);

                Drawable finalDrawable =
                        BitmapUtils
                                .bitmapToDrawable(
                                        getContext(),
                                        bitmap);

                inputLayout.setStartIconDrawable(finalDrawable);

            } catch (Exception e) {

                SoundProfileHelper.showLongToast(
                        getContext(),
                        e.toString());
            }
        }
    }

    /**
     * Runs the four-step tour only while the preference
     * "bHayQueMostrarShowcaseViewParafragEditarPerfiles" reads true, defaulting to true when it is
     * absent. The steps focus, in order, on the dropdown (after a 1500 ms delay), the edit row,
     * the delete row and the menu button. On completion false is stored under
     * EulaAcceptLog.tutorialKey.
     */
    void showTutorial() {

        boolean pending =
                PreferenceHelper.readBoolean(
                        getContext(),
                        "bHayQueMostrarShowcaseViewParafragEditarPerfiles",
                        true);

        if (!pending) {
            return;
        }

        me.toptas.fancyshowcase.FancyShowCaseView showcase1 =
                new me.toptas.fancyshowcase.FancyShowCaseView.Builder(getActivity())
                        .delay(1500)
                        .focusOn(profileDropdown)
                        .focusShape(me.toptas.fancyshowcase.FocusShape.ROUNDED_RECTANGLE)
                        .title(getString(2131886750))
                        .disableFocusAnimation()
                        .fitSystemWindows(true)
                        .backgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), 2131099648))
                        .build();

        me.toptas.fancyshowcase.FancyShowCaseView showcase2 =
                new me.toptas.fancyshowcase.FancyShowCaseView.Builder(getActivity())
                        .focusOn(editLayout)
                        .focusShape(me.toptas.fancyshowcase.FocusShape.ROUNDED_RECTANGLE)
                        .title(getString(2131886751))
                        .fitSystemWindows(true)
                        .backgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), 2131099648))
                        .build();

        me.toptas.fancyshowcase.FancyShowCaseView showcase3 =
                new me.toptas.fancyshowcase.FancyShowCaseView.Builder(getActivity())
                        .focusOn(deleteLayout)
                        .focusShape(me.toptas.fancyshowcase.FocusShape.ROUNDED_RECTANGLE)
                        .title(getString(2131886752))
                        .fitSystemWindows(true)
                        .backgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), 2131099648))
                        .build();

        me.toptas.fancyshowcase.FancyShowCaseView showcase4 =
                new me.toptas.fancyshowcase.FancyShowCaseView.Builder(getActivity())
                        .focusOn(fabMenu)
                        .focusShape(me.toptas.fancyshowcase.FocusShape.CIRCLE)
                        .title(getString(2131886753))
                        .fitSystemWindows(true)
                        .backgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), 2131099648))
                        .build();

        me.toptas.fancyshowcase.FancyShowCaseQueue sequence =
                new me.toptas.fancyshowcase.FancyShowCaseQueue()
                        .add(showcase1)
                        .add(showcase2)
                        .add(showcase3)
                        .add(showcase4);

        sequence.setCompleteListener(
                new me.toptas.fancyshowcase.listener.OnCompleteListener() {

                    @Override
                    public void onComplete() {

                        showcaseShown = false;

                        PreferenceHelper.storeBoolean(
                                getContext(),
                                EulaAcceptLog.tutorialKey,
                                false);
                    }
                });

        // showcaseShown is set right after show() returns and is cleared again by the completion
        // listener.
        sequence.show();

        showcaseShown = true;
    }

    /**
     * Does nothing for a view that is already visible. Otherwise it makes the view visible and
     * fades it in from 0 to full alpha over 750 ms at a constant rate.
     */
    void fadeIn(View view) {

        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        view.setVisibility(View.VISIBLE);

        Animation animation =
                new AlphaAnimation(0.0f, 1.0f);

        animation.setDuration(750);
        animation.setInterpolator(new LinearInterpolator());

        view.startAnimation(animation);
    }

    /**
     * Does nothing for a view that is already invisible or gone. Otherwise it fades the view out
     * over 100 ms and only marks it GONE when the animation ends, so the view stays visible while
     * it fades.
     */
    void fadeOut(View view) {

        if (view.getVisibility() == View.INVISIBLE
                || view.getVisibility() == View.GONE) {
            return;
        }

        Animation animation =
                new AlphaAnimation(1.0f, 0.0f);

        animation.setDuration(100);
        animation.setInterpolator(new LinearInterpolator());

        animation.setAnimationListener(
                new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

        view.startAnimation(animation);
    }

    /**
     * Gives the opposite of showcaseShown, so it is true whenever the tour is not currently marked
     * as showing.
     */
    public boolean isTutorialPending() {
        return showcaseShown == false;
    }

    public boolean isTutorialShown() {

        if (showcaseShown) {
            return true;
        }

        return false;
    }

    /**
     * Builds a dialog holding an EditText wrapped in a FrameLayout, so the side margins in its
     * layout params take effect. On OK the text is trimmed. An empty name shows a toast and
     * reopens the prompt. A name matching an existing one (ignoring case) shows the duplicate
     * dialog. Any other name goes to createProfile.
     */
    void askNewProfileName() {

        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(getContext());

        builder.setTitle(getString(2131887251));

        EditText input = new EditText(getActivity());

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

        params.leftMargin =
                getResources().getDimensionPixelSize(2131165331);

        params.rightMargin =
                getResources().getDimensionPixelSize(2131165331);

        input.setLayoutParams(params);

        FrameLayout container =
                new FrameLayout(getContext());

        container.addView(input);

        builder.setView(container);

        builder.setPositiveButton(getString(2131887001),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SoundProfileHelper.hideKeyboard(
                                getContext(),
                                input);

                        String name =
                                input.getText()
                                        .toString()
                                        .trim();

                        // Whitespace-only input trims to empty and is rejected here the same way
                        // as empty input.
                        if (name.length() == 0) {

                            SoundProfileHelper.showLongToast(
                                    getContext(),
                                    getString(2131886574));

                            askNewProfileName();

                            return;
                        }

                        if (profileNameExists(name)) {
                            showDuplicateError();
                            return;
                        }

                        createProfile(name);
                    }
                });

        builder.setNegativeButton(getString(2131886963),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.show();

        // Focus is requested after show() so the field is ready for typing as soon as the dialog
        // appears.
        input.requestFocus();
    }

    /**
     * Reads the shared list again from the database and rebuilds the dropdown while keeping the
     * current selection. It is public so code outside this class can refresh the screen after
     * changing profiles.
     */
    public void reloadProfilesList() {

        actMenuInicio.profiles =
                SoundProfile.loadAllProfiles(getActivity());

        reloadProfiles(selectedProfileId);
    }

    /**
     * Loads the pulse animation and replaces its duration with 500 ms before starting it on the
     * view.
     */
    void playViewAnimation(View view) {

        Animation animation =
                AnimationUtils.loadAnimation(
                        getActivity(),
                        R.anim.view_pulse);

        animation.setDuration(500);

        view.startAnimation(animation);
    }

    /**
     * Pulses the main button, then flips between the two states. Expanding shows both secondary
     * buttons, fades out the main label and fades in their labels; collapsing does the reverse.
     * The flag is updated last, so each call undoes the previous one.
     */
    void toggleFabMenu() {

        playViewAnimation(fabMenu);

        if (!expanded) {

            fabCopy.show();
            fabNew.show();

            fadeOut(labelMenu);

            fadeIn(labelNew);
            fadeIn(labelCopy);

            expanded = true;

        } else {

            fabCopy.hide();
            fabNew.hide();

            fadeIn(labelMenu);

            fadeOut(labelNew);
            fadeOut(labelCopy);

            expanded = false;
        }
    }

    // Adapter whose filter never narrows the list, so the dropdown always lists every profile.
    private abstract static class ProfileAdapter
            extends ArrayAdapter {

        public final List profiles;

        public final Filter filter;

        public ProfileAdapter(
                Context context,
                int resource,
                int textViewResourceId,
                List objects) {

            super(
                    context,
                    resource,
                    textViewResourceId,
                    objects);

            // Keeps the list it was built with, which is the shared profile list at the moment the
            // adapter was created.
            this.profiles = objects;

            // performFiltering returns the same empty results object every time, and
            // publishResults does nothing. Typed text therefore never changes the adapter's items,
            // and dropdown positions stay aligned with actMenuInicio.profiles.
            this.filter =
                    new Filter() {

                        public final FilterResults results =
                                new FilterResults();

                        @Override
                        protected FilterResults performFiltering(
                                CharSequence constraint) {
                            return results;
                        }

                        @Override
                        protected void publishResults(
                                CharSequence constraint,
                                FilterResults results) {
                        }
                    };
        }

        /**
         * Returning the custom filter replaces ArrayAdapter's own filter, which would otherwise
         * narrow the items to names matching the typed text.
         */
        @Override
        public Filter getFilter() {
            return filter;
        }
    }
}
