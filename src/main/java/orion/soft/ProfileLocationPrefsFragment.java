/*
 * Shows one switch per sound profile, where on means excluded from location tasks, and saves the
 * choices to the database. onCreateView calls setupViews, whose loadPreferences starts a
 * ProfileListLoader that later fills the switches on the UI thread, keyed by profile id.
 * hayCambios and saveChanges both compare each switch with the shared actMenuInicio.profiles list.
 * saveChanges writes each difference to tbPerfiles, then asks the main handler to reactivate the
 * current profile. Leaving goes through popBackStack, either from the save action or from the home
 * button, which first offers a dialog when there are unsaved changes.
 */
package orion.soft;

import strings.pool.SqlFragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;


public class ProfileLocationPrefsFragment extends PreferenceFragmentCompat {

	public View rootView = null;
	public Preferences service;
	public FileLogger logWriter;
	
	public ProfileLocationPrefsFragment() {
		// Registers this instance as the app's current fragment as soon as it is built.
		actMenuInicio.currentFragment = this;
		service = clsServicio.getPreferences(getContext());
	}
	
	/**
	 * Posts the action name under the key sAccion; what happens next is up to mainHandler.
	 */
	private void sendAction(String sAccion) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("sAccion", sAccion);
		msg.setData(bundle);
		actMenuInicio.mainHandler.sendMessage(msg);
	}
	
	private void popBackStack() {
		// Pops from the child manager of the container fragment, and only when it holds more than
		// one entry, so the first entry is never removed.
		FragmentManager ft = getActivity().getSupportFragmentManager().findFragmentById(2131296867).getChildFragmentManager();
		int q = ft.getBackStackEntryCount();
		if (q>1) ft.popBackStack();
	}

	@Override
	public void onCreatePreferences(Bundle bSavedInstance, String sRootPath) {
		setPreferencesFromResource(2132082715, sRootPath);
	}
	
	@Override	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView = view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		logWriter = new FileLogger(getContext(), "fragTareasYEventosPerfilesExcluidos.txt");
		logWriter.writeNewLine();
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	inflater.inflate(2131558408, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    
	@Override
	public View onCreateView(LayoutInflater infl, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(infl, container, savedInstanceState);
		SoundProfileHelper.setUpIndicator(getActivity());
		setupViews();
		return rootView;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		// The screen stays open when saveChanges reports a failed write.
		case R.id.action_save:
			if(saveChanges()) popBackStack();
			return true;
		case android.R.id.home:
			// With no changes, home leaves at once; otherwise the dialog decides.
			if(!hayCambios()) {
				popBackStack(); return true;
			}
			
			showSaveDialog();
			return true;
		default:
			return true;
		}
	}
	
	// A switch that is on means the profile is excluded from location tasks
	private boolean hayCambios() {
		logWriter.writeLine("HayCambios?");
		for(SoundProfile oPerfil : actMenuInicio.profiles) {
			SwitchPreferenceCompat pref = (SwitchPreferenceCompat)this.findPreference(""+oPerfil.profileId);
			// Checked means excluded, so a profile that allows location tasks with its switch on
			// gives true != false and counts as a change.
			if(oPerfil.allowLocationTasks != !pref.isChecked()) {
				logWriter.writeLine("Hay cambios en oPerfil.bPermitirLocationTaks para perfil " + oPerfil.profileId + "(" + oPerfil.profileName + ")");
				return true;
			}
		}
		return false;	
	}
	
	private void showSaveDialog() {
		PreferenceManager.getDefaultSharedPreferences(getContext());
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// Save leaves only if the save succeeded. Discard leaves without writing, which drops the
		// toggles because the switches are not persisted. Neutral just closes the dialog and keeps
		// the screen open.
		builder.setTitle(getString(2131887398))
			.setMessage(2131887140)
			.setPositiveButton(getString(2131887413), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   if(saveChanges()) popBackStack();
		           }
		        })
		        .setNegativeButton(getString(2131887197), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   SoundProfileHelper.showLongToast(getContext(), getString(2131887350));
		        	   popBackStack();
		           }
		        })
		        .setNeutralButton(getString(2131887262), new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int id) {}
		        });
		
		AlertDialog dialog = builder.create();
        dialog.show();
	}
	
	void setupViews() {
		loadPreferences();
		clsCustomPreferenceTextLink pref = (clsCustomPreferenceTextLink)this.findPreference("MasInfoLink");
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				SoundProfileHelper.showLongToast(getContext(), "Esto falta");
				return false;
			}
		});
	}
	
	void loadPreferences() {
		// A new loader thread runs on each call, so the switches exist only after its delay has
		// passed.
		ProfileListLoader builder = new ProfileListLoader(this);
		builder.start();
	}
	
	boolean saveChanges() {
		WidgetDatabase dbHelper = new WidgetDatabase(getContext());
		boolean bResult;
		boolean bSaved = true;
		for(SoundProfile oProf : actMenuInicio.profiles) {
			SwitchPreferenceCompat pref = (SwitchPreferenceCompat)this.findPreference(""+oProf.profileId);
			// Only profiles whose switch disagrees with the stored flag are written; a switch
			// turned on sets the flag to false and the UPDATE writes 0.
			if(oProf.allowLocationTasks != !pref.isChecked()) {
				// The in-memory flag changes before the UPDATE and is set back if the write fails.
				oProf.allowLocationTasks = !pref.isChecked();
				bResult = dbHelper.execSql("UPDATE tbPerfiles SET bPermitirTareasDeLocalizacion=" +
						(!oProf.allowLocationTasks ? 0 : 1) + SqlFragments.profileIdClause + oProf.profileId);
				if(!bResult) {
					oProf.allowLocationTasks = !oProf.allowLocationTasks;
					bSaved = false;
					SoundProfileHelper.showMessageDialog(getActivity(), dbHelper.errorMessage);
				}			
			}
		}			
		// The database is closed and the reactivation request is sent even when some UPDATE
		// failed.
		dbHelper.closeDatabase();
		sendAction("ReactivarPerfilActual");
		// Reports failure when any UPDATE failed, so the screen stays open.
		return bSaved;
	}
}
