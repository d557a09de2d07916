package orion.soft;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Backup screen of the drawer (nav_backup). The backup goes to the user's Google Drive, which
 * needs Google sign-in; that service is not available here, so the screen says so.
 */
public class fragBackupGoogleDrive extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		TextView texto = new TextView(getContext());
		texto.setPadding(48, 48, 48, 48);
		texto.setText(R.string.main_backup_unavailable);
		return texto;
	}

	// Nothing is left half done on this screen, so Back may always leave it.
	public boolean canLeave()
	{
		return true;
	}
}
