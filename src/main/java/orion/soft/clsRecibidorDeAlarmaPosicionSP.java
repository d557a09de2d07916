/*
 * Receives a broadcast but does nothing with it. A private helper loads the profile that
 * preferences mark as activated.
 */
package orion.soft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class clsRecibidorDeAlarmaPosicionSP extends BroadcastReceiver 
{        
    public Context context;
    public FileLogger traceLogger;
    public Preferences preferences;
    public FileLogger logger;
    public Intent intent;


    @Override
    public void onReceive(Context context, Intent intent) 
    {
    }    

    /**
     * Reads the activated profile index from preferences and loads it into a new SoundProfile.
     * Returns null when loadProfile returns false, so callers must check for null.
     */
    private SoundProfile findActiveProfile() 
    {
        int i = this.preferences.getProfileActivated();
        SoundProfile p = new SoundProfile();

        if (!p.loadProfile(context, i))
            return null;

        return p;
    }
}
