package orion.soft;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import java.util.ArrayList;

/**
 * Fills the profile list off the calling thread after a short delay, then builds the switches
 * through runOnUiThread.
 */
public class ProfileListLoader extends Thread {
    private final GeofenceExclusionFragment fragment;
    public ProfileListLoader(GeofenceExclusionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The 100 ms wait is fixed and is not tied to any other event.
        SoundProfileHelper.sleepMillis(100);
        fragment.r().runOnUiThread(new ProfileListRunnable(this));
    }
    // Called from the UI thread to fill the list
    public static void runLoad(ProfileListLoader oThis) {
        oThis.populateList();
    }
    private void populateList() {
        clsCustomPreferenceLongSummaryCategory oCategoria;
        oCategoria = fragment.findPreference("ListaDePerfiles");
        // Y0 is called before any switch is added for the current profiles.
        oCategoria.Y0();

        for (SoundProfile oPerfil: (ArrayList<SoundProfile>) actMenuInicio.profiles){
            SwitchPreferenceCompat oPreferencia = new SwitchPreferenceCompat(fragment.z());
            oPreferencia.w0("" + oPerfil.profileId);
            oPreferencia.C0(false);
            oPreferencia.t0(BitmapUtils.loadThemedDrawable(fragment.z(), oPerfil.iconRes, 100));
            oPreferencia.H0(oPerfil.profileName);
            // Profiles without location tasks still get a switch, with q0(false) and the "not
            // available" text. They get no change listener.
            if (!oPerfil.allowLocationTasks) {
                oPreferencia.q0(false);
                oPreferencia.Q0(true);
                oPreferencia.D0(R.string.TareasPorPerimetro_NoDisponible);
                oCategoria.Q0(oPreferencia);
                continue;
            }

            // allowLocation above 0 pairs with Q0(false), which is the reverse of the value
            // saveProfileSettings stores.
            if (oPerfil.allowLocation > 0) {
                oPreferencia.Q0(false);
            }
            else {
                oPreferencia.Q0(true);
            }
            // Keeps the summary text in step with the switch: the "yes" text when the switch is
            // on, no text when it is off.
            oPreferencia.z0(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean a(Preference preference, Object newValue) {
                    if ((Boolean) newValue) {
                        oPreferencia.D0(R.string.TareasPorPerimetro_Si);
                    }
                    else {
                        oPreferencia.E0(null);
                    }
                    return true;
                }
            });
            // Sets the starting summary, because the listener only fires on later changes.
            if (oPerfil.allowLocation > 0) {
                oPreferencia.E0(null);
            }
            else {
                oPreferencia.D0(R.string.TareasPorPerimetro_Si);
            }
            oCategoria.Q0(oPreferencia);
        }
    }
}
