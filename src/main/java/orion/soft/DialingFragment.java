package orion.soft;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

/**
 * Numbers the profile dials when it is activated. The switch writes bMarcacion directly; the
 * numbers are edited one per line and stored in sMarcacion as "@@number@@number", the form that
 * SoundProfile splits on "@@" when it dials and buildDialingSummary lists.
 */
public class DialingFragment extends PreferenceFragmentCompat {

    public DialingFragment() {
        actMenuInicio.currentFragment = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.prefs_dialing, rootKey);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        ((actMenuInicio) getActivity()).setTitleSafely(sp.getString("sNombre", "xxx"));

        String sNumeros = "";
        for (String sEsteNumero : sp.getString("sMarcacion", "").split("@@")) {
            if (sEsteNumero.isEmpty()) continue;
            sNumeros += sNumeros.isEmpty() ? sEsteNumero : "\n" + sEsteNumero;
        }
        final EditTextPreference numeros = findPreference("sNumerosDeMarcacion");
        numeros.setText(sNumeros);
        numeros.setSummary(sNumeros);
        numeros.setOnBindEditTextListener(editText ->
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE));
        numeros.setOnPreferenceChangeListener((preference, newValue) -> {
            numeros.setSummary(newValue.toString());
            return true;
        });
    }

    /**
     * Called by actMenuInicio's back handling: stores the numbers and lets the screen close.
     */
    public boolean onBackRequested() {
        saveNumbers();
        return true;
    }

    /**
     * One number per line; blank lines and surrounding spaces are dropped.
     */
    void saveNumbers() {
        EditTextPreference numeros = findPreference("sNumerosDeMarcacion");
        String sMarcacion = "";
        for (String sEsteNumero : numeros.getText().split("\n")) {
            if (!sEsteNumero.trim().isEmpty()) sMarcacion += "@@" + sEsteNumero.trim();
        }
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("sMarcacion", sMarcacion).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            saveNumbers();
            popBackStackIfNeeded();
        }
        return true;
    }

    private void popBackStackIfNeeded() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 1)
            fragmentManager.popBackStack();
    }
}
