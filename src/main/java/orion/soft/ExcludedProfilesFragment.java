/*
 * Shows one switch per profile in actMenuInicio.profiles and writes each changed switch to the
 * bPermitirCalendario column of tbPerfiles. The switches come from an XML resource inflated in
 * onCreatePreferences and are filled by ExcludedProfilesListLoader, which is started from
 * onCreateView; a checked switch stands for runAppsFlag false. Leaving through the home button or
 * confirmExit compares the switches with the in-memory profiles and, when any differ, asks whether
 * to save, discard or stay. Saving from the menu or the dialog closes the screen only when every
 * UPDATE succeeded, by popping the navigation host's child back stack.
 */
package orion.soft;

import common.text.StringTable;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.sME.cyTrWPy;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;


public class ExcludedProfilesFragment extends androidx.preference.PreferenceFragmentCompat {
    public Preferences settings;
    /**
     * Created in onCreate; hasPendingChanges writes to it, so that check must not run before
     * onCreate.
     */
    public FileLogger logger;
    /**
     * Assigned in onCreateView and again in onViewCreated, which receives the view onCreateView
     * returned.
     */
    public View rootView;

    /**
     * Registers this instance as actMenuInicio.currentFragment as soon as it is constructed,
     * before it is attached to any activity.
     */
    public ExcludedProfilesFragment() {
        actMenuInicio.currentFragment=this;
        settings= clsServicio.getPreferences(getContext());
    }

    private void popFragment(){
        // Uses the child fragment manager of nav_host_fragment and pops only when more than one
        // entry is on its back stack, so the first entry is never removed.
        androidx.fragment.app.FragmentManager manager = getActivity().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        }

    }
    /**
     * Returns true at the first profile whose switch disagrees with its runAppsFlag; profiles
     * without a matching switch are skipped, and an empty profile list gives false.
     */
    private boolean hasPendingChanges() {
        logger.writeLine(cyTrWPy.Yjo);
        for (final SoundProfile oPerfil:actMenuInicio.profiles) {
            final SwitchPreferenceCompat switchPreference= (SwitchPreferenceCompat) findPreference(StringTable.PROFILE_KEY_PREFIX+oPerfil.profileId);
            if (switchPreference == null) {
                continue;
            }
            // The switch is checked when the profile's flag is off
            if(oPerfil.runAppsFlag!=!switchPreference.isChecked()) {
                logger.writeLine("Hay cambios en oPerfil.bPermitirCalendario para perfil "+oPerfil.profileId+"("+oPerfil.profileName+")");
                return true;
            }
        }
        return  false;
    }
    /**
     * Yes saves and closes only if saveChanges returns true; No closes without writing anything,
     * so the in-memory profiles keep their old flags; Cancel only dismisses the dialog and leaves
     * the screen open.
     */
    private void showDiscardDialog(){
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.saveChanges));
        builder.setMessage(R.string.warning);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if(saveChanges()){
                    closeFragment(ExcludedProfilesFragment.this);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SoundProfileHelper.showLongToast(getContext(),getString(R.string.changesDiscarded));
                closeFragment(ExcludedProfilesFragment.this);
            }
        });
        builder.setNeutralButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        final androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }
    public static void closeFragment(ExcludedProfilesFragment frag){
        frag.popFragment();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_fragmentos_preferences, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView=super.onCreateView(inflater, container, savedInstanceState);
        // setupLinks runs after super.onCreateView, so the preferences inflated in
        // onCreatePreferences already exist for findPreference.
        SoundProfileHelper.setUpIndicator(getActivity());
        setupLinks();
        return rootView;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch returns true, so the selection counts as consumed, even for ids not listed
        // here.
        switch (item.getItemId()) {
            case android.R.id.home: {
                // With no differences the screen closes at once; otherwise the dialog's buttons
                // decide whether it closes.
                if(!hasPendingChanges()){
                    popFragment();
                    return true;
                }else{
                    showDiscardDialog();
                    return true;
                }
            }
            case R.id.guardar:{
                // A failed save keeps the screen open with the switches as the user left them.
                if(saveChanges()) {
                    popFragment();
                }
                return true;
            }
            default:
                return true;
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView=view;
    }
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences_fragment_horarios_excluidos_calendario, rootKey);
    }
    void setupLinks(){
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
        // The switches are filled asynchronously by ExcludedProfilesListLoader, not by the time this
        // returns.
        loadProfiles();
        // The XML resource must contain this key; a null result would make the next line throw.
        clsCustomPreferenceTextLink linkCalendar=findPreference("MasInfoLink");
        linkCalendar.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SoundProfileHelper.showLongToast(getContext(), "Esto falta");
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });
    }

    void loadProfiles(){
        ExcludedProfilesListLoader task = new ExcludedProfilesListLoader(this);
        task.start();
    }
    /**
     * True means the caller may leave at once; false means the dialog is showing and its buttons
     * will close the screen or keep it.
     */
    public boolean confirmExit() {
        if(!hasPendingChanges()){
            return true;
        }
        showDiscardDialog();
        return false;
    }
    /**
     * Only profiles whose switch differs are written, and the in-memory profile is updated before
     * its row. A failed UPDATE sets the flag back, shows its error and the loop goes on with the
     * remaining profiles; this then returns false, so the screen stays open. Example: switch on gives runAppsFlag false, stored as
     * bPermitirCalendario=0.
     */
    boolean saveChanges(){
        // One database object serves every UPDATE in the loop and is closed once after it, whether
        // or not any UPDATE failed.
        WidgetDatabase database = new WidgetDatabase(getContext());
        boolean bSaved = true;
        for (final SoundProfile oPerfil:actMenuInicio.profiles) {
            SwitchPreferenceCompat switchPreference = (SwitchPreferenceCompat) findPreference("" + oPerfil.profileId);
            if (switchPreference == null) {
                continue;
            }
            if (oPerfil.runAppsFlag != !switchPreference.isChecked()) {
                oPerfil.runAppsFlag = !switchPreference.isChecked();
                if (!database.execSql("UPDATE tbPerfiles SET bPermitirCalendario=" + ((oPerfil.runAppsFlag) ? 1 : 0) + " WHERE iPerfil=" + oPerfil.profileId)) {
                    // Flips the flag back so the in-memory profile matches the row that was not
                    // written.
                    oPerfil.runAppsFlag = !oPerfil.runAppsFlag;
                    bSaved = false;
                    SoundProfileHelper.showMessageDialog(getActivity(), database.errorMessage);
                }
            }
        }
        database.closeDatabase();

        return bSaved;
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without this the framework calls neither onCreateOptionsMenu nor onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
        // The file name is fixed, so every instance logs to the same named file.
        logger=new FileLogger(getContext(),"fragPlanificadorPerfilesExcluidos.txt");
        logger.writeNewLine();
    }
}
