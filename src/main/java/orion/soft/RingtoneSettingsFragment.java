/*
 * Preference screen for the call and notification tones of the profile held in default
 * SharedPreferences. bindPreferences shows each tone's title as a summary and sends taps to the
 * system ringtone picker with request code 2 (call) or 3 (notification). onActivityResult matches
 * those codes, stores the picked URI under sTonoDeLlamada or sTonoDeNotificacion and refreshes the
 * summary. The database changes only when the confirm menu item is accepted; saveTonesToDatabase
 * then writes both stored URIs into the tbPerfiles row for iPerfil. The save menu is enabled only
 * while the bModificarTonos switch is checked.
 */
package orion.soft;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.sME.cyTrWPy;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import org.apache.http.conn.params.settings.ConnParamStrings;

public class RingtoneSettingsFragment extends PreferenceFragmentCompat
{
	public View rootView;
	/**
	 * Set in bindPreferences; its checked state decides whether the menu items are enabled, and
	 * onCreateOptionsMenu reads it, so bindPreferences must have run first.
	 */
	public SwitchPreferenceCompat modifyTonesSwitch;
	public Preferences serviceHelper;
	/**
	 * Null until onCreateOptionsMenu runs; setMenuEnabled ignores any call made before then.
	 */
	public Menu menu;

	public RingtoneSettingsFragment()
	{
		actMenuInicio.currentFragment = this;
		serviceHelper = clsServicio.getPreferences(getContext());
	}

	//----------------------------------------------------------------------------------------------

	private void popBackStack()
	{
		FragmentManager transaction = getActivity().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
		// Pops only when more than one entry exists, so this method never pops the last remaining
		// entry.
		if(transaction.getBackStackEntryCount() > 1)
			transaction.popBackStack();
	}
	
