/*
 * Builds the calendar settings screen: switches for Google Calendar and for respecting calendar
 * availability, a picker for the profile used while busy, and a category listing coincident
 * events. Two stores are kept in step. saveCalendarPrefs copies the Preferences object into
 * SharedPreferences when the view is made. reloadCalendarSettings copies the switch values back,
 * saves them, registers the calendar observer and notifies actMenuInicio; it runs on stop, on Up
 * and when availability is toggled. Event lists are filled by CoincidentEventsThread, which is
 * started from setup, from the switches, from the refresh button and after returning from an
 * opened event.
 */
package orion.soft;

import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.bottomsheet.texts.WLRnaD;

import androidx.activity.result.contract.ActivityResultContracts;

public class fragAndroidCalendar extends PreferenceFragmentCompat
{
    /**
     * Shared settings object from clsServicio; several handlers below write its fields and save
     * it.
     */
    public Preferences settings;

    public SwitchPreferenceCompat googleCalendarSwitch;
    public SwitchPreferenceCompat availabilitySwitch;
    public Preference busyPreference;
    public Preference refreshPreference;
    public FileLogger logger;
    public View rootView;
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created; the outcome goes to CalendarPermissionCallback.
     */
    private final ActivityResultLauncher permissionLauncher = registerForActivityResult(
        new ActivityResultContracts.RequestPermission(),
        new CalendarPermissionCallback(this)
    );
    /**
     * Used when the permission is refused or cannot be requested.
     */
    private void uncheckGoogleCalendar()
    {
        googleCalendarSwitch.setChecked(false);
    }
    /** The calendar observer registered by this screen, kept across its instances. */
    static CalendarObserver calendarObserver;
    public fragAndroidCalendar()
    {
        // Marks this instance as actMenuInicio's current fragment and then loads the shared
        // settings.
        actMenuInicio.currentFragment = this;
        
        settings = clsServicio.getPreferences(getContext());
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        
        // Each creation opens this screen's log file and writes a new line before any other entry.
        logger = new FileLogger(getContext(), "fragAndroidCalendar.txt");
        logger.writeNewLine();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        
        SoundProfileHelper.setAlternateUpIndicator(getActivity());
        // Settings are copied into SharedPreferences before the listeners are wired, so the switch
        // keys and the Preferences object agree.
        saveCalendarPrefs();
        setupPreferences();
        return rootView;
    }
    // CalendarPermissionCallback's way in
    static void handleCalendarSwitchStatic(fragAndroidCalendar fragment, Boolean granted)
    {
        fragment.onCalendarPermissionResult(granted);
    }
    // Called with the outcome of the calendar permission request
    void onCalendarPermissionResult(Boolean granted)
    {
        // On a grant, setupPreferences runs again, which starts a new event refresh now that
        // reading is allowed.
        if (granted)
            setupPreferences();
        else
            uncheckGoogleCalendar();
    }
    // Opens the calendar event with the given id
    void openEvent(long eventId)
    {
        // The event URI is the Events content URI with the id appended; request code 2 makes
        // onActivityResult refresh the list when the viewer returns.
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        startActivityForResult(new Intent(WLRnaD.Zvuo).setData(uri), 2);
    }
    // Returns false when a busy profile still has to be picked
    public boolean checkCalendarAvailability()
    {
        SharedPreferences sharedPref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean googleCalendarPref = sharedPref.getBoolean("bGoogleCalendar", false);
        boolean calendarAvailabilityPref = sharedPref.getBoolean("bTenerEnCuentaCalendarAvailability", false);
        // -1 means no busy profile has been chosen.
        boolean workBeforeCalendarAvailability = (settings.busyEventProfile == -1);
        
        // Example: both switches on and busyEventProfile -1 opens the picker with nothing
        // preselected and returns false; any other combination reloads settings and returns true.
        if (googleCalendarPref && calendarAvailabilityPref && workBeforeCalendarAvailability)
        {
            showCalendarPicker(-1);
            return false;
        }
        else
        {
            reloadCalendarSettings();
        }
        
        return true;
    }
    // Returns true when a busy profile still has to be picked
    public boolean checkCalendarAvailabilityAlt()
    {
        SharedPreferences sharedPref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean googleCalendarPref = sharedPref.getBoolean("bGoogleCalendar", false);
        boolean calendarAvailabilityPref = sharedPref.getBoolean("bTenerEnCuentaCalendarAvailability", false);
        boolean workBeforeCalendarAvailability = (settings.busyEventProfile == -1);
        
        // Same test as checkCalendarAvailability, with the return value inverted.
        if (googleCalendarPref && calendarAvailabilityPref && workBeforeCalendarAvailability)
        {
            showCalendarPicker(-1);
            return true;
        }
        else
        {
            reloadCalendarSettings();
        }
        
        return false;
    }
    /**
     * Copies both switch values from SharedPreferences into settings, drops a busy profile id that
     * no longer exists, saves, registers the observer while Google Calendar is on and asks the
     * main menu to update.
     */
    void reloadCalendarSettings()
    {
        SharedPreferences sharedPref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
        
        settings.googleCalendar = sharedPref.getBoolean("bGoogleCalendar", false);
        settings.respectCalendarAvailability = sharedPref.getBoolean("bTenerEnCuentaCalendarAvailability", false);
        
        // Example: busyEventProfile 12 with profile ids 3 and 5 is reset to -1, so
        // checkCalendarAvailability will open the picker again.
        if (!containsCalendarId(settings.busyEventProfile))
            settings.busyEventProfile = -1;
        
        settings.saveAll();
        
        if (settings.googleCalendar)
        {
            logger.writeLine("Llamando a clsObeservadorDeContenidoDeCalendario");
            
            // Observes Events.CONTENT_URI and, because notifyForDescendants is true, every URI
            // below it. The one this screen registered before is replaced, not added to.
            if (calendarObserver != null)
                getContext().getContentResolver().unregisterContentObserver(calendarObserver);
            CalendarObserver clsObeservadorDeContenidoDeCalendario = new CalendarObserver(getContext(), new Handler());
            getContext().getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_URI, true, clsObeservadorDeContenidoDeCalendario);
            calendarObserver = clsObeservadorDeContenidoDeCalendario;
        }
        // The menu update is sent whether Google Calendar is on or off.
        sendMenuAction("ActualizarMenuSegunValoresEnUso");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Items other than Up are reported as handled without doing anything.
        if (item.getItemId() != android.R.id.home)
            return true;

