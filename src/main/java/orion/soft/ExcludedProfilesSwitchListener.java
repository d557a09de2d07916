/*
 * Keeps a profile switch's summary in step with its new state: permitAppsRun when turned on, none
 * when off. Returning true lets the switch take the value.
 */
package orion.soft;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

public class ExcludedProfilesSwitchListener implements Preference.OnPreferenceChangeListener {
    public final SwitchPreferenceCompat compat;
    public final ExcludedProfilesListLoader loader;

    public ExcludedProfilesSwitchListener(ExcludedProfilesListLoader listLoader, SwitchPreferenceCompat enabledSwitch) {
        loader=listLoader;
        compat=enabledSwitch;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if((boolean)newValue){
            compat.setSummary(R.string.permitAppsRun);
        }else{
            compat.setSummary(null);
        }
        return true;
    }
}
