/*
 * Shows three permission rows that each open a system settings page when tapped, and accept and
 * reject buttons. Each row is tied to a PermissionHelper request on tap and a PermissionHelper
 * check in onResume, so the icons and visibility follow whatever the user granted while away.
 * Accept either asks for full system access or, once it is held, restarts clsVentanaPrevia and
 * kills the process. Reject only finishes. A DND tap counter kept in preferences switches to an
 * exit dialog after five taps. Permanently denied runtime permissions send the user to the app's
 * details page, followed by a delayed process kill.
 */
package orion.soft;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

public class ActMostrarPermisos extends Activity {
    public LinearLayout firstPermissionLayout;
    public LinearLayout dndPermissionLayout;
    public LinearLayout thirdPermissionLayout;
    public TextView linkView;
    public Button acceptButton;
    public Button rejectButton;
    public FileLogger logger;
    /**
     * Static, so every instance shares it; when true, onResume hides a row whose check passes,
     * otherwise that row stays visible showing the check icon.
     */
    public static boolean hideGrantedRows = true;
    public ImageView firstStatusIcon;
    public ImageView secondStatusIcon;
    public ImageView thirdStatusIcon;
    public ImageView firstRowIcon;
    public ImageView secondRowHint;
    public ImageView firstRowHint;
    public ImageView thirdRowHint;
    public ImageView unusedRowIcon;