        // Settings are saved before leaving; returning false lets the activity also handle Up.
        reloadCalendarSettings();
        popBackStack();
        
        return false;
    }
    @Override
    public void onStop()
    {
        super.onStop();
        
        // Every way of leaving the screen passes through onStop, so switch values are saved each
        // time.
        reloadCalendarSettings();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        
        // rootView is the snackbar anchor used by CoincidentEventsTask.
        this.rootView = view;
    }
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        setPreferencesFromResource(R.xml.preferences_calendar, rootKey);
    }
    void setupPreferences()
    {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
        
        googleCalendarSwitch = findPreference("bGoogleCalendar");
        
        // The change listener runs before the switch stores its new value; the refresh goes
        // through a thread and a UI-thread post, so the task reads isChecked after the change.
        googleCalendarSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference pref, Object value)
            {
                refreshCoincidentEvents(fragAndroidCalendar.this, false);
                return true;
            }
        });
        
        // The click listener runs after the click has already flipped the switch, so turning it on
        // without a subscription shows the offer and flips it back off.
        googleCalendarSwitch.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference pref)
            {
                checkPendingSubscription();
                return false;
            }
        });
        
        // Also checked at setup, so a stored "on" without a subscription is turned off before the
        // first refresh.
        checkPendingSubscription();
        showCoincidentEvents(false);
        refreshPreference = findPreference("Refrescar");
        
        refreshPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference pref)
            {
                refreshCoincidentEvents(fragAndroidCalendar.this, true);
                return false;
            }
        });
        availabilitySwitch = findPreference("bTenerEnCuentaCalendarAvailability");
        
        availabilitySwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference pref, Object value)
            {
                // Same delayed pattern; reloadCalendarSettings runs first, so settings holds the
                // new availability value before the list is rebuilt.
                Thread th = new Thread()
                {
                    public void run()
                    {
                        SoundProfileHelper.sleep(100);
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                reloadCalendarSettings();
                                refreshCoincidentEvents(fragAndroidCalendar.this, false);
                            }
                        });
                    }
                };
                th.start();
                return true;
            }
        });
        busyPreference = findPreference("preferencePerfilOSchedulerDeEventosBusy");
        
        busyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference pref)
            {
                // The picker opens with the current busy profile preselected.
                showCalendarPicker(settings.busyEventProfile);
                return false;
            }
        });
        
        // -1 means no busy profile; the title then shows a warning in red HTML instead of a
        // profile name.
        if (settings.busyEventProfile != -1)
        {
            String calendarName = SoundProfile.getProfileName(getContext(), settings.busyEventProfile);
            busyPreference.setTitle(calendarName);
        }
        else
        {
            String summary = "<br><span style=\"color:#ff0000;\">" + getString(2131887268) + WLRnaD.wucAHx;
            busyPreference.setTitle(Html.fromHtml(summary));
        }
        clsCustomPreferenceTextLink milink = findPreference("MasInfoLink");
        
        milink.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference pref)
            {
                SoundProfileHelper.openHelpPage(getContext(), "AndroidCalendar");
                return false;
            }
        });
    }
    static void refreshCoincidentEvents(fragAndroidCalendar calendar, boolean mostrarMensaje)
    {
        calendar.showCoincidentEvents(mostrarMensaje);
    }
    private void showCoincidentEvents(boolean mostrarMensaje)
    {
        logger.writeLine("MostrarEventosCoincidentes " + 1);
        clsCustomPreferenceLongSummaryCategoryNoDivider categoria = findPreference("sEventosCoincidentes");
        
        CoincidentEventsThread cet = new CoincidentEventsThread(fragAndroidCalendar.this, categoria, mostrarMensaje);
        cet.start();
    }
    /**
     * Shows the purchase offer and turns the switch off when the switch is on but there is no
     * Google Calendar subscription.
     */
    void checkPendingSubscription()
    {
        if (googleCalendarSwitch.isChecked() && !settings.subGoogleCalendar)
        {
            showSubscriptionDialog(getString(R.string.compatible_with_google_calendar), "sp_google_calendar_year_01");
            googleCalendarSwitch.setChecked(false);
        }
    }
    void showSubscriptionDialog(String title, final String subscription)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        
        builder.setTitle(title);
        
        builder.setMessage(2131886559);
        
        builder.setNegativeButton(getString(R.string.cancel), null);
        
        builder.setPositiveButton(getString(R.string.buy_subscription), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                Intent intent = new Intent(getContext(), actMostrarSubscripcionConcreta.class);
                intent.putExtra("sSubscripcion", subscription);
                // Request code 3 is handled in onActivityResult.
                startActivityForResult(intent, 3);
            }
        });
        
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Code 2 means the user is back from the event viewer; the list is rebuilt because the
        // event may have changed.
        if (requestCode == 2)
        {
            showCoincidentEvents(false);
        }
        else if (requestCode == 3)
        {
            // After a purchase the settings are reloaded, and the screen is rebuilt with the
            // switch turned on only if the subscription is now active; setChecked here does not
            // fire the change listener.
            if (resultCode == Activity.RESULT_OK)
            {
                settings.load();
                
                if (settings.subGoogleCalendar)
                {
                    setupPreferences();
                    googleCalendarSwitch.setChecked(true);
                }
            }
        }
    }
    /**
     * Builds parallel id and name arrays from actMenuInicio.profiles and preselects the entry
     * whose id equals profile.
     */
    void showCalendarPicker(int profile)
    {
        int size = actMenuInicio.profiles.size();
        final int[] ids = new int[size];
        final String[] names = new String[size];
        int selected = -1;
        int idx = 0;
        
        for (SoundProfile perfil : actMenuInicio.profiles)
        {
            ids[idx] = perfil.profileId;
            names[idx] = perfil.profileName;
            
            // Example: ids 4, 7, 9 with profile 7 give selected 1; profile -1 matches none, so no
            // item is checked.
            if (ids[idx] == profile)
                selected = idx;
            
            ++idx;
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.CalendarPickerTitle));
        builder.setSingleChoiceItems(names, selected, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                // The dialog closes on the first tap; the chosen id is saved at once, the title is
                // updated and the list is refreshed.
                dialog.cancel();
                settings.busyEventProfile = ids[item];
                settings.saveAll();
                
                String calendarName = SoundProfile.getProfileName(getContext(), settings.busyEventProfile);
                busyPreference.setTitle(calendarName);
                
                refreshCoincidentEvents(fragAndroidCalendar.this, false);
            }
        });
        
        AlertDialog abierto = builder.create();
        abierto.show();
    }
    /**
     * Returns true when the name matches a sound profile or, failing that, a calendar known to
     * Scheduler; -1 is the not-found value for both lookups.
     */
    boolean isCalendarInstalled(String name)
    {
        SoundProfile profile = new SoundProfile();
        int id = profile.getProfileIdByName(getContext(), name);
        
        if (id != -1)
            return true;
        else
        {
            id = Scheduler.getCalendarId(getContext(), name);
            if (id != -1)
                return true;
            else
                return false;
        }
    }
    void showCalendarPermissionDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.read_events_permission_desc));
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // If the request cannot be made the switch is turned off; otherwise the outcome
                // arrives through CalendarPermissionCallback.
                if (!PermissionHelper.requestCalendarPermissionWithLauncher(getActivity(), permissionLauncher))
                    uncheckGoogleCalendar();
            }
        });
        
        AlertDialog dialog = builder.create();
        
        dialog.show();
    }
    private void sendMenuAction(String accion)
    {
        
        // The action string travels under the "sAccion" key to actMenuInicio.mainHandler and is
        // handled on that handler's thread.
        Message msg = new Message();
        
        Bundle bundle = new Bundle();
        bundle.putString("sAccion", accion);
        msg.setData(bundle);
        
        actMenuInicio.mainHandler.sendMessage(msg);
    }
    private void popBackStack()
    {
        androidx.fragment.app.FragmentManager fragTransaction = getActivity().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        
        // Pops only when there is more than one entry, so the first entry of the nav host is never
        // popped here.
        if (fragTransaction.getBackStackEntryCount() > 1)
            fragTransaction.popBackStack();
    }
    void saveCalendarPrefs()
    {
        SharedPreferences sharedPref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
        
        // commit writes synchronously, so both keys are stored before setupPreferences wires the
        // switches.
        sharedPref.edit().putBoolean("bGoogleCalendar", settings.googleCalendar).commit();
        sharedPref.edit().putBoolean("bTenerEnCuentaCalendarAvailability", settings.respectCalendarAvailability).commit();
    }
    boolean containsCalendarId(int id)
    {
        // Linear scan; an empty profile list gives false.
        for(SoundProfile profile : actMenuInicio.profiles)
        {
            if(profile.profileId==id)
            {
                return true;
            }
        }
        return false;
    }
}
