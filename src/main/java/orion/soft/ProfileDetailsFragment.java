package orion.soft;

import androidx.fragment.app.Fragment;

/**
 * A sub-screen that actMenuInicio.onBackPressed asks before it leaves; nothing in the app opens
 * it, so it holds only that question.
 */
public class ProfileDetailsFragment extends Fragment
{
	// Nothing is left unsaved on this screen, so Back may always leave it.
	public boolean canExit()
	{
		return true;
	}
}
