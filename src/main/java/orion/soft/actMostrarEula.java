/*
 * Shows the licence screen and waits for a choice. Accepting stores the bEulaV2 flag and
 * relaunches the main menu so its startup checks run again. Declining only closes this screen, and
 * tapping the link label opens the help page in a browser. The result stays RESULT_CANCELED on
 * every path, since nothing here sets another.
 */
package orion.soft;

import O.hC.uqsOIQK;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import q1.jOQ.PINjOvirBFHIif;

public class actMostrarEula extends Activity {
    public ImageView boton;
    public Button play_Button;
    public FileLogger oLogger;
    public TextView labelTitulo;
    public TextView labelAceptoEula;

    public TextView labelSaltar;


    /**
     * Finishes this screen first so it leaves the stack. The relaunch uses CLEAR_TOP with
     * NEW_TASK, which clears any activities above an existing main menu so it starts anew.
     */
    private void reiniciarAplicacion() {
        oLogger.writeLine("Reiniciando...");

        //Salimos de esta activity
                finish();

        //Reiniciamos MenuInicio con todas sus variables
        try {
            Intent newIntent = new Intent(actMostrarEula.this, actMenuInicio.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(newIntent);
        }
        catch (Exception oError) {
            // A failed relaunch is logged and shown as a toast; this screen has already finished
            // by then.
            oLogger.writeLine(oError.toString());
            SoundProfileHelper.showLongToast(actMostrarEula.this, "ReiniciarApp: " + oError.toString() );
        }
    }

    //Mostrar eula
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);
        setResult(RESULT_CANCELED);
        oLogger = new FileLogger(this, "Main.txt");
        oLogger.writeLine("clsMostrarEula.onCreate()");

        labelTitulo = (TextView)findViewById(R.id.headerText);
        labelAceptoEula = (TextView)findViewById(R.id.labGithub);
        labelSaltar = (TextView)findViewById(R.id.footerText);

        play_Button = (Button)findViewById(R.id.acceptButton);
        play_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oLogger.writeLine(uqsOIQK.goIrjCIP);

                // The flag is written before the relaunch so the main menu sees the licence as
                // accepted.
                PreferenceHelper.storeBoolean(getApplicationContext(), "bEulaV2", true);
                oLogger.writeLine(PINjOvirBFHIif.YwyXyfb);

                //Salimos de esta activity volviendo al main para que vuelva a validar
                reiniciarAplicacion();
            }
        });

        boton = (ImageView)findViewById(R.id.declineButton);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundProfileHelper.setSelectableBackground(actMostrarEula.this, v);

                // Declining stores nothing, so the screen can appear again on a later launch.
                oLogger.writeLine("NO acepta eula. Salimos");
                finish();
            }
        });

        labelAceptoEula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundProfileHelper.setSelectableBackground(actMostrarEula.this, v);

                SoundProfileHelper.showLongToast(actMostrarEula.this, getString(R.string.lblMensajeEula));

                String sUrl = SoundProfileHelper.getHelpPageUrl(actMostrarEula.this, "eula");
                // An empty help address is replaced by a fixed default after the user is warned.
                if (sUrl.length()==0) {
                    SoundProfileHelper.showLongToast(actMostrarEula.this, getString(R.string.msg_error_abrir_configuracion));
                    sUrl="https://app-help.example/";
                }

                Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(sUrl ) );
                startActivity( browse );
            }
        });
        // The footer label is made visible each time setup completes.
        labelSaltar.setVisibility(View.VISIBLE);
    }
}
