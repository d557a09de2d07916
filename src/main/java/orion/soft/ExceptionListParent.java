package orion.soft;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

/**
 * List of the notification exceptions of the profile being edited: one row per filled
 * "sExcepcionDeNotificacion_N" slot (N from 1 to 99, the slots fragEditarUnPerfil loads and saves),
 * described by the editor's buildExceptionSummary, plus a row that adds one in the first free slot.
 * Each row opens fragEditarUnPerfil_ExcepcionDeNotificacion for its slot.
 */
public class ExceptionListParent extends PreferenceFragmentCompat {

    public fragEditarUnPerfil profileFragment;
    /**
     * Slot the list scrolls to when it is shown, the one edited last; -1 for none.
     */
    public int iExcepcionResaltada;

    /** Used when Android builds the screen again (rotation, a new process); onCreate restores the fields. */
    public ExceptionListParent() {
        actMenuInicio.currentFragment = this;
    }

    public ExceptionListParent(fragEditarUnPerfil profileFragment, int iExcepcionResaltada) {
        this.profileFragment = profileFragment;
        this.iExcepcionResaltada = iExcepcionResaltada;
        actMenuInicio.currentFragment = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            profileFragment = (fragEditarUnPerfil) getParentFragmentManager().getFragment(savedInstanceState, "profileFragment");
            iExcepcionResaltada = savedInstanceState.getInt("iExcepcionResaltada");
        }
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getParentFragmentManager().putFragment(outState, "profileFragment", profileFragment);
        outState.putInt("iExcepcionResaltada", iExcepcionResaltada);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getContext()));
    }

    /**
     * The rows are rebuilt every time the view is, so they show what the editor saved.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        ((actMenuInicio) getActivity()).setTitleSafely(sp.getString("sNombre", "xxx"));

        PreferenceScreen screen = getPreferenceScreen();
        screen.removeAll();

        Preference add = new Preference(getContext());
        add.setPersistent(false);
        add.setTitle(getString(R.string.exception_add));
        add.setOnPreferenceClickListener(preference -> {
            for (int i = 1; i < 100; i++) {
                if (sp.getString("sExcepcionDeNotificacion_" + i, "").isEmpty()) {
                    openException(i);
                    return true;
                }
            }
            SoundProfileHelper.showLongToast(getContext(), getString(R.string.exception_list_full));
            return true;
        });
        screen.addPreference(add);

        for (int i = 1; i < 100; i++) {
            String sEsteValor = sp.getString("sExcepcionDeNotificacion_" + i, "");
            if (sEsteValor.isEmpty()) continue;

            final int iSlot = i;
            Preference row = new Preference(getContext());
            row.setPersistent(false);
            row.setSummary(Html.fromHtml(profileFragment.buildExceptionSummary(sEsteValor)));
            row.setOnPreferenceClickListener(preference -> {
                openException(iSlot);
                return true;
            });
            screen.addPreference(row);
            if (iSlot == iExcepcionResaltada) scrollToPreference(row);
        }
    }

    void openException(int iSlot) {
        fragEditarUnPerfil_ExcepcionDeNotificacion f = new fragEditarUnPerfil_ExcepcionDeNotificacion(this, iSlot);
        getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_enter, R.anim.frag_exit, R.anim.frag_enter, R.anim.frag_pop_exit)
                .replace(R.id.nav_host_fragment, f).addToBackStack("Eoo").commit();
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
