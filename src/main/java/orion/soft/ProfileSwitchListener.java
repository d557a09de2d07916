/*
 * Keeps a switch's summary in step as it is flipped: on shows the summary resource and off clears
 * it. Returning true lets the new state apply; the profile itself changes only when the fragment
 * saves.
 */
package orion.soft;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

public class ProfileSwitchListener implements Preference.OnPreferenceChangeListener {

	final ProfileListLoader loader;
	final SwitchPreferenceCompat switchPref;

	public ProfileSwitchListener(ProfileListLoader pl, SwitchPreferenceCompat pref) {
		loader = pl;
		switchPref = pref;
	}

	@Override
	public boolean onPreferenceChange(Preference pPreference, Object pNewValue) {
		if ((boolean)pNewValue) {
			switchPref.setSummary(2131886624);
		} else {
			switchPref.setSummary(null);
		}
		return true;
	}
}
