/*
 * Configures a home-screen widget that activates one chosen sound profile, collecting the profile,
 * a label, an icon and a size. onCreate sets up logging, locale, layout and a cancelled result,
 * fills the profile arrays and spinner, wires the listeners, then takes the widget id from the
 * intent extras and pre-fills the form through loadWidget. The icon choice is shared in sIcono,
 * which the icon gallery writes as an index string and the image picker writes as a file path. On
 * confirm, CargarMacro turns that choice into a PNG and rewrites the widget's tbWidgets row, then
 * CrearWidget refreshes the widget and returns its id.
 */
package orion.soft;

import constants.settings.SettingsKeys;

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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.concurrent.messages.ConcurrentMessages;
import org.apache.http.impl.io.DA.yHzLwMhkdFf;

import constants.formats.DateFormatPatterns;

public class clsWidgetConfig_ParaActivarUnPerfil extends Activity {

    /**
     * Request code passed to startActivityForResult by the image button and matched in
     * onActivityResult; the two must stay equal or the picked image is ignored.
     */
    private static final int ACTIVITY_RESULT_SELECCIONAR_FOTO = 1;

    /**
     * View fields are looked up in onCreate only when Pref.timesRun is nonzero, so they stay null
     * if the activity closes early on its first run.
     */
    public Spinner ComboBoxPerfilParaActivar;
    public Button ButtonCrearWidget;
    public Button ButtonCancelar;
    public EditText EditTextNombre;
    public Button ButtonNombre;
    public Button ButtonSelectImage;
    public ImageView ImageViewIcon;
    public TextView TextViewPreview;
    public Gallery GalleryIconos;
    public LinearLayout LinearLayoutTamano;
    public Button ButtonTamano;

