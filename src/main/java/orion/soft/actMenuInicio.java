/*
 * Main activity of a sound-profile app. It gates startup on EULA and permission checks, then
 * builds the navigation drawer UI, starts the background services, and prompts for whatever
 * permissions the configured profiles and tasks need. Work is serialized through messageHandler,
 * which dispatches string actions posted by the send helpers, by worker threads and by the static
 * wrappers; the static appSettings and profiles are the state those paths share. Entitlements come
 * from queryBillingPurchases, which runs on a worker thread, blocks while polling Play Billing
 * callbacks, merges every grant, saves the result and posts "Billing" when it changed. onCreate
 * only starts the load; continueLoading runs later from a posted "ContinuarCargando" or
 * "ContinuarCargandoPruebas" message.
 */
package orion.soft;

import handlerkeys.text.HandlerStrings;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.service.notification.StatusBarNotification;
import android.text.Html;
import android.view.Display;
import android.view.InflateException;
import android.view.MenuItem;
import android.view.View;
import android.view.oOz.qNIxaORqQFPSDR;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.JIU.NawlM;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.sME.cyTrWPy;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bumptech.glide.load.data.WxJQ.EUOwOYlI;
import com.google.android.datatransport.runtime.backends.Ph.qeHLTsCIp;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.material.bottomsheet.texts.WLRnaD;
import com.google.android.material.bottomsheet.texts.gfUhCNOoBCxJpR;
import com.google.android.material.imageview.XDw.wzmUz;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.api.client.auth.openidconnect.Qkuv.fGkKvRlbBPQg;

import databinding.MainBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import locationkeys.text.LocationStrings;

import org.apache.http.concurrent.messages.ConcurrentMessages;
import org.apache.http.conn.params.settings.ConnParamStrings;
import org.apache.http.conn.socket.resources.SocketStrings;
import org.apache.http.conn.ssl.zEn.EzuFgrS;
import org.apache.http.conn.ssl.zEn.syRabAIz;
import org.apache.http.impl.bootstrap.rD.DpuanNLjJUFG;
import org.apache.http.impl.pool.PDS.xudMFNRfrx;

import startupkeys.text.StartupStrings;

import tasks.text.TaskStrings;

public class actMenuInicio extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener {

  /**
   * Static copy of messageHandler, assigned in onCreate and again at the start of continueLoading,
   * so it points at the most recently created activity's handler.
   */
  public static Handler mainHandler;
  /**
   * Request code passed to startResolutionForResult when Google Play services reports that
   * location settings need the user to resolve them.
   */
  private static final int locationRequestCode = 12345;
  public AppBarConfiguration appBarConfiguration;
  public MainBinding binding;
  /**
   * Preferences object shared statically across the activity and the service. It comes from
   * clsServicio in onCreate and is reloaded in place by restartService and
   * activateSchedulerProfile. The feature flags and the sub* entitlement fields read throughout
   * this class live here.
   */
  public static Preferences appSettings;
  /**
   * General log and Billing.txt log, both created in onCreate only after the database-downgrade
   * check, so nothing that runs before that point may write to them.
   */
  public FileLogger logger;
  public FileLogger billingLogger;
  /**
   * Static profile list, replaced wholesale by reloadProfiles and by the "Billing" action, and
   * scanned by the has* helpers and findProfileById.
   */
  public static ArrayList<SoundProfile> profiles = new ArrayList<>();
  public static Fragment currentFragment = null;
  public static fragPlanificador oFragPlanificador = null;
  public static boolean externalActivityOpen;
  /**
   * Created in onCreate; until then sendResultToReceiver does nothing.
   */
  public static ProgressReceiver resultReceiver = null;
  /**
   * Set by queryBillingPurchases when the legacy one-time product "sp_pro_1" is found on a device
   * that is not a test device; reset to false before every in-app query.
   */
  public static boolean oldInAppPurchased = false;
  /**
   * True while one of the location permission dialogs is on screen; each button and the cancel
   * listener of those dialogs clears it again.
   */
  public static boolean locationDialogShowing = false;
  /**
   * Progress dialog owned by the activity, opened by "IniciarProgressDialog",
   * reactivateCurrentProfile, activateSchedulerProfile and the first-run path, and closed by
   * "CancelarProgressDialog". ProgressReceiver keeps a separate dialog of its own.
   */
  public ProgressDialog progressDialog;
  /**
   * Cleared when the user chooses the backup option in the expired-subscription dialog.
   */
  public boolean keepRunning = true;
  /**
   * Saved instance state kept by onCreate on the non-first-run path, so the delayed
   * "ContinuarCargandoPruebas" action can hand it to continueLoading.
   */
  public Bundle savedBundle;
  /**
   * Handshake flag between queryBillingPurchases and its billing callbacks: set before each
   * asynchronous call, cleared by the callback, and polled by the worker for up to ten seconds.
   */
  public boolean billingBusy = false;
  public BillingClient billingClient;
  /**
   * Raw list from the latest queryPurchasesAsync callback, stored through setPurchasesStatic. It
   * is set to null before each query so that a callback which never arrived shows up as null after
   * the wait.
   */
  public List cPurchases;

  public DrawerLayout drawerLayout;

