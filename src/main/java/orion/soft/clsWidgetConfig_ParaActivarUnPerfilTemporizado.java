/*
 * Configures a home-screen widget by storing, in one tbWidgets row per widget id, a profile to
 * activate, a duration, a follow-up profile, a name, an icon and a size. onCreate loads the
 * profile lists, fills both spinners, wires the listeners and paints theme colors. When the widget
 * id comes in the extras, onCreate copies any stored row for it into the form through
 * loadExistingWidget. Saving runs saveData, which validates the fields, writes the icon as a PNG
 * and replaces the row; saveAndFinish then redraws the widget and returns RESULT_OK. Steps share
 * state through fields, chiefly iconPath, widgetId and the size kept as the tag of dpiLayout.
 */
package orion.soft;

import encoded.strings.FileModes;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.ParcelFileDescriptor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.JIU.NawlM;
import androidx.navigation.fragment.sME.cyTrWPy;

import com.google.android.material.bottomsheet.texts.WLRnaD;
import com.google.api.client.auth.openidconnect.Qkuv.fGkKvRlbBPQg;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.client.utils.strings.ClientUtilStrings;

public class clsWidgetConfig_ParaActivarUnPerfilTemporizado extends Activity {

    public Spinner        profileSpinner;
    public Spinner        posteriorProfileSpinner;
    public TimePicker     timePicker;

    public TextView       timeLabel;
    public EditText       nameEdit;
    public CheckBox       automaticNameCheckBox;
    public CheckBox       automaticIconCheckBox;
    public Button         buildNameButton;
    public Button         pickImageButton;
    public LinearLayout   dpiLayout;
    public Button         dpiButton;
    public ImageView      iconImage;

    public TextView       previewText;
    public Gallery        iconGallery;
    public Button         saveButton;
    public Button         cancelButton;

    // Variables de clase
    public SoundProfile[] profiles;
    /**
     * Parallel to profiles: entry i is the label shown at spinner position i, so one spinner
     * position indexes both arrays; the last slot holds the synthetic entry whose id is
     * Integer.MIN_VALUE.
     */
    public String[]       profileNames;
    /**
     * Same layout as profiles except that the synthetic entry, id -2147483647, sits at index 0
     * ahead of the real profiles.
     */
    public SoundProfile[] posteriorProfiles;
    public String[]       posteriorProfileNames;
    /**
     * Stays true until ScrollResetTimer finishes, so selections the gallery reports while the
     * layout settles do not replace the icon or iconPath.
     */
    public boolean        ignoreGallerySelection = true;
    /**
     * Host widget id, or the value of the iWidgetEditar extra; it keys the tbWidgets row and names
     * the Widget<id>.png icon file.
     */
    public int            widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Icon source: empty for none, a short decimal string for an index into iconResIds, or a
     * longer absolute path to an image file; saveData turns either of the last two into the path
     * of a saved PNG.
     */
    public String         iconPath = "";
    /**
     * Filled by saveBitmapToFile with the exception text of a failed write, so saveData can report
     * it or detect a permission error.
     */
    public String         lastErrorMessage = "";
    /**
     * Supplies timesRun and the colors used by applyThemeColors and the spinner listeners; it is
     * set in onCreate before any of them run.
     */
    public Preferences    theme = null;
    /**
     * Written step by step with numbered markers, so the log shows how far onCreate, saveData and
     * saveAndFinish got.
     */
    public FileLogger     debugLog = null;

