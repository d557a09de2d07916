/*
 * Receiver whose onReceive does nothing, so every broadcast it gets is ignored.
 */
package orion.soft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class clsRecibidorDeLocalizacionesHuawei extends BroadcastReceiver
{
    
    @Override
    public void onReceive(Context context, Intent intent) 
    {
    }   
}
