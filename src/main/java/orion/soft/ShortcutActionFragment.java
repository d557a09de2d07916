/*
 * Fragment page where the shortcut's action is picked from a three-item dropdown, working directly
 * on the static shortcut held by actEditarShortcut. onResume rebuilds the dropdown from
 * oShortcut.action. A pick writes the list position back into that shortcut; the third item
 * (position 2) also forces automatic icon and linked text and clears the custom icon path. onPause
 * maps the stored action onto actEditarShortcut.firstFlag. The cancel icon deletes a pending
 * custom icon for an unsaved shortcut, then posts a "Cancelar" message to
 * actEditarShortcut.uiHandler.
 */
package orion.soft;

import O.hC.uqsOIQK;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.apache.http.conn.socket.resources.SocketStrings;

/**
 * Lets the user pick the shortcut action. It reads and writes actEditarShortcut.oShortcut directly.
 */
public class ShortcutActionFragment extends Fragment {
	
    public String param1;
    public String param2;
    public ScrollView scrollView;
    
    public String placeholder = "Dummy";
    
    public String[] actionNames;
    public AutoCompleteTextView dropdownAction;
   
    
    /**
     * A value of -1 (nothing chosen) clears firstFlag, and 0, 1 and 2, the three dropdown
     * positions, set it. Any other value leaves the flag as it is and shows a dialog with the
     * action number.
     */
    private void syncActionState() {
		switch (actEditarShortcut.oShortcut.action)
		{
		case -1:
			actEditarShortcut.firstFlag = false;
			break;
		case 0:
			actEditarShortcut.firstFlag = true;
			break;
		case 1:
			actEditarShortcut.firstFlag = true;
			break;
		case 2:
			actEditarShortcut.firstFlag = true;
			break;
		default:
			SoundProfileHelper.showMessageDialog(getActivity(), "Action " + actEditarShortcut.oShortcut.action + uqsOIQK.qjTJZ);
			break;
		}		    	
    }

    /**
     * The list position is stored as the action code, so the item order in setupDropdown must
     * match the codes 0 to 2 checked in syncActionState.
     */
    public AdapterView.OnItemClickListener dropdownClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			actEditarShortcut.oShortcut.action = position;
			
            // Position 1 leaves autoIcon and linkedText as they were; only positions 0 and 2 reset
            // them.
            if (position == 2) {
                actEditarShortcut.oShortcut.autoIcon = true;
                actEditarShortcut.oShortcut.linkedText = true;
                actEditarShortcut.oShortcut.customIconPath = "";
            } else if (position == 0) {
                actEditarShortcut.oShortcut.autoIcon = false;
                actEditarShortcut.oShortcut.linkedText = false;
            }
            
            //Realizar el llamado para notificar el cambio
            onActionChanged(position);
		}
	};
   
    
	/**
	 * Each call builds a fresh Message whose bundle carries the action text under the key
	 * "sAccion", and hands it to the handler on actEditarShortcut.
	 */
	private void sendAction(String sAction) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("sAccion", sAction);
		msg.setData(bundle);
		actEditarShortcut.uiHandler.sendMessage(msg); 
	}		
       
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view=inflater.inflate(R.layout.fragment_shortcutaction,container,false);
   	
    	TextView txtSubTitulo = view.findViewById(R.id.txtSubTitulo);
    	// The subtitle is the tab title resource followed by a space and the fixed number 1.
    	txtSubTitulo.setText(getString(R.string.shortcutNuevoTabTitulo) + " " + 1);    	
    	cancelIcon = view.findViewById(R.id.imgCancel);
    	scrollView = view.findViewById(R.id.scroll);
    	dropdownAction = view.findViewById(R.id.dropdownAction);
    	
		// A shortcut that loadById cannot find is treated as unsaved, so a non-empty custom icon
		// path is deleted before cancelling; a saved shortcut keeps its icon.
		cancelIcon.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        /* borrar el icono temporal si el shortcut todavia no esta guardado */

		        if (PinnedShortcut.loadById(getContext(), actEditarShortcut.oShortcut.shortcutId) == null
		                && !actEditarShortcut.oShortcut.customIconPath.isEmpty()) {
		            SoundProfileHelper.deleteDirectory(actEditarShortcut.oShortcut.customIconPath);
		        }
		        sendActionFor(ShortcutActionFragment.this, "Cancelar");
		    }
		});    	
    	
    	return view;
    }
	
    @Override
    public void onPause() {
		super.onPause();
		// This runs on every pause, so firstFlag reflects the last chosen action whenever the page
		// loses the foreground.
		syncActionState();	    		
    }	    
    
    @Override
    public void onPrimaryNavigationFragmentChanged(boolean isPrimaryNavigationFragment) {
        super.onPrimaryNavigationFragmentChanged(isPrimaryNavigationFragment);
		// Shows a long toast with the shortcut text and the flag each time this fragment's
		// primary-navigation status changes.
		SoundProfileHelper.showLongToast(getContext(), "onPrimaryNavigationFragmentChanged Step 1 para tarea " + actEditarShortcut.oShortcut.text + ", isPrimaryNavigationFragment=" + isPrimaryNavigationFragment);
    }	    
    
    
    
	@Override
	public void onResume() {
	    super.onResume();
	
	    // Rebuilding here picks up any change to oShortcut.action made while the page was not
	    // resumed.
	    refreshActionDropdown();	    
	}

	/**
	 * Empty hook, called after every pick and after every dropdown rebuild with the current action
	 * code.
	 */
	void onActionChanged(int action) {
	}
    
	
    /**
     * Builds a new adapter and listener on each call. The action must be -1 or 0 to 2, since any
     * other value throws on the array index. Example: action 1 shows actionNames[1], the app
     * label, while -1 shows the unselected text.
     */
    void setupDropdown(int action) {
    	actionNames = new String[] {getString(R.string.shortcutActionDocument), getString(R.string.shortcutActionApp), getString(R.string.shortcutActionDivider)};
    	
    	
        ArrayAdapter<String> adapter =
            new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, actionNames);
        dropdownAction.setAdapter(adapter);
        dropdownAction.setOnItemClickListener(dropdownClick);
        /* show the selected action, or the "unselected" text when it's -1 */
        if (action != -1) {
        	// Passing false turns off filtering, so setting the text does not open the suggestion
        	// list.
        	dropdownAction.setText(actionNames[action], false);
        } else
        	dropdownAction.setText(getString(R.string.unselected), false);

        onActionChanged(action);
    }	
    
    void refreshActionDropdown() {
        setupDropdown(actEditarShortcut.oShortcut.action);	    	
    }
    
    
    public ImageView cancelIcon;
	
       
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them param1 and param2 stay null.
        if (getArguments() != null) {
        	param1 = getArguments().getString("param1");
        	param2 = getArguments().getString(SocketStrings.param2Key);
        }	        
    } 		
	
		
	//Static
	public static void sendActionFor(ShortcutActionFragment f, String sAction)
	{
		// Static entry point used by the cancel listener; it forwards to the fragment's private
		// sendAction.
		f.sendAction(sAction);
	}
	    
    



}