    /**
     * Opens the system details page for this package and shows a toast naming the permissions in
     * str, or a generic message when str is null or empty. It then starts a thread that kills the
     * process. If any step throws, the exception is logged and toasted, and no kill thread is
     * started.
     */
    private void openAppSettings(String str) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
            if (str == null || str.length() == 0) {
                showToast(getString(R.string.DebesActivarPermisosYReiniciar));
            } else {
                showToast(String.format(getString(R.string.NecesitasPermisos), str));
            }
            // Kills the process after three seconds
            new Thread() {
                @Override
                public void run() {
                    SoundProfileHelper.sleep(3000L);
                    Process.killProcess(Process.myPid());
                }
            }.start();
        } catch (Exception e) {
            this.logger.writeLine(e.toString());
            showToast(e.toString());
        }
    }

    /**
     * Static accessor used by every click listener; they all share the single fadeAnimation
     * instance declared further down.
     */
    public static AlphaAnimation getFadeAnimation(ActMostrarPermisos activity) {
        return activity.fadeAnimation;
    }

    /**
     * Shows a plain message dialog whose button listener is empty, so tapping it only dismisses
     * the dialog.
     */
    public void showErrorDialog(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setPositiveButton(getString(17039370), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create().show();
    }

    /**
     * Reached on the fifth and later DND-row taps. Confirming calls enableAndroidGoDnd on the
     * shared preferences and restarts into clsVentanaPrevia without checking DND access first.
     */
    void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.NoSeaPesado));
        builder.setPositiveButton(getString(17039370), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                clsServicio.getPreferences(ActMostrarPermisos.this).enableAndroidGoDnd();
                SoundProfileHelper.restartActivity(ActMostrarPermisos.this, clsVentanaPrevia.class);
            }
        });
        builder.create().show();
    }

    /**
     * Posts to the main looper, so the toast is shown on the UI thread even when this is called
     * from another thread.
     */
    public void showToast(final String str) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast makeText = Toast.makeText(ActMostrarPermisos.this, str, Toast.LENGTH_LONG);
                makeText.setGravity(17, 0, 0);
                makeText.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result, whatever its request code or outcome, restarts clsVentanaPrevia;
        // permission state is not checked here.
        SoundProfileHelper.restartActivity(this, clsVentanaPrevia.class);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131492977);
        // Starts as cancelled; nothing in this class sets RESULT_OK afterwards.
        setResult(RESULT_CANCELED);
        this.logger = new FileLogger(this, "Permissions.txt");
        this.logger.writeLine("ActMostrarPermisos.onCreate()");
        this.acceptButton = (Button) findViewById(R.id.butAceptar);
        this.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without full system access the user is sent to request it and this screen stays.
                // With it, the previous activity is restarted and then the current process is
                // killed.
                if (!PermissionHelper.hasFullSystemAccess(ActMostrarPermisos.this)) {
                    PermissionHelper.requestSystemSettingsAccess(ActMostrarPermisos.this);
                    return;
                }
                SoundProfileHelper.restartActivity(ActMostrarPermisos.this, clsVentanaPrevia.class);
                Process.killProcess(Process.myPid());
            }
        });
        this.rejectButton = (Button) findViewById(R.id.butRechazar);
        this.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActMostrarPermisos.this.logger.writeLine("NO acepta permisos. Salimos");
                ActMostrarPermisos.this.finish();
            }
        });
        this.linkView = (TextView) findViewById(R.id.helpLink);
        this.linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    view.startAnimation(ActMostrarPermisos.getFadeAnimation(ActMostrarPermisos.this));
                    // On an empty URL a toast is shown and a fixed fallback address is opened
                    // instead.
                    String helpUrlForTopic = SoundProfileHelper.getHelpPageUrl(ActMostrarPermisos.this, "Permissions#modify-system-settings-do-not-disturb");
                    if (helpUrlForTopic.length() == 0) {
                        ActMostrarPermisos.this.showToast(ActMostrarPermisos.this.getString(R.string.DebesEstarConectado));
                        helpUrlForTopic = "https://app-help.example/";
                    }
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(helpUrlForTopic));
                    ActMostrarPermisos.this.startActivity(intent);
                } catch (Exception e) {
                    // Any failure to start the VIEW intent, such as ActivityNotFoundException when
                    // no browser can handle it, ends up in this dialog.
                    ActMostrarPermisos.this.showErrorDialog("Error opening browser:\n" + e.toString());
                }
            }
        });
        this.firstRowIcon = (ImageView) findViewById(R.id.image2);
        this.secondStatusIcon = (ImageView) findViewById(R.id.imageResponse);
        this.thirdStatusIcon = (ImageView) findViewById(R.id.imageAlarms);
        this.firstStatusIcon = (ImageView) findViewById(R.id.imagenPeque1);
        this.firstRowHint = (ImageView) findViewById(R.id.image2Hint);
        this.secondRowHint = (ImageView) findViewById(R.id.imageResponseHint);
        this.thirdRowHint = (ImageView) findViewById(R.id.imageAlarmsHint);
        this.unusedRowIcon = (ImageView) findViewById(R.id.imagenPeque);
        this.firstPermissionLayout = (LinearLayout) findViewById(R.id.linearPermiso1);
        this.firstPermissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(ActMostrarPermisos.getFadeAnimation(ActMostrarPermisos.this));
                // When openWriteSettings returns false, the reason is read from the static
                // PermissionHelper.lastError and shown as is.
                if (!PermissionHelper.openWriteSettings(ActMostrarPermisos.this)) {
                    ActMostrarPermisos.this.showToast(PermissionHelper.lastError);
                } else {
                    ActMostrarPermisos.this.showToast(ActMostrarPermisos.this.getString(R.string.DebesPulsarLaSiguiente));
                }
            }
        });
        this.dndPermissionLayout = (LinearLayout) findViewById(R.id.linearDND);
        this.dndPermissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(ActMostrarPermisos.getFadeAnimation(ActMostrarPermisos.this));
                // The count lives in preferences, so it adds up across launches and is never reset
                // here. For example, a stored 4 becomes 5 on the next tap, and that tap opens the
                // exit dialog instead of the settings page.
                int attempts = PreferenceHelper.readInt(ActMostrarPermisos.this, "iIntentosPermisoDND", 0) + 1;
                PreferenceHelper.storeInt(ActMostrarPermisos.this, "iIntentosPermisoDND", attempts);
                if (attempts >= 5) {
                    ActMostrarPermisos.this.logger.writeLine("\n\nAndroid Go\n\n");
                    ActMostrarPermisos.this.showExitDialog();
                } else if (PermissionHelper.openNotificationPolicySettings(ActMostrarPermisos.this)) {
                    ActMostrarPermisos.this.showToast(ActMostrarPermisos.this.getString(R.string.DebesPulsarLaSiguiente));
                } else {
                    ActMostrarPermisos.this.logger.writeLine("PedirPermisoParaModificarDND: " + PermissionHelper.lastError);
                    // A missing settings screen is only logged; every other error is also toasted.
                    if (!PermissionHelper.lastError.contains("No Activity found in your device to handle")) {
                        ActMostrarPermisos.this.showToast(PermissionHelper.lastError);
                    }
                }
            }
        });
        this.thirdPermissionLayout = (LinearLayout) findViewById(R.id.linearAlarms);
        this.thirdPermissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(ActMostrarPermisos.getFadeAnimation(ActMostrarPermisos.this));
                // A toast is shown only on success; a false return shows nothing.
                if (PermissionHelper.requestExactAlarmPermission(ActMostrarPermisos.this)) {
                    ActMostrarPermisos.this.showToast(ActMostrarPermisos.this.getString(R.string.DebesPulsarLaSiguiente));
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean allGranted = true;
        // A result of -1 whose rationale can no longer be shown is treated as permanent: the user
        // is sent to app settings at once and the scan ends. A -1 that can still be asked again
        // only clears allGranted.
        for (int i2 = 0; i2 < grantResults.length; i2++) {
            if (grantResults[i2] == -1) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i2])) {
                    openAppSettings(getString(R.string.Notificaciones) + ", " + getString(R.string.Phone));
                    return;
                }
                allGranted = false;
            }
        }
        // An empty grantResults array leaves allGranted true, so it also restarts and kills the
        // process.
        if (allGranted) {
            SoundProfileHelper.restartActivity(this, clsVentanaPrevia.class);
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Initialised with the instance, before onCreate runs, and shared by every clickable view
     * through getFadeAnimation.
     */
    public AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.1f);

    @Override
    public void onResume() {
        super.onResume();
        // Update icons to show current permission state
        if (PermissionHelper.canWriteSettings(this)) {
            firstRowIcon.setImageResource(R.drawable.ic_check_done);
            firstRowHint.setVisibility(View.GONE);
            // Granted rows hide only when hideGrantedRows is set, but a row whose permission is
            // missing is always made visible again, so a revoked grant brings it back.
            if (hideGrantedRows) firstPermissionLayout.setVisibility(View.GONE);
        } else {
            firstRowIcon.setImageResource(R.drawable.ic_pulsa);
            firstRowHint.setVisibility(View.VISIBLE);
            firstPermissionLayout.setVisibility(View.VISIBLE);
        }
        if (PermissionHelper.isDndAccessGranted(this)) {
            secondStatusIcon.setImageResource(R.drawable.ic_check_done);
            secondRowHint.setVisibility(View.GONE);
            if (hideGrantedRows) dndPermissionLayout.setVisibility(View.GONE);
        } else {
            secondStatusIcon.setImageResource(R.drawable.ic_pulsa);
            secondRowHint.setVisibility(View.VISIBLE);
            dndPermissionLayout.setVisibility(View.VISIBLE);
        }
        if (PermissionHelper.canScheduleExactAlarms(this)) {
            thirdStatusIcon.setImageResource(R.drawable.ic_check_done);
            thirdRowHint.setVisibility(View.GONE);
            if (hideGrantedRows) thirdPermissionLayout.setVisibility(View.GONE);
        } else {
            thirdStatusIcon.setImageResource(R.drawable.ic_pulsa);
            thirdRowHint.setVisibility(View.VISIBLE);
            thirdPermissionLayout.setVisibility(View.VISIBLE);
        }
    }
}