    /**
     * Icon choice: a string of 1 to 3 characters is an index into ImageIdentificadores, a string
     * longer than 10 characters is an image file path, and CargarMacro treats an empty string as
     * index "0".
     */
    public String sIcono = DateFormatPatterns.initialText;
    /**
     * Holds the exception text from the last failed saveBitmap call; CargarMacro searches it for
     * "Permission denied" to decide between asking for permission and showing the error.
     */
    public String sError = DateFormatPatterns.initialText;
    /**
     * Filled in onCreate from clsServicio.getPreferences; its colours drive applyTheme and the
     * spinner listener, and timesRun decides whether the form is shown at all.
     */
    public Preferences Pref = null;
    /**
     * Created first in onCreate because every method here writes to it, so no method may run
     * before onCreate has started.
     */
    public FileLogger Log = null;
    /**
     * Parallel arrays built by LlenarPerfiles: the profile and its name share one index, and that
     * index is also the spinner position.
     */
    public SoundProfile[] PerfilesAlfabeticamente;
    public String[] sPerfilesAlfabeticamente;
    /**
     * Shared click feedback for every button, fading from full opacity down to 10 percent.
     */
    public AlphaAnimation AlphaAnimacionHacerClick = new AlphaAnimation(1.0f, 0.1f);
    /**
     * Starts invalid and is set in onCreate from the intent extras; it names the PNG file, keys
     * the tbWidgets row and is returned in the result intent.
     */
    public int iWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Drawable resource ids shown by the icon gallery in this order; a gallery position is stored
     * in sIcono and read back here, so inserting or reordering entries changes which icon an
     * unsaved index selects.
     */
    public int[] ImageIdentificadores = {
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
     * Validates the form and persists it, returning false after showing an error at the first
     * failure and true only once the INSERT succeeds. The icon is resolved to a PNG named
     * widgetLabel plus the widget id under the external Widgets folder, and the widget's row is
     * then deleted and written again.
     */
    private boolean CargarMacro() {
        SoundProfile SoundProfile;
        Bitmap bmpResized;
        Bitmap bitmap = null;

        Log.writeLine( "GuardarDatos 1" );

        // getSelectedItemPosition gives -1 when nothing is selected, for example when every
        // profile was over the limit and the spinner is empty.
        int iPosicionProfile = ComboBoxPerfilParaActivar.getSelectedItemPosition();
        if ( iPosicionProfile == -1 ) {
            Log.writeLine( getString( R.string.ProfileNotSelected ) );
            showError( getString( R.string.ProfileNotSelected ) );
            ComboBoxPerfilParaActivar.requestFocus();
            return false;
        }
        SoundProfile = PerfilesAlfabeticamente[iPosicionProfile];

        Log.writeLine( "GuardarDatos 2" );

        String sNombre;
        int iPerfilParaActivar;

        Log.writeLine( "GuardarDatos 3" );

        // The trimmed text is written back so the field shows exactly the name that will be saved.
        EditTextNombre.setText( EditTextNombre.getText().toString().trim() );
        sNombre = EditTextNombre.getText().toString();

        Log.writeLine( "GuardarDatos 4" );

        // The tag is an Integer set in onCreate, in loadWidget and by the size dialog: 30 to 90
        // for a fixed size, or 0 for automatic.
        int iTamano = (int) LinearLayoutTamano.getTag();
        dpToPx( iTamano );

        Log.writeLine( "GuardarDatos 5" );

        // An empty choice falls through to the index branch below as "0", so a widget saved
        // without a chosen icon gets the first gallery image.
        if ( sIcono.length() == 0 ) sIcono = "0";
        // A long value is a path from the picker or from an earlier save; the image is decoded
        // with retrying sample sizes, cropped and scaled to 300 by 300, and saved as the widget's
        // PNG.
        if ( sIcono.length() > 10 ) {
            bitmap = decodeBitmap( sIcono, 1 );
            if ( bitmap == null ) {
                Log.writeLine( "5.1 Not enough memory '" + sIcono + "'" );
                showError( getString( R.string.NotEnoughMemory ) + "\n'" + sIcono + "'" );
                ImageViewIcon.setImageResource( R.drawable.empty_300 );
                sIcono = "";
                return false;
            } else {
                // cropAndScale signals failure with null and puts the reason in
                // SoundProfileHelper.lastError.
                bmpResized = SoundProfileHelper.cropAndScale( 300, 300, bitmap );
                if ( bmpResized == null ) {
                    Log.writeLine( "Error cropping icon:\n" + SoundProfileHelper.lastError );
                    showError( "Error cropping icon:\n" + SoundProfileHelper.lastError );
                    return false;
                }
                // Both icon branches write the same file name, so saving again overwrites this
                // widget's previous icon, and sIcono then points at that file.
                String sFileNombre = ConcurrentMessages.widgetLabel + iWidgetId + ".png";
                File file = new File( getExternalFilesDir( "Widgets" ), sFileNombre );
                if ( !saveBitmap( file, bmpResized ) ) {
                    Log.writeLine( "SalvarBitmap():\n" + sError );
                    // On a permission failure the storage permission is requested instead of
                    // showing the error; the method still returns false, so the user has to
                    // confirm again afterwards.
                    if ( sError.contains( "Permission denied" ) ) {
                        PermissionHelper.requestWriteStoragePermission(this);
                    } else {
                        showError( "SalvarBitmap():\n" + sError );
                    }
                    return false;
                }
                sIcono = file.getAbsolutePath();
            }
        } else if ( sIcono.length() > 0 && sIcono.length() <= 3 ) {
            int iIndiceImagenSeleccionada = Integer.parseInt( sIcono );
            int iResDrawable = ImageIdentificadores[iIndiceImagenSeleccionada];
            bitmap = BitmapUtils.drawableToBitmapIntrinsic( getResources().getDrawable( iResDrawable ) );
            if ( bitmap == null ) {
                Log.writeLine( "5.2 '" + sIcono + "'" );
                showError( getString( R.string.NotEnoughMemory ) + "\n'" + sIcono + "'" );
                ImageViewIcon.setImageResource( R.drawable.empty_300 );
                sIcono = "";
                return false;
            } else {
                String sFileNombre = ConcurrentMessages.widgetLabel + iWidgetId + ".png";
                File file = new File( getExternalFilesDir( "Widgets" ), sFileNombre );
                if ( !saveBitmap( file, bitmap ) ) {
                    Log.writeLine( "SalvarBitmap():\n" + sError );
                    if ( sError.contains( "Permission denied" ) ) {
                        PermissionHelper.requestWriteStoragePermission(this);
                    } else {
                        showError( "SalvarBitmap():\n" + sError );
                    }
                    return false;
                }
                sIcono = file.getAbsolutePath();
            }
        }
        Log.writeLine( "GuardarDatos 6" );

        // Read again after the icon steps; this is the text already trimmed above.
        sNombre = EditTextNombre.getText().toString();
        iPerfilParaActivar = SoundProfile.profileId;

        Log.writeLine( "GuardarDatos 7" );
        // The helper opens the database here, and it is closed on both the success and the
        // insert-failure paths below.
        final WidgetDatabase myDBHelper = new WidgetDatabase( clsWidgetConfig_ParaActivarUnPerfil.this );
        // Deleting first makes saving an edited widget replace its old row; if the delete fails, a
        // toast is shown and the insert still goes ahead.
        if ( !myDBHelper.execSql( "DELETE FROM tbWidgets WHERE iWidgetId=" + iWidgetId ) )
            showToast( myDBHelper.errorMessage );
        String sSQL = "";
        // Each single quote is doubled so a name such as it's stays inside the quoted SQL string
        // literal.
        sNombre = sNombre.replace( "'", "''" );
        sSQL += "INSERT INTO tbWidgets ";
        sSQL += "       (iWidgetId, ";
        sSQL += "        sNombre, ";
        sSQL += "        bNombreAutomatico, ";
        sSQL += "        bIconoAutomatico, ";
        sSQL += "        sIcono, ";
        sSQL += "        iPerfilParaActivar, ";
        sSQL += "        iPerfilPosterior, ";
        sSQL += "        lMilisegundos, ";
        sSQL += "        bActivarHastaAlarma, ";
        sSQL += "        iTamano) ";
        // Only the id, name, icon, profile and size come from the form; this configuration writes
        // the constants 0, 0, -1, 0 and 0 for the remaining columns.
        sSQL += " VALUES (" + iWidgetId + ", ";
        sSQL += "        '" + sNombre + "', ";
        sSQL += "        0, ";
        sSQL += "        0, ";
        sSQL += "        '" + sIcono + "', ";
        sSQL += "        " + iPerfilParaActivar + ", ";
        sSQL += "        -1, ";
        sSQL += "        0, ";
        sSQL += "        0, ";
        sSQL += "        " + iTamano + ")";

        // execSql reports failure through a false return and errorMessage, and turning that into
        // an exception sends it to the single catch that logs, shows, and closes the database.
        try {
            if ( !myDBHelper.execSql( sSQL ) ) throw new Exception( myDBHelper.errorMessage );
        } catch ( Exception ex ) {
            Log.writeLine( myDBHelper.errorMessage );
            showError( myDBHelper.errorMessage );
            myDBHelper.closeDatabase();
            return false;
        }

        Log.writeLine( "GuardarDatos 8" );
        myDBHelper.closeDatabase();
        Log.writeLine( "GuardarDatos fin" );

        return true;
    }

    /**
     * Binds the spinner to sPerfilesAlfabeticamente, so it must run after LlenarPerfiles; each
     * spinner position then indexes PerfilesAlfabeticamente.
     */
    private void ComboBoxLlenar() {
        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<String>( this, android.R.layout.simple_spinner_item, sPerfilesAlfabeticamente );
        adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        ComboBoxPerfilParaActivar.setAdapter( adapter );
    }
    /**
     * Builds the parallel arrays in two passes, first counting the profiles that are not overLimit
     * and then copying them in load order. For example, 5 loaded profiles with 2 over the limit
     * give arrays of length 3.
     */
    private void LlenarPerfiles() {
        ArrayList<SoundProfile> SoundProfileList;

        SoundProfileList = SoundProfile.loadAllProfiles( this );
        int iTotalPerfiles = 0;
        for ( SoundProfile SoundProfile : SoundProfileList ) if ( ! SoundProfile.overLimit ) iTotalPerfiles++;
        PerfilesAlfabeticamente = new SoundProfile[iTotalPerfiles];
        sPerfilesAlfabeticamente = new String[iTotalPerfiles];

        int iIndice = 0;
        for ( SoundProfile SoundProfile : SoundProfileList ) {
            if ( SoundProfile.overLimit ) continue;
            PerfilesAlfabeticamente[iIndice] = SoundProfile;
            sPerfilesAlfabeticamente[iIndice++] = SoundProfile.profileName;
        }
    }
    /**
     * Writes the bitmap as PNG; PNG is lossless, so the quality value of 100 has no effect. The
     * stream is closed by try-with-resources, and any exception leaves its text in sError and
     * returns false.
     */
    boolean saveBitmap( File file, Bitmap bmp ) {
        try ( FileOutputStream out = new FileOutputStream( file ) ) {
            bmp.compress( Bitmap.CompressFormat.PNG, 100, out );
        } catch( Exception ex ) {
            sError = ex.toString();
            return false;
        }
        return true;
    }
    /**
     * Runs the save, then asks the widget provider to redraw this widget id and returns that id
     * with RESULT_OK, which the widget host needs in order to keep the widget. If CargarMacro
     * fails, the activity stays open and the result remains the RESULT_CANCELED set in onCreate.
     */
    private void CrearWidget() {

        Log.writeLine( "Salvar 1" );
        if ( ! CargarMacro() ) {
            Log.writeLine( "Salvar 1 false" );
            return;
        }
        Log.writeLine( "Salvar 2" );

        clsMiProveedorDeWidget.updateWidget( this, AppWidgetManager.getInstance( this ), iWidgetId );

        Log.writeLine( "Salvar 3" );

        // Como resultado, devolvemos el Id
        Intent resultValue = new Intent();
        resultValue.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, iWidgetId );
        setResult( RESULT_OK, resultValue );
        Log.writeLine( "Salvar fin" );

        finish();
    }
    /**
     * Gallery adapter with one item per entry of ImageIdentificadores. The position serves as both
     * item and id, and each call builds a new 96 by 96 pixel ImageView for that resource.
     */
    public class IconAdapter extends BaseAdapter {
        public Context context;
        public IconAdapter(Context c) {
            context = c;
        }
        @Override
        public int getCount() {
            return ImageIdentificadores.length;
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(ImageIdentificadores[position]);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.setLayoutParams(new Gallery.LayoutParams(96, 96));
            return iv;
        }
    }