    /**
     * Fade from full to one-tenth opacity, started on each clicked button as feedback.
     */
    public AlphaAnimation clickAnimation = new AlphaAnimation(1.0f, 0.1f);
    /**
     * Converts dp to pixels, rounding to the nearest value: 45 dp at density 1.5 gives 67.5 + 0.5
     * = 68.0, which casts to 68.
     */
    private int dpToPixels(int dp) { return (int)(dp * getResources().getDisplayMetrics().density + 0.5); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Ignores the orientation sensor, so the screen stays in its natural orientation while the
        // form is open.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        // Si hay un idioma guardado, configurarlo
        String idiomaGuardado = PreferenceHelper.readString(this, "sIdioma", "");
        // The saved language is applied before super.onCreate and setContentView, so the layout
        // and every getString below resolve in that locale.
        if (idiomaGuardado.length() > 0) {
            Locale locale = new Locale(idiomaGuardado);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(
                    config, getBaseContext().getResources().getDisplayMetrics());
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_widget_config_para_activar_un_perfil_temporizado);

        // Preset to cancelled, so leaving by back, the cancel button or any early finish reports
        // no configuration and the host drops a newly placed widget; only saveAndFinish replaces
        // it with RESULT_OK.
        setResult(RESULT_CANCELED);

        // Establecer título personalizado
        setTitle(getString(R.string.app_name) + ClientUtilStrings.openParenSpace + getString(R.string.activar_un_perfil_temporizado) + ")");

        theme = clsServicio.getPreferences(this);

        // When timesRun is 0, the activity shows a toast and closes before any view or list is set
        // up.
        if (theme.timesRun==0) {
            showToast(getString(R.string.launcher_shortcuts_splash_screen));
            finish();
            return;
        }

        debugLog = new FileLogger(this, "Widget.txt");
        debugLog.writeNewLine();
        debugLog.writeLine("clsWidgetConfig.onCreate 1 clsWidgetConfig_ParaActivarUnPerfilTemporizado");
        profileSpinner = (Spinner) findViewById(R.id.lstProfiles);
        posteriorProfileSpinner = (Spinner) findViewById(R.id.lstProfiles2);
        timePicker = (TimePicker) findViewById(R.id.timePicker);
        timeLabel = (TextView) findViewById(R.id.lblAndThenLabel);
        saveButton = (Button) findViewById(R.id.btnOk);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        nameEdit = (EditText) findViewById(R.id.txtNombre);
        buildNameButton = (Button) findViewById(R.id.btnConstruirNombre);
        automaticNameCheckBox = (CheckBox) findViewById(R.id.chkAutomatico1);
        pickImageButton = (Button) findViewById(R.id.btnSeleccionarImagen);
        iconImage = (ImageView) findViewById(R.id.imgIcono);
        automaticIconCheckBox = (CheckBox) findViewById(R.id.chkAutomatico2);
        previewText = (TextView) findViewById(R.id.lblVistaPrevia);
        iconGallery = (Gallery) findViewById(R.id.galeria);
        dpiLayout = (LinearLayout) findViewById(R.id.dpiLayout);
        dpiButton = (Button) findViewById(2131296421);

        debugLog.writeLine("clsWidgetConfig.onCreate 2");
        // The picker serves as a duration in hours and minutes rather than a clock time; the
        // 24-hour view allows 0 to 23 hours, and the 0:00 start is rejected on save until it is
        // changed.
        timePicker.setIs24HourView(true);
        timePicker.setAddStatesFromChildren(true);
        timePicker.setCurrentHour(0);
        timePicker.setCurrentMinute(0);
        // The automatic name and icon boxes apply only to the Integer.MIN_VALUE entry, so they
        // start hidden and profileSelectedListener shows them when needed.
        automaticNameCheckBox.setVisibility(View.GONE);
        automaticIconCheckBox.setVisibility(View.GONE);

        debugLog.writeLine("clsWidgetConfig.onCreate 3");
        // Must run before fillSpinners and before any listener reads profiles or
        // posteriorProfiles.
        loadProfileLists();

        debugLog.writeLine("clsWidgetConfig.onCreate 4");
        saveButton.setOnClickListener(saveClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
        buildNameButton.setOnClickListener(buildNameClickListener);
        pickImageButton.setOnClickListener(pickImageClickListener);
        dpiLayout.setOnClickListener(dpiClickListener);
        profileSpinner.setOnItemSelectedListener(profileSelectedListener);
        automaticNameCheckBox.setOnCheckedChangeListener(nameAutoCheckListener);
        automaticIconCheckBox.setOnCheckedChangeListener(iconAutoCheckListener);
        posteriorProfileSpinner.setOnItemSelectedListener(posteriorSelectedListener);

        debugLog.writeLine("clsWidgetConfig.onCreate 5");
        // Gallery positions are the same numbers as indexes into iconResIds.
        iconGallery.setAdapter(new IconGalleryAdapter(this));

        // Establecer el listener para la galería
        iconGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View v, int position, long id) {
                // Stores the position as a decimal string, so position 12 becomes "12", which
                // saveData later parses back into an iconResIds index.
                if (!ignoreGallerySelection) {
                    iconImage.setImageResource(iconResIds[position]);
                    iconPath = "" + position;
                }
            }
            public void onNothingSelected(AdapterView parent) {}
        });

        // Establecer el listener para tipear en el nombre
        nameEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the typed name into the preview label on every edit.
                previewText.setText(nameEdit.getText().toString());
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        });

        // Rellenar los spinners
        debugLog.writeLine("clsWidgetConfig.onCreate 6");
        fillSpinners();

        debugLog.writeLine("clsWidgetConfig.onCreate 7");
        // Uses theme and the views found above, so it must come after both.
        applyThemeColors();

        debugLog.writeLine("clsWidgetConfig.onCreate 8");
        // Evitar que se abra el teclado
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        debugLog.writeLine("clsWidgetConfig.onCreate 9");
        // Tras un segundo, volver al principio del scrollview y habilitar la selección en la galería
        debugLog.writeLine("clsWidgetConfig.onCreate 10");
        // After one second, ScrollResetTimer scrolls back to the top, and only then can gallery
        // selections change the icon.
        new ScrollResetTimer(1000, 1000).start();

        debugLog.writeLine("clsWidgetConfig.onCreate 11");
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // With no extras there is no widget id to configure or edit, so the activity closes with
        // its cancelled result.
        if (extras == null) {
            showToast("INVALID_APPWIDGET_ID");
            finish();
            return;
        }

        debugLog.writeLine("clsWidgetConfig.onCreate 12");
        // The size starts as the default, stored as tag 0; saveData unboxes this tag, so it must
        // be set before any save, and loadExistingWidget may overwrite it.
        dpiButton.setText(getString(R.string.tamano) + ": " + getString(R.string.default_text));
        dpiLayout.setTag(0);


        debugLog.writeLine("clsWidgetConfig.onCreate 13");
        widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        // A host id goes to loadExistingWidget, which leaves the blank form in place when
        // tbWidgets has no row for that id yet.
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            loadExistingWidget();
            return;
        }

        debugLog.writeLine("clsWidgetConfig.onCreate 14");
        // Fallback for editing an existing widget; -1 means the extra is absent.
        widgetId = extras.getInt("iWidgetEditar", -1);
        if (widgetId != -1){
            loadExistingWidget();
            return;
        }

        // Reached only when neither extra gave an id, so the activity shows the invalid-id toast
        // and closes.
        debugLog.writeLine("clsWidgetConfig.onCreate 15");
        widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            showToast("INVALID_APPWIDGET_ID");
            finish();
            return;
        }

        debugLog.writeLine("clsWidgetConfig.onCreate fin");
    } // onCreate

    /**
     * Built-in icon drawables. Positions in this array are the values the gallery stores in
     * iconPath and saveData reads back, so reordering the entries changes which icon an existing
     * index string selects.
     */
    public int[] iconResIds = { 2131231202, 2131231171, 2131231168, 2131231169, 2131231170, 2131231143, 2131231097, 2131231098,
            2131231053, 2131231148, 2131231049, 2131231035, 2131231112, 2131231166, 2131231072, 2131231115, 2131231129,
            2131231073, 2131231153, 2131231162, 2131231159, 2131231071, 2131231106, 2131231173, 2131231046, 2131231047,
            2131231039, 2131231033, 2131231038, 2131231040, 2131231085, 2131231086, 2131231090, 2131231164, 2131231069,
            2131231150, 2131231095, 2131231124, 2131231102, 2131231107, 2131231108, 2131231109, 2131231110, 2131231131,
            2131231113, 2131231114, 2131231137, 2131231058, 2131231059, 2131231091, 2131231127, 2131231128, 2131231145,
            2131231176, 2131231157, 2131230858, 2131230832, 2131230845, 2131230842, 2131230846, 2131230831, 2131230836,
            2131231551, 2131231525, 2131231523, 2131231521, 2131231519, 2131231546, 2131231538, 2131231529, 2131231558,
            2131231560, 2131231540, 2131231548, 2131231554, 2131231553, 2131231544, 2131231564, 2131231562, 2131231527,
            2131231535, 2131231542, 2131231556, 2131231531, 2131231533, 2131231505, 2131231480, 2131231478, 2131231476,
            2131231474, 2131231501, 2131231493, 2131231484, 2131231511, 2131231513, 2131231495, 2131231503, 2131231507,
            2131231499, 2131231517, 2131231515, 2131231482, 2131231482, 2131231490, 2131231497, 2131231509, 2131231486,
            2131231488, 2131231271, 2131231254, 2131231252, 2131231250, 2131231248, 2131231267, 2131231260, 2131231258,
            2131231275, 2131231277, 2131231262, 2131231269, 2131231273, 2131231264, 2131231279, 2131231256, 2131231246,
            2131231009, 2131230993, 2131230991, 2131230989, 2131230987, 2131231005, 2131230999, 2131230997, 2131231013,
            2131231015, 2131231001, 2131231007, 2131231011, 2131231003, 2131231017, 2131230995, 2131230985, 2131231464,
            2131231448, 2131231446, 2131231444, 2131231442, 2131231460, 2131231454, 2131231452, 2131231468, 2131231470,
            2131231456, 2131231462, 2131231466, 2131231458, 2131231472, 2131231450, 2131231440 };

    /**
     * Tints the shown item with the theme text color, then shows the automatic name and icon boxes
     * only for the Integer.MIN_VALUE entry. For any other profile it hides and unchecks them;
     * unchecking also fires the check listeners, which re-enable the name field, both buttons and
     * the gallery.
     */
    public OnItemSelectedListener profileSelectedListener = new OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View v, int position, long id) {
                // Child 0 is the view that shows the current selection; it can be null before the
                // spinner has laid it out.
                TextView tv = (TextView) parent.getChildAt(0);
                if (tv != null) {
                    tv.setTextColor(theme.secondaryTextColor);
                }
                if (profiles[position].profileId==Integer.MIN_VALUE)
                {
                    automaticNameCheckBox.setVisibility(View.VISIBLE);
                    automaticIconCheckBox.setVisibility(View.VISIBLE);
                }
                else
                {
                    automaticNameCheckBox.setVisibility(View.GONE);
                    automaticIconCheckBox.setVisibility(View.GONE);
                    automaticNameCheckBox.setChecked(false);
                    automaticIconCheckBox.setChecked(false);
                }
            }
            public void onNothingSelected(AdapterView parent) {
                automaticNameCheckBox.setVisibility(View.GONE);
                automaticIconCheckBox.setVisibility(View.GONE);
            }
        };

        /**
         * Only recolors the displayed item; the choice itself is read when saving.
         */
        public OnItemSelectedListener posteriorSelectedListener = new OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View v, int position, long id) {
                TextView tv = (TextView) parent.getChildAt(0);
                if (tv != null) {
                    tv.setTextColor(theme.secondaryTextColor);
                }
            }
            public void onNothingSelected(AdapterView parent) {}
        };

        /**
         * Runs the whole validate, store and close sequence; if any check fails, the activity
         * stays open.
         */
        public View.OnClickListener saveClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(clickAnimation);
                saveAndFinish();
            }
        };

        /**
         * Closes with the RESULT_CANCELED set in onCreate.
         */
        public View.OnClickListener cancelClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(clickAnimation);
                finish();
            }
        };


        /**
         * Proposes a name from the chosen profile and the duration, applying the same profile and
         * time checks as saveData.
         */
        public View.OnClickListener buildNameClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(clickAnimation);
                // Compruebe que el usuario ha especificado un perfíl y una hora
                int pos = profileSpinner.getSelectedItemPosition();
                if (pos==AdapterView.INVALID_POSITION) {
                    showMessage(getString(R.string.msj_selecciona_un_perfil));
                    profileSpinner.requestFocus();
                    return;
                }
                SoundProfile profile = profiles[pos];
                String timeText = "";


                timePicker.clearFocus();
                int h = timePicker.getCurrentHour();
                int m = timePicker.getCurrentMinute();
                if (h==0 & m==0) {
                    showMessage(getString(R.string.msj_selecciona_una_hora));
                    timePicker.requestFocus();
                    return;
                }
                // Zero parts are left out: 1:30 gives "1h30m", 2:00 gives "2h" and 0:45 gives
                // "45m".
                if (h>0) {
                    timeText += h + "h";
                }

                if (m>0) {
                    timeText += m + "m";
                }
                // Generar un texto de relleno
                String text = profile.profileName + "\n(" + timeText + ")";
                // Mostrarlo
                nameEdit.setText(text);
            }
        };

    /**
     * Opens a chooser for any image content; the result arrives in onActivityResult under
     * ACTIVITY_RESULT_SELECCIONAR_FOTO.
     */
    public View.OnClickListener pickImageClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            v.startAnimation(clickAnimation);
            // lanzar el selector de imágenes de Android
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, ""), ACTIVITY_RESULT_SELECCIONAR_FOTO);
        }
    };

    /**
     * Offers 30 to 90 dpi or the default. Labels and values are parallel arrays, so choosing item
     * 2 shows "50 dpi" and stores 50 in the tag, while the last item stores 0 for the default.
     */
    public View.OnClickListener dpiClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            v.startAnimation(clickAnimation);
            // Preguntar por el tamaño que se quiere usar
            AlertDialog.Builder builder = new AlertDialog.Builder(clsWidgetConfig_ParaActivarUnPerfilTemporizado.this);
            builder.setTitle(getString(R.string.tamano));
            final String[] listItems = new String[] { "30 dpi", "40 dpi", "50 dpi", "60 dpi", "70 dpi", "80 dpi", "90 dpi", getString(R.string.default_text) };
            final int[] dpi = new int[] { 30, 40, 50, 60, 70, 80, 90, 0};
            builder.setSingleChoiceItems(listItems, -1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // Expects the first child of dpiLayout to be the size button.
                    Button btn = (Button)dpiLayout.getChildAt(0);
                    btn.setText(getString(R.string.tamano) + ": " + listItems[item]);
                    dpiLayout.setTag(dpi[item]);
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    };

        /**
         * Shows or hides the time picker, its label and the follow-up spinner together.
         */
        public OnCheckedChangeListener timerCheckListener = new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean checked) {
                if (checked) {
                    timePicker.setVisibility(View.VISIBLE);
                    timeLabel.setVisibility(View.VISIBLE);
                    posteriorProfileSpinner.setVisibility(View.VISIBLE);
                }
                else {
                    timePicker.setVisibility(View.GONE);
                    timeLabel.setVisibility(View.GONE);
                    posteriorProfileSpinner.setVisibility(View.GONE);
                }
            }
        };

        /**
         * With automatic naming on, typing and the build-name button are both disabled.
         */
        public OnCheckedChangeListener nameAutoCheckListener = new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean checked) {
                nameEdit.setEnabled(!checked);
                buildNameButton.setEnabled(!checked);
            }
        };

        /**
         * With the automatic icon on, the picker button is disabled and the gallery is disabled
         * and hidden; unchecking the box brings both back.
         */
        public OnCheckedChangeListener iconAutoCheckListener = new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean checked) {
                pickImageButton.setEnabled(!checked);
                iconGallery.setEnabled(!checked);
                if (checked) iconGallery.setVisibility(View.GONE);
                else iconGallery.setVisibility(View.VISIBLE);
            }
        };

    /**
     * Binds both spinners to the name arrays from loadProfileLists, so positions in each spinner
     * line up with profiles and posteriorProfiles.
     */
    private void fillSpinners() {
        // Programar el spinner de perfiles
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, profileNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        profileSpinner.setAdapter(adapter);

        // Programar el spinner de perfiles posteriores
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, posteriorProfileNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        posteriorProfileSpinner.setAdapter(adapter);
    }

    /**
     * Makes two passes over the loaded list: the first counts profiles that are not over the limit
     * to size the arrays, and the second copies them in order. With three such profiles, profiles
     * holds them at 0 to 2 and the Integer.MIN_VALUE entry at 3, while posteriorProfiles holds the
     * -2147483647 entry at 0 and the profiles at 1 to 3.
     */
    private void loadProfileLists() {
        // Cargar la lista de perfiles
        ArrayList<SoundProfile> list = SoundProfile.loadAllProfiles(this);
        // Extraer los datos
        int validProfiles = 0;
        for (SoundProfile profile : list) {
            if (!profile.overLimit) {
                validProfiles++;
            }
        }

        profiles = new SoundProfile[validProfiles + 1];
        profileNames = new String[validProfiles + 1];
        int index = 0;
        for (SoundProfile profile : list) {
            if (!profile.overLimit) {
                profiles[index] = profile;
                profileNames[index] = profile.profileName;
                index++;
            }
        }
        // Synthetic entry with no stored profile behind it; Integer.MIN_VALUE marks it for the
        // selection listener and for the automatic flags in saveData.
        SoundProfile special = new SoundProfile();
        special.profileId = Integer.MIN_VALUE;
        special.profileName = getString(R.string.el_proximo_perfil);
        profiles[index] = special;
        profileNames[index] = special.profileName;

        // Generar listas activación/desactivación
        posteriorProfiles = new SoundProfile[validProfiles + 1];
        posteriorProfileNames = new String[validProfiles + 1];
        special = new SoundProfile();
        // Integer.MIN_VALUE + 1, a different marker from the entry above, so the two synthetic
        // entries never share an id.
        special.profileId = -2147483647;
        special.profileName = getString(R.string.mantener_el_ultimo_perfil);
        posteriorProfiles[0] = special;
        posteriorProfileNames[0] = special.profileName;
        index = 1;
        for (SoundProfile profile : list) {
            if (!profile.overLimit) {
                posteriorProfiles[index] = profile;
                posteriorProfileNames[index] = profile.profileName;
                index++;
            }
        }
    }
    /**
     * Walks a view tree and sets the text color of text views, edit texts, check boxes, buttons
     * and radio buttons. Matching uses exact classes, so any subclass of these goes to the
     * ViewGroup branch instead.
     */
    void tintViewText(View vg, int textColor) {
        if (vg.getClass()==TextView.class || vg.getClass()==AppCompatTextView.class) {
            ((TextView)vg).setTextColor(textColor);
        }
        else if (vg.getClass()==EditText.class || vg.getClass()==AppCompatEditText.class) {
            ((EditText)vg).setTextColor(textColor);
        }
        else if (vg.getClass()== CheckBox.class || vg.getClass()==AppCompatCheckBox.class) {
            CheckBox ch = (CheckBox)vg;
            ch.setTextColor(textColor);
            // The single entry has an empty state set, which matches every state, so the box takes
            // textColor whether it is checked or not.
            ch.setButtonTintList(new ColorStateList(new int[][] { new int[0] }, new int[] { textColor } ));
        }
        else if (vg.getClass() == Button.class || vg.getClass()==AppCompatButton.class) {
            ((Button)vg).setTextColor(textColor);
        }
        else if (vg.getClass() == RadioButton.class || vg.getClass()==AppCompatRadioButton.class) {
            ((RadioButton)vg).setTextColor(textColor);
        }
        else {
            // A view that is not a ViewGroup fails the cast, stays null and is left unchanged; a
            // group is recursed child by child.
            ViewGroup vg2 = null;
            try {
                vg2 = (ViewGroup) vg;
            }
            catch (Exception ex) {}

            if (vg2 != null) {
                for (int i = 0; i < vg2.getChildCount(); i++) {
                    tintViewText(vg2.getChildAt(i), textColor);
                }
            }
        }
    }
    /**
     * Checks the form in order (profile, duration, follow-up profile, name, size, icon) and
     * returns false at the first failure after showing a message and focusing the field. When all
     * checks pass, it writes the icon PNG and replaces the tbWidgets row for widgetId; true means
     * the row was inserted.
     */
    private boolean saveData() {

        debugLog.writeLine("GuardarDatos 1");
        // Validar e recopilar elmento 1
        int selectedPos = profileSpinner.getSelectedItemPosition();

        if (selectedPos==AdapterView.INVALID_POSITION) {
            debugLog.writeLine(getString(R.string.msj_selecciona_un_perfil));
            showMessage(getString(R.string.msj_selecciona_un_perfil));
            profileSpinner.requestFocus();
            return false;
        }
        SoundProfile profile = profiles[selectedPos];

        // Validar e recopilar elmento 2
        debugLog.writeLine("GuardarDatos 2");
        // Clearing focus commits a value still being typed into the picker before it is read.
        timePicker.clearFocus();
        int h = timePicker.getCurrentHour();
        int m = timePicker.getCurrentMinute();
        if (h==0 & m==0){
            showMessage(getString(R.string.msj_selecciona_una_hora));
            timePicker.requestFocus();
            return false;
        }

        // Validar e recopilar elmento 3
        selectedPos = posteriorProfileSpinner.getSelectedItemPosition();
        if (selectedPos==AdapterView.INVALID_POSITION) {
            showMessage(getString(R.string.msj_selecciona_un_perfil));
            posteriorProfileSpinner.requestFocus();
            return false;
        }
        SoundProfile posteriorProfile = posteriorProfiles[selectedPos];
        // Compares the chosen objects; both arrays hold the same SoundProfile instances from
        // loadProfileLists, so picking the same real profile twice is caught.
        if (profile==posteriorProfile) {
            showMessage(getString(R.string.el_perfil_posterior_y_el_actual_deben_de_ser_diferentes));
            posteriorProfileSpinner.requestFocus();
            return false;
        }

        // Validar y recopilar elmento 4
        debugLog.writeLine("GuardarDatos 3");
        // Trims the name in the field itself, so the stored and displayed text match; an empty
        // name with automatic naming on gets a fixed placeholder constant.
        nameEdit.setText(nameEdit.getText().toString().trim());
        if (nameEdit.getText().toString().length()==0 && automaticNameCheckBox.isChecked())
        {
            nameEdit.setText(WLRnaD.YLIjxxwB);
        }

        // Validar y recopilar elmento 4
        debugLog.writeLine("GuardarDatos 4");
        // The tag holds the dpi chosen in the size dialog, 0 for the default; it is stored as
        // iTamano.
        int dpi = (Integer)dpiLayout.getTag();
        dpToPixels(dpi);

        // Validar y recopilar elmento 5 es un icono propio
        debugLog.writeLine("GuardarDatos 5");
        // An empty path becomes "0", the first built-in icon. More than ten characters means a
        // file path from the picker or a stored row; one to three characters means an iconResIds
        // index.
        if (iconPath.length()==0) iconPath = "0";
        if (iconPath.length()>10) {
            // Starts at sample size 1 and lets decodeBitmapSafely shrink the image on failure.
            Bitmap bitmap = decodeBitmapSafely(iconPath, 1);
            if (bitmap==null) {
                debugLog.writeLine("5.1 Not enough memory '" + iconPath + "'");
                showMessage(getString(R.string.not_enough_memory) + "\n'" + iconPath + "'");
                iconImage.setImageResource(R.drawable.noicon);
                iconPath = "";
                return false;
            }
            // Escalar y cortar el mapa de bits
            bitmap = SoundProfileHelper.cropAndScale(300, 300, bitmap);

            // Cropping to 300 by 300 can fail; the reason is read from
            // SoundProfileHelper.lastError.
            if (bitmap == null) {
                debugLog.writeLine("Error cropping icon:\n" + SoundProfileHelper.lastError);
                showMessage("Error cropping icon:\n" + SoundProfileHelper.lastError);
                return false;
            }
            // Grabar el archivo
            String filename = "Widget" + widgetId + ".png";
            // Both icon sources end up in the same per-widget file, Widget<id>.png in the app's
            // Widgets folder on external storage, which each save overwrites.
            File file = new File(getExternalFilesDir("Widgets"), filename);
            if (!saveBitmapToFile(file, bitmap)) {
                debugLog.writeLine("SalvarBitmap():\n" + lastErrorMessage);
                // A permission failure requests storage access instead of showing the raw error;
                // the user can then save again.
                if (lastErrorMessage.contains("Permission denied"))
                {
                    PermissionHelper.requestWriteStoragePermission(this);
                }
                else
                {
                    showMessage("SalvarBitmap():\n" + lastErrorMessage);
                }
                return false;
            }
            // iconPath now points at the saved PNG, which is the value the row stores.
            this.iconPath = file.getAbsolutePath();
        } // Custom icon
        else if (iconPath.length()>0 && iconPath.length()<=3)
        {
            // The index comes from the gallery, so it lies within iconResIds.
            int iconIndex = Integer.parseInt(iconPath);
            int iconResource = iconResIds[iconIndex];
            Drawable drawable = getResources().getDrawable(iconResource);
            // The drawable is drawn to a bitmap at its own intrinsic size, not cropped.
            Bitmap bitmap = BitmapUtils.drawableToBitmapIntrinsic(drawable);
            if (bitmap==null) {
                debugLog.writeLine("5.2 '" + iconPath + "'");
                showMessage(getString(R.string.not_enough_memory) + "\n'" + iconPath + "'");
                iconImage.setImageResource(R.drawable.noicon);
                iconPath = "";
                return false;
            }
            // Grabar el archivo
            String filename = "Widget" + widgetId + ".png";
            File file = new File(getExternalFilesDir("Widgets"), filename);
            if (!saveBitmapToFile(file, bitmap)) {
                debugLog.writeLine("SalvarBitmap():\n" + lastErrorMessage);
                if (lastErrorMessage.contains("Permission denied"))
                {
                    PermissionHelper.requestWriteStoragePermission(this);
                }
                else
                {
                    showMessage("SalvarBitmap():\n" + lastErrorMessage);
                }
                return false;
            }
            this.iconPath = file.getAbsolutePath();
        } // Built in icon


        // Generar el nuevo elemento temporizado
        debugLog.writeLine("GuardarDatos 6");
        String sNombre = nameEdit.getText().toString();
        boolean bNombreAutomatico = false;
        boolean bIconoAutomatico = false;
        // Automatic flags are stored only for the Integer.MIN_VALUE entry; for any real profile
        // both stay false whatever the boxes show.
        if (profile.profileId==Integer.MIN_VALUE) {
            bNombreAutomatico = automaticNameCheckBox.isChecked();
            bIconoAutomatico = automaticIconCheckBox.isChecked();
        }
        String sIcono = iconPath;

        int iPerfilParaActivar = profile.profileId;
        int iPerfilPosterior = posteriorProfile.profileId;
        // Duration in milliseconds: 1 h 30 m is 90 minutes, and 90 × 60000 = 5,400,000. The
        // largest picker value, 23:59, gives 86,340,000, which still fits in an int before
        // widening to long.
        long lMilisegundos = (h * 60 + m) * 60000;

        debugLog.writeLine("GuardarDatos 7");
        WidgetDatabase db = new WidgetDatabase(this);
        // Removes any earlier row for this widget so the insert replaces it; a failed delete only
        // shows a toast, and the insert still runs.
        if (!db.execSql("DELETE FROM tbWidgets WHERE iWidgetId=" + widgetId))
        {
            showToast(db.errorMessage);
        }
        int iTamaño = dpi;
        // Doubling single quotes keeps an apostrophe in the name inside the SQL string literal;
        // bActivarHastaAlarma is always written as 0.
        String insertSql = "INSERT INTO tbWidgets " +
                "       (iWidgetId,          sNombre,           bNombreAutomatico,         bIconoAutomatico,         sIcono,           iPerfilParaActivar,         iPerfilPosterior,         lMilisegundos,         bActivarHastaAlarma, iTamano) " +
                "VALUES (" + widgetId +
                ",  '" + sNombre.replace("'", "''") + "'" +
                ", " + (bNombreAutomatico?"1":"0") +
                ", " + (bIconoAutomatico?"1":"0") +
                ", '" + sIcono + "'" +
                ", " + iPerfilParaActivar +
                ", " + iPerfilPosterior +
                ", " + lMilisegundos +
                ", 0,                   " +
                iTamaño +
                ")";
        // A false result is turned into an exception, so one handler logs and shows the error,
        // closes the database and returns false.
        try {
            if (!db.execSql(insertSql)) throw new Exception(db.errorMessage); }
        catch (Exception e1) {
            debugLog.writeLine(db.errorMessage);
            showMessage(db.errorMessage);
            db.closeDatabase();
            return false;
        }

        debugLog.writeLine("GuardarDatos 8");
        db.closeDatabase();
        debugLog.writeLine("GuardarDatos fin");
        return true;
    }
    /**
     * The row is written first, and only then are the widget redrawn and the result set, so a
     * failed save leaves the activity open with the cancelled result.
     */
    private void saveAndFinish() {
        debugLog.writeLine("Salvar 1");
        if (!saveData()) {
            debugLog.writeLine("Salvar 1 false");
            return;
        }
        // Compilar la vista remota usando recursos de vistas compartidas (widget)
        debugLog.writeLine("Salvar 2");
        // Redraws this widget now that its row is stored.
        clsMiProveedorDeWidget.updateWidget(this, AppWidgetManager.getInstance(this), widgetId);
        // Quitar la actividad
        debugLog.writeLine("Salvar 3");
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // RESULT_OK with the widget id tells the host that configuration finished, so a newly
        // placed widget is kept.
        setResult(RESULT_OK, resultValue);
        debugLog.writeLine("Salvar fin");
        finish();
    }
    /**
     * Returns a shrink factor for an image, taking the smaller of the two rounded ratios so both
     * sides stay near or above the target. For 6000 by 4000 against 1000 by 1000 the ratios are 4
     * and 6, giving 4; for 4000 by 3000 against 2160 they are round(1.39) = 1 and round(1.85) = 2,
     * giving 1.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Cargar el tamaño real
        final int height = options.outHeight;
        final int width = options.outWidth;
        int s = 1;
        if (height > reqHeight || width > reqWidth) {
            // Calcular la relación de aspecto real
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Escoja el mínimo como factor de escala, reducirá la anchura y la altura
            s = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return s;
    }
    /**
     * Copies the picked image, downscaled, into one fixed file and shows a 96 by 96 crop as the
     * preview. Each pick overwrites that same file, and iconPath ends up as its path, or empty on
     * failure.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTIVITY_RESULT_SELECCIONAR_FOTO) {
            if(resultCode == RESULT_OK){
                Uri uri = data.getData();
                // Siempre se usa el mismo archivo para la imagen seleccionada
                File targetFile = new File(getExternalFilesDir(""), "WidgetImage.bor");
                ParcelFileDescriptor parcelFileDescriptor = null;
                try {

                    debugLog.writeLine("ACTIVITY_RESULT_SELECCIONAR_FOTO KKa");
                    parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, FileModes.openMode);
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    // Cargar y escalar el mapa de bits
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the dimensions, so the sample size is chosen
                    // before any pixels are loaded.
                    options.inJustDecodeBounds = true; // Queremos las medidas, no el mapa de bits
                    BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                    // Targets twice the screen width on both sides.
                    int reqSize = SoundProfileHelper.getScreenWidth(this) *2;
                    options.inSampleSize = calculateSampleSize(options, reqSize, reqSize);
                    options.inDensity = 72;
                    options.inJustDecodeBounds = false; // Cargar el mapa de bits
                    Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                    // Grabar el mapa de bits a un archivo
                    parcelFileDescriptor.close();
                    // The descriptor is closed before the write; if an exception occurs, the
                    // handler below closes it instead and clears iconPath.
                    try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    }
                    // The decoded copy is freed once written; the preview is decoded again from
                    // the file below.
                    bitmap.recycle();
                    debugLog.writeLine(fGkKvRlbBPQg.LHFvCM);
                    iconPath = targetFile.getAbsolutePath();
                } catch (Exception ex) {
                    try { if (parcelFileDescriptor != null) parcelFileDescriptor.close(); } catch (Exception closeEx) {}
                    debugLog.writeLine("ACTIVITY_RESULT_SELECCIONAR_FOTO KitaKat error: " + ex.toString());
                    showToast(ex.toString());
                    iconPath = "";
                }

                // The preview is built from the saved file rather than the bitmap above, so a
                // failed copy shows the no-icon image.
                if (iconPath.length()>0) {
                    Bitmap bitmap = decodeBitmapSafely(iconPath, 1);
                    if (bitmap==null) {
                        showMessage(getString(R.string.not_enough_memory) + "\n'" + iconPath + "'");
                        iconImage.setImageResource(R.drawable.noicon);
                        iconPath = "";
                    }
                    else {
                        Bitmap cropped = SoundProfileHelper.cropAndScale(96, 96, bitmap);
                        if (cropped == null) {
                            showMessage("Error cropping icon:\n" + SoundProfileHelper.lastError);
                        }
                        else {
                            iconImage.setImageBitmap(cropped);
                        }
                    }
                }
                else{
                    iconImage.setImageResource(R.drawable.noicon);
                }
            }

            // Arreglo del foco en el nombre
            nameEdit.setFocusable(false);
            // With the name field briefly not focusable, the scroll to the bottom is not pulled
            // back to it; its focus and click handling are then restored.
            ScrollView sv = (ScrollView)findViewById(R.id.scrollView1);
            sv.scrollTo(0, sv.getBottom() + 500);
            nameEdit.setFocusable(true);
            nameEdit.setFocusableInTouchMode(true);
            nameEdit.setClickable(true);
        }
    }

    /**
     * Decodes a file, retrying with the sample size raised by one whenever the decoder returns
     * null or runs out of memory. Sizes 1 through 21 are tried before it gives up with null; any
     * other exception shows its text and returns null at once.
     */
    Bitmap decodeBitmapSafely(String filename, int sampleSize)
    {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
            if (bitmap==null) {
                if (sampleSize>20) {
                    return null;
                }
                return decodeBitmapSafely(filename, sampleSize+1);
            }
            return bitmap;
        }
        catch (OutOfMemoryError ex) {
            if (sampleSize>20) {
                return null;
            }
            return decodeBitmapSafely(filename, sampleSize+1);
        }
        catch (Exception ex) {
            showMessage("BitmapFactory.decodeFile():\n" + ex.toString());
            return null;
        }
    }

    /**
     * Shows a modal message whose OK button only dismisses it; callers continue right after show,
     * since it does not block.
     */
    public void showMessage(String msg) {
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
        dlgAlert .setMessage(msg);
        dlgAlert .setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // No hacer nada; no hay necesidad de sobrecargarlo.
                    }
                });
        dlgAlert .create().show();
    }

     /**
      * One-shot timer: ticks are ignored, and onFinish runs once after startTime milliseconds.
      */
     public class ScrollResetTimer extends CountDownTimer
     { public ScrollResetTimer(long startTime, long interval) { super(startTime, interval); }
         public void onFinish() {
            debugLog.writeLine(NawlM.GkikgsxNJfHXiZ);
            ScrollView sv = (ScrollView) findViewById(R.id.scrollView1);

            // Making the name field unfocusable during the scroll keeps it from taking focus;
            // clearing ignoreGallerySelection afterwards lets later gallery picks change the icon.
            nameEdit.setFocusable(false);
            sv.scrollTo(0, 0);
            nameEdit.setFocusable(true);
            nameEdit.setFocusableInTouchMode(true);
            nameEdit.setClickable(true);

             ignoreGallerySelection = false;
            debugLog.writeLine("MyCount 2");
         }
        public void onTick(long millisUntilFinished) { }
     }

    /**
     * Supplies one 96 by 96 pixel image per entry of iconResIds, so a gallery position and its
     * icon index are the same number; every call builds a new ImageView.
     */
    public class IconGalleryAdapter extends BaseAdapter {
        public Context context;
        public IconGalleryAdapter(Context c) { context = c; }
        public int getCount() { return iconResIds.length; }
        public Object getItem(int position) { return position; }
        public long getItemId(int position) { return position; }
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(iconResIds[position]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(new Gallery.LayoutParams(96, 96));
            return imageView;
        }
    } // IconGalleryAdapter


    /**
     * Copies the tbWidgets row for widgetId into the form; with a null cursor or no row it
     * returns, and the defaults from onCreate stay.
     */
    void loadExistingWidget() {
        WidgetDatabase db = new WidgetDatabase(this);
        Cursor cursor = db.query("SELECT * FROM tbWidgets WHERE iWidgetId=" + widgetId);
        if (cursor==null) {
            db.closeDatabase();
            return;
        }
        if (cursor.getCount()==0) {
            cursor.close();
            db.closeDatabase();
            return;
        }

        cursor.moveToFirst();
        String sName = cursor.getString(cursor.getColumnIndexOrThrow("sNombre"));
        // Flags are read as text and parsed, so 1 is true and any other number false; a
        // non-numeric value throws.
        boolean bNombreAutomatico = Integer.parseInt(cursor.getString(
                cursor.getColumnIndexOrThrow("bNombreAutomatico"))) == 1;
        boolean bIconoAutomatico = Integer.parseInt(cursor.getString(
                cursor.getColumnIndexOrThrow("bIconoAutomatico"))) == 1;
        int iPerfilAEjecutar = Integer.parseInt(cursor.getString(
                cursor.getColumnIndexOrThrow("iPerfilParaActivar")));
        int iPerfilPosterior = Integer.parseInt(cursor.getString(
                cursor.getColumnIndexOrThrow("iPerfilPosterior")));
        // The name of the duration column comes from cyTrWPy.AXuk; the value is parsed as a long.
        long lMilisegundos = Long.parseLong(cursor.getString(
                cursor.getColumnIndexOrThrow(cyTrWPy.AXuk)));
        String sIcono = cursor.getString(cursor.getColumnIndexOrThrow("sIcono"));
        int iDefaultSize = cursor.getInt(cursor.getColumnIndexOrThrow("iTamano"));
        cursor.close();
        db.closeDatabase();

        // Cargar los elementos controlados por esta actividad (en esta instancia se han creado, pero vacíos)
        // ahora se rellenarán.
        nameEdit.setText(sName);
        automaticNameCheckBox.setChecked(bNombreAutomatico);
        automaticIconCheckBox.setChecked(bIconoAutomatico);
        selectProfile(iPerfilAEjecutar);
        selectPosteriorProfile(iPerfilPosterior);
        // Set de hora y minutos
        long 	seg = lMilisegundos / 1000;
        // Reverses saveData: 5,400,000 ms is 5400 s, giving 5400 / 3600 = 1 hour and (5400 % 3600)
        // / 60 = 30 minutes.
        int 	h =  (int) ((seg / 3600) );
        int 	m = (int) ((seg % 3600) / 60);
        timePicker.setCurrentHour(h);
        timePicker.setCurrentMinute(m);

        // Rellenar el elemento tres, El icono
        if (sIcono.length()>0) {
            // A stored path is decoded for the preview; a null result shows a toast and leaves the
            // image empty.
            Bitmap bitmap = decodeBitmapSafely(sIcono, 1);
            if (bitmap==null) {
                showToast("null");
            }
            iconImage.setImageBitmap(bitmap);
        }
        else {
            iconImage.setImageResource(R.drawable.noicon);
        }

        // Keeping the stored path means a later save takes the file branch of saveData and
        // rewrites Widget<id>.png from it.
        iconPath = sIcono;
        dpiLayout.setTag(iDefaultSize);
        Button btn = (Button)dpiLayout.getChildAt(0);

        // 0 is the default size; any other value is shown in dpi, matching the labels of the size
        // dialog.
        if (iDefaultSize==0) {
            btn.setText(getString(R.string.tamano) + ": " + getString(R.string.default_text));
        }
        else {
            btn.setText(getString(R.string.tamano) + ": " + iDefaultSize + " dpi");
        }

    } // LoadExistingWidget



    /**
     * Paints the header and section backgrounds, tints text across the header layout's tree, then
     * sets the four buttons' backgrounds and text colors by hand, since tintViewText changes only
     * text color.
     */
    void applyThemeColors() {//Colores del theme en la activity

        // Obtener las vistas
        LinearLayout layout1 = (LinearLayout)findViewById(R.id.headerLayout);
        LinearLayout layout2 = (LinearLayout)findViewById(R.id.linearLayout2);
        LinearLayout layout3 = (LinearLayout)findViewById(R.id.layoutSimple1);
        LinearLayout layout4 = (LinearLayout)findViewById(R.id.layoutSimple2);
        LinearLayout layout5 = (LinearLayout)findViewById(R.id.linearLayout5);
        LinearLayout layout6 = (LinearLayout)findViewById(R.id.linearLayout6);
        // Poner los colores de fondo
        layout1.setBackgroundColor(theme.backgroundColor);
        layout2.setBackgroundColor(theme.secondaryColor);
        layout3.setBackgroundColor(theme.secondaryColor);
        layout4.setBackgroundColor(theme.secondaryColor);
        layout5.setBackgroundColor(theme.secondaryColor);
        layout6.setBackgroundColor(theme.secondaryColor);

        // Cambiar el color del texto de los controles del layout
        tintViewText(layout1, theme.secondaryTextColor);

        // Pintar por separado los botones que son un poco raros...
        saveButton.setBackgroundColor(theme.secondaryColor);
        saveButton.setTextColor(theme.secondaryTextColor);
        cancelButton.setBackgroundColor(theme.secondaryColor);
        cancelButton.setTextColor(theme.secondaryTextColor);
        buildNameButton.setBackgroundColor(theme.primaryColor);
        buildNameButton.setTextColor(theme.primaryTextColor);
        pickImageButton.setBackgroundColor(theme.primaryColor);
        pickImageButton.setTextColor(theme.primaryTextColor);
    }

    /**
     * Shows a long toast through the application context.
     */
    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }


    /**
     * Writes the bitmap as PNG and closes the stream either way; on failure it returns false and
     * leaves the exception text in lastErrorMessage.
     */
    boolean saveBitmapToFile(File filename, Bitmap bitmap) {
        try {
            try (FileOutputStream fos = new FileOutputStream(filename)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            return true;

        } catch (Exception e) {
            lastErrorMessage = e.toString();
            return false;
        }
    }


    /**
     * Selects the first entry whose id matches, falling back to position 0 when none does;
     * profiles always contains at least the Integer.MIN_VALUE entry, so that fallback always
     * exists.
     */
    void selectProfile(int profileId) {
        int i;
        for (i = 0; i < profiles.length; i++) {
            if (profiles[i].profileId==profileId) {
                profileSpinner.setSelection(i, true);
                break;
            }
        }
        if (i==profiles.length && profiles.length>0) {
            profileSpinner.setSelection(0, true);
        }
    }

    /**
     * Same search over posteriorProfiles; the fallback, position 0, is the -2147483647 entry.
     */
    void selectPosteriorProfile(int profileId) {
        int i;
        for (i = 0; i < posteriorProfiles.length; i++) {
            if (posteriorProfiles[i].profileId==profileId) {
                posteriorProfileSpinner.setSelection(i, true);
                break;
            }
        }
        if (i==posteriorProfiles.length && posteriorProfiles.length>0) {
            posteriorProfileSpinner.setSelection(0, true);
        }
    }

    /**
     * Request code that links the picker launched by pickImageClickListener to its result in
     * onActivityResult.
     */
    private static final int ACTIVITY_RESULT_SELECCIONAR_FOTO = 1;

}
