/*
 * Configures a home-screen widget by collecting a profile to apply, a following profile, a display
 * name, an icon and a button size, then storing them as one row in tbWidgets keyed by the widget
 * id. onCreate builds the profile lists, wires the listeners and themes the views, then either
 * loads an existing row through loadWidget or stops if no id arrives. The shared iconPath and
 * widgetId fields carry state between the gallery, the image picker and saveData. Saving runs
 * saveData, redraws the widget and returns RESULT_OK with the id, which is the only path that
 * reports success.
 */
package orion.soft;

import app.resources.AppStrings;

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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import b0.sHC.QcznkhAJFwNv;

import com.google.api.client.auth.openidconnect.Qkuv.fGkKvRlbBPQg;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.conn.socket.resources.SocketStrings;
import org.apache.http.impl.pool.PDS.xudMFNRfrx;

import s0.JrD.GPhSQpQcNAHa;

/**
 * Activity opened by the widget host or with an "iWidgetEditar" extra; its result stays
 * RESULT_CANCELED unless saveAndFinish completes.
 */
public class clsWidgetConfig_ParaActivarUnPerfilHastaAlarma extends Activity {

    public Spinner spinnerProfile;
    public Spinner spinnerPosteriorProfile;
    public EditText editName;
    public CheckBox checkAutoName;
    public CheckBox checkAutoIcon;
    public TextView textPreview;
    public Gallery galleryIcons;
    public LinearLayout layoutDpi;
    public Button buttonDpiDefault;
    public Button buttonSave;
    public Button buttonCancel;
    public ImageView imageIcon;
    public Button buttonFillName;
    public Button buttonIconPick;
    public TextView labelTitle;

    /**
     * Parallel to profileNames, so a spinner position indexes both; the last entry is a sentinel
     * whose profileId is Integer.MIN_VALUE.
     */
    public SoundProfile[] profileItems;
    /**
     * Parallel to posteriorProfileNames; entry 0 is a sentinel with profileId -2147483647,
     * followed by the same profile objects used in profileItems.
     */
    public SoundProfile[] posteriorProfileItems;
    public String[] profileNames;
    public String[] posteriorProfileNames;
    /**
     * Starts true so selection events fired while the gallery is first populated do not overwrite
     * iconPath or the preview; MyCount clears it after one second.
     */
    public boolean galleryLocked = true;
    /**
     * Set in onCreate from the intent extras and used as the key of the tbWidgets row and in the
     * saved image file name.
     */
    public int widgetId = 0;
    /**
     * Holds one of three forms: empty, a one to three digit index into iconResIds chosen in the
     * gallery, or an absolute file path; saveData branches on its length.
     */
    public String iconPath = "";
    /**
     * Filled by saveBitmap with the exception text so saveData can check it for "Permission
     * denied".
     */
    public String lastError = "";
    /**
     * Loaded in onCreate and read by the listeners for colors and by the save listener for the
     * notification-access check, so no listener may fire before onCreate sets it.
     */
    public Preferences theme = null;
    public FileLogger logger = null;

    /**
     * Fades a clicked view from full opacity to 10 percent; shared by every button listener below.
     */
    public AlphaAnimation clickAnimation = new AlphaAnimation(1.0f, 0.1f);//controls button click animation

    // Drawable resources of the built-in widget icons, in gallery order
    public int[] iconResIds = new int[] {
            2131231202, 2131231171, 2131231168, 2131231169, 2131231170, 2131231143, 2131231097, 2131231098,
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
            2131231456, 2131231462, 2131231466, 2131231458, 2131231472, 2131231450, 2131231440
    };

    /**
     * Keeps the auto-name and auto-icon checkboxes visible only while the sentinel entry is chosen
     * in the first spinner.
     */
    public Spinner.OnItemSelectedListener profileSelectedListener = new Spinner.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Child 0 is the view showing the current selection; recoloring it here makes the
            // closed spinner text follow the theme.
            TextView tv = (TextView) parent.getChildAt(0);
            if(tv!=null) {
                tv.setTextColor(theme.secondaryTextColor);
            }