    /**
     * Converts dp to pixels with the screen density, where adding 0.5 before truncation rounds to
     * the nearest pixel; for example 45 dp at density 1.5 is 67.5 plus 0.5, which gives 68.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) ( dp * ( displayMetrics.density ) + 0.5 );
        return px;
    }

    // Ignores gallery selections until the initial timer has finished
    public boolean bLockImagen = true;

    /**
     * One-shot timer started in onCreate with a 1000 ms duration and a 1000 ms interval; only
     * onFinish does work. It resets the scroll position and then unlocks the gallery, so
     * selections the gallery reports while the screen first lays out cannot overwrite sIcono as
     * loaded by loadWidget.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick( long millisUntilFinished ) {
        }
        @Override
        public void onFinish() {
            Log.writeLine( "MyCount 1" );
            ScrollView sv = ( ScrollView ) findViewById( R.id.scrollViewCrearWidget );
            // While the name field cannot take focus, the ScrollView has no focused child to keep
            // in view, so scrollTo(0, 0) stays at the top; the field's focus and click behaviour
            // is restored right after.
            EditTextNombre.setFocusable( false ); //This
            sv.scrollTo( 0, 0 );
            EditTextNombre.setFocusable( true ); //and this
            EditTextNombre.setFocusableInTouchMode( true ); ///and this
            EditTextNombre.setClickable( true );   ///and this
            bLockImagen = false;
            Log.writeLine( "MyCount 2" );
        }
    }
    /**
     * Picks a decode sample size from bounds-only options. Each dimension ratio is rounded and the
     * smaller ratio is kept. For example, 4000 by 3000 requested at 1000 by 1000 gives ratios 4
     * and 3, so 3. BitmapFactory rounds the value down to a power of two, here 2. If the bounds
     * could not be read, outHeight and outWidth are -1 and the result is 1.
     */
    public static int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight ) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if ( height > reqHeight || width > reqWidth ) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round( (float) height / (float) reqHeight );
            final int widthRatio = Math.round( (float) width / (float) reqWidth );

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }
    /**
     * Recursively applies a text colour. The getClass() comparisons match exact classes only, so
     * each listed widget type, or its AppCompat counterpart, is coloured and the method returns.
     * Any other view is tried as a ViewGroup and each of its children is processed.
     */
    void applyTextColor( View view, int color ) {
        Class ViewTextViewClass = TextView.class;
        if ( view.getClass() == ViewTextViewClass || view.getClass() == androidx.appcompat.widget.AppCompatTextView.class ) {
            ( ( TextView ) view ).setTextColor( color );
            return;
        }
        Class ViewEditText = EditText.class;
        if (  view.getClass() == ViewEditText || view.getClass() == androidx.appcompat.widget.AppCompatEditText.class ) {
            ( ( EditText ) view ).setTextColor( color );
            return;
        }
        Class ViewCheckBoxClass = CheckBox.class;
        if ( view.getClass() == ViewCheckBoxClass || view.getClass() == androidx.appcompat.widget.AppCompatCheckBox.class ) {
            CheckBox CheckBoxView = ( ( CheckBox ) view );
            CheckBoxView.setTextColor( color );
            // A single empty state set matches every state, so the check box tint uses this colour
            // whether checked, unchecked or disabled.
            CheckBoxView.setButtonTintList(new ColorStateList( new int[][]{ new int[]{} },new int[]{ color } ));
            return;
        }
        Class ViewButtonClass = Button.class;
        if ( view.getClass() == ViewButtonClass || view.getClass() == androidx.appcompat.widget.AppCompatButton.class ) {
            ( ( Button ) view ).setTextColor( color );
            return;
        }
        Class ViewRadioButtonClass = RadioButton.class;
        if ( view.getClass() == ViewRadioButtonClass || view.getClass() == androidx.appcompat.widget.AppCompatRadioButton.class ){
            ( ( RadioButton ) view ).setTextColor( color );
            return;
        }

        ViewGroup vg = null;
        // A view that is not a ViewGroup throws ClassCastException here, which leaves vg null, so
        // leaf views such as an ImageView are skipped quietly.
        try {
            vg = (ViewGroup) view;
        } catch(Exception ex) {
            // Do nothing
        }
        if ( vg != null )
            for ( int nIdView = 0; nIdView < vg.getChildCount(); nIdView++ ) {
                applyTextColor( vg.getChildAt( nIdView ), color );
            }
    }
    /**
     * Decodes a file and retries with a sample size one larger whenever decoding returns null or
     * runs out of memory, giving up once the size passes 20, which makes at most 21 attempts from
     * 1. For example, failures at 1 and 2 and success at 3 give a reduced image. A missing or
     * unreadable file also returns null, but only after every attempt. Any other exception shows a
     * dialog and returns null with no retry.
     */
    Bitmap decodeBitmap( String path, int inSampleSize ) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = inSampleSize;
            bitmap = BitmapFactory.decodeFile( path, opts );
            if ( bitmap == null ) {
                if ( inSampleSize > 20 ) return null;
                bitmap = decodeBitmap( path, inSampleSize + 1 );
            }
        } catch( OutOfMemoryError exception ) {
            if ( inSampleSize > 20 ) return null;
            bitmap = decodeBitmap( path, inSampleSize + 1 );
        } catch( Exception e ) {
            showError( "BitmapFactory.decodeFile():\n" + e.toString() );
            return null;
        }
        return bitmap;
    }
    /**
     * Shows a modal message whose OK button only dismisses it; callers return right after calling
     * it, since it does not stop their flow.
     */
    public void showError( String errorMessage ) {
        AlertDialog.Builder dialog = new AlertDialog.Builder( this );
        dialog.setMessage( errorMessage );
        dialog.setPositiveButton( getString( android.R.string.ok ), new DialogInterface.OnClickListener() {
            public void onClick( DialogInterface dialog, int id ) {
            }
        } );
        dialog.create().show();
    }
    /**
     * Pre-fills the form from the stored row for iWidgetId. With no cursor or no row it returns
     * without changes, so a new widget keeps the defaults set in onCreate. It must run after
     * LlenarPerfiles because selectProfile searches the profile array.
     */
    void loadWidget() {

        Cursor dsCursor;
        String sNombre;
        int iPerfilParaActivar;
        String sIcono;
        int iTamano;

        final WidgetDatabase myDBHelper = new WidgetDatabase( clsWidgetConfig_ParaActivarUnPerfil.this );
        String sCadena = "SELECT * FROM tbWidgets WHERE iWidgetId=" + iWidgetId;
        dsCursor = myDBHelper.query( sCadena );
        if ( dsCursor == null ) {
            myDBHelper.closeDatabase();
            return;
        }
        if ( dsCursor.getCount() == 0 ) {
            dsCursor.close();
            myDBHelper.closeDatabase();
            return;
        }
        dsCursor.moveToFirst();
        sNombre = dsCursor.getString( dsCursor.getColumnIndexOrThrow( "sNombre" ) );
        // The profile id is read as a string and parsed, so a non-numeric value in that column
        // throws here.
        iPerfilParaActivar = Integer.parseInt( dsCursor.getString(dsCursor.getColumnIndexOrThrow( "iPerfilParaActivar" ) ) );
        sIcono = dsCursor.getString( dsCursor.getColumnIndexOrThrow( "sIcono" ) );
        iTamano = dsCursor.getInt( dsCursor.getColumnIndexOrThrow( "iTamano" ) );
        dsCursor.close();
        myDBHelper.closeDatabase();

        EditTextNombre.setText( sNombre );
        selectProfile( iPerfilParaActivar );
        // The preview is decoded from the stored path, and the path is kept in sIcono even if
        // decoding fails (shown as a "null" toast), so a later save tries the same file again.
        if ( sIcono.length() > 0 ) {
            Bitmap bitmap;
            bitmap = decodeBitmap( sIcono, 1 );
            if ( bitmap == null ) showToast( "null" );
            ImageViewIcon.setImageBitmap( bitmap );
        } else
            ImageViewIcon.setImageResource( R.drawable.empty_300 );

        this.sIcono = sIcono;

        this.LinearLayoutTamano.setTag( iTamano );
        // The size button is taken as the first child of the size layout, the same view the size
        // dialog relabels; a size of 0 is shown with the automatic label, any other value as that
        // number followed by "dpi".
        Button btnTamano = (Button) this.LinearLayoutTamano.getChildAt( 0 );
        if ( iTamano == 0 )
            btnTamano.setText( getString( R.string.dim_widget_size ) + ": " + getString( R.string.dim_widget_auto ) );
        else
            btnTamano.setText( getString( R.string.dim_widget_size ) + ": " + iTamano + " dpi" );
    }

    /**
     * Switches the default locale and resource configuration to the saved language code when one
     * is stored; an empty value keeps the system language. onCreate calls it before setContentView
     * so the layout and getString calls resolve in that language.
     */
    private void applyLanguage() {
        String sIdioma = PreferenceHelper.readString( this, "sIdioma", "" );
        if ( sIdioma.length() > 0 ) {
            Locale locale = new Locale( sIdioma );
            Locale.setDefault( locale );
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration( config, getBaseContext().getResources().getDisplayMetrics() );
        }
    }
    /**
     * Colours the screen from Pref: the outer layout gets the background colour and the three
     * sections the secondary colour. All text under the outer layout is set to the secondary text
     * colour first, so the per-button colours set afterwards must come after the recursive call or
     * they would be overwritten.
     */
    void applyTheme() {

        LinearLayout layout1 = ( LinearLayout ) findViewById( R.id.LinearLayoutCrearWidget );
        LinearLayout layout2 = ( LinearLayout ) findViewById( R.id.LinearLayoutCrearWidgetProfiles );
        LinearLayout layout3 = ( LinearLayout ) findViewById( R.id.LinearLayoutCrearWidgetNombre );
        LinearLayout layout4 = ( LinearLayout ) findViewById( R.id.LinearLayoutCrearWidgetIcono );
        
        layout1.setBackgroundColor( Pref.backgroundColor );

        layout2.setBackgroundColor( Pref.secondaryColor );
        layout3.setBackgroundColor( Pref.secondaryColor );
        layout4.setBackgroundColor( Pref.secondaryColor );
        applyTextColor( layout1, Pref.secondaryTextColor );

        ButtonCrearWidget.setBackgroundColor( Pref.secondaryColor );
        ButtonCrearWidget.setTextColor( Pref.secondaryTextColor );
        ButtonCancelar.setBackgroundColor( Pref.secondaryColor );
        ButtonCancelar.setTextColor( Pref.secondaryTextColor );

        ButtonNombre.setBackgroundColor( Pref.primaryColor );
        ButtonNombre.setTextColor( Pref.primaryTextColor );
        ButtonSelectImage.setBackgroundColor( Pref.primaryColor );
        ButtonSelectImage.setTextColor( Pref.primaryTextColor );
    }
    /**
     * Uses the application context and the long duration; onCreate also calls it just before
     * finish, so a message shown this way remains visible after the activity has closed.
     */
    public void showToast( String s ) {
        Toast t = Toast.makeText( getApplicationContext(), s, Toast.LENGTH_LONG );
        t.show();
    }
    /**
     * Selects the spinner entry whose profile id matches, using a linear search. If the loop ends
     * without a match, the first entry is chosen when one exists. For example, ids [7, 3, 9] with
     * target 3 select position 1, and target 4 selects position 0.
     */
    void selectProfile( int iPerfilParaActivar ) {
        int iIndice;
        for ( iIndice = 0; iIndice < PerfilesAlfabeticamente.length; iIndice++ ) {
            if ( PerfilesAlfabeticamente[iIndice].profileId == iPerfilParaActivar ) {
                ComboBoxPerfilParaActivar.setSelection( iIndice, true );
                break;
            }
        }
        if ( iIndice == PerfilesAlfabeticamente.length )
            if ( PerfilesAlfabeticamente.length > 0 ) ComboBoxPerfilParaActivar.setSelection( 0, true );
    }
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        switch( requestCode ) {
        case ACTIVITY_RESULT_SELECCIONAR_FOTO:
            if ( resultCode == Activity.RESULT_OK ) {
                Uri selectedImage = data.getData();
                File file;
                file = new File( getExternalFilesDir( "" ), "WidgetImage.bor" );
                ParcelFileDescriptor parcelFileDescriptor = null;
                try {
                    Log.writeLine( "ACTIVITY_RESULT_SELECCIONAR_FOTO KKa" );
                    parcelFileDescriptor = getContentResolver().openFileDescriptor( selectedImage, "r" );
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the bounds so the sample size can be chosen
                    // before any pixels are allocated; the target is twice the screen width in
                    // both directions, for example 2160 for a 1080 pixel wide screen.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor( fileDescriptor, null, options );
                    int iScreenWidth = SoundProfileHelper.getScreenWidth( this );
                    iScreenWidth *= 2;
                    options.inSampleSize = calculateInSampleSize( options, iScreenWidth, iScreenWidth );
                    options.inDensity = 72;
                    options.inJustDecodeBounds = false;
                    Bitmap image = BitmapFactory.decodeFileDescriptor( fileDescriptor, null, options);
                    parcelFileDescriptor.close();
                    try ( FileOutputStream fos = new FileOutputStream( file ) ) {
                        image.compress( Bitmap.CompressFormat.PNG, 100, fos );
                    }
                    // The full bitmap is only needed for the PNG write, so its pixel memory is
                    // released straight away; the preview is decoded again from the file below.
                    image.recycle();
                    Log.writeLine( "ACTIVITY_RESULT_SELECCIONAR_FOTO KK fin" );
                    sIcono = file.getAbsolutePath();
                } catch( Exception ex ) {
                    Log.writeLine( "ACTIVITY_RESULT_SELECCIONAR_FOTO KitaKat error: " + ex.toString() );
                    if ( parcelFileDescriptor != null ) {
                        try { parcelFileDescriptor.close(); } catch ( Exception e ) { }
                    }
                    showToast( ex.toString() );
                    // Clearing the choice shows the empty image, and unless another icon is
                    // chosen, CargarMacro later saves the first gallery icon, because empty
                    // becomes "0".
                    sIcono = "";
                }
                
                if ( sIcono.length() > 0 ) {
                    Bitmap bitmap;
                    bitmap = decodeBitmap( sIcono, 1 );
                    if ( bitmap == null ) {
                        showError(getString(R.string.NotEnoughMemory) + "\n'" + sIcono + "'");
                        ImageViewIcon.setImageResource(R.drawable.empty_300);
                        sIcono = "";
                    } else {
                        bitmap = SoundProfileHelper.cropAndScale( 96, 96, bitmap );
                        if ( bitmap == null ) {
                            showError( "Error cropping icon:\n" + SoundProfileHelper.lastError );
                        } else {
                            ImageViewIcon.setImageBitmap( bitmap );
                        }
                    }
                } else
                    ImageViewIcon.setImageResource( R.drawable.empty_300 );
            }
            // Avoiding scrollbar jumping
            EditTextNombre.setFocusable( false ); //This
            ScrollView sv = ( ScrollView ) findViewById( R.id.scrollViewCrearWidget );
            // Runs after every chooser result, including a cancelled one; the offset past the
            // bottom is clamped by ScrollView to its last scroll position.
            sv.scrollTo( 0, sv.getBottom() + 500 );
            EditTextNombre.setFocusable( true ); //and this
            EditTextNombre.setFocusableInTouchMode( true ); //and this
            EditTextNombre.setClickable( true );   //and this
            break;
        }
    }
    /** Called when the activity is first created. */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // The logger is created first because every later step writes to it; the language is
        // applied before super.onCreate and setContentView so the inflated layout uses it.
        Log = new FileLogger( this, "Widget.txt" );
        Log.writeNewLine();
        Log.writeLine( "clsWidgetConfig.onCreate 1 clsWidgetConfig_ParaActivarUnPerfil" );
        
        // NOSENSOR ignores the orientation sensor, so turning the device does not recreate the
        // activity and drop choices that exist only in fields such as sIcono.
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_NOSENSOR );
        Log.writeLine( "1a" );
        applyLanguage();
        Log.writeLine( "1b" );
        super.onCreate( savedInstanceState );
        Log.writeLine( "1c" );
        
        setContentView( R.layout.create_widget );
        Log.writeLine( "1d" );
        
        // Any finish before CrearWidget succeeds, including the cancel button and the early exits
        // below, reports cancelled to the widget host.
        setResult( Activity.RESULT_CANCELED );
        Log.writeLine( "1e" );
        
        setTitle( getString( R.string.dim_create_widget ) + " (" + getString( R.string.dim_event_type_1 ) + ")" );
        Log.writeLine( "1f" );
        
        Pref = clsServicio.getPreferences( this );

        Log.writeLine( "1g" );

        // On the first run the form is not built: the instructions toast is shown and the activity
        // closes, leaving the view fields null.
        if ( Pref.timesRun == 0 ) {
            Log.writeLine( "1h" );
            showToast( getString( R.string.instructions ) );
            finish();
            return;
        } else {
            Log.writeLine( "1i" );

            // find the layouts and objects displayed

            ComboBoxPerfilParaActivar = ( Spinner ) findViewById( R.id.SpinnerCrearWidgetProfileName );
            ButtonCrearWidget = ( Button ) findViewById( R.id.ButtonCrearWidgetConfirmar );
            ButtonCancelar = ( Button ) findViewById( R.id.ButtonCrearWidgetCancelar );
            EditTextNombre = ( EditText ) findViewById( R.id.EditTextCrearWidgetNombre );
            ButtonNombre = ( Button ) findViewById( R.id.ButtonCrearWidgetUseDefaultName );
            ButtonSelectImage = ( Button ) findViewById( R.id.ButtonCrearWidgetSelecImagen );
            ImageViewIcon = ( ImageView ) findViewById( R.id.imageViewCrearWidget );
            TextViewPreview = ( TextView ) findViewById( R.id.TextViewCrearWidgetPreview );
            GalleryIconos = ( Gallery ) findViewById( R.id.GalleryCrearWidgetIcono );
            LinearLayoutTamano = ( LinearLayout ) findViewById( R.id.LinearLayoutCrearWidgetTamano );
            ButtonTamano = ( Button ) findViewById( R.id.ButtonCrearWidgetTamano );

            // setearlos
            
            Log.writeLine( "clsWidgetConfig.onCreate 2" );

            Log.writeLine( "clsWidgetConfig.onCreate 3" );

            // The profile arrays must exist before ComboBoxLlenar binds the spinner and before
            // loadWidget calls selectProfile.
            LlenarPerfiles();
            
            Log.writeLine( SettingsKeys.onCreateLogLine );

            ButtonCrearWidget.setOnClickListener( ButtonCrearWidgetListener );
            ButtonCancelar.setOnClickListener( ButtonCancelarListener );
            ButtonNombre.setOnClickListener( ButtonNombreListener );
            ButtonSelectImage.setOnClickListener( ButtonSelectImageListener );
            LinearLayoutTamano.setOnClickListener( LinearLayoutTamanoListener );

            ComboBoxPerfilParaActivar.setOnItemSelectedListener( ComboBoxPerfilOnItemSelectListener );
            Log.writeLine( "clsWidgetConfig.onCreate 5" );

            // Gallery positions index ImageIdentificadores through IconAdapter, which is why the
            // listener can use the position directly.
            GalleryIconos.setAdapter( new IconAdapter(this) );
            GalleryIconos.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected( AdapterView<?> parent, View v, int position, long id ) {
                    // Selections are ignored until MyCount finishes, so the gallery's initial
                    // selection cannot replace the icon that loadWidget set.
                    if ( bLockImagen ) return;
                    ImageViewIcon.setImageResource( ImageIdentificadores[position] );
                    // The position is stored as a decimal string, for example 12 becomes "12",
                    // which CargarMacro reads back as an index because it is no longer than 3
                    // characters.
                    sIcono = position + "";
                }
                @Override
                public void onNothingSelected( AdapterView<?> parentView ) {
                } } );

            EditTextNombre.addTextChangedListener( new TextWatcher() {
                @Override
                public void afterTextChanged( Editable s ) {
                }
                @Override
                public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
                }
                @Override
                public void onTextChanged( CharSequence s, int start, int before, int count ) {
                    // Mirrors every edit of the name into the preview label, including text set by
                    // code from loadWidget and the default-name button.
                    TextViewPreview.setText( EditTextNombre.getText().toString() );
                }
            });

            Log.writeLine("clsWidgetConfig.onCreate 6");

            ComboBoxLlenar();
            Log.writeLine("clsWidgetConfig.onCreate 7");

            applyTheme();
            Log.writeLine("clsWidgetConfig.onCreate 8");

            // Keeps the soft keyboard closed when the screen opens, even though the name field is
            // focusable.
            getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN ); // Esconder el teclado

            Log.writeLine("clsWidgetConfig.onCreate 9");

            Log.writeLine("clsWidgetConfig.onCreate 10");

            // Starts the one-second timer that scrolls to the top and unlocks gallery selection.
            MyCount myCount = new MyCount( 1000, 1000 );
            myCount.start();

            Log.writeLine( yHzLwMhkdFf.sjjIzMY );

            // Get the intent that started this activity and extract the desired fields
            Bundle extras = getIntent().getExtras();
            // Without a valid AppWidgetId the operation is cancelled and this activity closed

            if ( extras == null ) {
                // Without extras there is no widget id, so the activity closes with its cancelled
                // result.
                showToast( DateFormatPatterns.missingWidgetIdText );
                finish();
                return;
            }
            // Default size is automatic, stored as tag 0; loadWidget overwrites both the label and
            // the tag when the widget already has a row.
            ButtonTamano.setText( getString(R.string.dim_widget_size) + ": " + getString(R.string.dim_widget_auto ) );
            LinearLayoutTamano.setTag( 0 );

            Log.writeLine("clsWidgetConfig.onCreate 12");

            // The id comes either from the standard extra supplied when a widget is being added or
            // from "iWidgetEditar" when an existing widget is opened for editing; in both cases
            // loadWidget pre-fills from any stored row.
            iWidgetId = extras.getInt( AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID );
            if ( iWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID ) {
                loadWidget();
                return;
            }

            iWidgetId = extras.getInt( "iWidgetEditar", -1 );
            if ( iWidgetId != -1 ) {
                loadWidget();
                return;
            }

            Log.writeLine("clsWidgetConfig.onCreate 13");

            // Reached only when neither extra held an id, so this repeated lookup yields
            // INVALID_APPWIDGET_ID and the activity closes with its cancelled result.
            iWidgetId = extras.getInt( AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID );
            if ( iWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID ) {
                showToast( DateFormatPatterns.missingWidgetIdText );
                finish();
                return;
            }
            Log.writeLine("clsWidgetConfig.onCreate 15");
            
        }
        Log.writeLine("clsWidgetConfig.onCreate fin");
    }

    /**
     * Confirm button: plays the click fade and runs the save, which closes the activity only when
     * it succeeds.
     */
    public View.OnClickListener ButtonCrearWidgetListener = new View.OnClickListener() {
        public void onClick( View v ) {
            v.startAnimation( AlphaAnimacionHacerClick );
            CrearWidget();
        }
    };

    /**
     * Cancel button: finishing here keeps the RESULT_CANCELED set in onCreate.
     */
    public View.OnClickListener ButtonCancelarListener = new View.OnClickListener() {
        public void onClick( View v ) {
            v.startAnimation( AlphaAnimacionHacerClick );
            finish();
        }
    };

    /**
     * The spinner's displayed item view is created by the adapter after applyTheme has run, so its
     * text is recoloured on each selection; the position indexes PerfilesAlfabeticamente directly.
     */
    public AdapterView.OnItemSelectedListener ComboBoxPerfilOnItemSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected( AdapterView<?> adapterView, View view, int position, long l ) {
            TextView mySelectedText = (TextView) adapterView.getChildAt( 0 );
            if( ( mySelectedText != null ) )
                mySelectedText.setTextColor( Pref.secondaryTextColor );
            SoundProfile Perfil = PerfilesAlfabeticamente[position];
            if ( Perfil.profileId == Integer.MIN_VALUE ) {
                SoundProfileHelper.showMessageDialog( clsWidgetConfig_ParaActivarUnPerfil.this, "Eoo" );
            }
        }
        @Override
        public void onNothingSelected( AdapterView<?> parent ) {
        }
    };

    /**
     * Default-name button: copies the selected profile's name into the name field, which the
     * TextWatcher then mirrors into the preview; with no selection it shows the same error as a
     * save would.
     */
    public View.OnClickListener ButtonNombreListener = new View.OnClickListener() {
        public void onClick( View v ) {
            v.startAnimation( AlphaAnimacionHacerClick );
            int iPosicionProfile = ComboBoxPerfilParaActivar.getSelectedItemPosition();
            if ( iPosicionProfile == -1 ) {
                showError( getString( R.string.ProfileNotSelected ) );
                ComboBoxPerfilParaActivar.requestFocus();
                return;
            }
            SoundProfile SoundProfile = PerfilesAlfabeticamente[iPosicionProfile];
            String sNombre = SoundProfile.profileName;
            EditTextNombre.setText( sNombre );
        }
    };

    /**
     * Opens a chooser for any image type with an empty title; the picked image comes back to
     * onActivityResult under ACTIVITY_RESULT_SELECCIONAR_FOTO.
     */
    public View.OnClickListener ButtonSelectImageListener = new View.OnClickListener() {
        public void onClick( View v ) {
            v.startAnimation( AlphaAnimacionHacerClick );

            Intent intent = new Intent();
            intent.setType( "image/*" );
            intent.setAction( Intent.ACTION_GET_CONTENT );

            String sTituloDialogo = "";
            startActivityForResult( Intent.createChooser( intent, sTituloDialogo), ACTIVITY_RESULT_SELECCIONAR_FOTO);
        }
    };

    /**
     * Size dialog whose two arrays are matched by index: labels in metricas, dp values in iTamano,
     * with the automatic label mapped to 0. No entry is preselected. For example, picking "60 dpi"
     * at index 3 relabels the size button and sets the tag to 60, and the dialog then closes.
     */
    public View.OnClickListener LinearLayoutTamanoListener = new View.OnClickListener() {
        public void onClick( View v ) {
            v.startAnimation( AlphaAnimacionHacerClick );
            AlertDialog.Builder builder = new AlertDialog.Builder( clsWidgetConfig_ParaActivarUnPerfil.this );
            builder.setTitle( getString( R.string.dim_widget_size ) );
            final String[] metricas = { "30 dpi", "40 dpi", "50 dpi", "60 dpi", "70 dpi", "80 dpi", "90 dpi", getString( R.string.dim_widget_auto ) };
            final int[] iTamano = { 30, 40, 50, 60, 70, 80, 90, 0 };
            builder.setSingleChoiceItems( metricas, -1, new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog, int item ) {
                    Button btnTamano = (Button) LinearLayoutTamano.getChildAt( 0 );
                    btnTamano.setText( getString( R.string.dim_widget_size ) + ": " + metricas[item] );
                    LinearLayoutTamano.setTag( iTamano[item] );
                    dialog.cancel();
                }
            } );

            AlertDialog alert = builder.create();
            alert.show();
        }
    };
    
}
