/*
 * Shows one switch for each sound profile that allows location tasks and writes the user's choices
 * back as each profile's allowLocation value. A switch's key is the profile id in decimal; checked
 * maps to allowLocation 0 and unchecked to 15. hasChanges and saveProfileSettings walk
 * actMenuInicio.profiles with the same filter, so both read the same switches. hasChanges logs
 * through the FileLogger created in onCreate, so onCreate must run first. Leaving via Home with
 * unsaved switches opens a Save/Discard/Cancel dialog, and a save also posts a message to the main
 * activity's handler.
 */
package orion.soft;

import keys.messages.MessageKeys;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;


public class GeofenceExclusionFragment extends PreferenceFragmentCompat {
    public View rootView = null;
    public FileLogger sw = null;
    public Preferences oPropiedades;

    public GeofenceExclusionFragment() {
        actMenuInicio.currentFragment = this;
        oPropiedades = clsServicio.getPreferences(getContext());
    }

    /**
     * The posted Message carries only the type string, stored in its data bundle under
     * MessageKeys.MESSAGE_TYPE, and goes to actMenuInicio.mainHandler.
     */
    private void notifyMainActivity(String type) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString(MessageKeys.MESSAGE_TYPE, type);
        msg.setData(b);
        actMenuInicio.mainHandler.sendMessage(msg);
    }

    private void popBackStackIfNeeded() {
        // Uses the nav host's child fragment manager and pops only when more than one entry is
        // stacked, so the first destination is never popped.
        androidx.fragment.app.FragmentManager oTran = getActivity().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        if (oTran.getBackStackEntryCount() > 1) {
            oTran.popBackStack();
        }
    }

    /**
     * Compares each switch with the profile's in-memory allowLocation. A switch that is checked
     * while allowLocation > 0, or unchecked while allowLocation <= 0, counts as a change. Example:
     * allowLocation 15 with the switch checked returns true at once, because the loop stops at the
     * first mismatch.
     */
    private boolean hasChanges() {
        sw.writeLine("HayCambios?");
        for (SoundProfile oPerfil : actMenuInicio.profiles) {
            if (!oPerfil.allowLocationTasks) continue;
            SwitchPreferenceCompat oElemento = findPreference("" + oPerfil.profileId);
            if (oElemento.isChecked()) {
                if (oPerfil.allowLocation > 0)
                    return true;
            } else {
                if (oPerfil.allowLocation <= 0)
                    return true;
            }
        }
        return false;
    }

    private void showDiscardDialog() {
        PreferenceManager.getDefaultSharedPreferences(getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.Alerta));
        builder.setMessage(R.string.HaModificadoAlgo);
        // Save pops only when saveProfileSettings returns true. Discard pops without writing,
        // which leaves the in-memory profiles unchanged. Cancel keeps the screen open with the
        // switches as edited.
        builder.setPositiveButton(getString(R.string.Guardar), (di, id) -> {
            if (saveProfileSettings()) {
                popAfterSave(this);
            }
        });
        builder.setNegativeButton(getString(R.string.Descartar), (dialog, which) -> {
            SoundProfileHelper.showLongToast(getContext(),
                getString(R.string.SeDescartaronLosCambios));
            popAfterSave(this);
        });
        builder.setNeutralButton(getString(R.string.Cancelar), (dialog, which) -> {});
        builder.create().show();
    }

    // Gives helper classes access to the private back-stack handling
    public static void popAfterSave(GeofenceExclusionFragment oThis) {
        oThis.popBackStackIfNeeded();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_fragmento_perimetros_exclusion, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        SoundProfileHelper.setUpIndicator(getActivity());
        // setupInfoLink also starts the list loader, so the loader is started again each time the
        // view is created.
        setupInfoLink();
        return rootView;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so the menu event is consumed whichever branch runs; Save
        // writes and leaves without asking.
        switch (item.getItemId()){
            case android.R.id.home:
                if(!hasChanges()){
                    popBackStackIfNeeded();
                }
                else {
                    showDiscardDialog();
                }
                break;
            case R.id.menuItemGuardar:
                if(saveProfileSettings()){
                    popBackStackIfNeeded();
                }
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
    }
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.prefs_geoperimetro_exclusion,rootKey);
    }

    void setupInfoLink() {
        startLoader();
        clsCustomPreferenceTextLink oLink = findPreference("MasInfoLink");
        oLink.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SoundProfileHelper.showLongToast(
                    getContext(),
                    "Esto falta");
                return false;
            }
        });
    }
    void startLoader() {
        new GeofenceExclusionListLoader(this).start();
    }
    /**
     * Writes each eligible switch into both the in-memory SoundProfile and
     * tbPerfiles.iPermitirLocalizacion: checked gives 0, unchecked gives 15. If an UPDATE fails,
     * the database's error text is shown and the loop moves on to the next profile. The method
     * returns true in every case, after closing the database and posting the notification.
     */
    boolean saveProfileSettings() {
        WidgetDatabase O;
        O = new WidgetDatabase(getContext());
        for (SoundProfile oPerfil: actMenuInicio.profiles){
            if (!oPerfil.allowLocationTasks) continue;
            SwitchPreferenceCompat oElemento = findPreference("" + oPerfil.profileId);
            if (oElemento.isChecked()) {
                oPerfil.allowLocation = 0;
            }
            else {
                oPerfil.allowLocation = 15;
            }
            if(!O.execSql("UPDATE tbPerfiles SET iPermitirLocalizacion=" + oPerfil.allowLocation
                    + " WHERE iPerfil=" + oPerfil.profileId))
            {
                SoundProfileHelper.showMessageDialog(
                        getActivity(),
                        O.errorMessage);
            }
        }
        O.closeDatabase();

        notifyMainActivity("ReactivarPerfilActual");
        return true;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        sw = new FileLogger(getContext(), "fragTareasYEventosPerfilesExcluidosDeGeoperimetros.txt");
        sw.writeNewLine();
    }
}