            // The MIN_VALUE sentinel is the only entry for which automatic name and icon are
            // offered; for a real profile the boxes are also unchecked, which through their
            // listeners re-enables the name field and icon controls.
            if(profileItems[position].profileId == Integer.MIN_VALUE) {
                checkAutoName.setVisibility(View.VISIBLE);
                checkAutoIcon.setVisibility(View.VISIBLE);
            } else {
                checkAutoName.setVisibility(View.GONE);
                checkAutoIcon.setVisibility(View.GONE);
                checkAutoName.setChecked(false);
                checkAutoIcon.setChecked(false);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            checkAutoName.setVisibility(View.GONE);
            checkAutoIcon.setVisibility(View.GONE);
        }
    };

    /**
     * Only recolors the shown selection of the second spinner; its value is read later by
     * saveData.
     */
    public Spinner.OnItemSelectedListener posteriorSelectedListener = new Spinner.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            TextView tv = (TextView) parent.getChildAt(0);
            if(tv!=null) {
                tv.setTextColor(theme.secondaryTextColor);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Saving is blocked while theme.activateUntilAlarmOreo is set and notification listener access
     * is off; the dialog only opens settings, so the user has to press save again after granting
     * it.
     */
    public Button.OnClickListener saveClickListener = new Button.OnClickListener() {

        @Override
        public void onClick(View v) {

            v.startAnimation(clickAnimation);

            if(theme.activateUntilAlarmOreo && !SoundProfileHelper.isNotificationListenerEnabled(clsWidgetConfig_ParaActivarUnPerfilHastaAlarma.this)) {
                showNotificationAccessDialog();
            } else {
                saveAndFinish();
            }
        }
    };

    public Button.OnClickListener cancelClickListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {

            v.startAnimation(clickAnimation);

            finish();
        }
    };

    /**
     * Fills the name field with the selected profile name followed by the automatic label in
     * parentheses, for example "Work (" + label + ")".
     */
    public Button.OnClickListener fillNameClickListener = new Button.OnClickListener() {

        @Override
        public void onClick(View v) {

            v.startAnimation(clickAnimation);

            int profileIndex = spinnerProfile.getSelectedItemPosition();
            // INVALID_POSITION means the spinner has no selection, which can happen when its
            // adapter is empty.
            if(profileIndex == AdapterView.INVALID_POSITION) {
                showError(getString(R.string.msg_selecciona_perfil));
                spinnerProfile.requestFocus();
            } else {
                String name = profileItems[profileIndex].profileName + " (" + getString(R.string.label_automatico) + ")";
                editName.setText(name);
            }
        }
    };

    /**
     * Opens a chooser for any image; the answer arrives in onActivityResult under
     * ACTIVITY_RESULT_SELECCIONAR_FOTO.
     */
    public Button.OnClickListener iconPickClickListener = new Button.OnClickListener() {

        @Override
        public void onClick(View v) {

            v.startAnimation(clickAnimation);

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, ""), ACTIVITY_RESULT_SELECCIONAR_FOTO);
        }
    };

    /**
     * Shows a single-choice list of button sizes and stores the chosen size as the tag of
     * layoutDpi, where saveData reads it.
     */
    public Button.OnClickListener dpiClickListener = new Button.OnClickListener() {

        @Override
        public void onClick(View v) {

            v.startAnimation(clickAnimation);

            AlertDialog.Builder builder = new AlertDialog.Builder(clsWidgetConfig_ParaActivarUnPerfilHastaAlarma.this);

            builder.setTitle(getString(R.string.label_tamano_botones));

            // Index-aligned with sizes below: picking item 2 shows label "50 dpi" and stores 50;
            // the last item stores 0, meaning no size.
            final String[] labels = {
                    "30 dpi",
                    "40 dpi",
                    "50 dpi",
                    "60 dpi",
                    "70 dpi",
                    "80 dpi",
                    QcznkhAJFwNv.SuCzCyiuIiowJ,
                    getString(R.string.label_ninguno)
            };

            final int[] sizes = {
                    30,
                    40,
                    50,
                    60,
                    70,
                    80,
                    90,
                    0
            };

            // Passing -1 as the checked item opens the list with nothing preselected, whatever
            // size is currently stored.
            builder.setSingleChoiceItems(labels, -1, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int item) {

                    Button btDpi = (Button) layoutDpi.getChildAt(0);
                    btDpi.setText(getString(R.string.label_tamano_botones) + ": " + labels[item]);

                    // The tag is boxed as an Integer, which saveData relies on when it casts
                    // getTag back.
                    layoutDpi.setTag(sizes[item]);

                    dialog.cancel();
                }
            });

            AlertDialog alert = builder.create();

            alert.show();
        }
    };

    /**
     * A checked auto-name box disables manual name entry and the fill button; unchecking restores
     * both.
     */
    public CheckBox.OnCheckedChangeListener autoNameListener = new CheckBox.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            editName.setEnabled(!isChecked);
            buttonFillName.setEnabled(!isChecked);
        }
    };

    /**
     * A checked auto-icon box disables and hides the gallery and the image pick button; unchecking
     * brings them back.
     */
    public CheckBox.OnCheckedChangeListener autoIconListener = new CheckBox.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            buttonIconPick.setEnabled(!isChecked);
            galleryIcons.setEnabled(!isChecked);

            if(isChecked) {
                galleryIcons.setVisibility(View.GONE);
            } else {
                galleryIcons.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Order matters: locale before inflation, preferences before any listener can use theme,
     * profiles loaded before setupSpinners gives them to adapters, and the widget id resolved last
     * so loadWidget can fill already-wired views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Locks the orientation so the activity is not recreated by rotation while a pick or
        // dialog is open.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        applyLocale();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_config);

        // Set first so that any early finish, or the user backing out, reports cancel to the
        // widget host.
        setResult(RESULT_CANCELED);
        setTitle(getString(R.string.app_name) + " (" + getString(R.string.widgets) + ")");

        theme = clsServicio.getPreferences(clsWidgetConfig_ParaActivarUnPerfilHastaAlarma.this);
        // A zero run count stops configuration until the main app has been opened once.
        if(theme.timesRun == 0) {
            showToast(getString(R.string.msg_abrir_app_primero));
            finish();
            return;
        }

        logger = new FileLogger(this, AppStrings.widgetFileName);
        logger.writeNewLine();
        logger.writeLine("clsWidgetConfig.onCreate 1 clsWidgetConfig_ParaActivarUnPerfilHastaAlarma");

        spinnerProfile = (Spinner) findViewById(R.id.spinnerProfile);
        spinnerPosteriorProfile = (Spinner) findViewById(R.id.spinnerPosteriorProfile);
        labelTitle = (TextView) findViewById(R.id.labelTitle);
        buttonSave = (Button) findViewById(R.id.buttonSave);
        buttonCancel = (Button) findViewById(R.id.buttonCancel);
        editName = (EditText) findViewById(R.id.editName);
        buttonFillName = (Button) findViewById(R.id.buttonFillName);
        checkAutoName = (CheckBox) findViewById(R.id.checkAutoName);
        buttonIconPick = (Button) findViewById(R.id.buttonIconPick);
        imageIcon = (ImageView) findViewById(R.id.imageIcon);
        checkAutoIcon = (CheckBox) findViewById(R.id.checkAutoIcon);
        textPreview = (TextView) findViewById(R.id.textPreview);
        galleryIcons = (Gallery) findViewById(R.id.galleryIcons);
        layoutDpi = (LinearLayout) findViewById(R.id.layoutDpi);
        buttonDpiDefault = (Button) findViewById(R.id.buttonDpiDefault);

        logger.writeLine("clsWidgetConfig.onCreate 2");
        checkAutoName.setVisibility(View.GONE);
        checkAutoIcon.setVisibility(View.GONE);

        logger.writeLine("clsWidgetConfig.onCreate 3");
        loadProfiles();

        logger.writeLine("clsWidgetConfig.onCreate 4");
        buttonSave.setOnClickListener(saveClickListener);
        buttonCancel.setOnClickListener(cancelClickListener);
        buttonFillName.setOnClickListener(fillNameClickListener);
        buttonIconPick.setOnClickListener(iconPickClickListener);

        layoutDpi.setOnClickListener(dpiClickListener);

        spinnerProfile.setOnItemSelectedListener(profileSelectedListener);
        checkAutoName.setOnCheckedChangeListener(autoNameListener);
        checkAutoIcon.setOnCheckedChangeListener(autoIconListener);
        spinnerPosteriorProfile.setOnItemSelectedListener(posteriorSelectedListener);

        logger.writeLine("clsWidgetConfig.onCreate 5");
        // The adapter reads iconResIds, so the gallery position equals the index later stored in
        // iconPath.
        IconGalleryAdapter galleryAdapter = new IconGalleryAdapter(this);
        galleryIcons.setAdapter(galleryAdapter);

        galleryIcons.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores selections made before MyCount unlocks the gallery, such as the one
                // fired when the adapter is attached.
                if(galleryLocked) {
                    return;
                }
                imageIcon.setImageResource(iconResIds[position]);
                // Stores the position as a short decimal string, for example "12", which saveData
                // recognizes by its length of one to three characters.
                iconPath = "" + position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only onTextChanged acts, copying the field into the preview text on every edit.
        editName.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textPreview.setText(editName.getText().toString());
            }
        });

        logger.writeLine("clsWidgetConfig.onCreate 6");
        setupSpinners();

        logger.writeLine("clsWidgetConfig.onCreate 7");
        applyTheme();

        logger.writeLine("clsWidgetConfig.onCreate 8");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        logger.writeLine("clsWidgetConfig.onCreate 9");

        logger.writeLine("clsWidgetConfig.onCreate 10");
        // Unlocks the icon gallery and scrolls back to the top after a second
        new MyCount(1000, 1000).start();

        logger.writeLine("clsWidgetConfig.onCreate 11");
        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras there is no widget id to configure, so the activity closes with the
        // cancel result set earlier.
        if (extras == null) {

            showToast("INVALID_APPWIDGET_ID");
            finish();
            return;
        }

        logger.writeLine("clsWidgetConfig.onCreate 12");
        // Default size shown and stored is "none" (0); loadWidget overwrites both when a saved row
        // exists.
        buttonDpiDefault.setText(getString(R.string.label_tamano_botones) + ": " + getString(R.string.label_ninguno));
        layoutDpi.setTag(0);

        logger.writeLine("clsWidgetConfig.onCreate 13");
        // A nonzero host-supplied id goes straight to loadWidget; if no row exists for it yet, the
        // form keeps its defaults.
        widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        if (widgetId != 0) {

            loadWidget();
            return;
        }

        logger.writeLine("clsWidgetConfig.onCreate 14");
        // The editing extra uses -1 as its missing marker because 0 is what the host id check
        // above treats as absent.
        widgetId = extras.getInt("iWidgetEditar", -1);
        if (widgetId != -1) {

            loadWidget();
            return;
        }

        logger.writeLine("clsWidgetConfig.onCreate 15");
        // Reaching this point means neither extra supplied an id, so the activity closes.
        widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        if (widgetId == 0) {

            showToast("INVALID_APPWIDGET_ID");
            finish();
            return;
        }
        logger.writeLine("clsWidgetConfig.onCreate fin");
    }

    /**
     * Converts density-independent pixels to pixels with rounding, for example 40 dp at density
     * 2.0 gives 80.5, truncated to 80.
     */
    private int dpToPx(int dp) {

        return (int) (dp * getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * Applies the language code saved under "sIdioma" to the default locale and the base
     * resources; an empty value keeps the system language. It runs before setContentView so
     * strings resolved during inflation use it.
     */
    private void applyLocale() {
        String idioma = PreferenceHelper.readString(this, "sIdioma", "");
        if(idioma.length() > 0) {

            Locale locale = new Locale(idioma);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Validates the form, turns the chosen icon into a PNG under the app's external "Widgets"
     * folder and replaces the tbWidgets row for widgetId; returns false after showing an error at
     * any failing step, leaving the activity open.
     */
    private boolean saveData()
    {
        logger.writeLine(xudMFNRfrx.oKxlnZXPO);
        int profileIndex = spinnerProfile.getSelectedItemPosition();
        if(profileIndex == AdapterView.INVALID_POSITION) {

            logger.writeLine(getString(R.string.msg_selecciona_perfil));
            showError(getString(R.string.msg_selecciona_perfil));
            spinnerProfile.requestFocus();
            return false;
        }
        SoundProfile profile = profileItems[profileIndex];

        logger.writeLine("GuardarDatos 2");
        int posteriorProfileIndex = spinnerPosteriorProfile.getSelectedItemPosition();
        if(posteriorProfileIndex == AdapterView.INVALID_POSITION) {

            showError(getString(R.string.msg_selecciona_perfil));
            spinnerPosteriorProfile.requestFocus();
            return false;
        }
        SoundProfile posteriorProfile = posteriorProfileItems[posteriorProfileIndex];

        // Both arrays hold the same profile objects, so reference equality catches choosing one
        // profile in both spinners; the two sentinels are different objects and never match.
        if(profile == posteriorProfile) {
            showError(getString(R.string.msg_perfil_uguale));
            spinnerPosteriorProfile.requestFocus();
            return false;
        }

        logger.writeLine("GuardarDatos 3");
        // The trimmed text is written back, so a name of only spaces counts as empty and becomes
        // "Auto" when auto-name is checked.
        editName.setText(editName.getText().toString().trim());
        if(editName.getText().toString().length() == 0)
            if(checkAutoName.isChecked())
                editName.setText("Auto");

        logger.writeLine("GuardarDatos 4");
        int dpiBotones =0;
        // Reads the size stored by the dpi dialog, onCreate or loadWidget, for example 60 after
        // picking "60 dpi".
        dpiBotones = (Integer)layoutDpi.getTag();
        dpToPx(dpiBotones);

        logger.writeLine("GuardarDatos 5");
        // With nothing chosen, the first gallery icon (index 0) is used.
        if(iconPath.length() == 0)
            iconPath = "0";

        // Paths longer than ten characters are taken as image files; the decoded image is cropped
        // to 300 by 300 and copied to Widget<id>.png, so the row points to the app's own copy
        // instead of the picked file.
        if(iconPath.length() > 10) {
            Bitmap bitmap = decodeBitmap(iconPath, 1);
            if (bitmap == null) {
                logger.writeLine("5.1 Not enough memory '" + iconPath + "'");
                showError(getString(R.string.msg_no_hay_memoria) + "\n'" + iconPath + "'");
                imageIcon.setImageResource(R.drawable.ico_no);
                iconPath = "";
                return false;
            }

            bitmap = SoundProfileHelper.cropAndScale(300, 300, bitmap);
            if (bitmap == null) {
                logger.writeLine(GPhSQpQcNAHa.ZhDizrNvL + SoundProfileHelper.lastError);
                showError(GPhSQpQcNAHa.ZhDizrNvL + SoundProfileHelper.lastError);
                return false;
            }

            // The file name depends only on widgetId, so saving the same widget again overwrites
            // its previous image.
            String path = "Widget" + widgetId + ".png";
            File mediaStorageDir = new File(getExternalFilesDir("Widgets"), path);
            if (!saveBitmap(mediaStorageDir, bitmap)) {
                logger.writeLine("SalvarBitmap():\n" + lastError);
                // On a permission failure only the permission request is made and saving stops, so
                // the user must press save again after granting it.
                if (lastError.contains("Permission denied")) {
                    PermissionHelper.requestWriteStoragePermission(this);
                } else {
                    showError("SalvarBitmap():\n" + lastError);
                }
                return false;
            }

            iconPath = mediaStorageDir.getAbsolutePath();

        } else if(iconPath.length() > 0 && iconPath.length() <= 3) {

            // One to three characters means a gallery index: "12" selects iconResIds[12], rendered
            // to a bitmap at its intrinsic size and saved like a picked image; lengths four to ten
            // skip both branches and are stored unchanged.
            int iIcono = Integer.parseInt(iconPath);
            int iconResId = iconResIds[iIcono];
            Drawable drawable = getResources().getDrawable(iconResId);
            Bitmap bitmap = BitmapUtils.drawableToBitmapIntrinsic(drawable);
            if(bitmap == null) {
                logger.writeLine("5.2 '" + iconPath + "'");
                showError(getString(R.string.msg_no_hay_memoria) + "\n'" + iconPath + "'");
                imageIcon.setImageResource(R.drawable.ico_no);
                iconPath = "";
                return false;
            }

            String path = "Widget" + widgetId + ".png";
            File mediaStorageDir = new File(getExternalFilesDir("Widgets"), path);
            if(!saveBitmap(mediaStorageDir, bitmap)) {
                logger.writeLine("SalvarBitmap():\n" + lastError);
                if (lastError.contains("Permission denied")) {
                    PermissionHelper.requestWriteStoragePermission(this);
                } else {
                    showError("SalvarBitmap():\n" + lastError);
                }
                return false;
            }

            iconPath = mediaStorageDir.getAbsolutePath();
        }

        logger.writeLine("GuardarDatos 6");
        String sNombre = editName.getText().toString();

        // The automatic flags are kept only for the MIN_VALUE sentinel; for any real profile both
        // are stored as 0 whatever the checkboxes show.
        boolean bNombreAutomatico = false;
        boolean bIconoAutomatico = false;
        if(profile.profileId == Integer.MIN_VALUE) {
            bNombreAutomatico = checkAutoName.isChecked();
            bIconoAutomatico = checkAutoIcon.isChecked();
        }

        String sIcono = iconPath;

        int iPerfilParaActivar = profile.profileId;
        int iPerfilPosterior = posteriorProfile.profileId;

        logger.writeLine("GuardarDatos 7");
        WidgetDatabase db = new WidgetDatabase(clsWidgetConfig_ParaActivarUnPerfilHastaAlarma.this);

        String sql;
        // Runs the statement built from SocketStrings.deleteWidgetSql with the id appended before
        // the insert; a failure here only raises a toast and the insert still runs.
        sql = SocketStrings.deleteWidgetSql + widgetId;
        if(!db.execSql(sql)) {
            showToast(db.errorMessage);
        }

        // Doubling single quotes keeps a name such as O'Neil inside its SQL string literal.
        sNombre = sNombre.replace("'", "''");
        // Time is stored as 0 and bActivarHastaAlarma as 1 for every widget this screen saves;
        // booleans are written as 1 or 0.
        sql = "INSERT INTO tbWidgets " +
                "       (iWidgetId,          sNombre,           bNombreAutomatico,         bIconoAutomatico,        sIcono,           iPerfilParaActivar,         iPerfilPosterior,         lMilisegundos, bActivarHastaAlarma, iTamano) VALUES (" +
                        widgetId + ",  '" + sNombre + "', " + (bNombreAutomatico?"1":"0") + ", " + (bIconoAutomatico?"1":"0") + ", '" + sIcono + "', " + iPerfilParaActivar + ", " + iPerfilPosterior + ", 0,             1,                   " + dpiBotones + ")";
        // On insert failure the database is closed before returning, since the return skips the
        // close further down.
        if(!db.execSql(sql)) {

            logger.writeLine(db.errorMessage);
            showError(db.errorMessage);
            db.closeDatabase();
            return false;
        }

        logger.writeLine("GuardarDatos 8");
        db.closeDatabase();

        logger.writeLine("GuardarDatos fin");
        return true;
    }

    /**
     * One-shot timer: only onFinish acts, after the single interval started in onCreate.
     */
    public class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override public void onFinish() {

            logger.writeLine("MyCount 1");
            ScrollView scroll = (ScrollView) findViewById(R.id.layoutParent);
            // Focusability of the name field is switched off around the scroll so the field is not
            // focused while the view scrolls back to the top, then restored with touch focus and
            // clicks.
            editName.setFocusable(false);
            scroll.scrollTo(0, 0);
            editName.setFocusable(true);
            editName.setFocusableInTouchMode(true);
            editName.setClickable(true);
            // From here on gallery selections update iconPath and the preview.
            galleryLocked = false;
            logger.writeLine("MyCount 2");
        }

        @Override public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Binds the name arrays built by loadProfiles to the two spinners with the platform's simple
     * item layouts, so spinner positions match array indexes.
     */
    private void setupSpinners() {
        ArrayAdapter<String> adapterProfile = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, profileNames);
        adapterProfile.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerProfile.setAdapter(adapterProfile);

        ArrayAdapter<String> adapterMinuto = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, posteriorProfileNames);
        adapterMinuto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPosteriorProfile.setAdapter(adapterMinuto);
    }

    /**
     * Builds both profile lists from the same loaded profiles, skipping any marked overLimit: the
     * first list ends with the "no profile" sentinel, the second starts with the "no change"
     * sentinel.
     */
    private void loadProfiles() {
        ArrayList<SoundProfile> profiles = SoundProfile.loadAllProfiles(this);

        // A first pass counts the kept profiles so both arrays can be sized exactly: with 5
        // profiles and 1 over the limit, each array gets 4 + 1 = 5 slots.
        int profileCount = 0;
        for (SoundProfile profile : profiles) {
            if (profile.overLimit) {
                continue;
            }
            profileCount++;
        }

        int index = 0;
        int size = profileCount + 1;
        profileItems = new SoundProfile[size];
        profileNames = new String[size];
        for (SoundProfile profile : profiles) {
            if (profile.overLimit) {
                continue;
            }

            profileItems[index] = profile;
            profileNames[index] = profile.profileName;
            index++;
        }

        // The first sentinel uses Integer.MIN_VALUE, which profileSelectedListener and saveData
        // check to allow automatic name and icon.
        SoundProfile p = new SoundProfile();
        p.profileId = Integer.MIN_VALUE;
        p.profileName = getString(R.string.label_sin_perfil);

        profileItems[index] = p;
        profileNames[index] = p.profileName;

        index = 0;
        size = profileCount + 1;
        posteriorProfileItems = new SoundProfile[size];
        posteriorProfileNames = new String[size];

        // The second sentinel is -2147483647, one above Integer.MIN_VALUE, so its id differs from
        // the first sentinel's and the two stay apart in the stored row.
        p = new SoundProfile();
        p.profileId = -2147483647;
        p.profileName = getString(R.string.label_sin_cambio);

        posteriorProfileItems[index] = p;
        posteriorProfileNames[index] = p.profileName;
        index++;

        for (SoundProfile profile : profiles) {
            if (profile.overLimit) {
                continue;
            }

            posteriorProfileItems[index] = profile;
            posteriorProfileNames[index] = profile.profileName;
            index++;
        }
    }

    /**
     * Finishes with RESULT_OK only after a successful saveData and a redraw of the widget; on
     * failure the activity stays open for correction.
     */
    private void saveAndFinish()
    {
        logger.writeLine("Salvar 1");
        if(!saveData()) {
            logger.writeLine("Salvar 1 false");
            return;
        }

        logger.writeLine("Salvar 2");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Redraws the widget from the row just written, so the new settings show without waiting
        // for the next host update.
        clsMiProveedorDeWidgetParaActivarUnPerfilHastaAlarma.updateWidget(this, appWidgetManager, widgetId);

        logger.writeLine(fGkKvRlbBPQg.YIYZEItCbrKpcir);
        // The result intent must carry the same widget id for the host to accept the
        // configuration.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);

        logger.writeLine("Salvar fin");
        finish();
    }

    /**
     * Feeds the gallery one ImageView per entry of iconResIds; positions are used as both item and
     * id.
     */
    public class IconGalleryAdapter extends BaseAdapter {

        public Context context;

        public IconGalleryAdapter(Context c) {

            context = c;
        }

        @Override
        public int getCount() {

            return iconResIds.length;
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Builds a new 96 by 96 pixel view each call, showing the icon at that position scaled to
         * fit inside.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ImageView imageView = new ImageView(context);
            // Set the resource ID, scale type, and layout parameters of the image view.
            int iconResId = iconResIds[position];
            imageView.setImageResource(iconResId);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(new Gallery.LayoutParams(96, 96));

            return imageView;
        }
    }

    /**
     * Walks a view tree and sets text color on plain or AppCompat text views, edit texts,
     * checkboxes, buttons and radio buttons, recursing into any other ViewGroup.
     */
    void applyTextColor(View c, int color) {
        // Classes are compared exactly, so a subclass not named here is handled by the ViewGroup
        // branch instead.
        if(c.getClass() == TextView.class || c.getClass() == androidx.appcompat.widget.AppCompatTextView.class) {
            ((TextView)c).setTextColor(color);

        } else if(c.getClass() == EditText.class || c.getClass() == androidx.appcompat.widget.AppCompatEditText.class) {
            ((EditText)c).setTextColor(color);

        } else if(c.getClass() == CheckBox.class || c.getClass() == androidx.appcompat.widget.AppCompatCheckBox.class) {
            CheckBox box = (CheckBox)c;
            box.setTextColor(color);
            // A ColorStateList with one empty state set matches every state, so the checkbox box
            // takes the color whether checked or not.
            box.setButtonTintList(new ColorStateList(new int[][]{new int[]{}}, new int[]{color}));

        } else if(c.getClass() == Button.class || c.getClass() == androidx.appcompat.widget.AppCompatButton.class) {
            ((Button)c).setTextColor(color);

        } else if(c.getClass() == RadioButton.class || c.getClass() == androidx.appcompat.widget.AppCompatRadioButton.class) {
            ((RadioButton)c).setTextColor(color);

        } else {
            // Casting a non-group view throws ClassCastException, which is caught and leaves vg
            // null so leaf views of other types are skipped.
            ViewGroup vg = null;
            try {
                vg = (ViewGroup) c;
            } catch(Exception ex) {}

            if(vg != null) {
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View v = vg.getChildAt(i);
                    applyTextColor(v, color);
                }
            }
        }
    }

    /**
     * Decodes a file, retrying with a sample size one larger after a null result or
     * OutOfMemoryError: sizes 1 up to 21 are tried, so at most 21 attempts are made before
     * returning null. Other exceptions show an error dialog and return null.
     */
    Bitmap decodeBitmap(String pathToBitmap, int sampleSize) {

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;//1=original,2=half,4=fourth
            Bitmap bitmap = BitmapFactory.decodeFile(pathToBitmap, options);
            // decodeFile also returns null for a missing or unreadable file, which runs through
            // every retry before giving up.
            if(bitmap == null) {
                if(sampleSize > 20) {
                    return null;
                } else {
                    return decodeBitmap(pathToBitmap, sampleSize + 1);
                }
            }
            return bitmap;

        } catch(OutOfMemoryError err) {
            if(sampleSize > 20) {
                return null;
            } else {
                return decodeBitmap(pathToBitmap, sampleSize + 1);
            }
        } catch(Exception ex) {
            showError("BitmapFactory.decodeFile():\n" + ex.toString());
            return null;
        }
    }

    /**
     * Shows a modal message whose OK button only closes the dialog.
     */
    public void showError(String message)
    {
        AlertDialog.Builder dlgAlert;
        dlgAlert  = new AlertDialog.Builder(clsWidgetConfig_ParaActivarUnPerfilHastaAlarma.this);
        dlgAlert.setMessage(message);
        dlgAlert.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //dismiss the dialog
                    }
                });
        dlgAlert.create().show();
    }

    /**
     * Fills the form from the tbWidgets row for widgetId; with no cursor or no row it returns and
     * the defaults stay.
     */
    void loadWidget() {
        WidgetDatabase db = new WidgetDatabase(clsWidgetConfig_ParaActivarUnPerfilHastaAlarma.this);

        Cursor cursor = db.query("SELECT * FROM tbWidgets WHERE iWidgetId=" + widgetId);
        if(cursor == null) {
            db.closeDatabase();
            return;
        }

        if(cursor.getCount() == 0) {
            cursor.close();
            db.closeDatabase();
            return;
        }

        cursor.moveToFirst();
        String sNombre = cursor.getString(cursor.getColumnIndexOrThrow("sNombre"));
        // Flags are read as text and parsed, so a stored 1 becomes true and any other number
        // false.
        boolean bNombreAutomatico = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("bNombreAutomatico"))) == 1;
        boolean bIconoAutomatico = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("bIconoAutomatico"))) == 1;
        int iPerfilParaActivar = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("iPerfilParaActivar")));
        int iPerfilPosterior = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("iPerfilPosterior")));
        long lMilisegundos = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("lMilisegundos")));
        String sIcono = cursor.getString(cursor.getColumnIndexOrThrow("sIcono"));
        int iTamano = cursor.getInt(cursor.getColumnIndexOrThrow("iTamano"));
        cursor.close();
        db.closeDatabase();

        editName.setText(sNombre);

        checkAutoName.setChecked(bNombreAutomatico);
        checkAutoIcon.setChecked(bIconoAutomatico);

        selectProfile(iPerfilParaActivar);
        selectPosteriorProfile(iPerfilPosterior);

        // Stored icons are absolute file paths written by saveData; a failed decode shows a "null"
        // toast and leaves the preview empty.
        if(sIcono.length() > 0) {

            Bitmap bitmap = decodeBitmap(sIcono, 1);
            if(bitmap == null) {
                showToast("null");
            }

            imageIcon.setImageBitmap(bitmap);

        } else {

            imageIcon.setImageResource(R.drawable.ico_no);
        }

        // Keeping the stored path means a later save without changes takes the file branch of
        // saveData and copies the image again to the same file.
        iconPath = sIcono;
        layoutDpi.setTag(iTamano);

        // Child 0 of layoutDpi is the size button; its label mirrors the stored size, "none" for 0
        // and the number plus " dpi" otherwise.
        Button btDpi = (Button) layoutDpi.getChildAt(0);
        if(iTamano == 0) {
            btDpi.setText(getString(R.string.label_tamano_botones) + ": " + getString(R.string.label_ninguno));
        } else {
            btDpi.setText(getString(R.string.label_tamano_botones) + ": " + iTamano + " dpi");
        }
    }

    /**
     * Colors the layout sections and buttons from the preferences; the recursive pass runs before
     * the button colors so those explicit colors are not overwritten.
     */
    void applyTheme() {
        LinearLayout layoutBase = (LinearLayout) findViewById(R.id.linearLayoutBase);
        LinearLayout layoutTheme = (LinearLayout) findViewById(R.id.linearLayoutTheme);
        LinearLayout layoutMenu = (LinearLayout) findViewById(R.id.linearLayoutMenu);
        LinearLayout layoutBox = (LinearLayout) findViewById(R.id.linearLayoutBox);
        LinearLayout layoutNoTheme = (LinearLayout) findViewById(R.id.linearLayoutNoTheme);

        layoutBase.setBackgroundColor(theme.backgroundColor);
        layoutTheme.setBackgroundColor(theme.secondaryColor);
        layoutMenu.setBackgroundColor(theme.secondaryColor);
        layoutBox.setBackgroundColor(theme.secondaryColor);
        layoutNoTheme.setBackgroundColor(theme.secondaryColor);

        applyTextColor(layoutBase, theme.secondaryTextColor);

        buttonSave.setBackgroundColor(theme.secondaryColor);
        buttonSave.setTextColor(theme.secondaryTextColor);

        buttonCancel.setBackgroundColor(theme.secondaryColor);
        buttonCancel.setTextColor(theme.secondaryTextColor);

        buttonFillName.setBackgroundColor(theme.primaryColor);
        buttonFillName.setTextColor(theme.primaryTextColor);

        buttonIconPick.setBackgroundColor(theme.primaryColor);
        buttonIconPick.setTextColor(theme.primaryTextColor);
    }

    /**
     * Long toasts use the application context so they can outlive this activity after finish.
     */
    public void showToast(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Explains the need for notification access and offers to open the notification listener
     * settings screen.
     */
    void showNotificationAccessDialog() {
        // Building a Alert Dialog
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(clsWidgetConfig_ParaActivarUnPerfilHastaAlarma.this);

        alertDialog.setTitle(getString(R.string.label_permiso_de_acceso));
        alertDialog.setMessage(getString(R.string.permiso_lectura_notificacion));

        alertDialog.setPositiveButton(getString(R.string.label_permitir), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {

                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                startActivity(intent);
            }
        });

        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.create().show();
    }

    /**
     * Writes the bitmap as PNG to the given file; on any exception it records the text in
     * lastError and returns false.
     */
    boolean saveBitmap(File mediaStorageDir, Bitmap bitmap)
    {
        try {
            FileOutputStream output = new FileOutputStream(mediaStorageDir);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.close();
            return true;

        } catch (Exception ex) {
            lastError = ex.toString();
            return false;
        }
    }

    /**
     * Selects the first spinner entry whose profileId matches; if none matches and the list is not
     * empty, the first entry is selected instead.
     */
    void selectProfile(int profileId) {
        int index = 0;
        while (index < profileItems.length) {
            SoundProfile current = profileItems[index];
            if (current.profileId == profileId) {
                spinnerProfile.setSelection(index, true);
                break;
            }
            index++;
        }
        // index equals the length only when the loop ran out without a match.
        if (index == profileItems.length && profileItems.length > 0) {
            //seleccionar el primer perfil
            spinnerProfile.setSelection(0, true);
        }
    }

    /**
     * Same search as selectProfile over the second list, falling back to entry 0, the "no change"
     * sentinel.
     */
    void selectPosteriorProfile(int posteriorProfileId)
    {
        int index = 0;
        while (index < posteriorProfileItems.length) {
            SoundProfile current = posteriorProfileItems[index];
            if(current.profileId == posteriorProfileId) {
                spinnerPosteriorProfile.setSelection(index, true);
                break;
            }
            index++;
        }
        if(index == posteriorProfileItems.length && posteriorProfileItems.length > 0) {

            spinnerPosteriorProfile.setSelection(0, true);
        }
    }

    /**
     * Request code that ties the image chooser started by iconPickClickListener to this callback.
     */
    static final int ACTIVITY_RESULT_SELECCIONAR_FOTO = 1;
    /**
     * Copies a picked image into WidgetImage.bor in the app's external files folder, downscaled
     * near twice the screen width, makes that copy the new iconPath and shows a 96 by 96 preview;
     * on failure iconPath becomes empty and the placeholder icon is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == ACTIVITY_RESULT_SELECCIONAR_FOTO) {
            if (resultCode == RESULT_OK) {

                Uri uri = resultData.getData();
                File storageDirectory = new File(getExternalFilesDir(""), "WidgetImage.bor");

                ParcelFileDescriptor parcelFileDescriptor = null;
                try {
                    logger.writeLine("ACTIVITY_RESULT_SELECCIONAR_FOTO KKa");
                    // The content URI is read through a file descriptor, since the chooser may
                    // return content that has no file path.
                    parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

                    // The first decode with inJustDecodeBounds only fills outWidth and outHeight,
                    // which calculateInSampleSize needs before the real decode.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

                    int screenWidth = SoundProfileHelper.getScreenWidth(clsWidgetConfig_ParaActivarUnPerfilHastaAlarma.this);
                    // Uses a square target of twice the screen width: on a 1080 pixel wide screen
                    // both limits are 2160.
                    int requiredWidth = screenWidth * 2;

                    // Calcular inSampleSize
                    options.inSampleSize = calculateInSampleSize(options, requiredWidth, requiredWidth);

                    options.inDensity = 72;
                    // Decodificar mapBitmap con inSampleSize establecido
                    options.inJustDecodeBounds = false;
                    // The second decode on the same descriptor returns the downsampled bitmap,
                    // which is compressed to PNG and recycled once written.
                    Bitmap mapBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

                    parcelFileDescriptor.close();

                    FileOutputStream output = new FileOutputStream(storageDirectory);
                    mapBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                    output.close();
                    mapBitmap.recycle();

                    logger.writeLine("ACTIVITY_RESULT_SELECCIONAR_FOTO KK fin");
                    // This absolute path is longer than ten characters, so saveData will treat it
                    // as an image file to crop to 300 by 300.
                    iconPath = storageDirectory.getAbsolutePath();

                } catch (Exception ex) {

                    logger.writeLine(xudMFNRfrx.nCUegORfn + ex.toString());
                    // Closes the descriptor if the failure came before the normal close, ignoring
                    // errors from the close itself.
                    try { if (parcelFileDescriptor != null) parcelFileDescriptor.close(); } catch (Exception e) { }
                    showToast(ex.toString());
                    iconPath = "";
                }

                if(iconPath.length() > 0) {

                    Bitmap bitmap = decodeBitmap(iconPath, 1);
                    if(bitmap == null) {

                        showError(getString(R.string.msg_no_hay_memoria) + "\n'" + iconPath + "'");
                        imageIcon.setImageResource(R.drawable.ico_no);
                        iconPath = "";

                    } else {

                        // The crop is only for the preview; iconPath still points to the full
                        // copy.
                        bitmap = SoundProfileHelper.cropAndScale(96, 96, bitmap);
                        if(bitmap == null) {

                            showError("Error cropping icon:\n" + SoundProfileHelper.lastError);

                        } else {

                            imageIcon.setImageBitmap(bitmap);
                        }
                    }

                } else {

                    imageIcon.setImageResource(R.drawable.ico_no);
                }
            }

            // Runs for every return from the chooser, canceled or not; focus on the name field is
            // switched off while scrolling to the bottom, then restored.
            editName.setFocusable(false);
            ScrollView scroll = (ScrollView) findViewById(R.id.layoutParent);
            scroll.scrollTo(0, scroll.getBottom() + 500);
            editName.setFocusable(true);
            editName.setFocusableInTouchMode(true);
            editName.setClickable(true);
        }
    }

    /**
     * Picks a decode sample size from the bounds read into options: 1 when the image fits,
     * otherwise the smaller rounded ratio of side to limit.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: 8000 by 6000 with limits 2000 gives width ratio 4 and height ratio 3, so 3;
        // 4000 by 3000 with limits 2160 gives round(1.85)=2 and round(1.39)=1, so 1.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of requested height and width to the raw height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        // Taking the smaller ratio keeps both decoded sides at or above roughly the limits rather
        // than below them.
        return inSampleSize;
    }
}
