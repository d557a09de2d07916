/*
 * Edits the shortcut held in actEditarShortcut.oShortcut, static state that this fragment shares
 * with its hosting activity. refreshUi runs on every onResume: it picks a panel from the
 * shortcut's action and activationMethod and loads the stored values into the views, and onPause
 * writes the time pickers back through applyTimeSettings. Buttons start picker activities whose
 * results come back through onActivityResult under request codes 1 to 4, and icon, colour, image,
 * padding and name changes redraw the preview with updateIconAndLabel. Activation methods 1, 2 and
 * 3 each have their own set of action dropdown, profile dropdown and profile list, and each set
 * writes its choice into nextProfile. Pressing done posts a command to the activity's handler.
 */
package orion.soft;

import text.shared.SharedStrings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.strings.ClientUtilStrings;
import org.apache.http.concurrent.messages.ConcurrentMessages;

/**
 * Holds no shortcut data of its own. Every edit reads and writes actEditarShortcut.oShortcut
 * directly, so any change is visible to the activity at once, without a separate save step.
 */
public class ShortcutEditorFragment extends Fragment {
    // Fragment initialization parameter keys
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the arguments in onCreate. They stay null when no arguments were supplied.
     */
    public String param1Value;
    public String param2Value;

    /**
     * Passed to SoundProfileHelper.expandView when a profile container opens, so that the helper
     * can act on the scroll position.
     */
    public ScrollView scrollView;
    /**
     * The placeholder and the content container are mutually exclusive. refreshUi shows exactly
     * one of them, depending on the activity's first and second flags.
     */
    public TextView placeholderText;
    public LinearLayout contentLayout;
    public LinearLayout defaultLayout;
    public ImageView iconView;
    public TextView titleText;
    public TextView chooseIconButton;
    public TextView colorButton1;
    public TextView colorButton2;
    public TextView resetButton;
    public TextView imageButton;
    public TextView renameButton;
    public TextView doneButton;
    public LinearLayout timeLayout1;
    public TextView timeLabel1;
    public CustomTimePicker timePicker1;
    public AutoCompleteTextView actionDropdown1;
    public LinearLayout actionLayout1;
    public AutoCompleteTextView iconDropdown1;
    public LinearLayout timeLayout2;
    public TextView timeLabel2;
    public CustomTimePicker timePicker2;
    public AutoCompleteTextView actionDropdown2;
    public LinearLayout actionLayout2;
    public AutoCompleteTextView iconDropdown2;
    public LinearLayout actionTextLayout;
    public TextView actionTextLabel;
    public AutoCompleteTextView actionDropdown3;
    public LinearLayout actionLayout3;
    public AutoCompleteTextView iconDropdown3;
    /**
     * The labels for each action dropdown are rebuilt in initActionSpinnerN. Their order (open
     * app, stop, profile) must match the position switch in the matching actionItemClickListener
     * and the indexes returned by toActionIndex.
     */
    public String[] actionOptions1;
    public String[] actionOptions2;
    /**
     * Replaced with a new list on every populateIconDropdown1 call. The click listener and the
     * adapter's getView read this field by position, so positions must line up with what the
     * dropdown shows.
     */
    public ArrayList iconList1 = new ArrayList<>();
    /**
     * Holds a profile id, not a list position. It is -1 when no profile is chosen, and it mirrors
     * oShortcut.nextProfile after applySelectedIcon1 runs.
     */
    public int selectedIndex1 = -1;
    public ArrayList iconList2 = new ArrayList<>();
    public int selectedIndex2 = -1;
    public ArrayList iconList3 = new ArrayList<>();
    public int selectedIndex3 = -1;
    public String[] actionOptions3;

