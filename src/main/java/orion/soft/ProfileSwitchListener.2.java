package orion.soft;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

public class ProfileSwitchListener implements Preference.d_2 {
    public final SwitchPreferenceCompat compat;
    public final ProfileListLoader loader;

    public ProfileSwitchListener(ProfileListLoader listLoader, SwitchPreferenceCompat enabledSwitch) {
        loader=listLoader;
        compat=enabledSwitch;
    }

    @Override
    public boolean a(Preference preference, Object newValue) {
        // On sets the permitAppsRun text and off passes null, so the text follows the switch.
        // Returning true accepts the new value.
        if((boolean)newValue){
            compat.D0(R.string.permitAppsRun);
        }else{
            compat.E0(null);
        }
        return true;
    }
}
