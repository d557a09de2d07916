/*
 * Fills the ListaDePerfiles category of a GeofenceExclusionFragment with one switch per profile
 * after a 100 ms wait off the UI thread. run posts a ProfileListRunnable carrying this loader, and
 * runLoad is the static entry to the private populateList. A switch is on when allowLocation is 0
 * or less.
 */
package orion.soft;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;


public class GeofenceExclusionListLoader extends Thread {
    private final GeofenceExclusionFragment fragment;
    public GeofenceExclusionListLoader(GeofenceExclusionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SoundProfileHelper.sleep(100);
        fragment.getActivity().runOnUiThread(new ProfileListRunnable(this));
    }
    // Called from the UI thread to fill the list
    public static void runLoad(GeofenceExclusionListLoader oThis) {
        oThis.populateList();
    }
    private void populateList() {
        clsCustomPreferenceLongSummaryCategory oCategoria;
        oCategoria = fragment.findPreference("ListaDePerfiles");
        // Emptied first, so a second load replaces the rows instead of doubling them.
        oCategoria.removeAll();

        for (SoundProfile oPerfil: actMenuInicio.profiles){
            SwitchPreferenceCompat oPreferencia = new SwitchPreferenceCompat(fragment.getContext());
            oPreferencia.setKey("" + oPerfil.profileId);
            // Not persistent, so toggling writes nothing to shared preferences; the key is the
            // profile id as text.
            oPreferencia.setPersistent(false);
            oPreferencia.setIcon(BitmapUtils.loadThemedDrawable(fragment.getContext(), oPerfil.iconRes, 100));
            oPreferencia.setTitle(oPerfil.profileName);
            // Profiles without allowLocationTasks get a fixed row: disabled, on, with the
            // not-available summary and no change listener.
            if (!oPerfil.allowLocationTasks) {
                oPreferencia.setEnabled(false);
                oPreferencia.setChecked(true);
                oPreferencia.setSummary(R.string.TareasPorPerimetro_NoDisponible);
                oCategoria.addPreference(oPreferencia);
                continue;
            }

            if (oPerfil.allowLocation > 0) {
                oPreferencia.setChecked(false);
            }
            else {
                oPreferencia.setChecked(true);
            }
            // On toggle the summary follows the new value: TareasPorPerimetro_Si when on, none
            // when off; returning true accepts it.
            oPreferencia.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if ((Boolean) newValue) {
                        oPreferencia.setSummary(R.string.TareasPorPerimetro_Si);
                    }
                    else {
                        oPreferencia.setSummary(null);
                    }
                    return true;
                }
            });
            // The first summary matches the checked state set above, e.g. allowLocation 2 gives an
            // off switch with no summary.
            if (oPerfil.allowLocation > 0) {
                oPreferencia.setSummary(null);
            }
            else {
                oPreferencia.setSummary(R.string.TareasPorPerimetro_Si);
            }
            oCategoria.addPreference(oPreferencia);
        }
    }
}
