/*
 * Edits one schedule entry: a time from the TimePicker and a profile from a spinner. On save it
 * returns these to the caller as extras "iDia", "iHora", "iMinuto" and "iPerfil" with RESULT_OK.
 * onCreate first sets the picker to the current time and builds the profile list. It then
 * overwrites the picker with the intent's values and preselects the profile whose id was passed.
 * The day is read from the intent and sent back unchanged.
 */
package orion.soft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class actPlanificadorAnadir extends Activity {

    public TextView titleText;
    public ImageView iconView;
    public Button saveButton;
    public TimePicker timePicker;
    public Spinner profileSpinner;
    /**
     * profileNames and profiles are parallel arrays filled in the same loop, so index i in one
     * matches index i in the other. The spinner shows the names, and save reads the profile at the
     * same position.
     */
    public String profileNames[];
    public SoundProfile profiles[];
    public Preferences profileStore = null;

    public int day, hour, minute;
    public int profileId;

    public AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.1f);
    public FileLogger logger;

    private void setupSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, profileNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        profileSpinner.setAdapter(adapter);
        profileSpinner.setOnItemSelectedListener(spinnerListener);
    }

    public AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> spinner,
                                   View lista, int posicion, long id) {
            TextView selectedItem = (TextView) spinner.getChildAt(0);
        }

        public void onNothingSelected(AdapterView<?> lista) {
        }
    };


    public View.OnClickListener saveClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Clearing focus first commits any value still being typed into the picker's fields
            // before hour and minute are read.
            timePicker.clearFocus();
            hour = timePicker.getCurrentHour();
            minute = timePicker.getCurrentMinute();
            // For an ArrayAdapter the item id equals the position, so the id indexes profiles
            // directly.
            SoundProfile selectedProfile = profiles[(int) profileSpinner.getSelectedItemId()];
            profileId = selectedProfile.profileId;

            Intent oIntent = new Intent();
            oIntent.putExtra("iDia", day);
            oIntent.putExtra("iHora", hour);
            oIntent.putExtra("iMinuto", minute);
            oIntent.putExtra("iPerfil", profileId);

            setResult(RESULT_OK, oIntent);
            finish();
        }
    };

    /**
     * Works in two passes over actMenuInicio.profiles: first count the profiles not marked
     * overLimit, then fill arrays of exactly that size, keeping the original order. For example, 5
     * profiles with 2 over the limit give arrays of length 3.
     */
    private void loadProfiles() {
        int profileCount = 0;
        for (SoundProfile profile : actMenuInicio.profiles)
            if (! profile.overLimit) profileCount++;
        profiles = new SoundProfile[profileCount];
        profileNames = new String[profileCount];

        int pos = 0;
        for (SoundProfile profile : actMenuInicio.profiles) {
            if (profile.overLimit) continue;
            profiles[pos] = profile;
            profileNames[pos] = profile.profileName;
            pos++;
        }
    }

    /**
     * The first profile with a matching id is selected. With no match, such as the default -1, the
     * spinner stays on its first item.
     */
    void selectProfile(int profileId) {
        for (int i = 0; i < profiles.length; i++) {
            if (profiles[i].profileId == profileId) {
                profileSpinner.setSelection(i, true);
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set at once so that back or any early exit reports cancelled; only save sets RESULT_OK.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_schedule_add);
        profileStore = clsServicio.getPreferences(this);
        logger = new FileLogger(this, "actPlanificadorAnadir.txt");
        logger.writeNewLine();

        titleText = findViewById(R.id.title_text);
        iconView = findViewById(R.id.icon_image);
        saveButton = findViewById(R.id.action_save);
        timePicker = findViewById(R.id.time_picker);
        profileSpinner = findViewById(R.id.profile_choose);

        saveButton.setOnClickListener(saveClickListener);
        iconView.setColorFilter(getResources().getColor(android.R.color.white));

        timePicker.setIs24HourView(DateFormat.is24HourFormat(getApplicationContext()));
        timePicker.setAddStatesFromChildren(true);
        // The current time goes in first so that a null intent still leaves a sensible time shown.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        loadProfiles();
        setupSpinner();

        Intent oIntent = getIntent();
        if (oIntent == null) {
            logger.writeLine("oIntent == null");
            return;
        } else {
            // Missing extras default to 0, and to -1 for the profile. A non-null intent without
            // time extras therefore resets the picker to 00:00.
            day = oIntent.getIntExtra("iDia", 0);
            hour = oIntent.getIntExtra("iHora", 0);
            minute = oIntent.getIntExtra("iMinuto", 0);
            profileId = oIntent.getIntExtra("iPerfil", -1);
            logger.writeLine("iHora=" + hour + ", iMinuto=" + minute + ", iPerfil= " + profileId);
            String sModo = oIntent.getStringExtra("sModo");

            // Any mode other than "Editar", including null, gets the add title.
            if ("Anadir".equals(sModo)) {
                this.titleText.setText(R.string.title_add_alarm);
            } else if ("Editar".equals(sModo)) {
                this.titleText.setText(R.string.title_edit_alarm);
            } else
                this.titleText.setText(R.string.title_add_alarm);
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);

            selectProfile(profileId);
        }
    }
}
