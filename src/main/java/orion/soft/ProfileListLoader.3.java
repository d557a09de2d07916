package orion.soft;

import androidx.preference.SwitchPreferenceCompat;

import java.util.ArrayList;

/**
 * Waits briefly, then builds the switch list on the UI thread, because Android views may only be
 * changed there.
 */
public class ProfileListLoader extends Thread {
    public final ExcludedProfilesFragment fragment;

    public ProfileListLoader(ExcludedProfilesFragment f) {
        super();
        fragment=f;

    }
    public static void populate(ProfileListLoader loader){
        loader.populateList();
    }
    /**
     * Clears the category first, so repeated loads do not duplicate switches.
     */
    private void populateList(){
        clsCustomPreferenceLongSummaryCategory list= (clsCustomPreferenceLongSummaryCategory) fragment.d("ListaDePerfiles");
        SwitchPreferenceCompat switchPreference;
        list.Y0();
        for (final SoundProfile oPerfil:(ArrayList<SoundProfile>) actMenuInicio.profiles) {
            switchPreference=new SwitchPreferenceCompat(fragment.z());
            // Each switch is keyed by the bare profile id.
            switchPreference.w0(""+oPerfil.profileId);
            switchPreference.C0(false);
            switchPreference.t0(BitmapUtils.getScaledDrawable(fragment.z(),oPerfil.iconRes,100));
            switchPreference.H0(oPerfil.profileName);
            // The initial state is the inverse of runAppsFlag, and the text set below matches what
            // the listener sets on toggle.
            switchPreference.Q0(!oPerfil.runAppsFlag);
            switchPreference.z0(new ProfileSwitchListener(this,switchPreference));
            if(oPerfil.runAppsFlag) {
                switchPreference.E0(null);
            }else{
                switchPreference.D0(R.string.permitAppsRun);
            }
            list.Q0(switchPreference);
        }
    }
    @Override
    public void run() {
        // Short delay, then the list is filled on the UI thread
        AppUtils.sleepMillis(100);
        fragment.r().runOnUiThread(new DelegatingRunnable(this));
    }
}
