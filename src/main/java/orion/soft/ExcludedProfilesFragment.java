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

import java.util.ArrayList;

/**
 * Preference screen with one switch per profile. A switch is on when that profile's runAppsFlag is
 * off, and edits stay only in the switches until saved.
 */
public class ExcludedProfilesFragment extends androidx.preference.g_2 {
    public Preferences settings;
    public FileLogger logger;
    public View rootView;

    public ExcludedProfilesFragment() {
        // Registers itself as the current fragment and loads the settings as soon as it is
        // constructed.
        actMenuInicio.currentFragment=this;
        settings= clsServicio.getPreferences(z());
    }

    private void popFragment(){
        androidx.fragment.app.x_2 manager = r().T().g0(R.id.rootPlanificadorPerfilesExcluidos).y();
        // Acts only when the count is above one, so the last remaining entry is never removed.
        if (manager.o0() > 1) {
            manager.b1();
        }

    }
    /**
     * Stops at the first profile whose stored flag disagrees with its switch, and logs that
     * profile.
     */
    private boolean hasPendingChanges() {
        logger.writeLine(cyTrWPy.Yjo);
        for (final SoundProfile oPerfil:(ArrayList<SoundProfile>) actMenuInicio.profiles) {
            final SwitchPreferenceCompat switchPreference= (SwitchPreferenceCompat) d(StringTable.PROFILE_KEY_PREFIX+oPerfil.profileId);
            // The switch is checked when the profile's flag is off
            if(oPerfil.runAppsFlag!=!switchPreference.P0()) {
                logger.writeLine("Hay cambios en oPerfil.bPermitirCalendario para perfil "+oPerfil.profileId+"("+oPerfil.profileName+")");
                return true;
            }
        }
        return  false;
    }
    private void showDiscardDialog(){
        androidx.preference.j_2.b(z());
        androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(z());
        builder.w(a0(R.string.saveChanges));
        builder.h(R.string.warning);
        builder.s(a0(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The screen closes only if saving returns true. Cancel closes nothing, so the
                // edits stay in the switches.
                if(saveChanges()){
                    closeFragment(ExcludedProfilesFragment.this);
                }
            }
        });
        builder.l(a0(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                AppUtils.showLongToast(z(),a0(R.string.changesDiscarded));
                closeFragment(ExcludedProfilesFragment.this);
            }
        });
        builder.n(a0(R.string.cancel),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        final androidx.appcompat.app.b_2 alert = builder.a();
        alert.show();
    }
    public static void closeFragment(ExcludedProfilesFragment frag){
        frag.popFragment();
    }
    @Override
    public void B0(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_fragmentos_preferences, menu);
        super.B0(menu, inflater);
    }
    @Override
    public View C0(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView=super.C0(inflater, container, savedInstanceState);
        AppUtils.setDefaultActionBarHome(r());
        setupLinks();
        return rootView;
    }
    @Override
    public boolean M0(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // With no edits the screen closes at once; otherwise the dialog decides.
                if(!hasPendingChanges()){
                    popFragment();
                    return true;
                }else{
                    showDiscardDialog();
                    return true;
                }
            }
            // The screen stays open if saving returns false.
            case R.id.guardar:{
                if(saveChanges()) {
                    popFragment();
                }
                return true;
            }
            // Every other item is reported as handled without doing anything.
            default:
                return true;
        }
    }
    @Override
    public void X0(View view, Bundle savedInstanceState) {
        super.X0(view, savedInstanceState);
        rootView=view;
    }
    @Override
    public void d2(Bundle savedInstanceState, String rootKey) {
        n2(R.xml.preferences_fragment_horarios_excluidos_calendario, rootKey);
    }
    void setupLinks(){
        androidx.preference.j_2.b(z());
        // The switches are filled asynchronously by ProfileListLoader, not by the time this
        // returns.
        loadProfiles();
        clsCustomPreferenceTextLink linkCalendar=d("MasInfoLink");
        linkCalendar.A0(new Preference.e_2() {
            @Override
            public boolean a(Preference preference) {
                AppUtils.showLongToast(z(), "Esto falta");
                return false;
            }
        });
    }

    void loadProfiles(){
        ProfileListLoader task = new ProfileListLoader(this);
        task.start();
    }
    /**
     * Returns true when the screen may close now. False means the dialog was shown and will close
     * the screen itself.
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
     * its row. A failed UPDATE shows its error and the loop goes on with the remaining profiles,
     * so this always returns true. Example: switch on gives runAppsFlag false, stored as
     * bPermitirCalendario=0.
     */
    boolean saveChanges(){
        ProfileDatabaseHelper database = new ProfileDatabaseHelper(z());
        for (final SoundProfile oPerfil:(ArrayList<SoundProfile>) actMenuInicio.profiles) {
            SwitchPreferenceCompat switchPreference = (SwitchPreferenceCompat) d("" + oPerfil.profileId);
            if (oPerfil.runAppsFlag != !switchPreference.P0()) {
                oPerfil.runAppsFlag = !switchPreference.P0();
                if (!database.execSql("UPDATE tbPerfiles SET bPermitirCalendario=" + ((oPerfil.runAppsFlag) ? 1 : 0) + " WHERE iPerfil=" + oPerfil.profileId)) {
                    AppUtils.showMessageDialog(r(), database.errorMessage);
                }
            }
        }
        database.closeDatabase();

        return true;
    }
    @Override
    public void y0(Bundle savedInstanceState){
        super.y0(savedInstanceState);
        K1(true);
        // Each opening of this screen appends to its own log file, beginning with a blank line.
        logger=new FileLogger(z(),"fragPlanificadorPerfilesExcluidos.txt");
        logger.writeNewLine();
    }
}
