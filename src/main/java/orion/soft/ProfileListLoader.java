package orion.soft;

import androidx.preference.SwitchPreferenceCompat;

import java.util.ArrayList;

public class ProfileListLoader extends Thread {

	final ProfileLocationPrefsFragment fragment;

	public ProfileListLoader(ProfileLocationPrefsFragment f) {
		fragment = f;
	}

	/**
	 * populateList is private, and this static method is the only way in from outside.
	 */
	public static void populate(ProfileListLoader loader) {
		loader.populateList();
	}

	@Override
	public void run() {
		// Waits 100 ms on this worker thread, then hands off to the UI thread.
		SoundProfileHelper.sleepMillis(100L);
		fragment.r().runOnUiThread(new CacheEntryRunner(this));
	}

	// Fills the category with one switch per profile; on means excluded from location tasks
	private void populateList() {
		clsCustomPreferenceLongSummaryCategory category = (clsCustomPreferenceLongSummaryCategory) fragment.d("ListaDePerfiles");
		// Switches are rebuilt from actMenuInicio.profiles on every run.
		category.Y0();
		SwitchPreferenceCompat pref;
		for (X_2 prof : (ArrayList<X_2>) actMenuInicio.profiles) {
			pref = new SwitchPreferenceCompat(fragment.z());
			pref.w0(""+prof.profileId);
			pref.C0(false);
			pref.t0(BitmapUtils.loadThemedDrawable(fragment.z(), prof.iconRes, 100));
			pref.H0(prof.profileName);
			pref.Q0(!prof.allowLocationTasks);
			pref.z0(new ProfileSwitchListener(this, pref));

			// ProfileSwitchListener uses the same branches; keep the two in step.
			if (!prof.allowLocationTasks) {
				pref.D0(2131886624);
			} else {
				pref.E0(null);
			}

			category.Q0(pref);
		}
	}
}
