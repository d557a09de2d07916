/*
 * Shows four permission sections, sends the user to the matching system screen for each, and
 * restarts into clsVentanaPrevia once the needed grants are in place. Each section is checked by
 * its own PermissionHelper test, and each is opened through a different helper call. Every return
 * path feeds into proceedIfGranted: results from other screens, the notification launcher's
 * answer, runtime permission results and the grant button. onResume refreshes the section
 * visibility each time the user comes back. The activity's result stays RESULT_CANCELED
 * throughout, and declining just finishes it.
 */
package orion.soft;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.bottomsheet.texts.WLRnaD;

import org.apache.http.client.utils.strings.ClientUtilStrings;

public class actPedirPermisosIniciales extends AppCompatActivity {
    /**
     * Log file "Permissions.txt", created in onCreate. Every click handler and the
     * settings-redirect path write to it, so it must exist before any listener can fire.
     */
    public FileLogger logger;
    public Button grantButton;
    public Button declineButton;
    public TextView linkText;

    public LinearLayout layoutAccess;
    public LinearLayout layoutDndAccess;
    public LinearLayout layoutUsageAccess;
    public LinearLayout layoutWriteSettings;
    public ImageView statusIconAccess;
    public ImageView statusIconDnd;
    public ImageView statusIconUsage;
    public ImageView statusIconWrite;
    public ImageView statusIconExtra;
    /**
     * Static, so one value is shared by every instance. When false, a granted section stays
     * visible but its status icon is still hidden in onResume.
     */
    public static boolean hideGrantedSections = true;

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * Activity Result API requires. The notifications section hands it to PermissionHelper, and
     * the answer comes back through onLauncherResult.
     */
    public ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    new ActivityResultCallback<Boolean>() {
                        @Override
                        public void onActivityResult(Boolean aprobado) {
                            onLauncherResult(aprobado);
                        }
                    }
            );

    /**
     * A refusal only shows a toast. An approval still has to pass both checks in proceedIfGranted
     * before anything restarts.
     */
    private void onLauncherResult(Boolean isGranted) {
        if (isGranted){
            proceedIfGranted();
        } else {
            SoundProfileHelper.showLongToast(this,"Eoo");
        }
    }

    /**
     * Whatever requestCode or resultCode comes back, the grants are simply checked again. A screen
     * the user left without granting therefore changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Al volver de otra pantalla se comprueba de nuevo si se puede continuar
        proceedIfGranted();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pedir_permisos_iniciales);
        // Set first so that leaving by the decline button, back, or a restart reports cancelled to
        // the caller. No line in this class sets RESULT_OK.
        setResult(RESULT_CANCELED);
        logger = new FileLogger(this, "Permissions.txt");
        logger.writeLine("ActMostrarPermisos.onCreate()");

        grantButton = findViewById(R.id.btnGrantPermissions);
        grantButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When access is already present, the request is skipped. proceedIfGranted can
                // still stop here if the notification permission is missing.
                if (PermissionHelper.hasFullSystemAccess(actPedirPermisosIniciales.this)) {
                    proceedIfGranted();
                } else {
                    PermissionHelper.requestSystemSettingsAccess(actPedirPermisosIniciales.this);
                }
            }
        });

        declineButton = findViewById(R.id.btnCancel);
        declineButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                logger.writeLine("NO acepta permisos. Salimos");
                finish();
            }
        });

        linkText = findViewById(R.id.tvHelpLink);
        linkText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    SoundProfileHelper.setSelectableBackground(actPedirPermisosIniciales.this, v);
                    String helpUrl = SoundProfileHelper.getHelpPageUrl(
                            actPedirPermisosIniciales.this, "Permissions#modify-system-settings-do-not-disturb");
                    // An empty address from the helper gets an error toast and then falls back to
                    // a fixed help page. The browser intent is still launched either way.
                    if (helpUrl.length() == 0) {
                        SoundProfileHelper.showLongToast(actPedirPermisosIniciales.this, getString(R.string.error_cannot_open_browser));
                        helpUrl = "https://app-help.example/";
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(helpUrl));
                    startActivity(intent);
                } catch (Exception ex) {
                    // Any failure to open the browser is reported in a dialog rather than ending
                    // the activity, including the case where no app handles ACTION_VIEW.
                    SoundProfileHelper.showMessageDialog(actPedirPermisosIniciales.this, ClientUtilStrings.browserErrorMessage + ex.toString());
                }
            }
        });

        statusIconAccess = findViewById(R.id.status_icon_access);
        statusIconDnd = findViewById(R.id.status_icon_dnd);
        statusIconUsage = findViewById(R.id.status_icon_usage);
        statusIconWrite = findViewById(R.id.status_icon_write);
        statusIconExtra = findViewById(R.id.status_icon_first);

        // In onResume this section's visibility follows canWriteSettings. A tap opens the
        // write-settings screen through PermissionHelper.openWriteSettings.
        layoutAccess = findViewById(R.id.layout_write_access);
        layoutAccess.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SoundProfileHelper.setSelectableBackground(actPedirPermisosIniciales.this, v);
                // On failure the helper's lastError text is shown. On success a toast shows the
                // app name.
                boolean here = PermissionHelper.openWriteSettings(actPedirPermisosIniciales.this);
                if (! here) {
                    SoundProfileHelper.showLongToast(actPedirPermisosIniciales.this, PermissionHelper.lastError);
                } else {
                    SoundProfileHelper.showLongToast(actPedirPermisosIniciales.this, getString(R.string.app_name));
                }
            }
        });
        layoutDndAccess = findViewById(R.id.layout_dnd_access);
        layoutDndAccess.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SoundProfileHelper.setSelectableBackground(actPedirPermisosIniciales.this, v);
                int i;
                // The tap count is kept in preferences under "iIntentosPermisoDND", so it grows
                // across launches and nothing here resets it. For example, with 4 stored, the next
                // tap stores 5 and shows the restart dialog instead of the settings screen. Every
                // later tap does the same.
                i = PreferenceHelper.readInt(actPedirPermisosIniciales.this, "iIntentosPermisoDND", 0);
                i++;
                PreferenceHelper.storeInt(actPedirPermisosIniciales.this, "iIntentosPermisoDND", i);
                if (i >= 5) {
                    logger.writeLine("\n\nAndroid Go\n\n");
                    showRestartDialog();
                } else {
                    boolean ok = PermissionHelper.openNotificationPolicySettings(actPedirPermisosIniciales.this);
                    if (ok)
                        SoundProfileHelper.showLongToast(actPedirPermisosIniciales.this, getString(R.string.app_name));
                    else {
                        logger.writeLine("PedirPermisoParaModificarDND: " + PermissionHelper.lastError);
                        // When lastError contains that marker text, the method returns without a
                        // toast, though the error has already been logged.
                        if (PermissionHelper.lastError.contains(WLRnaD.nRovjxRnjrNiz))
                            return;
                        SoundProfileHelper.showLongToast(actPedirPermisosIniciales.this, PermissionHelper.lastError);
                    }
                }
            }
        });
        layoutUsageAccess = findViewById(R.id.layout_usage_access);
        layoutUsageAccess.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SoundProfileHelper.setSelectableBackground(actPedirPermisosIniciales.this, v);
                // Only success gives feedback; a failed request is silent.
                boolean here = PermissionHelper.requestExactAlarmPermission(actPedirPermisosIniciales.this);
                if (here)
                    SoundProfileHelper.showLongToast(actPedirPermisosIniciales.this, getString(R.string.app_name));
            }
        });
        layoutWriteSettings = findViewById(R.id.layout_write_settings);
        layoutWriteSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SoundProfileHelper.setSelectableBackground(actPedirPermisosIniciales.this, v);
                // The helper receives the launcher, so its result arrives in onLauncherResult
                // rather than in onRequestPermissionsResult.
                PermissionHelper.requestPostNotificationsWithLauncher(actPedirPermisosIniciales.this, permissionLauncher);
            }
        });
    }

    /**
     * Entries are walked in order. The first denied permission for which the system would no
     * longer show a rationale sends the user to app settings and stops, and later entries are not
     * examined. For example, [GRANTED, DENIED] with a rationale still allowed clears allGranted
     * and returns without proceeding. Empty arrays, as after an interrupted request, leave
     * allGranted true, so proceedIfGranted rechecks on its own.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Bandera para saber si todos se concedieron
        boolean allGranted = true;

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // Si el sistema no volverá a preguntar, es porque se marcó "No volver a preguntar"
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    // El usuario marcó "No volver a preguntar"
                    // Redirigir a la configuración de la app
                    String sAjustes = getString(R.string.permission_ask_settings);
                    // Two strings joined by ", " become the argument that openAppSettings formats
                    // into permission_force_reload.
                    String message = sAjustes.concat(", ") + getString(R.string.menu_access_granted);
                    openAppSettings(message);
                    return; // salimos del flujo
                } else {
                    allGranted = false;
                }
            }
        }

        if (!allGranted) {
            // Algunos permisos quedaron denegados, pero el usuario NO marcó "no volver a preguntar"
            // -> La próxima vez que lo intenten, saldrá el cuadro normal para volver a pedir.
            return;
        }

        proceedIfGranted();
    }

    /**
     * Opens this package's app-details screen and shows a toast. After 3 seconds it kills the
     * app's own process, so when the user comes back the app starts from scratch. An empty or null
     * message falls back to the default toast text.
     */
    private void openAppSettings(String msg) {
        // Abrir la pantalla de información de la app
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);

            if (msg == null || msg.length() == 0)
                SoundProfileHelper.showLongToast(this, this.getString(R.string.permission_force_reload_default));
            else
                SoundProfileHelper.showLongToast(this, String.format(this.getString(R.string.permission_force_reload), msg));
            // The wait runs on its own thread so the UI thread stays free to show the toast and
            // launch settings before the process ends.
            Thread t = new Thread() {
                @Override
                public void run() {
                    SoundProfileHelper.sleep(3000L);
                    Process.killProcess(Process.myPid());
                }
            };
            t.start();
        } catch (Exception e) {
            logger.writeLine(e.toString());
            SoundProfileHelper.showLongToast(this, e.toString());
        }
    }

    /**
     * Runs on first display and after each return from a settings screen, so visibility always
     * reflects the current grants. A grant revoked while away makes its section visible again,
     * even if it was hidden earlier.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (PermissionHelper.canWriteSettings(this)) {
            this.statusIconAccess.setVisibility(View.GONE);
            if (hideGrantedSections) this.layoutAccess.setVisibility(View.GONE);
        } else {
            this.statusIconAccess.setVisibility(View.VISIBLE);
            this.layoutAccess.setVisibility(View.VISIBLE);
        }
        if (PermissionHelper.isDndAccessGranted(this)) {
            this.statusIconDnd.setVisibility(View.GONE);
            if (hideGrantedSections) this.layoutDndAccess.setVisibility(View.GONE);
        } else {
            this.statusIconDnd.setVisibility(View.VISIBLE);
            this.layoutDndAccess.setVisibility(View.VISIBLE);
        }
        if (PermissionHelper.canScheduleExactAlarms(this)) {
            this.statusIconUsage.setVisibility(View.GONE);
            if (hideGrantedSections) this.layoutUsageAccess.setVisibility(View.GONE);
        } else {
            this.statusIconUsage.setVisibility(View.VISIBLE);
            this.layoutUsageAccess.setVisibility(View.VISIBLE);
        }
        if (PermissionHelper.hasPostNotificationsPermission(this)) {
            this.statusIconWrite.setVisibility(View.GONE);
            if (hideGrantedSections) this.layoutWriteSettings.setVisibility(View.GONE);
        } else {
            this.statusIconWrite.setVisibility(View.VISIBLE);
            this.layoutWriteSettings.setVisibility(View.VISIBLE);
        }
    }

    /**
     * There is only a positive button. OK enables enableAndroidGoDnd in the service preferences
     * and restarts into clsVentanaPrevia.
     */
    void showRestartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.android_go_warning));
        String sOk = getString(android.R.string.ok);
        builder.setPositiveButton(sOk,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Preferences preferences = clsServicio.getPreferences(actPedirPermisosIniciales.this);
                        preferences.enableAndroidGoDnd();
                        SoundProfileHelper.restartActivity(actPedirPermisosIniciales.this, clsVentanaPrevia.class);
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Only these two checks gate the restart. The exact-alarm and DND sections shown on screen are
     * not tested here.
     */
    void proceedIfGranted() {
        if (! PermissionHelper.hasFullSystemAccess(this))
            return;
        if (! PermissionHelper.hasPostNotificationsPermission(this))
            return;
        SoundProfileHelper.restartActivity(this, clsVentanaPrevia.class);
    }
}
