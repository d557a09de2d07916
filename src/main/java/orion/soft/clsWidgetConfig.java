/*
 * Lets the user create or edit a home-screen widget that switches to a sound profile, optionally
 * switching to a second profile after a delay. onCreate sets the language and theme, binds the
 * views and fills two spinners from loadProfiles. It then reads the launch extras: "iWidgetEditar"
 * loads an existing widget row into the form, while "appWidgetId" starts a new widget and shows
 * the help dialog. Saving runs saveWidgetData, which checks the form, renders the chosen icon to a
 * PNG and replaces the widget's tbWidgets row, then refreshes the widget and returns RESULT_OK.
 * The listeners share widgetId, iconPath (empty, a short gallery index or a file path) and the dp
 * size stored as layoutSize's tag.
 */
package orion.soft;

import settings.keys.SettingsKeys;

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
import android.graphics.Bitmap.CompressFormat;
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
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.graphics.drawable.JIU.NawlM;

import logging.text.LogMessages;

import com.google.android.material.bottomsheet.texts.WLRnaD;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.concurrent.messages.ConcurrentMessages;

import format.units.UnitLabels;

/**
 * onCreate sets RESULT_CANCELED early, so the widget is only accepted when saveAndFinish
 * completes; every other exit path finishes with the cancelled result.
 */
public class clsWidgetConfig extends Activity
{

