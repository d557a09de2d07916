/*
 * Drives the app's settings screen as a preference fragment, moving values between the shared
 * Preferences object in settings and the default SharedPreferences that the preference widgets
 * edit. On a fresh onCreate, savePreferences copies settings into SharedPreferences; onCreateView
 * and onResume then call setupPreferences to fill and wire the widgets, whose edits land only in
 * SharedPreferences. hasChanges compares the two stores, and loadPreferences copies
 * SharedPreferences back into settings, persists them with saveAll, tells the notification
 * listener service to reload and posts a message to the main activity's handler. It also assembles
 * a diagnostic report from device facts and database tables and hands it to an email chooser.
 */
package orion.soft;

import E2.GTj.MFQYNcpVvTKIwr;

import app.resources.AppStrings;

import Y2.rGx.hWgnsQQcc;

import androidx.appcompat.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.speech.tts.Voice;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.oOz.qNIxaORqQFPSDR;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.sME.cyTrWPy;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.bottomsheet.texts.gfUhCNOoBCxJpR;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.concurrent.messages.ConcurrentMessages;
import org.apache.http.conn.params.settings.ConnParamStrings;
import org.apache.http.conn.socket.resources.SocketStrings;
import org.apache.http.conn.ssl.zEn.EzuFgrS;
import org.apache.http.impl.pool.PDS.xudMFNRfrx;

import q1.jOQ.PINjOvirBFHIif;

import s0.JrD.GPhSQpQcNAHa;

/**
 * Settings screen fragment; the static access methods expose its private dialog and report helpers
 * to the task classes and listeners that background work posts to the UI thread.
 */
public class fragConfiguracion extends PreferenceFragmentCompat {

    /**
     * Root view of the preference list; set in onCreateView and again in onViewCreated, tinted by
     * setCategoriesEnabled and used as the anchor for snackbars.
     */
    public View rootView;
    /**
     * Created in onCreate, so every method that writes to it, including sendServiceCommand and
     * both report builders, needs onCreate to have run first.
     */
    public FileLogger logger; // Log file
    /**
     * Holds whichever of the wait or progress dialogs was shown last; the hide methods cancel this
     * reference, so each hide call must follow its matching show.
     */
    public ProgressDialog progressDialog;
    /**
     * True while the screen is being left on purpose through finishAndShowProfiles or covered by
     * the lock volumes screen; onPause then skips the unsaved changes toast, and onResume sets it
     * back to false.
     */
    public boolean volumeDialogOpen = false;
    /**
     * Working copy of the app settings and the saved side of every comparison in hasChanges;
     * loadPreferences overwrites its fields and then calls saveAll.
     */
    public Preferences settings;

    /**
     * Registers this instance as the activity's current fragment and fetches the settings object
     * at construction time, before any lifecycle callback has run.
     */
    public fragConfiguracion()
    {
        actMenuInicio.currentFragment=fragConfiguracion.this;
        this.settings = clsServicio.getPreferences(getContext());
    }

    /**
     * Starts the notification listener service with the command in the "sComando" extra.
     * startService returns null when the service cannot be found, which is only logged, and any
     * exception is logged as well, so callers such as loadPreferences never see a failure.
     */
    private void sendServiceCommand(String command) {
        this.logger.writeLine("EnviarMensajeAclsServicioNotificationListener "+command);
        try
        {
            Intent eventIntent = new Intent(getActivity().getApplicationContext(), clsServicioNotificationListener.class);
            eventIntent.putExtra("sComando", command);
            ComponentName cn = getActivity().startService(eventIntent);
            if (cn==null)
            {
                this.logger.writeLine("Error al iniciar clsServicioNotificationListener.");
            }
        }catch (Exception e){
            this.logger.writeLine("ActivarServicio clsServicioNotificationListener: "+e.toString());
        }
    }

    /**
     * Leaves this screen for the profile list: popping the back stack inclusive of
     * fragMostrarPerfiles and then navigating to it puts a fresh copy of that destination on top
     * instead of pushing a second copy above the old one. Any navigation failure only shows a
     * toast.
     */
    private void finishAndShowProfiles(){
        volumeDialogOpen = true; // Disables the unsaved changes warning when leaving the fragment
        try {
            NavController navController = Navigation.findNavController(getActivity(),R.id.nav_host_fragment);
            navController.popBackStack(R.id.fragMostrarPerfiles, true);
            navController.navigate(R.id.fragMostrarPerfiles);
        }catch (Exception e)
        {
            SoundProfileHelper.showLongToast(getContext(), "FinalizarFragmentoYMostrarPerfiles:\n"+e.toString());
        }
    }


    /**
     * Asks whether to attach diagnostic data; both buttons end in sendEmailReport, the positive
     * one with true (reports and log files attached) and the negative one with false (only the
     * fixed body text). The extra warning paragraph appears only when saveLog is true.
     */
    private void showSendEmailDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

        dialogBuilder.setTitle(getString(R.string.titSendAnEmail));
        String msg=getString(R.string.msgDeseasIncluirDatosAppEnEmail);
        if (this.settings.saveLog)
        {
            msg+="\n\n";
            msg+= getString(R.string.msgAdvertenciaLogYDatosRootEnEmail);
        }
        dialogBuilder.setMessage(msg);

