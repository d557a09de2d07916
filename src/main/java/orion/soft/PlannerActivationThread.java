/*
 * Activates the scheduler chosen by a shortcut on a worker thread and shows any failure as a
 * toast. It then closes the owner's dialog and finishes the owner with RESULT_OK.
 */
package orion.soft;

import android.app.Activity;

public class PlannerActivationThread extends Thread {
    final actEjecutarShortcut oParent;
    final Scheduler oPlanificador;

    public PlannerActivationThread(actEjecutarShortcut oParent, Scheduler oPlanificador  ) {
        this.oParent=oParent;
        this.oPlanificador=oPlanificador;
    }

    public void run() {
        long lMomentoInicial;
        boolean bResultado;

        //Activar el planificador, mostrando el dialogo un tiempo minimo
        lMomentoInicial = System.currentTimeMillis();
        oParent.oAjustes.setActiveProfile(-1,-1,0,"");
        bResultado=oPlanificador.activateScheduler(1);

        if (!bResultado) {
            SoundProfileHelper.showLongToast(oParent,  oPlanificador.lastError);
        }

        // The threshold is 1500 ms but the sleep is a fixed 2000 ms. A 1000 ms activation gives
        // about 3000 ms of dialog, and a 1600 ms one adds nothing.
        if (System.currentTimeMillis() - lMomentoInicial<1500) {
            SoundProfileHelper.sleep(2000);
        }

        // Only the dismissal is posted to the UI thread; setResult and finish run here right after
        // posting.
        oParent.runOnUiThread(() -> dismiss());

        oParent.setResult(Activity.RESULT_OK);
        oParent.finish();
  }

    void dismiss() {
      oParent.oDialogo.dismiss();
    }
}
