/*
 * Lets the user switch to a sound profile now and schedule a switch to a second profile at a
 * chosen clock time within the next day. onCreate loads the profile whose id arrives in the
 * "iPerfil" intent extra, fills the destination dropdown through PopulateItems and
 * SeleccionarItem, and starts the time picker at the current time; the +10 and +30 minute buttons
 * move that time forward. The OK listener checks the destination and the target time, shows a
 * progress dialog and runs activateProfileSync on a worker thread. That thread reports back
 * through the Handler, which dismisses the dialog, before the activity sets RESULT_PERFIL_ACTIVADO
 * and finishes.
 */
package orion.soft;

import B.hrLa.kXRCSZtt;

import app.resources.AppStrings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.sME.cyTrWPy;

import b0.sHC.QcznkhAJFwNv;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.client.utils.strings.ClientUtilStrings;
import org.apache.http.conn.ssl.zEn.EzuFgrS;

public class actActivarPerfilHastaUnaHora extends AppCompatActivity {

	private ImageView imgIcono;
	private TextView lblTitulo;
    private Button btnOK;
    private TimePicker timePicker;
	private LinearLayout llayPerfil;
	private Button btnMas10minutos2;

	/**
	 * Holds the SoundProfile entries backing the dropdown, in adapter order, so a dropdown
	 * position indexes straight into it; PopulateItems replaces it with a new list each time it
	 * runs.
	 */
	private ArrayList Items = new ArrayList();
	
	/**
	 * Chosen destination profile, found by the OK listener and then read by the worker thread it
	 * starts.
	 */
	private SoundProfile oItemDestino;
	
