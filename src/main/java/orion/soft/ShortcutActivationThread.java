/*
 * Performs a shortcut's profile activation on a worker thread. It chooses immediate, timed or
 * until-later activation from the shortcut's timer fields and from whether a following profile
 * exists. It then returns to the UI thread to close the dialog and finish the owner with
 * RESULT_OK. dTiempoEnCal must already hold the target moment; this class only passes it on.
 */
package orion.soft;

import android.app.Activity;

import java.util.Calendar;

public class ShortcutActivationThread extends Thread {
    /**
     * Null means no following profile, so run takes the activateProfileNow branch.
     */
    SoundProfile oPerfilPosterior;
    SoundProfile oPerfil;
    PinnedShortcut oShortcut;
    final actEjecutarShortcut oParent;
    Calendar dTiempoEnCal;

    public ShortcutActivationThread(actEjecutarShortcut oParent, SoundProfile oPerfilPosterior, SoundProfile oPerfil, PinnedShortcut oShortcut, Calendar dTiempoEnCal) {
        this.oParent = oParent;
        this.oPerfilPosterior = oPerfilPosterior;
        this.oPerfil = oPerfil;
       this.oShortcut=oShortcut;
        this.dTiempoEnCal = dTiempoEnCal;
    }

        void dismissAndExit() {
            // Dismissal is skipped once the owner is finishing.
            if (!oParent.isFinishing()) {
                oParent.oDialogo.dismiss();
            }
        }

    @Override
    public void run() {
        if (oPerfilPosterior ==null) {
            oParent.activateProfileNow(oPerfil);
        }
        else {
            //Acciones posteriores -------------------------------------
            //1) Caso :  segundos despues.
            if (oShortcut.timerMillis>0) {
                // A millisecond timer takes precedence over a fixed hour. Both branches pass the
                // same precomputed moment, as a Date and as milliseconds.
                oParent.activateAtTime(oPerfil, oPerfilPosterior, dTiempoEnCal.getTime(), dTiempoEnCal.getTimeInMillis()   );
            } else {
                //2) Caso: hora definida
                if (oShortcut.timerHour >= 0) {

                    oParent.activateAtTime(oPerfil, oPerfilPosterior, dTiempoEnCal.getTime(), dTiempoEnCal.getTimeInMillis()  );
                }
                else {
                    //Por ahora
                    if (oShortcut.activationMethod==3) {
                        // Reached only when timerMillis <= 0, timerHour < 0 and activationMethod
                        // is 3.
                        oParent.activateWithFeedback(oPerfil, oPerfilPosterior );
                    } else {
                            //Error de programaci\u00f3n
                        oParent.oLogger.writeNewLine();   oParent.oLogger.writeNewLine();   oParent.oLogger.writeLine("Case not controlled"); oParent.oLogger.writeLine("ID: "+oShortcut.shortcutId);  oParent.oLogger.writeNewLine();   oParent.oLogger.writeNewLine();
                        // Any other method ends here: it is logged with the shortcut id and shown
                        // as a toast, and the activity still closes below.
                        SoundProfileHelper.showLongToast(oParent,   "Case not controlled" );
                    }
                }
            }
            //----------------------
        }
        // Dismissal, result and finish run together on the UI thread, after whichever branch ran.
        oParent.runOnUiThread(() -> {
            dismissAndExit();
            oParent.setResult(Activity.RESULT_OK);
            oParent.finish();
        });
    }
}
