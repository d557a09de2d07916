/*
 * Runs scheduler activation on a worker thread while the parent's progress dialog is showing. It
 * then closes that dialog on the UI thread and, if asked, finishes the parent. The parent must
 * have shown progressDialog before start, because dismiss reads it.
 */
package orion.soft;

import org.apache.http.conn.ssl.zEn.syRabAIz;

public class DelayedDismissThread extends
        Thread {
    private Scheduler oPlanificador ;
    private boolean bFinish=false;
    private actMenuInicio oParent;

    public DelayedDismissThread(actMenuInicio oParent, Scheduler oPlanificador, boolean bFinish  ) {
        this.oParent =oParent;
        this.oPlanificador=oPlanificador;
        this.bFinish= bFinish;
    }

    public void run() {
        long lMomentoInicial;
        boolean bResultado;

        //Activar el planificador, mostrando el dialogo un tiempo minimo
        lMomentoInicial = System.currentTimeMillis();
        // Resets the stored active profile, with -1 ids, before the scheduler takes over.
        actMenuInicio.appSettings.setActiveProfile(-1,-1,0, syRabAIz.YhR);
        bResultado=oPlanificador.activateScheduler(1);

        if (!bResultado)
            SoundProfileHelper.showLongToast(oParent,  oPlanificador.lastError);

        // Keeps the dialog up for a minimum time. A 500 ms activation is followed by a fixed 2000
        // ms sleep, so the dialog stays about 2500 ms; runs of 2000 ms or more get no sleep.
        if (System.currentTimeMillis() - lMomentoInicial<2000) {
            SoundProfileHelper.sleep(2000);
        }

        oParent.runOnUiThread(() -> dismiss());

        // The bFinish value from the constructor decides whether the parent also closes.
        if (bFinish) {
            oParent.finish();
        }
    }

    private void dismiss() {
         oParent.progressDialog.dismiss();
    }

}
