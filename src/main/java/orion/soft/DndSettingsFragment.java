package orion.soft;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

/**
 * Do Not Disturb options of the profile being edited. The preferences write straight to the
 * working copy in the default shared preferences, under the keys writeProfileToPreferences fills,
 * so fragEditarUnPerfil's summary, warnings and saveProfile see each change.
 */
public class DndSettingsFragment extends PreferenceFragmentCompat {

    public DndSettingsFragment() {
        actMenuInicio.currentFragment = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Sender values as SoundProfile applies them: -1 none, 0 anyone, 1 contacts, 2 starred.
     * Conversations: 1 all, 2 important, 3 none; they exist only from API 30.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.prefs_dnd, rootKey);

        String sNombre = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("sNombre", "xxx");
        ((actMenuInicio) getActivity()).setTitleSafely(sNombre);

        String[] sRemitentes = {getString(R.string.dnd_senders_none), getString(R.string.dnd_senders_anyone),
                getString(R.string.dnd_senders_contacts), getString(R.string.dnd_senders_starred)};
        String[] sValoresRemitentes = {"-1", "0", "1", "2"};
        ListPreference llamadas = findPreference("sPrioridadLlamadas");
        llamadas.setEntries(sRemitentes);
        llamadas.setEntryValues(sValoresRemitentes);
        ListPreference mensajes = findPreference("sPrioridadMensajes");
        mensajes.setEntries(sRemitentes);
        mensajes.setEntryValues(sValoresRemitentes);

        ListPreference conversaciones = findPreference("sPrioridadConversaciones");
        conversaciones.setEntries(new String[]{getString(R.string.dnd_conversations_all),
                getString(R.string.dnd_conversations_important), getString(R.string.dnd_senders_none)});
        conversaciones.setEntryValues(new String[]{"1", "2", "3"});
        conversaciones.setVisible(Build.VERSION.SDK_INT >= 30);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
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
