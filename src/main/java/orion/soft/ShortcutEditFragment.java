/*
 * Lets the user configure the shortcut held in actEditarShortcut.oShortcut, which every listener
 * reads and writes directly. On each onResume, showData picks one panel by the shortcut's action:
 * 0 shows a profile dropdown and then an activation-method dropdown, 1 shows a calendar dropdown
 * filled from the database, and 2 starts a timer that redraws the preview with a random profile
 * every 3 s. Color picks come back through onActivityResult under request codes 2 and 3 and
 * trigger refreshPreview. onPause stops the timer and recomputes actEditarShortcut.secondFlag. The
 * finish label posts a "Terminar" message to actEditarShortcut.uiHandler.
 */
package orion.soft;

import C.AJHj.CXtnv;

import F1.jHdY.eoIxeI;

import N.ig.KHUdQeutJR;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.utils.strings.ClientUtilStrings;

public class ShortcutEditFragment extends Fragment
{
    // ------------------------------------------------------------
    // Fields.
    // ------------------------------------------------------------

    public ArrayList shortcutItems=new java.util.ArrayList();
    /**
     * Id of the profile shown in the dropdown, with -1 meaning none; populateShortcutList and
     * selectItem set it.
     */
    public int selectedShortcutId=-1;
    /**
     * Copy of the activation method last passed to setupTypeDropdown; -1 makes the dropdown show
     * its prompt text.
     */
    public int selectedTypeIndex=-1;
    /**
     * calendarNames and calendarIds are parallel arrays filled by loadCalendarNames, so entry i of
     * one belongs to entry i of the other; both stay null until a calendar panel is first set up.
     */
    public String[] calendarNames=null;
    public int[] calendarIds=null;

    // Fragment arguments.
    public String mParam1;
    /**
     * mParam1 and mParam2 are read from the arguments bundle in onCreate, when there is one.
     */
    public String mParam2;

    // Preview refresh timer.
    public Timer previewTimer=new Timer();
    /**
     * Replaced by schedulePreviewTimer each time the preview is started.
     */
    public TextView helpText;

    // Views.
    public ScrollView scrollView;
    public LinearLayout configLayout;
    public TextView emptyMessage;
    public AutoCompleteTextView shortcutDropdown;
    public AutoCompleteTextView typeDropdown;
    public AutoCompleteTextView calendarDropdown;
    public ImageView iconView;
    public TextView labelView;
    public LinearLayout shortcutListLayout;
    public LinearLayout calendarLayout;
    public LinearLayout refreshLayout;
    public LinearLayout selectedItemLayout;
    public TextView finishButton;
    public String[] typeNames;
    public TextView iconColorLabel;
    public TextView backColorLabel;
    public TextView clearColorLabel;
    public SwitchMaterial keepNameSwitch;

    public String defaultName="Dummy";

    // ------------------------------------------------------------
    // Private methods.
    // ------------------------------------------------------------

