package orion.soft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class clsRecibidorDeAlarmaHeartbeat extends BroadcastReceiver
{
    public Context context;
    public FileLogger logger;

    /**
     * Asks the service to post its notification again from the saved values.
     */
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        this.context = context;
        logger = new FileLogger(context, "_Heartbeat.txt");
        logger.writeLine("Heartbeat " + intent.getStringExtra("sDebug"));

        // The service's commands read the shared preferences, which a new process has not loaded.
        clsServicio.getPreferences(context);

        Intent oIntent = new Intent(context, clsServicio.class);
        oIntent.putExtra("sComando", "HeartbeatXiaomi");
        context.startForegroundService(oIntent);
    }        
}