	private SoundProfile perfil = new SoundProfile();
	/**
	 * Target time as display text; the OK listener fills it before starting the worker thread,
	 * which reuses it for the progress message.
	 */
	private	String sHora = "";
	private Preferences rPreferences;
    private Button btnMas30minutos2;
    private Button btnMas10minutos3;
    private Button btnMas30minutos3;
    private LinearLayout llayPrincipalHoras24;
    private LinearLayout llayPrincipalHoras12;
	/**
	 * Result codes returned to the caller: RESULT_DEFAULT is set as soon as onCreate starts, and
	 * RESULT_PERFIL_ACTIVADO once the worker thread finishes.
	 */
	public static int RESULT_DEFAULT = 1;
	public static int RESULT_PERFIL_ACTIVADO = 2;
	private ProgressDialog dialog;
	/**
	 * Id of the destination picked in the dropdown; -1 means nothing is picked, so FindItemById
	 * returns null for it.
	 */
	private int iPerfilIdSeleccionado = -1;
    private AutoCompleteTextView dropdown;
    /**
     * Target moment built from the picker; its milliseconds are what the worker thread passes to
     * activateProfileSync.
     */
    private Calendar calFechaInicio;
    /**
     * Fade from full to 10% opacity, played on a tapped button as touch feedback.
     */
    private AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.1f);
    private boolean resumed = false;
    private String sParamsJSON = "";
    private FileLogger flogger;

    private static boolean wasRestored = false;




    /**
     * Converts density-independent pixels to pixels, adding 0.5 before the cast so the result
     * rounds to nearest; at density 2.0, 12 dp gives 24.5 and becomes 24.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5);
    }




    @Override
	protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hastaunahora);

        // Set first, so any exit before a successful activation reports RESULT_DEFAULT to the
        // caller.
        setResult(RESULT_DEFAULT);

        rPreferences = clsServicio.getPreferences(actActivarPerfilHastaUnaHora.this);
        flogger = new FileLogger(actActivarPerfilHastaUnaHora.this, "actActivarPerfilHastaUnaHora.txt");
        flogger.writeNewLine();

        // Records in a static, shared by every instance, whether this creation restores saved
        // state.
        if (savedInstanceState != null){
            wasRestored = true;
        }
        else{
            wasRestored = false;
        }

		Intent oIntent = this.getIntent();
		// Returns with the layout shown but no views bound or listeners attached.
		if (oIntent == null) {
            flogger.writeLine("oIntent == null");
            return;
        }

		int iValorRecibido = oIntent.getIntExtra("iPerfil", -1);
		flogger.writeLine(kXRCSZtt.kikGwZmUrzmZ + iValorRecibido);
		// An unknown id leaves nothing to activate, so the user gets a toast and the activity
		// closes.
		if (!perfil.loadProfile(this, iValorRecibido)) {
            flogger.writeLine("LeerPerfil es false. " + perfil.errorMessage);
            SoundProfileHelper.showLongToast(this, "Profile id " + iValorRecibido + " doesn't exist");
			finish();
			return;
		}

        llayPerfil = findViewById(R.id.flayPerfil);

		imgIcono = (ImageView) findViewById(R.id.imgIcono);
		lblTitulo = (TextView) findViewById(R.id.txtTitulo);
        btnOK = (Button) findViewById(R.id.btnOK);
        dropdown = (AutoCompleteTextView) findViewById(R.id.dropdown);

        timePicker = (TimePicker) findViewById(R.id.timePicker);
        llayPrincipalHoras24 = findViewById(R.id.llayPrincipalHoras24);
        btnMas10minutos2 = findViewById(R.id.btnMas10minutos2);
        btnMas30minutos2 = findViewById(R.id.btnMas30minutos2);
        llayPrincipalHoras12 = findViewById(R.id.llayPrincipalHoras12);
        btnMas10minutos3 = findViewById(R.id.btnMas10minutos3);
        btnMas30minutos3 = findViewById(R.id.btnMas30minutos3);

        btnOK.setOnClickListener(clickListenerOK);

        btnMas10minutos2.setOnClickListener(clickListenerMas10minutos);
        btnMas30minutos2.setOnClickListener(clickListenerMas30minutos);
        btnMas10minutos3.setOnClickListener(clickListenerMas10minutos);
        btnMas30minutos3.setOnClickListener(clickListenerMas30minutos);

        setTitle("");
        imgIcono.setImageResource(perfil.iconRes);
        // Tints the header icon white when SoundProfileHelper reports the icon's bitmap resource
        // as missing.
        if (SoundProfileHelper.isBitmapResourceMissing(this, perfil.iconRes)){
            imgIcono.setColorFilter(Color.WHITE);
        }
        String texto = getString(R.string.at_profile_hasta_titulo);
        texto = texto + " " + perfil.profileName;
        lblTitulo.setText(texto);

        imgIcono.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));

        // Follows the system 12/24-hour setting; the check near the end of this method uses the
        // same setting to pick which quick-button row to show.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(this));
        timePicker.setAddStatesFromChildren(true);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

        // Preselects the last destination saved under ultimoPerfilColumn; if none is stored, -1
        // leaves the dropdown on its placeholder text.
        iPerfilIdSeleccionado = PreferenceHelper.readInt(this, ClientUtilStrings.ultimoPerfilColumn, -1);
        PopulateItems(iPerfilIdSeleccionado);

        // Two layouts carry their own +10/+30 buttons, and only the one matching the picker's mode
        // stays visible.
        if (timePicker.is24HourView()){
            llayPrincipalHoras12.setVisibility(View.GONE);
        }
        else{
            llayPrincipalHoras24.setVisibility(View.GONE);
        }
	}

    @Override
    protected void onPause() {

        super.onPause();
        if (flogger != null){
            flogger.writeLine("onPause");
        }
        resumed = false;
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (flogger != null){
            flogger.writeLine(cyTrWPy.KBg);
        }
        resumed = true;
    }

    /**
     * Linear search of Items by profileId; returns null when no entry matches, including for -1.
     */
    SoundProfile FindItemById(int iPerfilId)
	{
		for (SoundProfile oItem : (ArrayList<SoundProfile>) Items)
		{
			if (oItem.profileId==iPerfilId) return oItem;
		}
		return null;
	}

    /**
     * Posts a bundle to handler, which runs it on the thread that created handler, so the worker
     * thread can change dialogs through it.
     */
    private void sendAction(String sAccion) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("sAccion", sAccion);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * Same as sendAction, with a second string that the "TextoPregressDialog" branch of handler
     * shows as the dialog message.
     */
    private void sendProgress(String sAccion, String sSubAccion) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("sAccion", sAccion);
        b.putString("sSubAccion", sSubAccion);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    private View.OnClickListener clickListenerOK = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            v.startAnimation(alphaAnimation);

            // With no valid destination, the field is turned red and made to blink, and nothing
            // runs.
            oItemDestino = FindItemById(iPerfilIdSeleccionado);
            if (oItemDestino == null){
                SoundProfileHelper.showMessageDialog(actActivarPerfilHastaUnaHora.this, getString(R.string.at_profile_hasta_error1_destino));
                dropdown.setTextColor(Color.RED);
                SoundProfileHelper.blink(dropdown, 20);
                // Depends on the dropdown sitting two levels inside a TextInputLayout in the
                // layout; another nesting would make this cast fail.
                TextInputLayout tout = (TextInputLayout) dropdown.getParent().getParent();
                tout.setBoxStrokeColor(Color.RED);
                return;
            }

            // Switching to a profile and then back to that same profile at a later time is
            // refused.
            if (perfil.profileId == oItemDestino.profileId){
                SoundProfileHelper.showMessageDialog(actActivarPerfilHastaUnaHora.this, getString(R.string.at_profile_hasta_error1));
            }
            else{
                // Clearing focus makes the picker take in any value still being typed before the
                // hour and minute are read.
                timePicker.clearFocus();
                int iHoras = timePicker.getCurrentHour();
                int iMinutos = timePicker.getCurrentMinute();

                Calendar calActual = Calendar.getInstance();
                calActual.setTimeInMillis(System.currentTimeMillis());

                int iAnno = calActual.get(Calendar.YEAR);
                int iMes = calActual.get(Calendar.MONTH);
                int iDia = calActual.get(Calendar.DAY_OF_MONTH);

                Calendar calAuxliar = Calendar.getInstance();
                // Builds today's date at the picker's hour and minute, with seconds set to 0.
                calAuxliar.set(iAnno, iMes, iDia, iHoras, iMinutos, 0);
                // A time that is not still ahead today means tomorrow; at 14:00:20 a picker value
                // of 14:00 becomes 14:00 on the next day.
                if (calActual.before(calAuxliar)){
                    //No hacer nada
                }
                else{
                    //Sumar un día
                    calAuxliar.add(Calendar.DATE, 1);
                }

                Date calAlarm = calAuxliar.getTime();

                if (DateFormat.is24HourFormat(getApplicationContext())){

                    sHora = DateFormat.format(QcznkhAJFwNv.KyATggsSxKhfcDG, calAlarm).toString();
                }
                else{
                    sHora = DateFormat.format("h:mmaa", calAlarm).toString();
                }

                // Gap to the target in whole seconds; gaps of 30 s or less, and gaps of 23 h or
                // more after integer division by 3600, are rejected. At 14:00:40, 14:01 gives 20 s
                // and is refused; at 14:00, 13:00 rolls to tomorrow, 23 h, and is refused.
                long lDiferencia = calAuxliar.getTimeInMillis()-calActual.getTimeInMillis();
                lDiferencia = lDiferencia / 1000;

                if (lDiferencia <= 30){
                    SoundProfileHelper.showMessageDialog(actActivarPerfilHastaUnaHora.this, getString(R.string.menu_error7));
                }
                else if (lDiferencia/3600 >= 23){
                    SoundProfileHelper.showMessageDialog(actActivarPerfilHastaUnaHora.this, getString(R.string.menu_error7));
                }
                else {
                    calFechaInicio = calAuxliar;
                    // In icsMode, without the read-phone-state permission, a destination whose
                    // call volume differs from its notification volume triggers the permission
                    // dialog instead of activation.
                    if (rPreferences.icsMode){
                        if (!PermissionHelper.hasReadPhoneStatePermission(actActivarPerfilHastaUnaHora.this)) {
                            if (oItemDestino.callVolume != oItemDestino.notificationVolume) {
                                showInfoDialog(oItemDestino.profileName);
                                return;
                            }
                        }
                    }

                    int iInterrupcion = oItemDestino.interruption;

                    flogger.writeNewLine();
                    flogger.writeLine("Activando '"+perfil.profileName+"'. A las "+sHora+" pasar\u00e1 a '"+oItemDestino.profileName+"'...");

                    String sTitulo = getString(R.string.menu_mensaje9);
                    sTitulo = sTitulo + " '" + perfil.profileName + "'...\n";
                    String sTextoProgress;
                    // hasShortPrefix picks between format strings menu_hasta4 and menu_hasta3 for
                    // the time and destination name; the worker thread makes the same choice
                    // again, without the title line.
                    if (SoundProfileHelper.hasShortPrefix(sHora)){
                        sTextoProgress =  sTitulo + String.format(getString(R.string.menu_hasta4), sHora, oItemDestino.profileName);
                    }
                    else{
                        sTextoProgress = sTitulo + String.format(getString(R.string.menu_hasta3), sHora, oItemDestino.profileName);
                    }

                    // The dialog is shown on the UI thread here, and only handler dismisses it,
                    // after the worker thread asks.
                    dialog = ProgressDialog.show(actActivarPerfilHastaUnaHora.this, "", sTextoProgress);
                    actMenuInicio.sendResultToReceiver(6, "");

                    // Activation runs on a worker thread; dialog changes go back through
                    // sendAction and sendProgress.
                    Thread oThreadLocal = new Thread(){

                        public void run(){

                            // Number of attempts handed to activateProfileSync.
                            int iIntentos = 3;
                            String sTextoProgress;
                            if (SoundProfileHelper.hasShortPrefix(sHora)){
                                sTextoProgress =  String.format(getString(R.string.menu_hasta4), sHora, oItemDestino.profileName);
                            }
                            else{
                                sTextoProgress = String.format(getString(R.string.menu_hasta3), sHora, oItemDestino.profileName);
                            }
                            long lMillis = calFechaInicio.getTimeInMillis();
                            // Activates perfil now and hands it the target time in milliseconds
                            // and oItemDestino for the later switch; a false return is reported
                            // with perfil.errorMessage.
                            boolean bRetorno = perfil.activateProfileSync(actActivarPerfilHastaUnaHora.this, rPreferences, sTextoProgress, false, false, lMillis, oItemDestino,
                                    false, true, iIntentos, false, actMenuInicio.resultReceiver, true);
                            if (!bRetorno){
                                SoundProfileHelper.showLongToast(actActivarPerfilHastaUnaHora.this, perfil.errorMessage);
                                flogger.writeLine("Error en ActivarPerfilSync: " + perfil.errorMessage);
                            }

                            if (bRetorno){
                                // While timesRun is below 50, a successful activation shows an
                                // extra message for 1.5 s before the dialog closes.
                                if (rPreferences.timesRun < 50){
                                    String sTexto = getString(R.string.section_random1)+EzuFgrS.jriog+getString(R.string.menu_mensaje1);
                                    sendProgress("TextoPregressDialog", sTexto);

                                    //Dormir un poco
                                    SoundProfileHelper.sleep(1500);
                                }
                            }

                            // The dialog is dismissed through handler, and only then is the result
                            // set and the activity finished.
                            sendAction("CancelarProgressDialog");
                            actMenuInicio.sendResultToReceiver(4, "");
                            setResult(RESULT_PERFIL_ACTIVADO);
                            finish();
                        }
                    };
                    oThreadLocal.start();


                }
            }
        }
    };



    /**
     * Adds 10 minutes to the picker value with wraparound past midnight; 23:55 becomes 00:05, and
     * the before and after values are logged.
     */
    private View.OnClickListener clickListenerMas10minutos = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

            v.startAnimation(alphaAnimation);

            flogger.writeLine("Mas10minutos");
            timePicker.clearFocus();
            int iHoras = timePicker.getCurrentHour();
            int iMinutos = timePicker.getCurrentMinute();

            flogger.writeLine("iHoras="+iHoras+", iMinutos="+iMinutos);

            Calendar calAuxliar = Calendar.getInstance();
            // clear() resets the calendar to the epoch day at 00:00, so adding the picker's hour
            // and minute and then 10 gives a clock time whose hour can roll into the next day.
            calAuxliar.clear();

            calAuxliar.add(Calendar.HOUR_OF_DAY, iHoras);
            calAuxliar.add(Calendar.MINUTE, iMinutos);
            calAuxliar.add(Calendar.MINUTE, 10);

            Date calAlarm = calAuxliar.getTime();
            // Formatted only for the log line below, so the picker and this text can be compared.
            String sHora = DateFormat.format("kk:mm", calAlarm).toString();

            flogger.writeLine("calAuxliar="+sHora+" que debe ser "+calAuxliar.get(Calendar.HOUR_OF_DAY)+":"+calAuxliar.get(Calendar.MINUTE));

            timePicker.setCurrentHour(calAuxliar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calAuxliar.get(Calendar.MINUTE));
            int iHorasFinal = timePicker.getCurrentHour();
            int iMinutosFinal = timePicker.getCurrentMinute();

            flogger.writeLine("Al final iHoras="+iHorasFinal+", iMinutos="+iMinutosFinal);
		}
	};

    /**
     * Same wraparound steps as the +10 listener, with 30 minutes and no logging; 23:45 becomes
     * 00:15.
     */
    private View.OnClickListener clickListenerMas30minutos = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            v.startAnimation(alphaAnimation);
            timePicker.clearFocus();
            int iHoras = timePicker.getCurrentHour();
            int iMinutos = timePicker.getCurrentMinute();

            Calendar calAuxliar = Calendar.getInstance();
            calAuxliar.clear();

            calAuxliar.add(Calendar.HOUR_OF_DAY, iHoras);
            calAuxliar.add(Calendar.MINUTE, iMinutos);
            calAuxliar.add(Calendar.MINUTE, 30);

            timePicker.setCurrentHour(calAuxliar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calAuxliar.get(Calendar.MINUTE));
        }
    };

    private TimePicker.OnTimeChangedListener timeChangedListener =
		new TimePicker.OnTimeChangedListener()
		{
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
			{
			}
		};

    /**
     * Gets messages from the worker thread; each message's "sAccion" string selects the branch,
     * compared without case.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String sAccion = data.getString("sAccion");
            // Dismiss failures are swallowed and the field is nulled, so a second cancel message
            // does nothing to the dialog.
            if (sAccion.equalsIgnoreCase("CancelarProgressDialog")) {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    }
                    catch (Exception ex) {
                    }
                    dialog = null;
                }
                actMenuInicio.sendResultToReceiver(7, "");
                return;
            }
            // Replaces the progress dialog's message with "sSubAccion" while the dialog still
            // exists.
            if (sAccion.equalsIgnoreCase("TextoPregressDialog")) {
                if (dialog != null) {
                    try {
                        String sSubAccion = data.getString("sSubAccion");
                        dialog.setMessage(sSubAccion);
                    }
                    catch (Exception ex) {
                    }
                }
                return;
            }
            if (sAccion.equalsIgnoreCase("Finalizar")) {
                finish();
            }
        }
    };

	/**
	 * Rebuilds the destination list, binds it to the dropdown and restores the selection matching
	 * iPerfilIdSelected.
	 */
	void PopulateItems(int iPerfilIdSelected)
	{
        iPerfilIdSeleccionado = iPerfilIdSelected;
        Items = new ArrayList();

        // When autoCalendar is nonzero, an extra first entry with id -2147483647 uses the
        // section_random3 name and the automation icon.
        if (rPreferences.autoCalendar != 0) {
            SoundProfile itemItemAutomatizar = new SoundProfile();
            itemItemAutomatizar.profileId = -2147483647;
            itemItemAutomatizar.profileName = getString(R.string.section_random3);
            itemItemAutomatizar.iconRes = R.drawable.ic_auto_sound_profile;
            Items.add(itemItemAutomatizar);
        }

        for (SoundProfile oItem : actMenuInicio.profiles){
            // Profiles flagged overLimit never appear as destinations.
            if (oItem.overLimit) continue;
			Items.add(oItem);
		}

        // getView sets each row's name and icon from the SoundProfile at that position in Items.
        NoFilterArrayAdapter adapter = new NoFilterArrayAdapter(this, R.layout.list_item, R.id.txtNombrePerfil, Items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final SoundProfile item = (SoundProfile) Items.get(position);


                final View view = super.getView(position, convertView, parent);
                final TextView text1 = (TextView) view.findViewById(R.id.txtNombrePerfil);
                final ImageView img = (ImageView) view.findViewById(R.id.imgIconoPerfil);

                text1.setText(item.profileName);
                img.setImageResource(item.iconRes);

                return view;
            }
        };
        dropdown.setAdapter(adapter);
        dropdown.setOnItemClickListener(dropdownItemClickListener);

		// A stored id that matches no entry returns without calling SeleccionarItem, so the
		// dropdown text and iPerfilIdSeleccionado stay as they were.
		if (iPerfilIdSelected != -1){
            for(SoundProfile oItem : (ArrayList<SoundProfile>) Items){
                if (oItem.profileId == iPerfilIdSelected){
                    SeleccionarItem(oItem);
                    return;
                }
            }
            return;
        }

        SeleccionarItem(null);
	}

    /**
     * Explains why the phone-state permission is needed for the named destination; OK requests it,
     * and activation does not continue on its own.
     */
    public void showInfoDialog(String sNombrePerfilDestino)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(String.format(getString(R.string.add_menu2_mensaje1), sNombrePerfilDestino));

        builder.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        PermissionHelper.requestPhoneStatePermission(actActivarPerfilHastaUnaHora.this);

                    }});

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Its Filter returns an empty result and publishes nothing, so text set in the dropdown never
     * narrows the list of all profiles.
     */
    private class NoFilterArrayAdapter extends ArrayAdapter {
        final List items;
        NoFilterArrayAdapter(Context context, int resource, int textViewResourceId, List items) {
            super(context, resource, textViewResourceId, items);
            this.items = items;
        }
        Filter noOpFilter = new Filter() {
            final FilterResults result = new FilterResults();
            protected FilterResults performFiltering(CharSequence prefix) {
                return result;
            }

            protected void publishResults(CharSequence pref, FilterResults result) {}
        };
        @Override
        public Filter getFilter() {
            return noOpFilter;
        }
    }



    /**
     * Syncs the dropdown text, start icon and iPerfilIdSeleccionado with the chosen profile, or
     * with the placeholder when given null.
     */
    private void SeleccionarItem(SoundProfile oItem){

        TextInputLayout tout = (TextInputLayout)dropdown.getParent().getParent();

        if (oItem == null){
            iPerfilIdSeleccionado = -1;
            dropdown.setText(getString(R.string.menu2_mensaje1), false);
            tout.setStartIconDrawable(R.drawable.ic_cake);
            return;

        }
        else{
            iPerfilIdSeleccionado = oItem.profileId;
            dropdown.setText(oItem.profileName, false);

            // When the bitmap resource counts as missing, the icon id is used as-is; otherwise the
            // small icon is scaled to a 24 dp square.
            if (SoundProfileHelper.isBitmapResourceMissing(this, oItem.iconRes)) {
                tout.setStartIconDrawable(oItem.iconRes);
            }
            else{
                int iIcono = oItem.getSmallIcon(clsServicio.getPreferences(this), oItem.iconRes);
                try {
                    Drawable oDrawable = getResources().getDrawable(iIcono);
                    final float scale = getResources().getDisplayMetrics().density;
                    // Rounds 24 dp to pixels; at density 3.0, 72.5 becomes 72.
                    int dpInt = (int)(24 * scale + 0.5f);
                    Bitmap bmp = BitmapUtils.drawableToBitmapSized(oDrawable, dpInt, dpInt);
                    Drawable newDrawable = BitmapUtils.bitmapToDrawable(this, bmp);
                    tout.setStartIconDrawable(newDrawable);
                }
                catch (Exception ex){
                    // Any failure while loading or scaling the icon is shown to the user as a
                    // toast of the exception text.
                    SoundProfileHelper.showLongToast(this, ex.toString());
                }
            }
        }

    }

    /**
     * Saves the picked profile's id under ultimoPerfilKey for the next visit, then updates the
     * selection.
     */
    private AdapterView.OnItemClickListener dropdownItemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

            SoundProfileHelper.setSelectableBackground(actActivarPerfilHastaUnaHora.this, parent);
            SoundProfile oItem = (SoundProfile) Items.get(position);
            int iPerfilId = oItem.profileId;
            PreferenceHelper.storeInt(actActivarPerfilHastaUnaHora.this, AppStrings.ultimoPerfilKey, iPerfilId);
            SeleccionarItem(oItem);

        }
    };




}
