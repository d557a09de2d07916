/*
 * Fills the ListaDePerfiles category of an ExcludedProfilesFragment with one switch per profile in
 * actMenuInicio.profiles. run waits 100 ms off the UI thread, then posts a DelegatingRunnable
 * carrying this loader to the UI thread; populate is the static entry to the private populateList.
 * A switch is on when the profile's runAppsFlag is false.
 */
package orion.soft;

import androidx.preference.SwitchPreferenceCompat;


public class ExcludedProfilesListLoader extends Thread {
    public final ExcludedProfilesFragment fragment;

    public ExcludedProfilesListLoader(ExcludedProfilesFragment f) {
        super();
        fragment=f;

    }
    public static void populate(ExcludedProfilesListLoader loader){
        loader.populateList();
    }
    private void populateList(){
        clsCustomPreferenceLongSummaryCategory list= (clsCustomPreferenceLongSummaryCategory) fragment.findPreference("ListaDePerfiles");
        SwitchPreferenceCompat switchPreference;
        // Emptied first, so a second fill replaces the rows instead of adding another set.
        list.removeAll();
        for (final SoundProfile oPerfil:actMenuInicio.profiles) {
            switchPreference=new SwitchPreferenceCompat(fragment.getContext());
            switchPreference.setKey(""+oPerfil.profileId);
            // The key is the profile id as text, such as "7"; not persistent, so toggling writes
            // nothing to shared preferences.
            switchPreference.setPersistent(false);
            switchPreference.setIcon(BitmapUtils.loadThemedDrawable(fragment.getContext(),oPerfil.iconRes,100));
            switchPreference.setTitle(oPerfil.profileName);
            switchPreference.setChecked(!oPerfil.runAppsFlag);
            switchPreference.setOnPreferenceChangeListener(new ExcludedProfilesSwitchListener(this,switchPreference));
            // The summary matches the checked state: runAppsFlag true gives an off switch with no
            // summary.
            if(oPerfil.runAppsFlag) {
                switchPreference.setSummary(null);
            }else{
                switchPreference.setSummary(R.string.permitAppsRun);
            }
            list.addPreference(switchPreference);
        }
    }
    @Override
    public void run() {
        // Short delay, then the list is filled on the UI thread
        SoundProfileHelper.sleep(100);
        fragment.getActivity().runOnUiThread(new DelegatingRunnable(this));
    }
}
