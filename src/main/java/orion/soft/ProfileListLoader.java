/*
 * Builds the list of profile switches for ProfileLocationPrefsFragment after a short delay. run
 * sleeps 100 ms on this thread, then passes a CacheEntryRunner wrapping this loader to the
 * activity's UI thread. populate is the static way in to the private populateList.
 */
package orion.soft;

import androidx.preference.SwitchPreferenceCompat;


public class ProfileListLoader extends Thread {

	final ProfileLocationPrefsFragment fragment;

	public ProfileListLoader(ProfileLocationPrefsFragment f) {
		fragment = f;
	}

	public static void populate(ProfileListLoader loader) {
		loader.populateList();
	}

	@Override
	public void run() {
		SoundProfileHelper.sleep(100L);
		fragment.getActivity().runOnUiThread(new CacheEntryRunner(this));
	}

	// Fills the category with one switch per profile; on means excluded from location tasks
	private void populateList() {
		clsCustomPreferenceLongSummaryCategory category = (clsCustomPreferenceLongSummaryCategory) fragment.findPreference("ListaDePerfiles");
		// Clearing first keeps a repeated load from adding a second switch for each profile.
		category.removeAll();
		SwitchPreferenceCompat pref;
		for (SoundProfile prof : actMenuInicio.profiles) {
			pref = new SwitchPreferenceCompat(fragment.getContext());
			// The profile id used as the key is how the fragment finds each switch again when it
			// checks and saves changes.
			pref.setKey(""+prof.profileId);
			pref.setPersistent(false);
			pref.setIcon(BitmapUtils.loadThemedDrawable(fragment.getContext(), prof.iconRes, 100));
			pref.setTitle(prof.profileName);
			pref.setChecked(!prof.allowLocationTasks);
			pref.setOnPreferenceChangeListener(new ProfileSwitchListener(this, pref));

			if (!prof.allowLocationTasks) {
				pref.setSummary(2131886624);
			} else {
				pref.setSummary(null);
			}

			category.addPreference(pref);
		}
	}
}
