package orion.soft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Main broadcast receiver planificador
 *
 */
public class clsRecibidorDePlanificador extends BroadcastReceiver
{        
    public Context context;
    public Preferences preferences;
    public FileLogger logger;
    
    @Override
    public void onReceive(Context context, Intent intent) 
    {
    }      
    
    /**
     * The message is logged before the toast is built, so it reaches the log even if showing it
     * throws.
     */
    public void showToastMessage(String sMensaje)
    {
        this.logger.writeLine("Toast: " + sMensaje);
        Toast toast = Toast.makeText(context, sMensaje, Toast.LENGTH_LONG) ;
        toast.show();
    }    
}
