/*
 * Edits one notification exception, held as a single string in the default SharedPreferences under
 * "sExcepcionDeNotificacion_" plus iSlot. onCreatePreferences parses that string with
 * clsAjustesParser to fill the app list, text, volume, tone and vibration widgets. The ringtone
 * picker answers through onActivityResult, and its choice lives in the sTono field until saving.
 * Up calls onSaveClicked, which writes the whole string back with commit, and then
 * popBackStackIfNeeded; the Borrar entry instead empties the slot and closes. Saving sets the
 * opening list's iExcepcionResaltada to the slot, and deleting sets it to -1.
 */
package orion.soft;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of one notification exception: a notification of the chosen app whose text contains
 * sTexto (any notification of the app when empty) plays sTono at volume iVolumen and vibrates per
 * iVibrar. The slot is stored as "#sPaquete=..#sTexto=..#iVolumen=..#sTono=..#iVibrar=..", the
 * form loadExceptionsIntoPreferences writes and saveExceptionsToDatabase reads, with the same
 * defaults (volume 5, vibrate 1).
 */
public class fragEditarUnPerfil_ExcepcionDeNotificacion extends PreferenceFragmentCompat {

    /**
     * The list screen that opened this editor. Its iExcepcionResaltada becomes iSlot after a save
     * and -1 after a delete. The FragmentManager puts it into the saved state and takes it back
     * out, so the reference survives recreation.
     */
    public ExceptionListParent exceptionList;
    /**
     * Suffix of the preference key: slot 3 is stored under sExcepcionDeNotificacion_3.
     */
    public int iSlot;
    /**
     * URI string of the chosen tone, empty for none. It is held here because the picker answers
     * through onActivityResult, not through a preference.
     */
    public String sTono = "";

    /** Used when Android builds the screen again (rotation, a new process); onCreate restores the fields. */
    public fragEditarUnPerfil_ExcepcionDeNotificacion() {
        // On this path exceptionList stays null and iSlot 0 until onCreate reads them from the
        // saved state.
        actMenuInicio.currentFragment = this;
    }

    public fragEditarUnPerfil_ExcepcionDeNotificacion(ExceptionListParent exceptionList, int iSlot) {
        this.exceptionList = exceptionList;
        this.iSlot = iSlot;
        actMenuInicio.currentFragment = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, which builds the preferences of the slot
        if (savedInstanceState != null) {
            // Pairs with putFragment under the same key in onSaveInstanceState.
            exceptionList = (ExceptionListParent) getParentFragmentManager().getFragment(savedInstanceState, "exceptionList");
            iSlot = savedInstanceState.getInt("iSlot");
        }
        super.onCreate(savedInstanceState);
        // Without this, onOptionsItemSelected is not called, and Up would neither save nor close.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getParentFragmentManager().putFragment(outState, "exceptionList", exceptionList);
        outState.putInt("iSlot", iSlot);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.prefs_exception, rootKey);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        ((actMenuInicio) getActivity()).setTitleSafely(sp.getString("sNombre", "xxx"));
        // An unused slot reads as empty, so every lookup below falls back to its default: no app,
        // no text, volume 5, no tone, vibrate 1.
        String sExcepcion = sp.getString("sExcepcionDeNotificacion_" + iSlot, "");

        // Apps that can be launched, by label
        PackageManager pm = getContext().getPackageManager();
        // These are launcher activities, so an app with several of them appears several times in
        // this list.
        List<ResolveInfo> apps = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        apps.sort(new ResolveInfo.DisplayNameComparator(pm));
        ArrayList<String> sNombres = new ArrayList<>();
        ArrayList<String> sPaquetes = new ArrayList<>();
        for (ResolveInfo app : apps) {
            // Keeps the first label per package after the sort, so names and packages stay at the
            // same index as entries and values.
            if (sPaquetes.contains(app.activityInfo.packageName)) continue;
            sNombres.add(app.loadLabel(pm).toString());
            sPaquetes.add(app.activityInfo.packageName);
        }
        ListPreference paquete = findPreference("sPaquete");
        paquete.setEntries(sNombres.toArray(new String[0]));
        paquete.setEntryValues(sPaquetes.toArray(new String[0]));
        paquete.setValue(clsAjustesParser.getString(sExcepcion, "sPaquete", ""));

