/*
 * An Android activity that configures one home-screen widget: the user picks a name, an icon and a
 * size option, and the choices are stored as a row in the tbWidgets table. onCreate reads the
 * widget id from the launching intent's extras and, if a row already exists, loads it into the
 * form through loadWidgetData. The icon comes either from the built-in gallery or from an image
 * chosen in the system picker, and the choice is kept in the shared iconPath field. On save,
 * salvarDatos turns that icon into a per-widget PNG and rewrites the row; then the widget is
 * refreshed and RESULT_OK is returned to the host.
 */
package orion.soft;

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
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.navigation.fragment.sME.cyTrWPy;
import androidx.viewpager2.adapter.lhuC.MHvSpWITBlRC;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.util.Locale;

import k0.kqg.WvkcAQRGJl;

import app.strings.StringConstants;

import org.apache.http.client.utils.strings.ClientUtilStrings;
import org.apache.http.impl.bootstrap.rD.DpuanNLjJUFG;

//=================================================================================================
public class clsWidgetConfig_ParaActivarElPerfilDelPlanificador extends Activity {

    /**
     * Trimmed by salvarDatos before it is stored; every edit is also copied into previewText by
     * the TextWatcher set up in onCreate.
     */
    public EditText nameEdit;
    public Button
        pickImageButton,
        saveButton,
        cancelButton,
        qualityButton;
    public ImageView iconView;
    public TextView previewText;
    public Gallery iconGallery;
    /**
     * While true, the gallery's selection listener ignores events. ScrollResetTimer clears it
     * about one second after onCreate, so only later selections replace the loaded icon.
     */
    public boolean iconsReady = true;
    /**
     * Key of the tbWidgets row and part of the icon file name. Set in onCreate from the intent
     * extras.
     */
    public int widgetId = 0;
    /**
     * Holds one of three kinds of value. Empty means no choice, which salvarDatos turns into "0".
     * A 1 to 3 character string is a gallery index such as "12". A string longer than 10
     * characters is an image file path. salvarDatos stores a value of 4 to 10 characters
     * unchanged.
     */
    public String iconPath = "";
    /**
     * Filled by saveBitmapToFile with the exception text. salvarDatos checks it for "Permission
     * denied" to decide between a permission request and an error dialog.
     */
    public String lastError = "";
    /**
     * Obtained in onCreate; supplies the theme colours and the timesRun counter checked at
     * start-up.
     */
    public Preferences settings = null;
    public LinearLayout qualityLayout;
    /**
     * Created in onCreate only after the timesRun check passes. Every later method writes to it,
     * so none of them may run before that point.
     */
    public FileLogger log = null;
    /**
     * Started on a button each time it is tapped, as visual feedback before the button's action
     * runs.
     */
    public AlphaAnimation clickAnimation = new AlphaAnimation(1F, .1F);