    /**
     * Dims the pressed view for feedback, then hands off to finishEditing. That method decides
     * whether the finish command is posted.
     */
    public View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundProfileHelper.dimView(v);
            finishEditing();
        }
    };
    /**
     * Starts the icon chooser under request code 1, sending the current icon resource so the
     * chooser can mark it. onActivityResult stores the returned id.
     */
    public View.OnClickListener chooseIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundProfileHelper.setSelectableBackground(getContext(), v);
            Intent i = new Intent(getContext(), actSeleccionarIcono.class);
            i.putExtra("iIconoSeleccionado", actEditarShortcut.oShortcut.iconResId);
            startActivityForResult(i, 1);
        }
    };
    /**
     * Opens the colour picker (request code 2, which sets iconColor) only when the helper reports
     * the current icon resource as missing as a bitmap. Otherwise it shows the
     * cannotUseColorForSystemIcon message and changes nothing.
     */
    public View.OnClickListener colorClickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundProfileHelper.setSelectableBackground(getContext(), v);

            if (!SoundProfileHelper.isBitmapResourceMissing(getContext(), actEditarShortcut.oShortcut.iconResId)) {
                SoundProfileHelper.showMessageDialog(getActivity(), getString(R.string.cannotUseColorForSystemIcon));
            } else {
                Intent i = new Intent(getContext(), actColorPicker.class);
                startActivityForResult(i, 2);
            }
        }
    };
    /**
     * Unlike the icon colour, the background colour picker opens unconditionally. Its result
     * arrives under request code 3 and is stored in backgroundColor.
     */
    public View.OnClickListener colorClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundProfileHelper.setSelectableBackground(getContext(), v);

            Intent i = new Intent(getContext(), actColorPicker.class);
            startActivityForResult(i, 3);
        }
    };
    /**
     * Writes -2 into backgroundColor and redraws. -2 is also the fallback onActivityResult reads
     * when no colour extra is returned, and buildIcon decides how that value renders.
     */
    public View.OnClickListener resetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundProfileHelper.setSelectableBackground(getContext(), v);
            actEditarShortcut.oShortcut.backgroundColor = -2;
            updateIconAndLabel();
        }
    };
    public View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundProfileHelper.setSelectableBackground(getContext(), v);

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            Fragment fragment = ShortcutEditorFragment.this;
            fragment.startActivityForResult(Intent.createChooser(intent, fragment.getString(R.string.vtl_selectImageFrag)), 4);
        }
    };
    /**
     * Opens the rename dialog. The new text is applied only if the user accepts.
     */
    public View.OnClickListener renameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundProfileHelper.setSelectableBackground(getContext(), v);
            showRenameDialog();
        }
    };
    /**
     * Positions follow actionOptions1. Positions 0 and 1 store fixed sentinel values (which
     * toActionIndex maps back to 0 and 1) and collapse the profile container. Position 2 opens the
     * container and rebuilds the list using the current nextProfile. If that value is still a
     * sentinel, no profile id matches it, so applySelectedIcon1(null) resets nextProfile to -1 and
     * shows the warning icon until a profile is picked.
     */
    public AdapterView.OnItemClickListener actionItemClickListener1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    actEditarShortcut.oShortcut.nextProfile = -2147483646;
                    SoundProfileHelper.fadeOut(actionLayout1, 500L);
                    break;
                case 1:
                    actEditarShortcut.oShortcut.nextProfile = -2147483647;
                    SoundProfileHelper.fadeOut(actionLayout1, 500L);
                    break;
                case 2:
                    SoundProfileHelper.expandView(actionLayout1, 500L, scrollView);
                    populateIconDropdown1(actEditarShortcut.oShortcut.nextProfile);
                    break;
                default:
                    SoundProfileHelper.showMessageDialog(getActivity(), "Value not valid in ondropdownDeAccionesTrasElTiempo (" +
                            position + ")");
                    break;
            }
        }
    };
    /**
     * Indexing iconList1 by the clicked position only works because IconArrayAdapter's filter
     * never shrinks the list, so dropdown positions always equal list positions.
     */
    public AdapterView.OnItemClickListener iconItemClickListener1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SoundProfile profile = (SoundProfile) iconList1.get(position);
            applySelectedIcon1(profile);
        }
    };
    /**
     * Same mapping as actionItemClickListener1, but it drives the widgets for activation method 2
     * (time of day).
     */
    public AdapterView.OnItemClickListener actionItemClickListener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    actEditarShortcut.oShortcut.nextProfile = -2147483646;
                    SoundProfileHelper.fadeOut(actionLayout2, 500L);
                    break;
                case 1:
                    actEditarShortcut.oShortcut.nextProfile = -2147483647;
                    SoundProfileHelper.fadeOut(actionLayout2, 500L);
                    break;
                case 2:
                    SoundProfileHelper.expandView(actionLayout2, 500L, scrollView);
                    populateIconDropdown2(actEditarShortcut.oShortcut.nextProfile);
                    break;
                default:
                    SoundProfileHelper.showMessageDialog(getActivity(), "Value not valid in ondropdownDeAccionesTrasElTiempo (" +
                            position + ")");
                    break;
            }
        }
    };
    /**
     * Resolves the tapped row against iconList2; the filter never reorders rows, so positions
     * match.
     */
    public AdapterView.OnItemClickListener iconItemClickListener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SoundProfile profile = (SoundProfile) iconList2.get(position);
            applySelectedIcon2(profile);
        }
    };
    /**
     * Same mapping as the other action listeners, applied to the widgets for activation method 3.
     */
    public AdapterView.OnItemClickListener actionItemClickListener3 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    actEditarShortcut.oShortcut.nextProfile = -2147483646;
                    SoundProfileHelper.fadeOut(actionLayout3, 500L);
                    break;
                case 1:
                    actEditarShortcut.oShortcut.nextProfile = -2147483647;
                    SoundProfileHelper.fadeOut(actionLayout3, 500L);
                    break;
                case 2:
                    SoundProfileHelper.expandView(actionLayout3, 500L, scrollView);
                    populateIconDropdown3(actEditarShortcut.oShortcut.nextProfile);
                    break;
                default:
                    SoundProfileHelper.showMessageDialog(getActivity(), "Value not valid in ondropdownDeAccionesTrasElTiempo (" +
                            position + ")");
                    break;
            }
        }
    };
    /**
     * Resolves the tapped row against iconList3 and stores the profile as the follow-up.
     */
    public AdapterView.OnItemClickListener iconItemClickListener3 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SoundProfile profile = (SoundProfile) iconList3.get(position);
            applySelectedIcon3(profile);
        }
    };

    /**
     * Copies the picker values into the shared shortcut and recomputes thirdFlag. The flag ends up
     * true only when method 1 has a non-zero duration, or method 2 or 3 is active, and in each
     * case nextProfile is not -1. For method 0 or any other value, the flag stays false.
     */
    private void applyTimeSettings() {
        actEditarShortcut.thirdFlag = false;
        if (actEditarShortcut.oShortcut.activationMethod == 1) {
            PinnedShortcut pinned = actEditarShortcut.oShortcut;
            int iHora = timePicker1.getCurrentHour();
            int iMinuto = timePicker1.getCurrentMinute();
            // A zero duration is stored as -1. refreshUi reads -1 back as 0:00.
            if (iHora == 0 && iMinuto == 0 ) {
                pinned.timerMillis = -1; // Not set
            } else {
                // Stores the duration in milliseconds. For example, 1 h 30 min gives 60000 × (60 +
                // 30) = 5,400,000. refreshUi reverses this by dividing by 60000.
                pinned.timerMillis = 60000 * ((iHora * 60) + iMinuto);

                if (pinned.nextProfile != -1) // "Perform an action" is checked
                    actEditarShortcut.thirdFlag = true;
            }
        } else if (actEditarShortcut.oShortcut.activationMethod == 2) {
            // Hora del día
            PinnedShortcut pinned = actEditarShortcut.oShortcut;
            int iHora = timePicker2.getCurrentHour();
            int iMinuto = timePicker2.getCurrentMinute();
            // Packs the time of day as HHMM. For example, 07:05 gives 7 × 100 + 5 = 705, which
            // refreshUi splits back with / 100 and the remainder.
            pinned.timerHour = (iHora * 100) + iMinuto;

            if (pinned.nextProfile != -1) // "Perform an action" is checked
                actEditarShortcut.thirdFlag = true;
        } else if (actEditarShortcut.oShortcut.activationMethod == 3) {
            // Method 3 has no picker, so only the follow-up action decides the flag.
            PinnedShortcut pinned = actEditarShortcut.oShortcut;
            if (pinned.nextProfile == -1) {
                return;
            } else {
                actEditarShortcut.thirdFlag = true;
            }
        }
    }

    /**
     * Hands the command to actEditarShortcut.uiHandler in a Message whose Bundle carries it under
     * "sAccion".
     */
    private void sendAction(String action) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("sAccion", action);
        msg.setData(b);
        // The message is queued on the activity's handler rather than handled inline. The command
        // therefore runs after this click callback returns.
        actEditarShortcut.uiHandler.sendMessage(msg);
    }

    /**
     * These return the live field, not a copy. Because populateIconDropdownN replaces the list, a
     * reference kept from an earlier call can go stale.
     */
    public static ArrayList getIconList1(ShortcutEditorFragment fragment) {
        return fragment.iconList1;
    }
    public static ArrayList getIconList2(ShortcutEditorFragment fragment) {
        return fragment.iconList2;
    }
    public static ArrayList getIconList3(ShortcutEditorFragment fragment) {
        return fragment.iconList3;
    }

    /**
     * Only inflates the layout, looks up the views and wires the button listeners. No shortcut
     * data is loaded here: both the placeholder and the content start hidden until refreshUi
     * decides in onResume.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_shortcut_editor_5_icons_margins, container, false);

        // Set up titles
        TextView appBarLabelShortcutEditorFragment = (TextView) view.findViewById(R.id.appBarLabel_ShortcutEditorFragment);
        // Appends a fixed " 3" to the localized title.
        appBarLabelShortcutEditorFragment.setText(getString(R.string.shortcutEditorTitle) + " 3");

        scrollView = (ScrollView) view.findViewById(R.id.scrollView_ShortcutEditorFragment);

        placeholderText = (TextView) view.findViewById(R.id.placeholderTextView_ShortcutEditorFragment);
        contentLayout = (LinearLayout) view.findViewById(R.id.mainContainer_ShortcutEditorFragment);
        // Both views are hidden at first so nothing flashes before onResume picks which one to
        // show.
        placeholderText.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);

        defaultLayout = (LinearLayout) view.findViewById(R.id.defaultLayout_ShortcutEditorFragment);
        iconView = (ImageView) view.findViewById(R.id.iconImageView_ShortcutEditorFragment);
        titleText = (TextView) view.findViewById(R.id.titleTextView_ShortcutEditorFragment);
        chooseIconButton = (TextView) view.findViewById(R.id.chooseIconButton_ShortcutEditorFragment);
        colorButton1 = (TextView) view.findViewById(R.id.colorButton1_ShortcutEditorFragment);
        colorButton2 = (TextView) view.findViewById(R.id.colorButton2_ShortcutEditorFragment);
        resetButton = (TextView) view.findViewById(R.id.resetButton_ShortcutEditorFragment);
        imageButton = (TextView) view.findViewById(R.id.imageButton_ShortcutEditorFragment);
        renameButton = (TextView) view.findViewById(R.id.renameButton_ShortcutEditorFragment);
        doneButton = (TextView) view.findViewById(R.id.doneButton_ShortcutEditorFragment);

        chooseIconButton.setOnClickListener(chooseIconClickListener);
        colorButton1.setOnClickListener(colorClickListener1);
        colorButton2.setOnClickListener(colorClickListener2);
        resetButton.setOnClickListener(resetClickListener);
        imageButton.setOnClickListener(imageClickListener);
        renameButton.setOnClickListener(renameClickListener);
        doneButton.setOnClickListener(doneClickListener);

        // The widgets for activation method 1 (a duration picker plus its action and profile
        // dropdowns).
        timeLayout1 = (LinearLayout) view.findViewById(R.id.timeLayout1_ShortcutEditorFragment);
        timeLabel1 = (TextView) view.findViewById(R.id.timeLabel1_ShortcutEditorFragment);
        timePicker1 = (CustomTimePicker) view.findViewById(R.id.timePicker1_ShortcutEditorFragment);
        actionDropdown1 = (AutoCompleteTextView) view.findViewById(R.id.actionDropdown1_ShortcutEditorFragment);
        actionLayout1 = (LinearLayout) view.findViewById(R.id.iconDropdownContainer1_ShortcutEditorFragment);
        iconDropdown1 = (AutoCompleteTextView) view.findViewById(R.id.iconDropdown1_ShortcutEditorFragment);

        // The widgets for activation method 2, looked up under the _5_icons ids of this layout.
        timeLayout2 = (LinearLayout) view.findViewById(R.id.timeLayout2_ShortcutEditorFragment_5_icons);
        timeLabel2 = (TextView) view.findViewById(R.id.timeLabel2_ShortcutEditorFragment_5_icons);
        timePicker2 = (CustomTimePicker) view.findViewById(R.id.timePicker2_ShortcutEditorFragment_5_icons);
        actionDropdown2 = (AutoCompleteTextView) view.findViewById(R.id.actionDropdown2_ShortcutEditorFragment_5_icons);
        actionLayout2 = (LinearLayout) view.findViewById(R.id.iconDropdownContainer2_ShortcutEditorFragment_5_icons);
        iconDropdown2 = (AutoCompleteTextView) view.findViewById(R.id.iconDropdown2_ShortcutEditorFragment_5_icons);

        // Method 3 has a label and dropdowns but no time picker.
        actionTextLayout = (LinearLayout) view.findViewById(R.id.actionTextLayout3_ShortcutEditorFragment_5_icons);
        actionTextLabel = (TextView) view.findViewById(R.id.actionTextLabel3_ShortcutEditorFragment_5_icons);
        actionDropdown3 = (AutoCompleteTextView) view.findViewById(R.id.actionDropdown3_ShortcutEditorFragment_5_icons);
        actionLayout3 = (LinearLayout) view.findViewById(R.id.actionLayout3_ShortcutEditorFragment_5_icons);
        iconDropdown3 = (AutoCompleteTextView) view.findViewById(R.id.iconDropdown3_ShortcutEditorFragment_5_icons);

        return view;
    }

    /**
     * Saves the picker values before the fragment leaves the screen. Another screen reading
     * oShortcut after this point sees the durations and times the user entered.
     */
    @Override
    public void onPause() {
        super.onPause();
        applyTimeSettings();
    }

    /**
     * Shows a long toast naming the shortcut text and whether this fragment became the primary
     * navigation fragment.
     */
    @Override
    public void onPrimaryNavigationFragmentChanged(boolean isPrimaryNavigationFragment) {
        super.onPrimaryNavigationFragmentChanged(isPrimaryNavigationFragment);

        SoundProfileHelper.showLongToast(getContext(),
                ConcurrentMessages.primaryNavigationStepMessage + actEditarShortcut.oShortcut.text + ", isPrimaryNavigationFragment=" + isPrimaryNavigationFragment);
    }

    /**
     * Rebuilds all views from the shared shortcut on every resume, so edits made elsewhere in the
     * meantime are picked up.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUi();
    }

    /**
     * The parameter is an action index from toActionIndex: -1 shows the "select one" prompt, and 0
     * to 2 select that option. Only 2 opens the profile container and fills it from nextProfile.
     * toActionIndex returns only -1 to 2, which keeps actionOptions1[month] in range.
     */
    void initActionSpinner1(int month) {
        actionOptions1 = new String[3];
        actionOptions1[0] = getString(R.string.openTheApp);
        actionOptions1[1] = getString(R.string.stopMeasuring);
        actionOptions1[2] = getString(R.string.dAPofilter);
        ArrayAdapter adapter1 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, actionOptions1);
        actionDropdown1.setAdapter(adapter1);
        // The listener is attached before setText, but setText with false skips filtering, so the
        // programmatic text does not open the dropdown list.
        actionDropdown1.setOnItemClickListener(actionItemClickListener1);

        // Visibility
        actionLayout1.setVisibility(View.GONE);

        // Default value
        if (month == -1) { // (no selection yet
            actionDropdown1.setText(getString(R.string.selectOne), false);
        } else {
            actionDropdown1.setText(actionOptions1[month], false);

            if (month == 2) { // Show
                actionLayout1.setVisibility(View.VISIBLE);
                populateIconDropdown1(actEditarShortcut.oShortcut.nextProfile);
            }
        }
    }

    /**
     * Same setup as initActionSpinner1 for the method 2 panel.
     */
    void initActionSpinner2(int month) {
        actionOptions2 = new String[3];
        actionOptions2[0] = getString(R.string.openTheApp);
        actionOptions2[1] = getString(R.string.stopMeasuring);
        actionOptions2[2] = getString(R.string.dAPofilter);
        ArrayAdapter adapter1 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, actionOptions2);
        actionDropdown2.setAdapter(adapter1);
        actionDropdown2.setOnItemClickListener(actionItemClickListener2);

        // Visibility
        actionLayout2.setVisibility(View.GONE);

        // Default value
        if (month == -1) { // (no selection yet
            actionDropdown2.setText(getString(R.string.selectOne), false);
        } else {
            actionDropdown2.setText(actionOptions2[month], false);

            if (month == 2) { // Show
                actionLayout2.setVisibility(View.VISIBLE);
                populateIconDropdown2(actEditarShortcut.oShortcut.nextProfile);
            }
        }
    }

    /**
     * Same setup for the method 3 panel.
     */
    void initActionSpinner3(int month) {
        actionOptions3 = new String[3];
        actionOptions3[0] = getString(R.string.openTheApp);
        actionOptions3[1] = getString(R.string.stopMeasuring);
        actionOptions3[2] = getString(R.string.dAPofilter);
        ArrayAdapter adapter1 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, actionOptions3);
        actionDropdown3.setAdapter(adapter1);
        actionDropdown3.setOnItemClickListener(actionItemClickListener3);

        // Visibility
        actionLayout3.setVisibility(View.GONE);

        // Default value
        if (month == -1) { // (no selection yet
            actionDropdown3.setText(getString(R.string.selectOne), false);
        } else {
            actionDropdown3.setText(actionOptions3[month], false);

            if (month == 2) { // Show
                actionLayout3.setVisibility(View.VISIBLE);
                populateIconDropdown3(actEditarShortcut.oShortcut.nextProfile);
            }
        }
    }

    /**
     * Rebuilds iconList3 from actMenuInicio.profiles, skipping profiles flagged overLimit. It then
     * attaches a fresh adapter and marks the profile whose id equals idPfl. If the id is -1, or
     * matches no listed profile (including the action sentinels and over-limit profiles), nothing
     * is selected and nextProfile becomes -1.
     */
    void populateIconDropdown3(int idPfl) {
        // The raw id is stored first. applySelectedIcon3 then overwrites it with the matched
        // profile id, or -1.
        selectedIndex3 = idPfl;

        iconList3 = new ArrayList<>();
        for (SoundProfile profile : actMenuInicio.profiles) {
            if (profile.overLimit) {
                continue;
            }
            iconList3.add(profile);
        }

        // Clase: IconArrayAdapter
        IconArrayAdapter adapter = new IconArrayAdapter(
                this.getContext(),
                R.layout.profile_spinner_item_grid,
                R.id.profileNameTextView_ShortcutEditorFragment,
                iconList3)
        {
            // Fills each row with the profile name and icon, reading from the iconList3 field.
            // That field still holds this adapter's own list until the next populate call replaces
            // it.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SoundProfile profile = (SoundProfile) iconList3.get(position);
                View view = super.getView(position, convertView, parent);
                TextView profileNameTextView = view.findViewById(R.id.profileNameTextView_ShortcutEditorFragment);
                profileNameTextView.setText(profile.profileName);
                ImageView iconImageView = view.findViewById(R.id.profileIconImageView_ShortcutEditorFragment);
                iconImageView.setImageResource(profile.iconRes);
                return view;
            }
        };

        iconDropdown3.setAdapter(adapter);
        iconDropdown3.setOnItemClickListener(iconItemClickListener3);

        // With no stored profile, the empty selection state is applied right away.
        if (idPfl == -1) {
            applySelectedIcon3(null);
            return;
        }

        for (Object item : iconList3) {
            SoundProfile profile = (SoundProfile) item;
            if (profile.profileId == idPfl) {
                applySelectedIcon3(profile);
                return;
            }
        }
        // Reached when no profile id matches. This clears the follow-up rather than keeping an id
        // the list cannot show.
        applySelectedIcon3(null);
    }

    /**
     * Twin of populateIconDropdown3 for the method 2 panel, building iconList2 the same way.
     */
    void populateIconDropdown2(int idPfl) {
        selectedIndex2 = idPfl;

        iconList2 = new ArrayList<>();
        for (SoundProfile profile : actMenuInicio.profiles) {
            if (profile.overLimit) {
                continue;
            }
            iconList2.add(profile);
        }

        // Clase: IconArrayAdapter
        IconArrayAdapter adapter = new IconArrayAdapter(
                this.getContext(),
                R.layout.profile_spinner_item_grid,
                R.id.profileNameTextView_ShortcutEditorFragment,
                iconList2)
        {
            // Binds the name and icon from iconList2 for each dropdown row.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SoundProfile profile = (SoundProfile) iconList2.get(position);
                View view = super.getView(position, convertView, parent);
                TextView profileNameTextView = view.findViewById(R.id.profileNameTextView_ShortcutEditorFragment);
                profileNameTextView.setText(profile.profileName);
                ImageView iconImageView = view.findViewById(R.id.profileIconImageView_ShortcutEditorFragment);
                iconImageView.setImageResource(profile.iconRes);
                return view;
            }
        };

        iconDropdown2.setAdapter(adapter);
        iconDropdown2.setOnItemClickListener(iconItemClickListener2);

        if (idPfl == -1) {
            applySelectedIcon2(null);
            return;
        }

        for (Object item : iconList2) {
            SoundProfile profile = (SoundProfile) item;
            if (profile.profileId == idPfl) {
                applySelectedIcon2(profile);
                return;
            }
        }
        // No matching profile id, so the follow-up is cleared to -1.
        applySelectedIcon2(null);
    }

    /**
     * Twin of populateIconDropdown3 for the method 1 panel, building iconList1 the same way.
     */
    void populateIconDropdown1(int idPfl) {
        selectedIndex1 = idPfl;

        iconList1 = new ArrayList<>();
        for (SoundProfile profile : actMenuInicio.profiles) {
            if (profile.overLimit) {
                continue;
            }
            iconList1.add(profile);
        }

        // Clase: IconArrayAdapter
        IconArrayAdapter adapter = new IconArrayAdapter(
                this.getContext(),
                R.layout.profile_spinner_item_grid,
                R.id.profileNameTextView_ShortcutEditorFragment,
                iconList1)
        {
            // Binds the name and icon from iconList1 for each dropdown row.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SoundProfile profile = (SoundProfile) iconList1.get(position);
                View view = super.getView(position, convertView, parent);
                TextView profileNameTextView = view.findViewById(R.id.profileNameTextView_ShortcutEditorFragment);
                profileNameTextView.setText(profile.profileName);
                ImageView iconImageView = view.findViewById(R.id.profileIconImageView_ShortcutEditorFragment);
                iconImageView.setImageResource(profile.iconRes);
                return view;
            }
        };

        iconDropdown1.setAdapter(adapter);
        iconDropdown1.setOnItemClickListener(iconItemClickListener1);

        if (idPfl == -1) {
            applySelectedIcon1(null);
            return;
        }

        for (Object item : iconList1) {
            SoundProfile profile = (SoundProfile) item;
            if (profile.profileId == idPfl) {
                applySelectedIcon1(profile);
                return;
            }
        }
        // No matching profile id, so the follow-up is cleared to -1.
        applySelectedIcon1(null);
    }

    /**
     * The gate checked by finishEditing. It currently lets every finish through.
     */
    boolean canFinish() {
        return true;
    }

    /**
     * A reusable input box: the tag routes the OK press. Only the "Padding" tag is handled; any
     * other tag produces a not-found toast. The current value is pre-filled.
     */
    void showPaddingDialog(String title, int inputType, String tag, String currVal) {
        final EditText input = new EditText(getActivity());
        input.setTag(tag);
        input.setInputType(inputType);
        input.setText(currVal);

        // margin
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.margin_24dp_dbg);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_24dp_dbg);
        input.setLayoutParams(params);
        FrameLayout container = new FrameLayout(getContext());
        container.addView(input);

        // Build AlertDialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle(title);
        dialogBuilder.setView(container);

        // Cancel button
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // OK button
        dialogBuilder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                // Parses the entry with 20 passed as the helper's fallback, then accepts only 0 to
                // 100 inclusive. For example, 150 is rejected: a toast appears and the dialog
                // reopens with the stored iconScale, so the bad entry is discarded and iconScale
                // is unchanged.
                if (input.getTag().equals("Padding"))
                {
                    // Validate
                    int paddingValue = SoundProfileHelper.parseIntOrDefault(input.getText().toString(),20);
                    if (!(paddingValue >= 0 && paddingValue <= 100))
                    {
                        String limitMsg = "Not valid.\n" + "0-100";
                        SoundProfileHelper.showLongToast(requireContext(), limitMsg);
                        showPaddingDialog(getString(R.string.padding), 2, "Padding", String.valueOf(actEditarShortcut.oShortcut.iconScale));
                    }
                    else
                    {
                        actEditarShortcut.oShortcut.iconScale = paddingValue;
                        updateIconAndLabel();
                    }
                }
                else
                {
                    SoundProfileHelper.showLongToast(getContext(), SharedStrings.inputBoxMessagePrefix + input.getTag() + "' not found in InputBox");
                }
            }
        });

        // Show the dialog
        dialogBuilder.show();

        // Focus is requested after show() so that the field inside the shown dialog receives it.
        input.requestFocus();
    }

    /**
     * Chooses what to display from the shared state and loads the stored values into the pickers
     * and dropdowns. It runs on each resume, so it must tolerate being called repeatedly.
     */
    void refreshUi()
    {
        // Equivalent to "not both first and second flags". In that case only the placeholder
        // shows, and thirdFlag is cleared so no follow-up is considered set.
        if (!actEditarShortcut.firstFlag || (actEditarShortcut.firstFlag && !actEditarShortcut.secondFlag)) {
            placeholderText.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            actEditarShortcut.thirdFlag = false;
            return;
        }

        placeholderText.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        // All four panels are hidden first, so exactly one is visible after the branches below.
        // action 0 with method 0, and action 1, both use the default panel.
        defaultLayout.setVisibility(View.GONE);
        timeLayout1.setVisibility(View.GONE);
        timeLayout2.setVisibility(View.GONE);
        actionTextLayout.setVisibility(View.GONE);

        if (actEditarShortcut.oShortcut.action == 0)
        {
            if (actEditarShortcut.oShortcut.activationMethod == 0) {
                defaultLayout.setVisibility(View.VISIBLE);
                updateIconAndLabel();
            }
            else if (actEditarShortcut.oShortcut.activationMethod == 1)
            {
                timeLayout1.setVisibility(View.VISIBLE);
                String sProfileName = SoundProfile.getProfileName(getContext(), actEditarShortcut.oShortcut.profileToActivate);
                String msg = String.format(getString(R.string.timeLabel1Msg), sProfileName);
                timeLabel1.setText(msg);
                timePicker1.setIs24HourView(true);
                timePicker1.setAddStatesFromChildren(true);
                int currentMinutes = 0;
                int currentHour = 0;
                // Converts milliseconds back to hours and minutes. For example, 5,400,000 / 1000 /
                // 60 = 90 minutes, which is 1 h 30 min. -1 is shown as 0:00.
                if (actEditarShortcut.oShortcut.timerMillis != -1) {
                    currentMinutes = (int) (actEditarShortcut.oShortcut.timerMillis / 1000 / 60);
                    currentHour = currentMinutes / 60;
                    currentMinutes = currentMinutes % 60;
                }
                timePicker1.setCurrentHour(currentHour);
                timePicker1.setCurrentMinute(currentMinutes);
                initActionSpinner1(toActionIndex(actEditarShortcut.oShortcut.nextProfile));
            }
            else if (actEditarShortcut.oShortcut.activationMethod == 2)
            {
                timeLayout2.setVisibility(View.VISIBLE);
                String sProfileName = SoundProfile.getProfileName(getContext(), actEditarShortcut.oShortcut.profileToActivate);
                String msg = String.format(getString(R.string.timeLabel2Msg), sProfileName);
                timeLabel2.setText(msg);
                timePicker2.setIs24HourView(true);
                timePicker2.setAddStatesFromChildren(true);
                int currentMinutes = 0;
                int currentHour = 0;
                // Unpacks HHMM. For example, 705 gives hour 7 and minute 705 - 700 = 5.
                if (actEditarShortcut.oShortcut.timerHour != -1) {
                    currentHour = actEditarShortcut.oShortcut.timerHour / 100;
                    currentMinutes = actEditarShortcut.oShortcut.timerHour - (currentHour * 100);
                }
                timePicker2.setCurrentHour(currentHour);
                timePicker2.setCurrentMinute(currentMinutes);
                initActionSpinner2(toActionIndex(actEditarShortcut.oShortcut.nextProfile));
            }
            else if (actEditarShortcut.oShortcut.activationMethod == 3)
            {
                // Method 3 only shows a label with the profile to activate and the action
                // dropdowns.
                actionTextLayout.setVisibility(View.VISIBLE);
                String sProfileName = SoundProfile.getProfileName(getContext(), actEditarShortcut.oShortcut.profileToActivate);
                String msg = String.format(getString(R.string.timeLabel3Msg), sProfileName);
                actionTextLabel.setText(msg);
                initActionSpinner3(toActionIndex(actEditarShortcut.oShortcut.nextProfile));
            }
        }
        else if (actEditarShortcut.oShortcut.action == 1) {
            defaultLayout.setVisibility(View.VISIBLE);
            updateIconAndLabel();
        }
    }

    /**
     * Redraws the preview from oShortcut's own buildIcon and buildLabel. Every visual edit calls
     * this after changing the shortcut, so the preview always reflects the stored fields.
     */
    void updateIconAndLabel() {
        Icon icon = actEditarShortcut.oShortcut.buildIcon(getContext());
        iconView.setImageIcon(icon);

        String text = actEditarShortcut.oShortcut.buildLabel(getContext());
        titleText.setText(text);
    }

    /**
     * Makes the given profile the follow-up, or clears it when the argument is null. Clearing
     * writes -1 to both selectedIndex1 and nextProfile and shows a warning start icon. When the
     * helper reports the icon resource as missing, the resource is used directly. Otherwise the
     * small icon variant is scaled to 24 dp. For example, at density 2.0: (int)(2.0 × 24 + 0.5) =
     * 48 px.
     */
    void applySelectedIcon1(SoundProfile profile) {
        // Get reference to the TextInputLayout that contains the dropdown
        TextInputLayout textInputLayout = (TextInputLayout) iconDropdown1.getParent().getParent();

        if (profile == null) {
            selectedIndex1 = -1;
            actEditarShortcut.oShortcut.nextProfile = -1; // none
            iconDropdown1.setText(getString(R.string.selectOneFem), false);
            textInputLayout.setStartIconDrawable(R.drawable.warning);
            return;
        }

        selectedIndex1 = profile.profileId;
        actEditarShortcut.oShortcut.nextProfile = selectedIndex1;
        iconDropdown1.setText(profile.profileName, false);

        if (SoundProfileHelper.isBitmapResourceMissing(getContext(), profile.iconRes)) {
            // This is a system icon
            textInputLayout.setStartIconDrawable(profile.iconRes);
        } else {
            // This is a custom icon
            int newIconId = profile.getSmallIcon((clsServicio.getPreferences(getContext())), profile.iconRes);
            // Process padding for selected icon
            try {
                // An exception while loading or scaling the drawable is shown as a toast. The
                // follow-up stays stored, but the start icon may stay as it was.
                Drawable drawable = getResources().getDrawable(newIconId);
                int tamañoDP = 24;
                int dp = (int) (getResources().getDisplayMetrics().density * tamañoDP + 0.5f);
                Bitmap bitmap = BitmapUtils.drawableToBitmapSized(drawable, dp, dp);
                textInputLayout.setStartIconDrawable(BitmapUtils.bitmapToDrawable(getContext(), bitmap));
            } catch (Exception e) {
                SoundProfileHelper.showLongToast(getContext(), e.toString());
            }
        }
    }
    /**
     * Same as applySelectedIcon1, applied to the method 2 profile dropdown.
     */
    void applySelectedIcon2(SoundProfile profile) {
        // Get reference to the TextInputLayout that contains the dropdown
        TextInputLayout textInputLayout = (TextInputLayout) iconDropdown2.getParent().getParent();

        if (profile == null) {
            selectedIndex2 = -1;
            actEditarShortcut.oShortcut.nextProfile = -1; // none
            iconDropdown2.setText(getString(R.string.selectOneFem), false);
            textInputLayout.setStartIconDrawable(R.drawable.warning);
            return;
        }

        selectedIndex2 = profile.profileId;
        actEditarShortcut.oShortcut.nextProfile = selectedIndex2;
        iconDropdown2.setText(profile.profileName, false);

        if (SoundProfileHelper.isBitmapResourceMissing(getContext(), profile.iconRes)) {
            // This is a system icon
            textInputLayout.setStartIconDrawable(profile.iconRes);
        } else {
            // This is a custom icon
            int newIconId = profile.getSmallIcon((clsServicio.getPreferences(getContext())), profile.iconRes);
            // Process padding for selected icon
            try {
                Drawable drawable = getResources().getDrawable(newIconId);
                int tamañoDP = 24;
                int dp = (int) (getResources().getDisplayMetrics().density * tamañoDP + 0.5f);
                Bitmap bitmap = BitmapUtils.drawableToBitmapSized(drawable, dp, dp);
                textInputLayout.setStartIconDrawable(BitmapUtils.bitmapToDrawable(getContext(), bitmap));
            } catch (Exception e) {
                SoundProfileHelper.showLongToast(getContext(), e.toString());
            }
        }
    }
    /**
     * Same as applySelectedIcon1, applied to the method 3 profile dropdown.
     */
    void applySelectedIcon3(SoundProfile profile) {
        // Get reference to the TextInputLayout that contains the dropdown
        TextInputLayout textInputLayout = (TextInputLayout) iconDropdown3.getParent().getParent();

        if (profile == null) {
            selectedIndex3 = -1;
            actEditarShortcut.oShortcut.nextProfile = -1; // none
            iconDropdown3.setText(getString(R.string.selectOneFem), false);
            textInputLayout.setStartIconDrawable(R.drawable.warning);
            return;
        }

        selectedIndex3 = profile.profileId;
        actEditarShortcut.oShortcut.nextProfile = selectedIndex3;
        iconDropdown3.setText(profile.profileName, false);

        if (SoundProfileHelper.isBitmapResourceMissing(getContext(), profile.iconRes)) {
            // This is a system icon
            textInputLayout.setStartIconDrawable(profile.iconRes);
        } else {
            // This is a custom icon
            int newIconId = profile.getSmallIcon((clsServicio.getPreferences(getContext())), profile.iconRes);
            // Process padding for selected icon
            try {
                Drawable drawable = getResources().getDrawable(newIconId);
                int tamañoDP = 24;
                int dp = (int) (getResources().getDisplayMetrics().density * tamañoDP + 0.5f);
                Bitmap bitmap = BitmapUtils.drawableToBitmapSized(drawable, dp, dp);
                textInputLayout.setStartIconDrawable(BitmapUtils.bitmapToDrawable(getContext(), bitmap));
            } catch (Exception e) {
                SoundProfileHelper.showLongToast(getContext(), e.toString());
            }
        }
    }

    // Maps the stored follow-up value to the index of the action dropdown
    int toActionIndex(int nextProfile) {
        if (nextProfile == -1) return -1; // none
        if (nextProfile == -2147483646) return 0;
        if (nextProfile == -2147483647) return 1;
        return 2;
    }

    /**
     * Pre-fills the current text. Accept stores whatever was typed, including an empty string,
     * hides the keyboard and redraws. Cancel leaves the text unchanged.
     */
    void showRenameDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(getString(R.string.changeShorcutName));
        final EditText input = new EditText(getActivity());
        input.setText(actEditarShortcut.oShortcut.text);

        // margin
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.margin_24dp_dbg);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_24dp_dbg);
        input.setLayoutParams(params);
        FrameLayout container = new FrameLayout(getContext());
        container.addView(input);
        dialog.setView(container);

        dialog.setPositiveButton(getString(R.string.ACCEPT), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                SoundProfileHelper.hideKeyboard(getContext(), input);
                actEditarShortcut.oShortcut.text = input.getText().toString();
                updateIconAndLabel();
            }
        });

        // Cancel button
        dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }
        );

        dialog.show();

        // Focus is requested after the dialog is shown, as in showPaddingDialog.
        input.requestFocus();
    }

    /**
     * Posts "Terminar" to the activity's handler only when canFinish allows it. The activity
     * handles the rest.
     */
    void finishEditing() {
        if (!canFinish()) return;
        sendAction("Terminar");
    }

    /**
     * Dispatches on the request codes used by the launchers: 1 is the icon resource, 2 the icon
     * colour, 3 the background colour, and 4 a picked image. For codes 1 to 3, a cancelled or
     * empty result changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if ((resultCode == Activity.RESULT_OK) && data != null) {
                int iResourceId = data.getIntExtra("iResourceId", -1);
                // -1 is the fallback for a missing extra, so a result without an icon id is
                // ignored.
                if (iResourceId != -1) {
                    // Display the new icon on this button
                    actEditarShortcut.oShortcut.iconResId = iResourceId;
                    // Clears any stored custom image path along with setting the new resource, so
                    // the chosen resource is not paired with an earlier image.
                    actEditarShortcut.oShortcut.customIconPath = "";
                    updateIconAndLabel();
                }
            }
        } else if (requestCode == 2) {
            if ((resultCode == Activity.RESULT_OK) && data != null) {
                // -2 is the fallback when the colour extra is missing. In that case the stored
                // colour is left as it was.
                int iColor = data.getIntExtra(ClientUtilStrings.colorColumn, -2);
                String sColorName = data.getStringExtra("sColor");
                if (iColor != -2) {
                    // Display the new icon on this button
                    actEditarShortcut.oShortcut.iconColor = iColor;
                    updateIconAndLabel();
                }
            }
        } else if (requestCode == 3) {
            if ((resultCode == Activity.RESULT_OK) && data != null) {
                int iColor = data.getIntExtra(ClientUtilStrings.colorColumn, -2);
                String sColorName = data.getStringExtra("sColor");
                if (iColor != -2) {
                    // Display the new icon on this button
                    actEditarShortcut.oShortcut.backgroundColor = iColor;
                    updateIconAndLabel();
                }
            }
        }
        else if (requestCode == 4) {
            // Copies the chosen image into the app's external "Shortcuts" folder as
            // Shortcut<id>.img, PNG-encoded. It decodes twice: first bounds only, then with a
            // sample size computed against twice the screen width (for example, 1080 px gives 2160
            // × 2160).
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                // Cleared before the copy starts, so any failure leaves no path pointing at a
                // partial or old file.
                actEditarShortcut.oShortcut.customIconPath = "";
                File fileicon = new File(getContext().getExternalFilesDir("Shortcuts"), "Shortcut" + actEditarShortcut.oShortcut.shortcutId + ".img");

                ParcelFileDescriptor parcelFileDescriptor = null;
                FileOutputStream fileOutputStream = null;
                try {
                    parcelFileDescriptor = getContext().getContentResolver().openFileDescriptor(uri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

                    // First decode with inJustDecodeBounds=true to check dimensions and set Sample Size
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                    final int screenWidth = SoundProfileHelper.getScreenWidth(getContext());
                    final int targetWidth = screenWidth * 2;
                    final int targetHeight = screenWidth * 2;
                    options.inSampleSize = BitmapUtils.calculateInSampleSize(options, targetWidth, targetHeight);
                    options.inDensity = 72;
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

                    parcelFileDescriptor.close();

                    // Open a stream to write to the file
                    fileOutputStream = new FileOutputStream(fileicon);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.close();
                    bitmap.recycle();
                    // The path is recorded only after the bitmap has been written and the stream
                    // closed.
                    actEditarShortcut.oShortcut.customIconPath = fileicon.getAbsolutePath();
                } catch (Exception e) {
                    SoundProfileHelper.showLongToast(getContext(), e.toString());
                    actEditarShortcut.oShortcut.customIconPath = "";
                } finally {
                    // Closes the stream if an exception skipped the normal close; errors from this
                    // close are ignored.
                    try { if (fileOutputStream != null) fileOutputStream.close(); } catch (Exception e2) {}
                }

                // The preview is redrawn and the padding dialog is opened whether or not the copy
                // succeeded, pre-filled with the current iconScale.
                updateIconAndLabel();
                showPaddingDialog(getString(R.string.padding), 2, "Padding", String.valueOf(actEditarShortcut.oShortcut.iconScale));
            }
        }
    }

    /**
     * Reads the two optional string arguments. Without arguments, both fields stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1Value = getArguments().getString(ARG_PARAM1);
            param2Value = getArguments().getString(ARG_PARAM2);
        }
    }

    // Clase: IconArrayAdapter
    private abstract static class IconArrayAdapter extends ArrayAdapter {
        public final List items;
        /**
         * Built once per adapter and returned from getFilter, so the default ArrayAdapter
         * filtering never runs.
         */
        public final Filter filter;

        public IconArrayAdapter(Context context, int resource, int textViewResourceId, List items) {
            super(context, resource, textViewResourceId, items);
            this.items = items;

            // Filter to prevent filtering (since the list is generated at runtime)
            filter = new Filter() {
                // One empty result object is shared across calls. publishResults does nothing, so
                // the adapter's contents never change through filtering.
                public final FilterResults results = new FilterResults();

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Return a default FilterResults instance, none filtering done
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                }
            };
        }

        @Override
        public Filter getFilter() {
            return filter;
        }
    }
}