        EditTextPreference texto = findPreference("sTexto");
        texto.setText(clsAjustesParser.getString(sExcepcion, "sTexto", ""));
        texto.setSummary(texto.getText());
        // The summary is set by hand, so this listener keeps it in step with each edit; returning
        // true lets the new text be stored.
        texto.setOnPreferenceChangeListener((preference, newValue) -> {
            texto.setSummary(newValue.toString());
            return true;
        });

        SeekBarPreference volumen = findPreference("iVolumen");
        volumen.setMin(0);
        volumen.setMax(SoundProfileHelper.getNotificationMaxVolume(getContext()));
        volumen.setValue(clsAjustesParser.getInt(sExcepcion, "iVolumen", 5));

        sTono = clsAjustesParser.getString(sExcepcion, "sTono", "");
        Preference tono = findPreference("sTono");
        if (!sTono.isEmpty()) tono.setSummary(SoundProfileHelper.getRingtoneTitleFromString(getContext(), sTono));
        tono.setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            // With silent and default hidden, the picker answers with a concrete tone or with
            // nothing; an existing URI is preselected.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
            if (!sTono.isEmpty()) intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(sTono));
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            try {
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                // When no activity handles the picker, the exception text is shown in a dialog
                // instead.
                SoundProfileHelper.showMessageDialog(getActivity(), "ACTION_RINGTONE_PICKER:\n" + e.toString());
            }
            return true;
        });

        // The same three texts buildExceptionSummary shows for 0, 1 and 2
        ListPreference vibrar = findPreference("iVibrar");
        vibrar.setEntries(new String[]{getString(2131886764), getString(2131886844), getString(2131886846)});
        vibrar.setEntryValues(new String[]{"0", "1", "2"});
        // The value is stored as an int and set here as a string, so it matches one of the entry
        // values "0", "1" or "2".
        vibrar.setValue("" + clsAjustesParser.getInt(sExcepcion, "iVibrar", 1));

        findPreference("Borrar").setOnPreferenceClickListener(preference -> {
            // An empty string marks the slot unused, the same way the loader above reads it;
            // commit writes it before the list screen reappears.
            sp.edit().putString("sExcepcionDeNotificacion_" + iSlot, "").commit();
            exceptionList.iExcepcionResaltada = -1;
            popBackStackIfNeeded();
            return true;
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves sTono and its summary as they were; a null URI in the result
        // clears the tone.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            sTono = uri == null ? "" : uri.toString();
            findPreference("sTono").setSummary(sTono.isEmpty() ? "" : SoundProfileHelper.getRingtoneTitleFromString(getContext(), sTono));
        }
    }

    /**
     * Writes the exception into its slot and lets the screen close. Without an app there is
     * nothing to match, so nothing is written.
     */
    public boolean onSaveClicked() {
        String sPaquete = ((ListPreference) findPreference("sPaquete")).getValue();
        // With no app chosen, an existing slot keeps its old string and the edits are dropped;
        // true is returned either way.
        if (sPaquete == null || sPaquete.isEmpty()) {
            return true;
        }
        String sTexto = ((EditTextPreference) findPreference("sTexto")).getText();
        // Example: package a.b, text " hi ", volume 5, no tone and vibrate 1 give
        // #sPaquete=a.b#sTexto=hi#iVolumen=5#sTono=#iVibrar=1. A null text is written as empty.
        String sValor = "#sPaquete=" + sPaquete
                + "#sTexto=" + (sTexto == null ? "" : sTexto.trim())
                + "#iVolumen=" + ((SeekBarPreference) findPreference("iVolumen")).getValue()
                + "#sTono=" + sTono
                + "#iVibrar=" + ((ListPreference) findPreference("iVibrar")).getValue();
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("sExcepcionDeNotificacion_" + iSlot, sValor).commit();
        exceptionList.iExcepcionResaltada = iSlot;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up saves first and then closes; every other item is also reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onSaveClicked();
            popBackStackIfNeeded();
        }
        return true;
    }

    private void popBackStackIfNeeded() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        // Pops only when more than one entry is on the back stack, so the bottom entry always
        // stays.
        if (fragmentManager.getBackStackEntryCount() > 1)
            fragmentManager.popBackStack();
    }
}