        dialogBuilder.setPositiveButton(getString(R.string.btnIncludeInfo), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { sendEmailReport(true); }});

        dialogBuilder.setNegativeButton(getString(R.string.btnLeaveAsIs), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { sendEmailReport(false); }});

        AlertDialog b = dialogBuilder.create();
        b.show();
    }


    /**
     * Three-way exit prompt. Save calls loadPreferences to copy the edited SharedPreferences into
     * settings before leaving; Don't save leaves settings untouched, so the next fresh onCreate's
     * savePreferences rewrites SharedPreferences from settings and the edits are lost; Cancel only
     * closes the dialog and stays here.
     */
    private void showUnsavedChangesDialog(){
        AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(getContext());

        dialogBuilder2.setTitle(getString(R.string.titUnsavedChanges));
        dialogBuilder2.setMessage(R.string.msgDetectadosCambiosSinGuardar);

        dialogBuilder2.setPositiveButton(getString(R.string.btnSave), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { loadPreferences(); finishAndShowProfiles(); }});

        dialogBuilder2.setNegativeButton(getString(R.string.btnDontSave), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SoundProfileHelper.showLongToast(getContext(),getString(R.string.msgCambiosSinGuardarSeHanDescartado));
                finishAndShowProfiles();  }});


        dialogBuilder2.setNeutralButton(getString(R.string.btnCancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}});

        AlertDialog b = dialogBuilder2.create();
        b.show();
    }

    // Entry points used by the helper runnables and listeners.
    public static void accessSendHandlerMessage(fragConfiguracion fragment, String message) {
        fragment.sendHandlerMessage(message);
    }

    public static void accessShowSendEmailDialog(fragConfiguracion fragment) {
        fragment.showSendEmailDialog();
    }

    public static void accessFinishAndShowProfiles(fragConfiguracion fragment) {
        fragment.finishAndShowProfiles();
    }

    public static void accessSendEmailReport(fragConfiguracion fragment, boolean enviarDatosDeAplicacion) {
        fragment.sendEmailReport(enviarDatosDeAplicacion);
    }

    /**
     * Shows an indeterminate wait dialog, which is cancelable by default, and locks orientation;
     * it must run on the UI thread, which is why loadVoices posts it through ShowWaitDialogTask.
     */
    private void showWaitDialog(){
        progressDialog = ProgressDialog.show(getContext(), "", getString(R.string.msgProcesandoWait));
        SoundProfileHelper.lockOrientation(getActivity()); // Don't allow rotating the screen
    }
    /**
     * Cancels the dialog stored in progressDialog and unlocks orientation; it must follow a show
     * call, because progressDialog starts out null.
     */
    private void hideWaitDialog(){
        progressDialog.cancel();
        SoundProfileHelper.unlockOrientation(getActivity()); // Now we can rotate the screen
    }

    /**
     * Static so a task holding only the builder can create and show the dialog on the UI thread;
     * loadVoices builds the voice list off the UI thread and posts this step through
     * ShowBuiltDialogTask.
     */
    public static void showBuiltDialog(AlertDialog.Builder abuilderClosureDialog) {
            abuilderClosureDialog.create().show();
    }

    /**
     * Non-cancelable variant used by testVolume, so the user cannot dismiss it while the music
     * stream volume is temporarily changed; pairs with hideProgressDialog.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.msgOperacionEnCurso));
        progressDialog.setCancelable(false);
        progressDialog.show();
        SoundProfileHelper.lockOrientation(getActivity()); // Don't allow rotating the screen
    }
    private void hideProgressDialog(){
        progressDialog.cancel();
        SoundProfileHelper.unlockOrientation(getActivity()); // Now we can rotate the screen
    }

    /**
     * Static bridges used by the task classes, which receive the fragment as a parameter and reach
     * the private dialog helpers through these methods.
     */
    public static void accessShowWaitDialog(fragConfiguracion fragment) {
        fragment.showWaitDialog();
    }

    public static void accessHideWaitDialog(fragConfiguracion fragment) {
        fragment.hideWaitDialog();
    }

    public static void accessShowProgressDialog(fragConfiguracion fragment) {
        fragment.showProgressDialog();
    }

    public static void accessShowBuiltDialog(AlertDialog.Builder abuilderClosureDialog) {
        showBuiltDialog(abuilderClosureDialog);
    }

    public static void accessHideProgressDialog(fragConfiguracion fragment) {
        fragment.hideProgressDialog();
    }

    /**
     * Builds the device and app section of the report as newline-separated lines, logging numbered
     * checkpoints so that a crash part way through can be located in the log. It covers the
     * Android release and SDK, app version, installer, build identifiers, power and standby state,
     * the activation notification channel, subscription details and permissions.
     */
    private String buildAppDataReport() {
        String eMailBody="";
        logger.writeLine("DatosAplicacion 1");
        getContext().getPackageManager();
        logger.writeLine("Android: " + Build.VERSION.RELEASE + " (SDK: " + Build.VERSION.SDK_INT +")");
        // The Android GO flag is written to the log here and, on the same line as the version,
        // into the body.
        if (this.settings.androidGoDnd) {
            logger.writeLine("Android GO");
        }

        eMailBody+="Android: " + Build.VERSION.RELEASE + " (SDK: " + Build.VERSION.SDK_INT +")";
        if (this.settings.androidGoDnd) {
            eMailBody+=" Android GO edition\n";
        } else {
            eMailBody+="\n";
        }
        eMailBody+=this.getString(R.string.txtSoundProfile)+": "+this.settings.versionName+"\n";

        logger.writeLine("DatosAplicacion 2");
        eMailBody+="Play Store version, "+ SoundProfileHelper.getPlayStoreVersion(getContext())+"\n";

        logger.writeLine("DatosAplicacion 3");
        eMailBody+="Market: "+SoundProfileHelper.getInstallerName(getContext(), getContext().getPackageName())+"\n";

        eMailBody+=Build.BRAND + " - " + Build.BOARD + " - " + Build.MODEL + " - " + Build.PRODUCT + " - " + Build.MANUFACTURER+"\n";
        // The check runs over the whole body built so far in upper case, so a match anywhere in
        // the brand, board, model, product or manufacturer adds the MIUI version line.
        if (eMailBody.toUpperCase().contains("XIAOMI")) {
            eMailBody+="MIUI "+AccessibilityChecker.getMiuiVersion()+"\n";
        }

        eMailBody+= settings.sDevice+"/"+ settings.sHardware+"\n";
        eMailBody+= settings.getDeviceSummary()+"/"+ settings.sDeviceDetails+"\n";
        eMailBody+="CanScheduleExactAlarms: "+ PermissionHelper.canScheduleExactAlarms(getContext())+"\n";
        eMailBody+="isBackgroundRestricted: "+SoundProfileHelper.isBackgroundRestricted(getContext())+"\n";
        logger.writeLine("DatosAplicacion 4");
        eMailBody+="IgnoraEstaAppLaOptimizacionDeBateria: " + SoundProfileHelper.isIgnoringBatteryOptimizations(getContext()) + "/1"+"\n";
        eMailBody+="MostrarMensajeIgnora="+ PreferenceHelper.readBoolean(getContext(), "bMostrarMensajeIgnoraEstaAppLaOptimizacionDeBateriaV2", true)+"\n";

        eMailBody+="isPowerSaveMode: "+SoundProfileHelper.isPowerSaveMode(getContext())+"\n";
        eMailBody+="SpecificPowerSavingIntent: "+PowerSavingHelper.getSpecificPowerSavingIntent(getContext())+"\n";
        eMailBody+="StandbyBucket: "+SoundProfileHelper.getAppStandbyBucketName(getContext())+"\n";
        // The channel id comes from a string resource; describeNotificationChannel turns that
        // channel's importance into a readable line.
        String channelDesc=describeNotificationChannel(getContext(), getString(R.string.nChannelIdForNotificationToActivateProfile));
        eMailBody+=channelDesc+"\n";
        eMailBody+="IsLowRam: "+SoundProfileHelper.isLowRamDevice(getContext())+"\n";
        eMailBody+="isVolumeFixed: "+SoundProfileHelper.isVolumeFixed(getContext())+"\n";
        eMailBody+="CurrentLauncher: "+SoundProfileHelper.getHomeLauncherPackageName(getContext())+"\n";
        eMailBody+= settings.createdInfo +"\n";
        eMailBody+= settings.checkProKeyInstalled(getContext())+"\n";
        logger.writeLine("DatosAplicacion 5");
        eMailBody+= settings.describeSubscriptions();
        eMailBody+= Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID)+"\n";
        eMailBody+="mles: "+ SoundProfileHelper.toTimestampLong(Preferences.getSubscriptionLimitTime(getContext()))+"\n";

        eMailBody+= PermissionHelper.getPermissionsReport(getContext())+"\n";

        logger.writeLine("DatosAplicacion 6");
        // Pending extra info is appended once and then cleared in the settings object, so a later
        // report built from the same object will not repeat it.
        if (settings.sPendingEmailInfo.length()>0)
        {
            eMailBody+="\n"+ settings.sPendingEmailInfo;
            settings.sPendingEmailInfo="";
        }

        logger.writeLine("DatosAplicacion 7");
        logger.writeLine(eMailBody);


        return eMailBody;
    }

    /**
     * Builds the configuration section by reading settings and several database tables through one
     * WidgetDatabase, closing each cursor it opens and closing the database on every return path.
     * A null cursor or an empty profile table ends the report early with the error text appended;
     * any other empty table only adds a no-data marker and the report goes on.
     */
    private String buildConfigurationReport() {
        logger.writeLine("DatosConfiguracion 1");
        WidgetDatabase db = new WidgetDatabase(getContext());

        logger.writeLine(cyTrWPy.UVJZJlHYBWZ);
        String sMessage="\n\n";
        sMessage+="Preferencias:\n";
        sMessage+= settings.toString()+"\n";
        logger.writeLine("DatosConfiguracion 3");

        String query = "SELECT iPerfil FROM tbPerfiles ORDER BY iOrden";
        Cursor c = db.query(query);
        if (c == null) {
            SoundProfileHelper.showLongToast(getContext(), db.getErrorMessage());
            sMessage += db.getErrorMessage();
            db.closeDatabase();
            return sMessage;
        }
        if (c.getCount() == 0) {
            SoundProfileHelper.showLongToast(getContext(), getString(R.string.msgOperacionInvalidaDefinirTodosCampos));
            sMessage += getString(R.string.msgOperacionInvalidaDefinirTodosCampos);
            c.close();
            db.closeDatabase();
            return sMessage;
        }
        logger.writeLine("DatosConfiguracion 4");
        SoundProfile[] oListaDePerfiles = new SoundProfile[c.getCount()];
        c.moveToFirst();
        int i = 0;
        // Each profile is loaded by id in display order; a load failure adds its id and error
        // message to the report and shows a toast, and the loop continues with the next row.
        do {
            SoundProfile oPerfil = new SoundProfile();
            int iCodigoDePerfil = c.getInt(c.getColumnIndexOrThrow("iPerfil"));
            if (!oPerfil.loadProfile(getContext(), iCodigoDePerfil)) {
                String sMensajeDeError = oPerfil.errorMessage;
                SoundProfileHelper.showLongToast(getContext(), oPerfil.errorMessage);
                sMessage += "\n\nProfile " + iCodigoDePerfil + " Error " + sMensajeDeError;
            } else {
                sMessage += qNIxaORqQFPSDR.lwND + oPerfil.describeProfile(getContext());
            }
            oListaDePerfiles[i] = oPerfil;
            i++;
        } while (c.moveToNext());
        c.close();

        logger.writeLine("DatosConfiguracion 5");
        // Time slots load with the autoCalendar setting; on failure the scheduler's last error is
        // shown in a dialog and appended in place of the slot listing.
        Scheduler scr = new Scheduler( getContext() );
        if (!scr.loadTimeSlots(settings.autoCalendar)){
            SoundProfileHelper.showMessageDialog(getActivity(), scr.lastError);
            sMessage+= qNIxaORqQFPSDR.lwND+scr.lastError;
        } else {
            sMessage+= qNIxaORqQFPSDR.lwND+scr.toString();
        }

        logger.writeLine("DatosConfiguracion 6");
        sMessage+="\n\nTareas & Eventos:\n";
        // Rows are sorted by task id so all events of one task are adjacent. iTareaActual starts
        // at -1, so the first row always prints a task header and later rows print one only when
        // the id changes. Example: ids 3, 3, 5 give a header for 3, two event lines, then a header
        // for 5 and its event line.
        query = "SELECT * FROM tbEstadoTarea ORDER BY iTarea";
        c=db.query(query);
        if ((c==null)||(c.getCount()==0)) {
            sMessage+="No hay datos";
            if (c!=null) c.close();
        } else {
            c.moveToFirst();
            int iTareaActual=-1;
            do {
                int iTarea = c.getInt(c.getColumnIndexOrThrow("iTarea"));
                logger.writeLine("DatosConfiguracion 6, tarea "+iTarea);
                if (iTarea != iTareaActual) { // First row of each task
                    iTareaActual = iTarea;
                    sMessage+="Task "+iTarea+": '"+c.getString(c.getColumnIndexOrThrow("sDescripcion"))+"', '"+c.getString(c.getColumnIndexOrThrow("sTexto"))+"'\n";
                    int iPerfil = c.getInt(c.getColumnIndexOrThrow("iPerfil"));
                    // These values just above Integer.MIN_VALUE are printed with fixed labels
                    // instead of a profile name; any other value is treated as a profile id and
                    // named through findProfileName.
                    if (iPerfil == -2147483646) {
                        sMessage+="   Profile: QuickSettings\n";
                    }else
                        if (iPerfil 	== -2147483647) {
                        sMessage+= ConcurrentMessages.profileSchedulerHeader;
                    } else {
                        if (iPerfil == -2147483645) {
                            sMessage+="   Profile: Display reminder\n";
                        } else {
                            if (iPerfil == -2147483644) {
                                sMessage+="   Profile: Execute apps\n";
                            } else {
                                // iPerfil contains the profile id
                                sMessage+="   Profile: "+iPerfil+" '"+findProfileName(iPerfil)+"'\n";
                            }
                        }
                    }
                }
                sMessage+="   Event: ";
                // Event codes 1 to 8 each print their own fields; any other code falls to the
                // default branch, which dumps every raw column so unknown events still appear in
                // the report.
                switch (c.getInt(c.getColumnIndexOrThrow("iEvento"))) {
                    case 1:
                        sMessage+="Wifi On/Off: "+c.getInt(c.getColumnIndexOrThrow("iEstadoOnOff"))+" '"+c.getString(c.getColumnIndexOrThrow("sAux1"))+"'\n";
                        break;
                    case 2:
                        sMessage+="Bluetooth On/Off: "+c.getInt(c.getColumnIndexOrThrow("iEstadoOnOff"))+" '"+c.getString(c.getColumnIndexOrThrow("sAux1"))+"'\n";
                        break;
                    case 3:
                        sMessage+="Power On/Off: "+c.getInt(c.getColumnIndexOrThrow("iEstadoOnOff"))+" '"+c.getString(c.getColumnIndexOrThrow("sAux1"))+"'\n";
                        break;
                    case 4:
                        sMessage+="Headphone On/Off: "+c.getInt(c.getColumnIndexOrThrow("iEstadoOnOff"))+ "\n";
                        break;
                    case 5:
                        sMessage+=PINjOvirBFHIif.UdFmyCwKFjPGlnM+describeGeofence(c.getInt(c.getColumnIndexOrThrow("iEstadoOnOff")), c.getString(c.getColumnIndexOrThrow("sAux1")))+"\n";
                        break;
                    case 6:
                        sMessage+="Nearby wifi On/Off: "+c.getInt(c.getColumnIndexOrThrow("iEstadoOnOff"))+" '"+c.getString(c.getColumnIndexOrThrow("sAux1"))+"'\n";
                        break;
                    case 7:
                        // iAux1 and iAux2 are zero-padded to four digits, so 730 prints as 0730
                        // and 2215 stays 2215.
                        sMessage+="Time limit between "+String.format("%04d", c.getInt(c.getColumnIndexOrThrow("iAux1")))+" and "+String.format("%04d", c.getInt(c.getColumnIndexOrThrow("iAux2")))+"\n";
                        break;
                    case 8:
                        // iAux1 holds a profile id for this event; its name comes from the
                        // in-memory profile list, not from the database.
                        sMessage+="Profile limit: "+c.getInt(c.getColumnIndexOrThrow("iAux1"))+"'"+findProfileName(c.getInt(c.getColumnIndexOrThrow("iAux1")))+"'"+"\n";
                        break;
                    default:
                        sMessage+="Â¿Â¿" + c.getInt(c.getColumnIndexOrThrow("iEvento")) + "?? On/Off: " + c.getInt(c.getColumnIndexOrThrow("iEstadoOnOff")) + " sAux1: '" + c.getString(c.getColumnIndexOrThrow("sAux1")) + "' sAux2: '" + c.getString(c.getColumnIndexOrThrow("sAux2")) + "' iAux1: " + c.getInt(c.getColumnIndexOrThrow("iAux1")) + " iAux2: " + c.getInt(c.getColumnIndexOrThrow("iAux2")) + "\n";
                        break;
                }
            } while (c.moveToNext());
            c.close();
        }

        logger.writeLine("DatosConfiguracion 7");
        sMessage+="\nQuick settings:\n";
        // The quick settings, reminders and execute apps sections share one pattern: one line per
        // row ordered by task id, or a "No data" marker when the cursor is null or empty, closing
        // a non-null cursor in both cases.
        query = "SELECT * FROM tbTareaAjustesRapidos ORDER BY iTarea";
        c=db.query(query);
        if ((c==null)||(c.getCount()==0)) {
            sMessage+="No data";
            if (c!=null) c.close();
        } else {
            c.moveToFirst();
            do {
                int iTarea=c.getInt(c.getColumnIndexOrThrow("iTarea"));
                sMessage+="Task "+iTarea+"   ";
                sMessage+="iWifi:"+c.getInt(c.getColumnIndexOrThrow("iWifi"))+"   ";
                sMessage+="iBluetooth:"+c.getInt(c.getColumnIndexOrThrow("iBluetooth"))+"\n";
            } while (c.moveToNext());
            c.close();
        }

        logger.writeLine("DatosConfiguracion 8");
        sMessage+="\nReminders:\n";
        query = "SELECT * FROM tbTareaRecordatorios ORDER BY iTarea";
        c=db.query(query);
        if ((c==null)||(c.getCount()==0)) {
            sMessage+="No data";
            if (c!=null) c.close();
        } else {
            c.moveToFirst();
            do {
                int iTarea=c.getInt(c.getColumnIndexOrThrow("iTarea"));
                sMessage+="Task "+iTarea+": "+c.getString(c.getColumnIndexOrThrow("sRecordatorio"))+"\n";
            } while (c.moveToNext());
            c.close();
        }

        logger.writeLine("DatosConfiguracion 9");
        sMessage+="\nExecute apps:\n";
        query = "SELECT * FROM tbTareaEjecutarApps ORDER BY iTarea";
        c=db.query(query);
        if ((c==null)||(c.getCount()==0)) {
            sMessage+="No data";
            if (c!=null) c.close();
        } else {
            c.moveToFirst();
            do {
                int iTarea=c.getInt(c.getColumnIndexOrThrow("iTarea"));
                sMessage+="Task "+iTarea+": "+c.getString(c.getColumnIndexOrThrow("sEjecutarApps"))+"\n";
            } while (c.moveToNext());
            c.close();
        }

        logger.writeLine("DatosConfiguracion 10");
        sMessage+= SocketStrings.notificationExceptionsHeader;
        sMessage+="Notification listener: "+SoundProfileHelper.isNotificationListenerEnabled(getContext())+"\n";
        // Ordered by profile, then package, then text length, so shorter match texts come first
        // within a package; each row shows the package's app label next to the raw package name.
        query = "SELECT * FROM tbExcepcionesDeNotificaciones ORDER BY iPerfil, sPaquete, LENGTH(sTexto) ASC";
        c=db.query(query);
        if ((c==null)||(c.getCount()==0)) {
            sMessage+="No data";
            if (c!=null) c.close();
        } else {
            c.moveToFirst();
            do {
                String sPerfil=c.getString(c.getColumnIndexOrThrow("sPaquete"));
                sMessage+=c.getInt  (c.getColumnIndexOrThrow("iPerfil"))+"   "+
                        SoundProfileHelper.getApplicationLabel(getContext(), sPerfil)+"<"+sPerfil+"> '"+c.getString(c.getColumnIndexOrThrow("sTexto"))+"'   "+
                        "Volume:"+c.getInt(c.getColumnIndexOrThrow("iVolumen"))+"   "+
                        "Vibration:"+c.getInt(c.getColumnIndexOrThrow("bVibrar"))+"  "+
                        "sTono='"+c.getString(c.getColumnIndexOrThrow("sTono"))+"'\n";

            } while (c.moveToNext());
            c.close();
        }

        logger.writeLine("DatosConfiguracion 11");
        sMessage+="\nEstado actual:\n";
        // The stored current state may be missing, in which case a marker line replaces the switch
        // states. Each of Wi-Fi, Bluetooth, charging and headphones prints ON only when its stored
        // state is exactly 1; any other value prints OFF.
        CurrentStateDb.CurrentState oEstadoActualDatos = CurrentStateDb.loadState(getContext());
        if (oEstadoActualDatos==null)
        {
            logger.writeLine("oEstadoActualDatos == null");
            sMessage+="oEstadoActualDatos == null\n";
        }else
        {
            logger.writeLine("DatosConfiguracion 11.1");
            String detalle="";
            if (oEstadoActualDatos.nombreWifi.length()>0) detalle="'"+oEstadoActualDatos.nombreWifi+"'";
            String detalle2="";
            if (oEstadoActualDatos.textoAlimentacion.length()>0) detalle2="'"+oEstadoActualDatos.textoAlimentacion+"'";

            logger.writeLine(ConnParamStrings.datosConfiguracionLabel);
            if (oEstadoActualDatos.estadoWifi==1) {
                sMessage+=getString(R.string.txtWifi)+": "+"ON "+detalle+"\n";
            } else {
                sMessage+=getString(R.string.txtWifi)+": "+"OFF "+detalle+"\n";
            }
            logger.writeLine("DatosConfiguracion 11.3");
            if (oEstadoActualDatos.estadoBluetooth==1) {
                sMessage+=getString(R.string.txtBluetooth)+": "+"ON "+detalle2+"\n";
            } else {
                sMessage+=getString(R.string.txtBluetooth)+": "+"OFF "+detalle2+"\n";
            }
            logger.writeLine("DatosConfiguracion 11.4");
            if (oEstadoActualDatos.estadoAlimentacion==1) {
                sMessage+=getString(R.string.txtCargaEstabilizada)+": "+"ON"+"\n";
            } else {
                sMessage+=getString(R.string.txtCargaEstabilizada)+": "+"OFF"+"\n";
            }
            logger.writeLine("DatosConfiguracion 11.5");
            if (oEstadoActualDatos.estadoAuricular==1) {
                sMessage+=getString(R.string.txtAuriculares)+": "+"ON"+"\n";
            } else {
                sMessage+=getString(R.string.txtAuriculares)+": "+"OFF"+"\n";
            }
        }
        logger.writeLine("DatosConfiguracion 11.6");
        sMessage+="Per\u00c3\u00admetros en uso y activos: ";
        // Lists perimeters that are both active and used by some task, in priority order, as
        // quoted names on a single line.
        String consulta = "SELECT sNombre FROM tbPerimetros WHERE bActivo=1 AND bEnUsoEnAlgunaTarea=1 ORDER BY iPrioridad";
        c=db.query(consulta);
        if ((c==null)||(c.getCount()==0)) {
            sMessage+="No hay datos";
            if (c!=null) c.close();
        } else {
            logger.writeLine("DatosConfiguracion 11.7");
            c.moveToFirst();
            do {
                String sNombre=c.getString(0);
                sMessage+="'"+sNombre+"'   ";
            } while (c.moveToNext());
            c.close();
            logger.writeLine("DatosConfiguracion 11.8");
        }

        logger.writeLine("DatosConfiguracion 12");
        // The database is closed here only after every section has used it; the early returns
        // above close it themselves.
        db.closeDatabase();
        logger.writeLine(sMessage);
        return sMessage;
    }

    /**
     * Opens an email chooser with a fixed recipient and subject. With enviarDatosDeAplicacion
     * true, the body gets both reports and every file in the app's external Log directory is
     * attached through the app's FileProvider authority; a failure while attaching only shows a
     * toast and the email is still offered without files. Any other failure shows a message
     * dialog.
     */
    private void sendEmailReport(boolean enviarDatosDeAplicacion)
    {
        this.logger.writeLine("Sending the email");
        SoundProfileHelper.showLongToast(getContext(), getString(R.string.msgAperiendoAplicacionDeEmail));
        try {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.txtSoundProfile));
            String eMailBody = getString(R.string.msgCuerpoEmail);
            if (enviarDatosDeAplicacion) {
                eMailBody += "\n\n\n\n" + buildAppDataReport();
                eMailBody += buildConfigurationReport();
                try {
                    File fd = new File(getContext().getExternalFilesDir(""), "Log");
                    String[] files = fd.list();
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    if (files != null)
                        for (int i = 0; i < files.length; i++) {
                            File fLog = new File(getContext().getExternalFilesDir("Log"),   files[i]);
                            Uri u = FileProvider.getUriForFile(getContext(), "orion.soft.autoridad.del.fileprovider", fLog);
                            uris.add(u);
                        }

                    File fd2 = new File(getContext().getExternalFilesDir(""), "Log");
                    files = fd2.list();
                    if (files != null)
                        for (int i = 0; i < files.length; i++) {
                            File fLog = new File(getContext().getExternalFilesDir("Log"),   files[i]);
                            Uri u = FileProvider.getUriForFile(getContext(), "orion.soft.autoridad.del.fileprovider", fLog);
                            // The contains check keeps a URI that was already collected from being
                            // attached a second time.
                            if (!uris.contains(u)) uris.add(u);
                        }
                    // ACTION_SEND_MULTIPLE reads its attachments from EXTRA_STREAM as a list of
                    // URIs.
                    emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                } catch (Exception e) {
                    SoundProfileHelper.showLongToast(getContext(), e.toString());
                }
            }
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, eMailBody);
            startActivity(Intent.createChooser(emailIntent, getString(R.string.titEnviarEMail)));
        } catch (Exception e) {
            SoundProfileHelper.showMessageDialog(getActivity(), "Error opening eMail:\n" + e.toString());
        }
    }

    /**
     * Posts the action name under the "sAccion" key to the main activity's handler; if the
     * activity has not set its handler, a toast is shown and the action is dropped. Callers
     * include loadPreferences and the Version preference.
     */
    private void sendHandlerMessage(String message) {
        if (actMenuInicio.mainHandler == null) {
            SoundProfileHelper.showLongToast(getContext(), "handler==null");
            return;
        }
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("sAccion", message);
        msg.setData(b);
        actMenuInicio.mainHandler.sendMessage(msg);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The menu resource supplies the save item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_prefs,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Copies every field of settings into the default SharedPreferences that the preference
     * widgets edit, so the screen opens showing the saved values; it is the inverse of
     * loadPreferences and uses the same keys. Each value is written with its own synchronous
     * commit.
     */
    void savePreferences(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());

        sp.edit().putBoolean("bAplicacionHabilitada", settings.appEnabled).commit();
        sp.edit().putBoolean("bSilenciarArranque", settings.silenceOnBoot).commit();
        sp.edit().putBoolean("bSilenciarApagado", settings.silenceOnShutdown).commit();
        sp.edit().putBoolean("bBeepAlActivarPerfil", settings.beepOnProfileActivate).commit();
        sp.edit().putInt("iBeepAlActivarPerfilVolumen", settings.beepVolumeOnProfileActivate).commit();

        sp.edit().putBoolean("bRecrearNotificacion", settings.recreateNotification).commit();
        sp.edit().putBoolean("bMostrarNotificacionEnLockScreen", settings.showNotifOnLockScreen).commit();
        // wallpaperMode is stored as the text of its constant expression; a value other than the
        // three flag combinations writes nothing and leaves the old string in place.
        switch (settings.wallpaperMode){
            case WallpaperManager.FLAG_SYSTEM:
                sp.edit().putString("iModoWallpaper", "WallpaperManager.FLAG_SYSTEM").commit();
                break;
            case WallpaperManager.FLAG_LOCK:
                sp.edit().putString("iModoWallpaper", "WallpaperManager.FLAG_LOCK").commit();
                break;
            case WallpaperManager.FLAG_SYSTEM|WallpaperManager.FLAG_LOCK:
                sp.edit().putString("iModoWallpaper", "WallpaperManager.FLAG_SYSTEM|WallpaperManager.FLAG_LOCK").commit();
                break;
        }

        // lockSettings packs the switch and the wait time into one signed number: 30 becomes
        // bBloquearVolumen true with "30", and -30 becomes false with "30".
        if (settings.lockSettings >0) {
            sp.edit().putBoolean("bBloquearVolumen", true).commit();
            sp.edit().putString("sTiempoDeEsperaBloquearAjustes", "" + settings.lockSettings).commit();
            sp.edit().putBoolean("bBloquearTambienVolumenMultimedia", settings.lockMediaVolumeToo).commit();
        }else
        {
            // A non-positive value means the lock is off; the preference keeps the absolute wait time
            sp.edit().putBoolean("bBloquearVolumen", false).commit();
            sp.edit().putString("sTiempoDeEsperaBloquearAjustes", "" + Math.abs(settings.lockSettings)).commit();
            sp.edit().putBoolean("bBloquearTambienVolumenMultimedia", settings.lockMediaVolumeToo).commit();
        }
        sp.edit().putString("sVoz", "" + settings.voice).commit();
        sp.edit().putBoolean("bGuardarLog", settings.saveLog).commit();
        sp.edit().putBoolean("bGuardarLogDeCalendar", settings.saveCalendarLog).commit();
        sp.edit().putBoolean("bMetodoDeReproducirAlternativo", settings.alternativePlayMethod).commit();
        sp.edit().putBoolean("bModoSetAlarmClock", settings.setAlarmClockMode).commit();
        sp.edit().putBoolean("bComprobarConfiguracionAlIniciar", settings.checkConfigOnStart).commit();
        sp.edit().putBoolean("bModoICS", settings.icsMode).commit();
        sp.edit().putBoolean("bIgnorarVolumenDeSistema", settings.ignoreSystemVolume).commit();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setupPreferences needs the hierarchy that onCreatePreferences inflated during the
        // superclass call, and it reads the SharedPreferences that onCreate filled from settings.
        rootView=super.onCreateView(inflater,container,savedInstanceState);
        SoundProfileHelper.setAlternateUpIndicator(getActivity());
        setupPreferences();
        return rootView;
    }


    /**
     * Greys out both settings categories and tints the root view while the app is disabled; it
     * runs once from setupPreferences and again from the enable switch's change listener with the
     * new value.
     */
    void setCategoriesEnabled(boolean enabled)
    {
        PreferenceCategory oCatGeneral = findPreference("GeneralSettings");
        PreferenceCategory oCatUsuariosAvanzados = findPreference("AdvancedUsers");
        if (enabled) {
            // enable category
            oCatGeneral.setEnabled(true);
            oCatUsuariosAvanzados.setEnabled(true);
            rootView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // disable category
            oCatGeneral.setEnabled(false);
            oCatUsuariosAvanzados.setEnabled(false);
            rootView.setBackgroundColor(getResources().getColor(R.color.myColorEstadoTemporal));
        }
    }

    /**
     * Called from setupPreferences and from the check-configuration switch's change listener with
     * that switch's value, to set the enabled state of the ICS mode switch and one other switch.
     */
    void setSwitchesEnabled(boolean enabled)
    {
        SwitchPreferenceCompat switchICS = findPreference("bModoICS");
        SwitchPreferenceCompat switchIgnora = findPreference(hWgnsQQcc.cDgvLHkMeAjyJub);
        if (enabled) {
            switchICS.setEnabled(false);
            switchIgnora.setEnabled(false);
        } else {
            switchICS.setEnabled(true);
            switchIgnora.setEnabled(true);
            switchIgnora.setEnabled(true);
        }
    }




    /**
     * Compares each settings field with the value now in SharedPreferences and returns true at the
     * first difference; false means the screen matches the saved settings. It is the test behind
     * canLeaveWithoutSaving, confirmLeave and the onPause toast.
     */
    boolean hasChanges()
    {
        logger.writeLine("HayCambios?");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (settings.appEnabled!=sp.getBoolean("bAplicacionHabilitada", true)) return true;
        if (settings.silenceOnBoot!=sp.getBoolean(xudMFNRfrx.DxcmwRWlqu, true)) return true;
        if (settings.silenceOnShutdown!=sp.getBoolean("bSilenciarApagado", true)) return true;
        if (settings.beepOnProfileActivate!=sp.getBoolean("bBeepAlActivarPerfil", true)) return true;
        if (settings.beepVolumeOnProfileActivate!=sp.getInt("iBeepAlActivarPerfilVolumen", 5)) return true;
        if (settings.recreateNotification!=sp.getBoolean("bRecrearNotificacion", true)) return true;
        if (settings.showNotifOnLockScreen !=sp.getBoolean("bMostrarNotificacionEnLockScreen", true)) return true;

        // A stored string that matches none of the three cases, including a missing key read as
        // empty, is not counted as a change.
        switch (sp.getString("iModoWallpaper", "")){
            case "WallpaperManager.FLAG_SYSTEM":
                if (settings.wallpaperMode!=WallpaperManager.FLAG_SYSTEM) return true;
                break;
            case "WallpaperManager.FLAG_LOCK":
                if (settings.wallpaperMode!=WallpaperManager.FLAG_LOCK) return true;
                break;
            case "WallpaperManager.FLAG_SYSTEM|WallpaperManager.FLAG_LOCK":
                if (settings.wallpaperMode!=(WallpaperManager.FLAG_SYSTEM|WallpaperManager.FLAG_LOCK)) return true;
                break;
        }

        // The lock pair is folded back into the signed form used by lockSettings before comparing:
        // "30" with the switch off gives -30. Text that fails to parse becomes -1.
        int iTiempoDeEspera = SoundProfileHelper.parseIntOrDefault(sp.getString("sTiempoDeEsperaBloquearAjustes", "-1"), -1);
        boolean bBloquearVolumen = sp.getBoolean("bBloquearVolumen", false);
        boolean bBloquearTambienVolumenMultimedia = sp.getBoolean(GPhSQpQcNAHa.LWmMKEbJHtsZi, false);
        if (!bBloquearVolumen) iTiempoDeEspera*=-1;
        if (iTiempoDeEspera!=settings.lockSettings) return true;
        if (bBloquearTambienVolumenMultimedia!=settings.lockMediaVolumeToo) return true;
        if (!settings.voice.equals(sp.getString("sVoz", ""))) return true;
        if (settings.saveLog !=sp.getBoolean("bGuardarLog", true)) return true;
        if (settings.saveCalendarLog !=sp.getBoolean("bGuardarLogDeCalendar", true)) return true;
        if (settings.alternativePlayMethod !=sp.getBoolean("bMetodoDeReproducirAlternativo", true)) return true;
        if (settings.setAlarmClockMode !=sp.getBoolean("bModoSetAlarmClock", true)) return true;
        if (settings.checkConfigOnStart!=sp.getBoolean("bComprobarConfiguracionAlIniciar", true)) return true;
        if (settings.icsMode!=sp.getBoolean("bModoICS", true)) return true;
        if (settings.ignoreSystemVolume!=sp.getBoolean("bIgnorarVolumenDeSistema", true)) return true;
        return false;
    }


    // Shows the permission warning when notification recreation is on but the listener permission is missing
    void updateNotificationWarning()
    {
        // The 100 ms delay on a separate thread lets the change listener that calls this return
        // first, because the preference library applies a new value only after onPreferenceChange
        // returns; the UI step then reads the updated checked state. The warning is disabled first
        // and enabled again only on API 34 and above when the switch is enabled, checked and
        // listener access is still missing.
        Thread threadEditarPerfil= new Thread() {
            @Override
            public void run() {
                SoundProfileHelper.sleep(100);
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        clsCustomPreferenceLongSummarySwitch pSwRecrearNotificacion = findPreference("bRecrearNotificacion"); // custom
                        clsCustomPreferenceParaAdvertencia pAdvertenciaRecrearNotificacionRequierePermiso = findPreference("advertenciaRecrearNotificacionRequierePermiso"); // custom
                        pAdvertenciaRecrearNotificacionRequierePermiso.setEnabled(false);
                        if (Build.VERSION.SDK_INT >= 34) {
                            if ((pSwRecrearNotificacion.isEnabled()) && (pSwRecrearNotificacion.isChecked())) {
                                boolean permitidoRecrearNotificacion = SoundProfileHelper.isNotificationListenerEnabled(getContext());
                                if (!permitidoRecrearNotificacion)
                                    pAdvertenciaRecrearNotificacionRequierePermiso.setEnabled(true);
                            }
                        }
                    }
                });
            }
        };
        threadEditarPerfil.start();
    }

    /**
     * Describes a geofence event: estado 0 is Exit, 1 is Enter, and other values are reported as
     * unknown. sAux1 must hold a perimeter id; Integer.MIN_VALUE marks a failed parse, so text
     * that does not parse ends the description there. Otherwise exactly one tbPerimetros row must
     * match, and its name, coordinates and radius are appended: estado 1 with sAux1 "12" gives
     * Enter followed by that row's name, [latitude, longitude] and radius.
     */
    String describeGeofence(int estado, String sAux1) {
        logger.writeLine("ObtenerInfoDeGeoperimetro " + estado + ", " + sAux1);
        String sDescrip = "";
        switch (estado) {
            case 0:
                sDescrip = "Exit";
                break;
            case 1:
                sDescrip = "Enter";
                break;
            default:
                sDescrip = "Value of '" + estado + "' not known";
                break;
        }

        int iPerimetro = Integer.MIN_VALUE;
        iPerimetro = SoundProfileHelper.parseIntOrDefault(sAux1, Integer.MIN_VALUE);
        if (iPerimetro == Integer.MIN_VALUE) {
            sDescrip += ", Valor de iPerimetro '" + sAux1 + "' no v\u00c3\u00a1lido";
            return sDescrip;
        }

        // A null cursor, no matching row, or more than one row each add their own error text and
        // return after closing what was opened.
        WidgetDatabase db = new WidgetDatabase(getContext());
        String consulta = "SELECT * FROM tbPerimetros WHERE iPerimetro=" + iPerimetro;
        Cursor c = db.query(consulta);
        if (c == null) {
            db.closeDatabase();
            sDescrip += ", c==null";
            return sDescrip;
        }
        if (c.getCount() == 0) {
            c.close();
            db.closeDatabase();
            sDescrip += ", No hay datos para iPerimetro=" + iPerimetro;
            return sDescrip;
        }
        if (c.getCount() > 1) {
            c.close();
            db.closeDatabase();
            sDescrip += ", Error. Demasiados datos para iPerimetro=" + iPerimetro;
            return sDescrip;
        }

        c.moveToFirst();
        Double dLatitud = c.getDouble(c.getColumnIndexOrThrow("dLatitud"));
        Double dLongitud = c.getDouble(c.getColumnIndexOrThrow("dLongitud"));
        int iRadio = c.getInt(c.getColumnIndexOrThrow("iRadio"));
        sDescrip += " '" + c.getString(c.getColumnIndexOrThrow("sNombre")) + "', [" + dLatitud + ", " + dLongitud + "] radius=" + iRadio;
        c.close();
        db.closeDatabase();
        return sDescrip;
    }


    /**
     * Linear search of the activity's loaded profile list; the first matching id wins, and an id
     * not in the list gives the fixed text "profile not known".
     */
    String findProfileName(int iPerfil){
        String profileName="";
        for (SoundProfile oPerfil: actMenuInicio.profiles){
            if (oPerfil.profileId==iPerfil){
                profileName=oPerfil.profileName;
                return profileName;
            }
        }
        return "profile not known";
    }

    /**
     * Builds the lock volumes summary from SharedPreferences rather than settings, so it reflects
     * unsaved edits. No lock gives the no-lock text; otherwise the wait time is formatted into
     * txtCadaXSegundos and a full or brief note is added depending on whether media volume is
     * locked too. setupPreferences renders the result as HTML.
     */
    String lockVolumesSummary()
    {
        String summary;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());

        if (!sp.getBoolean("bBloquearVolumen", false))
            return getString(R.string.txtNoBloqueo);

        summary= String.format(getString(R.string.txtCadaXSegundos), SoundProfileHelper.parseIntOrDefault(sp.getString("sTiempoDeEsperaBloquearAjustes", "-10"), -10));
        if (sp.getBoolean("bBloquearTambienVolumenMultimedia", true)) {
            summary+=" ("+getString(R.string.txtVolumenModificadoInfoCompleta)+")";
        } else {
            summary+=" ("+getString(R.string.txtVolumenModificadoInfoBreve)+")";
        }
        return summary;
    }


    /**
     * Returns true when leaving needs no prompt; otherwise shows the unsaved changes dialog, whose
     * buttons handle navigation, and returns false.
     */
    public boolean canLeaveWithoutSaving() {
        if (hasChanges()) {
            showUnsavedChangesDialog();
            return false;
        }
        return true;
    }

    /** Shows the unsaved changes dialog when there are changes; returns true if it was shown. */
    public boolean confirmLeave() {

            // Same test as canLeaveWithoutSaving with the opposite meaning of the result: true
            // means the dialog was shown and took over.
            if (hasChanges()) {
                showUnsavedChangesDialog();
                return true;
            }

        return false;
    }



    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home saves through loadPreferences and returns to the profile list; the save item only
        // applies the edits and stays on this screen. Every other item is reported as handled.
        switch(item.getItemId()){
            case android.R.id.home:
                loadPreferences();
                finishAndShowProfiles();
                return false;
            case R.id.menu_save:
                loadPreferences();
                return true;
        }
        return true;

    }
    /**
     * Copies SharedPreferences into settings using the keys savePreferences writes, persists them
     * with saveAll, then asks the notification listener service to reload and the main activity to
     * reapply the current profile. All fields must be set before saveAll, and saved before the two
     * notifications, so the service and the activity read the new values.
     */
    void loadPreferences(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        settings.appEnabled=sp.getBoolean("bAplicacionHabilitada", true);
        settings.silenceOnBoot = sp.getBoolean("bSilenciarArranque", true);
        settings.silenceOnShutdown = sp.getBoolean("bSilenciarApagado", true);
        settings.beepOnProfileActivate = sp.getBoolean("bBeepAlActivarPerfil", true);
        settings.beepVolumeOnProfileActivate = sp.getInt("iBeepAlActivarPerfilVolumen", 5);
        settings.recreateNotification = sp.getBoolean("bRecrearNotificacion", true);
        settings.showNotifOnLockScreen = sp.getBoolean("bMostrarNotificacionEnLockScreen", true);
        String sDefault=EzuFgrS.PcomigXazM;
        // An unknown stored string shows a toast and leaves settings.wallpaperMode as it was.
        switch (sp.getString("iModoWallpaper", sDefault)){
            case "WallpaperManager.FLAG_SYSTEM":
                settings.wallpaperMode =WallpaperManager.FLAG_SYSTEM;
                break;
            case "WallpaperManager.FLAG_LOCK":
                settings.wallpaperMode =WallpaperManager.FLAG_LOCK;
                break;
            case "WallpaperManager.FLAG_SYSTEM|WallpaperManager.FLAG_LOCK":
                settings.wallpaperMode =WallpaperManager.FLAG_SYSTEM|WallpaperManager.FLAG_LOCK;
                break;
            default:
                SoundProfileHelper.showLongToast(getContext(), "iModoWallpaper not known: " + sp.getString("iModoWallpaper", sDefault));
                break;
        }
        // A negative wait time means the volume lock is off
        int iTiempoDeEspera = SoundProfileHelper.parseIntOrDefault(sp.getString("sTiempoDeEsperaBloquearAjustes", "-10"), -10);
        boolean bBloquearVolumen = sp.getBoolean("bBloquearVolumen", false);
        boolean bBloquearTambienVolumenMultimedia = sp.getBoolean("bBloquearTambienVolumenMultimedia", false);
        // Example: "30" with the lock switch off gives lockSettings -30, the signed form that
        // savePreferences and hasChanges expect.
        if (bBloquearVolumen) settings.lockSettings = iTiempoDeEspera;else settings.lockSettings = iTiempoDeEspera*-1;
        settings.lockMediaVolumeToo = bBloquearTambienVolumenMultimedia;

        settings.voice =sp.getString(GPhSQpQcNAHa.EKPEhBXsAdZk, sDefault);
        settings.saveLog =sp.getBoolean(ConcurrentMessages.guardarLogFlag, true);
        settings.saveCalendarLog =sp.getBoolean(EzuFgrS.qLUEE, true);
        settings.alternativePlayMethod =sp.getBoolean("bMetodoDeReproducirAlternativo", true);
        settings.setAlarmClockMode =sp.getBoolean("bModoSetAlarmClock", true);
        settings.checkConfigOnStart=sp.getBoolean("bComprobarConfiguracionAlIniciar", true);
        settings.icsMode=sp.getBoolean("bModoICS", true);
        settings.ignoreSystemVolume=sp.getBoolean("bIgnorarVolumenDeSistema", true);
        this.settings.saveAll();
        sendServiceCommand("Recargar");
        sendHandlerMessage("ReactivarPerfilActual");
    }

    /**
     * Runs on a background thread started by the voice preference, because fetching the local text
     * to speech voices blocks; the wait dialog and the choice dialog are posted with
     * runOnUiThread. If no voice list comes back, the reader's last error is shown and no dialog
     * appears. The current voice is preselected when present; otherwise the index stays -1 and no
     * item is checked.
     */
    void loadVoices(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        String vozActual = sp.getString("sVoz", "");

        // Load the voices
        getActivity().runOnUiThread(new ShowWaitDialogTask(fragConfiguracion.this));
        TextToSpeechReader oMaleTTS = new TextToSpeechReader (getContext());
        ArrayList<Voice> voices = oMaleTTS.getLocalVoices (getContext(), 15000);

        getActivity().runOnUiThread(new HideWaitDialogTask(fragConfiguracion.this));
        if (voices==null)
        {
            SoundProfileHelper.showLongToast(getContext(),oMaleTTS.lastError);
            return;
        }
        String voiceNames[] = new String[voices.size()];
        int i=0;
        int indiceDeVozActual=-1;
        for (Voice voice : voices) {
            voiceNames[i] = voice.getName() ; // Set voice name as string
            if (voiceNames[i].equals(vozActual))
                indiceDeVozActual=i;
            i++;
        }

        AlertDialog.Builder abuilderVoces = new AlertDialog.Builder(getContext());
        abuilderVoces.setTitle(getString(R.string.txtSeleccionarVoz));
        // Picking a voice closes the dialog, writes its name straight to SharedPreferences, so it
        // counts as an unsaved change until loadPreferences runs, updates the summary and speaks a
        // sample at 75% of the maximum music volume, truncated: a maximum of 15 gives 11.
        abuilderVoces.setSingleChoiceItems(voiceNames,indiceDeVozActual, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface diag_ex, int index)
            {
                diag_ex.cancel();
                String sSonido=voiceNames[index];
                sp.edit().putString("sVoz", sSonido).commit();
                Preference preference = findPreference("sVoz");
                preference.setSummary(sSonido);

                String sTextoCabecera=getString(R.string.txtEstaEsLaVozQueAparecemos);

                double maxVolume = SoundProfileHelper.getMusicMaxVolume(getContext());
                int volume = (int) (maxVolume * 0.75);
                new TextToSpeechReader (getContext()).speak(sTextoCabecera, volume, sSonido);
            }
        });
        getActivity().runOnUiThread(new ShowBuiltDialogTask(abuilderVoces));
    }


    /**
     * Plays a beep at the requested music stream volume, blocking for about three seconds of
     * sleeps, so it must run off the UI thread; the slider icon starts it on its own thread. The
     * original stream volume is read first and restored afterwards, the broadcasts mark the start
     * and end of the test, and a non-positive volume returns before anything is shown.
     */
    void testVolume(int iNuevoVolumen)
    {
        if (iNuevoVolumen<=0) return;
        getActivity().runOnUiThread(new ShowProgressDialogTask(fragConfiguracion.this));
        // Tell the service that the volume is being tested
        Intent broadcastIntent = new Intent(getContext(), clsRecibidorDeEventos.class);
        broadcastIntent.setAction("SoundProfile.ProbandoVolumen");
        getContext().sendBroadcast(broadcastIntent);
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        double iFlujoVolumenAudioManager=AudioManager.STREAM_MUSIC;

        int iIntensidadVolumenOriginal=audio.getStreamVolume((int)iFlujoVolumenAudioManager);

        audio.setStreamVolume((int) iFlujoVolumenAudioManager, (int) iNuevoVolumen, 0);
        SoundProfileHelper.sleep(1500);

        SoundProfileHelper.playMusicBeep(getContext());

        SoundProfileHelper.sleep(1500);

        audio.setStreamVolume((int)iFlujoVolumenAudioManager , (int) iIntensidadVolumenOriginal, 0);

        // Tell the service that the test has finished
        Intent broadcastIntent2 = new Intent(getContext(), clsRecibidorDeEventos.class);
        broadcastIntent2.setAction("SoundProfile.ProbandoVolumen.Fin");
        getContext().sendBroadcast(broadcastIntent2);

        getActivity().runOnUiThread(new HideProgressDialogTask(fragConfiguracion.this));
    }
    @Override
    public void onResume()
    {
        // Clearing volumeDialogOpen re-arms the unsaved changes toast after returning from the
        // lock volumes screen, and setupPreferences refreshes summaries, such as the lock volumes
        // text, that the other screen may have changed.
        super.onResume();
        volumeDialogOpen=false;
        setupPreferences();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // A configuration change such as rotation pauses and recreates the fragment, so the check
        // is skipped to avoid a misleading discarded-changes toast; the edits survive in
        // SharedPreferences because onCreate only rewrites them when there is no saved state.
        if (getActivity().isChangingConfigurations()) return;
        if (!volumeDialogOpen)
            if (hasChanges())
                SoundProfileHelper.showLongToast(getContext(), getString(R.string.msgCambiosSinGuardarSeHanDescartado));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view,savedInstanceState);
        rootView = view;
        // Only on first creation, and only when opened with sOpcionesExtra equal to
        // "AjustesDeRecrearNotificacion": dividers are removed, the list scrolls to the
        // recreate-notification switch, and that switch is turned off and highlighted. Setting it
        // from code does not run its change listener, so no permission dialog appears.
        if (savedInstanceState==null) {
            if (getArguments() != null) {
                String sOpcionesExtra = getArguments().getString("sOpcionesExtra");
                this.logger.writeLine("sOpcionesExtra=" + sOpcionesExtra);
                if ("AjustesDeRecrearNotificacion".equals(sOpcionesExtra)) {
                    setDivider(null);
                    scrollToPreference("bRecrearNotificacion");
                    clsCustomPreferenceLongSummarySwitch pSwRecrearNotificacion = findPreference("bRecrearNotificacion"); // custom
                    pSwRecrearNotificacion.setChecked(false);

                    pSwRecrearNotificacion.highlight(getActivity(),10);
                }
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflates the hierarchy that setupPreferences looks up by key; each key it passes to
        // findPreference must exist in this resource.
        setPreferencesFromResource(R.xml.preferencia_de_perfil, rootKey);
    }


    /**
     * Fills each widget from SharedPreferences and attaches its listeners; it runs from
     * onCreateView and again on every onResume, and each setter replaces the previous listener
     * rather than adding another. Several widgets are linked: the enable switch greys out the
     * categories, the beep switch enables the beep slider, and ignoring system volume disables the
     * silence on shutdown switch.
     */
    void setupPreferences()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        int iMax = SoundProfileHelper.getMusicMaxVolume(getContext());
        int iMin = SoundProfileHelper.getMusicMinVolume(getContext());

        SwitchPreferenceCompat pSw = findPreference("bAplicacionHabilitada");
        boolean bAppHabilitada = sp.getBoolean("bAplicacionHabilitada", true);
        pSw.setChecked(bAppHabilitada);
        pSw.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                final boolean bOn = (Boolean)newValue;
                setCategoriesEnabled(bOn);
                return true;
            }

        });
        setCategoriesEnabled(bAppHabilitada);

        boolean bSilenciarArranque = sp.getBoolean("bSilenciarArranque", true);
        SwitchPreferenceCompat psSilenciar = findPreference("bSilenciarArranque");
        psSilenciar.setChecked(bSilenciarArranque);


        boolean bSilenciarApagado = sp.getBoolean("bSilenciarApagado", false);
        boolean bIgnorarVolumenDeSistema = sp.getBoolean("bIgnorarVolumenDeSistema", true);
        SwitchPreferenceCompat pSwitchSilenciarApagado = findPreference("bSilenciarApagado");
        pSwitchSilenciarApagado.setChecked(bSilenciarApagado);
        // Silence on shutdown can only be changed while system volume is not ignored, read here
        // from SharedPreferences.
        pSwitchSilenciarApagado.setEnabled(!bIgnorarVolumenDeSistema);


        boolean bBeepAlActivarPerfil = sp.getBoolean("bBeepAlActivarPerfil", false);
        SwitchPreferenceCompat pSwBeepAlActivarPerfil = findPreference("bBeepAlActivarPerfil");
        clsCustomPreferenceSeekbarConIcono sbBeepPerfilAlActivarPerfil = findPreference("iBeepAlActivarPerfilVolumen"); // custom
        pSwBeepAlActivarPerfil.setChecked(bBeepAlActivarPerfil);
        pSwBeepAlActivarPerfil.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean bBeepAlActivarPerfil2 = (Boolean)newValue;
                sbBeepPerfilAlActivarPerfil.setEnabled(bBeepAlActivarPerfil2);
                return true;
            }

        });
        sbBeepPerfilAlActivarPerfil.setEnabled(pSwBeepAlActivarPerfil.isChecked());
        // The slider spans the music stream's own minimum and maximum; without a saved value it
        // starts in the middle, so a maximum of 15 gives 7.
        sbBeepPerfilAlActivarPerfil.setRange(iMin, iMax);
        sbBeepPerfilAlActivarPerfil.setProgress(sp.getInt("iBeepAlActivarPerfilVolumen", iMax/2));
        sbBeepPerfilAlActivarPerfil.setLabelText(getString(R.string.txtVolumenDeBeep));
        // Every movement writes the value straight to SharedPreferences, so moving the slider
        // alone makes hasChanges report a change until it is saved.
        sbBeepPerfilAlActivarPerfil.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged (SeekBar oSeekBar, int progreso, boolean fromUser) {
                sbBeepPerfilAlActivarPerfil.setProgress(progreso);
                sp.edit().putInt("iBeepAlActivarPerfilVolumen", progreso).commit();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The icon plays a test beep at the slider's volume on a new thread, because testVolume
        // sleeps; a volume of 0 is rejected with a toast first.
        sbBeepPerfilAlActivarPerfil.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundProfileHelper.setSelectableBackground(getContext(), v);
                int volumen = sbBeepPerfilAlActivarPerfil.getProgress();
                if (volumen==0) { SoundProfileHelper.showLongToast(getContext(), getString(R.string.msgVolumenInvalido)); return; }
                Thread threadEditarPerfil= new Thread() { @Override public void run() { testVolume(volumen); }};
                threadEditarPerfil.start();
            }
        });

        String sListKey=AppStrings.modoWallpaperKey;
        String sValorConfigurado = sp.getString(sListKey, "WallpaperManager.FLAG_SYSTEM|WallpaperManager.FLAG_LOCK");
        ListPreference listaWallpaperMode = findPreference(sListKey);
        // Only the three known strings are copied into the list; any other stored text leaves the
        // list's own value untouched.
        switch (sValorConfigurado) {
            case "WallpaperManager.FLAG_SYSTEM":
                listaWallpaperMode.setValue("WallpaperManager.FLAG_SYSTEM");
                break;
            case "WallpaperManager.FLAG_LOCK":
                listaWallpaperMode.setValue("WallpaperManager.FLAG_LOCK");
                break;
            case "WallpaperManager.FLAG_SYSTEM|WallpaperManager.FLAG_LOCK":
                listaWallpaperMode.setValue("WallpaperManager.FLAG_SYSTEM|WallpaperManager.FLAG_LOCK");
                break;
        }

        Preference preferenciaLockVolumes = findPreference("LockVolumes");
        String summary = lockVolumesSummary();
        preferenciaLockVolumes.setSummary(Html.fromHtml(summary));
        // Opens the lock volumes screen over this one through the fragment manager, with a back
        // stack entry so Back returns here. volumeDialogOpen keeps onPause from reporting unsaved
        // changes meanwhile, and onResume refreshes the summary afterwards.
        preferenciaLockVolumes.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                volumeDialogOpen=true;
                fragLockVolumes settingsFragment = new fragLockVolumes();
                getParentFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.slide_in,   // enter
                        R.anim.fade_out,   // exit
                        R.anim.slide_in,   // popEnter
                        R.anim.slide_out  // popExit
                    )
                    .replace(R.id.nav_host_fragment,settingsFragment)
                    .addToBackStack(PINjOvirBFHIif.thDEdJDckjKPLLV)
                    .commit();
                return false;
            }
        });

        final Preference pPreferenciaVoz = findPreference("sVoz");
        pPreferenciaVoz.setSummary(sp.getString("sVoz", ""));
        pPreferenciaVoz.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Voice loading blocks, so it runs on a new thread; loadVoices posts its dialogs
                // back to the UI thread.
                new Thread() { @Override public void run() { loadVoices(); } }.start();
                return false;
            }
        });


        Preference pAbrirAjustesDeNotificacion = findPreference("AbrirAjustesDeNotificacion");
        String sNotificationSettingtext = getString(R.string.msgInstruccionesWarnOn);
        // Without the post notifications permission, a bold red line is appended to the HTML
        // summary.
        if (!PermissionHelper.hasPostNotificationsPermission(getContext())) {
            sNotificationSettingtext+="<br><b><font color=\"red\">"+getString(R.string.titRequerirPermisoNotificacionesParaAPKDeGooglePlay)+"</font></b>";
        }
        pAbrirAjustesDeNotificacion.setSummary(Html.fromHtml(sNotificationSettingtext));
        pAbrirAjustesDeNotificacion.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    i.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
                    startActivity(i);
                } catch (Exception e) {
                    SoundProfileHelper.showMessageDialog(fragConfiguracion.this.getActivity(), "Error opening intent:\n" + e.toString());
                }
                return false;
            }
        });

        boolean bRecrearNotificacion = sp.getBoolean("bRecrearNotificacion", false);
        clsCustomPreferenceLongSummarySwitch pSwRecrearNotificacion = findPreference("bRecrearNotificacion"); // custom
        pSwRecrearNotificacion.setChecked(bRecrearNotificacion);
        // Below API 34 the switch stays visible but cannot be changed; without the post
        // notifications permission it is hidden entirely.
        if (Build.VERSION.SDK_INT < 34) {
            pSwRecrearNotificacion.setEnabled(false);
        }

        if (PermissionHelper.hasPostNotificationsPermission(getContext())) {
            pSwRecrearNotificacion.setVisible(true);
        } else {
            pSwRecrearNotificacion.setVisible(false);
        }
        // Turning the switch off, or turning it on while listener access is already granted, is
        // accepted at once. Otherwise a dialog explains the need, and the listener returns false
        // so the switch keeps its old value; Yes then sets it on from code and opens the listener
        // access settings if access is still missing, and No sets it off.
        pSwRecrearNotificacion.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                updateNotificationWarning();
                boolean isOn = (Boolean) newValue;
                if (!isOn) {
                    return true;
                }
                boolean permitidoRecrearNotificacion = SoundProfileHelper.isNotificationListenerEnabled(getContext());
                if (permitidoRecrearNotificacion) return true;

                // Ask the user to grant notification listener access
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setTitle(getString(R.string.titAccesoAPeticionDeNotificacionesSolicitado));
                dialogBuilder.setMessage(getString(R.string.txtInstruccionesPermitirLeerNotificaciones) + "\n" + getString(R.string.msgConsultaDesarrollador));

                dialogBuilder.setPositiveButton(getString(R.string.btnYes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        pSwRecrearNotificacion.setChecked(true);

                        boolean permitidoRecrearNotificacion = SoundProfileHelper.isNotificationListenerEnabled(getContext());
                        if (!permitidoRecrearNotificacion)
                        {
                            Intent settingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);

                            startActivity(settingsIntent); // Open the settings for this special permission

                            SoundProfileHelper.showLongToast(getContext(),getString(R.string.msgPorFavorDadDePermisoParaPermitirRecrearNotificaciones));
                        }
                    }
                });

                dialogBuilder.setNegativeButton(getString(R.string.btnNo), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        pSwRecrearNotificacion.setChecked(false);

                        arg0.cancel();
                    }
                });

                AlertDialog b = dialogBuilder.create();
                b.show();

                return false; // The value is not changed here
            }

        });

        // Starts disabled; updateNotificationWarning, called at the end of setup and after each
        // change of the recreate switch, enables it when the requirement is unmet. Clicking it
        // opens the listener access settings if access is still missing.
        clsCustomPreferenceParaAdvertencia pAdvertenciaRecrearNotificacionRequierePermiso = findPreference("advertenciaRecrearNotificacionRequierePermiso"); // custom
        pAdvertenciaRecrearNotificacionRequierePermiso.setSummary(getString(R.string.txtInstruccionesPermitirLeerNotificaciones)+"\n"+getString(R.string.msgConsultaDesarrollador));
        pAdvertenciaRecrearNotificacionRequierePermiso.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                boolean permitidoRecrearNotificacion = SoundProfileHelper.isNotificationListenerEnabled(getContext());
                if (!permitidoRecrearNotificacion) {
                    Intent settingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    startActivity(settingsIntent); // Open the settings for this special permission
                    SoundProfileHelper.showLongToast(getContext(),getString(R.string.msgPorFavorDadDePermisoParaPermitirRecrearNotificaciones));
                }

                return false;
            }
        });
        pAdvertenciaRecrearNotificacionRequierePermiso.setEnabled(false);

        boolean bMostrarNotificacionEnLockScreen = sp.getBoolean("bMostrarNotificacionEnLockScreen", false);
        SwitchPreferenceCompat pSwbMostrarNotificacionEnLockScreen = findPreference("bMostrarNotificacionEnLockScreen");
        pSwbMostrarNotificacionEnLockScreen.setChecked(bMostrarNotificacionEnLockScreen);
        // Like the recreate switch, the lock screen switch is hidden without the post
        // notifications permission.
        if (PermissionHelper.hasPostNotificationsPermission(getContext())) {
            pSwbMostrarNotificacionEnLockScreen.setVisible(true);
        } else {
            pSwbMostrarNotificacionEnLockScreen.setVisible(false);
        }

        final SwitchPreferenceCompat pSwLog = findPreference("bGuardarLog");
        // Turning logging off is accepted at once and deletes the whole external Log directory.
        // Turning it on returns false and shows a non-cancelable dialog, and only Yes sets the
        // switch on from code, so the user must answer before logging is turned on.
        pSwLog.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean isOn = (Boolean) newValue;
                if (!isOn) {
                    // Logging turned off: delete the saved logs
                    File fdDelete = new File(getContext().getExternalFilesDir("Log"), "");
                    SoundProfileHelper.deleteRecursively(fdDelete);
                    SoundProfileHelper.showSnackbar(rootView, getString(R.string.msgSeHanEliminadoLogsGuardados));
                    return true;
                }
                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(getContext());
                alert.setTitle(getString(R.string.titInstruccionesParaPremisoParaGuardarLogs));
                alert.setMessage(getString(R.string.msgPermisoParaGuardarLog));
                alert.setPositiveButton(getString(R.string.btnYes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        pSwLog.setChecked(true);
                    }
                });

                alert.setNegativeButton(getString(R.string.btnNo), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        pSwLog.setChecked(false);
                    }
                });
                alert.setCancelable(false);

                android.app.AlertDialog b = alert.create();
                b.show();

                return false; // The dialog sets the value
            }
        });

        boolean bMetodoDeReproducirAlternativo = sp.getBoolean("bMetodoDeReproducirAlternativo", true);
        SwitchPreferenceCompat pSwbMetodoDeReproducirAlternativo = findPreference("bMetodoDeReproducirAlternativo");
        pSwbMetodoDeReproducirAlternativo.setChecked(bMetodoDeReproducirAlternativo);

        Preference pActualizar = findPreference("MostrarShowcaseView");
        // Sets the two flags that request the introduction on the profile list and profile editor
        // screens at the next start; here only a snackbar is shown.
        pActualizar.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SoundProfileHelper.showSnackbar(rootView, getString(R.string.msgProximoInicioMostrarIntroducion));
                PreferenceHelper.storeBoolean(getContext(), "bHayQueMostrarShowcaseViewParafragMostrarPerfiles", true);
                PreferenceHelper.storeBoolean(getContext(), "bHayQueMostrarShowcaseViewParafragEditarPerfiles", true);
                return false;
            }
        });

        boolean bModoSetAlarmClock = sp.getBoolean("bModoSetAlarmClock", false);
        SwitchPreferenceCompat pSwModoSetAlarmClock = findPreference("bModoSetAlarmClock");
        pSwModoSetAlarmClock.setChecked(bModoSetAlarmClock);

        // On API 29 and above the switch shows its stored value but cannot be changed.
        if (Build.VERSION.SDK_INT >= 29)
            pSwModoSetAlarmClock.setEnabled(false);

        boolean bComprobarConfiguracionAlIniciar = sp.getBoolean("bComprobarConfiguracionAlIniciar", true);
        SwitchPreferenceCompat pSwbComprobarConfiguracionAlIniciar = findPreference("bComprobarConfiguracionAlIniciar");
        pSwbComprobarConfiguracionAlIniciar.setChecked(bComprobarConfiguracionAlIniciar);
        // The listener and the call after it both pass the check-configuration value to
        // setSwitchesEnabled, so the dependent switches match it from the start.
        pSwbComprobarConfiguracionAlIniciar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean bOn = (Boolean) newValue;
                setSwitchesEnabled(bOn);
                return true;
            }
        });
        setSwitchesEnabled(bComprobarConfiguracionAlIniciar);

        String sSwitchKey = EzuFgrS.JyXySDvwlvd;
        boolean bSwitchValue = sp.getBoolean(sSwitchKey, true);
        SwitchPreferenceCompat pSwitch = findPreference(sSwitchKey);
        pSwitch.setChecked(bSwitchValue);

        SwitchPreferenceCompat pSwbIgnorarVolumenDeSistema = findPreference("bIgnorarVolumenDeSistema");
        pSwbIgnorarVolumenDeSistema.setChecked(bIgnorarVolumenDeSistema);

        Preference pAbrirAjustesDeAndroid = findPreference("AbrirAjustesDeAndroid");
        pAbrirAjustesDeAndroid.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // canOpenSettings tries to open a settings screen; when it returns false, the
                // helper's last error is shown in a dialog.
                if (!PowerSavingHelper.canOpenSettings(getActivity())) {
                    SoundProfileHelper.showMessageDialog(getActivity(), PowerSavingHelper.lastError);
                }
                return false;
            }
        });

        Preference pVersion = findPreference("Version");
        pVersion.setTitle(getString(R.string.txtVersion) + ": " + settings.versionName);
        // Clicking the version asks the main activity, through its handler, to check for an update
        // now.
        pVersion.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                sendHandlerMessage("ComprobarSiHayActualizacionYa");
                return false;
            }
        });

        Preference pEMail= findPreference("EnviarMail");
        pEMail.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showSendEmailDialog();
                return false;
            }
        });

        final Preference pEula = findPreference(MFQYNcpVvTKIwr.XsATHOefNLpYV);
        // Opens the help page for "eula" in a browser; when that URL is empty, a toast is shown
        // and a fixed site is opened instead.
        pEula.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SoundProfileHelper.showLongToast(getContext(), getString(R.string.msgAperiendoAplicacionDeEmail));
                String sWeb = SoundProfileHelper.getHelpPageUrl(getContext(), "eula");
                if (sWeb.length()==0)
                {
                    SoundProfileHelper.showLongToast(getContext(), getString(R.string.msgArchivoLibreDescargados));
                    sWeb = "https://website.example/";
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sWeb));
                startActivity(browserIntent);
                return false;
            }
        });

        // Runs last so the warning reflects the recreate switch exactly as it was just set up.
        this.updateNotificationWarning();
    }


    /**
     * Returns one line for the report: the channel's importance mapped to a label for the
     * NotificationManager levels -1000 and 0 to 5, the raw number with a marker for any other
     * value, or a marker when the id is empty or no such channel exists.
     */
    public String describeNotificationChannel(Context context, String channelId) {
        if (!TextUtils.isEmpty(channelId)) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
            if (notificationChannel == null) return "Notification channel == null";

            int importance=notificationChannel.getImportance();
            switch (importance){
                case -1000: return "Notification channel: Importance unspecified";
                case  0: return "Notification channel: Importance none";
                case 1: return gfUhCNOoBCxJpR.niwmGsHcJ;
                case 2: return "Notification channel: Importance low";
                case 3: return "Notification channel: Importance default";
                case 4: return "Notification channel: Importance high";
                case 5: return "Notification channel: Importance max";
                default: return "Notification channel: Importance "+importance+"??";
            }
        }else return "Notification channel: TextUtils.isEmpty(channelId)";
    }




    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The logger is created here, before any method that writes to it can run.
        this.logger = new FileLogger(getContext(), "fragConfiguracion.txt");
        this.logger.writeNewLine();
        // Copies settings into SharedPreferences only on a fresh start; after recreation with
        // saved state the user's unsaved edits in SharedPreferences are kept, and this snapshot is
        // what hasChanges later compares against.
        if (savedInstanceState==null) {
            savePreferences();
        }
    }

}