    /**
     * Drawable resources shown by the gallery. A position in this array is the index that the
     * gallery listener writes into iconPath. salvarDatos uses index 0 when no icon was chosen.
     */
    public int[] iconResIds = {
            2131231298, 2131231202, 2131231171, 2131231168, 2131231169, 2131231170, 2131231143, 2131231097,
            2131231098, 2131231053, 2131231148, 2131231049, 2131231035, 2131231112, 2131231166, 2131231072, 2131231115,
            2131231129, 2131231073, 2131231153, 2131231162, 2131231159, 2131231071, 2131231106, 2131231173, 2131231046,
            2131231047, 2131231039, 2131231033, 2131231038, 2131231040, 2131231085, 2131231086, 2131231090, 2131231164,
            2131231069, 2131231150, 2131231095, 2131231124, 2131231102, 2131231107, 2131231108, 2131231109, 2131231110,
            2131231131, 2131231113, 2131231114, 2131231137, 2131231058, 2131231059, 2131231091, 2131231127, 2131231128,
            2131231145, 2131231176, 2131231157, 2131230858, 2131230832, 2131230845, 2131230842, 2131230846, 2131230831,
            2131230836, 2131231551, 2131231525, 2131231523, 2131231521, 2131231519, 2131231546, 2131231538, 2131231529,
            2131231558, 2131231560, 2131231540, 2131231548, 2131231554, 2131231553, 2131231544, 2131231564, 2131231562,
            2131231527, 2131231535, 2131231542, 2131231556, 2131231531, 2131231533, 2131231505, 2131231480, 2131231478,
            2131231476, 2131231474, 2131231501, 2131231493, 2131231484, 2131231511, 2131231513, 2131231495, 2131231503,
            2131231507, 2131231499, 2131231517, 2131231515, 2131231482, 2131231482, 2131231490, 2131231497, 2131231509,
            2131231486, 2131231488, 2131231271, 2131231254, 2131231252, 2131231250, 2131231248, 2131231267, 2131231260,
            2131231258, 2131231275, 2131231277, 2131231262, 2131231269, 2131231273, 2131231264, 2131231279, 2131231256,
            2131231246, 2131231009, 2131230993, 2131230991, 2131230989, 2131230987, 2131231005, 2131230999, 2131230997,
            2131231013, 2131231015, 2131231001, 2131231007, 2131231011, 2131231003, 2131231017, 2131230995, 2131230985,
            2131231464, 2131231448, 2131231446, 2131231444, 2131231442, 2131231460, 2131231454, 2131231452, 2131231468,
            2131231470, 2131231456, 2131231462, 2131231466, 2131231458, 2131231472, 2131231450, 2131231440
    };
    /**
     * Feeds iconGallery with one item per entry of iconResIds; both the item and its id are just
     * the position.
     */
    public class GalleryAdapter extends BaseAdapter {
        public Context context;
        //--------------------------------------------------------
        public GalleryAdapter(Context context) {
            this.context = context;
        }
        //--------------------------------------------------------
        public int getCount() {
            // The item count is tied to the array, so adding or removing ids changes the gallery
            // directly.
            return iconResIds.length;
        }
        //--------------------------------------------------------
        public Object getItem(int position) {
            return position;
        }
        //--------------------------------------------------------
        public long getItemId(int position) {
            return position;
        }
        //--------------------------------------------------------
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new 96 by 96 pixel ImageView on every call and does not reuse convertView.
            // The image is scaled down to fit inside that box without cropping.
            ImageView i = new ImageView(context);
            i.setImageResource(iconResIds[position]);
            i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            i.setLayoutParams(new Gallery.LayoutParams(96, 96));
            return i;
        }
    }
    //=========================================================================
    public View.OnClickListener obtenerSaveClickListener =
        new View.OnClickListener() {
            public void onClick(View v) {
                // Saving may stop early on an error. In that case salvarDatosYCerrarVentana
                // returns without finishing, and the form stays open.
                v.startAnimation(clickAnimation);
                salvarDatosYCerrarVentana();
            }
        };
    //=========================================================================
    public View.OnClickListener obtenerCancelClickListener =
        new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(clickAnimation);
                // Finishes with the RESULT_CANCELED that onCreate set earlier, so nothing is
                // stored.
                finish();
            }
        };
    //=========================================================================
    public View.OnClickListener obtenerPickImageClickListener =
        new View.OnClickListener() {

            // Request code 1 is the value onActivityResult checks to recognise the picked image.
            // The chooser gets an empty title.
            public void onClick(View v) {
                v.startAnimation(clickAnimation);
                Intent galleryPickIntent = new Intent();
                galleryPickIntent.setType("image/*");
                galleryPickIntent.setAction(StringConstants.getContentAction);
                startActivityForResult(
                          Intent.createChooser(galleryPickIntent, "")
                        , 1
                        );
            }
        };
    //=========================================================================
    public View.OnClickListener obtenerQualityClickListener =
        new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(clickAnimation);
                // Labels and values are parallel arrays: choosing "50 dpi" stores 50. The last,
                // localized label stores 0.
                String[] opciones = new String[] {
                    "30 dpi", "40 dpi", "50 dpi", "60 dpi",  "70 dpi",  "80 dpi",  "90 dpi",  getString(2131887116) };
                int[] opcionesIValue = new int[] {
                    30,       40,       50,       60,        70,        80,        90,        0
                };
                AlertDialog.Builder b = new AlertDialog.Builder(clsWidgetConfig_ParaActivarElPerfilDelPlanificador.this);
                b.setTitle(getString(2131887115));
                // An initial index of -1 means no row is pre-checked, even when a value was loaded
                // earlier.
                b.setSingleChoiceItems(
                        opciones,
                        -1,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The label is written to the first child of qualityLayout, which
                                // must therefore be a Button. The value goes into the layout's
                                // tag, which salvarDatos later reads as the iTamano column. For
                                // example, choosing which=2 shows "...: 50 dpi" and sets the tag
                                // to 50.
                                Button b = (Button) qualityLayout.getChildAt(0);
                                b.setText(getString(2131887115) + ": " + opciones[which]);
                                qualityLayout.setTag(opcionesIValue[which] );

                                // Closes the dialog right after the first tap, so each opening
                                // sets exactly one value.
                                dialog.cancel();
                            }
                        }
                );
                AlertDialog d = b.create();
                d.show();
            }
        };
    //=========================================================================
    private boolean salvarDatos()
    {
        //*****************************************
        log.writeLine("GuardarDatos 1");
        //*****************************************

        //*****************************************
        log.writeLine("GuardarDatos 3");
        //*****************************************

        nameEdit.setText(nameEdit.getText().toString().trim());

        // The tag is always an Integer here, because onCreate sets it to 0 before any load or
        // dialog can change it.
        int size = (Integer) qualityLayout.getTag();
        int widthPixel = dpToPx(size);

        //*****************************************
        log.writeLine(ClientUtilStrings.guardarDatosLabel);
        //*****************************************

        //******************************************
        if (iconPath.length() == 0) iconPath = "0";
        //******************************************

        if (iconPath.length() > 10) {   //Path

            // Decoding starts at full size; decodeScaledBitmap raises the sample size on each
            // failure and gives null only after all attempts fail.
            Bitmap b = decodeScaledBitmap(iconPath, 1);
            if (b == null) {

                //*****************************************
                log.writeLine("5.1 Not enough memory '" + iconPath + WvkcAQRGJl.iFruDqFqAXDLag);
                //*****************************************

                showErrorDialog(getString(2131887038) + "\n'" + iconPath + WvkcAQRGJl.iFruDqFqAXDLag);
                // Shows the placeholder and clears the choice. A second save will then fall back
                // to index 0.
                iconView.setImageResource(2131231566); iconPath = ""; return false; }
            // The picked image is cropped and scaled to 300 by 300 before storage. The 96 by 96
            // crop in onActivityResult is only for the preview.
            Bitmap bitmap = SoundProfileHelper.cropAndScale(300, 300, b);
            if (bitmap == null) {
                log.writeLine("Error cropping icon:\n" + SoundProfileHelper.lastError);
                showErrorDialog("Error cropping icon:\n" + SoundProfileHelper.lastError); return false; }
            // One file per widget: for widget 42 this gives Widget42.png in the "Widgets" external
            // files folder. Saving again overwrites the previous file.
            String fileName =
                "Widget" + String.valueOf(widgetId) +
                ".png";
            File file = new File(getExternalFilesDir("Widgets"), fileName);
            if (!saveBitmapToFile(file, bitmap)) {
                log.writeLine("SalvarBitmap():\n" + lastError);
                // A permission failure asks for write access instead of showing an error. The save
                // still returns false, so the user has to press save again.
                if (lastError.contains("Permission denied")) PermissionHelper.requestWriteStoragePermission(this);
                else                         showErrorDialog("SalvarBitmap():\n" + lastError);
                return false; }

            // After this line the stored path always points at the per-widget PNG, not at the
            // image the user picked.
            iconPath = file.getAbsolutePath();
        }
        else
        if ((iconPath.length() > 0) &&
            (iconPath.length() <= 3)) {     //index

            // Only reached with 1 to 3 characters, i.e. a value the gallery listener produced. The
            // index must be below iconResIds.length.
            int iconIndex = Integer.parseInt(iconPath);
            Drawable drawable = getResources().getDrawable(iconResIds[iconIndex]);
            // The drawable is rendered at its intrinsic size with no crop or scale, unlike the 300
            // by 300 path used for picked files.
            Bitmap b = BitmapUtils.drawableToBitmapIntrinsic(drawable);
            if (b == null) {
                log.writeLine("5.2 '" + iconPath + WvkcAQRGJl.iFruDqFqAXDLag);
                showErrorDialog(getString(2131887038) + "\n'" + iconPath + WvkcAQRGJl.iFruDqFqAXDLag);
                // Same recovery as the file branch: placeholder shown and iconPath cleared, so the
                // next save falls back to index 0.
                iconView.setImageResource(2131231566); iconPath = ""; return false; }
            String fileName =
                "Widget" + String.valueOf(widgetId) +
                ".png";
            File file = new File(getExternalFilesDir("Widgets"), fileName);
            if (!saveBitmapToFile(file, b)) {
                log.writeLine("SalvarBitmap():\n" + lastError);
                if (lastError.contains("Permission denied")) PermissionHelper.requestWriteStoragePermission(this);
                else                         showErrorDialog("SalvarBitmap():\n" + lastError);
                return false; }
            // Both icon branches end with the same file path form, so the row's sIcono is a path
            // whenever an icon was resolved.
            iconPath = file.getAbsolutePath();
        }

        //*****************************************
        log.writeLine("GuardarDatos 6");
        //*****************************************

        String sName = nameEdit.getText().toString();
        // Taken after the branches above, so it holds the resolved PNG path. A 4 to 10 character
        // value is passed through unchanged.
        String sIcon = iconPath;

        //*****************************************
        log.writeLine("GuardarDatos 7");
        //*****************************************

        WidgetDatabase properties = null;
        // Each save opens its own helper, and every exit path below closes it.
        properties = new WidgetDatabase(this);

        // Delete and then insert acts as a replace for this widget id. A failed delete only shows
        // a toast and the insert still runs.
        if (!properties.execSql("DELETE FROM tbWidgets WHERE iWidgetId=" + widgetId)) { showToast(properties.errorMessage); }

        // Only the id, name, icon path and size vary. The remaining columns always receive the
        // fixed literals written here. The name has a constant replaced by two single quotes
        // before it is placed inside the quoted value.
        String sql =
            "INSERT INTO tbWidgets        (iWidgetId,          sNombre,           bNombreAutomatico, bIconoAutomatico, sIcono,           iPerfilParaActivar,         iPerfilPosterior,  lMilisegundos, bActivarHastaAlarma, iTamano) VALUES (" +
            widgetId + ",  '"             +
            sName.replace(WvkcAQRGJl.iFruDqFqAXDLag, "''") +
            "', 0,                 0,                '" +
            sIcon                         +
            "', -2147483647, -1,                0,             0,                   " +
            size                          +
            ")";

        // A false return is turned into an exception, so both failure kinds share one path that
        // logs, shows the message, closes the database and reports false.
        try { if (!properties.execSql(sql)) throw new Exception(properties.errorMessage); }
        catch (Exception e1) {

            //*****************************************
            log.writeLine(properties.errorMessage);
            //*****************************************

            showErrorDialog(properties.errorMessage);
            properties.closeDatabase();
            return false;
        }
        //*****************************************
        log.writeLine("GuardarDatos 8");
        //*****************************************
        properties.closeDatabase();

        //*****************************************
        log.writeLine("GuardarDatos fin");
        //*****************************************

        return true;
    }
    //=========================================================================
    private void salvarDatosYCerrarVentana() {

        //*****************************************
        log.writeLine("Salvar 1");
        //*****************************************

        if (!salvarDatos()) {
            //*****************************************
            log.writeLine("Salvar 1 false");
            //*****************************************
            return;
        }

        //*****************************************
        log.writeLine("Salvar 2");
        //*****************************************

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Runs only after salvarDatos returned true, so the widget is redrawn after the new row
        // was written.
        clsMiProveedorDeWidgetParaActivarElPerfilDelPlanificador.updateScheduledProfileWidget(this, appWidgetManager, widgetId);

        //*****************************************
        log.writeLine("Salvar 3");
        //*****************************************

        Intent resultValue = new Intent();
        // Replaces the RESULT_CANCELED set in onCreate; with the widget id and RESULT_OK the host
        // keeps the widget.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);

        //*****************************************
        log.writeLine("Salvar fin");
        //*****************************************

        finish();
    }
    //=========================================================================
    public static int calculateInSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        // Reads the size filled in by a bounds-only decode, so the options must come from a decode
        // with inJustDecodeBounds set.
        int width = options.outWidth;
        int inSampleSize = 1;

        // Images that already fit both targets keep a sample size of 1.
        if (height > targetHeight || width > targetWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) targetHeight);
            // Each ratio is rounded to the nearest integer. For a 4000 by 3000 image and a 2160 by
            // 2160 target, widthRatio is round(1.85)=2 and heightRatio is round(1.39)=1.
            final int widthRatio = Math.round((float) width / (float) targetWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // Returns the smaller ratio, so one side stays near or above its target: the example above
        // gives 1.
        return inSampleSize;
    }
    //=========================================================================
    void definirColoresDeTemaAVistasEnLayout(View v,
            int colorTexto)
    {
        // Matching uses the exact runtime class, so a subclass that is not listed here is not
        // coloured directly and falls through to the ViewGroup check.
        Class c = v.getClass();

        if (                                    (
                (c == TextView.class) || (c == AppCompatTextView.class) ))
        { ((TextView) v).setTextColor(colorTexto); return; }
        //-----------------------------------------------------------------------------------------------------
        if (                                    (
                (c == EditText.class) || (c == AppCompatEditText.class) ))
        { ((EditText) v).setTextColor(colorTexto); return; }
        //-----------------------------------------------------------------------------------------------------
        if (                                    (
                (c == CheckBox.class) || (c == AppCompatCheckBox.class) ))
        {
            CheckBox cb = (CheckBox) v;
            cb.setTextColor(colorTexto);
            // A single empty state set matches every state, so the box itself is tinted with the
            // text colour whether it is checked or not.
            cb.setButtonTintList(new ColorStateList(
                  new int[][]{new int[]{}}, // Default
                  new int[]{colorTexto})
                );
            return;
        }
        //-----------------------------------------------------------------------------------------------------
        if (                                    (
                (c == Button.class) || (c == AppCompatButton.class) ))
        { ((Button) v).setTextColor(colorTexto); return; }
        //-----------------------------------------------------------------------------------------------------
        if (                                    (
                (c == RadioButton.class) || (c == AppCompatRadioButton.class) ))
        { ((RadioButton) v).setTextColor(colorTexto); return; }
        //-----------------------------------------------------------------------------------------------------
        ViewGroup vg = null;
        // Leaf views fail the cast and leave vg null. Only containers are walked, recursively
        // through all descendants.
        try { vg = (ViewGroup) v; } catch (Exception ee) { }
        if (vg != null) {
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                definirColoresDeTemaAVistasEnLayout(child, colorTexto);
            }
        }
    }
    //=========================================================================
    Bitmap decodeScaledBitmap(String filePath, int scale)
	{
		// Returns the decoded bitmap, or null after every sample size from 1 to 21 has failed.
		Bitmap result = null;

		try
		{
	        BitmapFactory.Options options = new BitmapFactory.Options();
            // Each retry adds 1 to the sample size: scale 2 decodes about half the width and
            // height, scale 3 about a third.
            options.inSampleSize = scale;
	        result = BitmapFactory.decodeFile(filePath, options);
            // A null decode, which also happens for an unreadable or missing file, triggers a
            // retry. Up to 21 attempts are made before null is returned.
            if (result == null) {
                if (scale > 20) return null;
                else            result = decodeScaledBitmap(filePath, scale + 1);
            }
		}
		catch (java.lang.OutOfMemoryError oom)
		{
            // An out-of-memory error also retries at the next scale under the same limit of 21.
            if (scale > 20) return null; else

            result = decodeScaledBitmap(filePath, scale + 1);
		}
        catch (Exception e) {
            // Any other exception shows a dialog and stops at once without retrying.
            showErrorDialog("BitmapFactory.decodeFile():\n" + e.toString());
            return null;
        }
		return result;
	}
    //=============================================================================================
	public void showErrorDialog(String message) {
        // Modal message whose OK button only closes it; callers continue or return on their own.
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                });
        dialog.create().show();
	}
    //================================================================================================
    public class ScrollResetTimer extends CountDownTimer
    {
        /**
         * Created in onCreate with one second for both values, so in practice only onFinish does
         * any work.
         */
        public ScrollResetTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        //-------------------------------------------------
        @Override
        public void onFinish() {
            log.writeLine("MyCount 1");
            // The name field is made unfocusable only while the view scrolls to the top, then
            // becomes focusable, focusable in touch mode and clickable again.
            ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
            nameEdit.setFocusable(false);
            sv.scrollTo(0,0);
            nameEdit.setFocusable(true);
            nameEdit.setFocusableInTouchMode(true);
            nameEdit.setClickable(true);
            // From here on, gallery selections change the icon.
            iconsReady = false;
            log.writeLine("MyCount 2");
        }
        //-------------------------------------------------
        @Override
        public void onTick(long millisUntilFinished) { }

    }
    //=============================================================================================
    void loadWidgetData() {
        // Leaves the form at its defaults when the query fails or no row exists for widgetId.
        WidgetDatabase properties = new WidgetDatabase(this);
        Cursor cur = properties.query("SELECT * FROM tbWidgets WHERE iWidgetId=" + widgetId);
        if (cur == null) { properties.closeDatabase(); return; }
        if (cur.getCount() == 0) { cur.close(); properties.closeDatabase(); return; }

        cur.moveToFirst();

        // Only the first row is read; the columns are looked up by name and throw if one is
        // missing.
        String sName = cur.getString(cur.getColumnIndexOrThrow("sNombre"));
        String sIcon = cur.getString(cur.getColumnIndexOrThrow("sIcono"));
        int value = cur.getInt(cur.getColumnIndexOrThrow("iTamano"));
        cur.close();
        properties.closeDatabase();

        nameEdit.setText(sName);
        Bitmap b;
        if (sIcon.length() > 0) {
            // A stored path that can't be decoded shows a "null" toast and leaves the image view
            // empty.
            b = decodeScaledBitmap(sIcon, 1);
            if (b == null) showToast("null");
            iconView.setImageBitmap(b);
        }
        else
            iconView.setImageResource(2131231566);
        // Keeps the stored path, so saving without changing the icon decodes and rewrites that
        // file through the path branch of salvarDatos.
        iconPath = sIcon;

        // Restores the size into the tag and the button label the same way the size dialog does: 0
        // shows the localized label, and any other value shows e.g. "60 dpi".
        qualityLayout.setTag(value);
        Button b3 = (Button) qualityLayout.getChildAt(0);
        if (value == 0) b3.setText(getString(2131887115) + ": " + getString(2131887116));
        else            b3.setText(getString(2131887115) + ": " + value + " dpi");
    }
    //=============================================================================================
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Rounds to the nearest pixel: 50 dp at density 2.0 gives 100.5, which becomes 100.
        int px = (int) (dp * displayMetrics.density + 0.5);
        return px;
    }
    //=============================================================================================
    private void aplicarIdioma() {
        // An empty saved language keeps the system locale. onCreate calls this before
        // super.onCreate and setContentView, so the layout's strings load in the chosen language.
        String idioma = PreferenceHelper.readString(this, "sIdioma", "");
        if (idioma.length() > 0) {
            Locale locale = new Locale(idioma);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }
    //=============================================================================================
    void definirColoresDeTema() {
        // The recursive pass sets every text to secondaryTextColor first. The save, cancel and
        // pick buttons are coloured afterwards, so their own colours win. Running the pass last
        // would overwrite them.
        LinearLayout layout2 = (LinearLayout) findViewById(R.id.layout2);
        LinearLayout layout4 = (LinearLayout) findViewById(R.id.layout4);

        layout2.setBackgroundColor(settings.secondaryColor);
        layout4.setBackgroundColor(settings.secondaryColor);
        //--------------------------------------------------------

        View v;
        v = (LinearLayout) findViewById(R.id.layout_root);
        v.setBackgroundColor(settings.backgroundColor);
        definirColoresDeTemaAVistasEnLayout(v, settings.secondaryTextColor);
        //--------------------------------------------------------

        saveButton.setBackgroundColor(settings.secondaryColor);
        saveButton.setTextColor(settings.secondaryTextColor);
        cancelButton.setBackgroundColor(settings.secondaryColor);
        cancelButton.setTextColor(settings.secondaryTextColor);

        pickImageButton.setBackgroundColor(settings.primaryColor);
        pickImageButton.setTextColor(settings.primaryTextColor);
    }
    //=============================================================================================
    public void showToast(String msg) {
        // Uses the application context, so the toast still shows after the activity finishes.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    //=============================================================================================
    boolean saveBitmapToFile(File file, Bitmap bitmap) {
        // Returns false and sets lastError when opening, writing or closing the stream throws. The
        // stream is closed on every path.
        boolean result = true;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        catch (Exception e) {
            lastError = e.toString();
            result = false;
        }
        finally {
            if (out != null) {
                try { out.close(); }
                catch (Exception e) { lastError = e.toString(); result = false; }
            }
        }
        return result;
    }
    //=============================================================================================
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles the picker started with request code 1. The scroll handling below runs for
        // both a chosen and a cancelled picker.
        if (requestCode == 1) {      // image picker request
            if (resultCode == RESULT_OK) {
                Bitmap b;
                String pathIcono = "";
                Uri fileUri = data.getData();
                // The picked image is copied to a single file with a fixed name in the app's
                // external files folder, so each new pick overwrites the previous copy.
                File file = new File(getExternalFilesDir(""), MHvSpWITBlRC.LxQItiJEmMoB);
                ParcelFileDescriptor parcelFileDescriptor = null;
                FileOutputStream out = null;
                try {
                    log.writeLine("ACTIVITY_RESULT_SELECCIONAR_FOTO KKa");
                    parcelFileDescriptor =
                            getContentResolver().openFileDescriptor(fileUri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    // The first decode only reads the image size without allocating pixels, so
                    // calculateInSampleSize can choose a sample size before the real decode.
                    bitmapOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bitmapOptions);
                    // The target is a square of twice the screen width: a 1080 pixel wide screen
                    // gives 2160 by 2160.
                    int width = SoundProfileHelper.getScreenWidth(this) * 2;
                    int height = width;
                    bitmapOptions.inSampleSize =
                            calculateInSampleSize(bitmapOptions, width, height);
                    bitmapOptions.inDensity = 72;
                    bitmapOptions.inJustDecodeBounds = false;
                    b = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bitmapOptions);
                    parcelFileDescriptor.close();
                    // The decoded image is written as PNG and recycled right away. The preview
                    // below is decoded again from the copied file.
                    out = new FileOutputStream(file);
                    b.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    b.recycle();
                    log.writeLine(cyTrWPy.DieHzThbIuqJM);
                    pathIcono = file.getAbsolutePath();
                } catch (Exception e) {
                    //*****************************************
                    log.writeLine("ACTIVITY_RESULT_SELECCIONAR_FOTO KitaKat error: " + e.toString());
                    //*****************************************
                    showToast(e.toString());
                    // On any failure both handles are closed quietly and the path is cleared, so
                    // the placeholder is shown.
                    try {
                        if (parcelFileDescriptor != null) parcelFileDescriptor.close();
                        if (out != null) out.close();
                    } catch (Exception e2) { }

                    pathIcono = ""; }
                iconPath = pathIcono;

                if (iconPath.length() > 0) {
                    b = decodeScaledBitmap(iconPath, 1);
                    if (b == null) {
                        showErrorDialog(getString(2131887038) + "\n'" + iconPath + "'");
                        iconView.setImageResource(2131231566);
                        iconPath = "";
                    }
                    else {
                        // Only the preview is cropped to 96 by 96. iconPath keeps the full copied
                        // file, and salvarDatos crops that to 300 by 300.
                        Bitmap bitmap = SoundProfileHelper.cropAndScale(96, 96, b);
                        if (bitmap == null) {
                            // A crop failure shows an error but keeps iconPath, so the file can
                            // still be saved.
                            showErrorDialog("Error cropping icon:\n" + SoundProfileHelper.lastError);
                        }
                        else
                            iconView.setImageBitmap(bitmap);
                    }
                }
                else iconView.setImageResource(2131231566);
            }

            // The same unfocus, scroll and refocus sequence as ScrollResetTimer, here scrolling to
            // the bottom instead of the top.
            nameEdit.setFocusable(false);
            ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
            sv.scrollTo(0, sv.getBottom() + 500);
            nameEdit.setFocusable(true);
            nameEdit.setFocusableInTouchMode(true);
            nameEdit.setClickable(true);
        }
    }
    //=============================================================================================
    @Override
    protected void onCreate(Bundle icicle) {
        // The orientation is fixed before the layout is built, and the language is applied before
        // super.onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        aplicarIdioma();
        super.onCreate(icicle);

        setContentView(2131493010);

        // Set early so that any finish before a successful save tells the host the configuration
        // was cancelled.
        setResult(RESULT_CANCELED);

        String sTitulo =
                getString(2131887013) +
                " (" +
                getString(2131887361) +
                ")";
        setTitle(sTitulo);

        settings = clsServicio.getPreferences(this);

        // With timesRun at 0 the activity finishes before the log and views exist, so no later
        // code in onCreate runs.
        if (settings.timesRun == 0) {
            showToast(getString(2131887114));
            finish();
            return;
        }

        log = new FileLogger(this, "Widget.txt");
        log.writeNewLine();

        //***********************************************************************************
        log.writeLine("clsWidgetConfig.onCreate 1 clsWidgetConfig_ParaActivarElPerfilDelPlanificador");
        //***********************************************************************************
        saveButton = (Button) findViewById(R.id.saveButton);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        nameEdit = (EditText) findViewById(R.id.nameEdit);
        pickImageButton = (Button) findViewById(R.id.pickImageButton);
        iconView = (ImageView) findViewById(R.id.iconView);
        previewText = (TextView) findViewById(R.id.previewText );
        iconGallery = (Gallery) findViewById(R.id.iconGallery);
        qualityLayout = (LinearLayout) findViewById(R.id.qualityLayout);
        qualityButton = (Button) findViewById(R.id.qualityButton);
        //***********************************************************************************
        log.writeLine("clsWidgetConfig.onCreate 2");
        //***********************************************************************************
        //***********************************************************************************
        log.writeLine("clsWidgetConfig.onCreate 3");
        //***********************************************************************************
        //***********************************************************************************
        log.writeLine("clsWidgetConfig.onCreate 4");
        //***********************************************************************************
        saveButton.setOnClickListener(obtenerSaveClickListener);
        cancelButton.setOnClickListener(obtenerCancelClickListener);
        pickImageButton.setOnClickListener(obtenerPickImageClickListener);
        qualityLayout.setOnClickListener(obtenerQualityClickListener);
        //***********************************************************************************
        log.writeLine("clsWidgetConfig.onCreate 5");
        //***********************************************************************************
        iconGallery.setAdapter(
            new GalleryAdapter(this));
        // The listener is attached while iconsReady is still true, so selections made in the first
        // second do not change the icon.
        iconGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                /** Called when a new item is selected. */
                public void onItemSelected(AdapterView parent, View v, int position, long id) {
                    // Later selections update the preview and store the position as text: position
                    // 12 becomes "12", which salvarDatos treats as an index.
                    if (iconsReady) return;
                    iconView.setImageResource(iconResIds[position]);
                    iconPath = "" + position;
                }
                /** Called when nothing is selected. */
                public void onNothingSelected(AdapterView parent) {
                }
            });
        nameEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged (Editable s) {

            }
            //---------------------------------------------------------------------------------
            public void beforeTextChanged (CharSequence s, int start, int count, int after)
            {

            }
            //---------------------------------------------------------------------------------
            public void onTextChanged (CharSequence s, int start, int before, int count)
            {
                // Each keystroke copies the whole current text into the preview.
                previewText.setText(nameEdit.getText().toString());
            }
        });
        //***********************************************************************************
        log.writeLine("clsWidgetConfig.onCreate 6");
        //***********************************************************************************

        definirColoresDeTema();
        //***********************************************************************************
        log.writeLine("clsWidgetConfig.onCreate 8");
        //***********************************************************************************
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //***********************************************************************************
        log.writeLine("clsWidgetConfig.onCreate 9");
        //***********************************************************************************
        //***********************************************************************************
        log.writeLine("clsWidgetConfig.onCreate 10");
        //***********************************************************************************

        ScrollResetTimer timer = new ScrollResetTimer(1000, 1000);
        timer.start();

        //***********************************************************************************
        log.writeLine("clsWidgetConfig.onCreate 11");
        //***********************************************************************************

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Without extras no widget id can be found, so the activity closes with the cancelled
        // result.
        if (extras == null) {
            showToast("INVALID_APPWIDGET_ID");
            finish();
            return;
        }

        qualityButton.setText(getString(2131887115) + ": " + getString(2131887116));
        // The default size is 0, shown with the localized label. loadWidgetData may replace it.
        qualityLayout.setTag(0);

        //***********************************************************************************
        log.writeLine("clsWidgetConfig.onCreate 12");
        //***********************************************************************************
        widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                               AppWidgetManager.INVALID_APPWIDGET_ID);
        // A real widget id means a host placement. loadWidgetData fills the form if a row exists;
        // otherwise the defaults stay.
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            loadWidgetData();
            return;
        }
        // The alternative extra is used when the activity is opened to edit an existing widget; -1
        // means it is absent.
        widgetId = extras.getInt("iWidgetEditar", -1);
        if (widgetId != -1) {
            loadWidgetData();
            return;
        }
        //***********************************************************************************
        log.writeLine("clsWidgetConfig.onCreate 13");
        //***********************************************************************************
        widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                               AppWidgetManager.INVALID_APPWIDGET_ID);
        // Reached only when neither extra held an id, so this repeat read of the same key gives
        // INVALID_APPWIDGET_ID and the activity finishes.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            showToast("INVALID_APPWIDGET_ID");
            finish();
            return;
        }
        //***********************************************************************************
        log.writeLine("clsWidgetConfig.onCreate 15");
        //***********************************************************************************
        //***********************************************************************************
        log.writeLine(DpuanNLjJUFG.hNITUxiiGuVvb);
        //***********************************************************************************
    }

}