    /**
     * Scales by screen density and adds 0.5 before truncating, which rounds to the nearest pixel;
     * for example 45 dp at density 1.5 gives 67.5 + 0.5 = 68 px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) ((float) dp * density + 0.5);
    }

    /**
     * An empty "sIdioma" preference keeps the system locale; otherwise the default locale and the
     * base context's resources are switched. onCreate calls this before super.onCreate and
     * setContentView, so the layout and later getString calls use the chosen language.
     */
    private void applyLanguage() {
        String idioma = PreferenceHelper.readString(clsWidgetConfig.this, "sIdioma", "");
        if (idioma.length() > 0) {
            Locale locale = new Locale(idioma);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Checks the form, turns the icon into a PNG file and writes one tbWidgets row for widgetId.
     * Each failed check shows a message, moves focus where it applies and returns false, which
     * keeps the activity open. It returns true only after the INSERT succeeds.
     */
    private boolean saveWidgetData() {

        long milisegundos;
        int iPerfilPosterior;
        int hora;
        int minuto;
        SoundProfile newProfileSelectedProfile;
        boolean bNombreAutomatico = false;
        boolean bIconoAutomatico = false;

        logger.writeLine("GuardarDatos 1");
        int spinnerPosition = spinnerProfile.getSelectedItemPosition();
        // -1 means the spinner has no selection, which an empty adapter would cause.
        if (spinnerPosition == -1) {
            logger.writeLine(getString(R.string.widget_select_profile));
            showMessage(getString(R.string.widget_select_profile));
            spinnerProfile.requestFocus();
            return false;
        }

        SoundProfile selectedProfile = profileItems[spinnerPosition];
        newProfileSelectedProfile = null;
        logger.writeLine("GuardarDatos 2");
        if (checkDelay.isChecked()) {
            timePicker.clearFocus();
            hora = timePicker.getCurrentHour();
            minuto = timePicker.getCurrentMinute();
            // A 00:00 delay is rejected because the delay would be zero; the picker starts at
            // 00:00, so the user has to change it.
            if (hora == 0 && minuto == 0) {
                showMessage(getString(R.string.widget_delay_error));
                timePicker.requestFocus();
                return false;
            }
            int nextPosition = spinnerNextProfile.getSelectedItemPosition();
            if (nextPosition == -1) {
                showMessage(getString(R.string.widget_select_profile));
                spinnerNextProfile.requestFocus();
                return false;
            }
            newProfileSelectedProfile = nextProfileItems[nextPosition];
            // This is a reference comparison. Both arrays hold the same SoundProfile objects built
            // by loadProfiles, so picking the same real profile in both spinners matches. The
            // pseudo-profile and the "none" entry are separate objects and never match each other.
            if (selectedProfile == newProfileSelectedProfile) {
                showMessage(getString(R.string.widget_same_profile_error));
                spinnerNextProfile.requestFocus();
                return false;
            }
        } else {
            hora = 0;
            minuto = 0;
        }
        logger.writeLine("GuardarDatos 3");
        // The name is trimmed. A blank name becomes "Auto" only when automatic naming is checked;
        // otherwise it is stored blank.
        editName.setText(editName.getText().toString().trim());
        if (editName.getText().toString().length() == 0 && checkAutoName.isChecked()) {
            editName.setText("Auto");
        }
        logger.writeLine("GuardarDatos 4");
        // The tag is an Integer dp size (0 means automatic), set by onCreate, sizeListener,
        // loadWidget, loadWidgetForEdit or simpleWidgetListener. The cast requires that one of
        // these has run.
        int tamanoDps = (Integer) layoutSize.getTag();
        dpToPx(tamanoDps);
        logger.writeLine("GuardarDatos 5");
        // iconPath encodes the icon choice. Empty becomes "0", the first gallery icon. A value
        // longer than 10 characters is taken as an image file path, and 1 to 3 characters as an
        // index into iconResIds. Lengths 4 to 10 are stored as they are.
        if (iconPath.length() == 0) {
            iconPath = "0";
        }
        if (iconPath.length() > 10) {
            // decodeBitmap retries with coarser sampling, so null here means every sample size up
            // to 21 failed.
            Bitmap bitmap = decodeBitmap(iconPath, 1);
            if (bitmap == null) {
                logger.writeLine("5.1 Not enough memory '" + iconPath + "'");
                showMessage(getString(R.string.err_not_enough_memory) + "\n'" + iconPath + "'");
                imageIcon.setImageResource(R.drawable.ic_unknown);
                iconPath = "";
                return false;
            }
            // The picked image is cropped and scaled to 300x300 before storage. A null result
            // leaves the reason in SoundProfileHelper.lastError.
            bitmap = SoundProfileHelper.cropAndScale(300, 300, bitmap);
            if (bitmap == null) {
                logger.writeLine("Error cropping icon:\n" + SoundProfileHelper.lastError);
                showMessage("Error cropping icon:\n" + SoundProfileHelper.lastError);
                return false;
            }
            // The file name is tied to the widget id (widget 57 gives "Widget57.png" in the app's
            // external "Widgets" folder), so saving again overwrites the same file.
            File imageFile = new File(getExternalFilesDir("Widgets"), "Widget" + widgetId + ".png");
            if (!saveBitmap(imageFile, bitmap)) {
                logger.writeLine("SalvarBitmap():\n" + errorMessage);
                // A "Permission denied" text in the exception triggers a storage permission
                // request instead of an error dialog. The save still returns false, so the user
                // must press save again afterwards.
                if (errorMessage.contains("Permission denied")) {
                    PermissionHelper.requestWriteStoragePermission(this);
                } else {
                    showMessage("SalvarBitmap():\n" + errorMessage);
                }
                return false;
            }
            // The stored icon becomes the PNG's absolute path. Because that path is longer than 10
            // characters, a later save takes the file-path branch again.
            iconPath = imageFile.getAbsolutePath();
        } else if (iconPath.length() > 0 && iconPath.length() <= 3) {
            // A gallery index such as "12" selects iconResIds[12]. The drawable is rendered at its
            // intrinsic size and written to the same per-widget PNG as a picked image.
            int icono = Integer.parseInt(iconPath);
            Drawable drawable = getResources().getDrawable(iconResIds[icono]);
            Bitmap bitmap = BitmapUtils.drawableToBitmapIntrinsic(drawable);
            if (bitmap == null) {
                logger.writeLine("5.2 '" + iconPath + "'");
                showMessage(getString(R.string.err_not_enough_memory) + "\n'" + iconPath + "'");
                imageIcon.setImageResource(R.drawable.ic_unknown);
                iconPath = "";
                return false;
            }
            File imageFile = new File(getExternalFilesDir("Widgets"), "Widget" + widgetId + ".png");
            if (!saveBitmap(imageFile, bitmap)) {
                logger.writeLine("SalvarBitmap():\n" + errorMessage);
                if (errorMessage.contains("Permission denied")) {
                    PermissionHelper.requestWriteStoragePermission(this);
                } else {
                    showMessage("SalvarBitmap():\n" + errorMessage);
                }
                return false;
            }
            iconPath = imageFile.getAbsolutePath();
        }
        logger.writeLine("GuardarDatos 6");
        String nombre = editName.getText().toString();
        // The automatic name and icon flags are stored only for the pseudo-profile (id
        // Integer.MIN_VALUE). For a real profile they stay false, which matches
        // profileSelectedListener unchecking the boxes.
        if (selectedProfile.profileId == Integer.MIN_VALUE) {
            bNombreAutomatico = checkAutoName.isChecked();
            bIconoAutomatico = checkAutoIcon.isChecked();
        }
        String sIcono = iconPath;
        int iPerfilParaActivar = selectedProfile.profileId;
        if (checkDelay.isChecked()) {
            iPerfilPosterior = newProfileSelectedProfile.profileId;
            // The value is in milliseconds; for example 1 h 30 min gives (60 + 30) * 60000 =
            // 5,400,000. The largest picker value, 23:59, gives 86,340,000, which fits in an int.
            milisegundos = (hora * 60 + minuto) * 60000;
        } else {
            milisegundos = 0;
            // -1 marks a widget without a delayed switch; loadWidget and loadWidgetForEdit read -1
            // as "delay unchecked".
            iPerfilPosterior = -1;
        }
        logger.writeLine("GuardarDatos 7");
        WidgetDatabase db = new WidgetDatabase(this);
        // Deleting first makes the INSERT replace any earlier row for this widget id. A failed
        // delete only shows a toast, and saving continues.
        String sql = "DELETE FROM tbWidgets WHERE iWidgetId=" + widgetId;
        if (!db.execSql(sql)) {
            showToast(db.errorMessage);
        }
        // Single quotes are doubled so that a name such as O'Neil stays inside the SQL string
        // literal.
        String sNombre = nombre.replace("'", "''");
        sql = "INSERT INTO tbWidgets        (iWidgetId,          sNombre,           bNombreAutomatico,         bIconoAutomatico,         sIcono,           iPerfilParaActivar,         iPerfilPosterior,         lMilisegundos,         bActivarHastaAlarma, iTamano)" + " VALUES (" + widgetId + ",  '" + sNombre + "', " + (bNombreAutomatico ? "1" : "0") + ", " + (bIconoAutomatico ? "1" : "0") + ", '" + sIcono + "', " + iPerfilParaActivar + ", " + iPerfilPosterior + ", " + milisegundos + ConcurrentMessages.zeroPaddedSeparator + tamanoDps + ")";
        try {
            // A false result from execSql is turned into an exception so that one path logs, shows
            // the error, closes the database and returns false.
            if (!db.execSql(sql)) throw new Exception(db.errorMessage);
        } catch (Exception e) {
            logger.writeLine(db.errorMessage);
            showMessage(db.errorMessage);
            db.closeDatabase();
            return false;
        }
        logger.writeLine("GuardarDatos 8");
        db.closeDatabase();
        logger.writeLine("GuardarDatos fin");
        return true;
    }

    /**
     * The adapters take profileNames and nextProfileNames as they are now, so loadProfiles must
     * have filled both arrays first. Spinner positions then index straight into profileItems and
     * nextProfileItems.
     */
    private void setupSpinners() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, profileNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerProfile.setAdapter(adapter);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, nextProfileNames);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerNextProfile.setAdapter(adapter2);
    }

    /**
     * Builds two arrays of equal length: the profiles not marked overLimit, plus one extra entry.
     * For example, three profiles with one over the limit give count 3, profileItems [A, B,
     * pseudo] and nextProfileItems [none, A, B].
     */
    private void loadProfiles() {
        ArrayList<SoundProfile> profiles = SoundProfile.loadAllProfiles(this);
        int count = 0;
        for (SoundProfile profile : profiles) {
            if (!profile.overLimit) count++;
        }
        // The last slot of profileItems holds the pseudo-profile; its id Integer.MIN_VALUE is what
        // saveWidgetData, profileSelectedListener and loadWidget test for.
        count++;  // +1 for the "assign to widget" pseudo-profile

        profileItems = new SoundProfile[count];
        profileNames = new String[count];
        int i = 0;
        for (SoundProfile profile : profiles) {
            if (profile.overLimit) continue;
            profileItems[i] = profile;
            profileNames[i] = profile.profileName;
            i++;
        }
        SoundProfile pseudo = new SoundProfile();
        pseudo.profileId = Integer.MIN_VALUE;
        pseudo.profileName = getString(R.string.set_profile_assign_to_widget);
        profileItems[i] = pseudo;
        profileNames[i] = pseudo.profileName;

        nextProfileItems = new SoundProfile[count];
        nextProfileNames = new String[count];
        SoundProfile noProfile = new SoundProfile();
        // -2147483647 is Integer.MIN_VALUE + 1. It differs from the pseudo-profile id and from the
        // -1 stored for "no delay", so choosing "none" with the delay checked stores this id.
        // Loading it again checks the delay and selects index 0.
        noProfile.profileId = -2147483647;
        noProfile.profileName = getString(R.string.none);
        nextProfileItems[0] = noProfile;
        nextProfileNames[0] = noProfile.profileName;
        int j = 1;
        for (SoundProfile profile : profiles) {
            if (profile.overLimit) continue;
            nextProfileItems[j] = profile;
            nextProfileNames[j] = profile.profileName;
            j++;
        }
    }

