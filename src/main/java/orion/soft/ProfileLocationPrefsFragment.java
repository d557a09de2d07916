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

import androidx.appcompat.app.b_2;
import androidx.fragment.app.x_2;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.g_2;
import androidx.preference.j_2;

import java.util.ArrayList;

/**
 * Screen of one switch per profile; turning a switch on excludes that profile from location tasks.
 * Changes are written only on save.
 */
public class ProfileLocationPrefsFragment extends g_2 {

	public View rootView = null;
	public Preferences service;
	public FileLogger logWriter;
	
	public ProfileLocationPrefsFragment() {
		// Registers itself as actMenuInicio.currentFragment when the fragment is constructed.
		actMenuInicio.currentFragment = this;
		service = clsServicio.getPreferences(z());
	}
	
	/**
	 * actMenuInicio.mainHandler reads the action name under the key "sAccion".
	 */
	private void sendAction(String sAccion) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("sAccion", sAccion);
		msg.setData(bundle);
		actMenuInicio.mainHandler.sendMessage(msg);
	}
	
	private void popBackStack() {
		x_2 ft = r().T().g0(2131296867).y();
		int q = ft.o0();
		// Pops only when q is above 1, so the last back-stack entry is never removed.
		if (q>1) ft.b1();
	}

	@Override
	public void d2(Bundle bSavedInstance, String sRootPath) {
		n2(2132082715, sRootPath);
	}
	
	@Override	
	public void X0(View view, Bundle savedInstanceState) {
		super.X0(view, savedInstanceState);
		rootView = view;
	}
	
	@Override
	public void y0(Bundle savedInstanceState) {
		super.y0(savedInstanceState);
		K1(true);
		// hayCambios writes to this log, so it must exist before the menu can be used.
		logWriter = new FileLogger(z(), "fragTareasYEventosPerfilesExcluidos.txt");
		logWriter.writeNewLine();
	}
	
	@Override
    public void B0(Menu menu, MenuInflater inflater) {
    	inflater.inflate(2131558408, menu);
        super.B0(menu, inflater);
    }
    
	@Override
	public View C0(LayoutInflater infl, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.C0(infl, container, savedInstanceState);
		SoundProfileHelper.setDefaultActionBarHome(r());
		setupViews();
		return rootView;
	}
	
	@Override
	public boolean M0(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.action_save:
			if(saveChanges()) popBackStack();
			return true;
		case android.R.id.home:
			// With no changes, leave at once; otherwise ask whether to save first.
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
		// Stops at the first changed profile. An empty profile list means no changes.
		for(X_2 oPerfil : (ArrayList<X_2>) actMenuInicio.profiles) {
			// The key is the profile id as a string, the same key ProfileListLoader gives each
			// switch.
			SwitchPreferenceCompat pref = (SwitchPreferenceCompat)this.d(""+oPerfil.profileId);
			if(oPerfil.allowLocationTasks != !pref.P0()) {
				logWriter.writeLine("Hay cambios en oPerfil.bPermitirLocationTaks para perfil " + oPerfil.profileId + "(" + oPerfil.profileName + ")");
				return true;
			}
		}
		return false;	
	}
	
	private void showSaveDialog() {
		j_2.b(z());
		b_2.a_2 builder = new b_2.a_2(z());
		builder.w(a0(2131887398))
			.h(2131887140)
			.s(a0(2131887413), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // First choice saves, then leaves.
		        	   if(saveChanges()) popBackStack();
		           }
		        })
		        .l(a0(2131887197), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // Second choice leaves without saving.
		        	   SoundProfileHelper.showLongToast(z(), a0(2131887350));
		        	   popBackStack();
		           }
		        })
		        .n(a0(2131887262), new DialogInterface.OnClickListener() {
			         // Third choice does nothing, so the screen stays open.
			         public void onClick(DialogInterface dialog, int id) {}
		        });
		
		b_2 dialog = builder.a();
        dialog.show();
	}
	
	void setupViews() {
		loadPreferences();
		clsCustomPreferenceTextLink pref = (clsCustomPreferenceTextLink)this.d("MasInfoLink");
		pref.A0(new Preference.e_2() {
			@Override
			public boolean a(Preference arg0) {
				SoundProfileHelper.showLongToast(z(), "Esto falta");
				return false;
			}
		});
	}
	
	void loadPreferences() {
		ProfileListLoader builder = new ProfileListLoader(this);
		builder.start();
	}
	
	boolean saveChanges() {
		ProfileDatabaseHelper dbHelper = new ProfileDatabaseHelper(z());
		boolean bResult;
		for(X_2 oProf : (ArrayList<X_2>) actMenuInicio.profiles) {
			SwitchPreferenceCompat pref = (SwitchPreferenceCompat)this.d(""+oProf.profileId);
			if(oProf.allowLocationTasks != !pref.P0()) {
				// The in-memory flag changes before the UPDATE, so it stays changed even if the
				// write fails.
				oProf.allowLocationTasks = !pref.P0();
				bResult = dbHelper.execSql("UPDATE tbPerfiles SET bPermitirTareasDeLocalizacion=" +
						(!oProf.allowLocationTasks ? 0 : 1) + SqlFragments.profileIdClause + oProf.profileId);
				if(!bResult) {
					SoundProfileHelper.showMessageDialog(r(), dbHelper.errorMessage);
				}			
			}
		}			
		dbHelper.closeDatabase();
		sendAction("ReactivarPerfilActual");
		// Reports success even when an UPDATE failed; failures only show a message dialog.
		return true;
	}
}