    // Updates actEditarShortcut.secondFlag from the data of the edited shortcut.
    private void resetActionState()
    {
        // Cleared first, so any path that reaches no true branch, including an unknown action,
        // leaves the flag false.
        actEditarShortcut.secondFlag=false;

        PinnedShortcut sc=actEditarShortcut.oShortcut;
        // The flag becomes true only when the action has what it needs: action 0 with a chosen
        // profile and a method of 0 to 3, action 1 with a chosen calendar, or action 2 always. For
        // example action 0, profileToActivate 7 and method 3 sets the flag and resets both timer
        // fields.
        if (sc.action==-1)
        {
            // No action selected.
        }
        else if (sc.action==0)
        {
            // Profile not selected.
            if (sc.profileToActivate==-1)
            {
            }
            else
            {
                // Depending on the method, you will accept changes.
                if (sc.activationMethod==0)
                {
                    actEditarShortcut.secondFlag=true;
                }
                else if (sc.activationMethod==1)
                {
                    // Methods 1, 2 and 3 clear the timer values they use (timerHour, timerMillis,
                    // or both); method 0 leaves them alone. With a profile but a method outside 0
                    // to 3, the flag stays false.
                    actEditarShortcut.secondFlag=true;
                    // Reset value.
                    actEditarShortcut.oShortcut.timerHour=-1;
                }
                else if (sc.activationMethod==2)
                {
                    actEditarShortcut.secondFlag=true;
                    // Reset value.
                    actEditarShortcut.oShortcut.timerMillis=-1;
                }
                else if (sc.activationMethod==3)
                {
                    actEditarShortcut.secondFlag=true;
                    // Reset values.
                    actEditarShortcut.oShortcut.timerHour=-1;
                    actEditarShortcut.oShortcut.timerMillis=-1;
                }
            }
        }
        else if (sc.action==1)
        {
            // Calendar not selected.
            if (sc.planner==-1)
            {
            }
            else
            {
                actEditarShortcut.secondFlag=true;
            }
        }
        else if (sc.action==2)
        {
            // Nothing to check in this case.
            actEditarShortcut.secondFlag=true;
        }
        else
        {
            // An unknown action only shows a dialog; the flag stays false from the first step.
            SoundProfileHelper.showMessageDialog(getActivity(),"Action "+actEditarShortcut.oShortcut.action+ClientUtilStrings.notKnownInPaso2Message);
        }
    }

    // Sends a message with the specified string as data.
    private void sendActionMessage(String action)
    {
        // Send the command.
        Message msg=new Message();
        // The handler reads the command from the Bundle key "sAccion".
        Bundle b=new Bundle();
        b.putString("sAccion",action);
        msg.setData(b);
        // The message is queued on the handler owned by actEditarShortcut, so the command is
        // handled later, not inside this call.
        actEditarShortcut.uiHandler.sendMessage(msg);
    }

    // Loads the list of names of available calendars.
    private void loadCalendarNames()
    {
        Cursor c;

        // A helper is opened for this call alone and closed on both the error path and the success
        // path.
        WidgetDatabase admin=new WidgetDatabase(getActivity());

        String sql="SELECT * FROM tbNombresDeCalendarios ORDER BY sNombre COLLATE NOCASE ASC";
        c=admin.query(sql);
        // On a failed query the error is shown as a toast and the two arrays keep their previous
        // contents.
        if(c==null)
        {
            SoundProfileHelper.showLongToast(this.getContext(),admin.getErrorMessage());
            admin.closeDatabase();
            return;
        }

        // Both arrays are sized from the row count, so no rows gives empty arrays and a dropdown
        // with only the prompt. The ORDER BY makes array index match dropdown position, which
        // calendarClickListener relies on.
        calendarNames=new String[c.getCount()];
        calendarIds=new int[c.getCount()];

        int counter=0;
        if(c.getCount()>0)
        {
            c.moveToFirst();
            do
            {
                calendarNames[counter]=c.getString(c.getColumnIndexOrThrow("sNombre"));
                calendarIds[counter]=c.getInt(c.getColumnIndexOrThrow("iCalendario"));
                counter++;
            }
            while(c.moveToNext());
        }

        c.close();
        admin.closeDatabase();
    }

    /**
     * Static accessor used by the anonymous adapter and by shortcutClickListener to reach the
     * current list, which populateShortcutList replaces on each call.
     */
    public static ArrayList getItemList(ShortcutEditFragment fragment)
    {
        return fragment.shortcutItems;
    }

    // ------------------------------------------------------------
    // Public methods.
    // ------------------------------------------------------------

    // Returns true if the displayed data is right (no error was detected).
    boolean isValid()
    {
        // Always returns true, so finishEditing always sends its message.
        return true;
    }