    public Button btnSave;

    public Button btnCancel;

    /**
     * Stays null until onCreate passes the timesRun check; every listener that logs relies on
     * that.
     */
    public FileLogger logger = null;

    /**
     * One fade animation object is shared by all buttons as click feedback.
     */
    public AlphaAnimation buttonAnimation = new AlphaAnimation(1.0f, 0.1f);

    /**
     * The widget is refreshed and RESULT_OK returned only when saving succeeded. On failure the
     * activity stays open with the RESULT_CANCELED set in onCreate, so the user can correct the
     * form.
     */
    private void saveAndFinish() {
        logger.writeLine("Salvar 1");
        if (!saveWidgetData()) {
            logger.writeLine("Salvar 1 false");
            return;
        }
        logger.writeLine("Salvar 2");
        clsMiProveedorDeWidget.updateWidget(clsWidgetConfig.this, AppWidgetManager.getInstance(clsWidgetConfig.this), widgetId);
        logger.writeLine("Salvar 3");
        Intent resultValue = new Intent();
        // The result intent has to carry the widget id under "appWidgetId" so the host can match
        // the configured widget.
        resultValue.putExtra("appWidgetId", widgetId);
        setResult(RESULT_OK, resultValue);
        logger.writeLine("Salvar fin");
        finish();
    }


