package orion.soft;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Lock-volumes sub-screen opened from fragConfiguracion. Its widgets write bBloquearVolumen,
 * sTiempoDeEsperaBloquearAjustes and bBloquearTambienVolumenMultimedia into the default
 * SharedPreferences; back in fragConfiguracion, onResume shows them in the summary and
 * loadPreferences applies them.
 */
public class fragLockVolumes extends PreferenceFragmentCompat {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        SoundProfileHelper.setUpIndicator(getActivity());
        return rootView;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.prefs_lock_volumes, rootKey);
        // The wait is read back with parseIntOrDefault, so only digits are typed.
        EditTextPreference waitPreference = findPreference("sTiempoDeEsperaBloquearAjustes");
        waitPreference.setOnBindEditTextListener(editText -> editText.setInputType(InputType.TYPE_CLASS_NUMBER));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns to the settings, as Back does.
        if (item.getItemId() == android.R.id.home) {
            getParentFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