    // Shows the data in the displayed shortcut.
    void showData()
    {
        // firstFlag false means no shortcut is open: only the empty message shows and secondFlag
        // is cleared.
        if(actEditarShortcut.firstFlag==false)
        {
            // Nothing is being edited.
            emptyMessage.setVisibility(View.VISIBLE);
            configLayout.setVisibility(View.GONE);
            actEditarShortcut.secondFlag=false;
            return;
        }

        // Something is being edited.
        emptyMessage.setVisibility(View.GONE);
        configLayout.setVisibility(View.VISIBLE);
        // Hide everything.
        shortcutListLayout.setVisibility(View.GONE);
        calendarLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);

        // 0 shows profiles, 1 shows calendars, 2 shows the auto-refreshing preview; other values
        // only report an error.
        int action=actEditarShortcut.oShortcut.action;
        if(action==0)  // Profile.
        {
            shortcutListLayout.setVisibility(View.VISIBLE);
            populateShortcutList(actEditarShortcut.oShortcut.profileToActivate);
        }
        else if(action==1)  // Calendar.
        {
            calendarLayout.setVisibility(View.VISIBLE);
            setupCalendarDropdown(actEditarShortcut.oShortcut.planner);
        }
        else if(action==2)
        {
            // Enable auto refresh of icon.
            refreshLayout.setVisibility(View.VISIBLE);
            // Only action 2 starts the timer; onPause stops it again.
            schedulePreviewTimer(true);
        }
        else
        {
            // Show an error.
            SoundProfileHelper.showMessageDialog(getActivity(),"Action "+actEditarShortcut.oShortcut.action+" not known in Paso2.MostrarDatos()");
        }
    }

    // Refreshes the icon preview and its label.
    void refreshPreview()
    {
        // Refresh icon.
        Icon icon=actEditarShortcut.oShortcut.buildIcon(getContext());
        // Icon and label are rebuilt from oShortcut on every call, so a field change shows up once
        // this runs.
        iconView.setImageIcon(icon);
        String name=actEditarShortcut.oShortcut.buildLabel(getContext());
        labelView.setText(name);
    }

    // Changes the selected item in the drop down list.
    void selectItem(SoundProfile item)
    {
        // The dropdown sits two levels below its TextInputLayout in the layout, and the start icon
        // is set on that layout.
        TextInputLayout textInputLayout=(TextInputLayout)shortcutDropdown.getParent().getParent();
        // null resets the id, shows the prompt and a placeholder icon, and collapses the details;
        // the type dropdown is not set up in this case.
        if(item==null)
        {
            selectedShortcutId=-1;
            shortcutDropdown.setText(getString(R.string.sSeleccionarPerfil),false);
            // Set default icon for null profile.
            textInputLayout.setStartIconDrawable(R.drawable.buit_menu);
            selectedItemLayout.setVisibility(View.GONE);
            return;
        }

        selectedShortcutId=item.profileId;

        shortcutDropdown.setText(item.profileName,false);

        // When the helper returns true the profile's resource is used as is; otherwise a small
        // variant is looked up and drawn at a fixed size.
        if(SoundProfileHelper.isBitmapResourceMissing(getContext(),item.iconRes)==true)
        {
            textInputLayout.setStartIconDrawable(item.iconRes);
        }
        else
        {
            int size;
            float scale;

            // Build a small icon just for this item.
            int smallIcon=item.getSmallIcon(clsServicio.getPreferences(getContext()),item.iconRes);

            try
            {
                Drawable d=getResources().getDrawable(smallIcon);
                scale=getResources().getDisplayMetrics().density;
                // 24 dp in pixels, rounded to nearest by the +0.5: density 2.0 gives 48.5, so 48;
                // density 2.625 gives 63.5, so 63.
                size=(int)(24*scale+0.5f);
                Bitmap bm=BitmapUtils.drawableToBitmapSized(d,size,size);
                textInputLayout.setStartIconDrawable(BitmapUtils.bitmapToDrawable(getContext(),bm));
            }
            catch(Exception ex)
            {
                // A failure only shows a toast; the id and text set above stay selected.
                SoundProfileHelper.showLongToast(getContext(),ex.toString());
            }
        }

        // Expands the details panel over 500 ms, passing scrollView so it can be kept in view.
        SoundProfileHelper.expandView(selectedItemLayout,500L,scrollView);

        // Setup the activation types, and show it.
        setupTypeDropdown(actEditarShortcut.oShortcut.activationMethod);
    }

    // Both stops and starts the preview timer.
    void schedulePreviewTimer(boolean start)
    {
        // Cancelling first keeps at most one refresh task running; a call with false only stops
        // it.
        if(previewTimer!=null)
        {
            previewTimer.cancel();
        }
        if(start)
        {
            // A cancelled java.util.Timer rejects new tasks, so a fresh one is made; the first run
            // is immediate (delay 0), then every 3000 ms.
            previewTimer=new Timer();
            previewTimer.schedule(new ShortcutEditFragment.PreviewRefreshTask(),0,3000);
        }
    }

    // Fills the dropdown list of profiles.
    void populateShortcutList(int selectedId)
    {
        // Update value.
        selectedShortcutId=selectedId;

        // Fill in the array list of available
        // profiles.
        shortcutItems=new java.util.ArrayList();
        // Profiles with overLimit set are skipped, so dropdown positions can differ from positions
        // in actMenuInicio.profiles; click handlers must index shortcutItems, not profiles.
        SoundProfile sTmp;
        for(int counter=0;counter<actMenuInicio.profiles.size();counter++)
        {
            sTmp=actMenuInicio.profiles.get(counter);
            if(sTmp.overLimit==false)
            {
                shortcutItems.add(sTmp);
            }
        }

        // Create a custom adapter with the local data
        // set.
        ShortcutEditFragment.NoFilterArrayAdapter<SoundProfile> adapter=new ShortcutEditFragment.NoFilterArrayAdapter<SoundProfile>(getContext(),R.layout.list_item_row_shortcuts,R.id.text1,shortcutItems)
        {
            // super.getView builds the row from list_item_row_shortcuts with default text in
            // text1; the text is then replaced by the profile name and the icon by its resource.
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View row;
                TextView vText1;
                ImageView imageview1;

                // Get item data.
                SoundProfile item=(SoundProfile)getItemList(ShortcutEditFragment.this).get(position);

                // Get the default row.
                row=super.getView(position, convertView, parent);

                // Update text.
                vText1=(TextView)row.findViewById(R.id.text1);
                vText1.setText(item.profileName);

                // Update icon image.
                imageview1=(ImageView)row.findViewById(R.id.iconRes);
                imageview1.setImageResource(item.iconRes);

                // Return the modified row.
                return row;
            }
        };

        // NoFilterArrayAdapter keeps every profile listed whatever text is in the field.
        shortcutDropdown.setAdapter(adapter);
        shortcutDropdown.setOnItemClickListener(shortcutClickListener);

        // If no listed profile has selectedId, for example one skipped as overLimit, neither
        // branch calls selectItem and the dropdown text and icon are left as they were.
        if(selectedShortcutId!=-1)
        {
            // Search the item.
            for(Object o : shortcutItems)
            {
                SoundProfile s=(SoundProfile)o;
                if(s.profileId==selectedId)
                {
                    selectItem(s);
                    break;
                }
            }
        }
        else
        {
            // Simulate no selection.
            selectItem(null);
        }
    }

    // Sets up the controls used to get calendar information.
    void setupCalendarDropdown(int selectedId)
    {
        // Read the list of calendar names.
        loadCalendarNames();

        // Create an initial array with the calendar names.
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(getContext(),android.R.layout.simple_spinner_dropdown_item,calendarNames);

        // The adapter wraps calendarNames, so a click position indexes both parallel arrays.
        calendarDropdown.setAdapter(adapter);
        calendarDropdown.setOnItemClickListener(calendarClickListener);

        // The prompt is set first and replaced only when an id matches; with selectedId -1 the
        // prompt stays unless a calendar has id -1.
        calendarDropdown.setText(getString(R.string.sSeleccionarCalendario),false);
        for(int counter=0;counter<calendarIds.length;counter++)
        {
            if(calendarIds[counter]==selectedId)
            {
                // Show the selected value in the status.
                calendarDropdown.setText(calendarNames[counter],false);
                break;
            }
        }
    }

    // Sets up the dropdown of activation methods.
    void setupTypeDropdown(int selectedType)
    {
        // selectedType must be -1 or 0 to 3, because it indexes typeNames directly below.
        selectedTypeIndex=selectedType;

        // Setup type names array.
        typeNames=new String[4];
        // Array index equals the activationMethod value, since typeClickListener stores the
        // clicked position as the method.
        typeNames[0]=getString(R.string.sAutomatico); // method 0.
        typeNames[1]=getString(R.string.sTemporizador);   // method 1.
        typeNames[2]=getString(R.string.sCondicion);  // method 2.
        typeNames[3]=getString(R.string.sProximoEvento);  // method 3.

        ArrayAdapter<String> adapter=new ArrayAdapter<String>(getContext(),android.R.layout.simple_spinner_dropdown_item,typeNames);

        typeDropdown.setAdapter(adapter);
        typeDropdown.setOnItemClickListener(typeClickListener);

        if(selectedType!=-1)
        {
            // Show the selected value in the status.
            typeDropdown.setText(typeNames[selectedType],false);
        }
        else
        {
            typeDropdown.setText(getString(R.string.sSeleccionarMetodo),false);
        }
    }

    // Called when the activation method is changed.
    public AdapterView.OnItemClickListener typeClickListener=new AdapterView.OnItemClickListener()
    {
        // Position i is stored as the method unchanged, relying on the order of typeNames.
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Set the new method index.
            actEditarShortcut.oShortcut.activationMethod=i;
        }
    };


    // Called when a calendar is clicked.
    public AdapterView.OnItemClickListener calendarClickListener=new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // position is valid only while calendarIds still matches the adapter built in
            // setupCalendarDropdown.
            actEditarShortcut.oShortcut.planner=calendarIds[position];

            // Use the calendar name in the shortcut label.
            actEditarShortcut.oShortcut.text=getString(R.string.sCalendario)+" "+calendarNames[position];

            // Set a generic icon.
            actEditarShortcut.oShortcut.iconResId=R.drawable.calendar;
            // When the helper returns true the icon is tinted opaque white (ARGB #FFFFFFFF);
            // otherwise -2, the same value clearColorClickListener writes and onActivityResult
            // uses as its missing-color default.
            if(SoundProfileHelper.isBitmapResourceMissing(getContext(),actEditarShortcut.oShortcut.iconResId)==true)
            {
                // Set white color.
                actEditarShortcut.oShortcut.iconColor=Color.parseColor("#FFFFFFFF");
            }
            else
            {
                actEditarShortcut.oShortcut.iconColor=-2;
            }

            // Each new pick also resets the background color.
            actEditarShortcut.oShortcut.backgroundColor=getResources().getColor(R.color.colorQuiteWhite);
        }
    };

    // Called when the keep name switch changes.
    public CompoundButton.OnCheckedChangeListener keepNameListener=new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b)
        {
            // Checked turns linkedText off and empties text; unchecked only turns linkedText on
            // and does not restore the old text.
            if(b==true)
            {
                // Don't refresh text.
                actEditarShortcut.oShortcut.linkedText=false;
                actEditarShortcut.oShortcut.text="";
            }
            else
            {
                // Refresh text.
                actEditarShortcut.oShortcut.linkedText=true;
            }

            refreshPreview();
        }
    };

    // Called when an option in the combo box list is clicked.
    public AdapterView.OnItemClickListener shortcutClickListener=new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // position indexes shortcutItems, the same list given to the adapter, so skipped
            // profiles do not shift it.
            SoundProfile p=(SoundProfile)getItemList(ShortcutEditFragment.this).get(position);

            actEditarShortcut.oShortcut.profileToActivate=p.profileId;

            // Init shortcut data.
            actEditarShortcut.oShortcut.text=p.profileName;
            actEditarShortcut.oShortcut.iconResId=p.iconRes;
            if(SoundProfileHelper.isBitmapResourceMissing(ShortcutEditFragment.this.getContext(),actEditarShortcut.oShortcut.iconResId)==true)
            {
                // Same branch as for calendars: a parsed constant color when the helper returns
                // true, -2 otherwise.
                actEditarShortcut.oShortcut.iconColor= Color.parseColor(KHUdQeutJR.mmF);
            }
            else
            {
                actEditarShortcut.oShortcut.iconColor=-2;
            }
            actEditarShortcut.oShortcut.backgroundColor=getResources().getColor(R.color.colorQuiteWhite);

            // Updates the dropdown text and icon, expands the details and sets up the method
            // dropdown.
            selectItem(p);
        }
    };

    // Completes editing.
    void finishEditing()
    {
        // isValid always returns true, so this early return is never taken.
        if(isValid()==false)
        {
            return;
        }

        // Send message.
        sendActionMessage("Terminar");
    }

    // Applies the color picked in actColorPicker.
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        // Code 2 comes from iconColorClickListener and sets the icon color, code 3 from
        // backColorClickListener and sets the background. A cancelled pick, null data or a missing
        // iColor extra (read as -2) changes nothing.
        if(requestCode==2)
        {
            if(resultCode==Activity.RESULT_OK)
            {
                if(data!=null)
                {
                    int color=data.getIntExtra("iColor",-2);
                    data.getStringExtra("sColor");
                    if(color!=-2)
                    {
                        // Set icon color.
                        actEditarShortcut.oShortcut.iconColor=color;
                        // Refresh icon.
                        refreshPreview();
                    }
                }
            }
        }
        else if(requestCode==3)
        {
            if(resultCode==Activity.RESULT_OK)
            {
                if(data!=null)
                {
                    int color=data.getIntExtra("iColor",-2);
                    data.getStringExtra("sColor");
                    if(color!=-2)
                    {
                        // Set background color.
                        actEditarShortcut.oShortcut.backgroundColor=color;
                        // Refresh icon.
                        refreshPreview();
                    }
                }
            }
        }
    }

    // Called when the user presses the finish label.
    public View.OnClickListener finishClickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            // dimView is applied to the pressed label before finishing.
            SoundProfileHelper.dimView(v);
            finishEditing();
        }
    };

    // Called when the user wants to select an icon color.
    public View.OnClickListener iconColorClickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            SoundProfileHelper.setSelectableBackground(getContext(),v);

            // When the helper returns false a dialog is shown instead of the picker; only true
            // opens the picker under code 2.
            if(SoundProfileHelper.isBitmapResourceMissing(getContext(),actEditarShortcut.oShortcut.iconResId)==false)
            {
                SoundProfileHelper.showMessageDialog(getActivity(),getString(R.string.sColorDeFondoNoPermitido));
            }
            else
            {
                Intent i=new Intent(getContext(),actColorPicker.class);
                startActivityForResult(i,2);
            }
        }
    };

    // Called when the user wants to select a background color.
    public View.OnClickListener backColorClickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            SoundProfileHelper.setSelectableBackground(getContext(),v);

            // Code 3 routes the result to the background color in onActivityResult.
            Intent i=new Intent(getContext(),actColorPicker.class);
            startActivityForResult(i,3);
        }
    };

    // Called when the user wants to clear the background color.
    public View.OnClickListener clearColorClickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            SoundProfileHelper.setSelectableBackground(getContext(),v);

            // -2 is the value onActivityResult ignores as a pick, so it acts as the cleared
            // background.
            actEditarShortcut.oShortcut.backgroundColor=-2;
            refreshPreview();
        }
    };

    // ------------------------------------------------------------
    // Event handlers.
    // ------------------------------------------------------------

    // Pre-inflate initialization.
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was created without a bundle; both fields then stay
        // null.
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(CXtnv.vVlMKVnnhrPUy);
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment.
        View root=inflater.inflate(R.layout.fragment_paso2, container, false);

        // Configure the empty message.
        TextView et=root.findViewById(R.id.edEmpty);
        // The empty message is built from a string resource followed by a constant string.
        et.setText(getString(R.string.sNingunAccesoDirectoAun)+eoIxeI.BKyDyK);

        // Find views.
        scrollView=root.findViewById(R.id.scrollView);
        emptyMessage=root.findViewById(R.id.emptyMessage);
        configLayout=root.findViewById(R.id.configLayout);
        shortcutListLayout=root.findViewById(R.id.shortcutListLayout);
        shortcutDropdown=root.findViewById(R.id.shortcutDropdown);
        selectedItemLayout=root.findViewById(R.id.selectedItemLayout);
        typeDropdown=root.findViewById(R.id.typeDropdown);
        calendarLayout=root.findViewById(R.id.calendarLayout);
        calendarDropdown=root.findViewById(R.id.calendarDropdown);
        helpText=root.findViewById(R.id.helpText);
        refreshLayout=root.findViewById(R.id.refreshLayout);
        // Every panel starts hidden; showData, run from onResume, decides which one appears.
        configLayout.setVisibility(View.GONE);
        shortcutListLayout.setVisibility(View.GONE);
        calendarLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);

        // Two help strings are joined on separate lines; tapping the text opens the help page
        // named SeveralSchedulers.
        helpText.setText(getString(R.string.sTareasConibendientes1)+"\n"+getString(R.string.sTareasConibendientes2));
        helpText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SoundProfileHelper.setSelectableBackground(getContext(),v);
                SoundProfileHelper.openHelpPage(getContext(),"SeveralSchedulers");
            }
        });

        // Refresh icon and text views.
        iconView=root.findViewById(R.id.iconView);
        labelView=root.findViewById(R.id.labelView);
        iconColorLabel=root.findViewById(R.id.iconColorView);
        backColorLabel=root.findViewById(R.id.backColorView);
        clearColorLabel=root.findViewById(R.id.clearColorView);
        keepNameSwitch=root.findViewById(R.id.keepNameSwitch);

        // Link controls.
        finishButton=root.findViewById(R.id.finishButton);
        // The listeners are field initializers, so they already exist when onCreateView wires
        // them.
        finishButton.setOnClickListener(finishClickListener);
        iconColorLabel.setOnClickListener(iconColorClickListener);
        backColorLabel.setOnClickListener(backColorClickListener);
        clearColorLabel.setOnClickListener(clearColorClickListener);
        keepNameSwitch.setOnCheckedChangeListener(keepNameListener);

        // Hide the empty message; showData decides whether it is shown.
        emptyMessage.setVisibility(View.GONE);

        // The views are stored in fields only; their contents are filled in showData.
        return root;
    }

    // Called when the fragment lost focus.
    @Override
    public void onPause()
    {
        // Stopping the timer first keeps the refresh task from touching views after the pause;
        // resetActionState then recomputes secondFlag and may reset the timer fields.
        super.onPause();

        // Stop the preview timer.
        schedulePreviewTimer(false);

        // Reset actEditarShortcut data.
        resetActionState();
    }

    @Override
    public void onPrimaryNavigationFragmentChanged(boolean isPrimaryNavigationFragment)
    {
        super.onPrimaryNavigationFragmentChanged(isPrimaryNavigationFragment);
        // A toast with the shortcut text is shown on every primary-navigation change.
        SoundProfileHelper.showLongToast(getContext(),eoIxeI.yoKluoyFfnPhk+actEditarShortcut.oShortcut.text+", isPrimaryNavigationFragment="+isPrimaryNavigationFragment);
    }

    // Called when the fragment gets focus.
    @Override
    public void onResume()
    {
        super.onResume();
        // showData runs on every resume, so the panel follows any action change made while paused.
        showData();
    }

    // ------------------------------------------------------------
    // Nested classes.
    // ------------------------------------------------------------

    // A task used to refresh the preview icon periodically while
    // editing this shortcut.
    class PreviewRefreshTask extends TimerTask
    {
        /**
         * Inner class, so the task reaches the fragment's views and getActivity.
         */
        public PreviewRefreshTask()
        {
        }

        // Refreshes the preview icon with a random profile.
        private void pickRandomShortcut()
        {
            // The activity may not be available.
            if(getActivity()==null)
            {
                // getActivity is null once the fragment is detached; the tick is then skipped.
                return;
            }

            // The activity may be exiting.
            if(getActivity().isFinishing()==true)
            {
                // A finishing activity is skipped too, so the preview is not redrawn while it
                // closes.
                return;
            }

            // Use a random profile icon.
            int intRandomIcon=SoundProfileHelper.randomInt(0,actMenuInicio.profiles.size());
            // The index comes from SoundProfileHelper.randomInt bounded by the profile list size.
            SoundProfile tablaTmp=actMenuInicio.profiles.get(intRandomIcon);
            // Only the icon changes, plus the text when the keep-name switch is off.
            actEditarShortcut.oShortcut.iconResId=tablaTmp.iconRes;
            // Update text only if keep name not checked.
            if(keepNameSwitch.isChecked()==false)
            {
                actEditarShortcut.oShortcut.text=tablaTmp.profileName;
            }

            // Both flags are saved so the preview is built with them off and the shortcut keeps
            // the user's settings afterwards.
            boolean bak1=actEditarShortcut.oShortcut.autoIcon;
            boolean bak2=actEditarShortcut.oShortcut.linkedText;

            // Disable auto icon and linked text while building the preview.
            actEditarShortcut.oShortcut.autoIcon=false;
            actEditarShortcut.oShortcut.linkedText=false;

            // Refresh the preview.
            refreshPreview();

            // Restore settings.
            actEditarShortcut.oShortcut.autoIcon=bak1;
            actEditarShortcut.oShortcut.linkedText=bak2;
        }

        @Override
        public void run()
        {
            // Timer callbacks run on the timer's thread, so the redraw is posted to the UI thread
            // through PreviewRefreshRunnable.
            getActivity().runOnUiThread(new PreviewRefreshRunnable(this));
        }

        /**
         * Static entry point that lets PreviewRefreshRunnable reach the private
         * pickRandomShortcut.
         */
        public static void invokeRefresh(PreviewRefreshTask task)
        {
            task.pickRandomShortcut();
        }
    }

    // NoFilterArrayAdapter:
    // An ArrayAdapter whose filter always keeps all the items.
    private static abstract class NoFilterArrayAdapter<T> extends ArrayAdapter<T>
    {
        /**
         * items keeps the list given to the constructor; one filter instance serves every query.
         */
        public final List<T> items;
        public final Filter emptyFilter;

        public NoFilterArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects)
        {
            super(context, resource, textViewResourceId, objects);
            this.items = objects;
            this.emptyFilter = new Filter()
            {
                // One empty result object is reused for every query.
                public final FilterResults emptyResults = new FilterResults();

                // Returns no matches whatever the constraint, so the filter itself never narrows
                // the list.
                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {
                    // Avoid re-filtering, keeping all items intact regardless
                    // of the search text.
                    return emptyResults;
                }

                // Leaving the adapter untouched keeps all items, the whole list, visible.
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results)
                {
                    // Nothing to do here because performFiltering don't affect
                    // the current items.
                    return;
                }
            };
        }

        @Override
        public Filter getFilter()
        {
            // The dropdown gets this filter instead of ArrayAdapter's default one.
            return emptyFilter;
        }
    }

}