    public View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(buttonAnimation);
            saveAndFinish();
        }
    };

    /**
     * Finishing here keeps RESULT_CANCELED, so a widget being newly added is not kept.
     */
    public View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(buttonAnimation);
            finish();
        }
    };
    /**
     * onCreate sets this from "iWidgetEditar" in edit mode or from "appWidgetId" for a new widget.
     * It names both the tbWidgets row and the PNG file.
     */
    public int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    public Button btnCreateSimple;  // Create auto widget
    public Button btnEditWidget;

    public Spinner spinnerProfile;


    public Spinner spinnerNextProfile;


    public CheckBox checkDelay;  // check the delay

    public TimePicker timePicker;

    public TextView labelTime;  // hour: minutes

    /**
     * Only fills the name field from the chosen profile and the delay; nothing is saved. For
     * example profile "Silent" with a 1 h 15 min delay gives "Silent", a newline, then "(1" +
     * HOURS_SUFFIX + "15m)". A zero hour or minute part is left out.
     */
    public View.OnClickListener createWidgetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(buttonAnimation);
            int spinnerPosition = spinnerProfile.getSelectedItemPosition();
            if (spinnerPosition == -1) {
                showMessage(clsWidgetConfig.this.getString(R.string.widget_select_profile));
                spinnerProfile.requestFocus();
            } else {
                SoundProfile profile = profileItems[spinnerPosition];
                int minute = 0;
                int hour = 0;
                if (checkDelay.isChecked()) {
                    timePicker.clearFocus();
                    hour = timePicker.getCurrentHour();
                    minute = timePicker.getCurrentMinute();
                    // The same 00:00 rule as saveWidgetData, so the suggested name never shows an
                    // empty delay.
                    if (hour == 0 && minute == 0) {
                        showMessage(clsWidgetConfig.this.getString(R.string.widget_delay_error));
                        timePicker.requestFocus();
                        return;
                    }
                }
                String nombre = profile.profileName;
                if (checkDelay.isChecked()) {
                    nombre += "\n(";
                    if (hour > 0) {
                        nombre += hour + UnitLabels.HOURS_SUFFIX;
                    }
                    if (minute > 0) {
                        nombre += minute + "m";
                    }
                    nombre += ")";
                }
                editName.setText(nombre);
            }
        }
    };


    // Drawable resource ids of the selectable icons
    public int[] iconResIds = {2131231202, 2131231171, 2131231168, 2131231169, 2131231170, 2131231143, 2131231097, 2131231098,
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
            2131231456, 2131231462, 2131231466, 2131231458, 2131231472, 2131231450, 2131231440};

    /**
     * profileItems and profileNames are parallel arrays; index i is spinner position i in
     * spinnerProfile.
     */
    public SoundProfile[] profileItems;
    /**
     * nextProfileItems and nextProfileNames are parallel arrays for spinnerNextProfile, with
     * "none" at index 0.
     */
    public SoundProfile[] nextProfileItems;
    public String[] profileNames;
    public String[] nextProfileNames;
    /**
     * Besides the click target, its tag carries the widget size in dp, with 0 meaning automatic.
     */
    public LinearLayout layoutSize;
    public Button btnNameAction;

    public CheckBox checkAutoName;
    public EditText editName;

    public Button btnPickIcon;

    public ImageView imageIcon;
    public CheckBox checkAutoIcon;


    /**
     * True until MyCount finishes one second after onCreate. Gallery selections reported before
     * then are ignored, so they do not replace iconPath or the preview.
     */
    public boolean ignoreGallerySelection = true;

    public TextView labelPreview;

    public Gallery galleryIcons;

    public Button btnSize;  // widget size

    /**
     * Read once in onCreate; supplies the colours used by applyTheme and the listeners, plus
     * timesRun and saveLog.
     */
    public Preferences theme = null;

    /**
     * Holds the exception text from the last failed saveBitmap call, which saveWidgetData
     * inspects.
     */
    public String errorMessage = "";

    /**
     * Shows the automatic name and icon checkboxes only for the pseudo-profile. Choosing a real
     * profile hides and unchecks them, and unchecking fires autoNameListener and autoIconListener,
     * which re-enable the name and icon controls.
     */
    public OnItemSelectedListener profileSelectedListener =
            new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Child 0 is the view showing the current selection; it can be null before the
                    // spinner is laid out, hence the check.
                    TextView tv = (TextView) parent.getChildAt(0);
                    if (tv != null) {
                        tv.setTextColor(theme.secondaryTextColor);
                    }
                    if (profileItems[position].profileId == Integer.MIN_VALUE) {
                        checkAutoName.setVisibility(View.VISIBLE);
                        checkAutoIcon.setVisibility(View.VISIBLE);
                    } else {
                        checkAutoName.setVisibility(View.GONE);
                        checkAutoIcon.setVisibility(View.GONE);
                        checkAutoName.setChecked(false);
                        checkAutoIcon.setChecked(false);
                    }
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                    checkAutoName.setVisibility(View.GONE);
                    checkAutoIcon.setVisibility(View.GONE);
                }
            };


    /**
     * Only recolours the shown selection; the chosen item is read later by saveWidgetData.
     */
    public OnItemSelectedListener nextProfileSelectedListener =
            new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    TextView tv = (TextView) parent.getChildAt(0);
                    if (tv != null) {
                        tv.setTextColor(theme.secondaryTextColor);
                    }

                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            };

    /**
     * Linear search by profile id. The loop leaves i equal to the length only when nothing
     * matched, for example a profile that was deleted or is now over the limit. The first entry is
     * then selected.
     */
    void selectProfile(int id) {
        int i;
        for (i = 0; i < profileItems.length; i++) {
            if (profileItems[i].profileId == id) {
                spinnerProfile.setSelection(i, true);
                break;
            }
        }
        if (i == profileItems.length && profileItems.length > 0) {
            spinnerProfile.setSelection(0, true);
        }
    }

    /**
     * The same search over nextProfileItems; when nothing matches, index 0, the "none" entry, is
     * selected.
     */
    void selectNextProfile(int id) {
        int i;
        for (i = 0; i < nextProfileItems.length; i++) {
            if (nextProfileItems[i].profileId == id) {
                spinnerNextProfile.setSelection(i, true);
                break;
            }
        }
        if (i == nextProfileItems.length && nextProfileItems.length > 0) {
            spinnerNextProfile.setSelection(0, true);
        }
    }

    /**
     * Empty, a gallery index string or an absolute image path; set by the gallery,
     * onActivityResult, the load methods and saveWidgetData.
     */
    public String iconPath = "";

    /**
     * One-shot timer whose only work is in onFinish; onTick does nothing.
     */
    public class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            logger.writeLine("MyCount 1");
            ScrollView scrollViewPrincipal = findViewById(R.id.scrollViewPrincipal);
            // editName is made unfocusable while scrolling to the top so it does not take focus
            // and scroll the view, then made focusable and clickable again. After that, gallery
            // selections are accepted.
            editName.setFocusable(false);
            scrollViewPrincipal.scrollTo(0, 0);
            editName.setFocusable(true);
            editName.setFocusableInTouchMode(true);
            editName.setClickable(true);
            ignoreGallerySelection = false;
            logger.writeLine("MyCount 2");
        }
    }

    /**
     * setRequestedOrientation and applyLanguage run before super.onCreate so the locale applies to
     * the inflated layout. Views are bound, then loadProfiles, the listeners and setupSpinners
     * run, and only then are the intent extras read.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        applyLanguage();
        super.onCreate(icicle);
        setContentView(R.layout.widgetconfig);
        // Set before any early return so that every early finish rejects the widget.
        setResult(RESULT_CANCELED);
        setTitle(getString(R.string.widget_configuration) + " (" + getString(R.string.widget_app_name) + ")");
        theme = clsServicio.getPreferences(this);
        // timesRun of 0 makes the activity show a message and finish before the logger or any view
        // is set up.
        if (theme.timesRun == 0) {
            showToast(getString(R.string.mensaje_7));
            finish();
            return;
        }
        logger = new FileLogger(this, "Widget.txt");
        logger.writeNewLine();
        logger.writeLine("clsWidgetConfig.onCreate 1 clsWidgetConfig");
        btnCreateSimple = findViewById(R.id.btnCreateSimple);
        btnEditWidget = findViewById(R.id.btnEditWidget);
        spinnerProfile = findViewById(R.id.spinnerProfile);
        spinnerNextProfile = findViewById(R.id.spinnerNextProfile);
        checkDelay = findViewById(R.id.checkDelay);
        timePicker = findViewById(R.id.timePicker);
        labelTime = findViewById(R.id.labelTime);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);
        editName = findViewById(R.id.editName);
        btnNameAction = findViewById(R.id.btnNameAction);
        checkAutoName = findViewById(R.id.checkAutoName);
        btnPickIcon = findViewById(R.id.btnPickIcon);
        imageIcon = findViewById(R.id.imageIcon);
        checkAutoIcon = findViewById(R.id.checkAutoIcon);
        labelPreview = findViewById(R.id.labelPreview);
        galleryIcons = findViewById(R.id.galleryIcons);
        layoutSize = findViewById(R.id.layoutSize);
        btnSize = findViewById(R.id.btnSize);

        logger.writeLine("clsWidgetConfig.onCreate 2");
        // 24-hour mode at 00:00 is the starting delay, which the save checks reject while the
        // delay is checked.
        timePicker.setIs24HourView(true);
        timePicker.setAddStatesFromChildren(true);
        timePicker.setCurrentHour(0);
        timePicker.setCurrentMinute(0);
        checkAutoName.setVisibility(View.GONE);
        checkAutoIcon.setVisibility(View.GONE);

        logger.writeLine("clsWidgetConfig.onCreate 3");
        // Must run before setupSpinners and before any selectProfile call, because both read the
        // arrays filled here.
        loadProfiles();

        logger.writeLine(NawlM.RhhNrGVPYVW);
        btnSave.setOnClickListener(saveListener);
        btnCancel.setOnClickListener(cancelListener);
        btnNameAction.setOnClickListener(createWidgetListener);
        btnPickIcon.setOnClickListener(pickImageListener);
        btnCreateSimple.setOnClickListener(simpleWidgetListener);
        btnEditWidget.setOnClickListener(editListener);
        layoutSize.setOnClickListener(sizeListener);
        checkDelay.setOnCheckedChangeListener(delayCheckedListener);
        spinnerProfile.setOnItemSelectedListener(profileSelectedListener);
        checkAutoName.setOnCheckedChangeListener(autoNameListener);
        checkAutoIcon.setOnCheckedChangeListener(autoIconListener);
        spinnerNextProfile.setOnItemSelectedListener(nextProfileSelectedListener);

        logger.writeLine("clsWidgetConfig.onCreate 5");
        // The gallery's item positions match iconResIds indexes; the selection listener depends on
        // this.
        galleryIcons.setAdapter(new IconGalleryAdapter(this));
        galleryIcons.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int which, long id) {
                // Selections made before MyCount finishes are dropped.
                if (ignoreGallerySelection) {
                    return;
                }
                imageIcon.setImageResource(iconResIds[which]);
                // Stores the index as text, for example "12", which saveWidgetData reads as a
                // gallery index because it is 1 to 3 characters long.
                iconPath = "" + which;
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        editName.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps the preview label showing the current name on every edit, including text
                // set by code.
                labelPreview.setText(editName.getText().toString());
            }

        });
        logger.writeLine("clsWidgetConfig.onCreate 6");
        setupSpinners();
        logger.writeLine("clsWidgetConfig.onCreate 7");
        applyTheme();
        logger.writeLine("clsWidgetConfig.onCreate 8");
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        logger.writeLine("clsWidgetConfig.onCreate 9");
        logger.writeLine("clsWidgetConfig.onCreate 10");
        // The 1000 ms countdown with a 1000 ms interval fires onFinish once, about one second
        // later.
        new MyCount(1000L, 1000L).start();
        logger.writeLine("clsWidgetConfig.onCreate 11");
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras there is no widget id, so the activity finishes with RESULT_CANCELED.
        if (extras == null) {
            showToast("INVALID_APPWIDGET_ID");
            finish();
            return;
        }
        // Edicion de un widget existente
        logger.writeLine("clsWidgetConfig.onCreate 12");
        // The "iWidgetEditar" extra is checked before "appWidgetId": any value other than -1 opens
        // edit mode and loads that row.
        widgetId = extras.getInt("iWidgetEditar", -1);
        if (widgetId != -1) {
            loadWidgetForEdit();
            // The orientation changes from NOSENSOR to SENSOR only when the saveLog preference is
            // on.
            if (theme.saveLog) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            return;  // No mostrar el browser dialog al editar
        }
        // Creación de un widget nuevo
        logger.writeLine("clsWidgetConfig.onCreate 13");
        // A new widget from the launcher must carry a valid "appWidgetId"; otherwise the activity
        // finishes.
        widgetId = extras.getInt("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            showToast("INVALID_APPWIDGET_ID");
            finish();
            return;
        }
        logger.writeLine("clsWidgetConfig.onCreate 14");
        checkDelay.setChecked(false);
        timePicker.setVisibility(View.GONE);
        labelTime.setVisibility(View.GONE);
        spinnerNextProfile.setVisibility(View.GONE);
        btnSize.setText(getString(R.string.widget_size) + ": " + getString(R.string.widget_auto));
        // Tag 0 means automatic size. It must be set here because saveWidgetData casts the tag to
        // Integer.
        layoutSize.setTag(0);
        logger.writeLine("clsWidgetConfig.onCreate 15");
        if (theme.saveLog) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        logger.writeLine("clsWidgetConfig.onCreate fin");
        // Shown only for a new widget and cannot be dismissed with back. Both of its buttons
        // finish the activity unless opening the browser fails.
        showBrowserDialog();
    }

    /**
     * The labels and values are parallel arrays: item 2 shows "50 dpi" and stores 50 as the tag,
     * and the last item shows the automatic label and stores 0.
     */
    public View.OnClickListener sizeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(buttonAnimation);
            final AlertDialog.Builder builder = new AlertDialog.Builder(clsWidgetConfig.this);
            builder.setTitle(getString(R.string.widget_size));

            final String[] str = {
                    "30 dpi",
                    "40 dpi",
                    "50 dpi",
                    "60 dpi",
                    "70 dpi",
                    "80 dpi",
                    "90 dpi",
                    getString(R.string.widget_auto)
            };

            final int[] imundos = {
                    30,  // tamano
                    40,
                    50,
                    60,
                    70,
                    80,
                    90,
                    0
            };

            builder.setSingleChoiceItems(str, -1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // Updates layoutSize's first child, cast to Button, so the caption matches the
                    // stored size.
                    Button button = (Button) layoutSize.getChildAt(0);
                    button.setText(getString(R.string.widget_size) + ": " + str[item]);
                    layoutSize.setTag(imundos[item]);
                    dialog.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };


    /**
     * Lists the stored widgets by name and loads the chosen one into the form with loadWidget.
     * widgetId is not changed, so saving afterwards writes the loaded settings under the current
     * widget's id.
     */
    public View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.startAnimation(buttonAnimation);
            WidgetDatabase db = new WidgetDatabase(clsWidgetConfig.this);
            Cursor cursor = db.query(WLRnaD.cfbZZrNOO);
            if (cursor == null) {
                db.closeDatabase();
                return;
            }
            int nDatos = cursor.getCount();
            // An empty result shows a toast; the cursor and database are closed on every early
            // return.
            if (nDatos == 0) {
                clsWidgetConfig.this.showToast(clsWidgetConfig.this.getString(R.string.widget_has_not));
                cursor.close();
                db.closeDatabase();
                return;
            }
            final String[] items = new String[nDatos];
            final int[] ids = new int[nDatos];

            // The names and ids are gathered in parallel so that the dialog item index maps
            // straight to a widget id. A do-while can be used because the count check ensures
            // there is a first row.
            int i = 0;
            // loop through all rows and adding to list
            cursor.moveToFirst();
            do {
                items[i] = cursor.getString(cursor.getColumnIndexOrThrow("sNombre"));
                ids[i] = cursor.getInt(cursor.getColumnIndexOrThrow("iWidgetId"));
                i++;
            } while (cursor.moveToNext());

            AlertDialog.Builder builder = new AlertDialog.Builder(clsWidgetConfig.this);
            builder.setTitle(clsWidgetConfig.this.getString(R.string.edit_widget));
            builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    loadWidget(ids[item]);
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    };


    /**
     * Decodes the file with the given sample size and retries with sampleSize + 1 when decoding
     * returns null or runs out of memory. Retries stop once the size passes 20, so at most 21
     * attempts (sizes 1 to 21) are made. Any other exception shows a message and returns null
     * without retrying.
     */
    Bitmap decodeBitmap(String path, int sampleSize) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                if (sampleSize > 20) {
                    return null;
                }
                return decodeBitmap(path, sampleSize + 1);
            }
            return bitmap;
        } catch (OutOfMemoryError outofmemoryerror) {
            if (sampleSize > 20) {
                return null;
            }
            return this.decodeBitmap(path, sampleSize + 1);
        } catch (Exception exception1) {
            showMessage("BitmapFactory.decodeFile():\n" + exception1.toString());
        }
        return null;
    }

    /**
     * The dialog does not block, so callers return right after showing it. The OK button only
     * dismisses it.
     */
    public void showMessage(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Integer.MIN_VALUE resets the form to an automatic widget, with the pseudo-profile, no delay
     * and automatic size, without saving. Any other id copies that widget's row into the form; a
     * missing row leaves the form unchanged.
     */
    void loadWidget(int id) {
        if (id == Integer.MIN_VALUE) {
            editName.setText("Auto");
            checkAutoName.setChecked(true);
            checkAutoIcon.setChecked(true);
            selectProfile(Integer.MIN_VALUE);
            checkDelay.setChecked(false);
            timePicker.setVisibility(View.GONE);
            labelTime.setVisibility(View.GONE);
            spinnerNextProfile.setVisibility(View.GONE);
            Button button = (Button) layoutSize.getChildAt(0);
            layoutSize.setTag(0);
            button.setText(getString(R.string.widget_size) + ": " + getString(R.string.widget_auto));
            return;
        }

        WidgetDatabase db = new WidgetDatabase(clsWidgetConfig.this);
        Cursor cursor = db.query("SELECT * FROM tbWidgets WHERE iWidgetId=" + id);
        if (cursor == null) {
            db.closeDatabase();
            return;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            db.closeDatabase();
            return;
        }
        cursor.moveToFirst();
        String sNombre = cursor.getString(cursor.getColumnIndexOrThrow("sNombre"));
        // The flags are stored as "1" or "0" and parsed as text. A non-numeric value makes
        // Integer.parseInt throw.
        boolean bNombreAutomatico = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("bNombreAutomatico"))) == 1;
        boolean bIconoAutomatico = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("bIconoAutomatico"))) == 1;
        int iPerfilParaActivar = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("iPerfilParaActivar")));
        int iPerfilPosterior = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("iPerfilPosterior")));
        long lMilisegundos = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("lMilisegundos")));
        String sIcono = cursor.getString(cursor.getColumnIndexOrThrow("sIcono"));
        int tamanoDps = cursor.getInt(cursor.getColumnIndexOrThrow("iTamano"));
        cursor.close();
        db.closeDatabase();
        editName.setText(sNombre);
        checkAutoName.setChecked(bNombreAutomatico);
        checkAutoIcon.setChecked(bIconoAutomatico);
        selectProfile(iPerfilParaActivar);
        // -1 means there is no delayed switch, matching what saveWidgetData writes when the delay
        // is off.
        if (iPerfilPosterior == -1) {
            checkDelay.setChecked(false);
            timePicker.setVisibility(View.GONE);
            labelTime.setVisibility(View.GONE);
            spinnerNextProfile.setVisibility(View.GONE);
        } else {
            checkDelay.setChecked(true);
            selectNextProfile(iPerfilPosterior);
            // Milliseconds are converted back to hours and minutes, and any seconds are dropped;
            // for example 5,400,000 ms gives 5400 s, so hour 1 and minute 30.
            int segundos = (int) (lMilisegundos / 1000);
            int hora = segundos / 3600;
            int minuto = (segundos % 3600) / 60;
            timePicker.setCurrentHour(hora);
            timePicker.setCurrentMinute(minuto);
        }
        // A stored path is decoded again for the preview. If that fails, a "null" toast appears
        // and the image is cleared by setting a null bitmap.
        if (sIcono.length() > 0) {
            Bitmap bitmap = decodeBitmap(sIcono, 1);
            if (bitmap == null) {
                showToast("null");
            }
            imageIcon.setImageBitmap(bitmap);
        } else {
            imageIcon.setImageResource(R.drawable.ic_unknown);
        }
        // Keeping the stored path means the next save takes the file-path branch and rewrites this
        // widget's PNG from it.
        iconPath = sIcono;
        layoutSize.setTag(tamanoDps);
        // Here the caption goes to btnSize, while loadWidgetForEdit writes to layoutSize's first
        // child.
        if (tamanoDps == 0) {
            btnSize.setText(getString(R.string.widget_size) + ": " + getString(R.string.widget_auto));
        } else {
            btnSize.setText(getString(R.string.widget_size) + ": " + tamanoDps + " dpi");
        }

    }

    /**
     * Does the same work as loadWidget, but for the widget being edited (widgetId), and it has no
     * automatic-widget branch. Some column names come from constants rather than literals.
     */
    void loadWidgetForEdit() {
        WidgetDatabase db = new WidgetDatabase(clsWidgetConfig.this);
        Cursor cursor = db.query("SELECT * FROM tbWidgets WHERE iWidgetId=" + widgetId);
        if (cursor == null) {
            db.closeDatabase();
            return;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            db.closeDatabase();
            return;
        }
        cursor.moveToFirst();
        String sNombre = cursor.getString(cursor.getColumnIndexOrThrow(NawlM.mPgQZQKsG));
        boolean bNombreAutomatico = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("bNombreAutomatico"))) == 1;
        boolean bIconoAutomatico = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("bIconoAutomatico"))) == 1;
        int iPerfilParaActivar = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(SettingsKeys.PROFILE_COLUMN)));
        int iPerfilPosterior = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(AppStrings.perfilPosteriorKey)));
        long lMilisegundos = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("lMilisegundos")));
        String sIcono = cursor.getString(cursor.getColumnIndexOrThrow("sIcono"));
        int tamanoDps = cursor.getInt(cursor.getColumnIndexOrThrow("iTamano"));
        cursor.close();
        db.closeDatabase();
        editName.setText(sNombre);
        checkAutoName.setChecked(bNombreAutomatico);
        checkAutoIcon.setChecked(bIconoAutomatico);
        selectProfile(iPerfilParaActivar);
        if (iPerfilPosterior == -1) {
            checkDelay.setChecked(false);
            timePicker.setVisibility(View.GONE);
            labelTime.setVisibility(View.GONE);
            spinnerNextProfile.setVisibility(View.GONE);
        } else {
            checkDelay.setChecked(true);
            selectNextProfile(iPerfilPosterior);
            int segundos = (int) (lMilisegundos / 1000);
            int hora = segundos / 3600;
            int minuto = (segundos % 3600) / 60;
            timePicker.setCurrentHour(hora);
            timePicker.setCurrentMinute(minuto);
        }
        if (sIcono.length() > 0) {
            Bitmap bitmap = decodeBitmap(sIcono, 1);
            if (bitmap == null) {
                showToast("null");
            }
            imageIcon.setImageBitmap(bitmap);
        } else {
            imageIcon.setImageResource(R.drawable.ic_unknown);
        }
        iconPath = sIcono;
        layoutSize.setTag(tamanoDps);
        Button button = (Button) layoutSize.getChildAt(0);
        if (tamanoDps == 0) {
            button.setText(getString(R.string.widget_size) + ": " + getString(R.string.widget_auto));
        } else {
            button.setText(getString(R.string.widget_size) + ": " + tamanoDps + " dpi");
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Exit finishes the activity.
     * Online help opens the help page in a browser and finishes; if that throws, an error is shown
     * and the activity stays open.
     */
    void showBrowserDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.yes_no_menu_option));
        builder.setMessage(getString(R.string.how_to_create_widget));
        builder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.online_help), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    String url = SoundProfileHelper.getHelpPageUrl(clsWidgetConfig.this, "Widgets");
                    // An empty help URL shows a notice and falls back to a fixed address.
                    if (url.length() == 0) {
                        showToast(getString(R.string.mensaje_8));
                        url = "https://apphelp.example/";
                    }
                    // ACTION_VIEW with a web URI lets the system pick a browser; an exception here
                    // is caught below.
                    Intent i = new Intent("android.intent.action.VIEW");
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    dialog.cancel();
                    finish();
                } catch (Exception e) {
                    showMessage("Error opening browser:\n" + e.toString());
                }
            }
        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Colours text by exact class, so only the listed platform and AppCompat classes are coloured
     * directly. Any other view is treated as a possible container and visited recursively.
     */
    void applyTextColor(View v, int argb) {
        if (v.getClass() == TextView.class || v.getClass() == androidx.appcompat.widget.AppCompatTextView.class) {
            final TextView tv = (TextView) v;
            tv.setTextColor(argb);
        } else if (v.getClass() == CheckBox.class || v.getClass() == androidx.appcompat.widget.AppCompatCheckBox.class) {
            CheckBox checkBox = (CheckBox) v;
            checkBox.setTextColor(argb);
            // A single empty state set applies the colour to the checkbox mark in every state.
            checkBox.setButtonTintList(
                    new ColorStateList(
                            new int[][]{new int[]{}},
                            new int[] {argb}
                    ));
        } else if (v.getClass() == Button.class || v.getClass() == androidx.appcompat.widget.AppCompatButton.class) {
            Button button = (Button) v;
            button.setTextColor(argb);
        } else if (v.getClass() == RadioButton.class || v.getClass() == androidx.appcompat.widget.AppCompatRadioButton.class) {
            RadioButton radioButton = (RadioButton) v;
            radioButton.setTextColor(argb);
        } else {
            ViewGroup g = null;
            try {
                // A view that is not a ViewGroup makes the cast throw; the exception is swallowed
                // and g stays null, so leaf views of other types are skipped.
                g = (ViewGroup) v;
            } catch (Exception e) {

            }
            if (g != null) {
                for (int i = 0; i < g.getChildCount(); i++) {
                    View v2 = g.getChildAt(i);
                    applyTextColor(v2, argb);
                }
            }
        }
    }

    /**
     * The order matters: applyTextColor first gives every button the secondary text colour, and
     * the calls after it set the primary colours on the four action buttons.
     */
    void applyTheme() {  // Aplica los colores elegidos en las opciones.
        LinearLayout mainLayout = findViewById(R.id.mainLayout);
        LinearLayout layout1 = findViewById(R.id.layout1);
        LinearLayout layout2 = findViewById(R.id.layout2);
        LinearLayout layout3 = findViewById(R.id.layout3);
        LinearLayout layout4 = findViewById(R.id.layout4);
        mainLayout.setBackgroundColor(theme.backgroundColor);
        layout1.setBackgroundColor(theme.secondaryColor);
        layout2.setBackgroundColor(theme.secondaryColor);
        layout3.setBackgroundColor(theme.secondaryColor);
        layout4.setBackgroundColor(theme.secondaryColor);
        applyTextColor(mainLayout, theme.secondaryTextColor);
        btnSave.setBackgroundColor(theme.secondaryColor);
        btnSave.setTextColor(theme.secondaryTextColor);
        btnCancel.setBackgroundColor(theme.secondaryColor);
        btnCancel.setTextColor(theme.secondaryTextColor);
        btnCreateSimple.setBackgroundColor(theme.primaryColor);
        btnCreateSimple.setTextColor(theme.primaryTextColor);
        btnEditWidget.setBackgroundColor(theme.primaryColor);
        btnEditWidget.setTextColor(theme.primaryTextColor);
        btnNameAction.setBackgroundColor(theme.primaryColor);
        btnNameAction.setTextColor(theme.primaryTextColor);
        btnPickIcon.setBackgroundColor(theme.primaryColor);
        btnPickIcon.setTextColor(theme.primaryTextColor);
    }

    /**
     * Uses the application context, so the toast does not depend on this activity still being
     * open.
     */
    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * try-with-resources closes the stream on every path. Any exception is saved in errorMessage
     * and false is returned; otherwise true once compress returns.
     */
    boolean saveBitmap(File file, Bitmap bitmap) {
        boolean exito = false;
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bitmap.compress(CompressFormat.PNG, 100, fileOutputStream);
            exito = true;
        } catch (Exception exception) {
            errorMessage = exception.toString();
        }
        return exito;
    }

    private static final int ACTIVITY_RESULT_SELECCIONAR_FOTO = 1;
    /**
     * Asks for any image through a chooser; the result arrives in onActivityResult with
     * ACTIVITY_RESULT_SELECCIONAR_FOTO.
     */
    public View.OnClickListener pickImageListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(buttonAnimation);
                    // Seleccionar la imagen
                    Intent photoPickerIntent = new Intent();
                    photoPickerIntent.setType("image/*");
                    photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(photoPickerIntent, ""), ACTIVITY_RESULT_SELECCIONAR_FOTO);
                }
            };

    /**
     * For a picked image, decodes a reduced copy, stores it as PNG in "WidgetImage.bor" and points
     * iconPath at it. It then shows a 96x96 preview; the 300x300 icon is produced later by
     * saveWidgetData. Failures reset iconPath to empty and show the unknown icon.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FileOutputStream fOut;


        if (requestCode == ACTIVITY_RESULT_SELECCIONAR_FOTO) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                File file = new File(getExternalFilesDir(""), "WidgetImage.bor");
                try {
                    logger.writeLine("ACTIVITY_RESULT_SELECCIONAR_FOTO KKa");
                    // Generate miniature
                    ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

                    Bitmap bitmap;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The bounds-only pass fills outWidth and outHeight without allocating pixels,
                    // so calculateInSampleSize can choose the reduction first.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                    // The target is twice the screen width in each direction. For a 1080-wide
                    // screen the target is 2160, and a 4000x3000 image gets round(1.39)=1 and
                    // round(1.85)=2, so sample size 1.
                    int difusion = SoundProfileHelper.getScreenWidth(this) * 2;
                    options.inSampleSize = calculateInSampleSize(options, difusion, difusion);
                    options.inDensity = 72;
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

                    parcelFileDescriptor.close();
                    // Save miniature
                    fOut = new FileOutputStream(file);
                    bitmap.compress(CompressFormat.PNG, 100, fOut);
                    fOut.close();
                    bitmap.recycle();
                    logger.writeLine("ACTIVITY_RESULT_SELECCIONAR_FOTO KK fin");
                    // The path is set only after the PNG was fully written, so a failure earlier
                    // in the try leaves it empty through the catch.
                    iconPath = file.getAbsolutePath();
                } catch (Exception e) {
                    String kitkat ="KitaKat error: ";
                    logger.writeLine("ACTIVITY_RESULT_SELECCIONAR_FOTO " + kitkat + e.toString());
                    showToast(e.toString());
                    iconPath = "";
                }

                if (iconPath.length() > 0) {

                    Bitmap bitmap = decodeBitmap(iconPath, 1);
                    if (bitmap == null) {
                        showMessage(getString(R.string.err_not_enough_memory) + "\n'" + iconPath + "'");
                        imageIcon.setImageResource(R.drawable.ic_unknown);
                        iconPath = "";
                    } else {
                        // The 96x96 crop is only for the on-screen preview; iconPath still points
                        // to the larger saved PNG.
                        Bitmap bitmapRecortado = SoundProfileHelper.cropAndScale(96, 96, bitmap);
                        if (bitmapRecortado == null) {
                            showMessage("Error cropping icon:\n" + SoundProfileHelper.lastError);
                        } else {
                            imageIcon.setImageBitmap(bitmapRecortado);
                        }
                    }
                } else {
                    imageIcon.setImageResource(R.drawable.ic_unknown);
                }
            }
            // Runs for every result of this request, including a cancelled pick. It scrolls far
            // past the bottom (ScrollView clamps to its range) while editName is briefly
            // unfocusable, so the field does not pull the view back.
            editName.setFocusable(false);
            ScrollView scrollViewPrincipal = findViewById(R.id.scrollViewPrincipal);
            scrollViewPrincipal.scrollTo(0, scrollViewPrincipal.getBottom() + 500);
            editName.setFocusable(true);
            editName.setFocusableInTouchMode(true);
            editName.setClickable(true);
        }
    }

    /**
     * Returns 1 when the image fits both limits. Otherwise it takes the smaller of the rounded
     * height and width ratios; for example 8000x6000 against 2160 gives round(3.70)=4 and
     * round(2.78)=3, so 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Automatic naming locks the name field and the suggest-name button; unchecking enables both
     * again.
     */
    public OnCheckedChangeListener autoNameListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            editName.setEnabled(!isChecked);
            btnNameAction.setEnabled(!isChecked);
        }
    };


    /**
     * Automatic icon disables the picker and hides the gallery; unchecking shows and enables them
     * again.
     */
    public OnCheckedChangeListener autoIconListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            btnPickIcon.setEnabled(!isChecked);
            galleryIcons.setEnabled(!isChecked);
            if (isChecked) {
                galleryIcons.setVisibility(View.GONE);
            } else {
                galleryIcons.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The time picker, its label and the next-profile spinner are visible only while the delay is
     * checked; saveWidgetData reads them only in that case.
     */
    public OnCheckedChangeListener delayCheckedListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                timePicker.setVisibility(View.VISIBLE);
                labelTime.setVisibility(View.VISIBLE);
                spinnerNextProfile.setVisibility(View.VISIBLE);
            } else {
                timePicker.setVisibility(View.GONE);
                labelTime.setVisibility(View.GONE);
                spinnerNextProfile.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Fills in the automatic-widget defaults (pseudo-profile, automatic name and icon, no delay,
     * automatic size) and saves at once. On success the activity finishes, but the final log line
     * still runs.
     */
    public View.OnClickListener simpleWidgetListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(buttonAnimation);
                    logger.writeLine("onbutCrearWidgetSencillo 1");
                    editName.setText("Auto");
                    checkAutoName.setChecked(true);
                    checkAutoIcon.setChecked(true);
                    selectProfile(Integer.MIN_VALUE);
                    checkDelay.setChecked(false);
                    timePicker.setVisibility(View.GONE);
                    labelTime.setVisibility(View.GONE);
                    spinnerNextProfile.setVisibility(View.GONE);
                    layoutSize.setTag(0);
                    btnSize.setText(getString(R.string.widget_size) + ": " + getString(R.string.widget_auto));
                    saveAndFinish();
                    logger.writeLine(LogMessages.SIMPLE_WIDGET_END);
                }
            };


    /**
     * Feeds the icon gallery with one 96x96-pixel ImageView per iconResIds entry; positions double
     * as item ids and items.
     */
    public class IconGalleryAdapter extends BaseAdapter {
        public Context context;

        public IconGalleryAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return iconResIds.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new ImageView is built on each call and convertView is not reused; the image is scaled
         * down to fit inside the fixed cell.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = new ImageView(context);

            imageView.setImageResource(iconResIds[position]);
            imageView.setScaleType(ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(new Gallery.LayoutParams(96, 96));

            return imageView;
        }

    }

}
