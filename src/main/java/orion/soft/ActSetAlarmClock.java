/*
 * Relays one broadcast and closes. onCreate sends the SoundProfile.ActivarPerfilPlanificador
 * action to clsRecibidorDeEventos, as a foreground broadcast if the preferences ask for it, logs
 * to SetAlarmClock.txt and finishes with RESULT_CANCELED.
 */
package orion.soft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ActSetAlarmClock extends Activity {
    public FileLogger logger;
    public Preferences soundService;

    public void showToast(final String str) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast makeText = Toast.makeText(ActSetAlarmClock.this, str, Toast.LENGTH_LONG);
                makeText.setGravity(17, 0, 0);
                makeText.show();
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setResult(RESULT_CANCELED);
        this.logger = new FileLogger(this, "SetAlarmClock.txt");
        this.logger.writeLine("ActSetAlarmClock.onCreate()");
        this.soundService = clsServicio.getPreferences(this);
        try {
            Intent intent = new Intent(this, clsRecibidorDeEventos.class);
            intent.setAction("SoundProfile.ActivarPerfilPlanificador");
            // broadcastPriority in the service preferences decides whether the broadcast is sent
            // with foreground priority.
            if (this.soundService.broadcastPriority) {
                intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            }
            sendBroadcast(intent);
            try {
                // Blocks the calling thread for one second before logging and finishing; an
                // interrupt only ends the wait early.
                Thread.sleep(1000);
            } catch (InterruptedException unused) {
            }
        } catch (Exception e) {
            this.logger.writeLine("Error sending to clsRecibidorDeEventos: " + e.toString());
            showToast("Error sending to clsRecibidorDeEventos: " + e.toString());
        }
        this.logger.writeLine("End");
        this.logger.writeNewLine();
        this.logger.writeNewLine();
        finish();
    }
}
