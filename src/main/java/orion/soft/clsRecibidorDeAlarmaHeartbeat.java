package orion.soft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class clsRecibidorDeAlarmaHeartbeat extends BroadcastReceiver
{
    public Context context;
    public FileLogger logger;

    /**
     * Ignores every broadcast, so the public fields above are never set here.
     */
    @Override
    public void onReceive(Context context, Intent intent) 
    {
    }        
}