	private void launchCallTonePicker()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// The stored call tone URI preselects the current choice in the picker, which offers a
		// silent entry and hides the default entry.
		String sTonoActual = prefs.getString("sTonoDeLlamada", ConnParamStrings.xxxPlaceholder);
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(sTonoActual));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		try
		{
			// Request code 2 is the value onActivityResult checks to route the result to the call
			// tone.
			startActivityForResult(intent, 2);
		}
		catch(Exception e)
		{
			// If the picker cannot be started, the exception text is shown in a message dialog
			// instead of propagating.
			SoundProfileHelper.showMessageDialog(getActivity(), "ACTION_RINGTONE_PICKER:\n" + e.toString());
		}
	}

	private void launchNotificationTonePicker()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		String sTonoActual = prefs.getString("sTonoDeNotificacion", "xxx");
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(sTonoActual));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		try
		{
			// Request code 3 routes the result to the notification tone in onActivityResult.
			startActivityForResult(intent, 3);
		}
		catch(Exception e)
		{
			SoundProfileHelper.showMessageDialog(getActivity(), "ACTION_RINGTONE_PICKER:\n" + e.toString());
		}
	}

	/**
	 * Static entry points that the anonymous click listeners use to reach the private launch
	 * methods.
	 */
	public static void openCallTonePicker(RingtoneSettingsFragment owner)
	{
		owner.launchCallTonePicker();
	}

	public static void openNotificationTonePicker(RingtoneSettingsFragment owner)
	{
		owner.launchNotificationTonePicker();
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		/*Ordinary fragments receive a chance to inflate menu items 
		 * after their containing activity completes its setup*/

		inflater.inflate(R.menu.menu_profile, menu);
		super.onCreateOptionsMenu(menu, inflater);

		this.menu = menu;
		// Reapplies the switch state now that the menu exists, since setMenuEnabled ignores any
		// earlier call made while menu was still null.
		setMenuEnabled(modifyTonesSwitch.isChecked());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
	    switch(item.getItemId())
	    {
	        case R.id.menuConfirmarCambios:
	            showConfirmDialog();
	            return true;
	        // The Up button reloads preferences and goes back one entry within the navigation
	        // host's child manager.
	        case android.R.id.home:
	    		loadPreferences();
	    		popBackStack();
	            return true;
	        // Every other item is also reported as handled, so none is passed on to other
	        // handlers.
	        default:
	            return true;
	    }
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		rootView = view;
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{
		setPreferencesFromResource(R.xml.ringtone_settings, rootKey);

		bindPreferences();
	}
	
	void bindPreferences()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// The profile name stored under sNombre becomes the activity title.
		String sNombrePerfil = prefs.getString("sNombre", "xxx"); 
		((actMenuInicio) getActivity()).setTitleSafely(sNombrePerfil);

		modifyTonesSwitch = findPreference("bModificarTonos");
		modifyTonesSwitch.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
             @Override
             public boolean onPreferenceClick(Preference preference)
             {
         		// Each tap mirrors the switch's checked state onto the menu; returning false keeps
         		// the preference's normal click handling.
         		if(modifyTonesSwitch.isChecked())
        			setMenuEnabled(true);
        		else 
        			setMenuEnabled(false);
                return false;
             }
        });
		// Force update
		if(modifyTonesSwitch.isChecked())
			setMenuEnabled(true);
		else 
			setMenuEnabled(false);

		Preference prefCallTone = findPreference("TonoDeLlamada");
		String sToneURI = prefs.getString("sTonoDeLlamada", "xxx");
		// The summary shows the tone's title instead of its raw URI string.
		String sTitulo = SoundProfileHelper.getRingtoneTitleFromString(getContext()
				, sToneURI);
		prefCallTone.setSummary(sTitulo);
		prefCallTone.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
             @Override
             public boolean onPreferenceClick(Preference preference)
             {
            		RingtoneSettingsFragment.openCallTonePicker(RingtoneSettingsFragment.this);
            		return false;
            	}
        });
		
		Preference prefNotificationTone = findPreference("TonoDeNotificacion");
		String sTone = prefs.getString("sTonoDeNotificacion", "xxx");
		sTitulo = SoundProfileHelper.getRingtoneTitleFromString(getContext()
				, sTone);
		prefNotificationTone.setSummary(sTitulo);
		prefNotificationTone.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
             @Override
             public boolean onPreferenceClick(Preference preference)
             {
            		RingtoneSettingsFragment.openNotificationTonePicker(RingtoneSettingsFragment.this);
            		return false;
            	}
        });
		clsCustomPreferenceLongSummaryPreference prefMasInfo =
				findPreference("MasInfo");
		prefMasInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				SoundProfileHelper.openHelpPage(getContext(), "Tones");
				return false;
			}
		});
	}

	void saveTonesToDatabase()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		String callTone = prefs.getString("sTonoDeLlamada", "xxx");
		String notificationTone = prefs.getString("sTonoDeNotificacion"
				, "xxx");
		// iPerfil falls back to Integer.MIN_VALUE when it is absent, and the UPDATE then targets
		// the row with that id.
		int iPerfil = prefs.getInt("iPerfil", Integer.MIN_VALUE);

		// Both URIs are embedded as quoted literals, and each single quote in them is first
		// replaced by a constant.
		String sSQL = 	"UPDATE tbPerfiles SET " +
				"sTonoDeLlamada=" + "'" + callTone.replace("'", cyTrWPy.xpEVXszGRAr) + "'" 
				+  ", sTonoDeNotificacion=" + "'" + notificationTone.replace("'", cyTrWPy.xpEVXszGRAr) + "'"
				+  " WHERE iPerfil=" + iPerfil;
		WidgetDatabase db = new WidgetDatabase(getContext());
		// Success and failure both end in a message dialog, showing the database's error text on
		// failure; the database is closed in either case.
		if(!db.execSql(sSQL))
		{
			SoundProfileHelper
			.showMessageDialog(getActivity(), db.getErrorMessage());
		}
		else
		{
			SoundProfileHelper.showMessageDialog(getActivity(), getString(R.string.txtPerfilGuardado));
		}
		db.closeDatabase();
	}
	
	void setMenuEnabled(boolean isEnabled)
	{
		// There is no menu to change before onCreateOptionsMenu, so the call does nothing.
		if(menu == null)
			return;
		try
		{
			// Menu.NONE is group 0, which holds the items that were inflated without a group id.
			menu.setGroupEnabled(Menu.NONE, isEnabled);
		}
		catch(Exception e)
		{
			SoundProfileHelper.showMessageDialog(getActivity(), e.toString());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only an OK result with code 2 or 3 changes anything; a cancelled picker leaves the
		// stored tone as it was.
		if(requestCode == 2 && resultCode == Activity.RESULT_OK)
		{
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			String sVal = "";
			// The picker returns a null URI when silent is chosen, and this branch stores that as
			// an empty string.
			if(uri != null)
		    	sVal = uri.toString();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
			SharedPreferences.Editor editor = prefs.edit();
				// commit stores the value before returning, so the summary below and a later save
				// both read the new URI.
				editor.putString("sTonoDeLlamada", sVal).commit();
			Preference prefCallTone = findPreference("TonoDeLlamada");
			String sTitulo = SoundProfileHelper.getRingtoneTitleFromString(getContext()
					, sVal);
			prefCallTone.setSummary(sTitulo);
		}
		else if(requestCode == 3 && resultCode == Activity.RESULT_OK)
		{
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			String sVal = "";
			if(uri != null)
		    	sVal = uri.toString();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
			SharedPreferences.Editor editor = prefs.edit();
				editor.putString("sTonoDeNotificacion", sVal).commit();
			Preference prefAlarmTone = findPreference("TonoDeNotificacion");
			String sTitulo = SoundProfileHelper.getRingtoneTitleFromString(getContext()
					, sVal);
			prefAlarmTone.setSummary(sTitulo);
		}
	}
	
	//----------------------------------------------------------------------------------------------

	void showConfirmDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		{
			// Nothing is saved until the user accepts this warning; cancel only closes the dialog.
			builder.setMessage(getString(R.string.txt_advertencia_guardar));
		    builder.setPositiveButton(getString(R.string.txtbtnAceptar)
		    		, new DialogInterface.OnClickListener()
		    {
		    	public void onClick(DialogInterface dialog, int id)
		    	{
		    		saveTonesToDatabase();
		    	}
		    });
		    builder.setNegativeButton(getString(R.string.txtStringCancel)
		    		, new DialogInterface.OnClickListener() 
		    {
		        public void onClick(DialogInterface dialog, int id) 
		        {
		        	dialog.cancel();
		        }
		    });
		    AlertDialog alert = builder.create();
		    alert.show();
		}
	}

	void loadPreferences()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
	}
}
