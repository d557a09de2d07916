/*
 * Waits two seconds, then shows a countdown dialog for the active profile with restore-now and
 * do-not-restore buttons. While volumesChanged reports changes, it counts down lockSettings
 * seconds and then reapplies the profile's volumes through activateVolumeOnlyProfile. The
 * countdown runs on a worker thread that reaches the UI only through messageHandler, using bundles
 * whose "Accion" is "TextoDeProgress", "MostrarProgress" or "Salir". The shared cancelled flag
 * lets either button stop the loop. The activity ends early when there is no active profile or the
 * device has been up for less than a minute.
 */
package orion.soft;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import org.apache.http.conn.socket.resources.SocketStrings;

public class actReajusteDePerfil extends Activity {

    public FileLogger logger;
    /**
     * Both statics are set in onCreate and read from the worker thread and button listeners. A new
     * activity instance replaces them.
     */
    public static SoundProfile currentProfile;
    public static Preferences profileStore;
    public ProgressDialog progressDialog = null;
    public boolean cancelled = false;

    /**
     * Built with the no-argument constructor on the thread that creates the activity, so
     * handleMessage runs on the UI thread. Unknown actions are ignored.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message message) {
            Bundle bundle = message.getData();

            String accion = bundle.getString("Accion");

            if (accion.equalsIgnoreCase("TextoDeProgress")) {
                String mx = bundle.getString("Aux");
                if (progressDialog != null)
                    progressDialog.setMessage(mx);
            } else if (accion.equalsIgnoreCase("MostrarProgress")) {
                if (progressDialog != null) {
                    try {
                        progressDialog.show();
                        // The buttons are only available after show(). Replacing their View
                        // listeners here also stops the dialog's default behaviour of dismissing
                        // on click.
                        progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(confirmListener);
                        progressDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(cancelListener);
                    } catch (Exception e) {
                        // If showing fails, the reference is dropped, so later text updates and
                        // "Salir" skip the dialog.
                        progressDialog = null;
                    }
                }
            } else if (accion.equalsIgnoreCase("Salir")) {
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) { }
                    progressDialog = null;
                }
                // "Salir" always finishes, with or without a dialog.
                finish();
            }
        }
    };

    private void sendAction(String accion) {
        Message message = new Message();
        Bundle bundle = new Bundle();

        bundle.putString("Accion", accion);
        message.setData(bundle);
        messageHandler.sendMessage(message);
    }

    private void sendActionWithText(String accion, String textoAuxiliar) {
        Message message = new Message();
        Bundle bundle = new Bundle();

        bundle.putString("Accion", accion);
        bundle.putString("Aux", textoAuxiliar);
        message.setData(bundle);
        messageHandler.sendMessage(message);
    }

    /**
     * Setting cancelled makes the countdown loop return at its next check without sending "Salir".
     * This listener's own thread waits one second, reapplies the volumes, and sends "Salir"
     * itself.
     */
    public View.OnClickListener confirmListener = new View.OnClickListener() {
        public void onClick(View v) {
            SoundProfileHelper.dimView(v);
            cancelled = true;
            logger.writeLine("Reactivando valores de '" + currentProfile.profileName + "' (desde onbutReactivarAhora)");
            progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
            progressDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.GONE);
            progressDialog.setMessage(getString(R.string.volume_reactivating) + " '" + currentProfile.profileName + "'...");
            Thread tarea = new Thread() {
                public void run() {
                    SoundProfileHelper.sleep(1000);
                    logger.writeLine("Reactivando valores de '" + currentProfile.profileName + "' (desde tarea)");
                    currentProfile.activateVolumeOnlyProfile(actReajusteDePerfil.this, profileStore);
                    sendAction("Salir");
                }
            };
            tarea.start();
        }
    };

    /**
     * Finishes straight away without reapplying anything, and unlocks the orientation that
     * onCreate locked.
     */
    public View.OnClickListener cancelListener = new View.OnClickListener() {
        public void onClick(View v) {
            SoundProfileHelper.dimView(v);
            cancelled = true;
            logger.writeLine("Cancelando reactivacion");
            if (progressDialog != null)
                progressDialog.dismiss();
            SoundProfileHelper.unlockOrientation(actReajusteDePerfil.this);
            finish();
        }
    };

    /**
     * The loop reaches this through runOnUiThread, because only the UI thread may change the
     * dialog's views.
     */
    private void hideDialogButtons() {
        if (progressDialog == null)
            return;
        progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
        progressDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.GONE);
        progressDialog.setMessage(getString(R.string.volume_reactivating) + " '" + currentProfile.profileName + SocketStrings.ellipsisQuote);
    }

    /**
     * Runs on the worker thread started in onCreate. A negative lockSettings exits at once without
     * showing the dialog. Otherwise the loop shows the count, decrements, sleeps one second, then
     * checks. No remaining change exits immediately. A change with the count still at zero or
     * above loops again. A change with the count below zero reapplies. For example, lockSettings=2
     * shows 2, 1, 0, and after the third second the count is -1, so a change still present is
     * reapplied.
     */
    void runCountdown() {  // en hilo secundario
        int countSeconds = profileStore.lockSettings;
        if (countSeconds < 0) {
            sendAction("Salir");
            return;
        }

        SoundProfileHelper.sleep(2000);
        sendAction("MostrarProgress");
        while (true) {
            logger.writeLine(countSeconds + "");
            String msg = (getString(R.string.volume_in)) + currentProfile.profileName + "\n" +
                    getString(R.string.volume_restore_in) + " " + countSeconds;
            if (SoundProfileHelper.isDebugDevice(actReajusteDePerfil.this))
                msg += "\n" + currentProfile.statusMessage;
            sendActionWithText("TextoDeProgress", msg);
            countSeconds--;
            SoundProfileHelper.sleep(1000);
            if (cancelled) {
                logger.writeLine("bTerminar == true");
                return;
            }

            if (currentProfile.volumesChanged(this, profileStore)) {
                logger.writeLine("Cambios en segundo de espera " + countSeconds + ": " + currentProfile.statusMessage);
                if (countSeconds >= 0)
                    continue;
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideDialogButtons();
                    }
                });
                // A short pause after posting the button hide, before the reapply begins.
                SoundProfileHelper.sleep(100);
                logger.writeLine("Reactivando valores de '" + currentProfile.profileName + "'");
                currentProfile.activateVolumeOnlyProfile(this, profileStore);
            } else
                logger.writeLine("Finalmente no hay cambios de volumen");

            sendAction("Salir");
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("actReajusteDePerfil");

        // A fresh Preferences is loaded on every create, and the active profile is taken from it.
        profileStore = new Preferences(this);
        currentProfile = profileStore.getActiveProfile(this);
        if (currentProfile == null) {
            finish();
            return;
        }
        logger = new FileLogger(this, "VolumeChangesNew.txt");
        logger.writeLine("clsReajusteDePerfil 1 '" + currentProfile.profileName + "'");

        // Within the first 60 seconds of uptime, only a toast is shown and nothing is readjusted.
        if (SystemClock.uptimeMillis() < 60000L) {
            logger.writeLine("clsReajusteDePerfil lleva menos de 60 segs.");
            SoundProfileHelper.showLongToast(this, "Readjusting on boot");
            finish();
            return;
        }

        logger.writeLine("clsReajusteDePerfil 2");

        // The window takes no touches, so taps pass through to what is behind it. Locking
        // orientation keeps a rotation from recreating the activity and starting a second
        // countdown thread.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        int countSeconds = profileStore.lockSettings;
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.volume_countdown_title));
        progressDialog.setMessage(getString(R.string.volume_in) + currentProfile.profileName + "\n" + getString(R.string.volume_restore_in) + " " + countSeconds);
        // The null listeners are placeholders; the real ones are attached in "MostrarProgress".
        progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, getString(R.string.restore_now), (DialogInterface.OnClickListener) null);
        progressDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, getString(R.string.do_not_restore), (DialogInterface.OnClickListener) null);
        progressDialog.setIcon(0);
        // Back cannot cancel the dialog, so onCancel is reached only if the dialog is cancelled
        // from code.
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface p1) {
                cancelled = true;
                finish();
            }
        });

        // The dialog is built now but stays hidden until the worker sends "MostrarProgress".
        progressDialog.hide();
        // The countdown gets its own thread because it sleeps between steps.
        Thread tarea = new Thread() {
            public void run() {
                runCountdown();
            }
        };
        tarea.start();
    }
}
