/*
 * Edits one task's action step inside the task editor through the shared static
 * actEditarTarea.taskState: each onResume rebuilds the form from it and each onPause writes it
 * back. refreshView decides whether the form is shown at all, and setupActionDropdown maps the
 * stored actionType to a dropdown index. onActionSelected then opens the one matching section
 * (profile picker, mode radios, reminder text with read-aloud level, or app list) and loads its
 * values. saveFormToTask encodes the choices back into actionType, iconType, colorIndex and a
 * "#003#" key=value string in iconName, and sets actEditarTarea.dataLoaded to say whether the step
 * is complete.
 */
package orion.soft;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import Y2.rGx.hWgnsQQcc;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.api.client.auth.openidconnect.Qkuv.fGkKvRlbBPQg;

import java.util.ArrayList;
import java.util.List;

public class TaskReminderFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public String param1Value;
    public String param2Value;

    public TaskReminderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1Value = getArguments().getString(ARG_PARAM1);
            param2Value = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Holds the SoundProfile entries shown by the profile dropdown; setupAppPicker rebuilds it,
     * and item-click positions index into it directly.
     */
    public ArrayList appList=new ArrayList();
    /**
     * Index into actionNames of the chosen action, or -1 for the independent choice;
     * saveFormToTask switches on it.
     */
    public int selectedActionIndex = -1 ;
    /**
     * Chosen profile id while the open-apps action is active, otherwise -1; refreshView seeds it
     * from a positive actionType so that setupAppPicker can reselect that profile.
     */
    public int selectedAppId = -1 ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag_fragment_editar_recordatorio, container, false);


            // With no task loaded the view is returned without binding any field, so the listeners
            // and helper methods below depend on this method having run with a task present.
            if (actEditarTarea.taskState == null)
            {
                SoundProfileHelper.showLongToast(getContext(),"oTarea==null in fragment");
            }
            else
            {
                TextView txtTituloDeLaTarea = v.findViewById(R.id.tv_titulo_tarea);
                // The title is the label followed by the fixed step number 4.
                txtTituloDeLaTarea.setText(getString(R.string.lbl_recordatorio_de) +  " 4");

                scrollView = v.findViewById(R.id.sv_scrollView);
                noTasksText = v.findViewById(R.id.tv_no_tasks_selected);
                contentLayout = v.findViewById(R.id.ll_content);
                actionDropdown = v.findViewById(R.id.tv_action_dropdown);
                appPickerLayout = v.findViewById(R.id.ll_app_picker);
                appDropdown = v.findViewById(R.id.tv_app_dropdown);
                blockedLayout = v.findViewById(R.id.ll_blocked_layout);
                radioLayout = v.findViewById(R.id.ll_radio_layout);

                thirdModeRadio = v.findViewById(R.id.rb_third_mode);
                secondModeRadio = v.findViewById(R.id.rb_second_mode);
                firstModeRadio = v.findViewById(R.id.rb_first_mode);
                permissionHintText = v.findViewById(R.id.tv_permission_hint);

                usagePermissionText = v.findViewById(R.id.tv_usage_permission);
                usagePermissionText.setText(
                        getString(R.string.lbl_first_needs_permission_to_change_to) + "\n"
                                + getString(R.string.lbl_to_manage_bluetooth_connect) + "\n" +
                                getString(R.string.app_name));

                // Checks first, so a permission granted in the meantime only refreshes the views;
                // otherwise it asks through permissionLauncher, whose callback also refreshes, and
                // calls onPermissionDenied when the request helper returns false.
                usagePermissionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SoundProfileHelper.dimView(view);
                        if(PermissionHelper.hasBluetoothConnectPermission(getContext()))
                        {
                            updatePermissionViews();
                        } else if (!PermissionHelper.requestBluetoothConnectWithLauncher(getActivity(), permissionLauncher)) {
                            onPermissionDenied();
                        }
                    }
                });


                overlayPermissionText = v.findViewById(R.id.tv_overlay_permission);
                overlayPermissionText.setText(getString(R.string.lbl_first_needs_permission_to_change_to) + "\n" +
                        getString(R.string.lbl_to_show_opaque_icon_on_screen_next_to_status_and_notification) + "\n" +
                        getString(R.string.app_name));
                overlayPermissionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SoundProfileHelper.dimView(view);
                        if(PermissionHelper.canDrawOverlays(getContext()))
                            {
                                updatePermissionViews();
                            }
                            else
                            {
                                // Opens the system overlay-permission screen for this package,
                                // with the package name also added under a library-constant extra
                                // key. The result comes back with request code 101, which
                                // onActivityResult turns into another updatePermissionViews so the
                                // prompt collapses once the permission is granted.
                                Intent myIntent = new Intent();
                                myIntent.setAction(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                myIntent.setData(Uri.parse("package:" + getActivity().getPackageName()));

                                String packageName = getContext().getPackageName();
                                myIntent.putExtra(fGkKvRlbBPQg.IQzcgh, packageName);

                                startActivityForResult(myIntent, 101);
                                SoundProfileHelper.showLongToast(getContext(), getString(R.string.lbl_manage_overlay_permission));
                            }
                    }
                });



                // All three mode radios refresh the permission prompts, because
                // updatePermissionViews shows them only for the second and third modes.
                firstModeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updatePermissionViews();
                    }
                });
                secondModeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updatePermissionViews();
                    }
                });
                thirdModeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updatePermissionViews();
                    }
                });

                // The hint starts hidden; updatePermissionViews expands it once a mode that needs
                // the permissions is checked.
                permissionHintText.setVisibility(GONE);

                firstOptionRadio = v.findViewById(R.id.rb_first_option);
                secondOptionRadio = v.findViewById(R.id.rb_second_option);
                thirdOptionRadio = v.findViewById(R.id.rb_third_option);
                radioHintText = v.findViewById(R.id.tv_radio_hint);
                // The three option radios only toggle radioHintText; their checked state is read
                // back in saveFormToTask.
                firstOptionRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateRadioHints();

                    }
                });

                secondOptionRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateRadioHints();
                    }
                });
                thirdOptionRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        updateRadioHints();
                    }
                });
                radioHintText.setVisibility(GONE);

                batteryWarningText = v.findViewById(R.id.tv_battery_warning);
                batteryWarningText.setVisibility(GONE);

                // A tap shows the accessibility service message only while AccessibilityChecker
                // reports the service as off; otherwise it just dims the view.
                batteryWarningText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SoundProfileHelper.dimView(view);
                        if (!AccessibilityChecker.isEnabled(getContext()))
                        {
                            SoundProfileHelper.showMessageDialog(getActivity(), AccessibilityChecker.serviceMessage);
                        }

                    }
                });

                reminderLayout = v.findViewById(R.id.ll_reminder_section);
                reminderText = v.findViewById(R.id.tv_reminder_text);

                // loadReminderData later sets the range to the music stream's maximum volume, so
                // the progress is a level from 0 up to that maximum.
                readAloudSeekBar = v.findViewById(R.id.seek_read_aloud);
                testButton = v.findViewById(R.id.btn_test);
                // Works from the current form fields rather than from the saved task, so a test
                // runs before anything is saved.
                testButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        SoundProfileHelper.setSelectableBackground(getContext(), view);
                        sendTestNotification();
                    }
                });


                notificationSettingsLink = v.findViewById(R.id.tv_notifications_off);
                notificationSettingsLink.setVisibility(GONE);

                // Opens this app's notification settings with request code 4322; onActivityResult
                // then re-runs updateEnableState, so the link disappears once the reminder channel
                // is on. A failed launch is shown in a dialog instead of propagating.
                notificationSettingsLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                SoundProfileHelper.dimView(view);
                try
                {
                        Intent myIntent = new Intent();
                        myIntent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        myIntent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
                        startActivityForResult(myIntent, 4322);
                }
                catch (Exception e)
                {
                    SoundProfileHelper.showMessageDialog(getActivity(), "Error opening intent:\n" + e.toString());
                }

                }});



                appsLayout = v.findViewById(R.id.ll_apps_section);
                appsText = v.findViewById(R.id.tv_apps);
                manageAppsButton = v.findViewById(R.id.tv_manage_apps);
                // Passes the current app string from iconPath under "sEjecutarApps" and expects
                // the edited string back under the same key with request code 100.
                manageAppsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SoundProfileHelper.setSelectableBackground(getContext(), view);
                        Intent intent = new Intent(getContext(), actTareaAdministrarApps.class);
                        intent.putExtra("sEjecutarApps", actEditarTarea.taskState.iconPath);
                        startActivityForResult(intent, 100);
                    }});

                // Every section starts collapsed; onResume then runs refreshView, which opens only
                // the section that matches the stored action.
                batteryWarningText.setVisibility(GONE);
                noTasksText.setVisibility(GONE);
                appPickerLayout.setVisibility(GONE);
                blockedLayout.setVisibility(GONE);
                radioLayout.setVisibility(GONE);
                reminderLayout.setVisibility(GONE);
                appsLayout.setVisibility(GONE);

                    }

        return v;
    }


    /**
     * Writes the form back into actEditarTarea.taskState and records whether the step is complete.
     * Example: the reminder action (index 3) with the seek bar at 5 and text "Call" gives
     * actionType -2147483645 and iconName "#003#Enabled=true#ReadAloud=5#Texto=Call#", and
     * dataLoaded becomes true because Texto is not blank.
     */
    private void saveFormToTask()
    {
        // Index -1 and any value outside 0..4 match no case, so actionType keeps its previous
        // value.
        switch (selectedActionIndex) {
            // Open-apps stores the chosen profile id itself, while the other actions store fixed
            // codes from Integer.MIN_VALUE + 1 (-2147483647) to Integer.MIN_VALUE + 4, which
            // setupActionDropdown maps back to the same indexes.
            case 0: // Open Apps
                // The special negative action codes are not profile ids
                if(selectedAppId==-2147483647||
                selectedAppId==-2147483646||
                selectedAppId==-2147483645)
                {
                    selectedAppId=-1;
                }
                actEditarTarea.taskState.actionType=selectedAppId;
                break;
            case 1: // Launch Channel
                actEditarTarea.taskState.actionType=-2147483647;
                break;
            case 2: // Refresh Channel
                actEditarTarea.taskState.actionType=-2147483646;
                break;
            case 3: // Reminder
                actEditarTarea.taskState.actionType=-2147483645;
                break;
            case 4: // Exec Apps
                actEditarTarea.taskState.actionType=-2147483644;
                break;

        }


        // The option radios map first/second/other to iconType 1/0/-1, and onActionSelected case 2
        // applies the inverse, so both places must change together.
        if (firstOptionRadio.isChecked()) {
            actEditarTarea.taskState.iconType = 1;
        } else if (secondOptionRadio.isChecked()) {
            actEditarTarea.taskState.iconType = 0;
        } else {
            actEditarTarea.taskState.iconType = -1;
        }

        // The mode radios map third/second/other to colorIndex 1/0/-1, which is also mirrored in
        // onActionSelected case 2.
        if (thirdModeRadio.isChecked()) {
            actEditarTarea.taskState.colorIndex = 1;
        } else if (secondModeRadio.isChecked()) {
            actEditarTarea.taskState.colorIndex = 0;
        } else {
            actEditarTarea.taskState.colorIndex = -1;
        }

        int readAloud = readAloudSeekBar.getProgress();
        String reminderTextValue = reminderText.getText().toString().trim();
        // iconName is rebuilt whatever the action is. The "#003#" prefix is the version tag that
        // loadReminderData checks before it parses the key=value pairs.
        actEditarTarea.taskState.iconName="#003#"
                + "Enabled" + "=" + "true" + "#"
                + "ReadAloud" + "=" + readAloud + "#"
                + "Texto" + "=" + reminderTextValue + "#";

        // The step is incomplete when no action or profile is chosen (-1), when a reminder has
        // blank Texto, or when exec-apps finds an iTotal of 0 in iconPath.
        boolean validState = actEditarTarea.taskState.actionType != -1;
        if (actEditarTarea.taskState.actionType == -2147483645
                && clsAjustesParser.getString(actEditarTarea.taskState.iconName, "Texto", "").trim().length() == 0
        ) {
            validState = false;
        }
        else if(actEditarTarea.taskState.actionType == -2147483644
                && clsAjustesParser.getInt(actEditarTarea.taskState.iconPath, "iTotal", 0)==0
        ) {
            validState = false;
        }
        actEditarTarea.dataLoaded = validState;

    }

    // Pickers
    public AutoCompleteTextView actionDropdown;
    /**
     * Section shown for open-apps; it contains appDropdown, whose TextInputLayout ancestor
     * receives the profile icon.
     */
    public LinearLayout appPickerLayout;
    public AutoCompleteTextView appDropdown;
    /**
     * Labels are indexed exactly like selectedActionIndex and the saveFormToTask cases: 0 open
     * apps, 1 launch channel, 2 refresh channel, 3 reminder, 4 exec apps.
     */
    public String[] actionNames;

    /**
     * Saves the form before hiding the keyboard, but only while the form is shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Saving here keeps edits made before opening the settings or app-list screens, because
        // onResume rebuilds the whole form from taskState on return.
        if (contentLayout.getVisibility() == View.VISIBLE) {
            saveFormToTask();
        }
        SoundProfileHelper.hideKeyboard(getContext(), scrollView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the form from taskState each time the fragment comes back to the foreground, so
        // view changes not yet saved by onPause are replaced.
        refreshView();
    }

    /**
     * Fills the action dropdown, selects the entry that matches the stored actionType, and opens
     * that section through onActionSelected.
     */
    void setupActionDropdown() {

        actionNames = new String[5];
        actionNames[0] = getString(R.string.lbl_open_apps);
        actionNames[1] = getString(R.string.lbl_launch_channel);
        actionNames[2] = getString(R.string.lbl_refresh_channel);
        actionNames[3] = getString(R.string.lbl_reminder);
        actionNames[4] = getString(R.string.lbl_exec_apps);


        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getContext(),
                android.R.layout.simple_spinner_dropdown_item,
                actionNames
        );
        actionDropdown.setAdapter(adapter);
        actionDropdown.setOnItemClickListener(actionItemClickListener);

        int selectedIndex = -1;

        int actionType=actEditarTarea.taskState.actionType;
        // -1 means independent, and the four fixed codes map to indexes 1..4; any other value,
        // such as profile id 12, is taken as a profile to open and maps to index 0.
        switch (actionType) {
            case -1: // Independent
            selectedIndex = -1;
            break;
            case -2147483647:
                selectedIndex = 1;
                break;
            case -2147483646:
                selectedIndex = 2;
                break;
            case -2147483645:
                selectedIndex = 3;
                break;
            case -2147483644:
                selectedIndex = 4;
                break;
            default:
                selectedIndex = 0;
                break;

        }

            // Passing false to setText suppresses filtering, so the full list stays available and
            // no popup opens during setup.
            if (selectedIndex != -1) {
                actionDropdown.setText(actionNames[selectedIndex], false);
            }
            else
            {
                actionDropdown.setText(getString(R.string.lbl_independient), false);
            }


        onActionSelected(selectedIndex) ;
    }

    /**
     * Builds the profile list and selects the profile whose id equals the argument, which is a
     * profile id or -1 despite its name. Example: with 12, when profile 12 is listed, its name and
     * icon are shown; with -1, the empty prompt is shown.
     */
    void setupAppPicker(int ActionSelectedIndex) {


        selectedAppId=ActionSelectedIndex;
        appList=new ArrayList();

        for (SoundProfile oP : actMenuInicio.profiles)
        {

            // Profiles flagged overLimit are left out, so they can't be picked, and a stored id
            // that points at one finds no match below.
            if(oP.overLimit)
                continue;
                appList.add(oP);
        }

        // getView replaces each row's default text with profileName and sets the profile's icon on
        // the row.
        AppListAdapter adapter = new AppListAdapter(
                getContext(),
            R.layout.apps_tiny_text_view,
            R.id.textViewRow,
            appList

        )
        {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SoundProfile oP = (SoundProfile) appList.get(position);

                View row=super.getView(position, convertView, parent);

                TextView textView=row.findViewById(R.id.textViewRow);
                textView.setText(oP.profileName);

                ImageView imageView=row.findViewById(R.id.imgRescatarTamanioDelBotonPropiedades);

                imageView.setImageResource(oP.iconRes);

                return row;
            }
        };


        appDropdown.setAdapter(adapter);
        appDropdown.setOnItemClickListener(appItemClickListener);

        // When no listed profile matches, the method returns without touching the dropdown text or
        // icon, and selectedAppId keeps the passed id, which saveFormToTask then stores.
        if (ActionSelectedIndex != -1) {

            for (Object item : appList)
            {
                SoundProfile oP = (SoundProfile) item;
                if(oP.profileId==ActionSelectedIndex)
                {
                    showSelectedApp(oP);
                    return;
                }
            }
            return;

        }

        showSelectedApp(null);
    }

    /**
     * Positions match actionNames because the adapter was built over that array in order.
     */
    public AdapterView.OnItemClickListener actionItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onActionSelected(position);
        }
    };

    /**
     * The position indexes appList directly; this holds because AppListAdapter's filter never
     * reorders or shrinks the list.
     */
    public AdapterView.OnItemClickListener appItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SoundProfile oP = (SoundProfile) appList.get(position);

            showSelectedApp(oP);
        }
    };

    /**
     * Shows the form only while actEditarTarea.saveInProgress, dialogShown and navigating are all
     * true and the task has at least one counted event; otherwise it shows the no-tasks text.
     */
    void refreshView()
    {
        if (actEditarTarea.saveInProgress && actEditarTarea.dialogShown && actEditarTarea.navigating) {

            // Positive actionType values are profile ids; zero and the negative codes give no
            // selection.
            if (actEditarTarea.taskState.actionType>0)
            {
                selectedAppId=actEditarTarea.taskState.actionType;
            }
            else
            {
                selectedAppId=-1;
            }

            // Events with eventId -1 or 7 are not counted. For example, events with ids 7 and 3
            // give numActions 1, so the form is shown.
            int numActions=0;
            for (TaskEvent oEvento : (ArrayList<TaskEvent>) actEditarTarea.taskState.actions)
            {

                if(oEvento.eventId!=-1 && oEvento.eventId!=7)
                {
                    numActions++;
                }

            }

            // This empty case returns without touching dataLoaded, while the branch at the bottom
            // clears it.
            if(numActions==0)
            {
                noTasksText.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                return;
            }
            else
            {
                noTasksText.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }


            // setupActionDropdown ends in onActionSelected, which loads the visible section's
            // values from taskState.
            setupActionDropdown();

        } else {
            noTasksText.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            // Clearing dataLoaded marks the step as incomplete whenever the form cannot be shown.
            actEditarTarea.dataLoaded=false;
        }

    }

    public TextView usagePermissionText;
    public TextView overlayPermissionText;
    public TextView notificationSettingsLink;
    public LinearLayout blockedLayout;
    public TextView noTasksText;
    public LinearLayout contentLayout;
    public LinearLayout radioLayout;
    public RadioButton secondOptionRadio;
    public ImageView testButton;
    public SeekBar readAloudSeekBar;
    public EditText reminderText;
    public LinearLayout reminderLayout;
    public LinearLayout appsLayout;
    public TextView appsText;
    public TextView manageAppsButton;
    public TextView batteryWarningText;
    public ScrollView scrollView;
    public RadioButton thirdModeRadio;
    public RadioButton secondModeRadio;
    public RadioButton firstModeRadio;
    public TextView permissionHintText;
    public RadioButton firstOptionRadio;
    public RadioButton thirdOptionRadio;
    public TextView radioHintText;

    /**
     * Shows the exec-apps summary that CurrentStateDb.describeApps builds as HTML from the stored
     * app string. An empty summary hides both the text and the battery warning. Otherwise, from
     * API 29 on, a missing overlay permission opens showOverlayDialog, and the battery warning is
     * evaluated again.
     */
    void showAppsInfo(String iconName)
    {
        String appNames = CurrentStateDb.describeApps(getContext(), iconName,true);
        if (appNames.isEmpty()) {
            appsText.setVisibility(GONE);
            batteryWarningText.setVisibility(GONE);
        } else {
            appsText.setVisibility(VISIBLE);
            appsText.setText(Html.fromHtml(appNames));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                if (!PermissionHelper.canDrawOverlays(getContext())) {
                    showOverlayDialog();
                }
            }
            showBatteryWarning();
        }
    }

    /**
     * Sets the seek bar range, then fills the text and level only from a "#003#" string. The
     * "#001#" and "#002#" prefixes and unknown formats leave the fields unchanged and only show a
     * toast, and an empty string skips parsing entirely.
     */
    void loadReminderData(String iconPath)
    {
        // The max is set before setProgress because a SeekBar clamps progress to its current max,
        // which would cut a stored level above the old range.
        readAloudSeekBar.setMax(SoundProfileHelper.getMusicMaxVolume(getContext()));

        if (!iconPath.isEmpty()) {
            if (iconPath.startsWith("#001#")) {
                SoundProfileHelper.showLongToast(getContext(), "Reminder version 001 is deprecated in Step 4");
            } else if (iconPath.startsWith("#002#")) {
                SoundProfileHelper.showLongToast(getContext(), "Reminder version 002 is deprecated in Step 4");
            } else if (iconPath.startsWith("#003#")) {
                clsAjustesParser.getBoolean(iconPath, hWgnsQQcc.VXkM, false);
                int readAloud = clsAjustesParser.getInt(iconPath, "ReadAloud", 0);
                String text = clsAjustesParser.getString(iconPath, "Texto", "");
                reminderText.setText(text);
                readAloudSeekBar.setProgress(readAloud);
            } else {
                SoundProfileHelper.showLongToast(getContext(), "Reminder version not known in Step 4.\n" + iconPath);
            }
        }
        // Runs for every input, including an empty one, so the notification-settings link is
        // always re-evaluated.
        updateEnableState(iconPath);
    }

    /**
     * OK hands off to PermissionHelper.requestOverlayPermission, and the dialog offers no other
     * button.
     */
    void showOverlayDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(getString(R.string.lbl_overlay_permission_disabled));
        dialog.setMessage(getString(R.string.lbl_app_deactivates_opaque_screen_touch_icon_without_permission));
        dialog.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                PermissionHelper.requestOverlayPermission(getActivity());
            }
        });
        dialog.create().show();
    }

    /**
     * Records the chosen index, expands the one section it needs, hides the rest, and loads that
     * section from taskState. selectedAppId is reset to -1 for every index except 0. In case 0 it
     * is passed to setupAppPicker first, so switching from another action to open-apps starts with
     * no profile, while the first call from setupActionDropdown keeps the id that refreshView took
     * from actionType.
     */
    void onActionSelected(int selectedIndex) {
                selectedActionIndex = selectedIndex;


        switch (selectedIndex)
        {
            case -1: // Independent
                appPickerLayout.setVisibility(GONE);
                blockedLayout.setVisibility(GONE);
                radioLayout.setVisibility(GONE);
                reminderLayout.setVisibility(GONE);
                appsLayout.setVisibility(GONE);
                selectedAppId = -1;
                break;
            case 0: // Open Apps
                SoundProfileHelper.expandView(appPickerLayout, 200, scrollView);
                blockedLayout.setVisibility(GONE);
                radioLayout.setVisibility(GONE);
                reminderLayout.setVisibility(GONE);
                appsLayout.setVisibility(GONE);
                setupAppPicker(selectedAppId);
                break;
            case 1: // Launch Channel
                appPickerLayout.setVisibility(GONE);
                SoundProfileHelper.expandView(blockedLayout, 200, scrollView);
                radioLayout.setVisibility(GONE);
                reminderLayout.setVisibility(GONE);
                appsLayout.setVisibility(GONE);
                selectedAppId = -1;
                break;
            case 2: // Refresh Channel
                appPickerLayout.setVisibility(GONE);
                blockedLayout.setVisibility(GONE);
                SoundProfileHelper.expandView(radioLayout, 200, scrollView);
                reminderLayout.setVisibility(GONE);
                appsLayout.setVisibility(GONE);

                // Restores the radios as the inverse of saveFormToTask; a value outside 1, 0 and
                // -1 leaves that group as it was. Checking a radio also fires its listener, which
                // refreshes the permission prompts or the hint.
                switch (actEditarTarea.taskState.colorIndex) {
                    case 0:
                        secondModeRadio.setChecked(true);
                        break;
                    case 1:
                        thirdModeRadio.setChecked(true);
                        break;
                    case -1:
                        firstModeRadio.setChecked(true);
                        break;
                }

                switch (actEditarTarea.taskState.iconType) {
                    case 0:
                        secondOptionRadio.setChecked(true);
                        break;
                    case 1:
                        firstOptionRadio.setChecked(true);
                        break;
                    case -1:
                        thirdOptionRadio.setChecked(true);
                        break;
                }


                selectedAppId = -1;
                break;
            case 3: // Reminder
                appPickerLayout.setVisibility(GONE);
                blockedLayout.setVisibility(GONE);
                radioLayout.setVisibility(GONE);
                SoundProfileHelper.expandView(reminderLayout, 200, scrollView);
                // Reminder settings are read from iconName, while exec-apps below reads iconPath.
                loadReminderData(actEditarTarea.taskState.iconName);
                appsLayout.setVisibility(GONE);
                selectedAppId = -1;

                break;
            case 4: // Exec apps
                appPickerLayout.setVisibility(GONE);
                blockedLayout.setVisibility(GONE);
                radioLayout.setVisibility(GONE);
                reminderLayout.setVisibility(GONE);
                SoundProfileHelper.expandView(appsLayout, 200, scrollView);
                showAppsInfo(actEditarTarea.taskState.iconPath);
                selectedAppId = -1;
                break;
            // Reached only for indexes outside -1..4; it hides every section and reports the value
            // in a dialog.
            default:

                appPickerLayout.setVisibility(GONE);
                blockedLayout.setVisibility(GONE);
                radioLayout.setVisibility(GONE);
                reminderLayout.setVisibility(GONE);
                appsLayout.setVisibility(GONE);
                selectedAppId = -1;
                SoundProfileHelper.showMessageDialog(getActivity(), "Another value (" + selectedIndex + "in " + "MostrarOpcionesDeAccionSegunDropDownDeAcciones");
                break;
        }

    }

    /**
     * Shows the chosen profile's name in the dropdown and its icon as the TextInputLayout start
     * icon, and stores its id in selectedAppId; null restores the empty prompt and -1.
     */
    void showSelectedApp(SoundProfile oPerfil) {

                    // Depends on appDropdown sitting exactly two levels inside its TextInputLayout
                    // in the layout file; a different nesting makes this cast fail.
                    TextInputLayout textInputLayout = (TextInputLayout) appDropdown.getParent().getParent();

        if (oPerfil == null) {
            selectedAppId = -1;
            appDropdown.setText(getString(R.string.lbl_select_app_to_open), false);
            textInputLayout.setStartIconDrawable(R.drawable.application_empty);

        } else {
            selectedAppId = oPerfil.profileId;
            appDropdown.setText(oPerfil.profileName, false);


            // When the helper returns true, iconRes is passed straight to setStartIconDrawable;
            // otherwise a small variant is scaled to a 24 dp square bitmap.
            if (SoundProfileHelper.isBitmapResourceMissing(getContext(), oPerfil.iconRes)) {
                textInputLayout.setStartIconDrawable(oPerfil.iconRes);
            } else {

                int smallIcon = oPerfil.getSmallIcon(clsServicio.getPreferences(getContext()), oPerfil.iconRes);

                try
                {
                    Drawable oDrawable = getResources().getDrawable(smallIcon);
                    // Converts 24 dp to pixels with rounding: at density 2.75 this gives 24 * 2.75
                    // + 0.5 = 66.5, cast to 66.
                    int sizeInPixels = (int) (24 * getResources().getDisplayMetrics().density + 0.5f); // Convert DP to pixels
                    Bitmap oBitMap = BitmapUtils.drawableToBitmapSized(oDrawable, sizeInPixels,sizeInPixels);

                    Drawable oBitmapDrawable = BitmapUtils.bitmapToDrawable(getContext(),oBitMap);
                    textInputLayout.setStartIconDrawable(oBitmapDrawable);


                    }
                catch (Exception e)
                {
                        // If the drawable fails to load or convert, the previous start icon stays
                        // and the exception is shown as a toast.
                        SoundProfileHelper.showLongToast(getContext(), e.toString());
                    }
                }


        }


        }

    /**
     * Expands the hint when the second or third mode is checked, then expands each permission
     * prompt only while its permission is missing; any other state collapses all three.
     */
    void updatePermissionViews() {
        if (thirdModeRadio.isChecked()|| secondModeRadio.isChecked()) {
            SoundProfileHelper.expandView(permissionHintText, 200, scrollView);
            if(PermissionHelper.canDrawOverlays(getContext()))
            {
                SoundProfileHelper.collapseView(overlayPermissionText, 200);
            }
            else
            {
                SoundProfileHelper.expandView(overlayPermissionText, 200, scrollView);
            }

            if(PermissionHelper.hasBluetoothConnectPermission(getContext()))
            {
                SoundProfileHelper.collapseView(usagePermissionText, 200);
            }
            else
            {
                SoundProfileHelper.expandView(usagePermissionText, 200, scrollView);
            }



        } else {
            SoundProfileHelper.collapseView(permissionHintText, 200);
            SoundProfileHelper.collapseView(overlayPermissionText, 200);
            SoundProfileHelper.collapseView(usagePermissionText, 200);

        }
    }

    /**
     * Registered in a field initializer because the AndroidX result API requires registration
     * before the fragment is created; a grant refreshes the prompts, and a refusal calls
     * onPermissionDenied.
     */
    public ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(
                    new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
                granted -> {
                    if (granted) {
                        updatePermissionViews();
                    } else {
                        onPermissionDenied();
                    }
                }
        );


    void onPermissionDenied()
    {

    }

    /**
     * Fills the battery-saver message from its format string and expands it only when the helper's
     * device check matches; on other devices it is collapsed.
     */
    void showBatteryWarning()
    {
        if (SoundProfileHelper.isXiaomiDevice())
        {
            String message = String.format(getString(R.string.lbl_battery_saver_menu), "Xiaomi");

            // Set the message to the TextView
            batteryWarningText.setText(message);

            SoundProfileHelper.expandView(batteryWarningText, 200, scrollView);
        } else
        {
            SoundProfileHelper.collapseView(batteryWarningText, 200);
        }

    }

    /**
     * The hint is shown for the first and second options and hidden for the third.
     */
    void updateRadioHints() {
        if (firstOptionRadio.isChecked()|| secondOptionRadio.isChecked()) {
            SoundProfileHelper.expandView(radioHintText, 200, scrollView);
        } else {
            SoundProfileHelper.collapseView(radioHintText, 200);

        }
    }


    /**
     * Hides the notification-settings link, then expands it only when the reminder notification
     * channel is off and the reminder counts as enabled. An empty settings string also counts as
     * enabled, so a reminder with no saved settings also gets the link.
     */
    void updateEnableState(String iconName)
    {
        notificationSettingsLink.setVisibility(GONE);

                boolean enabled = clsAjustesParser.getBoolean(iconName, "Enabled", false);
        if (iconName.isEmpty()) {
            enabled = true;
        }

        if (!SoundProfileHelper.isNotificationChannelEnabled(getContext(), getString(R.string.channel_reminder)) && enabled) {
                SoundProfileHelper.expandView(notificationSettingsLink, 200, scrollView);
            }
    }

    /**
     * Validates the form fields rather than the saved task: blank trimmed text or a seek bar at 0
     * stops with a toast. Otherwise it passes the text, the seek bar value and the voice from the
     * stored preferences to TextToSpeechReader.
     */
    void sendTestNotification() {
    String text = reminderText.getText().toString().trim();
        int readAloudItem = readAloudSeekBar.getProgress();

        if (text.length() == 0) {
        SoundProfileHelper.showLongToast(getContext(), getString(R.string.lbl_reminder_text_cannot_be_empty));
            return;
        }

        if (readAloudItem == 0) {
        SoundProfileHelper.showLongToast(getContext(), getString(R.string.lbl_read_aloud_option_cant_be_mute));
            return;
        }

        Preferences preferences = clsServicio.getPreferences(getContext());

        TextToSpeechReader tts = new TextToSpeechReader(getContext());
        tts.speak(text, readAloudItem, preferences.voice);
    }

    /**
     * Request codes are 100 for the app-list editor, 4322 for notification settings and 101 for
     * overlay settings. Only 100 checks RESULT_OK; the two settings screens trigger a re-check of
     * channel or permission state whatever result they return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // Only iconPath changes here; onPause already saved the rest of the form, and
                    // the next onResume redraws the section from taskState.
                    actEditarTarea.taskState.iconPath=data.getStringExtra("sEjecutarApps");
                }
                break;
            case 4322:
                updateEnableState(actEditarTarea.taskState.iconName);
                break;
            case 101:
                updatePermissionViews();
                break;

        }
    }


    /**
     * ArrayAdapter for the profile dropdown whose filter does nothing, so typing into the
     * AutoCompleteTextView never replaces the list and click positions stay equal to appList
     * indexes. It is abstract and used through the anonymous subclass in setupAppPicker.
     */
    private static abstract class AppListAdapter extends ArrayAdapter{
         /**
          * Keeps a reference to the same list that was passed to the superclass.
          */
         public final List items;
         public final Filter noOpFilter;

        public AppListAdapter(Context context, int simple_spinner_dropdown_item, int simple_token_layout, List appList) {
            super(context, simple_spinner_dropdown_item, simple_token_layout, appList);
            items=appList;
            // performFiltering returns the same empty FilterResults each time and publishResults
            // ignores it, so filtering never changes the adapter's data.
            noOpFilter = new Filter() {
                public final FilterResults emptyResults = new FilterResults();
                @Override protected FilterResults performFiltering(CharSequence charSequence) {
                    // Do nothing - filtering is not allowed on this adapter
                    return emptyResults;
                }
                @Override protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Do nothing - filtering is not allowed on this adapter
                }
            };
        }



        /**
         * AutoCompleteTextView asks for this filter whenever its text changes with filtering
         * enabled.
         */
        @Override
        public Filter getFilter() {
            return noOpFilter;
        }
    }

}
