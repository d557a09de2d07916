/*
 * Reads the sound profiles from the tbPerfiles table, ordered by iOrden, into the profiles array.
 * It then shows one radio button per profile and tags each button with its SoundProfile object.
 * onCreate has to find the views and apply the intent texts before it calls loadProfiles and then
 * fillProfileOptions, because fillProfileOptions reads the array that loadProfiles fills. When Ok
 * is pressed, the id of the checked profile is returned as the activity's result code.
 * profileClickListener and okClickListener both write selectedProfile.
 */
package orion.soft;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

//------------------------------------------------------------------------------
// Form to select a sound profile
//------------------------------------------------------------------------------
public class clsSeleccionarUnPerfil extends Activity {
    //
    //------------------------------------------------------------------------------
    // Global variables
    //------------------------------------------------------------------------------
    //
    // Configuration values
    public Preferences config;
    //
    public TextView messageView;
    //
    public Button okButton;
    public Button cancelButton;
    //
    public RadioGroup profileGroup;
    //
    // Get profiles from database
    public SoundProfile[] profiles = null;
    //
    // Selected profile
    public SoundProfile selectedProfile = null;
    //

    //
    //-------------------------------------------------------------------------------
    //
    // Get sound profiles saved from DB
    //
    //-------------------------------------------------------------------------------
    private void loadProfiles() {
        //
        profiles = new SoundProfile[0];
        //
        WidgetDatabase WidgetDatabase = new WidgetDatabase(this);
        //
        Cursor cursor = WidgetDatabase.query("SELECT * FROM tbPerfiles ORDER BY iOrden");
        // A null cursor means the query failed. The error text comes from the database helper, and
        // profiles stays the empty array set above.
        if (cursor == null) {
            showError(WidgetDatabase.getErrorMessage());
            WidgetDatabase.closeDatabase();
            return;
        }
        //
        if (cursor.getCount() == 0) {
            // With an empty table this toast appears, and then fillProfileOptions sees the
            // zero-length array and shows the same message again as a dialog.
            showToast(getString(R.string.NoHayPerfilesDefinidos));
            cursor.close();
            WidgetDatabase.closeDatabase();
            return;
        }
        //
        profiles = new SoundProfile[cursor.getCount()];
        //
        cursor.moveToFirst();
        //
        SoundProfile profile;
        //
        int profileCounter = 0;
        //
        do {
            //
            profile = new SoundProfile();
            // Each row becomes one SoundProfile at the index given by profileCounter, so the array
            // length equals the cursor count. loadFailed becomes false only if both reads succeed:
            // getColumnIndexOrThrow throws when a column is missing, and parseInt throws on a
            // non-numeric id.
            try {
                profile.profileId = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("iPerfil")));
                profile.profileName = cursor.getString(cursor.getColumnIndexOrThrow("sNombre"));
                profile.loadFailed = false;
            } catch (Exception e) {
                // The partly filled profile is still stored. " (errors)" is appended to whatever
                // name it holds at this point, so the list keeps one entry per row.
                showError(e.toString());
                //
                // mark with error
                profile.profileName += " (errors)";
            }
            //
            profiles[profileCounter] = profile;
            //
            profileCounter++;
        }
        while (cursor.moveToNext());
        //
        cursor.close();
        WidgetDatabase.closeDatabase();
    }
    //
    //-------------------------------------------------------------------------------
    //
    // Get the radio group with the profiles of an activity
    //
    //-------------------------------------------------------------------------------
    public static RadioGroup getProfileGroup(clsSeleccionarUnPerfil activity) {
        // okClickListener reaches the radio group through this accessor.
        return activity.profileGroup;
    }
    //
    //-------------------------------------------------------------------------------
    //
    // Show an error message
    //
    //-------------------------------------------------------------------------------
    public void showError(String errorMessage) {
        // Builds a modal alert whose single OK button does nothing beyond closing it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        //
        // set dialog message
        alertDialogBuilder.setMessage(errorMessage);
        alertDialogBuilder.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        //
        // create alert dialog
        AlertDialog alertDialogAndroid = alertDialogBuilder.create();
        //
        // show it
        alertDialogAndroid.show();
    }
    //
    //-------------------------------------------------------------------------------
    //
    // Load profile list in the view
    //
    //-------------------------------------------------------------------------------
    public void fillProfileOptions() {
        //
        // clear all
        profileGroup.removeAllViews();
        //
        if (profiles == null || profiles.length == 0) {
            // The group has already been cleared above, so calling this again never duplicates
            // buttons. With no profiles the group stays empty.
            showError(getString(R.string.NoHayPerfilesDefinidos));
            return;
        }
        //
        RadioButton radioButton;
        //
        SoundProfile profile;
        //
        // Add radio button items from array
        for (int i = 0; i < profiles.length; i++) {
            //
            profile = profiles[i];
            //
            radioButton = new RadioButton(this);
            //
            radioButton.setText(profile.profileName);
            //
            // Associate object with widget
            radioButton.setTag(profile);
            //
            radioButton.setOnClickListener(profileClickListener);
            //
            radioButton.setChecked(false);
            //
            profileGroup.addView(radioButton);
        }
    }
    //
    //-------------------------------------------------------------------------------
    //
    // Ok button pressed: return the selected profile
    //
    //-------------------------------------------------------------------------------
    public View.OnClickListener okClickListener = new View.OnClickListener() {
        // Event triggered when click on Ok button
        @Override
        public void onClick(View view) {
            // getCheckedRadioButtonId returns -1 when nothing is checked. findViewById(-1) then
            // yields null, getTag throws, and the catch clears selectedProfile, so the result
            // stays the one set in onCreate.
            try {
                // The profile id itself becomes the result code, with no data intent. For example,
                // profile id 3 reaches the caller as resultCode 3. An id of 0 or -1 coincides with
                // RESULT_CANCELED or RESULT_OK.
                int radioId = getProfileGroup(clsSeleccionarUnPerfil.this).getCheckedRadioButtonId();
                //
                RadioButton radioButton = getProfileGroup(clsSeleccionarUnPerfil.this).findViewById(radioId);
                //
                // selectedProfile contains the selected profile
                selectedProfile = (SoundProfile) radioButton.getTag();
                //
                setResult(selectedProfile.profileId);
            } catch (Exception e) {
                //
                // No profile selected
                selectedProfile = null;
            }
            // An exception from finish is shown as an error dialog instead of propagating out of
            // the click handler.
            try {
                finish();
            } catch (Exception e) {
                showError(e.toString());
            }
        }
    };
    //
    //-------------------------------------------------------------------------------
    //
    // Cancel button pressed
    //
    //-------------------------------------------------------------------------------
    public View.OnClickListener cancelClickListener = new View.OnClickListener() {
        // Event triggered when click on Cancel button
        @Override
        public void onClick(View view) {
            // Cancel reports RESULT_OK, the same value onCreate sets. The caller can tell a choice
            // apart only because a chosen profile's id replaces this code.
            setResult(RESULT_OK);
            //
            finish();
        }
    };
    //
    //-------------------------------------------------------------------------------
    //
    //
    //
    //-------------------------------------------------------------------------------
    void reset() {
    }
    //
    //-------------------------------------------------------------------------------
    //
    // Show a toast message, text is a String
    //
    //-------------------------------------------------------------------------------
    public void showToast(String missatge) {
        // A plain long toast, not centered.
        Toast.makeText(getApplicationContext(), missatge, Toast.LENGTH_LONG).show();
    }
    //
    //-------------------------------------------------------------------------------
    //
    // A profile was clicked: remember it as the selected one
    //
    //-------------------------------------------------------------------------------
    public View.OnClickListener profileClickListener = new View.OnClickListener() {
        // Event triggered when click on a profile
        @Override
        public void onClick(View view) {
            //
            selectedProfile = (SoundProfile) view.getTag();
        }
    };

    //
    //-------------------------------------------------------------------------------
    //
    // Activity is created
    //
    //-------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, otherwise Android throws when the
        // window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleccionar_un_perfil);
        //
        setResult(RESULT_OK);
        //
        setTitle(getString(R.string.SeleccionarUnPerfil));
        //
        // Load configuration
        config = clsServicio.getPreferences(this);
        //
        // Find objects in layout
        messageView = findViewById(R.id.tvTexto);
        // Limits the message width to two thirds of the configured screen width. Multiplying
        // before dividing keeps integer precision; for example, 1080 * 2 / 3 = 720 pixels.
        messageView.setMaxWidth (config.screenWidth*2/3);
        //
        profileGroup = findViewById(R.id.rgProfiles);
        okButton = findViewById(R.id.btnAceptar);
        cancelButton = findViewById(R.id.btnCancelarPerfil);
        //
        okButton.setOnClickListener(okClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
        //
        // Read the texts passed in the intent
        Intent intent = getIntent();
        // Extras are optional. Without them, the texts defined in the layout stay unchanged.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            //
            try {
                String text;
                // from intent
                text = bundle.getString("sTexto");
                // sTexto has no default, so a missing key gives null and the message view shows
                // empty text.
                messageView.setText(text);
                //
                text = bundle.getString("Ok", okButton.getText().toString());
                // The Ok and Cancelar keys fall back to the button's current layout text when
                // absent.
                okButton.setText(text);
                //
                text = bundle.getString("Cancelar", cancelButton.getText().toString());
                cancelButton.setText(text);
                //
            } catch (Exception e) {
                // Any failure while reading the extras only produces a toast. Profiles are still
                // loaded afterwards.
                showToast(e.toString());
            }
        }
        //
        loadProfiles();
        // Fill options in View
        fillProfileOptions();
        //
        reset();
    }
}