  /**
   * Dispatcher for every string action. Built with the no-argument Handler constructor, it is
   * bound to the looper of the thread constructing the activity, so the dialogs and view changes
   * below run on that thread. An action that matches no branch is reported in a message dialog.
   */
  public Handler messageHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {

      String sMessage;

      // Delayed messages posted during startup can arrive after finish(); returning here keeps
      // dialogs from being attached to a closing window.
      if (isFinishing()) {
        return;
      }
      Bundle bundle = msg.getData();
      String sAccion = bundle.getString(HandlerStrings.actionKey);
      if (sAccion == null) {
        SoundProfileHelper.showLongToast(actMenuInicio.this, "sAccion == null\n" + msg.toString());
        return;
      }

      // "ContinuarCargando" comes from the first-run worker with no saved state, so
      // continueLoading will count the run; "ContinuarCargandoPruebas" passes the state kept in
      // savedBundle.
      if (sAccion.equalsIgnoreCase("ContinuarCargando")) {
        continueLoading(null);
      } else if (sAccion.equalsIgnoreCase("ContinuarCargandoPruebas")) {
        continueLoading(savedBundle);
      } else if (sAccion.equalsIgnoreCase("ComprobarSiHayActualizacion")) {
        if (isFinishing()) {
          return;
        }
        // Unforced update check; requestAppUpdateInfo still honours the stored next-check time.
        actMenuInicio.checkForUpdate(actMenuInicio.this, false);
      } else if (sAccion.equalsIgnoreCase("ComprobarSiSeHaEliminadoLaNotificacionPrincipal")) {
        if (isFinishing()) {
          return;
        }
        checkMainNotificationRemoved();
      } else if (sAccion.equalsIgnoreCase("ComprobarVersionDePago")) {
        if (isFinishing()) {
          return;
        }
        // Starts the purchase check on a worker thread; the handler thread is never blocked by the
        // billing waits.
        actMenuInicio.checkSubscriptionStatic(actMenuInicio.this);
      } else if (sAccion.equalsIgnoreCase("MostrarMensajeComprarSubscripcionSiProcede")) {
        if (isFinishing()) {
          return;
        }
        showSubscriptionDialogIfNeeded();
      } else if (sAccion.equalsIgnoreCase("TextoDelProgress")) {
        //Cambiar el mensaje al progressDialog, ya está abierto
        sMessage = bundle.getString(qNIxaORqQFPSDR.khypL);
        // The dialog may already have been dismissed or its window gone, so failures from
        // setMessage are ignored.
        if (progressDialog != null) {
          try {
            progressDialog.setMessage(sMessage);
          } catch (Exception e) {
          }
        }
      } else if (sAccion.equalsIgnoreCase("IniciarProgressDialog")) {
        sMessage = bundle.getString(qNIxaORqQFPSDR.khypL);
        // Orientation stays locked until "CancelarProgressDialog", whose branch unlocks it even
        // when no dialog is open.
        progressDialog = ProgressDialog.show(actMenuInicio.this, "", sMessage);
        SoundProfileHelper.lockOrientation(actMenuInicio.this);
      } else if (sAccion.equalsIgnoreCase("CancelarProgressDialog")) {
        if (progressDialog != null) {
          try {
            progressDialog.dismiss();
          } catch (Exception e) {
          }
          progressDialog = null;
        }
        SoundProfileHelper.unlockOrientation(actMenuInicio.this);
      } else if (sAccion.equalsIgnoreCase("Billing")) {

        // Posted by queryBillingPurchases after an entitlement changed: profiles are re-read, the
        // profiles screen is shown again if it is on top, and the title suffix switches between
        // two resource strings depending on whether any subscription is held.
        logger.writeLine("Cambios en billing");

        logger.writeLine("Releyendo perfiles...");
        profiles = SoundProfile.loadAllProfiles(actMenuInicio.this);
        if (SoundProfile.errorLog.length() > 0) {
          logger.writeLine(SoundProfile.errorLog);
          SoundProfileHelper.showMessageDialog(actMenuInicio.this, SoundProfile.errorLog);
        }

        loadBillingState(actMenuInicio.this);
        if (appSettings.hasAnySubscription()) {
          setTitle(getString(2131887013) + " " + getString(2131886599));
        } else {
          setTitle(getString(2131887013) + " " + getString(2131886488));
        }
      } else if (sAccion.equalsIgnoreCase(qeHLTsCIp.phqur)) {
        // Action named by a constant from another class; it re-applies the current profile on a
        // worker thread.
        reactivateProfileStatic(actMenuInicio.this);
      } else if (sAccion.equalsIgnoreCase("ActivarPerfilDelPlanificador")) {
        activateSchedulerProfile(false);
      } else if (sAccion.equalsIgnoreCase("ActivarPerfilDelPlanificadorYCerrar")) {
        activateSchedulerProfile(true);
      } else if (sAccion.equalsIgnoreCase("CerrarAplicacion")) {
        // Finishes only this activity; posted by ProgressReceiver code 4, the expired-subscription
        // dialog and the Pro Key dialog.
        actMenuInicio.this.finish();
      } else if (sAccion.equalsIgnoreCase("ComprobarSiHayActualizacionYa")) {
        actMenuInicio.checkForUpdate(actMenuInicio.this, true);
      } else if (sAccion.equalsIgnoreCase("CambiosEnEula")) {
        showEulaDialog();
      } else if (sAccion.equalsIgnoreCase("ReleerPreferencias")) {
        // Reloads preferences and hands them to the service again.
        restartServiceStatic(actMenuInicio.this);
      } else if (sAccion.equalsIgnoreCase(wzmUz.vXxSfUUUhJNhCv)) {
        refreshNavigationMenu();
      } else if (sAccion.equalsIgnoreCase(EUOwOYlI.fDO)) {
        openTelegramChannel(actMenuInicio.this);
      } else if (sAccion.equalsIgnoreCase("AbrirFragmentoBackUp")) {
        openBackupFragmentStatic(actMenuInicio.this);
      } else if (sAccion.equalsIgnoreCase("AbrirFragmentoShortcuts")) {
        openShortcutsFragment(actMenuInicio.this);
      } else if (sAccion.equalsIgnoreCase(EUOwOYlI.bFaJAKdHbuKvuq)) {
        openAssistantFragment(actMenuInicio.this);
      } else if (sAccion.equalsIgnoreCase("AbrirFragmentoGamesAndQuizzes")) {
        openGamesAndQuizzes(actMenuInicio.this);
      } else if (sAccion.equalsIgnoreCase("AbrirFragmentoEditar")) {

        String sPerfil = bundle.getString(qNIxaORqQFPSDR.khypL);

        Bundle argumentos = new Bundle();
        // Integer.parseInt throws NumberFormatException when the posted text is null or not a
        // number; the parsed value tells the edit screen which profile to open directly.
        argumentos.putInt("iPerfilAEditarDirectamente", Integer.parseInt(sPerfil));

        navigateToFragmentWithArgs(2131296861, argumentos);
      } else if (sAccion.equalsIgnoreCase("MostrarMensajeReinstalarProKey")) {
        if (isFinishing()) {
          return;
        }
        // Only branch that reads "Mensaje", the key filled by sendActionWithMessageDelayed.
        String sMensaje = bundle.getString("Mensaje");
        showProKeyDialog(sMensaje);
      } else {
        SoundProfileHelper.showMessageDialog(actMenuInicio.this, "Message not known in actMenuInicio:\n" + sAccion);
      }
    }
  };

  /**
   * Registered as a field initializer because registerForActivityResult must be called before the
   * activity reaches STARTED; getPermissionLauncher exposes it for the calendar permission
   * request, and PermissionResultCallback receives the result.
   */
  public ActivityResultLauncher permissionLauncher =
      registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultCallback());

  /**
   * Logs to Update.txt and defers to requestAppUpdateInfo; the flag forces a check even before the
   * stored next-check time.
   */
  private void checkForUpdateInternal(boolean bYaTieneElUsuarioLaNuevaVersion) {
    FileLogger FL = new FileLogger(this, "Update.txt");
    FL.writeNewLine();

    FL.writeLine("Google Play instalado");
    requestAppUpdateInfo(bYaTieneElUsuarioLaNuevaVersion);
  }

  private void requestAppUpdateInfo(boolean bYaTieneElUsuarioLaNuevaVersion) {
    FileLogger FL = new FileLogger(this, "Update.txt");
    FL.writeLine("ComprobarSiHayActualizacionEnGooglePlay");

    // The stored value is the earliest time for an unforced check; an unset value of 0 always lets
    // the check run. Example: stored time one hour ahead and flag false, so the method logs and
    // returns without contacting Play.
    long lMomentoDeComprobarActualizacion = PreferenceHelper.readLong(this, "lMomentoDeComprobarActualizacion", 0L);
    if (System.currentTimeMillis() < lMomentoDeComprobarActualizacion) {
      FL.writeLine("No procede hasta el " + SoundProfileHelper.formatDateTime(lMomentoDeComprobarActualizacion));
      //Continuamos solo si la comprobación es forzada
      if (bYaTieneElUsuarioLaNuevaVersion == false) {
        return;
      }
      FL.writeLine("Pero a\u00c3\u00ban as\u00c3\u00ad nos ordenan que continuemos");
    }

    // The answer arrives asynchronously in UpdateCheckListener, which receives the same manager,
    // log file and force flag.
    AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

    Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

    FL.writeLine("LLamando a appUpdateInfoTask.addOnCompleteListener");
    appUpdateInfoTask.addOnCompleteListener(new UpdateCheckListener(this, FL, appUpdateManager,
        bYaTieneElUsuarioLaNuevaVersion));
  }

  /**
   * Runs queryBillingPurchases on a worker thread because it sleeps up to ten seconds per
   * asynchronous step. A progress dialog is added only while "bAppFueraDePlazo" reads true, which
   * is also the default when the key was never written. In both branches
   * "MostrarMensajeComprarSubscripcionSiProcede" is posted after the query returns.
   */
  private void startPurchaseCheckThread() {
    Thread thread = new Thread() {

      @Override
      public void run() {
        if (PreferenceHelper
            .readBoolean(actMenuInicio.this, "bAppFueraDePlazo", true) == false) {
          queryBillingPurchasesStatic(actMenuInicio.this);
          sendActionTo(actMenuInicio.this, "MostrarMensajeComprarSubscripcionSiProcede");
        } else {
          sendActionWithSubactionStatic(actMenuInicio.this, "IniciarProgressDialog",
              getString(2131886109));

          queryBillingPurchasesStatic(actMenuInicio.this);
          sendActionTo(actMenuInicio.this, "MostrarMensajeComprarSubscripcionSiProcede");
          // Posted last, so the progress dialog stays up until the subscription prompt has been
          // queued ahead of it.
          sendActionTo(actMenuInicio.this, "CancelarProgressDialog");
        }
      }
    };
    thread.start();
  }

  /**
   * Static entry for driving ProgressReceiver; the result codes are interpreted in
   * ProgressReceiver.onReceiveResult and the text travels under "sAux".
   */
  public static void sendResultToReceiver(int resultCode, String sAux) {

    if (resultReceiver == null) {
      return;
    }

    Bundle bundle = new Bundle();
    bundle.putString("sAux", sAux);
    resultReceiver.send(resultCode, bundle);
  }

  /**
   * Each send helper builds a fresh Message whose bundle carries the action and posts it to
   * messageHandler, so the work runs on the handler's thread rather than the caller's.
   */
  private void sendAction(String sAccion) {
    Message msg;
    msg = new Message();
    Bundle bundle = new Bundle();
    bundle.putString("sAccion", sAccion);
    msg.setData(bundle);
    messageHandler.sendMessage(msg);
  }

  /**
   * Also carries "iValor"; the "Billing" branch of the handler does not read it.
   */
  private void sendActionWithValue(String sAccion, int iValor) {
    Message msg;
    msg = new Message();
    Bundle bundle = new Bundle();
    bundle.putString("sAccion", sAccion);
    bundle.putInt("iValor", iValor);
    msg.setData(bundle);
    messageHandler.sendMessage(msg);
  }

  /**
   * Used for actions that carry text, such as "IniciarProgressDialog" and "TextoDelProgress"; the
   * text goes under "sSubaccion".
   */
  private void sendActionWithSubaction(String sAccion, String sSubaccion) {
    Message msg;
    msg = new Message();
    Bundle bundle = new Bundle();
    bundle.putString(syRabAIz.RkwOraWDUJb, sAccion);
    bundle.putString("sSubaccion", sSubaccion);
    msg.setData(bundle);
    messageHandler.sendMessage(msg);
  }

  /**
   * Delayed variant; startup uses it to run checks one or two seconds after the UI is built.
   */
  private void sendActionDelayed(String sAccion, long lMillis) {
    Message msg;
    msg = new Message();
    Bundle bundle = new Bundle();
    bundle.putString("sAccion", sAccion);
    msg.setData(bundle);
    messageHandler.sendMessageDelayed(msg, lMillis);
  }

  /**
   * Starting location updates only triggers the settings check below, which may show the system
   * dialog.
   */
  private void startLocationUpdates() {

    checkLocationSettings();
  }

  /**
   * Delayed variant that also carries "Mensaje", read only by the "MostrarMensajeReinstalarProKey"
   * branch.
   */
  private void sendActionWithMessageDelayed(String sAccion, String sMensaje, long lDelayMillis) {

    Message msg;
    msg = new Message();
    Bundle bundle = new Bundle();
    bundle.putString("sAccion", sAccion);
    bundle.putString("Mensaje", sMensaje);
    msg.setData(bundle);
    messageHandler.sendMessageDelayed(msg, lDelayMillis);
  }

  /**
   * Asks Google Play services whether device settings satisfy a high-accuracy, hourly location
   * request, with the prompt forced visible. When the user can fix them, the system resolution
   * dialog is started with locationRequestCode; other outcomes are ignored.
   */
  private void checkLocationSettings() {

    LocationRequest mLocationRequest = LocationRequest.create();
    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    // 1000 * 60 * 60 = 3,600,000 ms, one hour; the fastest interval is then set to the same value.
    mLocationRequest.setInterval(1000L * 60 * 60);
    mLocationRequest.setFastestInterval(mLocationRequest.getInterval());

    LocationSettingsRequest.Builder builder =
        new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
    builder.setAlwaysShow(true);

    GoogleApiClient mGoogleApiClient =
        new GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
    // connect() is asynchronous; the client is disconnected in the callback once the result has
    // been handled.
    mGoogleApiClient.connect();

    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build()).setResultCallback(new ResultCallback() {

      @Override
      public void onResult(Result result) {
        handleSettingsResult((LocationSettingsResult) result);
        mGoogleApiClient.disconnect();
      }

      public void handleSettingsResult(LocationSettingsResult result) {

        Status status = result.getStatus();
        result.getLocationSettingsStates();
        //6: los ajustes de ubicación pueden resolverse mostrando un diálogo al usuario
        if (status.getStatusCode() == 6) {
          try {
            status.startResolutionForResult(actMenuInicio.this, locationRequestCode);
          } catch (IntentSender.SendIntentException e) {
            SoundProfileHelper.showLongToast(actMenuInicio.this, e.toString());
          }
        }
      }
    });
  }

  /**
   * Re-applies the current profile on a worker thread behind a progress dialog. The next-profile
   * id is -1 for none, -2147483647 for a stand-alone entry that gets only that id and a resource
   * name, or a real id that must load; any failed load just closes the dialog. With no next
   * profile, the scheduler's next-slot text is computed when autoCalendar is set and passed to
   * activateProfileSync.
   */
  private void reactivateCurrentProfile() {

    logger.writeLine("ReactivarPerfilActual 1");
    // Opened on the calling thread; the worker closes it through "CancelarProgressDialog" on every
    // exit path.
    progressDialog = ProgressDialog.show(this, "", getString(2131886975));
    SoundProfileHelper.lockOrientation(this);
    Thread thread = new Thread() {

      @Override
      public void run() {
        int iPerfilActual = appSettings.getProfileActivated();

        SoundProfile SoundProfile_Actual = new SoundProfile();

        if (SoundProfile_Actual.loadProfile(actMenuInicio.this, iPerfilActual) == false) {
          sendActionTo(actMenuInicio.this, "CancelarProgressDialog");
          return;
        }

        SoundProfile SoundProfile_Siguiente = new SoundProfile();

        int iPerfilSiguiente = appSettings.getNextProfile();

        if (iPerfilSiguiente != -1) {
          if (iPerfilSiguiente == -2147483647) {
            SoundProfile_Siguiente.profileId = -2147483647;
            SoundProfile_Siguiente.profileName = getString(2131887073);
          } else if (SoundProfile_Siguiente.loadProfile(actMenuInicio.this, iPerfilSiguiente) == false) {
            sendActionTo(actMenuInicio.this, "CancelarProgressDialog");
            return;
          }
        }

        // The worker cannot touch the dialog directly, so the progress text is sent through the
        // handler.
        sendActionWithSubactionStatic(actMenuInicio.this, "TextoDelProgress",
            getString(2131887083) + " '" + SoundProfile_Actual.profileName + "'...");

        String sEventoDelPlanificador = "";

        if (iPerfilSiguiente == -1) {
          if (appSettings.autoCalendar != 0) {
            Scheduler S = new Scheduler(actMenuInicio.this);
            if (S.loadTimeSlots(appSettings.autoCalendar)) {
              sEventoDelPlanificador =
                  S.getNextSlotText(actMenuInicio.this);
            }
          }

          SoundProfile_Actual.activateProfileSync(actMenuInicio.this,
              appSettings, sEventoDelPlanificador, true, false, -1L, null, false,
              false, 1, false, null, true);
        } else {
          SoundProfile_Actual.activateProfileSync(actMenuInicio.this,
              appSettings, "", true, false, -1L, SoundProfile_Siguiente, false,
              false, 1, false, null, true);
        }

        if (SoundProfile_Actual.errorMessage.length() > 0) {
          SoundProfileHelper.showMessageDialog(actMenuInicio.this, SoundProfile_Actual.errorMessage);
        }

        sendActionTo(actMenuInicio.this, "CancelarProgressDialog");
      }
    };
    thread.start();
    // Logged right after start(), so it does not mean the reactivation has finished.
    logger.writeLine("ReactivarPerfilActual fin");
  }

  /**
   * Reloads preferences from storage and passes the same object to the service, so both see the
   * new values.
   */
  private void restartService() {
    appSettings.load();
    clsServicio.setPreferences(appSettings);
  }

  /**
   * Blocking entitlement check meant for a worker thread. It connects a fresh BillingClient, waits
   * for setup, queries "subs" and then "inapp" purchases, and after each call polls billingBusy
   * once per second, at most ten times. Flags are then merged from purchases, the Pro Key,
   * excluded devices and test devices, saved only when they differ, and "Billing" is posted when
   * one of nine flags changed. Prices are requested last and cached in preferences.
   */
  private void queryBillingPurchases() {

    logger.writeLine("Comprobando versi\u00c3\u00b3n de pago Google Play Store...");

    billingLogger.writeNewLine();
    billingLogger.writeLine("Comprobando versi\u00c3\u00b3n de pago s\u00c3\u00adncrono...");

    billingBusy = true;
    // Ends the client left by an earlier run before replacing it; errors from that are ignored.
    if (billingClient != null) {
      try {
        billingClient.endConnection();
      } catch (Exception e) {
      }
    }
    billingClient = BillingClient
        .newBuilder(this).enablePendingPurchases().setListener(this).build();

    billingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(BillingResult x) {
        billingLogger.writeLine("onBillingSetupFinished.");

        if (isFinishing()) {
          billingBusy = false;
          return;
        }

        if (x == null) {
          billingLogger.writeLine("billingResult==null");

          SoundProfileHelper.showLongToast(actMenuInicio.this,
              "Billing==null\n" + getString(2131886385));
          billingBusy = false;
          return;
        }

        int responseCode = x.getResponseCode();
        // 0 is BillingResponseCode.OK, the only result that lets the flow reach the purchase
        // queries through a ready client.
        if (responseCode == 0) {
          billingBusy = false;
        } else {
          billingLogger.writeLine(
              "onBillingSetupFinished. getResponseCode=" + SoundProfileHelper.getBillingResponseName(responseCode));

          // 3 is BILLING_UNAVAILABLE; the Play Store version is logged alongside it.
          if (responseCode == 3) {
            billingLogger.writeLine(
                "BillingResponseCode.BILLING_UNAVAILABLE, Billing API version is not supported for the type requested");
            billingLogger.writeLine(
                "Google Play Store version: " + SoundProfileHelper.getPlayStoreVersion(actMenuInicio.this));
          }

          billingLogger.writeLine("No continuamos");
          if (SoundProfileHelper.getAndroidId(actMenuInicio.this)
              .equals("DEVICE_ID_PLACEHOLDER_1")) {
            return;
          }

          SoundProfileHelper.showLongToast(actMenuInicio.this,
              "Billing:\n" + getString(2131886385) + "\n" + SoundProfileHelper.getBillingResponseName(responseCode));
          billingBusy = false;
        }
      }

      @Override
      public void onBillingServiceDisconnected() {
        billingLogger.writeLine("onBillingServiceDisconnected");
        billingBusy = false;
      }
    });

    billingLogger.writeLine("Sleeping for asynchronous work to finish...");
    int x = 0;
    // At most ten one-second sleeps, about ten seconds in all, before the step is reported as
    // timed out and the method returns.
    while (x < 10 && billingBusy == true) {
      SoundProfileHelper.sleep(1000L);
      x++;
    }
    if (billingBusy == true) {
      billingLogger.writeLine("Timeout in asynchronous work");
      SoundProfileHelper.showLongToast(this, "Timeout in asynchronous work");
      return;
    }
    billingLogger.writeLine("billingClient.isReady()=" + billingClient.isReady());
    // A client that is not ready stops the check, except on test devices and on the one Android ID
    // that sets bPermitirCompraTon to false; those continue to the queries.
    if (billingClient.isReady() == false) {
      Boolean bPermitirCompraTon = true;
      if (SoundProfileHelper.getAndroidId(this).equals("DEVICE_ID_PLACEHOLDER_2")) {
        bPermitirCompraTon = false;
      }
      if (!SoundProfileHelper.isTestDevice(this) && bPermitirCompraTon) {
        return;
      }
    }

    // Snapshot of nine stored flags, used at the end to decide whether to post "Billing";
    // subFlatRate is not part of it.
    boolean bHideAdsAnterior = appSettings.subHideAds;
    boolean bMoreProfilesAnterior = appSettings.subMoreProfiles;
    boolean bSchedulerAnterior = appSettings.subAutoCalendar;
    boolean bGoogleCalendarAnterior = appSettings.subGoogleCalendar;
    boolean bAssistantAnterior = appSettings.subAssistant;
    boolean bTasksAndEventsAnterior = appSettings.subTasksAndEvents;
    boolean bExtendedNotificationAnterior = appSettings.subExtendedNotification;
    boolean bDiallingAnterior = appSettings.subTagging;
    boolean bAutomationAnterior = appSettings.subAutomation;

    billingLogger.writeLine("Viendo subscripciones:");

    billingLogger.writeLine("queryPurchasesAsync");
    billingBusy = true;
    // Reset so that a missing callback shows up as null after the wait.
    cPurchases = null;
    billingClient.queryPurchasesAsync("subs",
        new PurchasesResponseListener() {

          @Override
          public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
            billingLogger.writeLine("onQueryPurchasesResponse");

            setPurchasesStatic(actMenuInicio.this, list);
            billingBusy = false;
          }
        });

    billingLogger.writeLine("Sleeping for asynchronous work to finish...");
    x = 0;
    while (x < 10 && billingBusy == true) {
      SoundProfileHelper.sleep(1000L);
      x++;
    }
    if (billingBusy == true) {
      billingLogger.writeLine("Timeout in asynchronous work");
      SoundProfileHelper.showLongToast(this, "Timeout in asynchronous work");
      return;
    }
    if (cPurchases == null) {
      billingLogger.writeLine(xudMFNRfrx.qiTGHgChdQzbEjp);
      return;
    }

    billingLogger.writeLine("cPurchases.size=" + cPurchases.size());

    boolean bHideAdsEste = false;
    boolean bMoreProfilesEste = false;
    boolean bSchedulerEste = false;
    boolean bGoogleCalendarEste = false;
    boolean bAssistantEste = false;
    boolean bTasksAndEventsEste = false;
    boolean bExtendedNotificationEste = false;
    boolean bDiallingEste = false;
    boolean bAutomationEste = false;
    boolean bFlatRateEste = false;

    // Each purchase is classified by its first SKU. Only purchase state 1 counts, and
    // unacknowledged purchases are acknowledged asynchronously without waiting for the answer.
    for (Purchase p : (List<Purchase>) cPurchases) {

      int purchaseState = p.getPurchaseState();

      String sSuscripcion = (String) p.getSkus().get(0);
      String sTexto = "Sku: " + sSuscripcion + ", PurchaseState: " +
          SoundProfileHelper.getPurchaseStateName(purchaseState) + ", Acknowledged: " + p.isAcknowledged();

      sTexto += ", OrderId: " + p.getOrderId();

      sTexto += ", AutoRenewing: " + p.isAutoRenewing();

      sTexto += ", PurchaseTime: " + SoundProfileHelper.formatTimestampPattern(p.getPurchaseTime());
      billingLogger.writeLine(sTexto);

      //1: PURCHASED
      if (p.getPurchaseState() != 1) {
        if (SoundProfileHelper.isTestDevice(this) || SoundProfileHelper.isTestDevice(this)) {
          SoundProfileHelper.showLongToast(this, "Sku: " + sSuscripcion + ", PurchaseState: " +
              SoundProfileHelper.getPurchaseStateName(purchaseState));
        }
        continue;
      }

      if (p.isAcknowledged() == false) {

        billingLogger.writeLine("Acknowledging...");

        AcknowledgePurchaseParams acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams,
            new AcknowledgePurchaseResponseListener() {

              @Override
              public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                  billingLogger.writeLine(TaskStrings.acknowledgeSuccessLog);
                } else {
                  billingLogger.writeLine(
                      "onAcknowledgePurchaseResponse FAIL. ResponseCode=" +
                          billingResult.getResponseCode());
                }
              }
            });
      }

      // Matching is by substring and the first matching prefix ends the iteration through
      // continue. "sp_flat_rate_" turns on every flag, including bFlatRateEste, which no other
      // subscription sets.
      if (sSuscripcion.contains("sp_hide_ads_year_")) {
        bHideAdsEste = true;
        continue;
      }
      if (sSuscripcion.contains("sp_more_profiles_")) {
        bMoreProfilesEste = true;
        continue;
      }
      if (sSuscripcion.contains("sp_scheduler_")) {
        bSchedulerEste = true;
        continue;
      }
      if (sSuscripcion.contains("sp_google_calendar_")) {
        bGoogleCalendarEste = true;
        continue;
      }
      if (sSuscripcion.contains("sp_assistant_")) {
        bAssistantEste = true;
        continue;
      }
      if (sSuscripcion.contains("sp_tasks_and_events_")) {
        bTasksAndEventsEste = true;
        continue;
      }
      if (sSuscripcion.contains(xudMFNRfrx.Fvuzu)) {
        bExtendedNotificationEste = true;
        continue;
      }
      if (sSuscripcion.contains("sp_dialing_")) {
        bDiallingEste = true;
        continue;
      }
      if (sSuscripcion.contains("sp_automation_")) {
        bAutomationEste = true;
        continue;
      }
      if (sSuscripcion.contains("sp_flat_rate_")) {
        billingLogger.writeLine("Suscripci\u00c3\u00b3n especial que incluye a todas las dem\u00c3\u00a1s");
        bHideAdsEste = true;
        bMoreProfilesEste = true;
        bSchedulerEste = true;
        bGoogleCalendarEste = true;
        bAssistantEste = true;
        bTasksAndEventsEste = true;
        bExtendedNotificationEste = true;
        bDiallingEste = true;
        bAutomationEste = true;
        bFlatRateEste = true;
        continue;
      }

      billingLogger.writeLine("C\u00c3\u00b3digo no conocido");
    }
    try {
      cPurchases.clear();
    } catch (Exception e) {
      billingLogger.writeLine("cPurchases.clear() Exception: " + e);
    }

    //IN-APP PURCHASE
    billingLogger.writeLine("queryPurchasesAsync para INAPP");
    billingBusy = true;
    cPurchases = null;
    oldInAppPurchased = false;
    // Same handshake as the subscription query, now for one-time "inapp" products.
    billingClient.queryPurchasesAsync("inapp",
        new PurchasesResponseListener() {

          @Override
          public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
            billingLogger.writeLine("onQueryPurchasesResponse");

            setPurchasesStatic(actMenuInicio.this, list);
            billingBusy = false;
          }
        });

    billingLogger.writeLine("Sleeping for asynchronous work to finish...");
    x = 0;
    while (x < 10 && billingBusy == true) {
      SoundProfileHelper.sleep(1000L);
      x++;
    }
    if (billingBusy == true) {
      billingLogger.writeLine("Timeout in asynchronous work");
      SoundProfileHelper.showLongToast(this, "Timeout in asynchronous work");
      return;
    }
    if (cPurchases == null) {
      billingLogger.writeLine(xudMFNRfrx.qiTGHgChdQzbEjp);
      return;
    }

    billingLogger.writeLine("cPurchases.size=" + cPurchases.size());
    for (Purchase p : (List<Purchase>) cPurchases) {

      String sSuscripcion = (String) p.getSkus().get(0);
      billingLogger.writeLine(sSuscripcion + ", PurchaseState: " + p.getPurchaseState());

      // Only "sp_pro_1" counts and the loop stops at it. It grants six flags, not assistant,
      // dialling, automation or flat rate, and is ignored on test devices.
      if (sSuscripcion.equals("sp_pro_1")) {
        billingLogger.writeLine("Ha comprado antigua in-app");
        if (SoundProfileHelper.isTestDevice(this) == false &&
            SoundProfileHelper.isTestDevice(this) == false) {

          oldInAppPurchased = true;

          bSchedulerEste = true;
          bGoogleCalendarEste = true;
          bTasksAndEventsEste = true;
          bExtendedNotificationEste = true;
          bHideAdsEste = true;
          bMoreProfilesEste = true;
        } else {
          billingLogger.writeLine(
              "Es Ton o Emulador, compr\u00c3\u00b3 el antiguo in-app pero lo ignoramos");
        }

        break;
      }
      billingLogger.writeLine("C\u00c3\u00b3digo no conocido");
    }

    try {
      cPurchases.clear();
    } catch (Exception e) {
      billingLogger.writeLine("cPurchases.clear() Exception: " + e);
    }

    // An installed Pro Key grants the same six flags as the legacy purchase. When it is not
    // installed but lastError is set, the message is shown now and queued again eight seconds
    // later through "MostrarMensajeReinstalarProKey".
    if (appSettings.checkProKeyInstalled(this)) {
      billingLogger.writeLine("Pro Key installed");

      bSchedulerEste = true;
      bGoogleCalendarEste = true;
      bTasksAndEventsEste = true;
      bExtendedNotificationEste = true;
      bHideAdsEste = true;
      bMoreProfilesEste = true;
    } else {
      billingLogger.writeLine("Pro Key not installed");
      if (appSettings.lastError.length() > 0) {
        billingLogger.writeLine(appSettings.lastError);
        showProKeyDialog("Pro Key:\n" + appSettings.lastError);
        sendActionWithMessageDelayed("MostrarMensajeReinstalarProKey",
            "Pro Key:\n" + appSettings.lastError, 8000L);
      }
    }

    // Excluded devices and test devices receive every flag, overriding whatever the store
    // reported.
    if (appSettings.isExcludedDevice(this)) {
      billingLogger.writeLine("EsDispositivoEspecial");
      bSchedulerEste = true;
      bGoogleCalendarEste = true;
      bAssistantEste = true;
      bTasksAndEventsEste = true;
      bExtendedNotificationEste = true;
      bDiallingEste = true;
      bAutomationEste = true;
      bFlatRateEste = true;
      bHideAdsEste = true;
      bMoreProfilesEste = true;
    }

    if (SoundProfileHelper.isTestDevice(this) == true) {
      billingLogger.writeLine("Es emulador, permitimos xxxxxx");
      bMoreProfilesEste = true;
      bSchedulerEste = true;
      bGoogleCalendarEste = true;
      bAssistantEste = true;
      bTasksAndEventsEste = true;
      bExtendedNotificationEste = true;
      bDiallingEste = true;
      bHideAdsEste = true;
      bAutomationEste = true;
      bFlatRateEste = true;
    }

    SoundProfileHelper.isTestDevice(this);

    // Compares the merged result, flat rate included, with the stored values and saves all ten
    // together when any of them differs.
    boolean bHayCambios = false;
    if (bHideAdsEste != appSettings.subHideAds) {
      bHayCambios = true;
    }
    if (bMoreProfilesEste != appSettings.subMoreProfiles) {
      bHayCambios = true;
    }
    if (bSchedulerEste != appSettings.subAutoCalendar) {
      bHayCambios = true;
    }
    if (bGoogleCalendarEste != appSettings.subGoogleCalendar) {
      bHayCambios = true;
    }
    if (bAssistantEste != appSettings.subAssistant) {
      bHayCambios = true;
    }
    if (bTasksAndEventsEste != appSettings.subTasksAndEvents) {
      bHayCambios = true;
    }
    if (bExtendedNotificationEste != appSettings.subExtendedNotification) {
      bHayCambios = true;
    }
    if (bDiallingEste != appSettings.subTagging) {
      bHayCambios = true;
    }
    if (bAutomationEste != appSettings.subAutomation) {
      bHayCambios = true;
    }
    if (bFlatRateEste != appSettings.subFlatRate) {
      bHayCambios = true;
    }

    if (bHayCambios == true) {
      appSettings.subHideAds = bHideAdsEste;
      appSettings.subMoreProfiles = bMoreProfilesEste;
      appSettings.subAutoCalendar = bSchedulerEste;
      appSettings.subGoogleCalendar = bGoogleCalendarEste;
      appSettings.subAssistant = bAssistantEste;
      appSettings.subTasksAndEvents = bTasksAndEventsEste;
      appSettings.subExtendedNotification = bExtendedNotificationEste;
      appSettings.subTagging = bDiallingEste;
      appSettings.subAutomation = bAutomationEste;
      appSettings.subFlatRate = bFlatRateEste;
      appSettings.saveSubscriptions();
    }

    // Compares the snapshot with the settings as just saved, so a change in flat rate alone is
    // saved but does not post "Billing". Example: subHideAds was false and bHideAdsEste is true,
    // so it is saved above, this test is true and "Billing" is posted.
    if ((bHideAdsAnterior != appSettings.subHideAds) ||
        (bMoreProfilesAnterior != appSettings.subMoreProfiles) ||
        (bSchedulerAnterior != appSettings.subAutoCalendar) ||
        (bGoogleCalendarAnterior != appSettings.subGoogleCalendar) ||
        (bAssistantAnterior != appSettings.subAssistant) ||
        (bTasksAndEventsAnterior != appSettings.subTasksAndEvents) ||
        (bExtendedNotificationAnterior != appSettings.subExtendedNotification) ||
        (bDiallingAnterior != appSettings.subTagging) ||
        (bAutomationAnterior != appSettings.subAutomation)) {

      billingLogger.writeLine(DpuanNLjJUFG.coTLqZvXmTMEj);
      sendActionWithValue("Billing", 0);
    } else {
      billingLogger.writeLine("No hay cambios. No enviamos 'Billing'");
    }

    billingLogger.writeLine("Preguntando por precios...");

    // Fixed list of ten yearly subscription SKUs whose prices are cached; the size check below
    // always passes for it.
    List<String> skuList = new ArrayList<>();

    skuList.add("sp_flat_rate_year_01");
    skuList.add("sp_extended_notification_year_01");
    skuList.add(NawlM.GSevuxZ);
    skuList.add("sp_dialing_year_01");
    skuList.add("sp_google_calendar_year_01");
    skuList.add(ConcurrentMessages.tasksEventsYearPreference);
    skuList.add(gfUhCNOoBCxJpR.NbgNUEfWlr);
    skuList.add("sp_more_profiles_year_01");
    skuList.add("sp_hide_ads_year_01");
    skuList.add("sp_automation_year_01");

    if (skuList.size() > 0) {
      SkuDetailsParams.Builder params =
          SkuDetailsParams.newBuilder();
      params.setSkusList(skuList)
          .setType("subs");
      billingClient.querySkuDetailsAsync(params.build(),
          new SkuDetailsResponseListener() {

            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List list) {
              // A non-zero response code only logs and skips caching; prices stored by earlier
              // runs stay in preferences.
              int responseCode = billingResult.getResponseCode();
              if (responseCode != 0) {
                billingLogger
                    .writeLine(
                        "onSkuDetailsResponse. getResponseCode=" + SoundProfileHelper
                            .getBillingResponseName(responseCode));
                billingLogger.writeLine("No continuamos");

                return;
              }

              billingLogger.writeLine("onSkuDetailsResponse. Size=" + list.size());

              for (Object o : list) {
                SkuDetails skuDetails = (SkuDetails) o;

                // For each product, the price with a period suffix, the trial period and the
                // monthly HTML text are stored under keys built from the SKU; three SKUs also get
                // extra keys of their own.
                String sContinuar =
                    skuDetails.getPrice() + "/" + getString(2131886195);

                String sPrecioHTML = SoundProfileHelper.getMonthlyPriceHtml(actMenuInicio.this, skuDetails);

                String sDiasDePrueba = skuDetails.getFreeTrialPeriod();

                String sSubscripcion = skuDetails.getSku();

                billingLogger.writeLine(
                    skuDetails.getSku() + "= " + sContinuar + ", trial days=" + sDiasDePrueba +
                        cyTrWPy.NxRnWN + sPrecioHTML);

                PreferenceHelper.storeString(getApplicationContext(), sSubscripcion + DpuanNLjJUFG.FsVdr,
                    sContinuar);

                PreferenceHelper.storeString(getApplicationContext(), sSubscripcion + "_sDiasDePrueba",
                    sDiasDePrueba);

                PreferenceHelper.storeString(getApplicationContext(),
                    sSubscripcion + "_sTextoDePrecioAnualDividoPorMeses", sPrecioHTML);

                if (skuDetails.getSku().equals("sp_hide_ads_year_01")) {
                  String sNuevoPrecio =
                      skuDetails.getPrice() + "/" + getString(2131886195);

                  billingLogger.writeLine("sp_hide_ads_year_01=" + sNuevoPrecio);
                  PreferenceHelper.storeString(getApplicationContext(), "sp_hide_ads_year_01",
                      sNuevoPrecio);
                } else if (skuDetails.getSku().equals("sp_assistant_year_01")) {
                  String sNuevoPrecio =
                      skuDetails.getPrice() + "/" + getString(2131886195);

                  billingLogger.writeLine("sp_assistant_year_01=" + sNuevoPrecio);
                  PreferenceHelper.storeString(getApplicationContext(), "sp_assistant_year_01",
                      sNuevoPrecio);
                } else if (skuDetails.getSku().equals("sp_flat_rate_year_01")) {
                  String sNuevoPrecio =
                      skuDetails.getPrice() + "/" + getString(2131886195);

                  billingLogger.writeLine("sp_flat_rate_year_01=" + sNuevoPrecio);
                  PreferenceHelper.storeString(getApplicationContext(), "sp_flat_rate_year_01",
                      sNuevoPrecio);

                  String sDetallesHTML = SoundProfileHelper.getMonthlyPriceHtml(actMenuInicio.this, skuDetails);
                  PreferenceHelper.storeString(getApplicationContext(),
                      "sp_flat_rate_year_01_TextoDivididoPorMeses_HTML",
                      sDetallesHTML);

                  String sDetallesPlanos =
                      SoundProfileHelper.getMonthlyPriceText(actMenuInicio.this, skuDetails);
                  PreferenceHelper.storeString(getApplicationContext(),
                      "sp_flat_rate_year_01_TextoDivididoPorMeses", sDetallesPlanos);
                }
              }
            }
          });
    }

    try {
      billingClient.endConnection();
    } catch (Exception e) {
    }

    billingLogger.writeLine("Fin de TareaSincrona_ComprobarVersionDePago_GooglePlayStore");
  }

  /**
   * True when the scheduler subscription is missing, a schedule is selected and loads, and any day
   * value 1 to 7 has more than three time slots; other day values are ignored. Example: four slots
   * on day 3 returns true, three slots on every day returns false. A failed load counts as false.
   */
  private boolean hasExcessiveScheduledEntries() {

    if (appSettings.subAutoCalendar) {
      return false;
    }

    if (appSettings.autoCalendar == 0) {
      return false;
    }

    Scheduler S = new Scheduler(this);

    if (S.loadTimeSlots(appSettings.autoCalendar) == false) {
      logger.writeLine(EzuFgrS.YRwzryG + S.lastError);
      return false;
    }

    int iLunes = 0;
    int iMartes = 0;
    int iMiercoles = 0;
    int iJueves = 0;
    int iViernes = 0;
    int iSabado = 0;
    int iDomingo = 0;

    for (int i = 0; i < S.timeSlots.length; i++) {

      int iDia = S.timeSlots[i].day;
      switch (iDia) {

        case 1:
          iLunes++;
          break;
        case 2:
          iMartes++;
          break;
        case 3:
          iMiercoles++;
          break;
        case 4:
          iJueves++;
          break;
        case 5:
          iViernes++;
          break;
        case 6:
          iSabado++;
          break;
        case 7:
          iDomingo++;
          break;
        default:
          break;
      }
    }
    if (iLunes > 3) {
      return true;
    }
    if (iMartes > 3) {
      return true;
    }
    if (iMiercoles > 3) {
      return true;
    }
    if (iJueves > 3) {
      return true;
    }
    if (iViernes > 3) {
      return true;
    }
    if (iSabado > 3) {
      return true;
    }
    return iDomingo > 3;
  }

  /**
   * Static wrappers: each forwards to the matching instance method, so inner threads and other
   * classes can drive the activity through a reference to it.
   */
  public static void sendActionTo(actMenuInicio actMenu, String sAccion) {
    actMenu.sendAction(sAccion);
  }

  public static void checkForUpdate(actMenuInicio actMenu, boolean bYaTieneElUsuarioLaNuevaVersion) {

    actMenu.checkForUpdateInternal(bYaTieneElUsuarioLaNuevaVersion);
  }

  public static void openGamesAndQuizzes(actMenuInicio actMenu) {

    actMenu.showGamesAndQuizzes();
  }

  public static void openSchedulerFragment(actMenuInicio actMenu) {
    actMenu.showSchedulerFragment();
  }

  public static void openSubscriptionDetails(actMenuInicio actMenu, String sPlanName) {
    actMenu.openSubscriptionActivity(sPlanName);
  }

  /**
   * The show* helpers navigate with navigateToFragment, so each inherits its pop-up rule.
   */
  private void showAssistantFragment() {

    navigateToFragment(2131296854);
  }

  public static void queryBillingPurchasesStatic(actMenuInicio actMenu) {
    actMenu.queryBillingPurchases();
  }

  private void showBackupFragment() {
    navigateToFragment(2131296857);
  }

  public static void sendActionWithSubactionStatic(actMenuInicio actMenu,
                                                   String sAccion, String sSubaccion) {
    actMenu.sendActionWithSubaction(sAccion, sSubaccion);
  }

  private void showProfilesFragment() {
    navigateToFragment(2131296872);
  }

  /**
   * Called from the purchases callbacks to put their list into cPurchases, which
   * queryBillingPurchases reads after its wait; returns the same list.
   */
  public static List setPurchasesStatic(actMenuInicio actMenu, List list) {
    actMenu.cPurchases = list;
    return list;
  }

  private void showSchedulerFragment() {
    navigateToFragment(2131296873);
  }

  public static ActivityResultLauncher getPermissionLauncher(actMenuInicio actMenu) {
    return actMenu.permissionLauncher;
  }

  private void showShortcutsFragment() {
    navigateToFragment(2131296874);
  }

  public static void startLocationUpdatesStatic(actMenuInicio actMenu) {
    actMenu.startLocationUpdates();
  }

  /**
   * Goes through the external-link branch of navigateToFragment rather than the navigation graph.
   */
  private void openTelegramLink() {

    navigateToFragment(2131296875);
  }

  public static void checkSubscriptionStatic(actMenuInicio actMenu) {
    actMenu.startPurchaseCheckThread();
  }

  private void showGamesAndQuizzes() {

    navigateToFragment(2131296863);
  }

  /**
   * Only re-shows the profiles screen, and only when that screen is already on top.
   */
  public static void loadBillingState(actMenuInicio actMenu) {
    actMenu.showProfilesFragmentIfActive();
  }

  public static void reactivateProfileStatic(actMenuInicio actMenu) {
    actMenu.reactivateCurrentProfile();
  }

  public static void restartServiceStatic(actMenuInicio actMenu) {
    actMenu.restartService();
  }

  public static void openTelegramChannel(actMenuInicio actMenu) {
    actMenu.openTelegramLink();
  }

  public static void openBackupFragmentStatic(actMenuInicio actMenu) {
    actMenu.showBackupFragment();
  }

  public static void openShortcutsFragment(actMenuInicio actMenu) {
    actMenu.showShortcutsFragment();
  }

  public static void openAssistantFragment(actMenuInicio actMenu) {
    actMenu.showAssistantFragment();
  }

  /**
   * Unboxes the flag and discards the value; a null argument throws NullPointerException.
   */
  public static void evaluateFlag(Boolean bFlag) {
    bFlag.booleanValue();
  }

  public static void evaluateFlagStatic(Boolean bFlag) {
    evaluateFlag(bFlag);
  }

  /**
   * A non-empty plan name opens the detail activity with it under "sSubscripcion"; null or empty
   * falls back to openTelegramLink.
   */
  private void openSubscriptionActivity(String sSubscription) {
    if (sSubscription != null && !sSubscription.isEmpty()) {
      Intent intent = new Intent(this, actMostrarSubscripcionConcreta.class);
      intent.putExtra("sSubscripcion", sSubscription);
      startActivity(intent);
      return;
    }

    openTelegramLink();
  }

  /**
   * Reads the first child of the nav host fragment, so the host must have at least one; if that
   * child is fragMostrarPerfiles, the profiles destination is navigated to again.
   */
  private void showProfilesFragmentIfActive() {
    Fragment f =
        (Fragment) getSupportFragmentManager().findFragmentById(2131296867)
            .getChildFragmentManager().getFragments().get(0);
    if (f.getClass() != fragMostrarPerfiles.class) {
      return;
    }

    showProfilesFragment();
  }

  /**
   * Derives two audio options from the device: ICS mode stays on unless ring and notification
   * volumes are independent, and the system volume is ignored except on Samsung or LG devices.
   * Settings are saved only when either option differs from the stored value.
   */
  void checkSettingsOnStart() {
    logger.writeLine("ComprobarConfiguracionAlIniciar");

    boolean bIcsMode = true;
    boolean bIgnoreSystemVolume = true;

    if (SoundProfileHelper.hasIndependentRingAndNotificationVolumes(this)) {
      logger.writeLine("EsDipositivoConVolumenDeNotificacionesIndependiente=true");
      bIcsMode = false;
    }

    if (SoundProfileHelper.isSamsungDevice()) {
      bIgnoreSystemVolume = false;
    }

    if (SoundProfileHelper.isLgDevice()) {
      bIgnoreSystemVolume = false;
    }

    if ((bIcsMode == appSettings.icsMode) && (bIgnoreSystemVolume == appSettings.ignoreSystemVolume)) {
      logger.writeLine("No hay cambios");
    } else {
      logger.writeLine("Hay cambios");
      appSettings.icsMode = bIcsMode;
      appSettings.ignoreSystemVolume = bIgnoreSystemVolume;
      appSettings.saveAll();
    }
  }

  /**
   * Explains the need and opens the notification policy settings on OK.
   */
  void showNotificationPolicyDialog() {

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(getString(2131886713));
    builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        PermissionHelper.openNotificationPolicySettings(actMenuInicio.this);
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * OK requests the nearby Wi-Fi permission.
   */
  void showStorageAccessDialog() {

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setTitle(getString(2131887275));
    builder.setMessage(getString(2131886821));
    builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        PermissionHelper.requestNearbyWifiPermission(actMenuInicio.this);
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Shown when continueLoading has just disabled the schedule; the 3 formatted into the message is
   * the per-day limit used by hasExcessiveScheduledEntries. The positive button opens the
   * scheduler screen.
   */
  void showReviewDialog() {
    String sMessage = String.format(getString(2131886998), Integer.valueOf(3)) + "\n\n" +
        getString(2131886653);

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setTitle(2131887355);
    builder.setMessage(sMessage);
    builder.setNegativeButton(getString(2131886963), null);
    builder.setPositiveButton(getString(2131886486), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {

        openSchedulerFragment(actMenuInicio.this);
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Offers to open the notification recreation settings when the main notification seems to have
   * been removed. It runs only on test devices or API 34 and up, needs the post-notifications
   * permission, and stays quiet for ten seconds after the service starts, when recreation is off,
   * when the listener is enabled, when an active notification uses the main channel, or before any
   * profile was ever activated.
   */
  void checkMainNotificationRemoved() {

    if (SoundProfileHelper.isTestDevice(this) == false &&
        Build.VERSION.SDK_INT < 34) {
      return;
    }

    if (!PermissionHelper.hasPostNotificationsPermission(this)) {
      return;
    }

    boolean bServicioRecienArrancado = (clsServicio.appRunning == true) &&
        (System.currentTimeMillis() - clsServicio.startTimeMillis < 10000L);
    if (bServicioRecienArrancado == true) {
      //El servicio ha sido arrancado hace menos de 10 segundos, y la notificación estará apareciendo
      //ahora por que se está arrancando, lo que implica que no ha sido eliminada
      return;
    }

    if (appSettings.recreateNotification == false) {
      return;
    }
    if (SoundProfileHelper.isNotificationListenerEnabled(this) == true) {
      return;
    }

    NotificationManager notificationManager;
    notificationManager = getSystemService(NotificationManager.class);

    StatusBarNotification[] notifications;
    notifications = notificationManager.getActiveNotifications();

    // The main notification is recognized by its channel id, taken from a string resource; one
    // match is enough to stop.
    for (StatusBarNotification notification : notifications) {
      if (Objects.equals(getString(2131887041),
          notification.getNotification().getChannelId())) {
        return;
      }
    }

    boolean bSeHaActivadoAlgunPefil =
        PreferenceHelper.readBoolean(this, "bSeHaActivadoAlgunPefil", false);
    if (bSeHaActivadoAlgunPefil == false) {
      return;
    }

    if (isFinishing()) {
      return;
    }

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(getString(2131886577));
    builder.setPositiveButton(
        getString(2131887349),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            Bundle b = new Bundle();
            b.putString("sOpcionesExtra",
                "AjustesDeRecrearNotificacion");

            // Opens the settings destination with "sOpcionesExtra", which that screen can use to
            // show the recreation option.
            navigateToFragmentWithArgs(2131296859, b);
          }
        });

    builder.setNegativeButton(getString(2131886988), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    });

    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * OK re-runs the location settings check; the other button explains instead in a message dialog.
   */
  void showLocationAlertDialog() {

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(getString(2131886878));
    builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        startLocationUpdatesStatic(actMenuInicio.this);
      }
    });
    builder.setNegativeButton(getString(2131886519), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        SoundProfileHelper.showMessageDialog(actMenuInicio.this, getString(2131886875));
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Prompts for notification listener access only when the notification exceptions table has at
   * least one row and the device is not in Android Go DND mode.
   */
  void checkNotificationListenerPermission() {

    if (SoundProfileHelper.isNotificationListenerEnabled(this)) {
      logger.writeLine("Tiene permiso NotificationListener");
      return;
    }

    logger.writeLine("No tiene permiso NotificationListener");

    //Lo necesita realmente?
    WidgetDatabase DB = new WidgetDatabase(this);
    // Only the existence of a row matters, so LIMIT 1 is enough.
    String sSQL = "SELECT * FROM tbExcepcionesDeNotificaciones LIMIT 1";
    if (DB.hasRows(sSQL) == false) {
      DB.close();
      logger.writeLine("Pero no lo necesita");
      return;
    }

    DB.close();

    if (appSettings.androidGoDnd) {
      logger.writeLine("Es AndroidGo, no se puede habilitar");
      return;
    }

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setTitle(getString(2131886415));
    builder.setMessage(
        getString(2131886412) + "\n" +
            getString(2131886348));
    builder.setPositiveButton(getString(2131886964), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int id) {

        //Ya está habilitado (alguien lo habilitó manualmente)
        if (SoundProfileHelper.isNotificationListenerEnabled(actMenuInicio.this)) {
          return;
        }

        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        SoundProfileHelper.showLongToast(actMenuInicio.this,
            getString(2131886981));
      }
    });
    builder.setNegativeButton(getString(2131886963), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Two-stage location request: without fine location it asks for that first; with it, it explains
   * and asks for background location. The preference written on OK marks a location request in
   * progress before the system prompt appears.
   */
  void requestLocationPermissionWithBackground() {

    if (PermissionHelper.hasFineLocationPermission(this) == false) {
      locationDialogShowing = true;
      AlertDialog.Builder builder =
          new AlertDialog.Builder(this);
      builder.setTitle(getString(2131886509));
      builder.setMessage(getString(2131886877));
      builder.setPositiveButton(getString(android.R.string.ok),
          new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

              locationDialogShowing = false;
              PreferenceHelper.storeBoolean(actMenuInicio.this, "bEstamosSolicitandoPermisoParaLocalizacion", true);

              PermissionHelper.requestFineLocationPermission(actMenuInicio.this);
            }
          });
      builder.setNegativeButton(getString(android.R.string.cancel),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              locationDialogShowing = false;
            }
          });
      builder.setOnCancelListener(
          new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
              locationDialogShowing = false;
            }
          });
      AlertDialog alert = builder.create();
      alert.show();
      return;
    }

    locationDialogShowing = true;
    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setTitle(getString(2131886509));
    String sMsg = getString(2131886877) +
        "\n\n" + BackgroundPermissionUtils.getBackgroundPermissionLabel(getPackageManager());
    builder.setMessage(sMsg + "\n\n" + getString(2131886111));

    builder.setPositiveButton(getString(android.R.string.ok),
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {

            locationDialogShowing = false;
            PreferenceHelper.storeBoolean(actMenuInicio.this, fGkKvRlbBPQg.iWUSUqCQVzhS, true);
            PermissionHelper.requestBackgroundLocationPermission(actMenuInicio.this);

            // On API 30 and up, background location is granted from a settings page, so the label
            // from BackgroundPermissionUtils and a hint are toasted twice in a row.
            if (Build.VERSION.SDK_INT >= 30) {
              String sAviso = BackgroundPermissionUtils.getBackgroundPermissionLabel(actMenuInicio.this.getPackageManager()) + ".\n" +
                  getString(2131886347);
              SoundProfileHelper.showLongToast(actMenuInicio.this, sAviso);
              SoundProfileHelper.showLongToast(actMenuInicio.this, sAviso);
            }
          }
        });
    builder.setNegativeButton(getString(android.R.string.cancel),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            locationDialogShowing = false;
          }
        });
    builder.setNeutralButton(getString(2131886519),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            locationDialogShowing = false;
            SoundProfileHelper.showMessageDialog(actMenuInicio.this, getString(2131886875));
          }
        });
    builder.setOnCancelListener(
        new DialogInterface.OnCancelListener() {

          @Override
          public void onCancel(DialogInterface dialog) {
            locationDialogShowing = false;
          }
        });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Declining opens an info dialog whose dismissal reopens this dialog, so it keeps returning
   * until the user picks OK, which starts the location settings check.
   */
  void showPermissionRecheckDialog() {
    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(getString(2131886880));
    builder.setPositiveButton(getString(android.R.string.ok), new
        DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            startLocationUpdatesStatic(actMenuInicio.this);
          }
        });
    builder.setNegativeButton(getString(2131886519), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {

        AlertDialog.Builder builder =
            new AlertDialog.Builder(actMenuInicio.this);
        builder.setMessage(getString(2131886875));
        builder.setPositiveButton(getString(android.R.string.ok), new
            DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface arg0, int arg1) {
              }
            });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

          @Override
          public void onDismiss(DialogInterface dialog) {
            showPermissionRecheckDialog();
          }
        });

        AlertDialog alert = builder.create();
        alert.show();
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Same two-stage flow as requestLocationPermissionWithBackground with different text; here the
   * neutral button opens the background-location help page instead of an info dialog.
   */
  void requestBackgroundLocation() {

    if (PermissionHelper.hasFineLocationPermission(this) == false) {
      locationDialogShowing = true;
      AlertDialog.Builder builder =
          new AlertDialog.Builder(this);
      builder.setTitle(getString(2131886509));
      builder.setMessage(getString(2131886879));
      builder.setPositiveButton(getString(android.R.string.ok),
          new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

              locationDialogShowing = false;
              PreferenceHelper.storeBoolean(actMenuInicio.this, "bEstamosSolicitandoPermisoParaLocalizacion", true);

              PermissionHelper.requestFineLocationPermission(actMenuInicio.this);
            }
          });
      builder.setNegativeButton(getString(android.R.string.cancel),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

              locationDialogShowing = false;
            }
          });
      builder.setOnCancelListener(
          new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

              locationDialogShowing = false;
            }
          });
      AlertDialog alert = builder.create();
      alert.show();
      return;
    }

    locationDialogShowing = true;
    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setTitle(getString(2131886509));

    String sMsg = getString(2131886879) + "\n\n" +
        BackgroundPermissionUtils.getBackgroundPermissionLabel(getPackageManager());
    builder.setMessage(sMsg + "\n\n" + getString(2131886111));
    builder.setPositiveButton(getString(android.R.string.ok),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

            locationDialogShowing = false;
            PreferenceHelper.storeBoolean(actMenuInicio.this, "bEstamosSolicitandoPermisoParaLocalizacion", true);
            PermissionHelper.requestBackgroundLocationPermission(actMenuInicio.this);

            if (Build.VERSION.SDK_INT >= 30) {
              String sAviso = BackgroundPermissionUtils.getBackgroundPermissionLabel(actMenuInicio.this.getPackageManager()) + ".\n" +
                  getString(2131886347);
              SoundProfileHelper.showLongToast(actMenuInicio.this, sAviso);
              SoundProfileHelper.showLongToast(actMenuInicio.this, sAviso);
            }
          }
        });
    builder.setNegativeButton(getString(android.R.string.cancel),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            locationDialogShowing = false;
          }
        });
    builder.setNeutralButton(getString(2131886519),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

            SoundProfileHelper.openHelpPage(actMenuInicio.this, "Permissions#background-location");
          }
        });
    builder.setOnCancelListener(
        new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            locationDialogShowing = false;
          }
        });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Central navigation entry. The destination showProfilesFragment uses is navigated to plainly;
   * the one openTelegramLink uses starts an ACTION_VIEW intent instead of navigating; every other
   * id first pops the back stack to the profiles destination, keeping it, so a menu choice leaves
   * profiles plus the new screen.
   */
  void navigateToFragment(int id) {

    NavController navController = Navigation.findNavController(this, 2131296867);

    if (id == 2131296872) {
      navController.navigate(id, null);
    } else if (id == 2131296875) {
      //Esta opción del menú abre un enlace externo
      startActivity(new Intent("android.intent.action.VIEW")
          .setData(Uri.parse("https://t.me/sample_channel")));
    } else {
      NavOptions navOptions = new NavOptions.Builder()
          .setPopUpTo(2131296872, false)
          .build();

      navController.navigate(id, null, navOptions);
    }
  }

  /**
   * Same pop-up rule as navigateToFragment, with arguments and without the external-link branch.
   */
  void navigateToFragmentWithArgs(int id, Bundle argumentos) {

    NavController navController = Navigation.findNavController(this, 2131296867);

    if (id == 2131296872) {
      navController.navigate(id, argumentos);
    } else {
      NavOptions navOptions = new NavOptions.Builder()
          .setPopUpTo(2131296872, false)
          .build();

      navController.navigate(id, argumentos, navOptions);
    }
  }

  /**
   * Returns the names of loaded profiles that have notification exceptions with an empty sTono, or
   * "" on a query error, no rows, or no matching profile. Names are de-duplicated, joined with ",
   * ", the trailing separator is dropped and the last remaining one becomes a localized connector
   * word. Example: A, B, C gives "A, B, C, ", then "A, B, C", then "A, B <word> C"; a single name
   * is returned as it is.
   */
  String getProfilesWithoutRingtoneNames() {

    logger.writeLine("HayPerfilesConExcepcionesDeNotificacionSinRingtoneDefinido");

    WidgetDatabase DB = new WidgetDatabase(this);

    String sSQL = "SELECT iPerfil " +
        "FROM tbExcepcionesDeNotificaciones " +
        "WHERE sTono=''";

    Cursor cursor = DB.query(sSQL);
    if (cursor == null) {
      logger.writeLine(DB.getErrorMessage());

      SoundProfileHelper.showMessageDialog(this, DB.getErrorMessage());

      DB.closeDatabase();
      return "";
    }

    if (cursor.getCount() == 0) {
      logger.writeText("There are not exceptions\n");

      cursor.close();

      DB.closeDatabase();
      return "";
    }

    ArrayList<SoundProfile> listaDeIds = new ArrayList<>();
    cursor.moveToFirst();
    do {
      SoundProfile perfil = findProfileById(cursor.getInt(cursor.getColumnIndexOrThrow("iPerfil")));
      // findProfileById returns the instance held in profiles, so rows repeating an id resolve to
      // the same object and contains() filters them.
      if (perfil != null && listaDeIds.contains(perfil) == false) {
        listaDeIds.add(perfil);
      }
    }
    while (cursor.moveToNext());

    cursor.close();

    DB.closeDatabase();

    if (listaDeIds.size() == 0) {
      return "";
    }

    String sNombrePerfil = "";
    int iNumeroDeNombres = 0;
    for (SoundProfile p : listaDeIds) {
      iNumeroDeNombres++;

      sNombrePerfil = sNombrePerfil + p.profileName + ", ";
    }
    String sNombres = SoundProfileHelper.replaceLastOccurrence(sNombrePerfil, ", ", "");

    if (iNumeroDeNombres == 1) {
      return sNombres;
    }
    String sMessage = SoundProfileHelper.replaceLastOccurrence(sNombres, ", ", " " + getString(2131887057) + " ");
    logger.writeLine(sMessage);
    return sMessage;
  }

  /**
   * Increments the persistent counter "iEjecuciones" on every call, so only the first call ever
   * returns true; commit() writes synchronously before returning.
   */
  boolean isFirstExecution() {
    SharedPreferences prefs = this.getSharedPreferences("PerfilDeSonidoPreferencias",
        Context.MODE_PRIVATE);

    int timesRun = prefs.getInt("iEjecuciones", 0);

    prefs.edit().putInt("iEjecuciones",
        timesRun + 1).commit();
    return timesRun == 0;
  }

  void debugHook() {
  }

  /**
   * True when the top child of the nav host is one of twelve fragment classes; the test is an
   * exact class match, so subclasses do not count.
   */
  boolean isTopFragmentSupported() {

    Fragment f =
        (Fragment) getSupportFragmentManager().findFragmentById(2131296867)
            .getChildFragmentManager().getFragments().get(0);
    if (f.getClass() == fragMostrarPerfiles.class) {
      return true;
    }
    if (f.getClass() == fragEditarPerfiles.class) {
      return true;
    }
    if (f.getClass() == fragConfiguracion.class) {
      return true;
    }
    if (f.getClass() == fragMostrarSubscripcionesGooglePlayStore.class) {
      return true;
    }
    if (f.getClass() == fragNotificacionExtendida.class) {
      return true;
    }
    if (f.getClass() == fragPlanificador.class) {
      return true;
    }
    if (f.getClass() == fragTareasYEventos.class) {
      return true;
    }
    if (f.getClass() == fragAndroidCalendar.class) {
      return true;
    }
    if (f.getClass() == fragAsistente.class) {
      return true;
    }
    if (f.getClass() == fragAutomatizacion.class) {
      return true;
    }
    if (f.getClass() == fragShortcuts.class) {
      return true;
    }
    return f.getClass() == fragBackupGoogleDrive.class;
  }

  /**
   * On API 30 and up, writes up to ten process exit records to ExitInfo.txt, replacing the
   * previous file, with trace text for ANRs and crashes. Every path returns true, so the early
   * return in onCreate is never taken.
   */
  boolean logApplicationExitInfo() {

    if (Build.VERSION.SDK_INT < 30) {
      return true;
    }

    long lInicioMilis = System.currentTimeMillis();

    StringBuilder sbTexto = new StringBuilder();
    ActivityManager activityManager = (ActivityManager) getSystemService(
        Context.ACTIVITY_SERVICE);
    ApplicationExitInfo cInformacionMasReciente = null;

    for (Object oInformacion : ProcessExitReasons.getHistoricalExitReasons(activityManager, null, 0, 10)) {

      ApplicationExitInfo cInformacion = ExitInfoCast.toExitInfo(oInformacion);

      // The first record returned is kept as the most recent one.
      if (cInformacionMasReciente == null) {
        cInformacionMasReciente = cInformacion;
      }

      sbTexto.append("\n\n");
      sbTexto.append("\n*********************************************************************************");
      sbTexto.append("\n*********************************************************************************");
      sbTexto.append("\n\nReason: ");

      int iReason = ExitInfoReasons.getExitReason(cInformacion);
      switch (iReason) {
        case ApplicationExitInfo.REASON_UNKNOWN: {
          sbTexto.append("REASON_UNKNOW");
          break;
        }
        case ApplicationExitInfo.REASON_EXIT_SELF: {
          sbTexto.append("REASON_EXIT_SELF");
          break;
        }
        case ApplicationExitInfo.REASON_SIGNALED: {
          sbTexto.append("REASON_SIGNALED");
          break;
        }
        case ApplicationExitInfo.REASON_LOW_MEMORY: {
          sbTexto.append(SocketStrings.lowMemoryReason);
          break;
        }
        case ApplicationExitInfo.REASON_CRASH: {
          sbTexto.append(ConnParamStrings.crashReason);
          break;
        }
        case ApplicationExitInfo.REASON_CRASH_NATIVE: {
          sbTexto.append("REASON_CRASH_NATIVE");
          break;
        }
        case ApplicationExitInfo.REASON_ANR: {
          sbTexto.append("REASON_ANR");
          break;
        }
        case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE: {
          sbTexto.append("REASON_INITIALIZATION_FAILURE");
          break;
        }
        case ApplicationExitInfo.REASON_PERMISSION_CHANGE: {
          sbTexto.append("REASON_PERMISSION_CHANGE");
          break;
        }
        case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE: {
          sbTexto.append(xudMFNRfrx.AYvCOhFiGwDL);
          break;
        }
        case ApplicationExitInfo.REASON_USER_REQUESTED: {
          sbTexto.append("REASON_USER_REQUESTED");
          break;
        }
        case ApplicationExitInfo.REASON_USER_STOPPED: {
          sbTexto.append("REASON_USER_STOPPED");
          break;
        }
        case ApplicationExitInfo.REASON_DEPENDENCY_DIED: {
          sbTexto.append("REASON_DEPENDENCY_DIED");
          break;
        }
        case ApplicationExitInfo.REASON_OTHER: {
          sbTexto.append("REASON_OTHER");
          break;
        }
        default: {
          sbTexto.append("Raz\u00c3\u00b3n desconocida: " + iReason);
          break;
        }
      }

      sbTexto.append("\nDescription: " + ExitInfoDescription.getDescription(cInformacion));
      sbTexto.append(
          "\nTime: " + SoundProfileHelper.formatTimestampPattern(ExitInfoTimestamp.getTimestamp(cInformacion)));

      if (iReason == ApplicationExitInfo.REASON_ANR) {
        sbTexto.append("\ngetTraceInputStream: ");
        try {
          sbTexto
              .append(SoundProfileHelper.readStream(ExitInfoTrace.getTraceStream(cInformacion)));
        } catch (Exception e) {
          sbTexto.append(" salta excepci\u00c3\u00b3n: " + e.toString());
        }
      } else if (iReason == ApplicationExitInfo.REASON_CRASH) {
        sbTexto.append("\ngetTraceInputStream: ");
        try {
          sbTexto
              .append(SoundProfileHelper.readStream(ExitInfoTrace.getTraceStream(cInformacion)));
        } catch (Exception e) {
          sbTexto.append(" salta excepci\u00c3\u00b3n: " + e.toString());
        }
      } else if (iReason == ApplicationExitInfo.REASON_CRASH_NATIVE) {
        sbTexto.append("\ngetTraceInputStream: ");
        try {
          sbTexto
              .append(SoundProfileHelper.readStream(ExitInfoTrace.getTraceStream(cInformacion)));
        } catch (Exception e) {
          sbTexto.append(" salta excepci\u00c3\u00b3n: " + e.toString());
        }
      }
      sbTexto.append("\nToString: " + ExitInfoFormatter.describeExitInfo(cInformacion));
    }

    SoundProfileHelper.deleteRecursively(new File(getExternalFilesDir("Log"), "ExitInfo.txt"));

    FileLogger FL = new FileLogger(this, "ExitInfo.txt", true);
    long lTiempo = System.currentTimeMillis() - lInicioMilis;
    FL.writeLine("\nDuraci\u00c3\u00b3n total: " + lTiempo + " ms");
    FL.writeText(sbTexto.toString());

    // When the most recent exit is REASON_OTHER with one of three description patterns, the
    // explanation dialog is shown once per exit: its timestamp is stored in "lUltimoOneKeyClean"
    // and a record with the same timestamp is not reported again. The first pattern is an exact
    // match, the other two substring matches.
    if (cInformacionMasReciente != null) {
      if (ExitInfoReasons.getExitReason(
          cInformacionMasReciente) == ApplicationExitInfo.REASON_OTHER) {
        String sDescription1 =
            "" + ExitInfoDescription.getDescription(cInformacionMasReciente);
        if (sDescription1.equals("OneKeyClean")) {
          if (PreferenceHelper
              .readLong(this, "lUltimoOneKeyClean", 0L) !=
              ExitInfoTimestamp.getTimestamp(cInformacionMasReciente)) {
            FL.writeLine("Informamos al usuario del ApplicationExitInfoMasReciente");
            showExitInfoDialog();

            PreferenceHelper
                .storeLong(this, "lUltimoOneKeyClean",
                    ExitInfoTimestamp.getTimestamp(cInformacionMasReciente));
          }
        } else if (sDescription1.contains("due to installPackageLI")) {
          if (PreferenceHelper
              .readLong(this, "lUltimoOneKeyClean", 0L) !=
              ExitInfoTimestamp.getTimestamp(cInformacionMasReciente)) {
            FL.writeLine("Informamos al usuario del ApplicationExitInfoMasReciente");

            showExitInfoDialog();

            PreferenceHelper
                .storeLong(this, "lUltimoOneKeyClean",
                    ExitInfoTimestamp.getTimestamp(cInformacionMasReciente));
          }
        } else if (sDescription1.contains("GarbageClean")) {
          if (PreferenceHelper
              .readLong(this, "lUltimoOneKeyClean", 0L) !=
              ExitInfoTimestamp.getTimestamp(cInformacionMasReciente)) {
            FL.writeLine("Informamos al usuario del ApplicationExitInfoMasReciente");

            showExitInfoDialog();

            PreferenceHelper
                .storeLong(this, "lUltimoOneKeyClean",
                    ExitInfoTimestamp.getTimestamp(cInformacionMasReciente));
          }
        }
      }
    }

    return true;
  }

  /**
   * True if any profile's dialing text starts with "+".
   */
  boolean hasProfilesWithPhonePrefix() {
    for (SoundProfile p : profiles) {
      if (p.dialing.length() > 0) {
        if (p.dialing.startsWith("+")) {
          return true;
        }
      }
    }
    return false;
  }

  boolean hasFlaggedProfiles() {

    for (SoundProfile Perfil : profiles) {
      if (Perfil.runApps) {
        return true;
      }
    }

    return false;
  }

  /**
   * True if any profile has 1 in one of its five intent fields.
   */
  boolean hasProfilesWithSpecialMode() {

    for (SoundProfile Perfil : profiles) {
      if (Perfil.intentWifi == 1) {
        return true;
      }
      if (Perfil.intentInternet == 1) {
        return true;
      }
      if (Perfil.intentTethering == 1) {
        return true;
      }
      if (Perfil.intentAirplane == 1) {
        return true;
      }
      if (Perfil.intentLocation == 1) {
        return true;
      }
    }
    return false;
  }

  /**
   * Any bluetooth value other than -1 counts.
   */
  boolean hasProfilesWithLevel() {

    for (SoundProfile Perfil : profiles) {
      if (Perfil.bluetooth != -1) return true;
    }
    return false;
  }

  /**
   * Any tethering value other than -1 counts.
   */
  boolean hasProfilesWithSetting() {

    for (SoundProfile Perfil : profiles) {
      if (Perfil.tethering != -1) return true;
    }
    return false;
  }

  /**
   * Replaces the shared list; load problems collected in SoundProfile.errorLog are logged and
   * shown.
   */
  void reloadProfiles() {

    logger.writeLine("Leyendo perfiles...");
    profiles = SoundProfile.loadAllProfiles(this);
    if (SoundProfile.errorLog.length() > 0) {
      logger.writeLine(SoundProfile.errorLog);
      SoundProfileHelper.showMessageDialog(this, SoundProfile.errorLog);
    }
  }

  /**
   * Drawer-open hook. While "bAppFueraDePlazo" is true the drawer is closed at once. On a
   * supported top fragment, some fragments are notified first, and fragNotificacionExtendida can
   * cancel the opening by returning true from z2; the status dots are then refreshed.
   */
  void onMenuShowing(View view) {

    if (PreferenceHelper.readBoolean(this, "bAppFueraDePlazo", true) == true) {
      logger.writeLine("MenuMostrandose: bAppFueraDePlazo=true");
      drawerLayout.close();
      return;
    }

    if (isTopFragmentSupported() == true) {

      Fragment f =
          (Fragment) getSupportFragmentManager().findFragmentById(2131296867)
              .getChildFragmentManager().getFragments().get(0);
      if (f.getClass() == fragNotificacionExtendida.class) {
        boolean bExit = (
            (fragNotificacionExtendida) f).z2();
        if (bExit == true) {
          drawerLayout.close();
          return;
        }
      } else if (f.getClass() == fragAndroidCalendar.class) {
        ((fragAndroidCalendar) f).checkCalendarAvailabilityAlt();
      } else if (f.getClass() == fragAutomatizacion.class) {
        ((fragAutomatizacion) f).no_cambies_ni_cargues_estado_desde_prefs();
      } else if (f.getClass() == fragAsistente.class) {
        ((fragAsistente) f).onAssistantDisabled();
      }

      updateMenuIndicators();
    }
  }

  /**
   * Cannot be dismissed by tapping outside; the positive button opens a help page.
   */
  void showExitInfoDialog() {

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(getString(2131886207));
    builder.setPositiveButton(getString(2131886957), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        SoundProfileHelper.openHelpPage(actMenuInicio.this, "AppTerminadaPorElSistema");
      }
    });
    builder.setNegativeButton(getString(2131886963), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.setCancelable(false);
    AlertDialog alert = builder.create();
    alert.show();
  }

  void showSettingsPermissionDialog() {

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(getString(2131886254));
    builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        PermissionHelper.requestOverlayPermission(actMenuInicio.this);
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Purchase updates from the store listener are not handled here; entitlements change only
   * through queryBillingPurchases.
   */
  @Override
  public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
  }

  /**
   * The neutral button stores false, so continueLoading stops showing this dialog.
   */
  void showBluetoothConsentDialog() {

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setTitle(getString(2131886960));
    builder.setMessage(getString(2131886270));
    builder.setNeutralButton(2131887012, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int id) {

        PreferenceHelper.storeBoolean(actMenuInicio.this, "bMostrarMensajeBluetoothRequiereUserConsent", false);
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Menu clicks go through navigateToFragment, sharing its pop-up rule and external-link case; the
   * drawer then closes and the item counts as handled.
   */
  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    Navigation.findNavController(this, 2131296867);

    navigateToFragment(item.getItemId());

    DrawerLayout drawer = (DrawerLayout) findViewById(2131296498);

    drawerLayout.closeDrawer(GravityCompat.START);
    return true;
  }

  /**
   * OK requests the Bluetooth connect permission.
   */
  void showPermissionExplanation() {

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setTitle(getString(2131886960));

    builder.setMessage(getString(2131886261) + "\n" +
        getString(2131886356));
    builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        PermissionHelper.requestBluetoothConnectPermission(actMenuInicio.this);
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * OK requests the overlay permission only if it is still missing.
   */
  void showPermissionNotice() {
    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setTitle(getString(2131886960));
    builder.setMessage(getString(2131886261) + "\n" +
        getString(2131886541));
    builder.setPositiveButton(getString(android.R.string.ok),
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {

            if (PermissionHelper.canDrawOverlays(actMenuInicio.this) == false) {
              PermissionHelper.requestOverlayPermission(actMenuInicio.this);
            }
          }
        });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Shown when only the first EULA version was accepted; OK opens the EULA screen and finishes
   * this activity, and the other button leaves things as they are.
   */
  void showEulaDialog() {

    if (this.isFinishing()) {
      return;
    }

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(getString(2131886281));
    builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {

        Intent intent = new Intent(actMenuInicio.this, actMostrarEula.class);
        startActivity(intent);

        finish();
      }
    });
    builder.setNegativeButton(getString(2131886988), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Manages the grace period before a subscription is required. It first clears
   * "bAppFueraDePlazo", returns if any subscription is held, stores a 30-day deadline when none
   * exists, and computes whole days left. Before the next warning time it stays silent; past the
   * deadline it shows a blocking dialog and marks the app out of term; otherwise it shows a
   * dismissible reminder and schedules the next one.
   */
  void showSubscriptionDialogIfNeeded() {

    logger.writeLine("MostrarMensajeComprarSubscripcionSiProcede");

    if (isFinishing()) {
      logger.writeLine("isFinishing()==true");
      return;
    }

    PreferenceHelper.storeBoolean(this, "bAppFueraDePlazo", false);

    if (appSettings.hasAnySubscription()) {
      return;
    }

    logger.writeLine("MostrarMensajeComprarSubscripcionSiProcede 2");

    long lMomentoLimiteExigiendoSubscripcion, lMomentoAvisarPorSubscripcionYa;
    lMomentoAvisarPorSubscripcionYa = Preferences.getSubscriptionWarningTime(this);

    lMomentoLimiteExigiendoSubscripcion =
        Preferences.getSubscriptionLimitTime(this);

    if (lMomentoLimiteExigiendoSubscripcion == 0L) {
      // 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms, thirty days.
      lMomentoLimiteExigiendoSubscripcion = System.currentTimeMillis() + (30L * 24 * 60 * 60 * 1000);
      logger.writeLine("Actualizando lMomentoLimiteExigiendoSubscripcion de 0L a " +
          SoundProfileHelper.formatDateTime(lMomentoLimiteExigiendoSubscripcion));

      Preferences.setSubscriptionLimitTime(this,
          lMomentoLimiteExigiendoSubscripcion);
    }

    // Integer division truncates toward zero: 36 hours left gives 1, and 12 hours past the
    // deadline gives 0, so the expired branch starts only once a full day has passed.
    long lTiempoQueQuedaParaExigirSubscripcion = (lMomentoLimiteExigiendoSubscripcion -
        System.currentTimeMillis()) / 1000L / 60L / 60L / 24L;

    boolean bEsAnteriorANuevaEraSinAnuncios =
        PreferenceHelper.readBoolean(this, gfUhCNOoBCxJpR.OmaNtRK, true);

    String sMensajeDes = "Fecha l\u00c3\u00admite: " + SoundProfileHelper.formatDateTime(lMomentoLimiteExigiendoSubscripcion) +
        " (faltan " + lTiempoQueQuedaParaExigirSubscripcion + " d\u00c3\u00adas). " +
        "bEsAnteriorANuevaEraSinAnuncios=" + bEsAnteriorANuevaEraSinAnuncios;

    logger.writeLine(sMensajeDes);

    if (SoundProfileHelper.isDeveloperDevice(this)) {
      logger.writeLine("EsTonOEmulador, exigimos subscripcion");
    }

    if (System.currentTimeMillis() < lMomentoAvisarPorSubscripcionYa) {

      sMensajeDes = "No procede hasta " + SoundProfileHelper.formatDateTime(lMomentoAvisarPorSubscripcionYa);

      logger.writeLine(sMensajeDes);

      long lNumeroDeDiasHastaElSiguienteAviso =
          (lMomentoAvisarPorSubscripcionYa - System.currentTimeMillis()) / 1000L / 60L / 60L / 24L;

      // A warning time more than 15 days ahead is reset to 0 so the next call shows the reminder;
      // this call still returns without one.
      if (lNumeroDeDiasHastaElSiguienteAviso > 15L) {
        SoundProfileHelper.showLongToast(this, "Too many days");

        Preferences.setSubscriptionWarningTime(this, 0L);
      }

      return;
    }

    // The flag set here makes the drawer close and the home button do nothing elsewhere. The
    // dialog cannot be cancelled and offers the subscription link, the backup screen, or closing
    // the app.
    if (lTiempoQueQuedaParaExigirSubscripcion < 0L) {
      PreferenceHelper.storeBoolean(this, "bAppFueraDePlazo", true);

      SoundProfileHelper.lockOrientation(this);
      AlertDialog.Builder builder =
          new AlertDialog.Builder(this);
      builder.setTitle(2131886621);

      sMensajeDes = getString(2131886524) + "\n\n" + getString(2131886434) +
          " " + SoundProfileHelper.formatDateTime(lMomentoLimiteExigiendoSubscripcion);

      builder.setMessage(bEsAnteriorANuevaEraSinAnuncios ? sMensajeDes + "\n\n" + getString(2131886525) : sMensajeDes);
      builder.setPositiveButton(getString(2131886473),
          new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

              openTelegramChannel(actMenuInicio.this);
            }
          });

      builder.setNeutralButton(getString(2131886249),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

              openBackupFragmentStatic(actMenuInicio.this);
              keepRunning = false;
            }
          });
      builder.setNegativeButton(getString(2131886285), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          sendActionTo(actMenuInicio.this, "CerrarAplicacion");
        }
      });
      builder.setCancelable(false);
      AlertDialog alert = builder.create();
      alert.show();
      return;
    }

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setTitle(2131886621);
    sMensajeDes = getString(2131886524) + "\n\n" + getString(2131886434) +
        " " + SoundProfileHelper.formatDateTime(lMomentoLimiteExigiendoSubscripcion);

    builder.setMessage(bEsAnteriorANuevaEraSinAnuncios ? sMensajeDes + "\n\n" + getString(2131886525) : sMensajeDes);
    builder.setPositiveButton(getString(2131886473),
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            openTelegramChannel(actMenuInicio.this);
          }
        });
    builder.setNegativeButton(getString(2131886988), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface arg0, int arg1) {
      }
    });
    AlertDialog alert = builder.create();
    alert.show();

    //Cuanto más cerca de la fecha límite, más frecuente es el aviso
    if (lTiempoQueQuedaParaExigirSubscripcion > 30L) {
      // 432,000,000 ms is five days, used above 30 days left; 259,200,000 ms is three days above
      // 10; 36,000,000 ms is ten hours above 1; otherwise 60,000 ms, one minute. Example: 12 days
      // left schedules the next reminder three days later.
      Preferences.setSubscriptionWarningTime(this, System.currentTimeMillis() + 432000000L);
    } else if (lTiempoQueQuedaParaExigirSubscripcion > 10L) {
      Preferences.setSubscriptionWarningTime(this, System.currentTimeMillis() + 259200000L);
    } else if (lTiempoQueQuedaParaExigirSubscripcion > 1L) {
      Preferences.setSubscriptionWarningTime(this, System.currentTimeMillis() + 36000000L);
    } else {
      Preferences.setSubscriptionWarningTime(this, System.currentTimeMillis() + 60000L);
    }

    lMomentoAvisarPorSubscripcionYa = Preferences.getSubscriptionWarningTime(this);

    logger.writeLine("No procede hasta " + SoundProfileHelper.formatDateTime(lMomentoAvisarPorSubscripcionYa));
  }

  void showBatteryPermissionDialog() {

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(getString(2131886360));
    builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        PermissionHelper.requestOverlayPermission(actMenuInicio.this);
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Second half of startup, run from the handler after onCreate. It logs device and app details,
   * switches off paid features whose subscription is missing, loads profiles, inflates the layout
   * and wires navigation, starts the services, schedules the billing and follow-up checks, and
   * shows whichever permission dialogs the enabled features need; several can stack.
   */
  void continueLoading(Bundle savedInstanceState) {

    mainHandler = messageHandler;

    // On first run logging is forced on; it is switched off again below, after the services have
    // been started.
    if (appSettings.firstTime) {
      appSettings.saveLog = true;
    }

    logger.writeLine("CMI 1");

    if (appSettings.firstTime) {
      Display display = getWindowManager().getDefaultDisplay();
      // Display.getWidth and getHeight are deprecated platform calls that return the default
      // display size in pixels.
      appSettings.setScreenSize(display.getWidth(), display.getHeight());
    }

    logger.writeNewLine();
    logger.writeNewLine();

    logger.writeLine("Inicio app.");

    if (appSettings.androidGoDnd == false) {
      logger.writeLine("Android: " + Build.VERSION.RELEASE + " (SDK: " + Build.VERSION.SDK_INT + ")");
    } else {
      logger.writeLine("Android: " + Build.VERSION.RELEASE + " (SDK: " + Build.VERSION.SDK_INT +
          ") Android GO Edition");
    }
    logger.writeLine("Versi\u00c3\u00b3nApp: " + appSettings.versionName);

    logger.writeLine(
        "Dispositivo: " + Build.BRAND + " - " + Build.BOARD + " - " + Build.MODEL + " - " + Build
            .PRODUCT);

    logger.writeLine("Veces ejecutado: " + appSettings.timesRun);
    logger.writeLine("Veces ejecutado versi\u00c3\u00b3n: " + appSettings.timesRunThisVersion);

    logger.writeLine("IgnoraEstaAppLaOptimizacionDeBateria: " +
        SoundProfileHelper.isIgnoringBatteryOptimizations(this) + "/1");

    logger.writeLine("MostrarMensajeIgnora=" + PreferenceHelper
        .readBoolean(this, "bMostrarMensajeIgnoraEstaAppLaOptimizacionDeBateriaV2", true) + ")");

    logger.writeLine("isPowerSaveMode: " + SoundProfileHelper.isPowerSaveMode(this));

    logger.writeLine("SpecificPowerSavingIntent: " +
        PowerSavingHelper.getSpecificPowerSavingIntent(this));

    logger.writeLine(appSettings.describeSubscriptions());

    if (!appSettings.hasAnySubscription()) {
      setTitle(getString(2131887013) + " " + getString(2131886488));
    }

    // Each paid feature that is on without its subscription is turned off and saved; only the
    // assistant case tells the user, through showAssistantNotice.
    if (appSettings.subAssistant == false &&
        appSettings.assistant == true) {
      appSettings.assistant = false;
      appSettings.saveAll();

      showAssistantNotice(getString(2131886211), "sp_assistant_year_01");
    }

    if (appSettings.subTasksAndEvents == false &&
        appSettings.autoLocationTasks == true) {
      appSettings.autoLocationTasks = false;
      appSettings.saveAll();
    }

    if (appSettings.subExtendedNotification == false &&
        appSettings.extendedNotification > 0) {
      appSettings.extendedNotification = 0;
      appSettings.saveAll();
    }

    if (appSettings.subGoogleCalendar == false &&
        appSettings.googleCalendar == true) {
      appSettings.googleCalendar = false;
      appSettings.saveAll();
    }

    if (appSettings.subAutomation == false &&
        appSettings.automation == true) {
      appSettings.automation = false;
      appSettings.saveAll();
    }

    // Without the scheduler subscription, a schedule with more than three slots on any day is
    // disabled and the review dialog explains it.
    if (appSettings.subAutoCalendar == false) {
      if (appSettings.autoCalendar > 0) {
        if (hasExcessiveScheduledEntries() == true) {
          appSettings.autoCalendar = 0;
          appSettings.saveAll();

          showReviewDialog();
        }
      }
    }

    reloadProfiles();

    // An inflation failure finishes the activity, since nothing below can work without the
    // binding.
    try {
      binding = MainBinding.inflate(getLayoutInflater());
    } catch (InflateException e) {

      logger.writeLine("ActivityMainBinding.inflate: InflateException: " + e);

      SoundProfileHelper.showLongToast(this,
          "ActivityMainBinding.inflate: InflateException: " + e);
      finish();
      return;
    }

    setContentView(binding.getRoot());

    setSupportActionBar(binding.appBarMain.toolbar);

    drawerLayout = binding.drawerLayout;
    NavigationView navigationView = binding.navView;
    // Cada id del menú se considera un destino de nivel superior.

    appBarConfiguration = new AppBarConfiguration.Builder(
        2131296872, 2131296859, 2131296854,
        2131296857, 2131296858, 2131296855,
        2131296873, 2131296875, 2131296876, 2131296874).setOpenableLayout(drawerLayout).build();

    NavController navController = Navigation.findNavController(this, 2131296867);

    // The ten ids in appBarConfiguration are top-level destinations, so the toolbar shows the
    // drawer toggle instead of Up on them.
    NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
    NavigationUI.setupWithNavController(navigationView, navController);

    // Set after setupWithNavController, replacing the listener NavigationUI installed, so clicks
    // go through onNavigationItemSelected.
    navigationView.setNavigationItemSelectedListener(this);
    navigationView.getMenu().findItem(2131296875).setTitle(Html.fromHtml(
        "<b>By:&nbsp;</b><font color=\"#FF9300\">sample_author/</font> \ud83d\udc7b"));

    drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

      @Override
      public void onDrawerOpened(View view) {
        onMenuShowing(view);
      }
    });

    refreshNavigationMenu();

    logger.writeLine("Activando servicio...");
    // startSchedulerService returns early when clsServicio already runs.
    startSchedulerService();

    logger.writeLine("Activando servicio NotificationListener...");
    startNotificationListenerService();

    logger.writeLine("Servicio activado.");

    if (appSettings.firstTime) {

      appSettings.firstTime = false;
      appSettings.saveLog = false;

      appSettings.saveAll();
    }

    logger.writeLine(StartupStrings.startupLogLine);

    if (appSettings.timesRun == 0) {
      appSettings.setUpdateDateAndReset(System.currentTimeMillis());
    }

    logger.writeLine("NH 1b");

    logger.writeLine("NH 2");

    logger.writeLine("NH 3");

    if (appSettings.checkConfigOnStart) {
      checkSettingsOnStart();
    }

    logger.writeLine(WLRnaD.rXTTTKNmIrVU);

    logger.writeLine("NH comprobando versi\u00c3\u00b3n de pago...");

    // While the app is not out of term the billing check waits one second; otherwise it is queued
    // at once.
    if (PreferenceHelper
        .readBoolean(this, "bAppFueraDePlazo", true) == false) {
      sendActionDelayed("ComprobarVersionDePago", 1000L);
    } else {
      sendAction("ComprobarVersionDePago");
    }

    logger.writeLine("NH 7");

    // A recreation with saved state does not increase the run count; the first-run path passes
    // null and does.
    if (savedInstanceState == null) {
      appSettings.incrementRunCount();
    }

    checkNotificationListenerPermission();

    String sNombreCanal = SoundProfileHelper.getNotificationChannelImportance(this,
        getString(2131887041));
    logger.writeLine("CanalDeNotificacionAString: " + sNombreCanal);

    if (SoundProfileHelper.isNotificationChannelEnabled(this,
        getString(2131887041)) ==
        false) {
      logger.writeLine("CanalDeNotificacionHabilitado no habilitado");
    }

    // The battery-optimization prompt needs a 0 result from isIgnoringBatteryOptimizations, at
    // least three runs, and no opt-out stored.
    if (SoundProfileHelper.isIgnoringBatteryOptimizations(this) == 0 && appSettings.timesRun >= 3 &&
        PreferenceHelper.readBoolean(this, "bMostrarMensajeIgnoraEstaAppLaOptimizacionDeBateriaV2", true)) {
      showIgnoreBatteryOptimizationDialog();
    }

    if (SoundProfileHelper.isPowerSaveMode(this) == true) {
      if (PreferenceHelper.readBoolean(this, "bMostrarMensajePowerSaveModeDebeDesactivarse", true) ==
          true) {
        showPowerSaveDialog();
      }
    }

    // "bSeEstaApagando" still true at startup means a shutdown was recorded without a later boot
    // event, which the log line ties to autostart being off; the flag is cleared before the dialog
    // is shown.
    if (PreferenceHelper
        .readBoolean(this, "bSeEstaApagando", false) == true) {
      logger.writeLine(
          "la app detecta los eventos de PowerOff, pero no los de PowerOn. Eso debe de ser porque no tiene el autoarranque (inicio autom\u00c3\u00a1tico) habilitado.");

      PreferenceHelper.storeBoolean(this, "bSeEstaApagando", false);

      showAutostartDialog();
    }

    if (appSettings.appEnabled == false) {
      SoundProfileHelper.showMessageDialog(this, getString(2131886951));
    }

    logger.writeLine("NH 8 comprobamos permisos espec\u00c3\u00adficos");

    if (appSettings.lockSettings > 0) {
      if (Build.VERSION.SDK_INT >= 30) {
        if (PermissionHelper.canDrawOverlays(this) == false) {
          showSettingsPermissionDialog();
        }
      }
    }

    if (appSettings.googleCalendar == true) {
      if (PermissionHelper.hasReadCalendarPermission(this) == false) {
        showCalendarPermissionRationale();
      }
    }

    int sdkLevel = Build.VERSION.SDK_INT;

    // Each active task kind checks background location and whether location is on; the three
    // branches use differently worded dialog sets.
    if (appSettings.hasEventTask1Active() == true) {
      if (PermissionHelper.hasBackgroundLocationPermission(this) == false) {
        requestBackgroundLocation();
      }
      if (SoundProfileHelper.isLocationEnabled(this) == false) {
        showPermissionRecheckDialog();
      }
    }

    if (appSettings.hasEventTask6Active() == true) {
      if (PermissionHelper.hasBackgroundLocationPermission(this) == false) {
        requestLocationPermissionWithBackground();
      }
      if (SoundProfileHelper.isLocationEnabled(this) == false) {
        showLocationAlertDialog();
      }
    }

    if (appSettings.hasPendingEventTask() == true) {
      if (PermissionHelper.hasBackgroundLocationPermission(this) == false) {
        requestLocationPermissionWithNotice();
      }
      if (SoundProfileHelper.isLocationEnabled(this) == false) {
        showLocationSourceDialog();
      }
    }

    if (appSettings.hasActiveQuickSettingsTask() == true) {
      if (PermissionHelper.hasBluetoothConnectPermission(this) == false) {
        showPermissionExplanation();
      }
      if (PermissionHelper.canDrawOverlays(this) == false) {
        showPermissionNotice();
      }
    }

    if (appSettings.hasFavoriteProfiles() == true) {
      if (PermissionHelper.isDndAccessGranted(this) == false) {
        showNotificationPolicyDialog();
      }
    }

    if (appSettings.hasProfileWithRingIncrement() == true) {
      if (PermissionHelper.hasReadPhoneStatePermission(this) == false) {
        showBatteryDialog();
      }
    }

    if (hasProfilesWithPhonePrefix() == true) {
      if (PermissionHelper.hasCallPhonePermission(this) == false) {
        showNotificationPermissionDialog2();
      }
      if (PermissionHelper.isDndAccessGranted(this) == false) {
        showNotificationPolicyDialog2();
      }
      if (sdkLevel >= 29) {
        if (PermissionHelper.canDrawOverlays(this) == false) {
          showDndDialog();
        }
      }
    }

    if ((sdkLevel >= 29) && (hasFlaggedProfiles() == true)) {
      if (PermissionHelper.canDrawOverlays(this) == false) {
        showBatteryPermissionDialog();
      }
    }

    if ((sdkLevel >= 31) && (hasProfilesWithLevel() == true)) {
      if (PermissionHelper.hasBluetoothConnectPermission(this) == false) {
        showPermissionExplanation();
      }
    }

    // An empty result means no profile needs the ringtone warning.
    String sMensaje = getProfilesWithoutRingtoneNames();
    if (sMensaje.isEmpty() == false) {
      showWarningDialog(sMensaje);
    }

    if (hasProfilesWithLevel() == true) {
      if (PermissionHelper.canDrawOverlays(this) == false) {
        showPermissionNotice();
      }

      if (PreferenceHelper.readBoolean(this, "bMostrarMensajeBluetoothRequiereUserConsent", true) ==
          true) {
        showBluetoothConsentDialog();
      }
    }

    if (hasProfilesWithSpecialMode() == true) {
      if (PermissionHelper.canDrawOverlays(this) == false) {
        showAlarmDialog();
      }
    }

    if (sdkLevel >= 33) {
      if (hasProfilesWithSetting() == true) {
        if (PermissionHelper.hasNearbyWifiPermission(this) == false) {
          showStorageAccessDialog();
        }
      }
    }

    // Both checks run one second after startup through the handler, each guarded against a
    // finishing activity.
    sendActionDelayed("ComprobarSiHayActualizacion", 1000L);

    sendActionDelayed("ComprobarSiSeHaEliminadoLaNotificacionPrincipal", 1000L);

    if (SoundProfileHelper.isDeveloperDevice(this) == true) {
      debugHook();
    }
  }

  void showAlarmDialog() {

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(
        getString(2131886361) +
            "\n" + getString(2131886541));
    builder.setPositiveButton(getString(android.R.string.ok), new
        DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface arg0, int arg1) {
            PermissionHelper.requestOverlayPermission(actMenuInicio.this);
          }
        });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Sets the action bar title now, or, when the bar is not set yet, retries once 500 ms later on
   * the UI thread; if it is still missing then, the title is dropped.
   */
  public void setTitleSafely(String sTitulo) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(sTitulo);
      return;
    }

    Thread thread = new Thread() {

      @Override
      public void run() {

        SoundProfileHelper.sleep(500L);

        runOnUiThread(new Runnable() {

          @Override
          public void run() {

            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
              actionBar.setTitle(sTitulo);
            }
          }
        });
      }
    };
    thread.start();
  }

  /**
   * Pops the nav host's child back stack while it holds more than one entry; otherwise refreshes
   * the menu and lets NavigationUI handle Up with appBarConfiguration.
   */
  @Override
  public boolean onSupportNavigateUp() {
    FragmentManager fragmentManager =
        getSupportFragmentManager().findFragmentById(2131296867).getChildFragmentManager();
    if (fragmentManager.getBackStackEntryCount() > 1) {
      fragmentManager.popBackStack();
      return true;
    }

    refreshNavigationMenu();
    return (NavigationUI.navigateUp(Navigation.findNavController(
        this, 2131296867),
        appBarConfiguration) || super.onSupportNavigateUp());
  }

  /**
   * Counts each showing in preferences. With defaultOn the positive button requests a
   * battery-optimization exemption for this package; otherwise it opens a help page, using a fixed
   * fallback URL when the helper returns an empty one.
   */
  public void showIgnoreBatteryOptimizationDialog() {

    int iKo =
        PreferenceHelper.readInt(this, "iVecesMostradoMensajeIgnoraEstaAppLaOptimizacionDeBateria", 0);
    iKo++;
    PreferenceHelper
        .storeInt(this, "iVecesMostradoMensajeIgnoraEstaAppLaOptimizacionDeBateria", iKo);

    logger.writeLine("Esta Aplicacion No Ignora La Optimizacion De Bateria");

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(getString(2131886976));
    if (appSettings.defaultOn == true) {
      builder.setPositiveButton(getString(2131886964), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
          try {
            Intent intent = new Intent();
            intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
            intent.setData(
                Uri.parse("package:" + getPackageName()));

            startActivity(intent);
          } catch (Exception e) {
            SoundProfileHelper.showMessageDialog(actMenuInicio.this,
                "Error opening intent:\n" + e.toString());
          }
        }
      });
    } else {
      builder.setPositiveButton(getString(2131887126), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
          SoundProfileHelper.showLongToast(actMenuInicio.this,
              getString(2131887130));
          try {
            String sURL = SoundProfileHelper.getHelpPageUrl(actMenuInicio.this,
                "PowerSavingMode");
            if (sURL.length() == 0) {
              SoundProfileHelper.showLongToast(actMenuInicio.this, getString(2131886601));
              sURL = "https://help.example/";
            }

            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(sURL));
            startActivity(intent);
            dialog.cancel();
          } catch (Exception e) {
            SoundProfileHelper.showMessageDialog(actMenuInicio.this,
                "Error opening browser:\n" + e.toString());
          }
        }
      });
    }
    builder.setNegativeButton(getString(2131887049), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
      }
    });

    // The "don't show again" button appears from the third showing when the device info contains
    // "SAMSUNG", otherwise from the tenth. Example: counter reaches 3 on such a device, so the
    // neutral button is added.
    int iVecesAIgnorar = SoundProfileHelper.getDeviceInfo().contains("SAMSUNG") ? 3 : 10;

    if (iKo >= iVecesAIgnorar) {
      builder.setNeutralButton(getString(2131887012), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
          PreferenceHelper.storeBoolean(actMenuInicio.this,
              "bMostrarMensajeIgnoraEstaAppLaOptimizacionDeBateriaV2", false);
          dialog.cancel();
        }
      });
    }
    AlertDialog alert = builder.create();
    alert.show();
  }

  void showAssistantNotice(String sTitulo, String sSubscripcion) {
    showSubscriptionNotice(sTitulo, sSubscripcion, null);
  }

  /**
   * The message is the optional extra text followed by a resource string; the positive button
   * opens the details for the given plan through openSubscriptionDetails.
   */
  void showSubscriptionNotice(String sTitulo, String sSubscripcion, String sMensajeAdicional) {

    String sText = sMensajeAdicional != null
        ? sMensajeAdicional + "\n" + getString(2131886559)
        : getString(2131886559);

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setTitle(sTitulo);
    builder.setMessage(sText);
    builder.setNegativeButton(getString(2131886963), null);
    builder.setPositiveButton(getString(2131886473), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int id) {
        openSubscriptionDetails(actMenuInicio.this, sSubscripcion);
      }
    });

    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Back handling: when the top child fragment has a handler, a false result consumes the back
   * press. Otherwise the nav host's child back stack is popped while it holds more than one entry,
   * and only then does the default behaviour run. Exceptions from the fragment hooks are logged
   * and toasted, and handling continues.
   */
  @Override
  public void onBackPressed() {

    logger.writeLine("onBackPressed 1");

    try {
      Fragment f =
          (Fragment) getSupportFragmentManager().findFragmentById(2131296867)
              .getChildFragmentManager().getFragments().get(0);
      if (f.getClass() == fragMostrarPerfiles.class) {
        boolean rc = (
            (fragMostrarPerfiles) f).throttleClick();

        logger.writeLine("rc fragMostrarPerfiles.OnBackPressed()=" + rc);

        if (rc == false) {
          return;
        }
      } else if (f.getClass() == fragEditarPerfiles.class) {
        boolean bTutorialPorMostrar = ((fragEditarPerfiles) f).isTutorialPending();
        if (bTutorialPorMostrar == false) {
          return;
        }
      } else if (f.getClass() == fragEditarUnPerfil.class) {
        boolean bSalirDeLaActivity = (
            (fragEditarUnPerfil) f).onBackPressedHandled();
        if (bSalirDeLaActivity == false) {
          return;
        }
      } else if (f.getClass() ==
          fragEditarUnPerfil_ExcepcionDeNotificacion.class) {
        boolean bSalirDeLaActivity =
            ((fragEditarUnPerfil_ExcepcionDeNotificacion) f).onSaveClicked();
        if (bSalirDeLaActivity == false) {
          return;
        }
      } else if (f.getClass() ==
          fragEditarUnPerfil_SeleccionarFavoritos.class) {
        boolean bExit = (
            (fragEditarUnPerfil_SeleccionarFavoritos) f).onBackPressed();
        if (bExit == false) {
          return;
        }
      } else if (f.getClass() == AppSelectionFragment.class) {
        boolean bExit = (
            (AppSelectionFragment) f).saveAndReturn();
        if (bExit == false) {
          return;
        }
      } else if (f.getClass() == DialingFragment.class) {
        boolean bExit =
            ((DialingFragment) f).onBackRequested();
        if (bExit == false) {
          return;
        }
      } else if (f.getClass() == ReminderSettingsFragment.class) {
        boolean bExit =
            ((ReminderSettingsFragment) f).saveAndReturn();
        if (bExit == false) {
          return;
        }
      } else if (f.getClass() == WallpaperSettingsFragment.class) {
        boolean bExit =
            ((WallpaperSettingsFragment) f).onWallpaperPreferenceSelected();
        if (bExit == false) {
          return;
        }
      } else if (f.getClass() == fragConfiguracion.class) {
        boolean bExit = (
            (fragConfiguracion) f).canLeaveWithoutSaving();
        if (bExit == false) {
          return;
        }
      } else if (f.getClass() == ProfileDetailsFragment.class) {
        boolean bExit =
            ((ProfileDetailsFragment) f).canExit();
        if (bExit == false) {
          return;
        }
      } else if (f.getClass() == fragAndroidCalendar.class) {
        boolean bExit =
            ((fragAndroidCalendar) f).checkCalendarAvailability();
        if (bExit == false) {
          return;
        }
      } else if (f.getClass() == fragAutomatizacion.class) {
        boolean bExit =
            ((fragAutomatizacion) f).cargo_estado_desde_prefs();
        if (bExit == false) {
          return;
        }
      } else if (f.getClass() == fragNotificacionExtendida.class) {
        boolean bExit =
            ((fragNotificacionExtendida) f).y2();
        if (bExit == false) {
          return;
        }
      } else if (f.getClass() == fragPlanificador.class) {
        boolean bExit =
            ((fragPlanificador) f).SALIR_SinPreguntar();
        if (bExit == false) {
          return;
        }
      } else if (f.getClass() ==
          ExcludedProfilesFragment.class) {
        boolean bExit =
            ((ExcludedProfilesFragment) f).confirmExit();
        if (bExit == false) {
          return;
        }
      } else if (f.getClass() == fragMostrarSubscripcionesGooglePlayStore.class) {
        boolean bExit =
            ((fragMostrarSubscripcionesGooglePlayStore) f).checkAppActive();
        if (bExit == false) {
          return;
        }
      } else if (f.getClass() == fragAsistente.class) {
        boolean bExit =
            ((fragAsistente) f).onAssistantEnabled();
        if (bExit == false) {
          return;
        }
      } else if (f.getClass() == fragTareasYEventos.class) {
        boolean bExit =
            ((fragTareasYEventos) f).applySettingsAndConsume();
        if (bExit == false) {
          return;
        }
      } else if (f.getClass() == fragShortcuts.class) {
        boolean bExit =
            ((fragShortcuts) f).handleBack();
        if (bExit == false) {
          return;
        }
      } else if (f.getClass() == fragBackupGoogleDrive.class) {
        boolean bExit =
            ((fragBackupGoogleDrive) f).canLeave();
        if (bExit == false) {
          return;
        }
      }
    } catch (Exception e) {
      logger.writeLine("onBackPressed 2: " + e.toString());

      SoundProfileHelper.showLongToast(actMenuInicio.this,
          "onBackPressed: " + e.toString());
    }

    logger.writeLine("onBackPressed 3");
    // Also reached after a caught exception above.
    FragmentManager f = getSupportFragmentManager().findFragmentById(2131296867).getChildFragmentManager();
    if (f.getBackStackEntryCount() > 1) {
      f.popBackStack();
      return;
    }

    logger.writeLine("onBackPressed 4");
    super.onBackPressed();

    logger.writeLine("onBackPressed fin");
  }

  /**
   * First half of startup. It logs exit info, publishes the handler and ResultReceiver, loads
   * shared settings, and redirects to the EULA or initial-permissions screen, finishing this one,
   * when required. On the very first run a worker opens the database after two seconds and posts
   * "ContinuarCargando"; otherwise "ContinuarCargandoPruebas" is posted after 50 ms.
   * continueLoading runs from that message.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (logApplicationExitInfo() == false) {
      return;
    }

    mainHandler = messageHandler;
    resultReceiver = new ProgressReceiver(new Handler());

    appSettings = clsServicio.getPreferences(this);

    // A database downgrade error also clears the service's preferences before finishing.
    if (appSettings.lastError.contains("Can't downgrade database")) {

      SoundProfileHelper.showLongToast(this, appSettings.lastError);

      clsServicio.setPreferences(null);
      finish();
      return;
    }

    logger = new FileLogger(this);
    billingLogger = new FileLogger(this, "Billing.txt");

    boolean EulaAceptada = PreferenceHelper.readBoolean(getApplicationContext(), "bEula", false);
    boolean EulaV2Aceptada =
        PreferenceHelper.readBoolean(getApplicationContext(), "bEulaV2", false);

    logger.writeLine("bEulaV2=" + EulaV2Aceptada);
    logger.writeLine("bEulaV1=" + EulaAceptada);

    // With neither EULA accepted the EULA screen opens; with only version 1 accepted the app
    // continues and the EULA dialog appears two seconds later.
    if (EulaV2Aceptada == false) {
      if (EulaAceptada == false) {
        Intent intent = new Intent(actMenuInicio.this, actMostrarEula.class);
        startActivity(intent);
        finish();
        return;
      }
      sendActionDelayed("CambiosEnEula", 2000L);
    }

    // Without full system access the initial-permissions screen opens, except in Android Go DND
    // mode when requestSystemSettingsAccessDummy returns true.
    if (PermissionHelper.hasFullSystemAccess(this) == false) {
      appSettings = clsServicio.getPreferences(this);
      if (appSettings.androidGoDnd == false) {
        startActivity(new Intent(actMenuInicio.this, actPedirPermisosIniciales.class));
        finish();
        return;
      }
      if (PermissionHelper.requestSystemSettingsAccessDummy(this) == false) {
        startActivity(new Intent(actMenuInicio.this, actPedirPermisosIniciales.class));
        finish();
        return;
      }
    }

    if (isFirstExecution()) {
      progressDialog = ProgressDialog.show(this, "", getString(2131887348));
      SoundProfileHelper.lockOrientation(this);
      Thread thread = new Thread() {

        @Override
        public void run() {
          SoundProfileHelper.sleep(2000L);

          WidgetDatabase DB = new WidgetDatabase(actMenuInicio.this);
          if (DB.errorMessage.length() > 0) {
            SoundProfileHelper.showLongToast(actMenuInicio.this, DB.errorMessage);
          }

          // The load is queued before the dismissal, so the handler runs continueLoading while the
          // dialog is still up.
          sendActionTo(actMenuInicio.this, "ContinuarCargando");
          sendActionTo(actMenuInicio.this, "CancelarProgressDialog");
        }
      };
      thread.start();

      // Same 30-day deadline as showSubscriptionDialogIfNeeded; the first reminder is set ten days
      // ahead, 10 * 86,400,000 = 864,000,000 ms.
      long lMomentoLimiteExigiendoSubscripcion = System.currentTimeMillis() + (30L * 24 * 60 * 60 * 1000);
      logger.writeLine("Actualizando lMomentoLimiteExigiendoSubscripcion a " +
          SoundProfileHelper.formatDateTime(lMomentoLimiteExigiendoSubscripcion));

      Preferences.setSubscriptionLimitTime(this,
          lMomentoLimiteExigiendoSubscripcion);

      long lNumeroDeDiasHastaElSiguienteAviso = 10;

      Preferences.setSubscriptionWarningTime(this,
          System.currentTimeMillis() + (lNumeroDeDiasHastaElSiguienteAviso * 24L * 60 * 60 *
              1000));
      PreferenceHelper.storeBoolean(this, "bEsAnteriorANuevaEraSinAnuncios", false);
    } else {
      savedBundle = savedInstanceState;
      new Thread() {

        @Override
        public void run() {
          // The message is handled by the handler on the thread that created the activity, so
          // continueLoading runs only after onCreate has returned.
          SoundProfileHelper.sleep(50L);
          sendActionTo(actMenuInicio.this, "ContinuarCargandoPruebas");
        }
      }.start();
    }

    try {
      String sFirstInstallTime =
          SoundProfileHelper.formatDateTime(getPackageManager()
              .getPackageInfo(getPackageName(), 0).firstInstallTime);
      logger.writeLine("firstInstallTime=" + sFirstInstallTime);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * Home button: ignored while out of term. On a supported top fragment, some fragments consume it
   * by returning true and others are only notified, after which the drawer toggles. Any other top
   * fragment falls through to the default handling.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    if (item.getItemId() == android.R.id.home) {
      Fragment f;

      if (PreferenceHelper.readBoolean(this, "bAppFueraDePlazo", true) == true) {
        logger.writeLine("bAppFueraDePlazo=true");
        return true;
      }
      if (isTopFragmentSupported() == true) {
        f = (Fragment) getSupportFragmentManager().findFragmentById(2131296867)
            .getChildFragmentManager().getFragments().get(0);
        if (f.getClass() == fragMostrarPerfiles.class) {
          boolean bShowcaseRunning =
              ((fragMostrarPerfiles) f).isShowcaseRunning();
          if (bShowcaseRunning == true) {
            return true;
          }
        } else if (f.getClass() == fragEditarPerfiles.class) {
          boolean bTutorialShowing = ((fragEditarPerfiles) f).isTutorialShown();
          if (bTutorialShowing == true) {
            return true;
          }
        } else if (f.getClass() == fragConfiguracion.class) {
          boolean bLeaving =
              ((fragConfiguracion) f).confirmLeave();
          if (bLeaving == true) {
            return true;
          }
        } else if (f.getClass() == fragNotificacionExtendida.class) {
          boolean bExit = ((fragNotificacionExtendida) f).z2();
          if (bExit == true) {
            return true;
          }
        } else if (f.getClass() == fragPlanificador.class) {
          boolean bExit =
              ((fragPlanificador) f).SALIR_Preguntando();
          if (bExit == true) {
            return true;
          }
        } else if (f.getClass() == fragAndroidCalendar.class) {
          boolean bExit =
              ((fragAndroidCalendar) f).checkCalendarAvailabilityAlt();
          if (bExit == true) {
            return true;
          }
        } else if (f.getClass() == fragAutomatizacion.class) {
          ((fragAutomatizacion) f).no_cambies_ni_cargues_estado_desde_prefs();
        } else if (f.getClass() == fragAsistente.class) {
          ((fragAsistente) f).onAssistantDisabled();
        } else if (f.getClass() == fragTareasYEventos.class) {
          ((fragTareasYEventos) f).applySettingsAndContinue();
        } else if (f.getClass() == fragShortcuts.class) {
          ((fragShortcuts) f).onBackNotHandled();
        }
        if (drawerLayout.isOpen()) {
          drawerLayout.close();
        } else {
          drawerLayout.open();
        }

        return true;
      }
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * OK opens the system location source settings and toasts a hint.
   */
  void showLocationSourceDialog() {
    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(getString(2131886447));
    builder.setPositiveButton(getString(android.R.string.ok),
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {

            startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
            SoundProfileHelper.showLongToast(actMenuInicio.this,
                getString(2131886461));
          }
        });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Third variant of the two-stage location request; the background step stores its flag under the
   * LocationStrings key.
   */
  void requestLocationPermissionWithNotice() {

    if (PermissionHelper.hasFineLocationPermission(this) == false) {
      locationDialogShowing = true;
      AlertDialog.Builder builder =
          new AlertDialog.Builder(this);
      builder.setTitle(getString(2131886509));
      builder.setMessage(getString(2131886446));
      builder.setPositiveButton(getString(android.R.string.ok),
          new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

              locationDialogShowing = false;

              PreferenceHelper.storeBoolean(actMenuInicio.this, "bEstamosSolicitandoPermisoParaLocalizacion", true);
              PermissionHelper.requestFineLocationPermission(actMenuInicio.this);
            }
          });
      builder.setNegativeButton(getString(android.R.string.cancel),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

              locationDialogShowing = false;
            }
          });
      builder.setOnCancelListener(
          new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

              locationDialogShowing = false;
            }
          });
      AlertDialog alert = builder.create();
      alert.show();
      return;
    }

    locationDialogShowing = true;
    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setTitle(getString(2131886509));

    String sMsg = getString(2131886446) + "\n\n" +
        BackgroundPermissionUtils.getBackgroundPermissionLabel(getPackageManager());
    builder.setMessage(sMsg + "\n\n" + getString(2131886111));
    builder.setPositiveButton(getString(android.R.string.ok),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

            locationDialogShowing = false;
            PreferenceHelper.storeBoolean(actMenuInicio.this, LocationStrings.locationRequestFlagKey, true);
            PermissionHelper.requestBackgroundLocationPermission(actMenuInicio.this);

            if (Build.VERSION.SDK_INT >= 30) {
              String sAviso = BackgroundPermissionUtils.getBackgroundPermissionLabel(actMenuInicio.this.getPackageManager()) +
                  TaskStrings.messageSeparator + getString(2131886347);
              SoundProfileHelper.showLongToast(actMenuInicio.this, sAviso);
              SoundProfileHelper.showLongToast(actMenuInicio.this, sAviso);
            }
          }
        });
    builder.setNegativeButton(getString(android.R.string.cancel),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            locationDialogShowing = false;
          }
        });
    builder.setNeutralButton(getString(2131886519),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

            SoundProfileHelper.openHelpPage(actMenuInicio.this, "Permissions#background-location");
          }
        });
    builder.setOnCancelListener(
        new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            locationDialogShowing = false;
          }
        });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * The request goes through permissionLauncher.
   */
  void showCalendarPermissionRationale() {
    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(getString(2131886838));
    builder.setPositiveButton(getString(android.R.string.ok),
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {

            PermissionHelper.requestCalendarPermissionWithLauncher(actMenuInicio.this, getPermissionLauncher(actMenuInicio.this));
          }
        });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * The profile list is appended after two resource strings.
   */
  public void showWarningDialog(String sProfileList) {
    String sText = getString(2131886413) + "\n\n" +
        getString(2131886414) +
        "\n\n" + sProfileList;

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(sText);
    builder.setPositiveButton(getString(2131886988),
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        });
    AlertDialog alert = builder.create();
    alert.show();
  }

  void showDndDialog() {

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(getString(2131886518));
    builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        PermissionHelper.requestOverlayPermission(actMenuInicio.this);
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Reloads settings and loads the selected schedule, reporting either failure in a dialog. On
   * success a progress dialog shows the calendar name, when getCalendarNameIfMultiple returns one,
   * and the activating text; DelayedDismissThread then takes over, told whether to close the
   * activity afterwards.
   */
  void activateSchedulerProfile(boolean bCerrarAlAcabar) {

    appSettings.load();

    if (appSettings.autoCalendar == 0) {
      SoundProfileHelper.showMessageDialog(this, getString(2131886652));
      return;
    }

    Scheduler S = new Scheduler(this);
    if (S.loadTimeSlots(appSettings.autoCalendar) == false) {
      SoundProfileHelper.showMessageDialog(this, S.lastError);
      return;
    }

    String sCalendarioSiEsUnoSolo = Scheduler.getCalendarNameIfMultiple(this, appSettings.autoCalendar);
    String sCalendarioSiHay = "";
    if (sCalendarioSiEsUnoSolo.isEmpty() == false) {
      sCalendarioSiHay = getString(2131887355) + ": " + sCalendarioSiEsUnoSolo;
    }

    progressDialog = ProgressDialog.show(this, "", sCalendarioSiHay + "\n" + S.getActivatingText(this));
    SoundProfileHelper.lockOrientation(this);

    new DelayedDismissThread(this, S, bCerrarAlAcabar).start();
  }

  void showNotificationPermissionDialog2() {

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(getString(2131886517));
    builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        PermissionHelper.requestCallPhonePermission(actMenuInicio.this);
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * startForegroundService needs API 26 or later, and the started service must call
   * startForeground soon after; failures are logged and shown.
   */
  public void startSchedulerService() {

    if (clsServicio.appRunning == true) {
      logger.writeLine("El servicio ya estaba ejecut\u00c3\u00a1ndose");
      return;
    }

    try {
      startForegroundService(new Intent(getApplicationContext(), clsServicio.class));
    } catch (Exception e) {
      logger.writeLine("ActivarServicio " +
          e.toString());

      SoundProfileHelper.showMessageDialog(this, e.toString());
    }
  }

  void showNotificationPolicyDialog2() {
    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(getString(2131886517));
    builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        PermissionHelper.openNotificationPolicySettings(actMenuInicio.this);
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * startService returns null when the service cannot be found, which is logged as a start
   * failure.
   */
  public void startNotificationListenerService() {
    if (appSettings.sdkVersion < 18) {
      logger.writeLine(
          "ActivarServicioNotificationListener, versi\u00c3\u00b3n de Android inferior");
      return;
    }

    try {
      if (startService(new Intent(getApplicationContext(),
          clsServicioNotificationListener.class)) == null) {
        logger.writeNewLine();
        logger.writeNewLine();
        logger.writeLine("Error al iniciar clsServicioNotificationListener.");
        logger.writeNewLine();
        logger.writeNewLine();
      }
    } catch (Exception e) {
      logger.writeLine("ActivarServicioNotificationListener: " + e.toString());
      SoundProfileHelper.showMessageDialog(this, e.toString());
    }
  }

  void showBatteryDialog() {

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(getString(2131886532));
    builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        PermissionHelper.requestPhoneStatePermission(actMenuInicio.this);
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Rebuilds drawer decorations: status dots for six features, a random icon for one item, link
   * handlers, and the advanced-section toggle. Returns early when the navigation view is not
   * inflated yet.
   */
  public void refreshNavigationMenu() {
    NavigationView navigationView = (NavigationView) findViewById(2131296877);
    if (navigationView == null) {
      return;
    }

    //2131493070: punto activo, 2131493069: punto gris
    MenuItem darkModeMenuItem;
    darkModeMenuItem = navigationView.getMenu().findItem(2131296869);
    if (appSettings.extendedNotification > 0) {
      darkModeMenuItem.setActionView(2131493070);
    } else {
      darkModeMenuItem.setActionView(2131493069);
    }

    darkModeMenuItem = navigationView.getMenu().findItem(2131296854);
    if (appSettings.assistant == true) {
      darkModeMenuItem.setActionView(2131493070);
    } else {
      darkModeMenuItem.setActionView(2131493069);
    }

    darkModeMenuItem = navigationView.getMenu().findItem(2131296873);
    if (appSettings.autoCalendar > 0) {
      darkModeMenuItem.setActionView(2131493070);
    } else {
      darkModeMenuItem.setActionView(2131493069);
    }

    darkModeMenuItem = navigationView.getMenu().findItem(2131296876);
    if (appSettings.autoLocationTasks == true) {
      darkModeMenuItem.setActionView(2131493070);
    } else {
      darkModeMenuItem.setActionView(2131493069);
    }

    darkModeMenuItem = navigationView.getMenu().findItem(2131296858);
    if (appSettings.googleCalendar == true) {
      darkModeMenuItem.setActionView(2131493070);
    } else {
      darkModeMenuItem.setActionView(2131493069);
    }

    darkModeMenuItem = navigationView.getMenu().findItem(2131296855);
    if (appSettings.automation == true) {
      darkModeMenuItem.setActionView(2131493070);
    } else {
      darkModeMenuItem.setActionView(2131493069);
    }

    darkModeMenuItem = navigationView.getMenu().findItem(2131296870);
    darkModeMenuItem.setVisible(true);
    darkModeMenuItem.setOnMenuItemClickListener(
        new MenuItem.OnMenuItemClickListener() {

          @Override
          public boolean onMenuItemClick(MenuItem menuItem) {

            SoundProfileHelper.openHelpPage(actMenuInicio.this, "New");
            return true;
          }
        });

    darkModeMenuItem = navigationView.getMenu().findItem(2131296863);
    darkModeMenuItem.setVisible(true);
    // One of four icons is chosen; a value outside the cases leaves the current icon.
    int iRandom = SoundProfileHelper.randomInt(1, 4);
    switch (iRandom) {
      case 1: {
        darkModeMenuItem.setIcon(2131231156);
        break;
      }
      case 2: {
        darkModeMenuItem.setIcon(2131231139);
        break;
      }
      case 3: {
        darkModeMenuItem.setIcon(2131231144);
        break;
      }
      case 4: {
        darkModeMenuItem.setIcon(2131231167);
        break;
      }
      default:
        break;
    }

    darkModeMenuItem = navigationView.getMenu().findItem(2131296856);
    darkModeMenuItem.setVisible(true);
    darkModeMenuItem.setOnMenuItemClickListener(
        new MenuItem.OnMenuItemClickListener() {

          @Override
          public boolean onMenuItemClick(MenuItem menuItem) {

            SoundProfileHelper.openWebsite(actMenuInicio.this);
            return true;
          }
        });

    // With "bMostrarOpcionesAvnzadasEnMenu" true, the default, item 2131296868 is hidden and the
    // two items at the end are shown; false reverses both. Items 2131296868 and 2131296871 each
    // flip that preference.
    boolean ExpandirApartadoAvanzado =
        PreferenceHelper
            .readBoolean(this, "bMostrarOpcionesAvnzadasEnMenu", true);
    darkModeMenuItem = navigationView.getMenu().findItem(2131296868);
    if (ExpandirApartadoAvanzado) {
      darkModeMenuItem.setVisible(false);
    } else {
      darkModeMenuItem.setVisible(true);
    }

    darkModeMenuItem
        .setOnMenuItemClickListener(
            new MenuItem.OnMenuItemClickListener() {

              @Override
              public boolean onMenuItemClick(MenuItem menuItem) {
                boolean ExpandirApartadoAvanzado2 =
                    !PreferenceHelper.readBoolean(actMenuInicio.this,
                        "bMostrarOpcionesAvnzadasEnMenu", true);
                PreferenceHelper.storeBoolean(actMenuInicio.this, "bMostrarOpcionesAvnzadasEnMenu",
                    ExpandirApartadoAvanzado2);

                // The refresh waits 10 ms and is posted back to the UI thread, so the menu is
                // rebuilt after this click callback has returned.
                Thread thread1 = new Thread() {

                  @Override
                  public void run() {
                    SoundProfileHelper.sleep(10L);

                    runOnUiThread(new Runnable() {

                      @Override
                      public void run() {
                        refreshNavigationMenu();
                      }
                    });
                  }
                };
                thread1.start();
                return true;
              }
            });

    navigationView.getMenu().findItem(2131296871)
        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
          @Override
          public boolean onMenuItemClick(MenuItem menuItem) {
            boolean ExpandirApartadoAvanzado2 =
                !PreferenceHelper.readBoolean(actMenuInicio.this,
                    "bMostrarOpcionesAvnzadasEnMenu", true);
            PreferenceHelper.storeBoolean(actMenuInicio.this, "bMostrarOpcionesAvnzadasEnMenu",
                ExpandirApartadoAvanzado2);
            Thread thread = new Thread() {

              @Override
              public void run() {
                SoundProfileHelper.sleep(10L);
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    refreshNavigationMenu();
                  }
                });
              }
            };
            thread.start();
            return true;
          }
        });

    navigationView.getMenu().findItem(2131296864)
        .setVisible(ExpandirApartadoAvanzado);
    navigationView.getMenu().findItem(2131296865)
        .setVisible(ExpandirApartadoAvanzado);
  }

  /**
   * Cannot be dismissed by tapping outside; the positive button opens PowerSavingHelper's fallback
   * settings only when canOpenSettings returns false.
   */
  void showAutostartDialog() {

    logger.writeLine("MostrarMensajeNoTieneInicioAutomaticoHabilitado");

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(getString(2131886477));

    builder.setPositiveButton(getString(2131886964),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            try {
              logger.writeLine("MostrarMensajeNoTieneInicioAutomaticoHabilitado");

              if (PowerSavingHelper.canOpenSettings(actMenuInicio.this) == false) {
                PowerSavingHelper.openFallbackSettings(actMenuInicio.this);
              }
            } catch (Exception e) {

              SoundProfileHelper.showMessageDialog(actMenuInicio.this,
                  "Error opening intent:\n" + e.toString());
            }
          }
        });
    builder.setNegativeButton(getString(2131886963), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
      }
    });

    builder.setCancelable(false);
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Unlike refreshNavigationMenu, it replaces an action view only when its tag differs from the
   * wanted layout id, so repeated drawer openings reuse views. The hint item then blinks while
   * visible on at most three openings: the counter passes at 0, 1 and 2 and stops at 3.
   */
  public void updateMenuIndicators() {

    NavigationView navigationView = (NavigationView) findViewById(2131296877);

    Integer iDotGris = 2131493069;
    Integer iDot = 2131493070;

    MenuItem myItem;
    myItem = navigationView.getMenu().findItem(2131296869);
    if (appSettings.extendedNotification > 0) {
      if (myItem.getActionView() == null || myItem.getActionView().getTag() == null
          || ((Integer) myItem.getActionView().getTag()).intValue() != 2131493070) {
        myItem.setActionView(2131493070);
        myItem.getActionView().setTag(iDot);
      }
    } else if (myItem.getActionView() == null || myItem.getActionView().getTag() == null
        || ((Integer) myItem.getActionView().getTag()).intValue() != 2131493069) {
      myItem.setActionView(2131493069);
      myItem.getActionView().setTag(iDotGris);
    }

    myItem = navigationView.getMenu().findItem(2131296854);
    if (appSettings.assistant == true) {
      if (myItem.getActionView() == null || myItem.getActionView().getTag() == null
          || ((Integer) myItem.getActionView().getTag()).intValue() != 2131493070) {
        myItem.setActionView(2131493070);
        myItem.getActionView().setTag(iDot);
      }
    } else if (myItem.getActionView() == null || myItem.getActionView().getTag() == null
        || ((Integer) myItem.getActionView().getTag()).intValue() != 2131493069) {
      myItem.setActionView(2131493069);
      myItem.getActionView().setTag(iDotGris);
    }

    myItem = navigationView.getMenu().findItem(2131296873);
    if (appSettings.autoCalendar > 0) {
      if (myItem.getActionView() == null || myItem.getActionView().getTag() == null
          || ((Integer) myItem.getActionView().getTag()).intValue() != 2131493070) {
        myItem.setActionView(2131493070);
        myItem.getActionView().setTag(iDot);
      }
    } else if (myItem.getActionView() == null || myItem.getActionView().getTag() == null
        || ((Integer) myItem.getActionView().getTag()).intValue() != 2131493069) {
      myItem.setActionView(2131493069);
      myItem.getActionView().setTag(iDotGris);
    }

    myItem = navigationView.getMenu().findItem(2131296876);
    if (appSettings.autoLocationTasks == true) {
      if (myItem.getActionView() == null || myItem.getActionView().getTag() == null
          || ((Integer) myItem.getActionView().getTag()).intValue() != 2131493070) {
        myItem.setActionView(2131493070);
        myItem.getActionView().setTag(iDot);
      }
    } else if (myItem.getActionView() == null || myItem.getActionView().getTag() == null
        || ((Integer) myItem.getActionView().getTag()).intValue() != 2131493069) {
      myItem.setActionView(2131493069);
      myItem.getActionView().setTag(iDotGris);
    }

    myItem = navigationView.getMenu().findItem(2131296858);
    if (appSettings.googleCalendar == true) {
      if (myItem.getActionView() == null || myItem.getActionView().getTag() == null
          || ((Integer) myItem.getActionView().getTag()).intValue() != 2131493070) {
        myItem.setActionView(2131493070);
        myItem.getActionView().setTag(iDot);
      }
    } else if (myItem.getActionView() == null || myItem.getActionView().getTag() == null
        || ((Integer) myItem.getActionView().getTag()).intValue() != 2131493069) {
      myItem.setActionView(2131493069);
      myItem.getActionView().setTag(iDotGris);
    }

    myItem = navigationView.getMenu().findItem(2131296855);
    if (appSettings.automation == true) {
      if (myItem.getActionView() == null || myItem.getActionView().getTag() == null
          || ((Integer) myItem.getActionView().getTag()).intValue() != 2131493070) {
        myItem.setActionView(2131493070);
        myItem.getActionView().setTag(iDot);
      }
    } else if (myItem.getActionView() == null || myItem.getActionView().getTag() == null
        || ((Integer) myItem.getActionView().getTag()).intValue() != 2131493069) {
      myItem.setActionView(2131493069);
      myItem.getActionView().setTag(iDotGris);
    }

    String sClaveVecesAAbrir = StartupStrings.menuHintCounterKey;
    int iVecesAAbrir =
        PreferenceHelper.readInt(this, sClaveVecesAAbrir, 0);
    if (iVecesAAbrir <= 2) {
      myItem = navigationView.getMenu().findItem(2131296868);
      if (myItem.isVisible()) {
        iVecesAAbrir++;
        PreferenceHelper
            .storeInt(this, sClaveVecesAAbrir, iVecesAAbrir);

        SoundProfileHelper.blink(myItem.getActionView(), 10);
      }
    }
  }

  /**
   * Counts each showing; from the third one a "don't show again" button is added.
   */
  public void showPowerSaveDialog() {

    int iKo =
        PreferenceHelper.readInt(this, "iVecesMostradoMensajePowerSaveModeDebeDesactivarse", 0);
    iKo++;
    PreferenceHelper
        .storeInt(this, "iVecesMostradoMensajePowerSaveModeDebeDesactivarse", iKo);

    logger.writeLine("PowerSaveMode est\u00c3\u00a1 activado");

    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(getString(2131886657));
    builder.setPositiveButton(getString(2131886964), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        try {
          Intent intent = new Intent("android.settings.BATTERY_SAVER_SETTINGS");
          startActivity(intent);
        } catch (Exception e) {

          SoundProfileHelper.showMessageDialog(actMenuInicio.this,
              "Error opening intent:\n" + e.toString());
        }
      }
    });
    builder.setNegativeButton(getString(2131887049), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
      }
    });
    int iVecesAIgnorar = 3;
    if (iKo >= iVecesAIgnorar) {
      builder.setNeutralButton(getString(2131887012), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
          PreferenceHelper.storeBoolean(actMenuInicio.this,
              "bMostrarMensajePowerSaveModeDebeDesactivarse", false);
          dialog.cancel();
        }
      });
    }
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Linear scan; returns the instance held in profiles, or null when no id matches.
   */
  SoundProfile findProfileById(int idColumn) {

    for (SoundProfile p : profiles) {
      if (p.profileId == idColumn) {
        return p;
      }
    }
    return null;
  }

  /**
   * Posted to the UI thread because queryBillingPurchases calls it from a worker. The dialog
   * cannot be cancelled; its only button opens the key app's store page and closes this activity.
   */
  void showProKeyDialog(String message_profiles) {

    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        AlertDialog.Builder builder =
            new AlertDialog.Builder(actMenuInicio.this);
        builder.setMessage(message_profiles);

        builder.setPositiveButton(getString(2131886080), new
            DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface arg0, int arg1) {
                SoundProfileHelper.showLongToast(actMenuInicio.this,
                    getString(2131887130));
                SoundProfileHelper
                    .openPlayStore(actMenuInicio.this, "com.example.unlocker");
                sendActionTo(actMenuInicio.this, "CerrarAplicacion");
              }
            });

        builder.setCancelable(false);

        AlertDialog alert = builder.create();
        alert.show();
      }
    };
    runOnUiThread(runnable);
  }

  /**
   * Receives progress and control codes: 1 opens a dialog with text, 2 updates it, 3 dismisses it
   * and unlocks orientation, 4 closes the app, 5 toasts, 6 locks and 7 unlocks orientation; other
   * codes are ignored. Its dialog field is separate from the activity's progressDialog.
   */
  public class ProgressReceiver extends ResultReceiver {

    public ProgressDialog progressDialog = null;

    public ProgressReceiver(Handler handler) {
      super(handler);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
      super.onReceiveResult(resultCode, resultData);

      if (resultCode == 1) {

        // No dialog is opened for a finishing activity.
        if (isFinishing()) {
          return;
        }

        String sTextoMostrar = resultData.getString("sAux");

        this.progressDialog = ProgressDialog.show(actMenuInicio.this, "", sTextoMostrar);

        SoundProfileHelper.lockOrientation(actMenuInicio.this);

        return;
      } else if (resultCode == 2) {
        String sTextoMostrar = resultData.getString("sAux");

        // An update that arrives with no open dialog is dropped.
        if (this.progressDialog != null) {
          this.progressDialog.setMessage(sTextoMostrar);
        }
        return;
      } else if (resultCode == 3) {
        if (this.progressDialog != null) {
          try {
            this.progressDialog.dismiss();
          } catch (Exception e) {
          }
          this.progressDialog = null;
        }

        SoundProfileHelper.unlockOrientation(actMenuInicio.this);
        return;
      } else if (resultCode == 4) {
        //Salir de la app.
        sendActionTo(actMenuInicio.this, "CerrarAplicacion");
        return;
      } else if (resultCode == 5) {
        String sAux = resultData.getString("sAux");
        SoundProfileHelper.showLongToast(actMenuInicio.this, sAux);
        return;
      } else if (resultCode == 6) {
        SoundProfileHelper.lockOrientation(actMenuInicio.this);
        return;
      } else if (resultCode == 7) {
        SoundProfileHelper.unlockOrientation(actMenuInicio.this);
      }
    }
  }

}
